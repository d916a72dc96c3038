package com.lordanix.android.synergy.struct;

import com.lordanix.android.synergy.bean.WappushBeanBase;
import com.lordanix.android.synergy.common.ParserBase;

import java.util.List;

/**
 * 支持多媒体解析需求的bean数据
 */
public class StructData {

    public List<StructorBeans.Column> mColumnList; // 栏目的集合

    public List<StructorBeans.HighlightGroup> mHighlightGroupList; // 图片轮播组的集合

    /** 头部文字 */
    public String mHeaderTexts;

    /** 脚部文字 */
    public String mBottomTexts;

    public StructorBeans.TopicNews mTopicNews; // 专题

    public StructorBeans.Column mTopContext;

    public WappushBeanBase mBean;

    public List<List<MmsSmilReader.SmilDep>> mMmsParts;

    /**
     * 替换网页占位符
     * 
     * @param src
     * @return
     */
    public static String replaceHtmlReplacements(String src) {
        // &lt; and &gt; are decoded but &amp; is not, so "&amp;lt;" becomes "&amp;<".
        if (ParserBase.isNotNull(src)) {
            src = src.replace("&lt;", "<");
            src = src.replace("&gt;", ">");
            src = src.replace("&nbsp;", " ");
        }
        return src;
    }

}
