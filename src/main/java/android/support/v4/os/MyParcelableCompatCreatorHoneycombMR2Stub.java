/*
 * Wraps the given callbacks in a MyParcelableCompatCreatorHoneycombMR2, so that they can serve as
 * a standard Parcelable.Creator.
 */
package android.support.v4.os;

import android.os.Parcelable;

public class MyParcelableCompatCreatorHoneycombMR2Stub {
    static <T> Parcelable.Creator<T> instantiate(MyParcelableCompatCreatorCallbacks<T> callbacks) {
        return new MyParcelableCompatCreatorHoneycombMR2<>(callbacks);
    }
}
