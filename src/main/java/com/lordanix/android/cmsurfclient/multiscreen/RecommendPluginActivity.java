/*
 * Shows recommended plugins in a list where each row offers install or uninstall depending on
 * whether the plugin is currently installed. Every onResume reloads installed plugins through
 * PluginManager, refills the shared mData list from RecommendPluginEngines and then shows either
 * the list or an empty-state message. The inner adapter reads mData directly and, on each bind,
 * looks up installed state, stores it in the item and lets setStateOfItem choose the button image
 * and listener. Each button carries its item as a tag, so one install and one uninstall listener
 * serve all rows.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.BaseActivity;
import com.lordanix.android.cmsurfclient.HomeView;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.download.provider.DownloadProviderHelper;
import com.lordanix.android.cmsurfclient.plugin.PluginManager;
import com.lordanix.android.cmsurfclient.service.entry.RecommendPluginEngines;
import com.lordanix.android.cmsurfclient.service.entry.RecommendPluginItem;
import com.lordanix.android.cmsurfclient.utils.Base64;
import com.lordanix.android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendPluginActivity extends BaseActivity
{

   private TextView              emptyNotify         = null;
   private ListView              mListView           = null;

   private PluginAdapter         mPluginAdapter;
   private List<RecommendPluginItem>             mData;

   public static final int       REFRESH_DATA        = 1;
   private RecommendPluginEngines   mEngines;
   /**
    * Single listener instances shared by every row; which item was tapped comes only from the
    * clicked view's tag set in setStateOfItem.
    */
   private final InstallLinstener   mInstallLinstener   = new InstallLinstener();
   private final UninstallLinstener mUninstallLinstener = new UninstallLinstener();

   private final static String   TAG                = RecommendPluginActivity.class.getSimpleName();

   /** Called when the activity is first created. */
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      Log.d(TAG, "onCreate");
      requestWindowFeature(Window.FEATURE_NO_TITLE);

      super.onCreate(savedInstanceState);
      setContentView(R.layout.add_quicklink_plugin_list);

      emptyNotify = (TextView) this.findViewById(R.id.plugin_empty_tv);
      // Kept hidden until refreshDataToUI decides, after data is loaded, whether the list is
      // empty.
      emptyNotify.setVisibility(View.GONE);

      mListView = (ListView) findViewById(R.id.add_quicklink_plugin_list);

      // Must exist before the adapter is attached, because PluginAdapter reads this outer field
      // directly rather than holding its own copy.
      mData = new ArrayList<RecommendPluginItem>();

      mEngines = new RecommendPluginEngines(getApplicationContext());

      mPluginAdapter = new PluginAdapter(getApplicationContext());
      mListView.setAdapter(mPluginAdapter);

   }

   @Override
   protected void onResume()
   {
      Log.d(TAG, "onResume");

      super.onResume();

      // Loading runs on every resume, not just in onCreate, so plugins installed or removed while
      // away are reflected on return; refreshDataToUI must follow because it reads mData.
      loadPluginData();

      refreshDataToUI();
   }

   private void refreshDataToUI()
   {
      Log.i(TAG, "refreshDataToUI mData --->" + mData.size());

      if (mData.isEmpty())
      {
         emptyNotify.setText(R.string.recommend_plugin_empty_text);
         emptyNotify.setVisibility(View.VISIBLE);
         mListView.setVisibility(View.GONE);

      }
      else
      {
         mListView.setVisibility(View.VISIBLE);
         emptyNotify.setVisibility(View.GONE);
         // Only needed in the non-empty branch; when empty the list is hidden, so stale rows are
         // never seen.
         mPluginAdapter.notifyDataSetChanged();

      }
   }

   private void loadPluginData()
   {
      // 加载安装过的插件manager
      PluginManager.getInstance(getApplicationContext()).loadPlugins();

      // Cleared before refilling so repeated resumes do not append duplicate rows.
      mData.clear();

      List<RecommendPluginItem> temp = mEngines.getPlugins(null,null);
      // A null or empty result leaves mData empty, which makes refreshDataToUI show the empty
      // message.
      if (null != temp && !temp.isEmpty())
         mData.addAll(temp);

   }

   private class PluginAdapter extends BaseAdapter
   {
      private Context mContext;

      public PluginAdapter(Context context)
      {
         mContext = context;
      }

      public int getCount()
      {
         return mData == null ? 0 : mData.size();
      }

      public Object getItem(int position)
      {
         return mData == null ? null : mData.get(position);
      }

      public long getItemId(int position)
      {
         // The position itself serves as the row id.
         return mData == null ? -1 : position;
      }

      public View getView(int position, View convertView,
		    ViewGroup parent)
      {

         // Recycled row views are reused; a new one is inflated only when none is offered.
         if (convertView == null)
         {
            convertView = LayoutInflater.from(mContext).inflate(
				R.layout.add_quicklink_plugin_list_item, null);
         }

         // Any failure while binding is logged and the row is still returned, possibly partly
         // filled or showing old values from a recycled view.
         try
         {
            ImageView iconIV = (ImageView) convertView
				.findViewById(R.id.plugin_image);
            TextView nameTV = (TextView) convertView
				.findViewById(R.id.plugin_name);
            TextView sizeTV = (TextView) convertView
				.findViewById(R.id.plugin_size);
            TextView desTV = (TextView) convertView
				.findViewById(R.id.plugin_content);
            ImageView btnIV = (ImageView) convertView
				.findViewById(R.id.btn_add_quicklink);

            RecommendPluginItem item = mData.get(position);

            // Installed state is recomputed on every bind, so a null result here means not
            // installed and drives the install button below.
            item.mPlugin = PluginManager.getInstance(mContext)
				.containsPlugin(item.mPackageName);

            Log.d(TAG, "getView --- " + item.mPlugin);

            nameTV.setText(item.mName);
            sizeTV.setText(item.mSize);
            desTV.setText(item.mDescription);

            Bitmap channelIcon = null;
            // Icon source: mIconsrc equal to 1 loads from a data file, any other value from
            // assets; an empty icon name falls back to the default asset image.
            if (!TextUtils.isEmpty(item.mIcon))
            {
               if (1 == item.mIconsrc)
               {
                  channelIcon = HomeView.getImageFromDataFile(mContext, item.mIcon);
               }
               else
               {
                  channelIcon = HomeView.getImageFromAssetFile(mContext, item.mIcon);
               }
            }
            else
            {
               channelIcon = HomeView.getImageFromAssetFile(mContext, "msb/webapp_default.png");
            }
            iconIV.setImageBitmap(channelIcon);

            setStateOfItem(item, btnIV);

         }
         catch (Exception e)
         {
            Log.e(TAG, "PluginAdapter getView Exception: " + e.getMessage());
            e.printStackTrace();
         }

         return convertView;
      }
   }

   private void setStateOfItem(RecommendPluginItem item, ImageView btnIV)
   {
      // Recycled views may carry a different item's button state, so image, listener and tag are
      // all reset on each bind.
      btnIV.setClickable(true);
      btnIV.setImageResource((item.mPlugin == null) ? R.drawable.plugin_install_selector
		  : R.drawable.plugin_uninstall_selector);

      btnIV.setOnClickListener((item.mPlugin == null) ? mInstallLinstener
		  : mUninstallLinstener);

      btnIV.setTag(item);
   }

   private class InstallLinstener implements View.OnClickListener
   {
      public void onClick(View v)
      {

         try
         {
            // The SD card check comes first; without it the user gets a toast and nothing is
            // downloaded or installed.
            if (!PluginManager.getInstance(getApplicationContext())
				.isSDCardUsable()){
               ToastUtil.showToast(RecommendPluginActivity.this, R.string.recommend_plugin_nonesdcard);
               return;
            }
            ImageView btnIV = (ImageView) v;
            RecommendPluginItem item = (RecommendPluginItem) btnIV.getTag();
            Log.i("downloadPlugin", "item path:"+item.mPackageName);
            String soFilePath = "";
            // If the tag holds no item, soFilePath stays empty and downloadPlugin receives null,
            // which does nothing.
            if(item != null){
            	soFilePath = DownloadProviderHelper.getDownloadSuccessedFileName(RecommendPluginActivity.this,item.mUrl);
            }
            
            
            // When a finished download for this item's URL already exists, that file is installed
            // directly instead of downloading again.
            if(!TextUtils.isEmpty(soFilePath)){
            	PluginManager.getInstance(getApplicationContext()).installPlugin(getApplicationContext(), soFilePath);
            }else{
            	downloadPlugin(item);
            }
         }
         catch (Exception e)
         {
            Log.e(TAG, "InstallLinstener Exception: " + e.getMessage());
            e.printStackTrace();
         }
      }
   }
   private void downloadPlugin(RecommendPluginItem item){
	   if(item != null){
		   
		   String fileName = "";
		   // File name is the Base64 of the plugin name's bytes in the platform default charset
		   // plus ".apk"; with no name it becomes "plugin_" plus the current milliseconds, e.g.
		   // "plugin_12345.apk".
		   if (TextUtils.isEmpty(item.mName))
		   {
			   fileName = "plugin_"+System.currentTimeMillis()+".apk";
		   }
		   else
		   {
			   fileName = Base64.encode(item.mName.getBytes()) + ".apk";
		   }
		   // The same generated name is passed for both name arguments.
		   DownloadProviderHelper.startDownload(RecommendPluginActivity.this,item.mUrl,fileName,fileName,true);
	   }
   }
   

   private class UninstallLinstener implements View.OnClickListener
   {

      public void onClick(View v)
      {
         Log.d(TAG, "enter UninstallLinstener");
         try
         {
            ImageView btnIV = (ImageView) v;
            RecommendPluginItem item = (RecommendPluginItem) btnIV.getTag();
            // 卸载插件
            Log.d(TAG, "enter UninstallLinstener-->" + item.mPackageName);
            // Uses the package name stored on the tagged item; failures, including a missing tag,
            // end in the catch below.
            PluginManager.getInstance(getApplicationContext()).uninstallPlugin(
			  getApplicationContext(), item.mPackageName);
            
         }
         catch (Exception e)
         {
            Log.e(TAG, "UninstallLinstener Exception: " + e.getMessage());
            e.printStackTrace();
         }
      }
   }

}
