/*
 * Runs one plugin feature by reflection. It checks that the plugin is signed like the host app,
 * loads the feature class through the plugin package's class loader, constructs an instance and
 * calls the configured method on it. Every failure propagates to the caller, which PluginManager
 * catches and logs. That includes a signature mismatch, a missing class, constructor or method,
 * and an exception thrown inside the plugin.
 */
package com.lordanix.android.cmsurfclient.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PluginInvoke {
	
	private Context context;
	private WebView webView;
	
	public PluginInvoke(Context context, WebView webView) {
		this.context = context;
		this.webView = webView;
	}
	
	public void invoke(Plugin plugin, PluginFeature feature)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, SecurityException, NoSuchMethodException,
			IllegalArgumentException, InvocationTargetException,
			PackageManager.NameNotFoundException {
		//CreatePackageContext 参数二，设置上下文的运行模式，有四个选项，详细如下：
		//CONTEXT_IGNORE_SECURITY：忽略安全性模式，它有参数一致时，Context的对象也一致，否则会不一致。
		//CONTEXT_INCLUDE_CODE：它设置包含代码的模式，会自动设置参数CONTEXT_IGNORE_SECURITY。
		//CONTEXT_RESTRICTED：它设置受限模式，它不能返回一个应用程序shared preferences或内部存储。
		//CONTEXT_INCLUDE_CODE | CONTEXT_IGNORE_SECURITY：它是最常用的两个模式的组合。
		
		String pluginPackage = plugin.getPkgInfo().packageName;
		// Runs before any plugin code is loaded; any result other than SIGNATURE_MATCH, including
		// an unknown package, stops the call with a SecurityException.
		if (context.getPackageManager().checkSignatures(
				context.getPackageName(), pluginPackage) != PackageManager.SIGNATURE_MATCH) {
			throw new SecurityException("Plugin signature does not match: " + pluginPackage);
		}
		
		Context targetContext = context.createPackageContext(
				pluginPackage, Context.CONTEXT_INCLUDE_CODE
                | Context.CONTEXT_IGNORE_SECURITY);
		
		// 用插件包上下文的ClassLoader加载插件功能类
		final ClassLoader pluginClassLoader = targetContext
				.getClassLoader();

		Class<?> c = pluginClassLoader.loadClass(feature.getFeatureName()); // 加载类
		Object pluginFeatureObject = null;

		// The constructor must be public and take exactly (Context, WebView) or (Context); it
		// receives the host's context, not targetContext.
		if (feature.needWebView()) {
			Constructor<?> cs = c.getConstructor(Context.class, WebView.class); // 获得构造函数
			pluginFeatureObject = cs.newInstance(context, webView);// 运行这个函数
		} else {
			pluginFeatureObject = c.getConstructor(Context.class).newInstance(
					context);
		}

		PluginFeatureMethod method = feature.getMethod();

		// Likewise the method must be public and take either one Context or nothing; its return
		// value is discarded.
		if (method.needContext()) {
			Method target = c.getMethod(method.getMethodName(), Context.class);
			target.invoke(pluginFeatureObject, context);
		} else {
			Method target = c.getMethod(method.getMethodName());
			target.invoke(pluginFeatureObject);
		}
	}
}
