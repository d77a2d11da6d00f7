/*
 * Tests one report's round trip to AnalyticsServer, from the fields posted to the answer logged.
 */
package com.mobvista.msdk.reward.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /**
     * A daemon thread, since sendReport holds its thread until the answer arrives and must not
     * keep the JVM alive.
     */
    private static Thread send(Context context, String state, String content) {
        Thread thread = new Thread(() -> ReportSender.sendReport(context, state, content));
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    @Test
    public void aReportReachesTheServerAndItsAnswerTheHandler() throws Exception {
        AnalyticsServer server = new AnalyticsServer(0);
        // Set before CommonConst is loaded, since it reads the property once.
        System.setProperty("mvsdk.analytics.host", server.url());
        Context context = RuntimeEnvironment.getApplication();

        // An empty content reaches no server within the 2-second join.
        send(context, "show", "").join(2000);
        assertTrue(server.reports.isEmpty());

        Thread sender = send(context, "show", "unit=7 é");
        sender.join(5000);
        assertFalse("the sending thread returns once the answer is in", sender.isAlive());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(ReportSender.class.getName());
        // The content arrives decoded, space and "é" intact, and the server's answer is the first
        // line logged under ReportSender's class name.
        assertEquals(Map.of("state", "show", "content", "unit=7 é", "package_name", context.getPackageName()),
                server.reports.get(0));
        assertEquals("received " + server.reports.get(0), logs.get(0).msg);
    }
}
