/*
 * Lists package waybill records for load scanning, with each row showing the waybill code, weight
 * and a scanned or unscanned label. Rows are recycled through a holder kept in the view tag. The
 * latest created holder is exposed through getHolder.
 */
package com.brilarix.transit.load.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.transit.load.entity.TransPackagedbEntity;

import java.util.List;

public class LoadTransWaybillListAdapter extends BaseAdapter{
	private Context context;
	public List<TransPackagedbEntity> list;
	/**
	 * Replaced whenever getView inflates a new row, so it refers to the last created row view.
	 */
	private ItemViewHolder holder;
	public LoadTransWaybillListAdapter(Context context, List<TransPackagedbEntity> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size() ;
	}

	@Override
	public TransPackagedbEntity getItem(int position) {
		return list.get(position);
	}


	public ItemViewHolder getHolder() {
		return holder;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			ItemViewHolder holder = new ItemViewHolder();
			this.holder = holder;
			convertView = holder.view;
			convertView.setTag(holder);
		}
		ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
		holder.packagename.setText(list.get(position).getWblCode());
		// The status is converted to an Integer: 0 shows 未扫描 and any other value shows 已扫描.
		holder.scanType.setText((Integer.valueOf(list.get(position).getSTATUS()))==0?"未扫描":"已扫描");
		holder.packageweight.setText(list.get(position).getWeight());
		return convertView;
	}
	public class ItemViewHolder {
		/**
		 * These fields are public so that callers holding the holder from getHolder can reach the
		 * row's views directly.
		 */
		public View view = View.inflate(context, R.layout.loadpackagescan_item, null);
		public TextView packagename = (TextView) view.findViewById(R.id.loadPackagescan_waybillCode);
		public TextView packageweight = (TextView) view.findViewById(R.id.loadPackagescan_weight);
		public TextView scanType = (TextView) view.findViewById(R.id.loadpackagescan_ok);
	}
}
