/*
 * Runs a whole launch from the splash on a first start and on a later one, and checks which
 * address the home screen shows. launch starts the splash and lets six seconds pass, which covers
 * its two- and five-second waits, then follows whatever activity the splash started. On a first
 * start that is the upgrade sheet; after backing out of it, home is followed from the queue. A
 * later start reaches home directly.
 */
package com.renvador.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvador.app.Billing.BillingActivity;
import com.renvador.app.Billing.BillingStatus;
import com.renvador.app.StandaloneActivities.HomeActivity;
import com.renvador.app.StandaloneActivities.Splash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start from the launcher ends on the home screen, on a first and on a later launch.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void unpaid() {
        // Makes the review service unbindable and clears both purchase flags, so no test sees a
        // paid user.
        Screens.app();
        BillingStatus.updateStatus(false, false);
    }

    public static Activity launch() throws Exception {
        Screens.start(Splash.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Screens.idle(6000);
        return Screens.follow();
    }

    @Test
    public void firstLaunchOffersTheUpgradeThenShowsTheDefaultPage() throws Exception {
        Activity sheet = launch();
        assertTrue(sheet instanceof BillingActivity);
        sheet.onBackPressed();
        Screens.idle(1000);
        HomeActivity home = (HomeActivity) Screens.follow();
        // A first start shows the default address from the remote-config defaults.
        assertEquals("https://www.google.com/", home.urlEditText.getText().toString());
    }

    @Test
    public void laterLaunchShowsTheLastUrl() throws Exception {
        Context app = Screens.app();
        // first-time off makes this a later launch. With no count stored no rating is asked, so
        // the splash opens home after its ad wait.
        app.getSharedPreferences("review", Context.MODE_PRIVATE).edit().putBoolean("first-time", false).apply();
        // Home shows the address saved under url in the url preferences.
        app.getSharedPreferences("url", Context.MODE_PRIVATE).edit().putString("url", "https://example.org/page").apply();
        HomeActivity home = (HomeActivity) launch();
        assertEquals("https://example.org/page", home.urlEditText.getText().toString());
    }
}
