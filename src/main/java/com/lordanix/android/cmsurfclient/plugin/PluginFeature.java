/*
 * Describes one callable plugin entry: the class name that PluginInvoke loads, whether its
 * constructor also takes a WebView, and the method to call on the new instance.
 */
package com.lordanix.android.cmsurfclient.plugin;

public class PluginFeature {
	private String featureName;
	private boolean needWebView;
	private PluginFeatureMethod method;

	public String getFeatureName() {
		return featureName;
	}
	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}
	public PluginFeatureMethod getMethod() {
		return method;
	}
	public void setMethod(PluginFeatureMethod method) {
		this.method = method;
	}
	public boolean needWebView() {
		return needWebView;
	}
	public void setNeedWebView(boolean needWebView) {
		this.needWebView = needWebView;
	}
}
