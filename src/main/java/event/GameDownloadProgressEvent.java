package event;

/** A game package download progressed: args are the game's code and the percentage done. */
public class GameDownloadProgressEvent {
    public final Object[] args;

    public GameDownloadProgressEvent(String code, int percentage) {
        this.args = new Object[]{code, percentage};
    }
}
