/*
 * Adapter for the undelivered-task list; the activity swaps the public dcdeList and calls
 * notifyDataSetChanged. Each row shows the customer, waybill, amount due, and how often the
 * customer was called and messaged. The call and message buttons check the number and start the
 * phone or message app. They then store the count plus one through DeliveryTaskService, keyed by
 * the row's arrive-sheet number, and copy it into the row entity. Tapping a row opens
 * DeliveryDetailActivity with that entity.
 */
package com.brilarix.express.delivery.devilerytask.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.delivery.devilerytask.DeliveryDetailActivity;
import com.brilarix.express.delivery.devilerytask.entity.DeryCrgEntity;
import com.brilarix.express.delivery.devilerytask.service.DeliveryTaskService;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.ui.UIUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 未派送任务适配器类<br/>
 */
public class UndeliveryTaskLAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Public so the activity can replace it; the adapter reads it afresh on every bind.
	 */
	public List<DeryCrgEntity> dcdeList;
	/**
	 * The adapter's own service instance, used only to persist call and message counts.
	 */
	private DeliveryTaskService deliveryTaskService=new DeliveryTaskService();
	String field;
	
	public UndeliveryTaskLAdapter(Context context, List<DeryCrgEntity> dcdeList) {
		super();
		this.context = context;
		this.dcdeList = dcdeList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dcdeList == null ? 0 : dcdeList.size();
	}

	@Override
	public Object getItem(int location) {
		return dcdeList.get(location);
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	@SuppressLint({ "InflateParams", "UseValueOf" })
	@Override
	public View getView(final int location, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_undelivery_task, null);
		}
		
		TextView customer_name = (TextView) convertView.findViewById(R.id.tv_customer_name);
		final TextView tel_number = (TextView) convertView.findViewById(R.id.tv_tel_number);
		TextView cus_address = (TextView) convertView.findViewById(R.id.tv_cus_address);
		TextView waybillnum_code = (TextView) convertView.findViewById(R.id.tv_waybillnum_code);
		TextView arrived_pay_code = (TextView) convertView.findViewById(R.id.tv_arrived_pay_code);
		ImageView imge_number = (ImageView) convertView.findViewById(R.id.imge_tel_number);
		ImageView imge_message = (ImageView) convertView.findViewById(R.id.imge_tel_message);
		final TextView telphoneCount = (TextView) convertView.findViewById(R.id.tel_sum);
		final TextView messageCount = (TextView) convertView.findViewById(R.id.message_sum);
		
		//读取后台传的电话，及消息短信次数，放入界面上
		String telcount=dcdeList.get(location).getTelCount(),mescount=dcdeList.get(location).getMesCount();
		// A null or empty count is shown as "0" and the next click stores "1".
		if(TextUtils.isEmpty(telcount)){
			telcount="0";
		}
		if(TextUtils.isEmpty(mescount)){
			mescount="0";
		}
		
		customer_name.setText(dcdeList.get(location).getCustomerName());
		tel_number.setText(dcdeList.get(location).getCustomerPhone());
		cus_address.setText(dcdeList.get(location).getCustomerAddress());
		waybillnum_code.setText(dcdeList.get(location).getWblCode());
		
		//如果勾选了代回单，则到付款=到付款+单证费
		if(dcdeList.get(location).getIsRetrunGoods().equals("Y")){
			// Same total as the delivered list, amount plus document fee with an empty fee read as
			// 0, but shown without a currency suffix.
			BigDecimal b1 = new BigDecimal(String.valueOf(dcdeList.get(location).getAmount()));
			String relBillFee=dcdeList.get(location).getRelBillFee();
            if("".equals(relBillFee)){
            	relBillFee="0";
            }
			BigDecimal b2 = new BigDecimal(String.valueOf(
					Double.parseDouble(relBillFee)));
			arrived_pay_code.setText(String.valueOf(new Double(b1.add(b2).doubleValue())));
		}else{
			arrived_pay_code.setText(String.valueOf(dcdeList.get(location).getAmount()));
		}
		telphoneCount.setText(telcount);
		messageCount.setText(mescount);
		
		// Key given to updateField to find the row to update.
		final String arrinfocode=dcdeList.get(location).getArriveSheetNo();
		// Read back from the view just filled, so it is the customer phone of this row.
		final String tel=tel_number.getText().toString();
		
		// Counts are read when the row is bound; each click writes stored + 1, e.g. "2" becomes
		// "3", into the row too, so the rebound row shows it and the next click counts on.
		final int telCount=Integer.valueOf(telcount)+1;
		// A stored count that is not an integer makes Integer.valueOf throw while the row is
		// bound.
		final int mesCount=Integer.valueOf(mescount)+1;
		
		
		//给拨打电话按钮设置点击监听
		imge_number.setOnClickListener(new View.OnClickListener() {
		 
			@Override 
			public void onClick(View arg0) {
				// Same mobile-or-landline pattern as the delivered list, so landline numbers can
				// be called.
				String regExp="^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}|[0]{1}[0-9]{2,3}-[0-9]{7,8}$";
				boolean b=isCorrect(regExp,tel);
				if(!b){
					 UIUtils.showToast(context,"号码格式不正确!");
				 }else{
					// 拨打电话并更新呼叫次数
				    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ tel));   
				    // ACTION_CALL dials at once instead of opening the dialer, which on Android
				    // needs the CALL_PHONE permission.
				    context.startActivity(intent);   
				    String count=String.valueOf(telCount);
				    boolean isUpdate= deliveryTaskService.updateField("telcount",arrinfocode,count);
					// Only a reported successful write changes the in-memory count; otherwise the
					// row keeps its old value and the next click writes the same number again.
					if(isUpdate){
						dcdeList.get(location).setTelCount(count);
						notifyDataSetChanged();
					}
				}
			}
		});
		
		//给拨打短信按钮设置点击监听
		imge_message.setOnClickListener(new View.OnClickListener() {
		 
			@Override 
			public void onClick(View arg0) {
				// Stricter than the call pattern: a 1, then 3x, 58, 59, 88 or 89, then eight
				// digits, so 15012345678 can be called but not messaged.
				String regExp="^[1]([3][0-9]{1}|59|58|88|89)[0-9]{8}$";
				boolean b=isCorrect(regExp,tel);
				if(!b){
					 UIUtils.showToast(context,"号码格式不正确!");
				 }else{
				Uri smsToUri = Uri.parse("smsto:"+ tel); 
			    Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,smsToUri);  
			    context.startActivity(intent); 
			    String mesCounts=String.valueOf(mesCount);
			    // Stored in the "mescount" field, just as calls go to "telcount".
			    boolean isUpdate= deliveryTaskService.updateField("mescount",arrinfocode,mesCounts);
				if(isUpdate){
					dcdeList.get(location).setMesCount(mesCounts);
					notifyDataSetChanged();
				}
				}
			}
		});
		
		

		// 给listItem设置点击监听
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends the row's entity under Constants.DERYDETAIL as a Serializable extra.
				Intent intent = new Intent(context, DeliveryDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(Constants.DERYDETAIL, dcdeList.get(location));
				intent.putExtras(bundle);
				context.startActivity(intent);
				
			}
		});
		return convertView;
	}
	//验证电话号码格式
	public boolean isCorrect(String regx,String number){
		Pattern p = Pattern.compile(regx);
		Matcher m = p.matcher(number);
		return m.matches(); 
	}
}
