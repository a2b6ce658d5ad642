/*
 * Runnable that defers an interstitial ad load: it stores the four constructor values and uses
 * them only when run is called, on whichever thread calls it.
 */
package ads;

import android.content.Context;

import com.google.android.gms.internal.ads.Cm;
import com.google.android.gms.internal.ads.mq;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;


final class InterstitialLoadTask implements Runnable {
   private final Context context;
   private final String adUnitId;
   private final AdRequest request;
   private final InterstitialAdLoadCallback listener;

   InterstitialLoadTask(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback listener) {
      this.context = context;
      this.adUnitId = adUnitId;
      this.request = request;
      this.listener = listener;
   }

   @Override
   public final void run() {
      try {
         // The load is started with the value of request.a() and the same callback that was passed
         // in.
         new Cm(context, adUnitId).f(request.a(), listener);
      } catch (IllegalStateException e) {
         mq.c(context).b(e, "InterstitialAd.load");
      }
   }
}
