/*
 * Stores incoming push messages through MsgDBManager, with type PHONEWSTYPE going to the phoNews
 * table and every other type to the surf-message table. It also adds and removes launcher
 * shortcuts for phoNews items by install/uninstall broadcasts, and unzips message archives into a
 * private cache directory whose path is remembered in the "first_push_msg" preferences. The many
 * clear* overloads funnel into the three-argument clearSurfMsgDbAndFiles or
 * clearPhoNewsDbAndFiles. These read the matching rows, delete their files on a background thread,
 * optionally delete inbox rows, then delete the rows themselves. The shared instance keeps the
 * first Context it is given, and addShortcut does nothing until setActivity has supplied an
 * Activity.
 */
package com.lordanix.android.cmsurfclient.surfwappush.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lordanix.android.cmsurfclient.HomeView;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.preference.PhoNewsSetting;
import com.lordanix.android.cmsurfclient.provider.MmsSmsFmDBManager;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.provider.MsgDBManager;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.MmsParser;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.WapPushMmsSmsBase;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.utils.BtnCheckBoxClickCancelIF;
import com.lordanix.android.utils.BtnCheckBoxClickOkIF;
import com.lordanix.android.utils.DialogManager;
import com.lordanix.android.utils.ZipUtil;
import com.lordanix.utils.NumberUtils;

import java.io.File;
import java.util.List;

public class WapPushUtil {
	private static final String TAG = WapPushUtil.class.getSimpleName();

	@SuppressWarnings("unused")
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	@SuppressWarnings("unused")
	private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

	/**
	 * Sent as false in the install broadcast, asking the launcher not to add a second shortcut
	 * with the same name and intent.
	 */
	private static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";

	/**
	 * Asset path used as the shortcut icon when the format record has no icon of its own.
	 */
	private static final String DEFAULT_PNENSPAPER = "msb/pnewspaper_default.png";

	public static final String MESSAGE_CENTER_NOD = "MessageCenter";
	public static final String MESSAGE_CENTER_KEY_UNREAD = "unRead";
	public static final String MESSAGE_CENTER_KEY_NUM = "num";

	/**
	 * When a record's iconsrc equals this value, its icon is loaded from the app's data files; any
	 * other value loads it from assets.
	 */
	private static final String ICONSRC_DATA = "1";

	public static final String START_SURF_URL = "surf:";
	public static final String START_SURF_KEYCODE = "MessageCenter";
	public static final String START_SURF_PUBSEN_KEYCODE = "MessageCenter_YQ";

	public static final String START_PHONEWS_URL = "phoNews:";
	public static final String PHONEWS_NOD = "phoNews";

	public static final String PAGE_WapPushActivity = "WapPushActivity";
	public static final String PAGE_NewsInfoActivity = "NewsInfoActivity";
	public static final String PAGE_URLFORM_NOTIFICATION = "URLFORM_NOTIFICATION";
	public static final String PAGE_ISNTF_NEWINTENT = "PAGE_ISNTF_NEWINTENT";
	public static final String PAGE_URLFORM_NOTIF_NEWINTENT = "PAGE_URLFORM_NOTIF_NEWINTENT";

	public static final String BACKUP_SETTING_NOD = "setting";
	public static final String BACKUP_SETTING_KEY = "isBackupSet";
	public static final String BACKUP_SETTING_INR_KEY  = "isBackupInrSet";
	
	public static final String TYPENAME_KEY = "typeName";

	public static final String NOD_PNEWS_SETTINGS = "NOD_PNEWS_SETTINGS";
	private static final String KEY_PNEWS_GOTO_READMODE = "KEY_PNEWS_GOTO_READMODE";
	
	public static final String AND = "_";
	public static final String IMAGESHOW_SD_START = "sd://";
	public static final String IMAGESHOW_MSB_START = "msb://";
	public static final String IMAGESHOW_DATA_START = "data://";
	/**
	 * With these two limits, checkDeleteOverStack prompts only when the total row count is above
	 * 150 and a multiple of 10: 160 and 170 prompt, while 150 and 155 do not.
	 */
	public static final int WAPPUSH_DATABASE_MAXNUM_INCREMENT = 10;
	public static final int WAPPUSH_DATABASE_MAXNUM = 150;

	public static final int PHONEWSADD = 0;
	public static final int PHONEWSDEL_ONE = 1;
	public static final int PHONEWSDEL_ALL = 2;
	/**
	 * addWappushInfo routes beans of this type to the phoNews table and all other types to the
	 * surf-message table.
	 */
	public static final int PHONEWSTYPE = 3;

	/**
	 * Selectors for the nodType argument of getSpcodeOrCommand: 0 returns the part between
	 * "phoNews:" and the first "_", 1 returns the part after that "_".
	 */
	public static final int GETSPCODE = 0;
	public static final int GETCOMMAND = 1;

	/**
	 * Set only through setActivity; addShortcut reads display metrics from it and returns without
	 * broadcasting while it is null.
	 */
	private Activity mActivity;

	private Context mContext;

	private static WapPushUtil mInstance;

	private WapPushUtil(Context context) {
		this.mContext = context;
	}
	
	private WapPushUtil(Context context, Activity activity) {
		this.mContext = context;
	}

	/**
	 * Creates the instance lazily; the Context from the first call is kept for every later caller,
	 * so later arguments are ignored.
	 */
	static public WapPushUtil getIntance(Context context) {
		if (mInstance == null) {
			mInstance = new WapPushUtil(context);
		}
		return mInstance;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Returns true only when the insert yields a non-empty row id; a null bean, an empty id or any
	 * exception gives false.
	 */
	public boolean addWappushInfo(WappushBean wappushBean) {
		boolean isSuc = false;

		if (wappushBean == null) {
			Log.w(TAG, "addWappushInfo wappushBean is null!");
		} else {
			try {
				String rowId = null;
				MsgDBManager msgDBManager = MsgDBManager.getInstance(mContext);
				Log.w(TAG, "addWappushInfo wappushBean.type: "
						+ wappushBean.type + ", superKeyCode: "
						+ wappushBean.superKeyCode);
				switch (wappushBean.type) {

				case PHONEWSTYPE:
					rowId = msgDBManager.addPhoNews(wappushBean);
					break;
				default:
					rowId = msgDBManager.addSurfMsg(wappushBean);
					break;
				}

				if (!TextUtils.isEmpty(rowId)) {
					// The new row id is written back into the bean before it is saved to the
					// shared "first_push_msg" data, so the stored copy refers to the database row.
					wappushBean._id = NumberUtils.getLong(rowId);
					MsgUIDataManager msgUIDataManager = MsgUIDataManager
							.getInstance(mContext);

					msgUIDataManager.saveWappushDataToShare(wappushBean,
							"first_push_msg");
					isSuc = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "addWappushInfo Exception " + e.getMessage());
				e.printStackTrace();
			}
		}

		return isSuc;
	}

	/**
	 * Sums the row counts of both tables and asks the user to delete old messages only at the
	 * thresholds set by WAPPUSH_DATABASE_MAXNUM and its increment. Any exception is printed and no
	 * dialog is shown.
	 */
	public void checkDeleteOverStack(Activity context) {
		int wappushCount = 0;
		try {
			MsgDBManager msgDBManager = MsgDBManager.getInstance(context);

			wappushCount += msgDBManager.getPhoNewsRecord();
			wappushCount += msgDBManager.getSurfMsgRecord();

			Log.i(TAG, "checkDeleteOverStack wappushCount ---->" + wappushCount);

			if (wappushCount > WAPPUSH_DATABASE_MAXNUM
					&& wappushCount % WAPPUSH_DATABASE_MAXNUM_INCREMENT == 0) {
				MsgUIDataManager msgUIDataManager = MsgUIDataManager
						.getInstance(context);
				msgUIDataManager.showInqueryDelOverStackDialog(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog appears only while the KEY_PNEWS_GOTO_READMODE flag is false. If the box is
	 * ticked when either button is pressed, the flag is saved as true and the dialog never appears
	 * again. Only the OK button goes on to open the read-mode settings view.
	 */
	public void showGotoPNReadMode(final Activity context) {
		if (context != null) {
			boolean flag = PreferenceUtil.getValue(context,
					NOD_PNEWS_SETTINGS, KEY_PNEWS_GOTO_READMODE, false);
			if (!flag) {
				DialogManager dialogManager = new DialogManager(context);
				dialogManager.showGotoPNReadMode(
						new BtnCheckBoxClickOkIF() {

							@Override
							public void btnOnclick(boolean[] checked) {
								if (checked != null && checked.length > 0
										&& checked[0]) {
									PreferenceUtil
											.saveValue(
													context,
													NOD_PNEWS_SETTINGS,
													KEY_PNEWS_GOTO_READMODE,
													true);
								}
								PhoNewsSetting mPhoNewsSetting = new PhoNewsSetting(
										context, R.layout.setting_read_mode,
										8);
								mPhoNewsSetting.show();
							}
						}, new BtnCheckBoxClickCancelIF() {

							@Override
							public void btnOnclick(boolean[] checked) {
								if (checked != null && checked.length > 0
										&& checked[0]) {
									PreferenceUtil
											.saveValue(
													context,
													NOD_PNEWS_SETTINGS,
													KEY_PNEWS_GOTO_READMODE,
													true);
								}
							}
						});
			}
		}
	}

	/**
	 * Looks up the format record for the key code and does nothing if none exists. The icon falls
	 * back to DEFAULT_PNENSPAPER and iconsrc to "0", so a record without an icon loads the default
	 * from assets. The shortcut URL becomes "phoNews:" plus the key code, which getSpcodeOrCommand
	 * can later split.
	 */
	public void addPhoNewsToDesktop(String keyCode) {
		if (!TextUtils.isEmpty(keyCode)) {
			Log.i("phonews", "addPhoNewsToDesktop superKeyCode: " + keyCode);
			String icon = DEFAULT_PNENSPAPER;
			String iconsrc = "0";
			try {
				MmsSmsFmDBManager mSmsFmDBManager = MmsSmsFmDBManager
						.getInstance(mContext);
				MMsFormatItem mms = mSmsFmDBManager.getBySuperKeyCode(keyCode);
				if (mms != null) {

					if (!TextUtils.isEmpty(mms.icon)) {
						icon = mms.icon;
					}
					if (!TextUtils.isEmpty(mms.iconsrc)) {
						iconsrc = mms.iconsrc;
					}
					String url = START_PHONEWS_URL
							+ keyCode;
					String name = mms.qlinkName;
					Bitmap iconBp = null;
					if (icon != null) {
						// iconsrc "1" reads the icon from a data file; any other value, including
						// the default "0", reads it from assets.
						if (ICONSRC_DATA.equals(iconsrc)) {
							iconBp = HomeView.getImageFromDataFile(mContext,
									icon);
						} else {
							iconBp = HomeView.getImageFromAssetFile(mContext,
									icon);

						}
					}
					Log.i("phonews", "addPhoNewsToDesktop name: " + name
							+ " icon: " + icon + " iconsrc: " + iconsrc
							+ " url: " + url + " iconBp: " + iconBp);

					if (icon != null && !TextUtils.isEmpty(url)) {
						// Passes resource 0 along with the bitmap; if the bitmap could not be
						// loaded, addShortcut falls back to its own default resource.
						addShortcut(name, Uri.parse(url), 0, iconBp);
					} else if (!TextUtils.isEmpty(url)) {
						addShortcut(name, Uri.parse(url),
								R.drawable.pnewspaper_default, null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the name and URL stored for the key code in column exp9 and uses only the first
	 * matching row. Both values must be non-empty, because the uninstall broadcast has to repeat
	 * the name and URL used at install for the launcher to find the shortcut.
	 */
	public void delPhoNewsToDesktop(String keyCode) {
		if (!TextUtils.isEmpty(keyCode)) {
			Log.i(TAG, "delPhoNewsToDesktop keyCode: " + keyCode);
			Cursor mCursor = null;
			try {
				mCursor = mContext.getContentResolver().query(
						MsbDB.PhoneNewspaperSetting.CONTENT_URI,
						new String[] { "qlinkName", "url" },
						"exp9 =? ",
						new String[] { keyCode }, null);
				if (mCursor != null && mCursor.moveToFirst()) {
					String name = mCursor.getString(mCursor
							.getColumnIndex("qlinkName"));
					String url = mCursor.getString(mCursor
							.getColumnIndex("url"));
					Log.i(TAG, "delPhoNewsToDesktop name: " + name + " url: "
							+ url);
					if (!TextUtils.isEmpty(name)
							&& !TextUtils.isEmpty(url)) {
						delShortcut(name, Uri.parse(url));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed in finally so it is released even when reading a column
				// throws.
				if (mCursor != null)
					mCursor.close();
				mCursor = null;
			}

		}
	}

	/**
	 * The shortcut launches this app's own launch intent with the URL as its data, so opening it
	 * starts the app with that URL. A bitmap is scaled into a fresh square; otherwise the resource
	 * id is sent, with 0 replaced by qlinkdefault. Without an Activity nothing is broadcast.
	 */
	public void addShortcut(String name, Uri url, int icon, Bitmap iconBp) {

		if (mActivity != null) {

			Intent shortcutIntent = mContext.getPackageManager()
					.getLaunchIntentForPackage(mContext.getPackageName());
			// The data URI is what tells shortcuts apart, so each key code gets its own shortcut
			// even though all of them share the same launch component.
			shortcutIntent.setData(url);
			shortcutIntent.setAction("android.intent.action.MAIN");
			shortcutIntent.addCategory("android.intent.category.LAUNCHER");

			Intent intent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			intent.putExtra(EXTRA_SHORTCUT_DUPLICATE, false);

			if (iconBp == null) {
				if (icon == 0) {
					icon = R.drawable.qlinkdefault;
				}
				Parcelable iconResource = Intent.ShortcutIconResource
						.fromContext(
								mContext,
								icon);
				intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						iconResource);
			} else {
				DisplayMetrics dm = new DisplayMetrics();
				mActivity.getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				Log.i("ICON", "enter addShortcut dm.density" + dm.density);
				Log.i("ICON", "enter addShortcut dm.densityDpi" + dm.densityDpi);
				Log.i("ICON", "enter addShortcut widthPixels" + dm.widthPixels);
				Log.i("ICON", "enter addShortcut heightPixels"
						+ dm.heightPixels);
				Log.i("ICON", "enter addShortcut scaledDensity"
						+ dm.scaledDensity);
				// The icon square is 48 density-independent pixels: with density 1.5 it is 72 by
				// 72 pixels, and with density 2.0 it is 96 by 96.
				Bitmap bm = Bitmap
						.createBitmap(((int) (48 * dm.density)),
								((int) (48 * dm.density)),
								Bitmap.Config.ARGB_8888);
				Log.i("ICON", "enter addShortcut bm.getDensity()"
						+ bm.getDensity());
				// Tags the bitmap with the screen's dpi so it is treated as drawn at screen
				// density rather than rescaled from the default density.
				bm.setDensity(dm.densityDpi);
				Canvas canvas = new Canvas(bm);
				Paint mPaint = new Paint();
				mPaint.setDither(true);
				mPaint.setFilterBitmap(true);

				Log.i("ICON", "enter ophone");
				Rect src = new Rect(0, 0, iconBp.getWidth(),
						iconBp.getHeight());
				Rect dst = new Rect(0, 0, ((int) (48 * dm.density)),
						((int) (48 * dm.density)));
				// Drawing the whole source rectangle into dst stretches or shrinks the icon to
				// fill the square regardless of its own size or aspect ratio.
				canvas.drawBitmap(iconBp, src, dst, mPaint);
				intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bm);
			}
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Rebuilds the same launch intent as addShortcut, with the same action, category and data URI.
	 * Together with the name, it is what the launcher compares when removing the shortcut. Any
	 * exception is only printed.
	 */
	public void delShortcut(String name, Uri url) {
		try {
			Log.i("phonews", "delShortcut name: " + name);
			Intent shortCutIntent = new Intent(
					"com.android.launcher.action.UNINSTALL_SHORTCUT");

			Intent launcherIntent = mContext.getPackageManager()
					.getLaunchIntentForPackage(mContext.getPackageName());
			launcherIntent.setData(url);
			launcherIntent.setAction("android.intent.action.MAIN");
			launcherIntent.addCategory("android.intent.category.LAUNCHER");

			shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
					launcherIntent);
			mContext.sendBroadcast(shortCutIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Unzips only when ".zip" (in any case) appears after the first character of the file name.
	 * For example "news.ZIP" is unpacked, but a name that is just ".zip" has index 0 and is
	 * skipped. The target directory comes from createCacheDir, which first clears the previously
	 * remembered cache directory.
	 */
	public void createMMsFileAPI(WappushBean wappushBean) {
		try {
			String fileName = wappushBean.file_name;
			Log.d(TAG, "createMMsFileAPI fileName--->" + fileName);
			Log.d(TAG, "createMMsFileAPI fileDir--->" + wappushBean.cacheDir);

			if (WapPushMmsSmsBase.isNotNull(fileName)
					&& fileName.toLowerCase().indexOf(".zip") > 0) {

				ZipUtil.unZip(wappushBean.file_name,
						createCacheDir(wappushBean.cacheDir));

			}
		} catch (Exception e) {
			Log.e(TAG, "createMMsUrlFileAPI Exception--->" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * For zip names it deletes the archive file itself; for any other non-empty name it clears the
	 * bean's cacheDir instead. Errors, including a null bean, are caught and logged.
	 */
	public void deleteMMsFileAPI(WappushBean wappushBean) {

		try {
			String fileName = wappushBean.file_name;
			Log.d(TAG, "deleteMMsFileAPI fileName--->" + fileName);
			Log.d(TAG, "deleteMMsFileAPI fileDir--->" + wappushBean.cacheDir);

			if (WapPushMmsSmsBase.isNotNull(fileName)) {
				if (fileName.toLowerCase().indexOf(".zip") > 0) {
					MmsParser.deleteFile(wappushBean.file_name);
				} else {
					MmsParser.clearFile(wappushBean.cacheDir);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "deleteMMsFileAPI Exception--->" + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Clears the directory last remembered by resetCacheFileInCache. It returns true even when
	 * nothing was stored, and false only when an exception is thrown.
	 */
	public boolean clearCacheFileInCache() {
		boolean result;
		try {
			String historyFileName = PreferenceUtil
					.getValue(
							mContext,
							"first_push_msg",
							"cache_surf_mms_file",
							null);
			Log.i(TAG, "clearCacheFileInCache historyFileName--->"
					+ historyFileName);

			if (WapPushMmsSmsBase.isNotNull(historyFileName)) {
				MmsParser.clearFile(historyFileName);
			}

			result = true;

		} catch (Exception e) {
			Log.e(TAG, "clearCacheFileInCache Exception--->" + e.getMessage());
			result = false;
		}

		return result;
	}

	/**
	 * An empty name returns false and leaves the previously stored path in place. Otherwise the
	 * path is written synchronously with commit, and the result reports whether the write
	 * succeeded.
	 */
	public boolean resetCacheFileInCache(String newFileName) {
		boolean result;
		if (TextUtils.isEmpty(newFileName)) {
			result = false;
		} else {
			try {

				Log.i(TAG, "resetCacheFileInCache newFileName--->"
						+ newFileName);

				SharedPreferences sp = mContext
						.getSharedPreferences(
								"first_push_msg",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("cache_surf_mms_file",
						newFileName);
				result = editor.commit();


			} catch (Exception e) {
				Log.e(TAG,
						"resetCacheFileInCache Exception--->" + e.getMessage());
				result = false;
			}
		}
		return result;
	}

	/**
	 * Order matters: the old cache is cleared before the new directory is remembered, so only one
	 * cache directory is tracked at a time. The argument is used as a directory name in the app's
	 * private storage, which Context.getDir creates if needed. An argument rejected by isNotNull
	 * yields "" and nothing new is stored.
	 */
	public String createCacheDir(String fileUrl) {

		clearCacheFileInCache();

		String cacheDir = "";

		if (WapPushMmsSmsBase.isNotNull(fileUrl)) {

			String fileName = fileUrl;
			File cacheFile = mContext.getDir(fileName,
					Context.MODE_PRIVATE);
			if (cacheFile != null) {
				cacheDir = cacheFile.getPath();
			}

		}

		Log.d(TAG, "createCacheDir cacheDir--->" + cacheDir);

		resetCacheFileInCache(cacheDir);
		return cacheDir;

	}

	/**
	 * Null selection and arguments select every row in the surf-message table.
	 */
	public void clearAllSurfMsgDbAndFiles(boolean deleteIBOX) {
		clearSurfMsgDbAndFiles(null, null, deleteIBOX);
	}
	
	/**
	 * Null selection and arguments select every row in the phoNews table.
	 */
	public void clearAllPhoNewsDbAndFiles(boolean deleteIBOX) {
		clearPhoNewsDbAndFiles(null, null, deleteIBOX);
	}
	
	/**
	 * Selects every phoNews row whose exp5 column equals the super key code; an empty code does
	 * nothing.
	 */
	public void clearAllOfOnePhoNewsDbAndFiles(String superKeyCode,
			boolean deleteIBOX) {
		if (!TextUtils.isEmpty(superKeyCode)) {
			try {
				String nSelection = "exp5 = ? ";
				String[] nSelectionArgs = new String[] { superKeyCode };

				clearPhoNewsDbAndFiles(nSelection, nSelectionArgs, deleteIBOX);
			} catch (Exception e) {
				Log.e(TAG, "clearAllOfOnePhoNewsDbAndFiles Exception: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes a single row by id, keeping inbox entries.
	 */
	public void clearSurfMsgDbAndFiles(long rowID) {
		String nSelection = "_id = ? ";
		String[] nSelectionArgs = new String[] { rowID + "" };
		clearSurfMsgDbAndFiles(nSelection, nSelectionArgs);
	}

	public void clearSurfMsgDbAndFiles(long rowID, boolean deleteIBox) {
		String nSelection = "_id = ? ";
		String[] nSelectionArgs = new String[] { rowID + "" };
		clearSurfMsgDbAndFiles(nSelection, nSelectionArgs, deleteIBox);
	}

	public void clearSurfMsgDbAndFiles(String nSelection,
			String[] nSelectionArgs) {
		clearSurfMsgDbAndFiles(nSelection, nSelectionArgs, false);
	}

	/**
	 * Rows are read before they are deleted so their file paths and inbox ids are still available.
	 * File removal runs on a separate thread and may not be finished when this returns. The row
	 * delete runs even when the query returns null.
	 */
	public void clearSurfMsgDbAndFiles(String nSelection,
			String[] nSelectionArgs, boolean deleteIBox) {
		try {

			MsgDBManager msgDBManager = MsgDBManager.getInstance(mContext);
			List<WappushBean> mmsList = msgDBManager.getSurfMsg(nSelection,
					nSelectionArgs, null);

			if (mmsList != null) {
				clearFiles(mmsList);

				if (deleteIBox) {
					msgDBManager.deleteMmsInbox(mmsList);
				}
			}
			int row = msgDBManager.deleteSurfMsg(nSelection, nSelectionArgs);
			Log.d(TAG, "clearSurfMsgDbAndFiles row :" + row);
		} catch (Exception e) {
			Log.e(TAG, "clearSurfMsgDbAndFiles Exception: " + e.getMessage());
			e.printStackTrace();
		}

	}
	
	public void clearSurfMsgDbAndFiles(WappushBean wappushBean) {
		clearSurfMsgDbAndFiles(wappushBean, false);
	}

	/**
	 * Uses the bean's own _id and inbox_id directly instead of querying, so the bean must carry
	 * the ids of an existing row.
	 */
	public void clearSurfMsgDbAndFiles(WappushBean wappushBean, boolean deleteIBox) {
		if(wappushBean != null) {
			try {
				MsgDBManager msgDBManager = MsgDBManager.getInstance(mContext);

				clearOneFile(wappushBean);
				
				if(deleteIBox) {
					int count = msgDBManager.deleteMmsInbox(wappushBean.inbox_id);
					Log.d(TAG, "clearSurfMsgDbAndFiles count: " + count);
				}
				
				int row = msgDBManager.deleteSurfMsg(wappushBean._id);
				Log.d(TAG, "clearSurfMsgDbAndFiles row :" + row);
			} catch (Exception e) {
				Log.e(TAG, "clearSurfMsgDbAndFiles Exception: " + e.getMessage());
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Deletes a single phoNews row by id; deleteIBox also removes its inbox entry.
	 */
	public void clearPhoNewsDbAndFiles(long rowID, boolean deleteIBox) {
		String nSelection = "_id = ? ";
		String[] nSelectionArgs = new String[] { rowID + "" };
		clearPhoNewsDbAndFiles(nSelection, nSelectionArgs, deleteIBox);
	}

	public void clearPhoNewsDbAndFiles(String nSelection,
			String[] nSelectionArgs, boolean deleteIBox) {
		try {
			MsgDBManager msgDBManager = MsgDBManager.getInstance(mContext);

			List<WappushBean> phoNewsList = msgDBManager.getPhoNews(nSelection,
					nSelectionArgs, null);

			if (phoNewsList != null) {
				Log.i(TAG, "clearPhoNewsDbAndFiles phoNewsList size: " + phoNewsList.size());
				clearFiles(phoNewsList);

				if (deleteIBox) {
					msgDBManager.deleteMmsInbox(phoNewsList);
				}
			}

			int row = msgDBManager.deletePhoNews(nSelection, nSelectionArgs);
			Log.d(TAG, "clearPhoNewsDbAndFiles row :" + row);

		} catch (Exception e) {
			Log.e(TAG, "clearPhoNewsDbAndFiles Exception: " + e.getMessage());
			e.printStackTrace();

		}

	}
	
	/**
	 * Same steps as the single-bean surf variant, applied to the phoNews table.
	 */
	public void clearPhoNewsDbAndFiles(WappushBean wappushBean, boolean deleteIBox) {
		if(wappushBean != null) {
			try {
				MsgDBManager msgDBManager = MsgDBManager.getInstance(mContext);
				clearOneFile(wappushBean);
				
				if(deleteIBox) {
					int count = msgDBManager.deleteMmsInbox(wappushBean.inbox_id);
					Log.d(TAG, "deleteFromContentFile count: " + count);
				}
				
				int row = msgDBManager.deletePhoNews(wappushBean._id);
				Log.d(TAG, "clearPhoNewsDbAndFiles row :" + row);
			} catch (Exception e) {
				Log.e(TAG, "clearPhoNewsDbAndFiles Exception: " + e.getMessage());
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Empty or null lists start no thread. Only beans with type above 0 are handled: a zip name
	 * deletes the archive, and any other non-empty name clears cacheDir. Errors inside the thread
	 * are only logged, and the caller never learns of them.
	 */
	public void clearFiles(final List<WappushBean> list) {
		if (list != null && !list.isEmpty()) {
			try {
				Thread clearFilesThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							for (WappushBean mBean : list) {
								if (mBean != null
										&& mBean.type > 0) {

									String fileName = mBean.file_name;
									Log.d(TAG,
											"clearZipFiles fileName--->"
													+ fileName);
									Log.d(TAG,
											"clearZipFiles fileDir--->"
													+ mBean.cacheDir);

									if (WapPushMmsSmsBase.isNotNull(fileName)) {
										if (fileName.toLowerCase().indexOf(
												".zip") > 0) {
											MmsParser
													.deleteFile(mBean.file_name);
										} else {
											MmsParser.clearFile(mBean.cacheDir);
										}
									}
								}
							}
						} catch (Exception e) {
							Log.e(TAG, "clearZipFiles in thread Exception"
									+ e.getMessage());
						}
					}
				});
				clearFilesThread.start();
			} catch (Exception e) {
				Log.e(TAG, "clearZipFiles Exception " + e.getMessage());
			}

		}
	}
	
	/**
	 * Runs the same per-bean rule as clearFiles on its own thread. A null bean throws inside the
	 * thread, where the exception is caught and logged.
	 */
	public void clearOneFile(final WappushBean wappushBean) {
		try {
			Thread clearFilesThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (wappushBean.type > 0) {

							String fileName = wappushBean.file_name;
							Log.d(TAG,
									"clearOneZipFile fileName--->"
											+ fileName);
							Log.d(TAG,
									"clearOneZipFile fileDir--->"
											+ wappushBean.cacheDir);

							if (WapPushMmsSmsBase.isNotNull(fileName)) {
								if (fileName.toLowerCase().indexOf(
										".zip") > 0) {
									MmsParser
											.deleteFile(wappushBean.file_name);
								} else {
									MmsParser.clearFile(wappushBean.cacheDir);
								}
							}
						}

					} catch(Exception e) {
						Log.w(TAG, "clearOneZipFile Exception " + e.getMessage());
						e.printStackTrace();
					}
				}
			});
			clearFilesThread.start();
		} catch (Exception e) {
			Log.e(TAG, "clearOneZipFile Exception " + e.getMessage());
		}
		
		
	}

	/**
	 * Starts a thread and returns at once. The thread removes each entry directly under the
	 * cmsurfclient_mms folder on external storage, but only when an SD card is present.
	 * File.delete does not remove non-empty subdirectories, so those remain.
	 */
	public static void clearAllZipFiles() {
		try {

			Thread clearFilesThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						if (WapPushMmsSmsBase.isExistsSdCard()) {

							String path = Environment
									.getExternalStorageDirectory()
									+ "/cmsurfbrowser/cmsurfclient_mms";
							File file = new File(path);
							if (file.isDirectory()) {
								File[] names = file.listFiles();
								if (names != null && names.length > 0) {
									for (File zipFile : names) {
										zipFile.delete();
									}
									Log.i(TAG, "clearAllZipFiles delete!!");
								}
							}

						}

					} catch (Exception e) {
						Log.e(TAG, "clearAllZipFiles in thread Exception"
								+ e.getMessage());
					}
				}
			});
			clearFilesThread.start();
		} catch (Exception e) {
			Log.e(TAG, "clearAllZipFiles Exception " + e.getMessage());
		}

	}

	public static String filterUrlToFilePath(String fileUrl, String headS) {
		String filePath = null;
		if (!TextUtils.isEmpty(fileUrl)) {
			filePath = fileUrl;
			if (!TextUtils.isEmpty(headS) && fileUrl.startsWith(headS)) {
				filePath = fileUrl.substring(headS.length());
			}
		}
		return filePath;
	}

	/**
	 * The URL must start with "phoNews:" and contain "_". For "phoNews:123_open", GETSPCODE finds
	 * start index 8 and "_" at 11, returning "123", while GETCOMMAND returns "open". Only the
	 * first "_" splits the URL, so later underscores stay in the command. An empty part, as in
	 * "phoNews:_open" for the spcode, gives null, and so does any other nodType.
	 */
	public String getSpcodeOrCommand(String url, int nodType) {
		String str = null;
		if (!TextUtils.isEmpty(url)
				&& url.startsWith(WapPushUtil.START_PHONEWS_URL)
				&& url.indexOf(WapPushUtil.AND) >= 0) {
			try {
				switch (nodType) {
				case WapPushUtil.GETSPCODE:
					int startIndex = url.indexOf(WapPushUtil.START_PHONEWS_URL)
							+ WapPushUtil.START_PHONEWS_URL.length();
					int andIndex = url.indexOf(WapPushUtil.AND);
					if (startIndex < andIndex) {
						str = url.substring(startIndex, andIndex);
					}
					break;
				case WapPushUtil.GETCOMMAND:
					int startIndex_1 = url.indexOf(WapPushUtil.AND)
							+ WapPushUtil.AND.length();
					int lastIndex = url.length();
					if (startIndex_1 < lastIndex) {
						str = url.substring(startIndex_1, lastIndex);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return str;

	}
}
