package com.renvador.app.StandaloneActivities;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.tasks.m;

public final class ReviewInfoListener implements com.google.android.play.core.tasks.a<ReviewInfo> {
    public final Preview_Source_HTML_Text activityRef;

    public ReviewInfoListener(Preview_Source_HTML_Text activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public final void a(m<ReviewInfo> task) {
        if (task.f()) {
            activityRef.reviewInfo = task.e();
            m<Void> flow = activityRef.reviewManager.a(activityRef, activityRef.reviewInfo);
            flow.c(com.google.android.play.core.tasks.d.a, new ReviewFailureListener(this));
            flow.a(new ReviewSubmitListener(this));
        }
    }
}
