/*
 * Adds no members to the synergy WappushBean; wapPushIF's callback takes this type.
 */
package com.lordanix.android.cmsurfclient.surfwappush.ui;

public class WappushBean extends com.lordanix.android.synergy.bean.WappushBean {
}
