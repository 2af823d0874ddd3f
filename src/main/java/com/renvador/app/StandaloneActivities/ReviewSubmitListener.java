/*
 * Handles the end of a launched review flow. On success it thanks the user and sets "reviewdone"
 * in the "review" preferences, which hides the preview's rate item and makes
 * ReviewUs.shouldAskForReview return false. On failure it shows the task's exception text.
 */
package com.renvador.app.StandaloneActivities;

import android.content.Context;
import android.widget.Toast;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.util.Objects;

public final class ReviewSubmitListener implements OnCompleteListener<Void> {
    public final ReviewInfoListener reviewInfoListener;

    public ReviewSubmitListener(ReviewInfoListener reviewInfoListener) {
        this.reviewInfoListener = reviewInfoListener;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            Toast.makeText(reviewInfoListener.activityRef, "Thank You! Your Rating Meant a Lot To Our Team", Toast.LENGTH_SHORT).show();
            // apply writes asynchronously, so the flag is visible in memory at once and is
            // persisted in the background.
            reviewInfoListener.activityRef.getSharedPreferences("review", Context.MODE_PRIVATE).edit().putBoolean("reviewdone", true).apply();
        } else {
            Toast.makeText(reviewInfoListener.activityRef.getApplicationContext(), Objects.requireNonNull(task.getException()).toString(), Toast.LENGTH_LONG).show();
        }
    }
}
