/*
 * Keeps one copy of an ending-page HTML source per URL in shared preferences and refreshes it from
 * the network at most once per time window. fetchEndingPage compares the stored save time against
 * a limit from the reward settings. It does nothing when a fresh non-empty copy exists or a
 * download is under way, and otherwise hands the URL to PageDownloader, whose callbacks store the
 * content and then its timestamp. Content and timestamp are keyed by a fixed prefix plus the full
 * URL, so each URL has its own entry.
 */
package com.mobvista.msdk.reward.h5;

import com.mobvista.msdk.base.controller.MVSDKContext;
import com.mobvista.msdk.base.utils.CommonLogUtil;
import com.mobvista.msdk.base.utils.SharedPreferencesUtils;
import com.mobvista.msdk.base.utils.StringUtils;
import com.mobvista.msdk.videocommon.setting.RewardSetting;
import com.mobvista.msdk.videocommon.setting.RewardSettingManager;

/**
 * H5模板下载管理器
 * 
 *
 */
public class H5DownloadManager {
	
	/**
	 * 下载状态的监听器
	 * 
	 *
	 */
	public interface DownloadCallback {
		/** 下载开始时回调 */
		void onStart();

		/** 下载成功时回调 */
		void onSuccess(String sourceContent);

		/** 下载失败时回调 */
		void onFailure();
	}
	
	/**
	 * Created lazily by getInstance and shared by all callers, so every caller sees the same
	 * downloading flag.
	 */
	private static H5DownloadManager instance;
	/** 是否正在下载处理，true:正在下载，false:未在下载 */
	private boolean downloading = false;
	
	private H5DownloadManager() {
		
	}

	public static H5DownloadManager getInstance()
	{
		if(null == instance)
		{
			synchronized (H5DownloadManager.class)
			{
				// Checked again under the class lock so two threads that both saw null create only
				// one instance.
				if(null == instance)
				{
					instance = new H5DownloadManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 下载结尾页
	 * 1.从缓存中验证一下上一次下载的结尾页还是否有效
	 * 	有效 return
	 * 	无效 继续走流程
	 * 
	 * 2.是否正在下载
	 * 
	 * 3.走正常流程，下载结尾页
	 */
	public void fetchEndingPage(final String url) {
		try {
			CommonLogUtil.e("H5DownLoadManager", "download url:" + url);
			// The window is in milliseconds: 60 * 60 * 1000 = 3,600,000. It is used only when no
			// reward setting is available.
			long limitTime = 60 * 60 * 1000;// 默认 1个小时
			RewardSetting setting = RewardSettingManager.getInstance().getRewardSetting();
			if (setting != null) {
				limitTime = setting.getPlct();
			}
			// 获取之前保存下来的结尾页源码数据看是否过期了
			String mSourceContent = getCachedSource(url);
			long saveTime = getSaveTime(url);
			// Example: saved at 1,000,000 and now 2,000,000 gives 1,000,000 ms, under the one-hour
			// default, so a cached non-empty page is kept. A never-saved URL has save time 0, so
			// the interval is the whole epoch time and a download follows.
			long interValTime = System.currentTimeMillis()  - saveTime;
			if (interValTime < limitTime && StringUtils.notNull(mSourceContent)) {
				CommonLogUtil.i("H5DownLoadManager", "download 间隔时间没到 不用下载h5源码 并且mSourceContent不为空 " 
						+ "interValTime<plct:" + (interValTime <limitTime ));
				return;
			} else if (downloading) {
				CommonLogUtil.i("H5DownLoadManager", "download 正在下载 return");
				return;
			} else {
				// The flag is set in onStart and cleared in onSuccess or onFailure. An invalid URL
				// calls onFailure before any thread starts.
				PageDownloader.download(url, new DownloadCallback() {
					
					@Override
					public void onSuccess(String sourceContent) {
						CommonLogUtil.e("H5DownLoadManager", "下载完成=======");
						downloading = false;
						if (StringUtils.notNull(sourceContent)) {
							// Content is stored before its timestamp, and neither is written for
							// an empty result, so an empty download leaves the previous entry and
							// its time untouched.
							saveSource(sourceContent, url);
							recordSaveTime(url);
						}
					}
					
					@Override
					public void onStart() {
						downloading = true;
					}
					
					@Override
					public void onFailure() {
						CommonLogUtil.e("H5DownLoadManager", "下载失败=======");
						downloading = false;
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			downloading = false;
		}
	}
	
	/**
	 * 获取上一次被缓存的H5源码 in sharedPreferences
	 * @param url
	 * @return
	 */
	public String getCachedSource(String url) {
		try {
			Object mObj = SharedPreferencesUtils.getParam(MVSDKContext.getInstance()
			.getContext(), "ending_page_source" + url, "");
			// An empty or non-string stored value yields null, which fetchEndingPage treats as no
			// cache.
			if (null != mObj && mObj instanceof String) {
				String sourceContent = (String) mObj;
				if (StringUtils.notNull(sourceContent)) {
					return sourceContent;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 把这次下载下来的H5源码内存一份
	 * in sharedPreferences
	 * @param sourceContent
	 * @param url
	 */
	private void saveSource(String sourceContent, String url) {
		try {
			CommonLogUtil.i("H5DownLoadManager", "sourceContent:" + sourceContent);	
			SharedPreferencesUtils.setParam(MVSDKContext.getInstance().getContext(), "ending_page_source" + url, sourceContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从sharedPreferences获取上次存储的时间
	 * @param url
	 * @return
	 */
	private long getSaveTime(String url) {
		try {
			Object mObj = SharedPreferencesUtils.getParam(MVSDKContext.getInstance()
			.getContext(), "ending_page_save_time" + url, 0l);
			if (null != mObj && mObj instanceof Long) {
				return (Long) mObj;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0l;
	}
	
	/**
	 * 把存储时间记录在sharedPreferences
	 * @param url
	 */
	private void recordSaveTime(String url) {
		try {
			SharedPreferencesUtils.setParam(MVSDKContext.getInstance().getContext(), "ending_page_save_time" + url, 
					System.currentTimeMillis());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
