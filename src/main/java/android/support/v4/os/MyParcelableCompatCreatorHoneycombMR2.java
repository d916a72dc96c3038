package android.support.v4.os;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable.Creator that hands the class loader on to the callbacks it wraps.
 */
class MyParcelableCompatCreatorHoneycombMR2<T> implements Parcelable.ClassLoaderCreator<T> {
    private final MyParcelableCompatCreatorCallbacks<T> mCallbacks;

    public MyParcelableCompatCreatorHoneycombMR2(MyParcelableCompatCreatorCallbacks<T> callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public T createFromParcel(Parcel in) {
        // The one-argument form has no loader to hand on, so the callbacks receive null and must
        // accept it.
        return mCallbacks.createFromParcel(in, null);
    }

    @Override
    public T createFromParcel(Parcel in, ClassLoader loader) {
        return mCallbacks.createFromParcel(in, loader);
    }

    @Override
    public T[] newArray(int size) {
        return mCallbacks.newArray(size);
    }
}
