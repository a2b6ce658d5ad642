/*
 * RecyclerView adapter for editing a checklist: one editable row per ChecklistItem in items, then
 * a single footer row with an add button. A row's text is written back into its item only when the
 * field loses focus or Done/Enter is pressed. Enter on a non-empty row moves to a fresh empty row
 * below it, Delete on an empty row removes that row, and the cursor follows through a posted
 * placeCursor. Checking a row strikes its text and tints its box with the theme accent.
 * Drag-handle taps go to the PairConsumer as message strings. setItems must be called before the
 * list is laid out, and the adapter changes that list in place.
 */
package com.bratavio.taskagenda.Fragments.Notes.CadEditNotes;

import callbacks.PairConsumer;

import app.util.UiUtils;
import app.util.ClickableLinkMethod;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NoteEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Reapplies the strike after every edit, so text typed into a checked row stays struck. The
	 * holder is held weakly, and if it is gone the edit is ignored.
	 */
	private static final class TextChangeWatcher implements TextWatcher {
		private final WeakReference<NoteViewHolder> noteRef;
		//---------------------------------------------------------------------------------------------------------
		public TextChangeWatcher(NoteViewHolder holder) {
			noteRef = new WeakReference<>(holder);
		}//FIM
		//---------------------------------------------------------------------------------------------------------
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		//---------------------------------------------------------------------------------------------------------
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
		//---------------------------------------------------------------------------------------------------------
		@Override public void afterTextChanged(Editable s) {
			NoteViewHolder holder = noteRef.get();
			//------------------------------------------------
			if (holder != null) holder.applyStrike(s);
		}
	}
	//---------------------------------------------------------------------------------------------------------
	public class NoteViewHolder extends RecyclerView.ViewHolder {
		final CheckBox checkBox;
		final EditText textField;
		/**
		 * One span instance per row, so getSpanStart can tell whether it is attached and
		 * removeSpan can take it off again.
		 */
		final StrikethroughSpan strikeSpan= new StrikethroughSpan();
		final View dragHandle;
		//---------------------------------------------------------------------------------------------------------
		public NoteViewHolder(@NonNull View v) {
			super(v);
			checkBox= v.findViewById(R.id.check);
			textField= v.findViewById(R.id.text);
			// Added once per row here, not on every bind.
			textField.addTextChangedListener(new TextChangeWatcher(this));
			ClickableLinkMethod.enableLinks(textField);
			textField.setMovementMethod(new ClickableLinkMethod());
			dragHandle = v.findViewById(R.id.iv_note_drag_handle);
			// A long press and a plain tap on the handle report different messages, together with
			// this holder, to the adapter's callback.
			dragHandle.setOnLongClickListener(this::onItemLongClick);
			dragHandle.setOnClickListener(this::onItemClick);
		}//FIM
		//----------------------------------------------------------
		private boolean onItemLongClick(View ignored) {
			callback.accept(NoteViewHolder.this, "MESSAGE_DRAG_LONG_CLICK");
			return true;
		}//FIM
        private void onItemClick(View ignored) {
			callback.accept(NoteViewHolder.this, "MESSAGE_DRAG_CLICK");
        }
		//----------------------------------------------------------
		public void updateStrikeState() {
			applyStrike(textField.getText());
		}//FIM
		//---------------------------------------------------------------------------------------------------------
		public void applyStrike(@NonNull Editable editable) {
			if (!checkBox.isChecked()) {
				editable.removeSpan(strikeSpan);
				return;
			}
			if (editable.length() > 0 && editable.getSpanStart(strikeSpan) == -1) {
				editable.setSpan(strikeSpan, 0, editable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
		}//FIM
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	public static class FooterViewHolder extends RecyclerView.ViewHolder {
		final View addButton;
		//---------------------------------------------------------------------------------------------------------
		public FooterViewHolder(@NonNull View v) {
			super(v);
			addButton = v.findViewById(R.id.iv_note_add_item);
		}//FIM
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	private final PairConsumer callback;
	private final View.OnKeyListener keyListener;
	private final View.OnFocusChangeListener focusListener;
	private final TextView.OnEditorActionListener editorActionListener;
	private final View.OnClickListener clickListener;
	private final int accentColor;
	/**
	 * The last field whose focus changed, whether it gained or lost focus. takeItems clears its
	 * focus so the pending text is saved.
	 */
	private View focusedView;
	/**
	 * ChecklistItem list owned by the caller. It is null until setItems is called.
	 */
	private List items;
	//---------------------------------------------------------------------------------------------------------
	public NoteEditAdapter(@NonNull Context context, @NonNull PairConsumer callback) {
		this.callback = callback;
		this.accentColor = MainActivity.getThemeColors(context).getAccentColor();
//---------------------------------------------------------------------------------------------------------
		focusListener = (v,value)-> {
			focusedView = v;
			if (!value) saveTextOf((TextView) v);
		};
//---------------------------------------------------------------------------------------------------------
		editorActionListener = new TextView.OnEditorActionListener() {
			@Override public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
				// Handles the Done action, or an Enter key press seen on key-down only.
				if (actionId==EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					NoteViewHolder vth= (NoteViewHolder) tv.getTag();
					RecyclerView rv= getRecyclerView(vth);
					int pos= rv.getChildAdapterPosition(vth.itemView);
					// The text is saved even when empty. An empty row then returns false and adds
					// no new row.
					updateItemText(pos, tv.getText().toString());
					if (tv.getText().toString().isEmpty()) return false;
					// A new empty row is inserted only when this row is the last item or the next
					// row has text. Example: for ["a", ""], Enter on "a" at 0 reuses the empty row
					// at 1.
					if (pos + 1 >= items.size() || !((ChecklistItem) items.get(pos + 1)).getText().isEmpty()) {
						items.add(pos + 1, ChecklistItem.newEmpty());
						notifyItemInserted(pos + 1);
					}
					scrollToVisible(rv, pos + 1);
					// Clearing focus saves the text again through focusListener. The cursor move
					// is posted so the inserted row has a holder by the time placeCursor looks for
					// it.
					tv.clearFocus(); placeCursorLater(rv, pos + 1);
					return true;
				}
				return false;
			}
		};
//---------------------------------------------------------------------------------------------------------
		keyListener = new View.OnKeyListener() {
			@Override public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					TextView tv = (TextView) v;
					NoteViewHolder vth= (NoteViewHolder) tv.getTag();
					RecyclerView rv= getRecyclerView(vth);
					int pos= rv.getChildAdapterPosition(vth.itemView);
					// Delete on an empty row removes it and moves the cursor to the row above, or
					// to position 0. When position 0 now holds the footer, placeCursor does
					// nothing.
					if (tv.getText().toString().isEmpty() && !items.isEmpty()) {
						items.remove(pos);
						notifyItemRemoved(pos);
						if (pos > 0) placeCursorLater(rv, pos - 1);
						else placeCursorLater(rv, 0);
						return true;
					}
				}
				return false;
			}
		};
//---------------------------------------------------------------------------------------------------------
		clickListener = new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The footer button's tag, set in onBindViewHolder, supplies the holder used to
				// find the RecyclerView.
				FooterViewHolder fth= (FooterViewHolder) v.getTag();
				RecyclerView rv= getRecyclerView(fth);
				addNewItem(rv);
			}
		};
	}
	//---------------------------------------------------------------------------------------------------------
	private void clearFocusedView() {
		if (focusedView != null) focusedView.clearFocus();
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	private RecyclerView getRecyclerView(@NonNull RecyclerView.ViewHolder holder) {
		// Assumes the row's view is attached directly to the RecyclerView, which is only true
		// while it is on screen.
		return (RecyclerView) holder.itemView.getParent();
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	private static void focusEditText(NoteViewHolder vth, View v) {
		UiUtils.showKeyboard(vth.textField);
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	private void onCheckedChanged(@NonNull NoteViewHolder vth, @NonNull ChecklistItem itemData,@NonNull CompoundButton button, boolean value) {
		// updateStrikeState reads the checkbox itself, which already holds the new value when this
		// listener runs.
		vth.updateStrikeState();
		itemData.setChecked(value);
		Drawable btnDrawable = button.getButtonDrawable();
		if (value) btnDrawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		else btnDrawable.clearColorFilter();
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	private static void placeCursor(@NonNull RecyclerView rv, int pos) {
		// Returns without effect when the adapter is detached, or when the position is the footer
		// or has no laid-out holder. Otherwise it shows the keyboard and puts the caret at the end
		// of the text.
		if (rv.getAdapter() == null) return;
		RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
		if (!(holder instanceof NoteViewHolder)) return;
		NoteViewHolder entryHolder = (NoteViewHolder) holder;
		EditText editText = entryHolder.textField;
		UiUtils.showKeyboard(editText);
		editText.setSelection(editText.getText().length());
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	private void placeCursorLater(@NonNull RecyclerView rv, int pos) {
		rv.post(()-> placeCursor(rv, pos));
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	private void updateItemText(int pos, @NonNull String text) {
		((ChecklistItem) items.get(pos)).setText(text);
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	private void saveTextOf(@NonNull TextView entry) {
		NoteViewHolder holder = (NoteViewHolder) entry.getTag();
		RecyclerView rv= getRecyclerView(holder);
		int pos= rv.getChildAdapterPosition(holder.itemView);
		// A row being removed or not yet laid out has NO_POSITION, and its text is then not
		// written anywhere.
		if (pos != RecyclerView.NO_POSITION) updateItemText(pos, entry.getText().toString());
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	private void scrollToVisible(@NonNull RecyclerView rv, int pos) {
		// The cast requires a LinearLayoutManager. Scrolling happens only when the position lies
		// outside the visible range.
		LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
		int first = manager.findFirstVisibleItemPosition();
		int last = manager.findLastVisibleItemPosition();
		if (pos < first || pos > last) rv.scrollToPosition(pos);
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	public void addNewItem(@NonNull RecyclerView rv) {
		// The new item lands just before the footer. Scrolling to getItemCount() - 1 targets the
		// footer, which keeps both the new row and the add button in view.
		items.add(ChecklistItem.newEmpty());
		final int pos= items.size() - 1;
		notifyItemInserted(pos);
		rv.scrollToPosition(getItemCount() - 1);
		placeCursorLater(rv, pos);
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	public int getEntryCount() {
		return items.size();
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	public List getItems() {
		// Returns the live list, so changes made through it show up in the adapter.
		return items;
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	public List takeItems() {
		// Clearing focus fires focusListener, which saves the focused row's text, so the returned
		// list holds the latest edits. If setItems was never called, a new empty list is returned.
		clearFocusedView();
		return items != null ? items : new ArrayList();
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	public void moveItem(int pos, int newPos) {
		// Only upper bounds are checked, and these also exclude the footer. Example: with 3 items
		// the footer is at 3, so moveItem(0, 3) does nothing.
		if (pos < items.size() && newPos < items.size()) {
			ChecklistItem item = (ChecklistItem) items.get(pos);
			items.remove(pos);
			items.add(newPos, item);
			notifyItemMoved(pos, newPos);
		}
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	public void setItems(List items) {
		this.items = items;
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	@Override public int getItemCount() {
		// One extra position for the footer. Example: 4 items give a count of 5, with the footer
		// at position 4.
		return items.size() + 1;
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	// The last position holds the footer (type 1); all others are entries (type 0)
	@Override public int getItemViewType(int pos) {
		if (pos == items.size()) return 1;
		return 0;
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	@Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof FooterViewHolder) {
				FooterViewHolder fth= (FooterViewHolder) holder;
				// The shared clickListener finds this holder through the tag.
				fth.addButton.setTag(fth);
				fth.addButton.setOnClickListener(clickListener);
			} else if (holder instanceof NoteViewHolder) {
					ChecklistItem itemData = (ChecklistItem) items.get(position);
					NoteViewHolder vth= (NoteViewHolder) holder;
//---------------------------------------------------------------------------------------------------------
					vth.itemView.setOnClickListener(v-> focusEditText(vth, v));
					// The listeners are shared by all rows and reach the row's holder through this
					// tag.
					vth.textField.setTag(vth);
					// setText fires the TextChangeWatcher while the recycled checkbox may still
					// hold the previous row's state. The updateStrikeState call after setChecked
					// corrects the strike.
					vth.textField.setText(itemData.getText());
					vth.textField.setOnFocusChangeListener(focusListener);
//---------------------------------------------------------------------------------------------------------
					vth.textField.setOnEditorActionListener(editorActionListener);
					vth.textField.setOnKeyListener(keyListener);
					// Done is set as the IME action so the keyboard key reaches
					// editorActionListener. The raw input type asks the keyboard to capitalize
					// sentences.
					vth.textField.setImeOptions(EditorInfo.IME_ACTION_DONE);
					vth.textField.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
//---------------------------------------------------------------------------------------------------------
					vth.checkBox.setOnCheckedChangeListener((b,l)->onCheckedChanged(vth,itemData,b,l));
					vth.checkBox.setChecked(itemData.isChecked());
					vth.updateStrikeState();
				}
	}//FIM
	//---------------------------------------------------------------------------------------------------------
	@NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// View type 0 is an entry row. Any other type, which is only 1 here, inflates the footer.
		if (viewType == 0) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_note_editor_entry, parent, false);
			return new NoteViewHolder(v);
		}
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_note_editor_footer, parent, false);
		return new FooterViewHolder(v);
	}//FIM
	//---------------------------------------------------------------------------------------------------------
}//FIM
