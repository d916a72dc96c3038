/*
 * Shows quick-link tiles from the shared QuickLinkHelper held by SurfManagerActivity.mMsbInstance,
 * opens them on tap and offers a context menu to open in background, add a desktop shortcut, edit
 * or delete. init must be called after construction to attach the listeners and the first adapter.
 * loadData reloads the helper and posts a message so that mHandler rebuilds the adapter. A tap or
 * long press stores the touched item in mQuickLinkItem, and the menu builder and
 * onContextItemSelected later act on that stored item. Deletes and edits go through a
 * QuickerEngines built for each action with the MutiScreenIF.
 */
package com.lordanix.android.cmsurfclient.mutiscreen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.HomeView;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.SurfWebView;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkAdapter;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkHelper;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsCenterTabActivity;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsInfoActivity;

import java.util.ArrayList;

public class DragGridView extends GridView {

	/**
	 * Context from the constructor, used for intents, dialogs, strings and the adapters.
	 */
	Context mContext;

	/**
	 * Set only in init; passed to each QuickerEngines and used to add desktop shortcuts.
	 */
	MutiScreenIF mMulttiIF;

	/**
	 * Set only in init; when null, tapping a filled tile does nothing.
	 */
	HomeViewIF mHomeViewIF;

	private static final String TAG = "DragGridView";

	/**
	 * Fallback shortcut name, used when the selected item has no name.
	 */
	private static final String NAME_DEFAULT = "冲浪快链";

	/**
	 * Fallback shortcut URL, used when the selected item has no URL.
	 */
	private static final String URL_DEFAULT = "http://go.10086.cn";

	/**
	 * An icon with this name, or no icon at all, maps to the built-in default drawable instead of
	 * an asset bitmap.
	 */
	public static final String DEFAULT_SNAPSHOT = "quicklink.png";

	private SurfWebView mWebViewCapture;

	/**
	 * Used as both key and value in the extras sent to NewsInfoActivity.
	 */
	public static final String SOURCEFORM = "source";

	/**
	 * Last tapped or long-pressed item, shared by all listeners and the menu handler; null until
	 * the first touch.
	 */
	private QuickLinkItem mQuickLinkItem = null;

	public QuickLinkAdapter mQuickLinkAdapter = null;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Precondition: SurfManagerActivity.mMsbInstance must already be set, because it is read
	 * without a check. An adapter is attached only for a non-empty list, so an empty list leaves
	 * the grid without one until a REFRESHDATA message.
	 */
	void init(MutiScreenIF multiIF, HomeViewIF homeIF) {
		mMulttiIF = multiIF;
		mHomeViewIF = homeIF;

		setOnItemLongClickListener(new ItemLongClickListener());
		setOnItemClickListener(new ItemClickListener());
		setOnCreateContextMenuListener(new CreateContextMenuListener());

		QuickLinkHelper mQuickLinkHelper = SurfManagerActivity.mMsbInstance.mQuickLinkHelper;
		if (mQuickLinkHelper != null) {
			ArrayList<QuickLinkItem> items = mQuickLinkHelper.mItems;
			if (items != null && !items.isEmpty()) {
				mQuickLinkAdapter = new QuickLinkAdapter(mContext, items);
				setAdapter(mQuickLinkAdapter);
			}
		}

	}

	private static final int REFRESHDATA = 1;

	/**
	 * Returns quietly when mMsbInstance is null. Otherwise it reloads the helper's items, then
	 * leaves the adapter swap to mHandler by posting REFRESHDATA.
	 */
	void loadData() {
		Log.d(TAG, "enter loadData");
		if (SurfManagerActivity.mMsbInstance == null)
			return;
		QuickLinkHelper mQuickLinkHelper = SurfManagerActivity.mMsbInstance.mQuickLinkHelper;
		if (mQuickLinkHelper != null) {
			mQuickLinkHelper.load();
			mHandler.sendEmptyMessage(REFRESHDATA);
		}

	}

	/**
	 * Routes a tap by flag and URL prefix; mFlag above zero marks a filled tile.
	 */
	public class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			GridView gridView = (GridView) arg0;
			mQuickLinkItem = (QuickLinkItem) gridView.getItemAtPosition(arg2);
			if (mQuickLinkItem.mFlag > 0) {

				if (mHomeViewIF != null) {
					if (mQuickLinkItem.mUrl != null
							&& mQuickLinkItem.mUrl
									.startsWith("surf:")) {
						// A "surf:" URL opens the news center and ignores the rest of the link.
						Intent i = new Intent(mContext,
								NewsCenterTabActivity.class);
						mContext.startActivity(i);
					} else if (mQuickLinkItem.mUrl != null
							&& mQuickLinkItem.mUrl
									.startsWith("phoNews:")) {
						// A "phoNews:" URL opens NewsInfoActivity with the item's name, full URL
						// and the source marker.
						final Intent intent = new Intent();
						final Bundle bundle = new Bundle();
						bundle.putString("INFO_SOURCE",
								mQuickLinkItem.mname);
						bundle.putString("URL", mQuickLinkItem.mUrl);
						bundle.putString(SOURCEFORM, SOURCEFORM);
						intent.putExtras(bundle);
						intent.setClass(mContext, NewsInfoActivity.class);
						mContext.startActivity(intent);
					} else {
						// Any other URL, null included, loads in the current window; -1 is passed
						// as the second argument.
						mHomeViewIF.browseInCurrentWindow(mQuickLinkItem.mUrl,
								-1);
					}
				}

			} else {
				// A tile with mFlag of zero or less opens the add-link screen with the tile's
				// index, so the new link can fill that slot.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("Quicklink_ID",
						mQuickLinkItem.mIdx);
				intent.putExtras(bundle);
				intent.setClass(mContext, AddQuicklinkPageTabActivity.class);
				mContext.startActivity(intent);
			}
		}

	}

	/**
	 * Only records the pressed item. Returning false leaves the long press unconsumed, so the
	 * context-menu listener that runs next reads this item.
	 */
	public class ItemLongClickListener implements OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {

			Log.i(TAG, "mGridViewNavi OnItemLongClickListener");

			GridView gridView = (GridView) arg0;
			mQuickLinkItem = (QuickLinkItem) gridView.getItemAtPosition(arg2);

			return false;
		}

	}

	public class CreateContextMenuListener implements OnCreateContextMenuListener {

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			Log.i(TAG, "mGridViewNavi OnCreateContextMenuListener");
			// Tiles with mFlag of zero or less get no menu entries.
			if (mQuickLinkItem.mFlag > 0) {
				// Background open and edit are offered only for non-empty URLs without the
				// "phoNews:" or "surf:" prefix. A "surf:news" tile therefore shows only the
				// shortcut and delete entries.
				if ((!TextUtils.isEmpty(mQuickLinkItem.mUrl))
						&& (!mQuickLinkItem.mUrl
								.startsWith("phoNews:"))
						&& (!mQuickLinkItem.mUrl.startsWith("surf:")))
					menu.add(0, CONTEXTMENU_MID_BACKGROND, 0,
							mContext.getString(R.string.contextmenu_browser_openbackground));
				menu.add(0, CONTEXTMENU_MID_DESKETBOOK, 0,
						mContext.getString(R.string.midscreenmenu_desktopbook));
				if ((!TextUtils.isEmpty(mQuickLinkItem.mUrl))
						&& (!mQuickLinkItem.mUrl
								.startsWith("phoNews:"))
						&& (!mQuickLinkItem.mUrl.startsWith("surf:")))
					menu.add(0, CONTEXTMENU_MID_EIDT, 0,
							mContext.getString(R.string.midscreenmenu_edit));
				menu.add(0, CONTEXTMENU_MID_DELETE, 0,
						mContext.getString(R.string.midscreenmenu_del));
			}
		}

	}

	/** 中间屏右按键菜单动作 以下 */
	private static final int CONTEXTMENU_MID_BACKGROND = 13;

	/**
	 * Menu ids added in CreateContextMenuListener and matched in onContextItemSelected.
	 */
	private static final int CONTEXTMENU_MID_DESKETBOOK = 43;

	private static final int CONTEXTMENU_MID_EIDT = 11;

	private static final int CONTEXTMENU_MID_DELETE = 12;

	/**
	 * Not a View override, so the host must forward context-menu selections here. Each action uses
	 * the item stored by the last tap or long press.
	 */
	public void onContextItemSelected(MenuItem item) {
		Log.i(TAG, "onContextItemSelected");
		switch (item.getItemId()) {
		case CONTEXTMENU_MID_BACKGROND:

			if (mHomeViewIF != null && mQuickLinkItem != null) {
				mHomeViewIF.setCurrentSnapshot();
				mHomeViewIF.browseInBackground(mQuickLinkItem.mUrl);
			}

			break;

		case CONTEXTMENU_MID_DELETE: {
			// Delete applies only to filled tiles.
			if (mQuickLinkItem.mFlag > 0) {
				QuickerEngines mQuickerEngines = new QuickerEngines(mContext,
						mMulttiIF);
				mQuickerEngines.deleteQlink(mQuickLinkItem);
			}
		}
			break;
		case CONTEXTMENU_MID_DESKETBOOK: {

			String webName = NAME_DEFAULT;
			String webURL = URL_DEFAULT;
			if (mQuickLinkItem != null && mQuickLinkItem.mname != null) {
				webName = mQuickLinkItem.mname;
			}
			if (mQuickLinkItem != null && mQuickLinkItem.mUrl != null) {
				webURL = mQuickLinkItem.mUrl;
			}
			int resId = 0;
			Bitmap bitmap = null;
			// Icon choice: mIconsrc 1 loads a bitmap from a data file. Otherwise "quicklink.png"
			// or a null icon gives resId qlinkdefault with a null bitmap, and any other name loads
			// an asset bitmap with resId 0.
			if (mQuickLinkItem.mIconsrc == 1) {
				bitmap = HomeView.getImageFromDataFile(mContext,
						mQuickLinkItem.mIcon);
			} else {
				if (DEFAULT_SNAPSHOT.equals(mQuickLinkItem.mIcon)
						|| mQuickLinkItem.mIcon == null) {
					resId = R.drawable.qlinkdefault;
				} else {
					bitmap = HomeView.getImageFromAssetFile(mContext,
							mQuickLinkItem.mIcon);
				}
			}

			Log.d(TAG, "enter  CONTEXTMENU_MID_DESKETBOOK url = " + webURL);

			// Exactly one of resId and bitmap carries the icon, unless a loader returns null.
			mMulttiIF.addShortcut(webName, Uri.parse(webURL), resId, bitmap);

		}
			break;

		case CONTEXTMENU_MID_EIDT:

			// Builds an edit dialog from quicklink_add, prefilled with the item's current name and
			// URL.
			if (mQuickLinkItem.mFlag > 0) {
				LayoutInflater factory = LayoutInflater.from(mContext);
				final View dialogview = factory.inflate(
						R.layout.quicklink_add, null);

				EditText titleEditView = (EditText) dialogview
						.findViewById(R.id.quicklink_add_title);
				if (titleEditView != null) {
					titleEditView.setText(mQuickLinkItem.mname);
				}

				EditText urlEditView = (EditText) dialogview
						.findViewById(R.id.quicklink_add_url);
				if (urlEditView != null) {
					urlEditView.setText(mQuickLinkItem.mUrl);
				}

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						mContext);
				alertDialogBuilder.setTitle(R.string.quicklink_edit_title);
				alertDialogBuilder.setView(dialogview);
				alertDialogBuilder.setPositiveButton(R.string.common_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								EditText title = (EditText) dialogview
										.findViewById(R.id.quicklink_add_title);
								EditText url = (EditText) dialogview
										.findViewById(R.id.quicklink_add_url);

								// Returning after a failed check only shows a toast, and the
								// dialog still closes, so the typed text is lost. The URL must be
								// non-empty and valid once passed through guessUrl.
								String titleName = title.getText().toString();
								String urlString = url.getText().toString();
								if (TextUtils.isEmpty(titleName)) {
									Toast.makeText(mContext,
											R.string.quicklink_prompt_title,
											Toast.LENGTH_SHORT).show();
									return;
								}
								if (TextUtils.isEmpty(urlString)
										|| !URLUtil.isValidUrl(URLUtil
												.guessUrl(urlString))) {
									Toast.makeText(mContext,
											R.string.quicklink_prompt_url,
											Toast.LENGTH_SHORT).show();
									return;
								}
								QuickerEngines mQuickerEngines = new QuickerEngines(
										mContext, mMulttiIF);
								// Compares the trimmed input case-insensitively and sends only
								// what changed: mode 2 for the URL alone, 1 for the name alone, 3
								// for both. Renaming "News" to "news" counts as no change, so
								// nothing is saved.
								if (titleName.trim().equalsIgnoreCase(
										mQuickLinkItem.mname)) {
									if (urlString.trim().equalsIgnoreCase(
											mQuickLinkItem.mUrl)) {
										Log.e(TAG,
												"edit quicklink: 名字 url相等");
									} else {
										Log.e(TAG, "edit quicklink: url修改");
										QuickLinkItem changeItem = new QuickLinkItem();
										changeItem.mIdx = mQuickLinkItem.mIdx;
										changeItem.mUrl = urlString.trim();
										mQuickerEngines.editUpdateQlink(
												changeItem, 2);
									}
								} else {
									if (urlString.trim().equalsIgnoreCase(
											mQuickLinkItem.mUrl)) {
										Log.e(TAG, "edit quicklink: 名字修改");
										QuickLinkItem changeItem = new QuickLinkItem();
										changeItem.mIdx = mQuickLinkItem.mIdx;
										changeItem.mname = titleName.trim();
										mQuickerEngines.editUpdateQlink(
												changeItem, 1);
									} else {
										Log.e(TAG,
												"edit quicklink: 名字url都修改");
										QuickLinkItem changeItem = new QuickLinkItem();
										changeItem.mIdx = mQuickLinkItem.mIdx;
										changeItem.mname = titleName.trim();
										changeItem.mUrl = urlString.trim();
										mQuickerEngines.editUpdateQlink(
												changeItem, 3);
									}
								}
								// Redraws the grid from the adapter's current list after the edit
								// request.
								mQuickLinkAdapter.notifyDataSetChanged();
							}
						});
				// Cancel and back-out close the dialog without any change.
				alertDialogBuilder.setNegativeButton(R.string.common_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				alertDialogBuilder
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {

							}
						});
				alertDialogBuilder.show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		// Only logs that inflation has finished.
		Log.d(TAG, "onFinishInflate");
	}

	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that creates this view.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case REFRESHDATA: {
				QuickLinkHelper mQuickLinkHelper = SurfManagerActivity.mMsbInstance.mQuickLinkHelper;
				if (mQuickLinkHelper != null) {
					ArrayList<QuickLinkItem> items = mQuickLinkHelper.mItems;
					// Unlike init, the adapter is replaced here even when the list is empty, as
					// long as it is not null.
					if (items != null) {
						mQuickLinkAdapter = new QuickLinkAdapter(mContext,
								items);
						setAdapter(mQuickLinkAdapter);
					}
				}
			}

				break;

			default:
				break;
			}

		}

	};

}
