/*
 * Extends the cookie and script dialog with a reference to a MainActivity, which the script result
 * callback uses to reach that activity's console dialog.
 */
package com.renvador.app.MainActivity;

import android.app.Activity;

//--------------------------------------------------------------------------------

public final class ActivityDialog extends CookieEvaluatorDialog
{
    public final MainActivity mainActivity;

    public ActivityDialog(final MainActivity mainActivity, final Activity activity)
    {
        super(activity);
        this.mainActivity = mainActivity;
    }
}
