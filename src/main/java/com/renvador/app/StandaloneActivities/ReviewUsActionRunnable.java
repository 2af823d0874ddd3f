/*
 * Runs one of two UI actions for the review screen, chosen by the action code fixed at
 * construction. Both branches touch views or show a toast, so the runnable must run on the main
 * thread.
 */
package com.renvador.app.StandaloneActivities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.Toast;

import com.renvador.app.R;

public final class ReviewUsActionRunnable implements Runnable {
    public final int action;
    public final ReviewUs reviewUs;

    public ReviewUsActionRunnable(ReviewUs reviewUs, int action) {
        this.action = action;
        this.reviewUs = reviewUs;
    }

    @Override
    public void run() {
        switch (action) {
            // Code 0 reveals the close button and fades it from half to full opacity over 300 ms.
            case 0:
                reviewUs.closeButton.setVisibility(View.VISIBLE);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(reviewUs.closeButton, "alpha", 0.5f, 1f);
                alphaAnimator.setDuration(300);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(alphaAnimator);
                animatorSet.start();
                break;
            // Any other code thanks the user with a long toast and then closes the review screen.
            default:
                Toast.makeText(reviewUs, reviewUs.getString(R.string.thanks_for_feedback), Toast.LENGTH_LONG).show();
                reviewUs.close_rating_activity(null);
                break;
        }
    }
}
