/*
 * Ad loader builder whose build and createRequester both return a NoOpAdRequester bound to this
 * builder. Only the ad listener is kept; every other setter accepts its argument and discards it.
 * The stored listener is read back through getCallback by the AdLoadFailureNotifier that the
 * requester posts when a load is attempted.
 */
package ads.client;

import adoptions.AdViewOptions;
import adoptions.PublisherViewOptions;

import com.google.android.gms.internal.ads.Bm;
import com.google.android.gms.internal.ads.Vj;
import com.google.android.gms.internal.ads.Yj;
import com.google.android.gms.internal.ads.ck;
import com.google.android.gms.internal.ads.fk;
import com.google.android.gms.internal.ads.jk;
import com.google.android.gms.internal.ads.mk;
import com.google.android.gms.internal.ads.nj;
import com.google.android.gms.internal.ads.rm;

public final class AdsServiceImpl extends AdLoaderBuilderBase {

    private IAdEventCallback callback;

    @Override
    public final IAdLoader build() {
        // The NoOpAdRequester constructor ignores its second argument, so null is passed.
        return new NoOpAdRequester(this, null);
    }

    public final IAdLoader createRequester() {
        return new NoOpAdRequester(this, null);
    }

    @Override
    public final void setCorrelator(AdCorrelator correlator) {
    }

    @Override
    public final void setAdListener(IAdEventCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void setContentLoader(Vj loader) {
    }

    @Override
    public final void setAppInstallLoader(Yj loader) {
    }

    @Override
    public final void setMediaOptions(rm options) {
    }

    @Override
    public final void setNativeOptions(nj options) {
    }

    @Override
    public final void setUnifiedNativeLoader(mk loader) {
    }

    @Override
    public final void addCustomFormat(String formatId, fk loader, ck clickListener) {
    }

    @Override
    public final void setAdViewOptions(AdViewOptions options) {
    }

    @Override
    public final void setAdViewLoader(jk loader, AdSizeParcel adSize) {
    }

    @Override
    public final void setInstreamLoader(Bm loader) {
    }

    @Override
    public final void setPublisherViewOptions(PublisherViewOptions options) {
    }

    /**
     * Package-private so the requester side can reach the listener. It returns null until
     * setAdListener has been called.
     */
    final IAdEventCallback getCallback() {
        return this.callback;
    }
}
