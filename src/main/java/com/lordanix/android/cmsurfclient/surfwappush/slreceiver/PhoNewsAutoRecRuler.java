/*
 * Decides whether an incoming wap-push "phone news" MMS belongs to a recurring series and, if so,
 * builds a recognition rule (an MMsFormatItem) for it. The static sendBroadcast drops repeated or
 * invalid messages and sends a broadcast; parseIntent reads those extras, builds an instance and
 * runs checkPNRecognize, which reduces the title to a keyword with filterTitle and compares it
 * against every stored unrecognized message with checkIfMatch. When at least two stored messages
 * match, createRuler builds mRuler; otherwise the current message is only stored. The caller
 * checks hasRuler and calls showDialogTip, whose three click handlers read the shared fields
 * mCurrentBean, mTempList and mRuler, so parseIntent must run first on the same instance.
 */
package com.lordanix.android.cmsurfclient.surfwappush.slreceiver;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.provider.PNRecognizeDBManager;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.utils.BtnClickOkIF;
import com.lordanix.android.utils.DialogManager;
import com.lordanix.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机报wap push自动识别类
 */

public class PhoNewsAutoRecRuler {
    private static final String TAG = PhoNewsAutoRecRuler.class.getSimpleName();
    /**
     * Prefix of every keyCode built by createRuler, followed by a counter kept in preferences;
     * isPNRecKeyCode and isPNRecUrl test for it.
     */
    public static final String KEYCODE_PRE = "PhonewsAutoRec_";
    public static final String PN_INBOXID = "PN_INBOXID";
    public static final String PN_SPCODE = "PN_SPCODE";
    public static final String PN_TITLE = "PN_TITLE";
    public static final String PN_DATETIME = "PN_DATETIME";
    public static final String PN_SIZE = "PN_SIZE";
    /**
     * Captures everything before "手机报" so the last step of filterTitle keeps only that part, e.g.
     * "体育手机报" becomes "体育".
     */
    private static final String KEYWORD_PHONEWS = "(.+)手机报";
    /**
     * Greedy, so it reaches the last "手机报" that is followed by a dash; filterTitle keeps only the
     * text after the dash, e.g. "手机报-体育" becomes "体育".
     */
    private static final String KEYWORD_PHONEWS_PRE = ".*手机报(\\s*-\\s*)";
    /**
     * A dash followed by "手机报"; filterTitle cuts the title at the dash, e.g. "体育-手机报" becomes
     * "体育".
     */
    private static final String KEYWORD_PHONEWS_SUF = "(\\s*-\\s*)手机报";
    /**
     * Date and edition markers: full or partial dates, eight-digit numbers starting with 20,
     * morning or evening editions (刊), issue numbers (期) and "-…版" suffixes, each with surrounding
     * whitespace.
     */
    private static final String REPLACE_DATETIME = "\\s*((20\\d{2}[年\\.\\-]?\\d{1,2}[月\\.\\-]?\\d{1,2}[日]?)|(\\d{4}[年\\.\\-]\\d{1,2}[月]?)|(\\d{4}年)|(\\d{1,2}[月\\.\\-]\\d{1,2}[日]?)|(20\\d{6})|((上午|下午|早|晚|晨|午)刊)|(\\d+期)|((\\s*-\\s*)[a-zA-Z0-9\u4E00-\u9FA5]+版))\\s*";
    /**
     * Greedy, so it removes everything from the first opening bracket to the last closing one, in
     * ASCII or full-width form.
     */
    private static final String REPLACE_BRACKETS = "\\s*[\\(（].*[\\)）]\\s*";
    /**
     * Insertion-ordered keys of recently broadcast messages, shared by all callers and guarded by
     * synchronizing on the set itself.
     */
    private static final LinkedHashSet<String> ANTI_REPEAT_SET = new LinkedHashSet<String>();

    //是否自动识别手机报值
    private static final String CANCEL_PN_AUTOREC = "1";

    //验证过的手机报定义值
    public static final String NOD_PNAUTORECRULER = "PNAutoRecRuler_NOD";
    // 当前统计手机报tid 在xml 中的key
    public static final String KEY_CURRENTID = "PNAutoRecRuler_KEY_CURRENTID";

    private Context mContext = null;
    private PNRecognizeDBManager mManager = null;
    /**
     * The incoming message; the click handlers read it after checkPNRecognize has filled it.
     */
    private WappushBean mCurrentBean = null;
    /**
     * Stays null unless createRuler runs; hasRuler and showDialogTip depend on it.
     */
    private MMsFormatItem mRuler = null;
    /**
     * Stored messages whose keyword matched; the rule handlers pass it to deletePNRecMsg.
     */
    private List<WappushBean> mTempList = null;
    /**
     * Stored keywords that differ from the current one and still matched; createRuler adds them as
     * alternatives in the title pattern.
     */
    private Set<String> mKeys = null;

    public static boolean isPNRecKeyCode(String superKeyCode) {
        return !TextUtils.isEmpty(superKeyCode)
                && superKeyCode.startsWith(KEYCODE_PRE);
    }

    /**
     * Matches the url form "phoNews:" + keyCode that createRuler builds.
     */
    public static boolean isPNRecUrl(String superKeyCode) {
        return !TextUtils.isEmpty(superKeyCode) && superKeyCode.startsWith("phoNews:")
                && superKeyCode.indexOf(KEYCODE_PRE) > 0;
    }

    /**
     * Feature is cancelled only when the preference holds "1"; a null context counts as not
     * cancelled.
     */
    private static boolean isCanceledPNRec(Context context) {
        boolean result = false;
        if (context != null) {
            String isCanceled = PreferenceUtil.getValue(context, "SHEREPREFENRE_MSB",
                    "SP_PN_AUTOREC", "");
            return CANCEL_PN_AUTOREC.equals(isCanceled);
        }
        return result;
    }

    public static void sendBroadcast(Context context, long inboxId, String spcode,
                                     String sub, long datetime, long size) {
        if (isCanceledPNRec(context)) {
            return;
        }

        if (inboxId <= 0 || TextUtils.isEmpty(spcode) || TextUtils.isEmpty(sub)) {
            Log.w(TAG, "sendBroadcast spcode or sub is Empty!");
            return;
        } else {
            synchronized (ANTI_REPEAT_SET) {
                // Inbox id, spcode and title together identify a message, so the second arrival of
                // the same one is dropped.
                String key = inboxId + " " + spcode + " " + sub;
                if (!ANTI_REPEAT_SET.add(key)) {
                    Log.w(TAG, "sendBroadcast mms repeated!");
                    return;
                }
                // After the add, a size of 20 loses its oldest key, so at most 19 keys remain
                // between calls.
                if (ANTI_REPEAT_SET.size() >= 20) {
                    Iterator<?> ite = ANTI_REPEAT_SET.iterator();
                    ite.next();
                    ite.remove();
                }
            }
        }
        // With a null context the key is still recorded but nothing is sent.
        if (context != null) {
            Intent intent = new Intent("android.provider.SurfManager.autorecpn");
            intent.putExtra(PN_INBOXID, inboxId);
            intent.putExtra(PN_SPCODE, spcode);
            intent.putExtra(PN_TITLE, sub);
            intent.putExtra(PN_DATETIME, datetime);
            intent.putExtra(PN_SIZE, size);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Returns null when extras are missing or invalid; a missing long extra reads as 0 and fails
     * the inboxId check. A non-null result may still have no rule, so callers check hasRuler.
     */
    public static PhoNewsAutoRecRuler parseIntent(Activity context, Intent intent) {
        PhoNewsAutoRecRuler result = null;
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            long inboxId = bundle.getLong(PN_INBOXID);
            String spcode = bundle.getString(PN_SPCODE);
            String sub = bundle.getString(PN_TITLE);
            long datetime = bundle.getLong(PN_DATETIME);
            long size = bundle.getLong(PN_SIZE);
            if (inboxId <= 0 || TextUtils.isEmpty(spcode) || TextUtils.isEmpty(sub)) {
                Log.w(TAG, "sendBroadcast spcode or sub is Empty!");
                return result;
            } else {
                result = new PhoNewsAutoRecRuler(context);
                result.checkPNRecognize(context, inboxId, spcode, sub, datetime, size);
            }
        }
        return result;
    }

    public boolean hasRuler() {
        return mRuler != null;
    }

    public void showDialogTip(Activity context) {
        if (hasRuler()) {
            DialogManager dialogManager = new DialogManager(context);
            dialogManager.showPhoNewsInrByBrower(mRuler.infoSource, new RecClick(),
                    new UnRecClick(), new LaterClick());
        }
    }

    private PhoNewsAutoRecRuler(Context context) {
        mContext = context;
        mManager = PNRecognizeDBManager.getInstance(mContext);
    }

    private void checkPNRecognize(Activity context, long inboxId, String spcode,
                                  String sub, long datetime, long size) {
        try {
            // Only spcodes starting with "10658" are considered; others leave mRuler null.
            if (!spcode.startsWith("10658")) {
                Log.w(TAG, "checkPNRecognize is not china mobile spcode !");
                return;
            }
            // 1、获取标题关键字
            mCurrentBean = new WappushBean();
            mCurrentBean.inbox_id = inboxId;
            mCurrentBean.spcode = spcode;
            mCurrentBean.wappush_title = sub;
            mCurrentBean.keyword = filterTitle(sub);
            Log.i(TAG, "checkPNRecognize keyword: " + mCurrentBean.keyword);
            mCurrentBean.wappush_datetime = String.valueOf(datetime);
            mCurrentBean.m_size = String.valueOf(size);
            // 2、查询未识别手机报是否有关键字中含有此关键字
            List<WappushBean> list = mManager.getMsgManager()
                    .getPNRecognizeBeans(null, null, null);
            // The first message of any series is just stored, with no rule.
            if (list == null || list.isEmpty()) {
                Log.w(TAG, "checkPNRecognize mTempList is null!");
                addToDb(context);
                return;
            }
            mTempList = new ArrayList<WappushBean>();
            for (WappushBean bean : list) {
                if (checkIfMatch(bean.keyword)) {
                    mTempList.add(bean);
                }
            }
            // 3、若有则允许用户修改，并对已存在手机报生成通知提示
            if (mTempList.size() < 2) {
                Log.w(TAG, "checkPNRecognize mTempList's size is smaller than 2 !");
                addToDb(context);
                clearData();
                return;
            }
            createRuler(context);
        } catch (Exception e) {
            Log.e(TAG, "checkPNRecognize Exception: " + e.getMessage());
            e.printStackTrace();
            mRuler = null;
        }
    }

    /**
     * Counter read from preferences plus one and saved at the end; a stored 4 gives keyCode
     * "PhonewsAutoRec_5", uniqueKeyCode "PhonewsAutoRec_53" (type "3" appended) and url
     * "phoNews:PhonewsAutoRec_5".
     */
    private void createRuler(Context context) {
        long timestamp = PreferenceUtil.getValue(context, NOD_PNAUTORECRULER,
                KEY_CURRENTID, 0L) + 1L;
        mRuler = new MMsFormatItem();
        mRuler.spcode = "^[\\+]?10658\\d+$";
        // Builds an alternation of the extra keys and the current keyword, e.g. mKeys {"abd"} and
        // keyword "abc" give "^.*(abd|abc).*$"; HashSet order decides the order of the extra keys.
        StringBuffer sb = new StringBuffer();
        sb.append("^.*(");
        if (mKeys != null) {
            for (String nameKey : mKeys) {
                sb.append(nameKey).append("|");
            }
        }
        sb.append(mCurrentBean.keyword).append(").*$");
        mRuler.title = sb.toString();
        mRuler.typeName = mCurrentBean.keyword;
        mRuler.infoSource = mCurrentBean.keyword;
        mRuler.qlinkName = filterQuikLinkName(mCurrentBean.keyword);
        Log.i(TAG, "createRuler title: " + mRuler.title + ", infoSource" + mRuler.infoSource);
        mRuler.showTem = "1";
        mRuler.type = "3";
        mRuler.keyCode = KEYCODE_PRE + timestamp;
        mRuler.superKeyCode = mRuler.keyCode;
        mRuler.uniqueKeyCode = mRuler.superKeyCode + mRuler.type;
        mRuler.url = "phoNews:" + mRuler.superKeyCode;

        PreferenceUtil.saveValue(context, NOD_PNAUTORECRULER, KEY_CURRENTID, timestamp);
    }

    /**
     * Counts display width: CJK and other characters 2, ASCII letters, digits, "-", "_", "." and
     * whitespace 1. Above 8 the name becomes its first three characters plus "…", e.g. "北京体育新闻"
     * (12) gives "北京体…" while "abcdefgh" (8) stays. Width above 8 needs at least five characters,
     * so substring(0, 3) cannot overrun.
     */
    private String filterQuikLinkName(String name) {
        if (!TextUtils.isEmpty(name)) {
            int count = 0;
            char[] cs = name.toCharArray();
            for (char c : cs) {
                count += String.valueOf(c).matches("[\\u4e00-\\u9fa5]") ? 2
                        : (String.valueOf(c).matches("[a-zA-Z0-9\\-\\_\\.\\s]") ? 1
                        : 2);
            }
            name = count > 8 ? name.substring(0, 3) + "…" : name;
        }
        return name;
    }

    /**
     * Sets every column name returned by MonitorRuler.queryPdu (or only "read" when it returns
     * none) to "1" for this inbox id. Only when a row changed does it copy the rule's identifiers
     * into the bean and hand it to ProcessMmsMsg.
     */
    void redoProcess() {
        ContentValues values = new ContentValues();
        List<String> mmsCol = MonitorRuler.queryPdu(mContext);
        if (!mmsCol.isEmpty()) {
            for (String col : mmsCol) {
                values.put(col, "1");
            }
        } else {
            values.put("read", "1");
        }
        int row = mContext.getContentResolver().update(MonitorRuler.uriMMSURI, values, " _id = ? ",
                new String[]{mCurrentBean.inbox_id + ""});
        Log.w(TAG, "processPNRec row------------------>" + row);
        if (row > 0) {
            mCurrentBean.keycode = mRuler.keyCode;
            mCurrentBean.superKeyCode = mRuler.superKeyCode;
            mCurrentBean.uniqueKeyCode = mRuler.uniqueKeyCode;
            mCurrentBean.Info_source = mRuler.infoSource;
            mCurrentBean.showTem = mRuler.showTem;
            mCurrentBean.wappush_read = "0";
            mCurrentBean.type = NumberUtils.getInt(mRuler.type, 3);
            ProcessMmsMsg.getInstance().processMms(mContext, mCurrentBean);
        }
    }

    /**
     * Broadcast with no extras that the RecClick and UnRecClick handlers send after changing the
     * stored rule settings.
     */
    void updateMMsMonitor(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.provider.Telephony.MMS_FORMAT_SAVED");
        context.sendBroadcast(intent);
    }

    /**
     * Stores the current message among the unrecognized ones; the returned row id is only logged.
     */
    void addToDb(Context context) {
        String rowId = mManager.getMsgManager().addPNRecognize(mCurrentBean);
        Log.d(TAG, "addToDb rowId: " + rowId);
    }

    /**
     * Keeps mRuler and mCurrentBean; called on the fewer-than-two path and from finalize.
     */
    private void clearData() {
        if (mTempList != null) {
            mTempList.clear();
            mTempList = null;
        }
        if (mKeys != null) {
            mKeys.clear();
            mKeys = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        clearData();
    }

    private void appendKeyWords(String key) {
        if (mKeys == null) {
            mKeys = new HashSet<String>();
        }
        mKeys.add(key);
    }

    /**
     * Branches in order: equal ignoring case, or the stored keyword contains the current one,
     * matches without adding a key. The current keyword containing the stored one matches and adds
     * it. Otherwise keywords shorter than 3 never match, and longer ones go to fuzzyMatch with the
     * longer first, e.g. "abd" against "abc" has distance 1, ratio 0.667, so it matches and "abd"
     * is added.
     */
    private boolean checkIfMatch(String keyword) {
        boolean result = false;
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(mCurrentBean.keyword)) {
            return result;
        }
        if (keyword.equalsIgnoreCase(mCurrentBean.keyword)
                || keyword.indexOf(mCurrentBean.keyword) >= 0) {
            result = true;
        } else if (mCurrentBean.keyword.indexOf(keyword) >= 0) {
            result = true;
            appendKeyWords(keyword);
        } else {
            int len1 = keyword.length();
            int len2 = mCurrentBean.keyword.length();
            if (len1 < 3 || len2 < 3) {
                result = false;
            } else {
                if (len1 >= len2) {
                    result = fuzzyMatch(keyword, mCurrentBean.keyword);
                } else {
                    result = fuzzyMatch(mCurrentBean.keyword, keyword);
                }
                if (result) {
                    appendKeyWords(keyword);
                }
            }
        }
        return result;
    }

    /**
     * Threshold is inclusive: "abcd" and "abxy" differ by 2 of 4, ratio exactly 0.5, and match.
     */
    boolean fuzzyMatch(String longerT, String shorterT) {
        return getSimilarityRatio(longerT, shorterT) >= 0.500000d;
    }

    /**
     * One minus the edit distance divided by the longer length; both strings are non-empty here
     * because checkIfMatch rejects empty keywords.
     */
    double getSimilarityRatio(String str, String target) {
        return 1 - (double) compare(str, target) / Math.max(str.length(), target.length());
    }

    /**
     * Levenshtein edit distance: d[i][j] is the distance between the first i characters of str and
     * the first j of target, and an empty string costs the other's length.
     */
    private int compare(String str, String target) {
        int d[][]; // 矩阵
        int n = str.length();
        int m = target.length();
        int i; // 遍历str的
        int j; // 遍历target的
        char ch1; // str的
        char ch2; // target的
        int temp; // 记录相同字符,在某个矩阵位置值的增量,不是0就是1

        if (n == 0) {
            return m;
        }
        if (m == 0) {
            return n;
        }
        d = new int[n + 1][m + 1];
        for (i = 0; i <= n; i++) { // 初始化第一列
            d[i][0] = i;
        }

        for (j = 0; j <= m; j++) { // 初始化第一行
            d[0][j] = j;
        }

        for (i = 1; i <= n; i++) { // 遍历str
            ch1 = str.charAt(i - 1);
            // 去匹配target
            for (j = 1; j <= m; j++) {
                ch2 = target.charAt(j - 1);
                if (ch1 == ch2) {
                    temp = 0;
                } else {
                    temp = 1;
                }
                // 左边+1,上边+1, 左上角+temp取最小
                d[i][j] = min(d[i - 1][j] + 1, d[i][j - 1] + 1, d[i - 1][j - 1] + temp);
            }
        }
        return d[n][m];
    }

    /**
     * Assigns the smaller of the first two to one, then compares it with three.
     */
    private int min(int one, int two, int three) {
        return (one = one < two ? one : two) < three ? one : three;
    }

    /**
     * Steps run in order: drop the text up to a "手机报-" prefix, cut at a "-手机报" suffix, remove
     * brackets, cut at the first date or edition marker until none remains, then strip "手机报". E.g.
     * "体育手机报 12期" is cut to "体育手机报", then becomes "体育".
     */
    String filterTitle(String title) {
        Log.i(TAG, "filterTitle before: " + title);
        if (!TextUtils.isEmpty(title)) {
            Pattern PHONEWS_PRE = Pattern.compile(KEYWORD_PHONEWS_PRE);
            Matcher m = PHONEWS_PRE.matcher(title);
            if (m.find()) {
                title = title.substring(m.end());
            }
            Pattern PHONEWS_SUF = Pattern.compile(KEYWORD_PHONEWS_SUF);
            m = PHONEWS_SUF.matcher(title);
            if (m.find()) {
                title = title.substring(0, m.start());
            }
            title = title.replaceAll(REPLACE_BRACKETS, "");
            Pattern PHONEWS_DATETIME = Pattern.compile(REPLACE_DATETIME);
            m = PHONEWS_DATETIME.matcher(title);
            while (m.find()) {
                title = title.substring(0, m.start());
                m = PHONEWS_DATETIME.matcher(title);
            }
            title = title.replaceAll(KEYWORD_PHONEWS, "$1");
            Log.i(TAG, "filterTitle after: " + title);
        }
        return title;
    }

    /**
     * Adds the rule with false as the second argument; on failure it shows a toast and stops.
     * Otherwise it deletes the matched stored messages, sends the update broadcast and reprocesses
     * the current message. Exceptions are only logged.
     */
    class RecClick implements BtnClickOkIF {

        @Override
        public void btnOnclick() {
            try {
                //1、在手机报定义库中添加此手机报
                boolean addNewFlag = mManager.getSettingManager().addNewPnRecSetting(mRuler,
                        false);
                Log.d(TAG, "RecClick addNewFlag: " + addNewFlag);
                if (!addNewFlag) {
                    Toast.makeText(mContext, R.string.pnrec_fail_tip, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                //2、删除未识别手机报中的消息
                int deleteCount = mManager.getMsgManager().deletePNRecMsg(mTempList);
                Log.d(TAG, "RecClick deleteCount: " + deleteCount);
                //3 当前的MMS监听是发送(未读)Intent
                updateMMsMonitor(mContext);
                //4 更改此MMS的PDU(prot体未修改)为已读，并执行监听程序
                redoProcess();
            } catch (Exception e) {
                Log.e(TAG, "RecClick Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }

    }

    /**
     * Deletes the matched messages and stores the rule with true as the second argument, unlike
     * RecClick; the current message is not reprocessed.
     */
    class UnRecClick implements BtnClickOkIF {

        @Override
        public void btnOnclick() {
            try {
                mManager.getMsgManager().deletePNRecMsg(mTempList);
                mManager.getSettingManager().addNewPnRecSetting(mRuler, true);
                updateMMsMonitor(mContext);
            } catch (Exception e) {
                Log.e(TAG, "UnRecClick Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }

    }

    /**
     * Stores only the current message; the matched ones stay stored, so a later message can raise
     * the prompt again.
     */
    class LaterClick implements BtnClickOkIF {

        @Override
        public void btnOnclick() {
            try {
                mManager.getMsgManager().addPNRecognize(mCurrentBean);
            } catch (Exception e) {
                Log.e(TAG, "LaterClick Exception: " + e.getMessage());
                e.printStackTrace();
            }

        }

    }

}
