/*
 * Reads single top-level fields out of JSON object text, parsing the string again on each call.
 * The typed getters all route through getValue. It returns the caller's default when the text is
 * empty, cannot be parsed, lacks the key, or holds a value of another type, and parse errors are
 * logged.
 */
package com.zalterix.sdk.live.lib.utils;

import android.text.TextUtils;

import com.zalterix.sdk.live.lib.log.LiveLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: json 数据处理
 */
public class JSONUtil {

    public static boolean hasKey(String jsonStr, String key) {
        boolean hasKey = false;
        if (!LiveStringUtil.isEmpty(jsonStr)) {

            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                hasKey = jsonObject.has(key);

            } catch (JSONException e) {
                LiveLog.jsonException(jsonStr, e);
            }

        }
        return hasKey;
    }

    public static String getString(String jsonStr, String key) {
        return getString(jsonStr, key, "");
    }

    public static String getString(String jsonStr, String key, String defaultValue) {
        return getValue(String.class, jsonStr, key, defaultValue);
    }

    public static int getInt(String jsonStr, String key) {
        // The default is -1, so a missing key and a stored -1 give the same result.
        return getInt(jsonStr, key, -1);
    }

    public static int getInt(String jsonStr, String key, int defaultValue) {
        return getValue(Integer.class, jsonStr, key, defaultValue);
    }


    public static <T> T getValue(Class<T> clazz, String jsonStr, String key, T defaultValue) {
        T t = defaultValue;
        if (!TextUtils.isEmpty(jsonStr)) {

            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.has(key)) {

                    Object obj = jsonObject.get(key);
                    // The type check is exact: 3.5 parses to a Double and "3" stays a String, so
                    // getInt returns the default for both, as it does for a JSON null.
                    if (clazz.isInstance(obj)) {
                        t = clazz.cast(obj);

                    }

                }
            } catch (JSONException e) {
                LiveLog.jsonException(jsonStr, e);
            }

        }
        return t;
    }

}
