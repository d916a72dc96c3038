package com.lordanix.android.cmsurfclient.surfwappush.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.utils.BtnClickOkIF;
import com.lordanix.android.utils.DialogManager;

import java.util.ArrayList;

/**
 * The news centre's "all sources" list: one row per source with its unread count. A tap opens
 * the source (NewsInfoActivity); a long press offers "add to desktop" and "delete"; in sort mode
 * the rows show their drag handle and AllNewsListView moves them.
 */
public class AllNewsAdapter extends BaseAdapter {

	private Context mContext;

	private Activity mActivity;

	private ArrayList<AllNewsBean> mList;

	private boolean mIsSort = false;

	private boolean mHasDraged = false;

	/** row whose context menu is open */
	private AllNewsBean mMenuBean;

	public AllNewsAdapter(Context context, Activity activity, ArrayList<AllNewsBean> list) {
		mContext = context;
		mActivity = activity;
		mList = list;
	}

	public void setIsSort(boolean isSort) {
		mIsSort = isSort;
	}

	public boolean hasDraged() {
		return mHasDraged;
	}

	/** the list in its current (dragged) order */
	public ArrayList<AllNewsBean> getSortList() {
		return mList;
	}

	/** moves the row at from to to (called by AllNewsListView while dragging) */
	public void moveItem(int from, int to) {
		// Equal or out-of-range indexes do nothing, and mHasDraged is not set.
		if (from == to || from < 0 || to < 0 || from >= mList.size() || to >= mList.size()) {
			return;
		}
		// The row is removed and then inserted at to, so the rows in between shift by one: moving
		// 0 to 2 turns [A,B,C] into [B,C,A].
		AllNewsBean bean = mList.remove(from);
		mList.add(to, bean);
		// Only ever set to true; once a row has moved, hasDraged stays true for this adapter.
		mHasDraged = true;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.newscenter_all_list_item, parent, false);
		}
		final AllNewsBean bean = mList.get(position);
		ImageView sortImage = (ImageView) convertView.findViewById(R.id.newscategory_sort_image);
		TextView name = (TextView) convertView.findViewById(R.id.newscategory_name);
		TextView unRead = (TextView) convertView.findViewById(R.id.unReadcount);
		// The handle shows only in sort mode, and AllNewsListView starts a drag only on a visible
		// handle.
		sortImage.setVisibility(mIsSort ? View.VISIBLE : View.GONE);
		name.setText(bean.getTypeName());
		String unReadNum = bean.getUnReadNum();
		// A null, empty or "0" count hides the badge.
		if (TextUtils.isEmpty(unReadNum) || "0".equals(unReadNum)) {
			unRead.setVisibility(View.GONE);
		} else {
			unRead.setVisibility(View.VISIBLE);
			unRead.setText(unReadNum);
		}
		View row = convertView.findViewById(R.id.newscenter_list_item);
		// Rebound on every bind so that a recycled row opens the source it now shows.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing in sort mode, so a drag cannot open a source.
				if (!mIsSort) {
					openNewsInfo(bean);
				}
			}
		});
		row.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// No menu in sort mode.
				if (mIsSort) {
					return;
				}
				// Kept so onContextItemSelected knows which row the menu belongs to; it is not
				// cleared afterwards.
				mMenuBean = bean;
				menu.setHeaderTitle(bean.getTypeName());
				// The surf source gets no "add to desktop" entry, only "delete".
				if (!WapPushUtil.START_SURF_KEYCODE.equals(bean.getSuperKeyCode())) {
					menu.add(0, NewsCenterActivity.CONTEXTMENU_ADDDESKTOP, 0, R.string.add_desktop);
				}
				menu.add(0, NewsCenterActivity.CONTEXTMENU_DELETE, 0, R.string.delete);
			}
		});
		return convertView;
	}

	private void openNewsInfo(AllNewsBean bean) {
		Intent intent = new Intent(mActivity, NewsInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("source", NewsInfoActivity.ENTERFROM_ALLNEWSINFO_UI);
		bundle.putString("SUPERKEYCODE", bean.getSuperKeyCode());
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

	public boolean onContextItemSelected(MenuItem item) {
		final AllNewsBean bean = mMenuBean;
		if (bean == null) {
			return false;
		}
		switch (item.getItemId()) {
		case NewsCenterActivity.CONTEXTMENU_ADDDESKTOP:
			WapPushUtil util = WapPushUtil.getIntance(mContext);
			// the shortcut's icon is sized for the activity's display
			util.setActivity(mActivity);
			util.addPhoNewsToDesktop(bean.getSuperKeyCode());
			return true;
		case NewsCenterActivity.CONTEXTMENU_DELETE:
			if (WapPushUtil.START_SURF_KEYCODE.equals(bean.getSuperKeyCode())) {
				// For the surf source, OK clears all surf messages before the row goes. In both
				// branches the row is removed only when OK is pressed.
				new DialogManager(mActivity).delGragSurfMsgDialog(bean, new BtnClickOkIF() {
					@Override
					public void btnOnclick() {
						MsgUIDataManager manager = MsgUIDataManager.getInstance(mContext);
						manager.clearAllSurfMsg(false);
						manager.updateQlink();
						removeItem(bean);
						Toast.makeText(mContext, mContext.getString(R.string.del_success_toast),
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				new DialogManager(mActivity).delGragPhoNewsDialog(bean, new BtnClickOkIF() {
					@Override
					public void btnOnclick() {
						MsgUIDataManager.getInstance(mContext).updateQlink();
						removeItem(bean);
					}
				});
			}
			return true;
		default:
			return false;
		}
	}

	private void removeItem(AllNewsBean bean) {
		// AllNewsBean does not override equals, so this removes the very object taken from
		// mMenuBean.
		mList.remove(bean);
		notifyDataSetChanged();
	}
}
