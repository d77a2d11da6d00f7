package com.mobvista.msdk.reward.report;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.mobvista.msdk.base.common.CommonConst;
import com.mobvista.msdk.base.common.net.CommonRequestParams;
import com.mobvista.msdk.base.common.report.ReportUtil;
import com.mobvista.msdk.base.common.report.net.ReportRequest;
import com.mobvista.msdk.base.common.report.net.ReportResponseHandler;
import com.mobvista.msdk.base.utils.CommonLogUtil;

public class ReportSender {
    private static final String TAG = ReportSender.class.getName();

    public static void sendReport(Context context, String state, String content) {
        // Returns silently without sending when any input is missing or empty.
        if (context == null || TextUtils.isEmpty(state) || TextUtils.isEmpty(content)) {
            return;
        }
        try {
            // A thread without a Looper gets one for the answer; one that has a Looper (such as
            // the main thread) gets the answer through it.
            final boolean ownLooper = Looper.myLooper() == null;
            if (ownLooper) {
                Looper.prepare();
            }
            ReportRequest request = new ReportRequest(context);
            // Connect timeout in milliseconds: 30 * 1000 = 30 seconds.
            request.setConnectTimeout(30 * 1000);
            CommonRequestParams params = ReportUtil.getReportParams2(state, context, content);
            request.post(
                    CommonConst.COMMON_ANALYTICS_HOST,
                    params,
                    new ReportResponseHandler() {
                        // 上报成功
                        @Override
                        public void onSuccess(String result) {
                            CommonLogUtil.e(TAG, result);
                            if (ownLooper) {
                                Looper.myLooper().quit();
                            }
                        }

                        // 上报失败
                        @Override
                        public void onFailed(String error) {
                            CommonLogUtil.e(TAG, error);
                            if (ownLooper) {
                                Looper.myLooper().quit();
                            }
                        }
                    });
            // Blocks this thread in the message loop so the async callbacks can be delivered; it
            // returns once the answer has quit the looper.
            if (ownLooper) {
                Looper.loop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonLogUtil.e(TAG, e.getMessage());
        }
    }
}
