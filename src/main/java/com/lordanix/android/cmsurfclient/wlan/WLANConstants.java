/*
 * Holds fixed strings for the wlan package: known SSID names with a pattern that matches them,
 * security keywords, and readable names for WifiManager state codes.
 */
package com.lordanix.android.cmsurfclient.wlan;

import android.net.wifi.WifiManager;

import java.util.HashMap;
import java.util.Map;

/**
 * WLAN中必备的信息
 * 
 */
class WLANConstants {

    static final String[] WIFI_SSID_CMCC = {"CMCC", "CMCC-EDU", "CMCC-FREE", "CMCC-AUTO", "CMCC-Auto"};
    
    /**
     * The (?i:...) group makes only the suffix case-insensitive, so EDU, FREE or AUTO match in any
     * case while the leading name must be upper-case.
     */
    static final String WIFI_SSID_CMCC_REGEX = "CMCC(\\-(?i:EDU|FREE|AUTO))?";
    
    static final String[] WIFI_SECURITY_KEYWORDS = {
            "NONE", "WPA-PSK", "WPA-EAP", "IEEE8021X", "WPA2-PSK"
    };
    
    /**
     * 用于特殊处理的加密方式
     */
    static final String WIFI_SECURITY_SPECIAL_WEP = "WEP";
    
    /**
     * Resolves to "NONE", the first entry of the keyword array.
     */
    static final String WIFI_SECURITY_NONE = WLANConstants.WIFI_SECURITY_KEYWORDS[0];
    
    /**
     * Keys are boxed Integer state codes, so a lookup must pass an int or Integer; a Long key
     * would not match.
     */
    static final Map<Object, String> WIFI_STATE_MAP = new HashMap<Object, String>();
    
    static {
        WIFI_STATE_MAP.put(WifiManager.WIFI_STATE_UNKNOWN, "unknown");
        WIFI_STATE_MAP.put(WifiManager.WIFI_STATE_DISABLED, "disabled");
        WIFI_STATE_MAP.put(WifiManager.WIFI_STATE_DISABLING, "disabling");
        WIFI_STATE_MAP.put(WifiManager.WIFI_STATE_ENABLING, "enabling");
        WIFI_STATE_MAP.put(WifiManager.WIFI_STATE_ENABLED, "enabled");
    }

}
