/*
 * Handles a tap on the security row of the settings screen. Users without any purchase get a
 * purchase prompt, and the fragment's refresh callback is registered so the screen can update
 * afterwards. Others get a dialog with the device-lock switch, driven by BiometricSwitchListener
 * and BiometricAuthCallback, and the lock delay label, driven by LockTimeMenuListener. Those
 * classes reach the fragment and its context through this object.
 */
package app.backup;

import app.compat.AppSettings;
import app.compat.BillingManager;

import app.dialogs.ListenerRegistry;
import app.dialogs.PurchasePromptDialog;

import app.listeners.ViewClickListener;

import app.util.UiUtils;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Activities.MainActivity;

import java.util.function.Function;

class SecurityClickListener extends ViewClickListener {
    final SettingsFragment settingsFragment;

    SecurityClickListener(SettingsFragment fragment) {
        this.settingsFragment = fragment;
    }

    /**
     * For 30 this gives "30 " followed by secondsText.
     */
    private static String formatSeconds(String secondsText, Integer seconds) {
        return seconds + " " + secondsText;
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    @Override // app.listeners.ViewClickListener
    public void onViewClick(View view) {
        if (!BillingManager.hasAnyPurchase(this.settingsFragment.context)) {
            // Registered before the prompt opens, so a completed purchase can reach
            // SettingsFragment.onDataChanged and hide the premium banner.
            ListenerRegistry.register(this.settingsFragment.refreshListener);
            new PurchasePromptDialog().show3(this.settingsFragment.getActivity());
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.settingsFragment.context);
        View v = LayoutInflater.from(this.settingsFragment.context).inflate(R.layout.dialog_enable_biometric, (ViewGroup) null);
        // The theme's primary color tints both the title text and the switch.
        int backgroundColor = MainActivity.getThemeColors(this.settingsFragment.context).getPrimaryColor();
        TextView txtAutenticarDispositivo = (TextView) v.findViewById(R.id.txt_autenticar_dispositivo);
        txtAutenticarDispositivo.setTextColor(backgroundColor);
        SwitchCompat toggleDeviceAuth = (SwitchCompat) v.findViewById(R.id.toggle_device_auth);
        UiUtils.tintSwitch(this.settingsFragment.context, backgroundColor, toggleDeviceAuth);
        // The switch starts from the stored setting, and the listener is attached only afterwards
        // so this setChecked does not start authentication.
        toggleDeviceAuth.setChecked(AppSettings.isUseDeviceAuth());
        toggleDeviceAuth.setOnCheckedChangeListener(new BiometricSwitchListener(this, toggleDeviceAuth, v));
        builder.setView(v);
        builder.setTitle(R.string.ajustar_bloqueio);

        TextView txtTempoBloqueio = (TextView) v.findViewById(R.id.txt_tempo_bloqueio);
        // The stored value is displayed through the same formatter that LockTimeMenuListener uses
        // for its items and the text it writes back.
        int seconds = AppSettings.getLockSeconds();
        String secondsText = this.settingsFragment.context.getString(R.string.settings_seconds);
        final Function<Integer, String> formatter = integer -> formatSeconds(secondsText, integer);
        txtTempoBloqueio.setText(formatter.apply(Integer.valueOf(seconds)));
        txtTempoBloqueio.setOnClickListener(new LockTimeMenuListener(this, txtTempoBloqueio, formatter));
        AlertDialog dialog = builder.create();
        dialog.show();
        // Set after create so the lambda can capture the dialog; tapping the title text closes it.
        txtAutenticarDispositivo.setOnClickListener(view1 -> dismissDialog(dialog, view1));
    }
}
