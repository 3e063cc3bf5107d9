/*
 * Factory whose h() builds a new no0 on each call from four providers given to the constructor,
 * plus the static ou.a, which is first passed to Validation.validate.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.Set;

import validation.Validation;

public final class oo0 implements th1 {
    public final ai1 a;
    public final ai1 b;
    public final ai1 c;
    public final ai1 d;

    public oo0(hy contextProvider, yh1 setProvider, xh1 paramsProvider, xh1 infoProvider) {
        this.a = contextProvider;
        this.b = setProvider;
        this.c = paramsProvider;
        this.d = infoProvider;
    }

    @Override
    public final no0 h() {
        // a and b are cast back to their concrete provider types before reading. c and d are read
        // through ai1 and their results cast to bt0 and yc0.
        Context context = ((hy) this.a).a();
        nu service = ou.a;
        Validation.validate(service);
        Set set = ((yh1) this.b).h();
        bt0 params = (bt0) this.c.h();
        yc0 info = (yc0) this.d.h();
        return new no0(context, service, set, params, info);
    }
}
