/*
 * Runs when its owner starts it and opens the web inspector on the URL fixed at construction. It
 * passes along the home screen's zoom choice, and the launch goes through the shared safe-start
 * helper.
 */
package tasks;

import android.content.Intent;

import com.renvador.app.ActivityInheritor.ActionRunnable;
import com.renvador.app.R;
import com.renvador.app.StandaloneActivities.HomeActivity;
import com.renvador.app.webinspector.WebInspector;

/**
 * HomeActivity's "Web Inspector" continuation (kind 4): opens the inspector on the URL.
 */
public final class WebInspectorTask implements Runnable {
    public final int kind;
    public final HomeActivity activity;
    public final String url;

    public WebInspectorTask(int kind, HomeActivity activity, String url) {
        this.kind = kind;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        // The zoom checkbox is read when run executes, not at construction, so the inspector gets
        // whatever the checkbox shows at that moment. Both extra keys come from string resources.
        ActionRunnable.startActivitySafely(activity, new Intent(activity, WebInspector.class)
                .putExtra(activity.getString(R.string.KEY_url), url)
                .putExtra(activity.getString(R.string.KEY_zoom), activity.zoomCheckBox.isChecked()));
    }
}
