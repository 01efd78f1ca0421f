package com.zalterix.sdk.webview.proxy;

import android.view.View;

import com.zalterix.sdk.webview.javapoet.OnProxyInterface;
import com.zalterix.sdk.webview.model.ProtocolModel;

/**
 * The general callback of ProxyCollection: receives every non-http URL it processes. The host app
 * subclasses it (and implements the OnProxyInterface protocols) and registers it with
 * registerProtocolCallBack; this default does nothing with them.
 */
public class OnProxyCallBack implements OnProxyInterface {

    public void proxyCallBack(View view, ProtocolModel protocolModel) {
    }
}
