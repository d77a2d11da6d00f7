/*
 * Tests the Unity plug-in under Robolectric, each on a fresh activity and a fresh MadPlugin
 * singleton. What reached Unity is read back from the log lines UnityPlayer writes under its own
 * tag. The system permission dialog is played by hand: the test takes the intent the activity
 * started for result, feeds a result back, then idles the main looper so the answer travels on to
 * Unity.
 */
package com.mad.madplugin;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MadPluginTest {
    /**
     * Kept so a test can recreate the activity, as a rotation would.
     */
    private ActivityController<Activity> unity;
    private Activity activity;

    @Before
    public void startUnity() throws Exception {
        // each test is a fresh start of the game: a new Unity activity and a new plug-in singleton
        Field instance = MadPlugin.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        unity = Robolectric.buildActivity(Activity.class).setup();
        activity = unity.get();
        // Set before getInstance, since the plug-in's permission side takes its fragment manager
        // from this activity.
        UnityPlayer.currentActivity = activity;
        MadPlugin.getInstance();
        shadowOf(getMainLooper()).idle();
    }

    private static String sentToUnity() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityPlayer");
        // The last message sent to Unity, in the form "UnitySendMessage(object, method, message)",
        // or null if none was sent.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void alertPopupShowsItsTextsAndSendsTheTappedButton() {
        MadPlugin.getInstance().showAlertPopup("Game", "OnAlert", "Quit?", "Leave now?", "Yes", "No");
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Quit?", shadowOf(dialog).getTitle());
        assertEquals("Leave now?", shadowOf(dialog).getMessage());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // The tapped button's text, "No", is what Unity receives.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("UnitySendMessage(Game, OnAlert, No)", sentToUnity());
    }

    @Test
    public void aPopupRecreatedByRotationStillSendsTheTappedButton() {
        MadPlugin.getInstance().showAlertPopup("Game", "OnAlert", "Quit?", "Leave now?", "Yes", "No");
        shadowOf(getMainLooper()).idle();
        // Recreating destroys and rebuilds the activity; the popup must come back showing and
        // still answer to the same game object and method.
        unity.recreate();
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("UnitySendMessage(Game, OnAlert, Yes)", sentToUnity());
    }

    @Test
    public void grantedPermissionsAnswerAtOnceAndDebugLogsOnlyWhenOn() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO);
        MadPlugin.setPluginDebug(false);
        MadPlugin.getInstance().getPermissionGrant().requestPermission("Game", "OnPermission", CAMERA + "," + RECORD_AUDIO);
        // Checked before any idling, so the fragment's debug logging happens during the call
        // itself, and only once debug is switched on.
        assertTrue(ShadowLog.getLogsForTag(MadFragment.TAG).isEmpty());
        MadPlugin.setPluginDebug(true);
        MadPlugin.getInstance().getPermissionGrant().requestPermission("Game", "OnPermission", CAMERA);
        assertTrue(ShadowLog.getLogsForTag(MadFragment.TAG).size() > 0);
        shadowOf(getMainLooper()).idle();
        // Nothing was started for result, so the granted permissions were not asked again and
        // Unity got "true" directly.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("UnitySendMessage(Game, OnPermission, true)", sentToUnity());
    }

    @Test
    public void missingPermissionsAreAskedOnceAndTheDenialReachesUnity() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        MadPlugin.getInstance().getPermissionGrant().requestPermission("Game", "OnPermission",
                CAMERA + "|" + RECORD_AUDIO + "|" + RECORD_AUDIO);
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[] {RECORD_AUDIO}, names);
        assertNull(sentToUnity());
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED}));
        shadowOf(getMainLooper()).idle();
        assertEquals("UnitySendMessage(Game, OnPermission, false:" + RECORD_AUDIO + ")", sentToUnity());
    }

    @Test
    public void anInterruptedRequestIsReportedAsNotGranted() {
        // No permission is granted in this test, so CAMERA is asked for.
        MadPlugin.getInstance().getPermissionGrant().requestPermission("Game", "OnPermission", CAMERA);
        shadowOf(getMainLooper()).idle();
        // A cancelled result with no data has no denied names, so Unity gets "false:" with nothing
        // after it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        assertEquals("UnitySendMessage(Game, OnPermission, false:)", sentToUnity());
    }

    @Test
    public void hashKeyIsTheBase64Sha1OfTheSigningCertificate() throws Exception {
        // A made-up certificate given as hex, installed as the app's only signature.
        Signature certificate = new Signature("3082010a0282010100c4");
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        info.signatures = new Signature[] {certificate};
        shadowOf(activity.getPackageManager()).installPackage(info);
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(certificate.toByteArray());
        // Base64.DEFAULT ends with a newline, so a 20-byte SHA-1 becomes 28 characters, one of
        // them '=' padding, plus that newline.
        assertEquals(Base64.encodeToString(sha1, Base64.DEFAULT), MadPlugin.getInstance().getMadValue().getHashKey());
    }
}
