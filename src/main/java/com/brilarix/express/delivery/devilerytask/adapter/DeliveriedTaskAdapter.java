/*
 * Adapter for delivered tasks that takes its row list and Context once, from a callback interface,
 * when it is built. Each row is tinted by its upload flag and shows the customer, waybill and an
 * amount with the document fee added when goods are returned. The row's phone icon checks the
 * number and opens a message composer. A tap on the row is passed back to the interface with that
 * row's entity.
 */
package com.brilarix.express.delivery.devilerytask.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.delivery.devilerytask.entity.DeryCrgEntity;
import com.brilarix.express.delivery.devilerytask.service.DeliveriedTaskAdapterInterface;
import com.brilarix.express.util.common.ui.UIUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 已派送任务适配器类<br/>
 */
@SuppressLint("InflateParams")
public class DeliveriedTaskAdapter extends BaseAdapter {
	
	/**
	 * Taken from the interface only once, in the constructor; a new list returned there later is
	 * seen only if this public field is reassigned.
	 */
	public List<DeryCrgEntity> listentity;//已派送任务集合
	public DeliveriedTaskAdapterInterface taskinterface;//适配器回调接口
	public Context context;//上下文环境

	public DeliveriedTaskAdapter(DeliveriedTaskAdapterInterface taskinterface) {
		super();
		this.taskinterface = taskinterface;
		this.listentity = taskinterface.getDeliveriedTaskListEntity();
		this.context = taskinterface.getContext();
	}

	@Override
	public int getCount() {
		return listentity == null ? 0 : listentity.size();
	}

	@Override
	public Object getItem(int location) {
		return listentity.get(location);
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int location, View convertView, ViewGroup parent) {
		// Rows are recycled, and the background is only set for "Y", "Q" and "N", so a row with
		// any other flag keeps the tint of the row it was reused from.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_delivery_task,null);
		}
		TextView tv_customerName = (TextView) convertView.findViewById(R.id.tv_customer_name_deliveried);
		TextView tv_iconCode = (TextView) convertView.findViewById(R.id.tv_icon_code_deliveried);
		TextView tv_iconAddress = (TextView) convertView.findViewById(R.id.tv_icon_address_deliveried);
		TextView tv_wayBillNumCode = (TextView) convertView.findViewById(R.id.tv_waybillnum_code_deliveried);
		TextView tv_arrivedPayCode = (TextView) convertView.findViewById(R.id.tv_arrived_pay_code);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imge_telephone);
		LinearLayout lin_idt_bg = (LinearLayout) convertView.findViewById(R.id.lin_idt_bg);

		// equals is called on the flag itself, so a null upload flag throws while the row is
		// drawn.
		if (listentity.get(location).getIsUpload().equals("Y")) {
			// 客户签收
			lin_idt_bg.setBackgroundResource(R.drawable.list_frame_bg);
		} else if (listentity.get(location).getIsUpload().equals("Q")) {
			// 主观JP拒收
			lin_idt_bg.setBackgroundResource(R.drawable.list_frame_bgred);
		} else if (listentity.get(location).getIsUpload().equals("N")) {
			// 回单类到拓非签收显示底色
			lin_idt_bg.setBackgroundResource(R.drawable.list_frame_bgyellow);
		}

		tv_customerName.setText(listentity.get(location).getCustomerName());
		tv_iconCode.setText(listentity.get(location).getCustomerPhone());
		tv_iconAddress.setText(listentity.get(location).getCustomerAddress());
		tv_wayBillNumCode.setText(listentity.get(location).getWblCode());
		// 如果勾选了代回单，则到付款=到付款+单证费
		if (listentity.get(location).getIsRetrunGoods().equals("Y")) {
			// Amount plus document fee, with an empty fee taken as 0, e.g. amount 12.5 and fee "3"
			// give BigDecimal 12.5 + 3.0 and the label "15.5元".
			BigDecimal b1 = new BigDecimal(String.valueOf(listentity.get(location).getAmount()));
			String relBillFee=listentity.get(location).getRelBillFee();
            if("".equals(relBillFee)){
            	relBillFee="0";
            }
			BigDecimal b2 = new BigDecimal(String.valueOf(
					Double.parseDouble(relBillFee)));
			tv_arrivedPayCode.setText(new Double(b1.add(b2).doubleValue()) + "元");
		} else {
			tv_arrivedPayCode.setText(Double.toString(listentity.get(location)
					.getAmount()) + "元");
		}
		// Captured when the row is bound, so the click uses the number shown at that moment.
		final String telephone = (String) tv_iconCode.getText();
		 imageView.setOnClickListener(new View.OnClickListener() {
			
			 @Override 
			 public void onClick(View v) {
				 // Accepts 11-digit mobiles starting 13x, 15x other than 154, or 180/185–189, or a
				 // landline of 0, two or three digits, a dash, then seven or eight digits.
				 String regExp="^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}|[0]{1}[0-9]{2,3}-[0-9]{7,8}$";
				 boolean b=isCorrect(regExp,telephone);
				 if(!b){
					 UIUtils.showToast(context,"号码格式不正确!");
				 }else{
					 // A valid number opens a message composer addressed to it through
					 // ACTION_SENDTO with an smsto: URI.
					 Uri smsToUri = Uri.parse("smsto:"+ telephone); 
					 Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,smsToUri);
					 context.startActivity(intent); 
				 }
			 }
		 });
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes the entity at this row's bound position back to the callback interface.
				taskinterface.onClick(listentity.get(location));
			}
		});
		return convertView;
	}
	
	/**
	 * Compiles the pattern on every call; matches() needs the whole number to fit the pattern, not
	 * just a part of it.
	 */
	public boolean isCorrect(String regx,String number){
		Pattern p = Pattern.compile(regx);
		Matcher m = p.matcher(number);
		return m.matches(); 
	}
}
