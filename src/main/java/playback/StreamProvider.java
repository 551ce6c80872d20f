package playback;

/** Gives the streams of the audio room session. */
public interface StreamProvider {
}
