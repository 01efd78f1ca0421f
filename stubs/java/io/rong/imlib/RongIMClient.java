// Stand-in for the io.rong chat client (no registry serves it). A real client of the stub server's
// chat relay, whose root is the system property live.chat.url (default
// https://chat.live-sdk.example/chat/): connect checks the token there, join/quit/send act on a chat
// room, and a daemon thread long-polls /chat/poll for the messages of the joined rooms. One
// connection per process; requests run one at a time in call order on a worker thread; every
// callback and report runs on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RongIMClient {

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        void onReceived(Message message);
    }

    public interface OnKickedOfflineListener {
        void onKickedOffline();
    }

    /**
     * Only three codes exist in this stub; the io.rong client's ErrorCode has many more, each
     * carrying a numeric value, so code that relies on other codes or on those values has nothing
     * to match here.
     */
    public enum ErrorCode {
        /** The relay did not answer. */
        NETWORK_ERROR,
        /** No connection: never connected, logged out or pushed offline. */
        NOT_CONNECTED,
        /** The relay refused the request or answered something unreadable. */
        SERVER_ERROR
    }

    private static final String TAG = "RongIMClient";
    private static final String DEFAULT_URL = "https://chat.live-sdk.example/chat/";
    private static final int POLL_WAIT_MS = 10000;

    private static final Map<String, Class<? extends MessageContent>> TYPES = new ConcurrentHashMap<>();
    private static final ExecutorService REQUESTS = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "chat-requests");
        thread.setDaemon(true);
        return thread;
    });
    private static final Object LOCK = new Object();
    private static volatile String connectionId;
    /** Raised whenever the connection ends or is replaced; a poller runs while its value holds. */
    private static volatile int generation;
    private static volatile OnReceiveMessageListener receiveListener;
    private static volatile OnKickedOfflineListener kickedListener;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(InformationNotificationMessage.class);
    }

    /**
     * Lets received messages of this type's objectName be decoded; the type needs a public
     * no-argument constructor.
     */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        TYPES.put(newContent(type).getObjectName(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setOnKickedOfflineListener(OnKickedOfflineListener listener) {
        kickedListener = listener;
    }

    /**
     * Replaces any earlier connection of this process; the relay pushes the same user's older
     * connections elsewhere offline.
     */
    public static void connect(String token, ConnectCallback callback) {
        REQUESTS.execute(() -> {
            try {
                JSONObject answer = call("POST", "connect", new JSONObject().put("token", token));
                String userId = answer.getString("userId");
                String id = answer.getString("connectionId");
                int gen;
                synchronized (LOCK) {
                    connectionId = id;
                    gen = ++generation;
                }
                Thread poller = new Thread(() -> poll(id, gen), "chat-poll");
                poller.setDaemon(true);
                poller.start();
                onMain(() -> callback.onSuccess(userId));
            } catch (RelayException e) {
                if (e.status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    onMain(callback::onTokenIncorrect);
                } else {
                    onMain(() -> callback.onError(e.code));
                }
            } catch (JSONException e) {
                onMain(() -> callback.onError(ErrorCode.SERVER_ERROR));
            }
        });
    }

    public static void joinChatRoom(String roomId, OperationCallback callback) {
        roomRequest("join", roomId, callback);
    }

    public static void quitChatRoom(String roomId, OperationCallback callback) {
        roomRequest("quit", roomId, callback);
    }

    /**
     * Sends the content into the room named by the message's targetId; on success the message
     * carries the relay's sentTime.
     */
    public static void sendMessage(Message message, SendMessageCallback callback) {
        REQUESTS.execute(() -> {
            try {
                MessageContent content = message.getContent();
                JSONObject answer = call("POST", "send", new JSONObject()
                        .put("connectionId", requireConnection())
                        .put("roomId", message.getTargetId())
                        .put("objectName", content.getObjectName())
                        .put("content", content.encode()));
                message.setSentTime(answer.optLong("sentTime", System.currentTimeMillis()));
                onMain(() -> callback.onSuccess(message));
            } catch (RelayException e) {
                onMain(() -> callback.onError(message, e.code));
            } catch (JSONException e) {
                onMain(() -> callback.onError(message, ErrorCode.SERVER_ERROR));
            }
        });
    }

    /**
     * Ends the connection at once: its poller stops and later requests fail with NOT_CONNECTED.
     */
    public static void logout() {
        synchronized (LOCK) {
            connectionId = null;
            generation++;
        }
    }

    private static void roomRequest(String path, String roomId, OperationCallback callback) {
        REQUESTS.execute(() -> {
            try {
                call("POST", path, new JSONObject().put("connectionId", requireConnection()).put("roomId", roomId));
                onMain(callback::onSuccess);
            } catch (RelayException e) {
                onMain(() -> callback.onError(e.code));
            } catch (JSONException e) {
                onMain(() -> callback.onError(ErrorCode.SERVER_ERROR));
            }
        });
    }

    private static String requireConnection() throws RelayException {
        String id = connectionId;
        if (id == null) {
            throw new RelayException(ErrorCode.NOT_CONNECTED, 0, "not connected");
        }
        return id;
    }

    private static void poll(String id, int gen) {
        long after = 0;
        while (gen == generation) {
            try {
                JSONObject answer = call("GET", "poll?connectionId=" + URLEncoder.encode(id, StandardCharsets.UTF_8)
                        + "&after=" + after + "&wait=" + POLL_WAIT_MS, null);
                if (answer.optBoolean("offline")) {
                    boolean current;
                    synchronized (LOCK) {
                        current = gen == generation;
                        if (current) {
                            connectionId = null;
                            generation++;
                        }
                    }
                    if (current) {
                        onMain(() -> {
                            OnKickedOfflineListener listener = kickedListener;
                            if (listener != null) {
                                listener.onKickedOffline();
                            }
                        });
                    }
                    return;
                }
                JSONArray items = answer.optJSONArray("messages");
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    after = Math.max(after, item.optLong("seq", after));
                    Message message = toMessage(item);
                    if (message != null) {
                        onMain(() -> {
                            OnReceiveMessageListener listener = receiveListener;
                            if (gen == generation && listener != null) {
                                listener.onReceived(message);
                            }
                        });
                    }
                }
            } catch (RelayException | JSONException e) {
                // The relay is away or answered badly: ask again shortly.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    /**
     * A polled item as a Message, or null when its objectName is not registered or its content
     * cannot be read.
     */
    private static Message toMessage(JSONObject item) {
        Class<? extends MessageContent> type = TYPES.get(item.optString("objectName"));
        if (type == null) {
            Log.w(TAG, "unregistered objectName: " + item.optString("objectName"));
            return null;
        }
        try {
            MessageContent content = newContent(type);
            content.decode(item.getString("content"));
            Message message = new Message();
            message.setTargetId(item.optString("roomId"));
            message.setContent(content);
            message.setSentTime(item.optLong("sentTime"));
            message.setReceivedTime(System.currentTimeMillis());
            return message;
        } catch (JSONException e) {
            Log.w(TAG, "unreadable message: " + item, e);
            return null;
        }
    }

    private static MessageContent newContent(Class<? extends MessageContent> type) {
        try {
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no public no-argument constructor: " + type, e);
        }
    }

    private static JSONObject call(String method, String path, JSONObject body) throws RelayException {
        String root = System.getProperty("live.chat.url", DEFAULT_URL);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(root.endsWith("/") ? root + path : root + "/" + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(POLL_WAIT_MS + 10000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (status / 100 != 2) {
                throw new RelayException(ErrorCode.SERVER_ERROR, status, path + ": " + status + " " + text);
            }
            return new JSONObject(text.isEmpty() ? "{}" : text);
        } catch (IOException e) {
            throw new RelayException(ErrorCode.NETWORK_ERROR, 0, path + ": " + e);
        } catch (JSONException e) {
            throw new RelayException(ErrorCode.SERVER_ERROR, 0, path + ": " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static class RelayException extends Exception {
        final ErrorCode code;
        final int status;

        RelayException(ErrorCode code, int status, String message) {
            super(message);
            this.code = code;
            this.status = status;
        }
    }
}
