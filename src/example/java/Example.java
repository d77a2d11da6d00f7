/*
 * Runs the plug-in and SDK calls end to end under Robolectric, one step after another, on one
 * activity set as Unity's current activity. The setup order matters: the activity goes into
 * UnityPlayer.currentActivity before MadPlugin is touched, because the plug-in's permission code
 * takes its fragment manager from there, and the SDK context is set before the download manager
 * runs. Work a step posts to the main looper runs only when the looper is idled, so each step
 * idles it before looking at the result; the download and the report run on other threads and are
 * waited for.
 */
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import analytics.AnalyticsServer;
import com.mad.madplugin.MadPlugin;
import com.mobvista.msdk.base.controller.MVSDKContext;
import com.mobvista.msdk.reward.h5.H5DownloadManager;
import com.mobvista.msdk.reward.nativex.NativeXRewardAdapter;
import com.mobvista.msdk.reward.nativex.RewardCallback;
import com.mobvista.msdk.reward.nativex.VideoLoadListener;
import com.mobvista.msdk.reward.report.ReportSender;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start: does the host's part (Unity's activity, the installed app, the SDK's
 * context, a page server and the analytics stand-in) and makes the calls that Unity's scripts and
 * the SDK's controller make, printing what each call gives back. Run by the README, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to standard output, so the messages UnityPlayer logs for
        // each UnitySendMessage appear among the printed lines.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Installs the app again with one made-up signing certificate, which getHashKey then reads
        // and hashes.
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        info.signatures = new Signature[] {new Signature("308201a2308201")};
        shadowOf(activity.getPackageManager()).installPackage(info);
        MVSDKContext.getInstance().setContext(activity.getApplicationContext());

        System.out.println("== debug logging on");
        MadPlugin.setPluginDebug(true);
        System.out.println("== alert popup, second button tapped");
        MadPlugin.getInstance().showAlertPopup("GameManager", "OnAlert", "Quit?", "Leave the game?", "Yes", "No");
        // Idling shows the dialog; tapping the negative button and idling again sends its text,
        // "No", to GameManager.OnAlert.
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();

        System.out.println("== permission request, CAMERA granted, RECORD_AUDIO denied by the system");
        // CAMERA is granted beforehand, so only RECORD_AUDIO is left for the system to ask about.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MadPlugin.getInstance().getPermissionGrant().requestPermission("GameManager", "OnPermission",
                Manifest.permission.CAMERA + "|" + Manifest.permission.RECORD_AUDIO);
        shadowOf(getMainLooper()).idle();
        // Robolectric records the system permission request as an activity started for result; its
        // intent carries the names still to ask.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        System.out.println("system asked for: " + String.join(",", names));
        // Answers as the system would: one result per asked name, here a single PERMISSION_DENIED,
        // so Unity should get "false:android.permission.RECORD_AUDIO".
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED}));
        shadowOf(getMainLooper()).idle();

        System.out.println("== hash key: " + MadPlugin.getInstance().getMadValue().getHashKey());

        System.out.println("== ending page");
        HttpServer pages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pages.createContext("/", exchange -> {
            // The page ends with the marker the download manager needs before it will cache a
            // page.
            byte[] page = "<html>ending page<mobvistaloadend></mobvistaloadend></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        pages.start();
        String url = "http://127.0.0.1:" + pages.getAddress().getPort() + "/end.html";
        H5DownloadManager.getInstance().fetchEndingPage(url);
        // The page downloads on another thread; this polls every 50 ms for at most 100 rounds,
        // about 5 seconds, and stops as soon as it is cached.
        for (int i = 0; i < 100 && H5DownloadManager.getInstance().getCachedSource(url) == null; i++) {
            Thread.sleep(50);
        }
        System.out.println("cached page: " + H5DownloadManager.getInstance().getCachedSource(url));
        pages.stop(0);

        System.out.println("== report");
        AnalyticsServer analytics = new AnalyticsServer(0);
        // CommonConst reads this property once, when the class is first loaded, so it has to be
        // set before that.
        System.setProperty("mvsdk.analytics.host", analytics.url());
        // sendReport holds its thread until the answer arrives, so it gets its own daemon thread,
        // waited for at most 5 seconds.
        Thread reporter = new Thread(() -> ReportSender.sendReport(activity, "video_show", "unit=1&placement=2"));
        reporter.setDaemon(true);
        reporter.start();
        reporter.join(5000);

        System.out.println("== rewarded video");
        NativeXRewardAdapter adapter = new NativeXRewardAdapter();
        adapter.setListener(new VideoLoadListener() {
            public void onVideoLoadSuccess() { System.out.println("video loaded"); }
            public void onVideoLoadFail() { System.out.println("video load failed"); }
        });
        // The request is answered on the main looper, so idling it delivers the load result to the
        // listener before isAdReady is asked.
        adapter.requestAd(activity, "app-1", "rewarded");
        shadowOf(getMainLooper()).idle();
        System.out.println("ad ready: " + adapter.isAdReady());
        adapter.showAd(new RewardCallback() {
            public void onAdShow() { System.out.println("ad shown"); }
            public void onShowFail(String error) { System.out.println("show failed: " + error); }
            public void onReward(boolean isCompleteView, String rewardInfo) { System.out.println("rewarded: " + isCompleteView); }
        });
        shadowOf(getMainLooper()).idle();
    }
}
