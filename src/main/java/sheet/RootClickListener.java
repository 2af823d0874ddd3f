/*
 * Lets a tap on a row's root view flip its checkbox. toggle goes through setChecked, so the
 * checkbox's own change listener runs just as it would for a tap on the box.
 */
package sheet;

import android.view.View;

import com.renvador.app.webinspector.IncludeBottomSheetElement;

/**
 * A tap anywhere on the row toggles its checkbox.
 */
public final class RootClickListener implements View.OnClickListener {
    public final IncludeBottomSheetElement element;

    public RootClickListener(IncludeBottomSheetElement element) {
        this.element = element;
    }

    @Override
    public final void onClick(View view) {
        element.checkBox.toggle();
    }
}
