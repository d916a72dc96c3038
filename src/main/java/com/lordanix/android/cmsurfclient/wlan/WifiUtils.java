/*
 * Static Android Wi-Fi helpers centred on access points named CMCC, CMCC-EDU, CMCC-FREE or
 * CMCC-AUTO. Scan results pass through filterAPs, which sorts them with SCANRESULT_COMPARATOR
 * (CMCC series first, stronger signal first within each group). It then drops null entries and
 * later duplicates of an SSID, so the entry kept for each SSID is the best-ranked one. The
 * security helpers share one convention: the index of the first WIFI_SECURITY_KEYWORDS entry
 * (inherited from WLANConstants) found in a capabilities string doubles as the key-management bit
 * index, with 0 meaning open. The remaining helpers add or strip the double quotes Android puts
 * around SSIDs and text keys, and drive a WLANManager to enable or disable saved networks.
 */
package com.lordanix.android.cmsurfclient.wlan;

import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Android wifi相关操作<br><br>
 */
class WifiUtils extends WLANConstants {
    
    private static final String TAG = WifiUtils.class.getSimpleName();
    
    /**
     * CMCC 排序
     */
    private static final Comparator<ScanResult> SCANRESULT_COMPARATOR = new Comparator<ScanResult>() {

        @Override
        public int compare(ScanResult lhs, ScanResult rhs) {
            // The starting value of 1 never reaches the return, because every path below assigns
            // ret; the do/while(false) only gives break a block to leave early.
            int ret = 1;
            do {
                // Nulls sort after all non-null results, and two nulls compare equal.
                if (lhs == null && rhs == null) {
                    ret = 0; // 相等
                    break;
                }
                if (lhs == null) {
                    ret = 1; // 下移
                    break;
                }
                if (rhs == null) {
                    ret = -1; // 上移
                    break;
                }

                final boolean cmcclhs = isCMCC(lhs.SSID);
                final boolean cmccrhs = isCMCC(rhs.SSID);
                // When both results are in the same group, compareSignalLevel is positive if the
                // first is stronger, and negating it puts the stronger one first. Example: levels
                // -50 and -70 compare positive, become negative, and lhs sorts ahead.
                if (cmcclhs && cmccrhs) {
                    ret = WifiManager.compareSignalLevel(lhs.level, rhs.level); // 按信号强度排序
                    ret *= -1; // 降序排列
                } else if (cmcclhs) {
                    ret = -1; // 上移
                } else if (cmccrhs) {
                    ret = 1; // 下移
                } else {
                    ret = WifiManager.compareSignalLevel(lhs.level, rhs.level); // 按信号强度排序
                    ret *= -1; // 降序排列
                }
            } while (false);
            return ret;
        }
    
    };
    
    /**
     * 判断SSID是否属于CMCC系列接入点（CMCC、CMCC-EDU、CMCC-FREE、CMCC-AUTO）
     * @param ssid
     * @return
     */
    public static boolean isCMCC(String ssid) {
        boolean ret = false;
        if (!TextUtils.isEmpty(ssid)) {
            ssid = removeDoubleQuotes(ssid);
            // matches() must cover the whole string. CMCC itself is case-sensitive while the
            // suffix is not, so CMCC-edu matches but cmcc and CMCC-EDU2 do not. Quotes are
            // stripped first, so a quoted SSID matches too.
            ret = ssid.matches("CMCC(\\-(?i:EDU|FREE|AUTO))?");
        }
        return ret;
    }

    /**
     * 判断SSID是否就是CMCC接入点
     * @param ssid
     * @return
     */
    public static boolean isCMCCNew(String ssid) {
        boolean ret = false;
        if (!TextUtils.isEmpty(ssid)) {
            ssid = removeDoubleQuotes(ssid);
            // This is an exact, case-sensitive comparison, so only plain CMCC (quoted or not)
            // passes; CMCC-EDU does not.
            ret = ssid.equals("CMCC");
        }
        return ret;
    }
    
    /**
     * 判断加密信息是否属于受支持的加密类型
     * @param capabilities
     * @return
     */
    public static boolean hasLock(String capabilities) {
        Log.i(TAG, "WifiUtils hasLock: " + capabilities);
        boolean ret = false;
        if (!TextUtils.isEmpty(capabilities)) {
            // Index 0 is skipped, so only keywords at index 1 and up make this true; null or empty
            // capabilities return false.
            for (int i = 0; i < WIFI_SECURITY_KEYWORDS.length; i++) {
                if (i != 0) {      //注意，非开放加密方式这里为真，受支持
                    if (capabilities.contains(WIFI_SECURITY_KEYWORDS[i])) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 判断是否已经存在CMCC接入点，返回值非空则存在合法接入点
     * @param list
     * @return
     */
    public static ScanResult existCMCC(List<ScanResult> list) {
        ScanResult ret = null;
        if (list != null && !list.isEmpty()) {
            // Returns the first CMCC-series entry in list order and skips null entries; after
            // filterAPs, that entry is the strongest CMCC one.
            for (final ScanResult sr : list) {
                if (sr != null && isCMCC(sr.SSID)) {
                    ret = sr;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * 过滤扫描结果，去重，CMCC系列提前
     * @param list
     */
    public static void filterAPs(List<ScanResult> list) {
        // Sorting must run before deduplication. uniqAPs keeps the first occurrence of each SSID,
        // so sorting first makes the kept entry the highest-ranked one; run the other way, it
        // would be whichever came first in scan order.
        sortAPs(list);
        uniqAPs(list);
    }

    /**
     * 对按CMCC系列排序过的结果集去重
     * @param list
     */
    private static void uniqAPs(List<ScanResult> list) {
        boolean empty = list == null || list.isEmpty();
        Log.i(TAG, "sortAPs list is empty ? " + empty);
        if (!empty) {
            final HashSet<String> tempMap = new HashSet<String>(list.size());
            final Iterator<ScanResult> ite = list.iterator();
            while (ite.hasNext()) {
                final ScanResult sr = ite.next();
                // Removes through the iterator to avoid ConcurrentModificationException, so the
                // list must support removal. Null results, null SSIDs and any SSID already seen
                // are dropped. SSIDs are compared exactly, so case or quoting differences count as
                // distinct.
                if (sr == null || sr.SSID == null || tempMap.contains(sr.SSID)) {
                    ite.remove();
                } else {
                    tempMap.add(sr.SSID);
                }
            }
            tempMap.clear();
        }
    }

    /**
     * 扫描结果排序
     * @param list
     */
    private static void sortAPs(List<ScanResult> list) {
        boolean empty = list == null || list.isEmpty();
        Log.i(TAG, "sortAPs list is empty ? " + empty);
        if (!empty) {
            // Sorts in place; Collections.sort is stable, so results that rank equal keep their
            // scan order.
            Collections.sort(list, SCANRESULT_COMPARATOR);
        }
    }

    /**
     * 去双引号
     * @param string
     * @return
     */
    public static String removeDoubleQuotes(String string) {
        String ret = null;
        if (string == null) ret = null;
        else {
            final int length = string.length();
            // length > 1 stops a lone quote character from counting as both ends. Example: the
            // six-character value "CMCC" (quotes included) becomes CMCC, a bare pair of quotes
            // becomes an empty string, and unquoted CMCC is returned unchanged.
            if (length > 1 && string.charAt(0) == '"' && string.charAt(length - 1) == '"') {
                ret = string.substring(1, length - 1);
            } else ret = string;
        }
        return ret;
    }

    /**
     * 加双引号
     * @param string
     * @return
     */
    public static String addDoubleQuotes(String string) {
        String ret = null;
        if (string == null) ret = null;
        else {
            int length = string.length();
            // An already quoted value is returned unchanged, so calling this twice quotes only
            // once; any one-character value, even a single quote, gets wrapped.
            if (length > 1 && string.charAt(0) == '"' && string.charAt(length - 1) == '"') ret = string;
            else {
                ret = '"' + string + '"';
            }
        }
        return ret;
    }
    
    /**
     * 判断接入点对应的加密方式与本地已保存的加密方式是否一致
     * @param cap
     * @param keyMgmt
     * @return
     */
    public static boolean isSameSecurity(String cap, BitSet keyMgmt) {
        boolean ret = false;
        if (keyMgmt != null) {
            // With no capabilities the network is taken as open, so the answer is bit 0 of the
            // saved key-management set.
            if (TextUtils.isEmpty(cap)) ret =keyMgmt.get(0);
            else {
                try {
                    int keyMgmtIndex = 0;
                    final int size = keyMgmt.length();
                    // The loop checks every secured keyword, starting at 1 as index 0 is the open
                    // entry; the catch turns any error into false.
                    // With no keyword match the index stays 0, which checks the open bit.
                    for (int i = 1; i < WIFI_SECURITY_KEYWORDS.length; i++) { //keyMgmtIndex的int值实为bit位index
                        if (cap.contains(WIFI_SECURITY_KEYWORDS[i])) { //WIFI_SECURITY_KEYWORDS结构必须与bitSet类型宏常量结构对应
                            keyMgmtIndex = i;
                            break;
                        }
                    }
                    // Example: if the first keyword found in cap is at index 1, the result is
                    // whether bit 1 is set in keyMgmt.
                    ret = keyMgmt.get(keyMgmtIndex);
                } catch (final Exception e) {
                    ret = false;
                }
            }
        }
        return ret;
    }
    
    /**
     * 配置wifi对象的加密方式
     * @param conf
     * @param cap 热点加密类型
     * @param pwd 对应的密码
     */
    public static void setupSecurity(WifiConfiguration conf, String cap, String pwd) {
        if (conf != null) {
            // All five sets are cleared first so nothing from an earlier setup of conf survives;
            // each branch below then sets only what its type needs.
            conf.allowedAuthAlgorithms.clear();
            conf.allowedGroupCiphers.clear();
            conf.allowedKeyManagement.clear();
            conf.allowedPairwiseCiphers.clear();
            conf.allowedProtocols.clear();
            if (TextUtils.isEmpty(cap)) {
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE); //全0，空
                Log.i(TAG, "setupSecurity Empty security, assuming open!");
            } else {
                // This is the same keyword scan as isSameSecurity: the first keyword from index 1
                // up found in cap picks the branch, and 0 means none matched.
                int keyMgmtIndex = 0;
                for (int i = 1; i < WIFI_SECURITY_KEYWORDS.length; i++) {
                    if (cap.contains(WIFI_SECURITY_KEYWORDS[i])) {
                        keyMgmtIndex = i;
                        break;
                    }
                }

                if (keyMgmtIndex == 0) { //开放
                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE); //keyMgmt.set(0)
                    Log.i(TAG, "setupSecurity Empty security, assuming open!");
                } else {
                    //KeyMgmt.NONE, 0;
                    //KeyMgmt.WPA_PSK, 1;
                    //KeyMgmt.WPA_EAP,2;
                    //KeyMgmt.IEEE8021X,3;
                    switch (keyMgmtIndex) {
                        // A 64-character hex password is passed raw, and any other password is
                        // quoted as a text passphrase, so secret12 becomes "secret12". pwd must be
                        // non-null here because its length is read directly.
                        case 1:
                            Log.i(TAG, "setupSecurity WPA_PSK/WPA2_PSK security!");
                            final boolean isWAP2 = cap.contains("WPA2");
                            boolean hexPassword = false;
                            if (pwd.length() == 64 && isHex(pwd)) {
                                hexPassword = true;
                            }
                            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                            if (!hexPassword) pwd = addDoubleQuotes(pwd);
                            conf.preSharedKey = pwd;
                            // RSN is chosen when cap contains WPA2 and WPA otherwise; only one
                            // protocol bit is set.
                            conf.allowedProtocols.set(isWAP2 ? WifiConfiguration.Protocol.RSN : WifiConfiguration.Protocol.WPA);
                            Log.i(TAG, "setupSecurity WPA_PSK: isWAP2->" + isWAP2 + ", hexPassword->" + hexPassword);
                            break;
                        case 2://WPA_EAP,2 or IEEE8021X,3
                        case 3:
                            Log.i(TAG, "setupSecurity WPA_EAP/IEEE8021X security!");
                            // keyMgmtIndex is used directly as the bit, which relies on the
                            // keyword table lining up with the KeyMgmt constants listed above.
                            conf.allowedKeyManagement.set(keyMgmtIndex);
                            if (!TextUtils.isEmpty(pwd)) conf.preSharedKey = addDoubleQuotes(pwd);
                            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                            break;
                        // Index 4 configures WEP only if cap also contains WEP; otherwise conf
                        // keeps every set cleared. The key goes into slot 0 as-is when isHexWepKey
                        // accepts it and quoted otherwise, and both OPEN and SHARED authentication
                        // are allowed.
                        case 4:
                            boolean isWepKeyMgmt = cap.contains("WEP");
                            if (isWepKeyMgmt) {
                                if (!TextUtils.isEmpty(pwd)) {
                                    final boolean hex = isHexWepKey(pwd);
                                    conf.wepKeys[0] = hex ? pwd : addDoubleQuotes(pwd);
                                    conf.wepTxKeyIndex = 0;
                                }
                                conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                                conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                            }
                            break;
                        // Reached only when a keyword past index 4 matched; conf then keeps every
                        // set cleared.
                        default:
                            Log.w(TAG, "setupSecurity no keyword find!");
                            break;
                    }
                }
            }
        }
    }
    
    /**
     * 判断hex password
     * @param wepKey
     * @return
     */
    private static boolean isHexWepKey(String wepKey) {
        final int len = wepKey.length();
        // Only 10, 26 or 58 characters, all hex digits, count as a hex WEP key; any other length
        // is treated as text and quoted by the caller.
        return (len == 10 || len == 26 || len == 58) && isHex(wepKey);
    }

    /**
     * 判断hex password
     * @param key
     * @return
     */
    private static boolean isHex(String key) {
        // matches() requires the whole string to be hex digits in either case; null or empty gives
        // false.
        return TextUtils.isEmpty(key) ? false : key.matches("[0-9a-fA-F]+");
    }
    
    /**
     * 禁用所有接入点
     * @param manager
     */
    public static void disabledAllAPs(WLANManager manager) {
        // Any exception from the manager is swallowed. A failure part-way leaves earlier networks
        // disabled and the rest untouched.
        try {
            final List<WifiConfiguration> configs = manager.getWifiConfigurations();
            if (configs != null && !configs.isEmpty()) {
                for(WifiConfiguration conf : configs) {
                    manager.disableNetwork(conf);
                }
            }
        } catch (final Exception e) {
            
        }
    }
    
    /**
     * 重新启用所有接入点
     * @param manager
     */
    public static void reenabledAllAPs(WLANManager manager) {
        // Works like disabledAllAPs in reverse: the false argument is passed through to
        // WLANManager.enableNetwork, and failures are swallowed the same way.
        try {
            final List<WifiConfiguration> configs = manager.getWifiConfigurations();
            if (configs != null && !configs.isEmpty()) {
                for(WifiConfiguration conf : configs) {
                    manager.enableNetwork(conf, false);
                }
            }
        } catch (final Exception e) {
            
        }
    }
    
    /**
     * 判断是否连接CMCC WiFi
     * @param manager
     * @return
     */
    public static boolean isCMCCNetworkConnected(WLANManager manager) {
        boolean ret = false;
        try {
            final String ssid = manager.getSSID();
            if (!TextUtils.isEmpty(manager.getSSID())) {
                // Counts as connected only when the SSID is CMCC series and the supplicant has
                // reached COMPLETED; any exception leaves the result false.
                ret = isCMCC(ssid) && manager.getSupplicantState() == (SupplicantState.COMPLETED);
            }
        } catch (final Exception e) {
            // Do nothing
        }
        return ret;
    }
    
    /**
     * Logs each scan result on one line, with signal strength bucketed by calculateSignalLevel
     * into levels 0 to 4.
     */
    public static void printList(String title, List<ScanResult> list) {
        boolean empty = list == null || list.isEmpty();
        Log.i("yytest", title + " list is empty ? " + empty);
        if (!empty) {
            for (final ScanResult sr : list) {
                final StringBuffer sb = new StringBuffer();
                sb.append("SSID: " + sr.SSID).append(", ");
                sb.append("BSSID: " + sr.BSSID).append(", ");
                sb.append("level: " + WifiManager.calculateSignalLevel(sr.level, 5)).append(", ");
                sb.append("frequency: " + sr.frequency).append(", ");
                sb.append("capabilities: " + sr.capabilities).append(", ");
                sb.append("\n");
                Log.i("yytest", title + " getScanResults: " + sb);
                Log.e("yytest", "---------------------------");
            }
        }
    }
}
