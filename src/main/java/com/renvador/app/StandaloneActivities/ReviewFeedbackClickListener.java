/*
 * Handles the submit click on the review screen. With an empty feedback box it closes the screen
 * and logs the in-app review event with the given bundle. Otherwise it adds the text to the
 * bundle, logs the same event, and hands a background task the screen, the input and a main-looper
 * handler.
 */
package com.renvador.app.StandaloneActivities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvador.app.ActivityInheritor.TaskRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ReviewFeedbackClickListener implements View.OnClickListener {
    public final Bundle analyticsBundle;
    public final EditText feedbackInput;
    public final ReviewUs reviewUs;

    public ReviewFeedbackClickListener(ReviewUs reviewUs, EditText feedbackInput, Bundle analyticsBundle) {
        this.reviewUs = reviewUs;
        this.feedbackInput = feedbackInput;
        this.analyticsBundle = analyticsBundle;
    }

    @Override
    public void onClick(View v) {
        // Only a zero-length string counts as no feedback, so whitespace alone takes the feedback
        // path.
        if (feedbackInput.getText().toString().isEmpty()) {
            reviewUs.close_rating_activity(null);
            FirebaseAnalytics.getInstance(reviewUs).logEvent("USER_REVIEWED_IN_APP", analyticsBundle);
        } else {
            // This writes into the bundle passed to the constructor, not into a copy, so the
            // feedback string stays in that object.
            analyticsBundle.putString("USER_FEEDBACK", feedbackInput.getText().toString());
            FirebaseAnalytics.getInstance(reviewUs).logEvent("USER_REVIEWED_IN_APP", analyticsBundle);

            // Each click with feedback creates a new single-thread executor, shut down once its one
            // task has run. The main-looper handler goes to the task with the screen and input.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(new TaskRunnable(reviewUs, feedbackInput, handler, 3));
            executor.shutdown();
        }
    }
}
