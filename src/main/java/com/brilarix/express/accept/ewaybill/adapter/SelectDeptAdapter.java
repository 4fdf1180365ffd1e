/*
 * Lists sales departments by name, reading rows from a static field instead of the list passed to
 * the constructor.
 */
package com.brilarix.express.accept.ewaybill.adapter;

import android.content.Context;

import com.brilarix.express.accept.ewaybill.entity.PartSalesDeptEntity;

import java.util.List;

/**
 * 营业部列表。数据放在静态的 list 中，切换营业区后由 SelectRevenueActivity 直接替换它再刷新。
 */
public class SelectDeptAdapter extends PopTextAdapter<PartSalesDeptEntity> {

	public static List<PartSalesDeptEntity> list;

	public SelectDeptAdapter(Context context, List<PartSalesDeptEntity> data) {
		super(context, data);
		// Each new adapter overwrites the static list, so every instance shows the most recently
		// set data.
		list = data;
	}

	@Override
	protected List<PartSalesDeptEntity> getList() {
		return list;
	}

	@Override
	protected String getText(PartSalesDeptEntity item) {
		return item.getSalesdeptName();
	}
}
