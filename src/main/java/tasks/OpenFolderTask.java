/*
 * Runs when its owner starts it and opens a prepared intent through a system chooser. The launch
 * goes through the shared safe-start helper.
 */
package tasks;

import android.content.Intent;

import com.renvador.app.ActivityInheritor.ActionRunnable;
import com.renvador.app.R;
import com.renvador.app.StandaloneActivities.HomeActivity;

/**
 * HomeActivity's "View downloads" continuation (kind 3): offers the apps that can open the saved
 * folder.
 */
public final class OpenFolderTask implements Runnable {
    public final int kind;
    public final HomeActivity activity;
    public final Intent intent;

    public OpenFolderTask(int kind, HomeActivity activity, Intent intent) {
        this.kind = kind;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // Wrapping the intent in a chooser makes the system list every app that matches it, under
        // the open_folder title, instead of picking a default.
        ActionRunnable.startActivitySafely(activity,
                Intent.createChooser(intent, activity.getString(R.string.open_folder)));
    }
}
