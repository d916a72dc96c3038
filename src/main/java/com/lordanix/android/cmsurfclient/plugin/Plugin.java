/*
 * Holds one installed plugin as built by PluginManager.loadPlugins: package info, display label,
 * optional description, context, and features keyed by tag such as TAG_MAIN_FEATURE or
 * TAG_QUICKLINK_FEATURE. PluginInvoke takes the package name from the package info, and the invoke
 * methods look features up by tag.
 */
package com.lordanix.android.cmsurfclient.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.Map;

public class Plugin {
	private PackageInfo pkgInfo;
	// 所有的功能接口
	private final Map<String, PluginFeature> features = new HashMap<String, PluginFeature>();
	/** 获取插件图标显示的字 */
	private String pluginLable;
	/** 插件描述信息,可选 */
	private String description;
	/* 存储插件上下文 */
	private Context context;

	public String getPluginLable() {
		return pluginLable;
	}

	public void setPluginLable(String pluginLable) {
		this.pluginLable = pluginLable;
	}

	/** 获取该插件的packageinfo */
	public PackageInfo getPkgInfo() {
		return pkgInfo;
	}

	public void setPkgInfo(PackageInfo pkgInfo) {
		this.pkgInfo = pkgInfo;
	}

	public PluginFeature getFeature(String tag) {
		return features.get(tag);
	}

	public boolean containsQuicklinkFeature() {
		return (features.get(PluginManager.TAG_QUICKLINK_FEATURE) != null);
	}

	/**
	 * Returns the internal map itself, not a copy, so loadPlugins and other callers see and can
	 * change this plugin's features directly.
	 */
	public Map<String, PluginFeature> getFeatures() {
		return features;
	}

	/**
	 * A second feature under the same tag replaces the first.
	 */
	public void addFeature(String tag, PluginFeature feature) {
		features.put(tag, feature);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
