/*
 * Holds one slide built by MmsSmilReader.sortMmsParts: the joined text of its text parts, its
 * images keyed by dot-stripped part name, and its 1-based number. The deprecated column fields are
 * read only by getColumnNews.
 */
package com.lordanix.android.synergy.struct;

import com.lordanix.android.synergy.common.ParserBase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 多媒体frame对象封装
 */
public class SmilFrame {
    public String context = null;

    public Map<String, MmsSmilReader.SmilDep> images = null;

    /**
     * frame number
     */
    public int frame = -1;

    @Deprecated
    public StructorBeans.TopicNews topicNews;

    @Deprecated
    public List<StructorBeans.Image> colImages;

    @Deprecated
    public Map<String, StructorBeans.Column> columns; // frame 中所有的栏目名和栏目内容

    @Deprecated
    public List<StructorBeans.HighlightGroup> highlightGroups; // frame 中所有的图片组

    /**
     * Non-null defaults let isEmpty and isOnlyImage run on a frame with no content.
     */
    public SmilFrame() {
        context = "";
        images = new HashMap<String, MmsSmilReader.SmilDep>();
    }

    /**
     * 获取所有栏目中的新闻
     * 
     * @return
     */
    @Deprecated
    public Set<ColumnNews> getColumnNews() {
        // Merges every column's news into one set, so an item that appears in several columns is
        // kept once, with duplicates decided by ColumnNews equality.
        Set<ColumnNews> allNews = new HashSet<ColumnNews>();
        if (columns != null) {
            Set<String> keys = columns.keySet();
            for (String key : keys) {
                StructorBeans.Column col = columns.get(key);
                if (col != null) {
                    allNews.addAll(col.allNews);
                }
            }
            return allNews;
        }
        return allNews;
    }

    /**
     * 这个Frame的内容是否只有图片，而没有其他任何文字内容
     * 
     * @return
     */
    public boolean isOnlyImage() {
        // Requires both no text by ParserBase.isNotNull and at least one image.
        return !ParserBase.isNotNull(context) && images != null && !images.isEmpty();
    }

    /**
     * 是否为空
     * 
     * @return
     */
    public boolean isEmpty() {
        // A frame counts as non-empty if either its text or its image map has content.
        boolean empty = true;
        if (ParserBase.isNotNull(context)) {
            empty = false;
        }
        if (images != null && !images.isEmpty()) {
            empty = false;
        }
        return empty;
    }
}
