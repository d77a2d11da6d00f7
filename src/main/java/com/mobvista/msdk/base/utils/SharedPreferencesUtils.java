/*
 * Both methods work on the private file "share_data" and handle only String and Long values.
 */
package com.mobvista.msdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and stores values in one preferences file, by the type of the value or default given.
 */
public class SharedPreferencesUtils {

	private static final String FILE_NAME = "share_data";

	public static void setParam(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		// Any other type writes nothing, so the key keeps its old value; apply still runs.
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		}
		editor.apply();
	}

	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// The default's type picks the getter: getParam(c, "n", 0L) gives a Long, while an Integer
		// default gives null.
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return null;
	}
}
