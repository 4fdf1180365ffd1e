/*
 * Shows loading tasks as list rows, each with the truck code, task code, first arrival department,
 * status and a loaded count. The count is computed on every bind by adding two totals the DAO
 * returns for the task code. The task list is a public field that the caller assigns, and until it
 * is set the adapter reports no rows.
 */
package com.brilarix.transit.load.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.transit.load.dao.LoadTextViewDao;
import com.brilarix.transit.load.entity.GetLoadTaskEntity;

import java.util.List;

/**
 * 装车任务列表适配器
 */
public class LoadTaskListAdapter extends BaseAdapter{

	private Context context;
	private LoadTextViewDao dao = new LoadTextViewDao();
	public LoadTaskListAdapter(Context context) {
		super();
		this.context = context;
	}
	public List<GetLoadTaskEntity> list;

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public GetLoadTaskEntity getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String taskCode = list.get(position).getTaskCode();
		if(convertView==null){
			ItemViewHolder holder = new ItemViewHolder();
			convertView = holder.view;
			convertView.setTag(holder);
		}
		
		ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
		holder.tvCarNumber.setText("车牌号: " + list.get(position).getTruckCode());
		try {
			// The load count is the sum of the scanned-waybill and scanned-package totals for this
			// task, so 4 and 2 give 装车票数: 6. On BusiException the error is logged and the count
			// text is left as it was.
			int hasScannum = dao.getHasScanNum(taskCode);
			int packaNum = dao.getHasScanPackageInfoNum(taskCode);
			int loadNum = hasScannum + packaNum;
			holder.tvOddCount.setText("装车票数: " + loadNum);
		} catch (BusiException e) {
			MyLog.e("TAG", e);
		}
		holder.tvOddNumber.setText("任务编号: " + list.get(position).getTaskCode());
		// Only the first arrival department name is shown, so the returned list must hold at least
		// one element.
		holder.tvTaskDepName.setText((CharSequence) list.get(position).getArrDeptName().get(0));
		// Status LOADING is shown as 新指令, and any other status text is shown as received.
		if("LOADING".equals(list.get(position).getStatus())){
			holder.tvTaskOddType.setText("新指令");
		}else{
			holder.tvTaskOddType.setText(list.get(position).getStatus());
		}
		return convertView;
	}
	class ItemViewHolder {
		View view = View.inflate(context, R.layout.item_task_list, null);
		TextView tvOddNumber = (TextView) view.findViewById(R.id.tv_task_odd_number);
		TextView tvOddCount = (TextView) view.findViewById(R.id.tv_task_odd_count);
		TextView tvCarNumber = (TextView) view.findViewById(R.id.tv_task_car_number);
		TextView tvTaskDepName = (TextView) view.findViewById(R.id.tv_task_dep_name);
		TextView tvTaskOddType = (TextView) view.findViewById(R.id.tv_task_odd_type);

		public ItemViewHolder() {}
	}
}
