/*
 * Applies one background tint and one ripple colour to a MaterialButton or FloatingActionButton.
 * Each colour is an ARGB int wrapped in a single-state ColorStateList, so it holds in every state,
 * including pressed and disabled.
 */
package app.util;

import android.content.res.ColorStateList;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ButtonColors
{
    public static void setButtonColors(MaterialButton button, final int backgroundColor, final int rippleColor) {
        button.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
        button.setRippleColor(ColorStateList.valueOf(rippleColor));
    }


    public static void setFabColors(FloatingActionButton button, final int backgroundColor, final int rippleColor) {
        button.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
        button.setRippleColor(ColorStateList.valueOf(rippleColor));
    }

}
