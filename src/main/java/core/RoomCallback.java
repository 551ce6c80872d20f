package core;

/**
 * The answer to a room login on the streaming engine: the engine reports the room state with
 * onRoomState (0 once connected, else the error code); a login made through a room service hears
 * it as onLoginResult.
 */
public abstract class RoomCallback {

    public void onRoomState(int errorCode) {
        onLoginResult(errorCode);
    }

    public void onLoginResult(int errorCode) {
    }
}
