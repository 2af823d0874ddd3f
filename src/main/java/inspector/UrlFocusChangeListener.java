/*
 * Shows the activity's dim overlay when the URL field gains focus. Losing focus does nothing in
 * this listener, so the overlay stays as it is.
 */
package inspector;

import android.view.View;

import com.renvador.app.webinspector.WebInspector;

/**
 * Dims the page while the URL field has focus.
 */
public final class UrlFocusChangeListener implements View.OnFocusChangeListener {
    public final WebInspector activity;

    public UrlFocusChangeListener(WebInspector activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus)
            activity.showDimView();
    }
}
