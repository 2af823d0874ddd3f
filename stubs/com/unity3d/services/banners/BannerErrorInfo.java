// Stand-in for Unity Ads banners: the error a failed banner load reports.
package com.unity3d.services.banners;

public final class BannerErrorInfo {

    public final String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
