/*
 * Shows one banner ad in a LinearLayout, trying Google, Unity and AppLovin in turn until one
 * loads. The constructor hides the container when ads are off; otherwise it turns the remote
 * BannerLoadScheme into adOrder, a list of network ids, and starts the first one. Each holder
 * class keeps one network's view, its ad unit ids and a back reference, and the listener classes
 * in this package call loadAdNetwork with their network's id on failure. That call removes the
 * failed id and starts the new head, so control walks down adOrder until a banner loads or the
 * list is empty.
 */
package com.renvador.app.AdManager;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.renvador.app.Billing.BillingStatus;
import com.renvador.app.HelperClasses.AdConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public final class AdBannerManager {

	public final Activity activity;
	public final AdSize bannerSize;
	public LinearLayout bannerContainer = null;

	/*
	 *
	 * Activity
	 * 화면에 광고 배너를 표시할 레이아웃
	 * 광고 배너 요청시 필요한 사이즈
	 *
	 * 구독 광고 제거 상태인지 확인 후 내부 로직 연산
	 *
	 */

	public AdBannerManager(Activity activity, @NonNull LinearLayout bannerContainer) {
		// This Google, Unity, AppLovin order stays in place only when the constructor returns
		// early below; the JSON error fallback uses Google, AppLovin, Unity instead.
		adOrder = new ArrayList<>(Arrays.asList(GoogleBannerHolder.GOOGLE_ID, UnityBannerHolder.UNITY_ID, AppLovinBannerHolder.APPLOVIN_ID));
		this.activity = activity;
		// bannerSize is always null, so Google banners use AdSize.BANNER.
		this.bannerSize = null;

		// When any check fails the container is hidden, bannerContainer stays null and no network
		// is loaded.
		if (activity == null | !BillingStatus.shouldShowAds(activity) | !AdConfig.shouldShowAds()) {
			bannerContainer.setVisibility(View.GONE);
			return;
		}
		Log.d(AdBannerManager.class.getSimpleName(), "Subscription Status : " + BillingStatus.shouldShowAds(activity));

		this.bannerContainer = bannerContainer;
		this.activity.runOnUiThread(() -> bannerContainer.setVisibility(View.VISIBLE));

		try {
			// BannerLoadScheme must be a JSON array of network names; for ["unity","google"]
			// parseAdOrder gives [1, 0], so Unity is tried first and Google only after Unity
			// fails.
			adOrder = parseAdOrder(new JSONArray(AdConfig.remoteConfig.get().getString("BannerLoadScheme")));
		} catch (JSONException e) {
			//Set Default Order if Error
			adOrder = new ArrayList<>(Arrays.asList(
					GoogleBannerHolder.GOOGLE_ID,
					AppLovinBannerHolder.APPLOVIN_ID,
					UnityBannerHolder.UNITY_ID
			));
			FirebaseCrashlytics.getInstance().recordException(e);
		}

		MobileAds.initialize(this.activity);
		// -1 matches no network id, so nothing is removed and the head of adOrder loads.
		loadAdNetwork(-1);
	}

	public final class AppLovinBannerHolder {
		public final String[] adUnitIds = {"YOUR_APPLOVIN_BANNER_UNIT_ID_1", "YOUR_APPLOVIN_BANNER_UNIT_ID_2"};

		public MaxAdView adView;

		// Lets the listeners in this package reach the owning manager.
		public final AdBannerManager bannerManager = AdBannerManager.this;

		public static final int APPLOVIN_ID = 2;
	}

	public final class UnityBannerHolder {
		public BannerView bannerView;
		public final String[] adUnitIds = {"Home_Banner", "Main_Banner"};

		// Lets the listeners in this package reach the owning manager.
		public final AdBannerManager bannerManager = AdBannerManager.this;

		/**
		 * Builds a 320 by 50 Unity banner for a random placement and adds it to the container
		 * before loading; a failed load hides it and hands over to the next network.
		 */
		public void showBanner() {
			bannerView = new BannerView(activity, adUnitIds[new Random().nextInt(adUnitIds.length)], new UnityBannerSize(320, 50));

			bannerView.setListener(new BannerView.IListener() {
				@Override
				public void onBannerLoaded(BannerView bannerView) {
					//Load Ad Successfully
				}

				@Override
				public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
					UnityBannerHolder.this.bannerView.setVisibility(View.GONE);
					loadAdNetwork(UNITY_ID);
					Log.d("DebugLog", "Failed Unity_Banner : " + bannerErrorInfo.errorMessage);
				}

				@Override
				public void onBannerClick(BannerView bannerView) {

				}

				@Override
				public void onBannerLeftApplication(BannerView bannerView) {

				}
			});
			bannerContainer.addView(bannerView);

			bannerView.load();
		}

		public static final int UNITY_ID = 1;
	}

	public final class GoogleBannerHolder {
		public final String[] adUnitIds = {
				"YOUR_ADMOB_BANNER_UNIT_ID_1",
				"YOUR_ADMOB_BANNER_UNIT_ID_2"};
		public AdView adView;

		// Lets the listeners in this package reach the owning manager.
		public final AdBannerManager bannerManager = AdBannerManager.this;

		public static final int GOOGLE_ID = 0;
	}

	/**
	 * Example: with adOrder [0, 2, 1], a Google failure calls loadAdNetwork(0), leaving [2, 1], so
	 * AppLovin loads next. When the list runs empty no banner is shown, and the hidden failed
	 * views stay in the container.
	 */
	public void loadAdNetwork(int previousAdNetwork) {

		// Integer.valueOf makes remove delete the element with that value; remove(int) would
		// delete by index instead.
		if (adOrder.contains(previousAdNetwork)) adOrder.remove(Integer.valueOf(previousAdNetwork));
		Log.d("_LOG_DEV", "_MANAGER PREV ID : " + previousAdNetwork);

		if (adOrder.isEmpty() | adOrder.size() == 0) return; //If All request are failed ignore adBanner

		// Only the head of adOrder is started here; later entries wait for a failure callback.
		switch (adOrder.get(0)) {
			case GoogleBannerHolder.GOOGLE_ID -> {
				GoogleBannerHolder googleHolder = new GoogleBannerHolder();
				googleHolder.adView = new AdView(activity);
				String adUnitId = googleHolder.adUnitIds[new Random().nextInt(googleHolder.adUnitIds.length)];
				googleHolder.adView.setAdSize(bannerSize == null ? AdSize.BANNER : bannerSize);
				googleHolder.adView.setAdUnitId(adUnitId);
				googleHolder.adView.setAdListener(new GoogleBannerListener(googleHolder));
				bannerContainer.addView(googleHolder.adView);
				googleHolder.adView.loadAd(new AdRequest.Builder().build());
			}
			case UnityBannerHolder.UNITY_ID -> {
				UnityBannerHolder unityHolder = new UnityBannerHolder();
				// If the Unity SDK is not ready it is initialized first, and
				// UnityBannerInitListener shows the banner or moves on when initialization ends.
				if (UnityAds.isInitialized()) unityHolder.showBanner();
				else UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", false, new UnityBannerInitListener(unityHolder));
			}
			case AppLovinBannerHolder.APPLOVIN_ID -> {
				AppLovinBannerHolder appLovinHolder = new AppLovinBannerHolder();
				appLovinHolder.adView = new MaxAdView(appLovinHolder.adUnitIds[new Random().nextInt(appLovinHolder.adUnitIds.length)], activity);
				appLovinHolder.adView.setListener(new MaxBannerListener(appLovinHolder));
				bannerContainer.addView(appLovinHolder.adView);
				// 50dp banner height in pixels
				int heightPx = (int) (activity.getResources().getDisplayMetrics().densityDpi / 160f * 50.0F);
				appLovinHolder.adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightPx));
				appLovinHolder.adView.loadAd();
			}
		}
	}

	public ArrayList<Integer> adOrder;

	/**
	 * Names match case-insensitively; unknown names are reported and skipped, and duplicates are
	 * kept. For ["Google","foo","AppLovin"] the result is [0, 2], and an empty array gives an
	 * empty list, so no banner loads. Because remove deletes only the first match, a repeated name
	 * gets another attempt later.
	 */
	public static ArrayList<Integer> parseAdOrder(JSONArray orderIdentifiers) throws JSONException {
		ArrayList<Integer> arrayList = new ArrayList<>();

		String currentIdentifier;
		for (int i = 0; i < orderIdentifiers.length(); i++) {
			currentIdentifier = orderIdentifiers.getString(i);

			if (currentIdentifier.equalsIgnoreCase("google")) {
				arrayList.add(GoogleBannerHolder.GOOGLE_ID);
			} else
				if (currentIdentifier.equalsIgnoreCase("unity")) {
					arrayList.add(UnityBannerHolder.UNITY_ID);
				} else
					if (currentIdentifier.equalsIgnoreCase("applovin")) {
						arrayList.add(AppLovinBannerHolder.APPLOVIN_ID);
					} else
						//Unknown String: Report error to Crashlytics
						FirebaseCrashlytics.getInstance().recordException(new Exception("Unknown value for Identifier : " + currentIdentifier));
		}

		return arrayList;
	}

}
