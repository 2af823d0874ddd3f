/*
 * Shows a saved HTML or text file in a WebView, with a menu to share it, open its folder, open it
 * in another app or rate the app. There are two ways in. A "FilePath" extra is loaded directly.
 * Otherwise the content URI in the intent data is read line by line, copied to a file under the
 * app's Downloads/PreviewFileSaving directory, and that copy is loaded. Either way savedFile ends
 * up as the file that the share and open-with actions hand out. The rating request goes through
 * ReviewInfoListener, which reads reviewManager and writes reviewInfo on this activity.
 */
package com.renvador.app.StandaloneActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.renvador.app.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Objects;

public class Preview_Source_HTML_Text extends AppCompatActivity {
    public WebView webView;
    /**
     * Collects the whole content read from the intent URI. readLine strips line terminators and
     * "\n" is appended after every line, so "\r\n" endings become "\n" and the text always ends
     * with a newline.
     */
    public String sourceText = "";
    /**
     * Set by both onCreate branches and read by the share and open-with actions; stays null if
     * reading fails before the copy is created.
     */
    public File savedFile;
    /**
     * Public so ReviewInfoListener can call launchReviewFlow on the same manager that made the
     * request.
     */
    public ReviewManager reviewManager;
    public ReviewInfo reviewInfo;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_source_html_text);
        setTitle("View Saved File");
        webView = findViewById(R.id.webview);
        // Lets the synchronous file reads and writes below run on the main thread without a
        // StrictMode disk-read violation.
        StrictMode.allowThreadDiskReads();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The data path is shown as the subtitle only when it contains the "type" extra,
                // for example a path ending in "page.html" with type ".html"; otherwise the
                // "title" extra is used if present.
                if (getIntent().getData() != null && getIntent().hasExtra("type")
                        && new File(getIntent().getData().getPath()).getAbsolutePath().contains(getIntent().getStringExtra("type"))) {
                    // Example: "/document/raw:/storage/emulated/0/Download/a.html" becomes
                    // "/document/raw:Storage/Download/a.html" after the first replace, then
                    // "Storage/Download/a.html" after the second.
                    getSupportActionBar().setSubtitle(new File(getIntent().getData().getPath())
                            .getAbsolutePath()
                            .replace("/storage/emulated/0", "Storage")
                            .replace("/document/raw:", ""));
                } else if (getIntent().hasExtra("title")) {
                    getSupportActionBar().setSubtitle(getIntent().getStringExtra("title"));
                }

            }
        });

        if (getIntent().hasExtra("FilePath")) {
            // In this mode the file is shown in place and nothing is copied; savedFile points at
            // the same path.
            webView.loadUrl("file://" + getIntent().getStringExtra("FilePath"));
            String filePath = getIntent().getStringExtra("FilePath");
            savedFile = new File(filePath);

        } else {
            // Without "FilePath", the intent data URI is required and is read through the content
            // resolver, so both file and content URIs work.
            try (InputStream inputStream = getContentResolver().openInputStream(getIntent().getData());
                 InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                 BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sourceText += line + "\n";
                }

                File fileEx = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                // Fails with NullPointerException when the app-specific external directory is
                // unavailable.
                Objects.requireNonNull(fileEx);
                String fileExPath = fileEx.getPath();
                String newPath = fileExPath + File.separator + "PreviewFileSaving";
                File dir = new File(newPath);
                // The mkdirs result is ignored; it returns false when the directory already
                // exists, which is harmless here.
                dir.mkdirs();
                String name = "Website";
                // With type ".html" the name is "Website.html", so each preview of the same type
                // overwrites the previous copy.
                name += getIntent().getStringExtra("type");

                savedFile = new File(dir, name);
                try (FileOutputStream out = new FileOutputStream(savedFile)) {
                    // Written with the platform default charset.
                    out.write(sourceText.getBytes());
                }

                webView.loadUrl("file://" + savedFile.getPath());
            } catch (IOException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                // On failure the page stays blank and only the toast reports the error.
                Toast.makeText(this, "Error : " + e, Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public final void onBackPressed() {
        // Back first steps through links followed inside the WebView before leaving the activity.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.preview_menu, menu);
        SharedPreferences sharedPreferences = getSharedPreferences("review", MODE_PRIVATE);
        // The rate item disappears once ReviewSubmitListener has stored "reviewdone" after a
        // successful review flow.
        boolean isReviewDone = sharedPreferences.getBoolean("reviewdone", false);
        menu.findItem(R.id.menu_rate_us).setVisible(!isReviewDone);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.preview_menu_share) {
            try {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

                // Any type containing ".txt" is shared as plain text; everything else is shared as
                // HTML.
                if (getIntent().getStringExtra("type").contains(".txt"))
                    sharingIntent.setType("text/plain");
                else
                    sharingIntent.setType("text/html");

                // This authority is fixed, while open-with builds it from the package name plus
                // ".provider". The two match only when the package name is com.renvador.app.
                sharingIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(
                                this, "com.renvador.app.provider", savedFile));
                startActivity(
                        Intent.createChooser(
                                sharingIntent, "Share Via"));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Toast.makeText(this, "Error : " + e, Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == R.id.preview_menu_open_folder) {
            // Prefers the URI this activity was opened with, then the URI saved in preferences,
            // and otherwise tells the user there is nothing to open.
            if (getIntent().getData() != null) {
                Uri fileToOpen = getIntent().getData();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(fileToOpen, DocumentsContract.Document.MIME_TYPE_DIR);
                    startActivity(Intent.createChooser(intent, "Open folder"));
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Toast.makeText(this, "Error : " + e, Toast.LENGTH_SHORT).show();
                }
            } else if (getStoredUri() != null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(getStoredUri(), DocumentsContract.Document.MIME_TYPE_DIR);
                    startActivity(Intent.createChooser(intent, "Open folder"));
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Toast.makeText(this, "Error : " + e, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "No File Is Previously Stored", Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == R.id.Preview_Menu_OpenWith) {
            try {
                File file = savedFile;
                Uri path;
                // Before Android N a raw file URI is used; from N on a FileProvider content URI is
                // used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    path = Uri.fromFile(file);
                } else {
                    path = FileProvider.getUriForFile(
                            this,
                            getApplicationContext()
                                    .getPackageName() + ".provider",
                            file);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra(Intent.EXTRA_STREAM, path);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                android.os.StrictMode.VmPolicy.Builder builder = new android.os.StrictMode.VmPolicy.Builder();
                // Installs a VM policy built with no detections, replacing the current one, so the
                // file URI path on old devices is not flagged.
                StrictMode.setVmPolicy(builder.build());
                if (getIntent().getStringExtra("type").contains(".txt")) {
                    intent.setType("text/plain");
                    // setDataAndType is needed because setType on its own clears the data; the
                    // earlier setType call is superseded.
                    intent.setDataAndType(path, "text/plain");
                } else {
                    intent.setType("text/html");
                    intent.setDataAndType(path, "text/html");
                }
                // Lets the receiving app read the FileProvider URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Toast.makeText(this, "Error : " + e, Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == R.id.menu_rate_us) {
            Log.d("DebugLog", "ReviewDialog");
            try {
                Context context = getApplicationContext();
                if (context == null)
                    context = this;
                reviewManager = ReviewManagerFactory.create(context);
                Task<ReviewInfo> request = reviewManager.requestReviewFlow();
                // The request is asynchronous; ReviewInfoListener launches the actual review flow
                // when it completes.
                request.addOnCompleteListener(new ReviewInfoListener(this));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log("Splash Review Exception : " + e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (item.getItemId() == android.R.id.home) {
            // Calls the superclass directly, so the Up button leaves without stepping back through
            // WebView history.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads "uri" from the preferences file named by R.string.KEY_url and returns null when
     * nothing is stored.
     */
    public final Uri getStoredUri() {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.KEY_url), Context.MODE_PRIVATE);
        String uri = prefs.getString("uri", null);
        Uri filePath = null;
        if (uri != null) {
            filePath = Uri.parse(uri);
        }
        return filePath;
    }
}
