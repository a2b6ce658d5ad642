// Stand-in for the Google Mobile Ads SDK (not served by any registry): the lite ad service holding its event callback
package ads.client;

public class LiteAdService {
    private IAdEventCallback callback;

    public void setCallback(IAdEventCallback callback) {
        this.callback = callback;
    }

    final IAdEventCallback getCallback() {
        return callback;
    }
}
