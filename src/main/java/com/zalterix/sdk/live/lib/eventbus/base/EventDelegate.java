package com.zalterix.sdk.live.lib.eventbus.base;

import com.zalterix.sdk.live.lib.log.LiveLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Sends and receives the SDK's events through the default greenrobot EventBus.
 */
public class EventDelegate {

    private static final String TAG = EventDelegate.class.getSimpleName();

    private EventDelegate() {
    }

    /**
     * Registering twice does nothing. An object without @Subscribe methods is not registered; the
     * bus's complaint is only logged.
     */
    public static void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            return;
        }
        try {
            bus.register(subscriber);
        } catch (EventBusException e) {
            LiveLog.e(TAG, e);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public static void sendEventMsg(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * The bus keeps the last sticky event of each type for subscribers that register later.
     */
    public static void sendStickyEventMsg(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
