/*
 * Updates the review screen whenever the rating bar changes. The whole-star value picks the hero
 * image, the caption string and whether the celebration image shows. The fromUser flag is ignored,
 * so ratings set from code update the screen too.
 */
package com.renvador.app.StandaloneActivities;

import android.view.View;
import android.widget.RatingBar;

import com.renvador.app.R;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final ReviewUs reviewUs;

    public RatingChangeListener(ReviewUs reviewUs) {
        this.reviewUs = reviewUs;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The cast truncates, so 3.5 becomes 3. A rating of 0 matches no case and leaves the
        // screen unchanged.
        int ratingValue = (int) rating;
        switch (ratingValue) {
            case 1:
                reviewUs.heroImage.setImageResource(R.drawable.iconestar);
                reviewUs.reviewText.setText(reviewUs.getString(R.string.not_good));
                reviewUs.celebrateImage.setVisibility(View.GONE);
                break;
            case 2:
                reviewUs.heroImage.setImageResource(R.drawable.iconestar);
                reviewUs.reviewText.setText(reviewUs.getString(R.string.just_so_so));
                reviewUs.celebrateImage.setVisibility(View.GONE);
                break;
            case 3:
                reviewUs.heroImage.setImageResource(R.drawable.icthreestar);
                reviewUs.reviewText.setText(reviewUs.getString(R.string.good_job));
                reviewUs.celebrateImage.setVisibility(View.GONE);
                break;
            // Only 4 and 5 show the celebration image, while 1 to 3 hide it, so moving from 4 down
            // to 2 hides it again.
            case 4:
                reviewUs.heroImage.setImageResource(R.drawable.icfivestar);
                reviewUs.reviewText.setText(reviewUs.getString(R.string.awesome));
                reviewUs.celebrateImage.setVisibility(View.VISIBLE);
                break;
            case 5:
                reviewUs.heroImage.setImageResource(R.drawable.icfivestar);
                reviewUs.reviewText.setText(reviewUs.getString(R.string.excellent));
                reviewUs.celebrateImage.setVisibility(View.VISIBLE);
                break;
        }
    }
}
