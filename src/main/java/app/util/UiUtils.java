/*
 * Small stateless helpers for views and windows: dp/px conversion from the system display density,
 * colour and tint helpers tied to the colour the user chose, status and navigation bar colouring,
 * keyboard show and hide, and a few drawables and animations. Several of the methods that take an
 * activity or drawable do nothing when it is null.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowInsetsControllerCompat;

import com.bratavio.taskagenda.Activities.MainActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public abstract class UiUtils {

    /**
     * Uses the system display metrics, so it works without a context (also in static initialisers).
     */
    public static int dpToPx(float dp) {
        // The cast truncates: at density 2.75, 5 dp is 13.75 and gives 13 here, where
        // dpToPxRounded gives 14.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPxRounded(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(float px) {
        // Truncates too, so 13 px at density 2.75 (about 4.73 dp) yields 4.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * alpha runs from 0 (transparent) to 255 (opaque).
     */
    public static int withAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    /**
     * The colour the user picked for the app (COR_BACKGROUND).
     */
    public static int getThemeColor(Context context) {
        // Reads the background colour from the theme colours that MainActivity builds for this
        // context.
        return MainActivity.getThemeColors(context).getBackgroundColor();
    }

    public static void tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate gives this drawable its own state, so the filter does not spread to other
            // drawables loaded from the same resource.
            drawable.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }
    }

    public static void tintProgressBar(Context context, ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(getThemeColor(context)));
        }
    }

    public static void tintSwitch(Context context, int color, SwitchCompat switchCompat) {
        // ColorStateList uses the first state set that matches, so the empty set must come last as
        // the unchecked fallback.
        int[][] states = {{android.R.attr.state_checked}, {}};
        switchCompat.setThumbTintList(new ColorStateList(states, new int[]{color, 0xFFF1F1F1}));
        // The checked track is the colour at about half opacity (alpha 128 of 255); the unchecked
        // track uses a fixed translucent black.
        switchCompat.setTrackTintList(new ColorStateList(states, new int[]{withAlpha(color, 128), 0x42000000}));
    }

    /**
     * Colours the views tagged "divisor" under root.
     */
    public static void colorDivisors(Context context, View root, int color) {
        // Walks the whole tree depth first, so matching views at any depth are coloured, root
        // included.
        if ("divisor".equals(root.getTag())) {
            root.setBackgroundColor(color);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                colorDivisors(context, group.getChildAt(i), color);
            }
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Also switches the status bar icons to dark on a light colour.
     */
    public static void setStatusBarColor2(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        // setAppearanceLightStatusBars(true) draws dark icons, and it is chosen here when
        // ThemeColors.isLight reports a light colour.
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(ThemeColors.isLight(color));
    }

    public static void setNavBarColor(Activity activity, int color) {
        if (activity != null) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    public static Snackbar makeSnackbar(View view, CharSequence text, int duration) {
        return Snackbar.make(view, text, duration);
    }

    public static StateListDrawable createPressedSelector(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        // The pressed state is added before the empty catch-all, because the first matching state
        // wins.
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{}, normal);
        return selector;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // In pixels, from the activity's resources rather than the system display that dpToPx
        // reads.
        return metrics.heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Without a focused view, the decor view still supplies a window token for closing the
            // keyboard.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        // Focus is taken first because showSoftInput acts on the view that holds input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Grows the button from nothing to its full size.
     */
    public static void animateFabIn(FloatingActionButton fab) {
        // Scale is reset to zero first, so the 300 ms animation starts from nothing even if the
        // button was already showing.
        fab.setScaleX(0f);
        fab.setScaleY(0f);
        fab.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }
}
