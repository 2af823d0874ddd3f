/*
 * Robolectric tests drive the two home screens, the source viewer and the saved-file preview as a
 * user would, then check what the app produced. Before each test, setUp resets static billing and
 * ad state and starts a loopback HTTP server that serves PAGE at /page.html and a 404 everywhere
 * else. A test types a URL, clicks a control found by its visible label or picks a menu item, and
 * answers the save picker with a file in the app's files dir. It then reads back the saved bytes,
 * toasts, dialog fields and the queued intents. Background work only finishes while the main
 * looper is idled, so results are read through idle() or the bounded await().
 */
package com.renvador.app;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.renvador.app.ActivityInheritor.DownloadActivity;
import com.renvador.app.ActivityInheritor.DownloadActivity.DownloadFinishDialog;
import com.renvador.app.AdManager.InterstitialAdManager;
import com.renvador.app.Billing.BillingActivity;
import com.renvador.app.Billing.BillingManager;
import com.renvador.app.Billing.BillingStatus;
import com.renvador.app.MainActivity.MainActivity;
import com.renvador.app.StandaloneActivities.HeadersActivity.ViewHeader;
import com.renvador.app.StandaloneActivities.Home;
import com.renvador.app.StandaloneActivities.HomeActivity;
import com.renvador.app.StandaloneActivities.Preview_Source_HTML_Text;
import com.renvador.app.StandaloneActivities.ReviewUs;
import com.renvador.app.StandaloneActivities.ViewSource;
import com.renvador.app.webinspector.WebInspector;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The home screens (HomeActivity, Home), saving and sharing page sources, the source viewer and the
 * saved-file preview.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The body served for /page.html: 32 ASCII characters, so its character count equals its byte
     * count and "File Size : 32 B" is the expected text.
     */
    private static final String PAGE = "<html><body>Hello</body></html>\n";
    /**
     * Both screens extend DownloadActivity and share the Home_URL field id and button labels, so
     * the loops below run the same steps against each.
     */
    private static final List<Class<? extends DownloadActivity>> HOMES = Arrays.asList(HomeActivity.class, Home.class);
    /**
     * Built with the same dd-MM-yyyy pattern the app's file names use; Locale.ROOT keeps the
     * digits ASCII whatever the default locale is.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date());

    /**
     * Application context shared by all tests; used for preferences, the files dir and the
     * started-activity queue.
     */
    private Context app;
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        app = Screens.app();
        // Ads between screens are off by default, so tool clicks start their target directly; one
        // test turns this flag back on.
        Screens.remoteConfig("ShouldShowAdBetweenActivityTransition", false);
        // These statics outlive a single test in the same JVM, so each one is reset here or a
        // purchase, shown ad or pending callback would leak into the next test.
        BillingStatus.updateStatus(false, false);
        BillingManager.initializing = false;
        BillingActivity.finishCallback = null;
        DownloadActivity.isAdShown = false;
        DownloadActivity.callback = null;
        InterstitialAdManager.showCount = 1;
        InterstitialAdManager.interstitialAd = null;
        InterstitialAdManager.appLovinInterstitial = null;
        InterstitialAdManager.loadingAdTag.set(null);
        // FileProvider keeps each authority's roots from the first test; each test has new folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();

        // Port 0 lets the OS pick a free port, and binding to loopback keeps the server local; the
        // real port is read back after start().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            // Only the exact path /page.html is found; /missing and anything else gets a 404,
            // which the error-toast tests rely on.
            boolean found = exchange.getRequestURI().getPath().equals("/page.html");
            // A length of -1 tells HttpServer there is no response body, so the 404 carries no
            // bytes.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) exchange.getResponseBody().write(body);
            // Closing the exchange ends the response; without it the client would wait for more
            // data.
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, so the next test's server gets a fresh port.
        server.stop(0);
    }

    private <T extends Activity> T open(Class<T> type) {
        // Starts the screen with a plain explicit intent and no extras, so it shows its default or
        // remembered URL.
        return Screens.start(type, new Intent(app, type));
    }

    private static void idle() {
        // Robolectric's main looper is paused, so posted work and callbacks from background tasks
        // run only when it is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, bounded, for a background task's result while the main looper runs. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // At most 500 rounds with a 10 ms sleep each, which is about five seconds plus the idling
        // time, before the test fails.
        for (int i = 0; i < 500; i++) {
            idle();
            T result = value.get();
            // Both null and Boolean.FALSE mean "not yet", so a supplier may return either an
            // object or a boolean condition.
            if (result != null && !Boolean.FALSE.equals(result)) return result;
            Thread.sleep(10);
        }
        // The last toast goes into the failure message because the app reports failed downloads as
        // toasts.
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the control labelled text as a user would: the view showing it, or its clickable holder. */
    private static void click(Activity activity, String text) {
        // If no view shows the label, find returns null and the loop below throws
        // NullPointerException, which fails the test.
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        // contentEquals compares the CharSequence itself, so styled or spanned text matches as
        // well as plain strings.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        // Depth-first, in child order: the first matching view wins when a label appears twice.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Picks the menu item from the screen's action bar menu. */
    private static void menu(AppCompatActivity activity, int id) {
        Menu menu = menuOf(activity);
        // Checks that the item is offered before it is invoked, so a hidden item fails here rather
        // than silently doing nothing.
        assertTrue(menu.findItem(id).isVisible());
        // Runs the item's action with no flags, just as a tap on it would.
        menu.performIdentifierAction(id, 0);
        idle();
    }

    private static Menu menuOf(AppCompatActivity activity) {
        // The AppCompat action bar is a Toolbar under this framework id, and its menu holds the
        // screen's inflated items.
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    private Intent nextStarted() {
        // Each call removes one entry from the application's started-activity queue, and returns
        // null once the queue is empty.
        return shadowOf((Application) app).getNextStartedActivity();
    }

    /** Answers the save picker with a file in the app's files dir; returns the picker's intent. */
    private static Intent answerPicker(Activity activity, String fileName) throws InterruptedException {
        ShadowActivity.IntentForResult picker = await(() -> {
            // Plain starts are listed here too, with no request code: passed over.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            // A null entry keeps await waiting. An entry with a negative request code is consumed
            // and replaced by null, so the loop goes on to the next queued entry.
            return started == null || started.requestCode >= 0 ? started : null;
        });
        // Files under the app's files dir can be read back by saved() once the screen has written
        // them.
        Uri document = Uri.fromFile(new File(activity.getFilesDir(), fileName));
        // Feeds the picker an OK result carrying the file Uri, as the system picker would, and the
        // screen then writes the page there.
        shadowOf(activity).receiveResult(picker.intent, RESULT_OK, new Intent().setData(document));
        idle();
        // Returned so the caller can check the picker's action, MIME type and suggested title.
        return picker.intent;
    }

    private String saved(String fileName) throws Exception {
        // Decodes as UTF-8 to compare with PAGE, which was served in that charset.
        return new String(Files.readAllBytes(new File(app.getFilesDir(), fileName).toPath()), StandardCharsets.UTF_8);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    // ---- jobs -------------------------------------------------------------------------------

    @Test
    public void urlFieldShowsDefaultThenLastUrlRefusesEmptyAndSavesGuess() {
        HomeActivity home = open(HomeActivity.class);
        // With no URL remembered, the field starts with this default address.
        assertEquals("https://www.google.com/", home.urlEditText.getText().toString());

        // A single space counts as empty, so trimming happens before the emptiness check.
        home.urlEditText.setText(" ");
        click(home, "Advanced Web View");
        assertEquals("The URL Is Empty", ShadowToast.getTextOfLatestToast());
        // A refused URL starts no screen at all.
        assertNull(nextStarted());

        home.urlEditText.setText("example.com");
        click(home, "Advanced Web View");
        // A URL without a scheme is guessed as http and gets a trailing slash when there is no
        // path, then is written back to the field.
        assertEquals("http://example.com/", home.urlEditText.getText().toString());
        // The accepted URL is remembered, so a newly opened screen of either kind shows it.
        assertEquals("http://example.com/", open(HomeActivity.class).urlEditText.getText().toString());
        assertEquals("http://example.com/", open(Home.class).urlInput.getText().toString());
    }

    @Test
    public void saveAsHtmlWritesThePageShowsItAndOffersToOpenIt() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        home.urlEditText.setText(base + "/page.html");
        // Downloading runs in the background, and the picker request arrives only after the page
        // has been read.
        click(home, "Save As HTML");

        Intent picker = answerPicker(home, "saved.html");
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        assertEquals("text/html", picker.getType());
        // Suggested name: host, path with dots kept, the date, then " (0)" for the first save of
        // that page today, and the extension for text/html.
        assertEquals("127.0.0.1-page.html-" + TODAY + " (0).html", picker.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(PAGE, saved("saved.html"));
        Uri document = Uri.fromFile(new File(home.getFilesDir(), "saved.html"));
        // The saved document's Uri is stored under "uri" in the "url" preferences; View Downloads
        // and the preview read it back from there.
        assertEquals(document.toString(), app.getSharedPreferences("url", 0).getString("uri", null));

        DownloadFinishDialog dialog = (DownloadFinishDialog) ShadowDialog.getLatestDialog();
        assertEquals("File Saved", text(dialog.titleView));
        assertEquals("File Name : saved.html", text(dialog.fileNameView));
        // The size is formatted in bytes; PAGE is ASCII, so its length equals its size on disk.
        assertEquals("File Size : " + PAGE.length() + " B", text(dialog.fileSizeView));

        // The action button opens the saved file through a chooser that wraps an ACTION_VIEW
        // intent with the document Uri and type.
        dialog.actionButton.performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(document, view.getData());
        assertEquals("text/html", view.getType());

        // With isAdShown still false from setUp, OK closes the dialog, opens the upgrade sheet and
        // marks the ad as shown.
        dialog.okButton.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(BillingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(DownloadActivity.isAdShown);

        // The second home screen goes through the same save flow with its own field.
        Home other = open(Home.class);
        other.urlInput.setText(base + "/page.html");
        click(other, "Save As HTML");
        assertEquals("text/html", answerPicker(other, "home.html").getType());
        assertEquals(PAGE, saved("home.html"));
    }

    @Test
    public void saveAsTxtWritesThePageFromBothHomeScreens() throws Exception {
        for (Class<? extends DownloadActivity> type : HOMES) {
            DownloadActivity home = open(type);
            ((TextView) home.findViewById(R.id.Home_URL)).setText(base + "/page.html");
            click(home, "Save As TXT");
            Intent picker = answerPicker(home, type.getSimpleName() + ".txt");
            assertEquals("text/plain", picker.getType());
            // Only the counter's closing bracket and the .txt extension are checked, not the
            // counter's value.
            assertTrue(picker.getStringExtra(Intent.EXTRA_TITLE).endsWith(").txt"));
            assertEquals(PAGE, saved(type.getSimpleName() + ".txt"));
            // After a successful write the dialog title switches from its initial text to "File
            // Saved".
            assertEquals("File Saved", text(((DownloadFinishDialog) ShadowDialog.getLatestDialog()).titleView));
        }
    }

    private ViewSource viewSource() {
        // The screen takes the page address from the "url" extra.
        return Screens.start(ViewSource.class, new Intent(app, ViewSource.class).putExtra("url", base + "/page.html"));
    }

    @Test
    public void viewSourceShowsTheSourceOfTheUrl() {
        ViewSource source = viewSource();
        assertEquals("SourceCode Viewer", source.getSupportActionBar().getTitle().toString());
        // The WebView is given a view-source: URL, so it renders the page's source rather than the
        // page itself.
        assertEquals("view-source:" + base + "/page.html", shadowOf(source.sourceWebView).getLastLoadedUrl());
    }

    @Test
    public void viewSourceMenuSavesTheSource() throws Exception {
        ViewSource source = viewSource();
        menu(source, R.id.menu_save_source_code);
        // The source is saved under the same host-path-date naming, with a .txt extension.
        assertEquals("127.0.0.1-page.html-" + TODAY + " (0).txt",
                answerPicker(source, "source.txt").getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(PAGE, saved("source.txt"));
    }

    @Test
    public void viewSourceMenuSharesTheSource() throws Exception {
        ViewSource source = viewSource();
        menu(source, R.id.menu_share_source_code);
        assertShared(source);
    }

    private void assertShared(Activity activity) throws Exception {
        // Sharing writes the file in the background first, so the chooser is awaited rather than
        // read straight from the queue.
        Intent chooser = await(this::nextStarted);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The stream is a FileProvider content Uri for the file in the app's external Downloads
        // dir, named after the host. The cache cleared in setUp keeps this root pointed at this
        // test's folders.
        assertEquals(Uri.parse("content://com.renvador.app.provider/external_files/Download/127.0.0.1.txt"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "127.0.0.1.txt");
        // The shared file holds exactly the downloaded page.
        assertEquals(PAGE, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void shareAsTxtFromBothHomeScreens() throws Exception {
        for (Class<? extends DownloadActivity> type : HOMES) {
            DownloadActivity home = open(type);
            ((TextView) home.findViewById(R.id.Home_URL)).setText(base + "/page.html");
            click(home, "Share As TXT");
            // Both screens share through the same path, so the same Uri and file contents are
            // expected.
            assertShared(home);
        }
    }

    @Test
    public void sourceThatCannotBeReadGivesItsErrorToast() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        home.urlEditText.setText(base + "/missing");
        click(home, "Save As HTML");
        // The dialog is captured before the download fails, so the test can check that the failure
        // closes it.
        DownloadFinishDialog dialog = (DownloadFinishDialog) ShadowDialog.getLatestDialog();
        // The 404 becomes a toast naming the failing URL, and it arrives only after the background
        // read ends.
        assertEquals("Error : " + base + "/missing", await(ShadowToast::getTextOfLatestToast));
        assertFalse(dialog.isShowing());

        // Without the reset, the next await would return the previous toast at once.
        ShadowToast.reset();
        click(home, "Share As TXT");
        assertEquals("Error : " + base + "/missing", await(ShadowToast::getTextOfLatestToast));
        // A failed share starts no chooser.
        assertNull(nextStarted());
    }

    @Test
    public void urlFromClipboardIsGuessedIntoTheField() {
        for (Class<? extends DownloadActivity> type : HOMES) {
            DownloadActivity home = open(type);
            ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("url", "example.org/a"));
            click(home, "Paste URL");
            // The scheme is guessed, but no slash is appended because the pasted text already has
            // a path.
            assertEquals("http://example.org/a", text(home.findViewById(R.id.Home_URL)));
        }
    }

    @Test
    public void viewDownloadsOpensTheStoredFolder() {
        // A document-tree folder Uri stands in for the folder the user last saved into.
        Uri folder = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload");
        app.getSharedPreferences("url", 0).edit().putString("uri", folder.toString()).commit();
        for (Class<? extends DownloadActivity> type : HOMES) {
            click(open(type), "View Downloads");
            Intent chooser = nextStarted();
            // The stored Uri is opened as a directory through a chooser titled "Open folder".
            assertEquals("Open folder", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(folder, view.getData());
            assertEquals("vnd.android.document/directory", view.getType());
        }
    }

    @Test
    public void viewDownloadsWithNothingSavedSaysSo() {
        for (Class<? extends DownloadActivity> type : HOMES) {
            click(open(type), "View Downloads");
            // Without a stored "uri" the screen only shows a toast and starts nothing.
            assertEquals("No File Was Previously Saved", ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted());
        }
    }

    @Test
    public void aboutUsTellsWhatTheAppIs() {
        for (Class<? extends DownloadActivity> type : HOMES) {
            // Reset per screen so the assertion sees the toast from this click, not the one left
            // by the previous screen.
            ShadowToast.reset();
            click(open(type), "About Us");
            assertEquals("WebView Tester : Javascript, Cookie Manager & More Is A WebView Productivity Tool.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void privacyPolicyOpensTheLegalPage() {
        click(open(HomeActivity.class), "Privacy Policy");
        // Each home screen opens its own address, checked through the started intent's data.
        assertEquals(Uri.parse("https://legal-notes.example/"), nextStarted().getData());
        click(open(Home.class), "Privacy Policy");
        assertEquals(Uri.parse("https://legal.example/"), nextStarted().getData());
    }

    @Test
    public void historySaysNoneIsKept() {
        for (Class<? extends DownloadActivity> type : HOMES) {
            // Reset per screen so each screen's own toast is the one checked.
            ShadowToast.reset();
            click(open(type), "History");
            assertEquals("No History Found", ShadowToast.getTextOfLatestToast());
        }
    }

    /** Types the URL, ticks zoom, clicks the control and returns the screen the app asked for. */
    private Intent tool(DownloadActivity home, String label, Class<?> expected) {
        ((TextView) home.findViewById(R.id.Home_URL)).setText("https://example.org/");
        ((CheckBox) home.findViewById(R.id.zoom)).setChecked(true);
        // The same URL and ticked zoom box are set for every tool, so the extras can be compared
        // with fixed values.
        click(home, label);
        Intent intent = nextStarted();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Every tool passes the typed URL unchanged in the "url" extra.
        assertEquals("https://example.org/", intent.getStringExtra("url"));
        return intent;
    }

    @Test
    public void advancedWebViewOpensTheBrowserWithUrlAndZoom() {
        // The browser also receives the zoom checkbox state as a boolean extra.
        assertTrue(tool(open(HomeActivity.class), "Advanced Web View", MainActivity.class).getBooleanExtra("zoom", false));
    }

    @Test
    public void webInspectorOpensTheInspectorWithUrlAndZoom() {
        assertTrue(tool(open(HomeActivity.class), "Web Inspector", WebInspector.class).getBooleanExtra("zoom", false));
    }

    @Test
    public void httpHeaderOpensTheHeaderViewer() {
        // Only the target and the URL are checked for the header viewer; no zoom extra is
        // asserted.
        tool(open(HomeActivity.class), "HTTP Header", ViewHeader.class);
    }

    @Test
    public void homeViewWebsiteOpensTheBrowserWithUrlAndZoom() {
        assertTrue(tool(open(Home.class), "View Website", MainActivity.class).getBooleanExtra("zoom", false));
    }

    @Test
    public void withAnAdBetweenScreensTheToolsStillOpenTheirScreens() {
        // No interstitial is loaded (setUp cleared it), so with the flag on each tool must still
        // reach its screen.
        Screens.remoteConfig("ShouldShowAdBetweenActivityTransition", true);
        HomeActivity home = open(HomeActivity.class);
        tool(home, "Advanced Web View", MainActivity.class);
        tool(home, "Web Inspector", WebInspector.class);
        tool(home, "HTTP Header", ViewHeader.class);
        tool(open(Home.class), "View Website", MainActivity.class);
    }

    @Test
    public void upgradeToProOpensTheUpgradeSheet() {
        for (Class<? extends DownloadActivity> type : HOMES) {
            click(open(type), "Upgrade To Pro");
            // Both screens open the same billing screen.
            assertEquals(BillingActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void homeShowsTheUpgradeBarOrTheExtraButtonsAsBillingDecides() {
        Home unpaid = open(Home.class);
        // An unpaid user sees the upgrade bar, and the extra buttons stay hidden.
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.bottomUpgradeToPro).getVisibility());
        assertEquals(View.GONE, unpaid.findViewById(R.id.bottomAdditionalButtonHolder).getVisibility());

        // A paid status swaps them: the upgrade bar hides and the extra buttons show.
        BillingStatus.updateStatus(true, null);
        Home pro = open(Home.class);
        assertEquals(View.GONE, pro.findViewById(R.id.bottomUpgradeToPro).getVisibility());
        assertEquals(View.VISIBLE, pro.findViewById(R.id.bottomAdditionalButtonHolder).getVisibility());

        // While billing is still connecting, an unpaid user is offered the upgrade.
        BillingStatus.updateStatus(false, null);
        BillingManager.initializing = true;
        Screens.remoteConfig("ShouldShowPurchaseMenu", false);
        // The purchase-menu flag is off, yet the bar still shows while billing is initializing and
        // the user is unpaid.
        assertEquals(View.VISIBLE, open(Home.class).findViewById(R.id.bottomUpgradeToPro).getVisibility());
    }

    @Test
    public void backTwiceLeavesTheHomeScreen() {
        HomeActivity home = open(HomeActivity.class);
        home.onBackPressed();
        // The first back press only warns, and the screen stays open.
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The clock moves 2100 ms ahead, past the window, so the next press counts as a first
        // press again.
        Screens.idle(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // A second press inside the window finishes the screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    // ---- preview ----------------------------------------------------------------------------

    private Preview_Source_HTML_Text preview() throws Exception {
        File document = new File(app.getFilesDir(), "page.html");
        // Writes the document the preview opens through the intent's data Uri.
        Files.write(document.toPath(), PAGE.getBytes(StandardCharsets.UTF_8));
        return Screens.start(Preview_Source_HTML_Text.class, new Intent(app, Preview_Source_HTML_Text.class)
                .setData(Uri.fromFile(document)).putExtra("type", ".html"));
    }

    /**
     * The preview's shared copy lives under Download/PreviewFileSaving in external storage,
     * exposed through FileProvider; share and open-with hand out this copy, not the source Uri.
     */
    private static final Uri PREVIEW_COPY = Uri.parse("content://com.renvador.app.provider/external_files/Download/PreviewFileSaving/Website.html");

    @Test
    public void previewShowsTheSavedDocument() throws Exception {
        Preview_Source_HTML_Text preview = preview();
        assertEquals("View Saved File", preview.getTitle().toString());
        // savedFile is the preview's own copy, and it holds the document's bytes.
        assertEquals(PAGE, new String(Files.readAllBytes(preview.savedFile.toPath()), StandardCharsets.UTF_8));
        String shown = shadowOf(preview.webView).getLastLoadedUrl();
        assertEquals("file://" + preview.savedFile.getPath(), shown);
        // Robolectric's WebView loads nothing, so the page-finished callback is fired by hand to
        // reach the subtitle update.
        shadowOf(preview.webView).getWebViewClient().onPageFinished(preview.webView, shown);
        // With a data Uri, the subtitle is the original document's absolute path, not the copy's.
        assertEquals(new File(app.getFilesDir(), "page.html").getAbsolutePath(), preview.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void previewSharesTheFile() throws Exception {
        Preview_Source_HTML_Text preview = preview();
        menu(preview, R.id.preview_menu_share);
        // Sharing goes through a chooser that wraps an ACTION_SEND intent.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/html", send.getType());
        assertEquals(PREVIEW_COPY, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void previewOpensTheFolderOfTheDocument() throws Exception {
        Preview_Source_HTML_Text preview = preview();
        menu(preview, R.id.preview_menu_open_folder);
        Intent view = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The folder intent reuses the document Uri the preview was opened with, typed as a
        // directory.
        assertEquals(preview.getIntent().getData(), view.getData());
        assertEquals("vnd.android.document/directory", view.getType());
    }

    @Test
    public void previewOpensTheFileWithAnotherApp() throws Exception {
        Preview_Source_HTML_Text preview = preview();
        menu(preview, R.id.Preview_Menu_OpenWith);
        // Open-with starts the viewer directly, with no chooser around it.
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PREVIEW_COPY, view.getData());
        assertEquals("text/html", view.getType());
        // The read grant lets the other app open the FileProvider Uri.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void previewRateUsWithoutThePlayStoreEndsQuietly() throws Exception {
        Preview_Source_HTML_Text preview = preview();
        menu(preview, R.id.menu_rate_us);
        // The test waits until the review client logs that it failed to bind to the store service,
        // which happens on its own thread.
        await(() -> ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(log -> log.msg.contains("Failed to bind")));
        // Twenty more short idle rounds give any late callback time to run before the checks.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNull(preview.reviewInfo);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The review-done flag is set only by a completed review, so a failed bind leaves it
        // false.
        assertFalse(app.getSharedPreferences("review", 0).getBoolean("reviewdone", false));
    }

    @Test
    public void previewWithoutADocumentOpensTheStoredFolderElseSaysNone() throws Exception {
        File copy = new File(app.getFilesDir(), "copy.html");
        Files.write(copy.toPath(), PAGE.getBytes(StandardCharsets.UTF_8));
        // Opened by file path instead of a data Uri, with a title extra that serves as the
        // subtitle.
        Intent start = new Intent(app, Preview_Source_HTML_Text.class).putExtra("FilePath", copy.getPath()).putExtra("type", ".html").putExtra("title", "Saved page");
        Preview_Source_HTML_Text preview = Screens.start(Preview_Source_HTML_Text.class, start);
        assertEquals("file://" + copy.getPath(), shadowOf(preview.webView).getLastLoadedUrl());
        shadowOf(preview.webView).getWebViewClient().onPageFinished(preview.webView, "file://" + copy.getPath());
        assertEquals("Saved page", preview.getSupportActionBar().getSubtitle().toString());
        menu(preview, R.id.preview_menu_open_folder);
        // Without a data Uri or a stored "uri", opening the folder only shows a toast.
        assertEquals("No File Is Previously Stored", ShadowToast.getTextOfLatestToast());

        Uri folder = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload");
        app.getSharedPreferences("url", 0).edit().putString("uri", folder.toString()).commit();
        menu(preview, R.id.preview_menu_open_folder);
        // Once a folder is stored, the same item opens it through a chooser.
        assertEquals(folder, ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        // Once rated, Rate us is no longer offered.
        app.getSharedPreferences("review", 0).edit().putBoolean("reviewdone", true).commit();
        // The flag is read when the menu is built, so a newly started screen is needed to see the
        // item hidden.
        assertFalse(menuOf(Screens.start(Preview_Source_HTML_Text.class, start)).findItem(R.id.menu_rate_us).isVisible());
    }

    // ---- rules ------------------------------------------------------------------------------

    @Test
    public void urlRulesRefuseBlankKeepValidAndGuessIncomplete() {
        HomeActivity home = open(HomeActivity.class);
        EditText field = home.urlEditText;
        field.setText("   ");
        // Focus is moved away first, so the later check proves the refusal moves focus back to the
        // field.
        home.findViewById(R.id.zoom).requestFocus();
        assertNull(HomeActivity.UrlHelper.validateAndSaveUrl(field, home));
        assertTrue(field.hasFocus());
        assertEquals("The URL Is Empty", ShadowToast.getTextOfLatestToast());
        // A refused URL writes nothing under "url".
        assertFalse(app.getSharedPreferences("url", 0).contains("url"));

        field.setText("https://example.org/a?b=c ");
        // A URL that already has a scheme is returned and stored exactly as typed, trailing space
        // included.
        assertEquals("https://example.org/a?b=c ", HomeActivity.UrlHelper.validateAndSaveUrl(field, home));
        assertEquals("https://example.org/a?b=c ", app.getSharedPreferences("url", 0).getString("url", null));

        Home other = open(Home.class);
        other.urlInput.setText("");
        ShadowToast.reset();
        // Home's helper refuses an empty field the same way.
        assertNull(Home.UrlUtils.validateAndSaveUrl(other.urlInput, other));
        assertEquals("The URL Is Empty", ShadowToast.getTextOfLatestToast());
        other.urlInput.setText("example.org/page");
        // An incomplete URL is guessed as http, written back into the field and stored.
        assertEquals("http://example.org/page", Home.UrlUtils.validateAndSaveUrl(other.urlInput, other));
        assertEquals("http://example.org/page", other.urlInput.getText().toString());
        assertEquals("http://example.org/page", app.getSharedPreferences("url", 0).getString("url", null));
    }

    @Test
    public void fileNamesCountSavesPerPageAndDay() {
        HomeActivity home = open(HomeActivity.class);
        String yesterday = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date(System.currentTimeMillis() - 86_400_000L));
        // Yesterday's key holds 9, so zeros below show that counters are kept per day. The key is
        // the name up to and including " (".
        app.getSharedPreferences("File", 0).edit().putInt("example.com-docs-page-" + yesterday + " (", 9).commit();

        assertEquals("example.com-docs-page-" + TODAY + " (0).html", home.generateFileName("https://www.example.com/docs/page", "text/html"));
        // The counter belongs to the page and day, not the type: the .txt save after the .html one
        // gets 1.
        assertEquals("example.com-docs-page-" + TODAY + " (1).txt", home.generateFileName("https://www.example.com/docs/page", "text/plain"));
        // A bare host with no scheme or path is named by the host alone.
        assertEquals("example.com-" + TODAY + " (0).txt", home.generateFileName("example.com", "text/plain"));
        // A URL that cannot be parsed is named by the date alone, with its own counter.
        assertEquals(TODAY + " (0).pdf", home.generateFileName("", "application/pdf"));
        // Each call advances the counter, so a second unparsable URL gets 1.
        assertEquals(TODAY + " (1).pdf", home.generateFileName("", "application/pdf"));
    }

    /** A document provider answering one row with the given columns (only those asked for). */
    private static void provide(String authority, Map<String, Object> row) {
        ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // With no projection, every column in the row is returned; a requested column that
                // the row lacks comes back as null.
                String[] columns = projection != null ? projection : row.keySet().toArray(new String[0]);
                MatrixCursor cursor = new MatrixCursor(columns);
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
                // The cursor always has exactly one row, whatever the Uri.
                cursor.addRow(values);
                return cursor;
            }
            // The provider only answers queries; the other operations return null or 0.
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new HashMap<>();
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) row.put((String) pairs[i], pairs[i + 1]);
        return row;
    }

    private String[] info(DownloadFinishDialog dialog, String uri) {
        // The file info is loaded, then the looper runs so any posted update to the views is
        // applied before they are read.
        dialog.loadFileInfo(Uri.parse(uri));
        idle();
        return new String[]{text(dialog.fileNameView), text(dialog.fileSizeView)};
    }

    @Test
    public void fileInfoFallsBackFromNameToTitleToPathAndFromSizeToDownloadsToZero() {
        HomeActivity home = open(HomeActivity.class);
        // Built directly with its initial title and action label; it is not shown, only its info
        // views are read.
        DownloadFinishDialog dialog = new DownloadFinishDialog(home, "Saving Files", "View File");
        provide("named", row(OpenableColumns.DISPLAY_NAME, "a.html", OpenableColumns.SIZE, 2048L));
        provide("titled", row(MediaStore.MediaColumns.TITLE, "b.txt", OpenableColumns.SIZE, 10L));
        // A provider whose row has no name, title or size column.
        provide("bare", row("other", "x"));
        // The downloads-documents authority gives only a display name; the size in this case is
        // expected from the "downloads" provider below.
        provide("com.android.providers.downloads.documents", row(OpenableColumns.DISPLAY_NAME, "d.html"));
        provide("downloads", row(OpenableColumns.SIZE, 5000L));

        assertArrayEquals(new String[]{"File Name : a.html", "File Size : " + Formatter.formatFileSize(home, 2048)},
                info(dialog, "content://named/document/1"));
        // With no display name, TITLE serves as the file name.
        assertArrayEquals(new String[]{"File Name : b.txt", "File Size : 10 B"}, info(dialog, "content://titled/document/2"));
        // With neither column, the name falls back to the Uri's last path segment and the size to
        // 0 B.
        assertArrayEquals(new String[]{"File Name : 3", "File Size : 0 B"}, info(dialog, "content://bare/document/3"));
        // The expected sizes are formatted with the platform Formatter, so units and rounding
        // match the dialog's.
        assertArrayEquals(new String[]{"File Name : d.html", "File Size : " + Formatter.formatFileSize(home, 5000)},
                info(dialog, "content://com.android.providers.downloads.documents/document/42"));
    }

    @Test
    public void dialogButtonsWaitForTheSaveThenOkAsksForAReview() {
        HomeActivity home = open(HomeActivity.class);
        DownloadFinishDialog dialog = new DownloadFinishDialog(home, "Saving Files", "View File");
        dialog.show();
        dialog.okButton.performClick();
        idle();
        // Before notifyComplete, OK only shows a toast and does not close the dialog.
        assertEquals("Waiting for task to finish", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        dialog.actionButton.performClick();
        idle();
        assertEquals("Waiting for task to finish", ShadowToast.getTextOfLatestToast());
        // The action button is held back in the same way, and the dialog stays open.
        assertTrue(dialog.isShowing());

        boolean[] ran = {false};
        // Completion stores the action to run and sets the title; only after it do the buttons
        // act.
        dialog.notifyComplete(() -> ran[0] = true, "File Saved");
        idle();
        dialog.actionButton.performClick();
        // The action button runs the runnable given to notifyComplete.
        assertTrue(ran[0]);

        // The upgrade sheet came once already: OK now asks for a review.
        DownloadActivity.isAdShown = true;
        dialog.okButton.performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult review = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ReviewUs.class.getName(), review.intent.getComponent().getClassName());
        // The review screen is started for a result with this fixed request code.
        assertEquals(273, review.requestCode);
    }

    @Test
    public void cancelledPickerSavesNothing() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        home.urlEditText.setText(base + "/page.html");
        click(home, "Save As TXT");
        // The picker is the only screen started for a result here, so no request-code filter is
        // applied.
        ShadowActivity.IntentForResult picker = await(() -> shadowOf(home).getNextStartedActivityForResult());
        // A cancelled result with no data Uri is delivered, as when the user backs out of the
        // picker.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        idle();
        // Nothing is written, so no "uri" is stored for View Downloads.
        assertFalse(app.getSharedPreferences("url", 0).contains("uri"));
        // The dialog keeps its initial title because no save finished.
        assertEquals("Saving Files", text(((DownloadFinishDialog) ShadowDialog.getLatestDialog()).titleView));
    }

    @Test
    public void shareFileThatCannotBeWrittenGivesItsErrorToast() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        File blocked = new File(home.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "127.0.0.1.txt");
        // A directory with the share file's name makes writing the file fail.
        assertTrue(new File(blocked, "inside").mkdirs());
        home.urlEditText.setText(base + "/page.html");
        click(home, "Share As TXT");
        String toast = await(ShadowToast::getTextOfLatestToast);
        // The failure toast starts with "Error : " and the path that could not be written.
        assertTrue(toast, toast.startsWith("Error : " + blocked.getPath()));
        // A failed write starts no chooser.
        assertNull(nextStarted());
    }

    @Test
    public void tilesShowTheirLabelAndPassIconAndCardTapsToTheirHandler() {
        HomeActivity home = open(HomeActivity.class);
        View tile = home.findViewById(R.id.tile_web_inspector);
        ImageView icon = tile.findViewById(R.id.icon);
        assertEquals("Web Inspector", text(tile.findViewById(R.id.text)));
        // The label also serves as the icon's content description.
        assertEquals("Web Inspector", icon.getContentDescription().toString());
        assertTrue(icon.getDrawable() != null);
        // The premium badge is invisible, but it still takes its space in the layout.
        assertEquals(View.INVISIBLE, tile.findViewById(R.id.premium_imageview).getVisibility());
        // A tap on the icon and a tap on the card both reach the tile's handler, and each starts
        // the inspector.
        icon.performClick();
        assertEquals(WebInspector.class.getName(), nextStarted().getComponent().getClassName());
        tile.findViewById(R.id.cardview).performClick();
        assertEquals(WebInspector.class.getName(), nextStarted().getComponent().getClassName());
    }
}
