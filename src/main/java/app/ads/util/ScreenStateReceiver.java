/*
 * Tracks whether the user is present by setting a flag on its AdUtils owner. ACTION_USER_PRESENT
 * sets the flag to true, ACTION_SCREEN_OFF sets it to false, and any other action leaves it
 * unchanged.
 */
package app.ads.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Objects;

/**
 * Broadcast receiver that listens for user present and screen off actions.
 */
final class ScreenStateReceiver extends BroadcastReceiver {

    final AdUtils owner;

    ScreenStateReceiver(AdUtils owner, byte[] unused) {
        this.owner = Objects.requireNonNull(owner);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        // Both checks accept an intent with no action: Objects.equals allows null, and the second
        // check calls equals on the constant.
        if(Objects.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)){
            owner.setUserPresent(true);
        } else if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            owner.setUserPresent(false);
        }
    }
}
