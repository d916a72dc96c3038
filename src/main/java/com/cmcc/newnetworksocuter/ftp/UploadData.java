/*
 * Gathers the records stored in the app's local database into one XML report, compresses it to a
 * zip and sends it over FTP through FtpOperate, and separately uploads crash log files.
 * uploadLogFile drives the main path. It empties the local upload and zipUpload folders, calls
 * dataToXml to write the report, and passes that path to zipFile. It then uploads the zip, and
 * only after a successful upload deletes both local files and clears the database tables. File
 * names are fixed in the constructor from the device IMEI and a timestamp, and each step catches
 * its own exceptions and signals failure by returning an empty string.
 */
package com.cmcc.newnetworksocuter.ftp;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.cmcc.newnetworksocuter.commonmethod.PhoneInfosUtils;
import com.cmcc.newnetworksocuter.dataconnect.FtpOperate;
import com.cmcc.newnetworksocuter.db.LoginFailInfo;
import com.cmcc.newnetworksocuter.db.NetworkSocuterDB;
import com.cmcc.newnetworksocuter.db.PortalInfo;
import com.cmcc.newnetworksocuter.db.ScanApInfo;
import com.cmcc.newnetworksocuter.db.UnNormalApInfo;
import com.cmcc.newnetworksocuter.db.WlanResourceInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UploadData {
	Context context;
	/**
	 * Folder for the generated XML report; uploadLogFile empties it of files at the start of each
	 * run.
	 */
	String localFilePath = Environment.getExternalStorageDirectory().getPath()
			+ "/networksocuter/upload/";
	/**
	 * Folder for the zip built from the report; it is also emptied of files at the start of
	 * uploadLogFile.
	 */
	String zipFilePath=Environment.getExternalStorageDirectory().getPath()
			+ "/networksocuter/zipUpload/";
	String localFileName = "";
	String zipLocalFileName = "";
	/**
	 * Remote directory handed to FtpOperate for the zip upload; it starts as an empty string here.
	 */
	String remotePath = "";
	String zipFtpFileName = "";
	/**
	 * uploadCrashLog reads crash logs from this folder and removes each one after it uploads.
	 */
	String errorLogPath=Environment.getExternalStorageDirectory().getPath()
			+ "/networksocuter/crash/log/";
	String errorLogRemoteFile="";

	String TAG = "UploadData";

	/**
	 * Each name calls getDateTime on its own, giving IMEI-yyyy-MM-dd-HH-mm-ss plus an extension.
	 * The .xml name is both the file dataToXml writes and the entry name inside the zip, while the
	 * .zip name is the one the server receives.
	 */
	public UploadData(Context context) {
		this.context = context;
		localFileName = PhoneInfosUtils.getPhoneInfosUtils(context).IMEI + "-"
				+ getDateTime() + ".xml";
		
		zipLocalFileName = PhoneInfosUtils.getPhoneInfosUtils(context).IMEI
				+ "-" + getDateTime() + ".xml";
		
		zipFtpFileName = PhoneInfosUtils.getPhoneInfosUtils(context).IMEI + "-"
				+ getDateTime() + ".zip";
	}
	
	/**
	 * Uploads each regular file ending in ".log" from the crash folder, using a new FtpOperate per
	 * file. A file is deleted only when its upload returns true, so failed logs stay on disk for a
	 * later call.
	 */
	public void uploadCrashLog(){
		  try {
			   //查看地址下是否存在
			  isExist(errorLogPath);
			  //读入文件
			  File path = new File(errorLogPath);
			  File[] files = path.listFiles();
			  for(int i=0;i<files.length;i++){
			   if (files[i].getName().endsWith(".log")&&!files[i].isDirectory()){
				FtpOperate fo=new FtpOperate();
				if(fo.uploadFile(errorLogPath+files[i].getName(), errorLogRemoteFile, files[i].getName())){
					deleteFile(errorLogPath+files[i].getName());
				}
			   }
			  }
			 } catch (Exception e) {
			  e.printStackTrace();
			 }
	}
	

	/**
	 * Runs the whole report cycle. Any exception is printed and ends the run, leaving the database
	 * untouched unless the table deletions had already started.
	 */
	public void uploadLogFile() {
		try {
			
			Log.i(TAG, "删除以前本地生成的文件！");
			//删除本地文件
			deleteFileList(localFilePath);
			Log.i(TAG, "删除以前本地生成的压缩文件！");
			//删除本地压缩文件
			deleteFileList(zipFilePath);
			Log.i(TAG, "开始生成XML文件！");
			//数据保存xml
			String filename = dataToXml();
			// dataToXml returns "" when building or writing the file fails.
			if(filename!=null&&!filename.equals("")){
				//压缩xml文件
				Log.i(TAG, "压缩XML文件！");
				// zipFile returns "" when compression fails, and the upload below is then skipped.
				String zipFilename = zipFile(filename);
				
				 // The remote file name is zipFtpFileName from the constructor, not the local zip
				 // name, which zipFile stamps with a fresh time.
				 FtpOperate fo = new FtpOperate();
				 Log.i(TAG, "上传压缩文件！！！");
	             if(!zipFilename.equals("") && fo.uploadFile(zipFilename, remotePath,
	            		  zipFtpFileName)){
	            	 //先删除本地的生成的
	            	 Log.i(TAG, "开始删除"+filename+"文件！");
	            	 deleteFile(filename);
	            	 Log.i(TAG, "开始删除"+zipFilename+"文件！");
	            	 deleteFile(zipFilename);
	            	 //删除本地数据库
	            	 NetworkSocuterDB db = NetworkSocuterDB.getInstance(context);
	       		  	Log.i(TAG, "开始删除今天以前所有登陆失败表！");
	       	     	db.deleteLoginFailInfoTableByToday();
	       	     	Log.i(TAG, "开始删除今天以前所有登陆成功表！");
		       	    db.deleteLoginSuccessCollectionInfoTable();
		       	    Log.i(TAG, "开始删除今天以前所有的弹窗表！");
		       	    db.deleteEjectWindowInfoTableByToday();
		       	    Log.i(TAG, "开始删除今天以前所有的portal表！");
		       	    db.deletePortalInfoTable();
		       	    Log.i(TAG, "开始删除今天以前所有的扫描表！");
		       	    db.deleteScanApInfoTable();
		       	    Log.i(TAG, "开始删除今天以前所有的异常掉线表！");
		       	    db.deleteUnNormalInfoTable();
		       	    Log.i(TAG, "开始删除今天以前所有的登录勾选表！");
		       	    db.deleteIsWifiLoginCheckTable();
		       	    Log.i(TAG, "删除数据完毕！");
	             }else{
	            	 Log.i(TAG, "上传失败，删除本地文件，保留数据库！");
	            	 // On this path zipFilename may be ""; deleteFile then finds no file and only
	            	 // logs that.
	            	 deleteFile(filename);
	            	 deleteFile(zipFilename);
	             }
			}else{
				Log.i(TAG, "数据为空，停止上传!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the whole report in memory from the database tables and writes it to localFilePath +
	 * localFileName. Returns that path, or "" if any exception occurs.
	 */
	public String dataToXml() {
		FileWriter fw = null;
		String textName="";
		try {
			NetworkSocuterDB db = NetworkSocuterDB.getInstance(context);
			List<WlanResourceInfo> wlanlist = db.getWlanResourceInfoList();
			List<LoginFailInfo> failList = db.getLoginFailInfoList();
			List<PortalInfo> portalList = db.getPortalInfoList();
			List<ScanApInfo> scanApList = db.getScanApInfoList();
			List<UnNormalApInfo> UnNormalApInfoList= db.getUnNormalApInfoList();

			
			// All sections are built in one StringBuffer and written with a single write, so a
			// failure anywhere before the write produces no file and an empty return.
			StringBuffer sb = new StringBuffer();
			
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			
			sb.append("<log>");
			
			// 头文件数据
			sb.append("<head>");
			sb.append("<imei>")
			.append(PhoneInfosUtils.getPhoneInfosUtils(context).IMEI)
			.append("</imei>");
			
			sb.append("<imsi>")
			.append(PhoneInfosUtils.getPhoneInfosUtils(context).IMSI)
			.append("</imsi>");

			sb.append("<manufacture >")
			.append(PhoneInfosUtils.getPhoneInfosUtils(context).MANUFACTURE)
			.append("</manufacture >");
			sb.append("<typecode>")
			.append(PhoneInfosUtils.getPhoneInfosUtils(context).TYPECODE)
			.append("</typecode>");

			sb.append("<os>").append(PhoneInfosUtils.getPhoneInfosUtils(context).OS_VERSION)
			.append("</os>");

			sb.append("</head>");
			
			// 登陆成功
			sb.append("<loginsucc>");
			// When a table is null or empty, the section still gets one record with every field
			// empty, so each section always has at least one child. For example, an empty
			// login-fail table gives
			// <loginfail><failrecord><bssid></bssid>...</failrecord></loginfail>.
			if (wlanlist != null && wlanlist.size() > 0) {
				for (int i = 0; i < wlanlist.size(); i++) {
					sb.append("<record>");
					
					sb.append("<lon>").append(wlanlist.get(i).getLng())
							.append("</lon>");
					sb.append("<lat>").append(wlanlist.get(i).getLat())
							.append("</lat>");
					sb.append("<group_name>")
							.append(wlanlist.get(i).getGroup_name())
							.append("</group_name>");
					sb.append("<subgroup_name>")
							.append(wlanlist.get(i).getSubgroup_name())
							.append("</subgroup_name>");
					// Only SSIDs and hotspot names go through escapeXml; the other fields are
					// appended in their raw string form.
					sb.append("<ssid>").append(escapeXml(wlanlist.get(i).getSsid()))
							.append("</ssid>");
					sb.append("<bssid>").append(wlanlist.get(i).getBssid())
							.append("</bssid>");
					sb.append("<rssi>").append(wlanlist.get(i).getRssi())
							.append("</rssi>");
					sb.append("<wlanchannel>")
							.append(wlanlist.get(i).getWlanchannal())
							.append("</wlanchannel>");
					sb.append("<lac>").append(wlanlist.get(i).getLac())
							.append("</lac>");
					sb.append("<ci>").append(wlanlist.get(i).getCi())
							.append("</ci>");
					sb.append("<time>").append(wlanlist.get(i).getCreatetime())
							.append("</time>");
					sb.append("</record>");
				}
			} else {
				sb.append("<record>");
				sb.append("<lon>").append("")
				.append("</lon>");
				sb.append("<lat>").append("")
				.append("</lat>");
				sb.append("<group_name>")
				.append("").append("</group_name>");
				sb.append("<subgroup_name>")
				.append("")
				.append("</subgroup_name>");
				sb.append("<ssid>").append("").append("</ssid>");
				sb.append("<bssid>").append("").append("</bssid>");
				sb.append("<rssi>").append("")
				.append("</rssi>");
				sb.append("<wlanchannel>")
				.append("")
				.append("</wlanchannel>");
				sb.append("<lac>").append("").append("</lac>");
				sb.append("<ci>").append("").append("</ci>");
				sb.append("<time>").append("")
				.append("</time>");
				sb.append("</record>");	
			}
			
			sb.append("</loginsucc>");
			
			// 登陆失败
			sb.append("<loginfail>");
			// Same shape as the login-success section: one failrecord per row, or a single empty
			// failrecord.
			if (failList != null && failList.size() > 0) {
				for (int i = 0; i < failList.size(); i++) {
					sb.append("<failrecord>");
					sb.append("<bssid>").append(failList.get(i).getBssid())
							.append("</bssid>");
					sb.append("<lac>").append(failList.get(i).getLac())
							.append("</lac>");
					sb.append("<ci>").append(failList.get(i).getCi())
							.append("</ci>");
					sb.append("<hotspotdesc>")
							.append(escapeXml(failList.get(i).getHotname()))
							.append("</hotspotdesc>");
					sb.append("<reason>")
							.append(failList.get(i).getFailreason())
							.append("</reason>");
					sb.append("<time>")
							.append(failList.get(i).getCreatetime())
							.append("</time>");
					sb.append("</failrecord>");
				}

			} else {
				sb.append("<failrecord>");
				sb.append("<bssid>").append("").append("</bssid>");
				sb.append("<lac>").append("").append("</lac>");
				sb.append("<ci>").append("").append("</ci>");
				sb.append("<hotspotdesc>")
						.append("")
						.append("</hotspotdesc>");
				
				sb.append("<reason>").append("").append(
				"</reason>");
				sb.append("<time>").append("").append("</time>");
				sb.append("</failrecord>");
				
			}
			sb.append("</loginfail>");

			// portal认证
			sb.append("<portals>");
			// Each stored portal row becomes one portal element carrying both portal times, the
			// connect and create times, and the access point's BSSID, SSID and signal.
			if (portalList != null && portalList.size() > 0) {
				for (int i = 0; i < portalList.size(); i++) {
					
					sb.append("<portal>");
					sb.append("<portaltime1>").append(portalList.get(i).getPortaltime1())
							.append("</portaltime1>");
					sb.append("<portaltime2>").append(portalList.get(i).getPortaltime2())
							.append("</portaltime2>");
					sb.append("<connecttime>").append(portalList.get(i).getConnecttime())
							.append("</connecttime>");
					sb.append("<createtime>").append(portalList.get(i).getCreatetime())
							.append("</createtime>");
					sb.append("<bssid>").append(portalList.get(i).getBssid())
					.append("</bssid>");
					sb.append("<ssid>").append(escapeXml(portalList.get(i).getSsid()))
					.append("</ssid>");
					sb.append("<rssi>").append(portalList.get(i).getRssi())
					.append("</rssi>");
					sb.append("</portal>");
					
				}
			}else{
				sb.append("<portal>");
				sb.append("<portaltime>").append("").append(
						"</portaltime>");
				sb.append("<connecttime>").append("").append(
				"</connecttime>");
				sb.append("<createtime>").append("").append("</createtime>");
				sb.append("<bssid>").append("")
				.append("</bssid>");
				sb.append("<ssid>").append("")
				.append("</ssid>");
				sb.append("<rssi>").append("")
				.append("</rssi>");
				sb.append("</portal>");
			}
			sb.append("</portals>");

			// 扫描列表
			sb.append("<scanaps>");
			if (scanApList != null && scanApList.size() > 0) {
				for (int i = 0; i < scanApList.size(); i++) {
					sb.append("<scanap>");
					sb.append("<lac>").append(scanApList.get(i).getLac())
							.append("</lac>");
					sb.append("<ci>").append(scanApList.get(i).getCi())
							.append("</ci>");
					sb.append("<bssid>").append(scanApList.get(i).getBssid())
							.append("</bssid>");
					
					// "&" 须最先转义，否则会把已生成的实体再次转义
					String result = scanApList.get(i).getSsid();
					result = result.replace("&", "&amp;");
					result = result.replace("<", "&lt;");
					result = result.replace(">", "&gt;");
					result = result.replace("'", "&apos;");
					result = result.replace("\"", "&quot;");
					
					sb.append("<ssid>").append(result).append("</ssid>");
					sb.append("<rssi>").append(scanApList.get(i).getRssi())
							.append("</rssi>");
					sb.append("<capabilities>")
							.append(scanApList.get(i).getCapabilities())
							.append("</capabilities>");
					sb.append("<channel>")
							.append(scanApList.get(i).getChannel())
							.append("</channel>");
					sb.append("<createtime>")
							.append(scanApList.get(i).getCreatetime())
							.append("</createtime>");
					sb.append("</scanap>");
				}
			} else {
				sb.append("<scanap>");
				sb.append("<lac>").append("").append("</lac>");
				sb.append("<ci>").append("").append("</ci>");
				sb.append("<bssid>").append("").append("</bssid>");
				sb.append("<ssid>").append("").append("</ssid>");
				sb.append("<rssi>").append("").append(
				"</rssi>");
				sb.append("<capabilities>").append("")
				.append("</capabilities>");
				sb.append("<channel>").append("").append(
				"</channel>");
				sb.append("<createtime>").append("").append("</createtime>");	
				sb.append("</scanap>");
			}
			sb.append("</scanaps>");
			
			//异常掉线
			sb.append("<unnormalaps>");
			// Abnormal disconnection rows carry only SSID, BSSID, signal and creation time.
			if (UnNormalApInfoList != null && UnNormalApInfoList.size() > 0) {
				for (int i = 0; i < UnNormalApInfoList.size(); i++) {
					sb.append("<unnormalap>");
					sb.append("<ssid>").append(escapeXml(UnNormalApInfoList.get(i).getSsid())).append("</ssid>");
					sb.append("<bssid>").append(UnNormalApInfoList.get(i).getBssid()).append("</bssid>");
					sb.append("<rssi>").append(UnNormalApInfoList.get(i).getRssi()).append("</rssi>");
					sb.append("<createtime>").append(UnNormalApInfoList.get(i).getCreatetime())
							.append("</createtime>");	
					sb.append("</unnormalap>");
				}
			}else{
				sb.append("<unnormalap>");
				sb.append("<ssid>").append("").append("</ssid>");
				sb.append("<bssid>").append("").append("</bssid>");
				sb.append("<rssi>").append("").append("</rssi>");
				sb.append("<createtime>").append("").append("</createtime>");	
				sb.append("</unnormalap>");
			}
			sb.append("</unnormalaps>");
			// 用户操作
			sb.append("<useroperate>").append("").append("</useroperate>");
			sb.append("</log>");
			Log.i(TAG, "生成的文件为----"+sb.toString());
			// 查看文件夹是否存在，不存在则创建
			isExist(localFilePath);
	         
			textName = localFilePath + localFileName;
			// 使用FileWriter写文件
			fw = new FileWriter(textName);
					fw.write(sb.toString());
					fw.flush();	
					Log.i(TAG, "文件名为----"+textName);
		} catch (Exception e) {
			e.printStackTrace();
			textName = "";
		}finally{
			// fw is still null when an exception happens before the writer is opened, for example
			// while reading the database, and closing is then skipped.
			if(fw!=null){
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return textName;
	}

	// 检查文件夹是否存在
	private static void isExist(String path) {
		// The result of mkdirs is not checked, so a folder that cannot be created shows up later
		// as an exception when a file is opened in it.
		File file = new File(path);
		// 如果文件夹不存在，则创建新的文件夹
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	// 转义XML特殊字符，"&" 须最先转义
	private static String escapeXml(Object value) {
		// String.valueOf turns null into the text "null". Example: "A&B<C" first becomes
		// "A&amp;B<C" and then "A&amp;B&lt;C". Handling "<" first would let the later "&" step
		// rewrite "&lt;" into "&amp;lt;".
		String s = String.valueOf(value);
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&apos;").replace("\"", "&quot;");
	}

	/**
	 * Compresses the single file at the given path into a zip in zipFilePath holding one entry
	 * named zipLocalFileName. It returns the zip's path, or "" if anything throws. The parameter
	 * hides the localFilePath field inside this method.
	 */
	public String zipFile(String localFilePath) {
		Log.i(TAG, "开始压缩生成文件！");
		String OutputStreamName="";
		File f = new File(localFilePath);
		// 输出意义上的压缩文件
		OutputStreamName = zipFilePath 
				+ PhoneInfosUtils.getPhoneInfosUtils(context).IMEI + "-"
				+ getDateTime() + ".zip";
		// 查看文件夹是否存在，不存在则创建
		isExist(zipFilePath);
		// 文件输入
		FileInputStream fis;
		try {
			fis = new FileInputStream(f);
			BufferedInputStream bs = new BufferedInputStream(fis);
			// zip文件内容数组
			byte[] buf = new byte[1024];
			// zip文件输出
			FileOutputStream fo = new FileOutputStream(OutputStreamName);
			BufferedOutputStream bo = new BufferedOutputStream(fo);
			// zip文件ZipOutputStream
			ZipOutputStream zo = new ZipOutputStream(bo);
			// zip文件中实体文件
			ZipEntry ze = new ZipEntry(zipLocalFileName);
			// The file is copied in reads of up to 1024 bytes; a 2500-byte report goes in as 1024,
			// 1024 and 452 bytes, and read returns -1 at the end.
			int readLength = 0;
			// 位置指向首部
			zo.putNextEntry(ze);
			while ((readLength = bs.read(buf)) != -1) {
				zo.write(buf, 0, readLength);
				zo.flush();
			}
			// 开始关流
			bs.close();
			// Closing the ZipOutputStream finishes the entry and writes the zip's central
			// directory, then closes the buffered and file streams beneath it.
			zo.close();
			Log.i(TAG, "压缩完毕！");
			Log.i(TAG, "压缩文件名为"+OutputStreamName+"!");
		} catch (Exception e) {
			e.printStackTrace();
			OutputStreamName = "";
		}
		return OutputStreamName;

	}

	// 删除单个文件
	public void deleteFile(String sPath) {
		// Only an existing regular file is removed; a folder or a missing path, including "", just
		// logs that the file is absent.
		File file = new File(sPath);

		// 路径为文件且存在则进行删除
		if (file.isFile() && file.exists()) {
			Log.i(TAG, "文件存在,删除！");
			file.delete();
		}else{
			Log.i(TAG, "文件不存在！");
		}
	}

	// 删除文件夹下所有文件
	public void deleteFileList(String sPath) {
		// Removes only plain files directly inside the folder. Subfolders and their contents stay,
		// and a path that is not a folder does nothing.
		File file = new File(sPath);
		// 判断是否为文件夹
		if (file.isDirectory()) {
			for (int i = 0; i < file.listFiles().length; i++) {
				// 删除子文件
				if (file.listFiles()[i].isFile()) {
					file.listFiles()[i].delete();
				}
			}
		}
	}

	// 获取系统时间
	public static String getDateTime() {
		// A new formatter is made on each call. The pattern gives hyphen-separated fields from
		// year down to second in 24-hour time, in the default time zone, so two calls within the
		// same second return the same text.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd-HH-mm-ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

}
