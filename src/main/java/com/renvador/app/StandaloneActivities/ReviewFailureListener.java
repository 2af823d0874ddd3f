/*
 * Reports a failed review flow by showing a toast on the activity held by the owning
 * ReviewInfoListener and recording the exception to Crashlytics.
 */
package com.renvador.app.StandaloneActivities;

import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class ReviewFailureListener implements com.google.android.play.core.tasks.OnFailureListener {
    public final ReviewInfoListener reviewInfoListener;

    public ReviewFailureListener(ReviewInfoListener reviewInfoListener) {
        this.reviewInfoListener = reviewInfoListener;
    }

    @Override
    public final void onFailure(Exception exception) {
        // Relies on the activity reference that was given when the review request started.
        Toast.makeText(reviewInfoListener.activityRef, "Rating Failed", Toast.LENGTH_SHORT).show();
        FirebaseCrashlytics.getInstance().recordException(exception);
    }
}
