package listener;

/** Follows the connection of a linked stream: connecting, connected, or failed. */
public interface PlayerCallback {
    void onConnecting();

    void onConnected();

    void onFailed();
}
