/*
 * Shows e-waybill scanning tasks, one row per ScanDBEntity, with the task code, a count of
 * distinct waybills over records from EwaybillScanDao, and the execution status. Tapping a row
 * acts on its status: completed, imported and handed-over tasks only show a toast, while an
 * in-progress task opens either the scan list or the sales-office picker. The task's sales office
 * is first looked up in EwaybillScanActivity.taskCodeRevenue. If it is not there, it is read from
 * the database when ScanLoadService's check passes; otherwise the user picks one in
 * SelectRevenueActivity.
 */
package com.brilarix.express.accept.ewaybill.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.express.R;
import com.brilarix.express.accept.ewaybill.EwaybillScanActivity;
import com.brilarix.express.accept.ewaybill.EwaybillScanListActivity;
import com.brilarix.express.accept.ewaybill.SelectRevenueActivity;
import com.brilarix.express.accept.ewaybill.dao.EwaybillScanDao;
import com.brilarix.express.accept.ewaybill.entity.RevenueAreaEntity;
import com.brilarix.express.accept.ewaybill.entity.ScanDBEntity;
import com.brilarix.express.accept.ewaybill.entity.ScanListDBEntity;
import com.brilarix.express.accept.ewaybill.service.ScanLoadService;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 电子面单扫描任务列表的适配器
 */
@SuppressLint("InflateParams")
public class EwaybillScanAdapter extends BaseAdapter {

	public Context context;

	public List<ScanDBEntity> ewaybillList;

	public List<ScanListDBEntity> scaninfoList;

	/**
	 * Stays null until setRevenueEntity is called, and it decides which extras
	 * SelectRevenueActivity receives.
	 */
	private RevenueAreaEntity areaEntity;

	public EwaybillScanDao ewaybillScanDao = new EwaybillScanDao();

	/**
	 * 用户工号
	 */
	String userCode = PropertieUtils.getProperties("loginInfo.userCode");

	public EwaybillScanAdapter() {

	}

	/**
	 * @param context
	 *            上下文
	 * @param list
	 *            任务列表
	 */
	public EwaybillScanAdapter(Context context, List<ScanDBEntity> list) {
		this.context = context;
		this.ewaybillList = list;

	}

	/**
	 * Affects only taps made after the call, because the click handler reads the field when it
	 * runs.
	 */
	public void setRevenueEntity(RevenueAreaEntity entity) {
		this.areaEntity = entity;
	}

	@Override
	public int getCount() {
		// 任务列表长度
		return ewaybillList == null ? 0 : ewaybillList.size();
	}

	@Override
	public Object getItem(int position) {
		// 根据position获取对应选中的item
		return ewaybillList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// 获取id
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 声明ViewHolder和列表项view
		ViewHolder holder = null;
		View view = null;

		if (convertView == null) {

			// 初始化viewholder对象
			holder = new ViewHolder();

			// 获取list_item布局文件的视图
			view = LayoutInflater.from(context).inflate(
					R.layout.item_ewaybillscan, null);

			// 获取控件对象
			holder.tvTaskCode = (TextView) view.findViewById(R.id.ewaybill_taskcode_value);
			holder.tvPieceTickets = (TextView) view.findViewById(R.id.ewaybill_piece_ticket_value);
			holder.tvExeStatus = (TextView) view.findViewById(R.id.tlm_state);
			holder.checkBox = (CheckBox)view.findViewById(R.id.ck_box);
			// 设置控件集到convertView
			view.setTag(holder);
		} else {
			view = convertView;
			// 获取控件集
			holder = (ViewHolder) view.getTag();
		}

		// 设置内容
		holder.tvTaskCode.setText(ewaybillList.get(position).getTaskCode());
		//任务下的明细件数
		String taskCode =ewaybillList.get(position).getTaskCode();
		int piceSize = 0;
		int pollSize = 0;
		// Only the exact empty string skips the lookup, and for such a task the count label is not
		// set.
		if(!"".equals(taskCode)) {
			scaninfoList = ewaybillScanDao.getAllScanListData(taskCode);
			piceSize = scaninfoList.size();
			// A set of waybill codes gives the distinct count directly. For example, records with
			// codes A, A and B give pollSize 2 and piceSize 3, shown as 2/3.
			Set<String> listScans = new HashSet<String>();
			for (int i = 0; i < scaninfoList.size(); i++) {
				listScans.add(scaninfoList.get(i).getWblCode());
			}	
			 pollSize = listScans.size();
			holder.tvPieceTickets.setText(String.valueOf(pollSize)+"/"+String.valueOf(piceSize));
		}
		//执行状态
		holder.tvExeStatus.setText(ewaybillList.get(position).getExeStatus());

		final String subTaskCode = holder.tvTaskCode.getText().toString();
		final String status = ewaybillList.get(position).getExeStatus();
		
		// 绑定项的单击事件
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Statuses other than the four checked here, including null, make the tap do
					// nothing.
					if("已完成".equals(status)) {
						Toast.makeText(context,"已完成不可点击",Toast.LENGTH_LONG).show();
					} else if ("已导入".equals(status)) {
						Toast.makeText(context,"已导入不可点击",Toast.LENGTH_LONG).show();
					} else if ("已交接".equals(status)) {
						Toast.makeText(context,"已交接不可点击",Toast.LENGTH_LONG).show();
					}else if ("执行中".equals(status)) {
						// The same shared map is keyed by task code to give the revenue code, and
						// by that revenue code to give the revenue name.
						String revenueCode = EwaybillScanActivity.taskCodeRevenue.get(subTaskCode);
						String revenueName = EwaybillScanActivity.taskCodeRevenue.get(revenueCode);
						// The map entry for this task decides the route: if a code is present the
						// scan list opens at once, and if not, the database or the picker has to
						// supply it.
						if (StringUtils.isEmpty(revenueCode)) {
							ScanLoadService scanLoadService = new ScanLoadService();
							
							// When ScanLoadService's check on this task with argument "1" passes,
							// the code and name are read from the database rather than the map,
							// and the scan list opens.
							if (scanLoadService.checkWblCodeScan(subTaskCode, "1")) {
								EwaybillScanDao dao = new EwaybillScanDao();
								revenueCode = dao.getRevenueCode(subTaskCode);
								revenueName = dao.getRevenueName(subTaskCode);
								Intent intent = new Intent(context,
										EwaybillScanListActivity.class);
								Bundle bundle = new Bundle();
								// 传递线路运单号编码
								bundle.putString(Constants.EWATBILL_TASKCODE_FLAG,
										subTaskCode);
								// 传递运单号取件最新的营业部的编码
								bundle.putString(Constants.REVENUE_CODE, revenueCode);
								// 传递运单号取件最新的营业部的名称
								bundle.putString(Constants.REVENUE_NAME, revenueName);
								intent.putExtras(bundle);
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										SelectRevenueActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString(Constants.EWATBILL_TASKCODE_FLAG,
										subTaskCode);
								// If an area entity is set, the picker receives the task code and
								// that entity; otherwise it receives the task code plus the
								// revenue code and name returned by the map lookups above.
								if (areaEntity != null) {
									bundle.putSerializable("revenueAreaEntity", areaEntity);
									intent.putExtras(bundle);
									context.startActivity(intent);
								} else {
									bundle.putString(Constants.EWATBILL_TASKCODE_FLAG,
											subTaskCode);
									// 传递运单号取件最新的营业部的编码
									bundle.putString(Constants.REVENUE_CODE, revenueCode);
									// 传递运单号取件最新的营业部的名称
									bundle.putString(Constants.REVENUE_NAME, revenueName);
									intent.putExtras(bundle);
									context.startActivity(intent);
								}
							}
						} else {
							Intent intent = new Intent(context,
									EwaybillScanListActivity.class);
					        Bundle bundle = new Bundle();
							// 传递线路运单号编码
							bundle.putString(Constants.EWATBILL_TASKCODE_FLAG,
									subTaskCode);
							// 传递运单号取件最新的营业部的编码
							bundle.putString(Constants.REVENUE_CODE, revenueCode);
							// 传递运单号取件最新的营业部的名称
							bundle.putString(Constants.REVENUE_NAME, revenueName);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					}
			}
		});

		// Consumes long presses so they have no effect and do not trigger the click handler.
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
			
				
				return true;
			}
		});

		return view;
	}

	/**
	 * 内部类，添加ViewHolder，提升性能
	 */
	private class ViewHolder {
		public TextView tvTaskCode;
		public TextView tvPieceTickets;
		public TextView tvExeStatus;
		public CheckBox checkBox;
	}
}
