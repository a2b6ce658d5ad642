/*
 * Intercepts the host activity's back presses for a fragment and asks the user to confirm
 * discarding changes, unless a caller-supplied condition says leaving is fine. The constructor
 * registers the callback against the fragment's view lifecycle, so it must run once the view
 * exists, and the callback goes away with that view. An optional guard set later can swallow
 * presses before any of this runs.
 */
package app.compat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.bratavio.taskagenda.R;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class BackPressHandler {
    private final Context context;
    private final Fragment fragment;
    private final Predicate<Void> confirmCondition;
    private final Consumer<Void> onConfirm;
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // A guard returning true consumes the press with no navigation and no dialog.
            if (backGuard == null || !backGuard.test(null)) {
                onBackPressed();
            }
        }
    };
    private Predicate backGuard;

    public BackPressHandler(Fragment f, Predicate<Void> cond, Consumer<Void> c) {
        context = f.getContext();
        fragment = f;
        confirmCondition = cond;
        onConfirm = c;
        registerCallback();
    }

    private void registerCallback() {
        fragment.requireActivity().getOnBackPressedDispatcher().addCallback(fragment.getViewLifecycleOwner(), backCallback);
    }

    /**
     * Disabling this callback first lets the dispatcher pass the press to the next handler or the
     * activity default instead of looping back here. It is re-enabled so later presses are
     * intercepted again.
     */
    private void performBack() {
        backCallback.setEnabled(false);
        fragment.requireActivity().onBackPressed();
        backCallback.setEnabled(true);
    }

    private void onPositive(DialogInterface d, int w) {
        onConfirm.accept(null);
    }

    /**
     * Cancelar still leaves the screen, while OK runs onConfirm and does not navigate.
     */
    private void onNegative(DialogInterface d, int w) {
        performBack();
    }

    private void showConfirmDialog() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.descartarAlteracoes)
                .setPositiveButton(
                        R.string.ok, (d, w) -> onPositive(d, w))
                .setNegativeButton(
                        R.string.cancelar, (d, w) -> onNegative(d, w))
                .show();
    }

    public void onBackPressed() {
        if (confirmCondition.test(null)) {
            performBack();
        } else {
            showConfirmDialog();
        }
    }

    public void setGuard(Predicate pred) {
        this.backGuard = pred;
    }
}
