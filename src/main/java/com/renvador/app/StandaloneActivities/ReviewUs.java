/*
 * Runs an in-app rating screen whose close button starts invisible, with ReviewUsActionRunnable
 * posted after 3500 ms. Ratings above three stars go to the Play in-app review flow through
 * ReviewRequestListener and ResultListener. Lower ratings open a feedback dialog whose send button
 * is handled by ReviewFeedbackClickListener. Every exit goes through close_rating_activity and
 * finish, so the result is always RESULT_OK and the exit slides out downward.
 */
package com.renvador.app.StandaloneActivities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.renvador.app.ActivityInheritor.ClickHandler;
import com.renvador.app.ActivityInheritor.ResultListener;
import com.renvador.app.HelperClasses.AdConfig;
import com.renvador.app.MainActivity.ButtonClickListener;
import com.renvador.app.R;

public final class ReviewUs extends AppCompatActivity {
    public ImageView heroImage, celebrateImage, closeButton;
    public TextView reviewText;
    public RatingBar ratingBar;
    public SharedPreferences.Editor openTimeEditor;
    public ReviewManager reviewManager;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything can fail, so even an early exit reports RESULT_OK.
        setResult(RESULT_OK);
        try {
            setContentView(R.layout.review_us);

            SharedPreferences sharedPreferences = getSharedPreferences("open-time", Context.MODE_PRIVATE);
            // The editor is kept in a field; nothing is written or committed here.
            openTimeEditor = sharedPreferences.edit();
            closeButton = findViewById(R.id.review_close_btn);
            closeButton.setVisibility(View.INVISIBLE);
            // The no-argument Handler posts to this thread's looper, the main thread.
            new Handler().postDelayed(new ReviewUsActionRunnable(this, 0), 3500);

            heroImage = findViewById(R.id.hero_img);
            celebrateImage = findViewById(R.id.celebrate_img);
            celebrateImage.setImageResource(R.drawable.icsprite);

            heroImage.setImageResource(R.drawable.icfivestar);

            reviewText = findViewById(R.id.review_text);

            ratingBar = findViewById(R.id.review_rating_Stars);
            ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any failure while building the screen closes the activity instead of showing a
            // partial layout.
            close_rating_activity(null);
        }
    }


    /**
     * Takes a View so a layout onClick can call it; callers in code pass null.
     */
    public void close_rating_activity(View view) {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public final void finish() {
        super.finish();
        // Applied after finish so this activity's exit uses the slide-out-bottom animation.
        overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom);
    }


    /**
     * True only when the remote "ShouldAskForReview" flag is on and "reviewdone" has not been
     * stored. The non-short-circuit & evaluates both.
     */
    public static boolean shouldAskForReview(Context context) {
        boolean reviewFormAllowed = AdConfig.remoteConfig.get().getBoolean("ShouldAskForReview");
        SharedPreferences reviewPrefs = context.getSharedPreferences("review", Context.MODE_PRIVATE);
        boolean isReviewDone = reviewPrefs.getBoolean("reviewdone", false);
        return !isReviewDone & reviewFormAllowed;
    }


    public void submit_rating(View view) {

        // A rating of 0 means no star was chosen; the user is prompted and the screen stays open.
        if (ratingBar.getRating() == 0) {
            Toast.makeText(this, getString(R.string.please_rate_us_it_means_a_lot_to_our_team), Toast.LENGTH_LONG).show();
            return;
        }

        Bundle bundle = new Bundle();
        // Stars are truncated, so 3.5 is stored as 3.
        bundle.putInt("Stars", (int) ratingBar.getRating());

        // The raw rating is compared here, so 3.5 goes to the Play review flow while the bundle
        // records 3.
        if (ratingBar.getRating() > 3) {
            Context context = getApplicationContext();
            if (context == null)
                context = this;
            reviewManager = ReviewManagerFactory.create(context);
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            request.addOnCompleteListener(new ReviewRequestListener(this, view, bundle));
            request.addOnFailureListener(new ResultListener(this, view, 7));
        } else {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_send_review_to_spreadsheet);
            // Makes the dialog full width and only as tall as its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            EditText feedbackEditText = dialog.findViewById(R.id.dialog_edittext_feedback);
            ImageView closeIcon = dialog.findViewById(R.id.close_img);
            Button cancelButton = dialog.findViewById(R.id.cancel);

            closeIcon.setOnClickListener(new ButtonClickListener(this, 5));
            cancelButton.setOnClickListener(new ClickHandler(this, 5));

            Button sendFeedbackButton = dialog.findViewById(R.id.send_feedback);
            // The click listener gets the text field and the star bundle so the feedback can be
            // sent together with the rating.
            sendFeedbackButton.setOnClickListener(new ReviewFeedbackClickListener(this, feedbackEditText, bundle));
            dialog.show();
        }
    }

    @Override
    public final void onBackPressed() {
        // Back uses the same exit path as the close button.
        close_rating_activity(null);
    }
}
