package com.renvador.app.Billing;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Logs the three view heights on every global layout pass, so it fires again with each layout
 * change and alters no view.
 */
public final class GlobalLayoutLogger implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View backgroundView;
    public final View programmaticView;
    public final ImageView waveImageView;

    @Override
    public final void onGlobalLayout() {
        View view = this.backgroundView;
        View view2 = this.programmaticView;
        ImageView imageView = this.waveImageView;
        Runnable runnable = BillingActivity.finishCallback;
        Log.d("BillingActivity", "View : " + view.getHeight() + " Programmatic : " + view2.getHeight() + " Wave Image " + imageView.getHeight());
    }

    public GlobalLayoutLogger(View view, View view2, ImageView imageView) {
        this.backgroundView = view;
        this.programmaticView = view2;
        this.waveImageView = imageView;

    }
}
