/*
 * Gives absolute distances between two dates in years, days, months or weeks, each worked out
 * through CalendarDate.
 */
package app.agenda;

import agenda.model.BackupDate;
import app.util.CalendarDate;

public abstract class DateDiff {

    public static int yearsBetween(BackupDate dia1, BackupDate dia2) {

        CalendarDate cal1 = new CalendarDate(dia1);
        CalendarDate cal2 = new CalendarDate(dia2);
        int one = cal1.getYear();
        int two = cal2.getYear();
        // Only the year fields count, so Dec 31 and the next Jan 1 are one year apart.
        return Math.abs(two-one);
    }

    public static long daysBetween(BackupDate dia1, BackupDate dia2) {

        CalendarDate cal1 = new CalendarDate(dia1);
        CalendarDate cal2 = new CalendarDate(dia2);
        long one = cal1.getMillis();
        long two = cal2.getMillis();
        // Each millisecond value is turned into whole days before subtracting, and the absolute
        // value makes the order of the arguments irrelevant.
        return Math.abs(one / (24 * 60 * 60 * 1000) - two / (24 * 60 * 60 * 1000));
    }

    public static int monthsBetween(BackupDate dia1, BackupDate dia2) {
        CalendarDate cal1 = new CalendarDate(dia1);
        CalendarDate cal2 = new CalendarDate(dia2);
        // Folding each date into year*12+month turns the month gap into a simple subtraction.
        int one = (cal1.getYear() * 12) + cal1.getMonth();
        int two = (cal2.getYear() * 12) + cal2.getMonth();
        return Math.abs(two-one);
    }

    public static int weeksBetween(BackupDate dia1, BackupDate dia2){
        CalendarDate cal1 = new CalendarDate(dia1).moveToWeekStart();
        CalendarDate cal2 = new CalendarDate(dia2).moveToWeekStart();

        // Both dates are moved to their week start first, so two dates in the same week give 0.
        int one = (int) daysBetween(cal1.toCivilDate(), cal2.toCivilDate()) / 7;
        return one;
    }


}
