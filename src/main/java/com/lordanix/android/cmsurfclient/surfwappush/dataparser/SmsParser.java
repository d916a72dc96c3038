/*
 * Turns received SMS messages into WappushBean records for the push inbox. The constructor loads
 * two rule sets through MmsSmsFmDBManager. parserSms reduces an SMS broadcast Intent to a map of
 * sender and joined body, and the map-taking overloads unpack that map. containsMessage matches
 * the sender against a rule's spcode regex and the body against its title regex, whose three
 * capture groups fill the bean. createTextSmsFile uses the second rule set instead and writes the
 * body as a standalone HTML page, on the SD card when present or else in app files.
 * createContentValues turns the same map into a row for the SMS store.
 */
package com.lordanix.android.cmsurfclient.surfwappush.dataparser;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.provider.MmsSmsFmDBManager;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;
import com.lordanix.android.synergy.struct.StructHtmlPage;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Title: SmsParser.java
 * </p>
 * <p>
 * Description: 解析短信息内容
 * </p>
 */
public class SmsParser extends WapPushMmsSmsBase {

    private static final String TAG = SmsParser.class.getSimpleName();

    /**
     * Used for database access, SharedPreferences and the internal files directory.
     */
    private Context mContext = null;

    /**
     * Rules for link-style pushes, read by the instance containsMessage(addr, smsBody); each pairs
     * a sender regex (spcode) with a body regex (title).
     */
    private List<MMsFormatItem> smsfs = null;

    /**
     * Rules for plain-text news messages, read by containsOtherMessage; a match here leads to an
     * HTML file rather than a parsed link.
     */
    private Set<MMsFormatItem> mSmsPhoNewsFms = null;

    /**
     * Keys of the map built by parserSms and read by every map-taking method.
     */
    public static final String SMS_DATA_ADDRESS = "smsNumber";

    public static final String SMS_DATA_BODY = "smsBody";

    public static final String SMS_PHONEWS_PRE = "phonews_";

    public static final String FIRST_SCALE = "&nbsp;&nbsp;&nbsp;&nbsp;";

    /**
     * Storage choices kept in WappushBean.store_type: SDCARD when external storage is present,
     * otherwise DATAFILE under getFilesDir().
     */
    public final static int SDCARD = 1;

    public final static int DATAFILE = 2;

    /**
     * Stylesheet link injected into each generated HTML page, pointing at the app's bundled
     * assets.
     */
    private static final String SMSCSSSTYLE = "<link href=\"file:///android_asset/mms/css/" + "sms_style.css\" rel=\"stylesheet\" type=\"text/css\" />";

    public SmsParser(Context context) {
        // Both rule lists are read once here, so rules changed in the database later are not seen
        // by this instance.
        mContext = context;
        MmsSmsFmDBManager mDbManager = MmsSmsFmDBManager.getInstance(mContext);
        smsfs = mDbManager.getRuler().querySmsFormat();
        mSmsPhoNewsFms = mDbManager.getRuler().querySmsPhoNewsFormat();
    }

    /**
     * 根据短信号码和内容生成写入短信库的数据
     */
    public static ContentValues createContentValues(Map<String, String> tempStr) {
        // Builds a received-message row using the Android SMS provider column names: date is the
        // current time, and read, type and status are fixed values. It returns null for a null or
        // empty map, and a missing key simply stores null.
        ContentValues values = null;
        if (tempStr != null && !tempStr.isEmpty()) {
            String smsBody = tempStr.get(SMS_DATA_BODY);
            String smsNum = tempStr.get(SMS_DATA_ADDRESS);
            values = new ContentValues();
            values.put("address", smsNum);
            values.put("body", smsBody);
            values.put("date", System.currentTimeMillis());
            values.put("read", "1");
            values.put("type", "1");
            values.put("status", "0");
        }
        return values;
    }

    /**
     * 按指定规则匹配短信内容
     */
    public static WappushBean containsMessage(String smsBody, MMsFormatItem item) {
        // Matches one given rule against the body without checking the sender. A missing group or
        // a malformed regex throws inside the try block and yields null.
        WappushBean mBean = null;
        String ts = "";
        String waptype = "";
        String url = "";
        try {
            if (item != null && !TextUtils.isEmpty(smsBody)) {
                smsBody = replaceForEnter(smsBody);
                if (!TextUtils.isEmpty(smsBody)) {
                    Log.w(TAG, "containsMessage smsBody------>" + smsBody);
                    // The title regex must define at least three capture groups, read below as
                    // display text, wap type and URL. A pattern with fewer groups makes group(3)
                    // throw, so the method returns null.
                    Pattern p = Pattern.compile(item.title);
                    Matcher arrTitle = p.matcher(smsBody);
                    Log.w(TAG, " containsMessage match------>" + item.title);
                    // Every match is visited, so the groups kept are those of the last match in
                    // the body, not the first.
                    while (arrTitle != null && arrTitle.find()) {
                        ts = arrTitle.group(1);
                        waptype = arrTitle.group(2);
                        url = arrTitle.group(3);
                    }
                    Log.w(TAG, " containsMessage ts------>" + ts);
                    Log.w(TAG, " containsMessage waptype----->" + waptype);
                    Log.w(TAG, " containsMessage url--->" + url);
                    // A bean is built only when all three groups are non-empty, as judged by
                    // isNotNull. A group that did not take part in the match returns null and
                    // blocks the bean.
                    if (isNotNull(ts) && isNotNull(waptype) && isNotNull(url)) {
                        mBean = new WappushBean();
                        mBean.type = 0;
                        // subTitle returns the bean that the rest of this method fills, so its
                        // result replaces mBean.
                        mBean = subTitle(ts, mBean, waptype, url);
                        mBean.content = smsBody;
                        mBean.keycode = item.keyCode;
                        mBean.superKeyCode = item.superKeyCode;
                        mBean.uniqueKeyCode = item.uniqueKeyCode;
                        mBean.showTem = item.showTem;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mBean = null;
            Log.e(TAG, "SmsParser containsMessage Exception " + e.getMessage());
        }
        return mBean;
    }

    /**
     * 按号码查找匹配的短信规则并解析短信内容
     */
    public WappushBean containsMessage(String addr, String smsBody) {
        // Instance variant: scans smsfs in list order for the first rule whose spcode regex
        // matches the whole sender address and whose title regex is found in the body. That rule's
        // groups and codes fill the bean.
        WappushBean mBean = null;
        String ts = "";
        String waptype = "";
        String url = "";
        MMsFormatItem mItem = null;
        try {
            if (!TextUtils.isEmpty(addr) && !TextUtils.isEmpty(smsBody)) {
                Log.w(TAG, " containsMessage rule smsBody1----->" + smsBody);
                smsBody = replaceForEnter(smsBody);
                Log.w(TAG, " containsMessage rule smsBody2----->" + smsBody);
                if (!TextUtils.isEmpty(smsBody)) {
                    // Sender matching uses String.matches, which needs the regex to cover the
                    // entire address. For example, spcode "10658\d+" accepts "1065812" but not
                    // "+861065812".
                    for (MMsFormatItem mmsf : smsfs) {
                        String title = mmsf.title;
                        String spcode = mmsf.spcode;
                        Log.w(TAG, " containsMessage rule mmsf title------>" + mmsf.title);
                        if (addr.matches(spcode)) {
                            Log.w(TAG, " smsBody------>" + smsBody);
                            Pattern p = Pattern.compile(title);
                            Matcher arrTitle = p.matcher(smsBody);
                            Log.w(TAG, " containsMessage arrTitle------>" + arrTitle);
                            if (arrTitle != null && arrTitle.find()) {
                                Log.w(TAG, " containsMessage match------>" + title);
                                ts = arrTitle.group(1);
                                waptype = arrTitle.group(2);
                                url = arrTitle.group(3);
                                mItem = mmsf;
                                // Stops at the first rule that matches, so the order of smsfs
                                // decides precedence when several rules fit the same message.
                                break;
                            }
                        }
                    }
                    Log.w(TAG, " containsMessage ts------>" + ts);
                    Log.w(TAG, " containsMessage waptype----->" + waptype);
                    Log.w(TAG, " containsMessage url--->" + url);
                    // mItem is checked as well because ts, waptype and url start as empty strings;
                    // only a rule that matched can supply codes.
                    if (isNotNull(ts) && isNotNull(waptype) && isNotNull(url) && mItem != null) {
                        mBean = new WappushBean();
                        mBean.type = 0;
                        mBean = subTitle(ts, mBean, waptype, url);
                        // The bean keeps the raw sender address, while content holds the body
                        // after replaceForEnter.
                        mBean.spcode = addr;
                        mBean.content = smsBody;
                        mBean.keycode = mItem.keyCode;
                        mBean.superKeyCode = mItem.superKeyCode;
                        mBean.uniqueKeyCode = mItem.uniqueKeyCode;
                        mBean.showTem = mItem.showTem;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mBean = null;
            Log.e(TAG, "SmsParser containsMessage Exception " + e.getMessage());
        }
        return mBean;
    }

    /**
     * Unpacks a map from parserSms; a map missing either key goes through the two-argument method,
     * whose empty checks make it return null.
     */
    public WappushBean containsMessage(Map<String, String> tempStr) {
        WappushBean mBean = null;
        try {
            if (tempStr != null && !tempStr.isEmpty()) {
                String smsBody = tempStr.get(SMS_DATA_BODY);
                String smsNum = tempStr.get(SMS_DATA_ADDRESS);
                mBean = containsMessage(smsNum, smsBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mBean = null;
            Log.e(TAG, "SmsParser containsMessage Exception " + e.getMessage());
        }
        return mBean;
    }

    /**
     * 从短信广播中取出号码和内容
     */
    public Map<String, String> parserSms(Intent intent) {
        // Combines a multi-part SMS into one body and one sender. It returns null when the Intent
        // has no "pdus" extra, or an empty one.
        Map<String, String> maps = new HashMap<String, String>();
        String smsMessage = null;
        String smsNumber = null;
        StringBuffer mStringBuffer = new StringBuffer();
        // "pdus" is the standard extra of the SMS-received broadcast, and each element holds one
        // raw PDU byte array.
        Object[] messages = (Object[]) intent.getSerializableExtra("pdus");
        if (messages != null && messages.length > 0) {
            byte[][] pduObjs = new byte[messages.length][];
            for (int i = 0; i < messages.length; ++i) {
                pduObjs[i] = (byte[]) messages[i];
            }
            byte[][] pdus = new byte[pduObjs.length][];
            int pduCount = pdus.length;
            SmsMessage[] msgs = new SmsMessage[pduCount];
            // Parts that fail to decode are only logged and skipped, so the body joins only the
            // parts that decoded.
            for (int i = 0; i < pduCount; i++) {
                pdus[i] = pduObjs[i];
                msgs[i] = SmsMessage.createFromPdu(pdus[i]);
                if (msgs[i] != null) {
                    String tempDisplayMessageBody = msgs[i].getDisplayMessageBody();
                    String tempDisplayOriginatingAddress = msgs[i].getDisplayOriginatingAddress();
                    Log.i(TAG, "msgs[i] to String --------------->" + msgs[i].toString());
                    Log.i(TAG, "msgs[i] DisplayMessageBody--------------->" + tempDisplayMessageBody);
                    Log.i(TAG, "msgs[i] DisplayOriginatingAddress--------------->"
                            + tempDisplayOriginatingAddress);
                    // Bodies are appended in PDU order with no separator. For example, parts
                    // "Hello " and "world" give "Hello world".
                    mStringBuffer.append(tempDisplayMessageBody);
                    // The sender comes from the first part with a non-empty address. A later
                    // address that is a suffix of it, or the reverse, is only logged, and any
                    // other differing address is ignored.
                    if (isNotNull(tempDisplayOriginatingAddress)) {
                        if (isNotNull(smsNumber)) {
                            if (smsNumber.endsWith(tempDisplayOriginatingAddress)
                                    || tempDisplayOriginatingAddress.endsWith(smsNumber)) {
                                Log.d(TAG, "parserSms smsNumber is repeated!");
                            }
                        } else {
                            smsNumber = tempDisplayOriginatingAddress;
                        }
                    }
                } else {
                    Log.i(TAG, "msgs[i] is null--------------->" + msgs[i]);
                }
            }
            smsMessage = mStringBuffer.toString();
            Log.i(TAG, "smsMessage------------>" + smsMessage);
            Log.i(TAG, "smsNumber------------>" + smsNumber);
            maps.put(SMS_DATA_BODY, smsMessage);
            maps.put(SMS_DATA_ADDRESS, smsNumber);
            // When no part had a usable address, smsNumber stays null and is stored under
            // SMS_DATA_ADDRESS as null.
            return maps;
        } else {
            Log.i(TAG, "messages " + " is null");
            return null;
        }
    }

    /**
     * Handles messages that match the text-news rules: looks up a rule with containsOtherMessage
     * and, if the rule has a non-empty keyCode, writes the HTML page through createSmsPhoNews. It
     * returns null when no rule matches or the file cannot be written.
     */
    public WappushBean createTextSmsFile(String addr, String smsBody) {
        WappushBean mBean = null;
        try {
            MMsFormatItem mItem = containsOtherMessage(addr, smsBody);
            if (mItem != null) {
                String keyCode = mItem.keyCode;
                Log.i(TAG, "createTextSmsFile item.keyCode = " + keyCode);
                if (isNotNull(keyCode) && keyCode != null) {
                    Log.i(TAG, "SmsParser enter createTextSmsFile ");
                    mBean = createSmsPhoNews(mItem, addr, smsBody);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mBean = null;
            Log.e(TAG, "SmsParser createTextSmsFile Exception " + e.getMessage());
        }
        return mBean;
    }

    /**
     * Map form of createTextSmsFile; a null or empty map returns null without a lookup.
     */
    public WappushBean createTextSmsFile(Map<String, String> tempStr) {
        WappushBean mBean = null;
        try {
            if (tempStr != null && !tempStr.isEmpty()) {
                String smsNum = tempStr.get(SMS_DATA_ADDRESS);
                String smsBody = tempStr.get(SMS_DATA_BODY);
                mBean = createTextSmsFile(smsNum, smsBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mBean = null;
            Log.e(TAG, "SmsParser createTextSmsFile Exception " + e.getMessage());
        }
        return mBean;
    }

    /**
     * A null map throws on isEmpty, which the catch turns into a null result, the same result as
     * no match.
     */
    public MMsFormatItem containsOtherMessage(Map<String, String> tempStr) {
        MMsFormatItem mItem = null;
        try {
            if (!tempStr.isEmpty()) {
                String smsBody = tempStr.get(SMS_DATA_BODY);
                String smsNum = tempStr.get(SMS_DATA_ADDRESS);
                mItem = containsOtherMessage(smsNum, smsBody);
            }
        } catch (Exception e) {
            mItem = null;
            e.printStackTrace();
            Log.e(TAG, "SmsParser containsOtherMessage Exception " + e.getMessage());
        }
        return mItem;
    }

    /**
     * Finds the first text-news rule whose spcode regex matches the whole sender and whose title
     * regex occurs anywhere in the body. Unlike containsMessage, no capture groups are read, so
     * title needs no groups here.
     */
    public MMsFormatItem containsOtherMessage(String smsNum, String smsBody) {
        MMsFormatItem mItem = null;
        try {
            Log.d(TAG, "containsOtherMessage smsNum" + smsNum + ", smsBody------>" + smsBody);
            if (!TextUtils.isEmpty(smsBody)) {
                for (MMsFormatItem phoNewsMmsf : mSmsPhoNewsFms) {
                    String title = phoNewsMmsf.title;
                    String spcode = phoNewsMmsf.spcode;
                    Log.w(TAG, " containsMessage rule mmsf title------>" + phoNewsMmsf.title);
                    Log.w(TAG, " containsMessage rule mmsf spcode------>" + phoNewsMmsf.spcode);
                    Log.w(TAG, " containsMessage smsNum------>" + smsNum);
                    // A null smsNum throws here once the body is non-empty, and the catch returns
                    // null.
                    if (smsNum.matches(spcode)) {
                        Pattern p = Pattern.compile(title);
                        Matcher arrTitle = p.matcher(smsBody);
                        Log.w(TAG, " containsMessage arrTitle------>" + arrTitle);
                        if (arrTitle != null && arrTitle.find()) {
                            Log.w(TAG, " containsMessage match------>" + title);
                            mItem = phoNewsMmsf;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            mItem = null;
            e.printStackTrace();
            Log.e(TAG, "SmsParser containsOtherMessage Exception " + e.getMessage());
        }
        return mItem;
    }

    /**
     * Builds a type-3 bean for a text-news message, then creates a per-message directory and
     * writes index.html into it. The bean is returned only after the file is written. If the body
     * is empty, the directory cannot be made or the write fails, the method returns null.
     */
    public WappushBean createSmsPhoNews(MMsFormatItem mItem, String addr, String smsBody) {
        WappushBean mBean = null;
        int fileType = DATAFILE;
        try {
            if (isNotNull(smsBody)) {
                Log.d(TAG, "createSmsPhoNews addr-->" + addr + ", smsBody-->" + smsBody);
                mBean = new WappushBean();
                mBean.type = 3;// 定义不同短信形式的类型
                mBean.wappush_title = mItem.infoSource;
                mBean.spcode = addr;
                mBean.content = smsBody;
                mBean.keycode = mItem.keyCode;
                mBean.superKeyCode = mItem.superKeyCode;
                mBean.uniqueKeyCode = mItem.uniqueKeyCode;
                mBean.Info_source = mItem.infoSource;
                mBean.wappush_read = "0";
                // The timestamp also names the cache directory in createCacheDir, so two messages
                // handled in the same millisecond share one directory and the later index.html
                // overwrites the earlier one.
                mBean.wappush_datetime = String.valueOf(System.currentTimeMillis());
                mBean.showTem = mItem.showTem;
                if (isExistsSdCard()) {
                    fileType = SDCARD;
                }
                mBean.store_type = fileType;
                // createCacheDir also stores the directory in mBean.cacheDir and in
                // SharedPreferences. It returns "" on failure, and that empty value skips the file
                // write.
                String catchDir = createCacheDir(mBean, fileType);
                if (isNotNull(catchDir)) {
                    mBean.file_name = catchDir + "/index.html";
                    mBean.wappush_url = "file://" + mBean.file_name;
                    boolean isCreateSmsFile = createSmsFile(mBean.wappush_title, smsBody,
                            mBean.file_name);
                    if (isCreateSmsFile) {
                        return mBean;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "createSmsPhoNews Exception: " + e.getMessage());
            return null;
        }
        return null;
    }

    // 写入文件
    private boolean createSmsFile(String title, String smsBody, String path) {
        // Writes a complete UTF-8 declared HTML page with the stylesheet link, the title and the
        // formatted body to path. It returns true only when the PrintWriter was created and
        // written; any exception gives false.
        PrintWriter out = null;
        StringBuffer sb = null;
        try {
            sb = new StringBuffer();
            sb.append("<html>")
                    .append("<head>")
                    .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />")
                    .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\"/>")
                    .append(SMSCSSSTYLE).append("<title>").append(title).append("</title>")
                    .append("</head>").append("<body>").append("<div>");

            // The formatted body is tried first; if formatting failed (null) or came back empty,
            // the raw body is HTML-escaped and used instead.
            String tempBody = createPhoNewsSmsBody(smsBody);
            if (isNotNull(tempBody)) {
                sb.append(tempBody);
            } else {
                sb.append(TextUtils.htmlEncode(smsBody));
            }
            sb.append("</div>").append("</body>").append("</html>");
            // PrintWriter(String) replaces any existing file at path and writes with the platform
            // default charset.
            out = new PrintWriter(path);
            out.print(sb);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "createSmsFile Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (out != null) {
                out.close();
            }
        }
        return false;
    }

    // 去掉数字序号前缀,并把首个冒号前的部分作为小标题
    private String createPhoNewsSmsBody(String smsBody) {
        // Removes a leading number such as "12:" or "１２：", then splits at the first colon into a
        // heading line and the rest, HTML-escaping both and passing them through
        // StructHtmlPage.filterPhoNews. For example, "12: Headline: body text" loses "12:", splits
        // at the colon after "Headline" and yields "Headline:<br/>body text" before filtering.
        try {
            if (isNotNull(smsBody)) {
                // Both colon positions are taken from the body before any prefix is removed.
                int index_us = smsBody.indexOf(":");
                int index_zh = smsBody.indexOf("：");
                if (index_us > 0) {
                    String perhapsDigit = smsBody.substring(0, index_us);
                    if (isNotNull(perhapsDigit)) {
                        perhapsDigit = perhapsDigit.trim();
                    }
                    // The prefix counts as a number only if it is made up of ASCII digits,
                    // full-width digits and whitespace; "A1:" or an empty prefix leaves the body
                    // unchanged.
                    if (perhapsDigit.matches("[０１２３４５６７８９\\d\\s]+")) {
                        smsBody = smsBody.substring(index_us + ":".length());
                    }
                }
                if (index_zh > 0) {
                    String perhapsDigit = smsBody.substring(0, index_zh);
                    if (isNotNull(perhapsDigit)) {
                        perhapsDigit = perhapsDigit.trim();
                    }
                    if (perhapsDigit.matches("[０１２３４５６７８９\\d\\s]+")) {
                        smsBody = smsBody.substring(index_zh + "：".length());
                    }
                }
                int index = smsBody.indexOf(":");
                int index_http = smsBody.toLowerCase().indexOf("http://");
                if (index > 0 && index_http > 0 && index - index_http == "http".length()) {
                    index = -1;
                }
                // A full-width colon is used only when no usable ASCII colon was found.
                if (index < 0) {
                    index = smsBody.indexOf("：");
                }
                // The colon stays at the end of the heading, and both halves are trimmed before
                // escaping.
                if (index > 0) {
                    String subTitle = smsBody.substring(0, index + 1);
                    String subSmsBody = smsBody.substring(index + 1);
                    subTitle = subTitle.trim();
                    subSmsBody = subSmsBody.trim();
                    subTitle = StructHtmlPage.filterPhoNews(TextUtils.htmlEncode(subTitle));
                    subSmsBody = StructHtmlPage.filterPhoNews(TextUtils.htmlEncode(subSmsBody));
                    return subTitle + "<br/>" + subSmsBody;
                } else {
                    smsBody = StructHtmlPage.filterPhoNews(TextUtils.htmlEncode(smsBody));
                    return smsBody;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "createPhoNewsSmsBody Exception: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
        // Reached only for an empty body, which is returned unchanged.
        return smsBody;
    }

    // 创建cache的父级目录,优先存储到SD卡.
    private String createCacheDir(WappushBean mBean, int fileType) {
        // Returns the directory path for one message, creating it if needed, or "" when it cannot
        // be made or fileType is neither SDCARD nor DATAFILE.
        String dirName = "";
        try {
            Log.w(TAG, "fileType---------->" + fileType);
            // Named from the bean's timestamp, so wappush_datetime must be set before this call,
            // as createSmsPhoNews does.
            String fileName = "surf_mms_file" + mBean.wappush_datetime;
            File fp = null;
            // The SD card branch depends on checkSdCardParentDirs, which returns "" when external
            // storage is gone or its parent directories cannot be created, leaving dirName empty.
            if (fileType == SDCARD) {
                String sdCardParentDir = checkSdCardParentDirs();
                if (isNotNull(sdCardParentDir)) {
                    String path = sdCardParentDir + "/" + fileName;
                    fp = new File(path);
                    if (fp.exists()) {
                        dirName = path;
                    } else if (fp.mkdirs()) {
                        dirName = fp.getPath();
                    }
                }
            } else if (fileType == DATAFILE) {
                fp = new File(mContext.getFilesDir(), fileName);
                if (fp != null) {
                    if (fp.exists()) {
                        dirName = fp.getPath();
                    } else if (fp.mkdirs()) {
                        dirName = fp.getPath();
                    }
                }
            }
            Log.i(TAG, "createCacheDir dirName---------->" + dirName);
            mBean.cacheDir = dirName;
            // The latest directory is saved even when it is empty, so "cache_surf_mms_file" always
            // holds the result of the most recent call.
            SharedPreferences pre = mContext.getSharedPreferences("first_push_msg", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putString("cache_surf_mms_file", dirName);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "createCacheDir Exception: " + e.getMessage());
        }
        return dirName;
    }

    // 创建SD卡父级目录
    private String checkSdCardParentDirs() {
        // Ensures "cmsurfbrowser/cmsurfclient_mms" exists under external storage and returns its
        // path, creating missing parent directories with mkdirs.
        if (isExistsSdCard()) {
            String sdCard = Environment.getExternalStorageDirectory().getPath();
            String path = sdCard + "/" + "cmsurfbrowser" + "/" + "cmsurfclient_mms";
            boolean exists = isExistsFile(path);
            if (exists) {
                return path;
            } else {
                File fp = new File(path);
                if (fp.mkdirs()) {
                    return path;
                }
            }
        }
        // An empty string signals failure, either because there is no SD card or because mkdirs
        // failed.
        return "";
    }

}
