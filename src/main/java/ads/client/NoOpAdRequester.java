/*
 * Ad loader that never loads anything. It reports that it is not loading and has no adapter name
 * or response id. Each load request logs an error and posts an AdLoadFailureNotifier to the
 * main-thread handler, so the failure reaches the owner's listener only after loadAd or loadAds
 * has returned.
 */
package ads.client;

import adutil.AdLogger;
import adutil.MainThread;

import java.util.Objects;

final class NoOpAdRequester extends AdLoaderStub {

    final AdsServiceImpl owner;

    /**
     * The byte array is not used.
     */
    NoOpAdRequester(AdsServiceImpl adsServiceImpl, byte[] ignored) {
        super();
        Objects.requireNonNull(adsServiceImpl);
        this.owner = adsServiceImpl;
    }

    @Override
    public final String getAdapterClassName() {
        return null;
    }

    @Override
    public final boolean isLoading() {
        return false;
    }

    @Override
    public final String getResponseId() {
        return null;
    }

    @Override
    public final void loadAd(AdRequestParcel request) {
        loadAds(request, 1);
    }

    @Override
    public final void loadAds(AdRequestParcel request, int count) {
        AdLogger.error("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        MainThread.handler.post(new AdLoadFailureNotifier(this));
    }
}
