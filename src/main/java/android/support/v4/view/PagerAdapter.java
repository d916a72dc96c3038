package android.support.v4.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;

/**
 * Supplies the pages of a {@link MyViewPager}. The pager asks for each page with
 * instantiateItem and hands it back with destroyItem when the count shrinks.
 */
public abstract class PagerAdapter {
    private final DataSetObservable mObservable = new DataSetObservable();

    public abstract int getCount();

    /**
     * startUpdate and finishUpdate bracket each batch of instantiateItem and destroyItem calls;
     * both do nothing by default.
     */
    public void startUpdate(View container) {
    }

    public abstract Object instantiateItem(View container, int position);

    public abstract void destroyItem(View container, int position, Object object);

    public void finishUpdate(View container) {
    }

    /**
     * The pager uses this to map a child view to its position for layout.
     */
    public abstract boolean isViewFromObject(View view, Object object);

    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
