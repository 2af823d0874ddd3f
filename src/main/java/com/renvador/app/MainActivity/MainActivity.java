/*
 * Hosts a WebView browser with developer tools reached from the options menu: console log, network
 * requests, JavaScript evaluator, cookie viewer and editor, URL entry, PDF save and a source view.
 * onCreate builds the dialogs before the WebView because the WebView's clients call consoleDialog,
 * networkDialog, progressBar and adContainer as soon as loading starts. The first URL and zoom
 * flag come from the launching intent, and the URL of each finished page is stored in shared
 * preferences. Back walks WebView history, and leaving takes a second press within two seconds.
 */
package com.renvador.app.MainActivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.renvador.app.ActivityInheritor.ClickHandler;
import com.renvador.app.ActivityInheritor.FileSaveActivity;
import com.renvador.app.ActivityInheritor.ToastMessageRunnable;
import com.renvador.app.AdManager.AdBannerManager;
import com.renvador.app.AdManager.InterstitialAdManager;
import com.renvador.app.Billing.BillingManager;
import com.renvador.app.Billing.BillingStatus;
import com.renvador.app.R;
import com.renvador.app.StandaloneActivities.ViewSource;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class MainActivity extends FileSaveActivity {

    /**
     * Hidden while a page loads and shown again when it finishes.
     */
    public LinearLayout adContainer;

    public WebView webView;

    public NetworkRequestsDialog networkDialog;

    public ConsoleDialog consoleDialog;

    public ProgressBar progressBar;

    /**
     * Built the first time InputUrl is chosen and reused after that.
     */
    public Dialog urlDialog = null;

    /**
     * Null until the URL dialog is built, which is why onPageFinished checks it before syncing the
     * spinner.
     */
    public Spinner protocolSpinner;

    public ActivityDialog webTools;

    /**
     * Starts true to match createWebView, which turns JavaScript on; the Javascript menu item
     * flips it.
     */
    public boolean javascriptEnabled = true;

    /**
     * Replaced in createWebView by the intent's zoom extra before the menu can toggle it.
     */
    public boolean zoomEnabled = false;

    public final ArrayList<String> schemePrefixes = new ArrayList<>(Arrays.asList("https://", "http://", "file://", "asset://"));

    /**
     * The index from indexOf is used directly as the spinner position, so this order is taken to
     * match the spinner's string array; a protocol not listed here gives -1.
     */
    public final ArrayList<String> schemeNames = new ArrayList<>(Arrays.asList("https", "http", "file", "asset"));

    /**
     * Set by the first back press when there is no history, then cleared two seconds later by a
     * posted Handler task.
     */
    public boolean exitPending = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while building the layout, dialogs or WebView is caught and reported instead
        // of crashing; fields not yet assigned stay null, and onCreateOptionsMenu checks webView
        // for that.
        try {
            setContentView(R.layout.activity_main);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
                actionBar.setTitle("");
            networkDialog = new NetworkRequestsDialog(this);
            consoleDialog = new ConsoleDialog(this);
            webTools = new ActivityDialog(this, this);
            adContainer = findViewById(R.id.adView);
            progressBar = findViewById(R.id.progressBar);
            webView = createWebView(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The bar is given the final progress before being hidden, so it reads full if
                    // it is shown again before the next update.
                    progressBar.setProgress(webView.getProgress());
                    progressBar.setVisibility(View.GONE);
                    adContainer.setVisibility(View.VISIBLE);
                    try {
                        URL wUrl = new java.net.URL(url);
                        if (protocolSpinner != null) {
                            String wUrlProtocol = wUrl.getProtocol();
                            // A finished page with protocol http gives index 1, so the spinner in
                            // an open URL dialog follows redirects and link clicks.
                            int selectedProtocolIndex = schemeNames.indexOf(wUrlProtocol);
                            protocolSpinner.setSelection(selectedProtocolIndex);
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        Log.d("DebugLog", e.toString());
                    }
                    // The same string resource serves as the preferences file name and as the key,
                    // so only the last finished URL is kept.
                    getSharedPreferences(getString(R.string.KEY_url), MODE_PRIVATE).edit().putString(getString(R.string.KEY_url), url).apply();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(webView.getProgress());
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    // shouldInterceptRequest runs off the main thread, so the request is posted to
                    // the view to be recorded on the UI thread. Returning the superclass result
                    // lets the WebView load the request itself.
                    view.post(() -> networkDialog.networkRequest(url));
                    return super.shouldInterceptRequest(view, url);
                }
            });
            new AdBannerManager(this, findViewById(R.id.adView));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            String exceptionMessage = e.getMessage();
            // getMessage can return null, so that case gets only the generic error toast.
            if (exceptionMessage == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            } else if (exceptionMessage.contains("webview")) {
                String functionWebView = "New Utility need to make the app function.";
                String buttonText = "Download";
                final Snackbar snackbar = Snackbar.make(findViewById(R.id.main), functionWebView, Snackbar.LENGTH_LONG);
                snackbar.setAction(buttonText, new ButtonClickListener(this, 2));
                snackbar.show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error) + " : " + exceptionMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // A failed setup leaves no WebView, so no menu is offered for the actions that need it.
        if (webView == null) return false;
        getMenuInflater().inflate(R.menu.action, menu);
        // Both sides are always evaluated; since & binds tighter than |, the item shows when an
        // upgrade is offered, or when billing is ready and nothing is purchased.
        menu.findItem(R.id.upgrade_to_pro).setVisible(BillingManager.isUpgradeOffered(this)
                | BillingManager.billingReady & !BillingStatus.isPurchased(this));
        // The check mark comes from the intent extra, not from zoomEnabled, so it matches the
        // WebView only until the user toggles zoom.
        int zoomSetting = getIntent().getBooleanExtra(getString(R.string.KEY_zoom), false) ? 1 : 0;
        menu.findItem(R.id.Zoom).setChecked(zoomSetting > 0);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int it = item.getItemId();
        if (it == R.id.refresh) {
            webView.reload();
        } else if (it == R.id.viewConsoleMessages) {
            // Console text shorter than 700 characters gets a card that wraps its height; 700 or
            // more gets the fixed-height card, at text size 14.
            consoleDialog.showText(consoleDialog.logText, 14, 700);
        } else if (it == R.id.Evaluate_JS) {
            webTools.showEvaluator(webView);
        } else if (it == R.id.EditCookies) {
            webTools.showCookieEditor(webView);
        } else if (it == R.id.ViewNetworkRequests) {
            networkDialog.show();
        } else if (it == R.id.Save_As_PDF) {
            saveAsPdf(webView);
        } else if (it == R.id.viewSourceCode) {
            startActivity(new Intent(this, ViewSource.class).putExtra(getString(R.string.KEY_url), webView.getUrl()));
        } else if (it == R.id.upgrade_to_pro) {
            BillingManager.showUpgradeToProDialog(this, null);
        } else if (it == R.id.back | it == R.id.forward) {
            // If webView was never assigned, it is looked up from the layout; that view lacks the
            // clients and settings createWebView adds.
            if (webView == null)
                webView = findViewById(R.id.webview);
            if (it == R.id.back) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    Toast.makeText(this, getString(R.string.can_not_go_back), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (webView.canGoForward()) {
                    webView.goForward();
                } else {
                    Toast.makeText(this, getString(R.string.can_not_go_forward), Toast.LENGTH_SHORT).show();
                }
            }
            // Back and forward return here and skip the superclass call made for every other item.
            return true;
        } else if (it == R.id.ViewCookies) {
            String url = webView.getUrl();
            if (url != null) {
                String cookies = null;
                try {
                    cookies = CookieManager.getInstance().getCookie(url);
                    if (cookies == null || cookies.equals("")) {
                        cookies = "No Cookies Found";
                    } else {
                        // Both separators are swapped for line breaks, so the cookie string a=1;
                        // b=2 becomes a, 1, a centred dashed rule, then b, 2, each on its own
                        // line. An equals sign inside a value is split the same way.
                        cookies = cookies.replaceAll("=", "<br>").replaceAll(";", "<br>  <center>-----------------------------------------</center> <br>");
                    }
                } catch (Exception e) {
                    Log.d("DebugLog", e.toString());
                    // cookies is still null only if getCookie itself threw; a failure after it was
                    // set shows Error instead.
                    if (cookies == null)
                        cookies = "No Cookies Found.";
                    else
                        cookies = "Error";
                }
                // Cookie text uses a lower threshold of 450 characters and a larger text size of
                // 19 than the console log.
                consoleDialog.showText(cookies, 19, 450);
            }
        } else if (it == R.id.clearConsoleMessages) {
            // Restoring the placeholder lets appendLog start the log afresh on the next console
            // message.
            consoleDialog.logText = consoleDialog.context.getString(R.string.no_logs_found);
            runOnUiThread(new ToastMessageRunnable(this, 2));
        } else if (it == R.id.clearCookies) {
            webView.clearCache(true);
            // From API 22 cookies are removed and flushed through CookieManager; older versions do
            // it inside a CookieSyncManager sync pass.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getApplicationContext());
                cookieSyncMngr.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.stopSync();
                cookieSyncMngr.sync();
            }
            Toast.makeText(getApplicationContext(), getString(R.string.cookies_cleared), Toast.LENGTH_SHORT).show();
            // Clearing cookies and cache is followed by an interstitial ad, passing null as the
            // second argument.
            InterstitialAdManager.showInterstitial(this, null);
        } else if (it == R.id.InputUrl) {
            if (urlDialog == null) {
                Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.urlsettings);
                ArrayAdapter<CharSequence> protocolAdapter = ArrayAdapter.createFromResource(this, R.array.spinner, android.R.layout.simple_spinner_item);
                protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                protocolSpinner = dialog.findViewById(R.id.spinner);
                protocolSpinner.setAdapter(protocolAdapter);
                try {
                    // A current URL that cannot be parsed is only logged, and the spinner keeps
                    // its default position.
                    protocolSpinner.setSelection(schemeNames.indexOf(new URL(webView.getUrl()).getProtocol()));
                } catch (MalformedURLException e) {
                    Log.d("DebugLog", e.toString());
                }
                EditText urlInput = dialog.findViewById(R.id.urltextbox);
                ConstraintLayout dialogMainLayout = dialog.findViewById(R.id.urlmain);
                // The dialog is made 92% of the screen width, so 1080 pixels gives 994.
                int dialogWidth = (int) Math.round(Resources.getSystem().getDisplayMetrics().widthPixels * 0.92);
                dialogMainLayout.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The same one-element array is handed to both the spinner listener and the save
                // listener, giving them a shared, mutable slot for the selected protocol value.
                String[] selected = new String[1];
                dialog.findViewById(R.id.clearURL)
                        .setOnClickListener(new ClickHandler(urlInput, 4));
                dialog.findViewById(R.id.cancel).setOnClickListener(new ButtonClickListener(dialog, 3));
                dialog.findViewById(R.id.save)
                        .setOnClickListener(new UrlLoadClickListener(this, urlInput, selected, dialog));
                String[] values = getResources().getStringArray(R.array.spinner);
                // Touches outside do not close the dialog; only cancel or save do.
                dialog.setCanceledOnTouchOutside(false);
                protocolSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(selected, values));
                fillUrlInput(dialog);
                urlDialog = dialog;
            }
            // The box is refilled on each opening, so it shows the current page rather than text
            // left over from the last time.
            fillUrlInput(urlDialog);
            urlDialog.show();
        } else if (it == R.id.Javascript) {
            // The toggle is applied to the live WebView settings, so it holds for the next scripts
            // run and pages loaded.
            javascriptEnabled = !javascriptEnabled;
            item.setChecked(javascriptEnabled);
            webView.getSettings().setJavaScriptEnabled(javascriptEnabled);
        } else if (it == R.id.Zoom) {
            zoomEnabled = !zoomEnabled;
            item.setChecked(zoomEnabled);
            webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        }
        // Every item except back and forward also reaches the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        if (webView == null) {
            webView = findViewById(R.id.webview);
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // exitPending is true only within two seconds of the previous press, so that second
            // press performs the default back action.
            if (exitPending) {
                super.onBackPressed();
                return;
            }

            exitPending = true;
            Toast.makeText(this, getString(R.string.please_click_back_again_to_exit), Toast.LENGTH_SHORT).show();

            // A Handler built with no looper uses the calling thread's looper, here the main
            // thread, so the flag clears on the UI thread after 2000 ms.
            new Handler().postDelayed(() -> exitPending = false, 2000);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final WebView createWebView(WebViewClient client) {
        // The WebView comes from the layout; its clients must be attached before loadUrl so the
        // first page's start, finish and requests are seen.
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Each message is stored as HTML: the text, its line and source on separate lines,
                // then a centred dashed rule, ready for ConsoleDialog to render.
                String console = cm.message() + "<br>Line : " + cm.lineNumber() + "<br>Source : " + cm.sourceId() + "<br><center> ---------------------------------------------------------------------------</center>\n";
                consoleDialog.appendLog(console);
                return super.onConsoleMessage(cm);
            }
        });
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // requireNonNull throws if the intent has no extras at all, which lands in onCreate's
        // catch; extras without the URL key load the default search page.
        webView.loadUrl(Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.KEY_url), "https://www.google.com/"));
        // The zoom flag from the intent sets both the field and the WebView's built-in zoom
        // controls.
        zoomEnabled = getIntent().getBooleanExtra(getString(R.string.KEY_zoom), false);
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        return webView;
    }

    public final void fillUrlInput(Dialog urlDialog) {
        EditText urlTextView = urlDialog.findViewById(R.id.urltextbox);
        urlTextView.setText("");
        String url = webView.getUrl();
        // With no page loaded yet, the box is left empty.
        if (url == null) return;
        // Only the leading scheme is dropped, so an address inside the query stays whole.
        urlTextView.append(url.replaceFirst("^(https|http|file|asset)://", ""));
    }

}
