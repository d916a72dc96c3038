package com.lordanix.android.synergy.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * The pieces a structured MMS is made of, as its SMIL rule block (MMsRulerStructReader) names
 * them. Frame numbers are 1-based, as in the SMIL.
 */
public class StructorBeans {

    /** A column (section) of the paper. */
    public static class Column implements Comparable<Column> {
        /** frame in which the column starts */
        public int frame = -1;
        /** name shown as the column title */
        public String name;
        /** text that starts the column in the frame; empty: the column is the whole frame */
        public String contextname;
        /** code of the column; its page is code + ".html" */
        public String code;
        /** raw text of the column, set by StructParser */
        public String content;
        /** the content is finished HTML, not news (top column only) */
        public boolean onlyContext = false;
        /** position of contextname in its frame, set by StructParser */
        public int contextIndex = -1;
        /**
         * Only contextIndex is compared, not frame, so sorting puts columns in the order their
         * start text appears; a column whose index was never set (-1) sorts first.
         */
        public List<ColumnNews> allNews;

        @Override
        public int compareTo(Column another) {
            return contextIndex < another.contextIndex ? -1
                    : (contextIndex == another.contextIndex ? 0 : 1);
        }
    }

    /** One entry of a picture group. */
    public static class Highlight {
        public int frame = -1;
        /** name as the rule block gives it */
        public String name;
        /** name as the message text gives it */
        public String trueName;
        /** code of the news or column the picture links to */
        public String code;
        public boolean enabled = false;
    }

    /** A group of pictures with their titles (shown at the top of the pages). */
    public static class HighlightGroup {
        public int frame = -1;
        public String name = "";
        /**
         * Starts empty and is never null, so entries can be added without a check.
         */
        public List<Highlight> highlights = new ArrayList<Highlight>();
    }

    /** The topic (lead story) of the issue. */
    public static class TopicNews {
        public int frame = -1;
        public String name;
        /** number of lines that belong to the topic; 0: as the rule decides */
        public int paragraph = 0;
        public String context;
        public List<ColumnNews> newsList;
    }

    /** A piece of text to handle specially; opt 1 removes it from its frame. */
    public static class SpecText {
        public int frame = -1;
        public int opt = 0;
        public String text;
    }

    /** An image of a frame. */
    public static class Image {
        public String name;
        public String src;
    }
}
