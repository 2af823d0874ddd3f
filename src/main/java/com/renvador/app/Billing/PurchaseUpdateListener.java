package com.renvador.app.Billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.j;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.g;
import com.renvador.app.HelperClasses.AdConfig;

import java.util.List;

/**
 * Receives purchase updates through a(List) and remote config fetch results through onSuccess.
 */
public final class PurchaseUpdateListener implements j, OnSuccessListener {
    public final Activity activity;

    public PurchaseUpdateListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(List purchases) {
        Activity activity = this.activity;
        // An empty list turns both purchase flags off.
        if (purchases.size() < 1) {
            Log.d("_LOG_DEV", "No Purchases Yet.");
            BillingStatus.updateStatus(false, false);
        } else
            for (Purchase purchase : (List<Purchase>) purchases) {
                // Only a purchase whose purchaseState is not 4 and that is acknowledged (true when
                // the key is missing) updates the flags.
                if ((purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1
                        && purchase.c.optBoolean("acknowledged", true)) {
                    // Matching uses contains on a(), so one purchase can set both flags.
                    if (purchase.a().contains("remove_ads"))
                        BillingStatus.updateStatus(null, true);
                    if (purchase.a().contains("upgrade_to_pro"))
                        BillingStatus.updateStatus(true, null);
                } else
                    BillingManager.acknowledgeUnacknowledged(purchases, activity);
            }
    }

    @Override
    public final void onSuccess(Object o) {
        Activity activity = this.activity;
        Boolean updated = (Boolean) o;
        Log.d(AdConfig.TAG, "mFirebaseConfigs Fetched");
        boolean showAd = AdConfig.shouldShowAds();
        // Each remote value is copied into preferences so it can be read without the remote
        // config.
        AdConfig.getPreferences(activity).edit().putBoolean("ShouldShowAds", showAd).apply();
        boolean showPurchaseMenu = AdConfig.remoteConfig.get().a("ShouldShowPurchaseMenu");
        AdConfig.getPreferences(activity).edit().putBoolean("ShouldShowPurchaseMenu", showPurchaseMenu).apply();
        AdConfig.getPreferences(activity).edit().putBoolean("ShouldAskForReview", AdConfig.remoteConfig.get().a("ShouldAskForReview")).apply();
        AdConfig.getPreferences(activity).edit().putBoolean("ShouldShowAdOnSplashScreen", AdConfig.shouldShowAdOnSplashScreen()).apply();
        AdConfig.getPreferences(activity).edit().putBoolean("ShouldShowAdBetweenActivityTransition", AdConfig.remoteConfig.get().a("ShouldShowAdBetweenActivityTransition")).apply();
        AdConfig.getPreferences(activity).edit().putBoolean("ShouldShowAdBetweenSharingAndSavingCode", AdConfig.remoteConfig.get().a("ShouldShowAdBetweenSharingAndSavingCode")).apply();
        // Applies new remote config settings when ads or the purchase menu are turned off
        if (!showAd | !showPurchaseMenu) {
            com.google.firebase.remoteconfig.b config = AdConfig.remoteConfig.get();
            g.a settingsBuilder = new g.a();
            settingsBuilder.a(0L);
            g settings = new g(settingsBuilder);
            Tasks.call(config.b, new com.google.firebase.remoteconfig.a(config, settings, 0));
        }
    }
}
