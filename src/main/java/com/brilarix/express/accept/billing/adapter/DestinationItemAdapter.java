/*
 * Shows address items in a list, one name per row, with the range flag appended after a space when
 * the flag has visible text.
 */
package com.brilarix.express.accept.billing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.accept.billing.entity.AddressItem;

import java.util.List;

/**
 * @description  目的地（省/市/区/镇）列表数据适配，名称后带范围标志（●末级，△超出派送范围）
 **/
public class DestinationItemAdapter extends BaseAdapter {

	Context context;

	/** 调用者就地刷新此列表后调用 notifyDataSetChanged */
	List<AddressItem> data;

	public DestinationItemAdapter(Context context, List<AddressItem> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed in; the text is reset on every
		// bind.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.activity_destination_listview, null);
		}
		AddressItem item = data.get(position);
		TextView tv = (TextView) v.findViewById(R.id.tv_destination_item);
		// For example, name "天河" with flag "△" shows "天河 △", while a null or whitespace-only flag
		// shows "天河" alone.
		tv.setText(item.getName() + (item.getRangeFlag() == null || item.getRangeFlag().trim().isEmpty() ? "" : " " + item.getRangeFlag()));
		return v;
	}
}
