/*
 * List adapter for a three-row single-choice list whose rows show a label and a radio button. The
 * constructor's position selects which row is checked. The radio buttons are not clickable, so the
 * check state comes only from the public item field, which getView reads on every bind. getItem
 * and getItemId both return the position itself.
 */
package com.cmcc.newnetworksocuter.collection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;

public class RecentAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	private Context context;
	/**
	 * Row labels; getCount follows the length of this array.
	 */
	String[] items = { "  永不下线", "  三分钟", "  五分钟" };
	/**
	 * Index of the checked row. Example: item = 1 checks only the second row, while a value
	 * outside 0–2 leaves every row unchecked.
	 */
	public int item;

	public RecentAdapter(Context context, int position) {
		this.context = context;
		this.item = position;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return items.length;
	}

	public Object getItem(int i) {
		return i;
	}

	public long getItemId(int i) {
		return i;
	}

	private class RecentViewHolder {
		RadioButton radioButton;
		TextView appName;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup arg2) {

		RecentViewHolder holder;
		// New rows are inflated and their holder is stored as the view tag, so recycled rows can
		// skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ty_listview, null);
			holder = new RecentViewHolder();

			holder.appName = (TextView) convertView.findViewById(R.id.te);
			holder.appName.setText(items[i]);

			holder.radioButton = (RadioButton) convertView
					.findViewById(R.id.time_type);
			holder.radioButton.setChecked(false);
			holder.radioButton.setClickable(false);
			// 设置默认选择
			if (i == item) {
				holder.radioButton.setChecked(true);
			}

			convertView.setTag(holder);
		} else {
			// Recycled rows are rebound to this position's text and check state.
			holder = (RecentViewHolder) convertView.getTag();
			holder.appName.setText(items[i]);
			holder.radioButton.setChecked(i == item);
		}
		return convertView;
	}
}
