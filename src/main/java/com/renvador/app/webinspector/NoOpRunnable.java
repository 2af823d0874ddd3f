/*
 * Runnable whose run method does nothing; WebInspector posts it to the WebView.
 */
package com.renvador.app.webinspector;

/**
 * This class implements the Runnable interface and represents a runnable with no operation.
 */
public final class NoOpRunnable implements Runnable {
    @Override
    public final void run() {
    }
}
