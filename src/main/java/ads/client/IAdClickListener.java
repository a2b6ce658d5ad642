/*
 * Binder interface with a single onAdClicked call, implemented by AdClickListenerStub.
 */
package ads.client;

import android.os.IInterface;

public interface IAdClickListener extends IInterface {
    void onAdClicked();
}
