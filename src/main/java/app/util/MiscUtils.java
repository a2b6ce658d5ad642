package app.util;

import android.content.Context;

import app.compat.BackupManager;

public abstract class MiscUtils {

    /**
     * True on every build; the unsupported branches of the callers stay unused.
     */
    public static boolean isSupported() {
        return true;
    }

    public static void reset(Context context) {
        BackupManager.restoreDefaults(context);
    }

    public static String getAppName(Context context) {
        return AppUtils.getAppName(context);
    }
}
