/*
 * Adapts a list of departments for a pop-up text list by supplying each department's name as its
 * label.
 */
package com.brilarix.express.accept.scatterelecwaybill.adapter;

import android.content.Context;

import com.brilarix.express.accept.billing.entity.DepartmentEntity;
import com.brilarix.express.accept.ewaybill.adapter.PopTextAdapter;

import java.util.List;

/**
 * @description  收入部门下拉框数据适配
 **/
public class PopDepatureListAdapter extends PopTextAdapter<DepartmentEntity> {

	public PopDepatureListAdapter(Context context, List<DepartmentEntity> data) {
		super(context, data);
	}

	/**
	 * Dereferences item, so a null entry in the list throws.
	 */
	@Override
	protected String getText(DepartmentEntity item) {
		return item.getDeptName();
	}
}
