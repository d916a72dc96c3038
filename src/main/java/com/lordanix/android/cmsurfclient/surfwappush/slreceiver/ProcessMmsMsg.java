/*
 * Queues received MMS messages and processes them one at a time on a background thread. Each
 * message is turned into a browsable local file set. Structured messages get generated HTML pages
 * plus extracted images, with a plain-parser fallback. Unstructured messages go straight to the
 * plain parser. A stored result then drives per-category bookkeeping: unread/total counters,
 * interception flags, statistics, optional inbox deletion, notifications and UI cache refreshes.
 * The public Synergy variants apply a reduced form of that bookkeeping for callers elsewhere.
 */
package com.lordanix.android.cmsurfclient.surfwappush.slreceiver;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.lordanix.android.cmsurfclient.provider.MmsSmsFmDBManager;
import com.lordanix.android.cmsurfclient.provider.MsgDBManager;
import com.lordanix.android.cmsurfclient.provider.StatisticalDBManager;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatEngines;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.MmsParser;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.WapPushMmsSmsBase;
import com.lordanix.android.cmsurfclient.surfwappush.synergy.SynergyUtil;
import com.lordanix.android.cmsurfclient.surfwappush.ui.MsgUIDataManager;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WapPushUtil;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;
import com.lordanix.android.synergy.struct.MmsParserUtil;
import com.lordanix.android.synergy.struct.MmsSmilReader;
import com.lordanix.android.synergy.struct.StructData;
import com.lordanix.android.synergy.struct.StructHtmlPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
* Description: 处理接收的彩信并分类处理 
 */
public class ProcessMmsMsg {

	private static final String TAG = ProcessMmsMsg.class.getSimpleName();
		public static final String CLMGTMP = "0";
		public static final String PHONENEWTMP = "1";
		public static final String CLYQTMP = "2";
	/**
	 * Lazily created shared instance; the constructor is private, so getInstance is the only way
	 * to obtain it.
	 */
	private static ProcessMmsMsg mInstance = null;
	
	/**
	 * Pending messages, head first. The head stays in the list while it is being processed, and
	 * this object doubles as the lock guarding both enqueueing and removal.
	 */
	private List<WappushBean> mBeanList = null;
	
	/**
	 * Holds the most recently started worker; a new one is created only when the queue was empty
	 * at enqueue time.
	 */
	private Thread mMmsThread = null;
	
	private ProcessMmsMsg(){
		mBeanList = new ArrayList<WappushBean>();
	}
	
	public static ProcessMmsMsg getInstance() {
        if (mInstance == null) {
        	mInstance = new ProcessMmsMsg();    
        }
        return mInstance;
	}
	
	/**
	 * Enqueues a message and starts a worker only if none is draining the queue.
	 */
	public void processMms(Context context, WappushBean bean) {
		synchronized (mBeanList) {
			// The worker removes a bean only after finishing it and stops only once it sees the
			// list empty. So an empty list here means no worker is active. A non-empty list means
			// the running worker will pick this bean up. Either way, at most one worker drains the
			// queue.
			if (mBeanList.isEmpty()) {
				mBeanList.add(bean);
				//处理彩信
				mMmsThread = new Thread(new MmsRunnable(context));
				mMmsThread.start();
			}else {
				mBeanList.add(bean);
			}
		}
	}
	
	/**
	 * Reads the message through the SMIL reader keyed by the inbox id and routes it to the
	 * structured or unstructured path. Any exception is logged and swallowed, so the worker moves
	 * on to the next bean.
	 */
	private void processAllMMs(Context context, WappushBean wapBean) {
		try {
			long message_id = wapBean.inbox_id;
			MmsSmilReader reader = new MmsSmilReader(context);
			reader.setMsgId(message_id);
			
			boolean hasStruct = reader.hasStruct();
			Log.d(TAG, "processAllMMs hasStruct: " + hasStruct);
			
			// The HTML struct is fetched in both cases: the structured path builds pages from it,
			// and the unstructured path uses its MMS parts if present.
			StructData data = reader.getHTMLStruct();
			if (hasStruct) {
				processStructMMs(context, wapBean, data);
			}else {
				processNoStructMms(context, wapBean, data);
			}
			
		}catch(Exception e){
			// Swallowing here keeps one bad message from ending the worker loop.
			Log.e(TAG, "processAllMMs Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	//非结构化彩信的处理
	private void processNoStructMms(Context context, WappushBean bean, StructData data){
		// Also called by the worker with data null for type 1 beans. In that case the parts-less
		// createFile variant is used.
		Log.w(TAG, "processNormalMms bean-------->" + bean);
	
		WappushBean wappushBean = null;
		// Parts from the struct are used only when the list is non-empty. Null data, null parts or
		// an empty list all fall back to the parser reading the message itself.
		if (data != null && data.mMmsParts != null && !data.mMmsParts.isEmpty()) {
			wappushBean = MmsParser.createFile(context, bean, data.mMmsParts);
		}else {
			wappushBean = MmsParser.createFile(context, bean);
		}
		
		// Bookkeeping and notification run only if the parser produced a bean and addWappushInfo
		// reports a successful insert.
		if (wappushBean != null) {
			boolean insertFlag = WapPushUtil.getIntance(context).addWappushInfo(wappushBean);
			if (insertFlag) {
				notifyAllMsg(context, wappushBean);
			}
		}
	}

	/**
	 * 处理结构化的彩信
	 * @param context
	 * @param bean
	 * @param data
	 */
	private void processStructMMs(Context context, WappushBean bean, StructData data){
		// Same insert-then-notify rule as the unstructured path, but the bean comes from the
		// HTML-page builder with its own fallback.
		WappushBean wappushBean = createStructMmsFile(context, bean, data);
		if (wappushBean != null) {
			boolean insertFlag = WapPushUtil.getIntance(context).addWappushInfo(wappushBean);
			if (insertFlag) {
				notifyAllMsg(context, wappushBean);
			}
		}
	}
	
	/**
	 * Tries three steps in order. First it builds the HTML page model. Then it writes index.html,
	 * the images, mmindex.html and one file per page into a cache directory. If any step fails, it
	 * falls back to the plain parser. Returns null only when both approaches fail.
	 */
	private WappushBean createStructMmsFile(Context context, WappushBean bean, StructData data) {
		WappushBean wappushBean = null;
		boolean createFileFlag = false;
		
		StructHtmlPage htmlPage = null;
		try {
			// A constructor exception is logged and leaves createFileFlag false, which skips all
			// file writing and goes straight to the fallback.
			htmlPage = new StructHtmlPage(data, bean);
			createFileFlag = true;
		} catch (Exception e) {
			Log.e(TAG, "createStructMmsFile StructHtmlPage exp: " + e.getMessage());
			e.printStackTrace();
		}
		
		// Reset so the flag now tracks only the outcome of the file writes; an unusable cacheDir
		// leaves it false and triggers the fallback.
		if (createFileFlag) {
			createFileFlag = false;	
			
			MmsSmsFileWriter writer = new MmsSmsFileWriter(context, bean);
			String cacheDir = writer.createCacheDir();
			if (WapPushMmsSmsBase.isNotNull(cacheDir)) {
				//1 index.html
				String index_tradition = htmlPage.getTraditionIndex();
				String fileName_tradition = cacheDir + "/" + "index.html";
				boolean createIndexFlag_tr = writer.createFile(fileName_tradition, index_tradition);
				Log.i(TAG, "createIndexFlag_tr: " + createIndexFlag_tr);
				
				bean.file_name = fileName_tradition;
				bean.cacheDir = cacheDir;
				bean.wappush_url = "file://" + bean.file_name;
				
				//2 picture file
				MmsParserUtil parserUtil = new MmsParserUtil(context, bean.inbox_id, cacheDir);
				// Images are written only when the message has image parts. The first image part's
				// file path becomes image_show.
				if (parserUtil.imageParts != null && !parserUtil.imageParts.isEmpty()) {
					boolean createImagesFlag = parserUtil.createMMsImageFiles();
					Log.d(TAG, " createPPFile createImagesFlag: " + createImagesFlag);
					
					// first image is used as the shown image
					MmsSmilReader.SmilDep smilDep = parserUtil.imageParts.get(0);
					if (smilDep != null) {
						bean.image_show = cacheDir + "/" + smilDep.partName;
					}
				}
				
				//3 多页 multipage
				wappushBean = bean;
				// mmindex.html receives the multi-page index.
				String index_multipage = htmlPage.getMultiPageIndex();
				String fileName_multipage = cacheDir + "/" + "mmindex.html";
				boolean createIndexFlag_mp = writer.createFile(fileName_multipage, index_multipage);
				
				// Each page key k is written to k.html. The flag ends up holding only the last
				// write's result, and a null or empty page map leaves it false. In that case the
				// success check below fails and the fallback runs.
				boolean createIndexFlag_cols = false;
				Map<String, String> page_cols = htmlPage.getMultiPages();
				if (page_cols != null && !page_cols.isEmpty()) {
					Set<String> keys = page_cols.keySet();
					for (String key : keys) {
						String fileName_page = cacheDir + "/" + key + ".html";
						createIndexFlag_cols = writer.createFile(fileName_page, page_cols.get(key));
					}
				}
				
				// All three of index.html, mmindex.html and the page files must report success, or
				// the structured output is abandoned for the fallback.
				if (createIndexFlag_tr && createIndexFlag_mp && createIndexFlag_cols) {
					createFileFlag = true;
				}else {
					createFileFlag = false;
				}
			}
		}
		
		// Fallback: the plain parser builds the bean from the struct's MMS parts.
		if (!createFileFlag) {
			wappushBean = MmsParser.createFile(context, bean, data.mMmsParts);
			if (wappushBean != null) {
				createFileFlag = true;
			}
		}
		
		// When neither approach succeeded, a partially prepared bean is not returned.
		if (!createFileFlag) {
			wappushBean = null;
		}
		
		return wappushBean;
	}
	
	/**
	 * 添加数据，用于通知界面 
	 * @param context
	 * @param wappushBean
	 */
	void notifyAllMsg(Context context, WappushBean wappushBean) {
		// Dispatches on the stored bean's type. Each category then updates its format row and the
		// UI state, and most also signal the shared news layer.
		if (wappushBean != null) {
			// Types 0 and 1 have empty cases and fall through to type 2, so all three take the
			// surf-message path. Other types outside 0 to 3 do nothing.
			switch (wappushBean.type) {
			case 0:
				
			case 1:
				
			case 2:
				notifySurfMsg(context, wappushBean);
				SynergyUtil.sendWhenInrNews(context, wappushBean.type, wappushBean._id);
				break;
				
			case 3:
				// Type 3 messages whose key code matches the auto-subscription rule take the
				// auto-subscription path, which does not call sendWhenInrNews.
				if (PhoNewsAutoRecRuler.isPNRecKeyCode(wappushBean.superKeyCode)) {
					//处理自动订制的手机报
					notifyRecPhoNews(context, wappushBean);
					
				}else {
					
					notifyPhoNews(context, wappushBean);
					SynergyUtil.sendWhenInrNews(context, wappushBean.type, wappushBean._id);
				}
				
				break;
				
			default:
				
				break;
			}
		}
	}
	
	/**
	 * 处理接收到的普通手机报
	 * @param context
	 * @param wappushBean
	 */
	private void notifyPhoNews(Context context, WappushBean wappushBean) {
		// Looks up the format row by superKeyCode; a missing row only logs. Any exception is
		// printed and swallowed, and steps already done, such as inbox deletion or a sent
		// notification, stay done.
		try {
			MmsSmsFmDBManager dbMgr = MmsSmsFmDBManager.getInstance(context);
			MMsFormatItem mmsItem = dbMgr.getBySuperKeyCode(wappushBean.superKeyCode);
			
			if (mmsItem == null) {
				Log.w(TAG, "notifyPhoNews item is null!");
			}else {
				MsgUIDataManager msgMgr = MsgUIDataManager.getInstance(context);

				//更新本地缓存
				ContentValues values = new ContentValues();
				// Both counters rise by one in memory, and total is stored in the exp1 column. For
				// example, unread 4 and total 10 become 5 and 11 in a single update.
				mmsItem.unReadCount = mmsItem.unReadCount + 1;
				mmsItem.totalCount = mmsItem.totalCount + 1;
				values.put("unReadCount", mmsItem.unReadCount);
				values.put("exp1", mmsItem.totalCount);
				
				//统计用户量
				boolean isSurfSub = msgMgr.isSurfSub(wappushBean.superKeyCode);
				Log.i(TAG, "notifyPhoNews isSurfSub: " + isSurfSub);
				
				StatisticalDBManager dbMgrS = StatisticalDBManager.getInstance(context);
				dbMgrS.addOrUpdateStatisData(wappushBean.superKeyCode, wappushBean.Info_source, isSurfSub);
				
				// The first interception marks the row and triggers the recommendation check. Rows
				// already marked "1" skip both.
				if (!"1".equals(mmsItem.isIntercept)) {
					//标记本条信息被拦截
					values.put("isIntercept", "1");
					//判断是否需要更新精推
					msgMgr.updateRecommandIfNeeded(mmsItem.superKeyCode);
				}
				
				// Auto-delete and the notification happen before the counter row is written.
				if ("1".equals(mmsItem.autoDelInbox)) {
					//自动删除
					int count = MsgDBManager.getInstance(context).deleteMmsInbox(wappushBean.inbox_id);
					Log.d(TAG, "notifyPhoNews count: " + count);
				}
				
				if ("1".equals(mmsItem.isNtf)) {
					//如果开启通知 发送通知消息
					new WapPushMmsSmsBase().sendNotcation(wappushBean, context);
				}
				
				// Writes the counters and any isIntercept flag in one update keyed by
				// superKeyCode.
				boolean updateFlag = dbMgr.updateByKeyCode(mmsItem.superKeyCode, values);
				Log.d(TAG, "notifyPhoNews updateFlag " + updateFlag);
				
				Log.w(TAG, "notifyPhoNews isDownloadPic start ~~~");
				// Image download, quick-link addition and the three cache refreshes run after the
				// row update.
				MMsFormatEngines mmsEngines = new MMsFormatEngines(context);
				mmsEngines.checkImgDownload(wappushBean.superKeyCode, 1);
				Log.w(TAG, "notifyPhoNews isDownloadPic end ~~~");
				
				msgMgr.addPhoNewsToQlink(wappushBean.superKeyCode, 2);
				
				//更新本地缓存
				msgMgr.updateSurfManager();
				
				//更新层间共享
				msgMgr.updateInrNews();
				
				//更新快捷方式
				msgMgr.updateQlink();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理接收到的冲浪类消息
	 * @param context
	 * @param wappushBean
	 */
	private void notifySurfMsg(Context context, WappushBean wappushBean) {
		Log.i(TAG, "enter notifySurfMsg !");
		// Unlike the phone-news paths, this one does not check mmsItem for null before
		// dereferencing it; any exception ends in the catch below. No statistics or interception
		// flag are recorded here.
		try {
			MmsSmsFmDBManager dbMgr = MmsSmsFmDBManager.getInstance(context);
			MMsFormatItem mmsItem = dbMgr.getBySuperKeyCode(wappushBean.superKeyCode);
			MsgUIDataManager msgMgr = MsgUIDataManager.getInstance(context);

			ContentValues values = new ContentValues();
			mmsItem.unReadCount = mmsItem.unReadCount + 1;
			mmsItem.totalCount = mmsItem.totalCount + 1;
			values.put("unReadCount", mmsItem.unReadCount);
			values.put("exp1", mmsItem.totalCount);

			if ("1".equals(mmsItem.autoDelInbox)) {
				int count = MsgDBManager.getInstance(context).deleteMmsInbox(wappushBean.inbox_id);
				Log.d(TAG, "notifySurfMsg count: " + count);
			}

			if ("1".equals(mmsItem.isNtf)) {
				//如果开启通知 发送消息提示
				new WapPushMmsSmsBase().sendNotcation(wappushBean, context);
			}

			// One update carries both counters.
			boolean updateFlag = dbMgr.updateByKeyCode(mmsItem.superKeyCode, values);
			Log.d(TAG, "notifySurfMsg updateFlag " + updateFlag);

			Log.w(TAG, "notifySurfMsg isDownloadPic start ~~~");
			MMsFormatEngines mmsEngines = new MMsFormatEngines(context);
			mmsEngines.checkImgDownload(wappushBean.superKeyCode, 1);
			Log.w(TAG, "notifySurfMsg isDownloadPic end ~~~");

			msgMgr.addPhoNewsToQlink(wappushBean.superKeyCode, 2);

			//更新本地缓存
			msgMgr.updateSurfManager();

			//更新层间共享
			msgMgr.updateInrNews();

			//更新快捷方式
			msgMgr.updateQlink();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理手机报自动订制
	 * @param context
	 * @param wappushBean
	 */
	private void notifyRecPhoNews(Context context, WappushBean wappushBean) {
		// The auto-subscription variant records the item's title and spcode in statistics. It sets
		// the interception flag without the recommendation check and skips the image-download
		// check.
		try {
			MmsSmsFmDBManager dbMgr = MmsSmsFmDBManager.getInstance(context);
			MMsFormatItem mmsItem = dbMgr.getBySuperKeyCode(wappushBean.superKeyCode);
			
			if (mmsItem == null) {
				Log.w(TAG, "notifyRecPhoNews item is null!");
			}else {
				//记录自动订制的手机报
				StatisticalDBManager mSTMgr = StatisticalDBManager.getInstance(context);
				// Runs before the counter update, so the statistics entry is recorded even if a
				// later step throws.
				mSTMgr.pnAutoRecsToDB(mmsItem.title, mmsItem.spcode);
				
				ContentValues values = new ContentValues();
				mmsItem.unReadCount = mmsItem.unReadCount + 1;
				mmsItem.totalCount = mmsItem.totalCount + 1;
				values.put("unReadCount", mmsItem.unReadCount);
				values.put("exp1", mmsItem.totalCount);
				
				if (!"1".equals(mmsItem.isIntercept)) {
					//标记本条信息被拦截
					values.put("isIntercept", "1");
				}
				
				if ("1".equals(mmsItem.autoDelInbox)) {
					//自动删除
					int count = MsgDBManager.getInstance(context).deleteMmsInbox(wappushBean.inbox_id);
					Log.d(TAG, "notifyRecPhoNews deleteMmsInbox count: " + count);
				}
				
				if ("1".equals(mmsItem.isNtf)) {
					//如果开启通知 发送通知消息
					new WapPushMmsSmsBase().sendNotcation(wappushBean, context);
				}
				
				boolean updateFlag = dbMgr.updateByKeyCode(mmsItem.superKeyCode, values);
				Log.d(TAG, "notifyRecPhoNews updateFlag " + updateFlag);
				
				//更新本地缓存
				MsgUIDataManager msgMgr = MsgUIDataManager.getInstance(context);
				msgMgr.addPhoNewsToQlink(wappushBean.superKeyCode, 2);
				
				msgMgr.updateSurfManager();
				
				//更新层间共享
				msgMgr.updateInrNews();
				
				//更新快捷方式
				msgMgr.updateQlink();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * update phone news
	 */
	public void notifyPhoNewsSynergy(Context context, WappushBean wappushBean) {
		// Same as notifyPhoNews without the auto-delete and notification steps.
		try {
			MmsSmsFmDBManager dbMgr = MmsSmsFmDBManager.getInstance(context);
			MMsFormatItem mmsItem = dbMgr.getBySuperKeyCode(wappushBean.superKeyCode);
			
			if (mmsItem == null) {
				Log.w(TAG, "notifyPhoNewsSynergy item is null!");
			}else {
				MsgUIDataManager msgMgr = MsgUIDataManager.getInstance(context);

				//更新本地缓存
				ContentValues values = new ContentValues();
				mmsItem.unReadCount = mmsItem.unReadCount + 1;
				mmsItem.totalCount = mmsItem.totalCount + 1;
				values.put("unReadCount", mmsItem.unReadCount);
				values.put("exp1", mmsItem.totalCount);
				
				//统计用户量
				boolean isSurfSub = msgMgr.isSurfSub(wappushBean.superKeyCode);
				Log.i(TAG, "notifyPhoNewsSynergy isSurfSub: " + isSurfSub);
				
				StatisticalDBManager dbMgrS = StatisticalDBManager.getInstance(context);
				dbMgrS.addOrUpdateStatisData(wappushBean.superKeyCode, wappushBean.Info_source, isSurfSub);
				
				if (!"1".equals(mmsItem.isIntercept)) {
					//标记本条信息被拦截
					values.put("isIntercept", "1");
					//判断是否需要更新精推
					msgMgr.updateRecommandIfNeeded(mmsItem.superKeyCode);
				}
				
				// Counters and interception flag are written together, as in notifyPhoNews.
				boolean updateFlag = dbMgr.updateByKeyCode(mmsItem.superKeyCode, values);
				Log.d(TAG, "notifyPhoNewsSynergy updateFlag " + updateFlag);
				
				Log.w(TAG, "notifyPhoNewsSynergy isDownloadPic start ~~~");
				MMsFormatEngines mmsEngines = new MMsFormatEngines(context);
				mmsEngines.checkImgDownload(wappushBean.superKeyCode, 1);
				Log.w(TAG, "notifyPhoNewsSynergy isDownloadPic end ~~~");
				
				msgMgr.addPhoNewsToQlink(wappushBean.superKeyCode, 2);
				
				//更新本地缓存
				msgMgr.updateSurfManager();
				
				//更新层间共享
				msgMgr.updateInrNews();
				
				//更新快捷方式
				msgMgr.updateQlink();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * update surf msg
	 */
	public void notifySurfMsgSynergy(Context context, WappushBean wappushBean) {
		Log.i(TAG, "enter notifySurfMsg !");
		// Counter-only counterpart of notifySurfMsg, with no inbox deletion and no notification.
		try {
			MmsSmsFmDBManager dbMgr = MmsSmsFmDBManager.getInstance(context);
			MMsFormatItem mmsItem = dbMgr.getBySuperKeyCode(wappushBean.superKeyCode);
			MsgUIDataManager msgMgr = MsgUIDataManager.getInstance(context);

			ContentValues values = new ContentValues();
			mmsItem.unReadCount = mmsItem.unReadCount + 1;
			mmsItem.totalCount = mmsItem.totalCount + 1;
			values.put("unReadCount", mmsItem.unReadCount);
			values.put("exp1", mmsItem.totalCount);

			boolean updateFlag = dbMgr.updateByKeyCode(mmsItem.superKeyCode, values);
			Log.d(TAG, "notifySurfMsgSynergy updateFlag " + updateFlag);

			Log.w(TAG, "notifySurfMsgSynergy isDownloadPic start ~~~");
			MMsFormatEngines mmsEngines = new MMsFormatEngines(context);
			mmsEngines.checkImgDownload(wappushBean.superKeyCode, 1);
			Log.w(TAG, "notifySurfMsgSynergy isDownloadPic end ~~~");

			msgMgr.addPhoNewsToQlink(wappushBean.superKeyCode, 2);

			//更新本地缓存
			msgMgr.updateSurfManager();

			//更新层间共享
			msgMgr.updateInrNews();

			//更新快捷方式
			msgMgr.updateQlink();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Worker body that drains mBeanList: it peeks the head, processes it outside the lock, then
	 * removes it.
	 */
	class MmsRunnable implements Runnable {
		
		Context mContext = null;
		
		public MmsRunnable(Context context) {
			mContext = context;
		}
		
		@Override
		public void run() {
			try {
				
				// This condition is read without the lock; the authoritative exit check is the
				// locked one at the end of each pass.
				while(mBeanList != null && !mBeanList.isEmpty()) {
					WappushBean wapBean;
					synchronized (mBeanList) {
						// The bean is only read here, not removed, so the list stays non-empty
						// while it is processed and processMms keeps enqueueing instead of
						// starting another worker.
						wapBean = mBeanList.get(0);
					}
				
					if (wapBean != null) {
						Log.d(TAG, "MmsRunnable bean type " + wapBean.type);
						// Type 1 beans skip SMIL reading and go directly to the unstructured path;
						// every other type is inspected for structure first.
						switch (wapBean.type) {
						case 1:
							processNoStructMms(mContext, wapBean, null);
							break;
							
						default:
							processAllMMs(mContext, wapBean);
							break;
						}
					}
					
					// Removal and the exit decision share one lock with processMms. A bean added
					// before this block is processed in a later pass; one added after the break
					// finds the list empty and starts a new worker.
					synchronized (mBeanList) {
						if (!mBeanList.isEmpty()) {
							mBeanList.remove(0);
						}
						if (mBeanList.isEmpty()) {
							break;
						}
					}
				}
			}catch (Exception e) {
				// An exception escaping the loop ends this worker while the current head stays
				// queued. Since the list is then non-empty, processMms will not start another
				// worker.
				Log.e(TAG, "MmsRunnable Exception " + e.getMessage());
				e.printStackTrace();
			}
		}
	};
}
