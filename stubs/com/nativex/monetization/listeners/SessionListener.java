// Stand-in for the NativeX ad SDK (an ad service, not rebuilt here): only what the adapter uses.
package com.nativex.monetization.listeners;

public interface SessionListener {
    void createSessionCompleted(boolean success, boolean handledDeferredDeepLink, String message);
}
