/*
 * Opens a Gson JsonReader over an HTTP entity's body, taking the charset from the Content-Type
 * header and adding gzip decoding when Content-Encoding says gzip. getReader keeps the streams it
 * opens in fields, so close can later release the reader, the gzip stream, the raw stream and the
 * entity. Each getReader call should be followed by close.
 */
package com.lordanix.android.cmsurfclient.service;

import android.util.Log;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class GsonHelper {
	private final static String TAG = GsonHelper.class.getSimpleName();
	private final static String CHARSET = "UTF-8";
	
	private HttpEntity entity = null;
	private InputStream in = null;
	private InputStream gin = null;
	private JsonReader reader = null;
	
	
	public GsonHelper(HttpEntity entity) {
		this.entity = entity;
	}
	
	public JsonReader getReader() throws Exception {
		JsonReader re = null;
		if(entity != null) {
			Header contentType = entity.getContentType();  
			String str_charset = CHARSET;  
			// The charset comes from the first ';'-separated part that contains "charset". For
			// "application/json;charset=GBK" that part splits on '=' into "GBK". With no value
			// after '=', UTF-8 stays.
			if (null != contentType) {  
			    String str_val = contentType.getValue();  
			    Log.i(TAG, "contentType: " + str_val);  
			    String[] values = str_val.split(";");  
			    for (int i = 0; i < values.length; i++) {  
			        String val = values[i];  
			        if (val.contains("charset")) {  
			            String[] kv = values[i].split("=");  
			            if (kv.length > 1) {  
			                if (kv[1].length() > 0) {  
			                    str_charset = kv[1];  
			                }  
			            }             
			            break;  
			        }  
			    }  
			}  
			
			Log.i(TAG, "getReader");
			in = entity.getContent();
			if(in != null) {
				Log.i(TAG, "getReader in.available()-->" + in.available());
				
				Header header = entity.getContentEncoding();//判断是否是gzip
				if(header != null && header.getValue().equalsIgnoreCase("GZIP")) {
					Log.i(TAG, "ENTER getReader <gzip>!");
					
					gin = new GZIPInputStream(in);
					reader = new JsonReader(new InputStreamReader(gin , str_charset));
				} else {
					Log.i(TAG, "ENTER getReader ungzip!");
					
					reader = new JsonReader(new InputStreamReader(in, str_charset));
				}
				
				re = reader;
			}
		}
		// Returns null when there is no entity or the entity gives no content stream.
		return re; 
	}
	
	public void close() {
		try {
			if(reader != null) {
				reader.close();
			}
			if(gin != null) {
				gin.close();
			}
			if(in != null) {
				in.close();
			}
			if(entity != null) {
				entity.consumeContent();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
