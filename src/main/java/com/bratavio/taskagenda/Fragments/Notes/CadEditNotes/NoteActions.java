/*
 * Static helpers that wrap the BDNote store and open a new BDNote for the given context on every
 * call. List, find and the plain update methods run directly and return their result. Insert,
 * update and delete run through AsyncLoader, and their result is passed to a Callback. After the
 * callback, update and delete also refresh every notes widget, while insert does not.
 */
package com.bratavio.taskagenda.Fragments.Notes.CadEditNotes;

import app.notes.Note;

import app.util.Callback;
import app.util.AsyncLoader;

import android.content.Context;

import com.bratavio.taskagenda.BancoDados.BDNote;
import com.bratavio.taskagenda.Widgets.WidgetNotes.WidgetNotesProvider;

import java.util.List;

public abstract class NoteActions {

    public static List listNotes(Context ctx) {
        BDNote db = new BDNote(ctx);
        return db.listNotes();
    }

    public static Note findNote(Context ctx, String noteId) {
        // Any exception from opening the store or looking up the note is swallowed, so callers see
        // null in that case.
        Note note =null;
        try {
            BDNote db = new BDNote(ctx);
            note = db.findNote(noteId);
        } catch (Exception ignored) {

        }
        return note;
    }

    public static boolean updateNote(Context ctx, Note note) {
        BDNote db = new BDNote(ctx);
        return db.updateNote(note);
    }

    public static boolean updateNotes(Context ctx, List notes) {
        BDNote db = new BDNote(ctx);
        return db.updateOrders(notes);
    }

    public static boolean updatePinned(Context ctx, Note note) {
        BDNote db = new BDNote(ctx);
        return db.updatePinned(note);
    }

    public static void refreshWidgets(Context ctx) {
        WidgetNotesProvider.refreshAll(ctx);
    }

    public static void insertNoteAsync(Context ctx, Note note, Callback<Long> callback) {
        // AsyncLoader gets the insert as the work and notifyAfterInsert as the result step. The
        // value returned by BDNote.insertNote goes to the callback, and no widget refresh follows.
        AsyncLoader.execute(()-> insertNote(ctx, note),result-> notifyAfterInsert(callback, result));
    }

    private static Long insertNote(Context ctx, Note note) {
        BDNote db = new BDNote(ctx);
        return db.insertNote(note);
    }

    private static void notifyAfterInsert(Callback<Long> callback, Long value) {
        Callback.dispatch(callback, value);
    }

    public static void updateNoteAsync(Context ctx, Note note, Callback<Boolean> callback) {
        AsyncLoader.execute(()-> updateNoteWithResult(ctx, note),result-> notifyAfterUpdate(callback, ctx, result));
    }

    private static Boolean updateNoteWithResult(Context ctx, Note note) {
        return updateNote(ctx, note);
    }

    private static void notifyAfterUpdate(Callback<Boolean> callback, Context ctx, Boolean success) {
        // The callback runs before the widgets are refreshed.
        Callback.dispatch(callback, success);
        refreshWidgets(ctx);
    }

    public static void deleteNoteAsync(Context ctx, Note note, Callback<Boolean> callback) {
        AsyncLoader.execute(()-> deleteNote(ctx, note),result-> notifyAfterDelete(callback, ctx, result));
    }

    private static Boolean deleteNote(Context ctx, Note note) {
        BDNote db = new BDNote(ctx);
        db.deleteNote(note.getId());
        // The callback receives true whenever deleteNote returns without throwing. The store
        // call's own outcome is not read.
        return true;
    }

    private static void notifyAfterDelete(Callback<Boolean> callback, Context ctx, Boolean value) {
        Callback.dispatch(callback, value);
        refreshWidgets(ctx);
    }

}
