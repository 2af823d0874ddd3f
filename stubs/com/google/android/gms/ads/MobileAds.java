// Stand-in for Google Mobile Ads: initialization does nothing; no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /**
     * Does nothing here, unlike Google's initializer.
     */
    public static void initialize(Context context) {
    }
}
