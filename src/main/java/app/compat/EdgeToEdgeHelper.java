package app.compat;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Draws the activity behind the system bars and pads the given view by the bars' insets.
 */
public final class EdgeToEdgeHelper {

    public static void applyEdgeToEdge(Activity activity, int viewId) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        View view = activity.findViewById(viewId);
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
    }
}
