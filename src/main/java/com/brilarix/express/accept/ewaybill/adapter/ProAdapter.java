/*
 * Shows provinces by name in the shared popup list; counting, item lookup and view reuse come from
 * PopTextAdapter.
 */
package com.brilarix.express.accept.ewaybill.adapter;

import android.content.Context;

import com.brilarix.express.accept.ewaybill.entity.ProEntity;

import java.util.List;

/**
 * 省份下拉列表
 */
public class ProAdapter extends PopTextAdapter<ProEntity> {

	public ProAdapter(Context context, List<ProEntity> data) {
		super(context, data);
	}

	@Override
	protected String getText(ProEntity item) {
		return item.getProName();
	}
}
