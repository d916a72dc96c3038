/*
 * Backs URL auto-completion with a provider table at MsbDB.Automatic.CONTENT_URI holding title,
 * url, visitdate and an optional Automatic_type. findEntryUrl turns typed text into a substring
 * match on url and returns title and url pairs, add inserts one row, init seeds a fixed list of
 * sites by calling add once per site, and getCount reports how many rows exist. getInstance hands
 * out one shared instance, though the public constructor lets other code create more. Each
 * provider call is wrapped so failures are printed and swallowed.
 */
package com.lordanix.android.cmsurfclient.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lordanix.android.cmsurfclient.urltip.UrlTipItem;

import java.util.ArrayList;

/**
 * 
 * <p/>
 * <li>Description: 地址补全数据库库</li>
 */
public class AutomaticDB {
	private static AutomaticDB instance = null;
	private Context context;
	/**
	 * Marker written to the Automatic_type column by add whenever the caller passes a non-empty
	 * type.
	 */
	public static final String ENTRYURL = "1";
	/**
	 * @return the instance
	 */
	public static AutomaticDB getInstance(Context context) {
		// Only the first call creates the instance; the Context given on later calls is ignored.
		if(instance == null){
			instance = new AutomaticDB(context);
		}
		return instance;
	}

	public AutomaticDB(Context context){
		this.context = context;
	}
	/**
	 * 查询条目
	 * @param url
	 * @param count 最多返回的条目数，不大于0时不限
	 */
	public ArrayList<UrlTipItem> findEntryUrl(String url, int count){
		Cursor c = null;
		System.out.println("@@@@");
		// Trimming first means input made only of spaces becomes empty, then null, and the method
		// returns an empty list without querying.
		if(url != null){
			url = url.trim();
		}
		if("".equals(url)){
			url = null;
		}
		ArrayList<UrlTipItem> items = new ArrayList<UrlTipItem>();
		if(url == null){
			return items;
		}
		try{
			
			
			String where = " url like ? ";
			// The wildcards on both sides match the text anywhere in the stored url, e.g. "ab"
			// matches a url containing "xaby"; a % or _ typed by the user also acts as a wildcard.
			String [] par = new String[]{"%"+url+"%"};
			c = context.getContentResolver().query(MsbDB.Automatic.CONTENT_URI, 
					new String[]{"_id","title","url","visitdate"}, 
					where, 
					par, null
					);
			// An empty result leaves the cursor after the last row, so the loop below runs zero
			// times and the empty list is returned.
			c.moveToFirst();
			int limit = 0;
			while(!c.isAfterLast()){
				UrlTipItem ui = new UrlTipItem(
						c.getString(c.getColumnIndex("title")), 
						c.getString(c.getColumnIndex("url")));
				items.add(ui);
				c.moveToNext();
				limit ++;
				// With count 3 the loop stops after the third item; count 0 or negative never
				// passes this check, so every match is returned.
				if(count >0 && limit >= count){ //只需要count个
					break;
				}
			}
			// If anything throws mid-loop, the catch falls through to the return below, handing
			// back the items collected so far.
			return items;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(c!=null)
			c.close();
		}
		return items;
	}
	
	/**添加条目
	 * @param title
	 * @param url
	 * @param Automatic_type
	 * @param visitdate 访问时间
	 */
	public void add(String title,String url,String Automatic_type,Long visitdate){
		try{
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("url", url);
			// A null visitdate is stored as null, which is what init passes for every entry.
			values.put("visitdate", visitdate);
			// The stored value is always ENTRYURL, whatever non-empty text was passed; a null or
			// empty type leaves the column out of the row.
			if(!TextUtils.isEmpty(Automatic_type)){
				values.put("Automatic_type", ENTRYURL);
			}
			context.getContentResolver().insert(MsbDB.Automatic.CONTENT_URI, values);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * Inserts each predefined title and url pair with no type and no visit date. It checks nothing
	 * before inserting, so calling it again issues every insert a second time.
	 */
	public void init(){
		
		add("豆果美食","http://m.douguo.com/",null, null);
		add("美食天下","http://home.meishichina.com/apps/msc_h5/msc/",null, null);
		add("百合网","http://3g.baihe.com/",null, null);
		add("126邮箱","http://m.mail.163.com/",null, null);
		add("乐淘","http://m.letao.com",null, null);
		add("21CN手机网","http://3g.21cn.com/",null, null);
		add("汽车之家","http://m.autohome.com.cn/",null, null);
		add("爱卡汽车","http://a.xcar.com.cn/",null, null);
		add("果壳","http://m.guokr.com/",null, null);
		add("爱范儿","http://www.ifanr.com/",null, null);
		add("百度新闻","http://m.baidu.com/news",null, null);
		add("中国新闻网","http://m.chinanews.com/",null, null);
		add("环球时报","http://m.huanqiu.com/",null, null);
		add("凤凰新闻","http://i.ifeng.com/",null, null);
		add("搜房","http://m.soufun.com/xf.d?m=xflist&city=qd&sf_source=wapxf_qd_cl",null, null);
		add("开心网","http://iphone.kaixin001.com/",null, null);
		add("当当网","http://m.dangdang.com/touch/",null, null);
		add("京东商城","http://m.jd.com/?v=t",null, null);
		add("蘑菇街","http://m.mogujie.com/",null, null);
		add("支付宝","http://m.alipay.com/appIndex.htm",null, null);
		add("携程机票","http://m.ctrip.com/html5/Flight/",null, null);
		add("大众点评","http://m.dianping.com/citylist",null, null);
		add("美食杰","http://m.meishij.net/html5/",null, null);
		add("糗事百科","http://m.qiushibaike.com/",null, null);
		add("百度贴吧","http://wapp.baidu.com/",null, null);
		add("QQ空间","http://pt.3g.qq.com/s?aid=newqzone",null, null);
		add("新浪微博","http://m.weibo.cn?wm=8602_0081",null, null);
		add("热门资讯","http://go.10086.cn/infoWebTouch.do",null, null);
		add("飞信","http://f.10086.cn/wap2.jsp",null, null);
		add("12580","http://12580.10086.cn",null, null);
		add("动漫","http://wap.dm.10086.cn/T/a?isIndex=false",null, null);
		add("猫扑","http://3g.mop.com/touch/",null, null);
		add("139邮箱","http://wapmail.10086.cn",null, null);
		add("应用商场","http://a.10086.cn",null, null);
		add("悦读","http://wap.cmread.com/iread/wml/p/monternetcmread.jsp?cm=M7100017",null, null);
		add("游戏大厅","http://g.10086.cn/gamecms/go/sjcl11",null, null);
		add("3G门户","http://xuan.3g.cn/index.php",null, null);
		add("58同城","http://m.58.com/",null, null);
		add("人人网","http://mt.renren.com/login",null, null);
		add("天涯","http://m.tianya.cn/touch/",null, null);
		add("淘宝","http://m.taobao.com/",null, null);
		add("搜狐","http://m.sohu.com/",null, null);
		add("网易","http://3g.163.com/touch/",null, null);
		add("新浪","http://sina.cn?wm=8602_0082",null, null);
		add("腾讯","http://info.3g.qq.com/g/",null, null);
		add("百度","http://m.baidu.com/?from=1204b",null, null);
		add("咪咕音乐","http://m.10086.cn/wireless/n/index.htm",null, null);
		add("无线城市","http://wap.wxcs.cn/",null, null);
		// This entry and the seven after it are stored without a scheme prefix; findEntryUrl
		// matches them purely as text.
		add("虎嗅网","m.huxiu.com",null, null);
		add("太平洋汽车网","m.pcauto.com.cn",null, null);
		add("手机瑞丽网","m.rayli.com.cn",null, null);
		add("时光网","movie.m.mtime.com/",null, null);
		add("高德地图","mo.amap.com/",null, null);
		add("一淘比价","m.etao.com",null, null);
		add("1号店","m.yihaodian.com",null, null);
		add("pps影音","stat.ppstream.com/refer.php?cli=html5_chonglang&r=http://m.pps.tv",null, null);
		// From here on the urls again carry a scheme prefix, so typing that prefix matches these
		// rows but not the eight above.
		add("知乎","http://www.zhihu.com/",null, null);
		add("搜狐视频","http://m.tv.sohu.com/",null, null);
		add("爱奇艺","http://m.iqiyi.com/",null, null);
		add("土豆","http://m.tudou.com/touch/index",null, null);
		add("虾米电台","http://www.xiami.com/web/radio/",null, null);
		add("酷狗音乐","http://m.kugou.com/",null, null);
		add("优酷","http://hd.3g.youku.com/?copid=5af0ulkprne6gdjppovp9b519",null, null);
		add("名人语录","http://app.sso56.com/webapp.html?dm=mryl",null, null);
		add("美团","http://i.meituan.com/",null, null);
		add("潇湘书院","http://m.xxsy.net/",null, null);
		add("红袖添香","http://m.hongxiu.com/",null, null);
		add("我爱冷笑话","http://www.walxh.com/mobile/joke/",null, null);
		add("前程无忧","http://m.51job.com/",null, null);
		add("新华网","http://3g.news.cn",null, null);
		add("酷我音乐","http://m.kuwo.cn/?f=qqliulanqi",null, null);
		add("互动百科","http://3g.baike.com/",null, null);
		add("舌尖上的中国","http://m.meishij.net/abiteofchina/",null, null);
		add("手机电影网","http://m1905.cn/",null, null);
		add("百度随心听","http://fm.baidu.com/",null, null);
		add("天天动听","http://m.ttpod.com/",null, null);
		add("17K","http://wap.17kts.com/html5/default.aspx",null, null);
		add("人民读报","http://wap.people.com.cn/rmdb/",null, null);
		add("百度百科","http://wapbaike.baidu.com/",null, null);
		add("百度知道","http://wapiknow.baidu.com/",null, null);
		add("聚划算","http://ju.m.taobao.com/",null, null);
		add("凡客诚品","http://m.vancl.com/",null, null);
		add("唯品会","http://m.vipshop.com/",null, null);
		
		
		
	}
	
	/**
	 * 获取数目
	 */
	public int getCount(){
		// Requests only _id since just the row count is needed.
		Cursor c = null;
		try {
			c = context.getContentResolver().query(MsbDB.Automatic.CONTENT_URI, 
					new String[]{"_id"}, 
					null, 
					null, null
					);
			int count = 0;
			// moveToFirst false means no rows, giving 0; a null cursor throws, is caught, and also
			// yields 0.
			if(c.moveToFirst()){
				count = c.getCount();
			}
			return count;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null)
				c.close();
		}
		return 0;
	}

}
