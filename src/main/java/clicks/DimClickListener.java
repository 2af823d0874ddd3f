/*
 * Closes the bottom sheet from outside it: a tap on the dim overlay sets the WebInspector's sheet
 * behavior to hidden, then removes the overlay itself; kind is stored but never read.
 */
package clicks;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.renvador.app.webinspector.WebInspector;

/**
 * A tap on the dim overlay hides the bottom sheet and the overlay; kind 1 is the only kind used.
 */
public final class DimClickListener implements View.OnClickListener {
    public final WebInspector activity;
    public final int kind;

    public DimClickListener(WebInspector activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        activity.bottomNavigationBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        activity.hideDimView();
    }
}
