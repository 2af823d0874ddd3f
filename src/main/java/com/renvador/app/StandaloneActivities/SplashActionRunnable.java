/*
 * Performs one splash-screen step, selected by an integer code. Code 0 finishes the splash, code 1
 * starts billing setup with it, and any other value opens the review screen.
 */
package com.renvador.app.StandaloneActivities;

import android.content.Intent;

import com.renvador.app.R;
import com.renvador.app.Billing.BillingManager;

public final class SplashActionRunnable implements Runnable {
    public final int action;
    public final Splash splash;

    public SplashActionRunnable(Splash splash, int action) {
        this.action = action;
        this.splash = splash;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                splash.finish();
                break;
            case 1:
                BillingManager.initialize(splash);
                break;
            default:
                // Launching through the splash's result launcher sends the review screen's result
                // back to the splash. The transition override sets the slide-in-bottom entry
                // animation.
                splash.resultLauncher.launch(new Intent(splash, ReviewUs.class));
                splash.overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_anim);
                break;
        }
    }
}
