/*
 * Builds the body that ReportRequest posts, one key=value pair per field joined by '&'.
 */
package com.mobvista.msdk.base.common.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, kept in the order they were added and sent form-encoded.
 */
public class CommonRequestParams {

	/**
	 * Adding a key again replaces its value but keeps its first position.
	 */
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		params.put(key, value);
	}

	public String toFormString() throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (builder.length() > 0) {
				builder.append('&');
			}
			// Keys and values are URL-encoded as UTF-8: "unit=7 é" becomes "unit%3D7+%C3%A9"; with
			// no fields the result is an empty string.
			builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return builder.toString();
	}
}
