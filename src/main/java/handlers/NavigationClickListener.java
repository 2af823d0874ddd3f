/*
 * The counterpart of DimClickListener: this expands the sheet and shows the overlay, and a tap on
 * that overlay hides both again; kind is stored but never read.
 */
package handlers;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.renvador.app.webinspector.WebInspector;

/**
 * The bottom bar's navigation icon opens the bottom sheet over the dim overlay; kind 1 is the
 * only kind used.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final WebInspector activity;
    public final int kind;

    public NavigationClickListener(WebInspector activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        activity.bottomNavigationBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        activity.showDimView();
    }
}
