package com.zalterix.sdk.live.tv.logic.presenter.watch;

import static org.junit.Assert.assertEquals;

import com.zalterix.live.tv.HostApp;
import com.zalterix.sdk.live.lib.utils.GSONUtil;
import com.zalterix.sdk.live.tv.logic.bean.watch.LiveStreamInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The rate falls back to one that has a URL; rate and line switches pick the URL of both. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class LivePlayerPresenterTest {
    private final List<String> heard = new ArrayList<>();

    private LivePlayerPresenter parse(String play, String jsPlay) {
        LivePlayerPresenter presenter = new LivePlayerPresenter(RuntimeEnvironment.getApplication(), new IPlayerView() {
            public void updatePlayUrl(String url) { heard.add(url); }
            public void onPlayerUrlEmpty() { heard.add("url empty"); }
            public void onPlayerStreamEmpty() { heard.add("stream empty"); }
        });
        presenter.parseVideoUrl(GSONUtil.getResponse("{\"play\":" + play + ",\"jsPlay\":" + jsPlay + "}", LiveStreamInfo.class));
        return presenter;
    }

    @Test
    public void rateFallsBackAndSwitchesPickTheUrl() {
        // standard (l1) first; without it high (l2), then low (l0)
        LivePlayerPresenter p = parse("{\"flvUrls\":{\"l0\":\"a0\",\"l2\":\"a2\"}}", "{\"flvUrls\":{\"l0\":\"b0\",\"l1\":\"b1\"}}");
        assertEquals("a2", p.getCurrentPlayUrl());
        assertEquals(2, p.getCurrentRate());
        assertEquals(0, p.getCurrentLine());
        assertEquals("a0", parse("{\"flvUrls\":{\"l0\":\"a0\",\"l1\":\"\"}}", "null").getCurrentPlayUrl());
        assertEquals("b1", parse("null", "{\"flvUrls\":{\"l1\":\"b1\"}}").getCurrentPlayUrl());
        assertEquals(List.of(), heard);
        parse("{\"flvUrls\":{\"l0\":\"\"}}", "null");
        parse("{\"flvUrl\":\"a1\"}", "null");
        assertEquals(List.of("url empty", "stream empty"), heard);

        heard.clear();
        p.switchRate(0);
        p.switchLine(1);
        p.switchRate(2);   // line B has no l2: nothing plays, but the rate is kept
        p.switchLine(0);
        assertEquals(List.of("a0", "b0", "a2"), heard);
        assertEquals(2, p.getCurrentRate());

        // only line B: its rates switch on line 1; a later stream info replaces the earlier URLs
        heard.clear();
        LivePlayerPresenter b = parse("null", "{\"flvUrls\":{\"l0\":\"b0\",\"l1\":\"b1\"}}");
        b.switchRate(0);
        b.parseVideoUrl(GSONUtil.getResponse("{\"play\":{\"flvUrls\":{\"l0\":\"c0\",\"l1\":\"c1\"}}}", LiveStreamInfo.class));
        b.switchRate(0);
        b.switchLine(1); // no line B any more: nothing plays
        assertEquals(List.of("b0", "c0"), heard);
    }
}
