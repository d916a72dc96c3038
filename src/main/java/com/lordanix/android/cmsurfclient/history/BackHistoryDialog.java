/*
 * Shows a cancelable dialog that lists a page's back history as soon as it is constructed, and
 * reports the user's choice to a BackHistoryDialogIF caller. The adapter binds each UrlHistory
 * entry to a row and marks the row whose list position equals the given current position. Each row
 * gets a click listener that passes the entry's mPos to gotoHistory and then dismisses the dialog.
 * Touching outside the dialog or pressing back cancels it instead, and that reaches the caller as
 * backDialogCancel.
 */
package com.lordanix.android.cmsurfclient.history;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;

import java.util.ArrayList;

/**
 * Dialog listing the back history of the current page
 * 
 */
public class BackHistoryDialog {

	private static final String INTERCEPT = "1";

	private static final String NOT_INTERCEPT = "0";

	public static final int PHONEWS_INTERCEPT_SET = 0;

	public static final int INTERCEPT_SOUND_SET = 1;

	/**
	 * Dialog used to show
	 */
	Dialog mDialog;

	WindowManager mWm;

	/**
	 * Text view of dialog title
	 */
	protected TextView mTxtViewDialogTitle;

	/**
	 * Text view of dialog info
	 */
	protected TextView mTxtViewDialogString;

	private boolean mIsShowing = false;

	private Context mContext;

	private BackHistoryDialogIF mCaller;

	private static final String TAG = "BackHistoryDialog";
	
	/**
	 * List index of the entry to highlight. getView compares it with adapter positions, not with
	 * UrlHistory.mPos.
	 */
	private int mCurrentPos = 0;

	/**
	 * The constructor of BackHistoryDialog
	 * 
	 * @param context
	 *            - An Instance of {@link Context}
	 * @param caller
	 *            - Class that implement for this interface.
	 * @param items
	 *            - History entries to list
	 * @param currentpos
	 *            - Position of the current entry
	 */
	public BackHistoryDialog(Context context, BackHistoryDialogIF caller, ArrayList<UrlHistory> items, int currentpos) {

		mContext = context;
		mCaller = caller;
		mCurrentPos = currentpos;

		mDialog = new Dialog(context, R.style.custom_dialog);
		mDialog.setContentView(R.layout.dialog_back_history);
		ListView lv = (ListView) mDialog.findViewById(R.id.listview_back_history);
		HistoryAdapter historyadapter = new HistoryAdapter(context, items);

		lv.setAdapter(historyadapter);

		mDialog.getWindow().getAttributes();

		// A touch outside the list cancels the dialog, which runs the cancel listener below.
		mDialog.setCanceledOnTouchOutside(true);

		mDialog.show();

		// This is registered after show(). dismiss() from a row click does not call a cancel
		// listener, so a chosen entry reaches the caller only through gotoHistory.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {

				Log.i(TAG, "onCancel ~~~");
				mCaller.backDialogCancel();
			}
		});

	}


	/**
	 * Jumps to the clicked history entry and closes the dialog.
	 */
	public class cickListener implements View.OnClickListener {

		UrlHistory mItem;

		public cickListener(UrlHistory item) {

			mItem = item;

		}

		public void onClick(View v) {
			Log.i(TAG, "onClick ~~~ mItem = " + mItem);
			// Without a caller or an entry, the click does nothing and the dialog stays open.
			if (mCaller != null && mItem != null) {
				Log.i(TAG, "onClick ~~~ mItem.mPos = " + mItem.mPos);
				mCaller.gotoHistory(mItem.mPos);
				mDialog.dismiss();
			} else {
				return;
			}
		}
	}

	public class HistoryAdapter extends ArrayAdapter<UrlHistory> {

		private Context mContext;

		public HistoryAdapter(Context context, ArrayList<UrlHistory> items) { 
			super(context, R.layout.history_back_item, items);
			mContext = context;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			UrlHistory item = getItem(position);
			// Rows are recycled when convertView is passed in, so every field below is set again
			// on each call.
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.history_back_item, null);
			} else {
				view = convertView;
			}
			TextView title = (TextView) view.findViewById(R.id.history_title);
			// A null or empty title falls back to the original URL, so the first line is never
			// blank.
			if (item.mTitle != null && !"".equals(item.mTitle)) {
				title.setText(item.mTitle);
			} else {
				title.setText(item.mOrigalUrl);
			}
			TextView url = (TextView) view.findViewById(R.id.history_url);
			url.setText(item.mOrigalUrl);

			// Both branches set the icon because a recycled row may still carry the highlight from
			// an earlier position. For example, with mCurrentPos 2, only row 2 shows the pressed
			// icon.
			if (position == mCurrentPos) {
				ImageView icon = (ImageView) view.findViewById(R.id.history_icon);
				icon.setImageResource(R.drawable.pop_icon_list_onclick);
			} else {
				ImageView icon = (ImageView) view.findViewById(R.id.history_icon);
				icon.setImageResource(R.drawable.pop_icon_list);
			}

			Log.i(TAG, "getView 1 urlhistory.mPos = " + item.mPos);

			Log.i(TAG, "getView 2 urlhistory.mPos = " + item.mPos);

			// A new listener on each bind replaces the one a recycled row held, so a click follows
			// the entry now shown.
			view.setOnClickListener(new cickListener(item));

			return view;
		}

	}


}
