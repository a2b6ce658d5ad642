/*
 * Sets the app-wide AppCompat night mode from a stored preference, and reports whether a context
 * is actually showing night resources; apply decides the default for activities, while isDarkMode
 * reads the configuration that results.
 */
package app.theme;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import com.bratavio.taskagenda.Activities.ApplicationImpl;

public abstract class DarkModeHelper {

    /**
     * Applies the mode saved under TEMA_ESCURO_KEY; automatic follows the system.
     */
    public static void apply() {
        // A missing preference falls back to the automatic value, and any string other than the
        // two explicit ones also ends in follow-system.
        String mode = (String) ApplicationImpl.getPreferenceStore().get(ApplicationImpl.getInstance(),
                "TEMA_ESCURO_KEY", "TEMA_ESCURO_AUTOMATICO", String.class);
        if ("TEMA_ESCURO_ATIVADO".equals(mode)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if ("TEMA_ESCURO_DESATIVADO".equals(mode)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    public static boolean isDarkMode(Context context) {
        // uiMode packs several flags, and the mask keeps only the night bits, so in follow-system
        // mode the answer depends on what the system applied.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
