/*
 * Mirrors the bottom sheet's dev tools row: the row is found by id in bottomNavigationView and its
 * checkbox is toggled, so the checkbox's change listener runs as if the row were tapped; kind is
 * never read.
 */
package devtools;

import android.view.View;

import com.renvador.app.R;
import com.renvador.app.webinspector.IncludeBottomSheetElement;
import com.renvador.app.webinspector.WebInspector;

/**
 * The top bar's icon toggles the bottom sheet's dev tools switch; kind 1 is the only kind used.
 */
public final class DevToolsClickListener implements View.OnClickListener {
    public final WebInspector activity;
    public final int kind;

    public DevToolsClickListener(WebInspector activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        ((IncludeBottomSheetElement) activity.bottomNavigationView.findViewById(R.id.DevTools)).checkBox.toggle();
    }
}
