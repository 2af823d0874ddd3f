/*
 * Start screen that takes a URL and offers actions on it. It can open the URL through a runnable,
 * save it via SourceCodeSaver as text/html or text/plain, share it via TextSharer, and open the
 * location of the last save. Each URL action first runs UrlUtils.validateAndSaveUrl, which rejects
 * blank input, replaces an invalid URL with URLUtil's guess and stores the result. onCreate
 * restores that stored URL, or a remote-config default on first use. It then shows either an
 * upgrade bar or the extra buttons, depending on the billing state.
 */
package com.renvador.app.StandaloneActivities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.renvador.app.ActivityInheritor.ActionRunnable;
import com.renvador.app.ActivityInheritor.FileActionActivity;
import com.renvador.app.AdManager.AdBannerManager;
import com.renvador.app.AdManager.InterstitialAdManager;
import com.renvador.app.Billing.BillingManager;
import com.renvador.app.Billing.BillingStatus;
import com.renvador.app.HelperClasses.RemoteConfig;
import com.renvador.app.MainActivity.ButtonClickListener;
import com.renvador.app.R;

//--------------------------------------------------------------------------------

public class Home extends FileActionActivity
{
    public EditText urlInput;
    public CheckBox zoomCheckBox;
    
    public void PrivacyPolicy(@SuppressWarnings("UnusedParameters") final View v)
    {
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://legal.example/")));
        } catch (Exception e)
        {
            // Any failure, such as no app able to handle the view intent, is shown as a toast with
            // the exception message instead of propagating.
            Toast.makeText(this,"Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    
    public static final class UrlUtils
    {
        /**
         * Returns the URL to act on, or null after a toast when the input is blank, so each caller
         * skips its action on null.
         */
        public static String validateAndSaveUrl(final EditText urlInput, final Context thisActivity)
        {
            String url = urlInput.getText().toString();
            
            // Whitespace-only input counts as empty.
            if (url.trim().isEmpty())
            {
                Toast.makeText(thisActivity, thisActivity.getString(R.string.the_url_is_empty),
                               Toast.LENGTH_LONG).show();
                return null;
            }
            
            // Input without a scheme is not a valid URL, so guessUrl supplies one and the field is
            // rewritten to show what will be used.
            if (!URLUtil.isValidUrl(url))
            {
                url = URLUtil.guessUrl(url);
                // Clearing and then appending leaves the cursor after the new text.
                urlInput.setText("");
                urlInput.append(url);
            }
            
            // The preferences file and the key are both named by the KEY_url string; onCreate
            // reads the value back from there.
            thisActivity.getSharedPreferences(thisActivity.getString(R.string.KEY_url), MODE_PRIVATE)
                    .edit().putString(thisActivity.getString(R.string.KEY_url), url)
                    .apply();
            
            return url;
        }
    }
    
    //--------------------------------------------------------------------------------
    
    
    public void Save_As_HTML_Format(@SuppressWarnings("UnusedParameters") final View v)
    {
        // The HTML and plain-text saves differ only in the MIME type passed to the saver.
        final String url = UrlUtils.validateAndSaveUrl(urlInput, this);
        if (url != null)
        {
            new SourceCodeSaver().startSaving(url, "text/html");
        }
    }
    
    public void Save_As_TXT_Format(@SuppressWarnings("UnusedParameters") final View v)
    {
        final String url = UrlUtils.validateAndSaveUrl(urlInput, this);
        if (url != null)
        {
            new SourceCodeSaver().startSaving(url, "text/plain");
        }
    }

    public void SetURLFromClipboard(@SuppressWarnings("UnusedParameters") final View v)
    {
        final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        
        if (clipboard != null)
        {
            try
            {
                ClipData clip = clipboard != null && clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip() : null;
                if (clip != null)
                {
                    // Only the first clip item is used. coerceToText turns a non-text item such as
                    // a URI into text, and guessUrl shapes it into a URL before it replaces the
                    // field.
                    final String str = clipboard.getPrimaryClip().getItemAt(0).coerceToText(this).toString();
                    urlInput.setText("");
                    urlInput.append(URLUtil.guessUrl(str));
                }
            } catch (Exception e)
            {
                // Any failure while reading the clip is shown as no text found and reported to
                // Crashlytics.
                Toast.makeText(getApplicationContext(), "No Text Found", Toast.LENGTH_LONG).show();
                FirebaseCrashlytics.getInstance().log(e.toString());
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }


    public void Share_As_TXT_Format(@SuppressWarnings("UnusedParameters") final View v)
    {
        final String url = UrlUtils.validateAndSaveUrl(urlInput, this);
        if (url != null)
        {
            new TextSharer().startShare(url);
        }
    }
    
    public void ViewDownloads(@SuppressWarnings("UnusedParameters") final View v)
    {
        // Replaces the VM policy with an empty one, which turns off StrictMode VM checks before
        // the view intent is sent.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        
        try
        {
            final SharedPreferences sharedPref = getSharedPreferences(getString(R.string.KEY_url), MODE_PRIVATE);
            // The "uri" key lives in the same preferences file as the saved URL; no value means
            // nothing has been saved yet.
            final String savedURI = sharedPref.getString("uri", null);
            final Uri uri = savedURI != null ? Uri.parse(savedURI) : null;
        
            if (uri != null)
            {
                // The directory MIME type asks for an app that can browse the saved location as a
                // folder.
                final Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, DocumentsContract.Document.MIME_TYPE_DIR);
            
                // The intent is wrapped in a runnable so it starts through the interstitial
                // manager's callback.
                InterstitialAdManager.showInterstitial(this, new ActionRunnable(this, intent, 7));
            } else
            {
                Toast.makeText(this, "No File Was Previously Saved", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e)
        {
            //noinspection ConstantConditions
            Toast.makeText(this, "No File Was Previously Saved", Toast.LENGTH_LONG).show();
            // A stored value that cannot be parsed or opened lands here with the same message as
            // the no-save case, and the exception is recorded.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    
    public void View_Website(@SuppressWarnings("UnusedParameters") final View v)
    {
        final String url = UrlUtils.validateAndSaveUrl(urlInput, Home.this);
        if (url != null)
        {
            final ActionRunnable callbackRunnable = new ActionRunnable(this, url, 6);
    
            // The remote-config flag decides whether an interstitial comes before the runnable;
            // otherwise runSafely runs it with no ad.
            if (RemoteConfig.remoteConfig.get().getBoolean("ShouldShowAdBetweenActivityTransition"))
            {
                InterstitialAdManager.showInterstitial(this, callbackRunnable);
            } else
            {
                InterstitialAdManager.runSafely(callbackRunnable);
            }
        }
    }
    
    //--------------------------------------------------------------------------------
    
    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_home);
        
        urlInput = findViewById(R.id.Home_URL);
        zoomCheckBox = findViewById(R.id.zoom);
        
        //--------------------------------------------------------------------------------
        
        // Restore saved text input
        urlInput.setText("");
        // The saved URL takes priority, and the remote-config FirstTimeUserURL fills the field
        // only when nothing is saved.
        urlInput.append(getSharedPreferences(getString(R.string.KEY_url), MODE_PRIVATE)
                                .getString(getString(R.string.KEY_url),
                                           RemoteConfig.remoteConfig.get().getString("FirstTimeUserURL")));
        
        //--------------------------------------------------------------------------------
        
        if (BillingManager.canShowPurchaseMenu(this) | BillingManager.initializing & !BillingStatus.isProPurchased(this))
        {
            // Reached when the purchase menu can be shown, or when billing is still initializing
            // and pro is not bought. & binds tighter than |, and both non-short-circuit operators
            // evaluate every call.
            findViewById(R.id.bottomAdditionalButtonHolder).setVisibility(View.GONE);
            findViewById(R.id.bottomUpgradeToPro).setVisibility(View.VISIBLE);
        } else
        {
            // Otherwise the extra buttons replace the upgrade bar.
            findViewById(R.id.bottomAdditionalButtonHolder).setVisibility(View.VISIBLE);
            findViewById(R.id.bottomUpgradeToPro).setVisibility(View.GONE);
        }
        
        findViewById(R.id.upgrade_to_pro).setOnClickListener(new ButtonClickListener(this, 4));
        
        //--------------------------------------------------------------------------------
        
        new AdBannerManager(this, findViewById(R.id.banner_container_main));
    }
    
    //--------------------------------------------------------------------------------
    
    public void AboutUs(@SuppressWarnings("UnusedParameters") final View v)
    {
        Toast.makeText(this,
                       "WebView Tester : Javascript, Cookie Manager & More Is A WebView Productivity Tool.",
                       Toast.LENGTH_SHORT).show();
    }
    
    public void history(@SuppressWarnings("UnusedParameters") final View v)
    {
        // The message appears on every tap; no history is read.
        Toast.makeText(this, getString(R.string.no_history_found), Toast.LENGTH_SHORT).show();
    }
}
