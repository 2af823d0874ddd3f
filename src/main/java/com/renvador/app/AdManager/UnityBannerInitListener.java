/*
 * Used by AdBannerManager when the Unity SDK is not yet initialized. On completion it shows the
 * held Unity banner; on failure it calls loadAdNetwork with UNITY_ID, so the manager drops Unity
 * and tries the next network in order.
 */
package com.renvador.app.AdManager;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.renvador.app.AdManager.AdBannerManager.UnityBannerHolder;

public final class UnityBannerInitListener implements IUnityAdsInitializationListener {

    public final UnityBannerHolder holder;

    public UnityBannerInitListener(UnityBannerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onInitializationComplete() {
        holder.showBanner();
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
        holder.bannerManager.loadAdNetwork(UnityBannerHolder.UNITY_ID);
    }
}
