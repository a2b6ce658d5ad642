package app.compat.throwable;

import kotlin.jvm.internal.Intrinsics;

import app.throwable.SuppressionHelper;

/**
 * ThrowableSuppressionStrategy
 *
 * Uses Throwable.addSuppressed() directly when the SDK level is unknown or at
 * least 19, and falls back to the base implementation otherwise.
 */
public abstract class ThrowableSuppressionStrategy extends SuppressionHelper {
    /**
     * An unknown SDK level counts as new enough, so the direct call is used wherever
     * android.os.Build cannot be read.
     */
    private final boolean isAtLeastSdk(int requiredSdkInt) {
        Integer sdkInt = SdkVersion.sdkInt;
        return sdkInt == null || sdkInt.intValue() >= requiredSdkInt;
    }

    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");

        // Throwable.addSuppressed exists on Android from API level 19 on.
        if (isAtLeastSdk(19)) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }
    }

    private static final class SdkVersion {
        public static final SdkVersion INSTANCE = new SdkVersion();
        public static final Integer sdkInt;

        // Read Build.VERSION.SDK_INT reflectively; stays null when unavailable or not positive
        static {
            Integer version = null;
            try {
                // Looked up by name so this class still loads where android.os.Build is absent.
                Class<?> buildVersionClass = Class.forName("android.os.Build$VERSION");
                Object sdkIntField = buildVersionClass.getField("SDK_INT").get(null);
                if (sdkIntField instanceof Integer) {
                    version = (Integer) sdkIntField;
                }
            } catch (Throwable e) {
                // SDK level could not be read; it stays unknown
            }
            // A zero or negative reading is treated as unknown, the same as a failed lookup.
            sdkInt = (version == null || version <= 0) ? null : version;
        }
    }
}
