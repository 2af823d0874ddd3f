/*
 * Shows a page's source by loading "view-source:" plus the URL from the extra keyed by
 * R.string.KEY_url, with a banner ad below. The save and share menu items strip that prefix from
 * the WebView's current URL and pass the plain URL to SourceCodeSaver or TextSharer.
 */
package com.renvador.app.StandaloneActivities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;

import com.renvador.app.ActivityInheritor.FileActionActivity;
import com.renvador.app.AdManager.AdBannerManager;
import com.renvador.app.R;

public class ViewSource extends FileActionActivity {

    public WebView sourceWebView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewsource);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(getString(R.string.sourcecode_viewer));
        sourceWebView = findViewById(R.id.sourceweb);
        // The WebView renders the source itself through the view-source scheme; no download
        // happens in this class.
        sourceWebView.loadUrl("view-source:" + getIntent().getStringExtra(getString(R.string.KEY_url)));
        LinearLayout bannerContainerLayout = findViewById(R.id.ViewSource_Banner_Container);
        // Constructed only for its effect on the container; the reference is not kept.
        new AdBannerManager(this, bannerContainerLayout);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.viewsource_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_save_source_code) {
            SourceCodeSaver sourceCodeSaver = new SourceCodeSaver();
            String url = sourceWebView.getUrl();
            // getUrl is null before anything has loaded, so an empty string is passed; otherwise
            // "view-source:X" becomes X.
            sourceCodeSaver.startSaving(url != null ? url.replace("view-source:", "") : "", "text/plain");
        } else if (item.getItemId() == R.id.menu_share_source_code) {

            TextSharer textSharer = new TextSharer();
            String url = sourceWebView.getUrl();
            textSharer.startShare(url != null ? url.replace("view-source:", "") : "");
        }

        return super.onOptionsItemSelected(item);
    }
}
