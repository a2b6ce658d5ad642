/*
 * Robolectric tests for the Settings screen hosted in ContainerFragmentsActivity. They cover the
 * week-start choice, the calendar mark style, the purchase gate in front of app lock, the lock
 * time, the device-authentication toggle and the lock shown on start. Each test opens the screen,
 * clicks a row and answers the resulting dialog, popup or biometric prompt, then checks both the
 * stored value in the preference store or AppSettings and what the screen shows. A purchase is
 * simulated by storing remove_ads before the screen opens, and device-lock outcomes come from
 * Robolectric's BiometricPrompt and BiometricManager shadows.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.compat.AppSettings;
import app.util.BiometricAuthenticator;

import com.bratavio.taskagenda.Activities.ApplicationImpl;
import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The drawer's Settings entry: SettingsFragment hosted by ContainerFragmentsActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ContainerFragmentsActivity activity;

    /**
     * Takes the fragment's class name and keeps the built activity in the field that click() and
     * the assertions use.
     */
    private ContainerFragmentsActivity open(String fragment) {
        activity = Robolectric.buildActivity(ContainerFragmentsActivity.class,
                ContainerFragmentsActivity.createFragmentIntent(app, fragment, null)).setup().get();
        settle();
        return activity;
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * The purchase prompt is recognised by its open-options view, because another dialog could be
     * the latest one; the method returns false when no dialog has been shown.
     */
    private boolean purchasePromptShown() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.findViewById(R.id.premium_prompt_open_options) != null;
    }

    @Test
    public void weekStartChoiceIsStoredAndShown() {
        open(SettingsFragment.class.getName());
        click(R.id.row_settings);
        // Item 1 must store a Monday week start and show week_days[1]; item 0, chosen below,
        // switches the setting back.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();

        assertTrue(ApplicationImpl.getPreferenceStore().isWeekStartsMonday(app));
        assertEquals(app.getResources().getStringArray(R.array.week_days)[1],
                ((TextView) activity.findViewById(R.id.txt_primeiro_dia_semana)).getText().toString());

        click(R.id.row_settings);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse(ApplicationImpl.getPreferenceStore().isWeekStartsMonday(app));
    }

    @Test
    public void calendarMarkStyleIsStored() {
        open(SettingsFragment.class.getName());
        click(R.id.row_lock_settings);
        // This button turns the circle style off and makes the hint show the large-event text; the
        // other button, clicked below, turns the circle style back on.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAlterarEstiloNotificacao).performClick();
        settle();

        assertFalse(AppSettings.isCircleEventStyle());
        assertEquals(app.getString(R.string.informacoes_evento_grande),
                ((TextView) activity.findViewById(R.id.id_txt_lock_hint)).getText().toString());

        click(R.id.row_lock_settings);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNaoAlterarEstiloNotificacao).performClick();
        assertTrue(AppSettings.isCircleEventStyle());
    }

    @Test
    public void appLockOpensThePurchasePromptWithoutAPurchase() {
        open(SettingsFragment.class.getName());
        click(R.id.row_biometric);

        // Without a purchase, the row shows the purchase prompt and device authentication stays
        // off.
        assertTrue(purchasePromptShown());
        assertFalse(AppSettings.isUseDeviceAuth());
    }

    private Dialog openLockSettingsWithAPurchase() {
        // remove_ads is stored as true before the screen opens, so the screen already sees it as
        // purchased when it is built.
        ApplicationImpl.getPreferenceStore().put(app, "remove_ads", true, Boolean.class);
        open(SettingsFragment.class.getName());
        click(R.id.row_biometric);
        // The latest dialog is taken to be the lock settings dialog that the row opened.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void withAPurchaseTheLockTimeAndTheDeviceLockAreStored() {
        Dialog lockDialog = openLockSettingsWithAPurchase();

        lockDialog.findViewById(R.id.txt_tempo_bloqueio).performClick();
        settle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the list itself or a view holding it under
        // android.R.id.list, so both cases are handled.
        ListView times = popup instanceof ListView ? (ListView) popup : popup.findViewById(android.R.id.list);
        // Entry 1 is expected to store 30 seconds.
        times.performItemClick(times.getChildAt(1), 1, 1);
        settle();
        assertEquals(30, AppSettings.getLockSeconds());

        SwitchCompat lock = lockDialog.findViewById(R.id.toggle_device_auth);
        lock.setChecked(true);
        settle();
        // Checking the switch alone stores nothing; the setting turns on only after the biometric
        // prompt succeeds.
        assertFalse(AppSettings.isUseDeviceAuth());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        settle();
        assertTrue(lock.isChecked());
        assertTrue(AppSettings.isUseDeviceAuth());
    }

    @Test
    public void deviceLockStaysOffWhenTheDeviceHasNoLock() {
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        SwitchCompat lock = openLockSettingsWithAPurchase().findViewById(R.id.toggle_device_auth);

        lock.setChecked(true);
        settle();

        // The switch is turned back off and an alert explains that the feature is not available.
        assertFalse(lock.isChecked());
        assertFalse(AppSettings.isUseDeviceAuth());
        assertEquals(app.getString(R.string.recurso_nao_disponivel),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void enabledLockSecuresTheScreenOnStartAndCancelClosesIt() {
        // Device authentication is turned on, and the gate's last shown time is reset so that no
        // earlier unlock counts and the prompt appears when the screen starts.
        AppSettings.setUseDeviceAuth(true);
        BiometricAuthenticator.AuthGate.lastShownTime = 0;
        open(SettingsFragment.class.getName());

        // FLAG_SECURE must be set on the window while the lock prompt is up.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // Cancelling the prompt must close the screen.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "");
        settle();
        assertTrue(activity.isFinishing());
    }
}
