/*
 * Adapts PdfPrinter's callback to a FileSaveActivity.FileSaveTask. When the PDF has been written,
 * its bytes are stored on the task and the document picker opens for a .pdf destination. When
 * writing fails, the exception is recorded and shown, and the task's dialog is closed.
 */
package com.renvador.app.ActivityInheritor;

import android.content.Intent;
import android.print.PdfPrinter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;

public final class PrintCallbackWrapper implements PdfPrinter.Callback {
	public final FileSaveActivity.FileSaveTask delegate;

	public PrintCallbackWrapper(FileSaveActivity.FileSaveTask delegate) {
        this.delegate = delegate;
    }

	/**
	 * The PDF is ready in the app's folder: its bytes are kept and the user picks where to save it.
	 */
	@Override
	public void onWriteFinished(File file) {
		FileSaveActivity activity = delegate.activity;
		delegate.data = delegate.readFileBytes(file);
		activity.runOnUiThread(new ToastMessageRunnable(this, 0));
		// The suggested name is built from the task's fileName as if it were a url, with the pdf
		// extension.
		activity.fileSaveLauncher.launch(new Intent(Intent.ACTION_CREATE_DOCUMENT)
			.setType("application/pdf")
			.addCategory(Intent.CATEGORY_OPENABLE)
			.putExtra(Intent.EXTRA_TITLE, activity.generateFileName(delegate.fileName, "application/pdf")));
	}

	@Override
	public void onWriteFailed(Exception exception) {
		FirebaseCrashlytics.getInstance().recordException(exception);
		delegate.activity.runOnUiThread(new ActionRunnable(delegate, exception, 5));
		// The dismissal is posted after the error runnable, and runOnUiThread keeps the two in
		// that order on the UI thread.
		delegate.activity.runOnUiThread(delegate.callback::dismiss);
	}
}
