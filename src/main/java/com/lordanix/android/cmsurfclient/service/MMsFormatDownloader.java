/*
 * Downloads a paged list of MMS format rules from a server into a temporary database table, and
 * keeps its progress in shared preferences so that paging can go on from one response to the next.
 * download() posts the request with this object as the callback. onSuccess then parses the JSON
 * body into the shared ParserItem and stores that page's items. After that it either requests the
 * next page or, once the last page is reached, records the finished download. Server time B marks
 * which server snapshot the stored pages belong to, and server time A records the snapshot of the
 * last completed download. If B changes during a download, the stored pages are discarded and
 * paging starts again at page 1.
 */
package com.lordanix.android.cmsurfclient.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.provider.MmsSmsFmDBManager;
import com.lordanix.android.cmsurfclient.provider.TempMMsFormatItemDBManager;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.surfwappush.synergy.SynergyUtil;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.utils.NumberUtils;
import com.google.gson.stream.JsonReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class MMsFormatDownloader implements LoadCallBackIF {

    private static final int MAX_REQUEST_TIMES = 3;
    private static final String TAG = MMsFormatDownloader.class.getSimpleName();
    private Context mContext = null;
    private ServiceRequest mServiceRequest = null;
    /**
     * One parse buffer is reused for every response; parseEntity clears its items each time, but
     * serverTime and countPage keep their previous values if a response leaves those keys out.
     */
    private final ParserItem mParserItem = new ParserItem();
    private TempMMsFormatItemDBManager mDBManager;

    public MMsFormatDownloader(Context context, ServiceRequest request) {
        mContext = context;
        mServiceRequest = request;
        mDBManager = TempMMsFormatItemDBManager.getInstance(mContext);
    }

    /**
     * Logs the stored progress, then posts the first request; every later page is requested from
     * inside the success callback.
     */
    public void download() throws Exception {

        Log.w(TAG, "parserMMsFormatItem ServerTimeA is: " + getMMsFormatServerTimeA(mContext));
        Log.w(TAG, "parserMMsFormatItem ServerTimeB is: " + getMMsFormatServerTimeB(mContext));
        Log.w(TAG, "parserMMsFormatItem page is: " + getMMsFormatPage(mContext));
        reqMMsFormatItem();
    }

    private void reqMMsFormatItem() throws Exception {
        String json = RequestPiecer.requestRule(mContext);
        Log.i(TAG, "reqMMsFormatItem json: " + json);
        mServiceRequest.postJsonRequest("http://api.example/surfnews/suferDeskInteFace/surfdesk?method=findNPRuleN",
                json, this);
    }

    /**
     * Returns true whenever both response and reqBean are non-null, even if parsing or storing
     * fails, because those failures are caught and only logged inside parserMMsFormatItem.
     */
    @Override
    public boolean onSuccess(HttpResponse response, ReqBean reqBean) {
        boolean ret = false;
        if (response == null || reqBean == null) { return ret; }
        Log.w(TAG, "MmsFormatDownloader onSuccess !");
        parserMMsFormatItem(response.getEntity());
        ret = true;
        return ret;
    }

    @Override
    public void onError(HttpResponse response, ReqBean reqBean) {
        Log.w(TAG, "MmsFormatDownloader onError!");
    }

    private void parserMMsFormatItem(HttpEntity entity) {
        try {
            boolean flag = parseEntity(entity);
            if (flag) {
                Log.w(TAG, "parserMMsFormatItem countPage is " + mParserItem.countPage);
                List<MMsFormatItem> items = mParserItem.items;
                // A different server time means the stored pages came from an older snapshot, so
                // they are cleared before anything from this response is stored.
                if (!getMMsFormatServerTimeB(mContext).equals(mParserItem.serverTime)) {
                    Log.w(TAG, "parserMMsFormatItem ServerTimeB is different!");
                    mDBManager.clearMMsFormatItem();
                    // If the download was already past page 1, this response is a later page of
                    // the new snapshot, so it is dropped and page 1 is requested again; on page 1
                    // the response is kept and stored below. Example: stored page 3 with time B
                    // "100", response time "200": the table is cleared, the page is reset to 1, B
                    // is set to "200" and a fresh request is sent.
                    boolean restart = getMMsFormatPage(mContext) > 1;
                    setMMsFormatPage(mContext, 1);
                    if (restart) {
                        setMMsFormatServerTimeB(mContext, mParserItem.serverTime);
                        reqMMsFormatItem();
                        return;
                    }
                }
                setMMsFormatServerTimeB(mContext, mParserItem.serverTime);
                int page = getMMsFormatPage(mContext);
                if ((items != null) && (items.size() > 0)) {
                    mDBManager.addMMsFormatItemBatch(items);
                    Log.i(TAG, "parserMMsFormatItem page:" + page + " insert success !!!");
                }

                // A countPage of 0, the fallback when the value cannot be parsed, ends the
                // download after the first page.
                if (page >= mParserItem.countPage) {
                    Log.w(TAG, "parserMMsFormatItem final serverTime is: " + mParserItem.serverTime);
                    String lastServerTime = getMMsFormatServerTimeA(mContext);
                    // Time A is only moved forward once every page has been stored, so it marks
                    // the last fully completed download; the page counter is then reset for the
                    // next run.
                    setMMsFormatServerTimeA(mContext, mParserItem.serverTime);
                    setMMsFormatPage(mContext, 1);
                    // The follow-up check and the completion callback run only when updateForInc
                    // reports an update.
                    boolean isUpdated = MmsSmsFmDBManager.getInstance(mContext).getSettings()
                            .updateForInc();
                    Log.e(TAG, "parserMMsFormatItem final update flag: " + isUpdated);
                    if (isUpdated) {
                        SynergyUtil.checkMe1stTimeLoadServerFm(mContext);
                        Log.i(TAG, "--------lastServerTime : " + lastServerTime);
                        mServiceRequest.processOnComplete(true);

                    }
                } else {
                    // Example: with countPage 3, page 1 stores its items, moves on to page 2 and
                    // requests it; page 3 then reaches the finishing branch above.
                    int nextPage = page + 1;
                    Log.w(TAG, "parserMMsFormatItem nextPage is: " + nextPage);
                    setMMsFormatPage(mContext, nextPage);
                    reqMMsFormatItem();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parserMMsFormatItem Exception " + e.getMessage());
        }
    }

    /**
     * Streams the JSON object and returns true only if it was read to its end; on any exception
     * the item list is cleared and false is returned, so a half-read page is never stored.
     */
    private boolean parseEntity(HttpEntity entity) {
        boolean ret = false;
        if (entity == null) {
            Log.i(TAG, "entity is null");
            return ret;
        }

        GsonHelper helper = null;
        try {
            mParserItem.items.clear();
            Log.w(TAG, "parserEntity----->");
            helper = new GsonHelper(entity);
            JsonReader reader = helper.getReader();
            if (reader == null) {
                return ret;
            }
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                Log.i(TAG, "parserEntity itemName: " + name);
                // Keys are matched ignoring case, and serverTime and countPage are both read as
                // strings.
                if (name.equalsIgnoreCase("serverTime")) {
                    mParserItem.serverTime = reader.nextString();
                    Log.d(TAG, "parserEntity serverTime: " + mParserItem.serverTime);
                } else if (name.equalsIgnoreCase("countPage")) {
                    mParserItem.countPage = NumberUtils.getInt(reader.nextString(), 0);
                    Log.d(TAG, "parserEntity countPage: " + mParserItem.countPage);
                } else if (name.equalsIgnoreCase("item")) {
                    Log.d(TAG, "parserEntity---> begin MMSFORMAT_ITEM");
                    reader.beginArray();
                    while (reader.hasNext()) {
                        MMsFormatItem item = new MMsFormatItem(reader);
                        // Items with an empty or missing superKeyCode are discarded.
                        if (!TextUtils.isEmpty(item.superKeyCode)) {
                            mParserItem.items.add(item);
                        }
                    }
                    reader.endArray();
                } else {
                    // Unknown keys are skipped, so extra fields in the response do not break
                    // parsing.
                    reader.skipValue();
                }
            }
            reader.endObject();
            Log.w(TAG,"parserEntity items: "+mParserItem.items.size());
            ret = true;
        } catch (Exception e) {
            try {
                mParserItem.items.clear();
            } catch (Exception e1) {
            }
            Log.e(TAG, "parserEntity Exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            // The helper is closed on success, on failure and on the early return alike.
            if (helper != null) {
                helper.close();
            }
            Log.w(TAG, "<-----parserEntity end");
        }
        return ret;
    }

    /**
     * All three progress values live in the same preferences file, under these keys.
     */
    public static final String SP_MAIN_MMS_FORMAT_SERVERTIME_A = "SP_MAIN_MMS_FORMAT_SERVERTIME_A";

    public static void setMMsFormatServerTimeA(Context context, String s) {
        PreferenceUtil.saveValue(context, "SHEREPREFENRE_MSB",
                SP_MAIN_MMS_FORMAT_SERVERTIME_A, s);
    }

    /**
     * Defaults to "0" when no download has completed yet.
     */
    public static String getMMsFormatServerTimeA(Context context) {
        return PreferenceUtil.getValue(context, "SHEREPREFENRE_MSB",
                SP_MAIN_MMS_FORMAT_SERVERTIME_A, "0");
    }

    /**
     * Treats time A as milliseconds since the epoch and formats it in the device's default time
     * zone, since SimpleDateFormat.format accepts the Long as a millisecond count; returns "0"
     * when A is empty or still "0".
     */
    public static String getFormattedServerTimeA(Context context) {
        String source = getMMsFormatServerTimeA(context);
        if (!TextUtils.isEmpty(source) && !"0".equals(source)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            source = format.format(NumberUtils.getLong(source, 0L));
            return source;
        }
        return "0";
    }

    public static final String SP_MAIN_MMS_FORMAT_SERVERTIME_B = "SP_MAIN_MMS_FORMAT_SERVERTIME_B";

    public static void setMMsFormatServerTimeB(Context context, String s) {
        PreferenceUtil.saveValue(context, "SHEREPREFENRE_MSB",
                SP_MAIN_MMS_FORMAT_SERVERTIME_B, s);
    }

    /**
     * Defaults to "0", so the first response after a fresh install counts as a changed server time
     * unless the server also sends "0".
     */
    public static String getMMsFormatServerTimeB(Context context) {
        return PreferenceUtil.getValue(context, "SHEREPREFENRE_MSB",
                SP_MAIN_MMS_FORMAT_SERVERTIME_B, "0");
    }

    public static final String SP_MAIN_MMS_FORMAT_PAGE = "SP_MAIN_MMS_FORMAT_PAGE";

    public static void setMMsFormatPage(Context context, int page) {
        PreferenceUtil.saveValue(context, "SHEREPREFENRE_MSB",
                SP_MAIN_MMS_FORMAT_PAGE, page);
    }

    /**
     * Pages are counted from 1, which is also the default.
     */
    public static int getMMsFormatPage(Context context) {
        return PreferenceUtil.getValue(context, "SHEREPREFENRE_MSB",
                SP_MAIN_MMS_FORMAT_PAGE, 1);
    }

    /**
     * Holds the fields parsed from a single response.
     */
    private class ParserItem {
        public ParserItem() {
            items = new ArrayList<MMsFormatItem>();
        }

        String serverTime;
        int countPage;
        final List<MMsFormatItem> items;
    }
}
