/*
 * Declares column names and content URIs for two message tables, mmsTable and its successor
 * mmsTable_v2, reached through the provider authority. Each nested interface extends BaseColumns,
 * so both also carry the _ID and _COUNT names. Several constants give a meaning to a generic
 * column, e.g. PREREADSTATE, CACHEDIR and ISSUECODE map to exp1, exp2 and exp3 in both tables, so
 * readers must use the constants rather than guess from raw column names. A few constants, such as
 * READ_SUCCESS, are stored values rather than column names.
 */
package com.lordanix.android.cmsurfclient.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class MmsDB {
	/**
	 * Matches the last path segment of MmsTable.CONTENT_URI.
	 */
	public static final String TABLE_NAME = "mmsTable";// table

    public interface MmsTable extends BaseColumns {
		/**
		 * The same wappush_type column appears in MmsTable_V2 under the name INFO_SOURCE, with
		 * different value meanings documented there.
		 */
		public static final String WAPPUSH_TYPE = "wappush_type";// 彩信或者彩信信息的来源，1：数字报；2：提醒

		public static final String WAPPUSH_URL = "url";

		public static final String WAPPUSH_DATETIME = "date";

		public static final String WAPPUSH_CONTENT = "content";

		/**
		 * Paired with READ_SUCCESS below, which holds the value for a read row.
		 */
		public static final String WAPPUSH_READ = "read";

		/**
		 * 彩信推送过来的标题
		 */
		public static final String MMS_TITLE = "title";

		/**
		 * 彩信中提取的图片，\n\n分割
		 */
		@Deprecated										
		public static final String TITLE_IMAGE = "title_image";

		/**
		 * Same fileName column in both tables; note the mixed-case spelling when writing raw SQL.
		 */
		public static final String FILE_NAME = "fileName";

		/**
		 * 用作彩信更新时的状态标记
		 */
		public static final String CACHEDIR = "exp2";

		/**
		 * 期号
		 */
		public static final String ISSUECODE = "exp3";

		/**
		 * 类型
		 */
		public static final String TYPE = "type";

		/**
		 * 彩信或推送信息是否预读：“0”代表未预读，1代表预读
		 */
		public static final String PREREADSTATE = "exp1";

		public static final String STORE_TYPE = "store_type";// 存储类型:
														// 1：BYTE流存储;2：CACHE目录下生成文件存储

		public static final String M_SIZE = "m_size";

		/**
		 * A value to compare against WAPPUSH_READ, not a column name; this table declares no
		 * unread counterpart, while MmsTable_V2 adds UNREAD_SUCCESS.
		 */
		public static final String READ_SUCCESS = "1";// 已读的标志

		/**
		 * 数据库基础接口定义
		 */
		public static final Uri CONTENT_URI = Uri
				.parse("content://com.lordanix.android.cmsurfclient.provider/mmsTable");
	}

	/**
	 * Matches the last path segment of MmsTable_V2.CONTENT_URI.
	 */
	public static final String TABLE_NAME_V2 = "mmsTable_v2";
    /**
     * Keeps every v1 column name, such as title, url, date, content, read and exp1 to exp3, and
     * adds keycode, imageshow, inboxId and exp4 to exp70.
     */
    public interface MmsTable_V2 extends BaseColumns {
		/**
		 * 彩信的发送方标识收藏表，来源是 "1" 彩信 "2" 彩信推送 "3" 纯推送信息
		 */
		public static final String INFO_SOURCE = "wappush_type";

		/**
		 * 彩信或者推送信息的主题， 彩信即主题
		 */
		public static final String MMS_TITLE = "title";
		
		/**
		 * 收藏时的keycode
		 */
		public static final String KEYCODE = "keycode";

		/**
		 * 如果是纯推送信息，则是链接地址
		 */
		public static final String WAPPUSH_URL = "url";

		public static final String WAPPUSH_DATETIME = "date";

		/**
		 * 如果是推送信息，则为内容
		 */
		public static final String WAPPUSH_CONTENT = "content";

		/**
		 * 彩信或推送信息是否已读：“0”代表未读，1代表已读
		 */
		public static final String WAPPUSH_READ = "read";
		/**
		 * 彩信图片显示：“0”代表默认图片显示，1代表彩信替换图片
		 */
		public static final String IMAGE_SHOW = "imageshow";
		/**
		 * 彩信中提取的图片，\n\n分割
		 */
		@Deprecated
		public static final String TITLE_IMAGE = "title_image";

		public static final String FILE_NAME = "fileName";
		
		/**
		 * 彩信保存数据库时，收信箱中的beta字段(保存收信箱中这封信的id) 收藏时dbbase文件中的inboxid
		 */
		public static final String INBOXID = "inboxId";

		/**
		 * 用作彩信更新时的状态标记
		 */
		public static final String CACHEDIR = "exp2";

		/**
		 * 期号
		 */
		public static final String ISSUECODE = "exp3";

		/**
		 * 日报 id
		 */
		public static final String SPCODE = "exp4";

		/**
		 * 超级收藏标识
		 */
		public static final String SUPERKEYCODE = "exp5";

		/**
		 * 唯一标识
		 */
		public static final String UNIQUEKEYCODE = "exp6";

		/**
		 * 短信内容
		 */
		public static final String SMS_CONTENT = "exp7";

		/**
		 * From exp8 through exp70 the constant name simply repeats the column name; unlike exp1 to
		 * exp7 above, none of these has a documented meaning here.
		 */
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

		public static final String EXP21 = "exp21";

		public static final String EXP22 = "exp22";

		public static final String EXP23 = "exp23";

		public static final String EXP24 = "exp24";

		public static final String EXP25 = "exp25";

		public static final String EXP26 = "exp26";

		public static final String EXP27 = "exp27";

		public static final String EXP28 = "exp28";

		public static final String EXP29 = "exp29";

		public static final String EXP30 = "exp30";

		public static final String EXP31 = "exp31";

		public static final String EXP32 = "exp32";

		public static final String EXP33 = "exp33";

		public static final String EXP34 = "exp34";

		public static final String EXP35 = "exp35";

		public static final String EXP36 = "exp36";

		public static final String EXP37 = "exp37";

		public static final String EXP38 = "exp38";

		public static final String EXP39 = "exp39";

		public static final String EXP40 = "exp40";

		public static final String EXP41 = "exp41";

		public static final String EXP42 = "exp42";

		public static final String EXP43 = "exp43";

		public static final String EXP44 = "exp44";

		public static final String EXP45 = "exp45";

		public static final String EXP46 = "exp46";

		public static final String EXP47 = "exp47";

		public static final String EXP48 = "exp48";

		public static final String EXP49 = "exp49";

		public static final String EXP50 = "exp50";

		public static final String EXP51 = "exp51";

		public static final String EXP52 = "exp52";

		public static final String EXP53 = "exp53";

		public static final String EXP54 = "exp54";

		public static final String EXP55 = "exp55";

		public static final String EXP56 = "exp56";

		public static final String EXP57 = "exp57";

		public static final String EXP58 = "exp58";

		public static final String EXP59 = "exp59";

		public static final String EXP60 = "exp60";

		public static final String EXP61 = "exp61";

		public static final String EXP62 = "exp62";

		public static final String EXP63 = "exp63";

		public static final String EXP64 = "exp64";

		public static final String EXP65 = "exp65";

		public static final String EXP66 = "exp66";

		public static final String EXP67 = "exp67";

		public static final String EXP68 = "exp68";

		public static final String EXP69 = "exp69";

		public static final String EXP70 = "exp70";

		/**
		 * Plain type column, distinct from INFO_SOURCE, which is stored in wappush_type.
		 */
		public static final String TYPE = "type";

		/**
		 * 彩信或推送信息是否预读：“0”代表未预读，1代表预读
		 */
		public static final String PREREADSTATE = "exp1";

		public static final String STORE_TYPE = "store_type";// 存储类型:
														// 1：BYTE流存储;2：CACHE目录下生成文件存储

		public static final String M_SIZE = "m_size";

		/**
		 * READ_SUCCESS and UNREAD_SUCCESS are the two values the comment on WAPPUSH_READ documents
		 * for the read column.
		 */
		public static final String READ_SUCCESS = "1";// 已读的标志

		public static final String UNREAD_SUCCESS = "0";// 未读的标志

		/**
		 * 数据库基础接口定义
		 */
		public static final Uri CONTENT_URI = Uri
				.parse("content://com.lordanix.android.cmsurfclient.provider/mmsTable_v2");
	}
}
