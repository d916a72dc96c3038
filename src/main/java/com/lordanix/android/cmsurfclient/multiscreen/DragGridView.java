package com.lordanix.android.cmsurfclient.multiscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.CMSurfClientConfig;
import com.lordanix.android.cmsurfclient.HomeView;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.SurfWebView;
import com.lordanix.android.cmsurfclient.plugin.PluginManager;
import com.lordanix.android.cmsurfclient.preference.PhoNewsSetting;
import com.lordanix.android.cmsurfclient.provider.StatisticalDBManager;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkAdapter;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkHelper;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkManger;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;
import com.lordanix.android.cmsurfclient.service.entry.OpenAppItem;
import com.lordanix.android.cmsurfclient.surfwappush.ui.MsgUIDataManager;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsCenterActivity;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsInfoActivity;
import com.lordanix.android.utils.BtnCancelIF;
import com.lordanix.android.utils.BtnCheckBoxClickCancelIF;
import com.lordanix.android.utils.BtnCheckBoxClickOkIF;
import com.lordanix.android.utils.BtnClickOkIF;
import com.lordanix.android.utils.BtnEditClickOkIF;
import com.lordanix.android.utils.DialogManager;
import com.lordanix.android.utils.PublicFun;
import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class DragGridView extends GridView {
	/**
	 * Number of pages the current drag has crossed from the page it started on: onDrag adds one
	 * per right page change and subtracts one per left change, and stopDrag resets it to 0.
	 * Because it is static, every grid reads the same count, and onDrag and onMoveNew subtract
	 * mMovePageNum * screenWidth to map x back onto the visible page.
	 */
	public static int mMovePageNum = 0;

	/**
	 * Icon name that, for items whose icon is not taken from a data file, makes the
	 * desktop-bookmark action use the bundled default drawable instead of loading an asset.
	 */
	public static final String DEFAULT_SNAPSHOT = "quicklink.png";
	/**
	 * Message code for mHandler; each one rebuilds the adapter from this page's list in the shared
	 * helper.
	 */
	private static final int REFRESHDATA = 1;
	private static final String TAG = "DragGridView";
	/**
	 * String form of the animation started for the step that reaches the drop position; every
	 * step's end listener compares against it so that only the final one applies the queued swaps.
	 */
	private String LastAnimationID;
	/**
	 * Bundle key telling NewsInfoActivity which entry point opened it.
	 */
	public static final String SOURCEFORM = "source";

	// for 长按后弹出菜单选项
	private static final String NAME_DEFAULT = "冲浪快链";
	/**
	 * Fallback title and URL used by the desktop-bookmark menu action when the chosen item's name
	 * or URL is null.
	 */
	private static final String URL_DEFAULT = "http://go.10086.cn";

	/**
	 * Shared helper taken from SurfManagerActivity.mMsbInstance in init; its mItems holds one item
	 * list per page, indexed by mQuicklinkScreenPos.
	 */
	private QuickLinkHelper mQuicklinkhelper;

	/**
	 * Item chosen by the last long press or tap. The context menu builder switches on its type,
	 * onContextItemSelected acts on it and then sets it back to null.
	 */
	private QuickLinkItem mQuickLinkItem = null;

	// 绑定该Dragview的Item列表 每页一个
	public QuickLinkAdapter mQuickLinkAdapter = null;

	/**
	 * Layout figures filled in once, on the first sort-mode touch-down, while isCountXY is false;
	 * nColumns turns a position into a row as position / nColumns.
	 */
	private int halfItemWidth;
	private int specialItemY;
	private int leftBtmItemY;
	private int nColumns = 4;

	/**
	 * Obtained in startDrag and kept so stopDrag and onDrag can remove or move the same overlay
	 * view.
	 */
	private WindowManager windowManager = null;
	private boolean mIsGetActionDown = false;

	
	/**
	 * Cell the dragged item currently occupies; onMoveNew advances it one cell per animated step
	 * until it equals mDropPosition.
	 */
	private int mDragPosition;
	/**
	 * Touch-down coordinates in this view's local space, captured in onInterceptTouchEvent and
	 * used with the raw coordinates to compute the drag offsets.
	 */
	private int mLastX;
	private int mLastY;
	private int mXtox;
	private int mYtoy;

	private int mActionDownX;
	private int mActionDownY;
	private int mItemHeightHalf = 32;
	private int mItemWidthHalf = 32;
	private Rect mTempRect = new Rect();

	/**
	 * Guards the one-time computation of rows, remainder and special positions in
	 * onInterceptTouchEvent, so later touch-downs reuse the figures from the first.
	 */
	private boolean isCountXY = false;
	/**
	 * True from the moment onMoveNew starts a shuffle until the last step's animation ends, or
	 * until the no-move branch finishes; while set, onMoveNew ignores new moves and onDrag will
	 * not change page toward this grid.
	 */
	public boolean isMoving = false;
	private int itemTotalCount;
	private int Remainder;
	private int nRows;
	/**
	 * Set by removeView so that, once the shuffle ends, the item in the last visible cell is
	 * removed from this page and handed to the current screen's grid.
	 */
	private boolean isNeedRemoveLast = false;
	/**
	 * Times of the sort-mode touch-down and touch-up; a gap under 300 ms makes
	 * onQuickLinkItemClick treat the gesture as a tap on the delete corner.
	 */
	private long mStartTouch;
	private long mEndTouch;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the view, so
	 * REFRESHDATA posted from the load callback rebuilds the adapter on that thread. When the page
	 * index is beyond the helper's page lists, or the page list is null, the message does nothing.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESHDATA:
				// Page index must exist in the shared list before get is called, otherwise the
				// refresh is skipped.
				if (mQuicklinkhelper != null && mQuicklinkhelper.mItems != null
						&& mQuicklinkhelper.mItems.size() > mQuicklinkScreenPos) {
					List<QuickLinkItem> items = mQuicklinkhelper.mItems
							.get(mQuicklinkScreenPos);
					if (items != null) {
						Log.d(TAG, "handleMessage items size = " + items.size());
						if (mQuickLinkAdapter == null) {
							mQuickLinkAdapter = new QuickLinkAdapter(mContext,
									DragGridView.this, items);
							setAdapter(mQuickLinkAdapter);
						} else {
							mQuickLinkAdapter = new QuickLinkAdapter(mContext,
									DragGridView.this, items);
							setAdapter(mQuickLinkAdapter);

						}
					}
				}
				break;
			}
		}
	};

	/**
	 * Cell the dragged item is considered to start from in the next shuffle; -1 means no drag.
	 * stopDrag resets it and the end of each shuffle sets it to where the item landed.
	 */
	private int mStartPosition = -1;

	/**
	 * mDragPointX/Y is the touch point inside the cell and mDragOffsetX/Y is raw minus local
	 * coordinates, so x - mDragPointX + mDragOffsetX is the cell's left edge on screen. Example:
	 * cell left 120, local touch x 150, raw x 170 gives point 30, offset 20 and window x 150 - 30
	 * + 20 = 140.
	 */
	private int mDragOffsetX;
	private int mDragOffsetY;
	private int mDragPointX;
	private int mDragPointY;
	private int mCoordOffsetX;
	private int mCoordOffsetY;
	/**
	 * Target cell of the current shuffle; mHoldPosition is the neighbour being animated in the
	 * current step.
	 */
	private int mDropPosition;
	private int mHoldPosition;
	/**
	 * Computed on first touch-down as itemTotalCount - 1 - Remainder, and -1 when the last row is
	 * full or there is one row. Example with 10 items and 4 columns: 2 full rows, remainder 2, 3
	 * rows, so special position 10 - 1 - 2 = 7 and left-bottom position 4 * 2 = 8.
	 */
	private int mSpecialPosition = -1;
	private int mLeftBottomPosition = -1;

	/**
	 * Consecutive drag moves spent inside a 30 dp edge zone; reset to 0 whenever the finger leaves
	 * the zone, and more than 12 triggers a page change.
	 */
	private int stopCount = 0;

	/**
	 * Callbacks supplied by init; mMulttiIF handles shortcuts and orientation, mHomeViewIF handles
	 * browsing, screen snapping and access to the other pages' grids.
	 */
	MutiScreenIF mMulttiIF;

	HomeViewIF mHomeViewIF;

	/**
	 * The first 11 move events of a drag are not drawn; instead they record the first x in
	 * mSlipStartX and the latest x in mSlipNextX, with -100 meaning not yet recorded, so
	 * isSlipPage can treat a short gesture as a swipe.
	 */
	private int mSlipCount = 0; // 滑动计数
	private int mSlipStartX = -100; // 默认初始值
	private int mSlipNextX = -100;

	Context mContext;
	private ImageView mDragImageView = null;
	/**
	 * Cell hidden at touch-down while its bitmap floats in the overlay; stopDrag makes it visible
	 * again.
	 */
	public ViewGroup mDragItemView;

	/**
	 * Index of the last icon on this page, taken as the manager's icon count for the one-based
	 * page number minus 1, so -1 means an empty page; recomputed before each use because other
	 * grids change the lists.
	 */
	public int mLastVisiblePos = -1;
	/**
	 * Zero-based page index into the helper's lists; QuickLinkManger page numbers are this value
	 * plus 1.
	 */
	private int mQuicklinkScreenPos;
	private SurfWebView mWebViewCapture;

	/**
	 * Set from the result of a delete made during sorting, so the shuffle that follows removes the
	 * item without forwarding it to another page; reset when that shuffle ends.
	 */
	public boolean mIsDeledQuick = false;

	/**
	 * Layout of the drag overlay, created in startDrag and updated in place by onDrag.
	 */
	private WindowManager.LayoutParams mWindowParams = null;
	/**
	 * ACTION_DOWN after a sort-mode touch-down, ACTION_MOVE while onMoveNew shuffles, ACTION_UP
	 * after stopDrag.
	 */
	public int mCurrentTouchState = MotionEvent.ACTION_UP;
	
	public ViewGroup mMoveView;

	/**
	 * Swaps queued by one shuffle in step order and applied together when the last step's
	 * animation ends.
	 */
	List<ChangeView> mChangviews;

	/**
	 * Only the XML constructor exists; init must be called after inflation before the grid can
	 * show or handle items.
	 */
	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	@Override
	protected void onFinishInflate() {
		Log.d(TAG, "onFinishInflate");
	}

	/**
	 * Requires SurfManagerActivity.mMsbInstance to be non-null. The adapter is not set here but
	 * when the posted REFRESHDATA message is handled, so getAdapter and mQuickLinkAdapter stay
	 * null until the next handler turn.
	 */
	void init(MutiScreenIF mIF,HomeViewIF homeviewif, int quicklinkScreenPos) {
		mMulttiIF = mIF;
		mHomeViewIF = homeviewif;
		mQuicklinkScreenPos = quicklinkScreenPos;
		mQuicklinkhelper = SurfManagerActivity.mMsbInstance.mQuickLinkHelper;

		setOnItemLongClickListener(new ItemLongClickListener());
		setOnItemClickListener(new ItemClickListener());
		setOnCreateContextMenuListener(new CreateContextMenuListener());


		refreshQuickLinkAdapter();

		Log.i("yytest", "mHomeViewIF --- >" + mHomeViewIF + ", hashcode: " + hashCode());

	}

	/**
	 * Asynchronous: only posts a message, the adapter is rebuilt when mHandler runs it.
	 */
	public void refreshQuickLinkAdapter() {
		mHandler.sendEmptyMessage(REFRESHDATA);
	}

	/**
	 * Asks the shared helper to reload from storage and posts REFRESHDATA when its listener fires;
	 * does nothing if the activity instance or its helper is null.
	 */
	void loadData() {
		Log.d(TAG, "enter loadData");
		if (SurfManagerActivity.mMsbInstance != null) {
			QuickLinkHelper quicklinkhelper = SurfManagerActivity.mMsbInstance.mQuickLinkHelper;
			if (quicklinkhelper != null) {
				quicklinkhelper
						.load(new QuickLinkHelper.OnDataLoadListener() {
							@Override
							public void onload() {
								DragGridView.this.mHandler
										.sendEmptyMessage(DragGridView.REFRESHDATA);
							}
						});
			}
		}
	}

	/**
	 * Runs before the context menu is built; returning false leaves the long press unconsumed, so
	 * the grid goes on to show the context menu whose contents depend on the item stored here.
	 */
	public class ItemLongClickListener implements
			AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
				long id) {
			Log.i(TAG, "mGridViewNavi OnItemLongClickListener");
			GridView gridView = (GridView) parent;
			mQuickLinkItem = (QuickLinkItem) gridView.getItemAtPosition(position);
			Log.i(TAG,
					"OnItemLongClickListener item: "
							+ String.valueOf(mQuickLinkItem));

			return false;
		}

	}

	/**
	 * Ignored in every sort state. Empty cells open the recommendation screen on the apps tab,
	 * passing the one-based page number; items of type Integer.MIN_VALUE do nothing; every other
	 * item is dispatched on its URL.
	 */
	public class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Log.i("shanshan" ,"ItemClickListener onItemClick() starts");
			Log.i("shanshan" ,"ScreenGroup.mTouchState" +ScreenGroup.mTouchState );
			
			if(ScreenGroup.mStateSort != ScreenGroup.STATE_START_NOTSORT)
			{
				Log.i("shanshan" ,"ItemClickListener onItemClick() sort stop");
				return;
			}
			
			
			GridView gridView = (GridView) parent;
			mQuickLinkItem = (QuickLinkItem) gridView.getItemAtPosition(position);
			if (mQuickLinkItem == null) {
				return;
			}

			// TYPE_EMPTY and Integer.MIN_VALUE items have no URL to open; only TYPE_EMPTY leads
			// anywhere.
			if (mQuickLinkItem.mType == QuickLinkItem.TYPE_EMPTY
					|| Integer.MIN_VALUE == mQuickLinkItem.mType) {
				if (mQuickLinkItem.mType == QuickLinkItem.TYPE_EMPTY) {
					Intent intent = new Intent();
					intent.putExtra("Quicklink_PAGE", mQuicklinkScreenPos + 1);
					intent.putExtra("enterfrom", "enterfrom_quicklink");
					intent.putExtra("tab_index", RecommendTabManagerActivity.TABINDEX_APPS);
					intent.setClass(mContext, RecommendTabManagerActivity.class);
					mContext.startActivity(intent);
				}

			} else {
				if (mHomeViewIF != null) {
					// With a URL, the click is counted first; then, if the URL maps to an
					// installed app, the stored open type decides between the app and the browser,
					// and an empty type asks the user.
					if (!TextUtils.isEmpty(mQuickLinkItem.mUrl)) {
						StatisticalDBManager.getInstance(mContext)
								.siteClicksToDB(mQuickLinkItem.mname,
										mQuickLinkItem.mUrl, 2);
						final OpenAppItem item = SurfManagerActivity.mMsbInstance
								.getOpenApp(mQuickLinkItem.mUrl);
						// The dialog's OK path opens the app and its cancel path browses the URL;
						// in both, checkbox 0 means remember the choice.
						if (null != item && PublicFun
								.existOpenApp(mContext, item.packageName)) {
							if (TextUtils.isEmpty(item.openType)) {
								DialogManager d = new DialogManager(mContext);
								d.showOpenAppTypeDialog(item.name,
										new BtnCheckBoxClickOkIF() {
											@Override
											public void btnOnclick(
													boolean[] checkBoxState) {
												SurfManagerActivity.mMsbInstance
														.openAppSuccess(mContext,
																mQuickLinkItem
																		.mUrl);
												// Saving "0" and reloading the map makes the next
												// tap on this URL open the app without asking.
												if (checkBoxState[0]) {
													SurfManagerActivity.mMsbInstance
															.updateOpenAppType(
																	"0",
																	item.packageName);
													SurfManagerActivity.mMsbInstance
															.loadOpenAppToMap();
												}
											}
										}, new BtnCheckBoxClickCancelIF() {
											@Override
											public void btnOnclick(
													boolean[] checkBoxState) {
												mHomeViewIF.browseInCurrentWindow(
														mQuickLinkItem.mUrl,
														false);
												if (checkBoxState[0]) {
													SurfManagerActivity.mMsbInstance
															.updateOpenAppType(
																	"1",
																	item.packageName);
													SurfManagerActivity.mMsbInstance
															.loadOpenAppToMap();
												}
											}
										});
							} else {
								// Stored choice: "0" opens the app, "1" browses; any other value
								// leaves the tap without effect.
								if ("0".equals(item.openType)) {
									SurfManagerActivity.mMsbInstance
											.openAppSuccess(mContext,
													mQuickLinkItem.mUrl);
								} else if ("1".equals(item.openType)) {
									mHomeViewIF.browseInCurrentWindow(
											mQuickLinkItem.mUrl, false);
								}
							}
							// Returning here skips clearing the new-item badge at the end of the
							// method.
							return;
						} else {

							// Prefixes are tested in order and the first match wins; anything
							// without a known prefix is opened in the current browser window.
							if (mQuickLinkItem.mUrl != null
									&& mQuickLinkItem.mUrl
											.startsWith("surf:MessageCenter")) {
								Intent wappushintent = new Intent(mContext,
										NewsCenterActivity.class);
								mContext.startActivity(wappushintent);
							} else if (mQuickLinkItem.mUrl != null
									&& mQuickLinkItem.mUrl
											.startsWith("surf:QuickLinkEntrance")) {
								Intent wappushintent = new Intent(mContext,
										RecommendTabManagerActivity.class);
								wappushintent.putExtra(
										"tab_index",
										RecommendTabManagerActivity.TABINDEX_PHONEWS);
								wappushintent.putExtra("enterfrom",
										"enterfrom_quicklink");
								mContext.startActivity(wappushintent);
							} else if (mQuickLinkItem.mUrl != null
									&& mQuickLinkItem.mUrl
											.startsWith("surf:WebApp")) {

								Intent wappushintent = new Intent(mContext,
										RecommendTabManagerActivity.class);
								wappushintent.putExtra(
										"tab_index",
										RecommendTabManagerActivity.TABINDEX_APPS_SUB_WEB);
								wappushintent.putExtra("enterfrom",
										"enterfrom_quicklink");
								mContext.startActivity(wappushintent);
							} else if (mQuickLinkItem.mUrl != null
									&& mQuickLinkItem.mUrl
											.startsWith("surf:GameApp")) {
								Intent wappushintent = new Intent(mContext,
										RecommendTabManagerActivity.class);
								wappushintent.putExtra(
										"tab_index",
										RecommendTabManagerActivity.TABINDEX_APPS_SUB_GAME);
								wappushintent.putExtra("enterfrom",
										"enterfrom_quicklink");
								mContext.startActivity(wappushintent);
							} else if (mQuickLinkItem.mUrl != null
									&& mQuickLinkItem.mUrl
											.startsWith("surf:Capture")) {
								Intent intent = new Intent(mContext,
										CaptureActivity.class);
								mContext.startActivity(intent);
							} else if (mQuickLinkItem.mUrl != null
									&& mQuickLinkItem.mUrl
											.startsWith("phoNews:")) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								String superKeyCode = mQuickLinkItem.mSuperKeycode;
								Log.d(TAG, "DragGridView mQuickLinkItem name : "
										+ mQuickLinkItem.mname + "  superKeyCode: " + superKeyCode);
								bundle.putString(
										"INFO_SOURCE",
										mQuickLinkItem.mname);
								bundle.putString(
										"URL",
										mQuickLinkItem.mUrl);
								bundle.putString(
										"SUPERKEYCODE",
										superKeyCode);

								bundle.putString(SOURCEFORM,
										"enterfrom_quicklink");

								intent.putExtras(bundle);
								intent.setClass(mContext,
										NewsInfoActivity.class);
								mContext.startActivity(intent);
							} else if (mQuickLinkItem.mUrl != null
									&& mQuickLinkItem.mUrl
											.startsWith("surfplugin:")) {
								try{
									// The plugin name is everything after the prefix, so
									// "surfplugin:abc" gives "abc". Any exception, including a
									// failed cast of the context to Activity, is caught and the
									// tap has no effect.
									String pluginName = mQuickLinkItem.mUrl.substring("surfplugin:".length());
									PluginManager.getInstance(mContext).invokeQuicklinkFeature((Activity)mContext, null, pluginName);
								}catch (Exception e) {
								}
								
							} else {
								// Web-app items (type 4) and game items (type 5) are logged with
								// codes 8 and 9 before the URL is browsed.
								if(4 == mQuickLinkItem.mType){
									StatisticalDBManager.getInstance(mContext).webOrGameApptoDB( 8, mQuickLinkItem.mname, mQuickLinkItem.mUrl, false);
								}else if(5 == mQuickLinkItem.mType){
									StatisticalDBManager.getInstance(mContext).webOrGameApptoDB( 9, mQuickLinkItem.mname, mQuickLinkItem.mUrl, false);
								}
								//浏览器浏览或打开应用
								mHomeViewIF.browseInCurrentWindow(
										mQuickLinkItem.mUrl, false);
							}
						}
					} else if (mQuickLinkItem.mUrl != null
							&& mQuickLinkItem.mUrl.startsWith("surf:MessageCenter")) {
						Intent wappushintent = new Intent(mContext,
								NewsCenterActivity.class);
						mContext.startActivity(wappushintent);
					} else if (mQuickLinkItem.mUrl != null
							&& mQuickLinkItem.mUrl
									.startsWith("surf:QuickLinkEntrance")) {
						Intent wappushintent = new Intent(mContext,
								RecommendTabManagerActivity.class);
						wappushintent.putExtra(
								"tab_index", RecommendTabManagerActivity.TABINDEX_PHONEWS);
						wappushintent.putExtra("enterfrom",
								"enterfrom_quicklink");
						mContext.startActivity(wappushintent);
					} else if (mQuickLinkItem.mUrl != null
							&& mQuickLinkItem.mUrl.startsWith("surf:WebApp")) {

						Intent wappushintent = new Intent(mContext,
								RecommendTabManagerActivity.class);
						wappushintent.putExtra(
								"tab_index", RecommendTabManagerActivity.TABINDEX_APPS_SUB_WEB);
						wappushintent.putExtra("enterfrom",
								"enterfrom_quicklink");
						mContext.startActivity(wappushintent);
					} else if (mQuickLinkItem.mUrl != null
							&& mQuickLinkItem.mUrl.startsWith("surf:GameApp")) {
						Intent wappushintent = new Intent(mContext,
								RecommendTabManagerActivity.class);
						wappushintent.putExtra(
								"tab_index", RecommendTabManagerActivity.TABINDEX_APPS_SUB_GAME);
						wappushintent.putExtra("enterfrom",
								"enterfrom_quicklink");
						mContext.startActivity(wappushintent);
					} else if (mQuickLinkItem.mUrl != null
							&& mQuickLinkItem.mUrl.startsWith("surf:Capture")) {
						Intent intent = new Intent(mContext,
								CaptureActivity.class);
						mContext.startActivity(intent);
					} else if (mQuickLinkItem.mUrl != null
							&& mQuickLinkItem.mUrl
									.startsWith("phoNews:")) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						String superKeyCode = mQuickLinkItem.mSuperKeycode;
						Log.d(TAG, "DragGridView mQuickLinkItem name : " + mQuickLinkItem.mname +
								"  superKeyCode: " + superKeyCode);
						bundle.putString("INFO_SOURCE",
								mQuickLinkItem.mname);
						bundle.putString("URL",
								mQuickLinkItem.mUrl);
						bundle.putString(
								"SUPERKEYCODE",
								superKeyCode);
						bundle.putString(SOURCEFORM, "enterfrom_quicklink");
						intent.putExtras(bundle);
						intent.setClass(mContext, NewsInfoActivity.class);
						mContext.startActivity(intent);
					} else if (mQuickLinkItem.mUrl != null
							&& mQuickLinkItem.mUrl
									.startsWith("surfplugin:")) {
						try{
							String pluginName = mQuickLinkItem.mUrl.substring("surfplugin:".length());
							PluginManager.getInstance(mContext).invokeQuicklinkFeature((Activity)mContext, null, pluginName);
						}catch (Exception e) {
						}
					} else {
						if(4 == mQuickLinkItem.mType){
							StatisticalDBManager.getInstance(mContext).webOrGameApptoDB( 8, mQuickLinkItem.mname, mQuickLinkItem.mUrl, false);
						}else if(5 == mQuickLinkItem.mType){
							StatisticalDBManager.getInstance(mContext).webOrGameApptoDB( 9, mQuickLinkItem.mname, mQuickLinkItem.mUrl, false);
						}
						//浏览器浏览或打开应用
						mHomeViewIF.browseInCurrentWindow(mQuickLinkItem.mUrl,
								false);
					}
				}
			}

			// The assignment inside the call both clears the in-memory flag and passes false to
			// the manager, so the new badge is cleared in memory and storage in one step.
			if (mQuickLinkItem.mIsNewComing) {
				QuickLinkManger
						.getInstance(mContext)
						.updateQLinkIsNew(mQuickLinkItem,
								mQuickLinkItem.mIsNewComing = false);
			}

		}

	}

	/**
	 * Menu item IDs; they only need to be distinct and to match the items added in
	 * CreateContextMenuListener.
	 */
	private static final int CONTEXTMENU_MID_OPENBACKGROUND = 13;

	private static final int CONTEXTMENU_MID_EDIT = 11;

	private static final int CONTEXTMENU_MID_DLETE = 12;
	
	
	private static final int CONTEXTMENU_MID_SORT = 54;

	private static final int CONTEXTMENU_MID_DESKETBOOK = 43;

	private static final int CONTEXTMENU_SETNUMHASREAD = 51;

	private static final int CONTEXTMENU_MID_CLEAR = 52;

	private static final int CONTEXTMENU_MID_SETTING = 53;

	/**
	 * Called by the owning screen with the chosen menu item, and acts on mQuickLinkItem from the
	 * last long press; nothing happens if it is null. The field is cleared at the end, except
	 * where the read and clear actions return early on an empty key.
	 */
	public void onContextItemSelected(MenuItem item) {
		Log.i(TAG, "onContextItemSelected");
		if (mQuickLinkItem == null) {
			Log.w(TAG, "onContextItemSelected item is null!");
			return;
		}
		switch (item.getItemId()) {
		case CONTEXTMENU_MID_DESKETBOOK: { // 桌面书签

			String title = NAME_DEFAULT;
			String url = URL_DEFAULT;

			if (mQuickLinkItem != null) {
				title = mQuickLinkItem.mname == null ? NAME_DEFAULT
						: mQuickLinkItem.mname;

			}

			if (mQuickLinkItem != null) {
				url = mQuickLinkItem.mUrl == null ? URL_DEFAULT
						: mQuickLinkItem.mUrl;
			}

			// Data-file icons (mIconsrc 1) and asset icons give a bitmap; the default name or a
			// null icon give the default drawable id instead, and resId stays 0 whenever a bitmap
			// is used.
			int resId = 0;
			Bitmap btm = null;
			if (mQuickLinkItem.mIconsrc == 1) {
				btm = HomeView.getImageFromDataFile(mContext,
						mQuickLinkItem.mIcon);
			} else {
				if (DEFAULT_SNAPSHOT.equals(mQuickLinkItem.mIcon)) {
					resId = R.drawable.qlinkdefault;
				} else {
					if (mQuickLinkItem.mIcon == null) {
						resId = R.drawable.qlinkdefault;
					} else {
						btm = HomeView.getImageFromAssetFile(mContext,
								mQuickLinkItem.mIcon);
					}

				}
			}
			Log.d(TAG, "enter  CONTEXTMENU_MID_DESKETBOOK url = " + url);
			mMulttiIF.addShortcut(title, Uri.parse(url), resId, btm);
			break;
		}
		// Takes a snapshot of the current page before loading the URL in a background window.
		case CONTEXTMENU_MID_OPENBACKGROUND: {
			if (mHomeViewIF != null && mQuickLinkItem != null
					&& !TextUtils.isEmpty(mQuickLinkItem.mUrl)) {
				StatisticalDBManager.getInstance(mContext).siteClicksToDB(
						mQuickLinkItem.mname,mQuickLinkItem.mUrl,  2);
				mHomeViewIF.setCurrentSnapshot();
				mHomeViewIF.browseInBackground(mQuickLinkItem.mUrl);
			}
			break;
		}
		case CONTEXTMENU_MID_EDIT: { // 编辑

			// Empty and placeholder cells cannot be edited.
			if (mQuickLinkItem.mType == QuickLinkItem.TYPE_EMPTY
					|| Integer.MIN_VALUE == mQuickLinkItem.mType) {
				break;
			}
			// mQuickLinkItem is set to null at the end of this method, so the dialog callback
			// works on this captured reference instead.
			final QuickLinkItem currentItem = mQuickLinkItem;

			DialogManager dialogManager = new DialogManager(mContext);
			dialogManager.showTwoEditDialog(mContext
					.getString(R.string.quicklink_edit_title),
					currentItem.mname, currentItem.mUrl, new BtnEditClickOkIF() {
						@Override
						public void btnOnclick(String editStr) {
						}

						@Override
						public void btnOnclick(String titleStr, String urlStr) {
							String title = titleStr;
							String url = urlStr;
							Log.i(TAG, "DragGridView title: " + title + "url: "
									+ url);

							// An empty title or a URL that is empty or still invalid after
							// guessUrl only shows a toast and leaves the item unchanged.
							if (TextUtils.isEmpty(title)) {
								Toast.makeText(mContext,
										R.string.quicklink_prompt_title,
										Toast.LENGTH_SHORT).show();
							} else {
								if (TextUtils.isEmpty(url)
										|| !URLUtil.isValidUrl(URLUtil
												.guessUrl(url))) {
									Toast.makeText(mContext,
											R.string.quicklink_prompt_url,
											Toast.LENGTH_SHORT).show();
								} else {
									QuickerEngines engineInstance = new QuickerEngines(
											mContext, mMulttiIF);
									// Trimmed inputs are compared case-insensitively, so renaming
									// "News" to "news " counts as unchanged. Mode 1 updates the
									// name, 2 the URL and 3 both; tempItem carries only mIdx plus
									// the changed fields.
									if (title.trim().equalsIgnoreCase(
											currentItem.mname)) {
										if (url.trim().equalsIgnoreCase(
												currentItem.mUrl)) {
											Log.e(TAG,
													"edit quicklink: 名字 url相等");
										} else {
											Log.e(TAG,
													"edit quicklink: url修改");
											QuickLinkItem tempItem = new QuickLinkItem();
											tempItem.mIdx = currentItem.mIdx;
											tempItem.mUrl = url.trim();
											engineInstance.editUpdateQlink(
													tempItem, 2);
										}
									} else {

										if (url.trim().equalsIgnoreCase(
												currentItem.mUrl)) {
											Log.e(TAG,
													"edit quicklink: 名字修改");
											QuickLinkItem tempItem = new QuickLinkItem();
											tempItem.mIdx = currentItem.mIdx;
											tempItem.mname = title.trim();
											engineInstance.editUpdateQlink(
													tempItem, 1);
										} else {
											Log.e(TAG,
													"edit quicklink: 名字url都修改");
											QuickLinkItem tempItem = new QuickLinkItem();
											tempItem.mIdx = currentItem.mIdx;
											tempItem.mname = title.trim();
											tempItem.mUrl = url.trim();
											engineInstance.editUpdateQlink(
													tempItem, 3);
										}
									}
									// Redraws this page after the edit.
									mQuickLinkAdapter.notifyDataSetChanged();
								}
							}
						}
					}, new BtnCancelIF() {
						@Override
						public void btnOnclick() {
						}
					});
			break;
		}
		case CONTEXTMENU_MID_DLETE: {
			// Plugin items (type 6) are removed by uninstalling the plugin named after the
			// "surfplugin:" prefix, with any exception ignored; other types are deleted through
			// the manager.
			if (6 == mQuickLinkItem.mType){
				try{
				PluginManager.getInstance(mContext).uninstallPlugin(mContext, mQuickLinkItem.mUrl.substring("surfplugin:".length()));
				}catch (Exception e) {}
			}else{
				QuickLinkManger.getInstance(mContext).deleteQuicklink(
						mQuickLinkItem);
			}
			break;
		}
		
		// Switches the shared sort state, which suppresses taps and context menus and makes the
		// next touch-down start a drag; it also shows the finish button, shows delete badges and
		// hides counts through setAddIconGone, and fixes the screen orientation.
		case CONTEXTMENU_MID_SORT: {
			Log.i("shanshan" ,"sort selected()");
			Log.d("yytest", "mHomeViewIF menu--- >" + mHomeViewIF + ", hashcode: " + hashCode());
			if(mHomeViewIF != null)
			{
				ScreenGroup.mStateSort = ScreenGroup.STATE_START_SORT;
				mHomeViewIF.showSortFinishBut();
				mHomeViewIF.setAddIconGone();
				if (mMulttiIF!=null)mMulttiIF.setVerticalScreenOrientation();
			}
			break;
		}

		// Only channel items with a "phoNews:" URL and a non-empty key are marked read; an empty
		// key returns without clearing mQuickLinkItem.
		case CONTEXTMENU_SETNUMHASREAD: {
			Log.d(TAG, "DragGridView CONTEXTMENU_SETNUMHASREAD");
			if (mQuickLinkItem != null && mQuickLinkItem.mUrl != null
					&& mQuickLinkItem.mUrl.startsWith("phoNews:")) {
				String superKeyCode = mQuickLinkItem.mSuperKeycode;
				Log.d(TAG, "DragGridView setNumHasRead superKeyCode: "
						+ superKeyCode);
				if (!TextUtils.isEmpty(superKeyCode)) {
					MsgUIDataManager.getInstance(mContext).setAllMsgRead(
							superKeyCode);
					if (mQuickLinkAdapter != null) {
						mQuickLinkAdapter.notifyDataSetChanged();
					}
				} else {
					return;
				}
			}
			break;
		}
		case CONTEXTMENU_MID_CLEAR: {
			Log.d(TAG, "DragGridView CONTEXTMENU_MID_CLEAR");
			if (mQuickLinkItem != null && mQuickLinkItem.mUrl != null
					&& mQuickLinkItem.mUrl.startsWith("phoNews:")) {
				// The "MessageCenter" key, matched case-insensitively, clears all messages of that
				// kind; any other key clears one channel, passing the dialog's checkbox 0 through
				// to the manager.
				final MsgUIDataManager manager = MsgUIDataManager
						.getInstance(mContext);
				final String superKeyCode = mQuickLinkItem.mSuperKeycode;
				Log.d(TAG, "DragGridView CONTEXTMENU_MID_CLEAR superKeyCode: "
						+ superKeyCode);
				if (!TextUtils.isEmpty(superKeyCode)) {
					if ("MessageCenter".equalsIgnoreCase(superKeyCode)) {
						String surfMsgName = mContext
								.getString(R.string.surfMessage);
						String message = mContext
								.getString(R.string.del_all_phonews_start_r2)
								+ surfMsgName
								+ mContext
										.getString(R.string.del_all_phonews_end);
						DialogManager dialogManager = new DialogManager(
								mContext);
						dialogManager.showClearSurfMsgDialog(message,
								new BtnClickOkIF() {
									@Override
									public void btnOnclick() {
										manager.clearAllSurfMsg(false);
										manager.updateQlink();
										Toast.makeText(
												mContext,
												mContext.getString(R.string.del_success_toast),
												Toast.LENGTH_SHORT).show();
									}
								});
					} else {
						if (!TextUtils.isEmpty(superKeyCode)) {
							String message = mContext
									.getString(R.string.del_all_phonews_start)
									+ mQuickLinkItem.mname
									+ mContext
											.getString(R.string.del_all_phonews_end);
							DialogManager dialogManager = new DialogManager(
									mContext);
							dialogManager.showClearPhoNewsDialog(superKeyCode,
									message, new BtnCheckBoxClickOkIF() {
										@Override
										public void btnOnclick(
												boolean[] checkBoxState) {
											Log.i(TAG,
													"btnOnclick superKeyCode: "
															+ superKeyCode);
											if (!TextUtils
													.isEmpty(superKeyCode)) {
												manager.clearAllOfOnePhoNews(
														superKeyCode,
														checkBoxState[0]);
												manager.updateQlink();
												if (mQuickLinkAdapter != null) {
													mQuickLinkAdapter
															.notifyDataSetChanged();
												}
												Toast.makeText(
														mContext,
														mContext.getString(R.string.del_success_toast),
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
						}
					}
				} else {
					return;
				}
			}
			break;
		}
		case CONTEXTMENU_MID_SETTING: {
			Log.d("phonews", "DragGridView CONTEXTMENU_MID_SETTING");
			// Opens the channel settings dialog for "phoNews:" items, keyed by the item's key
			// code.
			if (mQuickLinkItem != null && mQuickLinkItem.mUrl != null
					&& mQuickLinkItem.mUrl.startsWith("phoNews:")) {
				String superKeyCode = mQuickLinkItem.mSuperKeycode;
				String keyCodeFromUrl = mQuickLinkItem.mUrl
						.substring("phoNews:".length());
				Log.d(TAG, "DragGridView CONTEXTMENU_MID_CLEAR superKeyCode: "
						+ superKeyCode + ", keyCodeFromUrl" + keyCodeFromUrl);
				PhoNewsSetting dialog = new PhoNewsSetting(mContext,
						R.layout.pushset_detail_item,
						1, superKeyCode);
				dialog.show();
			}
			break;
		}
		default:
			break;
		}
		// Forces a fresh long press before the next menu action.
		mQuickLinkItem = null;
	}
	
	
	/*判断最后一页是否需要显示加号*/

	public void setAddIconGone() {
		
		// Sort-mode look for this page: hides the last TYPE_EMPTY cell, found by scanning from the
		// end and using the list index as the child index, then shows delete badges on every
		// holder except entrance and plugin items and hides all count badges.
		if ( mQuicklinkhelper != null
				&& mQuicklinkhelper.mItems != null
				&& mQuicklinkhelper.mItems.size() > mQuicklinkScreenPos) {
			final List<QuickLinkItem> items = mQuicklinkhelper.mItems
					.get(mQuicklinkScreenPos);
			if (items != null) {
				for (int i = items.size() - 1; i >= 0; i--) {
					QuickLinkItem item = items.get(i);
					if(item.mType == QuickLinkItem.TYPE_EMPTY){						
						View groupItemView = getChildAt(i);
						groupItemView.setVisibility(ViewGroup.GONE);						
						break;
					}
				}
			}
		
			// Holder index j is used as the index into the same page list, so the holder list and
			// item list must stay the same length.
			List<QuickLinkAdapter.ViewHolder> listViewHolders = mQuickLinkAdapter.mListViewHolders;
			
			
			for(int j = 0;j < listViewHolders.size();j++){
				QuickLinkAdapter.ViewHolder holder = listViewHolders.get(j);
				if(holder != null){
					if (null != holder.phonewsdele) {		
						
						if (items.get(j).mType != QuickLinkItem.TYPE_SURF_ENTRANCE && 
								items.get(j).mType != QuickLinkItem.TYPE_PLUGIN) {
							holder.phonewsdele.setVisibility(View.VISIBLE);
						}
					}									
					holder.phoNewsNum.setVisibility(ViewGroup.GONE);
					holder.phoNewsNumIcon.setVisibility(ViewGroup.GONE);					
				}
			}
			
		}
	}
	

	/**
	 * Leaves the sort look by hiding every delete badge on this page.
	 */
	public void setAddIconVisible() {		
		
		List<QuickLinkAdapter.ViewHolder> listViewHolders = mQuickLinkAdapter.mListViewHolders;
		for(int i = 0; i < listViewHolders.size();i++){
			QuickLinkAdapter.ViewHolder holder = listViewHolders.get(i);
			if(null != holder){
				if(null != holder.phonewsdele){
					holder.phonewsdele.setVisibility(ViewGroup.GONE);
				}
			}
		}
		
	}

	

	/**
	 * Always returns false.
	 */
	public boolean onInterceptTouchForEvent(MotionEvent event) {
		return false;
	}

	// 当触发拖动效果时进行事件拦截，防止继续触发滑动ScreenGroup
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// In any sort state a touch-down starts a drag: it records the time and event, fixes
		// start, drag and drop positions on the touched cell, snapshots the cell into a floating
		// overlay and hides the cell. All other events, and touches outside sort state, go
		// straight to the superclass, whose result is returned in every case.
		boolean flag = false;	
		Log.i("sh", "DragGridView  onInterceptTouchEvent()starts------>"  + event.getAction()+"-------------->" + hashCode());
		if(ScreenGroup.mStateSort != ScreenGroup.STATE_START_NOTSORT && event.getAction() == MotionEvent.ACTION_DOWN)
		{
			mStartTouch = System.currentTimeMillis();
		    mInInterceptEvent = event;
			
			mLastX = (int) mInInterceptEvent.getX();
			mLastY = (int) mInInterceptEvent.getY();

			Log.i("onitemclick", "onInterceptTouchEvent()  x ---->" + mLastX + ":y---------->" + mLastY);

			int position = pointToPosition(mLastX, mLastY);

			Log.i("onitemclick", "onInterceptTouchEvent()  position ---->" + position);
			
			
			// All three start equal, so the first shuffle measures its distance from the touched
			// cell.
			mDragPosition = mDropPosition = mStartPosition = position; //记录位置
			
			if (mDragPosition != INVALID_POSITION) { // 如果点击位置是子项
				// Child views are indexed from the first visible position, not from the adapter
				// position.
				ViewGroup dragItemView = (ViewGroup) getChildAt(mDragPosition - getFirstVisiblePosition());
				// 计算偏移量
				mDragPointX = mLastX - dragItemView.getLeft();
				mDragPointY = mLastY - dragItemView.getTop();
				
				// Raw minus local coordinates gives the grid's own offset on screen, used to place
				// the overlay in screen coordinates.
				mDragOffsetX = (int) (mInInterceptEvent.getRawX() - mLastX);
				mDragOffsetY = (int) (mInInterceptEvent.getRawY() - mLastY);
				
				if (!isCountXY) {
					// 计算行列信息
					halfItemWidth = dragItemView.getWidth() / 2;

					itemTotalCount = getCount();
					// nAllPages counts full rows: 10 items at 4 columns give 2 full rows and a
					// remainder of 2.
					int nAllPages = (itemTotalCount / nColumns);
					Remainder = (itemTotalCount % nColumns);
					nRows = (Remainder != 0 ? nAllPages + 1 : nAllPages);

					mSpecialPosition = itemTotalCount - 1 - Remainder;
					mLeftBottomPosition = nRows == 1 ? mLeftBottomPosition : nColumns * (nRows - 1);
					if(Remainder == 0 || nRows == 1){
						mSpecialPosition = -1;
					}					
					
					isCountXY = true;
				}
				
				// Top of the special and left-bottom cells, or -1 when that cell does not exist or
				// is the dragged one.
				if (mSpecialPosition != -1 && mSpecialPosition != mDragPosition && mDragPosition != -1) { // 如果有特殊情况
					if (getChildAt(mSpecialPosition) != null) {
						specialItemY = getChildAt(mSpecialPosition).getTop();
					}
				} else {
					specialItemY = -1;
				}

				if (mLeftBottomPosition != -1 && mLeftBottomPosition != mDragPosition && mDragPosition != -1) { // 如果有特殊情况
					if (getChildAt(mLeftBottomPosition) != null) {
						leftBtmItemY = getChildAt(mLeftBottomPosition).getTop();
					}
				} else {
					leftBtmItemY = -1;
				}

				mDragItemView = dragItemView;

				// Refreshes the last icon index before the drag starts.
				mLastVisiblePos = QuickLinkManger.getInstance(mContext).getPageIconSize(mQuicklinkScreenPos+1)-1;
				Log.i("shan", "save moveholder  pos ------》" + (mDragPosition - getFirstVisiblePosition()) );
				// Copies the dragged item and its holder into ScreenGroup so a grid on another
				// page can show and insert it.
				saveMoveViewHolder(dragItemView, mDragPosition - getFirstVisiblePosition());				

				// Destroying the old cache first makes the snapshot reflect the cell as drawn now,
				// and the transparent cache background keeps the corners clear.
				dragItemView.destroyDrawingCache();
				dragItemView.setDrawingCacheEnabled(true); // 允许获取cache
				dragItemView.setDrawingCacheBackgroundColor(0x00000000);
				Bitmap bm = Bitmap
						.createBitmap(dragItemView.getDrawingCache(true));
				// Crops 8 px from the left and top: a 100 x 120 snapshot becomes 92 x 112 starting
				// at (8, 8).
				Bitmap bitmap = Bitmap.createBitmap(bm, 8, 8, bm.getWidth()-8, bm.getHeight()-8);
				// 根据该bitmap然后创建一个ImageView
				startDrag(bitmap, mLastX, mLastY);

				// Only the overlay should be seen while dragging; stopDrag restores the cell.
				dragItemView.setVisibility(View.INVISIBLE);

				isMoving = false;
				
				mCurrentTouchState = event.getAction(); 
				flag = super.onInterceptTouchEvent(event);
				return flag;
			}
		}else{
		
			flag = super.onInterceptTouchEvent(event);
		
		
		}
		return flag;
		
	}

	// 移除最后的快链
	public void removeView(int x ,int y) {
		// Run on the page the drag has left. A non-empty page is flagged with isNeedRemoveLast and
		// the dragged item is shuffled to the last cell, so the shuffle's end removes it and
		// forwards it to the current screen's grid. On an empty page it only clears isMoving on
		// the current screen's grid. x and y reach onMoveNew but are not read there because an
		// explicit target is passed.
		Log.i("more", "removeView()       ------>" );
		mLastVisiblePos = QuickLinkManger.getInstance(mContext).getPageIconSize(mQuicklinkScreenPos+1)-1;
		Log.i("shan", "removeView() starts   mQuicklinkScreenPos  :" + mQuicklinkScreenPos + "mLastVisiblePos" + mLastVisiblePos  );
		if (-1 == mLastVisiblePos) {
			
			mHomeViewIF.getCurScreenGridView().isMoving = false;			
			
		}else{
			isNeedRemoveLast = true;
			Log.i("san", "removeView() starts   mQuicklinkScreenPos  :" + mQuicklinkScreenPos + "mLastVisiblePos" + mLastVisiblePos  );
			onMoveNew(x,y,mStartPosition,mLastVisiblePos,mMovePageNum);
			Log.i("shan", "removeView() end" );
		}
		
	}

	/**
	 * 将该quicklink放到当前列表的末尾
	 * @param movepagenumber 移动的页数
	 * @param current 当前所在页面的下标 
	 * @param quickLinkItem
	 */
	public void addViewToNextScreen(int movepagenumber, int current, QuickLinkItem quickLinkItem) {
		// Places quickLinkItem on this page. If the page is full, this page's last item is cloned
		// into the next page, where it is moved to the first cell, and the new item takes over the
		// last cell; otherwise the item is appended after the last icon and removed from every
		// other page.
		Log.i("san", "addViewToNextScreen---->" + mQuicklinkScreenPos);
		Log.i("more", "addViewToNextScreen() ------> number !=0" );
		Log.e("shan", "addViewToNextScreen() starts  mQuicklinkScreenPos ---》" + mQuicklinkScreenPos
				+ "mcrrent Screen:  "+ ScreenGroup.mCurrentScreen);
		
		// Pages beyond the helper's lists have no data to insert into.
		if (mQuicklinkScreenPos >= mQuicklinkhelper.mItems.size() ) {
			Log.e("shan", "mQuicklinkScreenPos > = mQuicklinkhelper.mItems.size()");
			return;
		}

		if (quickLinkItem != null ) {

			List<QuickLinkItem> items = mQuicklinkhelper.mItems.get(mQuicklinkScreenPos);
			mLastVisiblePos = QuickLinkManger.getInstance(mContext).getPageIconSize(mQuicklinkScreenPos+1)-1;
			Log.i("san", "mLastVisiblePos---->" + mLastVisiblePos);
			Log.e("shan", "mLastVisiblePosx mQuicklinkScreenPos----->" + mQuicklinkScreenPos);
			Log.e("shan", "mLastVisiblePosx mLastVisiblePos----->" + mLastVisiblePos);
			Log.e("shan", "mLastVisiblePosx items.size----->" + items.size()  );
			// Full means the last icon index equals the list's last index, e.g. 8 icons in an
			// 8-item list give 7 == 7.
			if (items != null && mLastVisiblePos == items.size() - 1 ) {
				Log.e("shan", "full current ----->" + mLastVisiblePos  );
				// 如果满了需要加入到下一个
				mStartPosition = mLastVisiblePos;
				QuickLinkItem newQuickItem = QuickLinkItem.clone(items.get(mLastVisiblePos));
				// Recursion carries the overflow forward page by page until a page has room.
				mHomeViewIF.getGridView(current+1).addViewToNextScreen(movepagenumber+1,current+1,newQuickItem);
				//  只需设置第一个就可以了
				mHomeViewIF.getGridView(current+1).isMoving = false;
				mHomeViewIF.getGridView(current+1).isNeedRemoveLast = false;

				// Start 100 is read by onMoveNew as that grid's last icon index and target 0 as
				// the first cell, so the overflowed clone ends up first on the next page.
				mHomeViewIF.getGridView(current+1).onMoveNew(0,0,100,0,movepagenumber+1);
				// 插入到最后
			} else {				
				mStartPosition = mLastVisiblePos + 1;
				
				//如果当前页不是原来的，则需要把当前页的原来位置加的图标移除
				removeAgain(mQuicklinkScreenPos);
			}

			Log.e("shan", "mStartPosition----->" + mStartPosition );
			// The view is filled before the data is inserted, at the same index in both.
			showNewItemView(mStartPosition,quickLinkItem);
			addItemDataToCurrenItemList(mStartPosition, quickLinkItem);
			isMoving = false;
		}

	}

	/**
	 * 将最后显示在原页面的构造星移除
	 * @param currentPos
	 */
	public void removeAgain(int currentPos) {	
		
		// Removes the moved item, matched by mIdx against ScreenGroup.mMoveQuickLinkItem, from
		// every page list except currentPos, at most one entry per page. The screen child count
		// minus 3 bounds the pages scanned, and the scan stops at the first null or empty page
		// list.
		int posCounts = mHomeViewIF.getScreenChildCount()-3;
		Log.i("shan", "removeAgain () starts " );
		for(int j = 0 ;j< posCounts;j++){
			
			if (j == currentPos) {
				continue;
			}
			
			List<QuickLinkItem> items = mQuicklinkhelper.mItems.get(j);
			if (items == null || items.size() <= 0) {
				break;
			}
			
			int pos = -1;
			for(int i = 0;i <items.size();i++){
				QuickLinkItem qitem = items.get(i);
				if (qitem.mIdx == ScreenGroup.mMoveQuickLinkItem.mIdx) {
					pos = i;
					break;
				}
			}
			
			if (pos != -1) {
				Log.i("shan", "removeAgain ()  pos ---> " + pos );
				items.remove(pos);
			}
			
		}
		
		
	}

	/**
	 * Always returns false.
	 */
	public boolean onTouchForEvent(MotionEvent event){
		return false;
	}
	/**
	 * Touch-down event saved in onInterceptTouchEvent; onQuickLinkItemClick reads its raw
	 * coordinates to find where the finger first landed.
	 */
	MotionEvent mInInterceptEvent;
	/**
	 * Handles the drag only in a sort state with an overlay and a valid drag cell; otherwise the
	 * superclass handles the event. Moves are passed to onDrag and then to onMoveNew on this grid,
	 * or on the current screen's grid after a page change; touch-up checks for a delete tap or a
	 * swipe and returns to the sort-ready state. Every path ends in super.onTouchEvent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		Log.i("sh", "DragGridView  onTouchEvent()starts------>"  + ev.getAction()+"-------------->" + hashCode());
		
		if (ScreenGroup.mStateSort == ScreenGroup.STATE_START_NOTSORT || mDragImageView == null || mDragPosition == -1) {
			return super.onTouchEvent(ev);
		}		
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		
		switch (ev.getAction()) {
			//滑动
			case MotionEvent.ACTION_MOVE:{
				if (!isCountXY) {
					isCountXY = true;
				}
				
				
				
				if(!onDrag(x, y))
				{
					// onDrag returns false during the first 11 moves, so no shuffle starts before
					// the gesture counts as a drag.
					return super.onTouchEvent(ev);
				}
				Log.i("shan", "isMoving--->" + isMoving +"mMovePageNum ----->" + mMovePageNum + "ischangedPage" + ScreenGroup.isChangedPage  );
				if(isMoving == false && mMovePageNum == 0)
				{
					
					onMoveNew(x, y, -1,-1,mMovePageNum);
					
					return super.onTouchEvent(ev);
				}else if(isMoving == false && mMovePageNum != 0){
					int deviate = 0;
					// The grid on screen 2 sits below the hot-news area, so y is shifted by that
					// area's height when the drag enters or leaves screen 2. Example: moved from
					// screen 2 to 3, deviate is -H and the other grid receives y + H.
					int lastScreen = ScreenGroup.mCurrentScreen - mMovePageNum;
					
					if (ScreenGroup.mCurrentScreen == 2) {
						deviate = MidScreen.mHotNewsAreaHeight;
					}else if (lastScreen == 2) {
						deviate = MidScreen.mHotNewsAreaHeight * (-1);
					}
					
					
					if (mHomeViewIF.getCurScreenGridView()!=null) {
						mHomeViewIF.getCurScreenGridView().onMoveNew(x, y-deviate,-1,-1,mMovePageNum);
					}
					
				}
				return super.onTouchEvent(ev);
			}			
			case MotionEvent.ACTION_UP:{
				
				mEndTouch = System.currentTimeMillis();
				
				// A quick tap on the delete corner is handled first; otherwise a short swipe may
				// snap to a neighbouring screen.
				if (!mHomeViewIF.getCurScreenGridView().onQuickLinkItemClick(x, y)) {
					
					
					
						mHomeViewIF.getCurScreenGridView().isSlipPage();
					
				}
				
				// Returns to sort-ready rather than sorting, so the next touch-down begins a new
				// drag; the sort state stays on until something else ends it.
				ScreenGroup.mStateSort = ScreenGroup.STATE_START_SORT;
				mHomeViewIF.stopSlideScreen();
				QuickLinkManger.getInstance(mContext).checkLastScreenIsFull(mHomeViewIF);//检查上一个屏的满状况				
				
				break;
			}
		}
		
		return super.onTouchEvent(ev);
			
		
	}

	/**
	 * Treats the gesture as a tap when up follows down within 300 ms, then tests whether the down
	 * point lies in the top-right quarter of the start cell. windowX works out to cell left + raw
	 * down x - up x, which is the cell's screen left when the finger did not move. Example: left
	 * 120, width 80, down local 190 and raw 210, up at 190 gives windowX 140, middle 180, right
	 * edge 220, and 210 lies in between.
	 */
	private boolean onQuickLinkItemClick( int x, int y) {
		if((mEndTouch-mStartTouch)<300 )
		{
			
			Log.i("onitemclick", "onQuickLinkItemClick()  spendTime ---->" + (mEndTouch-mStartTouch) );
			Log.i("onitemclick", "onQuickLinkItemClick()  x ---->" + x + ":y---------->" + y);

			int position = mStartPosition;
			if(position == -1)
			{
				return false;
			}
			
			if(mInInterceptEvent ==null)
			{
				return false;
			}

			// The start position is used directly as the child index.
			if (position != INVALID_POSITION) {
				ViewGroup dragItemView = (ViewGroup) getChildAt(position);
				// 计算偏移量
				int dragPointX = x - dragItemView.getLeft();
				int dragPointY = y - dragItemView.getTop();
				
				int dragOffsetX = (int) (mInInterceptEvent.getRawX() - x);
				int dragOffsetY = (int) (mInInterceptEvent.getRawY() - y);

				int windowX = x - dragPointX +dragOffsetX;
				int windowY = y - dragPointY + dragOffsetY;
								
				int touchZonx = windowX+dragItemView.getWidth()/2;
				int touchZony = windowY+dragItemView.getHeight()/2;
				
				Log.i("onitemclick", "mInInterceptEvent.getRawX() ----> " + mInInterceptEvent.getRawX());
				Log.i("onitemclick", "touchZonx() ----> " + touchZonx );
				Log.i("onitemclick", "windowX + itemView.getWidth()() ----> " + (windowX + dragItemView.getWidth()) );
				
				Log.i("onitemclick", "mInInterceptEvent.getRawY() ----> " + mInInterceptEvent.getRawY());
				Log.i("onitemclick", "touchZony() ----> " + touchZony);
				Log.i("onitemclick", "windowY ----> "  + windowY );
				
				if (mInInterceptEvent.getRawX() > touchZonx
						&&
							mInInterceptEvent.getRawX()
								< (windowX + dragItemView.getWidth())
							&& mInInterceptEvent.getRawY() 
								< touchZony
							&& mInInterceptEvent.getRawY() > windowY)
				{
					
					Log.i("onitemclick",  "right zon slelected:::::::::::::::::::::" );
					
					Log.v("quickdele", "mPos = " + position);
					if (mQuicklinkhelper != null
							&& mQuicklinkhelper.mItems != null
							&& mQuicklinkhelper.mItems.size() > mQuicklinkScreenPos) {
						List<QuickLinkItem> items = mQuicklinkhelper.mItems
								.get(mQuicklinkScreenPos);
						
						// Cells past the end of the page list have no item to delete.
						if (position >= items.size()) {
							return false;
						}
						QuickLinkItem item = items.get(position);
						// Entrance and plugin items carry no delete corner, so taps there fall
						// through.
						if (item != null && item.mType != QuickLinkItem.TYPE_SURF_ENTRANCE && item.mType != QuickLinkItem.TYPE_PLUGIN) {
							Log.v("quickdele", "mPos = " + item);
							onDelete(item);
							return true;
						}
					}
				}
				
			}			
		}
		
		return false;
	
		
	}

	// 准备拖动，初始化拖动项的图像
	private void startDrag(Bitmap bm, int x, int y) {

		// Overlay window pinned to the top-left gravity, so x and y are absolute screen
		// coordinates, and placed exactly over the cell it copies.
		mWindowParams = new WindowManager.LayoutParams();
		mWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE

		| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE

		| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;

		mWindowParams.x = x - mDragPointX + mDragOffsetX;
		mWindowParams.y = y - mDragPointY + mDragOffsetY;
		
		mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

		// Starts at 0.8 and drops to 0.6 once onDrag begins moving the image.
		mWindowParams.alpha = 0.8f;

		// Not-touchable lets every touch keep reaching this grid while the image floats above it;
		// keep-screen-on holds the display during the drag.
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE

				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		mWindowParams.format = PixelFormat.TRANSLUCENT;

		mWindowParams.windowAnimations = 0;

		ImageView iv = new ImageView(getContext());

		iv.setImageBitmap(bm);

		windowManager = (WindowManager) getContext().getSystemService(

		"window");

		// A non-null mDragImageView is what onTouchEvent and onDrag check to know a drag is
		// running.
		windowManager.addView(iv, mWindowParams);
		
		mDragImageView = iv;
		   
		// Sorting state stays until onTouchEvent's touch-up sets it back to sort-ready.
		ScreenGroup.mStateSort = ScreenGroup.STATE_SORTING;

	}

	// 停止拖动，删除项的图像

	public void stopDrag() {
		// Ends a drag: removes the overlay if present, so a second call does nothing there, shows
		// the hidden cell again and resets the page count, start position, page-changed flag and
		// swipe counters. The shared sort state is left as it is.
		Log.i("shan", "stopDrag() starts  hashcode ---->" +hashCode() );
		mCurrentTouchState = MotionEvent.ACTION_UP;
		
		if (mDragImageView != null) {

			windowManager.removeView(mDragImageView);

			mDragImageView = null;

		}
		if (mDragItemView != null) {
			mDragItemView.setVisibility(View.VISIBLE);
		}else {
			Log.i("shanhongyu", "dragItemView is null");
		}
		
		if (mMovePageNum!=0) {
			mMovePageNum = 0;
		}

		mStartPosition = -1;

		ScreenGroup.isChangedPage = false;

		mLastVisiblePos = QuickLinkManger.getInstance(mContext).getPageIconSize(mQuicklinkScreenPos+1)-1;

		mSlipCount = 0;
		mSlipStartX = -100;
		mSlipNextX = -100;
		Log.i("shanhongyu", "stopDrag() end  hashcode ---->" +hashCode() );
	}

	/**
	 * Returns false for the first 11 move events while recording swipe x values. After that it
	 * moves the overlay and counts consecutive moves inside a 30 dp zone at either edge of the
	 * page, measured in the starting grid's coordinates; more than 12 in a row changes page.
	 * Example: width 480, density 1.5 and no pages moved give a right zone from 435 and a left
	 * zone up to 45.
	 */
	private boolean onDrag(int x, int y)
	{
		if (mDragImageView != null)

		{

			mSlipCount++;

			if (mSlipCount < 12) {
				if (mSlipStartX == -100) {
					mSlipStartX = x;
				} else {
					mSlipNextX = x;
				}
				return false;
			}

			// 将拖动图像透明度设为0.6

			mWindowParams.alpha = 0.6f;

			
			// Subtracting the pages crossed keeps the overlay on the visible screen: x 700 after
			// one page, with point 30 and offset 20, gives 700 - 30 + 20 - 480 = 210.
			int moveWidth= x - mDragPointX + mDragOffsetX - mMovePageNum * CMSurfClientConfig.screenWidth;
			
			mWindowParams.x = moveWidth;
			
			mWindowParams.y = y - mDragPointY+ mDragOffsetY;

			windowManager.updateViewLayout(mDragImageView, mWindowParams);

			Log.i("sh123", "mslipcount------> " + mSlipCount );
			
			// The left zone only counts while no page change is already in progress.
			if (x >= (mMovePageNum+1)*CMSurfClientConfig.screenWidth - 30 * CMSurfClientConfig.screenDensity
					|| (x <=mMovePageNum* CMSurfClientConfig.screenWidth + 30 * CMSurfClientConfig.screenDensity 
							&& !ScreenGroup.isChangingPage
							)

			) {

				stopCount++;

			}else{

				stopCount = 0;

			}

			if (stopCount > 12)

			{

				stopCount = 0;

				// Moves right only while the current screen is below the screen child count minus
				// 2, the page index current - 1 exists in the helper's lists, and the current
				// screen's grid is not shuffling.
				if ((x >= (mMovePageNum+1)*CMSurfClientConfig.screenWidth
						- 30 * CMSurfClientConfig.screenDensity)

						&& (

						// 右移至下一页头部

						(ScreenGroup.mCurrentScreen < mHomeViewIF
								.getScreenChildCount() - 2)

								&& mQuicklinkhelper.mItems != null &&

								ScreenGroup.mCurrentScreen - 1 < mQuicklinkhelper.mItems
								.size())

								&& !mHomeViewIF.getCurScreenGridView().isMoving
						) {

					Log.i("test", "right move       x         ------>" );
					
					ScreenGroup.isChangingPage = true;

					ScreenGroup.isChangedPage = true;

					mHomeViewIF.snapToScreen(ScreenGroup.mCurrentScreen + 1);

					
						// Counted before the old page is told to give up its item, so later moves
						// are mapped onto the new page.
						mMovePageNum++;
						
						if (!mHomeViewIF.getCurScreenGridView().isMoving) {
							
							// Marking the grid busy before removeView makes later edge checks and
							// moves wait for the hand-over shuffle to finish.
							mHomeViewIF.getCurScreenGridView().isMoving = true;
							mHomeViewIF.getGridView(ScreenGroup.mCurrentScreen-1).removeView(x,y);
						}
						Log.i("shan", "onDrag() mMovePageNum ++ -------->" + mMovePageNum );

					

				} else if ((x <= mMovePageNum*CMSurfClientConfig.screenWidth
						+ 30 * CMSurfClientConfig.screenDensity)

						&& (

						// 左边移至上一页尾部

						(ScreenGroup.mCurrentScreen > 2)

								&&

								mQuicklinkhelper.mItems != null

						) && !mHomeViewIF.getCurScreenGridView().isMoving) {
					// Moves left only above screen 2, and only while the current screen's grid is
					// not shuffling.
					Log.i("more", "left move       x         ------>" );
					ScreenGroup.isChangingPage = true;
					ScreenGroup.isChangedPage = true;
					mHomeViewIF.snapToScreen(ScreenGroup.mCurrentScreen - 1);
						
					
						mMovePageNum--;
						Log.i("more", "ScreenGroup.mCurrentScreen       ------>" + ScreenGroup.mCurrentScreen + "  mHomeViewIF.getCurScreenGridView().isMoving---->" + mHomeViewIF.getCurScreenGridView().isMoving );

						if (!mHomeViewIF.getCurScreenGridView().isMoving) {
							mHomeViewIF.getCurScreenGridView().isMoving = true;
							mHomeViewIF.getGridView(ScreenGroup.mCurrentScreen+1).removeView(x,y);
						}

						Log.i("shan", "onDrag() mMovePageNum -- -------->" + mMovePageNum );

				}
			}
			
		}
		

		Log.i("shanhongyu", "onDrag() end------this.hashcode------>" + this.hashCode());
		return true;
	}
	/**
	 * Length in milliseconds of every shuffle step's animation.
	 */
	private static final int ANIMATEDURATION = 300;
	/**
	 * One queued swap: start is the cell the dragged item leaves and end the neighbour it moves
	 * into, applied later by changeView.
	 */
	class ChangeView{
		public ChangeView(){
			
		}
		
		public ChangeView(int start,int end){
			this.start = start;
			this.end = end;
		}
		
		int start;

		public int getStart() {
			return start;
		}

		public void setStart(int start) {
			this.start = start;
		}

		public int getEnd() {
			return end;
		}

		public void setEnd(int end) {
			this.end = end;
		}

		int end;
		
		
	}
	
	
/**
 * Walks the dragged item from mDragPosition to the target one cell per step, animating each passed
 * neighbour one cell back, and queues a swap per step to apply when the last animation ends.
 * Target comes from the touch point shifted back by the pages crossed, or from tmpPosition; 100 as
 * start or target means this page's last icon. Example at 4 columns, drag 2 to drop 5: steps
 * (2,3), (3,4), (4,5), where the step into cell 4 starts a new row.
 */
public void onMoveNew(int x, int y,int starPosition,int tmpPosition,int moveNumPage) {
	Log.i("more", "onMoveNew()       ------>" );
	Log.w("shan", "onMoveNew() starts   starPosition : " + starPosition + "tmpPosition: " + tmpPosition + "------this.hashcode------>" + this.hashCode());
	mCurrentTouchState = MotionEvent.ACTION_MOVE;
	mLastVisiblePos = QuickLinkManger.getInstance(mContext).getPageIconSize(mQuicklinkScreenPos+1)-1;
	Log.e("shan", "mLastVisiblePos----->" + mLastVisiblePos);
	int TempPosition;
	// x is in the starting grid's coordinates, so each page crossed is taken off before
	// hit-testing.
	if (-1 == tmpPosition) {
		TempPosition = pointToPosition(x-CMSurfClientConfig.screenWidth * moveNumPage, y);
	}else{
		TempPosition = tmpPosition;
	}

	if (starPosition !=-1 ) {
		mStartPosition = starPosition;
	}
	
	// 100 as start means the last icon of this page.
	if (starPosition ==100 ) {
		
		mStartPosition = mLastVisiblePos;
	}
	if (tmpPosition ==100) {
		TempPosition = mLastVisiblePos;
	}
	
	
	// Start 100 with target 0 moves the last icon of this page to the first cell.
	if (starPosition == 100 && tmpPosition == 0) {
		mStartPosition = mLastVisiblePos;
		TempPosition =0;
	}
	
	if (starPosition != -1 && tmpPosition == 100) {
		TempPosition = mLastVisiblePos;
		mStartPosition = starPosition;
	}
	
	if (starPosition == -1 && tmpPosition == 100) {
		TempPosition = mLastVisiblePos;
	}
	
	if (TempPosition != INVALID_POSITION) { // 位置有效
		
		// A touch still on the drag cell keeps the previous drop position.
		if (TempPosition != INVALID_POSITION && TempPosition != mDragPosition) {
			mDropPosition = TempPosition;
		}
		
		// While a shuffle is running, further moves change nothing but the drop position.
		if (!isMoving) {
			Log.w("shan", "onMoveNew() mStartPosition---->" + mStartPosition);
			Log.w("shan", "onMoveNew() mDropPosition---->" + mDropPosition);
			if (mDragPosition != mStartPosition && mStartPosition != -1) {
				mDragPosition = mStartPosition;
			}
			if (mDragPosition != INVALID_POSITION ) {
				int MoveNum = mDropPosition - mDragPosition;
				if (mDragPosition != mStartPosition 
						&& mDragPosition == mDropPosition) {
					MoveNum = 0;
				}
				// Set before any animation starts; cleared by the last step's end listener, or at
				// the end of the no-move branch.
				isMoving = true;
				if (MoveNum != 0) {
					
					int itemMoveNum = Math.abs(MoveNum);
					mChangviews = new ArrayList<ChangeView>();
					
					for (int i=0;i<itemMoveNum;i++) {
						float Xoffset;
						float Yoffset;
						if (MoveNum > 0) {//右移
							mHoldPosition = mDragPosition + 1;
							// Offsets are in units of the neighbour's own size: same row moves it
							// one cell left, while a neighbour at the start of the next row moves
							// nColumns - 1 cells right and one row up.
							Xoffset = mDragPosition/nColumns == mHoldPosition/nColumns ?
									-1:(nColumns - 1);
							Yoffset = mDragPosition/nColumns == mHoldPosition/nColumns ?
									0:(-1);
						}else{//左移
							mHoldPosition = mDragPosition - 1;
							Xoffset = mDragPosition/nColumns == mHoldPosition/nColumns ?
									1:(-(nColumns-1));
							Yoffset = mDragPosition/nColumns == mHoldPosition/nColumns ?
									0:(1);
						}
						
						ChangeView changeView = new ChangeView(mDragPosition,mHoldPosition);
						Log.w("shan", "onMove() changeView startPosition---->" + mDragPosition + "------this.hashcode------>" + this.hashCode());
						Log.w("shan", "onMove() changeView endPosition---->" + mHoldPosition + "------this.hashcode------>" + this.hashCode());
						mChangviews.add(changeView);
						
						// The neighbour is looked up by position as a child index, and may be
						// null, in which case its animation is not started.
						mMoveView = (ViewGroup) getChildAt(mHoldPosition);
						Animation go = getMoveAnimation(Xoffset,Yoffset);
						if (mMoveView !=null) {
							mMoveView.startAnimation(go);
						}

						mDragPosition = mHoldPosition;
						
						Log.i("length", " thread Id --->" + Thread.currentThread().getId());
						 Log.i("length", new StringBuilder(" is mainUIthread---->")
				          .append(Looper.getMainLooper() == Looper.myLooper()).toString());
						// Only the step whose end cell is the drop position records its animation
						// ID.
						if (mDragPosition == mDropPosition) {
						
							LastAnimationID = go.toString();
						}
						
						// Every step gets a listener, but only the one whose animation matches
						// LastAnimationID applies the queued swaps.
						go.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								 Log.i("length", " thread Id2 --->" + Thread.currentThread().getId());
								 Log.i("length", new StringBuilder(" is mainUIthread2---->")
						          .append(Looper.getMainLooper() == Looper.myLooper()).toString());
								
								String animaionID = animation.toString();
								
								if (animaionID.equalsIgnoreCase(LastAnimationID)) {
									if(null != mChangviews && mChangviews.size() >0){
										
										// Swaps are applied in queue order so the item walks cell
										// by cell to the drop position.
										while(mChangviews.size()>0){
											ChangeView changeView = mChangviews.remove(0);
											if (changeView ==null) {
												break;
											}
											Log.w("shan", "onAnimationEnd() changeView.start"+ changeView.start);
											Log.w("shan", "onAnimationEnd() changeView.end"+ changeView.end);
											changeView(changeView.start, changeView.end);
											if (null == mChangviews || mChangviews.size() <= 0) {
												break;
											}
										}
									}
									
									
									// The next shuffle starts from where the item landed.
									mStartPosition = mDragPosition;
									// When removeView asked for it, the item now in the last cell
									// is removed from the list and holders, its cell and children
									// hidden, and, unless it was deleted, the moved item is added
									// to the current screen's grid.
									if (isNeedRemoveLast) {//如果需要移除数据
										Log.e("shan", "removed view mpageNumb  != 0  mLastVisiblePos -----:" + mLastVisiblePos);

										boolean hasRemoved = removeItemDataFromCurrentItemList(mLastVisiblePos);
										if (hasRemoved) {
											Log.i("more", "remvoe is true------> number !=0" );
											ViewGroup viewGroup = (ViewGroup) getChildAt(mLastVisiblePos);
											viewGroup.setVisibility(ViewGroup.GONE);
											
											for (int i = 0; i< viewGroup.getChildCount(); i++) {
												viewGroup.getChildAt(i).setVisibility(ViewGroup.GONE);
												
											}
											
											mLastVisiblePos--;
											
											if (!mIsDeledQuick) {												
												mHomeViewIF.getCurScreenGridView().addViewToNextScreen(mMovePageNum, ScreenGroup.mCurrentScreen, ScreenGroup.mMoveQuickLinkItem);
											}
											
										}
										
										isNeedRemoveLast = false;
									}
									
									isMoving = false;
									mIsDeledQuick = false;
									Log.w("shan", "isMoving set false" );
									
								}
								
							}
						});
						
					}
				}else {
					// No cells to pass, e.g. the dragged item is already the last icon: the
					// removal and hand-over happen at once, without animation.
					if (isNeedRemoveLast) {//如果需要移除数据
						Log.e("shan", "removed view mpageNumb  == 0 ");
						boolean hasRemoved = removeItemDataFromCurrentItemList(mLastVisiblePos);
						if (hasRemoved) {
							ViewGroup viewGroup = (ViewGroup) getChildAt(mLastVisiblePos);
							if (null != viewGroup) {
								viewGroup.setVisibility(ViewGroup.GONE);
								
								for (int i = 0; i< viewGroup.getChildCount(); i++) {
									viewGroup.getChildAt(i).setVisibility(ViewGroup.GONE);
									
								}
							}
							
							mLastVisiblePos--; 
							if (!mIsDeledQuick && mHomeViewIF.getCurScreenGridView() != null) {
								mHomeViewIF.getCurScreenGridView().addViewToNextScreen(mMovePageNum, ScreenGroup.mCurrentScreen, ScreenGroup.mMoveQuickLinkItem);
							}							
						}
					}
					isNeedRemoveLast = false;
					mIsDeledQuick = false;
					isMoving = false;					
				}				
			}	
		}
	}
}

	/**
	 * Between 2 and 11 move events, the gesture counts as a swipe: x rising (finger moved right)
	 * snaps to the previous screen, x falling snaps to the next one if that page exists. Example:
	 * start 300, latest 200 snaps forward. Returns whether a snap was requested.
	 */
	private boolean isSlipPage() {
		if (mSlipCount < 12 && mSlipCount >= 2) {

			if (mSlipStartX < mSlipNextX && mHomeViewIF != null) {

				mHomeViewIF.snapToScreen(ScreenGroup.mCurrentScreen - 1);

			} else if (mSlipStartX > mSlipNextX && mHomeViewIF != null
					&& mQuicklinkhelper.mItems != null
					&& ScreenGroup.mCurrentScreen - 1 < mQuicklinkhelper.mItems.size()) {

				mHomeViewIF.snapToScreen(ScreenGroup.mCurrentScreen + 1);

			}else{
				return false;
			}
			
			return true;

		}

		return false;

	}
	
	
	
	/**
	 * Builds a holder for the item from the cell at pos, stores it in the adapter's holder list
	 * and copies its contents into the cell by fixed child indices: in each child, index 0 holds
	 * the background and icons, 1 the title, 2 the count icon, 3 the count text and 4 the delete
	 * badge. The cell's layout must keep that order.
	 */
	public void showNewItemView(int pos,QuickLinkItem quickLinkItem){
		Log.i("shanhongyu", "showNewItemView() starts" );
		Log.i("shanhongyu", "showNewItemView() ScreenGroup.mMoveViewHolder.position ------->" + ScreenGroup.mMoveViewHolder.position );
		Log.i("shan", "showNewItemView() starts"  );

		Log.i("shan", "add position --------> " + pos);
		ViewGroup viewGroup = (ViewGroup) getChildAt(pos);
		QuickLinkAdapter.ViewHolder viewHolderTemp = mQuickLinkAdapter.getViewHolder(viewGroup, quickLinkItem);
		mQuickLinkAdapter.mListViewHolders.set(pos, viewHolderTemp);
		
		if (null == viewHolderTemp) {
			return;
		}
		
	
		viewGroup.setVisibility(ViewGroup.INVISIBLE);

		if (viewGroup != null) {
			for (int i = 0; i < viewGroup.getChildCount(); i++)
			{					
				ViewGroup viewchild = (ViewGroup) viewGroup.getChildAt(i);
					for (int j=0;j < viewchild.getChildCount();j++)
					{
						if (j == 0) {
							ViewGroup viewc0 = (ViewGroup) viewchild.getChildAt(0);
							Drawable newDr;
							viewc0.setBackgroundDrawable(viewHolderTemp.background.getBackground());
							
							for (int m =0 ;m<viewc0.getChildCount();m++) {
								ImageView imagec0m = (ImageView) viewc0.getChildAt(m);
								
								if ( m == 0) {
									newDr = viewHolderTemp.qlinkIV.getDrawable();
									imagec0m.setImageDrawable(newDr);
								}else{
									newDr = viewHolderTemp.qlinkPhonewsIV.getDrawable();
									imagec0m.setImageDrawable(newDr);
								}
							}
						}
						
						if(j == 1 || j == 3)
						{
							TextView viewc1 = (TextView) viewchild.getChildAt(j);
							String newStr;
							if( j == 1 )
							{
								newStr = viewHolderTemp.title.getText().toString();
								Log.i("shan", "last position title is--------> " + newStr  );
								viewc1.setText(newStr);
							}else{									
								newStr = viewHolderTemp.phoNewsNum.getText().toString();									
								viewc1.setText(newStr);																
							}
							viewc1.setVisibility(ViewGroup.VISIBLE);
				
						}
						
						if(j == 2)
						{
							Drawable newDr;
							ImageView viewc2 = (ImageView) viewchild.getChildAt(2);									
							newDr = viewHolderTemp.phoNewsNumIcon.getDrawable();
							viewc2.setImageDrawable(newDr);										
						}
						
						if (  j == 4 ) {
							ImageView viewc4 = (ImageView) viewchild.getChildAt(4);
							viewc4.setVisibility(viewHolderTemp.phonewsdele.getVisibility());
						}
				}	
					viewchild.setVisibility(ViewGroup.VISIBLE);
			}
		}
		viewGroup.setVisibility(ViewGroup.VISIBLE);
		
		Log.i("shan", "showNewItemView() end"  );
	}
	
	
	/**
	 * Inserts through the manager into this page's list at pos; does nothing when the page list
	 * does not exist.
	 */
	public void addItemDataToCurrenItemList(int pos,QuickLinkItem quickItem){
		
		if (mQuicklinkhelper != null
				&& mQuicklinkhelper.mItems != null
				&& mQuicklinkhelper.mItems.size() > mQuicklinkScreenPos) {
			List<QuickLinkItem> items = mQuicklinkhelper.mItems.get(mQuicklinkScreenPos);
			QuickLinkManger.getInstance(mContext).changeToNewList(items, pos, quickItem);			

		}
	}
	
	/**
	 * Removes the item at pos from this page's list through the manager and, only if that
	 * succeeded, drops the matching holder so lists and holders stay aligned; false when the page
	 * list does not exist.
	 */
	public boolean removeItemDataFromCurrentItemList(int pos){
		
		if (mQuicklinkhelper != null
				&& mQuicklinkhelper.mItems != null
				&& mQuicklinkhelper.mItems.size() > mQuicklinkScreenPos) {
			List<QuickLinkItem> items = mQuicklinkhelper.mItems.get(mQuicklinkScreenPos);
			if (QuickLinkManger.getInstance(mContext).removeFromPreList(items, pos)) {
				mQuickLinkAdapter.removeViewHolder(pos);				
				return true;

			}else{
				return false;
			}
		}
		return false;
	}
	/**
	 * Swaps what two cells display by copying widgets from each holder into the other cell,
	 * following the same child index order as showNewItemView; count text and icon are hidden on
	 * both. The adapter's exchange then swaps its data at the two positions so it matches the
	 * cells.
	 */
	private void changeView(int startPosition,int endPosition) {
		Log.i("shanhongyu", "changeView() start()--->" + startPosition + "   endPosition----->" + endPosition+ "    this.hashcode --->" + this.hashCode());

		QuickLinkAdapter.ViewHolder viewHolderStart = mQuickLinkAdapter.mListViewHolders.get(startPosition);
		QuickLinkAdapter.ViewHolder viewHolderEnd = mQuickLinkAdapter.mListViewHolders.get(endPosition);
		
		if(viewHolderStart == null || viewHolderEnd == null ){
			return;
		}
		
		 ViewGroup moveViewEnd = (ViewGroup) getChildAt(endPosition);
		 // The fill-after animation keeps the neighbour drawn at its translated place; clearing it
		 // returns the cell to its own slot now that its content has been swapped.
		 moveViewEnd.clearAnimation();
		 moveViewEnd.setVisibility(ViewGroup.INVISIBLE);

		if (moveViewEnd != null) {
			ViewGroup moveViewStart = (ViewGroup) getChildAt(startPosition);
			for (int i = 0; i < moveViewEnd.getChildCount(); i++) {
				
				Log.i("shan", "changeView() for each in"  + startPosition);
				Log.i("shan", "changeView() for each in " + endPosition);
				
				ViewGroup viewend = (ViewGroup) moveViewEnd.getChildAt(i);
				ViewGroup viewstart = (ViewGroup) moveViewStart.getChildAt(i);
					for (int j = 0; j < viewend.getChildCount(); j++) {
						
						if ( j == 0) {
							ViewGroup viewendc0 = (ViewGroup) viewend.getChildAt(0);
							ViewGroup viewstartc0 = (ViewGroup) viewstart.getChildAt(0);
							Drawable startNewDr;
							Drawable endNewDr;
							viewendc0.setBackgroundDrawable(viewHolderStart.background.getBackground());
							viewstartc0.setBackgroundDrawable(viewHolderEnd.background.getBackground());
							for (int m =0 ;m < viewendc0.getChildCount(); m++) {		
								
								ImageView imageendc0m = (ImageView) viewendc0.getChildAt(m);
								ImageView imagestart0m = (ImageView) viewstartc0.getChildAt(m);
								if (m == 0) {
									startNewDr = viewHolderEnd.qlinkIV.getDrawable();
									endNewDr = viewHolderStart.qlinkIV.getDrawable();
									
									imageendc0m.setImageDrawable(endNewDr);
									imagestart0m.setImageDrawable(startNewDr);
									imageendc0m.setVisibility(ViewGroup.VISIBLE);
									imagestart0m.setVisibility(ViewGroup.VISIBLE);
								}else if (m == 1){
									startNewDr = viewHolderEnd.qlinkPhonewsIV.getDrawable();
									endNewDr = viewHolderStart.qlinkPhonewsIV.getDrawable();
									
									imageendc0m.setImageDrawable(endNewDr);
									imagestart0m.setImageDrawable(startNewDr);
									imageendc0m.setVisibility(ViewGroup.VISIBLE);
									imagestart0m.setVisibility(ViewGroup.VISIBLE);
									
								}else if ( m == 2) {
									int startViewVisual = viewHolderEnd.quicklinkNew.getVisibility();
									int endViewVisual = viewHolderStart.quicklinkNew.getVisibility();
									imageendc0m.setVisibility(endViewVisual);
									imagestart0m.setVisibility(startViewVisual);								
									
								}
								
							}
						}
						
						if(j == 1 || j == 3)
						{
							TextView viewendc1 = (TextView) viewend.getChildAt(j);
							TextView viewstartc1 = (TextView) viewstart.getChildAt(j);
							String startNewStr;
							String endNewStr;
							if( j == 1 )
							{
								startNewStr = viewHolderEnd.title.getText().toString();
								endNewStr = viewHolderStart.title.getText().toString();
								Log.i("shan", "before changeView() startNewStr title---->"+ startNewStr);
								Log.i("shan", "before changeView() endNewStr title---->"+ endNewStr);
								viewendc1.setText(endNewStr);
								viewstartc1.setText(startNewStr);

							}else {
								startNewStr = viewHolderEnd.phoNewsNum.getText().toString();									
								endNewStr = viewHolderStart.phoNewsNum.getText().toString();									
								
								viewendc1.setText(endNewStr);
								viewstartc1.setText(startNewStr);
								viewendc1.setVisibility(ViewGroup.GONE);
								viewstartc1.setVisibility(ViewGroup.GONE);

							}
						}
						
						if(j == 2)
						{
	
							ImageView viewendc2 = (ImageView) viewend.getChildAt(2);
							ImageView viewstartc2 = (ImageView) viewstart.getChildAt(2);
							
							Drawable startNewDr;
							Drawable endNewDr;

										
							startNewDr = viewHolderEnd.phoNewsNumIcon.getDrawable();
							endNewDr = viewHolderStart.phoNewsNumIcon.getDrawable();

							viewendc2.setImageDrawable(endNewDr);
							viewstartc2.setImageDrawable(startNewDr);	
							viewendc2.setVisibility(ViewGroup.GONE);
							viewstartc2.setVisibility(ViewGroup.GONE);
						}
						
						if (  j == 4 ) {
							int visibleendc4 =((ImageView) viewend.getChildAt(j)).getVisibility();
							int visiblestartc4 = ((ImageView) viewstart.getChildAt(j)).getVisibility();
							
							((ImageView) viewend.getChildAt(j)).setVisibility(visiblestartc4);
							((ImageView) viewstart.getChildAt(j)).setVisibility(visibleendc4);
						}
						
									
					}
					
					
					viewstart.setVisibility(ViewGroup.VISIBLE);

					Log.i("shan", "after  change  viewHolderStart" + viewHolderStart.title.getText().toString() );
					Log.i("shan", "after  change  viewHolderend" + viewHolderEnd.title.getText().toString() );

			}
			
				moveViewStart.requestLayout();
				moveViewStart.setVisibility(ViewGroup.VISIBLE);
		}
		
		moveViewEnd.requestLayout();

		if (mCurrentTouchState == MotionEvent.ACTION_UP) {
			moveViewEnd.setVisibility(ViewGroup.VISIBLE);
		}
		moveViewEnd.setVisibility(ViewGroup.VISIBLE);

		if (null != mQuickLinkAdapter) {
				mQuickLinkAdapter.exchange(startPosition, endPosition);
		}
		
		Log.i("shanhongyu", "changeView() end    this.hashcode --->" + this.hashCode());

	}
	
	

	/**
	 * Only asks for deletion once mMulttiIF has been set by init.
	 */
	public void onDelete(QuickLinkItem item){
		if (mMulttiIF != null) {

			delQuickLinkWhenSorting(item);
		}
		
	}
	/**
	 * On confirmation, deletes through the manager and records the result in mIsDeledQuick so the
	 * next shuffle removes the item without forwarding it; removeView then shuffles it to the last
	 * cell of this page and removes it there.
	 */
	public void delQuickLinkWhenSorting(final QuickLinkItem item) {
		if (item != null) {
			DialogManager dialogManager = new DialogManager(mContext);
			String title = item.mname;
			dialogManager.showDelQLWhenSortingDialog(title, new BtnClickOkIF() {
						@Override
						public void btnOnclick() {
							mIsDeledQuick = QuickLinkManger.getInstance(
									mContext).deleteWhenSorting(item);
							removeView(-100,-100);									
						}
					}, null);
		}
	}

	/**
	 * Offsets are multiples of the view's own size; fill-after keeps it at the end position until
	 * changeView clears the animation.
	 */
	public Animation getMoveAnimation(float x,float y){
		
		
		TranslateAnimation go = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,
				0f,  	Animation.RELATIVE_TO_SELF,
				x, Animation.RELATIVE_TO_SELF,
				0f,	  Animation.RELATIVE_TO_SELF,
				y
				);

		go.setFillAfter(true);

		go.setDuration(ANIMATEDURATION);
		
		return go;
		
	}

	/**
	 * Stores the item at movePos in this page's list, and a holder built from viewGroup, in
	 * ScreenGroup so other pages' grids can show the item, match it by mIdx and insert it. movePos
	 * is the child index and is used as the list index.
	 */
	public void saveMoveViewHolder(View viewGroup ,int movePos){
		Log.i("shan", "saveMoveViewHolder () starts         this.hashcode --->" + this.hashCode() );
		if (mQuicklinkhelper != null
				&& mQuicklinkhelper.mItems !=null
				&& mQuicklinkhelper.mItems.size() > mQuicklinkScreenPos) {
			List<QuickLinkItem> items = mQuicklinkhelper.mItems.get(mQuicklinkScreenPos);
				
			Log.i("shan", "mMoveQuickLinkItem  save  movePos     " + movePos  );
			ScreenGroup.mMoveQuickLinkItem = items.get(movePos);
			ScreenGroup.mMoveViewHolder = mQuickLinkAdapter.getViewHolder(viewGroup, ScreenGroup.mMoveQuickLinkItem);
			
			Log.i("shan", "mMoveQuickLinkItem   save  name   " + ScreenGroup.mMoveQuickLinkItem.mname  );		
			
		}
		Log.i("shan", "saveMoveViewHolder() end    this.hashcode --->" + this.hashCode());
	}
	
	/**
	 * Builds the long-press menu from the type of mQuickLinkItem, which the long-click listener
	 * sets just before; no menu is built in any sort state.
	 */
	public class CreateContextMenuListener implements
	View.OnCreateContextMenuListener
{
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		Log.i(TAG, "mGridViewNavi OnCreateContextMenuListener");
		Log.i("shanshan" ,"mGridViewNavi OnCreateContextMenuListener     ScreenGroup.mTouchState" +ScreenGroup.mTouchState );
		
		if(ScreenGroup.mStateSort != ScreenGroup.STATE_START_NOTSORT)
		{
			Log.i("shanshan" ,"currentselected is sort" );
			return;
		}

		// Type 1 gets the full set, 2 bookmark and sort, 3 the channel actions, 4 and 5
		// background, bookmark, delete and sort, 6 delete and sort; other types get no items.
		switch (mQuickLinkItem.mType) {
		case 1 :{
			menu.add(0, CONTEXTMENU_MID_OPENBACKGROUND, 0,
					mContext.getString(R.string.contextmenu_browser_openbackground));
			menu.add(0, CONTEXTMENU_MID_DESKETBOOK, 0,
					mContext.getString(R.string.midscreenmenu_desktopbook));	
			menu.add(0, CONTEXTMENU_MID_EDIT, 0,
					mContext.getString(R.string.midscreenmenu_edit));
			menu.add(0, CONTEXTMENU_MID_DLETE, 0,
					mContext.getString(R.string.midscreenmenu_del));	
			menu.add(0, CONTEXTMENU_MID_SORT, 0,
					mContext.getString(R.string.midscreenmenu_sort));
			break;
		}case 2 : {						
			menu.add(0, CONTEXTMENU_MID_DESKETBOOK, 0,
					mContext.getString(R.string.midscreenmenu_desktopbook));
			menu.add(0, CONTEXTMENU_MID_SORT, 0,
					mContext.getString(R.string.midscreenmenu_sort));	
			break;
		}case 3 : {
			menu.add(0, CONTEXTMENU_MID_DESKETBOOK, 0,
					mContext.getString(R.string.midscreenmenu_desktopbook));
			menu.add(0, CONTEXTMENU_SETNUMHASREAD, 0,
					mContext.getString(R.string.midscreenmenu_setnumhasread));
			menu.add(0, CONTEXTMENU_MID_CLEAR, 0,
					mContext.getString(R.string.wappush_clear_label));	
			menu.add(0, CONTEXTMENU_MID_SETTING, 0,
					mContext.getString(R.string.menu_item_settings));	
			menu.add(0, CONTEXTMENU_MID_DLETE, 0,
					mContext.getString(R.string.midscreenmenu_del));	
			menu.add(0, CONTEXTMENU_MID_SORT, 0,
					mContext.getString(R.string.midscreenmenu_sort));
			break;
		}case 4:
		 case 5 : {		
			menu.add(0, CONTEXTMENU_MID_OPENBACKGROUND, 0,
					mContext.getString(R.string.contextmenu_browser_openbackground));
			menu.add(0, CONTEXTMENU_MID_DESKETBOOK, 0,
					mContext.getString(R.string.midscreenmenu_desktopbook));				
			menu.add(0, CONTEXTMENU_MID_DLETE, 0,
					mContext.getString(R.string.midscreenmenu_del));
			menu.add(0, CONTEXTMENU_MID_SORT, 0,
					mContext.getString(R.string.midscreenmenu_sort));
			break;
		}
		case 6 : {	
			menu.add(0, CONTEXTMENU_MID_DLETE, 0,
					mContext.getString(R.string.midscreenmenu_del));
			menu.add(0, CONTEXTMENU_MID_SORT, 0,
					mContext.getString(R.string.midscreenmenu_sort));
			break;
		}
		
		default:{
			break;
		}
		}

	}
	}
	
}
