/*
 * ReportRequest calls exactly one of these per post: onSuccess with the answer body, or onFailed
 * with a reason.
 */
package com.mobvista.msdk.base.common.report.net;

public interface ReportResponseHandler {

	void onSuccess(String result);

	void onFailed(String error);
}
