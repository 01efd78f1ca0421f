package com.zalterix.sdk.live.lib.business.http;

import com.zalterix.sdk.live.lib.LiveLibHttpConfig;
import com.zalterix.sdk.live.lib.LiveLibManager;
import com.zalterix.sdk.live.lib.http.AsyncCallback;
import com.zalterix.sdk.live.lib.http.FileCallback;
import com.zalterix.sdk.live.lib.http.LiveHttpClient;

import java.util.Map;

/**
 * The live lib's own API calls: the user's profile and avatar upload.
 */
public class LibHttpAPi {

    private static final LibHttpAPi INSTANCE = new LibHttpAPi();

    public static LibHttpAPi getInstance() {
        return INSTANCE;
    }

    private static String root() {
        return LiveLibManager.isTestEnvironment() ? LiveLibHttpConfig.getEnvUrlTest() : LiveLibHttpConfig.getEnvUrl();
    }

    /** GET users/profile: the UserProfile JSON of the user the zhiboToken header names. */
    public void getUserInfo(AsyncCallback callback) {
        LiveHttpClient.get(root() + "users/profile", callback);
    }

    /** PUT users/profile with the changed fields: the updated profile JSON. */
    public void updateUserInfo(Map<String, ?> params, AsyncCallback callback) {
        LiveHttpClient.put(root() + "users/profile", params, callback);
    }

    /** POST files/avatar (multipart part "file"): {"fileDomain","fileKey"}; the file is at fileDomain + fileKey. */
    public void uploadAvatarToBD(String path, FileCallback callback) {
        LiveHttpClient.upload(root() + "files/avatar", path, callback);
    }
}
