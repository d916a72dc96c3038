/*
 * A Screen that shows nothing and does nothing. It inflates no layout and leaves every lifecycle,
 * reload and refresh hook empty. getCurrentGridView returns null and both touch methods return
 * false, so it never reports an event as consumed and callers of getCurrentGridView must handle
 * null.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;

public class RightBlankScreen extends Screen {

    Context mContext;

    public RightBlankScreen(Context context) {
        super(context);
        mContext = context;
    }

    public RightBlankScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public RightBlankScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {

    }

    @Override
    void init(MutiScreenIF mutiScreenIF, HomeViewIF homeviewIF) {
    }

    @Override
    void onResume() {
    }

    @Override
    void onDestroy() {
    }

    @Override
    void onPause() {
    }

    @Override
    void onReloadData(int enginesmodule) {

    }

    @Override
    void onMultiConfigurationChanged(Configuration newConfig) {
    }

    @Override
    void onProcess() {

    }

    @Override
    public void refreshQuickLink(MutiScreenIF mutiScreenIF, HomeViewIF homeviewIF,
            int quicklinkScreenPos) {

    }

    @Override
    public DragGridView getCurrentGridView() {
        return null;
    }

    @Override
    public boolean onInterceptTouchForEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchForEvent(MotionEvent ev) {
        return false;
    }

    @Override
    void onContextItemSelected(MenuItem item) {

    }

    @Override
    public void setGridViewParaMeter(int midTopAreaHight) {
    }

}
