/*
 * Turns the frames of a message into structured data: topic news, a top block, columns with their
 * news, and highlight groups whose codes point at those news. parseData runs the steps in a fixed
 * order over two pieces of shared state, the frame list and the struct reader. Earlier steps cut
 * text out of frame contexts so that the later column split, which finds column headings in frame
 * text, does not see it. Column news come from rules the reader supplies per frame, and highlights
 * are then matched against those news, or generated from them in auto mode. The steps catch and
 * log their own exceptions, so a failure leaves partial results in place rather than stopping the
 * parse.
 */
package com.lordanix.android.synergy.struct;

import static com.lordanix.android.synergy.common.ParserBase.isNotNull;

import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.synergy.struct.StructorBeans.Column;
import com.lordanix.android.synergy.struct.StructorBeans.Highlight;
import com.lordanix.android.synergy.struct.StructorBeans.HighlightGroup;
import com.lordanix.android.synergy.struct.StructorBeans.TopicNews;
import com.lordanix.utils.StringLineReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class StructParser {
    private static final String TAG = StructParser.class.getSimpleName();

    /**
     * Separator between plain-text lines when frames are joined or a heading is prepended; the
     * HTML separator is used only for the fallback content of the top empty column.
     */
    public static final String CONTENT_CHANGE_LINE = "\n";
    public static final String HTML_CHANGE_LINE = "<br/>";

    private static final boolean PRINT_LOG = false;

    /**
     * Frames of the message being parsed; frame numbers kept on columns, topic news, spec texts
     * and highlights are 1-based into this list, so frame n is get(n - 1).
     */
    private List<SmilFrame> mSmilFrames = null;

    /**
     * Holds both the inputs (columns, rules, topic news, highlight groups) and the results; the
     * parse steps write their results back into the objects it owns.
     */
    private MMsRulerStructReader mMMsStructorReader = null;

    /**
     * Column built from all text that precedes the first column's heading; it is assigned only
     * when that text is non-empty, and it is returned as mTopContext.
     */
    private StructorBeans.Column mTopEmptyColumn = null;

    /**
     * Returns null when the reader is null, has no frames, or hasStruct() is false. Otherwise the
     * steps run in an order that matters, because each one edits frame text that the next one
     * reads. Spec texts are removed first. Then the topic news lines and the explicit highlight
     * names are cut out of their frames, so the column split afterwards does not pick them up.
     * findHighlights runs last because it needs each column's allNews.
     */
    public StructData parseData(MmsSmilReader smilReader) {
        if (smilReader == null)
            return null;

        mSmilFrames = smilReader.getSmilFrames();
        mMMsStructorReader = smilReader.getMMsStructorReader();

        if (mSmilFrames == null || mSmilFrames.isEmpty())
            return null;

        StructData ret = new StructData();
        ret.mMmsParts = smilReader.mmsParts;

        // Check if the SMIL rules from smilReader is not contains Struct
        // formatted data.
        if (!smilReader.hasStruct()) {
            Log.w(TAG, "parseData: has no Struct data!");
            return null;
        }

        // Parse for SpecText
        parserSpecTexts();

        // Parse for topic news
        parseTopicNews();

        // Parse for highlight groups which are specified explicitly
        if (!mMMsStructorReader.autoGenHighlight)
            parseHighlightGroups();

        // Parse for columns
        parseColumns();

        // Find out if the highlights are in the column news
        findHighlights();

        // The result refers to the same lists and beans the reader holds, so changes made through
        // either one are visible in both.
        ret.mTopicNews = mMMsStructorReader.topicNews;
        ret.mTopContext = mTopEmptyColumn;
        ret.mHighlightGroupList = mMMsStructorReader.highlightGroups;
        ret.mColumnList = mMMsStructorReader.columns;
        ret.mHeaderTexts = mMMsStructorReader.htexts.toString();
        ret.mBottomTexts = mMMsStructorReader.btexts.toString();
        return ret;
    }

    /**
     * For each entry whose frame lies in 1..frame count and whose opt is 1, every occurrence of
     * its text is deleted from that frame's context. Other opt values and out-of-range frames are
     * skipped. An exception stops the loop and is only logged.
     */
    private void parserSpecTexts() {
        Log.i(TAG, "enter parserSpecTexts!");
        try {
            if (mMMsStructorReader.spectexts.isEmpty())
                return;

            for (StructorBeans.SpecText specText : mMMsStructorReader.spectexts) {
                if (specText == null || specText.frame < 1 || specText.frame > mSmilFrames.size())
                    continue;
                // Case 1 falls through to default, whose continue only moves on to the next entry.
                switch (specText.opt) {
                    case 1:
                        SmilFrame frame = mSmilFrames.get(specText.frame - 1);
                        if (frame != null && isNotNull(frame.context))
                            frame.context = frame.context.replace(specText.text, "");
                    default:

                        continue;
                }// end switch
            }
        } catch (Exception e) {
            Log.e(TAG, "parserSpecTexts Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            Log.w(TAG, "end parserSpecTexts!");
        }

    }

    // --------------------------- Parse for topic news -----------------------
    // ---------------------------------------------------------------
    private void parseTopicNews() {
        // Cuts the topic news lines out of the topic's frame. After the first occurrence of the
        // topic name, up to paragraph lines are read with readUnnoneLine and joined with newlines.
        // They are then removed from the frame together with the name. Example: paragraph 2 and
        // frame text "Intro\nTOPIC\nA\nB\nC" give the topic text "A\nB\n". The frame text becomes
        // "Intro\n" plus whatever follows the reader's position after B.
        Log.i(TAG, "enter parseTopicNews!");
        StringBuffer topNewsContext = new StringBuffer();

        TopicNews top;
        top = null;
        try {
            if (!mMMsStructorReader.hasTopicNews())
                return;
            top = mMMsStructorReader.topicNews;
            String name = top.name;
            int newsParagraph = top.paragraph;
            if (TextUtils.isEmpty(name))
                return;

            // If it has no paragraph specification and does not has url rule,
            // then we just let newsParagraph is 1.
            if (newsParagraph < 1 && !mMMsStructorReader.getPublicRule().hasUrlRule())
                newsParagraph = 1;

            int frameIndex = top.frame;
            // top.frame is taken as 1-based; an out-of-range value throws, the catch logs it, and
            // the finally block then stores an empty topic text.
            SmilFrame topFrame = mSmilFrames.get(frameIndex - 1);
            String context = topFrame.context;
            if (!isNotNull(context))
                return;

            int nIndex = context.indexOf(name);
            if (nIndex >= 0) {
                String beforeContext = context.substring(0, nIndex);
                String tempContext = context.substring(nIndex + name.length());
                StringBuffer bufContext = new StringBuffer(tempContext);
                StringLineReader reader = new StringLineReader(tempContext);
                // With a url rule and no paragraph count, newsParagraph stays below 1 and no lines
                // are read here.
                if (newsParagraph > 0) {
                    // Decrements once per line read, so the loop stops after exactly newsParagraph
                    // lines or when the text runs out.
                    do {
                        String buf = reader.readUnnoneLine();
                        if (buf == null)
                            break;
                        newsParagraph--;
                        topNewsContext.append(buf).append(CONTENT_CHANGE_LINE);
                    } while (newsParagraph != 0);
                }

                // Modify the original context with its real content
                int finalIndex = reader.getCurrentIndex();
                // finalIndex is the number of characters consumed from tempContext; when it is 0
                // the frame keeps its text, including the topic name.
                if (finalIndex > 0) {
                    bufContext.delete(0, finalIndex);
                    topFrame.context = beforeContext + bufContext.toString();
                }
            } // end if
        } catch (Exception e) {
            Log.e(TAG, "parseTopicNews Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // The finally block also runs after the early returns above, so top.context is set
            // from whatever lines were collected, possibly the empty string.
            try {
                top.context = topNewsContext.toString();

                if (isNotNull(top.context)) {
                    ColumnNewsRule publicRule = mMMsStructorReader.getPublicRule();

                    // The public rule parses the name as the first line, followed by the collected
                    // lines. When it yields no news, text that shouldScale accepts gets eight
                    // non-breaking spaces in front.
                    if (publicRule != null && publicRule.isUsable())
                        top.newsList = publicRule.generateColumnNews(top.name
                                + StructParser.CONTENT_CHANGE_LINE + top.context, "");
                    // If no news returned, then we should add start spaces
                    if (top.newsList == null || top.newsList.isEmpty()) {
                        if (ColumnNewsRule.shouldScale(top.context)) {
                            topNewsContext.insert(0, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                            top.context = topNewsContext.toString();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "parseTopicNews Exception: " + e.getMessage(), e);
                e.printStackTrace();
            }
            Log.w(TAG, "end parseTopicNews!");
        }
    }

    // ******************** end Parse topic news
    // *****************************************************

    // ------------------------ Parse columns --------------------------
    // -------------------------------------------------------------
    /**
     * parse columns in all the frames based on the first column in each frame
     */
    private void parseColumns() {
        // Walks the columns in list order and treats consecutive columns with the same frame as
        // one group. A group is flushed when the frame changes or the list ends. The first column
        // also builds the top empty column from all earlier frames plus the text before its own
        // heading. Example for frames [2, 2, 4]: frame 1 and the start of frame 2 become the top
        // column. The frame-2 group then gets frame 3 and the start of frame 4 appended to its
        // last column. The frame-4 group is flushed with no following text.
        Log.i(TAG, " enter parseColumn! ");
        try {
            List<Column> allColumns = mMMsStructorReader.columns;

            int size = allColumns.size();
            if (size == 0) {
                return;
            }

            // Zero marks the first iteration, since valid frame numbers start at 1.
            int lastColFrame = 0;
            List<Column> frameCols = new ArrayList<StructorBeans.Column>();
            for (int i = 0; i < allColumns.size(); i++) {
                Column column = allColumns.get(i);
                int curFrame = column.frame;
                if (lastColFrame > 0) {
                    // parse the previous frame columns
                    if (curFrame != lastColFrame) {
                        // A lone column without a context name is handled whole by
                        // parseOneFrameColumn. Otherwise the group is split with the current
                        // column's frame as its end, so the frames in between and the text before
                        // this column's heading go to the group's last column. When
                        // parseOneFrameColumn succeeds, those in-between frames are not added.
                        if (!parseOneFrameColumn(lastColFrame, frameCols)) {
                            String nextFrame = getNextFrameExtraContext(curFrame, column);
                            parseColumn(lastColFrame, frameCols, curFrame, nextFrame);
                        }
                        // Cleared after the flush so the list holds only the new frame's columns;
                        // results were already stored on the Column objects, not on this list.
                        frameCols.clear();
                    }

                    frameCols.add(column);

                    // parse the last frame columns
                    if (i == allColumns.size() - 1) {
                        // The final group is flushed with nextFrame equal to its own frame, so no
                        // middle frames are appended and there is no extra context.
                        if (!parseOneFrameColumn(curFrame, frameCols)) {
                            parseColumn(curFrame, frameCols, curFrame, null);
                        }
                    }
                }
                // parse top empty column
                else {
                    String preFramesContext = getPreFramesContext(curFrame);
                    if (TextUtils.isEmpty(preFramesContext)) {
                        preFramesContext = "";
                    }

                    String nextFrame = getNextFrameExtraContext(curFrame, column);
                    if (TextUtils.isEmpty(nextFrame))
                        nextFrame = "";

                    // Null pieces were turned into "" so the concatenation never contains the text
                    // "null"; when both are empty, no top column is created.
                    parseTopEmptyColumn(preFramesContext + nextFrame);

                    frameCols.add(column);

                    // a single column is also the last one
                    if (size == 1 && !parseOneFrameColumn(curFrame, frameCols)) {
                        parseColumn(curFrame, frameCols, curFrame, null);
                    }
                }

                lastColFrame = curFrame;
            }
        } catch (Exception e) {
            Log.e(TAG, "parseColumn Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            Log.w(TAG, " end parseColumn! ");
        }
    }

    /**
     * Builds mTopEmptyColumn from the given text. If the public rule is usable, it gets a leading
     * "content" line so the text is parsed as a column body. If no news result, each line read may
     * be indented with eight non-breaking spaces, is passed through StructHtmlPage.filterPhoNews
     * and is ended with <br/>; the column is then flagged onlyContext.
     */
    private void parseTopEmptyColumn(String context) {
        if (isNotNull(context)) {
            mTopEmptyColumn = new StructorBeans.Column();
            ColumnNewsRule publicRule = mMMsStructorReader.getPublicRule();
            if (publicRule != null && publicRule.isUsable())
                mTopEmptyColumn.allNews = publicRule.generateColumnNews("content\n"
                        + context, "");
            if (mTopEmptyColumn.allNews == null || mTopEmptyColumn.allNews.isEmpty()) {
                StringBuffer sub = new StringBuffer();
                StringLineReader reader = new StringLineReader(context);
                String line;
                while ((line = reader.readUnnoneLine()) != null) {
                    if (ColumnNewsRule.shouldScale(line)) {
                        line = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + line;
                    }
                    sub.append(StructHtmlPage.filterPhoNews(line)).append(HTML_CHANGE_LINE);
                }

                mTopEmptyColumn.onlyContext = true;
                mTopEmptyColumn.content = sub.toString();
            }
        }
    }

    /**
     * Handles a group of exactly one column whose contextname is empty and whose frame is in
     * range; the whole frame text becomes the column content. Returns true only when the frame's
     * rule is usable and its news were parsed. On false the caller runs parseColumn, though
     * content may already have been set here.
     */
    private boolean parseOneFrameColumn(int curFrame, List<Column> colList) {
        boolean ret = false;

        if (colList == null || colList.isEmpty())
            return ret;
        if (colList.size() != 1)
            return ret;

        if (mSmilFrames == null || (curFrame - 1 < 0) || (curFrame - 1 >= mSmilFrames.size()))
            return ret;

        try {
            Column col = colList.get(0);

            // Parser Only for one case
            if (TextUtils.isEmpty(col.contextname)) {
                String frameCtx = getSmilFrameContext(curFrame);
                if (!TextUtils.isEmpty(frameCtx)) {
                    StringLineReader reader = new StringLineReader(frameCtx);
                    String sub = reader.readUnnoneLine();
                    // The column name is prepended as a heading line unless the first line already
                    // equals it and shouldScale rejects it; e.g. name "Sports" with first line
                    // "Sports" keeps the text as is.
                    if (sub != null && (ColumnNewsRule.shouldScale(sub) || !sub.equals(col.name))) {
                        frameCtx = col.name + CONTENT_CHANGE_LINE + frameCtx;
                    }
                    reader.close();

                    col.content = frameCtx;

                    ColumnNewsRule rule = mMMsStructorReader.getRule(curFrame);
                    if (rule != null && rule.isUsable()) {
                        parseColumnNews(rule, colList);
                        ret = true;
                    }
                }// end if (!TextUtils.isEmpty(frameCtx))
            } // end if ( TextUtils.isEmpty(col.contextname))
        } catch (Exception e) {
            Log.e(TAG, "parseOneFrameColumn Exception: " + e.getMessage());
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Splits a frame that holds several column headings. Each column in the sorted set gets the
     * text from its heading up to the next one. The last column gets the rest of the frame, plus
     * frames strictly before nextFrame, plus the extra context. The frame's rule then fills
     * allNews for every column of the group, including any left out by the sort. Returns true only
     * if a usable rule was applied.
     */
    private boolean parseColumn(int curFrame, List<Column> frameColumns, int nextFrame,
            String nextFrameExtraContext) {
        boolean ret = false;

        Log.i(TAG, " enter parseColumn! ");

        if (mSmilFrames == null || (curFrame - 1 < 0) || (curFrame - 1 >= mSmilFrames.size()))
            return ret;

        try {
            String frameColumn = getSmilFrameContext(curFrame);
            TreeSet<Column> sortedCols = sortColumnByIndex(frameColumn, frameColumns);

            // last() throws when no column's contextname was found in the frame; the catch logs it
            // and the method returns false without setting any news.
            Column lastCol = sortedCols.last();

            // 1.parse the first frame columns
            parseColumnInFirstFrame(curFrame, frameColumn, sortedCols);
            {
                // 2.parse the middle frames columns for the last column
                if (lastCol.content == null)
                    lastCol.content = "";

                // Appended after the first-frame split, because that split assigns lastCol.content
                // and would overwrite anything added earlier.
                lastCol.content += parseColumnInMidFrames(curFrame, nextFrame);
            }

            // 3.parse the last frame columns
            if (isNotNull(nextFrameExtraContext)) {
                parseColumnInLastFrame(lastCol, nextFrameExtraContext);
            }

            ColumnNewsRule rule = mMMsStructorReader.getRule(curFrame);
            if (rule != null && rule.isUsable()) {
                parseColumnNews(rule, frameColumns);
                ret = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "parseColumn Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            Log.w(TAG, " end parseColumn! ");
        }

        return ret;
    }

    /**
     * Slices the frame text at each column's contextIndex in iteration order. Each column gets the
     * text up to the next column's index, and the final one gets the remainder. Example: indexes 5
     * and 20 give substring(5, 20) and substring(20). The first 5 characters go to no column,
     * since parseColumns hands the text before a group's first heading to the preceding column or
     * the top column. The slicing expects indexes that do not decrease along the iteration.
     */
    private void parseColumnInFirstFrame(int curFrame, String frameColumn,
            TreeSet<Column> sortedCols) {
        Log.i(TAG, " enter parseColumnInFirstFrame! ");
        try {
            int lastIndex = 0;
            Column lastCol = null;
            Iterator<Column> iter = sortedCols.iterator();
            while (iter.hasNext()) {
                Column col = iter.next();
                int curIndex = col.contextIndex;

                if (lastIndex >= 0 && lastCol != null) {
                    lastCol.content = frameColumn.substring(lastIndex, curIndex);
                }

                lastCol = col;
                lastIndex = curIndex;

                if (!iter.hasNext()) {
                    if (lastCol != null && lastIndex >= 0) {
                        lastCol.content = frameColumn.substring(lastIndex);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parseColumnInFirstFrame Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            Log.w(TAG, " end parseColumnInFirstFrame! ");
        }
    }

    /**
     * Joins the contexts of frames curFrame+1 through nextFrame-1, each followed by a newline, and
     * skips empty ones; e.g. 2 and 5 give frames 3 and 4, while adjacent or equal frames give "".
     */
    private String parseColumnInMidFrames(int curFrame, int nextFrame) {
        StringBuffer temp = new StringBuffer();
        Log.i(TAG, " enter parseColumnInMidFrames! ");
        if (nextFrame > curFrame + 1) {
            try {
                for (int i = curFrame + 1; i < nextFrame; i++) {
                    String context = getSmilFrameContext(i);
                    // append the line change
                    if (isNotNull(context))
                        temp.append(context).append(CONTENT_CHANGE_LINE);
                }
            } catch (Exception e) {
                Log.e(TAG, "parseColumnInMidFrames Exception: " + e.getMessage());
                e.printStackTrace();
            } finally {
                Log.w(TAG, " end parseColumnInMidFrames! ");
            }
        } else {
            Log.w(TAG, " end parseColumnInMidFrames! ");
        }

        return temp.toString();
    }

    /**
     * Appends the text found before the next group's first heading to the last column, turning a
     * null content into "" first.
     */
    private void parseColumnInLastFrame(Column lastCol, String nextFrameExtraContext) {
        Log.i(TAG, " enter parseColumnInLastFrame! ");
        try {
            if (lastCol.content == null) {
                lastCol.content = "";
            }
            if (isNotNull(nextFrameExtraContext)) {
                lastCol.content += nextFrameExtraContext;
            }
        } catch (Exception e) {
            Log.e(TAG, "parseColumnInLastFrame Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            Log.w(TAG, " end parseColumnInLastFrame! ");
        }
    }

    /**
     * Joins frames 1 to startColumnFrame-1, with a newline after each non-empty one. Returns ""
     * when the column sits in frame 1 or lower, or beyond the frame count. Example: frame 3 gives
     * frames 1 and 2.
     */
    private String getPreFramesContext(int startColumnFrame) {
        StringBuffer temp = new StringBuffer();

        if (mSmilFrames == null || (startColumnFrame - 1 <= 0)
                || (startColumnFrame > mSmilFrames.size()))
            return temp.toString();
        for (int i = 1; i < startColumnFrame; i++) {
            SmilFrame smilFrame = mSmilFrames.get(i - 1);
            if (mSmilFrames != null && isNotNull(smilFrame.context)) {
                temp.append(smilFrame.context).append(CONTENT_CHANGE_LINE);
            }
        }

        return temp.toString();
    }

    /**
     * Returns the text before the first occurrence of the column's contextname in the given frame.
     * Returns null when the name is at position 0, is absent, or is empty (indexOf("") is 0). A
     * null name throws inside the try and also yields null.
     */
    private String getNextFrameExtraContext(int curFrame, Column firstColumn) {
        Log.i(TAG, " enter getNextFrameExtraContext! ");
        try {
            String context = getSmilFrameContext(curFrame);
            String contextName = firstColumn.contextname;

            // we should not take the start of the context as extra context
            int index = context.indexOf(contextName);
            if (index <= 0)
                return null;

            return context.substring(0, index);
        } catch (Exception e) {
            Log.e(TAG, "getNextFrameExtraContext Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            Log.w(TAG, " end getNextFrameExtraContext! ");
        }

        return null;
    }

    /**
     * Returns the 1-based frame's context, or "" when the index is out of range, since the
     * exception is caught; a null context is concatenated as the text "null".
     */
    private String getSmilFrameContext(int frameIndex) {
        String ret = "";
        Log.i(TAG, " enter getSmilFrameContext! ");
        try {
            SmilFrame smilFrame = mSmilFrames.get(frameIndex - 1);

            ret += smilFrame.context;
        } catch (Exception e) {
            Log.e(TAG, "getSmilFrameContext Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            Log.w(TAG, " end getSmilFrameContext! ");
        }

        return ret;
    }

    /**
     * Records the first position of each column's contextname in the frame text and adds the
     * column to a TreeSet. Columns with an empty name, or a name not in the text, are left out.
     * Columns that the set's ordering treats as equal collapse into one entry.
     */
    private TreeSet<Column> sortColumnByIndex(String frameColumnContent, List<Column> frameColumns) {
        TreeSet<Column> sortedColumns = new TreeSet<StructorBeans.Column>();
        Log.i(TAG, "enter sortColumnByIndex! ");
        try {
            int size = frameColumns.size();
            if (size == 0)
                return sortedColumns;

            for (Column column : frameColumns) {
                String contextName = column.contextname;
                if (!isNotNull(contextName))
                    continue;
                int pos = frameColumnContent.indexOf(contextName);
                if (pos < 0)
                    continue;
                column.contextIndex = pos;
                sortedColumns.add(column);
            }
        } catch (Exception e) {
            Log.e(TAG, "sortColumnByIndex Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            Log.w(TAG, "end sortColumnByIndex ! ");
        }

        return sortedColumns;
    }

    /**
     * Sets allNews on every non-null column from rule.getColumnNews, and does nothing when the
     * rule is null or hasRule() is false.
     */
    private boolean parseColumnNews(ColumnNewsRule rule, List<Column> frameColumns) {

        boolean ret = false;
        Log.i(TAG, " enter parseSmilFrameNews! ");
        try {
            if (rule == null || !rule.hasRule()) {
                return ret;
            }

            for (Column col : frameColumns) {
                if (col != null) {
                    col.allNews = rule.getColumnNews(col);

                    Log.i(TAG, "parseSmilFrameNews allNews: "
                            + ((col.allNews == null) ? null : col.allNews.size()));
                }
            }
            ret = true;
        } catch (Exception e) {
            Log.e(TAG, "parseSmilFrameNews Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            Log.w(TAG, " end parseSmilFrameNews! ");
        }

        return ret;
    }

    // ******************** end Parse columns
    // *******************************************************

    // ---------------------------- Parse for highlight groups
    // ----------------------------------------------------------------
    /**
     * In order to retrieve the true name of the highlights in each group, we
     * should explicitly parse this data to get the real name events one by one.
     * Because, the name in mms may be not matched with the real name in site.
     */
    private void parseHighlightGroups() {
        Log.i(TAG, " enter parseHighlightGroups! ");
        try {
            List<HighlightGroup> hlgs = mMMsStructorReader.highlightGroups;
            for (HighlightGroup hlg : hlgs) {
                if (hlg == null)
                    continue;
                int hlg_frame = hlg.frame;
                if (hlg_frame < 1 || hlg_frame > mSmilFrames.size())
                    continue;

                SmilFrame smilFrame = mSmilFrames.get(hlg_frame - 1);
                if (smilFrame != null) {
                    boolean parseHLContextFlag = parseHighlightContext(hlg, smilFrame);
                    Log.d(TAG, "parseHighlightGroups parseHLContextFlag: " + parseHLContextFlag);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parseHighlightGroups Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            Log.w(TAG, " end parseHighlightGroups! ");
        }
    }

    /**
     * Finds the group name in the frame and registers the group on the frame. It then assigns the
     * following lines, in order, as the trueName of highlights 0, 1 and so on, stopping when every
     * highlight has a name or the text ends. The name and the consumed lines are cut from the
     * frame so the column split does not see them. Example: with three highlights, group name G
     * and text "G\nX\nY\nZ\nRest", the true names become X, Y and Z.
     */
    private boolean parseHighlightContext(StructorBeans.HighlightGroup hlg, SmilFrame smilFrame) {
        Log.i(TAG, "enter parseHighlightContext!");
        try {
            String context = smilFrame.context;
            if (hlg == null || hlg.highlights.isEmpty() || smilFrame == null
                    || !isNotNull(context))
                return false;
            int nIndex = context.indexOf(hlg.name);
            if (nIndex < 0)
                return false;

            // The group is added to the frame before any name is read, so it stays registered even
            // if reading fails later.
            if (smilFrame.highlightGroups == null)
                smilFrame.highlightGroups = new ArrayList<StructorBeans.HighlightGroup>();
            smilFrame.highlightGroups.add(hlg);

            String beforeContext = context.substring(0, nIndex);
            String tempContext = context.substring(nIndex + hlg.name.length());
            StringBuffer bufContext = new StringBuffer(tempContext);
            // Starts at -1 so the first increment addresses highlight 0; the break right after the
            // last assignment keeps the index within the list.
            int index = -1;
            StringLineReader reader = new StringLineReader(tempContext);
            do {
                String buf = reader.readUnnoneLine();
                if (buf == null)
                    break;
                index++;
                hlg.highlights.get(index).trueName = buf;

                if (index == hlg.highlights.size() - 1)
                    break;
            } while (index != hlg.highlights.size() - 1);

            // Modify the original context with its real content
            int finalIndex = reader.getCurrentIndex();
            if (finalIndex > 0) {
                bufContext.delete(0, finalIndex);
                smilFrame.context = beforeContext + bufContext.toString();
            }

            return true;
        } catch (Exception e) {
            Log.e(TAG, "paseHighlightContext Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            Log.w(TAG, "end parseHighlightContext!");
        }

        return false;
    }

    // ******************** end Parse for highlight groups

    // --------------------------- Find out the highlights is contained
    // -----------------------------------------------------------------
    // in other columns or not
    private void findHighlights() {
        // Automatically generating the highlights
        if (mMMsStructorReader.autoGenHighlight) {
            // In auto mode the groups are rebuilt from column news, and the per-highlight matching
            // below is skipped.
            autoFindHighlights();
            return;
        }

        // Resolves the code of every highlight in each explicit group through findHighlight.
        Log.i(TAG, " enter findHighlights! ");
        try {
            List<HighlightGroup> hlgs = mMMsStructorReader.highlightGroups;
            for (HighlightGroup hlg : hlgs) {
                if (hlg == null)
                    continue;

                List<Highlight> hls = hlg.highlights;
                if (hls == null)
                    continue;

                for (Highlight hl : hls) {
                    if (hl != null)
                        findHighlight(hl);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "findHighlights Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            Log.w(TAG, " end findHighlights! ");
        }
    }

    /**
     * Builds one group from the first news items of each column, in list order. It takes up to
     * autoMaxNumOfPerHl items per column and skips onlyContext ones. Each becomes a highlight with
     * the column code, and the news title as both name and true name. autoMaxCountHl is checked
     * only after a whole column, so the total can pass it. With limit 5, three per column and four
     * news in each column, the loop stops after the second column with 6 highlights.
     */
    private void autoFindHighlights() {
        Log.i(TAG, " enter autoFindHighlights! ");
        try {

            HighlightGroup hlg = new HighlightGroup();
            int maxHlc = mMMsStructorReader.autoMaxCountHl;
            int count = 0;
            for (Column column : mMMsStructorReader.columns) {
                if (column == null || column.allNews == null)
                    continue;

                int length = column.allNews.size();
                if (length > 0) {
                    int perMaxHlc = Math.min(mMMsStructorReader.autoMaxNumOfPerHl, length);
                    for (int i = 0; i < perMaxHlc; i++) {
                        ColumnNews news = column.allNews.get(i);
                        if (!news.onlyContext) {
                            Highlight hl = new Highlight();
                            hl.code = column.code;
                            hl.name = news.title;
                            hl.trueName = news.title;

                            hlg.highlights.add(hl);
                            count++;
                        }
                    }
                }

                if (count >= maxHlc) {
                    break;
                }
            }

            // The reader's groups are replaced by this single group, even when it is empty; an
            // exception before this line leaves the old groups in place.
            mMMsStructorReader.highlightGroups = new ArrayList<StructorBeans.HighlightGroup>();
            mMMsStructorReader.highlightGroups.add(hlg);
        } catch (Exception e) {
            Log.e(TAG, "autoFindHighlights Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            Log.w(TAG, " end autoFindHighlights! ");
        }
    }

    /**
     * Looks up the news of all columns in the highlight's frame. The code comes from the first
     * news whose matches accepts the highlight name. Failing that, it comes from the first column
     * whose content contains the name, and otherwise from the first news item. When that frame has
     * no news, the highlight's code is left as it was.
     */
    private void findHighlight(Highlight hl) {
        Log.i(TAG, " enter findHighlight! ");
        if (hl == null)
            return;

        try {
            int hl_frame = hl.frame;
            // enabled records whether the frame is in range, but the lookup below runs either way.
            hl.enabled = hl_frame > 0 && hl_frame <= mSmilFrames.size();
            Set<ColumnNews> allNews = getColumnNews(hl_frame);
            if (allNews == null || allNews.isEmpty())
                return;
            boolean hlMatched = false;
            for (ColumnNews news : allNews) {
                if (news != null && news.matches(hl.name)) {
                    hl.code = news.code;
                    hlMatched = true;
                    break;
                }
            }

            if (!hlMatched)
                findHLFromColContext(hl_frame, hl);

            // Both searches left the code empty, so the first news in collection order is used;
            // allNews is known to be non-empty here.
            if (TextUtils.isEmpty(hl.code)) {
                hl.code = allNews.iterator().next().code;
            }
        } catch (Exception e) {
            Log.e(TAG, "findHighlight Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            Log.w(TAG, " end findHighlight! ");
        }
    }

    /**
     * Merges the news lists of the frame's columns into a LinkedHashSet. Items equal to one
     * already added are dropped, and first-seen order is kept for the fallback in findHighlight.
     */
    private LinkedHashSet<ColumnNews> getColumnNews(int hl_frame) {
        LinkedHashSet<ColumnNews> ret = new LinkedHashSet<ColumnNews>();

        List<Column> columns = mMMsStructorReader.getColumns(hl_frame);
        if (columns != null) {
            for (Column col : columns) {
                if (col != null) {
                    List<ColumnNews> allNews = col.allNews;
                    if (allNews != null && !allNews.isEmpty()) {
                        ret.addAll(allNews);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Use the code of the Column whose content contains the highlight name
     * as the code of the highlight
     */
    private void findHLFromColContext(int hl_frame, Highlight hl) {
        // Only the first column whose content contains the name is used; if none does, hl.code
        // keeps its previous value.
        Log.i(TAG, " enter findHLFromColContext! ");
        try {
            List<Column> columns = mMMsStructorReader.getColumns(hl_frame);
            for (Column col : columns) {
                if (col != null) {
                    String colC = col.content;
                    if (isNotNull(colC) && colC.indexOf(hl.name) >= 0) {
                        hl.code = col.code;
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "findHLFromColContext Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            Log.w(TAG, " end findHLFromColContext! ");
        }
    }

} // end StructParser
