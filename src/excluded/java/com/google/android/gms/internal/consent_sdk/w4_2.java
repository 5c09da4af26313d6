/*
 * Type holding one field, zzd, which starts as w5_2.e. A static default is registered through
 * v5_2.k. f, offset by one, returns a byte 1, a descriptor whose array includes o4.g, a new
 * instance, an x3 around the default or the default itself, and it throws NullPointerException for
 * other values.
 */
package com.google.android.gms.internal.consent_sdk;

public final class w4_2 extends v5_2 {

    private static final w4_2 zzb;
    private x5_2 zzd = w5_2.e;

    static {
        w4_2 defaultInstance = new w4_2();
        zzb = defaultInstance;
        v5_2.k(w4_2.class, defaultInstance);
    }

    @Override
    public final Object f(int methodToInvoke) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new q6_2(zzb, "", new Object[]{"", o4.g});
            case 3:
                return new w4_2();
            case 4:
                return new x3(zzb);
            case 5:
                return zzb;
            default:
                throw null;
        }
    }
}
