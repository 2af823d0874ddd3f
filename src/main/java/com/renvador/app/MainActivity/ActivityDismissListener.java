/*
 * Shows an interstitial ad through InterstitialAdManager, passing null as its second argument,
 * each time the dialog it is attached to is dismissed.
 */
package com.renvador.app.MainActivity;

import android.app.Activity;
import android.content.DialogInterface;

import com.renvador.app.AdManager.InterstitialAdManager;

public final class ActivityDismissListener implements DialogInterface.OnDismissListener {

    public final Activity activity;

    public ActivityDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        InterstitialAdManager.showInterstitial(activity, null);
    }
}
