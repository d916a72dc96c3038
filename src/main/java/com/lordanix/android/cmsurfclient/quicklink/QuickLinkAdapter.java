package com.lordanix.android.cmsurfclient.quicklink;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.multiscreen.DragGridView;
import com.lordanix.android.cmsurfclient.multiscreen.ScreenGroup;
import com.lordanix.android.utils.PublicFun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cells of one quick-link page. The adapter works on the page's own list from QuickLinkHelper, so
 * exchange and removals made through QuickLinkManger are the ones that are saved. Cell children
 * (see DragGridView.showNewItemView): icon frame (icon, newspaper icon, new badge), title, count
 * icon, count, delete badge.
 */
public class QuickLinkAdapter extends BaseAdapter {

	/** One holder per position, null until the cell is drawn. */
	public List<ViewHolder> mListViewHolders;

	private final Context mContext;
	private final DragGridView mGridView;
	private final List<QuickLinkItem> mItems;

	public static class ViewHolder {
		public View background;
		public ImageView qlinkIV;
		public ImageView qlinkPhonewsIV;
		public ImageView quicklinkNew;
		public TextView title;
		public TextView phoNewsNum;
		public ImageView phoNewsNumIcon;
		public ImageView phonewsdele;
		public int position;
	}

	public QuickLinkAdapter(Context context, DragGridView gridView, List<QuickLinkItem> items) {
		mContext = context;
		mGridView = gridView;
		mItems = items;
		mListViewHolders = new ArrayList<ViewHolder>(Collections.<ViewHolder> nCopies(items.size(), null));
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.quicklink_item, parent, false);
		}
		QuickLinkItem item = mItems.get(position);
		ViewHolder holder = getViewHolder(view, item);
		holder.position = position;
		while (mListViewHolders.size() <= position) {
			mListViewHolders.add(null);
		}
		mListViewHolders.set(position, holder);
		return view;
	}

	/**
	 * Binds the item into the cell and returns the holder of the cell's views.
	 */
	public ViewHolder getViewHolder(View cell, QuickLinkItem item) {
		if (cell == null || item == null) {
			return null;
		}
		ViewHolder holder = new ViewHolder();
		holder.background = cell.findViewById(R.id.quicklink_foreground);
		holder.qlinkIV = (ImageView) cell.findViewById(R.id.quicklink_image);
		holder.qlinkPhonewsIV = (ImageView) cell.findViewById(R.id.quicklink_image_phonews);
		holder.quicklinkNew = (ImageView) cell.findViewById(R.id.quicklink_new);
		holder.title = (TextView) cell.findViewById(R.id.quicklink_text);
		holder.phoNewsNumIcon = (ImageView) cell.findViewById(R.id.phoNewsNum_icon);
		holder.phoNewsNum = (TextView) cell.findViewById(R.id.phoNewsNum_tv);
		holder.phonewsdele = (ImageView) cell.findViewById(R.id.phoNews_dele);
		holder.position = mItems.indexOf(item);

		boolean filler = item.mType == Integer.MIN_VALUE;
		boolean sorting = ScreenGroup.mStateSort != ScreenGroup.STATE_START_NOTSORT;
		holder.background.setBackgroundResource(filler ? 0 : R.drawable.quicklink_item_foreground_selector);
		holder.qlinkPhonewsIV.setVisibility(View.GONE);
		holder.quicklinkNew.setVisibility(item.mIsNewComing && !filler ? View.VISIBLE : View.GONE);
		holder.title.setText(filler || item.mType == QuickLinkItem.TYPE_EMPTY ? "" : item.mname);
		if (filler) {
			holder.qlinkIV.setImageDrawable(null);
		} else if (item.mType == QuickLinkItem.TYPE_EMPTY) {
			holder.qlinkIV.setImageResource(R.drawable.quicklink_item_add);
		} else {
			Bitmap icon = loadIcon(item);
			if (icon != null) {
				holder.qlinkIV.setImageBitmap(icon);
			} else {
				holder.qlinkIV.setImageResource(item.mType == QuickLinkItem.TYPE_PHONEWS
						? R.drawable.pnewspaper_default : R.drawable.qlinkdefault);
			}
		}
		boolean showUnread = !sorting && item.mType == QuickLinkItem.TYPE_PHONEWS && item.unReadNum > 0;
		holder.phoNewsNum.setText(showUnread ? String.valueOf(item.unReadNum) : "");
		holder.phoNewsNum.setVisibility(showUnread ? View.VISIBLE : View.GONE);
		holder.phoNewsNumIcon.setVisibility(showUnread ? View.VISIBLE : View.GONE);
		boolean deletable = !filler && item.mType != QuickLinkItem.TYPE_EMPTY
				&& item.mType != QuickLinkItem.TYPE_SURF_ENTRANCE && item.mType != QuickLinkItem.TYPE_PLUGIN;
		holder.phonewsdele.setVisibility(sorting && deletable ? View.VISIBLE : View.GONE);
		return holder;
	}

	/** Icons with iconsrc 1 are files in the data folder, the others assets. */
	private Bitmap loadIcon(QuickLinkItem item) {
		if (item.mIcon == null || DragGridView.DEFAULT_SNAPSHOT.equals(item.mIcon)) {
			return null;
		}
		if (item.mIconsrc == 1) {
			return PublicFun.getImageFromDataFileRlt(mContext, item.mIcon);
		}
		return PublicFun.getImageFromAssetFile(mContext, item.mIcon);
	}

	/** The page list keeps its size (QuickLinkManger fills it), so the holders do too. */
	public void removeViewHolder(int pos) {
		if (pos >= 0 && pos < mListViewHolders.size()) {
			mListViewHolders.remove(pos);
			mListViewHolders.add(null);
		}
	}

	/**
	 * Swaps two items of the page after DragGridView has swapped what their cells show; the
	 * holders stay with their cells.
	 */
	public void exchange(int start, int end) {
		if (start >= 0 && end >= 0 && start < mItems.size() && end < mItems.size()) {
			Collections.swap(mItems, start, end);
		}
	}
}
