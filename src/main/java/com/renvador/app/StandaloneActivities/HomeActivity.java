/*
 * Main screen where a URL is entered and tools are launched on it. onCreate sets up an
 * edge-to-edge window and refills the URL field from the value saved under R.string.KEY_url,
 * falling back to the remote-config "FirstTimeUserURL". The URL actions first call
 * UrlHelper.validateAndSaveUrl, which rejects blank input, rewrites invalid input with
 * URLUtil.guessUrl and saves the result for the next launch. They then start a save, share,
 * inspector, header or web-view task, the last three behind an interstitial when
 * RemoteConfig.isEnabled(). Exiting with back takes two presses within two seconds.
 */
package com.renvador.app.StandaloneActivities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.safedk.android.utils.Logger;
import com.renvador.app.ActivityInheritor.FileActionActivity;
import com.renvador.app.AdManager.AdBannerManager;
import com.renvador.app.AdManager.InterstitialAdManager;
import com.renvador.app.HelperClasses.RemoteConfig;
import com.renvador.app.MainActivity.ButtonClickListener;
import com.renvador.app.R;

import tasks.HttpHeaderTask;
import tasks.OpenFolderTask;
import tasks.WebInspectorTask;
import tasks.WebViewTask;

public class HomeActivity extends FileActionActivity {
    /**
     * The URL actions read their input from this field, and validateAndSaveUrl may rewrite its
     * text.
     */
    public EditText urlEditText;
    public CheckBox zoomCheckBox;
    /**
     * The first back press sets this, and a delayed callback clears it 2000 ms later.
     * onBackPressed exits only while it is still true.
     */
    public boolean backPressedOnce = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_layout);
        // These flags let the layout extend under the status and navigation bars, and keep the
        // bars hidden in immersive mode until swiped in.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        // The layout drawn behind the status bar shows through.
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        urlEditText = findViewById(R.id.Home_URL);
        zoomCheckBox = findViewById(R.id.zoom);
        // Clearing the field first makes it hold only the saved URL once the value is appended.
        urlEditText.setText("");
        String savedUrl;
        SharedPreferences urlPrefs = getSharedPreferences(getString(R.string.KEY_url), MODE_PRIVATE);
        savedUrl = urlPrefs.getString(getString(R.string.KEY_url), RemoteConfig.remoteConfig.get().getString("FirstTimeUserURL"));
        urlEditText.append(savedUrl);
        findViewById(R.id.upgrade_to_pro).setOnClickListener(new ButtonClickListener(this, 4));
        new AdBannerManager(this, findViewById(R.id.banner_container));
    }


    public void PrivacyPolicy(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://legal-notes.example/"));
            // startActivitySafely lets exceptions from startActivity through, such as
            // ActivityNotFoundException when no app handles ACTION_VIEW, so they are caught here
            // and shown as a toast.
            startActivitySafely(this, intent);
        } catch (Exception e) {
            Toast.makeText(this, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void history(View view) {
        Toast.makeText(this, getString(R.string.no_history_found), Toast.LENGTH_SHORT).show();
    }

    /**
     * Puts the clipboard's text, as a guessed URL, into the URL field.
     */
    public void SetURLFromClipboard(View view) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            try {
                if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip() != null) {
                    // Only the first item of the clip is used.
                    ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
                    // coerceToText also turns non-text clip items, such as a URI, into a string,
                    // so the field gets text even when the clip is not plain text.
                    CharSequence text = item.coerceToText(this);
                    String clipboardText = text.toString();

                    urlEditText.setText("");
                    // guessUrl turns loose text into a URL, for example by adding an http scheme
                    // to a bare host name.
                    urlEditText.append(URLUtil.guessUrl(clipboardText));
                }
            } catch (Exception e) {
                // A failure is both logged and reported as an exception.
                Toast.makeText(getApplicationContext(), "No Text Found", Toast.LENGTH_LONG).show();
                FirebaseCrashlytics.getInstance().log(e.toString());
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    public void ViewDownloads(View view) {
        // Installs an empty StrictMode VM policy, so no VM-level violations are detected while the
        // folder intent is built and sent.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        String filePath;
        Uri uri = null;

        try {
            SharedPreferences sharedPref = getSharedPreferences(getString(R.string.KEY_url), MODE_PRIVATE);
            // A missing "uri" entry leaves uri null, which leads to the "No File Was Previously
            // Saved" toast below.
            filePath = sharedPref.getString("uri", null);
            if (filePath != null) uri = Uri.parse(filePath);

            if (uri == null) {
                Toast.makeText(HomeActivity.this, "No File Was Previously Saved", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // MIME_TYPE_DIR asks for an app that opens the saved location as a directory.
                intent.setDataAndType(uri, DocumentsContract.Document.MIME_TYPE_DIR);
                // The intent is not started directly; it is wrapped in OpenFolderTask and passed
                // to showInterstitial.
                InterstitialAdManager.showInterstitial(this, new OpenFolderTask(3, this, intent));
            }
        } catch (Exception e) {
            // Any failure, such as a parse error, shows the same message as having no saved file
            // and is also recorded.
            Toast.makeText(HomeActivity.this, "No File Was Previously Saved", Toast.LENGTH_LONG).show();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void AboutUs(View view) {
        Toast.makeText(this, "WebView Tester : Javascript, Cookie Manager & More Is A WebView Productivity Tool.", Toast.LENGTH_SHORT).show();
    }

    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is silently ignored; exceptions from startActivity reach the caller.
        if (intent != null) context.startActivity(intent);
    }


    public static final class UrlHelper {
        @Nullable
        public static String validateAndSaveUrl(@NonNull EditText urlEditText, @NonNull Context context) {
            String url = urlEditText.getText().toString();

            if (url.trim().isEmpty()) {
                Toast.makeText(context, context.getString(R.string.the_url_is_empty), Toast.LENGTH_LONG).show();
                urlEditText.requestFocus();
                return null;
            }

            if (!URLUtil.isValidUrl(url)) {
                url = URLUtil.guessUrl(url);
                urlEditText.setText("");
                urlEditText.append(url);
            }

            context.getSharedPreferences(context.getString(R.string.KEY_url), MODE_PRIVATE)
                    .edit()
                    .putString(context.getString(R.string.KEY_url), url)
                    .apply();

            return url;
        }
    }


    public void Save_As_HTML_Format(View view) {
        String url = UrlHelper.validateAndSaveUrl(urlEditText, this);
        // A null result means blank input that has already been reported, so the action stops
        // here.
        if (url == null) {
            return;
        }

        // The two save actions differ only in the MIME type they pass.
        new SourceCodeSaver().startSaving(url, "text/html");
    }

    public void Save_As_TXT_Format(View view) {
        String url = UrlHelper.validateAndSaveUrl(urlEditText, this);
        if (url == null) {
            return;
        }
        new SourceCodeSaver().startSaving(url, "text/plain");
    }

    public void Share_As_TXT_Format(View view) {
        String url = UrlHelper.validateAndSaveUrl(urlEditText, this);
        if (url == null) {
            return;
        }
        new TextSharer().startShare(url);
    }

    public void Web_Inspector(View view) {
        String url = UrlHelper.validateAndSaveUrl(urlEditText, this);
        if (url == null) {
            return;
        }

        WebInspectorTask inspectorTask = new WebInspectorTask(4, this, url);
        // RemoteConfig.isEnabled() decides whether an interstitial comes before the task.
        if (RemoteConfig.isEnabled()) {
            InterstitialAdManager.showInterstitial(this, inspectorTask);
            // Returning here keeps the task from also being run by runSafely below. When the flag
            // is off, the same task runs through runSafely with no ad.
            return;
        }
        InterstitialAdManager.runSafely(inspectorTask);
    }

    public void HTTP_Header(View view) {
        String url = UrlHelper.validateAndSaveUrl(urlEditText, this);
        if (url == null) {
            return;
        }

        HttpHeaderTask headerTask = new HttpHeaderTask(3, this, url);
        if (RemoteConfig.isEnabled()) {
            InterstitialAdManager.showInterstitial(this, headerTask);
            return;
        }
        InterstitialAdManager.runSafely(headerTask);
    }

    public void Advanced_Web_View(View view) {
        String url = UrlHelper.validateAndSaveUrl(urlEditText, this);
        if (url == null) {
            return;
        }

        WebViewTask webViewTask = new WebViewTask(this, url, 1);
        if (RemoteConfig.isEnabled()) {
            InterstitialAdManager.showInterstitial(this, webViewTask);
            return;
        }
        InterstitialAdManager.runSafely(webViewTask);
    }

    @Override
    public final void onBackPressed() {
        // The exit happens only on a second press made within 2 s of the first.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }

        Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
        backPressedOnce = true;
        // For example, a press at 0 s shows the toast; a press at 1.5 s exits, while a press at
        // 2.5 s shows the toast again.
        new Handler().postDelayed(() -> backPressedOnce = false, 2000);
    }
}
