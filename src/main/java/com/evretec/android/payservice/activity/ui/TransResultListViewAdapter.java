/*
 * Backs a list view of slip lines; each row shows one TransInfoItem's title and content. The same
 * list object is read on every call, and it must not be null.
 */
package com.evretec.android.payservice.activity.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.evretec.android.payservice.data.TransInfoItem;

import java.util.List;

/**
 * Rows of a sale slip: label and value of each TransInfoItem, in the caller's list order.
 */
public class TransResultListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<TransInfoItem> list;

	public TransResultListViewAdapter(Context context, List<TransInfoItem> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Positions double as ids, so they are not stable across list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated once per row slot; reused rows get their holder back from the tag and
		// are rebound in full.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_trans_result, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_info_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_info_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The item is not checked for null, so the list must not hold nulls.
		TransInfoItem item = list.get(position);
		holder.title.setText(item.title);
		holder.content.setText(item.content);
		return convertView;
	}

	public final class ViewHolder {
		public TextView title;
		public TextView content;
	}
}
