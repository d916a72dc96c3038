/*
 * Overlays a WebView with two draggable handle images and a popup of copy, search and share
 * buttons, so the user can pick a span of page text and act on it. Touches reach onTouchEvent: on
 * SDK 9 and later it only moves the popup and schedules a delayed check of the WebView's own
 * selection state through MessageHandler, while on older versions actionDown, actionMove and
 * actionUp move the handles and call highLightText, which turns handle positions into document
 * coordinates for the SurfWebView. Dragging the down handle near the top or bottom edge pages the
 * WebView, and mScroolHandler re-arms paging after SCROLL_TIMES. Popup buttons copy the highlight,
 * and search and share then read the clipboard and hand the text to the ISelectText listener.
 * setWebView must come before any touch handling, since actionDown, highLightText and
 * computegHighlight use mWebView without a null check.
 */
package com.lordanix.android.cmsurfclient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lordanix.android.utils.ReflectUtil;

/**
 * Lint's API-level warnings are suppressed for the whole class; version differences are handled by
 * runtime checks of Build.VERSION.SDK_INT in onTouchEvent, startSelectText,
 * startLongClickSelectText and MessageHandler.
 */
@SuppressLint("NewApi") 
public class SelectText extends RelativeLayout{
	private final String LOG_TAG = SelectText.class.getSimpleName();
	/**
	 * Message codes for mHandler: ClickListener posts them and MessageHandler routes them to
	 * searchText and shareText. They must stay distinct from MESSAGE_CHECK_SELECT_UP, which goes
	 * to the same handler.
	 */
	public final int SEARCHTEXT = 1;
	public final int SHARETEXT = 2;

	public final int SCROLL_PAGEUP = -1;
	public final int NOSCROLL = 0;
	public final int SCROLL_PAGEDOWN = 1;
	/**
	 * Delay in milliseconds before paging is allowed again, so a handle held at an edge pages the
	 * WebView at most once per second.
	 */
	private static final long SCROLL_TIMES = 1000;//1s

	/**
	 * The two ENABLE codes go to mScroolHandler to re-arm paging; MESSAGE_CHECK_SELECT_UP goes to
	 * mHandler.
	 */
	public final int MESSAGE_SCROLL_DOWN_ENABLE = 3;
	public final int MESSAGE_SCROLL_UP_ENABLE = 4;
	public final int MESSAGE_CHECK_SELECT_UP = 5;

	/**
	 * scrolldownEnable gates pageUp and scrollupEnable gates pageDown; highLightText clears one
	 * when it pages and mScroolHandler sets it back. misScrolldown, once set by paging, makes
	 * setSelectedImage keep the down handle selected whatever the hit test says.
	 */
	private boolean scrollupEnable = true;
	private boolean misScrollup = false;
	private boolean scrolldownEnable = true;
	private boolean misScrolldown = false;
	/**
	 * Receives searched and shared text; stays null until setInterface, and both calls are skipped
	 * while it is null.
	 */
	private ISelectText  mBrowser = null;


	/**
	 * Bound to the looper of the constructing thread; a delayed message re-arms one paging
	 * direction once SCROLL_TIMES has passed.
	 */
	private final Handler mScroolHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SCROLL_DOWN_ENABLE:
				Log.v("handleMessage","MESSAGE_SCROLL_DOWN_ENABLE@@@@@@@@#####");
				scrolldownEnable = true;
				break;
			case MESSAGE_SCROLL_UP_ENABLE:
				scrollupEnable = true;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * While false, onTouchEvent passes every event straight to RelativeLayout.
	 */
	private boolean mIsSelectTextMode = false;	
	private SurfWebView mWebView = null;
	private ImageView mImageUp = null;
	private ImageView mImageDown = null;
	/**
	 * The handle being dragged. Null means no selection has started, so the next actionDown places
	 * both handles at the touch point instead of hit-testing them.
	 */
	private ImageView mSelectingImage = null;
	private RelativeLayout mPopup = null;
	private Button mCopy = null;
	private Button mSearch = null;
	private Button mShare = null;

	private Context mContext = null;

	/**
	 * Starting values only; initChildView replaces both with the layout-param sizes of the handle
	 * images.
	 */
	private int mImageHeight = 32;
	private int mImageWidth = 29;
	private int mStarty;
	private int mEndStarty;
	private int morStartx;
	private int mEndStartx;

	/**
	 * Anchor points in content coordinates (view position plus WebView scroll): top-center of
	 * mImageUp and bottom-center of mImageDown. Because they include scroll, the up handle can be
	 * put back in the right place after the page moves.
	 */
	private int mScrollUpOriginX;
	private int mScrollUpOriginY;


	private int mScrollDownOriginX;
	private int mScrollDownOriginY;


	/**
	 * First set by an unconstrained measure in initChildView; movePopup replaces them with the
	 * real size once the popup has been laid out.
	 */
	private int mPopupHeight = 0;
	private int mPopupWidth = 0;
	private String mSelectedText = "";
	/**
	 * Runs search, share and the delayed selection check on the UI thread after the current event
	 * finishes.
	 */
	Handler mHandler = new MessageHandler();
	private ClickListener popClick = new ClickListener();

	/**
	 * Every constructor inflates the child views at once, so handles and buttons exist before any
	 * public method is called.
	 */
	public SelectText(Context context) {
		super(context);
		mContext = context;
		mBrowser = null;
		initChildView();
	}

	public SelectText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mBrowser = null;
		initChildView();
	}

	public SelectText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mBrowser = null;
		initChildView();
	}

	/**
	 * On the first touch, the down handle is placed with its bottom at y and the up handle with
	 * its top at y, both centered on x, so the start and end of the selection meet at the touch
	 * point; the down handle is then selected. On later touches, a press far from both handles
	 * ends select mode.
	 */
	private void actionDown(int x, int y){
		Log.v(LOG_TAG, "enter actionDown#############@@@@@@");
		if (mSelectingImage == null){
			Log.v(LOG_TAG, "enter actionDown>>>mSelectingImage == null");
			LayoutParams layoutParamsUp = (LayoutParams) mImageUp.getLayoutParams();
			layoutParamsUp.setMargins(x - mImageWidth / 2, y, 0, 0);
			mImageUp.setLayoutParams(layoutParamsUp);

			LayoutParams layoutParamsDown = (LayoutParams) mImageDown.getLayoutParams();
			layoutParamsDown.setMargins(x - mImageWidth / 2, y - mImageHeight, 0, 0);
			mImageDown.setLayoutParams(layoutParamsDown);

			Log.v(LOG_TAG, "highLightText>>init: layoutParamsUp.topMargin = " + layoutParamsUp.topMargin);
			Log.v(LOG_TAG, "highLightText>>init: layoutParamsUp.leftMargin = " + (x - mImageWidth / 2));

			Log.v(LOG_TAG, "highLightText>>init: layoutParamsDown.topMargin = " + layoutParamsDown.topMargin);
			Log.v(LOG_TAG, "highLightText>>init: layoutParamsDown.leftMargin = " + layoutParamsDown.leftMargin);

			int scrollY = mWebView.getScrollY();
			int scroolX = mWebView.getScrollX();

			// The anchors add the WebView's current scroll so they stay valid after the page is
			// paged.
			mScrollUpOriginX = layoutParamsUp.leftMargin + mImageWidth/2 + scroolX;
			mScrollDownOriginX = layoutParamsDown.leftMargin + mImageWidth/2 + scroolX;

			mScrollUpOriginY = layoutParamsUp.topMargin + scrollY;
			mScrollDownOriginY = layoutParamsDown.topMargin + mImageHeight + scrollY;

			Log.v(LOG_TAG, "highLightText>>init: mScrollDownOriginX = " + mScrollDownOriginX);
			Log.v(LOG_TAG, "highLightText>>init: mScrollUpOriginX = " + mScrollUpOriginX);
			Log.v(LOG_TAG, "highLightText>>init: mScrollDownOriginY = " + mScrollDownOriginY);
			Log.v(LOG_TAG, "highLightText>>init: mScrollUpOriginY = " + mScrollUpOriginY);

			mImageUp.setVisibility(VISIBLE);
			mImageDown.setVisibility(VISIBLE);

			mSelectingImage = mImageDown;
		}
		else {
			Log.v(LOG_TAG, "enter actionDown#############@@@@@ mImageUp.getLeft() = " + mImageUp.getLeft());
			Log.v(LOG_TAG, "enter actionDown#############@@@@@ mImageUp.getTop() = " + mImageUp.getTop());
			Log.v(LOG_TAG, "enter actionDown#############@@@@@ mImageDown.getLeft() = " + mImageDown.getLeft());
			Log.v(LOG_TAG, "enter actionDown#############@@@@@ mImageDown.getTop() = " + mImageDown.getTop());
			// Squared distances from the touch to each handle's center are compared with the
			// square of three image widths, so no square root is needed.
			float dltUpX = x - (mImageUp.getLeft() + mImageUp.getWidth() / 2);
			float dltUpY = y - (mImageUp.getTop() + mImageUp.getHeight() / 2);
			float dltUpS = dltUpX * dltUpX + dltUpY * dltUpY;

			float dltDownX = x - (mImageDown.getLeft() + mImageDown.getWidth() / 2);
			float dltDownY = y - (mImageDown.getTop() + mImageDown.getHeight() / 2);
			float dltDownS = dltDownX * dltDownX + dltDownY * dltDownY;
			Log.v(LOG_TAG, "enter actionDown#############@@@@@ dltDownX = " + dltDownX);
			Log.v(LOG_TAG, "enter actionDown#############@@@@@ dltDownY = " + dltDownY);
			Log.v(LOG_TAG, "enter actionDown#############@@@@@ dltDownS = " + dltDownS);
			// Example: image width 29 gives a limit of 87px, squared 7569; a touch 100px right of
			// both centers gives 10000 > 7569 for each, so selection ends.
			if (dltUpS > mImageUp.getWidth() * 3 * (mImageUp.getWidth() * 3)
					&& dltDownS > mImageDown.getWidth() * 3 * (mImageDown.getWidth() * 3)) {
				Log.v(LOG_TAG, "enter actionDown#############@@@@@ endSelectText");
				endSelectText();
				return;
			}
		}
		// Hidden while dragging; actionUp shows it again through movePopup.
		mPopup.setVisibility(INVISIBLE);

		// The handle is chosen first so that highLightText moves the right image.
		setSelectedImage(x, y);
		highLightText(x, y);
	}

	private void actionMove(int x, int y){
		Log.v(LOG_TAG, "enter actionMove#############@@@@@");
		setSelectedImage(x, y);
		highLightText(x, y);
	}

	/**
	 * No setSelectedImage here, so the handle chosen on down or move is the one finalized and the
	 * one the popup is placed against.
	 */
	private void actionUp(int x, int y){
		Log.v(LOG_TAG, "enter actionUp#############@@@@@");
		highLightText(x, y);
		movePopup();
	}

	/**
	 * Clamps the selected handle the same way highLightText does, then passes the handle anchors
	 * to mWebView.highLightText in view coordinates, without adding scroll or dividing by scale.
	 */
	private void highLightText0(int x, int y) {

		LayoutParams layoutParamsUp = (LayoutParams) mImageUp.getLayoutParams();
		LayoutParams layoutParamsDown = (LayoutParams) mImageDown.getLayoutParams();
		LayoutParams layoutParamsSelect = (LayoutParams) mSelectingImage.getLayoutParams();
		int selectMarginLeft;
		int selectMarginTop = 0; 

		// Example: view width 480, image 29: x=200 gives left 186; x=470 is past 451, so the left
		// edge is pinned at 451.
		if (x < getWidth() - mImageWidth ){
			selectMarginLeft = x - mImageWidth / 2; 
		} else {
			selectMarginLeft =  getWidth() - mImageWidth; 
		}

		if (mSelectingImage == mImageDown) {
			// The down handle must stay at least one image height above the up handle's top, and
			// at most half of it may go off the top. Example: up top 300, height 32: y=290 is not
			// below 268, so it is set to 268.
			if (y < layoutParamsUp.topMargin - mImageHeight){
				selectMarginTop = y;
			} else {
				selectMarginTop = layoutParamsUp.topMargin - mImageHeight; 
			}
			selectMarginTop = Math.max(selectMarginTop, - mImageHeight / 2);

			layoutParamsSelect.setMargins(selectMarginLeft, selectMarginTop, 0, 0);
			mSelectingImage.setLayoutParams(layoutParamsSelect);


			mWebView.highLightText(layoutParamsDown.leftMargin + mImageWidth / 2, layoutParamsDown.topMargin + mImageHeight,
					layoutParamsUp.leftMargin + mImageWidth / 2, layoutParamsUp.topMargin);
		} else if (mSelectingImage == mImageUp) {
			// Mirror rule: the up handle stays below the down handle's bottom and fully inside the
			// view height.
			if (y > layoutParamsDown.topMargin + mImageHeight){
				selectMarginTop = y;
			} else {
				selectMarginTop = layoutParamsDown.topMargin + mImageHeight; 
			}
			selectMarginTop = Math.min(selectMarginTop, getHeight() - mImageHeight);

			layoutParamsSelect.setMargins(selectMarginLeft, selectMarginTop, 0, 0);
			mSelectingImage.setLayoutParams(layoutParamsSelect);

			mWebView.highLightText(layoutParamsDown.leftMargin + mImageWidth / 2, layoutParamsDown.topMargin + mImageHeight,
					layoutParamsUp.leftMargin + mImageWidth / 2, layoutParamsUp.topMargin);
		}
	}

	/**
	 * Same clamping and the same mWebView.highLightText call as highLightText0, with different
	 * local names.
	 */
	private void highLightText1(int x, int y) {

		LayoutParams layoutimageUparams = (LayoutParams) mImageUp.getLayoutParams();
		LayoutParams layoutimageDownparams = (LayoutParams) mImageDown.getLayoutParams();
		LayoutParams layoutselectparams = (LayoutParams) mSelectingImage.getLayoutParams();
		int selectmargeleft;
		int selectmargetop = 0; 

		if (x < getWidth() - mImageWidth ){
			selectmargeleft = x - mImageWidth / 2; 
		} else {
			selectmargeleft =  getWidth() - mImageWidth; 
		}

		if (mSelectingImage == mImageDown) {
			if (y < layoutimageUparams.topMargin - mImageHeight){
				selectmargetop = y;
			} else {
				selectmargetop = layoutimageUparams.topMargin - mImageHeight; 
			}
			selectmargetop = Math.max(selectmargetop, - mImageHeight / 2);

			layoutselectparams.setMargins(selectmargeleft, selectmargetop, 0, 0);
			mSelectingImage.setLayoutParams(layoutselectparams);

			mWebView.highLightText(layoutimageDownparams.leftMargin + mImageWidth / 2, layoutimageDownparams.topMargin + mImageHeight,
					layoutimageUparams.leftMargin + mImageWidth / 2, layoutimageUparams.topMargin);
		} else if (mSelectingImage == mImageUp) {
			if (y > layoutimageDownparams.topMargin + mImageHeight){
				selectmargetop = y;
			} else {
				selectmargetop = layoutimageDownparams.topMargin + mImageHeight; 
			}
			selectmargetop = Math.min(selectmargetop, getHeight() - mImageHeight);

			layoutselectparams.setMargins(selectmargeleft, selectmargetop, 0, 0);
			mSelectingImage.setLayoutParams(layoutselectparams);

			mWebView.highLightText(layoutimageDownparams.leftMargin + mImageWidth / 2, layoutimageDownparams.topMargin + mImageHeight,
					layoutimageUparams.leftMargin + mImageWidth / 2, layoutimageUparams.topMargin);
		}
	}

	/**
	 * Clamps the selected handle like highLightText0, then converts both anchors to content
	 * coordinates and highlights through computegHighlight. For the down handle it also pages the
	 * WebView near the edges and hides or restores the up handle, depending on whether the
	 * selection is taller than the view.
	 */
	private void highLightText(int x, int y) {

		Log.v(LOG_TAG, "enter highLightText: scrolldownEnable = " + scrolldownEnable);

		LayoutParams layoutimageUparams = (LayoutParams) mImageUp.getLayoutParams();
		LayoutParams layoutimageDownparams = (LayoutParams) mImageDown.getLayoutParams();
		LayoutParams layoutselectparams = (LayoutParams) mSelectingImage.getLayoutParams();
		int selectmargeleft;
		int selectmargetop = 0; 

		if (x < getWidth() - mImageWidth ){
			selectmargeleft = x - mImageWidth / 2; 
		} else {
			selectmargeleft =  getWidth() - mImageWidth; 
		}

		if (mSelectingImage == mImageDown) {
			Log.v(LOG_TAG, "enter highLightText: mSelectingImage>>>>>>image down");
			if (y < layoutimageUparams.topMargin - mImageHeight){
				selectmargetop = y;
			} else {
				selectmargetop = layoutimageUparams.topMargin - mImageHeight; 
			}
			selectmargetop = Math.max(selectmargetop, - mImageHeight / 2);

			layoutselectparams.setMargins(selectmargeleft, selectmargetop, 0, 0);
			mSelectingImage.setLayoutParams(layoutselectparams);

			int scrollY = mWebView.getScrollY();
			int scroolX = mWebView.getScrollX();

			// Only the down anchor is refreshed; the up anchor keeps the value from when the up
			// handle was last placed, so its content position survives paging.
			mScrollDownOriginX = layoutimageDownparams.leftMargin + mImageWidth / 2 + scroolX;
			mScrollDownOriginY = layoutimageDownparams.topMargin + mImageHeight + scrollY;
			int upX = layoutimageUparams.leftMargin + mImageWidth / 2 + scroolX;
			int upY = layoutimageUparams.topMargin + scrollY;

			computegHighlight(mScrollDownOriginX, mScrollDownOriginY, upX, upY);

			// If the selection spans more content height than the view shows, the up handle cannot
			// be drawn in place, so it is hidden and parked below the bottom-right corner.
			if (mScrollUpOriginY - mScrollDownOriginY > getHeight()){
				Log.v(LOG_TAG, "enter highLightText>>>>select lenght>getHeight()");

				// Within one handle height of the top the WebView pages up; within half an image
				// width of the bottom it pages down. Each direction is then blocked until its
				// delayed re-arm message arrives.
				if (y < mImageDown.getHeight()){
					Log.v(LOG_TAG, "enter highLightText>>>>(y < mImageDown.getHeight();scrolldownEnable = " + scrolldownEnable);
					if (scrolldownEnable){
						Log.v(LOG_TAG, "enter highLightText>>>##########scrolldownEnable = true");
						scrolldownEnable = false;

						mWebView.pageUp(false);

						Message msg = new Message();
						msg.what = MESSAGE_SCROLL_DOWN_ENABLE;
						mScroolHandler.sendMessageDelayed(msg, SCROLL_TIMES);

						// Keeps the down handle selected on the next moves, since after paging the
						// finger may no longer lie inside its hit box.
						misScrolldown = true;
					}
				}
				else if (y > getHeight() - mImageWidth / 2){
					Log.v(LOG_TAG, "enter highLightText>>>>(y > (getHeight() - mImageWidth / 2");
					if (scrollupEnable){
						scrollupEnable = false;

						mWebView.pageDown(false);

						Message msg = new Message();
						msg.what = MESSAGE_SCROLL_UP_ENABLE;
						mScroolHandler.sendMessageDelayed(msg, SCROLL_TIMES);

						misScrolldown = true;
					}

				} else {
					Log.v(LOG_TAG, "highLightText>>down: enter 2if branch");
				}

				mImageUp.setVisibility(GONE);
				layoutimageUparams.setMargins(getWidth()
						, getHeight() + mImageHeight, 0, 0);
				mImageUp.setLayoutParams(layoutimageUparams);
			} else {
				Log.v(LOG_TAG, "highLightText>>down: enter branch else 1");
				// The selection fits in the view. Paging up is still allowed near the top edge.
				if (y < mImageDown.getHeight()){
					Log.v(LOG_TAG, "enter highLightText y < mImageDown.getHeight() > scrolldownEnable" + scrolldownEnable);
					if (scrolldownEnable){

						Log.v(LOG_TAG, "enter highLightText>>>##########scrolldownEnable = true");
						scrolldownEnable = false;

						mWebView.pageUp(false);

						Message msg = new Message();
						msg.what = MESSAGE_SCROLL_DOWN_ENABLE;
						mScroolHandler.sendMessageDelayed(msg, SCROLL_TIMES);

						if (mScrollUpOriginY - mScrollDownOriginY > getHeight()){
							Log.v(LOG_TAG, "enter highLightText>>>>(y < mImageDown.getHeight()>>>1");
							misScrolldown = true;

							mImageUp.setVisibility(GONE);
							layoutimageUparams.setMargins(getWidth()
									, getWidth() + mImageWidth, 0, 0);
							mImageUp.setLayoutParams(layoutimageUparams);
						} else {
							Log.v(LOG_TAG, "enter highLightText>>>>(y < mImageDown.getHeight()>>2");
							// Puts the up handle back by subtracting the WebView's scroll at this
							// moment from its stored content anchor.
							int imageupleft = mScrollUpOriginX 
									- mWebView.getScrollX() - mImageWidth / 2;
							int imageuptop = mScrollUpOriginY - mWebView.getScrollY();
							layoutimageUparams.setMargins(imageupleft
									, imageuptop, 0, 0);
							mImageUp.setLayoutParams(layoutimageUparams);
							mImageUp.setVisibility(VISIBLE);
						}
					}
				} 

				// After earlier paging, the selection fits again: the up handle is redrawn from
				// its anchor and the flag is cleared so hit-testing resumes. Example: anchor (300,
				// 1500), scroll (0, 1200), width 29 gives margins (286, 300).
				if (misScrolldown){
					Log.v(LOG_TAG, "highLightText>>down: enter else branch");
					int imageupleft = mScrollUpOriginX 
							- mWebView.getScrollX() - mImageWidth / 2;
					int imageuptop = mScrollUpOriginY - mWebView.getScrollY();
					layoutimageUparams.setMargins(imageupleft
							, imageuptop, 0, 0);
					mImageUp.setLayoutParams(layoutimageUparams);

					mImageUp.setVisibility(VISIBLE);
					misScrolldown = false;
				}
			}

		} else if (mSelectingImage == mImageUp) {
			Log.v(LOG_TAG, "enter highLightText: mSelectingImage>>>>>>image up");
			// The up handle never pages; it only refreshes its own anchor before highlighting.
			if (y > layoutimageDownparams.topMargin + mImageHeight){
				selectmargetop = y;
			} else {
				selectmargetop = layoutimageDownparams.topMargin + mImageHeight; 
			}
			selectmargetop = Math.min(selectmargetop, getHeight() - mImageHeight);

			layoutselectparams.setMargins(selectmargeleft, selectmargetop, 0, 0);
			mSelectingImage.setLayoutParams(layoutselectparams);

			int scrollY = mWebView.getScrollY();
			int scrollX = mWebView.getScrollX();

			int downX = layoutimageDownparams.leftMargin + mImageWidth / 2 + scrollX;
			int downY = layoutimageDownparams.topMargin + mImageHeight + scrollY;
			mScrollUpOriginX = layoutimageUparams.leftMargin + mImageWidth / 2 + scrollX;
			mScrollUpOriginY = layoutimageUparams.topMargin + scrollY;

			computegHighlight(downX, downY, mScrollUpOriginX, mScrollUpOriginY);
		}
	}

	/**
	 * Variant of highLightText that hides the up handle when its anchor lies below the visible
	 * bottom of the content, rather than when the selection is taller than the view, and that
	 * computes both anchors only after any handle adjustment. Example: height 800, scrollY 400,
	 * anchor 1300 > 1200, so the up handle is hidden.
	 */
	private void highLightText_scroller(int x, int y) {

		Log.v(LOG_TAG, "enter highLightText: scrolldownEnable = " + scrolldownEnable);

		LayoutParams layoutimageUparams = (LayoutParams) mImageUp.getLayoutParams();
		LayoutParams layoutimageDownparams = (LayoutParams) mImageDown.getLayoutParams();
		LayoutParams layoutselectparams = (LayoutParams) mSelectingImage.getLayoutParams();
		int selectmargeleft;
		int selectmargetop = 0; 

		if (x < getWidth() - mImageWidth ){
			selectmargeleft = x - mImageWidth / 2; 
		} else {
			selectmargeleft =  getWidth() - mImageWidth; 
		}

		if (mSelectingImage == mImageDown) {
			if (y < layoutimageUparams.topMargin - mImageHeight){
				selectmargetop = y;
			} else {
				selectmargetop = layoutimageUparams.topMargin - mImageHeight; 
			}
			selectmargetop = Math.max(selectmargetop, - mImageHeight / 2);

			layoutselectparams.setMargins(selectmargeleft, selectmargetop, 0, 0);
			mSelectingImage.setLayoutParams(layoutselectparams);

			int scrollY = mWebView.getScrollY();
			int scroolX = mWebView.getScrollX();
			Log.v(LOG_TAG, "enter highLightText: mSelectingImage>>>>>>image down: scrollY = " + scrollY);
			Log.v(LOG_TAG, "enter highLightText: mSelectingImage>>>>>>image down: mScrollUpOriginY = " + mScrollUpOriginY);
			if (mScrollUpOriginY > getHeight() + scrollY){
				Log.v(LOG_TAG, "enter highLightText>>>>select lenght>getHeight()");

				if (y < mImageDown.getHeight()){
					Log.v(LOG_TAG, "enter highLightText>>>>(y < mImageDown.getHeight();scrolldownEnable = " + scrolldownEnable);
					if (scrolldownEnable){
						Log.v(LOG_TAG, "enter highLightText>>>##########scrolldownEnable = true");
						scrolldownEnable = false;

						mWebView.pageUp(false);

						Message msg = new Message();
						msg.what = MESSAGE_SCROLL_DOWN_ENABLE;
						mScroolHandler.sendMessageDelayed(msg, SCROLL_TIMES);
					}
				}
				else if (y > getHeight() - mImageWidth / 2){
					Log.v(LOG_TAG, "enter highLightText>>>>(y > (getHeight() - mImageWidth / 2");
					if (scrollupEnable){
						scrollupEnable = false;

						mWebView.pageDown(false);
						Message msg = new Message();
						msg.what = MESSAGE_SCROLL_UP_ENABLE;
						mScroolHandler.sendMessageDelayed(msg, SCROLL_TIMES);
					}
				} else {
					Log.v(LOG_TAG, "highLightText>>down: enter 2if branch");
				}

				mImageUp.setVisibility(GONE);
				layoutimageUparams.setMargins(getWidth()
						, getHeight() + mImageHeight, 0, 0);
				mImageUp.setLayoutParams(layoutimageUparams);
			} else {
				Log.v(LOG_TAG, "highLightText>>down: enter branch else 1");
				// Paging up here is skipped while misScrolldown is set.
				if (y < mImageDown.getHeight() && !misScrolldown){
					Log.v(LOG_TAG, "enter highLightText pageup");
					if (scrolldownEnable){

						Log.v(LOG_TAG, "enter highLightText>>>##########scrolldownEnable = "+scrolldownEnable);
						scrolldownEnable = false;

						mWebView.pageUp(false);

						Message msg = new Message();
						msg.what = MESSAGE_SCROLL_DOWN_ENABLE;
						mScroolHandler.sendMessageDelayed(msg, SCROLL_TIMES);


					}
				} 

				// Puts mImageUp back one image height above its stored anchor minus scroll and
				// shows it, then clears misScrolldown and both paging gates.
				if(misScrolldown){
					layoutimageUparams.setMargins(getWidth()
							, getWidth() + mImageWidth, 0, 0);
					mImageDown.setLayoutParams(layoutimageUparams);

					Log.v(LOG_TAG, "enter back to origal place --------here");

					int imageupleft = mScrollUpOriginX 
							- scroolX - mImageWidth / 2;
					int imageuptop = mScrollUpOriginY 
							- scrollY - mImageHeight;

					layoutimageUparams.setMargins(imageupleft
							, imageuptop - mImageHeight * 2, 0, 0);
					mImageDown.setLayoutParams(layoutimageUparams);

					layoutimageUparams.setMargins(imageupleft
							, imageuptop, 0, 0);
					mImageUp.setLayoutParams(layoutimageUparams);
					mImageUp.setVisibility(VISIBLE);

					misScrolldown = false;
					scrolldownEnable = false;
					scrollupEnable = false;

				}
			}
			// Computed after the adjustments above, so the highlight uses the final handle
			// positions.
			mScrollDownOriginX = layoutimageDownparams.leftMargin + mImageWidth / 2 + scroolX;
			mScrollDownOriginY = layoutimageDownparams.topMargin + mImageHeight + scrollY;
			int upX = layoutimageUparams.leftMargin + mImageWidth / 2 + scroolX;
			int upY = layoutimageUparams.topMargin + scrollY;

			computegHighlight(mScrollDownOriginX, mScrollDownOriginY, upX, upY);

		} else if (mSelectingImage == mImageUp) {
			Log.v(LOG_TAG, "enter highLightText: mSelectingImage>>>>>>image up");
			if (y > layoutimageDownparams.topMargin + mImageHeight){
				selectmargetop = y;
			} else {
				selectmargetop = layoutimageDownparams.topMargin + mImageHeight; 
			}
			selectmargetop = Math.min(selectmargetop, getHeight() - mImageHeight);

			layoutselectparams.setMargins(selectmargeleft, selectmargetop, 0, 0);
			mSelectingImage.setLayoutParams(layoutselectparams);

			int scrollY = mWebView.getScrollY();
			int scrollX = mWebView.getScrollX();

			int downX = layoutimageDownparams.leftMargin + mImageWidth / 2 + scrollX;
			int downY = layoutimageDownparams.topMargin + mImageHeight + scrollY;
			mScrollUpOriginX = layoutimageUparams.leftMargin + mImageWidth / 2 + scrollX;
			mScrollUpOriginY = layoutimageUparams.topMargin + scrollY;

			computegHighlight(downX, downY, mScrollUpOriginX, mScrollUpOriginY);
		}
	}

	/**
	 * Inflates select_text into this layout, takes the handle size from the images' layout params,
	 * and inflates the button bar into the popup container. measure(0, 0) is an UNSPECIFIED
	 * measure that gives the popup a starting size before its first layout.
	 */
	private void initChildView() {
		LayoutInflater.from(mContext).inflate(R.layout.select_text, this);
		mImageUp = (ImageView) findViewById(R.id.imageUp);
		mImageDown = (ImageView) findViewById(R.id.imageDown);
		mImageHeight = mImageDown.getLayoutParams().height;
		mImageWidth = mImageUp.getLayoutParams().width;

		mPopup = (RelativeLayout) findViewById(R.id.select_text_pop);
		LayoutInflater.from(mContext).inflate(R.layout.select_text_popup, mPopup);
		mPopup.measure(0, 0);  
		mPopupHeight = mPopup.getMeasuredHeight();  
		mPopupWidth = mPopup.getMeasuredWidth();  

		mCopy = (Button) findViewById(R.id.btn_copy);
		mSearch = (Button) findViewById(R.id.btn_search);
		mShare = (Button) findViewById(R.id.btn_share);
		setListener();
	}

	/**
	 * Hit-tests a handle from its layout margins, with 10px of horizontal slack and 20px extra on
	 * the side facing away from the selection: below for mImageUp, above for mImageDown. Example:
	 * down at left 100, top 200, size 29x32 hits when 90<x<139 and 180<y<232. Any other view gives
	 * true.
	 */
	private boolean isSelectedImage(int x, int y, ImageView imageView){

		boolean result = true;
		LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();

		int topMargin = layoutParams.topMargin;
		int leftMargin = layoutParams.leftMargin;	

		if (imageView != mImageDown){
			if (imageView == mImageUp){
				if (x > (leftMargin - 10) && x < (leftMargin + mImageWidth + 10) 
						&& y > topMargin && y < (topMargin + mImageHeight + 20)){
					result = true;
				} else {
					result = false;
				}
			}
		} else {
			if (x > (leftMargin - 10) && x < (leftMargin + mImageWidth + 10) 
					&& y > (topMargin - 20) && y < (topMargin + mImageHeight)){
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Centers the popup on the selected handle, with a 2px inset at either side. For the down
	 * handle it goes above the handle if there is room, otherwise below it; for the up handle it
	 * goes below, or above when little height remains. Example: width 480, popup 200, centerX 430
	 * leaves 50 < 100, so left = 430 - 150 - 2 = 278.
	 */
	private void movePopup() {
		LayoutParams layoutParamsImage = (LayoutParams) mSelectingImage.getLayoutParams();

		if (mPopup.getWidth() > 0) {
			mPopupWidth = mPopup.getWidth();
		}
		if (mPopup.getHeight() > 0){
			mPopupHeight = mPopup.getHeight();
		}
		int centerX = layoutParamsImage.leftMargin + mImageWidth / 2;
		int top;
		if (mSelectingImage == mImageDown){
			top = layoutParamsImage.topMargin;
		} else {
			top = layoutParamsImage.topMargin + mImageHeight;
		}
		int left ;
		if (centerX < mPopupWidth / 2){
			left = 2;
		} else {
			left = centerX - mPopupWidth / 2; 
		}

		if (getWidth() - centerX < mPopupWidth / 2){
			left = centerX - (mPopupWidth - (getWidth() - centerX)) - 2;
		}

		if (mSelectingImage == mImageDown){
			if (top < mPopupHeight) {
				top = top + mImageHeight;
			} else {
				top = top - mPopupHeight;
			}
		}

		if (mSelectingImage == mImageUp){
			// Remaining height is compared with half the popup's width, not its height.
			if ((getHeight() - top) < mPopupWidth / 2){
				top = layoutParamsImage.topMargin - mPopupHeight; 
			} 
		}

		LayoutParams layoutParamsPopup = (LayoutParams) mPopup.getLayoutParams();
		layoutParamsPopup.setMargins(left, top, 0, 0);
		mPopup.setLayoutParams(layoutParamsPopup);

		mPopup.setVisibility(VISIBLE);
	}

	/**
	 * Runs from mHandler after onClick, so it reads the clipboard that ClickListener filled
	 * through copyHighlightedText.
	 */
	private void searchText() {  
		ClipboardManager clipBoard  
		= (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);  

		CharSequence charsequence = clipBoard.getText();  
		mSelectedText = charsequence.toString();

		String searchText = mSelectedText;

		if(mBrowser != null){
			mBrowser.onSearchText(searchText);
		}
	}

	private void setListener() {
		mCopy.setOnClickListener(popClick);
		mSearch.setOnClickListener(popClick);
		mShare.setOnClickListener(popClick);
	}

	/**
	 * Order of choice: the paging flags first, then a hit on the down handle, then the up handle.
	 * If nothing hits, the current handle stays selected.
	 */
	private void setSelectedImage(int x, int y) {

		Log.v(LOG_TAG, "enter setSelectedImage: misScrolldown = " + misScrolldown);
		Log.v(LOG_TAG, "enter setSelectedImage: misScrollup = " + misScrollup);

		if (misScrolldown){
			mSelectingImage = mImageDown;
		} else if (misScrollup) {
			mSelectingImage = mImageUp;
		} else if (isSelectedImage(x, y, mImageDown)) {
			mSelectingImage = mImageDown;
		} else if (isSelectedImage(x, y, mImageUp)) {
			mSelectingImage = mImageUp;
		}
	}

	private void shareText() {  
		ClipboardManager clipBoard  
		= (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);  

		CharSequence charsequence = clipBoard.getText();  
		mSelectedText = charsequence.toString();

		if(mBrowser != null){
			mBrowser.onShareText(mSelectedText);
		}
	}

	/**
	 * Full reset: leaves the mode, hides the handles, popup and overlay, clears the paging flags
	 * and cancels the WebView highlight. The null checks let it run before setup. stopSelectText
	 * does the same reset but leaves the highlight alone.
	 */
	public void endSelectText() {
		mIsSelectTextMode = false;
		mSelectingImage = null;
		if (mImageUp != null) {
			mImageUp.setVisibility(INVISIBLE);
		}
		if (mImageDown != null) {
			mImageDown.setVisibility(INVISIBLE);
		}
		if (mPopup != null) {
			mPopup.setVisibility(INVISIBLE);
		}
		this.setVisibility(INVISIBLE);

		misScrolldown = false;
		misScrollup = false;
		if(mWebView != null){
			mWebView.cancelHighLightText();
		}
	}

	public WebView getWebView() {
		return mWebView;
	}

	public boolean isSelectTextMode() {
		return mIsSelectTextMode;
	}

	/**
	 * On SDK 9 and later, selection is left to the WebView; this only moves the popup to the touch
	 * and restarts a 500ms check. Removing any pending check first means only the last touch is
	 * checked. Older versions drive the handles and consume down, move and up.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsSelectTextMode) {
			return super.onTouchEvent(event);
		}
		
		if (Build.VERSION.SDK_INT >=9) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			{
				LayoutParams layoutParamsPopup = (LayoutParams) mPopup.getLayoutParams();
				int posX = (int) event.getX();
				// Keeps the popup inside the right edge. Example: width 480, popup 200, x=400
				// gives 280.
				if((getWidth() - posX) < mPopupWidth){
					posX = getWidth() - mPopupWidth;
				}
				
				layoutParamsPopup.setMargins(posX, (int)event.getY(), 0, 0);
				Log.v(LOG_TAG, "MotionEvent.ACTION_DOWN mPopup layoutParamsPopup.leftMargin = " + layoutParamsPopup.leftMargin);
				mPopup.setLayoutParams(layoutParamsPopup);
				
	            mHandler.removeMessages(MESSAGE_CHECK_SELECT_UP);
	            mHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_SELECT_UP, 500);
				break;
			}
			case MotionEvent.ACTION_UP:
				Log.v(LOG_TAG, "onTouchEvent MotionEvent.ACTION_UP");
				break;
			case MotionEvent.ACTION_MOVE:
				Log.v(LOG_TAG, "onTouchEvent MotionEvent.ACTION_MOVE");
				break;
			}
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			actionDown((int) event.getX(), (int) event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			actionMove((int) event.getX(), (int) event.getY());	
			break;
		case MotionEvent.ACTION_UP:
			actionUp((int) event.getX(), (int) event.getY());
			break;
		default:
			return super.onTouchEvent(event);
		}
		return true;
	}

	public void setSelectTextMode(boolean flag) {
		mIsSelectTextMode = flag;
	}

	public void setInterface(ISelectText listener){
		mBrowser = listener;	
	}

	public void setWebView(SurfWebView webviewmodule) {
		mWebView = webviewmodule;
	}

	/**
	 * From JELLY_BEAN on, nothing happens and the mode stays off. From ICE_CREAM_SANDWICH it calls
	 * the WebView's declared selectText by reflection, on GINGERBREAD its setUpSelect, and on
	 * older versions it only shows the overlay. Each path that enters the mode clears
	 * mSelectingImage so the first touch places fresh handles.
	 */
	public void startSelectText() {
		Log.e(LOG_TAG, "start select text mode...android.os.Build.VERSION.SDK_INT = " + android.os.Build.VERSION.SDK_INT);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
		else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ReflectUtil.invokeDeclaredMethodNoParams(WebView.class, mWebView, "selectText");
            mIsSelectTextMode = true;
    		mSelectingImage = null;
    		mPopup.setVisibility(INVISIBLE);
    		this.setVisibility(VISIBLE);
        }else if (android.os.Build.VERSION.SDK_INT >=Build.VERSION_CODES.GINGERBREAD) {
        	ReflectUtil.invokeDeclaredMethodNoParams(WebView.class, mWebView, "setUpSelect");
        	mIsSelectTextMode = true;
    		mSelectingImage = null;
    		mPopup.setVisibility(INVISIBLE);
    		this.setVisibility(VISIBLE);
        }else{
			mIsSelectTextMode = true;
			mSelectingImage = null;
			mPopup.setVisibility(INVISIBLE);
			this.setVisibility(VISIBLE);
		}
	}
	
	public void startLongClickSelectText() {
		Log.e(LOG_TAG, "start startLongClickSelectText text mode...android.os.Build.VERSION.SDK_INT = " + android.os.Build.VERSION.SDK_INT);
		// Above GINGERBREAD_MR1, the WebView's long-press selection is assumed active; the overlay
		// shows, and the delayed check decides whether to show the popup or end the mode.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			mIsSelectTextMode = true;
    		mSelectingImage = null;
    		
    		mHandler.removeMessages(MESSAGE_CHECK_SELECT_UP);
            mHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_SELECT_UP, 500);
    		this.setVisibility(VISIBLE);
        }else if (android.os.Build.VERSION.SDK_INT >=Build.VERSION_CODES.GINGERBREAD) {
        	ReflectUtil.invokeDeclaredMethodNoParams(WebView.class, mWebView, "setUpSelect");
        	mIsSelectTextMode = true;
    		mSelectingImage = null;
    		
    		mHandler.removeMessages(MESSAGE_CHECK_SELECT_UP);
            mHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_SELECT_UP, 500);
    		this.setVisibility(VISIBLE);
    		Toast.makeText(mContext,R.string.longpresscopy, Toast.LENGTH_SHORT).show();
        }else{
			mIsSelectTextMode = true;
			mSelectingImage = null;
			mPopup.setVisibility(INVISIBLE);
			this.setVisibility(VISIBLE);
			// mSelectingImage was just cleared, so this down then up at a fixed point takes the
			// first-touch branch: it creates an empty selection with both handles and the popup at
			// (200, 400).
			actionDown(200,400);
			actionUp(200,400);
		}
	}

	public void stopSelectText() {
		Log.e(LOG_TAG, "stop select text mode...");
		mIsSelectTextMode = false;
		mSelectingImage = null;
		mPopup.setVisibility(INVISIBLE);
		this.setVisibility(INVISIBLE);
		misScrolldown = false;
		misScrollup = false;
	}

	/**
	 * Content pixels are divided by the WebView scale to get document coordinates for
	 * highLightText2, truncating toward zero. Example: scale 1.5 turns (300, 900) into (200, 600).
	 */
	private void computegHighlight(int startx0, int starty0, int stopx0, int stopy0) {
		Log.v(LOG_TAG, "enter computeHighlight");
		float scale = mWebView.getScale();
		int startx = (int)(startx0 / scale);	
		int starty = (int)(starty0 / scale);	
		int stopx = (int)(stopx0 / scale);	
		int stopy = (int)(stopy0 / scale);	
		Log.v(LOG_TAG, "computeHighlight: startX = " + startx +
				", startY = " + starty); 
		Log.v(LOG_TAG, "computeHighlight: endX = " + stopx +
				", endY = " + stopy);
		mWebView.highLightText2(startx, starty, stopx, stopy);		
	}

	/**
	 * Every button copies the highlight first, so the copy button needs no case of its own. Search
	 * and share are posted rather than called, so they run after endSelectText has cancelled the
	 * highlight, using the clipboard text copied before that.
	 */
	private class ClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			mWebView.copyHighlightedText();
			switch (v.getId()){
			case R.id.btn_search:
				mHandler.sendEmptyMessage(SEARCHTEXT);
				break;
			case R.id.btn_share:
				mHandler.sendEmptyMessage(SHARETEXT);
				break;

			default:
				break;
			}
			endSelectText();
		}

	}

	/**
	 * For MESSAGE_CHECK_SELECT_UP below SDK 16, reads the WebView's private mSelectingText field
	 * by reflection: false ends select mode, true shows the popup. A null result leaves the state
	 * unchanged, and on SDK 16 and later the result is always null.
	 */
	private class MessageHandler extends Handler{
		@SuppressWarnings("deprecation")
		public void handleMessage(Message message) {
			switch (message.what){
			case SEARCHTEXT:
				searchText();
				break;
			case SHARETEXT:
				shareText();
				break;
			case MESSAGE_CHECK_SELECT_UP:
			{
				Boolean isSelectText = null;
				if (Build.VERSION.SDK_INT < 16) {
					isSelectText = (Boolean) ReflectUtil.getDeclaredField(WebView.class, mWebView, "mSelectingText");
				}
				
				Log.v(LOG_TAG, "MESSAGE_CHECK_SELECT_UP mPopup selectDialogIsUp >> isSelectText = " + isSelectText);
				if (isSelectText != null && isSelectText == false) {
					mPopup.setVisibility(INVISIBLE);
	                endSelectText();
				} else if (isSelectText != null && isSelectText) {
					mPopup.setVisibility(VISIBLE);
				}
				
				break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * Back ends selection; true is returned for every key, so this view consumes all key presses
	 * it receives.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e(LOG_TAG, "onKeyDown with keyCode=" + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			endSelectText();
		}

		return true;
	}
}
