package app.compat;

import consent.ConsentError;
import consent.ConsentInfo;
import consent.ConsentPlatform;
import consent.ConsentRequest;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ConsentHelper {
    private static void onConsentInfoError(
            ConsentError e) {
    }

    private static void onConsentUpdated(
            ConsentInfo consentInformation,
            Runnable onReady,
            ConsentError error) {
        if (consentInformation.canRequestAds()) {
            onReady.run();
        }
    }

    private static void showFormIfRequired(
            Activity activity,
            ConsentInfo consentInformation,
            Runnable onReady) {
        ConsentPlatform.showConsentForm(
                activity,
                (ConsentError error) ->
                        onConsentUpdated(consentInformation, onReady, error));
    }

    private static void onConsentFormError(ConsentError e) {
    }

    public static void showPrivacyForm(Activity activity) {
        Runnable onReady =
                new Runnable() {
                    final AtomicBoolean called = new AtomicBoolean(false);

                    @Override
                    public void run() {
                        if (called.getAndSet(true)) {
                            return;
                        }

                        AdsHelper.loadAds(activity);
                    }
                };
        ConsentRequest params = createParams(activity);

        ConsentInfo consentInformation =
                ConsentPlatform.getConsentInfo(activity);
        consentInformation.requestUpdate(
                activity,
                params,
                () -> showFormIfRequired(activity, consentInformation, onReady),
                (ConsentError e) -> onConsentFormError(e));

        if (consentInformation.canRequestAds()) {
            onReady.run();
        }
    }

    public static ConsentRequest createParams(Activity activity) {
        return new ConsentRequest.Builder().build();
    }

    public static void gatherConsent(Activity activity, Runnable onReady) {
        ConsentRequest params = createParams(activity);

        ConsentInfo consentInformation =
                ConsentPlatform.getConsentInfo(activity);

        // Runs onReady at most once, and only when ads may be requested.
        Runnable runOnce =
                new Runnable() {
                    final AtomicBoolean called = new AtomicBoolean(false);

                    @Override
                    public void run() {
                        if (consentInformation.canRequestAds()) {
                            if (called.getAndSet(true)) {
                                return;
                            }

                            onReady.run();
                        }
                    }
                };
        consentInformation.requestUpdate(
                activity, params, runOnce::run, ConsentHelper::onConsentInfoError);

        runOnce.run();
    }
}
