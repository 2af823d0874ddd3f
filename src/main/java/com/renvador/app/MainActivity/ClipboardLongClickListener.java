/*
 * Copies the evaluator dialog's result text to the clipboard on a long click, with center and br
 * tag strings removed, then posts a DelayedActionRunnable with id 1 to the UI thread.
 */
package com.renvador.app.MainActivity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.renvador.app.ActivityInheritor.DelayedActionRunnable;

public final class ClipboardLongClickListener implements View.OnLongClickListener {

    public final CookieEvaluatorDialog holder;

    public final Activity activity;

    public ClipboardLongClickListener(CookieEvaluatorDialog holder, Activity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        ((ClipboardManager) activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("Clipboard",
                        holder.resultView.getText().toString().replace("<center>", "").replace("</center>", "").replace("<br>", "")));
        activity.runOnUiThread(new DelayedActionRunnable(activity, 1));
        // Returning true marks the long click as consumed, so no ordinary click is delivered
        // afterwards.
        return true;
    }
}
