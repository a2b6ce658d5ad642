/*
 * Holds the metadata of one cloud backup and converts it to and from the underscore-separated
 * Drive file name. A fresh instance from create() is filled either by populate(), from a label,
 * version, Calendar and auto flag plus the device name, or by parseFileName(), from an existing
 * Drive file. Both fill methods overwrite the same fields and return this, so calls chain.
 * toFileName() then builds the name, and getCalendar() or getFormattedDate() give the stored
 * moment back.
 */
package drivebackup;

import app.util.CalendarDate;

import agenda.model.BackupDate;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.api.services.drive.model.File;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * File name layout is "cloud-backup_version_dateKey_HH:mm:ss_label_type_device". Splitting on "_"
 * gives version at 1, date at 2, time at 3, label at 4, type at 5 and device at 6.
 */
public class BackupFileInfo {

    /**
     * Kept as text "HH:mm:ss", while hour, minute and second hold the same moment as numbers for
     * getCalendar().
     */
    private String time;
    private String device;
    private String label;
    private String version;
    private BackupDate date;
    private int second;
    private int hour;
    private int minute;
    private String backupType;

    /**
     * After populate(), backupType holds one of these two values; isUserBackup() compares only
     * against userType, so any other parsed type counts as not a user backup.
     */
    private final String userType = "user";
    private final String autoType = "auto";

    private BackupFileInfo() { }

    /**
     * Returns parts[index], or nextValue when the index is out of range or parts is null, since
     * both throw inside the try.
     */
    private String getPart(String[] parts, int index, String nextValue){

        try {

            return parts[index];
        }
        catch (Exception e){

            return nextValue;
        }
    }

    public static BackupFileInfo create() {

        return new BackupFileInfo();
    }

    public BackupFileInfo populate(String label, String version, Calendar date, boolean isAutoBackup){

        this.version = version;
        this.label = label;
        // Only the civil date is kept here; the time of day is taken separately below from the
        // same Calendar.
        this.date = new CalendarDate(date.getTimeInMillis()).toCivilDate();
        this.hour = date.get(Calendar.HOUR_OF_DAY);
        this.minute = date.get(Calendar.MINUTE);
        this.second = date.get(Calendar.SECOND);
        // Zero-padded with Locale.US so the digits stay ASCII; e.g. 9:05:07 becomes "09:05:07".
        this.time = String.format(Locale.US, "%02d:%02d:%02d", this.hour, this.minute, this.second);
        this.backupType = isAutoBackup ? autoType : userType;

        String device = Build.DEVICE;

        if(TextUtils.isEmpty(device)){
            device = "";
        }

        this.device = device.toLowerCase(Locale.ROOT);

        return this;
    }

    /**
     * Never throws on a bad name. Missing parts fall back to version "20", the whole name as
     * label, 1970-01-01, and an empty type and device.
     */
    public BackupFileInfo parseFileName(File source){

        String fileName = source.getName();

        String[] parts = null;

        try {

            // A null file name throws here and leaves parts null, so every lookup below takes its
            // fallback.
            parts = fileName.split("_");
        }
        catch (Exception e){

            parts = null;
        }

        this.version = getPart(parts, 1, "20");
        this.label = getPart(parts, 4, fileName);

        try {

            // parts[2] is the date key that toFileName() writes; a missing part or any exception
            // from BackupDate gives 1970-01-01.
            this.date = new BackupDate(parts[2]);
        }
        catch (Exception e){

            this.date = new BackupDate(1970, 1, 1);
        }

        // The fallback "_:_:_" splits into three non-numbers, so the first parseInt below fails.
        this.time = getPart(parts, 3, "_:_:_");
        this.backupType = getPart(parts, 5, "");
        this.device = getPart(parts, 6, "");

        try {

            String[] values = time.split(":");

            this.hour = Integer.parseInt(values[0]);
            this.minute = Integer.parseInt(values[1]);
            this.second = Integer.parseInt(values[2]);
        }
        catch (Exception e){

            // Malformed time: fields that could not be parsed stay unchanged
        }

        return this;
    }

    public String toFileName(){

        // Rebuilds the layout parseFileName() reads; e.g. version "1000000003", label "Daily", an
        // auto backup and device "phone" give
        // cloud-backup_1000000003_<key>_14:30:05_Daily_auto_phone.
        return "cloud-backup_" +
            version + "_" +
            this.date.toKey() + "_" +
            time + "_" +
            label + "_" +
            backupType + "_" +
            device;
    }

    public Calendar getCalendar(){

        // Starts from the stored civil date and sets the time fields on it, so the result carries
        // the parsed or populated hour, minute and second.
        Calendar date = new CalendarDate(this
            .date)
            .getCalendar();

        date.set(Calendar.HOUR_OF_DAY, hour);
        date.set(Calendar.MINUTE, minute);
        date.set(Calendar.SECOND, second);

        return date;
    }

    public String getDevice() {
        return device;
    }

    public String getFormattedDate(Context context) {

        // Uses the short date style of the context's current configuration locale and shows the
        // date only, without the time.
        DateFormat dateFormat = DateFormat.getDateInstance(
            DateFormat.SHORT,
            context.getResources().getConfiguration().locale
        );

        return dateFormat.format(new Date(new CalendarDate(this
                .date)
                .getMillis()));
    }

    public String getLabel() {
        return label;
    }

    public String getVersion() {
        return version;
    }

    public String getTime() {
        return time;
    }

    public boolean isUserBackup(){

        return userType.equals(backupType);
    }
}
