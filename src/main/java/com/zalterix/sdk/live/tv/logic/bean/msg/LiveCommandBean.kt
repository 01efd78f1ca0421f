/*
 * Immutable message carrying a notify ID, numeric type, text content and link.
 */
package com.zalterix.sdk.live.tv.logic.bean.msg

data class LiveCommandBean(
    val notifyId: String,
    val type: Int,
    val content: String,
    val link: String
)
