package com.lordanix.android.synergy.struct;

import com.lordanix.utils.StringLineReader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * How the news items of a column are found: a regular expression that a title line matches
 * (find). Group 1, when present, is the title, otherwise the whole line; group 2, when present,
 * is the item's link ("url rule"). The lines after a title, up to the next title, are its
 * content.
 */
public class ColumnNewsRule {

    /** A line longer than this is prose and is indented; shorter lines are titles. */
    private static final int SCALE_MIN_LENGTH = 20;

    private final String mRegex;

    private Pattern mPattern;

    public ColumnNewsRule(String regex) {
        mRegex = regex;
        // A regex that does not compile leaves mPattern null. hasRule() is then true but
        // isUsable() false, and no news is produced.
        if (regex != null && regex.length() > 0) {
            try {
                mPattern = Pattern.compile(regex);
            } catch (PatternSyntaxException e) {
                mPattern = null;
            }
        }
    }

    public boolean hasRule() {
        return mRegex != null && mRegex.length() > 0;
    }

    public boolean isUsable() {
        return mPattern != null;
    }

    public boolean hasUrlRule() {
        // groupCount on a matcher gives the pattern's group count without running a match.
        return mPattern != null && mPattern.matcher("").groupCount() >= 2;
    }

    /**
     * True when the line is prose (to be indented), not a short title line.
     */
    public static boolean shouldScale(String line) {
        // Example: a trimmed line of 21 characters is prose, 20 is a title.
        return line != null && line.trim().length() > SCALE_MIN_LENGTH;
    }

    public List<ColumnNews> getColumnNews(StructorBeans.Column column) {
        if (column == null || column.content == null) {
            return null;
        }
        return generateColumnNews(column.content, column.code);
    }

    /**
     * @param context the column's text; its first line is the column name and is skipped
     * @param code code of the column; the news get code + "_" + 1, 2, ...
     */
    public List<ColumnNews> generateColumnNews(String context, String code) {
        List<ColumnNews> list = new ArrayList<ColumnNews>();
        if (!isUsable() || context == null) {
            return list;
        }
        if (code == null) {
            code = "";
        }
        StringLineReader reader = new StringLineReader(context);
        // The first line, the column name, is skipped.
        reader.readUnnoneLine();
        ColumnNews current = null;
        StringBuilder content = new StringBuilder();
        String line;
        int count = 0;
        while ((line = reader.readUnnoneLine()) != null) {
            line = line.trim();
            Matcher m = mPattern.matcher(line);
            // find(), not matches(): the pattern may hit anywhere in the line, so a rule meant for
            // whole lines must anchor itself.
            if (m.find()) {
                addNews(list, current, content);
                current = new ColumnNews();
                count++;
                current.code = code + "_" + count;
                // Group 1 is null when it is optional and took no part; the whole line is the
                // title then.
                current.title = m.groupCount() >= 1 && m.group(1) != null ? m.group(1).trim() : line;
                if (m.groupCount() >= 2) {
                    current.url = m.group(2);
                }
                content.setLength(0);
            } else {
                // Lines before the first title form one content-only item, code suffix "_0",
                // listed first.
                if (current == null) {
                    current = new ColumnNews();
                    current.onlyContext = true;
                    current.code = code + "_0";
                }
                content.append(line).append(StructParser.CONTENT_CHANGE_LINE);
            }
        }
        addNews(list, current, content);
        reader.close();
        // Without a title line the text is all content, and callers get an empty list.
        if (count == 0) {
            // no title line: the text is no news list
            list.clear();
        }
        return list;
    }

    private static void addNews(List<ColumnNews> list, ColumnNews news, StringBuilder content) {
        if (news != null) {
            news.content = content.toString();
            list.add(news);
        }
    }
}
