/*
 * Holds the browser's settings in static fields behind one lazily created instance. Most flags
 * live in the default SharedPreferences, while full screen, night mode and screen orientation live
 * in a private settings.xml file. loadFromDb reads the preferences and notifies observers, then
 * reads the XML file; if that fails it falls back to a bundled asset copy and writes that copy to
 * private storage. Preference setters change their field and commit the matching key at once, and
 * the three XML-backed setters rewrite the file and re-read it. Registered WebSettings receive the
 * font size and image-loading flag whenever update runs.
 */
package com.lordanix.android.cmsurfclient.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.webkit.CookieManager;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebViewDatabase;

import com.lordanix.android.cmsurfclient.SurfBrowser;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.SurfManagerIF;
import com.lordanix.android.cmsurfclient.download.provider.DownloadSettings;
import com.lordanix.android.cmsurfclient.service.entry.ReadModeFilterItem;
import com.lordanix.utils.NumberUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Manages settings common to the entire Browser.
 */
public class SurfBrowserSettings extends Observable {
    
    private static final String LOG = "SurfBrowserSettings";
    
    public static final int RESULTCODE = 99;
    public static final String NOFICATION_PUSH_MESSAGE = "nofication_push_message";
    
    /**
     * Values stored in mSubSyncState and under PREF_SUBSYNCSTATE. When that key is absent,
     * syncSharedPreferences falls back to SUBSYNCSTATE_NOTYET (0), not to the current value.
     */
    public static final int SUBSYNCSTATE_NOTYET = 0;
    public static final int SUBSYNCSTATE_DOING = 1;
    public static final int SUBSYNCSTATE_COMPLETE = 2;
    /**
     * Keys into the default SharedPreferences. syncSharedPreferences reads each of these, and both
     * its setter and setDefaultSharedPreferences write it. Renaming a key therefore loses whatever
     * earlier runs stored under the old name.
     */
    public static final String PREF_BROWSER_LOADPIC = "browser_load_picture";
    public static final String PREF_BROWSER_LOADHOTWORDS = "browser_load_loadhotwords";
    public static final String PREF_BROWSER_GESTUREONOFF = "pref_browser_gestureonoff";
    public static final String PREF_BROWSER_SHOWZOOMCON = "browser_show_zoomcontrols";
    public static final String PREF_BROWSER_SHOWPAGECON = "browser_show_pagecontrols";
    public static final String PREF_BROWSER_VOLUMEKEYS = "browser_use_volumekeys";
    public static final String PREF_BROWSER_AUTOFULLSCREEN = "browser_auto_fullscreen";
    /**
     * Stored as the TextSize constant name, e.g. NORMAL, and turned back into the enum with
     * TextSize.valueOf.
     */
    public static final String PREF_FONT_SIZE = "browser_font_size";
    public static final String PREF_BROWSER_PRELOAD = "browser_preload";
    public static final String PREF_BROWSER_WWW2WAPINMOB = "browser_www2wap_in_mobile";
    public static final String PREF_BROWSER_WWW2WAPINWIFI = "browser_www2wap_in_wifi";
    public static final String PREF_BROWSER_REMEZOOMLEV = "browser_remember_zoomlevel";
    public static final String PREF_WLAN_AUTONTF = "pref_wlan_autontf";
    public static final String PREF_READMODE_BROWSING = "pref_readmode_browsing";
    public static final String PREF_SUBSYNCSTATE = "pref_subsyncstate_browsing";
    public static final String PREF_DOWNLOAD_LOCATION = "pref_download_location";
    public static final String PREF_DOWNLOAD_INWIFI = "pref_download_inwifi";
    public static final String PREF_DOWNLOADTASKNUM = "pref_downloadTaskNum";
    public static final String PREF_NEWTASK_HINT = "pref_newtask_hint";
    public static final String PREF_TASKFINISHED_HINT = "pref_taskfinished_hint";
    // Personal Data Group
    public static final String PREF_CLEAR_CACHE = "privacy_clear_cache";
    /**
     * Each clear key records whether that kind of data is wiped. The matching setter performs the
     * wipe when given true, before committing the flag.
     */
    public static final String PREF_CLEAR_HISTORY = "privacy_clear_history";
    public static final String PREF_CLEAR_COOKIES = "privacy_clear_cookies";
    public static final String PREF_CLEAR_FORMDATA = "privacy_clear_formdata";
    public static final String PREF_CLEAR_PASSWORDS = "privacy_clear_passwords";
    public static final String PREF_PRIVACY_BROWSING = "browser_privacy_browsing";
    
    public static final String PREF_RESET_DEFAULTS = "others_reset_defaults";
    
    // Sounds group
    public static final String PHONEWS_SOUND_SET = "phoNews_sound_set";
    /**
     * MMS_SOUND_SET holds the same key string as MMS_SOUND_SET_2_0, so the two names refer to one
     * preference entry.
     */
    public static final String MMS_SOUND_SET = "mms_sound_set_close";
    public static final String MMS_SOUND_SET_1_7 = "mms_sound_set";
    public static final String MMS_SOUND_SET_2_0 = "mms_sound_set_close";
    public static final String INTERCEPT_SET = "intercept_set";
    
    /**
     * A preference key like the PREF_ ones, backing mIsRestorWebpage in syncSharedPreferences,
     * setRestorWebpage and setDefaultSharedPreferences.
     */
    public static final String RESTORE_WEBPAGE = "browser_restore_webpage";
    /**
     * Lock Screen
     */
    public static final int lockscreen_horizontal = 0;
    /**
     * Values kept in mScreenOrientation and written as the screenorientation attribute of
     * settings.xml. lockscreen_none (4) is the value reset assigns.
     */
    public static final int lockscreen_vertical = 1;
    public static final int lockscreen_none = 4;
    
    /**
     * The one instance handed out by getInstance. It is created on the first call and never
     * replaced afterwards.
     */
    private static SurfBrowserSettings sSingleton;
    
    /**
     * All setting values are static, and the nested Observer reads mFontSize and mIsLoadPicture
     * directly. The constructor calls reset, so once the singleton exists, the values reset
     * assigns replace these initializers.
     */
    private static TextSize mFontSize = TextSize.NORMAL;
    private static boolean mIsLoadPicture = true;
    private static boolean mIsLoadHotWords = true;
    private static boolean mIsGestureOnOff = true;
    private static boolean mIsShowZoomControls = false;
    private static boolean mIsShowPageControls = false;
    private static boolean mIsUseVolumeKeys = true;
    private static boolean mIsAutoFullScreen = true;
    private static boolean mIsPreload = true;
    private static boolean mIsWWW2WAPInMobile = false;
    private static boolean mIsWWW2WAPInWifi = false;
    private static boolean mIsRememberZoomLevel = true;
    /**
     * Public and static, so code outside the class can read or change it without setRestorWebpage,
     * which is the path that also commits the key.
     */
    public static boolean mIsRestorWebpage = false;
    private static boolean mIsReadMode = false;
    /**
     * Holds one of the SUBSYNCSTATE_ constants.
     */
    private static int    mSubSyncState = SUBSYNCSTATE_NOTYET;
    /**
     * When the singleton is built, reset assigns WLANAUTONTF_AUTO (true) over this false
     * initializer.
     */
    private static boolean mWLANAutoNtf = false;
    private static boolean mDownloadInWifi = false;
    /**
     * Computed once at class load from the external storage root plus
     * DownloadSettings.getStorageDir(). DOWNLOADLOCATION holds the same path, and reset restores
     * it from there.
     */
    private static String mDownloadLocation = Environment.getExternalStorageDirectory().getPath()+ DownloadSettings.getStorageDir();
    private static final String DOWNLOADLOCATION = Environment.getExternalStorageDirectory().getPath()+ DownloadSettings.getStorageDir();
    /**
     * Kept as a String both here and in SharedPreferences, so callers parse the count themselves.
     */
    private static String mDownloadTaskNum = "1";
    private static boolean mNewTaskHint = true;
    private static boolean mTaskFinishedHint = true;
    private static boolean mIsPrivacyBrowsing = false;
    /**
     * reset sets this flag to true over the false initializer, as it does for every clear flag.
     */
    private static boolean mClearCache = false;
    private static boolean mClearHistory = true;
    private static boolean mClearCookies = true;
    private static boolean mClearFormdate = true;
    private static boolean mClearPasswords = true;
    
    /**
     * Defaults that reset copies into the download and notification fields.
     */
    private static final boolean TASKFINISHED_HINT = true;
    private static final boolean WLANAUTONTF_AUTO = true;
    private static final boolean NEWTASK_HINT = true;
    private static final boolean DOWNLOADINWIFI = false;
    private static final String DOWNLOADTASKNUM = "1";
    /**
     * This flag has no preference key and no setter.
     */
    private static boolean mIsCMWAPPreferred = true;
    /**
     * These three are the only values kept in settings.xml rather than in SharedPreferences.
     */
    private static boolean mIsFullScreen = false;
    private static boolean mIsNightMode = false;
    private static int  mScreenOrientation = lockscreen_none;
    public static String CMSURF_NOD = "cmsurf";
    public static String CMSURF_KEY = "cmsurf_version";
    public static String CMSURF_KEY_UPG = "cmsurf_upg";
    
    /**
     * Maps each registered WebSettings to its Observer. addObserver uses it to replace an earlier
     * registration, and deleteObserver uses it to find the one registered with Observable.
     */
    private HashMap<WebSettings, Observer> mWebSettingsToObservers;
    /**
     * Connects Observable notifications to a single WebSettings: each update pushes the current
     * font size and image-loading flag into it.
     */
    public static class Observer implements java.util.Observer {
        private WebSettings mSettings;
        
        Observer(WebSettings w) {
            mSettings = w;
        }
        
        public void update(Observable o, Object arg) {
            // The cast expects the notifying Observable to be a SurfBrowserSettings, which is the
            // only place addObserver registers these observers.
            SurfBrowserSettings settings = (SurfBrowserSettings) o;
            WebSettings s = mSettings;
            // The static fields are read at notification time. A setter that changes them without
            // calling update leaves this WebSettings on the old values until the next
            // notification.
            s.setTextSize(mFontSize);
            s.setLoadsImagesAutomatically(mIsLoadPicture);
            settings.updateSurfMgrSettings();
        }
    }
    
    /**
     * Private, so instances come only from getInstance. reset then overwrites the static field
     * initializers with the defaults.
     */
    private SurfBrowserSettings() {
        mWebSettingsToObservers = new HashMap<WebSettings, Observer>();
        reset();
    }
    
    /**
     * Load settings from sharedPreferences and from the settings file.
     * 
     * @param ctx
     */
    public void loadFromDb(Context ctx) {
        // Preferences are read first. syncSharedPreferences ends with update(), so observers
        // already attached receive the stored font size and image flag before the XML file is
        // read.
        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(ctx);
        syncSharedPreferences(p);
        loadSettings();
    }
    
    private void loadSettings() {
        
        // The private file is tried first. Only if reading it throws, for example openFileInput's
        // FileNotFoundException on first run, is the bundled asset read. A successful asset read
        // is copied into private storage so later loads take the first branch.
        if(!loadSettingsFromData()){
            if(loadSettingsFromAssets()){
                saveSettingsToDataFromAcess();
            }
        }
        
    }
    
    private boolean loadSettingsFromData(){
        // Returns true whenever parsing finishes without an exception, even if no settings element
        // or attribute was found. Fields whose attribute is missing keep their current values.
        boolean isSuccessed = false;
        try{
        	DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        	DocumentBuilder b = f.newDocumentBuilder();
            // A missing file throws FileNotFoundException, which is an IOException, so it is
            // caught below and the method returns false.
            FileInputStream localFileInputStream = SurfBrowser.getInstance().getApplicationContext().openFileInput("settings.xml"); 
        	if(localFileInputStream != null){
        	    Element rootEle =b.parse(localFileInputStream).getDocumentElement();
        	    if(rootEle != null){
        	        // The file saveSettingsToData writes has "settings" as its root element;
        	        // otherwise the first "settings" element below the root is used.
        	        NodeList nodeList = rootEle.getElementsByTagName("settings");
        	        if(nodeList != null){
        	            // A root element named settings is used itself. Under any other root, the
        	            // first nested settings element is used. If there is none, item(0) returns
        	            // null and nothing is read.
        	            Node settingNode = "settings".equals(rootEle.getTagName()) ? rootEle : nodeList.item(0);
        	            if(settingNode != null){
        	                NamedNodeMap attrMap = settingNode.getAttributes();
        	                if(attrMap != null){
        	                    Node fullscreenNode = attrMap.getNamedItem("fullscreen");
        	                    if(fullscreenNode != null){
        	                        // Boolean.parseBoolean returns true only for the text true,
        	                        // ignoring case, so values such as yes or 1 give false.
        	                        mIsFullScreen = fullscreenNode.getNodeValue() != null ?Boolean.parseBoolean(fullscreenNode.getNodeValue()) :false; 
        	                    }
        	                    
        	                    Node nightModeNode = attrMap.getNamedItem("nightmode");
        	                    if(nightModeNode != null){
        	                        mIsNightMode = nightModeNode.getNodeValue() != null ?Boolean.parseBoolean(nightModeNode.getNodeValue()) :false;
        	                        Log.i("setBrightness", "mIsNightMode  is ----" + mIsNightMode);
        	                    }
        	                    
        	                    Node screenOrientationNode = attrMap.getNamedItem("screenorientation");
        	                    if(screenOrientationNode != null){
        	                        // Converted with NumberUtils.getInt. A null attribute value
        	                        // gives -1, which matches none of the lockscreen_ constants.
        	                        mScreenOrientation = screenOrientationNode.getNodeValue() != null ?NumberUtils.getInt(screenOrientationNode.getNodeValue()) :-1;
        	                    }
        	                }
        	            }
        	        }
        	    }
        	}
            // Also reached when the file has no settings element, so the caller cannot tell an
            // empty file from a complete one.
            isSuccessed = true;
        }catch(IOException ioe){
            
        }catch(SAXException se){
            
        }catch(ParserConfigurationException pce){
            
        }
        return isSuccessed;
        
    }
    
    /**
     * Same parse as loadSettingsFromData, but it reads the settings.xml packaged in the app's
     * assets. Only loadSettings calls it, and only after the private file failed.
     */
    private boolean loadSettingsFromAssets(){
        boolean isSuccessed = false;
        try{
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            DocumentBuilder b = f.newDocumentBuilder();
            InputStream localFileInputStream = SurfBrowser.getInstance().getApplicationContext().getResources().getAssets().open("settings.xml");
            if(localFileInputStream != null){
                Element rootEle =b.parse(localFileInputStream).getDocumentElement();
                if(rootEle != null){
                    NodeList nodeList = rootEle.getElementsByTagName("settings");
                    if(nodeList != null){
                        Node settingNode = "settings".equals(rootEle.getTagName()) ? rootEle : nodeList.item(0);
                        if(settingNode != null){
                            NamedNodeMap attrMap = settingNode.getAttributes();
                            if(attrMap != null){
                                Node fullscreenNode = attrMap.getNamedItem("fullscreen");
                                if(fullscreenNode != null){
                                    mIsFullScreen = fullscreenNode.getNodeValue() != null ?Boolean.parseBoolean(fullscreenNode.getNodeValue()) :false;
                                    
                                }
                                
                                Node nightModeNode = attrMap.getNamedItem("nightmode");
                                if(nightModeNode != null){
                                    mIsNightMode = nightModeNode.getNodeValue() != null ?Boolean.parseBoolean(nightModeNode.getNodeValue()) :false;
                                }
                                
                                Node screenOrientationNode = attrMap.getNamedItem("screenorientation");
                                if(screenOrientationNode != null){
                                    mScreenOrientation = screenOrientationNode.getNodeValue() != null ?NumberUtils.getInt(screenOrientationNode.getNodeValue()) :-1;
                                }
                            }
                        }
                    }
                }
            }
            // Returns true on any parse that throws no exception, which is what lets loadSettings
            // copy the asset values to private storage.
            isSuccessed = true;
        }catch(IOException ioe){
            
        }catch(SAXException se){
            
        }catch(ParserConfigurationException pce){
            
        }
        return isSuccessed;
        
    }
    
    /**
     * Writes the three XML-backed fields to the private settings.xml, replacing its contents, and
     * on success reads the file back through loadSettings. setScreenOrientation, setFullScreen,
     * setNightMode and resetDefaultPreferences call it.
     */
    public boolean saveSettingsToData(){
        boolean isSuccessed = true;
        
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try{
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument("UTF-8", true);
            // Produces one settings element whose fullscreen, nightmode and screenorientation
            // attributes hold values such as false, true and 4. Both loaders read exactly this
            // form.
            xmlSerializer.startTag("", "settings");
            xmlSerializer.attribute("", "fullscreen", Boolean.toString(mIsFullScreen));
            xmlSerializer.attribute("", "nightmode", Boolean.toString(mIsNightMode));
            xmlSerializer.attribute("", "screenorientation", Integer.toString(mScreenOrientation));
            xmlSerializer.endTag("", "settings");
            xmlSerializer.endDocument();
        }catch(Exception e){
            // Serializer failures surface as an unchecked RuntimeException rather than as a false
            // return.
            throw new RuntimeException(e);
        }

        FileOutputStream fos = null;
        try{
         // MODE_PRIVATE replaces any existing file instead of appending to it.
         fos = SurfBrowser.getInstance().getApplicationContext().openFileOutput("settings.xml", Context.MODE_PRIVATE); 
         OutputStreamWriter osw = new OutputStreamWriter(fos);
         osw.write(writer.toString());
         Log.i("setting","saveSettingsToData success");
         osw.close();
         fos.close();
         
        }catch(FileNotFoundException e){
            // When the write fails, the method skips the reload, and the in-memory values stay as
            // the setter left them.
            return false;
        }catch(IOException io){
            return false;
        }
        // The reload parses the file just written, so the fields match its contents. If that parse
        // fails, loadSettings falls back to the asset and copies it over the file.
        loadSettings();
        return isSuccessed;
    }

    /**
     * Same write as saveSettingsToData, without the reload. loadSettings calls this variant, so a
     * save started by loadSettings never leads back into loadSettings. Failures are reported
     * through the returned flag.
     */
    public boolean saveSettingsToDataFromAcess(){
        boolean isSuccessed = true;
        
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try{
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag("", "settings");
            xmlSerializer.attribute("", "fullscreen", Boolean.toString(mIsFullScreen));
            xmlSerializer.attribute("", "nightmode", Boolean.toString(mIsNightMode));
            xmlSerializer.attribute("", "screenorientation", Integer.toString(mScreenOrientation));
            xmlSerializer.endTag("", "settings");
            xmlSerializer.endDocument();
        }catch(Exception e){
            throw new RuntimeException(e);
        }

        FileOutputStream fos = null;
        try{
         fos = SurfBrowser.getInstance().getApplicationContext().openFileOutput("settings.xml", Context.MODE_PRIVATE); 
         OutputStreamWriter osw = new OutputStreamWriter(fos);
         osw.write(writer.toString());
         Log.i("setting","saveSettingsToData success");
         osw.close();
         fos.close();
         
        }catch(FileNotFoundException e){
            isSuccessed = false;
        }catch(IOException io){
            isSuccessed = false;
        }
        return isSuccessed;
    }
    
    /**
     * Copies every preference key into its field, using the current field value as the fallback
     * for booleans and strings, then notifies observers.
     */
    void syncSharedPreferences(SharedPreferences p) {
        mIsLoadPicture = p.getBoolean(PREF_BROWSER_LOADPIC, mIsLoadPicture);
        mIsLoadHotWords = p.getBoolean(PREF_BROWSER_LOADHOTWORDS, mIsLoadHotWords);
        mIsGestureOnOff = p.getBoolean(PREF_BROWSER_GESTUREONOFF, mIsGestureOnOff);
        mIsShowZoomControls = p.getBoolean(PREF_BROWSER_SHOWZOOMCON, mIsShowZoomControls);
        mIsShowPageControls = p.getBoolean(PREF_BROWSER_SHOWPAGECON, mIsShowPageControls);
        mIsUseVolumeKeys = p.getBoolean(PREF_BROWSER_VOLUMEKEYS, mIsUseVolumeKeys);
        mIsAutoFullScreen = p.getBoolean(PREF_BROWSER_AUTOFULLSCREEN, mIsAutoFullScreen);
        // TextSize.valueOf throws IllegalArgumentException if the stored string is not an exact
        // constant name; lower-case normal, for example, is rejected.
        mFontSize = TextSize.valueOf(p.getString(PREF_FONT_SIZE, mFontSize.name()));
        mIsPreload = p.getBoolean(PREF_BROWSER_PRELOAD, mIsPreload);
        mIsWWW2WAPInMobile = p.getBoolean(PREF_BROWSER_WWW2WAPINMOB, mIsWWW2WAPInMobile);
        mIsWWW2WAPInWifi = p.getBoolean(PREF_BROWSER_WWW2WAPINWIFI, mIsWWW2WAPInWifi);
        mIsRememberZoomLevel= p.getBoolean(PREF_BROWSER_REMEZOOMLEV, mIsRememberZoomLevel);
        mIsRestorWebpage = p.getBoolean(RESTORE_WEBPAGE, mIsRestorWebpage);
        mIsReadMode  = p.getBoolean(PREF_READMODE_BROWSING, mIsReadMode);
        // Unlike the other keys, an absent value resets the state to SUBSYNCSTATE_NOTYET instead
        // of keeping the current one.
        mSubSyncState  = p.getInt(PREF_SUBSYNCSTATE, SUBSYNCSTATE_NOTYET);
        mWLANAutoNtf = p.getBoolean(PREF_WLAN_AUTONTF, mWLANAutoNtf);
        mDownloadInWifi = p.getBoolean(PREF_DOWNLOAD_INWIFI, mDownloadInWifi);
        mDownloadLocation = p.getString(PREF_DOWNLOAD_LOCATION,mDownloadLocation);
        mDownloadTaskNum = p.getString(PREF_DOWNLOADTASKNUM, mDownloadTaskNum);
        mNewTaskHint = p.getBoolean(PREF_NEWTASK_HINT, mNewTaskHint);
        mTaskFinishedHint = p.getBoolean(PREF_TASKFINISHED_HINT, mTaskFinishedHint);
        
        mIsPrivacyBrowsing = p.getBoolean(PREF_PRIVACY_BROWSING, mIsPrivacyBrowsing);
        mClearCache = p.getBoolean(PREF_CLEAR_CACHE, mClearCache);
        mClearCookies = p.getBoolean(PREF_CLEAR_COOKIES, mClearCookies);
        mClearFormdate = p.getBoolean(PREF_CLEAR_FORMDATA, mClearFormdate);
        mClearHistory = p.getBoolean(PREF_CLEAR_HISTORY, mClearHistory);
        mClearPasswords = p.getBoolean(PREF_CLEAR_PASSWORDS, mClearPasswords);
        // Marks the Observable changed and notifies it, which refreshes every registered
        // WebSettings with the values just read.
        update();
    }
    
   
    
   
    /**
     * Each of the three XML-backed setters rewrites settings.xml and reloads it, so two calls in a
     * row write the file twice. None of them notifies observers.
     */
    public void setScreenOrientation(int orie){
        mScreenOrientation = orie;
        saveSettingsToData();
    }
    
    public void setFullScreen(boolean isFullScreen){
        mIsFullScreen = isFullScreen;
        saveSettingsToData();
    }
    
    public void setNightMode(boolean isNightMode){
        mIsNightMode = isNightMode;
        saveSettingsToData();
    }
    
    /**
     * Preference setters such as this one update the static field and commit the key
     * synchronously. None of them calls update(), so registered WebSettings see the change only at
     * the next notification.
     */
    public void setRestorWebpage(Context context, boolean restorWebpage){
        mIsRestorWebpage = restorWebpage;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(RESTORE_WEBPAGE, mIsRestorWebpage);
        p.commit();
    }
    
    public int getScreenOrientation(){
       return mScreenOrientation;
    }
    
    public boolean isFullScreen(){
        return mIsFullScreen;
    }
    
    public boolean isNightMode(){
        return mIsNightMode;
    }
    
    public boolean isLoadPicture() {
        return mIsLoadPicture;
    }
    
    /**
     * The new image flag reaches registered WebSettings only when update() or
     * syncSharedPreferences next runs.
     */
    public void setLoadPicture(Context context, boolean loadPicture) {
        mIsLoadPicture = loadPicture;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_BROWSER_LOADPIC, mIsLoadPicture);
        p.commit();
    }
    public boolean isLoadHotWords() {
        return mIsLoadHotWords;
    }
    public void setLoadHotWords(Context context, boolean loadPicture) {
        mIsLoadHotWords = loadPicture;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_BROWSER_LOADHOTWORDS, mIsLoadHotWords);
        p.commit();
    }
    public boolean isGestureOnOff() {
        return mIsGestureOnOff;
    }
    public void setGestureOnOff(Context context, boolean isGestureOnOff) {
        mIsGestureOnOff = isGestureOnOff;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_BROWSER_GESTUREONOFF, mIsGestureOnOff);
        p.commit();
    }
    public boolean isShowZoomControls() {
        return mIsShowZoomControls;
    }
    
    public void setShowZoomControls(Context context,
            boolean showZoomControls) {
        mIsShowZoomControls = showZoomControls;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_BROWSER_SHOWZOOMCON, mIsShowZoomControls);
        p.commit();
    }
    public boolean isShowPageControls() {
        return mIsShowPageControls;
    }
    public void setShowPageControls(Context context,
            boolean showPageControls) {
        mIsShowPageControls = showPageControls;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_BROWSER_SHOWPAGECON, mIsShowPageControls);
        p.commit();
    }
    public boolean isUseVolumeKeys() {
        return mIsUseVolumeKeys;
    }
    public void setUseVolumeKeys(Context context,
            boolean useVolumeKeys) {
        mIsUseVolumeKeys = useVolumeKeys;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_BROWSER_VOLUMEKEYS, mIsUseVolumeKeys);
        p.commit();
    }
    public boolean isAutoFullScreen() {
        return mIsAutoFullScreen;
    }
    public void setAutoFullScreen(Context context,
            boolean autoFullScreen) {
        mIsAutoFullScreen = autoFullScreen;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_BROWSER_AUTOFULLSCREEN, mIsAutoFullScreen);
        p.commit();
    }
    public TextSize getFontSize() {
        return mFontSize;
    }
    
    /**
     * Stores the constant's name, which is the form syncSharedPreferences passes back to
     * TextSize.valueOf.
     */
    public void setFontSize(Context context, TextSize fontSize) {
        mFontSize = fontSize;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putString(PREF_FONT_SIZE, mFontSize.name());
        p.commit();
    }
    public boolean isPreload() {
        return mIsPreload;
    }
    public void setPreload(Context context, boolean preload) {
        mIsPreload = preload;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_BROWSER_PRELOAD, mIsPreload);
        p.commit();
    }
    public boolean isWWW2WAPInMobile() {
        return mIsWWW2WAPInMobile;
    }
    public void setWWW2WAPInMobile(Context context,
            boolean www2wapInMobile) {
        mIsWWW2WAPInMobile = www2wapInMobile;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_BROWSER_WWW2WAPINMOB, mIsWWW2WAPInMobile);
        p.commit();
    }
    public boolean isWWW2WAPInWifi() {
        return mIsWWW2WAPInWifi;
    }
    public void setWWW2WAPInWifi(Context context,
            boolean www2wapInWifi) {
        mIsWWW2WAPInWifi = www2wapInWifi;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_BROWSER_WWW2WAPINWIFI, mIsWWW2WAPInWifi);
        p.commit();
    }
    public boolean isRememberZoomLevel() {
        return mIsRememberZoomLevel;
    }
    public void setRememberZoomLevel(Context context,
            boolean rememberZoomLevel) {
        mIsRememberZoomLevel = rememberZoomLevel;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_BROWSER_REMEZOOMLEV, mIsRememberZoomLevel);
        p.commit();
    }
    /**
     * Always returns true, because mIsCMWAPPreferred is assigned only by its initializer and by
     * reset, and both assign true.
     */
    public boolean isCMWAPPreferred() {
        return mIsCMWAPPreferred;
    }
    public boolean isRestorWebpage() {
        return mIsRestorWebpage;
    }
    public boolean isReadMode() {
        return mIsReadMode;
    }
    public void setReadMode(Context context, boolean isReadMode){
        Log.i("shanhong", "setReadMode() starts  isReadMode :" + isReadMode);
        mIsReadMode = isReadMode;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_READMODE_BROWSING, mIsReadMode);
        p.commit();
    }
    /**
     * True only when read mode is on and the URL matches a filter. The && tests the flag first, so
     * the filter set is not scanned while read mode is off.
     */
    public boolean getHtmlReadMode(String url){
        boolean isReadMode = false;
        if(isReadMode() && isReadModeSupportableUrl(url)
				) {
        	isReadMode = true;
        }
        return isReadMode;
    }
	/**
	 * Decides by matching the URL against the regex patterns in the read-mode filter set that
	 * SurfManagerActivity holds. A null or empty URL returns false at once.
	 */
	public boolean isReadModeSupportableUrl(String url) {
		boolean isReadModeSupportableUrl = false;
		if (TextUtils.isEmpty(url)) {
			return isReadModeSupportableUrl;
		}
		Set<ReadModeFilterItem> dataSet = null;
		try {
			// Any exception while reading the set, such as from a null mMsbInstance, is swallowed
			// and leaves dataSet null, which leads to false.
			dataSet = SurfManagerActivity.mMsbInstance.mReadModeUrlSet;
		} catch (Exception e) {
		}
		if (dataSet != null && !dataSet.isEmpty()) {
			ReadModeFilterItem readModeFilterItem = null;
			for (Iterator<ReadModeFilterItem> iterator = dataSet.iterator(); iterator
					.hasNext();) {
				ReadModeFilterItem item = iterator.next();
				if (item == null) {
					// Null entries are removed from the shared set itself through the iterator, so
					// the scan also prunes the set without a ConcurrentModificationException.
					iterator.remove();
				} else {
					if (!TextUtils.isEmpty(item.getmUrl())
							&& url.matches(item.getmUrl())) {
						readModeFilterItem = item;
						// The first matching entry decides the result, and later entries are not
						// checked.
						break;
					}
				}
			}
			Log.i(LOG, "isReadModeSupportableUrl item :" + readModeFilterItem);
			if (readModeFilterItem != null) {
				isReadModeSupportableUrl = true;
			}
		} else {
			Log.i(LOG, "isReadModeSupportableUrl dataSet is null");
		}

		return isReadModeSupportableUrl;
	}
	/**
	 * Passes the current read-mode flag to the SurfManagerIF callback. Until setSurfManager has
	 * supplied one, this does nothing.
	 */
	public void changeUIMode(){
        if(mSurfCallBack != null){
            mSurfCallBack.setUIChangeMode(mIsReadMode);
        }
    }
    public boolean isWlanAutoNtf(){
        return mWLANAutoNtf;
    }
    public void setWlanAutoNtf(Context context,boolean wLANAutoNtf){
        Log.i(LOG,"setWlanAutoNtf() wLANAutoNtf :" + wLANAutoNtf);
        mWLANAutoNtf = wLANAutoNtf;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_WLAN_AUTONTF, mWLANAutoNtf);
        p.commit();
    }
    public boolean isDownloadInWifi() {
        return mDownloadInWifi;
    }
    public void setDownloadInWifi(Context context,boolean downloadInWifi){
        Log.i(LOG,"setDownloadInWifi() wLANAutoNtf :" + downloadInWifi);
        mDownloadInWifi = downloadInWifi;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_DOWNLOAD_INWIFI, mDownloadInWifi);
        p.commit();
    }
    
    /**
     * A getter with a side effect: if the directory is missing, it is created along with its
     * parents before the path is returned.
     */
    public String getDownloadLocation(){
    	File downloadfile = new File(mDownloadLocation);
    	if(!downloadfile.exists()){
    		downloadfile.mkdirs();
    	}
    	
        return mDownloadLocation;
    }
    public void setDownloadLocation(Context context,String downloadLocation) {
        Log.i(LOG,"setDownloadLocation() downloadLocation :" + downloadLocation);
        mDownloadLocation = downloadLocation;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putString(PREF_DOWNLOAD_LOCATION, mDownloadLocation);
        p.commit();
    }
    
    public String getDownloadTaskNum(){
        return mDownloadTaskNum;
    }
    /**
     * The count is stored as given, with no range or format check.
     */
    public void setDownloadTaskNum(Context context,String downloadTaskNum){
        Log.i(LOG,"setDownloadTaskNum() downloadTaskNum :" + downloadTaskNum);
        mDownloadTaskNum = downloadTaskNum;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putString(PREF_DOWNLOADTASKNUM, mDownloadTaskNum);
        p.commit();
    }
    
    public boolean isNewTaskHint(){
        return mNewTaskHint;
    }
    public void setNewTaskHint(Context context, boolean isNewTaskHint){
        Log.i(LOG,"setDownloadInWifi() isNewTaskHint :" + isNewTaskHint);
        mNewTaskHint = isNewTaskHint;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_NEWTASK_HINT, mNewTaskHint);
        p.commit();
    }
    
    public boolean isTaskFinishedHint(){
        return mTaskFinishedHint;
    }
    public void setTaskFinishedHint(Context context, boolean isTaskFinishedHint){
        Log.i(LOG,"setDownloadInWifi() isTaskFinishedHint :" + isTaskFinishedHint);
        mTaskFinishedHint = isTaskFinishedHint;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_TASKFINISHED_HINT, mTaskFinishedHint);
        p.commit();
    }
    
    public int getSubSyncState(){
        return mSubSyncState;
    }
    
    /**
     * Expected to be one of the SUBSYNCSTATE_ constants, but the value is stored as given.
     */
    public void setSubSyncState(Context context, int subSyncState){
        Log.i(LOG,"setSubSyncState() state :" + subSyncState);
        mSubSyncState = subSyncState;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putInt(PREF_SUBSYNCSTATE, mSubSyncState);
        p.commit();
    }
    
    public boolean isPrivacyBrowsing(){
        return mIsPrivacyBrowsing;
    }
    
    public void setPrivacyBrowsing(Context context,boolean isPrivacyBrowsing){
        mIsPrivacyBrowsing = isPrivacyBrowsing;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_PRIVACY_BROWSING, mIsPrivacyBrowsing);
        p.commit();
    }
    
    public boolean isClearHistory(){
        return mClearHistory;
    }
    /**
     * A true value clears history at once through the callback, before the flag is committed. A
     * false value only records the choice.
     */
    public void setClearHistory(Context context,boolean isClearHistory){
        mClearHistory = isClearHistory;
        Log.i(LOG,"setClearHistory isClearHistory: "+isClearHistory);
        if(isClearHistory){
            clearHistory(context);
        }
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_CLEAR_HISTORY, mClearHistory);
        p.commit();
    }
    
    public boolean isClearCache(){
        return mClearCache;
    }
    /**
     * A true value removes all favicons and, if a SurfManagerIF is set, asks it to clear its
     * cache, then commits the flag.
     */
    public void setClearCache(Context context,boolean isClearCache){
        mClearCache = isClearCache;
        Log.i(LOG,"setClearCache isClearCache: "+isClearCache);
        if(isClearCache){
            clearCache(context);
        }
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_CLEAR_CACHE, mClearCache);
        p.commit();
    }
    
    public boolean isClearCookies(){
        return mClearCookies;
    }
    /**
     * Cookies are removed on every call with true, even when the flag was already true.
     */
    public void setClearCookies(Context context,boolean isClearCookies){
        mClearCookies = isClearCookies;
        Log.i(LOG,"setClearCookies isClearCookies: "+isClearCookies);
        if(isClearCookies){
            clearCookies(context);
        }
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_CLEAR_COOKIES, mClearCookies);
        p.commit();
    }
    
    public boolean isClearFormdate(){
        return mClearFormdate;
    }
    /**
     * A true value clears the WebView form data and the callback's form data before committing.
     */
    public void setClearFormdate(Context context,boolean isClearFormdate){
        mClearFormdate = isClearFormdate;
        Log.i(LOG,"setClearFormdate isClearFormdate: "+isClearFormdate);
        if(isClearFormdate){
            clearFormData(context);
        }
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_CLEAR_FORMDATA, mClearFormdate);
        p.commit();
    }
    
    public boolean isClearPasswords(){
        return mClearPasswords;
    }
    /**
     * A true value clears both saved site passwords and HTTP authentication credentials.
     */
    public void setClearPasswords(Context context,boolean isClearPasswords){
        mClearPasswords = isClearPasswords;
        Log.i(LOG,"setClearPasswords isClearPasswords: "+isClearPasswords);
        if(isClearPasswords){
            clearPasswords(context);
        }
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor p = sp.edit();
        p.putBoolean(PREF_CLEAR_PASSWORDS, mClearPasswords);
        p.commit();
    }


    /**
     * Add the given WebSettings object to the list to observe the 
     * local non-persistent settings defined in this class, such as font size.
     * This sets or updates the observer for the given WebSettings object.
     */
    public Observer addObserver(WebSettings s) {
        // An existing entry for this WebSettings is unregistered first, so a WebSettings added
        // twice still gets one notification per update, not two.
        Observer old = mWebSettingsToObservers.get(s);
        if (old != null) {
            super.deleteObserver(old);
        }
        // The returned Observer is already registered, so callers need not add it again.
        Observer o = new Observer(s);
        mWebSettingsToObservers.put(s, o);
        super.addObserver(o);
        return o;
    }
    
    /**
     * Remove the given WebSettings object from the list of observers of this
     * class. 
     */
    public void deleteObserver(WebSettings s) {
        // Overloads Observable.deleteObserver with a WebSettings argument. It removes both the map
        // entry and the Observable registration, and does nothing for a WebSettings that was never
        // added.
        Observer o = mWebSettingsToObservers.get(s);
        if (o != null) {
            mWebSettingsToObservers.remove(s);
            super.deleteObserver(o);
        }
    }
    
    /**
     * The first call creates the instance, which runs reset. Later calls return that same object.
     */
    public static SurfBrowserSettings getInstance() {
        if (sSingleton == null) {
            sSingleton = new SurfBrowserSettings();
        }
        return sSingleton;
    }
    
    /**
     * Stores the callback used by changeUIMode and the clear methods, each of which skips its
     * callback step while the callback is null.
     */
    public void setSurfManager(SurfManagerIF mgr) {
        mSurfCallBack = mgr;
        updateSurfMgrSettings();
    }
    
    public void update() {
        // Observable.notifyObservers does nothing unless the changed flag is set, so setChanged
        // must come first. Notifying clears the flag again.
        this.setChanged();
        this.notifyObservers();
    }
    
    /**
     * Favicons are removed directly, while the page cache is left to the SurfManagerIF, which is
     * called with true.
     */
    void clearCache(Context ctx) {
        WebIconDatabase.getInstance().removeAllIcons();
        if(mSurfCallBack != null){
            mSurfCallBack.clearCache(true);
        }
    }
    
    /**
     * Removes every cookie held by the WebView CookieManager, for all sites.
     */
    void clearCookies(Context ctx) {
        CookieManager.getInstance().removeAllCookie();
    }
    
    void clearHistory(Context ctx) {
        if(mSurfCallBack != null){
            mSurfCallBack.clearHistory();
        }
        
    }
    
    /**
     * Form data is cleared in the shared WebViewDatabase and, when a callback is set, through the
     * callback as well.
     */
    void clearFormData(Context ctx) {
        WebViewDatabase.getInstance(ctx).clearFormData();
        if(mSurfCallBack != null){
            mSurfCallBack.clearFormData();
        }        
    }
    
    /**
     * Username/password pairs and HTTP authentication credentials are stored separately, so both
     * are cleared.
     */
    void clearPasswords(Context ctx) {
        WebViewDatabase db = WebViewDatabase.getInstance(ctx);
        db.clearUsernamePassword();
        db.clearHttpAuthUsernamePassword();
    }
    
    /**
     * Set by setSurfManager and null until then; every use checks for null.
     */
    SurfManagerIF mSurfCallBack;
    
    private void updateSurfMgrSettings() {
    }
    
   /**
    * The order matters. reset restores the defaults in memory, setDefaultSharedPreferences writes
    * them to every preference key, and saveSettingsToData writes the three XML-backed values.
    * Observers are not notified here.
    */
   void resetDefaultPreferences(Context ctx) {
        reset();
        setDefaultSharedPreferences(ctx);
        saveSettingsToData();
    }
     
    /**
     * Writes every key that syncSharedPreferences reads, from the current field values, in one
     * commit. After reset this stores the defaults; at any other time it persists whatever the
     * fields hold.
     */
    public void setDefaultSharedPreferences(Context ctx) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        Editor p = sp.edit();
        Log.i("shanhong", "default set mIsReadMode :" + mIsReadMode);
        p.putBoolean(PREF_READMODE_BROWSING, mIsReadMode);
        p.putInt(PREF_SUBSYNCSTATE, mSubSyncState);
        p.putBoolean(PREF_WLAN_AUTONTF, mWLANAutoNtf);
        p.putBoolean(PREF_DOWNLOAD_INWIFI, mDownloadInWifi);
        p.putString(PREF_DOWNLOAD_LOCATION,mDownloadLocation);
        p.putString(PREF_DOWNLOADTASKNUM, mDownloadTaskNum);
        p.putBoolean(PREF_NEWTASK_HINT, mNewTaskHint);
        p.putBoolean(PREF_TASKFINISHED_HINT, mTaskFinishedHint);
        p.putBoolean(PREF_BROWSER_LOADPIC, mIsLoadPicture);
        p.putBoolean(PREF_BROWSER_LOADHOTWORDS, mIsLoadHotWords);
        p.putBoolean(PREF_BROWSER_GESTUREONOFF, mIsGestureOnOff);
        p.putBoolean(PREF_BROWSER_SHOWZOOMCON, mIsShowZoomControls);
        p.putBoolean(PREF_BROWSER_SHOWPAGECON, mIsShowPageControls);
        p.putBoolean(PREF_BROWSER_VOLUMEKEYS, mIsUseVolumeKeys);
        p.putBoolean(PREF_BROWSER_AUTOFULLSCREEN, mIsAutoFullScreen);
        p.putString(PREF_FONT_SIZE, mFontSize.name());
        p.putBoolean(PREF_BROWSER_PRELOAD, mIsPreload);
        p.putBoolean(PREF_BROWSER_WWW2WAPINMOB, mIsWWW2WAPInMobile);
        p.putBoolean(PREF_BROWSER_WWW2WAPINWIFI, mIsWWW2WAPInWifi);
        p.putBoolean(PREF_BROWSER_REMEZOOMLEV, mIsRememberZoomLevel);
        p.putBoolean(RESTORE_WEBPAGE, mIsRestorWebpage);
        p.putBoolean(PREF_PRIVACY_BROWSING, mIsPrivacyBrowsing);
        p.putBoolean(PREF_CLEAR_CACHE, mClearCache);
        p.putBoolean(PREF_CLEAR_COOKIES, mClearCookies);
        p.putBoolean(PREF_CLEAR_FORMDATA, mClearFormdate);
        p.putBoolean(PREF_CLEAR_HISTORY, mClearHistory);
        p.putBoolean(PREF_CLEAR_PASSWORDS, mClearPasswords);
        
        // commit writes synchronously and returns only after the edit is stored.
        p.commit();
    }
    
    /**
     * Assigns a default to every setting field. Fields without a preference key, such as
     * mIsCMWAPPreferred, are set only here and in their initializers.
     */
    private void reset() {
        mIsReadMode = false;
        Log.i("shanhong", "reset() starts mIsReadMode: " + mIsReadMode);
        mSubSyncState = SUBSYNCSTATE_NOTYET;
        mWLANAutoNtf = WLANAUTONTF_AUTO;
        mDownloadInWifi = DOWNLOADINWIFI;
        mDownloadLocation = DOWNLOADLOCATION;
        mDownloadTaskNum = DOWNLOADTASKNUM;
        mNewTaskHint = NEWTASK_HINT;
        mTaskFinishedHint = TASKFINISHED_HINT;
        mIsLoadPicture = true;
        mIsLoadHotWords = true;
        mIsGestureOnOff = true;
        mIsShowZoomControls = false;
        mIsShowPageControls = false;
        mIsUseVolumeKeys = true;
        mIsAutoFullScreen = true;
        mFontSize = TextSize.NORMAL;
        mIsPreload = true;
        // After reset, mIsWWW2WAPInMobile is true, although its field initializer is false, and
        // mIsWWW2WAPInWifi is false.
        mIsWWW2WAPInMobile = true;
        mIsWWW2WAPInWifi = false;
        mIsRememberZoomLevel = true;
        mIsRestorWebpage = false;
        mIsPrivacyBrowsing = false;
        // Every clear flag becomes true here, including mClearCache, whose initializer is false.
        // Resetting the flags does not perform any wipe itself.
        mClearCache = true;
        mClearHistory = true;
        mClearCookies = true;
        mClearFormdate = true;
        mClearPasswords = true;
        mIsCMWAPPreferred = true;
        mIsFullScreen = false;
        mIsNightMode = false;
        // lockscreen_none (4), which saveSettingsToData then writes as the screenorientation
        // attribute.
        mScreenOrientation = lockscreen_none;
    }
}
