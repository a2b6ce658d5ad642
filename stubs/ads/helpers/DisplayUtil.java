// Stand-in for the Google Mobile Ads SDK (not served by any registry): dp to pixel conversion
package ads.helpers;

import android.content.Context;

public final class DisplayUtil {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
