/*
 * Shows embargo entries as rows with a type and a name. The constructor takes the list reference
 * and an inflater from the given EmbargoGoodsAdapter once. After that, only changes to that same
 * list object, followed by notifyDataSetChanged, reach the screen.
 */
package com.brilarix.express.synthesize.embargo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.synthesize.embargo.entity.EmbargoGoodsEntity;

import java.util.List;

/**
 * 禁运信息列表适配器：行数据在创建时由界面接口查询得到
 */
public class EmbargoGoodsAdapterImpl extends BaseAdapter {

	private List<EmbargoGoodsEntity> embargoGoodsList;

	private LayoutInflater inflater;

	public EmbargoGoodsAdapterImpl(EmbargoGoodsAdapter embargoGoodsAdapter) {
		this.embargoGoodsList = embargoGoodsAdapter.getEmbargoGoodsEntity();
		this.inflater = LayoutInflater.from(embargoGoodsAdapter.getcontext());
	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than an exception.
		return embargoGoodsList == null ? 0 : embargoGoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return embargoGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// View-holder pattern: findViewById runs only when a row is first inflated, and recycled
		// rows get their cached TextViews back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_embargo_goods, null);
			holder.typeTextView = (TextView) convertView.findViewById(R.id.tv_embargo_type);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_embargo_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EmbargoGoodsEntity entity = embargoGoodsList.get(position);
		holder.typeTextView.setText(entity.getEmbargoType());
		holder.nameTextView.setText(entity.getEmbargoName());
		return convertView;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to this adapter.
	 */
	private class ViewHolder {

		public TextView typeTextView;

		public TextView nameTextView;
	}
}
