/*
 * Lets the user enter a web address and either open it in MainActivity, save the fetched page
 * source as a .txt or .html document, share it as a text file, or reopen the place of the last
 * saved document. Each fetch runs in an AsyncTask whose onPostExecute holds the bytes in
 * file_for_save and opens a create-document picker; onActivityResult writes those bytes to the
 * chosen Uri and raises a per-name counter kept in the File preferences. Every navigation is first
 * parked in intentpending and handed to ShowInterstitalAd, which walks an ad chain driven by step
 * and the done flags and launches the parked intent when the chain yields no ad. A rating dialog
 * is offered at most once per activity instance, after a save or a share. The url preferences hold
 * the last typed address and the Uri of the last saved document.
 */
package com.renvador.app;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import b.b.b.b.f.a.fc2;
import b.b.b.d.a.f.c_2;
import b.b.b.d.a.h.e;
import b.b.b.d.a.h.r;
import b.b.d.n.i;
import b.b.d.o.b_2;
import b.b.d.o.w.y0.m.a_2;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.safedk.android.internal.special.SpecialsBridge;
import com.unity3d.ads.UnityAds;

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
import java.util.Objects;

/**
 * Keeps the state that the fetch tasks, the picker result handler and the ad chain share; all of
 * it lives only as long as this activity instance.
 */
public class Home extends AppCompatActivity {

    /**
     * The single navigation waiting behind the ad step. View_Website, See_Downloads, ShareTextTask
     * and the View File and Open handlers set it; LaunchPendingIntent starts it and clears it. A
     * new request overwrites one that was never launched.
     */
    public Intent intentpending = null;

    public CheckBox zoomcheckbox;

    public EditText urlfield;

    /**
     * onActivityResult uses these request codes to tell apart the text save (0), the HTML save (1)
     * and the share chooser (2).
     */
    public int REQUEST_CODE_SAVEFILE = 0;
    public int REQUEST_CODE_SAVE_HTML = 1;
    public int REQUEST_CODE_SHARE_SOURCE = 2;
    /**
     * Bytes of the last fetched page. A task's onPostExecute sets them just before the save picker
     * opens, and onActivityResult writes them. String.getBytes encodes them in the platform
     * default charset.
     */
    public byte[] file_for_save = null;

    /**
     * Stem of the suggested file name, for example h-a-b followed by the date and " (". It is also
     * the key of the per-name counter in the File preferences. The picker's suggested name and the
     * later increment in onActivityResult must therefore see the same value.
     */
    public String getfilename_ = "";

    public c_2 reviewManager;

    public ReviewInfo reviewInfo;

    public AlertDialog alertDialog;

    /**
     * Limits the rating dialog to one showing per activity instance. The stored reviewdone
     * preference is checked alongside it but is only read in this class.
     */
    public boolean ShownReviewDialog = false;

    /**
     * ChooseInterstitial reads this to pick an ad network for each step. While it is null, every
     * request skips ads and launches at once.
     */
    public b_2 mFirebaseRemoteConfig;
    public InterstitialAd InterstitialAd;
    public MaxInterstitialAd ApplovinInterstitial;


    /**
     * Position in the ad chain. Steps 1 to 3 read the FirstTime, SecondTime and ThirdTime values,
     * and step 4 ends the chain. In this class it only increases, once each time a network's turn
     * is given up.
     */
    public int step = 1;

    /**
     * Placement name passed to both UnityAds.isReady and UnityAds.show.
     */
    public String placementId = "Home_Interstitial";
    /**
     * Once true, the unity branch counts as not ready and falls through to the isUnistDone check.
     * Steps 2 and 3 set it right after showing.
     */
    public boolean isUnityShown = false;
    public UnityInterstitialListener unityListener;
    /**
     * Done flags per network. When a network has no ad available and its flag is true,
     * ChooseInterstitial moves on to the next step. When the flag is false, that call shows
     * nothing and the pending intent waits for a later call.
     */
    public boolean isUnistDone = false;
    /**
     * Set once the chain ends, either at step 4 or on an unknown network name. After that,
     * ShowInterstitalAd launches the pending intent directly, or offers the rating dialog when
     * nothing is pending.
     */
    public boolean isnextad = false;
    public boolean isGoogleDone = false;
    public boolean isAppLovinDone = false;

    public void AboutUs(View view) {
        Toast.makeText(this,"WebView Tester : Javascript, Cookie Manager & More Is A WebView Productivity Tool.",Toast.LENGTH_SHORT).show();
    }

    public void PrivacyPolicy(View view) {
        try {
            // The catch covers the case where no app handles the view intent: it shows the
            // exception text instead of letting startActivity crash the screen.
            Intent policyIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://policy.example/"));
            startActivity(policyIntent);
        }catch(Exception e){
            Toast.makeText(this, "Error : "+e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public void Save_As_HTML_Format(View view) {
        // The normalised address is written back into the field because HTMLSaveTask.onPostExecute
        // rebuilds the suggested file name from the field, not from the task argument.
        if (!urlfield.getText().toString().isEmpty()) {
            urlfield.setText(URLUtil.guessUrl(urlfield.getText().toString()));
            new HTMLSaveTask().execute(URLUtil.guessUrl(urlfield.getText().toString()));
            // saveUrl runs after execute, but the task already holds its argument, so this order
            // does not change what is fetched.
            saveUrl();
        }else{
            Toast.makeText(this,"The URL Is Empty",Toast.LENGTH_LONG).show();
        }
    }

    public void Save_As_TXT_Format(View view) {
        // Same rule as the HTML save: the field must hold the normalised address, because
        // TXTSaveTask.onPostExecute reads it again to name the file.
        if (!urlfield.getText().toString().isEmpty()) {
            urlfield.setText(URLUtil.guessUrl(urlfield.getText().toString()));
            saveUrl();
            new TXTSaveTask().execute(urlfield.getText().toString());
        }else{
            Toast.makeText(this,"The URL Is Empty",Toast.LENGTH_LONG).show();
        }
    }

    public void See_Downloads(View view) {

        // A VM policy built from an empty builder has no checks enabled. Installing it removes any
        // VM-level StrictMode detection for the whole process, not only for this method.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        try {
            Uri uriPath = null;

            // Reads the Uri string that onActivityResult stores after each picker result. Only its
            // presence is tested here, not whether the document still exists.
            String restoredText = getSharedPreferences("url", MODE_PRIVATE).getString("Uri", null);

            if (restoredText != null) {
                uriPath = Uri.parse(restoredText);
            }

            if (uriPath != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The data type is the documents directory MIME type, so the chooser lists apps
                // that can browse a folder at that Uri.
                intent.setDataAndType(uriPath, "vnd.android.document/directory");

		// Chooser for the folder of the last saved file
                intentpending = Intent.createChooser(intent, "Open folder");

		// Show interstitial ad (or proceed)
                ShowInterstitalAd();
            } else {
                Toast.makeText(this, "No File Was Previously Saved", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception here gets the same message as having no saved file. The exception is
            // also handed to i.a().c.
            Toast.makeText(this, "No File Was Previously Saved", Toast.LENGTH_LONG).show();
            i.a().c(e);
        }
    }

    public void saveUrl() {
        // Stores the field text under key url in the url preferences. The same preferences file
        // also holds the last saved document Uri under key Uri.
        getSharedPreferences("url", MODE_PRIVATE).edit().putString("url", urlfield.getText().toString()).apply();
    }

    public void View_Website(View view) {
        if (!urlfield.getText().toString().isEmpty()) {
            urlfield.setText(URLUtil.guessUrl(urlfield.getText().toString()));
            saveUrl();
            // MainActivity is not started here. The intent, carrying the address and the zoom
            // checkbox state, is parked in intentpending and started by LaunchPendingIntent once
            // the ad step is done.
            Intent intent = new Intent(Home.this, MainActivity.class);
            intent.putExtra("url", urlfield.getText().toString()).putExtra("zoom", zoomcheckbox.isChecked());
            intentpending = intent;
            ShowInterstitalAd();
        }else{
            Toast.makeText(this,"The URL Is Empty.",Toast.LENGTH_LONG).show();
        }
    }

    public void SetURLFromClipboard(View view) {

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard != null) {
            try {
                if (clipboard.hasPrimaryClip()) {
                    if (clipboard.getPrimaryClip() != null) {
                        // Only the first clip item is used. coerceToText also turns a non-text
                        // item into text, and guessUrl normalises the result before it replaces
                        // the field.
                        String pasteData = clipboard.getPrimaryClip().getItemAt(0).coerceToText(Home.this).toString();
                        urlfield.setText("");
                        pasteData = URLUtil.guessUrl(pasteData);
                        urlfield.append(pasteData);
                    }
                }
            } catch (Exception e) {
                // An exception, such as a clip with no item 0, shows No Text Found and passes both
                // the message and the exception to i.a().
                Toast.makeText(getApplicationContext(), "No Text Found",Toast.LENGTH_LONG).show();
                i.a().b(e.toString());
                i.a().c(e);
            }
        }
    }

    /**
     * Fetches the page body off the main thread, then opens a create-document picker for a
     * text/plain file on the UI thread. The actual writing happens later in onActivityResult.
     */
    public class TXTSaveTask extends AsyncTask<String, Void, String> {

        public Snackbar snackbar;

        @Override
        public void onPreExecute() {
            // LENGTH_INDEFINITE gives this bar no timeout of its own, so it stays until
            // onPostExecute acts on it.
            snackbar = Snackbar.make(findViewById(R.id.main), "Saving Files", Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                URL url = new URL(URLUtil.guessUrl(params[0]));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder result = new StringBuilder();
                String line;

                // Closes the raw stream when reading ends or throws. The reader that wraps it is
                // not closed separately.
                try (inputStream) {
                    // readLine drops each line terminator and one \n is added back. For example, a
                    // body a\r\nb is kept as a\nb\n, always with a trailing newline.
                    while ((line = reader.readLine()) != null) {
                        result.append(line).append("\n");
                    }
                }
                return result.toString();
            } catch (final Exception e) {
                // doInBackground runs on a worker thread, so the toast has to be posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"Error Reading Webpage",Toast.LENGTH_LONG).show();
                        e.printStackTrace();

                    }
                });
                i.a().c(e);
                // A page that cannot be read, or a non-HTTP URL, gives no result, and onPostExecute
                // then opens no save picker.
                return null;
            }
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            snackbar.b(3);
            // A failed fetch has already shown its own toast. In that case file_for_save keeps
            // whatever an earlier fetch left in it.
            if (result == null) return;
            file_for_save = result.getBytes();

            // The dd-MM-yyyy date is part of the suggested name, so the same page saved on
            // different days gets separate counters.
            String timecap = DateFormat.format("dd-MM-yyyy", new Date().getTime()).toString();

            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT).setType("text/plain").addCategory(Intent.CATEGORY_OPENABLE);

            try {
                URL url = new URL(URLUtil.guessUrl(urlfield.getText().toString()));
                String getpath = url.getPath().replaceAll("/", "-");
                String getfilename_ = (url.getHost().replace("www.", "") + getpath + timecap + " (");
                Home.this.getfilename_ = getfilename_;
                // A stem never saved before reads as 0, so the first suggestion ends in (0).
                int filenumber = getSharedPreferences("File", MODE_PRIVATE).getInt(getfilename_, 0);

                intent.putExtra(Intent.EXTRA_TITLE, getfilename_ + filenumber + ").txt");
            }catch(Exception e){
                i.a().c(e);
            }
            Toast.makeText(Home.this,"Please Select The Path Where You Want To Save.",Toast.LENGTH_LONG).show();
            // The user picks the location and the name. The result comes back to onActivityResult
            // under REQUEST_CODE_SAVEFILE, which writes file_for_save there.
            startActivityForResult(intent, REQUEST_CODE_SAVEFILE);

        }
    }

    /**
     * Follows the same fetch-then-pick flow as TXTSaveTask but for text/html. Only http and https
     * addresses are fetched, and errors reach the user through errormessage in onPostExecute
     * rather than a toast from the worker.
     */
    public class HTMLSaveTask extends AsyncTask<String, Void, String> {

        /**
         * Written on the worker thread and read in onPostExecute. AsyncTask makes the writes in
         * doInBackground visible to onPostExecute.
         */
        public String errormessage;
        public Snackbar snackbar;

        @Override
        public void onPreExecute() {
            snackbar = Snackbar.make(findViewById(R.id.main), "Saving Files", Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            try {

                URL url = new URL(URLUtil.guessUrl(params[0]));

                // The protocol test is exact and case-sensitive. Any other scheme, such as file or
                // ftp, returns null with the message Please Enter A URL.
                if (url.getProtocol().equals("https")||url.getProtocol().equals("http")) {

                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder result = new StringBuilder();
                    String line;

                    try (inputStream) {
                        while ((line = reader.readLine()) != null) {
                            result.append(line).append("\n");
                        }
                    }
                    return result.toString();
                } else {
                    errormessage = "Please Enter A URL";
                }

            } catch (final IOException e) {
                i.a().c(e);
                errormessage = "Error : " + e.toString();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            snackbar.b(3);
            // errormessage is set on every path that returns null, so the else branch's toast
            // always has text.
            if (result != null) {
                file_for_save = result.getBytes();

                String timecap = DateFormat.format("dd-MM-yyyy", new Date().getTime()).toString();

                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT).setType("text/html").addCategory(Intent.CATEGORY_OPENABLE);

                try {
                    URL url = new URL(URLUtil.guessUrl(urlfield.getText().toString()));
                    String getpath = url.getPath().replaceAll("/", "-");
                    String getfilename_ = (url.getHost().replace("www.", "") + getpath + timecap + " (");
                    // Copied to the field only after the URL parses, for the same counter
                    // bookkeeping as in TXTSaveTask.
                    Home.this.getfilename_ = getfilename_;
                    int filenumber = getSharedPreferences("File", MODE_PRIVATE).getInt(getfilename_, 0);
                    // Same naming as the text save, for example h-a-b<date> (0).html. The .txt and
                    // .html files share one counter per stem.
                    intent.putExtra(Intent.EXTRA_TITLE, getfilename_ + filenumber + ").html");
                }catch(Exception e){
                    i.a().c(e);
                }
                Toast.makeText(Home.this,"Please Select The Path Where You Want To Save.",Toast.LENGTH_LONG).show();
                // The result comes back to onActivityResult under REQUEST_CODE_SAVE_HTML.
                startActivityForResult(intent, REQUEST_CODE_SAVE_HTML);
            }else{
                Toast.makeText(Home.this,errormessage,Toast.LENGTH_LONG).show();
            }


        }
    }

    /**
     * Fetches the page as HTMLSaveTask does, writes it to a .txt file in the app's external
     * Downloads folder, and parks a share chooser for that file behind the ad step.
     */
    public class ShareTextTask extends AsyncTask<String, Void, String> {

        public String errormessage;
        public Snackbar snackbar;

        @Override
        public void onPreExecute() {
            snackbar = Snackbar.make(findViewById(R.id.main), "Sharing Files", Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                URL url = new URL(URLUtil.guessUrl(params[0]));

                if (url.getProtocol().equals("https")||url.getProtocol().equals("http")) {
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder result = new StringBuilder();
                    String line;

                    try (inputStream) {
                        while ((line = reader.readLine()) != null) {
                            result.append(line).append("\n");
                        }
                    }

                    return result.toString();
                } else{
                    errormessage = "Please Enter A Valid URL";
                }
            } catch (final IOException e) {
                errormessage = "Error : " + e.toString();
                i.a().c(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            snackbar.b(3);
            if (result != null) {

                Uri path;

                StrictMode.VmPolicy.Builder builders = new StrictMode.VmPolicy.Builder();
                // Same process-wide effect as in See_Downloads: the empty policy turns off
                // VM-level StrictMode checks.
                StrictMode.setVmPolicy(builders.build());

                File file;

                try {
                    URL u = new URL(URLUtil.guessUrl(urlfield.getText().toString()));
                    file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + u.getHost().replace("www.", "") + ".txt");

                }catch (MalformedURLException e){
                    file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + "SharedFile.txt");
                }
                Log.d("DebugLog",file.toString());
                // Deleting first means the writer starts from an empty file even when an older
                // share left one.
                if(file.exists()){
                    file.delete();
                }
                // try-with-resources flushes and closes the writer before the file is offered to
                // another app.
                try (FileWriter fw = new FileWriter(file)) {
                    fw.append(result);
                } catch (Exception e) {
                    // A failed write shows a toast and nothing is shared.
                    Toast.makeText(Home.this, "Error : " + e.toString(), Toast.LENGTH_LONG).show();
                    return;
                }


                try {
                    // This authority must match the FileProvider declared for the app. Otherwise
                    // getUriForFile throws and the catch below swallows it.
                    String authority = "com.renvador.app.provider";
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    path = FileProvider.getUriForFile(Home.this, authority, file);
                    intent.putExtra(Intent.EXTRA_STREAM, path);

                    intentpending = Intent.createChooser(intent, "Share Via");
                    // The Share extra makes LaunchPendingIntent use startActivityForResult with
                    // REQUEST_CODE_SHARE_SOURCE. That is how the return from sharing can lead to
                    // the rating dialog.
                    intentpending.putExtra("Share", true);

                    ShowInterstitalAd();
                }catch (Exception e) {
                    i.a().c(e);
                }
            }else{
                Toast.makeText(Home.this,errormessage,Toast.LENGTH_LONG).show();
            }
        }
    }

    public void Share_As_TXT_Format(View view) {
        if (!urlfield.getText().toString().isEmpty()) {
            // The normalised text is written back first, and the task is given the field text
            // after that, so fetch and file name start from the same value.
            urlfield.setText(URLUtil.guessUrl(urlfield.getText().toString()));
            new ShareTextTask().execute(urlfield.getText().toString());
            saveUrl();
        }else{
            Toast.makeText(this,"The URL Is Empty",Toast.LENGTH_LONG).show();
        }
    }

    public void history(View view) {
        Toast.makeText(this,"No History Found",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int request, int result, @Nullable Intent data) {
        super.onActivityResult(request, result, data);
        // A result is processed here only when the picker returned an intent and fetched bytes
        // exist. The returned Uri is stored for See_Downloads before the request code is even
        // checked.
        if (data != null&&file_for_save!=null) {
            Uri uri = data.getData();
            try {
                SharedPreferences preferences = getSharedPreferences("url", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("Uri", String.valueOf(uri));
                editor.apply();
            }catch (Exception ignore){}
            if (REQUEST_CODE_SAVEFILE == request) {
                try {
                    // The counter for the current stem rises before the write. The next save of
                    // the same page on the same day therefore suggests (1), then (2). It rises
                    // even if the stream cannot be opened afterwards.
                    getSharedPreferences("File", MODE_PRIVATE).edit().putInt(getfilename_, getSharedPreferences("File", MODE_PRIVATE).getInt(getfilename_,0)+1).apply();
                    // openOutputStream can return null, and that case is handled below with an
                    // error toast.
                    OutputStream stream = getContentResolver().openOutputStream(data.getData());
                    if (stream != null) {
                        try (stream) {
                            stream.write(file_for_save);
                        }

                        Toast.makeText(getApplicationContext(),"File Saved Successfully.",Toast.LENGTH_LONG).show();
                        // Example: a document path /document/raw:/storage/x/y.txt is shown as
                        // /storage/x/y.txt. Paths without that prefix are shown as the provider
                        // gave them.
                        String path = new File(data.getData().getPath()).getPath();
                        path = path.replace("/document/raw:","");
                        // Showing a dialog or snackbar on an activity that is finishing is
                        // skipped; the save itself has already happened.
                        if(!isFinishing()) {
                            // The choice between the dialog and the snackbar depends only on
                            // whether the path text contains .txt. A provider path that hides the
                            // file name gets the snackbar.
                            if (path.contains(".txt")) {
                                new AlertDialog.Builder(this)
                                        .setTitle("File Successfully Saved")
                                        .setMessage("Location : " + path + "\n\nFile Is Saved On The Selected Path.")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // The rating prompt wins once. After it has been
                                                // shown in this instance, or marked done in
                                                // preferences, OK runs the ad step instead.
                                                if (!getSharedPreferences("review", MODE_PRIVATE).getBoolean("reviewdone", false)&&!ShownReviewDialog){
                                                    showReviewDialog();
                                                }else{
                                                    ShowInterstitalAd();
                                                }
                                            }
                                        })
                                        .setNegativeButton("View File", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                                StrictMode.setVmPolicy(builder.build());
                                                try {
                                                    Intent intent = new Intent(Home.this, Preview_Source_HTML_Text.class);
                                                    // The preview gets the document twice: as a file:
                                                    // URL built from the Uri path and as the intent
                                                    // data. The title host comes from the current field
                                                    // text, so a field that no longer parses lands in
                                                    // the catch.
                                                    intent.putExtra("url", "file://" + new File(data.getData().getPath()).getAbsolutePath());
                                                    intent.setData(data.getData());
                                                    intent.putExtra("type", ".txt");
                                                    intent.putExtra("title", "Source-Code:" + new URL(urlfield.getText().toString()).getHost().replace("www.", ""));
                                                    intentpending = intent;
                                                    ShowInterstitalAd();
                                                } catch (Exception e) {
                                                    i.a().c(e);
                                                    Toast.makeText(Home.this,"Error : "+e.toString(),Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        })
                                        .show();
                            } else {
                                Snackbar snackbar = Snackbar.make(findViewById(R.id.main), "File Saved", Snackbar.LENGTH_LONG);
                                snackbar.setAction("Open", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                        StrictMode.setVmPolicy(builder.build());
                                        try {

                                            Intent intent = new Intent(Home.this, Preview_Source_HTML_Text.class);
                                            // Same preview intent as the dialog's View File
                                            // button, reached from the snackbar action instead.
                                            intent.putExtra("url", "file://" + new File(data.getData().getPath()).getAbsolutePath());
                                            intent.setData(data.getData());
                                            intent.putExtra("type", ".txt");
                                            intent.putExtra("title", "Source-Code:" + new URL(urlfield.getText().toString()).getHost().replace("www.", ""));
                                            intentpending = intent;
                                            ShowInterstitalAd();
                                        } catch (Exception e) {
                                            i.a().c(e);
                                            Toast.makeText(Home.this,"Error : "+e.toString(),Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                snackbar.show();
                                // The object passed here acts only on a timeout dismissal.
                                // Pressing Open or swiping the bar away does not also trigger the
                                // rating prompt or the ad step.
                                snackbar.a(new Snackbar.b_2() {
                                    @Override
                                    public void a(Object transientBottomBar, int event) {

                                        if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT) {
                                            if (!getSharedPreferences("review", MODE_PRIVATE).getBoolean("reviewdone", false)&&!ShownReviewDialog){
                                                showReviewDialog();
                                            }else{
                                                ShowInterstitalAd();
                                            }
                                        }
                                    }

                                });
                            }
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),"There Was Error Saving Files.",Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else if(REQUEST_CODE_SAVE_HTML == request){
                if (file_for_save != null) {
                    try {
                        // Same counter rule as the text branch: it rises before the write, whether
                        // or not the write succeeds.
                        getSharedPreferences("File", MODE_PRIVATE).edit().putInt(getfilename_, getSharedPreferences("File", MODE_PRIVATE).getInt(getfilename_,0)+1).apply();
                        OutputStream stream = getContentResolver().openOutputStream(data.getData());
                        if (stream != null) {
                            try (stream) {
                                stream.write(file_for_save);
                            }

                            Toast.makeText(getApplicationContext(),"File Saved Successfully.",Toast.LENGTH_LONG).show();
                            String path = new File(data.getData().getPath()).getPath();
                            path = path.replace("/document/raw:","");

                            if(!isFinishing()) {
                                // Same test as the text branch, this time on .html in the
                                // displayed path.
                                if (path.contains(".html")) {
                                new AlertDialog.Builder(this)
                                        .setTitle("File Successfully Saved")
                                        .setMessage("Location : " + path + "\n\nFile Is Saved On The Selected Path.")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if (!getSharedPreferences("review", MODE_PRIVATE).getBoolean("reviewdone", false)&&!ShownReviewDialog){
                                                    showReviewDialog();
                                                }else{
                                                    ShowInterstitalAd();
                                                }
                                            }
                                        })
                                        .setNegativeButton("View File", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                                StrictMode.setVmPolicy(builder.build());
                                                try {

                                                    Intent intent = new Intent(Home.this, Preview_Source_HTML_Text.class);
                                                    intent.putExtra("url", "file://" + new File(data.getData().getPath()).getAbsolutePath());
                                                    intent.setData(data.getData());
                                                    intent.putExtra("type", ".html");
                                                    intent.putExtra("title", "Website:" + new URL(urlfield.getText().toString()).getHost().replace("www.", ""));
                                                    intentpending = intent;
                                                    ShowInterstitalAd();
                                                } catch (Exception e) {
                                                    i.a().c(e);
                                                    Toast.makeText(Home.this,"Error : "+e.toString(),Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        })
                                        .show();
                            } else {
                                Snackbar snackbar = Snackbar.make(findViewById(R.id.main), "File Saved", Snackbar.LENGTH_LONG);
                                snackbar.setAction("Open", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                        StrictMode.setVmPolicy(builder.build());
                                        try {

                                            Intent intent = new Intent(Home.this, Preview_Source_HTML_Text.class);
                                            intent.putExtra("url", "file://" + new File(data.getData().getPath()).getAbsolutePath());
                                            intent.setData(data.getData());
                                            intent.putExtra("type", ".html");
                                            intent.putExtra("title", "Website:" + new URL(urlfield.getText().toString()).getHost().replace("www.", ""));
                                            intentpending = intent;
                                            ShowInterstitalAd();
                                        } catch (Exception e) {
                                            i.a().c(e);
                                            Toast.makeText(Home.this,"Error : "+e.toString(),Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                snackbar.show();
                                // As in the text branch, only a timeout dismissal leads on to the
                                // rating prompt or the ad step.
                                snackbar.a(new Snackbar.b_2() {
                                    @Override
                                    public void a(Object transientBottomBar, int event) {

                                        if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT) {
                                            if (!getSharedPreferences("review", MODE_PRIVATE).getBoolean("reviewdone", false)&&!ShownReviewDialog){
                                                showReviewDialog();
                                            }else{
                                                ShowInterstitalAd();
                                            }
                                        }
                                    }

                                });
                            }
                            }
                        }else{
                            Toast.makeText(getApplicationContext(),"There Was Error Saving Files.",Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                Toast.makeText(getApplicationContext(),"Unsuccessful Because There is Error in the Given Website Source Code.",Toast.LENGTH_LONG).show();
            }
            }
        }else if(REQUEST_CODE_SHARE_SOURCE==request){
            // Returning RESULT_OK from the share chooser offers the rating dialog, once per
            // instance.
            if (RESULT_OK == result && !ShownReviewDialog){
                showReviewDialog();
                Log.d("DebugLog","Review requestCode==-1 && !ShownReviewDialog ");
            }
            Log.d("DebugLog","SHARE FILE, RESULT CODE : "+result);
            Log.d("DebugLog",String.valueOf(request == RESULT_OK) + !ShownReviewDialog);
        } else if (data == null) {
            // Any other request with no returned intent ends here, for example when the picker was
            // dismissed without choosing a location.
            Toast.makeText(getApplicationContext(),"Unsuccessful Because File Location and Name was not set.",Toast.LENGTH_LONG).show();
        } else {
            // An intent came back but no fetched bytes exist yet.
            Toast.makeText(getApplicationContext(),"Unsuccessful Because There is Error in the Given Website Source Code.",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the screen, fills the field from an incoming url extra, and starts the ad networks so
     * their interstitials can load before the first ChooseInterstitial call.
     */
    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);


        urlfield = findViewById(R.id.Home_URL);

        zoomcheckbox = findViewById(R.id.zoom);


        // An address passed in by another screen replaces the field contents. Without it the field
        // keeps its layout default.
        if (getIntent().hasExtra("url")){
            urlfield.setText("");
            urlfield.append(getIntent().getStringExtra("url"));
        }else{
            Log.d("DebugLog","URL Not Found");
        }

        // Listen for the ad order stored under "Activity"
        b.b.d.o.g.a().b("Activity").a(new AdConfigListener(Home.this));

        // The SDKs are initialised once per activity creation, before any ad is requested below.
        com.facebook.ads.AudienceNetworkAds.initialize(Home.this);
        MobileAds.initialize(Home.this);

        AppLovinSdk.getInstance( Home.this ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( Home.this );

        // The AppLovin interstitial is created and starts loading at once, so that
        // ChooseInterstitial can find it ready through isReady.
        ApplovinInterstitial = new MaxInterstitialAd( "YOUR_APPLOVIN_AD_UNIT_ID", Home.this );
        ApplovinInterstitial.setListener(new ApplovinInterstitialListener(this));
        ApplovinInterstitial.loadAd();

        // Requests the Google interstitial. ChooseInterstitial treats a null InterstitialAd field
        // as no ad available.
        InterstitialAd.load(Home.this,"YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new GoogleInterstitialLoadCallback(this));

        Log.d("DebugLog",UnityAds.isReady(placementId)+String.valueOf(!isUnityShown));

        Log.d("DebugLog","Unity Initialize starting");
        // The listener is kept in a field so onDestroy can remove the same instance. It is added
        // before initialize so it is registered before any Unity event can arrive.
        unityListener = new UnityInterstitialListener(Home.this);
        UnityAds.addListener(unityListener);

        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", false, new UnityInitListener( Home.this ) );
    }

    @Override
    public void onDestroy() {
        // UnityAds keeps its listeners process-wide, so this one would hold the old activity.
        UnityAds.removeListener(unityListener);
        super.onDestroy();
    }

    // Shows the interstitial of the ad network configured for the current step
    public final void ChooseInterstitial() {
        // Each call handles the current step. A network name read from the configuration chooses
        // which ad to show. A network that is not ready and marked done passes the turn on by
        // recursion. An unknown name, or step 4, ends the chain and launches the pending intent.
        Log.d("DebugLog","ChooseInterstitial");
        if (mFirebaseRemoteConfig!=null) {
            switch (step) {
                case 1: {
                    Log.d("DebugLog",Objects.requireNonNull(a_2.b(mFirebaseRemoteConfig.a("FirstTime").a.a.getValue(), String.class)).toLowerCase());
                    // The configured name is lowercased first, so Google, GOOGLE and google all
                    // select the same branch.
                    switch (Objects.requireNonNull(a_2.b(mFirebaseRemoteConfig.a("FirstTime").a.a.getValue(), String.class)).toLowerCase()) {
                        case "google":
                            if (InterstitialAd != null) {
                                // Showing the ad does not launch the pending intent here. It stays
                                // parked for a later ShowInterstitalAd or LaunchPendingIntent
                                // call.
                                SpecialsBridge.interstitialAdShow(InterstitialAd, Home.this);
                            }else{
                                if (isGoogleDone) {
                                    // The recursion moves on within the same call. Starting from
                                    // step 1, at most three recursions reach case 4, which never
                                    // recurses.
                                    step++;
                                    ChooseInterstitial();
                                }
                            }
                            break;
                        case "applovin":
                            if (ApplovinInterstitial.isReady()) {
                                ApplovinInterstitial.showAd();
                            } else {
                                if (isAppLovinDone) {
                                    step++;
                                    ChooseInterstitial();
                                }
                            }
                            break;
                        case "unity":
                            // Example: FirstTime is unity, no ad is ready and isUnistDone is true,
                            // so step becomes 2 and SecondTime is read. If that is google while
                            // InterstitialAd is null and isGoogleDone is false, nothing is shown
                            // and the intent stays parked.
                            if (UnityAds.isReady(placementId) && !isUnityShown) {
                                UnityAds.show(Home.this, placementId);
                            } else {
                                if (isUnistDone) {
                                    step++;
                                    ChooseInterstitial();
                                }
                            }
                            break;
                    }
                    // A name matching none of the three ends the chain at once. The pending intent
                    // launches, and isnextad keeps later requests out of the chain.
                    if (!Objects.requireNonNull(a_2.b(mFirebaseRemoteConfig.a("FirstTime").a.a.getValue(), String.class)).toLowerCase().equals("google") && !Objects.requireNonNull(a_2.b(mFirebaseRemoteConfig.a("FirstTime").a.a.getValue(), String.class)).toLowerCase().equals("applovin") && !Objects.requireNonNull(a_2.b(mFirebaseRemoteConfig.a("FirstTime").a.a.getValue(), String.class)).toLowerCase().equals("unity")) {
                        LaunchPendingIntent();
                        isnextad = true;
                    }
                }
                break;
                case 2: {
                    Log.d("DebugLog",Objects.requireNonNull(a_2.b(mFirebaseRemoteConfig.a("SecondTime").a.a.getValue(), String.class)).toLowerCase());
                    switch (Objects.requireNonNull(a_2.b(mFirebaseRemoteConfig.a("SecondTime").a.a.getValue(), String.class)).toLowerCase()) {
                        case "google":
                            if (InterstitialAd != null) {
                                SpecialsBridge.interstitialAdShow(InterstitialAd, Home.this);
                            }else{
                                if (isGoogleDone) {
                                    step++;
                                    ChooseInterstitial();
                                }
                            }
                            break;
                        case "applovin":
                            if (ApplovinInterstitial.isReady()) {
                                ApplovinInterstitial.showAd();
                            } else {
                                if (isAppLovinDone) {
                                    step++;
                                    ChooseInterstitial();
                                }
                            }

                            break;
                        case "unity":
                            if (UnityAds.isReady(placementId) && !isUnityShown) {
                                UnityAds.show(Home.this, placementId);
                                // Marking the Unity ad as shown makes later passes treat it as
                                // unavailable and fall through to isUnistDone.
                                isUnityShown = true;
                            } else {
                                if (isUnistDone) {
                                    step++;
                                    ChooseInterstitial();
                                }
                            }
                            break;
                    }
                    // Same end-of-chain rule as step 1, using the SecondTime value.
                    if (!Objects.requireNonNull(a_2.b(mFirebaseRemoteConfig.a("SecondTime").a.a.getValue(), String.class)).toLowerCase().equals("google") && !Objects.requireNonNull(a_2.b(mFirebaseRemoteConfig.a("SecondTime").a.a.getValue(), String.class)).toLowerCase().equals("applovin") && !Objects.requireNonNull(a_2.b(mFirebaseRemoteConfig.a("SecondTime").a.a.getValue(), String.class)).toLowerCase().equals("unity")) {
                        LaunchPendingIntent();
                        isnextad = true;
                    }
                }
                break;
                case 3: {
                    Log.d("DebugLog",Objects.requireNonNull(a_2.b(mFirebaseRemoteConfig.a("ThirdTime").a.a.getValue(), String.class)).toLowerCase());
                    switch (Objects.requireNonNull(a_2.b(mFirebaseRemoteConfig.a("ThirdTime").a.a.getValue(), String.class)).toLowerCase()) {
                        case "google":
                            if (InterstitialAd != null) {
                                SpecialsBridge.interstitialAdShow(InterstitialAd, Home.this);
                            }else{
                                if (isGoogleDone) {
                                    step++;
                                    ChooseInterstitial();
                                }
                            }
                            break;
                        case "applovin":
                            if (ApplovinInterstitial.isReady()) {
                                ApplovinInterstitial.showAd();
                            } else {
                                if (isAppLovinDone) {
                                    step++;
                                    ChooseInterstitial();
                                }
                            }
                            break;
                        case "unity":
                            if (UnityAds.isReady(placementId) && !isUnityShown) {
                                UnityAds.show(Home.this, placementId);
                                isUnityShown = true;
                            } else {
                                if (isUnistDone) {
                                    step++;
                                    ChooseInterstitial();
                                }
                            }
                            break;
                    }
                    // Same end-of-chain rule, using the ThirdTime value.
                    if (!Objects.requireNonNull(a_2.b(mFirebaseRemoteConfig.a("ThirdTime").a.a.getValue(), String.class)).toLowerCase().equals("google") && !Objects.requireNonNull(a_2.b(mFirebaseRemoteConfig.a("ThirdTime").a.a.getValue(), String.class)).toLowerCase().equals("applovin") && !Objects.requireNonNull(a_2.b(mFirebaseRemoteConfig.a("ThirdTime").a.a.getValue(), String.class)).toLowerCase().equals("unity")) {
                        LaunchPendingIntent();
                        isnextad = true;
                    }
                }
                break;
                case 4:
                    // Reached by recursion once every configured network has given up its turn.
                    // The parked intent launches and the chain is closed for this instance.
                    LaunchPendingIntent();
                    isnextad = true;
                    break;
            }
        }else{
            // Without a configuration, the intent launches directly. isnextad stays false, so the
            // next request checks the configuration again.
            LaunchPendingIntent();
        }
    }

    /**
     * Single entry point for every parked navigation. Before the chain has ended it tries an ad.
     * Afterwards it launches the parked intent, or offers the rating dialog when nothing is
     * parked.
     */
    public void ShowInterstitalAd() {
        if (!isnextad){
            Log.d("DebugLog","ShowInterstitialAd");
            ChooseInterstitial();
        }else if (intentpending != null) {
            LaunchPendingIntent();
        }else {
            showReviewDialog();
        }
    }

    public void LaunchPendingIntent(){
        if (intentpending != null){
            // Share choosers carry the Share extra and are started for a result, so
            // onActivityResult sees REQUEST_CODE_SHARE_SOURCE. Every other intent is started
            // plainly.
            if (intentpending.getBooleanExtra("Share",false)){
                startActivityForResult(intentpending, REQUEST_CODE_SHARE_SOURCE);
            }else {
                startActivity(intentpending);
            }
            // Clearing the field means each parked intent is launched at most once, even if
            // several ad callbacks call this method.
            intentpending = null;
        }
    }

    public final void showReviewDialog (){
        Log.d("DebugLog","ReviewDialog");
        // The stored reviewdone flag and the per-instance ShownReviewDialog flag must both be
        // false for the dialog to appear.
        boolean rate = getSharedPreferences("review",MODE_PRIVATE).getBoolean("reviewdone",false);
        if (!ShownReviewDialog&&!rate){
        try {
            // The flag is set before anything that can throw, so a failed attempt is not retried
            // in this instance.
            ShownReviewDialog = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(Home.this).
                    setTitle("Would you like to Rate Us?").
                    setMessage("Can You Rate Our App. We Would Be Really Grateful to You, Your Review Tells Us About Our App And How We Can Improve" +
                            ".\nThanks have a nice day ahead :)").
                    setCancelable(false).
                    setPositiveButton("RATE IT NOW", new DialogInterface.OnClickListener (){
                        @Override
                        public void onClick (DialogInterface dialog,int which){

                            reviewManager = fc2.k(Home.this);
                            // Only when task.h() is true does the code keep task.g() as
                            // reviewInfo, pass it with this activity to reviewManager.a, and
                            // attach ReviewLaunchListener and ReviewCompleteListener to the
                            // returned task.
                            reviewManager.b().b(new b.b.b.d.a.h.a_2<ReviewInfo>() {
                                @Override
                                public void a(@NonNull r<ReviewInfo> task) {
                                    if (task.h()) {
                                        reviewInfo = task.g();
                                        c_2 manager = reviewManager;
                                        Home activity = Home.this;
                                        r<Void> flow = manager.a(activity, reviewInfo);

                                        ReviewLaunchListener listener = new ReviewLaunchListener(this);

                                        // throw null raises a NullPointerException, so a null
                                        // result ends this callback before any listener is
                                        // attached.
                                        if (flow==null){
                                            throw null;
                                        }
                                        flow.c(e.a, listener);
                                        flow.b(new ReviewCompleteListener(this));
                                    }
                                }
                            });

                        }
                    });
            builder.setNegativeButton("REMIND ME LATER", new DialogInterface.OnClickListener (){
                @Override
                public void onClick (DialogInterface dialog,int which){
                    // Cancelling only closes the dialog. ShownReviewDialog stays true, so this
                    // instance will not offer the dialog again.
                    dialog.cancel();
                }
            });

            alertDialog = builder.create();
            alertDialog.show();

            // AlertDialog creates its buttons only once it is shown, which is why they are looked
            // up after show and not on the builder.
            Button No = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            No.setGravity(Gravity.START);
            Button Yes = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Yes.setGravity(Gravity.END);

        }catch(Exception e){
            // A failure while building or showing the dialog is passed to i.a() with a text prefix
            // and as the exception itself. No retry follows.
            i.a().b("Splash Review Exception : " + e.toString());
            i.a().c(e);
        }
    }}


}
