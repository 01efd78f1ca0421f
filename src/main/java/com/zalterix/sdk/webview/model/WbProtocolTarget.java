package com.zalterix.sdk.webview.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an OnProxyInterface method with its protocol's description (JSON), which ProxyCollection
 * passes to the handler as the model's protocol text.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WbProtocolTarget {
    String protocoljson();
}
