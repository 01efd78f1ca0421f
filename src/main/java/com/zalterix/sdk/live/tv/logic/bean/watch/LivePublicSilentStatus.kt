/*
 * Mutable holder for one integer speak value, defaulting to zero.
 */
package com.zalterix.sdk.live.tv.logic.bean.watch

data class LivePublicSilentStatus(var speak: Int = 0)
