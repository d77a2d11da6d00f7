/*
 * Builds the fields of one report in the order state, content, package_name, the three
 * ReportSenderTest expects the server to receive.
 */
package com.mobvista.msdk.base.common.report;

import android.content.Context;

import com.mobvista.msdk.base.common.net.CommonRequestParams;

public class ReportUtil {

	public static CommonRequestParams getReportParams2(String state, Context context, String content) {
		CommonRequestParams params = new CommonRequestParams();
		params.add("state", state);
		params.add("content", content);
		params.add("package_name", context.getPackageName());
		return params;
	}
}
