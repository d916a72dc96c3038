/*
 * Loads the msb configuration and spreads it over local storage. The configuration comes either as
 * an XML document from the app's assets or files directory, or as a JSON object streamed from an
 * HTTP entity. Scalar attributes or members, such as service URLs and flags, go into the
 * SHEREPREFENRE_MSB shared preferences, while uid, upgrade and share data are set directly on
 * SurfManagerActivity.mMsbInstance. Each module block becomes an Engines subclass tagged with a
 * module name and collected in a list; after the whole block is read, restoreDB calls onReStoreDB
 * on each one in list order. A sync-status value of 100 triggers a statistics update and clears
 * accurate-info data, and the JSON path finally passes the ih and userid values to SynHelper.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.provider.AccurateInfoDBManager;
import com.lordanix.android.cmsurfclient.provider.StatisticalDBManager;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;
import com.lordanix.android.cmsurfclient.service.GsonHelper;
import com.lordanix.android.cmsurfclient.service.SynHelper;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Msb {

    /**
     * Name of the one top-level JSON member that jsonParseMsb descends into; it is matched
     * ignoring case, so MSB or Msb would also be accepted.
     */
    public static final String _MSB = "msb";
    private static final String TAG = "MsbParser";
 
    /**
     * Name of the private shared-preferences file that both parse paths write URLs and flags into;
     * the SP_ constants below are the keys used inside it.
     */
    public static final String SHEREPREFENRE_MSB = "SHEREPREFENRE_MSB";
    public static final String SP_MSG_URL = "MSG_URL";
    public static final String SP_UPGRADE_URL = "UPGRADE_URL";
    public static final String SP_SHARE_URL = "SHARE_URL";
    public static final String SP_MOBILEBUSHALL_URL = "MOBILEBUSHALL_URL";
    public static final String SP_MSB_URL = "MSB_URL";
    public static final String SP_FEEDBACK_URL = "FEEDBACK_URL";
    public static final String SP_DATASTAT_URL = "DATASTAT_URL";
    public static final String SP_LONGPULL_URL = "LONGPULL_URL";
    public static final String SP_FLOW_URL = "FLOW_URL";
    public static final String SP_MSB_VER = "MSB_VER";
    
    /**
     * Key for the ispnrec flag; both parse paths store it only when the incoming value is
     * non-empty, so an empty value keeps the previous setting.
     */
    public static final String SP_PN_AUTOREC = "SP_PN_AUTOREC";

    /**
     * Attribute names read from the XML root element and member names read from the JSON msb
     * object; the JSON path compares them ignoring case, while DOM getAttribute matches them
     * exactly.
     */
    public static final String _MSB_DVER = "dver";// 配置文件版本号
    public static final String _MSB_USER_ID = "userid";// 用户标识
    public static final String _MSG_UID = "uid";
    public static final String _MSG_URL = "msgurl";
    public static final String _SHARE_URL = "shareurl";
    public static final String _UPG_URL = "upgradeurl";

    public static final String _MOBILEBUSHALL_URL = "mobilebushallurl";

    public static final String _MSB_URL = "msburl";
    public static final String _FEEDBACK_URL = "feedbackurl"; // 反馈地址
    public static final String _MSB_MOBILE = "mobile";
    public static final String _LONGPULL_URL = "longpullurl"; // 长轮询地址
    public static final String _FLOW_URL = "flowurl"; // 流量监控中心地址
    public static final String _MSB_PNREC = "ispnrec"; // 报纸推荐

    public static final String _MSB_IH = "ih";// 订阅日期
    public static final String USERID = "userid";

    public static final String SYNCHRONOUS_INFORMATION = "SYNCHRONOUS_INFOMATION";
    public static final String IH = "ih";
    public static final String BV = "bv";
    public static final String HV = "hv";

    public static final String MV = "mv";
    // ==================msb配置中，各模块-二级索引
    public static final String QUICKLINK_FIRST = "quicklink"; // 快捷链接
    /**
     * Tag and member names of module blocks; most found blocks are handed to the matching Engines
     * subclass, while upgrade, share and synstatue are handled in this class directly.
     */
    public static final String QUICKLINK_SECOND = "qlinker";  // 快捷链接
    public static final String PLUGIN = "plugin";
    public static final String HOTNEWS = "hotnews"; // 热点新闻
    public static final String PHONEWS_TITLE = "pntitle"; // 手机报纸标题
    public static final String PHONEWS_KEYCODE = "pnkeycode";//手机报纸遥控器码
    public static final String MORE_CONTENT = "morecontent";//更多内容
    public static final String READ_MODE_URL = "readmodeurl";//阅读模式地址
    public static final String NAVIGATION = "navigation"; // 注入式导航
    public static final String PM = "pm";
    public static final String GATEWAY = "gateway"; // 上网页面入口配置
    public static final String SID = "sid";
    public static final String COC = "coc";
    public static final String VALUE = "value";
    public static final String SEARCH = "search"; // 搜索
    public static final String PNRECOMMEND = "pnrecommend"; // 手机报纸
    public static final String TYPE = "type";
    public static final String AD = "ad"; // 广告
    public static final String UID = "uid";
    public static final String SHARE = "share"; // 分享
    public static final String UPGRADE = "upgrade"; // 升级
    public static final String VER = "ver";
    public static final String GAME_APP = "garecommend"; // 游戏
    public static final String WEB_APP = "warecommend"; // 最新
    public static final String UA = "ua";
    public static final String CHANNELS = "channels";
    public static final String FIRST_BROWSER_OPEN = "FIRST_BROWSER_OPEN";
    public static final String WHETHER_FIRSBROWSER_OPEN = "WHETHER_FIRSBROWSER_OPEN";
    public static final String FIRST_HOTNEWS_GUID = "FIRST_HOTNEWS_GUID";
    public static final String WHETHER_FIRSTHOTNEWS_GUID = "WHETHER_FIRSTHOTNEWS_GUID";
    public static final String FIRST_INSTALL_APK = "FIRST_INSTALL_APK";
    public static final String WHETHER_FIRSTINSTALL_APK = "WHETHER_FIRSTINSTALL_APK";
    public static final String BROWSER_GUIDE_ISFIRST = "BROWSER_GUIDE_ISFIRST";
    public static final String SYNSTATUE = "synstatue";
    public static final String WHETHER_ISBROWSERGUIDE = "WHETHER_ISBROWSERGUIDE";
    public static final String BACKUP_ACCESS_TO_DB = "BACKUP_ACCESS_TO_DB";
    public static final String WHETHER_BACKUP_ACCESS_TO_DB = "WHETHER_BACKUP_ACCESS_TO_DB";
    public static final String WHETHER_CREATEDESTSHORTCUT = "WHETHER_CREATEDESTSHORTCUT";
    public static final String NETMONSITES = "netmonsites";//网站监控
    public static final String OPEN_APP = "openapp";
    public static final String WHETHER_ISPNREADMODEGUIDE = "WHETHER_ISPNREADMODEGUIDE";
    public static final String WHETHER_ISALREADYGUIDE = "WHETHER_ISALREADYGUIDE";
    public static final String STAT_TYPE = "stat_type";
    public static final String BACK_GROUND_PIC = "backgroundpic";
    public static final String SURFRECOMMEND = "surfrecommend";
    /**
     * Module labels written into each engine's module field before onReStoreDB runs; the XML and
     * JSON paths give the same label to the same kind of block.
     */
    private static final String READ_MODE_MODULE = "ReadModeEngines";
    private static final String BACK_GROUND_PIC_MODULE = "BackGroundPicEngines";
    private static final String GATEWAY_MODULE = "GateWayEngines";
    private static final String HOTNEWS_MODULE = "HotNewsEngines";
    private static final String NAVIGATION_MODULE = "NaviEngines";
    private static final String QUICKLINK_FIRST_MODULE = "QuickLinkerEngines";
    private static final String QUICKLINK_SECOND_MODULE = "QuickerEngines";
    private static final String SEARCH_MODULE = "SearchEngines";
    private static final String AD_MODULE = "ADEngines";
    private static final String CHANNELS_MODULE = "ChannelsEngines";
    private static final String PNRECOMMEND_MODULE = "PNRecommendEngines";
    private static final String SURFRECOMMEND_MODULE = "SurfRecommendEngines";
    private static final String MMSFORMAT_MODULE = "MMsFormatEngines";
    private static final String NETMONSITES_MODULE = "NetMonSitesEngines";
    public static final String OPEN_APP_MODULE = "OpenAppEngines";
    private static final String PLUGIN_MODULE = "RecommendPluginEngines"; //插件推荐位模块
    private static final String WEB_APP_MODULE = "RecommendWebAppEngines"; //最新模块
    private static final String GAME_APP_MODULE = "RecommendGameAppEngines"; //游戏推荐位模块
    private static final String QUICKLINK_NEW_MODULE = "QuickerNewEngines";
    private static final String MORE_CONTENT_MODULE = "MoreContentEngines";
    
    
    /**
     * Used for shared preferences, asset and files-directory access, and passed into the engine
     * constructors.
     */
    Context mContext;
    /**
     * Passed through unchanged to the engines that accept it; this class itself never calls it.
     */
    MutiScreenIF mMutiScreenIF;
    /**
     * When true, both domParseMsb and saveMsbAllEnginesToDB finish by running checkIonExc, after
     * all engines have restored their data.
     */
    boolean mIsneedCheckIconExc=false;
    
    /**
     * Only stores its three arguments; no parsing happens until one of the parse methods is
     * called.
     */
    public Msb(Context context,MutiScreenIF inmMutiScreenIF,boolean isneedCheckIconExc){
        this.mContext = context;
        this.mIsneedCheckIconExc=isneedCheckIconExc;
        this.mMutiScreenIF=inmMutiScreenIF;
    }

    /**
     * Parses an msb element already built by DOM. It reads scalar attributes into preferences
     * first, then builds one engine per recognised module block, runs them, and returns true. Only
     * a null element gives false. Exceptions thrown while building or restoring engines are not
     * caught here, so they reach the caller; when the caller is parse, they are logged and turned
     * into false.
     */
    public boolean domParseMsb(Element nowMsbElement) {
        if (nowMsbElement == null) return false;
        Log.v(TAG, "enter domParseMsb");
        Log.i("browsertime", "MSB domParseMsb start");
        SharedPreferences.Editor editor;
        ArrayList<Engines> engineslist = new ArrayList<Engines>();
        String dataStat = null;
        // getAttribute yields an empty string for a missing attribute, so the isEmpty checks below
        // leave stored preference values untouched when the document omits one.
        String upmsgurl = nowMsbElement.getAttribute(_MSG_URL);
        String shareurl = nowMsbElement.getAttribute(_SHARE_URL);
        String upgradeurl = nowMsbElement.getAttribute(_UPG_URL);
        String feedbackurl = nowMsbElement.getAttribute(_FEEDBACK_URL);
        String longpullurl = nowMsbElement.getAttribute(_LONGPULL_URL);
        String isPnRec = nowMsbElement.getAttribute(_MSB_PNREC);
        String uid = nowMsbElement.getAttribute(_MSG_UID);

        // 获得sharepreferences
        SharedPreferences sp = mContext.getSharedPreferences(SHEREPREFENRE_MSB, Context.MODE_PRIVATE);
        // Each URL key below is written only when its attribute has content; an attribute that is
        // present but empty is treated the same as a missing one.
        editor = sp.edit();
        if (!TextUtils.isEmpty(upmsgurl)) {
            Log.d(TAG, "enter upmsgurl = " + upmsgurl);
            editor.putString(SP_MSG_URL, upmsgurl);
        }
        if (!TextUtils.isEmpty(upgradeurl)) {
          Log.d(TAG, "enter upgradeurl = " + upgradeurl);
            editor.putString(SP_UPGRADE_URL, upgradeurl);
        }
        if (!TextUtils.isEmpty(shareurl)) {
          Log.d(TAG, "enter shareurl = " + shareurl);
            editor.putString(SP_SHARE_URL, shareurl);
        }
        // The uid is held only in memory on the shared mMsbInstance, never in preferences, so it
        // does not survive a process restart through this code.
        if (!TextUtils.isEmpty(uid)) {
          Log.d(TAG, "uid = " + uid);
            SurfManagerActivity.mMsbInstance.uid = uid;
        }
        if (!TextUtils.isEmpty(feedbackurl)) {
          Log.d(TAG, "enter feedbackUrl = " + feedbackurl);
            editor.putString(SP_FEEDBACK_URL, feedbackurl);
        }
        if (!TextUtils.isEmpty(longpullurl)) {
            Log.d(TAG, "enter longpullurl = " + longpullurl);
            editor.putString(SP_LONGPULL_URL, longpullurl);
        }
        if (!TextUtils.isEmpty(isPnRec)) {
            Log.d(TAG, "enter isPnRec = " + isPnRec);
            editor.putString(SP_PN_AUTOREC, isPnRec);
        }

        // dataStat is never assigned in this method, so the data-stat key is written with null on
        // every XML parse.
        Log.d(TAG, "dataStaturl = " + dataStat);
        editor.putString(SP_DATASTAT_URL, dataStat);
        // commit writes synchronously, so the URLs are stored before any engine below is built; a
        // parse that throws later still keeps them.
        editor.commit();

        // getElementsByTagName searches all descendants, not just direct children, so the first
        // matching element at any depth is used and any later ones are ignored. Unlike the JSON
        // path, this path has no handling for dver, userid, msburl, mobilebushallurl, flowurl, ih,
        // plugin, morecontent or the web and game recommendations.
        NodeList nlGateWay = nowMsbElement.getElementsByTagName(GATEWAY);
        if (nlGateWay != null && nlGateWay.getLength() > 0) { // 上网导航页
            // Each engine is only constructed here, from its first matching element; onReStoreDB
            // is called later for the whole list in restoreDB.
            GateWayEngines gatewayengines = new GateWayEngines((Element) nlGateWay.item(0),mContext,mMutiScreenIF);
            gatewayengines.module = GATEWAY_MODULE;
            engineslist.add(gatewayengines);
        }
        // 升级
        NodeList nlUpgrade = nowMsbElement.getElementsByTagName(UPGRADE);
        if (nlUpgrade != null && nlUpgrade.getLength() > 0) {
            // Upgrade and share data are not engines: they go straight onto mMsbInstance as soon
            // as they are found and never pass through restoreDB.
            Upgrade upg = new Upgrade((Element) nlUpgrade.item(0));
            SurfManagerActivity.mMsbInstance.upg = upg;
            Log.i(TAG, " mMsbInstance.upg 2: " + SurfManagerActivity.mMsbInstance.upg);
            upg.toString();
        }
        // 分享，分享设置直接从xml里解析
        NodeList nlShare = nowMsbElement.getElementsByTagName(SHARE);
        if (nlShare != null && nlShare.getLength() > 0) {
            Share share = new Share((Element) nlShare.item(0));
            SurfManagerActivity.mMsbInstance.share = share;
        }
        // 热点新闻
        NodeList nlSnews = nowMsbElement.getElementsByTagName(HOTNEWS);
        if (nlSnews != null && nlSnews.getLength() > 0) {
            HotNewsEngines hotnews = new HotNewsEngines((Element) nlSnews.item(0),mContext,mMutiScreenIF);
            hotnews.module = HOTNEWS_MODULE;
            engineslist.add(hotnews);
        }
        // 注入式导航
        NodeList nlNavigation = nowMsbElement.getElementsByTagName(NAVIGATION);
        if (nlNavigation != null && nlNavigation.getLength() > 0) {
            NaviEngines naviengines = new NaviEngines((Element) nlNavigation.item(0),mContext,mMutiScreenIF);
            naviengines.module = NAVIGATION_MODULE;
            engineslist.add(naviengines);
        }
        
        //阅读模式
        NodeList nlReadModes = nowMsbElement.getElementsByTagName(Msb.READ_MODE_URL);
        if (nlReadModes != null && nlReadModes.getLength() > 0) {
            Log.i(TAG, " mMsbInstance nlReadModes: " + nlReadModes.getLength());
            // ReadModeEngines here, and OpenAppEngines below, are built without the multi-screen
            // interface, unlike the other engines in this method.
            ReadModeEngines readModeEngines = new ReadModeEngines((Element) nlReadModes.item(0),mContext);
            readModeEngines.module = READ_MODE_MODULE;
            engineslist.add(readModeEngines);
        }
        
        // 搜索
        NodeList nlSearchs = nowMsbElement.getElementsByTagName(SEARCH);
        if (nlSearchs != null && nlSearchs.getLength() > 0) {
            SearchEngines search = new SearchEngines((Element) nlSearchs.item(0),mContext,mMutiScreenIF);
            search.module = SEARCH_MODULE;
            engineslist.add(search);
        }
        
       // 手机报纸
        NodeList nlphoneNewspaper = nowMsbElement.getElementsByTagName(PNRECOMMEND);
        Log.e(TAG, "pnrecommend size = " + nlphoneNewspaper.getLength());
        if (nlphoneNewspaper != null && nlphoneNewspaper.getLength() > 0) {
            PNRecommendEngines pnRecommendEngines = new PNRecommendEngines((Element) nlphoneNewspaper.item(0),mContext,mMutiScreenIF);
            pnRecommendEngines.module = PNRECOMMEND_MODULE;
            engineslist.add(pnRecommendEngines);
        }

        // Mms
        NodeList nlMMsFormat = nowMsbElement.getElementsByTagName("mmsformat");
        if (nlMMsFormat != null && nlMMsFormat.getLength() > 0) {
            
            MMsFormatEngines mmsFormat = new MMsFormatEngines((Element) nlMMsFormat.item(0),mContext,mMutiScreenIF);
            mmsFormat.module = MMSFORMAT_MODULE;
            engineslist.add(mmsFormat);
            
        }
        
        // 频道
        NodeList nlChannel = nowMsbElement.getElementsByTagName(CHANNELS);
        Log.e(TAG, "channels size = " + nlChannel.getLength());
        if (nlChannel != null && nlChannel.getLength() > 0) {
            ChannelsEngines channelsEngines = new ChannelsEngines((Element) nlChannel.item(0),mContext,mMutiScreenIF);
            channelsEngines.module = CHANNELS_MODULE;
            engineslist.add(channelsEngines);
        }

        // 广告
        NodeList nlAD = nowMsbElement.getElementsByTagName(AD);
        Log.e(TAG, "nlAd size = " + nlAD.getLength());
        if (nlAD != null && nlAD.getLength() > 0) {
            ADEngines adEngines = new ADEngines((Element) nlAD.item(0),mContext,mMutiScreenIF);
            adEngines.module = AD_MODULE;
            engineslist.add(adEngines);
        }

        // 第三方app
        NodeList openApp = nowMsbElement.getElementsByTagName(OPEN_APP);
        Log.e(TAG, "openApp size = " + openApp.getLength());
        if (openApp != null && openApp.getLength() > 0) {
            OpenAppEngines openEngines = new OpenAppEngines((Element) openApp.item(0),mContext);
            openEngines.module = OPEN_APP_MODULE;
            engineslist.add(openEngines);
        }
        
        // 网站监控
        NodeList nlNetmonsites = nowMsbElement.getElementsByTagName(NETMONSITES);
        Log.e(TAG, "nlNetmonsites size = " + nlNetmonsites.getLength());
        if (nlNetmonsites != null && nlNetmonsites.getLength() > 0) {
            NetMonSitesEngines netMonSitesEngines = new NetMonSitesEngines((Element) nlNetmonsites.item(0),mContext,mMutiScreenIF);
            netMonSitesEngines.module = NETMONSITES_MODULE;
            engineslist.add(netMonSitesEngines);
        }
        
        // 快捷链接
        NodeList nlQuickLinker = nowMsbElement.getElementsByTagName(QUICKLINK_FIRST);
        if (nlQuickLinker != null && nlQuickLinker.getLength() > 0) {
            QuickLinkerEngines quicklinkerengines = new QuickLinkerEngines((Element) nlQuickLinker.item(0),mContext,mMutiScreenIF);
            quicklinkerengines.module = QUICKLINK_FIRST_MODULE;
            engineslist.add(quicklinkerengines);
           
        }

        // quicklink and qlinker are separate blocks with separate engines and module labels;
        // saveMsbAllEnginesToDB has a quicklink case but skips qlinker.
        NodeList nlQuicker = nowMsbElement.getElementsByTagName(QUICKLINK_SECOND);
        if (nlQuicker != null && nlQuicker.getLength() > 0) {
            Log.e(TAG, "nlQuicker size = " + nlQuicker.getLength());
            QuickerEngines quickerengines = new QuickerEngines((Element) nlQuicker.item(0),mContext,mMutiScreenIF);
            quickerengines.module = QUICKLINK_SECOND_MODULE;
            engineslist.add(quickerengines);
            
        }
        
        // 背景
        NodeList nlBackgroundpic = nowMsbElement.getElementsByTagName(BACK_GROUND_PIC);
        if (nlBackgroundpic != null && nlBackgroundpic.getLength() > 0) {
            Log.e(TAG, "nlBackgroundpic size = " + nlBackgroundpic.getLength());
            
            BackGroundPicEngines backgroundPicEngines = new BackGroundPicEngines((Element) nlBackgroundpic.item(0),mContext,mMutiScreenIF);
            backgroundPicEngines.module = BACK_GROUND_PIC_MODULE;
            engineslist.add(backgroundPicEngines);
        }
        
        // 置顶
        NodeList nlSurfrecommend = nowMsbElement.getElementsByTagName(SURFRECOMMEND);
        Log.e(TAG, "surfrecommend size = " + nlSurfrecommend.getLength());
        if (nlSurfrecommend != null && nlSurfrecommend.getLength() > 0) {
            SurfrecommendEngines surfRecommendEngines = new SurfrecommendEngines((Element) nlSurfrecommend.item(0),mContext,mMutiScreenIF);
            surfRecommendEngines.module = SURFRECOMMEND_MODULE;
            engineslist.add(surfRecommendEngines);
        }

        
        
        // 日志同步
        NodeList synstatue = nowMsbElement.getElementsByTagName(SYNSTATUE);
        // item(0) returns null when no synstatue element exists, and the entry check covers that
        // case, so a document without sync status simply moves on.
        if (synstatue != null) {
            Element entry = (Element) synstatue.item(0);
            if (entry != null) {
                String statue = entry.getAttribute(VALUE);
                Log.i(TAG, "synstatue value: " + statue);
                // Only the exact text 100 after trimming triggers the action: a value of " 100 "
                // qualifies, while "0100" or "100.0" do not. Statistics are updated before the
                // accurate-info store is cleared, in the same order as checkSynState on the JSON
                // path.
                if (!TextUtils.isEmpty(statue)&& "100".equals(statue.trim())) {
                    StatisticalDBManager.getInstance(mContext).updateStatDataToBase();
                    AccurateInfoDBManager.getInstance(mContext).clearAll();
                }
            }
            
        }
        
        Log.i("browsertime", "MSB domParseMsb start");
        Log.i(TAG, " mMsbInstance.upg : " + SurfManagerActivity.mMsbInstance.upg);
        // Engines run in the order their blocks were checked above, from gateway first to
        // surfrecommend last, not in the order the blocks appear in the document.
        restoreDB(engineslist);

        // The list is local to this call, so clearing it only drops the engine references after
        // they have restored.
        engineslist.clear();
        
        // The icon check runs only after every engine has restored, and it is skipped entirely
        // when the constructor flag was false.
        if(mIsneedCheckIconExc){
            //默认的icon加载异常处理
            checkIonExc();
        }
        
        return true;

    }

    /**
     * Calls onReStoreDB on each non-null engine in list order. A null list does nothing, and an
     * exception from one engine stops the rest and propagates to the caller.
     */
    private void restoreDB(ArrayList<Engines> engineslist) {
        if (engineslist != null) {
            Log.i("browsertime", "Msb restoreDB start ");
            Log.i(TAG, "MSB: restoreDB list size = " + engineslist.size());
            for (int i = 0; i < engineslist.size(); i++) {
                Engines engines = engineslist.get(i);
                if (engines != null) {
                    engines.onReStoreDB();
                }
            }
            Log.i("browsertime", "Msb restoreDB end ");
        }

    }
    
    //默认的icon加载异常处理
    private void checkIonExc(){
        // Builds nine engines with their data-less constructors and calls loadExcIon on each in
        // turn; none of them gets a module label, and none depends on what was just parsed. The
        // set is search, channels, ad, background picture, newspaper recommendation, top
        // recommendation, mms format, QuickerEngines and plugin engines.
        ArrayList<Engines> engineslist = new ArrayList<Engines>();
        SearchEngines search = new SearchEngines(mContext,mMutiScreenIF);
        engineslist.add(search);
        
        ChannelsEngines channelsEngines = new ChannelsEngines(mContext,mMutiScreenIF);
        engineslist.add(channelsEngines);
        
        ADEngines adEngines = new ADEngines(mContext,mMutiScreenIF);
        engineslist.add(adEngines);
       
        BackGroundPicEngines backgroundPicEngines = new BackGroundPicEngines(mContext,mMutiScreenIF);
        engineslist.add(backgroundPicEngines);
        
        PNRecommendEngines pnRecommendEngines = new PNRecommendEngines(mContext,mMutiScreenIF);
        engineslist.add(pnRecommendEngines);
        
        SurfrecommendEngines surfRecommendEngines = new SurfrecommendEngines(mContext,mMutiScreenIF);
        engineslist.add(surfRecommendEngines);
        
        MMsFormatEngines mMsFormatEngines = new MMsFormatEngines(mContext,mMutiScreenIF);
        engineslist.add(mMsFormatEngines);
        
        QuickerEngines quickerengines = new QuickerEngines(mContext,mMutiScreenIF);
        engineslist.add(quickerengines);
        
        RecommendPluginEngines recommendPluginEngines = new RecommendPluginEngines(mContext);
        engineslist.add(recommendPluginEngines);
        
        Log.d(TAG, "MSB: checkIonExc list size = " + engineslist.size());
        for (int i = 0; i < engineslist.size(); i++) {
            Engines engines = engineslist.get(i);
            if (engines != null) {
                engines.loadExcIon();
            }
        }
        
        engineslist.clear();
    }
    
    // 解析assets目录下的msb.xml
    public void readLocalMsb() {
        // Parses the bundled msb/msb.xml asset; the boolean result is dropped, and any failure
        // only reaches the log.
        try {
            parseAssetsFile("msb/msb.xml");
        } catch (Exception e) {
            Log.e(TAG, "request assets file Exception in readLocalMsb()", e);
        }
    }

    // 读Assets下的msb.xml文件,并解析
    public boolean parseAssetsFile(String filename) {
        // Returns true only when the asset opens and parse succeeds; a missing asset throws inside
        // the try, is logged, and gives false.
        Log.v(TAG, "enter parseAssetsFile");

        boolean success = false;
        try {
            InputStream input = mContext.getAssets().open(filename);
            success = parse(input);
        } catch (Exception e) {
            Log.e(TAG, "request file Exception", e);
        }
        return success;
    }

    // 读files下的msb.xml文件, 并解析
    public boolean parseFile(String filename) {
        // Reads from the app's private files directory, with filename taken relative to
        // getFilesDir. The stream is closed in finally whatever the outcome, and errors from close
        // are ignored.
        InputStream input = null;
        boolean success = false;
        try {
            // For example, a filename of msb.xml resolves to the files directory followed by a
            // separator and msb.xml. A missing file throws FileNotFoundException, which is logged
            // and yields false.
            input = new FileInputStream(new File(mContext.getFilesDir() + File.separator +
                    filename));
            success = parse(input);
        } catch (Exception e) {
            Log.e(TAG, "request file Exception", e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }
        return success;
    }

    /**
     * Builds a DOM from the stream and treats its root element as the msb element, so the URL
     * attributes must sit on the root itself. Any parser or engine exception is logged, and false
     * is returned.
     */
    private boolean parse(InputStream input) {
        if (input == null) return false;
        boolean msbinfo = false;
        try {

            DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = null;
            db = dbfactory.newDocumentBuilder();
            // The whole document is loaded into memory before domParseMsb sees any of it, unlike
            // the streaming JSON path.
            Document dom = db.parse(input);// 文档解析
            Element node = dom.getDocumentElement();
            if (node != null) {
                msbinfo = domParseMsb(node);
            }
        } catch (Exception e) {
            Log.e(TAG, "parse msb Exception", e);
        }
        return msbinfo;
    }

    /**
     * Expects a top-level JSON object; only its msb member is processed, and every other member is
     * skipped. Returns true once the closing brace is reached without an exception, and false for
     * a null entity, a null reader or any thrown error.
     */
    public boolean jsonParseMsb(HttpEntity msbHttpEntity) {
        boolean isMsbFull = false;
        if (msbHttpEntity == null) {
            return isMsbFull;
        }
        Log.i(TAG, " jsonParseMsb name !");
        GsonHelper gsonHelper = new GsonHelper(msbHttpEntity);
        try {

            JsonReader reader = gsonHelper.getReader();
            if (reader == null){
                Log.i(TAG, " jsonParseMsb reader is null");
                return isMsbFull;
            }
            // beginObject throws if the body is not a JSON object, and the catch below turns that
            // into a false result.
            reader.beginObject();

            while (reader.hasNext()) {
                String name = reader.nextName();
                Log.i(TAG, " jsonParseMsb name : " + name);
                // Only the msb member is read; other members are skipped.
                if (_MSB.equalsIgnoreCase(name)) {
                    // saveMsbAllEnginesToDB catches its own exceptions, so an error inside the msb
                    // object does not by itself make this method return false.
                    saveMsbAllEnginesToDB(reader,mContext,mMutiScreenIF);
                } else {
                    // skipValue consumes the whole value, however deeply nested, which keeps the
                    // reader positioned on the next member name.
                    reader.skipValue();
                }
            }
            reader.endObject();
            isMsbFull = true;
            Log.i(TAG, "jsonParseMsb success!");
        } catch (Exception e) {
            Log.e(TAG, "jsonParseMsb Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // The helper is closed on every exit after construction, including the early return
            // for a null reader, because that return also runs the finally block.
            if (gsonHelper != null)
                gsonHelper.close();
        }
        return isMsbFull;
    }

    /**
     * Streams the msb object member by member, matching names ignoring case. Scalars are gathered
     * into one preferences editor, module blocks become engines, and unknown members are skipped
     * so the reader stays aligned. Each engine constructor that takes the reader must consume
     * exactly its own value, because the loop calls nextName next. Exceptions are caught and
     * printed; one thrown before the commit discards all pending preference writes, and in that
     * case no engine restores.
     */
    private void saveMsbAllEnginesToDB(JsonReader reader, Context context, MutiScreenIF mutiScreenIF) {
        if(reader == null){
            Log.i(TAG, " saveMsbAllEnginesToDB() reader is null");
            return ;
        }
        try {
            Log.i(TAG, "saveMsbAllEnginesToDB!");
            SharedPreferences.Editor editor;
            ArrayList<Engines> engineslist = new ArrayList<Engines>();
            // userId and ih are only collected during the loop and used after it, so their
            // position among the other members does not matter.
            String userId = null;
            String ih = null;
            SharedPreferences sp = mContext.getSharedPreferences(SHEREPREFENRE_MSB, Context.MODE_PRIVATE);
            editor = sp.edit();
            // The msb value must be an object; any other type throws here and, once caught below,
            // leaves nothing committed.
            reader.beginObject();
            // 解析总节点msb下的各子模块
            while (reader.hasNext()) {
                String name = reader.nextName();
                Log.i(TAG, "saveMsbAllEnginesToDB name: " + name);
                if (_MSB_DVER.equalsIgnoreCase(name)) { // 配置文件版本号
                    // nextString also accepts a JSON number and returns its text, so a dver of 3
                    // is stored as the string 3; a JSON null here would throw instead.
                    String dver = reader.nextString();
                    editor.putString(SP_MSB_VER, dver);
                    Log.i(TAG, " name: " + name + "  dver: " + dver);
                } else if (_MSG_UID.equalsIgnoreCase(name)) { // 用户Id
                    String uid = reader.nextString();
                    // As in the XML path, the uid goes to mMsbInstance rather than to preferences;
                    // it is set at once, so it survives a later exception that discards the
                    // preference edits.
                    SurfManagerActivity.mMsbInstance.uid = uid;
                    Log.i(TAG, " name: " + name + "  uid: " + uid);
                } else if (_MSB_USER_ID.equalsIgnoreCase(name)) { // 用户Id
                    userId = reader.nextString();
                    Log.i(TAG, " name: " + name + " userId: " + userId);
                } else if (_MSB_URL.equalsIgnoreCase(name)) { // 空间地址
                    // Unlike longpullurl and ispnrec below, these URL values are stored even when
                    // empty, overwriting any earlier value with the empty string.
                    String msburl = reader.nextString();
                    editor.putString(SP_MSB_URL, msburl);
                    Log.i(TAG, " name: " + name + "  msburl: " + msburl);
                } else if (_MSG_URL.equalsIgnoreCase(name)) { // 消息中心接口
                    String msgurl = reader.nextString();
                    editor.putString(SP_MSG_URL, msgurl);
                    Log.i(TAG, " name: " + name + "  msgurl: " + msgurl);
                } else if (_SHARE_URL.equalsIgnoreCase(name)) { // 分享地址
                    String shareurl = reader.nextString();
                    editor.putString(SP_SHARE_URL, shareurl);
                    Log.i(TAG, " name: " + name + "  shareurl: " + shareurl);
                } else if (_UPG_URL.equalsIgnoreCase(name)) { // 升级地址
                    String upgurl = reader.nextString();
                    editor.putString(SP_UPGRADE_URL, upgurl);
                    Log.i(TAG, " name: " + name + "  upgurl: " + upgurl);
                } else if (_MOBILEBUSHALL_URL.equalsIgnoreCase(name)) { // 移动商城
                    String mobileBusHallUrl = reader.nextString();
                    editor.putString(SP_MOBILEBUSHALL_URL, mobileBusHallUrl);
                } else if (_FEEDBACK_URL.equalsIgnoreCase(name)) { // 反馈地址
                    String feedBackurl = reader.nextString();
                    editor.putString(SP_FEEDBACK_URL, feedBackurl);
                } else if (_FLOW_URL.equalsIgnoreCase(name)) { // 流量推送地址
                    String flowurl = reader.nextString();
                    editor.putString(SP_FLOW_URL, flowurl);
                } else if (_LONGPULL_URL.equalsIgnoreCase(name)) { // 长轮询地址
                    String longpullurl = reader.nextString();
                    if (!TextUtils.isEmpty(longpullurl)) {
                        editor.putString(SP_LONGPULL_URL, longpullurl);
                    }
                    Log.i(TAG, "name: " + name + " longpullurl: " + longpullurl);
                } else if (_MSB_PNREC.equalsIgnoreCase(name)) { // 报纸顶部自动推荐
                    String isPnRec = reader.nextString();
                    if (!TextUtils.isEmpty(isPnRec)) {
                        editor.putString(SP_PN_AUTOREC, isPnRec);
                    }
                    Log.i(TAG, "name: " + name + " isPnRec: " + isPnRec);
                } else if (IH.equalsIgnoreCase(name)) { // 订阅消息//ih
                    ih = reader.nextString();
                    Log.i(TAG, "name: " + name + " ih: " + ih);
                } else if (GATEWAY.equalsIgnoreCase(name)) { // 上网导航页
                    GateWayEngines gateWayEng = new GateWayEngines(reader,context,mutiScreenIF);
                    gateWayEng.module = GATEWAY_MODULE;
                    engineslist.add(gateWayEng);
                } else if (UPGRADE.equalsIgnoreCase(name)) { // 升级
                    // Upgrade is not an engine; it replaces mMsbInstance.upg as soon as it is
                    // read, independent of the later commit and restore steps.
                    SurfManagerActivity.mMsbInstance.upg = new Upgrade(reader);
                    Log.i(TAG, "saveMsbAllEnginesToDB2  mMsbInstance.upg : " + SurfManagerActivity.mMsbInstance.upg);
                } else if (SEARCH.equalsIgnoreCase(name)) { // 搜索
                    SearchEngines searchEng = new SearchEngines(reader,context,mutiScreenIF);
                    searchEng.module = SEARCH_MODULE;
                    engineslist.add(searchEng);
                } else if (HOTNEWS.equalsIgnoreCase(name)) { // 热点新闻
                    HotNewsEngines hotnews = new HotNewsEngines(reader,mContext,mMutiScreenIF);
                    hotnews.module = HOTNEWS_MODULE;
                    engineslist.add(hotnews);
                } else if (QUICKLINK_FIRST.equalsIgnoreCase(name)) { // 快捷链接
                    QuickLinkerEngines quicklinkerengines = new QuickLinkerEngines(reader,mContext,mMutiScreenIF);
                    quicklinkerengines.module = QUICKLINK_FIRST_MODULE;
                    engineslist.add(quicklinkerengines);
                } else if (NAVIGATION.equalsIgnoreCase(name)) { // 注入式导航
                    NaviEngines naviengines = new NaviEngines(reader,mContext,mMutiScreenIF);
                    naviengines.module = NAVIGATION_MODULE;
                    engineslist.add(naviengines);
                } else if (CHANNELS.equalsIgnoreCase(name)) { // 资讯频道
                    ChannelsEngines channelsEngines = new ChannelsEngines(reader,mContext,mMutiScreenIF);
                    channelsEngines.module = CHANNELS_MODULE;
                    engineslist.add(channelsEngines);
                } else if (AD.equalsIgnoreCase(name)) { // 广告
                    ADEngines adEngines = new ADEngines(reader,mContext,mMutiScreenIF);
                    adEngines.module = AD_MODULE;
                    engineslist.add(adEngines);
                } else if (SURFRECOMMEND.equalsIgnoreCase(name)) { // 置顶推荐
                    SurfrecommendEngines surfRecommendEngines = new SurfrecommendEngines(reader,mContext,mMutiScreenIF);
                    surfRecommendEngines.module = SURFRECOMMEND_MODULE;
                    engineslist.add(surfRecommendEngines);
                }else if (PNRECOMMEND.equalsIgnoreCase(name)) { // 手机报
                    PNRecommendEngines pnRecommendEngines = new PNRecommendEngines(reader,mContext,mMutiScreenIF);
                    pnRecommendEngines.module = PNRECOMMEND_MODULE;
                    engineslist.add(pnRecommendEngines);
                } else if (NETMONSITES.equalsIgnoreCase(name)) { // 网站监控
                    NetMonSitesEngines netMonSitesEngines = new NetMonSitesEngines(reader,mContext,mMutiScreenIF);
                    netMonSitesEngines.module = NETMONSITES_MODULE;
                    engineslist.add(netMonSitesEngines);
                } else if (SYNSTATUE.equalsIgnoreCase(name)) { // 日志同步
                    // Sync status is acted on in the middle of the loop, before preferences are
                    // committed and before any engine restores.
                    checkSynState(reader);
                } else if (OPEN_APP.equalsIgnoreCase(name)) { // 手机端开放能力引导页
                    OpenAppEngines openEngines = new OpenAppEngines(reader,mContext,mMutiScreenIF);
                    openEngines.module = OPEN_APP_MODULE;
                    engineslist.add(openEngines);
                } else if (BACK_GROUND_PIC.equalsIgnoreCase(name)) { // 背景动态变换
                    BackGroundPicEngines backgroundPicEngines = new BackGroundPicEngines(reader,mContext,mMutiScreenIF);
                    backgroundPicEngines.module = BACK_GROUND_PIC_MODULE;
                    engineslist.add(backgroundPicEngines);
                } else if (Msb.READ_MODE_URL.equalsIgnoreCase(name)) { // 阅读模式
                    ReadModeEngines readModeEngines = new ReadModeEngines(reader,mContext);
                    readModeEngines.module = READ_MODE_MODULE;
                    engineslist.add(readModeEngines);
                } else if (WEB_APP.equalsIgnoreCase(name)) { // 最新
                    // The web and game recommendation engines receive null in place of the
                    // multi-screen interface.
                    RecommendWebAppEngines webAppEngines = new RecommendWebAppEngines(reader,mContext,null);
                    webAppEngines.module = WEB_APP_MODULE;
                    engineslist.add(webAppEngines);
                }else if (GAME_APP.equalsIgnoreCase(name)) { // 游戏
                    RecommendGameAppEngines gameAppEngines = new RecommendGameAppEngines(reader,mContext,null);
                    gameAppEngines.module = GAME_APP_MODULE;
                    engineslist.add(gameAppEngines);
                }else if (MORE_CONTENT.equalsIgnoreCase(name)) { // 更多内容
                    // MoreContentEngines and RecommendPluginEngines take the context first and the
                    // reader second, the reverse of the other engine constructors here.
                    MoreContentEngines moreContentEngines = new MoreContentEngines(mContext,reader);
                    moreContentEngines.module = MORE_CONTENT_MODULE;
                    engineslist.add(moreContentEngines);
                } else if (PLUGIN.equalsIgnoreCase(name)) { //推荐位置
                    RecommendPluginEngines pluginEngines = new RecommendPluginEngines(mContext,reader);
                    pluginEngines.module = PLUGIN_MODULE;
                    engineslist.add(pluginEngines);
                } else {
                    // Unknown members are skipped whole, and so are share and qlinker, which only
                    // the XML path handles.
                    reader.skipValue();
                }
            }
            Log.i(TAG, "saveMsbAllEnginesToDB  mMsbInstance.upg : " + SurfManagerActivity.mMsbInstance.upg);
            // Preferences are committed before endObject and restoreDB, so an exception thrown
            // later by an engine during restore still leaves them saved.
            editor.commit();
            reader.endObject();
            restoreDB(engineslist);
            if(mIsneedCheckIconExc){
                //默认的icon加载异常处理
                checkIonExc();
            }
            
            // Called only after the engines have restored; ih and userId are passed as null when
            // their members were absent.
            SynHelper synHelper=new SynHelper(mContext);
            synHelper.checkSynFromServer(ih, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 处理日志同步
    private void checkSynState(JsonReader reader) {
        // Reads every member of the synstatue object with nextString, whatever its name, so a
        // nested object or array there throws; the exception is printed, and the rest of the
        // object is left unread.
        if (reader == null) return;
        try {
            Log.i(TAG, "checkSynState Parser----->");
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                Log.i(TAG, "checkSynState name=" + name);
                String value = reader.nextString();
                Log.i(TAG, "checkSynState value=" + value);
                if (VALUE.equalsIgnoreCase(name)) {
                    // Only the member named value, compared ignoring case, is tested, and only the
                    // text 100 after trimming triggers the statistics update and the clearing; a
                    // value of " 100 " qualifies. Other members are read and discarded.
                    if ("100".equals(value.trim())) {
                        StatisticalDBManager statDBMgr = StatisticalDBManager.getInstance(mContext);
                        statDBMgr.updateStatDataToBase();
                        AccurateInfoDBManager.getInstance(mContext).clearAll();
                    }
                }
            }
            reader.endObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Builds a fresh MMsFormatEngines straight from an HTTP entity, labels it and restores it at
     * once, outside the msb engine list and without the icon check; a null entity does nothing.
     */
    public void jsonParseFormat(HttpEntity entity) {
        if (entity != null) {
            MMsFormatEngines engine = new MMsFormatEngines(entity,mContext,mMutiScreenIF);
            engine.module = MMSFORMAT_MODULE;
            engine.onReStoreDB();
        }

    }

    /**
     * Works like the single-argument form but reuses the caller's engine, giving it the new entity
     * before restoring; nothing happens if either argument is null.
     */
    public void jsonParseFormat(MMsFormatEngines mMsFormatEngines, HttpEntity entity) {
        if (mMsFormatEngines != null && entity != null) {
            mMsFormatEngines.setJsonEntity(entity);
            mMsFormatEngines.module = MMSFORMAT_MODULE;
            mMsFormatEngines.onReStoreDB();
        }

    }

}
