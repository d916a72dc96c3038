/*
 * Shows the activity's open browser windows as thumbnails in a panel docked at the bottom of the
 * screen, added straight to the WindowManager, with up to three pages of three slots in a pager.
 * The constructor inflates each page once and gives every slot click and close listeners tied to a
 * fixed list position. freshUI does the refreshing: it rebuilds the page count, fills slots from
 * the activity's mWindowItemList, hides unused slots and highlights mLastWindowItem. show() adds
 * the panel and refreshes it. goBack() removes the panel and has the activity display its current
 * window, and choosing a slot sets the activity's mLastWindowItem first.
 */
package com.lordanix.android.cmsurfclient.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Parcelable;
import android.support.v4.view.MyViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.windows.WindowItemNew;
import com.lordanix.android.utils.BtnClickOkIF;
import com.lordanix.android.utils.DialogManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BrowserWindowManager extends RelativeLayout {

		/**
		 * Three pages of three slots give nine slots at most; list position p maps to page p / 3
		 * and slot p % 3.
		 */
		private static final int MAXCONTAINER = 3;
		private static final int MAXWINDOWINCONTAINER = 3;
		/**
		 * Page indices, compared in the switch statements against the pager's current item and
		 * mCurrentWindowShow.
		 */
		private static final int FIRST_WINDOW = 0;
		
	    private static final int SECOND_WINDOW = 1;
	    
	    private static final int THRID_WINDOW = 2;
		
		/**
		 * One inflated page per container; these same views are the pages handed to the pager
		 * adapter.
		 */
		LinearLayout[] mWindowContaner = new LinearLayout[MAXCONTAINER];

		/**
		 * Page indicator dots; they live in the outer layout, not inside the pages.
		 */
		ImageView[] mCurrentwindow = new ImageView[MAXCONTAINER];
		
		private int[] mCurrentwindowId = { R.id.window_lv_d1, R.id.window_lv_d2, R.id.window_lv_d3 };

		LinearLayout[][] mWindowRlLayout = new LinearLayout[MAXCONTAINER][MAXWINDOWINCONTAINER];
		
		/**
		 * Slot ids are indexed by slot, not by page: each page is a separate inflation of the same
		 * item layout, so the same ids repeat in every page.
		 */
		private int[] mWindowRlLayoutId = { R.id.rl_windows_1, R.id.rl_windows_2, R.id.rl_windows_3 };
		
		RelativeLayout[][] mWindowImageLayout = new RelativeLayout[MAXCONTAINER][MAXWINDOWINCONTAINER];
		
		private int[] mWindowImageLayoutId = { R.id.rl_Image_1, R.id.rl_Image_2, R.id.rl_Image_3 };

		ImageView[][] mWindowIcon = new ImageView[MAXCONTAINER][MAXWINDOWINCONTAINER];

		private int[] mWindowIconId = { R.id.window_icon_1, R.id.window_icon_2,
				R.id.window_icon_3 };

		TextView[][] mWindowTitle = new TextView[MAXCONTAINER][MAXWINDOWINCONTAINER];

		private int[] mWindowTitleId = { R.id.window_title_1, R.id.window_title_2,
				R.id.window_title_3 };
		
		ImageButton[][] mWindowCloseBtn = new ImageButton[MAXCONTAINER][MAXWINDOWINCONTAINER];

		private int[] mWindowCloseBtnId = { R.id.windows_manager_button_close_1,
				R.id.windows_manager_button_close_2,
				R.id.windows_manager_button_close_3};
		
		/**
		 * Nine drawables, indexed by window count minus one after clamping to 0..8.
		 */
		private int[] mWindRightImageId = { R.drawable.ico_tool_neww_1,
			R.drawable.ico_tool_neww_2,
			R.drawable.ico_tool_neww_3 ,
			R.drawable.ico_tool_neww_4 ,
			R.drawable.ico_tool_neww_5 ,
			R.drawable.ico_tool_neww_6 ,
			R.drawable.ico_tool_neww_7 ,
			R.drawable.ico_tool_neww_8 ,
			R.drawable.ico_tool_neww_9};


		BrowserViewAdapter mBrowserAdapter;

	    /**
	     * Page holding the current window; onTouchEvent uses its screen bounds to decide whether a
	     * touch falls inside the list.
	     */
	    public int mCurrentWindowShow; // 当前窗口

	    /**
	     * True while the panel is attached to the WindowManager; show and closeWindow check it so
	     * the view is never added or removed twice.
	     */
	    public boolean misShow = false;

	    protected LayoutInflater mInflater;

	    protected WindowManager mWindowManager;

	    public final SurfManagerActivity mSurfMgr;
	    
	    private MyViewPager mBrowserWindownViewPager;
	    
	    private LinearLayout mBtnBackOnclick;
	    
	    private LinearLayout mBtnNew;
	   
	    private RelativeLayout mWinManNightMod;

	    private List<View> mListContainViews;
	    
	    private GestureDetector mGestureDetector;

	    /**
	     * Fling limits in pixels (distance, vertical drift) and pixels per second (velocity).
	     */
	    private static final int SWIPE_MIN_DISTANCE = 40;
	    private static final int SWIPE_MAX_OFF_PATH = 100;
	    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	    
		private FixedSpeedScroller mScroller;
		
		/**
		 * Loaded once with fill-after set so a run would hold its last frame;
		 * setInVisibleAndReMoveShark clears it from a slot.
		 */
		Animation mAnimShake;
	    
		  /**
		   * Back closes the panel and returns to the current window, and the key is consumed. The
		   * view gets keys because the constructor makes it focusable in touch mode.
		   */
		  @Override
		  public boolean onKeyDown(int keyCode, KeyEvent event) {
		        boolean result;
		        if (keyCode == KeyEvent.KEYCODE_BACK) {
		             Log.i("info", "键盘的返回键生效");
		             goBack();
		             return true;
		        } else {
		            result = super.onKeyDown(keyCode, event);
		        }
		        return result;
		    }

	    /**
	     * Order matters here: pages must exist in mListContainViews before the adapter is built.
	     * initToolBar must run after addView(dlg), because it calls findViewById on this view,
	     * which only finds the buttons once dlg is a child.
	     */
	    public BrowserWindowManager(SurfManagerActivity context) {
	        super(context);
	        mInflater = (LayoutInflater)getContext().getSystemService(
	                Context.LAYOUT_INFLATER_SERVICE);
	        mWindowManager = (WindowManager)getContext().getSystemService(
	                Context.WINDOW_SERVICE);
	        mSurfMgr = context;
	        
	        Log.i("info",(String) mSurfMgr.getTitle());
    		RelativeLayout dlg = (RelativeLayout) LayoutInflater.from(context)
            .inflate(R.layout.window_browser_manager, null);
    		
    		mBrowserWindownViewPager = (MyViewPager)dlg.findViewById(R.id.browser_window_manager_v_Pager);
    		mWinManNightMod = (RelativeLayout)dlg.findViewById(R.id.window_manager_night_mode);
    		
    		mListContainViews = new ArrayList<View>();
    		
    		mAnimShake = AnimationUtils.loadAnimation(context, R.anim.shark);
    		mAnimShake.reset();
    		mAnimShake.setFillAfter(true);
            for (int container = 0; container < MAXCONTAINER; container++) {
            	// Each page is a fresh inflation, so findViewById on it returns that page's own
            	// slot views.
            	View tempView = View.inflate(mSurfMgr.getApplicationContext(), R.layout.windows_manager_listitem, null);
            	mWindowContaner[container] = (LinearLayout)tempView;
            	mListContainViews.add(tempView);
                mCurrentwindow[container] = (ImageView) dlg
                        .findViewById(mCurrentwindowId[container]);

                for (int j = 0; j < MAXWINDOWINCONTAINER; j++) {
                    
                    mWindowRlLayout[container][j] = (LinearLayout) mWindowContaner[container]
                            .findViewById(mWindowRlLayoutId[j]);
                    
                    
                    // Flat list index for this slot; for example page 1, slot 2 gives 1 * 3 + 2 =
                    // 5, the sixth window. The listeners capture this index, so after a deletion
                    // the slot acts on whatever item now sits at that position.
                    int listpos = container * MAXWINDOWINCONTAINER + j;
                    
                    mWindowRlLayout[container][j].setClickable(true);
                    WindowItemOnClickListener itemListener = new WindowItemOnClickListener(
                            this, listpos);
                    mWindowRlLayout[container][j]
                            .setOnClickListener(itemListener);
                    // Every slot starts hidden; freshUI reveals only the slots that have a window.
                    setInVisibleAndReMoveShark(mWindowRlLayout[container][j]);

                    mWindowIcon[container][j] = (ImageView) mWindowContaner[container]
                            .findViewById(mWindowIconId[j]);
                    mWindowTitle[container][j] = (TextView) mWindowContaner[container]
                            .findViewById(mWindowTitleId[j]);
                    mWindowCloseBtn[container][j] = (ImageButton) mWindowContaner[container]
                            .findViewById(mWindowCloseBtnId[j]);
                    mWindowCloseBtn[container][j].setClickable(true);
                    WindowItemDeleteOnClickListener listenerDelete = new WindowItemDeleteOnClickListener(
                            this, listpos);
                    mWindowCloseBtn[container][j].setOnClickListener(listenerDelete);

                    // The image frame is found inside the slot layout; setCurrentWindow swaps its
                    // background to mark the selected window.
                    mWindowImageLayout[container][j] = (RelativeLayout)mWindowRlLayout[container][j].findViewById(mWindowImageLayoutId[j]);;

                   

                }
            }
            
            // The adapter starts with a count of three, one per page; freshUI later lowers it to
            // the number of pages in use.
            mBrowserAdapter = new BrowserViewAdapter(mListContainViews);
            
            mBrowserWindownViewPager.setAdapter(mBrowserAdapter);
            mBrowserWindownViewPager.setOnPageChangeListener(new WindowsPageChangeListener());
            mBrowserWindownViewPager.setCurrentItem(0);

        // 替换翻页滚动器，使翻页速度固定
        try {
			// Swaps the pager's private mScroller field by reflection. If the field is missing or
			// inaccessible, the exception is printed and the pager keeps its own scroller.
			Field mField = MyViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new FixedSpeedScroller(mBrowserWindownViewPager.getContext(),
			new AccelerateInterpolator());
			mField.set(mBrowserWindownViewPager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	        
	        addView(dlg,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        setFocusableInTouchMode(true);
	        // Fed from both dispatchTouchEvent and onTouchEvent.
	        mGestureDetector = new GestureDetector(new WindowsOnGestureListener());
	        
	        initToolBar();
	        initWindowList();
	    }
	    
		/**
		 * Finds the page holding mLastWindowItem by identity, for example list position 4 gives
		 * page 4 / 3 = 1. If no item matches, mCurrentWindowShow keeps its previous value. It then
		 * sets the first slot's close button, highlight, night overlay and slot contents.
		 */
		private void initWindowList() {

			// Clamps the last index into 0..8 so the drawable lookup below stays in range for any
			// list size, including empty.
			int winPos = mSurfMgr.mWindowItemList.size() - 1;

			if (winPos < 0) {
				winPos = 0;
			} else if (winPos > mWindRightImageId.length - 1) {

				winPos = mWindRightImageId.length - 1;

			}

			Log.i("info", "信息" + mWindRightImageId[winPos]);

			for (int pos = 0; pos < mSurfMgr.mWindowItemList.size(); pos++) {
				if (mSurfMgr.mWindowItemList.get(pos) == mSurfMgr.mLastWindowItem) {
					int row = pos / MAXWINDOWINCONTAINER;
					int col = pos % MAXWINDOWINCONTAINER;

					mCurrentWindowShow = row;
				}
			}

			// With one window or none, the first slot's close button is hidden and its animation
			// cleared.
			if (mSurfMgr.mWindowItemList.size() > 1) {
				mWindowCloseBtn[0][0].setVisibility(View.VISIBLE);
			} else {

				mWindowCloseBtn[0][0].setVisibility(View.GONE);
				mWindowRlLayout[0][0].clearAnimation();
			}

			Log.v("BrowserWindowManager", "mCurrentWindowShow = "
					+ mCurrentWindowShow);

			setCurrentWindow();
			setNightmode();
			freshUI(mCurrentWindowShow);
		}
	    
		/**
		 * Attaches the panel full width at the bottom, wrapping its height, with a translucent
		 * pixel format. It then rebuilds the list so it reflects the activity's windows at that
		 * moment.
		 */
		public void show() {
			if (!misShow) {
				WindowManager.LayoutParams wlp = new WindowManager.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
						PixelFormat.TRANSLUCENT);
				wlp.gravity = Gravity.BOTTOM;

				mWindowManager.addView(this, wlp);
				initWindowList();
				misShow = true;
			}
		}

	    /**
	     * Wires the two toolbar buttons. The add button asks the activity for a new window and
	     * closes the panel only when one was returned. The other button asks for confirmation
	     * before closing every window.
	     */
	    private void initToolBar() {
			mBtnNew = (LinearLayout) findViewById(R.id.windows_manager_add);

			mBtnBackOnclick = (LinearLayout) findViewById(R.id.windows_manager_back_llt);

			int winPos = mSurfMgr.mWindowItemList.size() - 1;

			if (winPos < 0) {
				winPos = 0;
			} else if (winPos > mWindRightImageId.length - 1) {

				winPos = mWindRightImageId.length - 1;

			}

			Log.i("info", "信息" + mWindRightImageId[winPos]);
			Log.i("info", "22222222");
			mBtnNew.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mSurfMgr != null) {
						// A null return means no window was added, so the panel stays open.
						if (mSurfMgr.addBrowserItem(false) != null) {
							goBack();
						}
					}
				}
			});
			mBtnBackOnclick.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogManager dlgMgr = new DialogManager(mSurfMgr);
					dlgMgr.showDeleteAllWindows(new BtnClickOkIF() {
						@Override
						public void btnOnclick() {
							// Deletion runs before goBack so the activity is asked to show its
							// current window only after everything was closed.
							onDeleteAllWindows();
							goBack();
						}
					});
				}
			});
		}
	    
	    /**
	     * After the activity closes all windows, the view returns to page 0, hides the first close
	     * button, refreshes the slots and scrolls the pager smoothly to the first page.
	     */
	    private void onDeleteAllWindows(){
	    	if (mSurfMgr != null) {
	    		mSurfMgr.onAllCloseWindowns();
			}
	    	mCurrentWindowShow = 0;
			mWindowCloseBtn[0][0].setVisibility(View.GONE);
			mWindowRlLayout[0][0].clearAnimation();
	    	freshUI(mCurrentWindowShow);
	    	if(mBrowserWindownViewPager != null){
	    		mBrowserWindownViewPager.setCurrentItemInternal(0, true, true);
	    	}
	    }
	    

	    /*
	     * return true,如果用户点击了窗口列表范围之外，则直接关闭窗口
	     * 
	     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	     */
	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	    	// Touches above or below the current page's screen bounds close the panel. The raw Y
	    	// and getLocationOnScreen both use screen coordinates, so they can be compared
	    	// directly. Touches inside the page go to the gesture detector.
	    	boolean ret = true;
	    	Log.v("onTouchEvent","enter onTouchEvent 22");
	    	int[] location = new int[2];
	    	mWindowContaner[mCurrentWindowShow].getLocationOnScreen(location);
	    	float y = event.getRawY();
	    	if (y > location[1] + mWindowContaner[mCurrentWindowShow].getHeight() || y < location[1]) {
	    		goBack();
			}else{
				ret = mGestureDetector.onTouchEvent(event);
			}
	    	
	    	
	        return ret;
	    }

	    
	    /**
	     * Closes the item through the activity, then picks the page to show. If the current page
	     * is past the first and now empty, it steps back one page; for example, on page 1 with
	     * four windows, deleting one leaves 3 and 3 <= 1 * 3, so page 0 is shown.
	     */
	    public void onDelete(WindowItemNew Item) {
	    	if (mSurfMgr != null) {
	    		mSurfMgr.onCloseWindownsItem(Item);
	    		
	    		int currentwindown = mCurrentWindowShow;
	    		Log.v("onDelete","currentwindown = " + currentwindown);
	    		// When exactly one window is left, its close button is hidden.
	    		if(1 == mSurfMgr.mWindowItemList.size()){
	    			mWindowCloseBtn[0][0].setVisibility(View.GONE);
		    		mWindowRlLayout[0][0].clearAnimation();
	    		}
	    		
	    		if(mCurrentWindowShow > 0 && mSurfMgr.mWindowItemList.size() <= mCurrentWindowShow * MAXWINDOWINCONTAINER  ){
	    			currentwindown = mCurrentWindowShow - 1;
	    			Log.v("onDelete","currentwindown2 = " + currentwindown);
	    		}
	    		
	    		int winPos = mSurfMgr.mWindowItemList.size() - 1;

				if (winPos < 0) {
					winPos = 0;
				} else if (winPos > mWindRightImageId.length - 1) {

					winPos = mWindRightImageId.length - 1;

				}

				Log.i("info", "信息" + mWindRightImageId[winPos]);
				
	    		freshUI(currentwindown);
	    		
	    		// When the remaining count is a multiple of three, the pager jumps to the last
	    		// page in use; for example 4 windows minus one leaves 3, so getPageSize() - 1 = 0.
	    		int remainder = mSurfMgr.mWindowItemList.size() % MAXWINDOWINCONTAINER;
	    		
   	    	 	if(remainder == 0){
   	    	 		if (mBrowserWindownViewPager != null) {
   	    	 			mBrowserWindownViewPager.setCurrentItemInternal(getPageSize()-1, true, true);
   	    	 		}
   	    	 	}
	    	}
	    	
	    }

	    /**
	     * Records the chosen window in the activity; goBack then closes the panel and has the
	     * activity display that window.
	     */
	    public void onSwitchTo(WindowItemNew Item) {

	    	if (mSurfMgr != null) {
				mSurfMgr.mLastWindowItem = Item;
				goBack();
			}

	    }

	    /**
	     * Rebuilds the list from the activity's current state without attaching the panel.
	     */
	    public void setFromWindowTag() {
	    	
	    	initWindowList();
	    	

	    }

	    /**
	     * The activity is asked to show its current window even when the panel was not attached.
	     */
	    public void goBack() {
	        closeWindow();
	        if (mSurfMgr != null) {
	            mSurfMgr.showCurrentWindowItem();
	        }
	    }

	    public void closeWindow() {
	        if (misShow) {
	        	misShow = false;
	        	mWindowManager.removeView(this);
	        }
	    }

	    /**
	     * Makes a filled slot visible.
	     */
	    private void setVisibleAndShark(View v) {
	    	v.setVisibility(View.VISIBLE);
	    	int listsize = mSurfMgr.mWindowItemList.size();
	    }

	    private void setInVisibleAndReMoveShark(View v) {
	    	v.setVisibility(View.INVISIBLE);
			v.clearAnimation();
	    }
	    
	    /**
	     * Number of pages in use: the window count divided by three, rounded up and capped at
	     * three. For example 7 gives 2 rem 1, so 3; 11 gives 4, capped to 3; 0 gives 0.
	     */
	    private int getPageSize(){
	    	int totalContainernum = mSurfMgr.mWindowItemList.size() / MAXWINDOWINCONTAINER;
	    	int remainder = mSurfMgr.mWindowItemList.size() % MAXWINDOWINCONTAINER;
	    	if(remainder > 0){
	    		totalContainernum = totalContainernum + 1;
	    	}
	    	if(totalContainernum > MAXCONTAINER){
	    		totalContainernum = MAXCONTAINER;
	    	}
	    	return totalContainernum;
	    }

	    /**
	     * Sets the shown page, resizes the adapter, toggles dots, fills slots in list order,
	     * re-marks the selection, hides slots past the window count and finally syncs the dots
	     * with the pager's actual page.
	     */
	    public void freshUI(int currentWindow) {

	    	mCurrentWindowShow = currentWindow;
	    	int totalContainernum = getPageSize();
	    	
	    	if (mBrowserAdapter != null) {
	    		Log.i("shan", "size ：" + mSurfMgr.mWindowItemList.size());
				Log.i("shan", "totalContainernum ：" + totalContainernum);
				// notifyDataSetChanged must follow setCount so the pager queries the new page
				// count.
				mBrowserAdapter.setCount(totalContainernum);
		    	mBrowserAdapter.notifyDataSetChanged();
	    	}
	    	for(int i = 0;i < totalContainernum;i++){
                mCurrentwindow[i].setVisibility(View.VISIBLE);
            }
            for(int i = totalContainernum;i < MAXCONTAINER;i++){
                mCurrentwindow[i].setVisibility(View.GONE);
            }
	    	for(int i = 0;i < totalContainernum;i++){
	    		for(int j = 0;j < MAXWINDOWINCONTAINER;j++){
	    			Log.i("info", "i = " + i + ",j = " + j);
	    			Log.i("info", "mSurfMgr.mListWindowItems.size()" + mSurfMgr.mWindowItemList.size());
	    			// Stops at the first slot past the end; for example with 5 windows, page 1
	    			// slot 2 gives 1 * 3 + 2 + 1 = 6 > 5.
	    			if(i*MAXWINDOWINCONTAINER + j + 1 > mSurfMgr.mWindowItemList.size()){
	    				break;
	    			}
	    			
	    			setVisibleAndShark(mWindowRlLayout[i][j]);

	    			int listpos = i*MAXWINDOWINCONTAINER + j;
	    			
	    			mWindowIcon[i][j].setImageBitmap(mSurfMgr.mWindowItemList.get(listpos).snapshot);
	            
	    			String windowTitle = "";
					// Only items in state 4 show their own title; all other items show the app
					// name.
					if (mSurfMgr.mWindowItemList.get(listpos).state == 4) {
						windowTitle = mSurfMgr.mWindowItemList.get(listpos).title;
					} else {
						windowTitle = getResources().getString(R.string.app_name);
					}

					// A null or empty title becomes a numbered blank-page label.
					if (windowTitle == null || "".equals(windowTitle)) {

						windowTitle = String.valueOf(listpos + 1) + "、"
						+ getResources().getString(R.string.blank_page);

					} else {

						windowTitle = String.valueOf(listpos + 1) + "、"
								+ windowTitle;

						// The six-character limit includes the number prefix; for example
						// "2、Example" has 9 characters and becomes "2、Exam...".
						if (windowTitle.length() > 6) {
							windowTitle = windowTitle.substring(0, 6) + "...";
						}
					}
	                
					mWindowTitle[i][j].setText(windowTitle);
	    		}
	    	}
	    	
	    	
	    	setCurrentWindow();
	    	

	    	int windwosnum = mSurfMgr.mWindowItemList.size();

	    	// Capped at nine, the number of slots.
	    	if (windwosnum > 9) {
				windwosnum = 9;
			}

	        // Starts at the last page in use because the pages before it are full. For example,
	        // with 4 windows, page 1 keeps slot 0 (1 * 3 + 0 + 1 = 4 is not above 4) and hides
	        // slots 1 and 2, and all of page 2 is hidden.
	        for (int container = totalContainernum - 1; container < MAXCONTAINER; container++) {
	            for (int j = 0; j < MAXWINDOWINCONTAINER; j++) {
	            	
	            	if (container*MAXWINDOWINCONTAINER + j + 1 > windwosnum) {
		            	setInVisibleAndReMoveShark(mWindowRlLayout[container][j]);
					}
	            		
	            }
	        }
	        int index = 0;
			if(mBrowserWindownViewPager != null){
				index = mBrowserWindownViewPager.getCurrentItem();
			}
			// Dots follow the pager's current item, which can differ from mCurrentWindowShow.
			freshUIIndex(index);
	    }
	    
	    
	    /**
	     * Lights the dot for the given page and dims the other two; indices outside 0..2 change
	     * nothing.
	     */
	    private void freshUIIndex(int index) {
	    	 switch (index) {
	            case FIRST_WINDOW:
	                mCurrentwindow[0].setImageResource(R.drawable.tab_more_on);
	                mCurrentwindow[1].setImageResource(R.drawable.tab_more_off);
	                mCurrentwindow[2].setImageResource(R.drawable.tab_more_off);
	              break;
	            case SECOND_WINDOW:
	                mCurrentwindow[0].setImageResource(R.drawable.tab_more_off);
	                mCurrentwindow[1].setImageResource(R.drawable.tab_more_on);
	                mCurrentwindow[2].setImageResource(R.drawable.tab_more_off);
	                Log.i("BrowserWindowManager", "enter freshUI:SECOND_WINDOW");
	                break;
	            case THRID_WINDOW:
	                mCurrentwindow[0].setImageResource(R.drawable.tab_more_off);
	                mCurrentwindow[1].setImageResource(R.drawable.tab_more_off);
	                mCurrentwindow[2].setImageResource(R.drawable.tab_more_on);
	                break;
	            default:
	                break;
	        }
	    }

	    /**
	     * Shows only the container for mCurrentWindowShow and hides the other two.
	     */
	    public void showcurrentwindow() {
	        switch (mCurrentWindowShow) {
	            case FIRST_WINDOW:
	                Log.i("BrowserWindowManager", "enter showcurrentwindow FIRST_WINDOW");
	                mWindowContaner[0].setVisibility(View.VISIBLE);
	                mWindowContaner[1].setVisibility(View.GONE);
	                mWindowContaner[2].setVisibility(View.GONE);
	              break;
	            case SECOND_WINDOW:
	                Log.i("BrowserWindowManager", "enter showcurrentwindow SECOND_WINDOW");
	                mWindowContaner[0].setVisibility(View.GONE);
	                mWindowContaner[1].setVisibility(View.VISIBLE);
	                mWindowContaner[2].setVisibility(View.GONE);
	                break;
	            case THRID_WINDOW:
	                Log.i("BrowserWindowManager", "enter showcurrentwindow THRID_WINDOW");
	                mWindowContaner[0].setVisibility(View.GONE);
	                mWindowContaner[1].setVisibility(View.GONE);
	                mWindowContaner[2].setVisibility(View.VISIBLE);
	                break;
	            default:
	                break;
	        }
	    }

	    /**
	     * Close listener for one slot; it resolves its fixed list position at click time.
	     */
	    public class WindowItemDeleteOnClickListener implements OnClickListener {

	        public BrowserWindowManager mManagerControl = null;

	        public int mPos;

	        public WindowItemDeleteOnClickListener(BrowserWindowManager manager,
	                int pos) {
	            mManagerControl = manager;
	            mPos = pos;
	        }

	        @Override
	        public void onClick(View v) {
	        	
	        	Log.v("WindowItemDeleteOnClickListener","mListWindowItems = " + mSurfMgr.mWindowItemList.size());
	        	Log.v("WindowItemDeleteOnClickListener","mPos = " + mPos);
	            // A slot whose position is past the end of the list does nothing.
	            if (mPos < mSurfMgr.mWindowItemList.size()) {
	                WindowItemNew Item = mSurfMgr.mWindowItemList.get(mPos);
	                Log.v("WindowItemDeleteOnClickListener","mPos = " + Item);
	                if (Item != null) {
	                    onDelete(Item);

	                }
	            }
	        }
	    }
	    
	    /**
	     * Switch listener for one slot; onSwitchTo closes the panel before setCurrentWindow
	     * re-marks the selection.
	     */
	    public class WindowItemOnClickListener implements OnClickListener {

	        public BrowserWindowManager mManagerControl = null;

	        public int mPos;

	        public WindowItemOnClickListener(BrowserWindowManager manager, int pos) {
	            mManagerControl = manager;
	            mPos = pos;
	        }

	        @Override
	        public void onClick(View v) {
	            if (mPos < mSurfMgr.mWindowItemList.size()) {
	                WindowItemNew Item = mSurfMgr.mWindowItemList.get(mPos);
	                onSwitchTo(Item);
	                setCurrentWindow();
	            }
	        }

	    }

	    @Override
	    public boolean dispatchTouchEvent(MotionEvent ev) {
	        // Every touch reaches the gesture detector before the children see it, so flings over
	        // slots are seen even when a slot consumes the event.
	        mGestureDetector.onTouchEvent(ev);
	        return super.dispatchTouchEvent(ev);
	    }
	    
	    /**
	     * Resets all nine image frames to the normal background, then marks the frame of
	     * mLastWindowItem. For example, position 7 gives row 2, column 1.
	     */
	    public void setCurrentWindow(){

	    	for(int i = 0;i < MAXCONTAINER;i++){

	    		for(int j = 0;j < MAXWINDOWINCONTAINER;j++){
	    			
	    			mWindowImageLayout[i][j].setBackgroundResource(R.drawable.multiwindow_bg_normal);
	    		}
	    	}
	    	
	        for (int pos = 0; pos < mSurfMgr.mWindowItemList.size(); pos++) {
	        	if (mSurfMgr.mWindowItemList.get(pos) == mSurfMgr.mLastWindowItem) {
	        		int row = pos / MAXWINDOWINCONTAINER;
	                int col = pos % MAXWINDOWINCONTAINER;
					mWindowImageLayout[row][col].setBackgroundResource(R.drawable.multiwindow_bg_selected);
				}
	        }
	    }
	    
	    /**
	     * Shows a tinted overlay over the panel when night mode is on, and hides it otherwise.
	     */
	    void setNightmode(){
	        SurfBrowserSettings mSettings = SurfBrowserSettings.getInstance();
	    	boolean mIsNightMode = mSettings.isNightMode();
	    	if (mIsNightMode) {
	    		mWinManNightMod.setVisibility(View.VISIBLE);
	    		mWinManNightMod.setBackgroundResource(R.drawable.nightmode_bg_30);
	    	}else{
	    		mWinManNightMod.setVisibility(View.GONE);
	    	}
	    }
	    
	    /**
	     * Serves the fixed page views, but reports only mCount of them, so the pager shows just
	     * the first pages in use.
	     */
	    private class BrowserViewAdapter extends PagerAdapter{
	    	
	    	private List<View> mListViews;
	    	
	    	private int mCount = 0;
	    	
	    	private BrowserViewAdapter(List<View> listViews) {
				mListViews = listViews;
				if (mListViews != null) {
					// The count starts at the number of pages provided.
					setCount(mListViews.size());
				}
			}

			/**
			 * Detaches the page view at that position from the pager.
			 */
			@Override
			public void destroyItem(View arg0, int arg1, Object arg2) {
				((ViewGroup) arg0).removeView(mListViews.get(arg1));
			}

			@Override
			public void finishUpdate(View arg0) {
				
			}

			@Override
			public int getCount() {
				return mCount;
			}

			public void setCount(int count) {
				mCount = count;
			}

			/**
			 * Inserts the page at index 0 and returns the view itself as its key, which
			 * isViewFromObject matches by identity.
			 */
			@Override
			public Object instantiateItem(View arg0, int arg1) {
				((ViewGroup) arg0).addView(mListViews.get(arg1), 0);
				return mListViews.get(arg1);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
				
			}

			@Override
			public Parcelable saveState() {
				// No pager state is saved, and restoreState ignores what it is given.
				return null;
			}

			@Override
			public void startUpdate(View arg0) {
				
			}
	    	
	    }
	    
	    /**
	     * Only page selection has an effect: it updates the indicator dots. The other callbacks
	     * just log.
	     */
	    private class WindowsPageChangeListener implements MyViewPager.OnPageChangeListener{

			@Override
			public void onPageScrollStateChanged(int arg0) {
				Log.i("info", "onPageScrollStateChanged arg0 :" + arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

				Log.i("info", "onPageScrolled arg0 :" + arg0);
				Log.i("info", "onPageScrolled arg1 :" + arg1);
				Log.i("info", "onPageScrolled arg2 :" + arg2);
				
			}

			@Override
			public void onPageSelected(int index) {
				Log.i("info", "onPageSelected index:" + index);
				freshUIIndex(index);
			}
	    	
	    }
	    
    	/**
    	 * Both startScroll overloads ignore the requested duration and always use mDuration (250
    	 * ms), so every page change takes the same time whatever the distance.
    	 */
    	@SuppressLint("NewApi")
    	public class FixedSpeedScroller extends Scroller {

    		private int mDuration = 250;

   			public FixedSpeedScroller(Context context) {
   				super(context);
   			}
   			public FixedSpeedScroller(Context context, Interpolator interpolator) {
   			super(context, interpolator);
   			}
   			public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
   			super(context, interpolator, flywheel);
   			}
   			@Override
   			public void startScroll(int startX, int startY, int dx, int dy, int duration) {
   			super.startScroll(startX, startY, dx, dy, mDuration);
   			}
   			@Override
   			public void startScroll(int startX, int startY, int dx, int dy) {
   			super.startScroll(startX, startY, dx, dy, mDuration);
   			}
   			
        }
    	
    	 /**
    	  * Flings that drift more than SWIPE_MAX_OFF_PATH pixels vertically return false. Every
    	  * other fling returns true, whichever horizontal branch matches.
    	  */
    	 private class WindowsOnGestureListener extends GestureDetector.SimpleOnGestureListener {
    	        
    	        @Override
    	        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

    	            Log.i("info", "mistance :" + Math.abs(e1.getY() - e2.getY()));
    	            
    	            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
    	            	 Log.i("info", "11111");
    	            	return false;
    	            }
    	            // right to left swipe
    	            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
    	                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
    	                Log.i("info", "2222");
    	            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
    	                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
    	                return true;
    	            }
    	            return true;
    	            
    	        }
    	 }
	    

}
