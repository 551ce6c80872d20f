/*
 * Wraps an IM conversation and fills display fields from the cached full profile of its peer user.
 * parse() sets only five fields, each decoded from the profile's custom info; the rest keep their
 * defaults unless callers set them. Call parse() after the cache holds the conversation's userID,
 * or nothing changes.
 */
package com.alsania.domain.bean

import app.chat.ConversationManager
import com.alsania.show.bean.AnchorBean
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMUserFullInfo

class ConversationParser(var conversation: V2TIMConversation) {
    var liveStatus = "0"
    var iconLevel = ""
    var iconOffice = ""
    var roomId = ""
    var msgType = ""
    var nickName = ""
    var isOfficial = ""
    var kefuId = 0
    var kefuUrl = ""
    lateinit var anchorBean: AnchorBean
    var cpIcon = 0
    var kefuTime = 0L
    var timeFlag = 0
    var notRead = 0
    fun parse() {
        val fullInfo =
            ConversationManager.instance.userInfoCache[conversation.userID] as V2TIMUserFullInfo?
        if (fullInfo != null) try {
            iconLevel = b2s(fullInfo.customInfo["LevelUrl"] as ByteArray?)
            iconOffice = b2s(fullInfo.customInfo["IconUrl"] as ByteArray?)
            liveStatus = b2s(fullInfo.customInfo["OnShow"] as ByteArray?)
            roomId = b2s(fullInfo.customInfo["RoomId"] as ByteArray?)
            msgType = b2s(fullInfo.customInfo["msgType"] as ByteArray?)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun b2s(bs: ByteArray?): String {
        // A missing key gives an empty string rather than null.
        return if (bs == null) "" else String(bs, Charsets.UTF_8)
    }

}
