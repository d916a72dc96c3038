/*
 * Matches an incoming MMS against two rule sets by subject regex and sender address, marks the
 * matched message read, and writes HTML cache files that render it. Control runs from
 * createTextMmsFile into matcherMMS, which tries the MMS rule list first and the rich-media rule
 * map second. The match fills the shared WappushBean with type, keycode, Info_source and showTem.
 * createFile then reads those fields to choose a template writer or the SMIL-structure path, so
 * matcherMMS must run before createFile. Each writer stores the cache directory and file URL back
 * into the same bean.
 */
package com.lordanix.android.synergy.mmsparser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.synergy.bean.MMsFormatItemBase;
import com.lordanix.android.synergy.bean.WappushBean;
import com.lordanix.android.synergy.common.MmsSmsConstants;
import com.lordanix.android.synergy.struct.MmsParserUtil;
import com.lordanix.android.synergy.struct.MmsSmilReader;
import com.lordanix.android.synergy.struct.StructData;
import com.lordanix.android.synergy.struct.StructHtmlPage;
import com.lordanix.android.synergy.utils.FileUtil;
import com.lordanix.android.synergy.utils.HtmlUtil;
import com.lordanix.android.synergy.utils.StringUtil;
import com.lordanix.android.synergy.utils.Utils;
import com.lordanix.utils.io.CharSequenceFileWriter;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MmsParser implements MmsSmsConstants {
	/**
	 * Values of bean.showTem that select a template writer; createFile and processNoStructMms
	 * compare them case-insensitively, and any other value produces no file.
	 */
	public static final String CLMGTMP = "0";// MMS标示位

	public static final String PHONENEWTMP = "1";// PP

	public static final String CLYQTMP = "2";

	/**
	 * Keys of the map built by isMMsForRule and read back by processMMs; both sides must use the
	 * same constants or processMMs copies nulls into the bean.
	 */
	private static final String MMS_MAP_INFO_SOURCE = "INFO_SOURCE";

	private static final String MMS_MAP_KEYCODE = "keycode";

	private static final String MMS_MAP_SHOWTEM = "SHOWTEM";

	private static final String MMS_MAP_WAPPUSH_TITLE = "pushTitle";

	private static final String TAG = MmsParser.class.getSimpleName();

	public static final Uri uriMMSURI = Uri.parse("content://mms");//MMS默认分区

	/**
	 * updateSystemRead updates through this inbox URI, so only a message whose row is reachable
	 * there is marked read.
	 */
	public static final Uri uriMMS_InBox= Uri.parse("content://mms/inbox");//MMS收件箱



	/**
	 * Returns true only when a rule matched and the cache files were written; with no match no
	 * file work is attempted.
	 */
	public static <T extends MMsFormatItemBase> boolean createTextMmsFile(
			Context context, List<T> tfms, Map<String, T> mPhonePaperMatchMap,
			WappushBean bean) {
		boolean flag = matcherMMS(context, tfms, mPhonePaperMatchMap, bean);
		if (flag) {
			flag = createFile(context, bean);
		}

		return flag;
	}

	/**
	 * The MMS rule list takes priority, and the rich-media map is consulted only when it yields
	 * nothing. The result is type 1 for a list match and type 3 for a map match; createFile sends
	 * type 3 down its default branch.
	 */
	public static <T extends MMsFormatItemBase> boolean matcherMMS(
			Context context, List<T> tfms, Map<String, T> mPhonePaperMatchMap,
			WappushBean bean) {
		T t = null;
		boolean isMatcher = false;
		Map<String, String> map = isMMsForRule(context, tfms,
				bean.wappush_title, bean.inbox_id);
		if (!map.isEmpty()) {
			isMatcher = true;
			bean.type = 1;
			processMMs(context, bean, map);
		} else {// 去富媒体表匹配
			t = isPPForRule(context, mPhonePaperMatchMap, bean.wappush_title,
					bean.inbox_id);
			if (t != null) {
				isMatcher = true;
				bean.type = 3;
				// keycode must be set before processPhonePaper, because that method does nothing
				// when keycode is empty.
				bean.keycode = t.keyCode;
				processPhonePaper(context, bean, t);
			}

		}

		return isMatcher;
	}

	/**
	 * 匹配彩信规则：
	 * 跳过状态为"0"的规则;
	 * 匹配彩信标题（sub）
	 * 匹配彩信的信源号码（spcode）
	 * 
	 * @param context
	 *            上下文对象
	 * @param formatlist
	 *            消息正则库信息
	 * @param sub
	 *            彩信标题
	 * @param id
	 *            彩信号
	 * @return Map 装有信息资源值、显示样式、标题和关键词信息
	 */
	public static <T extends MMsFormatItemBase> Map<String, String> isMMsForRule(
			Context context, List<T> formatlist, String sub, long id) {
		Matcher titleMatcher;
		// 获得号段
		Map<String, String> map = new HashMap<String, String>();
		if (formatlist == null || formatlist.isEmpty()) {
			return map;
		}

		// The sender address is read from the message's addr table; with no address no rule can
		// match, so an empty map is returned.
		String spcode = getSpcode(context, id);
		if (TextUtils.isEmpty(spcode) || formatlist.isEmpty()) {
			return map;
		}

		Iterator<T> it = formatlist.iterator();
		while (it.hasNext()) {
			T rule = it.next();

			// An inrNft of "0" disables a rule.
			if ("0".equals(rule.inrNft)) {
				continue;
			}

			// Rules without a title are skipped. Both regexes must match the whole string, since
			// matches() is used rather than find(). Each later matching rule overwrites the map
			// entries, so the last match in list order wins. A rule whose title or spcode is not a
			// valid regex throws out of this method.
			if (!TextUtils.isEmpty(rule.title)) {
				titleMatcher = Pattern.compile(rule.title).matcher(sub);
				if (titleMatcher.matches() && spcode.matches(rule.spcode)) {
					map.put(MMS_MAP_INFO_SOURCE, rule.infoSource);
					map.put(MMS_MAP_WAPPUSH_TITLE, sub);
					map.put(MMS_MAP_SHOWTEM, rule.showTem);
					map.put(MMS_MAP_KEYCODE, rule.keyCode);// 添加短信关键词
				}
			}
		}

		return map;
	}

	/**
	 * 匹配报刊信息：匹配彩信标题（sub）和信源号码（spcode）
	 * 
	 * @param context
	 *            上下文对象
	 * @param formatlist
	 *            彩信规则库信息
	 * @param sub
	 *            彩信标题
	 * @param id
	 *            彩信id
	 * @return 匹配成功的规则对象，未匹配时为null
	 */
	public static <T extends MMsFormatItemBase> T isPPForRule(Context context,
			Map<String, T> formatlist, String sub, long id) {
		// Unlike isMMsForRule, this returns the first match in the map's key iteration order.
		T t = null;
		if (formatlist == null || formatlist.isEmpty()) {
			return t;
		}

		String spcode = getSpcode(context, id);
		if (TextUtils.isEmpty(spcode) || formatlist.isEmpty()) {
			return t;
		}

		Matcher titleMatcher;
		Set<String> keySet = formatlist.keySet();
		for (String key : keySet) {
			t = formatlist.get(key);
			// Disabled rules reset t so that a disabled last entry is not returned.
			if ("0".equals(t.inrNft)) {
				t = null;
				continue;
			}

			if (t == null) {
				continue;
			}

			if (!TextUtils.isEmpty(t.title)) {
				titleMatcher = Pattern.compile(t.title).matcher(sub);
				if (titleMatcher.matches() && spcode.matches(t.spcode)) {
					break;
				}
			}

			// Reached on every non-match, so t is null if the loop ends without a break. For
			// example, with two enabled rules and neither matching, null is returned.
			t = null;
		}

		return t;

	}

	/**
	 * 将彩信设置成已读，并把匹配到的标题、信息来源、显示模板和关键词放入Bean中。
	 * 
	 * @param context
	 *            上下文对象
	 * @param mBean
	 *            彩信的 Bean对象
	 * @param map
	 *            彩信规则匹配结果
	 */
	public static void processMMs(Context context, WappushBean mBean,
			Map<String, String> map) {
		// Values missing from the map are copied as null. The title is rewritten with the matched
		// subject, which is the value isMMsForRule stored.
		if (mBean != null) {
			// 设置已读
			updateSystemRead(context, mBean.inbox_id);

			mBean.wappush_title = map.get(MMS_MAP_WAPPUSH_TITLE);
			mBean.Info_source = map.get(MMS_MAP_INFO_SOURCE);
			mBean.showTem = map.get(MMS_MAP_SHOWTEM);
			mBean.keycode = map.get(MMS_MAP_KEYCODE);
		}
	}

	public static <T extends MMsFormatItemBase> void processPhonePaper(
			Context context, WappushBean mBean, T t) {
		// Both the read update and the field copy are skipped unless keycode was already set by
		// matcherMMS.
		if ((mBean != null) && !TextUtils.isEmpty(mBean.keycode)) {
			// 设置已读
			updateSystemRead(context, mBean.inbox_id);
			if (t != null) {
				mBean.Info_source = t.infoSource;
				mBean.showTem = t.showTem;
			}
		}
	}

	/**
	 * 获得彩信的信源号码
	 * 
	 * @param context
	 *            上下文对象
	 * @param id
	 *            彩信的 id
	 * @return String 信源号码
	 */
	public final static String getSpcode(Context context,
			long id) {
		if(context ==null){
			return null;
		}
		
        String spcode = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					Uri.parse("content://mms/" + id + "/addr"),
					new String[] { "address" }, null, null, null);

			if ((cursor != null) && (cursor.getCount() > 0)
					&& cursor.moveToFirst()) {
				spcode = cursor.getString(cursor.getColumnIndex("address"));
			}

		} catch (Exception e) {
			Log.w(TAG, "getSpcode Exception "+e.getMessage());
		} finally {
		    if(cursor!=null){
		        cursor.close();
		    }
		}

		return spcode;
	}
	
	/**
	 * 将彩信设置成  已读
	 * @param context
	 * @param inbox_id
	 * @return
	 */
	public static long updateSystemRead(Context context,long inbox_id){
		// Utils.queryPduReadOrSeen supplies the column names to set. Each listed column is set to
		// "1", and the update falls back to the single "read" column when the list is empty. The
		// update is limited to the row whose _id equals inbox_id, and the return value is the
		// number of rows updated.
		List<String> mmsCol = Utils.queryPduReadOrSeen(context);
		ContentValues values = new ContentValues();

		if (!mmsCol.isEmpty()) {
			for (String col : mmsCol) {
				values.put(col, "1");
			}
		} else {
			values.put("read", "1");
		}

		return context.getContentResolver().update(uriMMS_InBox, values, " _id = ? ",
				new String[] { inbox_id + "" });
		
	}

    /**
     * 创建彩信的缓存文件
     * @param context
     *                 上下文Context对象
     * @param bean
     *                彩信的Bean对象
     *                
     * @return 创建成功 flag=true;
     */
	public static boolean createFile(Context context, WappushBean bean) {
		
		//确保SD卡是否能存储,若能存储将返回可存储的盘符信息
		int fileType = FileUtil.checkSdCard();
		// fileType comes from FileUtil.checkSdCard and is passed unchanged to
		// FileUtil.createCacheDir by every writer.
		Log.i(TAG, "3-1、createFile bean.showTem----->" + bean.showTem);
		Log.d(TAG, "MmsRunnable bean type "+bean.type);
		
		boolean flag = false;
		// Only type 1 uses the showTem template directly, and a showTem other than "0", "1" or "2"
		// leaves the result false. Every other type, including 3 from a rich-media match, goes
		// through processAllMMs.
		switch(bean.type){
		case 1:
			if (CLMGTMP.equalsIgnoreCase(bean.showTem)) {
				// 彩信管理库模板==0
				flag = createMMsFile(context, fileType, bean);

			} else if (PHONENEWTMP.equalsIgnoreCase(bean.showTem)) {// 富媒体管理库模板==1
				flag = createPPFile(context, fileType, bean);
			} else if (CLYQTMP.equalsIgnoreCase(bean.showTem)) {// 富媒体管理库模板==2
				flag = createCLYQFile(context, fileType, bean);
			}
			break;
		default:
			flag = processAllMMs(context, bean, fileType);
			break;
		}

		return flag;
	}
	
	/**
	 * Any exception from reading the SMIL data or building files is logged and turned into false.
	 */
	private static boolean processAllMMs(Context context, WappushBean bean, int fileType){
		boolean createFileFlag = false;
		try{
			long inboxid =bean.inbox_id;
			MmsSmilReader reader=new MmsSmilReader(context);
			reader.setMsgId(inboxid);
			
			// With SMIL structure present, the multi-page HTML path is used. Without it, the same
			// showTem dispatch as the type 1 branch applies.
			boolean hasStruct = reader.hasStruct();
			Log.d(TAG, "processAllMMs hasStruct: "+hasStruct);
			
			// The structure is fetched before hasStruct is checked, but it is passed on only when
			// hasStruct is true.
			StructData mmsStruct = reader.getHTMLStruct();
			if(hasStruct){
				createFileFlag = processStructMMs(context, bean, fileType, mmsStruct);
			}else{
				createFileFlag = processNoStructMms(context, bean, fileType);
			}
		}catch(Exception e){
			createFileFlag =false;
			Log.e(TAG, "processAllMMs Exception: "+e.getMessage());
			e.printStackTrace();
		}
		
		return createFileFlag;
	}
	
	/**
	 * Same showTem dispatch as createFile's type 1 branch, and it also returns false for an
	 * unknown template.
	 */
	private static boolean processNoStructMms(Context context, WappushBean bean, int fileType){
		boolean flag = false;
		if (CLMGTMP.equalsIgnoreCase(bean.showTem)) {
			// 彩信管理库模板==0
			flag = createMMsFile(context, fileType, bean);

		} else if (PHONENEWTMP.equalsIgnoreCase(bean.showTem)) {// 富媒体管理库模板==1
			flag = createPPFile(context, fileType, bean);
		} else if (CLYQTMP.equalsIgnoreCase(bean.showTem)) {// 富媒体管理库模板==2
			flag = createCLYQFile(context, fileType, bean);
		}

		return flag;
	}
	
	private static boolean processStructMMs(Context context, WappushBean bean, int fileType, StructData mmsStruct){
		boolean createFileFlag =false;
		StructHtmlPage htmlPage =null;
		
		try{
			// If the page model cannot be built, the method returns false at once without trying
			// the template fallback.
			htmlPage = new StructHtmlPage(mmsStruct,bean);
			createFileFlag =true;
		}catch(Exception e){
			Log.e(TAG, "processStructMMs StructHtmlPage exp: "+e.getMessage());
			e.printStackTrace();
			createFileFlag = false;
		}
		
		if(!createFileFlag){
			return createFileFlag;
		}
		
		// 生成彩信存储目录
		try {
			String cacheDir = FileUtil.createCacheDir(context, fileType,
					bean.wappush_datetime);
			// No cache directory means nothing can be written, so the result is false.
			if(TextUtils.isEmpty(cacheDir)){
				return createFileFlag =false;
			}
			
			//创建传统html并保存
			String index_tradition = htmlPage.getTraditionIndex();
			String fileName_tradition = cacheDir+"/"+"index.html";
			boolean createIndexFlag_tr = CharSequenceFileWriter.createFile(fileName_tradition, index_tradition);
			Log.i(TAG, "processStructMMs createIndexFlag_tr: "+createIndexFlag_tr);
			
			// The bean points at the traditional index.html. If a later write fails, the fallback
			// writer reassigns these fields once it gets past its own directory check.
			bean.file_name = fileName_tradition;
			bean.cacheDir = cacheDir;
			bean.wappush_url = "file://"+ bean.file_name; 
			
			//创建多媒体的图片
			MmsParserUtil perBuild = new MmsParserUtil(context, bean.inbox_id, cacheDir);
			boolean createImagesFlag = false;
			if(perBuild.imageParts !=null && !perBuild.imageParts.isEmpty()){
				createImagesFlag = perBuild.createMMsImageFiles();
				
				Log.d(TAG, " createPPFile createImagesFlag: "+createImagesFlag);
				// The first image part becomes the preview image path. Its file name is taken from
				// partName inside the same cache directory.
				MmsSmilReader.SmilDep imagePart = perBuild.imageParts.get(0);
				if(imagePart !=null){
					bean.image_show = cacheDir+"/"+imagePart.partName;
				}
			}
			
			//创建多页html并保存
			String index_multipage = htmlPage.getMultiPageIndex();
			String fileName_multipage = cacheDir+"/"+"mmindex.html";
			boolean createIndexFlag_mp = CharSequenceFileWriter.createFile(fileName_multipage, index_multipage);
			
			//创建多页每页html并保存
			boolean createIndexFlag_cols = false;
			// Each entry becomes a file named <key>.html in the cache directory.
			Map<String, String> multiPages = htmlPage.getMultiPages();
			if(multiPages !=null && !multiPages.isEmpty()){
				Set<String> keyset = multiPages.keySet();
				for(String code:keyset){
					String fileName_page = cacheDir+"/"+code+".html";
					// Only the last page's write result survives the loop. An empty or null page
					// map leaves the value false, which forces the template fallback below.
					createIndexFlag_cols = CharSequenceFileWriter.createFile(fileName_page, multiPages.get(code));
				}
				
			}
			
			// All three writes must have succeeded; otherwise processNoStructMms regenerates the
			// message with its showTem template.
			if(createIndexFlag_tr && createIndexFlag_mp && createIndexFlag_cols){
				createFileFlag =true;
			}else{
				createFileFlag =false;
			}
			
			if(!createFileFlag){
				createFileFlag = processNoStructMms(context, bean, fileType);
			}
			
		}catch(Exception e){
			Log.e(TAG, "processStructMMs exp: "+e.getMessage());
			e.printStackTrace();
			createFileFlag =false;
		}
		
		
		return createFileFlag;
		
	}

	/**
	 * 创建彩信文件，并保存在SD卡中缓存
	 * 
	 * @param context
	 * @param fileType
	 * @param bean
	 * @return 创建成功 flag=true;
	 */
	public static synchronized boolean createMMsFile(Context context,
			int fileType, WappushBean bean) {
		// The three template writers are synchronized on the class, so only one of them runs at a
		// time. The HTML is built as a header, then the text of each SMIL part group in order,
		// then the closing tags. Only the first group is read with the true flag.
		StringBuffer sb = new StringBuffer();
		PrintWriter pw =null;
		List<List<MmsSmilReader.SmilDep>> tempMmsParts = null;
		boolean createFileflag = false;
		try {
			long id = bean.inbox_id;
			tempMmsParts = new MmsSmilReader(context).setMsgId(id).mmsParts;
			// 生成彩信存储目录
			String cacheDir = FileUtil.createCacheDir(context, fileType,bean.wappush_datetime);
			// cacheDir is stored on the bean even when it is empty and the method returns false.
			bean.cacheDir = cacheDir;

			if ("".equals(cacheDir)) {
				return createFileflag;
			}
			String fileUrl = cacheDir + "/index.html";
			bean.store_type = fileType;
			bean.wappush_url = "file://" + fileUrl;
			sb.append(HtmlUtil.getMMsFileTop(bean.wappush_title));
			for (int i = 0; i < tempMmsParts.size(); i++) {
				long start = System.currentTimeMillis();
				List<MmsSmilReader.SmilDep> mps = tempMmsParts.get(i);
				String perText = "";
				// The boolean passed to readMMsText marks the first part group.
				if (i == 0) {
					perText = HtmlUtil.readMMsText(context, mps, true, bean);
				} else {
					perText = HtmlUtil.readMMsText(context, mps, false, bean);
				}

				Log.d(TAG, "createMMsFile perText-->" + perText);
				// Groups that produce no text add nothing to the page.
				if (StringUtil.isNotNull(perText)) {
					sb.append(perText);
				} else {
					sb.append("");
				}
				long end = System.currentTimeMillis();
				Log.d("timetest", "readMMsText -->" + (end - start));

			}

			sb.append("</body></html>");

			// The file is opened only after the whole page is built. Closing it in finally flushes
			// the content to disk.
			pw = new PrintWriter(fileUrl);

			pw.print(sb.toString());
			createFileflag = true;

		} catch (Exception e) {
			createFileflag =false;
			e.printStackTrace();
			Log.e(TAG, "createMMsFileContext Exception " + e.getMessage());
		} finally {
			try {
				// The part lists come from a reader created inside this method and are cleared
				// once the file has been written.
				if (tempMmsParts != null) {
					tempMmsParts.clear();
				}

				if (pw != null) {
					pw.close();
				}
			} catch (Exception e) {}
		}

		return createFileflag;
	}

	/**
	 * 创建报刊文件，并保存在SD卡中的缓存文件中。
	 * 
	 * @param context
	 * @param fileType
	 * @param bean
	 * @return 创建成功 flag=true;
	 */
	public static synchronized boolean createPPFile(final Context context,
			int fileType, WappushBean bean) {
		boolean createFileFlag = false;
		PrintWriter pw = null;
		List<List<MmsSmilReader.SmilDep>> tempMmsParts = null;
		StringBuffer sb = new StringBuffer();
		try {
			long id = bean.inbox_id;

			long one = System.currentTimeMillis();
			// Part groups are loaded before the directory is created. A reader failure therefore
			// returns false before any directory work.
			tempMmsParts = new MmsSmilReader(context).setMsgId(id).mmsParts;
			// 生成彩信存储目录
			String cacheDir = FileUtil.createCacheDir(context, fileType,bean.wappush_datetime);
			bean.cacheDir = cacheDir;
			if ("".equals(cacheDir)) {
				return createFileFlag;
			}

			String fileUrl = cacheDir + "/index.html";
			bean.wappush_url = "file://" + fileUrl;
			bean.store_type = fileType;
			StringBuilder store_url = new StringBuilder(String.valueOf(id))
					.append("and").append(bean.keycode);
			// Same assembly as createMMsFile, but with the rich-media header and readppText for
			// each group.
			sb.append(HtmlUtil.getPhoNewsFileTop(bean.wappush_title));
			for (int i = 0; i < tempMmsParts.size(); i++) {
				long start = System.currentTimeMillis();
				List<MmsSmilReader.SmilDep> mps = tempMmsParts.get(i);
				String perText = "";
				if (i == 0) {
					perText = HtmlUtil.readppText(context, mps, true, bean);
				} else {
					perText = HtmlUtil.readppText(context, mps, false, bean);
				}

				Log.i(TAG, "createPPFile:perText-->" + perText);
				if (StringUtil.isNotNull(perText)) {
					sb.append(perText);
				} else {
					sb.append("");
				}
				long end = System.currentTimeMillis();
				Log.d("timetest", "readppText -->" + (end - start));
			}

			sb.append("</body></html>");
			pw = new PrintWriter(fileUrl);
			pw.print(sb.toString());
			createFileFlag = true;
			Log.i(TAG, "mBean.wappush_url---->" + bean.wappush_url);
		} catch (Exception e) {
			createFileFlag =false;
			e.printStackTrace();
			Log.e(TAG, "createPPFile Exception "+ e.getMessage());
		} finally {
			try {
				// Flush and close run even after an exception. Any error while closing or clearing
				// is ignored.
				if (pw != null) {
					pw.flush();
					pw.close();
				}

				if (tempMmsParts != null) {
					tempMmsParts.clear();
				}
			} catch (Exception e) {
			}
		}

		return createFileFlag;
	}

	/**
	 * 创建CLYQ模板文件，并保存在SD卡中的缓存文件中。
	 * 
	 * @param context
	 * @param fileType
	 * @param bean
	 * @return 创建成功 flag=true;
	 */
	public static synchronized boolean createCLYQFile(Context context,
			int fileType, WappushBean bean) {
		PrintWriter pw = null;
		boolean createFileFlag = false;
		List<List<MmsSmilReader.SmilDep>> tempMmsParts = null;
		StringBuffer sb = new StringBuffer();
		try {
			long id = bean.inbox_id;
			// Same flow as createPPFile, with the CLYQ header and readCLYQText.
			tempMmsParts = new MmsSmilReader(context).setMsgId(id).mmsParts;
			// 生成彩信存储目录
			String cacheDir = FileUtil.createCacheDir(context, fileType,
					bean.wappush_datetime);
			bean.cacheDir = cacheDir;
			if ("".equals(cacheDir)) {
				return createFileFlag;
			}

			String fileUrl = cacheDir + "/index.html";
			bean.wappush_url = "file://" + fileUrl;
			bean.store_type = fileType;
			Log.i("phonews", " createFile kecode" + bean.keycode);
			StringBuilder store_url = new StringBuilder(String.valueOf(id)).append("and").append(bean.keycode);
			// 文件在生成内容之前打开
			pw = new PrintWriter(fileUrl);
			sb.append(HtmlUtil.getCLYQFileTop(bean.wappush_title));
			for (int i = 0; i < tempMmsParts.size(); i++) {
				List<MmsSmilReader.SmilDep> mps = tempMmsParts.get(i);
				String perText = "";
				if (i == 0) {
					perText = HtmlUtil.readCLYQText(context, mps, true, bean);
				} else {
					perText = HtmlUtil.readCLYQText(context, mps, false, bean);
				}

				Log.d(TAG, "createCLYQFile perText-->" + perText);
				if (StringUtil.isNotNull(perText)) {
					sb.append(perText);
				} else {
					sb.append("");
				}
			}

			sb.append("</body></html>");
			pw.print(sb.toString());
			createFileFlag = true;
			Log.d(TAG, "mBean.wappush_url---->" + bean.wappush_url);
		} catch (Exception e) {
			createFileFlag =false;
			Log.w(TAG, "createCLYQFile Exception "+ e.getMessage());
		} finally {
				// Unlike the other writers, this finally block has no inner try, so an exception
				// thrown here propagates to the caller.
				if (pw != null) {
					pw.flush();
					pw.close();
				}

				if (tempMmsParts != null) {
					tempMmsParts.clear();
				}
		}

		return createFileFlag;
	}
}
