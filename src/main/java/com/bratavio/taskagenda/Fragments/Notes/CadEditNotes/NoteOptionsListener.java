/*
 * Handle the options popup of the checklist and text note editors. A click builds the popup from
 * NoteMenuPopup and stores it on the fragment, so that fragment's back handling can dismiss it.
 * The chosen action string then picks a color change, pinning the note widget or deletion. A color
 * change recolors the toolbar, and deletion removes a stored note asynchronously or simply closes
 * the screen for a note that was never saved.
 */
package com.bratavio.taskagenda.Fragments.Notes.CadEditNotes;

import app.listeners.ViewClickListener;

import app.dialogs.MessageDialogs;

import app.ui.eventtypes.ColorPickerDialog;

import app.util.AppUtils;
import app.util.UiUtils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Widgets.WidgetNotes.WidgetNotesProvider;
import com.google.android.material.snackbar.Snackbar;

class NoteOptionsListener extends ViewClickListener {
    final View anchor;
    final NoteEditFragment owner;

    private void confirmDelete(DialogInterface dialog, int id) {
        if(owner.editing) {
            // Only a stored note is deleted from storage; the activity closes once deletion
            // completes, whatever the result.
            NoteActions.deleteNoteAsync(owner.context, owner.note, arg -> onDeleteFinished(arg));

        } else {
            // A note that was never saved has nothing to delete, so the screen just closes.
            AppUtils.finishActivity(owner);
        }
    }

    private void handleMenuAction(String action) {
        switch(action) {
            case "NOTE_COLOR_SELECT": {
                // The picker starts from the note's current color.
                new ColorPickerDialog().show(owner.getActivity(), owner.note.getColor(), arg -> onColorPicked((Integer) arg));

                break;
            }
            // Pinning needs a saved note, and new notes get a snackbar asking to save first. When
            // isLimitReached reports false, a notice dialog is shown instead.
            case "NOTE_ADD_TO_HOME_SCREEN": {
                if(owner.editing) {
                    if(WidgetNotesProvider.isLimitReached(owner.getActivity(), false)) {
                        WidgetNotesProvider.requestPinNoteWidget(owner.getActivity(), owner.note);

                    } else {
                        new MessageDialogs().showSecondNotice(owner.getActivity());
                    }

                } else {
                    View root = owner.rootView;
                    int id = R.string.lb_note_save_to_add_to_hs;

                    String message = owner.getString(id);
                    UiUtils.makeSnackbar(root, message, Snackbar.LENGTH_LONG)
                            .show();
                }

                break;
            }
            case "NOTE_DELETE": {
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);

                String message = owner.context.getString(R.string.msg_confirm_delete_note);
                builder.setMessage(message);

                String cancel = owner.context.getString(R.string.lb_cancel);
                builder.setNegativeButton(cancel, null);

                String remove = owner.context.getString(R.string.removei);
                builder.setPositiveButton(remove, (dialog, id) -> confirmDelete(dialog, id));
                builder.show();

                break;
            }
            default: {
                break;
            }
        }
    }

    private void onColorPicked(Integer result) {
        // A null result means the picker was cancelled and the note keeps its color.
        if(result != null) {
            owner.note.setColor(result);
            // Reapplies the toolbar, status bar and menu colors for the new note color.
            owner.applyNoteColor(owner.note.getColor());
        }
    }

    private void onDeleteFinished(Boolean arg) {
        AppUtils.finishActivity(owner);
    }

    @Override
    public void onViewClick(View v) {
        PopupWindow popupMenu = NoteMenuPopup.buildNoteMenu(owner.getActivity(), owner.note,
                action -> handleMenuAction(action));
        // Stored so NoteEditFragment's back-press guard can dismiss it.
        owner.popupMenu = popupMenu;
        popupMenu.showAsDropDown(anchor);
    }

    NoteOptionsListener(NoteEditFragment owner, View anchor) {
        this.owner = owner;
        this.anchor = anchor;
    }
}

/**
 * Same menu for TextNoteEditFragment, with its own strings and its toolbar refresh through
 * setupToolbar.
 */
class TextNoteOptionsListener extends ViewClickListener {

    final TextNoteEditFragment fragment;
    final View anchor;

    TextNoteOptionsListener(TextNoteEditFragment fragment, View anchor) {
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
                // Pinning needs a saved note; a new note gets a snackbar instead.
                if (!fragment.isEdit) {
                    UiUtils.makeSnackbar(fragment.rootView, fragment.getString(R.string.toast_save_note_before), Snackbar.LENGTH_LONG).show();
                    break;
                }

                // When isLimitReached reports false, a notice dialog is shown and no pin is
                // requested.
                if (!WidgetNotesProvider.isLimitReached(fragment.getActivity(), false)) {
                    new MessageDialogs().showSecondNotice(fragment.getActivity());
                    break;
                }
                WidgetNotesProvider.requestPinNoteWidget(fragment.getActivity(), fragment.note);
                break;


            case "NOTE_COLOR_SELECT":
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                colorPickerDialog.show(fragment.getActivity(), fragment.note.getColor(), color -> this.applyColorChoice((Integer) color));
                break;


            case "NOTE_DELETE":
                AlertDialog.Builder dialogDelete = new AlertDialog.Builder(fragment.context);
                dialogDelete.setMessage(fragment.context.getString(R.string.delete));
                dialogDelete.setNegativeButton(fragment.context.getString(R.string.label_cancel), null);

                dialogDelete.setPositiveButton(fragment.context.getString(R.string.yes_everything), (dialogInterface, which) -> onDeleteConfirmed(dialogInterface, which));
                dialogDelete.show();
                break;
        }
    }

    private void applyColorChoice(Integer color) {
        if (color != null) {
            fragment.note.setColor(color);
            // A null color means the picker was cancelled, so the color and toolbar stay as they
            // were.
            fragment.setupToolbar(fragment.note.getColor()); // Re-apply toolbar colors
        }
    }

    private void onDeleteConfirmed(DialogInterface dialogInterface, int which) {
        if (fragment.isEdit) {
            // Stored notes are deleted asynchronously, and closeAfterDelete finishes the screen
            // whatever the result.
            NoteActions.deleteNoteAsync(fragment.context, fragment.note, this::closeAfterDelete);

        } else {
            AppUtils.finishActivity(fragment);
        }
    }

    private void closeAfterDelete(Boolean ok) {
        AppUtils.finishActivity(fragment);
    }

}
