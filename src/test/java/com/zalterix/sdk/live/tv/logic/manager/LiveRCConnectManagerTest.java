/*
 * Connects through LiveRCConnectManager with a callback that logs each outcome, and also listens
 * for TokenIncorrectEvent on the bus. With the token "rc-revoked" and a user id set, the run must
 * end in a single success for that id and nothing else. With an empty user id and a blank token,
 * the callback's onTokenIncorrect and then the bus event must each arrive exactly once. A settle
 * after each wait gives late retries time to show up before the list is compared.
 */
package com.zalterix.sdk.live.tv.logic.manager;

import static org.junit.Assert.assertEquals;

import com.zalterix.live.tv.HostApp;
import com.zalterix.live.tv.TvHost;
import com.zalterix.sdk.live.chat.eventbus.TokenIncorrectEvent;
import com.zalterix.sdk.live.lib.eventbus.base.EventDelegate;
import com.zalterix.sdk.live.tv.logic.bean.user.LiveUser;
import com.zalterix.sdk.live.tv.ui.widget.watch.LiveRoomViewTest;

import io.rong.imlib.RongIMClient;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Token retries: a refused chat token is renewed; when renewing keeps failing the caller and the bus hear of it once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class LiveRCConnectManagerTest {
    /**
     * Outcomes from the callback and the bus, in arrival order.
     */
    private final List<String> outcomes = new ArrayList<>();

    @Subscribe
    public void onTokenIncorrect(TokenIncorrectEvent event) {
        outcomes.add("event");
    }

    @After
    public void leave() {
        EventDelegate.unregister(this);
    }

    @Test
    public void refusedTokenIsRenewedAndExhaustedRetriesReportOnce() throws Exception {
        TvHost host = new TvHost();
        EventDelegate.register(this);
        RongIMClient.ConnectCallback callback = new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                outcomes.add("connected " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                outcomes.add("error " + errorCode);
            }

            @Override
            public void onTokenIncorrect() {
                outcomes.add("token incorrect");
            }
        };
        LiveUser user = new LiveUser();
        user.setUserId("viewer-1");
        user.setUserName("Vera Viewer");
        // The manager reads the current user from LiveInfoManager, and renewal depends on its user
        // id.
        LiveInfoManager.INSTANCE.setLiveUser(user);

        // Only one success is expected: the refused token is renewed without the callback ever
        // hearing of the refusal.
        LiveRCConnectManager.INSTANCE.connect("rc-revoked", callback);
        LiveRoomViewTest.waitFor(host, () -> !outcomes.isEmpty());
        // Settling after the first outcome lets a duplicate or late outcome land in the list and
        // fail the equality check.
        host.settle(500);
        assertEquals(Collections.singletonList("connected viewer-1"), outcomes);

        // Without a user id every renewal is refused (and a blank token is not even tried).
        outcomes.clear();
        user.setUserId("");
        LiveRCConnectManager.INSTANCE.connect("", callback);
        LiveRoomViewTest.waitFor(host, () -> !outcomes.isEmpty());
        host.settle(500);
        // The callback hears first, then the bus, and neither repeats despite the renewals that
        // were tried.
        assertEquals(Arrays.asList("token incorrect", "event"), outcomes);
    }
}
