/*
 * Builds the app's SQLite schema and keeps it current through Android's SQLiteOpenHelper
 * callbacks, and resets related SharedPreferences entries when the schema changes. A fresh install
 * goes onCreate → addAllTable, which runs every versioned group of create-table steps from oldest
 * to newest, then saves a fixed upgrade marker. An existing database goes onUpgrade →
 * upgradeToNewVersion, which picks a case by the stored version and replays only the groups that
 * version lacked, plus preference resets tied to that starting point. Each group wraps its table
 * creations in one try block, so an SQL error stops the rest of that group but not later groups.
 * The Context kept in mContext is shared by every preference write and by the quick-link inserts
 * in the newest group.
 */
package com.lordanix.android.cmsurfclient.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;

/**
 * The framework calls onCreate or onUpgrade lazily, on the first getReadableDatabase or
 * getWritableDatabase call, and runs them inside a transaction that it commits once the callback
 * returns normally. Every callback here catches its own exceptions, so the new version number is
 * committed even when some steps failed.
 */
public class SurfDBHelper extends SQLiteOpenHelper {
	/**
	 * Log tag for the warnings and info lines below; addOrUpGradeVersion3_1_3 logs under its own
	 * literal tag instead.
	 */
	private static final String TAG = SurfDBHelper.class.getSimpleName();
	/**
	 * Kept from construction for all SharedPreferences access, the PreferenceUtil and
	 * SurfBrowserSettings calls and the QuickLinkDBManager construction. Callbacks run long after
	 * the constructor, so this reference must stay valid for the helper's whole life.
	 */
	private Context mContext;

	/**
	 * Passes every argument straight to SQLiteOpenHelper, so the caller picks the file name, the
	 * cursor factory and the target version. upgradeToNewVersion only has cases for stored
	 * versions 2 through 18, whatever target is passed.
	 */
	public SurfDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		mContext = context;
	}

	/**
	 * Package-private variant that fixes the file name to surfdb.db and uses the default cursor
	 * factory (null); dataBaseVersion is the target the framework compares with the version stored
	 * in the file.
	 */
	SurfDBHelper(Context context, int dataBaseVersion) {
		super(context, "surfdb.db", null,
				dataBaseVersion);
		mContext = context;
	}

	/**
	 * Runs once, when the database file has no stored version yet. Afterwards the framework stamps
	 * the target version, so onUpgrade never replays these steps for the same file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Tables come first and the marker second. addAllTable catches its own errors, so
			// restoryUpg runs even when some table failed, and the marker then exists alongside a
			// partial schema.
			Log.w(TAG, "onCreate ");
			// DB 表创建
			addAllTable(db);
			// 保存升级版本标记
			restoryUpg();
		} catch (Exception e) {
			// Only the message is logged here, with no stack trace, unlike the group methods which
			// print theirs.
			Log.w(TAG, " db execSQL Exception " + e.getMessage());
		}
	}

	/**
	 * Called only when the stored version is lower than the target. No onDowngrade override
	 * appears in this class, so a lower target falls to SQLiteOpenHelper's default onDowngrade,
	 * which throws.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeToNewVersion(db, oldVersion, newVersion);

	}

	/**
	 * create all tables
	 * 
	 * @param db
	 */
	private void addAllTable(SQLiteDatabase db) {
		// Runs the oldest groups first, then the newer ones. A fresh database is built from the
		// same ordered sequence of groups that the upgrade cases replay only in part.
		addOldTableBefore2_2(db);
		addNewTable(db);
	}

	// 2.2之前的版本
	private void addOldTableBefore2_2(SQLiteDatabase db) {
		// Runs groups 1.7, 2.0, 2.1, 2.1.5 and 2.2 in that order. Each group catches its own
		// exceptions, so a failed table in one group does not stop the next group.
		Log.i(TAG, "addOldTableBefore2_2 ~~~");
		try {
			addOrUpGradeVersion1_7(db);
			addOrUpGradeVersion2_0(db);
			addOrUpGradeVersion2_1(db);
			addOrUpGradeVersion2_1_5(db);
			addOrUpGradeVersion2_2(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 2.3以及以后版本
	private void addNewTable(SQLiteDatabase db) {
		// Runs groups 2.3 through 3.1.3 in ascending order. This catch matters:
		// addOrUpGradeVersion3_1 calls SurfBrowserSettings outside its own try, so an exception
		// there lands here and skips addOrUpGradeVersion3_1_3. The automatic table and the default
		// quick links would then not be created.
		Log.i(TAG, "addNewTable ~~~");
		try {
			addOrUpGradeVersion2_3(db);
			addOrUpGradeVersion2_5(db);
			addOrUpGradeVersion2_6(db);
			addOrUpGradeVersion2_7(db);
			addOrUpGradeVersion3_0(db);
			addOrUpGradeVersion3_1(db);
			addOrUpGradeVersion3_1_3(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * the multi db version upgrade. very complex...
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	private void upgradeToNewVersion(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// From onUpgrade this guard always holds, because the framework calls it only when
		// oldVersion < newVersion. It matters only if the method is ever called another way.
		if (oldVersion < newVersion) {// DB version upgrade
			// Each case is a starting schema version and replays, in ascending order, every group
			// that version lacked. newVersion is never inspected, so any target above the old
			// version gets the full chain to the newest schema. For example, from 12 the chain is
			// 2.6, 2.7, 3.0, 3.1, then the preference resets, then 3.1.3.
			switch (oldVersion) {
			// Version 2 is treated as holding only the 1.7 table, so the chain starts at 2.0. The
			// 1.7 preference backup runs before any table work, and this case does not reset the
			// background and navigation version strings, unlike cases 3 to 12.
			case 2:// db.version 2
				try {
					backupData1_7();// if old data backup
					addOrUpGradeVersion2_0(db);
					addOrUpGradeVersion2_1(db);
					addOrUpGradeVersion2_1_5(db);
					addOrUpGradeVersion2_2(db);
					addOrUpGradeVersion2_3(db);
					addOrUpGradeVersion2_5(db);
					addOrUpGradeVersion2_6(db);
					addOrUpGradeVersion2_7(db);
					addOrUpGradeVersion3_0(db);
					addOrUpGradeVersion3_1(db);
					
					//本地Share数据恢复为默认
					restoryGuideDefault();
					// The marker is written before the 3.1.3 group is attempted, so it is saved
					// even if createAutomatic or the quick-link inserts fail. Every case from 2 to
					// 18 keeps this order, while onCreate writes the marker after all tables.
					restoryUpg();
					addOrUpGradeVersion3_1_3(db);
				} catch (Exception ex) {
					// Any exception escaping the chain skips every later step in this case,
					// including the preference resets and the marker. onUpgrade still returns
					// normally and the new version is committed, so skipped steps are not retried
					// on the next open.
					ex.printStackTrace();
				}
				break;
			// Version 3 already has the 2.0 tables, so the chain starts at 2.1. This is the only
			// case that calls clearGuildSharePref, and its backup runs after the table groups
			// rather than before them as in case 2.
			case 3:// db.version 3
				try {
					addOrUpGradeVersion2_1(db);
					addOrUpGradeVersion2_1_5(db);
					addOrUpGradeVersion2_2(db);
					addOrUpGradeVersion2_3(db);
					addOrUpGradeVersion2_5(db);
					addOrUpGradeVersion2_6(db);
					addOrUpGradeVersion2_7(db);
					addOrUpGradeVersion3_0(db);
					addOrUpGradeVersion3_1(db);
					// Resets the MMS format version string and copies the stored sound-close flag
					// into the intercept_set node, before the first-launch flags are set.
					backupData2_0();// if old data backup
					
					clearGuildSharePref();

					//Share数据恢复 导航， 背景图， 新闻订阅指南
					restoryBGPAndNaviVersion();
					restoryGuideDefault();
					restoryUpg();
					addOrUpGradeVersion3_1_3(db);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Version 4 already has the 2.1 tables, so the chain starts at 2.1.5. It uses the 2.1
			// backup, which resets only the MMS format version and the inbox-backup flag.
			case 4:// db.version 4
				try {
					addOrUpGradeVersion2_1_5(db);
					addOrUpGradeVersion2_2(db);
					addOrUpGradeVersion2_3(db);
					addOrUpGradeVersion2_5(db);
					addOrUpGradeVersion2_6(db);
					addOrUpGradeVersion2_7(db);
					addOrUpGradeVersion3_0(db);
					addOrUpGradeVersion3_1(db);
					backupData2_1();// if old data backup
					
					//Share数据恢复 导航， 背景图， 新闻订阅指南
					restoryBGPAndNaviVersion();
					restoryGuideDefault();
					restoryUpg();
					addOrUpGradeVersion3_1_3(db);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Version 5 starts at the 2.2 group. There is no backup step, only the resets of the
			// background and navigation versions and the news guide flag that cases 3 to 12 share.
			case 5:// db.version 5
				try {
					addOrUpGradeVersion2_2(db);
					addOrUpGradeVersion2_3(db);
					addOrUpGradeVersion2_5(db);
					addOrUpGradeVersion2_6(db);
					addOrUpGradeVersion2_7(db);
					addOrUpGradeVersion3_0(db);
					addOrUpGradeVersion3_1(db);
					
					// Share中存储的导航版本及图片版本、和 新闻相关信息
					restoryBGPAndNaviVersion();
					restoryGuideDefault();
					restoryUpg();
					addOrUpGradeVersion3_1_3(db);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Versions 6 and 7 run identical steps starting at 2.3, so both are assumed to hold
			// mmsTable_v2 from the 2.2 group already.
			case 6:// db.version 6
				try {
					addOrUpGradeVersion2_3(db);
					addOrUpGradeVersion2_5(db);
					addOrUpGradeVersion2_6(db);
					addOrUpGradeVersion2_7(db);
					addOrUpGradeVersion3_0(db);
					addOrUpGradeVersion3_1(db);
					
					// Share中存储的导航版本及图片版本、和 新闻相关信息
					restoryBGPAndNaviVersion();
					restoryGuideDefault();
					restoryUpg();
					addOrUpGradeVersion3_1_3(db);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Same chain and resets as version 6, kept as its own case label.
			case 7:// db.version 7
				try {
					addOrUpGradeVersion2_3(db);
					addOrUpGradeVersion2_5(db);
					addOrUpGradeVersion2_6(db);
					addOrUpGradeVersion2_7(db);
					addOrUpGradeVersion3_0(db);
					addOrUpGradeVersion3_1(db);
					
					// Share中存储的导航版本及图片版本、和 新闻相关信息
					restoryBGPAndNaviVersion();
					restoryGuideDefault();
					restoryUpg();
					addOrUpGradeVersion3_1_3(db);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Case 8 has no statements and falls through, so versions 8 and 9 share this body,
			// starting at 2.5. Only here does upGradeVersion2_3_1 run, after the guide reset and
			// before the marker. It issues the mmsTable_v2 create again; if that table exists, the
			// statement fails inside its own try and only a stack trace is printed.
			case 8://db.version 8
			case 9:
				try {
					addOrUpGradeVersion2_5(db);
					addOrUpGradeVersion2_6(db);
					addOrUpGradeVersion2_7(db);
					addOrUpGradeVersion3_0(db);
					addOrUpGradeVersion3_1(db);
					
					// Share中存储的导航版本及图片版本、和 新闻相关信息
					restoryBGPAndNaviVersion();
					restoryGuideDefault();
					upGradeVersion2_3_1(db);
					restoryUpg();
					addOrUpGradeVersion3_1_3(db);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Version 10 runs the same groups as 8 and 9, starting at 2.5, but without
			// upGradeVersion2_3_1.
			case 10:// db.version 10
				try {
					addOrUpGradeVersion2_5(db);
					addOrUpGradeVersion2_6(db);
					addOrUpGradeVersion2_7(db);
					addOrUpGradeVersion3_0(db);
					addOrUpGradeVersion3_1(db);
					
					// Share中存储的导航版本及图片版本、和 新闻相关信息
					restoryBGPAndNaviVersion();
					restoryGuideDefault();
					restoryUpg();
					addOrUpGradeVersion3_1_3(db);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Versions 11 and 12 start at 2.6 and are handled by two identical case bodies.
			case 11:// db.version 11
				try {
					addOrUpGradeVersion2_6(db);
					addOrUpGradeVersion2_7(db);
					addOrUpGradeVersion3_0(db);
					addOrUpGradeVersion3_1(db);
					
					// Share中存储的导航版本及图片版本、和 新闻相关信息
					restoryBGPAndNaviVersion();
					restoryGuideDefault();
					restoryUpg();
					addOrUpGradeVersion3_1_3(db);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 12:// db.version 12
				try {
					addOrUpGradeVersion2_6(db);
					addOrUpGradeVersion2_7(db);
					addOrUpGradeVersion3_0(db);
					addOrUpGradeVersion3_1(db);
					
					// Share中存储的导航版本及图片版本、和 新闻相关信息
					restoryBGPAndNaviVersion();
					restoryGuideDefault();
					restoryUpg();
					addOrUpGradeVersion3_1_3(db);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Version 13 starts at 2.7. From this case on, the background and navigation version
			// strings are no longer reset; only the news guide flag and the marker are.
			case 13:// db.version 13
				try {
					addOrUpGradeVersion2_7(db);
					addOrUpGradeVersion3_0(db);
					addOrUpGradeVersion3_1(db);
					
					// 新闻订阅指南
					restoryGuideDefault();
					restoryUpg();
					addOrUpGradeVersion3_1_3(db);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Version 14 already holds the 2.7 table and starts at 3.0.
			case 14:// db.version 14
				try {
					addOrUpGradeVersion3_0(db);
					addOrUpGradeVersion3_1(db);
					
					// 新闻订阅指南
					restoryGuideDefault();
					restoryUpg();
					addOrUpGradeVersion3_1_3(db);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Version 15 starts at 3.1. Instead of the background and navigation reset, it sets
			// the web-app and game-app recommendation version strings back to "0".
			case 15:// db.version 15
				try {
					addOrUpGradeVersion3_1(db);
					restoryWebAppVersionAndAddCapture(db);
					
					restoryGuideDefault();
					restoryUpg();
					addOrUpGradeVersion3_1_3(db);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Versions 16, 17 and 18 have every table through 3.1 and differ only in their case
			// label. Upgrading from 18 to any higher version runs exactly these three steps: guide
			// flag false, marker saved, 3.1.3 group.
			case 16:// db.version 16
				try {
					restoryGuideDefault();
					restoryUpg();
					addOrUpGradeVersion3_1_3(db);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 17:// db.version 17
				try {
					restoryGuideDefault();
					restoryUpg();
					addOrUpGradeVersion3_1_3(db);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 18://db.version 18
			    
                try {
                    restoryGuideDefault();
                    restoryUpg();
                    addOrUpGradeVersion3_1_3(db);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
			// Any other old version reaches this branch, including 1 and anything above 18.
			// Nothing is created or reset, yet the framework still commits the new version number,
			// so such a file keeps its old tables under the new version.
			default:
				break;
			}
		}
	}
	/*******************存储本地Share中的Node的Key值*******************************/
	private void restoryUpg(){
		// Writes the literal "3.3.3" under the CMSURF_NOD node and the CMSURF_KEY_UPG key through
		// PreferenceUtil. onCreate and every handled upgrade case write this same literal, so the
		// key reads alike after a fresh install or any handled upgrade.
		PreferenceUtil.saveValue(mContext, SurfBrowserSettings.CMSURF_NOD, SurfBrowserSettings.CMSURF_KEY_UPG, "3.3.3");
	}

	/**
	 * Oldest group, creating only the sharecontacts table. Only addOldTableBefore2_2, and so only
	 * a fresh install, calls it; the lowest upgrade case (version 2) already assumes this table
	 * exists.
	 */
	void addOrUpGradeVersion1_7(SQLiteDatabase db) {

		try {
			// 包括1.7此版本加的表
			createShareContactsTB(db);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates eleven tables in fixed order under one try. If createChannelsTB, the fifth, throws,
	 * the six tables after it are skipped: the two recommend tables, NetMonSitesTB, AdapterWg,
	 * ADTB and BackgroundPic. Called by a fresh install and by case 2.
	 */
	void addOrUpGradeVersion2_0(SQLiteDatabase db) {
		try {
			// 包括2.0此版本加的表
			createSearchTB(db);
			createHotNewsTB(db);
			createNaviLableTB(db);
			createNaviLableItemsTB(db);
			createChannelsTB(db);
			createSurfrecommendLableTB(db);
			createSurfrecommendItemTB(db);
			createNetMonSitesTB(db);
			createAdapterWgTB(db);
			createADTB(db);
			createBackGroundPic(db);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates history and the three phone-newspaper tables (info, setting, recommend) in that
	 * order; used by a fresh install and by cases 2 and 3.
	 */
	void addOrUpGradeVersion2_1(SQLiteDatabase db) {
		try {
			// 包括2.1此版本加的表
			createHistory(db);
			createPhoneNewsPaperInfo(db);
			createPhoneNewsPaperSetting(db);
			createPhoneNewsPaperRecomment(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Creates restorWebPage, statistical and requestParaMeter; used by a fresh install and by
	 * cases 2 to 4.
	 */
	private void addOrUpGradeVersion2_1_5(SQLiteDatabase db) {
		try {
			// 包括2.1.5此版本加的表
			createRestorWebPage(db);
			createStatisticalData(db);
			createRequestParaMeter(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates mmsTable_v2; used by a fresh install and by cases 2 to 5. upGradeVersion2_3_1 reuses
	 * the same create method for versions 8 and 9.
	 */
	private void addOrUpGradeVersion2_2(SQLiteDatabase db) {
		try {
			// 包括2.2此版本加的表
			createmmsV2TableTB(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates QuickLinkTB_V2, openApp and dbUpgInfo, in that order; used by a fresh install and by
	 * cases 2 to 7.
	 */
	private void addOrUpGradeVersion2_3(SQLiteDatabase db) {
		try {
			createQuickLinkerTB_V2(db);
			createOpenAppTB(db);
			createSurfBrowserTB(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates readModeFilter; used by a fresh install and by cases 2 to 10.
	 */
	private void addOrUpGradeVersion2_5(SQLiteDatabase db) {
		try {
			createReadModeFilter(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates phoNewsRecognize, then its settings table; used by a fresh install and by cases 2 to
	 * 12.
	 */
	private void addOrUpGradeVersion2_6(SQLiteDatabase db) {
		try {
			createPhoNewsRecognize(db);
			createPhoNewsRecognizeSetting(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates phoneNewspaperSettingTemp; used by a fresh install and by cases 2 to 13.
	 */
	private void addOrUpGradeVersion2_7(SQLiteDatabase db) {
		try {
			createPhoneNewspaperSettingTemp(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates webAppRecommend, gameAppRecommend and SharePrefValues; used by a fresh install and
	 * by cases 2 to 14.
	 */
	private void addOrUpGradeVersion3_0(SQLiteDatabase db) {
		try {
			createWebAppRecommend(db);
			createGameAppRecommend(db);
			createSharePrefValues(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates pluginRecommend and accurateInfo, then changes a browser setting; used by a fresh
	 * install and by cases 2 to 15.
	 */
	private void addOrUpGradeVersion3_1(SQLiteDatabase db) {
		try {
			createPluginTableTB(db);
			createAccurateInfoTB(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 关闭移动网络下的WWW转WAP
		SurfBrowserSettings settings = SurfBrowserSettings.getInstance();
		// This call sits outside the try, so it runs even if both tables failed. Any exception it
		// throws reaches the caller: in an upgrade case that skips all later resets, the marker
		// and the 3.1.3 group; during onCreate it skips the 3.1.3 group.
		settings.setWWW2WAPInMobile(mContext, false);
	}
	/**
	 * Newest group, run last on a fresh install and last in every handled upgrade case. Table
	 * creation and the quick-link inserts share one try, so if the automatic table already exists
	 * the create throws and no default links are added.
	 */
	void addOrUpGradeVersion3_1_3(SQLiteDatabase db) {
	    try {
	        // Logs under a literal tag, separate from TAG, so these lines are filtered apart from
	        // the rest of the class.
	        Log.i("jdmtest", "addOrUpGradeVersion3_1_3~");
	        //3.1.3版本升级
	        createAutomatic(db);
	        //快键键的默认添加
	        QuickLinkDBManager mManager = new QuickLinkDBManager(mContext);
	        // The manager gets only the Context, not this db. Each add passes a display name, a
	        // URL, an empty string and a numeric code string, in that order; if the first add
	        // throws, the second is skipped.
	        mManager.add("人民网", "http://m.people.cn/wap/?site=a_ydcl&fromid=0002", "", "4616");
	        mManager.add("新华网", "http://3g.news.cn", "", "4581");
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	/**
	 * Re-runs the mmsTable_v2 create; only the case for versions 8 and 9 calls it. On a database
	 * where the 2.2 group already ran, the create fails and the catch prints the trace.
	 */
	private void upGradeVersion2_3_1(SQLiteDatabase db) {
		try {
			// 包括2.3.1版本升级加的表
			createmmsV2TableTB(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 1.7备份数据
	 */
	private void backupData1_7() {

		// Reads the boolean mms_sound_set from the default preferences (false when absent) and
		// stores it under the intercept_set node as mms_sound_set_close. It then clears
		// isBackupSet in the setting node. Only case 2 calls it, before any table work.
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mContext);
		boolean old_mms_sound_set_close = setting.getBoolean("mms_sound_set",
				false);
		PreferenceUtil.saveValue(mContext, "intercept_set",
				"mms_sound_set_close", old_mms_sound_set_close);
		PreferenceUtil.saveValue(mContext, "setting", "isBackupSet", false);
	}

	/**
	 * 2.0备份数据
	 */
	private void backupData2_0() {
		// 重置mmsformatversion
		rebackMmsFormatVersion();
		// Unlike the 1.7 backup, this reads the key mms_sound_set_close, not mms_sound_set, from
		// the default preferences, again defaulting to false. The value is copied to the same
		// intercept_set target.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		boolean old_mms_sound_set_close = prefs.getBoolean("mms_sound_set_close", false);
		PreferenceUtil.saveValue(mContext, "intercept_set",
				"mms_sound_set_close", old_mms_sound_set_close);

		// Both backup flags in the setting node are set to false; the 2.1 backup clears only the
		// second of them.
		PreferenceUtil.saveValue(mContext, "setting", "isBackupSet", false);
		PreferenceUtil.saveValue(mContext, "setting", "isBackupInrSet", false);
	}

	/**
	 * 2.1备份数据
	 */
	private void backupData2_1() {
		// 重置mmsformatversion
		rebackMmsFormatVersion();
		// Used only by case 4, after the table groups: the MMS format version is reset and the
		// inbox-backup flag cleared, with no sound setting copied.
		PreferenceUtil.saveValue(mContext, "setting", "isBackupInrSet", false);
	}
	
	/**
	 * 重置mmsformatversion
	 */
	private void rebackMmsFormatVersion(){
		// Opens the SHEREPREFENRE_MSB file with mode 0, which equals Context.MODE_PRIVATE, and
		// stores the string "0" as MMsFormat_VERSION. restoryBGPAndNaviVersion and
		// restoryWebAppVersionAndAddCapture open the same file name through their own local
		// variable, so a rename must change all three.
		String SHERE_NAME_MMSB = "SHEREPREFENRE_MSB";
		SharedPreferences preferencesdata = mContext.getSharedPreferences(SHERE_NAME_MMSB,
				0);
		SharedPreferences.Editor editor = preferencesdata.edit();
		editor.putString("MMsFormat_VERSION", "0");//0值代表重新设置
		// commit() writes to disk synchronously and returns whether it succeeded; the result is
		// ignored here and in the other preference writers below.
		editor.commit();
	}
	/*******************还原本地Share中的Node的Key值*******************************/
	/**
	 *   reback backgroundpicture version and navigation version for new version
	 */
	private void restoryBGPAndNaviVersion() {
		// Sets BACKGROUNDPIC_VERSION and NAVIGATION_VERSION to "0" in one commit, so both keys
		// change together. Called by cases 3 through 12 only.
		String SHERE_NAME_MMSB = "SHEREPREFENRE_MSB";
		SharedPreferences preferencesdata = mContext.getSharedPreferences(SHERE_NAME_MMSB,
				0);
		SharedPreferences.Editor editor = preferencesdata.edit();
		editor.putString("BACKGROUNDPIC_VERSION", "0");//0值代表重新设置
		editor.putString("NAVIGATION_VERSION", "0");
		editor.commit();
	}
	
	/**
	 *   reback webapp version and gameapp version for new version
	 */
	private void restoryWebAppVersionAndAddCapture(SQLiteDatabase db) {
		// Sets the web-app and game-app recommendation version strings to "0" in the shared
		// SHEREPREFENRE_MSB file. Only the case for version 15 calls it, right after the 3.1
		// group.
		String SHERE_NAME_MMSB = "SHEREPREFENRE_MSB";
		SharedPreferences preferencesdata = mContext.getSharedPreferences(SHERE_NAME_MMSB,
				0);
		SharedPreferences.Editor editor = preferencesdata.edit();
		editor.putString("webapprecommend_VERSION", "0");//0值代表重新设置
		editor.putString("gameapprecommend_VERSION", "0");
		editor.commit();
	}
	
	/**
	 * 万能指南页恢复
	 */
	private void clearGuildSharePref() {
		//第一次安装清理指南
				SharedPreferences spaccess = mContext.getSharedPreferences("FIRST_INSTALL_APK", Context.MODE_PRIVATE);
				// Sets the same key, WHETHER_FIRSBROWSER_OPEN, to true in two separate files,
				// FIRST_INSTALL_APK and then FIRST_BROWSER_OPEN. Each file gets its own commit, so
				// a failure between them can leave one file updated and the other not. Only case 3
				// calls it.
				SharedPreferences.Editor editor = spaccess.edit();
				editor.putBoolean("WHETHER_FIRSBROWSER_OPEN", true);
				editor.commit();
				// 改变相应的判断布尔值来完成 万能指南页的功能
				spaccess = mContext.getSharedPreferences("FIRST_BROWSER_OPEN", Context.MODE_PRIVATE);
				editor = spaccess.edit();
				editor.putBoolean("WHETHER_FIRSBROWSER_OPEN", true);
				editor.commit();
	}
	/**
	 * 新闻订阅指南
	 */
	private void restoryGuideDefault(){
		//本地Share数据恢复为默认
		SharedPreferences spf = mContext.getSharedPreferences(
                "SP_NAME_MAIN", 0);
        // Stores SP_MAIN_HAS_GUIDE = false in SP_NAME_MAIN. Every handled upgrade case calls it,
        // but onCreate does not, so after a fresh install the key is absent rather than false.
        SharedPreferences.Editor edit = spf.edit();
        edit.putBoolean("SP_MAIN_HAS_GUIDE", false);
        edit.commit();
	}

	/*******************创建2.0表开始***********************/
	private void createPhoneNewsPaperRecomment(SQLiteDatabase db) {
		// Builds one CREATE TABLE statement for phoneNewspaperRecommend and runs it. The key is
		// _id INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite never reuses an id, even after deletes.
		// There are no IF NOT EXISTS words, so running it when the table exists makes execSQL
		// throw, and the calling group's catch handles that.
		StringBuilder str = new StringBuilder();
		str.append(" create table ");
		str.append("phoneNewspaperRecommend");
		str.append(" ( ");
		str.append("_id");
		str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");

		str.append("name");
		str.append(" text, ");

		str.append("describe");
		str.append(" text, ");

		str.append("typename");
		str.append(" text, ");

		str.append("typecolor");
		str.append(" text, ");

		str.append("state");
		str.append(" text, ");

		str.append("date");
		// SQLite derives column affinity from the declared type name: "long" contains none of INT,
		// CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB, so it gets NUMERIC affinity, not INTEGER.
		// The same holds for every "long" column in this class.
		str.append(" long, ");

		str.append("spcode");
		str.append(" text, ");

		str.append("command");
		str.append(" text, ");

		str.append("price");
		str.append(" text, ");

		str.append("keycode");
		str.append(" text, ");

		str.append("imgurl");
		str.append(" text, ");

		str.append("icon");
		str.append(" text, ");

		str.append("iconsrc");
		str.append(" text, ");

		str.append("iconexc");
		str.append(" text, ");

		// Spare columns exp1 to exp40 follow, all declared text; when adding a column, keep ", "
		// between entries and none before the closing parenthesis.
		str.append("exp1");
		str.append(" text, ");
		str.append("exp2");
		str.append(" text, ");
		str.append("exp3");
		str.append(" text, ");
		str.append("exp4");
		str.append(" text, ");
		str.append("exp5");
		str.append(" text, ");
		str.append("exp6");
		str.append(" text, ");
		str.append("exp7");
		str.append(" text, ");
		str.append("exp8");
		str.append(" text, ");
		str.append("exp9");
		str.append(" text, ");
		str.append("exp10");
		str.append(" text, ");
		str.append("exp11");
		str.append(" text, ");
		str.append("exp12");
		str.append(" text, ");
		str.append("exp13");
		str.append(" text, ");
		str.append("exp14");
		str.append(" text, ");
		str.append("exp15");
		str.append(" text, ");
		str.append("exp16");
		str.append(" text, ");
		str.append("exp17");
		str.append(" text, ");
		str.append("exp18");
		str.append(" text, ");
		str.append("exp19");
		str.append(" text, ");
		str.append("exp20");
		str.append(" text, ");
		str.append("exp21");
		str.append(" text, ");
		str.append("exp22");
		str.append(" text, ");
		str.append("exp23");
		str.append(" text, ");
		str.append("exp24");
		str.append(" text, ");
		str.append("exp25");
		str.append(" text, ");
		str.append("exp26");
		str.append(" text, ");
		str.append("exp27");
		str.append(" text, ");
		str.append("exp28");
		str.append(" text, ");
		str.append("exp29");
		str.append(" text, ");
		str.append("exp30");
		str.append(" text, ");
		str.append("exp31");
		str.append(" text, ");
		str.append("exp32");
		str.append(" text, ");
		str.append("exp33");
		str.append(" text, ");
		str.append("exp34");
		str.append(" text, ");
		str.append("exp35");
		str.append(" text, ");
		str.append("exp36");
		str.append(" text, ");
		str.append("exp37");
		str.append(" text, ");
		str.append("exp38");
		str.append(" text, ");
		str.append("exp39");
		str.append(" text, ");
		str.append("exp40");
		
		// Closes the last column and the statement. A trailing comma before ")" would make the SQL
		// invalid and abort the whole create.
		str.append(" text );");

		// execSQL runs exactly one statement and throws android.database.SQLException on failure,
		// so the log line after it is reached only on success.
		db.execSQL(str.toString());
		Log.w(TAG, " db execSQL create createPhoneNewsPaperRecomment");

	}

	/**
	 * Builds the history table: title, url, history_type, a visitdate declared long, then spare
	 * text columns exp1 to exp6. It is created in the 2.1 group, before the three phone-newspaper
	 * tables.
	 */
	private void createHistory(SQLiteDatabase db) {
		StringBuilder str = new StringBuilder();
		str.append(" create table ");
		str.append("history");
		str.append(" ( ");
		str.append("_id");
		str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");

		str.append("title");
		str.append(" text, ");

		str.append("url");
		str.append(" text, ");

		str.append("history_type");
		str.append(" text, ");

		str.append("visitdate");
		str.append(" long, ");

		str.append("exp1");
		str.append(" text, ");
		str.append("exp2");
		str.append(" text, ");
		str.append("exp3");
		str.append(" text, ");
		str.append("exp4");
		str.append(" text, ");
		str.append("exp5");
		str.append(" text, ");
		str.append("exp6");
		str.append(" text );");

		db.execSQL(str.toString());
		Log.w(TAG, " db execSQL create createHistory");

	}
	/**
     * 创建自动完成表
     * @param db
     */
	private void createAutomatic(SQLiteDatabase db){
	    // Builds the automatic table. title and url are each UNIQUE on their own, so under
	    // SQLite's default ABORT conflict handling a row repeating either value is rejected. For
	    // example, two rows with different titles but the same url conflict. Unlike the other
	    // builders, no success line is logged.
	    StringBuilder str = new StringBuilder();
	    str.append(" create table ");
        str.append("automatic");
        str.append(" ( ");
        str.append("_id");
        str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");

        str.append("title");
        str.append(" text UNIQUE, ");

        str.append("url");
        str.append(" text UNIQUE, ");

        str.append("Automatic_type");
        str.append(" text, ");

        str.append("visitdate");
        str.append(" long, ");

        str.append("exp1");
        str.append(" text, ");
        str.append("exp2");
        str.append(" text, ");
        str.append("exp3");
        str.append(" text, ");
        str.append("exp4");
        str.append(" text, ");
        str.append("exp5");
        str.append(" text, ");
        str.append("exp6");
        str.append(" text );");

        db.execSQL(str.toString());
	}
	
	/**
	 * Builds phoneNewspaper with seventeen named columns, then exp1 to exp40 as text. Here date is
	 * text, not long as in phoneNewspaperRecommend; store_type is the only INTEGER column besides
	 * _id.
	 */
	private void createPhoneNewsPaperInfo(SQLiteDatabase db) {
		StringBuilder str = new StringBuilder();
		str.append(" create table ");
		str.append("phoneNewspaper");
		str.append(" ( ");
		str.append("_id");
		str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");

		str.append("name");
		str.append(" text, ");

		str.append("title");
		str.append(" text, ");

		str.append("content");
		str.append(" text, ");

		str.append("url");
		str.append(" text, ");

		str.append("date");
		str.append(" text, ");

		str.append("newspaper_type");
		str.append(" text, ");

		str.append("read");
		str.append(" text, ");

		str.append("type");
		str.append(" text, ");

		str.append("latestshow");
		str.append(" text, ");

		str.append("allshow");
		str.append(" text, ");

		str.append("m_size");
		str.append(" text, ");

		str.append("fileName");
		str.append(" text, ");

		str.append("store_type");
		str.append(" INTEGER, ");

		str.append("title_image");
		str.append(" text, ");

		str.append("imageshow");
		str.append(" text, ");

		str.append("keycode");
		str.append(" text, ");

		str.append("inboxId");
		// The space before the comma is harmless: SQL ignores whitespace between tokens, so " text
		// ," and " text, " parse the same.
		str.append(" text ,");
		
		str.append("exp1");
		str.append(" text, ");
		str.append("exp2");
		str.append(" text, ");
		str.append("exp3");
		str.append(" text, ");
		str.append("exp4");
		str.append(" text, ");
		str.append("exp5");
		str.append(" text, ");
		str.append("exp6");
		str.append(" text, ");
		str.append("exp7");
		str.append(" text, ");
		str.append("exp8");
		str.append(" text, ");
		str.append("exp9");
		str.append(" text, ");
		str.append("exp10");
		str.append(" text, ");
		str.append("exp11");
		str.append(" text, ");
		str.append("exp12");
		str.append(" text, ");
		str.append("exp13");
		str.append(" text, ");
		str.append("exp14");
		str.append(" text, ");
		str.append("exp15");
		str.append(" text, ");
		str.append("exp16");
		str.append(" text, ");
		str.append("exp17");
		str.append(" text, ");
		str.append("exp18");
		str.append(" text, ");
		str.append("exp19");
		str.append(" text, ");
		str.append("exp20");
		str.append(" text, ");
		str.append("exp21");
		str.append(" text, ");
		str.append("exp22");
		str.append(" text, ");
		str.append("exp23");
		str.append(" text, ");
		str.append("exp24");
		str.append(" text, ");
		str.append("exp25");
		str.append(" text, ");
		str.append("exp26");
		str.append(" text, ");
		str.append("exp27");
		str.append(" text, ");
		str.append("exp28");
		str.append(" text, ");
		str.append("exp29");
		str.append(" text, ");
		str.append("exp30");
		str.append(" text, ");
		str.append("exp31");
		str.append(" text, ");
		str.append("exp32");
		str.append(" text, ");
		str.append("exp33");
		str.append(" text, ");
		str.append("exp34");
		str.append(" text, ");
		str.append("exp35");
		str.append(" text, ");
		str.append("exp36");
		str.append(" text, ");
		str.append("exp37");
		str.append(" text, ");
		str.append("exp38");
		str.append(" text, ");
		str.append("exp39");
		str.append(" text, ");
		str.append("exp40");
		
		str.append(" text );");

		db.execSQL(str.toString());
		Log.w(TAG, " db execSQL create createPhoneNewsPaperInfo");

	}

	/**
	 * Builds phoneNewspaperSetting with twenty-nine named text columns, from infoSource to
	 * needAddQlink, then exp1 to exp70. phoNewsRecognizeSetting repeats this exact layout, and
	 * phoneNewspaperSettingTemp repeats it with one extra column, so a layout change may be needed
	 * in all three.
	 */
	private void createPhoneNewsPaperSetting(SQLiteDatabase db) {
		StringBuilder str = new StringBuilder();
		str.append(" create table ");
		str.append("phoneNewspaperSetting");
		str.append(" ( ");
		str.append("_id");
		str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");

		str.append("infoSource");
		str.append(" text, ");

		str.append("title");
		str.append(" text, ");

		str.append("spcode");
		str.append(" text, ");

		str.append("keyCode");
		str.append(" text, ");

		str.append("url");
		str.append(" text, ");

		str.append("issuecode");
		str.append(" text, ");

		str.append("type");
		str.append(" text, ");

		str.append("categoryName");
		str.append(" text, ");

		str.append("defInrNft");
		str.append(" text, ");

		str.append("defInrSnd");
		str.append(" text, ");

		str.append("defDelInbox");
		str.append(" text, ");

		str.append("inrNft");
		str.append(" text, ");

		str.append("inrSnd");
		str.append(" text, ");

		str.append("delInBox");
		str.append(" text ,");

		str.append("showTem");
		str.append(" text, ");
		
		str.append("inrWinTip");
		str.append(" text, ");

		str.append("inrTopTip");
		str.append(" text ,");
		
		str.append("addQlink");
		str.append(" text ,");

		str.append("addQlinkTip");
		str.append(" text ,");
		
		str.append("defQlinkImgUrl");
		str.append(" text ,");
		str.append("qlinkName");
		str.append(" text ,");
		str.append("date");
		str.append(" text ,");
		str.append("icon");
		str.append(" text ,");
		str.append("iconsrc");
		str.append(" text ,");
		str.append("iconexc");
		str.append(" text ,");
		str.append("unReadCount");
		str.append(" text ,");
		str.append("isIntercept");
		str.append(" text ,");
		str.append("needWin");
		str.append(" text ,");
		str.append("needAddQlink");
		str.append(" text ,");
		
		// Seventy spare text columns follow, exp1 to exp70, split into blocks of twenty, thirty
		// and twenty only by formatting.
		str.append("exp1");
		str.append(" text, ");
		str.append("exp2");
		str.append(" text, ");
		str.append("exp3");
		str.append(" text, ");
		str.append("exp4");
		str.append(" text, ");
		str.append("exp5");
		str.append(" text, ");
		str.append("exp6");
		str.append(" text, ");
		str.append("exp7");
		str.append(" text, ");
		str.append("exp8");
		str.append(" text, ");
		str.append("exp9");
		str.append(" text, ");
		str.append("exp10");
		str.append(" text, ");
		str.append("exp11");
		str.append(" text, ");
		str.append("exp12");
		str.append(" text, ");
		str.append("exp13");
		str.append(" text, ");
		str.append("exp14");
		str.append(" text, ");
		str.append("exp15");
		str.append(" text, ");
		str.append("exp16");
		str.append(" text, ");
		str.append("exp17");
		str.append(" text, ");
		str.append("exp18");
		str.append(" text, ");
		str.append("exp19");
		str.append(" text, ");
		str.append("exp20");
		str.append(" text ,");
		str.append("exp21");
		str.append(" text, ");
		str.append("exp22");
		str.append(" text, ");
		str.append("exp23");
		str.append(" text, ");
		str.append("exp24");
		str.append(" text, ");
		str.append("exp25");
		str.append(" text, ");
		str.append("exp26");
		str.append(" text, ");
		str.append("exp27");
		str.append(" text, ");
		str.append("exp28");
		str.append(" text, ");
		str.append("exp29");
		str.append(" text, ");
		str.append("exp30");
		str.append(" text, ");
		str.append("exp31");
		str.append(" text, ");
		str.append("exp32");
		str.append(" text, ");
		str.append("exp33");
		str.append(" text, ");
		str.append("exp34");
		str.append(" text, ");
		str.append("exp35");
		str.append(" text, ");
		str.append("exp36");
		str.append(" text, ");
		str.append("exp37");
		str.append(" text, ");
		str.append("exp38");
		str.append(" text, ");
		str.append("exp39");
		str.append(" text, ");
		str.append("exp40");
		str.append(" text, ");
		str.append("exp41");
		str.append(" text, ");
		str.append("exp42");
		str.append(" text, ");
		str.append("exp43");
		str.append(" text, ");
		str.append("exp44");
		str.append(" text, ");
		str.append("exp45");
		str.append(" text, ");
		str.append("exp46");
		str.append(" text, ");
		str.append("exp47");
		str.append(" text, ");
		str.append("exp48");
		str.append(" text, ");
		str.append("exp49");
		str.append(" text, ");
		str.append("exp50");
		str.append(" text ,");
		
		str.append("exp51");
		str.append(" text, ");
		str.append("exp52");
		str.append(" text, ");
		str.append("exp53");
		str.append(" text, ");
		str.append("exp54");
		str.append(" text, ");
		str.append("exp55");
		str.append(" text, ");
		str.append("exp56");
		str.append(" text, ");
		str.append("exp57");
		str.append(" text, ");
		str.append("exp58");
		str.append(" text, ");
		str.append("exp59");
		str.append(" text, ");
		str.append("exp60");
		str.append(" text, ");
		str.append("exp61");
		str.append(" text, ");
		str.append("exp62");
		str.append(" text, ");
		str.append("exp63");
		str.append(" text, ");
		str.append("exp64");
		str.append(" text, ");
		str.append("exp65");
		str.append(" text, ");
		str.append("exp66");
		str.append(" text, ");
		str.append("exp67");
		str.append(" text, ");
		str.append("exp68");
		str.append(" text, ");
		str.append("exp69");
		str.append(" text, ");
		str.append("exp70");
		
		str.append(" text );");

		db.execSQL(str.toString());
		Log.w(TAG, " db execSQL create createPhoneNewsPaperSetting");

	}

	private void createBackGroundPic(SQLiteDatabase db) {
		// Builds BackgroundPic in one concatenated expression. The last three column names come
		// from MsbDB.BackgroundPic constants, so the final SQL depends on their values. It is the
		// last table in the 2.0 group, so any earlier failure in that group leaves it uncreated.
		db.execSQL(" create table "
				+ "BackgroundPic" + " ( "
				+ "_id"
				+ " INTEGER  PRIMARY KEY AUTOINCREMENT, "
				+ "starttime" + " text, "
				+ "endtime" + " text ,"
				+ "img" + " text ,"
				+ "icon" + " text ,"
				+ "iconsrc" + " text ,"
				+ "iconexc" + " text ,"
				+ MsbDB.BackgroundPic.USAGE + " text ,"
				+ MsbDB.BackgroundPic.EXP2 + " text ,"
				+ MsbDB.BackgroundPic.EXP3 + " text" + " );");
		Log.w(TAG, " db execSQL create createBackGroundPic");
	}

	private void createShareContactsTB(SQLiteDatabase db) {

		// Builds the sharecontacts statement as one string. It is the only table in the 1.7 group,
		// so a fresh install is its only caller.
		String DATABASE_CREATE = "create table " + "sharecontacts"
				+ " (" + "_id"
				+ " INTEGER  PRIMARY KEY AUTOINCREMENT, "
				+ "username" + " text,"
				+ "phonenumber" + " text,"
				+ " text,"
				+ "hzpy" + " text );";

		db.execSQL(DATABASE_CREATE);
		Log.w(TAG, " db execSQL create createShareContactsTB");

	}

	/**
	 * 创建的是2.2的表结构
	 * 
	 * @param db
	 */
	private void createmmsV2TableTB(SQLiteDatabase db) {
		// Builds mmsTable_v2 with fourteen named columns, of which store_type and type are
		// INTEGER, then exp1 to exp70 as text. Two callers share this method: the 2.2 group and
		// upGradeVersion2_3_1. On one database only the first of those calls can succeed, because
		// the name is then taken.
		StringBuilder str = new StringBuilder();
		str.append(" create table ");
		str.append("mmsTable_v2");
		str.append(" ( ");
		str.append("_id");
		str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");

		str.append("title");
		str.append(" text, ");

		str.append("content");
		str.append(" text, ");

		str.append("url");
		str.append(" text, ");

		str.append("date");
		str.append(" text, ");

		str.append("read");
		str.append(" text, ");

		str.append("wappush_type");
		str.append(" text, ");

		str.append("m_size");
		str.append(" text, ");

		str.append("fileName");
		str.append(" text, ");

		str.append("store_type");
		str.append(" INTEGER, ");

		str.append("title_image");
		str.append(" text, ");

		str.append("keycode");
		str.append(" text, ");

		str.append("imageshow");
		str.append(" text, ");

		str.append("inboxId");
		str.append(" text, ");

		str.append("type");
		str.append(" INTEGER, ");

		str.append("exp1");
		str.append(" text, ");
		str.append("exp2");
		str.append(" text, ");
		str.append("exp3");
		str.append(" text, ");
		str.append("exp4");
		str.append(" text, ");
		str.append("exp5");
		str.append(" text, ");
		str.append("exp6");
		str.append(" text, ");
		str.append("exp7");
		str.append(" text, ");
		str.append("exp8");
		str.append(" text, ");
		str.append("exp9");
		str.append(" text, ");
		str.append("exp10");
		str.append(" text, ");
		str.append("exp11");
		str.append(" text, ");
		str.append("exp12");
		str.append(" text, ");
		str.append("exp13");
		str.append(" text, ");
		str.append("exp14");
		str.append(" text, ");
		str.append("exp15");
		str.append(" text, ");
		str.append("exp16");
		str.append(" text, ");
		str.append("exp17");
		str.append(" text, ");
		str.append("exp18");
		str.append(" text, ");
		str.append("exp19");
		str.append(" text, ");
		str.append("exp20");
		str.append(" text ,");
		str.append("exp21");
		str.append(" text, ");
		str.append("exp22");
		str.append(" text, ");
		str.append("exp23");
		str.append(" text, ");
		str.append("exp24");
		str.append(" text, ");
		str.append("exp25");
		str.append(" text, ");
		str.append("exp26");
		str.append(" text, ");
		str.append("exp27");
		str.append(" text, ");
		str.append("exp28");
		str.append(" text, ");
		str.append("exp29");
		str.append(" text, ");
		str.append("exp30");
		str.append(" text, ");
		str.append("exp31");
		str.append(" text, ");
		str.append("exp32");
		str.append(" text, ");
		str.append("exp33");
		str.append(" text, ");
		str.append("exp34");
		str.append(" text, ");
		str.append("exp35");
		str.append(" text, ");
		str.append("exp36");
		str.append(" text, ");
		str.append("exp37");
		str.append(" text, ");
		str.append("exp38");
		str.append(" text, ");
		str.append("exp39");
		str.append(" text, ");
		str.append("exp40");
		str.append(" text, ");

		str.append("exp41");
		str.append(" text, ");
		str.append("exp42");
		str.append(" text, ");
		str.append("exp43");
		str.append(" text, ");
		str.append("exp44");
		str.append(" text, ");
		str.append("exp45");
		str.append(" text, ");
		str.append("exp46");
		str.append(" text, ");
		str.append("exp47");
		str.append(" text, ");
		str.append("exp48");
		str.append(" text, ");
		str.append("exp49");
		str.append(" text, ");
		str.append("exp50");
		str.append(" text ,");

		str.append("exp51");
		str.append(" text, ");
		str.append("exp52");
		str.append(" text, ");
		str.append("exp53");
		str.append(" text, ");
		str.append("exp54");
		str.append(" text, ");
		str.append("exp55");
		str.append(" text, ");
		str.append("exp56");
		str.append(" text, ");
		str.append("exp57");
		str.append(" text, ");
		str.append("exp58");
		str.append(" text, ");
		str.append("exp59");
		str.append(" text, ");
		str.append("exp60");
		str.append(" text, ");
		str.append("exp61");
		str.append(" text, ");
		str.append("exp62");
		str.append(" text, ");
		str.append("exp63");
		str.append(" text, ");
		str.append("exp64");
		str.append(" text, ");
		str.append("exp65");
		str.append(" text, ");
		str.append("exp66");
		str.append(" text, ");
		str.append("exp67");
		str.append(" text, ");
		str.append("exp68");
		str.append(" text, ");
		str.append("exp69");
		str.append(" text, ");
		str.append("exp70");
		str.append(" text );");

		db.execSQL(str.toString());
		Log.w(TAG, " db execSQL create createmmsV2TableTB");

	}

	/**
	 * Builds AdapterWg with just two text columns, domain and domain2, and no spare exp columns.
	 * It is the ninth table of the 2.0 group.
	 */
	private void createAdapterWgTB(SQLiteDatabase db) {
		StringBuilder strBuffer = new StringBuilder();
		strBuffer.append(" create table ");
		strBuffer.append("AdapterWg");
		strBuffer.append(" ( ");
		strBuffer.append("_id");
		strBuffer.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");

		strBuffer.append("domain");
		strBuffer.append(" text, ");

		strBuffer.append("domain2");
		strBuffer.append(" text );");

		db.execSQL(strBuffer.toString());
		Log.w(TAG, " db execSQL create AdapterWgTB");
	}

	/**
	 * Builds phoNewsRecognize: title, spcode, inboxid, date and keyword as text, then exp1 to
	 * exp10. It is created just before phoNewsRecognizeSetting in the 2.6 group, so its failure
	 * also skips that settings table.
	 */
	private void createPhoNewsRecognize(SQLiteDatabase db) {
		StringBuilder str = new StringBuilder();
		str.append(" create table ");
		str.append("phoNewsRecognize");
		str.append(" ( ");
		str.append("_id");
		str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");

		str.append("title");
		str.append(" text, ");

		str.append("spcode");
		str.append(" text, ");

		str.append("inboxid");
		str.append(" text, ");

		str.append("date");
		str.append(" text, ");

		str.append("keyword");
		str.append(" text, ");

		str.append("exp1");
		str.append(" text, ");
		str.append("exp2");
		str.append(" text, ");
		str.append("exp3");
		str.append(" text, ");
		str.append("exp4");
		str.append(" text, ");
		str.append("exp5");
		str.append(" text, ");
		str.append("exp6");
		str.append(" text, ");
		str.append("exp7");
		str.append(" text, ");
		str.append("exp8");
		str.append(" text, ");
		str.append("exp9");
		str.append(" text, ");
		str.append("exp10");
		str.append(" text );");

		db.execSQL(str.toString());
		Log.w(TAG, " db execSQL createPhoNewsRecognize");
	}

	/**
	 * Same twenty-nine named columns and seventy spare columns as phoneNewspaperSetting, under the
	 * name phoNewsRecognizeSetting. It is the second and last table of the 2.6 group.
	 */
	private void createPhoNewsRecognizeSetting(SQLiteDatabase db) {
		StringBuilder str = new StringBuilder();
		str.append(" create table ");
		str.append("phoNewsRecognizeSetting");
		str.append(" ( ");
		str.append("_id");
		str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");

		str.append("infoSource");
		str.append(" text, ");

		str.append("title");
		str.append(" text, ");

		str.append("spcode");
		str.append(" text, ");

		str.append("keyCode");
		str.append(" text, ");

		str.append("url");
		str.append(" text, ");

		str.append("issuecode");
		str.append(" text, ");

		str.append("type");
		str.append(" text, ");

		str.append("categoryName");
		str.append(" text, ");

		str.append("defInrNft");
		str.append(" text, ");

		str.append("defInrSnd");
		str.append(" text, ");

		str.append("defDelInbox");
		str.append(" text, ");

		str.append("inrNft");
		str.append(" text, ");

		str.append("inrSnd");
		str.append(" text, ");

		str.append("delInBox");
		str.append(" text ,");

		str.append("showTem");
		str.append(" text, ");
		
		str.append("inrWinTip");
		str.append(" text, ");

		str.append("inrTopTip");
		str.append(" text ,");
		
		str.append("addQlink");
		str.append(" text ,");

		str.append("addQlinkTip");
		str.append(" text ,");
		
		str.append("defQlinkImgUrl");
		str.append(" text ,");
		str.append("qlinkName");
		str.append(" text ,");
		str.append("date");
		str.append(" text ,");
		str.append("icon");
		str.append(" text ,");
		str.append("iconsrc");
		str.append(" text ,");
		str.append("iconexc");
		str.append(" text ,");
		str.append("unReadCount");
		str.append(" text ,");
		str.append("isIntercept");
		str.append(" text ,");
		str.append("needWin");
		str.append(" text ,");
		str.append("needAddQlink");
		str.append(" text ,");
		str.append("exp1");
		str.append(" text, ");
		str.append("exp2");
		str.append(" text, ");
		str.append("exp3");
		str.append(" text, ");
		str.append("exp4");
		str.append(" text, ");
		str.append("exp5");
		str.append(" text, ");
		str.append("exp6");
		str.append(" text, ");
		str.append("exp7");
		str.append(" text, ");
		str.append("exp8");
		str.append(" text, ");
		str.append("exp9");
		str.append(" text, ");
		str.append("exp10");
		str.append(" text, ");
		str.append("exp11");
		str.append(" text, ");
		str.append("exp12");
		str.append(" text, ");
		str.append("exp13");
		str.append(" text, ");
		str.append("exp14");
		str.append(" text, ");
		str.append("exp15");
		str.append(" text, ");
		str.append("exp16");
		str.append(" text, ");
		str.append("exp17");
		str.append(" text, ");
		str.append("exp18");
		str.append(" text, ");
		str.append("exp19");
		str.append(" text, ");
		str.append("exp20");
		str.append(" text ,");
		str.append("exp21");
		str.append(" text, ");
		str.append("exp22");
		str.append(" text, ");
		str.append("exp23");
		str.append(" text, ");
		str.append("exp24");
		str.append(" text, ");
		str.append("exp25");
		str.append(" text, ");
		str.append("exp26");
		str.append(" text, ");
		str.append("exp27");
		str.append(" text, ");
		str.append("exp28");
		str.append(" text, ");
		str.append("exp29");
		str.append(" text, ");
		str.append("exp30");
		str.append(" text, ");
		str.append("exp31");
		str.append(" text, ");
		str.append("exp32");
		str.append(" text, ");
		str.append("exp33");
		str.append(" text, ");
		str.append("exp34");
		str.append(" text, ");
		str.append("exp35");
		str.append(" text, ");
		str.append("exp36");
		str.append(" text, ");
		str.append("exp37");
		str.append(" text, ");
		str.append("exp38");
		str.append(" text, ");
		str.append("exp39");
		str.append(" text, ");
		str.append("exp40");
		str.append(" text, ");
		str.append("exp41");
		str.append(" text, ");
		str.append("exp42");
		str.append(" text, ");
		str.append("exp43");
		str.append(" text, ");
		str.append("exp44");
		str.append(" text, ");
		str.append("exp45");
		str.append(" text, ");
		str.append("exp46");
		str.append(" text, ");
		str.append("exp47");
		str.append(" text, ");
		str.append("exp48");
		str.append(" text, ");
		str.append("exp49");
		str.append(" text, ");
		str.append("exp50");
		str.append(" text ,");

		str.append("exp51");
		str.append(" text, ");
		str.append("exp52");
		str.append(" text, ");
		str.append("exp53");
		str.append(" text, ");
		str.append("exp54");
		str.append(" text, ");
		str.append("exp55");
		str.append(" text, ");
		str.append("exp56");
		str.append(" text, ");
		str.append("exp57");
		str.append(" text, ");
		str.append("exp58");
		str.append(" text, ");
		str.append("exp59");
		str.append(" text, ");
		str.append("exp60");
		str.append(" text, ");
		str.append("exp61");
		str.append(" text, ");
		str.append("exp62");
		str.append(" text, ");
		str.append("exp63");
		str.append(" text, ");
		str.append("exp64");
		str.append(" text, ");
		str.append("exp65");
		str.append(" text, ");
		str.append("exp66");
		str.append(" text, ");
		str.append("exp67");
		str.append(" text, ");
		str.append("exp68");
		str.append(" text, ");
		str.append("exp69");
		str.append(" text, ");
		str.append("exp70");
		str.append(" text );");

		db.execSQL(str.toString());
		Log.w(TAG, " db execSQL create createPhoNewsRecognizeSetting");

	}
	
	/**
	 * Repeats the phoneNewspaperSetting layout and adds handleFlag INTEGER after needAddQlink,
	 * before the seventy spare columns. It is the only table of the 2.7 group.
	 */
	private void createPhoneNewspaperSettingTemp(SQLiteDatabase db) {
		StringBuilder str = new StringBuilder();
		str.append(" create table ");
		str.append("phoneNewspaperSettingTemp");
		str.append(" ( ");
		str.append("_id");
		str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");

		str.append("infoSource");
		str.append(" text, ");

		str.append("title");
		str.append(" text, ");

		str.append("spcode");
		str.append(" text, ");

		str.append("keyCode");
		str.append(" text, ");

		str.append("url");
		str.append(" text, ");

		str.append("issuecode");
		str.append(" text, ");

		str.append("type");
		str.append(" text, ");

		str.append("categoryName");
		str.append(" text, ");

		str.append("defInrNft");
		str.append(" text, ");

		str.append("defInrSnd");
		str.append(" text, ");

		str.append("defDelInbox");
		str.append(" text, ");

		str.append("inrNft");
		str.append(" text, ");

		str.append("inrSnd");
		str.append(" text, ");

		str.append("delInBox");
		str.append(" text ,");

		str.append("showTem");
		str.append(" text, ");
		
		str.append("inrWinTip");
		str.append(" text, ");

		str.append("inrTopTip");
		str.append(" text ,");
		
		str.append("addQlink");
		str.append(" text ,");

		str.append("addQlinkTip");
		str.append(" text ,");
		
		str.append("defQlinkImgUrl");
		str.append(" text ,");
		str.append("qlinkName");
		str.append(" text ,");
		str.append("date");
		str.append(" text ,");
		str.append("icon");
		str.append(" text ,");
		str.append("iconsrc");
		str.append(" text ,");
		str.append("iconexc");
		str.append(" text ,");
		str.append("unReadCount");
		str.append(" text ,");
		str.append("isIntercept");
		str.append(" text ,");
		str.append("needWin");
		str.append(" text ,");
		str.append("needAddQlink");
		str.append(" text ,");
		// handleFlag is the only column that this copy adds to the shared settings layout.
		str.append("handleFlag");
		str.append(" INTEGER, ");
		
		str.append("exp1");
		str.append(" text, ");
		str.append("exp2");
		str.append(" text, ");
		str.append("exp3");
		str.append(" text, ");
		str.append("exp4");
		str.append(" text, ");
		str.append("exp5");
		str.append(" text, ");
		str.append("exp6");
		str.append(" text, ");
		str.append("exp7");
		str.append(" text, ");
		str.append("exp8");
		str.append(" text, ");
		str.append("exp9");
		str.append(" text, ");
		str.append("exp10");
		str.append(" text, ");
		str.append("exp11");
		str.append(" text, ");
		str.append("exp12");
		str.append(" text, ");
		str.append("exp13");
		str.append(" text, ");
		str.append("exp14");
		str.append(" text, ");
		str.append("exp15");
		str.append(" text, ");
		str.append("exp16");
		str.append(" text, ");
		str.append("exp17");
		str.append(" text, ");
		str.append("exp18");
		str.append(" text, ");
		str.append("exp19");
		str.append(" text, ");
		str.append("exp20");
		str.append(" text ,");
		str.append("exp21");
		str.append(" text, ");
		str.append("exp22");
		str.append(" text, ");
		str.append("exp23");
		str.append(" text, ");
		str.append("exp24");
		str.append(" text, ");
		str.append("exp25");
		str.append(" text, ");
		str.append("exp26");
		str.append(" text, ");
		str.append("exp27");
		str.append(" text, ");
		str.append("exp28");
		str.append(" text, ");
		str.append("exp29");
		str.append(" text, ");
		str.append("exp30");
		str.append(" text, ");
		str.append("exp31");
		str.append(" text, ");
		str.append("exp32");
		str.append(" text, ");
		str.append("exp33");
		str.append(" text, ");
		str.append("exp34");
		str.append(" text, ");
		str.append("exp35");
		str.append(" text, ");
		str.append("exp36");
		str.append(" text, ");
		str.append("exp37");
		str.append(" text, ");
		str.append("exp38");
		str.append(" text, ");
		str.append("exp39");
		str.append(" text, ");
		str.append("exp40");
		str.append(" text, ");

		str.append("exp41");
		str.append(" text, ");
		str.append("exp42");
		str.append(" text, ");
		str.append("exp43");
		str.append(" text, ");
		str.append("exp44");
		str.append(" text, ");
		str.append("exp45");
		str.append(" text, ");
		str.append("exp46");
		str.append(" text, ");
		str.append("exp47");
		str.append(" text, ");
		str.append("exp48");
		str.append(" text, ");
		str.append("exp49");
		str.append(" text, ");
		str.append("exp50");
		str.append(" text ,");

		str.append("exp51");
		str.append(" text, ");
		str.append("exp52");
		str.append(" text, ");
		str.append("exp53");
		str.append(" text, ");
		str.append("exp54");
		str.append(" text, ");
		str.append("exp55");
		str.append(" text, ");
		str.append("exp56");
		str.append(" text, ");
		str.append("exp57");
		str.append(" text, ");
		str.append("exp58");
		str.append(" text, ");
		str.append("exp59");
		str.append(" text, ");
		str.append("exp60");
		str.append(" text, ");
		str.append("exp61");
		str.append(" text, ");
		str.append("exp62");
		str.append(" text, ");
		str.append("exp63");
		str.append(" text, ");
		str.append("exp64");
		str.append(" text, ");
		str.append("exp65");
		str.append(" text, ");
		str.append("exp66");
		str.append(" text, ");
		str.append("exp67");
		str.append(" text, ");
		str.append("exp68");
		str.append(" text, ");
		str.append("exp69");
		str.append(" text, ");
		str.append("exp70");
		str.append(" text );");

		db.execSQL(str.toString());
		Log.w(TAG, " db execSQL create PhoneNewspaperSettingTemp");

	}

	/**
	 * create read mode filter table
	 * 
	 * @param db
	 */
	private void createReadModeFilter(SQLiteDatabase db) {
		// Builds readModeFilter: url and pos as text, then exp1 to exp70. It is the only table of
		// the 2.5 group.
		StringBuilder str = new StringBuilder();
		str.append(" create table ");
		str.append("readModeFilter");
		str.append(" ( ");
		str.append("_id");
		str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");

		str.append("url");
		str.append(" text, ");

		str.append("pos");
		str.append(" text, ");

		str.append("exp1");
		str.append(" text, ");
		str.append("exp2");
		str.append(" text, ");
		str.append("exp3");
		str.append(" text, ");
		str.append("exp4");
		str.append(" text, ");
		str.append("exp5");
		str.append(" text, ");
		str.append("exp6");
		str.append(" text, ");
		str.append("exp7");
		str.append(" text, ");
		str.append("exp8");
		str.append(" text, ");
		str.append("exp9");
		str.append(" text, ");
		str.append("exp10");
		str.append(" text, ");
		str.append("exp11");
		str.append(" text, ");
		str.append("exp12");
		str.append(" text, ");
		str.append("exp13");
		str.append(" text, ");
		str.append("exp14");
		str.append(" text, ");
		str.append("exp15");
		str.append(" text, ");
		str.append("exp16");
		str.append(" text, ");
		str.append("exp17");
		str.append(" text, ");
		str.append("exp18");
		str.append(" text, ");
		str.append("exp19");
		str.append(" text, ");
		str.append("exp20");
		str.append(" text ,");
		str.append("exp21");
		str.append(" text, ");
		str.append("exp22");
		str.append(" text, ");
		str.append("exp23");
		str.append(" text, ");
		str.append("exp24");
		str.append(" text, ");
		str.append("exp25");
		str.append(" text, ");
		str.append("exp26");
		str.append(" text, ");
		str.append("exp27");
		str.append(" text, ");
		str.append("exp28");
		str.append(" text, ");
		str.append("exp29");
		str.append(" text, ");
		str.append("exp30");
		str.append(" text, ");
		str.append("exp31");
		str.append(" text, ");
		str.append("exp32");
		str.append(" text, ");
		str.append("exp33");
		str.append(" text, ");
		str.append("exp34");
		str.append(" text, ");
		str.append("exp35");
		str.append(" text, ");
		str.append("exp36");
		str.append(" text, ");
		str.append("exp37");
		str.append(" text, ");
		str.append("exp38");
		str.append(" text, ");
		str.append("exp39");
		str.append(" text, ");
		str.append("exp40");
		str.append(" text, ");

		str.append("exp41");
		str.append(" text, ");
		str.append("exp42");
		str.append(" text, ");
		str.append("exp43");
		str.append(" text, ");
		str.append("exp44");
		str.append(" text, ");
		str.append("exp45");
		str.append(" text, ");
		str.append("exp46");
		str.append(" text, ");
		str.append("exp47");
		str.append(" text, ");
		str.append("exp48");
		str.append(" text, ");
		str.append("exp49");
		str.append(" text, ");
		str.append("exp50");
		str.append(" text ,");

		str.append("exp51");
		str.append(" text, ");
		str.append("exp52");
		str.append(" text, ");
		str.append("exp53");
		str.append(" text, ");
		str.append("exp54");
		str.append(" text, ");
		str.append("exp55");
		str.append(" text, ");
		str.append("exp56");
		str.append(" text, ");
		str.append("exp57");
		str.append(" text, ");
		str.append("exp58");
		str.append(" text, ");
		str.append("exp59");
		str.append(" text, ");
		str.append("exp60");
		str.append(" text, ");
		str.append("exp61");
		str.append(" text, ");
		str.append("exp62");
		str.append(" text, ");
		str.append("exp63");
		str.append(" text, ");
		str.append("exp64");
		str.append(" text, ");
		str.append("exp65");
		str.append(" text, ");
		str.append("exp66");
		str.append(" text, ");
		str.append("exp67");
		str.append(" text, ");
		str.append("exp68");
		str.append(" text, ");
		str.append("exp69");
		str.append(" text, ");
		str.append("exp70");
		str.append(" text );");

		db.execSQL(str.toString());
		Log.w(TAG, " db execSQL createReadModeFilter");
	}

	/**
	 * 2.3新加的 快速链接表
	 * 
	 * @param db
	 */
	private void createQuickLinkerTB_V2(SQLiteDatabase db) {
		// Builds QuickLinkTB_V2: name, url, icon and iconsrc as text; flag, icontype, ver and
		// updatesever as INTEGER; uniqueKeycode, superKeycode and namedefault as text; then exp1
		// to exp70. It is the first table of the 2.3 group, so its failure also skips openApp and
		// dbUpgInfo.
		StringBuilder str = new StringBuilder();
		str.append(" create table ");
		str.append("QuickLinkTB_V2");
		str.append(" ( ");
		str.append("_id");
		str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");

		str.append("name");
		str.append(" text, ");

		str.append("url");
		str.append(" text, ");

		str.append("icon");
		str.append(" text, ");

		str.append("iconsrc");
		str.append(" text, ");

		str.append("flag");
		str.append(" INTEGER, ");

		str.append("icontype");
		str.append(" INTEGER, ");

		str.append("ver");
		str.append(" INTEGER, ");

		str.append("updatesever");
		str.append(" INTEGER, ");

		str.append("uniqueKeycode");
		str.append(" text, ");

		str.append("superKeycode");
		str.append(" text, ");

		str.append("namedefault");
		str.append(" text,");

		str.append("exp1");
		str.append(" text, ");
		str.append("exp2");
		str.append(" text, ");
		str.append("exp3");
		str.append(" text, ");
		str.append("exp4");
		str.append(" text, ");
		str.append("exp5");
		str.append(" text, ");
		str.append("exp6");
		str.append(" text, ");
		str.append("exp7");
		str.append(" text, ");
		str.append("exp8");
		str.append(" text, ");
		str.append("exp9");
		str.append(" text, ");
		str.append("exp10");
		str.append(" text, ");
		str.append("exp11");
		str.append(" text, ");
		str.append("exp12");
		str.append(" text, ");
		str.append("exp13");
		str.append(" text, ");
		str.append("exp14");
		str.append(" text, ");
		str.append("exp15");
		str.append(" text, ");
		str.append("exp16");
		str.append(" text, ");
		str.append("exp17");
		str.append(" text, ");
		str.append("exp18");
		str.append(" text, ");
		str.append("exp19");
		str.append(" text, ");
		str.append("exp20");
		str.append(" text ,");
		str.append("exp21");
		str.append(" text, ");
		str.append("exp22");
		str.append(" text, ");
		str.append("exp23");
		str.append(" text, ");
		str.append("exp24");
		str.append(" text, ");
		str.append("exp25");
		str.append(" text, ");
		str.append("exp26");
		str.append(" text, ");
		str.append("exp27");
		str.append(" text, ");
		str.append("exp28");
		str.append(" text, ");
		str.append("exp29");
		str.append(" text, ");
		str.append("exp30");
		str.append(" text, ");
		str.append("exp31");
		str.append(" text, ");
		str.append("exp32");
		str.append(" text, ");
		str.append("exp33");
		str.append(" text, ");
		str.append("exp34");
		str.append(" text, ");
		str.append("exp35");
		str.append(" text, ");
		str.append("exp36");
		str.append(" text, ");
		str.append("exp37");
		str.append(" text, ");
		str.append("exp38");
		str.append(" text, ");
		str.append("exp39");
		str.append(" text, ");
		str.append("exp40");
		str.append(" text, ");

		str.append("exp41");
		str.append(" text, ");
		str.append("exp42");
		str.append(" text, ");
		str.append("exp43");
		str.append(" text, ");
		str.append("exp44");
		str.append(" text, ");
		str.append("exp45");
		str.append(" text, ");
		str.append("exp46");
		str.append(" text, ");
		str.append("exp47");
		str.append(" text, ");
		str.append("exp48");
		str.append(" text, ");
		str.append("exp49");
		str.append(" text, ");
		str.append("exp50");
		str.append(" text ,");

		str.append("exp51");
		str.append(" text, ");
		str.append("exp52");
		str.append(" text, ");
		str.append("exp53");
		str.append(" text, ");
		str.append("exp54");
		str.append(" text, ");
		str.append("exp55");
		str.append(" text, ");
		str.append("exp56");
		str.append(" text, ");
		str.append("exp57");
		str.append(" text, ");
		str.append("exp58");
		str.append(" text, ");
		str.append("exp59");
		str.append(" text, ");
		str.append("exp60");
		str.append(" text, ");
		str.append("exp61");
		str.append(" text, ");
		str.append("exp62");
		str.append(" text, ");
		str.append("exp63");
		str.append(" text, ");
		str.append("exp64");
		str.append(" text, ");
		str.append("exp65");
		str.append(" text, ");
		str.append("exp66");
		str.append(" text, ");
		str.append("exp67");
		str.append(" text, ");
		str.append("exp68");
		str.append(" text, ");
		str.append("exp69");
		str.append(" text, ");
		str.append("exp70");
		str.append(" text );");

		db.execSQL(str.toString());
		Log.w(TAG, " db execSQL createQuickLinkerTB_V2");
	}

	/**
	 * Builds openApp: name, url, packageName, date, tip, isCloseTip and downAppUrl, all text, then
	 * exp1 to exp30. Even isCloseTip is declared text, so any flag stored there is compared as
	 * text unless readers convert it.
	 */
	private void createOpenAppTB(SQLiteDatabase db) {
		StringBuilder str = new StringBuilder();
		str.append(" create table ");
		str.append("openApp");
		str.append(" ( ");
		str.append("_id");
		str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");

		str.append("name");
		str.append(" text, ");

		str.append("url");
		str.append(" text, ");

		str.append("packageName");
		str.append(" text, ");

		str.append("date");
		str.append(" text, ");

		str.append("tip");
		str.append(" text, ");

		str.append("isCloseTip");
		str.append(" text, ");

		str.append("downAppUrl");
		str.append(" text, ");

		str.append("exp1");
		str.append(" text, ");
		str.append("exp2");
		str.append(" text, ");
		str.append("exp3");
		str.append(" text, ");
		str.append("exp4");
		str.append(" text, ");
		str.append("exp5");
		str.append(" text, ");
		str.append("exp6");
		str.append(" text, ");
		str.append("exp7");
		str.append(" text, ");
		str.append("exp8");
		str.append(" text, ");
		str.append("exp9");
		str.append(" text, ");
		str.append("exp10");
		str.append(" text, ");
		str.append("exp11");
		str.append(" text, ");
		str.append("exp12");
		str.append(" text, ");
		str.append("exp13");
		str.append(" text, ");
		str.append("exp14");
		str.append(" text, ");
		str.append("exp15");
		str.append(" text, ");
		str.append("exp16");
		str.append(" text, ");
		str.append("exp17");
		str.append(" text, ");
		str.append("exp18");
		str.append(" text, ");
		str.append("exp19");
		str.append(" text, ");
		str.append("exp20");
		str.append(" text ,");
		str.append("exp21");
		str.append(" text, ");
		str.append("exp22");
		str.append(" text, ");
		str.append("exp23");
		str.append(" text, ");
		str.append("exp24");
		str.append(" text, ");
		str.append("exp25");
		str.append(" text, ");
		str.append("exp26");
		str.append(" text, ");
		str.append("exp27");
		str.append(" text, ");
		str.append("exp28");
		str.append(" text, ");
		str.append("exp29");
		str.append(" text, ");
		str.append("exp30");
		str.append(" text );");

		db.execSQL(str.toString());
		Log.w(TAG, " db execSQL createOpenAppTB");

	}

	/**
	 * Builds SearchTB: name, imgurl, url, encode, icon, iconsrc and iconexc as text, isDefault
	 * INTEGER, then exp1 to exp3. It is the first table of the 2.0 group, so if it fails none of
	 * the other ten 2.0 tables are created.
	 */
	private void createSearchTB(SQLiteDatabase db) {

		StringBuilder strBuffer = new StringBuilder();

		strBuffer.append(" create table ");
		strBuffer.append("SearchTB");
		strBuffer.append(" ( ");

		strBuffer.append("_id");
		strBuffer.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");

		strBuffer.append("name");
		strBuffer.append(" text, ");

		strBuffer.append("imgurl");
		strBuffer.append(" text, ");

		strBuffer.append("url");
		strBuffer.append(" text, ");

		strBuffer.append("encode");
		strBuffer.append(" text, ");

		strBuffer.append("icon");
		strBuffer.append(" text, ");

		strBuffer.append("iconsrc");
		strBuffer.append(" text, ");

		strBuffer.append("iconexc");
		strBuffer.append(" text, ");

		strBuffer.append("isDefault");
		strBuffer.append(" INTEGER, ");

		strBuffer.append("exp1");
		strBuffer.append(" text, ");

		strBuffer.append("exp2");
		strBuffer.append(" text, ");

		strBuffer.append("exp3");
		strBuffer.append(" text );");

		db.execSQL(strBuffer.toString());
		Log.w(TAG, " db execSQL createSearchTB");
	}

	private void createHotNewsTB(SQLiteDatabase db) {

		// Builds HotNewsTB: name, color and url, plus three columns named by MsbDB.HotNewsTB
		// constants, all text.
		db.execSQL(" create table " + "HotNewsTB" + " ( "
				+ "_id" + " INTEGER  PRIMARY KEY AUTOINCREMENT, "
				+ "name" + " text, " + "color"
				+ " text, " + "url" + " text, "
				+ MsbDB.HotNewsTB.EXP1 + " text, " + MsbDB.HotNewsTB.EXP2
				+ " text, " + MsbDB.HotNewsTB.EXP3 + " text );");
		Log.w(TAG, " db execSQL createHotNewsTB");

	}

	private void createNaviLableTB(SQLiteDatabase db) {

		// Builds NaviLableTB with thirteen literal columns, where imgupsrc and imgdownsrc are
		// INTEGER and the rest text, followed by three columns named by MsbDB.NaviLableTB
		// constants.
		db.execSQL(" create table "
				+ "NaviLableTB"
				+ " ( "
				+ "_id"
				+ " INTEGER  PRIMARY KEY AUTOINCREMENT, "
				+ "label"
				+ " text, "
				+ "expand"
				+ " text, "
				+ "label_id"
				+ " text, "
				+ "cache"
				+ " text, "
				+ "imgup"
				+ " text, "
				+ "imgupfile"
				+ " text, "
				+ "imgupsrc"
				+ " INTEGER, "
				+ "imgdown"
				+ " text, "
				+ "imgdownfile"
				+ " text, "
				+ "imgdownsrc"
				+ " INTEGER, "
				+ "color"
				+ " text, "
				+ "url"
				+ " text, "
				+ "act"
				+ " text, "
				+ MsbDB.NaviLableTB.EXP1
				+ " text, "
				+ MsbDB.NaviLableTB.EXP2
				+ " text, "
				+ MsbDB.NaviLableTB.EXP3 + " text );");
		Log.w(TAG, " db execSQL create createNaviLableTB");

	}

	private void createNaviLableItemsTB(SQLiteDatabase db) {

		// Builds NaviLableItemsTB: label, col, name, img, imgfile, imgsrc (INTEGER), act, url, flg
		// and color, then three constant-named columns. The first of these is POSITION rather than
		// an EXP constant.
		db.execSQL(" create table "
				+ "NaviLableItemsTB"
				+ " ( "
				+ "_id"
				+ " INTEGER  PRIMARY KEY AUTOINCREMENT, "
				+ "label"
				+ " text, "
				+ "col"
				+ " text, "
				+ "name"
				+ " text, "
				+ "img"
				+ " text, "
				+ "imgfile"
				+ " text, "
				+ "imgsrc"
				+ " INTEGER, "
				+ "act"
				+ " text, "
				+ "url"
				+ " text, "
				+ "flg"
				+ " text, "
				+ "color"
				+ " text, "
				+ MsbDB.NaviLableItemsTB.POSITION
				+ " text, "
				+ MsbDB.NaviLableItemsTB.EXP2
				+ " text, "
				+ MsbDB.NaviLableItemsTB.EXP3 + " text );");
		Log.w(TAG, " db execSQL create createNaviLableItemsTB");

	}

	private void createChannelsTB(SQLiteDatabase db) {

		// Builds ChannelsTB: name, color, url, description, imgurl, icon, iconsrc and iconexc as
		// text, followed by three constant-named columns. It is the fifth table of the 2.0 group.
		db.execSQL(" create table "
				+ "ChannelsTB"
				+ " ( "
				+ "_id"
				+ " INTEGER  PRIMARY KEY AUTOINCREMENT, "
				+ "name"
				+ " text, "
				+ "color"
				+ " text, "
				+ "url"
				+ " text, "
				+ "description"
				+ " text, "
				+ "imgurl"
				+ " text, "
				+ "icon"
				+ " text, "
				+ "iconsrc"
				+ " text, "
				+ "iconexc"
				+ " text, "
				+ MsbDB.ChannelsTB.EXP1
				+ " text, "
				+ MsbDB.ChannelsTB.EXP2
				+ " text, "
				+ MsbDB.HotNewsTB.EXP3 + " text );");
		Log.w(TAG, " db execSQL createHotNewsTB");

	}

	private void createSurfrecommendLableTB(SQLiteDatabase db) {

		// Although the method name says Lable, the table created is SurfrecommendTB: labelid,
		// name, color, imgurl, icon, iconsrc and iconexc, then three constant-named columns.
		db.execSQL(" create table "
				+ "SurfrecommendTB"
				+ " ( "
				+ "_id"
				+ " INTEGER  PRIMARY KEY AUTOINCREMENT, "
				+ "labelid"
				+ " text, "
				+ "name"
				+ " text, "
				+ "color"
				+ " text, "
				+ "imgurl"
				+ " text, "
				+ "icon"
				+ " text, "
				+ "iconsrc"
				+ " text, "
				+ "iconexc"
				+ " text, "
				+ MsbDB.SurfrecommendLableTB.EXP1
				+ " text, "
				+ MsbDB.SurfrecommendLableTB.EXP2
				+ " text, "
				+ MsbDB.SurfrecommendLableTB.EXP3 + " text );");
		Log.w(TAG, " db execSQL createSurfrecommendTB");

	}

	private void createSurfrecommendItemTB(SQLiteDatabase db) {
		// Builds SurfrecommendItemTB: labelid, name, url and color, then three constant-named
		// columns. Both recommend tables carry a text labelid column, and this one is created
		// right after SurfrecommendTB.
		db.execSQL(" create table "
				+ "SurfrecommendItemTB"
				+ " ( "
				+ "_id"
				+ " INTEGER  PRIMARY KEY AUTOINCREMENT, "
				+ "labelid"
				+ " text, "
				+ "name"
				+ " text, "
				+ "url"
				+ " text, "
				+ "color"
				+ " text, "
				+ MsbDB.SurfrecommendLableItemTB.EXP1
				+ " text, "
				+ MsbDB.SurfrecommendLableItemTB.EXP2
				+ " text, "
				+ MsbDB.SurfrecommendLableItemTB.EXP3 + " text );");
		Log.w(TAG, " db execSQL createSurfrecommendItemTB");
	}

	private void createNetMonSitesTB(SQLiteDatabase db) {
		// Builds NetMonSitesTB: site and hostname, plus three columns named by MsbDB.NetMonSitesTB
		// constants.
		db.execSQL(" create table " + "NetMonSitesTB"
				+ " ( " + "_id"
				+ " INTEGER  PRIMARY KEY AUTOINCREMENT, "
				+ "site" + " text, "
				+ "hostname" + " text, "
				+ MsbDB.NetMonSitesTB.EXP1 + " text, "
				+ MsbDB.NetMonSitesTB.EXP2 + " text, "
				+ MsbDB.NetMonSitesTB.EXP3 + " text );");
		Log.w(TAG, " db execSQL createNetMonSitesTB");
	}

	private void createADTB(SQLiteDatabase db) {
		// Builds ADTB: title, titlecolor, url, type, position, channelid, img and icon as text,
		// iconsrc as INTEGER, then the IS_SHOW, EXP2 and EXP3 constant-named columns.
		db.execSQL(" create table " + "ADTB" + " ( "
				+ "_id" + " INTEGER  PRIMARY KEY AUTOINCREMENT, "
				+ "title" + " text, " + "titlecolor"
				+ " text, " + "url" + " text, " + "type"
				+ " text, " + "position" + " text, "
				+ "channelid" + " text, " + "img"
				+ " text, " + "icon" + " text, " + "iconsrc"
				+ " INTEGER, " + MsbDB.ADTB.IS_SHOW + " text, "
				+ MsbDB.ADTB.EXP2 + " text, " + MsbDB.ADTB.EXP3 + " text );");
		Log.w(TAG, " db execSQL create createADTB");
	}

	/**
	 * surfbrowser db upgrade info table
	 * 
	 * @param db
	 */
	private void createSurfBrowserTB(SQLiteDatabase db) {
		// Builds dbUpgInfo: name, dbver, datetime and influence as text, then exp1 to exp70. It is
		// the last table of the 2.3 group.
		StringBuilder str = new StringBuilder();
		str.append(" create table ");
		str.append("dbUpgInfo");
		str.append(" ( ");
		str.append("_id");
		str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");
		str.append("name");
		str.append(" text, ");
		str.append("dbver");
		str.append(" text, ");
		str.append("datetime");
		str.append(" text, ");
		str.append("influence");
		str.append(" text, ");
		str.append("exp1");
		str.append(" text, ");
		str.append("exp2");
		str.append(" text, ");
		str.append("exp3");
		str.append(" text, ");
		str.append("exp4");
		str.append(" text, ");
		str.append("exp5");
		str.append(" text, ");
		str.append("exp6");
		str.append(" text, ");
		str.append("exp7");
		str.append(" text, ");
		str.append("exp8");
		str.append(" text, ");
		str.append("exp9");
		str.append(" text, ");
		str.append("exp10");
		str.append(" text, ");
		str.append("exp11");
		str.append(" text, ");
		str.append("exp12");
		str.append(" text, ");
		str.append("exp13");
		str.append(" text, ");
		str.append("exp14");
		str.append(" text, ");
		str.append("exp15");
		str.append(" text, ");
		str.append("exp16");
		str.append(" text, ");
		str.append("exp17");
		str.append(" text, ");
		str.append("exp18");
		str.append(" text, ");
		str.append("exp19");
		str.append(" text, ");
		str.append("exp20");
		str.append(" text ,");
		str.append("exp21");
		str.append(" text, ");
		str.append("exp22");
		str.append(" text, ");
		str.append("exp23");
		str.append(" text, ");
		str.append("exp24");
		str.append(" text, ");
		str.append("exp25");
		str.append(" text, ");
		str.append("exp26");
		str.append(" text, ");
		str.append("exp27");
		str.append(" text, ");
		str.append("exp28");
		str.append(" text, ");
		str.append("exp29");
		str.append(" text, ");
		str.append("exp30");
		str.append(" text, ");
		str.append("exp31");
		str.append(" text, ");
		str.append("exp32");
		str.append(" text, ");
		str.append("exp33");
		str.append(" text, ");
		str.append("exp34");
		str.append(" text, ");
		str.append("exp35");
		str.append(" text, ");
		str.append("exp36");
		str.append(" text, ");
		str.append("exp37");
		str.append(" text, ");
		str.append("exp38");
		str.append(" text, ");
		str.append("exp39");
		str.append(" text, ");
		str.append("exp40");
		str.append(" text, ");

		str.append("exp41");
		str.append(" text, ");
		str.append("exp42");
		str.append(" text, ");
		str.append("exp43");
		str.append(" text, ");
		str.append("exp44");
		str.append(" text, ");
		str.append("exp45");
		str.append(" text, ");
		str.append("exp46");
		str.append(" text, ");
		str.append("exp47");
		str.append(" text, ");
		str.append("exp48");
		str.append(" text, ");
		str.append("exp49");
		str.append(" text, ");
		str.append("exp50");
		str.append(" text ,");

		str.append("exp51");
		str.append(" text, ");
		str.append("exp52");
		str.append(" text, ");
		str.append("exp53");
		str.append(" text, ");
		str.append("exp54");
		str.append(" text, ");
		str.append("exp55");
		str.append(" text, ");
		str.append("exp56");
		str.append(" text, ");
		str.append("exp57");
		str.append(" text, ");
		str.append("exp58");
		str.append(" text, ");
		str.append("exp59");
		str.append(" text, ");
		str.append("exp60");
		str.append(" text, ");
		str.append("exp61");
		str.append(" text, ");
		str.append("exp62");
		str.append(" text, ");
		str.append("exp63");
		str.append(" text, ");
		str.append("exp64");
		str.append(" text, ");
		str.append("exp65");
		str.append(" text, ");
		str.append("exp66");
		str.append(" text, ");
		str.append("exp67");
		str.append(" text, ");
		str.append("exp68");
		str.append(" text, ");
		str.append("exp69");
		str.append(" text, ");
		str.append("exp70");
		str.append(" text );");

		db.execSQL(str.toString());
		Log.w(TAG, " db execSQL create createSurfBrowserTB");

	}

	private void createRequestParaMeter(SQLiteDatabase db) {
		// Builds requestParaMeter: name and type as text, date declared long (NUMERIC affinity),
		// then exp1 to exp30. It is the last table of the 2.1.5 group.
		StringBuilder str = new StringBuilder();
		str.append(" create table ");
		str.append("requestParaMeter");
		str.append(" ( ");
		str.append("_id");
		str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");
		str.append("name");
		str.append(" text, ");
		str.append("type");
		str.append(" text, ");
		str.append("date");
		str.append(" long, ");
		str.append("exp1");
		str.append(" text, ");
		str.append("exp2");
		str.append(" text, ");
		str.append("exp3");
		str.append(" text, ");
		str.append("exp4");
		str.append(" text, ");
		str.append("exp5");
		str.append(" text, ");
		str.append("exp6");
		str.append(" text, ");
		str.append("exp7");
		str.append(" text, ");
		str.append("exp8");
		str.append(" text, ");
		str.append("exp9");
		str.append(" text, ");
		str.append("exp10");
		str.append(" text, ");
		str.append("exp11");
		str.append(" text, ");
		str.append("exp12");
		str.append(" text, ");
		str.append("exp13");
		str.append(" text, ");
		str.append("exp14");
		str.append(" text, ");
		str.append("exp15");
		str.append(" text, ");
		str.append("exp16");
		str.append(" text, ");
		str.append("exp17");
		str.append(" text, ");
		str.append("exp18");
		str.append(" text, ");
		str.append("exp19");
		str.append(" text, ");
		str.append("exp20");
		str.append(" text, ");
		str.append("exp21");
		str.append(" text, ");
		str.append("exp22");
		str.append(" text, ");
		str.append("exp23");
		str.append(" text, ");
		str.append("exp24");
		str.append(" text, ");
		str.append("exp25");
		str.append(" text, ");
		str.append("exp26");
		str.append(" text, ");
		str.append("exp27");
		str.append(" text, ");
		str.append("exp28");
		str.append(" text, ");
		str.append("exp29");
		str.append(" text, ");
		str.append("exp30");
		str.append(" text );");

		db.execSQL(str.toString());
		Log.w(TAG, " db execSQL create createRequestParaMeter");

	}

	/**
	 * create statical data table
	 */
	private void createStatisticalData(SQLiteDatabase db) {
		// Builds statistical: title, keycode and type as text; date, subnum and inrnum declared
		// long; then exp1 to exp30.
		StringBuilder str = new StringBuilder();
		str.append(" create table ");
		str.append("statistical");
		str.append(" ( ");
		str.append("_id");
		str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");
		str.append("title");
		str.append(" text, ");
		str.append("keycode");
		str.append(" text, ");
		str.append("type");
		str.append(" text, ");
		str.append("date");
		str.append(" long, ");
		str.append("subnum");
		str.append(" long, ");
		str.append("inrnum");
		str.append(" long, ");
		str.append("exp1");
		str.append(" text, ");
		str.append("exp2");
		str.append(" text, ");
		str.append("exp3");
		str.append(" text, ");
		str.append("exp4");
		str.append(" text, ");
		str.append("exp5");
		str.append(" text, ");
		str.append("exp6");
		str.append(" text, ");
		str.append("exp7");
		str.append(" text, ");
		str.append("exp8");
		str.append(" text, ");
		str.append("exp9");
		str.append(" text, ");
		str.append("exp10");
		str.append(" text, ");
		str.append("exp11");
		str.append(" text, ");
		str.append("exp12");
		str.append(" text, ");
		str.append("exp13");
		str.append(" text, ");
		str.append("exp14");
		str.append(" text, ");
		str.append("exp15");
		str.append(" text, ");
		str.append("exp16");
		str.append(" text, ");
		str.append("exp17");
		str.append(" text, ");
		str.append("exp18");
		str.append(" text, ");
		str.append("exp19");
		str.append(" text, ");
		str.append("exp20");
		str.append(" text, ");
		str.append("exp21");
		str.append(" text, ");
		str.append("exp22");
		str.append(" text, ");
		str.append("exp23");
		str.append(" text, ");
		str.append("exp24");
		str.append(" text, ");
		str.append("exp25");
		str.append(" text, ");
		str.append("exp26");
		str.append(" text, ");
		str.append("exp27");
		str.append(" text, ");
		str.append("exp28");
		str.append(" text, ");
		str.append("exp29");
		str.append(" text, ");
		str.append("exp30");
		str.append(" text );");

		db.execSQL(str.toString());
		Log.w(TAG, " db execSQL create createStatisticalData");

	}

	/**
	 * create restor webpage table
	 * 
	 * @param db
	 */
	private void createRestorWebPage(SQLiteDatabase db) {
		// Builds restorWebPage. Besides the _id key it has a separate column named id, declared
		// long, so queries must pick the right one; then title, url, date (long) and exp1 to
		// exp20. It is the first table of the 2.1.5 group.
		StringBuilder str = new StringBuilder();
		str.append(" create table ");
		str.append("restorWebPage");
		str.append(" ( ");
		str.append("_id");
		str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");
		str.append("id");
		str.append(" long, ");
		str.append("title");
		str.append(" text, ");
		str.append("url");
		str.append(" text, ");
		str.append("date");
		str.append(" long, ");
		str.append("exp1");
		str.append(" text, ");
		str.append("exp2");
		str.append(" text, ");
		str.append("exp3");
		str.append(" text, ");
		str.append("exp4");
		str.append(" text, ");
		str.append("exp5");
		str.append(" text, ");
		str.append("exp6");
		str.append(" text, ");
		str.append("exp7");
		str.append(" text, ");
		str.append("exp8");
		str.append(" text, ");
		str.append("exp9");
		str.append(" text, ");
		str.append("exp10");
		str.append(" text, ");
		str.append("exp11");
		str.append(" text, ");
		str.append("exp12");
		str.append(" text, ");
		str.append("exp13");
		str.append(" text, ");
		str.append("exp14");
		str.append(" text, ");
		str.append("exp15");
		str.append(" text, ");
		str.append("exp16");
		str.append(" text, ");
		str.append("exp17");
		str.append(" text, ");
		str.append("exp18");
		str.append(" text, ");
		str.append("exp19");
		str.append(" text, ");
		str.append("exp20");
		str.append(" text );");

		db.execSQL(str.toString());
		Log.w(TAG, " db execSQL create createRestorWebPage");

	}

	/**
	 * 应用推荐页
	 * 
	 * @param db
	 */
	private void createWebAppRecommend(SQLiteDatabase db) {
		// Builds webAppRecommend: name, describe, date (long), url, imgurl and icon; iconsrc,
		// iconexc and downloadimagestate as INTEGER; then exp1 to exp40. Here iconsrc and iconexc
		// are INTEGER, whereas most other tables declare them text.
		StringBuilder str = new StringBuilder();
		str.append(" create table ");
		str.append("webAppRecommend");
		str.append(" ( ");
		str.append("_id");
		str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");
		str.append("name");
		str.append(" text, ");
		str.append("describe");
		str.append(" text, ");
		str.append("date");
		str.append(" long, ");
		str.append("url");
		str.append(" text, ");
		str.append("imgurl");
		str.append(" text, ");
		str.append("icon");
		str.append(" text, ");
		str.append("iconsrc");
		str.append(" INTEGER, ");
		str.append("iconexc");
		str.append(" INTEGER, ");
		str.append("downloadimagestate");
		str.append(" INTEGER, ");
		str.append("exp1");
		str.append(" text, ");
		str.append("exp2");
		str.append(" text, ");
		str.append("exp3");
		str.append(" text, ");
		str.append("exp4");
		str.append(" text, ");
		str.append("exp5");
		str.append(" text, ");
		str.append("exp6");
		str.append(" text, ");
		str.append("exp7");
		str.append(" text, ");
		str.append("exp8");
		str.append(" text, ");
		str.append("exp9");
		str.append(" text, ");
		str.append("exp10");
		str.append(" text, ");
		str.append("exp11");
		str.append(" text, ");
		str.append("exp12");
		str.append(" text, ");
		str.append("exp13");
		str.append(" text, ");
		str.append("exp14");
		str.append(" text, ");
		str.append("exp15");
		str.append(" text, ");
		str.append("exp16");
		str.append(" text, ");
		str.append("exp17");
		str.append(" text, ");
		str.append("exp18");
		str.append(" text, ");
		str.append("exp19");
		str.append(" text, ");
		str.append("exp20");
		str.append(" text, ");
		str.append("exp21");
		str.append(" text, ");
		str.append("exp22");
		str.append(" text, ");
		str.append("exp23");
		str.append(" text, ");
		str.append("exp24");
		str.append(" text, ");
		str.append("exp25");
		str.append(" text, ");
		str.append("exp26");
		str.append(" text, ");
		str.append("exp27");
		str.append(" text, ");
		str.append("exp28");
		str.append(" text, ");
		str.append("exp29");
		str.append(" text, ");
		str.append("exp30");
		str.append(" text, ");
		str.append("exp31");
		str.append(" text, ");
		str.append("exp32");
		str.append(" text, ");
		str.append("exp33");
		str.append(" text, ");
		str.append("exp34");
		str.append(" text, ");
		str.append("exp35");
		str.append(" text, ");
		str.append("exp36");
		str.append(" text, ");
		str.append("exp37");
		str.append(" text, ");
		str.append("exp38");
		str.append(" text, ");
		str.append("exp39");
		str.append(" text, ");
		str.append("exp40");
		str.append(" text );");

		db.execSQL(str.toString());
		Log.w(TAG, " db execSQL create createWebAppRecommend");

	}

	/**
	 * 游戏推荐页
	 * 
	 * @param db
	 */
	private void createGameAppRecommend(SQLiteDatabase db) {
		// Same column layout as webAppRecommend under the name gameAppRecommend. It is created
		// second in the 3.0 group, so a failure of webAppRecommend skips it.
		StringBuilder str = new StringBuilder();
		str.append(" create table ");
		str.append("gameAppRecommend");
		str.append(" ( ");
		str.append("_id");
		str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");
		str.append("name");
		str.append(" text, ");
		str.append("describe");
		str.append(" text, ");
		str.append("date");
		str.append(" long, ");
		str.append("url");
		str.append(" text, ");
		str.append("imgurl");
		str.append(" text, ");
		str.append("icon");
		str.append(" text, ");
		str.append("iconsrc");
		str.append(" INTEGER, ");
		str.append("iconexc");
		str.append(" INTEGER, ");
		str.append("downloadimagestate");
		str.append(" INTEGER, ");
		str.append("exp1");
		str.append(" text, ");
		str.append("exp2");
		str.append(" text, ");
		str.append("exp3");
		str.append(" text, ");
		str.append("exp4");
		str.append(" text, ");
		str.append("exp5");
		str.append(" text, ");
		str.append("exp6");
		str.append(" text, ");
		str.append("exp7");
		str.append(" text, ");
		str.append("exp8");
		str.append(" text, ");
		str.append("exp9");
		str.append(" text, ");
		str.append("exp10");
		str.append(" text, ");
		str.append("exp11");
		str.append(" text, ");
		str.append("exp12");
		str.append(" text, ");
		str.append("exp13");
		str.append(" text, ");
		str.append("exp14");
		str.append(" text, ");
		str.append("exp15");
		str.append(" text, ");
		str.append("exp16");
		str.append(" text, ");
		str.append("exp17");
		str.append(" text, ");
		str.append("exp18");
		str.append(" text, ");
		str.append("exp19");
		str.append(" text, ");
		str.append("exp20");
		str.append(" text, ");
		str.append("exp21");
		str.append(" text, ");
		str.append("exp22");
		str.append(" text, ");
		str.append("exp23");
		str.append(" text, ");
		str.append("exp24");
		str.append(" text, ");
		str.append("exp25");
		str.append(" text, ");
		str.append("exp26");
		str.append(" text, ");
		str.append("exp27");
		str.append(" text, ");
		str.append("exp28");
		str.append(" text, ");
		str.append("exp29");
		str.append(" text, ");
		str.append("exp30");
		str.append(" text, ");
		str.append("exp31");
		str.append(" text, ");
		str.append("exp32");
		str.append(" text, ");
		str.append("exp33");
		str.append(" text, ");
		str.append("exp34");
		str.append(" text, ");
		str.append("exp35");
		str.append(" text, ");
		str.append("exp36");
		str.append(" text, ");
		str.append("exp37");
		str.append(" text, ");
		str.append("exp38");
		str.append(" text, ");
		str.append("exp39");
		str.append(" text, ");
		str.append("exp40");
		str.append(" text );");

		db.execSQL(str.toString());
		Log.w(TAG, " db execSQL create createGameAppRecommend");

	}

	/**
	 * create share preference values table
	 * 
	 * @param db
	 */
	private void createSharePrefValues(SQLiteDatabase db) {
		// Builds SharePrefValues: node, key, value and date, all text, then exp1 to exp10. It is
		// the last table of the 3.0 group.
		StringBuilder str = new StringBuilder();
		str.append(" create table ");
		str.append("SharePrefValues");
		str.append(" ( ");
		str.append("_id");
		str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");
		str.append("node");
		str.append(" text, ");
		str.append("key");
		str.append(" text, ");
		str.append("value");
		str.append(" text, ");
		str.append("date");
		str.append(" text, ");
		str.append("exp1");
		str.append(" text, ");
		str.append("exp2");
		str.append(" text, ");
		str.append("exp3");
		str.append(" text, ");
		str.append("exp4");
		str.append(" text, ");
		str.append("exp5");
		str.append(" text, ");
		str.append("exp6");
		str.append(" text, ");
		str.append("exp7");
		str.append(" text, ");
		str.append("exp8");
		str.append(" text, ");
		str.append("exp9");
		str.append(" text, ");
		str.append("exp10");
		str.append(" text );");

		db.execSQL(str.toString());
		Log.w(TAG, " db execSQL create createSharePrefValues");

	}

	/**
	 * create plugin table
	 * 
	 * @param db
	 */
	private void createPluginTableTB(SQLiteDatabase db) {
		// Builds pluginRecommend: name, pkgname, size, describe, url, imgurl, apkpath and icon as
		// text; iconsrc, iconexc and downloadimagestate as INTEGER; then exp1 to exp40. It is the
		// first table of the 3.1 group.
		StringBuilder str = new StringBuilder();
		str.append(" create table ");
		str.append("pluginRecommend");
		str.append(" ( ");
		str.append("_id");
		str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");
		str.append("name");
		str.append(" text, ");
		str.append("pkgname");
		str.append(" text, ");
		str.append("size");
		str.append(" text, ");
		str.append("describe");
		str.append(" text, ");
		str.append("url");
		str.append(" text, ");
		str.append("imgurl");
		str.append(" text, ");
		str.append("apkpath");
		str.append(" text, ");
		str.append("icon");
		str.append(" text, ");
		str.append("iconsrc");
		str.append(" INTEGER, ");
		str.append("iconexc");
		str.append(" INTEGER, ");
		str.append("downloadimagestate");
		str.append(" INTEGER, ");
		str.append("exp1");
		str.append(" text, ");
		str.append("exp2");
		str.append(" text, ");
		str.append("exp3");
		str.append(" text, ");
		str.append("exp4");
		str.append(" text, ");
		str.append("exp5");
		str.append(" text, ");
		str.append("exp6");
		str.append(" text, ");
		str.append("exp7");
		str.append(" text, ");
		str.append("exp8");
		str.append(" text, ");
		str.append("exp9");
		str.append(" text, ");
		str.append("exp10");
		str.append(" text, ");
		str.append("exp11");
		str.append(" text, ");
		str.append("exp12");
		str.append(" text, ");
		str.append("exp13");
		str.append(" text, ");
		str.append("exp14");
		str.append(" text, ");
		str.append("exp15");
		str.append(" text, ");
		str.append("exp16");
		str.append(" text, ");
		str.append("exp17");
		str.append(" text, ");
		str.append("exp18");
		str.append(" text, ");
		str.append("exp19");
		str.append(" text, ");
		str.append("exp20");
		str.append(" text, ");
		str.append("exp21");
		str.append(" text, ");
		str.append("exp22");
		str.append(" text, ");
		str.append("exp23");
		str.append(" text, ");
		str.append("exp24");
		str.append(" text, ");
		str.append("exp25");
		str.append(" text, ");
		str.append("exp26");
		str.append(" text, ");
		str.append("exp27");
		str.append(" text, ");
		str.append("exp28");
		str.append(" text, ");
		str.append("exp29");
		str.append(" text, ");
		str.append("exp30");
		str.append(" text, ");
		str.append("exp31");
		str.append(" text, ");
		str.append("exp32");
		str.append(" text, ");
		str.append("exp33");
		str.append(" text, ");
		str.append("exp34");
		str.append(" text, ");
		str.append("exp35");
		str.append(" text, ");
		str.append("exp36");
		str.append(" text, ");
		str.append("exp37");
		str.append(" text, ");
		str.append("exp38");
		str.append(" text, ");
		str.append("exp39");
		str.append(" text, ");
		str.append("exp40");
		str.append(" text );");

		db.execSQL(str.toString());
		Log.w(TAG, " db execSQL create createPluginRecommend");

	}

	/**
	 * 增加准双出信息表
	 * 
	 * @param db
	 */
	private void createAccurateInfoTB(SQLiteDatabase db) {
		// Builds accurateInfo: datetime and apninfo as text, pdpstate as INTEGER, then exp1 to
		// exp10. It is the second table of the 3.1 group; the WWW-to-WAP setting change after that
		// group runs whether or not this create succeeds.
		StringBuilder str = new StringBuilder();
		str.append(" create table ");
		str.append("accurateInfo");
		str.append(" ( ");
		str.append("_id");
		str.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");
		str.append("datetime");
		str.append(" text, ");
		str.append("apninfo");
		str.append(" text, ");
		str.append("pdpstate");
		str.append(" INTEGER, ");
		str.append("exp1");
		str.append(" text, ");
		str.append("exp2");
		str.append(" text, ");
		str.append("exp3");
		str.append(" text, ");
		str.append("exp4");
		str.append(" text, ");
		str.append("exp5");
		str.append(" text, ");
		str.append("exp6");
		str.append(" text, ");
		str.append("exp7");
		str.append(" text, ");
		str.append("exp8");
		str.append(" text, ");
		str.append("exp9");
		str.append(" text, ");
		str.append("exp10");
		str.append(" text );");

		db.execSQL(str.toString());
		Log.w(TAG, " db execSQL createAccurateInfoTB");

	}

	
}
