/*
 * Lists phone-newspaper recommendations from PNRecommendEngines in an expandable list grouped by
 * type name, and lets the user subscribe to an item by SMS. onCreate first resets "subscribing"
 * rows older than 24 hours back to unsubscribed. It then reads all items and fills groupArray with
 * type names and childArray with each group's items; the inner adapter reads both lists directly.
 * Tapping a row's subscribe button stores that item in mPNRecommendItem and opens a two-button
 * dialog. Confirming (dialog id 0) marks the item as subscribing in the database and in memory,
 * refreshes the list and opens the SMS composer.
 */
package com.lordanix.android.cmsurfclient.mutiscreen;

import android.app.Activity;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.HomeView;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.history.HistoryDB;
import com.lordanix.android.cmsurfclient.service.entry.PNRecommendEngines;
import com.lordanix.android.cmsurfclient.service.entry.PNRecommendItem;
import com.lordanix.android.utils.DialogInterfaceUtil;
import com.lordanix.android.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Of the four btnOnclick overloads, only the one taking (int, String, Dialog) has a body; the
 * others are empty.
 */
public class SurfPhoneNewspaperActivity extends ExpandableListActivity
		implements DialogInterfaceUtil {
	private final String DEBUG_TAG = "SurfPhoneNewspaperActivity";
	ExpandableAdapter phoNewsAdapter = null;
	/**
	 * Kept parallel to groupArray: childArray.get(i) holds the items shown under group i, and both
	 * are filled in the same loop of loadPhoNewsData.
	 */
	private List<List<PNRecommendItem>> childArray;
	private List<String> groupArray;
	/** 空消息文本域 */
	private TextView emptyNotify = null;
	/**
	 * MIME type set on the SMS intent; Intent.setType also clears the "smsto" data URI, so the
	 * composer gets the recipient and body only through the extras.
	 */
	private static final String TYPE = "vnd.android-dir/mms-sms";
	/** 短信标识 */
	private static final String URI = "smsto";

	/** 短信地址 */
	private static final String SMS_ADDRESS = "address";
	/** 短信内容 */
	private static final String SMS_BODY = "sms_body";
	/**
	 * 24 × 3600 × 1000 = 86,400,000 ms, which fits in int arithmetic before widening to long.
	 */
	private static final long DURATIONTIME = 24 * 3600 * 1000;
	/**
	 * An item whose iconsrc equals 1 loads its icon from a data file; any other value loads it
	 * from assets.
	 */
	private static final int ICONSRC = 1;
	/**
	 * Subscription states as stored strings: "0" not subscribed, "1" subscribing (set on confirm,
	 * reverted to "0" after 24 hours), "2" already subscribed.
	 */
	private static final String SUBCRIBE_NO = "0";
	private static final String SUBCRIBE_ING = "1";
	private static final String SUBCRIBE_ALREADY = "2";
	/**
	 * A decoded icon smaller than 72 in either dimension is replaced by the default drawable.
	 */
	private static final int DEF_MIN_IMAGE_HIGHT = 72; // 需要显示内容的图片最小高度
	private static final int DEF_MIN_IMAGE_WIDTH = 72; // 需要显示内容的图片最小宽度
	public static HistoryDB bmDB = null;
	/**
	 * Item from the most recent subscribe dialog; the confirm branch of btnOnclick acts on it.
	 */
	private PNRecommendItem mPNRecommendItem;
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.phonenewspaper_list);
		emptyNotify = (TextView) findViewById(R.id.phone_newspaper_empty);
		emptyNotify.setVisibility(View.GONE);
		phoNewsAdapter = new ExpandableAdapter(this);

		// Created before loadPhoNewsData because that method appends to them rather than assigning
		// them.
		groupArray = new ArrayList<String>();
		childArray = new ArrayList<List<PNRecommendItem>>();
		loadPhoNewsData();

		setListAdapter(phoNewsAdapter);
		getExpandableListView().setGroupIndicator(null);
		getExpandableListView().setChildIndicator(null);
		// Expands the first group only when there is at least one group to show.
		if (getExpandableListView().getCount() > 0) {
			getExpandableListView().expandGroup(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		// Returning false leaves row clicks unhandled; subscribing is driven only by the button
		// listener in getChildView.
		return false;
	}

	private void sendSubcribeSMS(PNRecommendItem pnRecommendItem) {
		// btnOnclick calls this after the database and list have been updated, so an item missing
		// its command or spcode still ends up marked "1" with no SMS opened.
		if (pnRecommendItem == null
				|| TextUtils.isEmpty(pnRecommendItem.spcode)
				|| TextUtils.isEmpty(pnRecommendItem.command)) {
			return;
		}

		String phoneSMS = pnRecommendItem.command;
		String receiver = pnRecommendItem.spcode;
		Uri smsToUri = Uri.parse(URI);
		Intent mIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		mIntent.putExtra(SMS_BODY, phoneSMS);
		mIntent.putExtra(SMS_ADDRESS, receiver);
		mIntent.setType(TYPE);
		startActivity(mIntent);
	}

	// 订阅更新子视图
	private void updateChildStatue(String name) {
		int childSize = 0;
		if (TextUtils.isEmpty(name) || childArray == null
				|| childArray.size() == 0) {
			return;
		}

		// Matches by name across every group, so all items sharing the name are set to "1". The
		// notify call makes getChildView redraw their buttons as "subscription in".
		childSize = childArray.size();
		for (int i = 0; i < childSize; i++) {
			if (childArray.get(i) == null || "".equals(childArray.get(i))) {
				continue;
			}
			for (PNRecommendItem pnRecommendItem : childArray.get(i)) {
				Log.i(DEBUG_TAG, "updateChildStatue pnRecommendItem.name: "
						+ pnRecommendItem.name);
				if (pnRecommendItem.name.equals(name)) {
					pnRecommendItem.state = SUBCRIBE_ING;
				}
			}
		}

		phoNewsAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets the passed object's time to now and its state to "1", then writes both to every
	 * database row whose name matches.
	 */
	private void PhoNewsSubcribe(PNRecommendItem pnRecommendItem) {
		PNRecommendEngines db = new PNRecommendEngines(this);
		pnRecommendItem.dataTime = System.currentTimeMillis();
		pnRecommendItem.state = SUBCRIBE_ING;
		String whereStr = "name =? ";
		String[] whereArgs = { pnRecommendItem.name };
		db.updatePNRecommendState(pnRecommendItem, whereStr, whereArgs);
	}

	/**
	 * 初始化 typename列表，用于加载Group显示，相邻且相同的typename只保留一个
	 */
	private List<String> initTypeName(List<PNRecommendItem> pnRecommendItems) {
		// Collapses only adjacent duplicates. For type names A, A, B the groups are [A, B]; for A,
		// B, A they are [A, B, A]. In the second case loadPhoNewsData puts both A items under each
		// A group, so one group per type needs items ordered by typeName.
		List<String> typeNames = new ArrayList<String>();
		if (pnRecommendItems == null || pnRecommendItems.size() == 0) {
			return typeNames;
		}

		for (int i = 0; i < pnRecommendItems.size(); i++) {
			if (typeNames.isEmpty()) {
				typeNames.add(pnRecommendItems.get(i).typeName);
			} else if (!pnRecommendItems.get(i).typeName
					.equals(typeNames.get(typeNames.size() - 1))) {
				typeNames.add(pnRecommendItems.get(i).typeName);
			}
		}

		return typeNames;
	}

	private void loadPhoNewsData() {
		PNRecommendEngines db = new PNRecommendEngines(this);
		// Runs before the read so that stale "1" rows come back as "0".
		updatePhoNewsState(db);
		List<PNRecommendItem> pnRecommendItems = db.getPNRecommend();

		List<String> typeNames = initTypeName(pnRecommendItems);
		// With no items, both lists stay empty and the adapter reports zero groups.
		if (typeNames == null || typeNames.size() == 0) {
			return;
		}

		groupArray.addAll(typeNames);
		// 加载每个组的数据
		for (int i = 0; i < typeNames.size(); i++) {
			List<PNRecommendItem> children = new ArrayList<PNRecommendItem>();
			if (pnRecommendItems != null && pnRecommendItems.size() > 0) {
				for (PNRecommendItem recommendItem : pnRecommendItems) {
					if (recommendItem.typeName.equals(typeNames.get(i))) {
						children.add(recommendItem);
					}
				}
			}

			childArray.add(children);
		}

	}

	/**
	 * 如果24小时内没有订阅，取消订购状态
	 */
	private void updatePhoNewsState(PNRecommendEngines db) {
		if (db == null) {
			return;
		}

		// Rows with state "1" whose date is older than now − 86,400,000 ms are reset to "0", and
		// their time is rewritten to now.
		String whereStr = "state = ? and date < ? ";
		long longTime = System.currentTimeMillis();
		String[] whereArgs = {
				SUBCRIBE_ING,
				String.valueOf((Long.valueOf(longTime).longValue() - DURATIONTIME)) };
		PNRecommendItem item = new PNRecommendItem();
		item.dataTime = System.currentTimeMillis();
		item.state = SUBCRIBE_NO;
		db.updatePNRecommendState(item, whereStr, whereArgs);
	}

	/**
	 * Reads the activity's groupArray and childArray directly, so any change to those lists must
	 * be followed by notifyDataSetChanged.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {
		Activity activity;

		public ExpandableAdapter(Activity a) {
			activity = a;
		}

		public Object getChild(int groupPosition, int childPosition) {
			// Returns null only when there are no groups or the chosen group is empty; an
			// out-of-range childPosition still throws.
			if (!childArray.isEmpty() && !childArray.get(groupPosition).isEmpty()) {
				return childArray.get(groupPosition).get(childPosition);
			} else {
				return null;
			}
		}

		public long getChildId(int groupPosition, int childPosition) {
			// Ids are positions within the group, and hasStableIds reports false.
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// convertView is ignored, so every call inflates and fills a fresh row.
			LayoutInflater inflater = LayoutInflater.from(activity);
			View view = inflater.inflate(R.layout.phonenewspaper_list_item,
					null);

			ImageView phoNewsImage = (ImageView) view
					.findViewById(R.id.phonews_image);
			TextView phoNewsName = (TextView) view
					.findViewById(R.id.phonews_name);
			TextView phoNewsIntro = (TextView) view
					.findViewById(R.id.phonews_content);
			TextView phoNewsPrice = (TextView) view
					.findViewById(R.id.subcribe_price);
			TextView phoNewsSubcribe = (TextView) view
					.findViewById(R.id.btn_subcribe);
			// Indexes childArray directly, without the emptiness check that getChild makes.
			final PNRecommendItem pnRecommendItem = childArray
					.get(groupPosition).get(childPosition);
			if (pnRecommendItem != null) {

				String iconpath = pnRecommendItem.icon;
				Bitmap bitmap = null;
				try {
					if (ICONSRC == pnRecommendItem.iconsrc) {
						bitmap = HomeView.getImageFromDataFile(
								SurfPhoneNewspaperActivity.this, iconpath);
					} else {
						bitmap = HomeView.getImageFromAssetFile(
								SurfPhoneNewspaperActivity.this, iconpath);
					}
					// A null bitmap leaves whatever image the layout defines; any exception while
					// loading falls back to the default drawable.
					if (bitmap != null) {
						if (bitmap.getHeight() < DEF_MIN_IMAGE_HIGHT
								|| bitmap.getWidth() < DEF_MIN_IMAGE_WIDTH) {
							phoNewsImage.setImageResource(R.drawable.pnewspaper_default);
						} else {
							phoNewsImage.setImageBitmap(bitmap);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					phoNewsImage.setImageResource(R.drawable.pnewspaper_default);
				}

				if (!TextUtils.isEmpty(pnRecommendItem.name)) {
					phoNewsName.setText(pnRecommendItem.name);
				}
				if (!TextUtils.isEmpty(pnRecommendItem.describe)) {
					phoNewsIntro.setText(pnRecommendItem.describe);
				}
				if (!TextUtils.isEmpty(pnRecommendItem.price)) {
					phoNewsPrice.setText(pnRecommendItem.price);
				}
				// "0" shows the subscribe label, "2" shows the already-subscribed style and is
				// made non-focusable, and any other non-empty state, including "1", shows
				// "subscription in". An empty state keeps the layout's text.
				if (!TextUtils.isEmpty(pnRecommendItem.state)) {
					if (SUBCRIBE_NO.equals(pnRecommendItem.state)) {
						phoNewsSubcribe
								.setBackgroundResource(R.drawable.btn_subscribe_no);
						phoNewsSubcribe.setText(getResources().getString(
								R.string.subscribe_no));
					} else if (SUBCRIBE_ALREADY.equals(pnRecommendItem.state)) {
						phoNewsSubcribe
								.setBackgroundResource(R.drawable.btn_subscribe_aready_ing);
						phoNewsSubcribe.setText(getResources().getString(
								R.string.subscribe_already));
						phoNewsSubcribe.setFocusable(false);
					} else {
						phoNewsSubcribe
								.setBackgroundResource(R.drawable.btn_subscribe_no);
						phoNewsSubcribe.setText(getResources().getString(
								R.string.subscription_in));
					}
				}

				// Checks the state at click time; pnRecommendItem is the same object held in
				// childArray, so updateChildStatue's change is seen here.
				phoNewsSubcribe.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i(DEBUG_TAG, "statue onclick pnrecommend name: "
								+ pnRecommendItem.name);
						// Clicks on items in state "2" do nothing.
						if (SUBCRIBE_NO.equals(pnRecommendItem.state)
								|| SUBCRIBE_ING.equals(pnRecommendItem.state)) {
							mPNRecommendItem = pnRecommendItem;
							String title = getString(R.string.dialog_subscribe)
									+ getString(R.string.dialog_title);
							String content = getString(R.string.subscribe_content_start);
							// A repeat attempt on an item still in state "1" gets the "again"
							// wording.
							if (SUBCRIBE_ING.equals(pnRecommendItem.state)) {
								content = getString(R.string.subscribe_content_again_start);
							}

							content = content + "\"" + pnRecommendItem.name
									+ "\"" + getString(R.string.subscribe_content_end);
							// The activity is passed both as the context and as the
							// DialogInterfaceUtil, and the item's keycode goes with the dialog.
							new DialogUtil(SurfPhoneNewspaperActivity.this,
									SurfPhoneNewspaperActivity.this,
									pnRecommendItem.keycode)
									.showChoiceTwoImgDialog(
											title,
											content,
											R.drawable.dialog_content_send,
											getString(R.string.dialog_sure_default),
											null);
						}
					}
				});
			}
			view.setPadding(0, 2, 0, 0);

			return view;
		}

		public int getChildrenCount(int groupPosition) {
			// Reports 0 only when no groups exist at all.
			return !childArray.isEmpty() ? childArray.get(groupPosition).size() : 0;
		}

		public Object getGroup(int groupPosition) {
			return groupArray.get(groupPosition);
		}

		public int getGroupCount() {
			return groupArray.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			String name = groupArray.get(groupPosition);
			LayoutInflater inflater = LayoutInflater.from(activity);
			View view = inflater.inflate(
					R.layout.phonews_expandablelistview_header,
					null);
			TextView btn = (TextView) view.findViewById(R.id.yellowpage_header);
			if (!TextUtils.isEmpty(groupArray.get(groupPosition))) {
				btn.setText(groupArray.get(groupPosition));
			}

			// The expanded and collapsed states each set their own icon and header background, so
			// a fresh view never carries over the other state's look.
			if (isExpanded) {
				ImageView iv = (ImageView) view.findViewById(R.id.expand_icon);
				iv.setImageResource(R.drawable.daohang_header_icon_shouqi);
				RelativeLayout r = (RelativeLayout) view
						.findViewById(R.id.yellowpage_folder);
				r.setBackgroundResource(R.drawable.daohang_menu_bg);
			} else {
				ImageView iv = (ImageView) view.findViewById(R.id.expand_icon);
				iv.setImageResource(R.drawable.daohang_header_icon_zhankai);
				RelativeLayout r = (RelativeLayout) view
						.findViewById(R.id.yellowpage_folder);
				r.setBackgroundResource(R.drawable.daohang_menu_bg_def);
			}

			if (!TextUtils.isEmpty(name)) {
				TextView groupBtn = (TextView) view
						.findViewById(R.id.yellowpage_header);
				groupBtn.setText(name);
			}

			view.setPadding(0, 8, 0, 0);
			return view;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		// Empties the shared lists that the adapter reads.
		if (groupArray != null && !groupArray.isEmpty()) {
			groupArray.clear();
		}
		if (childArray != null && !childArray.isEmpty()) {
			childArray.clear();
		}
		super.onDestroy();
	}
	@Override
	public void btnOnclick(int DialogId, String mId, Dialog dialog) {
		// Case 0 confirms: the database update, then the in-memory update and refresh, then the
		// SMS composer. The state is saved before the user leaves the screen. Case 1 only
		// dismisses, and other ids are ignored.
		switch (DialogId) {
		case 0:
			if (mPNRecommendItem != null) {
				PhoNewsSubcribe(mPNRecommendItem);
				updateChildStatue(mPNRecommendItem.name);
				sendSubcribeSMS(mPNRecommendItem);
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		case 1:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		}
		
	}

	/**
	 * No-op; this screen does not use this callback form.
	 */
	@Override
	public void btnOnclick(int positionDelete, String mId, String position,
			String url, boolean type, Dialog dialog) {
		
	}

	/**
	 * No-op; this screen does not use this callback form.
	 */
	@Override
	public void btnOnclick(int DialogId, String mId, String bmName,
			boolean isAdd, Dialog dialog) {
		
	}

	/**
	 * No-op; this screen does not use this callback form.
	 */
	@Override
	public void btnOnclick(int CLEARRECOMMEND, String mTitle,
			boolean isTitle, Dialog dialog) {
		
	}
}
