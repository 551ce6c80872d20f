package event;

/**
 * A game package download finished: args are the game's code, its name, whether it succeeded and
 * the room it was asked from. It is a {@link CodedEventB} (code 0), so the home screen's failure
 * notice hears it too.
 */
public class GameDownloadResultEvent extends CodedEventB {
    public GameDownloadResultEvent(String code, String gameName, boolean success, int roomId) {
        super(0, code, gameName, success, roomId);
    }
}
