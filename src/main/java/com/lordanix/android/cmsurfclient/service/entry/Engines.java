/*
 * Base class for engines that store server data and download its icons, holding the shared
 * context, the UI delegate and the engine ids. Subclasses supply clear, saveDB, loadIconSuccess
 * and loadExcIon. loadIconRequest hands a request to the shared icon loader and passes only
 * verified downloads on to loadIconSuccess. onReStoreDB folds save requests that arrive while a
 * save runs into a single extra save.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.service.LoadCallBackIF;
import com.lordanix.android.cmsurfclient.service.LoadIconHelper;
import com.lordanix.android.cmsurfclient.service.ReqBean;
import com.lordanix.android.utils.PublicFun;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;

public abstract class Engines {
	public static final String TAG = "Engines";
	protected Context mContext;
	protected MutiScreenIF mMutiScreenIF;

	private static final int DEF_MIN_IMAGE_WIDTH = 60;
	private static final int DEF_MIN_IMAGE_HIGHT = 60;

	public String module = null;
	public final static String DOWNLOAD_SUCCESS = "0";
	public final static int DOWNLOAD_SUCCESS_INT = 0;

	/*服务器图片请求结果：一般为0正常，1异常*/
	public final static String SERVER_RESULT_ICON = "1";
	public final static String DOWNLOAD_EXCEPTION = "1";
	/*
	 * Multimedia engine id
	 */
	public static final int ENGINE_HOTNEWS = 1;

	public static final int ENGINE_NAVI = 2;

	public static final int ENGINE_SEARCH = 3;

	public static final int ENGINE_QUICKLINK = 4;

	public static final int ENGINE_WAPPUSH_MSG = 5;

	public static final int ENGINE_CHANELS = 6;

	public static final int ENGINE_BACKGROUNDPIC = 7;

	public static final int ENGINE_LEFT_AD = 8;

	public static final int ENGINE_RIGHT_AD = 9;

	public static final int ENGINE_RECOMMENDWEBAPP = 8;

	public static final int ENGINE_RECOMMENDGAMEAPP = 9;

	private List<String> notifyQuee = new ArrayList<String>();

	public Engines() {
	}

	public abstract void clear();

	public abstract boolean saveDB();

	public abstract boolean loadIconSuccess(ReqBean.IconBean iconReq,HttpResponse httpResponse,ReqBean bean);

	public abstract void loadExcIon();

	/**
	 * A call made while a save is running only adds a marker. The running call, after its first
	 * saveDB, removes its own marker; if any marker remains, it saves exactly once more however
	 * many arrived, then empties the queue. Always returns false.
	 */
	public boolean onReStoreDB(){
		Log.d(TAG, "Engines onReStoreDB module = " + module);
		if (notifyQuee.isEmpty()) {
			notifyQuee.add(TAG);
			saveDB();
			if (!notifyQuee.isEmpty())
				notifyQuee.remove(0);
			if (!notifyQuee.isEmpty())
				saveDB();
			notifyQuee.clear();
		}else{
			notifyQuee.add(TAG);
		}
		Log.d(TAG, "Engines onReStoreDB module= " + module);
		return false;
	}

	public void loadIconRequest(final ReqBean.IconBean iconReq){
		String url = iconReq.getImgUrl();
		// A request with an empty image url is dropped and gets no callback.
		if (!TextUtils.isEmpty(url) ) {
			LoadIconHelper helper = LoadIconHelper.getInstance(mContext);
			helper.loadIcon(iconReq,new LoadCallBackIF(){

				@Override
				public boolean onSuccess(HttpResponse httpResponse,ReqBean bean) {
					boolean isSuccess=false;
					if(bean!=null){
						String filename = bean.getFileName();
						Log.i(TAG, "loadIconRequest module : " +module+ "   loadIconRequest() filename="+filename+"  url="+bean.getUrl());
						// The subclass hook runs only when a file name came back and
						// PublicFun.downImageSuccess accepts that file; otherwise onSuccess
						// returns false.
						if(filename!=null&&PublicFun.downImageSuccess(TAG,mContext,filename)){
							isSuccess = loadIconSuccess(iconReq, httpResponse, bean);
						}
					}
					return isSuccess;
				}

				@Override
				public void onError(HttpResponse aHttpResponse,ReqBean bean) {
					Log.i(TAG, "module : " +module+"loadIconRequest() onerror() url="+bean.getUrl());

				}});
		}
	}
	
	/**
	 * 根据文件名称删除文件
	 * @param oldfilename
	 */
	protected void deletefile(String oldfilename) {
		Log.i(TAG, "deletefile()"+"+ filename:"+oldfilename);
		// Empty names and paths starting with "msb/" are never deleted; other names resolve under
		// the app's files directory.
		if(!TextUtils.isEmpty(oldfilename)&&!oldfilename.startsWith("msb/")){
			PublicFun.deleteFile(mContext.getFilesDir() +File.separator +oldfilename);
		}
	}




}
