/*
 * Declares the content URI and column names of the web page cache table, so code that reads or
 * writes cached pages through the app's provider shares one set of names.
 */
package com.lordanix.android.cmsurfclient.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class WebViewDB {
	
	/**
	 * Holds the authority prefix that table URIs are built from; extending BaseColumns adds the
	 * standard _ID and _COUNT names to each implementing table.
	 */
	interface webpageColumns extends BaseColumns {
		static final String CONTENT_URI_WEBPAGE = "content://com.lordanix.android.cmsurfclient.provider/";

	}
	
	/**
	 * 网页缓存数据表
	 */
	
	public static final class RestorWebPage implements webpageColumns {
		public static final String TABLE_NAME = "restorWebPage";
		/**
		 * Prefix plus table name, so the URI's path segment is restorWebPage.
		 */
		public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_WEBPAGE + TABLE_NAME);
		/** 数据表字段名 */
		public static final String WEBPAGE_ID = "id";
		public static final String WEBPAGE_URL = "url";
		public static final String WEBPAGE_TITLE = "title";
		/**
		 * The constant is named DATA, but the column it names is "date"; go by the string value.
		 */
		public static final String WEBPAGE_DATA = "date";
		/**
		 * exp1 to exp20 are generically named spare columns; nothing here fixes what they hold.
		 */
		public static final String EXP1 = "exp1"; 
		public static final String EXP2 = "exp2"; 
		public static final String EXP3 = "exp3"; 
		public static final String EXP4 = "exp4"; 
		public static final String EXP5 = "exp5"; 
		public static final String EXP6 = "exp6"; 
		public static final String EXP7 = "exp7"; 
		public static final String EXP8 = "exp8"; 
		public static final String EXP9 = "exp9"; 
		public static final String EXP10 = "exp10"; 
		public static final String EXP11 = "exp11"; 
		public static final String EXP12 = "exp12"; 
		public static final String EXP13 = "exp13"; 
		public static final String EXP14 = "exp14"; 
		public static final String EXP15 = "exp15"; 
		public static final String EXP16 = "exp16"; 
		public static final String EXP17 = "exp17"; 
		public static final String EXP18 = "exp18"; 
		public static final String EXP19 = "exp19"; 
		public static final String EXP20 = "exp20"; 
	}
	
	
}
