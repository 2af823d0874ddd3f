/*
 * Finds the content editable row by id in bottomNavigationView and toggles its checkbox, so the
 * checkbox's change handling decides what happens; that view must be an IncludeBottomSheetElement
 * or the cast throws.
 */
package editing;

import android.view.View;

import com.renvador.app.R;
import com.renvador.app.webinspector.IncludeBottomSheetElement;
import com.renvador.app.webinspector.WebInspector;

/**
 * The top bar's icon toggles the bottom sheet's content editable switch.
 */
public final class ContentEditableClickListener implements View.OnClickListener {
    public final WebInspector activity;

    public ContentEditableClickListener(WebInspector activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ((IncludeBottomSheetElement) activity.bottomNavigationView.findViewById(R.id.content_editable)).checkBox.toggle();
    }
}
