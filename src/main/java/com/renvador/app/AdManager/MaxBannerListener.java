/*
 * Listener for the AppLovin banner created by AdBannerManager. When the ad fails to load or fails
 * to display, it hides that MaxAdView and calls loadAdNetwork with APPLOVIN_ID. The manager then
 * removes AppLovin from its order and starts whichever network now heads it. Clicks, expansion and
 * the other events need no action.
 */
package com.renvador.app.AdManager;

import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.renvador.app.AdManager.AdBannerManager.AppLovinBannerHolder;

public final class MaxBannerListener implements MaxAdViewAdListener {

    public final AppLovinBannerHolder holder;

    public MaxBannerListener(AppLovinBannerHolder holder) {
        this.holder = holder;
    }


    @Override
    public void onAdLoaded(MaxAd maxAd) {
        //do nothing
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        holder.adView.setVisibility(View.GONE);
        holder.bannerManager.loadAdNetwork(AppLovinBannerHolder.APPLOVIN_ID);
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        holder.adView.setVisibility(View.GONE);
        holder.bannerManager.loadAdNetwork(AppLovinBannerHolder.APPLOVIN_ID);
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        //do nothing
    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {

    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {

    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(MaxAd maxAd) {

    }
}
