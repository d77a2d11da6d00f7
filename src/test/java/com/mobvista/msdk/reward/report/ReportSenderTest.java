package com.mobvista.msdk.reward.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import analytics.AnalyticsServer;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReportSenderTest {

    private static Thread send(Context context, String state, String content) {
        // sendReport loops its thread's Looper for the answer and never returns once it has sent
        Thread thread = new Thread(() -> ReportSender.sendReport(context, state, content));
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    @Test
    public void aReportReachesTheServerAndItsAnswerTheHandler() throws Exception {
        AnalyticsServer server = new AnalyticsServer(0);
        System.setProperty("mvsdk.analytics.host", server.url());
        Context context = RuntimeEnvironment.getApplication();

        send(context, "show", "").join(2000);
        assertTrue(server.reports.isEmpty());

        send(context, "show", "unit=7 é");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(ReportSender.class.getName());
        for (int i = 0; i < 100 && logs.isEmpty(); i++) {
            Thread.sleep(50);
            logs = ShadowLog.getLogsForTag(ReportSender.class.getName());
        }
        assertEquals(Map.of("state", "show", "content", "unit=7 é", "package_name", context.getPackageName()),
                server.reports.get(0));
        assertEquals("received " + server.reports.get(0), logs.get(0).msg);
    }
}
