/*
 * Loads the "msb" configuration bundle from an XML asset, an XML file in the app's files
 * directory, or a JSON HTTP entity, and stores each recognised section through an Engines
 * subclass. On the XML path, readLocalMsb, parseAssetsFile or parseFile feed parse, which hands
 * the root element to domParseMsb. domParseMsb saves root URL attributes in the
 * "SHEREPREFENRE_MSB" preferences, sets uid, upg and share on the static
 * SurfManagerActivity.mMsbInstance, and builds engines for the first element of each known tag. It
 * then may trigger a statistics upload, calls onReStoreDB on every engine through restoreDB, and
 * runs the icon check when the constructor flag asks for it. On the JSON path, jsonParseMsb finds
 * the "msg" object and saveMsbAllEnginesToDB handles its upgrade and hotnews keys the same way.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.provider.StatisticalDBManager;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;
import com.lordanix.android.cmsurfclient.service.GsonHelper;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * SurfManagerActivity.mMsbInstance must be non-null before a parse that carries uid, upgrade or
 * share data, because its fields are assigned directly without a check.
 */
public class Msg {
	private static final String TAG = "Msb";
	/**
	 * Module labels like this one are copied into each engine's module field right after the
	 * engine is built, before storage.
	 */
	public static final String OPEN_APP_MODULE = "OpenAppEngines";

	// GateWayEngines
	private static final String GATEWAY_MODULE = "GateWayEngines";
	// HotNewsEngines
	private static final String HOTNEWS_MODULE = "HotNewsEngines";
	// NaviEngines
	private static final String NAVIGATION_MODULE = "NaviEngines";
	// SearchEngines
	private static final String SEARCH_MODULE = "SearchEngines";
	// PNRecommend
	private static final String PNRECOMMEND_MODULE = "PNRecommendEngines";
	// MMsFormat
	private static final String MMSFORMAT_MODULE = "MMsFormatEngines";
	// ChannelsEngines
	private static final String CHANNELS_MODULE = "ChannelsEngines";
	// AD
	private static final String AD_MODULE = "ADEngines";
	// NETMONSITES
	private static final String NETMONSITES_MODULE = "NetMonSitesEngines";
	// QuickLinkerEngines
	private static final String QUICKLINK_FIRST_MODULE = "QuickLinkerEngines";
	// QuickerEngines
	private static final String QUICKLINK_SECOND_MODULE = "QuickerEngines";
	// BackGroundPicEngines
	private static final String BACK_GROUND_PIC_MODULE = "BackGroundPicEngines";
	// SurfRecommend SurfrecommendEngines
	private static final String SURFRECOMMEND_MODULE = "SurfRecommendEngines";
	/**
	 * Attribute names on the root msb element; only the message, share, upgrade, feedback and uid
	 * ones are read in domParseMsb.
	 */
	public static final String _MSB_URL = "msburl";
	public static final String _MSG_URL = "msgurl";
	public static final String _MSG_UID = "uid";
	public static final String _SHARE_URL = "shareurl";
	public static final String _FEEDBACK_URL = "feedbackurl";
	public static final String _UPG_URL = "upgradeurl";
	public static final String _MSB_DVER = "dver";
	/**
	 * Top-level JSON key whose object is handed to saveMsbAllEnginesToDB; it is matched
	 * case-insensitively.
	 */
	public static final String _MSG = "msg";

	/**
	 * Keys inside the JSON msg object, compared with equalsIgnoreCase, so "UA" and "ua" both
	 * match.
	 */
	public static final String COC = "coc";
	public static final String SID = "sid";
	public static final String UA = "ua";
	public static final String PM = "pm";
	public static final String VER = "ver";
	
	public static final String SYNCHRONOUS_INFORMATION = "SYNCHRONOUS_INFOMATION"; 
	/** 统计类型 */
	 public static final String STAT_TYPE = "stat_type";
	
	/**
	 * The synstatue element and its value attribute drive the statistics upload; only a trimmed
	 * value of "100" triggers it.
	 */
	public static final String SYNSTATUE = "synstatue";
	public static final String VALUE = "value";
	public static final String TYPE = "type";

	/**
	 * Tag names passed to getElementsByTagName, which searches all descendants at any depth, so a
	 * nested element with the same name also counts; only item(0) of each list is used.
	 */
	public static final String UID = "uid";
	public static final String GATEWAY = "gateway";
	public static final String HOTNEWS = "hotnews";
	public static final String NAVIGATION = "navigation";
	public static final String SEARCH = "search";
	public static final String BV = "bv";
	public static final String MV = "mv";
	public static final String HV = "hv";
	public static final String AD = "ad";
	public static final String CHANNELS = "channels";
	public static final String UPGRADE = "upgrade";
	public static final String SHARE = "share";
	public static final String OPEN_APP = "openapp";
	public static final String NETMONSITES = "netmonsites";
	// 标配信息有：quicklink，qlinker
	public static final String QUICKLINK_FIRST = "quicklink";
	public static final String QUICKLINK_SECOND = "qlinker";
	// backgroundpic
	public static final String BACK_GROUND_PIC = "backgroundpic";
	// surfrecommend
	public static final String SURFRECOMMEND = "surfrecommend";

	public static final String PNRECOMMEND = "pnrecommend";
	// 报刊推送关键字
	public static final String PHONEWS_KEYCODE = "pnkeycode";
	public static final String PHONEWS_TITLE = "pntitle";

	/**
	 * Used for assets, the files directory, preferences and every engine constructor, so it must
	 * be a live Context.
	 */
	Context mContext;
	/**
	 * When true, both parse paths finish with checkIonExc after storing the engines.
	 */
	boolean mIsneedCheckIconExc = false;// 使用前请确保更新ICON
	/**
	 * Passed through unchanged to most engine constructors; OpenAppEngines is built without it.
	 */
	MutiScreenIF mMutiScreenIF;

	/**
	 * 
	 * @param pcontext
	 *            ApplicationContext
	 * @param syncIco
	 *            使用前请确保更新ICON
	 * */
	public Msg(Context pcontext, MutiScreenIF pMutiScreenIF, boolean syncIco) {
		// Stores the three arguments only; no parsing happens until one of the parse methods is
		// called.
		super();
		mContext = pcontext;
		mIsneedCheckIconExc = syncIco;
		mMutiScreenIF = pMutiScreenIF;
	}

	/**
	 * 读取assets下msb数据</br> <b>注意：此方法会阻塞当前线程</b>
	 * */
	public void readLocalMsb() {
		// The path is relative to the assets root; the boolean result of parseAssetsFile is
		// discarded, so callers cannot tell success from failure here.
		try {
			String msgAssetsFlName = "msb/msb.xml";
			parseAssetsFile(msgAssetsFlName);
		} catch (Exception e) {
			Log.e(TAG, "request assets file Exception in readLocalMsb()" , e);
		}
	}

	/**
	 * Returns false when the asset cannot be opened or parse fails; exceptions are logged, not
	 * thrown.
	 */
	public boolean parseAssetsFile(String filename) {
		Log.v(TAG, "enter parseAssetsFile");
		boolean result = false;
		try {
			final InputStream xml = mContext.getAssets().open(filename);
			result = parse(xml);
		} catch (Exception e) {
			Log.e(TAG, "request file Exception", e);
		}
		return result;
	}

	/**
	 * The file name is joined to getFilesDir with File.separator, so it must be relative; a
	 * missing file throws FileNotFoundException, which is caught and gives false.
	 */
	public boolean parseFile(String filename) {
		boolean result = false;
		FileInputStream file = null;
		try {
			file = new FileInputStream(new File(mContext.getFilesDir()
					+ File.separator + filename));
			result = parse(file);
		} catch (Exception e) {
			Log.e(TAG, "request file Exception" , e);
		} finally {
			// Close runs whether or not parsing succeeded, and a failure to close is ignored so
			// the parse result is still returned.
			if (null != file) {
				try {
					file.close();
				} catch (Exception e) {
				}
				file = null;
			}
		}
		return result;
	}

	/**
	 * @param xml 文件流
	 * */
	private boolean parse(InputStream xml) {
		boolean result = false;
		if (null == xml) {
			return result;
		}

		try {
			DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
			// keep external entities out where the parser supports it
			try {
				// setFeature throws ParserConfigurationException on parsers that lack these
				// features; the catch lets parsing continue with the parser's defaults.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}
			DocumentBuilder db=dbf.newDocumentBuilder();
			Document dom = null;
			dom = db.parse(xml);
			// The root element's tag name is not checked; whatever element is at the top is
			// treated as msb.
			final Element entryMsb = dom.getDocumentElement();
			if (null != entryMsb) {
				result = domParseMsb(entryMsb);
			}

		} catch (Exception e) {
			Log.e(TAG, "parse msb Exception", e);
		}
		return result;
	}

	/**
	 * @param entryMsb 是msb元素
	 * */
	public boolean domParseMsb(Element entryMsb) {		
		// Null is the only input that returns false; once past this check the method returns true
		// unless an exception escapes to the caller.
		if (entryMsb == null) return false;
		Log.v(TAG, "enter domParseMsb");
		// surfway 返回的所有 dom对象
		ArrayList<Engines> engines = null;
		String upmsgurl = null;
		String upgradeurl = null;
		String shareurl = null;
		String feedbackurl = null;
		String dataStaturl = null;
		String uid = null;
		Upgrade upg = null;
		Log.i("browsertime","MSB domParseMsb start");
		
		engines = new ArrayList<Engines>();

		// DOM getAttribute returns an empty string for an absent attribute, so the isEmpty checks
		// below skip absent ones and leave earlier stored preference values in place.
		upmsgurl = entryMsb.getAttribute(_MSG_URL);
		shareurl = entryMsb.getAttribute(_SHARE_URL);
		upgradeurl = entryMsb.getAttribute(_UPG_URL);
		feedbackurl = entryMsb.getAttribute(_FEEDBACK_URL);
		uid = entryMsb.getAttribute(_MSG_UID);

		SharedPreferences sp = mContext.getSharedPreferences("SHEREPREFENRE_MSB", Context.MODE_PRIVATE);
		// All preference writes are batched in this editor and written synchronously by commit
		// before any engine is built.
		SharedPreferences.Editor editor = sp.edit();

		if (!TextUtils.isEmpty(upmsgurl)) {
			Log.d(TAG, "enter upmsgurl = " + upmsgurl);
			editor.putString("MSG_URL", upmsgurl);
		}
						
		
		if (!TextUtils.isEmpty(upgradeurl)) {
			Log.d(TAG, "enter upgradeurl = " + upgradeurl);
			editor.putString("UPGRADE_URL", upgradeurl);
		}

		if (!TextUtils.isEmpty(shareurl)) {
			Log.d(TAG, "enter shareurl = " + shareurl);
			editor.putString("SHARE_URL", shareurl);
		}
		if (!TextUtils.isEmpty(uid)) {
			Log.d(TAG, "uid = " + uid);
			// The uid is kept on the shared static instance rather than in the preferences.
			SurfManagerActivity.mMsbInstance.uid = uid;
		}

		if (!TextUtils.isEmpty(feedbackurl)) {
			Log.d(TAG, "enter feedbackUrl = " + feedbackurl);
			editor.putString("FEEDBACK_URL", feedbackurl);
		}
		
		
		Log.d(TAG, "dataStaturl = " + dataStaturl);
		// Unlike the other keys, DATASTAT_URL is written on every call, not only when a value is
		// present.
		editor.putString("DATASTAT_URL", dataStaturl);
		editor.commit();  
		/********************************************************************/
		final NodeList nlGateWay = entryMsb.getElementsByTagName(GATEWAY);
		Engines gatewayengines = null;
		// Only the first gateway element is used; the engine is built from it now but stored later
		// by restoreDB.
		if (nlGateWay != null && nlGateWay.getLength() > 0) {
			gatewayengines = new GateWayEngines((Element) nlGateWay.item(0),
					mContext,mMutiScreenIF);
			gatewayengines.module = GATEWAY_MODULE;
			engines.add(gatewayengines);
		}

		/********************************************************************/
		final NodeList nlUpgrade = entryMsb.getElementsByTagName(UPGRADE);
		if (nlUpgrade != null && nlUpgrade.getLength() > 0) {

			// Upgrade data bypasses the engines list and is assigned straight to the shared
			// instance, so nothing is stored through onReStoreDB for it.
			upg = new Upgrade(
					(Element) nlUpgrade.item(0));
			SurfManagerActivity.mMsbInstance.upg = upg;
			upg.toString();
		}

		/********************************************************************/
		final NodeList nlShare = entryMsb.getElementsByTagName(SHARE);
		
		if (nlShare != null && nlShare.getLength() > 0) {
			// Share is handled like upgrade: assigned directly, not added to the engines list.
			SurfManagerActivity.mMsbInstance.share = new Share((Element) nlShare.item(0));
			
		}

		/********************************************************************/

		final NodeList nlSnews = entryMsb.getElementsByTagName(HOTNEWS);
		Engines hotnews = null;
		if (nlSnews != null && nlSnews.getLength() > 0) {
			hotnews = new HotNewsEngines((Element) nlSnews.item(0), mContext,mMutiScreenIF);
			hotnews.module = HOTNEWS_MODULE;
			engines.add(hotnews);
		}

		/********************************************************************/
		final NodeList nlNavigation = entryMsb.getElementsByTagName(NAVIGATION);
		Engines naviengines = null;
		if (nlNavigation != null && nlNavigation.getLength() > 0) {
			naviengines = new NaviEngines((Element) nlNavigation.item(0),
					mContext,mMutiScreenIF); 
			naviengines.module = NAVIGATION_MODULE;
			engines.add(naviengines);
		}

		/********************************************************************/
		final NodeList nlSearchs = entryMsb.getElementsByTagName(SEARCH);
		Engines searchengines = null;
		if (nlSearchs != null && nlSearchs.getLength() > 0) {
			searchengines = new SearchEngines((Element) nlSearchs.item(0),
					mContext,mMutiScreenIF);
			searchengines.module = SEARCH_MODULE;
			engines.add(searchengines);
		}
		
		// 报刊推送
		NodeList nlphoneNewspaper = entryMsb.getElementsByTagName(PNRECOMMEND);
		Log.e(TAG, "pnrecommend size = " + nlphoneNewspaper.getLength());
		if (nlphoneNewspaper != null && nlphoneNewspaper.getLength() > 0) {
			PNRecommendEngines mPNRecommends = new PNRecommendEngines(
					(Element) nlphoneNewspaper.item(0), mContext,mMutiScreenIF);
			mPNRecommends.module = PNRECOMMEND_MODULE;
			engines.add(mPNRecommends);
		}
		
		// 杂志版锁屏数据
		NodeList nlMMsFormat = entryMsb.getElementsByTagName("mmsformat");
		if (nlMMsFormat != null && nlMMsFormat.getLength() > 0) {
			MMsFormatEngines mmsFormat = new MMsFormatEngines(
					(Element) nlMMsFormat.item(0), mContext,mMutiScreenIF);
			mmsFormat.module = MMSFORMAT_MODULE;
			engines.add(mmsFormat);
		}
		// 频道信息
		NodeList nlChannel = entryMsb.getElementsByTagName(CHANNELS);
		Log.e(TAG, "channels size = " + nlChannel.getLength());
		if (nlChannel != null && nlChannel.getLength() > 0) {
			ChannelsEngines channelsEngines = new ChannelsEngines(
					(Element) nlChannel.item(0), mContext,mMutiScreenIF);
			channelsEngines.module = CHANNELS_MODULE;
			engines.add(channelsEngines);
		}
		// AD
		NodeList nlAD = entryMsb.getElementsByTagName(AD);
		Log.e(TAG, "nlAd size = " + nlAD.getLength());
		if (nlAD != null && nlAD.getLength() > 0) {
			ADEngines adEngines = new ADEngines((Element) nlAD.item(0),
					mContext,mMutiScreenIF);
			adEngines.module = AD_MODULE;
			engines.add(adEngines);
		}
		// openApp
		NodeList openApp = entryMsb.getElementsByTagName(OPEN_APP);
		Log.e(TAG, "openApp size = " + openApp.getLength());
		if (openApp != null && openApp.getLength() > 0) {
			// OpenAppEngines is the only engine here built without the MutiScreenIF argument.
			OpenAppEngines openEngines = new OpenAppEngines(
					(Element) openApp.item(0), mContext);
			openEngines.module = OPEN_APP_MODULE;
			engines.add(openEngines);
		}

		// nlNetmonsites
		NodeList nlNetmonsites = entryMsb.getElementsByTagName(NETMONSITES);
		Log.e(TAG, "nlNetmonsites size = " + nlNetmonsites.getLength());
		if (nlNetmonsites != null && nlNetmonsites.getLength() > 0) {
			NetMonSitesEngines netMonSitesEngines = new NetMonSitesEngines(
					(Element) nlNetmonsites.item(0), mContext,mMutiScreenIF);
			netMonSitesEngines.module = NETMONSITES_MODULE;
			engines.add(netMonSitesEngines);
		}

		// 快链1
		NodeList nlQuickLinker = entryMsb
				.getElementsByTagName(QUICKLINK_FIRST);
		if (nlQuickLinker != null && nlQuickLinker.getLength() > 0) {
			QuickLinkerEngines quicklinkerengines = new QuickLinkerEngines(
					(Element) nlQuickLinker.item(0), mContext,mMutiScreenIF);
			quicklinkerengines.module = QUICKLINK_FIRST_MODULE;
			engines.add(quicklinkerengines);
		}
		// 快链2
		NodeList nlQuicker = entryMsb.getElementsByTagName(QUICKLINK_SECOND);
		if (nlQuicker != null && nlQuicker.getLength() > 0) {
			Log.e(TAG, "nlQuicker size = " + nlQuicker.getLength());
			QuickerEngines quickerengines = new QuickerEngines(
					(Element) nlQuicker.item(0), mContext,mMutiScreenIF);
			quickerengines.module = QUICKLINK_SECOND_MODULE;
			engines.add(quickerengines);
		}
		// 背景图
		NodeList nlBackgroundpic = entryMsb
				.getElementsByTagName(BACK_GROUND_PIC);
		if (nlBackgroundpic != null && nlBackgroundpic.getLength() > 0) {
			Log.e(TAG, "nlBackgroundpic size = " + nlBackgroundpic.getLength());
			BackGroundPicEngines backgroundPicEngines = new BackGroundPicEngines(
					(Element) nlBackgroundpic.item(0), mContext,mMutiScreenIF);
			backgroundPicEngines.module = BACK_GROUND_PIC_MODULE;
			engines.add(backgroundPicEngines);
		}

		// 装趣件
		NodeList nlSurfrecommend = entryMsb
		.getElementsByTagName(SURFRECOMMEND);
		Log.e(TAG, "surfrecommend size = " + nlSurfrecommend.getLength());
		if (nlSurfrecommend != null && nlSurfrecommend.getLength() > 0) {
			SurfrecommendEngines surfRecommendEngines = new SurfrecommendEngines(
					(Element) nlSurfrecommend.item(0), mContext,mMutiScreenIF);
			surfRecommendEngines.module = SURFRECOMMEND_MODULE;
			engines.add(surfRecommendEngines);
		}

		// 相应同步状态
		final NodeList synstatue = entryMsb.getElementsByTagName(SYNSTATUE);

		// item(0) returns null on an empty list, so the entry check covers a missing synstatue
		// element. Example: value=" 100 " trims to "100" and triggers updateStatDataToBase;
		// value="200" does nothing. This runs before restoreDB.
		if (synstatue != null) {
			final Element entry = (Element) synstatue.item(0);
			if (entry != null) {
				final String statue = entry.getAttribute(VALUE);
				Log.i(TAG, "synstatue value: " + statue);
				if (!TextUtils.isEmpty(statue)) {
					if ("100".equals(statue.trim())) {
						// 更新数据到服务器
						StatisticalDBManager mgr = StatisticalDBManager
								.getInstance(mContext);
						mgr.updateStatDataToBase();
					}
				}

			}

		}

		Log.i("browsertime","MSB domParseMsb start");
		// Storage happens only after every section is parsed, in the order engines were appended:
		// gateway, hotnews, navigation, search and so on down to surfrecommend; the list is
		// cleared afterwards.
		restoreDB(engines);
		engines.clear();
		// The icon check runs after restoreDB has called onReStoreDB on every engine.
		if (mIsneedCheckIconExc) {
			checkIonExc();// 检测图标是否需要更新
		}

		return true;
	}

	/**
	 * 调用存储
	 * 
	 * @param restoreDB
	 * 
	 * */
	private void restoreDB(ArrayList<Engines> restoreDB) {
		// Engines are stored in list order; a null list or null entries are skipped without error.
		if (null != restoreDB) {
			Log.i("browsertime","Msb restoreDB start ");
			Log.i(TAG, "MSB: restoreDB list size = " + restoreDB.size());
			for (int i = 0; i < restoreDB.size(); i++) {
				Engines engines = restoreDB.get(i);
				if (null != engines) {
					engines.onReStoreDB();
				}
			}
			Log.i("browsertime","Msb restoreDB end ");
		}
	}

	/**
	 * 调用检测图标更新
	 * */
	private void checkIonExc() {
		// Builds fresh engines with the context-only constructors, no XML element, for six kinds:
		// search, channels, ad, background picture, newspaper recommend and surf recommend.
		// loadExcIon is called on each, so gateway, hotnews, navigation and the other kinds get no
		// icon check.
		ArrayList<Engines> enginesList = new ArrayList<Engines>();
		enginesList.add(new SearchEngines(mContext,mMutiScreenIF));// 搜索
		enginesList.add(new ChannelsEngines(mContext,mMutiScreenIF)); // 频道
		enginesList.add(new ADEngines(mContext,mMutiScreenIF)); // 广告
		enginesList.add(new BackGroundPicEngines(mContext,mMutiScreenIF)); // 背景图
		enginesList.add(new PNRecommendEngines(mContext,mMutiScreenIF));// 报刊
		enginesList.add(new SurfrecommendEngines(mContext,mMutiScreenIF));//装趣件
		Log.d(TAG, "MSB: checkIonExc list size = " + enginesList.size());
		for (int i = 0; i < enginesList.size(); i++) {
			Engines engines = enginesList.get(i);
			if (engines != null) {
				engines.loadExcIon();	
			}
		}
		enginesList.clear();// 清理所有(非静态)实例的顶层对象的引用
	}

	// ===========JSON Parser==================
	// ===========JSON Parser==================
	// ===========JSON Parser==================
	public boolean jsonParseMsb(HttpEntity entity) {
		// Streams the entity through GsonHelper; the top level must be a JSON object or
		// beginObject throws and the method returns false. The helper is closed in finally on
		// every path.
		Log.i(TAG, " jsonParseMsb name !");
		GsonHelper ghelper = new GsonHelper(entity);
		JsonReader reader = null;
		try {
			// 开始读取Json内容
			reader = ghelper.getReader();
			reader.beginObject();
			while (reader.hasNext()) {
				// 下面是Json内容的key值
				String name = reader.nextName();
				Log.i(TAG, " jsonParseMsb name : " + name);
				// 这里读取Json当中的msg字段，即 Json["msg"]
				// 然后调用 saveMsbAllEnginesToDB(reader); 解析 msg 对应的内容
				if (_MSG.equalsIgnoreCase(name)) {
					saveMsbAllEnginesToDB(reader, mContext,mMutiScreenIF);
				} else {
					// skipValue consumes the whole value of an unknown key, nested or not, so the
					// next nextName stays aligned.
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (ghelper != null) {
				ghelper.close();
			}
		}
		Log.i(TAG, "jsonParseMsb success!");
		return true;
	}

	/**
	 * Errors inside the msg object are caught here, so jsonParseMsb sees them only if the reader
	 * is left out of position for its next call.
	 */
	private void saveMsbAllEnginesToDB(JsonReader reader, Context context,MutiScreenIF muticreenIF) {
		if (reader == null) {
			Log.i(TAG, " saveMsbAllEnginesToDB() reader is null");
			return;
		}
		try {
			Log.i(TAG, " saveMsbAllEnginesToDB name！");
			ArrayList<Engines> engines = new ArrayList<Engines>();
			SharedPreferences sp = mContext.getSharedPreferences("SHEREPREFENRE_MSB", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();

			String name = null;
			String ua = null;
			String pm = null;
			String version = null;
			String sid = null;
			String coc = null;
			reader.beginObject();
			// Of the recognised keys, ua, coc, sid, pm and ver are read into locals; only upgrade
			// and hotnews produce data that leaves this method.
			while (reader.hasNext()) {
				name = reader.nextName();
				if (UA.equalsIgnoreCase(name)) {
					ua = reader.nextString();
					Log.i(TAG, " name: " + name + "  ua: " + ua);
				} else if (COC.equalsIgnoreCase(name)) {
					coc = reader.nextString();
					Log.i(TAG, " name: " + name + "  coc: " + coc);
				} else if (SID.equalsIgnoreCase(name)) {
					sid = reader.nextString();
					Log.i(TAG, " name: " + name + "  sid: " + sid);
				} else if (PM.equalsIgnoreCase(name)) {
					pm = reader.nextString();
					Log.i(TAG, " name: " + name + "  pm: " + pm);
				} else if (VER.equalsIgnoreCase(name)) {
					version = reader.nextString();
					Log.i(TAG, " name: " + name + "   ver: " + version);
				} else if (UPGRADE.equalsIgnoreCase(name)) {
					// Upgrade and HotNewsEngines read straight from the reader, so each must
					// consume exactly its own value or the following nextName fails.
					SurfManagerActivity.mMsbInstance.upg = new Upgrade(
							reader);
					Log.i(TAG, " mMsbInstance.upg 1: " + SurfManagerActivity.mMsbInstance.upg);
				} else if (HOTNEWS.equalsIgnoreCase(name)) {
					Engines engine = new HotNewsEngines(reader, mContext,mMutiScreenIF);
					engine.module = HOTNEWS_MODULE;
					engines.add(engine);
				} else {
					reader.skipValue();
				}
				Log.i(TAG, "name: " + name);
			}
			Log.i(TAG, " mMsbInstance.upg : " + SurfManagerActivity.mMsbInstance.upg);

			editor.commit();
			// endObject closes the msg object before storage, so restoreDB runs only when the
			// whole object has been read without an exception.
			reader.endObject();
			restoreDB(engines);
			if (mIsneedCheckIconExc) {
				checkIonExc();// 检测图标是否需要更新
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every value is read with nextString, so a nested object or array throws and is caught.
	 * Example: {"value":"100"} triggers updateStatDataToBase, while {"value":"1"} only logs.
	 */
	private void checkSynState(JsonReader reader) {
		if (reader == null) {
			return;
		}
		try {
			Log.i(TAG, "checkSynState Parser----->");
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				Log.i(TAG, "checkSynState name=" + name);
				String value = reader.nextString();
				Log.i(TAG, "checkSynState value=" + value);
				// The key match ignores case, but the value must trim to exactly "100".
				if ("value".equalsIgnoreCase(name)) {
					if ("100".equals(value.trim())) {
						// 更新数据到服务器
						StatisticalDBManager mgr = StatisticalDBManager
								.getInstance(mContext);
						mgr.updateStatDataToBase();
					}
				}
			}
			reader.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void jsonParseFormat(HttpEntity entity) {
		// The engine reads the entity itself and is stored at once; no preferences are written and
		// no icon check runs on this path.
		MMsFormatEngines engine = new MMsFormatEngines(entity, mContext,mMutiScreenIF);
		engine.module = MMSFORMAT_MODULE;
		engine.onReStoreDB();
	}

}
