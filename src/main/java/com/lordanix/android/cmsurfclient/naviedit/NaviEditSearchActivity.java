/*
 * Shows a search bar over the previous screen. The user types a query, may pick a search engine
 * from a dropdown list and sees matching past queries; the activity then finishes with the engine
 * URL plus the encoded query as the result Intent's action. onCreate copies the engine list, picks
 * the default engine (a flagged one, else the first), loads its icon and wires listeners on the
 * edit box, buttons and lists. Typing, focus changes and tip clicks all funnel into
 * refreshSearchTip, which only fills the history list while the engine selector is hidden.
 * Choosing an engine row calls onClick(SearchItem), which moves the default flag in the database
 * and reloads the icon.
 */
package com.lordanix.android.cmsurfclient.naviedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.HomeView;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.provider.StatisticalDBManager;
import com.lordanix.android.cmsurfclient.searchtip.SearchTipAdapter;
import com.lordanix.android.cmsurfclient.searchtip.SearchTipDB;
import com.lordanix.android.cmsurfclient.searchtip.SearchTipItem;
import com.lordanix.android.cmsurfclient.service.entry.SearchEngines;
import com.lordanix.android.cmsurfclient.service.entry.SearchItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class NaviEditSearchActivity extends Activity
{
	private static final int SAVE = 1;
	private static final int DEFAULTSAVE = 0;
	private static final String LOG = "NaviEditSearchActivity";
	TextView btnNaviSearch;
	EditText editNaviSearch;
	private View mSearchTipSelector;
	private ListView mSearchHistoryView;
	private ArrayList<SearchTipItem> mSearchTipItems;
	private SearchTipAdapter mSearchHistoryAdapter;

	ArrayList<SearchItem> searchEngineItems;
	LinearLayout serachEngineSelector;
	SearchEngineAdapter serachEngineAdapter;
	private ImageView searchEngineImg;
	private String TAG = NaviEditSearchActivity.class.getSimpleName();
	SearchItem defaultSearchEngine = null;
	/**
	 * State of the current engine: the URL prefix the encoded query is appended to, the charset
	 * used for encoding, the icon name and the icon source. An iconsrc of 1 loads the icon from a
	 * data file; any other value loads it from assets.
	 */
	private String searchURL = null;
	private String searchEncode = "gbk";
	private int searchIconsrc = 0;
	private String searchIcon = null;
	View btnSearchEngine = null;
	private ListView mSearchEngineListView = null;
	TextView clearView = null;
	private RelativeLayout mClearAllArea;
	private boolean mIsNightMode;
	private View mNightScreenView;
	/**
	 * Bitmap shown in searchEngineImg for the current engine; it is reassigned whenever an engine
	 * with a non-empty icon is chosen.
	 */
	private Bitmap mSearchIcon = null;

	/**
	 * Makes item the default engine. It first clears the default flag of the previous engine in
	 * the database, then copies the new engine's URL, charset and icon into the fields, then sets
	 * the flag on the new engine. Both database updates pass a fresh SearchItem that carries only
	 * the name and the isDefault value.
	 */
	public void onClick(SearchItem item)
	{
		Log.e(TAG, "onClick ...");
		SearchEngines search = new SearchEngines(this);
		if (defaultSearchEngine != null && !TextUtils.isEmpty(defaultSearchEngine.name))
		{
			SearchItem searchItem = new SearchItem();
			searchItem.name = defaultSearchEngine.name;
			searchItem.isDefault = false;
			search.updateItemDefaultDB(searchItem);
		}
		defaultSearchEngine = item;
		// Redraws the rows so the radio icon follows the new defaultSearchEngine, which getView
		// compares by reference.
		serachEngineAdapter.notifyDataSetChanged();
		serachEngineSelector.setVisibility(View.GONE);
		searchURL = item.url;
		searchEncode = item.encode;
		searchIcon = defaultSearchEngine.icon;
		searchIconsrc = defaultSearchEngine.iconsrc;

		if (defaultSearchEngine != null && !TextUtils.isEmpty(defaultSearchEngine.name))
		{
			SearchItem searchItem = new SearchItem();
			searchItem.name = defaultSearchEngine.name;
			searchItem.isDefault = true;
			search.updateItemDefaultDB(searchItem);
		}
		if (mSearchIcon != null && mSearchIcon.isRecycled())
		{
			Log.e(TAG, "NaviEditSearchActivity onClick mSearchIcon is recycling");
			mSearchIcon.recycle();
			mSearchIcon = null;
		}
		Log.e(LOG, "NaviEditSearchActivity searchIcon: " + searchIcon + " searchIconsrc: " + searchIconsrc);
		if (!TextUtils.isEmpty(searchIcon))
		{

			if (1 == searchIconsrc)
			{
				mSearchIcon = HomeView.getImageFromDataFile(this, searchIcon);
			}
			else
			{
				mSearchIcon = HomeView.getImageFromAssetFile(this, searchIcon);
			}
			searchEngineImg.setImageBitmap(mSearchIcon);
		}

		// Runs after the selector was hidden above, because refreshSearchTip does nothing while
		// the selector is visible.
		refreshSearchTip();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.naviedit_search);

		mNightScreenView = findViewById(R.id.layout_nightMode_naviedit_url);
		mClearAllArea = (RelativeLayout)findViewById(R.id.edit_search_clear_all);
		// The caller can pass padding_top and background extras. When extras are present but lack
		// padding_top, top becomes 0 rather than 40.
		int top = 40;
		int background = R.drawable.naviedit_input_bg;
		Bundle b = this.getIntent().getExtras();
		if(b != null)
		{
			top = b.getInt("padding_top", 0);
			background = b.getInt("background", R.drawable.naviedit_input_bg);
		}
		// 将输入框背景设为正常状态的背景图
		RelativeLayout layoutBg = (RelativeLayout)findViewById(R.id.naviedit_bar);
		layoutBg.setBackgroundResource(background);
		View v = findViewById(R.id.naviedit_top);
		// Moves the layout's top padding into the bottom padding. For example, top 10, bottom 5
		// and a top extra of 40 give top 0 and bottom 5 + 40 - 10 = 35.
		v.setPadding(v.getPaddingLeft(), 0, v.getPaddingRight(), v.getPaddingBottom() + top - v.getPaddingTop());
		btnNaviSearch = ((TextView)findViewById(R.id.btn_search));
		btnNaviSearch.setText(R.string.naviedit_cancel);
		editNaviSearch = ((EditText)findViewById(R.id.edit_search));
		editNaviSearch.setText("");
		searchEngineImg = ((ImageView)findViewById(R.id.img_search_engine));
		searchEngineItems = new ArrayList<SearchItem>();
		new SearchEngines(this);
		// Each engine is copied into a new SearchItem. When several are flagged isDefault, the
		// last one wins because each match overwrites the fields. The source list is cleared
		// afterwards.
		ArrayList<SearchItem> searchList = SurfManagerActivity.mMsbInstance.getSearchEngines();

		if (searchList != null && searchList.size() > 0)
		{
			int len = searchList.size();
			for (int i = 0; i < len; ++i)
			{
				SearchItem searchitem = new SearchItem(searchList.get(i).name, searchList.get(i).url, searchList
						.get(i).encode, searchList.get(i).icon, searchList.get(i).iconsrc, searchList.get(i).isDefault);
				searchEngineItems.add(searchitem);
				if (searchitem.isDefault)
				{
					defaultSearchEngine = searchitem;
					searchURL = defaultSearchEngine.url;
					searchEncode = defaultSearchEngine.encode;
					searchIcon = defaultSearchEngine.icon;
					searchIconsrc = defaultSearchEngine.iconsrc;
				}
			}

			searchList.clear();
		}
		// Falls back to the first engine when none is flagged. With an empty list, searchURL stays
		// null.
		if (defaultSearchEngine == null)
		{
			if (searchEngineItems != null && searchEngineItems.size() > 0)
			{
				defaultSearchEngine = searchEngineItems.get(0);
				searchURL = defaultSearchEngine.url;
				searchEncode = defaultSearchEngine.encode;
				searchIcon = defaultSearchEngine.icon;
				searchIconsrc = defaultSearchEngine.iconsrc;
			}
		}

		Log.e(LOG, "NaviEditSearchActivity searchIcon: " + searchIcon + " searchIconsrc: " + searchIconsrc);
		// Icon loading uses the same rule as onClick(SearchItem): an iconsrc of 1 reads a data
		// file, anything else reads an asset.
		if (!TextUtils.isEmpty(searchIcon))
		{
			if (1 == searchIconsrc)
			{
				mSearchIcon = HomeView.getImageFromDataFile(this, searchIcon);
			}
			else
			{
				mSearchIcon = HomeView.getImageFromAssetFile(this, searchIcon);
			}
			searchEngineImg.setImageBitmap(mSearchIcon);
		}

		mSearchTipSelector = findViewById(R.id.search_tip_selector);
		serachEngineSelector = (LinearLayout)findViewById(R.id.search_engine_selector);
		// Must run after both selector views are found, since it sets their backgrounds. It must
		// also run before the adapters are built, since they take mIsNightMode.
		setNightmode();
		serachEngineAdapter = new SearchEngineAdapter(this, searchEngineItems, mIsNightMode);
		mSearchEngineListView = (ListView)findViewById(R.id.listview_search_engine);
		mSearchEngineListView.setAdapter(serachEngineAdapter);
		btnSearchEngine = findViewById(R.id.search_engine_btn);
		btnSearchEngine.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mSearchTipSelector.setVisibility(View.GONE);
				serachEngineSelector.setVisibility(View.VISIBLE);
			}
		});
		mSearchTipItems = new ArrayList<SearchTipItem>();
		mSearchHistoryAdapter = new SearchTipAdapter(this, mSearchTipItems, mIsNightMode);
		mSearchHistoryView = (ListView)findViewById(R.id.listview_searchtip);
		// The clear-history footer is added before setAdapter. Clicking it empties the tip
		// database and refreshes, which hides the list if find then returns nothing.
		if (clearView == null)
		{
			clearView = new TextView(this);
			clearView.setSingleLine(true);
			clearView.setText(Html.fromHtml(getResources().getString(R.string.cleansearchrecord)));
			clearView.setGravity(Gravity.RIGHT);
			clearView.setTextColor(0xFF2222AA);
			clearView.setPadding(0, 0, 10, 0);
			clearView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					SearchTipDB.getInstance(NaviEditSearchActivity.this).clear();
					refreshSearchTip();
				}
			});
			mSearchHistoryView.addFooterView(clearView);
		}
		mSearchHistoryView.setAdapter(mSearchHistoryAdapter);
		// Gaining focus fills and shows the tips, but if they are already visible it hides them
		// instead, so focus acts as a toggle. Losing focus always hides them.
		editNaviSearch.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (editNaviSearch.isFocused())
				{
					if (mSearchTipSelector.getVisibility() != View.VISIBLE)
					{
						refreshSearchTip();
					}
					else
					{
						mSearchTipSelector.setVisibility(View.GONE);
					}
				}
				else
				{
					mSearchTipSelector.setVisibility(View.GONE);
				}
			}
		});
		// Non-empty text switches the button to the go label and shows the clear area. Empty text
		// restores the cancel label and hides the clear area. Tips refresh after every edit.
		editNaviSearch.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (s.length() > 0)
				{
					btnNaviSearch.setText(R.string.naviedit_search_go);
					if (mClearAllArea.getVisibility() == View.GONE)
					{
						mClearAllArea.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					btnNaviSearch.setText(R.string.naviedit_cancel);
					if (mClearAllArea.getVisibility() == View.VISIBLE)
					{
						mClearAllArea.setVisibility(View.GONE);
					}
				}

				refreshSearchTip();
			}
		});
		// Enter finishes at once with searchURL plus the encoded query, using gbk when no charset
		// is set. Unlike the button path, it does not trim the text or record history and
		// statistics. If the charset is unsupported, the exception is caught and the raw text is
		// appended unencoded.
		editNaviSearch.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				switch (keyCode)
				{
				case KeyEvent.KEYCODE_ENTER:
					String search = editNaviSearch.getText().toString();
					try
					{
						search = URLEncoder.encode(search, (searchEncode == null || "".equals(searchEncode)) ? "gbk"
								: searchEncode);
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					setResult(RESULT_OK, new Intent().setAction(searchURL + search));
					finish();
					return true;
				default:
					return false;
				}
			}
		});
		mClearAllArea.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				editNaviSearch.setText("");
				if (mClearAllArea.getVisibility() == View.VISIBLE)
				{
					mClearAllArea.setVisibility(View.VISIBLE);
				}
			}
		});
		// Toggles the soft keyboard as the screen opens.
		InputMethodManager imm = (InputMethodManager)editNaviSearch.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// Empty or whitespace-only text cancels. Otherwise the trimmed query is saved to history
		// with the current time and encoded, then recorded in statistics with the engine name
		// (empty when there is none) and returned as searchURL + query. For example, a prefix P
		// and the input " a b " give P + "a+b". Either way the activity finishes.
		btnNaviSearch.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String search = editNaviSearch.getText().toString();
				search = search.trim();
				if (TextUtils.isEmpty(search))
				{
					setResult(RESULT_CANCELED, null);
				}
				else
				{
					Date d = new Date();
					SearchTipDB.getInstance(NaviEditSearchActivity.this).updateOrAdd(search, d.getTime());
					try
					{
						search = URLEncoder.encode(search, (searchEncode == null || "".equals(searchEncode)) ? "gbk"
								: searchEncode);
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					StatisticalDBManager.getInstance(NaviEditSearchActivity.this).inputSearchsToDB(
							(defaultSearchEngine == null) ? "" : defaultSearchEngine.name, search);
					setResult(RESULT_OK, new Intent().setAction(searchURL + search));
				}
				finish();
			}
		});
		
		// The text was set to "" above, so this takes the hiding branch when the screen opens.
		if(!TextUtils.isEmpty(editNaviSearch.getText().toString()))
		{
			mClearAllArea.setVisibility(View.VISIBLE);
		}
		else
		{
			mClearAllArea.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles touches that no child consumed, only on press. A press above or below the input bar
	 * cancels the screen, or only closes the engine selector and restores tips when the selector
	 * is open. A press within the bar's height is routed by x. Up to the engine button's right
	 * edge it clicks that button, and from the go/cancel button's left edge onward it clicks that
	 * one. Always returns true so the touch counts as handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			View v = findViewById(R.id.naviedit_bar);
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			float y = event.getRawY();
			if (y > location[1] + v.getHeight() || y < location[1])
			{
				if (serachEngineSelector.getVisibility() == View.GONE)
				{
					setResult(RESULT_CANCELED, null);
					finish();
				}
				else
				{
					serachEngineSelector.setVisibility(View.GONE);
					refreshSearchTip();
				}
			}
			else
			{
				float x = event.getX();
				btnSearchEngine.getLocationOnScreen(location);
				if (x <= location[0] + btnSearchEngine.getWidth())
				{
					btnSearchEngine.performClick();
				}
				else
				{
					btnNaviSearch.getLocationOnScreen(location);

					if (x >= location[0])
					{
						btnNaviSearch.performClick();
					}
				}
			}
		}
		return true;
	}

	/**
	 * Builds the rows of the engine list. Each row gets a listener that forwards its SearchItem to
	 * onClick(SearchItem). The radio icon is on only for the item that is the same object as
	 * defaultSearchEngine. The night flag is fixed when the adapter is built.
	 */
	public class SearchEngineAdapter extends ArrayAdapter<SearchItem>
	{
		private Activity mActivity;
		private boolean mIsNightMode;

		public SearchEngineAdapter(Activity activity, ArrayList<SearchItem> items, boolean isNightMod)
		{
			super(activity, R.layout.search_engine_item, items);
			mActivity = activity;
			mIsNightMode = isNightMod;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			SearchItem item = getItem(position);
			View row = convertView;
			if (row == null)
			{
				LayoutInflater inflater = mActivity.getLayoutInflater();
				row = inflater.inflate(R.layout.search_engine_item, null);
			}
			RelativeLayout nightMode = (RelativeLayout)row.findViewById(R.id.layout_nightMode_naviedit_url);
			if (mIsNightMode)
			{
				nightMode.setVisibility(View.VISIBLE);
				nightMode.setBackgroundResource(R.drawable.nightmode_bg_50);
			}
			else
			{
				nightMode.setVisibility(View.GONE);
			}
			row.setClickable(true);
			row.setOnClickListener(new SearchEngineItemOnClickListener(NaviEditSearchActivity.this, item));
			TextView title = ((TextView)row.findViewById(R.id.search_engine_name));
			title.setText(item.name);
			ImageView icon = (ImageView)row.findViewById(R.id.search_engine_icon);
			// Reading by position matches getItem because this adapter wraps the same
			// searchEngineItems list.
			String searchIcon = searchEngineItems.get(position).icon;
			int searchIconsrc = searchEngineItems.get(position).iconsrc;

			Log.e(TAG, " searchIcon : " + searchIcon + " searchIconsrc: " + searchIconsrc);
			if (!TextUtils.isEmpty(searchIcon))
			{
				Bitmap bm;
				// A bitmap is decoded on every getView call, including for reused rows.
				if (1 == searchIconsrc)
				{
					bm = HomeView.getImageFromDataFile(NaviEditSearchActivity.this, searchIcon);
				}
				else
				{
					bm = HomeView.getImageFromAssetFile(NaviEditSearchActivity.this, searchIcon);
				}
				icon.setImageBitmap(bm);
			}
			ImageView choiceicon = (ImageView)row.findViewById(R.id.search_engine_choice);
			choiceicon.setImageResource(defaultSearchEngine == item ? R.drawable.ico_radio_on : R.drawable.ico_radio_off);
			return row;
		}

		/**
		 * Holds the row's item and the activity so that a click can call the activity's
		 * onClick(SearchItem).
		 */
		public class SearchEngineItemOnClickListener implements View.OnClickListener
		{
			public Activity mActivity;
			public SearchItem mItem;

			public SearchEngineItemOnClickListener(Activity activity, SearchItem item)
			{
				this.mActivity = activity;
				this.mItem = item;
			}

			@Override
			public void onClick(View v)
			{
				((NaviEditSearchActivity)mActivity).onClick(mItem);
			}
		}

	}

	/**
	 * Copies the tip's title into the box, or an empty string for a null item or title, and puts
	 * the cursor at the end. setText also triggers afterTextChanged, which refreshes the tips as
	 * well.
	 */
	public void onClick(SearchTipItem item)
	{
		String title = "";
		if (item != null && item.title != null) title = item.title;
		editNaviSearch.setText(title);
		editNaviSearch.setSelection(title.length());
		refreshSearchTip();
	}

	/**
	 * Does nothing while the engine selector is open. It calls find with the current text and 20,
	 * then drops null entries, null titles, titles equal to the typed text and repeated titles,
	 * keeping first occurrences in order. For example, the text "ab" with results ab, abc, abc,
	 * abd leaves abc and abd. The list is shown only when something remains.
	 */
	public void refreshSearchTip()
	{
		if (serachEngineSelector.getVisibility() == View.GONE)
		{
			String tmp = editNaviSearch.getText().toString();
			ArrayList<SearchTipItem> ret = new ArrayList<SearchTipItem>();
			ArrayList<SearchTipItem> historyItems = SearchTipDB.getInstance(NaviEditSearchActivity.this).find(tmp, 20);
			if (historyItems != null && historyItems.size() > 0)
			{
				ret.addAll(historyItems);
			}
			mSearchTipItems.clear();
			HashSet<String> titles = new HashSet<String>();
			if (ret != null && ret.size() > 0)
			{
				for (SearchTipItem tipTitle : ret)
				{
					if (tipTitle != null)
					{
						if (tipTitle.title != null)
						{
							if (!tipTitle.title.equals(tmp))
							{
								if (!titles.contains(tipTitle.title))
								{
									titles.add(tipTitle.title);
									mSearchTipItems.add(tipTitle);
									Log.e("found_searchtip", tipTitle.title);
								}
							}
						}
					}
				}
			}

			mSearchTipSelector.setVisibility((mSearchTipItems.size() > 0 ? View.VISIBLE : View.GONE));
			mSearchHistoryAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Stores the flag in mIsNightMode for the adapters. It sets brightness to 0.5f or to -1.0f
	 * (the system default) and swaps the tip and engine panel backgrounds to their night or day
	 * drawables. setAttributes applies the brightness.
	 */
	void setNightmode()
	{
		SurfBrowserSettings mSettings = SurfBrowserSettings.getInstance();
		mIsNightMode = mSettings.isNightMode();

		WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
		if (mIsNightMode)
		{
			layoutparams.screenBrightness = 0.5f;

			mNightScreenView.setVisibility(View.VISIBLE);
			mSearchTipSelector.setBackgroundResource(R.drawable.naviedit_url_tip_50_bg);
			serachEngineSelector.setBackgroundResource(R.drawable.search_engine_choice_50_bg);

		}
		else
		{
			layoutparams.screenBrightness = -1.0f;
			mNightScreenView.setVisibility(View.GONE);
			mSearchTipSelector.setBackgroundResource(R.drawable.naviedit_url_tip_bg);
			serachEngineSelector.setBackgroundResource(R.drawable.search_engine_choice_bg);

		}
		getWindow().setAttributes(layoutparams);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mSearchIcon != null && mSearchIcon.isRecycled())
		{
			Log.e(TAG, "NaviEditSearchActivity onClick mSearchIcon is recycling");
			mSearchIcon.recycle();
			mSearchIcon = null;
		}
	}
}
