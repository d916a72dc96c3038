package com.lordanix.android.cmsurfclient.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list of ActionItems under an anchor view (layout title_more_popup). Positions count every
 * item added, separators included; a click on an item reports its position and closes the popup.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		public void onItemClick(View source, int pos);
	}

	/** show(anchor, ALIGN_LEFT): the popup starts at the anchor's left edge. */
	public static final int ALIGN_LEFT = 0;
	/** show(anchor, ALIGN_RIGHT): the popup ends at the anchor's right edge. */
	public static final int ALIGN_RIGHT = 1;

	private final Context mContext;
	private final List<ActionItem> mItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mListener;
	private PopupWindow mWindow;

	public QuickAction(Context context) {
		mContext = context;
	}

	public void addActionItem(ActionItem item) {
		mItems.add(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor, int align) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Each call builds the popup anew from the current item list, so items added after one
		// show appear on the next.
		View root = inflater.inflate(R.layout.title_more_popup, null);
		ViewGroup tracks = (ViewGroup) root.findViewById(R.id.tracks);
		for (int i = 0; i < mItems.size(); i++) {
			ActionItem item = mItems.get(i);
			View v = inflater.inflate(item.getLayout(), tracks, false);
			if (item.getTitle() != null && v instanceof TextView) {
				((TextView) v).setText(item.getTitle());
			}
			if (item.getLayoutType() != ActionItem.LAYOUT_TYPE_LINE) {
				// pos counts separators too, so listeners must index items in the order they were
				// added.
				final int pos = i;
				v.setClickable(true);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mListener != null) {
							mListener.onItemClick(view, pos);
						}
						// mWindow is always assigned before a click can arrive, since it is
						// created before the popup is shown.
						mWindow.dismiss();
					}
				});
			}
			tracks.addView(v);
		}
		root.findViewById(R.id.arrow_down).setVisibility(View.GONE);
		mWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Outside touches close the window only when it has a background; a transparent one keeps
		// the layout's own look.
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setOutsideTouchable(true);
		// Measured before showing so the right-aligned offset is known. For example, an anchor 100
		// px wide and a popup 300 px wide give xoff = -200.
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int xoff = align == ALIGN_RIGHT ? anchor.getWidth() - root.getMeasuredWidth() : 0;
		mWindow.showAsDropDown(anchor, xoff, 0);
	}
}
