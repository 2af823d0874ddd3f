/*
 * Saves the current WebView page as a PDF and reports the outcome through a progress dialog.
 * saveAsPdf shows a DownloadFinishDialog and registers a FileSaveTask in the shared
 * DownloadActivity.callback slot. Then, on Lollipop and later, it prints the page into Website.pdf
 * in the app's external download folder. The FileSaveTask carries the dialog and a byte buffer:
 * onFileSaved writes that buffer to the chosen Uri and marks the dialog complete, while onError
 * records the exception and shows the failure. readFileBytes loads a whole file into memory and
 * returns null on any failure.
 */
package com.renvador.app.ActivityInheritor;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.print.PdfLayoutCallback;
import android.print.PdfPrinter;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.webkit.WebView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.renvador.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Objects;

public class FileSaveActivity extends DownloadActivity {

    /**
     * Saves the page of webView as a PDF that the user places with the save picker.
     */
    public final void saveAsPdf(WebView webView) {
        // fileName holds the page URL as returned by getUrl, and the task is placed in
        // DownloadActivity.callback before printing begins.
        FileSaveTask task = new FileSaveTask();
        task.fileName = webView.getUrl();
        task.callback = new DownloadFinishDialog(this, getString(R.string.saving_files), getString(R.string.view_file));
        task.callback.show();
        DownloadActivity.callback = task;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("Website.pdf");
            PrintAttributes printAttrs = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
            File downloadFolder = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // getExternalFilesDir returns null when shared storage is unavailable; requireNonNull
            // then throws NullPointerException, after the dialog is already on screen.
            Objects.requireNonNull(downloadFolder);
            File destinationFile = new File(downloadFolder, "Website.pdf");
            // Removing an earlier Website.pdf makes each save start from a new file at the same
            // fixed name.
            if (destinationFile.exists()) {
                destinationFile.delete();
            }
            downloadFolder.mkdirs();
            // Lays out the page and writes it as Website.pdf into the app's download folder
            PdfPrinter printer = new PdfPrinter(printAttrs);
            printAdapter.onLayout(null, printAttrs, null, new PdfLayoutCallback(printer, printAdapter, destinationFile.getParentFile(), destinationFile.getName(), new PrintCallbackWrapper(task)), null);
        }
    }

    /**
     * data must hold the bytes to write before onFileSaved runs; a null buffer makes the write
     * throw, which ends in onError like any other failure.
     */
    public final class FileSaveTask implements SaveCallback {

        public final FileSaveActivity activity = FileSaveActivity.this;
        public String fileName;
        public DownloadFinishDialog callback;

        public byte[] data;

        @Override
        public void onError(Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            runOnUiThread(() -> callback.onDownloadFailed(e));
        }

        @Override
        public void onFileSaved(Uri uri) {
            try {
                // The Uri is stored under the key "uri" in the preferences file named by
                // R.string.KEY_url before writing, so it is kept even when the write then fails.
                SharedPreferences prefs = getSharedPreferences(getString(R.string.KEY_url), MODE_PRIVATE);
                prefs.edit().putString("uri", String.valueOf(uri)).apply();
                // try-with-resources closes the stream before the dialog is updated; a null stream
                // is turned into an exception so that it reaches onError.
                try (OutputStream stream = getContentResolver().openOutputStream(uri)) {
                    if (stream == null)
                        throw new Exception("OutputStream wasn't opened.");
                    stream.write(data);
                }

                callback.loadFileInfo(uri);

                callback.notifyComplete(
                        () -> callback.openFile(uri),
                        getString(R.string.saved_file)
                );
            } catch (Exception e) {
                onError(e);
            }
        }

        // Reads the whole file; returns null if it is missing or cannot be read.
        public byte[] readFileBytes(File file) {
            if (!file.exists()) return null;
            byte[] bytes = null;
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(file);
                // The buffer is sized from file.length() up front; the loop stops when read
                // returns -1 at end of stream or 0 once the buffer is full. Example: a 10,000-byte
                // file read as 8,192 and then 1,808 bytes leaves pos at 10,000.
                bytes = new byte[(int) file.length()];
                int count, pos = 0;
                while ((count = stream.read(bytes, pos, bytes.length - pos)) > 0) pos += count;
            } catch (Exception e) {
                e.printStackTrace();
                bytes = null;
            } finally {
                try {
                    if (stream != null) stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return bytes;
        }


    }
}
