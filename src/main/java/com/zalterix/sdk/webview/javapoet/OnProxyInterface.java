package com.zalterix.sdk.webview.javapoet;

/**
 * The named web protocols: each declared method is one protocol, its name with "." written "_"
 * (yxtapp://a.b?... -> void a_b(View view, ProtocolModel model)), optionally annotated with
 * WbProtocolTarget. ProxyCollection reads them at run time. The project names no protocol yet, so
 * none is declared; yxtapp:// URLs then reach the general callback only.
 */
public interface OnProxyInterface {
}
