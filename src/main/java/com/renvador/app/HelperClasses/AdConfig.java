/*
 * Keeps one FirebaseRemoteConfig, obtained from FirebaseRemoteConfig.getInstance when the class
 * loads, in an AtomicReference that RemoteConfig also uses. The two flag methods read booleans
 * from whatever instance the reference holds at the time of the call.
 */
package com.renvador.app.HelperClasses;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The remote config shared by the whole app, and the preferences that keep its last values.
 */
public final class AdConfig {
    public static final String TAG = "AdConfig";

    public static final AtomicReference<FirebaseRemoteConfig> remoteConfig = new AtomicReference<>(FirebaseRemoteConfig.getInstance());

    public static SharedPreferences getPreferences(Context context) {
        // The preferences file is private to the app and named AdConfig.
        return context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE);
    }

    public static boolean shouldShowAds() {
        return remoteConfig.get().getBoolean("ShouldShowAds");
    }

    public static boolean shouldShowAdOnSplashScreen() {
        return remoteConfig.get().getBoolean("ShouldShowAdOnSplashScreen");
    }
}
