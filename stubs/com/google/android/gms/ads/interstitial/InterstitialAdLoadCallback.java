// Stand-in for the Google Mobile Ads SDK (not served by any registry): the interstitial load callback, a type only.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {
}
