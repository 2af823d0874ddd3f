/*
 * Records the outcome of a Unity interstitial load in InterstitialAdManager.loadingAdTag: the
 * loaded placement id on success, null on failure. showInterstitial reads it to decide whether a
 * Unity ad is available.
 */
package com.renvador.app.AdManager;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

public final class UnityInterstitialLoadListener implements IUnityAdsLoadListener {
    // Implement the IUnityAdsLoadListener interface and override its methods.
    @Override
    public void onUnityAdsAdLoaded(String placementId) {
        InterstitialAdManager.loadingAdTag.set(placementId);
    }

    @Override
    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
        InterstitialAdManager.loadingAdTag.set(null);
        InterstitialAdManager.logMessage("Ad Error(Unity) : " + error.name() + message);
    }
}
