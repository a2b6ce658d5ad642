/*
 * Caches typed SharedPreferences values in memory, keyed by preference name. On a miss, get reads
 * from the preferences loaded through MainActivity and keeps the value. put updates the cache
 * before writing with apply, so a later get sees the new value at once, even before the disk write
 * ends. The class argument picks the typed accessor, and defaultValue and value must be of that
 * class for the casts to succeed.
 */
package app.compat;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.R;

import java.util.HashMap;
import java.util.Map;

public class PreferenceCache {
    private Map cache = new HashMap();

    public Object get(
            Context context,
            String key,
            Object defaultValue,
            Class type) {
        Object value = cache.get(key);

        // A null entry counts as a miss, so a String preference whose stored value and default are
        // both null is read from preferences on every call. A class other than the four handled
        // leaves the value null.
        if (value == null) {
            if (Boolean.class.equals(type)) {
                value =
                        MainActivity.loadPreferences(context).getBoolean(key, (boolean) defaultValue);
            } else if (String.class.equals(type)) {
                value = MainActivity.loadPreferences(context).getString(key, (String) defaultValue);
            } else if (Integer.class.equals(type)) {
                value = MainActivity.loadPreferences(context).getInt(key, (int) defaultValue);
            } else if (Long.class.equals(type)) {
                value = MainActivity.loadPreferences(context).getLong(key, (long) defaultValue);
            }

            cache.put(key, value);
        }

        return value;
    }

    public boolean isWeekStartsMonday(Context context) {
        // The default comes from a resource boolean, so it can differ by device configuration
        // until a value is stored.
        return (boolean) get(context, "SEMANA_COMECA_SEGUNDA_FEIRA_KEY", context.getResources().getBoolean(R.bool.semanaComecaSegundaFeira), Boolean.class);
    }

    public void setWeekStartsMonday(
            Context context,
            boolean value) {
        put(context, "SEMANA_COMECA_SEGUNDA_FEIRA_KEY", value, Boolean.class);
    }

    public void put(
            Context context,
            String key,
            Object value,
            Class type) {
        cache.put(key, value);

        // Only Boolean, String, Integer and Long are written; any other class throws
        // UnsupportedOperationException before an editor exists.
        SharedPreferences.Editor editor = null;

        if (Boolean.class.equals(type)) {
            editor = MainActivity.loadPreferences(context).edit().putBoolean(key, (boolean) value);
        } else if (String.class.equals(type)) {
            editor = MainActivity.loadPreferences(context).edit().putString(key, (String) value);
        } else if (Integer.class.equals(type)) {
            editor = MainActivity.loadPreferences(context).edit().putInt(key, (int) value);
        } else if (Long.class.equals(type)) {
            editor = MainActivity.loadPreferences(context).edit().putLong(key, (long) value);
        } else {
            throw new UnsupportedOperationException("Ainda não foi implementada a opção shared preferences para salvar esse tipo de dado.");
        }

        editor.apply();
    }
}
