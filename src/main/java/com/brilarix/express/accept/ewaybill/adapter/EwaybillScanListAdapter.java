/*
 * Binds scan rows to item_ewaybilllistscan views that show the waybill number, label code and
 * weight. The public list field is read on every call, so assigning a new list and calling
 * notifyDataSetChanged is enough to refresh.
 */
package com.brilarix.express.accept.ewaybill.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.accept.ewaybill.entity.ScanListDBEntity;

import java.util.List;

/**
 * 电子面单扫描明细：运单号、标签号、重量。list 由 EwaybillScanListActivity 直接替换后刷新。
 */
public class EwaybillScanListAdapter extends BaseAdapter {

	public Context context;

	public List<ScanListDBEntity> list;

	public EwaybillScanListAdapter(Context context, List<ScanListDBEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty. getItem and getView still need a non-null list, which holds
		// because the framework asks only for positions below getCount.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids are not stable when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled views are reused; all three texts are overwritten each time, so no stale values
		// show.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_ewaybilllistscan, null);
		}
		ScanListDBEntity item = list.get(position);
		((TextView) view.findViewById(R.id.ewaybill_waybillno_value)).setText(item.getWblCode());
		((TextView) view.findViewById(R.id.ewaybill_labelcode_value)).setText(item.getLabelCode());
		((TextView) view.findViewById(R.id.ewaybill_weight_value)).setText(item.getWeight());
		return view;
	}
}
