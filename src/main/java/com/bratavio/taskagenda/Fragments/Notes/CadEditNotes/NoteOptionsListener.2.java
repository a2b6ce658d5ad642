package com.bratavio.taskagenda.Fragments.Notes.CadEditNotes;

import listeners.ViewClickListener;

import app.dialogs.MessageDialogs;

import app.ui.eventtypes.ColorPickerDialog;

import app.util.AppUtils;
import app.util.UiUtils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Widgets.WidgetNotes.WidgetNotesProvider;

/**
 * Handles the "more" button. A fresh popup is built on each click and stored in fragment.menuPopup
 * so back handling can dismiss it.
 */
class NoteOptionsListener extends ViewClickListener {

    final NoteEditFragment2 fragment;
    final View anchor;

    NoteOptionsListener(NoteEditFragment2 fragment, View anchor) {
        this.fragment = fragment;
        this.anchor = anchor;
    }

    @Override
    public void onViewClick(View v) {
        fragment.menuPopup = NoteMenuPopup.buildNoteMenu(fragment.getActivity(), fragment.note, action -> onMenuItemSelected(action));
        fragment.menuPopup.showAsDropDown(anchor);
    }



    private void onMenuItemSelected(String action) {
        switch (action) {

            case "NOTE_ADD_TO_HOME_SCREEN":
                // Adding to the home screen requires a note that is already stored.
                if (!fragment.isEdit) {
                    UiUtils.makeSnackbar(fragment.rootView, fragment.getString(R.string.toast_save_note_before), 0).show();
                    break;
                }

                // When isLimitReached returns false, a notice is shown and no widget is added.
                if (!WidgetNotesProvider.isLimitReached(fragment.getActivity(), false)) {
                    new MessageDialogs().showSecondNotice(fragment.getActivity());
                    break;
                }
                WidgetNotesProvider.addNoteWidget(fragment.getActivity(), fragment.note);
                break;


            case "NOTE_COLOR_SELECT":
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                colorPickerDialog.show(fragment.getActivity(), fragment.note.getColor(), color -> this.applyColorChoice(color));
                break;


            case "NOTE_DELETE":
                AlertDialog.Builder dialogDelete = new AlertDialog.Builder(fragment.c);
                dialogDelete.setMessage(fragment.c.getString(R.string.delete));
                dialogDelete.setNegativeButton(fragment.c.getString(R.string.label_cancel), null);

                dialogDelete.setPositiveButton(fragment.c.getString(R.string.yes_everything), (dialogInterface, which) -> onDeleteConfirmed(dialogInterface, which));
                dialogDelete.show();
                break;
        }
    }

    /**
     * A null color leaves the note unchanged. A new color is not persisted here; it changes the
     * note, so isUnchanged will report a difference.
     */
    private void applyColorChoice(Integer color) {
        if (color != null) {
            fragment.note.setColor(color);
            fragment.setupToolbar(fragment.note.getColor()); // Re-apply toolbar colors
        }
    }

    /**
     * An unsaved note has nothing stored to delete, so the screen just closes.
     */
    private void onDeleteConfirmed(DialogInterface dialogInterface, int which) {
        if (fragment.isEdit) {
            NoteActions.deleteNoteAsync(fragment.c, fragment.note, this::closeAfterDelete);

        } else {
            AppUtils.finishActivity(fragment);
        }
    }

    /**
     * The delete result is not checked. The activity finishes either way.
     */
    private void closeAfterDelete(Boolean ok) {
        AppUtils.finishActivity(fragment);
    }

}
