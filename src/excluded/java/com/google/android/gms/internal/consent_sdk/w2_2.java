/*
 * Type with no fields of its own. Its static block creates one shared default and registers it
 * through v5_2.k. f, offset by one, returns a byte 1, a q6_2 descriptor, a new instance, an m2_2
 * builder or the default (f(6) gives zzb), and it throws NullPointerException for other values.
 */
package com.google.android.gms.internal.consent_sdk;

public final class w2_2 extends v5_2 {

    private static final w2_2 zzb;

    static {
        w2_2 defaultInstance = new w2_2();
        zzb = defaultInstance;
        v5_2.k(w2_2.class, defaultInstance);
    }

    @Override
    public final Object f(int methodToInvoke) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new q6_2(zzb, "", null);
            case 3:
                return new w2_2();
            case 4:
                return new m2_2(zzb);
            case 5:
                return zzb;
            default:
                throw null;
        }
    }
}
