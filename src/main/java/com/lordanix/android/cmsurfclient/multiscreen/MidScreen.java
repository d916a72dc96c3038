/*
 * Builds the middle home screen: a top area holding an unread push-message banner and a scrolling
 * hot-news strip, a quick-link grid below it, and a shake gesture that reorders the hot news. init
 * must run after inflation and before the lifecycle methods; it finds the views, may start the
 * background news load, builds the grid, sizes the top area and registers the accelerometer
 * listener. Hot news is loaded on a worker thread by onReloadData(1) and reaches the UI through
 * mHandler, which swaps in the new list and then runs refreshMidTopArea. newsItems and
 * mMoreScrollUrl are shared by the loader, the redraw and the shake handler, and
 * ScreenGroup.mCurrentScreen equal to 2 gates sensor, guide and touch handling.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.provider.StatisticalDBManager;
import com.lordanix.android.cmsurfclient.service.entry.HotNewsEngines;
import com.lordanix.android.cmsurfclient.service.entry.Item;
import com.lordanix.android.cmsurfclient.service.entry.MsbInstance;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.WapPushMmsSmsBase;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsCenterActivity;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.ctrl.ScrollNewsLinearLayout;
import com.lordanix.android.utils.PublicFun;

import java.util.ArrayList;
import java.util.List;

/**
 * MidScreen 
 * PackageName : com.lordanix.android.cmsurfclient.multiscreen
 *
 */
public class MidScreen extends Screen implements SensorEventListener{
    /**
     * TAG
     */
    private static final String TAG = "MidScreen";
    /**MidScreen中热点新闻区域的高度，该变量值会被动态设置*/
    public static int mHotNewsAreaHeight = 0;
    private final String DragGridView = "DragGridView"; 
    /**
     * Link behind the hot icon. loadScrollNews sets it, trimmed, from the engine's moreurl, and it
     * keeps its old value when the engine has no items; it is passed to the scroll strip and
     * opened on tap only when non-empty.
     */
    private String mMoreScrollUrl = null;
    
    RelativeLayout mScrollNewsrlt = null;
    /**
     * Hot-news list shown in the strip; non-null once initScrollNews has run, and loadScrollNews
     * (through mHandler) and the shake rotation replace it with a new list rather than editing it.
     */
    ArrayList<Item> newsItems = null;
    Context mContext;    // 宿主Activity的上下文
    private DragGridView mGridViewNavi; // 快速链接的GridView控制
    private LinearLayout mLLGridViewNavi; // 快速链接的主屏
    private List<String> notifyQuee;
    /**
     * Minimum gap in milliseconds between two over-threshold movements for the later one to count
     * as a new shake.
     */
    public int INTERVALTIME = 500;   //自定时间间隔
    private SensorManager mSensorManager;
    /**
     * Previous accelerometer reading on each axis. These start at 0, so the first event's deltas
     * are the raw readings.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Times of the current and previous over-threshold movement, compared against INTERVALTIME.
     */
    long mCurrentUpdateTime;     // 当次更新时间 
    long mLastUpdateTime;        // 上次更行时间
    /**
     * Time of this accelerometer event and of the one before it, which give eventInterval.
     */
    long mIntercentListenTime;   // 本次检测时间
    long mLastListenerTime;

    
    private static final int SPEED_SHRESHOLD = 1500;
    /**
     * Message code that makes mHandler run refreshMidTopArea on the handler's thread.
     */
    private static final int REFRESH_TOP_AREA = 1;

    ScrollNewsLinearLayout scrollNewsLayout = null;
    /**
     * Built with the no-argument constructor, so it runs work on the looper of the thread that
     * constructs the view. Its queue is first in, first out, so the list swap that loadScrollNews
     * posts runs before the REFRESH_TOP_AREA message sent right after it.
     */
    private final Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case REFRESH_TOP_AREA: {
                    Log.d(TAG, "onReloadData: ENGINE_HOTNEWS > initScrollNews...");
                    refreshMidTopArea();
                    break;
                }
            }
        };
    };

    /**
     * MidScreen构造函数
     *
     * @param context
     * @param attrs
     */
    public MidScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    
    /**
     * MidScreen构造函数
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public MidScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
    
    
    /**
     * Container for both the push banner and the scroll strip; refreshMidTopArea looks it up again
     * on every call.
     */
    LinearLayout mMidTopArea = null;
    /**
     * 当前对当前View进行填充后执行
     **/
    @Override
    protected void onFinishInflate(){
        Log.d(TAG, "onFinishInflate");
    }

    /**
     * Multi界面初始化
     *
     * @param mutiScreenIF
     *            MutiScreenIF接口
     * @param homeviewIF
     *            HomeViewIF接口
     * @return 无返回值
     **/
    void init(MutiScreenIF mutiScreenIF, HomeViewIF homeviewIF) {
        // The interfaces are stored first because initScrollNews hands them to the scroll layout,
        // and the grid and hot icon use them later.
        mMulttiIF = mutiScreenIF;
        mHomeViewIF = homeviewIF;
        notifyQuee = new ArrayList<String>();
       
        // onPause, onResume and onProcess use mSensorManager, so init must run before any of them.
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mLLGridViewNavi = (LinearLayout) findViewById(R.id.ll_quicklinck);
        // initScrollNews may start the background load. The refreshMidTopArea call below draws
        // with whatever newsItems holds at that moment, which is empty on a first load, and the
        // REFRESH_TOP_AREA message redraws once data arrives.
        initScrollNews();
        refreshQuickLink(mutiScreenIF, homeviewIF, 0); // 快速链接的列表
        refreshMidTopArea();
        registerSensorListener();
    }

	public void onRefresh() {
    }
    
    //wappush 判断推送是否有未读消息 有则显示
    public boolean initWappush() {
        // Reads the first push message's title and content from the "first_push_msg" preferences.
        // A non-empty title shows the banner, with both the text and the icon opening
        // NewsCenterActivity; otherwise the banner is hidden. The return value tells
        // refreshMidTopArea whether the banner is showing.
        boolean isWappush = false;
        String pushTitile = PreferenceUtil.getValue(mContext, "first_push_msg", "pushTitle","");
        String pushSource = PreferenceUtil.getValue(mContext, "first_push_msg", "pushContent","");
        Log.i("wappush", "pushTitile---->" + pushTitile);
        RelativeLayout wappushrlt = (RelativeLayout) findViewById(R.id.wappush_home_layout);
        ImageView iconWappush = (ImageView) findViewById(R.id.wappush_home_iv);
        if((pushTitile != null) && !"".equals(pushTitile)){
            isWappush = true;
            wappushrlt.setVisibility(View.VISIBLE);
            RelativeLayout wappushContent= (RelativeLayout) findViewById(R.id.wappush_rlt);
            TextView btnWapPushContent = (TextView) findViewById(R.id.wappushhome_content);
            TextView wapPushSource = (TextView) findViewById(R.id.wappushhome_source);
            btnWapPushContent.setText(pushTitile);
            // The source is shown in brackets, so "News" becomes "[News]". Otherwise it is cleared
            // so an earlier source does not stay on the view.
            if(WapPushMmsSmsBase.isNotNull(pushSource)){
                wapPushSource.setText("["+pushSource+"]");
            }else{
                wapPushSource.setText("");
            }
            wappushContent.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, NewsCenterActivity.class);
                    mContext.startActivity(intent);
                }
            });
            iconWappush.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, NewsCenterActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }else{
            wappushrlt.setVisibility(View.GONE);
        }
        return isWappush;
    }
    
    
    /**
     * 初始化快讯
     */
    private void initScrollNews() {
        Log.d(TAG, "initScrollNews...");
        MsbInstance mMsbInstance = SurfManagerActivity.mMsbInstance;
        mScrollNewsrlt = (RelativeLayout) findViewById(R.id.scrollnews_hot);
        scrollNewsLayout = (ScrollNewsLinearLayout) findViewById(R.id.scrollnews_layout);
        newsItems = new ArrayList<Item>();
        if (null != scrollNewsLayout) {
            // The layout receives the interfaces here, so init must have stored mHomeViewIF and
            // mMulttiIF before this call.
            scrollNewsLayout.init(mHomeViewIF, mMulttiIF);
        }

        ImageView hotimageview = (ImageView) findViewById(R.id.hot);
        hotimageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap acts only once a load has supplied a non-empty more URL. It records the
                // tap under the localized "more" string and then opens the URL.
                if (null != scrollNewsLayout && !TextUtils.isEmpty(mMoreScrollUrl)) {
                    StatisticalDBManager.getInstance(mContext).hotnewsToDB(mContext.getString(R.string.more), mMoreScrollUrl); // 统计热点新闻
                    if (null != mMulttiIF) mMulttiIF.OpenMultiScreenUrl(mMoreScrollUrl);
                }
            }
        });

        // When the "WHETHER_BACKUP_ACCESS_TO_DB" flag is true, the hot-news load (module 1) starts
        // at once; otherwise newsItems stays empty until onReloadData is called.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("BACKUP_ACCESS_TO_DB", 0);
        boolean isbacked = sharedPreferences.getBoolean("WHETHER_BACKUP_ACCESS_TO_DB", false);
        Log.d(TAG, "initScrollNews...isbacked" + isbacked);
        if (isbacked) {
            onReloadData(1);
        }
    }
    
    /**刷新中部的区域*/
    private void refreshMidTopArea() {
        Log.i(TAG, "refreshMidTopArea() starts");
        // The banner is set up first because refreshScrollNews passes its visibility on to the
        // scroll layout.
        boolean isWappush = initWappush();
        boolean isScollNews = refreshScrollNews(isWappush);
        Log.d(TAG, "refreshMidTopArea...isScollNews" + isScollNews);
        Log.d(TAG, "refreshMidTopArea...isWappush" + isWappush);
        mMidTopArea = (LinearLayout) findViewById(R.id.mid_top_area);
        // With neither part showing, the whole top area is hidden and the quick-link grid gets a
        // plain 20dip top margin.
        if (!isScollNews && !isWappush) {
            mMidTopArea.setVisibility(View.GONE);
            Log.d(TAG, "refreshMidTopArea...1");
            // 设置快速链接中GirdView的topMargin为20dip
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mParams.topMargin = PublicFun.dip2px(mContext, 20);
            mLLGridViewNavi.setLayoutParams(mParams);
        } else {
            // The area is 106dip whenever scroll news shows, with or without the banner, and 45dip
            // for the banner alone. The pixel value is kept in the static mHotNewsAreaHeight.
            int hightdip;
            if (isScollNews) {
                if (isWappush) {
                    
                    hightdip = 106;
                } else {
                    hightdip = 106;
                }
            } else {
                hightdip = 45;
            }

            mHotNewsAreaHeight = PublicFun.dip2px(mContext, hightdip);
            Log.d(TAG, "refreshMidTopArea...2");
            RelativeLayout.LayoutParams mParamsMid = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    mHotNewsAreaHeight);
            mMidTopArea.setVisibility(View.VISIBLE);
            mParamsMid.leftMargin = PublicFun.dip2px(mContext, 6);
            mParamsMid.rightMargin = PublicFun.dip2px(mContext, 6);
            mParamsMid.topMargin = PublicFun.dip2px(mContext, 6);
            mMidTopArea.setLayoutParams(mParamsMid);

            // 调整快速链接的边距
            int midtopHight = PublicFun.dip2px(mContext, hightdip + 6);
            int gridVieItemHightpx = PublicFun.getGridVieItemHightpx(mContext) + PublicFun.dip2px(mContext, 22);
            int gridviewmarginTop;
            if (midtopHight < gridVieItemHightpx) {
                gridviewmarginTop = gridVieItemHightpx;
                RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                mParams.topMargin = gridviewmarginTop;
                mLLGridViewNavi.setLayoutParams(mParams);
            } else if (midtopHight > PublicFun.mGridVieItemHightpx) {
                mHomeViewIF.setGridViewParaMeter(midtopHight);
            }

            // 判断是否显示导航
            showHotnewsGuide();
        }
    }
    
    /**显示热词摇晃的图片*/
    public void showHotnewsGuide() {
        // The guide is shown only while the middle screen (index 2) is current and a HomeViewIF is
        // attached.
        if(null != mHomeViewIF && 2 == ScreenGroup.mCurrentScreen){
            mHomeViewIF.showHotnewsGuide();
        }
    }
    
    public void changeHotNewsShakeVisible() {
        // Toggles the shake image only when there is news to reorder and the middle screen is
        // current.
        if(newsItems!=null && newsItems.size()>0 && null != mHomeViewIF && 2 == ScreenGroup.mCurrentScreen){
            mHomeViewIF.changeHotnewsShake();
        }
    }
    
/** 更新到界面 */
    private boolean refreshScrollNews(boolean isshowWappush) {
        // If mMsbInstance is null, nothing changes and false is returned. A non-empty list is
        // handed to the strip, the strip is shown and true is returned; an empty list hides the
        // strip and returns false.
        MsbInstance msbinstance = SurfManagerActivity.mMsbInstance;
        boolean result = false;
        if (msbinstance != null) {
            if (newsItems != null && newsItems.size() > 0) {
                if (null != scrollNewsLayout && newsItems.size() > 0) {
                    scrollNewsLayout.setScrollNews(newsItems, mMoreScrollUrl, isshowWappush);
                    if (mScrollNewsrlt != null) {
                        mScrollNewsrlt.setVisibility(View.VISIBLE);
                    }
                    result = true;
                }
            } else {
                if (mScrollNewsrlt != null) {
                    mScrollNewsrlt.setVisibility(View.GONE);
                }
            }
        }
        return result;
    }
    
    /**
     * 
     * 执行结果：设置滚动热点新闻最新数据
     */
    private boolean loadScrollNews() {
        // Runs only after initScrollNews has created newsItems; before that, nothing is loaded or
        // posted.
        if (newsItems != null) {
            // This runs on the worker thread started in onReloadData, so it fills a new list that
            // the UI thread swaps in below, and the list the UI reads is never changed here.
            final ArrayList<Item> loaded = new ArrayList<Item>();
            MsbInstance msbinstance = SurfManagerActivity.mMsbInstance;
            if (msbinstance != null) {
                HotNewsEngines hotnewsengines = msbinstance.getHotNews();
                // Items are only replaced when the engine has a non-empty list. Otherwise
                // newsItems becomes empty and mMoreScrollUrl keeps its previous value.
                if (msbinstance == null || hotnewsengines == null || hotnewsengines.items == null
                        || hotnewsengines.items.isEmpty() || hotnewsengines.items.size() <= 0) {
                } else {
                    ArrayList<Item> items = hotnewsengines.items;
                    // Trimming matters for the hot icon: a moreurl of "  " becomes "", which
                    // TextUtils.isEmpty treats as missing, so taps are ignored.
                    mMoreScrollUrl = hotnewsengines.moreurl;
                    if (mMoreScrollUrl != null) {
                        mMoreScrollUrl = mMoreScrollUrl.trim();
                    }
                    
                    Log.v(TAG, "mMoreScrollUrl = " + mMoreScrollUrl); 
                    for (Item item : items) {
                        // Items without a name or a URL are dropped, so eight engine items with
                        // one blank URL load seven.
                        if (item != null && !TextUtils.isEmpty(item.name) && !TextUtils.isEmpty(item.url)) {
                            loaded.add(item);  // 存入新闻到 newsItems 中
                        }
                    }
                }
                Log.v(TAG, "newsItems.size() = " + loaded.size());
            }
            mHandler.post(new Runnable() {
                public void run() {
                    newsItems = loaded;
                }
            });
        }
        // The result is false on every path, and onReloadData ignores it.
        return false;
    }
    /**刷新快速链接*/
    public void refreshQuickLink(MutiScreenIF mutiScreenIF, HomeViewIF homeviewIF, int quicklinkScreenPos) {
        Log.d(TAG, "refreshQuickLink...");
        // The first call finds the grid and initialises it with the stored interfaces and the
        // given position. Later calls only refresh its adapter and ignore the arguments.
        if (mGridViewNavi == null) {
            Log.d(TAG, "refreshQuickLink... null == mGridViewNavi");
            mGridViewNavi = (DragGridView) findViewById(R.id.quicklink_grid);
            mGridViewNavi = (DragGridView) findViewById(R.id.quicklink_grid);
            mGridViewNavi.init(mMulttiIF, mHomeViewIF, quicklinkScreenPos);
        } else {
            Log.d(TAG, "refreshQuickLink... refreshQuickLinkAdapter");
            mGridViewNavi.refreshQuickLinkAdapter();
        }
    }
    
    /**快速链接的快捷菜单点击事件*/
    @Override
    public void onContextItemSelected(MenuItem item) {
        Log.d(TAG, "onContextItemSelected");
        // Relies on init having built the grid.
        mGridViewNavi.onContextItemSelected(item);
    }
    
    /**
     * 更新各个界面数据
     */
    void onReloadData(int enginesmodule) {
        // Module 1 reloads hot news on a new thread and then redraws, module 5 only redraws with
        // the current list, and any other value does nothing.
        switch (enginesmodule) {
            case 1: {
                new Thread() {

                    public void run() {
                        loadScrollNews();
                        // Sent after loadScrollNews has posted the list swap, so the redraw sees
                        // the new list.
                        mHandler.sendEmptyMessage(REFRESH_TOP_AREA);
                    };
                }.start();
            }
                break;
            case 5: {
                Log.d(TAG, "onReloadData: ENGINE_HOTNEWS > initScrollNews...");
                mHandler.sendEmptyMessage(REFRESH_TOP_AREA);
            }
                break;
            default:
                break;
        }
    }
    
    /**
     * 取消快讯界面的滚动刷新线程Handler
     */
    @Override
    void onDestroy() {
        if (scrollNewsLayout != null) {
            // Stops the scroll strip's refresh work.
            scrollNewsLayout.destory();
        }
    }
    /**
     *离开快讯界面则停止滚动刷新 
     **/
    @Override
    void onPause() {
        if (scrollNewsLayout != null) {
            scrollNewsLayout.leaveScrollNewsMessage();
        }
        // Shake detection stops while the screen is paused.
        unRegisterSensorListener();// 停止检测设备
    }
    /**
     * 恢复快讯界面的滚动刷新
     **/
    @Override   
    void onResume() {
        if (scrollNewsLayout != null) {
            scrollNewsLayout.startScrollNewsMessage();
        }
        if (mGridViewNavi != null && mGridViewNavi.mQuickLinkAdapter != null) {
            // Makes the quick-link grid redraw its items when the screen comes back.
            mGridViewNavi.mQuickLinkAdapter.notifyDataSetChanged();
        }
        // The listener is re-registered only on the middle screen; onProcess handles later screen
        // switches.
        if(2 == ScreenGroup.mCurrentScreen){
            registerSensorListener();// 启动检测设备
        }
        
    }
	@Override
	void onMultiConfigurationChanged(Configuration newConfig) {
	}
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    /**
     * Handles an event only when the middle screen is current, hot words are enabled in settings
     * and isScreenLocked returns true. Each accelerometer event is compared with the previous
     * reading to detect a shake.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // 判断是否在中间屏
        if(2 != ScreenGroup.mCurrentScreen) return;
        //判断设置是否启动
        if(!SurfBrowserSettings.getInstance().isLoadHotWords()) return ;
         //是否是锁屏
        if(!isScreenLocked(mContext))return;
        
        int sensorType = event.sensor.getType();
        //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[SensorManager.DATA_X];
            float y = event.values[SensorManager.DATA_Y];
            float z = event.values[SensorManager.DATA_Z];
            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;
            lastX = x;
            lastY = y;
            lastZ = z;
            mIntercentListenTime  = System.currentTimeMillis();   // 系统时间转化为长整型
            long eventInterval = mIntercentListenTime - mLastListenerTime;   
            // The speed value is computed but never read below; only the summed deltas decide a
            // shake. eventInterval is zero when two events share a millisecond, giving an infinite or NaN
            // speed.
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / eventInterval * 10000;
            // A Z change above 13 counts as only 5. For example, deltas of 4, 3 and 14 give
            // 4+3+5=12, which is not a shake, while 4, 3 and 10 give 17, which passes the 16.5
            // threshold.
            float delayZ;
            if(Math.abs(deltaZ)>13){
                delayZ=5;
            }else{
                delayZ=Math.abs(deltaZ);
            }
            if (Math.abs(deltaX)+Math.abs(deltaY)+delayZ > 16.5) {
                Log.i("shark123", "Math.abs(deltaX) :"+Math.abs(deltaX)+"    Math.abs(deltaY) :"+Math.abs(deltaY)+"   delayZ:"+delayZ);
                mCurrentUpdateTime = System.currentTimeMillis();
                // With over-threshold movements at 1000 and 1300 ms, the 300 ms gap is under
                // INTERVALTIME, so the second is ignored but still moves mLastUpdateTime to 1300.
                // A continuous shake with strong readings less than 500 ms apart therefore
                // triggers only once.
                long shakeInterval = mCurrentUpdateTime - mLastUpdateTime;
 
                if (INTERVALTIME < shakeInterval) {
                    changeHotNewsShakeVisible();
                    Log.i(TAG, "sortHotNewsAndRefreshHotNews ");
                    sortHotNewsAndRefreshHotNews();
                }
                mLastUpdateTime = mCurrentUpdateTime;
            }
            // Updated for every accelerometer event, not only for shakes.
            mLastListenerTime = mIntercentListenTime;
        }
    }
    
    
    /**从系统中注册监听重力感应改变更新*/
    private void registerSensorListener(){
        // Listens to the default accelerometer at the normal delivery rate.
        mSensorManager.registerListener(this,mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);// 这里可以选择 UI等级
    } 
    /**从系统中取消监听重力感应改变更新*/
    private void unRegisterSensorListener(){
        // Unregisters this listener from every sensor it was registered for.
        mSensorManager.unregisterListener(this);  
    }
    
    
    /**摇晃后重排热点新闻并刷新界面*/
    private void sortHotNewsAndRefreshHotNews() {
        Log.i(TAG, "sortHotNewsAndRefreshHotNews   ScreenGroup.mCurrentScreen :"+ ScreenGroup.mCurrentScreen);
        Log.i(TAG, "sortHotNewsAndRefreshHotNews starts");
        Log.i(TAG, "newsItems.size()"+ newsItems.size());
        // With more than five items, the first five move to the end: A to H becomes F G H A B C D
        // E. With five or fewer, the order is reversed: A B C becomes C B A. Each case then
        // redraws the top area.
        if (newsItems != null && newsItems.size() > 0) {
            List<Item> tempItem = new ArrayList<Item>();
            if(5<newsItems.size()){
                for (int i = 5; i < newsItems.size(); i++){
                    tempItem.add(newsItems.get(i));
                }
                for (int i = 0; i < 5; i++){
                    tempItem.add(newsItems.get(i));
                }
                // This replaces newsItems with a new list rather than changing it in place; a
                // later loadScrollNews replaces it again with the list it loads.
                newsItems = (ArrayList<Item>) tempItem;
                refreshMidTopArea();
            }else {
                 for (int i = 0; i < newsItems.size(); i++) {
                     tempItem.add(newsItems.get(newsItems.size()-1-i));
                 }
                 newsItems = (ArrayList<Item>) tempItem;
                 refreshMidTopArea();
            }
        }
    }

    /**
     * 用于屏幕事件是否处理
     **/
    @Override
    void onProcess() {
        // Called on screen switches: shake detection stays on only while the middle screen is
        // current.
        if (2 == ScreenGroup.mCurrentScreen) {
            registerSensorListener();
        }else{
            unRegisterSensorListener();
        }
    }
    
    /**
     * Returns false only while the keyguard restricts input, and true otherwise, including for a
     * null context; onSensorChanged ignores shakes while it is false.
     */
    public static final boolean isScreenLocked(Context c) {
        boolean result = true;
        if (c == null) {
            Log.i(TAG,"c is null");
        }else {
            KeyguardManager mKeyguardManager = (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
            if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
                result = false;
            }        
       }
       return result;
   }
    /**
     * 事件是否拦截
     */
    public boolean onInterceptTouchForEvent(MotionEvent ev) {
        // Before the grid exists, no touch is intercepted.
        if (mGridViewNavi == null) {
            return false;
        }
        Log.d(TAG, "onInterceptTouchEvent*****************************************ev = " + ev.getAction());
        return mGridViewNavi.onInterceptTouchForEvent(ev);
    }
    
    /**
     * 屏幕触摸事件处理
     */
    @Override
    public boolean onTouchForEvent(MotionEvent ev) {
        Log.i(TAG, "onTouchForEvent   ScreenGroup.mCurrentScreen :"+ ScreenGroup.mCurrentScreen);
        // Touches reach the grid only while the middle screen is current.
        if(mGridViewNavi == null || 2 != ScreenGroup.mCurrentScreen){
            return false;
         }
        return mGridViewNavi.onTouchForEvent(ev);
    }
    /**
     * 获取当前Screen中的GridView，目前用于会检测快速链接是否有处理编辑以及添加元素详细编辑浮框
     *
     * @return DragGridView
     */
    @Override
    public DragGridView getCurrentGridView() {
        return mGridViewNavi;
    }

    @Override
    public void setGridViewParaMeter(int midTopAreaHight) {
    }
}
