/*
 * Logs connection, kick-off and user-info callbacks through ConversationManager.instance.log, then
 * calls the base implementation.
 */
package app.chat2

import app.chat.ConversationManager
import app.chat.ImEvent
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import org.greenrobot.eventbus.EventBus

class SdkListener : V2TIMSDKListener() {
  override fun onConnectFailed(code: Int, error: String?) {
    ConversationManager.instance.log("onConnectFailed: code = $code, error = $error")
    super.onConnectFailed(code, error)
  }

  override fun onConnectSuccess() {
    ConversationManager.instance.log("onConnectSuccess: ")
    super.onConnectSuccess()
  }

  override fun onConnecting() {
    ConversationManager.instance.log("onConnecting: ")
    super.onConnecting()
  }

  /**
   * Being kicked offline is only logged, and no event is posted.
   */
  override fun onKickedOffline() {
    ConversationManager.instance.log("onKickedOffline: ")
    super.onKickedOffline()
  }

  override fun onSelfInfoUpdated(info: V2TIMUserFullInfo?) {
    ConversationManager.instance.log("onSelfInfoUpdated: info = $info")
    super.onSelfInfoUpdated(info)
  }

  override fun onUserInfoChanged(userInfoList: MutableList<V2TIMUserFullInfo?>?) {
    ConversationManager.instance.log("onUserInfoChanged: userInfoList = $userInfoList")
    super.onUserInfoChanged(userInfoList)
  }

  /**
   * Within this listener, only an expired user signature reaches the rest of the app. It posts
   * ImEvent(3) on the default EventBus after logging and before the base call.
   */
  override fun onUserSigExpired() {
    ConversationManager.instance.log("onUserSigExpired: ")
    EventBus.getDefault().post(ImEvent(3))
    super.onUserSigExpired()
  }
}
