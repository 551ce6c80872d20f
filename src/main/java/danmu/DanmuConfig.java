package danmu;

import java.util.ArrayList;

import listener.PkListener;
import model.LayoutConfig;

/**
 * What the engine needs to start a PK / danmu-game session: the session's room and channel, the
 * streams of the other anchors, how the mixed picture is laid out and who listens.
 */
public class DanmuConfig {
    public String appId;
    /** The RTC room of the session. */
    public String roomId;
    /** The session's channel; it also names the mixed stream. */
    public String channelId;
    /** The anchor whose room hosts the session. */
    public String anchorId;
    /** The streams taking part besides the local one. */
    public ArrayList<String> roomIds = new ArrayList<>();
    public LayoutConfig layoutConfig;
    public PkListener listener;
}
