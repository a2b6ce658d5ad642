/*
 * Inflates the picker layout, seeds three sliders from the incoming color's channels, and repaints
 * a circle preview from the slider values whenever one moves. The result is never returned as an
 * int. The listener instead receives the preview view whose drawing color holds the mix.
 */
package com.bratavio.taskagenda.CustomViews.ColorPicker;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.bratavio.taskagenda.CustomViews.CirculoView;
import com.bratavio.taskagenda.R;

/**
 * Mixes a color from red, green and blue sliders, starting from the given color. OK hands the
 * preview CirculoView, holding the mixed color, to the listener.
 */
public class CustomColorPickerDialog {

    public static AlertDialog show(FragmentActivity activity, int color, View.OnClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_custom_color_picker, null);
        CirculoView preview = view.findViewById(R.id.custom_color_preview);
        SeekBar red = view.findViewById(R.id.custom_color_red);
        SeekBar green = view.findViewById(R.id.custom_color_green);
        SeekBar blue = view.findViewById(R.id.custom_color_blue);

        // Channel values run 0 to 255. SeekBar.setProgress clamps to the slider's max, so this
        // relies on the layout giving each slider a max of at least 255.
        red.setProgress(Color.red(color));
        green.setProgress(Color.green(color));
        blue.setProgress(Color.blue(color));
        // The first paint is built from the sliders, not from color, so alpha is dropped.
        // Color.rgb is always opaque, so a half-transparent 0x80FF0000 previews as 0xFFFF0000.
        preview.setCorDesenho(Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress()));

        // One listener serves all three sliders. It ignores which one moved and rereads all three
        // progress values.
        SeekBar.OnSeekBarChangeListener onChange = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setCorDesenho(Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        // The listeners are attached after the initial setProgress calls, so the seeding does not
        // reach them. That is why the first paint is done by hand.
        red.setOnSeekBarChangeListener(onChange);
        green.setOnSeekBarChangeListener(onChange);
        blue.setOnSeekBarChangeListener(onChange);

        // Cancel has no listener and only dismisses. The dialog is already showing when it is
        // returned.
        return new AlertDialog.Builder(activity)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onClick(preview))
                .setNegativeButton(R.string.textCancel, null)
                .show();
    }
}
