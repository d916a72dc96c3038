package com.lordanix.android.synergy.struct;

/**
 * One news item of a column: its title line, the lines that follow it, and a code unique in the
 * message (column code + "_" + number), used as its anchor.
 */
public class ColumnNews {

    public String code;

    public String title;

    public String url;

    public String content = "";

    /** text before the first title of a column: no title, content only */
    public boolean onlyContext = false;

    /**
     * True when the title and the given name are the same once blanks are dropped, or one holds
     * the other (the rule block may abbreviate a title).
     */
    public boolean matches(String name) {
        if (name == null || title == null) {
            return false;
        }
        String bareTitle = title.replaceAll("\\s", "");
        String bareName = name.replaceAll("\\s", "");
        if (bareTitle.length() == 0 || bareName.length() == 0) {
            return false;
        }
        return bareTitle.contains(bareName) || bareName.contains(bareTitle);
    }
}
