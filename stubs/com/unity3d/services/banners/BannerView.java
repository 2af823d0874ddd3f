// Stand-in for Unity Ads banners: no banner ever fills; each load reports failure to the listener.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class BannerView extends FrameLayout {

    public interface IListener {

        void onBannerLoaded(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerClick(BannerView bannerView);

        void onBannerLeftApplication(BannerView bannerView);
    }

    private final String placementId;
    private final UnityBannerSize size;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * Always posts a failed load to the listener; Unity's BannerView requests and shows a banner.
     */
    public void load() {
        IListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(() -> l.onBannerFailedToLoad(this,
                new BannerErrorInfo("No fill for placement " + placementId)));
    }
}
