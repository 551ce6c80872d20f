package streamer;

import java.util.ArrayList;

import model.LayoutConfig;
import model.LayoutEvent;
import model.StreamItem;
import push.PushStreamType;
import status.PushStatus;

/**
 * What the broadcaster's camera view asks of the screen that hosts it: stream-name prefixes, the
 * mix layout, the push results, and the HTTP requests and status queries it cannot send itself.
 */
public interface StreamerCallback {
    void onInitDone();

    LayoutConfig getMixLayout(ArrayList<String> list);

    void onLayoutEvent(LayoutEvent event);

    void onStreamItemChanged(StreamItem streamItem, boolean selected);

    void onBeautyPopViewShowOrHide(boolean isShow);

    String getRoomKey(int bizType);

    String getTokenPrefix(PushStreamType streamType);

    void onPushResult(boolean isSuccess, PushStreamType pushStreamType, int code, boolean isStart);

    void onApiRequest(ApiRequest request, ApiCallback callback);

    void onPushStatusChanged(PushStatus pushStatus, ResultCallback callback);

    /** How many pictures the link layout shows for this many linked rooms: theirs and the anchor's own. */
    default int getLinkLayout(int memberCount) {
        return memberCount + 1;
    }
}
