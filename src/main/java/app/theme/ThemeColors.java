/*
 * Resolves theme attributes to color ints or color state lists, and does small color arithmetic on
 * alpha, luminance and blending. Every resolving method goes through ThemeAttributes, and
 * resolveColorValue then prefers a referenced color resource over inline data. The OrDefault
 * variants fall back to the given color when the attribute does not resolve.
 */
package app.theme;

import app.attributes.ThemeAttributes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

public abstract class ThemeColors {
    public static int getThemeColorOrDefault(@NonNull Context context, int attr, int defaultColor) {
        Integer color = resolveThemeColor(context, attr);
        // Falls back only when resolveThemeColor returns null, that is, when the attribute did not
        // resolve.
        return color != null ? color : defaultColor;
    }

    @ColorInt
    public static int getThemeColorByName(@NonNull Context context, int themeRes, @NonNull String colorName) {
        TypedValue value = ThemeAttributes.resolveRequired(context, themeRes, colorName);
        return resolveColorValue(context, value);
    }

    @ColorInt
    public static int getViewThemeColor(@NonNull View view, int attr) {
        TypedValue value = ThemeAttributes.resolveRequiredForView(view, attr);
        return resolveColorValue(view.getContext(), value);
    }

    @ColorInt
    public static int getViewThemeColorOrDefault(@NonNull View view, int attr, @ColorInt int defaultColor) {
        // Uses the view's context with the optional lookup, so an unresolved attribute gives
        // defaultColor.
        return getThemeColorOrDefault(view.getContext(), attr, defaultColor);
    }

    @ColorInt
    @Nullable
    public static Integer resolveThemeColor(@NonNull Context context, int attr) {
        TypedValue value = ThemeAttributes.resolve(context, attr);
        // Returns null when the attribute does not resolve in this context's theme.
        return value != null ? resolveColorValue(context, value) : null;
    }

    @Nullable
    public static ColorStateList resolveThemeColorStateList(@NonNull Context context, int attr) {
        TypedValue value = ThemeAttributes.resolve(context, attr);
        if (value == null) {
            return null;
        }
        // A referenced resource wins; otherwise a nonzero inline color becomes a one-color list.
        // Inline data 0 gives null, so a fully transparent black inline value counts as missing.
        if (value.resourceId != 0) {
            return ContextCompat.getColorStateList(context, value.resourceId);
        }
        if (value.data != 0) {
            return ColorStateList.valueOf(value.data);
        }
        return null;
    }

    @ColorInt
    public static int modulateAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        // Scales the existing alpha: a color with alpha 200 and alpha 128 gives 200*128/255 = 100
        // after integer division.
        return ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alpha) / 255);
    }

    public static boolean isLightColor(@ColorInt int color) {
        // Color 0 returns false without a luminance check; otherwise a color counts as light when
        // its relative luminance is above 0.5.
        return color != 0 && ColorUtils.calculateLuminance(color) > 0.5d;
    }

    @ColorInt
    public static int compositeOver(@ColorInt int backgroundColor, @ColorInt int overlayColor) {
        // compositeColors takes the foreground first, so the arguments are swapped to draw the
        // overlay on the background.
        return ColorUtils.compositeColors(overlayColor, backgroundColor);
    }

    @ColorInt
    public static int blendColors(@ColorInt int baseColor, @ColorInt int overlayColor, @FloatRange(from = 0.0d, to = 1.0d) float ratio) {
        // The ratio scales the overlay's alpha: an opaque overlay at 0.5 gets round(127.5) = 128
        // and is then composited over the base.
        int modulatedOverlay = ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * ratio));
        return compositeOver(baseColor, modulatedOverlay);
    }

    @ColorInt
    public static int blendThemeColors(@NonNull View view, int baseAttr, int overlayAttr, @FloatRange(from = 0.0d, to = 1.0d) float ratio) {
        @ColorInt int baseColor = getViewThemeColor(view, baseAttr);
        @ColorInt int overlayColor = getViewThemeColor(view, overlayAttr);
        return blendColors(baseColor, overlayColor, ratio);
    }

    @ColorInt
    private static int resolveColorValue(@NonNull Context context, @NonNull TypedValue value) {
        // resourceId 0 means the value is inline, so data is returned as the color.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }
}
