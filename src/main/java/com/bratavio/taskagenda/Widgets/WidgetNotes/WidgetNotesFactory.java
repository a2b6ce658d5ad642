/*
 * Supplies the rows of a checklist note shown in a note widget. The constructor fixes the note id,
 * text colour, icon shade and widget id from the service intent; onDataSetChanged reloads the note
 * and its items, and getCount and getViewAt read that loaded list. Each row draws a checked or
 * blank box, strikes through checked text, and carries a fill-in intent that opens the whole note
 * through WidgetNotesProvider. The nested service creates one factory per adapter intent.
 */
package com.bratavio.taskagenda.Widgets.WidgetNotes;

import app.notes.Note;

import app.util.AppUtils;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bratavio.taskagenda.Fragments.Notes.CadEditNotes.ChecklistItem;
import com.bratavio.taskagenda.Fragments.Notes.CadEditNotes.NoteActions;
import com.bratavio.taskagenda.R;

import java.util.ArrayList;
import java.util.List;

public class WidgetNotesFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    private final String noteId;
    private final int textColor;
    private final boolean iconBlack;
    private final int appWidgetId;
    private Note note;
    private List items;

    public WidgetNotesFactory(Context context, Intent intent) {
        this.context = context;
        noteId = intent.getStringExtra("_id");
        // A colour of 0 is the default when the extra is absent.
        textColor = intent.getIntExtra("TEXT_COLOR", 0);
        iconBlack = intent.getBooleanExtra("ICON_BLACK", false);
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * A note that is not found yields an empty list, so the widget shows no rows rather than stale
     * ones; the note field stays null in that case.
     */
    @Override
    public void onDataSetChanged() {
        note = NoteActions.findNote(context, noteId);
        items = note != null ? note.getListItems() : new ArrayList<>(0);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // A position past the end returns null instead of reading beyond the list.
        if (position >= getCount())
            return null;
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_notes_checklist_item);
        // Items come back untyped and are cast here, so every element must be a ChecklistItem.
        ChecklistItem item = (ChecklistItem)items.get(position);
        SpannableString text = new SpannableString(AppUtils.stringOrEmpty(item.getText()));
        if (item.isChecked()) {
            // iconBlack is true on light backgrounds, so the dark icons are chosen there and the
            // white ones otherwise.
            row.setImageViewResource(R.id.widget_nlc_imgIcon, iconBlack ? R.drawable.ic_check_box_black_24dp :
                    R.drawable.ic_check_box_white_24dp);
            text.setSpan(new StrikethroughSpan(), 0, text.length(), 0);
        } else {
            row.setImageViewResource(R.id.widget_nlc_imgIcon, iconBlack ? R.drawable.ic_check_box_outline_blank_black_24dp :
                    R.drawable.ic_check_box_outline_blank_white_24dp);
        }
        row.setTextViewText(R.id.widget_nlc_txt, text);
        row.setTextColor(R.id.widget_nlc_txt, textColor);
        // Every row carries the same open-note intent, so tapping any item opens the whole note
        // rather than toggling that item.
        row.setOnClickFillInIntent(R.id.widget_nlc_layRoot, WidgetNotesProvider.createOpenNoteIntent(context, note, appWidgetId));
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Ids are simply positions; hasStableIds reports true even though an id follows a row's
     * position rather than the item itself.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    /**
     * Named in the list adapter intent built by WidgetNotesProvider.updateWidgets; the intent
     * passed in carries the "_id", colour, icon shade and widget id that the constructor reads.
     */
    public static class WidgetNotesService extends RemoteViewsService {

        @Override
        public RemoteViewsFactory onGetViewFactory(Intent intent) {
            return new WidgetNotesFactory(getApplicationContext(), intent);
        }

    }

}
