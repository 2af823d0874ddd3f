/*
 * Sets the WebInspector's exitArmed back to false; kind is stored but never read.
 */
package handlers;

import com.renvador.app.webinspector.WebInspector;

/**
 * Disarms the double-back exit; kind 1 is the only kind used.
 */
public final class ResetExitRunnable implements Runnable {
    public final WebInspector activity;
    public final int kind;

    public ResetExitRunnable(WebInspector activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        activity.exitArmed = false;
    }
}
