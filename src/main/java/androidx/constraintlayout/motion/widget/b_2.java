package androidx.constraintlayout.motion.widget;

import android.content.Intent;

import com.google.firebase.components.j;
import com.renvador.app.R;
import com.renvador.app.StandaloneActivities.HomeActivity;

/**
 * HomeActivity's "View downloads" continuation (kind 3): offers the apps that can open the saved
 * folder.
 */
public final class b_2 implements Runnable {
    public final int kind;
    public final HomeActivity activity;
    public final Intent intent;

    public b_2(int kind, HomeActivity activity, Intent intent) {
        this.kind = kind;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        j.safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(activity,
                Intent.createChooser(intent, activity.getString(R.string.open_folder)));
    }
}
