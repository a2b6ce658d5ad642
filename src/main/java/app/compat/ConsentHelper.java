/*
 * Runs the User Messaging Platform consent flow before ads are loaded. Both entry points request a
 * consent information update and also check canRequestAds right away, so consent stored from an
 * earlier session can start ads without waiting for the update. Each wraps its ready action in a
 * Runnable guarded by an AtomicBoolean, so the immediate check and the later callbacks together
 * run it at most once. showPrivacyForm also shows the consent form when the platform requires it
 * and then loads ads through AdsHelper, while gatherConsent only updates the information and calls
 * the caller's runnable.
 */
package app.compat;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ConsentHelper {
    private static void onConsentInfoError(
            FormError e) {
    }

    private static void onConsentUpdated(
            ConsentInformation consentInformation,
            Runnable onReady,
            FormError error) {
        // Reached once the form step ends, whether or not a form was needed. Ads start only if
        // consent now allows requesting them, and the error argument is not inspected.
        if (consentInformation.canRequestAds()) {
            onReady.run();
        }
    }

    private static void showFormIfRequired(
            Activity activity,
            ConsentInformation consentInformation,
            Runnable onReady) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
                (FormError error) ->
                        onConsentUpdated(consentInformation, onReady, error));
    }

    private static void onConsentFormError(FormError e) {
    }

    public static void showPrivacyForm(Activity activity) {
        Runnable onReady =
                new Runnable() {
                    final AtomicBoolean called = new AtomicBoolean(false);

                    @Override
                    public void run() {
                        // The flag is set without any consent check, which holds up because both
                        // callers here invoke this runnable only after canRequestAds returned
                        // true.
                        if (called.getAndSet(true)) {
                            return;
                        }

                        AdsHelper.loadAds(activity);
                    }
                };
        ConsentRequestParameters params = createParams(activity);

        ConsentInformation consentInformation =
                UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> showFormIfRequired(activity, consentInformation, onReady),
                (FormError e) -> onConsentFormError(e));

        if (consentInformation.canRequestAds()) {
            onReady.run();
        }
    }

    public static ConsentRequestParameters createParams(Activity activity) {
        return new ConsentRequestParameters.Builder().build();
    }

    public static void gatherConsent(Activity activity, Runnable onReady) {
        ConsentRequestParameters params = createParams(activity);

        ConsentInformation consentInformation =
                UserMessagingPlatform.getConsentInformation(activity);

        // Runs onReady at most once, and only when ads may be requested.
        Runnable runOnce =
                new Runnable() {
                    final AtomicBoolean called = new AtomicBoolean(false);

                    @Override
                    public void run() {
                        if (consentInformation.canRequestAds()) {
                            // The flag is set only once ads may be requested, so an early call
                            // while consent is still unknown does not use up the single run.
                            if (called.getAndSet(true)) {
                                return;
                            }

                            onReady.run();
                        }
                    }
                };
        consentInformation.requestConsentInfoUpdate(
                activity, params, runOnce::run, ConsentHelper::onConsentInfoError);

        runOnce.run();
    }
}
