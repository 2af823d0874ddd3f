/*
 * Chains layout into writing: when the adapter reports that layout is done, the same adapter goes
 * to PdfPrinter.write with directory/fileName as the target, and the write's outcome reaches
 * callback. A failed layout reaches that same callback as an IOException.
 */
package android.print;

import java.io.File;
import java.io.IOException;

/**
 * Layout callback of a print document: once the document is laid out, it is written to
 * directory/fileName.
 */
public final class PdfLayoutCallback extends PrintDocumentAdapter.LayoutResultCallback {
    public final PdfPrinter printer;
    public final PrintDocumentAdapter adapter;
    public final File directory;
    public final String fileName;
    public final PdfPrinter.Callback callback;

    public PdfLayoutCallback(PdfPrinter printer, PrintDocumentAdapter adapter, File directory, String fileName, PdfPrinter.Callback callback) {
        this.printer = printer;
        this.adapter = adapter;
        this.directory = directory;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
        // info and changed are ignored, so every finished layout starts a full write of all pages.
        printer.write(adapter, new File(directory, fileName), callback);
    }

    @Override
    public void onLayoutFailed(CharSequence error) {
        callback.onWriteFailed(new IOException(String.valueOf(error)));
    }
}
