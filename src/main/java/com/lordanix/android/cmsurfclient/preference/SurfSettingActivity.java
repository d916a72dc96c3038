/*
 * Settings home screen that fills a list of setting rows and sends each click either to a
 * PhoNewsSetting dialog built from a layout and an integer, or to an action such as the MMS inbox
 * read or the reset to defaults. The reset runs on a worker thread and reports back through
 * mHandler, which runs on the main thread and does all UI work: toasts, theme change and finishing
 * the activity. A broadcast receiver is registered in onCreate and unregistered in onDestroy; it
 * updates the MMS auto-read summary with progress while a read is running. onPause writes the
 * SurfBrowserSettings state into the default shared preferences.
 */
package com.lordanix.android.cmsurfclient.preference;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.newnetworksocuter.commonmethod.DialogUtil;
import com.lordanix.android.cmsurfclient.BaseActivity;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.surfwappush.slreceiver.MMsAutoReadInbox;
import com.lordanix.android.cmsurfclient.surfwappush.ui.PhoNewsTheme;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.cmsurfclient.wlan.CMCCUserManager;
import com.lordanix.android.utils.BtnClickOkIF;
import com.lordanix.android.utils.DialogManager;

public class SurfSettingActivity extends BaseActivity implements View.OnClickListener {
    
    static final String TAG = SurfSettingActivity.class.getSimpleName();
    private Handler mHandler = null;
    /**
     * Message codes sent by the reset thread to mHandler; FAIL has no case of its own and is
     * handled by the default branch.
     */
    private static final int FAIL = 0;
    private static final int SUCCESS = 1;
    private static final int UPDATEREADMODE = 2;
    /**
     * Preference node name passed to PreferenceUtil.saveValue; the reset writes false under its
     * "preloading" key.
     */
    static final String PRELOADING_PROMPT = "preload";


    /**
     * Kept as a field so that PhonewsScanReceiver can rewrite this summary after initView has
     * returned.
     */
    private TextView mSettingMmsReadSummary;
    /**
     * Only the download dialog is kept, so onActivityResult can pass it the location the user
     * picked.
     */
    private PhoNewsSetting mDownloadSettingDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_homepage);
        super.onCreate(savedInstanceState);
        initView();

        // The Handler is created on the main thread and binds to its looper, so handleMessage runs
        // there even when the reset thread sends the message. mHandler is set here in onCreate,
        // before any click can start resetDefault.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SUCCESS:
                        // On success the defaults broadcast goes out and the activity finishes,
                        // and then the toast is shown. makeText still gets the activity as its
                        // context, because finish() only schedules the teardown.
                        sendBroadcast(new Intent("android.provider.SurfManager.defsettings"));
                        finish();
                        Toast.makeText(SurfSettingActivity.this, SurfSettingActivity.this.getString(R.string.success_reset),
                                Toast.LENGTH_SHORT).show();
                        break;
                    // The reset thread sends this before SUCCESS to the same queue, so the theme
                    // and UI mode are reset before the activity finishes.
                    case UPDATEREADMODE:
                        PhoNewsTheme.setToDefault(SurfSettingActivity.this);
                        SurfBrowserSettings.getInstance().changeUIMode();
                        break;
                    default:
                        Toast.makeText(SurfSettingActivity.this, SurfSettingActivity.this.getString(R.string.fail_reset),
                                Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Any failure to register is ignored, and the receiver then does nothing. onDestroy
        // likewise ignores a failing unregister.
        try {
            mPNScanReceiver = new PhonewsScanReceiver();
            IntentFilter intfil = new IntentFilter("com.lordanix.android.action.read_inbox_process");
            registerReceiver(mPNScanReceiver, intfil);
        } catch (Exception e) {}
    }

    /**
     * Called from onCreate and again from the MMS confirm callback. Running it a second time only
     * sets the same texts and listeners again, so its real effect is to refresh the MMS summary.
     * Each row is a RelativeLayout that reuses child ids (titleNewspaper or titleNewscenter,
     * summary, icon), so every child is looked up inside its own row.
     */
    private void initView() {
        Log.i("settingsdebug", "initView() starts   SurfBrowserSettings.getInstance().isReadMode() :" +
                SurfBrowserSettings.getInstance().isReadMode());
        RelativeLayout settingPhonews =  (RelativeLayout) (findViewById(R.id.setting_phonews_info));
        
        TextView settingPhonewsContent = (TextView)findViewById(R.id.setting_phonews_info).findViewById(R.id.titleNewspaper);
        TextView settingPhonewsSummary = (TextView)findViewById(R.id.setting_phonews_info).findViewById(R.id.summary);
        
        settingPhonewsContent.setVisibility(View.VISIBLE);
        settingPhonewsContent.setText(R.string.allmsgset_title);
        
        settingPhonewsSummary.setVisibility(View.VISIBLE);
        settingPhonewsSummary.setText(R.string.allmsgset_summary);
        
        RelativeLayout settingReadMode =  (RelativeLayout) (findViewById(R.id.setting_read_mode));
        
        TextView readModeContent = (TextView)settingReadMode.findViewById(R.id.titleNewspaper);
        TextView readModeSummary = (TextView)settingReadMode.findViewById(R.id.summary);
        readModeContent.setVisibility(View.VISIBLE);
        readModeContent.setText(R.string.readmode_title);
        
        readModeSummary.setVisibility(View.VISIBLE);
        readModeSummary.setText(R.string.readmode_summary);
        
        settingReadMode.setOnClickListener(this);
        
        RelativeLayout settingMmsRead =  (RelativeLayout) (findViewById(R.id.setting_mms_autoread));
        ImageView settingMmsReadIcon =  (ImageView)findViewById(R.id.setting_mms_autoread).findViewById(R.id.icon);
        TextView settingMmsReadContent = (TextView)findViewById(R.id.setting_mms_autoread).findViewById(R.id.titleNewspaper);
        mSettingMmsReadSummary = (TextView)findViewById(R.id.setting_mms_autoread).findViewById(R.id.summary);
        settingMmsReadIcon.setVisibility(View.INVISIBLE);
        
        settingMmsReadContent.setVisibility(View.VISIBLE);
        settingMmsReadContent.setText(R.string.setting_mms_autoread);
        mSettingMmsReadSummary.setVisibility(View.VISIBLE);
        
        // The summary is chosen from the auto-read state when the view is built; after that,
        // PhonewsScanReceiver keeps it current.
        if (MMsAutoReadInbox.isAutoReading(this)) {
            mSettingMmsReadSummary.setText(R.string.setup_readingmms_progresstip);
        } else {
            mSettingMmsReadSummary.setText(R.string.setting_mms_autoread_sub);
        }
        settingMmsRead.setOnClickListener(this);
        
        RelativeLayout settingDownload =  (RelativeLayout) (findViewById(R.id.setting_download));
        
        TextView settingDownloadContent = (TextView)settingDownload.findViewById(R.id.titleNewscenter);
        settingDownloadContent.setVisibility(View.VISIBLE);
        settingDownloadContent.setText(R.string.setting_download_setting);
        settingDownload.setOnClickListener(this);

        RelativeLayout settingWlan =  (RelativeLayout) (findViewById(R.id.setting_wlan_cmcc));
        
        TextView settingWlanContent = (TextView)settingWlan.findViewById(R.id.titleNewscenter);
        settingWlanContent.setVisibility(View.VISIBLE);
        settingWlanContent.setText(R.string.setting_wlan_auto_tip);
        // The WLAN row is clickable only when the "KeyShow" flag in node
        // "WlanAutoTipDialogShowNode" is true. Because the flag defaults to false, a missing value
        // greys the row and attaches no listener, so taps on it never reach onClick.
        boolean isShow = PreferenceUtil.getValue(this,
                "WlanAutoTipDialogShowNode", "KeyShow", false);
        
        if (!isShow) {
            
            settingWlanContent.setTextColor(getResources().getColor(R.color.gray));
        } else {
            settingWlan.setOnClickListener(this);
        }
  
        RelativeLayout settingCommon =  (RelativeLayout) (findViewById(R.id.setting_common_browsing));
        
        TextView settingCommonContent = (TextView)findViewById(R.id.setting_common_browsing).findViewById(R.id.titleNewscenter);

        settingCommonContent.setVisibility(View.VISIBLE);
        settingCommonContent.setText(R.string.setting_common_browsing);
        
        RelativeLayout settingSenior =  (RelativeLayout) (findViewById(R.id.setting_senior_browsing));
        
        TextView settingSeniorContent = (TextView)findViewById(R.id.setting_senior_browsing).findViewById(R.id.titleNewscenter);
        settingSeniorContent.setVisibility(View.VISIBLE);
        settingSeniorContent.setText(R.string.setting_senior_browsing);
        
        RelativeLayout settingPrivacy =  (RelativeLayout) (findViewById(R.id.setting_privacy_info));
        
        TextView settingPrivacyContent = (TextView)findViewById(R.id.setting_privacy_info).findViewById(R.id.titleNewscenter);

        settingPrivacyContent.setVisibility(View.VISIBLE);
        settingPrivacyContent.setText(R.string.setting_privacy);
        
        
        RelativeLayout settingReset =  (RelativeLayout) (findViewById(R.id.setting_reset_info));
        ImageView settingResetIcon =  (ImageView)(findViewById(R.id.setting_reset_info)).findViewById(R.id.icon);
        TextView settingResetContent = (TextView)findViewById(R.id.setting_reset_info).findViewById(R.id.titleNewscenter);
        settingResetIcon.setVisibility(View.GONE);
        settingResetContent.setVisibility(View.VISIBLE);
        settingResetContent.setText(R.string.setting_reset);
        
        settingPhonews.setOnClickListener(this);
        settingCommon.setOnClickListener(this);
        settingSenior.setOnClickListener(this);
        settingPrivacy.setOnClickListener(this);
        settingReset.setOnClickListener(this);
        
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Settings changed in the dialogs are written to the default shared preferences each time
        // the screen leaves the foreground, before super.onPause.
        SurfBrowserSettings.getInstance().syncSharedPreferences(PreferenceManager.getDefaultSharedPreferences(this));
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered; the catch covers the case where registration in onCreate failed.
            unregisterReceiver(mPNScanReceiver);
        } catch (Exception e) {}
        super.onDestroy();
    }

 
    /**
     * Dispatches by the id of the clicked row. Most rows open a PhoNewsSetting built from a layout
     * and an integer argument (0, 8, 10, 9, 3, 4 or 6). The MMS row and the reset row run their
     * own flows instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setting_phonews_info:
            PhoNewsSetting dialog = new PhoNewsSetting(this,R.layout.pushset_list,0);
            
            dialog.show();
            break;
        case R.id.setting_read_mode:
            PhoNewsSetting readmodedialog = new PhoNewsSetting(this,R.layout.setting_read_mode,8);
            readmodedialog.show();
            break;
        case R.id.setting_mms_autoread:
            // While a read is running, a second one is refused with a toast, and the break stops
            // the check from starting.
            if (MMsAutoReadInbox.isAutoReading(this)) {
                Toast.makeText(this, R.string.setup_readingmms_progresstip, Toast.LENGTH_SHORT).show();
                break;
            }
            // mmsInboxChecking decides whether to ask the user. Only on confirm is the auto-read
            // state set to true and initView run again, so the summary switches to the progress
            // tip.
            MMsAutoReadInbox.mmsInboxChecking(this, new MMsAutoReadInbox.InnerDialogIF() {
                @Override
                public void onConfirm() {
                    MMsAutoReadInbox.setAutoReadState(SurfSettingActivity.this, true);
                    initView();
                }
                @Override public void onCancel() {
                }
            });
            break;
        case R.id.setting_download:
            mDownloadSettingDialog = new PhoNewsSetting(this,R.layout.setting_download,10);
            mDownloadSettingDialog.show();
            break;
        case R.id.setting_wlan_cmcc:
            PhoNewsSetting wlanDialog = new PhoNewsSetting(this,R.layout.setting_wlan_cmcc,9);
            // For this row the dialog shown comes from DialogUtil.showSettingflash, not from the
            // PhoNewsSetting built on the line above.
            DialogUtil.showSettingflash(this);
            break;
        case R.id.setting_common_browsing:
            PhoNewsSetting commonBrowsingDialog = new PhoNewsSetting(this,R.layout.setting_common_browsing,3);
            commonBrowsingDialog.show();
            break;
        case R.id.setting_senior_browsing:
            PhoNewsSetting seniorBrowsingDialog = new PhoNewsSetting(this,R.layout.setting_senior_browsing,4);
            seniorBrowsingDialog.show();
            break;
        case R.id.setting_privacy_info:
            PhoNewsSetting privacyDialog = new PhoNewsSetting(this,R.layout.setting_privacy_browsing,6);
            privacyDialog.show();
            break;
        case R.id.setting_reset_info:
            resetDefault();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 20 carries the "downloadlocation" extra. It is passed on only if the
        // download dialog has been opened in this activity instance.
        if (20 == resultCode) {
            String location = data.getExtras().getString("downloadlocation");
            if (mDownloadSettingDialog != null) {
                mDownloadSettingDialog.setLocation(location);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks for confirmation first. On OK the reset runs on a new thread, because it touches the
     * settings store, the CMCC user data and the content provider. The steps run in a fixed order:
     * browser preferences, CMCC user data, a theme update sent to the main thread, the preload
     * flag, and then the channel settings. An exception in any of the first steps skips the rest
     * and sends FAIL, although an UPDATEREADMODE message sent earlier will still be handled.
     */
    private void resetDefault() {
        new DialogManager(this).showResetDefaultDialog(new BtnClickOkIF() {
            @Override
            public void btnOnclick() {
                new Thread(new Runnable(){

                    @Override
                    public void run() {
                        Log.i(TAG, "SurfSettingActivity thread start ~~~");
                        try {
                            SurfBrowserSettings.getInstance().resetDefaultPreferences(SurfSettingActivity.this);
                            CMCCUserManager.resetToDefault(SurfSettingActivity.this);
                            mHandler.sendEmptyMessage(UPDATEREADMODE);
                            PreferenceUtil.saveValue(SurfSettingActivity.this, PRELOADING_PROMPT,
                                    "preloading", false);
                            // resetPhonewsSetting catches its own exceptions, so a failure inside
                            // it never turns into FAIL and SUCCESS is still sent.
                            resetPhonewsSetting(SurfSettingActivity.this);
                            mHandler.sendEmptyMessage(SUCCESS);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(FAIL);
                        }
                        
                    }
                    
                }).start();
            }
        });
        
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown");
        return super.onKeyDown(keyCode, event);
    }

    // Restores each channel's notify/sound settings from its stored default columns.
    private void resetPhonewsSetting(Context context){
        Cursor cursor = null;
        int i = 0;
        Log.i("phonews", "resetPhonewsSetting start ~~~");
        try {
            cursor = context.getContentResolver().query(MsbDB.PhoneNewspaperSetting.CONTENT_URI,new String[]{
                    "keyCode","defInrNft","defInrSnd","exp3","exp5"
            }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String keycode = cursor.getString(cursor.getColumnIndex("keyCode"));
                    String innernotify = cursor.getString(cursor.getColumnIndex("defInrNft"));
                    String innersound =  cursor.getString(cursor.getColumnIndex("defInrSnd"));
                    String innervibrate = cursor.getString(cursor.getColumnIndex("exp3"));
                    String innerclick = cursor.getString(cursor.getColumnIndex("exp5"));
                    ContentValues values = new ContentValues();
                    values.put("inrNft", innernotify);
                    values.put("exp4", innervibrate);
                    values.put("inrSnd",innersound);
                    values.put("exp6", innerclick);
                    // The update matches on keyCode, not on a row id. If two rows share a keyCode,
                    // each pass overwrites both, so the values of the row read last are the ones
                    // that remain.
                    int cnt = context.getContentResolver().update(MsbDB.PhoneNewspaperSetting.CONTENT_URI, values, "keyCode =? ", new String[]{keycode});
                    if (cnt > 0 ) {
                        i++;
                    }
                    
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The cursor is closed in finally, so a failed query or update still releases it.
            if (cursor != null)
                cursor.close();
        }
        
        Log.i("phonews", "resetPhonewsSetting end ~~~");
    }
    
    
    private BroadcastReceiver mPNScanReceiver;
    /**
     * Registered without a Handler, so onReceive runs on the main thread and can set the summary
     * text directly.
     */
    private class PhonewsScanReceiver extends BroadcastReceiver {
        /**
         * Time of the last progress update shown, used to throttle updates.
         */
        private long mLastTime = 0;
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored unless a read is running. Missing extras default to 0, so an
            // intent without them counts as cur == tot and restores the idle summary.
            if (MMsAutoReadInbox.isAutoReading(SurfSettingActivity.this)) {
                final int cur = intent.getIntExtra("read_inbox_cur", 0);
                final int tot = intent.getIntExtra("read_inbox_total", 0);

                if (cur == tot) {
                    mSettingMmsReadSummary.setText(R.string.setting_mms_autoread_sub);
                } else {
                    long ctime = System.currentTimeMillis();
                    // Updates the text at most once every 2000 ms. The first broadcast always
                    // passes because mLastTime starts at 0. After that, broadcasts at 1500 ms are
                    // skipped and one at 2100 ms is shown, for example with "(3/10)" added to the
                    // tip. The final cur == tot broadcast is never throttled.
                    if (ctime - mLastTime >= 1000*2) {
                        mLastTime = ctime;
                        final String progress = "("+cur+"/"+tot+")";
                        mSettingMmsReadSummary.setText(getString(R.string.setup_readingmms_progresstip) + progress);
                    }
                }
            }
        }
        
    }
    
}
