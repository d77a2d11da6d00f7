// Stand-in for the NativeX ad SDK (an ad service, not rebuilt here): only what the adapter uses.
package com.nativex.monetization.listeners;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.mraid.AdInfo;

public interface OnAdEventV2 {
    void onEvent(AdEvent adEvent, AdInfo adInfo, String errorCode);
}
