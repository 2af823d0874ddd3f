/*
 * Dispatches a click on kind. Kind 0 posts a wait toast on the activity's UI thread; kinds 1 to 3
 * dismiss the console, cookie and network request dialogs; kind 4 clears an EditText; every other
 * kind closes the review screen. target must be the type that the chosen kind casts it to.
 */
package com.renvador.app.ActivityInheritor;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.renvador.app.MainActivity.ConsoleDialog;
import com.renvador.app.MainActivity.CookieEvaluatorDialog;
import com.renvador.app.MainActivity.NetworkRequestsDialog;
import com.renvador.app.StandaloneActivities.ReviewUs;

public final class ClickHandler implements View.OnClickListener
{
	public final int kind;
	public final Object target;

	public ClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

	@Override
	public final void onClick(View view)
	{
		switch (kind) {
			case 0: {
				Activity activity = (Activity) this.target;
				activity.runOnUiThread(new WaitToastRunnable(activity, 0));
				break;
			}
			case 1: {
				ConsoleDialog target = (ConsoleDialog) this.target;
				target.dismiss();
				break;
			}
			case 2: {
				CookieEvaluatorDialog target = (CookieEvaluatorDialog) this.target;
				target.dismiss();
				// The result view is left hidden after dismissal, so it is not visible when the
				// same dialog instance is shown again.
				target.resultView.setVisibility(View.GONE);
				break;
			}
			case 3: {
				NetworkRequestsDialog target = (NetworkRequestsDialog) this.target;
				target.dismiss();
				break;
			}
			case 4: {
				EditText target = (EditText) this.target;
				target.setText("");
				break;
			}
			default: {
				ReviewUs target = (ReviewUs) this.target;
				target.close_rating_activity(null);
				break;
			}
		}
	}
}
