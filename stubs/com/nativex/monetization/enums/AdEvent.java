// Stand-in for the NativeX ad SDK (an ad service, not rebuilt here): only what the adapter uses.
package com.nativex.monetization.enums;

public enum AdEvent {
    FETCHED, ALREADY_FETCHED, ALREADY_SHOWN, BEFORE_DISPLAY, VIDEO_COMPLETED, DISMISSED, ERROR, NO_AD
}
