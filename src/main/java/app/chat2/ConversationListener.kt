/*
 * Every callback goes through the shared ConversationManager.instance. Changed, deleted and new
 * conversations are logged first and then handed on, with conversation lists turned into JSON by
 * ShowSelfApp.gson. Unread counts and server sync state are only logged. Conversation group events
 * only run the base listener.
 */
package app.chat2

import app.chat.ConversationManager
import com.alsania.ui.ShowSelfApp
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListFilter
import com.tencent.imsdk.v2.V2TIMConversationListener

/**
 * Logs conversation events of the Tencent IM SDK and forwards conversation changes
 * to [ConversationManager].
 */
class ConversationListener : V2TIMConversationListener() {

  /**
   * The whole list is serialized to JSON for the log on every change, before ConversationManager
   * handles it.
   */
  override fun onConversationChanged(conversationList: List<V2TIMConversation>) {
    super.onConversationChanged(conversationList)
    ConversationManager.instance.let {
      it.log("onConversationChanged: conversationList = ${ShowSelfApp.gson.toJson(conversationList)}")
      it.onConversationsChanged(conversationList)
    }
  }

  /**
   * Deleted conversations arrive as IDs only, so the list's toString is logged rather than JSON.
   */
  override fun onConversationDeleted(conversationIDList: List<String>) {
    super.onConversationDeleted(conversationIDList)
    ConversationManager.instance.let {
      it.log("onConversationDeleted: conversationIDList = $conversationIDList")
      it.onConversationsDeleted(conversationIDList)
    }
  }

  /**
   * New conversations are forwarded to onConversationsAdded, not onConversationsChanged.
   */
  override fun onNewConversation(conversationList: List<V2TIMConversation>) {
    super.onNewConversation(conversationList)
    ConversationManager.instance.let {
      it.log("onNewConversation: conversationList = ${ShowSelfApp.gson.toJson(conversationList)}")
      it.onConversationsAdded(conversationList)
    }
  }

  /**
   * The total unread count is logged but not passed to ConversationManager.
   */
  override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) {
    super.onTotalUnreadMessageCountChanged(totalUnreadCount)
    ConversationManager.instance.log("onTotalUnreadMessageCountChanged: totalUnreadCount = $totalUnreadCount")
  }

  /**
   * Only the count is logged, not the filter, so entries for different filters read alike.
   */
  override fun onUnreadMessageCountChangedByFilter(
    filter: V2TIMConversationListFilter?,
    totalUnreadCount: Long
  ) {
    super.onUnreadMessageCountChangedByFilter(filter, totalUnreadCount)
    ConversationManager.instance.log("onUnreadMessageCountChangedByFilter: totalUnreadCount = $totalUnreadCount")
  }

  /**
   * Each group callback from here to onConversationsDeletedFromGroup only calls the base
   * implementation.
   */
  override fun onConversationGroupCreated(
    groupName: String?,
    conversationList: List<V2TIMConversation?>?
  ) {
    super.onConversationGroupCreated(groupName, conversationList)
  }

  override fun onConversationGroupDeleted(groupName: String?) {
    super.onConversationGroupDeleted(groupName)
  }

  override fun onConversationGroupNameChanged(groupName: String?, newName: String?) {
    super.onConversationGroupNameChanged(groupName, newName)
  }

  override fun onConversationsAddedToGroup(
    groupName: String?,
    conversationList: List<V2TIMConversation?>?
  ) {
    super.onConversationsAddedToGroup(groupName, conversationList)
  }

  override fun onConversationsDeletedFromGroup(
    groupName: String?,
    conversationList: List<V2TIMConversation?>?
  ) {
    super.onConversationsDeletedFromGroup(groupName, conversationList)
  }

  /**
   * The three sync callbacks log without calling the base implementation, unlike the overrides
   * above.
   */
  override fun onSyncServerFailed() {
    ConversationManager.instance.log("onSyncServerFailed: ")
  }

  override fun onSyncServerFinish() {
    ConversationManager.instance.log("onSyncServerFinish: ")
  }

  override fun onSyncServerStart() {
    ConversationManager.instance.log("onSyncServerStart: ")
  }
}
