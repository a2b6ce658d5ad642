/*
 * Process-wide holder of four registries, created once when the class initializes, inside one
 * private static instance. The static getters return that instance's fields, so every caller
 * shares the same four objects.
 */
package ads.client;

import com.google.android.gms.internal.ads.Ah;
import com.google.android.gms.internal.ads.Bh;
import com.google.android.gms.internal.ads.Gh;
import com.google.android.gms.internal.ads.qh;

public final class AdServiceLocator {
    private static final AdServiceLocator INSTANCE = new AdServiceLocator();

    private final Ah adsRegistry;

    private final Bh settingsRegistry;

    private final Gh eventRegistry;

    private final qh mediaRegistry;

    /**
     * The constructor is protected rather than private, but the static getters only ever read
     * INSTANCE.
     */
    protected AdServiceLocator() {
        this.adsRegistry = new Ah();
        this.settingsRegistry = new Bh();
        this.eventRegistry = new Gh();
        this.mediaRegistry = new qh();
    }

    public static Bh getSettingsRegistry() { return INSTANCE.settingsRegistry; }

    public static Ah getAdsRegistry() { return INSTANCE.adsRegistry; }

    public static Gh getEventRegistry() { return INSTANCE.eventRegistry; }

    public static qh getMediaRegistry() { return INSTANCE.mediaRegistry; }
}
