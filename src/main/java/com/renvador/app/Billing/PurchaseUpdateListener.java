package com.renvador.app.Billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.renvador.app.HelperClasses.AdConfig;

import java.util.List;

/**
 * Receives purchase updates through onPurchasesUpdated and remote config fetch results through onSuccess.
 */
public final class PurchaseUpdateListener implements PurchasesUpdatedListener, OnSuccessListener {
    public final Activity activity;

    public PurchaseUpdateListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPurchasesUpdated(BillingResult result, List purchases) {
        Activity activity = this.activity;
        // A failed or cancelled billing flow brings no list: the flags stay as they are.
        if (purchases == null) return;
        // An empty list turns both purchase flags off.
        if (purchases.size() < 1) {
            Log.d("_LOG_DEV", "No Purchases Yet.");
            BillingStatus.updateStatus(false, false);
        } else
            for (Purchase purchase : (List<Purchase>) purchases) {
                // Only a purchase that is not pending and is acknowledged updates the flags.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && purchase.isAcknowledged()) {
                    // Matching uses contains on getSkus(), so one purchase can set both flags.
                    if (purchase.getSkus().contains("remove_ads"))
                        BillingStatus.updateStatus(null, true);
                    if (purchase.getSkus().contains("upgrade_to_pro"))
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
        boolean showPurchaseMenu = AdConfig.remoteConfig.get().getBoolean("ShouldShowPurchaseMenu");
        AdConfig.getPreferences(activity).edit().putBoolean("ShouldShowPurchaseMenu", showPurchaseMenu).apply();
        AdConfig.getPreferences(activity).edit().putBoolean("ShouldAskForReview", AdConfig.remoteConfig.get().getBoolean("ShouldAskForReview")).apply();
        AdConfig.getPreferences(activity).edit().putBoolean("ShouldShowAdOnSplashScreen", AdConfig.shouldShowAdOnSplashScreen()).apply();
        AdConfig.getPreferences(activity).edit().putBoolean("ShouldShowAdBetweenActivityTransition", AdConfig.remoteConfig.get().getBoolean("ShouldShowAdBetweenActivityTransition")).apply();
        AdConfig.getPreferences(activity).edit().putBoolean("ShouldShowAdBetweenSharingAndSavingCode", AdConfig.remoteConfig.get().getBoolean("ShouldShowAdBetweenSharingAndSavingCode")).apply();
        // Applies new remote config settings when ads or the purchase menu are turned off
        if (!showAd | !showPurchaseMenu) {
            FirebaseRemoteConfig config = AdConfig.remoteConfig.get();
            config.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0L).build());
        }
    }
}
