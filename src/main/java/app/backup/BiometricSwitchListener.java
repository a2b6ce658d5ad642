/*
 * Reacts to the device-lock switch: any change first stores the setting as off, and turning it on
 * starts device authentication whose callback decides whether the switch ends up on.
 */
package app.backup;

import app.compat.AppSettings;

import app.util.BiometricAuthenticator;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.ref.WeakReference;

class BiometricSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SwitchCompat switchView;
    final View dialogView;
    final SecurityClickListener securityListener;

    BiometricSwitchListener(SecurityClickListener securityListener, SwitchCompat switchView, View dialogView) {
        this.securityListener = securityListener;
        this.switchView = switchView;
        this.dialogView = dialogView;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Written before the branch, so unchecking disables the lock at once and checking keeps it
        // off until authentication succeeds.
        AppSettings.setUseDeviceAuth(false);
        if (isChecked) {
            // Detaching first keeps setChecked(false) from running this method again;
            // BiometricAuthCallback reattaches it when authentication ends.
            this.switchView.setOnCheckedChangeListener(null);
            buttonView.setChecked(false);

            BiometricAuthenticator authHelper = new BiometricAuthenticator(new WeakReference<>(this.securityListener.settingsFragment.getActivity()), new BiometricAuthCallback(this, buttonView, this));
            authHelper.authenticate();
        }
    }
}
