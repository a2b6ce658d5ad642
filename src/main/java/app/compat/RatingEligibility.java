package app.compat;

import android.app.Activity;

/**
 * Whether a screen may ask for consent and load ads: only for users without a purchase.
 */
public final class RatingEligibility {

    public static boolean isEligible(Activity activity) {
        return !BillingManager.hasAnyPurchase(activity);
    }
}
