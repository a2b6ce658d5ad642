/*
 * Robolectric tests for the single-event home-screen widget, covering pinning, the select-event
 * screen, the colour dialog, and the widget-count limit. Each test reads what the widget would
 * show from the RemoteViews held by the shadow AppWidgetManager. Events go through EventDao
 * against the Robolectric application. After each action the main looper is idled so that posted
 * callbacks and widget updates are applied before text() inspects the views.
 */
package com.bratavio.taskagenda.Widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.EventType;
import app.agenda.list.ListItem;
import app.util.CalendarDate;

import com.bratavio.taskagenda.Activities.WidgetsConfigActivities.SingleEventWidgetDialogActivity;
import com.bratavio.taskagenda.Activities.WidgetsConfigActivities.SingleEventWidgetSelectEventActivity;
import com.bratavio.taskagenda.BancoDados.EventDao;
import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Widgets.WidgetSingleEvent.WidgetSingleEventProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** The single-event widget: pinned from the app, chosen in its select screen, its colour and its limit. */
@RunWith(RobolectricTestRunner.class)
public class WidgetSingleEventProviderTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    @Before
    public void runBackgroundWorkInline() {
        // Makes paused AsyncTask work run on the calling thread, so background work finishes
        // before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Dates the event daysFromToday from today, with a fixed description. The row id returned by
     * insertEvent becomes the event code, so WidgetEventConfig.eventId and deleteEvent match it;
     * insert("Dentist", 1) is dated tomorrow.
     */
    private Event insert(String title, int daysFromToday) {
        BackupDate date = new CalendarDate().addDays(daysFromToday).toCivilDate();
        Event event = new Event(EventType.DEFAULT, "", title, "Bring the papers", date, null, false);
        event.setEventCode(String.valueOf(new EventDao(app).insertEvent(event)));
        return event;
    }

    /**
     * Returns null for a hidden view, so comparing against a string also checks that the view is
     * visible.
     */
    private String text(int widgetId, int viewId) {
        TextView view = shadowOf(manager).getViewFor(widgetId).findViewById(viewId);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void pinnedEventShowsTitleDescriptionAndRelativeDay() {
        Event event = insert("Dentist", 1);
        // Without this the shadow manager reports pinning as unsupported.
        shadowOf(manager).setRequestPinAppWidgetSupported(true);

        // The launcher places the widget and sends the callback with the new widget id.
        WidgetSingleEventProvider.pinEventWidget(app, event);
        // Runs the posted pin callback, which binds the widget and renders it.
        shadowOf(Looper.getMainLooper()).idle();

        // Index 0 is the only widget of this provider; if nothing was pinned the array is empty
        // and this throws.
        int widgetId = manager.getAppWidgetIds(new ComponentName(app, WidgetSingleEventProvider.class))[0];
        assertEquals(event.getEventCode(), WidgetSingleEventProvider.WidgetEventConfig.load(app, widgetId).eventId);
        assertEquals("Dentist", text(widgetId, R.id.txt_event));
        assertEquals("Bring the papers", text(widgetId, R.id.txt_description));
        // An event one day ahead shows the tomorrow label.
        assertEquals(app.getString(R.string.event_detail_fragment_label_tomorrow), text(widgetId, R.id.txt_date_biggest));
    }

    @Test
    public void selectScreenStoresTheTappedEventForTheWidget() {
        insert("Gym", 0);
        // The widget is created with no stored event, so it shows the select-event prompt.
        int widgetId = shadowOf(manager).createWidget(WidgetSingleEventProvider.class, R.layout.layout_activity_widget_single_event);
        assertEquals(app.getString(R.string.widget_select_event), text(widgetId, R.id.txt_empty_widget));

        // The widget id travels as the standard extra, so the activity knows which widget to
        // update.
        Intent intent = SingleEventWidgetSelectEventActivity.createIntent(app).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        SingleEventWidgetSelectEventActivity activity = Robolectric.buildActivity(SingleEventWidgetSelectEventActivity.class, intent).setup().get();
        // Advances the looper clock by 600 ms so that delayed work posted by the activity runs
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        ListView list = activity.findViewById(R.id.listViewTaskSearcherWidget);
        // Skips header rows to reach the first event row, which is "Gym" because it is the only
        // event inserted.
        int position = 0;
        while (((ListItem) list.getItemAtPosition(position)).isHeader) position++;
        // Passes a null view and uses the position as the id.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();

        // Choosing an event reports RESULT_OK and closes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals("Gym", text(widgetId, R.id.txt_event));
        // Day offset 0 gives the today label.
        assertEquals(app.getString(R.string.event_detail_fragment_label_today), text(widgetId, R.id.txt_date_biggest));
    }

    @Test
    public void colourChoiceIsStoredAndPaintsTheWidget() {
        int widgetId = shadowOf(manager).createWidget(WidgetSingleEventProvider.class, R.layout.layout_activity_widget_single_event);
        Intent intent = SingleEventWidgetDialogActivity.createIntent(app).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        SingleEventWidgetDialogActivity activity = Robolectric.buildActivity(SingleEventWidgetDialogActivity.class, intent).setup().get();
        // Opens the colour picker dialog; the looper advance below lets it appear.
        activity.findViewById(R.id.choice_change_widget_color).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView palette = ShadowDialog.getLatestDialog().findViewById(R.id.color_picker_recycler);
        View swatch = null;
        // Takes the first laid-out child whose adapter view type is 0 as a colour swatch; the loop
        // stops at the first match.
        for (int i = 0; i < palette.getChildCount() && swatch == null; i++) {
            if (palette.getAdapter().getItemViewType(palette.getChildAdapterPosition(palette.getChildAt(i))) == 0) swatch = palette.getChildAt(i);
        }
        swatch.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        int stored = WidgetSingleEventProvider.WidgetEventConfig.load(app, widgetId).widgetColor;
        // The stored colour differs from #007bff, showing that the tap wrote a value other than
        // that one.
        assertNotEquals(Color.parseColor("#007bff"), stored);
        View body = shadowOf(manager).getViewFor(widgetId).findViewById(R.id.widget_body);
        // The widget body background is read as a ColorDrawable and must equal the stored colour.
        assertEquals(stored, ((ColorDrawable) body.getBackground()).getColor());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freeUsersGetThreeWidgetsAndAMissingEventIsMarked() {
        // Three widgets of this provider are already placed.
        int[] ids = shadowOf(manager).createWidgets(WidgetSingleEventProvider.class, R.layout.layout_activity_widget_single_event, 3);
        // A new widget is refused; the screen configuring one of the three is still allowed.
        assertFalse(WidgetSingleEventProvider.hasWidgetSlot(app, false));
        // true means configuring an existing widget, which counts as within the limit.
        assertTrue(WidgetSingleEventProvider.hasWidgetSlot(app, true));

        Event gone = insert("Removed", 0);
        // Binds widget ids[0] to the event's saved extras before the event is deleted.
        WidgetSingleEventProvider.saveEventExtras(app, ids[0], Event.toBundle(gone, new android.os.Bundle()));
        new EventDao(app).deleteEvent(gone.getEventCode());
        // Re-renders every widget, so ids[0] now finds no event for its stored code.
        WidgetSingleEventProvider.updateAllWidgets(app);
        // The deleted marker shows the not-found text, and the select prompt is also visible.
        assertEquals(app.getString(R.string.widget_event_not_found), text(ids[0], R.id.img_event_deleted_with_back));
        assertEquals(app.getString(R.string.widget_select_event), text(ids[0], R.id.txt_empty_widget));
    }
}
