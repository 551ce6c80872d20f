/*
 * Relays one remote host's stream to a target URL while showing it on the camera view. startRtc
 * shrinks the camera to a video band, covers the remote view with a placeholder image and joins
 * the room. Each stream-add update records the new ids and drops the placeholder, and startPushCdn
 * then enables the relay for the first recorded stream and plays it into the remote view. stopRtc
 * stops playback and clears the ids so that startPushCdn disables the relay, then restores the
 * camera layout and leaves the room.
 */
package app.pk2;

import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.media.laifeng.ui.CameraLivingView;
import com.dravanex.R;

import app.gl2.PlayerHost;
import app.util2.ScreenUtils;
import player.PlayerEngine;
import push.control.PushController;
import config.AppConfig;
import listener.PkListener;
import util.Logger2;
import beauty.BeautyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.greenrobot.eventbus.EventBus;

public class TuitaManager {
    private TextureView remoteView;
    /**
     * Camera top margin from before the band layout, restored by adjustCameraLayout(true).
     */
    private int savedTopMargin;
    private String targetUrl;
    private String channelId;
    private volatile boolean joined = false;
    /**
     * Stream currently being relayed; null or empty means no relay is on, which startPushCdn
     * checks.
     */
    private String currentStreamId;
    /**
     * Added remote stream ids in arrival order without duplicates; only the first is relayed and
     * displayed.
     */
    private CopyOnWriteArrayList<String> mixStreamIds = new CopyOnWriteArrayList<>();
    private CameraLivingView cameraView;
    /**
     * Tracks at most one image, because addPlaceholder records one only when the list is empty.
     */
    private List<ImageView> placeholders = new ArrayList<>();//其他人去剩余转推的画面，还没有成功能建立一路推流的时候
    private PlayerHost streamController;
    private PushController.StartCallback callback;
    private PlayerEngine rtcClient;

    public TuitaManager(PlayerHost streamController, PlayerEngine rtcClient, PushController.StartCallback callback) {
        this.streamController = streamController;
        this.rtcClient = rtcClient;
        this.callback = callback;
    }

    /**
     * Each update removes the tracked placeholder, even when every id is already known.
     */
    private void addStreamInfos(String[] streams) {
        removePlaceholder();
        for (String stream : streams) {
            Logger2.info("SJTuiTaManager addStreamInfos streamList=" + stream);
            boolean isContains = mixStreamIds.size() > 0 && mixStreamIds.contains(stream);
            if (!isContains) {
                mixStreamIds.add(stream);
            }
        }
    }

    private int getVideoHeight() {
        int height = (int) (ScreenUtils.getScreenWidth() * 1f * 8 / 9);
        if (AppConfig.liveConfig.useHalfScreenHeight()) {
            height = ScreenUtils.getAspectHeight() / 2;
        }
        return height;
    }

    /**
     * Removes the tracked image from the remote view's parent, where addPlaceholder inserted it;
     * does nothing when no image is tracked.
     */
    private void removePlaceholder() {
        if (placeholders.size() > 0) {
            ViewGroup remoteViewParent = (ViewGroup) remoteView.getParent();
            ImageView placeholder = placeholders.remove(0);
            remoteViewParent.removeView(placeholder);
        }
    }

    /**
     * Records the stream as current before calling the engine, even when disabling; startPushCdn
     * clears it afterwards.
     */
    private void setPushUrl(String pushUrl, String remoteUserId, boolean enabled) {
        Logger2.info("设置转推流，targetUrl=" + pushUrl + ",streamId=" + remoteUserId + ",isAdd=" + enabled);
        this.currentStreamId = remoteUserId;
        rtcClient.setRelayPush(pushUrl, remoteUserId, enabled);
    }

    private void addPlaceholder() {
        ImageView imageView = new ImageView(remoteView.getContext());
        imageView.setImageResource(R.drawable.icon_tuita_default_bg);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.MarginLayoutParams remotelayoutParams = (RelativeLayout.LayoutParams) remoteView.getLayoutParams();
        // The image copies the remote view's size and margins, so it covers that view until a
        // stream arrives.
        ViewGroup.MarginLayoutParams marginParams = new RelativeLayout.LayoutParams(remotelayoutParams.width, remotelayoutParams.height);
        marginParams.leftMargin = remotelayoutParams.leftMargin;
        marginParams.topMargin = remotelayoutParams.topMargin;
        ViewGroup parent = (ViewGroup) remoteView.getParent();
        parent.addView(imageView, marginParams);
        if (placeholders.size() == 0) {
            placeholders.add(imageView);
        }
    }

    /**
     * With streams present, the relay is enabled only if none is current, so later updates keep
     * the first relay, but the first stream is played again on each update. With none, a current
     * relay is turned off and forgotten.
     */
    private void startPushCdn() {
        Logger2.info("SJTuiTaManager startPushCdn,mMixStreamInfos.size= " + mixStreamIds.size());
        if (mixStreamIds.size() > 0) {
            if (TextUtils.isEmpty(currentStreamId)) {
                setPushUrl(targetUrl, mixStreamIds.get(0), true);
            }
            rtcClient.startPlayingStream(mixStreamIds.get(0), "", remoteView);
        } else {
            if (!TextUtils.isEmpty(currentStreamId)) {
                setPushUrl(targetUrl, currentStreamId, false);
                currentStreamId = "";
            }
        }
    }

    /**
     * The band layout must be applied before the full one, because the full layout restores the
     * margin saved by the band call (0 if none was saved).
     */
    private void adjustCameraLayout(boolean full) {
        FrameLayout.LayoutParams cameraLayoutParams = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
        if (full) {
            cameraLayoutParams.width = ScreenUtils.getScreenWidth();
            cameraLayoutParams.height = ScreenUtils.getAspectHeight();
            cameraLayoutParams.topMargin = savedTopMargin;
        } else {
            cameraLayoutParams.width = ScreenUtils.getScreenWidth();
            cameraLayoutParams.height = getVideoHeight();
            savedTopMargin = cameraLayoutParams.topMargin;
            cameraLayoutParams.topMargin = ScreenUtils.getScaledHeight() + ScreenUtils.getStatusBarHeight();
        }
        cameraView.setLayoutParams(cameraLayoutParams);
    }

    /**
     * Only type 0 (streams added) is handled; other types are ignored, so the relay keeps its
     * stream until stopRtc.
     */
    private void updateStreamState(int type, String[] streamList) {
        Logger2.info("SJTuiTaManager updateStreamState,type= " + type);
        if (type == 0) {
            addStreamInfos(streamList);
            streamController.setMode(1);
            startPushCdn();
        }
    }

    /**
     * The camera view is stored even when already joined, but the layout and room join happen only
     * on the first call until stopRtc. The target URL comes from the live config, not from
     * parseUrl, and an empty anchorId keeps the channel id already stored.
     */
    public void startRtc(CameraLivingView cameraLivingView, String originRoomId, String parseUrl, String anchorId) {
        Logger2.info("SJTuiTaManager,startRTC,roomId=" + originRoomId + ",targetUrl=" + parseUrl + ",channelId=" + anchorId + ",mJoined=" + joined);
        this.cameraView = cameraLivingView;
        if (joined) return;
        joined = true;
        if (cameraLivingView != null) {
            remoteView = cameraLivingView.getRemoteUserView();
            remoteView.setVisibility(View.VISIBLE);
            addPlaceholder();
            adjustCameraLayout(false);
        }
        targetUrl = AppConfig.liveConfig.getTargetUrl();
        if (!TextUtils.isEmpty(anchorId)) {
            channelId = anchorId;
        }

        rtcClient.joinRoom(channelId, new PkListener() {
            @Override
            public void onStreamUpdate(int type, String[] streamList) {
                updateStreamState(type, streamList);
            }

            @Override
            public void onMixStreamStarted() {
            }
        });
    }


    /**
     * Playback is stopped and the id list emptied before startPushCdn, so that call takes its
     * no-stream branch and switches the relay off.
     */
    public void stopRtc() {
        Logger2.info("SJTuiTaManager stopRTC");
        if (!joined) return;
        joined = false;
        channelId = null;
        removePlaceholder();
        streamController.setMode(0);
        if (mixStreamIds.size() >= 1) {
            for (String streamId : mixStreamIds) {
                rtcClient.stopPlayingStream(streamId);
            }
        }
        mixStreamIds.clear();
        startPushCdn();
        EventBus.getDefault().post(new BeautyEvent(BeautyEvent.EventType.CHANGE_LAYOUT_TO_FULL_SCREEN));

        if (remoteView != null) {
            remoteView.setVisibility(View.GONE);
        }
        if (cameraView != null) {
            adjustCameraLayout(true);
        }
        rtcClient.leaveRoom();
        rtcClient.setActive(false);
        streamController.setCallback(null);
    }

    /**
     * Ignored unless joined; reports 0 or -105 and, on success, puts the host in mode 1.
     */
    public void onPushResult(int errorCode) {
        if (!joined) return;
        callback.onResult(errorCode == 0 ? 0 : -105);
        if (errorCode == 0) {
            streamController.setMode(1);
        }
    }

}
