/*
 * Downloads a page body on a new thread and reports through a DownloadCallback. A URL that is
 * empty or not a network URL fails on the caller's thread without onStart. Otherwise the worker
 * calls onStart and then onSuccess or onFailure.
 */
package com.mobvista.msdk.reward.h5;

import android.webkit.URLUtil;

import com.mobvista.msdk.base.utils.CommonLogUtil;
import com.mobvista.msdk.base.utils.StringUtils;
import com.mobvista.msdk.reward.h5.H5DownloadManager.DownloadCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 结尾页下载下载类
 * 
 *
 */
public class PageDownloader {
	public static void download(final String url,
			final DownloadCallback downloadCallback) {
		if (StringUtils.isNull(url) || !URLUtil.isNetworkUrl(url)) {
			if (downloadCallback != null) {
				downloadCallback.onFailure();
			}
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean getStringFromUrl = false;
				InputStream inStream = null;
				HttpURLConnection connection = null;
				String result = null;
				try {
					if (downloadCallback != null) {
						downloadCallback.onStart();
					}
					connection = (HttpURLConnection) new URL(url).openConnection();
					int respCode = connection.getResponseCode();
					CommonLogUtil.d("DownLoadUtils", "response code " + respCode);
					if (respCode == HttpURLConnection.HTTP_OK) {
						inStream = connection.getInputStream();
						// Bytes are collected whole and decoded as UTF-8 only at the end, so a
						// multi-byte character split across two 1500-byte reads still decodes
						// correctly.
						byte[] buffer = new byte[1500];
						int len = -1;
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						while ((len = inStream.read(buffer)) != -1) {
							bytes.write(buffer, 0, len);
						}
						result = bytes.toString("UTF-8");
						getStringFromUrl = true;

						CommonLogUtil.d("DownLoadUtils", "getStringFromUrl ok, length=" + result.length());
					}
				} catch (Exception e) {
					CommonLogUtil.e("DownLoadUtils", "getStringFromUrl failed " 
							+ e.getLocalizedMessage());
					getStringFromUrl = false;
				} finally {
					if (inStream != null) {
						try {
							inStream.close();
						} catch (Exception e) {
							e.printStackTrace();
							// A failed close turns a fully read body into a failure.
							getStringFromUrl = false;
						}
					}
					if (connection != null) {
						connection.disconnect();
					}
				}

				// A body counts as a page only if it contains the empty mobvistaloadend element. A
				// 200 reply without it, a non-200 reply or any exception ends in onFailure.
				if (getStringFromUrl && StringUtils.notNull(result) && result.length() > 0 && result.contains("<mobvistaloadend></mobvistaloadend>")) {
					if (downloadCallback != null) {
						downloadCallback.onSuccess(result);
					}
				} else {
					if (downloadCallback != null) {
						downloadCallback.onFailure();
					}
				}
			}

		}).start();
	}
}
