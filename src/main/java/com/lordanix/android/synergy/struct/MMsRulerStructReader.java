package com.lordanix.android.synergy.struct;

import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.synergy.struct.StructorBeans.Column;
import com.lordanix.android.synergy.struct.StructorBeans.Highlight;
import com.lordanix.android.synergy.struct.StructorBeans.HighlightGroup;
import com.lordanix.android.synergy.struct.StructorBeans.SpecText;
import com.lordanix.android.synergy.struct.StructorBeans.TopicNews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the structure rules a structured MMS carries in the comment of its SMIL. One rule per
 * line, "key:value", the fields of a value separated by '|' (frames are 1-based):
 * <pre>
 * head:text                       text above the pages (repeatable)
 * foot:text                       text below the pages (repeatable)
 * column:frame|name|contextname|code   a column; contextname empty = the whole frame
 * topic:frame|name|paragraph      the topic: its name in the frame and how many lines follow
 * hlgroup:frame|name|hl1,hl2@frame,...  pictures of the frame, with the news they stand for
 * hlauto:maxCount|maxPerColumn    pictures for the first news of the columns instead
 * spectext:frame|opt|text         opt 1: remove text from the frame
 * rule:frame|regex                how news titles look in that frame's columns; frame 0 = all
 * </pre>
 * Unknown keys and malformed lines are skipped. The message is structured when it names at
 * least one column, topic or picture group.
 */
public class MMsRulerStructReader {

    private static final String TAG = MMsRulerStructReader.class.getSimpleName();

    private static final String FIELD_SEPARATOR = "\\|";

    public boolean hasStruct = false;

    public boolean autoGenHighlight = false;

    public int autoMaxCountHl = 0;

    public int autoMaxNumOfPerHl = 0;

    public StringBuffer htexts = new StringBuffer();

    public StringBuffer btexts = new StringBuffer();

    public List<Column> columns = new ArrayList<Column>();

    public List<HighlightGroup> highlightGroups = new ArrayList<HighlightGroup>();

    public List<SpecText> spectexts = new ArrayList<SpecText>();

    public TopicNews topicNews = null;

    private ColumnNewsRule mPublicRule = null;

    private Map<Integer, ColumnNewsRule> mFrameRules = new HashMap<Integer, ColumnNewsRule>();

    public void clear() {
        hasStruct = false;
        autoGenHighlight = false;
        autoMaxCountHl = 0;
        autoMaxNumOfPerHl = 0;
        htexts.setLength(0);
        btexts.setLength(0);
        columns.clear();
        // A new list rather than clear(), so a list handed out earlier keeps its groups.
        highlightGroups = new ArrayList<HighlightGroup>();
        spectexts.clear();
        topicNews = null;
        mPublicRule = null;
        mFrameRules.clear();
    }

    public void parserStructorInSmil(String rules) {
        if (TextUtils.isEmpty(rules)) {
            return;
        }
        for (String line : rules.split("\r?\n")) {
            line = line.trim();
            int index = line.indexOf(':');
            // Lines with no ':' or starting with it are skipped. Only the first ':' splits, so
            // values may hold ':'.
            if (index <= 0) {
                continue;
            }
            String key = line.substring(0, index).trim().toLowerCase();
            String value = line.substring(index + 1).trim();
            // A missing field or a non-number throws here and only this line is skipped. Nothing
            // of it is added, since each item is added last.
            try {
                parseRule(key, value);
            } catch (Exception e) {
                Log.w(TAG, "parserStructorInSmil skips " + line + ": " + e.getMessage());
            }
        }
        // Repeated calls without clear() add to earlier results.
        hasStruct = !columns.isEmpty() || topicNews != null || !highlightGroups.isEmpty()
                || autoGenHighlight;
        Log.d(TAG, "parserStructorInSmil hasStruct: " + hasStruct + " columns: " + columns.size());
    }

    private void parseRule(String key, String value) {
        // '|' must be escaped as a regex. Limit -1 keeps trailing empty fields, so "2|Sports|" has
        // 3 fields.
        String[] f = value.split(FIELD_SEPARATOR, -1);
        if ("head".equals(key)) {
            // head and foot keep the whole value, '|' included.
            htexts.append(value).append(StructParser.CONTENT_CHANGE_LINE);
        } else if ("foot".equals(key)) {
            btexts.append(value).append(StructParser.CONTENT_CHANGE_LINE);
        } else if ("column".equals(key)) {
            Column col = new Column();
            col.frame = Integer.parseInt(f[0].trim());
            col.name = f[1].trim();
            col.contextname = f.length > 2 ? f[2].trim() : "";
            // A column without a code gets "col" plus its position, so the third column becomes
            // "col3".
            col.code = f.length > 3 && f[3].trim().length() > 0 ? f[3].trim() : "col"
                    + (columns.size() + 1);
            columns.add(col);
        } else if ("topic".equals(key)) {
            TopicNews top = new TopicNews();
            top.frame = Integer.parseInt(f[0].trim());
            top.name = f[1].trim();
            top.paragraph = f.length > 2 && f[2].trim().length() > 0 ? Integer.parseInt(f[2]
                    .trim()) : 0;
            topicNews = top;
        } else if ("hlgroup".equals(key)) {
            HighlightGroup group = new HighlightGroup();
            group.frame = Integer.parseInt(f[0].trim());
            group.name = f[1].trim();
            if (f.length > 2) {
                for (String item : f[2].split(",")) {
                    item = item.trim();
                    if (item.length() == 0) {
                        continue;
                    }
                    Highlight hl = new Highlight();
                    hl.frame = group.frame;
                    // lastIndexOf lets a name hold '@'. A leading '@' stays part of the name.
                    // "Goal@2" gives name "Goal" in frame 2.
                    int at = item.lastIndexOf('@');
                    if (at > 0) {
                        hl.frame = Integer.parseInt(item.substring(at + 1).trim());
                        item = item.substring(0, at).trim();
                    }
                    hl.name = item;
                    hl.trueName = item;
                    group.highlights.add(hl);
                }
            }
            highlightGroups.add(group);
        } else if ("hlauto".equals(key)) {
            autoMaxCountHl = Integer.parseInt(f[0].trim());
            // Without a second field, one picture per column.
            autoMaxNumOfPerHl = f.length > 1 ? Integer.parseInt(f[1].trim()) : 1;
            autoGenHighlight = true;
        } else if ("spectext".equals(key)) {
            SpecText spec = new SpecText();
            spec.frame = Integer.parseInt(f[0].trim());
            spec.opt = Integer.parseInt(f[1].trim());
            // The text is everything after the second '|', so "2|1|a|b" gives text "a|b".
            spec.text = value.substring(value.indexOf('|', value.indexOf('|') + 1) + 1);
            spectexts.add(spec);
        } else if ("rule".equals(key)) {
            int frame = Integer.parseInt(f[0].trim());
            // The regex is everything after the first '|', so it may use alternation: "1|a|b"
            // gives regex "a|b".
            ColumnNewsRule rule = new ColumnNewsRule(value.substring(value.indexOf('|') + 1));
            // Frame 0 or below sets the public rule. A later line for the same frame replaces the
            // earlier one.
            if (frame <= 0) {
                mPublicRule = rule;
            } else {
                mFrameRules.put(frame, rule);
            }
        }
    }

    public boolean hasTopicNews() {
        return topicNews != null;
    }

    /** The columns that start in the frame. */
    public List<Column> getColumns(int frame) {
        List<Column> ret = new ArrayList<Column>();
        for (Column col : columns) {
            if (col != null && col.frame == frame) {
                ret.add(col);
            }
        }
        return ret;
    }

    /** The rule of the frame, or the public rule when the frame has none. */
    public ColumnNewsRule getRule(int frame) {
        // A frame rule wins even when its regex did not compile.
        ColumnNewsRule rule = mFrameRules.get(frame);
        return rule != null ? rule : mPublicRule;
    }

    public ColumnNewsRule getPublicRule() {
        return mPublicRule;
    }
}
