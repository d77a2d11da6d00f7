/*
 * Null and "" count as empty; anything else, even " ", does not.
 */
package com.mobvista.msdk.base.utils;

public class StringUtils {

	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean notNull(String str) {
		return !isNull(str);
	}
}
