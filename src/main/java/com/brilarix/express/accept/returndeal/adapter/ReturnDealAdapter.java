/*
 * Adapter for the return-deal list in ReturnDealActivity, which swaps the public data field and
 * calls notifyDataSetChanged. Rows reuse inflated views through a ViewHolder stored as the view
 * tag. Each bind shows the unread icon, the codes, and the mapped type and way texts. A click
 * marks the record read through the service, then opens the detail screen with the entity under
 * "SELECT_ITEM3", the key that screen reads.
 */
package com.brilarix.express.accept.returndeal.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.accept.returndeal.ReturnDealDetailActivity;
import com.brilarix.express.accept.returndeal.entity.ReturnDealEntity;
import com.brilarix.express.accept.returndeal.service.ReturnDealService;

import java.util.List;

public class ReturnDealAdapter extends BaseAdapter {

	public Context ctx;
	public LayoutInflater inflater;
	/**
	 * Public so the activity can replace the list without creating a new adapter.
	 */
	public List<ReturnDealEntity> data;
	private ReturnDealService returnDealService;

	public ReturnDealAdapter(Context context, List<ReturnDealEntity> data) {

		super();
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.ctx = context;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, but getItem and getView do not check for null.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list is reloaded.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		// Inflates and looks up the child views only for new rows. Recycled rows get their holder
		// back from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_return_deal_item,
					null);

			vh.imgReturnDealIsRead = (ImageView) convertView
					.findViewById(R.id.img_return_deal_isread); // 未读图片
			vh.tvNumOrder = (TextView) convertView
					.findViewById(R.id.tv_number_order);
			vh.tvNumWayBill = (TextView) convertView
					.findViewById(R.id.tv_number_waybill);
			vh.tvReturnType = (TextView) convertView
					.findViewById(R.id.tv_retrun_type);
			vh.tvReturnWay = (TextView) convertView
					.findViewById(R.id.tv_retrun_way);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		String isread = data.get(position).getIsRead();
		// 数据库中isRead字段为N表示未读
		if ("N".equals(isread)) {
			vh.imgReturnDealIsRead.setVisibility(View.VISIBLE);
		} else {
			vh.imgReturnDealIsRead.setVisibility(View.INVISIBLE);
		}
		vh.tvNumOrder.setText(data.get(position).getWorkOrderCode()); // 当前工单号
		vh.tvNumWayBill.setText(data.get(position).getWblCode()); // 运单号
		vh.tvReturnType.setText(equalReturnType(data.get(position)
				.getReturnType())); // 返货类型

		vh.tvReturnWay.setText(getReturnWay(data.get(position).getReturnWay()));

		// The listener is set again on every bind so that a recycled row opens the record now at
		// its position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnDealService = new ReturnDealService();
				// Marks the record read before leaving, which the activity's onResume then
				// reloads.
				returnDealService.updateReturnDealIsRead(data.get(position)
						.getWorkOrderCode());

				// 点击跳转传递关键字
				ReturnDealEntity item = data.get(position);

				Bundle bundle = new Bundle();
				// putSerializable requires ReturnDealEntity to be Serializable.
				bundle.putSerializable("SELECT_ITEM3", item);

				Intent intent = new Intent(ctx,
						ReturnDealDetailActivity.class);
				intent.putExtras(bundle);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {

		public ImageView imgReturnDealIsRead;
		public TextView tvNumOrder;
		public TextView tvNumWayBill;
		public TextView tvReturnType;
		public TextView tvReturnWay;

	}

	/**
	 * 返货类型代码转为显示文字
	 */
	public String equalReturnType(String str) {
		String returnType = null;

		// Same mapping as in the detail screen; a null return type throws here during binding.
		if (str.equals("SEVEN_DAYS_RETURN")) {
			returnType = "七天返货";
		} else if (str.equals("OUTBOUND_THREE_DAYS_RETURN")) {
			returnType = "外发三天返货";
		} else if (str.equals("CUSTORMER_REFUSE")) {
			returnType = "客户拒收";
		}
		return returnType;
	}

	private String getReturnWay(String str) {
		// An unknown code shows as empty text, and a null way throws.
		String returnway = "";
		if (str.equals("RETURN_PIECE")) {
			returnway = "按件返";
		} else if (str.equals("RETURN_CARGO")) {
			returnway = "按票返";
		}
		return returnway;
	}

}
