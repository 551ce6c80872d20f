/*
 * Drives the multi-room PK strip above an audio room. It inflates a binding into the container,
 * then sorts and ranks the rooms of a RoomInvitePkBean, splits them into two teams by fromRoomIds
 * and fills up to six seats. setPkState should run first, because pkMode and isSelf steer the
 * layout, labels and clicks. A show method must run before the methods that touch binding. Time is
 * shown either by a CountDownTimer counting down (modes 3 and 5) or by a PkTimerTask counting up,
 * and each cancels the other. Layout changes elsewhere on the screen go out as UiCommand and
 * RtcCommand events on EventBus.
 */
package app.branemex;

import android.animation.Animator;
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

import app.pk.databinding.BaseGroupPkBinding;

import com.drameren.ui.R;
import com.alsania.show.bean.InviteBraneMexBean;
import com.alsania.show.bean.RoomInvitePkBean;
import com.alsania.show.view.PkRegalsDialogView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

import event.PkStatusEvent;
import event.RtcCommand;
import event.UiCommand;

import app.common.DensityUtils;
import app.common.LogTime;
import app.common.NicknameUtils;

public class RoomMultiPkPanel {

    /**
     * Read once, when the class is loaded. contentHeight adds it to the PK layout height.
     */
    public static final int progressBarHeight = (int) (Utils.getResources().getDimension(R.dimen.room_pk_progress_bar_height));

    /**
     * Used only in showRegalsDialog, where it is subtracted from the screen height to size the
     * contributors dialog.
     */
    private static final int contentHeight = Utils.getPkLayoutHeight() + progressBarHeight;

    /**
     * Stays null until showPkWithProgress or showPkWithoutProgress inflates it. resetLayout,
     * updateRoomCountState and updateMicLayoutState check for null, but most other methods assume
     * it is set.
     */
    public BaseGroupPkBinding binding;
    /**
     * Not a copy: the two sorts in updateRooms reorder the bean's own list, first by roomId and
     * then by money, largest first.
     */
    public ArrayList<InviteBraneMexBean> pkRooms;
    /**
     * Replaced on each startTimer and set back to null by cancelTimer.
     */
    private Timer timer;
    // PK类型：3 显示排名，5 为红蓝分组PK
    private int pkMode;
    /**
     * cancelCountdown stops it but keeps the reference.
     */
    private PkCountDownTimer countDownTimer;
    /**
     * Set by setPkState. When true, seat taps do not enter other rooms, and updateRooms and stopPk
     * post the PK icon events.
     */
    private boolean isSelf;
    /**
     * The roomId from setPkState, passed to the contributors dialog. It is separate from
     * activity.getRoomId(), which this class uses to find the local room.
     */
    private int roomId;
    // pk UI 的handler
    private Handler handler = new Handler();
    // 当前房间排在首位，其后为其他PK房间
    private ArrayList<InviteBraneMexBean> otherRooms = new ArrayList<>();
    /**
     * Filled only in refreshRankViews as a copy of otherRooms. Seat clicks and startRtc read it,
     * so they see the rooms as last drawn.
     */
    private ArrayList<InviteBraneMexBean> rankedRooms = new ArrayList<>();
    AudioShowActivity activity;
    private RelativeLayout container;
    private DialogHelper regalsDialog;

    /**
     * Only sizes and hides the container; no views are inflated until a show method runs.
     */
    public RoomMultiPkPanel(AudioShowActivity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
        initLayout();
    }

    private void initLayout() {
        container.setVisibility(View.GONE);
        // Writes into the container's existing layout params, so the container must already have
        // params from its parent.
        container.getLayoutParams().height = Utils.getPkLayoutHeight();
        // 整个PK界面的topMargin
        ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin = Utils.getStatusBarHeight();
    }

    /**
     * Undoes what updatePkLayoutVisibility sets for mode 5: margin events are posted as off, the
     * progress bar is hidden and the anchor row margin goes back to 0.
     */
    private void resetLayout() {
        if (binding == null) {
            return;
        }
        EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.UPDATE_MARGIN_TOP, false));
        EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.UPDATE_MARGIN_TOP, false));
        container.getLayoutParams().height = Utils.getPkLayoutHeight();
        binding.progressView.setVisibility(View.GONE);
        ((ConstraintLayout.LayoutParams) binding.llAnchorLayout.getLayoutParams()).topMargin = 0;
    }

    /**
     * Hides the panel and stops both clocks. Unlike stopPk, it keeps the inflated views, the
     * layout and any pending handler callbacks.
     */
    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        cancelTimer();
        cancelCountdown();
    }

    /**
     * PK互动结束
     */
    public void stopPk() {
        // Returns early if nothing was ever inflated, so stopPk is callable before any show.
        resetLayout();
        EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_NEW_PK", false));
        EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.UPDATE_MULTI_STOP_PK_RELATING_LAYOUT));
        container.setVisibility(View.GONE);
        // binding keeps pointing at the removed views until the next show method inflates a new
        // one.
        container.removeAllViews();
        cancelTimer();
        cancelCountdown();
        // Drops a delayed START_MULTI_RTC still waiting from startRtc, so RTC does not start after
        // the PK has ended.
        handler.removeCallbacksAndMessages(null);
        if (isSelf) {
            EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.UPDATE_PK_ICON, false));
        }
    }

    /**
     * Only stores the values. pkMode picks the branches in the show methods, updateRooms and
     * refreshRankViews, so it has to be set before them.
     */
    public void setPkState(int roomId, int pkMode, boolean isSelf) {
        this.pkMode = pkMode;
        this.roomId = roomId;
        this.isSelf = isSelf;
    }

    /**
     * 更新主播列表
     *
     * @param bean
     */
    public void updateRooms(RoomInvitePkBean bean) {
        // Runs before the lists are rebuilt. It dereferences binding, so updateRooms can only
        // follow a show method.
        updatePkLayoutVisibility();
        pkRooms = bean.pkRooms;
        container.setVisibility(View.VISIBLE);
        if (isSelf) {
            EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.UPDATE_PK_ICON, true));
        }
        // 排序
        if (pkRooms.size() > 0) {
            // Ordering by roomId fixes the seat order of the non-local rooms, which keep this
            // order in otherRooms.
            Collections.sort(pkRooms, new Comparator<InviteBraneMexBean>() {
                @Override
                public int compare(InviteBraneMexBean a, InviteBraneMexBean b) {
                    return a.roomId - b.roomId;
                }
            });
        }
        // 将当前房间提到头部
        otherRooms.clear();
        InviteBraneMexBean braneMex = null;
        // Team membership is decided by a whole-ID match on the string form of fromRoomIds, so an
        // ID only matches itself and not a longer ID that contains it.
        String fromRoomIds = bean.fromRoomIds.toString();
        boolean isBlueTeam = false;
        // The local room's team sets the progress bar colour flag. When the local room is not in
        // fromRoomIds, the flag is reset to false only if the bar is visible.
        if (!TextUtils.isEmpty(fromRoomIds) && containsRoomId(fromRoomIds, "" + activity.getRoomId())) {
            isBlueTeam = true;
            binding.progressView.setProgressColor(isBlueTeam);
        } else {
            if (binding.progressView.getVisibility() == View.VISIBLE) {
                binding.progressView.setProgressColor(false);
            }
        }
        // The totals are relative to the local room: "blue" sums every room on the same side as
        // the local room, and "red" sums the other side. Example: the local room is not in
        // fromRoomIds, room 10 has money 300 and is not listed, and room 20 has money 200 and is
        // listed. Room 10 matches the local side, so blue is 300 and red is 200.
        long blueTeamMoney = 0;
        long redTeamMoney = 0;
        for (InviteBraneMexBean room : pkRooms) {
            if (!TextUtils.isEmpty(fromRoomIds) && containsRoomId(fromRoomIds, room.roomId + "")) {
                room.isBlueTeam = true;
            } else {
                room.isBlueTeam = false;
            }
            // The local room is held back so it can be put at the head after the loop; the others
            // are appended in roomId order.
            if (room.roomId != activity.getRoomId()) {
                otherRooms.add(room);
            } else {
                braneMex = room;
            }
            if (isBlueTeam == room.isBlueTeam) {
                blueTeamMoney += room.money;
            } else {
                redTeamMoney += room.money;
            }
        }
        // Progress is pushed only when the bar is visible, which updatePkLayoutVisibility limits
        // to mode 5 unless updateRoomCountState changed it.
        if (binding.progressView.getVisibility() == View.VISIBLE) {
            binding.progressView.updateProgress(blueTeamMoney, redTeamMoney);
        }
        // If the local room is not in the list, braneMex stays null and nothing is inserted at the
        // head.
        if (braneMex != null) {
            otherRooms.add(0, braneMex);
        }
        // 计算排序：大金额的排名在前，相同的共同排名
        if (pkRooms.size() > 0) {
            // The second sort, largest money first, is only used to work out ranks; otherRooms
            // keeps its own order.
            Collections.sort(pkRooms, new Comparator<InviteBraneMexBean>() {
                @Override
                public int compare(InviteBraneMexBean a, InviteBraneMexBean b) {
                    return (int) (b.money - a.money);
                }
            });
        }
        // Maps each money amount to the 1-based position of its first occurrence, so ties share a
        // rank and the next amount skips places. Example: 500, 300, 300, 100 give ranks 1, 2, 2,
        // 4.
        HashMap<Long, Integer> map = new HashMap<>();
        for (int i = 0; i < pkRooms.size(); i++) {
            // 第一名
            if (i == 0) {
                map.put(pkRooms.get(i).money, 1);
            }
            if (!map.containsKey(pkRooms.get(i).money)) {
                map.put(pkRooms.get(i).money, i + 1);
            }
        }
        // Ranks are looked up by money, so rooms with equal amounts get the same rank whatever
        // their seat.
        for (InviteBraneMexBean room : otherRooms) {
            room.rank = map.get(room.money);
        }
        // 更新UI
        refreshRankViews();
    }

    /**
     * 显示PK界面，重置进度条并播放开始动画
     *
     * @param bean
     */
    public void showPkWithProgress(RoomInvitePkBean bean) {
        // Shows the container before inflating so the new views attach to a visible parent.
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        // Every show inflates a fresh binding into the emptied container, and all later view work
        // goes through it.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_multi_pk_layout, container, true);
        // Runs before updateRooms, because updateRooms only sets the progress colour and amounts
        // when the bar is already visible.
        updatePkLayoutVisibility();
        resetProgressBar();
        // Has an effect only in mode 5.
        playStartAnimation();
        updateRooms(bean);
        // Runs last so the clock starts after the seats are filled. Modes 3 and 5 start a
        // countdown; other modes fall through to showConnecting.
        bindPkType(bean);
    }


    /**
     * 显示PK界面，不播放开始动画，直接显示连麦中
     *
     * @param bean
     */
    public void showPkWithoutProgress(RoomInvitePkBean bean) {
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_multi_pk_layout, container, true);
        updatePkLayoutVisibility();
        resetProgressBar();
        updateRooms(bean);
        // Skips bindPkType and goes straight to the count-up label and timer, in every mode.
        showConnecting(bean);
    }


    /**
     * PK开始动画
     */
    public void playStartAnimation() {
        // Only mode 5 has a start overlay; other modes leave the view as it is.
        if (pkMode == 5) {
            binding.rlGroupStartPk.setVisibility(View.VISIBLE);
            binding.lavGroupStartPk.setAnimation("lottie/zdpkks.json");
            binding.lavGroupStartPk.playAnimation();
            // The listener only hides the overlay when the animation ends, so the overlay stays up
            // if the animation is cancelled.
            binding.lavGroupStartPk.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (binding.rlGroupStartPk != null)
                        binding.rlGroupStartPk.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });


        }
    }


    /**
     * 绑定pk类型
     *
     * @param bean
     */
    public void bindPkType(RoomInvitePkBean bean) {
        // The cast needs tvPkText to sit in a LinearLayout; showConnecting relies on the same
        // thing.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.tvPkText.getLayoutParams();
        if (pkMode == 3 || pkMode == 5) {
            // In interactive mode, both PK modes use one 23x13 dp badge. Otherwise mode 3 gets
            // 23x13 dp and mode 5 gets 30x8 dp, each with its own drawable.
            if (LogTime.isInteractiveMode()) {
                layoutParams.width = DensityUtils.dp2px(23.0F);
                layoutParams.height = DensityUtils.dp2px(13.0F);
                binding.tvPkText.setBackgroundResource(R.drawable.room_invite_hudong_pk_type_icon);
                binding.tvPkText.setText("");
            } else {
                layoutParams.width = pkMode == 3 ? DensityUtils.dp2px(23.0F) : DensityUtils.dp2px(30.0F);
                layoutParams.height = pkMode == 3 ? DensityUtils.dp2px(13.0F) : DensityUtils.dp2px(8.0F);
                binding.tvPkText.setBackgroundResource(pkMode == 3 ? R.drawable.room_invite_pk_type_icon : R.drawable.room_group_pk_type_icon);
                binding.tvPkText.setText("");
            }

            // Stops the count-up first so only one clock writes tvPkTime.
            cancelTimer();
            // pkSeconds is the time left: 300 becomes 300000 ms. A value of 0 or less starts no
            // countdown.
            startCountdown(bean.pkSeconds * 1000);
        } else {
            showConnecting(bean);
        }
    }

    /**
     * pkTime is the seconds already elapsed. The first tick comes one second after scheduling and
     * shows pkTime + 1.
     */
    public void startTimer(int pkTime) {
        cancelTimer();
        timer = new Timer();
        // A new Timer is made each time because a java.util.Timer cannot schedule again once it is
        // cancelled.
        timer.schedule(new PkTimerTask(this, pkTime), 1000, 1000);
    }

    /**
     * 取消计时
     */
    public void cancelTimer() {
        // Safe to call repeatedly; after the first call the null check makes it a no-op.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * 取消计时、倒计时及未执行的回调
     */
    public void release() {
        // Unlike stopPk, posts no events and leaves views and layout untouched.
        cancelTimer();
        cancelCountdown();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * 启动RTC
     *
     * @param roomId
     * @param defaultRoomId roomId 为 0 时使用的房间ID
     * @param isSelfRoom    为 2 时延迟启动
     */
    public void startRtc(int roomId, int defaultRoomId, int isSelfRoom) {
        // Built from the last refreshRankViews with the local room removed. It is captured now, so
        // the delayed post sends this list even if rankedRooms changes in the meantime.
        ArrayList<String> array = roomIdStrings(rankedRooms);
        EventBus.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusType.UPDATE_PK_STATUS, true));
        // A value of 2 delays the start by 500 ms on the panel's handler, where stopPk or release
        // can still cancel it.
        if (isSelfRoom == 2) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A roomId of 0 falls back to defaultRoomId, and the ID is sent as a string.
                    EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.START_MULTI_RTC, (roomId == 0 ? defaultRoomId : roomId) + "", array));
                }
            }, 500);
        } else {
            EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.START_MULTI_RTC, (roomId == 0 ? defaultRoomId : roomId) + "", array));
        }
    }


    /**
     * 显示连麦中
     *
     * @param bean
     */
    public void showConnecting(RoomInvitePkBean bean) {
        // Resets the badge to wrap content, undoing the fixed dp size bindPkType may have set,
        // before the view holds text instead.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.tvPkText.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Stops the countdown before the count-up starts so only one clock writes tvPkTime.
        cancelCountdown();
        binding.tvPkText.setBackgroundDrawable(null);
        // Modes 3 and 5 share one label text; every other mode gets the second one.
        if (pkMode == 3 || pkMode == 5) {
            binding.tvPkText.setText("\u8868\u6f14\u4e2d");
        } else {
            binding.tvPkText.setText("\u8fde\u9ea6\u4e2d");
        }
        // 启动计时
        startTimer(bean.pkSeconds);
    }


    /**
     * 开始倒计时
     *
     * @param millisInFuture
     */
    public void startCountdown(int millisInFuture) {
        // Cancels any running countdown first, so a non-positive duration leaves no clock running.
        cancelCountdown();
        if (millisInFuture > 0) {
            countDownTimer = new PkCountDownTimer(millisInFuture, 1000);
            countDownTimer.start();

        }
    }


    /**
     * 取消倒计时
     */
    public void cancelCountdown() {
        // The reference is kept after cancelling, and a later startCountdown replaces it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * 重置Pk进度条
     */
    public void resetProgressBar() {
        // Needs binding; both show methods call it right after inflating.
        binding.progressView.reset();
    }

    /**
     * Four rooms online fill the group layout (pkType 5), which shows its progress bar only then.
     */
    public void updateRoomCountState(int pkType, boolean fourRooms) {
        if (binding != null) {
            // Tests the pkType argument, not the stored pkMode. Every other combination hides the
            // bar.
            binding.progressView.setVisibility(pkType == 5 && fourRooms ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the anchors' seats of the panel (true) or keeps them hidden until the rooms are in.
     */
    public void updateMicLayoutState(int pkType, boolean shown) {
        if (binding != null) {
            // INVISIBLE rather than GONE keeps the row's space in the layout while the seats are
            // hidden.
            binding.llAnchorLayout.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Either side's change leads to the same activity refresh of the progress.
     */
    public void onPkChangedA(int goldnuma, boolean blue) {
        activity.updatePkProgress();
    }

    /**
     * Same refresh as onPkChangedA.
     */
    public void onPkChangedB(int goldnumb, boolean red) {
        activity.updatePkProgress();
    }

    /**
     * A null or empty list gives an empty list.
     */
    private ArrayList<String> roomIdStrings(ArrayList<InviteBraneMexBean> rooms) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (rooms != null && rooms.size() > 0) {
            for (int i = 0; i < rooms.size(); i++) {
                arrayList.add(rooms.get(i).roomId + "");
            }
        }
        // remove(Object) drops only the first string equal to the local room ID.
        arrayList.remove(activity.getRoomId() + "");
        return arrayList;
    }

    /**
     * 倒计时
     */
    private class PkCountDownTimer extends CountDownTimer {

        public PkCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: 59999 ms gives 59, shown as 00:59.
            int time = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000;
            // formatTime also swaps the llPkTime background as a side effect.
            String millis = formatTime("" + time);
            binding.tvPkTime.setText(millis);
        }

        @Override
        public void onFinish() {
            // Writes the zero state itself when the countdown finishes.
            binding.tvPkTime.setText("00:00");
        }
    }

    /**
     * Formats seconds as mm:ss under an hour and as hh:mm:ss from 3600 up, and sets the narrow or
     * wide llPkTime background to match. Example: 75 gives 01:15 with the narrow background; 3725
     * gives 01:02:05 with the wide one.
     */
    public String formatTime(String time) {
        Integer total = Integer.valueOf(time);
        String millis = null;
        // This branch pads the input string itself, so it expects no leading zeros, which the
        // ""+int callers provide.
        if (total < 60) {
            if (total >= 10) {
                millis = "00" + ":" + time;
            } else {
                millis = "00" + ":" + "0" + time;
            }
            binding.llPkTime.setBackgroundResource(R.drawable.icon_multi_group_pk_normal_time_bg);

        } else if (60 <= total && total < 60 * 60) {
            Integer minute = total / 60;
            String minuteStr = null;
            if (minute >= 0 && minute < 10) {
                minuteStr = "0" + minute;
            } else {
                minuteStr = minute.toString();
            }
            Integer second = total % 60;
            String secondStr = null;
            if (second >= 0 && second < 10) {
                secondStr = "0" + second;
            } else {
                secondStr = second.toString();
            }
            millis = minuteStr + ":" + secondStr;
            binding.llPkTime.setBackgroundResource(R.drawable.icon_multi_group_pk_normal_time_bg);
        } else if (total >= 60 * 60) {
            // From one hour up the text has three fields, so the wider background is set.
            binding.llPkTime.setBackgroundResource(R.drawable.icon_multi_group_pk_normal_time_big_bg);
            Integer hour = total / (60 * 60);
            String hourStr = null;
            if (hour >= 0 && hour < 10) {
                hourStr = "0" + hour;
            } else {
                hourStr = hour.toString();
            }
            Integer minute = (total % (60 * 60)) / 60;
            String minuteStr = null;
            if (minute >= 0 && minute < 10) {
                minuteStr = "0" + minute;
            } else {
                minuteStr = minute.toString();
            }
            Integer second = (total % (60 * 60)) % 60;
            String secondStr = null;
            if (second >= 0 && second < 10) {
                secondStr = "0" + second;
            } else {
                secondStr = second.toString();
            }
            millis = hourStr + ":" + minuteStr + ":" + secondStr;
        }
        return millis;
    }


    /**
     * Seat map: column1 holds seats 0 and 3, column2 holds seats 1 and 4, column3 holds seats 2
     * and 5. Seat 0 is the local room when it is in the PK, and the list index to seat mapping
     * changes with count. More than six rooms shows nothing, and zero rooms leaves the previous
     * state.
     */
    private void refreshRankViews() {
        // Rebuilt from otherRooms on every call, so seat clicks always index the rooms as last
        // drawn.
        rankedRooms.clear();
        rankedRooms.addAll(0, otherRooms);

        int count = rankedRooms.size();
        // All group money labels start hidden; each count branch shows only the ones it fills.
        binding.tvGroupFirstAnchorMoney.setVisibility(View.GONE);
        binding.tvGroupSecondAnchorMoney.setVisibility(View.GONE);
        binding.tvGroupThirdAnchorMoney.setVisibility(View.GONE);
        binding.tvGroupFourthAnchorMoney.setVisibility(View.GONE);
        binding.tvGroupFiveAnchorMoney.setVisibility(View.GONE);
        binding.tvGroupSixAnchorMoney.setVisibility(View.GONE);
        // Weights and positioning rules are reset before the branches so they match the new count.
        applyRowLayout(count);

        // Single room: only the first column's top seat is shown. In mode 3, this branch writes
        // the money into tvFourthAnchorMoney and sets the contributors click on
        // rlFourthAnchorRank.
        if (count == 1) {
            binding.llFirstAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlFirstAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlFourthAnchorLayout.setVisibility(View.GONE);
            binding.llOtherAnchorLayout.setVisibility(View.GONE);
            binding.llThirdAnchorLayout.setVisibility(View.GONE);
            if (pkMode == 3) {
                binding.rlFirstAnchorRank.setVisibility(View.VISIBLE);
                MultiPkPanel.setRankIcon(binding.ivFirstAnchorRank, rankedRooms.get(0).rank);
                MultiPkPanel.setRankBackground(binding.rlFirstAnchorRank, rankedRooms.get(0).rank);
                binding.tvFourthAnchorMoney.setText(rankedRooms.get(0).money + "");
                setContributeClick(binding.rlFourthAnchorRank, 0);
            } else if (pkMode == 5) {
                binding.rlFirstAnchorRank.setVisibility(View.GONE);
                binding.tvGroupFirstAnchorMoney.setVisibility(View.VISIBLE);
                setContributeClick(binding.tvGroupFirstAnchorMoney, 0);
                binding.tvGroupFirstAnchorMoney.setText(rankedRooms.get(0).money + "");
                binding.tvGroupFirstAnchorMoney.setBackgroundResource(rankedRooms.get(0).isBlueTeam ? R.drawable.shape_group_money_blue_bg : R.drawable.shape_group_money_red_bg);
            } else {
                binding.rlFirstAnchorRank.setVisibility(View.GONE);
            }
            return;

        } else if (count == 2) {
            // Two rooms use index 0 for the first views and index 1 for the second views.
            binding.llFirstAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlFirstAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlFourthAnchorLayout.setVisibility(View.GONE);
            binding.llOtherAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlSecondAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlThirdAnchorLayout.setVisibility(View.GONE);
            binding.llThirdAnchorLayout.setVisibility(View.GONE);
            if (pkMode == 3) {
                binding.rlFirstAnchorRank.setVisibility(View.VISIBLE);
                binding.rlSecondAnchorRank.setVisibility(View.VISIBLE);
                MultiPkPanel.setRankIcon(binding.ivFirstAnchorRank, rankedRooms.get(0).rank);
                MultiPkPanel.setRankBackground(binding.rlFirstAnchorRank, rankedRooms.get(0).rank);
                MultiPkPanel.setRankIcon(binding.ivSecondAnchorRank, rankedRooms.get(1).rank);
                MultiPkPanel.setRankBackground(binding.rlSecondAnchorRank, rankedRooms.get(1).rank);
                setContributeClick(binding.rlFirstAnchorRank, 0);
                setContributeClick(binding.rlSecondAnchorRank, 1);
            } else if (pkMode == 5) {
                binding.rlFirstAnchorRank.setVisibility(View.GONE);
                binding.rlSecondAnchorRank.setVisibility(View.GONE);
                binding.tvGroupFirstAnchorMoney.setVisibility(View.VISIBLE);
                binding.tvGroupSecondAnchorMoney.setVisibility(View.VISIBLE);
                setContributeClick(binding.tvGroupFirstAnchorMoney, 0);
                setContributeClick(binding.tvGroupSecondAnchorMoney, 1);

                binding.tvGroupFirstAnchorMoney.setText(rankedRooms.get(0).money + "");
                binding.tvGroupFirstAnchorMoney.setBackgroundResource(rankedRooms.get(0).isBlueTeam ? R.drawable.shape_group_money_blue_bg : R.drawable.shape_group_money_red_bg);
                binding.tvGroupSecondAnchorMoney.setText(rankedRooms.get(1).money + "");
                binding.tvGroupSecondAnchorMoney.setBackgroundResource(rankedRooms.get(1).isBlueTeam ? R.drawable.shape_group_money_blue_bg : R.drawable.shape_group_money_red_bg);
            } else {
                binding.rlFirstAnchorRank.setVisibility(View.GONE);
                binding.rlSecondAnchorRank.setVisibility(View.GONE);
            }
            // Seat 0 only gets its money text here. The other seats get name and money through
            // setRankTexts.
            binding.tvFirstAnchorMoney.setText(rankedRooms.get(0).money + "");
            setRankTexts(rankedRooms.get(1).nickName, rankedRooms.get(1).money, binding.tvSecondAnchorName, binding.tvSecondAnchorMoney);
            // Only seats after index 0 get a room-entry click.
            setRoomClick(binding.rlSecondAnchorInfo, rankedRooms.get(1).roomId);
            return;

        } else if (count == 3) {
            // Three rooms fill the first, second and third views, in list order.
            binding.llFirstAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlFirstAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlFourthAnchorLayout.setVisibility(View.GONE);
            binding.llOtherAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlSecondAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlThirdAnchorLayout.setVisibility(View.VISIBLE);
            binding.llThirdAnchorLayout.setVisibility(View.GONE);
            if (pkMode == 3) {
                binding.rlFirstAnchorRank.setVisibility(View.VISIBLE);
                binding.rlSecondAnchorRank.setVisibility(View.VISIBLE);
                binding.rlThirdAnchorRank.setVisibility(View.VISIBLE);
                MultiPkPanel.setRankIcon(binding.ivFirstAnchorRank, rankedRooms.get(0).rank);
                MultiPkPanel.setRankBackground(binding.rlFirstAnchorRank, rankedRooms.get(0).rank);
                MultiPkPanel.setRankIcon(binding.ivSecondAnchorRank, rankedRooms.get(1).rank);
                MultiPkPanel.setRankBackground(binding.rlSecondAnchorRank, rankedRooms.get(1).rank);
                MultiPkPanel.setRankIcon(binding.ivThirdAnchorRank, rankedRooms.get(2).rank);
                MultiPkPanel.setRankBackground(binding.rlThirdAnchorRank, rankedRooms.get(2).rank);
                setContributeClick(binding.rlFirstAnchorRank, 0);
                setContributeClick(binding.rlSecondAnchorRank, 1);
                setContributeClick(binding.rlThirdAnchorRank, 2);
            } else if (pkMode == 5) {
                binding.rlFirstAnchorRank.setVisibility(View.GONE);
                binding.rlSecondAnchorRank.setVisibility(View.GONE);
                binding.rlThirdAnchorRank.setVisibility(View.GONE);
                binding.tvGroupFirstAnchorMoney.setVisibility(View.VISIBLE);
                binding.tvGroupSecondAnchorMoney.setVisibility(View.VISIBLE);
                binding.tvGroupThirdAnchorMoney.setVisibility(View.VISIBLE);
                binding.tvGroupFirstAnchorMoney.setText(rankedRooms.get(0).money + "");
                binding.tvGroupFirstAnchorMoney.setBackgroundResource(rankedRooms.get(0).isBlueTeam ? R.drawable.shape_group_money_blue_bg : R.drawable.shape_group_money_red_bg);
                binding.tvGroupSecondAnchorMoney.setText(rankedRooms.get(1).money + "");
                binding.tvGroupSecondAnchorMoney.setBackgroundResource(rankedRooms.get(1).isBlueTeam ? R.drawable.shape_group_money_blue_bg : R.drawable.shape_group_money_red_bg);
                binding.tvGroupThirdAnchorMoney.setText(rankedRooms.get(2).money + "");
                binding.tvGroupThirdAnchorMoney.setBackgroundResource(rankedRooms.get(2).isBlueTeam ? R.drawable.shape_group_money_blue_bg : R.drawable.shape_group_money_red_bg);
                setContributeClick(binding.tvGroupFirstAnchorMoney, 0);
                setContributeClick(binding.tvGroupSecondAnchorMoney, 1);
                setContributeClick(binding.tvGroupThirdAnchorMoney, 2);
            } else {
                binding.rlFirstAnchorRank.setVisibility(View.GONE);
                binding.rlSecondAnchorRank.setVisibility(View.GONE);
                binding.rlThirdAnchorRank.setVisibility(View.GONE);
            }
            binding.tvFirstAnchorMoney.setText(rankedRooms.get(0).money + "");
            setRankTexts(rankedRooms.get(1).nickName, rankedRooms.get(1).money, binding.tvSecondAnchorName, binding.tvSecondAnchorMoney);
            setRankTexts(rankedRooms.get(2).nickName, rankedRooms.get(2).money, binding.tvThirdAnchorName, binding.tvThirdAnchorMoney);
            setRoomClick(binding.rlSecondAnchorInfo, rankedRooms.get(1).roomId);
            setRoomClick(binding.rlThirdAnchorInfo, rankedRooms.get(2).roomId);

            return;

        } else if (count == 4) {
            // Four rooms: index 2 fills the fourth-anchor views and index 3 the third-anchor
            // views. The contributors clicks use the same swapped indices, so each badge opens the
            // dialog for the room it shows.
            binding.llFirstAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlFirstAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlFourthAnchorLayout.setVisibility(View.VISIBLE);
            binding.llOtherAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlSecondAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlThirdAnchorLayout.setVisibility(View.VISIBLE);
            binding.llThirdAnchorLayout.setVisibility(View.GONE);
            if (pkMode == 3) {

                binding.rlFirstAnchorRank.setVisibility(View.VISIBLE);
                binding.rlSecondAnchorRank.setVisibility(View.VISIBLE);
                binding.rlFourthAnchorRank.setVisibility(View.VISIBLE);
                binding.rlThirdAnchorRank.setVisibility(View.VISIBLE);
                MultiPkPanel.setRankIcon(binding.ivFirstAnchorRank, rankedRooms.get(0).rank);
                MultiPkPanel.setRankBackground(binding.rlFirstAnchorRank, rankedRooms.get(0).rank);
                MultiPkPanel.setRankIcon(binding.ivSecondAnchorRank, rankedRooms.get(1).rank);
                MultiPkPanel.setRankBackground(binding.rlSecondAnchorRank, rankedRooms.get(1).rank);
                MultiPkPanel.setRankIcon(binding.ivFourthAnchorRank, rankedRooms.get(2).rank);
                MultiPkPanel.setRankBackground(binding.rlFourthAnchorRank, rankedRooms.get(2).rank);
                MultiPkPanel.setRankIcon(binding.ivThirdAnchorRank, rankedRooms.get(3).rank);
                MultiPkPanel.setRankBackground(binding.rlThirdAnchorRank, rankedRooms.get(3).rank);
                setContributeClick(binding.rlFirstAnchorRank, 0);
                setContributeClick(binding.rlSecondAnchorRank, 1);
                setContributeClick(binding.rlThirdAnchorRank, 3);
                setContributeClick(binding.rlFourthAnchorRank, 2);
            } else if (pkMode == 5) {
                binding.rlFirstAnchorRank.setVisibility(View.GONE);
                binding.rlSecondAnchorRank.setVisibility(View.GONE);
                binding.rlFourthAnchorRank.setVisibility(View.GONE);
                binding.rlThirdAnchorRank.setVisibility(View.GONE);
                binding.tvGroupFirstAnchorMoney.setVisibility(View.VISIBLE);
                binding.tvGroupSecondAnchorMoney.setVisibility(View.VISIBLE);
                binding.tvGroupThirdAnchorMoney.setVisibility(View.VISIBLE);
                binding.tvGroupFourthAnchorMoney.setVisibility(View.VISIBLE);
                binding.tvGroupFirstAnchorMoney.setText(rankedRooms.get(0).money + "");
                binding.tvGroupFirstAnchorMoney.setBackgroundResource(rankedRooms.get(0).isBlueTeam ? R.drawable.shape_group_money_blue_bg : R.drawable.shape_group_money_red_bg);
                binding.tvGroupSecondAnchorMoney.setText(rankedRooms.get(1).money + "");
                binding.tvGroupSecondAnchorMoney.setBackgroundResource(rankedRooms.get(1).isBlueTeam ? R.drawable.shape_group_money_blue_bg : R.drawable.shape_group_money_red_bg);
                binding.tvGroupFourthAnchorMoney.setText(rankedRooms.get(2).money + "");
                binding.tvGroupFourthAnchorMoney.setBackgroundResource(rankedRooms.get(2).isBlueTeam ? R.drawable.shape_group_money_blue_bg : R.drawable.shape_group_money_red_bg);
                binding.tvGroupThirdAnchorMoney.setText(rankedRooms.get(3).money + "");
                binding.tvGroupThirdAnchorMoney.setBackgroundResource(rankedRooms.get(3).isBlueTeam ? R.drawable.shape_group_money_blue_bg : R.drawable.shape_group_money_red_bg);
                setContributeClick(binding.tvGroupFirstAnchorMoney, 0);
                setContributeClick(binding.tvGroupSecondAnchorMoney, 1);
                setContributeClick(binding.tvGroupThirdAnchorMoney, 3);
                setContributeClick(binding.tvGroupFourthAnchorMoney, 2);
            } else {
                binding.rlFirstAnchorRank.setVisibility(View.GONE);
                binding.rlSecondAnchorRank.setVisibility(View.GONE);
                binding.rlThirdAnchorRank.setVisibility(View.GONE);
                binding.rlFourthAnchorRank.setVisibility(View.GONE);
            }
            binding.tvFirstAnchorMoney.setText(rankedRooms.get(0).money + "");
            setRankTexts(rankedRooms.get(1).nickName, rankedRooms.get(1).money, binding.tvSecondAnchorName, binding.tvSecondAnchorMoney);
            setRankTexts(rankedRooms.get(2).nickName, rankedRooms.get(2).money, binding.tvFourthAnchorName, binding.tvFourthAnchorMoney);
            setRankTexts(rankedRooms.get(3).nickName, rankedRooms.get(3).money, binding.tvThirdAnchorName, binding.tvThirdAnchorMoney);
            setRoomClick(binding.rlSecondAnchorInfo, rankedRooms.get(1).roomId);
            setRoomClick(binding.rlFourthAnchorInfo, rankedRooms.get(2).roomId);
            setRoomClick(binding.rlThirdAnchorInfo, rankedRooms.get(3).roomId);

            return;

        } else if (count == 5) {
            // Five rooms: the fourth-anchor views stay hidden and indices 0 to 4 go to the first,
            // second, five, third and six views. Every mode other than 3 hides the badges, and
            // this count shows no group money labels.
            binding.llFirstAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlFirstAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlFourthAnchorLayout.setVisibility(View.GONE);
            binding.llOtherAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlSecondAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlThirdAnchorLayout.setVisibility(View.VISIBLE);
            binding.llThirdAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlFiveAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlSixAnchorLayout.setVisibility(View.VISIBLE);
            if (pkMode == 3) {

                binding.rlFirstAnchorRank.setVisibility(View.VISIBLE);
                binding.rlSecondAnchorRank.setVisibility(View.VISIBLE);
                binding.rlThirdAnchorRank.setVisibility(View.VISIBLE);
                binding.rlFiveAnchorRank.setVisibility(View.VISIBLE);
                binding.rlSixAnchorRank.setVisibility(View.VISIBLE);
                // 主播排名
                MultiPkPanel.setRankIcon(binding.ivFirstAnchorRank, rankedRooms.get(0).rank);
                MultiPkPanel.setRankBackground(binding.rlFirstAnchorRank, rankedRooms.get(0).rank);
                // In this count, tvFirstAnchorMoney is written only in mode 3.
                binding.tvFirstAnchorMoney.setText(rankedRooms.get(0).money + "");
                MultiPkPanel.setRankIcon(binding.ivSecondAnchorRank, rankedRooms.get(1).rank);
                MultiPkPanel.setRankBackground(binding.rlSecondAnchorRank, rankedRooms.get(1).rank);

                MultiPkPanel.setRankIcon(binding.ivFiveAnchorRank, rankedRooms.get(2).rank);
                MultiPkPanel.setRankBackground(binding.rlFiveAnchorRank, rankedRooms.get(2).rank);

                MultiPkPanel.setRankIcon(binding.ivThirdAnchorRank, rankedRooms.get(3).rank);
                MultiPkPanel.setRankBackground(binding.rlThirdAnchorRank, rankedRooms.get(3).rank);

                MultiPkPanel.setRankIcon(binding.ivSixAnchorRank, rankedRooms.get(4).rank);
                MultiPkPanel.setRankBackground(binding.rlSixAnchorRank, rankedRooms.get(4).rank);
                setContributeClick(binding.rlFirstAnchorRank, 0);
                setContributeClick(binding.rlSecondAnchorRank, 1);
                setContributeClick(binding.rlFiveAnchorRank, 2);
                setContributeClick(binding.rlThirdAnchorRank, 3);
                setContributeClick(binding.rlSixAnchorRank, 4);
            } else {
                binding.rlFirstAnchorRank.setVisibility(View.GONE);
                binding.rlSecondAnchorRank.setVisibility(View.GONE);
                binding.rlFiveAnchorRank.setVisibility(View.GONE);
                binding.rlFourthAnchorRank.setVisibility(View.GONE);
                binding.rlThirdAnchorRank.setVisibility(View.GONE);
                binding.rlSixAnchorRank.setVisibility(View.GONE);
            }

            setRankTexts(rankedRooms.get(1).nickName, rankedRooms.get(1).money, binding.tvSecondAnchorName, binding.tvSecondAnchorMoney);
            setRankTexts(rankedRooms.get(2).nickName, rankedRooms.get(2).money, binding.tvFiveAnchorName, binding.tvFiveAnchorMoney);
            setRankTexts(rankedRooms.get(3).nickName, rankedRooms.get(3).money, binding.tvThirdAnchorName, binding.tvThirdAnchorMoney);
            setRankTexts(rankedRooms.get(4).nickName, rankedRooms.get(4).money, binding.tvSixAnchorName, binding.tvSixAnchorMoney);

            setRoomClick(binding.rlSecondAnchorInfo, rankedRooms.get(1).roomId);
            setRoomClick(binding.rlFiveAnchorInfo, rankedRooms.get(2).roomId);
            setRoomClick(binding.rlThirdAnchorInfo, rankedRooms.get(3).roomId);
            setRoomClick(binding.rlSixAnchorInfo, rankedRooms.get(4).roomId);

            return;

        } else if (count == 6) {
            // Six rooms: indices 0 to 5 go to the first, second, five, fourth, third and six
            // views. Contributors clicks use the same order.
            binding.llFirstAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlFirstAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlFourthAnchorLayout.setVisibility(View.VISIBLE);
            binding.llOtherAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlSecondAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlThirdAnchorLayout.setVisibility(View.VISIBLE);
            binding.llThirdAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlFiveAnchorLayout.setVisibility(View.VISIBLE);
            binding.rlSixAnchorLayout.setVisibility(View.VISIBLE);
            if (pkMode == 3) {

                binding.rlFirstAnchorRank.setVisibility(View.VISIBLE);
                binding.rlSecondAnchorRank.setVisibility(View.VISIBLE);
                binding.rlThirdAnchorRank.setVisibility(View.VISIBLE);
                binding.rlFourthAnchorRank.setVisibility(View.VISIBLE);
                binding.rlFiveAnchorRank.setVisibility(View.VISIBLE);
                binding.rlSixAnchorRank.setVisibility(View.VISIBLE);
                // 主播排名
                MultiPkPanel.setRankIcon(binding.ivFirstAnchorRank, rankedRooms.get(0).rank);
                MultiPkPanel.setRankBackground(binding.rlFirstAnchorRank, rankedRooms.get(0).rank);
                binding.tvFirstAnchorMoney.setText(rankedRooms.get(0).money + "");
                MultiPkPanel.setRankIcon(binding.ivSecondAnchorRank, rankedRooms.get(1).rank);
                MultiPkPanel.setRankBackground(binding.rlSecondAnchorRank, rankedRooms.get(1).rank);

                MultiPkPanel.setRankIcon(binding.ivFiveAnchorRank, rankedRooms.get(2).rank);
                MultiPkPanel.setRankBackground(binding.rlFiveAnchorRank, rankedRooms.get(2).rank);

                MultiPkPanel.setRankIcon(binding.ivFourthAnchorRank, rankedRooms.get(3).rank);
                MultiPkPanel.setRankBackground(binding.rlFourthAnchorRank, rankedRooms.get(3).rank);

                MultiPkPanel.setRankIcon(binding.ivThirdAnchorRank, rankedRooms.get(4).rank);
                MultiPkPanel.setRankBackground(binding.rlThirdAnchorRank, rankedRooms.get(4).rank);

                MultiPkPanel.setRankIcon(binding.ivSixAnchorRank, rankedRooms.get(5).rank);
                MultiPkPanel.setRankBackground(binding.rlSixAnchorRank, rankedRooms.get(5).rank);

                setContributeClick(binding.rlFirstAnchorRank, 0);
                setContributeClick(binding.rlSecondAnchorRank, 1);
                setContributeClick(binding.rlFiveAnchorRank, 2);
                setContributeClick(binding.rlFourthAnchorRank, 3);
                setContributeClick(binding.rlThirdAnchorRank, 4);
                setContributeClick(binding.rlSixAnchorRank, 5);
            } else {
                binding.rlFirstAnchorRank.setVisibility(View.GONE);
                binding.rlSecondAnchorRank.setVisibility(View.GONE);
                binding.rlFiveAnchorRank.setVisibility(View.GONE);
                binding.rlFourthAnchorRank.setVisibility(View.GONE);
                binding.rlThirdAnchorRank.setVisibility(View.GONE);
                binding.rlSixAnchorRank.setVisibility(View.GONE);
            }
            setRankTexts(rankedRooms.get(1).nickName, rankedRooms.get(1).money, binding.tvSecondAnchorName, binding.tvSecondAnchorMoney);
            setRankTexts(rankedRooms.get(2).nickName, rankedRooms.get(2).money, binding.tvFiveAnchorName, binding.tvFiveAnchorMoney);
            setRankTexts(rankedRooms.get(3).nickName, rankedRooms.get(3).money, binding.tvFourthAnchorName, binding.tvFourthAnchorMoney);
            setRankTexts(rankedRooms.get(4).nickName, rankedRooms.get(4).money, binding.tvThirdAnchorName, binding.tvThirdAnchorMoney);
            setRankTexts(rankedRooms.get(5).nickName, rankedRooms.get(5).money, binding.tvSixAnchorName, binding.tvSixAnchorMoney);

            setRoomClick(binding.rlSecondAnchorInfo, rankedRooms.get(1).roomId);
            setRoomClick(binding.rlFiveAnchorInfo, rankedRooms.get(2).roomId);

            setRoomClick(binding.rlFourthAnchorInfo, rankedRooms.get(3).roomId);
            setRoomClick(binding.rlThirdAnchorInfo, rankedRooms.get(4).roomId);
            setRoomClick(binding.rlSixAnchorInfo, rankedRooms.get(5).roomId);

            return;
        }
    }

    /**
     * Resets all three row weights and all badge/info rules on each call, so nothing from an
     * earlier count carries over.
     */
    private void applyRowLayout(int count) {
        // With five rooms the first column shows only seat 0 and gets weight 2, against 1 for the
        // other two columns.
        ViewKt.updateLayoutParams(binding.llFirstAnchorLayout, lp -> {
            ((android.widget.LinearLayout.LayoutParams) lp).weight = (count == 5) ? 2f : 1f;
            return null;
        });
        ViewKt.updateLayoutParams(binding.llOtherAnchorLayout, lp -> {
            ((android.widget.LinearLayout.LayoutParams) lp).weight = 1f;
            return null;
        });
        ViewKt.updateLayoutParams(binding.llThirdAnchorLayout, lp -> {
            ((android.widget.LinearLayout.LayoutParams) lp).weight = 1f;
            return null;
        });
        // Mode 5 positions the group money labels against the info blocks; other modes position
        // the rank badges. The first seat is left as laid out.
        if (pkMode == 5) {
            applyInfoRules(count, binding.tvGroupSecondAnchorMoney, binding.rlSecondAnchorInfo);
            applyInfoRules(count, binding.tvGroupThirdAnchorMoney, binding.rlThirdAnchorInfo);
            applyInfoRules(count, binding.tvGroupFourthAnchorMoney, binding.rlFourthAnchorInfo);
            applyInfoRules(count, binding.tvGroupFiveAnchorMoney, binding.rlFiveAnchorInfo);
            applyInfoRules(count, binding.tvGroupSixAnchorMoney, binding.rlSixAnchorInfo);
        } else {
            applyPairRules(count, binding.rlSecondAnchorRank, binding.rlSecondAnchorInfo);
            applyPairRules(count, binding.rlThirdAnchorRank, binding.rlThirdAnchorInfo);
            applyPairRules(count, binding.rlFourthAnchorRank, binding.rlFourthAnchorInfo);
            applyPairRules(count, binding.rlFiveAnchorRank, binding.rlFiveAnchorInfo);
            applyPairRules(count, binding.rlSixAnchorRank, binding.rlSixAnchorInfo);
        }
    }

    /**
     * For more than four rooms the badge is stacked above the info block; otherwise the two sit
     * side by side at the bottom and the end. Each branch clears the other branch's rules, so a
     * count that goes down or up keeps no rules from the earlier count.
     */
    private void applyPairRules(int count, RelativeLayout infoA, RelativeLayout infoB) {
        // Above four rooms, the seats share columns with a second row.
        if (count > 4) {
            // ABOVE refers to infoB by its id, so infoB needs an id in the layout.
            ViewKt.updateLayoutParams(infoA, lp -> {
                ((RelativeLayout.LayoutParams) lp).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ABOVE, infoB.getId());
                return null;
            });
            // -1 is RelativeLayout.TRUE, the value an anchor-less rule needs.
            ViewKt.updateLayoutParams(infoB, lp -> {
                ((RelativeLayout.LayoutParams) lp).removeRule(RelativeLayout.ALIGN_PARENT_END);
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_START, -1);
                return null;
            });
        } else {
            // Clears ABOVE so the badge can return to the bottom after a count drops to four or
            // fewer.
            ViewKt.updateLayoutParams(infoA, lp -> {
                ((RelativeLayout.LayoutParams) lp).removeRule(RelativeLayout.ABOVE);
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                return null;
            });
            ViewKt.updateLayoutParams(infoB, lp -> {
                ((RelativeLayout.LayoutParams) lp).removeRule(RelativeLayout.ALIGN_PARENT_START);
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_END, -1);
                return null;
            });
        }
    }

    /**
     * Splits on every run of non-digits and compares whole pieces. Example: for "[12, 345]" the
     * pieces are "", "12" and "345", so "34" returns false and "345" returns true.
     */
    private static boolean containsRoomId(String roomIds, String roomId) {
        for (String id : roomIds.split("[^0-9]+")) {
            if (id.equals(roomId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule swap as applyPairRules, but it moves a group money label instead of a rank badge.
     */
    private void applyInfoRules(int count, TextView nameView, RelativeLayout infoView) {
        if (count > 4) {
            ViewKt.updateLayoutParams(nameView, lp -> {
                ((RelativeLayout.LayoutParams) lp).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ABOVE, infoView.getId());
                return null;
            });
            ViewKt.updateLayoutParams(infoView, lp -> {
                ((RelativeLayout.LayoutParams) lp).removeRule(RelativeLayout.ALIGN_PARENT_END);
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_START, -1);
                return null;
            });
        } else {
            ViewKt.updateLayoutParams(nameView, lp -> {
                ((RelativeLayout.LayoutParams) lp).removeRule(RelativeLayout.ABOVE);
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                return null;
            });
            ViewKt.updateLayoutParams(infoView, lp -> {
                ((RelativeLayout.LayoutParams) lp).removeRule(RelativeLayout.ALIGN_PARENT_START);
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_END, -1);
                return null;
            });
        }
    }

    /**
     * Switches between the mode 5 layout (margin events on, progress bar shown, 20 dp anchor
     * margin) and the plain layout. Both branches need binding and set the same container height.
     */
    private void updatePkLayoutVisibility() {
        if (pkMode == 5) {
            EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.UPDATE_MULTI_START_GROUP_PK_RELATING_LAYOUT));
            EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.UPDATE_MARGIN_TOP, true));
            EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.UPDATE_MARGIN_TOP, true));
            container.getLayoutParams().height = Utils.getPkLayoutHeight();
            // Shows the bar that updateRooms later feeds with team totals.
            binding.progressView.setVisibility(View.VISIBLE);
            ((ConstraintLayout.LayoutParams) binding.llAnchorLayout.getLayoutParams()).topMargin = DensityUtils.dp2px(20.0F);
        } else {
            EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.UPDATE_MARGIN_TOP, false));
            EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.UPDATE_MARGIN_TOP, false));
            container.getLayoutParams().height = Utils.getPkLayoutHeight();
            binding.progressView.setVisibility(View.GONE);
            ((ConstraintLayout.LayoutParams) binding.llAnchorLayout.getLayoutParams()).topMargin = 0;
        }
    }

    /**
     * Names are passed through NicknameUtils.truncate with 4. The money text is written only in
     * mode 3.
     */
    private void setRankTexts(String name, long money, TextView nameView, TextView moneyView) {
        if (pkMode == 3) {
            // Above 100,000,000, mode 3 shrinks the name to 9 dp and the money to 8 dp.
            if (money > 100000000) {
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                moneyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            }
            nameView.setText(NicknameUtils.truncate(name, 4));
            // Amounts are shown in full.
            moneyView.setText(money + "");
        } else {
            nameView.setText(NicknameUtils.truncate(name, 4));
        }
    }

    private void setRoomClick(RelativeLayout container, int roomId) {
        // isSelf is read at tap time, so a later setPkState changes what an existing listener
        // does.
        container.setOnClickListener(v -> {
            if (isSelf) {
                return;
            }
            // 进入对应房间
            RoomEnterHelper.enterRoomWithUserRoute(activity, roomId, "", RoomEnterHelper.RoomEnterSource.PK_NORMAL.getValue());
        });
    }

    /**
     * Only one dialog at a time. The field is cleared on dismiss so the next tap can open a new
     * one.
     */
    private void showRegalsDialog(int roomId, int contributeCount) {
        // A second tap while the dialog is open does nothing.
        if (regalsDialog == null) {
            regalsDialog = new DialogHelper();
            // This local isSelf compares the tapped room with the local room and hides the field
            // of the same name.
            boolean isSelf = activity.getRoomId() == roomId;
            PkRegalsDialogView view = new PkRegalsDialogView(activity, regalsDialog, this.roomId, pkMode, roomId, isSelf, contributeCount);
            // Screen height minus the bottom bar, status bar and PK content. This gives the
            // bottom-anchored dialog the space below the strip.
            int height = Utils.getScreenHeight() - Utils.getBottomBarHeight() - Utils.getStatusBarHeight() - contentHeight;
            regalsDialog.showDialogWithStyle(activity, view, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, height, 0, R.style.dialog_transparent);
            regalsDialog.setOnDismissListener(dialog -> regalsDialog = null);
        }
    }


    /**
     * The listener keeps a list index, not a room.
     */
    private void setContributeClick(View contributeView, int position) {
        contributeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is resolved at tap time against the current rankedRooms, so after an
                // update it may name a different room; an index past the end does nothing.
                if (position < rankedRooms.size()) {
                    // A null contributeRank counts as zero contributors.
                    int count = rankedRooms.get(position).contributeRank != null ? rankedRooms.get(position).contributeRank.size() : 0;
                    showRegalsDialog(rankedRooms.get(position).roomId, count);
                }
            }
        });
    }
}
