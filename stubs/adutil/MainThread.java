// Stand-in for the Google Mobile Ads SDK (not served by any registry): the main-thread handler
package adutil;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
