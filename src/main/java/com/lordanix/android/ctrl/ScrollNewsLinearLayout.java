/*
 * Arranges a list of hot-news items as tappable, single-line text chips in up to three rows inside
 * a RelativeLayout, and periodically asks for a refresh. Nine TextViews are created once in init
 * and reused. Row r uses slots r*3 to r*3+2, and a parallel URL array holds what each slot opens.
 * setScrollNews stores the items, restarts the refresh timer and posts a message. The handler then
 * fills row one, then row two (skipped in wappush mode), then a last line that holds at most two
 * items plus a right-aligned "more" chip. Each row measures its chips one by one, adding widths to
 * a running left margin, and stops once that margin passes the available width.
 */
package com.lordanix.android.ctrl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.multiscreen.HomeViewIF;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.provider.StatisticalDBManager;
import com.lordanix.android.cmsurfclient.service.entry.Item;
import com.lordanix.android.utils.PublicFun;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ScrollNewsLinearLayout extends RelativeLayout {
    /**
     * The only message what-value the handler acts on; every other value is ignored.
     */
    private static final int MESSAGE_SCROLLNEWS = 101;
    /**
     * Slots per row. Row r's slots are r*ONE_LINE_NUM to r*ONE_LINE_NUM+2 in textViewHotArray.
     */
    private static final int ONE_LINE_NUM = 3;
    protected MutiScreenIF mMutiScreenIF;
    private SurfManagerActivity mSurfMgr = null;
    int mHight;
    Timer mTimer;
    Runnable mTimerRun;
    String mHotUrl;
    private static final String TAG = "ScrollNewsLinearLayout";

    /**
     * The caller's list is stored by reference. The row methods rewrite its names in place,
     * replacing "&quot;" with a double quote.
     */
    ArrayList<Item> itemslist = null;
    /**
     * Nine chips, three rows of three, created in init. Slot index = row * ONE_LINE_NUM + column.
     */
    TextView[] textViewHotArray = new TextView[9];
    /**
     * URL opened by a click on the chip with the same index. The last slot of the final line holds
     * mHotUrl for "more".
     */
    String[] mUrlArry = new String[9];
    HomeViewIF mCaller = null;
    /**
     * When true, the second row of items is skipped, and the last line with "more" goes on row
     * two.
     */
    boolean mIsShowWappush = false;
    /**
     * Created with no Looper argument, so it handles messages on the thread that built the view.
     * Layout work therefore runs there and not on the Timer thread.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_SCROLLNEWS:
                setVisibility(View.VISIBLE);
                if (getWidth() > 0) {
                    removeMessages(MESSAGE_SCROLLNEWS);
                    Log.d(TAG, "enter handleMessage MESSAGE_SCROLLNEWS mIsShowWappush = " + mIsShowWappush);
                    // Returns -1 for a null or empty list. In that case no row's visibility
                    // changes, although the layout itself was made visible above.
                    int firstlinenum = showfirstScrollFace();
                    Log.d(TAG, "enter handleMessage  firstlinenum = " + firstlinenum);

                    if (firstlinenum > 0) {
                        if (!mIsShowWappush) {
                            int secondnum = showSecondScrollFace(firstlinenum);
                            Log.v(TAG, "enter handleMessage  secondnum = " + secondnum);
                            if (secondnum > 0) {
                                // Row three starts at list index firstlinenum + secondnum, after
                                // everything rows one and two placed.
                                showLastLineScrollFace(firstlinenum + secondnum, 2);
                            } else {
                                // Everything fit on row one: "more" goes on row two and row three
                                // is hidden.
                                showLastLineScrollFace(firstlinenum, 1);
                            }
                        } else {
                            // Wappush mode: one row of items, then the last line with "more" on
                            // row two, and row three hidden.
                            showLastLineScrollFace(firstlinenum, 1);
                        }
                    }

                } else {
                    // Not laid out yet; retry until the view has a width.
                    startScrollNewsMessage();
                }

                break;

            default:
                break;
            }
        }
    };

    public ScrollNewsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.v(TAG, "enter ScrollNewsLinearLayout construct2");
        mContext = context;
    }

    public ScrollNewsLinearLayout(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Set by both constructors. Used for creating chips, reading preferences, converting dp values
     * and loading strings.
     */
    Context mContext;

    /**
     * Does nothing here; the chips are added in init rather than from XML.
     */
    @Override
    protected void onFinishInflate() {
    }

    /**
     * Must run before setScrollNews, because the handler dereferences every slot of
     * textViewHotArray. The click listeners read mCaller at click time, so assigning it after
     * initTextView still takes effect.
     */
    public void init(HomeViewIF homeviewIF, MutiScreenIF mutiscreenif) {
        for(int i=0; i<textViewHotArray.length; i++){
            textViewHotArray[i] = new TextView(mContext);
            addView(textViewHotArray[i]);
        }
        
        initTextView();
        mCaller = homeviewIF;
        mMutiScreenIF = mutiscreenif;
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, which is why setTimer always builds a new
     * one.
     */
    public void abortTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Uses the interval as both the first delay and the period. The first request fires one full
     * interval after this call, not at once. An interval of 0 or less leaves no timer running.
     */
    public void setTimer() {
        abortTimer();
        long delaytime = getHotNewsInterval(mContext);
        Log.d(TAG, "request delaytime = " + delaytime);
        mContext.getSharedPreferences("SHEREPREFENRE_MSB", Context.MODE_PRIVATE).getString("MSG_URL", "");
        if (delaytime > 0) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                // Runs on the Timer's background thread. It rereads the URL from preferences each
                // time, so a changed value is picked up without rescheduling.
                public void run() {
                    String msgurl = mContext.getSharedPreferences("SHEREPREFENRE_MSB", Context.MODE_PRIVATE).getString(
                            "MSG_URL", "");
                    if (msgurl != null) {
                        mMutiScreenIF.request(5, msgurl);
                    }

                }
            }, delaytime, delaytime);
        }
    }

    /**
     * Drops any pending layout message and stops periodic refreshes.
     */
    public void destory() {
        leaveScrollNewsMessage();
        abortTimer();
    }

    /**
     * Reads the interval in milliseconds as a string. If the key is absent, the default "43200000"
     * is used, which is 12 hours.
     */
    public static long getHotNewsInterval(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SHEREPREFENRE_MSB", Context.MODE_PRIVATE);
        // Falls back to 0 (no refresh) if the stored value is not a number.
        long l = 0;
        try {
            l = Long.parseLong(sharedPreferences.getString("HOTNEWS_INTERVAL", "43200000"));
        } catch (Exception e) {
        }
        return l;
    }

    /**
     * Each listener captures its slot index. So a click always opens whatever URL the latest
     * layout pass stored for that slot. If mCaller is null, the click does nothing at all.
     */
    private void initTextView() {
        for (int i = 0; i < textViewHotArray.length; i++) {
            final int pos = i;
            textViewHotArray[i].setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Log.d("HOT", "mUrlArry[" + pos + "]: " + mUrlArry[pos]);
                    if (mCaller != null) {
                        // "%26quot%3B" is a percent-encoded "&quot;" and is rewritten to "%22", an
                        // encoded double quote. The stored URL is changed in place, so later
                        // clicks see the rewritten value.
                        if(mUrlArry[pos].contains("%26quot%3B")){
                            mUrlArry[pos]=mUrlArry[pos].replaceAll("%26quot%3B", "%22");
                        }
                        Log.e("HOT", "222222mUrlArry[" + pos + "]: " + mUrlArry[pos]);
                        if(textViewHotArray[pos]!=null){
                            // Records the chip's visible text and its (possibly rewritten) URL in
                            // the statistics store before the link is opened.
                            StatisticalDBManager.getInstance(mSurfMgr).hotnewsToDB(
                                    textViewHotArray[pos].getText().toString(), mUrlArry[pos]);
                        }
                        
                        mCaller.onOpenScrollUrlLink(mUrlArry[pos]);
                    }
                }
            });

        }
    }

    /**
     * Shows the first hotNum chips of row one and hides the rest of slots 0–2. It returns the
     * count, or -1 for an empty list.
     */
    private int showfirstScrollFace() {
        int hotNum = getfirstLineShowhotNum();
        Log.v(TAG, "enter showfirstScrollFace hotNum = " + hotNum);
        if (-1 != hotNum) {
            for (int i = 0; i < hotNum; i++) {
                textViewHotArray[i].setVisibility(View.VISIBLE);
            }
            for (int i = hotNum; i < ONE_LINE_NUM; i++) {
                textViewHotArray[i].setVisibility(View.GONE);
            }
            return hotNum;
        } else {
            return -1;
        }
    }

    /**
     * Same as row one but on slots 3–5. A result of 0 hides all of row two.
     */
    private int showSecondScrollFace(int firstlinenum) {
        int hotNum = getSecondLineShowhotNum(firstlinenum);
        Log.v(TAG, "enter showSecondScrollFace hotNum = " + hotNum);
        if (-1 != hotNum) {
            for (int i = 0; i < hotNum; i++) {
                textViewHotArray[i + ONE_LINE_NUM].setVisibility(View.VISIBLE);
            }
            for (int i = hotNum; i < ONE_LINE_NUM; i++) {
                textViewHotArray[i + ONE_LINE_NUM].setVisibility(View.GONE);
            }
            return hotNum;
        } else {
            return -1;
        }
    }

    /**
     * Hides slots 6–8; called when the last line is row two.
     */
    private void hideThirdScrollFace() {
        Log.v(TAG, "enter hideThirdScrollFace");
        for (int i = 0; i < ONE_LINE_NUM; i++) {
            textViewHotArray[i + ONE_LINE_NUM * 2].setVisibility(View.GONE);
        }
    }

    /**
     * useline is the row index of the last line: 1 for row two, 2 for row three.
     */
    private int showLastLineScrollFace(int totalusenum, int useline) {
        Log.v(TAG, "enter showLastLineScrollFace totalusenum " + totalusenum);
        int hotNum = getLastLineShowhotNum(totalusenum, useline);
        Log.v(TAG, " showLastLineScrollFace>> hotNum = " + hotNum);
        if (-1 != hotNum) {
            for (int i = 0; i < hotNum; i++) {
                textViewHotArray[useline * ONE_LINE_NUM + i].setVisibility(View.VISIBLE);
            }
            // Since hotNum is at most 2, this loop also hides the "more" slot at column 2. The
            // next line shows it again.
            for (int i = hotNum; i < ONE_LINE_NUM; i++) {
                textViewHotArray[useline * ONE_LINE_NUM + i].setVisibility(View.GONE);
            }
            textViewHotArray[(useline+1)*ONE_LINE_NUM-1].setVisibility(View.VISIBLE);
            if (1 == useline) {
                hideThirdScrollFace();
            }
            return hotNum;
        } else {
            return -1;
        }
    }

    /**
     * Sets the hot news items and restarts the timer and layout pass.
     */
    public void setScrollNews(ArrayList<Item> items, String hoturl, boolean isWappush) {
        Log.v(TAG, "enter setScrollNews mIsShowWappush = " + mIsShowWappush);
        // Runs before the new list is assigned, so it logs the previous items.
        printList();
        this.itemslist = items;
        this.mHotUrl = hoturl;
        this.mIsShowWappush = isWappush;

        // Restarts the timer on every call, so the refresh interval is counted from the latest
        // data.
        setTimer();
        startScrollNewsMessage();
        
    }

    /**
     * Remove pending MESSAGE_SCROLLNEWS messages from the message queue.
     */

    public void leaveScrollNewsMessage() {
        mHandler.removeMessages(MESSAGE_SCROLLNEWS);
    }

    public void startScrollNewsMessage() {
        // Removing first keeps at most one layout message queued.
        leaveScrollNewsMessage();
        mHandler.sendEmptyMessage(MESSAGE_SCROLLNEWS);
    }

    /**
     * Returns how many leading items fit on row one (1–3), or -1 for an empty list. Row one starts
     * 50dp from the left, and chips are separated by 6dp. Example: with a width of 720px, 50dp as
     * 100px, 6dp as 12px and chips of 200, 250 and 200px, the margin goes 312, then 574, then 786.
     * 786 > 720, so the result is 2.
     */
    private int getfirstLineShowhotNum() {
        int len = ONE_LINE_NUM;
        if (itemslist == null || itemslist.isEmpty()) {
            return -1;
        }
        if (itemslist.size() < ONE_LINE_NUM) {
            len = itemslist.size();
        }
        int i = 0;
        int nextleftMargin = PublicFun.dip2px(mContext, 50);

        Log.i(TAG, "getfirstLineShowhotNum len = " + len);
        for (i = 0; i < len; i++) {
            RelativeLayout.LayoutParams mParamsMid = null;
            mParamsMid = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            if (textViewHotArray == null || i >= textViewHotArray.length) {
                return len;
            }
            textViewHotArray[i].setSingleLine(true);
            textViewHotArray[i].setHorizontalScrollBarEnabled(false);
            textViewHotArray[i].setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textViewHotArray[i].setMarqueeRepeatLimit(-1);
            textViewHotArray[i].setGravity(Gravity.CENTER);
            textViewHotArray[i].setTextAppearance(mContext, R.style.ui_hot_text_normal);
            textViewHotArray[i].setBackgroundResource(R.drawable.hot_keyword_bg);
            StringBuffer link = new StringBuffer();
            if (i < itemslist.size()) {
                if(itemslist.get(i).name.contains("&quot;")){
                    // Turns the HTML entity into a literal double quote in the stored item itself,
                    // so the contains check fails on later passes.
                    itemslist.get(i).name=itemslist.get(i).name.replaceAll("&quot;", "\"");
                }
                Log.i(TAG, "hotnews link i:" + i + itemslist.get(i).name);
                link.append(itemslist.get(i).name);
                textViewHotArray[i].setText(link.toString());
                mUrlArry[i] = itemslist.get(i).url;
                mParamsMid.leftMargin = nextleftMargin;
                // Row tops are 4dp, 36dp and 68dp for rows one, two and three.
                mParamsMid.topMargin = PublicFun.dip2px(mContext, 4);
                textViewHotArray[i].setLayoutParams(mParamsMid);
                // measure(0, 0) is an UNSPECIFIED measure spec, so the measured width is the
                // text's natural width, unclipped by this layout.
                textViewHotArray[i].measure(0, 0);
                nextleftMargin = nextleftMargin + textViewHotArray[i].getMeasuredWidth() + PublicFun.dip2px(mContext, 6);
                Log.i(TAG, "getfirstLineShowhotNum nextleftMargin:  " + nextleftMargin);
                Log.i(TAG, "getfirstLineShowhotNum getWidth():  " + getWidth());
                // The check includes the 6dp gap after the chip. A chip whose right edge fits but
                // whose trailing gap does not is still dropped.
                if (nextleftMargin > getWidth()) {
                    // Item i overflowed and is not counted. Its text and URL were already set, but
                    // showfirstScrollFace hides that slot.
                    len = i;
                    // If even the first chip is too wide, it is still shown alone, so a row never
                    // comes back empty while items remain.
                    if(len==0){
                        len=1;
                    }
                    return len;
                }
            }
        }
        return len;
    }

    private int getSecondLineShowhotNum(int firstlinenum) {

        int len = ONE_LINE_NUM;
        if (itemslist == null || itemslist.isEmpty()) {
            return -1;
        }
        // With fewer items left than three, len can be 0, and then this returns 0. The caller
        // then puts "more" on row two and hides row three.
        if (itemslist.size() - firstlinenum < ONE_LINE_NUM) {
            len = itemslist.size() - firstlinenum;
        }
        int i = 0;
        // Row two starts at 4dp, without row one's 50dp left offset.
        int nextleftMargin = PublicFun.dip2px(mContext, 4);
        for (i = 0; i < len; i++) {
            RelativeLayout.LayoutParams mParamsMid = null;
            mParamsMid = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            if (textViewHotArray == null || i >= textViewHotArray.length) {
                return len;
            }
            // Chip slot and list index move together: slot 3 shows list item firstlinenum, slot 4
            // the next one, and so on.
            int textViewHotArrayPos = i + ONE_LINE_NUM;
            int listPos = firstlinenum + i;
            textViewHotArray[textViewHotArrayPos].setSingleLine(true);
            textViewHotArray[textViewHotArrayPos].setHorizontalScrollBarEnabled(false);
            textViewHotArray[textViewHotArrayPos].setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textViewHotArray[textViewHotArrayPos].setMarqueeRepeatLimit(-1);
            textViewHotArray[textViewHotArrayPos].setGravity(Gravity.CENTER);
            textViewHotArray[textViewHotArrayPos].setTextAppearance(mContext, R.style.ui_hot_text_normal);
            textViewHotArray[textViewHotArrayPos].setBackgroundResource(R.drawable.hot_keyword_bg);
            StringBuffer link = new StringBuffer();
            if (listPos < itemslist.size()) {
                if(itemslist.get(listPos).name.contains("&quot;")){
                    itemslist.get(listPos).name=itemslist.get(listPos).name.replaceAll("&quot;", "\"");
                }
                Log.i(TAG, "getSecondLineShowhotNum link listPos:" + listPos + itemslist.get(listPos).name);
                link.append(itemslist.get(listPos).name);
                textViewHotArray[textViewHotArrayPos].setText(link.toString());
                mUrlArry[textViewHotArrayPos] = itemslist.get(listPos).url;
                mParamsMid.leftMargin = nextleftMargin;
                mParamsMid.topMargin = PublicFun.dip2px(mContext, 36);
                textViewHotArray[textViewHotArrayPos].setLayoutParams(mParamsMid);
                textViewHotArray[textViewHotArrayPos].measure(0, 0);
                nextleftMargin = nextleftMargin + textViewHotArray[textViewHotArrayPos].getMeasuredWidth()
                        + PublicFun.dip2px(mContext, 6);
                Log.i(TAG, "getSecondLineShowhotNum nextleftMargin:  " + nextleftMargin);
                Log.i(TAG, "getSecondLineShowhotNum getWidth():  " + getWidth());
                // Same overflow rule as row one: the overflowing item is excluded, unless it is
                // the first, which is kept.
                if (nextleftMargin > getWidth()) {
                    len = i;
                    if(len==0){
                        len=1;
                    }
                    return len;
                }
            }
        }
        return len;
    }

    /**
     * Fills up to two items on row useline and always sets up the "more" chip in that row's third
     * slot. It returns the item count (0 if the list is used up), or -1 for an empty list.
     */
    private int getLastLineShowhotNum(int totalusenum, int useline) {
        // Two, not three, because the row's third slot belongs to "more".
        int len = 2;
        if (itemslist == null || itemslist.isEmpty()) {
            return -1;
        }
        if (itemslist.size() - totalusenum < 2) {
            len = itemslist.size() - totalusenum;
        }

        // The raw 68 is replaced in both branches below for the useline values 1 and 2 that the
        // handler passes.
        int topmarge = 68;
        if (1 == useline) {
            topmarge = PublicFun.dip2px(mContext, 36);
        } else if (2 == useline) {
            topmarge = PublicFun.dip2px(mContext, 68);
        }

        RelativeLayout.LayoutParams mParamsMoreBtn = null;
        mParamsMoreBtn = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The last slot of the line holds the "more" button, right-aligned.
        int textViewMoreBtnPos = (useline+1) * ONE_LINE_NUM-1; 
        textViewHotArray[textViewMoreBtnPos].setSingleLine(true);
        textViewHotArray[textViewMoreBtnPos].setHorizontalScrollBarEnabled(false);
        textViewHotArray[textViewMoreBtnPos].setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textViewHotArray[textViewMoreBtnPos].setMarqueeRepeatLimit(-1);
        textViewHotArray[textViewMoreBtnPos].setGravity(Gravity.CENTER);
        textViewHotArray[textViewMoreBtnPos].setLinkTextColor(0xFF5090C0);
        
        textViewHotArray[textViewMoreBtnPos].setBackgroundDrawable(null);
        textViewHotArray[textViewMoreBtnPos].setTextAppearance(mContext, R.style.ui_hot_text_normal);
        textViewHotArray[textViewMoreBtnPos].setBackgroundResource(R.drawable.hot_keyword_bg);
        textViewHotArray[textViewMoreBtnPos].setText(mContext.getString(R.string.more));
        textViewHotArray[textViewMoreBtnPos].measure(0, 0);

        // Clicking "more" goes through the same listener as the items and opens mHotUrl.
        mUrlArry[textViewMoreBtnPos] = mHotUrl;
        // Right-aligns "more" with a 10dp gap from the edge. Example: a 720px width, an 80px chip
        // and 10dp as 20px give a leftMargin of 620.
        mParamsMoreBtn.leftMargin = getWidth() -
                (textViewHotArray[textViewMoreBtnPos].getMeasuredWidth() + PublicFun.dip2px(mContext, 10));
        Log.i(TAG, " getLastLineShowhotNum getWidth():  " + getWidth());
        Log.i(TAG, " getLastLineShowhotNum textViewHotArray[ONE_LINE_NUM *2 - 1].getMeasuredWidth() :  " +
                textViewHotArray[textViewMoreBtnPos].getMeasuredWidth());
        Log.i(TAG, " getLastLineShowhotNum mParamsMoreBtn.leftMargin: " + mParamsMoreBtn.leftMargin);

        mParamsMoreBtn.topMargin = topmarge;
        textViewHotArray[textViewMoreBtnPos].setLayoutParams(mParamsMoreBtn);

        int i = 0;
        // Items on the last line start at 4dp and are separated by 4dp, narrower than the 6dp used
        // in the first two rows.
        int nextleftMargin = PublicFun.dip2px(mContext, 4);
        for (i = 0; i < len; i++) {
            int listPos = totalusenum + i;

            if (listPos >= itemslist.size()) {
                return len;
            }

            RelativeLayout.LayoutParams mParamsMid = null;
            mParamsMid = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            int textViewHotArrayPos = useline * ONE_LINE_NUM + i;
            textViewHotArray[textViewHotArrayPos].setSingleLine(true);
            textViewHotArray[textViewHotArrayPos].setHorizontalScrollBarEnabled(false);
            textViewHotArray[textViewHotArrayPos].setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textViewHotArray[textViewHotArrayPos].setMarqueeRepeatLimit(-1);
            textViewHotArray[textViewHotArrayPos].setGravity(Gravity.CENTER);
            textViewHotArray[textViewHotArrayPos].setLinkTextColor(0xFF5090C0);
            textViewHotArray[textViewHotArrayPos].setTextAppearance(mContext, R.style.ui_hot_text_normal);
            textViewHotArray[textViewHotArrayPos].setBackgroundResource(R.drawable.hot_keyword_bg);
            mUrlArry[textViewHotArrayPos] = itemslist.get(listPos).url;

            StringBuffer link = new StringBuffer();
            if(itemslist.get(listPos).name.contains("&quot;")){
                itemslist.get(listPos).name=itemslist.get(listPos).name.replaceAll("&quot;", "\"");
            }
            link.append(itemslist.get(listPos).name);

            textViewHotArray[textViewHotArrayPos].setText(link.toString());

            mParamsMid.leftMargin = nextleftMargin;
            mParamsMid.topMargin = topmarge;
            textViewHotArray[textViewHotArrayPos].setLayoutParams(mParamsMid);
            textViewHotArray[textViewHotArrayPos].measure(0, 0);

            nextleftMargin = nextleftMargin + textViewHotArray[textViewHotArrayPos].getMeasuredWidth() +
                    PublicFun.dip2px(mContext, 4);
            Log.i(TAG, "getLastLineShowhotNum nextleftMargin:  " + nextleftMargin);
            Log.i(TAG, "getLastLineShowhotNum getWidth():  " + getWidth());
            // The limit here is the left edge of "more", not the full width, so items never run
            // under that chip.
            if (nextleftMargin > mParamsMoreBtn.leftMargin) {
                len=i;
                if(len==0){
                    len=1;
                }
                return len;
            }
        }
        return len;
    }

    /**
     * Debug logging only; it has no effect on the layout.
     */
    void printList() {
        if(itemslist!=null){
            for (int i = 0; i < itemslist.size(); i++) {
                Log.v(TAG, "printList:this.itemslist[" + i + "] name  = " + itemslist.get(i).name + ", url = " + itemslist.get(i).url);
            }
        }else Log.v(TAG, "printList:this.itemslist = :"+itemslist);
    }

    /**
     * Forwards its stored URL to the caller's onOpenScrollUrlLink when the span is clicked. With a
     * null caller the click does nothing.
     */
    private static class MyURLSpan extends ClickableSpan {
        private String mUrl;
        scrollOpenUrlInterface mCaller = null;

        MyURLSpan(scrollOpenUrlInterface caller, String url) {
            Log.v("span test", "come MyURLSpan construct");
            mUrl = url;
            mCaller = caller;
        }

        @Override
        public void onClick(View widget) {
            Log.v("span test", "come MyURLSpan  >>  onClick ");
            if (mCaller != null) {
                mCaller.onOpenScrollUrlLink(mUrl);
            }
        }
    }
}
