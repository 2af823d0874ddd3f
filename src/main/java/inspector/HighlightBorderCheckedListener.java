/*
 * Links a switch to the inspector. Each checked change is forwarded with the WebView captured at
 * construction, so one instance always acts on the same page.
 */
package inspector;

import android.webkit.WebView;
import android.widget.CompoundButton;

import com.renvador.app.webinspector.WebInspector;

/**
 * Applies the highlight borders switch to the page.
 */
public final class HighlightBorderCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final WebInspector activity;
    public final WebView webView;

    public HighlightBorderCheckedListener(WebInspector activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Only isChecked is passed on; which button fired does not matter, so the border state
        // follows the switch on every change.
        activity.toggleHighlightBorder(webView, isChecked);
    }
}
