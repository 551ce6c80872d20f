/*
 * Drives the host-side PK flow in an audio room through three bottom-sheet dialogs: a base chooser
 * that lists incoming invites, a panel for inviting a chosen room, and a random-match panel.
 * fetchPkDetail is the usual entry point: it asks the server for the room's current PK, and
 * handlePkDetail turns the reply into an int pkState plus pkId and pkType, then opens or redraws
 * the matching dialog. Each user action posts to one server endpoint, sets pkRequesting while the
 * call is in flight, and on success rewrites pkState and redraws through updateGameDialogState or
 * updateRankPanel. One shared click listener serves all three layouts, and dialog dismiss
 * listeners pick which dialog to show next from pkState.
 */
package app.pk;

import java.util.Locale;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.pk.PKAnchorInfoBean;
import com.alsania.domain.pk.PKDetailInfo;
import com.alsania.domain.pk.PKInviteBean;
import com.alsania.domain.pk.PKInviteList;
import com.alsania.domain.pk.PKRecordInfo;
import com.alsania.domain.pk.PKWhiteAnchorInfo;
import com.alsania.domain.pk.PKWhiteAnchorList;
import com.alsania.domain.pk.PKdetailInfoList;
import com.alsania.domain.pk.PKingAnchorInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

import app.http.ApiRequests;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.http.response.PkResponseCallback;
import app.http.response.PkResponseData;

import app.show.adapter.PkWhiteAnchorAdapter;

import app.adapter.PkRecordAdapter;
import app.adapter.PkInviteAdapter2;

import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.ViewItemCallback;
import app.common.DensityUtils;

/**
 * Description: 主播端的PK
 */

public class PkDialogController {
    /**
     * Host activity; it supplies the room id for every request and is also stored as the context
     * below, so both fields hold the same object.
     */
    private AudioShowActivity activity;
    private Context context;
    /**
     * Read once in the constructor; its user id goes into nearly every request as "uid" (and as
     * "fromUid" for the detail fetch).
     */
    private LoginResultInfo loginInfo;
    /**
     * Busy flag for the mutating requests: set to true before each create, accept, cancel, quit or
     * detail call and cleared first thing in its callback, so click handlers that test it drop
     * taps while a call is pending. The list loads do not touch it.
     */
    private boolean pkRequesting = false;
    /**
     * Int-coded PK state that selects which views the two panels show. The idle (0) and matching
     * or inviting (1) meanings come from the panel code below; the other values used here (2, 3,
     * 4, 5, 12, 13, 14, 15) are only set from server subtypes or request results and read back by
     * the panels.
     */
    private int pkState = 0;
    /**
     * Id of the PK the host is currently in; taken from create responses or detail data and sent
     * with the accept, cancel and quit calls.
     */
    private int pkId = 0;
    /**
     * Holds the trimmed room id last typed for an invite; fetchPkDetail resets it to an empty
     * string.
     */
    private String roomIdText = "";
    /**
     * Room id handed to showBaseDialog or setAnchorRoomId; handlePkDetail compares the server's PK
     * room id with it to decide whether to reopen the invite panel or the base dialog.
     */
    private int anchorRoomId;
    /**
     * Starts as true and selects both whether the random-PK hang-up tap calls quitPk and which
     * background bindRankAnchors gives that button.
     */
    private boolean canHangUp = true;
    /**
     * Last detail list parsed by fetchPkDetail; refreshPkAnchors reads its first PK to fill the
     * anchor slots of the invite panel.
     */
    private PKdetailInfoList pkDetailList;
    /**
     * 0 for the room-to-room invite flow, 1 for random matching; showBaseDialog sets it to -1, and
     * createRandomPk only updates the random views when it is 1.
     */
    private int pkType;


    /**
     * Only stores references and reads the login info; no dialog is built until one of the show
     * methods or fetchPkDetail is called.
     */
    public PkDialogController(AudioShowActivity audioShowActivity) {
        this.activity = audioShowActivity;
        this.context = audioShowActivity;
        loginInfo = AppPrefs.getLoginInfo(activity);
    }

    /**
     * 挂断button
     */
    private TextView rankHangUpText;
    /**
     * 随机PK弹框
     */
    private DialogHelper rankPkDialog;
    /**
     * 随机PK弹框布局：返回按钮
     */
    private ImageView rankPkBackButton;
    /**
     * 随机PK弹框布局：PK标识
     */
    private ImageView rankPkIcon;
    /**
     * 随机PK弹框布局：等级
     */
    private TextView rankLevelText;
    /**
     * 随机PK弹框布局：分值
     */
    private TextView rankValueText;
    /**
     * 随机PK弹框布局：几连胜
     */
    private TextView rankStreakText;
    /**
     * 随机PK弹框布局：开始匹配
     */
    private TextView rankBtnText;
    /**
     * 随机PK弹框布局：匹配状态
     */
    private TextView rankStatusText;
    /**
     * 随机PK弹框布局：开始匹配的布局
     */
    private RelativeLayout rankBtnLayout;
    /**
     * 随机PK弹框布局：随机PK记录的按钮
     */
    private TextView randomPkRecordText;
    /**
     * 随机PK弹框布局：当前主播的上方view
     */
    private RelativeLayout currentAnchorLayout;
    /**
     * 随机PK弹框布局：当前PK以及等待开始的上方view
     */
    private RelativeLayout rankPrepareLayout;
    /**
     * 随机PK弹框布局：准备按钮布局
     */
    private LinearLayout rankPrepareBtnLayout;
    /**
     * 随机PK弹框布局：登场主播1主播头像
     */
    private ImageView rankAvatar1;
    /**
     * 随机PK弹框布局：登场主播2主播头像
     */
    private ImageView rankAvatar2;
    /**
     * 随机PK弹框布局：登场主播1主播昵称
     */
    private TextView rankNickname1;
    /**
     * 随机PK弹框布局：登场主播2主播昵称
     */
    private TextView rankNickname2;
    /**
     * 随机PK弹框布局：登场主播1等级
     */
    private ImageView rankLevel1;
    /**
     * 随机PK弹框布局：登场主播2等级
     */
    private ImageView rankLevel2;
    /**
     * 随机PK弹框布局：登场主播1值
     */
    private TextView rankValue1;
    /**
     * 随机PK弹框布局：登场主播2值
     */
    private TextView rankValue2;
    /**
     * 随机PK弹框布局：开始随机PK文字按钮
     */
    private TextView rankStartBtnText;
    /**
     * 随机PK弹框布局：已经结束文字按钮
     */
    private TextView rankFinishText;
    /**
     * 随机PK弹框布局：等待文字按钮
     */
    private TextView rankWaitText;
    /**
     * PK记录
     */
    private List<PKAnchorInfoBean> historyList;
    /**
     * PK记录adapter
     */
    private PkRecordAdapter historyAdapter;
    /**
     * 邀请主播adapter
     */
    private PkInviteAdapter2 inviteAdapter;
    /**
     * 主播间pk弹框
     */
    private DialogHelper gameDialog;
    /**
     * 基础弹框布局：单人游戏按钮
     */
    public TextView singleGameButton;
    /**
     * 邀请主播列表
     */
    private List<PKInviteBean> inviteList;


    /**
     * 选择pk类型的底部弹框
     */
    private DialogHelper baseDialog;
    /**
     * 白名单主播
     */
    private PKWhiteAnchorList whiteAnchorList;

    /**
     * Room id input on the invite panel; it is replaced each time that panel is rebuilt, and the
     * white-list and history pickers write into it.
     */
    private EditText roomIdInput;

    private ImageView appointBackButton, appointAvatar1, appointAvatar2, appointAvatar3, appointVsIcon;
    private TextView appointNickname1, appointNickname2, appointNickname3;
    private ImageView appointLevel1, appointLevel2, appointLevel3;
    private LinearLayout appointAnchorInfo3Layout;
    //房间号输入框下方提示语
    private TextView appointEtText;
    //提示文字
    private TextView appointStatusText;
    private LinearLayout appointPrepareLayout;
    private RelativeLayout appointBtnLayout;
    private TextView appointBtnText;
    private LinearLayout appointPrepareBtnLayout;
    //挂断button
    private TextView appointHangUpText;
    private TextView appointStartBtn;
    private TextView appointWaitComputerText;
    private LinearLayout appointPkingLayout;
    private TextView appointFinishText;
    //等待提示
    private TextView appointWaitText;
    private ImageView listButton;
    /**
     * When true, both dismiss listeners return early instead of opening the next dialog;
     * showBaseDialog clears it.
     */
    private boolean dialogDismissing = false;

    /**
     * One listener is shared by the base, invite and random layouts and dispatches on the tapped
     * view id, so each id must be unique across the three layouts. Taps that Utils.isFastClick
     * rejects are dropped before any case runs.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.ll_game_pk:
                    // Set the type before the panel is built so state-dependent code that runs
                    // while it opens sees the invite flow.
                    PkDialogController.this.pkType = 0;
                    showGamePkDialog(0);
                    dismissBaseDialog();
                    break;
                case R.id.ll_game_random_pk:
                    PkDialogController.this.pkType = 1;
                    showRankPkDialog(null);
                    dismissBaseDialog();
                    break;

                // The same button cancels while pkState is 1 and otherwise sends a new invite to
                // the typed room, so its label and the state must stay in step through
                // updateGameDialogState.
                case R.id.rl_game_pk_btn:// "开始匹配、取消、挂断"
                    if (pkState == 1) {//匹配中
                        if (pkRequesting) {
                            return;
                        }
                        cancelPk(pkId);
                    } else {
                        // The empty check runs before the busy check, so an empty field always
                        // shows the hint even while a request is pending.
                        if (TextUtils.isEmpty(roomIdInput.getText())) {
                            Utils.showToast("请填写主播id");
                            return;
                        }
                        if (pkRequesting) {
                            return;
                        }
                        //邀请PK
                        roomIdText = roomIdInput.getText().toString().trim();
                        // Hide the keyboard before the request so the panel is not covered when it
                        // is redrawn from the response.
                        hideKeyboard(roomIdInput);
                        createPkWithRoom(Long.valueOf(roomIdText));
                    }

                    break;
                case R.id.tv_start_single_game:
                    // The button's current label is the only state for the single game: the label
                    // set by createSingleGame, cancelSingleGame or handlePkDetail decides whether
                    // a tap creates a game or offers to cancel the wait. Changing those label
                    // resources changes this dispatch.
                    String status = singleGameButton.getText().toString();
                    if (activity.getString(R.string.start_game).equals(status)) {
                        createSingleGame();
                    } else if (activity.getString(R.string.wait_game_device).equals(status)) {
                        // Asks for confirmation first, and cancelSingleGame is only called when
                        // the user confirms.
                        Utils.showConfirmDialog(activity, null, "是否取消等待", "否", Color.parseColor("#a3a3a3"), "是", Color.parseColor("#007aff"), new ConfirmCallback() {
                            @Override
                            public void userAction(boolean confirm) {
                                if (confirm) {
                                    cancelSingleGame();
                                }
                            }
                        }, true);
                    } else if (activity.getString(R.string.gameing).equals(status)) {

                    }
                    break;

                // Starts matching from state 0 and cancels from state 1 or 14; a tap in any other
                // state does nothing.
                case R.id.rl_rank_pk_btn://随机pk开始匹配、取消、挂断
                    if (pkRequesting) {
                        return;
                    }
                    if (pkState == 0) {
                        createRandomPk();
                    } else if (pkState == 1 || pkState == 14) {//匹配中
                        cancelMatch();
                    }
                    break;
                case R.id.iv_rank_pk_back://返回主按钮
                    dismissRankDialog();
                    break;
                case R.id.tv_hang_up:
                    if (pkRequesting) {
                        return;
                    }
                    // With hang-up allowed, quitPk leaves the current random PK; otherwise only a
                    // toast is shown.
                    if (canHangUp) {
                        quitPk(pkId);
                    } else {
                        Utils.showToast("不可挂断");
                    }
                    break;
                case R.id.tv_rank_pk_start_btn:
                    if (pkRequesting) {
                        return;
                    }
                    acceptRankPk(pkId);
                    break;
                case R.id.tv_rank_pk_wait:
                    Utils.showToast("您已点击开始");
                    break;
                // Opens the white-list picker, which fills roomIdInput with the picked room but
                // does not send an invite by itself.
                case R.id.iv_list:
                    showWhiteAnchorDialog();
                    break;
                case R.id.tv_appoint_pk_hang_up: //挂断
                    if (pkRequesting) {
                        return;
                    }
                    hangUpPk();
                    break;
                case R.id.tv_appoint_pk_start_btn: //"接受开始"
                    if (pkRequesting) {
                        return;
                    }
                    acceptPk();
                    break;
            }
        }
    };

    /**
     * Posts to the quit endpoint with the current room, the given PK id and the user id. On
     * success the state returns to 0 and, only if the random dialog is showing, its button, status
     * and back arrow return to the idle look before updateRankPanel redraws the rest; on failure
     * the server message is toasted and pkState is left as it was.
     */
    private void quitPk(int id) {
        pkRequesting = true;
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("roomId", activity.getRoomId());
        requestMap.put("pkId", id);
        requestMap.put("uid", loginInfo.getUserId());
        ApiRequests.postJson("/v2/ygames/danmuPk/quit", requestMap).subscribe(new PkResponseCallback() {
            @Override
            public void onResponse(int code, String msg, PkResponseData pkResponseData) {
                pkRequesting = false;
                if (code == 0) {
                    pkState = 0;
                    if (rankPkDialog != null && rankPkDialog.isShowing()) {
                        rankBtnText.setText("开始匹配");
                        rankStatusText.setVisibility(View.GONE);
                        rankPkBackButton.setVisibility(View.VISIBLE);
                        updateRankPanel();
                    }
                } else {
                    ToastUtils.showShort(msg);
                }
            }
        });
    }

    /**
     * Declining an invite reuses the quit endpoint, sending the invite's own PK id instead of the
     * current pkId. On success refreshPkDialogs reloads the invite list if the base dialog is open
     * and resets the invite panel if it is showing.
     */
    private void refuseInvite(PKInviteBean bean) {
        pkRequesting = true;
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("roomId", activity.getRoomId());
        requestMap.put("pkId", bean.getPkId());
        requestMap.put("uid", loginInfo.getUserId());
        ApiRequests.postJson("/v2/ygames/danmuPk/quit", requestMap).subscribe(new PkResponseCallback() {
            @Override
            public void onResponse(int code, String msg, PkResponseData pkResponseData) {
                pkRequesting = false;
                if (code == 0) {
                    refreshPkDialogs();
                } else {
                    ToastUtils.showShort(msg);
                }
            }
        });
    }

    /**
     * 白名单主播弹框
     */
    private void showWhiteAnchorDialog() {
        // A new dialog and view are built on every call; the list shows whatever loadWhiteList
        // last stored, or an empty list when nothing has loaded yet.
        DialogHelper whiteAnchorDialog = new DialogHelper();
        View view = View.inflate(activity, R.layout.dialog_white_anchor_list, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_anchors);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.divider);
        itemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(itemDecoration);
        PkWhiteAnchorAdapter adapter = new PkWhiteAnchorAdapter(R.layout.recycle_white_anchor, whiteAnchorList == null ? new ArrayList<PKWhiteAnchorInfo>() : whiteAnchorList.getAnchors());
        recyclerView.setAdapter(adapter);
        // The dialog is passed to the click handler so a picked row can close the picker after
        // copying its room id.
        adapter.setOnItemClickListener((clickedAdapter, itemView, position) -> onWhiteAnchorClick(whiteAnchorDialog, clickedAdapter, itemView, position));
        whiteAnchorDialog.showDialogWithStyle(activity, view, 1F, Gravity.BOTTOM,
                WindowManager.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(300.0F), 0, R.style.dialog_transparent);
    }

    //刷新上麦列表
    private void refreshPkAnchors() {
        // Returns early without touching any view when there is no detail, no PK, or fewer than
        // two anchors, so the slots keep what they showed before.
        if (pkDetailList == null || pkDetailList.getPks() == null || pkDetailList.getPks().isEmpty()) {
            return;
        }
        PKDetailInfo pkDetail = pkDetailList.getPks().get(0);
        List<PKAnchorInfoBean> Anchors = pkDetail.getItems();
        if (Anchors == null) {
            return;
        }
        if (Anchors.size() <= 1) {
            return;
        }
        // Puts this room's anchor first and the others after it in ascending room id order.
        // Example: anchors in rooms 305, 101 and 200 with this room 200 become 200, 101, 305, so
        // slot 1 shows this host and slot 2 shows room 101. The list inside pkDetailList is
        // reordered in place.
        PKAnchorInfoBean currentAnchor = null;
        for (PKAnchorInfoBean anchor : Anchors) {
            if (activity.getRoomId() == anchor.getRoomId()) {
                currentAnchor = anchor;
                break;
            }
        }
        if (currentAnchor != null) {
            Anchors.remove(currentAnchor);
        }
        Collections.sort(Anchors, (o1, o2) -> o1.getRoomId() - o2.getRoomId());
        if (currentAnchor != null) {
            Anchors.add(0, currentAnchor);
        }

        // Only the first two entries are shown; the third slot and the VS icon are hidden below
        // whatever the list size.
        ImageLoader2.loadImageCircle(context, Anchors.get(0).getAvatar(), appointAvatar1);
        appointNickname1.setText(Anchors.get(0).getNickname());
        if (!TextUtils.isEmpty(Anchors.get(0).getLevel())) {
            appointLevel1.setVisibility(View.VISIBLE);
            ImageLoader2.loadImageNoCache(context, Anchors.get(0).getLevel(), appointLevel1);
        } else {
            appointLevel1.setVisibility(View.GONE);
        }

        ImageLoader2.loadImageCircle(context, Anchors.get(1).getAvatar(), appointAvatar2);
        appointNickname2.setText(Anchors.get(1).getNickname());
        if (!TextUtils.isEmpty(Anchors.get(1).getLevel())) {
            appointLevel2.setVisibility(View.VISIBLE);
            ImageLoader2.loadImageNoCache(context, Anchors.get(1).getLevel(), appointLevel2);
        } else {
            appointLevel2.setVisibility(View.GONE);
        }

        // 主播间 PK 不展示
        appointVsIcon.setVisibility(View.GONE);
        appointAnchorInfo3Layout.setVisibility(View.GONE);
    }

    /**
     * 获取PK状态
     */
    private void handlePkDetail(PKDetailInfo detailInfo) {
        // Maps the first PK from the detail reply to a state and a dialog. Only type 0 is handled;
        // any other type, or a subtype with no branch here, changes nothing and opens no dialog.
        if (detailInfo.getType() == 0) {
            // Subtypes 2, 4, 8 and 10 all lead to state 4, and the PK's own pkType picks the
            // invite panel or the random panel.
            if (detailInfo.getSubType() == 2 || detailInfo.getSubType() == 4
                    || detailInfo.getSubType() == 8 || detailInfo.getSubType() == 10) {
                pkState = 4;
                pkId = detailInfo.getPkData().getPkId();
                if (detailInfo.getPkData().getPkType() == 0) {
                    pkType = 0;
                    // The invite panel gets the PK's room id, so its input shows that room.
                    showGamePkDialog(detailInfo.getPkData().getRoomId());
                } else {
                    pkType = 1;
                    showRankPkDialog(detailInfo);
                }
            } else if (detailInfo.getSubType() == 5) {
                pkState = 0;
                pkId = detailInfo.getPkData().getPkId();
                if (detailInfo.getPkData().getPkType() == 0) {
                    pkType = 0;
                } else {
                    pkType = 1;
                }
                showBaseDialog(anchorRoomId);
            } else if (detailInfo.getSubType() == 1) {

                if (detailInfo.getPkData().getPkType() == 0) {
                    pkType = 0;

                    // Only when the PK's room matches anchorRoomId does the invite panel reopen in
                    // state 1; it is prefilled with the first anchor whose room differs from this
                    // activity's room, and with 0 (input left empty) when every anchor is in this
                    // room. Any other room falls back to state 0 and the base dialog.
                    if (detailInfo.getPkData().getRoomId() == anchorRoomId) {
                        int braneMexId = 0;
                        pkState = 1;
                        pkId = detailInfo.getPkData().getPkId();
                        for (PKAnchorInfoBean anchor : detailInfo.getItems()) {
                            if (anchor.getRoomId() != activity.getRoomId()) {
                                braneMexId = anchor.getRoomId();
                                break;
                            }
                        }
                        showGamePkDialog(braneMexId);
                    } else {
                        pkState = 0;
                        showBaseDialog(anchorRoomId);
                    }
                } else {
                    // For a random PK the state becomes 1 and the rank dialog opens in its
                    // matching look.
                    pkType = 1;
                    pkState = 1;
                    showRankPkDialog(detailInfo);
                }
            } else if (detailInfo.getSubType() == 15) {
                pkState = 15;
                if (detailInfo.getPkData().getPkType() == 0) {
                    pkType = 0;
                    if (gameDialog != null && gameDialog.isShowing()) {
                        updateGameDialogState();
                    } else {
                        showGamePkDialog(0);
                        // showGamePkDialog already redraws from pkState, so this second call
                        // repeats that work with the same state.
                        updateGameDialogState();
                    }
                } else {
                    pkType = 1;
                    showRankPkDialog(detailInfo);
                }
            } else if (detailInfo.getSubType() == 12) {
                pkState = 12;
                pkId = detailInfo.getPkData().getPkId();
                if (detailInfo.getPkData().getPkType() == 0) {
                    pkType = 0;
                    if (gameDialog != null && gameDialog.isShowing()) {
                        updateGameDialogState();
                    } else {
                        showGamePkDialog(0);
                        updateGameDialogState();
                    }
                } else {
                    pkType = 1;
                    if (rankPkDialog != null && rankPkDialog.isShowing()) {
                        PKingAnchorInfo pkingAnchorInfo = new PKingAnchorInfo();
                        pkingAnchorInfo.setBasedata(detailInfo.getPkData());
                        pkingAnchorInfo.setAnchors(detailInfo.getItems());
                        updateRankPanel();
                        bindRankAnchors(pkingAnchorInfo);
                    } else {
                        showRankPkDialog(detailInfo);
                    }
                }
            } else if (detailInfo.getSubType() == 14) {
                pkType = 1;
                pkState = 1;
                showRankPkDialog(detailInfo);
            } else if (detailInfo.getSubType() == 13) {
                pkId = detailInfo.getPkData().getPkId();
                pkType = 0;
                pkState = 13;
                dismissBaseDialog();
                if (gameDialog != null && gameDialog.isShowing()) {
                    updateGameDialogState();
                } else {
                    showGamePkDialog(0);
                    updateGameDialogState();
                }
            } else if (detailInfo.getSubType() == 16) {
                pkType = 0;
                if (detailInfo.getPkData().getRoomId() == anchorRoomId) {
                    int braneMexId = 0;
                    pkState = 1;
                    pkId = detailInfo.getPkData().getPkId();
                    for (PKAnchorInfoBean anchor : detailInfo.getItems()) {
                        if (anchor.getRoomId() != activity.getRoomId()) {
                            braneMexId = anchor.getRoomId();
                            break;
                        }
                    }
                    showGamePkDialog(braneMexId);
                } else {
                    pkState = 0;
                    showBaseDialog(anchorRoomId);
                }
            } else if (detailInfo.getSubType() == 17) {
                showBaseDialog(activity.getRoomId());
                singleGameButton.setText(R.string.wait_game_device);
            } else if (detailInfo.getSubType() == 18) {
                showBaseDialog(activity.getRoomId());
                singleGameButton.setText(R.string.gameing);
            }
        }
    }

    /**
     * Cancels random matching without a PK id. On success the random dialog's button and status go
     * back to idle; on a non-zero code only the busy flag is cleared and the UI stays in matching.
     */
    private void cancelMatch() {
        pkRequesting = true;
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("roomId", activity.getRoomId());
        requestMap.put("uid", loginInfo.getUserId());
        ApiRequests.postJson("/v2/ygames/danmuPk/cancel", requestMap).subscribe(new PkResponseCallback() {
            @Override
            public void onResponse(int code, String msg, PkResponseData pkResponseData) {
                pkRequesting = false;
                if (code == 0) {
                    pkState = 0;
                    rankBtnText.setText("开始匹配");
                    rankStatusText.setVisibility(View.GONE);
                    rankPkBackButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 取消
     */
    private void cancelPk(int id) {
        // Cancels a pending invite by PK id; on success state 0 makes updateGameDialogState show
        // the idle panel and reload history and the white list. A failure leaves state and panel
        // unchanged.
        pkRequesting = true;
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("roomId", activity.getRoomId());
        requestMap.put("pkId", id);
        requestMap.put("uid", loginInfo.getUserId());
        ApiRequests.postJson("/v2/ygames/danmuPk/cancel", requestMap).subscribe(new PkResponseCallback() {
            @Override
            public void onResponse(int code, String msg, PkResponseData pkResponseData) {
                pkRequesting = false;
                if (code == 0) {
                    pkState = 0;
                    updateGameDialogState();
                }
            }
        });
    }

    /**
     * Sends the stored pkId; on success only the single-game label is reset, which returns the
     * next tap on that button to the create path.
     */
    private void cancelSingleGame() {
        pkRequesting = true;
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("roomId", activity.getRoomId());
        requestMap.put("pkId", pkId);
        requestMap.put("uid", loginInfo.getUserId());
        ApiRequests.postJson("/v2/ygames/danmuPk/single/cancel", requestMap).subscribe(new PkResponseCallback() {
            @Override
            public void onResponse(int code, String msg, PkResponseData pkResponseData) {
                pkRequesting = false;
                if (code == 0) {
                    singleGameButton.setText(R.string.start_game);
                }
            }
        });
    }

    /**
     * 接受开始
     */
    private void acceptPk() {
        // Accepts the PK in pkId for the invite flow; on success the base dialog closes and state
        // 15 makes the invite panel show its wait text.
        pkRequesting = true;
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("roomId", activity.getRoomId());
        requestMap.put("uid", loginInfo.getUserId());
        requestMap.put("pkId", pkId);
        ApiRequests.postJson("/v2/ygames/danmuPk/accept", requestMap).subscribe(new PkResponseCallback() {
            @Override
            public void onResponse(int code, String msg, PkResponseData pkResponseData) {
                pkRequesting = false;
                if (code == 0) {
                    dismissBaseDialog();
                    pkType = 0;
                    pkState = 15;
                    updateGameDialogState();
                } else {
                    ToastUtils.showShort(msg);
                }
            }
        });
    }

    /**
     * 创建随机Pk
     */
    private void createRandomPk() {
        // Fixed values are sent for the random request: pkType 1, gameId 1 and pkTime 20.
        pkRequesting = true;
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("roomId", activity.getRoomId());
        requestMap.put("uid", loginInfo.getUserId());
        requestMap.put("pkType", 1);
        requestMap.put("gameId", 1);
        requestMap.put("pkTime", 20);
        ApiRequests.postJson("/v2/ygames/danmuPk/create", requestMap).subscribe(new PkResponseCallback() {
            @Override
            public void onResponse(int code, String msg, PkResponseData pkResponseData) {
                pkRequesting = false;
                if (code == 0) {
                    // State becomes 1 even when the reply has no basedata; pkId is only replaced
                    // when one is present, so it may still hold an older id.
                    pkState = 1;
                    PKingAnchorInfo pkingAnchorInfo = pkResponseData.parse(PKingAnchorInfo.class);
                    if (pkingAnchorInfo != null && pkingAnchorInfo.getBasedata() != null) {
                        pkId = pkingAnchorInfo.getBasedata().getPkId();
                    }
                    // The random views exist only after showRankPkDialog has built them, so they
                    // are touched only when the random flow is the active type.
                    if (pkType == 1) {
                        rankBtnText.setText("取消");
                        rankStatusText.setText("(匹配中...)");
                        rankStatusText.setVisibility(View.VISIBLE);
                        rankPkBackButton.setVisibility(View.GONE);
                    }
                } else {
                    Utils.showToast(msg);
                }
            }
        });
    }

    /**
     * 随机PK 确认开始
     */
    private void acceptRankPk(int id) {
        // Same accept endpoint as acceptPk but for the random flow: on success state 15 makes
        // updateRankPanel show only the waiting text.
        pkRequesting = true;
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("roomId", activity.getRoomId());
        requestMap.put("uid", loginInfo.getUserId());
        requestMap.put("pkId", id);
        ApiRequests.postJson("/v2/ygames/danmuPk/accept", requestMap).subscribe(new PkResponseCallback() {
            @Override
            public void onResponse(int code, String msg, PkResponseData pkResponseData) {
                pkRequesting = false;
                if (code == 0) {
                    dismissBaseDialog();
                    pkType = 1;
                    pkState = 15;
                    updateRankPanel();
                } else {
                    ToastUtils.showShort(msg);
                }
            }
        });
    }

    /**
     * 根据roomid创建
     */
    private void createPkWithRoom(long id) {
        // Creates an invite to another room, sending its id as toRoomId with pkType 0, gameId 1
        // and pkTime 20.
        pkRequesting = true;
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("roomId", activity.getRoomId());
        requestMap.put("uid", loginInfo.getUserId());
        requestMap.put("pkType", 0);
        requestMap.put("toRoomId", id);
        requestMap.put("gameId", 1);
        requestMap.put("pkTime", 20);
        ApiRequests.postJson("/v2/ygames/danmuPk/create", requestMap).subscribe(new PkResponseCallback() {
            @Override
            public void onResponse(int code, String msg, PkResponseData pkResponseData) {
                pkRequesting = false;
                if (code == 0) {
                    // pkState is set to 1 before the reply is parsed, so an empty reply returns
                    // with the state changed but the panel not redrawn.
                    pkState = 1;
                    PKingAnchorInfo pkingAnchorInfo = pkResponseData.parse(PKingAnchorInfo.class);
                    if (pkingAnchorInfo == null) {
                        return;
                    }
                    pkId = pkingAnchorInfo.getBasedata().getPkId();
                    updateGameDialogState();
                } else {
                    Utils.showToast(msg);
                }
            }
        });
    }

    /**
     * 同意邀请
     */
    private void acceptInvite(PKInviteBean bean) {
        // Accepting an invite from the base list closes the base dialog and sets state 2, which
        // neither panel redraw handles, so no panel is opened here.
        pkRequesting = true;
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("roomId", activity.getRoomId());
        requestMap.put("uid", loginInfo.getUserId());
        requestMap.put("pkId", bean.getPkId());
        ApiRequests.postJson("/v2/ygames/danmuPk/accept", requestMap).subscribe(new PkResponseCallback() {
            @Override
            public void onResponse(int code, String msg, PkResponseData pkResponseData) {
                pkRequesting = false;
                if (code == 0) {
                    dismissBaseDialog();
                    pkType = 0;
                    pkState = 2;
                } else {
                    ToastUtils.showShort(msg);
                }
            }
        });
    }

    /**
     * Starts a single game with pkType 0 and pkTime 20 on the single-game endpoint.
     */
    private void createSingleGame() {
        pkRequesting = true;
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("roomId", activity.getRoomId());
        requestMap.put("uid", loginInfo.getUserId());
        requestMap.put("pkType", 0);
        requestMap.put("pkTime", 20);
        ApiRequests.postJson("/v2/ygames/danmuPk/single/create", requestMap).subscribe(new PkResponseCallback() {
            @Override
            public void onResponse(int code, String msg, PkResponseData pkResponseData) {
                pkRequesting = false;
                if (code == 0) {
                    PKingAnchorInfo pkingAnchorInfo = pkResponseData.parse(PKingAnchorInfo.class);
                    // Only a basedata status of 6 keeps the base dialog open and flips the button
                    // to the waiting label; an empty reply or any other status closes the base
                    // dialog.
                    if (pkingAnchorInfo == null || pkingAnchorInfo.getBasedata().getStatus() != 6) {
                        dismissBaseDialog();
                        return;
                    }
                    singleGameButton.setText(R.string.wait_game_device);
                } else {
                    Utils.showToast(msg);
                }
            }
        });
    }

    private void dismissGameDialog() {
        if (gameDialog != null && gameDialog.isShowing()) {
            gameDialog.dismiss();
        }
    }

    /**
     * Loads invites for this room starting at index 0 with a record count of 20. The list is
     * cleared and refilled in place because the adapter holds the same list object; on failure the
     * list and adapter keep their old rows.
     */
    private void loadInvites() {
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("startindex", 0);
        requestMap.put("recordnum", 20);
        ApiRequests.getJson(String.format(Locale.US, "/v2/ygames/danmuPk/%d/pks", activity.getRoomId()), requestMap).subscribe(new PkResponseCallback() {
            @Override
            public void onResponse(int code, String msg, PkResponseData pkResponseData) {
                if (code == 0) {
                    PKInviteList inviteList = pkResponseData.parse(PKInviteList.class);
                    if (inviteList == null || inviteList.getPks() == null) {
                        PkDialogController.this.inviteList.clear();
                    } else {
                        PkDialogController.this.inviteList.clear();
                        PkDialogController.this.inviteList.addAll(inviteList.getPks());
                    }
                    inviteAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Fetches this room's PK history and refills the shared history list in place. The row action
     * is hidden while pkState is 1, so a pending invite cannot be doubled from a history row.
     */
    private void loadHistory() {
        HashMap<String, Object> requestMap = new HashMap<>();
        ApiRequests.getJson(String.format(Locale.US, "/v2/ygames/danmuPk/%d/history", activity.getRoomId()), requestMap).subscribe(new PkResponseCallback() {
            @Override
            public void onResponse(int code, String msg, PkResponseData pkResponseData) {
                if (code == 0) {
                    PKRecordInfo history = pkResponseData.parse(PKRecordInfo.class);
                    if (history == null || history.getPks() == null) {
                        PkDialogController.this.historyList.clear();
                    } else {
                        PkDialogController.this.historyList.clear();
                        PkDialogController.this.historyList.addAll(
                                filterRecords(1, history.getPks()));
                    }
                    historyAdapter.setShowAction(PkDialogController.this.pkState == 1 ? false : true);
                    historyAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 主播间PK 获取白名单
     */
    private void loadWhiteList() {
        // Stores the parsed white list for showWhiteAnchorDialog; a failed call keeps the
        // previously stored list, which may still be null.
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("roomId", activity.getRoomId());
        ApiRequests.getJson("/v2/ygames/danmuPk/whiteList", requestMap).subscribe(new PkResponseCallback() {
            @Override
            public void onResponse(int code, String msg, PkResponseData pkResponseData) {
                if (code == 0) {
                    whiteAnchorList = pkResponseData.parse(PKWhiteAnchorList.class);
                }
            }
        });

    }

    /**
     * Also hides the cursor; the touch listener on the input makes it visible again on the next
     * press.
     */
    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.setCursorVisible(false);
    }

    /**
     * Binds the invite panel's views from a freshly inflated layout; it runs on every
     * showGamePkDialog, so the view fields always refer to the newest panel.
     */
    private void initAppointViews(View view) {
        // 填充主播信息
        historyList = new ArrayList<PKAnchorInfoBean>();
        appointBackButton = view.findViewById(R.id.iv_appoint_pk_back);
        appointBtnLayout = view.findViewById(R.id.rl_game_pk_btn);
        appointBtnText = view.findViewById(R.id.tv_appoint_pk_btn);
        appointStatusText = view.findViewById(R.id.tv_appoint_pk_status);
        roomIdInput = view.findViewById(R.id.et_appoint_pk);
        listButton = view.findViewById(R.id.iv_list);
        appointEtText = view.findViewById(R.id.tv_appoint_et);
        appointPrepareBtnLayout = view.findViewById(R.id.ll_appoint_pk_prepare_btn);
        appointPrepareLayout = view.findViewById(R.id.ll_appoint_pk_prepare);
        appointFinishText = view.findViewById(R.id.tv_appoint_pk_finish);
        appointWaitText = view.findViewById(R.id.tv_appoint_pk_wait);
        RecyclerView recycler = view.findViewById(R.id.appoint_pk_recycler);

        appointPkingLayout = view.findViewById(R.id.ll_appoint_pk_pking);

        appointAvatar1 = view.findViewById(R.id.iv_appoint_pk_anchor_avatar1);
        appointNickname1 = view.findViewById(R.id.tv_appoint_pk_anchor_nickname1);

        appointAvatar2 = view.findViewById(R.id.iv_appoint_pk_anchor_avatar2);
        appointNickname2 = view.findViewById(R.id.tv_appoint_pk_anchor_nickname2);

        appointAvatar3 = view.findViewById(R.id.iv_appoint_pk_anchor_avatar3);
        appointNickname3 = view.findViewById(R.id.tv_appoint_pk_anchor_nickname3);

        appointLevel1 = view.findViewById(R.id.iv_appoint_pk_anchor_level1);
        appointLevel2 = view.findViewById(R.id.iv_appoint_pk_anchor_level2);
        appointLevel3 = view.findViewById(R.id.iv_appoint_pk_anchor_level3);

        appointAnchorInfo3Layout = view.findViewById(R.id.ll_appoint_pk_anchor_info3);
        appointVsIcon = view.findViewById(R.id.iv_appoint_vs1);

        // Every tappable view is wired to the shared click listener, so its behaviour lives in the
        // id switch.
        appointBackButton.setOnClickListener(clickListener);
        appointBtnLayout.setOnClickListener(clickListener);
        appointFinishText.setOnClickListener(clickListener);
        appointHangUpText = view.findViewById(R.id.tv_appoint_pk_hang_up);
        appointHangUpText.setOnClickListener(clickListener);

        appointStartBtn = view.findViewById(R.id.tv_appoint_pk_start_btn);
        appointWaitComputerText = view.findViewById(R.id.tv_appoint_pk_wait_computer);
        appointStartBtn.setOnClickListener(clickListener);
        listButton.setOnClickListener(clickListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);

        historyAdapter = new PkRecordAdapter(context, historyList);
        historyAdapter.setClickListener(new ViewItemCallback() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                if (Utils.isFastClick()) {
                    return;
                }
                if (pkRequesting) {
                    return;
                }
                PKAnchorInfoBean anchorInfo = (PKAnchorInfoBean) data;
                if (anchorInfo.getRoomId() == 0) {
                    return;
                }
                roomIdInput.setText("" + anchorInfo.getRoomId());
                hideKeyboard(roomIdInput);
                createPkWithRoom(anchorInfo.getRoomId());
            }
        });
        recycler.setAdapter(historyAdapter);

        // Tapping the hint under the input only explains why the id cannot change when a request
        // is active; it does not re-enable the field.
        appointEtText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick()) {
                    return;
                }
                if (pkState != 0)
                    Utils.showToast("当前邀请发送中，无法更改ID");
            }
        });


        // Returning false leaves the touch to the EditText, so focus and typing still work after
        // the cursor is shown.
        roomIdInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    roomIdInput.setCursorVisible(true);
                return false;
            }
        });
    }

    /**
     * Binds the base chooser; a new invite list and adapter are created each time and loadInvites
     * fills them at the end.
     */
    private void initGameBaseViews(View view) {
        LinearLayout pkGame = view.findViewById(R.id.ll_game_pk);
        LinearLayout pkGameRandom = view.findViewById(R.id.ll_game_random_pk);
        LinearLayout pkGameSingle = view.findViewById(R.id.ll_game_single_pk);
        singleGameButton = view.findViewById(R.id.tv_start_single_game);

        RecyclerView pkDialogRecycler = view.findViewById(R.id.pk_dialog_recycler);
        pkGame.setOnClickListener(clickListener);
        pkGameRandom.setOnClickListener(clickListener);
        singleGameButton.setOnClickListener(clickListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        pkDialogRecycler.setLayoutManager(linearLayoutManager);
        pkDialogRecycler.setNestedScrollingEnabled(false);


        inviteList = new ArrayList<>();
        inviteAdapter = new PkInviteAdapter2(context, inviteList);
        // Accept and refuse come through one callback and are told apart by the id of the tapped
        // child view; other child views do nothing.
        inviteAdapter.setItemClickListener(new ViewItemCallback() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                if (Utils.isFastClick()) {
                    return;
                }
                if (pkRequesting) {
                    return;
                }
                int id = view.getId();
                if (id == R.id.tv_invite_accept) {
                    PKInviteBean bean = (PKInviteBean) data;
                    acceptInvite(bean);
                } else if (id == R.id.tv_invite_refuse) {
                    PKInviteBean bean = (PKInviteBean) data;
                    refuseInvite(bean);
                }
            }
        });
        pkDialogRecycler.setAdapter(inviteAdapter);

        loadInvites();
    }

    /**
     * Binds the random panel's views and sets the back arrow from pkState: shown only in state 0.
     */
    private void initRankViews(View view) {
        rankPkBackButton = view.findViewById(R.id.iv_rank_pk_back);
        rankPkIcon = view.findViewById(R.id.iv_rank_pk);
        rankLevelText = view.findViewById(R.id.tv_rank_pk_level);
        rankValueText = view.findViewById(R.id.tv_rank_pk_value);
        rankStreakText = view.findViewById(R.id.tv_rank_pk_liansheng);
        rankBtnText = view.findViewById(R.id.tv_rank_pk_btn);
        rankStatusText = view.findViewById(R.id.tv_rank_pk_status);
        rankBtnLayout = view.findViewById(R.id.rl_rank_pk_btn);
        randomPkRecordText = view.findViewById(R.id.tv_random_pk_record);
        currentAnchorLayout = view.findViewById(R.id.rl_current_anchor);
        rankPrepareLayout = view.findViewById(R.id.rl_rank_pk_prepare);
        rankPrepareBtnLayout = view.findViewById(R.id.ll_rank_pk_prepare_btn);

        rankAvatar1 = view.findViewById(R.id.iv_rank_pk_anchor_avatar1);
        rankAvatar2 = view.findViewById(R.id.iv_rank_pk_anchor_avatar2);
        rankNickname1 = view.findViewById(R.id.tv_rank_pk_anchor_nickname1);
        rankNickname2 = view.findViewById(R.id.tv_rank_pk_anchor_nickname2);
        rankLevel1 = view.findViewById(R.id.iv_rank_pk_anchor_level1);
        rankLevel2 = view.findViewById(R.id.iv_rank_pk_anchor_level2);
        rankValue1 = view.findViewById(R.id.tv_rank_pk_anchor_value1);
        rankValue2 = view.findViewById(R.id.tv_rank_pk_anchor_value2);

        rankHangUpText = view.findViewById(R.id.tv_hang_up);

        rankStartBtnText = view.findViewById(R.id.tv_rank_pk_start_btn);
        rankFinishText = view.findViewById(R.id.tv_rank_pk_finish);
        rankWaitText = view.findViewById(R.id.tv_rank_pk_wait);

        rankPkBackButton.setOnClickListener(clickListener);
        rankBtnLayout.setOnClickListener(clickListener);
        randomPkRecordText.setOnClickListener(clickListener);
        rankHangUpText.setOnClickListener(clickListener);
        rankStartBtnText.setOnClickListener(clickListener);
        rankFinishText.setOnClickListener(clickListener);
        rankWaitText.setOnClickListener(clickListener);

        if (pkState == 0) {
            rankPkBackButton.setVisibility(View.VISIBLE);
        } else {
            rankPkBackButton.setVisibility(View.GONE);
        }

        // Redraw here so a rebuilt panel matches the current state before showRankPkDialog adjusts
        // the button and binds anchors.
        updateRankPanel();
    }

    /**
     * Reads the row by position from the stored white list; the try block catches errors such as a
     * position outside that list, prints them, and leaves the picker open.
     */
    private void onWhiteAnchorClick(DialogHelper dialog, BaseQuickAdapter adapter, View view, int position) {
        try {
            if (whiteAnchorList == null) {
                return;
            }
            PKWhiteAnchorInfo info = whiteAnchorList.getAnchors().get(position);
            roomIdInput.setText(String.valueOf(info.getRoomid()));
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the invite panel closes: from state 0 it reopens the base chooser for
     * anchorRoomId, from state 1 it closes the base dialog, and other states open nothing.
     */
    private void onGameDialogDismiss(DialogInterface dialog) {
        if (dialogDismissing) {
            return;
        }
        if (pkState == 0) {
            showBaseDialog(anchorRoomId);
        } else if (pkState == 1) {
            dismissBaseDialog();
        }
    }

    /**
     * Shows one set of invite-panel views per state; states without a branch leave the views as
     * they were.
     */
    private void updateGameDialogState() {
        // Idle (0 or 5): input enabled, back arrow and prepare area shown, and history and white
        // list reloaded.
        if (pkState == 0 || pkState == 5) {
            //空闲状态
            appointPrepareLayout.setVisibility(View.VISIBLE);

            appointFinishText.setVisibility(View.GONE);
            appointBackButton.setVisibility(View.VISIBLE);
            appointBtnText.setText("开始匹配");

            appointStatusText.setVisibility(View.GONE);
            appointPrepareBtnLayout.setVisibility(View.GONE);
            appointPkingLayout.setVisibility(View.GONE);
            setInputEnabled(roomIdInput, true);
            appointEtText.setVisibility(View.GONE);
            appointWaitText.setVisibility(View.GONE);

            loadHistory();
            loadWhiteList();
        } else if (pkState == 1) {
            //邀请中状态
            appointPrepareLayout.setVisibility(View.VISIBLE);

            appointFinishText.setVisibility(View.GONE);
            appointBackButton.setVisibility(View.GONE);
            appointBtnText.setText("取消");
            appointStatusText.setText("(匹配中...)");
            appointStatusText.setVisibility(View.VISIBLE);
            appointPrepareBtnLayout.setVisibility(View.GONE);
            appointPkingLayout.setVisibility(View.GONE);
            setInputEnabled(roomIdInput, false);
            appointEtText.setVisibility(View.VISIBLE);
            appointWaitText.setVisibility(View.GONE);
            loadHistory();
        } else if (pkState == 4) {
            appointPrepareLayout.setVisibility(View.GONE);

            appointBackButton.setVisibility(View.GONE);
            appointFinishText.setVisibility(View.GONE);
            appointPrepareBtnLayout.setVisibility(View.GONE);
            appointPkingLayout.setVisibility(View.VISIBLE);
            appointWaitText.setVisibility(View.GONE);
            refreshPkAnchors();
        } else if (pkState == 12) {

            appointPrepareLayout.setVisibility(View.GONE);

            appointBackButton.setVisibility(View.GONE);
            appointFinishText.setVisibility(View.GONE);

            appointPrepareBtnLayout.setVisibility(View.VISIBLE);
            appointStartBtn.setVisibility(View.VISIBLE);
            appointWaitComputerText.setVisibility(View.GONE);
            appointPkingLayout.setVisibility(View.VISIBLE);
            appointWaitText.setVisibility(View.GONE);
            refreshPkAnchors();
        } else if (pkState == 13) {

            appointPrepareLayout.setVisibility(View.GONE);

            appointBackButton.setVisibility(View.GONE);
            appointFinishText.setVisibility(View.GONE);

            appointPrepareBtnLayout.setVisibility(View.VISIBLE);
            appointStartBtn.setVisibility(View.GONE);
            appointWaitComputerText.setVisibility(View.VISIBLE);
            appointPkingLayout.setVisibility(View.VISIBLE);
            appointWaitText.setVisibility(View.GONE);
            refreshPkAnchors();
        } else if (pkState == 15) {

            appointPrepareLayout.setVisibility(View.GONE);

            appointBackButton.setVisibility(View.GONE);
            appointFinishText.setVisibility(View.GONE);

            appointPrepareBtnLayout.setVisibility(View.GONE);
            appointPkingLayout.setVisibility(View.VISIBLE);
            appointWaitText.setVisibility(View.VISIBLE);
            refreshPkAnchors();
        }
    }


    /**
     * Same per-state approach for the random panel: states 0, 1, 3 and 5 show the host's own card,
     * while 4, 12 and 15 show the two-anchor area; only 12 shows the start buttons and only 15 the
     * wait text.
     */
    private void updateRankPanel() {
        if (pkState == 0 || pkState == 1) {
            currentAnchorLayout.setVisibility(View.VISIBLE);
            rankPrepareLayout.setVisibility(View.GONE);
            rankPrepareBtnLayout.setVisibility(View.GONE);
            rankFinishText.setVisibility(View.GONE);
            rankWaitText.setVisibility(View.GONE);
            rankStartBtnText.setText("开始PK");
        } else if (pkState == 12) {
            currentAnchorLayout.setVisibility(View.GONE);
            rankPrepareLayout.setVisibility(View.VISIBLE);
            rankFinishText.setVisibility(View.GONE);
            rankPrepareBtnLayout.setVisibility(View.VISIBLE);
            rankWaitText.setVisibility(View.GONE);
        } else if (pkState == 3) {
            currentAnchorLayout.setVisibility(View.VISIBLE);
            rankPrepareLayout.setVisibility(View.GONE);
            rankPrepareBtnLayout.setVisibility(View.GONE);
            rankFinishText.setVisibility(View.GONE);
            rankWaitText.setVisibility(View.GONE);
            rankStartBtnText.setText("开始PK");
        } else if (pkState == 5) {
            currentAnchorLayout.setVisibility(View.VISIBLE);
            rankPrepareLayout.setVisibility(View.GONE);
            rankPrepareBtnLayout.setVisibility(View.GONE);
            rankFinishText.setVisibility(View.GONE);
            rankWaitText.setVisibility(View.GONE);
            rankStartBtnText.setText("开始PK");
        } else if (pkState == 4) {
            currentAnchorLayout.setVisibility(View.GONE);
            rankPrepareLayout.setVisibility(View.VISIBLE);
            rankPrepareBtnLayout.setVisibility(View.GONE);
            rankFinishText.setVisibility(View.GONE);
            rankWaitText.setVisibility(View.GONE);
            rankStartBtnText.setText("开始PK");
        } else if (pkState == 15) {
            currentAnchorLayout.setVisibility(View.GONE);
            rankPrepareLayout.setVisibility(View.VISIBLE);
            rankFinishText.setVisibility(View.GONE);
            rankPrepareBtnLayout.setVisibility(View.GONE);
            rankWaitText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs at least two anchors in the info. Slot 1 always shows this room's side: if the first
     * anchor is in this room the order is kept, otherwise the two are swapped. Example: anchors in
     * rooms 101 and 200 with this room 200 put room 200 in slot 1 and room 101 in slot 2. The PK
     * id is also copied into pkId.
     */
    private void bindRankAnchors(PKingAnchorInfo pkingAnchorInfo) {
        pkId = pkingAnchorInfo.getBasedata().getPkId();
        if (activity.getRoomId() == pkingAnchorInfo.getAnchors().get(0).getRoomId()) {
            ImageLoader2.loadImageCircle(context, pkingAnchorInfo.getAnchors().get(0).getAvatar(), rankAvatar1);
            rankNickname1.setText(pkingAnchorInfo.getAnchors().get(0).getNickname());
            if (!TextUtils.isEmpty(pkingAnchorInfo.getAnchors().get(0).getLevel())) {
                rankLevel1.setVisibility(View.VISIBLE);
                ImageLoader2.loadImageNoCache(context, pkingAnchorInfo.getAnchors().get(0).getLevel(), rankLevel1);
            } else {
                rankLevel1.setVisibility(View.GONE);
            }
            // The power value is shown after a fixed label, for example a power of 350 is shown
            // after the label as 350.
            rankValue1.setText("战力值:" + pkingAnchorInfo.getAnchors().get(0).getPkPower());

            ImageLoader2.loadImageCircle(context, pkingAnchorInfo.getAnchors().get(1).getAvatar(), rankAvatar2);
            rankNickname2.setText(pkingAnchorInfo.getAnchors().get(1).getNickname());
            if (!TextUtils.isEmpty(pkingAnchorInfo.getAnchors().get(1).getLevel())) {
                rankLevel2.setVisibility(View.VISIBLE);
                ImageLoader2.loadImageNoCache(context, pkingAnchorInfo.getAnchors().get(1).getLevel(), rankLevel2);
            } else {
                rankLevel2.setVisibility(View.GONE);
            }
            rankValue2.setText("战力值:" + pkingAnchorInfo.getAnchors().get(1).getPkPower());
        } else {
            ImageLoader2.loadImageCircle(context, pkingAnchorInfo.getAnchors().get(1).getAvatar(), rankAvatar1);
            rankNickname1.setText(pkingAnchorInfo.getAnchors().get(1).getNickname());
            if (!TextUtils.isEmpty(pkingAnchorInfo.getAnchors().get(1).getLevel())) {
                rankLevel1.setVisibility(View.VISIBLE);
                ImageLoader2.loadImageNoCache(context, pkingAnchorInfo.getAnchors().get(1).getLevel(), rankLevel1);
            } else {
                rankLevel1.setVisibility(View.GONE);
            }
            rankValue1.setText("战力值:" + pkingAnchorInfo.getAnchors().get(1).getPkPower());

            ImageLoader2.loadImageCircle(context, pkingAnchorInfo.getAnchors().get(0).getAvatar(), rankAvatar2);
            rankNickname2.setText(pkingAnchorInfo.getAnchors().get(0).getNickname());
            if (!TextUtils.isEmpty(pkingAnchorInfo.getAnchors().get(0).getLevel())) {
                rankLevel2.setVisibility(View.VISIBLE);
                ImageLoader2.loadImageNoCache(context, pkingAnchorInfo.getAnchors().get(0).getLevel(), rankLevel2);
            } else {
                rankLevel2.setVisibility(View.GONE);
            }
            rankValue2.setText("战力值:" + pkingAnchorInfo.getAnchors().get(0).getPkPower());
        }
        if (canHangUp) {
            rankHangUpText.setBackgroundResource(R.drawable.rank_pk_hang_up_bg);
        } else {
            rankHangUpText.setBackgroundResource(R.drawable.rank_pk_wait_bg);
        }
    }

    //主播间PK挂断
    private void hangUpPk() {
        // Quits the current invite PK; on success the panel is closed while pkState still holds
        // its old value, so its dismiss listener runs with that value, and fetchPkDetail then
        // reloads the real state and opens the matching dialog.
        pkRequesting = true;
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("roomId", activity.getRoomId());
        requestMap.put("pkId", pkId);
        requestMap.put("uid", loginInfo.getUserId());
        ApiRequests.postJson("/v2/ygames/danmuPk/quit", requestMap).subscribe(new PkResponseCallback() {
            @Override
            public void onResponse(int code, String msg, PkResponseData pkResponseData) {
                pkRequesting = false;
                if (code == 0) {
                    dismissGameDialog();
                    fetchPkDetail();
                } else {
                    ToastUtils.showShort(msg);
                }
            }
        });
    }

    /**
     * Rebuilds the invite panel: any open one is closed first, a room id of 0 leaves the input
     * empty, and the panel is drawn from pkState before it is shown at 378dp high.
     */
    public void showGamePkDialog(int roomid) {
        dismissGameDialog();
        gameDialog = new DialogHelper();
        View view = View.inflate(context, R.layout.layout_game_pk_dialog, null);
        //调用填充
        initAppointViews(view);
        if (roomid != 0) {
            roomIdInput.setText("" + roomid);
        }
        updateGameDialogState();
        gameDialog.showDialogWithStyle(context, view, 1F, Gravity.BOTTOM,
                WindowManager.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(378.0F), 0, R.style.dialog_transparent);
        // The dismiss listener is attached after showing, so it runs only when this instance is
        // closed later.
        gameDialog.setOnDismissListener(d -> onGameDialogDismiss(d));
    }

    //展示随机pk弹框
    public void showRankPkDialog(PKDetailInfo detailInfo) {
        // A new dialog and view are made on each call; states 0 and 1 set the button and status
        // directly, and any other state binds the two anchors when detail data is given.
        rankPkDialog = new DialogHelper();
        //1.初始化view
        View view = View.inflate(context, R.layout.layout_rank_gamepk_dialog, null);
        //调用填充
        initRankViews(view);

        if (pkState == 0 || pkState == 1) {
            if (pkState == 0) {
                rankBtnText.setText("开始匹配");
                rankStatusText.setVisibility(View.GONE);
                rankPkBackButton.setVisibility(View.VISIBLE);
            } else {
                rankBtnText.setText("取消");
                rankStatusText.setText("(匹配中...)");
                rankStatusText.setVisibility(View.VISIBLE);
                rankPkBackButton.setVisibility(View.GONE);
            }
        } else {
            if (detailInfo != null) {
                PKingAnchorInfo pkingAnchorInfo = new PKingAnchorInfo();
                pkingAnchorInfo.setBasedata(detailInfo.getPkData());
                pkingAnchorInfo.setAnchors(detailInfo.getItems());

                bindRankAnchors(pkingAnchorInfo);
            }
        }
        //显示
        rankPkDialog.showDialogWithStyle(context, view, 1F, Gravity.BOTTOM,
                WindowManager.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(378.0F), 0, R.style.dialog_transparent);
        // When the random dialog closes, state 0 returns to the base chooser and any other state
        // closes the base dialog.
        rankPkDialog.setOnDismissListener(d -> {
            if (dialogDismissing) {
                return;
            }
            if (pkState == 0) {
                showBaseDialog(anchorRoomId);
            } else {
                dismissBaseDialog();
            }
        });
    }

    /**
     * Stores the room for later fallbacks, clears the dismissing flag, closes any showing base
     * dialog and shows a freshly inflated base view, reusing the one dialog object. It sets pkType
     * to -1, so the user must pick a flow again.
     */
    public void showBaseDialog(int roomId) {
        this.anchorRoomId = roomId;
        dialogDismissing = false;
        dismissBaseDialog();
        if (baseDialog == null) {
            baseDialog = new DialogHelper();
        }
        View view = View.inflate(context, R.layout.layout_gamepk_base_dialog, null);
        initGameBaseViews(view);
        pkType = -1;
        baseDialog.showDialogWithStyle(context, view, 1F, Gravity.BOTTOM,
                WindowManager.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(378.0F), 0, R.style.dialog_transparent);
    }

    //刷新所有的pk弹框
    public void refreshPkDialogs() {
        // Invites reload only when the base dialog is showing; the invite panel is reset to idle
        // unless it is in state 5, which already draws as idle.
        if (baseDialog != null && baseDialog.isShowing()) {
            loadInvites();
        }
        if (gameDialog != null && gameDialog.isShowing()) {
            if (pkState != 5) {
                pkState = 0;
            }
            updateGameDialogState();
        }
    }

    //关闭base弹框
    public void dismissBaseDialog() {
        if (baseDialog != null && baseDialog.isShowing()) {
            baseDialog.dismiss();
        }
    }

    //关闭随机PK弹框
    public void dismissRankDialog() {
        if (rankPkDialog != null && rankPkDialog.isShowing()) {
            rankPkDialog.dismiss();
        }
    }

    /**
     * 获取PK详情
     */
    public void fetchPkDetail() {
        // Starts from the server's view of this room's PK; any failure or an empty list resets to
        // state 0 and shows the base chooser for this activity's room, and otherwise only the
        // first PK is handled.
        roomIdText = "";
        pkRequesting = true;
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("fromUid", loginInfo.getUserId());
        ApiRequests.getJson(String.format(Locale.US, "/v2/ygames/danmuPk/%d/detail", activity.getRoomId()), requestMap).subscribe(new PkResponseCallback() {
            @Override
            public void onResponse(int code, String msg, PkResponseData pkResponseData) {
                pkRequesting = false;
                if (code == 0) {
                    pkDetailList = pkResponseData.parse(PKdetailInfoList.class);
                    //解析Pks获取状态
                    if (pkDetailList == null || pkDetailList.getPks() == null || pkDetailList.getPks().isEmpty()) {
                        pkState = 0;
                        //展示基本弹框
                        showBaseDialog(activity.getRoomId());
                    } else {
                        PKDetailInfo detailInfo = pkDetailList.getPks().get(0);
                        handlePkDetail(detailInfo);
                    }
                } else {
                    pkState = 0;
                    //展示基本弹框
                    showBaseDialog(activity.getRoomId());
                }
            }
        });
    }

    /**
     * Only the base and invite dialogs are checked; the random dialog does not count here.
     */
    public boolean isPkDialogShowing() {
        if ((baseDialog != null && baseDialog.isShowing())
                || (gameDialog != null && gameDialog.isShowing())) {
            return true;
        }
        return false;
    }

    /**
     * The input only exists after an invite panel was built, so a null input is skipped.
     */
    private void setInputEnabled(EditText input, boolean enabled) {
        if (input != null) {
            input.setEnabled(enabled);
        }
    }

    private Collection<? extends PKAnchorInfoBean> filterRecords(int i, List<PKAnchorInfoBean> pks) {
        return pks;
    }

    /**
     * Lets the host set the room that later fallbacks pass to showBaseDialog and that
     * handlePkDetail compares against, without opening a dialog.
     */
    public void setAnchorRoomId(int roomId) {
        this.anchorRoomId = roomId;
    }
}
