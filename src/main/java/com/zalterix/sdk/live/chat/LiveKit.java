package com.zalterix.sdk.live.chat;

import android.os.Handler;

import com.zalterix.sdk.live.chat.chatMessage.UserIdentity;
import com.zalterix.sdk.live.chat.ui.message.BaseMsgView;
import com.zalterix.sdk.live.lib.log.LiveLog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat room of the current user. Every registered Handler gets a message whose what is 0 for an
 * arrived message, 1 for one this client sent and -1 for one that failed to send, with the
 * io.rong Message as obj. Text messages carry the user's identity and level in their extra:
 * {"identity": UserIdentity name, "level": int}.
 */
public class LiveKit {

    private static final int MSG_ARRIVED = 0;
    private static final int MSG_SENT = 1;
    private static final int MSG_FAILED = -1;

    private static UserInfo currentUser;
    private static UserIdentity userIdentity;
    private static int userLevel;
    private static String roomId;

    private static final Map<Class<? extends MessageContent>, Class<? extends BaseMsgView>> messageViews = new HashMap<>();
    private static final List<Handler> eventHandlers = new CopyOnWriteArrayList<>();
    private static final List<LiveChatStatusListener> statusListeners = new CopyOnWriteArrayList<>();

    private LiveKit() {
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    /**
     * Joins the room and remembers it for sendMessage and quitChatRoom. The relay gives a member
     * only the messages sent after it joined, so there is no history to fetch: defMessageCount
     * (-1 for none) asks for nothing more.
     */
    public static void joinChatRoom(String chatRoomId, int defMessageCount, RongIMClient.OperationCallback callback) {
        roomId = chatRoomId;
        RongIMClient.joinChatRoom(chatRoomId, callback);
    }

    public static void quitChatRoom(RongIMClient.OperationCallback callback) {
        String quitRoomId = roomId;
        roomId = null;
        RongIMClient.quitChatRoom(quitRoomId, callback);
    }

    public static void logout() {
        RongIMClient.logout();
    }

    /**
     * Sends the content into the joined room as the current user; the handlers hear of the outcome.
     */
    public static void sendMessage(MessageContent content) {
        content.setUserInfo(currentUser);
        if (content instanceof TextMessage) {
            ((TextMessage) content).setExtra(getUserExtra());
        }
        Message message = new Message();
        message.setTargetId(roomId);
        message.setContent(content);
        RongIMClient.sendMessage(message, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Message sent) {
                dispatch(MSG_SENT, sent);
            }

            @Override
            public void onError(Message failed, RongIMClient.ErrorCode errorCode) {
                LiveLog.e("LiveKit", "sendMessage failed: " + errorCode);
                dispatch(MSG_FAILED, failed);
            }
        });
    }

    private static String getUserExtra() {
        try {
            JSONObject extra = new JSONObject();
            extra.put("identity", userIdentity == null ? null : userIdentity.name());
            extra.put("level", userLevel);
            return extra.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(UserInfo user) {
        currentUser = user;
    }

    public static void setUserIdentity(UserIdentity identity) {
        userIdentity = identity;
    }

    public static void setUserLevel(int level) {
        userLevel = level;
    }

    public static void registerMessageView(Class<? extends MessageContent> contentClass, Class<? extends BaseMsgView> viewClass) {
        messageViews.put(contentClass, viewClass);
    }

    /**
     * The view class registered for the content class, or null.
     */
    public static Class<? extends BaseMsgView> getRegisterMessageView(Class<? extends MessageContent> contentClass) {
        return messageViews.get(contentClass);
    }

    public static void addEventHandler(Handler handler) {
        if (!eventHandlers.contains(handler)) {
            eventHandlers.add(handler);
        }
    }

    public static void removeEventHandler(Handler handler) {
        eventHandlers.remove(handler);
    }

    public static void registerLiveChatStatusListener(LiveChatStatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public static void unregisterLiveChatStatusListener(LiveChatStatusListener listener) {
        statusListeners.remove(listener);
    }

    static void onMessageArrived(Message message) {
        dispatch(MSG_ARRIVED, message);
    }

    static void onKickedOffline() {
        for (LiveChatStatusListener listener : statusListeners) {
            listener.offlineByOtherClient();
        }
    }

    private static void dispatch(int what, Message message) {
        for (Handler handler : eventHandlers) {
            handler.obtainMessage(what, message).sendToTarget();
        }
    }
}
