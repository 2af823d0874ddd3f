/*
 * Runs when its owner starts it and opens the header viewer for the URL fixed at construction. The
 * launch goes through the shared safe-start helper.
 */
package tasks;

import android.content.Intent;

import com.renvador.app.ActivityInheritor.ActionRunnable;
import com.renvador.app.R;
import com.renvador.app.StandaloneActivities.HeadersActivity.ViewHeader;
import com.renvador.app.StandaloneActivities.HomeActivity;

/**
 * HomeActivity's "HTTP Header" continuation (kind 3): opens the header viewer on the URL.
 */
public final class HttpHeaderTask implements Runnable {
    public final int kind;
    public final HomeActivity activity;
    public final String url;

    public HttpHeaderTask(int kind, HomeActivity activity, String url) {
        this.kind = kind;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        // The extra's key is read from a string resource, so the viewer must read it with that
        // same resource for the URL to arrive.
        ActionRunnable.startActivitySafely(activity,
                new Intent(activity, ViewHeader.class).putExtra(activity.getString(R.string.KEY_url), url));
    }
}
