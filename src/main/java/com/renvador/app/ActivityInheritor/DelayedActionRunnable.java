/*
 * For kind 0, shows the upgrade-to-pro dialog only if DownloadActivity.isAdShown is still false,
 * then sets that flag. Any other kind shows a "copied" toast. Kind 0 is the runnable the download
 * dialog's OK button passes to the interstitial manager.
 */
package com.renvador.app.ActivityInheritor;

import android.app.Activity;
import android.widget.Toast;

import com.renvador.app.Billing.BillingManager;
import com.renvador.app.R;

public final class DelayedActionRunnable implements Runnable {
	public final int kind;
	public final Activity activity;

	public DelayedActionRunnable(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				if (!DownloadActivity.isAdShown) {
					BillingManager.showUpgradeToProDialog(activity, null);
				}
				// The flag is set on every run, so the upgrade dialog appears at most once until
				// something resets the static flag.
				DownloadActivity.isAdShown = true;
				break;
			}
			default: {
				Toast.makeText(activity, activity.getString(R.string.copied), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
