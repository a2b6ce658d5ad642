package app.display;

import android.app.Activity;

import notification.AlarmSchedules;

/**
 * Not a display helper: the first commit gave this name both to the tomorrow's-events strategy
 * and to MainActivity's call that arms it. apply arms the daily tomorrow's-events broadcast
 * (AlarmSchedules.scheduleTomorrowEvents); MainActivity passes true and nothing reads it.
 */
public abstract class NavigationBarHelper {

    public static void apply(Activity activity, boolean enabled) {
        AlarmSchedules.scheduleTomorrowEvents(activity);
    }
}
