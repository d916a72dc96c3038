/*
 * Builds the browser's multi-screen home page: it inflates the layout, wires the navigation bar
 * and the bottom toolbar, and relays screen-group events between the pages and the hosting
 * activity. Most actions go to the SurfManagerActivity given at construction, which launches
 * sub-activities with fixed request codes and holds the last browser window whose state drives the
 * back, forward and home buttons. The current page number is kept in a static field shared by
 * every instance and written under a static lock; it decides whether home is enabled and which
 * position dot is highlighted. Background images are center-cropped to the shape of an area two
 * screens wide, and reloads of that background are posted through a handler. Static helpers
 * convert between dp and pixels and load bitmaps from assets, app files or external storage.
 */
package com.lordanix.android.cmsurfclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.accurate.Accurate;
import com.lordanix.android.cmsurfclient.bookmark_history.BookmarkHistoryTabActivity;
import com.lordanix.android.cmsurfclient.history.BackHistoryDialog;
import com.lordanix.android.cmsurfclient.history.BackHistoryDialogIF;
import com.lordanix.android.cmsurfclient.history.UrlHistory;
import com.lordanix.android.cmsurfclient.menu.BrowserOptionsMenu;
import com.lordanix.android.cmsurfclient.menu.FeedbackActivity;
import com.lordanix.android.cmsurfclient.multiscreen.DragGridView;
import com.lordanix.android.cmsurfclient.multiscreen.HomeViewIF;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.multiscreen.RightBlankScreen;
import com.lordanix.android.cmsurfclient.multiscreen.RightScreen;
import com.lordanix.android.cmsurfclient.multiscreen.Screen;
import com.lordanix.android.cmsurfclient.multiscreen.ScreenBGGroup;
import com.lordanix.android.cmsurfclient.multiscreen.ScreenGroup;
import com.lordanix.android.cmsurfclient.multiscreen.ScreenScrollBGGroup;
import com.lordanix.android.cmsurfclient.naviedit.NaviEditSearchActivity;
import com.lordanix.android.cmsurfclient.naviedit.NaviEditUrlActivity;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.provider.WebViewDBManager;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkManger;
import com.lordanix.android.cmsurfclient.service.SynHelper;
import com.lordanix.android.cmsurfclient.service.entry.BackGroundPicEngines;
import com.lordanix.android.cmsurfclient.service.entry.SearchEngines;
import com.lordanix.android.cmsurfclient.service.entry.SearchItem;
import com.lordanix.android.cmsurfclient.wlan.WLANOperateProcess;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Acts as both the home view the screen group calls back into and the listener of the back-history
 * dialog, so it owns the long-press flag that both sides change.
 */
public class HomeView extends LinearLayout implements HomeViewIF, BackHistoryDialogIF {
    /**
     * LOG TAG
     */
    private static final String TAG = "HomeView";
    /**
     * SurfManagerActivity
     */
    private SurfManagerActivity mSurfMgr = null;
    /**
     * main view
     */
    private View mMainView;

    /**
     * night mode overlay view
     */
    private View mNightScreenView;
    /**
     * check box of the restore prompt
     */
    public ImageView mRestroCheck;

    /**
     * Stays null unless saved pages were found at startup, which is why the handler checks it
     * before hiding it.
     */
    public RelativeLayout mRestroeWebPageRlt;

    public ArrayList<Integer> mShowGuideList = null;

    /**
     * check
     */
    private boolean mCheck;
    /**
     * flag of user is holding back key
     */
    private boolean mIsBackKeyOnLongClick = false;

    /**
     * Help page served from the app's own assets; the help menu action loads it in the current
     * window.
     */
    public static final String SURFHELP = "file:///android_asset/html/help.html";
    /**
     * base Bitmap of screen pos
     */
    private final Bitmap ScreenposBaseBm;
    /**
     * screen pos image view
     */
    ImageView mScreenposImageView;
    /**
     * handler messages
     */
    public static final int SHOW_BACKGROUNDPIC = 1;
    /**
     * Posted with a 10 second delay when the restore prompt appears, so an unanswered prompt hides
     * itself.
     */
    public static final int HIDE_RESTORE_WEBVIEWPAGE = 2;
    /**
     * screen id
     */
    private static int sScreen = 2;
    /**
     * sync lock
     */
    private static final Object sLock = new Object();

    /**
     * navigation bar buttons
     */
    private View btnNaviSearch;
    private View btnNaviUrl;

    /**
     * bottom toolbar
     */
    private LinearLayout mLinearBootomTool;
    private ImageView mButtonBack;
    private ImageView mButtonForward;
    private ImageView mButtonWindow;

    /**
     * The click and enable logic sits on these wrapper layouts, while the ImageViews inside are
     * enabled and disabled in step with them so the icon state matches.
     */
    private RelativeLayout mButtonBackOnclick;
    private RelativeLayout mButtonForwardOnclick;
    private RelativeLayout mButtonWindowOnclick;
    private RelativeLayout mButtonMenuOnclick;
    private RelativeLayout mButtonHomeOnclick;

    /**
     * menu, home and sort finish buttons
     */
    private ImageView mButtonMenu;
    private ImageView mButtonHome;
    private TextView mButtonSortFinish;
    private LinearLayout mLinearSortFinish;

    /**
     * the container that contains all screens
     */
    ScreenGroup mScreenGroup;
    ScreenBGGroup mScreenBGGroup;
    ScreenScrollBGGroup mScreenScrollBGGroup;

    public static final String BASE_QUERY_FLOW = "http://portal.example/mb1/flow?";
    public static final String MARK_QUERY_FLOW = "coc";
    public static final String VALUE_QUERY_FLOW = "4stpssuK";
    /**
     * Module id that onReloadData treats as a background picture reload instead of forwarding it
     * to the screen group.
     */
    public static final int ENGINE_BACKGROUNDPIC = 888;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so both
     * messages run there even when sent from elsewhere.
     */
    Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SHOW_BACKGROUNDPIC:
                if (mScreenGroup != null && mSurfMgr != null) {
                    // Rebuilds the background from the current engine picture; the null checks
                    // skip the reload if the view was never fully set up.
                    initBackground(mScreenScrollBGGroup, mSurfMgr);
                }
                break;
            case HIDE_RESTORE_WEBVIEWPAGE:
                if (mRestroeWebPageRlt != null) {
                    mRestroeWebPageRlt.setVisibility(View.GONE);
                }

                break;
            default:
                break;
            }
        }
    };

    /**
     * The order of the init calls matters: the night overlay must be looked up before setNightMode
     * uses it, and initScreenMarkup must run after initToolbar because setScreen enables the home
     * button views that initToolbar finds.
     */
    public HomeView(SurfManagerActivity context, MutiScreenIF multtiif) {
        super(context);
        mSurfMgr = context;
        ScreenposBaseBm = BitmapFactory.decodeStream(mSurfMgr.getResources()
                .openRawResource(R.drawable.screen_dot));
        mMainView = LayoutInflater.from(context).inflate(R.layout.homeview, this, true);
        mScreenGroup = (ScreenGroup) mMainView.findViewById(R.id.screen_group);
        // The group gets the multi-screen callback and this view, so page changes come back
        // through setScreen, snapToScreen and the touch callbacks below.
        mScreenGroup.initScreenGroup(multtiif, this);
        mScreenBGGroup = (ScreenBGGroup) mMainView.findViewById(R.id.screen_bg_group);
        
        mScreenScrollBGGroup = (ScreenScrollBGGroup) mMainView.findViewById(R.id.screen_scrollbg_group);
        mNightScreenView = mMainView.findViewById(R.id.layout_nightMode);
        mScreenposImageView = (ImageView) mMainView.findViewById(R.id.screenpos);
        
        initRestoreWebPage(mMainView);
        setNightMode(mSurfMgr);
        
        initBackground(mScreenScrollBGGroup,context);
        initNaviBar();
        initToolbar();
        initScreenMarkup();
    }

    /**
     * @Title: initScreenMarkup
     * @Description: init screen markup
     * @return void
     */
    private void initScreenMarkup() {
        // Starts on page 2, which also draws the first dot bitmap and sets the home button state
        // through setScreen.
        setScreen(2);
    }

    /**
     * @param view
     * @Title: initRestoreWebPage
     * @Description: if pages of last time were saved, offer to restore them
     * @return void
     */
    private void initRestoreWebPage(View view) {

        // Reads the pages saved from the last run; they are captured by the yes listener so a
        // later tap restores exactly this list.
        final ArrayList<UrlHistory> urlhistorylist = WebViewDBManager.getInstance(mSurfMgr)
                .getWebViewList();
        Log.w(TAG, " initRestoreWebPage urlhistorylist: " + urlhistorylist);
        // Shows the prompt only when the browser was not opened by another app and at least one
        // saved page exists; null and empty lists both skip it.
        if (!mSurfMgr.mIsThirdOpen && !(null == urlhistorylist || urlhistorylist.isEmpty())) {
            mRestroeWebPageRlt = (RelativeLayout) view.findViewById(R.id.restor_webpage_rlt);
            mRestroeWebPageRlt.setVisibility(View.VISIBLE);
            TextView yes = (TextView) mRestroeWebPageRlt.findViewById(R.id.restor_yes_iv);
            TextView no = (TextView) mRestroeWebPageRlt.findViewById(R.id.restor_no_iv);

            // Auto-hide after 10 seconds; tapping either button hides it sooner, and the delayed
            // message then finds it already gone.
            mMainHandler.sendEmptyMessageDelayed(HIDE_RESTORE_WEBVIEWPAGE, 10 * 1000);
            // 初始化onclick
            {
                yes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRestroeWebPageRlt.setVisibility(View.GONE);
                        mSurfMgr.restoreWebViewPage(urlhistorylist);
                    }
                });

                no.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRestroeWebPageRlt.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * @param screenscrollbggroup
     * @param context 
     * @Title: initBackground
     * @Description: set Background
     * @return void
     */
    private void initBackground(ScreenScrollBGGroup screenscrollbggroup, Context context) {
        // Tries three sources in turn: the engine picture under key "1" cropped to fit, then the
        // bundled surfbg drawable cropped to fit, and finally surfbg set as a plain resource
        // without cropping if the crop fails.
        if(screenscrollbggroup != null){
            
            Bitmap bitmapengine =new BackGroundPicEngines(mSurfMgr).getBGPic("1");
            
            if(bitmapengine != null){
                Log.i("HomeView", "initBackground from service");
                Drawable drawableBgengine = getNewDrawable(bitmapengine);
                if(drawableBgengine != null){
                    screenscrollbggroup.setBackgroundDrawable(drawableBgengine);
                    // Returns early so the bundled fallback does not overwrite a successfully
                    // cropped engine picture.
                    return;
                }
            }
  
            // The resource drawable is first rendered into a bitmap so it can go through the same
            // crop as the engine picture.
            Drawable drawableBg = getNewDrawable(drawableToBitmap(mSurfMgr.getResources().getDrawable(R.drawable.surfbg)));
            if(drawableBg!=null){
                screenscrollbggroup.setBackgroundDrawable(drawableBg);
            }else{
                screenscrollbggroup.setBackgroundResource(R.drawable.surfbg);
            }
            
        }
        
    }

    /**
     * crops the bitmap from its center to the aspect ratio of the scrolling
     * background area (two screens wide)
     */
    private Drawable getNewDrawable(Bitmap bitmap) {
        // Any exception in the crop, including a zero-size crop that Bitmap.createBitmap rejects
        // or a division by zero from a zero ratio, leaves result null so the caller can fall back.
        Drawable result = null;
        try {
            WindowManager wm = (WindowManager) mSurfMgr
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            Rect outRect = new Rect();

            mSurfMgr.getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(outRect);
            // The top of the visible frame is the status bar height, since the window content
            // starts below it.
            int statusBarHeight = outRect.top;

            Log.i("bg1", "statusBarHeight:" + statusBarHeight);

            Log.i("bg1", "1 wm dm.heightPixels:" + dm.heightPixels);
            Log.i("bg1", "1 wm dm.widthPixels:" + dm.widthPixels);

           
            // Target area is the display height minus 84 dp of bars and the status bar, by twice
            // the display width because the background scrolls across two screens; e.g. 480x800 at
            // density 1.5 with a 38 px status bar gives 800-126-38 = 636 high and 960 wide.
            int screenbgHeight = dm.heightPixels - toPix(mSurfMgr, 84) - statusBarHeight;
            int screentbgWidth = dm.widthPixels * 2;

            Log.i("bg1", "1 wm toPix(mSurfMgr,84):" + toPix(mSurfMgr, 84));
            Log.i("bg1", "1 wm screenbgHeight:" + screenbgHeight);
            Log.i("bg1", "1 wm screentbgWidth:" + screentbgWidth);

            // 资源图片本身的长和宽 ；

            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();
            Log.i("bg1", "2 wm bitmapHeight:" + bitmapHeight);
            Log.i("bg1", "2 wm bitmapWidth:" + bitmapWidth);

            // A zero dimension would divide by zero in the ratio below, so no drawable is built.
            if (bitmapHeight == 0 || bitmapWidth == 0) {
                return null;
            }

            // 资源图片h/w百分比

            int bitmapHtoWbit = bitmapHeight * 100 / bitmapWidth;

            // 屏幕高宽的百分比

            int screenHtoWbit = screenbgHeight * 100 / screentbgWidth;

            Log.i("bg1", "wm bitmapHtoWbit:" + bitmapHtoWbit);
            Log.i("bg1", "wm screenHtoWbit:" + screenHtoWbit);

            int cutWith = 0;
            int cuthight = 0;

            // A picture relatively taller than the area keeps its full width and loses rows top
            // and bottom: 1024x768 against 66 keeps 1024 wide and 1024*66/100 = 675 high.
            if (bitmapHtoWbit >= screenHtoWbit) {
                // 上下截取
                Log.i("bg1", "drawHtoWbit >= screenHtoWbit");

                cutWith = bitmapWidth;
                cuthight = cutWith * screenHtoWbit / 100;

            } else {
                // 左右截取
                Log.i("bg1", "drawHtoWbit < screenHtoWbit");

                // A picture relatively wider keeps its full height and loses columns left and
                // right: 2000x600 (ratio 30) against 66 keeps 600 high and 600*100/66 = 909 wide.
                cuthight = bitmapHeight;
                cutWith = cuthight * 100 / screenHtoWbit;

            }

            Log.i("bg1", "3 wm cuthight:" + cuthight);
            Log.i("bg1", "3 wm cutWith:" + cutWith);

            // Offsets center the crop: 1024x768 cut to 1024x675 starts at x 0, y (768-675)/2 = 46;
            // 2000x600 cut to 909x600 starts at x 545.
            int x = Math.abs((bitmapWidth - cutWith)
                    / 2);
            int y = Math.abs((bitmapHeight - cuthight)
                    / 2);

            Log.i("bg1", "4 wm x:" + x);
            Log.i("bg1", "4 wm y:" + y);

            Bitmap newbtimap = Bitmap.createBitmap(bitmap, x, y, cutWith, cuthight);

            Log.i("bg1", "5 wm newbtimap getHeight:" + newbtimap.getHeight());
            Log.i("bg1", "5 wm newbtimap getWidth :" + newbtimap.getWidth());

            result = new BitmapDrawable(mSurfMgr.getResources(), newbtimap);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * px(pixels)转dp
     * 
     * @param context
     * @param px
     * @return
     */
    public static int toDp(Activity context, int px) {
        // Divides by the display density and truncates toward zero; at density 1.5, 126 px gives
        // 84 dp. A null activity returns the input unchanged.
        DisplayMetrics metrics = new DisplayMetrics();
        if (context != null) {
            context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            px = (int) (px / metrics.density);
        }

        return px;
    }

    /**
     * 精确的dp转px(pixels)
     * 
     * @param context
     * @param dip
     * @return
     */
    public static int toPix(Activity context, int dip) {
        // Multiplies by the display density and truncates; at density 1.5, 84 dp gives 126 px. A
        // null activity returns the dp value unchanged.
        DisplayMetrics metrics = new DisplayMetrics();
        if (context != null) {
            context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            dip = (int) (dip * metrics.density);
            Log.i("bg", "toPix >>wm toPix size:" + dip);

            Log.i("bg", "toPix >>wm toPix size:" + dip);
            Log.i("bg", "toPix >>wm metrics.density :" + metrics.density);

        } else {
            Log.i("bg", "toPix >>wm return dipe");
        }
        return dip;
    }

    private void recycleBitmap(Bitmap bitmap) {
        // Recycles only a non-null bitmap not yet recycled, so calling it twice on the same bitmap
        // does nothing the second time.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Renders the drawable at its intrinsic size, so it needs a drawable with a positive intrinsic
     * width and height or Bitmap.createBitmap throws.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Opaque drawables get the smaller RGB_565 format; anything with transparency keeps
        // ARGB_8888 so the alpha channel survives.
        Bitmap bitmap = Bitmap.createBitmap(
                w,
                h,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 :
                        Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * @Title: initGuideView
     * @Description: sina news guide:user can know how to open sina news
     * @return void
     */
    private void initGuideView(View view) {
        // Shows the hot-news guide while the stored flag is true, which it is by default on a
        // first run; tapping the guide hides it, removes the listener and stores false so it stays
        // hidden on later runs.
        if (null != view) {
            final SharedPreferences spaccess = mSurfMgr.getSharedPreferences(
                    "FIRST_HOTNEWS_GUID", Context.MODE_PRIVATE);

            boolean isfistInstallApk = spaccess.getBoolean("WHETHER_FIRSTHOTNEWS_GUID", true);
            final RelativeLayout mllGuideHotnews = (RelativeLayout) view
                    .findViewById(R.id.layout_hotnewsguid);
            if (!isfistInstallApk) {
                mllGuideHotnews.setVisibility(View.GONE);

            } else {
                mllGuideHotnews.setVisibility(View.VISIBLE);
                SharedPreferences.Editor editor = spaccess.edit();
                editor.putBoolean("WHETHER_FIRSTHOTNEWS_GUID", true);
                editor.commit();
                mllGuideHotnews.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mllGuideHotnews.setVisibility(View.GONE);
                        mllGuideHotnews.setOnClickListener(null);
                        SharedPreferences.Editor editor = spaccess.edit();
                        editor.putBoolean("WHETHER_FIRSTHOTNEWS_GUID", false);
                        editor.commit();
                    }
                });

            }

        }
    }

    /**
     * @Title: changeHotShakeView
     * @Description: after shake,there will be a animation
     * @return void
     */
    private void changeHotShakeView(View view) {
        // Shows the shake layout and plays the alpha animation on it; loadAnim hides it again when
        // the animation ends.
        if (null != view) {
            final RelativeLayout mllHotnewsShake = (RelativeLayout) view
                    .findViewById(R.id.layout_hotnewsshake);
            mllHotnewsShake.setVisibility(View.VISIBLE);
            loadAnim(mllHotnewsShake);
        }
    }

    /**
     * @param v
     * @Title: loadAnim
     * @Description: define a animation
     * @return void
     */
    private void loadAnim(View v) {
        final View thisV = v;
        Animation anim = AnimationUtils.loadAnimation(mSurfMgr.getApplicationContext(),
                R.anim.alpha);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding at the end returns the view to its hidden state once the animation
                // completes.
                thisV.setVisibility(View.GONE);

            }
        });
        thisV.startAnimation(anim);
    }

    /**
     * Both navigation buttons open their edit screens through the activity with show_url false and
     * a top padding of 40; request code 1 is the search screen and 2 the URL screen, so the
     * activity's result handling can tell them apart. Always returns true.
     */
    private boolean initNaviBar() {
        btnNaviSearch = findViewById(R.id.btn_search);
        btnNaviSearch.setVisibility(View.VISIBLE);
        new SearchEngines(mSurfMgr);
        // The engine list comes from the activity's static shared instance rather than from this
        // view.
        ArrayList<SearchItem> searchList = SurfManagerActivity.mMsbInstance.getSearchEngines();
        if (searchList != null && searchList.size() > 0) {
            btnNaviSearch.setVisibility(View.VISIBLE);
        }

        btnNaviUrl = findViewById(R.id.btn_url);
       
        btnNaviSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putBoolean("show_url", false);
                b.putInt("padding_top", 40);
                mSurfMgr.startActivityForResult(
                        new Intent(mSurfMgr, NaviEditSearchActivity.class).putExtras(b),
                        1);
            }
        });
        btnNaviUrl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putBoolean("show_url", false);
                b.putInt("padding_top", 40);
                mSurfMgr.startActivityForResult(
                        new Intent(mSurfMgr, NaviEditUrlActivity.class).putExtras(b),
                        2);
            }
        });
        return true;
    }

    private boolean initToolbar() {
        mButtonHome = (ImageView) findViewById(R.id.ButtonHome);
        mButtonBack = (ImageView) findViewById(R.id.ButtonBackward);
        mButtonForward = (ImageView) findViewById(R.id.ButtonForward);
        mButtonWindow = (ImageView) findViewById(R.id.ButtonWindows);
        mButtonMenu = (ImageView) findViewById(R.id.ButtonMenu);
        mButtonMenuOnclick = (RelativeLayout) findViewById(R.id.ButtonMenu_rlt);

        mButtonSortFinish = (TextView) findViewById(R.id.browser_sort_finish);
        mLinearSortFinish = (LinearLayout) findViewById(R.id.home_bottom_sort_finish);
        mLinearBootomTool = (LinearLayout) findViewById(R.id.home_bottombar);

        // Home, back and forward start disabled until setScreen or refreshButton learns whether
        // there is a browser window and history to move through.
        mButtonHome.setEnabled(false);
        mButtonBack.setEnabled(false);
        mButtonForward.setEnabled(false);

        mButtonHomeOnclick = (RelativeLayout) findViewById(R.id.ButtonHome_rlt);
        mButtonBackOnclick = (RelativeLayout) findViewById(R.id.ButtonBackward_rlt);
        mButtonForwardOnclick = (RelativeLayout) findViewById(R.id.ButtonForward_rlt);
        mButtonWindowOnclick = (RelativeLayout) findViewById(R.id.ButtonWindows_rlt);
        mButtonMenuOnclick = (RelativeLayout) findViewById(R.id.ButtonMenu_rlt);

        mButtonHomeOnclick.setEnabled(false);
        mButtonBackOnclick.setEnabled(false);
        mButtonForwardOnclick.setEnabled(false);

        // Leaves sort mode: brings back the bottom bar in place of the finish bar, resets the
        // shared sort state to 0, restores the activity's orientation setting, notifies the
        // quick-link manager of the new order and shows the add icons again; showSortFinishBut
        // does the reverse swap of bars.
        mButtonSortFinish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinearBootomTool.setVisibility(View.VISIBLE);
                mLinearSortFinish.setVisibility(View.INVISIBLE);
                ScreenGroup.mStateSort = 0;
                mSurfMgr.setScreenOrientation();
                QuickLinkManger.getInstance(mSurfMgr).dispatchSortChangedEvent(HomeView.this);
                setAddIconVisible();
            }
        });
        mButtonHomeOnclick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSurfMgr != null) {
                    mSurfMgr.showCurrentWindowItem();
                    if (mScreenGroup != null) {
                        // Returning home also snaps the pages back to page 2.
                        mScreenGroup.snapToScreen(2);
                    }
                }
            }
        });
        mButtonBackOnclick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backHistory();
            }
        });

        // Returns false, so the platform still delivers a click after the long press; the flag set
        // by longclickBackhistoryKey makes that click do nothing in backHistory.
        mButtonBackOnclick.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Log.i(TAG, "mButtonBackOnclick onLongClick");
                longclickBackhistoryKey();
                return false;
            }
        });
        mButtonForwardOnclick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardHistory();
            }
        });
        mButtonWindowOnclick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSurfMgr != null) {
                    // The snapshot of this view is recorded before the window manager opens, so
                    // the manager shows the home page as the current window.
                    mSurfMgr.setCurrentSnapshot(HomeView.this);
                    mSurfMgr.showWindowsManager();
                }
            }
        });
        mButtonMenuOnclick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "HomeView mButtonMenu onClickListener");
                if (mSurfMgr != null) {
                    Bundle b = new Bundle();
                    // Same extras and request code 4 as the hardware menu key in onKeyDown, so
                    // both paths open the same options menu.
                    b.putString("menu_type", "menu_navi");
                    b.putBoolean("full_screen", mSurfMgr.mIsFullScreen);
                    b.putBoolean("night_mode", SurfBrowserSettings.getInstance().isNightMode());

                    mSurfMgr.startActivityForResult(
                            new Intent(mSurfMgr, BrowserOptionsMenu.class).putExtras(b),
                            4);

                    Log.i("bg1", "1 wm mScreenScrollBGGroup.getHeight():" + mScreenScrollBGGroup.getHeight());
                    Log.i("bg1", "1 wm mScreenScrollBGGroup.getWidth():" + mScreenScrollBGGroup.getWidth());
                }

            }
        });
        return true;
    }

    /**
     * Ignored while the long-press history dialog is open; the flag is cleared by gotoHistory or
     * backDialogCancel. Otherwise, if the last window's web view can go back, it goes back and the
     * activity is told true; if not, or if any link in that chain is null, the activity is told
     * false.
     */
    public void backHistory() {
        Log.i("slip", "HomeView  backhistory function");
        if (mIsBackKeyOnLongClick) {
            Log.i(TAG, "mButtonBackOnclick onClick return");
        } else {
            boolean isCanGoBack = false;
            if (mSurfMgr.mLastWindowItem != null && mSurfMgr.mLastWindowItem.browserView != null
                    && mSurfMgr.mLastWindowItem.browserView.mWebViewMgr != null) {
                // 添加判断，防止导航网页back的时候出现连点的现象
                Log.d(TAG, "WapPushlistBackhomeView mWebViewMgr is not null");
                isCanGoBack = mSurfMgr.mLastWindowItem.browserView.mWebViewMgr.canGoBack();
            }
            if (mSurfMgr != null) {
                if (!isCanGoBack) {
                    mSurfMgr.onHomeClickBack(false);
                } else {
                    mSurfMgr.mLastWindowItem.browserView.mWebViewMgr.goBack();
                    mSurfMgr.onHomeClickBack(true);
                }
            }
        }
    }

    /**
     * The activity decides what forward means from the home page; this view only relays the tap.
     */
    public void forwardHistory() {
        Log.i("slip", "HomeView forwardHistory function");
        if (mSurfMgr != null) {
            mSurfMgr.onHomeClickForward();
        }
    }

    /**
     * to get the width of display
     * 
     * @param context
     * @return int
     */
    public int getDisplayWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        Log.i("bg", "wm heightPixels:" + dm.heightPixels);
        Log.i("bg", "wm widthPixels:" + dm.widthPixels);
        return dm.widthPixels;
    }

    @Override
    public void setScreen(final int screen) {
        synchronized (sLock) {
            sScreen = screen;

            if (mScreenposImageView != null) {
                mScreenposImageView.setImageBitmap(prepareScreenMarkupBitmap(screen));
            }

            mButtonHome.setEnabled((mSurfMgr.mLastWindowItem != null && 2 != sScreen));
            mButtonHomeOnclick.setEnabled(mSurfMgr.mLastWindowItem == null
                    || 2 == sScreen ? false : true);
        }
    }

    /**
     * draws one dot per content screen, highlighting the current one
     * 
     * @param screen
     * @return Bitmap
     */
    private Bitmap prepareScreenMarkupBitmap(int screen) {
        // Draws one dot for each content page, which is the group's child count minus 2, left to
        // right with a gap equal to the base width; the dot for the page equal to i+1 uses the
        // region at (0,24), the rest the region at (0,0).
        Bitmap tmpBitmap = null;
        if (ScreenposBaseBm == null) {
            Log.e(TAG, "prepareScreenMarkupBitmap base bitmap is null!");
            return null;
        }
        try {
            int count = getScreenChildCount() - 2;
            Bitmap tmpselectedBitmap = Bitmap.createBitmap(ScreenposBaseBm, 0, 0, 12, 12);
            Bitmap tmpUnSelectedBitmap = Bitmap.createBitmap(ScreenposBaseBm, 0, 24, 12, 12);
            // Total width is count dots plus count-1 gaps, each the base width: with a 12 px base
            // and 5 children, count 3 gives 36+24 = 60 px.
            int width = ScreenposBaseBm.getWidth() * count + (count - 1) * ScreenposBaseBm.getWidth();
            int height = ScreenposBaseBm.getWidth();
            tmpBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tmpBitmap);
            int leftX = 0;
            for (int i = 0; i < count; i++) {
                if (screen == (i + 1)) {
                    canvas.drawBitmap(tmpUnSelectedBitmap, leftX, 0, null);
                } else {
                    canvas.drawBitmap(tmpselectedBitmap, leftX, 0, null);
                }
                // Advances by a dot plus a gap, two base widths per step.
                leftX = leftX + 2 * ScreenposBaseBm.getWidth();
            }
        } catch (Exception e) {
            // Any failure, such as a count below 1 giving a non-positive width, returns null,
            // which clears the dot image in setScreen.
            Log.e(TAG, "prepareScreenMarkupBitmap Exception: " + e.getMessage());
            e.printStackTrace();
            tmpBitmap = null;
        }

        return tmpBitmap;
    }

    /**
     * snap to the middle screen
     */
    public void goMidScreen() {
        // Page 2 is the same page the home button targets.
        if (mScreenGroup != null) {
            mScreenGroup.snapToScreen(2);
        }
    }

    /**
     * remove scroll message for multi screen
     */
    public void onPause() {
        Log.v(TAG, "enter removeScrollMessage");
        if (mScreenGroup != null) {
            mScreenGroup.onPause();
        }
    }

    public void destroy() {
        Log.v(TAG, "enter removeScrollMessage");
        if (mScreenGroup != null) {
            mScreenGroup.onDestroy();
        }
    }

    /**
     * Unlike onPause and destroy, this and onContextItemSelected assume the screen group exists.
     */
    public void onResume() {
        mScreenGroup.onResume();
    }

    public void onContextItemSelected(MenuItem item) {
        mScreenGroup.onContextItemSelected(item);
    }

    /**
     * Home follows the same rule as in setScreen. The window count picks the toolbar icon, clamped
     * to 1 through 9 so the index into the activity's icon array stays in 0 to 8; e.g. 12 windows
     * shows icon index 8 and 0 windows shows index 0.
     */
    public void refreshButton(int count) {

        mButtonHome.setEnabled((mSurfMgr.mLastWindowItem != null && 2 != sScreen));
        mButtonHomeOnclick.setEnabled((mSurfMgr.mLastWindowItem != null && 2 != sScreen));
        if (count < 1) {
            count = 1;

        } else if (count > 9) {
            count = 9;
        }
        mButtonWindow.setImageResource(mSurfMgr.mNewWindowIcon[count - 1]);
    }

    /**
     * @param canGoBack
     * @param canGoForward
     * @param count 当前窗口数
     * @Title: refreshButton
     * @Description: 设置当前back、forward按钮的可用状态
     * @return void
     */
    public void refreshButton(boolean canGoBack, boolean canGoForward, int count) {
        // Each state is applied to both the icon and its wrapper layout, so a disabled button
        // neither looks active nor takes clicks.
        mButtonBack.setEnabled(canGoBack);
        mButtonBackOnclick.setEnabled(canGoBack);
        mButtonForward.setEnabled(canGoForward);
        mButtonForwardOnclick.setEnabled(canGoForward);
        refreshButton(count);
    }

    public void onOptionMenu(String act) {
        // Dispatches the option chosen in the options menu, compared without case; sub-activities
        // are started with request codes 5 for bookmarks, 1 for search and 10 for feedback so the
        // activity can route their results.
        if (act.equalsIgnoreCase("browser_options_refresh")) {
            onRefresh();

        } else if (act.equalsIgnoreCase("browser_options_addbookmark")) {

        } else if (act.equalsIgnoreCase("browser_options_bookmark")) {
            if (mSurfMgr != null) {
                mSurfMgr.startActivityForResult(new Intent(mSurfMgr,
                        BookmarkHistoryTabActivity.class),
                        5);
            }
        } else if (act.equalsIgnoreCase("browser_options_share")) {

        } else if (act.equalsIgnoreCase("browser_options_search")) {
            if (mSurfMgr != null) {
                Bundle b = new Bundle();
                b.putBoolean("show_url", false);
                // Top padding 0 here, where the navigation bar button uses 40.
                b.putInt("padding_top", 0);
                mSurfMgr.startActivityForResult(
                        new Intent(mSurfMgr, NaviEditSearchActivity.class).putExtras(b),
                        1);
            }
        } else if (act.equalsIgnoreCase("browser_options_settings")) {
            if (mSurfMgr != null) {
                mSurfMgr.settings();
            }
        } else if (act.equalsIgnoreCase("browser_options_update")) {
            if (mSurfMgr != null) {
                mSurfMgr.checkUpgradeNoAuto();
            }

        } else if (act.equalsIgnoreCase("browser_options_download")) {
            if (mSurfMgr != null) {
                mSurfMgr.download();
            }
        } else if (act.equalsIgnoreCase("browser_options_quit")) {
            if (mSurfMgr != null) {
                mSurfMgr.showQuitDialog();
            }
        } else if (act.equalsIgnoreCase("browser_options_fullscreen")) {
            if (mSurfMgr != null) {
                mSurfMgr.setFullScreen(!mSurfMgr.mIsFullScreen);
            }
        } else if (act.equalsIgnoreCase("browser_options_nightmode")) {
            if (mSurfMgr != null) {
                android.util.Log.i("info", "!mSurfMgr.mIsNightMode is -------"
                        + !SurfBrowserSettings.getInstance().isNightMode());
                // Toggles by passing the opposite of the current stored night-mode setting.
                mSurfMgr.setNightMode(!SurfBrowserSettings.getInstance().isNightMode());
            }
        } else if (act.equalsIgnoreCase("browser_options_flow")) {// 流量查询
            if (mSurfMgr != null) {
                if (mSurfMgr != null) {

                    final String FLOW_URL = "FLOW_URL";
                    final String SHEREPREFENRE_MSB = "SHEREPREFENRE_MSB";
                    SharedPreferences sharedpreferences = mSurfMgr.getSharedPreferences(
                            SHEREPREFENRE_MSB,
                            Context.MODE_PRIVATE);
                    String flowurl = sharedpreferences.getString(FLOW_URL, "");
                    // With no stored prefix a default address is built; a stored prefix has the
                    // suid and app parameters appended directly, so it must already end where a
                    // query parameter can follow.
                    if (TextUtils.isEmpty(flowurl)) {
                        flowurl = "http://portal.example/jsWap.do?suid=" +
                                SynHelper.getLocalSUID(mSurfMgr) +
                                "&apptype=surfBrowser&jump=tFlow";
                    } else {
                        Log.i("flowcheck", "flowurl is not null");
                        flowurl += "suid=" + SynHelper.getLocalSUID(mSurfMgr) +
                                "&apptype=surfBrowser&jump=tFlow";
                    }
                    Log.i("flowcheck", "flowurl is" + flowurl);
                    mSurfMgr.browseInCurrentWindow(flowurl, false);

                }
            }
        } else if (act.equalsIgnoreCase("browser_options_lockscreen")) {
            if (mSurfMgr != null) {
                mSurfMgr.showLockScreen();
            }
        } else if (act.equalsIgnoreCase("browser_wappush")) {

        } else if (act.equalsIgnoreCase("browser_options_help")) {
            if (mSurfMgr != null) {
                mSurfMgr.browseInCurrentWindow(SURFHELP, false);
            }
        } else if (act.equalsIgnoreCase("browser_options_feedback")) {

            mSurfMgr.startActivityForResult(new Intent(mSurfMgr, FeedbackActivity.class),
                    10);
        } else if (act.equalsIgnoreCase("browser_options_cmccswitch")) {
            WLANOperateProcess.switchLogState(mSurfMgr);
        }
    }

    public void onRefresh() {

    }

    /**
     * Background reloads go through the handler so initBackground runs on the handler's thread;
     * every other module id is passed to the screen group to reload its pages.
     */
    public void onReloadData(int enginesmodule) {
        Log.d(TAG, "HomeView:onReloadData enginesmodule = " + enginesmodule);
        Log.d("DragGridView", "HomeView:onReloadData = " + enginesmodule);
        if (enginesmodule == ENGINE_BACKGROUNDPIC) {
            mMainHandler.sendEmptyMessage(SHOW_BACKGROUNDPIC);
        } else {
            mScreenGroup.onReloadData(enginesmodule);
        }
    }

    public void onMultiConfigurationChanged(Configuration newConfig) {
        mScreenGroup.onMultiConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(TAG, "HomeView:KeyEvent.KEYCODE_BACK");
            if (mSurfMgr != null) {
                mSurfMgr.showQuitDialog();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            Log.d(TAG, "HomeView:KeyEvent.Accurate.isenable= " + Accurate.isenable);

            Log.d(TAG, "HomeView:KeyEvent.KEYCODE_MENU");
            Bundle b = new Bundle();
            b.putString("menu_type", "menu_navi");
            b.putBoolean("full_screen", mSurfMgr.mIsFullScreen);
            b.putBoolean("night_mode", SurfBrowserSettings.getInstance().isNightMode());

            mSurfMgr.startActivityForResult(
                    new Intent(mSurfMgr, BrowserOptionsMenu.class).putExtras(b),
                    4);
        }

        return true;
    }

    /**
     * Returns null for a null name, for names starting with "http" (which are never opened as
     * assets), or when opening or decoding fails; the stream is closed in finally in every case.
     */
    public static Bitmap getImageFromAssetFile(final Context context, final String fileName) {
        if (null == fileName) {
            return null;
        }

        Bitmap image = null;
        InputStream is = null;
        try {
            AssetManager am = context.getAssets();
            if (!fileName.startsWith("http")) {
                is = am.open(fileName);
                image = BitmapFactory.decodeStream(is);
            }

        } catch (Exception e) {
            Log.i("HomeView", e.getMessage());
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i("HomeView", e.getMessage());
                }

            }
        }

        return image;
    }

    /**
     * Loads from the app's private files directory; a missing or unreadable file ends in an
     * IOException and returns null.
     */
    public static Bitmap getImageFromDataFile(final Context context, final String fileName) {
        if (null == fileName) {
            return null;
        }
        Bitmap img = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(context.getFilesDir().getPath() +
                    File.separator + fileName));
            img = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
        }

        return img;
    }

    /**
     * Only reads when external storage is mounted; the path is relative to the storage root, and
     * an empty name, unmounted storage or any failure returns null.
     */
    public static Bitmap getImageFromSDCardFile(Context context, String fileSource) {
        if (TextUtils.isEmpty(fileSource)) {
            return null;
        }

        Bitmap bm = null;
        try {
            String sdStatus = Environment.getExternalStorageState();
            if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {

                String filePath = Environment.getExternalStorageDirectory().getPath() + "/" +
                        fileSource;
                FileInputStream fis = new FileInputStream(new File(filePath));
                bm = BitmapFactory.decodeStream(fis);
                fis.close();
            }

        } catch (Exception e) {
            Log.e(TAG, "homeView getImageFromSDCardFile Exception: " + e.getMessage());
        }

        return bm;
    }

    public void setCurrentSnapshot() {
        mSurfMgr.setCurrentSnapshot(this);
    }

    public void onOpenScrollUrlLink(final String url) {
        // Turns a partial address into a full URL before loading; false asks the activity not to
        // format it again.
        mSurfMgr.browseInCurrentWindow(URLUtil.guessUrl(url), false);
    }

    public boolean browseInBackground(String url) {
        // Returns false when there is no activity; otherwise the result of the activity's
        // background load, always with true as its second argument.
        return mSurfMgr != null ? mSurfMgr.browseInBackground(url, true) : false;
    }

    public boolean browseInCurrentWindow(String url, boolean isNeedFormatUrl) {
        return mSurfMgr != null ? mSurfMgr.browseInCurrentWindow(url, isNeedFormatUrl) : false;
    }

    /**
     * Night mode dims the window to half brightness and shows the overlay; day mode hands
     * brightness back to the system setting and hides the overlay.
     */
    void setNightMode(Activity activity) {
        SurfBrowserSettings mSettings = SurfBrowserSettings.getInstance();
        boolean isNightMode = mSettings.isNightMode();
        WindowManager.LayoutParams layoutparams = activity.getWindow().getAttributes();

        if (isNightMode) {
            layoutparams.screenBrightness = 0.5f;
            if (mNightScreenView != null) {
                mNightScreenView.setVisibility(View.VISIBLE);
                Log.i(TAG, "layout_nightMode show");
            }
        } else {
            layoutparams.screenBrightness =
                    WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            if (mNightScreenView != null) {
                mNightScreenView.setVisibility(View.GONE);
                Log.i(TAG, "layout_nightMode Gone");
            }
        }

        // The window attributes are a copy, so they must be written back for the brightness change
        // to take effect.
        activity.getWindow().setAttributes(layoutparams);
    }

    private void longclickBackhistoryKey() {

        // Each early return leaves mIsBackKeyOnLongClick false, so a long press with no window,
        // view or history still lets later back taps work.
        if (mSurfMgr == null || mSurfMgr.mLastWindowItem == null ||
                mSurfMgr.mLastWindowItem.browserView == null) {
            return;
        }

        WebViewManager webviewmanager = mSurfMgr.mLastWindowItem.browserView.mWebViewMgr;
        if (webviewmanager == null) {
            return;
        }

        ArrayList<UrlHistory> urlhistorylist = webviewmanager
                .getListUrlHistory();
        int currentHistoryUrl = webviewmanager.getCurrentUrlHistory();

        if (urlhistorylist == null) {
            return;
        }

        // Set before the dialog opens so the click that follows the long press is ignored by
        // backHistory.
        mIsBackKeyOnLongClick = true;
        ArrayList<UrlHistory> urlbacklist = new ArrayList<UrlHistory>();
        for (int i = 0; i < urlhistorylist.size(); i++) {
            UrlHistory urlhistory = urlhistorylist.get(i);
            if (urlhistory == null) {
                continue;
            }

            // Entries for the internal main page are left out of the list shown; kept entries with
            // no title get their original URL as title, which changes the entry objects in the web
            // view's own history list.
            if ("surf:mainpage".equalsIgnoreCase(urlhistory.mOrigalUrl)) {
                currentHistoryUrl = currentHistoryUrl - 1;
            } else {
                if (urlhistory.mTitle == null) {
                    urlhistory.mTitle = urlhistory.mOrigalUrl;
                }
                Log.i(TAG, "mButtonBackOnclick onLongClick urlhistory.mTitle = " +
                        urlhistory.mTitle);
                urlbacklist.add(urlhistory);
            }
        }
        new BackHistoryDialog(mSurfMgr, this, urlbacklist, -1);
    }

    /**
     * Called from the dialog with the chosen position; the activity performs the jump, and the
     * flag is cleared only when an activity exists.
     */
    public void gotoHistory(int pos) {

        Log.d(TAG, "gotoHistory pos = " + pos);
        if (mSurfMgr != null) {
            mSurfMgr.gotoHistory(pos);
            mIsBackKeyOnLongClick = false;
        }

    }

    @Override
    public void backDialogCancel() {
        Log.i(TAG, "mButtonBackOnclick  AlertDialog onCancel");

        // Clearing the flag lets normal back taps work again after the dialog is dismissed without
        // a choice.
        mIsBackKeyOnLongClick = false;

    }

    @Override
    public void showHotnewsGuide() {
        initGuideView(mMainView);
    }

    @Override
    public void changeHotnewsShake() {
        changeHotShakeView(mMainView);
    }

    @Override
    public void showSortFinishBut() {
        // Swaps the bottom toolbar for the sort finish bar; the finish button's listener in
        // initToolbar swaps them back.
        if (mLinearSortFinish != null) {
            mLinearBootomTool.setVisibility(View.INVISIBLE);
            mLinearSortFinish.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void snapToScreen(int whichScreen) {
        // The shared page-changing flag is cleared even when there is no screen group.
        if (null != mScreenGroup) {
            mScreenGroup.snapToScreen(whichScreen);
        }
        ScreenGroup.isChangingPage = false;
    }

    @Override
    public int getScreenChildCount() {
        // Falls back to 3 without a group, which gives a single dot in prepareScreenMarkupBitmap.
        return mScreenGroup != null ? mScreenGroup.getChildCount() : 3;
    }

    @Override
    public DragGridView getCurScreenGridView() {
        // Returns null when there is no group or no current screen.
        DragGridView gridview = null;
        if (mScreenGroup != null) {
            Screen screen = mScreenGroup.getCurScreen();
            if (screen != null) {
                gridview = mScreenGroup.getCurScreen().getCurrentGridView();
            }
        }
        return gridview;
    }

    @Override
    public void stopSlideScreen() {
        if (mScreenGroup != null) {
            mScreenGroup.stopSlideOnScreen();
        }
    }

    @Override
    public void setAddIconGone() {
        if (mScreenGroup != null) {
            mScreenGroup.setAllAddIconsGone();
        }

    }

    @Override
    public void setAddIconVisible() {
        if (mScreenGroup != null) {
            mScreenGroup.setAllAddIconsVisible();
        }
    }

    @Override
    public DragGridView getGridView(int current) {
        // Returns null when there is no group or the group has no screen at that index.
        DragGridView gridview = null;
        if (mScreenGroup != null) {
            Screen screen = mScreenGroup.getScreen(current);
            if (screen != null) {
                gridview = screen.getCurrentGridView();
            }
        }
        return gridview;
    }

    @Override
    public void addScreenWhenSorting(int page) {
        // remove the last screen before adding
        mScreenGroup.removeViewAt(mScreenGroup.getChildCount() - 1);
        RightScreen newview = new RightScreen(mSurfMgr, page - 1);
        newview.init(mSurfMgr, HomeView.this);
        mScreenGroup.addView(newview);
        Screen mScreenBlank = new RightBlankScreen(mSurfMgr);
        mScreenGroup.addView(mScreenBlank);
        setScreen(sScreen);
    }

    @Override
    public void setGridViewParaMeter(int midTopAreaHight) {
        mScreenGroup.setGridViewParaMeter(midTopAreaHight);
    }

	@Override
	public void callbackTouch(MotionEvent ev,int currentscreen,int totalnum) {
		if(mScreenScrollBGGroup!=null){
			mScreenBGGroup.onTouchForEvent(ev,currentscreen,totalnum);
        }
	}

	@Override
	public void callbackMovetoScreen(int currentscreen, int totalnum) {
		mScreenBGGroup.moveToScreen(currentscreen,totalnum);
		
	}

}
