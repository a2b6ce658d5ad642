/*
 * Shows platform date and time picker dialogs seeded from a CalendarDate and hands a changed copy
 * to a raw-typed Callback, leaving the passed date as it was. pickDateTime chains the two: the
 * date result goes into pickTime, and its result reaches the caller's callback. Each dialog
 * delivers at most one result, and cancelling delivers none.
 */
package app.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

public abstract class DateTimePickers
{
    public static void pickDate(Context context, CalendarDate date, final Callback callback) {
        showDatePicker(context, date, callback);
    }

    private static void showDatePicker(Context context, CalendarDate date, final Callback callback) {
        // The copy keeps the caller's date unchanged and carries the original time of day into the
        // result.
        final CalendarDate selected = new CalendarDate(date.getMillis());

        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            // Lets the callback run at most once per dialog, even if onDateSet is called again.
            private boolean dateSet;

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (dateSet) {
                    return;
                }
                dateSet = true;
                // The picker's month is 0-based like Calendar's, so it passes straight through.
                selected.setDate(year, month, dayOfMonth);
                callback.accept(selected);
            }
        }, selected.getYear(), selected.getMonth(), selected.getDayOfMonth()).show();
    }

    public static void pickDateTime(final Context context,
                                    CalendarDate date,
                                    final Callback callback) {
        // If the date dialog is cancelled, no time dialog appears and the outer callback never
        // runs.
        pickDate(context, date, new Callback()
        {
            public void onDate(final CalendarDate date) {
                // The time dialog starts from the just-picked date, so the final value combines
                // both choices.
                pickTime(context, date, new Callback()
                {
                    public void onTime(final CalendarDate date) {
                        callback.accept(date);
                    }

                    @Override
                    public void accept(Object o) {
                        onTime((CalendarDate) o);
                    }
                });
            }

            @Override
            public void accept(Object o) {
                onDate((CalendarDate) o);
            }
        });
    }

    public static void pickTime(Context context, CalendarDate date, Callback callback) {
        showTimePicker(context, date, callback);
    }

    private static void showTimePicker(Context context, CalendarDate date, final Callback callback) {
        final CalendarDate selected = new CalendarDate(date.getMillis());
        // Read once when the dialog is built; a later change to the system setting does not affect
        // an open dialog.
        final boolean is24HourFormat = DateFormatUtils.is24HourFormat(context);
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            private boolean timeSet;

            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                if (timeSet) {
                    return;
                }
                timeSet = true;
                // Seconds and milliseconds stay as copied, which is zero after the CalendarDate
                // constructor.
                selected.setHour(hour);
                selected.setMinute(minute);
                callback.accept(selected);
            }
        }, selected.getHourOfDay(), selected.getMinute(), is24HourFormat).show();
    }
}
