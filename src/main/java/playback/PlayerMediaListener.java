package playback;

/** Hears a played stream's media events (see {@link mediaevent.MediaEventMapper}). */
public interface PlayerMediaListener {
    void onMediaEvent(String streamId, int event);
}
