/*
 * Shows a purchase screen with one tappable row for each entry of BillingManager.skuDetailsList,
 * and starts checkout for a chosen SKU. onCreate builds a Bundle of analytics fields from each
 * entry, fills an inflated row from it and hooks every view in that row to one
 * ActionClickListener. It also posts the layout runnables and posts a RevealRunnable for the
 * hidden close button after 3000 ms. resizeProgrammaticView does its work only from its second
 * call, which layoutReady gates. Leaving by the close button or by back goes through finish, which
 * shows an interstitial when the static finishCallback is set. launchPurchase finds a SKU, logs
 * the start of checkout to Firebase Analytics and opens the billing flow through
 * BillingManager.billingClient.
 */
package com.renvador.app.Billing;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvador.app.ActivityInheritor.ActionClickListener;
import com.renvador.app.ActivityInheritor.SpanUpdateRunnable;
import com.renvador.app.ActivityInheritor.TaskRunnable;
import com.renvador.app.AdManager.InterstitialAdManager;
import com.renvador.app.R;
import com.renvador.app.StandaloneActivities.RevealRunnable;

import java.util.List;
import java.util.Objects;

public class BillingActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares it. finish passes it to the interstitial only when it is
     * non-null, and nothing here clears it.
     */
    public static Runnable finishCallback;
    /**
     * The first call to resizeProgrammaticView only sets this to true, and each later call does
     * the resize.
     */
    public boolean layoutReady = false;

    /**
     * The view argument is unused, which lets onBackPressed pass null. The result is set before
     * finish so that it is in place when the activity closes.
     */
    public void close_activity(View view) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public final void finish() {
        super.finish();
        // Android applies the transition override only when it comes right after finish.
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
        // Only logs the three heights, and it stays registered, so it runs on every layout pass of
        // the tree.
        programmaticView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutLogger(backgroundView, programmaticView, waveImageView));
        backgroundView.post(new TaskRunnable(this, backgroundView, programmaticView, 2));
        programmaticView.post(new SpanUpdateRunnable(this, backgroundView, programmaticView, 1));
        ImageView closeButton = findViewById(R.id.close_btn);
        closeButton.setVisibility(View.INVISIBLE);
        // Handler() with no argument uses the looper of the current thread, which is the main
        // thread in onCreate.
        new Handler().postDelayed(new RevealRunnable(closeButton, 6), 3000);
        // The inner loop keeps the last entry whose getSku() matches, so with duplicate values every
        // row shows that last entry.
        for (SkuDetails skuDetails : BillingManager.skuDetailsList) {
            Bundle bundle = null;
            String techItemName = skuDetails.getSku();
            SkuDetails item = null;
            for (SkuDetails data : BillingManager.skuDetailsList) {
                if (data.getSku().equals(techItemName))
                    item = data;
            }
            if (item != null) {
                Log.d("_LOG_SERVER_SKU", item.toString());
                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item.getSku());
                String itemName;
                try {
                    // Keeps the text before the first "(" and drops the character just before it.
                    // For "Remove Ads (App)", indexOf gives 11 and substring(0, 10) gives "Remove
                    // Ads". With no "(", the end index is -2, which throws, so the catch keeps the
                    // full title.
                    itemName = item.getTitle().substring(0, item.getTitle().indexOf("(") - 1);
                } catch (Exception e) {
                    itemName = item.getTitle();
                }
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
                bundle.putString(FirebaseAnalytics.Param.PRICE, item.getPrice());
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, item.getPriceCurrencyCode());
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, item.getType());
            }
            if (bundle != null) {
                Log.d("_LOG_BUNDLE", bundle.toString());
                // The term shows R.string.lifetime unless the bundle has a non-blank "term"
                // string.
                String term = getString(R.string.lifetime);
                if (bundle.getString("term") != null && !bundle.getString("term").trim().isEmpty())
                    term = bundle.getString("term");
                String title = getString(R.string.interruption_free);
                boolean bestSelling = false;
                // Only the "upgrade_to_pro" SKU gets the best-selling title and the visible star;
                // every other row gets the interruption-free title.
                if (Objects.equals(bundle.getString(FirebaseAnalytics.Param.ITEM_ID), "upgrade_to_pro")) {
                    title = getString(R.string.best_selling);
                    bestSelling = true;
                }
                LinearLayout buttonHolder = findViewById(R.id.button_holder);
                String subtitle = bundle.getString(FirebaseAnalytics.Param.ITEM_NAME);
                String price = bundle.get(FirebaseAnalytics.Param.PRICE).toString();
                // One listener serves all six clickable views of the row, so a tap anywhere on the
                // row does the same thing.
                View.OnClickListener actionClickListener = new ActionClickListener(this, bundle, 2);
                // attachToRoot is false, so the row takes its layout params from buttonHolder
                // without being attached yet. addView below appends it, so rows keep the order of
                // the list.
                View view = LayoutInflater.from(this).inflate(R.layout.include_view_cart, buttonHolder, false);
                TextView leftTitle = view.findViewById(R.id.leftTitle);
                TextView leftSubtitle = view.findViewById(R.id.leftSubtitle);
                leftSubtitle.setText(subtitle);
                // setSelected(true) lets a TextView set to marquee ellipsizing scroll its text.
                leftSubtitle.setSelected(true);
                leftTitle.setText(title);
                leftTitle.setSelected(true);
                TextView rightTitle = view.findViewById(R.id.rightTitle);
                TextView rightSubtitle = view.findViewById(R.id.rightSubtitle);
                rightTitle.setText(price);
                rightTitle.setSelected(true);
                rightSubtitle.setText(term);
                ImageView imageViewStar = view.findViewById(R.id.image_view_star);
                // The star is only ever set to VISIBLE here, so other rows keep the visibility set
                // in the layout.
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

    public final void resizeProgrammaticView(View backgroundView, View programmaticView) {
        if (layoutReady) {
            ImageView imageView = findViewById(R.id.image_view_wave);
            int waveHeight = imageView.getHeight();
            // The division is done first, so the result is truncated. A wave height of 250 gives 2
            // * 40 = 80, and any height under 100 gives 0.
            int extraHeight = waveHeight / 100 * 40;
            // The copy constructor carries only width and height, so programmaticView gets the
            // background's size plus the extra height.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(backgroundView.getLayoutParams());
            params.height = backgroundView.getHeight() + extraHeight;
            programmaticView.setLayoutParams(params);
        } else
            layoutReady = true;
    }

    @Override
    public final void onBackPressed() {
        // Going back takes the same path as the close button, so it also returns RESULT_OK and can
        // show the interstitial.
        close_activity(null);
    }

    /**
     * Starts checkout for the entry whose getSku() equals techPackageItemName; with duplicates the last
     * match wins.
     */
    public static void launchPurchase(List<SkuDetails> skuDetailsList, String techPackageItemName, Activity activity) {
        SkuDetails skuDetails = null;
        for (SkuDetails data : skuDetailsList) {
            if (data.getSku().equals(techPackageItemName))
                skuDetails = data;
        }
        // With no match, nothing is logged to analytics and no billing flow starts; the user sees
        // only a toast.
        if (skuDetails == null) {
            Log.d("_LOG_", "skuDetails==null");
            Toast.makeText(activity, activity.getString(R.string.error_while_launching_billing), Toast.LENGTH_LONG).show();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, skuDetails.getSku());
        // The full title is logged here, unlike the rows in onCreate, which cut it at "(".
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, skuDetails.getTitle());
        bundle.putString(FirebaseAnalytics.Param.PRICE, skuDetails.getPrice());
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, skuDetails.getPriceCurrencyCode());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, skuDetails.getType());
        FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);
        // Builds the billing flow params for the selected SKU
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // Launches the billing flow through the billing client's buy intent
        BillingManager.billingClient.launchBillingFlow(activity, flowParams);
    }
}
