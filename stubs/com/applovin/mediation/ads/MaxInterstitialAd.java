// Stand-in for AppLovin MAX: no interstitial ever fills; a load reports failure, a show reports display failure.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public final class MaxInterstitialAd {

    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxAdListener l = listener;
        if (l == null) return;
        MaxError error = () -> "No fill";
        new Handler(Looper.getMainLooper()).post(() -> l.onAdLoadFailed(adUnitId, error));
    }

    /**
     * Always false here, so showAd always fails; AppLovin returns true once an ad has loaded.
     */
    public boolean isReady() {
        return false;
    }

    public void showAd() {
        MaxAdListener l = listener;
        if (l == null) return;
        MaxError error = () -> "Ad not ready";
        new Handler(Looper.getMainLooper()).post(() -> l.onAdDisplayFailed(null, error));
    }
}
