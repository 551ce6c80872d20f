/*
 * Runs a one-to-one chat screen with a single friend whose id, name, gender and official flag
 * arrive as intent extras. onCreate reads those extras, registers for EventBus events, marks the
 * conversation as the open chat and clears its unread count, then calls init, loadMessages and
 * initListeners in that order. History is pulled from the cloud 20 messages at a time and
 * prepended to the list, with lastMessage as the paging anchor. Text and voice messages are added
 * to the list first and then sent through ConversationManager, whose callbacks mark failures or
 * swap in the sent copy. Voice recording follows touches on a hold-to-talk button, while block and
 * report results come back through refresh.
 */
package com.alsania.ui.notificationbox;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import app.adapter.ChatMessageAdapter2;
import app.chat.ConversationManager;
import app.chat.ErrorMessages;
import app.chat.ImEvent;

import app.response.ServerApi;
import media.AudioPlayer;
import media.RecordCallbacks;
import media.RecordingHelper;

import com.drameren.ui.R;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.bean.MsgParser;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.view.EmojiView;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.tencent.imsdk.base.ThreadUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import app.emoji.BitmapEmojiBuilder;

import kotlin.jvm.functions.Function2;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.refresh.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import io.reactivex.rxjava3.functions.Consumer;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import kotlin.Unit;

import permission.PermissionCallback;
import permission.PermissionDialogs;
import permission.PermissionRequest;
import permission.PermissionUtils;

import schedulers.SchedulerProvider;

import app.account.CustomerServiceManager;

import sheet.DataLoadListener;

import app.request.TaskManager;
import app.request.TaskParams;

import app.common.ConfirmCallback;
import app.common.AppPrefs;
import app.common.LocationData;
import app.common.LocationHelper;

/**
 * Chat activity for a single peer; the lint suppression covers showMoreDialog, which inflates its
 * dialog layout with a null parent.
 */
@SuppressLint("InflateParams")
public class ChatNewActivity extends BaseActivity{
    private View coverView;
    private RelativeLayout giftLayout;
    private RecyclerView chatList;
    private SmartRefreshLayout refreshLayout;
    private EditText inputEdit;
     private Button sendButton;
     private ImageView emojiButton;
     private TextView countDownText;
     private EmojiView emojiView;
     private ChatMessageAdapter2 chatAdapter;
     private LoginResultInfo loginInfo;
     /**
      * Holds this activity so anonymous callbacks can pass it as a context, for example to Glide,
      * to the report request and for the clipboard lookup.
      */
     private ChatNewActivity self;
    private LinearLayout actionLayout;
    private RelativeLayout serviceLayout;
    private InputMethodManager inputMethodManager;
    private ChatClickListener clickListener;
    /**
     * 0 means text input with the keyboard and 1 means the hold-to-talk button. The voice switch
     * toggles it, and the emoji button and showKeyboardInput set it back to 0.
     */
    private int inputMode;
    private ImageView voiceSwitchView;
    protected Button voiceInputButton;
    private TextView titleView;
    private ImageView backButton;
    private ImageView clearRecordButton;
    /**
     * The peer's numeric id from the "fuid" extra. It is turned into a string wherever the IM
     * layer needs a user or conversation id.
     */
    private int friendUid = 0;
    private int myUserId;
    private String friendAvatar = "";
    private String friendNickname = "";
    private String myAvatar;
    private int pendingCount = 0;
    private int friendGender = 2;
    /**
     * Set when a history page returns fewer than 20 messages, or an empty completed page.
     * canRefresh reads it to turn off pull-to-refresh once history runs out.
     */
    private boolean noMoreMessages;
    private AnimationDrawable volumeAnimation;
    /**
     * The oldest message loaded so far, used as the anchor for the next older page. While it is
     * null, the next load is the first page.
     */
    private V2TIMMessage lastMessage;
    String typePayload = "{\"type\":4,\"_seq\":\"0\"}";
    /**
     * Handed to the adapter at construction; scrollToBottom takes its last index from this list's
     * size.
     */
    private List<MsgParser> messages = new ArrayList<>();
    /**
     * When non-empty, the send button sends this text instead of the edit box contents.
     * sendTextMessage resets it to empty after each send.
     */
    String inputDraft = "";
    private PermissionRequest permissionRequester;
    private PermissionRequest locationPermissionRequester;
    /**
     * Y position of the touch that started a recording. Move events compare against it to detect a
     * slide up to cancel.
     */
    private float touchStartY;
    private VoiceRecordListener recordListener;
    protected View voiceRecordingView;
    protected ImageView recordingIcon;
    protected TextView recordingTips;
    private String autoSendText;

    /**
     * The "isOfficial" extra. The value "1" hides the text input bar and the more button and shows
     * the service panel instead.
     */
    private String isOfficial;


    /**
     * Switches the recording overlay back to the normal send hint after the finger returns from
     * the cancel zone. Does nothing before a listener is set.
     */
    private void resetRecordingHint()
    {
        if (recordListener != null)
            recordListener.onRecordState(VoiceRecordListener.STATE_SHOW_SEND_HINT);
    }
    /**
     * Shows a confirm dialog with the given text. Its callback queues a block request of type 1
     * for the current peer, and the outcome comes back in refresh under task 10059.
     */
    private void showBlockDialog(String content) {
        Utils.showDialog(this, getString(R.string.prompt), content, null, 0, getString(com.dravanex.R.string.positive), getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
            @Override
            public void userAction(boolean positive) {
                blockUser(friendUid, 1);
            }
        }, true);
    }

    /**
     * Asks for the 20 cloud messages older than lastMessage; with a null anchor this is the newest
     * page.
     */
    private void loadMessages()
    {
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setGetType(V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG);
        option.setUserID(""+friendUid);
        option.setCount(20);
        option.setLastMsg(lastMessage);

        ConversationManager.INSTANCE.loadHistoryMessages(option, new Function2<List<MsgParser>, Boolean, Unit>() {
            @Override
            public Unit invoke(List<MsgParser> parsers, Boolean complete) {
                // A full page of 20 keeps paging enabled, while a short page, say 7, marks the
                // start of history as reached.
                if (parsers != null && parsers.size() > 0) {
                    if (parsers.size() < 20) {
                        noMoreMessages = true;
                    } else {
                        noMoreMessages = false;
                    }

                    // Older messages go in front of those already shown, so the visible order
                    // stays chronological.
                    chatAdapter.prependMessages(parsers);

                    // Only the first page jumps to the bottom. Later pages keep the reader's
                    // position while older items are inserted above.
                    if (lastMessage == null) {
                        scrollToBottom();
                    }
                    // The first element of the returned page becomes the anchor, so the next pull
                    // asks for messages before it.
                    lastMessage = parsers.get(0).getMessage();
                } else if (complete) {
                    noMoreMessages = true;
                }
                // Runs on every outcome so the pull-to-refresh spinner never stays open.
                refreshLayout.finishRefresh();
                return null;
            }
        });
    }

    /**
     * 获取底部导航栏的高度
     */
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);
        // The usable height must be read before getRealMetrics overwrites the same metrics object.
        int useHeight = metrics.heightPixels;
        manager.getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > useHeight) {
            return realHeight - useHeight;
        } else {
            return 0;
        }
    }

    /**
     * Must run after init, because it uses voiceInputButton and refreshLayout, which init looks
     * up.
     */
    private void initListeners()
    {
        voiceInputButton.setOnTouchListener(new View.OnTouchListener() {
            // Set once the finger slides far enough up, and kept across later moves, so that the
            // release event can choose between cancel and send.
            private boolean cancelled = false;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Recording begins only if the needed permissions are already granted.
                        // startVoiceRecord also records touchStartY for the move checks.
                        startVoiceRecord(event);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (cancelled) {
                            cancelVoiceRecord();
                        } else
                            stopVoiceRecord();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float motionY = event.getY();
                        // For example, starting at Y 500 and moving to 390 gives -110, which is
                        // below -100 and switches to cancel mode. Y is measured relative to the
                        // button.
                        if (motionY - touchStartY < -100) {
                            cancelled = true;
                            showCancelSendHint();
                            // Returns before the flag reset at the end of this case, so cancel
                            // mode sticks while the finger stays high.
                            return false;
                        }

                        // The finger has moved back below the threshold after being in cancel
                        // mode, so the overlay returns to the send hint.
                        if (cancelled) {
                            resetRecordingHint();
                        }

                        cancelled = false;
                        break;
                }
                // Every branch returns false, so this listener never consumes the touch.
                return false;
            }
        });

        // Binds the recording overlay and installs the state listener before any recording can
        // report a state.
        initVoiceViews();

        refreshLayout.setOnRefreshListener(new DataLoadListener() {
            @Override
            public void onDataLoaded(RefreshLayout refreshLayout) {
                loadMessages();
            }
        });
        // Pull-to-refresh is allowed only until history runs out. Load-more at the bottom is
        // always off, because new items arrive through sends and IM events.
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View view) {
                return !noMoreMessages ;
            }

            @Override
            public boolean canLoadMore(View view) {
                return false;
            }
        });
    }

    /**
     * Finds the overlay views and registers a VoiceRecordListener that maps each recording state
     * code to an overlay update.
     */
    private void initVoiceViews()
    {
        voiceRecordingView = findViewById(R.id.voice_recording_view);
        recordingIcon = findViewById(R.id.recording_icon);
        recordingTips = findViewById(R.id.recording_tips);
        countDownText = findViewById(R.id.voice_count_down_tv);
        setRecordListener(new VoiceRecordListener() {
            private void showCancelHint()
            {
                // Posting through inputEdit puts the view changes on the main thread, even when a
                // state arrives from a recorder callback.
                inputEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        recordingIcon.setImageResource(R.drawable.ic_volume_dialog_cancel);
                        recordingTips.setText(getString(R.string.up_cancle_send));
                    }
                });
            }

            private void showSendHint()
            {
                inputEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        recordingIcon.setImageResource(R.drawable.recording_volume);
                        // The drawable is cast to AnimationDrawable and kept in volumeAnimation so
                        // that the hide and failure paths can stop it later.
                        volumeAnimation = (AnimationDrawable) recordingIcon.getDrawable();
                        volumeAnimation.start();
                        recordingTips.setTextColor(Color.WHITE);
                        recordingTips.setText(getString(R.string.down_cancle_send));
                    }
                });
            }

            private void hideRecordingView()
            {
                // The countdown timer is cancelled right away on the calling thread, and only the
                // view changes are posted.
                stopRecordingTimer();
                inputEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != volumeAnimation)
                            volumeAnimation.stop();
                        voiceRecordingView.setVisibility(View.GONE);
                    }
                });
            }

            private void showRecordingState()
            {
                inputEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stops any voice message that is playing before the recording overlay
                        // appears.
                        AudioPlayer.getInstance().stop();
                        voiceRecordingView.setVisibility(View.VISIBLE);
                        recordingIcon.setImageResource(R.drawable.recording_volume);
                        volumeAnimation = (AnimationDrawable) recordingIcon.getDrawable();
                        volumeAnimation.start();
                        recordingTips.setTextColor(Color.WHITE);
                        recordingTips.setText(getString(R.string.down_cancle_send));
                    }
                });
            }

            // Stops the countdown and shows the failure icon, with a too-short message for
            // STATE_RECORD_TOO_SHORT and a general failure message otherwise. The overlay stays up
            // for 500 ms so the message can be read.
            private void showFailedState(int state)
            {
                stopRecordingTimer();
                inputEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != volumeAnimation)
                            volumeAnimation.stop();
                        recordingIcon.setImageResource(R.drawable.ic_volume_dialog_length_short);
                        recordingTips.setTextColor(Color.WHITE);

                        if (state == STATE_RECORD_TOO_SHORT)
                            recordingTips.setText(getString(R.string.say_time_short));
                        else
                            recordingTips.setText(getString(R.string.record_fail));
                    }
                });
                inputEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        voiceRecordingView.setVisibility(View.GONE);
                    }
                }, 500);
            }

            @Override
            public void onRecordState(int state) {
                switch (state)
                {
                    case STATE_START_RECORD:
                        showRecordingState();
                        startRecordingTimer();
                        break;
                    case STATE_STOP_RECORD:
                        hideRecordingView();
                        break;
                    case STATE_CANCEL_RECORD:
                        hideRecordingView();
                        break;
                    case STATE_RECORD_FAILED:
                        showFailedState(STATE_RECORD_FAILED);
                        break;
                    case STATE_RECORD_TOO_SHORT:
                        showFailedState(STATE_RECORD_TOO_SHORT);
                        break;
                    case STATE_SHOW_SEND_HINT:
                        showSendHint();
                        break;
                    case STATE_SHOW_CANCEL_HINT:
                        showCancelHint();
                        break;
                }
            }
        });
    }

    /**
     * Takes the decor view height, subtracts the bottom of the visible frame and the navigation
     * bar height. For example, 2400 - 1500 - 126 = 774 means the keyboard is up, while 2400 - 2274
     * - 126 = 0 means it is not.
     */
    private boolean isKeyboardShown() {
        View rootView = getWindow().getDecorView();
        int visibleHeight = rootView.getHeight();
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int bottomNavigationHeight = getNavigationBarHeight();
        int heightDiff = visibleHeight - rect.bottom - bottomNavigationHeight;
        // Only a positive difference is reported as shown.
        return heightDiff > 0;
    }

    /**
     * 设置定位地址状态的回调
     */
    private static void onStatusResult(BaseHttpRequest request, Object result) {
        JSONObject jsonResult = (JSONObject) result;
        if (jsonResult.optInt("statuscode") == 0) {
            AppPrefs.setLocationInfoDeleted(false);
        }
    }

    /**
     * Builds the more-actions dialog with block, report, homepage and cancel entries; only the
     * cancel entry dismisses it directly.
     */
    private void showMoreDialog()
    {
        final DialogHelper dialog = new DialogHelper();
        View v = (LayoutInflater.from(ChatNewActivity.this)).inflate(R.layout.chat_more_dialog,null);
        TextView blackList= (TextView) v.findViewById(R.id.tv_chat_more_dialog_blacklist);
        blackList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBlockDialog(getString(R.string.block_user_alert));
            }
        });
        TextView report =(TextView)v.findViewById(R.id.tv_chat_more_dialog_report);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportUser();
            }
        });
        TextView homepage=(TextView)v. findViewById(R.id.tv_chat_more_dialog_homepage);
        homepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the peer's profile card, passing the peer id under the "id" key.
                Intent intent =new Intent();
                intent.setClass(ChatNewActivity.this,CardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id",friendUid);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        TextView cancelDialog=(TextView)v. findViewById(R.id.tv_chat_more_dialog_cancel);
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Shows the dialog centered with wrap-content size, a width factor of 1 and the
        // scale-in-and-out animation style.
        dialog.showDialog(this,v,1f, Gravity.CENTER,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style);
    }

    /**
     * Switches the overlay to the release-to-cancel hint while the finger is above the cancel
     * threshold.
     */
    private void showCancelSendHint()
    {
        if (recordListener != null) {
            recordListener.onRecordState(VoiceRecordListener.STATE_SHOW_CANCEL_HINT);
        }
    }

    /**
     * One click handler shared by the input box, emoji, back, more, voice switch and send views,
     * which picks its action by view id.
     */
    private class ChatClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // init leaves the box non-focusable, so the first tap makes it focusable, closes the
            // emoji, gift and cover panels and opens the keyboard. The scroll waits 180 ms for the
            // keyboard to resize the window.
            if (id == R.id.et_chat_context) {
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                inputEdit.requestFocus();
                emojiView.setVisibility(View.GONE);
                giftLayout.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);
                inputMethodManager.showSoftInput(inputEdit, 0);
                inputEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom();
                    }
                }, 180);

            } else if (id == R.id.iv_input_emoji) {
                // In voice mode, the view first switches back to text and the panel toggle waits
                // 180 ms. In text mode the delay is 0, so the toggle runs on the next message loop
                // pass.
                int duration = 0;
                if (inputMode != 0) {
                    duration = 180;
                    inputMode = 0;
                    voiceSwitchView.setImageResource(R.drawable.action_audio_selector);
                    voiceInputButton.setVisibility(View.GONE);
                    inputEdit.setVisibility(View.VISIBLE);
                    showKeyboardInput();
                }

                inputEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        giftLayout.setVisibility(View.GONE);
                        scrollToBottom();
                        inputEdit.setVisibility(View.VISIBLE);
                        coverView.setVisibility(View.GONE);
                        // Hides the keyboard before showing the emoji panel, so the two do not
                        // cover the screen together.
                        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        if (emojiView.isShown()) {
                            emojiView.setVisibility(View.GONE);
                        } else {
                            emojiView.setVisibility(View.VISIBLE);
                        }
                    }
                }, duration);
            } else if (id == R.id.iv_history_back) {
                finish();
            } else if (id == R.id.tv_clear_record) {
                showMoreDialog();
            }  else if (id == R.id.voice_input_switch) {
                emojiView.setVisibility(View.GONE);
                scrollToBottom();
                // Toggles between text mode (0) and voice mode (1); the branch below then updates
                // the views to match the new mode.
                if (inputMode == 0)
                    inputMode = 1;
                else
                    inputMode = 0;

                if (inputMode == 1) {
                    voiceInputButton.setVisibility(View.VISIBLE);
                    inputEdit.setVisibility(View.GONE);
                    voiceSwitchView.setImageResource(R.drawable.chat_input_keyboard);
                    hideKeyboard();
                } else {
                    voiceSwitchView.setImageResource(R.drawable.action_audio_selector);
                    voiceInputButton.setVisibility(View.GONE);
                    inputEdit.setVisibility(View.VISIBLE);
                    showKeyboardInput();
                }
            } else if (id == R.id.btn_chat_send) {
                // A pending draft takes priority over the edit box text; the box is read only when
                // the draft is empty.
                String pendingText = inputDraft;
                if (!TextUtils.isEmpty(pendingText)) {
                } else {
                    pendingText = inputEdit.getText().toString();
                }

                sendTextMessage(pendingText);
            }
        }
    }

    /**
     * Posts a report for the peer, with action 3 and zero flag and room, to a signed endpoint. The
     * server's "message" field is shown to the user.
     */
    private void reportUser()
    {
        final RequestParams params = new RequestParams();
        params.putInt("action", 3);
        params.putInt("uid", friendUid);
        params.putInt("flag", 0);
        params.putInt("roomid", 0);
        String requestURL = BaseHttpRequest.buildSignedUrl("serv_interact_shall.php", 0);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_HASH_MAP_TYPE);
        BaseHttpRequest httpRequest = new BaseHttpRequest(requestURL, params, parser, self);
        httpRequest.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest currentRequest, Object result) {
                // The cast to HashMap depends on the hash-map parser type chosen above.
                String message = (String) ((HashMap) result).get("message");
                Utils.showMessage(message);
            }
        });
    }

    /**
     * Sends the cached coordinates only when at least one of them is above zero. onStatusResult
     * handles the reply.
     */
    private void uploadLocation()
    {
        if (LocationData.latitude > 0.0 || LocationData.longitude > 0.0) {
            RequestParams params = new RequestParams();
            params.putInt("uid", loginInfo.getUserId());
            params.putDouble("latitude", LocationData.latitude);
            params.putDouble("longitude", LocationData.longitude);
            String requestURL = BaseHttpRequest.buildSignedUrl(ServerApi.addLocationUrl, 1);
            ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
            new BaseHttpRequest(requestURL, params, parser, this).postText((request, result) -> onStatusResult(request, result));
        }
    }

    /**
     * Hides the soft keyboard, clears focus and sets the window to ADJUST_NOTHING.
     * showKeyboardInput later restores ADJUST_RESIZE.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        inputEdit.clearFocus();
        final Window window = getWindow();
        if(window != null){
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    /**
     * Opens customer service for the logged-in user. The clicked view is not used.
     */
    private void openPanel(View v)
    {
        CustomerServiceManager.getInstance().requestForCurrentUser(this);
    }

    /**
     * 判断聊天信息列表是否已滚动到底部
     */
    public boolean isAtBottom() {
        return !chatList.canScrollVertically(1);
    }

    /**
     * Creates the location permission requester on first use. Once access is granted, it sets up
     * the location helper with the application context and uploads the position.
     */
    public void requestLocationPermission()
    {
        if (locationPermissionRequester == null)
        {
            locationPermissionRequester = new PermissionRequest(this);
        }

        locationPermissionRequester.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                LocationHelper.getInstance(ShowSelfApp.getAppContext());
                uploadLocation();
            }

            @Override
            public void onPermissionDenied(String permission) {
                new PermissionDialogs(ChatNewActivity.this).showPermissionDeniedDialog(permission);
            }
        });
    }


    public void setRecordListener(VoiceRecordListener listener)
    {
        recordListener = listener;
    }

    /**
     * Needs a storage or media permission that depends on the API level (READ_MEDIA_IMAGES from
     * API 33, WRITE_EXTERNAL_STORAGE before that) plus RECORD_AUDIO. With both granted, recording
     * starts at once.
     */
    private void startVoiceRecord(MotionEvent event)
    {
        if (permissionRequester == null)
        {
            permissionRequester = new PermissionRequest(this);
        }

        String externalStorageReadPermission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            externalStorageReadPermission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            externalStorageReadPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        if (PermissionUtils.hasPermission(this, externalStorageReadPermission) && PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            touchStartY = event.getY();
            beginVoiceRecord();
        } else {
            // Asks for the missing permissions. The grant callback starts nothing, so recording
            // begins only on a later press once both are held.
            permissionRequester.requestPermissions(new String[]{externalStorageReadPermission, Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                @Override
                public void onPermissionGranted() {

                }

                @Override
                public void onPermissionDenied(String permission) {
                    PermissionDialogs dialogs = new PermissionDialogs(ChatNewActivity.this);
                    dialogs.showPermissionDeniedDialog(permission);
                }
            });
        }
    }

    private void stopVoiceRecord()
    {
        RecordCallbacks.stopRecording();
    }

    /**
     * Asks for the storage or media permission for the current API level. Once it is granted, the
     * image at the URL is saved to the album.
     */
    private void saveImage(String url)
    {
        if (permissionRequester == null)
        {
            permissionRequester = new PermissionRequest(this);
        }

        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        }
        permissionRequester.requestPermissions(new String[]{permission}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Observable.create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                        // The blocking get() is acceptable here because subscribeOn moves this
                        // work to the io scheduler.
                        File file = Glide.with(self)
                                .download(url)
                                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .get();
                        emitter.onNext(file);
                        emitter.onComplete();
                    }
                })
                        .observeOn(SchedulerProvider.mainThread())
                        .subscribeOn(SchedulerProvider.io())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) throws Exception {
                                FileInputStream in = new FileInputStream(file.getAbsolutePath());

                                Bitmap bitmap = BitmapFactory.decodeStream(in);
                                // Saves the decoded bitmap as a PNG at quality 100 to the album
                                // and shows the saved path, or a failure toast when no file
                                // results.
                                final File imageFile = ImageUtils.save2Album(bitmap, "", Bitmap.CompressFormat.PNG, 100, false);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(imageFile != null && imageFile.exists()){
                                            Utils.showToast("图片已保存到："+imageFile.getAbsolutePath());
                                        }else{
                                            Utils.showToast("图片保存失败");
                                        }
                                    }
                                });

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Any error from the download stream ends in the same failure
                                // toast.
                                Utils.showToast("图片保存失败");
                            }
                        });
            }

            @Override
            public void onPermissionDenied(String permission) {
                PermissionDialogs dialogs = new PermissionDialogs(ChatNewActivity.this);
                dialogs.showPermissionDeniedDialog(permission);
            }
        });
    }

    /**
     * Queues task 10059 with the target id under "fuid" and the block state under "type". The
     * response is handled in refresh.
     */
    private void blockUser(int targetUserId, int blockState) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", targetUserId);
        params.put("type", blockState);
        TaskParams taskParams = new TaskParams(10059, params);
        addTask(taskParams, getApplicationContext());
    }

    /**
     * The running countdown timer, or null when no countdown is active.
     */
    private Timer recordingTimer;

    /**
     * Cancels any earlier countdown, then schedules a fresh task at once and every 1000 ms, so the
     * label reads 30'', then 29'', and so on.
     */
    private void startRecordingTimer()
    {
        stopRecordingTimer();

        recordingTimer = new Timer();
        CountdownTask task = new CountdownTask();
        task.bindView(countDownText);
        recordingTimer.schedule(task, 0, 1000);
    }

    private void stopRecordingTimer()
    {
        if (recordingTimer != null) {
            recordingTimer.cancel();
            recordingTimer = null;
        }
    }

    /**
     * Counts down from 30 seconds on the recording overlay. The weak reference keeps the timer
     * thread from holding on to the TextView.
     */
    static class CountdownTask extends TimerTask {
        int secondsLeft = 30;

        WeakReference<TextView> hintView;

        /**
         * Shows the current value and then decrements it. After showing 0 the value becomes -1 and
         * further ticks do nothing, so 31 ticks show 30 down to 0. The count pauses if the view
         * has been collected.
         */
        private void tick()
        {
            if (secondsLeft < 0)
                return;

            if (hintView != null && hintView.get() != null)
            {
                TextView view = hintView.get();
                view.setText(secondsLeft + "\'\'");
                secondsLeft -= 1;
            }
        }

        public void bindView(TextView view)
        {
            hintView = new WeakReference<>(view);
        }

        @Override
        public void run() {
            // TimerTask.run runs on the timer thread, so the label update is sent to the UI
            // thread.
            ThreadUtils.runOnUiThread(()-> {
                tick();
            });
        }
    }

    /**
     * Builds the recorder callback, which turns recorder events into VoiceRecordListener states
     * and switches the button label between hold and release text.
     */
    private void beginVoiceRecord()
    {
        RecordCallbacks.RecordListener listener = new RecordCallbacks.RecordListener() {
            @Override
            public void onCancelled() {
                if (recordListener != null) {
                    recordListener.onRecordState(VoiceRecordListener.STATE_CANCEL_RECORD);
                }

                voiceInputButton.setText(getString(R.string.hold_say));
            }

            @Override
            public void onFinished(String filePath) {
                // Recordings under 1000 ms, for example 850 ms, are reported as too short and are
                // not sent.
                int duration = RecordCallbacks.getDuration(filePath);
                voiceInputButton.setText(getString(R.string.hold_say));
                // 录音时间太短
                if (duration < 1000) {
                    // notify UI failed
                    recordListener.onRecordState(VoiceRecordListener.STATE_RECORD_TOO_SHORT);
                } else {
                    if (recordListener != null) {
                        recordListener.onRecordState(VoiceRecordListener.STATE_STOP_RECORD);
                    }

                    sendVoiceMessage(filePath, duration);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // Two specific error codes get the microphone-busy message; every other code gets
                // the general recording failure message.
                if (code == -100 || code == -1002) {
                    Utils.showToast(getString(R.string.chat_mic_is_being_used_cant_record));
                } else {
                    Utils.showToast(getString(R.string.chat_record_audio_failed));
                }

                if (recordListener != null) {
                    recordListener.onRecordState(VoiceRecordListener.STATE_RECORD_FAILED);
                }

                voiceInputButton.setText(getString(R.string.hold_say));
            }

            @Override
            public void onStarted() {
                if (recordListener != null) {
                    recordListener.onRecordState(VoiceRecordListener.STATE_START_RECORD);
                }

                voiceInputButton.setText(getString(R.string.release_end));
            }

            @Override
            public void onLevel(double level) {
                RecordingHelper.notifyLevel(this, level);
            }
        };

        RecordCallbacks.startRecording(listener);
    }

    private void cancelVoiceRecord()
    {
        RecordCallbacks.cancelRecording();
    }

    private void sendVoiceMessage(String filePath, int duration)
    {
        // Wraps the recorded file in a sound message and sends it through the shared send path.
        V2TIMMessage message = buildSoundMessage(filePath, duration);

        sendMessageObject(message);
    }

    /**
     * Converts milliseconds to whole seconds with rounding: 1499 gives 1 and 1500 gives 2. Since
     * clips under 1000 ms are rejected earlier, the result is at least 1.
     */
    static public V2TIMMessage buildSoundMessage(String audioFile, int duration) {
        V2TIMMessage msg = V2TIMManager.getMessageManager().createSoundMessage(audioFile, Math.round(duration * 1.0f / 1000));
        return msg;
    }

    /**
     * Binds the views and sets their initial state. It must run after onCreate has set
     * friendNickname, isOfficial and clickListener, because it uses all three.
     */
    @Override
    public void init() {
         chatList = (RecyclerView)findViewById(R.id.rvChat);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.msgSrl);
         giftLayout = (RelativeLayout)findViewById(R.id.rl_gift);
        giftLayout.setVisibility(View.GONE);
         coverView = findViewById(R.id.view_cover);
        coverView.setVisibility(View.GONE);
         titleView = (TextView)findViewById(R.id.tv_chat_title);
        actionLayout = (LinearLayout)findViewById(R.id.ll_edit);
        serviceLayout = (RelativeLayout)findViewById(R.id.rl_kefu);

        voiceSwitchView = findViewById(R.id.voice_input_switch);
        // The voice switch is shown only when the app-wide voice message setting is on.
        voiceSwitchView.setVisibility(ShowSelfApp.getInstance().voiceMessagesEnabled ? View.VISIBLE: View.GONE);
        voiceSwitchView.setOnClickListener(clickListener);
        voiceInputButton = findViewById(R.id.chat_voice_input);

        titleView.setText(friendNickname);
        // Official accounts get the service panel instead of the input bar, and the more button is
        // hidden for them further down.
        if("1".equals(isOfficial)){
            actionLayout.setVisibility(View.GONE);
            serviceLayout.setVisibility(View.VISIBLE);
        }else{
            actionLayout.setVisibility(View.VISIBLE);
            serviceLayout.setVisibility(View.GONE);
        }
        serviceLayout.setOnClickListener(v ->openPanel(v));
        chatAdapter = new ChatMessageAdapter2(this, R.layout.chat_lv_item, messages);
         backButton = (ImageView)findViewById(R.id.iv_history_back);
         clearRecordButton = (ImageView)findViewById(R.id.tv_clear_record);
        backButton.setOnClickListener(clickListener);
        clearRecordButton.setVisibility("1".equals(isOfficial) ? View.GONE : View.VISIBLE);
        clearRecordButton.setOnClickListener(clickListener);
        titleView.setSelected(true);

        chatList.setAdapter(chatAdapter);
         emojiButton = (ImageView)findViewById(R.id.iv_input_emoji);
        emojiButton.setOnClickListener(clickListener);
         inputEdit = (EditText)findViewById(R.id.et_chat_context);
        // The edit box starts non-focusable so the keyboard does not open with the screen. A tap
        // on it calls the click handler, which enables focus.
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);
        inputEdit.setOnClickListener(clickListener);
         sendButton = (Button)findViewById(R.id.btn_chat_send);
        sendButton.setOnClickListener(clickListener);
        sendButton.setVisibility(View.VISIBLE);
         emojiView = (EmojiView)findViewById(R.id.emoji_view);
        emojiView.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener() {
            @Override
            public void onClick(String text) {
                // Turns emoji codes into a spannable and appends it at the end of the text, not at
                // the cursor.
                inputEdit.append(BitmapEmojiBuilder.toSpannable(text));
            }
        });
        emojiView.setVisibility(View.GONE);
    }

    /**
     * Skips messages whose display text and content are both empty. It scrolls when asked, or when
     * the list was already at the bottom, so someone reading older history is not pulled down.
     */
    public void appendMessage(MsgParser msg, boolean scroll)
    {
        if (TextUtils.isEmpty(msg.getMsgShow()) && TextUtils.isEmpty(msg.getMsgContent()))
            return;

        chatAdapter.addMessage(msg);

        if (scroll || isAtBottom())
            scrollToBottom();
    }

    /**
     * Shows the message in the list before sending. On error it stores the error description as
     * local data and redraws the list; on success the adapter refreshes the entry with the message
     * the callback returns.
     */
    public void sendMessageObject(final V2TIMMessage message)
    {
        emojiView.setVisibility(View.GONE);

        MsgParser parser = MsgParser.Companion.parse(message);
        appendMessage(parser,true);

        ConversationManager.INSTANCE.sendImageMessage("" + friendUid, message, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int code, String desc) {
                message.setLocalCustomData(desc);
                chatAdapter.notifyDataSetChanged();

                Utils.showToast(ErrorMessages.getErrorMessage(code, desc));
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                chatAdapter.refreshMessage(v2TIMMessage);
            }
        });
    }

    /**
     * Returns without sending for null, empty or whitespace-only text; "\\s*" must match the whole
     * string, so "   " is rejected. In that case the input box is left as it was.
     */
    public void sendTextMessage(String content)
    {
        emojiView.setVisibility(View.GONE);

        if (content == null || content.equals("") || content.matches("\\s*"))
        {
            return;
        }

        // The box is cleared before sending, so the text is not lost from view even if sending
        // takes time.
        inputEdit.setText("");
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(content);

        MsgParser parser = MsgParser.Companion.parse(message);
        appendMessage(parser,true);

        ConversationManager.INSTANCE.sendCustomStringMessage(1, "" + friendUid, message, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int code, String desc) {
                message.setLocalCustomData(desc);
                chatAdapter.notifyDataSetChanged();

                Utils.showToast(ErrorMessages.getErrorMessage(code, desc));
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                chatAdapter.refreshMessage(v2TIMMessage);
            }
        });

        // The draft is cleared once the send has been started, whatever its outcome.
        inputDraft = "";
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final Intent itemIntent = item.getIntent();
        if (itemIntent == null) {
            return true;
        }
        final Bundle extras = itemIntent.getExtras();
        if (extras == null) {
            return true;
        }

        Serializable serial = extras.getSerializable("MSG_INFO");
        if (serial instanceof MsgParser)
        {
            MsgParser message = (MsgParser) serial;
            switch (item.getItemId()) {
                case 0:
                    if (message != null && !TextUtils.isEmpty(message.getMsgContent())) {
                        // 处理复制消息
                        ClipboardManager clip = (ClipboardManager) self.getSystemService(CLIPBOARD_SERVICE);
                        clip.setText(message.getMsgContent());                            // 复制
                    }
                    break;
                case 1:
                    // 处理删除消息
                    ConversationManager.INSTANCE.deleteMessage(message);
                    chatAdapter.removeMessage(message);
                    break;
                case 2:

                    ConversationManager.INSTANCE.deleteMessage(message);
                    chatAdapter.removeMessage(message);

                    // The resend creates a new text message, so it shows up at the bottom as a new
                    // entry instead of in the old position.
                    sendTextMessage(message.getMsgShow());
                    break;
                case 3:
                    String  remoteImageURL = item.getIntent().getExtras().getString("bitmap");
                    saveImage(remoteImageURL);
                    break;
            }
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_new_tab);
        EventBus.getDefault().register(this);

        self = this;
        clickListener = new ChatClickListener();
        loginInfo = AppPrefs.getLoginInfo(this);
        if(loginInfo != null){
            myUserId = loginInfo.getUserId();
            myAvatar = loginInfo.getAvatar();
        }
        Bundle bundle = getIntent().getExtras();
        // Reads the extras without a null check, so the intent must carry a bundle.
        friendUid = bundle.getInt("fuid");

        friendAvatar = bundle.getString("favatar");
        friendNickname = bundle.getString("fnickname");
        friendGender = bundle.getInt("f_gender");
        isOfficial = bundle.getString("isOfficial");
        if(bundle.containsKey("autosend")){
            autoSendText = bundle.getString("autosend");
        }
        ConversationManager instance = ConversationManager.INSTANCE;
        // Marks this peer's conversation as the open chat target; onDestroy sets the target back
        // to an empty string.
        instance.setChatTarget("" + friendUid);
        instance.clearUnread(instance.getConversationIdByUserId("" + friendUid));
        init();
        inputMethodManager = (InputMethodManager)inputEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
        loadMessages();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AudioPlayer.getInstance().stop();
        ConversationManager.INSTANCE.setChatTarget("");
        NotificationNumber.getShareNotificationNum().setChatNum(ConversationManager.getUnreadCount2());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMEvent(ImEvent event)
    {
        int eventId = event.getType();

        switch (eventId)
        {
            case 1:
                // 收到第三方信息
                appendMessage(event.getParser(), false);
                chatList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ConversationManager instance = ConversationManager.INSTANCE;
                        instance.clearUnread(instance.getConversationIdByUserId("" + friendUid));
                    }
                }, 200);
                break;

            case 5:
                isAtBottom();
                chatAdapter.replaceMessage(event.getParser());
                break;

            case 8:
                chatAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (emojiView.isShown()) {
                emojiView.setVisibility(View.GONE);
                return false;
            }
            finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionRequester != null)
        {
            if (permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults))
            {
                permissionRequester = null;
                return;
            }
        }
        if (locationPermissionRequester != null) {
            if (locationPermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                locationPermissionRequester = null;
            }
        }
    }

    /**
     * Forces text mode. It toggles the soft input only when the keyboard is not already showing,
     * because a toggle would otherwise hide it. After 180 ms it restores the text views and the
     * ADJUST_RESIZE mode that hideKeyboard replaced.
     */
    public void showKeyboardInput() {
        inputMode = 0;
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputEdit.requestFocus();
        if (!isKeyboardShown()) {
            manager.toggleSoftInput(0, 0);
        }

        ThreadUtils.postOnUiThreadDelayed(new Runnable() {

            @Override
            public void run() {
                emojiView.setVisibility(View.GONE);
                voiceSwitchView.setImageResource(R.drawable.action_audio_selector);
                voiceInputButton.setVisibility(View.GONE);
                inputEdit.setVisibility(View.VISIBLE);

                Activity activity = ChatNewActivity.this;
                if (activity instanceof Activity) {
                    final Window window = activity.getWindow();
                    if (window != null) {
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                }
            }
        }, 180);
    }

    // 滚动到列表底部
    private void scrollToBottom() {
        chatList.scrollToPosition(messages.size() - 1);
    }

    @Override
    public void refresh(Object... param) {
        Utils.dismissProgress(this);
        TaskManager.removeRefreshListener(this);
        int type = (Integer) param[0];
        HashMap<String, Object> map = (HashMap<String, Object>) param[1];

        if (map != null) {
            int statusCode = (Integer) map.get(ServerApi.statusCodeKey);
            String message = (String) map.get(ServerApi.messageKey);

            switch (type) {
                case 10059: {
                    if (statusCode == ServerApi.defaultCodeA) {
                        Utils.showToastRes(R.string.block_user_success);
                    } else {
                        Utils.showMessage(message);
                    }
                }
                break;
                case 10068: {
                    if (statusCode != ServerApi.defaultCodeA) {
                        Utils.showMessage(message);
                    }
                }
                break;
            }
        }
    }

    /**
     * The recording state codes 1 to 7, sent by the touch handler and the recorder callbacks and
     * turned into overlay updates by the listener built in initVoiceViews.
     */
    public interface VoiceRecordListener
    {
        static final int STATE_START_RECORD = 1;
        static final int STATE_STOP_RECORD = 2;
        static final int STATE_CANCEL_RECORD = 3;
        static final int STATE_RECORD_TOO_SHORT = 4;
        static final int STATE_RECORD_FAILED = 5;
        static final int STATE_SHOW_SEND_HINT = 6;
        static final int STATE_SHOW_CANCEL_HINT = 7;

        public void onRecordState(int state);
    }
}
