/*
 * A tt future that also serves as a k8 listener: each d call passes its value on to tt.b, which is
 * how UrlLoadErrorListener completes it with null.
 */
package app.ads.util;

import com.google.android.gms.internal.ads.k8;
import com.google.android.gms.internal.ads.tt;

final class ResponseFuture extends tt implements k8 {

    ResponseFuture(byte[] unused) {}

    @Override
    public final void d(Object value) {
        super.b(value);
    }
}
