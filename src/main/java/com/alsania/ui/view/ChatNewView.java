/*
 * A one-to-one chat panel shown inside the audio room activity. The constructor stores the host
 * objects, then `setCurrentChatUserInfo` records the peer, marks it as the IM chat target, clears
 * its unread count and calls `initViews`, which builds every child view and requests the first
 * page of cloud history. Older pages arrive through pull-to-refresh 20 at a time, and new or
 * changed messages arrive as EventBus `ImEvent`s while the view is attached. Outgoing text and
 * voice messages are shown at once from a local copy, then replaced by the server's copy on
 * success. Touches on the hold-to-talk button drive recording, and numbered record states reach a
 * `ChatInputHandler` that updates the recording overlay and a 30-second countdown.
 */
package com.alsania.ui.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.blankj.utilcode.util.ImageUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.bean.MsgParser;
import com.alsania.show.bean.UserBean;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.tencent.imsdk.base.ThreadUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import app.account.CustomerServiceManager;

import chat.audioshow.adapter.AudioChatAdapter;

import chat.ChatView;

import app.emoji.BitmapEmojiBuilder;

import app.chat.ConversationManager;
import app.chat.ErrorMessages;
import app.chat.ImEvent;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import media.AudioPlayer;
import media.RecordCallbacks;
import media.RecordListenerDefaults;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permission.PermissionCallback;
import permission.PermissionDialogs;
import permission.PermissionRequest;
import permission.PermissionUtils;

import app.request.TaskManager;
import app.request.TaskParams;

import app.response.ServerApi;

import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.FileLogger;
import app.common.LoginPrefs;

/**
 * Implements `ChatView`, so the hosting activity can forward activity results, permission results,
 * context-menu picks and key presses to this panel.
 */
@SuppressLint("NewApi")
public class ChatNewView extends RelativeLayout implements ChatView {
    ImageLoader imageLoader;
    String defaultPayload = "{\"type\":4,\"_seq\":\"0\"}";
    /**
     * Passed to the adapter's constructor; `scrollToBottom` takes this list's size minus one as
     * the last row index.
     */
    private List<MsgParser> messages = new ArrayList<>();//消息记录
    private LoginPrefs chatManager;
    /**
     * Set true when a history page returns fewer than 20 messages, or when the first page is
     * empty; the scroll boundary decider reads it to stop pull-to-refresh.
     */
    private boolean noMoreHistory;
    /**
     * The peer's id from `getFuid`. IM calls take it as a string, built with `"" + userId`.
     */
    private int userId = 0;
    /**
     * The oldest message loaded so far, used as the anchor for the next older page. Null means
     * nothing has loaded yet, which is what makes the first page scroll to the bottom.
     */
    private V2TIMMessage lastMessage;
    private String avatarUrl = "";
    private String nickname = "";
    /**
     * The string "1" swaps the input row for the customer-service row and hides the more-actions
     * button.
     */
    private String isOfficial;
    /**
     * Filled from the stored login info when there is one; otherwise it stays 0 and `selfAvatar`
     * stays null.
     */
    private int selfUserId;
    private String selfAvatar;
    private int sourceType = 0;
    private int gender = 2;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView chatList;
    private AudioChatAdapter chatAdapter;
    /**
     * Supplied by the host and attached to the empty area and the back button, so the host decides
     * what tapping them does.
     */
    private View.OnClickListener externalClickListener;

    // 输入框处理
    private boolean isSending;
    /**
     * Taken from the edit box's context after `initInputListeners` has found the edit box;
     * `ClickHandler` uses it to show and hide the keyboard.
     */
    private InputMethodManager inputMethodManager;
    /**
     * One listener shared by the send button, edit box, voice switch, emoji button and more
     * button; it dispatches on the view id.
     */
    private ClickHandler clickHandler;
    /**
     * Emptied whenever the keyboard or the emoji panel is opened from `ClickHandler`.
     */
    private RelativeLayout giftContent;
    private LinearLayout editLayout;
    private TextView titleText;
    private ImageView voiceInputSwitch;
    protected Button voiceInputButton;
    protected ImageView recordingIcon;
    protected TextView recordingTips;
    protected TextView countDownText;
    protected View recordingView;
    private EditText inputEdit;
    private ImageView emojiButton;
    private EmojiView emojiView;
    private Button sendButton;
    private RelativeLayout kefuLayout;
    private ImageView backButton, recordButton;

    private ChatInputHandler chatInputHandler;
    // 当前语音输入方式
    private int inputMode;
    /**
     * Created lazily on the first press of the voice button; `onRequestPermissionsResult` forwards
     * to it only once it exists.
     */
    private PermissionRequest permissionHelper;
    /**
     * When non-empty, the send button sends this instead of the edit box text; `sendText` clears
     * it after submitting.
     */
    String pendingText = "";

    /**
     * Gets a single entry, for the peer, in `initViews`.
     */
    private ArrayList<UserBean> userBeans = new ArrayList<>();

    private LoginResultInfo loginInfo;
    /**
     * The animation drawable set on `recordingIcon` while recording; the short/fail and hide paths
     * stop it when it is not null.
     */
    private AnimationDrawable volumeAnimation;
    /**
     * Non-null only between `startCountDown` and `stopCountDown`.
     */
    private Timer countDownTimer;
    /**
     * The Y position recorded on a press that had both permissions; ACTION_MOVE measures the
     * upward slide from it.
     */
    private float touchStartY;

    private int roomId;
    private AudioShowActivity activity;

    /**
     * The listener, activity and room id are stored before `setCurrentChatUserInfo`, because that
     * call runs `initViews`, which reads `activity` and `externalClickListener`.
     */
    public ChatNewView(AudioShowActivity activity,MessageUserInfo userInfo,int roomId, View.OnClickListener clickListener) {
        super(activity);
        externalClickListener = clickListener;
        this.activity = activity;
        this.roomId = roomId;
        setCurrentChatUserInfo(userInfo);
    }



    private void initViews() {
        setVisibility(VISIBLE);
        // Inflates the layout into this view. Every `findViewById` below depends on this step.
        inflate(activity,R.layout.view_liveroom_chat_new, this);
        giftContent = (RelativeLayout) findViewById(R.id.rl_gift_content);
        findViewById(R.id.chat_view_empty).setOnClickListener(externalClickListener);
        clickHandler = new ClickHandler();
        // May be null. In that case the self id and avatar keep their defaults.
        loginInfo = AppPrefs.getLoginInfo(activity);
        titleText = (TextView) findViewById(R.id.tv_liveroom_title);
        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        kefuLayout = (RelativeLayout) findViewById(R.id.rl_kefu);

        titleText.setText(nickname);

        voiceInputSwitch = (ImageView) findViewById(R.id.voice_input_switch);
        // The voice-input switch appears only when the app-wide voice message flag is on.
        voiceInputSwitch.setVisibility(ShowSelfApp.getInstance().voiceMessagesEnabled ? VISIBLE : GONE);
        voiceInputSwitch.setOnClickListener(clickHandler);
        voiceInputButton = (Button) findViewById(R.id.chat_voice_input);


        chatManager = LoginPrefs.getInstance();
        if (loginInfo != null) {
            selfUserId = loginInfo.getUserId();
            selfAvatar = loginInfo.getAvatar();
        }

        // Describes the peer with the fields that `setCurrentChatUserInfo` set just before this
        // method ran.
        UserBean currentUser = new UserBean();
        currentUser.setUid(userId);
        currentUser.setNickname(nickname);
        currentUser.setAvatar(avatarUrl);
        userBeans.add(currentUser);

        // An official account gets the customer-service row instead of the text input row.
        if ("1".equals(isOfficial)) {
            editLayout.setVisibility(View.GONE);
            kefuLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.VISIBLE);
            kefuLayout.setVisibility(View.GONE);
        }

        kefuLayout.setOnClickListener(v -> openKefu(v));


        // The adapter must exist before `initInputListeners`, which attaches it to the list, and
        // before `getMessageHistory`, whose callback adds pages to it.
        chatAdapter = new AudioChatAdapter(activity, ChatNewView.this, R.layout.chat_lv_item, messages);
        backButton = (ImageView) findViewById(R.id.iv_liveroom_back);
        recordButton = (ImageView) findViewById(R.id.tv_liveroom_record);
        backButton.setOnClickListener(externalClickListener);
        recordButton.setVisibility("1".equals(isOfficial) ? GONE : VISIBLE);
        recordButton.setOnClickListener(clickHandler);

        titleText.setSelected(true);
        imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
        // Looks up the edit box, list and refresh layout. It has to come before the next line,
        // which reads `inputEdit`.
        initInputListeners();
        inputMethodManager = (InputMethodManager)inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // `lastMessage` is still null here, so the first page loaded will scroll the list to its
        // end.
        getMessageHistory();

        emojiView = findViewById(R.id.emoji_view);
        emojiView.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener() {
            @Override
            public void onClick(String emoji) {
                // Converts the picked emoji into a spannable and appends it at the end of the
                // text, not at the cursor.
                inputEdit.append(BitmapEmojiBuilder.toSpannable(emoji));
            }
        });
        // The flag mirrors the panel's visibility. `ClickHandler` and `onKeyDown` toggle both
        // together.
        emojiPanelHidden = true;
        emojiView.setVisibility(GONE);
    }

    private void initRecordingViews() {
        recordingView = findViewById(R.id.voice_recording_view);
        recordingIcon = (ImageView) findViewById(R.id.recording_icon);
        recordingTips = (TextView) findViewById(R.id.recording_tips);
        countDownText = (TextView) findViewById(R.id.voice_count_down_tv);

        // The states sent by this class are: 1 recording started, 2 finished long enough to send,
        // 3 cancelled, 4 too short, 5 failed, 6 finger slid back out of the cancel zone, and 7
        // finger slid into the cancel zone.
        setChatInputHandler(new ChatInputHandler() {
            @Override
            public void onRecordState(final int state) {
                switch (state) {
                    case 1:
                        startRecordingUi();
                        startCountDown();
                        break;
                    case 2:
                    case 3:
                        hideRecordingView();
                        break;
                    case 4:
                    case 5:
                        showShortOrFail(state);
                        break;
                    case 6:
                        showSendingHint();
                        break;
                    case 7:
                        showCancelUi();
                        break;
                    default:
                        break;
                }
            }


            private void startRecordingUi() {
                // Posting through the edit box runs the UI changes on the main thread, whatever
                // thread delivered the record callback.
                inputEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stops any voice message playback before the overlay appears for a new
                        // recording.
                        AudioPlayer.getInstance().stop();
                        recordingView.setVisibility(VISIBLE);
                        recordingIcon.setImageResource(R.drawable.recording_volume);
                        volumeAnimation = (AnimationDrawable) recordingIcon.getDrawable();
                        volumeAnimation.start();
                        recordingTips.setTextColor(0xffffffff);
                        recordingTips.setText(activity.getString(R.string.down_cancle_send));
                    }
                });
            }

            // Used for state 6: it restores the recording icon and the release-to-send tip after
            // the cancel hint, without changing the overlay's visibility.
            private void showSendingHint() {
                inputEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        recordingIcon.setImageResource(R.drawable.recording_volume);
                        volumeAnimation = (AnimationDrawable) recordingIcon.getDrawable();
                        volumeAnimation.start();
                        recordingTips.setTextColor(0xffffffff);
                        recordingTips.setText(activity.getString(R.string.down_cancle_send));
                    }
                });
            }

            private void showShortOrFail(int state) {
                // Stops the countdown at once; the overlay change is posted to the UI thread.
                stopCountDown();
                inputEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        if (volumeAnimation != null) volumeAnimation.stop();
                        recordingIcon.setImageResource(R.drawable.ic_volume_dialog_length_short);
                        recordingTips.setTextColor(0xffffffff);
                        // State 4 shows the too-short text. Any other state passed here, which in
                        // practice is 5, shows the failure text.
                        if (state == 4) {
                            recordingTips.setText(activity.getString(R.string.say_time_short));
                        } else {
                            recordingTips.setText(activity.getString(R.string.record_fail));
                        }
                    }
                });

                // Hides the overlay half a second later, so the too-short or failure message stays
                // readable for that time.
                inputEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recordingView.setVisibility(GONE);
                    }

                }, 500);

            }

            // Swaps only the icon and the tip for the cancel look; the tip colour stays as it was.
            private void showCancelUi() {
                inputEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        recordingIcon.setImageResource(R.drawable.ic_volume_dialog_cancel);
                        recordingTips.setText(activity.getString(R.string.up_cancle_send));
                    }
                });
            }

            private void hideRecordingView() {
                // Used for both state 2 and state 3. It stops the countdown first, so no tick
                // updates a hidden overlay.
                stopCountDown();
                inputEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        if (volumeAnimation != null) volumeAnimation.stop();
                        recordingView.setVisibility(GONE);
                    }
                });
            }
        });
    }

    /**
     * Any positive remainder counts as the keyboard being shown. `showKeyboard` uses this to avoid
     * toggling an open keyboard shut.
     */
    private boolean isKeyboardShown() {
        View rootView = activity.getWindow().getDecorView();
        int softKeyboardHeight = 0;
        int rootViewHeight = rootView.getHeight();//屏幕高度
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.bottom;//键盘顶部距离屏幕顶部高度
        // Screen height minus the bottom of the visible frame minus the navigation bar. With a
        // 2000 px root view, a visible bottom of 1900 and a 100 px bar this gives 0, which counts
        // as hidden.
        softKeyboardHeight = rootViewHeight - visibleHeight - getNavigateBarHeight();
        if (softKeyboardHeight > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A dialog with four choices. Homepage opens the peer's card, the report choice posts through
     * `blockUser`, the blacklist choice asks for confirmation before `reportUser`, and cancel
     * dismisses the dialog.
     */
    private void showMoreDialog() {
        final DialogHelper dialog = new DialogHelper();

        View content = LayoutInflater.from(activity).inflate(R.layout.chat_more_dialog, null);
        TextView blacklist = (TextView) content.findViewById(R.id.tv_chat_more_dialog_blacklist);
        TextView homepage = (TextView) content.findViewById(R.id.tv_chat_more_dialog_homepage);
        TextView report = (TextView) content.findViewById(R.id.tv_chat_more_dialog_report);
        TextView cancel = (TextView) content.findViewById(R.id.tv_chat_more_dialog_cancel);

        report.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Posts the action-3 request built in `blockUser`.
                blockUser();
            }
        });

        blacklist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirmation dialog calls `reportUser` only when the user confirms.
                String dialogContent = activity.getString(R.string.block_user_alert);
                showConfirmDialog(dialogContent);
            }
        });
        homepage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens `CardActivity` with the peer's id under the key "id".
                Intent intent = new Intent();
                intent.setClass(activity, CardActivity.class);
                Bundle b = new Bundle();
                b.putInt("id", userId);
                intent.putExtras(b);
                activity.startActivity(intent);
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.showDialog(activity, content, 1.0F, Gravity.CENTER, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style);
    }

    /**
     * Sends state 7, which switches the overlay to its cancel look.
     */
    private void showCancelHint() {
        if (chatInputHandler != null) {
            chatInputHandler.onRecordState(7);
        }
    }

    /**
     * A negative answer does nothing; a positive one sends a report of type 1 for the current
     * peer.
     */
    private void showConfirmDialog(String message) {
        Utils.showCustomDialog(activity, getResources().getString(R.string.prompt), message, getResources().getString(com.dravanex.R.string.negative), getResources().getColor(com.dravanex.R.color.custom_dialog_negative), getResources().getString(com.dravanex.R.string.positive), getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
            @Override
            public void userAction(boolean isOk) {
                if (isOk) {
                    reportUser(userId, 1);
                }
            }
        }, true);
    }

    /**
     * Posts action 3 with the peer's uid, flag 0 and room id 0 to a signed URL. The response is
     * parsed into a map, and its "message" value is shown as a toast whatever it says.
     */
    private void blockUser() {
        RequestParams params = new RequestParams();
        params.putInt("action", 3);
        params.putInt("uid", userId);
        params.putInt("flag", 0);
        params.putInt("roomid", 0);
        String requesturl = BaseHttpRequest.buildSignedUrl("serv_interact_shall.php", 0);
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_HASH_MAP_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(requesturl, params, responseParser, activity);
        request.postText(new OnRequestFinishListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object obj) {
                HashMap<String, Object> result = (HashMap<String, Object>) obj;
                String message = (String) result.get("message");
                Utils.showToast(message);
            }
        });
    }

    /**
     * Both storage and microphone permissions are needed. If either is missing, the method
     * requests them and returns without recording. Granting them does not start a recording, so a
     * new press is needed.
     */
    private void startRecord(MotionEvent event) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest(activity);
        }

        if (PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            // This is the only place `touchStartY` is set, so a press that went down the
            // permission branch leaves the earlier value in place.
            touchStartY = event.getY();
            startVoiceRecord();
        } else {
            permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                }

                @Override
                public void onPermissionDenied(String permission) {
                    new PermissionDialogs(activity).showPermissionDeniedDialog(permission);
                }
            });
        }
    }

    /**
     * 从服务器端读取聊天历史
     */
    private void getMessageHistory() {
        // Asks the cloud for up to 20 messages with the peer that are older than `lastMessage`. A
        // null anchor asks for the newest page.
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setGetType(V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG);
        option.setUserID("" + userId);
        option.setCount(20);
        option.setLastMsg(lastMessage);
        ConversationManager.INSTANCE.loadHistoryMessages(option, new Function2<List<MsgParser>, Boolean, Unit>() {
            @Override
            public Unit invoke(List<MsgParser> messages, Boolean isFirstPage) {
                // A full page means more may exist. For example, 20 messages set `noMoreHistory`
                // to false, while 7 set it to true.
                if (messages != null && messages.size() > 0) {
                    if (messages.size() < 20) {
                        noMoreHistory = true;
                    } else {
                        noMoreHistory = false;
                    }
                    chatAdapter.prependMessages(messages);
                    // Only the first page loaded scrolls to the bottom; later pages are prepended
                    // and leave the scroll position to the adapter.
                    if (lastMessage == null) {
                        scrollToBottom();
                    }
                    // Element 0 of this page becomes the anchor for the next older request.
                    lastMessage = messages.get(0).getMessage();
                } else if(isFirstPage) {
                    noMoreHistory = true;
                }
                // Runs in every branch, so the pull-to-refresh spinner always stops.
                refreshLayout.finishRefresh();
                return null;
            }
        });
    }

    /**
     * Returns the real display height minus the usable height, or 0 when they match. For example,
     * a real height of 2340 and a usable height of 2210 give 130.
     */
    private int getNavigateBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        WindowManager windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * The clicked view is ignored; the request always uses the current user.
     */
    private void openKefu(View v) {
        CustomerServiceManager.getInstance().requestForCurrentUser(activity);
    }

    private void scrollToBottom() {
        chatList.scrollToPosition(messages.size() - 1);
    }

    /**
     * Receives the results of tasks sent through `sendRequest`. It always clears `isSending` and
     * hides the progress dialog, even when no result map came back.
     */
    private Handler resultHandler = new Handler() {
        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            isSending = false;
            int requestTYpe = msg.what;
            Utils.hideProgressDialog(activity);
            HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
            if (result != null) {
                // The status code is unboxed from the map, so the map has to hold an Integer under
                // this key.
                int statusCode = (Integer) result.get(ServerApi.statusCodeKey);
                String message = (String) result.get(ServerApi.messageKey);
                switch (requestTYpe) {
                    // Request type 10059 comes from `reportUser`. The default code shows the
                    // success string; any other code shows the server's message.
                    case 10059:
                        if (statusCode == ServerApi.defaultCodeA) {
                            Utils.showToastRes(R.string.block_user_success);
                        } else {
                            Utils.showToast(message);
                        }
                        break;
                    case 10068:
                        // For type 10068, only a code other than the default produces a toast.
                        if (statusCode != ServerApi.defaultCodeA) {
                            Utils.showToast(message);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Wraps the recorded file as an IM sound message and sends it like any other message.
     */
    private void sendVoice(String fileName, int duration) {
        sendImMessage(createVoiceMessage(fileName, duration));
    }

    /**
     * Starts the recorder. Its callbacks translate into the numbered states handled by the
     * listener installed in `initRecordingViews`, and they set the hold-to-talk button's label
     * back to its idle text.
     */
    private void startVoiceRecord() {
        RecordCallbacks.startRecording(new RecordCallbacks.RecordListener() {
            @Override
            public void onStarted() {
                if (chatInputHandler != null) {
                    chatInputHandler.onRecordState(1);
                }
                voiceInputButton.setText(activity.getString(R.string.release_end));
            }

            @Override
            public void onLevel(double level) {
                RecordListenerDefaults.onLevel(this, level);
            }

            @Override
            public void onFinished(String filePath) {
                // The duration is in milliseconds. Anything under 1000 is dropped with state 4;
                // for example, 850 ms is reported as too short, and 1000 ms is sent.
                int duration = RecordCallbacks.getDuration(filePath);
                voiceInputButton.setText(activity.getString(R.string.hold_say));
                if (duration < 1000) {
                    chatInputHandler.onRecordState(4);
                } else {
                    if (chatInputHandler != null) {
                        chatInputHandler.onRecordState(2);
                    }
                    sendVoice(filePath, duration);
                }
            }

            @Override
            public void onCancelled() {
                if (chatInputHandler != null) {
                    chatInputHandler.onRecordState(3);
                }
                voiceInputButton.setText(activity.getString(R.string.hold_say));
            }

            @Override
            public void onFailed(int reason, String message) {
                // These two reason codes show the microphone-busy message; every other reason
                // shows the general recording failure.
                if (reason == -100 || reason == -1002) {
                    Utils.showShortToast(activity.getString(R.string.chat_mic_is_being_used_cant_record));
                } else {
                    Utils.showShortToast(activity.getString(R.string.chat_record_audio_failed));
                }
                if (chatInputHandler != null) {
                    chatInputHandler.onRecordState(5);
                }
                voiceInputButton.setText(activity.getString(R.string.hold_say));
            }
        });


    }

    /**
     * Ends the recording through the cancel path, which leads to `onCancelled` and no message. A
     * release inside the cancel zone uses this.
     */
    private void finishRecord() {
        RecordCallbacks.cancelRecording();
    }

    /**
     * Ends the recording normally, which leads to `onFinished`, where the length check decides
     * whether to send.
     */
    private void stopRecordHold() {
        RecordCallbacks.stopRecording();
    }


    /**
     * With no network, this only shows a toast; the task is still submitted. The extras are tagged
     * with this class's simple name before `TaskManager` runs the task and reports to the given
     * handler.
     */
    public void sendRequest(TaskParams pm, Context context, Handler handler) {
        if (!Utils.isNetworkAvailable(context.getApplicationContext())) {
            String message = context.getResources().getString(R.string.no_connectivity_internet);
            Utils.showToast(message);
        }

        pm.getExtras().put("activityName", getClass().getSimpleName());
        FileLogger.logToConsole("activityName----->",
                getClass().getSimpleName());
        TaskManager.executeWithHandler(pm, context, handler);
    }

    public void initInputListeners() {

        voiceInputButton.setOnTouchListener(new OnTouchListener() {
            // Tracks whether the finger is currently in the cancel zone during one press.
            private boolean touchCancelled = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 判断手指的移动位置
                        if (event.getY() - touchStartY < -100) {
                            touchCancelled = true;
                            showCancelHint();
                        } else {
                            // State 6 is sent only when the finger comes back out of the cancel
                            // zone, not on every move below the threshold.
                            if (touchCancelled) {
                                cancelRecordingState();
                            }
                            touchCancelled = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // 触摸结束或者取消
                        if (touchCancelled) {
                            finishRecord();
                        } else {
                            stopRecordHold();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });
        initRecordingViews();
        chatList = (RecyclerView) findViewById(R.id.rvChat);
        refreshLayout = findViewById(R.id.msgSrl);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getMessageHistory();
            }
        });
        // Pull-down refresh is allowed until the history is known to be exhausted; load-more at
        // the bottom is never allowed.
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                return !noMoreHistory;
            }

            @Override
            public boolean canLoadMore(View content) {
                return false;
            }
        });
        chatList.setAdapter(chatAdapter);
        inputEdit = (EditText) findViewById(R.id.et_chat_context);
        // The edit box starts non-focusable, so the first tap reaches `ClickHandler`, which makes
        // it focusable and opens the keyboard.
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);
        inputEdit.setOnClickListener(clickHandler);
        sendButton = (Button) findViewById(R.id.btn_chat_send);
        sendButton.setOnClickListener(clickHandler);
        emojiButton = (ImageView) findViewById(R.id.iv_input_emoji);
        emojiButton.setOnClickListener(clickHandler);
        sendButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sends state 6, which restores the normal recording look after the cancel hint.
     */
    private void cancelRecordingState() {
        if (chatInputHandler != null) {
            chatInputHandler.onRecordState(6);
        }
    }

    /**
     * Converts milliseconds to whole seconds with rounding. For example, 1499 gives 1 and 1500
     * gives 2.
     */
    public static V2TIMMessage createVoiceMessage(String localPath, int duration) {
        return V2TIMManager.getMessageManager().createSoundMessage(localPath, Math.round(duration * 1f / 1000));
    }

    public void addMessage(MsgParser message, boolean isSelfSend) {
        // A message whose display text and content are both empty is dropped without touching the
        // list.
        if (TextUtils.isEmpty(message.getMsgShow())&&TextUtils.isEmpty(message.getMsgContent())) {
            return;
        }
        chatAdapter.addMessage(message);
        // Your own messages always scroll into view; incoming ones scroll only when the list was
        // already at the end.
        if (isSelfSend || isAtBottom()) {
            scrollToBottom();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Results reach the permission helper only if a voice press has already created it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Acts on a message carried under "MSG_INFO" in the menu item's intent extras. It returns
     * quietly if the intent, the extras or a `MsgParser` is missing.
     */
    @Override
    public void onContextItemSelected(MenuItem item) {
        final Intent data = item.getIntent();
        if (data == null) {
            return;
        }
        final Bundle args = data.getExtras();
        if (args == null) {
            return;
        }
        Serializable info = args.getSerializable("MSG_INFO");
        if (info instanceof MsgParser) {
            final MsgParser message = (MsgParser) info;
            switch (item.getItemId()) {
                // 复制
                case 0:
                    // Copies the raw content to the clipboard, and only when that content is not
                    // empty.
                    if (message != null && !TextUtils.isEmpty(message.getMsgContent())) {
                        ClipboardManager clipBoard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipBoard.setText(message.getMsgContent());
                    }
                    break;
                // 删除
                case 1:
                    // Removes the message from the IM conversation and from the list shown.
                    ConversationManager.INSTANCE.deleteMessage(message);
                    chatAdapter.removeMessage(message);
                    break;
                // 重发
                case 2:
                    // Deletes the old copy, then resends its display text as a new text message.
                    // Because `sendText` ignores blank text, a message with no display text is
                    // deleted and not resent.
                    ConversationManager.INSTANCE.deleteMessage(message);
                    chatAdapter.removeMessage(message);
                    sendText(message.getMsgShow());
                    break;

                // 保存图片
                case 3:
                    // Reads the extras again from the item's intent; when there is no "bitmap"
                    // string the room activity is given null.
                    final String imgPath = item.getIntent().getExtras().getString("bitmap");
                    activity.downloadAndSaveImage(imgPath);
                    break;
            }
        }
    }


    /**
     * True when the list cannot scroll any further down.
     */
    public boolean isAtBottom() {
        return !chatList.canScrollVertically(1);
    }

    /**
     * Saves the bitmap to the album as PNG at quality 100. The toast, showing either the saved
     * path or a failure message, is posted to the UI thread.
     */
    public void saveImage(final Bitmap bitmap) {
        File file = ImageUtils.save2Album(bitmap, "", Bitmap.CompressFormat.PNG, 100, false);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (file != null && file.exists()) {
                    Utils.showShortToast("图片已保存到：" + file.getAbsolutePath());
                } else {
                    Utils.showShortToast("图片保存失败");
                }
            }
        });
    }

    /**
     * Hides the keyboard and sets the window to ADJUST_NOTHING, so it no longer resizes.
     * `showKeyboard` later switches it back to ADJUST_RESIZE.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        inputEdit.clearFocus();
        if (activity instanceof Activity) {
            Window window = activity.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }
    }

    /**
     * Closes the emoji panel and shows a local parsed copy right away. On success, the adapter
     * swaps in the server's message; on error, the list is redrawn and a mapped error text is
     * shown.
     */
    public void sendImMessage(V2TIMMessage message) {
        emojiPanelHidden = true;
        emojiView.setVisibility(GONE);
        MsgParser chatMessage = MsgParser.Companion.parse(message);
        addMessage(chatMessage, true);
        ConversationManager.INSTANCE.sendImageMessage("" + userId, message, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                chatAdapter.replaceMessage(v2TIMMessage);
            }

            @Override
            public void onError(int i, String s) {
                chatAdapter.notifyDataSetChanged();
                Utils.showShortToast(ErrorMessages.getErrorMessage(i,s));
            }
        });
    }

    public void sendText(String message) {
        emojiPanelHidden = true;
        emojiView.setVisibility(GONE);
        // The emoji panel closes even for blank input. Null, empty or whitespace-only text, such
        // as "  ", returns here without sending.
        if (message == null || message.equals("") || message.matches("\\s*")) {
            return;
        }
        // Clears the input box before the send completes. The optimistic copy is added, then
        // replaced on success, just as in `sendImMessage`.
        inputEdit.setText("");
        V2TIMMessage m = V2TIMManager.getMessageManager().createTextMessage(message);
        MsgParser chatMessage = MsgParser.Companion.parse(m);
        addMessage(chatMessage, true);
        ConversationManager.INSTANCE.sendCustomStringMessage(1, "" + userId, m, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                chatAdapter.replaceMessage(v2TIMMessage);
            }

            @Override
            public void onError(int i, String s) {
                chatAdapter.notifyDataSetChanged();
                Utils.showShortToast(ErrorMessages.getErrorMessage(i, s));
            }
        });

        // Cleared once the send has been submitted, so the next send reads the edit box again.
        pendingText = "";
    }

    /**
     * 强制显示键盘
     */
    public void showKeyboard() {
        // Mode 0 means text input; the voice switch flips it between 0 and 1.
        inputMode = 0;
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputEdit.requestFocus();
        // The soft input is only toggled when it is not already shown, since a toggle would close
        // an open keyboard.
        if (!isKeyboardShown()) {
            inputMethodManager.toggleSoftInput(0, 0);
        }
        // After 180 ms, the bar switches to text mode and the window goes back to ADJUST_RESIZE.
        ThreadUtils.postOnUiThreadDelayed(new Runnable() {

            @Override
            public void run() {
                emojiView.setVisibility(GONE);
                voiceInputSwitch.setImageResource(R.drawable.action_audio_selector);
                voiceInputButton.setVisibility(GONE);
                inputEdit.setVisibility(VISIBLE);
                if (activity instanceof Activity) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                }
            }
        }, 180);
    }


    /**
     * Receives the numbered recording states listed where `initRecordingViews` installs its
     * handler.
     */
    public interface ChatInputHandler {
        void onRecordState(int state);
    }

    public void setChatInputHandler(ChatInputHandler handler) {
        chatInputHandler = handler;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering while attached is what lets `onIMEvent` receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // On detach, the view clears the chat target, stops receiving events, stops playback and
        // refreshes the chat badge count from the unread total.
        super.onDetachedFromWindow();
        ConversationManager.INSTANCE.setChatTarget("");
        EventBus.getDefault().unregister(this);
        AudioPlayer.getInstance().stop();
        NotificationNumber.getShareNotificationNum().setChatNum(ConversationManager.getUnreadCount2());
    }

    /**
     * This field initializer runs before the constructor body, so it is already set when
     * `initViews` runs from the constructor.
     */
    private boolean emojiPanelHidden = true;
    private class ClickHandler implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_chat_send: {
                    // Text held in `pendingText` takes priority over what is typed in the edit
                    // box.
                    String msg = !TextUtils.isEmpty(pendingText) ? pendingText : inputEdit.getText().toString();
                    sendText(msg);
                    break;
                }
                // 显示键盘
                case R.id.et_chat_context: {
                    // The first tap makes the edit box focusable; until then, taps arrive here as
                    // clicks.
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();

                    emojiPanelHidden = true;
                    emojiView.setVisibility(GONE);
                    giftContent.removeAllViews();
                    inputMethodManager.showSoftInput(inputEdit, 0);
                    // The scroll waits 180 ms, so it happens after the keyboard has started to
                    // open.
                    inputEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToBottom();
                        }
                    }, 180);
                    break;
                }
                case R.id.voice_input_switch: {
                    emojiView.setVisibility(GONE);
                    scrollToBottom();
                    // 语音输入状态
                    if (inputMode == 0) {
                        inputMode = 1;
                    } else {
                        inputMode = 0;
                    }
                    if (inputMode == 1) {
                        voiceInputButton.setVisibility(VISIBLE);
                        inputEdit.setVisibility(GONE);
                        voiceInputSwitch.setImageResource(R.drawable.chat_input_keyboard);
                        hideKeyboard();
                    } else {
                        voiceInputSwitch.setImageResource(R.drawable.action_audio_selector);
                        voiceInputButton.setVisibility(GONE);
                        inputEdit.setVisibility(VISIBLE);
                        showKeyboard();
                    }

                    break;
                }
                case R.id.tv_liveroom_record: {
                    showMoreDialog();
                    break;
                }
                case R.id.iv_input_emoji: {
                    // In voice mode, the bar switches to text first, and the panel toggle waits
                    // the same 180 ms as `showKeyboard`'s delayed step. In text mode, it runs at
                    // once.
                    int delay = 0;
                    if (inputMode != 0) {
                        inputMode = 0;
                        voiceInputSwitch.setImageResource(R.drawable.action_audio_selector);
                        voiceInputButton.setVisibility(GONE);
                        inputEdit.setVisibility(VISIBLE);
                        showKeyboard();
                        delay = 180;
                    }
                    inputEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            // Toggles the panel. Opening it also clears the gift area and scrolls
                            // to the end, while the keyboard is hidden in both cases.
                            if (emojiPanelHidden) {
                                emojiPanelHidden = false;
                                giftContent.removeAllViews();
                                scrollToBottom();
                                sendButton.setVisibility(View.VISIBLE);
                                inputEdit.setVisibility(View.VISIBLE);
                                emojiView.setVisibility(VISIBLE);
                            } else {
                                emojiPanelHidden = true;
                                emojiView.setVisibility(GONE);
                            }
                        }
                    }, delay);
                    break;
                }
                default:
                    break;
            }
        }
    }


    /**
     * Runs on the main thread. Type 1 adds an incoming message without forcing a scroll, type 5
     * updates one message in place, and type 8 redraws the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMEvent(ImEvent imEvent) {
        switch (imEvent.getType()) {
            case 1:
                addMessage(imEvent.getMessage(), false);
                //延迟到没有滑动时在消除未读
                chatList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ConversationManager m = ConversationManager.INSTANCE;
                        m.clearUnread(m.getConversationIdByUserId("" + userId));
                    }
                }, 200);
                break;

            case 5:
                isAtBottom();
                chatAdapter.updateMessage(imEvent.getMessage());
                break;

            case 8:
                chatAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 处理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (emojiView.isShown()) {
                emojiPanelHidden = true;
                emojiView.setVisibility(GONE);
            } else {
                setVisibility(GONE);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Copies the peer's details into the fields, marks the peer as the IM chat target, clears its
     * unread count, then builds the views from those fields.
     */
    public void setCurrentChatUserInfo(MessageUserInfo currentChatUserInfo) {
        userId = currentChatUserInfo.getFuid();
        avatarUrl = currentChatUserInfo.getAvatar();
        nickname = currentChatUserInfo.getNickname();
        gender = currentChatUserInfo.getGender();
        isOfficial = currentChatUserInfo.getIsOfficial();
        ConversationManager cm = ConversationManager.INSTANCE;
        cm.setChatTarget("" + userId);
        cm.clearUnread(cm.getConversationIdByUserId("" + userId));
        initViews();
    }

    /**
     * Cancels any running countdown, then ticks at once and then every 1000 ms on a fresh timer.
     */
    private void startCountDown() {
        stopCountDown();
        countDownTimer = new Timer();
        CountDownTask task = new CountDownTask();
        task.bindView(countDownText);
        countDownTimer.schedule(task, 0, 1000);
    }

    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Shows 30'' on the first tick and counts down to 0'' on the 31st tick. After that,
     * `remaining` is -1 and ticks change nothing. It holds the TextView only weakly.
     */
    static class CountDownTask extends TimerTask {
        int remaining = 30;
        WeakReference<TextView> viewRef;

        public void bindView(TextView view) {
            viewRef = new WeakReference<>(view);
        }

        private void tick() {
            if (remaining < 0) {
                return;
            }
            if (viewRef == null) {
                return;
            }
            if (viewRef.get() == null) {
                return;
            }
            viewRef.get().setText(remaining + "''");
            remaining--;
        }

        @Override
        public void run() {
            // The timer thread hands each tick to the UI thread, so the text update and the
            // decrement both happen there.
            ThreadUtils.runOnUiThread(this::tick);
        }
    }


    /**
     * Sends request type 10059 with the peer id and the report type; `resultHandler` shows the
     * outcome.
     */
    private void reportUser(int fuid, int type) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("fuid", fuid);
        params.put("type", type);
        TaskParams pm = new TaskParams(10059, params);
        sendRequest(pm, activity.getApplicationContext(), resultHandler);
    }
}
