/*
 * Handles one click according to actionId. Id 0 runs the evaluator dialog's editor text as
 * JavaScript in a WebView and hands the result to an EvaluateJsCallback built on that dialog. Any
 * other id copies the network dialog's text to the clipboard, with center and br tag strings
 * removed, and then shows that dialog's result view on the UI thread.
 */
package com.renvador.app.MainActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

public final class ActionClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public final Object target;

    public final int actionId;

    @Override
    public void onClick(View view) {
        // The dialog and target fields are cast according to the id, so a wrong pairing passed to
        // the constructor throws ClassCastException when clicked, not when built.
        switch (actionId) {
            case 0: {
                CookieEvaluatorDialog holder = (CookieEvaluatorDialog) dialog;
                WebView wView = (WebView) target;
                String code = holder.getEditorText();
                wView.evaluateJavascript(code, new EvaluateJsCallback(holder));
                break;
            }
            default: {
                NetworkRequestsDialog networkDialog = (NetworkRequestsDialog) dialog;
                Activity uiActivity = (Activity) target;
                ((ClipboardManager) uiActivity.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("NetWork",
                                networkDialog.txt.replace("<center>", "").replace("</center>", "").replace("<br>", "")));
                // This runs only after the clip has been set, so the result view is shown once the
                // copy is done.
                uiActivity.runOnUiThread(networkDialog::showResultView);
                break;
            }
        }
    }

    public ActionClickListener(Dialog dialog, Object target, int actionId) {
        this.actionId = actionId;
        this.dialog = dialog;
        this.target = target;
    }
}
