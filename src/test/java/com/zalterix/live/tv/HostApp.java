package com.zalterix.live.tv;

import stubserver.StubServer;

/**
 * The host's part before the app starts: a fresh stub server on this machine for each run (on the
 * port in -Dstub.port, else a free one), and the app's settings pointed at it. Then LiveTvApp starts as it does on a device.
 */
public class HostApp extends LiveTvApp {
    public static StubServer server;

    @Override
    public void onCreate() {
        TvHost.closeLeftovers();
        if (server != null) {
            server.stop();
        }
        try {
            server = StubServer.start(Integer.getInteger("stub.port", 0));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        String root = "http://127.0.0.1:" + server.port() + "/";
        System.setProperty("live.api.url", root + "v1/");
        System.setProperty("live.api.url.test", root + "v1/");
        System.setProperty("live.chat.url", root + "chat/");
        System.setProperty("live.update.url", root + "update/");
        super.onCreate();
    }
}
