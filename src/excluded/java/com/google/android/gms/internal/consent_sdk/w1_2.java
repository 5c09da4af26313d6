/*
 * Subclass of u5 whose constructor only forwards the given default instance.
 */
package com.google.android.gms.internal.consent_sdk;

public final class w1_2 extends u5 {

    public w1_2(v5_2 defaultInstance) {
        super(defaultInstance);
    }
}
