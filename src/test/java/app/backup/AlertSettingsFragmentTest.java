/*
 * Robolectric tests that reach the alert settings the way a user does: they open the Settings
 * screen, click its notifications row and build a second host activity from the intent that click
 * started. After each interaction the main looper is idled for half a second, so dialogs, fragment
 * transactions and preference writes finish before the assertions read the values back through
 * Preferences, the preference store and AppSettings. The ringtone test drives the picker round
 * trip by capturing the for-result intent and feeding a result back into the same activity.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.widget.SwitchCompat;

import app.compat.AppSettings;
import app.util.AssetUtils;

import com.bratavio.taskagenda.Activities.ApplicationImpl;
import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import util.Preferences;

/** Alert settings, opened from the Settings screen's notifications row. */
@RunWith(RobolectricTestRunner.class)
public class AlertSettingsFragmentTest {
    /**
     * Application context used both to build the launch intents and to read the stored choices, so
     * the screen and the assertions see the same storage.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ContainerFragmentsActivity activity;

    /**
     * Advances the main looper clock by 500 ms instead of only running what is due, so that posted
     * or slightly delayed work such as dialogs and fragment transactions has run before the next
     * step.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void openFromSettings() {
        // The Settings screen is launched first because the alert screen is reached from its row.
        // getNextStartedActivity captures the intent the row click started, and a fresh activity
        // is built from it because Robolectric does not start it on its own.
        ContainerFragmentsActivity settings = Robolectric.buildActivity(ContainerFragmentsActivity.class,
                ContainerFragmentsActivity.createFragmentIntent(app, SettingsFragment.class.getName(), null)).setup().get();
        settle();
        settings.findViewById(R.id.row_notifications).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        activity = Robolectric.buildActivity(ContainerFragmentsActivity.class, started).setup().get();
        settle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    @Test
    public void choicesAreStoredUnderTheKeysTheRemindersRead() {
        openFromSettings();

        ((SwitchCompat) activity.findViewById(R.id.alert_switch_vibration)).setChecked(false);
        click(R.id.alert_row_timeout);
        // Picks the third timeout entry, which the assertion below expects to be stored as 120
        // seconds.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        click(R.id.alert_row_default_mode);
        // Picks the second default-mode entry, which is expected to be stored as the
        // MODO_ALERTA_ALARME string.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((SwitchCompat) activity.findViewById(R.id.alert_switch_tomorrow)).setChecked(false);

        assertFalse(Preferences.isVibrationEnabled(app));
        assertEquals(120, Preferences.getTimeoutSeconds(app));
        // Reads the raw key with an empty default, so an unset value fails the equality check
        // instead of passing it.
        assertEquals("MODO_ALERTA_ALARME", ApplicationImpl.getPreferenceStore().get(app, "KEY_TIPO_LEMBRETE_PADRAO_MODO_ALERTA", "", String.class));
        assertFalse(AppSettings.isDailyTomorrowNotification());
    }

    @Test
    public void theRingtonePickedIsStoredAndAnAudioFileIsKeptAsACopy() throws IOException {
        openFromSettings();
        click(R.id.alert_row_ringtone);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RingtonePickerFragment.class.getName(), request.intent.getStringExtra("FRAGMENT_CLASS_NAME"));
        Bundle args = request.intent.getBundleExtra("FRAGMENT_ARGS");
        // The picker is handed the current choice; with nothing saved yet, that choice is the
        // bundled default beep.
        assertEquals(AssetUtils.getDefaultBeepUri(app).toString(), args.getString("android.intent.extra.ringtone.EXISTING_URI"));

        Uri alarm = Settings.System.DEFAULT_ALARM_ALERT_URI;
        // A system ringtone is returned with RINGTONE_FROM_SYSTEM set to true and is expected to
        // be saved with its URI unchanged.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(alarm).putExtra("RINGTONE_FROM_SYSTEM", true));
        settle();
        assertEquals(alarm, Preferences.getSavedRingtoneUri(app, Preferences.KEY_RINGTONE));

        // A small file in the cache directory is returned below as a pick that is not from the
        // system.
        File picked = new File(app.getCacheDir(), "song.ogg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3});
        }
        click(R.id.alert_row_ringtone);
        request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)).putExtra("RINGTONE_FROM_SYSTEM", false));
        settle();
        Uri stored = Preferences.getSavedRingtoneUri(app, Preferences.KEY_RINGTONE);
        // For a file that is not from the system, the stored URI must differ from the picked one
        // and still point to an existing file, so the screen keeps its own copy rather than
        // referring to the source.
        assertNotEquals(Uri.fromFile(picked), stored);
        assertTrue(new File(stored.getPath()).exists());
    }
}
