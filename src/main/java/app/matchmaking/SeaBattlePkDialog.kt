/*
 * Dialog that lets the user request or cancel random PK matchmaking for a room, with a per-second
 * countdown while matching. Constructor values fill the level icon, score and win-count labels.
 * The match button toggles on the matching flag: applyMatch posts uid and roomId and, on success,
 * enters matching for 300 seconds, while cancelMatch posts and, on success, leaves it.
 * setMatchingState is the one place that flips the flag, swaps the visible views and starts or
 * cancels the ResetCountdown. The countdown rewrites its label each tick and returns the dialog to
 * idle when time runs out, and dismiss always stops it.
 */
package app.matchmaking

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.pk.ImageLoader2
import app.pk.databinding.RoomHaiZhanPkBinding
import app.response.ServerApi
import com.drameren.ui.R
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.alsania.basehttp.BaseHttpRequest
import com.alsania.basehttp.RequestParams
import com.alsania.basehttp.ResponseParser
import com.alsania.resource.ResourceManager
import com.alsania.utils.Utils
import com.alsania.view.BaseBindingDialog
import org.json.JSONObject
import app.common.AppPrefs

class SeaBattlePkDialog(
    context: Context,
    private val roomId: Int,
    private val anchorId: Int,
    private val armyContributeHead: Int,
    private val winTimes: Int,
    private val resetTimes: Int,
    private val confirmListener: View.OnClickListener?
) : BaseBindingDialog<RoomHaiZhanPkBinding>(context, width = ViewGroup.LayoutParams.MATCH_PARENT, height = SizeUtils.dp2px(440f)) {

    /**
     * At most one live timer; it is replaced or nulled only through cancelCountdown, so two timers
     * never write to the same label.
     */
    private var resetCountdown: ResetCountdown? = null
    /**
     * True while a match request is pending; it decides whether the match button applies or
     * cancels.
     */
    private var matching = false

    override fun inflateBinding(inflater: LayoutInflater) = RoomHaiZhanPkBinding.inflate(inflater)

    override fun initViews() {
        super.initViews()
        // resetTimes serves as the remaining seconds: 45 opens the dialog already matching with a
        // 45-second countdown, while 0 or less opens it idle.
        setMatchingState(resetTimes > 0, resetTimes)
        ImageLoader2.loadImageFromView(Utils.getImageUrl(ResourceManager.getPKTypeIcon(anchorId)), binding.ivPkLevel)
        binding.tvPkScore.text = StringUtils.getString(R.string.army_contribute_head, armyContributeHead)
        binding.tvPkWinCount.text = StringUtils.getString(R.string.win_times, winTimes)
    }

    override fun initData() {
        super.initData()
        // Dismisses first, then passes the click to the caller's listener if one was given.
        binding.ivBack.setOnClickListener { dismiss(); confirmListener?.onClick(it) }

        // 随机匹配
        binding.rlPkMatchCancel.setOnClickListener {
            // Same button for both actions; the flag only changes after the server confirms, so
            // repeated taps before a reply send repeated requests.
            if (!matching) applyMatch() else cancelMatch()
        }

        binding.viewEmpty.setOnClickListener {
            dismiss()
        }

    }

    override fun dismiss() {
        super.dismiss()
        // Stopping the timer on every dismissal keeps ticks from touching a closed dialog's views.
        cancelCountdown()
    }

    private fun applyMatch() {
        val params = RequestParams().apply {
            putInt("uid", AppPrefs.getLoginInfo(context).userId)
            putInt("roomId", roomId)
        }

        BaseHttpRequest(
            BaseHttpRequest.buildSignedUrl("v2/ygames/pkgame/applyMatch", 1),
            params,
            ResponseParser(1),
            context
        ).postText { _, response ->
            if (response is JSONObject) {
                if (response.optInt(ServerApi.statusCodeKey) == ServerApi.defaultCodeA) {
                    // Success starts a fixed 300-second countdown; any other status shows the
                    // server message and leaves the state as it was, and a non-JSON response is
                    // ignored.
                    setMatchingState(true, 300)
                } else {
                    Utils.showToast(response.optString(ServerApi.messageKey))
                }
            }
        }
    }

    private fun cancelMatch() {
        // Sent with no parameters, unlike applyMatch.
        val params = RequestParams()

        BaseHttpRequest(
            BaseHttpRequest.buildSignedUrl("v2/ygames/pkgame/cancelMatch", 1),
            params,
            ResponseParser(1),
            context
        ).postText { _, response ->
            if (response is JSONObject) {
                if (response.optInt(ServerApi.statusCodeKey) == ServerApi.defaultCodeA) {
                    setMatchingState(false, 0)
                } else {
                    Utils.showToast(response.optString(ServerApi.messageKey))
                }
            }
        }

    }

    private fun startResetCountdown(time: Int) {
        // A time of zero or less starts nothing and leaves any running timer alone.
        if (time > 0) {
            // Clears the previous timer before replacing it, so only one counts down.
            cancelCountdown()
            // Seconds become milliseconds with one tick per second; 300 gives 300000 ms.
            resetCountdown = ResetCountdown(time * 1000L, 1000L)
            resetCountdown?.start()
        }
    }

    fun cancelCountdown() {
        resetCountdown?.cancel()
        resetCountdown = null
    }

    /**
     * Called with true and a positive time, it shows the countdown label and restarts the timer;
     * called with false, it always cancels the timer and restores the idle views.
     */
    private fun setMatchingState(isMatching: Boolean, time: Int) {
        matching = isMatching
        if (isMatching) {
            // 匹配状态
            binding.ivBack.isVisible = false
            binding.tvRandomMatch.isVisible = false
            binding.tvCancleRandomMatchOne.isVisible = true
            binding.tvCancleRandomMatchTwo.isVisible = false

            // 倒计时（秒）
            if (time > 0) {
                // The countdown label appears only when a positive time is given, so matching with
                // zero shows only the cancel text.
                binding.tvCancleRandomMatchTwo.isVisible = true
                binding.tvCancleRandomMatchTwo.text = StringUtils.getString(R.string.matchmaking_reset_times, time)
                startResetCountdown(time)
            }
        } else {
            // 取消随机匹配状态
            cancelCountdown()
            binding.ivBack.isVisible = true
            binding.tvRandomMatch.isVisible = true

            binding.tvCancleRandomMatchOne.isVisible = false
            binding.tvCancleRandomMatchTwo.isVisible = false
        }
    }

    /*------------------------------------------------内部类------------------------------------------------*/
    private inner class ResetCountdown(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Ticks are skipped while the label is not on screen or the dialog is closed, but the
            // timer keeps running.
            if (!binding.tvCancleRandomMatchTwo.isShown || !isShowing) return
            val timeStr = millisUntilFinished.toString()
            // Integer division truncates, so 299400 ms left shows 299, and a tick with under 1000
            // ms left yields 0.
            val time = timeStr.toInt() / 1000
            if (time > 0) {
                binding.tvCancleRandomMatchTwo.text = StringUtils.getString(R.string.matchmaking_reset_times, time)
            } else {
                // A zero reading ends matching early and shows a toast; this also cancels the
                // timer.
                setMatchingState(false, 0)
                Utils.showToast("未找到条件匹配的主播，请稍后再试")
            }
        }

        override fun onFinish() {
            // Reached without an earlier zero tick, this resets the state with no toast and no
            // visibility check.
            setMatchingState(false, 0)
        }
    }
}
