/*
 * Lists unload waybill details with waybill code, transport type, piece count, scanned count, a
 * status word and an exception marker. It reads from a list that the caller keeps and changes.
 * Each row is classed by comparing the scanned count with the piece count as none scanned, all
 * scanned or partly scanned, and its text is colored to match.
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

public class UnloadScanListAdapter extends BaseAdapter {
	List<UnldCrgDetail> unldDetails;
	Context context;

	public UnloadScanListAdapter(Context context,
			List<UnldCrgDetail> unldDetails) {
		this.context = context;
		this.unldDetails = unldDetails;
	}

	@Override
	public int getCount() {
		return unldDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return unldDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UnldCrgDetail unldCrgDetail = unldDetails.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The view tag holds the ViewHolder, so a recycled row reuses the six TextViews
			// already looked up.
			convertView = View
					.inflate(context, R.layout.item_unload_scandetail_list,
					null);
			holder.willNo = (TextView) convertView
					.findViewById(R.id.tv_scan_wibillno);
			holder.willType = (TextView) convertView
					.findViewById(R.id.tv_scan_wibilltype);
			holder.willStatusCount = (TextView) convertView
					.findViewById(R.id.tv_scan_statuscount);
			holder.willStore = (TextView) convertView
					.findViewById(R.id.tv_scan_store);
			holder.willSta = (TextView) convertView
					.findViewById(R.id.tv_scan_sta);
			holder.unuaualNo = (TextView) convertView
					.findViewById(R.id.tv_scan_unun);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.willNo.setText(unldCrgDetail.getWblCode());
		holder.willType.setText(unldCrgDetail.getTransType());
		int pieces = unldCrgDetail.getPieces();
		holder.willStore.setText("件数：" + pieces);
		int hasScanCount = unldCrgDetail.getHasScanCount();
		holder.willStatusCount.setText("已扫：" + hasScanCount);
		// Worked cases with 5 pieces: 0 scanned gives 未扫描 in white, 5 gives 已完成 in yellow, and 3
		// gives 扫描中. A count above the piece count, for example 6 of 5, also falls to 扫描中. A
		// waybill with 0 pieces and 0 scans takes this first branch.
		if (hasScanCount == 0) {
			holder.willSta.setText("未扫描");
			holder.willSta.setTextColor(Color.WHITE);
			holder.willStatusCount.setTextColor(Color.WHITE);
			holder.willNo.setTextColor(Color.WHITE);
			holder.willType.setTextColor(Color.WHITE);
			holder.willStore.setTextColor(Color.WHITE);
		} else if (hasScanCount == pieces  && hasScanCount != 0) {
			holder.willSta.setText("已完成");
			holder.willSta.setTextColor(Color.YELLOW);
			holder.willStatusCount.setTextColor(Color.YELLOW);
			holder.willNo.setTextColor(Color.YELLOW);
			holder.willType.setTextColor(Color.YELLOW);
			holder.willStore.setTextColor(Color.YELLOW);
		} else {
			holder.willSta.setText("扫描中");
			// Only in the partly scanned state is the scanned count drawn in black while the other
			// fields stay white. Every branch sets all five colors, so a recycled row does not
			// carry over the previous row's state.
			holder.willStatusCount.setTextColor(Color.BLACK);
			holder.willSta.setTextColor(Color.WHITE);
			holder.willNo.setTextColor(Color.WHITE);
			holder.willType.setTextColor(Color.WHITE);
			holder.willStore.setTextColor(Color.WHITE);
		}
		// The marker is visible only for exactly "Y"; null or any other value hides it but keeps
		// its space.
		if ("Y".equals(unldCrgDetail.getUnusualNo())) {
			holder.unuaualNo.setVisibility(View.VISIBLE);
		} else {
			holder.unuaualNo.setVisibility(View.INVISIBLE);
		}
		
		return  convertView;

	}

	public static class ViewHolder {
		TextView willNo;// 运单号
		TextView willType;// 运输类型
		TextView willStatusCount;// 已扫数量
		TextView willSta;// 状态
		TextView willStore;// 件数
		TextView unuaualNo;// 无单异常

	}
}
