/*
 * Packs three untyped arguments and a kind into a Runnable whose run() casts them by kind. Kind 0
 * moves a waiting DownloadFinishDialog to its finished state: the title gets the message, the
 * action button gets a listener for the action, and both buttons turn fully opaque. Kind 2 asks
 * the BillingActivity to resize a view, and any other kind posts the ReviewUs thanks-and-close
 * step to the given Handler.
 */
package com.renvador.app.ActivityInheritor;

import android.os.Handler;
import android.view.View;

import com.renvador.app.Billing.BillingActivity;
import com.renvador.app.StandaloneActivities.ReviewUs;
import com.renvador.app.StandaloneActivities.ReviewUsActionRunnable;

/**
 * The app's own tasks, selected by kind: 0 completes a DownloadFinishDialog, 2 resizes the
 * upgrade sheet, 3 ends the review feedback.
 */
public final class TaskRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public TaskRunnable(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    /**
     * Shorthand for kind 0, mapping dialog, action and message to first, second and third.
     */
    public TaskRunnable(DownloadActivity.DownloadFinishDialog dialog, Runnable action, String message) {
        this(dialog, action, message, 0);
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                DownloadActivity.DownloadFinishDialog dialog = (DownloadActivity.DownloadFinishDialog) first;
                // The title shows the outcome, and both buttons become live: the action runs
                // after an interstitial.
                dialog.titleView.setText((String) third);
                dialog.actionButton.setOnClickListener(new ActionClickListener(dialog, second, 1));
                dialog.actionButton.setAlpha(1f);
                dialog.okButton.setAlpha(1f);
                // isReady is set only after the button has its listener and both buttons their
                // alpha.
                dialog.isReady = true;
                break;
            }
            case 2: {
                ((BillingActivity) first).resizeProgrammaticView((View) second, (View) third);
                break;
            }
            default: {
                // Runs on the feedback executor; the thanks and the close go to the main thread.
                ((Handler) third).post(new ReviewUsActionRunnable((ReviewUs) first, 1));
                break;
            }
        }
    }
}
