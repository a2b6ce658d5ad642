/*
 * Checkbox with Material theming. The constructor wraps the context in a theme overlay, reads the
 * MaterialCheckBox attributes, applies any buttonTint and stores useMaterialThemeColors. With that
 * flag on, a tint list built from colorControlActivated, colorOnSurface and colorSurface is
 * applied, either through setUseMaterialThemeColors or on attach when no button tint is set by
 * then.
 */
package ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class TintedCheckBox extends AppCompatCheckBox {
   private static final int DEF_STYLE_RES;
   private static final int[][] STATE_LIST;
   /**
    * Built on first use and then reused, so the theme colors are read once per view.
    */
   private ColorStateList tintList;
   private boolean useMaterialThemeColors;

   public TintedCheckBox(Context context, AttributeSet attrs) {
      this(context, attrs, R.attr.checkboxStyle);
   }

   private ColorStateList getMaterialThemeColorsTintList() {
      if (this.tintList == null) {
         int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
         int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
         int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
         int[][] stateList = STATE_LIST;
         int[] colors = new int[stateList.length];
         // Colors line up with STATE_LIST by index: enabled and checked uses the full activated
         // color; enabled and unchecked layers on-surface at 0.54 over the surface; both disabled
         // states use 0.38.
         colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1.0F);
         colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54F);
         colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
         colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
         this.tintList = new ColorStateList(stateList, colors);
      }

      return this.tintList;
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // A useMaterialThemeColors flag read from XML takes effect only here, and only if the button
      // has no tint by then, so a buttonTint applied in the constructor is kept.
      if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
         this.setUseMaterialThemeColors(true);
      }

   }

   public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
      this.useMaterialThemeColors = useMaterialThemeColors;
      // Passing false clears the button tint; it does not bring back a buttonTint from XML.
      CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors ? this.getMaterialThemeColorsTintList() : null);
   }

   public TintedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
      // The overlay-wrapped context has to be passed to super, so attributes are read from
      // getContext() instead of the raw context.
      super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);
      Context themedContext = this.getContext();
      TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, R.styleable.MaterialCheckBox, defStyleAttr, DEF_STYLE_RES);
      if (attributes.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
         ColorStateList checkboxColorStateList = MaterialResources.getColorStateList(themedContext, attributes, R.styleable.MaterialCheckBox_buttonTint);
         CompoundButtonCompat.setButtonTintList(this, checkboxColorStateList);
      }

      this.useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
      // The TypedArray must not be used after recycle.
      attributes.recycle();
   }

   static {
      DEF_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
      // getMaterialThemeColorsTintList fills colors by these indexes; a negative id matches views
      // that lack that state.
      STATE_LIST = new int[][]{
         {android.R.attr.state_enabled, android.R.attr.state_checked},
         {android.R.attr.state_enabled, -android.R.attr.state_checked},
         {-android.R.attr.state_enabled, android.R.attr.state_checked},
         {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
   }
}
