/*
 * Shows a dialog of named color palettes plus a custom-color entry, and reports the chosen color
 * to the caller's Callback as an int. show stores the activity, starting color and callback in
 * fields, inflates the layout, creates the AlertDialog, wires everything up and then displays it.
 * Every later handler reads those fields, so show must run before anything else. Palette sections
 * are added to a ColorPickerAdapter on the UI thread. Picking a hex string parses it and delivers
 * it; a null pick opens a purchase prompt instead.
 */
package app.ui.eventtypes;

import app.listeners.ViewClickListener;

import app.dialogs.PurchasePromptDialog;
import app.util.Callback;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.CustomViews.CirculoView;
import com.bratavio.taskagenda.CustomViews.ColorPicker.CustomColorPickerDialog;

import java.util.Arrays;

import agenda.model.ColorPalette;

public class ColorPickerDialog {
    private AlertDialog dialog;
    private FragmentActivity fragmentActivity;
    /**
     * Receives an Integer color, from both the palette path and the custom path.
     */
    private Callback colorCallback;
    /**
     * Used only to seed the custom picker; palette picks don't update it.
     */
    private int selectedColor;
    private View contentView;

    public AlertDialog show (
            FragmentActivity activity,
            int color,
            Callback listener
    ){
        this.fragmentActivity = activity;
        this.selectedColor = color;
        this.colorCallback = listener;
        // Inflated without a parent, because setView makes the dialog the container.
        this.contentView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_color_picker,
                null
        );
        this.dialog = new AlertDialog.Builder(activity)
                .setView(this.contentView)
                .create();

        // Runs after contentView and dialog are assigned, because setupPalettes looks up views in
        // contentView and its handlers dismiss dialog.
        setupPalettes();
        this.dialog.show();
        return this.dialog;
    }

    private void setupPalettes() {
        RecyclerView recyclerView = contentView.findViewById(R.id.color_picker_recycler);
        ColorPickerAdapter adapter = new ColorPickerAdapter(recyclerView);

        contentView.findViewById(R.id.color_picker_custom).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The custom picker starts at selectedColor, and its result comes back as the
                // clicked view, not as a number.
                CustomColorPickerDialog.show(
                        fragmentActivity,
                        selectedColor,
                        new ViewClickListener() {
                            @Override
                            public void onViewClick(View tag) {
                                // Only a CirculoView carries a color; clicks on any other view are
                                // ignored.
                                if (tag instanceof CirculoView) {
                                    colorCallback.accept(((CirculoView) tag).getCorDesenho());
                                }
                            }
                        }
                );

                // This dialog closes right after the custom picker opens, so the later callback
                // goes to the caller without this dialog.
                dialog.dismiss();
            }
        });

        // The helper thread does no work of its own; it only queues populate on the RecyclerView,
        // so the sections and setAdapter run later on the main thread, after the current call
        // chain (including dialog.show()) has finished.
        new Thread() {
            @Override
            public void run() {
                // preenche as paletas na thread da interface
                recyclerView.post(() -> populate(adapter, recyclerView)
                );
            }

            private void populate(ColorPickerAdapter adapter, RecyclerView recyclerView) {
                // Sections appear in the order they are added. The first one comes from the shared
                // ColorPalette.colors, and each of the others is five #RRGGBB strings that
                // Color.parseColor accepts.
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_189),
                        Arrays.asList(ColorPalette.colors)
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_210),
                        Arrays.asList("#3A86FF", "#8338EC", "#FB5607", "#FFBE0B", "#FF006E")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_203),
                        Arrays.asList("#4D194D", "#934C93", "#C77DFF", "#E0AAF0", "#F4C6E4")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_192),
                        Arrays.asList("#FF595E", "#FFCA4A", "#8AC926", "#1982C4", "#6A4C93")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_185),
                        Arrays.asList("#03045E", "#0077B6", "#00B4D8", "#90E0EF", "#CAF0F8")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_205),
                        Arrays.asList("#FFBA08", "#FAA307", "#F48C06", "#E85D04", "#DC2F02")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_199),
                        Arrays.asList("#9B5DE5", "#F15BB5", "#FEE440", "#00BBF9", "#00F5D4")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_186),
                        Arrays.asList("#00BFFF", "#89CFF0", "#4682B4", "#0F52BA", "#000080")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_197),
                        Arrays.asList("#2E2D88", "#5D54A4", "#9D65C9", "#D789D7", "#F0A6CA")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_198),
                        Arrays.asList("#A8DADC", "#E63946", "#F1FAEE", "#A8DADC", "#457B9D")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_209),
                        Arrays.asList("#2B8A3E", "#F9C80E", "#F86624", "#EA3546", "#662E9B")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_196),
                        Arrays.asList("#DA70D6", "#BA55D3", "#9B30FF", "#8A2BE2", "#7A378B")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_208),
                        Arrays.asList("#FA8072", "#FFD700", "#FDB147", "#F08080", "#CD5C5C")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_187),
                        Arrays.asList("#8B4513", "#A0522D", "#D2691E", "#CD853F", "#F4A460")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_188),
                        Arrays.asList("#C9BA83", "#8A5A44", "#7C3A2D", "#6D2E1C", "#572E15")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_193),
                        Arrays.asList("#A9FFF7", "#9EFBD3", "#57E2E5", "#45CB85", "#153131")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_194),
                        Arrays.asList("#F4A261", "#2A9D8F", "#264653", "#E9C46A", "#F4E76E")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_207),
                        Arrays.asList("#FFADAD", "#FFD6A5", "#FDFFB6", "#CAFFBF", "#9BF6FF")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_190),
                        Arrays.asList("#006466", "#065A60", "#0B525B", "#144552", "#1B3A4B")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_191),
                        Arrays.asList("#FFE066", "#FFCA3A", "#F8961E", "#F3722C", "#F94144")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_201),
                        Arrays.asList("#2B2D42", "#8D99AE", "#EDF2F4", "#EF233C", "#D90429")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_202),
                        Arrays.asList("#2C3E50", "#34495E", "#4A69BD", "#5DADE2", "#AED6F1")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_206),
                        Arrays.asList("#FFCDB2", "#FFB4A2", "#E5989B", "#B5838D", "#6D6875")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_200),
                        Arrays.asList("#CBF7ED", "#A6E3E9", "#71C9CE", "#39A9DB", "#216583")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_204),
                        Arrays.asList("#E6E6FA", "#C8A2C8", "#967BB6", "#7F7AA2", "#6A5ACD")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_211),
                        Arrays.asList("#FF5733", "#E74C3C", "#CD6155", "#C0392B", "#A93226")
                );
                adapter.addSection(
                        fragmentActivity.getResources().getString(R.string.types_palette_195),
                        Arrays.asList("#8A2BE2", "#9370DB", "#9966CC", "#8B008B", "#800080")
                );

                // The adapter is attached only after every section is added, so its first layout
                // already sees the full list.
                recyclerView.setAdapter(adapter);
            }
        }.start();

        // Configurar listener de clique em cores
        adapter.setSelectionListener(color -> applyHexColor((String) color));
    }

    /**
     * The selection listener is set synchronously in setupPalettes, before populate runs, so it is
     * in place before any cell appears. A non-null string is parsed: for example "#3A86FF" becomes
     * 0xFF3A86FF, with full alpha. A string in a format parseColor does not accept throws
     * IllegalArgumentException.
     */
    private void applyHexColor(String hexColor) {
        if (hexColor != null) {
            colorCallback.accept(Color.parseColor(hexColor));
            dialog.dismiss();
        } else {
            // A null pick leaves this dialog open and shows the purchase prompt over it.
            new PurchasePromptDialog().show3(fragmentActivity);
        }
    }
}
