/*
 * Drives the note widget, which shows one chosen note per widget id. WidgetNoteStore keeps each
 * widget's note id as JSON in SharedPreferences; updateWidgets reads it, looks the note up,
 * colours the widget from the note and shows either its text, a checklist fed by
 * WidgetNotesFactory, or a prompt to choose a note. Taps come back to onReceive as broadcasts: the
 * open-note action starts the matching editor, and the pin action stores the pinned note for the
 * new widget id and then sends the user to the home screen. Saving or pinning calls refreshWidgets
 * so every placed widget is rebuilt.
 */
package com.bratavio.taskagenda.Widgets.WidgetNotes;

import app.notes.Note;

import app.compat.BillingManager;

import app.util.ThemeColors;
import app.util.AppUtils;

import app.widgets.WidgetUpdater;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.Activities.WidgetsConfigActivities.NoteWidgetDialogActivity;
import com.bratavio.taskagenda.Activities.WidgetsConfigActivities.NotesWidgetSelectNoteActivity;
import com.bratavio.taskagenda.Fragments.Notes.CadEditNotes.NoteActions;
import com.bratavio.taskagenda.Fragments.Notes.CadEditNotes.NoteEditFragment;
import com.bratavio.taskagenda.Fragments.Notes.CadEditNotes.TextNoteEditFragment;
import com.bratavio.taskagenda.R;
import com.google.gson.Gson;

public class WidgetNotesProvider extends AppWidgetProvider {




    /**
     * The widget id doubles as the request code, so each widget keeps its own open-note broadcast
     * instead of sharing one.
     */
    private static void bindOpenNoteClick(Context context, Note note, int appWidgetId, int root,
                                     RemoteViews views) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId,
                createOpenNoteIntent(context, note, appWidgetId), AppUtils.getPendingIntentFlags());
        views.setOnClickPendingIntent(root, pendingIntent);
    }


    /**
     * One entry per widget: the key is the widget id as a string and the value is this object as
     * JSON, e.g. key "42" holding {"noteId":"7"}.
     */
    public static class WidgetNoteStore {

        /**
         * Never returns null: a missing key gives a null JSON string and Gson returns null, which
         * is turned into an exception here, and malformed JSON also throws; both cases fall back
         * to an empty store whose noteId is null.
         */
        public static WidgetNoteStore load(Context ctx, int appWidgetId) {
            SharedPreferences prefs = getPrefs(ctx);
            String json = prefs.getString(String.valueOf(appWidgetId), null);
            WidgetNoteStore noteInfo;
            try {
                noteInfo = new Gson().fromJson(json, WidgetNoteStore.class);
                if (noteInfo == null)
                    throw new NullPointerException();
            } catch (Exception e) {
                noteInfo = new WidgetNoteStore();
            }
            return noteInfo;
        }

        private static SharedPreferences getPrefs(Context context) {
            // The preferences file name includes the device name, so entries are read back only
            // under the same value.
            return context.getSharedPreferences(Build.DEVICE + "_widget_note_prefs", Context.MODE_PRIVATE);
        }

        /**
         * apply() writes asynchronously, yet a load straight afterwards still sees the new value
         * through the in-memory preferences.
         */
        public static void save(Context context, int appWidgetId, WidgetNoteStore noteInfo) {
            SharedPreferences prefs = getPrefs(context);
            prefs.edit().putString(String.valueOf(appWidgetId), new Gson().toJson(noteInfo)).apply();
        }

        @com.google.gson.annotations.SerializedName("noteId")
        public String noteId;

    }


    /**
     * extras must be non-null; a missing "_id" stores a null noteId, which later makes the widget
     * show the note selector. Every widget of this provider is rebuilt, not only appWidgetId.
     */
    public static void saveNoteAndRefresh(Context context, int appWidgetId, Bundle extras) {
        String noteId = extras.getString("_id");
        WidgetNoteStore noteInfo = WidgetNoteStore.load(context, appWidgetId);
        noteInfo.noteId = noteId;
        WidgetNoteStore.save(context, appWidgetId, noteInfo);
        refreshWidgets(context);
    }




    /**
     * An intent whose extras give no valid widget id is ignored, so nothing is stored.
     */
    public static void handlePinIntent(Context context, Intent intent) {
        int appWidgetId = WidgetUpdater.getAppWidgetId(intent.getExtras());
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
            return;
        saveNoteAndRefresh(context, appWidgetId, intent.getExtras());
    }





    /**
     * Returns true whenever a purchase exists; otherwise the answer depends on how many note
     * widgets are placed. With 2 placed, the list case gives true (2 <= 2) and the other case
     * gives false (2 < 2 fails); with 3 both give false.
     */
    public static boolean isLimitReached(Context context, boolean forListWidget) {
        if (BillingManager.hasAnyPurchase(context))
            return true;
        int numWidgets = getWidgetCount(context);
        if (forListWidget) {
            if (numWidgets <= 2) {
                return true;
            }
        } else {
            if (numWidgets < 2) {
                return true;
            }
        }
        return false;
    }


    /**
     * Template for the checklist rows: broadcasts to this provider tagged with the widget id, into
     * which each row's fill-in intent from WidgetNotesFactory merges the open-note action and the
     * note's extras.
     */
    private static void bindTemplateIntent(Context context, RemoteViews views, int appWidgetId) {
        Intent clickIntentTemplate = new Intent(context, WidgetNotesProvider.class);
        clickIntentTemplate.setData(Uri.parse(clickIntentTemplate.toUri(Intent.URI_INTENT_SCHEME)));
        clickIntentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent clickPendingIntentTemplate = PendingIntent.getBroadcast(context, 0,
                clickIntentTemplate, AppUtils.getPendingIntentFlagsCompat());
        views.setPendingIntentTemplate(R.id.widget_notes_list, clickPendingIntentTemplate);
    }

    public static Intent createActionIntent(final Context context, final String action) {
        final Intent broadcastIntent = new Intent(context, WidgetNotesProvider.class);
        broadcastIntent.setAction(action);
        return broadcastIntent;
    }


    /**
     * note must be non-null since its bundle is copied in; the data URI is built after the extras
     * are added, so it differs per note and widget and the resulting PendingIntents stay distinct.
     */
    public static Intent createOpenNoteIntent(Context context, Note note, int appWidgetId) {
        Intent intent = new Intent(context, WidgetNotesProvider.class);
        intent.setAction("com.example.taskagenda_ACTION_OPEN_NOTE");
        intent.putExtras(note.toBundle());
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return intent;
    }

    /**
     * Any failure while querying the manager is reported as zero placed widgets.
     */
    public static int getWidgetCount(Context context) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            return appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetNotesProvider.class)).length;
        } catch (Exception ignored) {}
        return 0;
    }

    /**
     * Launches the new-note dialog activity tagged with this widget id; the id is also the request
     * code so widgets do not overwrite one another's intent.
     */
    private static void bindNewNoteClick(Context context, int appWidgetId, int view, RemoteViews remoteViews) {
        Intent intent = NoteWidgetDialogActivity.createIntent(context);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, AppUtils.getPendingIntentFlags());
        remoteViews.setOnClickPendingIntent(view, pendingIntent);
    }


    /**
     * Bound to the root in place of the open-note click when the widget has no note to show.
     */
    private static void bindEmptyClick(Context context, int appWidgetId, int view, RemoteViews remoteViews) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, new Intent(), AppUtils.getPendingIntentFlags());
        remoteViews.setOnClickPendingIntent(view, pendingIntent);
    }

    /**
     * The returned broadcast carries the note's bundle and the pin-and-minimize action; onReceive
     * saves the note for the widget id found in that broadcast's extras and then goes home. The
     * note id, parsed as an integer, is the request code, so pin requests for different notes do
     * not replace each other; it must therefore be numeric.
     */
    public static void requestPinNoteWidget(Context context, Note note) {
        String noteId = note.getId();
        Intent intent = createActionIntent(context, "com.example.taskagenda_ACTION_PIN_NOTE_WIDGET_AND_MINIMIZE_APP");
        intent.putExtras(note.toBundle());
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(noteId), intent, AppUtils.getPendingIntentFlagsCompat());
        WidgetUpdater.requestPinWidget(context, WidgetNotesProvider.class, new Bundle(), pendingIntent);
    }


    /**
     * Opens the note picker for this widget id; the result is expected to be stored through
     * saveNoteAndRefresh.
     */
    private static void bindSelectNoteClick(Context context, int appWidgetId, int view, RemoteViews remoteViews) {
        Intent intent = NotesWidgetSelectNoteActivity.createIntent(context);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, AppUtils.getPendingIntentFlags());
        remoteViews.setOnClickPendingIntent(view, pendingIntent);
    }


    /**
     * strikethrough strikes the whole text through. A textColor of 0 keeps the layout's colour. The
     * view is always made visible.
     */
    private static void setStyledText(RemoteViews remoteViews, int view, CharSequence text,
                                     int textColor, boolean strikethrough) {
        SpannableString spannableString = new SpannableString(text);
        if (strikethrough) {
            spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), 0);
        }
        if (textColor != 0)
            remoteViews.setTextColor(view, textColor);
        remoteViews.setViewVisibility(view, View.VISIBLE);
        remoteViews.setTextViewText(view, spannableString);
    }

    /**
     * Makes each note widget's list re-query its factory, which reruns
     * WidgetNotesFactory.onDataSetChanged.
     */
    private static void notifyDataChanged(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetNotesProvider.class));
        appWidgetManager.notifyAppWidgetViewDataChanged(widgetIds, R.id.widget_notes_list);
    }

    /**
     * Rebuilds the full layout of every placed note widget, not only the list contents.
     */
    public static void refreshWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetNotesProvider.class));
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Every optional view is hidden first so each branch below turns on only what it needs; a
     * fresh RemoteViews per id means nothing from the previous state survives.
     */
    public static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_notes);

            views.setViewVisibility(R.id.widget_nts_txtSubtitle, View.GONE);
            views.setViewVisibility(R.id.widget_nts_btnSelecionar, View.GONE);
            views.setViewVisibility(R.id.widget_nts_layContent, View.GONE);
            views.setViewVisibility(R.id.widget_nlc_txtTitle, View.GONE);
            views.setViewVisibility(R.id.widget_nts_txtNote, View.GONE);
            views.setViewVisibility(R.id.widget_notes_list, View.GONE);

            WidgetNoteStore noteInfo = WidgetNoteStore.load(context, appWidgetId);
            Note note = null;
            int color;
            // An unknown or unsaved id makes findNote yield null, and getColor on it throws, so
            // the default colour is used while note stays null.
            try {
                note = NoteActions.findNote(context, noteInfo.noteId);
                color = note.getColor();
            } catch (Exception ignored) {
                color = Note.DEFAULT_COLOR;
            }
            views.setInt(R.id.widget_nl_layRoot, "setBackgroundColor", color);

            int textColor, imageBack;
            // The background decides the contrast: a light note gets dark text and the black add
            // icon, a dark one gets light text and the white icon; isLight is also passed to the
            // list so checkbox icons match.
            boolean isLight = ThemeColors.isLight(color);
            if (isLight) {
                imageBack = R.drawable.ps_add_black;
                textColor = context.getResources().getColor(R.color.texto_escuro);
            } else {
                imageBack = R.drawable.ps_add_white;
                textColor = context.getResources().getColor(R.color.texto_claro);
            }
            views.setImageViewResource(R.id.widget_nl_btnNewNote, imageBack);
            bindNewNoteClick(context, appWidgetId, R.id.widget_nl_btnNewNote, views);

            if (note != null) {
                bindOpenNoteClick(context, note, appWidgetId, R.id.widget_nl_layRoot, views);
                views.setViewVisibility(R.id.widget_nts_layContent, View.VISIBLE);
                setStyledText(views, R.id.widget_nlc_txtTitle, note.getTitle(), textColor, false);

                // Checklist notes get a remote adapter, with the note id, text colour and icon
                // shade as extras, plus the click template; other notes render their text as HTML
                // in the single text view.
                if (note.isList()) {
                    views.setViewVisibility(R.id.widget_notes_list, View.VISIBLE);
                    final Intent serviceIntent = new Intent(context, WidgetNotesFactory.WidgetNotesService.class);
                    serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    serviceIntent.putExtra("_id", note.getId());
                    serviceIntent.putExtra("TEXT_COLOR", textColor);
                    serviceIntent.putExtra("ICON_BLACK", isLight);
                    serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
                    views.setRemoteAdapter(R.id.widget_notes_list, serviceIntent);
                    bindTemplateIntent(context, views, appWidgetId);
                } else {
                    setStyledText(views, R.id.widget_nts_txtNote, Html.fromHtml(note.getText(), Html.FROM_HTML_MODE_LEGACY), textColor, false);
                }
            } else {
                // No note to show: the selector button is offered, and the subtitle appears only
                // when an id was stored but no longer resolves to a note, e.g. after that note was
                // deleted.
                bindEmptyClick(context, appWidgetId, R.id.widget_nl_layRoot, views);
                views.setViewVisibility(R.id.widget_nts_btnSelecionar, View.VISIBLE);
                views.setTextColor(R.id.widget_nts_btnSelecionar, textColor);
                bindSelectNoteClick(context, appWidgetId, R.id.widget_nts_btnSelecionar, views);

                if (noteInfo != null && !TextUtils.isEmpty(noteInfo.noteId)) {
                    views.setViewVisibility(R.id.widget_nts_txtSubtitle, View.VISIBLE);
                    views.setTextColor(R.id.widget_nts_txtSubtitle, textColor);
                }
            }
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }


    /**
     * Rebuilds the layouts first and then asks the lists to reload their rows.
     */
    public static void refreshAll(Context context) {
        refreshWidgets(context);
        notifyDataChanged(context);
    }




    /**
     * super.onReceive still turns standard update broadcasts into onUpdate calls; broadcasts
     * without an action stop here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        final String action = intent.getAction();
        if (action == null)
            return;
        switch (action) {
            case "com.example.taskagenda_ACTION_PIN_NOTE_WIDGET_AND_MINIMIZE_APP": {
                handlePinIntent(context, intent);
            }
            // falls through to also minimize the app
            case "com.example.taskagenda_ACTION_MINIMIZE_APP":
                AppUtils.goToHomeScreen(context);
                break;
            case "com.example.taskagenda_ACTION_OPEN_NOTE": {
                // Without an "_id" extra, or for a note deleted since, nothing opens.
                Note note = NoteActions.findNote(context, intent.getStringExtra("_id"));
                if (note == null)
                    break;
                Bundle args;
                Class fragClass;
                // Checklist notes open in NoteEditFragment, all other notes in TextNoteEditFragment.
                if (note.isList()) {
                    args = NoteEditFragment.newEditArguments(note);
                    fragClass = NoteEditFragment.class;
                } else {
                    args = TextNoteEditFragment.newEditArgs(note);
                    fragClass = TextNoteEditFragment.class;
                }
                // NEW_TASK is required to start an activity from a receiver, and CLEAR_TASK gives
                // the editor a fresh task rather than stacking onto an existing one.
                Intent startIntent = ContainerFragmentsActivity.createFragmentIntent(context, fragClass.getName(), args);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startIntent.setData(Uri.parse(startIntent.toUri(Intent.URI_INTENT_SCHEME)));
                startIntent.putExtra("SHOW_TRANSITIONS", false);
                context.startActivity(startIntent);
            }
            // The open-note case falls through to here, which only ends the switch.
            default:
                break;
        }
    }

    /**
     * System updates use the same rebuild as refreshWidgets, limited to the ids passed in.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

}
