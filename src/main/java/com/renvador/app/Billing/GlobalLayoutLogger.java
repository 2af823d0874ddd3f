/*
 * Logs the heights of the background, programmatic and wave views each time the observed view tree
 * finishes a layout pass. It holds the three views passed to its constructor and never changes
 * their layout.
 */
package com.renvador.app.Billing;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public final class GlobalLayoutLogger implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View backgroundView;
    public final View programmaticView;
    public final ImageView waveImageView;

    @Override
    public final void onGlobalLayout() {
        Log.d("BillingActivity", "View : " + backgroundView.getHeight() + " Programmatic : " + programmaticView.getHeight() + " Wave Image " + waveImageView.getHeight());
    }

    public GlobalLayoutLogger(View backgroundView, View programmaticView, ImageView waveImageView) {
        this.backgroundView = backgroundView;
        this.programmaticView = programmaticView;
        this.waveImageView = waveImageView;

    }
}
