/*
 * Listener passed to UnityAds.show by InterstitialAdManager. On a show failure or on completion it
 * runs onDismiss, clears loadingAdTag and calls loadUnityInterstitial for the next ad; only
 * completion advances showCount. Start and click events need no action.
 */
package com.renvador.app.AdManager;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public final class UnityInterstitialShowListener implements IUnityAdsShowListener {

    public final Runnable onDismiss;
    public final Activity activity;

    public UnityInterstitialShowListener(Runnable onDismiss, Activity activity) {
        this.onDismiss = onDismiss;
        this.activity = activity;
    }


    @Override
    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
        InterstitialAdManager.runSafely(onDismiss);
        InterstitialAdManager.loadingAdTag.set(null);
        InterstitialAdManager.UnityInterstitialLoader.loadUnityInterstitial(activity);
    }

    @Override
    public void onUnityAdsShowStart(String placementId) {

    }

    @Override
    public void onUnityAdsShowClick(String placementId) {

    }

    @Override
    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
        InterstitialAdManager.runSafely(onDismiss);
        // Clearing before reloading matters: loadUnityInterstitial returns early once the show
        // limit is reached, leaving the tag null so that showInterstitial no longer treats Unity
        // as loaded.
        InterstitialAdManager.loadingAdTag.set(null);
        InterstitialAdManager.nextCount();
        InterstitialAdManager.UnityInterstitialLoader.loadUnityInterstitial(activity);
    }
}
