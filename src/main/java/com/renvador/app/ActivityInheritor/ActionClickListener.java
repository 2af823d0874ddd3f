/*
 * Picks one of five click behaviours by the integer kind fixed at construction, and casts target
 * and extra to the types that kind expects. Kind 0 closes a finished download dialog and then
 * either hands a follow-up runnable to the interstitial manager or opens the review screen. Kind 1
 * passes a runnable to the interstitial manager, and kind 2 starts a purchase or first queries SKU
 * details. Kind 3 applies cookies to a web view, and any other kind clears the network request
 * log. If kind and object types don't match, the cast throws a ClassCastException when the view is
 * clicked.
 */
package com.renvador.app.ActivityInheritor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.safedk.android.utils.Logger;
import com.renvador.app.AdManager.InterstitialAdManager;
import com.renvador.app.Billing.BillingActivity;
import com.renvador.app.Billing.BillingManager;
import com.renvador.app.MainActivity.CookieEvaluatorDialog;
import com.renvador.app.MainActivity.NetworkRequestsDialog;
import com.renvador.app.R;
import com.renvador.app.StandaloneActivities.ReviewUs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public final class ActionClickListener implements View.OnClickListener {
	/**
	 * Selects the branch in onClick. Every value outside 0 to 3 takes the default branch, which
	 * expects a NetworkRequestsDialog and an Activity.
	 */
	public final int kind;
	public final Object target;
	public final Object extra;

	public ActionClickListener(Object target, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0: {
				DownloadActivity.DownloadFinishDialog dialog = (DownloadActivity.DownloadFinishDialog) this.target;
				Activity activity = (Activity) this.extra;
				// Until the dialog is marked ready, the OK button only posts a wait toast and
				// keeps the dialog open.
				if (dialog.isReady) {
					dialog.dismiss();
					// Both sides of & are evaluated, so canShowPurchaseMenu is called even when an
					// ad was already shown. The interstitial path needs no ad shown yet and the
					// purchase check to pass; otherwise the review prompt is considered.
					if (!DownloadActivity.isAdShown & BillingManager.canShowPurchaseMenu(activity)) {
						// DelayedActionRunnable kind 0 is handed over. When run, it shows the
						// upgrade dialog if no ad was shown and then sets isAdShown.
						InterstitialAdManager.showInterstitial(activity, new DelayedActionRunnable(activity, 0));
					} else if (ReviewUs.shouldAskForReview(activity)) {
						Intent intent = new Intent(activity, ReviewUs.class);
						// 273 is the request code the activity receives back with the review
						// screen's result.
						startActivityForResultSafely(activity, intent, 273);
						activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_anim);
					}
				} else {
					activity.runOnUiThread(new WaitToastRunnable(activity, 1));
				}
				break;
			}
			case 1: {
				DownloadActivity.DownloadFinishDialog dialog = (DownloadActivity.DownloadFinishDialog) this.target;
				Runnable runnable = (Runnable) this.extra;
				InterstitialAdManager.showInterstitial(dialog.activity, runnable);
				break;
			}
			case 2: {
				BillingActivity activity = (BillingActivity) this.target;
				Bundle bundle = (Bundle) this.extra;

				// requireNonNull makes a missing item_id or content_type fail at once with a
				// NullPointerException, before any billing call is made.
				String objectId = Objects.requireNonNull(
					bundle.getString("item_id")
				);

				String contentType = Objects.requireNonNull(
					bundle.getString("content_type")
				);

				BillingClient billingClient = BillingManager.billingClient;
				// The click does nothing unless the billing client exists and is ready.
				if (billingClient != null && billingClient.isReady())
				{
					// When SKU details are already cached, the purchase launches straight away.
					// Otherwise a one-item query for objectId is sent, and ResultListener kind 6
					// is the listener that receives its answer.
					if (BillingManager.skuDetailsList.size() >= 1) {
						Log.d("_LOG_", "BillingInitializer.ServerSkuDetailsList : " + BillingManager.skuDetailsList.size() + " Str : " + BillingManager.skuDetailsList);
						BillingActivity.launchPurchase(BillingManager.skuDetailsList, objectId, activity);
					} else {
						SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(contentType).setSkusList(new ArrayList<>(Collections.singletonList(objectId))).build();
						billingClient.querySkuDetailsAsync(params,
							new ResultListener(objectId, activity, 6));
					}
				}
				break;
			}
			case 3: {
				CookieEvaluatorDialog.applyCookies((CookieEvaluatorDialog) this.target, (WebView) this.extra);
				break;
			}
			default: {
				NetworkRequestsDialog dialog = (NetworkRequestsDialog) this.target;
				Activity activity = (Activity) this.extra;
				// An empty log is detected by the log text containing the "no request found"
				// string. So a second clear in a row shows the could-not-clear toast instead.
				if (dialog.logView.getText().toString().contains(dialog.activity.getString(R.string.no_network_request_found))) {
					Toast.makeText(dialog.activity, dialog.activity.getString(R.string.we_couldnt_clear_the_network_request_log_as_we_didnt_find_any), Toast.LENGTH_SHORT).show();
				} else {
					activity.runOnUiThread(new ToastMessageRunnable(dialog, 1));
					// The backing text is emptied together with the visible log, and the view gets
					// the placeholder that the check above looks for.
					dialog.txt = "";
					dialog.logView.setText(dialog.activity.getString(R.string.no_network_request_found));
				}
				break;
			}
		}
	}

	/**
	 * Starts the activity for a result, and returns without doing anything when intent is null.
	 * The Logger call comes before the null check, so it logs in both cases.
	 */
	public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if(intent == null){ return; }
		activity.startActivityForResult(intent, requestCode);
	}
}
