package com.lordanix.android.cmsurfclient.multiscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.lordanix.android.cmsurfclient.R;

/**
 * Holds the background (ScreenScrollBGGroup, twice its own width) behind ScreenGroup and slides it
 * in step with the screens: the first reachable screen (1) shows its left edge, the last (total - 2)
 * its right edge. HomeView passes on ScreenGroup's touches and snaps.
 */
public class ScreenBGGroup extends ViewGroup {

	private final Scroller mScroller;
	private float mLastMotionX;

	public ScreenBGGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Children are measured at twice this view's width, which is what gives the background
			// room to slide.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width * 2, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
		// The first layout (and a new size) shows the part behind the current screen.
		View screens = getRootView().findViewById(R.id.screen_group);
		if (changed && mScroller.isFinished() && screens instanceof ViewGroup) {
			// The screen count comes from the view with id screen_group. No jump is made while a
			// slide is still animating.
			scrollTo(offset(ScreenGroup.mCurrentScreen, ((ViewGroup) screens).getChildCount()), 0);
		}
	}

	/** How far the background can slide. */
	private int range() {
		// For example, a child 960 wide inside a view 480 wide gives 480. A child narrower than
		// this view gives 0.
		return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getMeasuredWidth() - getWidth());
	}

	/** Screens 1 .. total-2 can be reached; the blank ones at both ends cannot. */
	private int pages(int totalnum) {
		// For example, 6 screens leave screens 1 to 4 reachable, which is 3 steps. The minimum of
		// 1 avoids a division by zero.
		return Math.max(1, totalnum - 3);
	}

	public void onTouchForEvent(MotionEvent ev, int currentscreen, int totalnum) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int width = getWidth();
			if (width > 0) {
				// A finger move of one full width moves the background one step. For example, with
				// range 480, width 480 and 3 steps, 480 px of finger movement gives 160.
				int delta = (int) ((mLastMotionX - x) * range() / (width * pages(totalnum)));
				// The result is clamped so the background never shows past either edge.
				int newX = Math.max(0, Math.min(range(), getScrollX() + delta));
				scrollTo(newX, 0);
			}
			mLastMotionX = x;
			break;
		default:
			break;
		}
	}

	private int offset(int currentscreen, int totalnum) {
		// For example, screen 3 of 6 is step 2, giving 480 * 2 / 3 = 320. Screens at or before 1
		// clamp to 0, and screens past the last reachable one clamp to the last step.
		int screen = Math.max(0, Math.min(currentscreen - 1, pages(totalnum)));
		return range() * screen / pages(totalnum);
	}

	public void moveToScreen(int currentscreen, int totalnum) {
		int newX = offset(currentscreen, totalnum);
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		int delta = newX - getScrollX();
		// Duration in milliseconds equals the distance in pixels, so a 320 px slide takes 320 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// The scroller keeps being stepped and the view redrawn until the slide finishes.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
