/*
 * Lists the common departments supplied by the interface object, reading the list and the context
 * once, in the constructor. Each row shows a department name, and a tap or a long press passes
 * that department back with the flag true, which tells the caller it came from this list. A null
 * list shows no rows, and only changes to the same list object are ever displayed.
 */
package com.brilarix.express.accept.billing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.accept.billing.entity.DepartmentEntity;
import com.brilarix.express.accept.billing.service.IncomeDepartmentAdapterInterface;

import java.util.List;

/**
 * @description  常用收入部门数据适配
 **/
public class CommenDepartmentAdapter extends BaseAdapter{
	
	public IncomeDepartmentAdapterInterface incomedepartmentadapterinterface;

	public List<DepartmentEntity> commendepartmententity;
	
	public Context context;
	
	
	public CommenDepartmentAdapter(IncomeDepartmentAdapterInterface incomedepartmentadapterinterface){
		this.incomedepartmentadapterinterface = incomedepartmentadapterinterface;
		// Read once; if the interface later returns a different list object, this adapter keeps
		// showing the old one.
		commendepartmententity = incomedepartmentadapterinterface.getCommenDepartmentEntity();
		context = incomedepartmentadapterinterface.getcontext();
	}
	
	@Override
	public int getCount() {
		return commendepartmententity==null?0:commendepartmententity.size();
	}

	@Override
	public Object getItem(int position) {
		return commendepartmententity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// Recycled rows skip inflation, but the name and both listeners are reset each time so
		// they match the current position.
		if(v==null){
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.item_commen_department,null);
		}
		TextView tv_commen_department_list = (TextView) v.findViewById(R.id.tv_commen_department_list); 
		tv_commen_department_list.setText(commendepartmententity.get(position).deptName);
		
		//点击选择收入部门
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// true marks a tap on a common department, as against false from the
				// choose-department adapter.
				incomedepartmentadapterinterface.onClick(commendepartmententity.get(position),true);
			}
		});
		
		//长按选择常用收入部门
		final View parentView = v;
		v.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				incomedepartmentadapterinterface.onLongClick(parentView,commendepartmententity.get(position),true);
				// Consuming the long press stops the ordinary click from firing after it.
				return true;
			}
		});
		
		return v;
	}
	


}
