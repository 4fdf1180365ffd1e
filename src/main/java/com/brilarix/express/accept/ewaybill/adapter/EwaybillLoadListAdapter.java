/*
 * Shows the scan records of one load task, with each row giving a waybill code and a weight, and
 * it reuses a recycled row view when the list supplies one. No view holder is kept, so each bind
 * looks up both text views by id again.
 */
package com.brilarix.express.accept.ewaybill.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.accept.ewaybill.entity.LoadListDBEntity;

import java.util.List;

public class EwaybillLoadListAdapter extends BaseAdapter {
	public Context context;
	public List<LoadListDBEntity> truckLoadScanList;
	public EwaybillLoadListAdapter(List<LoadListDBEntity> truckLoadScanList, Context context) {
         this.truckLoadScanList = truckLoadScanList;
         this.context = context;
	}

	@Override
	public int getCount() {
		
		// A null list yields zero rows, so getView and getItem are never asked for a position in
		// that case.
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;
		if(convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_ewaybill_loading,null);
		} else{
			view = convertView;
		}	
		
		// Looked up on every bind because the row view carries no tag to cache these views.
		TextView tls_waybillno_value = (TextView)view.findViewById(R.id.ewaybill_waybillno_value);
		TextView weight_value = (TextView)view.findViewById(R.id.ewaybill_weight_value);
		tls_waybillno_value.setText(truckLoadScanList.get(position).getWblCode());         
		weight_value.setText(truckLoadScanList.get(position).getWeight());   
		
		return view;
	}

}
