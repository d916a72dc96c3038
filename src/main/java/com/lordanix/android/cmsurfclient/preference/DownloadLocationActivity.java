/*
 * Lets the user browse device storage folder by folder and pick one as the download location. The
 * start folder is the "downloadlocation" intent extra, or the external storage root if the extra
 * is empty. Each move calls getFileDir, which replaces mLocationBeans and writes the folder path
 * into mPath, and then notifyDataSetChanged redraws the adapter, which reads that same field. The
 * text in mPath is the only record of the current folder. It is read by "up", by new-folder
 * creation and by confirm, which returns it under "downloadlocation" with result code
 * DOWNLOADLOCATIONRESULT.
 */
package com.lordanix.android.cmsurfclient.preference;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.utils.BtnEditClickOkIF;
import com.lordanix.android.utils.DialogManager;

import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadLocationActivity extends ListActivity implements
		AdapterView.OnItemLongClickListener {
	public static final int                 DOWNLOADLOCATIONRESULT = 0x14;
	private final static String             LOG_TAG                =  "DownloadLocationActivity";
	private static final String             CLICK_SHORT            = "click_short";
	/**
	 * Read once when the class loads; it is both the default start folder and the point where "up"
	 * stops on an exact match.
	 */
	private static final String             ROOTPATH               = Environment.getExternalStorageDirectory().getPath();
	
	private LinearLayout                    mLinearSure;
	private LinearLayout                    mLastcatalog;
	private LinearLayout                    mLinearNewFolder;
	private LinearLayout                    mLinearCacle;
	private TextView                        mPath;
	private List<DownloadLocationBean>      mLocationBeans;
	private FileListAdapter                 mFileListAdapter;

	//初始路径
	private String                          rootPath               = ROOTPATH;
	/**
	 * Set only after a folder is created and consumed by the next getFileDir call, which clears it
	 * at its end, so exactly one listing uses the sibling view.
	 */
	private boolean                         mIsJustCreate          = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.downloadlocation_layout);
        initView();
        
        Bundle        bdlocation = getIntent().getExtras();
        final String  location   = bdlocation.getString("downloadlocation");
        Log.i(LOG_TAG, "location:-->" + location);
        // A missing or empty extra keeps rootPath at ROOTPATH.
        if (!TextUtils.isEmpty(location)) {
        	rootPath = location;
        }
        
        onClickListener();
        getListView().setOnItemLongClickListener(this);
        // Order matters: initView must have set mPath before getFileDir writes to it, and the list
        // is filled before the adapter that reads it is attached.
        getFileDir(rootPath);
        
        mFileListAdapter = new FileListAdapter(this);
        setListAdapter(mFileListAdapter);
	}
  
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(LOG_TAG, "onStart () starts");
	}

	/**
	 * Starts a su shell, writes the command and then exit, and waits for the shell to end. It
	 * returns false only when an exception is thrown, and otherwise true, whatever the exit code
	 * of the command.
	 */
	public static boolean rootCommand(String command) {
		Process       process = null;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
		} catch (Exception e) {
			Log.d("*** DEBUG ***", "ROOT REE" + e.getMessage());
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				// If exec threw, process is still null here, and the resulting exception is
				// dropped by the empty catch below.
				process.destroy();
			} catch (Exception e) {
			}
		}
		Log.d("*** DEBUG ***", "Root SUC ");
		return true;
	}
	
	private void initView(){
		mPath           = (TextView) findViewById(R.id.path_text);
		mLinearSure     = (LinearLayout) findViewById(R.id.downloadlocation_selected_linear);
		mLinearNewFolder= (LinearLayout) findViewById(R.id.downloadlocation_newfloder_linear);
		mLinearCacle    = (LinearLayout) findViewById(R.id.downloadlocation_back_linear);
		mLastcatalog    = (LinearLayout) findViewById(R.id.lastcatalog);
		
		// Runs once at creation, so a night-mode change made while the screen is open is not
		// reflected.
		setNightMode();
	}
	
	private void onClickListener(){
		mLastcatalog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPath = (TextView) findViewById(R.id.path_text);
				Log.i(LOG_TAG, "mPath: --->"+mPath.getText().toString());
				// Example: "/sdcard/Download" has parent "/sdcard", which then becomes the listed
				// folder.
				File   file = new File(mPath.getText().toString());
				Log.i(LOG_TAG, "file.getParent() "+file.getParent());
				
				// Only an exact string match stops at the root. A start path outside it, or one
				// ending in a slash, can go above it; at "/" getParent() is null, so "up" stops there.
				if(!ROOTPATH.equals(mPath.getText().toString()) && file.getParent() != null)
				{
					getFileDir(file.getParent());
					mFileListAdapter.notifyDataSetChanged();
				}
			}
		});
		
		mLinearSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirms whatever folder is currently shown, including one just created.
				String path = mPath.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("downloadlocation", path);
				DownloadLocationActivity.this.setResult(DOWNLOADLOCATIONRESULT,intent);
				DownloadLocationActivity.this.finish();
			}
		});
		
		mLinearCacle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DownloadLocationActivity.this.finish();
			}
		});
		
		mLinearNewFolder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogManager dialogManager = new DialogManager(DownloadLocationActivity.this);
				dialogManager.showConfirmAndNewFolder("新建文件夹", new BtnEditClickOkIF() {
					
					// Not used by this dialog; only the single-string callback below does work.
					@Override
					public void btnOnclick(String firstStr, String secondStr) {
						
					}
					
					@Override
					public void btnOnclick(String editStr) {

						String  folder_name = editStr;
						// The name is joined to the current folder with "/", so "/sdcard" plus "a"
						// gives "/sdcard/a".
						String  folder_path = mPath.getText().toString() + "/" + folder_name;
						File    f_new       = new File(folder_path);
						
						// Any existing entry blocks the name, whether it is a file or a folder.
						if (f_new.exists()) {
							Toast.makeText(DownloadLocationActivity.this, "指定文件名'" + folder_name + "'与现有文件重名,请指定另一名称!", Toast.LENGTH_LONG).show();
						} else {
							if (DownloadLocationUtil.checkDirPath(folder_path)) {
								// mkdirs also creates missing parents; on success the flag makes
								// the next listing show the new folder first among its siblings.
								if (f_new.mkdirs()) {
									mIsJustCreate = true;
									Toast.makeText(DownloadLocationActivity.this, "已创建!", Toast.LENGTH_SHORT).show();
									getFileDir(f_new.getPath());
									mFileListAdapter.notifyDataSetChanged();
									
								} else {
									Toast.makeText(DownloadLocationActivity.this, "出错!权限不够 ", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(DownloadLocationActivity.this, "请输入正确的格式(不包含//)!", Toast.LENGTH_SHORT).show();
							}	
						}
					}
				});
			}		
		});
	}
	
	private void setNightMode()
	{
		// The overlay is shown when night mode is on and hidden with GONE otherwise.
		RelativeLayout nightMode = (RelativeLayout)findViewById(R.id.layout_nightMode);
		SurfBrowserSettings mSettings = SurfBrowserSettings.getInstance();
		boolean mIsNightMode = mSettings.isNightMode();
		if(mIsNightMode)
		{
			nightMode.setVisibility(View.VISIBLE);
		}
		else
		{
			nightMode.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds mLocationBeans for one folder and shows its path, with folders listed before files
	 * and each group in listFiles order. When listFiles returns null the list stays empty, but the
	 * path is still shown.
	 */
	private void getFileDir(String filePath) {
		Log.i(LOG_TAG, "getFileDir() starts");
		  
		Log.i(LOG_TAG, "filePath : " + filePath);
		
		//创建文件夹时，只显示当前文件夹路径以及与当前文件同级的文件和文件夹
		if(mIsJustCreate){	
			mLocationBeans = new ArrayList<DownloadLocationBean>();
			mPath.setText(filePath);
			
			//当前文件夹	
			File               f     = new File(filePath);
			// In just-created mode the parent is listed. Example: creating "/sdcard/a" lists
			// "/sdcard", puts "a" first, adds the other folders, then adds the files, while mPath
			// still holds "/sdcard/a" for confirm.
			File[]             files = f.getParentFile().listFiles();
			DownloadLocationBean locationBean;
			
			if (files != null) {
				Log.i(LOG_TAG, "files size(): " + files.length);
				
				//将当前文件名添加到列表最前面
				locationBean = new DownloadLocationBean(f.getName(), f.getPath(), "");
				mLocationBeans.add(locationBean);
				
				//再添加其他同级文件夹
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						// Skips the new folder so it is not listed twice; this only matches when
						// filePath has the same absolute form that listFiles returns.
						if(files[i].getAbsolutePath().equals(filePath))
						{
							continue;
						}
						locationBean = new DownloadLocationBean(files[i].getName(), files[i].getPath(), "");
						mLocationBeans.add(locationBean);
					}
				}
				
				for (int i = 0; i < files.length; i++) {
					if (!files[i].isDirectory()) {
						// Only file rows carry a size text; folder rows get "".
						locationBean = new DownloadLocationBean(files[i].getName(), files[i].getPath(), DownloadLocationUtil.fileSizeMsg(files[i]));
						mLocationBeans.add(locationBean);
					}
				}
			}
		}
		else{
			mLocationBeans = new ArrayList<DownloadLocationBean>();
			mPath.setText(filePath);
			
			//当前文件夹
			File                    f = new File(filePath);
			File[]                files = f.listFiles();
			DownloadLocationBean     locationBean;
			
			if (files != null) {
				Log.i(LOG_TAG, "files size(): " + files.length);
				
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						locationBean = new DownloadLocationBean(files[i].getName(), files[i].getPath(), "");
						mLocationBeans.add(locationBean);
					}
				}
				
				for (int i = 0; i < files.length; i++) {
					if (!files[i].isDirectory()) {
						locationBean = new DownloadLocationBean(files[i].getName(), files[i].getPath(), DownloadLocationUtil.fileSizeMsg(files[i]));
						mLocationBeans.add(locationBean);
					}
				}
			}
		}
		
		//初始化为false
		mIsJustCreate = false;
		
		Log.i(LOG_TAG, "mLocationBeans size(): " + mLocationBeans.size());
		Log.i(LOG_TAG, "getFileDir() end");
	}

	public boolean onItemLongClick(AdapterView<?> pl, View v, int position,
			long id) {
		// Returning false leaves the long press unconsumed, so nothing happens on it.
		return false;
	}
	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Log.i(LOG_TAG, "onListItemClick () starts");
		Log.i(LOG_TAG, "position: " + position);
		Log.i(LOG_TAG, "mLocationBeans size()" + mLocationBeans.size());
		// Clicks beyond the list size are ignored.
		if(position < mLocationBeans.size())
		{
			File f        = new File(mLocationBeans.get(position).getPath());
			File file     = new File(f.getPath());
			// Only folders open; clicking a file changes nothing.
			fileOrDirHandle(file, "click_short");
		}

		super.onListItemClick(l, v, position, id);
	}

	private void fileOrDirHandle(File file, String flag) {
		if ("click_short".equals(flag)) {
			// 将点击的item作为当前目录的根
			if (file.isDirectory()) {
				getFileDir(file.getPath());
				mFileListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Reads the outer mLocationBeans directly, so after getFileDir swaps the list,
	 * notifyDataSetChanged is enough to show it.
	 */
	public class FileListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Bitmap mIcon_folder;
		private Bitmap mIcon_file;
		private Bitmap mIcon_image;
		private Bitmap mIcon_audio;
		private Bitmap mIcon_video;
		private Bitmap mIcon_apk;
		
		// 0表示使用默认图标，1表示缩略图
		private int isZoom = 0;

		public FileListAdapter(Context context) {
			super();
			mInflater = LayoutInflater.from(context);
			Resources res = context.getResources();
			// Icons are decoded once per adapter and shared by all rows.
			mIcon_folder = BitmapFactory.decodeResource(res,
					R.drawable.download_catalog);
			mIcon_file = BitmapFactory.decodeResource(res,
					R.drawable.download_file);
			mIcon_image = BitmapFactory.decodeResource(res,
					R.drawable.download_image);
			mIcon_audio = BitmapFactory.decodeResource(res,
					R.drawable.download_audio);
			mIcon_video = BitmapFactory.decodeResource(res,
					R.drawable.download_video);
			mIcon_apk =BitmapFactory.decodeResource(res,
					R.drawable.download_apk);
		}

		@Override
		public int getCount() {
			return (null != mLocationBeans) ? mLocationBeans.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (null != mLocationBeans) ? mLocationBeans.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.downloadlocation_item, null);
				vh = new ViewHolder();
				vh.downloadlocation_title = (TextView) convertView
						.findViewById(R.id.downloadlocation_title);
				vh.downloadlocation_text = (TextView) convertView
						.findViewById(R.id.downloadlocation_text);
				vh.downloadlocation_icon = (ImageView) convertView
						.findViewById(R.id.downloadlocation_icon);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// The title comes from the file path rather than the bean name, and the icon depends
			// on whether the path is a folder on disk at draw time.
			File  f     = new File(mLocationBeans.get(position).getPath().toString());
			Log.i(LOG_TAG, "getView position>> "  + position + " " +  "--getView () fileName is " + mLocationBeans.get(position).getName());
			
			vh.downloadlocation_title.setText(f.getName());

			// The returned type is matched against "image", "audio", "video" and "apk"; any other
			// value gets the generic file icon.
			String f_type = DownloadLocationUtil.getMIMEType(f, false);
			
			if (f.isDirectory()) {
				vh.downloadlocation_icon.setImageBitmap(mIcon_folder);
				vh.downloadlocation_text.setText("");
			} else {
				vh.downloadlocation_text.setText(mLocationBeans.get(position).getSize());
				
				if ("image".equals(f_type)) {
					if (1 == isZoom) {
						Bitmap bitmap = DownloadLocationUtil.fitSizePic(f);
						if (bitmap != null) {
							vh.downloadlocation_icon.setImageBitmap(bitmap);
						} else {
							vh.downloadlocation_icon.setImageBitmap(mIcon_image);
						}
					} else {
						vh.downloadlocation_icon.setImageBitmap(mIcon_image);
					}
				} else if ("audio".equals(f_type)) {
					vh.downloadlocation_icon.setImageBitmap(mIcon_audio);
				} else if ("video".equals(f_type)) {
					vh.downloadlocation_icon.setImageBitmap(mIcon_video);
				} else if ("apk".equals(f_type)) {
					vh.downloadlocation_icon.setImageBitmap(mIcon_apk);
				} else {
					vh.downloadlocation_icon.setImageBitmap(mIcon_file);
				}
			}

			return convertView;
		}

		/**
		 * Stored with setTag so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			TextView  downloadlocation_title;
			TextView  downloadlocation_text;
			ImageView downloadlocation_icon;
		}
	}
}
