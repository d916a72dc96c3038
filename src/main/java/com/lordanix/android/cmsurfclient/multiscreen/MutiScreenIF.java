package com.lordanix.android.cmsurfclient.multiscreen;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * MutiScreenIF 
 * PackageName : com.lordanix.android.cmsurfclient.multiscreen
 *
 */
public interface MutiScreenIF {
    /**
     * 打开指定URL
     *
     * @param uri
     *            要打开的URL
     */
    public void OpenMultiScreenUrl(String uri);

    /**
     * 设置屏幕为竖屏
     */
    public void setVerticalScreenOrientation();

    /**
     * 添加快捷方式
     * 
     * @param uri
     * @param title
     * @param isbookmark
     * @param bitmap
     */
    public void addShortcut(String uri, Uri title, int isbookmark, Bitmap bitmap);

    /**
     * The meaning of type is defined by the implementer.
     */
    public void request( int type , String url);

    public void requestMsg( int type , String key );

    public void requestQuickLink( int type , String key );

    /**
     * moudleType selects the module to reload. MidScreen's own onReloadData acts only on 1 and 5.
     */
    public void onReloadData( int moudleType );

}
