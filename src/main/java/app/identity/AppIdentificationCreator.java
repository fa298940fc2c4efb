/*
 * Rebuilds AppIdentification objects from a Parcel by reading two strings into fields b and c, and
 * supplies typed arrays for the Parcelable machinery.
 */
package app.identity;

import android.os.Parcel;
import android.os.Parcelable;

import com.unionpay.mobile.android.pboctransaction.AppIdentification;

public final class AppIdentificationCreator implements
        android.os.Parcelable.Creator {
    public final Object createFromParcel(Parcel paramParcel) {
        AppIdentification identification = new AppIdentification((byte) 0);
        // Parcel values come back in write order, so these two reads must follow the order the
        // strings were written.
        identification.b = paramParcel.readString();
        identification.c = paramParcel.readString();
        return identification;
    }

    public final Object[] newArray(int size) {
        return new AppIdentification[size];
    }
}
