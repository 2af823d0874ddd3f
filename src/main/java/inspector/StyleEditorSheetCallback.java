/*
 * Registered as the style editor sheet's callback, but both overrides are empty, so no state
 * change or drag has any side effect. Any reaction to the sheet would have to be added in
 * onStateChanged or onSlide.
 */
package inspector;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.renvador.app.webinspector.WebInspector;

/**
 * The style editor sheet needs no reaction to its moves.
 */
public final class StyleEditorSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final WebInspector activity;

    public StyleEditorSheetCallback(WebInspector activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(@NonNull View sheet, int newState) {
    }

    @Override
    public final void onSlide(@NonNull View sheet, float slideOffset) {
    }
}
