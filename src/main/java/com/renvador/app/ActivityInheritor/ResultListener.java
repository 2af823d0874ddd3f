/*
 * One object serves two library listener interfaces, and each casts first and second differently.
 * As a SkuDetailsResponseListener, first is the product id and second the Activity passed to
 * BillingActivity.launchPurchase. As an OnFailureListener, first is the ReviewUs and second the
 * View passed to close_rating_activity. kind is stored but neither method reads it.
 */
package com.renvador.app.ActivityInheritor;

import android.app.Activity;
import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.renvador.app.Billing.BillingActivity;
import com.renvador.app.StandaloneActivities.ReviewUs;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own listeners, selected by kind: 6 starts the purchase of the product just looked up,
 * 7 closes the rating screen when the in-app review fails.
 */
public final class ResultListener implements SkuDetailsResponseListener, OnFailureListener {
    public final Object first;
    public final Object second;
    public final int kind;

    public ResultListener(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
        // No details (the store could not be reached) leaves the product unknown to launchPurchase.
        BillingActivity.launchPurchase(details != null ? details : new ArrayList<>(), (String) first, (Activity) second);
    }

    @Override
    public final void onFailure(Exception exception) {
        // The failure is recorded in Crashlytics before the screen closes, so the user just sees
        // the rating screen go away while the error is still reported.
        FirebaseCrashlytics.getInstance().recordException(exception);
        ((ReviewUs) first).close_rating_activity((View) second);
    }
}
