/*
 * Loads quick-link data into mItems, either from the database through the shared QuickLinkManger
 * or, when no data is available, by saving default data through QuickerEngines and then loading
 * again. load() runs loadDataV3() synchronously and then notifies the listener. loadDataV3() picks
 * a branch from the "WHETHERQUICKLINKERBACKED" preference. loadXML() and loadAssetXML() set that
 * preference to true before saving defaults and then call loadDataV3() again, so the repeat call
 * takes the database branch. addThreeQuickLink() inserts three fixed rows once, guarded by its own
 * preference.
 */
package com.lordanix.android.cmsurfclient.quicklink;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfBrowser;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.provider.MsbDB;

import java.util.List;

/**
 * 快联辅助类，访问数据，加载数据
 * 
 * @see QuickLinkManger
 */
public class QuickLinkHelper {
    /** log输出tag */
    private final String TAG = "QuickLinkHelper";
    /** 快联controller的tag */
    private final String QUICKLINK_TAG = "qlinker";
    /** 旧版本的快联tag */
    private final String QUICKLINK_OLD_TAG = "quicklink";
    /**
     * 快联默认资源图标名称
     */
    private final String DEFAULT_SNAPSHOT = "quicklink.png";

    /**
     * 快联数据加载完成监听器
     */
    private OnDataLoadListener mLatestListener;
    /**
     * Marks a load in progress; while it is true, load() only records the request instead of
     * loading.
     */
    private boolean mIsLoading = false;
    /**
     * Counts load() calls that arrive while a load is marked in progress; reset to zero when a
     * load starts.
     */
    private int mRequestCount = 0;

    /**
     * Nested item lists returned by QuickLinkManger.loadData(); this stays null until the database
     * branch of loadDataV3() has run.
     */
    public List<List<QuickLinkItem>> mItems;

    private QuickLinkManger mQuickLinkManger;

    private Context mContext;
    protected MutiScreenIF mMutiScreenIF;

    /**
     * 构造方法
     * 
     * @param context
     * @param mutiScreenIF
     */
    public QuickLinkHelper(Context context, MutiScreenIF mutiScreenIF) {
        this.mContext = context;
        this.mMutiScreenIF = mutiScreenIF;
        // The manager comes from getInstance, so its data is shared with other users of
        // QuickLinkManger rather than owned by this helper.
        this.mQuickLinkManger = QuickLinkManger.getInstance(mContext);
    }

    /**
     * 加载快联数据
     * 
     * @param listener 数据加载完成监听器
     */
    public void load(OnDataLoadListener listener) {
        // Only the latest listener is kept, so a later request made during a load replaces the
        // listener of an earlier one.
        if (mIsLoading) {
            // 返回
            mRequestCount++;
            mLatestListener = listener;
        } else {
            // 加载
            mRequestCount = 0;
            // The load is synchronous, so the listener below is called only after mItems has been
            // replaced or defaults have been saved.
            loadDataV3();
            if (listener != null)
                listener.onload();
            // 标记数据已经加载完成
            mIsLoading = false;

            // If requests came in during the load, one more load runs with the last stored
            // listener; the listener is cleared only after that call returns.
            if (mRequestCount > 0) {
                load(mLatestListener);
                mLatestListener = null;
            }
        }
    }

    /**
     * 从数据库或文本文件中加载快联数据
     */
    public void loadDataV3() {
        Log.d("jdmtest", "enter  QuickLinkHelper loadDataV3");
        SharedPreferences preferences = mContext.getSharedPreferences(
                "QUICKLINKERBACKED", 0);
        Log.d("jdmtest", "enter QuickLinkerEngines.WHETHER_QUICKLINKER_BACKED = " + preferences.getBoolean("WHETHERQUICKLINKERBACKED", false));
        // 数据库中是否有快联Controller数据
        if (preferences.getBoolean("WHETHERQUICKLINKERBACKED", false)) {
            Log.d(TAG, "enter loadData0 readDataFromDB");
            if(mItems != null){
                Log.d("jdmtest", "enter  QuickLinkHelper loadDataV3 mItems size = "+mItems.size());
                // Clearing empties the old list in place before the reference is replaced, so any
                // code still holding it sees an empty list.
                mItems.clear();
            }
            // The three fixed links are stored before loadData() reads the table, so they are part
            // of the loaded items on the first run.
            addThreeQuickLink();
            mItems = mQuickLinkManger.loadData();
            // If the manager has no data, defaults are saved from the text file, or from assets
            // when that fails; each of those saves calls loadDataV3() again.
            if(!mQuickLinkManger.hasData()){
                if(!loadXML()){
                    loadAssetXML();
                }
            }
        } else {
            // 数据库中没有快联的Controller数据，从文本文件中读取数据
            if (!loadXML()) {
                Log.d(TAG, "enter else loadXML");
                loadAssetXML();
            }
        }
    }
    
    /**
     * 把固定的几个快联存到数据库中
     */
    public void addThreeQuickLink(){
        SharedPreferences preferences = mContext.getSharedPreferences(
                "QUICKLINKERBACKED_THREE_QL", 0);
        Log.d("jdmtest", "enter QuickLinkerEngines.WHETHERQUICKLINKERBACKED_THREE_QL = " + preferences.getBoolean("WHETHERQUICKLINKERBACKED_THREE_QL", false));
        //没有存里面三个快联，现在来存
        String rmwqurl = "http://m.people.cn/wap/?site=a_ydcl&fromid=0002";
        String threegurl = "http://xuan.3g.cn/?fr=chonglang";
        String xinhuaurl = "http://3g.news.cn/";
        // Runs only while the "_THREE_QL" flag is unset, so the rows are written once unless the
        // preference data is cleared.
        if(!preferences.getBoolean("WHETHERQUICKLINKERBACKED_THREE_QL", false)){
            ContentResolver cr = mContext.getContentResolver();
            String where = "url = ? ";
            String[] select = {rmwqurl};
            String[] selectthree = {threegurl};
            String[] selectxinhua = {xinhuaurl};
            // Any existing rows with the same three URLs are deleted first, so inserting them
            // again does not create duplicates.
            cr.delete(MsbDB.QuickLinkTB_V2.CONTENT_URI, where, select);
            cr.delete(MsbDB.QuickLinkTB_V2.CONTENT_URI, where, selectthree);
            cr.delete(MsbDB.QuickLinkTB_V2.CONTENT_URI, where, selectxinhua);
            ContentValues values = new ContentValues();
            values.put("name", "人民网");
            values.put("exp2", "4");
            values.put("url", "http://m.people.cn/wap/?site=a_ydcl&fromid=0002");
            values.put("icon", "avator_sjrmw.png");
            values.put("iconsrc", 0);
            values.put("flag", 1);
            values.put("updatesever", 1);
            values.put("ver", 0);
            values.put("namedefault", 1);
            values.put("exp1", 9);
            values.put("exp3", 1);
            // Only exp5 differs by device type; all other columns of each row are fixed values.
            if(SurfBrowser.isOPhone()){
                values.put("exp5", 4617);
            }
            else{
                values.put("exp5", 4616);
            }
            cr.insert(MsbDB.QuickLinkTB_V2.CONTENT_URI, values);

            values = new ContentValues();
            values.put("name", "3G门户");
            values.put("exp2", "4");
            values.put("url", "http://xuan.3g.cn/?fr=chonglang");
            values.put("icon", "avator_3g.png");
            values.put("iconsrc", 0);
            values.put("flag", 1);
            values.put("updatesever", 1);
            values.put("ver", 0);
            values.put("namedefault", 1);
            values.put("exp1", 8);
            values.put("exp3", 1);
            if(SurfBrowser.isOPhone()){
                values.put("exp5", 4130);
            }
            else{
                values.put("exp5", 3605);
            }
            cr.insert(MsbDB.QuickLinkTB_V2.CONTENT_URI, values);

            values = new ContentValues();
            values.put("name", "新华网");
            values.put("exp2", "4");
            values.put("url", "http://3g.news.cn/");
            values.put("icon", "avator_xhw.png");
            values.put("iconsrc", 0);
            values.put("flag", 1);
            values.put("updatesever", 1);
            values.put("ver", 0);
            values.put("namedefault", 1);
            values.put("exp1", 10);
            values.put("exp3", 1);
            if(SurfBrowser.isOPhone()){
                values.put("exp5", 4582);
            }
            else{
                values.put("exp5", 4581);
            }
            cr.insert(MsbDB.QuickLinkTB_V2.CONTENT_URI, values);
            
            // The flag is committed after all three inserts; if the process stops before this
            // point, the next call deletes and inserts the rows again.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("WHETHERQUICKLINKERBACKED_THREE_QL", true);
            editor.commit();
        }
    }
    

    /**
     * 保存默认快联数据，成功后重新加载
     */
    private boolean loadXML() {

        // Stays false if saveDefautlData() throws, so the finally block then skips the reload and
        // the exception propagates.
        boolean saveDataFlag=false;
        try {
            Log.d(TAG, "enter loadXML");
            SharedPreferences preferences = mContext.getSharedPreferences(
                    "QUICKLINKERBACKED", 0);
            SharedPreferences.Editor editor = preferences.edit();
            // The flag is set before saving, so the loadDataV3() call in finally takes the
            // database branch instead of coming back here.
            editor.putBoolean("WHETHERQUICKLINKERBACKED", true);
            editor.commit();
            QuickerEngines quickerEngines = new QuickerEngines(mContext);
            saveDataFlag=quickerEngines.saveDefautlData();
           
        } finally {
            // Reloads only after a successful save; on failure the caller falls back to
            // loadAssetXML().
            if(saveDataFlag)
               loadDataV3();
        }
        return saveDataFlag;
    }

    /**
     * 保存assets中的默认快联数据，然后重新加载
     */
    private boolean loadAssetXML() {
        try {
            Log.d(TAG, "enter loadAssetXML");
            SharedPreferences preferences = mContext.getSharedPreferences(
                    "QUICKLINKERBACKED", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("WHETHERQUICKLINKERBACKED", true);
            editor.commit();
            QuickerEngines quickerEngines = new QuickerEngines(mContext);
            return quickerEngines.saveAssetDefautlData();
        } finally {
            // Unlike loadXML(), the reload always runs, even when the asset save fails or throws,
            // and the save result is returned afterwards.
            loadDataV3();
        }
    }

    /**
     * 快联监听器
     */
    public interface OnDataLoadListener {
        /**
         * Called on the thread that called load(), after loadDataV3() has returned.
         */
        void onload();
    }
}
