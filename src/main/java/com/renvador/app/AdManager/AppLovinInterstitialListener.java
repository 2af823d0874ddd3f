/*
 * Listener attached by InterstitialAdManager just before an AppLovin interstitial is shown.
 * Whether display fails or the ad is closed, it runs the caller's onDismiss, clears the shared
 * appLovinInterstitial and starts loading a replacement; only a closed ad advances showCount. Load
 * failures are only logged.
 */
package com.renvador.app.AdManager;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public final class AppLovinInterstitialListener implements MaxAdListener {

    public final Runnable onDismiss;
    public final Activity activity;

    public AppLovinInterstitialListener(Runnable onDismiss, Activity activity) {
        this.onDismiss = onDismiss;
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        InterstitialAdManager.logMessage("Ad Error(AppLovin) : " + maxError.getMessage());

    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        InterstitialAdManager.runSafely(onDismiss);
        // The field is cleared first; loadAppLovinInterstitial assigns a new instance only while
        // canShowInterstitial passes, so the field may stay null once the limit is reached.
        InterstitialAdManager.appLovinInterstitial = null;
        InterstitialAdManager.AppLovinInterstitialLoader.loadAppLovinInterstitial(activity);

    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        InterstitialAdManager.runSafely(onDismiss);
        InterstitialAdManager.appLovinInterstitial = null;
        InterstitialAdManager.nextCount();
        InterstitialAdManager.AppLovinInterstitialLoader.loadAppLovinInterstitial(activity);
    }

}
