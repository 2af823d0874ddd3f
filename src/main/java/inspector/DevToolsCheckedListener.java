/*
 * Links a switch to the inspector. Each checked change is forwarded with the WebView fixed at
 * construction, so this listener always acts on one page.
 */
package inspector;

import android.webkit.WebView;
import android.widget.CompoundButton;

import com.renvador.app.webinspector.WebInspector;

/**
 * Applies the dev tools switch to the page.
 */
public final class DevToolsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final WebInspector activity;
    public final WebView webView;

    public DevToolsCheckedListener(WebInspector activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The button argument is ignored; the new checked state alone turns dev tools on or off.
        activity.toggleDevTools(webView, isChecked);
    }
}
