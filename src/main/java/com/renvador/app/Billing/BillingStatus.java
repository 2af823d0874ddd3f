/*
 * The Context parameters are accepted but never read; every answer comes from the two static
 * flags.
 */
package com.renvador.app.Billing;

import android.content.Context;

/**
 * The purchase flags of this process: the pro upgrade and the ad removal. Both start unpaid and
 * change only through updateStatus.
 */
public final class BillingStatus {
    public static boolean proPurchased = false;
    public static boolean removeAdsPurchased = false;

    /**
     * A null argument leaves that flag as it is.
     */
    public static void updateStatus(Boolean pro, Boolean removeAds) {
        // Boolean rather than boolean lets a caller change one flag only; for example,
        // updateStatus(true, null) sets pro and keeps the ad flag.
        if (pro != null) proPurchased = pro;
        if (removeAds != null) removeAdsPurchased = removeAds;
    }

    public static boolean isProPurchased(Context context) {
        return proPurchased;
    }

    public static boolean isPurchased(Context context) {
        return proPurchased | removeAdsPurchased;
    }

    /**
     * Either purchase removes the ads.
     */
    public static boolean shouldShowAds(Context context) {
        return !isPurchased(context);
    }
}
