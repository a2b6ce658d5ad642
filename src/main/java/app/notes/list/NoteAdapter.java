/*
 * RecyclerView adapter for the notes screen. It keeps the full list in notes and a search-filtered
 * view in filteredNotes, which rows bind to and getItemCount counts. setNotes sorts and renumbers
 * the list through updateOrder, which saves it on AsyncLoader, and then calls filter. filter tells
 * the PairConsumer whether anything matched and refreshes every row. Each NoteViewHolder colors
 * its card from the note, shows HTML text or up to five checklist rows, and wires its menu button
 * to NoteMenuListener, which calls back into move, updateOrder, savePinned, findLastPinned and
 * filter.
 */
package app.notes.list;

import app.notes.Note;

import app.compat.BillingManager;

import app.listeners.ViewClickListener;

import app.theme.DarkModeHelper;

import app.util.AppUtils;
import app.util.AsyncLoader;
import app.util.Callback;
import app.util.ThemeColors;
import app.util.UiUtils;

import callbacks.PairConsumer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bratavio.taskagenda.Fragments.Notes.CadEditNotes.ChecklistItem;
import com.bratavio.taskagenda.Fragments.Notes.CadEditNotes.NoteActions;
import com.bratavio.taskagenda.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   /**
    * Set by NoteMenuListener each time a menu opens; dismissPopup closes it.
    */
   PopupWindow popup;
   /**
    * Full list in the order set by updateOrder; move and findLastPinned index into this list, not
    * into filteredNotes.
    */
   private List notes;
   /**
    * Rows read from this list; it is the same object as notes when the query is empty, because
    * filterNotes then returns its input.
    */
   private List filteredNotes;
   String searchQuery;
   /**
    * Receives message strings with a payload, such as "MESSAGE_NO_NOTE_FOUND" with a Boolean or
    * "MESSAGE_ADD_TO_HOME_SCREEN" with a note.
    */
   PairConsumer callback;
   /**
    * When true, bind hides the menu button and a long press no longer opens the menu.
    */
   private boolean hideActions;
   final Context context;
   /**
    * Read once in the constructor, so a later theme change does not alter how this adapter darkens
    * cards.
    */
   private final boolean darkMode;
   private LayoutInflater inflater;
   private Callback listener;

   public NoteAdapter(Context context, PairConsumer callback) {
      this.notes = new ArrayList(0);
      this.filteredNotes = new ArrayList(0);
      this.hideActions = false;
      this.context = context;
      this.callback = callback;
      this.darkMode = DarkModeHelper.isDarkMode(context);
      this.inflater = LayoutInflater.from(context);
   }

   /**
    * Swaps the order values of the note at viewHolderPosition and of its neighbor direction steps
    * away, then re-sorts and saves through updateOrder. It returns false and changes nothing when
    * the neighbor is out of range or in the other pinned group, so no note crosses the pinned
    * boundary. Example: unpinned notes at positions 2 and 3 with orders 2 and 3 and direction 1
    * end with orders 3 and 2, and after sorting the first one sits at position 3. Positions index
    * notes, so callers use it only when no query is active.
    */
   final boolean move(int viewHolderPosition, int direction) {
      int nextPosition = viewHolderPosition + direction;
      if (nextPosition >= 0 && nextPosition < this.notes.size()) {
         Note dragging = (Note)this.notes.get(viewHolderPosition);
         Note target = (Note)this.notes.get(nextPosition);
         if (dragging.isPinned() == target.isPinned()) {
            int order = dragging.getOrder();
            dragging.setOrder(target.getOrder());
            target.setOrder(order);
            this.updateOrder();
            return true;
         }
      }

      return false;
   }

   private List filterNotes(List toFilter) {
      // Both sides are lowercased, so matching ignores case; a note matches when the query occurs
      // in its title, its text or its jsonListItems string, and matches keep their input order.
      String query = AppUtils.stringOrEmpty(this.searchQuery).toLowerCase();
      if (TextUtils.isEmpty(query)) {
         // With an empty query the input list itself is returned, not a copy.
         return toFilter;
      } else {
         List result = new ArrayList();
         Iterator iterator = toFilter.iterator();

         while(iterator.hasNext()) {
            Note note = (Note)iterator.next();
            if (!AppUtils.stringOrEmpty(note.getTitle()).toLowerCase().contains(query) && !AppUtils.stringOrEmpty(note.getText()).toLowerCase().contains(query) && !AppUtils.stringOrEmpty(note.getJsonListItems()).toLowerCase().contains(query)) {
               continue;
            }

            result.add(note);
         }

         return result;
      }
   }

   /**
    * Walks from the start and stops at the first unpinned note, so it relies on updateOrder having
    * put pinned notes first; it returns null for an empty list or one that starts unpinned.
    */
   final Note findLastPinned() {
      Note lastPinned = null;
      Iterator iterator = this.notes.iterator();

      while(iterator.hasNext()) {
         Note note = (Note)iterator.next();
         if (!note.isPinned()) {
            break;
         }

         lastPinned = note;
      }

      return lastPinned;
   }

   private Boolean updatePinned(Note note) {
      return NoteActions.updatePinned(this.context, note);
   }

   private Boolean saveNotes(List notes) {
      return NoteActions.updateNotes(this.context, notes);
   }

   final void updateOrder() {
      // Sorts with Note.compareTo, then renumbers each group from 0 so that orders run without
      // gaps. Example: pinned orders 4 and 9 with unpinned orders -1 and 2 become 0, 1 and 0, 1.
      Collections.sort(this.notes);
      Note lastPinned = null;

      Note note;
      // lastPinned holds the previous note in the loop, pinned or not, and is reassigned at the
      // end of each pass.
      for(Iterator iterator = this.notes.iterator(); iterator.hasNext(); lastPinned = note) {
         note = (Note)iterator.next();
         if (lastPinned != null && lastPinned.isPinned() == note.isPinned()) {
            note.setOrder(lastPinned.getOrder() + 1);
         } else {
            note.setOrder(0);
         }
      }

      // The whole list object goes to NoteActions.updateNotes on AsyncLoader with a null callback.
      this.persistNotes(this.notes);
   }

   final void savePinned(Note note) {
      // Only this one note is handed to NoteActions.updatePinned, on AsyncLoader with a null
      // callback.
      AsyncLoader.execute(() -> this.updatePinned(note), null);
   }

   private void persistNotes(List notes) {
      AsyncLoader.execute(() -> this.saveNotes(notes), null);
   }

   // Without a purchase, fewer than two pinned notes are allowed before pinning another.
   public boolean canPin() {
      // Example: with no purchase and two notes already pinned, a count of 2 is not below 2, so
      // this returns false.
      return BillingManager.hasAnyPurchase(this.context) || ((List<Note>)this.notes).stream().filter(Note::isPinned).count() < 2L;
   }

   public void filter(String query) {
      this.searchQuery = query;
      this.filteredNotes = this.filterNotes(this.notes);
      boolean emptyNotesFound = this.filteredNotes == null || this.filteredNotes.isEmpty();
      // true tells the host to show its no-results message; this happens before the rows refresh.
      this.callback.accept("MESSAGE_NO_NOTE_FOUND", emptyNotesFound);
      // Every row is rebound because the filtered list may differ in any way from the one before.
      this.notifyDataSetChanged();
   }

   public void bindNote(NoteViewHolder holder, int position) {
      // position indexes filteredNotes, the same list that getItemCount counts.
      Note note = (Note)this.filteredNotes.get(position);
      holder.bind(note);
   }

   @Override
   public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = this.inflater.inflate(R.layout.listitem_note, parent, false);
      return new NoteViewHolder(view);
   }

   public boolean dismissPopup() {
      // Returns true only when a popup was showing and got closed here.
      if (this.popup != null && this.popup.isShowing()) {
         this.popup.dismiss();
         return true;
      } else {
         return false;
      }
   }

   public void setNotes(List notes, String searchQuery) {
      // The passed list is kept, not copied: updateOrder sorts and renumbers it in place and saves
      // it, and then filter builds the rows from the sorted result.
      this.notes = notes;
      this.updateOrder();
      this.filter(searchQuery);
   }

   public void setHideActions(boolean hideActions) {
      this.hideActions = hideActions;
   }

   public void setupLayout(RecyclerView recyclerView) {
      // Two vertical columns.
      recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
   }

   public void setListener(Callback listener) {
      this.listener = listener;
   }

   @Override
   public int getItemCount() {
      return this.filteredNotes.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindNote((NoteViewHolder)holder, position);
   }

   public class NoteViewHolder extends RecyclerView.ViewHolder {
      final NoteAdapter adapter = NoteAdapter.this;
      /**
       * Both menu-button backgrounds are loaded for each holder, and applyStyle picks one by how
       * light the card is.
       */
      private final StateListDrawable darkBackground = (StateListDrawable)ResourcesCompat.getDrawable(NoteAdapter.this.context.getResources(), R.drawable.notes_menu_button_bg_dark, null);
      private final StateListDrawable lightBackground;
      TextView title;
      ImageView menuButton;
      ImageView pinIcon;
      TextView content;
      LinearLayout checklistContainer;

      public NoteViewHolder(View view) {
         super(view);
         this.lightBackground = (StateListDrawable)ResourcesCompat.getDrawable(NoteAdapter.this.context.getResources(), R.drawable.notes_menu_button_bg_light, null);
         this.title = view.findViewById(R.id.note_title);
         this.menuButton = view.findViewById(R.id.note_menu_button);
         this.pinIcon = view.findViewById(R.id.note_pin_icon);
         this.content = view.findViewById(R.id.note_content);
         this.checklistContainer = view.findViewById(R.id.note_checklist_container);
      }

      private void applyStyle(Note note, int backgroundColor, boolean isBackgroundLight, int colorSecondary) {
         // mutate gives this card its own drawable state, so setting the ripple and shape colors
         // does not change other cards loaded from the same resource.
         RippleDrawable cardBackgroundDrawable = (RippleDrawable)ResourcesCompat.getDrawable(NoteAdapter.this.context.getResources(), R.drawable.notes_card_background, null).mutate();
         cardBackgroundDrawable.setColor(ColorStateList.valueOf(this.itemView.getResources().getColor(isBackgroundLight ? R.color.notes_card_ripple_on_light : R.color.notes_card_ripple_on_dark)));
         // Layer 0 of the ripple is the card shape, and it is colored only if present.
         GradientDrawable shape = (GradientDrawable)cardBackgroundDrawable.getDrawable(0);
         if (shape != null) {
            shape.setColor(backgroundColor);
         }

         this.itemView.setBackground(cardBackgroundDrawable);
         if (note.isPinned()) {
            // INVISIBLE keeps the icon's space, so
            // titles do not shift between pinned and unpinned cards.
            this.pinIcon.setVisibility(View.VISIBLE);
            UiUtils.tintDrawable(this.pinIcon.getDrawable(), colorSecondary);
         } else {
            this.pinIcon.setVisibility(View.INVISIBLE);
         }

         UiUtils.tintDrawable(this.menuButton.getDrawable(), colorSecondary);
         // The light variant goes on light cards and the dark one on dark cards, matching the
         // ripple and text color choice.
         this.menuButton.setBackground(isBackgroundLight ? this.lightBackground : this.darkBackground);
         if (NoteAdapter.this.hideActions) {
            this.menuButton.setVisibility(View.INVISIBLE);
         }

         // The long press opens the same menu by clicking the menu button, and returns true so the
         // press is consumed.
         this.itemView.setOnLongClickListener((v) -> {
            if (!NoteAdapter.this.hideActions) {
               this.menuButton.performClick();
            }

            return true;
         });
         // Listeners are replaced on every bind, so a recycled holder acts on the note it now
         // shows.
         this.itemView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
               if (NoteAdapter.this.listener != null) {
                  NoteAdapter.this.listener.accept(note);
               }

            }
         });
         // The listener gets this holder so it can read the holder's current adapter position when
         // an option is chosen.
         this.menuButton.setOnClickListener(new NoteMenuListener(this, note));
      }

      public void bind(Note note) {
         int backgroundColor = note.getColor();
         // In dark mode the darkened color decides both the card background and, through isLight,
         // the ripple, menu background and text colors.
         if (NoteAdapter.this.darkMode) {
            backgroundColor = ThemeColors.darken(backgroundColor);
         }

         boolean isBackgroundLight = ThemeColors.isLight(backgroundColor);
         int textColorSecondary = NoteAdapter.this.context.getResources().getColor(isBackgroundLight ? R.color.notes_card_text_on_light : R.color.notes_card_text_on_dark);
         this.applyStyle(note, backgroundColor, isBackgroundLight, textColorSecondary);
         this.title.setText(note.getTitle());
         this.title.setTextColor(textColorSecondary);
         // Both content areas are cleared first, because a recycled holder may have shown a note
         // of the other type.
         this.content.setText("");
         this.checklistContainer.removeAllViews();
         if (note.isList()) {
            List items = note.getListItems();
            Iterator iterator = items.iterator();
            int index = 0;

            // At most five items are shown; longer lists end with a "more" label.
            do {
               if (!iterator.hasNext()) {
                  // Lists of five items or fewer end here once the iterator runs out, so they
                  // never get the more label; an empty list adds no rows.
                  return;
               }

               ChecklistItem item = (ChecklistItem)iterator.next();
               RelativeLayout checklistItemLayout = (RelativeLayout)NoteAdapter.this.inflater.inflate(R.layout.listitem_note_checklist_row, this.checklistContainer, false);
               // Relies on the row layout's child order: child 0 is the checkbox image and child 1
               // is its text.
               ImageView checkboxImage = (ImageView)checklistItemLayout.getChildAt(0);
               TextView checkboxText = (TextView)checklistItemLayout.getChildAt(1);
               int checkboxIcon;
               if (item.isChecked()) {
                  // Checked items are struck through.
                  // Each row is freshly inflated, so unchecked rows start without it.
                  checkboxText.setPaintFlags(checkboxText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                  checkboxIcon = R.drawable.ic_check_box_black_24dp;
               } else {
                  checkboxIcon = R.drawable.ic_check_box_outline_blank_black_24dp;
               }

               checkboxImage.setImageResource(checkboxIcon);
               // The tint applies to the drawable that setImageResource has just set.
               UiUtils.tintDrawable(checkboxImage.getDrawable(), textColorSecondary);
               checkboxText.setTextColor(textColorSecondary);
               checkboxText.setText(item.getText());
               this.checklistContainer.addView(checklistItemLayout);
            } while(++index < 5 || items.size() <= 5);

            // Reached only for lists longer than five: with 7 items, index reaches 5 after the
            // fifth row, the loop stops with 2 items unshown, and this label is added.
            TextView seeMoreLabel = (TextView)NoteAdapter.this.inflater.inflate(R.layout.listitem_note_more, this.checklistContainer, false);
            seeMoreLabel.setTextColor(textColorSecondary);
            this.checklistContainer.addView(seeMoreLabel);
         } else {
            // Note text is stored as HTML and rendered in the legacy mode.
            Spanned textContent = Html.fromHtml(note.getText(), Html.FROM_HTML_MODE_LEGACY);
            this.content.setText(textContent);
            this.content.setTextColor(textColorSecondary);
         }

      }
   }
}
