/*
 * Holds nine ad settings that a Builder collects through chained setters. The constructor reads
 * them once through the Builder's package-private accessors. The two classes' single-letter field
 * names do not line up, so values are matched through accessor pairs. For example, Builder.e goes
 * through m() into d, which getAdChoicesPlacement() returns.
 */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/**
 * Immutable values copied once from its Builder. There are no setters.
 */
public final class NativeAdOptions {
    /**
     * Getter mapping: a is returned by shouldReturnUrlsForImageAssets, b by getMediaAspectRatio, c
     * by shouldRequestMultipleImages, d by getAdChoicesPlacement, e by getVideoOptions, f by
     * isCustomMuteThisAdRequested, g by areTapsAllowed, h by getSwipeGestureDirection, and i by
     * i().
     */
    private final boolean a;
    private final int b;
    private final boolean c;
    private final int d;
    private final VideoOptions e;
    private final boolean f;
    private final boolean g;
    private final int h;
    private final int i;

    public int getAdChoicesPlacement() {
        return d;
    }

    public int getMediaAspectRatio() {
        return b;
    }

    public VideoOptions getVideoOptions() {
        return e;
    }

    public boolean shouldRequestMultipleImages() {
        return c;
    }

    public boolean shouldReturnUrlsForImageAssets() {
        return a;
    }

    public final boolean isCustomMuteThisAdRequested() {
        return f;
    }

    public final int getSwipeGestureDirection() {
        return h;
    }

    public final boolean areTapsAllowed() {
        return g;
    }

    public final int i() {
        return i;
    }

    /**
     * The byte array is ignored. Builder.build() passes null.
     */
    NativeAdOptions(Builder builder, byte[] ignored) {
        // Primitive values are copied, so later Builder setter calls do not change this instance.
        a = builder.i();
        b = builder.j();
        c = builder.k();
        d = builder.m();
        // Only the VideoOptions reference is copied, so the object is shared with the Builder. It
        // is null unless setVideoOptions was called.
        e = builder.l();
        f = builder.n();
        g = builder.o();
        h = builder.p();
        i = builder.r();
    }

    /**
     * Each setter is read back by the matching NativeAdOptions getter; q is read back by i().
     */
    public static final class Builder {
        private VideoOptions d;
        private boolean a = false;
        private int b = 0;
        private boolean c = false;
        /**
         * Fields e and i default to 1. Every other field defaults to 0, false or null.
         */
        private int e = 1;
        private boolean f = false;
        private boolean g = false;
        private int h = 0;
        private int i = 1;

        /**
         * Each call takes a separate snapshot of the Builder's current values, so one Builder can
         * produce several option sets.
         */
        public NativeAdOptions build() {
            return new NativeAdOptions(this, null);
        }

        /**
         * One call sets two fields: swipeGestureDirection is read back by getSwipeGestureDirection(),
         * tapsAllowed by areTapsAllowed().
         */
        public Builder enableCustomClickGestureDirection(int swipeGestureDirection, boolean tapsAllowed) {
            // If this is never called, h stays 0 and g stays false.
            this.g = tapsAllowed;
            this.h = swipeGestureDirection;
            return this;
        }

        /**
         * The placement is stored in e, whose default is 1, and becomes NativeAdOptions.d through
         * m().
         */
        public Builder setAdChoicesPlacement(int value) {
            this.e = value;
            return this;
        }

        public Builder setMediaAspectRatio(int value) {
            b = value;
            return this;
        }

        public Builder setRequestCustomMuteThisAd(boolean value) {
            this.f = value;
            return this;
        }

        public Builder setRequestMultipleImages(boolean value) {
            this.c = value;
            return this;
        }

        public Builder setReturnUrlsForImageAssets(boolean value) {
            a = value;
            return this;
        }

        public Builder setVideoOptions(VideoOptions value) {
            this.d = value;
            return this;
        }

        final boolean i() {
            return a;
        }

        final int j() {
            return b;
        }

        final boolean k() {
            return c;
        }

        final VideoOptions l() {
            return d;
        }

        final int m() {
            return e;
        }

        final boolean n() {
            return f;
        }

        final boolean o() {
            return g;
        }

        final int p() {
            return h;
        }

        /**
         * The value is stored in i, whose default is 1. It is read through r() and returned by
         * NativeAdOptions.i().
         */
        public final Builder q(int value) {
            this.i = value;
            return this;
        }

        final int r() {
            return i;
        }
    }
}
