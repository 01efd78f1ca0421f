package com.zalterix.sdk.live.chat;

import android.content.Context;

import com.zalterix.sdk.live.chat.ui.message.GiftMessage;
import com.zalterix.sdk.live.chat.ui.message.OfficialMessage;
import com.zalterix.sdk.live.chat.ui.message.QuestionMessage;

import io.rong.imlib.RongIMClient;

/**
 * Sets the chat client up once per process: the project's message types and the routes of what the
 * client reports into LiveKit. The client's server comes from the live.chat.url setting, so the
 * environment flag changes nothing here.
 */
public class LiveChatManager {

    private static boolean initialized;

    private LiveChatManager() {
    }

    public static synchronized void init(Context context, boolean isTestEnvironment) {
        if (initialized) {
            return;
        }
        initialized = true;
        RongIMClient.registerMessageType(GiftMessage.class);
        RongIMClient.registerMessageType(QuestionMessage.class);
        RongIMClient.registerMessageType(OfficialMessage.class);
        RongIMClient.setOnReceiveMessageListener(LiveKit::onMessageArrived);
        RongIMClient.setOnKickedOfflineListener(LiveKit::onKickedOffline);
    }
}
