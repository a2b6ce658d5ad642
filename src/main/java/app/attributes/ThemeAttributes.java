package app.attributes;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Looks up theme attributes for app.theme.ThemeColors.
 */
public abstract class ThemeAttributes {

    /**
     * Null when the theme does not set the attribute.
     */
    public static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    public static TypedValue resolveRequired(Context context, int attr, String name) {
        TypedValue value = resolve(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(name + " is not set in the current theme");
        }
        return value;
    }

    public static TypedValue resolveRequiredForView(View view, int attr) {
        return resolveRequired(view.getContext(), attr, view.getClass().getCanonicalName());
    }
}
