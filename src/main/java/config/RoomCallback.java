package config;

/**
 * The result of a room login. The engine reports it as {@link #onRoomState}; the managers listen
 * under the names they use (login completed / login result). 0 is success.
 */
public abstract class RoomCallback {
    public void onRoomState(int errorCode) {
        onLoginCompleted(errorCode);
        onLoginResult(errorCode);
    }

    public void onLoginCompleted(int errorCode) {
    }

    public void onLoginResult(int errorCode) {
    }
}
