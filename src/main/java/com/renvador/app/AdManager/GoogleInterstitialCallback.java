/*
 * Full-screen callback set on the Google interstitial just before it is shown. A failure to show
 * runs onDismiss at once, while closing runs it 100 ms later and counts the show with nextCount.
 * Both paths clear InterstitialAdManager.interstitialAd and request a new ad, which loads only
 * while the show limit allows it.
 */
package com.renvador.app.AdManager;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class GoogleInterstitialCallback extends FullScreenContentCallback {

    public final Runnable onDismiss;
    public final Activity activity;

    public GoogleInterstitialCallback(Runnable onDismiss, Activity activity) {
        this.onDismiss = onDismiss;
        this.activity = activity;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        InterstitialAdManager.runSafely(onDismiss);
        InterstitialAdManager.interstitialAd = null;

        InterstitialAdManager.GoogleInterstitialLoader.loadGoogleInterstitial(activity);
    }


    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();

        // The no-argument Handler posts to the Looper of the thread running this callback, so
        // onDismiss runs there after 100 ms; the null check does what runSafely does elsewhere.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onDismiss != null) onDismiss.run();
            }
        }, 100);


        InterstitialAdManager.interstitialAd = null;
        InterstitialAdManager.nextCount();
        InterstitialAdManager.GoogleInterstitialLoader.loadGoogleInterstitial(activity);
    }

}
