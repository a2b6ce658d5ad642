// Stand-in for the Google Mobile Ads SDK (not served by any registry): an ad error as sent between processes
package ads.client;

import com.google.android.gms.ads.AdError;

public class AdErrorParcel {
    public final int code;
    public final String message;

    public AdErrorParcel(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public AdError toAdError() {
        return new AdError(code, message);
    }
}
