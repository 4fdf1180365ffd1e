/*
 * Shows each city by its name in the shared popup list; counting, item lookup and view reuse come
 * from PopTextAdapter.
 */
package com.brilarix.express.accept.ewaybill.adapter;

import android.content.Context;

import com.brilarix.express.accept.ewaybill.entity.CityEntity;

import java.util.List;

/**
 * 城市下拉列表
 */
public class CityAdapter extends PopTextAdapter<CityEntity> {

	public CityAdapter(Context context, List<CityEntity> data) {
		super(context, data);
	}

	@Override
	protected String getText(CityEntity item) {
		return item.getCityName();
	}
}
