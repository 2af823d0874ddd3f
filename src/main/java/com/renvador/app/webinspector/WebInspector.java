/*
 * Android screen that loads a page in a WebView and lets the user inspect it, with switches for
 * in-page editing, outlining of elements, an injected devtools console and a click-to-read CSS
 * panel. Each switch is applied by injecting JavaScript, and a boolean field records whether that
 * script is active. The injections are refused until the progress bar reads 100. onPageFinished
 * sets it to 100 and then re-applies every switch, so each newly loaded page gets the current
 * choices. Two bottom sheets and a dim overlay share the back-button logic. Page clicks in
 * CSS-editor mode return computed styles through the "Android" JavaScript bridge.
 */
package com.renvador.app.webinspector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.renvador.app.ActivityInheritor.FileSaveActivity;
import com.renvador.app.AdManager.AdBannerManager;
import com.renvador.app.R;

import clicks.DimClickListener;
import clicks.UrlSubmitClickListener;

import devtools.DevToolsClickListener;

import editing.ContentEditableClickListener;

import handlers.NavigationClickListener;
import handlers.ResetExitRunnable;

import inspector.ContentEditableCheckedListener;
import inspector.CssEditorCheckedListener;
import inspector.DevToolsCheckedListener;
import inspector.DimSheetCallback;
import inspector.HighlightBorderCheckedListener;
import inspector.SavePdfClickListener;
import inspector.StyleAttributesRunnable;
import inspector.StyleEditorSheetCallback;
import inspector.UrlEditorActionListener;
import inspector.UrlFocusChangeListener;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebInspector extends FileSaveActivity {
    /**
     * Collects every page console message, each followed by a dashed separator line.
     */
    public final StringBuilder consoleLog = new StringBuilder();
    public TextView pageTitleText, pageUrlText;
    /**
     * Each flag records whether that feature's script has been sent, so a disable script is sent
     * only when the flag is true. contentEditableEnabled starts true, so the first unchecked pass
     * still sends the disable script.
     */
    public boolean cssEditorEnabled = false, contentEditableEnabled = true, devToolsEnabled = false, highlightBorderEnabled = false;
    public LinearProgressIndicator progressBar;
    public BottomSheetBehavior<NavigationView> bottomNavigationBehavior, styleEditorBehavior;
    public View dimColorHolder;
    public EditText urlEditText;
    public NavigationView bottomNavigationView, styleEditorView;
    public ImageView pageIcon;
    /**
     * Set by the first BACK press with nothing else left to close; a second press while it is
     * still true leaves the activity.
     */
    public boolean exitArmed = false;

    /**
     * Draws a 2px dashed outline around every element. Outlines take no layout space, so the page
     * does not reflow. The quote escaping lets the text sit inside a single-quoted JavaScript
     * string. This literal has no quotes, so the replacements leave it unchanged.
     */
    public final static String HIGHLIGHT_CSS = "*{outline: 2px dashed #8AA9B8; outline-offset: 2px;}"
            .replace("\"", "\\\"")
            .replace("'", "\\'");
    public WebView webView;

    @Override
    public final void onBackPressed() {
        // Checks run in order and the first match ends the method: the menu sheet, then the style
        // editor, then the URL field, then WebView history, then exit.
        if (bottomNavigationBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomNavigationBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            hideDimView();
            return;
        }
        // The style editor counts as open when it is either expanded or collapsed; only the hidden
        // state lets BACK pass through.
        if (styleEditorBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED | styleEditorBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            styleEditorBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return;
        }
        // There is no return here, so after the keyboard is hidden the same press goes on to
        // history navigation or the exit steps.
        if (urlEditText.hasFocus()) {
            urlEditText.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(urlEditText.getWindowToken(), 0);
            hideDimView();
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        if (exitArmed) {
            super.onBackPressed();
            return;
        }
        // The first press at the root only arms the exit and shows a hint. ResetExitRunnable is
        // posted to the main looper to run 2000 ms later.
        exitArmed = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler(Looper.getMainLooper()).postDelayed(new ResetExitRunnable(this, 1), 2000);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web_inspector);
        progressBar = findViewById(R.id.ProgressBar);
        dimColorHolder = findViewById(R.id.dim_color_holder);

        ImageView contentEditableTopBar = findViewById(R.id.ContentEditableTopBar);
        contentEditableTopBar.setOnClickListener(new ContentEditableClickListener(this));

        urlEditText = findViewById(R.id.URLEditText);
        urlEditText.setOnEditorActionListener(new UrlEditorActionListener(this));

        urlEditText.setOnFocusChangeListener(new UrlFocusChangeListener(this));
        findViewById(R.id.submitIcon).setOnClickListener(new UrlSubmitClickListener(this, 1));
        // Prefills the URL field from the intent; the submit click near the end of onCreate then
        // submits whatever the field holds.
        if (getIntent().hasExtra(getString(R.string.KEY_url)))
            urlEditText.setText(getIntent().getStringExtra(getString(R.string.KEY_url)));


        styleEditorView = findViewById(R.id.bottom_navigation_style_editor);
        styleEditorBehavior = BottomSheetBehavior.from(styleEditorView);
        StyleEditorSheetCallback styleEditorCallback = new StyleEditorSheetCallback(this);
        styleEditorBehavior.addBottomSheetCallback(styleEditorCallback);
        // The style editor starts hidden; the CSS click bridge is what later shows it.
        styleEditorBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // This is a static setting, so remote debugging is turned on for every WebView in the
        // process.
        WebView.setWebContentsDebuggingEnabled(true);
        // The name "Android" must match the object the injected CSS-editor script calls,
        // Android.handleAttributes.
        webView.addJavascriptInterface(new JsInterface(), "Android");
        webView.getSettings().setBuiltInZoomControls(getIntent().getBooleanExtra("zoom", false));
        // Desktop mode replaces the user agent only when the extra is present and true; otherwise
        // the WebView keeps its default agent.
        if (getIntent().hasExtra("desktop-mode") && getIntent().getBooleanExtra("desktop-mode", false))
            webView.getSettings().setUserAgentString(
                    "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0"
            );
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        // The field is assigned only after setup; onBackPressed checks it for null before calling
        // canGoBack.
        this.webView = webView;

        bottomNavigationView = findViewById(R.id.bottom_navigation_view);
        pageTitleText = bottomNavigationView.findViewById(R.id.TextViewWebPageTitle);
        pageUrlText = bottomNavigationView.findViewById(R.id.TextViewPageURL);
        pageIcon = bottomNavigationView.findViewById(R.id.icon);
        IncludeBottomSheetElement contentEditableBottomSheetSwitch = bottomNavigationView.findViewById(R.id.content_editable);
        contentEditableBottomSheetSwitch.setOnCheckedChangeListener(new ContentEditableCheckedListener(this, webView));

        IncludeBottomSheetElement highlightBorderBottomSheetSwitch = bottomNavigationView.findViewById(R.id.HighlightBorder);
        highlightBorderBottomSheetSwitch.setOnCheckedChangeListener(new HighlightBorderCheckedListener(this, webView));

        IncludeBottomSheetElement devToolsBottomSheetSwitch = bottomNavigationView.findViewById(R.id.DevTools);
        devToolsBottomSheetSwitch.setOnCheckedChangeListener(new DevToolsCheckedListener(this, webView));

        IncludeBottomSheetElement cssEditorBottomSheetSwitch = bottomNavigationView.findViewById(R.id.CSSEditor);
        cssEditorBottomSheetSwitch.setOnCheckedChangeListener(new CssEditorCheckedListener(this, webView));

        // Sheet events are sent to DimSheetCallback along with the overlay view. The sheet starts
        // hidden.
        BottomSheetBehavior<NavigationView> behavior = BottomSheetBehavior.from(bottomNavigationView);
        // A hardware layer makes the repeated alpha animations of the overlay cheaper to draw.
        dimColorHolder.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        DimSheetCallback dimCallback = new DimSheetCallback(behavior, dimColorHolder);
        behavior.addBottomSheetCallback(dimCallback);
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomNavigationBehavior = behavior;

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
                // This runs off the UI thread for every resource request. It posts an empty task
                // to the view and returns the default result, so no request is replaced.
                view.post(new NoOpRunnable());
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                String title = webView.getTitle();
                setTitle(title);
                // Progress is set to 100 before the toggles below, so their "not loaded" guard
                // passes even if onProgressChanged has not reported 100 yet.
                progressBar.setProgress(100);

                Log.d("onPageFinished", "content_editable : " + ((IncludeBottomSheetElement) bottomNavigationView.findViewById(R.id.content_editable)).getIsChecked());
                // Injected scripts and styles belong to the old document, so every switch state is
                // read from the sheet and applied again to the new page.
                toggleContentEditable(webView, ((IncludeBottomSheetElement) bottomNavigationView.findViewById(R.id.content_editable)).getIsChecked());
                toggleHighlightBorder(webView, ((IncludeBottomSheetElement) bottomNavigationView.findViewById(R.id.HighlightBorder)).getIsChecked());
                toggleDevTools(webView, ((IncludeBottomSheetElement) bottomNavigationView.findViewById(R.id.DevTools)).getIsChecked());
                toggleCssEditor(webView, ((IncludeBottomSheetElement) bottomNavigationView.findViewById(R.id.CSSEditor)).getIsChecked());
                pageUrlText.setText(url);
                urlEditText.setText("");
                urlEditText.append(url);
                // Saves the last finished URL in a private preferences file whose file name and
                // key are both the KEY_url string.
                getSharedPreferences(getString(R.string.KEY_url), MODE_PRIVATE).edit().putString(getString(R.string.KEY_url), url).apply();
                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // The window title reads "Loading..." until onPageFinished replaces it with the
                // page title.
                setTitle("Loading...");
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                {
                    Toast.makeText(WebInspector.this, "Render Gone", Toast.LENGTH_SHORT).show();
                    // Shows a toast, then returns whatever the default WebViewClient returns.
                    return super.onRenderProcessGone(view, detail);
                }
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                progressBar.setProgress(progress);
                // At 100 the bar is hidden but keeps its value of 100, which is what the toggle
                // guards read.
                if (progress == 100)
                    progressBar.setVisibility(View.GONE);
                else
                    progressBar.setVisibility(View.VISIBLE);

                super.onProgressChanged(webView, progress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("ConsoleMessage", consoleMessage.message());
                consoleLog.append(consoleMessage.message()).append("\n").append("--------------------").append("\n");
                // Returning false leaves the WebView's default console handling in place as well
                // as this log.
                return false;
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                pageIcon.setImageBitmap(icon);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                pageTitleText.setText(title);
            }
        });
        BottomAppBar bottomAppBar = findViewById(R.id.bottom_app_bar);
        bottomAppBar.setNavigationOnClickListener(new NavigationClickListener(this, 1));
        ImageView saveAsPDFIcon = findViewById(R.id.SaveAsPDF);
        saveAsPDFIcon.setOnClickListener(new SavePdfClickListener(this, webView));
        ImageView devToolsIcon = findViewById(R.id.ImageViewDevTools);
        devToolsIcon.setOnClickListener(new DevToolsClickListener(this, 1));
        dimColorHolder.setOnClickListener(new DimClickListener(this, 1));
        // Runs the submit listener once at startup, using the URL text from the intent if there
        // was one.
        findViewById(R.id.submitIcon).performClick();

        // Starts the overlay hidden: it fades from its current alpha to 0 and then becomes GONE.
        hideDimView();

        LinearLayout bannerLayout = findViewById(R.id.banner_container);
        // The banner manager is created with the activity and the container; no reference to it is
        // kept here.
        new AdBannerManager(this, bannerLayout);
    }


    public final void toggleCssEditor(WebView webView, boolean isChecked) {
        // Every toggle returns early with a toast while a page is loading, so switches changed
        // mid-load take effect only through onPageFinished.
        if (progressBar.getProgress() != 100) {
            Toast.makeText(WebInspector.this, getString(R.string.function_will_work_when_browser_is_loaded), Toast.LENGTH_SHORT).show();
            return;
        }
        if (isChecked) {
            Log.d("CSS", "mInjectCSSEditor: " + isChecked);
            // The injected click handler blocks the page's own click behaviour and tags the
            // clicked element with a counter id (1, 2, 3…). It copies every computed style
            // property and any inline style, under the key inlineStyle, into an object. It then
            // sends that object as JSON, with the id, to JsInterface.handleAttributes.
            webView.loadUrl(
                    "javascript:" +
                            "(function() {" +
                            "window.CSSClickListener = function(e) {" +
                            "    e.preventDefault();" +
                            "    e.stopPropagation();" +
                            "    window.CSSUniqueId = (window.CSSUniqueId || 0) + 1;" +
                            "    var uniqueId = window.CSSUniqueId;" +
                            "    var elem = e.target;" +
                            "    elem.setAttribute('data-unique-id', uniqueId);" +
                            "    var computedStyles = window.getComputedStyle(elem);" +
                            "    var styleAttributes = {};" +
                            "    for (var i = 0; i < computedStyles.length; i++) {" +
                            "        var styleName = computedStyles[i];" +
                            "        styleAttributes[styleName] = computedStyles.getPropertyValue(styleName);" +
                            "    }" +
                            "    if (elem.hasAttribute('style')) {" +
                            "        styleAttributes['inlineStyle'] = elem.getAttribute('style');" +
                            "    }" +
                            "    Android.handleAttributes(JSON.stringify(styleAttributes), uniqueId);" +
                            "};" +
                            "document.addEventListener('click', window.CSSClickListener, false);" +
                            "})()"
            );
            cssEditorEnabled = true;
        } else if (cssEditorEnabled) {
            // Removal needs the exact function reference, which is why the handler is stored on
            // window.CSSClickListener.
            webView.loadUrl("javascript:(function() {document.removeEventListener('click', window.CSSClickListener, false);})()");
            cssEditorEnabled = false;
        }
    }

    public final void toggleContentEditable(@NonNull WebView webView, boolean isChecked) {
        if (progressBar.getProgress() != 100) {
            Toast.makeText(WebInspector.this, getString(R.string.function_will_work_when_browser_is_loaded), Toast.LENGTH_SHORT).show();
            return;
        }
        if (isChecked) {
            // Turns the whole body into an editable region, so the user can type into the page
            // text.
            webView.evaluateJavascript("document.body.setAttribute('contenteditable', 'true');", null);
            contentEditableEnabled = true;
        } else if (contentEditableEnabled) {
            webView.evaluateJavascript("document.body.setAttribute('contenteditable', 'null');", null);
            contentEditableEnabled = false;
        }
    }

    /**
     * Function to handle the toggling of the development tools feature in the WebView.
     *
     * @param webView   The WebView instance where the development tools feature will be toggled.
     * @param isChecked Boolean value indicating whether the development tools feature should be enabled or disabled.
     */
    public final void toggleDevTools(WebView webView, boolean isChecked) {
        // Check if the web page is fully loaded
        if (progressBar.getProgress() != 100) {
            Toast.makeText(WebInspector.this, getString(R.string.function_will_work_when_browser_is_loaded), Toast.LENGTH_SHORT).show();
            return;
        }

        // If the switch is checked, enable the development tools
        if (isChecked) {
            // Inject JavaScript code into the WebView to load the development tools (Eruda) library
            webView.evaluateJavascript("javascript:(function () {" +
                    " var script = document.createElement('script');" +
                    "script.src=\"https://cdn.jsdelivr.net/npm/eruda\";" +
                    "document.body.append(script);" +
                    "script.onload = function () { eruda.init(); }" +
                    "})();", null);
            devToolsEnabled = true;
        } else if (devToolsEnabled) { // If the switch is not checked, disable the development tools
            // Inject JavaScript code into the WebView to destroy the development tools (Eruda) library
            webView.evaluateJavascript("javascript:(function () { eruda.destroy(); })();", null);
            devToolsEnabled = false;
        }
    }

    /**
     * Function to handle the toggling of the highlight border feature in the WebView.
     *
     * @param webView   The WebView instance where the highlight border feature will be toggled.
     * @param isChecked Boolean value indicating whether the highlight border feature should be enabled or disabled.
     */
    public final void toggleHighlightBorder(@NonNull WebView webView, boolean isChecked) {
        // Check if the web page is fully loaded
        if (progressBar.getProgress() != 100) {
            Toast.makeText(WebInspector.this, getString(R.string.function_will_work_when_browser_is_loaded), Toast.LENGTH_SHORT).show();
            return;
        }

        // If the switch is checked, enable the highlight border feature
        if (isChecked) {
            // Inject JavaScript code into the WebView to load the highlight border CSS
            webView.loadUrl("javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var style = document.createElement('style');style.type = 'text/css';style.id = 'HighlightBorderCSS';style.innerHTML = '" + HIGHLIGHT_CSS + "';parent.appendChild(style)})()");
            highlightBorderEnabled = true;
        } else { // If the switch is not checked, disable the highlight border feature
            if (highlightBorderEnabled) {
                // Inject JavaScript code into the WebView to remove the highlight border CSS
                webView.loadUrl("javascript:(function() {var element = document.getElementById('HighlightBorderCSS');element.parentNode.removeChild(element);})()");
                highlightBorderEnabled = false;
            }
        }
    }

    /**
     * Show the screen dim view overlay
     */
    public final void showDimView() {
        // The overlay is made visible before the fade so the animation can be seen. Starting from
        // the current alpha lets an interrupted fade continue smoothly.
        dimColorHolder.setVisibility(View.VISIBLE);

        ObjectAnimator animator = ObjectAnimator
                .ofFloat(
                        dimColorHolder, "alpha", dimColorHolder.getAlpha(), 1
                );
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Hide the screen dim view overlay
     */
    public final void hideDimView() {
        // The view stays visible while it fades to 0; the end listener then sets it to GONE so it
        // no longer takes touches.
        dimColorHolder.setVisibility(View.VISIBLE);

        ObjectAnimator animator = ObjectAnimator
                .ofFloat(
                        dimColorHolder, "alpha", dimColorHolder.getAlpha(), 0
                );
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dimColorHolder.setVisibility(View.GONE);
            }
        });
        animator.setDuration(300);
        animator.start();
    }


    /**
     * JavaScript bridge registered as "Android". Its methods run on a WebView background thread
     * rather than the UI thread.
     */
    public final class JsInterface {
        /**
         * Points to the enclosing activity; it is created once per bridge instance.
         */
        public final WebInspector activity = WebInspector.this;

        @JavascriptInterface
        public void handleAttributes(String attributes, int uniqueId) throws JSONException {
            Log.d("CSS", attributes);
            StringBuilder styleAttribute = new StringBuilder();

            JSONObject jsonObject = new JSONObject(attributes);

            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                // Key order follows the JSONObject iterator, which is not guaranteed to match the
                // order of the computed style list.
                styleAttribute.append(key).append(":").append(value).append(";\n");
            }
            // Create a Runnable that will be executed on the UI thread
            StyleAttributesRunnable callback = new StyleAttributesRunnable(this, styleAttribute, uniqueId);

            // Run the runnable on the UI thread
            runOnUiThread(callback);
        }
    }


}
