/*
 * Binds a list of returned-order entities to list rows, showing order code, customer name, phone
 * and a return reason for each row. Rows are recycled: a holder with the row's text views is
 * stored in the view tag, so the view lookups run only when a row is first inflated. The adapter
 * reads the caller's list directly, not a copy.
 */
package com.brilarix.express.accept.orderback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.accept.neworder.OrderPendingActivity;
import com.brilarix.express.accept.orderback.entity.OrderEntity;

import java.util.List;

public class OrderBackAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<OrderEntity> data=null;
	public OrderBackAdapter(Context ctx,List<OrderEntity> data) {
		inflater=LayoutInflater.from(ctx);
		this.data=data;
	}


	@Override
	public int getCount() {
		// The count comes straight from the caller's list, so the list passed to the constructor
		// must not be null.
		return data.size();
	}


	@Override
	public Object getItem(int position) {
		return data.get(position);
	}


	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_backorder, null);
			
			holder.orderCode=(TextView) convertView.findViewById(R.id.tv_orderback_ordercode);
			holder.custName=(TextView) convertView.findViewById(R.id.tv_orderback_cusname);
			holder.custTel=(TextView) convertView.findViewById(R.id.tv_orderback_custel);
			holder.returnReason=(TextView) convertView.findViewById(R.id.tv_orderback_returnreason);
			
			// The holder is kept in the tag so a recycled row reaches the else branch and skips
			// findViewById.
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		holder.orderCode.setText(data.get(position).getOrderCode());
		holder.custName.setText(data.get(position).getCustName());
		holder.custTel.setText(data.get(position).getCustTel());
		
		// A REVOCATION status shows a fixed customer-cancel text, and any other status maps the
		// stored reason code to a display name through OrderPendingActivity. The status must be
		// non-null here, or equals throws.
		if(data.get(position).getOrderStatus().equals("REVOCATION")){
			holder.returnReason.setText("客户取消");
		}else{
			holder.returnReason.setText(OrderPendingActivity.getReturnName(data.get(position).getReturnReason()));
		}
		return convertView;
	}
	
	private class ViewHolder{
		public TextView orderCode;
		public TextView custName;
		public TextView custTel;
		public TextView returnReason;
	}

}
