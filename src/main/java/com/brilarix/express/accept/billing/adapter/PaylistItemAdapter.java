/*
 * Shows one row per payment-list item: waybill number, amount, flow number and two payment-type
 * labels. A ViewHolder created with each newly inflated view caches its five TextViews in the
 * view's tag, so recycled rows skip the lookups. The item's cash flag decides the order of the two
 * labels.
 */
package com.brilarix.express.accept.billing.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.accept.billing.entity.PayListItem;

import java.util.List;

/**
 * 
 * @description  缴费单明细 的 适配器
 */
@SuppressLint("InflateParams")
public class PaylistItemAdapter extends BaseAdapter {
	

	
	 /**
	  * Holds the row's TextViews so that findViewById runs only once per inflated view.
	  */
	 private class ViewHolder {  
		  public TextView wayBillNo;
		  public TextView money;
		  public TextView typeOne;
		  public TextView typeTwo;
		  public TextView flowNum;
	       
	 }  

	 
	Resources res;
	
	LayoutInflater inflater;
	List<PayListItem> data;
	
	public PaylistItemAdapter(Context ctx, List<PayListItem> data) {
		inflater = LayoutInflater.from(ctx);
		this.data = data;
		res = ctx.getResources();
	}
	
	
	 /**
	  * Appends to the list the adapter displays, so the list must not be null; the new row shows
	  * only after the adapter is told that its data changed.
	  */
	 public void addItem(PayListItem item)
	    {
	        data.add(item);
	    }

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder ;
		
		// A null view means a new row: inflate it, look up its fields once and keep the holder in
		// the tag; otherwise the holder is taken back from the tag.
		if (view == null) {
			holder= new ViewHolder();
			view = inflater.inflate(R.layout.item_caculate_paylist, null);
			holder.wayBillNo = (TextView) view.findViewById(R.id.tv_caculateItem_waybill);
			holder.money = (TextView) view.findViewById(R.id.tv_caculateItem_money);
			holder.typeOne = (TextView) view.findViewById(R.id.tv_caculateItem_textOne); 
			holder.typeTwo = (TextView) view.findViewById(R.id.tv_caculateItem_textTwo); 
			holder.flowNum = (TextView) view.findViewById(R.id.tv_caculateItem_flowNum);
			view.setTag(holder);
		} else {
			holder=(ViewHolder) view.getTag();
		}
		holder.wayBillNo.setText(data.get(position).getWayBillNo());
		// String.valueOf turns the numeric amount into text before it is shown.
		holder.money.setText(String.valueOf(data.get(position).getMoney()));
		holder.flowNum.setText(data.get(position).getFlowNum());
			// 现金
			if(data.get(position).isCash()){	
				holder.typeOne.setText("现金");	
				holder.typeTwo.setText("刷卡");
		
			}else{	//刷卡
				holder.typeOne.setText("刷卡");
				holder.typeTwo.setText("现金");
			}
			
		
		return view;
	}

		
		

	
}
