/*
 * Runs when its owner starts it and opens the browser screen on the URL fixed at construction,
 * along with the home screen's zoom choice. Unlike its sibling tasks, this constructor takes the
 * activity and URL before the kind.
 */
package tasks;

import android.content.Intent;

import com.renvador.app.ActivityInheritor.ActionRunnable;
import com.renvador.app.MainActivity.MainActivity;
import com.renvador.app.R;
import com.renvador.app.StandaloneActivities.HomeActivity;

/**
 * HomeActivity's "Advanced Web View" continuation (kind 1): opens the browser screen on the URL.
 */
public final class WebViewTask implements Runnable {
    public final HomeActivity activity;
    public final String url;
    public final int kind;

    public WebViewTask(HomeActivity activity, String url, int kind) {
        this.activity = activity;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The zoom flag is sampled at run time from the checkbox, so a change made after the task
        // was built is still honoured. The extra keys come from string resources.
        ActionRunnable.startActivitySafely(activity, new Intent(activity, MainActivity.class)
                .putExtra(activity.getString(R.string.KEY_url), url)
                .putExtra(activity.getString(R.string.KEY_zoom), activity.zoomCheckBox.isChecked()));
    }
}
