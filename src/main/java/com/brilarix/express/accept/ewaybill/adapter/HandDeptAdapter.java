/*
 * Lists handover departments by name in the shared popup list; inflating rows and counting them
 * are left to PopTextAdapter.
 */
package com.brilarix.express.accept.ewaybill.adapter;

import android.content.Context;

import com.brilarix.express.accept.ewaybill.entity.HandDeptEntity;

import java.util.List;

/**
 * 交接部门下拉列表
 */
public class HandDeptAdapter extends PopTextAdapter<HandDeptEntity> {

	public HandDeptAdapter(Context context, List<HandDeptEntity> data) {
		super(context, data);
	}

	@Override
	protected String getText(HandDeptEntity item) {
		return item.getDeptName();
	}
}
