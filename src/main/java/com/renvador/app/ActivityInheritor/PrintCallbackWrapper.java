package com.renvador.app.ActivityInheritor;

/**
 * Holds the FileSaveTask, so ToastMessageRunnable kind 0 can reach its owner as a Context.
 */
public final class PrintCallbackWrapper implements android.print.b.a {
	public final FileSaveActivity.FileSaveTask delegate;

	public PrintCallbackWrapper(FileSaveActivity.FileSaveTask delegate) {
        this.delegate = delegate;
    }
}
