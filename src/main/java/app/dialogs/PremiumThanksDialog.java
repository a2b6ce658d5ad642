/*
 * Shows a title-less thanks dialog fragment under a fixed tag, replacing any earlier one, with a
 * close button tinted in the theme's primary color. Any dismissal, whether by the button, by
 * onPause or otherwise, runs the optional dismiss callback with true.
 */
package app.dialogs;

import app.listeners.ViewClickListener;

import app.util.Callback;
import app.util.UiUtils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.R;

public class PremiumThanksDialog extends DialogFragment {
    private Callback dismissCallback;

    public PremiumThanksDialog() { }

    public static PremiumThanksDialog show(FragmentActivity fragment) {
        FragmentManager fm = fragment.getSupportFragmentManager();
        PremiumThanksDialog dialog = (PremiumThanksDialog) fm.findFragmentByTag("PremiumThanksDialog");

        if (dialog != null) {
            // commit is asynchronous, so the removal is queued ahead of the new fragment's show
            // transaction and runs first.
            fm.beginTransaction().remove(dialog).commit();
        }

        dialog = new PremiumThanksDialog();
        dialog.show(fm, "PremiumThanksDialog");

        return dialog;
    }

    @Override
    public void onPause() {
        // Dismisses whenever the host pauses, so the dialog does not stay up once the screen goes
        // to the background.
        dismiss();
        super.onPause();
    }

    /**
     * The show transaction has not run when show returns, so setting the callback right after show
     * is in time for any dismissal.
     */
    public void setDismissCallback(Callback callback) {
        dismissCallback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissCallback != null)
            dismissCallback.accept(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, layout params on the XML root are ignored; the DialogFragment attaches
        // the view itself.
        View view = inflater.inflate(R.layout.dialog_premium_thanks, null);
        View btnClose = view.findViewById(R.id.premium_dialog_close);

        int backgroundColor = MainActivity.getThemeColors(getActivity()).getPrimaryColor();
        UiUtils.tintDrawable(btnClose.getBackground(), backgroundColor);

        btnClose.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dismiss();
            }
        });

        return view;
    }
}
