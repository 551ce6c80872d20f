/*
 * Wraps one download action, start, stop or stop the service, as an event whose action is fixed
 * when it is constructed.
 */
package event;

public class DownloadCommand {
    private DownloadAction action;
    public enum DownloadAction{
        START_DOWNLOAD,STOP_DOWNLOAD,STOP_SERVICE
    }

    public DownloadCommand(DownloadAction action) {
        this.action = action;
    }

    public DownloadAction getAction() {
        return action;
    }
}
