package app.compat;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.bratavio.taskagenda.Activities.MainActivity;

/**
 * Checks behind MainActivity's header and the settings' notification row.
 */
public final class NotificationChecks {

    public static boolean isPositive(int n) {
        return n > 0;
    }

    public static boolean hasPermission(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * The rating card shows from the second start on, until the rating prompt is answered for good
     * ("Rate now" and "No thanks" raise its threshold by 100000000).
     */
    public static boolean hasPermissionFor(Context context, int openCount) {
        int threshold = MainActivity.loadPreferences(context).getInt("QUANTIDADE_VEZES_MOSTRAR_RATING_DIALOG", 20);
        return isPositive(openCount) && threshold < 100000000;
    }
}
