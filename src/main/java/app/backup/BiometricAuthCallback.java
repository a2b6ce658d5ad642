/*
 * Receives the outcome of the device authentication started when the user turns the lock switch
 * on. On success it checks the switch, stores the setting and shows a confirmation snackbar. On
 * failure it may explain that the feature is unavailable. Either way it reattaches the switch
 * listener that BiometricSwitchListener detached before starting.
 */
package app.backup;

import app.compat.AppSettings;

import app.util.BiometricAuthenticator;
import app.util.UiUtils;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.bratavio.taskagenda.R;
import com.google.android.material.snackbar.Snackbar;

class BiometricAuthCallback implements BiometricAuthenticator.AuthCallback {
    final CompoundButton.OnCheckedChangeListener listener;
    final CompoundButton button;
    final BiometricSwitchListener switchListener;

    BiometricAuthCallback(BiometricSwitchListener switchListener, CompoundButton button, CompoundButton.OnCheckedChangeListener listener) {
        this.switchListener = switchListener;
        this.button = button;
        this.listener = listener;
    }

    @Override // app.util.BiometricAuthenticator.AuthCallback
    public void onSuccess() {
        // The switch listener is still detached here, so this setChecked does not start another
        // authentication.
        this.button.setChecked(true);
        AppSettings.setUseDeviceAuth(true);
        UiUtils.makeSnackbar(this.switchListener.dialogView, this.switchListener.securityListener.settingsFragment.context.getString(R.string.autenticar_usuario_ativado), Snackbar.LENGTH_SHORT).show();
        this.switchListener.switchView.setOnCheckedChangeListener(this.listener);
    }

    @Override // app.util.BiometricAuthenticator.AuthCallback
    public void onError(BiometricAuthenticator.AuthResult status) {
        // Only missing enrollment or missing or unavailable hardware gets an explanation dialog;
        // other failures leave the switch off with no message.
        switch (status) {
            case NONE_ENROLLED:
            case NO_HARDWARE_OR_UNAVAILABLE:
                AlertDialog.Builder builder = new AlertDialog.Builder(this.switchListener.securityListener.settingsFragment.context);
                builder.setMessage(R.string.recurso_nao_disponivel);
                builder.setPositiveButton(this.switchListener.securityListener.settingsFragment.context.getString(R.string.ok), null);
                builder.show();
                break;
            default:
                break;
        }
        // Reattached after any error, so the next toggle by the user starts authentication again.
        this.switchListener.switchView.setOnCheckedChangeListener(this.listener);
    }
}
