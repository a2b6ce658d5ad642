/*
 * Builds an alert dialog from the dialog_premium_prompt_2 layout with a given title and message.
 * Its open-options button is tinted in the theme's primary color, and a tap opens a
 * PurchaseOptionsPanel and dismisses the dialog. The three notice methods only choose string
 * resources and a number for the title, then go through showMessage, which stores the dialog in a
 * field that the tap handler also uses.
 */
package app.dialogs;

import app.listeners.ViewClickListener;

import app.util.UiUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.R;

public class MessageDialogs {
    private AlertDialog dialog;
    /**
     * Null until the button is tapped; each tap creates a fresh panel, so getPurchaseOptions
     * returns the most recent one.
     */
    private PurchaseOptionsPanel purchaseOptions;

    public PurchaseOptionsPanel getPurchaseOptions() {
        return purchaseOptions;
    }

    protected void openPurchaseOptions(FragmentActivity fragment, View parent) {
        View promptButton = parent.findViewById(R.id.premium_prompt_open_options);
        UiUtils.tintDrawable(promptButton.getBackground(), MainActivity.getThemeColors(fragment).getPrimaryColor());

        promptButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                purchaseOptions = new PurchaseOptionsPanel();
                purchaseOptions.show(fragment);
                // The field is read at tap time, so after a second showMessage call this dismisses
                // the newest dialog, not the one holding the tapped button.
                dialog.dismiss();
            }
        });
    }

    public AlertDialog showMessage(FragmentActivity fragment, String title, String message) {
        View view = LayoutInflater.from(fragment).inflate(R.layout.dialog_premium_prompt_2, null, false);
        TextView titleView = view.findViewById(R.id.premium_prompt_2_title);
        TextView messageView = view.findViewById(R.id.premium_prompt_2_message);

        titleView.setText(title);
        messageView.setText(message);

        dialog = new AlertDialog.Builder(fragment)
                .setView(view)
                .create();

        dialog.show();
        openPurchaseOptions(fragment, view);

        return dialog;
    }

    public AlertDialog showFirstNotice(FragmentActivity fragment) {
        // The number formatted into the title is 2 here and in showSecondNotice, and 3 in
        // showThirdNotice; the last two share the same title and message resources.
        return showMessage(fragment, String.format(fragment.getString(R.string.premium_prompt_3_title), 2),
                fragment.getString(R.string.removed_ads_promt_3_message));
    }

    public AlertDialog showSecondNotice(FragmentActivity fragment) {
        return showMessage(fragment, String.format(fragment.getString(R.string.premium_prompt_4_title), 2),
                fragment.getString(R.string.removed_ads_promt_4_message));
    }

    public AlertDialog showThirdNotice(FragmentActivity fragment) {
        return showMessage(fragment, String.format(fragment.getString(R.string.premium_prompt_4_title), 3),
                fragment.getString(R.string.removed_ads_promt_4_message));
    }
}
