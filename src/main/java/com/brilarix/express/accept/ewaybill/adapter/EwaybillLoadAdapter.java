/*
 * Shows driver handover tasks, one row per LoadDBEntity, with the task code, a waybills/pieces
 * count and the execution status. For each row, getView asks EwaybillLoadDao for that task's load
 * scan records. It counts every record as a piece and each distinct waybill code as a waybill,
 * then writes both numbers into the row. Tapping a row opens EwaybillLoadScanListActivity with the
 * task code and status as extras, except when the status is the completed value, which only shows
 * a toast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.express.R;
import com.brilarix.express.accept.ewaybill.EwaybillLoadScanListActivity;
import com.brilarix.express.accept.ewaybill.dao.EwaybillLoadDao;
import com.brilarix.express.accept.ewaybill.entity.LoadDBEntity;
import com.brilarix.express.accept.ewaybill.entity.LoadListDBEntity;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机交接任务列表的适配器
 */
@SuppressLint("InflateParams")
public class EwaybillLoadAdapter extends BaseAdapter {
public Context context;
public List<LoadDBEntity> ewaybillList;

public List<LoadListDBEntity> scaninfoList;
/**
 * Queried on every bind of a row, so each rebind while scrolling reads that task's scan records
 * again.
 */
public EwaybillLoadDao ewaybillLoadDao = new EwaybillLoadDao();
	
	String userCode = PropertieUtils.getProperties("loginInfo.userCode");
	  /**
	   * Leaves both the context and the list null, and for a null list getCount reports zero rows.
	   */
	  public EwaybillLoadAdapter() {
	}
	  
	  public EwaybillLoadAdapter(Context context, List<LoadDBEntity> list) {
			this.context = context;
			this.ewaybillList = list;

		}
	  private class ViewHolder {
			public TextView tvTaskCode;
			public TextView tvPieceTickets;
			public TextView tvExeStatus;
		}
	  
	  
	@Override
	public int getCount() {
		return ewaybillList == null ? 0 : ewaybillList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return ewaybillList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		//声明ViewHolder和列表项view
		ViewHolder holder = null;
		View view = null;
				
		if (convertView == null) {
			holder = new ViewHolder();

			//获取list_item布局文件的视图
			view = LayoutInflater.from(context).inflate(R.layout.item_ewaybillload, null);
			
			//获取控件对象
			holder.tvTaskCode = (TextView)view.findViewById(R.id.ewaybill_taskcode_value);
			holder.tvPieceTickets = (TextView)view.findViewById(R.id.ewaybill_piece_ticket_value);
			holder.tvExeStatus = (TextView)view.findViewById(R.id.tlm_state);
			//设置控件集到convertView
			view.setTag(holder);
		}else {
			view = convertView;			
			holder = (ViewHolder) view.getTag();
		}	 
		
		//设置内容
		holder.tvTaskCode.setText(ewaybillList.get(position).getTaskCode());
		String taskCode = ewaybillList.get(position).getTaskCode();
		int piceSize = 0;
		int pollSize = 0;
		// Scans are loaded and the count label is set only when the task code passes the non-empty
		// check; otherwise the label is left untouched.
		if(StringUtils.isNotEmpty(taskCode)) {
			// This field is overwritten on every bind, so after a pass it holds the scans of the
			// row bound last.
			scaninfoList = ewaybillLoadDao.getAllLoadListData(taskCode);
			piceSize = scaninfoList.size();
			// Works on a copy so that removing duplicates leaves scaninfoList intact, and piceSize
			// has already been taken from the full list.
			List<LoadListDBEntity> listScans = new ArrayList<LoadListDBEntity>();
			for (int i = 0; i < scaninfoList.size(); i++) {
				listScans.add(scaninfoList.get(i));
			}
			//按运单号去重，得到票数
			for (int i = 0; i < listScans.size() - 1; i++) {
				for (int j = listScans.size()-1; j > i; j--) {
					if (listScans.get(j).getWblCode().equals(listScans.get(i).getWblCode())) {
						listScans.remove(j);
					}
				}
			}
			 pollSize = listScans.size();
			holder.tvPieceTickets.setText(String.valueOf(pollSize)+"/"+String.valueOf(piceSize));
		}
		holder.tvExeStatus.setText(ewaybillList.get(position).getExeStatus());
		
		// Read back from the text view just filled, then captured together with the status for the
		// click listener below.
		final String subTaskCode = holder.tvTaskCode.getText().toString();
		final String exeStatus = ewaybillList.get(position).getExeStatus();
		
		//绑定单击事件
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
					// Only the completed status "已完成" blocks the tap with a short toast; any other
					// status, including null, opens the scan list for this task.
					if ("已完成".equals(exeStatus)) {
						Toast.makeText(context, "已完成不可点击",
								Toast.LENGTH_SHORT).show();

					} else {
						
						Intent intent = new Intent(context,EwaybillLoadScanListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString(Constants.EWATBILL_TASKCODE_FLAG, subTaskCode);
						bundle.putString(Constants.EWATBILL_EXESTATUS_FLAG, exeStatus);						
						intent.putExtras(bundle);
						context.startActivity(intent);
					}

			}

			
		});
		
		// Returning true marks the long press as consumed, so a long press does nothing and no
		// click follows it.
		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		return view;
		
	}

}
