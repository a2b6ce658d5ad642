/*
 * Shows a small popup just above an anchor view with two preset colors, a custom color picker and
 * a reset, and hands the chosen color to the caller's callback as an int. Each call to show builds
 * a new PopupWindow and stores it in the field that the click handlers close. Those handlers
 * therefore always act on the most recently shown popup.
 */
package com.bratavio.taskagenda.Fragments.Notes.CadEditNotes;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
import static android.widget.PopupWindow.INPUT_METHOD_NEEDED;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.ui.eventtypes.ColorPickerDialog;
import app.util.Callback;

import com.bratavio.taskagenda.R;

public class ColorPickerPopup {

	private final FragmentActivity activity;
	/**
	 * Set by show. The handlers dismiss it, so they must only run after show has built it.
	 */
	private PopupWindow popupWindow;
	//---------------------------------------------------------------------------------------------------------
	public ColorPickerPopup(FragmentActivity activity) {
		this.activity = activity;
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	private void onFirstColorPicked(@NonNull Callback<Integer> action, int color, View ignored) {
		action.accept(color);
		popupWindow.dismiss();
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	private void onSecondColorPicked(@NonNull Callback<Integer> action, int color, View ignored) {
		action.accept(color);
		popupWindow.dismiss();
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	private void onCustomColorClick(int color, @NonNull Callback<Integer> action, View v) {
		ColorPickerDialog dialog = new ColorPickerDialog();
		// The dialog opens with the first preset passed in, and the popup closes right away. The
		// dialog's result reaches the callback later through applyColor.
		dialog.show(activity, color, o-> applyColor(action, (Integer) o));
    	popupWindow.dismiss();
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	private void onResetColorClick(@NonNull Callback<Integer> action, View ignored) {
		// Reset reports 0 to the callback instead of either preset.
		action.accept(0);
		popupWindow.dismiss();
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	private static void applyColor(@NonNull Callback<Integer> action, Integer color) {
		// A null result from the dialog is dropped, so the callback only ever receives a real
		// color value.
		if (color != null) action.accept(color);
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	public void show(View anchor, int color, int color2, @NonNull Callback<Integer> action) {
		View v = LayoutInflater.from(activity).inflate(R.layout.popup_color_picker, null);
		//--------------------------------------------------
		ImageButton btn = v.findViewById(R.id.ib_color_first);
		// The preset is applied as a color filter on the button's image, so the button shows the
		// color it will report.
		btn.setColorFilter(color);
		btn.setOnClickListener(c-> onFirstColorPicked(action, color, c));
		//--------------------------------------------------
		btn = v.findViewById(R.id.ib_color_second);
		btn.setColorFilter(color2);
		btn.setOnClickListener(c-> onSecondColorPicked(action, color2, c));
		//--------------------------------------------------
		v.findViewById(R.id.ib_color_custom).setOnClickListener(c-> onCustomColorClick(color, action, c));
		v.findViewById(R.id.ib_color_reset).setOnClickListener(c-> onResetColorClick(action, c));
		//--------------------------------------------------
		popupWindow = new PopupWindow(v, WRAP_CONTENT, WRAP_CONTENT, false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(null);
		// Non-focusable, so the window underneath keeps input focus while the popup is open.
		popupWindow.setFocusable(false);
		popupWindow.setInputMethodMode(INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE);
		//--------------------------------------------------
		int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
		// Measuring with UNSPECIFIED gives the content's natural height before the popup is shown.
		// The popup's top is then placed that far above the anchor's top, so its bottom edge sits
		// on the anchor. Example: an anchor at screen y=900 and a popup height of 240 give a popup
		// at y=660, aligned with the anchor's left edge.
		v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int popupHeight = v.getMeasuredHeight();
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, loc[0], loc[1]-popupHeight);
	}//FIM
	//---------------------------------------------------------------------------------------------------------
}//FIM
