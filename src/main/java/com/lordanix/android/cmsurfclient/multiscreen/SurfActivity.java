/*
 * Shows up to ten recommendation categories read from a content provider, each with up to four
 * link entries, and hands a tapped entry to the quick-link callback. onCreate hides every panel,
 * then starts a background thread that fills surfrecommendLabelList and posts REFRESHDATA. The
 * main-thread handler answers that message by calling refreshData, which reveals and fills the
 * panels. The click listeners read the same list by panel and slot index, so a tap does something
 * only once that list holds the tapped position.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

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

public class SurfActivity extends Activity{
    private AddQuickLinkIF mAddQuickLinkIF;
    /**
     * Panel i shows category i of the loaded list, and the ids in mSufrecommendId fill it in that
     * order. The length of this array caps how many categories can appear.
     */
    private RelativeLayout[] mSufrecommendrrt = new RelativeLayout[10];
    private int[] mSufrecommendId = {R.id.first,R.id.second,R.id.third,R.id.fouth,R.id.fifth,R.id.sixth,R.id.seventh,
    	R.id.eighth,R.id.ningth,R.id.tenth};
    /**
     * These are the four link slots inside each panel; their count caps how many items of a
     * category are shown.
     */
    private int[] mTextId = {R.id.text1,R.id.text2,R.id.text3,R.id.text4};
    @Override 
    public void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.surf);
		super.onCreate(savedInstanceState);
        // This is fetched once here; if it is null, tapping a link does nothing.
        mAddQuickLinkIF = SurfManagerCallBack.getInstance().getmAddQuickLinkIF();
        surfrecommendLabelList = new ArrayList<SurfrecommendLabel>();
    	initView();
    	// The provider queries run off the main thread. Only the message handled by mHandler
    	// touches the views, because refreshData must run on the thread that owns them.
    	new Thread(){
    		@Override
    		public void run(){
    			getSurfrecommendLabelList();
    			mHandler.sendEmptyMessage(REFRESHDATA);
    		}
    	}.start();
    }
    /**
     * The worker thread fills this list, and refreshData and the click listeners read it. It holds
     * the labels in provider row order.
     */
    ArrayList<SurfrecommendLabel> surfrecommendLabelList = null;
    /**
     * A label whose iconsrc equals this value loads its icon from a data file; any other value
     * loads it from assets.
     */
    private static final int ICONSRC = 1;
    private void initView(){
    	for(int i = 0;i < mSufrecommendrrt.length;i++){
    		// posColum and pos are copied into finals so that each listener remembers its own
    		// panel and slot. Every panel and text view starts hidden until refreshData has data
    		// for it.
    		final int posColum = i;
    		mSufrecommendrrt[i] = (RelativeLayout) findViewById(mSufrecommendId[i]);
    		mSufrecommendrrt[i].setVisibility(View.GONE);
    		for(int j = 0;j < mTextId.length;j++){
    			final int pos = j;
    			TextView textName = (TextView) mSufrecommendrrt[posColum].findViewById(mTextId[j]);
    			textName.setVisibility(View.INVISIBLE);
    			textName.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// Both bounds checks guard against taps that come before loading finishes
						// or that land on slots beyond the loaded items. An entry with an empty
						// url is ignored.
						if(surfrecommendLabelList != null && posColum < surfrecommendLabelList.size()){
							ArrayList<SurfrecommendItem> surfrecommenditemlist = surfrecommendLabelList.get(posColum).items;
							if(surfrecommenditemlist != null && pos < surfrecommenditemlist.size() 
									&& !TextUtils.isEmpty(surfrecommenditemlist.get(pos).url)){
								QuickLinkItem item = new QuickLinkItem();
								item.mname = surfrecommenditemlist.get(pos).name;
								item.mUrl = surfrecommenditemlist.get(pos).url;
								if (mAddQuickLinkIF != null) {
				                    mAddQuickLinkIF.setUrlToTabUrl(item);
				                }
							}
						}
					}
    				
    			});
    		}
    	}
    }
    
    public static final int REFRESHDATA = 1;
    /**
     * The handler is created as a field, so it binds to the thread that constructs the activity,
     * which is the main thread. Messages sent from the loader thread are therefore handled where
     * views may be changed.
     */
    private final Handler mHandler = new Handler(){
	  	@Override
		public void handleMessage(Message msg) {
		    switch (msg.what) {
			    case REFRESHDATA:
			    	Log.d("SurfActivity","handleMessage: REFRESHDATA ");
			        refreshData();
			        break;
			    default:
			        break;
		    }
		}
    };
    

    /**
     * Adds one label per label-table row to surfrecommendLabelList and attaches that label's items
     * from a second query filtered by labelid. The returned list is the field itself, not a new
     * list.
     */
    private ArrayList<SurfrecommendLabel> getSurfrecommendLabelList() {
        Cursor cursorLabel = null;
        Cursor cursorItem = null;
        try {
            String[] Surfrecommendproject = new String[]{"name",
            		"color","icon",
            		"iconsrc","labelid",
            		"color"};
            cursorLabel = getContentResolver().query(MsbDB.SurfrecommendLableTB.CONTENT_URI, Surfrecommendproject, null, null, null);
            if (cursorLabel != null && cursorLabel.moveToFirst()) {
                do {
                	SurfrecommendLabel surfrecommendlabel = new SurfrecommendLabel();
                	surfrecommendlabel.name = cursorLabel.getString(cursorLabel.getColumnIndex("name"));
                	surfrecommendlabel.color = cursorLabel.getString(cursorLabel.getColumnIndex("color"));
                	surfrecommendlabel.icon = cursorLabel.getString(cursorLabel.getColumnIndex("icon"));
                	surfrecommendlabel.iconsrc = cursorLabel.getInt(cursorLabel.getColumnIndex("iconsrc"));
                	surfrecommendlabel.labelid = cursorLabel.getString(cursorLabel.getColumnIndex("labelid"));
                	// A label without a labelid gets no item query. It is still added to the list
                	// and shows only its name and icon.
                	if(surfrecommendlabel.labelid != null){
                		try {
                            String[] SurfrecommendItemproject = new String[]{"name",
                            		"url","color",
                            		"labelid"};
                            cursorItem = getContentResolver().query(MsbDB.SurfrecommendLableItemTB.CONTENT_URI, 
                            		SurfrecommendItemproject, "labelid =?", 
                            		new String[]{surfrecommendlabel.labelid}, null);
                            // items is assigned only when at least one matching row exists;
                            // otherwise it keeps whatever value the SurfrecommendLabel constructor
                            // gave it.
                            if (cursorItem != null && cursorItem.moveToFirst()) {
                            	surfrecommendlabel.items = new ArrayList<SurfrecommendItem>();
                                do {
                                	SurfrecommendItem item = new SurfrecommendItem();
                                	item.name = cursorItem.getString(cursorItem.getColumnIndex("name"));
                                	item.url = cursorItem.getString(cursorItem.getColumnIndex("url"));                                	
                                	item.labelid = cursorItem.getString(cursorItem.getColumnIndex("labelid"));
                                	surfrecommendlabel.items.add(item);
                                } while (cursorItem.moveToNext());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursorItem != null) {
                            	cursorItem.close();
                            }
                        }
                	}
                	surfrecommendLabelList.add(surfrecommendlabel);
                } while (cursorLabel.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorLabel != null) {
            	cursorLabel.close();
            }
        }
        return surfrecommendLabelList;
    }
    
    /**
     * Shows min(10, label count) panels. For example, 3 labels reveal panels 0 to 2 and the last
     * loop hides panels 3 to 9, while 12 labels fill all ten panels and leave the last two labels
     * out.
     */
    private void refreshData(){
    	int shownum = 0;
    	if(mSufrecommendrrt.length > surfrecommendLabelList.size()){
    		shownum = surfrecommendLabelList.size();
    	}else{
    		shownum = mSufrecommendrrt.length;
    	}
    	for(int i = 0;i < shownum;i++){
    		SurfrecommendLabel surfrecommendlabel = surfrecommendLabelList.get(i);
    		mSufrecommendrrt[i].setVisibility(View.VISIBLE);
    		TextView LabelTextView = (TextView) mSufrecommendrrt[i].findViewById(R.id.catalog);
    		ImageView LableImg = (ImageView) mSufrecommendrrt[i].findViewById(R.id.catalog_icon);
    		Bitmap leftIcon = null;
    		String icon = surfrecommendlabel.icon;
    		// With no icon name, the image view keeps its layout default; a bitmap that fails to
    		// load also leaves it unchanged.
    		if(icon != null && surfrecommendlabel != null){
    			if(ICONSRC == surfrecommendlabel.iconsrc){
    				leftIcon = HomeView.getImageFromDataFile(this,icon);
    			}else{
    				leftIcon = HomeView.getImageFromAssetFile(this,icon);
    			}
    			if(leftIcon != null){
        			LableImg.setImageBitmap(leftIcon);
        		}
    		}
    		LabelTextView.setText(surfrecommendlabel.name);
            if(surfrecommendlabel.items != null){
                int showitemnum = 0;
            	// Slots are filled up to min(4, item count). A category with 2 items shows text1
            	// and text2, while text3 and text4 stay invisible as initView left them.
            	if(mTextId.length > surfrecommendlabel.items.size()){
            		showitemnum = surfrecommendlabel.items.size();
            	}else{
            		showitemnum = mTextId.length;
            	}
            	for(int j = 0;j < showitemnum;j++){
            		SurfrecommendItem surfrecommenditem = surfrecommendlabel.items.get(j);
            		TextView textName = (TextView) mSufrecommendrrt[i].findViewById(mTextId[j]);
            		textName.setVisibility(View.VISIBLE);
            		textName.setText(surfrecommenditem.name);
            	}
            }
    	}
    	if(mSufrecommendrrt.length > shownum){
    		for(int i = shownum;i < mSufrecommendrrt.length;i++){
        		mSufrecommendrrt[i].setVisibility(View.GONE);
        	}
    	}
    }
    
    /**
     * Does nothing beyond the base class. The data loads only in onCreate, so returning to this
     * screen shows the results of that first load.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
    
}
