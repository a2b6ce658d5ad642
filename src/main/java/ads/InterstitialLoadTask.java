package ads;

import android.content.Context;

import com.google.android.gms.internal.ads.Cm;
import com.google.android.gms.internal.ads.mq;

import J1.b_2;

import w1.g_2;

/**
 * Captures the load arguments so the load can run later on whichever thread executes this
 * Runnable.
 */
final class InterstitialLoadTask implements Runnable {
   private final Context context;
   private final String adUnitId;
   private final g_2 request;
   private final b_2 listener;

   InterstitialLoadTask(Context context, String adUnitId, g_2 request, b_2 listener) {
      this.context = context;
      this.adUnitId = adUnitId;
      this.request = request;
      this.listener = listener;
   }

   @Override
   public final void run() {
      b_2 listener = this.listener;
      g_2 request = this.request;
      Context context = this.context;
      String adUnitId = this.adUnitId;
      try {
         new Cm(context, adUnitId).f(request.a(), listener);
      } catch (IllegalStateException e) {
         mq.c(context).b(e, "InterstitialAd.load");
      }
   }
}
