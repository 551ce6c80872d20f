/*
 * Each friendship callback, covering blacklist changes, friend applications and friend list or
 * info changes, writes a line through ConversationManager.instance.log and then calls the base
 * implementation. Nothing is forwarded or stored.
 */
package app.chat2

import app.chat.ConversationManager
import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendshipListener

class FriendshipListener : V2TIMFriendshipListener() {
  /**
   * Lists are printed with their toString. A null list appears as "null" in the string template.
   */
  override fun onBlackListAdd(infoList: MutableList<V2TIMFriendInfo?>?) {
    ConversationManager.instance.log("onBlackListAdd: infoList = $infoList")
    super.onBlackListAdd(infoList)
  }

  override fun onBlackListDeleted(userList: MutableList<String?>?) {
    ConversationManager.instance.log("onBlackListDeleted: userList = $userList")
    super.onBlackListDeleted(userList)
  }

  override fun onFriendApplicationListAdded(applicationList: MutableList<V2TIMFriendApplication?>?) {
    ConversationManager.instance.log("onFriendApplicationListAdded: applicationList = $applicationList")
    super.onFriendApplicationListAdded(applicationList)
  }

  override fun onFriendApplicationListDeleted(userIDList: MutableList<String?>?) {
    ConversationManager.instance.log("onFriendApplicationListDeleted: userIDList = $userIDList")
    super.onFriendApplicationListDeleted(userIDList)
  }

  /**
   * This callback has no argument, so its log message ends after the colon.
   */
  override fun onFriendApplicationListRead() {
    ConversationManager.instance.log("onFriendApplicationListRead: ")
    super.onFriendApplicationListRead()
  }

  override fun onFriendInfoChanged(infoList: MutableList<V2TIMFriendInfo?>?) {
    ConversationManager.instance.log("onFriendInfoChanged: infoList = $infoList")
    super.onFriendInfoChanged(infoList)
  }

  override fun onFriendListAdded(users: MutableList<V2TIMFriendInfo?>?) {
    ConversationManager.instance.log("onFriendListAdded: users = $users")
    super.onFriendListAdded(users)
  }

  /**
   * Removed friends arrive as user ID strings, not as V2TIMFriendInfo objects as in
   * onFriendListAdded.
   */
  override fun onFriendListDeleted(userList: MutableList<String?>?) {
    ConversationManager.instance.log("onFriendListDeleted: userList = $userList")
    super.onFriendListDeleted(userList)
  }
}
