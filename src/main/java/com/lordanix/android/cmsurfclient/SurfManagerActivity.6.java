package com.lordanix.android.cmsurfclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;
import com.lordanix.android.cmsurfclient.download.provider.DownloadProviderHelper;
import com.lordanix.android.cmsurfclient.download.ui.DownloadHomeTabActivity;
import com.lordanix.android.cmsurfclient.history.HistoryDB;
import com.lordanix.android.cmsurfclient.httpModule.WebviewData;
import com.lordanix.android.cmsurfclient.menu.BrowserWindowManager;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.network.NetworkManager;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.preference.SurfSettingActivity;
import com.lordanix.android.cmsurfclient.provider.WebViewDBManager;
import com.lordanix.android.cmsurfclient.searchtip.SearchTipDB;
import com.lordanix.android.cmsurfclient.service.IServiceRequest;
import com.lordanix.android.cmsurfclient.service.ServiceRequest;
import com.lordanix.android.cmsurfclient.service.entry.MsbInstance;
import com.lordanix.android.cmsurfclient.service.entry.Share;
import com.lordanix.android.cmsurfclient.service.entry.Upgrade;
import com.lordanix.android.cmsurfclient.surfwappush.service.MmsSmsService;
import com.lordanix.android.cmsurfclient.surfwappush.ui.wapPushIF;
import com.lordanix.android.cmsurfclient.windows.WindowItemNew;
import com.lordanix.android.cmsurfclient.wlan.WLANChooser;
import com.lordanix.android.utils.BtnCancelIF;
import com.lordanix.android.utils.BtnCheckBoxClickOkIF;
import com.lordanix.android.utils.BtnClickOkIF;
import com.lordanix.android.utils.DialogManager;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class SurfManagerActivity extends Activity implements IServiceRequest,
        INetworkCallback, SurfManagerIF, wapPushIF, MutiScreenIF {

    /** IShare服务器动态下发的数据 */
    public static MsbInstance mMsbInstance;

    /** 首页未创建时暂存的待刷新引擎模块 */
    ArrayList<Integer> EnginesQuee;

    /** 首页 */
    private HomeView mHomeView;

    /** 当前选定的控件 */
    private int mCurControl = 0;

    /** 所有窗口列表 */
    public ArrayList<WindowItemNew> mWindowItemList = null;

    /** 最新窗口列表 */
    public WindowItemNew mLastWindowItem = null;

    /** 浏览器多窗口管理浮层 */
    private BrowserWindowManager mBrowserManager;

    /** IShare更新检查过程 */
    private Dialog mCheckUpgradeProgress = null;

    /** IShare更新检查提示 */
    private Dialog mCheckUpgradeRes = null;

    /** 服务器动态添加的白名单 */
    private HashSet<String> whiteDomain = new HashSet<String>();

    /** IShare 分享过程 */
    private Dialog mSharePageProgress = null;

    /** 浏览器设置 */
    public SurfBrowserSettings mSettings = null;

    /**
     * mCurControl value 3 marks the window manager as the current control.
     */
    public void showWindowsManager() {
        if (null == mBrowserManager) {
            mBrowserManager = new BrowserWindowManager(this);
        } else {
            // 窗口没关闭，只弹出来，要做一次显示；窗口关闭，再次进来的，也不会在默认显示第一张
            mBrowserManager.setFromWindowTag();
        }
        mBrowserManager.show();
        // 窗口管理界面
        mCurControl = 3;
    }

    /**
     * Nothing happens unless the window manager is showing; the snapshot is updated before the UI
     * refresh so the refresh shows it.
     */
    public void freshlastWindowUi(BrowserViewNew bnew) {
        if (null != mBrowserManager && mBrowserManager.misShow) {
            setCurrentSnapshot(bnew);
            // 刷新当前显示
            mBrowserManager.freshUI(mBrowserManager.mCurrentWindowShow);
        }
    }

    /**
     * This closes the browser view of each window and then empties the list. It does not touch the
     * stored page data or the snapshots; mWindowItemList must not be null here.
     */
    public void onCloseAll() {
        WindowItemNew windowItem = null;
        BrowserViewNew lastView = null;
        for (int i = 0; i < mWindowItemList.size(); i++) {
            windowItem = mWindowItemList.get(i);
            lastView = windowItem.browserView;
            if (null != lastView) {
                lastView.onClose();
            }
        }
        mWindowItemList.clear();
    }


    public void onCloseWindownsItem(WindowItemNew windowItem) {
        // The only remaining window is never closed, and a null item is ignored. The page data
        // stored for the window is deleted before the item leaves the list.
        if (null != windowItem && 1 != mWindowItemList.size()) {
            android.util.Log.v("SurfManagerActivity", "enter begin onCloseWindownsItem mWindowItemList size = " + mWindowItemList.size());
            // 删除窗口UI数据操作中，先删除webview page
            WebViewDBManager.getInstance(SurfManagerActivity.this)
                    .deleteWebViewDBInfo(windowItem.mWindowID);
            mWindowItemList.remove(windowItem);

            final BrowserViewNew lastView = windowItem.browserView;
            if (null != lastView) {
                lastView.onClose();
            }

            // 释放快照图片的空间
            if (null != windowItem.snapshot) {
                // The snapshot is cleared only when it has not been recycled yet; a snapshot that
                // was already recycled keeps its reference.
                if (!windowItem.snapshot.isRecycled()) {
                    windowItem.snapshot.recycle();
                    windowItem.snapshot = null;
                }
            }

            // If the closed window was the latest one, the last entry in the list takes its place,
            // or null when the list is now empty.
            if (mLastWindowItem == windowItem) {
                if (mWindowItemList.size() > 0) {
                    mLastWindowItem = mWindowItemList.get(mWindowItemList.size() - 1);
                } else {
                    mLastWindowItem = null;
                }
            }
            android.util.Log.v("SurfManagerActivity", "enter end onCloseWindownsItem mWindowItemList size = " + mWindowItemList.size());
        }
    }

    public void onAllCloseWindowns() {
        int numIndex = 0; // 保证最后一个窗口不被关闭
        // numIndex starts at 0 and moves to 1 once index 0 is the last window, so every window
        // except mLastWindowItem is closed. Each close shrinks the list, which keeps both indexes
        // valid. This assumes mLastWindowItem is in the list; if it is not, the loop closes
        // windows until one remains.
        while (mWindowItemList.size() > 1) {
            WindowItemNew windowItem = mWindowItemList.get(numIndex);
            if (mLastWindowItem == windowItem) {
                numIndex = 1; // 保证最后一个窗口不被关闭
            } else {
                onCloseWindownsItem(windowItem);
            }
           
        }
    }

    @Override
    public void onServiceComplete(int reqType, boolean isok) {
        switch (reqType) {
            // The MSB check result sends message 3 (home) when no check has been recorded yet, and
            // message 1 (upgrade) at most once, guarded by mIsAutoUpdateDlgShow. A failed request
            // resets mIsHaveCheckMsb so a later result can still send message 3.
            case 2: { // 检查MSB
                if (true == isok) {
                    // mMsbInstance must be set when isok is true, because it is dereferenced here
                    // before any null check.
                    android.util.Log.e("SurfManagerActivity", new StringBuilder(
                            "onServiceComplete() - mMsbInstance: ").append(
                            mMsbInstance.toString()).toString());
                    // XXX: 需要显示升级对话框
                    if (null != mMainHandler) {
                        android.util.Log.e("SurfManagerActivity", "ServiceRequest.SERVICE_MSB >>mIsHaveCheckMsb = "
                                + mIsHaveCheckMsb);
                        if (false == mIsHaveCheckMsb) {
                            android.util.Log.e("SurfManagerActivity", "SERVICE_MSB >> mMainHandler.sendEmptyMessage(MESSAGE_HOME)");
                            // 显示首页
                            mMainHandler.sendEmptyMessage(3);
                        }
                        android.util.Log.e("SurfManagerActivity", "ServiceRequest.SERVICE_MSB >>mIsAutoUpdateDlgShow = "
                                + mIsAutoUpdateDlgShow);
                        android.util.Log.e("SurfManagerActivity", "SERVICE_MSB begin >>\tmMsbInstance.upg:"
                                + mMsbInstance.upg);

                        if (null != mMsbInstance.upg) {
                            if (!mIsAutoUpdateDlgShow) {
                                android.util.Log.e("SurfManagerActivity", "SERVICE_MSB >>\tmMsbInstance.upg:"
                                        + mMsbInstance.upg);
                                // 显示升级结果
                                mMainHandler.sendEmptyMessage(1);
                                mIsAutoUpdateDlgShow = true;
                            }
                        }
                    }
                } else {
                    mIsHaveCheckMsb = false;
                }
                break;
            }
            case 4:
            case 9: {
                Intent intent = new Intent();
                intent.setAction("android.provider.Telephony.MMS_FORMAT_SAVED");
                sendBroadcast(intent);
                break;
            }
            case 8: { // 手动查询升级
                android.util.Log.i("SurfManagerActivity", "onServiceComplete SERVICE_CHECK_UPGRADE_NOAUTO");
                // Unlike the other cases, this one has no null check on mMainHandler.
                mMainHandler.sendEmptyMessage(5);
                break;
            }
            case 6: { // 分享
                if (isok) {
                    if (mMsbInstance.share != null) {
                        android.util.Log.e("SurfManagerActivity", new StringBuilder()
                                .append("\tupgrade:")
                                .append(mMsbInstance.share).toString());
                    }
                }
                // 显示分享结果
                if (null != mMainHandler) {
                    mMainHandler.sendEmptyMessage(6);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onReloadData(int enginesmodule) {
        if (mHomeView != null) {
            android.util.Log.d("DragGridView", "mHomeView != null enginesmodule: " + enginesmodule);
            mHomeView.onReloadData(enginesmodule);
        } else {
            // While the home view does not exist, requested modules are queued, but only if
            // EnginesQuee was created; otherwise the request is dropped.
            if (EnginesQuee != null) {
                EnginesQuee.add(Integer.valueOf(enginesmodule));
            }
            android.util.Log.d("DragGridView", "mHomeView == null EnginesQuee.add: " + enginesmodule);
        }
    }

 
    /**
     * 执行升级操作
     * 
     * @return 是否开始下载升级包
     */
    private boolean onUpgrade() {
        boolean ret = false;
        Upgrade upg = mMsbInstance.upg;
        android.util.Log.i("SurfManagerActivity", new StringBuilder("onUpgrade").append("  upg : ")
                .append(upg).toString());
        // Version "3.3.3" is excluded from upgrading, as is a null or empty URL. The same rule is
        // repeated in downloadUpGradeAgain and onCheckUpgradeResult, so change all three together.
        if (null != upg
        // 关于大客户渠道不能执行升级问题
        && !"3.3.3".equals(upg.ver) && null != upg.url
                && !"".equals(upg.url)) {
            downloadAPPFile(upg);
            ret = true;
        }
        return ret;
    }

    /**
     * 下载程序 iShare升级
     */
    public void downloadAPPFile(Upgrade upg) {
        // The download is posted to the main handler, so it runs on the looper thread of that
        // handler and not on a new thread.
        mMainHandler.post(new DownloadAPPFileThread(upg));
    }
    
    
    public void downloadUpGradeAgain(int type){

        Upgrade upg = mMsbInstance.upg;
        android.util.Log.i("SurfManagerActivity", new StringBuilder("onUpgrade").append("  upg : ")
                .append(upg).toString());
        if (null != upg == false) {
            android.util.Log.i("upgradedownload", "upg is null");
        } else if (!"3.3.3".equals(upg.ver) && null != upg.url
                && !"".equals(upg.url)) {
            mMainHandler.post(new DownloadAPPFileThreadAgain(upg,type));
        } else {
            android.util.Log.i("upgradedownload", "upg.url is null");
        }
    }

    /**
     * 升级包下载线程
     */
    class DownloadAPPFileThread implements Runnable {

        Upgrade mUpg = null;

        DownloadAPPFileThread(Upgrade upgrade) {
            mUpg = upgrade;
        }

        @Override
        public void run() {
            {
                if (mUpg != null) {
                    android.util.Log.i("SurfManagerActivity", new StringBuilder("downloadAPPFile: ")
                            .append("upgrade_apk").toString());
                    android.util.Log.i("SurfManagerActivity", "url: " + mUpg.url);
                    ContentValues values = new ContentValues();
                    // Status -100 and an empty entity are the initial values handed to the
                    // download provider for the upgrade record.
                    values.put("status", -100);
                    values.put("entity", "");
                    DownloadProviderHelper.startDownloadUpdateApk(
                            SurfManagerActivity.this, mUpg, values);
                }
            }
        }
    }
    
    
    
    class DownloadAPPFileThreadAgain implements Runnable {

        Upgrade mUpg = null;
        int    mType=0;

        DownloadAPPFileThreadAgain(Upgrade upgrade,int type) {
            mUpg = upgrade;
            mType=type;
        }

        @Override
        public void run() {
            {
                if (mUpg != null) {
                    android.util.Log.i("SurfManagerActivity", new StringBuilder("downloadAPPFile: ")
                            .append("upgrade_apk").toString());
                    android.util.Log.i("SurfManagerActivity", "url: " + mUpg.url);
                    ContentValues values = new ContentValues();
                    values.put("status", -100);
                    values.put("entity", "");
                    DownloadProviderHelper.startDownloadUpdateApkAgain(
                            SurfManagerActivity.this, mUpg,mType, values);
                }
            }
        }
    }
    

    public void sharePage(String recevier) {
        android.util.Log.i("SurfManagerActivity", "SurfManagerActivity sharePage params: " + recevier);
        // XXX:显示分享过程
        mSharePageProgress = new DialogManager(this).showLoveWaitingDialog(
                getString(R.string.ishare), getResources().getString(R.string.ishare_sending),
                new BtnCancelIF() {
                    @Override
                    public void btnOnclick() {
                        // The dialog is cancelled and released on user cancel, but the share
                        // request is still in flight, and its result dialog will show later
                        // anyway.
                        mSharePageProgress.cancel();
                        mSharePageProgress = null;
                    }
                });
        new ServiceRequest(this, this, this).request(6, null,
                null, recevier);
    }

    /**
     * 检查参数
     * 
     * @return boolean
     */
    public boolean checkServer() {
        // 暂未做循环处理
        android.util.Log.v("SurfManagerActivity", "enter checkServer");
        new ServiceRequest(this, this, this).request(2,
                getParaMeter(), null, null);
        return true;
    }

    /**
     * 根据版本请求Rules xml规则
     * 
     * @return boolean
     */
    public boolean checkFmRulerServer() {
        // 暂未做循环处理
        android.util.Log.v("SurfManagerActivity", "enter checkFmRulerServer!");
        new ServiceRequest(this, this, this).request(
                9, getParaMeter(), null, null);
        return true;
    }

    /**
     * 手动检查升级
     * 
     * @return boolean
     */
    public boolean checkUpgradeNoAuto() {
        // A manual check is refused while an APK download is already running, so no second
        // download is started.
        if (MmsSmsService.isDownApk) {
            Toast.makeText(this, getString(R.string.browser_is_downing),
                    Toast.LENGTH_SHORT).show();
        } else {
            mCheckUpgradeProgress = new DialogManager(this)
                    .showCheckUgProDialog();
            requestMsg(8, "");
        }
        return true;
    }

    /**
     * 显示分享结果
     * 
     * @return boolean
     */
    private boolean onShareResult() {
        if (mSharePageProgress != null && mSharePageProgress.isShowing()) {
            mSharePageProgress.dismiss();
        }
        Share share = mMsbInstance.share;
        android.util.Log.e("", "onShareResult:" + share);
        String message = share == null ? getResources().getString(R.string.ishare_failed)
                : share.mMessage;
        // XXX: 显示结果
        new DialogManager(this).showLoveResult(getString(R.string.ishare),
                message);
        return true;
    }

    /**
     * 显示升级结果
     * 
     * @return boolean
     */
    private boolean onCheckUpgradeResult() {
        android.util.Log.e("SurfManagerActivity", "onCheckUpgradeResult !!!");
        if (mCheckUpgradeProgress != null && mCheckUpgradeProgress.isShowing()) {
            mCheckUpgradeProgress.dismiss();
        }
        if (mCheckUpgradeRes != null && mCheckUpgradeRes.isShowing()) {
            mCheckUpgradeRes.dismiss();
            mCheckUpgradeRes = null;
        }
        Upgrade mupgrade = mMsbInstance.upg;
        android.util.Log.e("SurfManagerActivity", "onCheckUpgradeResult onCheckUpgrade:" + mupgrade);
        // When a valid upgrade is found, the download starts with no result dialog; otherwise the
        // result dialog shows with mupgrade, which may be null.
        if (null != mupgrade
                && !"3.3.3".equals(mupgrade.ver)
                && null != mupgrade.url && !"".equals(mupgrade.url)) {
            // 手动升级
            onUpgrade();
        } else {
            mCheckUpgradeRes = new DialogManager(this)
                    .showOnCheckUpgradeResult(mupgrade);
        }
        return true;
    }

    public static NetworkManager mNetworkMgr = null;

    private HashSet<String> wapDomain = new HashSet<String>();

    /**
     * 格式化URL链接
     */
    @Override
    public String formatUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        } else if (url.startsWith("file:///")) {
            return url;
        } else if (url.startsWith("https://")) {
            return url;
        } else {
            android.util.Log.i("SurfManagerActivity", "formatUrl: " + url);
            // XXX:判断URL地址是否为IP地址,如果是就不处理
            if (isIPAdress(url)) {
                return url;
            } else {

                String domain = null;

                url = URLUtil.guessUrl(url);// 补全用户直接输入的非标准URL，解决无法访问问题

                String netType = "UNKNOWN";
                if (null != mNetworkMgr) {
                    netType = mNetworkMgr.getNetworkType();
                    if (TextUtils.isEmpty(netType))
                        netType = "UNKNOWN";
                }

                // CMWAP, CMNET and WIFI use the domain from getDomain(); any other type, including
                // UNKNOWN when no network manager exists, uses domain2. If the chosen value is
                // empty, domain stays null and the URL is returned after guessUrl only.
                if ("CMWAP".equalsIgnoreCase(netType)
                        || "CMNET".equalsIgnoreCase(netType)
                        || "WIFI".equalsIgnoreCase(netType)) {
                    if (mMsbInstance != null && !TextUtils.isEmpty(mMsbInstance.getDomain())) {
                        android.util.Log.i("SurfManagerActivity", "formatUrl database portal===1: " + domain);
                        domain = mMsbInstance.getDomain();
                    }
                } else {
                    if (mMsbInstance != null && !TextUtils.isEmpty(mMsbInstance.domain2)) {
                        domain = mMsbInstance.domain2;
                        android.util.Log.i("SurfManagerActivity", "formatUrl database portal===2: " + domain);
                    }
                }

                android.util.Log.i("SurfManagerActivity", "formatUrl database portal: " + domain);

                // The "ismowsite" marker excludes a URL from rewriting, so a page already served
                // through the portal is not prefixed a second time.
                if (domain != null && !url.toLowerCase().contains("ismowsite")) {

                    // 网址匹配成功，替换成portal
                    HashSet<String> whitedomain = whiteDomain;
                    HashSet<String> wapdomain = wapDomain;

                    // The labelled block lets a whitelist hit leave both the loop and the try at
                    // once; a malformed URL or any other exception is swallowed and leaves domain
                    // set, so the rewrite still goes ahead.
                    findData: {
                        try {
                            if (whitedomain != null) {// 判断是否为白名单网址，白名单不支持www2wap
                                URL URLObj = new URL(url);
                                String host = URLObj.getHost().toLowerCase();
                                android.util.Log.i("SurfManagerActivity", "formatUrl database host: " + host);
                                Iterator<String> it = whitedomain.iterator();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    // The match is a substring test on the lowercased host, so a
                                    // key "abc" also matches "xabc.com"; any match clears domain
                                    // and turns off www2wap for the URL.
                                    if (host != null
                                            && host.contains(key)) {
                                        domain = null;
                                        break findData;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    android.util.Log.i("SurfManagerActivity", "formatUrl white list portal: " + domain);
                    if (domain != null) {

                        findData: {
                            try {
                                if (wapdomain != null) {// 判断是否为wap规则，wap规则不支持www2wap
                                    URL URLObj = new URL(url);
                                    String host = URLObj.getHost().toLowerCase();
                                    // Only the first host label is compared, so "wap.example.com"
                                    // is checked as "wap"; a host with no dot, or one that starts
                                    // with a dot, is compared whole.
                                    int first = host.indexOf(".");
                                    if (first > 0) {
                                        host = host.substring(0, first);
                                    }
                                    if (wapdomain.contains(host)) {
                                        domain = null;
                                        break findData;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        android.util.Log.i("SurfManagerActivity", "formatUrl wap list portal: " + domain);

                        if (domain != null) {

                            // The user's www2wap switch is read separately for WIFI and for every
                            // non-WIFI type; with it off, the guessed URL comes back without the
                            // portal prefix.
                            if ("WIFI".equalsIgnoreCase(netType)) {// WIFI
                                if (!SurfBrowserSettings.getInstance()
                                        .isWWW2WAPInWifi()) {
                                    android.util.Log.i("SurfManagerActivity", "formatUrl wifi isWWW2WAPInWifi");
                                    return url;
                                }
                            } else {// GPRS
                                if (!SurfBrowserSettings.getInstance()
                                        .isWWW2WAPInMobile()) {
                                    android.util.Log.i("SurfManagerActivity", "formatUrl isWWW2WAPInMobile");
                                    return url;
                                }
                            }
                            android.util.Log.i("SurfManagerActivity", new StringBuilder("formatUrl is ---->>")
                                    .append(domain).append(url.substring("http://".length()))
                                    .toString());
                            url = new StringBuilder().append(domain)
                                    .append(url.substring("http://".length()))
                                    .toString();
                        }
                    }
                }
            }
        }
        return url;
    }

    /**
     * 判断字符串是否为ipv4地址
     */
    public boolean isIPAdress(String str) {
        boolean ir = false;
        if (str != null) {
            android.util.Log.i("SurfManagerActivity", "isIPAdress1 url: " + str);
            if (str.startsWith("http://")) {
                str = str.substring("http://".length());
                android.util.Log.i("SurfManagerActivity", "isIPAdress2 url: " + str);
                if (str != null) {
                    int first = str.indexOf("/");
                    if (first > 0) {
                        str = str.substring(0, first);
                    }
                }
            }
            android.util.Log.i("SurfManagerActivity", "isIPAdress3 url: " + str);
            Pattern pattern = Pattern
                    .compile("^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$");
            ir = pattern.matcher(str).matches();
        }
        return ir;
    }

    /* 设置界面 */
    public void settings() {
        final Intent intent = new Intent(this, SurfSettingActivity.class);
        // Request code 6 identifies the return from the settings screen.
        startActivityForResult(intent, 6);
    }

    /* 下载管理 */
    public void download() {
        final Intent intent = new Intent(
                this,
                DownloadHomeTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private int mWlanLogoutTimes = 0;

    /* 退出浏览器 */
    public void showQuitDialog() {
        DialogManager dialogManager = new DialogManager(this);
        // 如果处于移动登陆状态，需要显示是否退出后退出移动登陆
        if (WLANChooser.isCMCCConnectedAndLoginned()) {
            dialogManager.showQuitDialogWithCMCC(new BtnCheckBoxClickOkIF() {

                @Override
                public void btnOnclick(boolean[] check) {
                    // 第一个选择框：清除记录
                    boolean choice = check[0];
                    android.util.Log.i("SurfManagerActivity", "quit btnOnclick choice: " + choice);
                    if (choice) {
                        // 清除浏览历史记录
                        clearHistory();
                    }
                    // 第二个选择框：退出移动登陆
                    boolean logout = check[1];
                    android.util.Log.i("SurfManagerActivity",
                            "quit btnOnclick choice_logout: " + logout);
                    if (!logout) {
                        // 不退出移动登陆
                        quit();
                    } else {
                        // 退出移动登陆
                        mWlanLogoutTimes = 0;
                        tryWLANLogout(dialogManager);
                    }
                }
            });
        } else {
            dialogManager.showQuitDialog(new BtnCheckBoxClickOkIF() {

                @Override
                public void btnOnclick(boolean[] check) {
                    boolean choice = check[0];
                    android.util.Log.i("SurfManagerActivity", "quit btnOnclick choice: " + choice);
                    if (choice) {
                        clearHistory();
                    }
                    quit();
                }

            });
        }
    }

    private void tryWLANLogout(final DialogManager dialogManager) {
        if (dialogManager != null) {
            WLANChooser.logout(new WLANChooser.OnLogoutListener() {

                @Override
                public void onLogout(boolean success) {
                    if (success) {
                        // 注销成功，退出
                        quit();
                    } else {
                        // 注销失败，显示提示dialog
                        mWlanLogoutTimes++;
                        // After three failures the dialog offers only quitting; before that,
                        // confirming retries the logout and no cancel action is given.
                        if (mWlanLogoutTimes >= 3) {
                            // 失败达到3次，直接询问是否退出。
                            dialogManager
                                    .showQuitWhenLogoutFailed(new BtnClickOkIF() {

                                        @Override
                                        public void btnOnclick() {
                                            quit();
                                        }
                                    });
                        } else {
                            // 注销失败，显示提示dialog，询问是否重试
                            dialogManager.showQuitWhenLogoutFailed(
                                    new BtnClickOkIF() {

                                        @Override
                                        public void btnOnclick() {
                                            tryWLANLogout(dialogManager);
                                        }
                                    },
                                    null);
                        }
                    }

                }
            });
        }
    }

    /**
     * 清除浏览器历史记录
     */
    @Override
    public void clearHistory() {
        // 清除浏览历史记录
        HistoryDB.getInstance(SurfManagerActivity.this).clear();
        // 清除搜索关键字历史记录
        SearchTipDB.getInstance(SurfManagerActivity.this).clear();
        // 清除支持离线浏览缓存文件
        WebviewData.clearAllHtmlFiles();
        // 清除内置浏览器 webview缓存
        clearCacheFolder(getCacheDir());
        if (null != mWindowItemList) {
            WindowItemNew windowItem = null;
            BrowserViewNew lastView = null;
            for (int i = 0; i < mWindowItemList.size(); i++) {
                windowItem = mWindowItemList.get(i);
                lastView = windowItem.browserView;
                if (lastView != null) {
                    lastView.mWebViewMgr.clearHistory(true);
                }
            }
        }
    }

    private boolean mIsAutoUpdateDlgShow = false;

    private boolean mIsHaveCheckMsb = false;

    /**
     * 判断应用程序是否已经退出
     */
    private boolean mIsApplicationQuit = false;

    /**
     * 退出浏览器应用程序
     */
    public void quit() {
        android.util.Log.e("SurfManagerActivity", "quit");

        // With restore on, each open page is saved; with it off, all saved pages are deleted. With
        // mSettings null, the stored pages are left as they are.
        if (mSettings != null && mSettings.isRestorWebpage()) {// 如果开启回复上一次浏览页设置,将数据缓存到数据库
            if (null != mWindowItemList) {
                WindowItemNew windowItem = null;
                BrowserViewNew lastView = null;
                for (int i = 0; i < mWindowItemList.size(); i++) {
                    windowItem = mWindowItemList.get(i);
                    lastView = windowItem.browserView;
                    if (lastView != null) {
                        lastView.mWebViewMgr.restorePageToDB();
                    }
                }
            }
        } else if (mSettings != null && !mSettings.isRestorWebpage()) {
            WebViewDBManager.getInstance(SurfManagerActivity.this).deleteWebViewDBAll();
        }
        // This flag is set before the activity restarts itself and finishes, so code that runs
        // during that sequence can see that the app is quitting.
        mIsApplicationQuit = true;

        Intent intent = new Intent();
        intent.setAction("com.lordanix.android.upgrade.fail");
        intent.setClass(SurfManagerActivity.this, MmsSmsService.class);
        this.startService(intent);

        /* 应用小挂件没有起，采用wappush逻辑，重新启动SurfManagerActivity */
        Intent wappushintent = new Intent(SurfManagerActivity.this, SurfManagerActivity.class);
        // The activity starts a new instance of itself before it closes the windows and calls
        // finish.
        startActivity(wappushintent);
        
        onCloseAll();
        finish();
    }
}
