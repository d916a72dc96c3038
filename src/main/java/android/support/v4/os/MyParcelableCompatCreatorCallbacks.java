/*
 * Callbacks that rebuild objects of type T from a Parcel, given a class loader, and allocate T
 * arrays.
 */
package android.support.v4.os;

import android.os.Parcel;

public interface MyParcelableCompatCreatorCallbacks<T> {
    T createFromParcel(Parcel parcel, ClassLoader classLoader);

    T[] newArray(int i);
}
