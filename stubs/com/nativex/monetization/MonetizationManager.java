// Stand-in for the NativeX ad SDK (an ad service, not rebuilt here): only what the adapter uses.
// Like the real SDK it answers later, on the main looper; a "video" is shown at once and rewards one unit.
package com.nativex.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nativex.monetization.business.reward.Reward;
import com.nativex.monetization.communication.RedeemRewardData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

import java.util.HashSet;
import java.util.Set;

public class MonetizationManager {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> readyPlacements = new HashSet<>();
    private static RewardListener rewardListener;

    public static void createSession(Activity activity, final String appId, final SessionListener listener) {
        main.post(() -> listener.createSessionCompleted(!TextUtils.isEmpty(appId), false, null));
    }

    public static boolean isAdReady(String placement) {
        return readyPlacements.contains(placement);
    }

    /**
     * Here every fetch succeeds after one main-looper turn and marks the placement ready; the
     * NativeX SDK fetches from its ad server and can report NO_AD instead.
     */
    public static void fetchAd(Activity activity, final String placement, final OnAdEventV2 listener) {
        main.post(() -> {
            readyPlacements.add(placement);
            listener.onEvent(AdEvent.FETCHED, new AdInfo(placement), null);
        });
    }

    public static void showReadyAd(Activity activity, final String placement, final OnAdEventV2 listener) {
        main.post(() -> {
            AdInfo info = new AdInfo(placement);
            if (!readyPlacements.remove(placement)) {
                listener.onEvent(AdEvent.NO_AD, info, null);
                return;
            }
            listener.onEvent(AdEvent.BEFORE_DISPLAY, info, null);
            listener.onEvent(AdEvent.VIDEO_COMPLETED, info, null);
            if (rewardListener != null) {
                rewardListener.onRedeem(new RedeemRewardData(new Reward("reward", placement, 1)));
            }
            listener.onEvent(AdEvent.DISMISSED, info, null);
        });
    }

    public static void setRewardListener(RewardListener listener) {
        rewardListener = listener;
    }
}
