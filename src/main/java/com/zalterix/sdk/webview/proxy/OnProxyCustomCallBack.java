package com.zalterix.sdk.webview.proxy;

import android.view.View;

import com.zalterix.sdk.webview.model.ProtocolModel;

/**
 * Handles one custom protocol registered with ProxyCollection.regiserProtocolCustom.
 */
public interface OnProxyCustomCallBack {
    void proxyCallBack(View view, ProtocolModel protocolModel);
}
