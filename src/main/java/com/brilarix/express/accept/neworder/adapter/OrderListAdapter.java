/*
 * Binds a list of order rows, each a string-keyed map, into recycled item views, and colors each
 * row by its service type, priority flag and status. The message and phone icons go through call,
 * then an optional number picker, then an editable number popup; confirming bumps that row's
 * counter, saves it through manager and dials or texts. Tapping a row closes any open
 * OrderPendingActivity and starts a new one for that order. curMap and curField carry the tapped
 * row and counter from call to the popup's confirm handler. The handler answers submit results
 * with a toast and reopens OrderPendingActivity, using the orderNum field set by the last row tap.
 */
package com.brilarix.express.accept.neworder.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.express.R;
import com.brilarix.express.accept.neworder.OrderPendingActivity;
import com.brilarix.express.accept.neworder.service.IOrderManager;
import com.brilarix.express.accept.neworder.service.OrderManagerImpl;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.common.dialog.CustomSelectionDialog;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.system.ui.framework.AppManager;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.communication.CommunicationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description 订单列表适配器
 */
public class OrderListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Rows shown by the list; setData replaces the whole list, and the counters are updated inside
	 * these maps in place.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	Context ctx;
	/**
	 * Saves the incremented message and phone counters by field name and order number.
	 */
	IOrderManager manager = new OrderManagerImpl();
	private CustomSelectionDialog listDialog;
	private CustomPopupWindow editDialog;
	/**
	 * Row map recorded by the last call; the edit popup's confirm handler increments its counter.
	 */
	private Map curMap;
	/**
	 * Counter key recorded with curMap, either "messagecount" or "phonecount"; it also decides
	 * whether confirming dials or texts.
	 */
	private String curField;
	Dialog dialog;
	String serverType;
	/**
	 * Set by each row tap and read later by the handler when a submit result arrives.
	 */
	String orderNum;
	String channelNumber;
	String inflowTime;
	String pickupManId;
	String ggOrderType;
	String gotInTime;
	/**
	 * View the number edit popup is shown against.
	 */
	View baseView;
	/**
	 * Used only by the handler to change an order's server state after a successful submit.
	 */
	private IOrderManager orderManager = new OrderManagerImpl();

	public OrderListAdapter(Context context, View base) {
		this.mInflater = LayoutInflater.from(context);
		this.ctx = context;
		baseView = base;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the given list as is and does not refresh the list view, so the caller calls
	 * notifyDataSetChanged afterwards.
	 */
	public void setData(List<Map<String, Object>> dataList) {
		this.data = dataList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflates a row only when there is no recycled view; the ViewHolder stored as the tag
			// spares later findViewById calls.
			convertView = mInflater
					.inflate(R.layout.list_item_tomanagelist, null);
			// 抢单标识
			holder.orderGrab = (TextView) convertView
					.findViewById(R.id.order_grab);
			// 客户名称
			holder.customer = (TextView) convertView
					.findViewById(R.id.tv_tomanageList_customer);
			// 客户号码
			holder.telePhone = (TextView) convertView
					.findViewById(R.id.tv_tomanageList_telePhone);

			// 客户地址
			holder.address = (TextView) convertView
					.findViewById(R.id.tv_tomanageList_address);

			// 订单号码
			holder.orderNum = (TextView) convertView
					.findViewById(R.id.tv_tomanageList_orderNum);
			// "订单号码"标签
			holder.orderNumLabel = (TextView) convertView
					.findViewById(R.id.tv_tomanageList_orderNumLabel);
			// 提醒时间
			holder.remindTime = (TextView) convertView
					.findViewById(R.id.tv_tomanageList_remindTime);
			holder.tv_tomanageList_custAddress = (TextView) convertView
					.findViewById(R.id.tv_tomanageList_custAddress);
			holder.tv_tomanageList_custName = (TextView) convertView
					.findViewById(R.id.tv_tomanageList_custName);
			holder.tv_tomanageList_custPhone = (TextView) convertView
					.findViewById(R.id.tv_tomanageList_custPhone);
			// 左侧日期布局
			holder.clockLayout = (RelativeLayout) convertView
					.findViewById(R.id.ll_tomanageList_clockLayout);
			// 中间订单信息布局
			holder.leftScrollview = (RelativeLayout) convertView
					.findViewById(R.id.ll_leftScrollview);
			// 内容布局
			holder.ll_item = (LinearLayout) convertView
					.findViewById(R.id.ll_item);
			holder.remindTimeIcon = (ImageView) convertView
					.findViewById(R.id.tv_tomanageList_remindTimeIcon);
			// 信息按钮
			holder.message = (ImageView) convertView
					.findViewById(R.id.img_tomanageList_messageIcon);
			// 信息次数
			holder.messageCount = (TextView) convertView
					.findViewById(R.id.tv_tomanageList_messageCount);
			// 电话按钮
			holder.phone = (ImageView) convertView
					.findViewById(R.id.img_tomanageList_phoneIcon);
			// 电话次数
			holder.phoneCount = (TextView) convertView
					.findViewById(R.id.tv_tomanageList_phoneCount);
			// 已阅读状态标识
			holder.readIcon = (ImageView) convertView
					.findViewById(R.id.img_tomanage_readIcon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each row needs non-null customer, telePhone, address and orderNum values, because
		// toString on a missing one throws; status must be a non-null Integer for the unboxing
		// below.
		Map map = data.get(position);
		holder.customer.setText(map.get("customer").toString());
		holder.telePhone.setText(map.get("telePhone").toString());
		holder.address.setText(map.get("address").toString());
		holder.orderNum.setText(map.get("orderNum").toString());

		// 设置时间提示
		if (!StringUtils.isBlank(((String) map.get("remindTime")))) {
			holder.remindTime.setVisibility(View.VISIBLE);
			holder.remindTimeIcon.setVisibility(View.VISIBLE);
			holder.remindTime.setText(map.get("remindTime").toString());
		} else {
			holder.remindTime.setVisibility(View.GONE);
			holder.remindTimeIcon.setVisibility(View.GONE);
		}
		// 发送信息
		holder.messageCount.setText(String.valueOf((Integer) map
				.get("messagecount")));
		holder.message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both icons share call, and only the counter key differs.
				call(map, "messagecount");
			}
		});
		// 拨打电话
		holder.phoneCount.setText(String
				.valueOf((Integer) map.get("phonecount")));
		holder.phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				call(map, "phonecount");
			}
		});
		// 内容点击监听
		holder.ll_item.setOnClickListener(new ItemOnclickListener(position));
		holder.leftScrollview.setOnClickListener(new ItemOnclickListener(
				position));

		if ("抢单".equals(map.get("ggOrderType"))) {
			// 显示“抢单”，文字颜色：de5347
			int color = Color.parseColor("#DE5347");
			holder.orderGrab.setVisibility(View.VISIBLE);
			holder.orderGrab.setTextColor(color);
		} else {
			// INVISIBLE rather than GONE keeps the label's space, so the row layout does not
			// shift.
			holder.orderGrab.setVisibility(View.INVISIBLE);
		}

		// Priority wins over status: serverType "12" or "40", or isThePriority "1", makes the row
		// red with no read icon. For example, serverType "40" with status 2 is still red.
		// Otherwise status 2 gives black text, and any other status gives white text with the read
		// icon.
		if ("12".equals(map.get("serverType"))
				|| "40".equals(map.get("serverType"))
				|| "1".equals(map.get("isThePriority"))) {
			// 显示为红色
			int color = Color.parseColor("#DE5347");
			holder.customer.setTextColor(color);
			holder.telePhone.setTextColor(color);
			holder.address.setTextColor(color);
			holder.orderNum.setTextColor(color);
			holder.orderNumLabel.setTextColor(color);
			holder.remindTime.setTextColor(color);
			holder.messageCount.setTextColor(color);
			holder.phoneCount.setTextColor(color);
			holder.tv_tomanageList_custName.setTextColor(color);
			holder.tv_tomanageList_custPhone.setTextColor(color);
			holder.tv_tomanageList_custAddress.setTextColor(color);
			holder.readIcon.setVisibility(View.INVISIBLE);
		} else {
			// Unboxing status throws if the key is missing or null.
			if ((Integer) map.get("status") == 2)
			{
				// 显示为黑色
				int color = Color.parseColor("#000000");
				holder.customer.setTextColor(color);
				holder.telePhone.setTextColor(color);
				holder.address.setTextColor(color);
				holder.orderNum.setTextColor(color);
				holder.orderNumLabel.setTextColor(color);
				holder.remindTime.setTextColor(color);
				holder.messageCount.setTextColor(color);
				holder.phoneCount.setTextColor(color);
				holder.tv_tomanageList_custName.setTextColor(color);
				holder.tv_tomanageList_custPhone.setTextColor(color);
				holder.tv_tomanageList_custAddress.setTextColor(color);
				holder.readIcon.setVisibility(View.INVISIBLE);
			} else
			{
				// 显示为白色
				int color = Color.parseColor("#FFFFFF");
				holder.customer.setTextColor(color);
				holder.telePhone.setTextColor(color);
				holder.address.setTextColor(color);
				holder.orderNum.setTextColor(color);
				holder.orderNumLabel.setTextColor(color);
				holder.remindTime.setTextColor(color);
				holder.messageCount.setTextColor(color);
				holder.phoneCount.setTextColor(color);
				holder.tv_tomanageList_custName.setTextColor(color);
				holder.tv_tomanageList_custPhone.setTextColor(color);
				holder.tv_tomanageList_custAddress.setTextColor(color);
				holder.readIcon.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	// 拨打电话或发送信息
	private void call(Map itemData, String field) {
		String phoneNum = (String) itemData.get("telePhone");
		if (!StringUtils.isBlank(phoneNum)) {
			String[] numbers = phoneNum.split("[/]");
			if (numbers.length == 1) {
				showEditDialog(numbers[0]);
			} else if (numbers.length > 1) {
				showListDialog(numbers);
			}
		}
		// These are set after the dialog is created; that still works because the confirm handler
		// reads them only when the user taps confirm later.
		curMap = itemData;
		curField = field;
	}

	// 显示电话号码选择对话框
	private void showListDialog(String[] numbers) {
		// Wraps each number as a non-special Dictionary entry, because the selection dialog takes
		// Dictionary items.
		List<Dictionary> list = new ArrayList<Dictionary>();
		for (String num : numbers) {
			Dictionary dic = new Dictionary();
			dic.setDictName(num);
			dic.setIsSpecialItem(false);
			list.add(dic);
		}
		listDialog = new CustomSelectionDialog(ctx, list, "号码选择");
		listDialog.setHandleListener(new CustomSelectionDialog.ClickListener() {

			@Override
			public void handleConfirm() {
				// The chosen number is passed on to the edit popup, so a number picked here can
				// still be changed before dialing.
				Dictionary dic = listDialog.getResult();
				showEditDialog(dic.getDictName());
				listDialog.dismiss();
			}

			@Override
			public void handleCancle() {
				listDialog.dismiss();
			}
		});
		listDialog.show();
	}

	// 显示电话号码编辑对话框
	private void showEditDialog(String str) {
		// DigitsKeyListener with sign and decimal both disabled limits input to the digits 0 to 9.
		final EditText edit = new EditText(ctx);
		edit.setText(str);
		edit.setKeyListener(new DigitsKeyListener(false, false));
		editDialog = new CustomPopupWindow(ctx, edit, "号码确认");
		editDialog
				.setClickHandler(new com.brilarix.express.common.dialog.CustomPopupWindow.ClickHandler() {

					@Override
					public void doConfirm() {
						String number = edit.getText().toString();
						// A blank number only shows a toast and leaves the popup open for another
						// try.
						if (StringUtils.isBlank(number)) {
							Toast.makeText(ctx, "号码不能为空", Toast.LENGTH_SHORT)
									.show();// 若电话号码编辑框为空则提示号码不能为空
						} else {
							// Increments the counter in the shared row map and saves the new value
							// as a string; for example, phonecount 2 becomes 3.
							// notifyDataSetChanged then redraws the row with the new count.
							int count = ((Integer) curMap.get(curField)) + 1;
							curMap.put(curField, count);
							// 保存更新后的次数
							manager.updateField(curField,
									(String) curMap.get("orderNum"),
									String.valueOf(count));
							
							// 根据点击的按钮决定是打电话还是发短信
							if("phonecount".equals(curField)){
								CommunicationUtils.callPhone(ctx,number);
							}else{
								CommunicationUtils.sendShortMessage(ctx,number);
							}
							
							// The popup is dismissed only after the dial or text has been started.
							editDialog.dismiss();
							OrderListAdapter.this.notifyDataSetChanged();
						}
					}

					@Override
					public void doCancel() {
						editDialog.dismiss();
					}
				});
		editDialog.show(baseView);
	}

	// 控件
	private class ViewHolder {
		// 客户名称
		TextView customer;
		// 客户号码
		TextView telePhone;
		// 客户地址
		TextView address;
		// 订单号码
		TextView orderNum;
		// "订单号码"标签
		TextView orderNumLabel;
		// 提醒时间
		TextView remindTime;
		TextView tv_tomanageList_custAddress;
		TextView tv_tomanageList_custName;
		TextView tv_tomanageList_custPhone;
		// 左侧日期布局
		RelativeLayout clockLayout;
		// 中间订单信息布局
		RelativeLayout leftScrollview;
		// 内容布局
		LinearLayout ll_item;
		// 抢单标识
		TextView orderGrab;
		// 信息按钮
		ImageView message;
		// 信息次数
		TextView messageCount;
		// 电话按钮
		ImageView phone;
		// 电话次数
		TextView phoneCount;
		// 是否阅读标识
		ImageView readIcon;
		// 提示时间icon
		ImageView remindTimeIcon;
	}

	/**
	 * Stores the position at bind time; the row data is looked up again when the click happens.
	 */
	public class ItemOnclickListener implements View.OnClickListener {
		int position = 0;

		public ItemOnclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Finishing any existing OrderPendingActivity first leaves a single instance for the
			// newly tapped order.
			AppManager.get().finishActivity(OrderPendingActivity.class);
			serverType = (String) data.get(position).get("serverType");
			orderNum = (String) data.get(position).get("orderNum");
			channelNumber = (String) data.get(position).get("channelNumber");
			inflowTime = (String) data.get(position).get("inflowTime");
			// Reads the key "pickupMaId" exactly as written.
			pickupManId = (String) data.get(position).get("pickupMaId");
			ggOrderType = (String) data.get(position).get("ggOrderType");
			gotInTime = (String) data.get(position).get("gotInTime");
			// Only orderNum and serverType go to the next screen; the other values stay in this
			// adapter's fields.
			Bundle bund = new Bundle();
			bund.putString("orderNum", orderNum);
			bund.putString("serverType", serverType);
			Intent in = new Intent(ctx, OrderPendingActivity.class);
			in.putExtras(bund);
			ctx.startActivity(in);
		}
	}

	/**
	 * Compares msg.what with enum ordinals, so senders must put the matching ordinal in msg.what.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For a notify message, msg.obj must hold a String, which is shown as the toast text.
			if (Constants.MessageHandlerEnum.ORDER_MESSAGE_NOTIFY.ordinal() == msg.what) {
				Toast.makeText(ctx, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			} else if (Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_TASK_SUCCESS.ordinal() == msg.what) {
				Toast.makeText(ctx, "验证码、订单号提交成功！", Toast.LENGTH_SHORT)
						.show();
				// 修改状态
				orderManager.changeServerState(orderNum);
				dialog.dismiss();
				Bundle bund = new Bundle();
				bund.putString("orderNum", orderNum);
				Intent in = new Intent(ctx, OrderPendingActivity.class);
				in.putExtras(bund);
				ctx.startActivity(in);
			} else if (Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_TASK_FAILE.ordinal() == msg.what) {
				// Failure reopens the same order screen as success, but skips the state change.
				msg.getData();
				Toast.makeText(ctx, "验证码、订单号提交失败！", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				Bundle bund = new Bundle();
				bund.putString("orderNum", orderNum);
				Intent in = new Intent(ctx, OrderPendingActivity.class);
				in.putExtras(bund);
				ctx.startActivity(in);
			}
		}
	};

}
