/*
 * Logs four group member events through ConversationManager.instance.log after the base
 * implementation runs. Only the msg argument is logged, and member lists and change info are
 * dropped.
 */
package app.chat2

import app.chat.ConversationManager
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo

class GroupListener : V2TIMGroupListener() {
  override fun onMemberEnter(
    msg: String?,
    memberList: MutableList<V2TIMGroupMemberInfo?>?
  ) {
    super.onMemberEnter(msg, memberList)
    ConversationManager.instance.log("onMemberEnter: msg = $msg")

  }

  override fun onMemberInfoChanged(
    msg: String?,
    changeInfoList: MutableList<V2TIMGroupMemberChangeInfo?>?
  ) {
    super.onMemberInfoChanged(msg, changeInfoList)
    ConversationManager.instance.log("onMemberInfoChanged: msg = $msg")
  }

  /**
   * opUser and memberList go to the base implementation but are not logged.
   */
  override fun onMemberInvited(
    msg: String?,
    opUser: V2TIMGroupMemberInfo?,
    memberList: MutableList<V2TIMGroupMemberInfo?>?
  ) {
    super.onMemberInvited(msg, opUser, memberList)
    ConversationManager.instance.log("onMemberInvited: msg = $msg")

  }

  /**
   * Unlike the other three callbacks, this one receives a single member rather than a list.
   */
  override fun onMemberLeave(
    msg: String?,
    member: V2TIMGroupMemberInfo?
  ) {
    super.onMemberLeave(msg, member)
    ConversationManager.instance.log("onMemberLeave: msg = $msg")

  }
}
