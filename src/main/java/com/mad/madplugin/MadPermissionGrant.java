/*
 * Passes a permission request from Unity to the fragment found under MadFragment.TAG in the
 * current Unity activity, and sends the fragment's verdict back with UnitySendMessage.
 */
package com.mad.madplugin;

import android.app.FragmentManager;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

public class MadPermissionGrant {

    private FragmentManager _fragmentManager = null;

    /**
     * Must run before requestPermission, which otherwise finds the field still null.
     */
    public void init() {
        _fragmentManager = UnityPlayer.currentActivity.getFragmentManager();
    }

    /**
     * Asks for the permissions not yet granted ("a|b" or "a,b") through the fragment MadPlugin
     * attached; Unity gets "true", or "false:" and the denied names joined with '|'.
     */
    public void requestPermission(final String callbackGameObject,
                                  final String callbackMethod,
                                  String permissions) {
        MadFragment fragment = (MadFragment) _fragmentManager.findFragmentByTag(MadFragment.TAG);
        fragment.requestPermission(permissions, new MadFragment.RequestPermissionDelegate() {
            @Override
            public void onRequestPermissionResult(boolean isAllAllow, String[] denyPermissions) {
                // An empty denial list, as when the system request is cancelled, still gives
                // "false:" with nothing after it.
                String result = isAllAllow ? "true" : "false:" + TextUtils.join("|", denyPermissions);
                UnityPlayer.UnitySendMessage(callbackGameObject, callbackMethod, result);
            }
        });
    }
}
