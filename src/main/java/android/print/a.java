package android.print;

import java.io.File;
import java.io.IOException;

/**
 * Layout callback of a print document: once the document is laid out, it is written to
 * directory/fileName.
 */
public final class a extends PrintDocumentAdapter.LayoutResultCallback {
    public final b printer;
    public final PrintDocumentAdapter adapter;
    public final File directory;
    public final String fileName;
    public final b.a callback;

    public a(b printer, PrintDocumentAdapter adapter, File directory, String fileName, b.a callback) {
        this.printer = printer;
        this.adapter = adapter;
        this.directory = directory;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
        printer.write(adapter, new File(directory, fileName), callback);
    }

    @Override
    public void onLayoutFailed(CharSequence error) {
        callback.onWriteFailed(new IOException(String.valueOf(error)));
    }
}
