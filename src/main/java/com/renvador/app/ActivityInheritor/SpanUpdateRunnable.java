/*
 * A runnable with three untyped values whose meaning depends on kind. Kind 0 writes the file name
 * and size into a DownloadFinishDialog with each label in bold. Any other kind asks a
 * BillingActivity to resize one view against another. The shown callers post it with
 * runOnUiThread, so these view changes happen on the main thread.
 */
package com.renvador.app.ActivityInheritor;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;

import com.renvador.app.Billing.BillingActivity;

public final class SpanUpdateRunnable implements Runnable {
	public final int kind;
	public final Object first;
	public final Object second;
	public final Object third;

	public SpanUpdateRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				DownloadActivity.DownloadFinishDialog dialog = (DownloadActivity.DownloadFinishDialog) this.first;
				String fileName = (String) this.second;
				String fileSize = (String) this.third;

				SpannableString fileNameString = new SpannableString(String.format(dialog.fileNameLabel + " %s", fileName));
				// Only the label prefix is bold, from index 0 to the label's length. For an
				// 11-character label, indices 0 to 10 are bold, and the space and value after them
				// stay normal.
				fileNameString.setSpan(new StyleSpan(Typeface.BOLD), 0, dialog.fileNameLabel.length(), 0);
				dialog.fileNameView.setText(fileNameString);

				SpannableString fileSizeString = new SpannableString(String.format(dialog.fileSizeLabel  + " %s", fileSize));
				fileSizeString.setSpan(new StyleSpan(Typeface.BOLD), 0, dialog.fileSizeLabel.length(), 0);
				dialog.fileSizeView.setText(fileSizeString);
				break;
			}
			default: {
				BillingActivity activity = (BillingActivity) this.first;
				View firstView = (View) this.second;
				View secondView = (View) this.third;

				activity.resizeProgrammaticView(firstView, secondView);
				break;
			}
		}
	}
}
