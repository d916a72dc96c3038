/*
 * Keeps the app's local SQLite records about Wi-Fi hotspots: login failures, popup decisions per
 * cell location, data collected after a successful login, scanned access points, portal timings,
 * abnormal access points and a per-time check flag. getInstance hands out one shared helper, and
 * on first open onCreate creates all seven tables with every data column typed TEXT. The insert,
 * query and delete methods each open the database, run their SQL, close it again and mostly catch
 * exceptions by printing them. Many lookups cover only the current day: getNowTime gives a
 * yyyy-MM-dd string that the popup and failure inserts write into createtime and that the count,
 * state and distance queries match on. The ...ByToday deletes remove rows whose createtime text
 * sorts before today.
 */
package com.cmcc.newnetworksocuter.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cmcc.newnetworksocuter.commonmethod.CommonLog;
import com.cmcc.newnetworksocuter.commonmethod.LongLatDistans;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NetworkSocuterDB extends SQLiteOpenHelper
{
    /**
     * Passed to SQLiteOpenHelper as the schema version. onUpgrade is empty, so raising this number
     * alone changes no table; the tables keep the shape they got in onCreate.
     */
    private static int db_version = 1;

    public int getDb_version()
    {
        return db_version;
    }

    /**
     * Return codes of the two getPopupWindowState overloads: -1 only when no matching row is found
     * today, while 0 and 1 are read back from the STATE column of EjectWindowInfoTable.
     */
    public static final int POPUPWINDOW_STATE_UNKNOWN = -1;

    public static final int POPUPWINDOW_STATE_YES = 1;

    public static final int POPUPWINDOW_STATE_NO = 0;

    public static final String DB_NAME = "NetworkSocuterDB";

    /**
     * Return codes of getLocationDistance, ranked by that method: a near row whose state is "0"
     * gives 3 at once, any other near row gives 2, and 1 remains only when no stored point is
     * within the limit.
     */
    public static final int LOCATION_LONGER_DISTANCE = 1;

    public static final int LOCATION_SHORT_DISTANCE_STATE_YES = 2;

    public static final int LOCATION_SHORT_DISTANCE_STATE_NO = 3;

    /**
     * The single helper that getInstance hands out, so that the synchronized instance methods all
     * lock the same object.
     */
    private static NetworkSocuterDB db;

    /**
     * Context from the first getInstance call; later calls never replace it.
     */
    Context context;

    public static final String TAG = CommonLog.Log(NetworkSocuterDB.class.getSimpleName());

    /**
     * 弹窗信息表
     */
    public static class EjectWindowInfoTable
    {

        public static final String ID = "id";

        public static final String HOTSPOTNAME = "hotspotname";

        public static final String LAC = "lac";

        public static final String CI = "ci";

        public static final String LNG = "longitude";

        public static final String LAT = "latitude";

        /**
         * Filled with getNowTime() by insertToEjectWindowInfoTable, so it holds a day and not a
         * moment, and every popup lookup filters on today's value.
         */
        public static final String CREATETIME = "createtime";

        /**
         * Written as text and read back two ways: getPopupWindowState parses it with getInt, so
         * "1" becomes 1, and getLocationDistance compares the raw string with "0".
         */
        public static final String STATE = "state";

        public static final String TABLE_NAME = "EjectWindowInfoTable";

        public static final String TABLE_LOG = "Log";

    }

    /**
     * 登陆失败表
     */
    public static class LoginFailInfoTable
    {

        public static final String ID = "id";

        public static final String BSSID = "bssid";

        public static final String LAC = "lac";

        public static final String CI = "ci";

        public static final String HOTSPOTNAME = "hotspotname";

        public static final String FAILREASON = "failreason";

        /**
         * insertToLoginFailInfoTable always writes today's getNowTime() here, which lets the
         * getFail counts cover one day and lets deleteLoginFailInfoTableByToday drop earlier days.
         */
        public static final String CREATETIME = "createtime";

        public static final String TABLE_NAME = "LoginFailInfoTable";

        public static final String TABLE_LOG = "Log";

    }

    /**
     * Pairs a time string with a check value. Inserts do no de-duplication, so one time can have
     * several rows, and selectIsWifiLoginCheckTable returns whichever matching row the cursor
     * yields last.
     */
    public static class IsWifiLoginCheckTable
    {

        public static final String ID = "id";

        public static final String ISWIFICHECK= "iswificheck";

        public static final String ISWIFITIME= "iswifitime";

        public static final String TABLE_NAME = "IsWifiLoginCheckTable";


    }

    /**
     * 资源类信息表
     */
    public static class LoginSuccessCollectionInfoTable
    {

        public static final String ID = "id";

        public static final String LNG = "longitude";

        public static final String LAT = "latitude";

        public static final String GROUP_NAME = "group_name";

        public static final String SUBGROUP_NAME = "subgroup_name";

        public static final String SSID = "ssid";
        
        public static final String BSSID = "bssid";

        public static final String RSSI = "rssi";

        public static final String WLANCHANNAL = "wlanchannal";

        public static final String LAC = "lac";

        public static final String CI = "ci";

        public static final String RXLEVEL = "rxlevel";

        public static final String IMEI = "imei";

        public static final String IMSI = "imsi";

        public static final String MANUFACTURE = "manufacture";

        public static final String TYPECODE = "typecode";

        public static final String OS = "os";

        /**
         * Unlike the popup and failure tables, this value comes from the caller's object rather
         * than from getNowTime, and no query filters on it.
         */
        public static final String CREATETIME = "createtime";

        public static final String TABLE_NAME = "LoginSuccessCollectionInfoTable";

        public static final String TABLE_LOG = "Log";
    }

    /**
     * Through insertToScanApInfoTable it holds at most one row per lac, ci and bssid combination;
     * the first scan of a combination is kept and later ones are skipped.
     */
    public static class ScanApInfoTable
    {

        public static final String ID = "id";

        public static final String BSSID = "bssid";

        public static final String SSID = "ssid";

        public static final String LAC = "lac";

        public static final String CI = "ci";

        public static final String RSSI = "rssi";

        /**
         * Lower-case names, but used like the other column constants in both the insert and the
         * list reader.
         */
        public static final String capabilities = "capabilities";
        
        public static final String channel = "channel";

        public static final String CREATETIME = "createtime";

        public static final String TABLE_NAME = "ScanApInfoTable";
    }
    
    /**
     * Append-only: every insertToPortalInfoTable call adds a row, and rows leave only when
     * deletePortalInfoTable clears the table.
     */
    public static class PortalInfoTable
    {
       
        public static final String ID = "id";
        
        public static final String PORTALTIME1 = "portaltime1";
        
        public static final String PORTALTIME2 = "portaltime2";
        
        public static final String CONNECTTIME = "connecttime";
        
        public static final String BSSID = "bssid";
        
        public static final String SSID = "ssid";
        
        public static final String RSSI = "rssi";
        
        
        public static final String CREATETIME = "createtime";
        
        public static final String TABLE_NAME = "PortalInfoTable";
    }

    /**
     * Append-only like PortalInfoTable; getUnNormalApInfoList reads it whole and
     * deleteUnNormalInfoTable empties it.
     */
    public static class UnNormalApInfoTable
    {

        public static final String ID = "id";

        public static final String BSSID = "bssid";

        public static final String SSID = "ssid";

        public static final String RSSI = "rssi";

        public static final String CREATETIME = "createtime";

        public static final String TABLE_NAME = "UnNormalApInfoTable";
    }

    /**
     * Lazy single instance: the first call builds the helper with its context, and every later
     * call returns that same object and ignores the context it passes.
     */
    public static NetworkSocuterDB getInstance(Context context)
    {
        if (db == null)
        {
            db = new NetworkSocuterDB(context);
        }
        return db;
    }

    /**
     * Only records the name and version; SQLiteOpenHelper creates or opens the file at the first
     * getWritableDatabase or getReadableDatabase call, and onCreate runs then if the file does not
     * yet exist.
     */
    private NetworkSocuterDB(Context context)
    {
        super(context, DB_NAME, null, db_version);
        this.context = context;

    }

    /**
     * Runs once, when the database file is first created; SQLiteOpenHelper wraps it in a
     * transaction, so if any CREATE TABLE fails none of the tables stay behind.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Log.d(TAG, "onCreate ----------- EjectWindowInfoDB and LoginFailInfoDB");
        createTable(db);
    }

    private synchronized void createTable(SQLiteDatabase db)
    {
        createInfoTable(db);
    }

    /**
     * Builds and runs seven CREATE TABLE statements, each with an autoincrement integer id and
     * TEXT for every other column. They use plain CREATE TABLE, so running this on a database that
     * already has these tables would throw; it is reached only from onCreate.
     */
    private synchronized void createInfoTable(SQLiteDatabase db)
    {

        
        // One buffer per table: each block reassigns sb to a fresh StringBuffer so a statement
        // never carries text left over from the previous one.
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE " + IsWifiLoginCheckTable.TABLE_NAME + " (");

        sb.append(IsWifiLoginCheckTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ",");
        sb.append(IsWifiLoginCheckTable.ISWIFITIME + " TEXT" + ",");
        // The last column ends with ");" instead of "," to close the column list; each table block
        // ends this way.
        sb.append(IsWifiLoginCheckTable.ISWIFICHECK + " TEXT" + ");");
        db.execSQL(sb.toString());
        
        sb = new StringBuffer();
        sb.append("CREATE TABLE " + EjectWindowInfoTable.TABLE_NAME + " (");

        sb.append(EjectWindowInfoTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ",");
        sb.append(EjectWindowInfoTable.HOTSPOTNAME + " TEXT" + ",");
        sb.append(EjectWindowInfoTable.LAC + " TEXT" + ",");
        sb.append(EjectWindowInfoTable.CI + " TEXT" + ",");
        sb.append(EjectWindowInfoTable.STATE + " TEXT" + ",");
        sb.append(EjectWindowInfoTable.CREATETIME + " TEXT" + ",");
        sb.append(EjectWindowInfoTable.LNG + " TEXT" + ",");
        sb.append(EjectWindowInfoTable.LAT + " TEXT" + ");");
        db.execSQL(sb.toString());

        sb = new StringBuffer();
        sb.append("CREATE TABLE " + LoginFailInfoTable.TABLE_NAME + " (");

        sb.append(LoginFailInfoTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ",");
        sb.append(LoginFailInfoTable.BSSID + " TEXT" + ",");
        sb.append(LoginFailInfoTable.LAC + " TEXT" + ",");
        sb.append(LoginFailInfoTable.CI + " TEXT" + ",");
        sb.append(LoginFailInfoTable.HOTSPOTNAME + " TEXT" + ",");
        sb.append(LoginFailInfoTable.FAILREASON + " TEXT" + ",");
        sb.append(LoginFailInfoTable.CREATETIME + " TEXT" + ");");
        db.execSQL(sb.toString());

        sb = new StringBuffer();
        sb.append("CREATE TABLE " + LoginSuccessCollectionInfoTable.TABLE_NAME + " (");

        sb.append(LoginSuccessCollectionInfoTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ",");
        sb.append(LoginSuccessCollectionInfoTable.LNG + " TEXT" + ",");
        sb.append(LoginSuccessCollectionInfoTable.LAT + " TEXT" + ",");
        sb.append(LoginSuccessCollectionInfoTable.GROUP_NAME + " TEXT" + ",");
        sb.append(LoginSuccessCollectionInfoTable.SUBGROUP_NAME + " TEXT" + ",");
        sb.append(LoginSuccessCollectionInfoTable.SSID + " TEXT" + ",");
        sb.append(LoginSuccessCollectionInfoTable.BSSID + " TEXT" + ",");
        sb.append(LoginSuccessCollectionInfoTable.RSSI + " TEXT" + ",");
        sb.append(LoginSuccessCollectionInfoTable.WLANCHANNAL + " TEXT" + ",");
        sb.append(LoginSuccessCollectionInfoTable.LAC + " TEXT" + ",");
        sb.append(LoginSuccessCollectionInfoTable.CI + " TEXT" + ",");
        sb.append(LoginSuccessCollectionInfoTable.RXLEVEL + " TEXT" + ",");
        sb.append(LoginSuccessCollectionInfoTable.IMEI + " TEXT" + ",");
        sb.append(LoginSuccessCollectionInfoTable.IMSI + " TEXT" + ",");
        sb.append(LoginSuccessCollectionInfoTable.MANUFACTURE + " TEXT" + ",");
        sb.append(LoginSuccessCollectionInfoTable.TYPECODE + " TEXT" + ",");
        sb.append(LoginSuccessCollectionInfoTable.OS + " TEXT" + ",");
        sb.append(LoginSuccessCollectionInfoTable.CREATETIME + " TEXT" + ");");
        db.execSQL(sb.toString());
        
        sb = new StringBuffer();
        sb.append("CREATE TABLE " + PortalInfoTable.TABLE_NAME + " (");
        sb.append(PortalInfoTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ",");
        sb.append(PortalInfoTable.PORTALTIME1 + " TEXT" + ",");
        sb.append(PortalInfoTable.PORTALTIME2 + " TEXT" + ",");
        sb.append(PortalInfoTable.CONNECTTIME + " TEXT" + ",");
        sb.append(PortalInfoTable.BSSID + " TEXT" + ",");
        sb.append(PortalInfoTable.SSID + " TEXT" + ",");
        sb.append(PortalInfoTable.RSSI + " TEXT" + ",");
        sb.append(PortalInfoTable.CREATETIME + " TEXT" + ");");
        db.execSQL(sb.toString());

        sb = new StringBuffer();
        sb.append("CREATE TABLE " + ScanApInfoTable.TABLE_NAME + " (");
        sb.append(ScanApInfoTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ",");
        sb.append(ScanApInfoTable.BSSID + " TEXT" + ",");
        sb.append(ScanApInfoTable.CI + " TEXT" + ",");
        sb.append(ScanApInfoTable.LAC + " TEXT" + ",");
        sb.append(ScanApInfoTable.RSSI + " TEXT" + ",");
        sb.append(ScanApInfoTable.SSID + " TEXT" + ",");
        sb.append(ScanApInfoTable.capabilities + " TEXT" + ",");
        sb.append(ScanApInfoTable.channel + " TEXT" + ",");
        sb.append(ScanApInfoTable.CREATETIME + " TEXT" + ");");
        db.execSQL(sb.toString());

        sb = new StringBuffer();
        sb.append("CREATE TABLE " + UnNormalApInfoTable.TABLE_NAME + " (");

        sb.append(UnNormalApInfoTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ",");
        sb.append(UnNormalApInfoTable.SSID + " TEXT" + ",");
        sb.append(UnNormalApInfoTable.BSSID + " TEXT" + ",");
        sb.append(UnNormalApInfoTable.RSSI + " TEXT" + ",");
        sb.append(UnNormalApInfoTable.CREATETIME + " TEXT" + ");");
        db.execSQL(sb.toString());
    }

    /**
     * Empty, so a version bump neither adds nor changes columns; new columns would appear only on
     * devices where onCreate runs from scratch.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    /**
     * 
     * 插入is_wifi_login_check表
     * 
     * @param wifiinfo
     */
    public synchronized void insertIsWifiLoginCheckTable(WifiCheck wifiinfo)
    {

        // Adds a row on every call with no existence check, so repeated calls with the same time
        // create duplicate rows.
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String sql = "insert into " + IsWifiLoginCheckTable.TABLE_NAME + " (" + IsWifiLoginCheckTable.ISWIFITIME + ","
                + IsWifiLoginCheckTable.ISWIFICHECK + ") values (?,?)";

            // Both values go through String.valueOf, so numbers are stored as their decimal text
            // and a null value as the text "null" rather than SQL NULL.
            db.execSQL(sql, new Object[] { String.valueOf(wifiinfo.getWifitime()), String.valueOf(wifiinfo.getWificheck()) });
            // Closing here means the next method call reopens the database through
            // getWritableDatabase; all the methods below follow the same open-run-close cycle.
            db.close();
        }
        catch (Exception e)
        {
            // The error is only printed; the caller gets no sign that the insert failed.
            e.printStackTrace();
        }

    }
    /**
     * 
     * 插入unnormaal_ap_info表
     * 
     * @param info
     */
    public synchronized void insertToUnNormalApInfoTable(UnNormalApInfo info)
    {

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String sql = "insert into " + UnNormalApInfoTable.TABLE_NAME + " (" + UnNormalApInfoTable.SSID + ","
                + UnNormalApInfoTable.BSSID + "," + UnNormalApInfoTable.RSSI + "," + UnNormalApInfoTable.CREATETIME + ") values (?,?,?,?)";
            // Order of values must match the column order in the SQL above: ssid, bssid, rssi,
            // createtime.
            db.execSQL(sql, new Object[] { String.valueOf(info.getSsid()), String.valueOf(info.getBssid()),
                String.valueOf(info.getRssi()), String.valueOf(info.getCreatetime()) });
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 插入scan_ap_info表
     * 
     * @param info
     */
    public synchronized void insertToScanApInfoTable(ScanApInfo info)
    {

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String sql = "select count(*) from " + ScanApInfoTable.TABLE_NAME + " where " + ScanApInfoTable.LAC + "=?"
                + " and " + ScanApInfoTable.CI + "=?" + " and " + ScanApInfoTable.BSSID + "=?";
            // Checks first for an existing row with the same lac, ci and bssid, so a repeat scan
            // of one access point in one cell adds nothing.
            Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(info.getLac()), String.valueOf(info.getCi()),
                String.valueOf(info.getBssid()) });
            // The count query yields exactly one row, so the loop body runs once; the break after
            // the insert only leaves early.
            while (cursor.moveToNext())
            {
                // A count of 0 means the combination is new. With a count of 2, for example, the
                // loop ends and nothing is written.
                if (cursor.getInt(0) == 0)
                {
                    // all values are bound
                    sql = "insert into " + ScanApInfoTable.TABLE_NAME + " (" + ScanApInfoTable.BSSID + "," + ScanApInfoTable.CI + ","
                        + ScanApInfoTable.LAC + "," + ScanApInfoTable.RSSI + "," + ScanApInfoTable.SSID + "," + ScanApInfoTable.capabilities
                        + "," + ScanApInfoTable.channel + "," + ScanApInfoTable.CREATETIME + ") values (?,?,?,?,?,?,?,?)";
                    // Only ssid passes through getString, so it is stored with its special
                    // characters prefixed by "/" and a null ssid becomes ""; the other fields are
                    // stored via String.valueOf.
                    db.execSQL(sql, new Object[] { String.valueOf(info.getBssid()), String.valueOf(info.getCi()),
                        String.valueOf(info.getLac()), String.valueOf(info.getRssi()), getString(info.getSsid()),
                        String.valueOf(info.getCapabilities()), String.valueOf(info.getChannel()),
                        String.valueOf(info.getCreatetime()) });
                    break;
                }
            }
            // Runs whether or not an insert happened; the cursor itself is left as it is.
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * 插入PortalInfoTable表
     * 
     * @param info
     */
    public synchronized void insertToPortalInfoTable(PortalInfo info)
    {
        
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String sql = "insert into " + PortalInfoTable.TABLE_NAME 
                    +" ("
                    + PortalInfoTable.PORTALTIME1+ ","
                    + PortalInfoTable.PORTALTIME2+ ","
                    + PortalInfoTable.CONNECTTIME+ ","
                    + PortalInfoTable.BSSID + ","
                    + PortalInfoTable.SSID + ","
                    + PortalInfoTable.RSSI + ","
                    + PortalInfoTable.CREATETIME + ") values (?,?,?,?,?,?,?)";
            // Seven bound values, in the same order as the seven columns listed in the SQL above.
            db.execSQL(sql, new Object[] {
                    String.valueOf(info.getPortaltime1()),
                    String.valueOf(info.getPortaltime2()),
                    String.valueOf(info.getConnecttime()),
                    String.valueOf(info.getBssid()),
                    String.valueOf(info.getSsid()),
                    String.valueOf(info.getRssi()),
                    String.valueOf(info.getCreatetime()) });
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
    }

    /**
     * Returns "" for null; otherwise puts "/" before each "/", "[", "]", "%", "&", "_", "(" and
     * ")". Example: "a_b(1)" becomes "a/_b/(1/)": the "_" step gives "a/_b(1)", then "(" gives
     * "a/_b/(1)", then ")" gives "a/_b/(1/)".
     */
    private static String getString(String sql)
    {
        if (sql == null)
        {
            return "";
        }
        // The "/" replacement must come first; if it ran after the others it would double the
        // slashes those steps just added, turning "/_" into "//_".
        sql = sql.replace("/", "//");// 替换字符串中的"/"
        sql = sql.replace("[", "/[");// 替换字符串中的"["
        sql = sql.replace("]", "/]");// 替换字符串中的"]"
        sql = sql.replace("%", "/%");// 替换字符串中的"%"
        sql = sql.replace("&", "/&");// 替换字符串中的"&"
        sql = sql.replace("_", "/_");// 替换字符串中的"_"
        sql = sql.replace("(", "/(");// 替换字符串中的"("
        sql = sql.replace(")", "/)");// 替换字符串中的")"
        return sql;
    }

    /**
     * 插入LoginSuccessCollectionInfoTable表
     * 
     * @param info
     */
    public synchronized void insertToLoginSuccessCollectionInfoTable(WlanResourceInfo info)
    {

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String sql = "insert into " + LoginSuccessCollectionInfoTable.TABLE_NAME + " (" + LoginSuccessCollectionInfoTable.LNG
                + "," + LoginSuccessCollectionInfoTable.LAT + "," + LoginSuccessCollectionInfoTable.GROUP_NAME + ","
                + LoginSuccessCollectionInfoTable.SUBGROUP_NAME + "," + LoginSuccessCollectionInfoTable.SSID + ","
                + LoginSuccessCollectionInfoTable.BSSID + "," + LoginSuccessCollectionInfoTable.RSSI + ","
                + LoginSuccessCollectionInfoTable.WLANCHANNAL + "," + LoginSuccessCollectionInfoTable.LAC + ","
                + LoginSuccessCollectionInfoTable.CI + "," + LoginSuccessCollectionInfoTable.RXLEVEL + ","
                + LoginSuccessCollectionInfoTable.IMEI + "," + LoginSuccessCollectionInfoTable.IMSI + ","
                + LoginSuccessCollectionInfoTable.MANUFACTURE + "," + LoginSuccessCollectionInfoTable.TYPECODE + ","
                + LoginSuccessCollectionInfoTable.OS + "," + LoginSuccessCollectionInfoTable.CREATETIME + ") values ("
                + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // Seventeen values for seventeen columns; a new column needs a matching entry here, in
            // the column list and in the "?" placeholders, all in the same position.
            db.execSQL(sql, new Object[] {
                String.valueOf(info.getLng()),
                String.valueOf(info.getLat()),
                String.valueOf(info.getGroup_name()),
                String.valueOf(info.getSubgroup_name()),
                String.valueOf(info.getSsid()),
                String.valueOf(info.getBssid()),
                String.valueOf(info.getRssi()),
                String.valueOf(info.getWlanchannal()),
                String.valueOf(info.getLac()),
                String.valueOf(info.getCi()),
                String.valueOf(info.getRxlevel()),
                String.valueOf(info.getImei()),
                String.valueOf(info.getImsi()),
                String.valueOf(info.getManufacture()),
                String.valueOf(info.getTypecode()),
                String.valueOf(info.getOs()),
                String.valueOf(info.getCreatetime()) });
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 
     * 插入login_fail_info表
     * 
     * @param info
     */
    public synchronized void insertToLoginFailInfoTable(LoginFailInfo info)
    {
        try
        {
            SQLiteDatabase db = null;
            // Skips the insert when info is null or its LAC is empty, so every stored failure has
            // a non-empty LAC. A null LAC throws here and ends up in the catch below.
            if (info == null || info.getLac().equals(""))
            {

            }
            else
            {
                db = getWritableDatabase();
                String sql = "insert into "
                    + LoginFailInfoTable.TABLE_NAME
                    + " ("
                    + LoginFailInfoTable.BSSID
                    + ","
                    + LoginFailInfoTable.LAC
                    + ","
                    + LoginFailInfoTable.CI
                    + ","
                    + LoginFailInfoTable.HOTSPOTNAME
                    + ","
                    + LoginFailInfoTable.FAILREASON
                    + ","
                    + LoginFailInfoTable.CREATETIME
                    + ") values (?,?,?,?,?,?)";
                // A null bssid is stored as "", and a null or empty hotspot name as ""; createtime
                // is always today's getNowTime(), not a value from info.
                db.execSQL(sql, new Object[] {
                    (info.getBssid() != null && !info.equals("") ? info.getBssid() : ""),
                    String.valueOf(info.getLac()),
                    String.valueOf(info.getCi()),
                    (info.getHotname() != null && !info.getHotname().equals("") ? info.getHotname() : ""),
                    String.valueOf(info.getFailreason()),
                    getNowTime() });
            }
            // db stays null when the insert was skipped, so the close happens only when a database
            // was opened.
            if(db!=null){
                db.close();
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 
     * 根据bssid 查询是否有登陆失败记录
     * 
     * @param bssid
     * @return
     */
    public synchronized boolean isInLoginFailTable(String bssid)
    {
        // Returns true if any failure row, from any day, has this bssid; a null bssid or a failing
        // query gives false.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        if (bssid != null)
        {
            try
            {
                db = getReadableDatabase();
                String sql = "select * from " + LoginFailInfoTable.TABLE_NAME + " where " + LoginFailInfoTable.BSSID + " =?";
                // Matches on bssid alone with no createtime filter, unlike getFailedCountByBssid
                // which counts only today's rows.
                cursor = db.rawQuery(sql, new String[] { bssid });
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }
        // One row is enough for true, so this returns as soon as the cursor can move to a first
        // row.
        if (cursor != null && cursor.moveToNext())
        {
            return true;
        }
        // db is still null when bssid was null, so there is nothing to close.
        if (db == null)
        {
            return false;
        }
        try
        {
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 
     * 往EjectWindowInfoTable表里插数据
     * 
     * @param info
     */
    public synchronized void insertToEjectWindowInfoTable(EjectWindowInfo info)
    {
        try
        {
            SQLiteDatabase db = null;
            // Same gate as the failure insert: a null info or empty LAC means nothing is written.
            if (info == null || info.getLAC().equals(""))
            {

            }
            else
            {
                db = getWritableDatabase();
                String sql = "select count(*) from " + EjectWindowInfoTable.TABLE_NAME + " where " + EjectWindowInfoTable.LAC + "=?"
                    + " and " + EjectWindowInfoTable.CI + "=?" + " and "
                    + EjectWindowInfoTable.CREATETIME + "=?";
                // Counts today's rows for this LAC and CI, so each cell gets at most one popup row
                // per day through this method; the first state written that day stays.
                Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(info.getLAC()), String.valueOf(info.getCI()),
                    getNowTime() });
                while (cursor.moveToNext())
                {
                    // Only a zero count leads to the insert; a cell already recorded today keeps
                    // its row and state.
                    if (cursor.getInt(0) == 0)
                    {
                        sql = "insert into "
                            + EjectWindowInfoTable.TABLE_NAME
                            + " ("
                            + EjectWindowInfoTable.HOTSPOTNAME
                            + ","
                            + EjectWindowInfoTable.LAC
                            + ","
                            + EjectWindowInfoTable.CI
                            + ","
                            + EjectWindowInfoTable.STATE
                            + ","
                            + EjectWindowInfoTable.CREATETIME
                            + ","
                            + EjectWindowInfoTable.LNG
                            + ","
                            + EjectWindowInfoTable.LAT
                            + ") values (?,?,?,?,?,?,?)";
                        db.execSQL(sql, new Object[] {
                            (info.getHOTNAME() != null && !info.getHOTNAME().equals("") ? info.getHOTNAME() : ""),
                            String.valueOf(info.getLAC()),
                            String.valueOf(info.getCI()),
                            String.valueOf(info.getSTATE()),
                            getNowTime(),
                            String.valueOf(info.getLNG()),
                            String.valueOf(info.getLAT()) });
                    }
                    // The count query has one row, so breaking after it ends the loop in either
                    // branch.
                    break;
                }
                
            }
            if(db!=null){
                db.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 
     * 根据热点名 查询是否要弹窗
     * 
     * @param hotname
     * @return
     *         -1 未知，需要弹窗 0 不需要弹窗 1 需要弹窗
     */
    public synchronized int getPopupWindowState(String hotname)
    {
        // Start at -1 so that no row for this hotspot today returns POPUPWINDOW_STATE_UNKNOWN.
        int state = -1;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String sql = "select " + EjectWindowInfoTable.STATE + " from " + EjectWindowInfoTable.TABLE_NAME + " where "
                + EjectWindowInfoTable.HOTSPOTNAME + "=?" + " and " + EjectWindowInfoTable.CREATETIME + "=?";
            Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(hotname), getNowTime() });
            // Each row overwrites state, but a 0 stops the scan. Rows "1" then "0" give 0; rows
            // "0" then "1" also give 0; a single "1" gives 1.
            while (cursor.moveToNext())
            {
                // STATE is a TEXT column; getInt makes SQLite convert text such as "1" to the
                // integer 1.
                state = cursor.getInt(cursor.getColumnIndex(EjectWindowInfoTable.STATE));
                if (state == 0)
                {
                    break;
                }
            }
            db.close();
            return state;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 
     * 根据LAC和CI 查询是否要弹窗
     * 
     * @param LAC
     * @param CI
     * @return
     *         -1 未知，需要弹窗 0 不需要弹窗 1 需要弹窗
     */

    public synchronized int getPopupWindowState(String LAC, String CI)
    {
        // Same rule as the hotspot-name overload, matched on LAC and CI for today: 0 if any
        // matching row holds 0, else the last row's state, else -1.
        int state = -1;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String sql = "select " + EjectWindowInfoTable.STATE + " from " + EjectWindowInfoTable.TABLE_NAME + " where "
                + EjectWindowInfoTable.LAC + "=? " + " and " + EjectWindowInfoTable.CI + "=?" + " and "
                + EjectWindowInfoTable.CREATETIME + "=?";
            Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(LAC), String.valueOf(CI), getNowTime() });
            while (cursor.moveToNext())
            {
                state = cursor.getInt(cursor.getColumnIndex(EjectWindowInfoTable.STATE));
                if (state == 0)
                {
                    break;
                }
            }
            db.close();
            return state;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 
     * 根据经纬度判断是否需要做弹窗处理
     * 
     * @param LNG
     * @param LAT
     * @return
     *         1 距离 超过“distancelimit”米，无需判断
     *         2 距离 小于“distancelimit”米，并且弹窗处于yes状态
     *         3 距离 小于“distancelimit”米，并且弹窗处于no状态
     */
    public int getLocationDistance(String LNG, String LAT, int distancelimit)
    {
        // Starts at LOCATION_LONGER_DISTANCE so that no rows today, or no row within range, return
        // 1. Unlike the methods around it this one is not synchronized.
        int state = LOCATION_LONGER_DISTANCE;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            // Today's date is inserted into the SQL text itself, not bound; getNowTime always
            // yields digits and hyphens.
            String sql = "select " + EjectWindowInfoTable.STATE + "," + EjectWindowInfoTable.LNG + "," + EjectWindowInfoTable.LAT
                + " from " + EjectWindowInfoTable.TABLE_NAME + " where " + EjectWindowInfoTable.CREATETIME + "='" + getNowTime() + "'";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext())
            {
                // Parses the caller's LNG and LAT on every row; a non-numeric argument throws on
                // the first row and the catch returns 1. Stored coordinates are read with
                // getDouble, which has SQLite convert the text.
                double distance = LongLatDistans.GetDistance(Double.parseDouble(LNG), Double.parseDouble(LAT),
                    cursor.getDouble(cursor.getColumnIndex(EjectWindowInfoTable.LNG)),
                    cursor.getDouble(cursor.getColumnIndex(EjectWindowInfoTable.LAT)));
                Log.d(TAG, "distance = " + distance);
                // Only rows closer than distancelimit matter; farther rows leave state unchanged.
                if (distance < distancelimit)
                {
                    String popupState = cursor.getString(cursor.getColumnIndex(EjectWindowInfoTable.STATE));
                    // A near row stored with state "0" decides the answer at once, so 3 wins over
                    // any number of near rows in other states.
                    if (popupState.equals("0"))
                    {
                        state = LOCATION_SHORT_DISTANCE_STATE_NO;
                        break;
                    }
                    else
                    {
                        // A near row in any other state gives 2 but the scan goes on, since a
                        // later near row with "0" can still turn the answer into 3.
                        state = LOCATION_SHORT_DISTANCE_STATE_YES;
                        continue;
                    }
                }
            }
            db.close();
            return state;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached after an exception, returning whatever state was set before it: 1 if the failure
        // came on the first row.
        return state;
    }
    
    /**
     * 
     * 根据热点名 查询登陆失败次数
     * 
     */
    public synchronized int getFail(String hotname)
    {
        int num = 0;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String sql = "select count(*) from " + LoginFailInfoTable.TABLE_NAME + " where "
                + LoginFailInfoTable.HOTSPOTNAME + "=?" + " and " + LoginFailInfoTable.CREATETIME + "=?";
            // Counts today's failures for this hotspot name; rows from earlier days, which
            // getLoginFailInfoList reads, are not counted.
            Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(hotname), getNowTime() });
            while (cursor.moveToNext())
            {
                // count(*) always yields one row, so the loop assigns once; with no matching rows
                // the count is 0.
                num = cursor.getInt(0);
                
            }
            db.close();
            return num;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return num;
    }
    /**
     * 
     * 根据LAC和CI 查询登陆失败次数
     * 
     * @param LAC
     * @param CI
     * @return
     *         登陆失败次数
     */
    
    public synchronized int getFail(String LAC, String CI)
    {
        int num = 0;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String sql = "select count(*) from " + LoginFailInfoTable.TABLE_NAME + " where "
                + LoginFailInfoTable.LAC + "=? " + " and " + LoginFailInfoTable.CI + "=?" + " and "
                + LoginFailInfoTable.CREATETIME + "=?";
            // Same daily count as the hotspot overload, keyed on LAC and CI; a failure stored for
            // LAC "1" and CI "2" today counts for getFail("1", "2") only.
            Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(LAC), String.valueOf(CI), getNowTime() });
            while (cursor.moveToNext())
            {
                num = cursor.getInt(0);
                
            }
            db.close();
            return num;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 
     * 查询is_wifi_login_check表
     * 
     * @param time
     */
    public synchronized String selectIsWifiLoginCheckTable(String time	)
    {
        // Returns "" when no row matches the time or when the query fails.
        String num = "";
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String sql = "select "+IsWifiLoginCheckTable.ISWIFICHECK+" from " + IsWifiLoginCheckTable.TABLE_NAME + " where " + IsWifiLoginCheckTable.ISWIFITIME+ "=?";

            Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(time) });
            // Several rows can share one time; the value of the last row the cursor yields is
            // returned, and with no ORDER BY that order is up to SQLite.
            while (cursor.moveToNext())
            {
                num = cursor.getString(0);

            }

            db.close();

            return num;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return num;
    }

    /**
     * 
     * 根据bssid查询登陆失败次数
     * 
     * @param bssid
     * @return
     *         登陆失败次数
     */

    public synchronized int getFailedCountByBssid(String bssid)
    {
        int num = 0;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            // Counts only today's failures for the bssid, whereas isInLoginFailTable looks at
            // every day.
            String sql = "select count(*) from " + LoginFailInfoTable.TABLE_NAME + " where " + LoginFailInfoTable.BSSID + "=?"
                + " and " + LoginFailInfoTable.CREATETIME + "=?";
            Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(bssid), getNowTime() });
            while (cursor.moveToNext())
            {
                num = cursor.getInt(0);

            }
            db.close();
            return num;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 
     * 删除is_wifi_login_check表中今天以前的记录
     */
    public synchronized void deleteIsWifiLoginCheckTable()
    {

        try
        {

            SQLiteDatabase db = getWritableDatabase();

            // Text comparison: "<" against today's yyyy-MM-dd string selects earlier days when
            // iswifitime uses the same zero-padded pattern, since year, month and day compare
            // position by position and "09" sorts before "10".
            String sql = "delete from " + IsWifiLoginCheckTable.TABLE_NAME+ " where " + IsWifiLoginCheckTable.ISWIFITIME+ "<'"
                + getNowTime() + "'";
            db.execSQL(sql);
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * 
     * 清空login_fail_info表
     */
    public synchronized void deleteLoginFailInfoTable()
    {

        try
        {
            
            SQLiteDatabase db = getWritableDatabase();
            
            // No where clause: removes every failure row, today's included, unlike
            // deleteLoginFailInfoTableByToday.
            String sql = "delete from " + LoginFailInfoTable.TABLE_NAME ;
            db.execSQL(sql);
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
    }

    /**
     * Reads every row of LoginSuccessCollectionInfoTable into WlanResourceInfo objects; an empty
     * table or an error gives an empty list, and an error after some rows gives the rows read so
     * far.
     */
    public synchronized List<WlanResourceInfo> getWlanResourceInfoList()
    {
        List<WlanResourceInfo> list = new ArrayList<WlanResourceInfo>();
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String sql = "select * from " + LoginSuccessCollectionInfoTable.TABLE_NAME;
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext())
            {
                WlanResourceInfo info = new WlanResourceInfo();

                // Columns are looked up by name with getColumnIndex, so their order in the table
                // does not matter; id is not copied.
                info.setBssid(cursor.getString(cursor.getColumnIndex(LoginSuccessCollectionInfoTable.BSSID)));
                info.setCi(cursor.getString(cursor.getColumnIndex(LoginSuccessCollectionInfoTable.CI)));
                info.setCreatetime(cursor.getString(cursor.getColumnIndex(LoginSuccessCollectionInfoTable.CREATETIME)));
                info.setGroup_name(cursor.getString(cursor.getColumnIndex(LoginSuccessCollectionInfoTable.GROUP_NAME)));
                info.setImei(cursor.getString(cursor.getColumnIndex(LoginSuccessCollectionInfoTable.IMEI)));
                info.setImsi(cursor.getString(cursor.getColumnIndex(LoginSuccessCollectionInfoTable.IMSI)));
                info.setLac(cursor.getString(cursor.getColumnIndex(LoginSuccessCollectionInfoTable.LAC)));
                info.setLat(cursor.getString(cursor.getColumnIndex(LoginSuccessCollectionInfoTable.LAT)));
                info.setLng(cursor.getString(cursor.getColumnIndex(LoginSuccessCollectionInfoTable.LNG)));
                info.setManufacture(cursor.getString(cursor.getColumnIndex(LoginSuccessCollectionInfoTable.MANUFACTURE)));
                info.setOs(cursor.getString(cursor.getColumnIndex(LoginSuccessCollectionInfoTable.OS)));
                info.setRssi(cursor.getString(cursor.getColumnIndex(LoginSuccessCollectionInfoTable.RSSI)));
                info.setRxlevel(cursor.getString(cursor.getColumnIndex(LoginSuccessCollectionInfoTable.RXLEVEL)));
                info.setSsid(cursor.getString(cursor.getColumnIndex(LoginSuccessCollectionInfoTable.SSID)));
                info.setSubgroup_name(cursor.getString(cursor.getColumnIndex(LoginSuccessCollectionInfoTable.SUBGROUP_NAME)));
                info.setTypecode(cursor.getString(cursor.getColumnIndex(LoginSuccessCollectionInfoTable.TYPECODE)));
                info.setWlanchannal(cursor.getString(cursor.getColumnIndex(LoginSuccessCollectionInfoTable.WLANCHANNAL)));

                list.add(info);

            }

            db.close();
            return list;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }
    
    /**
     * Reads the whole PortalInfoTable into PortalInfo objects; on an error, returns the rows read
     * so far.
     */
    public synchronized List<PortalInfo> getPortalInfoList()
    {
        List<PortalInfo> list = new ArrayList<PortalInfo>();
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String sql = "select * from " + PortalInfoTable.TABLE_NAME;
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext())
            {
                // Logs the column index of rssi, not its value, once per row.
                Log.d("wifiService", "PortalInfo rssi"+cursor.getColumnIndex(PortalInfoTable.RSSI));
                PortalInfo info = new PortalInfo();
                
                info.setPortaltime1(cursor.getString(cursor.getColumnIndex(PortalInfoTable.PORTALTIME1)));
                info.setPortaltime2(cursor.getString(cursor.getColumnIndex(PortalInfoTable.PORTALTIME2)));
                info.setConnecttime(cursor.getString(cursor.getColumnIndex(PortalInfoTable.CONNECTTIME)));
                info.setCreatetime(cursor.getString(cursor.getColumnIndex(PortalInfoTable.CREATETIME)));
                info.setBssid(cursor.getString(cursor.getColumnIndex(PortalInfoTable.BSSID)));
                info.setSsid(cursor.getString(cursor.getColumnIndex(PortalInfoTable.SSID)));
                info.setRssi(cursor.getString(cursor.getColumnIndex(PortalInfoTable.RSSI)));
                
                list.add(info);
                
            }
            
            db.close();
            return list;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return list;
    }
    
    /**
     * Copies every scanned access point row; the ssid comes back in the escaped form written by
     * getString.
     */
    public synchronized List<ScanApInfo> getScanApInfoList()
    {
        List<ScanApInfo> list = new ArrayList<ScanApInfo>();
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String sql = "select * from " + ScanApInfoTable.TABLE_NAME;
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext())
            {
                ScanApInfo info = new ScanApInfo();

                info.setLac(cursor.getString(cursor.getColumnIndex(ScanApInfoTable.LAC)));
                info.setCi(cursor.getString(cursor.getColumnIndex(ScanApInfoTable.CI)));
                info.setCreatetime(cursor.getString(cursor.getColumnIndex(ScanApInfoTable.CREATETIME)));
                info.setBssid(cursor.getString(cursor.getColumnIndex(ScanApInfoTable.BSSID)));
                info.setSsid(cursor.getString(cursor.getColumnIndex(ScanApInfoTable.SSID)));
                info.setRssi(cursor.getString(cursor.getColumnIndex(ScanApInfoTable.RSSI)));
                info.setCapabilities(cursor.getString(cursor.getColumnIndex(ScanApInfoTable.capabilities)));
                info.setChannel(cursor.getString(cursor.getColumnIndex(ScanApInfoTable.channel)));

                list.add(info);

            }

            db.close();
            return list;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }
 
    /**
     * Returns only failures from before today; today's rows, which drive the getFail counts, are
     * left out.
     */
    public synchronized List<LoginFailInfo> getLoginFailInfoList()
    {
        List<LoginFailInfo> list = new ArrayList<LoginFailInfo>();
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            // Uses the same "<" today condition as deleteLoginFailInfoTableByToday, so reading
            // this list and then calling that delete on the same day covers the same set of rows.
            String sql = "select * from " + LoginFailInfoTable.TABLE_NAME+ " where " +LoginFailInfoTable.CREATETIME+ "<'" + getNowTime() + "'";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext())
            {
                LoginFailInfo info = new LoginFailInfo();

                info.setBssid(cursor.getString(cursor.getColumnIndex(LoginFailInfoTable.BSSID)));
                info.setCi(cursor.getString(cursor.getColumnIndex(LoginFailInfoTable.CI)));
                info.setCreatetime(cursor.getString(cursor.getColumnIndex(LoginFailInfoTable.CREATETIME)));
                info.setFailreason(cursor.getString(cursor.getColumnIndex(LoginFailInfoTable.FAILREASON)));
                info.setHotname(cursor.getString(cursor.getColumnIndex(LoginFailInfoTable.HOTSPOTNAME)));
                info.setLac(cursor.getString(cursor.getColumnIndex(LoginFailInfoTable.LAC)));

                list.add(info);

            }

            db.close();
            return list;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Reads every abnormal access point row into UnNormalApInfo objects, without the id column.
     */
    public synchronized List<UnNormalApInfo> getUnNormalApInfoList()
    {
        List<UnNormalApInfo> list = new ArrayList<UnNormalApInfo>();
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String sql = "select * from " + UnNormalApInfoTable.TABLE_NAME;
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext())
            {
                UnNormalApInfo info = new UnNormalApInfo();

                info.setCreatetime(cursor.getString(cursor.getColumnIndex(UnNormalApInfoTable.CREATETIME)));
                info.setBssid(cursor.getString(cursor.getColumnIndex(UnNormalApInfoTable.BSSID)));
                info.setSsid(cursor.getString(cursor.getColumnIndex(UnNormalApInfoTable.SSID)));
                info.setRssi(cursor.getString(cursor.getColumnIndex(UnNormalApInfoTable.RSSI)));

                list.add(info);

            }

            db.close();
            return list;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }


    
    public synchronized void deleteEjectWindowInfoTable()
    {
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            // Square brackets quote the table name as an SQLite identifier; with no where clause
            // every popup row is removed, today's included.
            String sql = "delete from [" + EjectWindowInfoTable.TABLE_NAME + "]";
            db.execSQL(sql);
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Empties LoginSuccessCollectionInfoTable completely.
     */
    public synchronized void deleteLoginSuccessCollectionInfoTable()
    {
        try
        {
            SQLiteDatabase db = getWritableDatabase();

            String sql = "delete from [" + LoginSuccessCollectionInfoTable.TABLE_NAME + "]";
            db.execSQL(sql);
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public synchronized void deleteLoginFailInfoTableByToday()
    {
        try
        {
            SQLiteDatabase db = getWritableDatabase();

            // Removes failure rows from earlier days and keeps today's, so the daily getFail
            // counts survive.
            String sql = "delete from [" + LoginFailInfoTable.TABLE_NAME+ "] where " + LoginFailInfoTable.CREATETIME+ "<'"
                + getNowTime() + "'";
            db.execSQL(sql);
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public synchronized void deleteLoginSuccessCollectionInfoTableByToday()
    {
        try
        {
            SQLiteDatabase db = getWritableDatabase();

            // No where clause: like deleteLoginSuccessCollectionInfoTable, this removes every row
            // regardless of createtime.
            String sql = "delete from [" + LoginSuccessCollectionInfoTable.TABLE_NAME + "]";
            db.execSQL(sql);
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Keeps today's popup rows, which the popup state and distance lookups read, and drops all
     * earlier ones.
     */
    public synchronized void deleteEjectWindowInfoTableByToday()
    {
        try
        {
            SQLiteDatabase db = getWritableDatabase();

            String sql = "delete from [" + EjectWindowInfoTable.TABLE_NAME + "] where " + EjectWindowInfoTable.CREATETIME+ "<'"
                + getNowTime() + "'";
            db.execSQL(sql);
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Empties PortalInfoTable completely.
     */
    public synchronized void deletePortalInfoTable()
    {
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            
            String sql = "delete from [" + PortalInfoTable.TABLE_NAME+ "]";
            db.execSQL(sql);
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Empties ScanApInfoTable, after which the next scan of any lac, ci and bssid combination is
     * inserted again.
     */
    public synchronized void deleteScanApInfoTable()
    {
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            
            String sql = "delete from [" + ScanApInfoTable.TABLE_NAME + "] ";
            db.execSQL(sql);
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Empties UnNormalApInfoTable completely.
     */
    public synchronized void deleteUnNormalInfoTable()
    {
        try
        {

            SQLiteDatabase db = getWritableDatabase();

            String sql = "delete from [" + UnNormalApInfoTable.TABLE_NAME + "]";
            db.execSQL(sql);
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Today's date in the device's default time zone, as a four-digit year, two-digit month and
     * two-digit day joined by hyphens; this text is what the createtime filters and "<" deletes
     * compare against.
     */
    public static String getNowTime()
    {
        // A new formatter on every call, so calls from different threads never share one
        // SimpleDateFormat.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
        return formatter.format(curDate);
    }

}
