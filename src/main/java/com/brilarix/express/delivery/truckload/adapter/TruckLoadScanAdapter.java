/*
 * Backs the list of scanned labels for one task. The scan records are fetched once through
 * TruckLoadScanAdapterInterface.getData, using the task code passed to the constructor. Each row
 * shows a waybill code and the serial part of a label code, and the suffix value 0001 is hidden in
 * both.
 */
package com.brilarix.express.delivery.truckload.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.delivery.truckload.entity.LoadScanInfoEntity;
import com.brilarix.express.delivery.truckload.service.TruckLoadScanAdapterInterface;
import com.brilarix.express.util.common.BarcodeUtils;

import java.util.List;

/**
 * 
 * 类名称: TruckLoadScanAdapter
 * 调用扫描任务的适配器
 * 
 */
@SuppressLint("InflateParams")
public class TruckLoadScanAdapter extends BaseAdapter {
	
	//扫描列表
	public List<LoadScanInfoEntity> truckLoadScanList;
	//扫描接口
	public TruckLoadScanAdapterInterface truckLoadScanInterface;
	//上下文
	public Context context;
	
	/**
	 * 
	 * <p>Title: TruckLoadScanAdapter</p>
	 * <p>Description: 构造函数</p>
	 * @param context context
	 * @param truckLoadScanInterface truckLoadScanInterface
	 * @param taskcode taskcode
	 */
	public TruckLoadScanAdapter(Context context, TruckLoadScanAdapterInterface truckLoadScanInterface, String taskcode) {
		super();
		this.truckLoadScanInterface = truckLoadScanInterface;
		// The task code is used only for this one fetch, and the adapter keeps no copy of it.
		truckLoadScanList = truckLoadScanInterface.getData(taskcode);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return truckLoadScanList == null ? 0 : truckLoadScanList.size();
	}

	@Override
	public Object getItem(int position) {
		return truckLoadScanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int location, View view, ViewGroup arg2) {
		// Recycled row views are reused, and only a missing view is inflated.
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.item_truckloading_scan, null);
		}
		TextView tls_waybillno_value = (TextView) view.findViewById(R.id.tls_waybillno_value);
		TextView tls_scanned_value = (TextView) view.findViewById(R.id.tls_scanned_value);
		
		String waybill = truckLoadScanList.get(location).getWblCode();
		// A waybill ending in 0001 is cut to its first 10 characters, so 12345678900001 becomes
		// 1234567890. Any other value is shown whole.
		if(waybill.endsWith("0001")){
			waybill = waybill.substring(0, 10);
		}
		tls_waybillno_value.setText(waybill);
		// Whatever splitSeriCode returns for the label code is shown, except 0001, which leaves
		// the field blank.
		String sercode = BarcodeUtils.splitSeriCode(truckLoadScanList.get(location).getLabelCode());
		if("0001".equals(sercode)){
			sercode = "";
		}
		tls_scanned_value.setText(sercode);
		return view;
	}

}
