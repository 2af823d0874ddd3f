/*
 * Shares AdConfig's reference instead of holding its own, so both classes always read the same
 * instance, even after the reference is replaced.
 */
package com.renvador.app.HelperClasses;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The home screens' view of the shared remote config.
 */
public final class RemoteConfig {
    public static final AtomicReference<FirebaseRemoteConfig> remoteConfig = AdConfig.remoteConfig;

    /**
     * Whether an interstitial comes between the home screen and the screen it opens.
     */
    public static boolean isEnabled() {
        return remoteConfig.get().getBoolean("ShouldShowAdBetweenActivityTransition");
    }
}
