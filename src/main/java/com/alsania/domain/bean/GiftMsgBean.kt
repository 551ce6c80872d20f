/*
 * Gift message payload, built from JSON with the app-wide Gson instance.
 */
package com.alsania.domain.bean

import com.alsania.ui.ShowSelfApp

data class GiftMsgBean(var giftId: String? = null, var giftUrl: String?= null, var giftName: String? = null) {
    companion object {
        @JvmStatic
        fun from(s: String?): GiftMsgBean? {
            // Malformed JSON prints the stack trace and returns null instead of throwing.
            return try {
                ShowSelfApp.gson.fromJson<GiftMsgBean>(s, GiftMsgBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
