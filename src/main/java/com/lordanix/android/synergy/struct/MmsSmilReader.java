package com.lordanix.android.synergy.struct;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.synergy.common.ParserBase;
import com.lordanix.android.synergy.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MmsSmilReader extends ParserBase implements ParserBase.Constants, MmsConstants.SmilConstants {

    private final static String TAG = MmsSmilReader.class.getSimpleName();

    private static final boolean PRINT_LOG = false;

    private ContentResolver contentResolver = null;

    /**
     * Columns requested from the part provider, chosen in init by SDK level; stays null when that
     * level is unknown or below 4.
     */
    private String[] mmsProjection = null;

    private int sdkVserion = 0;

    /**
     * After sortMmsParts, one list per frame in which each matched SMIL reference is replaced by
     * its provider part record.
     */
    public List<List<SmilDep>> mmsParts = null;

    private List<SmilDep> mImageParts = new ArrayList<MmsSmilReader.SmilDep>();

    private List<SmilDep> mTextParts = new ArrayList<MmsSmilReader.SmilDep>();

    private List<SmilFrame> mSmilFrames = new ArrayList<SmilFrame>();

    /**
     * Receives the text of the SMIL comment block and reports through hasStruct whether structured
     * fields were found.
     */
    private MMsRulerStructReader mMMsRulerStructReader = new MMsRulerStructReader();

    /**
     * Turns this reader's state into StructData when getHTMLStruct is called.
     */
    private StructParser mStructParser = new StructParser();

    /**
     * 广告正则,限定广告字数
     */
    final static Pattern DELETE_AD = Pattern.compile("(☆※☆)(.{1,200})(\\:\\-\\))", Pattern.DOTALL | Pattern.MULTILINE);

    /**
     * One record serves two roles: a SMIL reference, whose partName is the src attribute, and a
     * provider part, whose id, partName (the cl column) and text come from the cursor.
     */
    public static class SmilDep {

        /**
         * The part row's _id; stays 0 for records built from SMIL references.
         */
        public long id;

        /**
         * part内容文字
         */
        public String partText = "";

        /**
         * part 名称
         */
        public String partName = "";

        /**
         * 是否是文本part
         */
        public boolean isText = false;

        /**
         * 是否是图片part
         */
        public boolean isImage = false;
    }

    /**
     * A null context leaves contentResolver null, so later provider queries throw and the catch
     * blocks return empty results.
     */
    public MmsSmilReader(Context mContext) {
        if (mContext != null) {
            this.contentResolver = mContext.getContentResolver();
        }
        init();
    }

    /**
     * 初始化信息
     */
    private void init() {
        sdkVserion = Utils.getSDKVserion();
        if (sdkVserion != 0) {
            Log.w(TAG, "MmsSmilReader sdkVersion " + sdkVserion);
            // Above level 4 the "text" column is requested so text is read from the row; at level
            // 4 it is left out, getColumnIndex("text") returns -1, and readers take their fallback
            // paths.
            if (sdkVserion > 4) {
                mmsProjection = new String[] { "_id", "mid", "ct", "cl", "_data", "text" };
            } else if (sdkVserion == 4) {
                mmsProjection = new String[] { "_id", "mid", "ct", "cl", "_data" };
            }
        }
    }

    /**
     * 返回图片部分
     * 
     * @return
     */
    public List<SmilDep> getImageParts() {
        return mImageParts;
    }

    /**
     * 返回文本部分
     * 
     * @return
     */
    public List<SmilDep> getTextParts() {
        return mTextParts;
    }

    /**
     * 返回Frame总量
     * 
     * @return
     */
    public int getFrameSize() {
        return mSmilFrames.size();
    }

    /**
     * 获取所有Frame
     * 
     * @return
     */
    public List<SmilFrame> getSmilFrames() {
        return mSmilFrames;
    }

    /**
     * 判断是否有结构化字段
     * 
     * @return
     */
    public boolean hasStruct() {
        return mMMsRulerStructReader.hasStruct;
    }

    /**
     * HTML解析结果,包括帧结果
     * 
     * @return
     */
    public StructData getHTMLStruct() {
        // Hands this whole reader to StructParser, which reads the frames and parts filled by the
        // last setMsgId.
        return mStructParser.parseData(this);
    }

    /**
     * 获取多媒体结构化数据读取器
     * 
     * @return
     */
    public MMsRulerStructReader getMMsStructorReader() {
        return mMMsRulerStructReader;
    }

    /**
     * 设置信息ID
     * 
     * @param id
     */
    public MmsSmilReader setMsgId(long id) {
        // Clearing first keeps one message's frames and parts from being mixed with another's,
        // because getSmils and sortMmsParts only append.
        mImageParts.clear();
        mTextParts.clear();
        mSmilFrames.clear();
        mMMsRulerStructReader.clear();
        getSmils(id);
        return this;
    }

    /**
     * 清理私有数据
     */
    public void clearData() {
        // Afterwards getImageParts, getTextParts and getSmilFrames return null.
        mImageParts = null;
        mTextParts = null;
        mSmilFrames = null;
        contentResolver = null;
        mMMsRulerStructReader = null;
    }

    /**
     * Runs the parse-and-match steps on SMIL text and a part map supplied by the caller, with no
     * provider query; results are appended to the current lists without clearing them.
     */
    public void test(String smilText, Map<String, SmilDep> tempMmsParts) {
        try {
            List<List<SmilDep>> smils = parserSmil(smilText);
            if (smils.isEmpty() || tempMmsParts.isEmpty()) return;
            sortMmsParts(smils, tempMmsParts);
            Log.d(TAG, "getSmils frames: " + mSmilFrames.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getParserSmilText(long mid) {
        String textSmil = "";
        Cursor c = null;
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            // Matches parts whose ct contains "application/smil" for this message.
            c = contentResolver.query(Uri.parse("content://mms/part"), mmsProjection,
                    " ct like ? and mid = ? ", new String[] { "%application/smil%", mid + "" }, null);

            // Only a single matching part is read; zero or several matches leave the result as the
            // empty string.
            if (c != null && c.getCount() == 1 && c.moveToFirst()) {
                int textIndex = c.getColumnIndex("text");
                long partId = c.getLong(c.getColumnIndex("_id"));
                // 读取smil协议
                if (textIndex != -1) {
                    // 从数据库中读取smil协议文本
                    textSmil = c.getString(c.getColumnIndex("text"));
                } else {
                    // 从_data中读取smil协议文本
                    Uri mUri = Uri.parse("content://mms/part/" + partId);
                    is = contentResolver.openInputStream(mUri);
                    isr = new InputStreamReader(is, "utf-8");
                    br = new BufferedReader(isr);
                    String line = "";
                    // readLine drops line terminators, so lines are joined directly:
                    // "<par>\n<img/>" becomes "<par><img/>".
                    while ((line = br.readLine()) != null) {
                        textSmil += line;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getParseredSmil Exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            // One try covers every close, so if an earlier close throws, the later ones are
            // skipped and the exception is swallowed.
            try {
                if (c != null) {
                    c.close();
                }
                if (is != null) {
                    is.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
            }
        }
        return textSmil;
    }

    /**
     * 获取摘要
     * 
     * @param mid
     */
    private void getSmils(long mid) {
        // Order matters: the SMIL is parsed before the part query. An empty result from either
        // step returns early, leaving the lists that setMsgId just cleared empty.
        try {
            String textSmil = getParserSmilText(mid);
            List<List<SmilDep>> smils = parserSmil(textSmil);
            // 查询part表,获取文本和图片的读取目录
            Map<String, SmilDep> tempMmsParts = queryPartCursor(mid);
            if (smils.isEmpty() || tempMmsParts.isEmpty()) return;
            sortMmsParts(smils, tempMmsParts);
            Log.d(TAG, "getSmils frames: " + mSmilFrames.size());
        } catch (Exception e) {
            Log.e(TAG, "getSmils Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 解析smil协议
     * 
     * @param textSmil
     * @return
     */
    private List<List<SmilDep>> parserSmil(String textSmil) {
        List<List<SmilDep>> mmsparts = new ArrayList<List<SmilDep>>();
        List<SmilDep> smils = null;
        if (TextUtils.isEmpty(textSmil)) return mmsparts;
        try {
            // 从协议中取出文本数据
            if (!isNotNull(textSmil)) return mmsparts;
            // Only the first "<!--" … "-->" block is handled. For "a<!--x-->b", startIndex is 1,
            // fromIndex 5, toIndex 6 and endIndex 9, so "x" goes to the struct reader and the XML
            // parser sees "ab". If "-->" is absent, substring throws and the empty list is
            // returned.
            int startIndex = textSmil.indexOf("<!--");
            if (startIndex >= 0) {
                int fromIndex = startIndex + "<!--".length();
                int toIndex = textSmil.indexOf("-->");
                int endIndex = toIndex + "-->".length();
                String filteredString = textSmil.substring(fromIndex, toIndex);
                mMMsRulerStructReader.parserStructorInSmil(filteredString);
                textSmil = new StringBuffer(textSmil).delete(startIndex, endIndex).toString();
            }
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            StringReader sr = new StringReader(textSmil);
            xmlPullParser.setInput(sr);
            // True between a par start tag and its end tag; img and text tags outside a par are
            // ignored.
            boolean isparBegin = false;
            for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser
                    .next()) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String tagName = xmlPullParser.getName();
                    if (tagName.equalsIgnoreCase("par")) {
                        isparBegin = true;
                        smils = new ArrayList<MmsSmilReader.SmilDep>();
                    }
                    if (tagName.equalsIgnoreCase("img")) {
                        if (isparBegin) {
                            String src = "";
                            // The src attribute is found case-insensitively after trimming its
                            // name, and the first match wins.
                            for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                                String attrName = xmlPullParser.getAttributeName(i);
                                if (attrName != null && "src".equalsIgnoreCase(attrName.trim())) {
                                    src = xmlPullParser.getAttributeValue(i);
                                    break;
                                }
                            }
                            if (isNotNull(src)) {
                                SmilDep simlDep = new SmilDep();
                                simlDep.isImage = true;
                                simlDep.partName = src;
                                smils.add(simlDep);
                            }
                        }
                        // In this for loop, continue still runs the update expression, so the
                        // parser advances to the next event.
                        continue;
                    }
                    if (tagName.equalsIgnoreCase("text") && isparBegin) {
                        String src = "";
                        for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                            String attrName = xmlPullParser.getAttributeName(i);
                            if (attrName != null && "src".equalsIgnoreCase(attrName.trim())) {
                                src = xmlPullParser.getAttributeValue(i);
                                break;
                            }
                        }
                        if (isNotNull(src)) {
                            SmilDep simlDep = new SmilDep();
                            simlDep.isText = true;
                            simlDep.partName = src;
                            smils.add(simlDep);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endtagName = xmlPullParser.getName();
                    // A par whose children had no usable src is still added, so it becomes a frame
                    // with no content. On a parse exception, the pars closed so far are returned.
                    if (endtagName.equals("par") && isparBegin) {
                        mmsparts.add(smils);
                        isparBegin = false;
                    }
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parserSmil Exception " + e.getMessage());
            e.printStackTrace();
        }
        return mmsparts;
    }

    private Map<String, SmilDep> queryPartCursor(long mid) {
        Cursor partCur = null;
        Map<String, SmilDep> parts = new HashMap<String, SmilDep>();
        try {
            // All parts of the message in seq order; each is keyed by its cl value so that SMIL
            // src names can find it.
            partCur = contentResolver.query(Uri.parse("content://mms/part"), mmsProjection, "mid = "
                    + mid, null, "seq asc");
            if (partCur != null && partCur.getCount() > 0 && partCur.moveToFirst()) {
                do {
                    String contentType = partCur.getString(partCur.getColumnIndex("ct"));
                    long id = partCur.getLong(partCur.getColumnIndex("_id"));
                    String cl = partCur.getString(partCur.getColumnIndex("cl"));
                    SmilDep smilDep = new SmilDep();
                    smilDep.id = id;
                    smilDep.partName = cl;
                    int textIndex = partCur.getColumnIndex("text");
                    // For a text part with a text column, an empty value leaves isText false.
                    // Without the column, the part is marked as text with empty partText.
                    if (contentType.equalsIgnoreCase("text/plain")) {
                        if (textIndex != -1) {
                            String mmsText = partCur.getString(textIndex);
                            if (isNotNull(mmsText)) {
                                smilDep.isText = true;
                                smilDep.partText = mmsText;
                            }
                        } else {
                            // 从data中取文本内容
                            smilDep.isText = true;
                            smilDep.partText = "";
                        }
                    } else if (contentType.startsWith("image")) {
                        smilDep.isImage = true;
                    }
                    // Parts sharing a cl overwrite one another, and the later part in seq order
                    // wins. An exception, such as a null ct, stops the loop and returns the parts
                    // collected so far.
                    parts.put(smilDep.partName, smilDep);
                } while (partCur.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "queryPartCursor Exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (partCur != null) {
                partCur.close();
            }
        }
        return parts;
    }

    /**
     * 根据part文件名顺序,重新分帧,和合并文件读取地址
     * 
     * @param smils
     * @param mmParts
     */
    private void sortMmsParts(List<List<SmilDep>> smils, Map<String, SmilDep> mmParts) {
        // Frames are numbered from 1 in par order.
        for (int i = 0; i < smils.size(); i++) {
            List<SmilDep> smilDeps = smils.get(i);
            SmilFrame curFrame = new SmilFrame();
            curFrame.frame = i + 1;
            StringBuffer tempContext = new StringBuffer();
            for (int j = 0; j < smilDeps.size(); j++) {
                SmilDep smilDep = smilDeps.get(j);
                // "cid:" is stripped so the src can equal the part's cl key.
                String src = filterSrc(smilDep.partName);
                if (!isNotNull(src)) continue;
                SmilDep smil = mmParts.get(src);
                String partName = smil != null ? smil.partName : null;
                if (smil == null || !isNotNull(partName) || !src.equalsIgnoreCase(partName.trim()))
                    continue;
                // Both names are cut at the first dot, for example "photo.jpg" becomes "photo",
                // and the frame's images map uses the cut name. The shared part record keeps this
                // cut name, so another reference to a dotted part no longer passes the equality
                // check above and is skipped.
                smil.partName = genImageName(smil.partName);
                smilDep.partName = genImageName(smilDep.partName);
                // 分离图片和文本
                if (smilDep.isImage) {
                    mImageParts.add(smil);
                    curFrame.images.put(smil.partName, smil);
                }
                if (smilDep.isText) {
                    // Ad text is removed before the text is stored. Each text part adds a trailing
                    // "\n" to the frame context.
                    smil.partText = deleteAD(smil.partText);
                    tempContext.append(smil.partText).append("\n");
                    mTextParts.add(smil);
                }
                // Unmatched references stay in the list as the records the parser built.
                smilDeps.set(j, smil);
            }
            String frameContext = tempContext.toString();
            if (frameContext != null) {
                curFrame.context = frameContext;
            }
            mSmilFrames.add(curFrame);
        }
        this.mmsParts = smils;
    }

    /**
     * 删除广告
     * 
     * @param s
     * @return
     */
    public static String deleteAD(String s) {
        // The pattern matches "☆※☆", then 1 to 200 characters including newlines, then ":-)". Each
        // match becomes a newline, so "hi☆※☆buy:-)bye" gives "hi\nbye".
        if (!TextUtils.isEmpty(s)) {
            return DELETE_AD.matcher(s).replaceAll("\n");
        }
        return s;
    }

    /**
     * 这里解决少数信息的图片名称与最终名称不一致的问题,取.前字段
     * 
     * @param src 源字符串
     * @return
     */
    public static String genImageName(String src) {
        // The index > 0 check leaves names with a leading dot unchanged. ".jpg" stays ".jpg",
        // while "a.b.c" becomes "a".
        if (isNotNull(src)) {
            int index = src.indexOf(".");
            if (index > 0) {
                String tempsrc = src.substring(0, index);
                if (isNotNull(tempsrc)) {
                    return tempsrc;
                }
            }
        }
        return src;
    }

    /**
     * 这里处理src字段,主要是去除cid:的前缀
     * 
     * @param src
     * @return
     */
    public static String filterSrc(String src) {
        // The match is case-insensitive and not anchored, so "CID:img1.jpg" gives "img1.jpg" and
        // "xcid:y" gives "xy".
        if (isNotNull(src)) {
            return src.replaceAll("(?i:cid\\:)(.+)", "$1");
        }
        return src;
    }

}
