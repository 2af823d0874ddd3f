/*
 * One full-width, non-cancelable dialog serves two modes that share one headline, editor, result
 * view and action button: a JavaScript evaluator and a cookie editor. Each show method relabels
 * the headline and action button, binds the button to the WebView passed in, fills the editor,
 * then shows the dialog. In evaluator mode the editor starts with the script saved under
 * Evaluate_JS in the Saved preferences, or a sample script. applyCookies splits the editor text on
 * semicolons, clears the cookie store and sets each piece for the WebView's current URL. On newer
 * platforms it does this through a callback, and on older ones inline.
 */
package com.renvador.app.MainActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.PrecomputedText;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.renvador.app.ActivityInheritor.ClickHandler;
import com.renvador.app.R;

//--------------------------------------------------------------------------------

public class CookieEvaluatorDialog extends Dialog
{
    //--------------------------------------------------------------------------------

    public final Activity activity;
    
    public final TextView headlineView;
    public final TextInputEditText editor;
    public final TextView resultView;
    public final Button copyButton;

    //--------------------------------------------------------------------------------

    public CookieEvaluatorDialog(final Activity activity)
    {
        super(activity, R.style.AppTheme_Dialog);

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.dialog_javascript_evaluator_cookies_editor);
        
        // The current window attributes are copied and only the width is widened to MATCH_PARENT,
        // so the theme's other window settings stay in place.
        final Window window = getWindow();
        if (window != null)
        {
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        
        this.activity = activity;
        
        //noinspection ConstantConditions
        this.resultView = findViewById(R.id.EvaluationResult);
        // The result view gets its long-press listener once, here; the evaluation callback later
        // only makes the view visible and sets its text.
        this.resultView.setOnLongClickListener(new ClipboardLongClickListener(this, activity));
        //noinspection ConstantConditions
        this.headlineView = findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_headline);

        //noinspection ConstantConditions
        this.editor = findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_edittext);

        // The copy button's label and click listener are left unset here, because each show method
        // assigns both for its own mode.
        this.copyButton = findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_COPY_button);
        
        findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_CLOSE_button)
                .setOnClickListener(new ClickHandler(this, 2));

        findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_CLEAR_button).setOnClickListener(
                new ButtonClickListener(this, 1));
    }

    
    public final String getEditorText()
    {
        //noinspection ConstantConditions

        Editable editorText = this.editor.getText();
        // An editor with no Editable yields an empty string instead of null, so callers can split
        // or save the text without a null check.
        return (editorText == null ? "" : editorText.toString());
    }

    public final void showEvaluator(final WebView webView)
    {
        headlineView.setText(activity.getString(R.string.evaluate_js));
        copyButton.setText(R.string.Evaluate);
        copyButton.setOnClickListener(new ActionClickListener(this, webView, 0));

        // This is the script the evaluation callback saved after its last run, so the editor
        // reopens with the most recent evaluated script.
        String script = activity.getSharedPreferences("Saved", Context.MODE_PRIVATE).getString("Evaluate_JS", null);

        script = (script == null ? "(function() { return 'Hello World'; })();" : script);


        // From API 28 the text is measured in advance with the editor's own metrics params; older
        // versions set the plain string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            editor.setText(PrecomputedText.create(script, editor.getTextMetricsParams()));
        } else
        {
            editor.setText(script);
        }

        // Back presses and touches outside do not cancel the dialog.
        setCancelable(false);
        show();
    }

    public final void showCookieEditor(final WebView webView)
    {
        headlineView.setText(activity.getString(R.string.cookie_editor));
        copyButton.setText(R.string.set_cookies);
        // This listener is the ActivityInheritor class, not the same-named class from this package
        // that showEvaluator uses.
        copyButton.setOnClickListener(new com.renvador.app.ActivityInheritor.ActionClickListener(this, webView, 3));

        // getCookie is called only when the WebView has a URL. No URL and no cookies for that URL
        // both lead to the empty-editor branch.
        final String cookie = (webView.getUrl() != null ? CookieManager.getInstance().getCookie(webView.getUrl()) : null);
        if (cookie == null)
        {
            //noinspection ConstantConditions
            editor.setHint("No cookies found");
            // Clearing the editor drops any text an earlier show left, for example a script from
            // evaluator mode.
            editor.setText("");
            setCancelable(false);
            show();
            return;
        }

        //noinspection ConstantConditions
        editor.setHint("");
        // The hint was reset just above so the "No cookies found" hint from an earlier empty show
        // does not linger behind the cookie text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            editor.setText(PrecomputedText.create(cookie, editor.getTextMetricsParams()));
        } else
        {
            editor.setText(cookie);
        }


        setCancelable(false);
        show();
    }



    /**
     * For example, editor text "a=1; b=2" splits into "a=1" and " b=2", and the second piece keeps
     * its leading space. Empty text gives one empty piece, which is still passed to setCookie.
     */
    public static void applyCookies(final CookieEvaluatorDialog cookieEvaluatorDialog, final WebView webView) {
        final String[] cookies = cookieEvaluatorDialog.getEditorText().split(";");


        // From API 22 removal is asynchronous. The new cookies are therefore set in
        // CookieClearCallback after removal completes, not right here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            CookieManager.getInstance().flush();
            CookieManager.getInstance().removeAllCookies(new CookieClearCallback(cookieEvaluatorDialog, cookies, webView));


        } else
        {
            // Before API 22 the removal of all cookies and session cookies runs between startSync
            // and sync. The new pieces are set afterwards in the same call.
            final CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(cookieEvaluatorDialog.activity);
            cookieSyncManager.startSync();

            final CookieManager cookieManager = CookieManager.getInstance();


            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();

            cookieSyncManager.stopSync();
            cookieSyncManager.sync();


            for (String cookieName : cookies)
            {
                CookieManager.getInstance().setCookie(webView.getUrl(), cookieName);
            }

            // Both branches end with the same toast, so the user sees one confirmation whichever
            // path ran.
            Toast.makeText(cookieEvaluatorDialog.activity, cookieEvaluatorDialog.activity.getString(R.string.cookies_added), Toast.LENGTH_LONG).show();

        }
    }
}
