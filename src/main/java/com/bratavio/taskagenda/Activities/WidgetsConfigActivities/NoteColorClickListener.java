/*
 * Lets the user recolour the note shown in a notes widget: a click opens ColorPickerDialog, and
 * the chosen colour is written to the note found through the widget's WidgetNoteStore, after which
 * all notes widgets are refreshed and the dialog activity closes.
 */
package com.bratavio.taskagenda.Activities.WidgetsConfigActivities;

import app.listeners.ViewClickListener;

import app.notes.Note;

import app.ui.eventtypes.ColorPickerDialog;

import android.graphics.Color;
import android.view.View;

import com.bratavio.taskagenda.Fragments.Notes.CadEditNotes.NoteActions;
import com.bratavio.taskagenda.Widgets.WidgetNotes.WidgetNotesProvider;

class NoteColorClickListener extends ViewClickListener {

    final NoteWidgetDialogActivity activity;
    final int appWidgetId;

    NoteColorClickListener(NoteWidgetDialogActivity activity, int appWidgetId) {
        this.activity = activity;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public void onViewClick(View v) {
        // The picker opens at black, not at the note's current colour.
        new ColorPickerDialog()
                .show(activity, Color.BLACK, value -> {
                    final Integer chosenColor = (Integer)value;
                    saveWidgetColor(appWidgetId, chosenColor);
                } );
    }

    private void saveWidgetColor(int appWidgetId, Integer chosenColor) {
        // A null choice does nothing, leaving the dialog activity open.
        if (chosenColor != null) {
            WidgetNotesProvider.WidgetNoteStore store = WidgetNotesProvider.WidgetNoteStore.load(activity.context, appWidgetId);
            Note note = NoteActions.findNote(activity.context, store.noteId );
            // The color is stored on the note itself, not in the widget's store, which only
            // supplies the note id.
            // A widget with no note yet has nothing to recolour.
            if (note != null) {
                note.setColor(chosenColor);
                NoteActions.updateNote(activity.context, note);
            }

            // Refresh and finish run even when no note was found, so the dialog closes either way.
            WidgetNotesProvider.refreshWidgets(activity.context);
            activity.finish();
        }
    }
}
