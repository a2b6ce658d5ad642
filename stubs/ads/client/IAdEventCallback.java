// Stand-in for the Google Mobile Ads SDK (not served by any registry): the ad event callback
package ads.client;

import android.os.RemoteException;

public interface IAdEventCallback {
    void onAdFailedToLoad(int errorCode) throws RemoteException;
}
