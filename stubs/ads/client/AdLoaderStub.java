// Stand-in for the Google Mobile Ads SDK (not served by any registry): the ad loader
package ads.client;

public abstract class AdLoaderStub implements IAdLoader {
    public abstract String getAdapterClassName();

    public abstract boolean isLoading();

    public abstract String getResponseId();

    public abstract void loadAd(AdRequestParcel request);

    public abstract void loadAds(AdRequestParcel request, int count);
}
