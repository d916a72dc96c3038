package com.lordanix.android.cmsurfclient;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The guide's pages: four pictures, then the exit page that closes the guide once it is reached.
 */
public class GuideAdapter extends BaseAdapter {
	/**
	 * The exit page must stay last; getCount is the array length, so new pictures go before it.
	 */
	private static final int[] PAGES = { R.drawable.guide_photo_1, R.drawable.guide_photo_2,
			R.drawable.guide_photo_3, R.drawable.guide_photo_4, R.drawable.guide_photo_exit };
	private final Context mContext;

	public GuideAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	@Override
	public Object getItem(int position) {
		return PAGES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused only when it is an ImageView; any other view is replaced.
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		image.setImageResource(PAGES[position]);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// Gallery layout params match the Gallery that holds these pages.
		image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return image;
	}
}
