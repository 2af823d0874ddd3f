/*
 * Copies one header row to the clipboard and confirms with a short toast. The row list is captured
 * when the listener is built, so the text copied is the row as it stood at bind time.
 */
package listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.renvador.app.StandaloneActivities.HeadersActivity.ViewHeader;

import java.util.List;

/**
 * Copies a header row ("name: values") to the clipboard; kind 1 is the only kind used.
 */
public final class HeaderClickListener implements View.OnClickListener {
    public final int kind;
    public final ViewHeader.HeaderAdapter adapter;
    public final List<String> row;

    public HeaderClickListener(int kind, ViewHeader.HeaderAdapter adapter, List<String> row) {
        this.kind = kind;
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public final void onClick(View view) {
        Context context = view.getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Element 0 is the header name; it serves as the clip's label and as the text prefix.
        // Element 1 holds the values. The row needs at least two entries or get throws; for
        // example, name Accept and value text/html copy "Accept: text/html".
        clipboard.setPrimaryClip(ClipData.newPlainText(row.get(0), row.get(0) + ": " + row.get(1)));
        Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
    }
}
