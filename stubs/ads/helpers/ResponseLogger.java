// Stand-in for the Google Mobile Ads SDK (not served by any registry): logs a response
package ads.helpers;

import android.util.Log;

public class ResponseLogger {
    public void logResponse(String response) {
        Log.d("Ads", String.valueOf(response));
    }
}
