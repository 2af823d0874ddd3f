/*
 * Shows one of three fixed toasts and takes its context from target according to kind. Kind 0 asks
 * where to save, using the activity of a PrintCallbackWrapper's task. Kind 1 confirms the network
 * request log was cleared. Any other kind confirms the console was cleared on MainActivity. The
 * shown callers post it with runOnUiThread.
 */
package com.renvador.app.ActivityInheritor;

import android.content.Context;
import android.widget.Toast;

import com.renvador.app.MainActivity.MainActivity;
import com.renvador.app.MainActivity.NetworkRequestsDialog;
import com.renvador.app.R;

public final class ToastMessageRunnable implements Runnable {
	public final int kind;
	public final Object target;

	public ToastMessageRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				Context context = ((PrintCallbackWrapper) this.target).delegate.activity;
				Toast.makeText(context, context.getString(R.string.please_select_where_you_want_to_save), Toast.LENGTH_LONG).show();
				break;
			}
			case 1: {
				Context context = ((NetworkRequestsDialog) this.target).activity;
				Toast.makeText(context, context.getString(R.string.network_request_log_cleared), Toast.LENGTH_SHORT).show();
				break;
			}
			default: {
				MainActivity target = (MainActivity) this.target;
				Toast.makeText(target.getApplicationContext(), target.getString(R.string.console_cleared), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
