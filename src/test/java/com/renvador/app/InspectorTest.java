/*
 * Robolectric tests that drive the web inspector screen through its shadowed WebView, calling the
 * chrome-client and view-client callbacks by hand to stand in for page loads. They check the URL
 * field, the bottom sheets, the four inspection switches, PDF saving and the order in which back
 * presses are handled. The header viewer is then tested against a local HttpServer on a free port,
 * with a helper that polls until the background fetch fills the list or shows a toast. Shared
 * state is reset or stopped around each test: the server field, the static billing status,
 * DownloadActivity.callback and PrintingWebView.layoutCallback.
 */
package com.renvador.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.renvador.app.ActivityInheritor.DownloadActivity;
import com.renvador.app.Billing.BillingStatus;
import com.renvador.app.StandaloneActivities.HeadersActivity.ViewHeader;
import com.renvador.app.webinspector.IncludeBottomSheetElement;
import com.renvador.app.webinspector.WebInspector;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The web inspector and the HTTP header viewer, started as the home screen starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectorTest {
    /**
     * Toast text a switch shows when it is tapped before the page reports full progress; one test
     * compares each toast against it exactly.
     */
    private static final String LOADING = "Function will work when browser is loaded";
    private Application app;
    /**
     * Set only by serve(); tearDown stops it, and the unreachable-URL test clears it after
     * stopping it early.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        app = Screens.app();
        // The billing status is static, so it is reset before each test rather than carried over
        // from an earlier one.
        BillingStatus.updateStatus(false, false);
        // Static, and the PDF test asserts what it becomes, so it is cleared to stop a value left
        // by an earlier test from satisfying that check.
        DownloadActivity.callback = null;
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once instead of waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    private WebInspector inspector(String url) {
        // The "zoom" extra is set so the first test can assert that built-in zoom controls were
        // switched on.
        return Screens.start(WebInspector.class, new Intent(app, WebInspector.class).putExtra("url", url).putExtra("zoom", true));
    }

    private static ShadowWebView web(WebInspector inspector) {
        // The shadow records the last loaded URL and the last evaluated script, and holds the
        // registered clients and JavaScript interfaces the tests call into.
        return shadowOf(inspector.webView);
    }

    private static IncludeBottomSheetElement row(WebInspector inspector, int id) {
        // Switch rows live inside the bottom navigation sheet, so they are found there by id.
        return inspector.bottomNavigationView.findViewById(id);
    }

    /** Says the page has loaded, as WebView's chrome client hears it. */
    private static void loaded(WebInspector inspector) {
        // Progress 100 counts as loaded; until it is reported, the switches only show the LOADING
        // toast.
        web(inspector).getWebChromeClient().onProgressChanged(inspector.webView, 100);
    }

    private static View navigationButton(BottomAppBar bar) {
        // BottomAppBar holds its navigation icon as an ImageButton child, so the first one found
        // is taken; none found fails the test with a clear message.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) return bar.getChildAt(i);
        throw new AssertionError("no navigation button");
    }

    @Test
    public void urlFieldLoadsItsPageByButtonAndKeyboardAndFollowsThePage() {
        WebInspector inspector = inspector("https://example.org/start");
        assertEquals("https://example.org/start", web(inspector).getLastLoadedUrl());
        assertTrue(inspector.webView.getSettings().getBuiltInZoomControls());

        inspector.urlEditText.setText("example.com");
        inspector.findViewById(R.id.submitIcon).performClick();
        assertEquals("http://example.com/", web(inspector).getLastLoadedUrl());

        inspector.urlEditText.setText("example.net/a");
        // The keyboard's GO action loads the page the same way; "example.net/a" gains a scheme but
        // keeps its path with no extra slash.
        inspector.urlEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://example.net/a", web(inspector).getLastLoadedUrl());

        // Finishing on a different URL than the one requested stands for a redirect: the field
        // follows it, and the URL is saved under key "url" in the "url" preferences.
        web(inspector).getWebViewClient().onPageFinished(inspector.webView, "https://example.net/b");
        assertEquals("https://example.net/b", inspector.urlEditText.getText().toString());
        assertEquals("https://example.net/b", app.getSharedPreferences("url", Context.MODE_PRIVATE).getString("url", null));
    }

    @Test
    public void titleUrlAndIconReachTheBottomSheet() {
        WebInspector inspector = inspector("https://example.org/");
        // assertSame below checks that this exact bitmap instance ends up in the icon view.
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        web(inspector).getWebChromeClient().onReceivedTitle(inspector.webView, "Example page");
        web(inspector).getWebChromeClient().onReceivedIcon(inspector.webView, icon);
        // The URL text takes the finished URL, "/page", not the start URL.
        web(inspector).getWebViewClient().onPageFinished(inspector.webView, "https://example.org/page");

        assertEquals("Example page", inspector.pageTitleText.getText().toString());
        assertEquals("https://example.org/page", inspector.pageUrlText.getText().toString());
        assertSame(icon, ((BitmapDrawable) inspector.pageIcon.getDrawable()).getBitmap());
    }

    @Test
    public void navigationOpensTheSheetWithTheDimViewAndDimTapOrBackClosesIt() {
        WebInspector inspector = inspector("https://example.org/");
        View nav = navigationButton(inspector.findViewById(R.id.bottom_app_bar));

        nav.performClick();
        // Gives the sheet 500 ms of idle time to settle before its state is read; the same pause
        // follows every sheet change below.
        Screens.idle(500);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, inspector.bottomNavigationBehavior.getState());
        assertEquals(View.VISIBLE, inspector.dimColorHolder.getVisibility());
        inspector.dimColorHolder.performClick();
        Screens.idle(500);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, inspector.bottomNavigationBehavior.getState());
        assertEquals(View.GONE, inspector.dimColorHolder.getVisibility());

        nav.performClick();
        Screens.idle(500);
        // With the sheet open, back only closes it, and the activity does not finish.
        inspector.onBackPressed();
        Screens.idle(500);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, inspector.bottomNavigationBehavior.getState());
        assertEquals(View.GONE, inspector.dimColorHolder.getVisibility());
        assertFalse(inspector.isFinishing());

        nav.performClick();
        Screens.idle(500);
        // Setting the state directly, without the dim view's click, shows that the dim view is
        // hidden on any change to the hidden state.
        inspector.bottomNavigationBehavior.setState(BottomSheetBehavior.STATE_HIDDEN); // swiped away
        Screens.idle(500);
        assertEquals(View.GONE, inspector.dimColorHolder.getVisibility());
    }

    @Test
    public void eachSwitchRunsItsScriptOnALoadedPage() {
        WebInspector inspector = inspector("https://example.org/");
        loaded(inspector);

        row(inspector, R.id.content_editable).checkBox.performClick();
        // Content editing runs through evaluateJavascript, while highlight borders and the CSS
        // editor load javascript: URLs, so their checks read the last loaded URL instead.
        assertEquals("document.body.setAttribute('contenteditable', 'true');", web(inspector).getLastEvaluatedJavascript());
        row(inspector, R.id.HighlightBorder).checkBox.performClick();
        assertTrue(web(inspector).getLastLoadedUrl().contains("style.id = 'HighlightBorderCSS'"));
        row(inspector, R.id.DevTools).checkBox.performClick();
        assertTrue(web(inspector).getLastEvaluatedJavascript().contains("eruda.init()"));
        row(inspector, R.id.CSSEditor).checkBox.performClick();
        assertTrue(web(inspector).getLastLoadedUrl().contains("Android.handleAttributes"));
        assertTrue(inspector.contentEditableEnabled && inspector.highlightBorderEnabled && inspector.devToolsEnabled && inspector.cssEditorEnabled);
    }

    @Test
    public void switchesBeforeThePageHasLoadedOnlySayTheyWillWorkThen() {
        WebInspector inspector = inspector("https://example.org/");
        // The toast record is cleared before each tap, so the toast read next can only come from
        // that tap.
        for (int id : new int[]{R.id.content_editable, R.id.HighlightBorder, R.id.DevTools, R.id.CSSEditor}) {
            ShadowToast.reset();
            row(inspector, id).checkBox.performClick();
            assertEquals(LOADING, ShadowToast.getTextOfLatestToast());
        }
        // Nothing beyond the start page was loaded and no script ran: switches tapped early are
        // held back.
        assertEquals("https://example.org/", web(inspector).getLastLoadedUrl());
        assertNull(web(inspector).getLastEvaluatedJavascript());
        assertFalse(inspector.highlightBorderEnabled || inspector.devToolsEnabled || inspector.cssEditorEnabled);

        // Once the page finishes, the held switches take effect: DevTools and the CSS editor
        // scripts run, and all four flags are on.
        web(inspector).getWebViewClient().onPageFinished(inspector.webView, "https://example.org/");
        assertTrue(web(inspector).getLastEvaluatedJavascript().contains("eruda.init()"));
        assertTrue(web(inspector).getLastLoadedUrl().contains("Android.handleAttributes"));
        assertTrue(inspector.contentEditableEnabled && inspector.highlightBorderEnabled && inspector.devToolsEnabled && inspector.cssEditorEnabled);
    }

    /**
     * Two taps turn a switch on and then off, which runs its undo script.
     */
    private static void onThenOff(WebInspector inspector, int id) {
        row(inspector, id).checkBox.performClick();
        row(inspector, id).checkBox.performClick();
    }

    @Test
    public void switchingOffAfterOnRunsTheUndoScriptAndLaterPagesGetNone() {
        WebInspector inspector = inspector("https://example.org/");
        loaded(inspector);
        onThenOff(inspector, R.id.content_editable);
        // The undo sets the attribute to the string 'null' rather than removing it.
        assertEquals("document.body.setAttribute('contenteditable', 'null');", web(inspector).getLastEvaluatedJavascript());
        onThenOff(inspector, R.id.HighlightBorder);
        assertTrue(web(inspector).getLastLoadedUrl().contains("getElementById('HighlightBorderCSS');element.parentNode.removeChild(element)"));
        onThenOff(inspector, R.id.DevTools);
        assertEquals("javascript:(function () { eruda.destroy(); })();", web(inspector).getLastEvaluatedJavascript());
        onThenOff(inspector, R.id.CSSEditor);
        String undoCss = "javascript:(function() {document.removeEventListener('click', window.CSSClickListener, false);})()";
        assertEquals(undoCss, web(inspector).getLastLoadedUrl());

        // A later page, with every switch off, triggers no new script: the last evaluated and
        // loaded values are still the undo scripts.
        web(inspector).getWebViewClient().onPageFinished(inspector.webView, "https://example.org/next");
        assertEquals("javascript:(function () { eruda.destroy(); })();", web(inspector).getLastEvaluatedJavascript());
        assertEquals(undoCss, web(inspector).getLastLoadedUrl());
    }

    @Test
    public void topBarIconsToggleTheirSwitches() {
        WebInspector inspector = inspector("https://example.org/");
        loaded(inspector);
        // A top-bar icon toggles the same row as its checkbox; the third tap, on the same icon,
        // turns it back off.
        inspector.findViewById(R.id.ContentEditableTopBar).performClick();
        assertTrue(row(inspector, R.id.content_editable).getIsChecked());
        inspector.findViewById(R.id.ImageViewDevTools).performClick();
        assertTrue(row(inspector, R.id.DevTools).getIsChecked());
        assertTrue(web(inspector).getLastEvaluatedJavascript().contains("eruda.init()"));
        inspector.findViewById(R.id.ContentEditableTopBar).performClick();
        assertFalse(row(inspector, R.id.content_editable).getIsChecked());
    }

    @Test
    public void labelIconAndRowTapsToggleTheSwitch() {
        WebInspector inspector = inspector("https://example.org/");
        IncludeBottomSheetElement highlight = row(inspector, R.id.HighlightBorder);
        assertEquals("Highlight borders", highlight.labelView.getText().toString());
        // The label, the icon and the row itself each toggle the switch, so three taps leave it
        // on.
        highlight.labelView.performClick();
        assertTrue(highlight.getIsChecked());
        highlight.iconView.performClick();
        assertFalse(highlight.getIsChecked());
        highlight.performClick();
        assertTrue(highlight.getIsChecked());
    }

    @Test
    public void cssEditorShowsATappedElementsStylesInTheStyleEditorSheet() throws Exception {
        WebInspector inspector = inspector("https://example.org/");
        loaded(inspector);
        // The row is tapped rather than its checkbox, and that also turns the editor on.
        row(inspector, R.id.CSSEditor).performClick();
        assertTrue(web(inspector).getLastLoadedUrl().contains("Android.handleAttributes(JSON.stringify(styleAttributes), uniqueId)"));

        ((WebInspector.JsInterface) web(inspector).getJavascriptInterface("Android"))
                .handleAttributes("{\"color\":\"rgb(255, 0, 0)\",\"inlineStyle\":\"margin: 0\"}", 1);
        Screens.idle(500);
        // Each JSON key becomes a "key:value;" line, in the order the JSON lists them.
        assertEquals("color:rgb(255, 0, 0);\ninlineStyle:margin: 0;\n",
                ((TextView) inspector.findViewById(R.id.style_editor_text)).getText().toString());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, inspector.styleEditorBehavior.getState());
    }

    /** Robolectric's WebView makes no print adapter; this one records the layout request that starts the print. */
    @Implements(WebView.class)
    public static class PrintingWebView extends ShadowWebView {
        /**
         * Static because Robolectric creates the shadow instance, so the test can only read the
         * callback through the class.
         */
        static Object layoutCallback;

        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String name) {
            // onLayout keeps the callback and onWrite does nothing, so the print never goes past
            // its layout step and no file is written.
            return new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal signal, LayoutResultCallback callback, Bundle extras) {
                    layoutCallback = callback;
                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal, WriteResultCallback callback) {
                }
            };
        }
    }

    @Test
    @Config(shadows = PrintingWebView.class)
    public void saveAsPdfStartsTheSharedPdfSave() {
        // Cleared because the field is static and would otherwise keep a callback from an earlier
        // run.
        PrintingWebView.layoutCallback = null;
        WebInspector inspector = inspector("https://example.org/");
        inspector.findViewById(R.id.SaveAsPDF).performClick();
        Screens.idle(500);
        // The save is handed to a FileSaveTask, and a DownloadFinishDialog is left showing.
        assertTrue(DownloadActivity.callback instanceof com.renvador.app.ActivityInheritor.FileSaveActivity.FileSaveTask);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadActivity.DownloadFinishDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A layout request made with a PdfLayoutCallback shows the save went through the WebView's
        // print adapter.
        assertTrue(PrintingWebView.layoutCallback instanceof android.print.PdfLayoutCallback);
    }

    @Test
    public void backClosesSheetsThenClearsUrlFocusAndGoesOnToHistoryThenExitsOnASecondPressWithin2s() throws Exception {
        // Not in touch mode (a hardware keyboard): clearing the URL field's focus hands it straight back.
        WebInspector inspector = inspector("https://example.org/");
        inspector.styleEditorBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        inspector.bottomNavigationBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        Screens.idle(500);
        // The navigation sheet closes first while the style editor stays expanded; the next press
        // closes the style editor.
        inspector.onBackPressed();
        Screens.idle(500);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, inspector.bottomNavigationBehavior.getState());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, inspector.styleEditorBehavior.getState());
        inspector.onBackPressed();
        Screens.idle(500);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, inspector.styleEditorBehavior.getState());

        // With history available and focus in the URL field, one press still reaches goBack,
        // because clearing the focus does not use up the press.
        web(inspector).setCanGoBack(true);
        inspector.urlEditText.requestFocus();
        assertTrue(inspector.urlEditText.hasFocus());
        inspector.onBackPressed();
        assertEquals(1, web(inspector).getGoBackInvocations());

        web(inspector).setCanGoBack(false);
        ShadowToast.reset();
        // Without history, the first press only shows the exit prompt.
        inspector.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(inspector.isFinishing());
        // Waiting 2.1 s lets the 2 s window lapse, so the next press counts as a new first press
        // and the one after it finishes the activity.
        Screens.idle(2100);
        inspector.onBackPressed();
        assertFalse(inspector.isFinishing());
        inspector.onBackPressed();
        assertTrue(inspector.isFinishing());
    }

    // ---- header viewer ----

    private String serve() throws Exception {
        // Port 0 picks a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("X-Pair", "left");
            // Two values for one header name, to check how the viewer joins them.
            exchange.getResponseHeaders().add("X-Pair", "right");
            // A length of -1 sends no body; 204 gives the status row a known text.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        // The "/" context serves every path, including "/page".
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
    }

    private ViewHeader headers(String url) {
        return Screens.start(ViewHeader.class, new Intent(app, ViewHeader.class).putExtra("url", url));
    }

    /** Waits for the fetch that runs off the main thread to reach the list or the toast, then lays the list out. */
    private static RecyclerView waitForList(ViewHeader viewer) throws InterruptedException {
        RecyclerView list = viewer.findViewById(R.id.recyclerview);
        // Polls up to 100 times, 50 ms apart, so about 5 s at most, stopping once an adapter is
        // set or any toast has appeared; the idle call runs the results posted back to the main
        // thread.
        for (int i = 0; i < 100 && list.getAdapter() == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            Screens.idle(10);
        }
        // Measuring and laying out at 1080×1920 makes the RecyclerView create its row views;
        // without it getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void headerViewerListsTheResponseHeadersAndCopiesATappedRow() throws Exception {
        RecyclerView list = waitForList(headers(serve()));
        // Every row fits on screen, so the visible child count equals the item count.
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
        View header = null, status = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.header_key).equalsIgnoreCase("X-Pair")) header = list.getChildAt(i);
            // The status line is the only row with an empty key.
            if (text(list.getChildAt(i), R.id.header_key).isEmpty()) status = list.getChildAt(i);
        }
        assertEquals("right, left", text(header, R.id.header_value)); // the connection lists the later value first
        assertEquals("HTTP/1.1 204 No Content", text(status, R.id.header_value));

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        header.findViewById(R.id.header_value).performClick();
        // A copied row is the key, a colon and a space, then the value; the status row's empty key
        // leaves it starting with ": ".
        assertEquals(text(header, R.id.header_key) + ": right, left", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        status.findViewById(R.id.header_key).performClick();
        assertEquals(": HTTP/1.1 204 No Content", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void headerRowsJoinTheValuesAndNameTheStatusLineEmpty() {
        Map<String, List<String>> headers = new LinkedHashMap<>();
        // A null key holds the status line, as in HttpURLConnection's header map.
        headers.put(null, Collections.singletonList("HTTP/1.1 200 OK"));
        headers.put("Set-Cookie", Arrays.asList("a=1", "b=2"));
        // A null value list becomes an empty string rather than failing.
        headers.put("X-Empty", null);
        // HeaderAdapter is an inner class, so it is made through a started ViewHeader instance.
        ViewHeader.HeaderAdapter adapter = Screens.start(ViewHeader.class, new Intent(app, ViewHeader.class)).new HeaderAdapter(headers);
        // Rows keep the map's order, and multiple values are joined with ", ".
        assertEquals(Arrays.asList(Arrays.asList("", "HTTP/1.1 200 OK"), Arrays.asList("Set-Cookie", "a=1, b=2"), Arrays.asList("X-Empty", "")), adapter.rows);
    }

    @Test
    public void anUnreachableUrlIsReportedInAToast() throws Exception {
        String url = serve();
        // Stopping the server leaves its port refusing connections, and clearing the field stops
        // tearDown from stopping it again.
        server.stop(0);
        server = null;
        RecyclerView list = waitForList(headers(url));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error : "));
        // On failure the list never gets an adapter; only the "Error : " toast reports it.
        assertNull(list.getAdapter());
    }
}
