/*
 * Shows unload tasks in a list, one row per UnloadTaskListEntity, with task code, vehicle code,
 * department name and a status label. updata replaces the adapter's own copy of the data and asks
 * the list to redraw, after which getView binds each row. For the status label, getView first asks
 * UnloadTaskListService for the status stored locally for the task. It uses that status only when
 * it is COMPLETE; otherwise it shows the entity's task type. Both are turned into Chinese text by
 * transferStatus.
 */
package com.brilarix.transit.unload.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.transit.unload.entity.UnloadTaskListEntity;
import com.brilarix.transit.unload.service.UnloadTaskListService;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能 :卸车任务列表适配类
 */
public class UnLoadTaskListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	/**
	 * Owned by the adapter. updata copies entries into it, so later changes to the caller's list
	 * are not seen until updata is called again.
	 */
	private List<UnloadTaskListEntity> adaterListData = new ArrayList<UnloadTaskListEntity>();
	private static final String COMPLETE = "COMPLETE";// 卸车任务完成
	private static final String PROCESSING = "PROCESSING";// 卸车任务执行中
	private static final String UNSTART = "UNSTART";// 卸车任务新指令
	UnloadTaskListService service;

	public UnLoadTaskListAdapter(Context mContext) {
		super();
		this.service = new UnloadTaskListService();
		this.inflater = LayoutInflater.from(mContext);
	}

	/**
	 * 功能： 刷新列表
	 */
	public void updata(List<UnloadTaskListEntity> listData) {
		adaterListData.clear();
		adaterListData.addAll(listData);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return adaterListData.size();
	}

	@Override
	public Object getItem(int position) {
		return adaterListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_unload_tasklist_detail, null);
			holder.tv_task_odd_number = ((TextView) convertView.findViewById(R.id.tv_task_odd_number));
			holder.tv_task_car_number = ((TextView) convertView.findViewById(R.id.tv_task_car_number));
			holder.tv_task_dep_name = (TextView) convertView.findViewById(R.id.tv_task_dep_name);
			holder.tv_task_odd_type = ((TextView) convertView.findViewById(R.id.tv_task_odd_type));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_task_odd_number.setText(adaterListData.get(position)
		.getTaskCode());
		holder.tv_task_car_number.setText(adaterListData.get(position)
				.getCarCode());
		holder.tv_task_dep_name.setText(adaterListData.get(position)
				.getDeptName());

		// 本地已完成的任务优先显示本地状态
		String status = "";
		try {
			// A null task code is passed as an empty string. If the lookup throws, status stays
			// empty and the row falls back to the task type.
			status = service.getUnloadTaskNativeStatus((adaterListData
					.get(position).getTaskCode() == null) ? ""
							: adaterListData.get(position).getTaskCode());
		} catch (BusiException e) {
			e.printStackTrace();
		}
		// Only a local COMPLETE overrides the entity; a local PROCESSING or UNSTART still shows
		// the task type from the entity.
		if (COMPLETE.equals(status)) {
			String str = transferStatus(status);
			holder.tv_task_odd_type.setText(str);
		} else {
			String str = transferStatus(adaterListData.get(position)
					.getTaskType());
			holder.tv_task_odd_type.setText(str);
		}

		return convertView;
	}

	/**
	 * 功能：解析任务状态，转换成中文显示
	 */
	private String transferStatus(String status) {
		// Any code other than the three constants leaves the label empty.
		String returnStatus = "";
		if (status.equals(UNSTART)) {
			returnStatus = "新指令";
		} else if (status.equals(COMPLETE)) {
			returnStatus = "已完成";
		} else if (status.equals(PROCESSING)) {
			returnStatus = "执行中";
		}
		return returnStatus;
	}

	/**
	 * Keeps the four row TextViews in the row's tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		public TextView tv_task_odd_number;
		public TextView tv_task_car_number;
		public TextView tv_task_dep_name;
		public TextView tv_task_odd_type;
	}

}
