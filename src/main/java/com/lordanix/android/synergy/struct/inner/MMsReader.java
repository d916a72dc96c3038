/*
 * Reads the newest row from the MMS inbox URI, decodes its subject, and matches it against
 * caller-supplied format rules to build a WappushBean. The constructor builds whereStr once from
 * queryPduReadOrSeen, so every later query keeps only rows where one of those columns equals 0.
 * handlerOnChange drives the flow: query, then processNewsReading turns the cursor row into an
 * MMsColumnBean, then a colDataToBean overload finds a rule, and successToBean copies row and rule
 * fields into a bean from the factory. The _test variants mirror this path with checkSpcode false
 * or with isForRule_test in place of isForRule.
 */
package com.lordanix.android.synergy.struct.inner;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.synergy.bean.MMsFormatItemBase;
import com.lordanix.android.synergy.bean.WappushBean;
import com.lordanix.android.synergy.bean.WappushBeanFactory;
import com.lordanix.android.synergy.common.ParserBase;
import com.lordanix.android.synergy.utils.EncodedStringValue;
import com.lordanix.utils.NumberUtils;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MMsReader extends MmsSmsReaderBase implements ParserBase.Constants {

	private final static String TAG = MMsReader.class.getSimpleName();

	public static final String CLMGTMP = "0";
	public static final String PHONENEWTMP = "1";
	public static final String CLYQTMP = "2";

	/**
	 * Projection lists; both handlerOnChange queries pass a null projection instead, so neither
	 * list limits what they read.
	 */
	public static final String[] MSELECTS = { "_id",
		"sub", "sub_cs",
		"ct_t", "m_size", "m_type",
		"date", "read" };

	public static final String[] MMSELECTS_MORECOLS = { "_id",
		"thread_id",
		"date", "msg_box", "read", "sub", "sub_cs",
		"ct_t", "m_size", "m_type", "seen" };

	/**
	 * Content type that processNewsReading looks for as a substring of ct_t.
	 */
	public static final String MMS_REL = "application/vnd.wap.multipart.related";

	protected Context mContext = null;

	/**
	 * Column names from queryPduReadOrSeen; each one becomes a "col = 0" term of whereStr.
	 */
	protected List<String> mmsCol = null;

	/**
	 * Selection shared by both handlerOnChange queries; it stays null when mmsCol is null or
	 * empty, so those queries then apply no filter.
	 */
	protected String whereStr = null;

	protected WappushBeanFactory mFactory;

	public MMsReader(Context ct, WappushBeanFactory factory) {
		super();
		this.mContext = ct;
		mFactory = factory;
		// initFormatData must run after mContext is set, because queryPduReadOrSeen is given
		// mContext.
		initFormatData();
	}

	// 初始化需要查询的字段
	private void initFormatData() {
		mmsCol = queryPduReadOrSeen(mContext);
		if (null == mmsCol || mmsCol.isEmpty()) {
			return;
		}
		// whereStr is still null when the constructor calls this, so it starts from an empty
		// string; for mmsCol [read, seen] the loop yields " 1 = 1  and ( read = 0 or seen = 0  )
		// ", every term but the last ending in "or".
		String existingWhere = this.whereStr == null ? "" : this.whereStr;
		this.whereStr = existingWhere + " 1 = 1  and ( ";
		for (int i = 0; i < mmsCol.size(); i++) {
			String col = mmsCol.get(i);
			if (i < mmsCol.size() - 1) {
				this.whereStr = this.whereStr + col + " = 0 or ";
			} else {
				this.whereStr = this.whereStr + col + " = 0 ";
			}
		}
		this.whereStr = this.whereStr + " ) ";
	}

	/**
	 * 主处理方法<br/>
	 * 注意，此方法只是单纯把彩信的内容字段法处理成WappushBean对象，并没有对WappushBean的内容进行处理
	 */
	public <T extends MMsFormatItemBase> WappushBean handlerOnChange(
			List<T> tmfs, Map<String, T> mPhonePaperMatchMap) {
		WappushBean mBean = null;
		Cursor mmsCur = null;
		try {
			// The sort string ends in "limit 1", so once the provider puts it into its ORDER BY
			// clause only the newest row by date comes back; an empty or unmovable cursor returns
			// null below.
			mmsCur = mContext.getContentResolver().query(uriMMS_InBox, null,
					whereStr, null, " date desc limit 1 ");
			if (null == mmsCur || mmsCur.getCount() <= 0
					|| !mmsCur.moveToFirst()) {
				return mBean;
			}
			// processNewsReading returns null for rows that fail its subject, content-type or
			// m_type checks, and colDataToBean then returns null too.
			MMsColumnBean colBean = processNewsReading(mmsCur);
			mBean = colDataToBean(colBean, tmfs, mPhonePaperMatchMap);
			if (null != mBean) {
				// Overwrites the read value successToBean copied from the row, so every returned
				// bean is marked unread.
				mBean.wappush_read = "0";// 默认未阅读
			}
		} catch (Exception e) {
			Log.e(TAG,
					"handlerOnChange exception: "
							+ e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != mmsCur)
				mmsCur.close();
		}
		return mBean;
	}

	/**
	 * 主处理方法<br/>
	 * 注意，此方法只是单纯把彩信的内容字段法处理成WappushBean对象，并没有对WappushBean的内容进行处理
	 */
	public <T extends MMsFormatItemBase, C extends Collection<T>> WappushBean handlerOnChange(
			C tmfs) {
		WappushBean mBean = null;
		Cursor mmsCur = null;
		try {
			mmsCur = mContext.getContentResolver().query(uriMMS_InBox, null,
					whereStr, null, " date desc limit 1 ");
			// Unlike the List/Map overload, the count is not checked; moveToFirst alone returns
			// false on an empty cursor.
			if (null == mmsCur || !mmsCur.moveToFirst())
				return null;
			MMsColumnBean colBean = processNewsReading(mmsCur);
			// Matching here goes through isAllMmsForRule and isForRule rather than the
			// title/spcode regex search.
			mBean = colDataToBean(colBean, tmfs);
			if (null != mBean) {
				mBean.wappush_read = "0";// 默认未阅读
			}
		} catch (Exception e) {
			Log.e(TAG,
					"handlerOnChange exception: "
							+ e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != mmsCur)
				mmsCur.close();
		}
		return mBean;
	}

	@SuppressWarnings("unused")
	public <T extends MMsFormatItemBase, C extends Collection<T>, M extends Map<String, T>> WappushBean colDataToBean(
			MMsColumnBean colBean, C tmfs, M mPhonePaperMatchMap) {
		WappushBean mBean = null;
		if (null != colBean) {
			// Rules in the collection are tried first with the spcode check; only if none matches
			// is the map searched, and a hit there yields the map key, which is looked up again to
			// get the rule.
			T item = isMMsForRule(tmfs, colBean.sub, colBean._id);
			if (null != item) {
				Log.i(TAG, "1-2、colDataToBean isMMsForRule match");
				mBean = successToBean(colBean, item);
			} else {
				String keycode = isPPForRule(mPhonePaperMatchMap, colBean.sub,
						colBean._id);// 判断是否规则
				Log.i(TAG, "1-2、colDataToBean keycode： " + keycode);
				if (!TextUtils.isEmpty(keycode)) {
					item = mPhonePaperMatchMap.get(keycode);
					mBean = successToBean(colBean, item);
				}
			}
		}
		
		return mBean;
	}

	@SuppressWarnings("unused")
	public <T extends MMsFormatItemBase> WappushBean colDataToBean_test(
			MMsColumnBean colBean, List<T> tmfs,
			Map<String, T> mPhonePaperMatchMap) {
		WappushBean mBean = null;
		if (null != colBean) {
			// Same two-stage search as colDataToBean, but with checkSpcode false so the subject
			// regex alone decides; the root methods still require a non-empty spcode for the row.
			T item = isMMsForRule_test(tmfs, colBean.sub, colBean._id);
			if (null != item) {
				Log.i(TAG, "1-2、colDataToBean isMMsForRule match");
				mBean = successToBean(colBean, item);
			} else {
				String keycode = isPPForRule_test(mPhonePaperMatchMap,
						colBean.sub, colBean._id);// 判断是否规则
				Log.i(TAG, "1-2、colDataToBean keycode： " + keycode);
				if (!TextUtils.isEmpty(keycode)) {
					item = mPhonePaperMatchMap.get(keycode);
					mBean = successToBean(colBean, item);
				}
			}
		}
		
		return mBean;
	}

	/**
	 * 
	 * 处理彩信数据，主要是把读取出来的主题进行解码
	 * 
	 * @param mmsCur
	 * @return
	 */
	protected MMsColumnBean processNewsReading(Cursor mmsCur) {
		MMsColumnBean mBean = null;
		if (null == mmsCur)
			return mBean;
		try {
			// handlerOnChange passes a cursor from a null projection, so all provider columns are
			// present when these reads run.
			long pdu_id = getColumnValue(mmsCur, "_id", 0L);
			String pdu_sub = getColumnValue(mmsCur, "sub", "");
			int pdu_sub_cs = getColumnValue(mmsCur, "sub_cs", 106);
			String pdu_ct_t = getColumnValue(mmsCur, "ct_t", "");
			long pdu_date = getColumnValue(mmsCur, "date", 0L);
			int pdu_msg_box = getColumnValue(mmsCur, "msg_box", 0);
			int pdu_read = getColumnValue(mmsCur, "read", 0);
			int pdu_seen = getColumnValue(mmsCur, "seen", 0);
			long pdu_m_size = getColumnValue(mmsCur, "m_size", 0L);
			int pdu_m_type = getColumnValue(mmsCur, "m_type", -1);
			// 检测是否需要解码；
			pdu_sub = encodingSubIfNeeded(pdu_sub, pdu_sub_cs);
			Log.w(TAG,
					"0、pdu_id------------------>"
							+ pdu_id);
			Log.w(TAG,
					"0、pdu_sub------------------>"
							+ pdu_sub);
			Log.w(TAG,
					"0、pdu_sub_cs------------------>"
							+ pdu_sub_cs);
			Log.w(TAG,
					"0、pdu_ct_t------------------>"
							+ pdu_ct_t);
			Log.w(TAG,
					"0、pdu_date------------------>"
							+ pdu_date);
			Log.w(TAG,
					"0、pdu_msg_box------------------>"
							+ pdu_msg_box);
			Log.w(TAG,
					"0、pdu_read------------------>"
							+ pdu_read);
			Log.w(TAG,
					"0、pdu_seen------------------>"
							+ pdu_seen);
			Log.w(TAG,
					"0、pdu_m_size------------------>"
							+ pdu_m_size);
			Log.w(TAG,
					"0、pdu_m_type------------------>"
							+ pdu_m_type);

			// A row is accepted only with a non-empty decoded subject, a ct_t containing MMS_REL,
			// and m_type 130 or 132; anything else returns null.
			if (!TextUtils.isEmpty(pdu_sub) && !TextUtils.isEmpty(pdu_ct_t)
					&& pdu_ct_t.indexOf(MMS_REL) >= 0
					&& (pdu_m_type == 130
							|| pdu_m_type == 132)) {
				mBean = new MMsColumnBean();
				mBean._id = pdu_id;
				mBean.sub = pdu_sub;
				mBean.sub_cs = pdu_sub_cs;
				mBean.ct_t = pdu_ct_t;
				// 数据库中的日期以秒为单位
				if (pdu_date > 0) {
					mBean.date = pdu_date * 1000;
				} else {
					mBean.date = java.lang.System.currentTimeMillis();
				}
				Log.i(TAG,
						"0、processNewsReading mBean.wappush_datetime  "
								+ mBean.date);
				mBean.msg_box = pdu_msg_box;
				mBean.read = pdu_read;
				mBean.seen = pdu_seen;
				// Sizes of zero or below are stored as 0.
				mBean.m_size = 0;
				if (pdu_m_size > 0) {
					mBean.m_size = pdu_m_size;
				}
				Log.i(TAG,
						"0、processNewsReading mBean.m_size  " + mBean.m_size);
				mBean.m_type = pdu_m_type;
			} else {
				Log.w(TAG, "0、processNewsReading not match");
				mBean = null;
			}
		} catch (Exception e) {
			Log.e(TAG, "0、processNewsReading exception "
					+ e.getMessage());
			e.printStackTrace();
			mBean = null;
		}
		return mBean;
	}

	public <T extends MMsFormatItemBase, C extends Collection<T>> WappushBean colDataToBean(
			Cursor mmsCur, C tmfs) {
		// Lets callers holding their own cursor run the same conversion; the cursor is neither
		// moved nor closed here, so it must already sit on the row to read.
		MMsColumnBean colBean = processNewsReading(mmsCur);
		return colDataToBean(colBean, tmfs);
	}

	protected <T extends MMsFormatItemBase, C extends Collection<T>> WappushBean colDataToBean(
			MMsColumnBean colBean, C tmfs) {
		WappushBean mBean = null;
		if (null == colBean) {
			return null;
		}
		// isAllMmsForRule returns null when the subject or the row's spcode is empty, so such rows
		// never get a bean.
		T item = isAllMmsForRule(tmfs, colBean.sub, colBean._id);
		if (null == item) {
			Log.w(TAG, "colDataToBean NO MATCH!");
		} else {
			Log.i(TAG, "1-1、item.toString() " + item.toString());
			mBean = successToBean(colBean, item);
		}
		return mBean;
	}

	// 测试
	public <T extends MMsFormatItemBase, C extends Collection<T>> WappushBean colDataToBean_test(
			Cursor mmsCur, C tmfs) {
		MMsColumnBean colBean = processNewsReading(mmsCur);
		return colDataToBean_test(colBean, tmfs);

	}

	// 测试
	protected <T extends MMsFormatItemBase, C extends Collection<T>> WappushBean colDataToBean_test(
			MMsColumnBean colBean, C tmfs) {
		WappushBean mBean = null;

		if (null == colBean) {
			return null;
		}
		// No spcode lookup is made on this path; isAllMmsForRule_test matches on the subject only.
		T item = isAllMmsForRule_test(tmfs, colBean.sub);

		if (null != item) {
			Log.i(TAG, "1-1、item.toString() " + item.toString());
			mBean = successToBean(colBean, item);
		}
		return mBean;
	}

	protected <T extends MMsFormatItemBase> WappushBean successToBean(
			MMsColumnBean colBean, T item) {
		// item's fields are read without a null check; each caller passes a rule it has just
		// matched.
		WappushBean mBean = mFactory.create();
		mBean.inbox_id = colBean._id;
		mBean.wappush_title = colBean.sub;
		mBean.type = NumberUtils.getInt(item.type);
		mBean.wappush_read = String.valueOf(colBean.read);
		mBean.Info_source = item.infoSource;
		mBean.keycode = item.keyCode;
		mBean.superKeyCode = item.superKeyCode;
		mBean.uniqueKeyCode = item.uniqueKeyCode;
		mBean.showTem = item.showTem;
		// Date and size are stored as decimal strings, the date in milliseconds as set by
		// processNewsReading.
		mBean.wappush_datetime = String.valueOf(colBean.date);
		mBean.m_size = String.valueOf(colBean.m_size);
		return mBean;
	}

	public boolean deleteInBox(long mid) {
		boolean isSuccess = false;
		try {
			int deleteRow = mContext.getContentResolver().delete(Uri.parse("content://mms"),
					"_id = " + mid, null);
			Log.w(TAG,
					TAG + " deleteInBox deleteRow "
							+ deleteRow);
			if (deleteRow > 0) {
				isSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG,
					"deleteInBox Exception: " + e.getMessage());
		}
		return isSuccess;
	}

	public <T extends MMsFormatItemBase, C extends Collection<T>> T isMMsForRule(
			C formatlist, String sub, long id) {
		return isMMsForRule_root(formatlist, sub, id, true);
	}

	private <T extends MMsFormatItemBase, C extends Collection<T>> T isMMsForRule_test(
			C formatlist, String sub, long id) {
		return isMMsForRule_root(formatlist, sub, id, false);
	}

	public <T extends MMsFormatItemBase, C extends Collection<T>> T isMMsForRule_root(
			C formatlist, String sub, long id, boolean checkSpcode) {
		// Returns the first rule, in collection iteration order, whose title regex matches the
		// whole subject and, when checkSpcode is true, whose spcode regex matches this row's whole
		// spcode. A non-empty spcode from getSpcode is required even when checkSpcode is false.
		if (null == formatlist || formatlist.isEmpty())
			return null;
		Log.w(TAG, "1-1、enter isMMsForRule begin");
		String spcode = getSpcode(mContext, id);
		if (!TextUtils.isEmpty(spcode) && !formatlist.isEmpty()) {
			Pattern pattern;
			Matcher titleMatcher;
			Log.d(TAG,
					"1-1、formatlist size "
							+ formatlist.size());
			for (T rule : formatlist) {
				if (TextUtils.isEmpty(rule.title))
					continue;
				// Titles are compiled per rule on each call; matches() needs a full match, so
				// title "News.*" accepts "News today" but not "Daily News".
				pattern = Pattern.compile(rule.title);
				titleMatcher = pattern.matcher(sub);
				if (titleMatcher.matches()) {
					Log.d(TAG,
							"1-1、tmatches temp.title "
									+ rule.title);
					Log.d(TAG, "1-1、sub " + sub);
					Log.d(TAG, "1-1、spcode = "
							+ spcode + ", ruletemp.spcode = " + rule.spcode);

					if (!checkSpcode) {
						return rule;
					} else if (spcode.matches(rule.spcode)) {
						return rule;
					}
				}
			}
		}
		Log.w(TAG, "1-1、enter isMMsForRule end");
		return null;
	}

	public <T extends MMsFormatItemBase> String isPPForRule(
			Map<String, T> formatlist, String sub, long id) {
		return isPPForRule_root(formatlist, sub, id, true);
	}

	private <T extends MMsFormatItemBase> String isPPForRule_test(
			Map<String, T> formatlist, String sub, long id) {
		return isPPForRule_root(formatlist, sub, id, false);

	}

	/**
	 * Map counterpart of isMMsForRule_root that returns the key of the first matching entry rather
	 * than the rule; which key comes first depends on the map's iteration order, unspecified for a
	 * HashMap.
	 */
	private <T extends MMsFormatItemBase> String isPPForRule_root(
			Map<String, T> formatlist, String sub, long id, boolean checkSpCode) {
		String ret = null;
		if (null == formatlist || formatlist.isEmpty())
			return ret;
		Log.w("TAG", "1-1、enter isPPForRule begin");
		String spcode = getSpcode(mContext, id);
		if (!TextUtils.isEmpty(spcode) && !formatlist.isEmpty()) {
			Pattern pattern;
			Matcher titleMatcher;
			Log.d(TAG,
					"1-1、formatlist size "
							+ formatlist.size());
			Set<String> keySet = formatlist.keySet();
			String key = null;
			T rule = null;
			for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
				key = it.next();
				rule = formatlist.get(key);
				// Null values and empty titles are skipped, so a returned key maps to a rule with
				// a title.
				if (null == rule || TextUtils.isEmpty(rule.title))
					continue;
				pattern = Pattern.compile(rule.title);
				titleMatcher = pattern.matcher(sub);
				if (titleMatcher.matches()) {

					Log.d(TAG,
							"1-1、tmatches temp.title "
									+ rule.title);
					Log.d(TAG, "1-1、sub " + sub);
					Log.d(TAG, "1-1、spcode = "
							+ spcode + ", ruletemp.spcode = " + rule.spcode);
					// When checkSpCode is false the subject match alone is enough.
					if (!checkSpCode || spcode.matches(rule.spcode)) {
						ret = key;
						break;
					}
				}
			}
		}
		Log.i(TAG,
				"1-1、isPPForRule key: " + ret);
		Log.w(TAG, "1-1、enter isPPForRule end");
		return ret;
	}

	// 所有的彩信都特殊规则识别；
	public <T extends MMsFormatItemBase, C extends Collection<T>> T isAllMmsForRule(
			C formatlist, String sub, long _id) {
		// Needs a non-empty rule collection, subject and spcode, then returns the first rule in
		// iteration order that isForRule accepts for this subject and spcode.
		if (null == formatlist || formatlist.isEmpty()) {
			Log.w(TAG, "isAllMmsForRule formatlist is Empty!");
			return null;
		}
		if (TextUtils.isEmpty(sub))
			return null;
		String spcode = getSpcode(mContext, _id);
		if (TextUtils.isEmpty(spcode))
			return null;

		for (T rule : formatlist) {
			if (isForRule(sub, spcode, rule)) {// 判断要识别的地方是否包含规则
				return rule;
			}
		}
		return null;
	}

	// 测试
	public <T extends MMsFormatItemBase, C extends Collection<T>> T isAllMmsForRule_test(
			C formatlist, String sub) {
		// Subject-only variant: no spcode is fetched, and isForRule_test decides each rule.
		if (null == formatlist || formatlist.isEmpty()) {
			return null;
		}
		if (TextUtils.isEmpty(sub))
			return null;
		for (T rule : formatlist) {
			if (isForRule_test(sub, rule)) {// 判断要识别的地方是否包含规则
				return rule;
			}
		}
		return null;
	}

	// 所有的彩信都特殊规则识别；
	public <T extends MMsFormatItemBase, M extends Map<String, T>> T isAllMmsForRule(
			M formatlist, String sub, long _id) {
		// Map variant that returns the rule itself rather than its key; order follows the map's
		// key iteration.
		if (null == formatlist || formatlist.isEmpty()) {
			return null;
		}
		if (TextUtils.isEmpty(sub))
			return null;
		String spcode = getSpcode(mContext, _id);
		if (TextUtils.isEmpty(spcode))
			return null;
		for (Iterator<String> it = formatlist.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			T rule = formatlist.get(key);
			if (isForRule(sub, spcode, rule)) {// 判断要识别的地方是否包含规则
				return rule;
			}
		}
		return null;
	}

	// 所有的彩信都特殊规则识别；
	public <T extends MMsFormatItemBase, M extends Map<String, T>> T isAllMmsForRule_test(
			M formatlist, String sub) {
		// Map variant of the subject-only search, again without any spcode lookup.
		if (null == formatlist || formatlist.isEmpty()) {
			return null;
		}
		if (TextUtils.isEmpty(sub))
			return null;
		for (Iterator<String> it = formatlist.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			T rule = formatlist.get(key);
			if (isForRule_test(sub, rule)) {// 判断要识别的地方是否包含规则
				return rule;
			}
		}
		return null;
	}

	public static String encodingSubIfNeeded(String pdu_sub, int pdu_sub_cs) {
		// Picks the decode path by whether the subject survives the ISO round trip in isEnCodeIso;
		// null or empty input yields an empty string on either path.
		boolean isIso = isEnCodeIso(pdu_sub);
		Log.d(TAG,
				"encodingSubIfNeeded isIso------------------>" + isIso);
		if (isIso) {// 是iso编码
			pdu_sub = getMmsSubject(pdu_sub, pdu_sub_cs);
		} else {
			pdu_sub = getUnIsoMmsSubject(pdu_sub, pdu_sub_cs);
		}
		return pdu_sub;
	}

	// sub是iso编码的彩信可以这样处理
	public static String getMmsSubject(String pdu_sub, int pdu_sub_cs) {
		String ret = "";
		try {
			if (!TextUtils.isEmpty(pdu_sub)) {
				// The string's characters are turned back into ISO-8859-1 bytes and handed to
				// EncodedStringValue with the row's charset value; a failure leaves the result
				// empty.
				ret = new EncodedStringValue(pdu_sub_cs, pdu_sub.getBytes("iso-8859-1"))
						.getString();
			}
		} catch (Exception e) {
			Log.w(TAG,
					"getMmsSubject Exception "
							+ e.getMessage());
		}
		return ret;
	}

	public static String getUnIsoMmsSubject(String pdu_sub, int pdu_sub_cs) {
		String ret = "";
		try {
			if (!TextUtils.isEmpty(pdu_sub)) {
				// Passes the string as is with the row's charset value; null, empty or failing
				// input gives an empty string.
				ret = new EncodedStringValue(pdu_sub_cs, pdu_sub).getString();
			}
		} catch (Exception e) {
			Log.w(TAG,
					"getUnIsoMmsSubject Exception "
							+ e.getMessage());
		}
		return ret;
	}

	/**
	 * iso识别
	 **/
	public static boolean isEnCodeIso(String originStr) {
		if (null == originStr) {
			return false;
		}
		String compareStr = null;
		try {
			// True only when decoding the string's ISO-8859-1 bytes with charset value 4 gives
			// back an equal string; null input, or an encoding exception that leaves compareStr
			// null, gives false.
			compareStr = new EncodedStringValue(4, originStr
					.getBytes("iso-8859-1")).getString();
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		Log.w(TAG,
				"isEnCodeIso originStr:" + originStr
						+ ", \ncompareStr = " + compareStr);
		return originStr.equals(compareStr);
	}

	/**
	 * UTF_8识别
	 **/
	public static boolean isEnCodeUTF_8(String originStr) {
		if (null == originStr) {
			return false;
		}
		String compareStr = null;
		try {
			// Same round-trip test, using UTF-8 bytes and charset value 106.
			compareStr = new EncodedStringValue(106, originStr
					.getBytes("utf-8")).getString();
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		Log.w(TAG,
				"isEnCodeUTF_8 originStr:" + originStr
						+ ", \ncompareStr = " + compareStr);
		return originStr.equals(compareStr);

	}
}
