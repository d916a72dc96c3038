package com.lordanix.android.cmsurfclient.popupwindow;

/**
 * One entry of a QuickAction popup: the layout that shows it, an optional title, and its type
 * (LAYOUT_TYPE_LINE for a separator that cannot be clicked).
 */
public class ActionItem {

	/**
	 * Items are of this type by default. Only LAYOUT_TYPE_LINE items get no click listener.
	 */
	public static final int LAYOUT_TYPE_ITEM = 1;
	public static final int LAYOUT_TYPE_LINE = 2;

	/**
	 * A layout resource id. QuickAction inflates it and sets the title on it when it is a
	 * TextView.
	 */
	private int layout;
	private int layoutType = LAYOUT_TYPE_ITEM;
	private String title;

	public void setLayout(int layout) {
		this.layout = layout;
	}

	public int getLayout() {
		return layout;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
