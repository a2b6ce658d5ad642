package strategy;

import android.content.Context;
import android.content.Intent;

import com.bratavio.taskagenda.Sistema.Services.AlarmeFService;

/**
 * The stop action of the ringing alarm's notification.
 */
public class StopAlarmStrategy implements ActionStrategy {

    @Override
    public void handle(Context context, Intent intent) {
        AlarmeFService.requestPop(context);
    }
}
