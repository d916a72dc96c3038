/*
 * Builds a settings dialog that lists per-source options read from the PhoneNewspaperSetting
 * content provider and writes each toggle straight back to it. The constructor reads the label
 * strings first, then initLayout builds the dialog, fills mItems through geDataList according to
 * the type, and either attaches a NewsPageAdapter or shows the empty panel. The adapter and both
 * row renderers share mItems. Intercept rows pair a main inrNft toggle with a dependent delInBox
 * toggle, saved by keyCode. Sound rows toggle inrSnd for every row with the matching url prefix.
 * show() and remove() track visibility in mIsShowing.
 */
package com.lordanix.android.cmsurfclient.preference;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatEngines;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;

import java.util.ArrayList;

public class NewsDialog {

	private static final String LOG = "NewsDialog";

	/**
	 * Type value that loads intercepted non-surf sources as two-level rows; INTERCEPT_SOUND_SET
	 * loads the two fixed sound rows instead. Any other value leaves the list empty, so the empty
	 * panel is shown.
	 */
	public static final int PHONEWS_INTERCEPT_SET = 0;

	public static final int INTERCEPT_SOUND_SET = 1;

	protected TextView mTxtViewDialogTitle;

	protected TextView mTxtViewDialogString;

	WindowManager mWm;

	private Context mContext;

	Dialog mDialog;

	private NewsDialogIF mCaller;

	/**
	 * Created at the end of initLayout, after the list is loaded; sound-row clicks skip the
	 * database write while it is null.
	 */
	MMsFormatEngines mEngines;

	/**
	 * Set by show() and cleared by remove(), so remove() dismisses only a dialog this object has
	 * shown.
	 */
	private boolean mIsShowing = false;

	/**
	 * Click handlers change these items in place, so a later rebind of the same position shows the
	 * toggled state.
	 */
	private ArrayList<MMsFormatItem> mItems;

	/**
	 * Flags are the strings "0" and "1", compared against and written to the provider columns as
	 * strings.
	 */
	private static final String NOT_CHECKED = "0";

	private static final String CHECKED = "1";

	private static final String NOT_SOUND_NOTIFICATION = "0";

	private static final String SOUND_NOTIFICATION = "1";

	private static final String NOT_DELINBOX = "0";

	private static final String DELINIBOX = "1";

	private static final String NOT_INTERCEPT = "0";

	private static final String INTERCEPT = "1";

	private NewsPageAdapter newsPageadapter;

	/**
	 * Label pieces read once in initString and combined with each source name by the join helpers.
	 */
	private String mSurfMessage = null;
	private String mNewsPaper = null;
	private String mPushSetTopStart = null;
	private String mPushSetBottomSMSStart = null;
	private String mPushSetBottomSurfStart = null;
	private String mPushSetEnd = null;
	private String mPhoNewsStart = null;
	private String mPhoNewsEnd = null;

	private RelativeLayout mPhoNewsEmpty;

	/**
	 * mType is fixed at construction and picks the renderer for every row, so one adapter never
	 * mixes the two row styles.
	 */
	class NewsPageAdapter extends BaseAdapter {

		private Context mContext;

		private int mType;

		public NewsPageAdapter(Context context, int type) {
			mContext = context;
			mType = type;
		}

		@Override
		public int getCount() {
			return mItems != null ? mItems.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (mItems != null && !mItems.isEmpty()) ? mItems.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids; every position reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// A reused row keeps its earlier inflation; the renderers re-set texts, drawables
				// and click listeners on each bind so it reflects the new item.
				view = LayoutInflater.from(mContext).inflate(R.layout.pushset_list_item, null);
			}

			if ((mItems != null && mItems.get(position) != null)) {
				if (mType == INTERCEPT_SOUND_SET) {
					getViewSoundSet(position, view);
				} else {
					getViewInterceptSet(position, view);
				}
			}
			return view;
		}
	}

	/**
	 * Binds an intercept row in which the main area toggles inrNft and the sub area toggles
	 * delInBox. Each click updates the item, redraws the affected drawables and colors, and writes
	 * the changed columns to the provider row with the item's keyCode.
	 */
	public void getViewInterceptSet(int position, View convertView) {

		RelativeLayout mainListItemOnclickArea = (RelativeLayout) convertView
				.findViewById(R.id.main_list_item_onclickArea);
		TextView mainNewsPaperTitle = (TextView) mainListItemOnclickArea.findViewById(R.id.pushset_item_newsPapertitle);
		final TextView mainNewsPaperSummary = (TextView) mainListItemOnclickArea
				.findViewById(R.id.pushset_item_newsPapersummary);
		TextView mainNewsCenterTitle = (TextView) mainListItemOnclickArea
				.findViewById(R.id.pushset_item_newsCentertitle);
		final ImageView pushSet = (ImageView) mainListItemOnclickArea.findViewById(R.id.pushset_onclick);
		mainNewsCenterTitle.setVisibility(View.GONE);
		mainNewsPaperTitle.setVisibility(View.VISIBLE);
		mainNewsPaperSummary.setVisibility(View.VISIBLE);

		final RelativeLayout subListItemOnclickArea = (RelativeLayout) convertView
				.findViewById(R.id.sub_list_item_onclickArea);
		final TextView subnewsPaperTitle = (TextView) subListItemOnclickArea
				.findViewById(R.id.pushset_item_newsPapertitle);
		final TextView subnewsPaperSummary = (TextView) subListItemOnclickArea
				.findViewById(R.id.pushset_item_newsPapersummary);
		final ImageView subpushSet = (ImageView) subListItemOnclickArea.findViewById(R.id.sub_pushset_onclick);

		subnewsPaperTitle.setVisibility(View.VISIBLE);
		subnewsPaperSummary.setVisibility(View.VISIBLE);

		// The result is mPushSetTopStart + source name + mPushSetEnd, because joinPushSetTop puts
		// its second argument first.
		mainNewsPaperTitle.setText(joinPushSetTop(mItems.get(position).infoSource, mPushSetTopStart));

		final MMsFormatItem item = mItems.get(position);

		// With inrNft "1" the sub area is enabled, uses the enable_ drawables and the summary
		// takes the surf wording. Otherwise the sub area is disabled, uses the unenable_ drawables
		// and the summary takes the SMS wording. delInBox only chooses the checked or unchecked
		// variant.
		if (CHECKED.equals(item.inrNft)) {
			subListItemOnclickArea.setEnabled(true);
			mainNewsPaperSummary.setText(joinPushSetTop(item.infoSource, mPushSetBottomSurfStart));
			subnewsPaperTitle.setTextColor(0xFF9C9C9C);
			subnewsPaperSummary.setTextColor(0xFF636262);
			pushSet.setBackgroundResource(R.drawable.setting_btn_checked);
			subListItemOnclickArea.setBackgroundResource(R.drawable.setting_list_item_main_bg);
			if (DELINIBOX.equals(item.delInBox)) {
				subpushSet.setBackgroundResource(R.drawable.enable_setting_sub_checked);
			} else {
				subpushSet.setBackgroundResource(R.drawable.enable_setting_sub_unchecked);
			}
		} else {
			subListItemOnclickArea.setEnabled(false);
			mainNewsPaperSummary.setText(joinPushSetTop(item.infoSource, mPushSetBottomSMSStart));
			subnewsPaperTitle.setTextColor(0xFF404040);
			subnewsPaperSummary.setTextColor(0xFF373737);
			pushSet.setBackgroundResource(R.drawable.setting_btn_unchecked);
			subListItemOnclickArea.setBackgroundResource(R.drawable.setting_list_item_unable_bg);
			if (DELINIBOX.equals(item.delInBox)) {
				subpushSet.setBackgroundResource(R.drawable.unenable_setting_sub_checked);
			} else {
				subpushSet.setBackgroundResource(R.drawable.unenable_setting_sub_unchecked);
			}
		}

		// Passing "" as the end gives mPhoNewsStart + name; the summary below is mPhoNewsEnd +
		// name + mPushSetEnd.
		subnewsPaperTitle.setText(joinPhoNewsSet(item.infoSource, ""));
		subnewsPaperSummary.setText(joinPushSetTop(item.infoSource, mPhoNewsEnd));

		// Listeners are replaced on every bind, so a recycled row acts on the item captured for
		// its current position.
		mainListItemOnclickArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.i("newdialog", "mainListItemOnclickArea");
				// Turning inrNft off disables the sub area and resets delInBox to the default:
				// defDelInbox "1" gives "1", and anything else, null included, gives "0". Turning
				// it on keeps the current delInBox.
				if (CHECKED.equals(item.inrNft)) {
					item.inrNft = NOT_CHECKED;
					pushSet.setBackgroundResource(R.drawable.setting_btn_unchecked);
					subListItemOnclickArea.setBackgroundResource(R.drawable.setting_list_item_unable_bg);
					subnewsPaperTitle.setTextColor(0xFF404040);
					subnewsPaperSummary.setTextColor(0xFF373737);
					subListItemOnclickArea.setEnabled(false);
					if (DELINIBOX.equals(item.defDelInbox)) {
						item.delInBox = DELINIBOX;
						subpushSet.setBackgroundResource(R.drawable.unenable_setting_sub_checked);
					} else {
						item.delInBox = NOT_DELINBOX;
						subpushSet.setBackgroundResource(R.drawable.unenable_setting_sub_unchecked);
					}

				} else {
					item.inrNft = CHECKED;
					pushSet.setBackgroundResource(R.drawable.setting_btn_checked);
					subListItemOnclickArea.setEnabled(true);
					subnewsPaperTitle.setTextColor(0xFF9C9C9C);
					subnewsPaperSummary.setTextColor(0xFF636262);
					subListItemOnclickArea.setBackgroundResource(R.drawable.setting_list_item_main_bg);
				}

				Log.d(LOG, "getViewInterceptSet onClick item name: " + item.infoSource + " -- inrNft: "
						+ item.inrNft + " -- delInBox: " + item.delInBox);

				// Both columns are written because switching off may also have reset delInBox.
				ContentValues values = new ContentValues();
				values.put("inrNft", item.inrNft);
				values.put("delInBox", item.delInBox);

				mContext.getContentResolver().update(MsbDB.PhoneNewspaperSetting.CONTENT_URI, values,
						"keyCode =? ", new String[] { item.keyCode });
			}
		});

		// Touches reach this listener only while the sub area is enabled, which the code above
		// ties to inrNft being "1".
		subListItemOnclickArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("newdialog", "mainListItemOnclickArea");
				if (DELINIBOX.equals(item.delInBox)) {
					item.delInBox = NOT_DELINBOX;
					subpushSet.setBackgroundResource(R.drawable.enable_setting_sub_unchecked);

				} else {
					item.delInBox = DELINIBOX;
					subpushSet.setBackgroundResource(R.drawable.enable_setting_sub_checked);
				}

				Log.d(LOG, "getViewInterceptSet onClick item name: " + item.infoSource + " ----- delInBox: "
						+ item.delInBox);
				ContentValues values = new ContentValues();
				values.put("delInBox", item.delInBox);

				mContext.getContentResolver().update(MsbDB.PhoneNewspaperSetting.CONTENT_URI, values,
						"keyCode =? ", new String[] { item.keyCode });
			}
		});
	}

	/**
	 * Binds a sound row: only the main area with one centered label is shown, and its toggle flips
	 * inrSnd.
	 */
	public void getViewSoundSet(int position, View convertView) {

		RelativeLayout mainListItemOnclickArea = (RelativeLayout) convertView
				.findViewById(R.id.main_list_item_onclickArea);
		RelativeLayout subListItemOnclickArea = (RelativeLayout) convertView
				.findViewById(R.id.sub_list_item_onclickArea);
		mainListItemOnclickArea.setVisibility(View.VISIBLE);
		// Sound rows have no dependent option, so the sub area is hidden.
		subListItemOnclickArea.setVisibility(View.GONE);
		TextView newsPaperTitle = (TextView) convertView.findViewById(R.id.pushset_item_newsPapertitle);
		TextView newsPaperSummary = (TextView) convertView.findViewById(R.id.pushset_item_newsPapersummary);
		TextView newsCenterTitle = (TextView) convertView.findViewById(R.id.pushset_item_newsCentertitle);
		final ImageView pushSet = (ImageView) convertView.findViewById(R.id.pushset_onclick);

		newsPaperTitle.setVisibility(View.GONE);
		newsPaperSummary.setVisibility(View.GONE);
		newsCenterTitle.setVisibility(View.VISIBLE);

		final MMsFormatItem item = mItems.get(position);

		Log.d(LOG, "getViewSoundSet item url: " + item.url);

		newsCenterTitle.setText(item.infoSource);

		if (CHECKED.equals(item.inrSnd)) {
			pushSet.setBackgroundResource(R.drawable.setting_btn_checked);
		} else {
			pushSet.setBackgroundResource(R.drawable.setting_btn_unchecked);
		}

		mainListItemOnclickArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (CHECKED.equals(item.inrSnd)) {
					item.inrSnd = NOT_SOUND_NOTIFICATION;
					pushSet.setBackgroundResource(R.drawable.setting_btn_unchecked);
				} else {
					item.inrSnd = SOUND_NOTIFICATION;
					pushSet.setBackgroundResource(R.drawable.setting_btn_checked);
				}
				try {

					Log.d(LOG, "getViewSoundSet onClick item infoSource: " + item.infoSource + " ----- inrSnd: "
							+ item.inrSnd + "----- url: " + item.url);

					// With no mEngines or an empty url nothing is written, and only the in-memory
					// flag and drawable change.
					if (mEngines != null) {
						ContentValues values = new ContentValues();
						values.put("inrSnd", item.inrSnd);
						if (!TextUtils.isEmpty(item.url)) {
							// The update is by url prefix, not keyCode. For example, an item whose
							// url begins "surf:" sets inrSnd on every "surf:%" row, and any other
							// url targets every "phoNews:%" row.
							String[] selectionArgs = item.url.startsWith("surf:") ? new String[] { "surf:%" }
									: new String[] { "phoNews:%" };
							mEngines.updatePhonewsSetting(values, "url like ? ", selectionArgs);
						}
					}

				} catch (Exception e) {
					// Failures are logged and swallowed; the toggled drawable and item value stay
					// as set above.
					Log.i(LOG, "getViewSoundSet Exception: " + e.getMessage());
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * initString must run first because the sound loader, reached through initLayout, copies
	 * mSurfMessage and mNewsPaper into its fixed items.
	 */
	public NewsDialog(Context context, int layoutId, int type) {
		mContext = context;
		initString();
		initLayout(context, layoutId, type);
	}

	/**
	 * Same setup, but the caller is stored only after the dialog is built and the list loaded.
	 */
	public NewsDialog(Context context, NewsDialogIF caller, int layoutId, int type) {
		mContext = context;
		initString();
		initLayout(context, layoutId, type);
		mCaller = caller;
	}

	private void geDataList(int type) {
		// A fresh list is created on every call, so earlier items are dropped.
		mItems = new ArrayList<MMsFormatItem>();
		if (type == PHONEWS_INTERCEPT_SET) {
			getInterceptDataList();
		}

		if (INTERCEPT_SOUND_SET == type) {
			getSoundDataList();
		}
	}

	/**
	 * Loads one item per provider row whose url does not start with "surf:" and whose isIntercept
	 * is "1", copying the key, the source name, the defaults and the current flags.
	 */
	private void getInterceptDataList() {

		if (mContext != null) {

			if (mItems != null && !mItems.isEmpty()) {
				mItems.clear();
			}
			String[] columns = { "keyCode", "infoSource", "defInrNft", "defDelInbox", "inrNft", "delInBox" };
			String[] selectionArgs = { "surf:%", INTERCEPT };
			Cursor cursor = null;

			try {
				cursor = mContext.getContentResolver().query(MsbDB.PhoneNewspaperSetting.CONTENT_URI, columns,
						"url not like ? and isIntercept =? ", selectionArgs, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							final MMsFormatItem item = new MMsFormatItem();
							item.keyCode = cursor.getString(cursor.getColumnIndex("keyCode"));
							item.infoSource = cursor.getString(cursor.getColumnIndex("infoSource"));
							item.defInrNft = cursor.getString(cursor.getColumnIndex("defInrNft"));
							item.defDelInbox = cursor.getString(cursor.getColumnIndex("defDelInbox"));
							item.inrNft = cursor.getString(cursor.getColumnIndex("inrNft"));
							item.delInBox = cursor.getString(cursor.getColumnIndex("delInBox"));
							mItems.add(item);

						} while (cursor.moveToNext());

					}
				}

			} catch (Exception e) {
				// A failing query or read keeps the items added so far, and the cursor is still
				// closed below.
				e.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		Log.d(LOG, "NewsD getSoundDataList mItems: " + mItems);
	}

	/**
	 * With a Context this always yields two rows, the surf message first and then the newspaper,
	 * labelled from resources. Each takes inrSnd and url from the first provider row matching its
	 * prefix and leaves them unassigned if nothing matches or the query fails.
	 */
	private void getSoundDataList() {

		if (mContext != null) {

			if (mItems != null && !mItems.isEmpty()) {
				mItems.clear();
			}

			Cursor cursor = null;

			/**
			 * 添加消息通知
			 */
			MMsFormatItem surfItem = new MMsFormatItem();
			surfItem.infoSource = mSurfMessage;
			try {
				String[] columns = { "url", "keyCode", "inrSnd" };
				String[] selectionArgs = { "surf:%" };
				cursor = mContext.getContentResolver().query(MsbDB.PhoneNewspaperSetting.CONTENT_URI, columns,
						"url like ? ", selectionArgs, null);

				if (cursor != null) {
					if (cursor != null && cursor.moveToFirst()) {

						// Only the first matching row is read; the sound toggle updates all rows
						// sharing the prefix at once, so their inrSnd values move together.
						surfItem.inrSnd = cursor.getString(cursor.getColumnIndex("inrSnd"));
						surfItem.url = cursor.getString(cursor.getColumnIndex("url"));
					}
				}
			} catch (Exception e) {
				Log.i(LOG, "getSoundDataList Exception: " + e.getMessage());

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// Added even if the query fails, so with a Context the sound list is never empty.
			mItems.add(surfItem);

			/**
			 * 添加最新报纸
			 */
			MMsFormatItem phoNewsItem = new MMsFormatItem();
			phoNewsItem.infoSource = mNewsPaper;
			try {
				String[] columns = { "url", "keyCode", "inrSnd" };
				String[] selectionArgs = { "phoNews:%" };
				cursor = mContext.getContentResolver().query(MsbDB.PhoneNewspaperSetting.CONTENT_URI, columns,
						"url like ? ", selectionArgs, null);
				if (cursor != null && cursor.moveToFirst()) {

					phoNewsItem.inrSnd = cursor.getString(cursor.getColumnIndex("inrSnd"));
					phoNewsItem.url = cursor.getString(cursor.getColumnIndex("url"));

				}
			} catch (Exception e) {
				Log.i(LOG, "getSoundDataList Exception: " + e.getMessage());

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			mItems.add(phoNewsItem);

		}
	}

	private String joinPhoNewsSet(String name, String end) {
		return mPhoNewsStart + name + end;
	}

	/**
	 * Unlike joinPhoNewsSet, the variable part here is the prefix: start + name + mPushSetEnd.
	 */
	private String joinPushSetTop(String name, String start) {
		return start + name + mPushSetEnd;
	}

	private void initLayout(Context context, int layoutId, int type) {

		// The layout must contain newsPaperList and phoNews_intercept_empty, since the visibility
		// calls below dereference both.
		mDialog = new Dialog(context, R.style.custom_dialog);
		mDialog.setContentView(layoutId);

		ListView mListView = (ListView) mDialog.findViewById(R.id.newsPaperList);
		mPhoNewsEmpty = (RelativeLayout) mDialog.findViewById(R.id.phoNews_intercept_empty);

		// Data is loaded synchronously before the dialog is shown, so the list-or-empty choice
		// below is final for this dialog.
		geDataList(type);

		if (mItems == null || mItems.isEmpty()) {
			mPhoNewsEmpty.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mPhoNewsEmpty.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);

			newsPageadapter = new NewsPageAdapter(mContext, type);
			mListView.setAdapter(newsPageadapter);
		}

		mEngines = new MMsFormatEngines(mContext);

	}

	/**
	 * firstButtonOk and secondButtonOk always return false, and onClick does nothing.
	 */
	public boolean firstButtonOk() {
		return false;
	}

	public void onClick(View v) {

	}

	/**
	 * Dismisses the dialog while it exists and is marked as showing.
	 */
	public void remove() {
		// The flag is cleared before dismissing, so a dismiss that throws still leaves the dialog
		// marked hidden and a repeat call does nothing.
		if (mDialog != null && mIsShowing) {
			try {
				mIsShowing = false;
				mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean secondButtonOk() {
		return false;
	}

	public boolean setDialogString(int resid) {
		mTxtViewDialogString.setText(resid);
		return true;
	}

	public boolean setDialogString(String sentence) {
		mTxtViewDialogString.setText(sentence);
		return true;
	}

	public boolean setDialogTitle(int resid) {
		mTxtViewDialogTitle.setText(resid);
		return true;
	}

	public boolean setDialogTitle(String sentence) {
		mTxtViewDialogTitle.setText(sentence);
		return true;
	}

	public void setInfoSentence(String info) {
		mTxtViewDialogString.setText(info);
	}

	private void initString() {
		if (mContext != null) {
			mSurfMessage = mContext.getString(R.string.openSound_surfMessage);
			mNewsPaper = mContext.getString(R.string.openSound_newsPaper);
			mPushSetTopStart = mContext.getString(R.string.push_set_top_start);
			mPushSetBottomSurfStart = mContext.getString(R.string.push_set_bottom_start_surf);
			mPushSetBottomSMSStart = mContext.getString(R.string.push_set_bottom_start_sms);
			mPushSetEnd = mContext.getString(R.string.push_set_end);
			mPhoNewsStart = mContext.getString(R.string.phonews_set_start);
			mPhoNewsEnd = mContext.getString(R.string.phonews_set_bottom_end);
		}
	}

	/**
	 * The dialog is marked as showing only after Dialog.show() returns; remove() relies on this
	 * flag.
	 */
	public void show() {
		Log.i("NewspaperListPreference", "show");
		mDialog.show();
		mIsShowing = true;
	}
}
