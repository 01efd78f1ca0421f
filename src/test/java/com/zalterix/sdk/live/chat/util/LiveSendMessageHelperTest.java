/*
 * Opens the live screen through LiveRoomViewTest.openLiveScreen and sends join, text, question,
 * gift and exit messages through the singleton helper. It then waits until the stub server's
 * control path for room 1001 holds the exit notice. Finally it reads back every stored message and
 * compares each one's object name, content fields, extra and sender against the expected wire
 * form.
 */
package com.zalterix.sdk.live.chat.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zalterix.live.tv.HostApp;
import com.zalterix.live.tv.TvHost;
import com.zalterix.sdk.live.chat.model.GiftModel;
import com.zalterix.sdk.live.tv.logic.manager.LiveInfoManager;
import com.zalterix.sdk.live.tv.ui.widget.watch.LiveRoomViewTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the callers send through LiveSendMessageHelper reaches the chat room in its wire form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class LiveSendMessageHelperTest {
    private final TvHost host = new TvHost();
    private Activity live;

    /**
     * Runs even when the test fails, so the live screen is finished and given 500 ms to tear down
     * before the next test. It does nothing if opening the screen threw before live was set.
     */
    @After
    public void leave() {
        if (live != null) {
            live.finish();
            host.settle(500);
        }
    }

    @Test
    public void textQuestionGiftJoinAndExitReachTheRoom() throws Exception {
        live = LiveRoomViewTest.openLiveScreen(host);
        String uid = LiveInfoManager.INSTANCE.getLiveUser().getUserId();

        LiveSendMessageHelper.INSTANCE.sendJoinRoomMessage();
        LiveSendMessageHelper.INSTANCE.sendTextMessage("hi there");
        LiveSendMessageHelper.INSTANCE.sendQuestionMessage("why?");
        LiveSendMessageHelper.INSTANCE.sendGiftMessage(new GiftModel("g7", "Rose"), 2);
        LiveSendMessageHelper.INSTANCE.sendExitRoomMessage();
        // The sends are not awaited one by one: this polls until the last of them, the exit
        // notice, is stored. The expected list below also checks that all five arrive in send
        // order.
        LiveRoomViewTest.waitFor(host, () -> TvHost.call("GET", "/control/rooms/1001/messages", null).contains("left the room"));

        JSONArray items = new JSONObject(TvHost.call("GET", "/control/rooms/1001/messages", null)).getJSONArray("items");
        List<String> got = new ArrayList<>();
        for (int i = 1; i < items.length(); i++) { // 0 is the screen's own join notice
            JSONObject c = new JSONObject(items.getJSONObject(i).getString("content"));
            // optString gives "" for absent keys, so each row joins whichever of message, content,
            // giftId, giftName and quantity the message has. The gift, for example, becomes
            // "LIVE:GiftMsg g7Rose2  true", with two spaces because it has no extra. getJSONObject
            // throws if a message carries no user.
            got.add(items.getJSONObject(i).getString("objectName") + " " + c.optString("message") + c.optString("content")
                    + c.optString("giftId") + c.optString("giftName") + c.optString("quantity") + " " + c.optString("extra")
                    + " " + uid.equals(c.getJSONObject("user").getString("id")));
        }
        assertEquals(Arrays.asList(
                "RC:InfoNtf joined the room {\"joinStatus\":0} true",
                "RC:TxtMsg hi there {\"identity\":\"VIEWER\",\"level\":0} true",
                "LIVE:QuestionMsg why?  true",
                "LIVE:GiftMsg g7Rose2  true",
                "RC:InfoNtf left the room {\"joinStatus\":1} true"), got);
    }
}
