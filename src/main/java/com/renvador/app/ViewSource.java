/*
 * Shows the source of a page whose address arrives in the "url" extra, and lets the user save or
 * share that source as a text file. Both menu actions start an AsyncTask that fetches the page
 * again on a background thread and hands the text back on the UI thread. Saving asks the user for
 * a document location and keeps the bytes and a filename prefix in fields until onActivityResult
 * writes them, numbering names with a per-prefix counter in SharedPreferences. Sharing writes a
 * file in the app's external Downloads folder and sends it through a FileProvider URI. After a
 * successful save or share, a rate-us dialog may appear, at most once per activity instance.
 */
package com.renvador.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import b.b.b.b.f.a.fc2;
import b.b.b.d.a.f.c_2;
import b.b.b.d.a.h.a_2;
import b.b.b.d.a.h.e;
import b.b.b.d.a.h.r;
import b.b.d.n.i;
import b.b.d.o.b_2;
import b.b.d.o.g;
import b.b.d.o.s;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class ViewSource extends AppCompatActivity {

    public WebView webView;
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * tell a finished save-location picker (0) from a returned share chooser (1).
     */
    public int SAVE_REQUEST_CODE = 0, SHARE_REQUEST_CODE = 1;
    /**
     * Encoded page source kept between SaveSourceTask.onPostExecute and onActivityResult, which
     * writes it to the picked document; stays null until a fetch succeeds.
     */
    public byte[] fileBytes;
    /**
     * Host-path-date prefix of the suggested save name, also the SharedPreferences key of its save
     * counter; set in SaveSourceTask.onPostExecute and read again in onActivityResult, so both
     * must see the same value.
     */
    public String fileNamePrefix;
    public c_2 reviewManager;
    public ReviewInfo reviewInfo;
    public AlertDialog reviewDialog;
    /**
     * Set as soon as showReviewDialog begins building the dialog, so the prompt appears at most
     * once per activity instance, even if building fails.
     */
    public boolean ReviewDialogShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewsource);
        getSupportActionBar().setTitle("SourceCode Viewer");
        Intent intent = getIntent();
        webView = findViewById(R.id.sourceweb);
        // Prefixes the "url" extra with view-source:; the menu handlers strip that prefix from
        // webView.getUrl() to get the page address back. A missing extra yields the text
        // "view-source:null".
        webView.loadUrl("view-source:" + intent.getStringExtra("url"));
        // Registers a listener whose a() reports an error with a log entry and a toast, and whose
        // b() receives the snapshot and builds the banner, so the banner only appears after that
        // callback fires.
        g.a().b("Activity").a(
                new s()
                {
                    @Override
                    public void a(@NonNull b.b.d.o.c_2 error) {
                        Log.d("DebugLog", "Database Error : " + error.toString());
                        Toast.makeText(getApplicationContext(), error.b_4, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void b(@NonNull b_2 snapshot) {
                        Log.d("DebugLog", snapshot.toString());
                        final LinearLayout linearLayout = findViewById(R.id.ViewSource_Banner_Container);
                        // Only the "Banner" child of the snapshot is handed to BannerAd, along
                        // with the container layout and this activity, which is passed twice.
                        b_2 child = snapshot.a("Banner");
                        final ViewSource viewSource = ViewSource.this;
                        new BannerAd(
                                "ca-app-pub-0000000000000000/0000000000",
                                "Home_Banner",
                                "YOUR_AD_UNIT_ID",
                                linearLayout,
                                child,
                                viewSource, viewSource
                        );
                    }
                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.viewsource_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        Log.d("DebugLog", item.getItemId() + "");

        switch (item.getItemId()) {
            case R.id.menu_save_source_code : {
                SaveSourceTask saveSourceTask = new SaveSourceTask();
                // Both entries fetch the page again from the network instead of reading what the
                // WebView shows, passing the address without its view-source: prefix as the task's
                // only argument.
                saveSourceTask.execute(webView.getUrl().replace("view-source:", ""));
            } break;
            case R.id.menu_share_source_code : {
                ShareSourceTask shareSourceTask = new ShareSourceTask();
                shareSourceTask.execute(webView.getUrl().replace("view-source:", ""));
            } break;
        }
        // Every item also goes to the superclass, including the two handled here, so its return
        // value decides whether the selection counts as consumed.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the page on a worker thread, then in onPostExecute on the UI thread asks the user
     * where to save it; the actual write happens later in onActivityResult.
     */
    public class SaveSourceTask extends AsyncTask {

        public Snackbar snackbar;
        /**
         * Message shown when doInBackground returns null; left empty unless the URL is not http(s)
         * or an IOException occurs.
         */
        public String statusMessage = "";

        @Override
        public Object doInBackground(Object[] objects) {
            String path = (String) objects[0];
            String result = null;
            HttpURLConnection httpURLConnection = null;
            URL url = null;
            try {
                // guessUrl may fill in a missing scheme; only http and https are then opened, and
                // anything else sets the status message and leaves result null.
                url = new URL(URLUtil.guessUrl(path));
                if (url.getProtocol().equals("https") || url.getProtocol().equals("http")) {
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String data;
                    // Try-with-resources closes the stream after reading, whether the loop ends
                    // normally or throws.
                    try (inputStream) {
                        // readLine drops line terminators and each line gets "\n" appended, so
                        // "a\r\nb" is returned as "a\nb\n": endings become \n and a final newline
                        // is always present.
                        while ((data = bufferedReader.readLine()) != null) {
                            stringBuilder.append(data).append("\n");
                        }
                    }
                    result = stringBuilder.toString();
                } else {
                    statusMessage = "Please Enter A Valid URL";
                }
            } catch (IOException e) {
                i.a().c(e);
                statusMessage = "Error : " + e.toString();
            }
            return result;
        }
        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground; the indefinite snackbar stays up until
            // onPostExecute handles it.
            snackbar = Snackbar.make(findViewById(R.id.viewsourcecode_main), "Saving Files", Snackbar.LENGTH_INDEFINITE);
            snackbar.k();
            super.onPreExecute();
        }
        @Override
        public void onPostExecute(Object o) {
            String CodeSource = (String) o;
            super.onPostExecute(CodeSource);
            snackbar.b(3);
            // A null result means the fetch failed or was refused, and statusMessage is shown
            // instead of the picker.
            if (CodeSource != null) {
                // getBytes uses the platform default charset; the bytes wait in fileBytes until
                // onActivityResult receives the picked document.
                fileBytes = CodeSource.getBytes();
                final String datemodifier = (String) DateFormat.format("dd-MM-yyyy", new Date().getTime());
                Intent intent;
                intent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                        .setType("text/plain")
                        .addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    URL url = new URL(URLUtil.guessUrl(webView.getUrl().replace("view-source:", "")));
                    String replaceforpath = url.getPath().replaceAll("/", "-");
                    // Suggested name: host + path + date + " (<saved count>).txt"
                    fileNamePrefix = url.getHost().replace("www.", "") + replaceforpath + datemodifier + " (";
                    // The count comes from the "File" preferences keyed by the full prefix, so it
                    // starts at 0 for a new page or a new day; onActivityResult raises it after
                    // each accepted save.
                    intent.putExtra(Intent.EXTRA_TITLE, fileNamePrefix + getSharedPreferences("File", 0).getInt(fileNamePrefix, 0) + ").txt");
                } catch (Exception e) {
                    i.a().c(e);
                }
                Toast.makeText(ViewSource.this, "Please Select The Path Where You Want To Save.", Toast.LENGTH_LONG).show();
                // The chosen location arrives in onActivityResult under SAVE_REQUEST_CODE.
                startActivityForResult(intent, SAVE_REQUEST_CODE);
            } else
                Toast.makeText(ViewSource.this, statusMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same fetch as SaveSourceTask but with no scheme check; the text is then written to a file in
     * app storage and offered through a share chooser.
     */
    public class ShareSourceTask extends AsyncTask {
        public Snackbar snackbar;

        @Override
        public Object doInBackground(Object[] objects) {
            String path = (String) objects[0];
            String result = null;
            HttpURLConnection httpURLConnection = null;
            URL url = null;
            try {
                url = new URL(URLUtil.guessUrl(path));
                httpURLConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                String data;
                try (inputStream) {
                    while ((data = bufferedReader.readLine()) != null) {
                        stringBuilder.append(data).append("\n");
                    }
                }
                result = stringBuilder.toString();
            } catch (Exception e) {
                // doInBackground runs off the UI thread, so the toast is posted back with
                // runOnUiThread; result stays null and onPostExecute then does nothing further.
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ViewSource.this, "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                );
                i.a().c(e);
            }
            return result;
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground; the indefinite snackbar stays up until
            // onPostExecute handles it.
            snackbar = Snackbar.make(findViewById(R.id.viewsourcecode_main), "Sharing Files", Snackbar.LENGTH_INDEFINITE);
            snackbar.k();
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Object o) {
            String CodeSource = (String) o;
            super.onPostExecute(CodeSource);
            snackbar.b(3);
            if (CodeSource != null) {
                // Installs a VM policy built with no checks enabled, replacing whatever VM policy
                // was in effect.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                URL url;
                File file;
                try {
                    // Unlike the fetch, this parse skips guessUrl, so an address that only worked
                    // after guessUrl falls back to the SharedFile.txt name.
                    url = new URL(webView.getUrl().replace("view-source:", ""));
                    file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + url.getHost().replace("www.", "") + ".txt");
                } catch (MalformedURLException e) {
                    file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + "SharedFile" + ".txt");
                }
                Log.d("DebugLog", file.toString());
                // An older file of the same name is removed first; a write failure shows a toast
                // and returns before any share intent is built.
                if (file.exists()) file.delete();
                try (FileWriter fileWriter = new FileWriter(file)) {
                    fileWriter.append(CodeSource);
                } catch (Exception e) {
                    Toast.makeText(ViewSource.this, "Error : " + e.toString(), Toast.LENGTH_LONG).show();
                    return;
                }
                Intent share_file_intent = new Intent(Intent.ACTION_SEND);
                share_file_intent.setType("text/plain");
                // FileProvider turns the file into a content URI; the authority string must match
                // a provider the app declares, or getUriForFile throws.
                share_file_intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ViewSource.this, "com.renvador.app.provider", file));
                // Starting the chooser for a result lets onActivityResult see SHARE_REQUEST_CODE
                // and offer the review prompt when it reports RESULT_OK.
                startActivityForResult(Intent.createChooser(share_file_intent, "Share Via"), SHARE_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Share result: only RESULT_OK leads on to the review prompt.
        if (SHARE_REQUEST_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                showReviewDialog();
            }
        } else if (requestCode == SAVE_REQUEST_CODE) {
            // A null data intent means the picker was dismissed, and nothing is written.
            if (data != null) {
                try {
                    if (fileBytes != null) {
                        SharedPreferences sharedPreferences;
                        // The picked document's URI is stored as a string under "Uri" in the "url"
                        // preferences.
                        sharedPreferences = getSharedPreferences("url", 0);
                        sharedPreferences.edit().putString("Uri", data.getData().toString()).apply();
                        // Count files saved under this name prefix, used to number the next one
                        sharedPreferences = getSharedPreferences("File", 0);
                        // The counter is raised and stored before the stream is opened, so it also
                        // advances if the write below throws; after the first save under a prefix
                        // it goes from 0 to 1, and the next suggestion ends in "(1).txt".
                        int temp_no = sharedPreferences.getInt(fileNamePrefix, 0) + 1;
                        sharedPreferences.edit().putInt(fileNamePrefix, temp_no).apply();
                        // The content resolver opens the document the user picked;
                        // try-with-resources closes the stream after the single write.
                        OutputStream outputStream = getContentResolver().openOutputStream(data.getData());
                        if (outputStream != null) {
                            try (outputStream) {
                                outputStream.write(fileBytes);
                            }
                            Toast.makeText(getApplicationContext(), "File Saved Successfully.", Toast.LENGTH_LONG).show();
                            // Takes the URI's path and removes a "/document/raw:" part, so
                            // "/document/raw:/storage/emulated/0/Download/x.txt" becomes
                            // "/storage/emulated/0/Download/x.txt"; a path containing ".txt" gets
                            // the detailed dialog, any other gets a short snackbar.
                            String storefile = new File(data.getData().getPath()).getPath().replace("/document/raw:", "");
                            // Skips the confirmation when the activity is finishing, since a
                            // dialog cannot be attached to a window that is going away.
                            if (!isFinishing()) {
                                if (storefile.contains(".txt")) {
                                    new AlertDialog.Builder(this)
                                            .setTitle("File Successfully Saved")
                                            .setMessage("Location : " + storefile + "\n\nFile Is Saved On The Selected Path.")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                    // Closing with OK leads on to the review prompt only
                                                    // when no review is recorded and none was shown yet
                                                    // in this instance.
                                                    if (!getSharedPreferences("review", 0).getBoolean("reviewdone", false)){
                                                        if (!ReviewDialogShown)
                                                            showReviewDialog();
                                                    }
                                                }
                                            }).setNegativeButton("View File", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                            StrictMode.setVmPolicy(builder.build());
                                            try {
                                                Intent intent = new Intent(ViewSource.this, Preview_Source_HTML_Text.class);
                                                intent.putExtra("url", "file://" + new File(data.getData().getPath()).getAbsolutePath());
                                                intent.setData(data.getData());
                                                intent.putExtra("type", ".txt");
                                                intent.putExtra("title", "Source-Code:" + new URL(webView.getUrl().replace("view-source:", "")).getHost().replace("www.", ""));
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                i.a().c(e);
                                                Toast.makeText(ViewSource.this, "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }).show();
                                } else {
                                    Snackbar snackbar = Snackbar.make(findViewById(R.id.viewsourcecode_main), "File Saved", Snackbar.LENGTH_LONG);
                                    snackbar.setAction("Open", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                            StrictMode.setVmPolicy(builder.build());
                                            try {
                                                Intent intent = new Intent(ViewSource.this, Preview_Source_HTML_Text.class);
                                                // Same launch as the dialog's View File button,
                                                // offered here as the snackbar action.
                                                intent.putExtra("url", "file://" + new File(data.getData().getPath()).getAbsolutePath());
                                                intent.setData(data.getData());
                                                intent.putExtra("type", ".txt");
                                                intent.putExtra("title", "Source-Code:" + new URL(webView.getUrl().replace("view-source:", "")).getHost().replace("www.", ""));
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                i.a().c(e);
                                                Toast.makeText(ViewSource.this, "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    snackbar.k();
                                }
                            }
                        } else {
                            if (fileBytes == null) {
                                Toast.makeText(this, "There is a Error While Saving.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while opening or writing the document shows the exception text
                    // in a toast.
                    i.a().c(e);
                    Toast.makeText(ViewSource.this, "Error : " + e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        // The superclass is called for every request code, after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the rate-us dialog unless the "review" preferences already hold reviewdone=true or
     * this activity instance has already tried to show it.
     */
    public final void showReviewDialog() {
        Log.d("DebugLog", "ReviewDialog");
        SharedPreferences sharedPreferences = getSharedPreferences("review", 0);
        if (!sharedPreferences.getBoolean("reviewdone", false)) {
            if (!ReviewDialogShown) {
                try {
                    // The flag is set before the dialog is built, so an exception while building
                    // still prevents another attempt.
                    ReviewDialogShown = true;
                    // The dialog is not cancelable by back press or outside touch, so it closes
                    // only through one of its two buttons.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ViewSource.this)
                            .setTitle("Would you like to Rate Us?")
                            .setMessage("Can You Rate Our App. We Would Be Really Grateful to You, Your Review Tells Us About Our App And How We Can Improve.\n" +
                                    "Thanks have a nice day ahead :)")
                            .setCancelable(false)
                            .setPositiveButton("RATE IT NOW", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The review objects are obtained only when the user taps RATE
                                    // IT NOW.
                                    reviewManager = fc2.k(ViewSource.this);
                                    reviewManager.b().b(new a_2<ReviewInfo>() {
                                        @Override
                                        public void a(@NonNull r<ReviewInfo> task) {
                                            // Only when task.h() is true is its result kept in
                                            // reviewInfo and passed to reviewManager.a, and
                                            // nothing happens otherwise; ReviewFlowCallback and
                                            // ReviewFlowCompleteListener both receive this
                                            // anonymous listener as this, not the activity.
                                            if (task.h()) {
                                                reviewInfo = task.g();
                                                r<Void> flow = reviewManager.a(ViewSource.this, reviewInfo);
                                                flow.c(e.a, new ReviewFlowCallback(this));
                                                flow.b(new ReviewFlowCompleteListener(this));
                                            }
                                        }
                                    });
                                }
                            });
                    builder.setNegativeButton("REMIND ME LATER", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling only closes the dialog; ReviewDialogShown stays true, so
                            // the reminder does not return while this activity lives.
                            dialog.cancel();
                        }
                    });
                    reviewDialog = builder.create();
                    reviewDialog.show();
                    // getButton returns the buttons only after show() has created the dialog's
                    // views, hence this order; the negative button is pushed to the start and the
                    // positive to the end.
                    Button nbutton = reviewDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    nbutton.setGravity(Gravity.START);
                    Button pbutton = reviewDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    pbutton.setGravity(Gravity.END);
                } catch (Exception e) {
                    // Any exception is handed to the calls below and otherwise swallowed, so the
                    // activity carries on without the prompt.
                    i.a().b("Splash Review Exception : " + e.toString());
                    i.a().c(e);
                }
            }
        }
    }
}
