/*
 * Runs a one-shot Wi-Fi survey on a background thread. A scan receiver reports to the handler, and
 * the thread waits until the handler learns whether a CMCC access point is present. It then polls
 * for a scan result list, stores the cell location and every scanned access point in local
 * databases, and asks the receiver for the best access point. The handler and the thread share
 * getCmcc, wlanScanCounts and wifiList. Before starting the thread, onStart checks a clipboard
 * marker under a file lock.
 */
package com.cmcc.newnetworksocuter.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.util.Log;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.cmcc.newnetworksocuter.commonmethod.ProcessManager;
import com.cmcc.newnetworksocuter.commonmethod.WlanUtil;
import com.cmcc.newnetworksocuter.db.NetInfo;
import com.cmcc.newnetworksocuter.db.NetInfoDB;
import com.cmcc.newnetworksocuter.db.NetworkSocuterDB;
import com.cmcc.newnetworksocuter.db.ScanApInfo;
import com.cmcc.newnetworksocuter.indoor.broadreceiver.NewReceiverWifi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class ScanService extends Service {
	
	private final static String TAG="ScanService";
	/**
	 * Static flag set in onStart and cleared in onDestroy, so other classes can read it without a
	 * service reference.
	 */
	public static boolean isRunning=false;
	private Context mContext;

	private WlanHelper mWlanHelper;
	
	/**
	 * Set by processlock; true when the clipboard names another process that is alive, which keeps
	 * onStart from starting the scan thread.
	 */
	private boolean isScanServiceRuning=false;

	/**
	 * Lock object and answer slot shared with the scan thread: the handler sets it to "yes" or
	 * "no" and wakes the thread waiting on it.
	 */
	private String getCmcc="";
	/**
	 * Counts scan-result messages; the thread resets it to zero after the CMCC check and then
	 * polls it to learn that a fresh list arrived.
	 */
	private int wlanScanCounts=0;
	private List<ScanResult> wifiList;	
	/**
	 * Cell location from AppUtil.getLacCi, copied into every stored access point row; both stay 0
	 * until a lookup succeeds.
	 */
	private int currentLac,currentCi;
	private boolean needStop=false;
	
	private NewReceiverWifi wifiReceiver;
	private WifiManager mWifiManager = null;
	private ConnectivityManager connectivityManager;
	
	
	private String dirPath = "/data/data/com.lordanix.android.cmsurfclient/files";

	Handler handler=new Handler(){
		public void handleMessage(Message msg)
		{
			switch (msg.what) {

			case AppUtil.CMCC_EXIST:
				Log.i(TAG,"cmcc exist");
				synchronized (getCmcc)  {                    
					getCmcc.notifyAll(); 
					getCmcc="yes"; 
				} 
				break;
			case AppUtil.CMCC_NOT_EXIST:
				Log.i(TAG, "cmcc not exist");
				synchronized (getCmcc)  {                    
					getCmcc.notifyAll(); 
					getCmcc="no"; 
				} 
				break;
			case AppUtil.WLAN_SCAN_GET_RESULT:
				wifiList=(List<ScanResult>) msg.obj;
				// Post-increment, so the log fires on the second result message, when the old
				// value is 1.
				if (wlanScanCounts++==1) {
					Log.i(TAG, "cmcc scan complete");
				}
				break;
			}
		}
	};
	
	/**
	 * Runs at most once per service instance, because onStart starts it only while its state is
	 * NEW.
	 */
	Thread scanThread=new Thread(new Runnable() {
		
		@Override
		public void run() {
			try {
				mWlanHelper.setReceiverScan();
				mWlanHelper.startScan();
				synchronized (getCmcc)  { 
					// Waits up to 12 seconds for the handler; a timeout leaves the value not
					// "yes", as a "no" answer does, and the thread stops after unregistering.
					getCmcc.wait(12000L);
					if (!getCmcc.equals("yes")) {
						mWlanHelper.unregisterReceiverScan(mContext);
						Log.i(TAG, "no cmcc AP exist or wlan failed!!");
						return;
					}
				}
				wlanScanCounts=0;
				int counts=0;
				// Polls every 2 seconds; counts goes from 0 to 10, so after 11 sleeps (about 22 s)
				// with no result the thread gives up, having requested 10 rescans.
				while (!needStop) {

					SystemClock.sleep(2000L);
					if(wlanScanCounts>=1)
					{
						Log.i(TAG, "wlanScanCounts:"+wlanScanCounts);
						
						break;
					}
					if (counts++>=10) {
						mWlanHelper.unregisterReceiverScan(mContext);
						Log.i(TAG, "Wlan State exception ,Closed?");
						return;
					}
					mWlanHelper.startScan();
				}
				if (wifiList!=null) {									
					// The preference defaults to true, so the first run copies the bundled
					// database; the flag is cleared before the copy, so later runs copy again only
					// if the directory is missing.
					if (PreferenceUtil.getBooleanPreference(mContext, AppUtil.IS_TO_IMPORTDB, true)||!(new File(dirPath).exists())) {
						PreferenceUtil.setBooleanPreference(mContext,	AppUtil.IS_TO_IMPORTDB, false);
						importInitDatabase(); 
						Log.i(TAG, "--import NetInfoDB--");
					}	
					Log.d(TAG, "start write scan info table");

					// With no cell location, NetInfo gets no row and the access point rows keep
					// the last known lac and ci, or zero.
					int[] currentLbsInfo=AppUtil.getLacCi(mContext);
					if (currentLbsInfo!=null) {
						currentLac=currentLbsInfo[0];
						currentCi=currentLbsInfo[1];
						writeNetInfoTable();
						Log.d(TAG, "scan currentLac = "+currentLac+" ,currentCi = "+currentCi);
					}
					
					for (ScanResult scan : wifiList) {	
						writeScanApInfoTable(scan.level, scan.SSID, scan.BSSID, scan.capabilities,scan.frequency);
					}
					wifiList.clear();
				}
				// parseBestAP stores its choice in the static WlanUtil.bestQualityAP, which is
				// read right after; with no receiver registered nothing is computed and any
				// earlier value stays.
				mWlanHelper.getBestAP();
				if (null == WlanUtil.bestQualityAP) {
					Log.i(TAG, "no best AP exist!!");
					return;
				} else {
					mWlanHelper.unregisterReceiverScan(mContext);
					Log.i(TAG, "best quality ap  bssid = "+WlanUtil.bestQualityAP.mac+" name="+WlanUtil.bestQualityAP.ssid);

				}
			} catch (InterruptedException e) {
				// An interrupt from onDestroy ends the thread here when it arrives during the 12
				// second wait; SystemClock.sleep in the poll loop does not throw on interrupt.
				e.printStackTrace();
			}finally {
				Log.d(TAG, "thread is over");
				// Runs on every exit path; repeat calls do nothing once wifiReceiver is null.
				mWlanHelper.unregisterReceiverScan(mContext);
			}
		}
	});
	
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind");
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		mContext=this;
		// the app's own files directory, where NetInfoDB opens NetInfoDB.db
		dirPath = getFilesDir().getPath();
		// WlanHelper reads mContext in its constructor, so it must be built after mContext is set.
		mWlanHelper = new WlanHelper();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d(TAG, "onStart");
		isRunning=true;
			
		// Must run before the check below, since it sets isScanServiceRuning.
		processlock();
		if ( !isScanServiceRuning){
			if (scanThread.isAlive()) {
				Log.d(TAG, "thread is alive");
			} else if (scanThread.getState() == Thread.State.NEW) {
				scanThread.start();
			}
			
		}
			
		else {
			Log.d(TAG, "isScanServiceRuning");
		}
			
		
		
	}
		
	
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		isRunning=false;
		
		// The interrupt wakes the thread from the CMCC wait, and its finally block then
		// unregisters the receiver.
		scanThread.interrupt();
		super.onDestroy();
	}

	/**
	 * Copies the bundled NetInfoDB.db asset over the file in dirPath, creating the directory and
	 * file when absent; I/O errors are only printed and leave whatever was already written.
	 */
	public void importInitDatabase() {

		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File dbfile = new File(dir, "NetInfoDB.db");
		try {
			if (!dbfile.exists()) {
				dbfile.createNewFile();
			}
			InputStream is = getApplicationContext().getAssets().open("NetInfoDB.db");
			FileOutputStream fos = new FileOutputStream(dbfile);
			// The asset is copied in chunks until the end of the stream.
			byte[] buffere = new byte[8192];
			int len;
			while ((len = is.read(buffere)) != -1) {
				fos.write(buffere, 0, len);
			}
			is.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	@SuppressLint("SimpleDateFormat")
	private void writeScanApInfoTable(int level,String ssid,String bssid,String capabilities,int frequency) {
		
		 // Creation time is the current wall clock formatted to the second; rssi, lac, ci and
		 // channel are all stored as strings.
		 SimpleDateFormat formatter = new SimpleDateFormat  ("yyyy-MM-dd HH:mm:ss");        
		 Date curDate=new   Date(System.currentTimeMillis());   
		 
		ScanApInfo apInfo=new ScanApInfo();
		apInfo.setCreatetime(formatter.format(curDate));		
		apInfo.setRssi(String.valueOf(level));
		apInfo.setSsid(ssid);
		apInfo.setBssid(bssid);
		apInfo.setLac(String.valueOf(currentLac));
		apInfo.setCi(String.valueOf(currentCi));
		apInfo.setCapabilities(capabilities);
		// The channel number is derived from the frequency in MHz by WlanUtil.getChannel.
		apInfo.setChannel(String.valueOf(WlanUtil.getChannel(frequency)));
		
		Log.d(TAG,"ssid = "+ssid+",bssid = "+bssid+",capabilities = "+capabilities+",channel = "+WlanUtil.getChannel(frequency));
		
		NetworkSocuterDB.getInstance(mContext).insertToScanApInfoTable(apInfo);//write to scan ap info table
		Log.d(TAG, "--writeScanApInfoTable over--");
	}
	
	/**
	 * Records the current cell location in NetInfoDB; the thread calls it only when getLacCi
	 * returned a value.
	 */
	private void writeNetInfoTable()
	{
		NetInfo info=new NetInfo();
		info.setLac(currentLac);
		info.setCid(currentCi);
		NetInfoDB.getInstance(mContext).insertToNetInfoTable(info);
		Log.d(TAG, "--writeNetInfoTable over--");
	}
	
	// Checks under a file lock whether another client's scan service (package name in the clipboard) is running
	private void processlock() {
		try {
			File file = new File("/sdcard/scanfileToLock.dat");
			FileChannel channel = new RandomAccessFile(file, "rw")
					.getChannel();
			// Blocks until an exclusive lock on the shared file is held, so processes running this
			// check do not interleave their clipboard reads and writes.
			FileLock lock = channel.lock();
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			isScanServiceRuning =  false;
			// An absent clipboard text is replaced by the empty string, and the flag stays false.
			if (cm.getText() == null) {
				cm.setText("");
			} else {
				String name = cm.getText().toString();
				Log.d(TAG,"exist package = "+name+" "+(mContext==null));
				// A stale name, an installed package whose process is gone, is cleared; other text,
				// such as what the user copied, stays.
				if (ProcessManager.getManager(mContext).isProcessExist(name) && (!(name.equals("")))) {
					isScanServiceRuning =  true;
				} else if (getPackageManager().getLaunchIntentForPackage(name) != null) {
					cm.setText("");
				}
			}
			// Reached only on the normal path; an IOException earlier skips release and close and
			// leaves the flag as last set.
			lock.release();
			channel.close();
		} catch (IOException e) {
			System.out.println("I/O Error: " + e.getMessage());
		}
	}
	
	/**
	 * Groups the Wi-Fi calls; its constructor fills the outer mWifiManager and connectivityManager
	 * fields.
	 */
	private class WlanHelper{
		
		private WlanHelper() {
			mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		}
		
		

		private void setReceiverScan() {

				// The handler passed here is where this service expects the CMCC and scan result
				// messages to arrive.
				wifiReceiver = new NewReceiverWifi(mContext, mWifiManager, handler); // 扫描接收广播

				mContext.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));					

		}
		
		private void startScan() {
			Log.i(TAG, "--开始扫描-----");
			// A false return is only logged; the thread's timed wait and poll limit cover a scan
			// that never reports.
			if (!mWifiManager.startScan()) {
				Log.i(TAG, "start scan failed");
			}

		}
		
	
		/**
		 * 注销wifi扫描广播
		 * */
		private void unregisterReceiverScan(Context ctx) {

			// Errors such as unregistering a receiver that is not registered are caught, and the
			// field is still cleared.
			try {
				if (wifiReceiver != null) {
					Log.i(TAG, "begin unregister wifi scan receiver");
					ctx.unregisterReceiver(wifiReceiver);
					wifiReceiver = null;
				}				
			} catch (Exception e) {
				
				wifiReceiver = null;
				e.printStackTrace();
			}
		}
		/**
		 * 获取最优热点
		 * */
		private void getBestAP() {
			
			if (wifiReceiver!=null) {
				wifiReceiver.parseBestAP();
			}
		}

	}
}
