package app.connect;

import model.StreamItem;

/** Follows a user's audio link with the anchor: connected, the other side's stream came or went, someone speaks. */
public interface PlayerCallback {
    void onConnected();

    void onRemoteStreamAdded();

    void onRemoteStreamRemoved();

    void onSpeaking(StreamItem item);
}
