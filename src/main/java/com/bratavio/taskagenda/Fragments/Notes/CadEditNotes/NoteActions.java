package com.bratavio.taskagenda.Fragments.Notes.CadEditNotes;

import app.notes.Note;

import app.util.Callback;
import app.util.AsyncLoader;

import android.content.Context;

import com.bratavio.taskagenda.BancoDados.BDNote;
import com.bratavio.taskagenda.Widgets.WidgetNotes.WidgetNotesProvider;

import java.util.List;

/**
 * Each call opens a new BDNote on the given context.
 */
public abstract class NoteActions {

    public static List listNotes(Context ctx) {
        BDNote db = new BDNote(ctx);
        return db.listNotes();
    }

    public static Note findNote(Context ctx, String idReminder) {
        Note note =null;
        try {
            BDNote db = new BDNote(ctx);
            // Yields null when the note is not found, or when the lookup throws.
            note = db.findNote(idReminder);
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

    public static boolean toggleNoteFlag(Context ctx, Note note) {
        BDNote db = new BDNote(ctx);
        return db.updatePinned(note);
    }

    public static void refreshWidgets(Context ctx) {
        WidgetNotesProvider.refreshAll(ctx);
    }

    public static void insertNoteAsync(Context ctx, Note rem, Callback<Long> callback) {
        // The callback gets the id returned by insertNote. Unlike update and delete, insert does
        // not refresh widgets.
        AsyncLoader.execute(()-> insertNote(ctx, rem),result-> notifyAfterInsert(callback, (Long) result));
    }

    private static Long insertNote(Context ctx, Note rem) {
        BDNote db = new BDNote(ctx);
        return db.insertNote(rem);
    }

    private static void notifyAfterInsert(Callback<Long> callback, Long value) {
        Callback.dispatch(callback, value);
    }

    public static void updateNoteAsync(Context ctx, Note rem, Callback<Boolean> callback) {
        AsyncLoader.execute(()-> updateNoteWithResult(ctx, rem),result-> notifyAfterUpdate(callback, ctx, (Boolean) result));
    }

    private static Boolean updateNoteWithResult(Context ctx, Note rem) {
        return updateNote(ctx, rem);
    }

    private static void notifyAfterUpdate(Callback<Boolean> callback, Context ctx, Boolean success) {
        Callback.dispatch(callback, success);
        // Widgets are refreshed after the callback has run.
        refreshWidgets(ctx);
    }

    public static void deleteNoteAsync(Context ctx, Note rem, Callback<Boolean> callback) {
        AsyncLoader.execute(()-> deleteNote(ctx, rem),result-> notifyAfterDelete(callback, ctx, (Boolean) result));
    }

    private static Boolean deleteNote(Context ctx, Note rem) {
        BDNote db = new BDNote(ctx);
        db.deleteNote(rem.getId());
        // Always reports true; the result of deleteNote is not looked at.
        return true;
    }

    private static void notifyAfterDelete(Callback<Boolean> callback, Context ctx, Boolean value) {
        Callback.dispatch(callback, value);
        refreshWidgets(ctx);
    }

}
