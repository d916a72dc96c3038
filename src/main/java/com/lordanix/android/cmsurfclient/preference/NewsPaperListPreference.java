/*
 * Preference row that draws a fixed newspaper-settings icon, title and summary into the pushset
 * layout and, when tapped, opens a NewsDialog in intercept mode over the pushset_list layout.
 */
package com.lordanix.android.cmsurfclient.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;

public class NewsPaperListPreference extends Preference {

	private static final String LOG = NewsPaperListPreference.class.getSimpleName();

	private Context mContext;

	private LayoutInflater mInflater;

	private Drawable mIcon;

	public NewsPaperListPreference(Context context) {
		super(context);
		mContext = context;
		// Every constructor sets the same layout, which onBindView expects to hold the icon,
		// titleNewspaper, titleNewscenter and summary views.
		setLayoutResource(R.layout.pushset);
	}

	public NewsPaperListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setLayoutResource(R.layout.pushset);
	}

	public NewsPaperListPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setLayoutResource(R.layout.pushset);
	}
	

	/**
	 * A new dialog is built on each tap and queries the provider in its constructor, so it shows
	 * current values; no caller is passed.
	 */
	private void showDialog() {
		
		NewsDialog mDialog = new NewsDialog(mContext, R.layout.pushset_list, NewsDialog.PHONEWS_INTERCEPT_SET);
		mDialog.show();
	}


	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		Log.e(LOG, "onBindView");
		final ImageView icon = (ImageView) view.findViewById(R.id.icon);
		final TextView titleNewspaper = (TextView) view.findViewById(R.id.titleNewspaper);
		final TextView titleNewscenter = (TextView) view.findViewById(R.id.titleNewscenter);
		final TextView summary = (TextView) view.findViewById(R.id.summary);

		// The layout has two title views; this row shows the newspaper title and hides the center
		// title.
		icon.setVisibility(View.VISIBLE);
		summary.setVisibility(View.VISIBLE);
		titleNewspaper.setVisibility(View.VISIBLE);
		titleNewscenter.setVisibility(View.GONE);

		icon.setBackgroundResource(R.drawable.setting_icon);
		titleNewspaper.setText(mContext.getString(R.string.newspaperset_title));
		summary.setText(mContext.getString(R.string.newspaperset_summary));
	}

	@Override
	protected void onClick() {
		Log.i("NewspaperListPreference", "onClick");
		showDialog();
	}

	
}
