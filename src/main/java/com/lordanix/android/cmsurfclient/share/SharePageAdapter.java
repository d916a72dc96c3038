package com.lordanix.android.cmsurfclient.share;

/**
 * Type of SharePageActivity_v2's recipient-row adapter field, which that screen declares but
 * never fills; its recipients show as chips instead.
 */
public class SharePageAdapter {
}
