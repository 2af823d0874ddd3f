/*
 * Receives the result of the review info request for ReviewUs and, on success, starts the in-app
 * review flow with it. When that flow completes, the event is logged to Firebase Analytics with
 * analyticsBundle and reviewdone is stored as true in the review preferences. Then ActionRunnable
 * kind 8, which falls to its default branch, closes the screen on the UI thread.
 */
package com.renvador.app.StandaloneActivities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvador.app.ActivityInheritor.ActionRunnable;

/**
 * The rating screen's answer to the review request: with review info, the in-app review runs;
 * when it ends, the review is noted and the screen closes. A failed request is left to the
 * failure listener.
 */
public final class ReviewRequestListener implements OnCompleteListener<ReviewInfo> {
    public final ReviewUs reviewUs;
    public final View view;
    public final Bundle analyticsBundle;

    public ReviewRequestListener(ReviewUs reviewUs, View view, Bundle analyticsBundle) {
        this.reviewUs = reviewUs;
        this.view = view;
        this.analyticsBundle = analyticsBundle;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        if (!task.isSuccessful()) return;
        // The flow's own outcome is never checked, so reviewdone is recorded whenever the flow
        // completes.
        reviewUs.reviewManager.launchReviewFlow(reviewUs, task.getResult()).addOnCompleteListener(flow -> {
            FirebaseAnalytics.getInstance(reviewUs).logEvent("USER_REVIEWED_IN_APP", analyticsBundle);
            reviewUs.getSharedPreferences("review", Context.MODE_PRIVATE).edit().putBoolean("reviewdone", true).apply();
            reviewUs.runOnUiThread(new ActionRunnable(reviewUs, view, 8));
        });
    }
}
