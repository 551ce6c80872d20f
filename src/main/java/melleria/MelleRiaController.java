/*
 * Drives the voice-link flow of an audio room. For anchors it forwards link events to a
 * MelleRiaDialogs instance, and on any side it builds the dialogs for choosing a priced time,
 * waiting for an answer, a refusal countdown and per-link controls. An apply click posts the
 * chosen time, and a successful reply opens the waiting dialog with the returned link id and wait
 * seconds; its timer counts down until cancel, timeout or setWaiting(false). The linkId field is
 * shared state: the waiting dialog, startMelleRia and setLinkParams write it, and the close,
 * break, mute and playback calls read it. Each dialog is created once and reused, its content is
 * inflated again whenever it is shown while hidden, and this controller handles the clicks of
 * their views.
 */
package melleria;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.torvenor.PushStreamManager;
import app.pk.ImageLoader2;
import app.recharge.RechargeNavigator;
import app.response.ApiClient;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import listener.PlayerCallback;
import app.melleria.PriceAdapter;
import callback.ApplyCallback;
import callback.LeaveListener;
import app.chat.conversation.LinkApi;
import message.CountLabelBean;
import message.MicApplyBean;
import message.SocialNoticeBean;
import message.TimedPriceBean;

import permission.PermissionDialogs;
import permission.PermissionRequest;
import permission.PermissionUtils;

import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Controller for the voice link dialogs, the price request and the link audio in an audio room.
 */
public class MelleRiaController implements View.OnClickListener {
    /**
     * Only created when the activity is the anchor, so it stays null for viewers and the
     * null-checking methods below do nothing on that side.
     */
    private MelleRiaDialogs linkManager;
    private AudioShowActivity activity;
    private int fromUid;
    private int uid;
    private int sessionType;
    private int channelId;

    private Dialog applyDialog;
    private TextView balanceView;
    private ListView timeListView;
    private PriceAdapter priceAdapter;
    /**
     * Flags read by other code through isConnected and isWaiting; both setters also stop the
     * activity's audio controller.
     */
    private boolean connected = false;
    private boolean waiting = false;
    /**
     * Backs the PriceAdapter of the apply dialog; its indexes match the adapter's selected
     * position used by the apply click.
     */
    private List<TimedPriceBean> priceList = new ArrayList<>();
    private Dialog explainDialog;
    private int selectedTime;
    private Dialog waitingDialog;
    private Dialog userInfoDialog;
    private TextView waitTimeView;
    private Dialog createDialog;
    private Dialog countdownDialog;
    /**
     * Counts down from 5 on the refuse timer thread; the dialog closes when a UI refresh sees it
     * at zero.
     */
    private int refuseCount;
    private TextView refuseTimeView;
    /**
     * Status passed to showUserInfoDialog; it decides both the microphone label and the status
     * sent by the microphone click.
     */
    private int micStatus;
    /**
     * Id of the current link, used for the stream key in playback and volume calls and for the
     * server updates that close or change the link.
     */
    private int linkId;
    private Timer refuseTimer;
    private Timer waitTimer;
    /**
     * Written by the wait timer thread and read on the UI thread by updateWaitCountdown.
     */
    private int remainingSeconds;
    /**
     * Options cycled by the update click; optionIndex always stays below the size once the modulo
     * step has run.
     */
    private List<CountLabelBean> optionList = new ArrayList<>();
    private int optionIndex = 0;
    private ImageView avatarView;
    private PermissionRequest permissionChecker;
    private boolean soundEnabled = true;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Stores the ids for later requests and sets up the anchor-side dialog helper only when the
     * activity is in anchor mode.
     */
    public MelleRiaController(AudioShowActivity activity, int fromUid, int uid, int sessionType, int channelId) {
        this.activity = activity;
        this.fromUid = fromUid;
        this.uid = uid;
        this.sessionType = sessionType;
        this.channelId = channelId;
        if (activity.isAnchor) {
            linkManager = new MelleRiaDialogs(activity);
            linkManager.setCachedSize(fromUid, sessionType);
        }
    }

    /**
     * False on viewers, because linkManager is null there.
     */
    public boolean isLinkActive() {
        return linkManager != null && linkManager.isUserListShowing();
    }

    public void onLinkEvent(MicApplyBean bean) {
        if (linkManager != null) {
            linkManager.showAnchorDialog(bean);
        }
    }

    public void showApplyRequest(SocialNoticeBean bean, ApplyCallback callback) {
        if (linkManager != null) {
            linkManager.showApplyDialog(bean, callback);
        }
    }

    public void closeLinkDialogs() {
        if (linkManager != null) {
            linkManager.dismissApplyDialog();
        }
    }

    /**
     * Only usable on the anchor side, where the constructor has created linkManager.
     */
    public void requestUsersForPause() {
        linkManager.requestUsers();
    }

    /**
     * Asks for confirmation with a message that depends on the role. The listener always hears the
     * answer first. On confirm the link is marked closed, the voice is hung up and the close
     * update is sent before any exit. The exit is stopLiveAndExit for an anchor and finish for a
     * viewer.
     */
    public void confirmLeaveLink(final boolean finish, final LeaveListener listener) {
        if (activity.isAnchor) {
            Utils.showCustomDialog(activity, null, Utils.getString(R.string.tex_voice_link_leave_room_tips_anchor),
                    Utils.getString(com.dravanex.R.string.negative),
                    Utils.getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                    Utils.getString(com.dravanex.R.string.positive),
                    Utils.getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                    new ConfirmCallback() {
                        public void userAction(boolean confirm) {
                            if (listener != null) {
                                listener.onResult(confirm);
                            }
                            if (confirm) {
                                setConnected(false);
                                activity.liveFragment.hangUpVoice(true);
                                notifyLinkClosed();
                                if (finish) {
                                    activity.stopLiveAndExit();
                                }
                            }
                        }
                    },
                    true);
        } else {
            Utils.showCustomDialog(activity, null,
                    Utils.getString(R.string.tex_voice_video_link_leave_room_tips_use),
                    Utils.getString(com.dravanex.R.string.negative),
                    Utils.getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                    Utils.getString(com.dravanex.R.string.positive),
                    Utils.getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                    new ConfirmCallback() {
                        public void userAction(boolean confirm) {
                            if (listener != null) {
                                listener.onResult(confirm);
                            }
                            if (confirm) {
                                setConnected(false);
                                activity.liveFragment.hangUpVoice(true);
                                notifyLinkClosed();
                                if (finish) {
                                    activity.finish();
                                }
                            }
                        }
                    },
                    true);
        }
    }

    /**
     * Sends the close update for the current linkId and ignores the reply, so callers never learn
     * whether it succeeded.
     */
    public void notifyLinkClosed() {
        LinkApi.getInstance().updateConversation(2, linkId, new LinkApi.LinkCallback() {
            public void onResult(HashMap<Object, Object> map) {
            }
        });
    }

    /**
     * Viewer-only variant for leaving while an application is still pending; it turns waiting off,
     * which cancels the wait timer, instead of hanging up a voice link.
     */
    public void confirmLeaveWhileApplying(final boolean finish, final LeaveListener listener) {
        if (!activity.isAnchor) {
            Utils.showCustomDialog(activity, null, Utils.getString(R.string.tex_voice_link_leave_room_tips_use_applying),
                    Utils.getString(com.dravanex.R.string.negative),
                    Utils.getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                    Utils.getString(com.dravanex.R.string.positive),
                    Utils.getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                    new ConfirmCallback() {
                        public void userAction(boolean confirm) {
                            if (listener != null) {
                                listener.onResult(confirm);
                            }
                            if (confirm) {
                                setWaiting(false);
                                notifyLinkClosed();
                                if (finish) {
                                    activity.finish();
                                }
                            }
                        }
                    },
                    true);
        }
    }

    /**
     * Reopens the apply dialog, which fetches the price list again when it was not already
     * showing.
     */
    public void onPricesChanged(int errorCode) {
        showApplyDialog();
    }

    /**
     * The view's tag holds the linkId stored when the user info dialog was built. On confirm the
     * same close update as notifyLinkClosed is sent for that id, and the user info dialog is
     * dismissed only when the reply arrives.
     */
    private void showBreakDialog(final View view) {
        Utils.showCustomDialog(activity, null,
                Utils.getString(R.string.tex_voice_video_link_leave_room_tips_use2),
                Utils.getString(com.dravanex.R.string.negative),
                Utils.getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                Utils.getString(com.dravanex.R.string.positive),
                Utils.getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                new ConfirmCallback() {
                    public void userAction(boolean confirm) {
                        if (confirm) {
                            LinkApi.getInstance().updateConversation(2, (Integer) view.getTag(),
                                    new LinkApi.LinkCallback() {
                                        public void onResult(HashMap<Object, Object> map) {
                                            Utils.showToast((String) map.get("message"));
                                            dismissDialog(userInfoDialog);
                                        }
                                    });
                        }
                    }
                },
                true);
    }

    /**
     * Bottom sheet of full width and 299dp height, opened from the iv_desc icon of the apply
     * dialog.
     */
    private void showExplainDialog() {
        if (explainDialog == null) {
            explainDialog = new Dialog(activity, R.style.dialog);
        }
        if (!explainDialog.isShowing()) {
            View contentView = LayoutInflater.from(activity)
                    .inflate(R.layout.dialog_voice_link_show_explain, null);
            contentView.findViewById(R.id.iv_close_explain).setOnClickListener(this);
            explainDialog.setContentView(contentView);
            explainDialog.setCanceledOnTouchOutside(true);
            explainDialog.getWindow().setLayout(-1, DensityUtils.dp2px(299.0F));
            explainDialog.getWindow().setGravity(Gravity.BOTTOM);
            explainDialog.getWindow().setWindowAnimations(com.dravanex.R.style.animationStyle);
            explainDialog.show();
        }
    }

    /**
     * Runs on the UI thread once per timer tick, after the tick has already decremented the
     * counter. Starting at 30, the first tick at time 0 shows 29, and the tick one second later
     * shows 28. The tick at 30 seconds brings it to -1, which stops waiting, cancels the timer and
     * closes the dialog.
     */
    private void updateWaitCountdown() {
        if (remainingSeconds < 0) {
            setWaiting(false);
            dismissDialog(waitingDialog);
            setWaitStatus(2);
            return;
        }

        // For 12 seconds the text is "12" plus a one-character suffix, so the spans below cover
        // indexes 0 to 3 and leave the rest of the message unstyled.
        String timeText = remainingSeconds + "秒";
        SpannableStringBuilder ssb = new SpannableStringBuilder(
                timeText + Utils.getString(R.string.tex_auto_cancel_voice_link)
        );

        // 数字部分的样式
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#af41cf"));
        // The true flag makes the size 15 in dip units rather than pixels.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(15, true);

        // 应用样式到时间数字部分
        ssb.setSpan(colorSpan, 0, timeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(sizeSpan, 0, timeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        waitTimeView.setText(ssb);
    }

    /**
     * Null-safe and idempotent, so callers may pass dialogs that were never created or are already
     * closed.
     */
    private void dismissDialog(Dialog d) {
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }

    /**
     * Called on the UI thread. The counter is decremented on the timer thread after the refresh is
     * posted, so the value shown is whatever the count holds when the runnable runs.
     */
    private void refreshRefuseCount() {
        if (refuseTimeView != null) {
            if (refuseCount == 0) {
                dismissDialog(countdownDialog);
            } else {
                refuseTimeView.setText(
                        String.format(Utils.getString(R.string.tex_anchor_refuse_count), refuseCount));
            }
        }
    }

    /**
     * Shows a 255 by 113 dp centred dialog and starts a one-second timer whose first tick runs at
     * once. The dismiss listener cancels that timer whichever way the dialog closes: a tap on the
     * text, a touch outside, or the count reaching zero.
     */
    public void showRefuseCountdown() {
        setWaitStatus(1);
        if (countdownDialog == null) {
            countdownDialog = new Dialog(activity, R.style.dialog);
        }
        if (!countdownDialog.isShowing()) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_count_time, null);
            refuseTimeView = contentView.findViewById(R.id.tv_refuse_time);
            refuseTimeView.setOnClickListener(this);
            // A cancelled Timer can no longer schedule tasks, so a new Timer is created each time
            // the dialog is shown again.
            countdownDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                public void onDismiss(android.content.DialogInterface dialog) {
                    if (refuseTimer != null) {
                        refuseTimer.cancel();
                    }
                }
            });
            countdownDialog.setContentView(contentView);
            countdownDialog.setCanceledOnTouchOutside(true);
            countdownDialog.getWindow().setLayout(DensityUtils.dp2px(255.0F),
                    DensityUtils.dp2px(113.0F));
            countdownDialog.getWindow().setGravity(Gravity.CENTER);
            countdownDialog.getWindow().setWindowAnimations(com.dravanex.R.style.animationStyle);
            countdownDialog.show();
            refuseCount = 5;
            refuseTimer = new Timer();
            refuseTimer.schedule(new TimerTask() {
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            refreshRefuseCount();
                        }
                    });
                    refuseCount--;
                }
            }, 0, 1000L);
        }
    }

    /**
     * The status is stored only when the dialog opens, and the break button is tagged with the
     * linkId current at that moment, so a later change to linkId does not affect this dialog's
     * break action.
     */
    public void showUserInfoDialog(int status) {
        if (userInfoDialog == null) {
            userInfoDialog = new Dialog(activity, R.style.dialog);
        }
        if (!userInfoDialog.isShowing()) {
            micStatus = status;
            View contentView = LayoutInflater.from(activity)
                    .inflate(R.layout.dialog_voice_link_user_info, null);
            TextView breakView = contentView.findViewById(R.id.tv_break);
            breakView.setOnClickListener(this);
            breakView.setTag(Integer.valueOf(linkId));
            contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            TextView micView = contentView.findViewById(R.id.tv_microphone);
            micView.setOnClickListener(this);
            // The label text is chosen by whether the status equals 1.
            micView.setText(status == 1 ? "闭麦" : "开麦");
            userInfoDialog.setContentView(contentView);
            userInfoDialog.setCanceledOnTouchOutside(true);
            userInfoDialog.getWindow().setLayout(-1, DensityUtils.dp2px(200.0F));
            userInfoDialog.getWindow().setGravity(Gravity.BOTTOM);
            userInfoDialog.getWindow().setWindowAnimations(com.dravanex.R.style.animationStyle);
            userInfoDialog.show();
        }
    }

    /**
     * If waiting is already set and the dialog exists, it is only shown again and the countdown,
     * linkId and timer are left as they are. Otherwise, when the dialog is hidden, the countdown
     * and linkId are reset, the cancel button is tagged with the id, and a fresh timer starts.
     */
    public void showWaitingDialog(final int remainingSeconds, final int linkId) {
        if (waiting) {
            if (waitingDialog != null) {
                waitingDialog.show();
                return;
            }
        }

        if (waitingDialog == null) {
            waitingDialog = new Dialog(activity, R.style.dialog);
        }
        if (!waitingDialog.isShowing()) {
            this.remainingSeconds = remainingSeconds;
            this.linkId = linkId;
            View contentView = LayoutInflater.from(activity)
                    .inflate(R.layout.dialog_voice_link_waiting, null);
            waitTimeView = contentView.findViewById(R.id.tv_time);
            TextView cancelView = contentView.findViewById(R.id.tv_cancel_apply);
            cancelView.setOnClickListener(this);
            cancelView.setTag(Integer.valueOf(linkId));
            // With zero or fewer seconds no timer runs, so the time view keeps the layout's text
            // and the dialog never closes by itself.
            if (this.remainingSeconds > 0) {
                waitTimer = new Timer();
                waitTimer.schedule(new TimerTask() {
                    public void run() {
                        // The decrement happens off the UI thread, and the display is refreshed by
                        // posting updateWaitCountdown back to the UI thread.
                        --MelleRiaController.this.remainingSeconds;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                updateWaitCountdown();
                            }
                        });
                    }
                }, 0, 1000L);
            }
            waitingDialog.setContentView(contentView);
            waitingDialog.setCanceledOnTouchOutside(true);
            waitingDialog.getWindow().setLayout(-1, DensityUtils.dp2px(207.5F));
            waitingDialog.getWindow().setGravity(Gravity.BOTTOM);
            waitingDialog.getWindow().setWindowAnimations(com.dravanex.R.style.animationStyle);
            waitingDialog.show();
        }
    }

    /**
     * The type argument becomes the new linkId and the stream key for playback in the room's
     * player view. The link is then marked connected and unmuted, which on viewers sets the volume
     * to 100.
     */
    public void startMelleRia(int mode, final int type) {
        linkId = type;
        PushStreamManager.getInstance().startPlay(
                "" + type,
                activity.audioController.getPlayerView().getVideoView(),
                "" + activity.getRoomId(),
                true,
                new PlayerCallback() {
                    public void onConnecting() {
                    }

                    public void onConnected() {
                    }

                    public void onFailed() {
                    }
                }
        );
        setConnected(true);
        if (!soundEnabled) {
            soundEnabled = true;
        }

        setRemoteMute(false);
    }

    /**
     * Marks the link closed on both sides, but only viewers stop the stream keyed by linkId.
     */
    public void stopMelleRia() {
        setConnected(false);
        if (!activity.isAnchor) {
            PushStreamManager.getInstance().stopPlay("" + linkId);
        }
    }

    /**
     * Viewer-only. Muting sets the stream volume for the current linkId to 0 and unmuting sets it
     * to 100; on the anchor side the call does nothing.
     */
    public void setRemoteMute(boolean mute) {
        if (!activity.isAnchor) {
            PushStreamManager.getInstance().setVolume(mute ? 0 : 100, "" + linkId);
            if (mute) {
                showTip("连麦用户开启静音");
            } else {
                showTip("连麦用户关闭静音");
            }
        }
    }

    /**
     * The wait timer is cancelled only when waiting turns off. A new wait dialog creates its own
     * timer, because a cancelled one cannot be reused.
     */
    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
        activity.stopAudioController();
        if (waitTimer != null && !this.waiting) {
            waitTimer.cancel();
        }
    }

    public void dismissWaitingDialog() {
        dismissDialog(waitingDialog);
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
        activity.stopAudioController();
    }

    public boolean isConnected() {
        return connected;
    }

    public int getUid() {
        return uid;
    }

    /**
     * Updates the ids used by later apply requests without touching linkId.
     */
    public void setUserIds(int uid, int sessionType) {
        this.uid = uid;
        this.sessionType = sessionType;
    }

    public boolean isWaiting() {
        return waiting;
    }

    /**
     * Replaces all ids, including the linkId read by the close, mute and playback calls.
     */
    public void setLinkParams(int fromUid, int uid, int sessionType, int linkId) {
        this.fromUid = fromUid;
        this.uid = uid;
        this.sessionType = sessionType;
        this.linkId = linkId;
    }

    /**
     * Only closes the anchor's apply dialog. The timers and the other dialogs are left as they
     * are.
     */
    public void release() {
        if (linkManager != null) {
            linkManager.dismissApplyDialog();
        }
    }

    /**
     * Handles every clickable view registered in this controller's dialogs, keyed by view id. A
     * fast repeated click is dropped before any branch runs.
     */
    public void onClick(View v) {

        if (Utils.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_close_explain:
                dismissDialog(explainDialog);
                break;
            case R.id.iv_desc:
                showExplainDialog();
                break;
            case R.id.iv_update:
            case R.id.tv_update:
                if (optionList.size() == 0) {
                    return;
                }
                // Wraps around the list: with 3 options, index 2 becomes (2 + 1) % 3 = 0.
                optionIndex = (optionIndex + 1) % optionList.size();
                ImageLoader2.loadImageNoCache(activity, optionList.get(optionIndex).getLabel(), avatarView);
                break;
            case R.id.tv_apply:
                // Returns when prices were never loaded or when the selection lies beyond the last
                // price. For example, with 3 prices a selection of 3 gives 2 < 3 and returns.
                if (priceAdapter == null || priceList.size() - 1 < priceAdapter.getSelected()) {
                    return;
                }
                selectedTime = priceList.get(priceAdapter.getSelected()).getTime();
                RequestParams requestParams = new RequestParams();
                requestParams.putInt("fromUid", fromUid);
                requestParams.putInt("uid", uid);
                requestParams.putInt("roomid", activity.getRoomId());
                requestParams.putInt("time", selectedTime);
                // The body carries both user ids, the room id and the selected time, and it is
                // posted to a signed URL.
                String applyUrl = BaseHttpRequest.buildSignedUrl("v2/yrooms/conversations", 1);
                ResponseParser applyParser = new ResponseParser(1);
                new BaseHttpRequest(applyUrl, requestParams, applyParser, activity)
                        .postText(new OnRequestFinishListener() {
                            public void onRequestFinish(BaseHttpRequest request, Object response) {
                                if (response instanceof JSONObject) {
                                    JSONObject jsonObj = (JSONObject) response;
                                    int code = jsonObj.optInt("statuscode");
                                    String message = jsonObj.optString("message");
                                    JSONObject data = jsonObj.optJSONObject("data");
                                    // On success the first returned entity supplies the new link
                                    // id and its wait seconds.
                                    if (code == 0 && data != null) {
                                        dismissDialog(applyDialog);
                                        Utils.showToast(message);
                                        JSONArray jArray = data.optJSONArray("entities");
                                        if (jArray != null && jArray.length() > 0) {
                                            JSONObject itemObj = jArray.optJSONObject(0);
                                            int applyLinkId = itemObj.optInt("id");
                                            int waitTime = itemObj.optInt("waitSeconds");
                                            // The waiting dialog is opened before waiting is set
                                            // to true, so when waiting was false it stores the new
                                            // id and countdown instead of just re-showing an old
                                            // dialog.
                                            showWaitingDialog(waitTime, applyLinkId);
                                            setWaiting(true);
                                        }
                                    } else if (code == -10044001) {
                                        Utils.showCustomDialog(activity, "", message, Utils.getString(R.string.not), Utils.getResources().getColor(com.dravanex.R.color.custom_dialog_negative), Utils.getString(R.string.right), Utils.getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
                                            public void userAction(boolean confirm) {
                                                if (confirm) {
                                                    if (Utils.isFastDoubleClick()) {
                                                        return;
                                                    }
                                                    RechargeNavigator.openDefault(activity);
                                                }
                                            }
                                        }, true);
                                    } else {
                                        Utils.showToast(message);
                                    }
                                }
                            }
                        });
                break;
            case R.id.tv_microphone:
                // A micStatus of 1 sends 4, and any other value sends 3. The dialog is closed at
                // once, without waiting for the reply.
                int newStatus = micStatus == 1 ? 4 : 3;
                LinkApi.getInstance().updateConversationSwapped(linkId, newStatus, new LinkApi.LinkCallback() {
                    public void onResult(HashMap<Object, Object> map) {
                        Utils.showToast((String) map.get("message"));
                    }
                });
                dismissDialog(userInfoDialog);
                break;
            case R.id.tv_break:
                showBreakDialog(v);
                break;
            case R.id.tv_refuse_time:
                dismissDialog(countdownDialog);
                break;
            case R.id.tv_create:
                // This check also skips the call for an empty list, because size - 1 is then -1.
                if (optionIndex <= optionList.size() - 1) {
                    LinkApi.getInstance().removeConversation(fromUid, optionList.get(optionIndex).getCount(),
                            new LinkApi.LinkCallback() {
                                public void onResult(HashMap<Object, Object> map) {
                                    int code = (Integer) map.get("statusCode");
                                    Utils.showToast((String) map.get("message"));
                                    dismissDialog(createDialog);
                                    // The apply dialog is opened only on a zero status code, after
                                    // the create dialog has already been closed.
                                    if (code == 0) {
                                        showApplyDialog();
                                    }
                                }
                            });
                }
                break;
            case R.id.tv_cancel:
                dismissDialog(userInfoDialog);
                break;
            case R.id.tv_cancel_apply:
                // Waiting is turned off first, so the countdown stops before the cancel request is
                // answered; the tag holds the linkId stored by showWaitingDialog.
                setWaiting(false);
                LinkApi.getInstance().updateConversation(2, (Integer) v.getTag(), new LinkApi.LinkCallback() {
                    public void onResult(HashMap<Object, Object> map) {
                        Utils.showToast((String) map.get("message"));
                        dismissDialog(waitingDialog);
                    }
                });
        }
    }

    /**
     * Returns without touching any view when the activity is gone or finishing. The balance and
     * list views are the ones bound by the latest showApplyDialog.
     */
    private void onPriceListResponse(BaseHttpRequest request, Object response) {
        if (response instanceof JSONObject) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            JSONObject jsonObj = (JSONObject) response;
            int code = jsonObj.optInt("statuscode");
            String msg = jsonObj.optString("message");
            if (code == 0) {
                JSONObject data = jsonObj.optJSONObject("data");
                if (data != null) {
                    // The coin count is read as a long and cut to int for display.
                    int balance = (int) data.optLong("coinNum");
                    balanceView.setText(Utils.getString(R.string.tex_voice_link_my_balance) + ":  " + balance);
                    JSONArray prices = data.optJSONArray("audioChatPriceList");
                    // An empty or missing price array leaves the previous list and adapter in
                    // place. A non-empty one replaces the list and installs a new adapter over it.
                    if (prices != null && prices.length() > 0) {
                        priceList.clear();
                        for (int i = 0; i < prices.length(); i++) {
                            TimedPriceBean bean = TimedPriceBean.fromJson(prices.optJSONObject(i));
                            priceList.add(bean);
                        }
                        priceAdapter = new PriceAdapter(activity, priceList);
                        timeListView.setAdapter(priceAdapter);
                    }
                }
            } else {
                Utils.showToast(msg);
            }
        }
    }

    /**
     * Each showing inflates fresh content, repoints balanceView and timeListView at it, and then
     * fetches prices with type 1. A reply therefore fills the dialog that is currently shown.
     */
    public void showApplyDialog() {
        if (applyDialog == null) {
            applyDialog = new Dialog(activity, R.style.dialog);
        }
        if (!applyDialog.isShowing()) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_voice_link_apply, null);
            contentView.findViewById(R.id.tv_apply).setOnClickListener(this);
            balanceView = contentView.findViewById(R.id.tv_my_balance);
            ImageView avatarView = contentView.findViewById(R.id.iv_avatar);
            ImageLoader2.loadImageCircle(activity, AppPrefs.getLoginInfo(activity).getAvatar(), avatarView);
            timeListView = contentView.findViewById(R.id.listview_time_list);
            timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a row before any price reply has installed an adapter would reach a
                    // null priceAdapter.
                    priceAdapter.setSelected(position);
                }
            });
            contentView.findViewById(R.id.iv_desc).setOnClickListener(this);
            applyDialog.setContentView(contentView);
            applyDialog.setCanceledOnTouchOutside(true);
            applyDialog.getWindow().setLayout(-1, DensityUtils.dp2px(385.5F));
            applyDialog.getWindow().setGravity(Gravity.BOTTOM);
            applyDialog.getWindow().setWindowAnimations(com.dravanex.R.style.animationStyle);
            applyDialog.show();
            RequestParams requestParams = new RequestParams();
            ResponseParser parser = new ResponseParser(1);
            HashMap<Object, Object> params = new HashMap<>();
            params.put("type", 1);
            String url = ApiClient.getInstance().buildUrl("v2/yrooms/get/prices", params);
            new BaseHttpRequest(url, requestParams, parser, activity).getRequest((req, resp) -> {
                onPriceListResponse(req, resp);
            });
        }
    }

    private void showTip(String msg) {

    }

    private void setWaitStatus(int state) {

    }

    /**
     * The denied list is computed before the request. A grant calls onGranted, while a denial
     * first shows the denied-permission dialog for that permission and then calls onDenied.
     */
    public void requestRecordPermission(final PermissionCallback callback) {
        if (permissionChecker == null) {
            permissionChecker = new PermissionRequest(activity);
        }
        String[] permissions = new String[]{"android.permission.RECORD_AUDIO"};
        final String[] denied = PermissionUtils.filterDeniedPermissions(activity, permissions);
        permissionChecker.requestPermissions(permissions, new permission.PermissionCallback() {
            public void onPermissionGranted() {
                callback.onGranted();
                if (denied != null && denied.length > 0) {
                }
            }

            public void onPermissionDenied(String permission1) {
                new PermissionDialogs(activity).showPermissionDeniedDialog(permission1);
                callback.onDenied();
            }
        });
    }

    /**
     * The activity must forward its permission results here for the pending callback of
     * requestRecordPermission to fire; before any request there is no checker and the results are
     * ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionChecker != null) {
            permissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
