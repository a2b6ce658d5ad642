// Stand-in for the Google Mobile Ads SDK (not served by any registry): a feature flag with its default value
package com.google.android.gms.internal.ads;

public final class Ih {
    public static final Ih R5 = new Ih(0);
    public static final Ih T5 = new Ih(Boolean.FALSE);
    public static final Ih V5 = new Ih(Boolean.FALSE);

    final Object defaultValue;

    private Ih(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
