package com.zalterix.sdk.webview.javapoet;

import android.view.View;

import com.zalterix.sdk.webview.model.ProtocolModel;

/**
 * Dispatches a named protocol to the callback's method of that name.
 */
public class ProxyCollectionProcess {

    /**
     * Calls callBack.methodName(view, protocolModel).
     */
    public static void process(OnProxyInterface callBack, String methodName, View view, ProtocolModel protocolModel)
            throws ReflectiveOperationException {
        callBack.getClass().getMethod(methodName, View.class, ProtocolModel.class).invoke(callBack, view, protocolModel);
    }
}
