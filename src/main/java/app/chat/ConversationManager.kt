package app.chat

import android.annotation.SuppressLint
import app.chat2.ChatMessageListener
import app.chat2.ConversationListener
import app.chat2.FriendshipListener
import app.chat2.GroupListener
import app.chat2.SdkListener
import app.common.AppPrefs
import app.common.ListUtils
import app.response.ServerConfig
import com.alsania.domain.bean.ConversationParser
import com.alsania.domain.bean.MsgParser
import com.alsania.ui.ShowSelfApp
import com.alsania.utils.Utils
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.greenrobot.eventbus.EventBus
import java.util.Collections

/**
 * 會話管理
 * 會話列表展示
 * 將指定會話標記為已讀
 * 刪除會話
 */
@SuppressLint("StaticFieldLeak")
object ConversationManager {
    @JvmField
    val instance = this
    private var unreadCount = 0
    var loggedIn = false
    private var firstLoad = true
    var chatTarget = ""

    private val sdkListener = SdkListener()
    private val conversationListener = ConversationListener()
    private val friendshipListener = FriendshipListener()
    private val advancedMsgListener = ChatMessageListener()
    private val groupListener = GroupListener()

    val selfUserId = ""
    val userInfoCache = HashMap<String, V2TIMUserFullInfo>()
    @get:JvmName("getConversationList2")
    val conversationList: MutableList<ConversationParser> = ArrayList()

    private const val prodAppId = 0
    private const val testAppId = 0
    @JvmField
    var userSign = ""

    val loginUser
        get() = V2TIMManager.getInstance().loginUser


    /** The unread total of the last count. */
    @JvmStatic
    fun getUnreadCount2() = unreadCount

    private fun countUnread(): Int {
        var unRead = 0
        for (parser in conversationList) {
            // The conversation with userID "5" is never left unread: each count pass clears it on
            // the server. Its local unreadCount is still added to the total this pass, so the
            // cleared value only appears on a later refresh.
            if ("5" == parser.conversation?.userID) {
                if (parser.conversation == null || parser.conversation.unreadCount != 0) {
                    clearUnread(parser.conversation?.conversationID)
                }
            }
            // The total is the plain sum over all loaded conversations, for example 3 + 0 + 2
            // gives 5, and it is also stored in unreadCount.
            unRead += parser.conversation.unreadCount
        }
        unreadCount = unRead
        return unRead
    }

    /**
     * 清空本地會話與用戶緩存後重新登錄
     */
    @JvmStatic
    fun reset() {
        // Local state is cleared before logging in again, so the old conversations and user info
        // are not shown mixed with the new account.
        unreadCount = 0
        conversationList.clear()
        userInfoCache.clear()
        login()
    }

    fun login() {
        val uid = AppPrefs.getLoginInfo(ShowSelfApp.getAppContext()).userId.toString()
        log("login pre,userID:$uid , userSign:$userSign")
        // Without a userSign no login is tried and loggedIn stays unchanged.
        if (userSign != "") {
            //自己用戶id
            V2TIMManager.getInstance().login(uid, userSign, object : V2TIMCallback {
                //登錄
                override fun onSuccess() {
                    // Conversations are loaded before the listeners are added, and loggedIn only
                    // turns true once all of them are added.
                    log("login $loginUser success add 3 listener")
                    loadConversations()
                    V2TIMManager.getFriendshipManager()
                        .addFriendListener(friendshipListener)
                    V2TIMManager.getMessageManager()
                        .addAdvancedMsgListener(advancedMsgListener)
                    V2TIMManager.getInstance().addGroupListener(groupListener)
                    V2TIMManager.getConversationManager()
                        .addConversationListener(conversationListener)
                    loggedIn = true
                }

                override fun onError(code: Int, desc: String) {
                    // For these two codes, event 3 is posted so a new sign can be fetched. The
                    // user is not logged in again from here.
                    if (code == 6206 || code == 70001) {
                        EventBus.getDefault()
                            .post(ImEvent(3))
                        log("login failure, 重新获取sign")
                    }
                    log("login failure, code:$code, desc:$desc")
                    loggedIn = false
                }
            })
        } else {
            log("userSign == ''")
        }
    }

    fun onConversationsAdded(addList: List<V2TIMConversation>) {
        conversationList.addAll(addList.map { v2Conversation ->
            //转换成javaBean
            ConversationParser(v2Conversation)
        })
        sortConversations(conversationList)
        val list = addList.map { c -> c.userID }
        fetchFriendInfo(list.toMutableList())
    }

    fun onConversationsChanged(changedList: List<V2TIMConversation>) {
        val conList = changedList.map { v2Conversation ->
            ConversationParser(v2Conversation)
        }
        // Only conversations already in the list are replaced, and they keep their position. A
        // changed conversation that is not yet in the list is ignored here.
        conList.forEach { new1 ->
            conversationList.firstOrNull { old1 ->
                old1.conversation.conversationID == new1.conversation.conversationID
            }?.let { old1 ->
                Collections.replaceAll(
                    conversationList,
                    old1,
                    new1.apply { parse() })
            }
        }
        sortConversations(conversationList)
        notifyRefresh()
    }

    fun onConversationsDeleted(deleteList: List<String>) {
        conversationList.removeAll {
            deleteList.contains(it.conversation.conversationID)
        }
        notifyRefresh()
    }

    private fun notifyRefresh(success: Boolean = false) {
        if (success) Utils.showToast("刷新成功")
        EventBus.getDefault()
            .post(ImEvent(2, countUnread()))
    }


    /**
     * 排序會話列表
     */
    fun sortConversations(conversationList: MutableList<ConversationParser>) {
        if (conversationList.isEmpty()) {
            return
        }
        val topList = conversationList.filter {
            // selfUserId is a String, so contains() is a substring test: a conversation is pinned
            // when its userID occurs anywhere inside selfUserId. With selfUserId empty, no
            // non-empty userID matches, so no conversation is pinned.
            it.conversation.userID?.let { id -> selfUserId.contains(id) } == true
        }

        conversationList.removeAll {
            it.conversation.userID?.let { id -> selfUserId.contains(id) } == true
        }

        // Entries with neither a userID nor a groupID are dropped from the list for good, not only
        // hidden from the order.
        conversationList.removeAll {
            it.conversation.userID == null && it.conversation.groupID == null
        }

        if (conversationList.size > 1) {
            // Newest first: a conversation with no last message counts as timestamp 0, so it sinks
            // to the end.
            conversationList.sortWith { o1, o2 ->
                compareValues(o2.conversation.lastMessage?.timestamp ?: 0L,
                    o1.conversation.lastMessage?.timestamp ?: 0L
                )
            }
        }
        // Pinned entries go back in at the front in their original relative order and are not
        // sorted by time.
        conversationList.addAll(0, topList)
    }

    fun clearAllUnread() {
        // The "c2c" id with 0 and 0 is the call made to clear every one-to-one conversation. Only
        // a toast reports the outcome.
        V2TIMManager.getConversationManager()
            .cleanConversationUnreadMessageCount("c2c", 0L, 0L, object : V2TIMCallback {
                override fun onSuccess() {
                    Utils.showToast("全部已读成功")
                }

                override fun onError(code: Int, desc: String?) {
                    Utils.showToast("全部已读失败")
                }
            })
    }

    fun clearUnread(conversationId: String?) {
        // A null or empty id is ignored, so nothing is sent to the SDK.
        if (conversationId == null || conversationId.isEmpty()) {
            return
        }
        V2TIMManager.getConversationManager()
            .cleanConversationUnreadMessageCount(conversationId, 0L, 0L, null)
    }

    // Intentionally does nothing.
    fun logInfo(msg: String) {
    }


    /**
     * 删除会话
     */
    fun deleteConversation2(cId: String) {
        V2TIMManager.getConversationManager()
            .deleteConversation(cId, object : V2TIMCallback {
                override fun onSuccess() {
                    log("deleteConversation onSuccess: ")
                }

                override fun onError(code: Int, desc: String) {
                    log("deleteConversation onError: ")
                }
            })
    }

    /**
     * 删除消息
     */
    fun deleteMessage(parser: MsgParser?) {
        // A null parser puts a null entry into the list that is passed to deleteMessages.
        V2TIMManager.getMessageManager().deleteMessages(listOf(parser?.message), object : V2TIMCallback {
            override fun onSuccess() {
                log("deleteMessages onSuccess: ")
            }

            override fun onError(code: Int, desc: String) {
                log("deleteMessages onError: ")
            }
        })
    }


    /**
     * 根据id获取用户信息（优先缓存），并赋值
     * 加载key对应的值到 userInfo  然后通知刷新
     */
    fun fetchFriendInfo(friendIds: MutableList<String?>, success: Boolean = false) {
        log("fetchFriendInfo: friendIds = $friendIds,conversationList:${conversationList.size}")
        // Ids already in the cache are dropped, so only unknown users are requested. Null ids stay
        // in the list and are sent along with the request.
        friendIds.removeAll { s -> s != null && userInfoCache.containsKey(s) }
        // When every id is cached, the entries are parsed and refreshed right away without a
        // server call.
        if (ListUtils.isEmpty(friendIds)) {
            conversationList.forEach { parser -> parser.parse() }
            notifyRefresh(success)
            return
        }
        log("fetchFriendInfo: after remove friendIds = $friendIds,conversationList:${conversationList.size}")
        V2TIMManager.getInstance()
            .getUsersInfo(friendIds, object : V2TIMValueCallback<List<V2TIMUserFullInfo>?> {
                // Returned users are merged into the cache by userID. Existing entries are
                // overwritten and none are removed.
                override fun onSuccess(infoList: List<V2TIMUserFullInfo>?) {
                    log("fetchFriendInfo onSuccess: p0.size = ${infoList?.size} p0 = ${ShowSelfApp.gson.toJson(infoList)}")
                    if (!ListUtils.isEmpty(infoList)) {
                        infoList?.forEach { userInfo -> userInfoCache[userInfo.userID] = userInfo }
                    }
                    conversationList.forEach { parser -> parser.parse() }
                    notifyRefresh(success)
                }

                override fun onError(error: Int, desc: String?) {
                    log("fetchFriendInfo onError: p0 = $error, p1 = $desc")
                    // On failure the entries are still parsed and a refresh is sent, so the list
                    // is shown with whatever user info is already cached.
                    conversationList.forEach { parser -> parser.parse() }
                    notifyRefresh(success)
                }
            })
    }


    // Intentionally does nothing.
    fun log(msg: String) {
    }

    fun loadHistoryMessages(option:V2TIMMessageListGetOption,callback: (chatItems: MutableList<MsgParser>, success: Boolean) -> Unit) {
        V2TIMManager.getMessageManager().getHistoryMessageList(option, object : V2TIMValueCallback<List<V2TIMMessage>> {

            override fun onSuccess(msgList: List<V2TIMMessage>?) {
                logInfo("getMsg getC2CChatHistory: p0.size = ${msgList?.size}")
                if (!ListUtils.isEmpty(msgList)) {
                    val chatItemList = msgList!!.map { v2Msg ->
                        MsgParser.parse(v2Msg)
                    }.filterNotNull().toMutableList()
                    // 给聊天时间间隔大于1s的消息打上展示时间的标记
                    var lastTime = 0L
                    chatItemList.forEach { chatItem ->
                        if (chatItem.message != null) {
                            if (chatItem.message!!.timestamp - lastTime > 1) {
                                chatItem.showTime = true
                            }
                        }
                        chatItem.message?.timestamp?.let {
                            lastTime = it
                        } ?: run { lastTime = 0 }
                    }
                    // The callback always gets a non-null list. success is false only when the
                    // request itself fails.
                    callback(chatItemList, true)
                } else {
                    // 无消息
                    callback(mutableListOf(), true)
                }
            }

            override fun onError(code: Int, desc: String?) {
                log("getMsg onError: p0 = $code, p1 = $desc")
                // 70107 is the case where the user has not been synced to the service; the user is
                // told about it, then the callback gets an empty list.
                if (code == 70107) {
                    Utils.showToast("用户未同步到腾讯云")
                }
                callback(mutableListOf(), false)
            }
        })
    }

    fun getConversationIdByUserId(tUid: String): String {
        conversationList.forEach { c ->
            if (tUid == c.conversation?.userID) {
                // Returns the first match. When no conversation belongs to tUid, "" is returned.
                return c.conversation?.conversationID.toString()
            }
        }
        return ""
    }


    fun initSdk() {
        // 设置 SDK 配置项
        val config = V2TIMSDKConfig()
        // 设置日志输出等级
        config.logLevel = 6
        // 初始化 IM SDK
        V2TIMManager.getInstance().addIMSDKListener(sdkListener)
        // The production environment uses prodAppId and every other environment uses testAppId.
        val sdkAppId =
            if (ServerConfig.getEnvironment() == ServerConfig.Environment2.remote)
                prodAppId
            else testAppId
        val initSDK = V2TIMManager.getInstance()
            .initSDK(ShowSelfApp.getInstance(), sdkAppId, config)
        log("login pre,userID:${initSDK}")
    }


    fun logout2() {
        //登出
        V2TIMManager.getInstance().logout(object : V2TIMCallback {
            override fun onSuccess() {
                log("logout onSuccess: remove 3 listener")
                // Local state and listeners are only cleared after a successful logout. If the
                // logout fails, everything stays as it was.
                conversationList.clear()
                unreadCount = 0
                V2TIMManager.getFriendshipManager().removeFriendListener(friendshipListener)
                V2TIMManager.getMessageManager().removeAdvancedMsgListener(advancedMsgListener)
                V2TIMManager.getInstance().removeGroupListener(groupListener)
                V2TIMManager.getConversationManager()
                    .removeConversationListener(conversationListener)
                loggedIn = false
            }

            override fun onError(code: Int, desc: String?) {
                log("logout onError: p0 = $code, p1 = $desc")
            }
        })
    }

    /**
     * 发送图片消息
     */
    fun sendImageMessage(
        chatTarget: String?,
        messageInfo: V2TIMMessage?,
        sendCallback: V2TIMSendCallback<V2TIMMessage>?
    ) {
        log("sendImageMsg to $chatTarget before: message = $messageInfo")
        V2TIMManager.getMessageManager()
            .sendMessage(
                messageInfo,
                chatTarget,
                null,
                0,
                false,
                null,
                sendCallback
            )
    }


    /**
     * 发送自定义字符串消息
     */
    fun sendCustomStringMessage(
        chatOfGroup: Int,
        chatTarget: String?,
        message: V2TIMMessage,
        sendCallback: V2TIMSendCallback<V2TIMMessage>?
    ) {

        log("sendCustomerStringMsg to $chatTarget before: message = $message")
        // chatOfGroup 5 sends to chatTarget as a group id. Any other value sends to it as a user
        // id.
        if (chatOfGroup == 5) {
            V2TIMManager.getMessageManager().sendMessage(
                message,
                null,
                chatTarget,
                0,
                false,
                null,
                sendCallback
            )
        } else {
            V2TIMManager.getMessageManager().sendMessage(
                message,
                chatTarget,
                null,
                0,
                false,
                null,
                sendCallback
            )
        }
    }

    fun markMessageRead(message: V2TIMMessage?) {
        if (message == null) {
            return
        }
        // A message with no userID is treated as a group message and is marked read by its
        // groupID.
        if (message.userID == null) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(message.groupID,
                object : V2TIMCallback {
                    override fun onSuccess() {
                    }

                    override fun onError(code: Int, s: String) {
                    }
                })
        } else {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(
                message.userID,
                object : V2TIMCallback {
                    override fun onSuccess() {
                    }

                    override fun onError(code: Int, s: String) {
                    }
                })
        }
    }

    fun loadConversations(success: Boolean = false) {
        V2TIMManager.getConversationManager()
            .getConversationList(0, Int.MAX_VALUE, object : V2TIMValueCallback<V2TIMConversationResult> {
                override fun onSuccess(result: V2TIMConversationResult) {
                    log("getConversationList onSuccessBef: p0 = ${result.conversationList.size}")
                    // The result is built and sorted in a temporary list before conversationList
                    // is replaced, so the shared list is only cleared right before the new entries
                    // are added.
                    val tempList = mutableListOf<ConversationParser>()
                    tempList.addAll(result.conversationList.map {
                        ConversationParser(it)
                    })
                    log("getConversationList onSuccess: p0 = ${result.conversationList.size}")
                    sortConversations(tempList)
                    log("sortConversation onSuccess: p0 = ${tempList.size}")
                    conversationList.clear()
                    conversationList.addAll(tempList)
                    // Group conversations have no userID and are passed as "", which is not in the
                    // cache and so is requested too.
                    val list = tempList.map { conversation ->
                        conversation.conversation.userID ?: ""
                    }
                    fetchFriendInfo(list.toMutableList<String?>(), success)
                }

                override fun onError(code: Int, desc: String) {
                    log("getConversationList onError: p0 = $code, p1 = $desc")
                }
            })
    }
}
