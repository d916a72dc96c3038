/*
 * Copies the attributes of the parser's current tag into a map keyed by trimmed, lowercased name,
 * so they can still be looked up after the parser moves on.
 */
package com.lordanix.android.synergy.struct;

import com.lordanix.android.synergy.common.ParserBase;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

/**
 * Helperr for less Boring XmlPullParser
 */
public class PullParserUtil {
    private Map<String, String> attrMap = new HashMap<String, String>();

    /**
     * Must be called while the parser sits on the start tag whose attributes are wanted; the map
     * is never refreshed.
     */
    public PullParserUtil(XmlPullParser parser) {
        if (parser == null) {
            throw new NullPointerException("parser is null!");
        }
        attrMap = getPullAttrMap(parser);
    }

    /**
     * 获取所有属性对
     * 
     * @return
     */
    public Map<String, String> getAttrMap() {
        return attrMap;
    }

    /**
     * 判断是不有这属性
     * 
     * @param attrName
     * @return
     */
    public boolean hasAttr(String attrName) {
        // Compares case-insensitively, although the stored keys are already lowercase.
        try {
            if (ParserBase.isNotNull(attrName)) {
                Set<String> keys = attrMap.keySet();
                for (String key : keys) {
                    if (ParserBase.isNotNull(key) && key.equalsIgnoreCase(attrName)) return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 取出属性值的(必须属性)
     * 
     * @param attrName
     * @return
     */
    public String getAttrValue(String attrName) {
        // An exact key lookup, so names must be passed in lowercase: getAttrValue("SRC") returns
        // null even when hasAttr("SRC") is true.
        return attrMap.get(attrName);
    }

    /**
     * 提取属性<k,v>对
     * 
     * @param parser
     * @return
     */
    public static Map<String, String> getPullAttrMap(XmlPullParser parser) {
        Map<String, String> map = new HashMap<String, String>();
        if (parser != null) {
            // getAttributeCount is -1 when the parser is not on a start tag, so the count > 0
            // check yields an empty map.
            int count_attr = parser.getAttributeCount();
            if (count_attr > 0) {
                for (int i = 0; i < count_attr; i++) {
                    String attrName_parser = parser.getAttributeName(i);
                    if (ParserBase.isNotNull(attrName_parser)) {
                        // Attributes that differ only in case or surrounding spaces collide, and
                        // the later one wins.
                        attrName_parser = attrName_parser.trim().toLowerCase();
                        if (ParserBase.isNotNull(attrName_parser)) {
                            String attrValue_parser = parser.getAttributeValue(i);
                            map.put(attrName_parser, attrValue_parser);
                        }
                    }
                }
            }
        }
        return map;
    }

}
