/*
 * Keeps interstitial ads from three networks in shared static state and shows whichever is ready.
 * The loaders fill interstitialAd for Google, appLovinInterstitial for AppLovin and loadingAdTag
 * for Unity. showInterstitial prefers Google, then AppLovin, then Unity, and attaches a listener
 * that runs onDismiss, clears the used slot and reloads. showCount counts finished shows, and
 * canShowInterstitial compares it with the remote InterstitialAdMaximumCount, so showing and every
 * loader stop once the limit is passed.
 */
package com.renvador.app.AdManager;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.renvador.app.Billing.BillingStatus;
import com.renvador.app.HelperClasses.AdConfig;

import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

public final class InterstitialAdManager {

	/**
	 * Holds the placement id of a loaded Unity interstitial, or null when none is loaded; the
	 * Unity load and show listeners write it.
	 */
	public static final AtomicReference<String> loadingAdTag = new AtomicReference<>(null);
	public static int showCount = 1; // interstitials are shown while this stays within the remote maximum

	public static void showInterstitial(Activity activity, Runnable onDismiss) {

		String loadingTag = loadingAdTag.get();
		boolean googleAdMissing, unityAdMissing, appLovinAdMissing;
		// Showing is skipped only when none of the three networks has an ad ready.
		googleAdMissing = loadingTag == null & interstitialAd == null;
		unityAdMissing = loadingTag == null;
		appLovinAdMissing = appLovinInterstitial == null || !appLovinInterstitial.isReady();

		// When ads are not allowed or nothing is ready, onDismiss runs at once, so the caller
		// continues either way.
		if((!canShowInterstitial(activity)) | (googleAdMissing & unityAdMissing & appLovinAdMissing)) {
			runSafely(onDismiss); return;
		}
		// The ad is shown on the UI thread, with Google first, then a ready AppLovin ad, then
		// Unity; each gets a listener that later runs onDismiss and reloads.
		activity.runOnUiThread(() -> {
			if (interstitialAd != null) {
				interstitialAd.setFullScreenContentCallback(new GoogleInterstitialCallback(onDismiss, activity));
				interstitialAd.show(activity);
			} else if (appLovinInterstitial != null && appLovinInterstitial.isReady()) {
				appLovinInterstitial.setListener(new AppLovinInterstitialListener(onDismiss, activity));
				appLovinInterstitial.showAd();
			} else
				//Show Unity InterstitialAd
				UnityAds.show(activity,
						UnityInterstitialLoader.unityPlacements[new Random().nextInt(UnityInterstitialLoader.unityPlacements.length)],
						new UnityInterstitialShowListener(onDismiss, activity));
		});
	}

    /**
     * All three checks must pass. Example: with a remote maximum of 3, shows are allowed while
     * showCount is 1, 2 or 3; the third closed ad makes it 4, and further shows and loads stop.
     */
    public static boolean canShowInterstitial(Activity activity) {
		boolean shouldShowAd;
		shouldShowAd =
				BillingStatus.shouldShowAds(activity)
                & (int) AdConfig.remoteConfig.get().getLong("InterstitialAdMaximumCount") >= showCount
				& AdConfig.shouldShowAds();

		return shouldShowAd;
    }

	/**
	 * Set when a Google load succeeds; cleared when a load fails and after each show attempt by
	 * GoogleInterstitialCallback.
	 */
	@Nullable
	public static InterstitialAd interstitialAd;

	public static final class GoogleInterstitialLoader {
		public static final String[] adUnitIds = {
				"YOUR_ADMOB_INTERSTITIAL_UNIT_ID_1",
				"YOUR_ADMOB_INTERSTITIAL_UNIT_ID_2",
				"YOUR_ADMOB_INTERSTITIAL_UNIT_ID_3"};


		/**
		 * Picks one of the three ad unit ids at random; the result lands asynchronously in
		 * interstitialAd.
		 */
		public static void loadGoogleInterstitial(Activity activity) {
			if(!canShowInterstitial(activity)) return;

			final int randomIndex = new Random().nextInt(adUnitIds.length);
			MobileAds.initialize(activity);
			InterstitialAd.load(activity, adUnitIds[randomIndex], new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
				@Override
				public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
					InterstitialAdManager.interstitialAd = interstitialAd;
				}

				@Override
				public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
					super.onAdFailedToLoad(loadAdError);
					InterstitialAdManager.interstitialAd = null;
                    logMessage("Ad Error(G) : " + loadAdError.getMessage());
				}
			});
		}

	}

	public static final class UnityInterstitialLoader {
		public static final String[] unityPlacements = {"Interstitial_Android", "Home_Interstitial", "Main_Interstitial"};

		/**
		 * After initialization a random placement is loaded, and UnityInterstitialLoadListener
		 * stores its id in loadingAdTag.
		 */
		public static void loadUnityInterstitial(Activity activity) {
			if(!canShowInterstitial(activity)) return;

			UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", false, new IUnityAdsInitializationListener() {
				@Override
				public void onInitializationComplete() {
					UnityAds.load(unityPlacements[new Random().nextInt(unityPlacements.length)], new UnityInterstitialLoadListener());
				}

				@Override
				public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
					loadingAdTag.set(null);
				}
			});
		}

	}

	@Nullable
	public static MaxInterstitialAd appLovinInterstitial;

	public static final class AppLovinInterstitialLoader {
		public static final String[] adUnitIds = {"YOUR_APPLOVIN_INTERSTITIAL_UNIT_ID_1", "YOUR_APPLOVIN_INTERSTITIAL_UNIT_ID_2", "YOUR_APPLOVIN_INTERSTITIAL_UNIT_ID_3"};

		public static void loadAppLovinInterstitial(Activity activity) {
			if(!canShowInterstitial(activity)) return;
			AppLovinSdk.getInstance(activity).setMediationProvider("max");
			AppLovinSdk.initializeSdk(activity);

			// A new instance replaces the field before loading finishes, so showInterstitial
			// checks isReady rather than relying on the field being non-null. This listener only
			// logs load failures; showInterstitial swaps in AppLovinInterstitialListener before
			// showing.
			appLovinInterstitial = new MaxInterstitialAd(adUnitIds[new Random().nextInt(adUnitIds.length)], activity);

			MaxAdListener listener = new MaxAdListener() {
				@Override
				public void onAdLoaded(MaxAd maxAd) {

				}

				@Override
				public void onAdLoadFailed(String adUnitId, MaxError maxError) {
					logMessage("Ad Error(AppLovin) : " + maxError.getMessage());
				}

				@Override
				public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

				}

				@Override
				public void onAdClicked(MaxAd maxAd) {

				}

				@Override
				public void onAdDisplayed(MaxAd maxAd) {

				}

				@Override
				public void onAdHidden(MaxAd maxAd) {

				}
			};

			appLovinInterstitial.setListener(listener);

			appLovinInterstitial.loadAd();
		}

	}


	/**
	 * Lets listeners pass a null onDismiss without checking it themselves.
	 */
	public static void runSafely(Runnable onDismiss) {
		if(onDismiss == null) return;
		onDismiss.run();
	}

	/**
	 * Post-increment: returns the old value and raises showCount by one; callers ignore the
	 * return.
	 */
	public static int nextCount() {
		return showCount++;
	}

    public static void logMessage(String message) {
        Log.d("_LOG_MANAGER", message);
    }
}
