package com.airbnb.lottie;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.renvador.app.StandaloneActivities.HomeActivity;
import com.renvador.app.StandaloneActivities.Splash;
import com.renvador.app.StandaloneActivities.SplashActionRunnable;

/**
 * The app's own delayed tasks, selected by kind: 10 leaves the splash for the home screen, once;
 * 6 reveals a view.
 */
public final class d0 implements Runnable {
    public final Object target;
    public final int kind;

    public d0(Object target, int kind) {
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
                splash.isStarted = true;
                splash.startActivity(new Intent(splash, HomeActivity.class));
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
