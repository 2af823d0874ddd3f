/*
 * Drives MainActivity under Robolectric with a shadowed WebView. Each test opens the screen
 * through open, taps menu items through the toolbar menu, and fires WebView events by calling the
 * shadow's clients directly. It then checks dialogs, toasts, clipboard, cookies, preferences and
 * started intents. setUp resets static state in the billing, ad and download classes before every
 * test, because statics outlive a single test in one run. The tests are split into user jobs and
 * the edge rules those jobs rest on.
 */
package com.renvador.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.SkuDetails;
import com.renvador.app.ActivityInheritor.DownloadActivity;
import com.renvador.app.AdManager.InterstitialAdManager;
import com.renvador.app.Billing.BillingActivity;
import com.renvador.app.Billing.BillingManager;
import com.renvador.app.Billing.BillingStatus;
import com.renvador.app.MainActivity.MainActivity;
import com.renvador.app.StandaloneActivities.ViewSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The browser screen (MainActivity), started as the home screen starts it: each menu job, save as
 * PDF and the back key, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserTest.PrintingWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserTest {

    /**
     * The starting address for most tests; it also serves as the cookie host and the expected
     * network log entry.
     */
    private static final String PAGE = "https://example.com/docs/page.html";
    /**
     * The exact bytes every successful write produces. Saved files are compared with it byte for
     * byte, and its length of 17 appears in the size label.
     */
    private static final byte[] PDF = "%PDF-1.4 one page".getBytes(StandardCharsets.US_ASCII);

    /** Robolectric's WebView has no print adapter; this one stands for the WebView's. */
    @Implements(WebView.class)
    public static class PrintingWebView extends ShadowWebView {
        /**
         * Static because Robolectric creates the shadow instance itself; tests assign it before a
         * save so the WebView receives whichever adapter that test needs.
         */
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
            return adapter;
        }
    }

    /** Lays out one page, or fails the layout, and writes PDF into the descriptor it is given. */
    private static final class PageAdapter extends PrintDocumentAdapter {
        /**
         * null makes the layout succeed. A message makes it fail, and the save-failure test
         * expects that message inside the toast.
         */
        final String layoutError;

        PageAdapter(String layoutError) {
            this.layoutError = layoutError;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal signal, LayoutResultCallback callback, Bundle extras) {
            // A successful layout reports one page named Website.pdf and marks the content as
            // changed, so the print flow goes on to call onWrite.
            if (layoutError != null) callback.onLayoutFailed(layoutError);
            else callback.onLayoutFinished(new PrintDocumentInfo.Builder("Website.pdf").setPageCount(1).build(), true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal, WriteResultCallback callback) {
            // An IOException becomes onWriteFailed with its message, so a write error reaches the
            // save flow as a reported failure instead of a thrown exception.
            try {
                new FileOutputStream(destination.getFileDescriptor()).write(PDF);
                callback.onWriteFinished(pages);
            } catch (IOException e) {
                callback.onWriteFailed(e.getMessage());
            }
        }
    }

    private Context app;

    @Before
    public void setUp() {
        app = Screens.app();
        // Every test starts with ShouldAskForReview set to false in remote config, so no test
        // depends on that value's default.
        Screens.remoteConfig("ShouldAskForReview", false);
        // Resets statics that tests change or that the screen may change: billing status and
        // products, the ad counter and loaded ad, and download callbacks.
        BillingStatus.updateStatus(false, false);
        BillingManager.billingReady = false;
        BillingManager.skuDetailsList = new ArrayList<>();
        BillingActivity.finishCallback = null;
        InterstitialAdManager.showCount = 1;
        InterstitialAdManager.interstitialAd = null;
        InterstitialAdManager.loadingAdTag.set(null);
        DownloadActivity.callback = null;
        DownloadActivity.isAdShown = false;
        // The default adapter lays out and writes one page successfully; only the failure test
        // replaces it.
        PrintingWebView.adapter = new PageAdapter(null);
    }

    // ---- jobs

    @Test
    public void pageLoadShowsProgressHidesBannerAndStoresTheUrl() {
        MainActivity activity = open(false);
        assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());
        // The action bar title starts empty even though a page was loaded.
        assertEquals("", activity.getSupportActionBar().getTitle());
        // The URL dialog is opened and cancelled here so it exists; the last assertion checks that
        // it follows the page that finishes later.
        menu(activity, R.id.InputUrl);
        Dialog urlDialog = ShadowDialog.getLatestDialog();
        urlDialog.findViewById(R.id.cancel).performClick();

        String next = "http://example.com/next";
        // The shadow WebView loads nothing by itself, so page start and finish are driven by
        // calling the client's callbacks directly.
        shadowOf(activity.webView).getWebViewClient().onPageStarted(activity.webView, next, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, next);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // Finishing a page stores its URL under key url in the url preferences.
        assertEquals(next, app.getSharedPreferences("url", Context.MODE_PRIVATE).getString("url", null));
        // The earlier dialog's spinner now shows the http scheme, matching the page that just
        // finished rather than the https page it was opened on.
        assertEquals("http://", ((Spinner) urlDialog.findViewById(R.id.spinner)).getSelectedItem());
    }

    @Test
    public void refreshBackAndForward() {
        MainActivity activity = open(false);
        ShadowWebView web = shadowOf(activity.webView);
        menu(activity, R.id.refresh);
        assertEquals(1, web.getReloadInvocations());
        // With an empty history, back and forward only show a toast and never reach the WebView.
        menu(activity, R.id.back);
        assertEquals("Can Not Go Back", ShadowToast.getTextOfLatestToast());
        menu(activity, R.id.forward);
        assertEquals("Can Not Go Forward", ShadowToast.getTextOfLatestToast());

        // Two history entries make back possible, and the forward count shows the back step left
        // an entry ahead.
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory("https://example.com/second");
        menu(activity, R.id.back);
        assertEquals(1, web.getGoBackInvocations());
        menu(activity, R.id.forward);
        assertEquals(1, web.getGoForwardInvocations());
    }

    @Test
    public void consoleMessagesAreShownCopiedAndCleared() {
        MainActivity activity = open(false);
        console(activity, "hello from the page", 7);
        menu(activity, R.id.viewConsoleMessages);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView log = dialog.findViewById(R.id.mMainTextView);
        // Each entry is rendered as the message, then "Line : n", then "Source : " and the URL,
        // each on its own line.
        assertTrue(log.getText().toString(), log.getText().toString().startsWith("hello from the page\nLine : 7\nSource : https://example.com/app.js\n"));

        log.performLongClick();
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        assertEquals(log.getText().toString(), clip());
        // The clipboard is cleared between the two copies, so the second assertion proves the copy
        // button copied and not the earlier long press.
        clipboard().clearPrimaryClip();
        dialog.findViewById(R.id.copy).performClick();
        assertEquals(log.getText().toString(), clip());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());

        menu(activity, R.id.clearConsoleMessages);
        assertEquals("Console Cleared", ShadowToast.getTextOfLatestToast());
        menu(activity, R.id.viewConsoleMessages);
        // The TextView from the first dialog shows the placeholder, so the log dialog is reused
        // and refilled each time it opens.
        assertEquals("No Logs Found.", log.getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void evaluateJsShowsTheResultLogsItAndKeepsTheScript() {
        MainActivity activity = open(false);
        menu(activity, R.id.Evaluate_JS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Evaluate JS", text(dialog, R.id.evaluate_js_edit_cookies_viewer_dialog_headline));
        EditText editor = dialog.findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_edittext);
        // A new dialog opens with a sample script that returns a string.
        assertEquals("(function() { return 'Hello World'; })();", editor.getText().toString());

        editor.setText("document.title");
        dialog.findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_COPY_button).performClick();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("document.title", web.getLastEvaluatedJavascript());
        ((ValueCallback<String>) (ValueCallback<?>) web.getLastEvaluatedJavascriptCallback()).onReceiveValue("\"Docs\"");
        // Idling lets any UI work posted by the callback run before the result view is checked.
        Screens.idle(10);
        TextView result = dialog.findViewById(R.id.EvaluationResult);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("\"Docs\"", result.getText().toString());
        assertEquals("Long Press On Result To Copy.", ShadowToast.getTextOfLatestToast());
        result.performLongClick();
        assertEquals("\"Docs\"", clip());

        dialog.findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_CLOSE_button).performClick();
        assertFalse(dialog.isShowing());
        menu(activity, R.id.viewConsoleMessages);
        // Each evaluation is also written to the console log under an "Evaluation Result" heading.
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.mMainTextView).startsWith("Evaluation Result\n\"Docs\"\n"));
        menu(activity, R.id.Evaluate_JS);
        // Reopening reuses the same dialog, which keeps the last script and hides the previous
        // result.
        assertEquals("document.title", editor.getText().toString());
        assertEquals(View.GONE, result.getVisibility());
    }

    @Test
    public void cookieEditorReplacesTheStoreWithItsEntries() {
        MainActivity activity = open(false);
        CookieManager cookies = CookieManager.getInstance();
        // Cookies on two hosts: the editor shows only the current page's cookies.
        cookies.setCookie(PAGE, "session=old");
        cookies.setCookie("https://other.example.org/", "other=1");
        menu(activity, R.id.EditCookies);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Cookie Editor", text(dialog, R.id.evaluate_js_edit_cookies_viewer_dialog_headline));
        assertEquals("Set Cookies", text(dialog, R.id.evaluate_js_edit_cookies_viewer_dialog_COPY_button));
        EditText editor = dialog.findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_edittext);
        assertEquals("session=old", editor.getText().toString());

        editor.setText("a=1; b=2");
        dialog.findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_COPY_button).performClick();
        Screens.idle(10);
        // Setting replaces the store: the page's cookie becomes exactly the typed text and the
        // other host's cookie is gone.
        assertEquals("a=1; b=2", cookies.getCookie(PAGE));
        assertNull(cookies.getCookie("https://other.example.org/"));
        assertEquals("Cookies Added", ShadowToast.getTextOfLatestToast());

        // Clear empties only the editor text and leaves the store alone.
        dialog.findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_CLEAR_button).performClick();
        assertEquals("", editor.getText().toString());
    }

    @Test
    public void viewAndClearCookies() {
        MainActivity activity = open(false);
        CookieManager.getInstance().setCookie(PAGE, "a=1");
        CookieManager.getInstance().setCookie(PAGE, "b=2");
        menu(activity, R.id.ViewCookies);
        String shown = text(ShadowDialog.getLatestDialog(), R.id.mMainTextView);
        // Split on whitespace, each cookie shows as name, then value, with a dash line between
        // cookies; two cookies a and b give five tokens.
        assertArrayEquals(shown, new String[]{"a", "1", "-----------------------------------------", "b", "2"}, shown.trim().split("\\s+"));

        menu(activity, R.id.clearCookies);
        assertNull(CookieManager.getInstance().getCookie(PAGE));
        // Clearing cookies also clears the WebView cache, including disk files.
        assertTrue(shadowOf(activity.webView).didClearCacheIncludeDiskFiles());
        assertEquals("Cookies Cleared", ShadowToast.getTextOfLatestToast());
        menu(activity, R.id.ViewCookies);
        assertEquals("No Cookies Found", text(ShadowDialog.getLatestDialog(), R.id.mMainTextView));
    }

    @Test
    public void networkRequestsAreLoggedCopiedAndCleared() throws Exception {
        MainActivity activity = open(false);
        // Requests are intercepted off the main thread, as the WebView does. Joining and then
        // idling lets the posted log updates land before the dialog opens.
        Thread network = new Thread(() -> {
            shadowOf(activity.webView).getWebViewClient().shouldInterceptRequest(activity.webView, PAGE);
            shadowOf(activity.webView).getWebViewClient().shouldInterceptRequest(activity.webView, "https://example.com/app.js");
        });
        network.start();
        network.join();
        Screens.idle(10);
        menu(activity, R.id.ViewNetworkRequests);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView log = dialog.findViewById(R.id.cookies_console_log_viewer_textview);
        // Each request URL is followed by a blank line, in arrival order.
        assertEquals(PAGE + "\n\nhttps://example.com/app.js\n\n", log.getText().toString());

        dialog.findViewById(R.id.cookies_console_log_viewer_COPY_button).performClick();
        Screens.idle(10);
        assertEquals(PAGE + "\n\nhttps://example.com/app.js\n\n", clip());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        // Despite its id, this button clears the network request log.
        dialog.findViewById(R.id.cookies_console_log_viewer_CLEAR_COOKIES_button).performClick();
        Screens.idle(10);
        assertEquals("Network Request Log Cleared", ShadowToast.getTextOfLatestToast());
        assertEquals("No Network Log Found.", log.getText().toString());
        dialog.findViewById(R.id.cookies_console_log_viewer_CLOSE_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void inputUrlLoadsTheChosenSchemeAndText() {
        MainActivity activity = open(false);
        menu(activity, R.id.InputUrl);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner);
        // The scheme spinner offers four schemes, with https first.
        assertEquals(4, spinner.getCount());
        assertEquals("https://", spinner.getItemAtPosition(0));
        EditText input = dialog.findViewById(R.id.urltextbox);
        // The text field shows the page address without its scheme.
        assertEquals("example.com/docs/page.html", input.getText().toString());
        dialog.findViewById(R.id.clearURL).performClick();
        assertEquals("", input.getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());

        menu(activity, R.id.InputUrl);
        // Cancel discards edits: reopening refills the field from the current page.
        assertEquals("example.com/docs/page.html", input.getText().toString());
        // Position 1 selects http. The idle lets the spinner's selection callback run before
        // typing, and save then loads the scheme plus the typed host and path.
        spinner.setSelection(1);
        Screens.idle(10);
        input.setText("127.0.0.1:8080/a");
        dialog.findViewById(R.id.save).performClick();
        assertEquals("http://127.0.0.1:8080/a", shadowOf(activity.webView).getLastLoadedUrl());
        assertFalse(dialog.isShowing());
        // The progress bar appears as soon as the new load starts.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void inputUrlOpensOnThePagesSchemeSoLoadKeepsTheUrl() {
        String page = "http://example.com/one.html";
        // Started directly on an http page, not through open.
        MainActivity activity = Screens.start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("url", page));
        Screens.idle(10);
        menu(activity, R.id.InputUrl);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The spinner preselects the page's own scheme, so saving without edits reloads the
        // identical URL.
        assertEquals("http://", ((Spinner) dialog.findViewById(R.id.spinner)).getSelectedItem());
        dialog.findViewById(R.id.save).performClick();
        assertEquals(page, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void javascriptAndZoomToggle() {
        // Opened with zoom true, so the Zoom item starts checked and built-in zoom controls are
        // on.
        MainActivity activity = open(true);
        Menu menu = toolbarMenu(activity);
        assertTrue(menu.findItem(R.id.Zoom).isChecked());
        assertTrue(activity.webView.getSettings().getBuiltInZoomControls());
        menu(activity, R.id.Zoom);
        assertFalse(menu.findItem(R.id.Zoom).isChecked());
        assertFalse(activity.webView.getSettings().getBuiltInZoomControls());

        // JavaScript starts enabled, and each tap flips the menu check and the WebView setting
        // together.
        assertTrue(menu.findItem(R.id.Javascript).isChecked());
        menu(activity, R.id.Javascript);
        assertFalse(menu.findItem(R.id.Javascript).isChecked());
        assertFalse(activity.webView.getSettings().getJavaScriptEnabled());
        menu(activity, R.id.Javascript);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void viewSourceOpensTheViewerOnThePage() {
        MainActivity activity = open(false);
        menu(activity, R.id.viewSourceCode);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewSource.class.getName(), started.getComponent().getClassName());
        // The viewer receives the current page under the url extra.
        assertEquals(PAGE, started.getStringExtra("url"));
    }

    @Test
    public void upgradeToProIsOfferedAsBillingDecidesAndOpensTheSheet() throws Exception {
        MainActivity activity = open(false);
        // Each toolbarMenu call rebuilds the menu, so the item's visibility is recomputed from the
        // statics as they stand at that moment. The sequence shows the item follows billingReady,
        // both BillingStatus flags, and the presence of the upgrade product in skuDetailsList.
        assertFalse(toolbarMenu(activity).findItem(R.id.upgrade_to_pro).isVisible());
        BillingManager.billingReady = true;
        assertTrue(toolbarMenu(activity).findItem(R.id.upgrade_to_pro).isVisible());
        BillingStatus.updateStatus(null, true);
        assertFalse(toolbarMenu(activity).findItem(R.id.upgrade_to_pro).isVisible());
        BillingManager.skuDetailsList = Collections.singletonList(new SkuDetails("{\"productId\":\"upgrade_to_pro\",\"type\":\"inapp\"}"));
        assertTrue(toolbarMenu(activity).findItem(R.id.upgrade_to_pro).isVisible());
        BillingStatus.updateStatus(true, null);
        assertFalse(toolbarMenu(activity).findItem(R.id.upgrade_to_pro).isVisible());
        // Statuses are reset to false so the tap below is not blocked by an earlier status change.
        BillingStatus.updateStatus(false, false);

        menu(activity, R.id.upgrade_to_pro);
        assertEquals(BillingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveAsPdfWritesThePageToTheChosenDocumentAndOffersToOpenIt() throws Exception {
        MainActivity activity = open(false);
        // Saving first writes Website.pdf into the app's external Downloads folder and shows the
        // saving dialog, then asks the user for a destination.
        menu(activity, R.id.Save_As_PDF);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saving Files", text(dialog, R.id.title));
        File website = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Website.pdf");
        assertArrayEquals(PDF, Files.readAllBytes(website.toPath()));
        assertEquals("Please Select The Path Where You Want To Save.", ShadowToast.getTextOfLatestToast());

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        assertEquals("application/pdf", picker.intent.getType());
        // The suggested name is the address without its scheme, with slashes turned into dashes,
        // followed by a two-two-four digit date and a "(0)" counter.
        assertTrue(picker.intent.getStringExtra(Intent.EXTRA_TITLE).matches("example\\.com-docs-page\\.html-\\d\\d-\\d\\d-\\d{4} \\(0\\)\\.pdf"));
        File chosen = new File(app.getCacheDir(), "Saved page.pdf");
        // An OK result with a file Uri copies the written PDF to that file.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        Screens.idle(10);
        assertArrayEquals(PDF, Files.readAllBytes(chosen.toPath()));
        assertEquals("File Saved", text(dialog, R.id.title));
        assertEquals("File Name : Saved page.pdf", text(dialog, R.id.filename));
        // The size label shows the byte count with a B suffix: 17 bytes gives "File Size : 17 B".
        assertEquals("File Size : " + PDF.length + " B", text(dialog, R.id.filesize));

        // The first action opens a chooser whose inner intent points at the chosen file.
        dialog.findViewById(R.id.action_1).performClick();
        Screens.idle(10);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.fromFile(chosen), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    @Test
    public void backKeyGoesBackThenExitsOnASecondPressWithinTwoSeconds() {
        MainActivity activity = open(false);
        shadowOf(activity.webView).pushEntryToHistory(PAGE);
        shadowOf(activity.webView).pushEntryToHistory("https://example.com/second");
        // With history, the first back press goes back in the WebView and does not exit.
        back(activity);
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Without history, one press only warns. After 2.1 seconds the window has passed, so the
        // next press warns again; a press within 1 second after that exits.
        back(activity);
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        Screens.idle(2100);
        back(activity);
        assertFalse(activity.isFinishing());
        Screens.idle(1000);
        back(activity);
        assertTrue(activity.isFinishing());
    }

    // ---- rules

    @Test
    public void urlDialogTakesOnlyTheLeadingSchemeOffTheAddress() {
        MainActivity activity = open(false);
        menu(activity, R.id.InputUrl);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.urltextbox);
        Spinner spinner = dialog.findViewById(R.id.spinner);
        // A scheme typed into the field is kept as is, and the spinner switches to match it.
        input.setText("file://sdcard/page.html");
        dialog.findViewById(R.id.save).performClick();
        assertEquals("file://sdcard/page.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("file://", spinner.getSelectedItem());

        String page = "http://a.example/?next=https://b.example/";
        // loadUrl alone does not reach the client under the shadow, so onPageFinished is called by
        // hand.
        activity.webView.loadUrl(page);
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, page);
        menu(activity, R.id.InputUrl);
        // Only the leading scheme is removed; the scheme inside the query stays, and saving
        // rebuilds the identical URL.
        assertEquals("a.example/?next=https://b.example/", input.getText().toString());
        dialog.findViewById(R.id.save).performClick();
        assertEquals(page, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("http://", spinner.getSelectedItem());
    }

    @Test
    public void aBrowserThatCouldNotBeSetUpOffersNoMenuAndStillExits() {
        // No url extra: setup fails with an "Error" toast.
        MainActivity activity = Screens.start(MainActivity.class, new Intent(app, MainActivity.class));
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        // The menu is empty, so this tap does nothing, yet two back presses still finish the
        // activity.
        menu(activity, R.id.refresh);
        assertEquals(0, toolbarMenu(activity).size());
        back(activity);
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterAClearTheNextMessagesReplaceThePlaceholderAndAccumulate() {
        MainActivity activity = open(false);
        console(activity, "before", 1);
        menu(activity, R.id.clearConsoleMessages);
        console(activity, "first", 2);
        console(activity, "second", 3);
        menu(activity, R.id.viewConsoleMessages);
        String shown = text(ShadowDialog.getLatestDialog(), R.id.mMainTextView);
        // After a clear, the first new message replaces the placeholder and the next one is
        // appended; nothing from before the clear remains.
        assertTrue(shown, shown.startsWith("first\nLine : 2"));
        assertTrue(shown, shown.contains("second\nLine : 3"));
        assertFalse(shown, shown.contains("No Logs Found.") || shown.contains("before"));
    }

    @Test
    public void cookieEditorOnAPageWithoutCookiesOpensEmptyWithAHint() {
        MainActivity activity = open(false);
        menu(activity, R.id.EditCookies);
        EditText editor = ShadowDialog.getLatestDialog().findViewById(R.id.evaluate_js_edit_cookies_viewer_dialog_edittext);
        assertEquals("", editor.getText().toString());
        // With no cookies for the page, the editor stays empty and shows a hint instead.
        assertEquals("No cookies found", editor.getHint().toString());
    }

    @Test
    public void clearingAnEmptyNetworkLogSaysThereWasNothingToClear() {
        MainActivity activity = open(false);
        menu(activity, R.id.ViewNetworkRequests);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No Network Log Found.", text(dialog, R.id.cookies_console_log_viewer_textview));
        dialog.findViewById(R.id.cookies_console_log_viewer_CLEAR_COOKIES_button).performClick();
        // Clearing an empty log shows a distinct toast instead of the usual confirmation.
        assertEquals("We Couldn't Clear The Network Request Log, As We Didn't Find Any.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveFailuresCloseTheDialogAndTellTheUser() throws Exception {
        MainActivity activity = open(false);
        menu(activity, R.id.Save_As_PDF);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Cancelling the picker closes the dialog with an error toast.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        Screens.idle(10);
        assertFalse(dialog.isShowing());
        assertEquals("Error : No location was chosen.", ShadowToast.getTextOfLatestToast());

        menu(activity, R.id.Save_As_PDF);
        dialog = ShadowDialog.getLatestDialog();
        picker = shadowOf(activity).getNextStartedActivityForResult();
        // The parent folders do not exist, so the copy fails. Only the "Error : " prefix is
        // checked because the rest of the message depends on the failure.
        File noFolder = new File(app.getCacheDir(), "missing/folder/page.pdf");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(noFolder)));
        Screens.idle(10);
        assertFalse(dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error : "));

        // A failing layout ends the save before any picker is started, and the adapter's message
        // reaches the toast.
        PrintingWebView.adapter = new PageAdapter("page has no layout");
        menu(activity, R.id.Save_As_PDF);
        dialog = ShadowDialog.getLatestDialog();
        Screens.idle(10);
        assertFalse(dialog.isShowing());
        assertEquals("Exception while saving the .PDF file and the exception is page has no layout", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    // ---- helpers

    private MainActivity open(boolean zoom) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("url", PAGE).putExtra("zoom", zoom);
        MainActivity activity = Screens.start(MainActivity.class, intent);
        // Idling lets start-up work posted by the activity finish before the test inspects it.
        Screens.idle(10);
        return activity;
    }

    private static Menu toolbarMenu(Activity activity) {
        // Invalidating and then idling makes the activity prepare its menu again, so item
        // visibility reflects the current statics.
        activity.invalidateOptionsMenu();
        Screens.idle(10);
        Toolbar toolbar = activity.findViewById(R.id.action_bar);
        return toolbar.getMenu();
    }

    /** Taps a menu item the way the action bar's overflow does. */
    private static void menu(Activity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.action_bar);
        // performIdentifierAction follows the same item selection path as a tap; the idle then
        // lets any posted results run.
        toolbar.getMenu().performIdentifierAction(id, 0);
        Screens.idle(10);
    }

    private static void back(Activity activity) {
        // Both halves of the key press are sent, as a real key would send them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screens.idle(10);
    }

    private static void console(MainActivity activity, String message, int line) {
        // Every message uses LOG level and one fixed source script; only the text and line vary.
        shadowOf(activity.webView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(message, "https://example.com/app.js", line, ConsoleMessage.MessageLevel.LOG));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private String clip() {
        // Expects a primary clip to exist; an empty clipboard fails the calling test here.
        return clipboard().getPrimaryClip().getItemAt(0).getText().toString();
    }
}
