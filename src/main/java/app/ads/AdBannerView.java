package app.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holder of a banner ad inside MainActivity's ad container.
 */
public class AdBannerView extends FrameLayout {

    public AdBannerView(Context context) {
        super(context);
    }
}
