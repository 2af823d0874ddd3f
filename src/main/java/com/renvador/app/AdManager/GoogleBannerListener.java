/*
 * Failure listener for a Google banner created by AdBannerManager: when loading fails it hides
 * that AdView and tells the manager to drop GOOGLE_ID and try the next network in its order. A
 * successful load needs no action.
 */
package com.renvador.app.AdManager;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.renvador.app.AdManager.AdBannerManager.GoogleBannerHolder;

public final class GoogleBannerListener extends AdListener {

    public final GoogleBannerHolder holder;

    public GoogleBannerListener(GoogleBannerHolder holder) {
        this.holder = holder;
    }


    @Override
    public void onAdLoaded() {
        //do nothing
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        holder.adView.setVisibility(View.GONE);
        holder.bannerManager.loadAdNetwork(GoogleBannerHolder.GOOGLE_ID);
    }
}
