/*
 * Runs the PK views of an audio show room by inflating a PK layout into the given RelativeLayout
 * and reacting to JSON push messages that arrive through onReceivePkMessage. The status in each
 * message picks a handler. Two-room PKs of pkType 3 drive this class's own binding views, while
 * multi-room and pkType 4 cases are handed to RoomMultiPkPanel or MultiPkPanel. The shared
 * AudioShowCountdown phase is the central state: 0 when idle or pre-PK, 1 during a round, 2 during
 * show time. Rounds are started, reset and checked through that phase. RTC, layout and PK-state
 * side effects are posted as EventBus events, and hosts also get RTC commands and an H5 WebView
 * dialog.
 */
package app.branemex;

import ui.drawable.RankDrawableFactory;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.drameren.ui.R;
import com.alsania.domain.PKHXInfoBean;
import com.alsania.event.NewsClickEvent;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.InviteBraneMexBean;
import com.alsania.show.bean.RoomInvitePkBean;
import com.alsania.show.bean.RoomPkInviteBean;
import com.alsania.show.pk.view.PkResultView;
import com.alsania.show.view.PkRegalsDialogView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.X5WebView;
import com.alsania.view.DialogHelper;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import event.PkStateEvent;
import event.PkStatusEvent;
import event.RtcCommand;
import event.UiCommand;

import app.show.AudioShowCountdown;
import app.show.CountdownView;

import app.pk.databinding.BaseRoomPkBinding;

import app.common.AppPrefs;
import app.common.DensityUtils;
import app.common.FileLogger;
import org.greenrobot.eventbus.EventBus;

/**
 * Orchestrates PK logic for the audio show room. Manages PK layout,
 * timers, dialogs, RTC state, and message handling.
 */
public class BraneMexManager {

    /**
     * Computed once when the class is first loaded, so Utils resources must already be usable at
     * that point.
     */
    public static final int PK_PROGRESS_BAR_HEIGHT = (int) Utils.getResources()
            .getDimension(R.dimen.room_pk_progress_bar_height);
    public static final int PK_HEADER_HEIGHT = Utils.getPkInfoHeight() + PK_PROGRESS_BAR_HEIGHT;
    /**
     * The poster scales with screen width at a 100/750 ratio using integer division. For example,
     * a 1080 px wide screen gives 1080*100/750 = 144.
     */
    public static final int PK_POSTER_HEIGHT = Utils.getScreenWidth() * 100 / 750;
    /**
     * initView uses this total as the fixed height of pkLayout, so the header and poster space are
     * reserved together.
     */
    public static final int PK_LAYOUT_HEIGHT = PK_HEADER_HEIGHT + PK_POSTER_HEIGHT;

    /**
     * Used only for the random multi-PK statuses 201 to 205. The two-room and 105 to 111
     * multi-room paths go through roomCallback instead.
     */
    private final MultiPkPanel multiPkController;
    private AudioShowActivity activity;
    private RelativeLayout pkLayout;
    /**
     * posterVisible and posterHeight are written only by setPosterState. updatePosterLayout and
     * hidePkLayout read them to decide the margin and poster offsets.
     */
    private boolean posterVisible = false;
    private int posterHeight;
    private BaseRoomPkBinding binding;
    /**
     * The host-side H5 dialog is created lazily by showH5Dialog and set back to null by
     * onH5DialogDismiss. While it is non-null, later H5 messages are pushed into the open page
     * instead of building a new dialog.
     */
    private Dialog pkDialog;
    private AudioShowCountdown pkTimer;
    /**
     * selfBraneMex and opponentBraneMex are assigned only when a room message lists exactly two
     * rooms. startInvitePk, startPkFromInvite, resumePkFromInvite, updateMoney and startPkRtc read
     * them without null checks.
     */
    private InviteBraneMexBean selfBraneMex;
    private InviteBraneMexBean opponentBraneMex;
    /**
     * Overwritten by every room and random multi-PK message with the string form of that message's
     * fromRoomIds.
     */
    public String fromRoomIds = "";
    private RoomMultiPkPanel roomCallback;
    private PkDialogController pkDialogManager;
    private X5WebView webView;
    private CountdownListener countdownListener;
    private boolean isHost;
    private PkScoreView fromStreakBar;
    private PkScoreView toStreakBar;
    /**
     * Gates the first-gift countdown callbacks. startPkWithStreaks sets it to true for each new
     * round, and hideGiftCountdown sets it to false so that later ticks are ignored.
     */
    private boolean countdownActive = true;
    private int pkType;
    /**
     * When non-zero, startPkRtc uses this id instead of pkId as the RTC channel id.
     */
    private int restartPkId;
    /**
     * Records the last status seen on the non-snapshot legacy path. The H5 close link ends the PK
     * only when this is 24, and stopPk and endPk clear it to 0.
     */
    private int pkStatus;
    /**
     * Kept so that a new updatePosterLayout call can cancel a margin animation that is still
     * running.
     */
    private ValueAnimator topMarginAnimator;
    /**
     * Holds the starting value of the first-gift countdown. onCountdownStart compares each tick
     * against it to detect the first tick and play the intro frames.
     */
    private int firstGiftSeconds;
    /**
     * Non-null only while the regals dialog is open, which stops a second tap from opening another
     * one. onRegalsDismiss clears it.
     */
    private DialogHelper regalsDialog;
    /**
     * Holds the opponent's room id. Overlay taps navigate to it, and the regals dialog shows it
     * for the non-local side.
     */
    private int braneMexId;
    private Context context;
    private int pkId;

    /**
     * The application context is kept for login lookups, while the activity itself is used for
     * views and dialogs.
     */
    public BraneMexManager(AudioShowActivity activity, RelativeLayout pkLayout,
            PkScoreView fromStreakBar, PkScoreView toStreakBar,
            PkDialogController pkDialogManager, RoomMultiPkPanel roomCallback,
            MultiPkPanel multiPkController, boolean isHost) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.pkLayout = pkLayout;
        this.isHost = isHost;
        this.fromStreakBar = fromStreakBar;
        this.toStreakBar = toStreakBar;
        this.pkDialogManager = pkDialogManager;
        this.roomCallback = roomCallback;
        this.multiPkController = multiPkController;
        countdownListener = new CountdownListener();
        // The timer is created before initView, but rounds and countdowns are started only from
        // message handlers. Its callbacks therefore find binding already inflated.
        pkTimer = new AudioShowCountdown(activity, countdownListener);
        initView();
    }

    /**
     * Forwards timer callbacks to the progress bar, the result view and the first-gift lottie
     * views in the binding.
     */
    private class CountdownListener implements CountdownView {

        @Override
        public void showCountdownTime(String text) {
            binding.progressBarView.setCountdownTime(text);
        }

        @Override
        public void showElapsedTime(String text) {
            binding.progressBarView.setElapsedTime(text);
        }

        @Override
        public void onCountdownFinished() {
            // Reaching the end of the timer clears only the views through resetPkView. It does not
            // post STOP_PK or hide the streak bars, which resetPk does.
            resetPkView();
        }

        @Override
        public void onTickAnimation(float progress) {
            binding.resultView.showCountdown(progress);
        }

        @Override
        public void onRoundFinished() {
            // This is also called directly by startPunishment and resumePkFromInvite, so the
            // countdown animation stops before the phase switches to 2.
            pkTimer.setAnimating(false);
            binding.resultView.hideCountdown();
        }

        @Override
        public void onCountdownStart(int seconds) {
            // First-gift countdown; ignored once the countdown has been hidden.
            if (!countdownActive) return;
            // Take firstGiftSeconds = 10 as an example. The tick of 10 loads the animation and
            // plays intro frames 1 to 25, ticks 9 to 1 loop frames 25 to 50, and a tick of 0 or
            // less hides both views and returns before any text is set.
            if (seconds == firstGiftSeconds) {
                binding.lottieView.setAnimation("lottie/critical.json");
                binding.lottieView.setMinAndMaxFrame(1, 25);
            } else if (seconds > 0) {
                binding.lottieView.setMinAndMaxFrame(25, 50);
                binding.lottieView.loop(true);
            } else {
                binding.lottieView.cancelAnimation();
                binding.lottieView.setVisibility(View.GONE);
                binding.leftLayout.setVisibility(View.GONE);
                return;
            }
            // The label shows the remaining whole seconds, for example "9s", before the animation
            // and both views are made visible.
            binding.leftScoreText.setText(seconds + "s");
            binding.lottieView.playAnimation();
            binding.leftLayout.setVisibility(View.VISIBLE);
            binding.lottieView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs once the result animation ends. Each streak bar gets a refresh whose flag is whether
     * that side's win value equals 2.
     */
    private class ResultListener implements PkResultView.ResultAnimationListener {
        @Override
        public void onAnimationFinished(PKHXInfoBean bean) {
            fromStreakBar.refreshStreakIfNeeded(bean.getWin() == 2, bean.getFromStreak());
            toStreakBar.refreshStreakIfNeeded(bean.getToWin() == 2, bean.getToStreak());
        }
    }

    // --- Initialization ---

    private void initView() {
        // The height and top margin are fixed before inflation. updatePosterLayout later moves
        // this same top margin when the poster grows.
        pkLayout.getLayoutParams().height = PK_LAYOUT_HEIGHT;
        ((ViewGroup.MarginLayoutParams) pkLayout.getLayoutParams())
                .topMargin = Utils.getPkLayoutTopMargin();
        // Passing true for attachToParent adds the inflated layout directly into pkLayout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.room_pk_layout, pkLayout, true);
        // The progress bar, fatal-moment view and overlay start hidden. showPkLayout and the start
        // handlers reveal them when a PK begins.
        binding.progressBarView.setVisibility(View.GONE);
        binding.fatalMomentView.setVisibility(View.GONE);
        binding.overlayLayout.setVisibility(View.GONE);
        // The corner radius is half the overlay's layout height, so the semi-transparent
        // background has fully rounded ends.
        binding.overlayLayout.setBackground(
                RankDrawableFactory.createSolidPaintDrawable("#4d000000",
                        binding.overlayLayout.getLayoutParams().height / 2));
        // Overlay taps can navigate to the opponent's room. Regals item taps open the contribution
        // dialog and rely on tags that the regals view puts on the clicked item.
        binding.overlayLayout.setOnClickListener(this::onPkLayoutClick);
        binding.resultView.setOnResultAnimationFinishedListener(new ResultListener());
        binding.regalsView.setOnItemClickListener(this::onPkTagClick);
        binding.leftScoreAnimation.setTextColor(Color.parseColor("#e91f0c"));
        binding.rightScoreAnimation.setTextColor(Color.parseColor("#0090ff"));
        // Tapping the first-gift countdown area posts an event asking for the gift panel to be
        // pulled up.
        binding.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new NewsClickEvent(NewsClickEvent.Type.PULL_UP_GIFT));
            }
        });
    }

    // --- Message dispatching ---

    /**
     * Routes incoming PK messages to the appropriate handler based on
     * the status in dataJson.
     */
    public void onReceivePkMessage(JSONObject json) {
        // Routing works by status range. Below 101 goes to handlePkMessage. 101 to 104 goes to the
        // invite notifier, for hosts only. 105 to 111 goes to handleRoomPkMessage. 112 toggles a
        // room selection. 201 to 205 goes to handleRandomMultiPkMessage. Any other status is
        // ignored. For example, a message with status 107 goes to handleRoomPkMessage. Any
        // exception is caught and printed, so a handler that fails halfway keeps whatever it had
        // already changed.
        try {
            FileLogger.logWarn("onReceivePKOfMsg", json.toString());
            String nickname = json.optString("nickname");
            // optString returns an empty string when dataJson is missing. Parsing that empty
            // string then throws, and the catch below absorbs it.
            String jsonStr = json.optString("dataJson");
            int subtype = json.optInt("subtype");
            if (jsonStr != null) {
                JSONObject data = new JSONObject(jsonStr);
                // A message without a status reads as 0 through optInt, so it takes the legacy
                // path.
                if (data.optInt("status") < 101) {
                    handlePkMessage(json, subtype, data, nickname);
                } else if (isHost && data.optInt("status") >= 101
                        && data.optInt("status") <= 104) {
                    RoomPkInviteBean inviteBean = RoomPkInviteBean.jsonToBean(data);
                    int status = inviteBean.status;
                    pkDialogManager.handlePkNotify(status, inviteBean);
                } else if (data.optInt("status") >= 105
                        && data.optInt("status") <= 111) {
                    handleRoomPkMessage(data, subtype);
                } else if (data.optInt("status") == 112) {
                    int roomId = data.optInt("roomId");
                    pkDialogManager.toggleRoomSelection(roomId);
                } else if (data.optInt("status") >= 201
                        && data.optInt("status") <= 205) {
                    handleRandomMultiPkMessage(data, subtype);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlePkMessage(JSONObject json, int subtype,
            JSONObject data, String nickname) {
        // Every other subtype goes to the else branch, which handles a single status change.
        if (subtype == 2) {
            // subtype 2 carries the full PK state.
            PKHXInfoBean bean = PKHXInfoBean.jsonToBean(data, true, null);
            if (bean != null) {
                pkId = bean.getId();
                pkType = bean.getPkType();
                binding.resultView.setResult(pkId);
                // A snapshot taken in the pre-PK stage only sets up the overlay. Any other
                // snapshot resumes a running PK.
                if (bean.isPrePk()) {
                    handlePrePk(bean);
                } else {
                    // Only the user marked as top user gets the tick, converted from seconds to
                    // milliseconds. For example, 30 seconds becomes 30000.
                    if (bean.getTopUser() == AppPrefs
                            .getLoginInfo(context).getUserId()) {
                        binding.resultView.onTimeTick(
                                bean.getFirstUserCountDownSeconds() * 1000L);
                    }
                    // A non-empty sessionId makes onPkLayoutClick refuse to navigate to the
                    // opponent's room.
                    activity.sessionId = bean.getCrossPlatform();
                    // A show value of 1 resumes directly in show time, at phase 2. Otherwise the
                    // round is restarted at phase 1 and the danger flashing is restored.
                    if (bean.getShow() == 1) {
                        startPkOnShow(bean);
                    } else {
                        startPkWithStreaks(bean);
                        handleFlashRoom(bean.getFlashRoomId());
                    }
                    // Statuses 14 and 15 in a snapshot replay the kill or anti-kill effect, so a
                    // joining viewer sees the current moment.
                    if (bean.getStatus() == 14) {
                        showKillEffect(true,
                                ResourceManager.getResourceString(ResourceManager.GIFT, "giftid", bean.getGiftId(), "url"));
                    } else if (bean.getStatus() == 15) {
                        showKillEffect(false, null);
                    }
                    // The host reconnects RTC using the bean's cmId as the channel and the
                    // opponent room as the single stream, then reports that PK is active.
                    if (isHost) {
                        ArrayList<String> rtcIds = new ArrayList<>();
                        rtcIds.add("" + bean.getRoomid());
                        EventBus.getDefault().post(new RtcCommand(
                                RtcCommand.RtcAction.START_RTC,
                                "" + bean.getCmId(), rtcIds));
                        EventBus.getDefault().post(new PkStatusEvent(
                                PkStatusEvent.PkStatusType.UPDATE_PK_STATUS, Boolean.TRUE));
                    }
                }
                hidePunishIcon(bean);
            }
        } else {
            PKHXInfoBean bean = PKHXInfoBean.jsonToBean(data, false, nickname);
            // A message with id 0 keeps the previous pkId, so updates that carry no id still
            // belong to the current PK.
            if (bean.getId() != 0) {
                pkId = bean.getId();
            }
            pkType = bean.getPkType();
            binding.resultView.setResult(pkId);
            int status = bean.getStatus();
            // Stored before the switch because the H5 close link reads it later. Status 24 is the
            // case that makes closing end the PK.
            pkStatus = status;
            switch (status) {
                // Status 1 starts the round. The host also closes any open H5 dialog, since the
                // pre-PK discussion is over.
                case 1:
                    FileLogger.logWarn("PkNewManager-pk开始",
                            json.toString());
                    activity.sessionId = bean.getCrossPlatform();
                    startPkWithStreaks(bean);
                    if (isHost) {
                        if (pkDialog != null && pkDialog.isShowing()) {
                            pkDialog.dismiss();
                        }
                    }
                    break;
                case 2:
                    FileLogger.logWarn("PkNewManager-pk结束，惩罚开始",
                            json.toString());
                    if (bean.getTopUser() == AppPrefs
                            .getLoginInfo(context).getUserId()) {
                        // The top user's tick uses the configured show time in seconds times 1000.
                        binding.resultView.onTimeTick(
                                ResourceManager.tuHaoShowTime() * 1000);
                    }
                    startPunishment(bean);
                    break;
                case 5:
                    FileLogger.logWarn("PkNewManager--危险闪烁",
                            json.toString());
                    // Here the flash room comes straight from the raw data. A value of 0 stops
                    // flashing, but only while the phase is 1.
                    handleFlashRoom(data.optInt("flashRoomId"));
                    break;
                case 8:
                    // Status 8 ends the punishment. The views reset, the H5 dialog opens for the
                    // host, and sessionId is cleared so overlay navigation works again.
                    binding.winText.setVisibility(View.GONE);
                    FileLogger.logWarn("PkNewManager--惩罚结束",
                            json.toString());
                    resetPkView();
                    showH5Dialog(json.toString(), false);
                    activity.sessionId = null;
                    break;
                case 12:
                    FileLogger.logWarn("PkNewManager--新的邀请",
                            json.toString());
                    if (isHost) {
                        EventBus.getDefault().post(new PkStatusEvent(
                                PkStatusEvent.PkStatusType.UPDATE_INVITE_RECORD));
                    }
                    break;
                case 13:
                    FileLogger.logWarn("PkNewManager--更新战力值",
                            json.toString());
                    // Status 13 updates both rank lists and then the score, with the add-value
                    // animation allowed.
                    binding.regalsView.updateRanks(
                            bean.getCurrentAttributeRank(),
                            bean.getAnotherContributeRank());
                    updateScoreAndMoney(bean, true);
                    break;
                case 14:
                    FileLogger.logWarn("PkNewManager--绝杀",
                            json.toString());
                    showKillEffect(true,
                            ResourceManager.getResourceString(ResourceManager.GIFT, "giftid", bean.getGiftId(), "url"));
                    break;
                case 15:
                    FileLogger.logWarn("PkNewManager--反绝杀",
                            json.toString());
                    showKillEffect(false, null);
                    break;
                case 20:
                    FileLogger.logWarn("PkNewManager--预沟通20",
                            json.toString());
                    // Status 20 enters pre-PK, closes a matching dialog that may still be open,
                    // and shows a toast to the host.
                    handlePrePk(bean);
                    if (pkDialogManager != null) {
                        if (pkDialogManager.seaBattleDialog != null
                                && pkDialogManager.seaBattleDialog.isShowing()) {
                            pkDialogManager.seaBattleDialog.dismiss();
                        }
                    }
                    if (isHost) {
                        Utils.showToast("匹配成功");
                    }
                    break;
                case 21:
                case 22:
                case 23:
                    FileLogger.logWarn("PkNewManager--预沟通21，22，23",
                            json.toString());
                    // Statuses 21 to 23 are only forwarded to the H5 page. Non-hosts ignore them
                    // because isJumpBlock is false.
                    showH5Dialog(json.toString(), false);
                    break;
                case 24:
                    FileLogger.logWarn("PkNewManager--断开连麦24",
                            json.toString());
                    // When keepOnRefused is 1, the decision is left to the host's H5 page, and
                    // non-hosts end the PK through the isJumpBlock path. Otherwise the PK ends at
                    // once.
                    if (bean.getKeepOnRefused() == 1) {
                        showH5Dialog(json.toString(), true);
                    } else {
                        endPk();
                    }
                    break;
                case 25:
                    FileLogger.logWarn("PkNewManager--胜利方关闭showTime25",
                            json.toString());
                    // Status 25 is logged only. It changes no views.
                    break;
                case 26:
                    FileLogger.logWarn("PkNewManager--预沟通阶段挂断26",
                            json.toString());
                    endPk();
                    // The refusal toast is shown only on the host device whose room is the one the
                    // message names as affected.
                    if (isHost && activity.getRoomId() == bean.getAffectedRoomId()) {
                        Utils.showCenterToast("对方主播拒绝与您PK");
                    }
                    break;
                case 27:
                    FileLogger.logWarn("PkNewManager--27 再来一局或好友PK",
                            json.toString());
                    showH5Dialog(json.toString(), false);
                    break;
            }
        }
    }

    /**
     * Pre-PK keeps the phase at 0 and hides the PK layout but shows the overlay, grades and
     * streaks. It still posts START_PK, and the host still starts RTC.
     */
    private void handlePrePk(PKHXInfoBean bean) {
        pkTimer.setPhase(0);
        braneMexId = bean.getRoomid();
        fromStreakBar.updateStreak(bean.getFromStreak());
        toStreakBar.updateStreak(bean.getToStreak());
        updatePkGrades(bean);
        binding.overlayLayout.setVisibility(View.VISIBLE);
        binding.rightScoreText.setText(bean.getNickname());
        hidePkLayout();
        EventBus.getDefault().post(new PkStateEvent(PkStateEvent.PkStateType.START_PK));
        if (isHost) {
            ArrayList<String> ids = new ArrayList<>();
            ids.add("" + bean.getRoomid());
            EventBus.getDefault().post(new RtcCommand(
                    RtcCommand.RtcAction.START_RTC,
                    "" + bean.getCmId(), ids));
            EventBus.getDefault().post(new PkStatusEvent(
                    PkStatusEvent.PkStatusType.UPDATE_PK_STATUS, Boolean.TRUE));
        }
        FileLogger.logWarn("PKNewManager--preHandle", bean.toString());
    }

    private void handleFlashRoom(int flashRoomId) {
        // A flash room of 0 means flashing should stop, and that happens only during a running
        // round. Any other id flashes, and the flag says whether the flashing side is this room.
        if (flashRoomId == 0) {
            if (pkTimer.getPhase() == 1) {
                binding.progressBarView.stopFlash();
            }
        } else {
            binding.progressBarView.startFlash(flashRoomId == activity.getRoomId());
        }
    }

    private void startPkWithStreaks(PKHXInfoBean bean) {
        // If a round or show time is still active, the whole PK is torn down first so that old
        // timers and views do not stack on top of the new round.
        if (pkTimer.getPhase() != 0) {
            resetPk();
        }
        EventBus.getDefault().post(new PkStateEvent(PkStateEvent.PkStateType.START_PK));
        // The phase is set to 1 before the round timer starts, because the timer callbacks and
        // updateScoreAndMoney check for phase 1.
        pkTimer.setPhase(1);
        braneMexId = bean.getRoomid();
        fromStreakBar.updateStreak(bean.getFromStreak());
        toStreakBar.updateStreak(bean.getToStreak());
        binding.overlayLayout.setVisibility(View.VISIBLE);
        binding.rightScoreText.setText(bean.getNickname());
        showPkLayout();
        pkTimer.startRound(bean.getRestTime(), 0);
        firstGiftSeconds = bean.firstGiftSeconds;
        // countdownActive is re-armed on every new round because hideGiftCountdown clears it once
        // the countdown is dismissed.
        countdownActive = true;
        if (firstGiftSeconds > 0) {
            pkTimer.startCountdown(firstGiftSeconds);
        }
        binding.regalsView.bindPkRanks(
                bean.getCurrentAttributeRank(),
                bean.getAnotherContributeRank());
        // The round starts with mode 0 in both the timer and the progress bar. startInvitePk
        // passes 1 instead.
        binding.progressBarView.startPk(0);
        updateScoreAndMoney(bean, false);
        hidePunishIcon(bean);
    }

    private void startPunishment(PKHXInfoBean bean) {
        // The kill effect and the countdown animation stop before the phase changes to 2 and the
        // timer restarts for show time.
        binding.fatalMomentView.stop();
        countdownListener.onRoundFinished();
        pkTimer.setPhase(2);
        pkTimer.startRound(bean.getShowTime(), 0);
        binding.regalsView.switchToShowTime(
                bean.getCurrentAttributeRank(),
                bean.getAnotherContributeRank());
        binding.resultView.showHxResult(bean);
        binding.progressBarView.startShowTime();
        binding.progressBarView.finishPk();
        updateScoreAndMoney(bean, false);
    }

    // --- PK control ---

    private void startPkOnShow(PKHXInfoBean bean) {
        EventBus.getDefault().post(new PkStateEvent(PkStateEvent.PkStateType.START_PK));
        braneMexId = bean.getRoomid();
        pkTimer.setPhase(2);
        fromStreakBar.refreshStreak(bean.getFromStreak());
        toStreakBar.refreshStreak(bean.getToStreak());
        binding.overlayLayout.setVisibility(View.VISIBLE);
        binding.rightScoreText.setText(bean.getNickname());
        binding.progressBarView.enterShowTime();
        showPkLayout();
        pkTimer.startRound(bean.getRestTime(), 0);
        binding.regalsView.bindShowTimeRanks(
                bean.getCurrentAttributeRank(),
                bean.getAnotherContributeRank());
        updateScoreAndMoney(bean, false);
    }

    /**
     * Requires that handleRoomPkMessage has just assigned both sides from a two-room message. The
     * timer counts up from pkSeconds instead of starting a round.
     */
    private void startPkFromInvite(RoomInvitePkBean msg) {
        EventBus.getDefault().post(new PkStateEvent(PkStateEvent.PkStateType.START_PK));
        braneMexId = opponentBraneMex.roomId;
        pkTimer.setPhase(2);
        binding.overlayLayout.setVisibility(View.VISIBLE);
        binding.rightScoreText.setText(opponentBraneMex.nickName);
        binding.progressBarView.enterShowTime();
        showPkLayout();
        pkTimer.startElapsed(msg.pkSeconds);
        binding.regalsView.bindShowTimeRanks(
                selfBraneMex.contributeRank,
                opponentBraneMex.contributeRank);
        updateMoney(false);
    }

    /**
     * Like startPunishment, but the data comes from the two-room beans, and the elapsed timer
     * continues from pkSeconds.
     */
    private void resumePkFromInvite(RoomInvitePkBean msg) {
        binding.fatalMomentView.stop();
        countdownListener.onRoundFinished();
        pkTimer.setPhase(2);
        pkTimer.startElapsed(msg.pkSeconds);
        binding.regalsView.switchToShowTime(
                selfBraneMex.contributeRank,
                opponentBraneMex.contributeRank);
        binding.resultView.showResult(selfBraneMex, opponentBraneMex, msg);
        binding.progressBarView.startShowTime();
        binding.progressBarView.finishPk();
        updateMoney(false);
    }

    /**
     * pkSeconds is converted to milliseconds for the round. For example, 300 becomes 300000. Mode
     * 1 is passed to both the timer and the progress bar.
     */
    private void startInvitePk(RoomInvitePkBean bean) {
        if (pkTimer.getPhase() != 0) {
            resetPk();
        }
        EventBus.getDefault().post(new PkStateEvent(PkStateEvent.PkStateType.START_PK));
        pkTimer.setPhase(1);
        braneMexId = opponentBraneMex.roomId;
        binding.overlayLayout.setVisibility(View.VISIBLE);
        binding.rightScoreText.setText(opponentBraneMex.nickName);
        showPkLayout();
        pkTimer.startRound(bean.pkSeconds * 1000, 1);
        binding.regalsView.bindPkRanks(
                selfBraneMex.contributeRank,
                opponentBraneMex.contributeRank);
        binding.progressBarView.startPk(1);
        updateMoney(false);
    }

    /**
     * Stops the PK and restores the PK views to their idle state.
     */
    public void resetPk() {
        EventBus.getDefault().post(new PkStateEvent(PkStateEvent.PkStateType.STOP_PK));
        binding.regalsView.reset();
        pkTimer.cancelRound();
        pkTimer.cancelElapsed();
        hidePkLayout();
        toStreakBar.refreshStreak(0);
        toStreakBar.setVisible(false);
        fromStreakBar.setVisible(false);
        fromStreakBar.updateWidth(false);
        binding.rightScoreText.setText("");
        binding.overlayLayout.setVisibility(View.GONE);
        binding.resultView.reset();
        binding.leftScoreAnimation.reset();
        binding.rightScoreAnimation.reset();
        binding.progressBarView.reset();
        binding.fatalMomentView.reset();
        pkTimer.setPhase(0);
    }

    /**
     * A lighter reset used when the timer finishes and after status 8. It keeps the streak bars,
     * overlay, opponent name and elapsed timer, and it posts no STOP_PK event.
     */
    private void resetPkView() {
        binding.regalsView.reset();
        pkTimer.cancelRound();
        hidePkLayout();
        binding.resultView.reset();
        binding.leftScoreAnimation.reset();
        binding.rightScoreAnimation.reset();
        binding.progressBarView.reset();
        binding.fatalMomentView.reset();
        pkTimer.setPhase(0);
    }

    private void stopPk() {
        pkStatus = 0;
        if (isHost) {
            // selectedIndex holds the room count stored by status 105 or 202. More than 2 rooms
            // means the multi-room RTC session must be stopped.
            if (activity != null && activity.selectedIndex > 2) {
                EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.STOP_MULTI_RTC));
            } else {
                EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.STOP_RTC));
            }
            EventBus.getDefault().post(new PkStatusEvent(
                    PkStatusEvent.PkStatusType.UPDATE_PK_STATUS, Boolean.FALSE));
            if (pkDialog != null && pkDialog.isShowing()) {
                pkDialog.dismiss();
            }
        }
        resetPk();
    }

    private void endPk() {
        // Unlike stopPk, the host always sends the single-room RTC stop. A matching dialog held by
        // the dialog controller is also closed after the reset.
        pkStatus = 0;
        if (isHost) {
            EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.STOP_RTC));
            EventBus.getDefault().post(new PkStatusEvent(
                    PkStatusEvent.PkStatusType.UPDATE_PK_STATUS, Boolean.FALSE));
            if (pkDialog != null && pkDialog.isShowing()) {
                pkDialog.dismiss();
            }
        }
        resetPk();
        if (pkDialogManager != null) {
            if (pkDialogManager.seaBattlePkingDialog != null
                    && pkDialogManager.seaBattlePkingDialog.isShowing()) {
                pkDialogManager.seaBattlePkingDialog.dismiss();
            }
        }
    }

    // --- Multi-room PK handling ---

    private void handleRoomPkMessage(JSONObject data, int subtype) {
        RoomInvitePkBean msg = RoomInvitePkBean.jsonToBean(data);
        int status = msg.status;
        pkId = msg.pkId;
        restartPkId = msg.restartPkId;
        pkType = msg.pkType;
        fromRoomIds = msg.fromRoomIds.toString();
        // All the branches below depend on this count: exactly 2 uses this class's own views, and
        // more than 2 goes to roomCallback.
        int count = msg.pkRooms.size();
        // With exactly two rooms, the entry whose roomId matches this room becomes selfBraneMex and
        // the other becomes opponentBraneMex. Every count == 2 branch below depends on this
        // assignment.
        if (count == 2) {
            if (msg.pkRooms.get(0).roomId == activity.getRoomId()) {
                selfBraneMex = msg.pkRooms.get(0);
                opponentBraneMex = msg.pkRooms.get(1);
            } else {
                selfBraneMex = msg.pkRooms.get(1);
                opponentBraneMex = msg.pkRooms.get(0);
            }
            // For a two-room PK, pkType 3 uses this class's result view, while pkType 4 is shown
            // by the room panel.
            if (pkType == 3) {
                binding.resultView.setResult(pkId);
            } else if (pkType == 4) {
                roomCallback.setPkState(pkId, pkType, isHost);
            }
        } else if (count > 2) {
            roomCallback.setPkState(pkId, pkType, isHost);
        }
        // Set for every room message. It is cleared only when a PK ends with status 108 or this
        // room leaves with status 111.
        activity.hasPendingUi = true;
        switch (status) {
            case 105:
                // Status 105 starts the PK. Two-room starts also start the host's RTC towards the
                // opponent. Multi-room starts size the mic layout by the online list and fall back
                // to the room count when the list is empty.
                if (count == 2) {
                    if (pkType == 3) {
                        startInvitePk(msg);
                    } else if (pkType == 4) {
                        roomCallback.showPkWithProgress(msg);
                        updateMultiPkLayout(msg);
                    }
                    startPkRtc();
                } else if (count > 2) {
                    roomCallback.showPkWithProgress(msg);
                    updateMultiPkLayout(msg);
                    if (isHost) {
                        roomCallback.startRtc(restartPkId, pkId, subtype);
                    }
                    if (msg.onlineRoomidList != null
                            && msg.onlineRoomidList.size() > 0) {
                        updateMultiPkRtc(msg.onlineRoomidList.size());
                    } else {
                        updateMultiPkRtc(count);
                    }
                }
                if (isHost) {
                    if (pkDialogManager != null
                            && pkDialogManager.receiveInviteDialog != null
                            && pkDialogManager.receiveInviteDialog.isShowing()) {
                        pkDialogManager.receiveInviteDialog.dismiss();
                    }
                }
                // Stored so that stopPk and stopPkRtc can choose between the single-room and
                // multi-room RTC stop.
                activity.selectedIndex = count;
                break;
            case 106:
                // Status 106 updates scores, and only for pkType 3 and 5.
                if (pkType == 3 || pkType == 5) {
                    if (count == 2) {
                        binding.regalsView.updateRanks(
                                selfBraneMex.contributeRank,
                                opponentBraneMex.contributeRank);
                        updateMoney(true);
                    } else if (count > 2) {
                        roomCallback.updateRooms(msg);
                    }
                }
                break;
            case 107:
                // Status 107 enters show time. Subtype 2 is a snapshot, so the PK starts fresh.
                // Other subtypes move the running round into its result.
                if (subtype == 2) {
                    if (count == 2) {
                        startPkFromInvite(msg);
                        startPkRtc();
                    }
                } else if (count == 2) {
                    // A failure while resuming is caught here so the multi-room and dialog updates
                    // below still run.
                    try {
                        resumePkFromInvite(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (count > 2) {
                    if (subtype == 2) {
                        roomCallback.showPkWithoutProgress(msg);
                    } else {
                        roomCallback.updateRooms(msg);
                        roomCallback.showConnecting(msg);
                    }
                    updateMultiPkLayout(msg);
                    if (isHost && subtype == 2) {
                        roomCallback.startRtc(restartPkId, pkId, subtype);
                    }
                    if (msg.onlineRoomidList != null
                            && msg.onlineRoomidList.size() > 0) {
                        updateMultiPkRtc(msg.onlineRoomidList.size());
                    } else {
                        updateMultiPkRtc(count);
                    }
                }
                // The host's open choice and group dialogs are told that choosing is no longer
                // possible.
                if (isHost) {
                    if (pkDialogManager != null
                            && pkDialogManager.pkChoiceDialog != null
                            && pkDialogManager.pkChoiceDialog.isShowing()) {
                        pkDialogManager.updateChoiceState(false);
                    }
                }
                if (isHost) {
                    if (pkDialogManager != null
                            && pkDialogManager.groupPkingDialog != null
                            && pkDialogManager.groupPkingDialog.isShowing()) {
                        pkDialogManager.updateGroupTitle(false);
                    }
                }
                break;
            case 108:
                // Status 108 ends the PK. Two-room pkType 3 gets a full stop. pkType 4 and
                // multi-room PKs stop through the panel, and for multi-room the mic layout and
                // offsets are restored.
                if (count == 2) {
                    if (pkType == 3) {
                        stopPk();
                    } else if (pkType == 4) {
                        if (isHost) {
                            stopPkRtc();
                        }
                        roomCallback.stopPk();
                    }
                } else if (count > 2) {
                    if (isHost) {
                        EventBus.getDefault().post(
                                new RtcCommand(RtcCommand.RtcAction.STOP_MULTI_RTC));
                        EventBus.getDefault().post(new PkStatusEvent(
                                PkStatusEvent.PkStatusType.UPDATE_PK_STATUS, Boolean.FALSE));
                    }
                    roomCallback.stopPk();
                    roomCallback.updateRoomCountState(pkType, false);
                    roomCallback.updateMicLayoutState(pkType, true);
                    activity.onMicStateChanged(0);
                }
                // Shows a toast naming the user who ended it, with wording chosen by pkType.
                if (pkType == 3 || pkType == 5) {
                    Utils.showToast(msg.operateUserName + "结束PK");
                } else if (pkType == 4) {
                    Utils.showToast(msg.operateUserName + "结束连麦");
                }
                refreshPkDialog();
                activity.hasPendingUi = false;
                break;
            case 109:
                // Status 109 restarts the PK. For pkType 3 the panel is stopped first, and
                // startInvitePk resets the previous round because the phase is non-zero.
                if (count == 2) {
                    if (pkType == 3) {
                        roomCallback.stopPk();
                        startInvitePk(msg);
                    }
                    startPkRtc();
                } else if (count > 2) {
                    roomCallback.showPkWithProgress(msg);
                    updateMultiPkLayout(msg);
                    if (isHost) {
                        roomCallback.startRtc(restartPkId, pkId, subtype);
                    }
                    if (msg.onlineRoomidList != null
                            && msg.onlineRoomidList.size() > 0) {
                        updateMultiPkRtc(msg.onlineRoomidList.size());
                    } else {
                        updateMultiPkRtc(count);
                    }
                }
                refreshPkDialog();
                break;
            case 111:
                // Status 111 means the room list changed. If this room is still listed, the panel
                // updates. Otherwise the host stops RTC and the panel closes.
                boolean selfInRoom = false;
                if (msg.pkRooms != null && msg.pkRooms.size() > 0) {
                    for (InviteBraneMexBean room : msg.pkRooms) {
                        if (room.roomId == activity.getRoomId()) {
                            selfInRoom = true;
                        }
                    }
                    // The mic layout is resized to the new room count before checking whether this
                    // room is still part of the PK.
                    updateMultiPkRtc(msg.pkRooms.size());
                }
                if (selfInRoom) {
                    roomCallback.updateRooms(msg);
                } else {
                    if (isHost) {
                        stopPkRtc();
                    }
                    roomCallback.stopPk();
                    activity.hasPendingUi = false;
                }
                break;
        }
    }

    // --- Multi-PK handling ---

    private void handleRandomMultiPkMessage(JSONObject data, int subtype) {
        FileLogger.logInfo("onReceiveRandomMultiPkMsg",
                "subtype:" + subtype + ";msg:" + data.toString());
        RoomInvitePkBean msg = RoomInvitePkBean.jsonToBean(data);
        int status = msg.status;
        pkId = msg.pkId;
        restartPkId = msg.restartPkId;
        pkType = msg.pkType;
        fromRoomIds = msg.fromRoomIds.toString();
        // A missing room list counts as 0 rooms here, unlike handleRoomPkMessage, which reads the
        // size directly.
        int count = msg.pkRooms != null ? msg.pkRooms.size() : 0;
        multiPkController.setPkParams(pkId, pkType, isHost);
        // Random multi-PK messages always clear the pending-UI flag, including the start status.
        activity.hasPendingUi = false;
        switch (status) {
            case 201:
                if (isHost) {
                    // Status 201 reports match progress to the host. Only matchStatus 1 to 3 is
                    // forwarded, together with the listed rooms and the countdown.
                    int matchStatus = data.optInt("matchStatus");
                    int matchCount = data.optInt("countDown");
                    List<RoomPkInviteBean> rooms = RoomPkInviteBean
                            .jsonToBeanList(data.optJSONArray("roomInfoList"));
                    if (matchStatus == 1
                            || matchStatus == 2
                            || matchStatus == 3) {
                        pkDialogManager.handleInviteResult(matchStatus, rooms, matchCount);
                    }
                }
                break;
            case 202:
                // Status 202 starts the random multi-PK. The host starts the multi-room RTC, and
                // selectedIndex records the room count for later RTC stops.
                multiPkController.showRoomPkLayout(msg);
                updateMultiPkLayout(msg);
                if (isHost) {
                    multiPkController.startMultiRtc(restartPkId, pkId, subtype);
                }
                if (msg.onlineRoomidList != null
                        && !msg.onlineRoomidList.isEmpty()) {
                    updateMultiPkRtc(msg.onlineRoomidList.size());
                } else {
                    updateMultiPkRtc(count);
                }
                refreshPkDialog();
                activity.selectedIndex = count;
                break;
            case 203:
                multiPkController.bindPkRooms(msg);
                break;
            case 204:
                // Status 204 with subtype 2 is a snapshot shown as-is. Other subtypes rebind the
                // rooms and show the performing state.
                if (subtype == 2) {
                    multiPkController.showRoomPkStatus(msg);
                } else {
                    multiPkController.bindPkRooms(msg);
                    multiPkController.showPerformingStatus(msg);
                }
                updateMultiPkLayout(msg);
                if (isHost && subtype == 2) {
                    multiPkController.startMultiRtc(restartPkId, pkId, subtype);
                }
                if (msg.onlineRoomidList != null
                        && msg.onlineRoomidList.size() > 0) {
                    updateMultiPkRtc(msg.onlineRoomidList.size());
                } else {
                    updateMultiPkRtc(count);
                }
                break;
            case 205:
                // Status 205 ends it. The host closes dialogs and stops the multi-room RTC, then
                // the mic layout and offset are restored for every viewer.
                if (isHost) {
                    refreshPkDialog();
                    EventBus.getDefault().post(
                            new RtcCommand(RtcCommand.RtcAction.STOP_MULTI_RTC));
                    EventBus.getDefault().post(new PkStatusEvent(
                            PkStatusEvent.PkStatusType.UPDATE_PK_STATUS, Boolean.FALSE));
                }
                multiPkController.endPk();
                multiPkController.updateRoomCountState(pkType, false);
                multiPkController.updateMicLayoutState(pkType, true);
                activity.onMicStateChanged(0);
                activity.hasPendingUi = false;
                break;
        }
    }

    // --- Shared UI update methods ---

    private void updateScoreAndMoney(PKHXInfoBean bean,
            boolean showUpdateEffect) {
        if (showUpdateEffect && pkTimer.getPhase() == 1) {
            binding.progressBarView.setMoney(
                    bean.getSelfMoney(), bean.getToMoney());
            if (bean.getAffectedRoomId() == activity.getRoomId()) {
                binding.leftScoreAnimation.showAddValue(bean.getAddValue());
                // A gain by this room whose remaining first-gift time is 0 or less ends the
                // first-gift countdown display.
                if (bean.firstGiftSeconds <= 0) {
                    hideGiftCountdown();
                }
            } else {
                binding.rightScoreAnimation.showAddValue(bean.getAddValue());
            }
            updatePkGrades(bean);
        } else {
            binding.progressBarView.setMoney(
                    bean.getSelfMoney(), bean.getToMoney());
            updatePkGrades(bean);
        }
    }

    /**
     * Reads the two-room beans, so a two-room message must have assigned them. addMoney is cast to
     * int, which truncates: 12.7 shows as 12.
     */
    private void updateMoney(boolean showUpdateEffect) {
        if (showUpdateEffect && pkTimer.getPhase() == 1) {
            binding.progressBarView.setMoney(
                    selfBraneMex.money, opponentBraneMex.money);
            binding.leftScoreAnimation.showAddValue(
                    (int) selfBraneMex.addMoney);
            binding.rightScoreAnimation.showAddValue(
                    (int) opponentBraneMex.addMoney);
        } else {
            binding.progressBarView.setMoney(
                    selfBraneMex.money, opponentBraneMex.money);
        }
    }

    /**
     * Both streak bars become visible whenever grades update. This is what shows them in pre-PK
     * and at round start.
     */
    private void updatePkGrades(PKHXInfoBean bean) {
        fromStreakBar.updateScore(bean.getFromPkGrade(), bean.getFromPkPower());
        toStreakBar.updateScore(bean.getToPkGrade(), bean.getToPkPower());
        toStreakBar.setVisible(true);
        fromStreakBar.setVisible(true);
        fromStreakBar.updateWidth(true);
    }

    /**
     * The second argument is the URL looked up from the gift resource. Kill effects show only
     * during phase 1, and anti-kill effects show in any phase.
     */
    public void showKillEffect(boolean isKill, String giftId) {
        if (isKill) {
            if (pkTimer.getPhase() == 1) {
                binding.fatalMomentView.showKill(giftId);
            }
        } else {
            binding.fatalMomentView.showAntiKill();
        }
    }

    /**
     * Only hides the win text. The bean argument is not read.
     */
    private void hidePunishIcon(PKHXInfoBean bean) {
        binding.winText.setVisibility(View.GONE);
    }

    private void refreshPkDialog() {
        if (isHost) {
            if (pkDialogManager != null) {
                pkDialogManager.dismissAllDialogs();
            }
        }
    }

    /**
     * A selectedIndex of 2 stops single-room RTC, and above 2 stops multi-room RTC. Any other
     * value stops no RTC, but PK status false is still posted.
     */
    private void stopPkRtc() {
        if (activity != null && activity.selectedIndex == 2) {
            EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.STOP_RTC));
        } else if (activity != null && activity.selectedIndex > 2) {
            EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.STOP_MULTI_RTC));
        }
        EventBus.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusType.UPDATE_PK_STATUS, Boolean.FALSE));
    }

    /**
     * The channel id is restartPkId when non-zero, otherwise pkId. For example, pkId 500 with
     * restartPkId 0 gives "500", and restartPkId 612 gives "612".
     */
    private void startPkRtc() {
        if (isHost) {
            ArrayList<String> streams = new ArrayList<>();
            streams.add("" + opponentBraneMex.roomId);
            EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.START_RTC,
                    "" + (restartPkId == 0 ? pkId : restartPkId), streams));
            EventBus.getDefault().post(
                    new PkStatusEvent(PkStatusEvent.PkStatusType.UPDATE_PK_STATUS, Boolean.TRUE));
        }
    }

    /**
     * For pkType 5, the mic layout flag is set only when exactly 4 rooms are online. The
     * room-count flag means exactly 4 for every type. With more than 2 online, the mic offset
     * becomes 20 dp, or 0 for pkType 5.
     */
    private void updateMultiPkRtc(int onlineCount) {
        if (pkType == 5) {
            roomCallback.updateMicLayoutState(pkType, onlineCount == 4);
        } else {
            roomCallback.updateMicLayoutState(pkType, true);
        }
        roomCallback.updateRoomCountState(pkType, onlineCount == 4);
        if (onlineCount > 2) {
            activity.onMicStateChanged(
                    DensityUtils.dpToPx(pkType == 5 ? 0.0f : 20.0f));
        }
    }

    /**
     * The layout update is posted unless the online list holds exactly one room. A null or empty
     * list still posts it.
     */
    private void updateMultiPkLayout(RoomInvitePkBean msg) {
        if (msg.onlineRoomidList == null
                || msg.onlineRoomidList.size() != 1) {
            EventBus.getDefault().post(new UiCommand(
                    UiCommand.UiAction.UPDATE_MULTI_START_PK_RELATING_LAYOUT));
        }
    }

    // --- Lifecycle ---

    /**
     * Stops active PK timers and hides PK UI.
     */
    public void onRestore() {
        // With phase 0, an overlay can still be visible from pre-PK, which shows it without
        // starting a round, so it is hidden separately here.
        if (pkTimer.getPhase() != 0) {
            resetPk();
        } else if (binding != null && binding.overlayLayout != null) {
            if (binding.overlayLayout.getVisibility() == View.VISIBLE) {
                binding.rightScoreText.setText("");
                binding.overlayLayout.setVisibility(View.GONE);
            }
        }
        hideGiftCountdown();
        if (roomCallback != null) {
            roomCallback.hide();
        }
    }

    /**
     * Stops any running PK and releases the PK panels.
     */
    public void release() {
        // RTC is stopped and the views reset only if a PK is in progress. The panels always
        // release their timers.
        if (pkTimer.getPhase() != 0) {
            if (isHost) {
                EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.STOP_RTC));
                EventBus.getDefault().post(new PkStatusEvent(
                        PkStatusEvent.PkStatusType.UPDATE_PK_STATUS, Boolean.FALSE));
            }
            resetPk();
            if (pkDialog != null && pkDialog.isShowing()) {
                pkDialog.dismiss();
            }
        }
        if (roomCallback != null) {
            roomCallback.release();
        }
        if (multiPkController != null) {
            multiPkController.releaseTimers();
        }
    }

    // --- Poster layout ---

    /**
     * Adjusts the PK header position to avoid
     * overlapping with the poster when it grows.
     */
    public void updatePosterLayout() {
        // Take screen 2340, status bar 80, header 200, poster 144 and no navigation bar:
        // maxMarginTop is 2340-80-200-144 = 1916. A smaller current margin stays as it is and
        // posts an offset of 0. A larger one is clamped to 1916 and posts the difference as the
        // poster offset.
        int currentMarginTop = Utils.getPkLayoutTopMargin();
        int navigationBarHeight = 0;
        if (com.blankj.utilcode.util.BarUtils.isNavBarVisible(activity)) {
            navigationBarHeight = com.blankj.utilcode.util.BarUtils.getNavBarHeight();
        }
        int maxMarginTop = Utils.getRealScreenHeight() - Utils.getStatusBarHeight()
                - PK_HEADER_HEIGHT - posterHeight - navigationBarHeight;
        // A previous animation is cancelled so it cannot overwrite the margin chosen here.
        if (topMarginAnimator != null) {
            topMarginAnimator.cancel();
        }
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) pkLayout.getLayoutParams();
        if (!posterVisible || currentMarginTop < maxMarginTop) {
            params.topMargin = currentMarginTop;
            EventBus.getDefault().post(new UiCommand(
                    UiCommand.UiAction.UPDATE_POSTER_LAYOUT,
                    new UiCommand.IntPairPayload(0, posterHeight)));
        } else {
            params.topMargin = maxMarginTop;
            animatePosterTopMargin(currentMarginTop, maxMarginTop);
            EventBus.getDefault().post(new UiCommand(
                    UiCommand.UiAction.UPDATE_POSTER_LAYOUT,
                    new UiCommand.IntPairPayload(
                            currentMarginTop - maxMarginTop,
                            posterHeight)));
        }
    }

    private void animatePosterTopMargin(int fromMargin, int toMargin) {
        // Animates the margin over 100 ms, writing each animated value straight into pkLayout's
        // margin params.
        topMarginAnimator = ValueAnimator.ofInt(fromMargin, toMargin);
        topMarginAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator anim) {
                        ((ViewGroup.MarginLayoutParams) pkLayout.getLayoutParams())
                                .topMargin =
                                (Integer) anim.getAnimatedValue();
                    }
                });
        topMarginAnimator.setDuration(100);
        topMarginAnimator.start();
    }

    // --- View helpers ---

    private void hideGiftCountdown() {
        // Null guards are needed because onRestore can call this outside a PK. It acts only when
        // the countdown area is visible, and clearing countdownActive ignores further ticks until
        // the next round starts.
        if (binding == null || binding.leftLayout == null
                || binding.lottieView == null) {
            return;
        }
        if (binding.leftLayout.getVisibility() == View.VISIBLE) {
            countdownActive = false;
            pkTimer.cancelCountdown();
            if (binding.lottieView.isAnimating()) {
                binding.lottieView.cancelAnimation();
            }
            binding.leftLayout.setVisibility(View.GONE);
        }
    }

    private void showPkLayout() {
        // The poster margin is settled before the progress bar becomes visible. setPosterState
        // re-runs updatePosterLayout only while that bar is shown.
        updatePosterLayout();
        EventBus.getDefault().post(new UiCommand(
                UiCommand.UiAction.UPDATE_PK_RELATING_LAYOUT,
                "PK_TYPE_NEW_PK", true));
        EventBus.getDefault().post(new UiCommand(
                UiCommand.UiAction.UPDATE_PK_ICON, true));
        binding.progressBarView.setVisibility(View.VISIBLE);
    }

    private void hidePkLayout() {
        EventBus.getDefault().post(new UiCommand(
                UiCommand.UiAction.UPDATE_PK_RELATING_LAYOUT,
                "PK_TYPE_NEW_PK", false));
        EventBus.getDefault().post(new UiCommand(
                UiCommand.UiAction.UPDATE_PK_ICON, false));
        // When the poster is visible, its offset is reset to 0 because the PK header no longer
        // needs room.
        if (posterVisible) {
            EventBus.getDefault().post(new UiCommand(
                    UiCommand.UiAction.UPDATE_POSTER_LAYOUT,
                    new UiCommand.IntPairPayload(0, posterHeight)));
        }
        binding.progressBarView.setVisibility(View.GONE);
    }

    /**
     * Updates the poster layout and height when the
     * poster state changes.
     */
    public void setPosterState(boolean visible, int height) {
        posterVisible = visible;
        posterHeight = height;
        // Recalculation is needed only while the PK bar is visible. Otherwise showPkLayout applies
        // the new values at the next start.
        if (binding.progressBarView.isShown()) {
            updatePosterLayout();
        }
    }

    private void clearWebCookies() {
        // CookieSyncManager.createInstance is called before the cookie manager is used, as the
        // older cookie API requires.
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookies(null);
        cookieManager.removeAllCookie();
        cookieManager.flush();
    }

    private void showRegalsDialog(boolean isLocalUser, int focusedId) {
        if (regalsDialog != null) {
            return;
        }
        regalsDialog = new DialogHelper();
        // The local side shows this room's data. The other side shows the opponent's room, which
        // is stored in braneMexId.
        int displayRoomId = isLocalUser
                ? activity.getRoomId() : braneMexId;
        PkRegalsDialogView view = new PkRegalsDialogView(
                activity, regalsDialog, pkId, pkType,
                displayRoomId, isLocalUser, focusedId);
        // The dialog fills the space below the PK header. For example, 2340-80-300-200 = 1760 px
        // for screen, status bar, top margin and header.
        int dialogHeight = Utils.getScreenHeight() - Utils.getStatusBarHeight()
                - Utils.getPkLayoutTopMargin() - PK_HEADER_HEIGHT;
        regalsDialog.showDialogWithStyle(activity, view, 1.0f,
                Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight,
                0, R.style.dialog_transparent);
        regalsDialog.setOnDismissListener(
                this::onRegalsDismiss);
    }

    private void showH5Dialog(String params, boolean isJumpBlock) {
        if (isHost) {
            String url;
            String host = ResourceManager.getH5PrePage();
            // The activity parameter joins with "&" if the page address already has a query
            // string, and with "?" if not. The whole message JSON is appended URL-encoded as
            // alertData.
            String suffix = host.contains("?") ? "&activity=" : "?activity=";
            url = host + suffix + Utils.getActivityParam(activity);
            url += "&alertData=" + URLEncoder.encode(params);
            FileLogger.logWarn("PkNewManager-H5--url", url);
            // Only the first call builds the dialog and WebView. Later calls send the message into
            // the open page through refreshPK and do nothing while the dialog is not showing.
            if (pkDialog == null) {
                FileLogger.logWarn("PkNewManager", "showDialog");
                pkDialog = new Dialog(activity, R.style.grey_dialog);
                View layout = LayoutInflater.from(activity)
                        .inflate(R.layout.dialog_room_h5, null);
                webView = layout.findViewById(
                        R.id.wv_show_poster_show);
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setPluginState(WebSettings.PluginState.ON);
                settings.setDomStorageEnabled(true);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setSupportZoom(false);
                settings.setBuiltInZoomControls(false);
                settings.setCacheMode(2);
                settings.setMixedContentMode(1);
                RelativeLayout posterShowLayout =
                        layout.findViewById(R.id.rl_show_poster_show);
                // Page console output goes to the file log. Returning true marks each console
                // message as handled.
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onConsoleMessage(ConsoleMessage
                            consoleMessage) {
                        FileLogger.logWarn("WebView",
                                consoleMessage.message()
                                        + " -- From line "
                                        + consoleMessage.lineNumber()
                                        + " of "
                                        + consoleMessage.sourceId());
                        return true;
                    }
                });
                webView.loadUrl(url);
                // A transparent background lets the dialog's own layout show through the page.
                webView.getView().setBackgroundColor(Color.TRANSPARENT);
                webView.setWebViewClient(h5WebViewClient);
                pkDialog.setContentView(layout);
                if (pkDialog.getWindow() == null) {
                    return;
                }
                pkDialog.getWindow().setDimAmount(0.0f);
                pkDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                pkDialog.getWindow().setGravity(Gravity.CENTER);
                // The dialog cannot be cancelled by touch or back. It closes through the page's
                // closedialog link or through code elsewhere.
                pkDialog.setCanceledOnTouchOutside(false);
                pkDialog.setCancelable(false);
                // Dismissal tears down the WebView and clears pkDialog, so the next H5 message
                // builds a new dialog.
                pkDialog.setOnDismissListener(di ->
                        onH5DialogDismiss(posterShowLayout, di));
                pkDialog.show();
            } else {
                FileLogger.logWarn("PkNewManager", "updateDialog");
                if (pkDialog.isShowing()) {
                    if (webView != null) {
                        // U+2028 and U+2029 are line terminators in JavaScript source, so they are
                        // escaped before the JSON is injected as the refreshPK argument.
                        webView.evaluateJavascript("refreshPK("
                                + params.replace("\u2028", "\\u2028")
                                        .replace("\u2029", "\\u2029")
                                + ")", null);
                    }
                }
            }
        } else {
            // Non-hosts see no H5 dialog. A blocking message ends their PK directly.
            if (isJumpBlock) {
                endPk();
            }
        }
    }

    /**
     * Deletes all web data, clears cookies and destroys the WebView.
     */
    private void onH5DialogDismiss(RelativeLayout posterShowLayout, DialogInterface dialogInfo) {
        // The blank page is loaded first and pkDialog cleared, then web storage and cookies are
        // wiped before the view is detached and destroyed.
        webView.loadUrl("about:blank");
        pkDialog = null;
        WebStorage.getInstance().deleteAllData();
        clearWebCookies();
        posterShowLayout.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }

    // --- PK panel click handlers ---

    private void onPkLayoutClick(View v) {
        // A non-empty sessionId, as set during a PK, blocks navigation with a toast.
        if (!TextUtils.isEmpty(activity.sessionId) && activity != null) {
            Utils.showToast("无法进入该直播间");
            return;
        }
        // Only non-hosts jump to the opponent room held in braneMexId. For hosts the tap does
        // nothing.
        if (!isHost) {
            RoomEnterHelper.enterRoomWithUserRoute(activity,
                 braneMexId, null,
                    RoomEnterHelper.RoomEnterSource.PK_NORMAL.getValue());
        }
    }

    private void onPkTagClick(View v) {
        // The regals view must set a Boolean tag and an Integer tag keyed by the view's own id.
        // Any other tag types fail these casts.
        boolean isLocalUser = (Boolean) v.getTag();
        int focusedId = (Integer) v.getTag(v.getId());
        showRegalsDialog(isLocalUser, focusedId);
    }

    private void onRegalsDismiss(DialogInterface dialog) {
        // Clearing the field lets the next tap open a new dialog.
        regalsDialog = null;
    }

    // --- H5 dialog WebView ---

    /**
     * X5 WebViewClient for the H5 PK dialog.
     * - <code>showself://closedialog</code> closes the dialog
     * - <code>showself://cancel/cm</code> ends the PK
     */
    WebViewClient h5WebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            FileLogger.logWarn(
                    "PkNewManager--shouldOverrideUrlLoading", url);
            try {
                if (url.startsWith("showself://closedialog")) {
                    // Closing after status 24 also ends the PK. After any other status, only the
                    // dialog closes.
                    if (pkStatus == 24) {
                        endPk();
                    }
                    pkDialog.dismiss();
                } else if (url.startsWith("showself://cancel/cm")) {
                    endPk();
                } else {
                    webView.loadUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view,
                SslErrorHandler handler, SslError error) {
            // A page with an SSL error is not loaded, because the request is cancelled.
            handler.cancel();
        }
    };
}
