/*
 * Registers a custom handler for the share.page host and a general callback on a ProxyCollection,
 * then feeds process several URLs. The test records what each handler receives and the scripts
 * callBackJs builds for answering the page. It then checks which URLs reach which handler and what
 * process returns for each.
 */
package com.zalterix.sdk.webview.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zalterix.live.tv.HostApp;
import com.zalterix.sdk.webview.model.ProtocolModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A page's protocol URLs reach their handlers, and callBackJs answers the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class ProxyCollectionTest {

    @Test
    public void protocolUrlsReachTheirHandlers() {
        View webView = new View(RuntimeEnvironment.getApplication());
        ProxyCollection proxies = new ProxyCollection();
        List<String> custom = new ArrayList<>();
        List<String> general = new ArrayList<>();
        List<ProtocolModel> models = new ArrayList<>();
        List<String> scripts = new ArrayList<>();
        proxies.regiserProtocolCustom("share.page", (view, model) -> {
            custom.add(model.getProtocol() + " " + model.getParam() + " " + model.getSuccess() + " " + model.getFail());
            scripts.add(proxies.callBackJs(true, model));
            scripts.add(proxies.callBackJs(false, model));
        });
        proxies.registerProtocolCallBack(new OnProxyCallBack() {
            @Override
            public void proxyCallBack(View view, ProtocolModel model) {
                // The view passed to process is handed through unchanged.
                assertEquals(webView, view);
                general.add(model.getProtocol());
                models.add(model);
            }
        });

        // The param query value is URL-decoded, %7B%22title%22%3A%22Hi%22%7D becoming
        // {"title":"Hi"}; success and fail become the model's callback names.
        assertTrue(proxies.process(webView,
                "yxtapp://share.page?param=%7B%22title%22%3A%22Hi%22%7D&success=onShareOk&fail=onShareFail", null));
        assertEquals(List.of("share.page {\"title\":\"Hi\"} onShareOk onShareFail"), custom);
        // true answers with the success name, false with the fail name; param is embedded as a
        // JSON string, hence the escaped quotes.
        assertEquals(List.of("javascript:yxt.callback({\"name\":\"onShareOk\",\"param\":\"{\\\"title\\\":\\\"Hi\\\"}\"})",
                "javascript:yxt.callback({\"name\":\"onShareFail\",\"param\":\"{\\\"title\\\":\\\"Hi\\\"}\"})"), scripts);

        // unregistered yxtapp hosts and other schemes reach only the general callback; http is left alone
        assertTrue(proxies.process(webView, "yxtapp://close.page?success=done", null));
        assertTrue(proxies.process(webView, "myapp://open.page?x=1", null));
        // A URL that is not handled gives false.
        assertFalse(proxies.process(webView, "https://live-sdk.example/page", null));
        // In this form the model's protocol is the whole URL, as the expected list below shows.
        assertTrue(proxies.process(webView, "yxtapp:close.page:", null)); // the single-colon form
        assertEquals(1, custom.size());
        // share.page is listed here too, so a host with a custom handler also reaches the general
        // callback.
        assertEquals(List.of("share.page", "close.page", "open.page", "yxtapp:close.page:"), general);
        // a call without param is answered with its name alone
        assertEquals("javascript:yxt.callback({\"name\":\"done\"})", proxies.callBackJs(true, models.get(1)));
    }
}
