/*
 * Writes every page of a print document into a file through the adapter's onWrite. The file is
 * opened as a descriptor first and closed when the adapter reports success or failure. The caller
 * learns the outcome only through its Callback, and a failed open and a failed write both arrive
 * there as exceptions. attributes is stored but write never reads it.
 */
package android.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Writes a laid-out print document into a file. It sits in android.print because the print
 * callbacks can only be subclassed from this package.
 */
public final class PdfPrinter {
    public final PrintAttributes attributes;

    public PdfPrinter(PrintAttributes attributes) {
        this.attributes = attributes;
    }

    /**
     * Callbacks of one write.
     */
    public interface Callback {
        void onWriteFinished(File file);

        void onWriteFailed(Exception exception);
    }

    public void write(PrintDocumentAdapter adapter, File file, Callback callback) {
        try {
            // CREATE and TRUNCATE make the file exist and start empty, so a shorter document
            // leaves no bytes of an earlier one; a failed open is caught below and reported.
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file,
                    ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
            adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                @Override
                public void onWriteFinished(PageRange[] pages) {
                    close(descriptor);
                    callback.onWriteFinished(file);
                }

                @Override
                public void onWriteFailed(CharSequence error) {
                    close(descriptor);
                    callback.onWriteFailed(new IOException(String.valueOf(error)));
                }
            });
        } catch (IOException e) {
            callback.onWriteFailed(e);
        }
    }

    /**
     * Close errors are dropped, because the caller is told the outcome right after this call
     * either way.
     */
    public static void close(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException ignored) {
        }
    }
}
