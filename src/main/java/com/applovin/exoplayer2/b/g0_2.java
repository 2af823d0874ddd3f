package com.applovin.exoplayer2.b;

import android.content.Intent;

import com.google.firebase.components.j;
import com.renvador.app.MainActivity.MainActivity;
import com.renvador.app.R;
import com.renvador.app.StandaloneActivities.HomeActivity;

/**
 * HomeActivity's "Advanced Web View" continuation (kind 1): opens the browser screen on the URL.
 */
public final class g0_2 implements Runnable {
    public final HomeActivity activity;
    public final String url;
    public final int kind;

    public g0_2(HomeActivity activity, String url, int kind) {
        this.activity = activity;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public final void run() {
        j.safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(activity, new Intent(activity, MainActivity.class)
                .putExtra(activity.getString(R.string.KEY_url), url)
                .putExtra(activity.getString(R.string.KEY_zoom), activity.zoomCheckBox.isChecked()));
    }
}
