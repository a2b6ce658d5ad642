/*
 * Opens the color picker seeded with the fragment's current circle color. Unless the picker
 * returns null, it applies the choice to the circle and the icon background through the owner's
 * applyColor.
 */
package com.bratavio.taskagenda.Fragments.Diversos;

import app.ui.eventtypes.ColorPickerDialog;

import android.view.View;

class ColorPickerClickListener implements View.OnClickListener {
    final CadEditTipoEventoFragment owner;

    private void applyPickedColor(Integer result) {
        if(result != null) {
            owner.colorCircle.setCorDesenho(result);
            owner.applyColor(owner.colorCircle.getCorDesenho());
        }
    }

    ColorPickerClickListener(CadEditTipoEventoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int color = owner.colorCircle.getCorDesenho();
        new ColorPickerDialog().show(owner.getActivity(), color, arg -> applyPickedColor((Integer) arg));
    }
}
