/*
 * Wraps a SettingUpdateEntity so it can be posted as an event-bus payload.
 */
package com.zalterix.sdk.live.tv.logic.event

import com.zalterix.sdk.live.lib.eventbus.base.EventDataBaseObj

class SettingUpdateEvent(entity: SettingUpdateEntity) : EventDataBaseObj<SettingUpdateEntity>(entity) {
}
