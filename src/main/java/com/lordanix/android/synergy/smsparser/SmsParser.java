/*
 * Decodes an incoming SMS broadcast into a map holding the sender and the joined body text, then
 * matches that map against a list of rules to build a WappushBean. Each rule pairs a sender regex
 * (spcode) with a body regex (title). The group-capture path (paserAllSms, containsMessage) takes
 * capture groups 1 to 3 of the first matching rule. The text path (createTextSmsFile) takes the
 * first matching rule whose inrNft is not "0" and writes the body as an HTML page into a cache
 * directory. createSms tries the group-capture path first and falls back to the text path, and
 * createPhoNewsSmsBody lays out the body for both HTML builders.
 */
package com.lordanix.android.synergy.smsparser;

import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.synergy.bean.MMsFormatItemBase;
import com.lordanix.android.synergy.bean.WappushBean;
import com.lordanix.android.synergy.common.MmsSmsConstants;
import com.lordanix.android.synergy.struct.StructHtmlPage;
import com.lordanix.android.synergy.utils.FileUtil;
import com.lordanix.android.synergy.utils.ParserUtil;
import com.lordanix.android.synergy.utils.StringUtil;
import com.lordanix.utils.UtilsLog;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsParser implements MmsSmsConstants{
	
	private static final String TAG = SmsParser.class.getSimpleName();
	
	/**
	 * Stylesheet link placed in the head of each page built by createSmsFile and createSmsHtml.
	 */
	private static final String SMSCSSSTYLE = "<link href=\"file:///android_asset/mms/css/sms_style.css\" rel=\"stylesheet\" type=\"text/css\" />";
	
	/**
	 * Keys of the map returned by parserSms and read by every matching method.
	 */
	public static final String SMS_DATA_ADDRESS = "smsNumber";
	
	public static final String SMS_DATA_BODY = "smsBody";
	
	private SmsParser(){
		
	}
	
	/**
	 * Multipart messages arrive as several PDUs, so the decoded bodies are appended in PDU order
	 * and the first non-empty originating address is kept. Returns null when the intent has no
	 * PDUs. Otherwise it returns a map whose address is null if no PDU decoded.
	 */
	public static  Map<String,String> parserSms(Intent intent){
		 SmsMessage[] messages = null;
		 String smsNumber = null;
		 StringBuffer smsMessage = new StringBuffer();
		 Map<String,String> maps = new HashMap<String,String>();
		 // Each element must be a byte array, or the cast below throws ClassCastException.
		 Object[] objects = (Object[]) intent.getSerializableExtra("pdus");
		if(objects!=null&&objects.length>0){
			byte[][] pduguoup = new byte[objects.length][];
			for (int i = 0 ; i < objects.length; i++) {
				pduguoup[i] = (  byte[]  )objects[i];
			}
			byte[][] pdus = new byte[pduguoup.length][];
			int pduCount = pdus.length;
			Log.i(TAG, "parserSms pduCount --------------->"+pduCount);
			messages = new SmsMessage[pduCount];
			for (int i = 0; i < pduCount; i++) {
				pdus[i] = pduguoup[i];
				// createFromPdu can return null for a PDU it cannot decode; that part then adds
				// nothing to the body.
				messages[i] = SmsMessage.createFromPdu(pdus[i]);
				if(messages[i]!=null){
					UtilsLog.i(TAG, "msgs[i] DisplayMessageBody--------------->"+messages[i].getDisplayMessageBody());
					UtilsLog.i(TAG, "msgs[i] DisplayOriginatingAddress--------------->"+messages[i].getDisplayOriginatingAddress());
					smsMessage.append(messages[i].getDisplayMessageBody());
					// Parts of one message share a sender, so only the first usable address is
					// stored.
					if(TextUtils.isEmpty(smsNumber)){
						smsNumber = messages[i].getDisplayOriginatingAddress();
					}
				}else{
					UtilsLog.i(TAG, "msgs[i] is null--------------->"+messages[i]);
				}
			}
			Log.i(TAG, "smsNumber------------>"+smsNumber);
			Log.i(TAG, "smsMessage------------>"+smsMessage.toString());
			// The map is returned even when the joined body is empty; the callers check for that.
			maps.put(SMS_DATA_BODY, smsMessage.toString());
			maps.put(SMS_DATA_ADDRESS, smsNumber);
			return maps;
		}else{
			Log.i(TAG, "parserSms messages is null");
			return null;
		}
	}
	
	/**
	 * The intent is decoded again inside each of the two parsing steps. A null result means
	 * neither the group rules nor the text rules produced a bean.
	 */
	public static <T extends MMsFormatItemBase> WappushBean createSms(Context context,Intent intent,List<T> tmfs,String time){
		//解析营销短信
		WappushBean wappushBean = paserAllSms(intent, tmfs);
		//解析资讯、电子报短信
		if(wappushBean == null){
			parserSms(intent);
			wappushBean = parserPhoneNewspaper(context, intent, tmfs, time);
		}
		return wappushBean;
	}
	
	/**
	 * Same order of attempts as the intent version, but it works on an already decoded map.
	 */
	public static <T extends MMsFormatItemBase> WappushBean createSms(Context context,Map<String,String> map,List<T> tmfs,String time){
		//解析营销短信
		WappushBean wappushBean = paserAllSms(map, tmfs);
		//解析资讯、电子报短信
		if(wappushBean == null){
			wappushBean = parserPhoneNewspaper(context, map, tmfs, time);
		}
		return wappushBean;
	}
	 /**
	  * Goes through containsMessage, which removes line breaks before matching.
	  */
	 public  <T extends MMsFormatItemBase> WappushBean paserSms_ZS(Intent intent,List<T> tmfs){

		 Map<String,String> tempMessage = parserSms(intent);
		 return containsMessage(tempMessage, tmfs);
	 }

	 /**
	  * 按规则匹配短信，取得标题、类型和链接
	  */
		public static <T extends MMsFormatItemBase> WappushBean paserAllSms(Intent intent,List<T> tmfs) {
			Map<String,String> tempMessage = parserSms(intent);
			WappushBean bean = null;
			try{
				String ts  = "";
				String waptype  = "";
				String url = "";
		        String keycode = "";
				if(tempMessage!=null && !tempMessage.isEmpty()){
					String smsBody = tempMessage.get(SMS_DATA_BODY);
					String smsNum = tempMessage.get(SMS_DATA_ADDRESS);
					
					if(TextUtils.isEmpty(smsBody)){
						return bean;
					}
					
					ParserUtil.isMessageForRule(smsNum,smsBody,tmfs);
					
					// Rules are tried in list order and the first hit wins. A null sender throws
					// inside matches, and the catch below then returns null.
					for(T mmsf:tmfs){
						String title = mmsf.title;
						String spcode = mmsf.spcode;
						Log.w(TAG, " containsMessage 1 rule mmsf title------>" + mmsf.title);
						// String.matches must cover the whole sender. For example, "10086" matches
						// spcode "100\\d+" but not "100".
						if(smsNum.matches(spcode)){
							Log.w(TAG, "1  smsBody------>"+smsBody);
							Matcher m = Pattern.compile(title).matcher(smsBody);
							Log.w(TAG, " containsMessage 1 arrTitle------>"+m);
							if(m!=null&&m.find()){
								// The title regex must define at least three capturing groups.
								// With fewer, group() throws and the method returns null.
								ts = m.group(1);
								waptype = m.group(2);
								url = m.group(3);
		                        keycode = mmsf.keyCode;
		                        break;
							}
						}
					}
				}
				// All three captured values must pass isNotNull. The bean returned by subTitle
				// replaces the new one, so keycode is set on that returned object.
				if (StringUtil.isNotNull(ts) && StringUtil.isNotNull(waptype) && StringUtil.isNotNull(url)) {
					bean = new WappushBean();
					bean.type = 0;
					bean = ParserUtil.subTitle(ts,bean,waptype,url);
		            bean.keycode = keycode;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			return bean;
			
		}
		
		/**
		 * Same matching as the intent overload, applied to a map the caller already built.
		 */
		public static <T extends MMsFormatItemBase> WappushBean paserAllSms(Map<String,String> tempMessage,List<T> tmfs) {
			WappushBean bean = null;
			try{
				String ts  = "";
				String waptype  = "";
				String url = "";
		        String keycode = "";
				if(tempMessage!=null && !tempMessage.isEmpty()){
					String smsBody = tempMessage.get(SMS_DATA_BODY);
					String smsNum = tempMessage.get(SMS_DATA_ADDRESS);
					
					if(TextUtils.isEmpty(smsBody)){
						return bean;
					}
					
					for(T mmsf:tmfs){
						String title = mmsf.title;
						String spcode = mmsf.spcode;
						Log.w(TAG, " containsMessage  2 rule mmsf title------>" + mmsf.title);
						if(smsNum.matches(spcode)){
							Log.w(TAG, " 2 smsBody------>"+smsBody);
							Matcher m = Pattern.compile(title).matcher(smsBody);
							
							Log.w(TAG, " containsMessage 2 arrTitle------>"+m);
							if(m!=null&&m.find()){
								ts = m.group(1);
								waptype = m.group(2);
								url = m.group(3);
		                        keycode = mmsf.keyCode;
		                        break;
							}
						}
					}
				}
				
				if (StringUtil.isNotNull(ts) && StringUtil.isNotNull(waptype) && StringUtil.isNotNull(url)) {
					bean = new WappushBean();
					bean.type = 0;
					bean = ParserUtil.subTitle(ts,bean,waptype,url);
		            bean.keycode = keycode;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			return bean;
			
		}
		
		
		 /**
		  * 去掉换行后按规则匹配短信
		  */
			public static <T extends MMsFormatItemBase> WappushBean containsMessage(Map<String,String> smsData,List<T> mtfs) {
				WappushBean bean = null;
				String ts = "";
				String waptype = "";
				String url = "";
				String keycode = "";
				try{
					if(!smsData.isEmpty()){
						String smsBody = smsData.get(SMS_DATA_BODY);
						String smsNum = smsData.get(SMS_DATA_ADDRESS);
						Log.w(TAG, " containsMessage rule smsBody1----->"+smsBody);
						smsBody = ParserUtil.replaceForEnter(smsBody);
						Log.w(TAG, " containsMessage rule smsBody2----->"+smsBody);
						if(TextUtils.isEmpty(smsBody)){
							return bean;
						}
						for(T mmsf:mtfs){
							String title = mmsf.title;
							String spcode = mmsf.spcode;
							Log.w(TAG, " containsMessage rule mmsf title------>" + mmsf.title);
							if(smsNum.matches(spcode)){
								Log.w(TAG, "3 smsBody------>"+smsBody);
								Matcher m = Pattern.compile(title).matcher(smsBody);
								
								Log.w(TAG, " containsMessage  3 arrTitle------>"+m);
								if(m!=null&&m.find()){
									Log.w(TAG, " containsMessage 3 match------>" + mmsf.title);
									ts = m.group(1);
									waptype = m.group(2);
									url = m.group(3);
									keycode = mmsf.keyCode;
									break;
								}
							}
						}
						
					}
					Log.w(TAG, " containsMessage ts------>" + ts);
					Log.w(TAG, " containsMessage waptype----->" + waptype);
					Log.w(TAG, " containsMessage url--->" + url);
					if (StringUtil.isNotNull(ts) && StringUtil.isNotNull(waptype) && StringUtil.isNotNull(url)) {
						bean = new WappushBean();
						bean.type = 0;
						bean = ParserUtil.subTitle(ts,bean,waptype,url);
						bean.keycode = keycode;
					}
				}catch(Exception e){
					Log.e(TAG, "SmsParser containsMessage Exception " + e.getMessage());
				}
				return bean;
			}
			
			/**
			 * 解析，处理文本的营销短信
			 * @param context
			 * @param tfms
			 * @param addr
			 * @param smsBody
			 * @param time
			 * @return
			 */
			public static  <T extends MMsFormatItemBase> WappushBean createTextSmsFile(Context context,List<T> tfms,String addr,String smsBody,String time){
				// Returns null when no rule matches, when the rule's keyCode is empty, or when
				// createSmsPhoNews fails to write the page.
				WappushBean bean = null;
				try{
					T item = containsOtherMessage(tfms,addr,smsBody);
					if(item != null){
						String keyCode = item.keyCode;
						Log.i(TAG,"SmsParser createTextSmsFile item.keyCode = " + keyCode);
						if(StringUtil.isNotNull(keyCode) && keyCode != null) {
							Log.i(TAG,"SmsParser enter createTextSmsFile ");
							bean = createSmsPhoNews(context,item,smsBody,time);
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "SmsParser createTextSmsFile Exception " + e.getMessage());
				}
				return bean;
			}
			
			/**
			 * 解析，处理文本的营销短信
			 * @param context
			 * @param smsData
			 * @param tfms
			 * @param time
			 * @return
			 */
			public static  <T extends MMsFormatItemBase> WappushBean createTextSmsFile(Context context,Map<String,String> smsData, List<T> tfms,String time) {
				WappushBean bean = null;
				// A null or empty map returns null without touching the rules.
				if(smsData!=null && !smsData.isEmpty()){
					try{
						 String smsNum = smsData.get(SMS_DATA_ADDRESS);
						 String smsBody = smsData.get(SMS_DATA_BODY);
						 bean = createTextSmsFile(context, tfms, smsNum, smsBody, time);
					}catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "SmsParser createTextSmsFile Exception " + e.getMessage());
					}
				}
				return bean;
			}
			
			/**
			 * 解析，处理电子报的营销短信
			 * @param context
			 * @param intent
			 * @param tfms
			 * @param time
			 * @return
			 */
			public static  <T extends MMsFormatItemBase> WappushBean parserPhoneNewspaper(Context context,Intent intent,List<T> tfms,String time) {
			
				// When the intent carries no PDUs the map is null, and createTextSmsFile then
				// returns null.
				Map<String,String> map  = parserSms(intent);
				return createTextSmsFile(context, map, tfms, time);
		    }
			
			public static  <T extends MMsFormatItemBase> WappushBean parserPhoneNewspaper(Context context,Map<String,String> map,List<T> tfms,String time) {
			
				return createTextSmsFile(context, map, tfms, time);
		    }
			
			 /**
			  * 包含文本型的其它短信
			  */
				public <T extends MMsFormatItemBase> T containsOtherMessage(List<T> tfms,Map<String,String> smsData) {
					T item = null;
					try{
						if(!smsData.isEmpty()){
							String smsBody = smsData.get(SMS_DATA_BODY);
							String smsNum = smsData.get(SMS_DATA_ADDRESS);
							item = containsOtherMessage(tfms, smsNum,smsBody);
						}
					}catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "SmsParser containsOtherMessage Exception " + e.getMessage());
                   }
					return item;
				}
				
				/**
				 * Unlike the group-capture path, a single find() hit selects the rule and no
				 * groups are read. An empty or null body returns null.
				 */
				public static <T extends MMsFormatItemBase> T containsOtherMessage(List<T> tfms,String smsNum,String smsBody) {
					T item = null;
					try{
						if(!TextUtils.isEmpty(smsBody)){
							for(T tfm:tfms){
								// Only rules whose inrNft is exactly "0" are skipped; a null
								// inrNft takes part.
								if(!"0".equals(tfm.inrNft)){
									String title = tfm.title;
									String spcode = tfm.spcode;
									if(smsNum.matches(spcode)){
										Matcher titleMatcher =  Pattern.compile(title).matcher(smsBody);
										if(titleMatcher!=null&&titleMatcher.find()){
											item = tfm;
											break;
										}
									}
								}
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "SmsParser containsOtherMessage Exception " + e.getMessage());
                   }
					return item;
				}
			
			
			
			/**
			 * 建立 其它短信 营销短信
			 * @param context
			 * @param item			
			 * @param smsSource  短信信息
			 * @param time	短信接受的时间
			 * @return
			 */
			public static <T extends MMsFormatItemBase> WappushBean createSmsPhoNews(Context context,T item, String smsSource,String time) {
				// Fills the bean from the rule and the raw text, marks it unread, creates a cache
				// directory keyed by the receive time, and writes index.html there. The bean is
				// returned only when createSmsFile reports success; in every other case the result
				// is null.
				WappushBean mBean = null;
				try{
					if(StringUtil.isNotNull(smsSource)) {
						mBean = new WappushBean();
						mBean.type = 0;
						mBean.wappush_title = smsSource;
						mBean.keycode = item.keyCode;
						mBean.superKeyCode = item.superKeyCode;
						mBean.uniqueKeyCode = item.uniqueKeyCode;
						mBean.Info_source = item.infoSource;
						mBean.wappush_datetime = time;
						mBean.showTem = item.showTem;
						mBean.content = smsSource;
						mBean.wappush_read = "0"; //默认为未读。
						
						// Internal storage is the default, and the SD card is used when FileUtil
						// reports one present.
						int fileType = FileUtil.DATAFILE; // 初始化为在本地存储
						if(FileUtil.isExistsSdCard()){ // 如果有sdcard，则存储在sdcard上
							fileType = FileUtil.SDCARD;
						}
						
						String catchDir = FileUtil.createCacheDir(context, fileType, mBean.wappush_datetime);
						mBean.store_type = fileType;
						mBean.cacheDir = catchDir;
						if(StringUtil.isNotNull(catchDir)) {
							mBean.file_name = catchDir + "/index.html";
							mBean.wappush_url = "file://" + mBean.file_name;
							if(SmsParser.createSmsFile(mBean.Info_source,smsSource,mBean.file_name)){
								return mBean;
							}
						}
						
					}
				}catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "createSmsPhoNews Exception: " + e.getMessage());
				}
				
				return null;
			}
			
			
			/**
			 * 建立 营销短信Html文件
			 *
			 * @param titile
			 * @param smsBody
			 * @param fileName
			 * @return
			 */
			public static boolean createSmsFile(String titile,String smsBody,String fileName){
				PrintWriter pw = null;
				try{
					StringBuffer sb = new StringBuffer();
					sb.append("<html>")
						.append("<head>")
						.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />")
						.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\"/>")
						.append(SMSCSSSTYLE)
						.append("<title>").append(titile).append("</title>")
						.append("</head>")
						.append("<body>")
						.append("<div>");
					String formattedBody = createPhoNewsSmsBody(smsBody);
					if(StringUtil.isNotNull(formattedBody)){
						sb.append(formattedBody);
					}else{
						sb.append(smsBody == null ? smsBody : TextUtils.htmlEncode(smsBody));
					}
					sb.append("</div>")
					.append("</body>")
					.append("</html>");
					// PrintWriter(String) creates or truncates the file. The finally block closes
					// it, which flushes the printed page.
					pw = new PrintWriter(fileName);
					pw.print(sb);
					return true;
	
				}catch (Exception e) {
					Log.e(TAG, "createSmsFile Exception: " + e.getMessage());
					e.printStackTrace();
				}finally{
					if(pw != null){
						pw.close();
					}
				}
				return false;
				
			}
			
			/**
			 * Builds the same page as createSmsFile but returns it as a string instead of writing
			 * a file.
			 */
			public static String createSmsHtml(String titile,String smsBody){
				StringBuffer sb = new StringBuffer();
				try{
					sb.append("<html>")
						.append("<head>")
						.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />")
						.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\"/>")
						.append(SMSCSSSTYLE)
						.append("<title>").append(titile).append("</title>")
						.append("</head>")
						.append("<body>")
						.append("<div>");
					String formattedBody = createPhoNewsSmsBody(smsBody);
					if(StringUtil.isNotNull(formattedBody)){
						sb.append(formattedBody);
					}else{
						sb.append(smsBody == null ? smsBody : TextUtils.htmlEncode(smsBody));
					}
					sb.append("</div>")
					.append("</body>")
					.append("</html>");
				}catch (Exception e) {
					Log.i(TAG, "createSmsHtml Exception:"+e.getMessage());
				}
				return sb.toString();
			}
			
			/**
			 * 格式化电子报的内容，并且排版
			 * @param smsBody
			 * @return
			 */
			private static String createPhoNewsSmsBody(String smsBody){
				try{
		    			if(StringUtil.isNotNull(smsBody)){
		    				String xBody = "";
		    				String title = "";
		    				int index_us = smsBody.indexOf(":"); // 英文状态下的冒号位置
		    				int index_zh = smsBody.indexOf("："); //中文状态下冒号位置。
		    				if (index_us > 0) // 如果英文冒号存在
		    				{
		    					title = smsBody.substring(0,index_us); // 取得冒号前的所有字符。
		    					if (StringUtil.isNotNull(title)) {
		    						title = title.trim();
								}
		    					// In Java \d covers only ASCII digits, so full-width digits are
		    					// listed explicitly, along with whitespace. A colon at position 0
		    					// is never stripped because the index must be greater than 0.
		    					if (title.matches("[０１２３４５６７８９\\d\\s]+")) { //如果都是数字
		    						smsBody = smsBody.substring(index_us + ":".length()); //截取冒号后的字符串。
		    					}
		    				}
		    				if (index_zh > 0) // 如果中文冒号存在。
		    				{
		    					title = smsBody.substring(0,index_zh); //取得中文冒号前的所有字符
		    					if (StringUtil.isNotNull(title)) {
		    						title = title.trim();
								}
		    					if (title.matches("[０１２３４５６７８９\\d\\s]+")) { //如果都是数字
		    						smsBody = smsBody.substring(index_zh + "：".length()); //截取冒号后的字符串。
		    					}
		    				}
		    					
		    				String subTitle ;
		    				int index = smsBody.indexOf(":");//依然判断英文状态。
		    				int index_http = smsBody.toLowerCase().indexOf("http://"); //判断是否有http协议。
		    				if (index > 0 && index_http > 0 && index - index_http == 4) { //如果:在http协议后
		    					index = -1; // 声明不存在其它：
		    				}
		    				
		    				if(index < 0){  // 如果不存在其它：
		    					index = smsBody.indexOf("："); // 判断是否存在其它中文状态的冒号
		    				}
		    				
		    				if(index > 0){ // 如果index存在。
		    					// The subtitle keeps its colon. For example, "Weather：Sunny 25C"
		    					// gives "Weather：" and "Sunny 25C", which are joined as subtitle,
		    					// then br, then text, before encoding and filtering.
		    					subTitle = smsBody.substring(0, index + 1);  //其它标题
		    					xBody = smsBody.substring(index + 1); // 其他内容
		    					subTitle = subTitle.trim(); 
		    					xBody = xBody.trim();
		    					subTitle = StructHtmlPage.filterPhoNews(TextUtils.htmlEncode(subTitle));
		    					xBody = StructHtmlPage.filterPhoNews(TextUtils.htmlEncode(xBody));
		    					smsBody = subTitle + "<br/>" + xBody;
		    				}else{
		    					xBody = StructHtmlPage.filterPhoNews(TextUtils.htmlEncode(smsBody));
		    					smsBody = xBody;
		    				}
		    			}
				}catch (Exception e) {
					Log.e(TAG, "createPhoNewsSmsBody Exception: " + e.getMessage());
					e.printStackTrace();
					smsBody = null;
				}
				return smsBody;
			}
}
