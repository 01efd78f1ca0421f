package com.zalterix.sdk.live.lib.eventbus.base

/**
 * Base of the events sent through EventDelegate: a payload and a type (0 unless a subclass
 * overrides it). Kotlin, so that Kotlin events can override `type` and Java events `getType()`.
 */
open class EventDataBaseObj<T>(val data: T) {

    open val type: Int
        get() = 0
}
