package com.zalterix.sdk.webview.proxy;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;

import com.zalterix.sdk.webview.javapoet.OnProxyInterface;
import com.zalterix.sdk.webview.javapoet.ProxyCollectionProcess;
import com.zalterix.sdk.webview.model.ProtocolModel;
import com.zalterix.sdk.webview.model.WbProtocolTarget;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：基于webView代理机制收集proxy
 */
public class ProxyCollection {
    private final String TAG = "TAG";
    private final String key_http_tag = "http";
    private final String key_schema_opaque = "yxtapp:";
    private final String key_schema = "yxtapp://";
    private final String key_param = "param";
    private final String key_success = "success";
    private final String key_fail = "fail";
    /**
     * Generic handler, called for every handled URL. It may be replaced, or set to null, through
     * registerProtocolCallBack.
     */
    private OnProxyCallBack onProxyCallBack = new OnProxyCallBack();
    /**
     * Built-in protocol names in dotted form (a method share_open becomes key share.open), mapped
     * to their description text. The text is passed on in ProtocolModel.
     */
    private Map<String, String> mapProxy = new HashMap<>();
    private Map<String, OnProxyCustomCallBack> mapCustomProxy = new HashMap<>();

    /**
     * 初始化所有的proxy
     */
    public ProxyCollection() {
        initProxy();
    }

    /**
     * 初始化所有的proxy
     */
    public void initProxy() {
        // Clearing first makes a repeated call rebuild the map rather than keep stale entries.
        mapProxy.clear();
        for (Method method : OnProxyInterface.class.getDeclaredMethods()) {
            String protocolName = method.getName();
            protocolName = protocolName.replace("_", ".");
            // Every interface method first gets the same fixed reference text, so its name is a
            // key even without an annotation. A WbProtocolTarget annotation then overwrites it
            // with its protocoljson.
            mapProxy.put(protocolName, " wiki  参考: http://dev.example/projects/app/wiki/");
            if (method.isAnnotationPresent(WbProtocolTarget.class)) {
                WbProtocolTarget wbProtocolTarget = method.getAnnotation(WbProtocolTarget.class);
                if (wbProtocolTarget != null) {
                    mapProxy.put(protocolName, wbProtocolTarget.protocoljson());
                }
            }
        }
    }

    /**
     * 处理所有协议proxy
     *
     * @param webView   H5webView
     * @param url       url跳转地址
     * @param jsPrompt  JS prompt结果，非空时会被确认并取消
     * @return 是否已经被代理
     */
    public boolean process(final View webView, final String url, final JsPromptResult jsPrompt) {
        boolean isProxy = false;
        // Any URL beginning with http, including https, is not handled and returns false.
        if (!url.startsWith(key_http_tag)) {
            if (jsPrompt != null) {
                // The prompt is settled before parsing, so it is released even when parsing throws
                // or no branch matches.
                jsPrompt.confirm();
                jsPrompt.cancel();
            }
            try {
                Uri uri = Uri.parse(url);
                // An opaque URL (yxtapp:name:, mailto:x) has no host; its scheme-specific part
                // stands in for it, so that the single-colon branch below is reached.
                String host = uri.isOpaque() ? uri.getSchemeSpecificPart() : uri.getHost();
                host = host == null ? null : host.toLowerCase();
                if (!TextUtils.isEmpty(host)) {
                    if (url.startsWith(key_schema)) {
                        host = uri.getHost().trim();
                        //0.协议内容
                        final String param = uri.getQueryParameter(key_param);
                        final String success = uri.getQueryParameter(key_success);
                        final String fail = uri.getQueryParameter(key_fail);
                        //1.协议名称
                        String methodName = host.replace(".", "_");
                        // A built-in name wins over a custom registration of the same name.
                        if (mapProxy.containsKey(host)) {
                            if (onProxyCallBack != null) {
                                ProxyCollectionProcess.process(onProxyCallBack, methodName, webView, new ProtocolModel(uri, host, param, success, fail, mapProxy.get(host)));
                            }
                        } else {
                            //自定义Proxy
                            if (mapCustomProxy.containsKey(host)) {
                                OnProxyCustomCallBack onProxyCustomCallBack = mapCustomProxy.get(host);
                                if (onProxyCustomCallBack != null) {
                                    onProxyCustomCallBack.proxyCallBack(webView, new ProtocolModel(uri, host, param, success, fail, ""));
                                }
                            }
                        }
                        if (onProxyCallBack != null) {
                            onProxyCallBack.proxyCallBack(webView, new ProtocolModel(uri, host, param, success, fail, ""));
                        }
                        isProxy = true;
                    } else if (url.startsWith(key_schema_opaque)) {
                        if (onProxyCallBack != null) {
                            // For an opaque URL such as yxtapp:share there is no parsed Uri. The
                            // whole URL fills every other field, so callBackJs later finds no JSON
                            // param.
                            onProxyCallBack.proxyCallBack(webView, new ProtocolModel(null, url, url, url, url, url));
                        }
                        isProxy = true;
                    } else {
                        if (onProxyCallBack != null) {
                            // Reached by other schemes with a host or scheme-specific part, such
                            // as mailto:x, where the host is x.
                            onProxyCallBack.proxyCallBack(webView, new ProtocolModel(uri, host, url, url, url, url));
                        }
                        isProxy = true;
                    }
                }
            } catch (Exception e) {
                // Exceptions are swallowed. If one is thrown before isProxy is set, the method
                // returns false even though the prompt was already settled.
                e.printStackTrace();
            }
        }
        return isProxy;
    }

    /**
     * 返回H5，针对参数为json的格式(需要转义)
     *
     * @param isSuc     是否成功回调
     * @param protocol  protocol对象包含所有基本信息
     * @param jsonParam 回调的json内容
     * @return yxt.callback({"name":"methodName", "param":{"data1":"dataValue1"}})
     * @deprecated 使用callBackJs(boolean isSuc, ProtocolModel protocol)
     */
    @Deprecated
    public String callBackJsWithJson(boolean isSuc, ProtocolModel protocol, String jsonParam) {
        String js = "";
        if (protocol == null) {
            return js;
        }
        try {
            JSONObject jsonOb = new JSONObject();
            if (isSuc) {
                // If the protocol has no success name, org.json's put with a null value leaves
                // "name" out of the result.
                jsonOb.put("name", protocol.getSuccess());
            } else {
                jsonOb.put("name", protocol.getFail());
            }
            // The payload is embedded as a nested object or array. Any other text adds no "param"
            // key. Invalid JSON throws and yields an empty string.
            if (jsonParam.startsWith("{") && jsonParam.endsWith("}")) {
                JSONObject job = new JSONObject(jsonParam);
                jsonOb.put("param", job);
            } else if (jsonParam.startsWith("[") && jsonParam.endsWith("]")) {
                JSONArray jay = new JSONArray(jsonParam);
                jsonOb.put("param", jay);
            }
            js = "javascript:yxt.callback(" + jsonOb.toString() + ")";

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }

    /**
     * 返回H5，针对参数为json的格式
     *
     * @param isSuc     是否成功回调
     * @param protocol  protocol对象包含所有基本信息
     * @param jsonParam 回调的json内容
     * @return yxt.callback({"name":"methodName", "param":'{"data1":"dataValue1"}'})
     * @deprecated 使用callBackJs(boolean isSuc, ProtocolModel protocol)
     */
    @Deprecated
    public String callBackJs(boolean isSuc, ProtocolModel protocol, String jsonParam) {
        String js = "";
        if (protocol == null) {
            return js;
        }
        try {
            JSONObject jsonOb = new JSONObject();
            if (isSuc) {
                jsonOb.put("name", protocol.getSuccess());
            } else {
                jsonOb.put("name", protocol.getFail());
            }
            if (jsonParam.startsWith("{") && jsonParam.endsWith("}")) {
                JSONObject job = new JSONObject(jsonParam);
                // Unlike callBackJsWithJson, the payload is stored as a string. {"a":1} becomes
                // "param":"{\"a\":1}", so the page must parse it again.
                jsonOb.put("param", job.toString());
            } else if (jsonParam.startsWith("[") && jsonParam.endsWith("]")) {
                JSONArray jay = new JSONArray(jsonParam);
                jsonOb.put("param", jay.toString());
            }
            js = "javascript:yxt.callback(" + jsonOb.toString() + ")";

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }


    /**
     * 返回H5，针对参数为json的格式
     *
     * @param isSuc    是否成功回调
     * @param protocol protocol对象包含所有基本信息
     * @return yxt.callback({"name":"methodName", "param":'{"data1":"dataValue1"}'})
     */
    public String callBackJs(boolean isSuc, ProtocolModel protocol) {
        String js = "";
        if (protocol == null) {
            return js;
        }
        try {
            JSONObject jsonOb = new JSONObject();
            if (isSuc) {
                jsonOb.put("name", protocol.getSuccess());
            } else {
                jsonOb.put("name", protocol.getFail());
            }
            // A URL without a param query parameter answers with the name alone.
            String jsonParam = protocol.getParam() == null ? "" : protocol.getParam();
            // Only text framed by braces or brackets is sent back. The param value carried from
            // the request URL is used as the response payload.
            if (jsonParam.startsWith("{") && jsonParam.endsWith("}")) {
                JSONObject job = new JSONObject(jsonParam);
                jsonOb.put("param", job.toString());
            } else if (jsonParam.startsWith("[") && jsonParam.endsWith("]")) {
                JSONArray jay = new JSONArray(jsonParam);
                jsonOb.put("param", jay.toString());
            }
            js = "javascript:yxt.callback(" + jsonOb.toString() + ")";

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }

    /**
     * 注册 proxy callBack
     */
    public void registerProtocolCallBack(OnProxyCallBack callBack) {
        onProxyCallBack = callBack;
    }

    /**
     * 注册自定义协议（不夹带yxtapp://）
     *
     * @param customProtocol 自定义协议名称
     * @param callBack       协议回调
     */
    public void regiserProtocolCustom(String customProtocol, OnProxyCustomCallBack callBack) {
        mapCustomProxy.put(customProtocol, callBack);
    }
}
