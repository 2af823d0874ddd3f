/*
 * Runs a single-screen WebView browser with developer tools: a console log, a network request log,
 * a cookie viewer and editor, a JavaScript evaluator, save-as-PDF, and a URL dialog with a
 * protocol spinner. onCreate wires WebView callbacks that append to the consoleLog and networkLog
 * strings; menu handlers in onOptionsItemSelected show those strings in dialogs. Closing most
 * dialogs calls maybeShowReviewPrompt, which counts user actions and either shows a rating dialog
 * or calls showNextAd. showNextAd walks a waterfall: adAttempt picks a remote-config key naming an
 * ad network, and each load or show failure increments adAttempt and calls showNextAd again.
 * Listener classes receive this activity and share its public fields.
 */
package com.renvador.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import b.b.b.d.a.f.c_2;
import b.b.d.n.i;
import b.b.d.o.b_2;
import b.b.d.o.g;
import b.b.d.o.w.y0.m.a_2;
import browser.main.listeners.AdSettingsListener;
import browser.main.listeners.DemoUrlClickListener;
import browser.main.listeners.GoogleInterstitialCallback;
import browser.main.listeners.PdfWriteCallback;
import browser.main.listeners.ProtocolSelectedListener;
import browser.main.listeners.RateNowClickListener;
import browser.main.listeners.RemindLaterClickListener;
import browser.main.listeners.UrlAddClickListener;
import browser.main.listeners.UrlCancelClickListener;
import pdf.print.PdfLayoutCallback;
import pdf.print.PdfPrinter;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.safedk.android.internal.special.SpecialsBridge;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

/**
 * Nearly all state is held in public fields because the listener classes constructed with this
 * activity read or change it. The ad flags, counters and log strings live as long as the activity
 * and are never persisted.
 */
public class MainActivity extends AppCompatActivity {
    public WebView webView;
    public ProgressBar progressBar;
    public LinearLayout adContainer;
    public Dialog urlDialog = null;
    /**
     * Holds HTML for the console dialog. The exact text "No Logs Found." marks an empty log; the
     * first appended entry replaces it, and the delete-log menu item restores it.
     */
    public String consoleLog = "No Logs Found.";
    public Spinner protocolSpinner;
    public ArrayAdapter<CharSequence> spinnerAdapter;
    public boolean javaScriptEnabled = true, zoomEnabled = false;
    /**
     * With these starting values maybeShowReviewPrompt matches on its third call: actionCount is
     * compared before it is incremented, so it reads 0, 1, then 2.
     */
    public int reviewTriggerCount = 2;
    public int actionCount = 0;
    public ReviewInfo reviewInfo;
    public c_2 reviewManager;
    public AlertDialog reviewDialog;
    /**
     * One-based index into the waterfall; showNextAd handles only 1, 2 and 3, so any later value
     * loads nothing.
     */
    public int adAttempt = 1;
    /**
     * adShown blocks further waterfall steps. unityAdShown only stops a second Unity show.
     * reviewShowing stops a second rating dialog from being built while one is pending.
     */
    public boolean adShown = false, unityAdShown = false, reviewShowing = false;
    public Dialog cookieDialog, cookieEditorDialog = null, networkLogDialog = null;
    public MaxInterstitialAd maxInterstitial;
    /**
     * Plain text joined with newline separators, unlike the HTML console log. "No Network Log
     * Found." is its empty marker.
     */
    public String networkLog = "No Network Log Found.";
    /**
     * onActivityResult writes pendingFileBytes to the returned document only when the result's
     * request code equals this value.
     */
    public int saveRequestCode = 0;
    public String pdfFileName = "";
    public byte[] pendingFileBytes;
    public ArrayList<String> urlPrefixes = new ArrayList<>(Arrays.asList("https://", "http://", "file://", "asset://"));
    /**
     * onPageFinished uses the index of a URL's protocol in this list as the spinner position, so
     * its order has to match the order of the spinner's items.
     */
    public ArrayList<String> protocolNames = new ArrayList<>(Arrays.asList("https", "http", "file", "asset"));
    public b_2 remoteConfig;
    /**
     * backPressTimer and backPressedOnce together make the second back press within 2000 ms leave
     * the activity.
     */
    public CountDownTimer backPressTimer;
    public boolean backPressedOnce = false;

    /**
     * Static entry point that forwards to showNextAd on the given activity, for callers holding
     * only a reference to it.
     */
    public static void triggerNextAd(MainActivity activity) {
        activity.showNextAd();
    }

    /**
     * Creates a new AppLovin interstitial on every call and loads it. Its listener either shows
     * the ad or moves the waterfall on to the next attempt.
     */
    public void loadAppLovinAd() {
        maxInterstitial = new MaxInterstitialAd("YOUR_APPLOVIN_AD_UNIT_ID", this);
        maxInterstitial.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d("DebugLog", "Loaded AppLovin interstitial");
                // The ad is shown as soon as it finishes loading, so a load completes straight
                // into display.
                maxInterstitial.showAd("YOUR_APPLOVIN_AD_UNIT_ID");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // adShown is set only once the ad is closed. Until then a pending showNextAd call
                // could still start another network.
                adShown = true;
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, int error) {
                // A load failure advances to the next configured network. After attempt 3,
                // showNextAd does nothing further.
                adAttempt += 1;
                showNextAd();

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, int error) {
                adAttempt += 1;
                showNextAd();
                Log.d("DebugLog", "Failed Applovin interstitial : " + error);
            }
        });
        maxInterstitial.loadAd();
    }

    // Loads the ad network configured for the current attempt; failures advance to the next attempt.
    public final void showNextAd() {
        // The waterfall works as follows. If FirstTime is "unity" and Unity is not ready,
        // adAttempt becomes 2 and the SecondTime network loads. If that fails too, the ThirdTime
        // network loads. Nothing runs until remoteConfig is set or after any ad has marked
        // adShown.
        if (remoteConfig != null && !adShown) {
            switch (adAttempt) {
                case 1:
                    // The config value is lowercased, so "AppLovin" or "GOOGLE" also match. A name
                    // outside the three cases loads nothing and leaves adAttempt unchanged, which
                    // ends the waterfall.
                    Log.d("DebugLog", Objects.requireNonNull(a_2.b(remoteConfig.a("FirstTime").a.a.getValue(), String.class)).toLowerCase());

                    switch (Objects.requireNonNull(a_2.b(remoteConfig.a("FirstTime").a.a.getValue(), String.class)).toLowerCase()) {
                        case "applovin":
                            loadAppLovinAd();
                            break;
                        case "unity":
                            loadUnityAd();
                            break;
                        case "google":
                            loadGoogleAd();
                            break;
                    }
                    break;
                // Same dispatch as attempt 1, reading the SecondTime key.
                case 2:
                    Log.d("DebugLog", Objects.requireNonNull(a_2.b(remoteConfig.a("SecondTime").a.a.getValue(), String.class)).toLowerCase());
                    switch (Objects.requireNonNull(a_2.b(remoteConfig.a("SecondTime").a.a.getValue(), String.class)).toLowerCase()) {
                        case "applovin":
                            loadAppLovinAd();
                            break;
                        case "unity":
                            loadUnityAd();
                            break;
                        case "google":
                            loadGoogleAd();
                            break;
                    }
                    break;
                // Same dispatch as attempt 1, reading the ThirdTime key. This is the final step.
                case 3:
                    Log.d("DebugLog", Objects.requireNonNull(a_2.b(remoteConfig.a("ThirdTime").a.a.getValue(), String.class)).toLowerCase());
                    switch (Objects.requireNonNull(a_2.b(remoteConfig.a("ThirdTime").a.a.getValue(), String.class)).toLowerCase()) {
                        case "applovin":
                            loadAppLovinAd();
                            break;
                        case "unity":
                            loadUnityAd();
                            break;
                        case "google":
                            loadGoogleAd();
                            break;
                    }
                    break;
            }
        }
    }

    public void loadGoogleAd() {
        // Requests a Google interstitial. On success it is shown immediately; on failure the
        // waterfall advances.
        InterstitialAd.load(this, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        Log.d("DebugLog", "google interstitial");
                        // Inside this anonymous class, this refers to the
                        // InterstitialAdLoadCallback object, not to MainActivity.
                        interstitialAd.setFullScreenContentCallback(new GoogleInterstitialCallback(this));
                        // For Google, adShown is set at load time, before display, which stops
                        // further waterfall steps at that point.
                        adShown = true;
                        SpecialsBridge.interstitialAdShow(interstitialAd, MainActivity.this);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Increments before recursing, so showNextAd sees the next attempt number.
                        adAttempt += 1;
                        showNextAd();
                        Log.d("DebugLog", "Failed Google interstitial : " + loadAdError.toString());
                    }
                }
        );
    }


    /**
     * Counts calls from dialog-close and cookie-clear paths. When the count reaches
     * reviewTriggerCount, it shows the rating dialog if the "reviewdone" flag in the "review"
     * preferences is unset and no dialog is showing; otherwise it tries an ad instead. The count
     * always increments, so later calls skip both.
     */
    public void maybeShowReviewPrompt() {
        Log.d("DebugLog", String.valueOf(actionCount));
        if (reviewTriggerCount == actionCount) {
            if (!getSharedPreferences("review", MODE_PRIVATE).getBoolean("reviewdone", false) && !reviewShowing) {
                Log.d("DebugLog", "ReviewDialog");
                try {
                    if (!getSharedPreferences("review", MODE_PRIVATE).getBoolean("reviewdone", false) && !reviewShowing) {
                        // Set before the dialog is built, so a re-entrant call while it is pending
                        // takes the ad branch instead of stacking a second dialog.
                        reviewShowing = true;
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                .setTitle("Would you like to Rate Us?")
                                .setMessage("Can You Rate Our App. We Would Be Really Grateful to You, Your Review Tells Us About Our App And How We Can Improve.\nThanks have a nice day ahead :)")
                                .setCancelable(false)
                                .setPositiveButton("RATE IT NOW", new RateNowClickListener(this));

                        builder.setNegativeButton("REMIND ME LATER", new RemindLaterClickListener(this));

                        reviewDialog = builder.create();
                        reviewDialog.show();
                        // Button gravity can only be set after show(), because AlertDialog creates
                        // its buttons when it is shown. The negative button is aligned to the
                        // start and the positive button to the end.
                        Button pbtn = reviewDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        pbtn.setGravity(Gravity.START);
                        Button nbtn = reviewDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        nbtn.setGravity(Gravity.END);
                    }
                } catch (Exception e) {
                    i.a().b("Splash Review Exception : " + e.toString());
                    i.a().c(e);
                }
            } else {

                // This is reached when the review is already done or a review dialog is showing,
                // at the same trigger count.
                showNextAd();
            }
        }
        // Increments on every call, including calls that showed nothing.
        actionCount += 1;
    }

    /**
     * Initializes Unity Ads on every call and decides inside the initialization callback. The
     * readiness check before initialization is used only for the log line.
     */
    public final void loadUnityAd() {
        boolean result = UnityAds.isReady("Main_Interstitial");
        Log.d("DebugLog", result + String.valueOf(!unityAdShown));
        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                // Shows only if the placement is ready and Unity has not shown yet in this
                // activity. This sets unityAdShown but not adShown.
                if (UnityAds.isReady("Main_Interstitial") && !unityAdShown) {
                    Log.d("DebugLog", "AdShown Unity");
                    UnityAds.show(MainActivity.this, "Main_Interstitial");
                    unityAdShown = true;
                } else {
                    // If the placement is not ready, or Unity already showed, the waterfall moves
                    // to the next attempt.
                    adAttempt += 1;
                    showNextAd();
                }
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                adAttempt += 1;
                showNextAd();
            }
        });

    }

    /**
     * Returns the whole file as a byte array. It returns null when the file does not exist or when
     * opening or reading throws; the stream is closed in either case.
     */
    public byte[] readFileBytes(File file) {
        FileInputStream inputStream = null;
        if (file.exists()) {
            try {
                byte[] fileBytes = null;
                inputStream = new FileInputStream(file);
                // The buffer is sized from the file length at this moment, and reading fills it up
                // to that size.
                int size = (int) file.length();
                fileBytes = new byte[size];
                int bytesRead = 0;
                int avaliableBytes = 0;
                // read may return fewer bytes than requested, so the loop keeps filling from
                // bytesRead. It stops when read returns 0 (buffer full) or -1 (end of stream).
                while ((avaliableBytes = inputStream.read(fileBytes, bytesRead, size - bytesRead)) > 0)
                    bytesRead += avaliableBytes;
                return fileBytes;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Builds HTML for the cookie dialog from the cookies CookieManager holds for the WebView's
     * current URL. It returns "Loading" for an empty string, and a message string when no cookie
     * string is available or an exception is caught.
     */
    public String getCookieText() {
        String cookiesString = null;
        try {
            String url = webView.getUrl();
            CookieManager cookieManager = CookieManager.getInstance();
            cookiesString = cookieManager.getCookie(url);
            if (cookiesString == null || cookiesString.equals("")) {
                if (cookiesString.equals("")) {
                    return "Loading";
                } else return "No Cookies Found";
            } else
                return cookiesString.replaceAll("=", "<br>").replaceAll(";", "<br>  <center>-----------------------------------------</center> <br>");
        } catch (Exception e) {
            Log.d("DebugLog", e.toString());
            if (cookiesString == null) {
                return "No Cookies Found.";
            } else return "Error";
        }
    }

    /**
     * Shows text as HTML in a card dialog and rebuilds the dialog on each call. scrollSize is a
     * character threshold for switching to a fixed height, and itemsize is the text size.
     * Dismissing the dialog counts toward the review prompt.
     */
    public void showTextDialog(String text, float itemsize, int scrollSize) {
        cookieDialog = new Dialog(this);
        cookieDialog.setContentView(R.layout.cookie);
        // The width is 92% of the screen width, taken from system display metrics. For example,
        // 1080 px gives Math.round(993.6) = 994 px.
        int width = (int) Math.round(Resources.getSystem().getDisplayMetrics().widthPixels * 0.92);
        FrameLayout.LayoutParams layoutParams;
        // Text at or above the threshold gets a fixed height of 80% of the screen, presumably so
        // it scrolls. Shorter text wraps its content; the console uses 700 characters and cookies
        // use 450.
        if (text.length() >= scrollSize) {
        int height = (int) Math.round(Resources.getSystem().getDisplayMetrics().heightPixels * 0.80);
        layoutParams = new FrameLayout.LayoutParams(width, height);
        } else {
            layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        CardView cardView = cookieDialog.findViewById(R.id.cookielay);
        cardView.setLayoutParams(layoutParams);
        try {
            // A transparent window background leaves only the card visible. A failure here is
            // ignored because it is cosmetic.
            cookieDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
        }
        TextView cookie = cookieDialog.findViewById(R.id.Cookietext);
        cookie.setTextSize(itemsize);
        cookie.setText(Html.fromHtml(text));
        cookie.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The copy removes only <center>, </center> and <br>, so entities and any other
                // tags stay as literal text in the clipboard.
                ClipData clip = ClipData.newPlainText("Copied", text.replace("<center>", "").replace("</center>", "").replace("<br>", ""));
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getApplicationContext(), "Copied", Toast.LENGTH_SHORT).show();
                // Returning false leaves the long click unconsumed after copying.
                return false;
            }
        });
        Toast.makeText(getApplicationContext(), "Long Press To Copy", Toast.LENGTH_SHORT).show();
        cookieDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                maybeShowReviewPrompt();
            }
        });
        cookieDialog.show();
    }

    /**
     * Handles the document chosen for a pending save. It writes pendingFileBytes there and then
     * offers to open the location: a dialog for .pdf paths, a Snackbar otherwise.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        // Runs before the request-code check, so every result increments the counter stored under
        // pdfFileName in the "File" preferences. For example, key "example.com-a-b" plus the date
        // plus "(" goes from 0 to 1.
        getSharedPreferences("File", MODE_PRIVATE)
                .edit()
                .putInt(pdfFileName, (getSharedPreferences("File", MODE_PRIVATE).getInt(pdfFileName, 0)) + 1)
                .apply();
        // Results for other request codes skip saving and go straight to super.
        if (saveRequestCode == requestCode) {
            if (data != null) {
                if (data.getData() != null) {
                    try {
                        OutputStream outputStream = getContentResolver().openOutputStream(data.getData());
                        Uri selectedDir = data.getData();
                        if (outputStream != null) {
                            // try-with-resources on the existing variable closes the stream after
                            // the write, whether or not the write throws.
                            try (outputStream) {
                                outputStream.write(pendingFileBytes);
                            }
                        }
                        // "/document/raw:" is removed so the location reads as a file path. In the
                        // dialog message, "/storage/emulated/0" is also shortened to
                        // "InternalStorage".
                        String path = new File(selectedDir.getPath()).getAbsolutePath().replace("/document/raw:", "");
                        if (!isFinishing()) {
                            try {
                                // A path containing ".pdf" gets the blocking dialog. Any other
                                // saved file gets a toast and a Snackbar action instead.
                                if (new File(Objects.requireNonNull(selectedDir.getPath())).getPath().toLowerCase().contains(".pdf")) {
                                    new AlertDialog.Builder(MainActivity.this)
                                            .setTitle("File Successfully Saved")
                                            .setMessage("Location : " + (path.replace("/storage/emulated/0", "InternalStorage").replace("/document/raw:", "")))
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    maybeShowReviewPrompt();
                                                }
                                            })
                                            .setCancelable(false)
                                            .setNegativeButton("View File", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int which) {
                                                    try {
                                                        Intent openFolderInstent = new Intent(Intent.ACTION_VIEW);
                                                        // Uses the directory MIME type with the saved
                                                        // document's URI. The chooser lets the user pick an
                                                        // app that can handle it.
                                                        openFolderInstent.setDataAndType(selectedDir, "vnd.android.document/directory");
                                                        startActivity(Intent.createChooser(openFolderInstent, "Open folder"));
                                                    } catch (Exception e) {
                                                        i.a().c(e);
                                                        Toast.makeText(MainActivity.this, "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "File Stored Successfully In Your Selected Path.", Toast.LENGTH_LONG).show();
                                    Snackbar s = Snackbar.make(findViewById(R.id.main), "Open Stored File.", Snackbar.LENGTH_LONG);
                                    s.setAction("Open File", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                Intent openFolderInstent = new Intent(Intent.ACTION_VIEW);
                                                openFolderInstent.setDataAndType(selectedDir, "vnd.android.document/directory");
                                                startActivity(Intent.createChooser(openFolderInstent, "Open folder"));
                                            } catch (Exception e) {
                                                i.a().c(e);
                                                Toast.makeText(MainActivity.this, "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    s.k();
                                    s.a(new Snackbar.b_2() {
                                        @Override
                                        public void a(Object transientBottomBar, int event) {
                                            Snackbar snackbar = (Snackbar) transientBottomBar;
                                            // Only a callback event value of 2 continues to the
                                            // review prompt; other values are ignored.
                                            if (event == 2) {
                                                maybeShowReviewPrompt();
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                i.a().c(e);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Unable To Save Because Of : " + e.toString(), Toast.LENGTH_LONG).show();
                        i.a().c(e);
                    }
                }
            } else {
                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Navigates WebView history first. With no history left, the first press arms a 2000 ms window
     * and the second press within it finishes the activity through super.
     */
    @Override
    public void onBackPressed() {
        // Looks the WebView up again instead of relying on the field.
        webView = findViewById(R.id.webview);
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (backPressedOnce) {
                super.onBackPressed();
                return;
            }
            backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            if (backPressTimer != null) {
                backPressTimer.cancel();
            }

            // The timer only clears backPressedOnce when it finishes, so a press after 2000 ms
            // starts the two-press sequence again. Any earlier timer is cancelled just above.
            backPressTimer = new CountDownTimer(2000, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    backPressedOnce = false;
                }
            };

            backPressTimer.start();

        }
    }

    /**
     * Builds the screen and configures the WebView. It loads the "url" intent extra, defaulting to
     * Google, and applies the "zoom" extra. Any exception in setup is caught and reported with a
     * toast rather than crashing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main);

            // Throws if there is no support action bar. The exception lands in the catch block
            // below.
            Objects.requireNonNull(getSupportActionBar()).setTitle("");

            adContainer = findViewById(R.id.adView);
            progressBar = findViewById(R.id.progressBar);
            webView = findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // On finish, the progress bar is hidden and the ad container shown.
                    // onPageStarted reverses both, so the ad area is hidden while a page loads.
                    progressBar.setProgress(webView.getProgress());
                    progressBar.setVisibility(View.GONE);
                    adContainer.setVisibility(View.VISIBLE);
                    try {
                        URL url1 = new URL(url);
                        if (protocolSpinner != null) {
                            // For a protocol not in protocolNames, indexOf returns -1 and that
                            // value is passed to setSelection. The spinner exists only after the
                            // URL dialog has been opened once.
                            protocolSpinner.setSelection(protocolNames.indexOf(url1.getProtocol()));
                            Log.d("DebugLog", String.valueOf(protocolNames.indexOf(url1.getProtocol())));
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        Log.d("DebugLog", e.toString());
                    }
                    // Stores the last finished URL in the "url" preferences under the key "url".
                    getSharedPreferences("url", MODE_PRIVATE).edit().putString("url", url).apply();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(webView.getProgress());
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
                    // Requests arrive off the UI thread, so the log is updated on the view's thread.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // Replaces the empty marker on the first request, so the log starts
                            // with a real URL.
                            if (networkLog.equals("No Network Log Found.")) {
                                networkLog = "";
                            }
                            networkLog = networkLog + url + "\n---------------------------------------------\n";
                        }
                    });

                    // Only records the URL. The default response is returned, so loading is
                    // unchanged.
                    return super.shouldInterceptRequest(view, url);
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    if (consoleLog.contains("No Logs Found.")) {
                        consoleLog = "";
                    }
                    // Each entry is HTML: the message, its line number and source, then a centered
                    // rule. showTextDialog renders this HTML.
                    consoleLog = consoleLog + consoleMessage.message() + "<br>Line : " + consoleMessage.lineNumber() + "<br>Source : " + consoleMessage.sourceId() + "<br><center> ---------------------------------------------------------------------------</center>\n";
                    return super.onConsoleMessage(consoleMessage);
                }
            });
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            // getExtras is required to be non-null, so starting without any extras throws and
            // reaches the catch block.
            webView.loadUrl(Objects.requireNonNull(getIntent().getExtras()).getString("url", "https://www.google.com/"));
            zoomEnabled = getIntent().getBooleanExtra("zoom", false);
            webView.getSettings().setBuiltInZoomControls(zoomEnabled);

            // Registers an AdSettingsListener built on this activity through
            // g.a().b("MainActivity").
            g.a().b("MainActivity").a(new AdSettingsListener(this));


        } catch (Exception e) {
            // An exception message mentioning "webview" opens the Play Store page for the Android
            // System WebView package. Other exceptions are shown as a toast and passed to i.a().c.
            if (e.getMessage() != null && e.getMessage().contains("webview")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.webview"));
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Please Download This App, In Order To Use Our App.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                i.a().c(e);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action, menu);
        // The initial checked state comes from the same "zoom" extra that set zoomEnabled in
        // onCreate.
        menu.findItem(R.id.Zoom).setChecked(getIntent().getBooleanExtra("zoom", false));
        return true;
    }

    /**
     * Dispatches menu items. Items that end in break fall through to the super call at the end,
     * while those that return true skip it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.View_NetworkLogs: {
                // The network-log dialog and its close and dismiss listeners are created once and
                // then reused. The content-dependent buttons below are rebound every time the
                // dialog opens.
                if (networkLogDialog == null) {
                    networkLogDialog = new Dialog(this);
                    networkLogDialog.setContentView(R.layout.cookies_console_log_viewer);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(networkLogDialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    networkLogDialog.getWindow().setAttributes(lp);
                    Button closeButton = networkLogDialog.findViewById(R.id.cookies_console_log_viewer_CLOSE_button);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            networkLogDialog.dismiss();
                        }
                    });
                    networkLogDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            maybeShowReviewPrompt();
                        }


                    });
                }
                Button deleteCookies = networkLogDialog.findViewById(R.id.cookies_console_log_viewer_CLEAR_COOKIES_button);
                deleteCookies.setText("Clear NetWork Request");
                deleteCookies.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        TextView textView = networkLogDialog.findViewById(R.id.cookies_console_log_viewer_textview);

                        // The check reads the TextView, not networkLog. When it shows the empty
                        // marker, nothing is cleared. Either way the view is reset to the marker.
                        if (textView.getText().toString().contains("No Network Log Found.")) {
                            Toast.makeText(getApplicationContext(), "We Couldn't Clear The Network Request Log, As We Didn't Find Any.", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(getApplicationContext(), "Network Request Log Cleared", Toast.LENGTH_SHORT).show();
                            networkLog = "";
                        }
                        textView.setText("No Network Log Found.");
                    }
                });

                TextView copy = networkLogDialog.findViewById(R.id.cookies_console_log_viewer_COPY_button);
                copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // Copies the current log with the same tag stripping as the console copy.
                        // The network log is plain text, so normally nothing is removed.
                        ClipData clip = ClipData.newPlainText("NetWork", networkLog.replace("<center>", "").replace("</center>", "").replace("<br>", ""));
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(getApplicationContext(), "NetWork Logs Copied", Toast.LENGTH_SHORT).show();
                    }
                });
                TextView networkText = networkLogDialog.findViewById(R.id.cookies_console_log_viewer_textview);
                networkText.setText(networkLog);
                // An empty log, such as after clearing, is shown as the marker text.
                if (networkText.getText().toString().equals("")) {
                    networkText.setText("No Network Log Found.");
                }
                networkLogDialog.show();
                break;
            }
            case R.id.Evaluate_JS: {
                // Evaluate JS and Cookie Editor share this one dialog. Whichever item opens it
                // first installs the close and clear handlers, because both branches set them only
                // while the field is null.
                if (cookieEditorDialog == null) {
                    cookieEditorDialog = new Dialog(this);
                    cookieEditorDialog.setContentView(R.layout.evaluate_js_edit_cookies_viewer_dialog);
                    TextView result = cookieEditorDialog.findViewById(R.id.EvaluationResult);

                    result.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {

                            return false;
                        }
                    });
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(cookieEditorDialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    cookieEditorDialog.getWindow().setAttributes(lp);
                    Button closeButton = cookieEditorDialog.findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_CLOSE_button);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cookieEditorDialog.dismiss();
                            result.setVisibility(View.GONE);
                        }
                    });
                    Button setCookies = cookieEditorDialog.findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_CLEAR_button);
                    setCookies.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditText cookie = cookieEditorDialog.findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_edittext);
                            cookie.setText("");
                            result.setVisibility(View.GONE);
                            result.setText("");
                        }
                    });
                }
                // Looked up again because the result view declared inside the creation block is
                // out of scope on later openings.
                TextView result = cookieEditorDialog.findViewById(R.id.EvaluationResult);

                TextView head = cookieEditorDialog.findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_headline);
                head.setText("Evaluate JS");
                final EditText cookie = cookieEditorDialog.findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_edittext);
                Button setCookies = cookieEditorDialog.findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_COPY_button);
                setCookies.setText("Evaluate");
                setCookies.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The callback receives the script's result as a JSON-encoded string, for
                        // example "\"hi\"" for a string result or "null".
                        webView.evaluateJavascript(cookie.getText().toString(), new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                result.setVisibility(View.VISIBLE);
                                result.setText(value);
                                // The script is saved after it runs, so reopening the dialog
                                // restores the last evaluated script.
                                getSharedPreferences("Saved", MODE_PRIVATE).edit().putString("Evaluate_JS", cookie.getText().toString()).apply();
                                Log.d("EvaluateJS", value);
                                if (consoleLog.contains("No Logs Found.")) {
                                    consoleLog = "";
                                }
                                // Results are also appended to the console log in its HTML format,
                                // replacing the empty marker first.
                                consoleLog = consoleLog + "Evaluation Result<br>" + value + "<br><center> ---------------------------------------------------------------------------</center><br>";
                                Toast.makeText(getApplicationContext(), "Long Press On Result To Copy.", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });
                // Clears the field, then appends the saved script, which is empty when none has
                // been saved.
                cookie.setText("");
                cookie.append(getSharedPreferences("Saved", MODE_PRIVATE).getString("Evaluate_JS", ""));
                // Back and outside taps cannot dismiss the dialog; only its close button does.
                cookieEditorDialog.setCancelable(false);

                cookieEditorDialog.show();
                break;
            }
            case R.id.Save_As_PDF: {
                // createPrintDocumentAdapter with a job name needs API 21, hence the check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String date = (String) DateFormat.format("dd-MM-yyyy", (new Date().getTime()));
                    final PrintDocumentAdapter printDocumentAdapter = webView.createPrintDocumentAdapter("Website.pdf");
                    // Lays the page out on A4 at 600 by 600 dpi with no margins.
                    PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
                    try {
                        String urlToName = webView.getUrl();
                        URL url = new URL(urlToName);
                        String urlToName1 = url.getPath().replaceAll("/", "-");
                        pdfFileName = url.getHost().replace("www.", "") + urlToName1 + date + "(";
                    } catch (Exception e) {
                        // If the URL cannot be parsed, the counter key falls back to
                        // "Website.pdf".
                        pdfFileName = "Website.pdf";
                        i.a().c(e);
                    }
                    // This is the app-specific Downloads directory. getExternalFilesDir can return
                    // null, which requireNonNull turns into an exception.
                    final String downloadPath = Objects.requireNonNull(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).getPath();
                    final File file = new File(downloadPath);
                    // A previous Website.pdf is deleted first, so each export starts from a fresh
                    // file with the same name.
                    if (new File(file.getPath(), "Website.pdf").exists()) {
                        new File(file.getPath(), "Website.pdf").delete();
                    }
                    file.mkdirs();
                    PdfPrinter pdfPrinter = new PdfPrinter(attributes);
                    PdfWriteCallback writeCallback = new PdfWriteCallback(this);
                    PrintDocumentAdapter.LayoutResultCallback layoutResultCallback = new PdfLayoutCallback(pdfPrinter, printDocumentAdapter, file, "Website.pdf", writeCallback);

                    // Calls onLayout directly with no old attributes, cancellation signal or
                    // extras. PdfLayoutCallback receives the printer, adapter, target directory,
                    // file name and write callback.
                    printDocumentAdapter.onLayout(null, pdfPrinter.attributes, null, layoutResultCallback, null);

                } else {
                    Toast.makeText(this, "Saving As PDF Is Not Supported Below Android 21 Level.", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.InputUrl:
                // The URL dialog is built once. Later openings show the same instance, so its text
                // box keeps whatever it held when it was last closed.
                if (urlDialog == null) {
                    try {
                        urlDialog = new Dialog(this);
                        urlDialog.setContentView(R.layout.urlsettings);
                        spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.spinner, android.R.layout.simple_spinner_item);
                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        protocolSpinner = urlDialog.findViewById(R.id.spinner);
                        protocolSpinner.setAdapter(spinnerAdapter);
                        final TextView url = urlDialog.findViewById(R.id.urltextbox);
                        url.setText("");
                        // Removes the four known scheme prefixes anywhere in the URL, leaving host
                        // and path for editing. The scheme is chosen through the spinner instead.
                        url.append(webView.getUrl().replaceAll("https://", "").replaceAll("http://", "").replaceAll("file://", "").replaceAll("asset://", ""));
                        final ConstraintLayout linearLayout = urlDialog.findViewById(R.id.urlmain);
                        int width = (int) Math.round(Resources.getSystem().getDisplayMetrics().widthPixels * 0.92);

                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                        linearLayout.setLayoutParams(layoutParams);
                        // A one-element array works as a shared mutable holder:
                        // ProtocolSelectedListener can write the chosen protocol, and
                        // UrlAddClickListener reads the same array.
                        final String[] protocolSelected = new String[1];
                        Button cancel = urlDialog.findViewById(R.id.button3);
                        cancel.setOnClickListener(new UrlCancelClickListener(this, url));
                        final Button add = urlDialog.findViewById(R.id.button);
                        Button demo = urlDialog.findViewById(R.id.button2);
                        demo.setOnClickListener(new DemoUrlClickListener(this));
                        add.setOnClickListener(new UrlAddClickListener(this, url, protocolSelected));
                        String[] protocols = getResources().getStringArray(R.array.spinner);
                        urlDialog.setCanceledOnTouchOutside(false);
                        protocolSpinner.setOnItemSelectedListener(new ProtocolSelectedListener(this, protocolSelected, protocols));
                        urlDialog.show();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Error Occurred Please Try Again", Toast.LENGTH_SHORT).show();
                        i.a().c(e);
                    }
                } else {
                    urlDialog.show();
                }
                // Returns true here, so URL-dialog handling never reaches the super call.
                return true;

            case R.id.Zoom:
                // Toggles zoom controls and keeps the menu check mark in sync. The break then
                // falls through to the super call.
                zoomEnabled = !zoomEnabled;
                item.setChecked(zoomEnabled);
                webView.getSettings().setBuiltInZoomControls(zoomEnabled);
                break;
            case R.id.javascript:
                // Toggling JavaScript affects scripts on later page loads.
                javaScriptEnabled = !javaScriptEnabled;
                item.setChecked(javaScriptEnabled);
                webView.getSettings().setJavaScriptEnabled(javaScriptEnabled);
                return true;
            case R.id.back:
                // Like onBackPressed, but with no exit path. It shows a toast when there is no
                // history.
                webView = findViewById(R.id.webview);
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    Toast.makeText(this, "Can Not Go Back", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.forward:
                webView = findViewById(R.id.webview);
                if (webView.canGoForward()) {
                    webView.goForward();
                } else {
                    Toast.makeText(this, "Can Not Go Forward", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.refresh:
                webView.reload();
                return true;
            case R.id.source:
                // Passes the current URL to ViewSource as the "url" extra.
                startActivity(new Intent(this, ViewSource.class).putExtra("url", webView.getUrl()));
                return true;
            case R.id.deletelog:
                // Resetting to the empty marker lets the next console message or evaluation
                // replace it.
                consoleLog = "No Logs Found.";
                Toast.makeText(getApplicationContext(), "Console Cleared", Toast.LENGTH_SHORT).show();
                return true;
            case R.id.viewconsole:
                // The console uses 14 sp text and switches to a fixed height at 700 characters.
                showTextDialog(consoleLog, 14, 700);
                return true;
            case R.id.EditCookies: {
                if (cookieEditorDialog == null) {
                    cookieEditorDialog = new Dialog(this);
                    cookieEditorDialog.setContentView(R.layout.evaluate_js_edit_cookies_viewer_dialog);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(cookieEditorDialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    cookieEditorDialog.getWindow().setAttributes(lp);
                    Button closeButton = cookieEditorDialog.findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_CLOSE_button);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cookieEditorDialog.dismiss();
                            // In this shared dialog, closing counts toward the review prompt only
                            // when Cookie Editor created it.
                            maybeShowReviewPrompt();
                        }
                    });
                    Button setCookies = cookieEditorDialog.findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_CLEAR_button);
                    setCookies.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditText cookie = cookieEditorDialog.findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_edittext);
                            cookie.setText("");
                        }
                    });
                }
                TextView head = cookieEditorDialog.findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_headline);
                head.setText("Cookie Editor");
                final EditText cookie = cookieEditorDialog.findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_edittext);
                CookieManager cookieManager = CookieManager.getInstance();
                // Pre-fills the editor with the current URL's cookies as a single "a=1; b=2"
                // string.
                cookie.setText(cookieManager.getCookie(webView.getUrl()));
                Button setCookies = cookieEditorDialog.findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_COPY_button);
                setCookies.setText("Set Cookies");
                setCookies.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // For example, "a=1; b=2" splits into "a=1" and " b=2", keeping the
                        // leading space. Each piece is set on the current URL after all existing
                        // cookies are removed.
                        final String[] cookies = cookie.getText().toString().split(";");
                        // Below API 22, removal goes through CookieSyncManager with
                        // removeAllCookie and removeSessionCookie, then the cookies are set
                        // synchronously.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(MainActivity.this);
                            cookieSyncMngr.startSync();
                            CookieManager cookieManager = CookieManager.getInstance();
                            cookieManager.removeAllCookie();
                            cookieManager.removeSessionCookie();
                            cookieSyncMngr.stopSync();
                            cookieSyncMngr.sync();
                            for (String cookie : cookies) {
                                CookieManager.getInstance().setCookie(webView.getUrl(), cookie);
                            }
                            Toast.makeText(getApplicationContext(), "Cookies Added", Toast.LENGTH_LONG).show();

                        } else {
                            // On API 22 and later, removal is asynchronous, so the new cookies are
                            // set inside the completion callback. That way the removal cannot wipe
                            // them.
                            CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                                @Override
                                public void onReceiveValue(Boolean aBoolean) {
                                    Log.d("DebugLog", String.valueOf(aBoolean));
                                    for (String cookie : cookies) {
                                        CookieManager.getInstance().setCookie(webView.getUrl(), cookie);
                                    }
                                    Toast.makeText(getApplicationContext(), "Cookies Added", Toast.LENGTH_LONG).show();
                                }
                            });
                            // Flushes cookie storage right after removal is requested. It does not
                            // wait for the callback.
                            CookieManager.getInstance().flush();
                        }
                    }
                });
                cookieEditorDialog.setCancelable(false);
                cookieEditorDialog.show();

                break;
            }
            case R.id.cookies:
                // Cookie text uses 19 sp and switches to a fixed height at 450 characters.
                showTextDialog(getCookieText(), 19, 450);
                return true;
            case R.id.clearcookies: {
                // Passing true clears the disk cache as well as memory. Cookies are then removed
                // by the API-level path matching the Set Cookies handler.
                webView.clearCache(true);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                    CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getApplicationContext());
                    cookieSyncMngr.startSync();
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();
                    cookieManager.removeSessionCookie();
                    cookieSyncMngr.stopSync();
                    cookieSyncMngr.sync();
                } else {
                    CookieManager.getInstance().removeAllCookies(null);
                    CookieManager.getInstance().flush();
                }
                Toast.makeText(getApplicationContext(), "Cookies Cleared", Toast.LENGTH_SHORT).show();
                // Clearing cookies counts as an action toward the review prompt.
                maybeShowReviewPrompt();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        // Reached by items that break out of the switch: network log, Evaluate JS, PDF, Zoom and
        // Cookie Editor.
        return super.onOptionsItemSelected(item);
    }
}
