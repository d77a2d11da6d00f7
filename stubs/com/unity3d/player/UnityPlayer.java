// Stand-in for Unity's UnityPlayer (the engine is not part of this project): only what the
// plug-in uses. UnitySendMessage logs what it was sent and does nothing else.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    /**
     * Nothing in this stub assigns it, so it stays null unless the caller sets it, unlike Unity,
     * which sets it to the running activity.
     */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", "UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }
}
