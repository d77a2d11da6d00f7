/*
 * Static entry point for Unity. It holds the global debug-log flag and a lazily created singleton
 * whose creation attaches MadFragment to the current Unity activity. It also builds helper objects
 * on first use and shows an alert popup that reports the chosen button back to a Unity object.
 * Every path that touches the activity assumes UnityPlayer.currentActivity is already set.
 */
package com.mad.madplugin;

import com.unity3d.player.UnityPlayer;

public class MadPlugin {

    // set default Debug
    public static void setPluginDebug(boolean isDebug) {
        _pluginDebug = isDebug;
    }

    /**
     * Read by the fragment before each log call; the default false keeps its logging off.
     */
    private static boolean _pluginDebug = false;

    public static boolean getPluginDebug() {
        return _pluginDebug;
    }

    //////////////////////////////////////////////////
    // 싱글톤///
    private static MadPlugin _instance = null;

    /**
     * The first call creates the instance and attaches the fragment; later calls return that same
     * object.
     */
    public static MadPlugin getInstance() {
        if (_instance == null) {
            _instance = new MadPlugin();

            _instance.init();
        }

        return _instance;
    }
    //////////////////////////////////////////////////

    /////
    // ServiceFragment///
    /////
    private MadFragment _pluginFragment = null;

    private void init() {
        if (_pluginFragment == null) {
            _pluginFragment = MadFragment.create();
        }
    }

    private MadPermissionGrant _permissionGrant = null;

    public MadPermissionGrant getPermissionGrant() {
        if (_permissionGrant == null) {
            _permissionGrant = new MadPermissionGrant();

            _permissionGrant.init();
        }

        return _permissionGrant;
    }

    private MadValue _madValue = null;

    public MadValue getMadValue() {

        if (_madValue == null) {
            _madValue = new MadValue();

            // Given the application context rather than the activity, so the helper does not keep
            // the activity itself.
            _madValue.init(UnityPlayer.currentActivity.getApplicationContext());
        }

        return _madValue;
    }

    public void showAlertPopup(final String callbackGameObject,
                               final String callbackMethod,
                               String title,
                               String message,
                               String btn1title,
                               String btn2title) {

        // Each button handler forwards the tapped button's title as the message argument to the
        // given game object and method.
        MadDialog.create(title, message, btn1title, btn2title, new MadDialog.Delegate() {
            @Override
            public void dialogDidFinishWithResult(MadDialog dialog, String selectedBtnTitle) {
                // send the selected button title back to Unity
                UnityPlayer.UnitySendMessage(callbackGameObject, callbackMethod, selectedBtnTitle);
            }
        }).show(UnityPlayer.currentActivity.getFragmentManager(), "MadDialog");
    }
}
