/*
 * Shows subscription items in an expandable list, grouped under their type names, and lets the
 * user subscribe to one by text message. On creation it first resets stale "subscribing" records,
 * then loads every item and splits it into two parallel lists: groupArray holds the group titles
 * and childArray holds each group's items at the same index. ExpandableAdapter reads both lists to
 * draw rows. A row's state string ("0", "1" or "2") picks its button label. For state 0 or 1, a
 * click opens a confirm dialog. Confirming stores state "1" with a statistic, updates the
 * in-memory items and redraws the list, then opens the messaging app with the order command.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.history.HistoryDB;
import com.lordanix.android.cmsurfclient.provider.StatisticalDBManager;
import com.lordanix.android.cmsurfclient.provider.StatisticsBean;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatEngines;
import com.lordanix.android.cmsurfclient.service.entry.PNRecommendEngines;
import com.lordanix.android.cmsurfclient.service.entry.PNRecommendItem;
import com.lordanix.android.utils.BtnClickOkIF;
import com.lordanix.android.utils.DialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过ExpandableListView显示手机报订阅列表
 * 
 */
public class SurfPhoneNewspaperActivity extends ExpandableListActivity
{
	private final String DEBUG_TAG = "SurfPhoneNewspaperActivity";

	private List<String> groupArray;//展开列表分组标识

	private List<List<PNRecommendItem>> childArray;//展开列表内容

	ExpandableAdapter phoNewsAdapter = null;

	private Handler mHandler;

	// 没有内容提示界面（TextView）,
	private TextView emptyNotify = null;

	/**
	 * State strings stored on each item: "0" not subscribed, "1" subscription sent, "2" already
	 * subscribed.
	 */
	private static final String SUBCRIBE_NO = "0";

	private static final String SUBCRIBE_ING = "1";

	private static final String SUBCRIBE_ALREADY = "2";

	private static final String URI = "smsto";

	private static final String TYPE = "vnd.android-dir/mms-sms";

	private static final String SMS_BODY = "sms_body";

	private static final String SMS_ADDRESS = "address";

	private MMsFormatEngines mEngines;

	/**
	 * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
	 */
	private static final long DURATIONTIME = (long) 24 * 60 * 60 * 1000; //1天

	private static final int ICONSRC = 1;//图片来源，1代表数据文件中的图片

	/**
	 * Icons narrower or shorter than these pixel sizes are replaced by the default image in
	 * getChildView.
	 */
	private static final int DEF_MIN_IMAGE_WIDTH = 72; //默认的最小宽

	private static final int DEF_MIN_IMAGE_HIGHT = 72; //默认的最小高

	/** bookmarks data access object **/
	public static HistoryDB historyDB = null;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.phonenewspaper_list);
		emptyNotify = (TextView) findViewById(R.id.phone_newspaper_empty);
		emptyNotify.setVisibility(View.GONE);
		phoNewsAdapter = new ExpandableAdapter(this);
		groupArray = new ArrayList<String>();
		childArray = new ArrayList<List<PNRecommendItem>>();
		// Fills groupArray and childArray before the adapter is attached, so the first layout
		// already sees the data.
		loadPhoNewsData();
		mEngines = new MMsFormatEngines(this); //多媒体格式化适配
		setListAdapter(phoNewsAdapter);
		getExpandableListView().setGroupIndicator(null);
		getExpandableListView().setChildIndicator(null);
		// Expands the first group only when there are rows, so an empty list never expands a group
		// that does not exist.
		if (getExpandableListView().getCount() > 0)
			getExpandableListView().expandGroup(0);
	}

	/**
	 * 左边分类部分的名称
	 * 
	 * @param pnrecommendList
	 * 
	 * @return
	 */

	private List<String> initTypeName(List<PNRecommendItem> pnrecommendList)
	{
		// Starts a new group only when an item's typeName differs from the last name added. Runs
		// of the same type therefore merge only when they are adjacent: types A, A, B, A give
		// groups [A, B, A]. Returns an empty list for null or empty input.
		List<String> typeList = new ArrayList<String>();
		if (pnrecommendList != null && pnrecommendList.size() != 0)
		{
			for (int i = 0; i < pnrecommendList.size(); i++)
			{
				if (typeList.isEmpty())
				{
					typeList.add(pnrecommendList.get(i).typeName);
				}
				else if (!pnrecommendList.get(i).typeName.equals(typeList.get(typeList.size() - 1)))
				{
					typeList.add(pnrecommendList.get(i).typeName);
				}
			}
		}
		return typeList;
	}

	// 将state =1且订购时间已超过1天的订购操作的状态修改回为0
	private void updatePhoNewsState(PNRecommendEngines pnRecomment)
	{

		if (pnRecomment != null)
		{
			// Matches rows still in state "1" whose date is more than a day old. Called at 10:00
			// on one day, the cutoff is 10:00 the day before. The item passed along carries state
			// "0" and the current time as the new values.
			String where = "state = ? and date < ? ";
			String[] selectionArgs = { "1",
					String.valueOf(Long.valueOf(System.currentTimeMillis()).longValue() - DURATIONTIME) };
			PNRecommendItem pnRecommend = new PNRecommendItem();
			pnRecommend.dataTime = System.currentTimeMillis();
			pnRecommend.state = "0";
			pnRecomment.updatePNRecommendState(pnRecommend, where, selectionArgs);
		}

	}

	// 加载手机报列表，并为显示组添加内容
	private void loadPhoNewsData()
	{
		List<String> initTypeNameList;
		PNRecommendEngines pnRecomment = new PNRecommendEngines(this);
		updatePhoNewsState(pnRecomment);
		// The same unfiltered list feeds both the group names and the per-group filtering below.
		List<PNRecommendItem> pnRecomentList = SurfManagerActivity.mMsbInstance.getPNRecommend(null, null); //设置数据源
		initTypeNameList = initTypeName(pnRecomentList);
		if (initTypeNameList != null && initTypeNameList.size() != 0)
		{
			groupArray.addAll(initTypeNameList);
			// For each group name, collects every item whose typeName equals it, scanning the
			// whole list. In the A, B, A example, groups 0 and 2 both receive all three A items.
			// childArray.get(i) always lines up with groupArray.get(i).
			for (int i = 0; i < initTypeNameList.size(); i++)
			{
				List<PNRecommendItem> pnRecoment = new ArrayList<PNRecommendItem>();
				if (pnRecomentList != null && pnRecomentList.size() > 0)
				{
					for (PNRecommendItem pnrecommentIten : pnRecomentList)
					{
						if (pnrecommentIten.typeName.equals(initTypeNameList.get(i)))
						{
							pnRecoment.add(pnrecommentIten);
						}
					}
				}
				childArray.add(pnRecoment);
			}
			PNRecommendEngines engeEngines = new PNRecommendEngines(this);
			engeEngines.checkloadAllIcon(pnRecomentList); //检查订阅内容是否需要重新请求图片
		}
	}

	/**
	 * 子列表点击后，根据需要执行操作
	 * */
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		// Returning false leaves the child click unconsumed, so ordering works only through the
		// button in each row.
		return false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	protected void onDestroy()
	{
		// Empties the shared lists before the activity is torn down.
		if (groupArray != null && !groupArray.isEmpty())
		{
			groupArray.clear();
		}
		if (childArray != null && !childArray.isEmpty())
		{
			childArray.clear();
		}
		super.onDestroy();
	}

	private void updateChildStatue(String name)
	{
		// Does nothing for an empty name or when no groups are loaded.
		if (TextUtils.isEmpty(name) || (childArray == null) || (childArray.size() == 0))
		{
			return;
		}
		for (int i = 0; i < childArray.size(); i++)
		{
			if (childArray.get(i) == null || "".equals(childArray.get(i)))
			{
				continue;
			}
			// Matches by name across every group, so the same item listed under two groups is
			// marked "1" in both. It changes only memory; the database write happens in
			// PhoNewsSubcribe.
			for (PNRecommendItem pnRecommendItem : childArray.get(i))
			{
				Log.i(DEBUG_TAG, "updateChildStatue pnRecommendItem.name: " + pnRecommendItem.name);
				if (pnRecommendItem.name.equals(name))
				{
					pnRecommendItem.state = "1";
				}

			}
		}
		// Redraws visible rows so the button switches to the "subscribing" label.
		phoNewsAdapter.notifyDataSetChanged();
	}

	private void sendSubcribeSMS(PNRecommendItem pnRecommendItem)
	{
		// Returns silently when the number (spcode) or the message text (command) is missing, so
		// no composer opens.
		if (pnRecommendItem == null || TextUtils.isEmpty(pnRecommendItem.spcode)
				|| TextUtils.isEmpty(pnRecommendItem.command))
		{
			return;
		}
		// Builds a VIEW intent for the SMS/MMS directory type with the body and address as extras.
		// This opens the messaging app pre-filled, and the user still sends the message there.
		Uri smsToUri = Uri.parse(URI);
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		sendIntent.putExtra(SMS_BODY, pnRecommendItem.command);
		sendIntent.putExtra(SMS_ADDRESS, pnRecommendItem.spcode);
		sendIntent.setType(TYPE);
		startActivity(sendIntent);
	}

	/**
	 * The item from the most recent button click. The dialog callback reads this field, so a
	 * second click before confirming changes which item gets subscribed.
	 */
	private PNRecommendItem mPNRecommendItem;

	// 将订购项的状态改为订购中(state =1)，并记录统计

	private void PhoNewsSubcribe(PNRecommendItem pnRecommendItem)
	{
		PNRecommendEngines pnRecommend = new PNRecommendEngines(this);
		pnRecommendItem.dataTime = System.currentTimeMillis();
		pnRecommendItem.state = "1";
		String where = "name =? ";
		String[] selectionArgs =
		{
			pnRecommendItem.name
		};
		pnRecommend.updatePNRecommendState(pnRecommendItem, where, selectionArgs);

		// 统计
		StatisticsBean statisticsBean = new StatisticsBean(pnRecommendItem.name, pnRecommendItem.superKeyCode);
		StatisticalDBManager.getInstance(this).addOrUpdateStatisData(statisticsBean, 2, 0);

	}

	public class ExpandableAdapter extends BaseExpandableListAdapter
	{
		Activity activity;

		public ExpandableAdapter(Activity a)
		{
			activity = a;
		}

		//--------------获得子组数据内容
		public Object getChild(int groupPosition, int childPosition)
		{
			// Returns null when there are no groups or the group is empty. A position past the end
			// of a non-empty group still throws IndexOutOfBoundsException.
			if (childArray.isEmpty())
			{
				return null;
			}
			if (childArray.get(groupPosition).isEmpty())
			{
				return null;
			}
			//获得某组数组中的某字段清单列表，这是二层数组
			return childArray.get(groupPosition).get(childPosition);
		}

		//--------------获得某一组的某一项的内容的id
		public long getChildId(int groupPosition, int childPosition)
		{
			// IDs are plain positions, which is why hasStableIds returns false.
			return childPosition;
		}

		//--------------获得某组的内容项数
		public int getChildrenCount(int groupPosition)
		{
			if (childArray.isEmpty())
			{
				return 0;
			}
			return childArray.get(groupPosition).size();
		}

		//---------------------得到子的某一列
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent)
		{

			// Reuses a recycled row view when one is given and inflates a new one only when
			// needed.
			if (convertView == null)
			{
				LayoutInflater flater = LayoutInflater.from(activity);
				convertView = flater.inflate(R.layout.phonenewspaper_list_item, null);
			}

			ImageView phoNewsImage = (ImageView) convertView.findViewById(R.id.phonews_image);
			TextView phoNewsName = (TextView) convertView.findViewById(R.id.phonews_name);
			TextView phoNewsContent = (TextView) convertView.findViewById(R.id.phonews_content);
			TextView phoNewsPrice = (TextView) convertView.findViewById(R.id.subcribe_price);
			TextView statueBtn = (TextView) convertView.findViewById(R.id.btn_subcribe);
			final PNRecommendItem pnRecommendItem = childArray.get(groupPosition).get(childPosition);
			if (null != pnRecommendItem)
			{
				String icon = pnRecommendItem.icon;
				int iconSrc = pnRecommendItem.iconsrc;
				Log.i(DEBUG_TAG, " icon: " + icon + " iconSrc: " + iconSrc);
				try
				{
					Bitmap leftIcon = null;
					/**判断是数据文件中的图片还是assets下的图片*/
					if (ICONSRC == iconSrc)
					{
						leftIcon = HomeView.getImageFromDataFile(SurfPhoneNewspaperActivity.this, icon);
					}
					else
					{
						leftIcon = HomeView.getImageFromAssetFile(SurfPhoneNewspaperActivity.this, icon);
					}
					if (leftIcon != null)
					{
						// Icons smaller than 72 pixels in either dimension are replaced with the
						// default image. When the bitmap comes back null, the default image is
						// shown as well.
						if (leftIcon.getHeight() < DEF_MIN_IMAGE_HIGHT || leftIcon.getWidth() < DEF_MIN_IMAGE_WIDTH)
						{
							phoNewsImage.setImageResource(R.drawable.pnewspaper_default);
						}
						else
						{
							phoNewsImage.setImageBitmap(leftIcon);
						}
					}
					else
					{
						phoNewsImage.setImageResource(R.drawable.pnewspaper_default);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					phoNewsImage.setImageResource(R.drawable.pnewspaper_default);
				}
				// Text is set only for non-empty values. A recycled view keeps the previous row's
				// text for an empty name, description or price, and its button look for an empty
				// state.
				if (!TextUtils.isEmpty(pnRecommendItem.name))
					phoNewsName.setText(pnRecommendItem.name);
				if (!TextUtils.isEmpty(pnRecommendItem.describe))
					phoNewsContent.setText(pnRecommendItem.describe);
				if (!TextUtils.isEmpty(pnRecommendItem.price))
					phoNewsPrice.setText(pnRecommendItem.price);
				if (!TextUtils.isEmpty(pnRecommendItem.state))
				{
					// Any state other than "0" or "2", including "1", shows the in-progress label.
					// Only the "2" branch makes the button unfocusable.
					if (SUBCRIBE_NO.equals(pnRecommendItem.state))
					{
						statueBtn.setBackgroundResource(R.drawable.btn_subscribe_no);
						statueBtn.setText(getResources().getString(R.string.subscribe_no));
					}
					else if (SUBCRIBE_ALREADY.equals(pnRecommendItem.state))
					{
						statueBtn.setBackgroundResource(R.drawable.btn_subscribe_aready_ing);
						statueBtn.setText(getResources().getString(R.string.subscribe_already));
						statueBtn.setFocusable(false);
					}
					else
					{
						statueBtn.setBackgroundResource(R.drawable.btn_subscribe_no);
						statueBtn.setText(getResources().getString(R.string.subscription_in));
					}
				}
				// Sets a new listener on every bind, replacing the one a recycled view held for
				// its earlier row. Clicks on state "2" items do nothing.
				statueBtn.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Log.i(DEBUG_TAG, "statue onclick pnrecommend name: " + pnRecommendItem.name);
						if (SUBCRIBE_NO.equals(pnRecommendItem.state) || SUBCRIBE_ING.equals(pnRecommendItem.state))
						{
							mPNRecommendItem = pnRecommendItem;

							String title = (getString(R.string.dialog_subscribe) + getString(R.string.dialog_title));
							String contentStart = getString(R.string.subscribe_content_start);
							// Items already in state "1" get the "subscribe again" wording instead
							// of the first-time opening.
							if (SUBCRIBE_ING.equals(pnRecommendItem.state))
							{
								contentStart = getString(R.string.subscribe_content_again_start);
							}
							String content = contentStart + "\"" + pnRecommendItem.name + "\""
									+ getString(R.string.subscribe_content_end);
							// Builds the dialog with the parent activity as its context, not this
							// activity.
							DialogManager dialogManager = new DialogManager(getParent());
							dialogManager.showSubStateDialog(title, content, new BtnClickOkIF()
							{
								@Override
								public void btnOnclick()
								{
									// Order on confirm: save state and statistic, update memory
									// and redraw, then open the SMS composer.
									if (mPNRecommendItem != null)
									{
										PhoNewsSubcribe(mPNRecommendItem);
										updateChildStatue(mPNRecommendItem.name); //更改PNRecommendItem中订购状态state，刷新界面
										sendSubcribeSMS(mPNRecommendItem);
									}
								}
							});

						}
					}
				});
			}

			convertView.setPadding(0, 2, 0, 0);
			return convertView;
		}

		//获得某个父项的内容
		public Object getGroup(int groupPosition)
		{
			// Group IDs and titles follow positions in groupArray, which onCreate filled once.
			return groupArray.get(groupPosition);
		}

		//获得父项的数量
		public int getGroupCount()
		{
			return groupArray.size();
		}

		//获得某个父项的ID
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		//获得父项显示的view
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				LayoutInflater flater = LayoutInflater.from(activity);
				convertView = flater.inflate(R.layout.phonews_expandablelistview_header, null);
			}
			String groupName = groupArray.get(groupPosition);
			int expandIconId = R.id.expand_icon;
			int folderId = R.id.yellowpage_folder;
			TextView typeName = (TextView) convertView.findViewById(R.id.yellowpage_header);
			if (!TextUtils.isEmpty(groupArray.get(groupPosition)))
			{
				typeName.setText(groupArray.get(groupPosition));
			}
			// Expanded groups get the collapse icon and the highlighted background; collapsed
			// groups get the expand icon and the plain background.
			if (isExpanded)
			{
				((ImageView) convertView.findViewById(expandIconId))
						.setImageResource(R.drawable.daohang_header_icon_shouqi); //设置打开   
				((RelativeLayout) (convertView.findViewById(folderId)))
						.setBackgroundResource(R.drawable.daohang_menu_bg);
			}
			else
			{
				((ImageView) convertView.findViewById(expandIconId))
						.setImageResource(R.drawable.daohang_header_icon_zhankai);
				((RelativeLayout) (convertView.findViewById(folderId)))
						.setBackgroundResource(R.drawable.daohang_menu_bg_def);
			}

			if (!TextUtils.isEmpty(groupName))
			{
				final TextView groupText = (TextView) convertView.findViewById(R.id.yellowpage_header);
				groupText.setText(groupName);
			}

			// 订阅缓存图检查
			boolean isDownImg = false;
			// Scans this group's items and stops at the first whose icon is empty or equals the
			// default placeholder path. The result is only written to the log.
			List<PNRecommendItem> pnList = childArray.get(groupPosition);
			Log.i("download", "getGroupView pnList: " + pnList.size());
			for (PNRecommendItem item : pnList)
			{
				// 一组中只要有一个图片为空，即标记需要下载
				if (item != null && TextUtils.isEmpty(item.icon) || "msb/pnewspaper_default.png".equals(item.icon))
				{
					isDownImg = true;
					break;
				}
			}
			Log.i("download", "getGroupView isDownImg: " + isDownImg);
			// Group headers get 8 pixels of top padding, while child rows get 2.
			convertView.setPadding(0, 8, 0, 0);
			return convertView;
		}

		//子项是否可获得选择？
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			// Children report as selectable even though onChildClick takes no action.
			return true;
		}
		//child数据的id是否唯一？

		public boolean hasStableIds()
		{
			return false;
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Delegates every key to the default handling, so Back closes the activity as usual.
		return super.onKeyDown(keyCode, event);
	}

}
