/*
 * Keeps a dim overlay in step with a bottom sheet. The overlay is removed from layout only when
 * the sheet settles in the hidden state; every other state leaves the overlay exactly as it was.
 */
package inspector;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Hides the dim overlay once the bottom sheet is hidden.
 */
public final class DimSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final BottomSheetBehavior<?> behavior;
    public final View dimView;

    public DimSheetCallback(BottomSheetBehavior<?> behavior, View dimView) {
        this.behavior = behavior;
        this.dimView = dimView;
    }

    @Override
    public final void onStateChanged(@NonNull View sheet, int newState) {
        // GONE is used instead of INVISIBLE, so the overlay takes no layout space after the sheet
        // hides.
        if (newState == BottomSheetBehavior.STATE_HIDDEN)
            dimView.setVisibility(View.GONE);
    }

    /**
     * Slide offsets are ignored, so the overlay does not fade while the sheet is dragged.
     */
    @Override
    public final void onSlide(@NonNull View sheet, float slideOffset) {
    }
}
