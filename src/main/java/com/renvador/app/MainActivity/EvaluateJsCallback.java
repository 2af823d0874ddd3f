/*
 * Receives the result of a JavaScript evaluation started from the dialog and shows it in the
 * result view. It saves the editor's script under Evaluate_JS so the evaluator reopens with it,
 * then appends the result to the MainActivity console log.
 */
package com.renvador.app.MainActivity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

//--------------------------------------------------------------------------------

public final class EvaluateJsCallback implements ValueCallback<String>
{
    public final CookieEvaluatorDialog dialog;

    public EvaluateJsCallback(final CookieEvaluatorDialog cookieEvaluatorDialog)
    {
        this.dialog = cookieEvaluatorDialog;
    }

    @Override
    public final void onReceiveValue(final String value)
    {
        // The value is the script's result encoded as JSON, so the sample script's result shows
        // as "Hello World" including the quotes.

        dialog.resultView.setVisibility(View.VISIBLE);
        dialog.resultView.setText(value);

        //Saving

        dialog.activity.getSharedPreferences("Saved", Context.MODE_PRIVATE).edit().putString("Evaluate_JS"
                , dialog.getEditorText()).apply();

        Log.d("EvaluateJS", value);


        // The message is HTML: a break and a centered rule separate entries in the console. The
        // cast below throws ClassCastException for any dialog that is not an ActivityDialog.
        final String message = "Evaluation Result<br>" + value
                + "<br><center> ---------------------------------------------------------------------------</center>\n";

        ((ActivityDialog) dialog).mainActivity.consoleDialog.appendLog(message);

        // The hint points to the long-press listener that the dialog set on the result view.
        Toast.makeText(dialog.activity, "Long Press On Result To Copy.", Toast.LENGTH_SHORT).show();
    }
}
