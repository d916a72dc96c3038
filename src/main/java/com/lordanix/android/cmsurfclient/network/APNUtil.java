/*
 * Switches the device's preferred mobile APN between a CMWAP and a CMNET row of the telephony
 * carriers provider, and later switches it back. loadAPNList reads the preferred APN and the
 * current carrier rows into the shared ID fields. modifyAPN calls it, may insert a CMWAP row with
 * addCMWAPAPN, and then writes apn_id to the preferred-APN URI in a branch chosen by the device
 * model flags, saving the old ID in mLastAPNID. restoreAPN must follow modifyAPN, because it does
 * not reload and only uses the IDs and mUseCMWap that modifyAPN left. The shared object lives in
 * the static mInstance.
 */
package com.lordanix.android.cmsurfclient.network;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class APNUtil
{
    private static final String LOG_TAG = APNUtil.class.getSimpleName();

    /**
     * Key of the JVM system property that modifyAPN sets in its mIsI9008L branch when CMWAP is not
     * used.
     */
    private static final String CURRENT_APN_KEY = "android.com.browser.apn";

    /**
     * Queried with a null projection in loadAPNList, so the rows carry the proxy and port columns
     * that APNNode reads and PROJECTION lacks.
     */
    private static final Uri CURRENT_APNS = Uri
            .parse("content://telephony/carriers/current");

    /**
     * Every APN switch in this class is an update of the apn_id column through this URI.
     */
    private static final Uri PREFERRED_APN = Uri
            .parse("content://telephony/carriers/preferapn");

    private static final String COLUMN_ID = "_id";

    private static final String COLUMN_APN = "apn";

    private static final String COLUMN_TYPE = "type";

    private static final String COLUMN_APN_ID = "apn_id";

    /**
     * loadAPNList reads the preferred-APN cursor by position, so _id must stay at index 0 and apn
     * at index 1.
     */
    private static final String[] PROJECTION = new String[] 
		{ COLUMN_ID, COLUMN_APN, COLUMN_TYPE, };

    /**
     * Copies one carrier row into strings; a null cursor leaves every field empty. Nodes are built
     * only from the all-column CURRENT_APNS query, because the proxy and port columns are not in
     * PROJECTION.
     */
    public class APNNode
    {
        public String mID = "";

        public String mAPN = "";

        public String mType = "";
        
        public String mProxy = "";
        
        public String mPort = "";

        public APNNode( Cursor cursor )
        {
            if ( cursor != null )
            {
                mID = cursor.getString( cursor.getColumnIndex( COLUMN_ID ) );

                mAPN = cursor.getString( cursor.getColumnIndex( COLUMN_APN ) );

                mType = cursor.getString( cursor.getColumnIndex( COLUMN_TYPE ) );
                
                mProxy = cursor.getString( cursor.getColumnIndex("proxy" ) );
                
                mPort = cursor.getString( cursor.getColumnIndex("port" ) );
            }
        }
    }

    public enum APNType
    {
        CMWAP,
        CMNET,
        Other,
    }

    /**
     * Set by the first constructor call or by getInstance; later constructor calls leave it
     * pointing at the first object.
     */
    public static APNUtil mInstance         = null;

    private Context       mContext          = null;

    /**
     * These model flags are set once in the constructor from android.os.Build.MODEL, and each one
     * picks its own branch in modifyAPN and restoreAPN.
     */
    protected boolean     mIsI9108          = false;

    protected boolean     mIsI9008L         = false;

    protected boolean     mIsT92            = false;

    /**
     * Filled by loadAPNList and keyed by _id, so a row seen again replaces its earlier entry.
     */
    private HashMap<String, APNNode> mAPNList = new HashMap<String, APNNode>();

    /**
     * For this and the next three ID fields, -1 means not found; loadAPNList resets all four to -1
     * first.
     */
    private int           mCurAPNID         = -1;

    /**
     * Preferred APN ID from before the last switch in modifyAPN; restoreAPN writes it back only
     * when it is not -1 and differs from mCurAPNID.
     */
    private int           mLastAPNID        = -1;

    private int           mCMWapID          = -1;

    private int           mCMNetID          = -1;

    public APNType        mCurAPNType       = APNType.Other;

    /**
     * Final wap decision of modifyAPN; restoreAPN checks it to choose the stopUsingNetworkFeature
     * path.
     */
    private boolean       mUseCMWap         = false;

    public APNUtil(Context context)
    {
        mContext = context;

        mIsI9108 = "GT-I9108".equalsIgnoreCase(android.os.Build.MODEL) 
        		|| "GT-S5820".equalsIgnoreCase(android.os.Build.MODEL);

        mIsI9008L = "GT-I9008L".equalsIgnoreCase(android.os.Build.MODEL);

        mIsT92 = "T92".equalsIgnoreCase(android.os.Build.MODEL);

        if ( mInstance == null )
        {
            mInstance = this;
        }
    }

    /**
     * Creates the shared object on first use; once mInstance is set, the context of later calls is
     * ignored.
     */
    public static APNUtil getInstance(Context context)
    {
        if ( mInstance == null )
        {
            mInstance  = new APNUtil( context );
        }
        return mInstance;
    }

    /**
     * Works in two passes. The preferred APN row gives mCurAPNID, and its apn name sets
     * mCurAPNType. Then every current carrier row is scanned to choose mCMWapID and mCMNetID.
     * Returns false if either query yields no rows or throws, and fields not reached by then stay
     * at -1.
     */
    private boolean loadAPNList()
    {
        mCurAPNID = -1;
        mLastAPNID = -1;
        mCMWapID = -1;
        mCMNetID = -1;
        mCurAPNType = APNType.Other;

        ContentResolver resolver = null;
        Cursor cursor = null;
        try
        {
            resolver = mContext.getContentResolver();

            cursor = resolver.query( PREFERRED_APN, PROJECTION, null, null, null );

            if ( cursor == null || cursor.getCount() < 1 )
            {
                Log.w("LOG_TAG", "loadAPNList: failed to get preferred APN" );
                return false;
            }

            // Only the first row counts, because the loop body always ends with break.
            cursor.moveToFirst();

            while ( !cursor.isAfterLast() )
            {
                mCurAPNID = cursor.getInt( 0 );
                String apn = cursor.getString( 1 );

                // The name match ignores case, so the lowercase cmwap row written by addCMWAPAPN
                // is recognised.
                if ("CMWAP".equalsIgnoreCase(apn))
                {
                    mCurAPNType = APNType.CMWAP;
                }
                else if ("CMNET".equalsIgnoreCase(apn))
                {
                    mCurAPNType = APNType.CMNET;
                }

                Log.w( LOG_TAG, "loadAPNList: get preferred APN id - " + mCurAPNID );

                break;
            }

            cursor.close();
        }
        catch ( Exception ex )
        {
            if ( ex != null && !TextUtils.isEmpty( ex.getMessage() ) )
            {
            	Log.w( "LOG_TAG", ex.getMessage() );
            }
            return false;
        }

        try
        {
            resolver = mContext.getContentResolver();  
            cursor = resolver.query( CURRENT_APNS, null, null, null, null ); 

            if ( cursor == null || cursor.getCount() < 1 )
            {
                Log.w( LOG_TAG, "Failed to get current APN list" );
                return false;
            }
        
            cursor.moveToFirst();

            while ( !cursor.isAfterLast() )
            {
                APNNode node = new APNNode( cursor );
                // Rows with no _id are skipped and are never stored or chosen.
                if ( node == null || TextUtils.isEmpty( node.mID ) )
                {
                    cursor.moveToNext();
                    continue;
                }
                
                mAPNList.put( node.mID, node );
                Log.w( LOG_TAG, "loadAPNList: id=" + node.mID + ", apn=" + node.mAPN + ", type=" + node.mType + ", proxy =" + node.mProxy +":"+node.mPort);

                // The type column can be null, and blanking it lets the contains checks below run.
                if ( node.mType == null )
                {
                	node.mType = "";
                }

                if ("CMWAP".equalsIgnoreCase(node.mAPN))
                {
                	if(node.mType.toLowerCase().contains("default"))
                	{
                		mCMWapID = Integer.valueOf(node.mID);
                	}
                	else if(!node.mType.toLowerCase().contains("mms"))
                	{
                		if(mCMWapID == -1)
                		{
                			if("10.0.0.172".equalsIgnoreCase(node.mProxy)
                					&& "80".equalsIgnoreCase(node.mPort))
                			{
                				mCMWapID = Integer.valueOf(node.mID);
                			}	
                		}
                	}
                }

                // A CMNET row typed default or internet always overwrites. Any other CMNET row,
                // mms included, is taken only if none is chosen yet. Example: rows 3 (mms) then 4
                // (internet) end with 4. A non-numeric _id makes Integer.valueOf throw, and the
                // catch turns that into false.
                if ("CMNET".equalsIgnoreCase(node.mAPN))
                {
                	if(node.mType.toLowerCase().contains("default") || node.mType.toLowerCase().contains("internet"))
    				{
                		mCMNetID = Integer.valueOf(node.mID);
    				}
                	else
                	{
                		if(mCMNetID == -1)
                		{
                			mCMNetID = Integer.valueOf(node.mID);
                		}
                	}
                }
  
                cursor.moveToNext();
                Log.w( LOG_TAG, "CMWAP id=" + mCMWapID + ", CMNET id=" + mCMNetID );
            }
            cursor.close();
        }
        catch ( Exception ex )
        {
            if ( ex != null && !TextUtils.isEmpty( ex.getMessage() ) )
            {
                Log.w( LOG_TAG, ex.getMessage() );
            }
            return false;
        }

        return true;
    }

    /**
     * Aims for CMWAP when wap is true (or forced below); otherwise it only makes sure the APN is
     * CMWAP or CMNET. The result of loadAPNList is ignored, so after a failed load the code runs
     * with the -1 IDs. Branches run in order: mIsI9108 forces CMNET, mIsI9008L with CMWAP uses a
     * network feature, mIsT92 forces CMWAP, and the general case comes last.
     */
    public boolean modifyAPN( boolean wap )
    {
    	Log.i( LOG_TAG, "modifyAPN: begin..." );

        loadAPNList();

		// A CMWAP row is added only when wap is asked for, the SIM MCC is 460, the MNC is 00 or
		// 02, and no CMWAP row was found.
		if ( wap )
		{
			if ( "460".equals( getMCC() ) )
			{
				if ( "00".equals( getMNC() ) || "02".equals( getMNC() ) )
				{
					if ( mCMWapID == -1 )
					{
						mCMWapID = addCMWAPAPN();
					}
				}
			}
		}

		// for Dopod A8188, there is a issue:
		// the preferred APN maybe cmnet, but active network is cmwap
		final String strModel = android.os.Build.MODEL;
		if ( !TextUtils.isEmpty( strModel ) && strModel.equalsIgnoreCase( "A8188" ) )
		{
			Log.w( LOG_TAG, "Dopod A8188 found, we need check where preferred APN is matched with active network" );
			// When the preferred APN is CMNET but the mobile network's extra info reports cmwap,
			// wap becomes true, so the rest of the method treats the link as CMWAP.
			if ( mCurAPNType.equals(APNType.CMNET) )
			{
				ConnectivityManager cm = ( ConnectivityManager )mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				if ( cm != null )
				{
					NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if ( info != null && !TextUtils.isEmpty(info.getExtraInfo()) && info.getExtraInfo().equalsIgnoreCase("cmwap"))
					{
						Log.e( LOG_TAG, "Preferred APN is not matched with active network type");
						wap = true;
					}
				}
			}
		}

        mUseCMWap = wap;

        // Points the preferred APN at CMNET whatever wap says, and returns true even if no CMNET
        // row exists; mCurAPNID then becomes -1.
        if ( mIsI9108 )
		{
			// enable CMNET
			if ( mCMNetID != -1 && mCMNetID != mCurAPNID )
			{
				ContentResolver resolver = mContext.getContentResolver();  
				ContentValues values = new ContentValues();
				values.put( COLUMN_APN_ID, Integer.valueOf( mCMNetID ) );
				resolver.update( PREFERRED_APN, values, null, null );
			}
			mLastAPNID = mCurAPNID;
			mCurAPNID = mCMNetID;
			mCurAPNType = APNType.CMNET;

			Log.w(LOG_TAG, new StringBuilder( String.valueOf( strModel ) ).append(" found, set current APN to ")
					.append( mCMNetID ).toString() );

			return true;
		}

        // With CMWAP, no APN row is written. startUsingNetworkFeature on type 0 (TYPE_MOBILE)
        // enables the wap feature, and mCurAPNID only records mCMWapID.
        if ( mIsI9008L )
        {
			if ( mUseCMWap )
			{
				try
				{
		        	ConnectivityManager cm = ( ConnectivityManager )mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		        	if ( cm != null )
		        	{
		                int result = cm.startUsingNetworkFeature( 0, "enableWAP" );

		        		Log.w(LOG_TAG, "GT-I9008L found, result of startUsingNetworkFeature: " + result );
		        	}
					mLastAPNID = mCurAPNID;
					mCurAPNID = mCMWapID;
					mCurAPNType = APNType.CMWAP;

					return true;
				}
				catch ( Exception ex )
				{
					if ( ex != null && !TextUtils.isEmpty( ex.getMessage() ) )
					{
						Log.e( LOG_TAG, ex.getMessage() );
					}
				}
				return false;
			}
			else
			{
				// Reached only when mUseCMWap is false, so the value is always internet, and the
				// method goes on to the mIsT92 and general branches.
				String old = System.setProperty( CURRENT_APN_KEY, mUseCMWap ? "cmwap" : "internet" );
				Log.w(LOG_TAG, "GT-I9008L found, result of 'System.setProperty' = " + old );
			}
        }

		// Always aims for CMWAP whatever wap says, adding the row under the same SIM conditions as
		// above. Returns false if no CMWAP ID exists or the update throws.
		if ( mIsT92 )
		{
			if ( mCMWapID == -1 )
			{
				if ( "460".equals( getMCC() ) )
				{
					if ( "00".equals( getMNC() ) || "02".equals( getMNC() ) )
					{
						if ( mCMWapID == -1 )
						{
							mCMWapID = addCMWAPAPN();
						}
					}
				}
			}

			if ( mCMWapID != -1 )
			{
				try
				{
					ContentResolver resolver = mContext.getContentResolver();  
					ContentValues values = new ContentValues();
					values.put( COLUMN_APN_ID, Integer.valueOf( mCMWapID ) );
					resolver.update( PREFERRED_APN, values, null, null );
					mLastAPNID = mCurAPNID;
					mCurAPNID = mCMWapID;
					mCurAPNType = APNType.CMWAP;
					Log.i( LOG_TAG, "modifyAPN: set current APN to " + mCMWapID );
					return true;
				}
				catch ( Exception ex )
				{
					if ( ex != null && !TextUtils.isEmpty( ex.getMessage() ) )
					{
						Log.e( LOG_TAG, ex.getMessage() );
					}
				}
			}
			return false;
		}

        // Besides the preferred-APN update, this sets the network_manual_mode and
        // network_manual_profile system settings and broadcasts NETWORK_MANUAL_MODE.
        if ( mUseCMWap
        		&& mCMWapID != -1 && mCMWapID != mCurAPNID )
        {
			try
			{
				ContentResolver resolver = mContext.getContentResolver();  
				ContentValues values = new ContentValues();
				values.put( COLUMN_APN_ID, Integer.valueOf( mCMWapID ) );
				resolver.update( PREFERRED_APN, values, null, null );
				Settings.System.putInt( resolver, "network_manual_mode", 1 );
				Settings.System.putString( resolver, "network_manual_profile", String.valueOf( mCMWapID ) );
				Intent intent = new Intent( "android.intent.action.NETWORK_MANUAL_MODE" );
				mContext.sendBroadcast( intent );

				mLastAPNID = mCurAPNID;
				mCurAPNID = mCMWapID;
				mCurAPNType = APNType.CMWAP;

				Log.i(LOG_TAG, "modifyAPN: set current APN to " + mCMWapID );
			}
			catch ( Exception ex )
			{
				if ( ex != null && !TextUtils.isEmpty( ex.getMessage() ) )
				{
					Log.e( LOG_TAG, ex.getMessage() );
				}
				return false;
			}
        }
        else
        {
            // Also reached when CMWAP was wanted but no CMWAP row exists, or when it is already
            // current. If the current APN is neither, CMNET is chosen before CMWAP; example:
            // current 12 and mCMNetID 4 give preferred 4 and mLastAPNID 12. If it already matches,
            // mLastAPNID stays -1 and restoreAPN writes nothing.
            if ( mCurAPNID != mCMWapID && mCurAPNID != mCMNetID )
            {
    			Log.w( LOG_TAG, "current APN is not CMWAP or CMNET, try switch APN" );

                if ( mCMNetID != -1 )
                {
					ContentResolver resolver = mContext.getContentResolver();  
					ContentValues values = new ContentValues();
					values.put( COLUMN_APN_ID, Integer.valueOf( mCMNetID ) );
					resolver.update( PREFERRED_APN, values, null, null );
					mLastAPNID = mCurAPNID;
					mCurAPNID = mCMNetID;
					mCurAPNType = APNType.CMNET;
                }
                else
                {
					if ( mCMWapID != -1 )
					{
						ContentResolver resolver = mContext.getContentResolver();
						ContentValues values = new ContentValues();
						values.put( COLUMN_APN_ID, Integer.valueOf( mCMWapID ) );
						resolver.update( PREFERRED_APN, values, null, null );
						mLastAPNID = mCurAPNID;
						mCurAPNID = mCMWapID;
						mCurAPNType = APNType.CMWAP;
					}
					else
					{
						mLastAPNID = mCurAPNID;
					}
                }
            }
        }

        return true;
    }

    /**
     * Undoes modifyAPN through the same model branch. Each path acts only when mLastAPNID is set
     * and differs from mCurAPNID, except the mIsI9008L CMWAP path, which always stops the feature
     * and writes no row.
     */
    public void restoreAPN()
    {
		Log.i( LOG_TAG, "restoreAPN: begin..." );

        if ( mIsI9108 )
		{
			if ( mLastAPNID != -1 && mLastAPNID != mCurAPNID )
			{
				ContentResolver resolver = mContext.getContentResolver();
				ContentValues values = new ContentValues();
				values.put( COLUMN_APN_ID, Integer.valueOf( mLastAPNID ) );
				resolver.update( PREFERRED_APN, values, null, null );
				mCurAPNID = mLastAPNID;
	
				Log.w(LOG_TAG, "GT-I9108 or GT-S5820 found, restore current APN to " + mLastAPNID );
			}
        }
		else if ( mIsI9008L && mUseCMWap )
		{
			try
			{
	        	ConnectivityManager cm = ( ConnectivityManager )mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	        	if ( cm != null )
	        	{
	                int result = cm.stopUsingNetworkFeature( 0, "enableWAP" );
	
	        		Log.w(LOG_TAG, "GT-I9008L found, result of stoptUsingNetworkFeature: " + result );
	        	}

				mCurAPNID = mLastAPNID;
			}
			catch ( Exception ex )
			{
				if ( ex != null && !TextUtils.isEmpty( ex.getMessage() ) )
				{
					Log.e( LOG_TAG, ex.getMessage() );
				}
			}
		}
		else
		{
	        // Mirrors the general CMWAP switch, including the manual-mode settings and broadcast,
	        // for the restored ID; failures are only logged.
	        if ( mLastAPNID != -1 && mLastAPNID != mCurAPNID )
	        {
				try
				{
					ContentResolver resolver = mContext.getContentResolver();  
					ContentValues values = new ContentValues();
					values.put( COLUMN_APN_ID, Integer.valueOf( mLastAPNID ) );
					resolver.update( PREFERRED_APN, values, null, null );
					Settings.System.putInt( resolver, "network_manual_mode", 1 );
					Settings.System.putString( resolver, "network_manual_profile", String.valueOf( mLastAPNID ) );
					Intent intent = new Intent( "android.intent.action.NETWORK_MANUAL_MODE" );
					mContext.sendBroadcast( intent );
	
					mCurAPNID = mLastAPNID;
					Log.w(LOG_TAG, "restoreAPN: set current APN to " + mLastAPNID );
				}
				catch ( Exception ex )
				{
					if ( ex != null && !TextUtils.isEmpty( ex.getMessage() ) )
					{
						Log.w( LOG_TAG, ex.getMessage() );
					}
				}
	        }
		}
    }

	/**
	 * Takes the first three characters of the SIM operator string, or returns empty when that
	 * string is null or empty; example: 46000 gives MCC 460 and MNC 00.
	 */
	private String getMCC()
	{
		String mccString = "";
		final String simOperator = getSimOperator();
		if ( TextUtils.isEmpty( simOperator ) )
		{
			return mccString;
		}

		mccString = simOperator.substring( 0, 3 );
		Log.i(LOG_TAG, "MCC = " + mccString );

		return mccString;
	}
	
	/**
	 * Keeps everything after the first three characters, so a six-digit operator string yields a
	 * three-digit MNC.
	 */
	private String getMNC()
	{
		String mncString = "";
		final String simOperator = getSimOperator();
		if ( TextUtils.isEmpty( simOperator ) )
		{
			return mncString;
		}

		mncString = simOperator.substring( 3, simOperator.length() ); 
		Log.i(LOG_TAG, "MNC = " + mncString );

		return mncString;
	}

	private String getSimOperator()
	{
        TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String SimOperator = tm.getSimOperator();

		return SimOperator;
	}

	/**
	 * Inserts a CMWAP carrier row with the proxy and port that loadAPNList accepts for untyped
	 * rows, then queries the returned URI to read back its _id. Returns -1 when the insert yields
	 * no URI or any step throws, and the exception is not logged.
	 */
	public int addCMWAPAPN()
	{
		int rows = -1;
		
        ContentResolver resolver = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put( "name", "CMWAP" );
        values.put( "apn", "cmwap" );
        values.put( "proxy", "10.0.0.172" );
        values.put( "port", "80" );
        values.put( "mcc", getMCC() );
        values.put( "mnc", getMNC() );
        values.put( "numeric", getSimOperator() );
        values.put( "type", "" );
        
        Cursor c = null;  
        try
		{
            Uri uri = resolver.insert( Uri.parse( "content://telephony/carriers" ), values );  
            if ( uri != null )
            {
	            c = resolver.query( uri, null, null,null,null);
	            int numColumnIndex = c.getColumnIndex( "_id" );  
	            c.moveToFirst();
	            rows = c.getShort( numColumnIndex );  
	            Log.w( LOG_TAG, "CMWAP APN ID: " + rows + ": Inserting new APN succeeded!" );
            }
		}
		catch ( Exception ex )
		{
		}

		// Closing outside the try releases the cursor even when reading the _id threw.
		if ( c != null )
		{
			c.close();
		}

		return rows;
	}
}
