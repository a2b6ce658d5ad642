/*
 * Routes broadcasts to an ActionStrategy chosen by the intent's action string and runs it off the
 * main thread. createIntent builds explicit intents aimed at this receiver, as ConcludeEventAction
 * does for its notification action. onReceive calls goAsync so the broadcast stays open while a
 * background thread runs the strategy's handle and then calls finish.
 */
package com.bratavio.taskagenda.Sistema.ActionReceiver;

import strategy.ActionStrategy;
import strategy.BootStrategy;
import strategy.DayChangeStrategy;
import strategy.EventNotificationStrategy;
import strategy.StopAlarmStrategy;
import strategy.TomorrowEventsStrategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ActionReceiver extends BroadcastReceiver {
    public static Intent createIntent(Context context, String action) {
        Intent i = new Intent(action);
        // setClass makes the intent explicit, so it reaches only this receiver class; the action
        // string then serves only to pick the strategy.
        i.setClass(context, ActionReceiver.class);
        return i;
    }

    private ActionStrategy findStrategy(String action) {
        switch (action) {
            case "com.bratavio.taskagenda_STRATEGY_VIRADA_DO_DIA":
                // este RECEIVER também lida com a virada do dia para o próximo!
            case Intent.ACTION_TIME_CHANGED:
                // Reached both by the custom day-change action, through fall-through, and by the
                // system time-change broadcast; a new strategy instance is built for each
                // broadcast.
                return new DayChangeStrategy();
            case "com.bratavio.taskagenda_STRATEGY_PARAR_ALARME":
                return new StopAlarmStrategy();
            case "com.bratavio.taskagenda_STRATEGY_NOTIFICACAO_EVENTO":
                return new EventNotificationStrategy();
            case "com.bratavio.taskagenda_STRATEGY_EVENTOS_AMANHA":
                return new TomorrowEventsStrategy();
            case Intent.ACTION_BOOT_COMPLETED:
                return new BootStrategy();
            case "com.bratavio.taskagenda_STRATEGY_CONCLUI_EVENTO_PELA_NOTIFICATION":
                return new ConcludeEventAction();
            default:
                return null;
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final ActionStrategy strategy = findStrategy(intent.getAction());
        // goAsync hands back a PendingResult that keeps the broadcast alive after onReceive
        // returns.
        final PendingResult pendingResult = goAsync();

        Thread backgroundThread = new Thread()
        {
            @Override
            public void run()
            {
                strategy.handle(context, intent);
                // finish is called only after handle returns, telling the system the asynchronous
                // work is done.
                pendingResult.finish();
            }
        };
        backgroundThread.start();
    }
}
