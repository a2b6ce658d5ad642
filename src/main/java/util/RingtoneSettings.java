/*
 * Routes a Ringtone to the alarm stream so that it plays at alarm volume, and returns the same
 * object so the call can be chained.
 */
package util;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;

public abstract class RingtoneSettings {

    // configura o ringtone para tocar no canal de alarme
    public static Ringtone apply(Ringtone ringtone) {
        ringtone.setStreamType(AudioManager.STREAM_ALARM);
        ringtone.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build()
        );

        return ringtone;
    }
}
