/*
 * Shows a fixed grid of up to ten recommendation blocks, each with a heading, an icon and up to
 * four link texts, filled from two content-provider tables. onCreate hides every block through
 * initView. It then starts a background thread that reads the labels and their items into
 * surfrecommendLabelList and posts REFRESHDATA to mHandler, which calls refreshData on the main
 * thread to fill and show the blocks. Tapping a link text looks up the item by its block index and
 * text index in that same list. It passes the item's name and url as a QuickLinkItem to the
 * AddQuickLinkIF taken from SurfManagerCallBack.
 */
package com.lordanix.android.cmsurfclient.mutiscreen;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.HomeView;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerCallBack;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.service.entry.SurfrecommendItem;
import com.lordanix.android.cmsurfclient.service.entry.SurfrecommendLabel;

import java.util.ArrayList;

/**
 *浏览tab中不能滚动的界面
 */
public class SurfActivity extends Activity {
    private final static String TAG = "SurfActivity";
    /**
     * A label whose iconsrc equals 1 has its icon read through HomeView.getImageFromDataFile; any
     * other value reads it from the assets.
     */
    private final static int ICONSRC=1;//图标的来源，本地
    /**
     * Read once from the SurfManagerCallBack singleton in onCreate; it may be null, so the click
     * handler checks it before use.
     */
    private AddQuickLinkIF mAddQuickLinkIF;
    public static final int REFRESHDATA = 1;
    /**
     * One slot per id in mSufrecommendId, so at most ten labels are ever displayed.
     */
    private RelativeLayout[] mSufrecommendrrt = new RelativeLayout[10];

    /**
     * Label index i is shown in the block with the i-th id of this array.
     */
    private int[] mSufrecommendId = {R.id.first,R.id.second,R.id.third,
            R.id.fouth,R.id.fifth,R.id.sixth,R.id.seventh,R.id.eighth,
            R.id.ningth,R.id.tenth};
    /**
     * Four text ids per block, which caps the items shown for one label at four.
     */
    private int[] mTextId = {R.id.text1,R.id.text2,R.id.text3,R.id.text4};
    /**
     * Written by the loader thread and read by refreshData and the click listeners; a label's
     * index here is also its block index.
     */
    ArrayList<SurfrecommendLabel> surfrecommendLabelList = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.surf);
        super.onCreate(savedInstanceState);        
       
        mAddQuickLinkIF=SurfManagerCallBack.getInstance().getmAddQuickLinkIF();
        surfrecommendLabelList = new ArrayList<SurfrecommendLabel>();
        // initView must fill mSufrecommendrrt before the loader thread can trigger refreshData,
        // which dereferences those slots.
        initView();
        
        // The database queries run off the main thread, and their result reaches the views only
        // through the message posted to mHandler.
        Thread thread = new Thread() {
            @Override
            public void run() {
                getSurfrecommendLabelList();
                // Sent even when the queries failed; refreshData then finds an empty list and
                // leaves all blocks hidden.
                mHandler.sendEmptyMessage(REFRESHDATA);
            }
        };
        thread.start();
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESHDATA:
                Log.d(TAG, "handleMessage: REFRESHDATA ");
                refreshData();
                break;
            default:
                break;
            }
    
        }
    };
    /**
     * Appends one SurfrecommendLabel per label row to the shared list without clearing it, and
     * returns that same list. For each label with a non-null labelid, a second query collects the
     * item rows whose labelid matches; a label with no matching rows keeps items as null.
     */
    private ArrayList<SurfrecommendLabel> getSurfrecommendLabelList(){
        Cursor ca = null;
        try {
            String[] cols = new String[]{"name",
                    "color",
                    "icon",
                    "iconsrc",
                    "labelid",
                    "color"};
            ca = getContentResolver().query(MsbDB.SurfrecommendLableTB.CONTENT_URI, cols, null, null, null);
            // moveToFirst returns false on an empty cursor, so no labels are added.
            if (ca != null && ca.moveToFirst()) {
                do {
                    SurfrecommendLabel label = new SurfrecommendLabel();
                    label.name = ca.getString(ca.getColumnIndex("name"));
                    label.color = ca.getString(ca.getColumnIndex("color"));
                    label.icon = ca.getString(ca.getColumnIndex("icon"));
                    label.iconsrc = ca.getInt(ca.getColumnIndex("iconsrc"));
                    label.labelid = ca.getString(ca.getColumnIndex("labelid"));
                    Cursor ca1 = null;
                    try {
                        // A null labelid skips the item query, and the label is still added with
                        // null items.
                        if(label.labelid != null){
                            String[] cols1 = new String[]{"name",
                                    "url",
                                    "color",
                                    "labelid"};
                            ca1 = getContentResolver().query(MsbDB.SurfrecommendLableItemTB.CONTENT_URI, cols1, "labelid =?", new String[] {label.labelid}, null);
                            if(ca1 != null && ca1.moveToFirst()){
                                label.items = new ArrayList<SurfrecommendItem>();
                                do {
                                    SurfrecommendItem item = new SurfrecommendItem();
                                    item.name = ca1.getString(ca1.getColumnIndex("name"));
                                    item.url = ca1.getString(ca1.getColumnIndex("url"));
                                    item.labelid = ca1.getString(ca1.getColumnIndex("labelid"));
                                    label.items.add(item);
                                } while (ca1.moveToNext());
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        // Each label's item cursor is closed before the next label is read.
                        if(ca1 != null){
                            ca1.close();
                        }
                    }
                    surfrecommendLabelList.add(label);

                } while (ca.moveToNext());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(ca != null){
                ca.close();
            }
        }
        return surfrecommendLabelList;
    }
    
	/**
	 * Looks up each block, hides it and its four texts, and attaches a click listener that
	 * captures the block index i and text index j. The listener re-checks every bound because a
	 * tap can arrive before loading finishes or on a text with no matching item.
	 */
	private void initView(){
		for(int i = 0; i < mSufrecommendrrt.length;i++){
			mSufrecommendrrt[i] = (RelativeLayout)findViewById(mSufrecommendId[i]);
			mSufrecommendrrt[i].setVisibility(View.GONE);
			for(int j = 0; j < mTextId.length;j++){
    			TextView textView = (TextView)mSufrecommendrrt[i].findViewById(mTextId[j]);
    			textView.setVisibility(View.INVISIBLE);
    			// Final copies of the loop indices, so each listener keeps its own block and text
    			// position.
    			final int posColum=i;
    			final int pos=j;
				textView.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						// Taps before the list is filled, past the last label, past the label's
						// items, or on an item with an empty url do nothing.
						if(surfrecommendLabelList != null){
                            if(posColum < surfrecommendLabelList.size()){
                                ArrayList<SurfrecommendItem> items = surfrecommendLabelList.get(posColum).items;
                                if(items != null){
                                    if(pos < items.size()){
                                        if(!TextUtils.isEmpty(items.get(pos).url)){
                                            QuickLinkItem quickLink = new QuickLinkItem();
                                            quickLink.mname = items.get(pos).name;
                                            quickLink.mUrl = items.get(pos).url;
                                            if (mAddQuickLinkIF != null) {
                                                mAddQuickLinkIF.setUrlToTabUrl(quickLink);
                                            }
                                        }
                                    }
                                }
                            }
                        }
					}
				});
			}
		}
	}
	
	/**
	 * Shows min(10, number of labels) blocks and hides the rest; for example, with 3 labels,
	 * blocks 0 to 2 are filled and blocks 3 to 9 are set to GONE.
	 */
	private void refreshData(){
	    int labelSize = 0;
	    if(mSufrecommendrrt.length > surfrecommendLabelList.size()){
	        labelSize = surfrecommendLabelList.size();
	    }else {
	        labelSize = mSufrecommendrrt.length;
	    }
	    for(int i = 0; i < labelSize;i++){
	        SurfrecommendLabel label = surfrecommendLabelList.get(i);
            mSufrecommendrrt[i].setVisibility(View.VISIBLE);
            TextView catalog = (TextView)mSufrecommendrrt[i].findViewById(R.id.catalog);
            ImageView catalogIcon = (ImageView)mSufrecommendrrt[i].findViewById(R.id.catalog_icon);
            String iconPath = label.icon;
            // Without an icon path, or when loading returns null, the icon view keeps the image it
            // already had.
            if(iconPath != null && label != null){
                Bitmap img = null;
                if(ICONSRC == label.iconsrc){
                    img = HomeView.getImageFromDataFile(this,iconPath);
                }else {
                    img = HomeView.getImageFromAssetFile(this,iconPath);
                }
                if (img != null) {
                    catalogIcon.setImageBitmap(img);
                }
            }
            catalog.setText(label.name);
            if(label.items != null){
                int labelItemSize = 0;
                // labelItemSize is min(4, items.size()); with 6 items only the first four are
                // shown, and with 2 items the third and fourth texts stay as initView left them,
                // invisible.
                if(mTextId.length > label.items.size()){
                    labelItemSize = label.items.size();
                }else {
                    labelItemSize = mTextId.length;
                }
                for(int j = 0; j < labelItemSize;j++){
                    SurfrecommendItem item = label.items.get(j);
                    TextView textView = (TextView)mSufrecommendrrt[i].findViewById(mTextId[j]);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(item.name);
                }
            }
	    }
	    // Covers blocks past the last label, so they stay hidden even after an earlier call showed
	    // them.
	    if(mSufrecommendrrt.length > labelSize){
	        for(int k = labelSize; k < mSufrecommendrrt.length;k++){
	            mSufrecommendrrt[k].setVisibility(View.GONE);
            }
	    }
	}
	
    
    /**
     * Nothing is reloaded here; the grid reflects the single load started in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
