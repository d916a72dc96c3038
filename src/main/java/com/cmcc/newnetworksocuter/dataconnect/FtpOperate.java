/*
 * Uploads one local file to a fixed FTP server using Apache Commons Net. The three-argument
 * uploadFile builds a fresh FTPClient and calls connect to open the control link and log in with
 * the class's fixed account. It then switches to passive, binary mode and hands the open client to
 * the four-argument overload, which stores the file and disconnects in its finally block.
 */
package com.cmcc.newnetworksocuter.dataconnect;

import android.content.Context;
import android.util.Log;

import com.cmcc.newnetworksocuter.commonmethod.CommonLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpOperate {

	private Context mContext;
	private List<FTPFile> list = new LinkedList<FTPFile>();
	private static final String username = "<FTP_USER>";
	private static final String password = "<FTP_PASSWORD>";
	private static final String ip = "203.0.113.10";
	private static final String port = "21";
	private boolean hasStop = false;
	private  String Encoding = System.getProperty("file.encoding");
	private static final String tag = CommonLog.Log("FtpOperate");
	final private String ENCODING_FTP = "ISO-8859-1";
	final private String ENCODING_GBK = "GBK";
	public static int FTP_TIMEOUT = 90000;
	/**
	 * Uses the default FTP port when port is empty and the parsed number otherwise. Login is tried
	 * only after a positive completion reply. The 90-second socket and data timeouts are set only
	 * once login succeeds.
	 */
	public boolean connect(FTPClient ftpClient) throws IOException {
		boolean status = false;
		if (port.equals("")) {
			ftpClient.connect(ip);
		} else {
			ftpClient.connect(ip, Integer.parseInt(port));
		}
		ftpClient.setControlEncoding(Encoding=ENCODING_GBK);
		if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
			status = ftpClient.login(username, password);
			if (status) {
				ftpClient.setSoTimeout(FTP_TIMEOUT);
				ftpClient.setDataTimeout(FTP_TIMEOUT);
			}
		}

		return status;
	}

	public boolean uploadFile(String localDir, String ftpDir, String Filenamne)
			throws IOException {
		File localFile = null;
		boolean status = false;
		// Clears any earlier interrupt before this upload starts.
		hasStop = false;
		FTPClient ftpClient = new FTPClient();
		if (connect(ftpClient)) {
			ftpClient.enterLocalPassiveMode();
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			// Switches the control encoding from GBK, set in connect, to ISO-8859-1. The overload
			// converts the remote name to match.
			ftpClient.setControlEncoding(ENCODING_FTP);
			localFile = new File(localDir);
			status = uploadFile(ftpDir, localFile, ftpClient, Filenamne);
		} else {
			Log.i(tag, "连接上传服务器失败！");
		}
		return status;
	}

	public void interrupt() {
		hasStop = true;
	}

	public boolean uploadFile(String ftpDir,File file, FTPClient ftpClient,String Filenamne) throws IOException {
		boolean flag = false;
		InputStream inputStream= null;
		try {
			inputStream = new FileInputStream(file);
			ftpClient.changeWorkingDirectory(ftpDir);
			// 上传文件 注意设置文件名
			String FinalFileName = new String(Filenamne.getBytes(System
					.getProperty("file.encoding")), "iso-8859-1");
			// FinalFileName re-reads the name's platform-encoded bytes as ISO-8859-1, so each byte
			// passes unchanged over the ISO-8859-1 control channel.
			flag = ftpClient.storeFile(FinalFileName, inputStream); // 上传文件
			if (flag)
				Log.i(tag, "上传成功");

			return flag;
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (inputStream != null)
				inputStream.close();
			// Runs even on failure, so the client passed in is disconnected after every call.
			ftpClient.disconnect();
		}
		
		// Reached only after a caught exception; flag then holds whatever storeFile returned, or
		// false if it never ran.
		return flag;

	}
}
