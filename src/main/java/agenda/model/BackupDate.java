package agenda.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

/**
 * A calendar day without time. Its one text form is "yyyy-MM-dd" (as stored in EveData), which
 * sorts in date order and is read back by the String constructor. Months are 1-based.
 */
public class BackupDate implements Serializable {

    private int year;

    private int month;

    private int day;

    /**
     * Today.
     */
    public BackupDate() {
        Calendar today = Calendar.getInstance();
        this.year = today.get(Calendar.YEAR);
        this.month = today.get(Calendar.MONTH) + 1;
        this.day = today.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Reads the "yyyy-MM-dd" form written by format.
     */
    public BackupDate(String date) {
        String[] parts = date.trim().split("-");
        this.year = Integer.parseInt(parts[0]);
        this.month = Integer.parseInt(parts[1]);
        this.day = Integer.parseInt(parts[2]);
    }

    public BackupDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public BackupDate(BackupDate date) {
        this(date.year, date.month, date.day);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getMonthNumber() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getDayOfMonth() {
        return day;
    }

    public String format() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    public String toDateString() {
        return format();
    }

    public String getDateString() {
        return format();
    }

    public String serialize() {
        return format();
    }

    public String toKey() {
        return format();
    }

    public String getSortKey() {
        return format();
    }

    private int compare(BackupDate other) {
        return format().compareTo(other.format());
    }

    public boolean isBefore(BackupDate other) {
        return compare(other) < 0;
    }

    public boolean isAfter(BackupDate other) {
        return compare(other) > 0;
    }

    public boolean isSameDay(BackupDate other) {
        return compare(other) == 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BackupDate && isSameDay((BackupDate) o);
    }

    @Override
    public int hashCode() {
        return format().hashCode();
    }

    @Override
    public String toString() {
        return format();
    }
}
