/*
 * Lists the waybill rows of an unload scan page, showing waybill code, weight, scan state and an
 * exception marker. The rows come from a caller-supplied UnldCrgDetail list that is held by
 * reference, so the caller changes it and calls notifyDataSetChanged to redraw. Rows with no scans
 * are drawn in white and scanned rows in yellow.
 */
package com.brilarix.transit.unload.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.transit.unload.entity.UnldCrgDetail;

import java.util.List;

/**
 * 功能 :卸车运单扫描listview
 */
public class UnloadPageScanListAdapter extends BaseAdapter {
	private List<UnldCrgDetail> list;
	private Context context;

	public UnloadPageScanListAdapter(List<UnldCrgDetail> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UnldCrgDetail pageScanListEntity = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Views are recycled, so every branch below sets text, colors and visibility again;
			// leaving one out would keep the value from an earlier row.
			convertView = View.inflate(context,
					R.layout.item_unload_scanpackage_list, null);
			holder.packageNo = (TextView) convertView
					.findViewById(R.id.tv_scan_packageno);
			holder.status = (TextView) convertView
					.findViewById(R.id.tv_scan_status);
			holder.weight = (TextView) convertView
					.findViewById(R.id.tv_scan_packweight);
			holder.unUsual = (TextView) convertView
					.findViewById(R.id.tv_scan_isun);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String wblCode = pageScanListEntity.getWblCode();
		holder.packageNo.setText(wblCode);
		// 重量
		double weight = pageScanListEntity.getWeight();
		// Shown through String.valueOf, so a weight of 12 appears as 12.0 and 12.5 as 12.5.
		holder.weight.setText(String.valueOf(weight));
		// 已扫描字段
		int hasScan = pageScanListEntity.getHasScanCount();
		// Any count above zero counts as scanned; for example, 1 of 5 pieces already shows 已扫描.
		if (hasScan == 0) {
			holder.status.setText("未扫描");
			holder.status.setTextColor(Color.WHITE);
			holder.packageNo.setTextColor(Color.WHITE);
			holder.weight.setTextColor(Color.WHITE);
		} else {
			holder.status.setText("已扫描");
			holder.status.setTextColor(Color.YELLOW);
			holder.packageNo.setTextColor(Color.YELLOW);
			holder.weight.setTextColor(Color.YELLOW);
		}
		// 异常字段
		if ("Y".equals(pageScanListEntity.getUnusualNo())) {
			holder.unUsual.setVisibility(View.VISIBLE);
		} else {
			holder.unUsual.setVisibility(View.INVISIBLE);
		}

		return convertView;

	}

	public static class ViewHolder {
		TextView packageNo;
		TextView status;
		TextView weight;
		TextView unUsual;

	}

}
