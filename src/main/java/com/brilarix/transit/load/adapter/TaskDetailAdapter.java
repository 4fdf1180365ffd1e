/*
 * Shows task detail entries as rows of waybill code and scan state, recycling row views through a
 * tagged holder. Scanned entries are drawn in yellow with 已扫描, and unscanned ones in white with
 * 未扫描.
 */
package com.brilarix.transit.load.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.transit.load.entity.TaskDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Public so the caller can swap in a new list; getCount treats null as empty.
	 */
	public List<TaskDetailEntity> list;
	public TaskDetailAdapter(Context context, ArrayList<TaskDetailEntity> list) {
		super();
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}
	@Override
	public TaskDetailEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is inflated only when no recycled view is offered; otherwise the holder is
		// read back from the tag.
		if(convertView==null){
			ItemViewHolder holder = new ItemViewHolder();
			convertView = holder.view;
			convertView.setTag(holder);
		}
		ItemViewHolder holder = (ItemViewHolder)convertView.getTag();
		final TaskDetailEntity taskdetailEntity = list.get(position);
		// Both branches set the text colour and the label, so a recycled row never keeps the state
		// of the entry it showed before.
		if(taskdetailEntity.isScan()){
			holder.taskDetailcode.setTextColor(android.graphics.Color.YELLOW);
			holder.scanStatus.setTextColor(android.graphics.Color.YELLOW);
			holder.scanStatus.setText("已扫描");
		}else{
			holder.taskDetailcode.setTextColor(android.graphics.Color.WHITE);
			holder.scanStatus.setTextColor(android.graphics.Color.WHITE);
			holder.scanStatus.setText("未扫描");
		}
		holder.taskDetailcode.setText(taskdetailEntity.getWaybillcode());
		return convertView;
	}
	class ItemViewHolder {
		/**
		 * Each holder inflates its own row from item_taskdetail using the adapter's context.
		 */
		View view = View.inflate(context, R.layout.item_taskdetail, null);
		TextView taskDetailcode = (TextView) view.findViewById(R.id.taskDetailcode);
		TextView scanStatus = (TextView) view.findViewById(R.id.scanStatus);

		public ItemViewHolder() {}
	}
}
