package com.lordanix.android.synergy.struct;

import android.text.TextUtils;

import com.lordanix.android.synergy.bean.WappushBeanBase;
import com.lordanix.android.synergy.struct.StructorBeans.Column;
import com.lordanix.android.synergy.struct.StructorBeans.Highlight;
import com.lordanix.android.synergy.struct.StructorBeans.HighlightGroup;
import com.lordanix.android.synergy.utils.HtmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The HTML of a structured MMS: index.html (everything on one page), mmindex.html (the pictures,
 * the topic and the column titles, each linking to its column page) and one page per column,
 * named by the column code. Images are linked by their part names; MmsParserUtil writes them
 * beside the pages.
 */
public class StructHtmlPage {

    private static final String CSS = "<link href=\"file:///android_asset/mms/css/phonenews_android_style.css\" rel=\"stylesheet\" type=\"text/css\" />";

    private static final String INDENT = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";

    public static final String MULTI_INDEX = "mmindex.html";

    private final StructData mData;

    private final String mTitle;

    /** code of a column or news item -> the page (and anchor) that shows it */
    private final Map<String, String> mLinks = new HashMap<String, String>();

    public StructHtmlPage(StructData data, WappushBeanBase bean) {
        if (data == null) {
            throw new IllegalArgumentException("no struct data");
        }
        mData = data;
        mData.mBean = bean;
        mTitle = bean == null || bean.wappush_title == null ? "" : bean.wappush_title;
        for (Column col : columns()) {
            String page = col.code + ".html";
            mLinks.put(col.code, page);
            if (col.allNews != null) {
                for (ColumnNews news : col.allNews) {
                    if (news != null && news.code != null) {
                        mLinks.put(news.code, page + "#" + news.code);
                    }
                }
            }
        }
    }

    /**
     * Links phone numbers, service codes, mail and web addresses in a text (see HtmlUtil).
     */
    public static String filterPhoNews(String text) {
        return HtmlUtil.filterPhoNews(text);
    }

    public String getTraditionIndex() {
        StringBuilder sb = new StringBuilder(top(mTitle));
        appendTexts(sb, mData.mHeaderTexts, "header");
        appendHighlights(sb);
        appendTopic(sb);
        appendTopContext(sb);
        for (Column col : columns()) {
            appendColumn(sb, col, false);
        }
        appendTexts(sb, mData.mBottomTexts, "bottom");
        return sb.append("</body></html>").toString();
    }

    public String getMultiPageIndex() {
        StringBuilder sb = new StringBuilder(top(mTitle));
        appendTexts(sb, mData.mHeaderTexts, "header");
        appendHighlights(sb);
        appendTopic(sb);
        appendTopContext(sb);
        sb.append("<div class=\"columns\">");
        for (Column col : columns()) {
            sb.append("<h3><a href=\"").append(encode(col.code)).append(".html\">")
                    .append(encode(col.name)).append("</a></h3>");
            if (col.allNews != null) {
                for (ColumnNews news : col.allNews) {
                    if (news != null && !news.onlyContext) {
                        sb.append("<p><a href=\"").append(encode(mLinks.get(news.code))).append("\">")
                                .append(encode(news.title)).append("</a></p>");
                    }
                }
            }
        }
        sb.append("</div>");
        appendTexts(sb, mData.mBottomTexts, "bottom");
        return sb.append("</body></html>").toString();
    }

    /** column code -> HTML of the column's page, in column order */
    public Map<String, String> getMultiPages() {
        Map<String, String> pages = new LinkedHashMap<String, String>();
        for (Column col : columns()) {
            StringBuilder sb = new StringBuilder(top(col.name));
            sb.append("<p><a href=\"").append(MULTI_INDEX).append("\">").append(encode(mTitle))
                    .append("</a></p>");
            appendColumn(sb, col, true);
            pages.put(col.code, sb.append("</body></html>").toString());
        }
        return pages;
    }

    private List<Column> columns() {
        List<Column> list = new ArrayList<Column>();
        if (mData.mColumnList != null) {
            for (Column col : mData.mColumnList) {
                if (col != null && !TextUtils.isEmpty(col.code)) {
                    list.add(col);
                }
            }
        }
        return list;
    }

    private static String top(String title) {
        return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\"/>"
                + CSS + "<title>" + encode(title) + "</title></head><body>";
    }

    private void appendColumn(StringBuilder sb, Column col, boolean withImages) {
        sb.append("<div class=\"column\"><a name=\"").append(encode(col.code)).append("\"></a><h3>")
                .append(encode(col.name)).append("</h3>");
        if (withImages) {
            appendFrameImages(sb, col.frame);
        }
        if (col.allNews != null && !col.allNews.isEmpty()) {
            for (ColumnNews news : col.allNews) {
                appendNews(sb, news);
            }
        } else if (col.content != null) {
            sb.append(lines(dropFirstLine(col.content, col.name)));
        }
        sb.append("</div>");
    }

    private void appendNews(StringBuilder sb, ColumnNews news) {
        if (news == null) {
            return;
        }
        sb.append("<div class=\"news\">");
        if (!news.onlyContext) {
            sb.append("<a name=\"").append(encode(news.code)).append("\"></a><h4>");
            if (!TextUtils.isEmpty(news.url)) {
                sb.append("<a href=\"").append(encode(news.url)).append("\">")
                        .append(encode(news.title)).append("</a>");
            } else {
                sb.append(encode(news.title));
            }
            sb.append("</h4>");
        }
        sb.append(lines(news.content)).append("</div>");
    }

    private void appendTopic(StringBuilder sb) {
        StructorBeans.TopicNews topic = mData.mTopicNews;
        if (topic == null || TextUtils.isEmpty(topic.name)) {
            return;
        }
        sb.append("<div class=\"topic\"><h2>").append(encode(topic.name)).append("</h2>");
        if (topic.newsList != null && !topic.newsList.isEmpty()) {
            for (ColumnNews news : topic.newsList) {
                appendNews(sb, news);
            }
        } else if (topic.context != null) {
            // the context may start with the indent StructParser put in
            String context = topic.context;
            String indent = "";
            if (context.startsWith(INDENT)) {
                indent = INDENT;
                context = context.substring(INDENT.length());
            }
            sb.append(indent).append(lines(context));
        }
        sb.append("</div>");
    }

    private void appendTopContext(StringBuilder sb) {
        Column top = mData.mTopContext;
        if (top == null) {
            return;
        }
        sb.append("<div class=\"top\">");
        if (top.onlyContext) {
            // already HTML (StructParser)
            sb.append(top.content);
        } else if (top.allNews != null) {
            for (ColumnNews news : top.allNews) {
                appendNews(sb, news);
            }
        }
        sb.append("</div>");
    }

    private void appendHighlights(StringBuilder sb) {
        if (mData.mHighlightGroupList == null) {
            return;
        }
        for (HighlightGroup group : mData.mHighlightGroupList) {
            if (group == null || group.highlights.isEmpty()) {
                continue;
            }
            List<String> images = frameImages(group.frame);
            sb.append("<div class=\"highlight\">");
            for (int i = 0; i < group.highlights.size(); i++) {
                Highlight hl = group.highlights.get(i);
                String link = hl.code == null ? null : mLinks.get(hl.code);
                String name = TextUtils.isEmpty(hl.trueName) ? hl.name : hl.trueName;
                sb.append("<p>");
                if (link != null) {
                    sb.append("<a href=\"").append(encode(link)).append("\">");
                }
                if (i < images.size()) {
                    sb.append("<img src=\"").append(images.get(i)).append("\"/><br/>");
                }
                sb.append(encode(name));
                if (link != null) {
                    sb.append("</a>");
                }
                sb.append("</p>");
            }
            sb.append("</div>");
        }
    }

    private void appendFrameImages(StringBuilder sb, int frame) {
        for (String image : frameImages(frame)) {
            sb.append("<p><img src=\"").append(image).append("\"/></p>");
        }
    }

    /** part names of the images of a frame, in SMIL order */
    private List<String> frameImages(int frame) {
        List<String> images = new ArrayList<String>();
        if (mData.mMmsParts == null || frame < 1 || frame > mData.mMmsParts.size()) {
            return images;
        }
        List<MmsSmilReader.SmilDep> parts = mData.mMmsParts.get(frame - 1);
        if (parts != null) {
            for (MmsSmilReader.SmilDep part : parts) {
                if (part != null && part.isImage && !TextUtils.isEmpty(part.partName)) {
                    images.add(part.partName);
                }
            }
        }
        return images;
    }

    private static void appendTexts(StringBuilder sb, String texts, String cssClass) {
        if (!TextUtils.isEmpty(texts)) {
            sb.append("<div class=\"").append(cssClass).append("\">").append(lines(texts))
                    .append("</div>");
        }
    }

    private static String dropFirstLine(String content, String name) {
        String trimmed = content.trim();
        if (name != null && trimmed.startsWith(name)) {
            return trimmed.substring(name.length());
        }
        return content;
    }

    /** one paragraph per non-empty line, prose indented, numbers and links made clickable */
    private static String lines(String text) {
        StringBuilder sb = new StringBuilder();
        if (text == null) {
            return "";
        }
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.length() == 0) {
                continue;
            }
            sb.append("<p>");
            if (ColumnNewsRule.shouldScale(line)) {
                sb.append(INDENT);
            }
            sb.append(filterPhoNews(encode(line))).append("</p>");
        }
        return sb.toString();
    }

    private static String encode(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }
}
