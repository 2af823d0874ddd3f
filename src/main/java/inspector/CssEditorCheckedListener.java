/*
 * Links a switch to the inspector. Each checked change is forwarded with the WebView captured at
 * construction, so this listener always targets one page.
 */
package inspector;

import android.webkit.WebView;
import android.widget.CompoundButton;

import com.renvador.app.webinspector.WebInspector;

/**
 * Applies the CSS editor switch to the page.
 */
public final class CssEditorCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final WebInspector activity;
    public final WebView webView;

    public CssEditorCheckedListener(WebInspector activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Only isChecked matters here; the button that fired is not consulted, so one instance
        // could serve several switches.
        activity.toggleCssEditor(webView, isChecked);
    }
}
