/*
 * Shows an interstitial ad with no follow-up action whenever the dialog it is attached to is
 * dismissed, whatever closed it.
 */
package com.renvador.app.MainActivity;

import android.app.Activity;
import android.content.DialogInterface;

import com.renvador.app.AdManager.InterstitialAdManager;

//--------------------------------------------------------------------------------

public final class DismissAdListener implements DialogInterface.OnDismissListener
{
    /**
     * The activity is kept because the interstitial call needs it, not the dialog.
     */
    public final Activity activity;
    
    public DismissAdListener(final Activity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialog)
    {
        InterstitialAdManager.showInterstitial(activity, null);
    }
}
