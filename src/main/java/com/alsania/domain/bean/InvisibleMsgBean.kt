/*
 * Message body with an integer subtype and text content, both defaulted.
 */
package com.alsania.domain.bean

data class InvisibleMsgBean(var subType: Int = 0, var content: String? = "")
