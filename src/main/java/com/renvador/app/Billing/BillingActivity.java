package com.renvador.app.Billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.d0;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.f;
import com.android.billingclient.api.p;
import com.android.billingclient.api.t;
import com.android.billingclient.api.x;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;
import com.google.android.gms.internal.play_billing.zzz;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.utils.Logger;
import com.renvador.app.ActivityInheritor.ActionClickListener;
import com.renvador.app.ActivityInheritor.SpanUpdateRunnable;
import com.renvador.app.AdManager.InterstitialAdManager;
import com.renvador.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Purchase sheet that builds one tappable row per entry in BillingManager.skuDetailsList and
 * starts the billing flow for a tapped row.
 */
public class BillingActivity extends AppCompatActivity {

    /**
     * Static, so it stays set across activity instances until reassigned; while non-null, every
     * finish also shows an interstitial.
     */
    public static Runnable finishCallback;
    public boolean layoutReady = false;

    /**
     * Back presses come here too, so the result is always RESULT_OK, however the sheet was closed.
     */
    public void close_activity(View view) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public final void finish() {
        super.finish();
        // The exit animation is set right after super.finish() so it applies to this close.
        overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom);
        if (finishCallback != null)
            InterstitialAdManager.showInterstitial(this, finishCallback);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_view_cart);
        View backgroundView = findViewById(R.id.view_background);
        View programmaticView = findViewById(R.id.programmatic_view);
        ImageView waveImageView = findViewById(R.id.image_view_wave);
        programmaticView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutLogger(backgroundView, programmaticView, waveImageView));
        backgroundView.post(new com.google.firebase.remoteconfig.internal.f(this, backgroundView, programmaticView, 2));
        programmaticView.post(new SpanUpdateRunnable(this, backgroundView, programmaticView, 1));
        ImageView close_btn = findViewById(R.id.close_btn);
        // The close button starts hidden; a task holding it is posted to run 3000 ms later.
        close_btn.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new d0(close_btn, 6), 3000);
        // The inner loop keeps the last entry whose c() matches, so with duplicate values every
        // row shows that last entry.
        for (SkuDetails skuDetails : BillingManager.skuDetailsList) {
            Bundle bundle = null;
            String techItemName = skuDetails.c();
            SkuDetails Item = null;
            for (SkuDetails data : BillingManager.skuDetailsList) {
                if (data.c().equals(techItemName))
                    Item = data;
            }
            if (Item != null) {
                Log.d("_LOG_SERVER_SKU", Item.toString());
                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, Item.c());
                String itemName;
                try {
                    // Cuts the name one character before the first "(": "Pro (My App)" becomes
                    // "Pro". With no "(" indexOf is -1, substring(0, -2) throws, and the full name
                    // is used.
                    itemName = Item.d().substring(0, Item.d().indexOf("(") - 1);
                } catch (Exception e) {
                    itemName = Item.d();
                }
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
                bundle.putString(FirebaseAnalytics.Param.PRICE, Item.a());
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, Item.b());
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, Item.e());
            }
            if (bundle != null) {
                Log.d("_LOG_BUNDLE", bundle.toString());
                String term = getString(R.string.lifetime);
                // The row falls back to the lifetime text unless the bundle holds a non-blank
                // "term".
                if (bundle.getString("term") != null && !bundle.getString("term").trim().isEmpty())
                    term = bundle.getString("term");
                String title = getString(R.string.interruption_free);
                boolean bestSelling = false;
                // Only the "upgrade_to_pro" item gets the best-selling title and the visible star.
                if (Objects.equals(bundle.getString(FirebaseAnalytics.Param.ITEM_ID), "upgrade_to_pro")) {
                    title = getString(R.string.best_selling);
                    bestSelling = true;
                }
                LinearLayout buttonHolder = findViewById(R.id.button_holder);
                String subtitle = bundle.getString(FirebaseAnalytics.Param.ITEM_NAME);
                String price = bundle.get(FirebaseAnalytics.Param.PRICE).toString();
                // One listener is shared by every child and by the row itself, so a tap anywhere
                // on the row has the same effect.
                View.OnClickListener actionClickListener = new ActionClickListener(this, bundle, 2);
                // Inflated without attaching, so the row is added to the holder only by the
                // addView call below.
                View view = LayoutInflater.from(this).inflate(R.layout.include_view_cart, buttonHolder, false);
                TextView leftTitle = view.findViewById(R.id.leftTitle);
                TextView leftSubtitle = view.findViewById(R.id.leftSubtitle);
                leftSubtitle.setText(subtitle);
                leftSubtitle.setSelected(true);
                leftTitle.setText(title);
                leftTitle.setSelected(true);
                TextView rightTitle = view.findViewById(R.id.rightTitle);
                TextView rightSubtitle = view.findViewById(R.id.rightSubtitle);
                rightTitle.setText(price);
                rightTitle.setSelected(true);
                rightSubtitle.setText(term);
                ImageView imageViewStar = view.findViewById(R.id.image_view_star);
                if (bestSelling)
                    imageViewStar.setVisibility(View.VISIBLE);
                leftTitle.setOnClickListener(actionClickListener);
                leftSubtitle.setOnClickListener(actionClickListener);
                rightTitle.setOnClickListener(actionClickListener);
                rightSubtitle.setOnClickListener(actionClickListener);
                imageViewStar.setOnClickListener(actionClickListener);
                view.setOnClickListener(actionClickListener);
                buttonHolder.addView(view);
            }
        }
    }

    /**
     * The first call only sets layoutReady; the height changes from the second call onward.
     */
    public final void resizeProgrammaticView(View backgroundView, View programmaticView) {
        if (layoutReady) {
            ImageView imageView = findViewById(R.id.image_view_wave);
            int waveHeight = imageView.getHeight();
            // Integer division runs first: a 250 px wave gives 250 / 100 * 40 = 80 px, and
            // anything under 100 px adds nothing.
            int dp50 = waveHeight / 100 * 40;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(backgroundView.getLayoutParams());
            // The programmatic view copies the background's layout params and becomes that much
            // taller than the background.
            params.height = backgroundView.getHeight() + dp50;
            programmaticView.setLayoutParams(params);
        } else
            layoutReady = true;
    }

    @Override
    public final void onBackPressed() {
        close_activity(null);
    }

    /**
     * Starts checkout for the entry whose c() equals techPackageItemName; with duplicates the last
     * match wins.
     */
    public static void launchPurchase(List<SkuDetails> skuDetailsList, String techPackageItemName, Activity activity) {
        SkuDetails skuDetails = null;
        for (SkuDetails data : skuDetailsList) {
            if (data.c().equals(techPackageItemName))
                skuDetails = data;
        }
        // With no match the user gets a toast and neither the analytics event nor the billing flow
        // runs.
        if (skuDetails == null) {
            Log.d("_LOG_", "skuDetails==null");
            Toast.makeText(activity, activity.getString(R.string.error_while_launching_billing), Toast.LENGTH_LONG).show();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, skuDetails.c());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, skuDetails.d());
        bundle.putString(FirebaseAnalytics.Param.PRICE, skuDetails.a());
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, skuDetails.b());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, skuDetails.e());
        // BEGIN_CHECKOUT is logged before any billing checks, so it is recorded even when the flow
        // later fails.
        FirebaseAnalytics.getInstance(activity).a(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);
        // Builds the billing flow params for the selected SKU
        ArrayList skuList = new ArrayList<>();
        skuList.add(skuDetails);
        boolean hasSkus = !skuList.isEmpty();
        if (!hasSkus) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        if (!hasSkus) {
            throw null;
        }
        if (skuList.contains(null)) {
            throw new IllegalArgumentException("SKU cannot be null.");
        }
        // Several items must share one type and one package unless either side is
        // "play_pass_subs".
        if (skuList.size() > 1) {
            SkuDetails firstSku = (SkuDetails) skuList.get(0);
            String firstType = firstSku.e();
            int size = skuList.size();
            for (int index = 0; index < size; index++) {
                SkuDetails otherSku = (SkuDetails) skuList.get(index);
                if (!firstType.equals("play_pass_subs") && !otherSku.e().equals("play_pass_subs") && !firstType.equals(otherSku.e())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            String firstPackageName = firstSku.f();
            int packageCheckSize = skuList.size();
            for (int index = 0; index < packageCheckSize; index++) {
                SkuDetails otherSku = (SkuDetails) skuList.get(index);
                if (!firstType.equals("play_pass_subs") && !otherSku.e().equals("play_pass_subs") && !firstPackageName.equals(otherSku.f())) {
                    throw new IllegalArgumentException("All SKUs must have the same package name.");
                }
            }
        }
        com.android.billingclient.api.e flowParams = new com.android.billingclient.api.e();
        flowParams.a = hasSkus && !((SkuDetails) skuList.get(0)).f().isEmpty();
        flowParams.b = null;
        flowParams.c = null;
        // Both inputs are null, so this is 0 and the conflict check below does not throw.
        int hasOldPurchase = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
        boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
        if (hasOldPurchase != 0 && hasExternalTransactionId) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }
        com.android.billingclient.api.e.b updateParams = new com.android.billingclient.api.e.b();
        updateParams.a = null;
        updateParams.b = 0;
        flowParams.d = updateParams;
        flowParams.f = new ArrayList<>(skuList);
        flowParams.g = false;
        flowParams.e = zzu.zzl();
        // Launches the billing flow through the billing client's buy intent
        com.android.billingclient.api.c billingClient = BillingManager.billingClient;
        // When b() is false, x.l is reported through e() and nothing launches.
        if (!billingClient.b()) {
            billingClient.e(x.l);
        } else {
            ArrayList skus = new ArrayList<>();
            skus.addAll(flowParams.f);
            List productDetailsParamsList = flowParams.e;
            SkuDetails selectedSku = (SkuDetails) zzz.zza(skus, null);
            com.android.billingclient.api.e.a firstProductDetailsParams = (com.android.billingclient.api.e.a) zzz.zza(productDetailsParamsList, null);
            if (selectedSku == null) {
                Objects.requireNonNull(firstProductDetailsParams);
                throw null;
            }
            String sku = selectedSku.c();
            String skuType = selectedSku.e();
            // A "subs" item needs h set on the client; otherwise x.n is reported.
            if (skuType.equals("subs") && !billingClient.h) {
                zzb.zzo("BillingClient", "Current client doesn't support subscriptions.");
                billingClient.e(x.n);
            } else if ((flowParams.b == null && flowParams.c == null && flowParams.d.b == 0 && !flowParams.a && !flowParams.g ? 0 : 1) != 0 && !billingClient.j) {
                zzb.zzo("BillingClient", "Current client doesn't support extra params for buy intent.");
                billingClient.e(x.h);
            } else if (skus.size() > 1 && !billingClient.o) {
                zzb.zzo("BillingClient", "Current client doesn't support multi-item purchases.");
                billingClient.e(x.o);
            } else if (!productDetailsParamsList.isEmpty() && !billingClient.p) {
                zzb.zzo("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                billingClient.e(x.q);
            } else {
                Future future;
                if (billingClient.j) {
                    Bundle buyIntentParams = zzb.zzf(flowParams, billingClient.k, billingClient.q, billingClient.r, billingClient.b);
                    if (!skus.isEmpty()) {
                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                        ArrayList<String> offerIdTokens = new ArrayList<>();
                        ArrayList<String> offerIds = new ArrayList<>();
                        ArrayList<Integer> offerTypes = new ArrayList<>();
                        ArrayList<String> serializedDocids = new ArrayList<>();
                        boolean hasOfferIdTokens = false;
                        boolean hasOfferIds = false;
                        int hasOfferTypes = 0;
                        boolean hasSerializedDocids = false;
                        // The lists below hold one entry per SKU in SKU order, empty strings and
                        // zeros included, so their indexes line up.
                        for (SkuDetails item : (ArrayList<SkuDetails>) skus) {
                            if (!item.b.optString("skuDetailsToken").isEmpty()) {
                                skuDetailsTokens.add(item.b.optString("skuDetailsToken"));
                            }
                            // "offerIdToken" is read first, then "offer_id_token" if the first is
                            // empty.
                            String offerIdToken = item.b.optString("offerIdToken");
                            if (offerIdToken.isEmpty()) {
                                offerIdToken = item.b.optString("offer_id_token");
                            }
                            String offerId = item.b.optString("offer_id");
                            int offerType = item.b.optInt("offer_type");
                            String serializedDocid = item.b.optString("serializedDocid");
                            offerIdTokens.add(offerIdToken);
                            hasOfferIdTokens |= !TextUtils.isEmpty(offerIdToken);
                            offerIds.add(offerId);
                            hasOfferIds |= !TextUtils.isEmpty(offerId);
                            offerTypes.add(Integer.valueOf(offerType));
                            hasOfferTypes |= offerType != 0 ? 1 : 0;
                            hasSerializedDocids |= !TextUtils.isEmpty(serializedDocid);
                            serializedDocids.add(serializedDocid);
                        }
                        // Each list is sent only when at least one SKU has a non-empty or non-zero
                        // value for it.
                        if (!skuDetailsTokens.isEmpty()) {
                            buyIntentParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                        }
                        if (hasOfferIdTokens) {
                            buyIntentParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                        }
                        if (hasOfferIds) {
                            buyIntentParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                        }
                        if (hasOfferTypes != 0) {
                            buyIntentParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                        }
                        if (hasSerializedDocids) {
                            buyIntentParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids);
                        }
                        // The first SKU is the main one; every later SKU goes into the additional
                        // lists with its type at the same index.
                        if (skus.size() > 1) {
                            ArrayList<String> additionalSkus = new ArrayList<>(skus.size() - 1);
                            ArrayList<String> additionalSkuTypes = new ArrayList<>(skus.size() - 1);
                            for (int index = 1; index < skus.size(); index++) {
                                additionalSkus.add(((SkuDetails) skus.get(index)).c());
                                additionalSkuTypes.add(((SkuDetails) skus.get(index)).e());
                            }
                            buyIntentParams.putStringArrayList("additionalSkus", additionalSkus);
                            buyIntentParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                        }
                    } else {
                        ArrayList<String> additionalSkus = new ArrayList<>(productDetailsParamsList.size() - 1);
                        ArrayList<String> additionalSkuTypes = new ArrayList<>(productDetailsParamsList.size() - 1);
                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                        ArrayList<String> offerIdTokens = new ArrayList<>();
                        if (productDetailsParamsList.size() > 0) {
                            Objects.requireNonNull((com.android.billingclient.api.e.a) productDetailsParamsList.get(0));
                            throw null;
                        }
                        buyIntentParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                        if (!skuDetailsTokens.isEmpty()) {
                            buyIntentParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                        }
                        if (!additionalSkus.isEmpty()) {
                            buyIntentParams.putStringArrayList("additionalSkus", additionalSkus);
                            buyIntentParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                        }
                    }
                    // Offer id tokens need m on the client; without it x.p is reported and the
                    // flow stops.
                    if (buyIntentParams.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.m) {
                        billingClient.e(x.p);
                        return;
                    }
                    int hasSkuPackageName;
                    if (!TextUtils.isEmpty(selectedSku.f())) {
                        buyIntentParams.putString("skuPackageName", selectedSku.f());
                        hasSkuPackageName = 1;
                    } else {
                        if (firstProductDetailsParams != null) {
                            throw null;
                        }
                        hasSkuPackageName = 0;
                    }
                    if (!TextUtils.isEmpty(null)) {
                        buyIntentParams.putString("accountName", null);
                    }
                    // A PROXY_PACKAGE extra on the calling activity's intent is passed on, with
                    // that package's versionName or "package not found".
                    Intent activityIntent = activity.getIntent();
                    if (activityIntent == null) {
                        zzb.zzo("BillingClient", "Activity's intent is null.");
                    } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                        String proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE");
                        buyIntentParams.putString("proxyPackage", proxyPackage);
                        try {
                            buyIntentParams.putString("proxyPackageVersion",
                                    billingClient.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                        } catch (PackageManager.NameNotFoundException exception) {
                            buyIntentParams.putString("proxyPackageVersion", "package not found");
                        }
                    }
                    // Priority order: p with product details gives 17, else n with a package name
                    // gives 15, else k gives 9, else 6.
                    int apiVersion = billingClient.p && !productDetailsParamsList.isEmpty() ? 17 : billingClient.n && hasSkuPackageName != 0 ? 15 : billingClient.k ? 9 : 6;
                    // The request is given 5000 ms and the result is awaited for another 5000 ms
                    // below.
                    future = billingClient.h(new p(billingClient, apiVersion, sku, skuType, flowParams, buyIntentParams), 5000L, null, billingClient.c);
                } else {
                    future = billingClient.h(new t(billingClient, sku, skuType, 1), 5000L, null, billingClient.c);
                }
                try {
                    Bundle buyIntentResponse = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                    int responseCode = zzb.zzb(buyIntentResponse, "BillingClient");
                    String debugMessage = zzb.zzk(buyIntentResponse, "BillingClient");
                    // A non-zero code is passed to e() with its debug message and no purchase
                    // screen opens.
                    if (responseCode != 0) {
                        zzb.zzo("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                        f errorResult = new f();
                        errorResult.a_5 = responseCode;
                        errorResult.b = debugMessage;
                        billingClient.e(errorResult);
                        return;
                    }
                    // The returned BUY_INTENT is wrapped in ProxyBillingActivity rather than
                    // started directly.
                    Intent proxyIntent = new Intent(activity, ProxyBillingActivity.class);
                    proxyIntent.putExtra("BUY_INTENT", (PendingIntent) buyIntentResponse.getParcelable("BUY_INTENT"));
                    safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, proxyIntent);
                } catch (TimeoutException | CancellationException exception) {
                    zzb.zzp("BillingClient", "Time out while launching billing flow. Try to reconnect", exception);
                    billingClient.e(x.m);
                    return;
                } catch (Exception exception) {
                    zzb.zzp("BillingClient", "Exception while launching billing flow. Try to reconnect", exception);
                    billingClient.e(x.l);
                    return;
                }
                f okResult = x.k;
            }
        }
    }

    /**
     * A null intent is dropped after the log line instead of being passed to startActivity.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        activity.startActivity(intent);
    }
}
