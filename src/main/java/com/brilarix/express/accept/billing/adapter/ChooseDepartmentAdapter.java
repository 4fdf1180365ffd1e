/*
 * Lists departments to choose from, taking both the list and the context from the interface object
 * once, in the constructor. Each row shows the department name, and a tap or a long press passes
 * that department back to the interface with the flag false. Changes show only if they are made to
 * that same list object, because it is never fetched again.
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
 * @description  选择收入部门数据适配器
 **/
public class ChooseDepartmentAdapter extends BaseAdapter{
	
	public IncomeDepartmentAdapterInterface incomedepartmentadapterinterface;

	public List<DepartmentEntity> choosedepartmententity;
	
	public Context context;
	
	
	public ChooseDepartmentAdapter(IncomeDepartmentAdapterInterface 	incomedepartmentadapterinterface){
		this.incomedepartmentadapterinterface = incomedepartmentadapterinterface;
		// The list may be null; getCount then reports 0 rows, so getItem and getView are never
		// asked for a position.
		choosedepartmententity = incomedepartmentadapterinterface.getChooseIncomeDepartmentEntity();
		context = incomedepartmentadapterinterface.getcontext();
	}
	
	@Override
	public int getCount() {
		return choosedepartmententity==null?0:choosedepartmententity.size();
	}

	@Override
	public Object getItem(int position) {
		return choosedepartmententity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// A view is inflated only when there is none to recycle; the name and both listeners are
		// set again on every call because the view may have shown another position.
		if(v==null){
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.item_choose_income_department,null);
		}
		TextView tv_choose_income_department_list = (TextView) v.findViewById(R.id.tv_choose_income_department_list); 
		tv_choose_income_department_list.setText(choosedepartmententity.get(position).deptName);
		
		//点击选择收入部门
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// false marks the tap as coming from this list; the common-department adapter
				// passes true.
				incomedepartmentadapterinterface.onClick(choosedepartmententity.get(position),false);
			}
		});
		// v is reassigned when a view is inflated, so it cannot be captured by the listener; this
		// final copy can, and is handed back so the caller knows which row was pressed.
		final View parentView = v;
		//长按选择收入部门
		v.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				incomedepartmentadapterinterface.onLongClick(parentView,choosedepartmententity.get(position),false);
				// Returning true consumes the long press, so the row's click listener does not
				// also run.
				return true;
			}
		});
		
		return v;
	}
	


}
