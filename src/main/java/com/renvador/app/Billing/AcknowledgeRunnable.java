/*
 * Holds a purchase, an index and an activity so that a later run calls
 * BillingManager.acknowledgePurchase with them, passing the index plus one.
 */
package com.renvador.app.Billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

public final class AcknowledgeRunnable implements Runnable {
    public final Purchase purchase;
    public final int index;
    public final Activity activity;

    public AcknowledgeRunnable(Purchase purchase, int index, Activity activity) {
        this.purchase = purchase;
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void run() {
        BillingManager.acknowledgePurchase(purchase, index + 1, activity);
    }
}
