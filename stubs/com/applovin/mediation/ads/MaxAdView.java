// Stand-in for AppLovin MAX: no banner ever fills; each load reports failure to the listener.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public final class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always posts a failed load to the listener; AppLovin's MaxAdView requests and shows a
     * banner.
     */
    public void loadAd() {
        MaxAdViewAdListener l = listener;
        if (l == null) return;
        MaxError error = () -> "No fill";
        new Handler(Looper.getMainLooper()).post(() -> l.onAdLoadFailed(adUnitId, error));
    }
}
