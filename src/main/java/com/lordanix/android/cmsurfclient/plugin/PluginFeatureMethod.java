package com.lordanix.android.cmsurfclient.plugin;

/**
 * The public method PluginInvoke calls on a feature's class, with or without a Context argument.
 */
public class PluginFeatureMethod {
	private final String methodName;
	/**
	 * Taken from the needContext attribute in plugin.xml; false when that attribute is missing.
	 */
	private final boolean needContext;

	public PluginFeatureMethod(String methodName, boolean needContext) {
		this.methodName = methodName;
		this.needContext = needContext;
	}

	public String getMethodName() {
		return methodName;
	}

	public boolean needContext() {
		return needContext;
	}
}
