/*
 * Gives the Robolectric tests one way to start activities through their whole lifecycle, to follow
 * the activity the app asked to start, and to read a screen as one line of text. Time moves only
 * through idle, which advances the paused main looper's clock so that posted timers fire. follow
 * takes intents from the application shadow's queue, so the tests use them up in order.
 * remoteConfig builds the full defaults map again on each call. app must run before any screen
 * asks for an in-app review.
 */
package com.renvador.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import com.renvador.app.HelperClasses.AdConfig;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Test helper: runs screens the way Android starts them, and describes what they show.
 */
public final class Screens {

    /** Without the Play Store the review service cannot be bound, so requests fail at once. */
    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        // Called from each test's setup, so every fresh test application gets this declaration
        // before a screen tries to bind the review service.
        shadowOf(app).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        return app;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the activity reaches the
        // resumed state that its timers and views expect.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper's timers run for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that the app asked for last, as Android would; null when none. */
    @SuppressWarnings("unchecked")
    public static Activity follow() throws ClassNotFoundException {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity is followed at most once and the next call sees the one after it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent that names no component cannot be mapped to a class, so it counts as no
        // activity.
        if (intent == null || intent.getComponent() == null) return null;
        // The class is loaded from the component's name, so the activity created is the class the
        // app asked for.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The activity's name, title and the visible texts and buttons, one line. */
    public static String describe(Activity activity) {
        // Example: a splash titled App that shows a label Hi and a button Skip gives Splash "App"
        // | Hi [Skip].
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName()).append(" \"").append(activity.getTitle()).append("\"");
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    public static void collect(View view, StringBuilder text) {
        // A hidden or gone view ends the walk there, so its whole subtree is left out even when
        // its children are marked visible.
        if (view.getVisibility() != View.VISIBLE) return;
        // Button extends TextView, so the Button check picks brackets for buttons and a bar prefix
        // for other texts; empty texts add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append(view instanceof Button ? " [" : " | ").append(((TextView) view).getText()).append(view instanceof Button ? "]" : "");
        // Children are visited depth first in index order, so texts appear in layout order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
    }

    /** Sets the remote-config defaults as the splash does, with the given key/value pairs changed. */
    public static void remoteConfig(Object... changes) {
        Map<String, Object> values = new HashMap<>();
        values.put("ShouldShowAds", true);
        values.put("ShouldShowPurchaseMenu", true);
        values.put("FirstTimeUserURL", "https://www.google.com/");
        values.put("BannerLoadScheme", "[\"google\",\"unity\",\"applovin\"]");
        values.put("ShouldShowAdOnSplashScreen", true);
        values.put("ShouldShowAdBetweenActivityTransition", true);
        values.put("ShouldShowAdBetweenSharingAndSavingCode", true);
        values.put("ShouldAskForReview", true);
        values.put("InterstitialAdMaximumCount", 3);
        // changes must alternate String keys and values. Example: ("ShouldShowAds", false)
        // overrides only that entry.
        for (int i = 0; i < changes.length; i += 2) values.put((String) changes[i], changes[i + 1]);
        // Each call sets the full map, so a change made in an earlier call is gone unless it is
        // passed again.
        AdConfig.remoteConfig.get().setDefaultsAsync(values);
    }
}
