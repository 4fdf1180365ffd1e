/*
 * Backs a list of truck-loading tasks. The task list is fetched once from the
 * TruckLoadAdapterInterface when the adapter is built, and each row shows a task's code, user code
 * and state text. Tapping a row starts TruckLoadScanActivity with that row's task code in the
 * extras. A long press hands the row view and its entity to the TruckLoadInterface that the
 * context must implement.
 */
package com.brilarix.express.delivery.truckload.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.delivery.truckload.TruckLoadScanActivity;
import com.brilarix.express.delivery.truckload.entity.TruckLoadEntity;
import com.brilarix.express.delivery.truckload.service.TruckLoadAdapterInterface;
import com.brilarix.express.delivery.truckload.service.TruckLoadInterface;
import com.brilarix.express.util.common.Constants;

import java.util.List;

/**
 * 
 * 类名称:TruckLoadAdapter
 * 调用任务的适配器
 */
@SuppressLint("InflateParams")
public class TruckLoadAdapter extends BaseAdapter {
	
	//任务列表
	public List<TruckLoadEntity> truckLoadMainList;
	//调用任务的一个接口
	public TruckLoadAdapterInterface truckLoadMainInterface;
    
	public Context context;
    //调用任务的另外一个接口
    private TruckLoadInterface truckLoadInterface;
	
	/**
	 * The context must implement TruckLoadInterface, or the cast below throws ClassCastException
	 * and the adapter cannot be built.
	 */
	public TruckLoadAdapter(Context context, TruckLoadAdapterInterface truckLoadMainInterface) {
		super();
		this.truckLoadMainInterface = truckLoadMainInterface;
		// The list is fetched only once, here, and getCount, getItem and getView all read this
		// field.
		truckLoadMainList = truckLoadMainInterface.getData();
		//接口强制转换
		this.truckLoadInterface = ((TruckLoadInterface)context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null list from getData counts as zero rows, so the list view draws nothing.
		return truckLoadMainList == null ? 0 : truckLoadMainList.size();
	}

	@Override
	public Object getItem(int position) {
		return truckLoadMainList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int location, View view, ViewGroup arg2) {
		// Recycled row views are reused as they are, and only a missing view is inflated.
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.item_send_truckloading, null);
		}	
		final TextView tlmTaskcodeValue = (TextView) view.findViewById(R.id.tlm_taskcode_value);
		TextView tlmOperatercodeValue = (TextView) view.findViewById(R.id.tlm_operatercode_value);
		TextView tlmState = (TextView) view.findViewById(R.id.tlm_state);
		//设置任务列表的任务号
		tlmTaskcodeValue.setText(truckLoadMainList.get(location).getTaskCode());
		
		//设置任务列表的快递员工号号
		tlmOperatercodeValue.setText(truckLoadMainList.get(location).getUserCode());
		//设置状态
		tlmState.setText(truckLoadMainList.get(location).getExeState());
		
		// Listeners are set again on every call, so a recycled view acts on its current position
		// rather than on the one it was first built for.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,TruckLoadScanActivity.class);
				
				Bundle bundle = new Bundle();
				// The task code is read back from the text set above, which is this row's
				// getTaskCode value.
				String taskcode = tlmTaskcodeValue.getText().toString();
				bundle.putString(Constants.TASKCODE_FLAG, taskcode);
				
				intent.putExtras(bundle);
				context.startActivity(intent);		
			}
		});

    	final View parentView = view;
    	view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {				
				truckLoadInterface.onLongClick(parentView,truckLoadMainList.get(location));
				// Returning true consumes the long press, so the click listener does not also fire
				// for it.
				return true;
			}
		});
		return view;
	}

}
