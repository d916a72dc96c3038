package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A horizontal pager: one page of the adapter fills the view, and the user drags or flings to the
 * next. The scroller that moves between pages is the field mScroller, which callers may replace,
 * and setCurrentItemInternal is open to them.
 */
public class MyViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static final int MIN_FLING_VELOCITY = 400; // dips per second

    private PagerAdapter mAdapter;
    private final SparseArray<Object> mItems = new SparseArray<Object>();
    private int mCurItem;
    private Scroller mScroller;
    private OnPageChangeListener mOnPageChangeListener;
    private int mScrollState = SCROLL_STATE_IDLE;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private boolean mIsBeingDragged;
    private float mLastMotionX;
    private float mInitialMotionX;
    private float mInitialMotionY;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = (int) (MIN_FLING_VELOCITY * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mAdapter.startUpdate(this);
            for (int i = 0; i < mItems.size(); i++) {
                mAdapter.destroyItem(this, mItems.keyAt(i), mItems.valueAt(i));
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
        }
        mAdapter = adapter;
        mCurItem = 0;
        scrollTo(0, 0);
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, getWidth() > 0, false);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false);
    }

    /**
     * Moves to the page; with always set, it scrolls there even when it is the current one.
     */
    public void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (!always && item == mCurItem && mItems.size() != 0) {
            return;
        }
        boolean changed = item != mCurItem;
        mCurItem = item;
        populate();
        int destX = getWidth() * item;
        if (smoothScroll && getWidth() > 0) {
            int dx = destX - getScrollX();
            if (dx != 0) {
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                setScrollState(SCROLL_STATE_SETTLING);
                mScroller.startScroll(getScrollX(), getScrollY(), dx, 0);
                invalidate();
            } else {
                setScrollState(SCROLL_STATE_IDLE);
            }
        } else {
            scrollTo(destX, 0);
        }
        if (changed && mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(item);
        }
    }

    /** Creates the pages the adapter has and this pager lacks, and drops the ones past its count. */
    private void populate() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        mAdapter.startUpdate(this);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            int position = mItems.keyAt(i);
            if (position >= count) {
                mAdapter.destroyItem(this, position, mItems.valueAt(i));
                mItems.removeAt(i);
            }
        }
        for (int position = 0; position < count; position++) {
            if (mItems.get(position) == null) {
                mItems.put(position, mAdapter.instantiateItem(this, position));
            }
        }
        mAdapter.finishUpdate(this);
        requestLayout();
    }

    private void dataSetChanged() {
        populate();
        int count = mAdapter.getCount();
        if (count > 0 && mCurItem > count - 1) {
            setCurrentItemInternal(count - 1, false, true);
        }
    }

    private int positionOf(View child) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mAdapter.isViewFromObject(child, mItems.valueAt(i))) {
                return mItems.keyAt(i);
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec,
                        getPaddingTop() + getPaddingBottom(), LayoutParams.MATCH_PARENT));
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            if (child.getVisibility() != GONE && position >= 0) {
                int left = position * width + getPaddingLeft();
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            mScroller.abortAnimation();
            scrollTo(mCurItem * w, 0);
        }
    }

    @Override
    public void computeScroll() {
        if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            pageScrolled(mScroller.getCurrX());
            invalidate();
        } else if (mScrollState == SCROLL_STATE_SETTLING) {
            scrollTo(mCurItem * getWidth(), 0);
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void pageScrolled(int x) {
        int width = getWidth();
        if (mOnPageChangeListener != null && width > 0) {
            int position = x / width;
            int offset = x - position * width;
            mOnPageChangeListener.onPageScrolled(position, (float) offset / width, offset);
        }
    }

    private void setScrollState(int state) {
        if (mScrollState != state) {
            mScrollState = state;
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mInitialMotionX = mLastMotionX = ev.getX();
            mInitialMotionY = ev.getY();
            mIsBeingDragged = mScrollState == SCROLL_STATE_SETTLING;
            if (mIsBeingDragged) {
                startDrag(ev.getX());
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = Math.abs(ev.getX() - mInitialMotionX);
            if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mInitialMotionY)) {
                startDrag(ev.getX());
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mIsBeingDragged = false;
            break;
        }
        return mIsBeingDragged;
    }

    private void startDrag(float x) {
        mIsBeingDragged = true;
        mLastMotionX = x;
        mScroller.abortAnimation();
        setScrollState(SCROLL_STATE_DRAGGING);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mInitialMotionX = mLastMotionX = ev.getX();
            mInitialMotionY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mIsBeingDragged && Math.abs(ev.getX() - mInitialMotionX) > mTouchSlop) {
                startDrag(ev.getX());
            }
            if (mIsBeingDragged) {
                int maxX = (mAdapter.getCount() - 1) * getWidth();
                int x = (int) (getScrollX() + mLastMotionX - ev.getX());
                x = Math.max(0, Math.min(x, maxX));
                mLastMotionX = ev.getX();
                scrollTo(x, getScrollY());
                pageScrolled(x);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mIsBeingDragged) {
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                int target;
                if (velocity < -mMinFlingVelocity) {
                    target = mCurItem + 1;
                } else if (velocity > mMinFlingVelocity) {
                    target = mCurItem - 1;
                } else {
                    target = getWidth() > 0 ? (getScrollX() + getWidth() / 2) / getWidth() : mCurItem;
                }
                mIsBeingDragged = false;
                setCurrentItemInternal(target, true, true);
            }
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            break;
        }
        return true;
    }
}
