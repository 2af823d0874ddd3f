/*
 * Runs after the WebView cookie store has been cleared. It writes each edited cookie piece back
 * for the page the WebView currently shows, then confirms with a toast.
 */
package com.renvador.app.MainActivity;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.renvador.app.R;

//--------------------------------------------------------------------------------

public final class CookieClearCallback implements ValueCallback<Boolean>
{
    public final CookieEvaluatorDialog dialog;
    public final String[] cookies;
    public final WebView webView;

    public CookieClearCallback(final CookieEvaluatorDialog cookieEvaluatorDialog, String[] cookies,
                        final WebView webView)
    {
        this.dialog = cookieEvaluatorDialog;
        this.cookies = cookies;
        this.webView = webView;
    }

    @Override
    public final void onReceiveValue(final Boolean removed)
    {
        for (String cookieName : cookies)
        {
            // Each entry is one semicolon-separated piece of the editor text, set as-is against
            // the WebView's current URL. The removal flag passed in is not consulted, so the
            // pieces are written either way.
            CookieManager.getInstance().setCookie(webView.getUrl(), cookieName);
        }

        Toast.makeText(dialog.activity, dialog.activity.getString(R.string.cookies_added), Toast.LENGTH_LONG).show();
    }
}
