/*
 * Runs the quick-link table backups in a fixed order, driven by two flags read from the
 * "NODE_QUICKLINK" preference node. If the v2 backup flag is unset, it backs up v2 data, marks the
 * web and game app server ids as backed up, and treats the v3 server-id backup as done. The v3
 * table backup always runs next. The v3 server-id backup runs only when its flag was unset and the
 * v2 path was not taken.
 */
package com.lordanix.android.cmsurfclient.quicklink;

import android.content.Context;

import com.lordanix.android.cmsurfclient.provider.SharePrefDBManager;
import com.lordanix.android.cmsurfclient.service.entry.RecommendGameAppEngines;
import com.lordanix.android.cmsurfclient.service.entry.RecommendWebAppEngines;

/**
 * 快联2.0 & 快联3.0服务号备份类,
 * @see QuickLinkV2Backup
 * @see QuickLinkV3Backup
 * @see QuickLinkV3ServerIdBackup
 */
public class QuickLinkUpperV2Backup {
    
    public static void backUpQuickLinkTable(Context mContext) {
        /**
         * 通过这个内容判断是否用快联2.0备份
         */
        if(mContext == null){
            return;
        }
        SharePrefDBManager manager = SharePrefDBManager.getInstance(mContext);
        boolean isQuickLinkV2Backup = manager.getValue("NODE_QUICKLINK",
                "KEY_QUICKLINKV2_IS_BACKUP", false);
        /**
         * 这个内容用来判断是否用快联3.0备份
         */
        boolean isQuickLinkV3ServerIdBackup = manager.getValue("NODE_QUICKLINK",
                "KEY_QUICKLINKV3_SERVERID_BACKUP", false);
        // Setting the local flag to true here skips QuickLinkV3ServerIdBackup below, because the
        // two setXxxServerIdBacked calls stand in for that step on this path.
        if (!isQuickLinkV2Backup) {
            /*for 2.0*/
            QuickLinkV2Backup.backUpQuickLinkTable(mContext);
            /*for 3.0*/
            RecommendWebAppEngines reEngines = new RecommendWebAppEngines(mContext);
            reEngines.setWebAppServerIdBacked();
            RecommendGameAppEngines regEngines = new RecommendGameAppEngines(mContext);
            regEngines.setGameAppServerIdBacked();
            isQuickLinkV3ServerIdBackup = true;
        } 
        /* 备份3.0*/
        QuickLinkV3Backup.backUpQuickLinkTable(mContext);
        // Runs after QuickLinkV3Backup; this method only reads the stored flag and never writes
        // it.
        if (!isQuickLinkV3ServerIdBackup) {
            QuickLinkV3ServerIdBackup.backUpQuickLinkTable(mContext);
        }

    }
}
