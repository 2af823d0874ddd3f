/*
 * A dialog with a transparent window background that shows either the collected WebView console
 * log or other HTML text, such as cookies. appendLog builds up logText, and showText sizes the
 * card by text length, renders the HTML and then shows the dialog. showText never reads logText
 * itself, so callers pass it in. Dismissing the dialog triggers an interstitial through
 * ActivityDismissListener.
 */
package com.renvador.app.MainActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.text.PrecomputedText;
import android.text.Spanned;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.renvador.app.ActivityInheritor.ClickHandler;
import com.renvador.app.R;

public final class ConsoleDialog extends Dialog {

    /**
     * Holds the no-logs placeholder until the first appendLog, and MainActivity resets it to that
     * placeholder when logs are cleared.
     */
    public String logText;

    public final Activity uiActivity;

    public final Activity context;

    public final TextView logTextView;

    public final CardView cookieCard;

    public ConsoleDialog(Activity activity) {
        super(activity, R.style.AppTheme_Dialog);
        context = activity;
        uiActivity = activity;
        logText = context.getString(R.string.no_logs_found);
        setContentView(R.layout.dialog_cookie_and_console_viewer);
        setOnDismissListener(new ActivityDismissListener(activity));
        logTextView = findViewById(R.id.mMainTextView);
        logTextView.setOnLongClickListener(new CopyTextLongClickListener(this));
        cookieCard = findViewById(R.id.cookielay);
        // The close button uses ClickHandler id 1 and the copy button uses ButtonClickListener id
        // 0, which fires the long click on logTextView.
        findViewById(R.id.close).setOnClickListener(new ClickHandler(this, 1));
        findViewById(R.id.copy).setOnClickListener(new ButtonClickListener(this, 0));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void appendLog(String log) {
        // The placeholder is dropped before the first real entry so it does not stay at the head
        // of the log.
        if (logText.equals(context.getString(R.string.no_logs_found))) {
            logText = "";
        }
        logText += log;
    }

    public void showText(String text, float textSize, int maxChars) {
        FrameLayout.LayoutParams params;
        // Text at or above maxChars gets a fixed card 92% of the screen wide and 80% tall; on a
        // 1080 by 2400 pixel display that is 994 by 1920. Shorter text keeps the width but wraps
        // its height.
        if (text.length() >= maxChars) {
            int width = (int) Math.round(Resources.getSystem().getDisplayMetrics().widthPixels * 0.92);
            int height = (int) Math.round(Resources.getSystem().getDisplayMetrics().heightPixels * 0.80);
            params = new FrameLayout.LayoutParams(width, height);
        } else {
            int width = (int) Math.round(Resources.getSystem().getDisplayMetrics().widthPixels * 0.92);
            params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cookieCard.setLayoutParams(params);
        logTextView.setTextSize(textSize);
        Spanned html = Html.fromHtml(text);
        // PrecomputedText exists from API 28 on and is built with the view's own text metrics;
        // older versions set the Spanned directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PrecomputedText precomputedText = PrecomputedText.create(html, logTextView.getTextMetricsParams());
            logTextView.setText(precomputedText);
        } else {
            logTextView.setText(html);
        }
        // Gravity is reset to NO_GRAVITY after the text is set, so the text no longer uses
        // whatever gravity the layout gave the view.
        uiActivity.runOnUiThread(() -> logTextView.setGravity(Gravity.NO_GRAVITY));
        show();
    }
}
