/*
 * Tests the ending-page cache of H5DownloadManager against a local HTTP server that serves a
 * complete page under paths beginning "/complete" and a page without the end marker elsewhere.
 * Downloads run off the test thread, so the tests poll for the cache or the manager's log lines,
 * and count server hits to tell a fresh download from a cache hit.
 */
package com.mobvista.msdk.reward.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mobvista.msdk.base.controller.MVSDKContext;
import com.mobvista.msdk.videocommon.setting.RewardSetting;
import com.mobvista.msdk.videocommon.setting.RewardSettingManager;
import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class H5DownloadManagerTest {
    private static final String END = "<mobvistaloadend></mobvistaloadend>";
    // 1499 ASCII bytes, then a two-byte character across the downloader's 1500-byte chunks
    private static final String PAGE = "x".repeat(1499) + "é" + END;
    /**
     * Written by the server's thread and read by the test thread, hence a concurrent map.
     */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private final H5DownloadManager manager = H5DownloadManager.getInstance();
    private HttpServer server;

    @Before
    public void servePages() throws Exception {
        MVSDKContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Cleared so each test starts with no reward setting and so no plct.
        RewardSettingManager.getInstance().setRewardSetting(null);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] page = (path.startsWith("/complete") ? PAGE : "<html>cut off").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            // Counted only after the response is closed, so the tests check it after a pause.
            hits.merge(path, 1, Integer::sum);
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 seconds; it returns either way and leaves the
        // verdict to the assertions.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    // downloads that ended: "下载失败" failed, "下载完成" succeeded
    private static long logged(String end) {
        return ShadowLog.getLogsForTag("H5DownLoadManager").stream().filter(log -> log.msg.startsWith(end)).count();
    }

    @Test
    public void onlyAPageWithTheEndMarkerIsCachedIntact() throws Exception {
        manager.fetchEndingPage("ftp://127.0.0.1/complete");
        assertNull(manager.getCachedSource("ftp://127.0.0.1/complete"));

        manager.fetchEndingPage(url("/cut"));
        // Two failures: the ftp address and the cut-off page each log one.
        await(() -> logged("下载失败") == 2);
        assertNull(manager.getCachedSource(url("/cut")));

        manager.fetchEndingPage(url("/complete1"));
        await(() -> manager.getCachedSource(url("/complete1")) != null);
        assertEquals(PAGE, manager.getCachedSource(url("/complete1")));
    }

    @Test
    public void aCachedPageIsDownloadedAgainOnlyAfterItsLifetime() throws Exception {
        String url = url("/complete2");
        manager.fetchEndingPage(url);
        await(() -> manager.getCachedSource(url) != null);
        // With no reward setting the cached page is still fresh 100 ms later, so the second fetch
        // makes no request.
        Thread.sleep(100);
        manager.fetchEndingPage(url);
        Thread.sleep(300);
        assertEquals(1, (int) hits.get("/complete2"));

        RewardSetting setting = new RewardSetting();
        // A 50 ms lifetime, waited out by the 100 ms sleep, makes the next fetch download again,
        // giving a second success log and a second hit.
        setting.setPlct(50);
        RewardSettingManager.getInstance().setRewardSetting(setting);
        Thread.sleep(100);
        manager.fetchEndingPage(url);
        await(() -> logged("下载完成") == 2);
        assertEquals(2, (int) hits.get("/complete2"));
    }
}
