/*
 * Shows a side screen with an image ad, up to two rotating text ads and an expandable navigation
 * list, and reloads each on request. onReloadData takes module code 2 (navigation) or 8 (ads) and
 * starts a worker thread only when that module's queue is empty; later requests wait in the queue
 * and are served one by one after the running load. Ad loads read lists from ADDataProcess, then
 * post messages to mHandler, whose callbacks pick the image ad or fall back to text ads rotated
 * every five seconds. Navigation loads turn getNaviEngines() data into group and row lists for
 * ExpandableListViewRlt. init must run after the layout is inflated, because it looks up the child
 * views and may trigger the first reloads.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.provider.StatisticalDBManager;
import com.lordanix.android.cmsurfclient.service.SyncImageLoader;
import com.lordanix.android.cmsurfclient.service.entry.ADItem;
import com.lordanix.android.cmsurfclient.service.entry.Label;
import com.lordanix.android.cmsurfclient.service.entry.NaviEngines;
import com.lordanix.android.cmsurfclient.service.entry.NaviItem;
import com.lordanix.android.cmsurfclient.service.entry.Row;
import com.lordanix.utils.NumberUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LeftScreen extends Screen {
    /**
     * log tag
     */
    private static final String TAG = "LeftScreen";

    /**
     * default shop snapshot name.
     */
    public static final String DEFAULT_SNAPSHOT = "quicklink.png";

    private static final String COC_MARK = "?coc=";

    /**
     * Last orientation reported through onMultiConfigurationChanged; starts as portrait.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * mHandler accepts this code but does nothing for it.
     */
    private final static int REFRESHDATA = 1;

    public ScrollView mexpandablelistviewrlt_ScrollView;
    public ExpandableListViewRlt mExpandableListViewRlt;
    /**
     * Parallel to childArray: a label is added here only when its group's rows are added there, so
     * index i in both lists describes the same group.
     */
    private List<String> groupArray;
    /**
     * One entry per group; each group is a list of display rows, and each row is a list of at most
     * row.column items.
     */
    private List<List<List<NaviItem>>> childArray;

    boolean mIsFirstRefresh = true;

    @Override
    protected void onFinishInflate() {
    }
    /**
     * Both constructors keep the context for preference reads, image loading, statistics and
     * display metrics.
     */
    public LeftScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    public LeftScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
    /**
     * The queues and mADDataProcess must exist before initAD and initYellowPage run, because
     * either may call onReloadData, which locks the queues and starts a thread that reads ads
     * through mADDataProcess.
     */
    @Override
    void init(MutiScreenIF mutiScreenIF, HomeViewIF homeviewIF) {
        this.mMulttiIF = mutiScreenIF;
        this.mHomeViewIF = homeviewIF;
        this.notifyNavQuee = new ArrayList<String>();
        this.notifyADQuee = new ArrayList<String>();
        mADDataProcess = ADDataProcess.getInstance(this.mContext);
        initAD();
        initYellowPage();
    }
    
    /**
     * init the left ad module
     */
    void initAD() {
        Log.e("LeftScreen", "initAD start ...");
        initADImgView();
        initADTextView();
        // Drops a pending text-ad rotation so that it cannot fire against the views just looked up
        // again.
        if (mHandler != null) {
            mHandler.removeMessages(REFRESH_LEFT_TEXT_AD);
        }
        // 判断是否为数据库mark 需要重新下载引擎数据
        SharedPreferences settings = mContext.getSharedPreferences(
                "BACKUP_ACCESS_TO_DB", 0);
        // When the flag in the BACKUP_ACCESS_TO_DB preferences is true, ad data are reloaded on a
        // worker thread (module 8); the flag is only read here.
        boolean isbacked = settings.getBoolean(
                "WHETHER_BACKUP_ACCESS_TO_DB", false);
        Log.i(TAG, " onResume isbacked : " + isbacked);
        if (isbacked) {
            onReloadData(8);
        }
    }

    /**
     * init the yellow page module
     */
    void initYellowPage() {
        Log.d(TAG, "initYellowPage...");
        // The list view gets both callback interfaces and its enclosing scroll view; if the layout
        // has no such list, navigation data are still loaded but never shown.
        mExpandableListViewRlt = (ExpandableListViewRlt)findViewById(R.id.expandablelistviewrlt_layout);
        mexpandablelistviewrlt_ScrollView = (ScrollView)findViewById(R.id.expandablelistviewrlt_ScrollView);
        if (mExpandableListViewRlt != null) {
            mExpandableListViewRlt.init(mHomeViewIF, mMulttiIF,
                    mexpandablelistviewrlt_ScrollView);
            mExpandableListViewRlt.setIsAddQuickLink(false);
        }

     // 判断是否为数据库mark 需要重新下载引擎数据
        SharedPreferences settings = mContext.getSharedPreferences(
                "BACKUP_ACCESS_TO_DB", 0);
        // Same preference flag as in initAD; here it triggers a navigation reload (module 2).
        boolean isbacked = settings.getBoolean(
                "WHETHER_BACKUP_ACCESS_TO_DB", false);
        Log.d(TAG, "initYellowPage...isbacked = " + isbacked);
        if (isbacked) {
            onReloadData(2);
        }
    }

    /**
     * init the ad image views
     */
    private void initADImgView() {
        // The image area starts hidden and is shown only once showADImgView has a bitmap to
        // display.
        mADImgArea = (RelativeLayout) findViewById(R.id.left_ad_img_area);
        mADImg = (ImageView) mADImgArea.findViewById(R.id.left_img_ad);
        mADImgCloseArea = (RelativeLayout) mADImgArea
                .findViewById(R.id.left_img_ad_close);
        mADImgArea.setVisibility(ViewGroup.GONE);
    }

    /**
     * init the ad text
     */
    private void initADTextView() {
        mADTextArea = (LinearLayout) findViewById(R.id.left_ad_text_area);
        // Fills the text view slots from the id array; both arrays have two entries, matching
        // AD_SHOW_TWO_SIZE.
        for (int i = 0; i < mADTextViewArry.length; i++) {
            mADTextViewArry[i] = (TextView) mADTextArea
                    .findViewById(mADIDTextViewArry[i]);
        }
        mADTextArea.setVisibility(ViewGroup.GONE);
    }

    /**
     * Replaced on each ad reload from a worker thread and read on the UI thread; only its first
     * item is ever displayed.
     */
    public ArrayList<ADItem> mADImgList = null;

    /**
     * Rotated in place by refreshADTextView, so its order changes on every refresh.
     */
    public ArrayList<ADItem> mADTextList = null;
    public ADDataProcess mADDataProcess;

    /**
     * the ad image view
     */
    private RelativeLayout mADImgArea = null;
    private ImageView mADImg = null;
    /**
     * Set when the user closes the image ad; while true, refreshADImgView shows nothing. Each
     * loadADImgData call resets it.
     */
    private boolean mIsCloseImageAD = false;
    private RelativeLayout mADImgCloseArea = null;

    /**
     * the ad text view
     */
    private LinearLayout mADTextArea = null;
    private TextView mADText = null;

    /**
     * One slot per visible text ad; refreshADTextView fills at most this many.
     */
    private TextView[] mADTextViewArry = new TextView[AD_SHOW_TWO_SIZE];

    private int[] mADIDTextViewArry = new int[] { R.id.ad_text_first,
            R.id.ad_text_second, };

    /**
     * refresh the image ad
     */
    private static final int REFRESH_LEFT_IMG_AD = 2;

    /**
     * refresh the text ad
     */
    private static final int REFRESH_LEFT_TEXT_AD = 3;

    /**
     * hidden the text ad
     */
    private static final int HIDE_LEFT_TEXT_AD = 5;

    Context mContext;

    /**
     * Clearing the list as well makes later refreshADImgView calls treat the image ad as absent.
     */
    private void hiddenImgArea() {
        Log.i(TAG, " hiddenImgArea ~~");
        mADImgArea.setVisibility(ViewGroup.GONE);
        if (mADImgList != null && !mADImgList.isEmpty()) {
            mADImgList.clear();
        }
    }

    /**
     * Shows the first image ad unless it was closed.
     *
     * @return true if the image ad is shown
     */
    private synchronized boolean refreshADImgView() {
        // Returns false when the ad was closed, the list is empty, the first item is null, or the
        // item cannot be shown; mHandler then falls back to the text ads.
        boolean isShow = false;
        Log.d(TAG, " refreshADImgView  ~~~");
        // 如果没有关闭
        if (!mIsCloseImageAD) {
            if (mADImgList != null && !mADImgList.isEmpty()) {
                final ADItem adItem = mADImgList.get(0);

                if (adItem != null) {
                    String icon = adItem.icon;
                    String type = adItem.type;

                    // Only types "1" and "2" with a non-empty icon name are drawn; any other item
                    // hides the image area and clears the list.
                    if (("1".equals(type) || "2".equals(type))
                            && !TextUtils.isEmpty(icon)) {

                        isShow = showADImgView(adItem);
                    } else {
                        hiddenImgArea();
                    }
                }
            } else {
                hiddenImgArea();
            }
        }

        return isShow;
    }

    /**
     * Loads the ad image, scales it to the display width and shows it.
     *
     * @param adItem the image ad
     * @return true if the image ad is shown
     */
    private boolean showADImgView(final ADItem adItem) {

        boolean isShow = false;

        try {
            // The icon field names a file in the app's private files directory; a null bitmap
            // hides the area and returns false.
            SyncImageLoader syncImageLoader = new SyncImageLoader(mContext);
            Bitmap specifiedBP = null;
            // 加载竖屏拉伸图
            Bitmap lanScreenBP = syncImageLoader.loadImage(mContext.getFilesDir() 
                    + File.separator + adItem.icon, 2);

            if (lanScreenBP == null) {
                Log.i(TAG, "showADImgView bp null");
                hiddenImgArea();
                return isShow;
            } else {
                Bitmap portraitBP = null;

                try {
                    int phoneWidth = getDisplayWidth(mContext);

                    float imgWidth = lanScreenBP.getWidth();
                    float imgHeight = lanScreenBP.getHeight();

                    Matrix matrix = new Matrix();

                    // One factor is used for both axes so the aspect ratio is kept: on a
                    // 720-pixel-wide display a 360 by 120 image gets factor 2 and becomes 720 by
                    // 240.
                    float imgZoomWidth = phoneWidth / imgWidth;
                    float imgZoomHeight = phoneWidth / imgWidth;

                    matrix.postScale(imgZoomWidth, imgZoomHeight); // 长和宽放大缩小的比例

                    // The matrix is applied to the whole source bitmap; if scaling throws, the
                    // exception is printed and portraitBP stays null.
                    portraitBP = Bitmap.createBitmap(lanScreenBP, 0, 0,
                            (int) imgWidth, (int) imgHeight, matrix, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                specifiedBP = portraitBP;

                mADImgArea.setVisibility(ViewGroup.VISIBLE);
                mADImg.setVisibility(ViewGroup.VISIBLE);

                mADImg.setImageBitmap(specifiedBP);
                // A click with a non-empty URL logs an "ADImage" hit with the URL to the
                // statistics database, then asks the home view to open the URL.
                mADImg.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        arg0.setPressed(false);
                        if (!TextUtils.isEmpty(adItem.url)) {
                            if (mADImg != null) {
                                // 统计
                                StatisticalDBManager.getInstance(mContext)
                                        .adsToDB("ADImage", adItem.url);
                            }

                            if (mHomeViewIF != null) {
                                mHomeViewIF.onOpenScrollUrlLink(adItem.url);
                            }
                        }
                    }
                });

                // Closing hides and clears the image ad and shows the text ads in its place until
                // the next reload resets mIsCloseImageAD.
                mADImgCloseArea.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "showADImg ad _id : " + adItem._id);

                        mIsCloseImageAD = true;
                        hiddenImgArea();
                        refreshADTextView();
                    }
                });
                isShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isShow = false;
        }

        return isShow;
    }

    /**
     * Shows up to two text ads and rotates them when there are more.
     */
    private synchronized void refreshADTextView() {

        Log.i(TAG, "refreshADTextView mADTextList: " + mADTextList);

        if (mADTextList != null && !mADTextList.isEmpty()) {
            Log.i(TAG, "refreshADTextView mADTextList ~~~" + mADTextList.size());
            mADTextArea.setVisibility(ViewGroup.VISIBLE);
            int showSize = 0;
            boolean isNeedLoopRefresh = false;
            // With more than two ads, two are shown and rotation is scheduled; e.g. [A, B, C]
            // shows A and B and leaves [C, A, B], so the next refresh shows C and A.
            if (mADTextList.size() > AD_SHOW_TWO_SIZE) {
                // 如果list的长度大于2； 显示前两条，并将其移到list集合的最后
                showSize = AD_SHOW_TWO_SIZE;
                isNeedLoopRefresh = true;
            } else {
                // 如果list的长度小于2； 显示 字段长度的value 1 or 2
                showSize = mADTextList.size();
            }

            for (int i = 0; i < showSize; i++) {
                // 显示并且从list的头部移除并且添加最后部分。
                final ADItem item = mADTextList.remove(0);
                mADTextList.add(item);

                if (item != null && !TextUtils.isEmpty(item.title)) {
                    final int index = i;
                    mADTextViewArry[i].setVisibility(ViewGroup.VISIBLE);
                    mADTextViewArry[i].setText(item.title);
                    // The listener is replaced on every refresh, so it always matches the text in
                    // the slot; the click logs that text with the URL, then opens the URL if it is
                    // not empty.
                    mADTextViewArry[i].setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(item.url)) {
                                if (mADTextViewArry[index] != null) {
                                    // 统计
                                    StatisticalDBManager
                                            .getInstance(mContext)
                                            .adsToDB(
                                                    mADTextViewArry[index]
                                                            .getText()
                                                            .toString(),
                                                    item.url);
                                }

                                if (mHomeViewIF != null) {
                                    mHomeViewIF.onOpenScrollUrlLink(item.url);
                                }
                            }
                        }
                    });
                } else {
                    mADTextViewArry[i].setVisibility(ViewGroup.GONE);
                }
            }

            // 若只有一条广告则隐藏第二个控件
            for (int i = showSize; i < AD_SHOW_TWO_SIZE; i++) {
                // Runs only when one ad is shown, hiding the second slot so a stale ad from an
                // earlier refresh does not stay visible.
                mADTextViewArry[i].setVisibility(ViewGroup.GONE);
            }

            // 刷新
            if (isNeedLoopRefresh) {
                // Removing first keeps exactly one pending rotation, so repeated refreshes do not
                // speed up the cycle.
                mHandler.removeMessages(REFRESH_LEFT_TEXT_AD);
                mHandler.sendEmptyMessageDelayed(REFRESH_LEFT_TEXT_AD,
                        DELAY_REFRESH_AD);
            }
        } else {
            // No text ads: the whole text area is hidden.
            mADTextArea.setVisibility(ViewGroup.GONE);
        }
    }

    public static final int AD_SHOW_TWO_SIZE = 2;
    /**
     * Delay in milliseconds between text-ad rotations.
     */
    private static final int DELAY_REFRESH_AD = 5 * 1000;

    /**
     * Pending navigation reloads; non-empty means a worker is running, and its head is the request
     * being served.
     */
    private List<String> notifyNavQuee;
    /**
     * Marker entry for the ad queue; only the number of entries matters, not their content.
     */
    private static final String AD_QUEE_FLG = "ENGINE_LEFT_AD";
    // 通知顶部广告进入的安排队列
    private List<String> notifyADQuee;

    /**
     * First argument to getAdList in both ad loads; the second argument picks images ("1") or text
     * ("0").
     */
    private final static String LEFTAD = "0";

    /**
     * delete the ad bar
     */
    private static final int HIDE_LEFT_IMG_AD = 4;

    /**
     * 
     * refresh the left nav engine
     * 
     */
    void processNaviData() {
        Log.d(TAG, "enter processNaviData");
        // Runs on a worker thread; the lists are rebuilt and handed to the list view before the
        // queue is checked.
        loadNaviPageData();
        if (mExpandableListViewRlt != null) {
            mExpandableListViewRlt.setExpandableData(groupArray, childArray);
        }

        // Each request still queued causes one more full reload through recursion, so queued
        // requests are served one at a time, not merged.
        if (removeServedRequest(this.notifyNavQuee)) {
            Log.d(TAG, "enter loadData 2");
            processNaviData();
        }
    }

    /** Removes the request just served from the queue; true when more requests wait in it. */
    private static boolean removeServedRequest(List<String> queue) {
        // Trace: [X] becomes [] and returns false, so the worker ends; [X, X] becomes [X] and
        // returns true, and that remaining entry keeps onReloadData queuing instead of starting a
        // second thread.
        synchronized (queue) {
            if (!queue.isEmpty()) {
                queue.remove(0);
            }
            return !queue.isEmpty();
        }
    }

    /**
     * 
     * load the nav engines data and process the layout
     */
    private synchronized boolean loadNaviPageData() {
        Log.w(TAG, "loadNaviPageData...");
        // New list objects on every call, so lists already handed to the list view are not changed
        // by this load.
        groupArray = new ArrayList<String>();
        childArray = new ArrayList<List<List<NaviItem>>>();
        List<List<NaviItem>> rowArrayList;

        Log.w(TAG, "loadNaviPageData...1");
        NaviEngines naviengines = SurfManagerActivity.mMsbInstance
                .getNaviEngines();
        Log.w(TAG, "loadNaviPageData... naviengines 2= " + naviengines);

        // With no engine data both lists stay empty, and the list view is then given empty data.
        if (naviengines != null && naviengines.items != null) {
            Log.w(TAG, "loadNaviPageData...2 naviengines.items.size = "
                    + naviengines.items.size());
            for (int i = 0; i < naviengines.items.size(); i++) {
                Label label = naviengines.items.get(i);
                // Labels that are null or have no rows are skipped in both arrays, which keeps
                // groupArray and childArray aligned.
                if (label != null && label.rows != null
                        && !label.rows.isEmpty()) {
                    groupArray.add(label.lable);

                    boolean isMobilezine = false;
                    // Items under the label equal to this fixed string are flagged as isMobilezine
                    // before being grouped.
                    if ("移动专区".equals(label.lable)) {
                        isMobilezine = true;
                    }

                    Log.w(TAG, "loadNaviPageData...2 label.lable = "
                            + label.lable);

                    rowArrayList = new ArrayList<List<NaviItem>>();
                    for (int j = 0; j < label.rows.size(); j++) {
                        Row row = label.rows.get(j);

                        ArrayList<NaviItem> rowArray = new ArrayList<NaviItem>();
                        if (row != null && row.items != null) {

                            for (int k = 0; k < row.items.size(); k++) {
                                NaviItem item = row.items.get(k);
                                if (isMobilezine) {
                                    item.isMobilezine = true;
                                }
                                rowArray.add(item);
                            }

                            // Splits the label row into display rows of row.column items: 7 items
                            // with column "3" give rows of 3, 3 and 1.
                            List<NaviItem> itemArray = new ArrayList<NaviItem>();
                            for (int l = 0; l < rowArray.size(); l++) {

                                itemArray.add(rowArray.get(l));
                                if (itemArray.size() == NumberUtils
                                        .getInt(row.column)) {
                                    rowArrayList.add(itemArray);
                                    itemArray = new ArrayList<NaviItem>();
                                }
                            }

                            // Adds the leftover short row; a full last row was already added
                            // inside the loop.
                            if (itemArray.size() > 0
                                    && itemArray.size() < NumberUtils
                                            .getInt(row.column)) {
                                rowArrayList.add(itemArray);
                            }
                        }
                    }
                    // Added even when no row produced items, so each group label has a child
                    // entry.
                    childArray.add(rowArrayList);
                }
            }

            // Both paths return true, so the result does not tell whether data were found.
            return true;
        }

        return true;
    }
    /**
     * Opens the URL passed to the constructor through the multi-screen interface; clicks with no
     * interface or an empty URL do nothing.
     */
    public class cickListener implements OnClickListener {
        String mUrl = null;
        public cickListener(String url) {
            this.mUrl = url;
        }
        @Override
        public void onClick(View v) {
            v.setPressed(false);
            if (mMulttiIF != null && !TextUtils.isEmpty(mUrl)) {
                Log.d(TAG, " leftSrceen LongClickListener  mUrl= " + mUrl);
                mMulttiIF.OpenMultiScreenUrl(mUrl);
            }
        }
    }
    
    /**
     * Context menu choices belong to the navigation list, so they are forwarded to it when it
     * exists.
     */
    @Override
    void onContextItemSelected(MenuItem item) {
        if (mExpandableListViewRlt != null) {
            mExpandableListViewRlt.onContextItemSelected(item);
        }

    }
    
    @Override
    void onReloadData(int enginesmodule) {
        // Only codes 2 (navigation) and 8 (ads) are handled; any other code is ignored.
        switch (enginesmodule) {
        case 2:
            Log.d(TAG, "onReloadData: ENGINE_NAVI > ENGINE_NAVI...notifyNavQuee size = "
                    + this.notifyNavQuee.size());
            // Only the first request starts a thread. Later ones just queue and are served by the
            // loop in processNaviData. The list is locked, as the worker drains it.
            synchronized (this.notifyNavQuee) {
            if (this.notifyNavQuee.isEmpty()) {
                Log.d(TAG, "onReloadData: ENGINE_NAVI > ENGINE_NAVI...Begin");
                this.notifyNavQuee.add("ENGINE_NAVI");
                new Thread() {
                    @Override
                    public void run() {
                        processNaviData();
                    }
                }.start();
            } else {
                this.notifyNavQuee.add("ENGINE_NAVI");
                Log.d(TAG, "onReloadData: ENGINE_NAVI > ENGINE_NAVI...waiting");
            }
            }
            break;
        // Same scheme as navigation but with its own queue, so an ad load and a navigation load
        // can run at the same time on separate threads.
        case 8:
            Log.d(TAG, "onReloadData: ENGINE_LEFT_TOP_AD > ENGINE_LEFT_TOP_AD...notifyADQuee size = "
                            + this.notifyADQuee.size());
            synchronized (this.notifyADQuee) {
            if (this.notifyADQuee.isEmpty()) {
                Log.d(TAG, "onReloadData: ENGINE_LEFT_TOP_AD > ENGINE_LEFT_TOP_AD...Begin");
                this.notifyADQuee.add(AD_QUEE_FLG);
                new Thread() {
                    @Override
                    public void run() {
                        processADData();
                    }
                }.start();
            } else {
                this.notifyADQuee.add(AD_QUEE_FLG);
                Log.d(TAG, "onReloadData: ENGINE_LEFT_TOP_AD > ENGINE_LEFT_TOP_AD...waiting");
            }
            }
            Log.e(TAG, "ENGINE_LEFT_TOP_AD");
            break;
        default:
        }
    }
    
    /**
     * Runs on a worker thread; after a load, the next queued ad request is served by recursion.
     * Exceptions are caught and printed.
     */
    private void processADData() {
        try {
            Log.d(TAG, "enter loadADData");
            loadADData();

            if (removeServedRequest(this.notifyADQuee)) {
                Log.d(TAG, "enter loadADData 2");
                processADData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler for this class
     */
    private final Handler mHandler = new Handler() {
        // Runs on the looper the handler was bound to when the view was constructed; worker
        // threads post here so all view changes happen on that thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESHDATA:
                break;

            // The image ad has priority; if it cannot be shown, the text ads are shown instead.
            case REFRESH_LEFT_IMG_AD:
                if (!refreshADImgView()) {
                    refreshADTextView();
                }
                break;

            case REFRESH_LEFT_TEXT_AD:
                refreshADTextView();
                break;

            // Sent by loadADTextData when image ads exist, so text and image ads are not shown
            // together.
            case HIDE_LEFT_TEXT_AD:
                if (mADTextArea != null) {
                    mADTextArea.setVisibility(View.GONE);
                }
                break;

            default:
                break;
            }
        }
    };

    /**
     * Synchronized so the image and text lists from one reload are not interleaved with another
     * reload, nor cleared while refreshADImgView or refreshADTextView reads them on the UI thread.
     */
    private synchronized void loadADData() {
        loadADImgData();
        loadADTextData();
    }

    /**
     * load the img AD from DB.
     */
    void loadADImgData() {
        // A reload brings a closed image ad back.
        mIsCloseImageAD = false;
        Log.d(TAG, "enter loadADData");

        if (mADImgList != null && !mADImgList.isEmpty()) {
            mADImgList.clear();
        }

        // Type "1" selects the image ads for this screen.
        mADImgList = mADDataProcess.getAdList(LEFTAD, "1");

        Log.i(TAG, "loadADImgData mADImgList: " + mADImgList);

        // Clears pending refreshes and asks the UI thread to show the new image ad or fall back to
        // text.
        if (mHandler != null) {
            mHandler.removeMessages(REFRESH_LEFT_TEXT_AD);
            mHandler.removeMessages(REFRESH_LEFT_IMG_AD);
            mHandler.sendEmptyMessage(REFRESH_LEFT_IMG_AD);
        }

    }

    void loadADTextData() {
        if (mADTextList != null && !mADTextList.isEmpty()) {
            mADTextList.clear();
        }

        Log.w(TAG, "loadADTextData mADImgList: " + mADImgList);

        // Type "0" selects the text ads.
        mADTextList = mADDataProcess.getAdList(LEFTAD, "0");

        Log.i(TAG, "loadADTextData: " + mADTextList);

        // 有图片广告时隐藏文字广告
        if (mADImgList != null && !mADImgList.isEmpty()) {
            // Image ads exist, so the text area is hidden; the image refresh posted earlier
            // decides what is shown.
            Log.w(TAG, "loadADTextData has image AD!");
            if (mHandler != null) {
                mHandler.sendEmptyMessage(HIDE_LEFT_TEXT_AD);
            }
        } else {
            // No image ads: any pending refresh is dropped and the text ads first appear after
            // DELAY_REFRESH_AD.
            if (mHandler != null) {
                mHandler.removeMessages(REFRESH_LEFT_IMG_AD);
                mHandler.removeMessages(REFRESH_LEFT_TEXT_AD);
                mHandler.sendEmptyMessageDelayed(REFRESH_LEFT_TEXT_AD,
                        DELAY_REFRESH_AD);
            }
        }
    }

    @Override
    void onResume() {
        Log.i(TAG, " onResume ");

    }

    @Override
    void onDestroy() {
        Log.i(TAG, " onDestroy ");
        // Pending ad refreshes are removed so the handler stops touching views after destruction.
        if (mHandler != null) {
            mHandler.removeMessages(REFRESH_LEFT_TEXT_AD);
            mHandler.removeMessages(REFRESH_LEFT_IMG_AD);
        }
    }

    @Override
    void onPause() {
        Log.i(TAG, " onPause ");
        // Stops text rotation and image refresh while the screen is paused.
        if (mHandler != null) {
            mHandler.removeMessages(REFRESH_LEFT_TEXT_AD);
            mHandler.removeMessages(REFRESH_LEFT_IMG_AD);
        }
    }

    /**
     * get the Display Width.
     */
    public int getDisplayWidth(Context context) {
        // Full display width in pixels, used as the target width when scaling the image ad.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * get the Display Height.
     */
    public int getDisplayHeight(Context context) {
        // Display height in pixels, read the same way as the width.
        WindowManager wm = (WindowManager)context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    @Override
    void onMultiConfigurationChanged(Configuration newConfig) {
        // Orientations other than landscape and portrait leave the stored value unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mOrientation = Configuration.ORIENTATION_LANDSCAPE;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mOrientation = Configuration.ORIENTATION_PORTRAIT;
        }
    }

    @Override
    public DragGridView getCurrentGridView() {
        // This screen has no drag grid, so callers get null.
        return null;
    }

    @Override
    public void setGridViewParaMeter(int midTopAreaHight) {
    }

    @Override
    public boolean onInterceptTouchForEvent(MotionEvent ev) {
        // Touch events are never intercepted or consumed here, so they pass on to the child views.
        return false;
    }

    @Override
    public boolean onTouchForEvent(MotionEvent ev) {
        return false;
    }

    @Override
    void onProcess() {
    }

    @Override
    public void refreshQuickLink(MutiScreenIF mutiScreenIF, HomeViewIF homeviewIF,
            int quicklinkScreenPos) {

    }
}
