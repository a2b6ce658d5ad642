// Stand-in for the Google Mobile Ads SDK (not served by any registry): the ad loader builder interface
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

public abstract class AdLoaderBuilderBase {
    public abstract IAdLoader build();

    public abstract void setCorrelator(AdCorrelator correlator);

    public abstract void setAdListener(IAdEventCallback callback);

    public abstract void setContentLoader(Vj loader);

    public abstract void setAppInstallLoader(Yj loader);

    public abstract void setMediaOptions(rm options);

    public abstract void setNativeOptions(nj options);

    public abstract void setUnifiedNativeLoader(mk loader);

    public abstract void addCustomFormat(String formatId, fk loader, ck clickListener);

    public abstract void setAdViewOptions(AdViewOptions options);

    public abstract void setAdViewLoader(jk loader, AdSizeParcel adSize);

    public abstract void setInstreamLoader(Bm loader);

    public abstract void setPublisherViewOptions(PublisherViewOptions options);
}
