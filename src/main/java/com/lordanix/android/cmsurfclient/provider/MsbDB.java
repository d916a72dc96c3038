/*
 * Declares the names that other code uses to reach a content provider's tables. Each nested class
 * stands for one table and holds three things: its TABLE_NAME, a CONTENT_URI made by appending
 * that name to the shared prefix, and constants for its column names. Some classes also hold
 * String or int codes meant for particular columns. No method runs here; the only run-time work is
 * each class's Uri.parse call, which happens when that nested class is first initialized. Many
 * columns are generic exp-numbered slots, and several constants give an exp slot a second,
 * meaningful name, so two constants can name one column.
 */
package com.lordanix.android.cmsurfclient.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Holds no state and no methods; it only namespaces the table classes, so callers write
 * MsbDB.History.CONTENT_URI and the like. The final String constants below are compile-time
 * constants, so the compiler copies their values into every calling class. A changed column name
 * therefore reaches a caller only once that caller is recompiled too.
 */
public class MsbDB {

	/**
	 * Package-private base shared by every table class. Extending BaseColumns brings in _ID
	 * ("_id") and _COUNT ("_count"), so each table exposes those names without declaring them.
	 * Interface fields are implicitly public, static and final, which makes CONTENT_URI_MSB a
	 * compile-time constant as well.
	 */
	interface msbColumns extends BaseColumns {
		/**
		 * Scheme and authority end with a slash because each table appends its TABLE_NAME directly
		 * after it. Without the slash the table name would run into the authority and become part
		 * of the host. With it, History's URI is this prefix followed by history, a single path
		 * segment equal to the table name.
		 */
		String CONTENT_URI_MSB = "content://com.lordanix.android.cmsurfclient.provider/";

	}

	/**
	 * Row layout for the history table. Its title, url and visitdate column names are the same
	 * strings that Automatic uses, so a projection built from these constants also names the
	 * matching columns of the automatic table.
	 */
	public static final class History implements msbColumns {
		public static final String TABLE_NAME = "history";
		public static final Uri CONTENT_URI = Uri
				.parse(CONTENT_URI_MSB + TABLE_NAME);
		public static final String HISTORY_TITLE = "title";
		public static final String HISTORY_URL = "url";
		/**
		 * Stored under history_type. Automatic's counterpart is Automatic_type, and the type
		 * column is the only place where the two tables' column names differ.
		 */
		public static final String HISTORY_TYPE = "history_type";
		public static final String HISTORY_VISITDATE = "visitdate";
		/**
		 * exp1 to exp6 carry no meaning in this class; whatever they hold is decided by the code
		 * that reads and writes the table.
		 */
		public static final String EXP1 = "exp1";
		public static final String EXP2 = "exp2";
		public static final String EXP3 = "exp3";
		public static final String EXP4 = "exp4";
		public static final String EXP5 = "exp5";
		public static final String EXP6 = "exp6";
	}
	
	/**
	 * Table accurateInfo. NETWORKINFO maps to the column apninfo, so a name built from the
	 * constant's own name would miss the column. DATETIME here is the column datetime, but
	 * PhoNewsRecognize's DATETIME is the column date, so the same constant name does not mean the
	 * same column across tables.
	 */
	public static final class AccurateInfoTB implements msbColumns {
		public static final String TABLE_NAME = "accurateInfo";
		public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_MSB + TABLE_NAME);
		public static final String NETWORKINFO = "apninfo";
		public static final String PDPSTATE = "pdpstate";
		public static final String DATETIME = "datetime";	
		/**
		 * Ten spare slots, exp1 to exp10, none given a second name in this class.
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
	}

	/**
	 * Table automatic. It uses the same title, url and visitdate column strings as History, plus
	 * its own type column and exp1 to exp6.
	 */
	public static final class Automatic implements msbColumns {
		public static final String TABLE_NAME = "automatic";
		public static final Uri CONTENT_URI = Uri
				.parse(CONTENT_URI_MSB + TABLE_NAME);
		public static final String AUTOMATIC_TITLE = "title";
		public static final String AUTOMATIC_URL = "url";
		public static final String AUTOMATIC_VISITDATE = "visitdate";
		/**
		 * This is the only column name in the class that begins with a capital letter, so use the
		 * constant rather than retyping the string.
		 */
		public static final String AUTOMATIC_TYPE = "Automatic_type";
		public static final String EXP1 = "exp1";
		public static final String EXP2 = "exp2";
		public static final String EXP3 = "exp3";
		public static final String EXP4 = "exp4";
		public static final String EXP5 = "exp5";
		public static final String EXP6 = "exp6";
	}

	/**
	 * Table openApp. Its exp1 slot is reached only through OPEN_TYPE, declared further down, so
	 * the generic constants start at EXP2. From there they run without a gap to EXP30, with the
	 * isCloseTip column declared in between.
	 */
	public static final class OpenApp implements msbColumns {
		public static final String TABLE_NAME = "openApp";
		public static final Uri CONTENT_URI = Uri
				.parse(CONTENT_URI_MSB + TABLE_NAME);
		public static final String NAME = "name";
		public static final String URL = "url";
		public static final String TIP = "tip";
		public static final String PACKAGENAME = "packageName";
		public static final String DATE = "date";
		/**
		 * The constant and the column differ in spelling: DOW_APP_URL names the column downAppUrl.
		 */
		public static final String DOW_APP_URL = "downAppUrl";
		public static final String EXP2 = "exp2";
		public static final String EXP3 = "exp3";
		public static final String EXP4 = "exp4";
		public static final String EXP5 = "exp5";
		public static final String EXP6 = "exp6";
		public static final String EXP7 = "exp7";
		public static final String EXP8 = "exp8";
		public static final String EXP9 = "exp9";
		public static final String EXP10 = "exp10";
		/**
		 * NOT_CLOSE_TIP "0" and SUCCESS_CLOSE_TIP "1" (declared after OPEN_URL) are the two codes
		 * named for this column. Both are Strings, so compare them with equals, not ==.
		 */
		public static final String IS_CLOSE_TIP = "isCloseTip"; //0表示不关闭为初始值，1表示可以关闭
		public static final String NOT_CLOSE_TIP = "0";//默认不关闭
		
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

		// exp1表明打开应用(0)还是url(1)
		public static final String OPEN_TYPE = "exp1";
		/**
		 * OPEN_APP "0" and OPEN_URL "1" are the codes the class names for OPEN_TYPE, that is, the
		 * exp1 column. A row whose exp1 holds anything else, null included, equals neither code.
		 */
		public static final String OPEN_APP = "0";
		public static final String OPEN_URL = "1";
		
		//关闭时的TIP
		public static final String SUCCESS_CLOSE_TIP = "1";
	}

	/**
	 * Table phoNewsRecognize. DATETIME here names the column date. SPCODE is the plain column
	 * spcode, while PhoneNewspaperInfo's SPCODE points at exp4, so the same constant name reaches
	 * different columns in the two tables.
	 */
	public static final class PhoNewsRecognize implements msbColumns {
		public static final String TABLE_NAME = "phoNewsRecognize";
		public static final Uri CONTENT_URI = Uri
				.parse(CONTENT_URI_MSB + TABLE_NAME);
		public static final String DATETIME = "date";
		public static final String KEYWORD = "keyword"; // 在title中确定的关键字
		public static final String TITLE = "title";
		/**
		 * The column is inboxid in lower case, while PhoneNewspaperInfo's INBOXID is the
		 * mixed-case inboxId.
		 */
		public static final String INBOXID = "inboxid";
		public static final String SPCODE = "spcode"; // 公司信息特殊标识
		// exp1-exp10均为预留字段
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
	}

	/**
	 * Table BackgroundPic, spelled with capitals in both the table name and the URI path.
	 * STARTTIME and ENDTIME are plain column names; nothing in this class fixes what format they
	 * hold.
	 */
	public static final class BackgroundPic implements msbColumns {
		public static final String TABLE_NAME = "BackgroundPic";
		public static final Uri CONTENT_URI = Uri
				.parse(CONTENT_URI_MSB + TABLE_NAME);
		public static final String STARTTIME = "starttime";
		public static final String ENDTIME = "endtime";
		public static final String ICON = "icon"; // 1代表默认，表示可以加载默认的图片
		public static final String IMG = "img";
		/**
		 * USAGE, EXP2 and EXP3 are static but not final, so they are not compile-time constants:
		 * callers read their current value at run time. Any assignment to one changes the column
		 * name for every later use. USAGE is a second name for the exp1 slot, and the class
		 * declares no separate EXP1.
		 */
		public static String USAGE = "exp1";
		public static final String ICON_SRC = "iconsrc";
		public static final String ICON_EXC = "iconexc";
		public static String EXP2 = "exp2";
		public static String EXP3 = "exp3";
		/**
		 * FROM_SERVER "1" and FROM_LOCAL "0" are String codes, and IMG_EXCEPTION "1" and
		 * IMG_NORMAL "0" below use the same two strings. A stored "1" therefore cannot by itself
		 * say which pair was meant; only the column being read decides.
		 */
		public static final String FROM_SERVER = "1";
		public static final String FROM_LOCAL = "0";

		public static final String IMG_EXCEPTION = "1";
		public static final String IMG_NORMAL = "0";
	}

	/**
	 * Table SearchTB. It shares icon, imgurl, name, url, iconsrc, iconexc and exp1 to exp3 with
	 * ChannelsTB. Where ChannelsTB has color and description, this table has encode and isDefault.
	 */
	public static final class SearchTB implements msbColumns {
		public static final String TABLE_NAME = "SearchTB";
		public static final Uri CONTENT_URI = Uri
				.parse(CONTENT_URI_MSB + TABLE_NAME);
		public static final String ENCODE = "encode"; // 0:gb2312 1:utf-8
		public static final String ICON = "icon";
		public static final String IMGURL = "imgurl";
		public static final String NAME = "name";
		/**
		 * ISDEFAULT names the mixed-case column isDefault, unlike the all-lower-case names around
		 * it.
		 */
		public static final String ISDEFAULT = "isDefault";
		public static final String URL = "url";
		public static final String EXP1 = "exp1";
		public static final String EXP2 = "exp2";
		public static final String EXP3 = "exp3";
		/**
		 * iconsrc and iconexc appear under these same constant names in many classes here. The
		 * codes stored in them are defined per class, such as PluginRecommend's ints and the
		 * setting tables' Strings, so use the codes of the table actually being read.
		 */
		public static final String ICON_SRC = "iconsrc";
		public static final String ICON_EXC = "iconexc";
	}

	/**
	 * Table ChannelsTB, whose DESCRIPTION column is the only one here that no other class in this
	 * block declares.
	 */
	public static final class ChannelsTB implements msbColumns {
		public static final String TABLE_NAME = "ChannelsTB";
		public static final Uri CONTENT_URI = Uri
				.parse(CONTENT_URI_MSB + TABLE_NAME);
		public static final String COLOR = "color";
		public static final String ICON = "icon";
		public static final String IMGURL = "imgurl";
		public static final String NAME = "name";
		public static final String URL = "url";
		public static final String ICON_SRC = "iconsrc";
		public static final String ICON_EXC = "iconexc";
		public static final String DESCRIPTION = "description";
		/**
		 * Like BackgroundPic's, these three exp constants are not final, so callers read them at
		 * run time rather than having them copied in by the compiler.
		 */
		public static String EXP1 = "exp1";
		public static String EXP2 = "exp2";
		public static String EXP3 = "exp3";

		/**
		 * Both codes are the int 0, so a value of 0 satisfies IMG_FROM_ACCESS and IMG_NORMAL
		 * alike. Only the constant's name, not its value, says which column a check concerns.
		 */
		public static final int IMG_FROM_ACCESS = 0;
		public static final int IMG_NORMAL = 0;
	}

	/**
	 * Table HotNewsTB, with color, name and url as its only named columns besides the three exp
	 * slots.
	 */
	public static final class HotNewsTB implements msbColumns {
		public static final String TABLE_NAME = "HotNewsTB";
		public static final Uri CONTENT_URI = Uri
				.parse(CONTENT_URI_MSB + TABLE_NAME);
		public static final String COLOR = "color";
		public static final String NAME = "name";
		public static final String URL = "url";
		public static String EXP1 = "exp1"; // 标识是否为热点新闻
		public static String EXP2 = "exp2";
		public static String EXP3 = "exp3";
	}

	/**
	 * Class name and table name differ: the table is SurfrecommendTB. LABELID names the labelid
	 * column, which SurfrecommendLableItemTB declares under the same string.
	 */
	public static final class SurfrecommendLableTB implements msbColumns {
		public static final String TABLE_NAME = "SurfrecommendTB";
		public static final Uri CONTENT_URI = Uri
				.parse(CONTENT_URI_MSB + TABLE_NAME);
		public static final String COLOR = "color";
		public static final String ICON = "icon";
		public static final String IMGURL = "imgurl";
		public static final String NAME = "name";
		public static final String LABELID = "labelid";
		public static final String ICON_SRC = "iconsrc";
		public static final String ICON_EXC = "iconexc";
		public static String EXP1 = "exp1";
		public static String EXP2 = "exp2";
		public static String EXP3 = "exp3";
	}

	/**
	 * Table SurfrecommendItemTB. Its labelid column has the same name as the one in
	 * SurfrecommendLableTB, so a selection such as labelid = ? reads the same with either class's
	 * constant.
	 */
	public static final class SurfrecommendLableItemTB implements msbColumns {
		public static final String TABLE_NAME = "SurfrecommendItemTB";
		public static final Uri CONTENT_URI = Uri
				.parse(CONTENT_URI_MSB + TABLE_NAME);
		public static final String NAME = "name";
		public static final String URL = "url";
		public static final String COLOR = "color";
		public static final String LABELID = "labelid";
		public static String EXP1 = "exp1";
		public static String EXP2 = "exp2";
		public static String EXP3 = "exp3";
	}

	/**
	 * Table QuickLinkTB. QuickLinkTB_V2 declares url, icon, name, icontype, ver, namedefault,
	 * flag, iconsrc and updatesever with identical strings. These constants therefore name the
	 * same columns in both tables, while V2 adds its newer fields through exp aliases.
	 */
	public static final class QuickLinkTB implements msbColumns {
		public static final String TABLE_NAME = "QuickLinkTB";
		public static final Uri CONTENT_URI = Uri
				.parse(CONTENT_URI_MSB + TABLE_NAME);
		public static final String URL = "url";

		/**
		 * The column string is updatesever, spelled exactly so. QuickLinkTB_V2 keeps the same
		 * string under the same constant name.
		 */
		public static final String UPDATESEVER = "updatesever";
		public static final String ICON = "icon";
		public static final String NAME = "name";
		public static final String ICON_TYPE = "icontype";
		public static final String VER = "ver";
		public static final String NAMEDEFAULT = "namedefault";
		public static final String FLAG = "flag";
		public static final String ICON_SRC = "iconsrc";
	}

	/**
	 * Table requestParaMeter. ID maps to the column type and TITLE to the column name, so ID is
	 * not the row id; the row id is _ID ("_id"), inherited through msbColumns.
	 */
	public static final class RequestParaMeter implements msbColumns {
		public static final String TABLE_NAME = "requestParaMeter";
		public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_MSB
				+ TABLE_NAME);
		public static final String ID = "type";
		public static final String TITLE = "name";
		public static final String DATE = "date";
		/**
		 * Thirty spare slots, exp1 to exp30, none given a second name here.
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
	}

	/**
	 * Table phoneNewspaperRecommend. DESCRIBE names describe, and SUPERKEYCODE names the column
	 * keycode. Because exp1 is reached through DOWNLOADIMAGESTATE, the generic constants begin at
	 * EXP2 and run to EXP40.
	 */
	public static final class PhoneNewspaperRecommend implements msbColumns {
		public static final String TABLE_NAME = "phoneNewspaperRecommend";
		public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_MSB
				+ TABLE_NAME);
		public static final String SPCODE = "spcode";
		public static final String STATE = "state";
		public static final String PRICE = "price";
		public static final String TYPE_NAME = "typename";
		public static final String TYPE_COLOR = "typecolor";
		public static final String COMMAND = "command";
		/**
		 * The constant is SUPERKEYCODE but the column is keycode. In the setting tables
		 * SUPERKEYCODE is exp9 and KEYCODE is keyCode, so this one constant name points at a
		 * different column in each table.
		 */
		public static final String SUPERKEYCODE = "keycode";
		public static final String NAME = "name";
		public static final String DESCRIBE = "describe";
		public static final String DATETIME = "date";
		public static final String ICON_SRC = "iconsrc";
		public static final String ICON_EXC = "iconexc";
		public static final String ICON = "icon";
		public static final String IMGURL = "imgurl";
		/**
		 * DOWNLOADIMAGESTATE is the exp1 column. Its codes are NOT_IMG_DOWNLOAD "0", IMG_DOWNLOAD
		 * "1" and IMG_DOWNLOAD_SUCCESS "3". This class stops at those three, while
		 * PhoneNewspaperSetting also names IMG_DOWNLOADING "2".
		 */
		public static final String DOWNLOADIMAGESTATE = "exp1";
		public static final String IMG_DOWNLOAD = "1";
		public static final String IMG_DOWNLOAD_SUCCESS = "3";
		public static final String NOT_IMG_DOWNLOAD = "0";
		
		/**
		 * SUBSCRIBING "1" and SUCCESS_SUBSCRIBE "2" are Strings. Their "1" is the same string as
		 * IMG_DOWNLOAD, so a check must be made against the right column for the code to mean
		 * anything.
		 */
		public static final String SUBSCRIBING = "1";
		public static final String SUCCESS_SUBSCRIBE = "2";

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
	}

	/**
	 * Table pluginRecommend. Unlike PhoneNewspaperRecommend, its download state lives in its own
	 * downloadimagestate column and its codes are ints. That leaves exp1 to exp40 all generic and
	 * all declared.
	 */
	public static final class PluginRecommend implements msbColumns {
		public static final String TABLE_NAME = "pluginRecommend";
		public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_MSB
				+ TABLE_NAME);
		public static final String NAME = "name";
		public static final String DESCRIBE = "describe";
		public static final String URL = "url";
		public static final String SIZE = "size";
		/**
		 * PACKAGENAME maps to the column pkgname here, whereas OpenApp's PACKAGENAME maps to
		 * packageName.
		 */
		public static final String PACKAGENAME = "pkgname";
		public static final String ICON_SRC = "iconsrc";
		public static final String ICON_EXC = "iconexc";
		public static final String ICON = "icon";
		public static final String IMGURL = "imgurl";
		public static final String APKPATH = "apkpath";

		// 用来保存图片下载的状态
		public static final String DOWNLOADIMAGESTATE = "downloadimagestate";
		/**
		 * Int codes. ICON_SRC_SERVICE 1 and ICON_SRC_DEFAULT 0 share a prefix with ICON_SRC, and
		 * ICON_EXC_EXCEPTION 1 and ICON_EXC_NORMAL 0 share one with ICON_EXC. IMG_DOWNLOAD 1,
		 * IMG_DOWNLOAD_SUCCESS 3 and NOT_IMG_DOWNLOAD 0 are the download states. The
		 * PhoneNewspaper classes name the same states as Strings, so values read with
		 * Cursor.getInt match these constants, and values read with getString match those.
		 */
		public static final int ICON_SRC_SERVICE = 1;
		public static final int ICON_SRC_DEFAULT = 0;
		public static final int ICON_EXC_EXCEPTION = 1;
		public static final int ICON_EXC_NORMAL = 0;
		public static final int IMG_DOWNLOAD = 1;
		public static final int IMG_DOWNLOAD_SUCCESS = 3;
		public static final int NOT_IMG_DOWNLOAD = 0;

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
	}

	/**
	 * Table SharePrefValues: node, key, value and date columns plus exp1 to exp10. Nothing in this
	 * class limits what a value may hold or requires node and key to be unique.
	 */
	public static final class SharePrefValues implements msbColumns {
		public static final String TABLE_NAME = "SharePrefValues";
		public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_MSB
				+ TABLE_NAME);
		public static final String NODE = "node";
		public static final String KEY = "key";
		public static final String VALUE = "value";
		public static final String DATE = "date";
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
	}
	
	/**
	 * 手机报提醒承载表
	 */
	public static final class PhoNewsRecognizeSetting implements msbColumns {
		/**
		 * Table phoNewsRecognizeSetting. Its column names and codes match PhoneNewspaperSetting's
		 * one for one, except that it lacks IMG_INFO_FLG and SURF_SETTING_ONLY_FLG. Code written
		 * against one class compiles against the other for every shared name, and a value changed
		 * in only one class makes the two diverge.
		 */
		public static final String TABLE_NAME = "phoNewsRecognizeSetting";
		public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_MSB
				+ TABLE_NAME);
		public static final String SPCODE = "spcode"; // 互联星空、动漫基地、爱酷宝典等编码
		public static final String CATEGORYNAME = "categoryName"; // 互联星空、动漫基地、爱酷宝典等名称
		public static final String TYPE = "type"; // 标题菜单是 1,详细菜单是2
		public static final String TITLE = "title"; // 标题
		// 提醒类
		public static final String URL = "url";
		/**
		 * INRSND, INRNFT, INRWINTIP and INRTOPTIP are plain mixed-case columns such as inrSnd.
		 * DEFINRSND and DEFINRNFT below are separate columns with a def prefix, not aliases of
		 * these.
		 */
		public static final String INRSND = "inrSnd";
		public static final String INRNFT = "inrNft";
		public static final String INRWINTIP = "inrWinTip";
		public static final String INRTOPTIP = "inrTopTip";
		public static final String ISNEEDWIN = "needWin";
		public static final String SHOWTEM = "showTem";
		public static final String QLINKNAME = "qlinkName";
		public static final String DEFQLINKIMGURL = "defQlinkImgUrl";
		public static final String ICON = "icon";
		public static final String ADDQLINKTIP = "addQlinkTip";
		public static final String ISNEEDADDQLINK = "needAddQlink"; // 是否添加到快捷栏,0:false
																	// 1:true
		public static final String ADDQLINK = "addQlink"; // 3:添加到快捷栏提醒已显示
		public static final String DEFINRSND = "defInrSnd";
		public static final String DEFINRNFT = "defInrNft";
		/**
		 * DEFISNTF is the exp3 slot and ISNTF further down is exp4, so these two flags live in
		 * generic columns. Declaring another constant for exp3 or exp4 would make two names write
		 * the same column.
		 */
		public static final String DEFISNTF = "exp3"; // 是否开启通知栏提醒

		// 拦截类
		public static final String DELINBOX = "delInBox";
		/**
		 * UNDELINBOX "0" and SUCCESS_DELINBOX "1" are the codes the class names for the delInBox
		 * column.
		 */
		public static final String UNDELINBOX = "0";
		public static final String SUCCESS_DELINBOX = "1"; // 确认删除过
		public static final String DEFDELINBOX = "defDelInbox";
		/**
		 * AUTODELINBOX is exp6 and DEFAUTODELINBOX is exp5, so the default sits in the
		 * lower-numbered slot even though it is declared second.
		 */
		public static final String AUTODELINBOX = "exp6";
		public static final String DEFAUTODELINBOX = "exp5";

		public static final String ISINTERCEPT = "isIntercept";
		public static final String UNINTERCEPT = "0"; // 不拦截
		public static final String SUCCESS_INTERCEPT = "1"; // 拦截
		/**
		 * DATETIME names the column date, as in PhoNewsRecognize and PhoneNewspaperInfo, not
		 * datetime as in AccurateInfoTB.
		 */
		public static final String DATETIME = "date";
		public static final String ICON_SRC = "iconsrc";
		public static final String ICON_EXC = "iconexc";
		/**
		 * IMG_NORMAL, IMG_EXCEPTION, IMG_FROM_ACCESS and IMG_FROM_SERVER are Strings here.
		 * QuickLinkTB_V2 declares the same names as ints, so the right set to compare against
		 * depends on which class's table the value came from.
		 */
		public static final String IMG_NORMAL = "0";
		public static final String IMG_EXCEPTION = "1";
		// 0: 来自接入， 1：来自服务
		public static final String IMG_FROM_ACCESS = "0";
		public static final String IMG_FROM_SERVER = "1";
		/**
		 * PHONENEWS_DEFAULT_SORT_ID "1" and SURF_MSG_DEFAULT_SORT_ID "0" are the two default
		 * values the class names for SORTID, the exp2 column.
		 */
		public static final String PHONENEWS_DEFAULT_SORT_ID = "1";

		public static final String UNREADCOUNT = "unReadCount"; // 未读信息数
		/**
		 * With SORTID, ISNTF, DOWNLOADIMAGESTATE and SURFMSGSETTINGFLAG, this fills exp1, exp2,
		 * exp4, exp7 and exp8. exp3, exp5, exp6, exp9 and exp10 go to DEFISNTF, DEFAUTODELINBOX,
		 * AUTODELINBOX, SUPERKEYCODE and UNIQUEKEYCODE, which is why EXP11 is the first generic
		 * constant.
		 */
		public static final String TOTALCOUNT = "exp1"; // 总共信息数
		public static final String SORTID = "exp2"; // 表示类别,主要引用
		public static final String ISNTF = "exp4"; // 是否开启通知栏提醒
		public static final String DOWNLOADIMAGESTATE = "exp7";
		public static final String SURF_MSG_DEFAULT_SORT_ID = "0";
		public static final String SURFMSGSETTINGFLAG = "exp8"; // 网上冲浪主界面提醒的开关控制

		/**
		 * Download-state codes for DOWNLOADIMAGESTATE, in order: NOT_IMG_DOWNLOAD "0",
		 * IMG_DOWNLOAD "1", IMG_DOWNLOADING "2" and IMG_DOWNLOAD_SUCCESS "3". They are Strings, so
		 * a stored "3" matches IMG_DOWNLOAD_SUCCESS only through equals.
		 */
		public static final String IMG_DOWNLOAD = "1";
		public static final String IMG_DOWNLOADING = "2";
		public static final String IMG_DOWNLOAD_SUCCESS = "3";
		public static final String NOT_IMG_DOWNLOAD = "0";

		// exp9 存储接入的服务提醒时的superKeycode，exp10 存储的是接入的服务提醒时的KeyCode。
		public static final String SUPERKEYCODE = "exp9";
		public static final String UNIQUEKEYCODE = "exp10";
		public static final String KEYCODE = "keyCode";
		/**
		 * ISSUECODE here is the column issuecode, but PhoneNewspaperInfo maps its ISSUECODE to
		 * exp3.
		 */
		public static final String ISSUECODE = "issuecode";
		public static final String INFOSOURCE = "infoSource"; // 标注信息的来源:0
																// 接入端,1手机报服务。

		public static final String EXP11 = "exp11";

		/**
		 * SUCCESS_TIP "1" and UNTIP "0" are the two tip codes the class declares.
		 */
		public static final String SUCCESS_TIP = "1"; // 为2 是拦截 1 通 0 从没拦截过
		public static final String UNTIP = "0";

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
		 * NOTIFICATION and SUCCESS_NOTIFICATION, the sound codes, and USER_QUIT and USER_UNQUIT
		 * all use the strings "0" and "1". One stored "1" equals SUCCESS_NOTIFICATION,
		 * SUCCESS_SOUNDSET and USER_QUIT alike, so the meaning depends on the column read.
		 */
		public static final String NOTIFICATION = "0";
		public static final String SUCCESS_NOTIFICATION = "1";
		public static final String SUCCESS_SOUNDSET = "1"; // 标示2为是初次
		public static final String UNSOUNDSET = "0"; // 默认是不开启的
		public static final String USER_QUIT = "1"; // 用户解约状态
		public static final String USER_UNQUIT = "0"; // 用户未解约状态
	}
	/**
	 * 手机报列表承载表
	 */
	public static final class PhoneNewspaperSetting implements msbColumns {
		/**
		 * Table phoneNewspaperSetting, with the same columns and codes as PhoNewsRecognizeSetting
		 * plus IMG_INFO_FLG and SURF_SETTING_ONLY_FLG. PhoneNewspaperSettingTemp repeats all of
		 * them and adds HANDLEFLAG.
		 */
		public static final String TABLE_NAME = "phoneNewspaperSetting";
		public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_MSB
				+ TABLE_NAME);
		public static final String SPCODE = "spcode"; // 互联星空、动漫基地、爱酷宝典等编码
		public static final String CATEGORYNAME = "categoryName"; // 互联星空、动漫基地、爱酷宝典等名称
		public static final String TYPE = "type"; // 标题菜单是 1,详细菜单是2
		public static final String TITLE = "title"; // 标题
		// 提醒类
		public static final String URL = "url";
		public static final String INRSND = "inrSnd";
		public static final String INRNFT = "inrNft";
		public static final String INRWINTIP = "inrWinTip";
		public static final String INRTOPTIP = "inrTopTip";
		public static final String ISNEEDWIN = "needWin";
		public static final String SHOWTEM = "showTem";
		public static final String QLINKNAME = "qlinkName";
		public static final String DEFQLINKIMGURL = "defQlinkImgUrl";
		public static final String ICON = "icon";// 0代表接入端提醒时的默认图片，其他则以字符串的形式存储,字符串形式为,abc.png,也就是圖片的id加上類型
		public static final String IMG_INFO_FLG = "1"; // imgurl
														// 的前两个字符為標識，1狀態代表是和imgurl
														// 信息一併返回的圖片信息。
		public static final String ADDQLINKTIP = "addQlinkTip";
		public static final String ISNEEDADDQLINK = "needAddQlink"; // 是否添加到快捷栏,0:false
																	// 1:true
		public static final String ADDQLINK = "addQlink"; // 3:添加到快捷栏提醒已显示
		public static final String DEFINRSND = "defInrSnd";
		public static final String DEFINRNFT = "defInrNft";
		public static final String DEFISNTF = "exp3"; // 是否开启通知栏提醒

		// 拦截类
		public static final String DELINBOX = "delInBox";
		public static final String UNDELINBOX = "0";
		public static final String SUCCESS_DELINBOX = "1"; // 确认删除过
		public static final String DEFDELINBOX = "defDelInbox";
		public static final String AUTODELINBOX = "exp6";
		public static final String DEFAUTODELINBOX = "exp5";

		public static final String ISINTERCEPT = "isIntercept";
		public static final String UNINTERCEPT = "0"; // 不拦截
		public static final String SUCCESS_INTERCEPT = "1"; // 拦截
		public static final String DATETIME = "date";
		public static final String ICON_SRC = "iconsrc";
		public static final String ICON_EXC = "iconexc";
		public static final String IMG_NORMAL = "0";
		public static final String IMG_EXCEPTION = "1";
		public static final String IMG_FROM_ACCESS = "0";
		public static final String IMG_FROM_SERVER = "1";
		public static final String PHONENEWS_DEFAULT_SORT_ID = "1";

		public static final String UNREADCOUNT = "unReadCount"; // 未读信息数
		/**
		 * exp1 to exp10 are mapped exactly as in PhoNewsRecognizeSetting: exp1 TOTALCOUNT, exp2
		 * SORTID, exp3 DEFISNTF, exp4 ISNTF, exp5 DEFAUTODELINBOX, exp6 AUTODELINBOX, exp7
		 * DOWNLOADIMAGESTATE, exp8 SURFMSGSETTINGFLAG, exp9 SUPERKEYCODE, exp10 UNIQUEKEYCODE.
		 */
		public static final String TOTALCOUNT = "exp1"; // 总共信息数
		public static final String SORTID = "exp2"; // 表示类别,主要引用
		public static final String ISNTF = "exp4"; // 是否开启通知栏提醒
		public static final String DOWNLOADIMAGESTATE = "exp7";
		public static final String SURF_MSG_DEFAULT_SORT_ID = "0";
		public static final String SURFMSGSETTINGFLAG = "exp8"; // 网上冲浪主界面提醒的开关控制
		public static final String SURF_SETTING_ONLY_FLG = "1"; //单向提醒服务标示

		public static final String IMG_DOWNLOAD = "1";
		/**
		 * IMG_DOWNLOADING "2" sits between IMG_DOWNLOAD and IMG_DOWNLOAD_SUCCESS, whereas the
		 * recommend classes name only 0, 1 and 3.
		 */
		public static final String IMG_DOWNLOADING = "2";
		public static final String IMG_DOWNLOAD_SUCCESS = "3";
		public static final String NOT_IMG_DOWNLOAD = "0";

		// exp9 存储接入的服务提醒时的superKeycode，exp10 存储的是接入的服务提醒时的KeyCode。
		public static final String SUPERKEYCODE = "exp9";
		public static final String UNIQUEKEYCODE = "exp10";
		/**
		 * KEYCODE is keyCode here. PhoneNewspaperInfo's KEYCODE is keycode, and its SUPERKEYCODE
		 * and UNIQUEKEYCODE are exp5 and exp6 rather than exp9 and exp10.
		 */
		public static final String KEYCODE = "keyCode";
		public static final String ISSUECODE = "issuecode";
		public static final String INFOSOURCE = "infoSource"; // 标注信息的来源:0
																// 接入端,1手机报服务。

		public static final String EXP11 = "exp11";

		public static final String SUCCESS_TIP = "1"; // 为2 是拦截 1 通 0 从没拦截过
		public static final String UNTIP = "0";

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
		
		public static final String NOTIFICATION = "0";
		public static final String SUCCESS_NOTIFICATION = "1";
		public static final String SUCCESS_SOUNDSET = "1"; // 标示2为是初次
		public static final String UNSOUNDSET = "0"; // 默认是不开启的
		public static final String USER_QUIT = "1"; // 用户解约状态
		public static final String USER_UNQUIT = "0"; // 用户未解约状态
	}
	/**
	 * 手机报列表工作承载表
	 */
	public static final class PhoneNewspaperSettingTemp implements msbColumns {
		/**
		 * Table phoneNewspaperSettingTemp. Every name and value of PhoneNewspaperSetting appears
		 * here unchanged, so one class's column constants fit both tables. The extra HANDLEFLAG
		 * column, handleFlag, has no counterpart in the other table.
		 */
		public static final String TABLE_NAME = "phoneNewspaperSettingTemp";
		public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_MSB
				+ TABLE_NAME);
		public static final String SPCODE = "spcode"; // 互联星空、动漫基地、爱酷宝典等编码
		public static final String CATEGORYNAME = "categoryName"; // 互联星空、动漫基地、爱酷宝典等名称
		public static final String TYPE = "type"; // 标题菜单是 1,详细菜单是2
		public static final String TITLE = "title"; // 标题
		// 提醒类
		public static final String URL = "url";
		public static final String INRSND = "inrSnd";
		public static final String INRNFT = "inrNft";
		public static final String INRWINTIP = "inrWinTip";
		public static final String INRTOPTIP = "inrTopTip";
		public static final String ISNEEDWIN = "needWin";
		public static final String SHOWTEM = "showTem";
		public static final String QLINKNAME = "qlinkName";
		public static final String DEFQLINKIMGURL = "defQlinkImgUrl";
		public static final String ICON = "icon";
		public static final String ADDQLINKTIP = "addQlinkTip";
		public static final String ISNEEDADDQLINK = "needAddQlink"; // 是否添加到快捷栏,0:false
																	// 1:true
		public static final String ADDQLINK = "addQlink"; // 3:添加到快捷栏提醒已显示
		public static final String DEFINRSND = "defInrSnd";
		public static final String DEFINRNFT = "defInrNft";
		public static final String DEFISNTF = "exp3"; // 是否开启通知栏提醒

		// 拦截类
		public static final String DELINBOX = "delInBox";
		public static final String UNDELINBOX = "0";
		public static final String SUCCESS_DELINBOX = "1"; // 确认删除过
		public static final String DEFDELINBOX = "defDelInbox";
		public static final String AUTODELINBOX = "exp6";
		public static final String DEFAUTODELINBOX = "exp5";

		public static final String ISINTERCEPT = "isIntercept";
		public static final String UNINTERCEPT = "0"; // 不拦截
		public static final String SUCCESS_INTERCEPT = "1"; // 拦截
		public static final String DATETIME = "date";
		public static final String ICON_SRC = "iconsrc";
		public static final String ICON_EXC = "iconexc";
		public static final String IMG_NORMAL = "0";
		public static final String IMG_EXCEPTION = "1";
		public static final String IMG_FROM_ACCESS = "0";
		public static final String IMG_FROM_SERVER = "1";
		public static final String PHONENEWS_DEFAULT_SORT_ID = "1";

		//是否自动接受文本数据，0：否，1：接受
		public static final String HANDLEFLAG = "handleFlag";  
		/**
		 * UNREADCOUNT is a real column, unReadCount, while TOTALCOUNT below is the exp1 slot, so
		 * the two counts are stored under unrelated names.
		 */
		public static final String UNREADCOUNT = "unReadCount"; // 未读信息数
		public static final String TOTALCOUNT = "exp1"; // 总共信息数
		public static final String SORTID = "exp2"; // 表示类别,主要引用
		public static final String ISNTF = "exp4"; // 是否开启通知栏提醒
		public static final String DOWNLOADIMAGESTATE = "exp7";
		public static final String SURF_MSG_DEFAULT_SORT_ID = "0";
		public static final String SURFMSGSETTINGFLAG = "exp8"; // 网上冲浪主界面提醒的开关控制
		public static final String SURF_SETTING_ONLY_FLG = "1"; //单向提醒服务标示

		public static final String IMG_INFO_FLG = "1"; // imgurl
														// 的前两个字符為標識，1狀態代表是和imgurl
														// 信息一併返回的圖片信息。
		public static final String IMG_DOWNLOAD = "1";
		public static final String IMG_DOWNLOADING = "2";
		public static final String IMG_DOWNLOAD_SUCCESS = "3";
		public static final String NOT_IMG_DOWNLOAD = "0";

		// exp9 存储接入的服务提醒时的superKeycode，exp10 存储的是接入的服务提醒时的KeyCode。
		public static final String SUPERKEYCODE = "exp9";
		public static final String UNIQUEKEYCODE = "exp10";
		public static final String KEYCODE = "keyCode";
		public static final String ISSUECODE = "issuecode";
		public static final String INFOSOURCE = "infoSource"; // 标注信息的来源:0
																// 接入端,1手机报服务。

		public static final String EXP11 = "exp11";

		public static final String SUCCESS_TIP = "1"; // 为2 是拦截 1 通 0 从没拦截过
		public static final String UNTIP = "0";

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
		
		public static final String NOTIFICATION = "0";
		public static final String SUCCESS_NOTIFICATION = "1";
		public static final String SUCCESS_SOUNDSET = "1"; // 标示2为是初次
		public static final String UNSOUNDSET = "0"; // 默认是不开启的
		public static final String USER_QUIT = "1"; // 用户解约状态
		public static final String USER_UNQUIT = "0"; // 用户未解约状态
		
	}
	/**
	 * 手机报列表信息存储表
	 */
	public static final class PhoneNewspaperInfo implements msbColumns {
		/**
		 * Table phoneNewspaper; the class name and table name differ. exp1 to exp7 are taken by
		 * PREREADSTATE, CACHEDIR, ISSUECODE, SPCODE, SUPERKEYCODE, UNIQUEKEYCODE and SMS_CONTENT,
		 * so the generic constants start at EXP8 and run to EXP40.
		 */
		public static final String TABLE_NAME = "phoneNewspaper";
		public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_MSB
				+ TABLE_NAME);
		/**
		 * CACHEDIR is the exp2 slot, declared apart from the other exp aliases that follow.
		 */
		public static final String CACHEDIR = "exp2";
		public static final String CONTENT = "content";
		public static final String TITLE_IMAGE = "title_image";
		public static final String M_SIZE = "m_size";
		public static final String FILE_NAME = "fileName";

		public static final String TITLE = "title";
		/**
		 * SPCODE is exp4 here, whereas every other class in this block that declares SPCODE maps
		 * it to spcode.
		 */
		public static final String SPCODE = "exp4";
		public static final String ICON = "icon";
		public static final String NAME = "name";
		public static final String IMAGE_SHOW = "imageshow";
		public static final String ISSUECODE = "exp3";
		public static final String ALLSHOW = "allshow";

		public static final String DATETIME = "date";
		public static final String INBOXID = "inboxId";
		public static final String LATESTSHOW = "latestshow";
		/**
		 * INFO_SOURCE names the column newspaper_type, whereas the setting tables keep their
		 * source flag in infoSource.
		 */
		public static final String INFO_SOURCE = "newspaper_type"; // 由于是存储对方提供的信息，本端增加一个标识为0：接入端，1四手机报
		public static final String KEYCODE = "keycode"; // 标识每个项目信息的唯一标识
		public static final String SUPERKEYCODE = "exp5"; // 标识接入端的唯一标识
		public static final String UNIQUEKEYCODE = "exp6"; // 标识接入端的唯一标识
		public static final String STORE_TYPE = "store_type";
		public static final String SMS_CONTENT = "exp7";
		public static final String TYPE = "type";
		/**
		 * SUCCESS_READ "1" and UNREAD "0" are the codes named after READ. PREREADSTATE (exp1) is a
		 * separate column with no codes named here.
		 */
		public static final String READ = "read";
		public static final String SUCCESS_READ = "1";
		public static final String UNREAD = "0";
		public static final String URL = "url";
		public static final String PREREADSTATE = "exp1";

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
		
		

	}

	/**
	 * Second layout for quick links. It keeps QuickLinkTB's plain column names and carries its
	 * newer fields through aliases for exp1 to exp7.
	 */
	public static final class QuickLinkTB_V2 implements msbColumns {
		// 存储快连类(本地网上冲浪)
		public static final String TABLE_NAME = "QuickLinkTB_V2";
		/**
		 * The URI path is QuickLinkTB_V2, capitals and underscore included, so it differs from
		 * QuickLinkTB's only by the _V2 suffix.
		 */
		public static final Uri CONTENT_URI = Uri
				.parse(CONTENT_URI_MSB + TABLE_NAME);

		/**
		 * Slots exp1 to exp7 are aliased in this block as SORTID, TYPE, PAGE, IMGURL, SERVERID,
		 * ICON_EXC and ISNEWCOMING, which leaves EXP8 as the first generic constant.
		 */
		public static final String SORTID = "exp1"; // 该参数为排序字段
		public static final String TYPE = "exp2";
		public static final String PAGE = "exp3"; // 为1标示在手机快连栏目中，盛放快连块
		/**
		 * IMGURL is the exp4 slot in this table, not the imgurl column that other classes declare
		 * under the same constant name.
		 */
		public static final String IMGURL = "exp4"; // 存储快连栏目中，自定义添加的图片的地址
		public static final String SERVERID = "exp5"; // 与后台服务器的id栏一致就可(固定栏目中其默认值为0,为空的值为0；自定义栏目中存的key，获取的值从1开始，主要是为懒加载服务的)
		/**
		 * ICON_EXC is exp6 here, not the iconexc column that other classes name with this same
		 * constant.
		 */
		public static final String ICON_EXC = "exp6"; // 供自身更新图片使用的
		
		/**
		 * QLINK_IS_NEW, declared below as "1", is the String this exp7 value is compared with.
		 */
		public static final String ISNEWCOMING = "exp7"; // 表明是否是新添加的快连，0：不是新的，1：是新的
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
		 * These two, like IMG_FROM_ACCESS and IMG_FROM_SERVER, are ints, while the setting tables
		 * define the same names as Strings. Calling equals between a String and one of these
		 * autoboxed Integers always returns false.
		 */
		public static final int IMG_NORMAL = 0;
		public static final int IMG_EXCEPTION = 1;

		public static final String NAME = "name";
		public static final String QLINK_IS_NEW = "1";

		public static final String NAMEDEFAULT = "namedefault"; // 让客户，初次使用时，显示的标题
		public static final String FLAG = "flag"; // 看作是类型
		public static final String ICON = "icon";

		public static final String URL = "url";

		public static final String ICON_SRC = "iconsrc";

		public static final int IMG_FROM_ACCESS = 0; // 0:来自于接入；1:来自于后台服务，
		public static final int IMG_FROM_SERVER = 1;
		public static final String SUPER_KEYCODE = "superKeycode"; // 用superkeycode和keycode来表示为用户点击唯一标识来源,对于服务具有唯一性，exp5用来!
																	// 表示在后台数据库中的id
		public static final String UNIQUE_KEYCODE = "uniqueKeycode";

		@Deprecated
		public static final String UPDATESEVER = "updatesever";
		@Deprecated
		public static final String ICON_TYPE = "icontype";
		public static final String VER = "ver";// 与后台服务配套的栏目
	}

	/**
	 * Table AdapterWg, with only two named columns, domain and domain2, beyond the inherited _id
	 * and _count.
	 */
	public static final class AdapterWgTB implements msbColumns {
		public static final String TABLE_NAME = "AdapterWg";
		public static final Uri CONTENT_URI = Uri
				.parse(CONTENT_URI_MSB + TABLE_NAME);

		public static final String DOMAIN = "domain";
		public static final String DOMAIN2 = "domain2";
	}

	/**
	 * Table dbUpgInfo. ISINFLUENCE maps to the column influence, and DBVER, NAME and DATETIME map
	 * to dbver, name and datetime. They are followed by seventy unaliased exp slots.
	 */
	public static final class SurfBrowserDBUpgInfo implements msbColumns {
		public static final String TABLE_NAME = "dbUpgInfo";
		public static final Uri CONTENT_URI = Uri
				.parse(CONTENT_URI_MSB + TABLE_NAME);

		public static final String DBVER = "dbver";
		public static final String ISINFLUENCE = "influence";
		public static final String NAME = "name";
		public static final String DATETIME = "datetime";
		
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

	}

	/**
	 * Table gameAppRecommend. Its column names and int codes match WebAppRecommend's exactly, and
	 * SERVERID takes exp1, so the generic constants run from EXP2 to EXP40.
	 */
	public static final class GameAppRecommend implements msbColumns {
		public static final String TABLE_NAME = "gameAppRecommend";
		public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_MSB
				+ TABLE_NAME);
		public static final String NAME = "name";
		public static final String DESCRIBE = "describe";
		public static final String DATETIME = "date";
		public static final String URL = "url";
		public static final String IMGURL = "imgurl";

		public static final String ICON_SRC = "iconsrc";
		public static final String ICON_EXC = "iconexc";
		public static final String ICON = "icon";
		/**
		 * SERVERID is exp1 here and in WebAppRecommend, but QuickLinkTB_V2 maps SERVERID to exp5.
		 */
		public static final String SERVERID = "exp1";
		// 用来保存图片下载的状态
		public static final String DOWNLOADIMAGESTATE = "downloadimagestate";
		/**
		 * The same int codes as PluginRecommend: icon sources 1 and 0, icon exceptions 1 and 0,
		 * and download states 0, 1 and 3.
		 */
		public static final int ICON_SRC_SERVICE = 1;
		public static final int ICON_SRC_DEFAULT = 0;
		public static final int ICON_EXC_EXCEPTION = 1;
		public static final int ICON_EXC_NORMAL = 0;
		public static final int IMG_DOWNLOAD = 1;
		public static final int IMG_DOWNLOAD_SUCCESS = 3;
		public static final int NOT_IMG_DOWNLOAD = 0;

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
	}

	/**
	 * Table webAppRecommend. It matches GameAppRecommend column for column, so code that takes
	 * column names as parameters can work on either table once given the right CONTENT_URI.
	 */
	public static final class WebAppRecommend implements msbColumns {
		public static final String TABLE_NAME = "webAppRecommend";
		public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_MSB
				+ TABLE_NAME);
		public static final String NAME = "name";
		public static final String DESCRIBE = "describe";
		public static final String DATETIME = "date";
		public static final String URL = "url";
		public static final String IMGURL = "imgurl";

		public static final String ICON_SRC = "iconsrc";
		public static final String ICON_EXC = "iconexc";
		public static final String ICON = "icon";
		public static final String SERVERID = "exp1";
		// 用来保存图片下载的状态
		public static final String DOWNLOADIMAGESTATE = "downloadimagestate";
		public static final int ICON_SRC_SERVICE = 1;
		public static final int ICON_SRC_DEFAULT = 0;
		public static final int ICON_EXC_EXCEPTION = 1;
		public static final int ICON_EXC_NORMAL = 0;
		public static final int IMG_DOWNLOAD = 1;
		public static final int IMG_DOWNLOAD_SUCCESS = 3;
		public static final int NOT_IMG_DOWNLOAD = 0;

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
	}

	/**
	 * Table ADTB. ICON_EXC maps to the column iconsrc, the string every other class gives
	 * ICON_SRC, so here the constant and the column name disagree. The class declares no constant
	 * for iconexc.
	 */
	public static final class ADTB implements msbColumns {
		public static final String TABLE_NAME = "ADTB";
		public static final Uri CONTENT_URI = Uri
				.parse(CONTENT_URI_MSB + TABLE_NAME);
		public static final String CHANNELID = "channelid";
		public static final String TITLE = "title";
		public static final String TITLECOLOR = "titlecolor";
		public static final String TYPE = "type";
		public static final String URL = "url";
		public static final String POSITION = "position";
		public static final String ICON = "icon";
		public static final String ICON_EXC = "iconsrc";
		public static final String IMG = "img";
		/**
		 * IS_SHOW, EXP2 and EXP3 are not final. IS_SHOW is the exp1 slot, and AD_SHOW "1" and
		 * AD_NOT_SHOW "0" below are the String codes named for it.
		 */
		public static String IS_SHOW = "exp1";
		public static String EXP2 = "exp2";
		public static String EXP3 = "exp3";

		/**
		 * AD_IMG_SUCCESS 0 and AD_IMG_EXC 1 are ints, while AD_SHOW and AD_NOT_SHOW are Strings.
		 * The two pairs must be compared in different ways even though both use 0 and 1.
		 */
		public static final int AD_IMG_SUCCESS = 0;
		public static final int AD_IMG_EXC = 1;
		public static final String AD_NOT_SHOW = "0";
		public static final String AD_SHOW = "1";
	}

	/**
	 * Table NaviLableTB. The image columns come in two parallel triples, imgup/imgupfile/imgupsrc
	 * and imgdown/imgdownfile/imgdownsrc. LABEL_ID and LABEL are separate columns, label_id and
	 * label.
	 */
	public static final class NaviLableTB implements msbColumns {
		public static final String TABLE_NAME = "NaviLableTB";
		public static final Uri CONTENT_URI = Uri
				.parse(CONTENT_URI_MSB + TABLE_NAME);
		public static final String LABEL_ID = "label_id";
		public static final String LABEL = "label";
		public static final String COLOR = "color";
		public static final String URL = "url";
		public static final String ACT = "act";
		public static final String CACHE = "cache";
		public static final String EXPAND = "expand";
		public static final String IMGUP = "imgup";
		public static final String IMGUPFILE = "imgupfile";
		public static final String IMGUPSRC = "imgupsrc";
		public static final String IMGDOWN = "imgdown";
		public static final String IMGDOWNFILE = "imgdownfile";
		public static final String IMGDOWNSRC = "imgdownsrc";
		public static String EXP1 = "exp1";
		public static String EXP2 = "exp2";
		public static String EXP3 = "exp3";
	}

	/**
	 * Table NaviLableItemsTB. COLUMN maps to col, FLG to flg, and POSITION is the non-final alias
	 * for exp1. Its LABEL column is label, the same string as NaviLableTB's LABEL, not that
	 * table's label_id.
	 */
	public static final class NaviLableItemsTB implements msbColumns {
		public static final String TABLE_NAME = "NaviLableItemsTB";
		public static final Uri CONTENT_URI = Uri
				.parse(CONTENT_URI_MSB + TABLE_NAME);
		public static final String LABEL = "label";
		public static final String NAME = "name";
		public static final String URL = "url";
		public static final String COLOR = "color";
		public static final String COLUMN = "col";
		public static final String ACT = "act";
		public static final String FLG = "flg";
		public static final String IMG = "img";
		public static final String IMGFILE = "imgfile";
		public static final String IMGSRC = "imgsrc";
		public static final String ICON_EXC = "iconexc";
		public static String POSITION = "exp1";
		public static String EXP2 = "exp2";
		public static String EXP3 = "exp3";
	}

	/**
	 * Table NetMonSitesTB. Its two column constants are written in lower case, site and hostname,
	 * each equal to its own column name.
	 */
	public static final class NetMonSitesTB implements msbColumns {
		public static final String TABLE_NAME = "NetMonSitesTB";
		public static final Uri CONTENT_URI = Uri
				.parse(CONTENT_URI_MSB + TABLE_NAME);
		public static final String site = "site";
		public static final String hostname = "hostname";
		public static String EXP1 = "exp1";
		public static String EXP2 = "exp2";
		public static String EXP3 = "exp3";
	}

	/**
	 * Table readModeFilter, with url and pos columns and seventy spare exp slots, none aliased.
	 */
	public static final class ReadModeFilter implements msbColumns {
		public static final String TABLE_NAME = "readModeFilter";
		public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_MSB
				+ TABLE_NAME);
		public static final String URL = "url";
		public static final String POS = "pos";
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
	}

	/**
	 * Table statistical. Besides title, type, keycode and date, SUB_NUM and INR_NUM name the
	 * columns subnum and inrnum.
	 */
	public static final class StatisticalData implements msbColumns {
		public static final String TABLE_NAME = "statistical";
		public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_MSB
				+ TABLE_NAME);
		public static final String TITLE = "title";
		public static final String TYPE = "type";
		public static final String KEYCODE = "keycode";
		public static final String DATE = "date";
		public static final String SUB_NUM = "subnum";
		public static final String INR_NUM = "inrnum";

		/**
		 * INIT_DATA is the long 1L while BASE_DATA is the String "0". Passed to ContentValues.put,
		 * they pick the long and the String overloads respectively.
		 */
		public static final long INIT_DATA = 1L;
		public static final String BASE_DATA = "0";

		// 统计数据的类型
		public static final String STATISTICAL_PHONENEWS_DATA = "0";
		/**
		 * The type codes run without gaps from STATISTICAL_PHONENEWS_DATA "0" to
		 * STATISTICAL_MOBILEZONE_DATA "8", so a new kind placed after them takes "9" unless it
		 * reuses a value.
		 */
		public static final String STATISTICAL_SITECLICK_DATA = "1";
		public static final String STATISTICAL_INPUTSEARCH_DATA = "2";
		public static final String STATISTICAL_PNAUTOREC_DATA = "3";
		public static final String STATISTICAL_AD_DATA = "4";
		public static final String STATISTICAL_HOTNEWS_DATA = "5";
		public static final String STATISTICAL_WEBAPP_DATA = "6";
		public static final String STATISTICAL_GAMEAPP_DATA = "7";
		public static final String STATISTICAL_MOBILEZONE_DATA = "8";

		/**
		 * exp1 to exp30 have no aliases in this class.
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
	}

}
