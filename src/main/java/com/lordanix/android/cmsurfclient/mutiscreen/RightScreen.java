/*
 * Shows up to MAX_CHANNELS_NUM channel entries, each in its own slot from the layout, and lets the
 * user open, bookmark or pin them. init binds the slot views and hides them, then loads only when
 * the BACKUP_ACCESS_TO_DB flag is set. onReloadData(6) queues a request in notifyQuee and starts a
 * loader thread if none was queued. The loader reads ChannelsEngines into mChannelItems and posts
 * REFRESHDATA, whose handler fills the slots. The click and context menu listeners record the
 * touched slot in mCurrentPos, which the menu actions then read.
 */
package com.lordanix.android.cmsurfclient.mutiscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.HomeView;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;
import com.lordanix.android.cmsurfclient.service.entry.ChannelItem;
import com.lordanix.android.cmsurfclient.service.entry.ChannelsEngines;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsCenterTabActivity;

import java.util.ArrayList;
import java.util.List;

public class RightScreen extends Screen {
	private static final String TAG = "RightScreen";
	private static final int REFRESHDATA = 1;
	Context mContext;
	public static final int MAX_CHANNELS_NUM = 10;

	/**
	 * Slot i uses rlt[i], category[i], content[i] and iconIV[i]; all four arrays are filled in
	 * init.
	 */
	private RelativeLayout[] rlt = new RelativeLayout[MAX_CHANNELS_NUM];
	
	public ArrayList<ChannelItem> mChannelItems = null;
	/**
	 * Index of the slot last clicked or long-pressed, shared between the listeners and
	 * onContextItemSelected.
	 */
	private int mCurrentPos = 0;
	
	/**
	 * Layout ids in slot order; it needs at least MAX_CHANNELS_NUM entries because init indexes it
	 * up to that count.
	 */
	private int[] rltId={
			R.id.channel_first,
			R.id.channel_second,
			R.id.channel_third,
			R.id.channel_fourth,
			R.id.channel_fifth,
			R.id.channel_fixth,
			R.id.channel_seventh,
			R.id.channel_eighth,
			R.id.channel_ninth,
			R.id.channel_tenth
			};
	private TextView[] category = new TextView[MAX_CHANNELS_NUM];
	private TextView[] content = new TextView[MAX_CHANNELS_NUM];
	private ImageView[] iconIV = new ImageView[MAX_CHANNELS_NUM];

	private final Handler mHandler = new Handler() {	
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESHDATA:
			    Log.d(TAG, "enter handleMessage");
				ArrayList<ChannelItem> channelItems = mChannelItems;
				if (channelItems != null) {
				    Log.d(TAG, "enter handleMessage mChannelItems size = "+ channelItems.size());
				    int nUpSize = 0;
				    // Shows min(slots, channels) entries: with 4 channels, slots 0 to 3 are filled
				    // and 4 to 9 are hidden below; with 12 channels only the first 10 appear.
				    if (rlt.length > channelItems.size()) {
				        nUpSize = channelItems.size();
				    } else {
				        nUpSize = rlt.length;
				    }
				    
					for (int i = 0; i < nUpSize; i++) {
						ChannelItem channel = channelItems.get(i);
						
						// A null entry ends the whole update, so later slots are neither filled
						// nor hidden.
						if (channel == null) {
							return;
						}
						//根据导航数据设置界面内容
						rlt[i].setVisibility(View.VISIBLE);
						String iconName = channel.icon;
						Log.d(TAG, "handleMessage: icon = "+iconName);
						if (null != iconName) {
							Bitmap bitmap = null;
						
							// An iconsrc of 1 reads the icon from the app's data files; any other
							// value reads it from assets. With a null icon name the slot keeps its
							// previous image.
							if (1 == channel.iconsrc) {
								bitmap = HomeView.getImageFromDataFile(mContext, iconName);
							} else {
								bitmap = HomeView.getImageFromAssetFile(mContext, iconName);
							}

							iconIV[i].setImageBitmap(bitmap);
						}
	
						category[i].setText(channel.name);
						content[i].setText(channel.description);
					}
					if (rlt.length > nUpSize) {
						for (int j = nUpSize; j < rlt.length; j++) {
							rlt[j].setVisibility(View.GONE);
						}
					}
				}
				break;
			}
		}
	};

	public RightScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public RightScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		
	}

	void init(MutiScreenIF mMulttiIF, HomeViewIF mHomeViewIF) {
		this.mMulttiIF = mMulttiIF;
		this.mHomeViewIF = mHomeViewIF;
		// Must exist before onReloadData runs, because that method locks on it.
		notifyQuee = new ArrayList<String>();
		for(int i = 0; i < MAX_CHANNELS_NUM; i++) {
			rlt[i] = (RelativeLayout) findViewById(rltId[i]);
			rlt[i].setVisibility(View.GONE);
			category[i] = (TextView) rlt[i].findViewById(R.id.content_category);
			content[i] = (TextView) rlt[i].findViewById(R.id.content);
			// View.findViewById returns the view itself when its own id matches, so the second
			// lookup yields the same ImageView.
			iconIV[i] = (ImageView) rlt[i].findViewById(R.id.left_icon).findViewById(R.id.left_icon);
			
			rlt[i].setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					OnclickUrl(v);
				}
			});
			
			rlt[i].setOnCreateContextMenuListener(new CreateContextMenuListener());
		}
		
		SharedPreferences mySharedPreferences= mContext.getSharedPreferences("BACKUP_ACCESS_TO_DB",Context.MODE_PRIVATE);
		boolean isbacked = mySharedPreferences.getBoolean("WHETHER_BACKUP_ACCESS_TO_DB", false);
		
		if (isbacked)
			onReloadData(6);
	}
	
	/**
	 * Records which slot was long-pressed, since onContextItemSelected gets only the MenuItem. No
	 * items are added while mChannelItems is null, and background open (45) is left out for
	 * message center entries.
	 */
	public class CreateContextMenuListener implements OnCreateContextMenuListener {
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			for(int i = 0; i < rlt.length; i++) {
				if (v == rlt[i]) {
					mCurrentPos = i;
					Log.i(TAG , " OnCreateContextMenuListener mCurrentPos = "+ mCurrentPos);
				}
			}
			if(mChannelItems != null) {
				if (mCurrentPos >= 0 && mCurrentPos < mChannelItems.size()) {
					ChannelItem channelItem = mChannelItems.get(mCurrentPos);
					if (channelItem != null && !channelItem.url.startsWith("surf:MessageCenter")) {
						menu.add(0, 45, 0, mContext.getResources().getString(R.string.midscreenmenu_backopen));
					}
				}
				menu.add(0, 41, 0, mContext.getResources().getString(R.string.midscreenmenu_addqlink));
				menu.add(0, 44, 0, mContext.getResources().getString(R.string.midscreenmenu_desktopbook));
			}
		}
	}

	/**
	 * If the view matches no slot, mCurrentPos keeps its last value. Message center URLs open
	 * NewsCenterTabActivity; every other URL goes to the home view.
	 */
	private void OnclickUrl(View view) {
		for(int i = 0; i < rlt.length; i++) {
			if (view == rlt[i]) {
				mCurrentPos = i;
				Log.i(TAG , " OnCreateContextMenuListener mCurrentPos = "+ mCurrentPos);
			}
		}
		if(mChannelItems != null && mCurrentPos >= 0 && mCurrentPos < mChannelItems.size()) {
			ChannelItem channelItem = mChannelItems.get(mCurrentPos);
			
			if (channelItem.url.startsWith("surf:MessageCenter")) {
				mContext.startActivity(new Intent(mContext, NewsCenterTabActivity.class));
			} else {
				mHomeViewIF.onOpenScrollUrlLink(channelItem.url);
			}
		}
	}

	public void onRefresh() {
	}

	public void onOptionMenu(String menu) {
		Log.e(TAG, "onOptionMenu");
	}

	/**
	 * 41 saves a quick link, 44 adds a desktop shortcut and 45 opens the URL in the background.
	 * Each case rechecks mCurrentPos against the current list, which may have been reloaded since
	 * the menu was shown.
	 */
	public void onContextItemSelected(MenuItem item) {
		Log.e(TAG, "onContextItemSelected");
		switch (item.getItemId()) {
			case 41:
				if(mChannelItems != null && mCurrentPos >= 0 && mCurrentPos < mChannelItems.size()) {
					ChannelItem channelItem = mChannelItems.get(mCurrentPos);
					if(channelItem != null) {
						Log.e(TAG, "name : "+channelItem.name);
						Log.e(TAG, "url : "+channelItem.url);
						QuickLinkItem mQuickLink = new QuickLinkItem();
						mQuickLink.mname = channelItem.name;
						mQuickLink.mUrl = channelItem.url;
						// Fixed defaults for a user-added link; an iconsrc of 0 selects the asset
						// branch used when icons are loaded.
						mQuickLink.mVersion = "0";
						mQuickLink.mFlag = 1;
						mQuickLink.mIconsrc = 0;
						mQuickLink.mIcon = "quicklink.png";
						mQuickLink.mnamedefault = 1;
						saveQlink(mQuickLink);
					}
				}
				break;
			case 44:
				if(mChannelItems != null && mCurrentPos >= 0 && mCurrentPos < mChannelItems.size()) {
					ChannelItem channelItem = mChannelItems.get(mCurrentPos);
					if(channelItem != null) {
						String iconName = channelItem.icon;
						Bitmap bitmap = null;
						
						if (channelItem.icon != null) {
							if (1 == channelItem.iconsrc) {
								bitmap = HomeView.getImageFromDataFile(mContext, iconName);
							} else {
								bitmap = HomeView.getImageFromAssetFile(mContext, iconName);
							}
						}
						
						// Without a loaded bitmap the shortcut falls back to the qlinkdefault
						// drawable; with a bitmap, the resource id passed is 0.
						if (bitmap != null) {
							mMulttiIF.addShortcut(channelItem.name, Uri.parse(channelItem.url), 0, bitmap);
						} else {
							mMulttiIF.addShortcut(channelItem.name, Uri.parse(channelItem.url), R.drawable.qlinkdefault, null);

						}
					}				
				}
				break;
			case 45:
				if(mChannelItems != null && mCurrentPos >= 0 && mCurrentPos < mChannelItems.size()) {
					ChannelItem channelItem = mChannelItems.get(mCurrentPos);
					if(channelItem != null) {
						mHomeViewIF.browseInBackground(channelItem.url);
					}
				}
				break;
			default:
				break;
		}
	}
	
	
	private List<String> notifyQuee;
	private void saveQlink(QuickLinkItem mQuickLinkItem) {
		// A new QuickerEngines is built for each save.
		QuickerEngines mAddQuickLinkIF = new QuickerEngines(mContext, mMulttiIF);
		mAddQuickLinkIF.addToQlink(mQuickLinkItem);
	}
		
	/**
	 * Only type 6 is handled. Each call adds one marker, and only the call that finds the queue
	 * empty starts a thread, so one loader runs at a time and later calls are served by its repeat
	 * passes.
	 */
	void onReloadData(int type) {
		switch (type) {
		case 6:
			Log.d(TAG, "onReloadData: ENGINE_CHANELS > refreshData...");
			synchronized (notifyQuee) {
				if (notifyQuee.isEmpty()) {
					Log.d(TAG, "onReloadData: ENGINE_CHANELS >...Begin");
					notifyQuee.add("ENGINE_CHANELS");
					new Thread(){public void run() {loadData();}}.start();
				}else{
					notifyQuee.add("ENGINE_CHANELS");
					Log.d(TAG, "onReloadData: ENGINE_NAVI > ENGINE_NAVI...waiting");
				}
			}
			break;
		}
	}

	/**
	 * Runs on the loader thread. Example: three calls during one load leave three markers; each
	 * pass removes one, so passes continue until the queue is empty, three in all. Each repeat is
	 * a recursive call on the same thread.
	 */
	void loadData() {
	    Log.d(TAG, "enter loadData");
		refreshData();
		// Posted after mChannelItems is assigned, so the handler reads the new list and copies the
		// reference before use.
		mHandler.sendEmptyMessage(REFRESHDATA);
		boolean again;
		synchronized (notifyQuee) {
			if (!notifyQuee.isEmpty()) {
				notifyQuee.remove(0);
			}
			again = !notifyQuee.isEmpty();
		}
		
		// requests queued while loading trigger another pass
		if (again) {
		    Log.d(TAG, "enter loadData 2");
			loadData();
		}
	}
	
	/**
	 * Assigns the engine's list to mChannelItems, which the handler, listeners and menu actions
	 * all read directly.
	 */
	private void refreshData() {
	    ChannelsEngines engine = new ChannelsEngines(mContext);
	    if (engine != null) {
	    	mChannelItems = engine.getChannelsEngines();
	    }
	}

	void onResume() {
		
	}

	void onPause() {
	}

	void onDestroy() {
		
	}
}
