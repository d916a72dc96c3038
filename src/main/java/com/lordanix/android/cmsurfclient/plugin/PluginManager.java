/*
 * Keeps a process-wide registry of installed browser plugins keyed by package name and launches
 * their features. The single instance, built on the application context, registers a receiver for
 * the update action that PluginReceiver broadcasts after package changes. Each such broadcast
 * rebuilds the registry through loadPlugins. A package enters the registry only if it answers
 * INTENT_PLUGIN, yields at least one parsed feature and appears in the recommendation list, and it
 * also gets a quick link entry. The invoke methods hand a feature to PluginInvoke; install and
 * uninstall hand off to the system package screens.
 */
package com.lordanix.android.cmsurfclient.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;
import com.lordanix.android.cmsurfclient.service.entry.RecommendPluginEngines;
import com.lordanix.android.cmsurfclient.service.entry.RecommendPluginItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class PluginManager {
	
	private static final String TAG = PluginManager.class.getSimpleName();

	/** 节点的名字 */
	public static final String NODE_PLUGIN = "cmsurfclient_plugin";
	/** 插件安装保存目录，在SDCard上 **/
	public static final String PLUGIN_PATH = "/cmsurfbrowser/plugin";
	/** Snagit 包名 */
	public static final String SNAGIT_PACKAGENAME = "com.lordanix.android.cmsurfclient.snagit";
	/** 插件主功能项TAG **/
	public static final String TAG_MAIN_FEATURE = "main";
	/** 插件快连功能项TAG **/
	public static final String TAG_QUICKLINK_FEATURE = "quicklink";

	private static final String META_DATA_FEATURE = "feature";
	/** meta_data feature的值为com.lordanix.plugin时认为是CMSurfClient插件应用 **/
	private static final String META_DATA_FEATURE_PLUGIN = "com.lordanix.plugin";
	private static final String ACTION_PLUGIN = "com.lordanix.android.cmsurfclient.PLUGIN";
	public static final Intent INTENT_PLUGIN = new Intent(ACTION_PLUGIN);
	
	private static PluginManager mInstance = null;
	
	/**
	 * Any update broadcast rebuilds the whole registry; the intent's contents are ignored.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			loadPlugins();
		}
	};
	
	private Context mContext;
	private String mSharedUid;
	private final HashMap<String, Plugin> mPlugins = new HashMap<String, Plugin>();
	private RecommendPluginEngines mEngines; 
	
	/**
	 * If registration or the package lookup throws, the exception is discarded, and mSharedUid
	 * stays null.
	 */
	private PluginManager(Context context) {
		mContext = context;
		mEngines = new RecommendPluginEngines(mContext);
		try {
			mContext.registerReceiver(mReceiver, new IntentFilter(
					PluginReceiver.ACTION_PLUGIN_UPDATE));
			mSharedUid = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES).sharedUserId;
		} catch (Exception e) {};
	}
	
	/**
	 * Only the first context passed is used, and its application context is stored so the registry
	 * does not keep an Activity alive.
	 */
	public static PluginManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PluginManager(context.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * unregisterReceiver throws if the receiver is not registered, for example on a second
	 * release; that is swallowed here.
	 */
	public void release() {
		try {
			mContext.unregisterReceiver(mReceiver);
		} catch (Exception e) {};
	}
	
	public boolean isSDCardUsable() {
		String status = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(status);
	}
	
	public String getSharedUserId() {
		return mSharedUid;
	}

	public void setActivity() {
	}
	
	public void loadPlugins(){
		// Clearing first makes packages removed since the last load disappear from the registry.
		mPlugins.clear();
		try {
			QuickerEngines qlEngines = new QuickerEngines(mContext);
			PluginBuilder pbuilder = new PluginBuilder(mContext);
			PackageManager pkgManager = mContext.getPackageManager();
			String pkgName = mContext.getPackageName();
			List<ResolveInfo> resovleList = pkgManager.queryIntentActivities(PluginManager.INTENT_PLUGIN, 0);
			for (ResolveInfo info : resovleList) {
				String packageName = info.activityInfo.packageName;
				//排除自身
				if (!pkgName.equals(packageName)) {
					ApplicationInfo appInfo = pkgManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA | 
							PackageManager.GET_UNINSTALLED_PACKAGES);
					Plugin plugin = new Plugin();
					plugin.setPkgInfo(pkgManager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES));
					plugin.setPluginLable(appInfo.loadLabel(pkgManager).toString());

					// The builder fills the features from the plugin's XML; if none result, the
					// package is skipped just below.
					plugin = pbuilder.getPluginFeatureByXML(plugin);
					//解析的plugin无效不加入集合
					if (plugin.getFeatures().isEmpty())
						continue;
					// Only packages in the recommendation list are kept; an installed plugin
					// without a matching item is left out even when its features parsed.
					RecommendPluginItem item = mEngines.getPlugin(packageName);
					if (item != null) {
						mPlugins.put(packageName, plugin);
						// The quick link URL is "surfplugin:" followed by the package name. An
						// entry is added only when none with that URL exists, so repeated loads do
						// not duplicate it.
						if(!qlEngines.isExitQlink("surfplugin:"+packageName,6) ){
							QuickLinkItem mQEItem = new QuickLinkItem();
							mQEItem.mname=item.mName;
							mQEItem.mUrl="surfplugin:"+item.mPackageName;
							mQEItem.mType=QuickLinkItem.TYPE_PLUGIN;
							mQEItem.mSortId =-1;
							mQEItem.mPage=-1;
							mQEItem.mVersion="0";
							mQEItem.mIcon=item.mIcon;
							mQEItem.mIconsrc = item.mIconsrc;
							mQEItem.mFlag=QuickLinkItem.FLAG_SIMPLE;
							mQEItem.mnamedefault=1;
							qlEngines.addToQlink(mQEItem, 4);
						}
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// A failure on any single package empties the registry rather than leaving a partial
			// set.
			mPlugins.clear();
		}
	}

	/**
	 * Returns false whether or not the feature ran; failures, including a plugin without a main
	 * feature, are only logged.
	 */
	public boolean invokeMainFeature(Activity context,
			WebView webView, Plugin plugin) {
		try {
			PluginFeature feature = plugin.getFeatures().get(TAG_MAIN_FEATURE);
			PluginInvoke pi = new PluginInvoke(context, webView);
			pi.invoke(plugin, feature);
		} catch(Exception e) {
			Log.e(TAG, "invokeMainFeature Exception: " + e.getMessage());
			e.printStackTrace();
		}
		
		return false;
	}

	public boolean invokeQuicklinkFeature(Activity context,
			WebView webView, String packageName) {
		// A package missing from the registry gives a null plugin; the resulting exception is
		// caught and logged like any other failure.
		if (!TextUtils.isEmpty(packageName)) {
			try {
				Plugin plugin = mPlugins.get(packageName);
				PluginFeature feature = plugin.getFeatures().get(
						TAG_QUICKLINK_FEATURE);
				PluginInvoke pi = new PluginInvoke(context, webView);
				pi.invoke(plugin, feature);
			} catch(Exception e) {
				Log.e(TAG, "invokeQuicklinkFeature Exception: " + e.getMessage());
				e.printStackTrace();
			}
		}
		
		return false;
	}

	/**
	 * Works like the package-name overload but takes the Plugin directly, so it does not depend on
	 * the registry.
	 */
	public boolean invokeQuicklinkFeature(Activity context,
			WebView webView, Plugin plugin) {
		try {
			PluginFeature feature = plugin.getFeatures().get(TAG_QUICKLINK_FEATURE);
			PluginInvoke pi = new PluginInvoke(context, webView);
			pi.invoke(plugin, feature);
		} catch(Exception e) {
			Log.e(TAG, "invokeQuicklinkFeature Exception: " + e.getMessage());
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * 
	 * 判断该包是否为CMSurfClient插件（meta-data中feature的值为com.lordanix.plugin）
	 * @param packageName
	 * 目标插件的包名
	 * @return
	 *         是插件返回true,否则返回false
	 */
	public boolean isConsideredPlugin(String packageName){
		// Returns true only when the package's meta-data maps "feature" to
		// META_DATA_FEATURE_PLUGIN; an empty name, missing meta-data or unknown package gives
		// false.
		if (!TextUtils.isEmpty(packageName)){
			try {
				ApplicationInfo appinfo = mContext.getPackageManager()
						.getApplicationInfo(packageName,
								PackageManager.GET_META_DATA | PackageManager.GET_UNINSTALLED_PACKAGES);
				Bundle metaData = appinfo.metaData;
				if (metaData != null) {
					String feature = metaData.getString(META_DATA_FEATURE);
					return META_DATA_FEATURE_PLUGIN.equals(feature);
				}
			}catch (Exception e){
				Log.e(TAG, "isConsideredPlugin Exception: " + e.getMessage());
				e.printStackTrace();
				return false	;		
			}
			
		}
		return false;
	}
	
	/**
	 * 
	 * 判断手机中是否安装了截笔
	 * @return 存在则返回一个plugin的dao类，不存在则返回null
	 */
	public Plugin containsSnagit(){	
		// Reads the registry only, so it returns null until loadPlugins has run, even if the
		// package is installed.
		return mPlugins.get(SNAGIT_PACKAGENAME);
	}
	
	/**
	 * 判断packagename的插件是否存在
	 * @param packagename
	 * 插件的包名
	 * @return 存在plugin对象，不存在则返回null
	 * */
	public Plugin containsPlugin(String packagename){
		return mPlugins.get(packagename);
	}
	
	/**
	 * 安装插件
	 * @param context
	 * @param pluginAbsolutePath
	 * 				安装路径
	 */
	public void installPlugin(Context context,  String pluginAbsolutePath){
		if (context == null || TextUtils.isEmpty(pluginAbsolutePath)) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(pluginAbsolutePath)),
				"application/vnd.android.package-archive");
		// Needed because the context may not be an Activity, and a non-Activity context cannot
		// start an activity without a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		
	}

	/**
	 * 卸载插件
	 * @param packagename 目标插件
	 * */
	public void uninstallPlugin( Context context ,String packagename){

		if (context==null ||TextUtils.isEmpty(packagename)) {
			return;
		}
		// The package URI names the app for the system uninstall screen, where the user still
		// confirms.
		Uri packageURI = Uri.parse("package:"+packagename);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);
		uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(uninstallIntent);
		
	}
 
	/**
	 * 使用构建好的plugin对象来卸载
	 * @param plugin 目标插件
	 * */
	public void uninstallPlugin( Context context,Plugin plugin){
		// A plugin without package info is ignored instead of throwing.
		if(context==null || plugin==null || plugin.getPkgInfo() == null){
			return;
		}
		uninstallPlugin(context,plugin.getPkgInfo().packageName);
	}
}
