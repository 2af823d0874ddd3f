/*
 * Registered for the rating screen's result. kind and the result are both ignored, and
 * startupTask.run is called every time, so a repeated result would run the startup task again.
 */
package com.renvador.app.StandaloneActivities;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * The splash's result callback of the rating screen (kind 12): whatever the result, the start
 * goes on to the home screen.
 */
public final class RatingResultCallback implements ActivityResultCallback<ActivityResult> {
    public final Splash splash;
    public final int kind;

    public RatingResultCallback(Splash splash, int kind) {
        this.splash = splash;
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        splash.startupTask.run();
    }
}
