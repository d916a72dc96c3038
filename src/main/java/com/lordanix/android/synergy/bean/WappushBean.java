/*
 * Makes a message record Parcelable and sortable on top of the WappushBeanBase fields.
 * writeToParcel and the Parcel constructor move sixteen fields in one fixed order, and CREATOR
 * lets Android rebuild beans from a Parcel. Fields outside that list, such as m_size, store_type
 * and isAlreadyIntercept, come back at their base defaults. compareTo orders beans by
 * wappush_datetime parsed as a long, newest first.
 */
package com.lordanix.android.synergy.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 此类的功能描述：手机信息实体 <br>
 */

public class WappushBean extends WappushBeanBase implements Parcelable, Comparable<WappushBean>{
	
	
	@Override
	public String toString() {
		String result="" ;
		// Only types 1 and 3 get a description; any other type returns an empty string.
		if (type==1) {
			result = "wappush_title: " + wappush_title + " wappush_content:" + wappush_content
					+ " wappush_url: " + wappush_url + " wappush_read: " + wappush_read + " Info_source: "
					+ Info_source + " wappush_datetime:" + wappush_datetime 
					+ "type: " + type
					+ "exp3" + exp3
					+ "isAlreadyIntercept: "+isAlreadyIntercept;	
		}else if (type==3) {
			result = "wappush_title: " + wappush_title + " wappush_content:" + wappush_content
					+ " wappush_url: " + wappush_url + " wappush_read: " + wappush_read + " Info_source: "
					+ Info_source + " wappush_datetime:" + wappush_datetime + " m_size: "
					+ m_size + " file_name: " + file_name + " store_type: " + store_type + " type: " + type + " image_show: "
					+ image_show
					+"isAlreadyIntercept: "+isAlreadyIntercept;	
		}
		
		return result;
	}

	public WappushBean() {
	}

	/**
	 * Android uses this static creator to unmarshal beans and arrays of beans.
	 */
	public static final Parcelable.Creator<WappushBean> CREATOR = new Parcelable.Creator<WappushBean>(){
		public WappushBean createFromParcel(Parcel source) {
			return new WappushBean(source);
		}

		public WappushBean[] newArray(int size) {
			return new WappushBean[size];
		}
	};
	
	
	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}
	
	
	public WappushBean(Parcel source) {
		// Reads must follow exactly the order and types used in writeToParcel, or every later
		// field is read out of place.
		_id = source.readLong();
		keycode = source.readString();
		wappush_title = source.readString();
		wappush_content = source.readString();
		wappush_url = source.readString();
		wappush_datetime = source.readString();
		file_name = source.readString();
		Info_source = source.readString();
		type = source.readInt();
		wappush_read = source.readString();
		inbox_id = source.readLong();
		cacheDir = source.readString();
		content = source.readString();
		image_show = source.readString();
		hashCode = source.readString();
		collectState = source.readString();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(_id);
		dest.writeString(keycode);
		dest.writeString(wappush_title);
		dest.writeString(wappush_content);
		dest.writeString(wappush_url);
		dest.writeString(wappush_datetime);
		dest.writeString(file_name);
		dest.writeString(Info_source);
		dest.writeInt(type);
		dest.writeString(wappush_read);
		dest.writeLong(inbox_id);
		dest.writeString(cacheDir);
		dest.writeString(content);
		dest.writeString(image_show);
		dest.writeString(hashCode);
		dest.writeString(collectState);
	}

	public int compareTo(WappushBean another) {
	    // Both beans must hold a numeric datetime string. Long.valueOf throws
	    // NumberFormatException on the default "" or on any non-digit text.
	    long currObj = Long.valueOf(this.wappush_datetime);
	    long otherObj = Long.valueOf(another.wappush_datetime);
	    // Returning the sign instead of casting the difference avoids int truncation. With this =
	    // 100 and other = 200, res is 100 and the result is 1, so this sorts after the newer bean,
	    // giving descending time order.
	    long res =otherObj - currObj;
	    int result = 0;
	    if (res > 0) {
	        result = 1;
	    } else if (res < 0) {
            result =-1;
        }
	    return result;
	}

}
