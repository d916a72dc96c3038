package com.lordanix.android.cmsurfclient.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads a plugin's features from the XML file "plugin.xml" in the plugin package's assets:
 * <pre>
 * &lt;plugin description="..."&gt;
 *   &lt;feature tag="main" class="pkg.Feature" needWebView="true"&gt;
 *     &lt;method name="run" needContext="false"/&gt;
 *   &lt;/feature&gt;
 * &lt;/plugin&gt;
 * </pre>
 * A feature without a class or a method is left out.
 */
public class PluginBuilder {
	private static final String TAG = PluginBuilder.class.getSimpleName();
	public static final String PLUGIN_XML = "plugin.xml";

	private final Context mContext;

	public PluginBuilder(Context context) {
		mContext = context;
	}

	/**
	 * Fills the plugin's context, description and features; on any failure the plugin keeps no
	 * features, so PluginManager drops it.
	 */
	public Plugin getPluginFeatureByXML(Plugin plugin) {
		InputStream in = null;
		try {
			// CONTEXT_IGNORE_SECURITY lets the plugin's context be created even where security
			// restrictions would refuse it. The context is set before parsing, so the plugin keeps
			// it even when parsing fails.
			Context pluginContext = mContext.createPackageContext(plugin.getPkgInfo().packageName,
					Context.CONTEXT_IGNORE_SECURITY);
			plugin.setContext(pluginContext);
			in = pluginContext.getAssets().open(PLUGIN_XML);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// tag and feature describe the open feature element. A method element outside one is
			// ignored, and a second method element replaces the first.
			String tag = null;
			PluginFeature feature = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("plugin".equals(name)) {
						plugin.setDescription(parser.getAttributeValue(null, "description"));
					} else if ("feature".equals(name)) {
						tag = parser.getAttributeValue(null, "tag");
						feature = new PluginFeature();
						feature.setFeatureName(parser.getAttributeValue(null, "class"));
						// Boolean.parseBoolean gives false for a missing attribute or for any text
						// other than "true" (case ignored).
						feature.setNeedWebView(Boolean.parseBoolean(parser.getAttributeValue(null, "needWebView")));
					} else if ("method".equals(name) && feature != null) {
						feature.setMethod(new PluginFeatureMethod(parser.getAttributeValue(null, "name"),
								Boolean.parseBoolean(parser.getAttributeValue(null, "needContext"))));
					}
				} else if (event == XmlPullParser.END_TAG && "feature".equals(parser.getName())) {
					// Only complete features are added. Both values are reset at every closing
					// feature tag, so a broken feature cannot leak into the next one.
					if (!TextUtils.isEmpty(tag) && feature != null && !TextUtils.isEmpty(feature.getFeatureName())
							&& feature.getMethod() != null && !TextUtils.isEmpty(feature.getMethod().getMethodName())) {
						plugin.addFeature(tag, feature);
					}
					tag = null;
					feature = null;
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "getPluginFeatureByXML " + plugin.getPkgInfo().packageName + ": " + e);
			// Features added before the failure are dropped too, so a half-read file counts as
			// having none.
			plugin.getFeatures().clear();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return plugin;
	}
}
