/*
 * Feeds value-added service entities into a list view, one row per entity showing its name, price
 * and remark. The constructor keeps the caller's list and builds an inflater from the context.
 * getView inflates the row layout only when the framework passes no recycled view, caching the
 * three text views in a ViewHolder stored as the view's tag, and reuses that tag otherwise.
 */
package com.brilarix.express.synthesize.addvalueservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.synthesize.addvalueservice.entity.AddValueServiceEntity;

import java.util.List;

public class AddValueServiceAdapter extends BaseAdapter {

	public List<AddValueServiceEntity> addValueServiceList;

	public LayoutInflater inflater;

	/**
	 * 
	 * @param addValueServiceList
	 * @param context
	 */
	public AddValueServiceAdapter(List<AddValueServiceEntity> addValueServiceList,
			Context context) {

		this.addValueServiceList = addValueServiceList;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 获取item条数
	 */
	@Override
	public int getCount() {
		// A null list reports zero rows, so the adapter can be built before data arrives; getItem
		// and getView would fail on null but are only asked for positions below this count.
		return addValueServiceList == null ? 0 : addValueServiceList.size();
	}

	/**
	 * 获取item对象
	 */
	@Override
	public Object getItem(int position) {
		return addValueServiceList.get(position);
	}

	/**
	 * 获取item的id
	 */
	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids are not stable if the list is reordered.
		return position;
	}

	/**
	 * 设置item的view对象
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row pays for inflation and findViewById; recycled rows already carry their
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_addvalue_item, null);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.tx_addvalue_name);
			// Despite its name, typeTextView is bound to the price view and receives getPrice
			// below.
			holder.typeTextView = (TextView) convertView.findViewById(R.id.tx_addvalue_price);
			holder.remarkTextView = (TextView) convertView.findViewById(R.id.tx_addvalue_remark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameTextView.setText(addValueServiceList.get(position).getName());

		holder.typeTextView.setText(addValueServiceList.get(position).getPrice());

		holder.remarkTextView.setText(addValueServiceList.get(position).getRemark());

		return convertView;
	}

	private class ViewHolder {

		public TextView nameTextView;

		public TextView typeTextView;

		public TextView remarkTextView;
	}

}
