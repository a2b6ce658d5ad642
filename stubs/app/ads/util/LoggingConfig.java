// Stand-in for the Google Mobile Ads SDK (not served by any registry): the log level
package app.ads.util;

public final class LoggingConfig {
    public static int level;
}
