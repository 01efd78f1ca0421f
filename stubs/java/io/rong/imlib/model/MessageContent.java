// Stand-in for the io.rong chat client's MessageContent (no registry serves the client).
// A content travels through the chat relay as a JSON string: its own fields plus
// "user": {"id", "name", "portrait"} for the sender.
package io.rong.imlib.model;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The sender as its wire JSON, or null without one.
     */
    public JSONObject getJsonUserInfo() {
        if (userInfo == null) {
            return null;
        }
        try {
            JSONObject user = new JSONObject();
            user.put("id", userInfo.getUserId());
            user.put("name", userInfo.getName());
            user.put("portrait", userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString());
            return user;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The type name on the wire (the relay's "objectName"), e.g. "RC:TxtMsg".
     */
    public abstract String getObjectName();

    protected abstract void encodeFields(JSONObject json) throws JSONException;

    protected abstract void decodeFields(JSONObject json);

    /**
     * The string at key, or null when it is absent or JSON null.
     */
    protected static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public final String encode() throws JSONException {
        JSONObject json = new JSONObject();
        encodeFields(json);
        JSONObject user = getJsonUserInfo();
        if (user != null) {
            json.put("user", user);
        }
        return json.toString();
    }

    public final void decode(String wire) throws JSONException {
        JSONObject json = new JSONObject(wire);
        decodeFields(json);
        JSONObject user = json.optJSONObject("user");
        if (user != null) {
            String portrait = optString(user, "portrait");
            userInfo = new UserInfo(optString(user, "id"), optString(user, "name"),
                    TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
        }
    }
}
