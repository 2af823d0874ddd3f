// Stand-in for the AppLovin SDK: keeps the mediation provider; initialization does nothing.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private String mediationProvider;

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    /**
     * Does nothing here; AppLovin's version starts the SDK.
     */
    public static void initializeSdk(Context context) {
    }
}
