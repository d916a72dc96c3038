package com.lordanix.android.cmsurfclient.mutiscreen;

import android.view.MotionEvent;

/**
 * 
 * Description: HomeViewIF 中间视图层接口
 * 
 * 
 */
public interface HomeViewIF {
    /**
     * 在当前tab中直接打开uri
     * 
     * @param url
     *            ,uri,需要打开的地址
     * */
    abstract boolean browseInCurrentWindow(String url, int tabIndex);

    /**
     * 在新开的tab窗口中，打开uri，并显示该tab
     * 
     * @param url
     *            ,uri,需要打开的地址
     * */
    abstract void browseInNewWindow(String url);

    /**
     * 在新开的tab窗口中，打开uri，后台打开，不显示该tab
     * 
     * @param url
     *            ,uri,需要打开的地址
     * */
    abstract boolean browseInBackground(String url);

    // 在中间屏openlink
    public void onOpenScrollUrlLink(String link);

    public void setCurrentSnapshot();

    public void callbackTouch(MotionEvent event);

    public void setScreen(int type);
}
