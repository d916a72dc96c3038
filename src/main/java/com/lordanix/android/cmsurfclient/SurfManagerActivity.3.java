package com.lordanix.android.cmsurfclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import com.cmcc.newnetworksocuter.commonmethod.DialogUtil;
import com.lordanix.android.cmsurfclient.history.UrlHistory;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.network.NetworkManager;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.provider.MmsSmsFmDBManager;
import com.lordanix.android.cmsurfclient.provider.StatisticalDBManager;
import com.lordanix.android.cmsurfclient.provider.WebViewDBManager;
import com.lordanix.android.cmsurfclient.service.IServiceRequest;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsInfoActivity;
import com.lordanix.android.cmsurfclient.surfwappush.ui.wapPushIF;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.cmsurfclient.windows.WindowItemNew;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@SuppressLint({
        "NewApi"
})
public class SurfManagerActivity extends Activity implements IServiceRequest, INetworkCallback, SurfManagerIF, wapPushIF, MutiScreenIF {
    private HomeView mHomeView;
    File dirOnResume = null;
    public String   mDeviceID       = "";
    public String   mChannelName    = "";

    private int        mCurControl    = 0;
    private int        mNetworkStatus = 0;

    public ArrayList<WindowItemNew> mWindowItemList = null;
    public WindowItemNew            mLastWindowItem = null;

    private HashSet<String> whiteDomain = new HashSet<String>();
    private HashSet<String> wapDomain   = new HashSet<String>();

    public SurfBrowserSettings mSettings = null;

    public static String         mUserAgent = "";
    public static String         mChannelID = "";
    private static int           MAX_WINDOWS_NUM = 9;
    public static NetworkManager mNetworkMgr = null;

private static final char[]  MAP_NUM = new char[] {'6', '8', '5', '7', '1', '3', '9', '2', '0', '4'};

    private void checkNetWork() {
        final AlertDialog.Builder buid = new AlertDialog.Builder(this);
        String title = getResources().getString(R.string.checknetwork_title);
        buid.setTitle(title);

        String msg = getResources().getString(R.string.checknetwork_message);
        buid.setMessage(msg);

        String sureString = getResources().getString(R.string.checknetwork_sure);
        buid.setPositiveButton(sureString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Some platforms lack the wireless settings screen, so the general settings screen
                // is opened instead.
                String strIntent = "android.settings.WIRELESS_SETTINGS";
                if (SurfBrowser.isOPhone()) {
                    strIntent = "android.settings.SETTINGS";
                }
                SurfManagerActivity.this.startActivity(new Intent(strIntent));
            }

        });

        String cancelString = getResources().getString(R.string.checknetwork_quit);
        buid.setNegativeButton(cancelString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        buid.create().show();
    }

    private void handlerFocusNodeHref(Message msg) {
        if (msg != null) {
            try {
                String url = null;
                String title = null;
                url = (String) msg.getData().get("url");
                title = (String) msg.getData().get("title");

                android.util.Log.e("SurfManagerActivity", "MESSAGE_FOCUS_NODE_HREF - " + url);

                if (!TextUtils.isEmpty(url)) {
                    // msg.obj must be a HashMap holding the view under "webview"; any other type
                    // throws and is logged by the catch below.
                    WebView view = (WebView) ((HashMap<?, ?>) msg.obj).get("webview");
                    android.util.Log.e("SurfManagerActivity", "MESSAGE_FOCUS_NODE_HREF - view" + view);
                    android.util.Log.e("SurfManagerActivity", "MESSAGE_FOCUS_NODE_HREF - getCurWebView() != view) = " + (getCurWebView() != view));
                    if (view == null) {
                        return;
                    }
                    // The context action goes to the current window's browser view, not
                    // necessarily the view carried in the message.
                    if (mLastWindowItem != null) {
                        if (mLastWindowItem.browserView != null) {
                            mLastWindowItem.browserView.onContextItemSelected(msg.arg1, url, title);
                        }
                    }
                }
            } catch (Exception e) {
                android.util.Log.e("SurfManagerActivity", "handlerFocusNodeHref Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private void handlerPhoNewsStartUrl(String requestUrl) {

        if (!TextUtils.isEmpty(requestUrl)) {

            String city = null;
            String channelName = null;
            MmsSmsFmDBManager mgr = MmsSmsFmDBManager.getInstance(this);
            // The city is computed but only the channel code is passed to NewsInfoActivity.
            MMsFormatItem item = mgr.getSettings().getPNSettingItem("url = ? ", new String[] {
                requestUrl
            }, null);

            if (item != null && !TextUtils.isEmpty(item.infoSource)) {
                city = item.infoSource;
            }

            if (item != null && !TextUtils.isEmpty(item.superKeyCode)) {
                channelName = item.superKeyCode;
            }
            if (TextUtils.isEmpty(city)) {
                city = getString(R.string.phoNews_empty);
            }

            // Without a stored code, the channel is taken from the text after the "phoNews:"
            // prefix; it may remain null for other urls.
            if (TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(requestUrl) && requestUrl.startsWith("phoNews:")) {
                channelName = requestUrl.substring("phoNews:".length());
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            android.util.Log.d("SurfManagerActivity", "SurfManagerActivity superKeyCode: " + channelName);

            bundle.putString("source", "enterfrom_desk");
            bundle.putString("SUPERKEYCODE", channelName);
            intent.putExtras(bundle);
            intent.setClass(SurfManagerActivity.this, NewsInfoActivity.class);
            startActivity(intent);
            return;

        }
    }

    // Channel id lookup order: database first, then the parsed asset, then the raw quote scan. A
    // value found in an asset is written back to the database so later starts skip the asset
    // reads.
    private void loadChannelInfo() {
        android.util.Log.v("SurfManagerActivity", "enter loadChannelInfo");
            mChannelID = StatisticalDBManager.getInstance(SurfManagerActivity.this).getChannelId();
            android.util.Log.v("SurfManagerActivity", "enter loadChannelInfo from database mChannelID: " + mChannelID);

            if (TextUtils.isEmpty(mChannelID)) {
                mChannelID = loadChannelInfoFromAssets();

                if (TextUtils.isEmpty(mChannelID)) {
                    try {
                        mChannelID = loadCOCFromAssestOfInstream(this);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Only a non-empty id is stored, so an empty result is retried from the assets on
                // the next call.
                if (!TextUtils.isEmpty(mChannelID)) {
                    StatisticalDBManager.getInstance(SurfManagerActivity.this).insetChannel(mChannelID);
                }
            }
        android.util.Log.v("SurfManagerActivity", "enter loadChannelInfo end mChannelID: " + mChannelID);
    }

    // Fallback reader for channel.xml that ignores XML structure; returns "" on empty content or
    // read failure and never returns null.
    public String loadCOCFromAssestOfInstream(Context mContext) throws IOException {
        String result = "";
        InputStream is = null;
        InputStreamReader read = null;
        try {
            is = mContext.getResources().getAssets().open("channel.xml");
            read = new InputStreamReader(is);
            char[] btyes = new char[1024];
            StringBuffer bf = new StringBuffer();

            while (true) {
                int line = read.read(btyes);
                // The whole asset is buffered before any parsing, so the quote search sees the
                // full text regardless of how the 1024-char reads split it.
                if (line == -1) {
                    // keep the text between the first two single quotes
                    result = bf.toString();
                    if (TextUtils.isEmpty(result)) {
                        return "";
                    }
                    // Only a quote after index 0 counts; a quote at the very start (index 0)
                    // leaves the text untouched, as does a missing quote. Example: "id='123'"
                    // becomes "123", while "'123'" is returned whole.
                    int firstindex = result.indexOf("'");
                    if (firstindex > 0) {
                        result = result.substring(firstindex + 1);
                        firstindex = result.indexOf("'");
                    }
                    // After the first cut, firstindex is the second quote's position in the
                    // shortened text; if that quote came right after the first one, the length-0
                    // value fails this test and the tail is returned uncut.
                    if (firstindex > 0) {
                        result = result.substring(0, firstindex);
                    }
                    break;
                } else {
                    bf.append(btyes, 0, line);
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The reader is closed before the stream it wraps; both are closed even when the early
            // return for empty content fires. An IOException thrown by close propagates to the
            // caller.
            if (read != null) {
                read.close();
            }
            if (is != null) {
                is.close();
            }

        }
        return result;
    }

    // Rebuilds windows from saved history, making the most recent entry the current window, then
    // refreshes the window count on both views.
    protected void restoreWebViewPage(ArrayList<UrlHistory> urlhistorylist) {
        android.util.Log.i("SurfManagerActivity", "enter restoreWebViewPage");
        if ((urlhistorylist == null) || (urlhistorylist.isEmpty())) {
            return;
        } else {
            // The stored web view records are wiped only when there is history to restore; an
            // empty or null list leaves them untouched.
            WebViewDBManager.getInstance(SurfManagerActivity.this).deleteWebViewDBAll();
        }
        long lastestHistoryDateTime = 0;
        WindowItemNew newestitem = null;
        for (int i = 0; i < urlhistorylist.size(); i++) {
            UrlHistory urlhistory = urlhistorylist.get(i);
            if (urlhistory != null) {
                android.util.Log.i("SurfManagerActivity", "window_id: " + urlhistory.mWindowid + ", url = " + urlhistory.mOrigalUrl + "" + "urlhistory.datatime" + urlhistory.datetime);
                // Windows beyond MAX_WINDOWS_NUM are dropped silently; history entries past the
                // limit are lost when the list is cleared below.
                if (mWindowItemList.size() < MAX_WINDOWS_NUM) {
                    WindowItemNew item = new WindowItemNew();
                    if (item == null) {
                        continue;
                    }
                    // New window ids continue from the last window in the list, not the maximum
                    // id; with an empty list the first id is 0.
                    int size = mWindowItemList.size();
                    if (size > 0) {
                        if ((size - 1) >= 0) {
                            item.mWindowID = mWindowItemList.get(size - 1).mWindowID + 1;
                        }
                    } else {
                        item.mWindowID = 0L;
                    }
                    item.title = urlhistory.mTitle;
                    item.url = urlhistory.mOrigalUrl;

                    BrowserViewNew browserView = new BrowserViewNew(SurfManagerActivity.this, item, SurfManagerActivity.this, null);
                    browserView.setNightMode(SurfManagerActivity.this);
                    item.browserView = browserView;
                    item.state = 4;
                    mWindowItemList.add(item);
                    // Strict comparison keeps the earliest entry among equal timestamps, and
                    // entries with datetime 0 or less never become current. If none qualifies,
                    // mLastWindowItem ends up null.
                    if (lastestHistoryDateTime < urlhistory.datetime) {
                        lastestHistoryDateTime = urlhistory.datetime;
                        newestitem = item;
                    }
                }
            }
        }
        // Clears the caller's list, so the same history cannot be restored twice.
        urlhistorylist.clear();
        mLastWindowItem = newestitem;
        int windowSize = mWindowItemList.size();
        if (mLastWindowItem != null) {
            if (mLastWindowItem.browserView != null) {
                android.util.Log.i("SurfManagerActivity", "mLastWindowItem   mWindowID " + mLastWindowItem.mWindowID + ",  url-->" + mLastWindowItem.url);
                mLastWindowItem.browserView.refreshButton(windowSize);
            }
        }
        if (mHomeView != null) {
            mHomeView.refreshButton(false, false, windowSize);
        }
        showCurrentWindowItem();
    }

    // Reads channel id and name from channel.xml in the app's private files. Returns true even
    // when the file has no channel element; only parse and I/O failures return false. The stream
    // is not closed here.
    private boolean loadChannelInfoFromData() {
        android.util.Log.v("SurfManagerActivity", "enter loadChannelInfoFromData");
        boolean result = false;
        try {
            DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            FileInputStream is = openFileInput("channel.xml");
            if (is != null) {
                Element root = docBuilder.parse(is).getDocumentElement();

                if (root != null) {
                    NodeList nodeList = root.getElementsByTagName("channel");
                    Node node = null;
                    if (nodeList != null) {
                        node = nodeList.item(0);
                    }

                    if (node != null) {
                        NamedNodeMap attrMap = node.getAttributes();
                        if (attrMap != null) {
                            // Only the first channel element is read; an attribute that is present
                            // but yields a null value is stored as "", an absent one leaves the
                            // field as it was.
                            Node id = attrMap.getNamedItem("id");
                            if (id != null) {
                                if (id.getNodeValue() != null) {
                                    mChannelID = id.getNodeValue();
                                } else {
                                    mChannelID = "";
                                }
                            }

                            Node name = attrMap.getNamedItem("name");
                            if (name != null) {
                                if (name.getNodeValue() != null) {
                                    mChannelName = name.getNodeValue();
                                } else {
                                    mChannelName = "";
                                }
                            }
                        }
                    }
                }
            }

            result = true;
        } catch (IOException e) {
            result = false;
        } catch (SAXException e) {
            result = false;
        } catch (ParserConfigurationException e) {
            result = false;
        } catch (Throwable e) {
            throw e;
        }

        return result;
    }

    // Returns the id attribute of the first channel element in the asset channel.xml, or "" if
    // anything is missing or fails.
    private String loadChannelInfoFromAssets() {
        android.util.Log.v("SurfManagerActivity", "enter loadChannelInfoFromAssets");
        String ret = "";
        InputStream is = null;

        try {
            DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            is = getResources().getAssets().open("channel.xml");
            if (is != null) {
                Element root = docBuilder.parse(is).getDocumentElement();

                if (root != null) {
                    NodeList nodeList = root.getElementsByTagName("channel");
                    Node node = null;
                    if (nodeList != null) {
                        node = nodeList.item(0);
                    }

                    if (node != null) {
                        NamedNodeMap attrMap = node.getAttributes();
                        if (attrMap != null) {
                            Node id = attrMap.getNamedItem("id");
                            if (id != null) {
                                if (id.getNodeValue() != null) {
                                    ret = id.getNodeValue();
                                } else {
                                    ret = "";
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            ret = "";
        } catch (SAXException e) {
            e.printStackTrace();
            ret = "";
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            ret = "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    public void setNightMode(boolean isNight) {
        if (mSettings != null) {
            mSettings.setNightMode(isNight);
        }

        if (mHomeView != null) {
            mHomeView.setNightMode(this);
        }

        if (mWindowItemList == null) {
            return;
        }

        for (int i = 0; i < mWindowItemList.size(); i++) {
            WindowItemNew tmpItem = mWindowItemList.get(i);
            BrowserViewNew browserView = tmpItem.browserView;
            if (browserView != null) {
                browserView.setNightMode(this);
            }
        }
    }

    public boolean mIsFullScreen = false;
    
    // Persists the mode in settings before changing window flags, so the preference follows even
    // if the window update has no visible effect.
    public void setFullScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        android.util.Log.i("FullScreen", "isFullScreen is---->>" + isFullScreen);
        if (mSettings != null) {
            mSettings.setFullScreen(mIsFullScreen);
        }
        if (isFullScreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // 0x00000400 is the window full-screen flag; it is toggled on the existing attributes
            // so other flags are kept.
            attrs.flags |= 0x00000400;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~0x00000400);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        android.util.Log.e("SurfManagerActivity", "onConfigurationChanged: " + newConfig.toString());
        android.util.Log.e("SurfManagerActivity", "onConfigurationChanged: mCurControl" + mCurControl);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Auto full screen only switches on a real change: entering landscape when not already
            // full screen, leaving it in portrait only when currently full screen.
            if ((!mIsFullScreen) && (SurfBrowserSettings.getInstance().isAutoFullScreen())) {
                setFullScreen(true);
                // mCurControl 2 updates the current browser view, 1 updates the home view; other
                // values change only the window flags.
                if (mCurControl == 2) {
                    if (mLastWindowItem != null) {
                        BrowserViewNew browserView = mLastWindowItem.browserView;
                        if (browserView != null) {
                            browserView.setFullScreen(true);
                        }
                    }
                } else if (mCurControl == 1) {
                    if (mHomeView != null) {
                        mHomeView.onResume();
                        mHomeView.onMultiConfigurationChanged(newConfig);
                    }
                }
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mIsFullScreen && (SurfBrowserSettings.getInstance().isAutoFullScreen())) {
                setFullScreen(false);
                if (mCurControl == 2) {
                    if (mLastWindowItem != null) {
                        BrowserViewNew browserView = mLastWindowItem.browserView;
                        if (browserView != null) {
                            browserView.setFullScreen(false);
                            browserView.setToolBarState();
                        }
                    }
                } else if (mCurControl == 1) {
                    if (mHomeView != null) {
                        mHomeView.onMultiConfigurationChanged(newConfig);
                        mHomeView.onResume();
                    }
                }
            }
        }
        // The superclass is called after the local handling, for every orientation.
        super.onConfigurationChanged(newConfig);
    }

    public int getNetworkStatus() {
        return mNetworkStatus;
    }

    private void loadSettings() {
        mSettings.loadFromDb(this);

        whiteDomain.add(".139.com");
        whiteDomain.add(".10086.cn");
        whiteDomain.add(".mobi");
        whiteDomain.add(".monternet.com");
        whiteDomain.add(".i139.cn");
        whiteDomain.add("rtsp://");
        whiteDomain.add("android_asset");
        whiteDomain.add("203.0.113.10");

        wapDomain.add("wap");
        wapDomain.add("m");
        wapDomain.add("3g");

        DisplayMetrics metrics = new DisplayMetrics();

        try {
            WindowManager winMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            winMgr.getDefaultDisplay().getMetrics(metrics);
        } catch (Exception e) {
            // Assumed screen metrics if the display cannot be queried; only the width ends up in
            // the user agent.
            metrics.widthPixels = 320;
            metrics.heightPixels = 480;
            metrics.density = 1.0f;
        }

        StringBuilder strBlder = new StringBuilder("CMSurfClient-");

        if (SurfBrowser.isOPhone()) {
        }

        // Example: a 480-pixel wide Android screen yields "CMSurfClient-Android-W480/android/".
        mUserAgent = strBlder.append("Android").append("-W").append(String.valueOf(metrics.widthPixels)).append((SurfBrowser.isOPhone()) ? "/ophone/" : "/android/").toString();
        mDeviceID = getDeviceID();

        // Channel and update loading failures are swallowed so settings loading still completes.
        try {
            loadChannelInfo();
            loadIsUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns "" rather than null when no id is available or the query throws.
    private String getDeviceID() {
        String deviceID = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (telephonyManager.getDeviceId() != null) {
                deviceID = telephonyManager.getDeviceId();
            } else {
                deviceID = "";
            }

        } catch (Exception e) {

        }
        return deviceID;
    }

    // Replaces every digit through the MAP_NUM table.
    private String mapNum(String tmp) {
        if (tmp == null) {
            return null;
        }

        String ret = "";
        int len = tmp.length();
        for (int i = 0; i < len; i++) {
            char c = tmp.charAt(i);
            // Only ASCII digits are remapped; other characters are copied unchanged. Example: "09"
            // becomes "64". Null input returns null.
            if (c >= '0' && c <= '9') {
                int k = c - '0';
                if (k >= 0 && k <= 9) {
                    c = MAP_NUM[k];
                }
            }
            ret = ret + c;
        }
        return ret;
    }
   
    private boolean            mIsApplicationQuit   = false;
    @Override
    protected void onResume() {
        android.util.Log.e("SurfManagerActivity", "onResume"); 
        super.onResume();
        
         DialogUtil.onResumeactivity=1;

        setScreenOrientation();

        Intent data = getIntent();
        Uri uri = data.getData();
        data.getFlags();

        android.util.Log.e("SurfManagerActivity", "uri : " + uri);
        // After the application has been marked as quitting, resume skips cookie sync, network and
        // view restarts.
        if (mIsApplicationQuit == true) {
            android.util.Log.e("SurfManagerActivity", "onResume >> mIsApplicationQuit = " + mIsApplicationQuit);
            return;
        } else {
            android.util.Log.e("SurfManagerActivity", "onResume >> continue");
            CookieSyncManager.getInstance().startSync();

            setAdapterCookies();

            if (mNetworkMgr != null) {
                mNetworkMgr.onResume();
            }

            if (mLastWindowItem != null) {
                BrowserViewNew browserView = mLastWindowItem.browserView;
                if (browserView != null) {
                    browserView.onResume();
                }

                if (mHomeView != null) {
                    mHomeView.onResume();
                }
            }
            String path="/data/data/com.lordanix.android.cmsurfclient/files";
            dirOnResume = new File(path);
            boolean flag=PreferenceUtil.getValue(this, "WlanAutoTipDialogShowNode", "KeyShow", false);
            android.util.Log.v("LACC", "Onresume ="+flag+" ");
            android.util.Log.v("LACC", "Onresume ="+dirOnResume.exists()+"dir");
            // The local check runs only while the tip preference is unset and the app's files
            // directory exists.
            if (flag == false) {
                if (dirOnResume.exists()) {
                    android.util.Log.v("LACC", "onResume Enter :1");
                    checkLocalLACCI();
                }
            }
        }
    }

}
