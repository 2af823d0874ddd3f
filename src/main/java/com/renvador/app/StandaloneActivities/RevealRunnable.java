/*
 * Runs one of two delayed UI steps, with target cast by kind: for 10 it must be the Splash, and
 * for any other kind it is a View that is made visible.
 */
package com.renvador.app.StandaloneActivities;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

/**
 * The app's own delayed tasks, selected by kind: 10 leaves the splash for the home screen, once;
 * 6 reveals a view.
 */
public final class RevealRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public RevealRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 10: {
                Splash splash = (Splash) target;
                // Several paths end here (ad closed, upgrade sheet closed, rating returned); only
                // the first one opens the home screen.
                if (splash.isStarted) return;
                // isStarted is set before the activity starts, so any later call returns at the
                // check above.
                splash.isStarted = true;
                splash.startActivity(new Intent(splash, HomeActivity.class));
                // A second after HomeActivity is launched, SplashActionRunnable kind 0 runs; new
                // Handler() binds to the calling thread's looper.
                new Handler().postDelayed(new SplashActionRunnable(splash, 0), 1000);
                break;
            }
            default: {
                ((View) target).setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
