/*
 * Binder interface with a single onMuted call; MuteAdListenerProxy and MuteAdListenerStub
 * implement it.
 */
package ads.client;

import android.os.IInterface;

public interface IMuteAdListener extends IInterface {
    void onMuted();
}
