/*
 * Holds a warning message parsed from JSON as a list of text segments plus two lists of user ids
 * that decide who sees it. `from` parses the JSON with the app's shared Gson and returns null when
 * parsing throws. `getShowMsg` compares the logged-in user's id with `receiver` first and then
 * with `filter`. `getSpannableString` joins the segment values in list order, then makes each
 * "url" segment clickable and colored so that a tap opens its `url` through `DeepLinkRouter`.
 * `getStringShow` builds the same joined text without spans.
 */
package com.alsania.domain.bean

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.alsania.ui.ShowSelfApp
import app.common.AppPrefs
import app.common.DeepLinkRouter
import app.common.FileLogger

data class WarningMsgBean(
    var content: List<Inner> = emptyList(),
    var receiver: List<Int> = emptyList(), // 接收者 不为空 只有其指定用户才可见
    var filter: List<Int> = emptyList()  // 过滤 不为空 仅指定用户不可见
) {
    companion object {
        @JvmStatic
        fun from(json: String): WarningMsgBean? {
            try {
                val bean = ShowSelfApp.gson.fromJson<WarningMsgBean>(
                    json,
                    WarningMsgBean::class.java
                )
                return bean
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    data class Inner(
        var sequence: Int = 0, // 字符段序号
        var type: String = "", // 字符段类型 文本 url
        var value: String = "", // 字符段内容
        var url: String = "" // type为url时才有这个有 url地址
    )

    fun getShowMsg(): Boolean {
        val userId = AppPrefs.getLoginInfo(ShowSelfApp.getAppContext()).userId
        /**
         * `receiver` takes precedence: when it is non-empty, `filter` is never checked. For
         * example, user 5 with receiver [5] and filter [5] still sees the message. When both lists
         * are empty, every user sees it.
         */
        if (!receiver.isEmpty()) return receiver.contains(userId)
        if (!filter.isEmpty()) return !filter.contains(userId)
        return true
    }

    fun getSpannableString(context: Context): SpannableStringBuilder {
        val sb = SpannableStringBuilder()
        // Any exception is caught here and the builder is returned as far as it was built, so the
        // caller always gets a non-null result.
        try {
            for (item in content) {
                sb.append(item.value)
            }
            for (item in content) {
                FileLogger.logToConsole("setTextSys", "getSpannableString:${item.type}")
                if (item.type == "url") {
                    // The span position comes from the first match of the segment's text anywhere
                    // in the joined string, so the span lands on an earlier segment that has the
                    // same text.
                    val start = sb.indexOf(item.value)
                    if (start != -1) {
                        val end = start + item.value.length
                        // clickable link without underline
                        sb.setSpan(object : ClickableSpan() {
                            // The intent is built from the segment's `url` when the user taps. A
                            // null intent opens nothing, and exceptions are caught so a bad link
                            // does not break the tap.
                            override fun onClick(widget: View) {
                                try {
                                    val intent = DeepLinkRouter.buildIntent(item.url, context)
                                    if (intent != null) {
                                        DeepLinkRouter.openIntent(context, intent)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            // This does not call the base method, so neither the default link
                            // color nor the underline is applied. The `ForegroundColorSpan` below
                            // supplies the visible color.
                            override fun updateDrawState(ds: TextPaint) {
                                ds.isUnderlineText = false
                            }
                        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        sb.setSpan(
                            ForegroundColorSpan(Color.parseColor("#9877ff")),
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sb
    }

    fun getStringShow(): SpannableStringBuilder {
        val sb = SpannableStringBuilder()
        for (item in content) {
            sb.append(item.value)
        }
        return sb
    }
}
