package com.google.android.datatransport.runtime.scheduling.persistence;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.renvador.app.ActivityInheritor.DownloadActivity;

/**
 * Holds the save picker's result callback: the chosen document goes to the pending save
 * callback, and no choice is reported to it as an error.
 */
public final class q {
    public static final ActivityResultCallback<ActivityResult> p_2 = result -> {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getData() != null)
            DownloadActivity.callback.onFileSaved(result.getData().getData());
        else
            DownloadActivity.callback.onError(new Exception("No location was chosen."));
    };
}
