// Stand-in for the Google Mobile Ads SDK (not served by any registry): the per-API-level helpers
package app.ads.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.google.android.gms.internal.ads.bX;
import com.google.android.gms.internal.ads.dw;
import com.google.android.gms.internal.ads.pw;
import com.google.android.gms.internal.ads.xf;

import java.io.InputStream;
import java.util.Map;

public abstract class ApiLevelUtil {
    public ApiLevelUtil(Object unused) {
    }

    public abstract CookieManager getCookieManager(Context context);

    public abstract pw createWebView(dw generator, xf adRequest, boolean privateBrowsing, bX visibleApp);

    public abstract WebResourceResponse createWebResourceResponse(String mimeType, String encoding, int statusCode,
            String reasonPhrase, Map responseHeaders, InputStream data);

    public abstract boolean shouldUseSplitLayout(Activity activity, Configuration config);
}
