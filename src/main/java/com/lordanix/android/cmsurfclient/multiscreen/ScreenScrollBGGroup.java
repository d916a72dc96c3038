package com.lordanix.android.cmsurfclient.multiscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The home background picture (HomeView.initBackground sets it), two screens wide; ScreenBGGroup
 * slides it as the screens move.
 */
public class ScreenScrollBGGroup extends FrameLayout {

	/**
	 * Only the layout-inflation constructor exists, so this view is created from XML.
	 */
	public ScreenScrollBGGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
