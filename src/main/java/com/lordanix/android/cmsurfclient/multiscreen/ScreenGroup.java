/*
 * Horizontal pager that lays its Screen children side by side, each as wide as the group, and
 * moves between them with a Scroller driven by drags and flings. initScreenGroup must run before
 * any touch or snap, because it creates the Scroller, reads the touch slop and fling limits, and
 * appends one RightScreen per quick link page after the first plus a trailing RightBlankScreen.
 * When quick link data reloads, a Handler message makes refreshQuickLinkScreen grow or shrink the
 * middle run of screens while keeping the blank screen last. The current screen index, touch state
 * and sort state are static, so every instance and any outside code share them. Lifecycle, reload,
 * configuration and grid view calls are forwarded to every child.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkAdapter;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkHelper;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkManger;

public class ScreenGroup extends ViewGroup {
    private static final String TAG = "ScreenGroup";
    public final static int QuickLink_SCREEN_BEGINI = 2;
    public final static int DEFAULT_SCREEN = QuickLink_SCREEN_BEGINI;
    private static final int INVALID_SCREEN = -1;
    public static final int STATE_START_NOTSORT = 0;
    public static final int STATE_START_SORT = 1;
    public static final int STATE_SORTING = 2;
    public static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    private static final int REFRESH_QUICKLINK_SCREEN = 1;
    private static final int SNAP_VELOCITY = 300;
    /**
     * Static, so this touch state is one value shared by all instances rather than per view.
     */
    public static int mTouchState = TOUCH_STATE_REST;
    public static int mStateSort = STATE_START_NOTSORT;
    /**
     * Index of the screen being shown or snapped to; snapToScreen sets it as soon as a scroll
     * starts, not when the scroll ends.
     */
    public static int mCurrentScreen = DEFAULT_SCREEN;
    public static ImageView mDragImageView = null;
    public static QuickLinkAdapter.ViewHolder mMoveViewHolder = null;
    public static QuickLinkItem mMoveQuickLinkItem = null;
    public static boolean isChangingPage = false;
    public static boolean isChangedPage = false;
    private VelocityTracker mVelocityTracker;
    private Scroller mScroller;
    private float mLastMotionX;
    private float mLastMotionY;
    private int mTouchSlop;
    private int mMaximumVelocity;
    /**
     * Target of a running snap; it stays set until computeScroll sees the Scroller finish, which
     * keeps dispatchDraw off its single-screen fast path.
     */
    private int mNextScreen = INVALID_SCREEN;
    /**
     * Counts measure passes; onMeasure jumps straight to the current screen on each of the first
     * 20.
     */
    public int mFirstLayout = 0;
    MutiScreenIF mMutiScreenIF;
    HomeViewIF mHomeviewIF;
    Context mContext;
    
    /**
     * Set by onMultiConfigurationChanged and cleared at the end of onLayout, so every measure pass
     * in between also snaps the scroll position.
     */
    private boolean mIsConfigurationChanged = false;
    /**
     * Set true on each down event and cleared once a move passes the touch slop or the gesture
     * ends.
     */
    private boolean mAllowLongPress = true;
    
    /**
     * A Handler built with no Looper binds to the thread that creates this view, so the quick link
     * reload callback can post here and the child views are rebuilt on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESH_QUICKLINK_SCREEN:
                Log.d(TAG, "handleMessage: REFRESH_QUICKLINK_SCREEN > refreshQuickLinkScreen...");
                refreshQuickLinkScreen();
                break;
            default:
                break;
            }
        }
    };

    public ScreenGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(TAG, "ScreenGroup:: two");
        this.mContext = context;
    }

    public ScreenGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.d(TAG, "ScreenGroup:: three");
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        Log.d(TAG, "ScreenGroup::onFinishInflate");
    }

    /**
     * Initializes the inflated children first, then appends getTotalPage() minus one RightScreens
     * and the blank screen, so the blank one is always the last child.
     */
    public void initScreenGroup(MutiScreenIF mutiScreenIF, HomeViewIF homeviewIF) {
        mHomeviewIF = homeviewIF;
        mMutiScreenIF = mutiScreenIF;
        final int childCount = getChildCount();
        Log.d(TAG, "enter initScreenGroup count" + childCount);

        for (int i = 0; i < childCount; ++i) {
            Screen itemLayout = (Screen) getChildAt(i);
            itemLayout.init(mutiScreenIF, homeviewIF);
        }
        
        final Context context = getContext();

        // Starts at 1, so with 3 pages this adds 2 RightScreens, numbered 1 and 2.
        for (int i=1; i<QuickLinkManger.getInstance(mContext).getTotalPage(); i++) {
            Screen quickLinkScreen = new RightScreen(context, i);
            quickLinkScreen.init(mutiScreenIF, homeviewIF);
            addView(quickLinkScreen);
        }

        Screen blankLayout = new RightBlankScreen(context);
        addView(blankLayout);
        
        mScroller = new Scroller(context);
        // Resets the shared index, so a new instance starts on DEFAULT_SCREEN even if another
        // instance had moved it.
        mCurrentScreen = DEFAULT_SCREEN;
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        
        Log.d(TAG, "enter initScreenGroup end");
    }

    public void onResume() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            Screen itemLayout = (Screen) getChildAt(i);
            itemLayout.onResume();
        }
    }
    
    public void onDestroy() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            Screen itemLayout = (Screen) getChildAt(i);
            itemLayout.onDestroy();
        }
    }
    
    public void onPause() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            Screen itemLayout = (Screen) getChildAt(i);
            itemLayout.onPause();
        }
    }
    
    /**
     * Module 4 triggers a quick link reload and resize of the screen list; any other module is
     * passed to each child unchanged.
     */
    public void onReloadData(int enginesmodule) {
        if (4 == enginesmodule) {
            onReloadQuickLink(enginesmodule);
        } else {
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                Screen itemLayout = (Screen) getChildAt(i);
                itemLayout.onReloadData(enginesmodule);
            }
        }
    }
    
    /**
     * Reload runs asynchronously; the refresh is posted through mHandler instead of being run
     * inside onload.
     */
    private void onReloadQuickLink(int enginesmodule) {
        Log.d(TAG, "enter onReloadQuickLink enginesmodule = " + enginesmodule);
        SurfManagerActivity.mMsbInstance.mQuickLinkHelper.load(new QuickLinkHelper.OnDataLoadListener() {
            @Override
            public void onload() {
                mHandler.sendEmptyMessage(REFRESH_QUICKLINK_SCREEN);
            }
        });
    }
    
    public void refreshQuickLinkScreen() {
        int quicklinklistsNum = QuickLinkManger.getInstance(mContext).getTotalPage();
        // Children are two leading screens, the quick link screens, then one trailing blank screen
        int screenNumforQL = getChildCount() - 3;
        Log.d(TAG, "enter refreshQuickLinkScreen quicklinklistsNum = " + quicklinklistsNum);
        Log.d(TAG, "enter refreshQuickLinkScreen screenNumforQL = " + screenNumforQL);
        
        // Resizes the run so its length equals the page count; for example with 5 quick link
        // screens and 3 pages, the blank is removed, then the last child twice, and a new blank is
        // appended.
        if (quicklinklistsNum < screenNumforQL) {
            int deleteScreenNum = screenNumforQL - quicklinklistsNum;
            Log.d(TAG, "enter refreshQuickLinkScreen quicklinklistsNum < screenNumforQL deleteScreenNum = " + deleteScreenNum);
            
            // The blank screen is taken off first so the removals and additions below work on the
            // end of the quick link run, and a new one is appended afterwards to keep it last.
            Screen blankLayout = (Screen) getChildAt(getChildCount() - 1);
            removeView(blankLayout);
            
            for (int i=0; i<deleteScreenNum; i++) {
                int deleteScreenPos = getChildCount() - 1;
                Screen itemLayout = (Screen)getChildAt(deleteScreenPos);
                removeView(itemLayout);
            }
            
            blankLayout = new RightBlankScreen(mContext);
            addView(blankLayout);
        } else if (quicklinklistsNum > screenNumforQL) {
            int neeAddScreenNum = quicklinklistsNum - screenNumforQL;
            Log.d(TAG, "enter refreshQuickLinkScreen quicklinklistsNum > screenNumforQL neeAddScreenNum = " + neeAddScreenNum);
            
            Screen blankLayout = (Screen) getChildAt(getChildCount() - 1);
            removeView(blankLayout);
            
            for (int i=0; i<neeAddScreenNum; i++) {
                // New screens are numbered from the current run length onward, so with 2 screens
                // and 4 pages they get 2 and 3.
                Screen quickLinkScreen = new RightScreen(mContext, screenNumforQL + i);
                quickLinkScreen.init(mMutiScreenIF, mHomeviewIF);
                addView(quickLinkScreen);
            }
            
            blankLayout = new RightBlankScreen(mContext);
            addView(blankLayout);
        }
        
        // Refreshes every child from index 2 up to but not including the last (blank) one, giving
        // each its page number i minus 2, so the child at index 2 gets page 0.
        for (int i=2; i<(getChildCount()-1); i++) {
            Log.d(TAG, "enter refreshQuickLinkScreen i = " + i);
            Screen qllayout = (Screen)getChildAt(i);
            qllayout.refreshQuickLink(mMutiScreenIF, mHomeviewIF, i-2);
        }
    }
    
    /**
     * Menu selections go only to the screen at the shared current index.
     */
    public void onContextItemSelected(MenuItem item) {
        Screen screen = (Screen) getChildAt(mCurrentScreen);
        screen.onContextItemSelected(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        @SuppressWarnings("unused")
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int count = getChildCount();
        // Each child gets the group's own measure specs, which makes every screen as wide as the
        // group and makes index times width its left edge.
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Jumps, without animation, to the current screen; for example index 2 at width 480
        // scrolls to x 960. The scroll bar is turned off around the jump so it is not shown for
        // it.
        if (mFirstLayout < 20 || mIsConfigurationChanged == true) {
            setHorizontalScrollBarEnabled(false);
            scrollTo(mCurrentScreen * width, 0);
            setHorizontalScrollBarEnabled(true);
            mFirstLayout++;
        }
    }

    @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth,
                        child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
        mIsConfigurationChanged = false;
    }

    /**
     * Called on each redraw: while the Scroller runs, its position is applied and another draw is
     * requested; once it stops, the pending target is cleared.
     */
    @Override
    public void computeScroll() {
        if (mScroller != null && mScroller.computeScrollOffset()) {
            int newX = mScroller.getCurrX();
            int newY = mScroller.getCurrY();
            scrollTo(newX, newY);
            postInvalidate();
        } else if (mNextScreen != INVALID_SCREEN) {
            mNextScreen = INVALID_SCREEN;
        }
    }

    /**
     * Draw scale set by setScale; below 0.999 dispatchDraw shrinks and fades the content.
     */
    private float mScale = 1.0f;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final float localScale = mScale;
        boolean restore = false;
        int restoreCount = 0;
        final boolean appearScale = localScale < 0.999f;
        if (appearScale) {
            final int sx = getScrollX();
            // Below half scale the alpha falls linearly: scale 0.3 gives 255 times 0.6, which is
            // 153; from 0.5 upward the layer is fully opaque.
            int alpha = localScale < 0.5f ? (int) (255 * 2 * localScale) : 255;
            // The layer covers only the visible window, which starts at the scroll offset, not at
            // x 0.
            restoreCount = canvas.saveLayerAlpha(sx, 0, sx + getWidth(),
                    getHeight(), alpha, 20);
            restore = true;
        }
        if (appearScale) {
            // Pivot is the horizontal centre of the current screen in content coordinates and a
            // quarter of the height down; for width 480 and index 2, px is (480 + 1920) / 2, which
            // is 1200.
            int px = (getWidth() + mCurrentScreen * 2 * getWidth()) / 2;
            int py = getHeight() / 2 - getHeight() / 4;
            // Translate, scale, translate back scales the canvas around the pivot instead of
            // around the origin.
            canvas.translate(px, py);
            canvas.scale(localScale, localScale);
            int tx = -1 * px;
            int ty = -1 * py;
            canvas.translate(tx, ty);
        }

        // At rest, with no snap pending and full scale, only the current screen is drawn.
        final boolean fastDraw = mTouchState != TOUCH_STATE_SCROLLING
                && mNextScreen == INVALID_SCREEN && localScale > 0.999f;
        if (fastDraw) {
            drawChild(canvas, getChildAt(mCurrentScreen), getDrawingTime());
        } else {
            final long drawingTime = getDrawingTime();
            // During a snap to a neighbour only the two screens involved are drawn; any other
            // case, such as a drag or a jump of more than one screen, draws every child.
            if (mNextScreen >= 0 && mNextScreen < getChildCount()
                    && Math.abs(mCurrentScreen - mNextScreen) == 1) {
                drawChild(canvas, getChildAt(mCurrentScreen), drawingTime);
                drawChild(canvas, getChildAt(mNextScreen), drawingTime);
            } else {
                final int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    drawChild(canvas, getChildAt(i), drawingTime);
                }
            }
        }
        if (restore) {
            canvas.restoreToCount(restoreCount);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int childCount = getChildCount();
        // In any sort state other than not sorting, the current screen sees the event first,
        // before paging logic runs.
        if (STATE_START_NOTSORT != mStateSort) {
            Screen tempScreen = (Screen) getChildAt(mCurrentScreen);
            tempScreen.onInterceptTouchForEvent(ev);
        }

        final int action = ev.getAction();
        acquireVelocityTrackerAndAddMovement(ev);
        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {

        case MotionEvent.ACTION_MOVE:
            Log.d(TAG,
                    "ScreenGroup::onInterceptTouchEvent---ACTION_MOVE  mStatesort "
                            + mStateSort);

            // While sorting, moves never start paging, so a dragged item can move without the
            // pager scrolling.
            if (STATE_SORTING != mStateSort) {

                // The distance is measured from the down point, since mLastMotionX and
                // mLastMotionY are not updated on moves here.
                final int xDiff = (int) Math.abs(x - mLastMotionX);
                final int yDiff = (int) Math.abs(y - mLastMotionY);
                final int touchSlop = mTouchSlop;
                final boolean xMoved = xDiff > touchSlop;
                final boolean yMoved = yDiff > touchSlop;
                Log.d(TAG,
                        "ScreenGroup::onInterceptTouchEvent---ACTION_MOVE mTouchState "
                                + mTouchState);

                if (xMoved || yMoved) {
                    Log.d(TAG,
                            "ScreenGroup::onInterceptTouchEvent xMoved = "
                                    + xMoved);
                    if (xMoved) {

                        // Paging starts only when the horizontal move passes the slop and is
                        // larger than the vertical one; a mostly vertical move is left to the
                        // children.
                        if (xDiff > yDiff) {
                            mTouchState = TOUCH_STATE_SCROLLING;
                        }
                    }

                    // Any move past the slop cancels a pending long press on the current screen,
                    // only once per gesture.
                    if (mAllowLongPress) {
                        mAllowLongPress = false;
                        final View currentScreen = getChildAt(mCurrentScreen);
                        currentScreen.cancelLongPress();
                    }
                }

            }

            // Returning true takes the rest of the gesture from the children and sends it to
            // onTouchEvent.
            return mTouchState == TOUCH_STATE_SCROLLING;
        case MotionEvent.ACTION_DOWN:
            mLastMotionX = x;
            mLastMotionY = y;
            mAllowLongPress = true;

            if (mHomeviewIF != null) {
                mHomeviewIF.callbackTouch(ev, mCurrentScreen, childCount);
            }
            Log.d(TAG,
                    "ScreenGroup::onInterceptTouchEvent---ACTION_DOWN mTouchState "
                            + mTouchState);

            break;

        case MotionEvent.ACTION_CANCEL:
        // Ending a gesture resets paging and recycles the velocity tracker; onTouchEvent obtains a
        // new one on its next event.
        case MotionEvent.ACTION_UP:
            Log.d(TAG, "ScreenGroup::onInterceptTouchEvent ACTION_UP");
            mTouchState = TOUCH_STATE_REST;
            mAllowLongPress = false;

            releaseVelocityTracker();
            break;
        default:
            break;
        }

        Log.d(TAG,
                "ScreenGroup:: onInterceptTouchEvent return "
                        + (mTouchState == TOUCH_STATE_SCROLLING));
        // Down, up, cancel and other events are never intercepted.
        return false;

    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        Log.i("devlog123", "ScreenGroup   onTouchEvent Starts");
        Log.i("s123", "ScreenGroup onTouchEvent()starts------>" + ev.getAction()
                + "-------------->" + this.hashCode());

        final int childCount = getChildCount();
        // Every event, including down, reaches the home view callback with the current index and
        // child count.
        if (mHomeviewIF != null) {
            mHomeviewIF.callbackTouch(ev, mCurrentScreen, childCount);
        }
        acquireVelocityTrackerAndAddMovement(ev);

        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // A new touch stops a running snap so the drag starts from where the animation was.
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            mLastMotionX = x;
            mLastMotionY = y;

            break;
        case MotionEvent.ACTION_MOVE:
            mTouchState = TOUCH_STATE_SCROLLING;
            // Deltas are measured from the previous event, so each move scrolls only by the new
            // distance.
            final int deltaX = (int) (mLastMotionX - x);
            final int deltaY = (int) (mLastMotionY - y);

            mLastMotionX = x;
            mLastMotionY = y;

            // Only mostly horizontal moves scroll; the scroll is clamped at both ends.
            if (Math.abs(deltaX) - Math.abs(deltaY) > 0) {
                if (deltaX < 0) {
                    if (getScrollX() > 0) {
                        // Dragging right cannot scroll before x 0: with scroll 10 and delta -25 it
                        // scrolls by -10.
                        scrollBy(Math.max(-getScrollX(), deltaX), 0);
                    }
                } else if (deltaX > 0) {
                    // Room left before the right edge of the last child reaches the right side of
                    // the view; a left drag is capped by it.
                    final int availableToScroll = getChildAt(
                            getChildCount() - 1).getRight()
                            - getScrollX() - getWidth();
                    if (availableToScroll > 0) {
                        scrollBy(Math.min(availableToScroll, deltaX), 0);
                    }
                }
            }

            break;
        case MotionEvent.ACTION_UP:

            final VelocityTracker velocityTracker = mVelocityTracker;
            // Velocity is in pixels per second, capped at the system maximum fling speed.
            velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
            int velocityX = (int) velocityTracker.getXVelocity();
            Log.d(TAG,
                    "ScreenGroup::onInterceptTouchEvent---mCurrentScreen "
                            + mCurrentScreen);
            // A fling faster than 300 moves one screen, but never down to index 0 or onto the last
            // (blank) child; a slower release snaps to the nearest screen.
            if (velocityX > SNAP_VELOCITY && mCurrentScreen > 1) {
                snapToScreen(mCurrentScreen - 1);
            } else if (velocityX < -SNAP_VELOCITY
                    && mCurrentScreen < (getChildCount() - 2)) {
                snapToScreen(mCurrentScreen + 1);
            } else {
                snapToDestination();
            }

            releaseVelocityTracker();

            mTouchState = TOUCH_STATE_REST;

            break;

        case MotionEvent.ACTION_CANCEL:
            Log.d(TAG, "ScreenGroup::onTouchEvent---ACTION_CANCEL");
            // Cancel only resets the touch state and does not snap.
            mTouchState = TOUCH_STATE_REST;
            break;
        default:
            break;
        }

        return true;
    }

    private void acquireVelocityTrackerAndAddMovement(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public Screen getCurScreen() {
        Log.i("onmove", "mCurrentScreen-------->" + mCurrentScreen);
        return (Screen) getChildAt(mCurrentScreen);
    }

    public Screen getScreen(int currentScreen) {
        return (Screen) getChildAt(currentScreen);
    }

    /**
     * Children without a current grid view are skipped in this and the next two loops.
     */
    public void stopSlideOnScreen() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            Screen screen = (Screen) getChildAt(i);
            DragGridView dg = screen.getCurrentGridView();
            if (null != dg) {
                dg.stopDrag();
            }
        }
    }

    public void setAllAddIconsGone() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            Screen screen = (Screen) getChildAt(i);
            DragGridView dg = screen.getCurrentGridView();
            if (null != dg) {
                dg.setAddIconGone();
            }
        }
    }

    public void setAllAddIconsVisible() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            Screen screen = (Screen) getChildAt(i);
            DragGridView dg = screen.getCurrentGridView();
            if (null != dg) {
                dg.setAddIconVisible();
            }

        }
    }

    public boolean allowLongPress() {
        return mAllowLongPress;
    }

    public void setAllowLongPress(boolean allowLongPress) {
        mAllowLongPress = allowLongPress;
    }

    /**
     * Rounds to the nearest screen by adding half a width: scroll 1300 at width 480 gives (1300 +
     * 240) / 480, which is 3. The result is kept between 1 and child count minus 2, so the first
     * and blank last children are not targets.
     */
    private void snapToDestination() {
        final int screenWidth = getWidth();
        int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
        if (whichScreen < 1) {
            whichScreen = 1;
        }
        if (whichScreen > getChildCount() - 2) {
            whichScreen = getChildCount() - 2;
        }
        snapToScreen(whichScreen);
    }

    public void snapToScreen(int whichScreen) {
        // Calls made while a snap is still running are ignored.
        if (mScroller.isFinished()) {
            clearVacantCache();
            whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
            final boolean changingScreens = whichScreen != mCurrentScreen;
            mNextScreen = whichScreen;
            View focusedChild = getFocusedChild();
            if (focusedChild != null && changingScreens
                    && focusedChild == getChildAt(mCurrentScreen)) {
                focusedChild.clearFocus();
            }
            // The duration equals the distance in pixels as milliseconds, so a 480 pixel move
            // takes 480 ms.
            final int newX = whichScreen * getWidth();
            final int delta = newX - getScrollX();
            mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
            invalidate();

            Log.i("devlog", "whichScreen :" + whichScreen);
            Log.i("devlog", " mCurrentScreen :" + mCurrentScreen);
            // The index and the home view callbacks are updated at once, before the scroll
            // animation completes.
            mCurrentScreen = whichScreen;
            if (null != mHomeviewIF) {
                mHomeviewIF.setScreen(mCurrentScreen);
                mHomeviewIF.callbackMovetoScreen(mCurrentScreen,
                        getChildCount());
            }
        }
    }

    private void clearVacantCache() {

    }

    /**
     * Invalidating redraws at once with the new scale; values below 0.999 take the faded, scaled
     * path in dispatchDraw.
     */
    public void setScale(float localScale) {
        mScale = localScale;
        invalidate();
    }

    /**
     * The flag makes the next measure passes jump back to the current screen at the new width,
     * until the next layout clears it.
     */
    public void onMultiConfigurationChanged(Configuration newConfig) {

        Log.d(TAG, "onConfigurationChanged");
    
        mIsConfigurationChanged = true;
        final int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Screen screen = (Screen) this.getChildAt(i);
            screen.onMultiConfigurationChanged(newConfig);
        }
    }

    /**
     * Forwards the given height to every child screen.
     */
    public void setGridViewParaMeter(int midTopAreaHight) {
        final int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Screen screen = (Screen) this.getChildAt(i);
            screen.setGridViewParaMeter(midTopAreaHight);
        }
    }

}
