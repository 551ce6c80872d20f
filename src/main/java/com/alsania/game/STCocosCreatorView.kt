/*
 * Runs a Cocos Creator H5 game inside a web view owned by an AudioShowActivity, with a JSON
 * message bridge in both directions. Messages to the game are JSON objects with a "type" field,
 * passed to the page's nativeMsg function through evaluateJavascript. Messages from the game
 * arrive as JSON strings on JavascriptBridge and are dispatched by type. To start a game, call
 * setRoomInfo first, because loadGame sends roomId (0 otherwise), and then loadGameByCode, which
 * stores the code, looks up the game id and builds the launch URL. Exits, errors and interaction
 * changes go to the one CocosCreatorListener set by setCocosCreatorStateListener.
 */
package com.alsania.game

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.webkit.JavascriptInterface
import app.common.FileLogger
import app.crypto.DesCrypto
import app.recharge.RechargeNavigator
import app.response.ServerApi
import app.response.ServerConfig
import com.drameren.ui.R
import com.alsania.domain.SystemInfo
import com.alsania.resource.ResourceManager
import com.alsania.show.bean.box.GameResourceBean
import com.alsania.ui.ShowSelfApp
import com.alsania.ui.show.AudioShowActivity
import com.alsania.ui.show.RoomEnterHelper
import com.alsania.utils.Utils
import com.alsania.view.X5WebView2
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import org.json.JSONObject

/**
 * The activity supplies the sound flags, the URL parameters and the host page display, and is the
 * context for recharge and room navigation.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class STCocosCreatorView(
    private val activity: AudioShowActivity
) : X5WebView2(activity) {
    //当前游戏code
    private var currentCode: String? = null
    //房间号
    private var roomId = 0

    private var gameIndex = 0
    //是否加载成功
    private var loaded = false

    /**
     * The single receiver of game events; while it is null, every event that calls it is dropped
     * through the safe calls.
     */
    private var listener: CocosCreatorListener? = null

    /**
     * A main-looper handler whose messages carry a finished JSON string in obj; handleMessage
     * passes it to nativeMsg. The bridge uses it to reply to the page from its JavascriptInterface
     * callback.
     */
    var mHandler: Handler

    /**
     * Forgets the current code and tells the listener the game has ended; the bridge calls it on
     * error, close, go-to-room and interaction 0. Unlike exitRoom, it sends nothing to the page.
     */
    private fun clearState() {
        currentCode = null
        listener?.onExit()
    }

    /**
     * Notifies the listener first, then tells the page the room is left; currentCode is kept here
     * and cleared only by release.
     */
    fun exitRoom() {
        listener?.onExit()
        val jsonObject = JSONObject().apply {
            put("type", "SJCBirdgeMsgType_ExitRoom")
        }
        val message = jsonObject.toString()
        // The JSON text is inserted as a JavaScript object literal, so the page runs for example
        // nativeMsg({"type":"SJCBirdgeMsgType_ExitRoom"}); no result callback is used.
        evaluateJavascript("nativeMsg($message)", null)
    }

    /** Ends the game shown: the game is told the room is left, and no game code stays current. */
    fun release() {
        exitRoom()
        currentCode = null
    }

    /**
     * Tells the game the host went to the background; sendForeground is its counterpart, and
     * neither changes local state.
     */
    fun sendBackground() {
        val jsonObject = JSONObject().apply {
            put("type", "SJCBirdgeMsgType_Background")
        }
        val message = jsonObject.toString()
        evaluateJavascript("nativeMsg($message)", null)
    }

    fun sendForeground() {
        val jsonObject = JSONObject().apply {
            put("type", "SJCBirdgeMsgType_Foreground")
        }
        val message = jsonObject.toString()
        evaluateJavascript("nativeMsg($message)", null)
    }

    /**
     * Builds the launch URL from the activity parameters, then appType=by and a URL-encoded JSON
     * gmData holding time, device, room, game and sound settings, and loads it. It reads
     * currentCode and roomId, so both must be set before the call.
     */
    fun loadGame(gameId: Int, role: Int, gameData: String) {
        val url = ResourceManager.getCocosCreatorGameUrl()
        val version = SystemInfo.getShareSystem().a_appver
        var subver = ""
        // If reading or decrypting the channel throws, subver stays empty and loading goes on with
        // an empty channel.
        try {
            val encryptStr = ServerApi.getEncryptedChannel(ShowSelfApp.getInstance().applicationContext)
            subver = DesCrypto.decrypt(encryptStr, Utils.getCryptKey())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val params = JSONObject()
        params.put("t", System.currentTimeMillis())
        params.put("terminal", 2)
        params.put("deviceType", 2)
        params.put("language", "zh-CN")
        params.put("appId", "drameren")
        params.put("gmcode", currentCode)
        params.put("roomId", roomId)
        params.put("gmId", gameId)
        params.put("gmData", gameData)
        params.put("role", role)
        // Both sound flags are inverted: an allowed flag of true is sent as 0, and false as 1.
        params.put("gmSound", if (activity.allowGift) 0 else 1)
        params.put("giftSound", if (activity.allowChat) 0 else 1)
        params.put("version", version)
        params.put("subver", version)
        params.put("channel", subver)
        // env is 1 only when the server environment matches the local one by name, and 3
        // otherwise.
        val isLocal = TextUtils.equals(
            ServerConfig.environment.toString(),
            ServerConfig.Environment2.local.toString()
        )
        params.put("env", if (!isLocal) 3 else 1)
        // The whole params object, including the caller's own gmData string, travels as one
        // encoded gmData query value, joined with & to whatever appendActivityParam returns.
        var current_cocos_creator_url =
            ServerApi.appendActivityParam(url, activity) + "&appType=by&gmData=" + Utils.urlEncode(
                params.toString()
            )
        FileLogger.logInfo("STCocosCreatorView", "cocosCreatorGameUrl:$url url:$current_cocos_creator_url")
        loadUrl(current_cocos_creator_url)
    }

    fun sendWebviewControl() {
        val jsonObject = JSONObject().apply {
            put("type", "SJCBirdgeMsgType_WebviewControl")
        }
        val message = jsonObject.toString()
        evaluateJavascript("nativeMsg($message)", null)
    }

    /**
     * Sets up the main-thread reply handler, a transparent background and the web settings the
     * game page needs, then exposes JavascriptBridge and installs CocosWebViewClient.
     */
    init {
        mHandler = @SuppressLint("HandlerLeak")
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Every message posted to this handler must carry a String in obj; any other type
                // fails this cast.
                val message = msg.obj as String
                evaluateJavascript("nativeMsg($message)",null)
                FileLogger.logInfo("STCocosCreatorView", "Handler: $message")
            }
        }
        loaded = false
        setBackgroundColor(Color.TRANSPARENT)
        val webSettings = settings
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.blockNetworkImage = false
        webSettings.blockNetworkLoads = false
        webSettings.domStorageEnabled = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.setGeolocationEnabled(true)
        webSettings.setSupportZoom(true)
        webSettings.javaScriptEnabled = true
        // 设置可以访问文件
        webSettings.allowFileAccess = true
        // 设置可在当前窗口或新窗口自动打开/关闭窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // HTML5设置
        webSettings.mediaPlaybackRequiresUserGesture = false
        // Page calls such as android.SJCMessageHandler(json) reach JavascriptBridge under this
        // name.
        addJavascriptInterface(JavascriptBridge(), "android")
        webViewClient = CocosWebViewClient()
    }

    /**
     * roomId is sent in the launch parameters and also used in the shop and web page URLs.
     */
    fun setRoomInfo(roomId:Int, gameIndex:Int) {
        this.roomId = roomId
        this.gameIndex = gameIndex
    }

    /**
     * Role 1 consumes every touch, so the player cannot interact with the game; any other role
     * restores normal touch handling. The code is stored before the lookup so that loadGame sends
     * it as gmcode.
     */
    fun loadGameByCode(code: String, role: Int, gameData: String) {
        if (role == 1) {
            // 拦截所有触摸事件
            setOnTouchListener { v, event ->
                true
            }
        } else {
            setOnTouchListener(null)
        }

        currentCode = code

        // Scans the gameResources list for the first entry whose code, turned into a string,
        // equals the given code.
        val gameBeans: List<GameResourceBean> =
            ResourceManager.getResDataListNew(
                GameResourceBean::class.java,
                "gameResources"
            )
        var bean: GameResourceBean? = null
        for (item in gameBeans) {
            if (java.lang.String.valueOf(item.code) == code) {
                bean = item
                break
            }
        }
        // With no match the game still loads, with gameId 0; for example, a code of "12" absent
        // from the list sends gmId 0.
        val gameId = bean?.gameId ?: 0

        loadGame(gameId, role, gameData)
    }

    fun getCurrentCode(): String? = currentCode

    /**
     * Sets the code directly without notifying the listener, unlike clearState.
     */
    fun setCurrentCode(code: String?) {
        currentCode = code
    }

    /**
     * Called only when the page reports interaction 1.
     */
    private fun notifyStateReady() {
        this.listener?.onInteractionEnabled()
    }

    fun setCocosCreatorStateListener(listener: CocosCreatorListener?) {
        this.listener = listener
    }
    /**
     * onWebUrl returns the URL to send back to the page, and its result becomes the weburl field
     * of the reply.
     */
    interface CocosCreatorListener {
        //开始操作
        fun onInteractionEnabled()
        //退出游戏
        fun onExit()
        //游戏内余额不足
        fun onBalanceNotEnough()
        //打开网页
        fun onWebUrl(weburl: String): String
    }

    /**
     * A nested class with no reference to the outer view; it logs page ends and limits navigation,
     * and its error and start overrides only defer to the base class.
     */
    class CocosWebViewClient : WebViewClient() {
        override fun onPageFinished(webView: WebView?, s: String?) {
            super.onPageFinished(webView, s)
            FileLogger.logInfo("STCocosCreatorView", "onPageFinished: $s")
        }

        override fun onPageStarted(webView: WebView?, s: String?, bitmap: Bitmap?) {
            super.onPageStarted(webView, s, bitmap)
        }

        /**
         * Returns true for every request, so the view never navigates on its own. A URL on the
         * game URL's host is loaded again in this view by hand, and any other host is ignored. If
         * the game URL is unset, gameHost is null and all navigation is ignored.
         */
        override fun shouldOverrideUrlLoading(
            webView: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            FileLogger.logInfo(
                "STCocosCreatorView",
                "webResourceRequest?:" + request?.url
            )
            val gameHost = ResourceManager.getCocosCreatorGameUrl()?.let { Uri.parse(it).host }
            if (gameHost != null && request?.url?.host == gameHost) {
                webView?.loadUrl(request.url.toString())
            }
            return true
        }

        override fun onReceivedError(
            webView: WebView?,
            i: Int,
            s: String?,
            s1: String?
        ) {
            super.onReceivedError(webView, i, s, s1)
        }

        override fun onReceivedHttpError(
            webView: WebView?,
            webResourceRequest: WebResourceRequest?,
            webResourceResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse)
        }

        override fun onReceivedSslError(
            webView: WebView?,
            sslErrorHandler: SslErrorHandler?,
            sslError: SslError?
        ) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError)
        }
    }

    /**
     * An inner class so it can reach the listener, roomId, activity and mHandler. Each call
     * carries one JSON object whose type selects the action; unknown types are logged and ignored.
     */
    inner class JavascriptBridge {
        @JavascriptInterface
        fun SJCMessageHandler(msg: String) {
            FileLogger.logInfo(
                "STCocosCreatorView",
                "message:$msg"
            )
            // Text that is not valid JSON makes this constructor throw, ending the call before any
            // dispatch.
            val dataObj = JSONObject(msg)
            val type = dataObj.optString("type")
            if (type != null) {
                when(type) {
                    "SJCBirdgeMsgType_GameError" -> {
                        FileLogger.logInfo("STCocosCreatorView", "GameError")
                        val data = dataObj.optJSONObject("data")

                        var errorMsg:String? = null
                        if (data != null) {
                            errorMsg = data.optString("errorMsg")
                        }
                        // A missing errorMsg reads as an empty string, so it falls back to the
                        // generic game-exception toast.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            Utils.showToast(errorMsg)
                        } else {
                            Utils.showToastRes(R.string.toast_text_game_exception)
                        }
                        clearState()
                    }

                    "SJCBirdgeMsgType_GoToCharge" -> {
                        // Opens recharge without changing native state; the game stays loaded.
                        RechargeNavigator.openDefault(context)
                        FileLogger.logInfo("STCocosCreatorView","GoToCharge")
                    }

                    "SJCBirdgeMsgType_WebUrl" -> {
                        val data = dataObj.optJSONObject("data")
                        if (data != null) {
                            val weburl = data.optString("weburl")
                            if (weburl != null) {
                                // Without a listener the reply still goes out, and because put
                                // with a null value removes the key, its data object is empty.
                                val weburl1 = if (listener != null) {
                                    listener?.onWebUrl(weburl)
                                }else {
                                    null
                                }
                                val jsonObject = JSONObject().apply {
                                    put("weburl", weburl1)
                                }
                                val json = JSONObject().apply {
                                    put("type", "SJCBirdgeMsgType_WebUrl")
                                    put("data", jsonObject)
                                }
                                val message = json.toString()
                                // The reply goes through mHandler so that evaluateJavascript runs
                                // on the main looper and not on the bridge's calling thread.
                                val message1 = mHandler.obtainMessage()
                                message1.obj = message
                                mHandler.sendMessage(message1)
                            }
                        }
                    }

                    //关闭游戏, 主播或者用户游戏
                    "SJCBirdgeMsgType_CloseGame" -> {
                        FileLogger.logInfo("STCocosCreatorView","CloseGame")
                        clearState()
                    }

                    "SJCBirdgeMsgType_GoToRoom" -> {
                        val data = dataObj.optJSONObject("data")
                        if (data != null) {
                            val roomId = data.optInt("roomId")
                            val gameCode = data.optInt("gameCode")
                            if (gameCode > 0 && roomId > 0) {
                                RoomEnterHelper.enterRoomWithSourceCode(
                                    activity,
                                    roomId,
                                    "",
                                    String.format("showself://startGame/%d", gameCode),
                                )
                            } else if (roomId > 0) {
                                RoomEnterHelper.enterRoomWithSource(
                                    activity,
                                    roomId,
                                    "",
                                )
                            }
                        }
                        clearState()
                    }

                    //跳转去商城
                    "SJCBirdgeMsgType_GoToShop" -> {
                        // Page display is posted to the UI thread; the mall URL gets shopIsHalf=0
                        // and the current room parameters.
                        activity.runOnUiThread {
                            activity.showHostMessage(
                                ServerApi.appendRoomParams(
                                    ResourceManager.getConstantsString("h5.mall") + "?shopIsHalf=0",
                                    activity,
                                    roomId.toString()
                                )
                            )
                        }

                    }

                    "SJCBirdgeMsgType_ShowWebView" -> {
                        // The page's webUrl gets the current room parameters before the activity
                        // shows it.
                        activity.runOnUiThread {
                            val data = dataObj.optJSONObject("data")
                            if (data != null) {
                                val webUrl = data.optString("webUrl")
                                if (webUrl != null) {
                                    activity.showHostMessage(
                                        ServerApi.appendRoomParams(webUrl, activity, roomId.toString())
                                    )
                                }
                            }
                        }
                    }

                    "SJCBirdgeMsgType_BalanceNotEnough" -> {
                        FileLogger.logInfo("STCocosCreatorView","BalanceNotEnough")
                        // No reply goes back to the page; handling is left to the listener.
                        listener?.onBalanceNotEnough()
                    }

                    // 是否可以操作
                    "SJCBirdgeMsgType_SetInteraction" -> {
                        val data = dataObj.optJSONObject("data")
                        if (data != null) {
                            val interaction = data.optInt("interaction")
                            // Only 0 and 1 act: 0 ends the game like a close, and 1 enables
                            // interaction. A missing value reads as 0 and so also ends the game.
                            when(interaction) {
                                0 -> {
                                    clearState()
                                }

                                1-> {
                                    notifyStateReady()
                                }
                            }
                        }
                        FileLogger.logInfo("STCocosCreatorView","setInteraction")
                    }
                }
            }
        }
    }
    companion object {
    }


}
