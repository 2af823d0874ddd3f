/*
 * Routes a button click to one of several actions chosen by actionId, casting the single target
 * object to the type that action needs. Several dialogs and activities share this class, each
 * passing itself or a view holder as the target.
 */
package com.renvador.app.MainActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renvador.app.Billing.BillingManager;
import com.renvador.app.StandaloneActivities.ReviewUs;

public final class ButtonClickListener implements View.OnClickListener {

    public final int actionId;

    public final Object target;

    @Override
    public void onClick(View view) {
        // 0 console copy, 1 clear the evaluator, 2 open WebView's store page, 3 dismiss a dialog,
        // 4 upgrade dialog from a home screen. Any other id treats target as ReviewUs.
        switch (actionId) {
            case 0: {
                // A target that does not match the id throws ClassCastException at click time, not
                // at construction.
                ConsoleDialog dialog = (ConsoleDialog) target;
                // The copy is done by firing the text view's own long-click listener,
                // CopyTextLongClickListener, so the copy logic lives in one place.
                dialog.logTextView.performLongClick();
                break;
            }
            case 1: {
                CookieEvaluatorDialog evaluatorDialog = (CookieEvaluatorDialog) target;
                evaluatorDialog.editor.setText("");
                // The result view is hidden as well as emptied, so an old result does not stay
                // visible beside a blank editor.
                evaluatorDialog.resultView.setVisibility(View.GONE);
                evaluatorDialog.resultView.setText("");
                break;
            }
            case 2: {
                MainActivity activity = (MainActivity) target;
                activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.webview")));
                break;
            }
            // The cancel button of the URL dialog uses this id with the dialog itself as the
            // target.
            case 3: {
                Dialog dialog = (Dialog) target;
                dialog.dismiss();
                break;
            }
            case 4: {
                Activity home = (Activity) target;
                BillingManager.showUpgradeToProDialog(home, null);
                break;
            }
            default: {
                ReviewUs activity = (ReviewUs) target;
                activity.close_rating_activity(null);
                break;
            }
        }
    }

    public ButtonClickListener(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }
}
