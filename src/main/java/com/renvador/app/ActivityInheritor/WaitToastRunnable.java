/*
 * Shows the long waiting-for-task toast on the given activity. Both branches show the same
 * message, so kind 0 (posted by ClickHandler) and kind 1 (posted by ActionClickListener) behave
 * the same.
 */
package com.renvador.app.ActivityInheritor;

import android.app.Activity;
import android.widget.Toast;

import com.renvador.app.R;

public final class WaitToastRunnable implements Runnable {
	public final int kind;
	public final Activity activity;

	public WaitToastRunnable(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				Toast.makeText(activity, activity.getString(R.string.waiting_for_task_to_finish), Toast.LENGTH_LONG).show();
				break;
			}
			default: {
				Toast.makeText(activity, activity.getString(R.string.waiting_for_task_to_finish), Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
}
