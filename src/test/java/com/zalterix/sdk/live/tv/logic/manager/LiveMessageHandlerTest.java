/*
 * Feeds LiveMessageHandler one IM Message at a time through handleMessage, and turns every event
 * it posts on the bus into a short label so a test can compare the whole sequence. The first test
 * covers ordinary chat content, system notices keyed by zhiboMessageType in the extra JSON, join
 * notices keyed by joinStatus, this client's own sends (what 1) and failed sends (what -1). The
 * second test walks the public and private silence states for the session set in setUp. Every
 * other bus subscriber is removed first, so only this test reacts to the events.
 */
package com.zalterix.sdk.live.tv.logic.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalterix.live.tv.HostApp;
import com.zalterix.live.tv.TvHost;
import com.zalterix.sdk.live.chat.LiveKit;
import com.zalterix.sdk.live.chat.eventbus.NoticeUpdateEvent;
import com.zalterix.sdk.live.chat.eventbus.UIMessageEvent;
import com.zalterix.sdk.live.chat.model.GiftContent;
import com.zalterix.sdk.live.chat.ui.message.GiftMessage;
import com.zalterix.sdk.live.chat.ui.message.OfficialMessage;
import com.zalterix.sdk.live.chat.ui.message.QuestionMessage;
import com.zalterix.sdk.live.lib.eventbus.base.EventDataBaseObj;
import com.zalterix.sdk.live.lib.eventbus.base.EventDelegate;
import com.zalterix.sdk.live.tv.logic.bean.watch.PushModeUpdateEntity;
import com.zalterix.sdk.live.tv.logic.event.RoomStatusUpdateEvent;
import com.zalterix.sdk.live.tv.ui.widget.watch.LiveRoomViewTest;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** What LiveMessageHandler makes of each kind of chat message, and how the silence states gate silence notices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class LiveMessageHandlerTest {
    /**
     * Holds one label per posted event in posting order; shows() measures how much this list
     * grows.
     */
    private final List<String> events = new ArrayList<>();
    private LiveMessageHandler handler;

    /**
     * Subscribing to the base type catches every subclass event, since EventBus matches
     * subscribers by event type hierarchy by default.
     */
    @Subscribe
    public void on(EventDataBaseObj<?> event) {
        Object d = event.getData();
        // UI events are labelled "ui" plus the content class, notices by their content, and room
        // status by its code. Push-mode data is labelled "push" plus session, host and guest flag,
        // and anything else by class name and data. For example, ChangeResult with sessionId s-9
        // and hostId host-ben becomes "push s-9 host-ben true".
        events.add(event instanceof UIMessageEvent ? "ui " + ((Message) d).getContent().getClass().getSimpleName()
                : event instanceof NoticeUpdateEvent ? "notice " + ((NoticeUpdateEvent) event).getData().getContent()
                : event instanceof RoomStatusUpdateEvent ? "status " + ((RoomStatusUpdateEvent) event).getData().getStatus()
                : d instanceof PushModeUpdateEntity ? "push " + ((PushModeUpdateEntity) d).getSessionId() + " "
                + ((PushModeUpdateEntity) d).getHostId() + " " + ((PushModeUpdateEntity) d).isGuestEnter()
                : event.getClass().getSimpleName() + " " + d);
    }

    @Before
    public void setUp() {
        // Live screens that other tests left open would act on these events too: only this test listens.
        Map<Object, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        // The keys are copied first because unregistering removes entries from this same map while
        // it would be iterated.
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
        handler = new LiveMessageHandler();
        // ChangePlayerStatus messages only take effect when they name this session id.
        handler.setSessionId("s-1001");
        // The current user id "me" is what marks a join notice as the user's own.
        LiveKit.setCurrentUser(new UserInfo("me", "Me", null));
        EventDelegate.register(this);
    }

    @After
    public void tearDown() {
        EventDelegate.unregister(this);
    }

    /**
     * Wraps the content in an IM Message and sends it to the handler as obj, with what marking
     * received, sent or failed.
     */
    private void handle(int what, MessageContent content) {
        Message message = new Message();
        message.setContent(content);
        handler.handleMessage(android.os.Message.obtain(handler, what, message));
    }

    /**
     * True when handling the content as a received message (what 0) posted at least one event.
     */
    private boolean shows(MessageContent content) {
        int before = events.size();
        handle(0, content);
        return events.size() > before;
    }

    private static InformationNotificationMessage info(String tip, String extra, String from) {
        InformationNotificationMessage info = InformationNotificationMessage.obtain(tip);
        info.setExtra(extra);
        info.setUserInfo(new UserInfo(from, from, null));
        return info;
    }

    /**
     * Prefixes the type with "ZHIBO:" under zhiboMessageType and sends it from user "system", the
     * form the handler routes on.
     */
    private static InformationNotificationMessage zhibo(String type, String tip) {
        return info(tip, "{\"zhiboMessageType\":\"ZHIBO:" + type + "\"}", "system");
    }

    @Test
    public void eachKindOfMessageGoesWhereItBelongs() throws Exception {
        TvHost host = new TvHost();
        handle(0, TextMessage.obtain("t"));
        handle(0, QuestionMessage.obtain("q"));
        handle(0, new OfficialMessage());
        handle(0, GiftMessage.obtain(new GiftContent("g1", "Rose", 1)));
        handle(0, zhibo("Notice", "{\"content\":\"Break\"}"));
        handle(0, zhibo("LiveRoomStatus", "{\"status\":2}"));
        handle(0, zhibo("RefreshSessionName", "{\"sessionName\":\"New title\"}"));
        // An empty session name posts nothing; only "New title" appears in the expected list.
        handle(0, zhibo("RefreshSessionName", "{\"sessionName\":\"\"}"));
        handle(0, zhibo("ChangeResult", "{\"sessionId\":\"s-9\",\"landscape\":\"0\",\"hostId\":\"host-ben\"}"));
        handle(0, zhibo("COMMAND", "{\"type\":0}"));
        handle(0, zhibo("COMMAND", "{\"type\":1}"));
        handle(0, zhibo("StartSign", ""));
        handle(0, zhibo("Unknown", "{}"));
        handle(0, info("x", "", "bob"));
        handle(0, info("x", "{not json", "bob"));
        // joinStatus wins over zhiboMessageType, hostSessionId over sessionId; only entering (0) counts.
        handle(0, info("in", "{\"joinStatus\":0,\"sessionId\":\"s-2\",\"zhiboMessageType\":\"ZHIBO:Notice\"}", "bob"));
        handle(0, info("in", "{\"joinStatus\":0,\"sessionId\":\"s-2\",\"hostSessionId\":\"h-3\"}", "bob"));
        handle(0, info("out", "{\"joinStatus\":1,\"sessionId\":\"s-2\"}", "bob"));
        // A join with no session id posts no push event, and a leave (joinStatus 1) posts none
        // either.
        handle(0, info("in", "{\"joinStatus\":0}", "bob"));
        // Sent by this client: its own join notice stays hidden, the rest shows; failures only log.
        handle(1, info("in", "{\"joinStatus\":0}", "me"));
        handle(1, TextMessage.obtain("mine"));
        handle(-1, TextMessage.obtain("lost"));
        // The user's own join arriving from elsewhere: the device lookup (unknown here) ends in the offline event.
        handle(0, info("in", "{\"joinStatus\":0}", "me"));
        // The offline event arrives only after an asynchronous lookup, so the comparison waits
        // until it is last.
        LiveRoomViewTest.waitFor(host, () -> events.get(events.size() - 1).startsWith("ClientOfflineEvent"));
        // Twenty-three messages were handled and thirteen labels are expected, so ten of them post
        // nothing. Of the command, sign, unknown and bad-extra notices, only one
        // InformationNotificationMessage reaches the UI.
        assertEquals(Arrays.asList("ui TextMessage", "ui QuestionMessage", "ui OfficialMessage", "ui GiftMessage",
                "notice Break", "status 2", "SessionNameUpdateEvent New title", "push s-9 host-ben true",
                "ui InformationNotificationMessage", "push s-2 bob false", "push h-3 bob true", "ui TextMessage",
                "ClientOfflineEvent You are now watching on another device."), events);
    }

    @Test
    public void privateSilenceHidesPublicSilenceNotices() {
        assertTrue(shows(zhibo("NoSpeaking", "")));
        // Another session's status change is ignored, even with a speakStatus.
        assertFalse(shows(zhibo("ChangePlayerStatus", "{\"sessionId\":\"s-other\",\"speakStatus\":\"0\"}")));
        assertFalse(shows(zhibo("ChangePlayerStatus", "{\"sessionId\":\"s-1001\"}")));
        // speakStatus "0", given as a string, turns private silence on, and the change itself
        // shows.
        assertTrue(shows(zhibo("ChangePlayerStatus", "{\"sessionId\":\"s-1001\",\"speakStatus\":\"0\"}")));
        // While private silence is on, both the public AllowSpeaking and the NoSpeaking notice are
        // hidden.
        assertFalse(shows(zhibo("AllowSpeaking", "")));
        assertFalse(shows(zhibo("NoSpeaking", "")));
        // speakStatus as the number 1 is read too; it lifts private silence, so public notices
        // show again.
        assertTrue(shows(zhibo("ChangePlayerStatus", "{\"sessionId\":\"s-1001\",\"speakStatus\":1}")));
        assertTrue(shows(zhibo("AllowSpeaking", "")));
        // The room view sets the state it got with the join; an unknown status shows but changes nothing.
        handler.setPrivateSilentStatus(true);
        assertTrue(shows(zhibo("ChangePlayerStatus", "{\"sessionId\":\"s-1001\",\"speakStatus\":\"2\"}")));
        assertFalse(shows(zhibo("NoSpeaking", "")));
    }
}
