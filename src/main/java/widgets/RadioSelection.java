/*
 * Each button passed to init gets a click listener that calls check. check sets the state of every
 * registered button so that only the given one is checked, and records it for getChecked.
 */
package widgets;

import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps radio buttons that sit in different layouts, outside a RadioGroup, to one checked button.
 */
public class RadioSelection {
    private final List<RadioButton> buttons = new ArrayList<>();
    /**
     * Stays null until init with isChecked true, or check, selects a button.
     */
    private RadioButton checked;

    public void init(final RadioButton button, boolean isChecked) {
        buttons.add(button);
        button.setOnClickListener(v -> check(button));
        if (isChecked) {
            check(button);
        } else {
            button.setChecked(false);
        }
    }

    public void check(RadioButton button) {
        for (RadioButton other : buttons) {
            other.setChecked(other == button);
        }
        checked = button;
    }

    public RadioButton getChecked() {
        return checked;
    }
}
