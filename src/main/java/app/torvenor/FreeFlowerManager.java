/*
 * Runs the free-gift panel of an audio room: a countdown ring adds one gift to the count each time
 * it fills, and tapping send posts one gift and takes the new count from the server. The count
 * lives in activity.freeGiftInfo.currentNumber, which the ring's end callback, the send reply and
 * refreshCount all read or write. createView must run first, because initViews and findView look
 * views up in rootView. refresh or showFlowerAnim then start the endless ring cycle, which pause,
 * start, restart and closeManager control.
 */
package app.torvenor;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.show.view.ArcView;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.CircleProgressView;

import org.json.JSONObject;

import app.pk.ImageLoader2;
import app.common.FileLogger;

public class FreeFlowerManager {

    private AudioShowActivity activity;
    private Context appContext;

    private View rootView;

    private RelativeLayout flowerLayout;
    private CircleProgressView progressView;
    private ArcView arcView;

    private TextView flowerCountText;
    private ImageView flowerAnimView;

    private ImageView giftIcon;
    /**
     * Toast text shown by onSendClick when the count is zero or below.
     */
    private String growingTip = "礼物正在成长，请稍等~";

    /**
     * Set when the ring is cancelled so that the end callback that follows neither adds a gift nor
     * starts a new cycle; the end callback clears it again for the next cycle.
     */
    boolean animCancelled = false;

    private boolean sending;
    /**
     * False between pause and start; showFlowerAnim reads it so a cycle begun while paused is
     * paused at once.
     */
    private boolean running = true;

    public FreeFlowerManager(AudioShowActivity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    /**
     * The arc view comes from a different R class than the other views; every lookup goes through
     * rootView, so this needs createView first.
     */
    private void initViews() {
        flowerLayout = (RelativeLayout) findView(R.id.rl_flower);
        flowerCountText = (TextView) findView(R.id.tv_flower);
        flowerAnimView = (ImageView) findView(R.id.iv_flower_anim);
        giftIcon = (ImageView) findView(R.id.iv_flower_icon);
        progressView = (CircleProgressView) findView(R.id.cpv);
        arcView = (ArcView) findView(com.dravanex.R.id.arc);
    }

    /**
     * Quietly does nothing until both the anchor and the free gift info are loaded. The count
     * label changes only when the reply arrives, not when the request is sent.
     */
    private void sendFlower() {
        if (activity.anchorBean == null || activity.freeGiftInfo == null) {
            return;
        }

        sending = true;

        RequestParams params = new RequestParams();
        params.putInt("uid", activity.loginInfo.getUserId());
        params.putInt("fuid", activity.anchorBean.getAnchor_uid());
        params.putInt("giftId", activity.freeGiftInfo.giftId);
        params.putInt("giftTplId", 1001);
        params.putInt("giftNum", 1);
        params.putInt("roomId", activity.getRoomId());
        String url = BaseHttpRequest.buildSignedUrl("v2/flower/send/behaviorGift", 1);
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, ShowSelfApp.getAppContext());
        request.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                sending = false;
                // Replies that are not JSON, or that arrive after the activity has begun
                // finishing, are dropped so no toast or view update reaches a closing screen.
                if (!(result instanceof JSONObject) || activity.isFinishing()) {
                    return;
                }

                JSONObject response = (JSONObject) result;
                int statusCode = response.optInt("statuscode");
                String message = response.optString("message");
                // Success needs both statuscode 0 at the top level and actionErrorCode 0 inside
                // data; either failure shows the server's own text (message or retDesc) as a
                // toast.
                if (statusCode == 0) {
                    JSONObject data = response.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    int errorCode = data.optInt("actionErrorCode");
                    if (errorCode == 0) {
                        // The server's number replaces the local count rather than being
                        // subtracted from it, e.g. a reply with currentNumber 3 sets the label to
                        // "3" whatever the ring had counted. A missing field reads as 0.
                        activity.freeGiftInfo.currentNumber = data.optInt("currentNumber");
                        flowerCountText.setText(String.valueOf(activity.freeGiftInfo.currentNumber));
                    } else {
                        Utils.showToast(data.optString("retDesc"));
                    }
                } else {
                    Utils.showToast(message);
                }
            }
        });
    }

    /**
     * Starts one fill of the ring from 0 to 100, passing delay through as the length argument.
     * When a fill ends normally it calls itself with the same delay, so the ring keeps refilling
     * until it is cancelled or paused.
     */
    private void showAnimation(final int delay) {
        FileLogger.logInfo("FreeFlower-manager_showAnimation", "showAnimation--" + delay);
        progressView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        progressView.startProgress(0, 100, delay, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each full fill adds one gift: a count of 2 becomes 3 and the next fill starts. A
                // negative count stops the cycle, and freeGiftInfo must not be null by the time a
                // fill ends.
                if (!animCancelled && activity.freeGiftInfo.currentNumber >= 0) {
                    activity.freeGiftInfo.currentNumber++;
                    flowerCountText.setText(String.valueOf(activity.freeGiftInfo.currentNumber));
                    flowerCountText.setVisibility(View.VISIBLE);
                    showAnimation(delay);
                }
                // Cleared on every end, so a single cancel blocks only the current cycle.
                animCancelled = false;
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                animCancelled = true;
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // When the room is not live the new fill is paused right away, so no gifts build up while
        // the anchor is away.
        if (!isRoomLive()) {
            progressView.pauseProgress();
        }
    }

    /**
     * freeGiftInfo.animation == 1 turns on a looping ten-frame animation at 50 ms a frame, so one
     * loop takes 500 ms. The drawable is built once, kept as the view's background and only
     * restarted on later calls; any other value hides the view.
     */
    private void startFrameAnimation() {
        if (activity.freeGiftInfo.animation == 1) {
            flowerAnimView.setVisibility(View.VISIBLE);
            if (flowerAnimView.getBackground() == null) {
                AnimationDrawable drawable = new AnimationDrawable();
                drawable.addFrame(activity.getResources().getDrawable(R.drawable.animation2_0), 50);
                drawable.addFrame(activity.getResources().getDrawable(R.drawable.animation2_1), 50);
                drawable.addFrame(activity.getResources().getDrawable(R.drawable.animation2_2), 50);
                drawable.addFrame(activity.getResources().getDrawable(R.drawable.animation2_3), 50);
                drawable.addFrame(activity.getResources().getDrawable(R.drawable.animation2_4), 50);
                drawable.addFrame(activity.getResources().getDrawable(R.drawable.animation2_5), 50);
                drawable.addFrame(activity.getResources().getDrawable(R.drawable.animation2_6), 50);
                drawable.addFrame(activity.getResources().getDrawable(R.drawable.animation2_7), 50);
                drawable.addFrame(activity.getResources().getDrawable(R.drawable.animation2_8), 50);
                drawable.addFrame(activity.getResources().getDrawable(R.drawable.animation2_9), 50);
                drawable.setOneShot(false);
                flowerAnimView.setBackground(drawable);
                ((AnimationDrawable) flowerAnimView.getBackground()).start();
            } else {
                ((AnimationDrawable) flowerAnimView.getBackground()).start();
            }
        } else {
            flowerAnimView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancelling marks the running fill as cancelled, so it adds no gift before the ring is
     * hidden.
     */
    public void closeManager(){
        FileLogger.logInfo("FreeFlower-manager_closeManager", "closeManager");
        progressView.cancelProgress();
        progressView.setVisibility(View.GONE);
    }



    /** ============== 对外接口 ============== */
    public void onSendClick() {
        // Checked in this order: a room that is not live refuses first, then gift info that is
        // still loading, then the count.
        if (!isRoomLive()) {
            Utils.showToast("主播休息中，不能赠送呦！");
            return;
        }
        if (null == activity.freeGiftInfo) {
            Utils.showToast("粉丝票初始化中。。。");
            return;
        }
        if (activity.freeGiftInfo.currentNumber > 0) {
            sendFlower();
            // The fragment is told as soon as the request is sent, before the server has answered.
            activity.liveFragment.onFreeGiftSent();
        } else {
            // With no gifts left, the gift dialog is closed and the waiting tip is shown instead
            // of sending.
            dismissPanel();
            Utils.showToast(growingTip);
        }
    }

    /**
     * Any earlier children of parent are removed so the panel is inflated only once. Because
     * inflate is given a non-null root, it attaches the layout and returns parent itself, so
     * rootView is the parent and all lookups search inside it.
     */
    public View createView(ViewGroup parent) {
        if (parent.getChildCount() > 0) {
            parent.removeAllViews();
        }
        LayoutInflater inflate = LayoutInflater.from(activity);
        rootView = inflate.inflate(R.layout.room_free_flower_layout, parent);
        initViews();
        return rootView;
    }

    /**
     * The null check lets this be called before createView has resolved the views.
     */
    public void hideFlowerAnim() {
        if (flowerAnimView != null) {
            flowerAnimView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the ring where it is without cancelling it; start resumes from the same point.
     */
    public void pause() {
        running = false;
        FileLogger.logInfo("FreeFlower-manager_pause", "pause");
        progressView.pauseProgress();
    }

    /**
     * Does the same work as closeManager: cancels the fill, so it adds no gift, and hides the
     * ring. refresh then starts a fresh fill.
     */
    public void restart() {
        FileLogger.logInfo("FreeFlower-manager_restart", "restart");
        progressView.cancelProgress();
        progressView.setVisibility(View.GONE);
    }

    /**
     * Shows the ring again if restart or closeManager hid it, then resumes the paused fill.
     */
    public void start() {
        if (progressView.getVisibility() == View.GONE) {
            progressView.setVisibility(View.VISIBLE);
        }
        FileLogger.logInfo("FreeFlower-manager_start", "start");
        running = true;
        progressView.resumeProgress();
    }

    /**
     * Needs freeGiftInfo to be loaded. It reloads the icon, sets the frame animation, cancels any
     * fill in progress and starts a new cycle using the gift's generateTime.
     */
    public void refresh() {
        ImageLoader2.loadImage(activity, activity.getGiftPicUrl(activity.freeGiftInfo.giftId), giftIcon);
        startFrameAnimation();
        restart();
        showAnimation(activity.freeGiftInfo.generateTime);
    }

    /**
     * 免费礼物，飞花动画
     */
    public void showFlowerAnim(boolean visible, final int generateTime) {
        // Unlike refresh, the caller's flag decides the frame animation here, and
        // freeGiftInfo.animation is not read.
        if (visible) {
            flowerAnimView.setVisibility(View.VISIBLE);
            if (flowerAnimView.getBackground() == null) {
                AnimationDrawable drawable = new AnimationDrawable();
                drawable.addFrame(activity.getResources().getDrawable(R.drawable.animation2_0), 50);
                drawable.addFrame(activity.getResources().getDrawable(R.drawable.animation2_1), 50);
                drawable.addFrame(activity.getResources().getDrawable(R.drawable.animation2_2), 50);
                drawable.addFrame(activity.getResources().getDrawable(R.drawable.animation2_3), 50);
                drawable.addFrame(activity.getResources().getDrawable(R.drawable.animation2_4), 50);
                drawable.addFrame(activity.getResources().getDrawable(R.drawable.animation2_5), 50);
                drawable.addFrame(activity.getResources().getDrawable(R.drawable.animation2_6), 50);
                drawable.addFrame(activity.getResources().getDrawable(R.drawable.animation2_7), 50);
                drawable.addFrame(activity.getResources().getDrawable(R.drawable.animation2_8), 50);
                drawable.addFrame(activity.getResources().getDrawable(R.drawable.animation2_9), 50);
                drawable.setOneShot(false);
                flowerAnimView.setBackground(drawable);
                ((AnimationDrawable) flowerAnimView.getBackground()).start();
            } else {
                ((AnimationDrawable) flowerAnimView.getBackground()).start();
            }
        } else {
            flowerAnimView.setVisibility(View.GONE);
        }
        // The ring is reset and a new fill begins straight away, whether or not the frame
        // animation is shown.
        progressView.resetProgress();
        showAnimation(generateTime);
        // A fill started while paused is paused at once, so gifts do not build up until start is
        // called.
        if (!running) {
            progressView.pauseProgress();
        }
    }

    /**
     * Copies the shared count into the label; nothing happens until gift info exists.
     */
    public void refreshCount() {
        if (activity.freeGiftInfo != null) {
            flowerCountText.setText(String.valueOf(activity.freeGiftInfo.currentNumber));
        }
    }
    /** ============== 工具方法 ============== */
    private void dismissPanel() {
        // The input fragment may not exist yet, hence the null check.
        if (activity.inputFragment != null) activity.inputFragment.dismissGiftDialog();
    }

    /**
     * Returns null for ids not in the inflated layout; rootView is null until createView runs.
     */
    private View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * A missing roomInfo counts as not live; only a live_status of 1 counts as live.
     */
    private boolean isRoomLive() {
        return null != activity.roomInfo && activity.roomInfo.getLive_status() == 1;
    }
}
