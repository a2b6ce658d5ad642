/*
 * Builds a small action popup for one note and shows it beside an anchor view. createPopup
 * inflates the menu layout, sets the pin label and the color swatch from the note, and wires each
 * row so that a tap first dismisses the popup and then passes a fixed action string to the
 * caller's consumer. showAnchored builds the same popup, measures its content, and places it below
 * the anchor, or above it when it would run past the bottom of the screen. The popup itself
 * changes nothing on the note; every effect depends on how the consumer handles those strings.
 */
package app.notes.list;

import app.listeners.ViewClickListener;

import app.notes.Note;

import app.util.UiUtils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bratavio.taskagenda.R;

import java.util.function.Consumer;

public abstract class NotePopupMenu {

    /**
     * The returned popup is not shown yet, so the caller must show it. Each tap sends the consumer
     * exactly one of six strings: NOTE_PIN_TOP, NOTE_UP, NOTE_DOWN, NOTE_COLOR_SELECT,
     * NOTE_ADD_TO_HOME_SCREEN or NOTE_DELETE.
     */
    public static PopupWindow createPopup(FragmentActivity activity, final Note note, Consumer consumer) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View itemView = inflater.inflate(R.layout.popup_note_menu, null);

        // Create a PopupWindow that will wrap around the custom view
        PopupWindow popup = new PopupWindow(itemView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        // Enable popup as overlay
        popup.setOutsideTouchable(true); // Close when tapping outside
        popup.setBackgroundDrawable(null);
        // With focus off, the popup window does not take key events, so a back press reaches the
        // activity instead of closing the popup; whoever holds the popup must dismiss it on back.
        popup.setFocusable(false);

        // Config pin menu
        View vPinMenu = itemView.findViewById(R.id.note_popup_menu_top_container);
        TextView tvPinMenu = vPinMenu.findViewById(R.id.note_popup_menu_top_txt);
        // One row toggles. A pinned note shows the unpin label and an unpinned note shows the pin
        // label, but both send NOTE_PIN_TOP, so the caller decides the direction from the note's
        // state.
        int pinResId = note.isPinned() ? R.string.menu_unpin_note : R.string.menu_pin_note;
        tvPinMenu.setText(pinResId);
        vPinMenu.setOnClickListener(new ViewClickListener() {
            @Override public void onViewClick(View v) {
                // Dismissing before notifying means the popup is already gone when the consumer
                // runs, so an action that opens a dialog or reloads the list leaves nothing
                // floating over it. Every row keeps this order.
                popup.dismiss();
                consumer.accept("NOTE_PIN_TOP");
            }});

        // Config move up menu
        itemView.findViewById(R.id.note_popup_menu_up_container).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                popup.dismiss();
                consumer.accept("NOTE_UP");
            }
        });

        // Config move down menu
        itemView.findViewById(R.id.note_popup_menu_down_container).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                popup.dismiss();
                consumer.accept("NOTE_DOWN");
            }
        });

        // Config select color menu
        View vcustomMenu = itemView.findViewById(R.id.note_popup_menu_color_container);
        Drawable itemBackground = vcustomMenu.findViewById(R.id.colorPreviewImageView).getBackground();
        // Tints the swatch to the note's current color so the row previews it.
        UiUtils.tintDrawable(itemBackground, note.getColor());
        vcustomMenu.setOnClickListener(new ViewClickListener() {@Override public void onViewClick(View v) {
            popup.dismiss();
            consumer.accept("NOTE_COLOR_SELECT");
        }});

        // Config add to Home Screen menu
        itemView.findViewById(R.id.note_popup_menu_add_to_home_container).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                popup.dismiss();
                consumer.accept("NOTE_ADD_TO_HOME_SCREEN");
            }
        });

        // Config delete menu
        itemView.findViewById(R.id.note_popup_menu_delete_container).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                popup.dismiss();
                consumer.accept("NOTE_DELETE");
            }
        });

        return popup;
    }


    /**
     * The anchor's context is cast to FragmentActivity, so the anchor must belong directly to one.
     */
    public static PopupWindow showAnchored(View anchor, final Note note, Consumer consumer) {
        PopupWindow popup = createPopup((FragmentActivity) anchor.getContext(), note, consumer);

        // Try to fit below, otherwise above
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

        // Mede o tamanho do popup
        popup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The content has not been laid out yet, so it is measured with no size limit to get its
        // natural height before placement.
        int popupHeight = popup.getContentView().getMeasuredHeight();

        // Example: anchor top at y=1500, anchor height 100, popup 400 and screen 1800 give 2000 >
        // 1800. The y offset is then -500 from the anchor's bottom, so the popup ends exactly at
        // the anchor's top.
        if (location[1] + anchor.getHeight() + popupHeight > screenHeight) {
            // Show above
            popup.showAsDropDown(anchor, 0, -anchor.getHeight() - popupHeight);
        } else {
            // Show below
            popup.showAsDropDown(anchor);
        }
        return popup;
    }
}
