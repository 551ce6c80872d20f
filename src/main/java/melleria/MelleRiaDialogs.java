/*
 * Drives three bottom-sheet dialogs for voice linking inside an AudioShowActivity. The user-list
 * dialog loads conversations from the server and shows the currently linked user with a live
 * countdown. The apply prompt closes itself after ten seconds, and the anchor sheet offers gift,
 * profile and break actions. Every clickable view routes to the single onClick, which reads IDs
 * and nicknames from tags set when the dialog was built and calls LinkApi.updateConversation: the
 * accept views pass 1, and the refuse and break paths pass 2. The list dialog's views are stored
 * in fields by showUserList, so onUsersLoaded and the clock task depend on it having inflated them
 * first.
 */
package melleria;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;

import app.melleria.MelleRiaUserAdapter;

import callback.ApplyCallback;

import app.chat.conversation.LinkApi;

import app.pk.ImageLoader2;

import app.response.ApiClient;

import message.MicApplyBean;
import message.RoomInviteBean;
import message.SocialNoticeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.ConfirmCallback;
import app.common.DensityUtils;

public class MelleRiaDialogs implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {


    /**
     * Host activity, used as the dialog context, to post countdown text to the UI thread, and to
     * open the gift dialog and user cards.
     */
    AudioShowActivity activity;
    /**
     * The three dialogs are created lazily and then reused, but each show call inflates a fresh
     * content view into them.
     */
    private Dialog applyDialog;
    private Dialog userListDialog;
    private Dialog anchorDialog;
    private MelleRiaUserAdapter adapter;
    /**
     * Holds only the entries that are not currently linked. It is shared with the adapter, and
     * onUsersLoaded refills it in place before notifying.
     */
    private List<RoomInviteBean> users = new ArrayList<>();
    /**
     * These view fields point into the most recent user-list inflation and are replaced each time
     * showUserList builds a new layout.
     */
    private TextView breakLinkView;
    private TextView nicknameView;
    private TextView countTimeView;
    private ImageView avatarView;
    private ImageView wealthView;
    private ImageView emptyIcon;
    private TextView emptyText;
    private TextView applyListView;
    private ConstraintLayout contentLayout;
    private PullToRefreshView refreshView;
    private ListView listView;
    /**
     * Countdown timer, at most one at a time; onUsersLoaded creates it only when null, and the
     * list dialog's dismiss listener cancels and clears it.
     */
    private Timer timer;
    /**
     * Auto-dismiss timer for the apply dialog, replaced on each showApplyDialog call.
     */
    private Timer applyTimer;
    /**
     * Fired only by the apply dialog's own accept and refuse buttons, not by the list item
     * buttons.
     */
    private ApplyCallback applyCallback;
    private int cachedWidth;
    private int cachedHeight;

    public MelleRiaDialogs(AudioShowActivity activity) {
        this.activity = activity;
    }

    /**
     * When Utils.isFastClick reports true, the click is dropped before any case runs.
     */
    @Override
    public void onClick(View v) {

        if (Utils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.tv_send_gift:
                dismissDialog(anchorDialog);
                activity.showSendGiftDialog();
                break;
            case R.id.tv_profile:
                // The profile tag is set to the applicant's uid in showAnchorDialog; the cast
                // unboxes it, so the tag must be an Integer.
                int profileId = (int) v.getTag();
                activity.showUserCard(profileId);
                onLinkAction(2);
                break;
            // There is no break here: after onLinkAction(1), control falls into the next case, so
            // both break buttons show the same confirm dialog. It reads the voice_link_id and
            // voice_link_nickname_id tags set on either view.
            case R.id.tv_anchor_break:
                onLinkAction(1);
            case R.id.tv_break_voice_linking:
                showBreakConfirm(v);
                break;
            case R.id.tv_refuse:
            // The dialog button and the item button share this path, and only the dialog button
            // fires applyCallback. The plain tag is unboxed as the conversation ID;
            // showApplyDialog sets it to the notice ID.
            case R.id.tv_item_refuse:
                if (v.getId() == R.id.tv_refuse && applyCallback != null) {
                    applyCallback.callback();
                }
                LinkApi.getInstance().updateConversation(2, (Integer) v.getTag(), new LinkApi.LinkCallback() {
                    @Override
                    public void onResult(HashMap<Object, Object> data) {
                        String message = (String) data.get("message");
                        // The server message is toasted unless it is empty or the literal text
                        // null. The apply dialog is then dismissed even when the click came from a
                        // list item.
                        if (!TextUtils.isEmpty(message) && !"null".equals(message)) {
                            Utils.showToast(message);
                        }
                        dismissDialog(applyDialog);
                    }
                });
                break;
            case R.id.tv_accept:
            case R.id.tv_item_accept:
                if (v.getId() == R.id.tv_accept && applyCallback != null) {
                    applyCallback.callback();
                }
                LinkApi.getInstance().updateConversation(1, (Integer) v.getTag(), new LinkApi.LinkCallback() {
                    @Override
                    public void onResult(HashMap<Object, Object> data) {
                        String message = (String) data.get("message");
                        if (!TextUtils.isEmpty(message) && !"null".equals(message)) {
                            Utils.showToast(message);
                        }
                        dismissDialog(applyDialog);
                    }
                });
                break;

            case R.id.iv_avatar:
                // The user ID is read from a keyed tag, not the plain tag used by the accept and
                // refuse views.
                int userId = (int) v.getTag(R.id.voice_link_userid_id);
                activity.showUserCard(userId);
                onAvatarAction(userId);
                break;
            case R.id.tv_cancel:
                dismissDialog(anchorDialog);
                onLinkAction(2);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing for a null or hidden dialog, so callers can use it without checking the
     * dialog's state.
     */
    private void dismissDialog(Dialog dlg) {
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
    }

    private void onLinkAction(int action) {
        // No-op.
    }

    private void onAvatarAction(int userId) {
        // No-op.
    }

    /**
     * Returns false before showUserList has ever created the dialog.
     */
    public boolean isUserListShowing() {
        if (userListDialog != null) {
            return userListDialog.isShowing();
        }
        return false;
    }

    public void showUserList() {

        if (null == userListDialog) {
            userListDialog = new Dialog(activity, R.style.dialog);
        }
        // Returning early keeps a second call from re-inflating the layout and swapping the view
        // fields under a dialog that is already visible.
        if (userListDialog.isShowing()) {
            return;
        }

        View userListView = LayoutInflater.from(activity).inflate(R.layout.dialog_voice_link_user_list, null);
        breakLinkView = userListView.findViewById(R.id.tv_break_voice_linking);
        breakLinkView.setOnClickListener(this);
        nicknameView = userListView.findViewById(R.id.tv_nickname);
        countTimeView = userListView.findViewById(R.id.tv_count_time);
        avatarView = userListView.findViewById(R.id.iv_avatar);
        wealthView = userListView.findViewById(R.id.iv_wealth);
        emptyIcon = userListView.findViewById(R.id.iv_empty);
        emptyText = userListView.findViewById(R.id.tv_empty);
        applyListView = userListView.findViewById(R.id.tv_apply_list);
        contentLayout = userListView.findViewById(R.id.constraint_voice_linking_contain);
        refreshView = userListView.findViewById(R.id.lv_refresh_bg);
        listView = userListView.findViewById(R.id.lv_list);
        // A new adapter is bound to the same users list, so entries loaded earlier appear until
        // the new response replaces them.
        adapter = new MelleRiaUserAdapter(activity, users, this);
        listView.setAdapter(adapter);
        refreshView.setOnHeaderRefreshListener(this);


        // onUsersLoaded writes into the view fields assigned just above, so this request must come
        // after them.
        requestUsers();

        userListDialog.setContentView(userListView);
        userListDialog.setCanceledOnTouchOutside(true);
        // A width of -1 is MATCH_PARENT; the height comes from an xhdpi-based value converted by
        // DensityUtils.
        userListDialog.getWindow().setLayout(-1, DensityUtils.XhdpiY2px(404.5f));
        userListDialog.getWindow().setGravity(Gravity.BOTTOM);
        userListDialog.getWindow().setWindowAnimations(com.dravanex.R.style.animationStyle);
        userListDialog.show();
        // Stopping and nulling the timer lets the next load start a fresh one, because
        // onUsersLoaded creates a timer only when the field is null.
        userListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        });
    }

    /**
     * Builds the prompt text by formatting the nickname tag into the string template. On confirm
     * it closes the anchor dialog and sends action 2 with the voice_link_id tag; declining does
     * nothing.
     */
    private void showBreakConfirm(final View v) {
        String nickname = (String) v.getTag(R.id.voice_link_nickname_id);
        String message = String.format(Utils.getString(R.string.tex_voice_link_break_tips_anchor), nickname);
        String negativeText = Utils.getString(com.dravanex.R.string.negative);
        String positiveText = Utils.getString(com.dravanex.R.string.positive);
        int negativeColor = Utils.getResources().getColor(com.dravanex.R.color.custom_dialog_negative);
        int positiveColor = Utils.getResources().getColor(com.dravanex.R.color.custom_dialog_positive);
        Utils.showConfirmDialog(activity, null, message, negativeText, negativeColor, positiveText, positiveColor, new ConfirmCallback() {
            @Override
            public void userAction(boolean confirm) {
                if (confirm) {
                    dismissDialog(anchorDialog);
                    LinkApi.getInstance().updateConversation(2, (Integer) v.getTag(R.id.voice_link_id), new LinkApi.LinkCallback() {
                        @Override
                        public void onResult(HashMap<Object, Object> data) {
                            String message = (String) data.get("message");
                            if (!TextUtils.isEmpty(message) && !"null".equals(message)) {
                                Utils.showToast(message);
                            }
                        }
                    });
                }
            }
        }, true);
    }

    /**
     * Sends a request with empty params to the conversations endpoint. The pull-to-refresh header
     * also calls it, and each response goes to onUsersLoaded.
     */
    public void requestUsers() {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String url = ApiClient.getInstance().getUrl("v2/yrooms/conversations");
        new BaseHttpRequest(url, params, parser, activity).execute((baseRequest, result) -> onUsersLoaded(baseRequest, result));
    }

    private void onUsersLoaded(BaseHttpRequest request, Object result) {
        // The refresh header is completed first, so it resets even when the guard below returns
        // early.
        refreshView.onHeaderRefreshComplete();

        // Results that are not JSON objects, or that arrive after the activity is gone or
        // finishing, are ignored.
        if (!(result instanceof JSONObject) || activity == null || activity.isFinishing()) {
            return;
        }
        boolean linking = false;
        JSONObject message = (JSONObject) result;
        int statuscode = message.optInt("statuscode");
        String msg = message.optString("message");
        if (statuscode == 0) {
            JSONObject data = message.optJSONObject("data");
            // When entities is missing or null, the list and empty state are left as they were.
            // The layout step below still runs with linking false, which hides the linked-user
            // panel.
            if (data != null && !data.isNull("entities")) {
                JSONArray arrays = data.optJSONArray("entities");
                List<RoomInviteBean> userList = new ArrayList<>();
                if (arrays != null && arrays.length() > 0) {
                    for (int i = 0; i < arrays.length(); i++) {
                        userList.add(RoomInviteBean.fromJson(arrays.optJSONObject(i)));
                    }
                }

                // Cleared in place so the adapter's list reference stays valid. If several entries
                // have status 1, the last one wins the tags and labels.
                users.clear();
                if (userList.size() > 0) {
                    for (RoomInviteBean user : userList) {
                        // Status 1 is the user currently linked
                        if (user.getStatus() == 1) {
                            linking = true;
                            breakLinkView.setTag(R.id.voice_link_id, user.getMessageId());
                            breakLinkView.setTag(R.id.voice_link_nickname_id, user.getNickname());
                            nicknameView.setText(user.getNickname());
                            ImageLoader2.loadImageFromView(ResourceManager.getWealthUrl(user.getCreditLevel()), wealthView);
                            ImageLoader2.loadImageCircleFromView(user.getAvatar(), avatarView);
                            // The countdown is reset on every load, even while a timer is already
                            // running, so a refresh resyncs the displayed time.
                            remainingSeconds = user.getTime();
                            if (timer == null) {
                                timer = new Timer();
                                // Ticks immediately and then every 1000 ms on the Timer's
                                // background thread.
                                timer.schedule(new MelleRiaClockTask(), 0, 1000);
                            }
                        } else {
                            users.add(user);
                        }
                    }
                    if (users.size() > 0) {
                        emptyIcon.setVisibility(View.GONE);
                        emptyText.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        showEmptyState();
                    }
                } else {
                    // An empty entities array hides the linked-user panel and shows the empty icon
                    // and text.
                    contentLayout.setVisibility(View.GONE);
                    showEmptyState();
                }
            }
        } else {
            Utils.showToast(msg);
        }

        // The apply-list header is moved down to 159 units when a linked user is shown above it,
        // and up to 54 units otherwise.
        ConstraintLayout.LayoutParams linkLayout = (ConstraintLayout.LayoutParams) applyListView.getLayoutParams();
        if (linking) {
            linkLayout.topMargin = DensityUtils.XhdpiY2px(159);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            linkLayout.topMargin = DensityUtils.XhdpiY2px(54);
            contentLayout.setVisibility(View.GONE);
        }
        // The count shown excludes the linked user, since that entry never enters users.
        applyListView.setText(String.format(Utils.getString(R.string.tex_voice_link_apply_list), users.size()));
    }

    private void showEmptyState() {
        emptyIcon.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Seconds left for the linked user, set from the server on each load and decremented once per
     * tick by the clock task.
     */
    int remainingSeconds;

    /**
     * Formats remainingSeconds as minutes:seconds, zero-padded to two digits each, and posts the
     * text to the UI thread because Timer runs on its own thread. For example, 125 becomes 02:05.
     * Once the value drops below zero, ticks stop changing the text, but the timer keeps running
     * until the dialog is dismissed.
     */
    class MelleRiaClockTask extends TimerTask {

        @Override
        public void run() {
            if (remainingSeconds < 0) {
                return;
            }
            String countdown;
            // Minutes are not capped, so 6000 seconds shows as 100:00.
            String leftMinutes = remainingSeconds / 60 < 10 ? "0" + remainingSeconds / 60
                    : "" + remainingSeconds / 60;
            String leftSeconds = remainingSeconds % 60 < 10 ? "0" + remainingSeconds % 60
                    : "" + remainingSeconds % 60;
            countdown = leftMinutes + ":" + leftSeconds;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setCountdownText(countdown);
                }
            });
            // The decrement happens after the text is captured, so the first tick shows the server
            // value itself.
            remainingSeconds--;
        }
    }

    final void setCountdownText(String countdown) {
        countTimeView.setText(countdown);
    }

    @SuppressLint("SetTextI18n")
    public void showApplyDialog(SocialNoticeBean noticeBean, ApplyCallback callback) {
        applyCallback = callback;
        if (null == applyDialog) {
            applyDialog = new Dialog(activity, R.style.dialog);
        }
        if (applyDialog.isShowing()) {
            applyTimer.cancel();
        }
        View applyDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_show_use_voice_link_apply, null);

        ImageView avatarView = applyDialogView.findViewById(R.id.iv_avatar);
        ImageView wealthView = applyDialogView.findViewById(R.id.iv_wealth);
        TextView nicknameView = applyDialogView.findViewById(R.id.tv_nickname);
        TextView durationView = applyDialogView.findViewById(R.id.tv_duration);
        TextView refuseView = applyDialogView.findViewById(R.id.tv_refuse);
        refuseView.setOnClickListener(this);
        // Accept and refuse carry the notice ID, which onClick passes to updateConversation.
        refuseView.setTag(noticeBean.getNoticeId());
        TextView acceptView = applyDialogView.findViewById(R.id.tv_accept);
        acceptView.setOnClickListener(this);
        acceptView.setTag(noticeBean.getNoticeId());

        ImageLoader2.loadImageCircleFromView(noticeBean.getAvatar(), avatarView);
        ImageLoader2.loadImageFromView(ResourceManager.getWealthUrl(noticeBean.getCreditLevel()), wealthView);

        String shortNickname = noticeBean.getNickname() == null ? "" : noticeBean.getNickname();
        if (!TextUtils.isEmpty(shortNickname)) {
            // Names longer than six characters are cut. An eight-character name keeps its first
            // six characters followed by "...", and the coloured span covers the dots too.
            if (shortNickname.length() > 6) {
                shortNickname = shortNickname.substring(0, 6) + "...";
            }
        }

        SpannableStringBuilder spannableString = new SpannableStringBuilder(shortNickname + Utils.getString(R.string.tex_apply_with_you));
        ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor("#af41cf"));
        // Colours only the nickname part. A null nickname is shown as an empty string, so no
        // text is coloured.
        spannableString.setSpan(color, 0, shortNickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nicknameView.setText(spannableString);

        // Integer division gives whole minutes, so 150 seconds shows as 2 with the minutes suffix.
        String lastTime = Utils.getString(R.string.tex_duration) + ": " + noticeBean.getTime() / 60 + "分钟";
        durationView.setText(lastTime);

        applyDialog.setContentView(applyDialogView);
        applyDialog.setCanceledOnTouchOutside(true);
        applyDialog.getWindow().setLayout(-1, DensityUtils.XhdpiY2px(231f));
        applyDialog.getWindow().setGravity(Gravity.BOTTOM);
        applyDialog.getWindow().setWindowAnimations(com.dravanex.R.style.animationStyle);
        applyDialog.show();

        // Close the apply dialog automatically after 10 seconds
        applyTimer = new Timer();
        // The task runs on the Timer thread and closes the prompt after 10000 ms unless it was
        // dismissed earlier.
        applyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismissDialog(applyDialog);
            }
        }, 10000);

        // Every dismissal cancels the timer, whether it comes from a touch outside, accept, refuse
        // or dismissApplyDialog. A later cancel on an already finished Timer has no effect.
        applyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                applyTimer.cancel();
            }
        });
    }

    public void showAnchorDialog(MicApplyBean applyBean) {
        if (null == anchorDialog) {
            anchorDialog = new Dialog(activity, R.style.dialog);
        }
        // A second request is ignored while the sheet is visible.
        if (anchorDialog.isShowing()) {
            return;
        }

        View anchorView = LayoutInflater.from(activity).inflate(R.layout.dialog_voice_link_anchor_info, null);

        TextView sendGiftView = anchorView.findViewById(R.id.tv_send_gift);
        // The gift button is made visible only when reciprocity is enabled and the activity's gift
        // info is valid. Otherwise it keeps the visibility set in the layout.
        boolean canSendGift = ResourceManager.getReciprocityEnable() && activity.userGiftInfo != null && activity.userGiftInfo.isValid();
        if (canSendGift) {
            sendGiftView.setVisibility(View.VISIBLE);
        }
        sendGiftView.setOnClickListener(this);
        sendGiftView.setTag(applyBean.getApplyId());

        TextView breakView = anchorView.findViewById(R.id.tv_anchor_break);
        breakView.setOnClickListener(this);
        // These tags are read by showBreakConfirm after the break case falls through.
        breakView.setTag(R.id.voice_link_id, applyBean.getApplyId());
        breakView.setTag(R.id.voice_link_nickname_id, applyBean.getFromNickname());
        TextView profileView = anchorView.findViewById(R.id.tv_profile);
        profileView.setOnClickListener(this);
        profileView.setTag(applyBean.getUid());

        anchorView.findViewById(R.id.tv_cancel).setOnClickListener(this);

        anchorDialog.setContentView(anchorView);
        anchorDialog.setCanceledOnTouchOutside(true);
        // The sheet is 233 units tall when the gift button is shown and 200 otherwise.
        anchorDialog.getWindow().setLayout(-1, DensityUtils.XhdpiY2px(canSendGift ? 233f : 200f));
        anchorDialog.getWindow().setGravity(Gravity.BOTTOM);
        anchorDialog.getWindow().setWindowAnimations(com.dravanex.R.style.animationStyle);
        anchorDialog.show();
    }

    public void setCachedSize(int width, int height) {
        cachedWidth = width;
        cachedHeight = height;
    }

    /**
     * A pull reloads the list, and onUsersLoaded completes the header.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        requestUsers();
    }

    /**
     * Closing the prompt through here also cancels its timer through the dismiss listener.
     */
    public void dismissApplyDialog() {
        dismissDialog(applyDialog);
    }
}
