/*
 * Chooses what the splash presents before it continues with the given callback. Code 0 tries the
 * upgrade dialog, and any other code tries an interstitial ad.
 */
package com.renvador.app.StandaloneActivities;

import com.renvador.app.AdManager.InterstitialAdManager;
import com.renvador.app.Billing.BillingManager;
import com.renvador.app.HelperClasses.AdConfig;

public final class SplashAdRunnable implements Runnable {
    public final Runnable callback;
    public final int action;
    public final Splash splash;

    public SplashAdRunnable(Splash splash, Runnable callback, int action) {
        this.action = action;
        this.splash = splash;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                // If showUpgradeToProDialog returns false, the callback runs at once through
                // runSafely. If it returns true, the callback is not run here.
                if (!BillingManager.showUpgradeToProDialog(splash, callback)) {
                    InterstitialAdManager.runSafely(callback);
                }
                break;
            default:
                // The interstitial is shown, with the callback handed to it, only when the
                // splash-ad setting allows it. Otherwise the callback runs directly.
                if (AdConfig.shouldShowAdOnSplashScreen()) {
                    InterstitialAdManager.showInterstitial(splash, callback);
                } else {
                    InterstitialAdManager.runSafely(callback);
                }
                break;
        }
    }
}
