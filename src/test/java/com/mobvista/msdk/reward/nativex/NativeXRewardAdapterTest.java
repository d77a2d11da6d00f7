/*
 * Tests the NativeX adapter against the MonetizationManager shown here, recording every listener
 * and callback event, in order, in one list.
 */
package com.mobvista.msdk.reward.nativex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.mraid.AdInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeXRewardAdapterTest {
    private final List<String> events = new ArrayList<>();
    private final RewardAdapter adapter = new NativeXRewardAdapter();
    private final RewardCallback callback = new RewardCallback() {
        public void onAdShow() { events.add("show"); }
        public void onShowFail(String error) { events.add("fail " + error); }
        public void onReward(boolean isCompleteView, String rewardInfo) { events.add("reward " + isCompleteView); }
    };

    {
        adapter.setListener(new VideoLoadListener() {
            public void onVideoLoadSuccess() { events.add("loaded"); }
            public void onVideoLoadFail() { events.add("load failed"); }
        });
    }

    @Test
    public void aRequestedAdLoadsShowsAndRewardsOnce() {
        adapter.requestAd(Robolectric.buildActivity(Activity.class).setup().get(), "app-1", "video-1");
        // Idling runs the posted answers, so the ad is loaded and ready before it is shown.
        shadowOf(getMainLooper()).idle();
        assertTrue(adapter.isAdReady());
        adapter.showAd(callback);
        shadowOf(getMainLooper()).idle();
        // The first show consumes the ready ad, so this second one fails with "NO_AD".
        adapter.showAd(callback);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("loaded", "show", "reward true", "fail NO_AD"), events);
    }

    @Test
    public void aFailedSessionOrAFetchWithNoAdReportsALoadFailure() {
        ((NativeXRewardAdapter) adapter).createSessionCompleted(false, false, "no session");
        adapter.requestAd(Robolectric.buildActivity(Activity.class).setup().get(), "app-1", "video-1");
        // Runs only one posted task, so no "loaded" event comes before the NO_AD event fed in
        // next, which counts as the second load failure.
        shadowOf(getMainLooper()).runOneTask();
        ((NativeXRewardAdapter) adapter).onEvent(AdEvent.NO_AD, new AdInfo("video-1"), null);
        assertEquals(List.of("load failed", "load failed"), events);
    }
}
