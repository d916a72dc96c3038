/*
 * Lists stored push messages from two content tables (MMS rows and phone newspaper rows) in an
 * expandable list grouped as today, yesterday and earlier, and opens the tapped one in
 * SurfManagerActivity. Each onResume calls initData, which reads both tables through
 * WapPushDbManager and merges them newest first; refreshUI then sets the day boundaries and fills
 * groupArray and childArray, which ExpandableAdapter reads directly. A tap goes through
 * OnClickWapPushRead, which either launches a pre-read view or unzips the stored file into a cache
 * directory before launching, then marks the row read. The activity finishes after a tap unless
 * showFailDialog ran during it. changeTime depends on mYesterday, so it gives correct output only
 * after refreshUI has run.
 */
package com.lordanix.android.cmsurfclient.surfwappush.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfBrowser;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.SurfManagerCallBack;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.provider.MmsDB;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.provider.WapPushDbManager;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.MmsParser;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.WapPushMmsSmsBase;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.utils.PublicFun;
import com.lordanix.android.utils.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class WapPushActivity extends ExpandableListActivity {
	private final String TAG = "WapPushActivity";

	/**
	 * Group titles, kept parallel with childArray: entry i names the child list at index i. Both
	 * lists are replaced on every refreshUI.
	 */
	private List<String> groupArray;
	private List<List<WappushBean>> childArray;

	/**
	 * Start of today and start of yesterday in epoch milliseconds, set in refreshUI and used both
	 * for grouping and by changeTime.
	 */
	private long mToday;
	private long mYesterday;
	private WapPushDbManager mWapPushDbManager = null;
    ExpandableAdapter mWappushAdapter = null;
	private LinearLayout mButtonClear;
	private LinearLayout mButtonBack;
	private RelativeLayout mNewsInfoHead = null;
	private TextView mWappushEmpty,mWappushClear;
	/**
	 * Static, so it is shared by every instance; keys are localized strings, so each onCreate
	 * overwrites the same entries rather than adding new ones.
	 */
	public static Map<String, Integer> PUSHIMAGE = new Hashtable<String, Integer>();
	/**
	 * Values written to the "read" column and compared with WappushBean.wappush_read.
	 */
	private static final String WAPPUSHREAD = "1";
	private static final String WAPPUSHNOTREAD = "0";
	/**
	 * Row templates picked in getChildView: SURF uses the plain layout; PHONEWS and SURF_YQ show a
	 * loaded bitmap; the _EXC variants mean an image path was recognised but the bitmap did not
	 * load, so the plain layout is used with a phone-news icon.
	 */
	private static final int SURF_SHOWTEM = 0;
	private static final int PHONEWS_SHOWTEM = 1;
	private static final int PHONEWS_EXC_SHOWTEM = 2;
	private static final int SURF_YQ_SHOWTEM = 3;
	private static final int SURF_YQ_EXC_SHOWTEM = 4;

	private static final String ZERO = "0";

	/**
	 * Cleared at the start of each tap and set by showFailDialog; onClick skips finish() while it
	 * is true so the dialog stays on screen.
	 */
	private boolean mFailDialogShown = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.wappush_content_list);
		initSurfMap();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "WapPushActivity onRsume ~~~");
		// Reapplied on every resume so an orientation setting changed elsewhere takes effect on
		// return.
		setScreenOrientation();
		// Reloaded on each resume so read flags changed while this activity was in the background
		// show up.
		ArrayList<WappushBean> items = initData();
		refreshUI(items);

	}

	/**
	 * Applies the stored orientation setting; for SENSOR on non-OPhone devices it follows the
	 * system accelerometer-rotation switch, and if that setting is missing the exception is only
	 * printed and the orientation is left as it was. Other values change nothing.
	 */
	void setScreenOrientation() {
		int orientation = SurfBrowserSettings.getInstance().getScreenOrientation();
		Log.i(TAG, "setScreenOrientation with mSettings.getScreenOrientation() = "
				+ orientation);
		switch (orientation) {
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
			try {
				if (SurfBrowser.isOPhone()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					break;
				}
				/*
				 * Follow the system auto-rotation setting: without it the
				 * orientation is fixed, otherwise it follows the sensor.
				 */
				int orien = Settings.System.getInt(getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION);
				Log.i(TAG, "Settings.System.ACCELEROMETER_ROTATION = " + orien);
				if (orien == 0) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Both the OK button and cancel only dismiss. The flag is set before show() because
	 * OnClickWapPushRead.onClick calls this synchronously and checks the flag right after.
	 */
	public void showFailDialog(int rstId) {
		AlertDialog.Builder ad = null;
		ad = new AlertDialog.Builder(WapPushActivity.this);
		ad.setTitle(R.string.mms_title);
		ad.setMessage(rstId);
		ad.setNegativeButton(R.string.common_ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {

			}
		});
		mFailDialogShown = true;
		ad.show();

	}

	/**
	 * Reads the outer activity's groupArray and childArray on every call, so after refreshUI
	 * replaces them, notifyDataSetChanged is enough to redraw.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {
		Activity activity;

		public ExpandableAdapter(Activity a) {
			activity = a;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return childArray.get(groupPosition).get(childPosition);
		}

		/**
		 * Ids are plain positions, which matches hasStableIds returning false.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			return childArray.get(groupPosition).size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			WappushBean item = childArray.get(groupPosition).get(childPosition);
			Log.i("phonews",
				"WapPushActivity getChildView  wappush_title---->childArray.get(groupPosition) =  "
						+ item.wappush_title);
			Log.i("phonews",
				"WapPushActivity getChildView  type---->childArray.get(groupPosition) = "
						+ item.type);
			// A new row view is inflated on every call and convertView is ignored, so each row
			// rebuilds its template from scratch.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.wappush_content_list_item, null);

			RelativeLayout get_surf_rlt = (RelativeLayout) convertView
					.findViewById(R.id.surf_rlt);
			TextView content_tv = (TextView) convertView
					.findViewById(R.id.wappush_content_tv);

			// 来源
			TextView source_tv = (TextView) convertView
					.findViewById(R.id.wappush_source_from);
			TextView content_from_tv = (TextView) convertView
					.findViewById(R.id.wappush_content_from_tv);
			TextView content_time_tv = (TextView) convertView
					.findViewById(R.id.wappush_content_time_tv);
			ImageView surf_icon = (ImageView) convertView
					.findViewById(R.id.surf_icon);

			RelativeLayout get_phonews_rlt = (RelativeLayout) convertView
					.findViewById(R.id.phonews_rlt);
			TextView phonews_title_tv = (TextView) convertView
					.findViewById(R.id.phonews_title_tv);
			TextView phonews_content_time_tv = (TextView) convertView
					.findViewById(R.id.phonews_content_time_tv);
			ImageView phonews_image_show = (ImageView) convertView
					.findViewById(R.id.phonews_image_show);
			ImageView phonews_icon_iv = (ImageView) convertView
					.findViewById(R.id.phonews_icon);

			// Only type 3 rows with an image path under external storage or the app files
			// directory can get an image template. Example: type 3, path under getFilesDir, bitmap
			// loads, Info_source not the clyq string gives PHONEWS_SHOWTEM; the same row with a
			// failed load gives PHONEWS_EXC_SHOWTEM; a type 0 row stays SURF_SHOWTEM.
			Bitmap image_show = null;
			int show_tem = SURF_SHOWTEM;
			if (item != null) {
				if (3 == item.type) {
				    boolean isYq = getString(R.string.clyqMessage).equals(item.Info_source);
					String imagePath = item.image_show;
					if (!TextUtils.isEmpty(imagePath)){
						if(imagePath.startsWith(Environment.getExternalStorageDirectory().getPath())
								||imagePath.startsWith(getFilesDir().getPath())){
							// 1: SD card, 2: app files directory
							int path_file = 0;
							if(imagePath.startsWith(Environment.getExternalStorageDirectory().getPath())){
								path_file = 1;
							}
							if(imagePath.startsWith(getFilesDir().getPath())){
								path_file = 2;
							}
							image_show = PublicFun.getImageFromSDCardOrDataFileAbs(WapPushActivity.this, imagePath, path_file);
					        if(image_show != null){
					            show_tem = isYq ? SURF_YQ_SHOWTEM : PHONEWS_SHOWTEM;
					        }else{
					            show_tem = isYq ? SURF_YQ_EXC_SHOWTEM : PHONEWS_EXC_SHOWTEM;
					        }
						}
					}
				}

				// The two layouts are exclusive: the image templates hide the surf block, and
				// every other template hides the phone-news block.
				if (show_tem == PHONEWS_SHOWTEM || show_tem == SURF_YQ_SHOWTEM) {
					convertView
							.setBackgroundResource(R.drawable.listitem_state_two_bg);
					get_surf_rlt.setVisibility(View.GONE);
					phonews_icon_iv.setVisibility(View.VISIBLE);
					surf_icon.setVisibility(View.GONE);

					get_phonews_rlt.setVisibility(View.VISIBLE);
					phonews_image_show.setVisibility(View.VISIBLE);

					if (!TextUtils.isEmpty(item.wappush_title)) {
						phonews_title_tv.setText(item.wappush_title.trim());
					}
					if (!TextUtils.isEmpty(item.wappush_datetime)) {
						// Only this branch trims the time string before formatting; the plain
						// branch passes it unchanged.
						phonews_content_time_tv.setText(changeTime(item.wappush_datetime
								.trim()));
					}
					phonews_image_show.setImageBitmap(image_show);
				} else {
					convertView
					.setBackgroundResource(R.drawable.listitem_state_bg);
				get_surf_rlt.setVisibility(View.VISIBLE);
				get_phonews_rlt.setVisibility(View.GONE);
				phonews_icon_iv.setVisibility(View.GONE);
				surf_icon.setVisibility(View.VISIBLE);


				if (!TextUtils.isEmpty(item.wappush_title)) {
					content_tv.setText(item.wappush_title.trim());
				}

				if (!TextUtils.isEmpty(item.wappush_content)) {
					// The content text is shown wrapped in square brackets as the source line.
					source_tv.setText("[" + item.wappush_content.trim() + "]");
				}

				if (!TextUtils.isEmpty(item.Info_source)) {
					content_from_tv.setText(item.Info_source.trim());
				}

				if (!TextUtils.isEmpty(item.wappush_datetime)) {
					content_time_tv.setText(changeTime(item.wappush_datetime));
				}
				}
				// Text colours are set on both layouts' views because only one is visible. The
				// icon goes on phonews_icon_iv for the image templates and on surf_icon for all
				// others, with a clicked variant for read rows.
				if ("1".equals(item.wappush_read)) {
					Log.i("wappush", "wapush 信息读过");
					// 读过之后改变图标、颜色
					content_tv.setTextColor(0xff747474);
					source_tv.setTextColor(0xff747474);

					phonews_title_tv.setTextColor(0xff747474);
					content_time_tv.setTextColor(0xff747474);
					content_from_tv.setTextColor(0xff747474);
					phonews_content_time_tv.setTextColor(0xff747474);

					if(show_tem == SURF_YQ_SHOWTEM){
					    phonews_icon_iv
					    .setImageResource(R.drawable.phonews_clyq_icon_onclick);
					}else if(show_tem == PHONEWS_SHOWTEM){
						phonews_icon_iv
								.setImageResource(R.drawable.phonews_icon_onclick);
					}else if(show_tem == SURF_YQ_EXC_SHOWTEM){
					    surf_icon.setImageResource(R.drawable.phonews_clyq_icon_onclick);
					}else if(show_tem == PHONEWS_EXC_SHOWTEM){
					    surf_icon.setImageResource(R.drawable.phonews_icon_onclick);
					}else{
						surf_icon.setImageResource(R.drawable.surf_icon_onclick);
					}
				} else {
					Log.i("wappush", "wapush 信息未读过");
					content_tv.setTextColor(0xff222222);
					source_tv.setTextColor(0xff222222);

					phonews_title_tv.setTextColor(0xff222222);
					content_time_tv.setTextColor(0xff222222);
					content_from_tv.setTextColor(0xff222222);
					phonews_content_time_tv.setTextColor(0xff222222);

					if(show_tem == SURF_YQ_SHOWTEM){
	                    phonews_icon_iv
	                    .setImageResource(R.drawable.phonews_clyq_icon);
	                }else if(show_tem == PHONEWS_SHOWTEM){
						phonews_icon_iv
								.setImageResource(R.drawable.phonews_icon);
					}else if(show_tem == SURF_YQ_EXC_SHOWTEM){
					    surf_icon.setImageResource(R.drawable.phonews_clyq_icon);
					}else if(show_tem == PHONEWS_EXC_SHOWTEM){
					    surf_icon.setImageResource(R.drawable.phonews_icon);
					}else{
						surf_icon.setImageResource(R.drawable.surf_icon);
					}
				}

				// Each row gets its own listeners bound to its bean, since views are never reused.
				OnClickWapPushRead listener = new OnClickWapPushRead(item);
				onLongClickWapPush longlistener = new onLongClickWapPush(item);

				convertView.setOnClickListener(listener);
				convertView.setOnLongClickListener(longlistener);
			}
			return convertView;
		}

		public Object getGroup(int groupPosition) {
			return groupArray.get(groupPosition);
		}

		public int getGroupCount() {
			return groupArray.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition; // 组的对应的ID
		}

		/**
		 * The header is inflated fresh each time, and its arrow icon reflects whether the group is
		 * expanded.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String group = groupArray.get(groupPosition);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.browser_wappush_header, null);
			if (isExpanded) {
				ImageView iv2 = (ImageView) convertView
						.findViewById(R.id.expand_icon);
				iv2.setImageResource(R.drawable.daohang_header_icon_shouqi);
			} else {
				ImageView iv1 = (ImageView) convertView
						.findViewById(R.id.expand_icon);
				iv1.setImageResource(R.drawable.daohang_header_icon_zhankai);
			}
			TextView tv = (TextView) convertView
					.findViewById(R.id.yellowpage_header);
			tv.setText(group);
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public boolean hasStableIds() {
			return false;
		}

	}

	/**
	 * Parses the millisecond string; times at or before the start of yesterday get a zero-padded
	 * "MM<month>DD<day> " prefix, and every time ends as zero-padded HH:mm. Example: 9:05 on 1
	 * March two days ago gives "03", month, "01", day, " 09:05"; a time from today at 7:30 gives
	 * "07:30". A non-numeric string makes Long.valueOf throw NumberFormatException.
	 */
	public String changeTime(String wappush_datetime) {
		if (!WapPushMmsSmsBase.isNotNull(wappush_datetime)) {
			return "";
		}
		long time = Long.valueOf(wappush_datetime);
		StringBuffer bf = new StringBuffer();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.valueOf(wappush_datetime));
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		if (time <= mYesterday) {
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			if (month > 0 && day > 0) {
				if (month < 10) {
					bf.append(ZERO);
				}
				bf.append(month).append(
						getResources().getString(R.string.month));
				if (day < 10) {
					bf.append(ZERO);
				}
				bf.append(day).append(getResources().getString(R.string.day));
				bf.append(" ");
			}
		}
		if (hourOfDay < 10) {
			bf.append(ZERO);
		}
		bf.append(hourOfDay).append(":");
		if (minute < 10) {
			bf.append(ZERO);
		}
		bf.append(minute);
		return bf.toString();
	}

	public class OnClickWapPushRead implements View.OnClickListener {
		public WappushBean item;

		public OnClickWapPushRead(WappushBean item) {
			this.item = item;
		}

		/**
		 * Opens the entry with the pre-read flag set, then marks the row read so the next tap
		 * takes the URL path.
		 */
		private void onclickPreWappush(WappushBean item) {
			if (null != item) {
				startSurfManager(true, item, TAG);
				updateReadFlag(item.type, item._id, WAPPUSHREAD);
			}
		}

		/**
		 * Types 1 and 3 need their zip: store_type 1 also requires an SD card, while store_type 2
		 * only checks the file. The zip is unpacked into a fresh cache directory named by exp2
		 * before launching, and then the row is marked read. Other store types do nothing. Type 0
		 * launches directly and updates the in-memory flag only if the database update succeeded.
		 * Other types do nothing.
		 */
		private void onclickWappushUrl(WappushBean item) throws Exception {
			if (null != item) {
				Log.e(TAG, "item: " + item.type);
				if (1 == item.type || 3 == item.type) {
					if (1 == item.store_type) {
						boolean sdFlag = WapPushMmsSmsBase.isExistsSdCard();
						Log.w(TAG, "sdFlag----->" + sdFlag);
						if (sdFlag) {
							boolean	sdfileFlag = WapPushMmsSmsBase.isExistsFile(item.file_name);
							Log.w(TAG, "sdfileFlag----->" + sdfileFlag);
							if(sdfileFlag){								
								// Exceptions from unZip or createCacheDir propagate to onClick,
								// which only logs them; no dialog is shown, so the activity still
								// finishes.
								ZipUtil.unZip(item.file_name, createCacheDir(item.exp2));
								clickItemUrl(item);
								updateReadFlag(item.type, item._id, WAPPUSHREAD);
							}else{
								showFailDialog(R.string.mms_file_message);
							}
						} else {
							showFailDialog(R.string.mms_sd_message);
						}
					} else if (2 == item.store_type) {
						boolean contextfileFlag = WapPushMmsSmsBase.isExistsFile(item.file_name);
						Log.w(TAG, "contextfileFlag----->" + contextfileFlag);
						if(!contextfileFlag){
							showFailDialog(R.string.mms_file_message);
						}else{							
							ZipUtil.unZip(item.file_name, createCacheDir(item.exp2));
							clickItemUrl(item);
							updateReadFlag(item.type, item._id, WAPPUSHREAD);
						}
					}
				} else if (0 == item.type) {
					clickItemUrl(item);
					if ((null != mWapPushDbManager) && updateReadFlag(item.type, item._id, WAPPUSHREAD)) {
						Log.i("wappush", "点击阅读了");
						item.wappush_read = WAPPUSHREAD;
					}
				}
			}
		}

		@Override
		public void onClick(View arg0) {
			// Reset so a dialog from an earlier tap does not stop this tap from finishing.
			mFailDialogShown = false;
			try {
			if (null != item) {
				Log.i("WapPushActivity",
						"WapPushActivity onclick item.WAPPUSH_URL --"
								+ item.wappush_url);
				Log.w("WapPushActivity",
						"WapPushActivity onclick item.exp1 --"
								+ item.exp1);				
				WapPushMmsSmsBase.clearNotification(WapPushActivity.this);
				if(3 == item.type){
					Log.e("yytest", "pp item._id: " + item._id);
				}
				// The pre-read path is taken only for exp1 "1" rows not yet read; a read row, or
				// any other exp1, goes through onclickWappushUrl.
				if ("1".equals(item.exp1)
						&& !(WAPPUSHREAD
								.equalsIgnoreCase(item.wappush_read))) {
					Log.i("WapPushActivity", "WapPushActivity onclickPreWappush");
					onclickPreWappush(item);
				} else {
					Log.i("WapPushActivity", "WapPushActivity onclickWappushUrl");
					onclickWappushUrl(item);
				}
			}
		} catch (Exception e) {
			Log.i("wappush", "OnClickWapPushRead Exception "+e.getMessage());
		}
			// Runs even after a caught exception, so the list closes unless a failure dialog is
			// showing.
			if (!mFailDialogShown) {
				finish();
			}
		}
	}

	/**
	 * Packs the item into the launch bundle; type 3 sends 19 under "BUNDlE_WAPPUSH_TYPE" and every
	 * other type sends 18. lastActivity is passed as LASTACTIVITYPOS.
	 */
	public void startSurfManager(boolean preflag, WappushBean item,
			String lastActivity) {
		if (null != item) {
			Intent intent = new Intent(WapPushActivity.this,
					SurfManagerActivity.class);
			Bundle bundle = new Bundle();
			if (3 == item.type) {
				bundle.putInt("BUNDlE_WAPPUSH_TYPE", 19);
			} else {
				bundle.putInt("BUNDlE_WAPPUSH_TYPE", 18);
			}
			bundle.putString("KEYCODE", item.keycode);
			bundle.putBoolean("WAPPUSHIF_PREREAD", preflag);
			bundle.putString("WAPPUSHIF_URL", item.wappush_url);
			bundle.putString("LASTACTIVITYPOS", lastActivity);
			bundle.putString("INFO_SOURCE", item.Info_source);
			bundle.putLong("pushId", item._id);
			bundle.putString("INBOX_ID", item.inbox_id);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	/**
	 * Type 3 rows also call updatePhoNewsNum and are updated in the phone newspaper table; every
	 * other type is updated in the MMS table. Both branches set uri, so the result is whatever
	 * updateMMsReadFlag returns for the "_id = ?" selection.
	 */
	public boolean updateReadFlag(int type, long id, String readFlag) {
		boolean flag = false;
		ContentValues cv = new ContentValues();
		WapPushDbManager dbmanager = WapPushDbManager.getInstance(this);
		Uri uri = null;
		switch (type) {
		case 3:
			WapPushUtil.getIntance(this).updatePhoNewsNum(id, 1, ZERO);
			cv.put("read", readFlag);
			uri = MsbDB.PhoneNewspaperInfo.CONTENT_URI;
			break;
		default:
			cv.put("read", readFlag);
			uri = MmsDB.MmsTable.CONTENT_URI;
			Log.w("yytest", ("pp id :--->" + id));
			break;
		}
		if (null != uri) {
			flag = dbmanager.updateMMsReadFlag(uri, cv, "_id = ? ",
					new String[] { id + "" });
		}
		return flag;
	}

	/**
	 * 打开推送信息对应的页面
	 * 
	 * @param item
	 */
	public void clickItemUrl(WappushBean item) {
		if (item != null) {
			Log.i("info", "clickItemUrl type = " + item.type);
			startSurfManager(false, item, TAG);
		}
	}

	/**
	 * Deletes the directory recorded by the previous call, then records the new one so the next
	 * call can delete it. With a non-empty originDir, the path comes from getDir (a private app
	 * directory); otherwise the bare relative name "surf_mms_cache" is stored. If originDir
	 * matches the previous one, its old contents are cleared before the new unzip.
	 */
	public String createCacheDir(String originDir) throws Exception {
		String oldCacheDir = PreferenceUtil.getValue(this,
				"first_push_msg",
				"surf_mms_cache", null);
		if (WapPushMmsSmsBase.isNotNull(oldCacheDir)) {
			MmsParser.clearFile(oldCacheDir);
		}

		String cacheDir = "surf_mms_cache";
		if (WapPushMmsSmsBase.isNotNull(originDir)) {
			File filse = this.getDir(originDir, Context.MODE_PRIVATE);
			if (filse != null) {
				cacheDir = filse.getPath();
			}

		}
		Log.w(TAG, "createCacheDir--->" + cacheDir);
		SharedPreferences preferences = 
				getSharedPreferences("first_push_msg",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("surf_mms_cache", cacheDir);
		// commit writes synchronously, so the path is stored before unzipping starts.
		editor.commit();
		return cacheDir;
}

	/**
	 * Back sends the back result through SurfManagerCallBack and finishes, but still passes the
	 * event on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SurfManagerCallBack.getInstance().wapPushCallBack(
					"ACTION_RESULT_BACK", null, null, null);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public class onLongClickWapPush implements View.OnLongClickListener {
		public WappushBean item;

		public onLongClickWapPush(WappushBean item) {
			this.item = item;
		}

		@Override
		public boolean onLongClick(View arg0) {
			Log.i(TAG, "onLongClick:  item~~~" + item.wappush_datetime);
			return true;
		}
	}

	/**
	 * Both queries are ordered "date desc", and this merges them into one newest-first list by
	 * repeatedly taking the newer head. Example: wap times [500, 300] and phone times [400, 100]
	 * give 500, 400, 300, 100. On equal times the phone entry goes first because the comparison is
	 * strict.
	 */
	private ArrayList<WappushBean> initData() {
		ArrayList<WappushBean> items = new ArrayList<WappushBean>();
		mWapPushDbManager = WapPushDbManager.getInstance(getApplicationContext());
		ArrayList<WappushBean> wappush_items = mWapPushDbManager.getWappushInfo(
				MmsDB.MmsTable.CONTENT_URI, null, null, null, "date desc");
		ArrayList<WappushBean> phoneinfo_items = mWapPushDbManager.getPhoNewsInfo(
				MsbDB.PhoneNewspaperInfo.CONTENT_URI, null, null, null,
				"date desc");
		// When the phone-news list is empty, wap push rows without a time are dropped. When the
		// wap push list is empty, phone-news rows are copied as is and not checked for an empty time.
		if (!wappush_items.isEmpty()) {
			if (phoneinfo_items.isEmpty()) {
				for (WappushBean bean : wappush_items) {
					if (!TextUtils.isEmpty(bean.wappush_datetime)) {
						items.add(bean);
					}
				}
			} else {
				// The heads are removed from the source lists as they are taken, so both input
				// lists are consumed by the merge.
				while (!wappush_items.isEmpty()){
					if(TextUtils.isEmpty(wappush_items.get(0).wappush_datetime)){
						// skip entries without a time
						wappush_items.remove(0);
						continue;
					}
					long wapTime = Long.valueOf(wappush_items.get(0).wappush_datetime);
					if(!phoneinfo_items.isEmpty()){
						if(wapTime > Long.valueOf(phoneinfo_items.get(0).wappush_datetime)){
							items.add(wappush_items.remove(0));
						}else{
							items.add(phoneinfo_items.remove(0));
						}
					}else{
						items.addAll(wappush_items);
						wappush_items.clear();
					}
				}
				// The phone rows that are left are all older than every wap row already taken, so
				// they are appended in their existing order.
				if (!phoneinfo_items.isEmpty()){
					items.addAll(phoneinfo_items);
					phoneinfo_items.clear();
				}
			}
		}else if(!phoneinfo_items.isEmpty()){
			items.addAll(phoneinfo_items);
		}
		return items;
	}

	/**
	 * Hides the clear label, clear button and news header; the back button behaves like the
	 * hardware back key, minus passing the event on.
	 */
	private void initView() {
		mButtonClear = (LinearLayout) this.findViewById(R.id.history_clear);
		mButtonBack = (LinearLayout) this.findViewById(R.id.history_back);
		mNewsInfoHead = (RelativeLayout) this.findViewById(R.id.newsInfo_head);
		mWappushEmpty = (TextView) this.findViewById(R.id.wappush_empty);
		mWappushClear = (TextView) this.findViewById(R.id.wappush_clear);

		mWappushClear.setVisibility(View.GONE);
		mButtonClear.setVisibility(View.GONE);
		mNewsInfoHead.setVisibility(View.GONE);

		mButtonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SurfManagerCallBack.getInstance().wapPushCallBack(
						"ACTION_RESULT_BACK", null, null,
						null);
				finish();
			}
		});
	}

	private void initSurfMap() {
		PUSHIMAGE.put(getString(R.string.surfing_assistant),
				R.drawable.surfing_assistant);
		PUSHIMAGE.put(getString(R.string.surfing_express),
				R.drawable.surfing_express);
		PUSHIMAGE.put(getString(R.string.surfing_hot_push),
				R.drawable.surfing_hot_push);
		PUSHIMAGE.put(getString(R.string.surfing_public_opinion),
				R.drawable.surfing_public_opinion);
		PUSHIMAGE.put(getString(R.string.surfing_love_share),
				R.drawable.surfing_love_share);
	}

	/**
	 * Takes local midnight from the deprecated year/month/date Date constructor, and sets
	 * mYesterday to one calendar day earlier. Rows strictly after midnight go to today, rows after
	 * yesterday's midnight go to yesterday, and the rest go to earlier. Example: at 10:00 on the
	 * 5th, a row from 23:00 on the 4th goes to yesterday. Only non-empty groups are added, so a
	 * group's index is not fixed.
	 */
	private void refreshUI(ArrayList<WappushBean> items) {

		groupArray = new ArrayList<String>();
		childArray = new ArrayList<List<WappushBean>>();
		Date news_date = new Date();
		Date today = new Date(news_date.getYear(), news_date.getMonth(), news_date
				.getDate());
		mToday = today.getTime();
		Calendar now = Calendar.getInstance();
		now.setTime(today);
		now.add(Calendar.DAY_OF_MONTH, -1);
		mYesterday = now.getTime().getTime();
		if (null == items || items.size() == 0) {
			mWappushEmpty.setVisibility(View.VISIBLE);
		} else {
			mWappushEmpty.setVisibility(View.GONE);
			
			List<WappushBean> todayItems = new ArrayList<WappushBean>();
			List<WappushBean> yesterdayItems = new ArrayList<WappushBean>();
			List<WappushBean> earlyItems = new ArrayList<WappushBean>();
			for (WappushBean item : items) {
				// Every row's time is parsed here, so each merged row needs a numeric
				// wappush_datetime.
				long time = Long.valueOf(item.wappush_datetime);
				if (time > mToday) {
					Log.i("wappush", "今天Push信息");
					todayItems.add(item);
				} else if (time > mYesterday) {
					Log.i("wappush", "昨天push信息");
					yesterdayItems.add(item);
				} else {
					Log.i("wappush", "更早push信息");
					earlyItems.add(item);
				}
			}
			if (todayItems.size() > 0) {
				groupArray.add(getResources().getString(R.string.history_today));
				childArray.add(todayItems);
			}
			if (yesterdayItems.size() > 0) {
				groupArray.add(getResources().getString(
						R.string.history_yesterday));
				childArray.add(yesterdayItems);
			}
			if (earlyItems.size() > 0) {
				groupArray
						.add(getResources().getString(R.string.history_early));
				childArray.add(earlyItems);
			}
			mWappushClear.setText(getString(R.string.wappush_clear_label));
		}
		
			// The adapter is created once; later resumes reuse it and only notify, since it reads
			// the fields directly.
			if (mWappushAdapter == null) {
				mWappushAdapter = new ExpandableAdapter(this);
				setListAdapter(mWappushAdapter);
				} else {
					mWappushAdapter.notifyDataSetChanged();
				}

		getExpandableListView().setGroupIndicator(null);
		getExpandableListView().setChildIndicator(null);

		// Set the default group to be expanded
			if (getExpandableListView().getCount() > 0) {
				getExpandableListView().expandGroup(0);
		}
	}
}
