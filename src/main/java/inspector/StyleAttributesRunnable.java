/*
 * Moves styles collected for a tapped element from the JavaScript interface into the UI. When it
 * runs, it writes them into the style editor's text view and then expands that sheet, reaching the
 * activity through the interface object.
 */
package inspector;

import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.renvador.app.R;
import com.renvador.app.webinspector.WebInspector;

/**
 * Shows a tapped element's styles in the style editor sheet and opens it; run on the UI thread.
 */
public final class StyleAttributesRunnable implements Runnable {
    public final WebInspector.JsInterface jsInterface;
    public final StringBuilder styles;
    public final int id;

    public StyleAttributesRunnable(WebInspector.JsInterface jsInterface, StringBuilder styles, int id) {
        this.jsInterface = jsInterface;
        this.styles = styles;
        this.id = id;
    }

    @Override
    public final void run() {
        // The activity comes from the interface, so this runnable keeps no separate reference to
        // it.
        WebInspector activity = jsInterface.activity;
        ((TextView) activity.styleEditorView.findViewById(R.id.style_editor_text)).setText(styles);
        // The text is set first, so the sheet is already showing the new styles when it opens.
        activity.styleEditorBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
