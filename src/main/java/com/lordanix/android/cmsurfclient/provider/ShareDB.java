package com.lordanix.android.cmsurfclient.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Table name, content URI, column names and load-state keys for the share contact list.
 */
public class ShareDB {
	/**
	 * 分享列表数据库
	 */
	   public static final String TABLE_NAME = "sharecontacts";
	
	   /**
	    * 保存contact表
	    */
	   public interface ShareContacts extends BaseColumns {
	      /**
	       * 这个 table 的 content URI.
	       */
	      Uri CONTENT_URI = Uri.parse("content://com.lordanix.android.cmsurfclient.provider/sharecontacts");
	      /**
	       * 姓名
	       * <P>
	       * Type: TEXT
	       * </P>
	       */
	      String USERNAME = "username";
	      /**
	       * 电话
	       * <P>
	       * Type: TEXT
	       * </P>
	       */
	      String PHONENUMBER = "phonenumber";
	      /**
	       * 拼音
	       * <P>
	       * Type: TEXT
	       * </P>
	       */
	      String HZPY = "hzpy";
	   }
	   
	   
	    public static final String ShAREDbFIRSTLOAD="sharedbfirstload";//是否首次载入	
	    public static final String ShAREDbLOADOK="sharedbloadok";//是否载入完成	
	    public static final String ISLOADKEY="isloadok";//自定义常见联系人是否加载完成	
		/**
		 * Wait time in milliseconds: 2000 ms is two seconds.
		 */
		public static final long WAITFORLOAD = 2000l;//等待两秒
		
	
}
