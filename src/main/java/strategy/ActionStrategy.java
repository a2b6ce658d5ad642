package strategy;

import android.content.Context;
import android.content.Intent;

/**
 * What ActionReceiver does for one action. handle runs on a worker thread.
 */
public interface ActionStrategy {
    void handle(Context context, Intent intent);
}
