/*
 * Splash screen that counts launches, initializes the ad libraries, preloads AppLovin MAX and
 * AdMob interstitials, and reads the "Splash" entry from database. That result decides whether a
 * rating dialog appears and, through its "Interstitial" child, which network chooseInterstitial
 * tries in up to three steps. Ad callbacks, the database listener and a 6.5-second timer race each
 * other, sharing adStep, the failure flags and remoteConfig. Every path ends in navigateHome,
 * which the homeStarted flag limits to one start of Home carrying the "url" extra.
 */
package com.renvador.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import b.b.b.d.a.f.c_2;
import b.b.d.n.i;
import b.b.d.o.b_2;
import b.b.d.o.g;
import b.b.d.o.s;
import b.b.d.o.w.y0.m.a_2;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.internal.special.SpecialsBridge;
import com.safedk.android.utils.Logger;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class Splash extends AppCompatActivity {

    public g database = g.a();
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Holds the "Interstitial" child once a decision path is reached; while it is null
     * chooseInterstitial returns without doing anything.
     */
    public b_2 remoteConfig;
    public MaxInterstitialAd maxInterstitial;
    public InterstitialAd adMobInterstitial;
    /**
     * Selects which child is read: 1 is "FirstTime", 2 "SecondTime", 3 "ThirdTime", and 4 goes
     * home. It only advances when the current network has reported a failure.
     */
    public int adStep = 1;
    public CountDownTimer countDownTimer;
    public Bundle extras;
    public ReviewInfo reviewInfo;
    public c_2 reviewManager;
    /**
     * Set from library callbacks. chooseInterstitial moves to the next step only when the current
     * network's flag is already set; if that network is neither ready nor failed at that moment,
     * nothing is shown and only the timer or a later callback leaves the splash.
     */
    public boolean unityAdShown = false, unityFailed = false, googleFailed = false, appLovinFailed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        prefs = getSharedPreferences("review", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        try {

            ImageView appLogo = findViewById(R.id.logo);
            appLogo.setImageResource(R.drawable.logo);

        } catch (Exception e) {
            i.a().c(e);
        }
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this);

        // The count is incremented on every onCreate, including recreation. apply updates the
        // in-memory value at once, so the comparison with "ReviewTimes" later sees the new count.
        int totalLaunchTimes = prefs.getInt("time", 0);
        prefsEditor.putInt("time", totalLaunchTimes + 1).apply();

        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this);

        Log.d("DebugLog", String.valueOf(!prefs.getBoolean("reviewdone", false)));


        // A ready Unity interstitial cancels the timeout only before any Unity ad has played, so
        // the splash then waits for chooseInterstitial instead of timing out.
        UnityAds.setListener(new IUnityAdsListener() {

            @Override
            public void onUnityAdsReady(String s) {
                Log.d("DebugLog", "Ad Ready");
                if ("Interstitial_Android".equals(s)) {
                    if (!unityAdShown) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }
                }
            }

            @Override
            public void onUnityAdsStart(String s) {
                Log.d("DebugLog", "Ad Start");

            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                Log.d("DebugLog", "Ad Finish");
                Log.d("DebugLog", String.valueOf(finishState));
                // Prevents the same Unity placement from being shown again at a later step.
                unityAdShown = true;
                navigateHome();

            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                Log.d("DebugLog", "Error Unity: " + unityAdsError.toString() + " , " + s);
                // Lets a Unity step fall through to the next one the next time chooseInterstitial
                // runs.
                unityFailed = true;
            }
        });

        Log.d("DebugLog", "Unity Initialize starting");
        UnityAds.initialize((Context) Splash.this, "YOUR_UNITY_GAME_ID", false);

        // Fallback: unless an ad display or a Unity ready callback cancels it, onFinish goes home
        // after 6500 ms.
        int timer = 6500;
        countDownTimer = new CountDownTimer(timer, timer) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("DebugLog2", "" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Clearing remoteConfig makes later chooseInterstitial calls that rely on the
                // current value return at once; navigateHome does nothing if an ad already led
                // home.
                remoteConfig = null;
                Log.d("DebugLog", "Navigation Error");
                navigateHome();
            }
        }.start();

        Log.d("DebugLog", "Loaded AppLovin interstitial");

        maxInterstitial = new MaxInterstitialAd("YOUR_MAX_AD_UNIT_ID", this);

        maxInterstitial.setListener(new MaxAdListener() {

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d("DebugLog ", " Max onAdLoaded");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.d("DebugLog", "onAdDisplayed");
                // Cancelling the timer keeps the splash from leaving while the ad is on screen;
                // onAdHidden then goes home.
                countDownTimer.cancel();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d("DebugLog", " onAdHidden");
                navigateHome();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.d("DebugLog", " onAdClicked");
                // A click also leaves for Home; homeStarted stops the later hide callback from
                // starting it twice.
                navigateHome();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d("DebugLog", " onAdLoadFailed");
                // Only marks the failure; the next step is tried only if chooseInterstitial runs
                // after this.
                appLovinFailed = true;
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d("DebugLog", " onAdDisplayFailed");
                // A display failure sets no flag and does not go home, so the still-running timer
                // is what moves on.
                Log.d("DebugLog", "DisplayFailed AppLovin  : " + error);
            }
        });

        // Load the first ad
        maxInterstitial.loadAd();


        // The loaded ad is kept in adMobInterstitial; its callback goes home on dismissal, marks
        // googleFailed when showing fails, and cancels the timer once it is on screen.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                adMobInterstitial = interstitialAd;
                Log.i("DebugLog", "onAdLoaded");
                adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // An AdMob interstitial can be shown only once, so the reference is
                        // dropped after dismissal or failure.
                        adMobInterstitial = null;
                        Log.d("DebugLog", "Ad was dismissed.");
                        navigateHome();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        adMobInterstitial = null;
                        Log.d("DebugLog", "Ad failed to show.");
                        googleFailed = true;

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("DebugLog", "Ad showed fullscreen content.");
                        countDownTimer.cancel();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("DebugLog", loadAdError.getMessage());
                googleFailed = true;
                adMobInterstitial = null;
            }
        });


        // Called only for its side effect of creating the analytics instance; the result is not
        // kept.
        FirebaseAnalytics.getInstance(this);

        // b receives the "Splash" snapshot and drives the rating dialog and ad choice; a receives
        // a failure and goes straight home.
        database.b("Splash").a(new s() {
            @Override
            public void b(@NonNull b_2 snapshot) {


                Log.d("DebugLog", snapshot.toString());

                extras = new Bundle();
                // A stored "url" preference wins; the snapshot's "url" is only the default used
                // when none is stored.
                extras.putString("url", Splash.this.getSharedPreferences("url", MODE_PRIVATE).getString("url", a_2.b(snapshot.a("url").a.a.getValue(), String.class)));


                // The dialog appears only on the launch whose count equals "ReviewTimes"; with
                // "ReviewTimes" 5 it shows on the fifth launch and, since the count keeps rising,
                // never again unless "reviewdone" stays false and the value changes.
                if (!prefs.getBoolean("reviewdone", false) && snapshot.a("ReviewTimes").b(int.class).intValue() == prefs.getInt("time", 0)) {
                    try {
                        // If building the dialog throws, the exception is swallowed, no ad step is
                        // chosen, and only the timer or an ad callback leaves the splash.
                        Dialog dialog = new Dialog(Splash.this);
                        dialog.setContentView(R.layout.dialog_box);
                        dialog.setCancelable(true);
                        // Cancelled, or submitted without stars: the splash still moves on to the ad
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface d) {
                                // Choosing only while remoteConfig is still null keeps a button
                                // that has already picked an ad from having it picked a second
                                // time.
                                if (remoteConfig == null) {
                                    remoteConfig = snapshot.a("Interstitial");
                                    chooseInterstitial("Review Cancelled");
                                }
                            }
                        });
                        RatingBar ratingBar = dialog.findViewById(R.id.dialog_ratingbar);
                        // Starting at zero stars means Submit without a rating falls through to
                        // cancel, which takes the "Review Cancelled" path.
                        ratingBar.setRating(0);

                        Button dialog_button_later = dialog.findViewById(R.id.dialogbox_button_later);
                        dialog_button_later.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();

                                remoteConfig = snapshot.a("Interstitial");
                                chooseInterstitial("Review Later");
                            }
                        });

                        Button dialog_button_submit = dialog.findViewById(R.id.dialogbox_button_submit);
                        dialog_button_submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d("DebugLog", String.valueOf(ratingBar.getRating()));
                                // Four stars or more takes the positive path without recording a
                                // review; anything above zero but below four, including half
                                // stars, records "reviewdone" so neither the dialog nor the
                                // preview's rate item appears again.
                                if (ratingBar.getRating() >= 4) {

                                    remoteConfig = snapshot.a("Interstitial");
                                    chooseInterstitial("Review Positive");

                                } else if (ratingBar.getRating() > 0) {
                                    prefsEditor.putBoolean("reviewdone", true).apply();
                                    remoteConfig = snapshot.a("Interstitial");
                                    chooseInterstitial("Review Negative");

                                }

                                dialog.cancel();
                            }
                        });

                        dialog.show();
                        // Stretches the shown dialog to the screen width while its height follows
                        // its content.
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } catch (Exception e) {

                    }

                } else {
                    // Without a dialog the ad choice starts as soon as the snapshot arrives.
                    remoteConfig = snapshot.a("Interstitial");
                    chooseInterstitial("AppRateRatingElseCondition");
                }

            }

            @Override
            public void a(@NonNull b.b.d.o.c_2 error) {
                Log.d("DebugLog", "Database Error : " + error.toString());
                Toast.makeText(getApplicationContext(), error.b_4, Toast.LENGTH_SHORT).show();
                // A database failure skips ads entirely, and Home starts without the "url" extra
                // because extras was never set.
                navigateHome();
            }
        });


    }

    // Shows the interstitial of the network configured for the current step; a failed network moves on
    // to the next step, an unknown network name goes straight to Home
    public final void chooseInterstitial(String check) {
        if (remoteConfig != null) {
            Log.d("DebugLog", "ChooseInterstitial" + check);
            Log.d("DebugLog", String.valueOf(remoteConfig));


            // Example: FirstTime "applovin" and SecondTime "google". If MAX failed to load, adStep
            // becomes 2 and the recursive call tries AdMob; if that also failed, step 3 follows,
            // and step 4 goes home.
            switch (adStep) {


                case 1:
                    Log.d("DebugLog", a_2.b(remoteConfig.a("FirstTime").a.a.getValue(), String.class).toLowerCase());

                    // Names are lowercased, so "Google" and "GOOGLE" both select AdMob.
                    switch (a_2.b(remoteConfig.a("FirstTime").a.a.getValue(), String.class).toLowerCase()) {
                        case "google": {
                            if (adMobInterstitial != null) {

                                SpecialsBridge.interstitialAdShow(adMobInterstitial, this);

                            } else if (googleFailed) {
                                adStep++;

                                chooseInterstitial("Case 1 : Google Failed");
                            }

                            break;
                        }
                        case "applovin": {
                            if (maxInterstitial.isReady()) {
                                maxInterstitial.showAd();

                            } else if (appLovinFailed) {
                                adStep++;


                                chooseInterstitial("Case 1 : AppLovin Failed");

                            }

                            break;
                        }
                        case "unity": {

                            // Unity is shown only when its placement is ready and no Unity ad has
                            // already played.
                            if (UnityAds.isReady("Interstitial_Android") && !unityAdShown) {
                                UnityAds.show(this, "Interstitial_Android");
                                Log.d("DebugLog", "AdShown Unity");

                            } else if (unityFailed) {
                                adStep++;
                                chooseInterstitial("Case 1 : Unity Failed");
                            }
                            break;
                        }
                    }
                    // A name matching none of the three networks sends the user home at once; a
                    // known network that is still loading does not.
                    if (!a_2.b(remoteConfig.a("FirstTime").a.a.getValue(), String.class).toLowerCase().equals("google") &&
                            !a_2.b(remoteConfig.a("FirstTime").a.a.getValue(), String.class).toLowerCase().equals("applovin") &&
                            !a_2.b(remoteConfig.a("FirstTime").a.a.getValue(), String.class).toLowerCase().equals("unity")) {
                        navigateHome();
                    }
                    break;

                // Same rules as step 1, reading "SecondTime".
                case 2:

                    Log.d("DebugLog", a_2.b(remoteConfig.a("SecondTime").a.a.getValue(), String.class).toLowerCase());
                    switch (a_2.b(remoteConfig.a("SecondTime").a.a.getValue(), String.class).toLowerCase()) {
                        case "google": {
                            if (adMobInterstitial != null) {
                                SpecialsBridge.interstitialAdShow(adMobInterstitial, this);
                            } else if (googleFailed) {
                                adStep++;

                                chooseInterstitial("Case 2 : Google Failed");
                            }
                            break;
                        }
                        case "applovin": {
                            if (maxInterstitial.isReady()) {
                                maxInterstitial.showAd();

                            } else if (appLovinFailed) {
                                adStep++;

                                chooseInterstitial("Case 2 : AppLovin Failed");
                            }
                            break;
                        }
                        case "unity": {
                            if (UnityAds.isReady("Interstitial_Android") && !unityAdShown) {
                                UnityAds.show(this, "Interstitial_Android");
                                Log.d("DebugLog", "AdShown Unity");
                            } else if (unityFailed) {
                                adStep++;
                                chooseInterstitial("Case 2 : Unity Failed");
                                break;
                            }
                            break;
                        }
                    }

                    if (!a_2.b(remoteConfig.a("SecondTime").a.a.getValue(), String.class).toLowerCase().equals("google") &&
                            !a_2.b(remoteConfig.a("SecondTime").a.a.getValue(), String.class).toLowerCase().equals("applovin") &&
                            !a_2.b(remoteConfig.a("SecondTime").a.a.getValue(), String.class).toLowerCase().equals("unity")) {
                        navigateHome();
                    }
                    break;

                // Same rules, reading "ThirdTime"; a failure here moves to step 4.
                case 3:
                    Log.d("DebugLog", a_2.b(remoteConfig.a("ThirdTime").a.a.getValue(), String.class).toLowerCase());
                    switch (a_2.b(remoteConfig.a("ThirdTime").a.a.getValue(), String.class).toLowerCase()) {
                        case "google": {
                            if (adMobInterstitial != null) {
                                SpecialsBridge.interstitialAdShow(adMobInterstitial, this);
                            } else if (googleFailed) {
                                adStep++;
                                chooseInterstitial("Case 2 : Google Failed");
                            }

                            break;
                        }
                        case "applovin": {

                            if (maxInterstitial.isReady()) {
                                maxInterstitial.showAd();

                            } else if (appLovinFailed) {
                                adStep++;

                                chooseInterstitial("Case 2 : AppLovin Failed");
                            }
                            break;
                        }
                        case "unity": {
                            if (UnityAds.isReady("Interstitial_Android") && !unityAdShown) {
                                UnityAds.show(this, "Interstitial_Android");
                                Log.d("DebugLog", "AdShown Unity");
                            }
                            else if (unityFailed) {
                                adStep++;
                                chooseInterstitial("Case 2 : Unity Failed");
                            }
                            break;

                        }
                    }
                    if (!a_2.b(remoteConfig.a("ThirdTime").a.a.getValue(), String.class).toLowerCase().equals("google") &&
                            !a_2.b(remoteConfig.a("ThirdTime").a.a.getValue(), String.class).toLowerCase().equals("applovin") &&
                            !a_2.b(remoteConfig.a("ThirdTime").a.a.getValue(), String.class).toLowerCase().equals("unity")) {
                        navigateHome();
                    }
                    break;
                // Reached only after three failed steps.
                case 4:
                    navigateHome();
                    break;
            }
        }

    }


    /**
     * Several callbacks (timer, ad hidden, ad clicked, ad dismissed, Unity finish, database error)
     * can each call navigateHome; this flag lets only the first one start Home.
     */
    public boolean homeStarted = false;

    @Override
    public void onDestroy() {
        // Stops a pending timeout from firing navigateHome after the splash has been destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    public final void navigateHome() {

        if (!homeStarted) {
            Intent homeIntent = new Intent(getApplicationContext(), Home.class);
            // extras is null when the snapshot never arrived, as on the timeout or error path, and
            // Home then starts without the "url" extra.
            if (extras != null) {
                homeIntent.putExtras(extras);
            }
            safedkStartActivity(this, homeIntent);
            homeStarted = true;
            // The splash stays in the back stack for three seconds after Home starts, then
            // finishes; any exception from finish is ignored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        finish();
                    } catch (Exception ignore) {
                    }
                }
            }, 3000);
        }
    }

    // Logs the call through SafeDK, then starts the activity; a null intent is ignored
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
