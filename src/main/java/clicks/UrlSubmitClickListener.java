/*
 * Submits the WebInspector's address bar: the trimmed text is loaded into the web view, then
 * focus, keyboard and dim overlay are all dismissed, whether or not anything loaded.
 */
package clicks;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;

import com.renvador.app.webinspector.WebInspector;

/**
 * Loads the URL field's text into the web view; kind 1 is the only kind used.
 */
public final class UrlSubmitClickListener implements View.OnClickListener {
    public final WebInspector activity;
    public final int kind;

    public UrlSubmitClickListener(WebInspector activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        String url = activity.urlEditText.getText().toString().trim();
        // Text that is not already a valid URL, such as a bare host name, goes through guessUrl to
        // get a scheme.
        if (!URLUtil.isValidUrl(url))
            url = URLUtil.guessUrl(url);
        // An empty field loads nothing.
        if (!url.isEmpty())
            activity.webView.loadUrl(url);
        activity.urlEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.urlEditText.getWindowToken(), 0);
        activity.hideDimView();
    }
}
