/*
 * Receives message callbacks from the Tencent IM SDK and turns them into app reactions: EventBus
 * events for chat screens, in-app popups, control messages and report calls to a backend. Each new
 * message is parsed once by MsgParser, and that parsed result then passes through read marking,
 * the popup path, the handler for sender "5" and the broadcast of ImEvent 7. A popup's button
 * opens a chat with the sender, and both showing a popup and clicking it post a record to the same
 * aiChat endpoint, told apart by its type field. The listener holds no mutable state and reads the
 * open chat target, login user and logger from the shared ConversationManager instance.
 */
package app.chat2

import android.text.TextUtils
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.chat.ConversationManager
import app.chat.ImEvent
import app.common.AppPrefs
import com.alsania.basehttp.BaseHttpRequest
import com.alsania.basehttp.RequestParams
import com.alsania.basehttp.ResponseParser
import com.alsania.domain.MessageDataInfo
import com.alsania.domain.bean.ImageCCDBean
import com.alsania.domain.bean.InvisibleMsgBean
import com.alsania.domain.bean.MsgParser
import com.alsania.domain.bean.SYSMessage
import com.alsania.event.NewsRefreshActiveEvent
import com.alsania.event.NewsRefreshEvent
import com.alsania.ui.BaseActivity
import com.alsania.ui.ShowSelfApp
import com.alsania.ui.ShowselfService
import com.alsania.ui.notificationbox.ChatNewActivity
import com.alsania.ui.show.AudioShowActivity
import com.alsania.view.dialogx.interfaces.OnDialogClickListener
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageExtension
import com.tencent.imsdk.v2.V2TIMMessageReactionChangeInfo
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import event.UpdateCommand
import org.greenrobot.eventbus.EventBus
import notice.H5NoticeManager
import org.json.JSONObject
import popup.MessageDialog

class ChatMessageListener : V2TIMAdvancedMsgListener() {
    override fun onRecvNewMessage(msg: V2TIMMessage) {
        super.onRecvNewMessage(msg);

        // The message is parsed once, and this same MsgParser is passed to every handler and event
        // below.
        val parser = MsgParser.parse(msg)

        val mgr = ConversationManager.instance
        // The open chat's messages are marked read and forwarded as ImEvent 1: a one-to-one
        // message from the chat target or from loginUser, or a group message whose group ID
        // equals chatTarget.
        if (
            msg.userID==mgr.chatTarget ||
            msg.userID==mgr.loginUser ||
            msg.groupID==mgr.chatTarget
        ) {
            mgr.markMessageRead(msg)
            EventBus.getDefault().post(ImEvent(1,parser))
        }

        //通知
        showNotificationPopup(parser);

        //处理特殊消息
        handleCcdMessage(parser);

        // ImEvent 7 is posted for every new message, whether or not its chat is open, unlike
        // ImEvent 1 above.
        EventBus.getDefault().post(ImEvent(7,parser))

        // Seeing any message of msgType 506 turns the announcement preference on, and no path here
        // turns it back off.
        if (parser.msgType == 506) AppPrefs.setAnnounceEnabled(true)

        // Only an InvisibleMsgBean payload with msgType 504 reaches handleInvisibleMessage, and an
        // early return here also skips the log line below.
        if (parser.obj is InvisibleMsgBean) {
            if (msg.timestamp - System.currentTimeMillis() / 1000 > 60) return
            if (parser.msgType == 504) {
                handleInvisibleMessage(if (parser.obj is InvisibleMsgBean) parser.obj as InvisibleMsgBean else null)
            }
        }
        mgr.log("onRecvNewMessage: msg = $msg")
    }

    /**
     * Handles messages whose sender userID is exactly "5" and ignores all others. It clears that
     * sender's unread count, then reads the JSON string in the ImageCCDBean payload and dispatches
     * on its type field.
     */
    private fun handleCcdMessage(parser: MsgParser) {
        if ("5" != parser.message?.userID) return

        //未读清零
        val mgr = ConversationManager.instance
        // By this point userID is "5", so the conversation looked up is the one with that user ID.
        mgr.clearUnread(mgr.getConversationIdByUserId(parser.message?.userID + ""))

        if (parser.ccdObj==null) return
        val ccdBean = parser.ccdObj as ImageCCDBean
        val msgJson = ccdBean.message
        // The same JSON string is parsed twice: once here into MessageDataInfo to get the type,
        // and again as a JSONObject inside the branches that need other fields.
        val msgInfo = MessageDataInfo.jsonToMessageDataInfo(msgJson)
        // Types 1003 and 1010 are dropped while ShowselfService.paused is set, while 1011 and 1012
        // are handled either way. Any other type is ignored.
        when (msgInfo.type) {
            1003 -> {
                if (ShowselfService.paused) return
                val jsonObj = JSONObject(msgJson)
                // A payload whose "method" is "refresh" becomes a live refresh event, and any
                // other 1003 payload is stored as a notice.
                if ("refresh" == jsonObj.optString("method")) {
                    EventBus.getDefault().post(NewsRefreshEvent(jsonObj))
                } else {
                    H5NoticeManager.saveNotice(msgInfo.type, msgJson)
                }
            }
            1010 -> {
                if (ShowselfService.paused) return

                // For 1010 the "message" field is itself a JSON string, so it goes through a
                // second parse before it is wrapped in the UPDATE_APP command.
                val updateBean = JSONObject(JSONObject(msgJson).optString("message"))
                EventBus.getDefault().post(
                    UpdateCommand(
                        UpdateCommand.UpdateAction.UPDATE_APP,
                        updateBean
                    )
                )
            }
            1012 ->
                H5NoticeManager.saveStoryNotice(
                    msgInfo.type,
                    msgJson
                )
            1011 -> {
                val jsonObj = JSONObject(msgJson)
                EventBus.getDefault().post(NewsRefreshActiveEvent(jsonObj))
            }
        }
    }

    private fun handleInvisibleMessage(bean: InvisibleMsgBean?) {
        if (bean == null) return
        val subType = bean.subType
    }

    /**
     * Shows a popup only when the payload is an ImageCCDBean with showPopup equal to 1. No popup
     * appears over a dialog already open in AudioShowActivity, or while ChatNewActivity is on top.
     * The branch chosen depends on which media bean the parser filled, checked in the order video,
     * image, sound, then a 504 system message, then plain text. Each branch that shows a popup
     * then records it with recordAiChatReply.
     */
    private fun showNotificationPopup(parser: MsgParser) {
        if (parser.ccdObj==null) return
        val ccdObj = parser.ccdObj as ImageCCDBean
        if (ccdObj.showPopup != 1) return
        if (BaseActivity.getTopActivity() is AudioShowActivity) {
            if ((BaseActivity.getTopActivity() as AudioShowActivity).isDialogShowing) return
        }
        if (BaseActivity.getTopActivity() is ChatNewActivity) return

        if (parser.videoMessageBean != null) {
            //仅视频消息
            val elem = parser.videoMessageBean!!.elem;
            // The video URL arrives asynchronously, so the popup and the record happen later,
            // inside the callback. On error, or when the URL is null, neither happens.
            elem.getVideoUrl(object : V2TIMValueCallback<String> {
                override fun onSuccess(url: String?) {
                    if (url == null) return
                    showMessagePopup(
                        parser.message!!.nickName,
                        parser.msgContent,
                        parser.message!!.faceUrl,
                        url, parser, getVideoType(), url, (parser.ccdObj as ImageCCDBean).tag!!
                    )
                    recordAiChatReply(parser, getVideoType(), url, (parser.ccdObj as ImageCCDBean).tag!!)
                }

                override fun onError(code: Int, desc: String) {
                }
            })


        } else if (parser.imageMessageBean != null) {
            //  仅图片消息
            val elem =  parser.imageMessageBean!!.elem
            showMessagePopup(
                parser.message!!.nickName,
                parser.msgContent,
                parser.message!!.faceUrl,
                elem.imageList[0].url,
                parser,
                TYPE_IMAGE, elem.imageList[0].url, (parser.ccdObj as ImageCCDBean).tag!!
            )
            recordAiChatReply(parser, TYPE_IMAGE, elem.imageList[0].url, (parser.ccdObj as ImageCCDBean).tag!!)
        } else if (parser.soundMessageBean != null) {
            val elem = parser.soundMessageBean!!.soundElem;
            // The sound URL is also fetched asynchronously. The popup has no background image, and
            // its text is the message content followed by a space and the payload's audioText.
            elem.getUrl(object : V2TIMValueCallback<String> {
                override fun onSuccess(url: String?) {
                    showMessagePopup(
                        parser.message!!.nickName,
                        parser.msgContent + " " + (parser.ccdObj as ImageCCDBean).audioText,
                        parser.message!!.faceUrl, "", parser, getSoundType(), url!!, (parser.ccdObj as ImageCCDBean).tag!!
                    )

                    recordAiChatReply(parser, getSoundType(), url, (parser.ccdObj as ImageCCDBean).tag!!)
                }

                override fun onError(code: Int, desc: String?) {
                }
            })
        } else if ((parser.ccdObj != null && parser.ccdObj is ImageCCDBean) && (parser.ccdObj as ImageCCDBean).type == 504 && parser.sysMsg != null) {
            if (parser.sysMsg!!.type == SYSMessage.TEXT) {
                //仅文本消息
                if (parser.sysMsg != null && !TextUtils.isEmpty(parser.sysMsg!!.message)) {
                    var message = parser.sysMsg!!.message!!
                    // Line breaks and tabs become <br> only for display. For example, "a\nb\tc" is
                    // shown as "a<br>b<br>c", while the recorded content keeps the raw text.
                    message = message.replace("\n", "<br>")
                    message = message.replace("\t", "<br>")

                    showMessagePopup(
                        parser.message!!.nickName,
                        message, parser.message!!.faceUrl, "", parser,
                        TYPE_TEXT, parser.sysMsg!!.message, (parser.ccdObj as ImageCCDBean).tag!!
                    )
                    recordAiChatReply(parser, TYPE_TEXT, parser.sysMsg?.message, (parser.ccdObj as ImageCCDBean).tag!!)
                }
            } else if (parser.sysMsg!!.type == SYSMessage.IMG) {
                //仅图片消息
                showMessagePopup(
                    parser.message!!.nickName,
                    parser.sysMsg!!.message,
                    parser.message!!.faceUrl,
                    parser.sysMsg!!.url,
                    parser,
                    TYPE_IMAGE, parser.sysMsg!!.message, (parser.ccdObj as ImageCCDBean).tag!!
                )
                recordAiChatReply(parser, TYPE_IMAGE, parser.sysMsg?.message, (parser.ccdObj as ImageCCDBean).tag!!)
            } else if (parser.sysMsg!!.type == SYSMessage.VIDEO) {
                //仅视频消息
                showMessagePopup(
                    parser.message!!.nickName,
                    parser.sysMsg!!.message,
                    parser.message!!.faceUrl,
                    parser.sysMsg!!.url,
                    parser,
                    TYPE_VIDEO, parser.sysMsg!!.message, (parser.ccdObj as ImageCCDBean).tag!!
                )
                recordAiChatReply(parser, TYPE_VIDEO, parser.sysMsg?.message, (parser.ccdObj as ImageCCDBean).tag!!)
            }
        } else {
            //纯文本消息
            showMessagePopup(
                parser.message!!.nickName,
                parser.msgContent,
                parser.message!!.faceUrl,
                "",
                parser,
                TYPE_TEXT, parser.msgContent, (parser.ccdObj as ImageCCDBean).tag!!
            )
            // This records msgContent, the same text the popup showed.
            recordAiChatReply(parser, TYPE_TEXT, parser.msgContent, (parser.ccdObj as ImageCCDBean).tag!!)
        }
    }

    /**
     * Builds the popup in a fluent chain: sender name and text, portrait, optional background
     * image, a "查看" button and a display time taken from the payload's popupDuration. The button
     * listener carries the parser, the data type, the content and the tag, so a later click can
     * record the same values.
     */
    private fun showMessagePopup(
        name: String?,
        message: String,
        imgUrl: String?,
        backgroundImg: String,
        parser: MsgParser, dataType: Int, content: String, tag: String?
    ) {
        MessageDialog
            .show(
                name,
                message
            )
            .setPortrait(imgUrl)
            .setImage(backgroundImg)
            .setOkButton("查看", PopupClickListener(parser,this, dataType, content,tag))
            .setDuration((parser.ccdObj as ImageCCDBean).popupDuration)
    }

    /**
     * The click handler for a popup. It holds a reference to the listener so it can call the
     * private recordAiChatAction after the chat has been opened.
     */
    class PopupClickListener(private val parser: MsgParser, private val listener: ChatMessageListener,
                             private val dataType: Int,
                             private val content: String?,
                             private val tag: String?) :
        OnDialogClickListener<MessageDialog> {
        override fun onPopupClick(dialog: MessageDialog?, v: View): Boolean {
            // Inside AudioShowActivity the chat opens in place. Everywhere else ChatNewActivity is
            // started with the sender's ID, avatar and nickname as extras. Both paths need the
            // sender userID to be a numeric string, because of toInt.
            if (BaseActivity.getTopActivity() is AudioShowActivity) {
                (BaseActivity.getTopActivity() as AudioShowActivity).startChatWithUser(
                    parser.message!!.userID.toInt(),
                    parser.message!!.nickName,
                    parser.message!!.faceUrl
                )
            } else {
                val intent = Intent()
                intent.setClass(
                    ShowSelfApp.getAppContext(),
                    ChatNewActivity::class.java
                )
                val bd = Bundle()
                bd.putInt("fuid", parser.message!!.userID.toInt())
                bd.putString("favatar", parser.message!!.faceUrl)
                bd.putString("fnickname", parser.message!!.nickName)
                intent.putExtras(bd)
                // The activity is started from the application context rather than an Activity,
                // and Android requires FLAG_ACTIVITY_NEW_TASK in that case.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ShowSelfApp.getAppContext().startActivity(intent)
            }
            // The click is recorded after navigation has started, with TYPE_RECORD, whichever path
            // was taken.
            listener.recordAiChatAction(parser, dataType, content, tag)
            return false
        }
    }

    /**
     * Posts a popup click to v2/aiChat/userOperation/record, identified by message ID, logged-in
     * uid and sender (anchorUid). The response handler does nothing, so a failed request goes
     * unnoticed here.
     */
    private fun recordAiChatAction(parser: MsgParser?, dataType: Int, content: String?, tag:String?) {
        val params = RequestParams()
        params.putString("messageId", parser?.message!!.msgID)
        params.putInt("uid", AppPrefs.getLoginInfo(ShowSelfApp.getAppContext()).userId)
        params.putString("anchorUid", parser.message!!.userID)
        params.putString("content", content)
        params.putInt("dataType", dataType)
        params.putInt("type", TYPE_RECORD)
        params.putString("tag", tag)
        // This local parser shadows the MsgParser parameter, which is no longer needed after the
        // params are filled.
        val parser = ResponseParser(1)
        val newUrl = BaseHttpRequest.buildSignedUrl("v2/aiChat/userOperation/record", 1)
        BaseHttpRequest(
            newUrl, params, parser,
            ShowSelfApp.getAppContext()
        ).postJson { _: BaseHttpRequest?, _: Any? ->  }
    }

    /**
     * Identical to recordAiChatAction apart from the type field. For example, an image popup is
     * recorded with dataType 3 and type 3 when shown, and with dataType 3 and type 4 when clicked.
     */
    private fun recordAiChatReply(parser: MsgParser?, dataType: Int, content: String?, tag: String?) {
        val params = RequestParams()
        params.putString("messageId", parser?.message!!.msgID)
        params.putInt("uid", AppPrefs.getLoginInfo(ShowSelfApp.getAppContext()).userId)
        params.putString("anchorUid", parser?.message!!.userID)
        params.putString("content", content)
        params.putInt("dataType", dataType)
        params.putInt("type", TYPE_REPLY)
        params.putString("tag", tag)
        val parser = ResponseParser(1)
        val newUrl = BaseHttpRequest.buildSignedUrl("v2/aiChat/userOperation/record", 1)
        BaseHttpRequest(
            newUrl, params, parser,
            ShowSelfApp.getAppContext()
        ).postJson { _: BaseHttpRequest?, _: Any? ->   }
    }

    /**
     * A modified message is forwarded as ImEvent 5 only for one-to-one chats with chatTarget or
     * loginUser. A group ID is not compared here, unlike in onRecvNewMessage.
     */
    override fun onRecvMessageModified(msg: V2TIMMessage) {
        super.onRecvMessageModified(msg)
        val parser = MsgParser.parse(msg)
        val mgr = ConversationManager.instance
        if (
            msg.userID==mgr.chatTarget ||
            msg.userID==mgr.loginUser
        ) {
            EventBus.getDefault().post(ImEvent(5,parser))
        }

        mgr.log("onRecvMessageModified: msg = $msg")
    }

    /**
     * Group read receipts are only logged and change no UI state.
     */
    override fun onRecvMessageReadReceipts(receiptList: MutableList<V2TIMMessageReceipt>?) {
        super.onRecvMessageReadReceipts(receiptList)
        val mgr = ConversationManager.instance

        mgr.log("onRecvMessageReadReceipts: receiptList = $receiptList")
    }

    /**
     * Revocations, in both overloads, are only logged, so no screen is told to remove the message.
     */
    override fun onRecvMessageRevoked(msgID: String?, operateUser: V2TIMUserFullInfo?, reason: String?) {
        super.onRecvMessageRevoked(msgID, operateUser, reason)

        val mgr = ConversationManager.instance

        mgr.log("onRecvMessageRevoked: msgID = $msgID, operateUser = $operateUser, reason = $reason")
    }

    override fun onRecvMessageRevoked(msgID: String?) {
        super.onRecvMessageRevoked(msgID)

        val mgr = ConversationManager.instance

        mgr.log("onRecvMessageRevoked: msgID = $msgID")
    }


    override fun onRecvC2CReadReceipt(receiptList: MutableList<V2TIMMessageReceipt>?) {
        super.onRecvC2CReadReceipt(receiptList)

        val mgr = ConversationManager.instance

        // Only the first receipt in the list is compared. A match posts ImEvent 8, which carries
        // no parsed message.
        if (
            receiptList?.get(0)!!.userID==mgr.chatTarget ||
            receiptList!![0].userID==mgr.loginUser
        ) {
            EventBus.getDefault().post(ImEvent(8))
        }

        mgr.log("onRecvC2CReadReceipt: receiptList = $receiptList")
    }

    /**
     * Reactions and extension changes are only logged.
     */
    override fun onRecvMessageReactionsChanged(changeInfos: MutableList<V2TIMMessageReactionChangeInfo>?) {
        super.onRecvMessageReactionsChanged(changeInfos)
        val mgr = ConversationManager.instance
        mgr.log("onRecvMessageReactionsChanged: changeInfos = $changeInfos")
    }

    override fun onRecvMessageExtensionsChanged(msgID: String?, extensions: MutableList<V2TIMMessageExtension>?) {
        super.onRecvMessageExtensionsChanged(msgID, extensions)
        val mgr = ConversationManager.instance
        mgr.log("onRecvMessageExtensionsChanged: msgID = $msgID, extensions = $extensions")
    }

    override fun onRecvMessageExtensionsDeleted(msgID: String?, extensionKeys: MutableList<String>?) {
        super.onRecvMessageExtensionsDeleted(msgID, extensionKeys)
        val mgr = ConversationManager.instance
        mgr.log("onRecvMessageExtensionsDeleted: msgID = $msgID, extensionKeys = $extensionKeys")
    }

    /**
     * These are called from the anonymous V2TIMValueCallback objects above, where they resolve to
     * this listener's constants.
     */
    fun getSoundType(): Int {
        return TYPE_SOUND
    }

    fun getVideoType(): Int {
        return TYPE_VIDEO
    }

    /**
     * Data-type codes sent as "dataType". They are separate from the "type" codes below, although
     * TYPE_IMAGE has the same value 3 as TYPE_REPLY, and TYPE_VIDEO the same value 4 as
     * TYPE_RECORD.
     */
    private val TYPE_TEXT = 1
    private val TYPE_SOUND = 2
    private val TYPE_IMAGE = 3
    private val TYPE_VIDEO = 4
    /**
     * Operation codes sent as "type": 3 marks a popup that was shown, and 4 a popup that was
     * clicked.
     */
    private val TYPE_REPLY = 3
    private val TYPE_RECORD = 4
}
