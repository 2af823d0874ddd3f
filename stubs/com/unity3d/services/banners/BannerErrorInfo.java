// Stand-in for Unity Ads banners: the error a failed banner load reports.
package com.unity3d.services.banners;

public final class BannerErrorInfo {

    public final String errorMessage;
    public final BannerErrorCode errorCode;

    public BannerErrorInfo(String errorMessage, BannerErrorCode errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }
}
