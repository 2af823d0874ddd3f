/*
 * Keeps the app's billing state in statics. initialize builds the one BillingClient and connects
 * it; on a good connection it loads product details into skuDetailsList and feeds the existing
 * purchases to a PurchaseUpdateListener. canShowPurchaseMenu and isUpgradeOffered combine the
 * remote config, the pro flag and that list, and showUpgradeToProDialog opens the sheet. A failed
 * acknowledgement is retried through AcknowledgeRunnable on the main looper, and a successful one
 * reads the purchases again.
 */
package com.renvador.app.Billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.renvador.app.HelperClasses.AdConfig;
import com.renvador.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the billing client and the products it knows, and decides when the upgrade is offered.
 */
public final class BillingManager {
    public static final List<String> PRODUCTS = Arrays.asList("upgrade_to_pro", "remove_ads");
    /**
     * An acknowledgement that fails is tried again this many times, a second apart.
     */
    public static final int MAX_ACKNOWLEDGE_ATTEMPTS = 3;

    /**
     * Null until initialize runs; acknowledgePurchase uses it directly, so initialize must come
     * first.
     */
    public static BillingClient billingClient;
    public static List<SkuDetails> skuDetailsList = new ArrayList<>();
    /**
     * billingReady is true only between a successful setup and a disconnect; initializing is true
     * from startConnection until setup reports back.
     */
    public static boolean billingReady = false;
    public static boolean initializing = false;

    /**
     * Connects to Play billing; once connected, loads the products and the purchases made so far.
     */
    public static void initialize(Activity activity) {
        PurchaseUpdateListener purchaseListener = new PurchaseUpdateListener(activity);
        // The same purchaseListener receives new purchases from the client and also the results of
        // the purchase query below.
        billingClient = BillingClient.newBuilder(activity).setListener(purchaseListener).enablePendingPurchases().build();
        initializing = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                initializing = false;
                // Any response other than OK leaves billingReady false and skips both queries.
                billingReady = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
                if (!billingReady) return;
                billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(PRODUCTS).setType(BillingClient.SkuType.INAPP).build(),
                        (skuResult, details) -> {
                            // A null list keeps the earlier details, so a failed query never
                            // empties a list that is already loaded.
                            if (details != null) skuDetailsList = details;
                        });
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchaseListener::onPurchasesUpdated);
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingReady = false;
            }
        });
    }

    /**
     * The purchase menu is offered while the remote config allows it and pro is not bought.
     */
    public static boolean canShowPurchaseMenu(Context context) {
        // The & does not short-circuit, so both the config value and the purchase flag are read on
        // every call.
        return AdConfig.remoteConfig.get().getBoolean("ShouldShowPurchaseMenu") & !BillingStatus.isProPurchased(context);
    }

    /**
     * The upgrade is offered when the menu may be shown and the store has named its products.
     */
    public static boolean isUpgradeOffered(Context context) {
        // While skuDetailsList is empty, as before the product query returns, no upgrade is
        // offered even where the menu is allowed.
        return canShowPurchaseMenu(context) & !skuDetailsList.isEmpty();
    }

    /**
     * Opens the upgrade sheet, which runs onClose when it closes. Returns false, and opens nothing,
     * when the purchase menu may not be shown.
     */
    public static boolean showUpgradeToProDialog(Activity activity, Runnable onClose) {
        if (!canShowPurchaseMenu(activity)) return false;
        // finishCallback is a single static, so opening the sheet again before it closes replaces
        // the earlier onClose.
        BillingActivity.finishCallback = onClose;
        activity.startActivity(new Intent(activity, BillingActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_anim);
        return true;
    }

    /**
     * Acknowledges each purchase that is paid for and not yet acknowledged.
     */
    public static void acknowledgeUnacknowledged(List<Purchase> purchases, Activity activity) {
        for (Purchase purchase : purchases) {
            // Pending and already acknowledged purchases are skipped, and each match starts at
            // attempt 0.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged())
                acknowledgePurchase(purchase, 0, activity);
        }
    }

    /**
     * attempt counts the tries made before this one. Once acknowledged, the purchases are read
     * again so that the purchase flags follow.
     */
    public static void acknowledgePurchase(Purchase purchase, int attempt, Activity activity) {
        // The check passes for attempt values 0 through 3, four values in all.
        if (attempt > MAX_ACKNOWLEDGE_ATTEMPTS) return;
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.acknowledgePurchase(params, result -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchaseUpdateListener(activity)::onPurchasesUpdated);
            else
                new Handler(Looper.getMainLooper()).postDelayed(new AcknowledgeRunnable(purchase, attempt, activity), 1000);
        });
    }
}
