/*
 * Shows an alert dialog with the icon grid and passes the chosen icon's path to the caller's
 * callback. Icon sections are filled on a background thread, and the adapter is attached to the
 * RecyclerView only after that, replacing the progress bar. Taps arrive through the adapter's
 * selection listener: an IconItem closes the dialog and reports its iconName, while any other
 * value opens a PurchasePromptDialog and leaves the picker open. Cancel reports null.
 */
package app.ui.eventtypes;

import app.dialogs.PurchasePromptDialog;

import app.util.UiUtils;

import app.util.AssetUtils;

import app.util.Callback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratavio.taskagenda.R;

public class IconPickerDialog {
    /**
     * Set from builder.show() at the end of show; the selection listener uses it to close the
     * dialog after an icon is chosen.
     */
    private AlertDialog dialog;

    /**
     * Cancel sends null to the caller, so the callback has to take null as nothing chosen.
     */
    private static void notifyCancel(Callback callback, DialogInterface dialog, int which) {
        callback.accept(null);
    }

    public AlertDialog show(
            final FragmentActivity activity,
            final int iconColor,
            final Callback callback) {

        View layoutView =
                LayoutInflater.from(activity)
                        .inflate(
                                R.layout.dialog_picker_icons,
                                null
                        );

        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity)
                        .setView(layoutView)
                        .setNegativeButton(R.string.textCancel, (dialog, which) ->
                                notifyCancel(callback, dialog, which));

        RecyclerView recyclerView =
                layoutView.findViewById(R.id.recyclerViewContainer);

        // Building the adapter sets the grid layout on recyclerView but does not attach it;
        // setAdapter is called only after loading finishes.
        final IconPickerAdapter adapter =
                new IconPickerAdapter(recyclerView, iconColor);

        final ProgressBar progressBar =
                layoutView.findViewById(R.id.progressLoadingIconItems);

        UiUtils.tintProgressBar(activity, progressBar);

        // Icon lists are loaded off the UI thread, then the adapter is attached
        new Thread() {

            @Override
            public void run() {

                // Sections appear in the order of these calls, each header followed by its
                // folder's icons.
                adapter.addCategory(
                        activity.getResources()
                                .getString(R.string.titleTypeIconSectionObjects),
                        AssetUtils.iconsObjects
                );

                adapter.addCategory(
                        activity.getResources()
                                .getString(R.string.titleTypeIconSectionEmotionsAndOthers),
                        AssetUtils.iconsEmotionsOthers
                );

                adapter.addCategory(
                        activity.getResources()
                                .getString(R.string.titleTypeIconSectionAnimalsAndPlants),
                        AssetUtils.iconsAnimalsPlants
                );

                adapter.addCategory(
                        activity.getResources()
                                .getString(R.string.titleTypeIconSectionFoodAndDrinks),
                        AssetUtils.iconsFoodDrinks
                );

                adapter.addCategory(
                        activity.getResources()
                                .getString(R.string.titleTypeIconSectionSportsAndLeisure),
                        AssetUtils.iconsSportsLeisure
                );

                adapter.addCategory(
                        activity.getResources()
                                .getString(R.string.titleTypeIconSectionPeople),
                        AssetUtils.iconsPeople
                );

                adapter.addCategory(
                        activity.getResources()
                                .getString(R.string.titleTypeIconSectionPlacesAndVehicles),
                        AssetUtils.iconsPlacesVehicles
                );

                adapter.addCategory(
                        activity.getResources()
                                .getString(R.string.titleTypeIconSectionSymbols),
                        AssetUtils.iconsSymbols
                );

                adapter.addCategory(
                        activity.getResources()
                                .getString(R.string.titleTypeIconSectionBasics),
                        AssetUtils.iconsBasics
                );

                // runOnUiThread moves back to the main thread, and post then queues the work on
                // the RecyclerView. Attaching only after every addCategory means the list is
                // complete before the view first reads it, so no change notification is needed.
                activity.runOnUiThread(() ->
                        recyclerView.post(() -> {
                            recyclerView.setAdapter(adapter);
                            progressBar.setVisibility(View.GONE);
                        }));
            }

        }.start();

        adapter.setSelectionListener(
                new Callback() {

                    @Override
                    public void accept(Object object) {

                        // The adapter sends false for a marked icon, so anything that is not an
                        // IconItem shows the prompt through show3 and returns without closing the
                        // dialog or calling callback.
                        if (!(object instanceof IconItem)) {

                            PurchasePromptDialog dialog =
                                    new PurchasePromptDialog();

                            dialog.show3(activity);

                            return;
                        }

                        IconItem item = (IconItem) object;

                        // The caller receives the asset path, not the listed keyword.
                        callback.accept(item.iconName);

                        dialog.dismiss();
                    }
                });

        dialog = builder.show();

        return dialog;
    }
}
