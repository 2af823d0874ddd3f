/*
 * Collects request URLs into a text log while the dialog is hidden and renders the log each time
 * it is shown. networkRequest appends each URL followed by a blank line, and the first call
 * replaces the placeholder message. show puts the placeholder back if the log is blank, measures
 * the text and sets it on the log view before showing. The dialog spans the screen width, shows an
 * interstitial ad when dismissed, and hooks its close, clear and copy buttons to outside handlers.
 */
package com.renvador.app.MainActivity;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.PrecomputedTextCompat;

import com.renvador.app.ActivityInheritor.ClickHandler;
import com.renvador.app.R;

//--------------------------------------------------------------------------------

public final class NetworkRequestsDialog extends Dialog
{
    //--------------------------------------------------------------------------------

    public final Activity activity;
    public final AppCompatTextView logView;
    /**
     * Holds either the placeholder string or the collected URLs; equality with the placeholder
     * marks an empty log.
     */
    public String txt;

    public NetworkRequestsDialog(final Activity activity)
    {
        super(activity);
        
        setContentView(R.layout.dialog_network_requests);
        this.activity = activity;
        
        txt = activity.getString(R.string.no_network_request_found);

        logView = findViewById(R.id.cookies_console_log_viewer_textview);

        final Window window = getWindow();
        if (window != null)
        {
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        
        setOnDismissListener(new DismissAdListener(activity));
        
        findViewById(R.id.cookies_console_log_viewer_CLOSE_button)
                .setOnClickListener(new ClickHandler(this, 3));
        
        // This button comes from the layout's clear-cookies slot and is relabeled here to clear
        // network requests.
        final Button clearCookiesButton = findViewById(R.id.cookies_console_log_viewer_CLEAR_COOKIES_button);
        clearCookiesButton.setText(R.string.clear_network_request);
        clearCookiesButton.setOnClickListener(new com.renvador.app.ActivityInheritor.ActionClickListener(this, activity, 4));
        
        // This listener is the same-package ActionClickListener, unlike the ActivityInheritor one
        // on the clear button.
        findViewById(R.id.cookies_console_log_viewer_COPY_button).setOnClickListener(
                new ActionClickListener(this, activity, 1));
    }

    /**
     * Logs one request URL; the first one replaces the placeholder.
     */
    public final void networkRequest(final String url)
    {
        // For example, requests to a and then b leave txt as "a\n\nb\n\n". Without this check, the
        // first URL would follow the placeholder text.
        if (txt.equals(activity.getString(R.string.no_network_request_found))) txt = "";
        txt += url + "\n\n";
    }

    /**
     * Tells the user that the log was copied.
     */
    public final void showResultView()
    {
        Toast.makeText(activity, activity.getString(R.string.copied), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void show()
    {
        // A log cleared to empty or whitespace gets the placeholder back, so the view is not left
        // blank.
        if (txt.trim().equals("")) txt = activity.getString(R.string.no_network_request_found);

        //noinspection ConstantConditions
        PrecomputedTextCompat txtComp = PrecomputedTextCompat.create(txt, logView.getTextMetricsParamsCompat());

        // The text was measured with this view's current params, which must not change before
        // setText accepts it.
        logView.setText(txtComp);

        super.show();
    }
}
