/*
 * On a long click, copies the console dialog's displayed text to the clipboard, with center and br
 * tag strings removed, and shows a copied toast. The text is read from the view, so it is whatever
 * showText last rendered, either the log or cookies.
 */
package com.renvador.app.MainActivity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.renvador.app.R;

public final class CopyTextLongClickListener implements View.OnLongClickListener {

    public final ConsoleDialog dialog;

    @Override
    public boolean onLongClick(View view) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) dialog.context.getSystemService(Context.CLIPBOARD_SERVICE);
        android.content.ClipData clip = android.content.ClipData.newPlainText("Copied", dialog.logTextView.getText().toString().replace("<center>", "").replace("</center>", "").replace("<br>", ""));
        clipboard.setPrimaryClip(clip);
        Toast.makeText(dialog.context, dialog.context.getString(R.string.copied), Toast.LENGTH_SHORT).show();
        // Returning true consumes the long click, so no ordinary click follows it.
        return true;
    }

    public CopyTextLongClickListener(ConsoleDialog dialog) {
        this.dialog = dialog;
    }
}
