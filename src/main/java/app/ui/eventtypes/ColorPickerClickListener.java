/*
 * Opens the color picker for whichever row was clicked and paints the chosen color into that row's
 * circle, marking the fragment as having unsaved edits. It records the target circle in the
 * fragment's shared selectedColorView, and applyColor reads that field again when the result
 * arrives.
 */
package app.ui.eventtypes;

import app.listeners.ViewClickListener;

import android.view.View;

class ColorPickerClickListener extends ViewClickListener {
    final EventTypesFragment fragment;

    ColorPickerClickListener(EventTypesFragment fragment) {
        super();
        this.fragment = fragment;
    }

    private void applyColor(Integer color) {
        if (color != null) {
            fragment.selectedColorView.setCorDesenho(color);
            fragment.setUnsaved(true);
        }
    }

    @Override
    public void onViewClick(View v) {
        // One listener serves several rows, so the circle is found by tag inside the clicked row
        // itself.
        fragment.selectedColorView = v.findViewWithTag("circuloView");

        int currentColor = fragment.selectedColorView.getCorDesenho();
        new ColorPickerDialog().show(
                fragment.getActivity(),
                currentColor,
                result -> applyColor((Integer) result)
        );
    }
}
