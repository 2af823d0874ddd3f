/*
 * Runs one of two UI actions on a FileActionActivity reached through owner. owner must be a
 * SourceCodeSaver for kind 2 and a TextSharer for any other kind, and value is then the Exception
 * to show or the Intent to share.
 */
package com.renvador.app.ActivityInheritor;

import android.content.Intent;
import android.widget.Toast;

/**
 * The app's own UI tasks, selected by kind: 2 reports a page source that could not be read, 3
 * opens the share chooser.
 */
public final class FileActionRunnable implements Runnable {
    public final Object owner;
    public final Object value;
    public final int kind;

    public FileActionRunnable(Object owner, Object value, int kind) {
        this.owner = owner;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                FileActionActivity activity = ((FileActionActivity.SourceCodeSaver) owner).activity;
                // A null exception message shows as Error : null.
                Toast.makeText(activity, "Error : " + ((Exception) value).getMessage(), Toast.LENGTH_LONG).show();
                break;
            }
            default: {
                FileActionActivity activity = ((FileActionActivity.TextSharer) owner).activity;
                activity.startActivity(Intent.createChooser((Intent) value, "Share Via"));
                break;
            }
        }
    }
}
