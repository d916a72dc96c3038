package com.lordanix.android.synergy.struct.inner;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.synergy.bean.MMsFormatItemBase;
import com.lordanix.android.synergy.bean.WappushBean;
import com.lordanix.android.synergy.common.ParserBase;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 短信信息读取工具类
 */
public class SmsReader extends MmsSmsReaderBase implements ParserBase.Constants {

    private static final String TAG = "SmsReader";

    protected Context mContext = null;

	protected List<String> mmsCol = null;
	protected String whereStr = null;

	public static final String CLMGTMP = "0";
	public static final String SMSTMP = "3";

    public SmsReader(Context context) {
        mContext = context;
        initFormatData();
    }

    // 提供只遍历获取一次列名的行为
	protected void initFormatData() {
		mmsCol = querySmsReadOrSeen(mContext);
		whereStr = "";
		if (mmsCol != null && !mmsCol.isEmpty()) {
			// 条件：任一 read / seen 列为 0
			whereStr += " 1 = 1 " + " and ( ";
			for (int i = 0; i < mmsCol.size(); ++i) {
				String col = mmsCol.get(i);
				if (i < (mmsCol.size() - 1)) {
					whereStr += col + " = " + 0 + " or ";
				} else {
					whereStr += col + " = " + 0 + " ";
				}
			}
			whereStr += " ) ";
		}
	}

	/**
	 * 内容提供者数据监听事件处理函数
	 * 在该函数中，已经获取了需要的cursor，因此集中处理相关操作
	 * 1、将游标封装到WappushBean中
	 * 2、判断是否需要cursor的短信数据，符合规则则设置bean需要的属性
	 * 3、返回赋值后的WappushBean，如果不需要则返回null
	 */
	public <T extends MMsFormatItemBase,C extends Collection<T>>  WappushBean handlerOnChange(final C tmfs) {
		WappushBean bean = null;
		if (tmfs!=null && !tmfs.isEmpty()) {
			Cursor mmsCur = null;
			try {
				mmsCur = mContext.getContentResolver().query(uriSMS_InBox, null,
						whereStr, null, " date desc limit 1 ");
				if (mmsCur == null) {
					return bean;
				}
				if (mmsCur.moveToFirst()) {
					bean = colDataToBean(mmsCur, tmfs);
					if(bean!=null)bean.wappush_read = CLMGTMP;
				}
			} catch (Exception e) {
				Log.e(TAG, "handlerOnChange exception: " + e.getMessage());
				e.printStackTrace();
			} finally {
				if (mmsCur != null)
					mmsCur.close();
			}
		}
		return bean;
	}

	public <T extends MMsFormatItemBase, C extends Collection<T>> WappushBean colDataToBean(Cursor mmsCur, final C tmfs) {
		SmsColumnBean colBean = processNewsReading(mmsCur);
		return colDataToBean(colBean, tmfs);
	}

	protected <T extends MMsFormatItemBase, C extends Collection<T>> WappushBean colDataToBean(SmsColumnBean colBean, final C tmfs) {
		WappushBean bean = null;
		if (colBean != null) {
			T item = SmsReader.isSmsForRule(tmfs, colBean.address,
					colBean.body);
			if (item != null) {
				Log.i(TAG, "1-1、item.toString() " + item.toString());
				bean = new WappushBean();
				bean.inbox_id = colBean._id;
				bean.wappush_title = colBean.subject;
				bean.wappush_content = colBean.body;
				bean.type = 0;
				bean.wappush_read = String.valueOf(colBean.read);
				bean.Info_source = item.infoSource;
				bean.keycode = item.keyCode;
				bean.superKeyCode = item.superKeyCode;
				bean.uniqueKeyCode = item.uniqueKeyCode;
				bean.showTem = item.showTem;
				bean.wappush_datetime = String.valueOf(colBean.date);
			}
		}
		return bean;
	}

	/**
	 * @param mmsCur 短信游标
	 * @return 返回短信信息的javabean类，仅限已接收且状态完成的短信，否则返回null
	 */
	protected SmsColumnBean processNewsReading(Cursor mmsCur) {
		SmsColumnBean mBean = null;
		if (mmsCur != null) {
			try {
				final long _id = getColumnValue(mmsCur, "_id", 0L);
				String address = getColumnValue(mmsCur, "address", "");
				String body = getColumnValue(mmsCur, "body", "");
				String subject = getColumnValue(mmsCur, "subject", "");
				long date = getColumnValue(mmsCur, "date", System.currentTimeMillis());
				int read = getColumnValue(mmsCur, "read", 0);
				int seen = getColumnValue(mmsCur, "seen", 0);
				int status = getColumnValue(mmsCur, "status", -1);
				int type = getColumnValue(mmsCur, "type", 0);//0-all 1-接收的 2-已经发送的 3- 草稿 4-发件箱
				if(type==1 && status==0){//0-complete 32-pending 64-failed
					mBean = new SmsColumnBean();
					mBean._id = _id;
					mBean.address = address;
					mBean.body = body;
					mBean.subject = subject;
					mBean.date = date;
					mBean.read = read;
					mBean.seen = seen;
					mBean.status = status;
					mBean.type = type;
				}
			} catch (Exception e) {
				Log.e(TAG, "0、processNewsReading exception "+e.getMessage());
				e.printStackTrace();
				mBean = null;
			}
		}
		return mBean;
	}

    /**
     * 将该条记录从收件箱中删除
     */
    public boolean deleteInBox(final WappushBean bean) {
        boolean ret = false;
        try {
			int deleteRow = mContext.getContentResolver().delete(Uri.parse("content://sms"), "_id = ? ",new String[] { bean.inbox_id + "" });
            Log.w(TAG, "SmsReader deleteInBox deleteRow " + deleteRow);
			ret = deleteRow > 0 ? true : false;
        } catch (Exception e) {
        	Log.e(TAG, "deleteInBox Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

	/**
	 * 比较是否符合格式化规则的
	 * @param formatlist 格式化规则的集合
	 * @param addr 地址号码标识
	 * @param body 短信内容文本
	 * @return 返回符合规则的类
	 */
	public static <T extends MMsFormatItemBase,C extends Collection<T>> T isSmsForRule(final C formatlist,
																					   final String addr, final String body) {
		T rule = null;
		if (formatlist != null && !formatlist.isEmpty() && !TextUtils.isEmpty(addr)
				&& !TextUtils.isEmpty(body)) {
			Log.w(TAG, "1-1、enter isSmsForRule begin");
			Log.d(TAG, "1-1、formatlist size "
					+ formatlist.size());
			for (T t : formatlist) {
				if (isForRule(body, addr, t)) {
					rule  = t;
					break;
				}
			}
			if (rule == null) Log.w(TAG, "1-1、isSmsForRule end");
		}
		return rule;
	}

	public static <T extends MMsFormatItemBase,C extends Collection<T>> T isSmsForRule_test(final C formatlist, final String body) {
		T rule = null;
		if (formatlist != null && !formatlist.isEmpty() && !TextUtils.isEmpty(body)) {
			Log.w(TAG, "1-1、enter isSmsForRule_test begin");
			Log.d(TAG, "1-1、formatlist size "
					+ formatlist.size());
			for (T t : formatlist) {
				if (isForRule_test(body, t)) {
					rule  = t;
					break;
				}
			}
			if (rule == null) Log.w(TAG, "1-1、isSmsForRule_test end");
		}
		return rule;
	}

}
