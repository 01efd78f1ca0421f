package com.zalterix.sdk.live.lib.http;

/**
 * Callback of a file upload (LiveHttpClient.upload).
 */
public abstract class FileCallback extends AsyncCallback {
}
