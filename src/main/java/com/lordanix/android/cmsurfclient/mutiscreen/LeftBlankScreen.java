/*
 * A Screen subclass that only keeps its context; every lifecycle, reload and menu hook it defines
 * has an empty body, so it shows nothing of its own and ignores init, reload, menu, pause and
 * resume calls.
 */
package com.lordanix.android.cmsurfclient.mutiscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

public class LeftBlankScreen extends Screen{
    Context mContext;
    public LeftBlankScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public LeftBlankScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    void onDestroy() {
    }
    
    protected void onFinishInflate() {
    }

    void init(MutiScreenIF container, HomeViewIF mCaller) {
    }

    void onReloadData(int reason) {
    }

    void onContextItemSelected(MenuItem item) {
    }

    void onPause() {
        
    }

    void onResume() {
        
    }
}
