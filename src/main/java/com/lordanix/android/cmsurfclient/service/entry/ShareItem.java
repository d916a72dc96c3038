/*
 * Carries one sharing result per contact, read from the mobile, retcode and retmessage attributes
 * of a DOM element; a null element leaves all three fields null.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import org.w3c.dom.Element;

public class  ShareItem {
    public String mPhoneNumber = null; // 通讯录联系人电话  
    public String mRetCode = null;    // 返回结果  
    public String mMessage = null;    // 返回结果描述  
    
    public ShareItem(Element entry) {
        if(entry != null) {
            mPhoneNumber = entry.getAttribute("mobile");
            mRetCode = entry.getAttribute("retcode");
            mMessage = entry.getAttribute("retmessage");
        }
    }
    
    /**
     * Copies the three fields one by one; copy must be non-null.
     */
    public ShareItem(ShareItem copy) {
        this.mPhoneNumber = copy.mPhoneNumber;
        this.mRetCode = copy.mRetCode;
        this.mMessage = copy.mMessage;
    }
    
    public String toString() {
        return "PhoneNumber:" + mPhoneNumber + " ReturnCode:" + mRetCode + " Message:" + mMessage;
    }
}
