package com.zalterix.sdk.live.lib.http;

/**
 * Result of a LiveHttpClient request, called on the main thread: onStart, then onSuccess (2xx) or
 * onFailure, then onFinish. A request that got no response at all fails with status -1000.
 */
public abstract class AsyncCallback {

    public void onStart() {
    }

    public abstract void onSuccess(String response);

    public void onFailure(int statusCode, String response) {
    }

    public void onFinish() {
    }
}
