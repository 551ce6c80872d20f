package livecallback;

import model.StreamItem;

/**
 * Hears an audio room's speaking changes: a stream started (true) or stopped speaking. The engine
 * reports {@link #onSpeakingUpdate}; the room's views listen as {@link #onSelect}.
 */
public abstract class AudioRoomCallback {
    public void onSpeakingUpdate(StreamItem item, boolean changed) {
        onSelect(item, changed);
    }

    public void onSelect(StreamItem item, boolean changed) {
    }
}
