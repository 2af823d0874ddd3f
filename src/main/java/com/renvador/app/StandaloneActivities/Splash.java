package com.renvador.app.StandaloneActivities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.d0;
import com.google.android.datatransport.runtime.scheduling.persistence.n;
import com.google.android.datatransport.runtime.scheduling.persistence.q;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.renvador.app.AdManager.InterstitialAdManager;
import com.renvador.app.Billing.BillingManager;
import com.renvador.app.Billing.BillingStatus;
import com.renvador.app.Billing.RemoteConfigActivatedListener;
import com.renvador.app.HelperClasses.AdConfig;
import com.renvador.app.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {

    public SharedPreferences reviewPrefs;
    public boolean isStarted = false;
    public d0 startupTask;

    public final androidx.activity.result.ActivityResultRegistry.a resultLauncher = (androidx.activity.result.ActivityResultRegistry.a) registerForActivityResult(
            new androidx.activity.result.contract.c(), new com.google.android.datatransport.cct.c(this, 12));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        try {
            ImageView imageView = findViewById(R.id.logo);
            imageView.setImageResource(R.drawable.logo);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        startupTask = new d0(this, 10);

        FirebaseAnalytics.getInstance(this);

        InterstitialAd interstitialAd = InterstitialAdManager.interstitialAd;
        InterstitialAdManager.googleInterstitial.load(this);
        InterstitialAdManager.unityInterstitial.load(this);
        InterstitialAdManager.appLovinInterstitial.load(this);

        Log.d(AdConfig.TAG, "INIT");
        FirebaseRemoteConfig remoteConfig = AdConfig.remoteConfig.get();
        ArrayMap<String, Object> defaults = new ArrayMap<>();
        defaults.put("ShouldShowAds", AdConfig.getPreferences(this).getBoolean("ShouldShowAds", true));
        defaults.put("ShouldShowPurchaseMenu",
                AdConfig.getPreferences(this).getBoolean("ShouldShowPurchaseMenu", true));
        defaults.put("FirstTimeUserURL", getString(R.string.google_website));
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
        Objects.requireNonNull(remoteConfig);

        // Remote config defaults are stored as strings
        HashMap<String, String> stringDefaults = new HashMap<>();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof byte[]) {
                stringDefaults.put(entry.getKey(), new String((byte[]) value));
                continue;
            }
            stringDefaults.put(entry.getKey(), value.toString());
        }
        try {
            Date defaultsFetchTime = com.google.firebase.remoteconfig.internal.d.f;
            new JSONObject();
            Date fetchTime = com.google.firebase.remoteconfig.internal.d.f;
            JSONArray experiments = new JSONArray();
            JSONObject metadata = new JSONObject();
            JSONObject configs = new JSONObject(stringDefaults);
            com.google.firebase.remoteconfig.internal.d defaultsContainer =
                    new com.google.firebase.remoteconfig.internal.d(configs, fetchTime, experiments, metadata);
            remoteConfig.e.c(defaultsContainer).onSuccessTask(q.o);
        } catch (JSONException e) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
            Tasks.forResult(null);
        }

        // Minimum fetch interval of 1800 seconds
        AtomicReference<FirebaseRemoteConfig> remoteConfigRef = AdConfig.remoteConfig;
        FirebaseRemoteConfig settingsConfig = remoteConfigRef.get();
        com.google.firebase.remoteconfig.g.a settingsBuilder = new com.google.firebase.remoteconfig.g.a();
        settingsBuilder.a(1800L);
        com.google.firebase.remoteconfig.g settings = new com.google.firebase.remoteconfig.g(settingsBuilder);
        Executor executor = settingsConfig.b;
        Tasks.call(executor, new com.google.firebase.remoteconfig.a(settingsConfig, settings, 0));

        // Fetch and activate the remote values
        FirebaseRemoteConfig fetchConfig = remoteConfigRef.get();
        com.google.firebase.remoteconfig.internal.e fetchHandler = fetchConfig.f;
        long minimumFetchInterval = fetchHandler.h_3.a.getLong("minimum_fetch_interval_in_seconds",
                com.google.firebase.remoteconfig.internal.e.j);
        fetchHandler.f.b().continueWithTask(fetchHandler.c, new n(fetchHandler, minimumFetchInterval))
                .onSuccessTask(com.google.android.datatransport.cct.b.m)
                .onSuccessTask(fetchConfig.b, new com.google.android.datatransport.cct.c(fetchConfig, 9))
                .addOnSuccessListener(this, new RemoteConfigActivatedListener(this))
                .addOnFailureListener(q.r_2);

        final int ZERO = 0;

        reviewPrefs = getSharedPreferences("review", Context.MODE_PRIVATE);
        d0 finalStartupTask = startupTask;
        boolean isFirstTime = reviewPrefs.getBoolean("first-time", true);
        boolean isProPurchased = BillingStatus.isProPurchased(this);
        if (isFirstTime & !isProPurchased) {

            reviewPrefs.edit().putBoolean("first-time", false).apply();
            BillingManager.initialize(this);

            new Handler().postDelayed(new SplashAdRunnable(this, finalStartupTask, 0), 2000);
        } else {
            int launchTimes = reviewPrefs.getInt("time", ZERO);
            reviewPrefs.edit().putInt("time", launchTimes + 1).apply();
            new Handler().postDelayed(new SplashActionRunnable(this, 1), 1000);

            boolean isReviewDialogAllowed = ReviewUs.shouldAskForReview(this) & launchTimes != ZERO;

            if (!isReviewDialogAllowed) {
                int delay = 3000;

                if (BillingStatus.isProPurchased(this) | !AdConfig.shouldShowAdOnSplashScreen())
                    delay = 3000;
                else
                    delay = 5000;
                new Handler().postDelayed(new SplashAdRunnable(this, finalStartupTask, 1), delay);

            } else {
                new Handler().postDelayed(new SplashActionRunnable(this, 2), 2000);
            }
        }
    }

}
