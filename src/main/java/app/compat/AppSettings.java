/*
 * Static getters and setters for app-wide settings, each reading or writing one fixed key through
 * the preference store from ApplicationImpl, with the application instance as context. A getter
 * passes a default that is returned when the key has never been written. Each key is paired with
 * the same value class for reading and writing, and the store uses that class to pick the typed
 * read or write. The class is abstract and only holds static methods, so callers never need an
 * instance.
 */
package app.compat;

import com.bratavio.taskagenda.Activities.ApplicationImpl;

public abstract class AppSettings {

    /**
     * Yields 0 until setAutoBackupConfigTime has stored a value, and getLastBackupTime below
     * behaves the same way.
     */
    public static long getAutoBackupConfigTime() {
        return (long) ApplicationImpl.getPreferenceStore().get(ApplicationImpl.getInstance(), "TIME_AUTO_BACKUP_LAST_CONFIGURATION", 0l, Long.class);
    }

    public static long getLastBackupTime() {
        return (long) ApplicationImpl.getPreferenceStore().get(ApplicationImpl.getInstance(), "TIME_LAST_BACKUP", 0l, Long.class);
    }

    /**
     * Defaults to 15 when nothing is stored. This key only shares a prefix with
     * USE_DEVICE_AUTHENTICATION, which isUseDeviceAuth reads as a separate boolean.
     */
    public static int getLockSeconds() {
        return (int) ApplicationImpl.getPreferenceStore().get(ApplicationImpl.getInstance(), "USE_DEVICE_AUTHENTICATION_SECONDS_TO_LOCK", 15, Integer.class);
    }

    /**
     * Auto backup counts as on until setAutoBackup(false) has been stored, while device
     * authentication and the logged-in flag start off as false.
     */
    public static boolean isAutoBackup() {
        return (boolean) ApplicationImpl.getPreferenceStore().get(ApplicationImpl.getInstance(), "AUTO_BACKUP", true, Boolean.class);
    }

    public static boolean isBackupUserLogged() {
        return (boolean) ApplicationImpl.getPreferenceStore().get(ApplicationImpl.getInstance(), "BACKUP_USER_LOGADO", false, Boolean.class);
    }

    public static boolean isCircleEventStyle() {
        return (boolean) ApplicationImpl.getPreferenceStore().get(ApplicationImpl.getInstance(), "CALENDARIO_MARCACAO_EVENTO_ESTILO_CIRCULO", true, Boolean.class);
    }

    public static boolean isDailyTomorrowNotification() {
        return (boolean) ApplicationImpl.getPreferenceStore().get(ApplicationImpl.getInstance(), "NOTIFICACAO_DIARIA_EVENTOS_AMANHA_ATIVADA", true, Boolean.class);
    }

    public static boolean isUseDeviceAuth() {
        return (boolean) ApplicationImpl.getPreferenceStore().get(ApplicationImpl.getInstance(), "USE_DEVICE_AUTHENTICATION", false, Boolean.class);
    }

    public static void setAutoBackup(boolean value) {
        ApplicationImpl.getPreferenceStore().put(ApplicationImpl.getInstance(), "AUTO_BACKUP", value, Boolean.class);
    }

    public static void setBackupUserLogged(boolean value) {
        ApplicationImpl.getPreferenceStore().put(ApplicationImpl.getInstance(), "BACKUP_USER_LOGADO", value, Boolean.class);
    }

    public static void setCircleEventStyle(boolean value) {
        ApplicationImpl.getPreferenceStore().put(ApplicationImpl.getInstance(), "CALENDARIO_MARCACAO_EVENTO_ESTILO_CIRCULO", value, Boolean.class);
    }

    public static void setDailyTomorrowNotification(boolean value) {
        ApplicationImpl.getPreferenceStore().put(ApplicationImpl.getInstance(), "NOTIFICACAO_DIARIA_EVENTOS_AMANHA_ATIVADA", value, Boolean.class);
    }

    public static void setAutoBackupConfigTime(long value) {
        ApplicationImpl.getPreferenceStore().put(ApplicationImpl.getInstance(), "TIME_AUTO_BACKUP_LAST_CONFIGURATION", value, Long.class);
    }

    public static void setLastBackupTime(long value) {
        ApplicationImpl.getPreferenceStore().put(ApplicationImpl.getInstance(), "TIME_LAST_BACKUP", value, Long.class);
    }

    public static void setUseDeviceAuth(boolean value) {
        ApplicationImpl.getPreferenceStore().put(ApplicationImpl.getInstance(), "USE_DEVICE_AUTHENTICATION", value, Boolean.class);
    }

    /**
     * Uses Integer.class like getLockSeconds, so the value is written and read through the same
     * typed accessor.
     */
    public static void setLockSeconds(int value) {
        ApplicationImpl.getPreferenceStore().put(ApplicationImpl.getInstance(), "USE_DEVICE_AUTHENTICATION_SECONDS_TO_LOCK", value, Integer.class);
    }
}
