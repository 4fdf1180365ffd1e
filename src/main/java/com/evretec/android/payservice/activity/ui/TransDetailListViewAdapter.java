/*
 * Renders each LogInfo of the given list as one row showing type, trace number, local date/time,
 * formatted amount and status label. Each row is inflated once and its TextViews are cached in a
 * ViewHolder kept as the view tag, so recycled convertViews skip findViewById. The constructor
 * keeps the caller's list by reference, so getCount follows that list's current size.
 */
package com.evretec.android.payservice.activity.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.ixvazo.utils.DateUitl;
import com.ixvazo.utils.SystemUtil;
import com.evretec.android.payservice.db.LogInfo;

import java.util.ArrayList;
import java.util.List;

public class TransDetailListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this initial empty list with the caller's list.
	 */
	List<LogInfo> list = new ArrayList<LogInfo>();
	
	public TransDetailListViewAdapter(Context context,List<LogInfo> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();

			// Inflating with a null parent means the root layout params from the row XML are not
			// resolved against the ListView.
			convertView = mInflater.inflate(R.layout.item_trans_detail, null);
			holder.type = (TextView) convertView.findViewById(R.id.tv_trans_type);
			holder.transno = (TextView) convertView.findViewById(R.id.tv_transno);
			holder.time = (TextView) convertView.findViewById(R.id.tv_trans_time);
			holder.amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.transStatus = (TextView) convertView.findViewById(R.id.tv_trans_status);

			convertView.setTag(holder);
		} else {
			// Recycled views only come from the branch above, so their tag is always a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		
		String transType = getType(list.get(position).transtype);
		holder.type.setText(transType);
		holder.transno.setText(list.get(position).traceno);
		// The row shows the local transdate/transtime, whereas the detail dialog prefers the host
		// date and time when both are set.
		holder.time.setText(DateUitl.formatDateTime(list.get(position).transdate, list.get(position).transtime));
		holder.amount.setText(SystemUtil.fomartAmount(""+list.get(position).amount));
		String transStatus = getTransStatus(list.get(position).status);
		holder.transStatus.setText(transStatus);
		return convertView;
	}

	public final class ViewHolder {
		public TextView type;
		public TextView transno;
		public TextView time;
		public TextView amount;
		public TextView transStatus;
	}
	
	/**
	 * Same mapping as the activity's getTransStatus; change both together to keep the list and
	 * dialog labels consistent.
	 */
	private String getTransStatus(String status){
		String s = "";
		switch(Integer.valueOf(status)){
		case 0:
			s = "初始化";
			break;
		case 1:
			s = "交易成功";
			break;
		case 2:
			s = "交易失败";
			break;
		case 3:
			s= "冲正成功";
			break;
		case 4:
			s= "交易撤销";
			break;
		case 5:
			s= "正在冲正";
			break;
		case 6:
			s= "正在撤销";
			break;
		case 7:
			s= "交易成功";
			break;
		case 8:
			s= "未上送";
			break;
		}
		return s;
	}
	
	/**
	 * Maps codes 1, 2, 7 and 8; other codes give an empty string, and a null or non-numeric code
	 * throws NumberFormatException.
	 */
	private String getType(String transtype){
		String t = "";
		switch(Integer.valueOf(transtype)){
		case 1:
			t = "消费";
			break;
		case 2:
			t = "退货";
			break;
		case 7:
			t = "消费撤销";
			break;
		case 8:
			t = "电子现金消费";
			break;
		}
		return t;
	}
}
