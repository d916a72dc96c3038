/*
 * Shows a two-button screen: each button opens either the search editor or the URL editor as a new
 * activity. onCreate wires the buttons. onResume reapplies night mode on every return to this
 * screen, so a setting changed elsewhere takes effect when the user comes back.
 */
package com.lordanix.android.cmsurfclient.naviedit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;

public class NaviEditActivity extends Activity
{
	View btnNaviSearch;
	View btnNaviUrl;
	private View mNightScreenView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.naviedit);

		btnNaviSearch = findViewById(R.id.btn_search);
		btnNaviUrl = findViewById(R.id.btn_url);
		mNightScreenView = findViewById(R.id.layout_nightMode_naviedit);

		btnNaviSearch.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					startActivity(new Intent(NaviEditActivity.this, NaviEditSearchActivity.class));

				}
			});
		btnNaviUrl.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					startActivity(new Intent(NaviEditActivity.this, NaviEditUrlActivity.class));

				}
			});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		setNightmode();
	}

	/**
	 * Reads the night-mode flag on each call. Brightness 0.5f dims the window, and -1.0f hands
	 * brightness back to the system default. setAttributes writes the change back, since editing
	 * the fetched LayoutParams alone does not update the window. The overlay is null-checked so a
	 * layout without that id does not crash here.
	 */
	void setNightmode()
	{
		SurfBrowserSettings mSettings = SurfBrowserSettings.getInstance();
		boolean mIsNightMode = mSettings.isNightMode();

		WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
		if (mIsNightMode)
		{
			layoutparams.screenBrightness = 0.5f;
			if (mNightScreenView != null) mNightScreenView.setVisibility(View.VISIBLE);
		}
		else
		{
			layoutparams.screenBrightness = -1.0f;
			if (mNightScreenView != null) mNightScreenView.setVisibility(View.GONE);
		}
		getWindow().setAttributes(layoutparams);
	}

}
