/*
 * Reads a string line by line on "\n", skipping empty and whitespace-only lines. Every line it
 * returns is kept in a history list that preUnnoneLine and lastUnnoneLine index from the newest
 * end. Once the final segment is taken, lastIndex becomes -1 and later reads return null. close
 * drops both the history and the text, so methods that use them must not be called afterwards.
 */
package com.lordanix.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 指定段落内容按行读取的简单”实现“流
 */
public class StringLineReader {

	private final static String LINE = "\n";
	private final static int LINE_LEN = LINE.length();

	private List<String> mLineList = new ArrayList<String>();
	/**
	 * Counts every segment consumed, including skipped blank ones; the first read makes it 1.
	 */
	private int curLine = 0;
	/**
	 * Start of the next unread segment, or -1 once the text is exhausted.
	 */
	private int lastIndex = 0;
	/**
	 * End (exclusive) of the last segment read: the position of its "\n", or the text length.
	 */
	private int curIndex = 0;

	private String context = null;

	/**
	 * 构造函数.
	 * 
	 * @param context
	 *            要读取的文本段落
	 */
	public StringLineReader(String context) {
		if (context == null) {
			throw new NullPointerException("context is null!");
		}
		this.context = context;
	}

	/**
	 * 取得当前字符串内容读取到的‘行数’.
	 * 
	 * @return number
	 */
	public int getCurrentLine() {
		return curLine;
	}

	/**
	 * 取得读取指针在当前字符串中的index.
	 * 
	 * @return index
	 */
	public int getCurrentIndex() {
		return curIndex;
	}

	/**
	 * 读取一行数据.<br>
	 * 此方法实现了跳过空行的读取,如需支持空行读取,请调用getCurrentLine()自行实现支持.
	 * 
	 * @return 返回当前行的非空行数据
	 */
	public String readUnnoneLine() {
		String buf = null;
		if (lastIndex >= 0) {
			curLine++;
			curIndex = context.indexOf(LINE, lastIndex);
			// With no "\n" left, the remainder is the last line.
			if (curIndex < 0) {
				if (lastIndex >= 0) {
					buf = context.substring(lastIndex);
					curIndex = context.length();
					lastIndex = -1;
				}
			} else {
				buf = context.substring(lastIndex, curIndex);
				lastIndex = curIndex + LINE_LEN;
			}

			// Blank segments recurse to the next one. For "a\n", the second read takes "" at the
			// end, sets lastIndex to -1, and the recursive call returns null.
			if (StringUtils.isEmpty(buf)
					|| buf.matches(StringUtils.REGEX_MULTICODE_SPACEONLY)) {
				return readUnnoneLine();
			}
			UtilsLog.i("StringLineReader", "curLine=" + curLine + ", buf-->"
					+ buf);
			mLineList.add(buf);
		}
		return buf;
	}

	/**
	 * 读取倒数的一个非空行
	 * 
	 * @return
	 */
	public String lastUnnoneLine() {
		return preUnnoneLine(1);
	}

	/**
	 * 读取前几个非空行
	 * 
	 * @return
	 */
	public String preUnnoneLine(int step) {
		String result = null;
		// Step 0 is the newest line and step 1 the one before; with history [a, b, c], step 1
		// gives b. Any step outside 0..size-1 gives null.
		if (mLineList != null && step >= 0 && (step <= mLineList.size() - 1)) {
			int maxStep = mLineList.size() - 1;
			result = mLineList.get(maxStep - step);
		}
		return result;
	}

	/**
	 * 读取下一个非空行
	 * 
	 * @return
	 */
	public String nextUnnoneLine() {
		return readUnnoneLine();
	}

	/**
	 * 已读过的内容.
	 * 
	 * @return
	 */
	public String readedLines() {
		return context.substring(0, curIndex);
	}

	/**
	 * 未读过的内容.
	 * 
	 * @return
	 */
	public String unReadedLines() {
		// The +1 skips the "\n" at curIndex; Math.min keeps the start in range after the last
		// segment.
		return context.substring(Math.min(curIndex + 1, context.length()));
	}

	/**
	 * 关闭.等同于释放资源.
	 */
	public void close() {
		if (mLineList != null) {
			mLineList.clear();
			mLineList = null;
		}
		context = null;
	}

	@Override
	protected void finalize() throws Throwable {
		this.close();
		super.finalize();
	}

}
