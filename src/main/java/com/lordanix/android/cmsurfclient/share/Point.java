package com.lordanix.android.cmsurfclient.share;

/**
 * Edges of one recipient chip in the phone number input area, in pixels.
 */
public class Point {
	/**
	 * No constructor, so all four edges start at 0 until a caller sets them.
	 */
	public int mLeft;
	public int mtop;
	public int mright;
	public int mBottom;
}
