/*
 * Drives the splash, the rating screen, the upgrade sheet, the purchase listener and the ad
 * managers under Robolectric with a paused main looper. The tests check what each screen starts,
 * when it starts it, and what it stores. setUp resets the static billing and interstitial state
 * that these classes share, because that state outlives each test in the same process. Timed
 * checks record the screen's start in started and move the clock with at, so a step can be checked
 * one millisecond before its deadline and at it. Started activities come from the application's
 * queue through next, and logs and toasts come from Robolectric's shadows.
 */
package com.renvador.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdView;
import com.renvador.app.ActivityInheritor.ResultListener;
import com.renvador.app.AdManager.AdBannerManager;
import com.renvador.app.AdManager.InterstitialAdManager;
import com.renvador.app.AdManager.UnityInterstitialLoadListener;
import com.renvador.app.Billing.BillingActivity;
import com.renvador.app.Billing.BillingManager;
import com.renvador.app.Billing.BillingStatus;
import com.renvador.app.Billing.PurchaseUpdateListener;
import com.renvador.app.HelperClasses.AdConfig;
import com.renvador.app.StandaloneActivities.HomeActivity;
import com.renvador.app.StandaloneActivities.ReviewUs;
import com.renvador.app.StandaloneActivities.Splash;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The splash, the rating screen, the upgrade sheet, the billing state and the ads. */
@RunWith(RobolectricTestRunner.class)
public class SplashBillingTest {

    /**
     * The test application, with the review service made unbindable by Screens.app.
     */
    private Application app;
    /** When the screen under test was started: its timers count from there. */
    private long started;

    @Before
    public void setUp() {
        app = Screens.app();
        // Both purchase flags start false, so every screen behaves as it does for an unpaid user
        // unless a test sets a flag.
        BillingStatus.updateStatus(false, false);
        BillingManager.billingClient = null;
        BillingManager.skuDetailsList = new ArrayList<>();
        BillingManager.billingReady = false;
        BillingManager.initializing = false;
        BillingActivity.finishCallback = null;
        // With a maximum of 2, a count of 1 or 2 allows an interstitial and 3 does not, as the
        // interstitial test shows; 1 is the starting value.
        InterstitialAdManager.showCount = 1;
        InterstitialAdManager.interstitialAd = null;
        InterstitialAdManager.appLovinInterstitial = null;
        // Cleared so that no Unity ad marked as loaded by an earlier test can be shown.
        InterstitialAdManager.loadingAdTag.set(null);
        // Sets the full defaults with ads on, which also undoes any change an earlier test made.
        Screens.remoteConfig("ShouldShowAds", true);
    }

    // ---- Splash

    @Test
    public void firstLaunchOffersTheUpgradeSheetThenOpensHomeOnce() throws Exception {
        // launch records started, so at() counts from the splash's creation.
        Splash splash = launch();
        assertNotNull(BillingManager.billingClient);
        // Without the Play Store the connection attempt ends at once, and billing is left neither
        // ready nor initializing.
        assertFalse(BillingManager.billingReady | BillingManager.initializing);
        assertNotNull(InterstitialAdManager.appLovinInterstitial);
        // Nothing has started at 1999 ms; at 2000 ms a first launch starts the upgrade sheet.
        at(1999);
        assertNull(next());
        at(2000);
        Activity sheet = Screens.follow();
        assertTrue(sheet instanceof BillingActivity);
        // The fetched remote values were copied into the ad preferences.
        assertTrue(AdConfig.getPreferences(app).getBoolean("ShouldShowAds", false));
        assertTrue(AdConfig.getPreferences(app).getBoolean("ShouldShowAdBetweenSharingAndSavingCode", false));

        // Backing out of the sheet starts home at once, yet the splash finishes only a second
        // later, as the idles of 999 and 1 ms show.
        sheet.onBackPressed();
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(splash.isFinishing());
        Screens.idle(999);
        assertFalse(splash.isFinishing());
        Screens.idle(1);
        assertTrue(splash.isFinishing());
        // Running the startup task again after home has started starts nothing, so home opens only
        // once per launch.
        splash.startupTask.run();
        assertNull(next());
        // The first launch clears first-time in the review preferences, so the next launch is
        // counted.
        assertFalse(app.getSharedPreferences("review", Context.MODE_PRIVATE).getBoolean("first-time", true));
    }

    @Test
    public void laterLaunchCountsItAndOpensTheRatingScreenThenHomeOnItsResult() throws Exception {
        // first-time off with a stored count of 1 makes this the second counted launch.
        app.getSharedPreferences("review", Context.MODE_PRIVATE).edit().putBoolean("first-time", false).putInt("time", 1).commit();
        Splash splash = launch();
        // onCreate raises the count from 1 to 2 before any timer runs.
        assertEquals(2, app.getSharedPreferences("review", Context.MODE_PRIVATE).getInt("time", 0));
        at(1000);
        assertNotNull(BillingManager.billingClient);
        at(1999);
        assertNull(next());
        at(2000);
        // On the second counted launch the rating screen is started at 2000 ms, in place of the
        // sheet.
        Intent rating = next();
        assertEquals(ReviewUs.class.getName(), rating.getComponent().getClassName());

        ReviewUs review = Screens.start(ReviewUs.class, rating);
        review.onBackPressed();
        // Backing out of the rating screen starts nothing by itself; home waits for the splash's
        // result handler.
        assertNull(next());
        // The rating screen's result is handed to the splash here through the shadow, with its
        // result code and intent.
        shadowOf(splash).receiveResult(rating, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void laterLaunchWithoutRatingTriesTheSplashAdThenOpensHome() {
        // The first counted launch never asks for a rating.
        app.getSharedPreferences("review", Context.MODE_PRIVATE).edit().putBoolean("first-time", false).commit();
        // With no count stored this launch counts as 1, so no rating is asked and the splash waits
        // for its ad until 5000 ms before opening home.
        launch();
        at(4999);
        assertNull(next());
        at(5000);
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(1, app.getSharedPreferences("review", Context.MODE_PRIVATE).getInt("time", 0));
    }

    @Test
    public void proUserSkipsTheUpgradeSheetAndTheAdWait() {
        // Only the first flag is set. Home follows at 3000 ms, with no sheet before it and without
        // the 5000 ms ad wait.
        BillingStatus.updateStatus(true, null);
        launch();
        at(2999);
        assertNull(next());
        at(3000);
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void splashDefaultsFollowTheSavedPreferences() {
        // The saved preferences hold false for both switches. The splash takes them as its
        // defaults, while keys absent from the preferences keep the values it sets.
        AdConfig.getPreferences(app).edit().putBoolean("ShouldShowAds", false).putBoolean("ShouldAskForReview", false).commit();
        launch();
        Screens.idle(100);
        assertFalse(AdConfig.shouldShowAds());
        assertFalse(ReviewUs.shouldAskForReview(app));
        assertTrue(AdConfig.shouldShowAdOnSplashScreen());
        // These match the map in Screens.remoteConfig, so both set the same defaults.
        assertTrue(AdConfig.remoteConfig.get().getBoolean("ShouldShowPurchaseMenu"));
        assertEquals("[\"google\",\"unity\",\"applovin\"]", AdConfig.remoteConfig.get().getString("BannerLoadScheme"));
        assertEquals(3, AdConfig.remoteConfig.get().getLong("InterstitialAdMaximumCount"));
        assertEquals("https://www.google.com/", AdConfig.remoteConfig.get().getString("FirstTimeUserURL"));
        // The default of true does not overwrite the saved false.
        assertFalse(AdConfig.getPreferences(app).getBoolean("ShouldShowAds", true));
    }

    @Test
    public void splashRequestsTheInterstitialsAsTheDefaultsItJustSetSay() {
        // Clearing the defaults leaves only what the splash sets itself to decide whether
        // interstitials are requested.
        AdConfig.remoteConfig.get().setDefaultsAsync(new HashMap<>()); // a cold start: nothing set yet
        launch();
        Screens.idle(100);
        // One no-fill error from the Google loader and one from the AppLovin loader show that both
        // interstitials were requested.
        assertEquals(Arrays.asList("Ad Error(G) : No fill.", "Ad Error(AppLovin) : No fill"), logs("_LOG_MANAGER"));

        // A later launch in the same process, with ads off in the saved preferences.
        ShadowLog.clear();
        // Ads off in the preferences stops both requests on this launch, so nothing is logged.
        AdConfig.getPreferences(app).edit().putBoolean("ShouldShowAds", false).commit();
        launch();
        Screens.idle(100);
        assertEquals(Collections.emptyList(), logs("_LOG_MANAGER"));
    }

    // ---- Rating screen

    @Test
    public void ratingCloseButtonAppearsAfterThreeAndAHalfSecondsAndClosesWithOk() {
        // rating() records started, so the 3500 ms delay below counts from creation.
        ReviewUs review = rating();
        View close = review.findViewById(R.id.review_close_btn);
        at(3499);
        assertEquals(View.INVISIBLE, close.getVisibility());
        at(3500);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(review.isFinishing());
        // Closing sets RESULT_OK, the result the splash goes on to home with.
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
    }

    @Test
    public void starsChangeTheTextAndPictures() {
        ReviewUs review = rating();
        // Setting the rating fires the bar's listener, which changes the text and the pictures.
        // Example: 1 and 2 stars use the one-star picture, 3 the three-star one, and 4 the
        // five-star one. The celebration image is gone at 2 stars and shown at 4.
        review.ratingBar.setRating(2);
        assertEquals("Just So So", review.reviewText.getText().toString());
        assertEquals(R.drawable.iconestar, shadowOf(review.heroImage.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, review.celebrateImage.getVisibility());
        review.ratingBar.setRating(1);
        assertEquals("Not Good", review.reviewText.getText().toString());
        assertEquals(R.drawable.iconestar, shadowOf(review.heroImage.getDrawable()).getCreatedFromResId());
        review.ratingBar.setRating(3);
        assertEquals("Good Job", review.reviewText.getText().toString());
        assertEquals(R.drawable.icthreestar, shadowOf(review.heroImage.getDrawable()).getCreatedFromResId());
        review.ratingBar.setRating(4);
        assertEquals("Awesome", review.reviewText.getText().toString());
        assertEquals(R.drawable.icfivestar, shadowOf(review.heroImage.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, review.celebrateImage.getVisibility());
        review.ratingBar.setRating(5);
        assertEquals("Excellent", review.reviewText.getText().toString());
    }

    @Test
    public void submitWithoutStarsAsksForThem() {
        ReviewUs review = rating();
        // With no stars, Submit only shows a toast: no dialog opens and the screen stays open.
        submit(review);
        assertEquals("Please rate us, it means a lot to our team", ShadowToast.getTextOfLatestToast());
        assertFalse(review.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void highRatingRequestsTheInAppReviewWhichFailsAndCloses() {
        ReviewUs review = rating();
        // Four stars take the in-app review path, not the feedback dialog.
        review.ratingBar.setRating(4);
        submit(review);
        assertNull(ShadowDialog.getLatestDialog());
        // The failed review request ends later, so waitFor lets time pass until the screen closes.
        waitFor(review::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        // A failed review is not stored as done, so shouldAskForReview can still ask again.
        assertFalse(app.getSharedPreferences("review", Context.MODE_PRIVATE).getBoolean("reviewdone", false));
    }

    @Test
    public void lowRatingFeedbackIsLoggedThenThanksAndCloses() {
        ReviewUs review = rating();
        // Three stars open the feedback dialog instead of the in-app review.
        review.ratingBar.setRating(3);
        submit(review);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edittext_feedback)).setText("Too slow");
        dialog.findViewById(R.id.send_feedback).performClick();
        String event = logs("FirebaseAnalytics").get(0);
        // The logged event is the bundle's text; its parts are checked one by one instead of as
        // one fixed string.
        assertTrue(event, event.startsWith("USER_REVIEWED_IN_APP") && event.contains("USER_FEEDBACK=Too slow") && event.contains("Stars=3"));
        // The thanks toast and the close come after a delay, so the test waits for them.
        waitFor(review::isFinishing);
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
    }

    @Test
    public void emptyFeedbackIsLoggedAndClosesAtOnce() {
        ReviewUs review = rating();
        review.ratingBar.setRating(1);
        submit(review);
        // Sending with empty text logs only the stars and closes at once, with no toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.send_feedback).performClick();
        assertTrue(review.isFinishing());
        assertEquals(Arrays.asList("USER_REVIEWED_IN_APP Bundle[{Stars=1}]"), logs("FirebaseAnalytics"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void askingForReviewNeedsTheRemoteSwitchAndNoReviewYet() {
        // Each remoteConfig call sets all defaults again, so the switch alone decides until
        // reviewdone is stored.
        Screens.remoteConfig("ShouldAskForReview", true);
        assertTrue(ReviewUs.shouldAskForReview(app));
        Screens.remoteConfig("ShouldAskForReview", false);
        assertFalse(ReviewUs.shouldAskForReview(app));
        Screens.remoteConfig("ShouldAskForReview", true);
        app.getSharedPreferences("review", Context.MODE_PRIVATE).edit().putBoolean("reviewdone", true).commit();
        assertFalse(ReviewUs.shouldAskForReview(app));
    }

    // ---- Upgrade sheet and billing

    @Test
    public void upgradeSheetRevealsCloseAfterThreeSecondsAndClosesWithOkAndTheCallback() {
        AtomicInteger closed = new AtomicInteger();
        // A plain Activity is enough as the caller of the dialog.
        Activity home = Screens.start(Activity.class, new Intent());
        // true means the sheet was started; the callback is kept until the sheet closes.
        assertTrue(BillingManager.showUpgradeToProDialog(home, closed::incrementAndGet));
        Intent intent = next();
        // started is taken just before the sheet is created, so its 3000 ms close delay counts
        // from here.
        started = SystemClock.uptimeMillis();
        BillingActivity sheet = Screens.start(BillingActivity.class, intent);
        // With no products cached the sheet shows no rows.
        assertEquals(0, ((LinearLayout) sheet.findViewById(R.id.button_holder)).getChildCount());
        View close = sheet.findViewById(R.id.close_btn);
        at(2999);
        assertEquals(View.INVISIBLE, close.getVisibility());
        at(3000);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        // The callback ran exactly once on close.
        assertEquals(1, closed.get());
    }

    @Test
    public void upgradeSheetListsOneRowPerKnownProduct() throws Exception {
        BillingManager.skuDetailsList = new ArrayList<>(Arrays.asList(
                sku("upgrade_to_pro", "Pro (WebView Tester)", "$4.99"), sku("remove_ads", "Remove Ads", "$1.99")));
        BillingActivity sheet = Screens.start(BillingActivity.class, new Intent());
        LinearLayout rows = sheet.findViewById(R.id.button_holder);
        assertEquals(2, rows.getChildCount());
        // Each row joins four texts. The pro product gets the Best Selling label and the star; the
        // ad removal gets the Interruption Free label and no star.
        assertEquals("Best Selling Pro $4.99 Lifetime", row(rows.getChildAt(0)));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.image_view_star).getVisibility());
        assertEquals("Interruption Free Remove Ads $1.99 Lifetime", row(rows.getChildAt(1)));
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.image_view_star).getVisibility());
        // Billing is not ready without the Play Store: a tap starts nothing.
        BillingManager.initialize(sheet);
        // The click comes after initialize failed to connect, and no error toast follows.
        rows.getChildAt(0).performClick();
        Screens.idle(100);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownProductGetsTheBillingErrorToast() {
        Activity sheet = Screens.start(BillingActivity.class, new Intent());
        // initialize creates the billing client the query below is sent through.
        BillingManager.initialize(sheet);
        // The query the sheet sends for an uncached product; without the Play Store it brings no details.
        BillingManager.billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP)
                .setSkusList(new ArrayList<>(Arrays.asList("upgrade_to_pro"))).build(), new ResultListener("upgrade_to_pro", sheet, 6));
        // Details that never arrive end in the billing error toast, and no checkout event is
        // logged.
        assertEquals("Error while launching billing", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("FirebaseAnalytics").isEmpty());
    }

    @Test
    public void knownProductLaunchesTheBillingFlow() throws Exception {
        Activity sheet = Screens.start(BillingActivity.class, new Intent());
        List<Integer> answers = new ArrayList<>();
        // This client records every response code its listener receives. launchPurchase uses the
        // client held in BillingManager.billingClient.
        BillingManager.billingClient = BillingClient.newBuilder(sheet)
                .setListener((result, purchases) -> answers.add(result.getResponseCode())).enablePendingPurchases().build();
        BillingActivity.launchPurchase(Arrays.asList(sku("remove_ads", "Remove Ads", "$1.99")), "remove_ads", sheet);
        Screens.idle(10);
        // Without a connection the library answers the launch with SERVICE_DISCONNECTED through
        // the listener, after a short idle.
        assertEquals(Arrays.asList(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED), answers);
        // The checkout event is logged for the launch, and the disconnected answer brings no
        // toast.
        assertTrue(logs("FirebaseAnalytics").get(0).startsWith("begin_checkout"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchasesReachTheFlagsThroughTheListener() throws Exception {
        Activity activity = Screens.start(Activity.class, new Intent());
        BillingManager.initialize(activity);
        PurchaseUpdateListener listener = new PurchaseUpdateListener(activity);
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // State 0 is a completed purchase. The ad removal alone turns ads off but leaves pro
        // unbought and the purchase menu still offered.
        listener.onPurchasesUpdated(ok, Arrays.asList(purchase("remove_ads", 0, true)));
        assertFalse(BillingStatus.isProPurchased(activity));
        assertFalse(BillingStatus.shouldShowAds(activity));
        assertTrue(BillingManager.canShowPurchaseMenu(activity));
        // The pro purchase sets pro, hides the purchase menu and stops interstitials.
        listener.onPurchasesUpdated(ok, Arrays.asList(purchase("upgrade_to_pro", 0, true)));
        assertTrue(BillingStatus.isProPurchased(activity));
        assertFalse(BillingManager.canShowPurchaseMenu(activity));
        assertFalse(InterstitialAdManager.canShowInterstitial(activity));
        // A failed or cancelled flow brings no list and changes nothing; a pending purchase neither.
        listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        listener.onPurchasesUpdated(ok, Arrays.asList(purchase("remove_ads", 4, false)));
        // Neither the cancelled answer with its null list nor the pending purchase cleared the
        // flags.
        assertTrue(BillingStatus.isProPurchased(activity) & BillingStatus.isPurchased(activity));
        // An OK answer with an empty list clears isPurchased.
        listener.onPurchasesUpdated(ok, new ArrayList<>());
        assertFalse(BillingStatus.isPurchased(activity));
    }

    @Test
    public void upgradeIsOfferedOnlyWhileAllowedAndNamedByTheStore() throws Exception {
        Activity activity = Screens.start(Activity.class, new Intent());
        // The menu is allowed by default, but the upgrade is offered only once the store's
        // upgrade_to_pro details are cached.
        assertTrue(BillingManager.canShowPurchaseMenu(activity));
        assertFalse(BillingManager.isUpgradeOffered(activity));
        BillingManager.skuDetailsList = new ArrayList<>(Arrays.asList(sku("upgrade_to_pro", "Pro", "$4.99")));
        assertTrue(BillingManager.isUpgradeOffered(activity));
        // With the remote switch off, the upgrade is not offered even though the product is known.
        // showUpgradeToProDialog then returns false, starts nothing and keeps no callback.
        Screens.remoteConfig("ShouldShowPurchaseMenu", false);
        assertFalse(BillingManager.isUpgradeOffered(activity));
        AtomicInteger closed = new AtomicInteger();
        assertFalse(BillingManager.showUpgradeToProDialog(activity, closed::incrementAndGet));
        assertNull(next());
        assertNull(BillingActivity.finishCallback);
        // Without the Play Store billing never gets ready and leaves the store's products as they were.
        BillingManager.initialize(activity);
        assertFalse(BillingManager.billingReady | BillingManager.initializing);
        // The product list set above is still there after the failed initialize.
        assertEquals(1, BillingManager.skuDetailsList.size());
    }

    @Test
    public void onlyPaidUnacknowledgedPurchasesAreAcknowledgedWithThreeRetriesASecondApart() throws Exception {
        Activity activity = Screens.start(Activity.class, new Intent());
        BillingManager.initialize(activity);
        Screens.idle(10);
        // A pending purchase (state 4) and an already acknowledged one need nothing, so no retry
        // is scheduled and no looper time passes.
        BillingManager.acknowledgeUnacknowledged(Arrays.asList(purchase("remove_ads", 4, false), purchase("upgrade_to_pro", 0, true)), activity);
        assertEquals(0, retryTime());
        BillingManager.acknowledgeUnacknowledged(Arrays.asList(purchase("upgrade_to_pro", 0, false)), activity);
        // Three retries a second apart; a fourth wake-up finds the limit reached and stops.
        assertEquals(4000, retryTime());
    }

    // ---- Ads

    @Test
    public void bannersAreHiddenWhenNoneFillsOrAdsAreOff() {
        // Starting home creates its banners; once their loads fail, no banner is visible.
        HomeActivity home = Screens.start(HomeActivity.class, new Intent());
        Screens.idle(100);
        LinearLayout banners = home.findViewById(R.id.banner_container);
        // Two views are added, the Google banner first and the AppLovin one second, and each is
        // gone after its load fails.
        assertEquals(2, banners.getChildCount());
        assertTrue(banners.getChildAt(0) instanceof AdView);
        assertTrue(banners.getChildAt(1) instanceof MaxAdView);
        for (int i = 0; i < banners.getChildCount(); i++)
            assertEquals(View.GONE, banners.getChildAt(i).getVisibility());

        // With ads off the container is gone and no banner views are created.
        Screens.remoteConfig("ShouldShowAds", false);
        banners = Screens.start(HomeActivity.class, new Intent()).findViewById(R.id.banner_container);
        assertEquals(View.GONE, banners.getVisibility());
        assertEquals(0, banners.getChildCount());
    }

    @Test
    public void bannerNetworksFollowTheLoadSchemeWithAFixedFallback() throws Exception {
        // Names match regardless of case: google gives 0, unity 1 and applovin 2, and unknown
        // names are skipped. Duplicates stay, so UNITY, google, other, AppLovin, unity gives [1,
        // 0, 2, 1].
        assertEquals(Arrays.asList(1, 0, 2, 1), AdBannerManager.parseAdOrder(new JSONArray("[\"UNITY\",\"google\",\"other\",\"AppLovin\",\"unity\"]")));
        Activity activity = Screens.start(Activity.class, new Intent());
        Screens.remoteConfig("ShouldShowAds", true, "BannerLoadScheme", "[\"applovin\",\"google\"]");
        LinearLayout banners = new LinearLayout(activity);
        new AdBannerManager(activity, banners);
        Screens.idle(100);
        // The scheme applovin, google puts the AppLovin banner before the Google one.
        assertTrue(banners.getChildAt(0) instanceof MaxAdView);
        assertTrue(banners.getChildAt(1) instanceof AdView);
        Screens.remoteConfig("ShouldShowAds", true, "BannerLoadScheme", "google,unity");
        // A value that is not a JSON array falls back to the fixed order [0, 2, 1].
        assertEquals(Arrays.asList(0, 2, 1), new AdBannerManager(activity, new LinearLayout(activity)).adOrder);
    }

    @Test
    public void interstitialsRespectPurchasesSwitchAndCounterAndContinueAtOnce() {
        Activity activity = Screens.start(Activity.class, new Intent());
        Screens.remoteConfig("ShouldShowAds", true, "InterstitialAdMaximumCount", 2);
        // With a maximum of 2, counts 1 and 2 allow an interstitial and 3 does not; nextCount
        // returns the current count and moves it on.
        assertTrue(InterstitialAdManager.canShowInterstitial(activity));
        assertEquals(1, InterstitialAdManager.nextCount());
        assertTrue(InterstitialAdManager.canShowInterstitial(activity));
        InterstitialAdManager.nextCount();
        assertFalse(InterstitialAdManager.canShowInterstitial(activity));
        InterstitialAdManager.showCount = 1;
        // A bought ad removal blocks interstitials even at count 1, and so does the remote switch
        // set to false.
        BillingStatus.updateStatus(null, true);
        assertFalse(InterstitialAdManager.canShowInterstitial(activity));
        BillingStatus.updateStatus(null, false);
        Screens.remoteConfig("ShouldShowAds", false, "InterstitialAdMaximumCount", 2);
        assertFalse(InterstitialAdManager.canShowInterstitial(activity));

        // Allowed but nothing loaded (the loaders never fill), and not allowed: the caller goes on at once.
        Screens.remoteConfig("ShouldShowAds", true, "InterstitialAdMaximumCount", 2);
        // Both loaders are started and fail to fill, leaving nothing to show.
        InterstitialAdManager.GoogleInterstitialLoader.loadGoogleInterstitial(activity);
        InterstitialAdManager.AppLovinInterstitialLoader.loadAppLovinInterstitial(activity);
        Screens.idle(100);
        AtomicInteger went = new AtomicInteger();
        // With nothing loaded, the continuation runs at once.
        InterstitialAdManager.showInterstitial(activity, went::incrementAndGet);
        assertEquals(1, went.get());
        // Above the limit the continuation also runs at once; a null continuation throws nothing.
        InterstitialAdManager.showCount = 3;
        InterstitialAdManager.showInterstitial(activity, went::incrementAndGet);
        assertEquals(2, went.get());
        InterstitialAdManager.showInterstitial(activity, null);
    }

    @Test
    public void aLoadedUnityInterstitialIsShownAndItsShowFailureContinues() {
        Activity activity = Screens.start(Activity.class, new Intent());
        // Reporting a Unity load marks that tag as loaded, so showInterstitial chooses Unity.
        new UnityInterstitialLoadListener().onUnityAdsAdLoaded("Home_Interstitial");
        AtomicInteger went = new AtomicInteger();
        InterstitialAdManager.showInterstitial(activity, went::incrementAndGet);
        assertEquals(0, went.get()); // waits for UnityAds.show, which reports its failure later
        Screens.idle(100);
        // After Unity reports its show failure, the continuation runs, the loaded tag is cleared,
        // and showCount stays 1, so a failed show is not counted.
        assertEquals(1, went.get());
        assertNull(InterstitialAdManager.loadingAdTag.get());
        assertEquals(1, InterstitialAdManager.showCount);
    }

    // ---- helpers

    private Splash launch() {
        // started is read before the splash is created, so the offsets passed to at count from the
        // launch.
        started = SystemClock.uptimeMillis();
        // The launcher action and category make this the intent that starts the app from the home
        // screen.
        return Screens.start(Splash.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private ReviewUs rating() {
        started = SystemClock.uptimeMillis();
        return Screens.start(ReviewUs.class, new Intent(app, ReviewUs.class));
    }

    /** Presses the screen's Submit button. */
    private static void submit(ReviewUs review) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains Submit, and the first match is
        // pressed.
        review.getWindow().getDecorView().findViewsWithText(found, "Submit", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Lets the timers run until the given time after the screen's start. */
    private void at(long millis) {
        // Idles only the remaining difference. Example: with started at 100 and the clock at 1200,
        // at(2000) idles 900 ms, so successive calls reach their target without adding up.
        Screens.idle(started + millis - SystemClock.uptimeMillis());
    }

    private Intent next() {
        // Removes and returns the next started intent; null when none remain.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The messages logged under the tag: "FirebaseAnalytics" for analytics events, "_LOG_MANAGER" for ad errors. */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    private static void waitFor(BooleanSupplier done) {
        // Up to 500 rounds of 10 ms of looper time plus 10 ms of real sleep, about five seconds,
        // so work done off the main thread can post back before the check.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Screens.idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    /** Runs the main looper's timers to the end; the time they took. */
    private static long retryTime() {
        long start = SystemClock.uptimeMillis();
        // getNextScheduledTaskTime is zero when nothing is scheduled. Each retry schedules the
        // next only when it runs, so the loop repeats, at most 20 times.
        for (int i = 0; i < 20 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0; i++)
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        // The clock time the tasks used, so 0 means nothing was scheduled.
        return SystemClock.uptimeMillis() - start;
    }

    private static SkuDetails sku(String id, String title, String price) throws Exception {
        // The library parses this JSON. Title and price text differ per product, while every
        // product has the same micros amount and currency.
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"title\":\"" + title + "\",\"price\":\""
                + price + "\",\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\"}");
    }

    private static Purchase purchase(String product, int state, boolean acknowledged) throws Exception {
        // State 0 is purchased and 4 is pending; the token includes the product id, so each
        // product's token differs.
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.renvador.app\",\"productId\":\"" + product
                + "\",\"purchaseState\":" + state + ",\"purchaseToken\":\"token-" + product + "\",\"acknowledged\":" + acknowledged + "}", "signature");
    }

    private static String row(View row) {
        StringBuilder text = new StringBuilder();
        // Joins the left title and subtitle and the right title and subtitle with single spaces,
        // in that order.
        for (int id : new int[]{R.id.leftTitle, R.id.leftSubtitle, R.id.rightTitle, R.id.rightSubtitle})
            text.append(text.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
        return text.toString();
    }
}
