/*
 * Shows an alert dialog from the dialog_premium_prompt_3 layout. Its button, tinted in the theme's
 * primary color, closes the dialog and opens a new PurchaseOptionsPanel.
 */
package app.dialogs;

import app.listeners.ViewClickListener;

import app.util.UiUtils;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.R;

public class PurchasePromptDialog {
    private AlertDialog dialog;
    private FragmentActivity fragment;

    /**
     * Reads the fragment field, so show3 sets it before calling this.
     */
    protected void wireOpenOptions(View parent) {
        View promptButton = parent.findViewById(R.id.premium_prompt_open_options);
        UiUtils.tintDrawable(promptButton.getBackground(), MainActivity.getThemeColors(fragment).getPrimaryColor());

        promptButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The prompt is dismissed before the panel is opened.
                dialog.dismiss();
                new PurchaseOptionsPanel().show(fragment);
            }
        });
    }

    public void show3(FragmentActivity fragment) {
        this.fragment = fragment;
        View view = LayoutInflater.from(fragment).
                        inflate(R.layout.dialog_premium_prompt_3, null, false);

        dialog = new AlertDialog.Builder(fragment)
                .setView(view)
                .create();

        dialog.show();
        // Wired after show(), once the dialog field holds the dialog that a tap dismisses.
        wireOpenOptions(view);
    }
}
