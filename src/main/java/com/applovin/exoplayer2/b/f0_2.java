package com.applovin.exoplayer2.b;

import android.content.Intent;

import com.google.firebase.components.j;
import com.renvador.app.R;
import com.renvador.app.StandaloneActivities.HomeActivity;
import com.renvador.app.webinspector.WebInspector;

/**
 * HomeActivity's "Web Inspector" continuation (kind 4): opens the inspector on the URL.
 */
public final class f0_2 implements Runnable {
    public final int kind;
    public final HomeActivity activity;
    public final String url;

    public f0_2(int kind, HomeActivity activity, String url) {
        this.kind = kind;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        j.safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(activity, new Intent(activity, WebInspector.class)
                .putExtra(activity.getString(R.string.KEY_url), url)
                .putExtra(activity.getString(R.string.KEY_zoom), activity.zoomCheckBox.isChecked()));
    }
}
