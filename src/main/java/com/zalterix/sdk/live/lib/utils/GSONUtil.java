/*
 * Wraps one shared Gson instance to parse JSON text into objects and to write objects back as
 * JSON. Syntax errors from malformed text are logged, and the parse returns null instead of
 * throwing.
 */
package com.zalterix.sdk.live.lib.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalterix.sdk.logger.Log;

import java.lang.reflect.Type;

public class GSONUtil {
	private static final String TAG = GSONUtil.class.getSimpleName();
	private static final Gson gson = new Gson();

	private GSONUtil() {
	}

	public static Gson getGSON() {
		return gson;
	}


	public static <T> T getResponse(String mStr, Class<T> mClass) {
		T res = null;
		if (!TextUtils.isEmpty(mStr)) {
			try {
				res = gson.fromJson(mStr, mClass);
			} catch (JsonSyntaxException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		return res;
	}

	/**
	 * Unlike the Class overload, this one hands the text to Gson without first checking it for
	 * null or emptiness.
	 */
	public static <T> T getResponse(String mStr, Type type) {
		T t = null;
		try {
			t = gson.fromJson(mStr, type);
		} catch (JsonSyntaxException e) {
			Log.e(TAG, e.getMessage());
		}
		return t;
	}

	/**
	 * 将一个对象转换为 Json 字符串
	 * @param obj
	 * @return
	 */
	public static String toString(Object obj) {
		return gson.toJson(obj);
	}

}
