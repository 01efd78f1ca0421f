package com.zalterix.sdk.live.chat.util;

import com.zalterix.sdk.live.chat.R;
import com.zalterix.sdk.live.chat.chatMessage.UserIdentity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads what LiveKit puts in a text message's extra: {"identity": UserIdentity name, "level": int}.
 */
public class TextMessageUtil {

    private TextMessageUtil() {
    }

    /**
     * The badge image for the sender's identity: the viewer badge, or the generic one for any other,
     * missing or unreadable identity.
     */
    public static int getPrefixResId(String extra) {
        String identity = null;
        if (extra != null) {
            try {
                identity = new JSONObject(extra).optString("identity");
            } catch (JSONException e) {
                // not LiveKit's extra: generic badge
            }
        }
        return UserIdentity.VIEWER.name().equals(identity)
                ? R.mipmap.icon_viewer_live_chat_yxtsdk : R.mipmap.icon_other_live_chat_yxtsdk;
    }
}
