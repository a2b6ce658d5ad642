/*
 * Wraps a mutable Calendar for the pickers, formatters and recurrence text. The Calendar uses
 * Locale.US, and its week start comes from the user's Monday-start preference. Every constructor
 * runs init, which zeroes seconds and milliseconds, so values have minute precision unless set
 * later. The day, week, month and year adders work on a noon-pinned copy and write back only year,
 * month and day through BackupDate, which keeps this object's time of day. The roll methods wrap
 * across month and year ends by hand. Comparisons look at date fields, plus hour and minute in one
 * variant, never at millis.
 */
package app.util;

import com.bratavio.taskagenda.Activities.ApplicationImpl;

import agenda.model.BackupDate;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

public class CalendarDate
        implements Serializable, Comparable
{
    /**
     * Shared mutable state: getCalendar exposes it, and the add methods change it through a copy's
     * calendar.
     */
    private Calendar calendar;

    public CalendarDate() {
        init();
    }

    private void clearSeconds() {
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public int getHourOfDay() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getDaysInMonth() {
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Returns 1..7 counted from the configured week start. With a Monday start, Monday gives 1 and
     * Sunday gives 7. Otherwise the raw Calendar value is returned, with Sunday as 1 and Saturday
     * as 7.
     */
    public int getAdjustedDayOfWeek() {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (getWeekStart() == Calendar.MONDAY) {
            return dayOfWeek != Calendar.SUNDAY ? dayOfWeek - 1 : 7;
        } else {
            return dayOfWeek;
        }
    }

    public int getWeekStart() {
        return calendar.getFirstDayOfWeek();
    }

    public int getWeekOfYear() {
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    public long getMillis() {
        return calendar.getTimeInMillis();
    }

    public CalendarDate moveToWeekStart() {
        moveToWeekday(getWeekStart());
        return this;
    }

    public boolean isValidDay(int day) {
        // Checks only the upper bound for the current month, so 31 in April is false while 0 or a
        // negative day passes.
        return day <= getDaysInMonth();
    }

    public void rollYearBackward() {
        calendar.roll(Calendar.YEAR, false);
    }

    public void rollDayBackward() {
        // On the 1st it moves to the last day of the previous month, and from January also to the
        // previous year. For example, 1 Mar 2024 becomes 29 Feb 2024, and 1 Jan 2024 becomes 31
        // Dec 2023.
        if (getDayOfMonth() == 1) {
            rollMonthBackward();
            setDayOfMonth(getDaysInMonth());
            return;
        }
        calendar.roll(Calendar.DAY_OF_MONTH, false);
    }

    public void rollMonthBackward() {
        // roll(MONTH) alone would wrap January to December of the same year, so that case sets
        // December and rolls the year separately.
        if (getMonth() == Calendar.JANUARY) {
            setMonth(Calendar.DECEMBER);
            rollYearBackward();
        } else {
            calendar.roll(Calendar.MONTH, false);
        }
    }

    public void moveBackOneWeek() {
        // Ends on the week start of the previous week. For example, with a Monday start, Wed 10
        // Jan 2024 goes to Mon 8 Jan and then to Mon 1 Jan.
        moveToWeekStart();
        addDays(-7);
    }

    public void setYear(int year) {
        calendar.set(Calendar.YEAR, year);
    }

    public void setDate(int year, int month, int day) {
        // The month is 0-based, as in Calendar, and the time fields are left untouched.
        calendar.set(year, month, day);
    }

    public void setDateFrom(BackupDate date) {
        // BackupDate months are 1-based, hence the -1.
        setDate(date.getYear(), date.getMonth() - 1, date.getDay());
    }

    public CalendarDate setDayOfMonth(int day) {
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return this;
    }

    /**
     * The target is a Calendar weekday constant (SUNDAY = 1 … SATURDAY = 7) inside the current
     * week. If the week does not start on Sunday, Sunday counts as 8 so it falls after Saturday.
     * With a Monday start, moving from Sunday (8) to Monday (2) adds -6 days. With a Sunday start,
     * moving from Sunday (1) to Monday (2) adds +1.
     */
    public void moveToWeekday(int dayOfWeek) {
        int currentDayOfWeek = getDayOfWeek();
        if (getWeekStart() != Calendar.SUNDAY) {
            dayOfWeek = dayOfWeek == 1 ? 8 : dayOfWeek;
            currentDayOfWeek = currentDayOfWeek == 1 ? 8 : currentDayOfWeek;
        }
        addDays(-(currentDayOfWeek - dayOfWeek));
    }

    public void setHour(int hour) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
    }

    public void setTime(int hour, int minute, int second, int millisecond) {
        setHour(hour);
        setMinute(minute);
        setSecond(second);
        setMillisecond(millisecond);
    }

    public void setMonth(int month) {
        calendar.set(Calendar.MONTH, month);
    }

    public void setMillisecond(int millisecond) {
        calendar.set(Calendar.MILLISECOND, millisecond);
    }

    public void setMinute(int minute) {
        calendar.set(Calendar.MINUTE, minute);
    }

    public void setFirstDayOfWeek(int day) {
        // Only SUNDAY and MONDAY are applied; any other value leaves the week start unchanged.
        if (day == Calendar.SUNDAY) {
            calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        }
        if (day == Calendar.MONDAY) {
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
        }
    }

    public void setSecond(int second) {
        calendar.set(Calendar.SECOND, second);
    }

    public void setMillis(long millis) {
        calendar.setTimeInMillis(millis);
    }

    public CalendarDate addYears(int years) {
        // Calendar.add clamps an invalid day, so 29 Feb 2024 plus one year gives 28 Feb 2025.
        CalendarDate temp = new CalendarDate(getMillis());
        temp.setHour(12);
        temp.setMinute(0);
        temp.getCalendar().add(Calendar.YEAR, years);
        setDateFrom(temp.toCivilDate());
        return this;
    }

    public CalendarDate addDays(int days) {
        // The copy is pinned at noon, well away from midnight, so a 23- or 25-hour day cannot
        // shift the result into a neighbouring date. Only year, month and day are copied back.
        CalendarDate temp = new CalendarDate(getMillis());
        temp.setHour(12);
        temp.setMinute(0);
        temp.getCalendar().add(Calendar.DAY_OF_MONTH, days);
        setDateFrom(temp.toCivilDate());
        return this;
    }

    public CalendarDate addMonths(int months) {
        // An overflowing day is clamped, so 31 Jan 2024 plus one month gives 29 Feb 2024.
        CalendarDate temp = new CalendarDate(getMillis());
        temp.setHour(12);
        temp.setMinute(0);
        temp.getCalendar().add(Calendar.MONTH, months);
        setDateFrom(temp.toCivilDate());
        return this;
    }

    public void addMinutes(int minutes) {
        // Unlike the date adders, this changes the calendar in place, can cross midnight into
        // another date, and returns nothing.
        calendar.add(Calendar.MINUTE, minutes);
    }

    public CalendarDate addWeeks(int weeks) {
        CalendarDate temp = new CalendarDate(getMillis());
        temp.setHour(12);
        temp.setMinute(0);
        temp.getCalendar().add(Calendar.DAY_OF_MONTH, weeks * 7);
        setDateFrom(temp.toCivilDate());
        return this;
    }

    public void rollYearForward() {
        calendar.roll(Calendar.YEAR, true);
    }

    public void rollDayForward() {
        // On the last day of a month it moves to the 1st of the next month. For example, 31 Dec
        // 2024 becomes 1 Jan 2025 after the month wraps to January and the year rolls forward.
        if (getDayOfMonth() == getDaysInMonth()) {
            rollMonthForward();
            setDayOfMonth(1);
            return;
        }
        calendar.roll(Calendar.DAY_OF_MONTH, true);
    }

    public void rollMonthForward() {
        // roll(MONTH) would wrap December to January of the same year, so the year is rolled
        // separately.
        if (getMonth() == Calendar.DECEMBER) {
            setMonth(Calendar.JANUARY);
            rollYearForward();
        } else {
            calendar.roll(Calendar.MONTH, true);
        }
    }

    public void moveForwardOneWeek() {
        moveToWeekStart();
        addDays(7);
    }

    public void init() {
        // This resets the calendar to the current moment. Locale.US starts weeks on Sunday, which
        // stays in effect unless the stored preference asks for Monday.
        calendar = Calendar.getInstance(Locale.US);
        // The preference is read from the application's store on every construction, so that store
        // must be available before any CalendarDate is created.
        if (ApplicationImpl.getPreferenceStore().isWeekStartsMonday(ApplicationImpl.getInstance())) {
            setFirstDayOfWeek(Calendar.MONDAY);
        }
        clearSeconds();
    }

    public int compareDate(CalendarDate date2) {
        return compareYearMonthDay(date2); // default comparison
    }

    @Override
    public int compareTo(Object o) {
        // Casts without a check, so a non-CalendarDate argument throws ClassCastException.
        return compareDate((CalendarDate) o);
    }

    public int compareYearMonthDay(CalendarDate date2) {
        // Only the sign matters. Time of day is ignored, so two values on the same date compare as
        // 0, and compareTo and sorting treat them as equal.
        if (getYear() != date2.getYear()) {
            return getYear() - date2.getYear();
        }
        if (getMonth() != date2.getMonth()) {
            return getMonth() - date2.getMonth();
        }
        if (getDayOfMonth() != date2.getDayOfMonth()) {
            return getDayOfMonth() - date2.getDayOfMonth();
        }
        return 0;
    }

    public int compareDateAndTime(CalendarDate date2) {
        // Seconds and milliseconds are not compared.
        if (getYear() != date2.getYear()) {
            return getYear() - date2.getYear();
        }
        if (getMonth() != date2.getMonth()) {
            return getMonth() - date2.getMonth();
        }
        if (getDayOfMonth() != date2.getDayOfMonth()) {
            return getDayOfMonth() - date2.getDayOfMonth();
        }
        if (getHourOfDay() != date2.getHourOfDay()) {
            return getHourOfDay() - date2.getHourOfDay();
        }
        if (getMinute() != date2.getMinute()) {
            return getMinute() - date2.getMinute();
        }
        return 0;
    }

    @Override
    public String toString() {
        // Day first with a 1-based month, for example "05/03/2024" for 5 March 2024.
        return String.format("%02d/%02d/%04d", getDayOfMonth(), getMonth() + 1, getYear());
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public BackupDate toCivilDate() {
        // BackupDate months are 1-based, hence the +1.
        return new BackupDate(getYear(), getMonth() + 1, getDayOfMonth());
    }

    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getDayOfWeek() {
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public CalendarDate(long millis) {
        init();
        setMillis(millis);
        // Cleared again because the millis passed in may carry seconds.
        clearSeconds();
    }

    public CalendarDate(BackupDate backupDate) {
        // Only the date comes from the backup date; the time of day stays at the current clock
        // time set by init.
        init();
        setDateFrom(backupDate);
    }
}
