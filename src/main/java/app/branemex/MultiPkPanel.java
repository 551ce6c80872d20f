/*
 * Drives the multi-room PK panel of an audio room. It inflates the panel into a given container,
 * turns a server snapshot of the competing rooms into team totals for a progress bar and a tied
 * ranking, and lays out three to six room cells with rank icons and click handlers. Callers set
 * pkType, the host room id and the owner flag through setPkParams before a show method; that show
 * method inflates the binding that the view methods read. bindPkRooms fills otherRooms (current
 * room first, then by room id) and narrows it to displayRooms, whose indices the cell clicks and
 * startMultiRtc read later. Two countdown timers share one time label, and endPk or releaseTimers
 * stops them together with any delayed RTC start.
 */
package app.branemex;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewKt;
import androidx.databinding.DataBindingUtil;

import app.common.DensityUtils;
import app.common.LogTime;
import app.common.NicknameUtils;
import app.pk.databinding.BaseGroupPkBinding;

import com.drameren.ui.R;
import com.alsania.show.bean.InviteBraneMexBean;
import com.alsania.show.bean.RoomInvitePkBean;
import com.alsania.show.view.PkRegalsDialogView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

import event.PkStatusEvent;
import event.RtcCommand;
import event.UiCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 多人PK面板　管理
 */
public class MultiPkPanel {
    /**
     * Read from resources when the class is first loaded, so the resources behind Utils must be
     * available by then.
     */
    public static final int PROGRESS_BAR_HEIGHT = (int) Utils.getResources().getDimension(R.dimen.room_pk_progress_bar_height);
    /**
     * Panel height plus progress bar height; showRegalsDialog subtracts it so the top edge of the
     * bottom-anchored dialog lands below the panel and the bar.
     */
    private static final int TOP_OFFSET = Utils.getPkLayoutHeight() + PROGRESS_BAR_HEIGHT;
    private final AudioShowActivity activity;
    private final RelativeLayout container;
    /**
     * Used only for the delayed RTC start in startMultiRtc; endPk and releaseTimers clear its
     * pending posts.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Both timers write to tvPkTime. showPkTypeLayout and showPerformingStatus cancel the other
     * timer before starting their own, so only one drives the label.
     */
    private PkCountdownTimer statusTimer, pkTimer;
    public BaseGroupPkBinding layoutBinding;
    private int pkType;
    private int hostRoomId;
    private boolean isOwner;
    /**
     * Online room ids from the last snapshot, kept only when the current room is among them; empty
     * means every room in otherRooms is shown.
     */
    private List<Integer> onlineRoomIds = new ArrayList<>();
    /**
     * Rooms of the last snapshot. bindPkRooms sorts this list in place, first by room id and
     * finally by money descending, so after a bind it is in money order.
     */
    public ArrayList<InviteBraneMexBean> pkRooms;
    /**
     * Holds the same bean objects as pkRooms, with the current room at index 0 and the rest in
     * ascending room id order; ranks are written onto these beans.
     */
    private final ArrayList<InviteBraneMexBean> otherRooms = new ArrayList<>();
    /**
     * Rooms actually laid out: cell slot i shows displayRooms.get(i), and the rank click handlers
     * read this list by index at click time.
     */
    private final ArrayList<InviteBraneMexBean> displayRooms = new ArrayList<>();
    /**
     * Non-null while a contributor dialog is open, which blocks a second one until dismissal
     * clears it.
     */
    private DialogHelper regalsDialog;

    /**
     * The container is hidden and sized straight away, so the panel stays invisible until a show
     * method or bindPkRooms makes it visible.
     */
    public MultiPkPanel(AudioShowActivity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
        initContainer();
    }

    /**
     * Only non-owners are sent to the tapped room; for the owner the tap does nothing.
     */
    private void onRoomClick(int roomId, View v) {
        if (!isOwner) {
            RoomEnterHelper.enterRoomWithUserRoute(activity, roomId, null, RoomEnterHelper.RoomEnterSource.PK_NORMAL.getValue());
        }
    }

    /**
     * Collapses the panel. It tells listeners the top margin no longer needs the bar, shrinks the
     * container back to the plain panel height, hides the progress bar and drops the top margin of
     * the seat row. It needs layoutBinding to be inflated.
     */
    private void clearPkLayout() {
        EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.UPDATE_MARGIN_TOP, false));
        EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.UPDATE_MARGIN_TOP, false));
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.height = Utils.getPkLayoutHeight();
        layoutBinding.progressView.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams parentLayoutParams = (ConstraintLayout.LayoutParams) layoutBinding.llAnchorLayout.getLayoutParams();
        parentLayoutParams.topMargin = 0;
    }

    /**
     * Splits on runs of non-digits, so brackets, commas and spaces all act as separators and only
     * whole ids compare equal; empty or null text yields false.
     */
    private static boolean containsRoomId(String roomIdsStr, String roomId) {
        if (TextUtils.isEmpty(roomIdsStr)) {
            return false;
        }
        // For example "[112, 30]" splits into a leading empty piece, "112" and "30", and the room
        // id strings built by the callers always contain digits.
        for (String id : roomIdsStr.split("[^0-9]+")) {
            if (id.equals(roomId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the ranking from a full PK snapshot. Team membership comes from matching whole room
     * ids in fromRoomIds.toString(), so a room counts as "from" only when its full id appears in
     * that text. For example, room 12 does not match inside "[112, 30]".
     */
    public void bindPkRooms(RoomInvitePkBean pkDatas) {
        // resetPkLayout hides the progress bar, so its visibility is saved here and restored right
        // after. Whether the bar shows is decided by updateRoomCountState, not by the snapshot.
        int progressVisibility = layoutBinding.progressView.getVisibility();
        resetPkLayout();
        layoutBinding.progressView.setVisibility(progressVisibility);
        pkRooms = pkDatas.pkRooms;
        container.setVisibility(View.VISIBLE);
        // Set to true when the current room is a from room. Money below is summed into blueTotal
        // for rooms on the same side as the current room, whichever side that is.
        boolean blue = false;
        if (isOwner) {
            // Paired with the false icon event that endPk sends for the owner.
            EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.UPDATE_PK_ICON, true));
        }
        // The room id sort fixes the order in which other rooms enter otherRooms, and therefore
        // which cell each room gets.
        if (pkRooms.size() > 0) {
            //按房间号排序
            Collections.sort(pkRooms, new Comparator<InviteBraneMexBean>() {
                @Override
                public int compare(InviteBraneMexBean bean, InviteBraneMexBean t1) {
                    return bean.roomId - t1.roomId;
                }
            });
        }
        otherRooms.clear();
        InviteBraneMexBean me = null;
        // Text form of the from list, matched by containsRoomId for the current room and for each
        // room in the loop below.
        String fromRoomIdsStr = pkDatas.fromRoomIds.toString();
        if (containsRoomId(fromRoomIdsStr, activity.getRoomId() + "")) {
            layoutBinding.progressView.setProgressColor(true);
            blue = true;
        } else {
            if (layoutBinding.progressView.getVisibility() == View.VISIBLE) {
                layoutBinding.progressView.setProgressColor(false);
            }
        }
        //计算金额
        long blueTotal = 0;
        long redTotal = 0;
        // Example: current room 10 is a from room, and the rooms are 10 (money 50), 20 (30, from)
        // and 30 (40): blueTotal 80, redTotal 40. If 10 were not a from room, blue is false, so
        // the non-from rooms 10 and 30 give blueTotal 90 and redTotal 30.
        for (InviteBraneMexBean bean : pkRooms) {
            bean.isBlueTeam = containsRoomId(fromRoomIdsStr, bean.roomId + "");
            if (bean.roomId != activity.getRoomId()) {
                otherRooms.add(bean);
            } else {
                me = bean;
            }
            if (blue == bean.isBlueTeam) {
                blueTotal += bean.money;
            } else {
                redTotal += bean.money;
            }
        }
        // The totals reach the bar only while it is shown.
        if (layoutBinding.progressView.getVisibility() == View.VISIBLE) {
            layoutBinding.progressView.updateProgress(blueTotal, redTotal);
        }
        // The current room goes to index 0, and slot 0 is the top-left "first anchor" cell, which
        // shows money only. If the current room is not in pkRooms, nothing is inserted here.
        if (me != null) {
            otherRooms.add(0, me);
        }
        // The second sort, by money descending, feeds the rank table. otherRooms keeps its own
        // order because it is a separate list holding the same beans.
        if (pkRooms.size() > 0) {
            Collections.sort(pkRooms, new Comparator<InviteBraneMexBean>() {
                @Override
                public int compare(InviteBraneMexBean o1, InviteBraneMexBean o2) {
                    return (int) (o2.money - o1.money);
                }
            });
        }
        // Maps each money value to the 1-based position of its first occurrence, so equal money
        // shares a rank and the ranks after a tie are skipped. Example: money 500, 300, 300, 100
        // gives ranks 1, 2, 2, 4.
        HashMap<Long, Integer> rankHashMap = new HashMap<>();
        for (int i = 0; i < pkRooms.size(); i++) {
            if (i == 0) {
                rankHashMap.put(pkRooms.get(0).money, 1);
            }
            if (!rankHashMap.containsKey(pkRooms.get(i).money)) {
                rankHashMap.put(pkRooms.get(i).money, i + 1);
            }
        }
        // Ranks are written only to rooms in otherRooms, which also holds the current room when it
        // is in pkRooms. The money lookup always succeeds for them because every one of them came
        // from pkRooms.
        for (InviteBraneMexBean bean : otherRooms) {
            bean.rank = rankHashMap.get(bean.money);
        }
        // Cleared on every bind, so a snapshot without a usable online list shows all rooms.
        onlineRoomIds.clear();
        List<Integer> onlineRoomidList = pkDatas.onlineRoomidList;
        if (onlineRoomidList != null && onlineRoomidList.size() > 0) {
            // activity.currentTag2 takes the online count whenever the list is non-empty, even
            // when the current room is not in it.
            activity.currentTag2 = pkDatas.onlineRoomidList.size();
            boolean contains = false;
            for (int i : pkDatas.onlineRoomidList) {
                if (i == activity.getRoomId()) {
                    contains = true;
                    break;
                }
            }
            // The list is kept only if the current room is in it; otherwise onlineRoomIds stays
            // empty and refreshRankList does no filtering.
            if (contains) {
                onlineRoomIds.addAll(0, pkDatas.onlineRoomidList);
            }
        }
        refreshRankList();
    }

    /**
     * 房间内pk玩法
     */
    public void showRoomPkLayout(RoomInvitePkBean pkDatas) {
        // Each call drops the old views and inflates a fresh binding, so listeners and visibility
        // from an earlier PK are gone. The pkType from setPkParams then picks the header in
        // showPkTypeLayout.
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        layoutBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_multi_pk_layout, container, true);
        resetPkLayout();
        resetProgressBar();
        bindPkRooms(pkDatas);
        showPkTypeLayout(pkDatas);
    }

    /**
     * Rebuilds the panel the same way as showRoomPkLayout, but always goes to the performing label
     * and the status timer, whatever pkType is.
     */
    public void showRoomPkStatus(RoomInvitePkBean pkDatas) {
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        layoutBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_multi_pk_layout, container, true);
        resetPkLayout();
        resetProgressBar();
        bindPkRooms(pkDatas);
        showPerformingStatus(pkDatas);
    }

    public void showPkTypeLayout(RoomInvitePkBean pkDatas) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutBinding.tvPkText.getLayoutParams();
        // pkType 6 shows a fixed 23 by 13 dp drawable in place of text and counts down with the PK
        // timer. Every other type shows the performing label. LogTime.isHudong picks which
        // drawable is used.
        if (pkType == 6) {
            boolean isHudong = LogTime.isHudong();
            if (isHudong) {
                lp.width = DensityUtils.dp2px(23f);
                lp.height = DensityUtils.dp2px(13f);
                layoutBinding.tvPkText.setBackgroundResource(R.drawable.room_invite_hudong_pk_type_icon);
                layoutBinding.tvPkText.setText("");
            } else {
                lp.width = DensityUtils.dp2px(23f);
                lp.height = DensityUtils.dp2px(13f);
                layoutBinding.tvPkText.setBackgroundResource(R.drawable.room_invite_pk_type_icon);
                layoutBinding.tvPkText.setText("");
            }
            cancelStatusTimer();
            // pkSeconds is turned into milliseconds; a value of 0 or less starts no timer, and the
            // time label keeps what it showed.
            startPkTimer(pkDatas.pkSeconds * 1000);
        } else {
            showPerformingStatus(pkDatas);
        }
    }

    /**
     * Clears the badge size and background that the pkType 6 header may have set. It then stops
     * the PK timer, shows the performing text and counts down with the status timer.
     */
    public void showPerformingStatus(RoomInvitePkBean pkDatas) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutBinding.tvPkText.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        cancelPkTimer();
        layoutBinding.tvPkText.setBackgroundDrawable(null);
        layoutBinding.tvPkText.setText("表演中");
        //开始计时
        startStatusTimer(pkDatas.pkSeconds * 1000);
    }

    /**
     * Runs once from the constructor. It leaves the container hidden, at the plain panel height,
     * and pushed down by the shared PK top margin.
     */
    private void initContainer() {
        container.setVisibility(View.GONE);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.height = Utils.getPkLayoutHeight();
        ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin = Utils.getPkLayoutTopMargin();
    }

    /**
     * Returns each room id as a string, then removes the first string equal to the current room's
     * id; null or empty input gives an empty list.
     */
    private ArrayList<String> getOtherRoomIds(ArrayList<InviteBraneMexBean> pkRooms) {
        ArrayList<String> roomIds = new ArrayList<>();
        if (pkRooms == null || pkRooms.size() <= 0)
            return roomIds;
        for (int i = 0; i < pkRooms.size(); i++) {
            roomIds.add(pkRooms.get(i).roomId + "");
        }
        roomIds.remove(activity.getRoomId() + "");
        return roomIds;
    }

    /**
     * Builds displayRooms from otherRooms and lays out the cells. With online ids present, a room
     * is kept only if its id is in onlineRoomIds, in otherRooms order, so an online current room
     * stays at index 0.
     */
    private void refreshRankList() {
        displayRooms.clear();
        if (onlineRoomIds != null && onlineRoomIds.size() > 0) {
            if (onlineRoomIds.size() == displayRooms.size()) {
                displayRooms.addAll(0, otherRooms);
            } else {
                for (InviteBraneMexBean bean : otherRooms) {
                    for (Integer roomId : onlineRoomIds) {
                        if (roomId == bean.roomId) {
                            displayRooms.add(bean);
                        }
                    }
                }
            }
        } else {
            displayRooms.addAll(0, otherRooms);
        }
        // rs picks the cell arrangement. Only 3, 4, 5 and 6 are laid out; for any other count the
        // cells keep their earlier state, while the group money labels are still hidden and the
        // weights and alignment are still applied.
        int rs = displayRooms.size();
        layoutBinding.tvGroupFirstAnchorMoney.setVisibility(View.GONE);
        layoutBinding.tvGroupSecondAnchorMoney.setVisibility(View.GONE);
        layoutBinding.tvGroupThirdAnchorMoney.setVisibility(View.GONE);
        layoutBinding.tvGroupFourthAnchorMoney.setVisibility(View.GONE);
        layoutBinding.tvGroupFiveAnchorMoney.setVisibility(View.GONE);
        layoutBinding.tvGroupSixAnchorMoney.setVisibility(View.GONE);
        applyRankLayout(rs);
        // Three rooms: index 0 goes to the first cell with money only, index 1 to the second cell
        // and index 2 to the third. The fourth cell and the llThirdAnchorLayout row stay hidden.
        if (rs == 3) {
            layoutBinding.llFirstAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.rlFirstAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.rlFourthAnchorLayout.setVisibility(View.GONE);
            layoutBinding.llOtherAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.rlSecondAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.rlThirdAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.llThirdAnchorLayout.setVisibility(View.GONE);
            setRankIcon(layoutBinding.ivFirstAnchorRank, displayRooms.get(0).rank);
            setRankBackground(layoutBinding.rlFirstAnchorRank, displayRooms.get(0).rank);
            setRankIcon(layoutBinding.ivSecondAnchorRank, displayRooms.get(1).rank);
            setRankBackground(layoutBinding.rlSecondAnchorRank, displayRooms.get(1).rank);
            setRankIcon(layoutBinding.ivThirdAnchorRank, displayRooms.get(2).rank);
            setRankBackground(layoutBinding.rlThirdAnchorRank, displayRooms.get(2).rank);
            // Each rank click takes an index into displayRooms, and it must match the room drawn
            // in that cell.
            setRankClick(layoutBinding.rlFirstAnchorRank, 0);
            setRankClick(layoutBinding.rlSecondAnchorRank, 1);
            setRankClick(layoutBinding.rlThirdAnchorRank, 2);
            layoutBinding.tvFirstAnchorMoney.setText(displayRooms.get(0).money + "");
            bindTeamMember(displayRooms.get(1).nickName, displayRooms.get(1).money, layoutBinding.tvSecondAnchorName, layoutBinding.tvSecondAnchorMoney);
            bindTeamMember(displayRooms.get(2).nickName, displayRooms.get(2).money, layoutBinding.tvThirdAnchorName, layoutBinding.tvThirdAnchorMoney);
            setRoomClick(layoutBinding.rlSecondAnchorInfo, displayRooms.get(1).roomId);
            setRoomClick(layoutBinding.rlThirdAnchorInfo, displayRooms.get(2).roomId);
        } else if (rs == 4) {
            layoutBinding.llFirstAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.rlFirstAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.rlFourthAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.llOtherAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.rlSecondAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.rlThirdAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.llThirdAnchorLayout.setVisibility(View.GONE);
            setRankIcon(layoutBinding.ivFirstAnchorRank, displayRooms.get(0).rank);
            setRankBackground(layoutBinding.rlFirstAnchorRank, displayRooms.get(0).rank);
            setRankIcon(layoutBinding.ivSecondAnchorRank, displayRooms.get(1).rank);
            setRankBackground(layoutBinding.rlSecondAnchorRank, displayRooms.get(1).rank);
            setRankIcon(layoutBinding.ivFourthAnchorRank, displayRooms.get(2).rank);
            setRankBackground(layoutBinding.rlFourthAnchorRank, displayRooms.get(2).rank);
            setRankIcon(layoutBinding.ivThirdAnchorRank, displayRooms.get(3).rank);
            setRankBackground(layoutBinding.rlThirdAnchorRank, displayRooms.get(3).rank);
            setRankClick(layoutBinding.rlFirstAnchorRank, 0);
            setRankClick(layoutBinding.rlSecondAnchorRank, 1);
            setRankClick(layoutBinding.rlThirdAnchorRank, 3);
            setRankClick(layoutBinding.rlFourthAnchorRank, 2);
            layoutBinding.tvFirstAnchorMoney.setText(displayRooms.get(0).money + "");
            bindTeamMember(displayRooms.get(1).nickName, displayRooms.get(1).money, layoutBinding.tvSecondAnchorName, layoutBinding.tvSecondAnchorMoney);
            bindTeamMember(displayRooms.get(2).nickName, displayRooms.get(2).money, layoutBinding.tvFourthAnchorName, layoutBinding.tvFourthAnchorMoney);
            bindTeamMember(displayRooms.get(3).nickName, displayRooms.get(3).money, layoutBinding.tvThirdAnchorName, layoutBinding.tvThirdAnchorMoney);
            setRoomClick(layoutBinding.rlSecondAnchorInfo, displayRooms.get(1).roomId);
            setRoomClick(layoutBinding.rlFourthAnchorInfo, displayRooms.get(2).roomId);
            setRoomClick(layoutBinding.rlThirdAnchorInfo, displayRooms.get(3).roomId);
        } else if (rs == 5) {
            layoutBinding.llFirstAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.rlFirstAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.rlFourthAnchorLayout.setVisibility(View.GONE);
            layoutBinding.llOtherAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.rlSecondAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.rlThirdAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.llThirdAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.rlFiveAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.rlSixAnchorLayout.setVisibility(View.VISIBLE);
            setRankIcon(layoutBinding.ivFirstAnchorRank, displayRooms.get(0).rank);
            setRankBackground(layoutBinding.rlFirstAnchorRank, displayRooms.get(0).rank);
            layoutBinding.tvFirstAnchorMoney.setText(displayRooms.get(0).money + "");
            setRankIcon(layoutBinding.ivSecondAnchorRank, displayRooms.get(1).rank);
            setRankBackground(layoutBinding.rlSecondAnchorRank, displayRooms.get(1).rank);
            setRankIcon(layoutBinding.ivFiveAnchorRank, displayRooms.get(2).rank);
            setRankBackground(layoutBinding.rlFiveAnchorRank, displayRooms.get(2).rank);
            setRankIcon(layoutBinding.ivThirdAnchorRank, displayRooms.get(3).rank);
            setRankBackground(layoutBinding.rlThirdAnchorRank, displayRooms.get(3).rank);
            setRankIcon(layoutBinding.ivSixAnchorRank, displayRooms.get(4).rank);
            setRankBackground(layoutBinding.rlSixAnchorRank, displayRooms.get(4).rank);
            setRankClick(layoutBinding.rlFirstAnchorRank, 0);
            setRankClick(layoutBinding.rlSecondAnchorRank, 1);
            setRankClick(layoutBinding.rlFiveAnchorRank, 2);
            setRankClick(layoutBinding.rlThirdAnchorRank, 3);
            setRankClick(layoutBinding.rlSixAnchorRank, 4);
            bindTeamMember(displayRooms.get(1).nickName, displayRooms.get(1).money, layoutBinding.tvSecondAnchorName, layoutBinding.tvSecondAnchorMoney);
            bindTeamMember(displayRooms.get(2).nickName, displayRooms.get(2).money, layoutBinding.tvFiveAnchorName, layoutBinding.tvFiveAnchorMoney);
            bindTeamMember(displayRooms.get(3).nickName, displayRooms.get(3).money, layoutBinding.tvThirdAnchorName, layoutBinding.tvThirdAnchorMoney);
            bindTeamMember(displayRooms.get(4).nickName, displayRooms.get(4).money, layoutBinding.tvSixAnchorName, layoutBinding.tvSixAnchorMoney);
            setRoomClick(layoutBinding.rlSecondAnchorInfo, displayRooms.get(1).roomId);
            setRoomClick(layoutBinding.rlFiveAnchorInfo, displayRooms.get(2).roomId);
            setRoomClick(layoutBinding.rlThirdAnchorInfo, displayRooms.get(3).roomId);
            setRoomClick(layoutBinding.rlSixAnchorInfo, displayRooms.get(4).roomId);
        } else if (rs == 6) {
            layoutBinding.llFirstAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.rlFirstAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.rlFourthAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.llOtherAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.rlSecondAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.rlThirdAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.llThirdAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.rlFiveAnchorLayout.setVisibility(View.VISIBLE);
            layoutBinding.rlSixAnchorLayout.setVisibility(View.VISIBLE);
            setRankIcon(layoutBinding.ivFirstAnchorRank, displayRooms.get(0).rank);
            setRankBackground(layoutBinding.rlFirstAnchorRank, displayRooms.get(0).rank);
            layoutBinding.tvFirstAnchorMoney.setText(displayRooms.get(0).money + "");
            setRankIcon(layoutBinding.ivSecondAnchorRank, displayRooms.get(1).rank);
            setRankBackground(layoutBinding.rlSecondAnchorRank, displayRooms.get(1).rank);
            setRankIcon(layoutBinding.ivFiveAnchorRank, displayRooms.get(2).rank);
            setRankBackground(layoutBinding.rlFiveAnchorRank, displayRooms.get(2).rank);
            setRankIcon(layoutBinding.ivFourthAnchorRank, displayRooms.get(3).rank);
            setRankBackground(layoutBinding.rlFourthAnchorRank, displayRooms.get(3).rank);
            setRankIcon(layoutBinding.ivThirdAnchorRank, displayRooms.get(4).rank);
            setRankBackground(layoutBinding.rlThirdAnchorRank, displayRooms.get(4).rank);
            setRankIcon(layoutBinding.ivSixAnchorRank, displayRooms.get(5).rank);
            setRankBackground(layoutBinding.rlSixAnchorRank, displayRooms.get(5).rank);
            setRankClick(layoutBinding.rlFirstAnchorRank, 0);
            setRankClick(layoutBinding.rlSecondAnchorRank, 1);
            setRankClick(layoutBinding.rlFiveAnchorRank, 2);
            setRankClick(layoutBinding.rlFourthAnchorRank, 3);
            setRankClick(layoutBinding.rlThirdAnchorRank, 4);
            setRankClick(layoutBinding.rlSixAnchorRank, 5);
            bindTeamMember(displayRooms.get(1).nickName, displayRooms.get(1).money, layoutBinding.tvSecondAnchorName, layoutBinding.tvSecondAnchorMoney);
            bindTeamMember(displayRooms.get(2).nickName, displayRooms.get(2).money, layoutBinding.tvFiveAnchorName, layoutBinding.tvFiveAnchorMoney);
            bindTeamMember(displayRooms.get(3).nickName, displayRooms.get(3).money, layoutBinding.tvFourthAnchorName, layoutBinding.tvFourthAnchorMoney);
            bindTeamMember(displayRooms.get(4).nickName, displayRooms.get(4).money, layoutBinding.tvThirdAnchorName, layoutBinding.tvThirdAnchorMoney);
            bindTeamMember(displayRooms.get(5).nickName, displayRooms.get(5).money, layoutBinding.tvSixAnchorName, layoutBinding.tvSixAnchorMoney);
            setRoomClick(layoutBinding.rlSecondAnchorInfo, displayRooms.get(1).roomId);
            setRoomClick(layoutBinding.rlFiveAnchorInfo, displayRooms.get(2).roomId);
            setRoomClick(layoutBinding.rlFourthAnchorInfo, displayRooms.get(3).roomId);
            setRoomClick(layoutBinding.rlThirdAnchorInfo, displayRooms.get(4).roomId);
            setRoomClick(layoutBinding.rlSixAnchorInfo, displayRooms.get(5).roomId);
        }
    }

    /**
     * Sets the column weights first: the first column gets 2 only for five rooms, and everything
     * else gets 1. It then places the badge and the info block of cells two to six for the given
     * count.
     */
    private void applyRankLayout(int rankSize) {
        ViewKt.updateLayoutParams(layoutBinding.llFirstAnchorLayout, layoutParams -> {
            ((LinearLayout.LayoutParams) layoutParams).weight = rankSize == 5 ? 2 : 1;
            return null;
        });
        ViewKt.updateLayoutParams(layoutBinding.llOtherAnchorLayout, layoutParams -> {
            ((LinearLayout.LayoutParams) layoutParams).weight = 1;
            return null;
        });
        ViewKt.updateLayoutParams(layoutBinding.llThirdAnchorLayout, layoutParams -> {
            ((LinearLayout.LayoutParams) layoutParams).weight = 1;
            return null;
        });
        alignRankLayouts(rankSize, layoutBinding.rlSecondAnchorRank, layoutBinding.rlSecondAnchorInfo);
        alignRankLayouts(rankSize, layoutBinding.rlThirdAnchorRank, layoutBinding.rlThirdAnchorInfo);
        alignRankLayouts(rankSize, layoutBinding.rlFourthAnchorRank, layoutBinding.rlFourthAnchorInfo);
        alignRankLayouts(rankSize, layoutBinding.rlFiveAnchorRank, layoutBinding.rlFiveAnchorInfo);
        alignRankLayouts(rankSize, layoutBinding.rlSixAnchorRank, layoutBinding.rlSixAnchorInfo);
    }

    /**
     * Above four rooms the rank badge sits above its info block and the info aligns to the start;
     * otherwise the badge aligns to the bottom and the info to the end. The -1 argument is
     * RelativeLayout.TRUE.
     */
    private void alignRankLayouts(int rankSize, RelativeLayout rank, RelativeLayout info) {
        if (rankSize > 4) {
            ViewKt.updateLayoutParams(rank, layoutParams -> {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ABOVE, info.getId());
                return null;
            });
            ViewKt.updateLayoutParams(info, layoutParams -> {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_START, -1);
                return null;
            });
        } else {
            ViewKt.updateLayoutParams(rank, layoutParams -> {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                return null;
            });
            ViewKt.updateLayoutParams(info, layoutParams -> {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_END, -1);
                return null;
            });
        }
    }

    /**
     * Replaces any running status timer and ticks every second. A duration of 0 or less leaves no
     * timer running and the time label as it was.
     */
    public void startStatusTimer(int diffMillis) {
        cancelStatusTimer();
        if (diffMillis > 0) {
            statusTimer = new PkCountdownTimer(diffMillis, 1000);
            statusTimer.start();
        }
    }
    /**
     * Same pattern as startStatusTimer, for the PK countdown.
     */
    public void startPkTimer(int diffMillis) {
        cancelPkTimer();
        if (diffMillis > 0) {
            pkTimer = new PkCountdownTimer(diffMillis, 1000);
            pkTimer.start();
        }
    }
    /**
     * Collects the ids of displayRooms other than the current room and announces the PK status. It
     * then asks for the multi-room RTC start on roomId, or on rtcRoomId when roomId is 0. Rooms
     * filtered out of displayRooms are not in the list.
     */
    public void startMultiRtc(int roomId, int rtcRoomId, int anchorMultiStartPkLayout) {
        ArrayList<String> otherRoomIds = getOtherRoomIds(displayRooms);
        EventBus.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusType.UPDATE_PK_STATUS, true));
        // With anchorMultiStartPkLayout 2, the RTC start waits 500 ms on uiHandler; endPk and
        // releaseTimers drop it if it has not run yet.
        if (anchorMultiStartPkLayout == 2) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.START_MULTI_RTC, ((roomId == 0 ? rtcRoomId : roomId) + ""), otherRoomIds));
                }
            }, 500);
        } else {
            EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.START_MULTI_RTC, ((roomId == 0 ? rtcRoomId : roomId) + ""), otherRoomIds));
        }

    }

    public void cancelPkTimer() {
        if (pkTimer != null) {
            pkTimer.cancel();
        }
    }
    /**
     * Also clears the reference, so repeated calls do nothing.
     */
    public void cancelStatusTimer() {
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
        }
    }
    /**
     * Meant for teardown. It stops both timers and any pending delayed RTC start without touching
     * the views.
     */
    public void releaseTimers() {
        cancelStatusTimer();
        cancelPkTimer();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Writes the remaining time into tvPkTime. Being an inner class, each tick and the finish read
     * whichever layoutBinding is current at that moment.
     */
    private class PkCountdownTimer extends CountDownTimer {

        public PkCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds, rounded down. Example: 65400 ms left gives 65, shown as 01:05.
            int diffSeconds = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000;//秒差
            String time = formatTime(diffSeconds + "");
            layoutBinding.tvPkTime.setText(time);
        }

        @Override
        public void onFinish() {
            layoutBinding.tvPkTime.setText("00:00");
        }
    }

    /**
     * Takes seconds as a decimal string and returns mm:ss below one hour and hh:mm:ss from one
     * hour on. It also switches the time background: the big one for hours and the normal one
     * otherwise. Example: 59 gives 00:59, 5 gives 00:05 and 3725 gives 01:02:05.
     */
    public String formatTime(String time) {
        Integer diffTime = Integer.valueOf(time);
        if (diffTime < 60) {
            String second = "00:";
            time = diffTime >= 10 ? (second + time) : second + "0" + time;// 小于1分钟
            layoutBinding.llPkTime.setBackgroundResource(R.drawable.icon_multi_group_pk_normal_time_bg);
        } else if (60 <= diffTime && diffTime < 3600) {
            Integer min = diffTime / 60;
            String minStr = (min >= 0 && min < 10) ? "0" + min : min.toString();
            Integer scend = diffTime % 60;
            String scendStr = (scend >= 0 && scend < 10) ? "0" + scend : scend.toString();
            time = minStr + ":" + scendStr;
            layoutBinding.llPkTime.setBackgroundResource(R.drawable.icon_multi_group_pk_normal_time_bg);
        } else if (diffTime >= 3600) {
            layoutBinding.llPkTime.setBackgroundResource(R.drawable.icon_multi_group_pk_normal_time_big_bg);
            Integer hour = diffTime / 3600;
            String hourStr = (hour >= 0 && hour < 10) ? "0" + hour : hour.toString();
            Integer min = diffTime % 3600 / 60;
            String minStr = (min >= 0 && min < 10) ? "0" + min : min.toString();
            Integer scend = diffTime % 3600 % 60;
            String scendStr = (scend >= 0 && scend < 10) ? "0" + scend : scend.toString();
            time = hourStr + ":" + minStr + ":" + scendStr;
        }
        return time;
    }

    public void notifyRoomStateChanged(int roomId, boolean isBlue) {
        activity.getCurrentEntry();
    }

    public void notifyRoomStateChangedAlt(int roomId, boolean isBlue) {
        activity.getCurrentEntry();
    }

    /*end pk*/
    public void endPk() {
        // The layout is collapsed first, while the binding still holds views, and the room UI is
        // notified. Only then is the container hidden and emptied and the timers and the delayed
        // RTC start stopped.
        clearPkLayout();
        boolean vote = false;
        EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_NEW_PK", vote));
        EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.UPDATE_MULTI_STOP_PK_RELATING_LAYOUT));
        container.setVisibility(View.GONE);
        container.removeAllViews();
        cancelStatusTimer();
        cancelPkTimer();
        uiHandler.removeCallbacksAndMessages(null);
        // The owner's icon event mirrors the true that bindPkRooms sent.
        if (isOwner) {
            EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.UPDATE_PK_ICON, false));
        }

    }

    /**
     * 重置布局
     */
    public void resetProgressBar() {
        // Needs an inflated binding; the show methods call it right after inflating.
        layoutBinding.progressView.reset();
    }

    /**
     * Four rooms online fill the group layout (pkType 5), which shows its progress bar only then.
     */
    public void updateRoomCountState(int pkType, boolean fourRooms) {
        // Uses the pkType argument, not the stored field, and does nothing before the first
        // inflate.
        if (layoutBinding != null) {
            layoutBinding.progressView.setVisibility(pkType == 5 && fourRooms ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the anchors' seats of the panel (true) or keeps them hidden until the rooms are in.
     */
    public void updateMicLayoutState(int pkType, boolean shown) {
        // INVISIBLE keeps the space of the seats, so the panel keeps its size while they are
        // hidden. Does nothing before the first inflate.
        if (layoutBinding != null) {
            layoutBinding.llAnchorLayout.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Same steps as clearPkLayout. It runs before each bind, so every snapshot starts from the
     * collapsed panel.
     */
    private void resetPkLayout() {
        EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.UPDATE_MARGIN_TOP, false));
        EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.UPDATE_MARGIN_TOP, false));
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.height = Utils.getPkLayoutHeight();
        layoutBinding.progressView.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams parentLayoutParams = (ConstraintLayout.LayoutParams) layoutBinding.llAnchorLayout.getLayoutParams();
        parentLayoutParams.topMargin = 0;
    }

    /**
     * Must run before a show method. pkType picks the header and is passed to the contributor
     * dialog, pkParam is kept as the host room id for that dialog, and roomPid becomes the owner
     * flag checked on clicks and icon events.
     */
    public void setPkParams(int pkParam, int pkType, boolean roomPid) {
        this.pkType = pkType;
        this.hostRoomId = pkParam;
        this.isOwner = roomPid;
    }

    /**
     * Above 100,000,000 the name and money text shrink to 9 and 8 dp; at or below that the sizes
     * are left as they are, not reset. The name and the money string then go through
     * NicknameUtils.truncateName with limits 4 and 5.
     */
    private void bindTeamMember(String nickName, long money, TextView hostName, TextView hostMoney) {
        if (money > 100_000_000) {
            hostName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            hostMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        }
        hostName.setText(NicknameUtils.truncateName(nickName, 4));
        hostMoney.setText(NicknameUtils.truncateName(money + "", 5));
    }

    /**
     * Only rank 1 gets its own background; every other value shares one.
     */
    static void setRankBackground(RelativeLayout rlFirstLayout, int rank) {
        if (rank == 1) {
            rlFirstLayout.setBackgroundResource(R.drawable.room_multi_pk_no1_bg);
        } else {
            rlFirstLayout.setBackgroundResource(R.drawable.room_multi_pk_bg);
        }
    }

    /**
     * Ranks 1 to 6 each have a drawable; any other value leaves the current image in place.
     */
    static void setRankIcon(ImageView ivFirstRank, int rank) {
        switch (rank) {
            case 1:
                ivFirstRank.setImageResource(R.drawable.ic_multi_pk_rank_1);
                break;
            case 2:
                ivFirstRank.setImageResource(R.drawable.room_multi_pk_rank_bg2);
                break;
            case 3:
                ivFirstRank.setImageResource(R.drawable.room_multi_pk_rank_bg3);
                break;
            case 4:
                ivFirstRank.setImageResource(R.drawable.room_multi_pk_rank_bg4);
                break;
            case 5:
                ivFirstRank.setImageResource(R.drawable.room_multi_pk_rank_bg5);
                break;
            case 6:
                ivFirstRank.setImageResource(R.drawable.room_multi_pk_rank_bg6);
                break;
            default:
                break;

        }
    }

    private void onRegalsDialogDismiss(DialogInterface dialog) {
        regalsDialog = null;
    }

    /**
     * Opens at most one contributor dialog; while regalsDialog is non-null, further taps are
     * ignored. isMyself tells the dialog whether the tapped room is the current room.
     */
    private void showRegalsDialog(int roomId, int contributeRankSize) {
        if (regalsDialog == null) {
            regalsDialog = new DialogHelper();
            boolean isMyself = activity.getRoomId() == roomId;
            PkRegalsDialogView dialogView = new PkRegalsDialogView(activity, regalsDialog, hostRoomId, pkType, roomId, isMyself, contributeRankSize);
            // Example: a 2400 px screen, an 80 px status bar, a 120 px top margin and a TOP_OFFSET
            // of 320 give a 1880 px dialog anchored to the bottom.
            int dialogHeight = Utils.getScreenHeight() - Utils.getStatusBarHeight() - Utils.getPkLayoutTopMargin() - TOP_OFFSET;
            regalsDialog.showDialogWithStyle(activity, dialogView, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight, 0, R.style.dialog_transparent);
            // Clearing the field on dismiss is what lets the next tap open a new dialog.
            regalsDialog.setOnDismissListener(dialog -> {
                onRegalsDialogDismiss(dialog);
            });
        }
    }

    /**
     * The int is passed to onRoomClick as a room id; the callers pass displayRooms.get(i).roomId.
     */
    private void setRoomClick(RelativeLayout rlLayout, int index) {
        rlLayout.setOnClickListener(v -> {
            onRoomClick(index, v);
        });
    }

    /**
     * Binds the tapped cell to an index into displayRooms, not to a bean, so a later refresh
     * changes which room the same cell opens.
     */
    private void setRankClick(View view, int rank) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound check covers a click after displayRooms has shrunk, and a room without
                // contributeRank counts as 0 contributors.
                if (rank < displayRooms.size()) {
                    int contributeRankSize = displayRooms.get(rank).contributeRank != null ? displayRooms.get(rank).contributeRank.size() : 0;
                    showRegalsDialog(displayRooms.get(rank).roomId, contributeRankSize);
                }
            }
        });
    }
}
