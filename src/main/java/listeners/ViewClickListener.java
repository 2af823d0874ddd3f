/*
 * One listener class with two behaviours, chosen by the kind given at construction: forward the
 * tap to another view, or flip a bottom sheet row's checkbox.
 */
package listeners;

import android.view.View;

import com.renvador.app.webinspector.IncludeBottomSheetElement;

/**
 * Kind 1: forwards the tap to the ItemViewHome tile; kind 2: toggles the bottom sheet row.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final View target;
    public final int kind;

    public ViewClickListener(View target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Every kind other than 2 falls through to performClick. With kind 2 the target must be an
        // IncludeBottomSheetElement, or the cast throws ClassCastException.
        if (kind == 2) {
            ((IncludeBottomSheetElement) target).checkBox.toggle();
        } else {
            target.performClick();
        }
    }
}
