/*
 * Static helpers that read ConnectivityManager's active network and report whether it is
 * connected, its type, its subtype, or a compact numeric code. Most methods store the manager in
 * the shared static connMagr before reading it, so calls from different threads overwrite the same
 * field. The boolean checks catch every exception and answer false. The name and code getters do
 * not catch, and they use the manager without a null check everywhere except getNetworkType.
 */
package com.cmcc.newnetworksocuter.commonmethod;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * wifi，数据网络判断类
 */
public class NetworkJudge {

	/**
	 * Holds the last ConnectivityManager fetched here. No method relies on a value left by an
	 * earlier call; each one re-fetches the manager first, and isConnectionType uses a local
	 * instead.
	 */
	private static ConnectivityManager connMagr;

	/**
	 * 判断网络连接状态，是Wifi还是GPRS?
	 * @param context
	 * @return 没联网或异常 返回 false, wifi 右网返回true,gprs或其它网络都为true
	 */
	public static boolean networkIsConnected(Context context) {
		try {
			connMagr = (ConnectivityManager) context.
					getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (connMagr != null) {
	        	NetworkInfo ni = connMagr.getActiveNetworkInfo();  //获取当前活动网络信息
	        	
	        	// Needs both an active network and a connected state, so an active network that is
	        	// still connecting gives false.
	        	if (ni != null && ni.isConnected()) {  //判断网络连接状态
	        		return true;
	        	} else
	        		return false;
	        }
	        else
	        	return false;
		} catch (Exception e) {
			// Any failure, including a null context, is reported as not connected.
			return false;
		}
	}
	
	public static boolean dataNetworkIsConnected(Context context) {
		try {
			connMagr = (ConnectivityManager) context.
					getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connMagr != null) {
	    	//获取当前活动网络信息
	    	NetworkInfo ni = connMagr.getActiveNetworkInfo();  
	    	//判断网络连接状态
	    	if (ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_MOBILE) {  
	    		return true;
	    	} else
	    		return false;
	    }
	    return false;
		} 
		catch (Exception e) {
			return false;
		}
	}

    /**
     * 检测网络类型
     * @return
     */
    public static boolean isConnectionType(Context context,int type)
    {
        boolean isType = false;
        try {
			// Unlike the other checks, this one compares the type without requiring isConnected.
			// An active network of the requested type that is not yet connected still returns
			// true, and a null context returns false.
			if (context != null) {
		        ConnectivityManager cm = (ConnectivityManager)context.
		        		getSystemService(Context.CONNECTIVITY_SERVICE);
		        if (cm != null) {
					NetworkInfo info = cm.getActiveNetworkInfo();
					if (info != null) {
						if (info.getType() == type)
						{
						    isType = true;
						}
					}      	
		        }
			}
		} catch (Exception e) {
		}

        return isType;
    }
     
    /**
     * 检测当前的连接方式是否是wifi
     * 
     * @param context
     * @return
     */
    public static boolean isWIFI(Context context)
    {
        return isConnectionType(context, ConnectivityManager.TYPE_WIFI);
    }
    /**
     * 得到当前的网络连接类型名称
     * @param context
     * @return
     */
    public static String getNetType(Context context) {
		connMagr = (ConnectivityManager) context.
				getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo ni = connMagr.getActiveNetworkInfo();  //获取当前活动网络信息
		if(ni!=null){
			return ni.getTypeName();
		}else{
			
			// With no active network this returns the literal text "null", not a null reference.
			return "null";
		}
		
	}
    
    public static String getSubNetType(Context context) {
    	connMagr = (ConnectivityManager) context.
    			getSystemService(Context.CONNECTIVITY_SERVICE);
    	
    	NetworkInfo ni = connMagr.getActiveNetworkInfo();  //获取当前活动网络信息
    	if(ni!=null){
    		return ni.getSubtypeName();
    	}else{
    		
    		return "null";
    	}
    	
    }
    
    public static int getSubNetWorkType(Context context) {
    	connMagr = (ConnectivityManager) context.
    			getSystemService(Context.CONNECTIVITY_SERVICE);
    	
    	NetworkInfo ni = connMagr.getActiveNetworkInfo();  //获取当前活动网络信息
    	if(ni!=null){
    		return ni.getSubtype();
    	}else{
    		
    		// -1 marks that there is no active network.
    		return -1;
    	}
    	
    }
    
    /**
     * Packs the active connection into one code: 10 for Wi-Fi, 20 for GPRS, 21 for EDGE and 22 for
     * HSDPA. For example, a connected mobile network with an EDGE subtype returns 21.
     */
    public static int getNetworkType(Context context) {
		
    	connMagr = (ConnectivityManager) context.
    			getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMagr != null) {
        	//获取当前活动网络信息
        	NetworkInfo ni = connMagr.getActiveNetworkInfo();  
        	//判断网络连接状态
        	if (ni != null && ni.isConnected()) {  
        		if (ni.getType() == ConnectivityManager.TYPE_WIFI)
        			return 10;
        		else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
        			// A mobile network with any other subtype matches none of these branches and
        			// falls through to the final -1.
        			if(ni.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE){
        				return 21;
        			}
        			else if(ni.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS){
        				return 20;
        			}
        			else if(ni.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA){
        				return 22;
        			}
        		}
        		else
        			return -1;
        	} 
        }
		  
		// Reached when the manager is missing, nothing is connected, or a mobile subtype is not
		// one of the three listed.
		return -1;
	}
}
