package com.zalterix.sdk.webview.model;

import android.net.Uri;

/**
 * One protocol request from a web page: yxtapp://name?param=...&success=...&fail=... gives the
 * name, its param, and the names of the page's success and fail callbacks; protocolText is the
 * protocol's description (WbProtocolTarget) or wiki note. A missing param is "".
 */
public class ProtocolModel {

    private final Uri uri;
    private final String protocol;
    private final String param;
    private final String success;
    private final String fail;
    private final String protocolText;

    public ProtocolModel(Uri uri, String protocol, String param, String success, String fail, String protocolText) {
        this.uri = uri;
        this.protocol = protocol;
        this.param = param == null ? "" : param;
        this.success = success;
        this.fail = fail;
        this.protocolText = protocolText;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getParam() {
        return param;
    }

    public String getSuccess() {
        return success;
    }

    public String getFail() {
        return fail;
    }
}
