/*
 * Scans the phone's MMS inbox content provider in ascending _id order and turns each message not
 * yet recorded in any of three local tables into a bean. Each bean gets HTML or part files and is
 * inserted into the wap-push store. Static entry points run on the UI side: they check progress
 * kept in the "mmsnews_read_inbox" preferences, show a confirm dialog, and start MmsSmsService
 * with an action string. Instance reads run on a worker thread, save the last processed id in
 * setup mode, and broadcast progress for every row. They finish through stopRead, which marks the
 * setup read done and posts UI refresh messages to the handler.
 */
package com.lordanix.android.cmsurfclient.surfwappush.slreceiver;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.provider.MmsDB;
import com.lordanix.android.cmsurfclient.provider.MmsSmsFmDBManager;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.provider.PNRecognizeDBManager;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.MmsParser;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.WapPushMmsSmsBase;
import com.lordanix.android.cmsurfclient.surfwappush.service.MmsSmsService;
import com.lordanix.android.cmsurfclient.surfwappush.ui.MsgUIDataManager;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WapPushUtil;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.synergy.bean.WappushBeanFactory;
import com.lordanix.android.synergy.struct.MmsParserUtil;
import com.lordanix.android.synergy.struct.MmsSmilReader;
import com.lordanix.android.synergy.struct.StructData;
import com.lordanix.android.synergy.struct.StructHtmlPage;
import com.lordanix.android.synergy.struct.inner.MMsReader;
import com.lordanix.android.utils.BtnCancelIF;
import com.lordanix.android.utils.BtnClickOkIF;
import com.lordanix.android.utils.DialogManager;

import java.util.List;
import java.util.Map;

/**
 * Acts as the bean factory for MMsReader; the constructor passes this instance to it, so create()
 * supplies the bean type cast back in processNewsReading.
 */
public class MMsAutoReadInbox implements WappushBeanFactory {

	private final static String TAG = MMsAutoReadInbox.class.getSimpleName();

	/**
	 * 逛逛首次安装apk后，读取指定"彩信新闻"SharedPreferences文件的信息
	 */

	/** 彩信新闻部分信息 */
	public static final String SHARE_ROOT_READ_INBOX = "mmsnews_read_inbox";

	/** 当前读取彩信状态 */
	public static final String SHARE_READ_INBOX_STATE = "read_inbox_state";

	/** SHARE_READ_INBOX_STATE对应的值: 首次安装未读 */
	public static final int SETUPREAD_STATE_NEVER = 0;

	/** SHARE_READ_INBOX_STATE对应的值: 正在首次读取 */
	public static final int SETUPREAD_STATE_READING = 1;

	/** SHARE_READ_INBOX_STATE对应的值: 已经读完 */
	public static final int SETUPREAD_STATE_READED = 2;

	/** SHARE_READ_INBOX_STATE对应的值: 取消读取 */
	public static final int SETUPREAD_STATE_CANCELED = 15;

	/** 当前正在读取或者未读取 */
	public static final String SHARE_READ_INBOX_CURSTATE = "read_inbox_curstate";

	/**
	 * Stored under SHARE_READ_INBOX_CURSTATE; true while a worker thread is reading, reset by the
	 * handler's end message or by the thread's exception path.
	 */
	public static final boolean READ_INBOX_CURSTATE_READING = true;

	public static final boolean READ_INBOX_CURSTATE_UNREADING = false;

	/** 最新一条已读的彩信ID */
	public static final String SHARE_READ_INBOX_CURID = "read_inbox_curid";

	/** 最新一条已读的彩信时间 */
	public static final String SHARE_LATEST_READ_DATETIME = "read_inbox_datetime";

	/** MMS_UI缓存的文件 */
	public static final String SHARE_READBOX_CACHEFILE = "readbox_cache_file";

	/** 彩信新闻部分信息：END */
	/** 更新收件箱读取的进度 */
	public static final String ACTION_UPDATE_PROCESS = "com.lordanix.android.action.read_inbox_process";

	/**
	 * Extras of each ACTION_UPDATE_PROCESS broadcast: the total row count of the query and the
	 * 1-based position of the current row.
	 */
	public static final String EXTRA_UPDATE_TOTAL = "read_inbox_total";

	public static final String EXTRA_UPDATE_CURRENT = "read_inbox_cur";

	/**
	 * Delay of 8 * 1000 = 8000 ms before the second UI refresh posted by stopRead.
	 */
	static final long UPDATE_UI_DELAY = 8 * 1000;

	private static final int MSG_UPDATE_UI_DELAY = 1;

	private static final int MSG_READ_INBOX_END = 2;

	protected Context mContext = null;

	/**
	 * Row count of the latest inbox query; set in processChecking and reused as the total in every
	 * progress broadcast.
	 */
	private int box_size = 0;

	/**
	 * Loaded from SHARE_READ_INBOX_CURID in setup mode; -1 means no saved position, so the whole
	 * inbox is read.
	 */
	private long latestReadId = -1;

	private Handler mHandler = null;

	private MMsReader reader = null;

	/**
	 * Format rules loaded once in the constructor; processNewsReading tries them first and uses
	 * tmfs_rec only when they yield no bean.
	 */
	private List<MMsFormatItem> tmfs;

	private List<MMsFormatItem> tmfs_rec;

	/**
	 * 提示框确认、取消按钮的回调接口
	 */
	public interface InnerDialogIF {
		void onConfirm();

		void onCancel();
	}

	/**
	 * Callback type taken by the three-argument mmsInboxChecking and passed on to doCheck.
	 */
	public interface ProgressIF {
		void onFinish();
	}

	public class SimpleProgressOperator implements ProgressIF {
		public void onFinish() {
		}
	}

	/**
	 * new Handler() binds to the Looper of the calling thread, so the instance must be built on a
	 * thread that has one. Messages that stopRead sends from the worker thread are then handled on
	 * that thread.
	 */
	public MMsAutoReadInbox(Context context) {
		mContext = context;

		mHandler = new AutoReadHandler();
		reader = new MMsReader(context, this);
		MmsSmsFmDBManager manager = MmsSmsFmDBManager.getInstance(context);
		tmfs = manager.getRuler().queryAllMMsFormat();
		tmfs_rec = PNRecognizeDBManager.getInstance(mContext).getSettingManager()
				.getPnRecSetting();
	}

	/**
	 * 逛逛首次安装成功后，启动服务读取和入库彩信新闻
	 */
	public static void setupChecking(Context mContext) {
		if (mContext == null) {
			Log.w(TAG, "Context is null!");
			return;
		}

		// Resets a reading flag before anything else. No read is started by this call, so a true
		// value here is one left behind by an earlier read that never reached its end.
		if (isAutoReading(mContext)) {
			setAutoReadState(mContext, READ_INBOX_CURSTATE_UNREADING);
		}

		// State READED (2) or CANCELED (15) means the first-install read was finished or declined,
		// so the user is never prompted again.
		if (alreadyReadOrCanceled(mContext)) {
			Log.w(TAG, "Setup Reading is already done Or canceled!");
			return;
		}

		// isFirstInstallApk defaults to true when its preference is absent. isSetupChecking lets
		// an interrupted read resume: if the state is still READING (1), the service is restarted
		// with the setup action instead of showing the dialog again.
		if (isFirstInstallApk(mContext) || isSetupChecking(mContext)) {
			Log.i(TAG, "enter doSetupChecking!");
			int readState = PreferenceUtil.getValue(mContext,
					SHARE_ROOT_READ_INBOX, SHARE_READ_INBOX_STATE,
					SETUPREAD_STATE_NEVER);
			switch (readState) {
			case SETUPREAD_STATE_NEVER:
				doWhenNeverCheck(mContext);
				break;
			case SETUPREAD_STATE_READING:
				startInService(mContext, "com.lordanix.android.mmssetupchecking");
				break;
			case SETUPREAD_STATE_READED:
			case SETUPREAD_STATE_CANCELED:
			default:
				break;
			}

		} else {
			Log.w(TAG, "It's not First Install apk!");
		}

	}

	/**
	 * 首次安装后，从上次读到的彩信开始，将收件箱中的彩信新闻分类入库
	 */
	public void startSetupRead() {
		// On success the flag is reset later by the handler's end message. The catch resets it
		// directly because stopRead is not reached when processing throws.
		new Thread() {
			public void run() {
				try {
					setAutoReadState(mContext, READ_INBOX_CURSTATE_READING);
					processSetupChecking();
				} catch (Exception e) {
					Log.e(TAG, "startRead Exception: " + e.getMessage());
					e.printStackTrace();
					setAutoReadState(mContext, READ_INBOX_CURSTATE_UNREADING);
				}
			};
		}.start();
	}

	private void processSetupChecking() throws Exception {
		long time = System.currentTimeMillis();
		try {
			latestReadId = PreferenceUtil.getValue(mContext, SHARE_ROOT_READ_INBOX, SHARE_READ_INBOX_CURID, -1L);

			Log.i(TAG, "0、processSetupChecking latestReadId --->" + latestReadId);

			String selection = null;
			String[] selectionArgs = null;
			// The resume filter is built only for a positive saved id. Example: a saved id of 57
			// gives "_id >= ?" with ["57"], so row 57 is queried again. The three lookups in
			// processChecking skip it if it was already stored.
			if (latestReadId > 0) {
				selection = " _id >= ? ";
				selectionArgs = new String[] { new StringBuilder().append(latestReadId).toString() };
			}
			processChecking(true, null, selection, selectionArgs);
		} catch (Exception e) {
			Log.e(TAG, "processSetupChecking exception " + e.getMessage());
			e.printStackTrace();
			throw e;
		} finally {
			time = System.currentTimeMillis() - time;
			Log.i(TAG, "duration time --->" + time);
		}
	}

	/**
	 * Builds an explicit intent for MmsSmsService carrying only the action, which tells the
	 * service which read to run.
	 */
	private static void startInService(Context context, String intent_action) {
		Intent startMMsSmsIntent = new Intent();
		startMMsSmsIntent.setAction(intent_action);
		startMMsSmsIntent.setClass(context, MmsSmsService.class);
		context.startService(startMMsSmsIntent);
	}

	/**
	 * 彩信新闻检测
	 */
	public static void mmsInboxChecking(final Context context,
			final InnerDialogIF dialogIf) {
		if (context == null) {
			Log.w(TAG, "Context is null!");
			return;
		}

		// No progress listener is given on this path.
		doCheck(context, dialogIf, null);
	}

	/**
	 * 彩信新闻检测，可附带提取进度监听
	 */
	public static void mmsInboxChecking(final Context context,
			final InnerDialogIF dialogIf, ProgressIF progressIF) {
		if (context == null) {
			Log.w(TAG, "Context is null!");
			return;
		}

		doCheck(context, dialogIf, progressIF);
	}

	/**
	 * 读取整个收件箱中的彩信新闻
	 */
	public void startMmsInboxRead() {
		// Full-inbox variant: no selection and no saved position, so every inbox row is visited.
		new Thread() {
			public void run() {
				try {
					setAutoReadState(mContext, READ_INBOX_CURSTATE_READING);
					processMmsInboxChecking();
				} catch (Exception e) {
					Log.e(TAG, "startMmsInboxRead Exception: " + e.getMessage());
					e.printStackTrace();
					setAutoReadState(mContext, READ_INBOX_CURSTATE_UNREADING);
				}
			};
		}.start();
	}

	private void processMmsInboxChecking() throws Exception {
		long time = System.currentTimeMillis();
		try {
			// Passing false keeps SHARE_READ_INBOX_CURID untouched, so a manual full read does not
			// move the first-install resume point.
			processChecking(false, null, null, null);
		} catch (Exception e) {
			Log.e(TAG, "processMmsInboxChecking exception " + e.getMessage());
			e.printStackTrace();
			throw e;
		} finally {
			time = System.currentTimeMillis() - time;
			Log.i(TAG, "duration time --->" + time);
		}
	}

	/**
	 * Shows a Toast or dialog, so it must run on a thread with a Looper, normally the main thread.
	 * Errors are only logged.
	 */
	private static void doCheck(final Context context,
			final InnerDialogIF dialogIf, final ProgressIF progressIF) {
		try {
			int num = getNumOfMmsInbox(context);
			if (num == 0) {
				Toast.makeText(context, "手机收件箱中没有彩信", Toast.LENGTH_SHORT).show();
			} else {
				String msg = null;
				// Example: 19 messages get the short prompt, while 20 or more add the warning that
				// reading may take a long time.
				if (num < 20) {
					msg = "收件箱有" + num + "条彩信，是否确认提取？";
				} else {
					msg = "收件箱有" + num + "条彩信，读取彩信可能需要消耗较长时间，是否确认提取？";
				}

				new DialogManager(context).showAutoCheckingMms(msg,
						new BtnClickOkIF() {
							@Override
							public void btnOnclick() {
								// The service is started before the caller's onConfirm runs; a
								// null dialogIf just skips the callbacks.
								startInService(context, "com.lordanix.android.mmssimplechecking");
								if (dialogIf != null) {
									dialogIf.onConfirm();
								}
							}
						}, new BtnCancelIF() {

							@Override
							public void btnOnclick() {
								if (dialogIf != null) {
									dialogIf.onCancel();
								}
							}
						});
			}
		} catch (Exception e) {
			Log.e(TAG, "doCheck Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	private static void doWhenNeverCheck(final Context context) {
		try {

			new DialogManager(context).showSetupCheckingMms(
					new BtnClickOkIF() {
						@Override
						public void btnOnclick() {

							// READING is saved before the service starts, so if the read is
							// interrupted, the next setupChecking takes its READING branch and
							// resumes instead of prompting.
							PreferenceUtil.saveValue(context,
									SHARE_ROOT_READ_INBOX,
									SHARE_READ_INBOX_STATE,
									SETUPREAD_STATE_READING);
							startInService(context, "com.lordanix.android.mmssetupchecking");
						}
					}, new BtnCancelIF() {
						@Override
						public void btnOnclick() {
							// 不读取，以后都不再弹框
							PreferenceUtil.saveValue(context,
									SHARE_ROOT_READ_INBOX,
									SHARE_READ_INBOX_STATE,
									SETUPREAD_STATE_CANCELED);
							Log.d(TAG, "setupChecking is canceled!");
						}
					});
		} catch (Exception e) {
			Log.e(TAG, "doWhenNeverCheck Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 将彩信收件箱符合用户设置所有的彩信新闻入库
	 */
	private void processChecking(final boolean setupChecking,
			String[] projection, String selection, String[] selectionArgs)
			throws Exception {
		Cursor mmsCur = null;
		try {
			// Ascending _id order makes each saved CURID the highest id processed so far, which
			// the ">=" resume filter relies on.
			mmsCur = mContext.getContentResolver().query(
					MMsReader.uriMMS_InBox, projection, selection,
					selectionArgs, " _id asc ");
			if (mmsCur != null) {
				box_size = mmsCur.getCount();
				Log.i(TAG, "0、processChecking box_size --->" + box_size);

				// An empty result still goes through stopRead, so the state becomes READED and the
				// end toast shows.
				if (box_size == 0) {
					stopRead();
					return;
				}

				int currentCount = 0;
				if (box_size > 0 && mmsCur.moveToFirst()) {
					do {
						currentCount++;
						long id = mmsCur
								.getLong(mmsCur.getColumnIndex("_id"));
						WappushBean mBean = null;
						// A message is parsed only when its inbox id is absent from all three
						// tables, so rows already stored are skipped without re-parsing.
						boolean flag_hasInrNews = MMsAutoReadInbox.hasInrNews(
								mContext, id);
						boolean flag_hasInrSurfMmsNews = MMsAutoReadInbox
								.hasInrSurfMmsNews(mContext, id);
						boolean flag_hasRecordPNRec = MMsAutoReadInbox
								.hasRecordPNRec(mContext, id);

						if (!flag_hasInrNews && !flag_hasInrSurfMmsNews
								&& !flag_hasRecordPNRec) {
							mBean = processNewsReading(mmsCur);
							Log.d(TAG, "processSetupChecking：processNewsReading mBean ---> " + mBean);
						}

						// The id is saved after every row, parsed or skipped, so an interrupted
						// setup read resumes at the last id it reached.
						if (setupChecking) {
							PreferenceUtil.saveValue(mContext, SHARE_ROOT_READ_INBOX,
									SHARE_READ_INBOX_CURID, id);
						}

						// Sent for every row. Example: 3 rows give current = 1, 2, 3, each with
						// total 3.
						Intent intent = new Intent(ACTION_UPDATE_PROCESS);
						intent.putExtra(EXTRA_UPDATE_TOTAL, box_size);
						intent.putExtra(EXTRA_UPDATE_CURRENT, currentCount);
						mContext.sendBroadcast(intent);
					} while (mmsCur.moveToNext());

					stopRead();
				}
			} else {
				// A null cursor is treated like an empty inbox and ends the read.
				stopRead();
			}
		} catch (Exception e) {
			Log.e(TAG, "processChecking exception " + e.getMessage());
			e.printStackTrace();
			// stopRead is skipped on this path, so the setup state stays READING and the next
			// setupChecking restarts the read from the saved id.
			throw e;
		} finally {
			if (mmsCur != null) {
				mmsCur.close();
			}
		}
	}

	/**
	 * 将游标当前所指的彩信新闻解析入库
	 */
	private WappushBean processNewsReading(Cursor mmsCur) {
		// Returns null when neither rule list matches or parsing throws. The exception is
		// swallowed, so one bad message does not stop the loop in processChecking.
		WappushBean mBean = null;

		if (mmsCur != null) {
			try {
				// Rebuilt only if cleared; the constructor normally sets it.
				if (reader == null) {
					reader = new MMsReader(mContext, this);
				}
				Log.i(TAG, " enter processNewsReading MMsReader!");
				mBean = (WappushBean) reader.colDataToBean(mmsCur, tmfs);
				if (mBean == null) {
					mBean = (WappushBean) reader.colDataToBean(mmsCur, tmfs_rec);
				}
				
				if (mBean == null) {
					Log.w(TAG, "processNewsReading mBean is null!");
				} else {
					Log.i(TAG, "processNewsReading mBean.type = " + mBean.type);
					processAllMMS(mBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "0、processNewsReading exception " + e.getMessage());
				mBean = null;
			}
		}
		return mBean;
	}

	private void processAllMMS(WappushBean bean) {
		// Type 1 goes straight to normal handling without SMIL data. Every other type reads the
		// SMIL structure of its inbox id and picks struct or normal output from hasStruct, passing
		// the HTML struct either way.
		switch (bean.type) {
		case 1:
			processNormalMms(bean, null);
			break;
		default:
			long inboxid = bean.inbox_id;

			MmsSmilReader reader = new MmsSmilReader(mContext);
			reader.setMsgId(inboxid);

			boolean hasStruct = reader.hasStruct();

			Log.d(TAG, "processAllMMS hasStruct: " + hasStruct);

			StructData htmlStruct = reader.getHTMLStruct();
			if (hasStruct) {
				processStructMMs(bean, htmlStruct);
			} else {
				processNormalMms(bean, htmlStruct);
			}
			break;
		}
	}

	private void processNormalMms(WappushBean bean, StructData htmlStruct) {
		Log.w(TAG, "processNormalMms bean-------->" + bean);
		WappushBean successBean = null;
		// Uses the parsed MMS parts when the struct has any; otherwise MmsParser builds the files
		// from the bean alone.
		if (htmlStruct != null && htmlStruct.mMmsParts != null
				&& !htmlStruct.mMmsParts.isEmpty()) {
			successBean = MmsParser.createFile(mContext, bean,
					htmlStruct.mMmsParts);
		} else {
			successBean = MmsParser.createFile(mContext, bean);
		}

		if (successBean != null) {
			WapPushUtil manager = WapPushUtil.getIntance(mContext);
			boolean insertFlag = manager.addWappushInfo(successBean);
			// The UI data manager is notified only when the store insert reports success.
			if (insertFlag) {
				MsgUIDataManager.getInstance(mContext).doWhenScanMsg(
						successBean);
			}
		}
	}

	/**
	 * Same insert-and-notify step as processNormalMms, but the bean comes from the struct HTML
	 * builder with its fallback.
	 */
	private void processStructMMs(WappushBean bean, StructData htmlStruct) {
		WappushBean successBean = createStructMmsFile(bean, htmlStruct);
		if (successBean != null) {
			WapPushUtil manager = WapPushUtil.getIntance(mContext);
			boolean insertFlag = manager.addWappushInfo(successBean);
			if (insertFlag) {
				MsgUIDataManager.getInstance(mContext).doWhenScanMsg(
						successBean);
			}
		}
	}

	private WappushBean createStructMmsFile(WappushBean bean,
			StructData htmlStruct) {
		WappushBean successBean = null;

		StructHtmlPage createFile = null;

		boolean createFileFlag = false;
		try {
			// Any exception while building the page leaves createFileFlag false, which sends the
			// bean to the MmsParser fallback below.
			createFile = new StructHtmlPage(htmlStruct, bean);
			createFileFlag = true;
		} catch (Exception e) {
			Log.e(TAG, "StructHtmlPage exp: " + e.getMessage());
			e.printStackTrace();
		}

		if (createFileFlag) {
			createFileFlag = false;

			MmsSmsFileWriter writer = new MmsSmsFileWriter(mContext, bean);
			String cacheDir = writer.createCacheDir();

			if (WapPushMmsSmsBase.isNotNull(cacheDir)) {
				String index_tradition = createFile.getTraditionIndex();
				String fileName_tradition = new StringBuilder().append(
						cacheDir).append("/").append("index.html")
						.toString();
				boolean createIndexFlag_tr = writer.createFile(
						fileName_tradition, index_tradition);
				Log.i(TAG, new StringBuilder().append("createIndexFlag_tr: ").append(createIndexFlag_tr).toString());

				bean.file_name = fileName_tradition;
				bean.cacheDir = cacheDir;
				bean.wappush_url = "file://" + bean.file_name;

				MmsParserUtil util = new MmsParserUtil(mContext, bean.inbox_id,
						cacheDir);
				// The first image part becomes the preview path, cacheDir + "/" + partName.
				if (util.imageParts != null && !util.imageParts.isEmpty()) {
					boolean createImagesFlag = util.createMMsImageFiles();
					Log.d(TAG, new StringBuilder().append(" createPPFile createImagesFlag: ").append(createImagesFlag).toString());
					
					MmsSmilReader.SmilDep smil = util.imageParts.get(0);
					if (smil != null) {
						bean.image_show = new StringBuilder().append(cacheDir).append("/").append(smil.partName).toString();
					}
				}

				successBean = bean;

				String index_multipage = createFile.getMultiPageIndex();
				String fileName_multipage = new StringBuilder().append(cacheDir).append("/")
						.append("mmindex.html").toString();
				boolean createIndexFlag_mp = writer.createFile(fileName_multipage, index_multipage);

				// Stays false when the multi-page map is null or empty. Success therefore needs
				// index.html, mmindex.html and at least one "<code>.html" page written.
				boolean createIndexFlag_cols = false;
				Map<String, String> multiPages = createFile.getMultiPages();
				if (multiPages != null && !multiPages.isEmpty()) {
					for (String code : multiPages.keySet()) {
						String fileName_page = new StringBuilder().append(cacheDir).append("/")
								.append(code).append(".html").toString();
						createIndexFlag_cols = writer.createFile(fileName_page, multiPages.get(code));
					}
				}

				if (createIndexFlag_tr && createIndexFlag_mp
						&& createIndexFlag_cols) {
					createFileFlag = true;
				} else {
					createFileFlag = false;
				}
			}

		}

		// Reached when page building threw, the cache dir was empty, or a required write failed;
		// the raw MMS parts are written through MmsParser instead.
		if (!createFileFlag) {
			successBean = MmsParser.createFile(mContext, bean,
					htmlStruct.mMmsParts);
			if (successBean != null) {
				createFileFlag = true;
			} else {
				createFileFlag = false;
			}
		}
		if (!createFileFlag) {
			successBean = null;
		}

		return successBean;
	}

	/**
	 * Marks the setup state READED in both read modes, so a manual full read also ends
	 * first-install prompting. removeMessages before each send keeps a single pending copy: END
	 * refreshes at once and clears the flag, and UPDATE refreshes again after 8000 ms.
	 */
	private void stopRead() {
		if (mContext != null) {
			Log.d(TAG, "setupChecking stopRead!");
			PreferenceUtil.saveValue(mContext, SHARE_ROOT_READ_INBOX,
					SHARE_READ_INBOX_STATE, SETUPREAD_STATE_READED);
			Log.d(TAG, "Checking set end!");
			mHandler.removeMessages(MSG_READ_INBOX_END);
			mHandler.sendEmptyMessage(MSG_READ_INBOX_END);
			mHandler.removeMessages(MSG_UPDATE_UI_DELAY);
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_UI_DELAY,
					UPDATE_UI_DELAY);
		}
	}

	/**
	 * Returns true if the recognize table has any row whose inboxid equals the id. A null cursor
	 * or a query exception both give false.
	 */
	public static boolean hasRecordPNRec(final Context mContext,
			final long inboxId) {
		boolean flag = false;

		Cursor mmsCur = null;
		try {
			mmsCur = mContext.getContentResolver().query(
					MsbDB.PhoNewsRecognize.CONTENT_URI, new String[] { "_id" },
					"inboxid = ? ", new String[] { new StringBuilder().append(inboxId).toString() }, null);
			if (mmsCur != null && mmsCur.getCount() > 0) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			Log.e(TAG, "hasRecordPNRec Exception " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (mmsCur != null)
				mmsCur.close();
		}

		Log.w(TAG, "hasRecordPNRec-->" + flag);

		return flag;
	}

	/**
	 * Same lookup against the MMS news table, matching on its inboxId column.
	 */
	public static boolean hasInrSurfMmsNews(final Context mContext,
			final long inboxId) {
		boolean flag = false;

		Cursor mmsCur = null;
		try {
			mmsCur = mContext.getContentResolver().query(
					MmsDB.MmsTable_V2.CONTENT_URI, new String[] { "_id" },
					"inboxId = ? ", new String[] { new StringBuilder().append(inboxId).toString() }, null);
			if (mmsCur != null && mmsCur.getCount() > 0) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			Log.e(TAG, "hasInrSurfMmsNews Exception " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (mmsCur != null)
				mmsCur.close();
		}

		Log.w(TAG, "hasInrSurfMmsNews-->" + flag);

		return flag;
	}

	/**
	 * Same lookup against the newspaper info table; any error counts as not found.
	 */
	public static boolean hasInrNews(final Context mContext, final long inboxId) {
		boolean flag = false;

		Cursor mmsCur = null;
		try {
			mmsCur = mContext.getContentResolver().query(
					MsbDB.PhoneNewspaperInfo.CONTENT_URI,
					new String[] { "_id" }, "inboxId = ? ",
					new String[] { new StringBuilder().append(inboxId).toString() }, null);
			if (mmsCur != null && mmsCur.getCount() > 0) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			Log.e(TAG, "hasInrNews Exception " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (mmsCur != null)
				mmsCur.close();
		}

		Log.w(TAG, "hasInrNews-->" + flag);

		return flag;
	}

	/**
	 * Counts all inbox rows; returns 0 on a null cursor or a failed query, which makes doCheck
	 * show its empty-inbox toast.
	 */
	public static int getNumOfMmsInbox(final Context context) {
		int num = 0;
		Cursor mmsCur = null;
		try {
			mmsCur = context.getContentResolver().query(
					MMsReader.uriMMS_InBox, new String[] { "_ID" },
					null, null, null);
			if (mmsCur != null) {
				num = mmsCur.getCount();
			}
		} catch (Exception e) {
			Log.e(TAG, "getNumOfMmsInbox Exception: " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (mmsCur != null) {
				mmsCur.close();
			}
		}

		Log.w(TAG, "getNumOfMmsInbox NUM: " + num);
		return num;
	}

	/**
	 * Runs on the Looper of the thread that built the instance; both messages refresh the shared
	 * data and quick links.
	 */
	class AutoReadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}

			try {
				switch (msg.what) {
				case MSG_UPDATE_UI_DELAY:
					MsgUIDataManager.getInstance(mContext).updateShareData();
					MsgUIDataManager.getInstance(mContext).updateQlink();
					break;
				case MSG_READ_INBOX_END:
					MsgUIDataManager.getInstance(mContext).updateShareData();
					MsgUIDataManager.getInstance(mContext).updateQlink();

					Toast.makeText(mContext, R.string.setup_readingmms_endtip,
							Toast.LENGTH_SHORT).show();

					// Only the end message clears the reading flag; the delayed update message
					// leaves it alone.
					setAutoReadState(mContext, READ_INBOX_CURSTATE_UNREADING);
					break;

				default:
					break;
				}

			} catch (Exception e) {
				// Errors in the UI refresh are logged and dropped so the handler keeps running.
				Log.e(TAG, "AutoReadHandler Exception: " + e.getMessage());
			}
		}

	};

	/**
	 * Defaults to -1 when no state was saved, so a fresh install is neither read nor canceled.
	 */
	public static boolean alreadyReadOrCanceled(final Context mContext) {
		boolean isAlreadyRead = false;
		if (mContext != null) {
			int state = PreferenceUtil.getValue(mContext,
					SHARE_ROOT_READ_INBOX, SHARE_READ_INBOX_STATE, -1);
			if (state == SETUPREAD_STATE_READED
					|| state == SETUPREAD_STATE_CANCELED) {
				isAlreadyRead = true;
			}
		}
		return isAlreadyRead;
	}

	/**
	 * Unlike alreadyReadOrCanceled, a canceled state (15) returns false here.
	 */
	public static boolean alreadyRead(final Context mContext) {
		boolean isAlreadyRead = false;
		if (mContext != null) {
			int state = PreferenceUtil.getValue(mContext,
					SHARE_ROOT_READ_INBOX, SHARE_READ_INBOX_STATE, -1);
			if (state == SETUPREAD_STATE_READED) {
				isAlreadyRead = true;
			}
		}
		return isAlreadyRead;
	}

	/**
	 * Writes without a null check, unlike isAutoReading, so it needs a non-null context.
	 */
	public static void setAutoReadState(final Context mContext, final boolean state) {
		PreferenceUtil.saveValue(mContext,
				SHARE_ROOT_READ_INBOX, SHARE_READ_INBOX_CURSTATE, state);
	}

	public static boolean isAutoReading(final Context mContext) {
		return mContext != null ? PreferenceUtil.getValue(mContext,
				SHARE_ROOT_READ_INBOX, SHARE_READ_INBOX_CURSTATE, READ_INBOX_CURSTATE_UNREADING) : READ_INBOX_CURSTATE_UNREADING;
	}
	
	/**
	 * Kept in a separate preferences file; true when that value has never been written.
	 */
	public static boolean isFirstInstallApk(final Context mContext) {
		return PreferenceUtil.getValue(mContext, 
				"FIRST_INSTALL_APK", 
				"WHETHER_FIRSTINSTALL_APK", true);
	}
	
	/**
	 * True only for state READING (1), which marks a setup read that was confirmed but never
	 * reached stopRead.
	 */
	public static boolean isSetupChecking(final Context mContext) {
		int readState = PreferenceUtil.getValue(mContext,
				SHARE_ROOT_READ_INBOX, SHARE_READ_INBOX_STATE, -1);
		if (readState == SETUPREAD_STATE_READING) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns a fresh local WappushBean so that beans built through the factory can be cast to
	 * this package's type.
	 */
	@Override
	public com.lordanix.android.synergy.bean.WappushBean create() {
		return new WappushBean();
	}

}
