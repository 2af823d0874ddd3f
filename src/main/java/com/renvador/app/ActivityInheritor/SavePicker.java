/*
 * Routes the result of the save-location picker to DownloadActivity.callback, a static that must
 * be set before the picker is launched. A result counts as chosen only when it is RESULT_OK and
 * carries a non-null Intent holding a non-null Uri.
 */
package com.renvador.app.ActivityInheritor;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Holds the save picker's result callback: the chosen document goes to the pending save
 * callback, and no choice is reported to it as an error.
 */
public final class SavePicker {
    public static final ActivityResultCallback<ActivityResult> resultCallback = result -> {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getData() != null)
            DownloadActivity.callback.onFileSaved(result.getData().getData());
        else
            DownloadActivity.callback.onError(new Exception("No location was chosen."));
    };
}
