/*
 * Builds full-screen settings dialogs for a browser and for its pushed-message feeds. The
 * constructor's type picks one of several screens. Each screen reads current values from the
 * SurfBrowserSettings singleton or from MmsSmsFmDBManager rows, draws check or radio icons from
 * them, and installs click listeners that flip a value, store it and redraw the icon. The per-feed
 * screens keep their rows in mItems and mNewsSetDetailItem. They write changed columns back by
 * superKeyCode and then call SynergyUtil.sendWhenSettingChanged. Callers construct the object,
 * which builds the dialog at once, and then call show and remove.
 */
package com.lordanix.android.cmsurfclient.preference;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerCallBack;
import com.lordanix.android.cmsurfclient.menu.IBrowseOptionMenuIF;
import com.lordanix.android.cmsurfclient.popupwindow.ActionItem;
import com.lordanix.android.cmsurfclient.popupwindow.QuickAction;
import com.lordanix.android.cmsurfclient.provider.MmsSmsFmDBManager;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.surfwappush.synergy.SynergyUtil;
import com.lordanix.android.cmsurfclient.surfwappush.ui.PhoNewsTheme;
import com.lordanix.android.cmsurfclient.wlan.CMCCUserManager;
import com.lordanix.android.utils.BtnCheckBoxClickOkIF;
import com.lordanix.android.utils.DialogManager;
import com.lordanix.android.utils.PublicFun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类说明：报纸屏蔽、推送设置对话框类(包括二级页面)
 */
public class PhoNewsSetting implements NewsDialogIF {

	// DLog
	private static final String LOG = "PhoNewsSetting";

	/**
	 * Targets of setInfoSentence, setDialogTitle and setDialogString.
	 */
	protected TextView mTxtViewDialogTitle;
	protected TextView mTxtViewDialogString;
	private Context mContext;
	/**
	 * The one dialog each instance builds in initLayout. Every screen builder and setNightMode
	 * look their views up in it, and show and remove act on it.
	 */
	Dialog mDialog;
	WindowManager mWm;
	/** Dailog是否处于显示状态 */
	private boolean mIsShowing = false;
	/**
	 * Screen types passed to the constructor and switched on in initLayout. RESET_INFO has no case
	 * there, so that type gets only the bare layout.
	 */
	public static final int ALLMSG_INTERCEPT_SET = 0;
	public static final int ALLMSG_INTERCEPT_SET_DETAIL = 1;
	public static final int COMMON_BROWSING = 3;
	public static final int SENIOR_BROWSING = 4;
	public static final int PRIVACY_INFO = 6;
	public static final int RESET_INFO = 7;
	public final static int READ_MODE_SETTING = 8;
	public final static int WLAN_CMCC_SETTING = 9;
	public final static int DOWNLOAD_SETTING = 10;
	
	/**
	 * The "1"/"0" strings stored in the string fields of MMsFormatItem. Comparisons are written as
	 * CHECKED.equals(field), so a null field counts as unchecked.
	 */
	private static final String CHECKED = "1";
	private static final String NOT_CHECKED = "0";

	// 通知设置的文字
	private String mSurfMessage = null;
	private String mNewsPaper = null;
	private String mPushSetTopStart = null;
	private String mPushSetBottomSMSStart = null;
	private String mPushSetBottomSurfStart = null;
	private String mPushSetEnd = null;
	private String mPhoNewsStart = null;
	private String mPhoNewsEnd = null;

	/**
	 * These pairs share the same "1"/"0" values as CHECKED. The detail screen uses the
	 * NOTIFICATION, SOUND_NOTIFICATION and DELINIBOX pairs as the selected and unselected values
	 * of its NewsDetailItem rows.
	 */
	private static final String INTERCEPT = "1";
	private static final String NOT_INTERCEPT = "0";

	private static final String DELINIBOX = "1";
	private static final String NOT_DELINBOX = "0";

	private static final String NOTIFICATION = "1";
	private static final String NOT_NOTIFICATION = "0";

	private static final String SOUND_NOTIFICATION = "1";
	private static final String NOT_SOUND_NOTIFICATION = "0";

	
	/** SurfBrowserSettings类 */
	private SurfBrowserSettings mSetting;
	
    /**
     * Three parallel arrays indexed alike: 0 is notification, 1 is sound and 2 is auto delete from
     * inbox. getViewInterceptSet_beta2 reads a row's layout, its check image and its label by the
     * same index.
     */
    private static final int[] PHONEWS_DETAIL_LAYOUT = {
        R.id.setting_nft,
        R.id.setting_SoundSet,
        R.id.setting_DelInboxSet,
    };
    
    private static final int[] PHONEWS_DETAIL_SETTING_IMG = {
        R.id.sub_setting_nft_onclick,
        R.id.sub_setting_SoundSet_onclick,
        R.id.sub_setting_DelInboxSet_onclick,
    };
    
    private static final int[] PHONEWS_DETAIL_SETTING_TXT = {
        R.id.setting_nft_newsPapertitle,
        R.id.setting_SoundSet_newsPapertitle,
        R.id.setting_DelInboxSet_newsPapertitle,
    };
    
	private Activity mActivity;
	
	// 所有报纸设置的layout
	private RelativeLayout mPhoNewsEmpty;
	/**
	 * Feed rows shown by NewsPageAdapter. The list is created in initLayout before any screen is
	 * built, refilled by getInterceptDataList, or replaced by a one-item list on the detail
	 * screen.
	 */
	private ArrayList<MMsFormatItem> mItems;
	private NewsPageAdapter newsPageadapter;
	
	// 所有报纸详细设置的layout
	MMsFormatItem mNewsSetDetailItem = null;
	/**
	 * The three switch rows of the detail screen, built by initNewsDetailListData in the order
	 * notification, sound, inbox delete. setNewsDetailAble indexes it by list child position.
	 */
	private List<NewsDetailItem> NewsDetailItemList = null;
	//PreloadingPrompt
	static final String PRELOADING_PROMPT = "preload";
	
	// 设置列表
	TextView mLocationDefaultItemContentSummary;
	/**
	 * The task-count pickers write the chosen number into this view only when it is non-null.
	 */
	TextView mDownloadTaskNumberItemContentSummary;

	/**
	 * Stays -1 until a constructor sets it. initLayout dispatches on it, so it must be set before
	 * initLayout runs.
	 */
	int mType = -1;

	/**
	 * Sets the context and type before initLayout, which needs both. The dialog is built here but
	 * not shown.
	 */
	public PhoNewsSetting(Context context, int layoutID, int type) {
		mContext = context;
		mType = type;
		initString();
		initLayout(layoutID);

	}

	/**
	 * Same as the other constructor but passes superKeyCode on. Only the
	 * ALLMSG_INTERCEPT_SET_DETAIL screen uses it, to load its feed row.
	 */
	public PhoNewsSetting(Context context, int layoutID, int type, String superKeyCode) {
		mContext = context;
		mType = type;
		initString();
		initLayout(layoutID, superKeyCode);
	}

	/**
	 * 初始化字符串
	 */
	private void initString() {
		if (mContext != null) {
			mSurfMessage = mContext.getString(R.string.openSound_surfMessage);
			mNewsPaper = mContext.getString(R.string.openSound_newsPaper);
			mPushSetTopStart = mContext.getString(R.string.push_set_top_start);
			mPushSetBottomSurfStart = mContext.getString(R.string.push_set_bottom_start_surf);
			mPushSetBottomSMSStart = mContext.getString(R.string.push_set_bottom_start_sms);
			mPushSetEnd = mContext.getString(R.string.push_set_end);
			mPhoNewsStart = mContext.getString(R.string.phonews_set_start);
			mPhoNewsEnd = mContext.getString(R.string.phonews_set_bottom_end);
		}
	}

	/**
	 * 初始化Dialog的UI
	 * 
	 * @param layoutID
	 *            Dialog的资源Id
	 */
	private void initLayout(int layoutID) {
		initLayout(layoutID, null);
	}

	/**
	 * Builds the dialog for mType. Any exception from a view lookup is caught and printed, so a
	 * failing screen leaves a partly wired dialog instead of throwing out of the constructor.
	 */
	private void initLayout(int layoutID, String superKeyCode) {
		try {
			mItems = new ArrayList<MMsFormatItem>();
			mSetting = SurfBrowserSettings.getInstance();
			// mDialog is normally null here because initLayout runs once from a constructor; the
			// dismiss only matters if the method runs again.
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			mDialog = new Dialog(mContext, R.style.full_dialog);// 创建一个Dialog的实例
			mDialog.setContentView(layoutID);
			// 把Dialog设置成全屏幕显示
			android.view.WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			// Only the width is forced to fill the parent; the height keeps what the full_dialog
			// style gives.
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			mDialog.getWindow().setAttributes(lp);
			// Each case looks up ids that must exist in the layout passed in. For example,
			// COMMON_BROWSING with a layout lacking R.id.load_picture throws on the first lookup,
			// and the rest of that screen stays unwired.
			switch (mType) {
				case ALLMSG_INTERCEPT_SET:
					initAllMsgLayout();
					break;
				case ALLMSG_INTERCEPT_SET_DETAIL:
					getViewPhoNewsIncSetDetail(superKeyCode);
					break;
				case COMMON_BROWSING:
					commonBrowsing();
					break;
				case SENIOR_BROWSING:
					seniorBrowsing();
					break;
				case PRIVACY_INFO:
					privacyBrowsing();
					break;
				case READ_MODE_SETTING:
					initReadModeSetting();
					break;
				case WLAN_CMCC_SETTING:
					initWlanSetting();
					break;
				case DOWNLOAD_SETTING:
					initDownloadSetting();
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐私与安全
	 */
	private void privacyBrowsing() {
		RelativeLayout pricyArea = (RelativeLayout) mDialog.findViewById(R.id.privacy_browsing);
		// Setting rows reuse shared child ids (titleNewspaper, summary, icon, titleNewscenter)
		// inside each row container. This row shows the title, summary and icon variant.
		final TextView privacyContent = (TextView) mDialog.findViewById(R.id.privacy_browsing).findViewById(R.id.titleNewspaper);
		final TextView privacySummary = (TextView) mDialog.findViewById(R.id.privacy_browsing).findViewById(R.id.summary);
		final ImageView privacyIcon = (ImageView) mDialog.findViewById(R.id.privacy_browsing).findViewById(R.id.icon);
		TextView privacyClear = (TextView) mDialog.findViewById(R.id.privacy_clear);

		privacyContent.setVisibility(View.VISIBLE);
		privacySummary.setVisibility(View.VISIBLE);
		privacyIcon.setVisibility(View.VISIBLE);

		privacyContent.setText(R.string.preference_browser_privacy_browsing);
		privacySummary.setText(R.string.preference_browser_privacy_browsing_summary);

		// The icon mirrors the stored privacy flag at build time.
		privacyIcon.setImageResource((mSetting.isPrivacyBrowsing() ? R.drawable.setting_btn_checked
		        : R.drawable.setting_btn_unchecked));

		pricyArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles by reading the stored flag again, so the icon follows the stored value
				// even if it changed while the dialog was open.
				mSetting.setPrivacyBrowsing(mContext, !mSetting.isPrivacyBrowsing());
				privacyIcon.setImageResource((mSetting.isPrivacyBrowsing() ? R.drawable.setting_btn_checked
				        : R.drawable.setting_btn_unchecked));

			}
		});

		// Opens the clear-data chooser, pre-checked with the five stored clear flags.
		privacyClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order must match the callback: DialogManager returns checkArray in the same
				// positions (0 history, 1 cache, 2 passwords, 3 form data, 4 cookies), and each is
				// written back by index.
				boolean[] isCheckArray = {
				        mSetting.isClearHistory(), mSetting.isClearCache(),
				        mSetting.isClearPasswords(), mSetting.isClearFormdate(), mSetting.isClearCookies() };
				DialogManager dialogManager = new DialogManager(mContext);
				dialogManager.clearSettingData(isCheckArray, new BtnCheckBoxClickOkIF() {
					@Override
					public void btnOnclick(boolean[] checkArray) {
						Log.i(LOG, "checkArray length: " + checkArray.length);
						// An array shorter than five entries is ignored and nothing is saved.
						if (checkArray != null && checkArray.length >= 5) {
							mSetting.setClearHistory(mContext, checkArray[0]);
							mSetting.setClearCache(mContext, checkArray[1]);
							mSetting.setClearPasswords(mContext, checkArray[2]);
							mSetting.setClearFormdate(mContext, checkArray[3]);
							mSetting.setClearCookies(mContext, checkArray[4]);
						}
					}
				});
			}
		});
		setNightMode();
	}

	/**
	 * 高级浏览设置
	 */
	private void seniorBrowsing() {
		// Five parallel arrays share one index: row id, current value, title string and summary
		// string. A summary id of 0 marks a row with a single centered title, as for index 0
		// (preload) and index 4 (restore page).
		int[] areaResId = new int[] {
		        R.id.preload, R.id.www2wap_in_mobile, R.id.www2wap_in_wifi,
		        R.id.remember_zoomlevel, R.id.restor_webpage };

		// Child ids inside each row: 0 is the check icon, 1 the upper title, 2 the summary, 3 the
		// centered title used when there is no summary.
		int[] areContentResId = new int[] {
		        R.id.icon, R.id.titleNewspaper, R.id.summary, R.id.titleNewscenter };

		boolean[] values = new boolean[] {
		        mSetting.isPreload(), mSetting.isWWW2WAPInMobile(),
		        mSetting.isWWW2WAPInWifi(), mSetting.isRememberZoomLevel(), mSetting.isRestorWebpage() };

		int[] contentResId = new int[] {
		        R.string.preference_browser_preload,
		        R.string.preference_browser_www2wap_in_mobile,
		        R.string.preference_browser_www2wap_in_wifi,
		        R.string.preference_browser_remember_zoomlevel,
		        R.string.preference_browser_restor_webpage };
		int[] contentSummmaryResId = new int[] {
		        0, R.string.preference_browser_www2wap_summary, R.string.preference_browser_www2wap_summary,
		        R.string.preference_browser_remember_zoomlevel_summary, 0 };

		RelativeLayout[] area = new RelativeLayout[areaResId.length];
		ImageView[] contentIcon = new ImageView[areaResId.length];
		TextView[] contentTop = new TextView[areaResId.length];
		TextView[] contentSummary = new TextView[areaResId.length];
		TextView[] content = new TextView[areaResId.length];
		for (int i = 0; i < areaResId.length; i++) {
			// The index is copied into a final local so each click listener keeps its own row.
			final int pos = i;
			area[pos] = (RelativeLayout) mDialog.findViewById(areaResId[pos]);
			contentIcon[pos] = (ImageView) mDialog.findViewById(areaResId[pos]).findViewById(areContentResId[0]);
			contentTop[pos] = (TextView) mDialog.findViewById(areaResId[pos]).findViewById(areContentResId[1]);
			contentSummary[pos] = (TextView) mDialog.findViewById(areaResId[pos]).findViewById(areContentResId[2]);
			content[pos] = (TextView) mDialog.findViewById(areaResId[pos]).findViewById(areContentResId[3]);
			// A row without a summary shows only the centered text. Otherwise the title and
			// summary pair shows and the centered text is hidden.
			if (contentSummmaryResId[pos] == 0) {
				contentTop[pos].setVisibility(View.GONE);
				contentSummary[pos].setVisibility(View.GONE);
				content[pos].setVisibility(View.VISIBLE);
				content[pos].setText(contentResId[pos]);
			} else {
				contentTop[pos].setVisibility(View.VISIBLE);
				contentSummary[pos].setVisibility(View.VISIBLE);
				content[pos].setVisibility(View.GONE);
				contentTop[pos].setText(contentResId[pos]);
				contentSummary[pos].setText(contentSummmaryResId[pos]);
			}
			if (values[pos]) {
				contentIcon[pos].setImageResource(R.drawable.setting_btn_checked);

			} else {
				contentIcon[pos].setImageResource(R.drawable.setting_btn_unchecked);

			}
			area[pos].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the stored value for its row, stores the negation, then draws the icon
					// from !value. For example, preload stored true gives value true, stores false
					// and shows the unchecked icon.
					boolean value = false;
					switch (pos) {
						case 0:
							value = mSetting.isPreload();
							mSetting.setPreload(mContext, !value);
							break;
						case 1:
							value = mSetting.isWWW2WAPInMobile();
							mSetting.setWWW2WAPInMobile(mContext, !value);
							break;
						case 2:
							value = mSetting.isWWW2WAPInWifi();
							mSetting.setWWW2WAPInWifi(mContext, !value);
							break;
						case 3:
							value = mSetting.isRememberZoomLevel();
							mSetting.setRememberZoomLevel(mContext, !value);
							break;
						case 4:
							value = mSetting.isRestorWebpage();
							mSetting.setRestorWebpage(mContext, !value);
							break;
						default:
							break;
					}

					if (!value) {
						contentIcon[pos].setImageResource(R.drawable.setting_btn_checked);
					} else {
						contentIcon[pos].setImageResource(R.drawable.setting_btn_unchecked);
					}

				}
			});
		}
		setNightMode();
	}

	/**
	 * 一般浏览设置
	 */
	private void commonBrowsing() {
		int[] areaResId = new int[] {
		        R.id.load_picture, R.id.load_hot_words, R.id.show_zoomcontrols,
		        R.id.show_pagecontrols, R.id.pagecontrolbyvolumekeys, R.id.auto_fullscreen };
		int[] areContentResId = new int[] {
		        R.id.icon, R.id.titleNewspaper, R.id.summary, R.id.titleNewscenter };
		// The order must match areaResId and the listener's switch: 0 pictures, 1 hot words, 2
		// zoom controls, 3 page controls, 4 volume keys, 5 auto full screen.
		boolean[] values = new boolean[6];
		values[0] = mSetting.isLoadPicture();
		values[1] = mSetting.isLoadHotWords();
		values[2] = mSetting.isShowZoomControls();
		values[3] = mSetting.isShowPageControls();
		values[4] = mSetting.isUseVolumeKeys();
		values[5] = mSetting.isAutoFullScreen();
		int[] contentResId = new int[] {
		        R.string.preference_browser_load_picture, R.string.preference_browser_load_hotwords,
		        R.string.preference_browser_show_zoomcontrols, R.string.preference_browser_show_pagecontrols,
		        R.string.preference_browser_pagecontrolbyvolumekeys, R.string.preference_browser_auto_fullscreen };
		// The loop reads this array by row index. Rows 0 and 1 show title plus summary; rows 2 to
		// 5 read 0 and show a single centered title.
		int[] contentSummmaryResId = new int[] {
		        R.string.pref_content_load_images_summary, R.string.pref_content_load_hotwords_summary, 0, 0, 0, 0,
		        R.string.preference_browser_auto_fullscreen_summary };

		RelativeLayout[] area = new RelativeLayout[areaResId.length];
		ImageView[] contentIcon = new ImageView[areaResId.length];
		TextView[] contentTop = new TextView[areaResId.length];
		TextView[] contentSummary = new TextView[areaResId.length];
		TextView[] content = new TextView[areaResId.length];
		for (int i = 0; i < areaResId.length; i++) {
			final int pos = i;
			area[pos] = (RelativeLayout) mDialog.findViewById(areaResId[pos]);
			contentIcon[pos] = (ImageView) mDialog.findViewById(areaResId[pos]).findViewById(areContentResId[0]);
			contentTop[pos] = (TextView) mDialog.findViewById(areaResId[pos]).findViewById(areContentResId[1]);
			contentSummary[pos] = (TextView) mDialog.findViewById(areaResId[pos]).findViewById(areContentResId[2]);
			content[pos] = (TextView) mDialog.findViewById(areaResId[pos]).findViewById(areContentResId[3]);
			if (contentSummmaryResId[pos] == 0) {
				contentTop[pos].setVisibility(View.GONE);
				contentSummary[pos].setVisibility(View.GONE);
				content[pos].setVisibility(View.VISIBLE);
				content[pos].setText(contentResId[pos]);
			} else {
				contentTop[pos].setVisibility(View.VISIBLE);
				contentSummary[pos].setVisibility(View.VISIBLE);
				content[pos].setVisibility(View.GONE);
				contentTop[pos].setText(contentResId[pos]);
				contentSummary[pos].setText(contentSummmaryResId[pos]);
			}
			if (values[pos]) {
				contentIcon[pos].setImageResource(R.drawable.setting_btn_checked);

			} else {
				contentIcon[pos].setImageResource(R.drawable.setting_btn_unchecked);

			}

			area[pos].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean value = false;

					switch (pos) {
						case 0:
							value = mSetting.isLoadPicture();
							mSetting.setLoadPicture(mContext, !value);
							break;
						case 1:
							value = mSetting.isLoadHotWords();
							mSetting.setLoadHotWords(mContext, !value);
							break;
						case 2:
							value = mSetting.isShowZoomControls();
							mSetting.setShowZoomControls(mContext, !value);
							break;
						case 3:
							value = mSetting.isShowPageControls();
							mSetting.setShowPageControls(mContext, !value);
							break;
						case 4:
							value = mSetting.isUseVolumeKeys();
							mSetting.setUseVolumeKeys(mContext, !value);
							break;
						case 5:
							value = mSetting.isAutoFullScreen();
							mSetting.setAutoFullScreen(mContext, !value);
							break;

						default:
							break;
					}

					if (!value) {
						contentIcon[pos].setImageResource(R.drawable.setting_btn_checked);
					} else {
						contentIcon[pos].setImageResource(R.drawable.setting_btn_unchecked);
					}

				}
			});
		}
		TextView fontSizeHead;
		fontSizeHead = (TextView) mDialog.findViewById(R.id.fontsize).findViewById(R.id.radio_mod_head_text);
		fontSizeHead.setText(R.string.preference_browser_fontsize);
		// 大中小按钮单选
		String[] str = mContext.getResources().getStringArray(R.array.pref_text_size_choices);
		final String[] strValue = mContext.getResources().getStringArray(R.array.pref_text_size_values);
		int[] ftAreaResId = new int[] {
		        R.id.setting_radio_first, R.id.setting_radio_second, R.id.setting_radio_thrid, R.id.setting_radio_fourth,
		        R.id.setting_radio_fifth };
		int[] ftContentResId = new int[] {
		        R.id.contentFirst, R.id.contentSecond, R.id.contentThrid, R.id.contentFourth,
		        R.id.contentFifth };
		int[] ftIconResId = new int[] {
		        R.id.iconFirst, R.id.iconSecond, R.id.iconThrid, R.id.iconFourth, R.id.iconFifth };

		final RelativeLayout[] ftarea = new RelativeLayout[ftAreaResId.length];
		final TextView[] ftContent = new TextView[ftAreaResId.length];
		final ImageView[] ftIcon = new ImageView[ftAreaResId.length];

		// Row i stores the i-th TextSize constant in declaration order, SMALLEST through LARGEST.
		// The marks line up only if strValue lists the names in that same order.
		final WebSettings.TextSize[] fontSize = WebSettings.TextSize.values();
		for (int i = 0; i < ftAreaResId.length; i++) {
			final int ftPos = i;
			ftarea[ftPos] = (RelativeLayout) mDialog.findViewById(R.id.fontsize).findViewById(ftAreaResId[ftPos]);
			ftContent[ftPos] = (TextView) mDialog.findViewById(R.id.fontsize).findViewById(ftContentResId[ftPos]);
			ftIcon[ftPos] = (ImageView) mDialog.findViewById(R.id.fontsize).findViewById(ftIconResId[ftPos]);
			ftContent[ftPos].setText(str[ftPos]);
			Log.i(LOG, " strValue ftPos = [" + ftPos + "] : " + strValue[ftPos] + " getFontSize: "
			        + mSetting.getFontSize().name());
			// A row is marked when its value string equals the stored size's enum name, e.g.
			// "NORMAL". Only rows whose strings match get the selected drawable.
			if (strValue[ftPos].equals(mSetting.getFontSize().name())) {
				ftIcon[ftPos].setImageResource(R.drawable.setting_radio_onclick);

			} else {
				ftIcon[ftPos].setImageResource(R.drawable.setting_radio_unclick);

			}
			ftarea[ftPos].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					{
						// After storing, all five radios are redrawn by re-reading the stored size
						// rather than from ftPos, so the marks show what the setting actually
						// holds.
						mSetting.setFontSize(mContext, fontSize[ftPos]);
						for (int j = 0; j < ftAreaResId.length; j++) {
							if (strValue[j].equals(mSetting.getFontSize().name())) {
								ftIcon[j].setImageResource(R.drawable.setting_radio_onclick);

							} else {
								ftIcon[j].setImageResource(R.drawable.setting_radio_unclick);

							}
						}
					}
				}
			});
		}
		setNightMode();
	}

	/**
	 * 阅读模式设置
	 */
	private void initReadModeSetting() {
		final SurfBrowserSettings settings = SurfBrowserSettings.getInstance();
		RelativeLayout settingReadModeItem = (RelativeLayout) mDialog.findViewById(R.id.read_mode_setting_item);
		TextView readModeContent = (TextView) settingReadModeItem.findViewById(R.id.titleNewspaper);
		TextView readModeSummary = (TextView) settingReadModeItem.findViewById(R.id.summary);
		final ImageView readModeIcon = (ImageView) settingReadModeItem.findViewById(R.id.icon);
		readModeContent.setVisibility(View.VISIBLE);
		readModeSummary.setVisibility(View.VISIBLE);
		readModeIcon.setVisibility(View.VISIBLE);
		readModeContent.setText(R.string.readmode_title);
		readModeSummary.setText(R.string.readmode_summary);
		boolean isReadMode = settings.isReadMode();
		// The initial icon reflects the stored read-mode flag.
		readModeIcon.setImageResource(isReadMode ? R.drawable.setting_btn_checked : R.drawable.setting_btn_unchecked);
		settingReadModeItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isReadMode = false;
				if (settings.isReadMode())
					isReadMode = false;
				else
					isReadMode = true;
				settings.setReadMode(mContext, isReadMode);
				// The new flag is stored before changeUIMode is called.
				settings.changeUIMode();
				readModeIcon.setImageResource(isReadMode ? R.drawable.setting_btn_checked
				        : R.drawable.setting_btn_unchecked);
				// Passing true lets a switch-off reset the theme to default. The build-time call
				// below passes false, so opening the screen never resets the theme.
				resetNewsReadModeList(isReadMode, true);
			}
		});
		resetNewsReadModeList(isReadMode, false);
		setNightMode();
	}

	/**
	 * 刷新阅读模式主题列表
	 */
	private void resetNewsReadModeList(boolean isReadMode, boolean isAfterSetting) {
		// The theme list is rebuilt on every call. It is disabled, not clickable and not focusable
		// while read mode is off.
		ListView newsReadModeList = (ListView) mDialog.findViewById(R.id.pn_readModeList);
		int[] imgSelItems = PhoNewsTheme.PN_READ_MODE_IMG;
		boolean[] imgSelState = new boolean[imgSelItems.length];
		newsReadModeList.setEnabled(isReadMode);
		newsReadModeList.setClickable(isReadMode);
		newsReadModeList.setFocusable(isReadMode);
		if (isReadMode) {
			// Theme ids are 1-based: a current theme with id 3 marks row index 2, and an id
			// outside 1..N marks no row.
			int index = PhoNewsTheme.getCurrentTheme(mContext).id - 1;
			if (index >= 0 && index < imgSelItems.length) {
				imgSelState[index] = true;
			}
		} else if (isAfterSetting){
			PhoNewsTheme.setToDefault(mContext);
		}
		// Each row map binds "left" to the theme preview drawable and "right" to the radio
		// drawable. SimpleAdapter places them in image_sel_item_leftimg and image_sel_item_radio.
		List<Map<String, Integer>> dataList = new ArrayList<Map<String, Integer>>();
		for (int i = 0; i < imgSelState.length; i++) {
			Map<String, Integer> dataMap = new HashMap<String, Integer>();
			dataMap.put("left", imgSelItems[i]);
			dataMap.put("right",
			        imgSelState[i] ? R.drawable.setting_radio_onclick : R.drawable.setting_radio_unclick);
			dataList.add(dataMap);
		}
		SimpleAdapter adapter = new SimpleAdapter(mContext, dataList, R.layout.image_selector_item, new String[] {
		        "left", "right" }, new int[] {
		        R.id.image_sel_item_leftimg, R.id.image_sel_item_radio });
		newsReadModeList.setAdapter(adapter);
		newsReadModeList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Redraws the radios of the list's current children by comparing child index i
				// with the clicked position. It calls refreshPage once for the match, then saves
				// position + 1 as the new 1-based theme id.
				for (int i = 0; i < parent.getChildCount(); i++) {
					ImageView iv = (ImageView) parent.getChildAt(i).findViewById(R.id.image_sel_item_radio);
					iv.setImageResource(i == position ? R.drawable.setting_radio_onclick
					        : R.drawable.setting_radio_unclick);
					if (i == position) {
						refreshPage();
					}
				}
				PhoNewsTheme.saveCurrentTheme(mContext, position + 1);
			}
		});
	}

	private void refreshPage() {
		// Reloads only when a web view title callback is registered with SurfManagerCallBack;
		// otherwise nothing happens.
		IBrowseOptionMenuIF webViewTitleIF = SurfManagerCallBack.getInstance().getWebViewTitleIF();
		if (webViewTitleIF != null) {
			webViewTitleIF.titlerefreshUrlAction();
		}
	}

	/**
	 * Two rows: an auto-notify switch, and a user-settings row that is visible only while the
	 * switch is on.
	 */
	private void initWlanSetting() {
		final SurfBrowserSettings settings = SurfBrowserSettings.getInstance();
		final RelativeLayout settingWlanAutoNtfItem = (RelativeLayout) mDialog.findViewById(R.id.wlan_autonft_setting_item);
		final RelativeLayout settingWlanUserItem = (RelativeLayout) mDialog.findViewById(R.id.wlan_user_setting_item);
		TextView wlanAutoNtfContent = (TextView) settingWlanAutoNtfItem.findViewById(R.id.titleNewspaper);
		TextView wlanAutoNtfSummary = (TextView) settingWlanAutoNtfItem.findViewById(R.id.summary);
		wlanAutoNtfContent.setVisibility(View.GONE);
		wlanAutoNtfSummary.setVisibility(View.GONE);
		TextView wlanAutoNtfCenter = (TextView) settingWlanAutoNtfItem.findViewById(R.id.titleNewscenter);
		wlanAutoNtfCenter.setVisibility(View.VISIBLE);
		wlanAutoNtfCenter.setText(R.string.setting_wlan_autontf);
		final ImageView wlanAutoNtfIcon = (ImageView) settingWlanAutoNtfItem.findViewById(R.id.icon);
		boolean autoNtf = settings.isWlanAutoNtf();
		// Hides the user row at build time when auto notify is off, the same rule the listener
		// applies after each toggle.
		settingWlanUserItem.setVisibility(autoNtf ? View.VISIBLE : View.GONE);
		wlanAutoNtfIcon.setImageResource(autoNtf ? R.drawable.setting_btn_checked : R.drawable.setting_btn_unchecked);
		settingWlanAutoNtfItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = settings.isWlanAutoNtf();
				if(checked){
					checked = false;
				}else{
					checked = true;
				}
				settings.setWlanAutoNtf(mContext,checked);
				wlanAutoNtfIcon.setImageResource(checked ? R.drawable.setting_btn_checked : R.drawable.setting_btn_unchecked);
				settingWlanUserItem.setVisibility(checked ? View.VISIBLE : View.GONE);

			}
		});
		
		TextView wlanUserContent = (TextView) settingWlanUserItem.findViewById(R.id.titleNewspaper);
		TextView wlanUserSummary = (TextView) settingWlanUserItem.findViewById(R.id.summary);
		wlanUserContent.setVisibility(View.GONE);
		wlanUserSummary.setVisibility(View.GONE);
		TextView wlanUserCenter = (TextView) settingWlanUserItem.findViewById(R.id.titleNewscenter);
		wlanUserCenter.setVisibility(View.VISIBLE);
		wlanUserCenter.setText(R.string.setting_wlan_usersetting);
		ImageView wlanUserIcon = (ImageView) settingWlanUserItem.findViewById(R.id.icon);
		wlanUserIcon.setImageResource(R.drawable.setting_icon);
		settingWlanUserItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the user dialog from CMCCUserManager with this instance's context.
				CMCCUserManager.showUserSettingDialog(mContext);
			}
		});
		
		setNightMode();
	}
	
	/**
	 * Builds the download screen: a Wi-Fi-only switch, a default-browser row, a location row and a
	 * new-task hint switch. The task-count and task-finished rows are looked up but hidden.
	 */
	private void initDownloadSetting() {
		final SurfBrowserSettings settings = SurfBrowserSettings.getInstance();
		final RelativeLayout wifiDownloadItem = (RelativeLayout) mDialog.findViewById(R.id.wifi_download_item);
		RelativeLayout settingDefaultBrowserItem = (RelativeLayout) mDialog.findViewById(R.id.setting_default_browser_item);
		RelativeLayout locationDefaultDownloadItem = (RelativeLayout) mDialog.findViewById(R.id.location_default_download_item);
		RelativeLayout downloadTaskNumberItem = (RelativeLayout) mDialog.findViewById(R.id.download_task_number_item);
		RelativeLayout newtaskHintItem = (RelativeLayout) mDialog.findViewById(R.id.newtask_hint_item);
		RelativeLayout taskfinishedHintItem = (RelativeLayout) mDialog.findViewById(R.id.taskfinished_hint_item);
		
		TextView wifiDownloadItemContent = (TextView) wifiDownloadItem.findViewById(R.id.titleNewspaper);
		TextView wifiDownloadItemSummary = (TextView) wifiDownloadItem.findViewById(R.id.summary);
		wifiDownloadItemContent.setVisibility(View.GONE);
		wifiDownloadItemSummary.setVisibility(View.GONE);
		TextView wifiDownloadItemCenter = (TextView) wifiDownloadItem.findViewById(R.id.titleNewscenter);
		wifiDownloadItemCenter.setVisibility(View.VISIBLE);
		wifiDownloadItemCenter.setText(R.string.setting_download_wifi);
		final ImageView wifiDownloadItemIcon = (ImageView) wifiDownloadItem.findViewById(R.id.icon);
		boolean downloadInWififlag = settings.isDownloadInWifi();
		wifiDownloadItemIcon.setImageResource(downloadInWififlag ? R.drawable.setting_btn_checked : R.drawable.setting_btn_unchecked);
		// Same read, negate, store, redraw pattern as the other switches, keyed on the Wi-Fi
		// download flag.
		wifiDownloadItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = settings.isDownloadInWifi();
				if(checked){
					checked = false;
				}else{
					checked = true;
				}
				settings.setDownloadInWifi(mContext,checked);
				wifiDownloadItemIcon.setImageResource(checked ? R.drawable.setting_btn_checked : R.drawable.setting_btn_unchecked);
			}
		});
		
		//setting default browser
		TextView settingDefBroItemContent = (TextView) settingDefaultBrowserItem.findViewById(R.id.titleNewspaper);
		TextView settingDefBroItemContentSummary = (TextView) settingDefaultBrowserItem.findViewById(R.id.summary);
		settingDefBroItemContent.setVisibility(View.GONE);
		settingDefBroItemContentSummary.setVisibility(View.GONE);
		TextView settingDefBroItemCenter = (TextView) settingDefaultBrowserItem.findViewById(R.id.titleNewscenter);
		settingDefBroItemCenter.setVisibility(View.VISIBLE);
		settingDefBroItemCenter.setText(R.string.setting_download_default_browser);
		final ImageView settingDefBroItemIcon = (ImageView) settingDefaultBrowserItem.findViewById(R.id.icon);
		// The default-browser row only opens a dialog, so its check icon is hidden.
		settingDefBroItemIcon.setVisibility(View.GONE);
		settingDefaultBrowserItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				showDefaultDialogSettingDialog(mContext);
			}
		});
		
		//setting default download location
		TextView locationDefaultItemContent = (TextView) locationDefaultDownloadItem.findViewById(R.id.titleNewspaper);
		// Kept in a field so setLocation and showDownloadLocationSelector can later read and
		// update the shown path.
		mLocationDefaultItemContentSummary = (TextView) locationDefaultDownloadItem.findViewById(R.id.summary);
		
		locationDefaultItemContent.setVisibility(View.VISIBLE);
		locationDefaultItemContent.setText(R.string.setting_download_default_location);
		mLocationDefaultItemContentSummary.setVisibility(View.VISIBLE);
		mLocationDefaultItemContentSummary.setText(settings.getDownloadLocation());
		TextView locationDefaultItemCenter = (TextView) locationDefaultDownloadItem.findViewById(R.id.titleNewscenter);
		locationDefaultItemCenter.setVisibility(View.GONE);
		
		locationDefaultDownloadItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	    		// The location picker opens only when external storage is mounted; otherwise a
	    		// short toast is shown.
	    		if(existSDcard()){
	    			showDownloadLocationSelector();
	    		}else{
	    			Toast.makeText(mContext, "手机里没有sdk卡", Toast.LENGTH_SHORT).show();
	    		}				
			}
		});
		
		//setting number of downloading task
		downloadTaskNumberItem.setVisibility(View.GONE);
		
        //setting download new task notification
		TextView newtaskHintItemContent = (TextView) newtaskHintItem.findViewById(R.id.titleNewspaper);
		TextView newtaskHintItemSummary = (TextView) newtaskHintItem.findViewById(R.id.summary);
		newtaskHintItemContent.setVisibility(View.GONE);
		newtaskHintItemSummary.setVisibility(View.GONE);
		TextView newtaskHintItemCenter = (TextView) newtaskHintItem.findViewById(R.id.titleNewscenter);
		newtaskHintItemCenter.setVisibility(View.VISIBLE);
		newtaskHintItemCenter.setText(R.string.setting_download_new_task_hint);
		final ImageView newtaskHintItemIcon = (ImageView) newtaskHintItem.findViewById(R.id.icon);
		newtaskHintItemIcon.setImageResource(settings.isNewTaskHint() ? R.drawable.setting_btn_checked : R.drawable.setting_btn_unchecked);
		// The new-task hint switch toggles its stored flag and redraws the icon from the value it
		// just stored.
		newtaskHintItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = settings.isNewTaskHint();
				if(checked){
					checked = false;
				}else{
					checked = true;
				}
				settings.setNewTaskHint(mContext,checked);
				newtaskHintItemIcon.setImageResource(checked ? R.drawable.setting_btn_checked : R.drawable.setting_btn_unchecked);
			}
		});
		
		//setting download task finished notification
		taskfinishedHintItem.setVisibility(View.GONE);
		
		setNightMode();	
	}
	
    /**
     * Opens a separate full-screen dialog listing counts 1 to 5, each with a radio. It copies the
     * window attributes of mDialog, so mDialog must already exist. Picking a row stores position +
     * 1 as the count string; for example, row 2 stores "3".
     */
    public void createDownloadTaskNumbersOnDialog(int layoutID) {
    	Dialog dialog;
    	dialog = new Dialog(mContext, R.style.full_dialog);// 创建一个Dialog的实例
    	dialog.setContentView(layoutID);
    	// 把Dialog设置成全屏幕显示
    	android.view.WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
    	lp.width = WindowManager.LayoutParams.FILL_PARENT;
    	dialog.getWindow().setAttributes(lp);
        ListView downloadTaskNum = (ListView) dialog.findViewById(R.id.download_tasknumber_List);
        List<Map<String, Integer>> dataList = new ArrayList<Map<String, Integer>>();
        int[] downloadnum = new int[]{1, 2, 3, 4, 5};
        boolean[] imgSelState = new boolean[downloadnum.length];
        final SurfBrowserSettings settings = SurfBrowserSettings.getInstance();
        
        // The stored count is parsed as an integer and marks its 1-based radio: "3" marks index 2,
        // and a value above 5 marks none.
        if (Integer.parseInt(settings.getDownloadTaskNum()) - 1 < downloadnum.length) {
			imgSelState[Integer.parseInt(settings.getDownloadTaskNum()) - 1] = true;
		}
		for (int i = 0; i < downloadnum.length; i++) {
			Map<String, Integer> dataMap = new HashMap<String, Integer>();
			dataMap.put("left", downloadnum[i]);
			dataMap.put("right",
			        imgSelState[i] ? R.drawable.setting_radio_onclick : R.drawable.setting_radio_unclick);
			dataList.add(dataMap);
		}
		SimpleAdapter adapter = new SimpleAdapter(mContext, dataList, R.layout.text_selector_item, new String[] {
		        "left", "right" }, new int[] {
		        R.id.text_sel_item_leftimg, R.id.image_sel_item_radio });
		downloadTaskNum.setAdapter(adapter);
		downloadTaskNum.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < parent.getChildCount(); i++) {
					ImageView iv = (ImageView) parent.getChildAt(i).findViewById(R.id.image_sel_item_radio);
					iv.setImageResource(i == position ? R.drawable.setting_radio_onclick
					        : R.drawable.setting_radio_unclick);
					if (i == position) {
						Log.i(LOG, "currentTaskNumber------->" + position + 1);
						if (mDownloadTaskNumberItemContentSummary != null) {
							// The summary text is updated only when the summary view exists. The
							// new count is stored either way.
							mDownloadTaskNumberItemContentSummary.setText(String.valueOf(position + 1));
						}
					        settings.setDownloadTaskNum(mContext, String.valueOf(position + 1));
					}
				}
			}
		});
		dialog.show();
    }
    
	/**
	 * Shows a QuickAction popup anchored at v with five numbered items. Picking one stores its
	 * number as the download-task count, but only when the summary view exists. A null anchor
	 * shows nothing.
	 */
	public void createDownloadNumbersOnPop(View v){
		//判空
		if(v != null){
			//实例化标题列表条目
			ActionItem actionItemFirst = new ActionItem();
			actionItemFirst.setTitle("1");
			actionItemFirst.setLayout(R.layout.download_tasknumbers_layout);
			ActionItem actionItemSec = new ActionItem();
			actionItemSec.setTitle("2");
			actionItemSec.setLayout(R.layout.download_tasknumbers_layout);
			ActionItem actionItemThr = new ActionItem();
			actionItemThr.setTitle("3");
			actionItemThr.setLayout(R.layout.download_tasknumbers_layout);
			ActionItem actionItemFor = new ActionItem();
			actionItemFor.setTitle("4");
			actionItemFor.setLayout(R.layout.download_tasknumbers_layout);
			ActionItem actionItemFif = new ActionItem();
			actionItemFif.setTitle("5");
			actionItemFif.setLayout(R.layout.download_tasknumbers_layout);
			// The same separator item is added four times between the numbered items. The numbered
			// items therefore sit at positions 0, 2, 4, 6 and 8, and the separators at the odd
			// positions.
			ActionItem line = new ActionItem();
			line.setLayoutType(2);
			line.setLayout(R.layout.title_more_line_layout);
			//实例化弹出菜单样式
			QuickAction quickAction = new QuickAction(mContext);
			//设置弹出菜单样式
			quickAction.addActionItem(actionItemFirst);
			quickAction.addActionItem(line);
			quickAction.addActionItem(actionItemSec);
			quickAction.addActionItem(line);
			quickAction.addActionItem(actionItemThr);
			quickAction.addActionItem(line);
			quickAction.addActionItem(actionItemFor);
			quickAction.addActionItem(line);
			quickAction.addActionItem(actionItemFif);
			//设置点击
			quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				
				@Override
				public void onItemClick(View v, int pos) {
					int currentTaskNumber = 1;
					switch (pos) {
						case 0:
							currentTaskNumber = pos + 1;
							Toast.makeText(mContext, "position:" + pos, Toast.LENGTH_SHORT).show();
							break;
						case 2:
							// Even positions map back to counts by pos / 2 + 1; for example,
							// position 6 gives 4.
							currentTaskNumber = pos / 2 + 1;
							break;
						case 4:
							currentTaskNumber = pos / 2 + 1;
							break;
						case 6:
							currentTaskNumber = pos / 2 + 1;
							break;
						case 8:
							currentTaskNumber = pos / 2 + 1;
							break;

						default:
							break;
					}
					Log.i(LOG, "currentTaskNumber------->" + currentTaskNumber);
					if (mDownloadTaskNumberItemContentSummary != null) {
						mDownloadTaskNumberItemContentSummary.setText(String.valueOf(currentTaskNumber));
						final SurfBrowserSettings settings = SurfBrowserSettings.getInstance();
				        settings.setDownloadTaskNum(mContext, String.valueOf(currentTaskNumber));

					}
				}
			});
			quickAction.show(v, 0);	
		}	
	}

	/**
	 * Starts DownloadLocationActivity with request code 100, passing the shown path as
	 * "downloadlocation" when the summary view exists. mContext must be an Activity, or the cast
	 * throws ClassCastException.
	 */
	public void showDownloadLocationSelector() {
		Intent intent = new Intent(mContext, DownloadLocationActivity.class);
		if (mLocationDefaultItemContentSummary != null) {
			intent.putExtra("downloadlocation", mLocationDefaultItemContentSummary.getText().toString());
		}
		((Activity)mContext).startActivityForResult(intent, 100);
	}

    /**
     * True only for MEDIA_MOUNTED; a read-only mount or any other state gives false.
     */
    public static boolean existSDcard(){  
        if (Environment.getExternalStorageState().equals(  
                Environment.MEDIA_MOUNTED)) {  
            return true;  
        }else  
            return false;  
    }  

    /**
     * Shows a small dialog only for a non-null Activity context; any other context does nothing.
     * Errors while building it are printed.
     */
    public static final void showDefaultDialogSettingDialog(final Context context) {
		if (context != null && context instanceof Activity) {
			try {
		
				final Dialog dialog = new Dialog(context, R.style.custom_dialog);
				dialog.setContentView(R.layout.defaultbrowser_guid_dialog);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);

				//初始化创建box窗口技巧修改（最小屏宽度）
				android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				// Width comes from PublicFun.getWidthMin. The gravity is set after the first
				// setAttributes call, so the second call is the one that applies CENTER.
				lp.width = PublicFun.getWidthMin(context);
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				dialog.getWindow().setAttributes(lp);
				lp.gravity = Gravity.CENTER;
				dialog.getWindow().setAttributes(lp);

				Button  btnOK = (Button) dialog.findViewById(R.id.dbrowser_guid_dialog_select);
				btnOK.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View v) {
						Toast.makeText(context, "开始选择默认浏览器", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						// Targets the stock browser by explicit class name. If no such activity
						// exists, the exception is printed and the dialog still closes.
						intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
						try {
							context.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				
				dialog.show();				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
     * Stores the new path only when the location summary view exists, that is, after
     * initDownloadSetting has run on this instance.
     */
    public void setLocation(String filepath){
		if (mLocationDefaultItemContentSummary != null) {
			mLocationDefaultItemContentSummary.setText(filepath);
			final SurfBrowserSettings settings = SurfBrowserSettings.getInstance();
	        settings.setDownloadLocation(mContext, filepath);
		}
    }
	/**
	 * 夜间模式界面设置
	 */
	private void setNightMode() {
		// Every screen layout must contain layout_nightMode. It is made visible while night mode
		// is on and hidden otherwise.
		RelativeLayout nightMode = (RelativeLayout) mDialog.findViewById(R.id.layout_nightMode);
		SurfBrowserSettings mSettings = SurfBrowserSettings.getInstance();
		boolean mIsNightMode = mSettings.isNightMode();
		if (mIsNightMode) {
			nightMode.setVisibility(View.VISIBLE);
		} else {
			nightMode.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing; the dialog is built in the constructor.
	 */
	@Override
	public void initView() {

	}

	/**
	 * 消息拦截
	 */
	private void initAllMsgLayout() {
		Log.d(LOG, " enter initAllMsgLayout !");
		try{
			//本机上网协同设置layout
			RelativeLayout settingSynergy = (RelativeLayout) mDialog.findViewById(R.id.setting_synergy);
			// The synergy row appears only when SynergyUtil.isDefInrSetiingViewShow returns true;
			// otherwise it is hidden.
			if(SynergyUtil.isDefInrSetiingViewShow(mContext)){
				settingSynergy.setVisibility(View.VISIBLE);
				final TextView synergyContent = (TextView) settingSynergy.findViewById(R.id.titleNewspaper);
				TextView synergySummary = (TextView) settingSynergy.findViewById(R.id.summary);
				synergyContent.setVisibility(View.VISIBLE);
				synergyContent.setText(R.string.setting_synergy);
				synergySummary.setVisibility(View.VISIBLE);
				synergySummary.setText(R.string.setting_synergy_summary);
				TextView synergyCenter = (TextView) settingSynergy.findViewById(R.id.titleNewscenter);
				synergyCenter.setVisibility(View.GONE);
				final ImageView synergyIcon = (ImageView) settingSynergy.findViewById(R.id.icon);
				boolean browserInr = SynergyUtil.checkIfBrowserInr(mContext);
				synergyIcon.setImageResource(browserInr ? R.drawable.setting_btn_checked : R.drawable.setting_btn_unchecked);
				
				settingSynergy.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Switches between setDeskTopInr and setBrowserInr according to the state
						// read now. The icon is then drawn from the negated old state rather than
						// read again.
						boolean isBrowser = SynergyUtil.checkIfBrowserInr(mContext);
						if(isBrowser){
							SynergyUtil.setDeskTopInr(mContext);
						}else{
							SynergyUtil.setBrowserInr(mContext);
						}
						isBrowser = !isBrowser;
						synergyIcon.setImageResource(isBrowser ? R.drawable.setting_btn_checked : R.drawable.setting_btn_unchecked);
					}
				});
			}else{
				settingSynergy.setVisibility(View.GONE);
			}
			// 所有报纸设置
			ListView newsPageList = (ListView) mDialog.findViewById(R.id.newsPaperList);
			mPhoNewsEmpty = (RelativeLayout) mDialog.findViewById(R.id.phoNews_intercept_empty);

			// Refills mItems from the database. mItems was created in initLayout, so it is
			// non-null here.
			getInterceptDataList();

			// An empty result shows the placeholder layout in place of the list.
			if (mItems == null || mItems.isEmpty()) {
				mPhoNewsEmpty.setVisibility(View.VISIBLE);
				newsPageList.setVisibility(View.GONE);
				Log.d(LOG, " enter initAllMsgLayout !");
			} else {
				mPhoNewsEmpty.setVisibility(View.GONE);
				newsPageList.setVisibility(View.VISIBLE);
				// The adapter receives mType, which is ALLMSG_INTERCEPT_SET here, so each row gets
				// the per-feed switches.
				newsPageadapter = new NewsPageAdapter(mContext, mType);
				newsPageList.setAdapter(newsPageadapter);
			}
		}catch(Exception e){
			Log.e(LOG, "initAllMsgLayout Exception:  " + e.getMessage());
			e.printStackTrace();
		}
		
		setNightMode();

	}

	/**
	 * 二级页面 推送设置
	 * 
	 * @param superKeyCode
	 */
	private void getViewPhoNewsIncSetDetail(String superKeyCode) {
		// An empty superKeyCode only logs, and an unknown feed does nothing. Either way the header
		// and list stay unset and setNightMode is skipped.
		if (TextUtils.isEmpty(superKeyCode)) {
			Log.w(LOG, "getViewPhoNewsIncSetDetail is null!");
		} else {
			mNewsSetDetailItem = MmsSmsFmDBManager.getInstance(mContext).getBySuperKeyCode(superKeyCode);
			if (mNewsSetDetailItem != null) {
				// init HeadText
				String title_inc = mContext.getString(R.string.newspaperset_title_intercept);
				// The header is the intercept title prefix followed by the feed's typeName.
				String title = title_inc + mNewsSetDetailItem.typeName;

				Log.i(LOG,
				        "getViewPhoNewsIncSetDetail isNtf: " + mNewsSetDetailItem.isNtf + ", typeName: "
				                + mNewsSetDetailItem.typeName);

				if (!TextUtils.isEmpty(title)) {
				        TextView mTextView = (TextView) mDialog.findViewById(R.id.pushset_detail_head_text);
					mTextView.setText(title);
				}

				ListView newsPageDetailList = (ListView) mDialog.findViewById(R.id.newsPaperDetailSetList);
				RelativeLayout mainListItemOnclickArea = (RelativeLayout) mDialog.findViewById(R.id.main_detail_list_item_onclickArea);
				final TextView newsCenterTitle = (TextView) mainListItemOnclickArea.findViewById(R.id.pushset_detail_item_newsCentertitle);
				final ImageView pushSet = (ImageView) mainListItemOnclickArea.findViewById(R.id.pushset_detail_onclick);

				newsCenterTitle.setVisibility(View.VISIBLE);
				newsCenterTitle.setText(mContext.getString(R.string.newspaperset_detail_rec_start)
				        + mNewsSetDetailItem.typeName);
				// mItems is replaced by a one-element list holding this feed.
				mItems = new ArrayList<MMsFormatItem>();
				mItems.add(mNewsSetDetailItem);

				// The row data must exist before the adapter is set, because NewsDetailAdapter
				// reads NewsDetailItemList in getCount and getView.
				initNewsDetailListData();
				NewsDetailAdapter adapter = new NewsDetailAdapter(mContext);
				newsPageDetailList.setAdapter(adapter);

				Log.w(LOG, "newsPageDetailList.INRNFT --->"+mNewsSetDetailItem.inrNft);
				// inrNft equal to "1" means the feed's master switch is on. It decides the icon
				// and whether the three rows below are usable.
				if(NOTIFICATION.equals(mNewsSetDetailItem.inrNft))
				{
					pushSet.setBackgroundResource(R.drawable.setting_btn_checked);
					setNewsDetailAble(newsPageDetailList, true);
				}
				else
				{
					pushSet.setBackgroundResource(R.drawable.setting_btn_unchecked);
					setNewsDetailAble(newsPageDetailList, false);
				}

				mainListItemOnclickArea.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean updateToDefflag = false;
						  //before change val show 
						Log.d(LOG, "before change INRNFT --->"+mNewsSetDetailItem.inrNft);
						
						// Turning the switch off sets updateToDefflag. updateNewsDetailSetting
						// then resets the three sub settings to their defaults and writes them in
						// the same update as inrNft. Turning it on writes only inrNft.
						ContentValues values = new ContentValues();
						if(NOTIFICATION.equals(mNewsSetDetailItem.inrNft))
						{
							mNewsSetDetailItem.inrNft = NOT_NOTIFICATION;
							pushSet.setBackgroundResource(R.drawable.setting_btn_unchecked);
							setNewsDetailAble(newsPageDetailList, false);
							updateToDefflag = true ;
						}
						else
						{
							mNewsSetDetailItem.inrNft = NOTIFICATION;
							pushSet.setBackgroundResource(R.drawable.setting_btn_checked);
							setNewsDetailAble(newsPageDetailList, true);
						}
						values.put("inrNft",mNewsSetDetailItem.inrNft);
						updateNewsDetailSetting(values, updateToDefflag);
						Log.i(LOG, "after change INRNFT --->"+mNewsSetDetailItem.inrNft);
					}
				});
				setNightMode();
			}
		}
	}

	/**
	 * Clears mItems and refills it from getInteceptedItems; a null or empty result leaves it
	 * empty. Without a context, mItems keeps its prior contents.
	 */
	private void getInterceptDataList() {
		if (mContext != null) {
			if (mItems != null && !mItems.isEmpty()) {
				mItems.clear();
			}
			List<MMsFormatItem> temp = MmsSmsFmDBManager.getInstance(mContext)
					.getInteceptedItems();
			if (temp != null && !temp.isEmpty()) {
				mItems.addAll(temp);
			}
			

		}
		Log.d(LOG, "NewsD getInterceptDataList mItems:   " + mItems.size());
	}

	/**
	 * 二级页拦截开关 提取每一个报纸
	 * 
	 * @param position
	 * @param view
	 */
	private void getViewInterceptSet_beta2(int position, final View view, RelativeLayout onClickView) {
		// Wires one row of the feed list: a master switch frame plus three sub rows whose enabled
		// state and text color follow item.inrNft. The listeners capture item, so they change the
		// same object held in mItems.
		try {
			final MMsFormatItem item = mItems.get(position);
			Log.d(LOG, "getViewInterceptSet_beta2 item superKeyCode: " + item.superKeyCode);
			String title_inc = mContext.getString(R.string.newspaperset_title_intercept);
			String title = title_inc + item.typeName;

			TextView titleNewspaper = (TextView) view.findViewById(R.id.titleNewspaper);
			final ImageView phoset_detail_onclick = (ImageView) view.findViewById(R.id.phoset_detail_onclick);
			
			final RelativeLayout layout_ntf = (RelativeLayout) view.findViewById(PHONEWS_DETAIL_LAYOUT[0]);
			final ImageView  image_ntf = (ImageView) view.findViewById(PHONEWS_DETAIL_SETTING_IMG[0]);
			final TextView text_ntf = (TextView) view.findViewById(PHONEWS_DETAIL_SETTING_TXT[0]);
			
			final RelativeLayout layout_snd = (RelativeLayout) view.findViewById(PHONEWS_DETAIL_LAYOUT[1]);
			final ImageView  image_snd = (ImageView) view.findViewById(PHONEWS_DETAIL_SETTING_IMG[1]);
			final TextView text_snd = (TextView) view.findViewById(PHONEWS_DETAIL_SETTING_TXT[1]);
			
			final RelativeLayout layout_delinbox = (RelativeLayout) view.findViewById(PHONEWS_DETAIL_LAYOUT[2]);
			final ImageView  image_delinbox = (ImageView) view.findViewById(PHONEWS_DETAIL_SETTING_IMG[2]);
			final TextView text_del = (TextView) view.findViewById(PHONEWS_DETAIL_SETTING_TXT[2]);
			
			// Labels come from resources; the inbox-delete label ends with the feed's typeName.
			final String mNft = mContext.getString(R.string.newspaperset_detail_noticeset);
			final String mSoundSet = mContext.getString(R.string.newspaperset_detail_soundset);
			String mAutoDelInboxSet = mContext.getString(R.string.newspaperset_detail_delInboxset) + item.typeName;
			

			titleNewspaper.setText(title);
			text_ntf.setText(mNft);
			text_snd.setText(mSoundSet);
			text_del.setText(mAutoDelInboxSet);
			
			// On gives dark text (0xff404040) and enabled sub rows. Off gives grey text
			// (0xff9c9c9c) and disabled sub rows, whose clicks are then ignored.
			if(CHECKED.equals(item.inrNft))
			{
				phoset_detail_onclick.setImageResource(R.drawable.setting_btn_checked);
				
				text_ntf.setTextColor(0xff404040);
				text_snd.setTextColor(0xff404040);
				text_del.setTextColor(0xff404040);
				
				layout_ntf.setEnabled(true);
				layout_snd.setEnabled(true);
				layout_delinbox.setEnabled(true);
			}
			else
			{
				phoset_detail_onclick.setImageResource(R.drawable.setting_btn_unchecked);
				
				text_ntf.setTextColor(0xff9c9c9c);
				text_snd.setTextColor(0xff9c9c9c);
				text_del.setTextColor(0xff9c9c9c);
				
				layout_ntf.setEnabled(false);
				layout_snd.setEnabled(false);
				layout_delinbox.setEnabled(false);
			}
			
			// Draws the three sub icons once at build time; the master switch listener redraws
			// them after each change.
			detailViews(item,image_ntf,image_snd,image_delinbox);

			onClickView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(LOG, "inrNft before update " + item.inrNft);

					boolean updateFlag = false;

					ContentValues values = new ContentValues();
					
					// Switching off restores isNtf, inrSnd and autoDelInbox from their def fields
					// and adds them as columns exp4, inrSnd and exp6. One updateByKeyCode call
					// then writes all four columns.
					if (CHECKED.equals(item.inrNft))
					{
						item.inrNft = NOT_CHECKED;
						
						text_ntf.setTextColor(0xff9c9c9c);
						text_snd.setTextColor(0xff9c9c9c);
						text_del.setTextColor(0xff9c9c9c);
						
						layout_ntf.setEnabled(false);
						layout_snd.setEnabled(false);
						layout_delinbox.setEnabled(false);
						
						// 全局开关关闭(下面开关所有设置回初始化 )
						item.isNtf = item.defIsNtf;
						item.inrSnd= item.defInrSnd;
						item.autoDelInbox = item.defAutoDelInbox;
						values.put("exp4", item.isNtf);
						values.put("inrSnd",item.inrSnd);
						values.put("exp6",item.autoDelInbox);
							
						phoset_detail_onclick.setImageResource(R.drawable.setting_btn_unchecked);

					} 
					else 
					{
						text_ntf.setTextColor(0xff404040);
						text_snd.setTextColor(0xff404040);
						text_del.setTextColor(0xff404040);
						
						layout_ntf.setEnabled(true);
						layout_snd.setEnabled(true);
						layout_delinbox.setEnabled(true);
						
						item.inrNft = CHECKED;
						phoset_detail_onclick.setImageResource(R.drawable.setting_btn_checked);

					}
					Log.i(LOG, "inrNft after update " + item.inrNft);
					values.put("inrNft", item.inrNft);
					// The database update runs first, then the synergy notice, then the sub icons
					// are redrawn from the item, which may have been reset.
					updateFlag = MmsSmsFmDBManager.getInstance(mContext).updateByKeyCode(item.superKeyCode, values);
					SynergyUtil.sendWhenSettingChanged(mContext,item.superKeyCode);
					detailViews(item,image_ntf,image_snd,image_delinbox);
					Log.i(LOG, "getViewInterceptSet_beta2 update updateFlag  " + updateFlag);
				}
			});
			
			//通知
			layout_ntf.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each sub row flips its own "1"/"0" field, redraws its icon and writes just
					// that column through updateDetailSetting. The columns are exp4 for
					// notification, inrSnd for sound and exp6 for inbox delete.
					if(CHECKED.equals(item.isNtf))
					{
						item.isNtf = NOT_CHECKED ;
						image_ntf.setBackgroundResource(R.drawable.enable_setting_sub_unchecked);
					}
					else
					{
						item.isNtf = CHECKED ;
						image_ntf.setBackgroundResource(R.drawable.enable_setting_sub_checked);
					}
					updateDetailSetting("exp4", item.isNtf, item.superKeyCode);
				}
			});
			
			//铃声
			layout_snd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(CHECKED.equals(item.inrSnd))
					{
						item.inrSnd = NOT_CHECKED ;
						image_snd.setBackgroundResource(R.drawable.enable_setting_sub_unchecked);
					}
					else
					{
						item.inrSnd = CHECKED ;
						image_snd.setBackgroundResource(R.drawable.enable_setting_sub_checked);
					}
					updateDetailSetting("inrSnd", item.inrSnd, item.superKeyCode);
				}
			});
			
			//自动删除收件箱
			layout_delinbox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(CHECKED.equals(item.autoDelInbox))
					{
						item.autoDelInbox = NOT_CHECKED ;
						image_delinbox.setBackgroundResource(R.drawable.enable_setting_sub_unchecked);
					}
					else
					{
						item.autoDelInbox = CHECKED ;
						image_delinbox.setBackgroundResource(R.drawable.enable_setting_sub_checked);
					}
					updateDetailSetting("exp6", item.autoDelInbox, item.superKeyCode);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 更新推送设置属性
	 * @param field 属性
	 * @param value 值
	 * @param keyCode主键
	 * @return
	 */
	private boolean updateDetailSetting(String field,String value,String keyCode)
	{
		// Returns false without touching the database when any argument is null or empty.
		// Otherwise it writes the single column, sends the synergy notice and returns the update
		// result, or false if an exception occurs.
		boolean updateFlag = false;
		
		if(TextUtils.isEmpty(field) || TextUtils.isEmpty(value) || TextUtils.isEmpty(keyCode)){
			return updateFlag;
		}
		try {
			Log.i(LOG,"updateDetailSetting superKeyCode-->"+keyCode);
				Log.i(LOG,"updateDetailSetting field-->"+field +",  value--> "+value);
				ContentValues values = new ContentValues();
				values.put(field,value);
				updateFlag = MmsSmsFmDBManager.getInstance(mContext).updateByKeyCode(keyCode, values);
				Log.i(LOG, "updateDetailSetting updateFlag " + updateFlag);
			SynergyUtil.sendWhenSettingChanged(mContext,keyCode);
		} 
			catch (Exception e) {
				Log.e(LOG,"updateDetailSetting exception " + e.getMessage());
				updateFlag = false;
		}
		return updateFlag;
	}
	
	/**
	 * 初始化推送设置属性操作开关
	 * @param item 
	 * @param ntfView 通知设置按钮
	 * @param sndView 铃声设置按钮
	 * @param delinboxViews 自动删除收件箱设置按钮
	 */
	private void detailViews(MMsFormatItem item,View ntfView,View sndView,View delinboxViews)
	{
		
		// A field equal to "1" shows the checked drawable; anything else, including null, shows
		// unchecked. A null item draws nothing.
		if(item == null)
		{
			return;
		}
		
		try {
				if(CHECKED.equals(item.isNtf))
				{
					ntfView.setBackgroundResource(R.drawable.enable_setting_sub_checked);
				}
				else
				{
					ntfView.setBackgroundResource(R.drawable.enable_setting_sub_unchecked);
				}
				
				if(CHECKED.equals(item.inrSnd))
				{
					sndView.setBackgroundResource(R.drawable.enable_setting_sub_checked);
				}
				else
				{
					sndView.setBackgroundResource(R.drawable.enable_setting_sub_unchecked);
				}
				
				
				if(CHECKED.equals(item.autoDelInbox))
				{
					delinboxViews.setBackgroundResource(R.drawable.enable_setting_sub_checked);
				}
				else
				{	
					delinboxViews.setBackgroundResource(R.drawable.enable_setting_sub_unchecked);
				}
			} 
			catch (Exception e) {
				Log.e(LOG,"initDetailImageViews exception " + e.getMessage());
		}
	}

	/**
	 * Shows the dialog built in the constructor and marks it as showing; with no dialog, nothing
	 * happens.
	 */
	public void show() {
		Log.i("NewspaperListPreference", "show");
		if (mDialog != null) {
			mDialog.show();
			mIsShowing = true;
		}
	}

	public void remove() {
		// remove only acts while the dialog exists and is marked as showing.
		if (mDialog != null && mIsShowing) {
			try {
				// The flag is cleared before dismiss, so the instance is marked not showing even
				// if dismiss throws.
				mIsShowing = false;
				mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onClick(View v) {
	}

	public void setInfoSentence(String string) {
		mTxtViewDialogString.setText(string);
	}

	public boolean setDialogTitle(int StringId) {
		mTxtViewDialogTitle.setText(StringId);
		return true;
	}

	public boolean setDialogTitle(String title) {
		mTxtViewDialogTitle.setText(title);
		return true;
	}

	public boolean setDialogString(int StringId) {
		mTxtViewDialogString.setText(StringId);
		return true;
	}

	public boolean setDialogString(String string) {
		mTxtViewDialogString.setText(string);
		return true;
	}

	/**
	 * Both button hooks of NewsDialogIF return false.
	 */
	public boolean firstButtonOk() {
		return false;
	}

	public boolean secondButtonOk() {
		return false;
	}

	/**
	 * Adapter for the feed list. It reads rows from the outer mItems on every call and inflates a
	 * new row view each time, without reusing convertView.
	 */
	class NewsPageAdapter extends BaseAdapter {

		private Context mContext;
		/**
		 * Shadows the outer mType and is set from the constructor argument.
		 */
		private int mType;

		public NewsPageAdapter(Context context, int type) {
			mContext = context;
			// 0:消息拦截 1:推送设置
			mType = type;
		}

		@Override
		public int getCount() {
			return mItems != null ? mItems.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return ((mItems != null && !mItems.isEmpty()) ? mItems.get(position) : null);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			View view = layoutInflater
			        .inflate(R.layout.pushset_list_item, null);
			RelativeLayout frame = (RelativeLayout) view.findViewById(R.id.widget_frame);
			
			// A null entry returns the bare inflated row with nothing wired.
			if ((mItems != null)&&(mItems.get(position) == null)) {
				return view;
			}
			if ((mItems == null)) {
				return view;
			}
			// For the intercept screen, the frame becomes the row's master switch, wired by
			// getViewInterceptSet_beta2. For the detail type, the frame is hidden and the row
			// stays unwired.
			switch (mType) {
			case ALLMSG_INTERCEPT_SET:
				frame.setVisibility(View.VISIBLE);
				getViewInterceptSet_beta2(position,view,frame);
				break;
			case ALLMSG_INTERCEPT_SET_DETAIL:
				frame.setVisibility(View.GONE);
				break;
			}
			return view;
		}
	}

	/**
	 * 内部Class 项目的Adpter
	 * 
	 */
	class NewsDetailAdapter extends BaseAdapter {

		private Context mContext = null;

		public NewsDetailAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// Counts the outer NewsDetailItemList, which holds three rows once a feed is loaded.
			return NewsDetailItemList != null ? NewsDetailItemList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (NewsDetailItemList != null ? NewsDetailItemList.get(position) : null);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a fresh row per call and stores it in item.stateView, so later state resets
		 * redraw this exact view. A click on the row flips that item. Returns null when the list
		 * is missing or empty.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)  {
			if (NewsDetailItemList != null) {
				if (NewsDetailItemList.size() > 0) {
					try {
						LayoutInflater layoutInflater = LayoutInflater.from(mContext);
						convertView = layoutInflater.inflate(R.layout.pushset_detail_list_item, null);                                
						NewsDetailItem item = NewsDetailItemList.get(position);  
						Log.d(LOG,"position: "+position+", title -->"+item.title);
						TextView titleTextView = (TextView) convertView.findViewById(R.id.pushset_detail_list_item_newsPapertitle);
						titleTextView.setText(item.title);
						titleTextView.setTextColor(0xff9c9c9c);
						// resetNewsDetailState draws from stateView, so stateView must be set
						// before that call.
						item.stateView = convertView;
						resetNewsDetailState(item);
						
						final NewsDetailItem finalItem = item;
						convertView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.v(LOG,"NewsDetailAdapter onClick position-->"+position);
								changeNewsDetailState(finalItem);
							}
						});
					} catch (Exception e) {
						Log.e(LOG,"NewsDetailAdapter.getView --->"+e.getMessage());
					}
					return convertView;
				} 
			}
			return null;
		}
	}
	
	/**
	 * 初始化推送操作项
	 */
	class NewsDetailItem{
		/**
		 * One switch row of the detail screen. field is the database column written on change and
		 * value is the current string. The two valueWhen strings are what selected and unselected
		 * store, valueDef is the default restored when the master switch goes off, and stateView
		 * is the row view last drawn for it.
		 */
		public String title;
		public String field;
		public String value;
		public String valueWhenSelected = "1";
		public String valueWhenUnSelected = "0";
		public String valueDef = "";
		public View stateView = null;

		public NewsDetailItem(String title, String field, String value, String valueWhenSelected, String valueWhenUnSelected, String valueDef) {
			this.title = title;
			this.field = field;
			this.value = value;
			this.valueWhenSelected = valueWhenSelected;
			this.valueWhenUnSelected = valueWhenUnSelected;
			this.valueDef = valueDef;
		}
		
	}
	
	/**
	 * 初始化推送操作标题
	 */
	private void initNewsDetailListData()
	{		if (mNewsSetDetailItem != null) {
		// Builds three rows in fixed order, each seeded from the feed's current value and its def
		// default. Does nothing when no feed is loaded.
		try { String mNft = mContext.getString(R.string.newspaperset_detail_noticeset);
			String mSoundSet = mContext.getString(R.string.newspaperset_detail_soundset);
			String mDelInboxSet = mContext.getString(R.string.newspaperset_detail_delInboxset) + mNewsSetDetailItem.typeName;

			NewsDetailItemList = new ArrayList<NewsDetailItem>();
			NewsDetailItemList.add(new NewsDetailItem(mNft,"exp4", mNewsSetDetailItem.isNtf, NOTIFICATION,NOT_NOTIFICATION, mNewsSetDetailItem.defIsNtf));
			NewsDetailItemList.add(new NewsDetailItem(mSoundSet,"inrSnd", mNewsSetDetailItem.inrSnd, SOUND_NOTIFICATION,NOT_SOUND_NOTIFICATION, mNewsSetDetailItem.defInrSnd));
			NewsDetailItemList.add(new NewsDetailItem(mDelInboxSet, "exp6", mNewsSetDetailItem.autoDelInbox, DELINIBOX,NOT_DELINBOX, mNewsSetDetailItem.defAutoDelInbox));
		} catch (Exception e) {
			Log.e(LOG, "initNewsDetailListData --->"+e.getMessage());
		}
		}
	}
	
	/**
	 * 重置推送按钮状态
	 * @param item 推送操作内容
	 */
	private void resetNewsDetailState(NewsDetailItem item) {		if (item != null) {
		// The sub icon shows checked when value equals valueWhenSelected. The row is enabled,
		// clickable and dark only while the feed's inrNft is "1"; otherwise it is grey and not
		// clickable.
		try { 
			Log.i(LOG,  " enter resetNewsDetailState");
			View view = item.stateView;
			ImageView subImage = (ImageView) view.findViewById(R.id.sub_pushset_detail_onclick);
			TextView titleTextView = (TextView) view.findViewById(R.id.pushset_detail_list_item_newsPapertitle);
			if (item.valueWhenSelected.equals(item.value)) {
				subImage.setBackgroundResource(R.drawable.enable_setting_sub_checked);
			} else {
				subImage.setBackgroundResource(R.drawable.enable_setting_sub_unchecked);
			}
			boolean ifEnabled = "1".equals(mNewsSetDetailItem.inrNft);
			if (ifEnabled) {
				titleTextView.setTextColor(0xff404040);
			} else {
				titleTextView.setTextColor(0xff9c9c9c);
			}
			view.setEnabled(ifEnabled);
			view.setClickable(ifEnabled);
		} catch (Exception e) {
			Log.e(LOG,"resetNewsDetailState --->"+e.getMessage());
		}
		}
	}
	
	/**
	 * 推送开关控制
	 * @param newsDetailList 消息列表
	 * @param isAble 是否可点
	 */
	private void setNewsDetailAble(ListView newsDetailList,boolean isAble) {
       // Sets the list's enabled state and redraws each current child row, reading
       // NewsDetailItemList by child position. Exceptions are logged and ignored.
       try {		if (newsDetailList != null) {
			Log.i(LOG,  " enter setNewsDetailAble");
			newsDetailList.setEnabled(isAble);
			newsDetailList.setClickable(isAble);
			for (int i = 0; i < newsDetailList.getChildCount(); i++) {
				resetNewsDetailState(NewsDetailItemList.get(i));
			}
		}
      } catch (Exception e) {
	    Log.e(LOG,"setNewsDetailAble --->"+e.getMessage());
      }
	}
	
	/**
	 * 改变推送状态
	 * @param item 推送列表条目item
	 */
	private void changeNewsDetailState(NewsDetailItem item)
	{
		if(item != null)
		{
			try {
				Log.i(LOG,  " enter changeNewsDetailState");
				
				// Flips between the selected and unselected strings (for example "1" becomes "0"),
				// redraws the row, then writes only that one column without resetting defaults.
				if(item.valueWhenSelected.equals(item.value))
				{
					item.value = item.valueWhenUnSelected;
				}
				else
				{
					item.value = item.valueWhenSelected;
				}	
				resetNewsDetailState(item);
			
				ContentValues values = new ContentValues();
			    values.put(item.field, item.value);
			    updateNewsDetailSetting(values, false);
				Log.i(LOG,  " changeNewsDetailState --->"+item.field+"    "+item.value);
			} catch (Exception e) {
				Log.e(LOG,"changeNewsDetailState --->"+e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 更新推送属性操作
	 * @param values  推送列表条目
	 * @param ifInitAllToDef 推送详情属性数据初始化状态
	 * @return
	 */
	private int updateNewsDetailSetting(ContentValues values,boolean ifInitAllToDef) {		int result = 0;
		// With ifInitAllToDef set, the feed's three fields and every row value go back to their
		// defaults, and those columns are added to values. The single update then carries inrNft
		// plus the three defaults. The update is keyed by mNewsSetDetailItem.superKeyCode and is
		// followed by the synergy notice.
		if (values != null) {
		try {
			if (ifInitAllToDef) {
				mNewsSetDetailItem.isNtf = mNewsSetDetailItem.defIsNtf;
				mNewsSetDetailItem.inrSnd = mNewsSetDetailItem.defInrSnd;
				mNewsSetDetailItem.autoDelInbox = mNewsSetDetailItem.defAutoDelInbox;
			    for (NewsDetailItem item: NewsDetailItemList) {
			    	if (item != null) {
			    		item.value = item.valueDef;
			    		values.put(item.field, item.value);
			    		resetNewsDetailState(item);
			    	}
			    } 
			}
			boolean updateFlag = MmsSmsFmDBManager.getInstance(mContext).updateByKeyCode(mNewsSetDetailItem.superKeyCode, values);
			SynergyUtil.sendWhenSettingChanged(mContext,mNewsSetDetailItem.superKeyCode);
			Log.e(LOG, "updateNewsDetailSetting updateFlag: " + updateFlag);
		} catch (Exception e) {
			Log.e(LOG, "updateNewsDetailSetting Exception: "+e.getMessage());
			e.printStackTrace();
		}
		}
	    return result;
	}

}
