/*
 * Success is only a 200 answer, whose body goes to onSuccess; any other status or any exception
 * goes to onFailed as a reason.
 */
package com.mobvista.msdk.base.common.report.net;

import android.content.Context;
import android.os.Handler;

import com.mobvista.msdk.base.common.net.CommonRequestParams;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a report on a worker thread; the answer reaches the handler on the Looper of the thread
 * that called post.
 */
public class ReportRequest {

	/**
	 * Left at 0 unless set, which HttpURLConnection takes as no connect timeout.
	 */
	private int connectTimeout;

	public ReportRequest(Context context) {

	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void post(final String url, final CommonRequestParams params, final ReportResponseHandler handler) {
		// Created on the calling thread, before the worker starts, so it binds to that thread's
		// Looper; a caller without a prepared Looper fails here.
		final Handler looperHandler = new Handler();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = null;
				String error;
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(connectTimeout);
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(params.toFormString().getBytes("UTF-8"));
					out.close();
					int respCode = connection.getResponseCode();
					// Kept even on 200, but only read when no body was obtained; for a 500 the
					// handler gets "response code 500".
					error = "response code " + respCode;
					if (respCode == HttpURLConnection.HTTP_OK) {
						result = new String(connection.getInputStream().readAllBytes(), "UTF-8");
					}
				} catch (Exception e) {
					// Any failure, from a bad URL to a refused connection, reaches onFailed as the
					// exception's text.
					error = e.toString();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				final String answer = result;
				final String why = error;
				looperHandler.post(new Runnable() {

					@Override
					public void run() {
						// A 200 with an empty body still counts as success, since "" is not null.
						if (answer != null) {
							handler.onSuccess(answer);
						} else {
							handler.onFailed(why);
						}
					}
				});
			}
		}).start();
	}
}
