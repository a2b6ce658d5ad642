/*
 * Supplies platform-backed helpers declared by ApiLevelUtil: the shared CookieManager, a Tw-based
 * web view and WebResourceResponse objects. Subclasses such as MultiWindowApiLevelUtil build on
 * these.
 */
package app.ads.util;

import ads.core.AdComponents;
import ads.helpers.AdLog;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.google.android.gms.internal.ads.Tw;
import com.google.android.gms.internal.ads.bX;
import com.google.android.gms.internal.ads.dw;
import com.google.android.gms.internal.ads.pw;
import com.google.android.gms.internal.ads.xf;

import java.io.InputStream;
import java.util.Map;

public abstract class WebViewCompat extends ApiLevelUtil {

    public WebViewCompat() {
        super(null);
    }

    @Override
    public final CookieManager getCookieManager(Context context) {

        // Initialization runs before the skip check. When the check says to skip, the method
        // returns null without touching CookieManager.
        AdComponents.ensureInitialized();

        if (AdUtils.shouldSkipCookieManager()) return null;

        // Any Throwable from getInstance is logged, reported under this method's tag and turned
        // into null, so callers must handle a null manager.
        try {
            return CookieManager.getInstance();
        } catch (Throwable cause) {

            AdLog.error("Failed to obtain CookieManager.", cause);

            AdComponents.getErrorReporter().report(cause, "ApiLevelUtil.getCookieManager");
            return null;
        }
    }

    @Override
    public pw createWebView(dw generator, xf adRequest, boolean privateBrowsing, bX visibleApp) {
        return new Tw(generator, adRequest, privateBrowsing, visibleApp);
    }

    @Override
    public final WebResourceResponse createWebResourceResponse(
            String mimeType, String encoding, int statusCode, String reasonPhrase,
            Map responseHeaders, InputStream data) {

        // This six-argument WebResourceResponse constructor also carries the status code, reason
        // phrase and headers, and it requires Android API level 21.
        return new WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase, responseHeaders,
                data);
    }
}
