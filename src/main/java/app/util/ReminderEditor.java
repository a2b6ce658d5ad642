/*
 * Edits the list of reminders attached to one agenda item and converts them to and from stored
 * Alarm objects. Each reminder is either a number of minutes before a reference time or a fixed
 * time in milliseconds, and carries an alert mode string. Reminders live in a TreeSet ordered by
 * the inner Reminder class. The dialogs of showReminderOptions() and the date-time picker produce
 * candidate reminders through ReminderListCallback. Callers add them with addReminder(), which
 * inserts into the set and rebuilds listContainer in set order. Labels are struck through once
 * their time has passed relative to referenceTime, and a change listener and a limit listener are
 * told about additions.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.listeners.ViewClickListener;

import agenda.model.Alarm;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Activities.ApplicationImpl;
import com.bratavio.taskagenda.Activities.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Only reminders and alertMode are serialized; every transient field, including each Reminder's
 * row view, comes back with its default value after deserialization.
 */
public class ReminderEditor implements Serializable {
    /**
     * Ordered and deduplicated by Reminder.compareTo rather than equals: two reminders with the
     * same numeric value count as one element whatever their mode, and rows are shown in this
     * order.
     */
    private Set reminders = new TreeSet<Reminder>();
    private transient ViewGroup listContainer;
    private transient Context context;
    private transient View rootView;
    private transient CalendarDate selectedTime;
    private transient CalendarDate referenceTime;
    private transient Callback limitListener;
    private transient Callback changeListener;
    /**
     * Upper bound on the set size, checked by the add and change flows before each insertion;
     * setLimit() replaces it.
     */
    private transient int maxReminders = 500;

    /**
     * Compile-time constants, which lets describe() use them as switch labels. The fixed-time type
     * differs from the string stored in Alarm, so toReminder() and toStoredReminders() translate
     * between the two.
     */
    private final transient String minutesBeforeType = "TIPO_MINUTOS_ANTES";
    private final transient String dateTimeType = "TIPO_DATA_HORA";

    /**
     * Minute values for the custom dialog's quick list: null opens the date-time picker and -1
     * adds a five-reminder set. It must be set whenever useCustomLayout is true, because
     * presetLabels() iterates it.
     */
    private transient Integer[] presetMinutes;
    private transient boolean useCustomLayout;
    /**
     * Current alert mode: loaded from preferences, then overwritten by showReminderOptions() and
     * by the custom dialog's mode boxes. The add button passes whatever value it holds at that
     * moment.
     */
    private String alertMode;

    public ReminderEditor(Context context, View view) {
        // No presets, so the plain two-item dialog is used.
        this(context, view, null, false);
    }


    public ReminderEditor(Context context, View rootView, Integer[] presetMinutes, boolean useCustomLayout) {
        this.context = context;
        this.rootView = rootView;
        this.presetMinutes = presetMinutes;
        this.useCustomLayout = useCustomLayout;

        // Falls back to the notification mode when the preference store has no saved value.
        alertMode = (String) ApplicationImpl.getPreferenceStore().get(context, "KEY_TIPO_LEMBRETE_PADRAO_MODO_ALERTA", "MODO_ALERTA_NOTIFICACAO", String.class);

        listContainer = (ViewGroup) rootView.findViewById(R.id.container_reminders);

    }

    /**
     * An alarm of any other type leaves type and value null; only the mode is copied.
     */
    private Reminder toReminder(Alarm alarm) {
        Reminder reminder = new Reminder();

        if("TIPO_MINUTOS_ANTES".equals(alarm.getType())) {
            reminder.type = minutesBeforeType;
            reminder.value = alarm.getMinutesBefore();

        }else if("TIPO_TIME_EM_MILLISSEG".equals(alarm.getType())) {

            reminder.type = dateTimeType;
            reminder.value = alarm.getTimeMillis();
        }

        reminder.mode = alarm.getAlertMode();
        return reminder;
    }


    /**
     * Inner class, so it uses the editor's type constants and format methods; view is the row
     * currently showing this reminder.
     */
    class Reminder implements Serializable, Comparable {
        String type;
        Number value;
        String mode;

        transient View view;

        public Reminder(String type, Number value, String mode) {
            this.type = type;
            this.value = value;
            this.mode = mode;
        }

        public Reminder() {
        }

        /**
         * Only fixed-time reminders have their own time; minutes-before ones return null, so
         * callers fall back to resolveReference().
         */
        CalendarDate toDateTime() {
            if (dateTimeType.equals(type))
                return new CalendarDate(((Long) value).longValue());
            return null;
        }

        // Reminders at a fixed date and time sort after the minutes-before ones
        @Override
        public int compareTo(Object o) {
            if (o instanceof Reminder == false)
                return 0;

            Reminder reminder = (Reminder) o;

            // Examples: 15 and 30 minutes compare as 15 before 30; 15 minutes against a Long time
            // gives -1, and a Long time against an Integer gives 1.
            if (value instanceof Long && reminder.value instanceof Long)
                return ((Long) value).compareTo(((Long) reminder.value));
            if (value instanceof Integer && reminder.value instanceof Integer)
                return ((Integer) value).compareTo(((Integer) reminder.value));

            return value instanceof Long ? 1 : -1;
        }

        String describe() {
            switch (type) {
                case minutesBeforeType:
                    return formatMinutes((Integer) value);
                case dateTimeType:
                    return formatDateTime(new CalendarDate(((Long) value).longValue()));
            }
            return "";
        }

        /**
         * Compares type and value and ignores mode; the TreeSet relies on compareTo, not on this.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof Reminder) {
                Reminder reminder = (Reminder) o;
                if (type.equals(reminder.type) && value.equals(reminder.value))
                    return true;
            }
            return false;
        }
    }

    /**
     * Special values come first: null is the picker entry, -1 the daily set and 0 the event time.
     * 1, 60, 120, 180 and 1440 get unit words; anything else, for example 45, becomes 45 followed
     * by the R.string.minutos_before text.
     */
    private String formatMinutes(Integer i) {
        if (i == null) {
            return context.getString(R.string.record);
        }

        if (i == -1) {
            return context.getString(R.string.every_day);
        }

        if (i == 0)
            return context.getString(R.string.same_time);

        else if (i == 1) {
            return i+" "+context.getString(R.string.minuto);
        }

        else if (i == 60) {
            return 1+" "+context.getString(R.string.hora);
        }

        else if (i == 120) {
            return 2+" "+context.getString(R.string.horas);
        }

        else if (i == 180) {
            return 3+" "+context.getString(R.string.horas);
        }

        else if (i == 1440) {
            return 1+" "+context.getString(R.string.dia);
        }
        else {
            return i+" "+context.getString(R.string.minutos_before);
        }
    }

    /**
     * Keeps the order of presetMinutes, so a list position maps straight back to its minute value.
     */
    private List<String> presetLabels() {
        List<String> labels = new ArrayList<String>();
        for (Integer minutes : presetMinutes) {
            labels.add(formatMinutes(minutes));
        }
        return labels;
    }

    private String formatDateTime(CalendarDate dateTime) {
        String date = DateFormatUtils.formatFullDate(context, dateTime);
        String time = DateFormatUtils.formatTimeWith(context, dateTime.getHourOfDay(),dateTime.getMinute(), "h");
        return String.format("%s - %s", date, time);
    }

    /**
     * Stores the picked time in selectedTime, which resolveReference() prefers afterwards. It
     * hands back a one-element list holding a fixed-time reminder in the given mode.
     */
    private void pickDateTime(CalendarDate base,
                              ReminderListCallback callback,
                              String mode) {

        final Callback dateTimeCallback = new Callback() {
            public void onDateTimePicked(CalendarDate dateTime) {
                selectedTime = dateTime;
                List<Reminder> reminders = Arrays.asList(new Reminder(dateTimeType, dateTime.getMillis(), mode));
                callback.onReminders(reminders);
            }

            @Override
            public void accept(Object obj) {
                onDateTimePicked((CalendarDate) obj);
            }
        };
        DateTimePickers.pickDateTime(context, base, dateTimeCallback);
    }

    /**
     * Creates candidate reminders and returns them through callback without adding them; base is
     * the time the picker opens at.
     */
    final void showReminderOptions(CalendarDate base, ReminderListCallback callback, String mode) {

        // Set first, so the custom dialog opens with the caller's mode highlighted, for example a
        // row's own mode when that row is being changed.
        this.alertMode = mode;

        if(! useCustomLayout) {
            new AlertDialog.Builder(context)
                    .setItems(new String[]{context.getString(R.string.opcao_lembrete_customizado_alarme), context.getString(R.string.default_reminders)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            String pickedMode = null;
                            // Index 0 is the alarm option and 1 the notification option, matching
                            // the array order above. This path goes straight to the picker and
                            // does not alter the alertMode field.
                            if (which == 0) {
                                pickedMode = "MODO_ALERTA_ALARME";
                            } else if (which == 1) {
                                pickedMode = "MODO_ALERTA_NOTIFICACAO";
                            }
                            pickDateTime(base, callback, pickedMode);
                        }
                    })
                    .show();

        }else {

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final View customView = LayoutInflater.from(context).inflate(R.layout.layout_tipos_lembrete_customizados, null);
            builder.setView(customView);

            final ViewGroup alarmBox = (ViewGroup) customView.findViewById(R.id.alarm_box);
            final ViewGroup notifBox = (ViewGroup) customView.findViewById(R.id.notification_box);
            final ImageView selectedIcon = (ImageView) customView.findViewById(R.id.selected_icon);

            // Restyles both mode boxes from the current alertMode; the title and border views are
            // looked up once, when the Runnable is created, and reused on every run.
            final Runnable listener = new Runnable() {

                TextView title1 = (TextView) alarmBox.findViewById(R.id.title1);
                TextView title2 = (TextView) notifBox.findViewById(R.id.title2);
                View border2 = notifBox.findViewById(R.id.border);

                @Override
                public void run() {

                    int colorPrimary = MainActivity.getThemeColors(context).getPrimaryColor();

                    // The box backgrounds must be GradientDrawable shapes for these casts; their
                    // fill and stroke are changed in place.
                    GradientDrawable drawable1 = (GradientDrawable) alarmBox.getBackground();
                    GradientDrawable drawable2 = (GradientDrawable) notifBox.getBackground();

                    Drawable drawable_icon = selectedIcon.getDrawable();
                    drawable_icon.setColorFilter(colorPrimary, PorterDuff.Mode.SRC_ATOP);

                    // Only the two known mode strings are styled; any other value leaves the boxes
                    // unchanged.
                    switch (alertMode) {
                        case "MODO_ALERTA_NOTIFICACAO":
                            title1.setTextColor(context.getResources().getColor(R.color.text_color_secondary_dark));
                            title2.setTextColor(Color.WHITE);

                            title1.setTypeface(Typeface.DEFAULT);
                            title2.setTypeface(Typeface.DEFAULT_BOLD);

                            drawable1.setColor(Color.TRANSPARENT);
                            drawable2.setColor(colorPrimary);

                            border2.setVisibility(View.VISIBLE);

                            drawable1.setStroke(1, context.getResources().getColor(R.color.material_grey));
                            drawable2.setStroke(1, colorPrimary);

                        break;

                        case "MODO_ALERTA_ALARME":
                            title1.setTextColor(Color.WHITE);
                            title2.setTextColor(context.getResources().getColor(R.color.text_color_secondary_dark));

                            title1.setTypeface(Typeface.DEFAULT_BOLD);
                            title2.setTypeface(Typeface.DEFAULT);

                            drawable1.setColor(colorPrimary);
                            drawable2.setColor(Color.TRANSPARENT);
                            border2.setVisibility(View.INVISIBLE);
                            drawable1.setStroke(1, colorPrimary);
                            drawable2.setStroke(1, context.getResources().getColor(R.color.material_grey));
                    }

                }
            };
            // Run once now, so the boxes match the starting mode before either is tapped.
            listener.run();

            alarmBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertMode = "MODO_ALERTA_ALARME";
                    listener.run();
                }
            });

            notifBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertMode = "MODO_ALERTA_NOTIFICACAO";
                    listener.run();
                }
            });


            List<String> labels = presetLabels();
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.reminder_item);
            adapter.addAll(labels);
            ListView list = (ListView) customView.findViewById(R.id.quick_list);
            list.setAdapter(adapter);

            // Shown before the item listener is set, because that listener needs this dialog in
            // order to dismiss it.
            final AlertDialog dialog = builder.show();
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    // The position indexes presetMinutes directly, because the adapter was filled
                    // from presetLabels() in the same order.
                    Integer minutes = presetMinutes[position];

                    if (minutes == null) {
                        pickDateTime(base, callback, alertMode);
                        return;
                    }

                    // -1 expands into five minutes-before reminders at 0, 15, 30, 60 and 120;
                    // callers stop at maxReminders, so some of them may not be added.
                    if (minutes == -1) {
                        callback.onReminders(Arrays.asList(new Reminder(minutesBeforeType, 0, alertMode),
                                                           new Reminder(minutesBeforeType, 15, alertMode),
                                                           new Reminder(minutesBeforeType, 30, alertMode),
                                                           new Reminder(minutesBeforeType, 60, alertMode),
                                                           new Reminder(minutesBeforeType, 120, alertMode)
                                                           ));

                    }else {
                        callback.onReminders(Arrays.asList(new Reminder(minutesBeforeType, minutes, alertMode)));
                    }

                }

            });

        }
    }

    /**
     * Without a reference time the plain description is returned. Otherwise a fixed time is used
     * as is, and a minutes-before reminder is the reference minus its minutes, for example 10:00
     * minus 30 gives 9:30. If that is at or before now, say 9:45, the whole label is struck
     * through.
     */
    private CharSequence decorateLabel(Reminder reminder) {
        CharSequence label = reminder.describe();
        if (referenceTime == null)
            return label;

        CalendarDate reminderTime = null;

        if(dateTimeType.equals(reminder.type)) {
            reminderTime = new CalendarDate(((Long) reminder.value).longValue());

        }else if(minutesBeforeType.equals(reminder.type)) {
            reminderTime = new CalendarDate(referenceTime.getMillis());
            reminderTime.addMinutes(-(((Integer)reminder.value).intValue()));
        }

        boolean isBeforeNow = reminderTime.compareDateAndTime(new CalendarDate()) <= 0;
        if (isBeforeNow) {
            SpannableString spannable = new SpannableString(label);
            StrikethroughSpan span = new StrikethroughSpan();
            spannable.setSpan(span, 0, spannable.length(), 0);
            label = spannable;
        }
        return label;
    }

    /**
     * Returns the first non-null of base, the last picked time and the reference time, and
     * otherwise the current time.
     */
    final CalendarDate resolveReference(CalendarDate base) {
        if (base != null)
            return base;
        if (selectedTime != null)
            return selectedTime;
        if (referenceTime != null)
            return referenceTime;
        return new CalendarDate();
    }

    /**
     * Removes the row from whatever parent holds it and removes the reminder from the set by
     * compareTo; reminder.view must already be set, and the change listener is not told.
     */
    final void removeReminderView(Reminder reminder) {
        ViewGroup parent = (ViewGroup) reminder.view.getParent();
        parent.removeView(reminder.view);
        reminders.remove(reminder);
    }

    /**
     * Builds an editable row for the reminder, puts the reminder into the set and re-adds every
     * row to listContainer in set order. It does not check maxReminders; callers do.
     */
    private void addReminderView(final Reminder reminder_) {
        // The container is passed for layout parameters only; the row is attached in the loop at
        // the end.
        final View row = LayoutInflater.from(context).inflate(R.layout.row_item_reminder, listContainer, false);

        boolean isAlarm = reminder_.mode.equals("MODO_ALERTA_ALARME");
        row.findViewById(R.id.icon_alarm).setVisibility(isAlarm ? View.VISIBLE : View.INVISIBLE);

        final ImageView removeIcon = (ImageView) row.findViewById(R.id.button_reminder);


        int colorPrimary = MainActivity.getThemeColors(context).getPrimaryColor();
        UiUtils.tintDrawable(removeIcon.getDrawable(), colorPrimary);

        removeIcon.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The listener is cleared first, so further taps during the 150 ms collapse cannot
                // start a second removal.
                removeIcon.setOnClickListener(null);
                HeightAnimation heightAnimation = new HeightAnimation(row, 0f);
                heightAnimation.setAnimationListener(new HeightAnimation.AnimationAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        removeReminderView(reminder_);
                    }
                });
                heightAnimation.startWithDuration(150L);
            }
        });
        row.findViewById(R.id.change_button).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {

                // A fixed-time reminder opens the picker at its own time; a minutes-before one
                // falls back to resolveReference().
                CalendarDate base = reminder_.toDateTime();
                base = resolveReference(base);

                showReminderOptions(base, new ReminderListCallback() {
                    @Override
                    public void onReminders(List<Reminder> reminders) {
                        // The old reminder is removed before the new ones are added, so it frees
                        // its slot under the limit.
                        removeReminderView(reminder_);
                        for (Reminder reminder : reminders) {
                            if (maxReminders <= ReminderEditor.this.reminders.size()) break;
                            addReminder(reminder);
                        }
                    }
                },  reminder_.mode);
            }
        });

        reminder_.view = row;

        // Remove then add lets the new reminder replace any element with the same value, along
        // with its mode and row; TreeSet.add alone would keep the old one.
        reminders.remove(reminder_);
        reminders.add(reminder_);

        refreshLabel(reminder_);

        // Rebuilding the whole container keeps rows sorted; every reminder in the set must have a
        // view by this point.
        listContainer.removeAllViews();

        for(Iterator i = reminders.iterator(); i.hasNext();) {
            Reminder reminder = (Reminder) i.next();
            listContainer.addView(reminder.view);
        }
    }


    /**
     * Adds and notifies the change listener, with no limit check.
     */
    final void addReminder(Reminder reminder_) {
        addReminderNotify(reminder_, true);
    }

    private void addReminderNotify(Reminder reminder_, boolean notify) {
        addReminderView(reminder_);

        if (notify) {
            notifyChanged();
        }
    }

    private void refreshLabel(Reminder reminder) {
        // The change button is the TextView that shows the label.
        TextView label = (TextView) reminder.view.findViewById(R.id.change_button);
        label.setText(decorateLabel(reminder));
    }


    private void refreshLabels() {
        for(Iterator i = reminders.iterator(); i.hasNext();) {
            Reminder reminder = (Reminder) i.next();
            refreshLabel(reminder);
        }
    }


    /**
     * Read-only display: each reminder gets a fresh row without the remove button or any click
     * listener, and the empty-state title shows only for an empty set.
     */
    public void rebuildList() {
        listContainer.removeAllViews();

        if(reminders.size() == 0)
            rootView.findViewById(R.id.title_no_reminder).setVisibility(View.VISIBLE);
        else
            rootView.findViewById(R.id.title_no_reminder).setVisibility(View.GONE);


        for(Iterator i = reminders.iterator(); i.hasNext();) {
            Reminder reminder = (Reminder) i.next();

            final View row = LayoutInflater.from(context)
                    .inflate(R.layout.row_item_reminder, listContainer, false);

            boolean isAlarm = reminder.mode.equals("MODO_ALERTA_ALARME");

            row.findViewById(R.id.icon_alarm).setVisibility(isAlarm ? View.VISIBLE : View.INVISIBLE);
            row.findViewById(R.id.button_reminder).setVisibility(View.GONE);

            reminder.view = row;
            listContainer.addView(row);
            refreshLabel(reminder);
        }

    }


    public void setupAddButton() {
        rootView.findViewById(R.id.add_reminders).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {

                // At the limit the limit listener, if set, is told and no dialog opens.
                if (maxReminders <= reminders.size()) {
                    if (limitListener != null) {
                        limitListener.accept(null);
                    }
                    return;
                }

                CalendarDate base = null;
                // With a null base this yields the last picked time, the reference time or now.
                base = resolveReference(base);
                showReminderOptions(base, new ReminderListCallback() {
                    @Override
                    public void onReminders(List<Reminder> reminders) {
                        for (Reminder reminder : reminders) {
                            // Checked before each add, so a multi-reminder choice is cut off at
                            // the limit.
                            if (maxReminders <= ReminderEditor.this.reminders.size()) break;
                            addReminder(reminder);
                        }
                    }
                }, alertMode);
            }
        });
    }

    /**
     * Replaces any existing change listener, since only one is kept. Each post queues the scroll
     * behind work already waiting on the main thread, so the nested post runs it two queue passes
     * after the change.
     */
    public void scrollToEnd (final ScrollView scrollView){
        setChangeListener(new Callback() {
            @Override
            public void accept(Object obj) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.post(new Runnable() {

                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Converts in set order, minutes-before reminders first; each item is an Alarm carrying the
     * stored type string, the value and the mode.
     */
    public List toStoredReminders() {
        List storedReminders = new ArrayList<>();
        for(Iterator i = reminders.iterator(); i.hasNext();) {
            Reminder reminder = (Reminder) i.next();

            Alarm alarm = new Alarm();

            if (dateTimeType.equals(reminder.type)) {
                alarm.setType("TIPO_TIME_EM_MILLISSEG");
                alarm.setTimeMillis((Long) reminder.value);

            } else if (minutesBeforeType.equals(reminder.type)) {
                alarm.setType("TIPO_MINUTOS_ANTES");
                alarm.setMinutesBefore((Integer) reminder.value);

            }

            alarm.setAlertMode(reminder.mode);

            storedReminders.add(alarm);
        }

        return storedReminders;
    }

    public void notifyChanged() {
        if (changeListener != null) {
            changeListener.accept(null);
        }
    }

    interface ReminderListCallback {
        void onReminders(List<Reminder> reminders);
    }

    /**
     * Swaps in an empty set and removes the rows; neither listener is told, and the empty-state
     * title is not updated.
     */
    public void clear() {
        reminders = new TreeSet<>();
        listContainer.removeAllViews();
    }

    /**
     * Loads stored alarms without notifying the change listener and without checking the limit; a
     * null list is ignored.
     */
    public void loadReminders(List reminders_) {
        if(reminders_ == null)
            return;

        for(Iterator i = reminders_.iterator(); i.hasNext();) {
            Alarm alarm = (Alarm) i.next();
            addReminderView(toReminder(alarm));
        }
    }


    /**
     * Re-labels every row, so the strikethrough follows the new reference.
     */
    public void setReferenceTime(CalendarDate referenceTime) {
        this.referenceTime = referenceTime;
        refreshLabels();
    }

    public void setChangeListener(Callback changeListener) {
        this.changeListener = changeListener;
    }

    public void setUseCustomLayout(boolean useCustomLayout) {
        this.useCustomLayout = useCustomLayout;
    }

    public void setLimit(int limit, Callback callback) {
        maxReminders = limit;
        limitListener = callback;
    }

    /**
     * Adds a reminder at the event time itself, zero minutes before, in the current alertMode.
     */
    public void addDefaultReminder(boolean notify){
        addReminderNotify(new Reminder(minutesBeforeType, 0, alertMode), notify);
    }
}
