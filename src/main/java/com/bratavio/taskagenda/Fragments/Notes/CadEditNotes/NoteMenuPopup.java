/*
 * Builds, but does not show, a non-focusable popup menu for a note with three entries: color
 * selection, add to home screen, and delete. Each entry closes the popup and then passes a fixed
 * command string to the caller's action. The color entry's swatch is tinted with the note's
 * current color, and the caller is responsible for showing the returned window.
 */
package com.bratavio.taskagenda.Fragments.Notes.CadEditNotes;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import app.listeners.ViewClickListener;

import app.notes.Note;

import app.util.UiUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bratavio.taskagenda.R;

import java.util.function.Consumer;

public abstract class NoteMenuPopup {
    @NonNull
    public static PopupWindow buildNoteMenu(@NonNull FragmentActivity activity, @NonNull final Note note, Consumer<String> action) {
        final View v = LayoutInflater.from(activity).inflate(R.layout.popup_note_edit_menu, null);
        // Not focusable and touchable outside, so the screen below stays usable while the menu is
        // open.
        final PopupWindow popup= new PopupWindow(v, WRAP_CONTENT, WRAP_CONTENT, false);
        //------------------------------------------------
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(null);
        popup.setFocusable(false);
        //------------------------------------------------
        UiUtils.tintDrawable(v.findViewById(R.id.l_note_menu_color_select).findViewById(R.id.iv_note_menu_color).getBackground(), note.getColor());
        //------------------------------------------------
        (v.findViewById(R.id.l_note_menu_color_select)).setOnClickListener(new ViewClickListener() {
            @Override public void onViewClick(View v) {
                // In each handler the popup is dismissed before the command runs.
                popup.dismiss();
                action.accept("NOTE_COLOR_SELECT");
            }
        });
        //----------------------------------------------------------------------------------------------
        (v.findViewById(R.id.btn_note_menu_home_screen)).setOnClickListener(new ViewClickListener() {
            @Override public void onViewClick(View v) {
                popup.dismiss();
                action.accept("NOTE_ADD_TO_HOME_SCREEN");
            }
        });
        //----------------------------------------------------------------------------------------------
        (v.findViewById(R.id.btn_note_menu_delete)).setOnClickListener(new ViewClickListener() {
            @Override public void onViewClick(View v) {
                popup.dismiss();
                action.accept("NOTE_DELETE");
            }
        });
        // Returned unshown. The caller positions and displays it.
        return popup;
    }//FIM
//---------------------------------------------------------------------------------------------------------
}//FIM
