// Stand-in for the Google Mobile Ads SDK (not served by any registry): a mute reason
package ads.client;

import android.os.IInterface;

public interface IMuteReason extends IInterface {
    String getReasonId();

    String getReasonText();
}
