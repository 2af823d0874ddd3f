// Stand-in for Unity Ads: the SDK never initializes and no ad ever fills; each call reports failure to its listener.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {

    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INVALID_ARGUMENT, INTERNAL_ERROR }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private UnityAds() {
    }

    /**
     * Always false, as initialize here always reports failure; Unity Ads returns true after a
     * successful initialization.
     */
    public static boolean isInitialized() {
        return false;
    }

    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        if (listener == null) return;
        post(() -> listener.onInitializationFailed(UnityAdsInitializationError.INTERNAL_ERROR,
                "Unity Ads is not available"));
    }

    /**
     * Always reports no fill; Unity Ads requests an ad.
     */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (listener == null) return;
        post(() -> listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill"));
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (listener == null) return;
        post(() -> listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY,
                "Placement " + placementId + " is not ready"));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
