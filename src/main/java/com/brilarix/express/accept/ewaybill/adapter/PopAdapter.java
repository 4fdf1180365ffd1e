/*
 * Shows sales areas by area name in the shared popup list; only getText is specific here, and the
 * rest comes from PopTextAdapter.
 */
package com.brilarix.express.accept.ewaybill.adapter;

import android.content.Context;

import com.brilarix.express.accept.ewaybill.entity.PartSalesAreaEntity;

import java.util.List;

/**
 * 营业区下拉列表
 */
public class PopAdapter extends PopTextAdapter<PartSalesAreaEntity> {

	public PopAdapter(Context context, List<PartSalesAreaEntity> data) {
		super(context, data);
	}

	@Override
	protected String getText(PartSalesAreaEntity item) {
		return item.getAreaName();
	}
}
