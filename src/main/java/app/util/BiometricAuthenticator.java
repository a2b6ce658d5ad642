/*
 * Locks a FragmentActivity behind the system biometric or device-credential prompt.
 * BiometricAuthenticator checks what the device supports, shows the androidx BiometricPrompt and
 * reports the outcome through AuthCallback as success or as one of three AuthResult values.
 * AuthGate drives it. guard() marks the window secure and skips the prompt inside a grace period
 * measured from the static lastShownTime. Otherwise it covers the screen with an opaque dialog. On
 * success it records the time and removes the cover; on cancel or other errors it finishes the
 * activity; on missing hardware or no enrollment it lets the user through.
 */
package app.util;

import app.compat.AppSettings;

import app.theme.DarkModeHelper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Activities.MainActivity;

import java.lang.ref.WeakReference;

public class BiometricAuthenticator {

    /**
     * Every use re-reads this reference and returns early when the activity is null, finishing or
     * destroyed.
     */
    private final WeakReference activityRef;
    private final AuthCallback callback;

    public BiometricAuthenticator(WeakReference activityRef, AuthCallback callback) {
        this.activityRef = activityRef;
        this.callback = callback;
    }

    /**
     * Checks capability, builds the prompt and shows it; the prompt's result arrives later on the
     * main thread through callback. If the activity is already gone it returns without calling
     * either callback method.
     */
    public void authenticate() {
        int authenticators;
        // From API 30 the prompt may accept a PIN, pattern or password as well as a strong
        // biometric; below that only strong biometrics are requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            authenticators = BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL;
        } else {
            authenticators = BiometricManager.Authenticators.BIOMETRIC_STRONG;
        }

        FragmentActivity activity = (FragmentActivity) activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        BiometricManager manager = BiometricManager.from(activity);
        int canAuth = manager.canAuthenticate(authenticators);
        // A capability failure is mapped to an AuthResult and reported at once without showing any
        // prompt; codes other than the three named below fall into CANCELED_OR_OTHER.
        if (canAuth != BiometricManager.BIOMETRIC_SUCCESS) {
            AuthResult result;
            if (canAuth == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                result = AuthResult.NONE_ENROLLED;
            } else if (canAuth == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                    || canAuth == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE) {
                result = AuthResult.NO_HARDWARE_OR_UNAVAILABLE;
            } else {
                result = AuthResult.CANCELED_OR_OTHER;
            }

            callback.onError(result);
            return;
        }

        BiometricPrompt.PromptInfo.Builder info_builder = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.authentication));

        // The prompt builder rejects a negative button when device credential is allowed and
        // requires one when it is not, so exactly one of these two calls is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            info_builder.setAllowedAuthenticators(authenticators);
        } else {
            info_builder.setNegativeButtonText(activity.getString(R.string.cancel));
        }

        BiometricPrompt.PromptInfo prompt_info = info_builder.build();

        // The main executor runs these callbacks on the UI thread, so AuthGate can touch its
        // dialog and activity directly.
        BiometricPrompt biometric_prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int error_code, CharSequence error_msg) {
                // User cancellation, lockout and every other prompt error collapse to
                // CANCELED_OR_OTHER; the error code and message are not passed on.
                callback.onError(AuthResult.CANCELED_OR_OTHER);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                callback.onSuccess();
            }

            // A rejected fingerprint or face leaves the prompt open for another try, so nothing is
            // reported here.
            @Override
            public void onAuthenticationFailed() { }
        });

        biometric_prompt.authenticate(prompt_info);
    }

    /**
     * Per-screen lock guard; each instance keeps its own overlay dialog, while the grace timestamp
     * is static and so shared by all instances.
     */
    public static class AuthGate {
        private WeakReference activityRef;
        private Dialog dialog;

        /**
         * Epoch milliseconds of the last unlock; it starts at 0, so before the first unlock the
         * difference is the whole epoch time and the grace check fails.
         */
        public static long lastShownTime;

        public AuthGate() {
        }

        /**
         * With the device-auth setting off this does nothing, not even the secure flag.
         */
        public void guard(final FragmentActivity activity) {
            if (!AppSettings.isUseDeviceAuth())
                return;

            activityRef = new WeakReference<>(activity);

            // The secure flag is set before the grace check, so screen capture stays blocked even
            // when no prompt is shown.
            applySecureFlag();

            if (isWithinGrace())
                return;

            // The cover goes up before the prompt, so the content stays hidden until a result
            // arrives.
            ensureOverlay();

            BiometricAuthenticator auth = new BiometricAuthenticator(activityRef, new AuthCallback() {
                @Override
                public void onSuccess() {
                    unlockAndHide();
                }

                @Override
                public void onError(AuthResult result) {
                    switch (result) {
                        // Cancel or any unknown error closes the screen instead of unlocking it;
                        // the cover stays until the activity is gone.
                        case CANCELED_OR_OTHER:
                            FragmentActivity activity = (FragmentActivity) activityRef.get();

                            if (activity == null || activity.isFinishing() || activity.isDestroyed())
                                return;

                            activity.finish();
                            return;

                        case NO_HARDWARE_OR_UNAVAILABLE:
                        // A device that cannot authenticate is let through, and the grace timer
                        // restarts as if the user had unlocked.
                        case NONE_ENROLLED:
                            unlockAndHide();
                            return;
                    }
                }

            });

            auth.authenticate();
        }

        private void applySecureFlag() {
            FragmentActivity activity = (FragmentActivity) activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed())
                return;

            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        private boolean isWithinGrace() {
            // Example: 30 lock seconds gives 30000 ms, so an unlock 12000 ms ago is within grace
            // and skips the prompt. With 0 lock seconds the check always fails, because no
            // absolute difference is below 0.
            long lockTimeMillis = AppSettings.getLockSeconds() * 1000L;
            return Math.abs(System.currentTimeMillis() - lastShownTime) < lockTimeMillis;
        }

        public static void markAuthenticated() {
            lastShownTime = System.currentTimeMillis();
        }

        private void ensureOverlay() {
            showOverlay();
        }

        private void showOverlay() {
            // A cover already on screen is kept, so repeated guard() calls do not stack dialogs.
            if (dialog != null && dialog.isShowing())
                return;

            FragmentActivity activity = (FragmentActivity) activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed())
                return;

            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so Back or an outside tap cannot remove the cover; only
            // unlockAndHide() or the activity ending does.
            dialog.setCancelable(false);

            dialog.setOnDismissListener((DialogInterface di) -> onDialogDismissed(di));

            // A clickable view filling the window absorbs touches, so nothing underneath reacts
            // while locked.
            View layout = new View(activity);
            layout.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

            int colorPrimary = MainActivity.getThemeColors(activity).getPrimaryColor();
            // In dark mode the theme's primary color passes through ThemeColors.darkenHalf before
            // use.
            layout.setBackgroundColor(DarkModeHelper.isDarkMode(activity)? ThemeColors.darkenHalf(colorPrimary) : colorPrimary);

            layout.setClickable(true);

            dialog.setContentView(layout);

            Window window = dialog.getWindow();

            // A transparent window background, no dim and zero elevation leave only the colored
            // view visible.
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(0f);

                View decor = window.getDecorView();
                decor.setElevation(0f);
            }

            // If show() throws, the dialog is dismissed and the field reset, so the next guard()
            // builds a fresh one.
            try {
                dialog.show();

            } catch (Exception e) {
                try {
                    dialog.dismiss();
                } catch (Exception ignore) { }

                dialog = null;
            }
        }

        private void unlockAndHide() {
            markAuthenticated();
            hideOverlay();
        }

        private void hideOverlay() {
            if (dialog == null)
                return;

            try {
                dialog.dismiss();
            } catch (Exception ignore) { }

            dialog = null;
        }

        /**
         * Runs on every dismissal, including the one in hideOverlay(), so the field is null
         * whenever no cover is showing.
         */
        private void onDialogDismissed(DialogInterface di) {
            dialog = null;
        }
    }

    /**
     * Receives the outcome of authenticate(); capability failures arrive synchronously inside that
     * call.
     */
    public interface AuthCallback {
        void onSuccess();
        void onError(AuthResult result);
    }


    public enum AuthResult{
        NONE_ENROLLED, NO_HARDWARE_OR_UNAVAILABLE, CANCELED_OR_OTHER
    }
}
