/*
 * A full-screen transparent dialog that hosts a game view passed in by the caller and reacts to
 * that view's callbacks. initView, run from onCreate, moves the view into the container and
 * registers a listener. The interaction signal shows the dialog, a low-balance signal offers a
 * recharge prompt, web URLs get this room's parameters appended, and the exit signal closes the
 * dialog after a delay. startGame and showIfNotShowing show the dialog first and post the view
 * call so it runs afterwards. Every dismiss clears the view's current code; release also detaches
 * the view so it can be destroyed elsewhere.
 */
package cocos

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.pk.databinding.DialogCocosCreatorBinding
import app.recharge.RechargeNavigator
import app.response.ServerApi
import com.drameren.ui.R
import com.alsania.game.STCocosCreatorView
import com.alsania.utils.Utils

/**
 * cocos 弹窗
 */
class CocosActivityBase(
    private val mContext: Activity,
    private val mRoomId: Int,
    private val mWebCocos: STCocosCreatorView,
) : Dialog(mContext, R.style.dialog_transparent) {

    private val binding = DialogCocosCreatorBinding.inflate(mContext.layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setCanceledOnTouchOutside(false)
        // The back key still closes the dialog, while a touch outside it does not.
        setCancelable(true)

        // 设置窗口动画为0，即不显示动画
        window?.apply {
            setWindowAnimations(0)
            // The window fills the screen in both directions so the game view gets the whole
            // display.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        initView()
    }

    fun initView() {
        // The container is emptied first so that calling this again does not add the view twice to
        // it.
        binding.gameContainer.removeAllViews()
        binding.gameContainer.addView(mWebCocos)

        mWebCocos.setCocosCreatorStateListener(object : STCocosCreatorView.CocosCreatorListener {
            override fun onInteractionEnabled() {
                showIfNotShowing()
            }

            override fun onBalanceNotEnough() {
                showHintDialog("对不起您的友币余额不足")
            }

            override fun onWebUrl(weburl: String): String {
                // The URL the view asks about is returned with parameters for mRoomId added, using
                // the host activity as context.
                return ServerApi.appendRoomParams(weburl, mContext, mRoomId.toString())
            }

            override fun onExit() {
                scheduleDismiss()
            }
        })

        binding.closeView.setOnClickListener { v: View? ->
            dismiss()
        }
    }

    /**
     * 显示
     */
    fun showIfNotShowing() {
        if (!isShowing) {
            show()
            // The control call is queued on the close button so it runs after show() has been
            // handled.
            binding.closeView.post{
                mWebCocos.sendWebviewControl()
            }
        }
    }

    /**
     * 游戏内部关闭
     */
    private fun scheduleDismiss() {
        if (isShowing) {
            // Closing waits 200 ms on the main looper; isShowing is checked only when the close is
            // scheduled, not when it runs.
            Handler(Looper.getMainLooper()).postDelayed({
                dismiss()
            }, 200)
        }
    }

    /**
     * 不足提示
     */
    private fun showHintDialog(msg: String) {
        Utils.showConfirmDialog(
            mContext, Utils.getString(R.string.sweet_hint), msg, Utils.getString(R.string.get_money_free)
        ) {
            // Taps that Utils.isFastClick flags are dropped, so rapid taps do not open the
            // recharge screen more than once.
            if (Utils.isFastClick()) return@showConfirmDialog
            mContext.runOnUiThread {
                RechargeNavigator.openDefault(mContext)
            }
        }
    }

    override fun dismiss() {
        // The close button, the game's exit signal and release all pass through here, so each of
        // them clears the view's current code.
        mWebCocos.setCurrentCode(null)
        super.dismiss()
    }

    /**
     * 启动游戏
     */
    fun startGame(gameCode: String,roomCreatorId: Int, gameData: String) {
        // show() is called even when the dialog is already visible; the load is then posted so it
        // runs after showing.
        show()
        binding.closeView.post {
            mWebCocos.loadGameByCode(gameCode,roomCreatorId, gameData)
        }
    }


    /** Closes the dialog and takes the game view out of it, before the view itself is destroyed. */
    fun release() {
        if (isShowing) {
            dismiss()
        }
        // The view is detached even when the dialog was already hidden.
        clearCocosView()
    }

    fun clearCocosView(){
        binding.gameContainer.removeAllViews()
    }
}
