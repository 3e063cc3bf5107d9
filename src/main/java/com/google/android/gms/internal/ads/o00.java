/*
 * Listener holding two objects passed to the constructor. Only a() does work: when D.r0 is true,
 * it calls E.d.f() while holding E.a's monitor. Every other callback is empty.
 */
package com.google.android.gms.internal.ads;

public final class o00 implements i40 {
    public final zq0 D;
    public final ku E;

    @Override
    public final void a() {
        if (this.D.r0) {
            ku manager = this.E;
            synchronized (manager.a) {
                manager.d.f();
            }
        }
    }

    @Override
    public final void b() {
    }

    @Override
    public final void k() {
    }

    @Override
    public final void l() {
    }

    @Override
    public final void s() {
    }

    @Override
    public final void t(as value, String first, String second) {
    }

    public o00(zq0 config, ku manager) {
        this.D = config;
        this.E = manager;
    }
}
