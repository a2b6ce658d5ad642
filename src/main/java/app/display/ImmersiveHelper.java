package app.display;

import android.app.Activity;

import notification.AlarmSchedules;

/**
 * Not a display helper: the first commit gave this name both to the day-change strategy and to
 * MainActivity's call that arms it. apply arms the day-change broadcast
 * (AlarmSchedules.scheduleDayChange); MainActivity passes true and nothing reads it. MainActivity's
 * two calls here and in NavigationBarHelper can become one AlarmSchedules.setup(this).
 */
public abstract class ImmersiveHelper {

    public static void apply(Activity activity, boolean enabled) {
        AlarmSchedules.scheduleDayChange(activity);
    }
}
