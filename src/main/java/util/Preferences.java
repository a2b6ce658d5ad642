package util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bratavio.taskagenda.Activities.ApplicationImpl;

/**
 * Alarm preferences, read through the app's preference store. The alert settings screen writes
 * the same keys.
 */
public abstract class Preferences {

    public static final String KEY_RINGTONE = "KEY_SOM_ALARME_EVENTO";
    public static final String KEY_VIBRATION = "KEY_VIBRAR_ALARME";
    public static final String KEY_TIMEOUT_SECONDS = "KEY_TEMPO_ALARME_SEGUNDOS";

    /**
     * How long an alarm rings before it is dismissed, in seconds.
     */
    public static int getTimeoutSeconds(Context context) {
        return (int) ApplicationImpl.getPreferenceStore().get(context, KEY_TIMEOUT_SECONDS, 60, Integer.class);
    }

    public static boolean isVibrationEnabled(Context context) {
        return (boolean) ApplicationImpl.getPreferenceStore().get(context, KEY_VIBRATION, true, Boolean.class);
    }

    /**
     * The Uri stored as text under key, or null when none is stored.
     */
    public static Uri getSavedRingtoneUri(Context context, String key) {
        String value = (String) ApplicationImpl.getPreferenceStore().get(context, key, null, String.class);
        return TextUtils.isEmpty(value) ? null : Uri.parse(value);
    }

    public static Uri getStoredUri(String key) {
        return getSavedRingtoneUri(ApplicationImpl.getInstance(), key);
    }
}
