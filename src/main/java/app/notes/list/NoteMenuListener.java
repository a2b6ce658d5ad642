/*
 * Click handler for a note card's menu button. It shows the anchored popup from NotePopupMenu,
 * keeps it on the adapter and dispatches the chosen option string. Color, pin, reorder and delete
 * change the note through the adapter or NoteActions. The home-screen request, the premium limit
 * and reorder attempts during a search are passed to the adapter's PairConsumer instead.
 */
package app.notes.list;

import app.listeners.ViewClickListener;

import app.notes.Note;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import app.ui.eventtypes.ColorPickerDialog;

import com.bratavio.taskagenda.Fragments.Notes.CadEditNotes.NoteActions;
import com.bratavio.taskagenda.R;

class NoteMenuListener extends ViewClickListener {
   final Note note;
   final NoteAdapter.NoteViewHolder holder;

   NoteMenuListener(NoteAdapter.NoteViewHolder holder, Note note) {
      this.holder = holder;
      this.note = note;
   }

   private void confirmDelete(Note note, DialogInterface dialog, int which) {
      // Runs only from the dialog's Yes button; when the delete finishes, onDeleteResult asks the
      // host to reload the list.
      NoteActions.deleteNoteAsync(this.holder.adapter.context, note, (deleted) -> this.onDeleteResult(deleted));
   }

   private void onMenuAction(Note note, String action) {
      switch(action) {
      case "NOTE_COLOR_SELECT":
         (new ColorPickerDialog()).show((androidx.fragment.app.FragmentActivity)this.holder.adapter.context, note.getColor(), (colorSelected) -> this.applyColor(note, (Integer)colorSelected));
         return;
      case "NOTE_PIN_TOP":
         // Only pinning is limited: unpinning always goes ahead, and a pin over the limit sends
         // the premium-dialog message instead.
         if (!note.isPinned() && !this.holder.adapter.canPin()) {
            this.holder.adapter.callback.accept("MESSAGE_SHOW_DIALOG_PREMIUM_PIN", null);
            return;
         }

         note.setPinned(!note.isPinned());
         this.holder.adapter.savePinned(note);
         // A newly pinned note gets the order just after findLastPinned's note; an unpinned note
         // gets 0. Example: with pinned A at 0 and B at 1 followed by unpinned C and D, pinning D
         // gives it 2. updateOrder then sorts and renumbers both groups.
         int lastOrder = 0;
         if (note.isPinned()) {
            Note lastPinned = this.holder.adapter.findLastPinned();
            if (lastPinned != null) {
               lastOrder = lastPinned.getOrder() + 1;
            }
         }

         note.setOrder(lastOrder);
         this.holder.adapter.updateOrder();
         // The query is unchanged, but filter rebuilds the rows from the newly sorted list.
         this.holder.adapter.filter(this.holder.adapter.searchQuery);
         return;
      case "NOTE_DELETE":
         AlertDialog.Builder builder = new AlertDialog.Builder(this.holder.adapter.context);
         builder.setMessage(this.holder.adapter.context.getString(R.string.notes_delete_message));
         builder.setNegativeButton(this.holder.adapter.context.getString(R.string.types_no), null);
         builder.setPositiveButton(this.holder.adapter.context.getString(R.string.types_yes), (dialog, which) -> this.confirmDelete(note, dialog, which));
         builder.show();
         return;
      case "NOTE_UP":
         // Holder positions index filteredNotes while move indexes notes, and the two are the same
         // list only with an empty query; otherwise the case falls through to the search-mode
         // message.
         if (TextUtils.isEmpty(this.holder.adapter.searchQuery)) {
            int positionUp = this.holder.getAdapterPosition();
            if (this.holder.adapter.move(positionUp, -1)) {
               this.holder.adapter.filter(this.holder.adapter.searchQuery);
            }
            return;
         }
         break;
      case "NOTE_DOWN":
         if (TextUtils.isEmpty(this.holder.adapter.searchQuery)) {
            int positionDown = this.holder.getAdapterPosition();
            if (this.holder.adapter.move(positionDown, 1)) {
               this.holder.adapter.filter(this.holder.adapter.searchQuery);
            }
            return;
         }
         break;
      case "NOTE_ADD_TO_HOME_SCREEN":
         this.holder.adapter.callback.accept("MESSAGE_ADD_TO_HOME_SCREEN", note);
         return;
      default:
         return;
      }
      // Reordering is not possible while a search filter is active.
      this.holder.adapter.callback.accept("MESSAGE_UNABLE_IN_SEARCH_MODE", null);
   }

   private void applyColor(Note note, Integer colorSelected) {
      // A null result leaves the note untouched.
      if (colorSelected != null) {
         note.setColor(colorSelected);
         // Saved on a background task with no callback; only this row is refreshed, at the
         // holder's current position.
         NoteActions.updateNoteAsync(this.holder.adapter.context, note, null);
         int position = this.holder.getAdapterPosition();
         this.holder.adapter.notifyItemChanged(position);
      }

   }

   private void onDeleteResult(Boolean deleted) {
      // The Boolean result is not read; the host is asked to reload the list either way.
      this.holder.adapter.callback.accept("MESSAGE_UPDATE_LIST", null);
   }

   @Override
   public void onViewClick(View v) {
      // The popup is kept on the adapter so dismissPopup can close it later.
      this.holder.adapter.popup = NotePopupMenu.showAnchored(v, this.note, (option) -> this.onMenuAction(this.note, (String)option));
   }
}
