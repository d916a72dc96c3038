package com.lordanix.android.cmsurfclient.surfwappush.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The list of the news centre's "all sources" tab. In sort mode a row is dragged by its handle
 * (the view whose id setDragImageId names): while the finger moves, the row follows it through
 * the list (AllNewsAdapter.moveItem), shown in the drag colour.
 */
public class AllNewsListView extends ListView {

	private boolean mIsSort = false;

	private int mDragImageId = 0;

	/**
	 * -1 as an ARGB int is opaque white, used until setDragColor is called.
	 */
	private int mDragColor = -1;

	/** position of the row being dragged, -1 when none */
	private int mDragPos = INVALID_POSITION;

	public AllNewsListView(Context context) {
		super(context);
	}

	public AllNewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AllNewsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIsSort(boolean isSort) {
		mIsSort = isSort;
		// Leaving sort mode ends any drag in progress.
		if (!isSort) {
			stopDrag();
		}
	}

	public void setDragImageId(int id) {
		mDragImageId = id;
	}

	public void setDragColor(int color) {
		mDragColor = color;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a press on a visible handle in sort mode takes the gesture; other touches scroll
		// and click as usual.
		if (mIsSort && ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int pos = pointToPosition(x, y);
			if (pos != INVALID_POSITION && onDragHandle(pos, x, y)) {
				mDragPos = pos;
				highlight();
				// Returning true sends the rest of the gesture to onTouchEvent.
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPos == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			// The row moves straight to the position under the finger, and mDragPos follows it
			// there.
			if (to != INVALID_POSITION && to != mDragPos) {
				ListAdapter adapter = getAdapter();
				if (adapter instanceof AllNewsAdapter) {
					((AllNewsAdapter) adapter).moveItem(mDragPos, to);
					mDragPos = to;
					highlight();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		default:
			break;
		}
		// During a drag every event is consumed, so the list does not scroll.
		return true;
	}

	private boolean onDragHandle(int pos, int x, int y) {
		// Child index is the position minus the first visible position; a row off screen gives
		// null.
		View row = getChildAt(pos - getFirstVisiblePosition());
		if (row == null) {
			return false;
		}
		View handle = mDragImageId == 0 ? null : row.findViewById(mDragImageId);
		if (handle == null || handle.getVisibility() != View.VISIBLE) {
			return false;
		}
		Rect rect = new Rect();
		handle.getHitRect(rect);
		// the handle's rectangle is relative to its parent; offset it into list coordinates
		View parent = (View) handle.getParent();
		// Each ancestor's offset is added up to the row, then the row's own. For example, a handle
		// at 10,5 in a layout at 200,0 of a row at 0,300 ends at 210,305.
		while (parent != null && parent != row) {
			rect.offset(parent.getLeft(), parent.getTop());
			parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
		}
		rect.offset(row.getLeft(), row.getTop());
		return rect.contains(x, y);
	}

	/** shows the dragged row in the drag colour, the others plain */
	private void highlight() {
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			if (getFirstVisiblePosition() + i == mDragPos) {
				row.setBackgroundColor(mDragColor);
			} else {
				// Any other background is cleared, including one set by the layout.
				row.setBackground(null);
			}
		}
	}

	private void stopDrag() {
		if (mDragPos != INVALID_POSITION) {
			mDragPos = INVALID_POSITION;
			highlight();
			ListAdapter adapter = getAdapter();
			if (adapter instanceof AllNewsAdapter) {
				((AllNewsAdapter) adapter).notifyDataSetChanged();
			}
		}
	}
}
