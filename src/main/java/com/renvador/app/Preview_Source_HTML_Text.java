/*
 * Shows a saved HTML or text file in a WebView and offers share, open-folder, open-with and rate
 * actions from the options menu. onCreate either loads the path given in the "FilePath" extra
 * directly, or reads the intent's content URI into content, writes it under the app's external
 * Downloads folder and loads that copy. Either way savedFile ends up pointing at the file on
 * screen. The share and open-with handlers rely on savedFile and on the "type" extra, so onCreate
 * must have set both first.
 */
package com.renvador.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.callbacks.review.ReviewRequestListener;
import b.b.b.b.f.a.fc2;
import b.b.b.d.a.f.c_2;
import b.b.d.n.i;

import com.google.android.play.core.review.ReviewInfo;
import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Objects;

import android.content.Intent;

public class Preview_Source_HTML_Text extends AppCompatActivity {

    /**
     * Collects every line of the picked document, each followed by '\n'; because readLine strips
     * line endings, "\r\n" input is written back as "\n".
     */
    public String content = "";
    public WebView webView;
    /**
     * Points at the file the WebView shows; it stays null if copying throws before it is assigned.
     */
    public File savedFile;
    public ReviewInfo reviewInfo;
    public c_2 reviewManager;

    /**
     * Fallback for the open-folder action when the intent carries no data; returns null when no
     * "Uri" entry exists in the "url" preferences.
     */
    public Uri getSavedUri() {
        SharedPreferences editor = getSharedPreferences("url", MODE_PRIVATE);

        String saveduri = editor.getString("Uri", null);
        if (saveduri != null) {
            return Uri.parse(saveduri);
        }
        return null;
    }

    @Override
    public void onBackPressed() {

        // Walks back through pages followed inside the preview before the activity itself is
        // closed.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_source_html_text);
        setTitle("View Saved File");
        webView = findViewById(R.id.webview);
        // onCreate reads the picked document and writes its copy on the main thread, so disk reads
        // are allowed for this thread.
        StrictMode.allowThreadDiskReads();


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs after every page load. The full path is shown only when it contains the
                // "type" extra; for example "/storage/emulated/0/Download/site.html" with type
                // ".html" becomes "Storage/Download/site.html". Otherwise the "title" extra is
                // used if present.
                if (getIntent().getData() != null && getIntent().hasExtra("type")
                        && new File(getIntent().getData().getPath()).getAbsolutePath().contains(Preview_Source_HTML_Text.this.getIntent().getStringExtra("type"))) {
                    getSupportActionBar().setSubtitle(new File(getIntent().getData().getPath()).getAbsolutePath().replace("/storage/emulated/0", "Storage").replace("/document/raw:", ""));
                } else if (getIntent().hasExtra("title")) {
                    getSupportActionBar().setSubtitle(getIntent().getStringExtra("title"));
                }
            }
        });

        // A direct path is shown in place, so savedFile refers to the original file and nothing is
        // copied.
        if (getIntent().hasExtra("FilePath")) {
            webView.loadUrl("file://" + getIntent().getStringExtra("FilePath"));
            savedFile = new File(getIntent().getStringExtra("FilePath"));
        } else {
            // Copy the picked document into app storage so the WebView can load it as a file
            try (InputStream inputStream = getContentResolver().openInputStream(getIntent().getData());
                 BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    content += line + '\n';
                }

                // requireNonNull makes an unavailable external files directory fail at once
                // instead of yielding a path that begins with "null".
                File file = new File(Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).getPath() + File.separator + "PreviewFileSaving");
                file.mkdirs();
                // The name is "Website" plus the type, e.g. ".html" gives Website.html, so each
                // preview overwrites the previous copy of the same type.
                File target = new File(file, "Website" + getIntent().getStringExtra("type"));
                // The canonical-path check keeps the copy inside PreviewFileSaving; a type such as
                // "/../x" resolves outside it and ends in the catch below.
                if (!target.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file type");
                }
                savedFile = target;
                // FileOutputStream truncates any existing copy before the text is written.
                try (FileOutputStream out = new FileOutputStream(savedFile)) {
                    out.write(content.getBytes());
                }
                webView.loadUrl("file://" + savedFile.getPath());


            } catch (IOException e) {
                // On failure the WebView stays empty and the error text is shown as a long toast.
                e.printStackTrace();
                i.a().c(e);
                Toast.makeText(this, "Error : " + e.toString(), Toast.LENGTH_LONG).show();
            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.preview_menu, menu);


        // The "reviewdone" flag is set by the splash screen after a low rating, which hides the
        // rate item from then on.
        boolean isreview = getSharedPreferences("review", MODE_PRIVATE).getBoolean("reviewdone", false);
        menu.findItem(R.id.menu_rate_us).setVisible(!isreview);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == R.id.preview_menu_share) {

            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // A type containing ".txt" is shared as plain text and every other type as HTML; a
                // missing type throws inside the try and ends in the error toast.
                if (getIntent().getStringExtra("type").contains(".txt")) {

                    intent.setType("text/plain");
                } else {
                    intent.setType("text/html");
                }
                Uri uri = FileProvider.getUriForFile(Preview_Source_HTML_Text.this, "com.renvador.app.provider", savedFile);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                safedkStartActivity(this, Intent.createChooser(intent, "Share Via"));

            } catch (Exception e) {
                i.a().c(e);
                Toast.makeText(Preview_Source_HTML_Text.this, "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == R.id.preview_menu_open_folder) {
            // The intent's URI is preferred, then the stored one, otherwise a toast reports that
            // nothing is stored.
            if (getIntent().getData() != null) {
                Uri uri = getIntent().getData();
                try {

                    Intent openFolder2 = new Intent(Intent.ACTION_VIEW);
                    // The directory MIME type limits the chooser to apps that handle document
                    // directories.
                    openFolder2.setDataAndType(uri, "vnd.android.document/directory");
                    safedkStartActivity(this, Intent.createChooser(openFolder2, "Open folder"));

                } catch (Exception e) {
                    i.a().c(e);
                    Toast.makeText(Preview_Source_HTML_Text.this, "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
                }
            } else if (getSavedUri() != null) {
                try {

                    Intent openFolder2 = new Intent(Intent.ACTION_VIEW);
                    openFolder2.setDataAndType(getSavedUri(), "vnd.android.document/directory");
                    safedkStartActivity(this, Intent.createChooser(openFolder2, "Open folder"));

                } catch (Exception e) {
                    i.a().c(e);
                    Toast.makeText(Preview_Source_HTML_Text.this, "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(Preview_Source_HTML_Text.this, "No File Is Previously Stored", Toast.LENGTH_SHORT).show();
            }


        } else if (item.getItemId() == R.id.Preview_Menu_OpenWith) {
            try {
                File file = savedFile;
                Uri path;
                if (Build.VERSION.SDK_INT < 24) {
                    path = Uri.fromFile(file);
                } else {
                    path = FileProvider.getUriForFile(
                            Preview_Source_HTML_Text.this,
                            getApplicationContext().getPackageName() + ".provider", file);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra(Intent.EXTRA_STREAM, path);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Installs a policy built from an empty builder, which replaces whatever VM policy
                // was set before.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                // The MIME type is chosen by the same ".txt" test as the share action.
                if (getIntent().getStringExtra("type").contains(".txt")) {
                    intent.setType("text/plain");
                    intent.setDataAndType(path, "text/plain");
                } else {
                    intent.setType("text/html");
                    intent.setDataAndType(path, "text/html");
                }
                // Lets the receiving app read the content URI without holding storage permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                safedkStartActivity(this, intent);

            } catch (Exception e) {
                i.a().c(e);
                Toast.makeText(Preview_Source_HTML_Text.this, "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == R.id.menu_rate_us) {
            Log.d("DebugLog", "ReviewDialog");
            try {
                // Any exception here is passed to i.a() and nothing is shown to the user.
                reviewManager = fc2.k(Preview_Source_HTML_Text.this);

                reviewManager.b().b(new ReviewRequestListener(this));
            } catch (Exception e) {

                i.a().b("Splash Review Exception : " + e.toString());
                i.a().c(e);
            }
        } else if (item.getItemId() == android.R.id.home) {
            // The home arrow calls the activity's back handling directly, so it closes the preview
            // without walking WebView history.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);


    }

    // Logs the call through SafeDK, then starts the activity; a null intent is ignored
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
