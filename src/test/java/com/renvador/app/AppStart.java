/*
 * Walks the app's start-up under Robolectric. It launches the splash with a launcher intent, lets
 * each screen's timers run, follows whatever screen opens next, and prints it. If nothing new
 * appears, it presses back on that screen, and it stops at the home screen or after a bounded
 * number of steps.
 */
package com.renvador.app;

import android.app.Activity;
import android.content.Intent;

import com.renvador.app.StandaloneActivities.HomeActivity;
import com.renvador.app.StandaloneActivities.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: launches the app from its launcher as Android does, lets the splash's timers
 * run, and prints each screen that comes up. Not a test; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Screens.app();
        // Both passes run in one test, so anything the first launch stores is already present when
        // the second launch starts.
        for (String launch : new String[]{"first launch", "later launch"}) {
            System.out.println("== " + launch);
            Activity screen = Screens.start(Splash.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            // At most six screens per pass, so screens that keep opening one another cannot loop
            // forever.
            for (int shown = 0; screen != null && shown < 6; shown++) {
                System.out.println("SCREEN " + Screens.describe(screen));
                Screens.idle(6000);
                Activity next = Screens.follow();
                // HomeActivity ends the walk. On any other screen that opened nothing, back is
                // pressed, and if that also brings nothing up, next stays null and the pass ends.
                if (next == null && !(screen instanceof HomeActivity)) {
                    // Nothing new came up: the user closes this screen.
                    System.out.println("BACK on " + screen.getClass().getSimpleName());
                    screen.onBackPressed();
                    Screens.idle(6000);
                    next = Screens.follow();
                }
                screen = next;
            }
        }
    }
}
