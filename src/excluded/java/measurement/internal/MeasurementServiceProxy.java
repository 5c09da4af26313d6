/*
 * Implements MeasurementService on top of a binder handle. Every method writes its arguments, in a
 * fixed order, into a parcel obtained from i0 and hands it with a numeric code to one of two
 * calls. Methods with no result use L0. The others use J0, whose reply parcel is decoded into a
 * string, byte array, single AppInfo or typed list and then recycled. Typed objects and bundles go
 * through f0_2.c, while strings, longs and flags are written directly. The code picks the remote
 * operation, so each method's code and write order must stay in step with what the service reads.
 */
package measurement.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.mh;
import com.google.android.gms.internal.measurement.f0_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Binder proxy for the measurement service: each call writes its arguments
 * into a parcel and sends it under its transaction code.
 */
public final class MeasurementServiceProxy extends mh implements MeasurementService {
    /**
     * The binder and the interface descriptor are handed to the base class; the service side must
     * use the same descriptor name for calls to be accepted.
     */
    public MeasurementServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.internal.IMeasurementService", 1);
    }

    @Override
    public final void resetAppData(AppMetadata appMetadata) throws RemoteException {
        Parcel data = i0();
        f0_2.c(data, appMetadata);
        // Codes 25, 26, 6 and 27 each carry only the metadata, so the code alone tells the service
        // which of these actions to perform.
        L0(data, 25);
    }

    @Override
    public final String getAppInstanceId(AppMetadata appMetadata) {
        Parcel data = i0();
        f0_2.c(data, appMetadata);
        // The string is read before recycling because a recycled parcel must not be read again;
        // readString yields null if the service wrote a null string.
        Parcel reply = J0(data, 11);
        String result = reply.readString();
        reply.recycle();
        return result;
    }

    @Override
    public final void clearConditionalUserProperties(AppMetadata appMetadata) throws RemoteException {
        Parcel data = i0();
        f0_2.c(data, appMetadata);
        L0(data, 26);
    }

    @Override
    public final void setConsent(Bundle bundle, AppMetadata appMetadata) throws RemoteException {
        Parcel data = i0();
        // Bundle first, then metadata, the same layout setDefaultEventParameters sends under code
        // 19, so only the code distinguishes the two calls.
        f0_2.c(data, bundle);
        f0_2.c(data, appMetadata);
        L0(data, 28);
    }

    @Override
    public final byte[] bundleEvents(RawEvent rawEvent, String appId) {
        Parcel data = i0();
        f0_2.c(data, rawEvent);
        data.writeString(appId);
        Parcel reply = J0(data, 9);
        // createByteArray returns null when the reply holds a null array, so callers must allow a
        // null result.
        byte[] result = reply.createByteArray();
        reply.recycle();
        return result;
    }

    @Override
    public final void initialize(AppMetadata appMetadata) throws RemoteException {
        Parcel data = i0();
        f0_2.c(data, appMetadata);
        L0(data, 4);
    }

    @Override
    public final void endSession(String name, String origin, String appId, long timestamp) throws RemoteException {
        Parcel data = i0();
        // The timestamp goes first even though it is the last parameter, because the service reads
        // fields in parcel order, not signature order; moving this write would shift every field
        // on the other side.
        data.writeLong(timestamp);
        data.writeString(name);
        data.writeString(origin);
        data.writeString(appId);
        L0(data, 10);
    }

    @Override
    public final void setConditionalUserProperty(ConditionalProperty conditionalProperty, AppMetadata appMetadata) throws RemoteException {
        Parcel data = i0();
        f0_2.c(data, conditionalProperty);
        f0_2.c(data, appMetadata);
        L0(data, 12);
    }

    @Override
    public final void startSession(AppMetadata appMetadata) throws RemoteException {
        Parcel data = i0();
        f0_2.c(data, appMetadata);
        L0(data, 20);
    }

    @Override
    public final void logEvent(RawEvent rawEvent, AppMetadata appMetadata) throws RemoteException {
        Parcel data = i0();
        // Event before metadata; swapping these writes would make the service unparcel each object
        // as the wrong type.
        f0_2.c(data, rawEvent);
        f0_2.c(data, appMetadata);
        L0(data, 1);
    }

    @Override
    public final List getUserProperties(String appId, String origin, String prefix, boolean includeAll) {
        Parcel data = i0();
        data.writeString(null);
        data.writeString(origin);
        data.writeString(prefix);
        data.writeInt(includeAll ? 1 : 0);
        Parcel reply = J0(data, 15);
        // Each element is rebuilt with UserAttribute.CREATOR; createTypedArrayList returns null
        // when the reply holds a null-list marker rather than an empty list.
        ArrayList result = reply.createTypedArrayList(UserAttribute.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final void unregisterApp(AppMetadata appMetadata) throws RemoteException {
        Parcel data = i0();
        f0_2.c(data, appMetadata);
        L0(data, 27);
    }

    @Override
    public final void deleteAppData(AppMetadata appMetadata) throws RemoteException {
        Parcel data = i0();
        f0_2.c(data, appMetadata);
        L0(data, 6);
    }

    @Override
    public final List getConditionalUserProperties(String appId, String origin, String prefix) {
        Parcel data = i0();
        data.writeString(null);
        data.writeString(origin);
        data.writeString(prefix);
        Parcel reply = J0(data, 17);
        ArrayList result = reply.createTypedArrayList(ConditionalProperty.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final List getUserPropertiesByOrigin(String origin, String prefix, boolean includeAll, AppMetadata appMetadata) {
        Parcel data = i0();
        data.writeString(origin);
        data.writeString(prefix);
        data.writeInt(includeAll ? 1 : 0);
        // Here the metadata comes last, after the two strings and the 1-or-0 flag, which is the
        // layout code 14 expects.
        f0_2.c(data, appMetadata);
        Parcel reply = J0(data, 14);
        ArrayList result = reply.createTypedArrayList(UserAttribute.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final AppInfo getAppInstanceInfo(AppMetadata appMetadata) {
        Parcel data = i0();
        f0_2.c(data, appMetadata);
        Parcel reply = J0(data, 21);
        // Decoded through f0_2.a with AppInfo.CREATOR, and the cast narrows the helper's result to
        // AppInfo before the reply is recycled.
        AppInfo appInfo = (AppInfo) f0_2.a(reply, AppInfo.CREATOR);
        reply.recycle();
        return appInfo;
    }

    @Override
    public final List getTriggeredEvents(Bundle bundle, AppMetadata appMetadata) {
        Parcel data = i0();
        // Metadata is written before the bundle here, the reverse of setConsent, so the order
        // under code 24 must be kept as is.
        f0_2.c(data, appMetadata);
        f0_2.c(data, bundle);
        Parcel reply = J0(data, 24);
        ArrayList result = reply.createTypedArrayList(EventRecord.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final void registerApp(AppMetadata appMetadata) throws RemoteException {
        Parcel data = i0();
        f0_2.c(data, appMetadata);
        L0(data, 18);
    }

    @Override
    public final List getConditionalUserPropertiesByOrigin(String origin, String prefix, AppMetadata appMetadata) {
        Parcel data = i0();
        data.writeString(origin);
        data.writeString(prefix);
        f0_2.c(data, appMetadata);
        Parcel reply = J0(data, 16);
        ArrayList result = reply.createTypedArrayList(ConditionalProperty.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final void setUserProperty(UserAttribute userAttribute, AppMetadata appMetadata) throws RemoteException {
        Parcel data = i0();
        f0_2.c(data, userAttribute);
        f0_2.c(data, appMetadata);
        L0(data, 2);
    }

    @Override
    public final void setDefaultEventParameters(Bundle bundle, AppMetadata appMetadata) throws RemoteException {
        Parcel data = i0();
        f0_2.c(data, bundle);
        f0_2.c(data, appMetadata);
        L0(data, 19);
    }
}
