/*
 * Handles the result of requestReviewFlow from the preview activity. On success it stores the
 * ReviewInfo on that activity and launches the review flow with it, adding ReviewFailureListener
 * on the main thread and ReviewSubmitListener for completion. A failed request is silently
 * ignored.
 */
package com.renvador.app.StandaloneActivities;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskExecutors;

public final class ReviewInfoListener implements OnCompleteListener<ReviewInfo> {
    public final Preview_Source_HTML_Text activityRef;

    public ReviewInfoListener(Preview_Source_HTML_Text activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            activityRef.reviewInfo = task.getResult();
            // Uses the same reviewManager the activity stored before making the request.
            Task<Void> flow = activityRef.reviewManager.launchReviewFlow(activityRef, activityRef.reviewInfo);
            flow.addOnFailureListener(TaskExecutors.MAIN_THREAD, new ReviewFailureListener(this));
            flow.addOnCompleteListener(new ReviewSubmitListener(this));
        }
    }
}
