package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/**
 * Immutable values copied once from builder a_2. There are no setters.
 */
public final class b_2 {
    private final boolean a;
    private final int b;
    private final boolean c;
    private final int d;
    private final VideoOptions e;
    private final boolean f;
    private final boolean g;
    private final int h;
    private final int i;

    public int a() {
        return d;
    }

    public int b() {
        return b;
    }

    public VideoOptions c() {
        return e;
    }

    public boolean d() {
        return c;
    }

    public boolean e() {
        return a;
    }

    public final boolean f() {
        return f;
    }

    public final int g() {
        return h;
    }

    public final boolean h() {
        return g;
    }

    public final int i() {
        return i;
    }

    /**
     * The byte array is ignored. a_2.a() passes null.
     */
    b_2(a_2 builder, byte[] ignored) {
        a = builder.i();
        b = builder.j();
        c = builder.k();
        d = builder.m();
        e = builder.l();
        f = builder.n();
        g = builder.o();
        h = builder.p();
        i = builder.r();
    }

    /**
     * Builder setters map to getters: g→e(), d→b(), f→d(), c→a(), h→c(), e→f(), b→h() and g(),
     * q→i().
     */
    public static final class a_2 {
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

        public b_2 a() {
            return new b_2(this, null);
        }

        /**
         * One call sets two fields: number is read back by h(), flag by g().
         */
        public a_2 b(int number, boolean flag) {
            this.g = flag;
            this.h = number;
            return this;
        }

        public a_2 c(int value) {
            this.e = value;
            return this;
        }

        public a_2 d(int value) {
            b = value;
            return this;
        }

        public a_2 e(boolean value) {
            this.f = value;
            return this;
        }

        public a_2 f(boolean value) {
            this.c = value;
            return this;
        }

        public a_2 g(boolean value) {
            a = value;
            return this;
        }

        public a_2 h(VideoOptions value) {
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

        public final a_2 q(int value) {
            this.i = value;
            return this;
        }

        final int r() {
            return i;
        }
    }
}
