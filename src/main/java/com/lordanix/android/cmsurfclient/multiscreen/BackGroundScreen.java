/*
 * Acts as a placeholder Screen. Every lifecycle, data and configuration hook is empty. The two
 * touch hooks return false, so the screen neither intercepts nor consumes events, and
 * getCurrentGridView returns null, so it offers no grid.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;

public class BackGroundScreen extends Screen {
    Context mContext ;
    public BackGroundScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context ;
    }

    public BackGroundScreen(Context context, AttributeSet attrs) {
        super(context, attrs);  
        mContext = context ;
    }

    /**
     * Left empty with no call to the superclass version, so no inflation-time setup runs for this
     * screen.
     */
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
    void onPause() {
        
    }

    @Override
    void onDestroy() {
        
    }

    @Override
    void onReloadData(int enginesmodule) {
        
    }

    @Override
    void onContextItemSelected(MenuItem item) {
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
    void onMultiConfigurationChanged(Configuration newConfig) {
        
    }

    @Override
    void onProcess() {
        
    }

	@Override
	public void refreshQuickLink(MutiScreenIF mutiScreenIF, HomeViewIF homeviewIF, int quicklinkScreenPos) {
	}

	/**
	 * Returns null because this screen holds no DragGridView.
	 */
	@Override
	public DragGridView getCurrentGridView() {
		return null;
	}

	@Override
	public void setGridViewParaMeter(int midTopAreaHight) {
		
	}

}
