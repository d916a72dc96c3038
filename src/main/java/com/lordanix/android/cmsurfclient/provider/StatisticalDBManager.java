/*
 * Records usage counts in a statistics table reached through a ContentResolver, and keeps one
 * channel id in a second table. Entry methods such as siteClicksToDB or adsToDB wrap their inputs
 * in a StatisticsBean and call addOrUpdateStatisData. That method looks up a matching row with
 * ifHasStatisRecord, then either increments it through updateStatisNum or inserts a first row
 * through addStatisData. Each statistical type decides which stored type string it uses and which
 * of the subnum, inrnum, exp1, exp2 and exp3 columns it counts in. getStatisticalDataList and
 * getStatisticalMapList read back the counted rows, and updateStatDataToBase deletes all of them.
 */
package com.lordanix.android.cmsurfclient.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.service.MMsFormatDownloader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 统计相关数据的管理
 */

public class StatisticalDBManager {
	private static final String TAG = StatisticalDBManager.class.getSimpleName();

	/**
	 * Passed as the position when it does not matter; of the addStatisData branches, only the site
	 * click branch stores a position, in exp3.
	 */
	public static final int NO_POSITION = 0;
	// site click
	public static final int SITECLICK_POSITION_LEFTSCREEN = 1;
	public static final int SITECLICK_POSITION_MIDESCREEN = 2;
	public static final int SITECLICK_POSITION_RIGHTSCREEN = 3;

	// statistics type
	public static final int STATISTICS_PHONEWS_SUB = 0;
	/**
	 * These ints only choose branches in the methods below and are not what gets stored: the three
	 * PHONEWS types all store type "0", SITECLICK stores "1", and INPUTSEARCH through MOBILEZONE
	 * store "2" through "8".
	 */
	public static final int STATISTICS_PHONEWS_INT = 1;
	public static final int STATISTICS_PHONEWS_SUBCLICK = 2;
	public static final int STATISTICS_SITECLICK_DATA = 3;
	public static final int STATISTICS_INPUTSEARCH_DATA = 4;
	public static final int STATISTICS_PNAUTOREC_DATA = 5;
	public static final int STATISTICS_AD_DATA = 6;
	public static final int STATISTICS_HOTNEWS_DATA = 7;
	public static final int STATISTICS_WEBAPP_DATA = 8;
	public static final int STATISTICS_GAMEAPP_DATA = 9;
	public static final int STATISTICS_MOBILEZONE_DATA = 10;

	/**
	 * Holds the Context given to the first getInstance call, and that Context is used for every
	 * resolver query, insert, update and delete.
	 */
	private Context mContext;
	/**
	 * Lazily created single instance shared by all callers of getInstance.
	 */
	private static StatisticalDBManager mInstance;

	/*** 数据库查询时的行信息 */
	public static final String[] STATISTICS_SELECTS = { "_id", "title", "keycode", "type", "date", "subnum",
			"inrnum", "exp1", "exp2", "exp3" };

	/*** 数据库查询时的行信息--简化版 */
	public static final String[] STATISTICS_SIMPLE_SELECTS = new String[] { "_id", // 0
			"keycode", };

	/**
	 * 获取 StatisticalDBManager 实例
	 * 
	 * @return StatisticalDBManager
	 */
	public static StatisticalDBManager getInstance(Context context) {
		// The instance is built only on the first call, so the context argument of every later
		// call is ignored.
		if (null == mInstance) {
			mInstance = new StatisticalDBManager(context);
		}
		return mInstance;
	}

	/**
	 * 订阅时按订阅类型统计，否则按阅读类型统计
	 * 
	 * @param superKeyCode
	 *            统计记录的keycode
	 * @param infoSource
	 *            统计记录的title
	 */
	public void addOrUpdateStatisData(String superKeyCode, String infoSource, boolean isSurfSub) {
		// Both keycode and title must be non-empty, otherwise nothing is recorded.
		if (!TextUtils.isEmpty(superKeyCode) && !TextUtils.isEmpty(infoSource)) {
			StatisticsBean mBean = new StatisticsBean(infoSource, superKeyCode);
			// A subscription counts as STATISTICS_PHONEWS_SUB, and any other visit counts as a
			// plain read.
			if (isSurfSub) {
				addOrUpdateStatisData(mBean, STATISTICS_PHONEWS_SUB, NO_POSITION);
			} else {
				addOrUpdateStatisData(mBean, STATISTICS_PHONEWS_INT, NO_POSITION);
			}
		}
	}

	/**
	 * 查看数据库是否已经有同样的记录则仅更新其中的数值,
	 * 否则插入一条新的数据
	 * 
	 * @param mBean
	 *            要更新的当前手机的各种信息
	 * @param statisticalType
	 *            更新的消息是哪种类型
	 */
	public boolean addOrUpdateStatisData(StatisticsBean mBean, int statisticalType, int position) {
		boolean isSaved = false;
		// Rows are keyed by keycode, so a bean without one is rejected before any database access.
		if (mBean == null || TextUtils.isEmpty(mBean.keycode)) {
			Log.w(TAG, "updateStatisData mBean or keycode is null!! ");
			return isSaved;
		}
		try {
			// The returned bean carries the stored counters, and those are the values that get
			// incremented, not the ones on the incoming bean.
			StatisticsBean mBeanTemp = ifHasStatisRecord(mBean.title, mBean.keycode, statisticalType, position);
			if (null != mBeanTemp) {
				// For web and game apps the incoming subClick is added to the stored one, and a
				// negative stored value counts as 0; for example, stored exp1 2 plus incoming 1
				// gives 3, and stored -1 plus incoming 1 gives 1.
				if ((STATISTICS_WEBAPP_DATA == statisticalType || STATISTICS_GAMEAPP_DATA == statisticalType)
						&& mBean.subClick > 0) {
					mBeanTemp.subClick = Math.max(mBeanTemp.subClick, 0) + mBean.subClick;
				}
				isSaved = updateStatisNum(mBeanTemp, statisticalType, position);
			} else {
				// A null lookup result, whether because no row matched, the type has no lookup
				// case or the query failed, leads to a new insert.
				isSaved = addStatisData(mBean, statisticalType, position);
			}
			Log.i(TAG, "updateStatisData isSaved--> " + isSaved);
		} catch (Exception e) {
			Log.e(TAG, "updateStatisData Exception " + e.getMessage());
			e.printStackTrace();
			isSaved = false;
		}
		return isSaved;
	}

	/**
	 * 插入一条新的will统计的记录
	 * 
	 * @param mBean
	 *            要插入的当前手机的各种信息
	 * @return 是否成功
	 */
	public boolean addStatisData(StatisticsBean mBean, int statisticalType, int position) {
		boolean isSaved = false;
		if (mBean == null || TextUtils.isEmpty(mBean.keycode)) {
			Log.w(TAG, "updateStatisData mBean or keycode or statisticalType is null!! ");
			return isSaved;
		}
		try {
			ContentValues values = new ContentValues();
			values.put("title", mBean.title);
			values.put("keycode", mBean.keycode);
			// A first occurrence starts its counter at 1 and sets the bean's type string, so the
			// bean passed in is changed as a side effect.
			switch (statisticalType) {
			case STATISTICS_PHONEWS_SUB:
				// A first subscription also counts as a first read, so both subnum and inrnum
				// start at 1.
				mBean.type = "0";
				mBean.subnum = 1;
				mBean.inrnum = 1;
				values.put("subnum", mBean.subnum);
				values.put("inrnum", mBean.inrnum);
				break;
			case STATISTICS_PHONEWS_INT:
				mBean.type = "0";
				mBean.inrnum = 1;
				values.put("inrnum", mBean.inrnum);
				break;
			case STATISTICS_PHONEWS_SUBCLICK:
				mBean.type = "0";
				mBean.subClick = 1;
				values.put("exp1", mBean.subClick);
				break;
			case STATISTICS_SITECLICK_DATA:
				mBean.type = "1";
				mBean.clickNums = 1;
				// The position is stored in exp3 so that clicks on the same URL at different
				// positions are kept in separate rows.
				mBean.position = position;
				values.put("exp2", mBean.clickNums);
				values.put("exp3", mBean.position);
				break;
			case STATISTICS_INPUTSEARCH_DATA:
				mBean.type = "2";
				mBean.clickNums = 1;
				values.put("exp2", mBean.clickNums);
				break;
			case STATISTICS_PNAUTOREC_DATA:
				mBean.type = "3";
				mBean.inrnum = 1;
				values.put("inrnum", mBean.inrnum);
				break;
			case STATISTICS_AD_DATA:
				mBean.type = "4";
				mBean.clickNums = 1;
				values.put("exp2", mBean.clickNums);
				break;
			case STATISTICS_HOTNEWS_DATA:
				mBean.type = "5";
				mBean.clickNums = 1;
				values.put("exp2", mBean.clickNums);
				break;
			case STATISTICS_WEBAPP_DATA:
				mBean.type = "6";
				mBean.clickNums = 1;
				// exp1 takes the subClick value exactly as the caller set it on the bean, for
				// example 1 from webOrGameApptoDB when isSub is true.
				values.put("exp1", mBean.subClick);
				values.put("exp2", mBean.clickNums);
				break;
			case STATISTICS_GAMEAPP_DATA:
				mBean.type = "7";
				mBean.clickNums = 1;
				values.put("exp1", mBean.subClick);
				values.put("exp2", mBean.clickNums);
				break;
			case STATISTICS_MOBILEZONE_DATA:
				mBean.type = "8";
				mBean.clickNums = 1;
				values.put("exp1", mBean.subClick);
				values.put("exp2", mBean.clickNums);
				break;
			// Unknown types and STATISTICS_INPUTSEARCH_DATA aside, every case puts at least one
			// counter; an unknown type inserts only title, keycode and whatever type string the
			// bean already holds.
			default:
				break;
			}
			values.put("type", mBean.type);
			// A non-null Uri from the insert is the only success signal.
			Uri uri = mContext.getContentResolver().insert(MsbDB.StatisticalData.CONTENT_URI, values);
			if (uri != null) {
				isSaved = true;
			}
			Log.i(TAG, "addStatisData isSaved--> " + isSaved);
		} catch (Exception e) {
			Log.e(TAG, "addStatisData Exception " + e.getMessage());
			e.printStackTrace();
			isSaved = false;
		}
		return isSaved;
	}

	/**
	 * 更新数据库中已有的记录，添加当前手机的统计数据，如阅读+1
	 * 
	 * @param mBean
	 *            要更新的当前手机的各种信息
	 */
	public boolean updateStatisNum(StatisticsBean mBean, int statisticalType, int position) {
		boolean isUpdated = false;
		if (null == mBean || TextUtils.isEmpty(mBean.keycode)) {
			return isUpdated;
		}
		try {

			// 设置where条件
			String where = "";
			// Each branch below builds its own where clause and arguments and increments the
			// counter that addStatisData started for that type.
			String[] arg;
			ContentValues values = new ContentValues();
			if (STATISTICS_SITECLICK_DATA == statisticalType) {
				where = "keycode =? and exp3 =? ";
				// Matching on exp3 means only the row for this click position is updated; stored
				// exp2 4 becomes 5.
				arg = new String[] { mBean.keycode, position + "" };
				mBean.clickNums++;
				mBean.position = position;
				values.put("exp2", mBean.clickNums);
				values.put("exp3", mBean.position);
			} else if (STATISTICS_PNAUTOREC_DATA == statisticalType) {
				where = "title =? and keycode =? ";
				arg = new String[] { mBean.title, mBean.keycode };
				mBean.inrnum++;
				values.put("inrnum", mBean.inrnum);
			} else if (STATISTICS_AD_DATA == statisticalType) {
				where = "title =? and keycode =? ";
				arg = new String[] { mBean.title, mBean.keycode };
				mBean.clickNums++;
				values.put("exp2", mBean.clickNums);
			} else if (STATISTICS_HOTNEWS_DATA == statisticalType) {
				where = "title =? and keycode =? ";
				arg = new String[] { mBean.title, mBean.keycode };
				mBean.clickNums++;
				values.put("exp2", mBean.clickNums);
			} else if (STATISTICS_WEBAPP_DATA == statisticalType) {
				where = "title =? and keycode =? and type = ? ";
				arg = new String[] { mBean.title, mBean.keycode, "6" };
				mBean.clickNums++;
				// subClick here already includes the sum made in addOrUpdateStatisData, so it is
				// written as is rather than incremented.
				values.put("exp1", mBean.subClick);
				values.put("exp2", mBean.clickNums);
			} else if (STATISTICS_GAMEAPP_DATA == statisticalType) {
				where = "title =? and keycode =? and type = ? ";
				arg = new String[] { mBean.title, mBean.keycode, "7" };
				mBean.clickNums++;
				values.put("exp1", mBean.subClick);
				values.put("exp2", mBean.clickNums);
			} else if (STATISTICS_MOBILEZONE_DATA == statisticalType) {
				where = "type =? and keycode =? ";
				// Mobile zone rows are matched by type "8" and keycode, so the title plays no
				// part.
				arg = new String[] { "8", mBean.keycode };
				mBean.clickNums++;
				values.put("exp2", mBean.clickNums);
			} else {
				where = "keycode =? ";
				arg = new String[] { mBean.keycode };
				if (STATISTICS_PHONEWS_SUBCLICK == statisticalType) {
					mBean.subClick++;
				} else {
					mBean.inrnum++;
					// A subscription sets subnum to 1 instead of incrementing it while inrnum
					// still grows; for example, subnum 0 and inrnum 3 become subnum 1 and inrnum
					// 4.
					if (statisticalType == STATISTICS_PHONEWS_SUB)
						mBean.subnum = 1;
				}
				// All three columns are written back, so the counter that was not changed keeps
				// its stored value.
				values.put("exp1", mBean.subClick);
				values.put("subnum", mBean.subnum);
				values.put("inrnum", mBean.inrnum);
			}
			// 更新记录的数量
			int count = mContext.getContentResolver().update(MsbDB.StatisticalData.CONTENT_URI, values, where, arg);
			// Zero matched rows counts as a failure, even though no exception was thrown.
			if (count > 0) {
				isUpdated = true;
			}
			Log.i(TAG, "updateStatisNum isUpdated--> " + isUpdated);
		} catch (Exception e) {
			Log.e(TAG, "updateStatisNum Exception " + e.getMessage());
			e.printStackTrace();
			isUpdated = false;
		}
		return isUpdated;
	}

	/**
	 * 根据信息查询表里是否有同条数据，有则返回
	 * 
	 * @param title
	 *            记录的title
	 * @param keycode
	 *            记录的keycode
	 * @param statisticalType
	 *            统计类型
	 * @param position
	 *            点击位置
	 * @return 表里的该数据，没有则为null
	 */
	public StatisticsBean ifHasStatisRecord(String title, String keycode, int statisticalType, int position) {
		// An empty keycode returns null at once, which addOrUpdateStatisData treats as no existing
		// record.
		if (TextUtils.isEmpty(keycode)) {
			return null;
		}
		StatisticsBean mBeanTemp = null;
		Cursor c = null;
		String where = "";
		String[] arg;
		try {
			// Every case filters on the stored type string, so rows of different kinds that share
			// a keycode do not match each other; the three PHONEWS types share "0" and therefore
			// share one row per keycode.
			switch (statisticalType) {
			case STATISTICS_PHONEWS_SUB:
			case STATISTICS_PHONEWS_INT:
			case STATISTICS_PHONEWS_SUBCLICK:
				where = "keycode = ? AND type = ? ";
				arg = new String[] { keycode, "0" };
				break;
			case STATISTICS_SITECLICK_DATA:
				where = "keycode =? AND exp3 =? AND type = ? ";
				arg = new String[] { keycode, position + "", "1" };
				break;
			case STATISTICS_PNAUTOREC_DATA:
				where = "title = ? AND keycode = ? AND type = ? ";
				arg = new String[] { title, keycode, "3" };
				break;
			case STATISTICS_AD_DATA:
				where = "keycode = ? AND type = ? ";
				arg = new String[] { keycode, "4" };
				break;
			case STATISTICS_HOTNEWS_DATA:
				where = "title = ? AND keycode = ? AND type = ? ";
				arg = new String[] { title, keycode, "5" };
				break;
			case STATISTICS_WEBAPP_DATA:
				where = "title = ? AND keycode = ? AND type = ? ";
				arg = new String[] { title, keycode, "6" };
				break;
			case STATISTICS_GAMEAPP_DATA:
				where = "title = ? AND keycode = ? AND type = ? ";
				arg = new String[] { title, keycode, "7" };
				break;
			case STATISTICS_MOBILEZONE_DATA:
				where = "keycode = ? AND type = ? ";
				arg = new String[] { keycode, "8" };
				break;
			// STATISTICS_INPUTSEARCH_DATA and unknown types return null without a query, so
			// addOrUpdateStatisData always inserts a new row for them.
			default:
				return mBeanTemp;
			}
			c = mContext.getContentResolver().query(MsbDB.StatisticalData.CONTENT_URI, STATISTICS_SELECTS, where, arg,
					null);
			// Only the first matching row is read, even if several match.
			if (c != null && c.moveToFirst()) {
				mBeanTemp = new StatisticsBean();
				mBeanTemp.title = c.getString(c.getColumnIndex("title"));
				mBeanTemp.keycode = c.getString(c.getColumnIndex("keycode"));
				mBeanTemp.type = c.getString(c.getColumnIndex("type"));
				mBeanTemp.subnum = c.getLong(c.getColumnIndex("subnum"));
				mBeanTemp.inrnum = c.getLong(c.getColumnIndex("inrnum"));
				mBeanTemp.subClick = c.getLong(c.getColumnIndex("exp1"));
				mBeanTemp.clickNums = c.getLong(c.getColumnIndex("exp2"));
				mBeanTemp.position = c.getInt(c.getColumnIndex("exp3"));
			}
		} catch (Exception e) {
			Log.e(TAG, "ifHasStatisRecord Exception " + e.getMessage());
			e.printStackTrace();
			// A failed query is reported as null, the same as no match.
			mBeanTemp = null;
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (c != null) {
				c.close();
			}
		}
		return mBeanTemp;
	}

	/**
	 * 获取当前所有统计的数据库集合
	 * 
	 * @return StatisticsBean数据集合
	 */
	public ArrayList<StatisticsBean> getStatisticalDataList() {
		ArrayList<StatisticsBean> statList = null;
		Cursor cursor = null;
		try {
			// Only rows with a positive subnum, inrnum, exp1 or exp2 are returned, and exp3, the
			// position, is not part of this test.
			String where = "subnum >? or inrnum >? or exp1 > ? or exp2 >? ";
			String[] arg = { "0", "0", "0", "0" };
			cursor = mContext.getContentResolver().query(MsbDB.StatisticalData.CONTENT_URI, null, where, arg, null);

			// The result is null if the resolver returns no cursor, and an empty list if no row
			// matches.
			if (cursor != null) {
				statList = new ArrayList<StatisticsBean>();
				if (cursor.moveToFirst()) {
					do {
						StatisticsBean mBean = new StatisticsBean();
						mBean.title = cursor.getString(cursor.getColumnIndex("title"));
						mBean.keycode = cursor.getString(cursor.getColumnIndex("keycode"));
						mBean.type = cursor.getString(cursor.getColumnIndex("type"));
						mBean.subnum = cursor.getLong(cursor.getColumnIndex("subnum"));
						mBean.inrnum = cursor.getLong(cursor.getColumnIndex("inrnum"));
						mBean.subClick = cursor.getLong(cursor.getColumnIndex("exp1"));
						mBean.clickNums = cursor.getLong(cursor.getColumnIndex("exp2"));
						mBean.position = cursor.getInt(cursor.getColumnIndex("exp3"));
						statList.add(mBean);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			// An exception is swallowed, so the caller may get null or a list holding only the
			// rows read before the failure.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return statList;
	}

	/**
	 * 获取当前的所有统计的数据列表，并转为可以生成synML的List格式
	 * 
	 * @return 当前所有的统计数据列表，并且转为可以生成synML的List格式
	 */
	public ArrayList<HashMap<String, String>> getStatisticalMapList() {
		ArrayList<HashMap<String, String>> synList = null;
		Cursor cursor = null;
		try {
			String where = "subnum >? or inrnum >? or exp1 > ? or exp2 >? ";
			String[] arg = { "0", "0", "0", "0" };
			cursor = mContext.getContentResolver().query(MsbDB.StatisticalData.CONTENT_URI, null, where, arg, null);

			if (cursor != null) {
				synList = new ArrayList<HashMap<String, String>>();
				if (cursor.moveToFirst()) {
					// The version string is fetched once per call, and only when at least one row
					// exists.
					String version = MMsFormatDownloader.getFormattedServerTimeA(mContext);

					Log.i(TAG, "getStatisticalMapList version: " + version);

					do {
						HashMap<String, String> synmap = new HashMap<String, String>();
						synmap.put("title", cursor.getString(cursor.getColumnIndex("title")));
						synmap.put("keycode", cursor.getString(cursor.getColumnIndex("keycode")));
						// The position is read as a string straight from exp3.
						synmap.put("position",
								cursor.getString(cursor.getColumnIndex("exp3")));
						String type = cursor.getString(cursor.getColumnIndex("type"));
						synmap.put("type", type);

						long subNum = cursor.getLong(cursor.getColumnIndex("subnum"));
						long inrNum = cursor.getLong(cursor.getColumnIndex("inrnum"));
						long subClick = cursor.getLong(cursor.getColumnIndex("exp1"));
						long clickNums = cursor.getLong(cursor.getColumnIndex("exp2"));

						// Zero counters are left out of the map so that only counted fields are
						// sent.
						if (subNum > 0) {
							synmap.put("subnum", subNum + "");
						}
						if (inrNum > 0) {
							synmap.put("inrnum", inrNum + "");
						}
						// Unlike the other counters, subClick is included even when it is 0, and
						// it is left out only when negative.
						if (subClick >= 0) {
							synmap.put("subClick", subClick + "");
						}
						if (clickNums > 0) {
							// The map key is the lowercase "clicknums", not the bean's field name.
							synmap.put("clicknums", clickNums + "");
						}

						// Only type "0" rows, the PHONEWS statistics, get the version entry.
						if ("0".equals(type)) {
							synmap.put("version", version);
						}

						synList.add(synmap);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return synList;
	}

	/**
	 * 删除所有统计的记录
	 */
	public void updateStatDataToBase() {
		try {
			// A null where clause deletes every statistics row, and the number deleted is only
			// logged.
			int num = mContext.getContentResolver().delete(MsbDB.StatisticalData.CONTENT_URI, null, null);
			Log.i(TAG, "num--> " + num);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the "type" column of the first row of the RequestParaMeter table as the channel id,
	 * and returns an empty string when there is no row or the query fails.
	 */
	public String getChannelId() {
		Cursor cr = null;
		String id = "";
		try {
			String projection[] = { "type" };
			cr = mContext.getContentResolver().query(MsbDB.RequestParaMeter.CONTENT_URI, projection, null, null, null);
			if (cr != null && cr.moveToFirst()) {
				id = cr.getString(cr.getColumnIndex("type"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cr != null) {
				cr.close();
			}
		}
		return id;
	}

	/**
	 * An empty id returns false and leaves the stored id untouched.
	 */
	public boolean insetChannel(String s_id) {
		boolean isSave = false;
		try {
			if (!TextUtils.isEmpty(s_id)) {
				// 先删除本地保存的ID，再保存最新的ID
				mContext.getContentResolver().delete(MsbDB.RequestParaMeter.CONTENT_URI, null, null);
				ContentValues values = new ContentValues();
				values.put("type", s_id);
				mContext.getContentResolver().insert(MsbDB.RequestParaMeter.CONTENT_URI, values);
				// Success means the delete and insert threw no exception; the Uri returned by the
				// insert is not checked.
				isSave = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isSave = false;
		}
		return isSave;
	}

	/**
	 * Private so that instances come only from getInstance.
	 */
	private StatisticalDBManager(Context context) {
		mContext = context;
	}

	/** 1.点击网址统计数 **/
	public void siteClicksToDB(String title, String url, int position) {
		try {
			// An empty url records nothing, while an empty title is still passed on.
			if (!TextUtils.isEmpty(url)) {
				StatisticsBean mBean = new StatisticsBean(title, url, position);
				// The same position goes into the bean and into the lookup, which matches on exp3.
				addOrUpdateStatisData(mBean, STATISTICS_SITECLICK_DATA, position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 2.搜索模块输入关键字次数 **/
	public void inputSearchsToDB(String title, String keword) {
		try {
			// Either value being non-empty is enough here, but addOrUpdateStatisData still rejects
			// a bean with an empty keycode.
			if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(keword)) {
				StatisticsBean mBean = new StatisticsBean(title, keword);
				addOrUpdateStatisData(mBean, STATISTICS_INPUTSEARCH_DATA, NO_POSITION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 3.搜索联想词点击数 **/
	public void pnAutoRecsToDB(String title, String spcode) {
		try {
			if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(spcode)) {
				StatisticsBean mBean = new StatisticsBean(title, spcode);
				addOrUpdateStatisData(mBean, STATISTICS_PNAUTOREC_DATA, NO_POSITION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 4.hot news **/
	public void hotnewsToDB(String title, String url) {
		try {
			if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(url)) {
				StatisticsBean mBean = new StatisticsBean(title, url);
				// The mid-screen position has no effect, because the lookup and update for hot
				// news match on title and keycode only.
				addOrUpdateStatisData(mBean, STATISTICS_HOTNEWS_DATA, SITECLICK_POSITION_MIDESCREEN);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 5.los anuncios **/
	public void adsToDB(String title, String url) {
		try {
			if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(url)) {
				StatisticsBean mBean = new StatisticsBean(title, url);
				// The left-screen position is ignored as well, because ads are looked up by
				// keycode and type "4".
				addOrUpdateStatisData(mBean, STATISTICS_AD_DATA, SITECLICK_POSITION_LEFTSCREEN);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 6.webapp gameapp **/
	public void webOrGameApptoDB(int type, String title, String url, boolean isSub) {
		// The type is passed on unchanged as the statistical type, so callers pass
		// STATISTICS_WEBAPP_DATA or STATISTICS_GAMEAPP_DATA to get the exp1 handling.
		try {
			if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(url)) {
				StatisticsBean mBean = new StatisticsBean(title, url);
				if (isSub) {
					// On an existing row this adds 1 to the stored exp1, and on a new row it
					// becomes the starting exp1.
					mBean.subClick = 1;
				}
				addOrUpdateStatisData(mBean, type, SITECLICK_POSITION_MIDESCREEN);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 7.mobile zone **/
	public void mobileZonetoDB(String url) {
		try {
			if (!TextUtils.isEmpty(url)) {
				// The title is empty because mobile zone rows are matched only by keycode and type
				// "8".
				StatisticsBean mBean = new StatisticsBean("", url);
				addOrUpdateStatisData(mBean, STATISTICS_MOBILEZONE_DATA, SITECLICK_POSITION_LEFTSCREEN);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
