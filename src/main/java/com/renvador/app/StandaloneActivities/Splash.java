/*
 * Starts the app. It shows the logo, seeds Remote Config defaults from AdConfig's stored
 * preferences, starts the three interstitial loaders, and fetches and activates remote values with
 * a 30-minute minimum interval. Which delayed runnables are posted depends on three things:
 * whether this is a first launch, whether Pro was purchased, and whether a review may be asked.
 * startupTask is created once and passed to every SplashAdRunnable. The rating screen's result
 * comes back through resultLauncher and RatingResultCallback.
 */
package com.renvador.app.StandaloneActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.renvador.app.AdManager.InterstitialAdManager;
import com.renvador.app.Billing.BillingManager;
import com.renvador.app.Billing.BillingStatus;
import com.renvador.app.Billing.PurchaseUpdateListener;
import com.renvador.app.HelperClasses.AdConfig;
import com.renvador.app.R;

import org.json.JSONArray;

public class Splash extends AppCompatActivity {

    public SharedPreferences reviewPrefs;
    public boolean isStarted = false;
    public RevealRunnable startupTask;

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED.
     */
    public final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new RatingResultCallback(this, 12));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // A failure to show the logo is recorded and startup continues.
        try {
            ImageView imageView = findViewById(R.id.logo);
            imageView.setImageResource(R.drawable.logo);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        startupTask = new RevealRunnable(this, 10);

        FirebaseAnalytics.getInstance(this);

        Log.d(AdConfig.TAG, "INIT");
        FirebaseRemoteConfig remoteConfig = AdConfig.remoteConfig.get();
        ArrayMap<String, Object> defaults = new ArrayMap<>();
        // Each flag's default is the value last stored in AdConfig's preferences, or true when
        // none is stored.
        defaults.put("ShouldShowAds", AdConfig.getPreferences(this).getBoolean("ShouldShowAds", true));
        defaults.put("ShouldShowPurchaseMenu",
                AdConfig.getPreferences(this).getBoolean("ShouldShowPurchaseMenu", true));
        defaults.put("FirstTimeUserURL", getString(R.string.google_website));
        // Default banner order is the JSON array string ["google","unity","applovin"].
        defaults.put("BannerLoadScheme", new JSONArray().put("google").put("unity").put("applovin").toString());
        defaults.put("ShouldShowAdOnSplashScreen",
                AdConfig.getPreferences(this).getBoolean("ShouldShowAdOnSplashScreen", true));
        defaults.put("ShouldShowAdBetweenActivityTransition",
                AdConfig.getPreferences(this).getBoolean("ShouldShowAdBetweenActivityTransition", true));
        defaults.put("ShouldShowAdBetweenSharingAndSavingCode",
                AdConfig.getPreferences(this).getBoolean("ShouldShowAdBetweenSharingAndSavingCode", true));
        defaults.put("ShouldAskForReview",
                AdConfig.getPreferences(this).getBoolean("ShouldAskForReview", true));
        defaults.put("InterstitialAdMaximumCount", 3);

        remoteConfig.setDefaultsAsync(defaults);
        // Interstitials start loading in parallel with the config fetch, not after it.
        InterstitialAdManager.GoogleInterstitialLoader.loadGoogleInterstitial(this);
        InterstitialAdManager.UnityInterstitialLoader.loadUnityInterstitial(this);
        InterstitialAdManager.AppLovinInterstitialLoader.loadAppLovinInterstitial(this);

        // Minimum fetch interval of 1800 seconds
        remoteConfig.setConfigSettingsAsync(
                new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(1800L).build());

        // Fetch and activate the remote values
        remoteConfig.fetchAndActivate().addOnSuccessListener(this, new PurchaseUpdateListener(this));

        reviewPrefs = getSharedPreferences("review", Context.MODE_PRIVATE);
        // "first-time" defaults to true, so a fresh install takes the first branch unless Pro is
        // already owned.
        boolean isFirstTime = reviewPrefs.getBoolean("first-time", true);
        boolean isProPurchased = BillingStatus.isProPurchased(this);
        if (isFirstTime & !isProPurchased) {

            // Cleared here so this branch runs once; a Pro user skips this branch and never clears
            // the flag.
            reviewPrefs.edit().putBoolean("first-time", false).apply();
            BillingManager.initialize(this);

            // On first launch only the ad runnable is posted, after 2000 ms; the launch counter
            // and review check are skipped.
            new Handler().postDelayed(new SplashAdRunnable(this, startupTask, 0), 2000);
        } else {
            int launchTimes = reviewPrefs.getInt("time", 0);
            // The counter is incremented, but the value read before the increment decides the
            // review check below.
            reviewPrefs.edit().putInt("time", launchTimes + 1).apply();
            new Handler().postDelayed(new SplashActionRunnable(this, 1), 1000);

            // No review on the first counted launch: launchTimes 0 blocks it, while launchTimes 1
            // (the next launch) allows it when shouldAskForReview is true.
            boolean isReviewDialogAllowed = ReviewUs.shouldAskForReview(this) & launchTimes != 0;

            if (!isReviewDialogAllowed) {
                int delay = 3000;

                // 3000 ms when Pro is owned or splash ads are off, otherwise 5000 ms to leave time
                // for an ad. The non-short-circuit | calls both checks.
                if (BillingStatus.isProPurchased(this) | !AdConfig.shouldShowAdOnSplashScreen())
                    delay = 3000;
                else
                    delay = 5000;
                new Handler().postDelayed(new SplashAdRunnable(this, startupTask, 1), delay);

            } else {
                // In the review case, action code 2 is posted at 2000 ms instead of the ad
                // runnable, alongside action code 1 posted at 1000 ms.
                new Handler().postDelayed(new SplashActionRunnable(this, 2), 2000);
            }
        }
    }

}
