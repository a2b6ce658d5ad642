package ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.v_2;
import androidx.core.widget.c_2;

import w2.b_2;
import w2.k_2;
import w2.l_2;

public class TintedCheckBox extends v_2 {
   private static final int DEF_STYLE_RES;
   private static final int[][] STATE_LIST;
   private ColorStateList tintList;
   private boolean useMaterialThemeColors;

   public TintedCheckBox(Context context, AttributeSet attrs) {
      this(context, attrs, b_2.P);
   }

   private ColorStateList getMaterialThemeColorsTintList() {
      // The list is built once and cached. Later theme changes do not rebuild it.
      if (this.tintList == null) {
         int colorControlActivated = D2.a_2.d(this, b_2.h);
         int colorOnSurface = D2.a_2.d(this, b_2.k);
         int colorSurface = D2.a_2.d(this, b_2.n);
         int[][] stateList = STATE_LIST;
         int[] colors = new int[stateList.length];
         // Entries pair by index with the STATE_LIST rows: enabled-checked, enabled-unchecked,
         // disabled-checked, disabled-unchecked.
         colors[0] = D2.a_2.j(colorSurface, colorControlActivated, 1.0F);
         colors[1] = D2.a_2.j(colorSurface, colorOnSurface, 0.54F);
         colors[2] = D2.a_2.j(colorSurface, colorOnSurface, 0.38F);
         colors[3] = D2.a_2.j(colorSurface, colorOnSurface, 0.38F);
         this.tintList = new ColorStateList(stateList, colors);
      }

      return this.tintList;
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // The constructor only stores the flag and does not apply it, so the theme tint is first
      // applied here after attach.
      if (this.useMaterialThemeColors && c_2.b(this) == null) {
         this.setUseMaterialThemeColors(true);
      }

   }

   public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
      this.useMaterialThemeColors = useMaterialThemeColors;
      // Turning the flag off passes null instead of the cached list.
      c_2.d(this, useMaterialThemeColors ? this.getMaterialThemeColorsTintList() : null);
   }

   public TintedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
      // Attributes below are read from getContext(), which is the context given to super, not the
      // original argument.
      super(R2.a_2.c(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);
      Context context2 = this.getContext();
      TypedArray a = com.google.android.material.internal.l_2.i(context2, attrs, l_2.l4, defStyleAttr, DEF_STYLE_RES);
      int i = l_2.m4;
      // An explicit tint is set only when the attribute is present. Otherwise the inherited tint
      // is left alone.
      if (a.hasValue(i)) {
         ColorStateList checkboxColorStateList = K2.c_2.a(context2, a, i);
         c_2.d(this, checkboxColorStateList);
      }

      this.useMaterialThemeColors = a.getBoolean(l_2.n4, false);
      // A TypedArray must not be read after recycle, so every read happens before this.
      a.recycle();
   }

   static {
      DEF_STYLE_RES = k_2.s;
      // A negative attribute id means the state is false. ColorStateList uses the first matching
      // row, so row order matters.
      STATE_LIST = new int[][]{
         {android.R.attr.state_enabled, android.R.attr.state_checked},
         {android.R.attr.state_enabled, -android.R.attr.state_checked},
         {-android.R.attr.state_enabled, android.R.attr.state_checked},
         {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
   }
}
