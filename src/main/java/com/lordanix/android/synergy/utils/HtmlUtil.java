/*
 * Turns the parts of a multimedia message into HTML for an embedded page. The page-top methods
 * return a head and an opened body, and their scripts call an object named erropage. The three
 * read methods walk a list of SmilDep parts in order: text lines are escaped and laid out as
 * paragraphs, headings and links, and readImage copies image parts from the MMS content provider
 * into bean.cacheDir, where the page refers to them by file name. readMMsText and readCLYQText
 * pair each line with the one before it, sometimes reading one line ahead and using the SRUFURL
 * host to tell links from captions, and pass lines to getIdentifiedCode, which stores an issue
 * code in bean.exp3. readppText instead runs each line through filterPhoNews, which turns mail
 * addresses, URLs, service codes and phone numbers into anchors; results also land in the
 * WappushBean passed in, and titlePattern is shared static state.
 */
package com.lordanix.android.synergy.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.synergy.bean.WappushBean;
import com.lordanix.android.synergy.struct.MmsSmilReader.SmilDep;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {
    /**
     * Used by subString to locate the click prompt. The middle bracket is a character class, so it
     * matches a run of one or more of the characters it lists (including '|'), optionally
     * surrounded by literal dots; subString only runs it after checking that one of the two click
     * words is present.
     */
    public static final String MATHERSTR = "[.]*[点击|请点击]+[.]*";
    /**
     * Matches one CJK unified ideograph from U+4E00 to U+9FA5; it is only applied with
     * String.matches to one-character strings, to decide whether a leading or trailing character
     * is Chinese text or something to drop.
     */
    public static final String ISZH = "[\\u4e00-\\u9fa5]";
    public static final String CMSURFCLIENT = "cmsurfclient";

    public static final String CMSURFCLIENT_MMS = "cmsurfclient_mms";

    public static final String NEWSSTART = ">";
    private static final String TAG = HtmlUtil.class.getSimpleName();
    /**
     * Applied with matches(), so the whole line must begin with one of the opening brackets and
     * end with one of the closing brackets, with at least one character between; a line wrapped in
     * 【 and 】 counts as a section title, but the same text followed by more words does not.
     */
    public static final String MATHERTITLE = "[\\[|【|\u3010]{1}.+[\\]|】|\u3011]{1}";

    /**
     * Public, mutable and shared by the readers, which recompile it from MATHERTITLE if it has
     * been set to null.
     */
    public static Pattern titlePattern = Pattern.compile(MATHERTITLE);// 编译

    /**
     * Stylesheet link placed in the head by getMMsFileTop; CLYQCSSSTYLE and PHONEPAPERCSSSTYLE
     * below play the same role for getCLYQFileTop and getPhoNewsFileTop.
     */
    protected static final String CSSSTYLE = "<link  href=\"file:///android_asset/mms/css/mms_android_style.css\" rel=\"stylesheet\" type=\"text/css\" />";

    protected static final String CLYQCSSSTYLE = "<link  href=\"file:///android_asset/mms/css/clyq_android_style.css\" rel=\"stylesheet\" type=\"text/css\" />";

    protected static final String PHONEPAPERCSSSTYLE = "<link  href=\"file:///android_asset/mms/css/phonenews_android_style.css\" rel=\"stylesheet\" type=\"text/css\" />";

    protected static final String CLYQ_SET_TOPTIP = "这是冲浪浏览器接收的“冲浪舆情”彩信，您可以在 “菜单->常用->设置->推送设置”进行开关或设置声音";

    protected static final String MMS_SET_TOPTIP = "这是冲浪浏览器接收的“冲浪消息”彩信，您可以在 “菜单->常用->设置->推送设置”进行开关或设置声音";

    protected static final String CLICK_TEXT_ZHCN = "点击";

    protected static final String PLEASE_CLICK_TEXT_ZHCN = "请点击";
	
	protected static final String DEL_PHONEWS_COMFIRM_TIP = "是否删除该条手机报？";
    
    public static final String SURF_ISSUE = "surf_issue_value";
    /**
     * SURF_ISSUE_NODE and SURF_ISSUE_FROM_XML are the node and key under which getIdentifiedCode
     * looks up its issue-code rules.
     */
    public static final String SURF_ISSUE_FROM_XML = "surf_issue_fm";
    public static final String SURF_ISSUE_NODE="surf_issue";
    /**
     * Comma-separated regular expressions, each with capture group 1 holding the issue code;
     * getIdentifiedCode splits on commas, so one rule cannot contain a comma. The first rule skips
     * three characters after "/m2/" and captures up to the next slash, so a link SRUFURL +
     * "/m2/abc123/x" yields "123".
     */
    public static final String SURF_ISSUE_DEFAULT = "http://go.10086.cn/m2/.{3}([^/]+)/.+,http://go.10086.cn/m1/.{1}([^/]+)/.+";
    
    /**
     * Marks a line as a link: the readers test indexOf(SRUFURL) >= 0, so the prefix may sit
     * anywhere in the line, and escapeLine uses the same test to decide whether to escape
     * whitespace.
     */
    public static final String SRUFURL="http://go.10086.cn";
    
    /**
     * Returns an HTML head plus the opening of the body, leaving body and html open for the
     * content that follows; the title is inserted without escaping. hideDiv hides the element
     * direDiv and reports "mmsSetDisplay" through window.erropage.runOnAndroidJavaScript, so the
     * hosting view must expose an object named erropage. The body script asks "isMmsSetDisplay"
     * and hides direDiv when the answer is the string 'true'.
     */
    public static String getMMsFileTop(String title) {
        StringBuffer mscache = new StringBuffer();
        mscache
                .append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\"/>")
                .append("<title>" + title + "</title>")
                .append(CSSSTYLE)
                .append("<script language=\"javascript\">")
                .append("function sendForwardtoAndroid(){")
                .append("window.erropage.runOnAndroidJavaScript(\"forwardActivity\");")
                .append("}")
                .append("function hideDiv(){ var obj = document.getElementById(\"direDiv\"); if(obj != null) { obj.style.display = \"none\"; window.erropage.runOnAndroidJavaScript(\"mmsSetDisplay\");} }")
                .append("</script>")
                .append("</head><body> ").append("");
        ;
        // Runs as soon as the parser reaches it, right after the body opens; the null check keeps
        // it from throwing when no element named direDiv exists yet.
        mscache.append("<script language=\"javascript\">");
        mscache.append("var direDiv = document.getElementById(\"direDiv\");");
        mscache.append("if(direDiv != null)"
                + "{var res = window.erropage.runOnAndroidJavaScript(\"isMmsSetDisplay\");"
                + "if(res == 'true'){ direDiv.style.display = \"none\";}"
                + "}");
        mscache.append("</script>");
        return mscache.toString();
    }

    /**
     * Walks the parts in order and returns body markup inside a div. For text parts pline holds
     * the previous non-empty line, and whether cline, pline and sometimes a lookahead line contain
     * SRUFURL decides between a caption linked to the link that follows, a bracket title as h5,
     * and plain paragraphs. isTitle is a local copy: while it is true each image is emitted at
     * once as the head image, and the first linked caption closes the opening div, points the
     * imageTitle anchor at its link and clears isTitle. On an exception the markup so far is
     * returned without the closing div.
     */
    public static String readMMsText(Context context, List<SmilDep> smils, boolean isTitle, WappushBean bean) {
        BufferedReader bf = null;
        StringReader reader = null;
        StringBuffer sb = new StringBuffer();
        sb.append("<div>");
        // Markup of the latest image part. Outside title mode it is not emitted at once but held
        // here and inserted before a bracket title whose text part directly follows an image part.
        String imgPath = "";
        // hasIssueCodeGotten is only read in this method, so getIdentifiedCode runs on each
        // non-empty line and a later matching link overwrites bean.exp3.
        boolean hasIssueCodeGotten = false;
        try {
            for (int i = 0; i < smils.size(); i++) {
                SmilDep sm = smils.get(i);
                if (sm.isText) {
                    reader = new StringReader(sm.partText);
                    bf = new BufferedReader(reader);
                    String pline = null;
                    // pline starts as null for each text part, so pairing never crosses part
                    // boundaries; the lookahead below also reads from bf, so a line taken as
                    // nextLine is not seen again as cline.
                    for (String cline = null; (cline = bf.readLine()) != null;) {
                        // Lines are trimmed before escaping, so a whitespace-only line is already
                        // an empty string when the isNotNull check runs.
                        cline = escapeLine(cline.trim(), true);
                        if (StringUtil.isNotNull(cline)) {
                            // 从链接中提取期号标识
                            if (!hasIssueCodeGotten) {
                                getIdentifiedCode(context, cline, bean);
                            }
                            if (StringUtil.isNotNull(pline)) {
                                // 从链接中提取期号标识
                                if (!hasIssueCodeGotten) {
                                    // The previous line is checked as well, so a link that only
                                    // ever appears as pline is still matched; checking the same
                                    // link twice writes the same value into exp3 again.
                                    getIdentifiedCode(context, pline, bean);
                                }
                                String temp = "";
                                // 当前行为链接，上一行不是链接。
                                if (cline.indexOf(SRUFURL) >= 0
                                        && pline.indexOf(SRUFURL) < 0) {
                                    String tempStr = subString(pline);
                                    if (StringUtil.isNotNull(tempStr)) {
                                        temp += "<p><a href = " + cline + ">"
                                                + tempStr + "</a></p>";
                                    } else {
                                        pline = subZh(pline);
                                        // In title mode the first such link ends the title block:
                                        // the div opened at the start is closed, and a script sets
                                        // the href of the imageTitle anchor that readImage put
                                        // around the head image, so the head image opens the same
                                        // link.
                                        if (isTitle) {
                                            isTitle = false;
                                            temp += subSrouce(pline, cline);
                                            temp += "</div>";
                                            temp += "<script>document.getElementById(\"imageTitle\").href=\"" + cline + "\"</script>";
                                        } else {
                                            temp += subSrouce(pline, cline);
                                        }
                                    }

                                    // The link becomes the previous line, so a caption after it
                                    // meets a link pline and goes to the lookahead branch below.
                                    pline = cline;
                                } else {
                                    // Case 2: cline is not a link, or both lines are links. One
                                    // more line is read ahead so that a caption can be paired with
                                    // a link that follows it.
                                    String nextLine = bf.readLine();
                                    if (StringUtil.isNotNull(nextLine)
                                            && StringUtil
                                                    .isNotNull((nextLine = escapeLine(nextLine.trim(), true)))) {
                                        // 下一行不是链接
                                        if (nextLine.indexOf(SRUFURL) < 0) {
                                            // The previous line was a link and has already been
                                            // emitted with its caption, so only cline is written:
                                            // as h5 if the whole line is a bracket title, else as
                                            // a paragraph. nextLine is not emitted here; it
                                            // becomes pline.
                                            if (pline.indexOf(SRUFURL) >= 0) {
                                                if (titlePattern == null) {
                                                    titlePattern = Pattern
                                                            .compile(MATHERTITLE);
                                                }
                                                if (titlePattern.matcher(cline)
                                                        .matches()) {
                                                    temp += "<h5>" + cline
                                                            + "</h5>";
                                                } else {
                                                    temp += "<p>" + cline
                                                            + "</p>";
                                                }
                                            } else {
                                                // None of the three lines is a link, so all three
                                                // become paragraphs in order.
                                                temp += "<p>" + pline + "</p>";
                                                temp += "<p>" + cline + "</p>";
                                                temp += "<p>" + nextLine
                                                        + "</p>";
                                            }

                                        } else {// 下一行是链接，上一行可能是<标题>。
                                            // Case 2b: the line after cline is a link, so cline is
                                            // its caption and pline may be a section title above
                                            // them.
                                            if (titlePattern == null) {
                                                titlePattern = Pattern
                                                        .compile(MATHERTITLE);
                                            }
                                            if (titlePattern.matcher(pline)
                                                    .matches()) {
                                                // While title mode is still on, a bracket title is
                                                // written as a plain paragraph, and after it ends as
                                                // h5. The held image is inserted only after title
                                                // mode ends and only when the previous part was an
                                                // image.
                                                if (!isTitle) {
                                                    temp += "<h5>" + pline
                                                            + "</h5>";
                                                } else {
                                                    temp += "<p>" + pline
                                                            + "</p>";
                                                }
                                                if (i > 0 && !isTitle) {
                                                    SmilDep previousPart = smils.get(i - 1);
                                                    if (previousPart.isImage) {
                                                        temp += imgPath;
                                                    }
                                                }
                                            } else {
                                                Log.w(TAG, "other title "
                                                        + pline);
                                                // Other text in pline is written only if it is not a
                                                // link and does not already occur anywhere in the
                                                // output. This keeps a line printed earlier as a
                                                // caption or paragraph from appearing twice.
                                                // sb.toString() copies the whole buffer for each
                                                // check.
                                                if (pline.indexOf(SRUFURL) < 0
                                                        && !sb.toString()
                                                                .contains(pline)) {
                                                    temp += "<p>"
                                                            + pline
                                                            + "</p>";
                                                }

                                            }

                                            // cline is the caption of nextLine and gets the same
                                            // click-prompt and source handling as in case 1; in
                                            // title mode this link also closes the title block.
                                            String tempStr = subString(cline);
                                            if (StringUtil.isNotNull(tempStr)) {
                                                temp += "<p><a href = "
                                                        + nextLine + ">"
                                                        + tempStr + "</a></p>";
                                            } else {
                                                cline = subZh(cline);
                                                temp += subSrouce(cline,
                                                        nextLine);
                                                if (isTitle) {
                                                    isTitle = false;
                                                    temp += "</div>";
                                                    temp += "<script>document.getElementById(\"imageTitle\").href=\"" + nextLine + "\"</script>";
                                                }
                                            }
                                        }
                                        // nextLine has been consumed as the link, so it becomes
                                        // the previous line for the next iteration.
                                        pline = nextLine;
                                    } else {
                                        // Case 2c: no usable lookahead line, either at the end of
                                        // the part or because a blank line was consumed. pline is
                                        // written first if it is text not yet in the output, then
                                        // cline as a paragraph, and pline is reset so the next
                                        // line starts a new pair.
                                        if (StringUtil.isNotNull(pline)
                                                && pline.indexOf(SRUFURL) < 0
                                                && sb.toString().indexOf(pline) < 0) {
                                            temp += "<p>" + pline + "</p>";
                                        }
                                        temp += "<p>" + cline + "</p>";
                                        pline = null;
                                    }
                                }

                                // temp holds the markup built by the cases above. When it is
                                // empty, cline is written alone, as a link showing its own text if
                                // it contains SRUFURL.
                                if (StringUtil.isNotNull(temp)) {
                                    sb.append(temp);
                                } else if (cline.indexOf(SRUFURL) >= 0) {
                                    sb.append("<p><a href = " + cline + ">"
                                            + cline + "</a></p>");
                                } else {
                                    sb.append("<p>" + cline + "</p>");
                                }
                            } else {
                                // First non-empty line of the part: there is nothing to pair it
                                // with yet, so it is only remembered.
                                pline = cline;
                            }
                        }
                    }
                    // A line left unpaired at the end of the part, such as the only line of a
                    // one-line part, is flushed here unless the same text already occurs in the
                    // output; a link left here is printed as plain text.
                    if (StringUtil.isNotNull(pline) && sb.toString().indexOf(pline) < 0) {
                        sb.append("<p>" + pline + "</p>");
                    }
                } else if (sm.isImage) {
                    // Copies the image into bean.cacheDir; the returned markup is "" when the copy
                    // fails. In title mode it is the head image and is emitted at once; otherwise
                    // it waits in imgPath.
                    imgPath = readImage(context, sm.id, sm.partName,
                            bean.cacheDir, isTitle, bean);
                    if (isTitle) {
                        sb.append(imgPath);
                    }
                }
            }
            sb.append("</div>");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "readMMsText Exception: " + e.getMessage());
        } finally {
            try {
                if (bf != null) {
                    bf.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {

            }
        }
        return sb.toString();
    }

    /**
     * Builds a paragraph with cline as the link text for nextLine. The href is unquoted, which is
     * why escapeLine escapes whitespace, '<', '>' and '"' in link lines. If cline ends with "]"
     * and has a "[" after index 0, the text from the last "[" onward moves into a separate
     * "comeweb" anchor. Example: "Title[Src]" with link L gives "<p><a href = L>Title</a> &nbsp;
     * <a class="comeweb" >[Src]</a></p>"; "[Src]" alone keeps the plain form because its "[" is at
     * index 0.
     */
    private static String subSrouce(String cline, String nextLine) {
        String line = "<p><a href = " + nextLine + ">" + cline + "</a></p>";
        if (StringUtil.isNotNull(cline) && cline.endsWith("]")) {
            int leftSource = cline.lastIndexOf("[");
            int rightSource = cline.lastIndexOf("]");
            String lastChar = String.valueOf(cline.charAt(cline.length() - 1));
            if (lastChar.equals("]")) {
                if (leftSource > 0 && rightSource > 0
                        && rightSource > leftSource) {
                    char[] chars = cline.toCharArray();
                    int lastIndex = chars.length - 1;
                    String source = "";
                    String tempStr = "";
                    boolean isfind = false;
                    // Walking from the end, characters collect in reverse in tempStr. The first
                    // time the collection contains "[", it is the reversed source including the
                    // last "["; collection then restarts for the title, so the split falls at the
                    // last "[".
                    for (int i = lastIndex; i >= 0; i--) {
                        tempStr += chars[i];
                        if (tempStr.indexOf("[") >= 0 && !isfind) {
                            isfind = true;
                            source = new StringBuffer(tempStr).reverse()
                                    .toString();
                            tempStr = "";
                        }
                    }
                    // Both halves must be non-empty; otherwise the plain anchor built first is
                    // returned.
                    if (StringUtil.isNotNull(tempStr)
                            && StringUtil.isNotNull(source)) {
                        String newTitle = new StringBuffer(tempStr).reverse()
                                .toString();
                        line = "<p><a href = " + nextLine + ">" + newTitle + "</a>" + " &nbsp; "
                                + "<a class=\"comeweb\" >" + source + "</a>"
                                + "</p>";
                    }

                }
            }
        }
        return line;
    }

    /**
     * Tries each comma-separated rule against url and stores capture group 1 of a find in
     * bean.exp3 when it is non-empty. Every rule is tried, so when several match the last one in
     * the list wins, and a url with no match leaves exp3 unchanged. A rule without group 1 throws
     * in group(1) and is skipped quietly by the inner catch. A rule that fails to compile reaches
     * the outer catch, which leaves the remaining rules untried.
     */
    public static void getIdentifiedCode(Context mContext, String url,
            WappushBean bean) {
        if (StringUtil.isNotNull(url)) {
            try {
                // 获取配置的过滤规则
                String surf_issue = PreferenceUtil.getValue(mContext,
                        SURF_ISSUE_NODE, SURF_ISSUE_FROM_XML, SURF_ISSUE_DEFAULT);
                if (StringUtil.isNotNull(surf_issue)) {
                    String[] codesFm = surf_issue.split(",");
                    for (String fm : codesFm) {
                        if (StringUtil.isNotNull(fm)) {
                            Pattern p = Pattern.compile(fm);
                            Matcher mt = p.matcher(url);
                            try {
                                if (mt.find()) {
                                    String iCode = mt.group(1);
                                    Log.i(TAG, "iCode--->" + iCode);
                                    if (StringUtil.isNotNull(iCode)) {
                                        bean.exp3 = iCode;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG,
                        "getIdentifiedCode-->" + e.getMessage());
            }
        }
    }

    /**
     * Replaces '<', '>' and '"' with numeric character references, and with escapeSpace also
     * whitespace, but only in lines that contain SRUFURL. Example: "a<b" becomes "a&#60;b", and
     * with escapeSpace the link line SRUFURL + "/a b" becomes SRUFURL + "/a&#32;b", so the link
     * stays a single unquoted attribute value. filterPhoNews passes false, so message text keeps
     * its spaces.
     */
    private static String escapeLine(String line, boolean escapeSpace) {
        // only a line with the link host goes into an unquoted href or the inline script; it is
        // trimmed, so that no escaped space ends up at the end of the link
        escapeSpace = escapeSpace && line.indexOf(SRUFURL) >= 0;
        if (escapeSpace) {
            line = line.trim();
        }
        StringBuilder out = new StringBuilder(line.length());
        for (int k = 0; k < line.length(); k++) {
            char c = line.charAt(k);
            if (c == '<' || c == '>' || c == '"' || (escapeSpace && Character.isWhitespace(c))) {
                out.append("&#").append((int) c).append(';');
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Drops the last character of pline unless it is a Chinese ideograph or the line ends with
     * "]", so trailing punctuation leaves a caption: "Report!" becomes "Report", while a line
     * ending in "[Src]" stays whole for subSrouce. pline must be non-empty, since charAt(length -
     * 1) throws on an empty string; the readers only pass lines that passed StringUtil.isNotNull.
     */
    private static String subZh(String pline) {
        String lastChar = String
                .valueOf(pline.charAt(pline.length() - 1));
        if (!lastChar.matches(ISZH) && !pline.endsWith("]")) {
            pline = pline.substring(0, pline.length() - 1);
        }
        return pline;
    }

    /**
     * Returns the caption text before a click prompt, or "" when pline contains neither click
     * word; callers then fall back to subZh and subSrouce. For each find the start steps back one
     * place when the character there is not Chinese, such as a leading dot, and a trailing
     * non-Chinese character is dropped from the text before it; the last find wins. Example:
     * "Caption:点击" finds the prompt at index 8, takes "Caption:" and drops ":" to give "Caption".
     * A prompt at index 0 gives "".
     */
    private static String subString(String pline) {
        String tempStr = "";
        if (pline.contains(CLICK_TEXT_ZHCN)
                || pline.contains(PLEASE_CLICK_TEXT_ZHCN)) {
            Pattern mPattern = Pattern.compile(MATHERSTR);// 编译
            Matcher tempMatcher = mPattern.matcher(pline);
            int startIndex = -1;
            while (tempMatcher.find()) {
                startIndex = tempMatcher.start();
                if (startIndex > 0
                        && !String.valueOf(pline.charAt(startIndex)).matches(
                                ISZH)) {
                    startIndex--;
                }

                if (startIndex >= 0) {
                    tempStr = pline.substring(0, startIndex);
                    if (tempStr.length() > 0
                            && !String.valueOf(tempStr.charAt(tempStr.length() - 1))
                            .matches(ISZH)) {
                        tempStr = tempStr.substring(0, tempStr.length() - 1);
                    }
                }
            }
            return tempStr;
        } else {
            return tempStr;
        }
    }

    private static String readImage(Context context, long partId, String cl,
            String cacheDir, boolean isTitle, WappushBean bean) {
        InputStream is = null;
        OutputStream out = null;
        try {
            Log.d(TAG, "enter readImage!");
            long time = System.currentTimeMillis();
            Log.i(TAG, "readImage:partId-->" + partId);
            Uri partURI = Uri.parse("content://mms/part/" + partId);
            is = context.getContentResolver().openInputStream(partURI);
            File file = new File(cacheDir);
            // cl is used as a file name under cacheDir, so it must resolve inside that directory
            // before anything is created or written; a name such as "../x" is refused with an
            // IOException and yields "".
            if (!isInsideDir(cacheDir, new File(cacheDir + "/" + cl))) {
                throw new IOException("Invalid part name: " + cl);
            }
            // The directory is created only when it is missing, along with an empty file for the
            // part; when it already exists, FileOutputStream creates or truncates the file itself.
            if (file != null && !file.exists()) {
                file.mkdirs();
                File partFile = new File(file, cl);
                partFile.createNewFile();
            }
            out = new FileOutputStream(cacheDir + "/" + cl);

            byte[] buffer = new byte[512];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closed here before the tag is built; the finally block closes it again, and closing
            // a closed FileOutputStream has no effect.
            out.close();
            Log.d("timetest",
                    "readImage:-->" + (System.currentTimeMillis() - time));
            Log.d(TAG, "openInputStream is over!");
            if (!StringUtil.isNotNull(bean.image_show)) {
                bean.image_show = cacheDir + "/" + cl;
            }
            if (isTitle) {
                return "<p align=\"center\"><a id=\"imageTitle\"><img src=\"" + cl + "\"/></a></p>";
            } else {
                return "<p><img src=\"" + cl + "\"/></p>";
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "readImage Exception " + e.getMessage());

        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }

        return "";

    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and requires the target to
     * start with the directory plus a trailing separator. The separator keeps "/data/cache2/x"
     * from passing for directory "/data/cache". Example: dir "/data/c" with target "/data/c/../x"
     * canonicalises to "/data/c/" and "/data/x", so the result is false.
     */
    private static boolean isInsideDir(String dir, File target) throws IOException {
        String base = new File(dir + "/").getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    /**
     * Returns a head with the news stylesheet and an opened body, without the scripts of the other
     * two page tops. The title is inserted unescaped, and body and html are left open.
     */
    public static String getPhoNewsFileTop(String title) {
        StringBuffer mscache = new StringBuffer();
		mscache.append("<html><head>")
				.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>")
				.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\"/>")
				.append(PHONEPAPERCSSSTYLE)
				.append("<title>" + title + "</title>")
				.append("</head><body>");
        return mscache.toString();

    }

	// 校验邮箱规则
	protected static String MAIL_IN_PHONEWS = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
	// 校验URL规则 http https rtsp，或者不带协议的域名
	protected static String URL_IN_PHONEWS = "((?i:(http|https|rtsp)):\\/\\/[a-zA-Z0-9_\\-]+(\\.[a-zA-Z0-9,;\\|\\?'\\\\+\\&%\\$#\\=~_\\-/]+)+)|([a-zA-Z0-9_\\-]+(\\.[a-zA-Z0-9,;\\|\\?'\\\\+\\&%\\$#\\=~_\\-/]+){2,})";
	// 校验服务短信中的10655888 1065 0991
	protected static String SCOPE_IN_PHONEWS = "(1065\\d+)|(1065(\\s+\\d+)+)|(10658(\\s+\\d+)+)";
	// 校验电话号（固话、手机以及400号段，10086)
	protected static String TEL_IN_PHONEWS = "(10086)|(400\\d{7})|(\\d{4}(((\\s*\\-\\s*)|\\s+)\\d{3}){2})|((\\d{3}((\\s*\\-\\s*)|\\s+)){2}\\d{4})|(\\d{3}((\\s*\\-\\s*)|\\s+)\\d{4}((\\s*\\-\\s*)|\\s+)\\d{3})|\\d{11}|(\\d{3}(((\\s*\\-\\s*)|\\s+)\\d{4}){2})|(\\d{3,4}((\\s*\\-\\s*)|\\s+))?\\d{7,8}";

    /**
     * Builds the body for the news layout: each text line goes through filterPhoNews, is trimmed
     * and is followed by <br/>, and each image part is copied by readImage and appended the same
     * way. When isTitle is false one div wraps everything; when it is true each text part opens
     * its own div instead, and the final closing div is appended once. isTitle is never cleared
     * here, so every image takes the centred imageTitle form. On an exception the partial markup
     * is returned without the closing div.
     */
    public static String readppText(Context context, List<SmilDep> smils,
            boolean isTitle, WappushBean bean) {
        BufferedReader bf = null;
        StringReader reader = null;
        StringBuffer sb = new StringBuffer();
        if (!isTitle) {
            sb.append("<div>");
        }
        try {
            for (int i = 0; i < smils.size(); i++) {
                SmilDep sm = smils.get(i);
                if (sm.isText) {
                    // 如果是标题则每段文本拼接div
                    if (isTitle) {
                        sb.append("<div>");
                    }

                    reader = new StringReader(sm.partText);
                    bf = new BufferedReader(reader);
                    String temp = null;
                    while ((temp = bf.readLine()) != null) {
                        temp = filterPhoNews(temp);
                        // Any value StringUtil.isNotNull rejects is written as "", so a blank line
                        // still produces its <br/> and the line structure is kept.
                        if (!StringUtil.isNotNull(temp)) {
                            temp = "";
                        }
                        sb.append(temp.trim()).append("<br/>");
                    }
                } else if (sm.isImage) {
                    String imgPath = readImage(context, sm.id, sm.partName,
                            bean.cacheDir, isTitle, bean);
                    // 去掉图片片段中的div标签
                    if(StringUtil.isNotNull(imgPath)){
                        imgPath = imgPath.trim();
                        if(StringUtil.isNotNull(imgPath)){
                            imgPath = imgPath.replace("<div>", "");
                        }
                        if(StringUtil.isNotNull(imgPath)){
                            imgPath = imgPath.replace("</div>", "");
                        }
                    }
                    Log.d(TAG, "readppText:imgPath-->" + imgPath);
                    sb.append(imgPath.trim()).append("<br/>");
                }
            }
            sb.append("</div>");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "readppText Exception " + e.getMessage());
        } finally {
            try {
                if (bf != null) {
                    bf.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {

            }
        }

        return sb.toString();
    }

	/**
	 * 根据URL,邮箱,服务短信特征码以及电话号码过滤短信内容。生成超链接
	 */
	public static String filterPhoNews(String text) {
		// The text is escaped first, so '<', '>' and '"' from the message cannot end an attribute
		// or open a tag inside the anchors built below. Matches are then swapped for numbered keys
		// such as ~%m1%~, ~%u1%~, ~%s1%~ and ~%t1%~ in filterCopy, so later patterns cannot match
		// inside text already taken. At the end the keys are replaced by their anchors.
		if (StringUtil.isNotNull(text)) {

			text = escapeLine(text, false);
			// All matching works on filterCopy; text is returned escaped but otherwise unchanged
			// when nothing matches.
			String filterCopy = new String(text);
			Map<String, String> replMap = new HashMap<String, String>();
			Pattern p = null;
			Matcher mt = null;

			boolean flag = false;
			int count_mail = 0;
			int count_url = 0;
			int count_spcode = 0;
			int count_tel = 0;
			// mail filter
			do {
				// Each pass links at most one mail address, one URL and one service code, and
				// passes repeat until one finds none; every occurrence of a match becomes its key,
				// so the next pass moves on to new text. Mail runs before URL so the domain of an
				// address is not taken as a URL, and both run before codes and phones so digits
				// inside them are not linked.
				flag = false;
				p = Pattern.compile(MAIL_IN_PHONEWS);
				mt = p.matcher(filterCopy);

				if (mt.find()) {

					String tempRel = mt.group(0);
					count_mail++;
					String repKey = "~%m" + count_mail + "%~";
					String repl = "<a class=\"comeweb\" href = \"mailto:" + tempRel + "\">" + tempRel + "</a>";
					replMap.put(repKey, repl);
					// String.replace replaces every occurrence, so an address repeated in the text
					// shares one key and one anchor.
					filterCopy = filterCopy.replace(tempRel, repKey);
					flag = true;
				}
				
				// url filter
				mt = Pattern.compile(URL_IN_PHONEWS).matcher(filterCopy);
				if (mt.find()) {
					String tempRel = mt.group(0);
					count_url++;
					String repKey = "~%u" + count_url + "%~";
					String repl = "<a class=\"comeweb\" href = \"" + tempRel + "\">" + tempRel + "</a>";
					replMap.put(repKey, repl);
					filterCopy = filterCopy.replace(tempRel, repKey);
					flag = true;
				}

				// spcode filter
				mt = Pattern.compile(SCOPE_IN_PHONEWS).matcher(filterCopy);
				// deepFilterSpcode first finds longer runs that extend the code with more digits
				// or space-separated groups, and replaces them longest first so the shorter match
				// cannot split them. Example: in "send 10651234 56" the pattern finds "10651234"
				// and the deep search finds "10651234 56", which becomes ~%s1%~. "10651234" then
				// no longer occurs, so ~%s2%~ has a map entry but no place in the text, and the
				// result is one sms: link for "10651234 56".
				if (mt.find()) {
					String tempRel = mt.group(0);
					List<String> list = deepFilterSpcode(filterCopy, tempRel);
					if (list != null && list.size() > 0) {
						for (String longerCode : list) {
							count_spcode++;
							String repKey = "~%s" + count_spcode + "%~";
							String repl = "<a class=\"comeweb\" href = \"sms:" + longerCode
							+ "\">" + longerCode + "</a>";
							replMap.put(repKey, repl);
							filterCopy = filterCopy.replace(longerCode, repKey);
						}
					}
					count_spcode++;
					String repKey = "~%s" + count_spcode + "%~";
					String repl = "<a class=\"comeweb\" href = \"sms:" + tempRel
							+ "\">" + tempRel + "</a>";
					replMap.put(repKey, repl);
					filterCopy = filterCopy.replace(tempRel, repKey);
					flag = true;
				}

			} while (flag);

			// telephone filter
			do {
				// Phone numbers are linked in a separate loop after all codes, so digits already
				// replaced by mail, URL or code keys are out of reach of TEL_IN_PHONEWS.
				flag = false;
				mt = Pattern.compile(TEL_IN_PHONEWS).matcher(filterCopy);
				if (mt.find()) {
					String tempRel = mt.group(0);
					count_tel++;
					String repKey = "~%t" + count_tel + "%~";
					String repl = "<a class=\"comeweb\" href = \"tel:" + tempRel
							+ "\">" + tempRel + "</a>";
					replMap.put(repKey, repl);
					filterCopy = filterCopy.replace(tempRel, repKey);
					flag = true;
				}
			} while (flag);

			// 结果生成
			if (!replMap.isEmpty()) {
				// Keys are replaced in HashMap order. Each key ends with "%~", so ~%m1%~ cannot
				// match inside ~%m11%~, and the order of replacement does not change which text a
				// key hits.
				for (String key : replMap.keySet()) {
					filterCopy = filterCopy.replace(key, replMap.get(key));
				}
				Log.i(TAG, "after filter--->" + filterCopy);
				text = filterCopy;
			}

		}
		return text;
	}

	/**
	 * 服务短信特殊处理。
	 * 
	 * @param filter
	 *            已匹配的服务号码子串
	 */
	private static List<String> deepFilterSpcode(String src, String filter) {
		// Returns extensions of filter found in src, longest first: filter must be followed by
		// more digits or by one or more space-separated digit groups, and each match is searched
		// again for a still longer extension before it is added. Returns null when either argument
		// is empty or nothing extends filter. filter is used as a regex as it stands, and each
		// level searches only from the leftmost match.
		if (TextUtils.isEmpty(filter) || TextUtils.isEmpty(src)) {
			return null;
		}
		List<String> list = null;
		Pattern tp = null;
		Matcher tmt = null;
		// Example: for filter "10651234" and src containing "10651234 56 78", this pattern matches
		// "10651234 56 78" at once because the repeated group takes every space-separated group,
		// and the recursive call then finds nothing longer.
		String deepRegex = filter + "((\\d+)|((\\s+\\d+)+))";
		tp = Pattern.compile(deepRegex);
		tmt = tp.matcher(src);
		if (tmt.find()) { // 结果存在
			list = new ArrayList<String>();
			String deepRel = tmt.group(0);
			if (!TextUtils.isEmpty(deepRel)) {
				// The recursion ends because each deeper pattern starts with a strictly longer
				// piece of src, which at some length can no longer be extended.
				List<String> deepList = deepFilterSpcode(src, deepRel); // 递推
				if (deepList != null && deepList.size() > 0) {
					list.addAll(deepList);
				}
				list.add(deepRel);
			}
		}
		return list;
	}

    /**
     * Same head, scripts and opened body as getMMsFileTop, with CLYQCSSSTYLE instead of CSSSTYLE;
     * the title is inserted unescaped.
     */
    public static String getCLYQFileTop(String title) {
        StringBuffer mscache = new StringBuffer();
        mscache.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\"/>")
                .append("<title>" + title + "</title>")
                .append(CLYQCSSSTYLE)
                .append("<script language=\"javascript\">")
                .append("function sendForwardtoAndroid(){")
                .append("window.erropage.runOnAndroidJavaScript(\"forwardActivity\");")
                .append("}")
                .append("function hideDiv(){ var obj = document.getElementById(\"direDiv\"); if(obj != null) { obj.style.display = \"none\"; window.erropage.runOnAndroidJavaScript(\"mmsSetDisplay\");} }")
                .append("</script>")
                .append("</head><body> ").append("");
        ;
        mscache.append("<script language=\"javascript\">");
        mscache.append("var direDiv = document.getElementById(\"direDiv\");");
        mscache.append("if(direDiv != null)"
                + "{var res = window.erropage.runOnAndroidJavaScript(\"isMmsSetDisplay\");"
                + "if(res == 'true'){ direDiv.style.display = \"none\";}"
                + "}");
        mscache.append("</script>");
        return mscache.toString();
    }

    /**
     * Same walk as readMMsText with another layout: a caption linked to the next line becomes an
     * h5 heading, a link line followed by text makes that text a "newcont" paragraph linked to it,
     * and bracket titles become "p_subtitle" paragraphs. Title mode uses three flags: isTitle only
     * shapes the first image and is cleared by it, isImageTitleUrlGetted closes the title div at
     * the first linked caption, and canNextImageGetted lets a held image go above the next bracket
     * title. A line left unpaired at the end of a text part is not flushed.
     */
    public static String readCLYQText(Context context, List<SmilDep> smils,
            boolean isTitle, WappushBean bean) {
        BufferedReader bf = null;
        StringReader reader = null;
        StringBuffer sb = new StringBuffer();
        String imgPath = "";
        boolean hasIssueCodeGotten = false;
        sb.append("<div>");
        // Without a title both flags start true, so no div is closed early and held images can be
        // inserted from the first text part on.
        boolean canNextImageGetted = isTitle ? false : true;
        boolean isImageTitleUrlGetted = isTitle ? false : true;
        try {
            for (int i = 0; i < smils.size(); i++) {
                SmilDep sm = smils.get(i);
                if (sm.isText) {

                    reader = new StringReader(sm.partText);
                    bf = new BufferedReader(reader);
                    String pline = null;
                    for (String cline = null; (cline = bf.readLine()) != null;) {
                        // Lines are not trimmed here, and escapeLine trims only link lines, so
                        // text keeps its outer spaces; whether a whitespace-only line is skipped
                        // depends on StringUtil.isNotNull.
                        if (StringUtil.isNotNull(cline)) {
                            cline = escapeLine(cline, true);

                            // 从链接中提取期号标识
                            if (!hasIssueCodeGotten) {
                                getIdentifiedCode(context, cline, bean);
                            }

                            if (StringUtil.isNotNull(pline)) {

                                // 从链接中提取期号标识
                                if (!hasIssueCodeGotten) {
                                    getIdentifiedCode(context, pline, bean);
                                }

                                String temp = "";
                                // 当前行为链接，上一行不是链接。
                                if (cline.indexOf(SRUFURL) >= 0
                                        && pline.indexOf(SRUFURL) < 0) {
                                    // Case 1 as in readMMsText, but written as an h5 heading with
                                    // a quoted href. The first such link while
                                    // isImageTitleUrlGetted is false also closes the title div and
                                    // points the imageTitle anchor at it.
                                    String tempStr = subString(pline);
                                    if (StringUtil.isNotNull(tempStr)) {
                                        temp += "<h5><a href =\"" + cline
                                                + "\">" + tempStr + "</a></h5>";
                                    } else {
                                        pline = subZh(pline);
                                        if (!isImageTitleUrlGetted) {
                                            isImageTitleUrlGetted = true;
                                            temp += "<h5><a href =\"" + cline
                                                    + "\">" + pline + "</a></h5>";
                                            temp += "</div>";
                                            temp += "<script>document.getElementById(\"imageTitle\").href=\"" + cline + "\"</script>";
                                        } else {
                                            temp += "<h5><a href =\"" + cline
                                                    + "\">" + pline + "</a></h5>";
                                        }
                                    }

                                    pline = cline;
                                } else {
                                    // The lookahead line is escaped only when StringUtil.isNotNull
                                    // accepts it, and it is not trimmed.
                                    String nextLine = bf.readLine();
                                    if (StringUtil.isNotNull(nextLine)) {
                                        nextLine = escapeLine(nextLine, true);
                                        // 下一行不是链接
                                        if (nextLine.indexOf(SRUFURL) < 0) {
                                            // The previous line is a link, so cline becomes its
                                            // text in a "newcont" paragraph; this is how a link
                                            // line followed by its caption is rendered.
                                            if (pline.indexOf(SRUFURL) >= 0) {
                                                temp += "<p class=\"newcont\"><a href =\""
                                                        + pline + "\">" + cline
                                                        + "</a></p>";
                                            } else {
                                                if (cline
                                                        .indexOf(SRUFURL) < 0
                                                        && nextLine.indexOf(SRUFURL) < 0) {
                                                    // All three lines are text, so each becomes a
                                                    // paragraph in order.
                                                    temp += "<p>" + pline
                                                            + "</p>";
                                                    temp += "<p>" + cline
                                                            + "</p>";
                                                    temp += "<p>" + nextLine
                                                            + "</p>";
                                                } else {
                                                    temp += "<p>" + cline
                                                            + "</p>";
                                                    temp += "<p>" + nextLine
                                                            + "</p>";
                                                }
                                            }

                                        } else {// 下一行是链接，上一行可能是<标题>。
                                            if (titlePattern == null) {
                                                titlePattern = Pattern
                                                        .compile(MATHERTITLE);
                                            }
                                            // A bracket title above the link becomes a
                                            // "p_subtitle" paragraph, preceded by the held image
                                            // when the previous part was an image and
                                            // canNextImageGetted is set.
                                            boolean isTitleMatcher = titlePattern.matcher(pline)
                                                    .matches();

                                            if (isTitleMatcher) {
                                                //标题
                                                if (i > 0
                                                        && canNextImageGetted) {
                                                    SmilDep previousPart = smils.get(i - 1);
                                                    if (previousPart.isImage) {
                                                        temp += imgPath;
                                                    }
                                                }

                                                temp += "<p class=\"p_subtitle\">"
                                                        + pline + "</p>";
                                            } else {
                                                // Other text in pline is also shown as a subtitle,
                                                // unless it is a link or already occurs in the
                                                // output.
                                                Log.w(TAG, "other title "
                                                        + pline);
                                                //标题
                                                if (pline.indexOf(SRUFURL) < 0
                                                        && !sb.toString()
                                                        .contains(pline)) {
                                                    temp += "<p class=\"p_subtitle\">"
                                                            + pline + "</p>";
                                                }

                                            }

                                            // cline captions nextLine as an h5 link. This href is
                                            // unquoted and relies on escapeLine having escaped
                                            // whitespace in the link line.
                                            String tempStr = subString(cline);
                                            if (StringUtil.isNotNull(tempStr)) {
                                                temp += "<h5><a href = "
                                                        + nextLine
                                                        + ">"
                                                        + tempStr
                                                        + "</a></h5>";
                                            } else {
                                                cline = subZh(cline);
                                                temp += "<h5><a href = "
                                                        + nextLine
                                                        + ">"
                                                        + cline
                                                        + "</a></h5>";
                                                if (!isImageTitleUrlGetted) {
                                                    isImageTitleUrlGetted = true;
                                                    temp += "</div>";
                                                    temp += "<script>document.getElementById(\"imageTitle\").href=\"" + nextLine + "\"</script>";
                                                }
                                            }

                                        }
                                        // nextLine was consumed as the link and becomes the
                                        // previous line.
                                        pline = nextLine;
                                    } else {
                                        // No lookahead line: a text pline not yet in the output is
                                        // printed first, and if pline is a link, cline becomes its
                                        // linked "newcont" paragraph; pline is then cleared.
                                        if (StringUtil.isNotNull(pline)) {
                                            if (pline.indexOf(SRUFURL) < 0
                                                    && sb.toString().indexOf(
                                                            pline) < 0) {
                                                temp += "<p>" + pline
                                                        + "</p>";
                                            }

                                            if (pline.indexOf(SRUFURL) >= 0) {
                                                temp += "<p class=\"newcont\"><a href =\""
                                                        + pline
                                                        + "\">"
                                                        + cline
                                                        + "</a></p>";
                                            }

                                        } else {
                                            temp += "<p>" + cline
                                                    + "</p>";
                                        }
                                        pline = null;
                                    }
                                }

                                // Falls back to writing cline alone when the cases above built
                                // nothing.
                                if (StringUtil.isNotNull(temp)) {
                                    sb.append(temp);
                                } else if (cline.indexOf(SRUFURL) >= 0) {
                                    sb.append("<p><a href = " + cline + ">"
                                            + cline + "</a></p>");
                                } else {
                                    sb.append("<p>" + cline + "</p>");
                                }
                            } else {
                                // First non-empty line of the part is only remembered, to be
                                // paired with the next one.
                                pline = cline;
                            }
                        }
                    }
                } else if (sm.isImage) {
                    // The first image ends isTitle: it is drawn at once as the head image, and
                    // canNextImageGetted is cleared so the same markup held in imgPath is not
                    // repeated above a later title. Every later image is held and turns insertion
                    // back on.
                    imgPath = readImage(context, sm.id, sm.partName,
                            bean.cacheDir, isTitle, bean);
                    //如果是主要标题，不再获取文本中标题,后续的文本内容保留标题在文章中展示。
                    if (isTitle) {
                        isTitle = false;
                        canNextImageGetted = false;
                        sb.append(imgPath);
                    } else {
                        canNextImageGetted = true;
                    }
                }
            }
            sb.append("</div>");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "readCLYQText Exception " + e.getMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (bf != null) {
                    bf.close();
                }
            } catch (IOException e) {

            }
        }

        return sb.toString();
    }

}
