/*
 * Scans for wireless networks and lets the user pick one from a dialog, with every step routed
 * through one Handler so that dialogs and listener calls run on the thread that built this object.
 * run() posts a request, and the handler then starts a scan through WLANManager, shows a progress
 * dialog and arms a 15-second timeout. A scan-results broadcast handled by scanResultReceiver
 * loads the filtered results into mData and shows the list dialog. A timeout, a failed scan start
 * or an empty result instead shows a dialog saying no usable network was found. Both dialogs
 * report refresh, keep-current, item selection and cancellation to WLANChooserListener, which
 * decides what happens next.
 */
package com.lordanix.android.cmsurfclient.wlan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描wifi并展示可选列表的对话框
 */
class WLANChooserUI extends ProgressUI implements Runnable, DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {
    private static final String TAG = WLANChooserUI.class.getSimpleName();

    private static final int MSG_NO_WLAN_EXISTED = 0x0;

    private static final int MSG_ON_WLAN_LOADED = 0x01;

    private static final int MSG_ON_WLAN_SELECTED = 0x02;

    private static final int MSG_ON_WLAN_SCAN_TIMEOUT = 0x03;

    private static final int MSG_ON_WLAN_SCAN_FAILED = 0x04;

    private static final int MSG_ON_REQUEST_DATA = 0x05;

    /**
     * Scan timeout in milliseconds: 1000 * 15 = 15000, so the timeout message fires 15 seconds
     * after showRequestDataProgress unless it is cancelled first.
     */
    private static final long WLAN_SCAN_TIMEOUT = 1000 * 15;

    private Activity mContext;

    private WLANManager mWLANManager;

    private WLANChooserListener mWLANChooserListener;

    /**
     * Cached scan results that InnerAdapter reads directly; the same list instance is refilled in
     * place, so the adapter never needs a new reference.
     */
    private List<ScanResult> mData;

    private InnerAdapter mAdapter;

    /**
     * Built on the first non-empty result and reused for every later result until handlerRelease
     * clears it.
     */
    private AlertDialog mAlertDialog;

    /**
     * Callbacks that hand every user decision back to the owner: refresh and keep-current come
     * from the dialog buttons, selection from a list tap, and cancellation from cancelling either
     * dialog.
     */
    public interface WLANChooserListener {
        void onScanItemSelected(ScanResult sr);

        void onReScan();

        void onKeepCurrentNetState();

        void onOperationCanceled();
    }

    public WLANChooserUI(Activity context, WLANManager wlanManager,
            WLANChooserListener wlanChooserListener) {
        mContext = context;
        mWLANManager = wlanManager;
        mWLANChooserListener = wlanChooserListener;
    }

    @Override
    public void run() {
        // Only posts a message, so the scan always starts inside the handler even when run() is
        // called from another thread.
        requestData();
    }

    private void requestData() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_REQUEST_DATA));
    }

    /**
     * Drops the activity, manager, dialog, adapter, listener and handler references and empties
     * the cached results; the handler paths and dialogs read these fields, so this has to be the
     * last call made on the chooser.
     */
    protected void handlerRelease() {
        mContext = null;
        mWLANManager = null;

        if (mData != null) {
            mData.clear();
            mData = null;
        }

        mAdapter = null;
        mAlertDialog = null;
        mWLANChooserListener = null;
        mHandler = null;

        unregisterBroadcast();
        scanResultReceiver = null;
    }

    /**
     * 展示wifi列表
     */
    private void showWLANChooserView() {
        // The scan has finished by the time results are shown, so the progress dialog and the
        // pending timeout are removed first.
        hideRequestDataProgress();

        // The dialog and adapter are created only for the first result set; later calls reuse them
        // and just refresh the list.
        if (mAlertDialog == null) {
            Context themeContext = WLANDialogUtil.convertToSystemThemeDialog(mContext);

            View view = LayoutInflater.from(themeContext).inflate(R.layout.module_wlan_list, null);

            // List
            ListView lv = (ListView) view.findViewById(android.R.id.list);
            // The adapter gets the themed context so its rows are inflated with the same theme as
            // the dialog.
            mAdapter = new InnerAdapter(themeContext);
            lv.setAdapter(mAdapter);
            lv.setOnItemClickListener(this);

            // build
            mAlertDialog = new AlertDialog.Builder(themeContext)
                    .setTitle(mContext.getString(R.string.module_wlan_scan_title))
                    .setView(view)
                    .setPositiveButton(mContext.getString(R.string.module_wlan_scan_refresh), this)
                    .setNegativeButton(mContext.getString(R.string.module_wlan_scan_usedefault),
                            this)
                    .create();
            // Touches outside the dialog are ignored but cancelling still reaches onCancel, so the
            // dialog ends only through a tap, a button or an explicit cancel.
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.setCancelable(true);
            mAlertDialog.setOnCancelListener(this);
        } else {
            // Dismissing, notifying and then showing again redraws an already visible dialog with
            // the new contents of mData.
            hideWLANChooserView();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        mAlertDialog.show();
    }

    /**
     * 隐藏当前wifi列表
     */
    private void hideWLANChooserView() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Creates a new dialog on each call, using the activity context without theme conversion; its
     * buttons and cancel reach the same onClick and onCancel as the list dialog.
     */
    private void showNoWLANChooserView() {
        hideRequestDataProgress();

        AlertDialog ad = new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.module_wlan_scan_title))
                .setMessage(mContext.getString(R.string.module_wlan_scan_no_useful))
                .setPositiveButton(mContext.getString(R.string.module_wlan_scan_refresh), this)
                .setNegativeButton(mContext.getString(R.string.module_wlan_scan_usedefault),
                        this)
                .create();
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(true);
        ad.setOnCancelListener(this);
        ad.show();
    }

    /**
     * 显示扫描进度并开始超时计时
     */
    private void showRequestDataProgress() {
        // Removing any pending timeout first keeps only one 15-second timer, even when progress is
        // shown twice.
        mHandler.removeMessages(MSG_ON_WLAN_SCAN_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(MSG_ON_WLAN_SCAN_TIMEOUT, WLAN_SCAN_TIMEOUT);

        showProgress(mContext, "",
                mContext.getString(R.string.module_wlan_scan_progress_text));
    }

    /**
     * 隐藏扫描进度并取消超时计时
     */
    private void hideRequestDataProgress() {
        // Cancelling the timer here stops a late MSG_ON_WLAN_SCAN_TIMEOUT from replacing a list
        // that is already shown with the no-network dialog.
        mHandler.removeMessages(MSG_ON_WLAN_SCAN_TIMEOUT);
        hideProgress();
    }

    /**
     * 缓存过滤后的wifi扫描结果，有数据时返回true
     */
    private boolean checkLoadScanData() {
        boolean hasData = false;

        // mData is created here, before any InnerAdapter exists, so the adapter never sees it as
        // null.
        if (mData == null) {
            mData = new ArrayList<ScanResult>();
        }

        // WLANManager does the filtering; a null or empty result empties the cache and returns
        // false, which the handler turns into the no-network dialog.
        List<ScanResult> temp = mWLANManager.getFilteredScanResults();
        if (temp != null && !temp.isEmpty()) {
            mData.clear();
            mData.addAll(temp);
            hasData = true;
            Log.e(TAG, "loadScanData SIZE: " + mData.size());
        } else {
            mData.clear();
        }

        return hasData;
    }

    private void registerBroadcast() {
    }

    /**
     * 取消广播接收器的注册
     */
    private void unregisterBroadcast() {

        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; every exception is swallowed so this can be called on each state change
            // without tracking registration.
            mContext.unregisterReceiver(scanResultReceiver);
        } catch (Exception e) {
        }

    }

    /**
     * Turns the scan-results broadcast into MSG_ON_WLAN_LOADED and unregisters itself after any
     * broadcast, so it handles at most one delivery per registration.
     */
    private BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                mHandler.sendEmptyMessage(MSG_ON_WLAN_LOADED);
            }

            unregisterBroadcast();
        }
    };

    /**
     * Reads the outer mData directly, so its count and rows follow the latest checkLoadScanData
     * once notifyDataSetChanged has run.
     */
    private class InnerAdapter extends BaseAdapter {
        private Context mContext;

        public InnerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Scan results have no stable id, so the row position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, and only its text and image are overwritten
            // below.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.module_wlan_list_item, null);
            }

            try {
                TextView tv = (TextView) convertView
                        .findViewById(R.id.module_wlan_list_item_ssidname);
                ImageView iv = (ImageView) convertView
                        .findViewById(R.id.module_wlan_list_item_iv_signal);

                // 信号显示图形
                ScanResult sr = mData.get(position);
                tv.setText(sr.SSID);
                iv.setVisibility(View.VISIBLE);
                String capabilities = sr.capabilities;
                int imgId = srcId(position, capabilities);
                iv.setImageResource(imgId);
            } catch (Exception e) {
                Log.e(TAG, "InnerAdapter getView Exception: " + e.getMessage());
            }

            return convertView;
        }

        /**
         * 根据信号强度或加密方式设置对应的图片
         */
        private int srcId(int position, String capabilities) {
            // calculateSignalLevel maps the raw level into 4 buckets, 0 to 3, which match the four
            // cases below.
            int rssi = WifiManager.calculateSignalLevel(mData.get(position).level, 4);
            // The id stays 0 only if the level falls outside 0..3, which a request for four levels
            // does not produce.
            int id = 0;

            // Picks the locked icon variant; for example, level 2 on a network that hasLock
            // reports as locked gives wlan_signal_level_2_locked.
            boolean hasLock = WifiUtils.hasLock(capabilities);

            switch (rssi) {
                case 0:
                    id = hasLock ? R.drawable.wlan_signal_level_0_locked : R.drawable.wlan_signal_level_0;
                    break;

                case 1:
                    id = hasLock ? R.drawable.wlan_signal_level_1_locked : R.drawable.wlan_signal_level_1;
                    break;

                case 2:
                    id = hasLock ? R.drawable.wlan_signal_level_2_locked : R.drawable.wlan_signal_level_2;
                    break;

                case 3:
                    id = hasLock ? R.drawable.wlan_signal_level_3_locked : R.drawable.wlan_signal_level_3;
                    break;
            }

            return id;
        }

    }

    /**
     * Created during construction without an explicit looper, so it runs on the looper of the
     * constructing thread; every state change of the chooser passes through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ON_REQUEST_DATA:
                    // Clearing any receiver, progress dialog and timer first lets a repeated
                    // request restart cleanly instead of stacking dialogs or timeouts.
                    unregisterBroadcast();
                    hideRequestDataProgress();

                    registerBroadcast();
                    showRequestDataProgress();

                    // A false return means no results will arrive, so the failure path is taken at
                    // once instead of waiting 15 seconds for the timeout.
                    if (!mWLANManager.startScan()) {
                        Log.w(TAG, "refreshData wifi Scan failed!");
                        mHandler.sendEmptyMessage(MSG_ON_WLAN_SCAN_FAILED);
                    }
                    break;

                // Empty results, a timeout and a failed scan start all end in the same no-network
                // dialog.
                case MSG_NO_WLAN_EXISTED:
                case MSG_ON_WLAN_SCAN_TIMEOUT:
                case MSG_ON_WLAN_SCAN_FAILED:
                    unregisterBroadcast();
                    hideRequestDataProgress();
                    showNoWLANChooserView();
                    break;

                case MSG_ON_WLAN_LOADED:
                    unregisterBroadcast();
                    hideRequestDataProgress();

                    // Results can still filter down to nothing; in that case the empty message is
                    // posted instead of showing an empty list.
                    if (checkLoadScanData()) {
                        showWLANChooserView();
                    } else {
                        mHandler.sendEmptyMessage(MSG_NO_WLAN_EXISTED);
                    }
                    break;

                // Posted by onItemClick with the tapped ScanResult in msg.obj; the listener is
                // told first, and then the list dialog is closed.
                case MSG_ON_WLAN_SELECTED:
                    if (mWLANChooserListener != null) {
                        mWLANChooserListener.onScanItemSelected(msg.obj == null ? null
                                : (ScanResult) msg.obj);
                    }

                    hideWLANChooserView();

                    break;
            }
        }
    };

    /**
     * mData is read at tap time, so the position must match the list last loaded; an out-of-range
     * position is caught and logged.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Log.i(TAG, "onItemClick position: " + position);
            Message msg = mHandler.obtainMessage(MSG_ON_WLAN_SELECTED, mData.get(position));
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            Log.e(TAG, "InnerOnItemClickListener Exception: " + e.getMessage());
        }
    }

    /**
     * Only the two dialog buttons are mapped; any other button value is ignored, and so is every
     * click once the listener is null.
     */
    private void dispatchWLANChooser(int whichBtn) {
        if (mWLANChooserListener != null) {
            switch (whichBtn) {
                case DialogInterface.BUTTON_POSITIVE:
                    Log.d(TAG, "WLANChooserUI onClick BUTTON_POSITIVE!");
                    mWLANChooserListener.onReScan();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    Log.d(TAG, "WLANChooserUI onClick BUTTON_NEGATIVE!");
                    mWLANChooserListener.onKeepCurrentNetState();
                    break;
            }
        }
    }
    
    /**
     * Shared by both dialogs; an AlertDialog dismisses itself after a button click, so no explicit
     * hide is needed.
     */
    public void onClick(DialogInterface dialog, int which) {
        dispatchWLANChooser(which);
    }

    /**
     * Reached when either dialog is cancelled, for example with the back key, since both are
     * cancelable but ignore outside touches.
     */
    public void onCancel(DialogInterface dialog) {
        Log.d(TAG, "WLANChooserUI onCancel!");
        if (mWLANChooserListener != null) {
            mWLANChooserListener.onOperationCanceled();
        }
    }
}
