/*
 * Turns a tap into a PDF save of the WebView fixed at construction. All the work is delegated to
 * the file-saving activity, so the inspector and the browser share one save path.
 */
package inspector;

import android.view.View;
import android.webkit.WebView;

import com.renvador.app.ActivityInheritor.FileSaveActivity;

/**
 * Saves the page as PDF the way the browser screen does.
 */
public final class SavePdfClickListener implements View.OnClickListener {
    public final FileSaveActivity activity;
    public final WebView webView;

    public SavePdfClickListener(FileSaveActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public final void onClick(View view) {
        // The tapped view is not used; the save always targets the captured WebView.
        activity.saveAsPdf(webView);
    }
}
