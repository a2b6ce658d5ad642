package com.bratavio.taskagenda.Fragments.Notes.CadEditNotes;

import listeners.ViewClickListener;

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

import java.util.function.Consumer;

/**
 * Options button handler. It builds the note popup, keeps it in owner.popupMenu so back can close
 * it, and dispatches the chosen action.
 */
class NoteOptionsListener extends ViewClickListener {
    final View anchor;
    final NoteEditFragment owner;

    /**
     * A note that was never saved has nothing stored to delete, so confirming just closes the
     * screen.
     */
    private void confirmDelete(DialogInterface dialog, int id) {
        if(owner.editing) {
            NoteActions.deleteNoteAsync(owner.context, owner.note, arg -> onDeleteFinished((Boolean) arg));

        } else {
            AppUtils.finishActivity(owner);
        }
    }

    private void handleMenuAction(String action) {
        switch(action) {
            case "NOTE_COLOR_SELECT": {
                new ColorPickerDialog().show(owner.r(), owner.note.getColor(), arg -> onColorPicked((Integer) arg));

                break;
            }
            // Pinning needs a saved note, and new notes get a snackbar asking to save first. When
            // hasWidget reports none, a notice dialog is shown instead.
            case "NOTE_ADD_TO_HOME_SCREEN": {
                if(owner.editing) {
                    if(WidgetNotesProvider.hasWidget(owner.r(), false)) {
                        WidgetNotesProvider.pinNoteToWidget(owner.r(), owner.note);

                    } else {
                        new MessageDialogs().showSecondNotice(owner.r());
                    }

                } else {
                    View root = owner.rootView;
                    int id = R.string.lb_note_save_to_add_to_hs;

                    String message = owner.X(id);
                    // 0 is Snackbar's long duration.
                    UiUtils.makeSnackbar(root, message, 0)
                            .V();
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
                // Cancel has no listener, so only the positive button deletes.
                builder.setPositiveButton(remove, (dialog, id) -> confirmDelete(dialog, id));
                builder.show();

                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * A null result leaves the color as is. Otherwise the color is stored in the note and the
     * toolbar is restyled from it.
     */
    private void onColorPicked(Integer result) {
        if(result != null) {
            owner.note.setColor(result);
            owner.applyNoteColor(owner.note.getColor());
        }
    }

    private void onDeleteFinished(Boolean arg) {
        AppUtils.finishActivity(owner);
    }

    @Override
    public void onViewClick(View v) {
        PopupWindow popupMenu = NoteMenuPopup.buildNoteMenu(owner.r(), owner.note,
                (Consumer<String>) action -> handleMenuAction(action));
        // Stored so the fragment's back guard can dismiss it.
        owner.popupMenu = popupMenu;
        popupMenu.showAsDropDown(anchor);
    }

    NoteOptionsListener(NoteEditFragment owner, View anchor) {
        this.owner = owner;
        this.anchor = anchor;
    }
}
