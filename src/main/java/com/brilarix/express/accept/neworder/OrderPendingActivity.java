/*
 * Shows one pending pickup order, found by the "orderNum" extra, and offers actions on it:
 * handwritten or scan billing, returning it with a reason, forwarding it to another courier,
 * collecting the pickup GPS point and setting a pickup reminder. onResume reloads the order into
 * orderEntity each time the screen comes forward, and loadData fills the views and marks the order
 * as viewed. Both billing actions first read the locally stored server type and state. For a type
 * "12" order not yet in state "1", they check the channel number on a worker thread and hand the
 * result to handler. The handler then either opens billing directly or asks for a 4-digit code and
 * submits it. Network work runs on new threads and reports back through Message objects;
 * orderEntity, orderNum2, channelNumber, selCustom and dialog are shared between these callbacks.
 */
package com.brilarix.express.accept.neworder;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.billing.NoOrderAcceptActivity;
import com.brilarix.express.accept.neworder.dao.OrderListDao;
import com.brilarix.express.accept.neworder.dao.OrderListDaoImpl;
import com.brilarix.express.accept.neworder.entity.GGCheckNumberEntity;
import com.brilarix.express.accept.neworder.entity.GGCodeEntity;
import com.brilarix.express.accept.neworder.entity.GGReturnTypeEntity;
import com.brilarix.express.accept.neworder.entity.GPSAddrSendEntity;
import com.brilarix.express.accept.neworder.entity.OrderEntity;
import com.brilarix.express.accept.neworder.entity.UserEntity;
import com.brilarix.express.accept.neworder.service.IOrderManager;
import com.brilarix.express.accept.neworder.service.OrderManagerImpl;
import com.brilarix.express.accept.scatterelecwaybill.activity.ScatterElecWaybillActivity;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.common.dialog.CustomSelectionDialog;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.system.gaode.location.GDGpsLocationService;
import com.brilarix.express.system.gaode.location.locationEntity;
import com.brilarix.express.system.ui.framework.AppManager;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.GpsUtils;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 待处理订单界面
 */
public class OrderPendingActivity extends BasicActivity implements
		View.OnClickListener {
	
	// ======================成员变量和控件声明 start=============================
	/**
	 * 订单信息
	 */
	OrderEntity orderEntity;
	/**
	 * 订单号
	 */
	String orderNum;

	/**
	 * View fields marked with InjectView are not looked up with findViewById here; onCreate calls
	 * setOnClickListener on btnPick and btnRemind right after setContentView, so they must already
	 * be bound by then.
	 */
	@InjectView(R.id.tvs_orderCode)
	TextView orderCode;
	@InjectView(R.id.order_grab_detail)
	TextView textGrab;

	@InjectView(R.id.tv_orderdetail_customerName)
	TextView custName;

	@InjectView(R.id.tv_orderdetail_customerPhone)
	TextView custPhone;

	@InjectView(R.id.tv_orderdetail_orderType)
	TextView orderType;

	@InjectView(R.id.tvs_pickupAddress)
	TextView pickupAddress;

	@InjectView(R.id.tvs_arriveAddress)
	TextView arriveAddress;

	@InjectView(R.id.tvs_pickupTime)
	TextView pickupTime;

	@InjectView(R.id.tvs_weight)
	TextView weight;

	@InjectView(R.id.tvs_volume)
	TextView volume;

	@InjectView(R.id.tvs_pieceNumner)
	TextView pieceNumner;

	@InjectView(R.id.tvs_comments)
	TextView comments;
	@InjectView(R.id.btn_orderPending_gather)
	Button btnPick;
	@InjectView(R.id.btn_orderPending_remindSetting)
	private Button btnRemind;
	/**
	 * Points at the address TextView of the dialog most recently opened by pickAddress; the
	 * getAddress callback writes the location text into it.
	 */
	TextView addr;

	@InjectView(R.id.tv_toast_layout)
	LinearLayout toastLayout;

	@InjectView(R.id.tv_toast_time)
	TextView toastTime;

	/**
	 * Last location converted in the getAddress callback; null means no usable fix, and
	 * pickAddress refuses to confirm while it is null.
	 */
	locationEntity location;

	/**
	 * Index-paired with returnReasonCode: entry i here is the label for code i, and both arrays
	 * hold 11 entries. The last pair is the free-text reason that geiveBackOrder treats specially.
	 */
	static String[] returnReason = new String[]
			{ "客户取消或者重复下单", "客户要求延迟揽货", "联系不上客户", "接货地址不详或不准",
					"拒收品或违禁品", "来不及接货", "超派", "超出我的收件范围", "已转无订单开单", "快递转零担",
					"其他" };
	static String[] returnReasonCode = new String[] { "CANCEL_REPEAT_ORDERS",
			"REQUIRE_DELAY", "CONTACT_NO_CUSTOMER", "PICKUP_ADDRESS_ERROR",
			"REFUSE_CONTRABAND", "NO_TIME_PICKUP", "BEYOND_SERVICE_SCOPE",
			"PICKUP_ADDRESS_MATCH_ERROR",
			"REJECT_TFR_NONE_ORDER_CREATE_ORDER", "EXPRESS_CHANGE_LTL",
			"ELSE_REASON" };
	/**
	 * Shared by the return and reminder dialogs; each open replaces it, and the listeners read the
	 * current field when confirming.
	 */
	CustomSelectionDialog selCustom;

	/** 扫描开单按钮 */
	private Button btn_scatter;
	/**
	 * Holds the local order operations used throughout: lookups, status changes, field updates and
	 * return submission.
	 */
	private IOrderManager orderManager = new OrderManagerImpl();

	/** 订单编号2 */
	private String orderNum2;

	// ======================成员变量和控件声明 end=============================


	/**
	 * 根据码值获取中文
	 * 
	 * @param returnReasonCra
	 */
	public static String getReturnName(String returnReasonCra) {
		// Linear scan over the paired arrays. For example, "REQUIRE_DELAY" matches index 1 and
		// returns "客户要求延迟揽货". An unknown code, or null, matches nothing and yields an empty
		// string.
		for (int i = 0; i < returnReasonCode.length; i++) {
			if (returnReasonCode[i].equals(returnReasonCra)) {
				return returnReason[i];
			}
		}
		return "";
	}

	/**
	 * 装载数据视图
	 */
	private void loadData(OrderEntity wbc) {
		// A null order leaves every view as it was.
		if (wbc != null) {
			
			orderCode.setText(wbc.getOrderCode());
			custName.setText(wbc.getCustomerName());
			
			// "1" marks an off-site transfer, shown in the parsed colour; any other value resets
			// the name to white, so a reload cannot keep a stale colour.
			if("1".equals(wbc.getIsOffSiteTransfer())){
				int nameColor = Color.parseColor("#DE5347");
				custName.setTextColor(nameColor);  //异地转单为红色
			}else{
				custName.setTextColor(Color.WHITE);  //正常为白色
			}
			
			custPhone.setText(wbc.getCustomerPhone());

			// Unlisted transport types leave orderType with whatever text it already had.
			if ("RCP".equals(wbc.getTransType())) {
				orderType.setText("3.60特惠件");
			} else if ("PACKAGE".equals(
					wbc.getTransType())) {
				orderType.setText("标准快递");
			} else if ("DEAP".equals(
					wbc.getTransType())) {
				orderType.setText("商务专递（空运）");
			} else if ("EPEP".equals(
					wbc.getTransType())) {
				orderType.setText("电商尊享");
			}

			pickupTime.setText(wbc.getFirstAcctTime() + "~\n"
					+ wbc.getLastAcctTime());
			pickupAddress.setText(wbc.getAcctAddress());
			arriveAddress.setText(wbc.getDeliverAddress());

			weight.setText(String.valueOf(wbc.getWeight()));
			volume.setText(String.valueOf(wbc.getVolume()));
			pieceNumner.setText(wbc.getPiece());
			comments.setText(wbc.getRemark());

			// For priority orders, shows the due time as order time plus gotInTime minutes. For
			// example, an order at 09:40 with gotInTime "30" shows 10:10; with no gotInTime it
			// defaults to 120 and shows 11:40.
			if ("1".equals(wbc.getIsThePriority())) {

				toastLayout.setVisibility(View.VISIBLE);
				String time = wbc.getOrderTime();

				String gotInTime = wbc.getGotInTime();
				if (StringUtils.isEmpty(gotInTime)) {
					gotInTime = "120"; // 默认两小时后
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

				try {
					// An empty order time returns from loadData entirely, so the reminder text,
					// GPS button state and viewed-status update below are skipped for such orders.
					// A null or unparsable time throws inside the try instead, and loading
					// continues.
					if ("".equals(time)) {
						// 没有下单时间则不再继续装载
						return;
					} else {
						Date date = sdf.parse(time);
						Calendar cal = Calendar.getInstance();
						cal.setTime(date);
						if (!"".equals(gotInTime)) {
							int temp = Integer.parseInt(gotInTime);
							cal.add(Calendar.MINUTE, temp);
						}
						String newDate = sdf.format(cal.getTime());

						// The pattern formats as "date time", so element 1 after the split is just
						// the HH:mm part.
						String[] times = newDate.split(" ");
						String time_str = times[1];
						toastTime.setText(time_str);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				toastLayout.setVisibility(View.GONE);
			}

			// remindTime holds the HH:mm reminder written by remindReceive. An empty value keeps the
			// button's default text.
			if (!StringUtils.isBlank(wbc.getRemindTime())) {
				btnRemind.setText("当前提醒时间：" + wbc.getRemindTime());
			}

			// 判断是否采集经纬度
			if ("Y".equals(wbc.getIsCollectGps())) {
				btnPick.setEnabled(false);
			}

			// 修改订单状态为查看,修改本地接货单状态
			if (wbc.getStatus() != 2) {
				orderManager.returnOrderStatus(wbc, 2);
				// the order is read now: billing from this screen takes its read time
				wbc.setReadTime(DateUtils.convertDateToString(new Date()));
			}
		}
	}

	/**
	 * 创建事件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only wires the buttons; order data is loaded in onResume so it is refreshed every time
		// the screen returns.
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_order_pending_details);
		this.setTitleText("订单明细");
		// 退回按钮事件
		Button btn = (Button) findViewById(R.id.btn_orderPending_orderReturn);
		btn.setOnClickListener(this);

		// 转发按钮事件
		Button btn1 = (Button) findViewById(R.id.btn_orderPending_transpond);
		btn1.setOnClickListener(this);

		// 手写开单按钮事件
		Button btn2 = (Button) findViewById(R.id.btn_orderPending_billing);
		btn2.setOnClickListener(this);

		// 扫描开单按钮事件
		btn_scatter = (Button) findViewById(R.id.btn_scatter_billing);
		btn_scatter.setOnClickListener(this);

		// 接货地址
		btnPick.setOnClickListener(this);
		// 提醒设置
		btnRemind.setOnClickListener(this);

		// Registering with AppManager lets a successful return close this screen through
		// finishAllActivity; onDestroy removes it again.
		AppManager.get().addActivity(this);
	}

	/**
	 * 根据传入的订单号刷新界面
	 */
	@Override
	protected void onResume() {
		// Reset on every resume, so a missing extra leads to lookups with an empty number rather
		// than a value left from before.
		orderNum2 = "";
		Bundle bdl = getIntent().getExtras();
		if (bdl != null && bdl.containsKey("orderNum")) {
			orderNum2 = bdl.getString("orderNum");
		}
		// Scan billing is offered only when the stored waybill type is "2".
		String wayBillType = orderManager.queryWayBillType(orderNum2);
		if ("2".equals(wayBillType)) {
			btn_scatter.setVisibility(View.VISIBLE);
		} else {
			btn_scatter.setVisibility(View.GONE);
		}
		// The order code is overwritten with the requested number, so later lookups by
		// getOrderCode use the number this screen was opened with.
		orderEntity = orderManager.queryOrderByNum(orderNum2);
		orderEntity.setOrderCode(orderNum2);
		if ("抢单".equals(orderEntity.getGgOrderType())) {
			textGrab.setVisibility(View.VISIBLE);
		}
		loadData(orderEntity);
		// The parent onResume runs after the order is loaded.
		super.onResume();
	}

	/**
	 * 界面页面中控件事件监听入口方法
	 */
	@Override
	public void onClick(View v) {
		// Dispatches by view id; each button registered in onCreate maps to one handler below.
		switch (v.getId()) {
		case R.id.btn_orderPending_billing: // 手写开单
			pickBilling();
			break;
		case R.id.btn_scatter_billing:// 扫描开单
			scatterBill();
			break;
		case R.id.btn_orderPending_orderReturn: // 订单退回
			geiveBackOrder();
			break;
		case R.id.btn_orderPending_transpond: // 转发
			transSend();
			break;
		case R.id.btn_orderPending_gather: // 接货地址采集
			pickAddress();
			break;
		case R.id.btn_orderPending_remindSetting: // 提醒设置
			remindReceive();
			break;
		default:
			break;
		}
	}

	/** 监听扫描开单 */
	private void scatterBill() {
		/** 查询订单的服务器状态和类型 */
		OrderListDao dao = new OrderListDaoImpl();
		// Server state and type are read fresh on each click. Billing opens directly unless the
		// type is "12" and the state is not "1". For example, type "12" with state "0" goes to the
		// channel check, type "12" with state "1" opens the scan screen, and a blank type opens it
		// too.
		String status = dao.getServerState(orderEntity.getOrderCode());
		String guoguo = dao.getServerType(orderEntity.getOrderCode());
		if (StringUtils.isBlank(guoguo) || !"12".equals(guoguo) || "1".equals(status)) {
			Intent intent = new Intent(this, ScatterElecWaybillActivity.class);
			intent.putExtra("orderNo", orderNum2);
			startActivity(intent);
		} else {
			// Stored in the field because the code-submit dialog reads channelNumber again later.
			channelNumber = orderEntity.getChannelNumber();
			if(StringUtils.isEmpty(channelNumber)){
				UIUtils.showShortToast(this, "裹裹请求编码不存在");
			}else{
				orderEntity.setServerType(guoguo);
				// This progress dialog is closed by cancelDialog in the handler's check-success
				// and check-failure branches.
				showDialog("校验裹裹订单", "校验裹裹订单验证码是否回传");
				GGCheckNumberEntity ggCheckNumberEntity = new GGCheckNumberEntity();
				ggCheckNumberEntity.setChannelNumber(channelNumber);
				// true marks the scan path; the flag travels through the message data so the
				// handler opens the scan screen afterwards.
				checkChannelNumber(ggCheckNumberEntity,true);
			}
		}

	}
	/** 监听手写开单 */
	private void pickBilling() {
		OrderListDao dao = new OrderListDaoImpl();
		String status = dao.getServerState(orderEntity.getOrderCode());
		String guoguo = dao.getServerType(orderEntity.getOrderCode());
		if (StringUtils.isBlank(guoguo) || !"12".equals(guoguo) || "1".equals(status)) {
			// Handwritten billing receives the whole order, serialized under "detail".
			Intent in = new Intent(this, NoOrderAcceptActivity.class);
			Bundle bund = new Bundle();
			bund.putSerializable("detail", orderEntity);
			in.putExtras(bund);
			startActivity(in);
		} else {
			channelNumber = orderEntity.getChannelNumber();
			if(StringUtils.isEmpty(channelNumber)){
				UIUtils.showShortToast(this, "裹裹请求编码不存在");
			}else{
				orderEntity.setServerType(guoguo);
				showDialog("校验裹裹订单", "校验裹裹订单验证码是否回传");
				GGCheckNumberEntity ggCheckNumberEntity = new GGCheckNumberEntity();
				ggCheckNumberEntity.setChannelNumber(channelNumber);
				// false marks the handwritten path for the handler.
				checkChannelNumber(ggCheckNumberEntity,false);
			}
		}
	
	}

	/**
	 * 转发
	 */
	private void transSend() {
		/** 判断当前订单是否有司机操作工号，如果有，则无法再转发 */
		if (!checkAbleToTransfer()) {
			// Forwarding stops here, with a toast already shown, when the order came from another
			// courier.
			return;
		}
		// 开启线程访问网络处理转发
		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					List<UserEntity> userList = NetWorkUtils
							.postDataBySyncForList(
									"ACCT_59",
									null, UserEntity.class);
					// A null or empty list and a PdaException both post the same "no courier"
					// notice; only a non-empty list opens TransferActivity.
					if (null == userList || userList.size() == 0) {
						Message msg = new Message();
						msg.what = Constants.MessageHandlerEnum.ORDER_MESSAGE_NOTIFY
								.ordinal();
						msg.obj = "没有获取到可以转发的快递员信息！";
						try {
							MessageUtils.sendUIThreadMessage(msg);
						} catch (Exception e) {
							MyLog.e("OrderPendingActivity.transSend", "提示信息发送失败");
						}
						return;
					} else {
						Bundle bund = new Bundle();
						ArrayList<UserEntity> t = new ArrayList<UserEntity>();
						t.addAll(userList);
						// The list goes in as parcelables and the order as a serializable under
						// "detail", both for TransferActivity.
						bund.putParcelableArrayList("transferList", t);
						bund.putSerializable("detail", orderEntity);
						skipToActivity(TransferActivity.class, bund);
					}
				} catch (PdaException ex) {
					MyLog.e("OrderPendingActivity.transSend", ex.getMessage());
					Message msg = new Message();
					msg.what = Constants.MessageHandlerEnum.ORDER_MESSAGE_NOTIFY
							.ordinal();
					msg.obj = "没有获取到可以转发的快递员信息！";
					try {
						MessageUtils.sendUIThreadMessage(msg);
					} catch (Exception e) {
						MyLog.e("OrderPendingActivity.transSend", "提示信息发送失败");
					}
				}
				Looper.loop();
			};
		}.start();
	}

	/**
	 * 接受系统消息并进行分配
	 * 
	 * @param msg
	 */
	@Override
	protected void threadMessage(final Message msg) {
		// Handles messages delivered to the UI thread. ORDER_MESSAGE_NOTIFY shows msg.obj as a
		// toast; that is how transSend's failure text is displayed.
		super.threadMessage(msg);
		if (Constants.MessageHandlerEnum.ORDER_MESSAGE_NOTIFY.ordinal() == msg.what) {
			Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
		} else if (Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_TASK_SUCCESS
				.ordinal() == msg.what) {
			Toast.makeText(this, "验证码、订单号提交成功！", Toast.LENGTH_SHORT).show();
			// 监听之后修改本地服务器状态
			orderManager.changeServerState(orderEntity.getOrderCode());
		} else if (Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_TASK_FAILE
				.ordinal() == msg.what) {
			Toast.makeText(this, "验证码、订单号提交失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 转发的合法性判断
	 * 
	 * @return 是否可以转发
	 *         1.如果司机的信息不为空，则不能转发；
	 */
	private boolean checkAbleToTransfer() {
		// Forwarding is refused only when both the driver code and the driver name are non-blank;
		// one of them alone still allows it.
		boolean toReturn = true;
		if (!StringUtils.isBlank(orderEntity.getFromDriverCode())
				&& !StringUtils.isBlank(orderEntity.getFromDriverName())) {
			Toast.makeText(
					this,
					"该接货订单是姓名:" + orderEntity.getFromDriverName() + "工号:"
							+ orderEntity.getFromDriverCode() + "转发过来的，不能再转发!",
					Toast.LENGTH_SHORT).show();
			toReturn = false;
		}

		return toReturn;
	}

	/**
	 * 退回
	 */
	private void geiveBackOrder() {

		// Builds one selectable item per reason, keyed by its code, in array order.
		List<Dictionary> list = new ArrayList<Dictionary>();
		for (int i = 0; i < returnReason.length; i++) {
			Dictionary dic = new Dictionary();
			dic.setDictCode(returnReasonCode[i]);
			dic.setDictName(returnReason[i]);
			dic.setIsSpecialItem(false);
			list.add(dic);
		}
		selCustom = new CustomSelectionDialog(this, list, "订单退回");
		selCustom
				.setHandleListener(new CustomSelectionDialog.ClickListener() {

					@Override
					public void handleConfirm() {
						Dictionary dic = selCustom.getResult();
						// Choosing the last code, the free-text reason, opens a popup for a
						// written remark instead of submitting at once. The reason and return time
						// are set on the order first.
						if (returnReasonCode[returnReasonCode.length - 1]
								.equals(dic.getDictCode())) {
							orderEntity.setReturnReason(dic.getDictCode());
							orderEntity
							.setReturnTime(DateUtils
									.convertDateToString(new Date()));
							selCustom.dismiss();
							final View elseView = LayoutInflater.from(
									OrderPendingActivity.this).inflate(
									R.layout.dialog_returnback_reason, null);
							final CustomPopupWindow elsePop = new CustomPopupWindow(
									OrderPendingActivity.this, elseView, "退回原因");
							elsePop.setClickHandler(new CustomPopupWindow.ClickHandler() {

								@Override
								public void doConfirm() {

									String remark = ((EditText) elseView
											.findViewById(R.id.edt_returnReason))
											.getText().toString();
									// A blank remark only shows a toast; the popup stays open so
									// the user can type one.
									if (StringUtils.isBlank(remark)) {
										Toast.makeText(
												OrderPendingActivity.this,
												"备注不能为空",
												Toast.LENGTH_SHORT).show();
									} else {
										orderEntity.setRemark(remark);
										// transferOrder answers "success" or an error text, and
										// the error text becomes the toast shown to the user.
										String str = orderManager
												.transferOrder(orderEntity, 0);
										if ("success".equals(str)) {
											Toast.makeText(
													OrderPendingActivity.this,
													"退回成功！",
													Toast.LENGTH_SHORT).show();
											// Notifies listeners of the update broadcast, then
											// closes every activity registered with AppManager,
											// this one included.
											final Intent in = new Intent(
													"com.brilarix.express.notifyUpdate");
											getApplicationContext()
													.sendBroadcast(in);
											AppManager.get().finishAllActivity();
										} else {
											Toast.makeText(
													OrderPendingActivity.this,
													str, Toast.LENGTH_SHORT)
													.show();
										}
										// Reached for any non-blank remark, so the popup closes
										// whether the return succeeded or failed.
										elsePop.dismiss();
									}

								}

								@Override
								public void doCancel() {
									elsePop.dismiss();
									// Cancelling the remark goes back to a fresh reason list
									// rather than leaving the return flow.
									geiveBackOrder();
								}
							});
							// The popup is anchored to the order code view.
							elsePop.show(orderCode);
						} else {
							// All other reasons are submitted straight away with no remark.
							orderEntity.setReturnReason(dic.getDictCode());
							orderEntity
									.setReturnTime(DateUtils
											.convertDateToString(new Date()));
							String str = orderManager.transferOrder(
									orderEntity, 0);
							if ("success".equals(str)) {
								Toast.makeText(OrderPendingActivity.this,
										"退回成功！", Toast.LENGTH_SHORT).show();
								final Intent in = new Intent(
										"com.brilarix.express.notifyUpdate");
								getApplicationContext().sendBroadcast(in);
								AppManager.get().finishAllActivity();
							} else {
								Toast.makeText(OrderPendingActivity.this, str,
										Toast.LENGTH_SHORT).show();
							}
							// The list dialog closes after the submit attempt, success or not.
							selCustom.dismiss();
						}
					}

					@Override
					public void handleCancle() {
						selCustom.dismiss();

					}
				});
		selCustom.show();

	}

	/**
	 * 跳转到某个页面。
	 * 
	 * @param c
	 *            传入class
	 */
	protected void skipToActivity(@SuppressWarnings("rawtypes") Class c,
			Bundle bund) {
		// Extras are attached only when a bundle is given; a null bundle starts the activity with
		// none.
		Intent in = new Intent(this, c);
		if (bund != null) {
			in.putExtras(bund);
		}
		startActivity(in);
	}

	/**
	 * 接货提醒设置
	 */
	private void remindReceive() {

		List<Dictionary> list = new ArrayList<Dictionary>();
		// i runs from 1 to 4, giving codes "0.5", "1.0", "1.5" and "2.0" from
		// String.valueOf(double), each shown with an hours label.
		for (int i = 1; i < 5; i++) {
			Dictionary dic = new Dictionary();
			dic.setDictCode(String.valueOf(i * 0.5));
			dic.setDictName(dic.getDictCode() + "小时");
			dic.setIsSpecialItem(false);
			list.add(dic);
		}
		// A final "close" item switches the reminder off.
		Dictionary dic = new Dictionary();
		dic.setDictCode("close");
		dic.setDictName("关闭提醒");
		dic.setIsSpecialItem(false);
		list.add(dic);
		selCustom = new CustomSelectionDialog(this, list, "接货提醒设置");
		selCustom
				.setHandleListener(new CustomSelectionDialog.ClickListener() {

					@Override
					public void handleConfirm() {
						String resultCode = selCustom.getResult().getDictCode();
						if (!"close".equals(resultCode)) {
							Calendar ca = Calendar.getInstance();
							// The chosen hours become minutes added to the current time. For
							// example, "1.5" gives 90 minutes, so 14:10 becomes 15:40. Only HH:mm
							// is stored in remindtime and shown on the button.
							ca.add(Calendar.MINUTE,
									(int) (Float.valueOf(resultCode) * 60));
							Date date = ca.getTime();
							orderManager.updateField(
									"remindtime",
									orderEntity.getOrderCode(),
									DateUtils.convertDateToString(date,
											"HH:mm"));
							btnRemind
									.setText("当前提醒时间："
											+ DateUtils.convertDateToString(
													date, "HH:mm"));
						} else {
							// Clearing stores an empty string, so loadData later keeps the
							// button's default text.
							orderManager.updateField(
									"remindtime",
									orderEntity.getOrderCode(), "");
							btnRemind.setText("点击设置接货提醒时间");
						}
						Toast.makeText(OrderPendingActivity.this, "设置成功",
								Toast.LENGTH_SHORT).show();
						selCustom.dismiss();
					}

					@Override
					public void handleCancle() {
						selCustom.dismiss();
					}
				});
		selCustom.show();

	}

	/** 处理裹裹渠道编号校验与验证码提交的结果 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (Constants.MessageHandlerEnum.ORDER_MESSAGE_NOTIFY.ordinal() == msg.what) {
				Toast.makeText(OrderPendingActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			} else if (Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_TASK_SUCCESS
					.ordinal() == msg.what) {
				// orderNum is set by the submit button just before remarkCodeSubmit runs, so it
				// names the order whose code was sent.
				orderManager.changeServerState(orderNum);
				// Closes the code-entry dialog opened in the check-success branch.
				dialog.dismiss();
				Toast.makeText(OrderPendingActivity.this, "验证码、订单号提交成功！",
						Toast.LENGTH_SHORT).show();
				/** 获取是否为扫描开单进入 **/
				boolean isScatter = msg.getData().getBoolean("isScatter");
				if (isScatter) {
					// 如果是扫描开单进入跳转扫描开单界面
					Intent intent = new Intent(OrderPendingActivity.this,
							ScatterElecWaybillActivity.class);
					intent.putExtra("orderNo", orderNum2);
					startActivity(intent);
				} else {
					// 否则为手动开单进入，跳转手写开单界面
					Intent in = new Intent(OrderPendingActivity.this,
							NoOrderAcceptActivity.class);
					Bundle bund = new Bundle();
					bund.putSerializable("detail", orderEntity);
					in.putExtras(bund);
					startActivity(in);
				}
			} else if (Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_TASK_FAILE
					.ordinal() == msg.what) {
				Toast.makeText(OrderPendingActivity.this, "验证码、订单号提交失败！",
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			} else if (Constants.MessageHandlerEnum.THREAD_MSG_CHECK_CODE_SUCCESS
					.ordinal() == msg.what) {
				// Closes the progress dialog shown before the channel check.
				cancelDialog();
				/** 获取是否为扫描开单进入 **/
				boolean isScatter = msg.getData().getBoolean("isScatter");
				/** 获取裹裹验证码是否已回传 */
				GGReturnTypeEntity ggReturnTypeEntity = (GGReturnTypeEntity) msg
						.getData().getSerializable("isReturn");
				/** 判断返回的渠道编号是否与请求一致 */
				if ("N".equals(ggReturnTypeEntity.getIsReturn())
						&& orderEntity.getChannelNumber().equals(
								ggReturnTypeEntity.getChannelNumber())) {
					LayoutInflater inflater = LayoutInflater
							.from(OrderPendingActivity.this);
					final View view = inflater.inflate(R.layout.guoguodialog,
							null);
					// Replaces the dialog field. Clearing the not-focusable and alt-focusable-IM
					// flags after show lets the EditText in the custom content view receive the
					// soft keyboard, and the soft-input state makes it appear.
					dialog = new AlertDialog.Builder(OrderPendingActivity.this)
							.create();
					dialog.show();
					dialog.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
									| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					dialog.getWindow()
							.setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					dialog.getWindow().setContentView(view);
					// Touches outside do not close the dialog; only the close icon or a successful
					// submit does.
					dialog.setCanceledOnTouchOutside(false);

					final EditText et_yzcode = (EditText) view
							.findViewById(R.id.et_yzm);
					Button but_submit = (Button) view
							.findViewById(R.id.but_submit);
					ImageView iv_close = (ImageView) view
							.findViewById(R.id.iv_close);
					TextView tv_time = (TextView) view
							.findViewById(R.id.tv_time);
					// The deadline is inflowTime if it is non-empty, otherwise rcvTime. "120" adds
					// two hours, "30" adds 30 minutes, and any other value adds two hours only
					// when there is no inflowTime. For example, inflowTime at 10:05:00 with "30"
					// shows 10:35:00, seconds included by this pattern.
					String time_str = orderEntity.getRcvTime();
					String inflowTime = orderEntity.getInflowTime();
					String gotInTime = orderEntity.getGotInTime();
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {
						Date date;
						if ("".equals(inflowTime)) {
							date = sdf.parse(time_str);
						} else {
							date = sdf.parse(inflowTime);
						}
						Calendar cal = Calendar.getInstance();
						cal.setTime(date);
						if ("120".equals(gotInTime)) {
							cal.add(Calendar.HOUR_OF_DAY, 2);
						} else if ("30".equals(gotInTime)) {
							cal.add(Calendar.MINUTE, 30);
						} else if ("".equals(inflowTime)) {
							cal.add(Calendar.HOUR_OF_DAY, 2);
						}
						String newDate = sdf.format(cal.getTime());

						String[] times = newDate.split(" ");
						tv_time.setText("请在" + times[1]
								+ "之前去客户处上门揽收，并录入验证码。裹裹订单，请导单开单");
					} catch (ParseException e) {
						e.printStackTrace();
					}

					iv_close.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					but_submit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String yzcode = et_yzcode.getText().toString();
							orderNum = orderEntity.getOrderCode();
							// 裹裹渠道编号
							channelNumber = orderEntity.getChannelNumber();
							// Only the length is checked: exactly four characters are sent as the
							// verify code, together with the channel number as logistic number.
							if (yzcode.length() == 4) {
								GGCodeEntity ggCode = new GGCodeEntity();
								ggCode.setVerifyCode(yzcode);
								ggCode.setLogisticNo(channelNumber);
								remarkCodeSubmit(ggCode, isScatter);
							} else {
								Toast.makeText(OrderPendingActivity.this,
										"验证码为4位！", Toast.LENGTH_LONG).show();
							}

						}
					});
				} else if ("Y".equals(ggReturnTypeEntity.getIsReturn())
						&& orderEntity.getChannelNumber().equals(
								ggReturnTypeEntity.getChannelNumber())) {
					/** 是否为扫描开单进入 */
					boolean ifScatter = msg.getData().getBoolean("isScatter");
					if (ifScatter) {
						// 如果是扫描开单进入跳转扫描开单界面
						Intent intent = new Intent(OrderPendingActivity.this,
								ScatterElecWaybillActivity.class);
						intent.putExtra("orderNo", orderNum2);
						startActivity(intent);
					} else {
						// 否则进入手写开单界面
						Intent in = new Intent(OrderPendingActivity.this,
								NoOrderAcceptActivity.class);
						Bundle bund = new Bundle();
						bund.putSerializable("detail", orderEntity);
						in.putExtras(bund);
						startActivity(in);
					}
				} else {
					UIUtils.showShortToast(OrderPendingActivity.this,
							"裹裹返回的渠道编号与请求不一致!");
				}
			} else if (Constants.MessageHandlerEnum.THREAD_MSG_CHECK_CODE_FAILE
					.ordinal() == msg.what) {
				// Check failures carry no data, so only a generic toast is shown.
				cancelDialog();
				UIUtils.showShortToast(OrderPendingActivity.this, "裹裹订单渠道编号返回异常!");
			}
		}

	};

	/** 验证码弹出框 */
	AlertDialog dialog;
	/** 裹裹的渠道接货单号 */
	String channelNumber;

	/**
	 * 向服务器校验裹裹渠道编号，结果交由handler处理
	 */
	private void checkChannelNumber(final GGCheckNumberEntity channelNumber,
			final boolean isScatter) {
		// The parameter named channelNumber shadows the field, so the request body below is the
		// entity passed in. One Message is filled on the worker thread and posted to handler.
		final Message message = new Message();
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					GGReturnTypeEntity isReturn = NetWorkUtils.postDataBySync(
							"ACCT_63",
							channelNumber, GGReturnTypeEntity.class);
					message.what = Constants.MessageHandlerEnum.THREAD_MSG_CHECK_CODE_SUCCESS
							.ordinal();
					Bundle bundle = new Bundle();
					bundle.putSerializable("isReturn", isReturn);
					bundle.putBoolean("isScatter", isScatter);
					message.setData(bundle);
					// Success carries the reply entity under "isReturn" and the path flag under
					// "isScatter", which the handler's check-success branch reads.
					handler.sendMessage(message);
				} catch (PdaException e) {
					message.what = Constants.MessageHandlerEnum.THREAD_MSG_CHECK_CODE_FAILE
							.ordinal();
					// The failure message carries no bundle, only its what code.
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * 提交验证码到服务器
	 * 
	 * @param ggcode
	 */
	public void remarkCodeSubmit(GGCodeEntity ggcode, final boolean isScatter) {
		// The code is posted on a worker thread and the server's reply body is ignored; only
		// whether a PdaException was thrown decides between the success and failure messages.
		final Message message = new Message();
		final GGCodeEntity ggCode = ggcode;
		// 开启线程提交验证码，结果交由handler处理

		new Thread(new Runnable() {
			public void run() {
				try {

					NetWorkUtils.postDataBySync(
							"ACCT_54",
							ggCode, Object.class);
					try {

						message.what = Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_TASK_SUCCESS
								.ordinal();
						Bundle bundle = new Bundle();
						bundle.putBoolean("isScatter", isScatter);
						message.setData(bundle);
						handler.sendMessage(message);
					} catch (Exception e) {
						MyLog.e("ToManageOrderListActivity", e.getMessage());
					}
				} catch (PdaException e) {
					try {
						message.what = Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_TASK_FAILE
								.ordinal();
						Bundle b = new Bundle();
						// The exception text rides along under "error"; the flag for the billing
						// path is not included in this failure message.
						b.putString("error", e.getMessage());
						message.setData(b);
						handler.sendMessage(message);
					} catch (Exception ex) {
						MyLog.e("ToManageOrderListActivity", ex.getMessage());
					}
				}
			}
		}).start();
	}

	// ======================接货地址采集 start===============================
	/**
	 * 接货地址采集。 1.获取当前经纬度，再弹出提示框。 2.确认后发送接货地址给服务器。 3.采集过后更新数据库状态。
	 */
	private void pickAddress() {
		// Collection runs only when the order's flag is exactly "N"; any other value, null
		// included, just reports that it was already collected.
		View addrView = LayoutInflater.from(this).inflate(
				R.layout.dialog_pickaddress, null);
		if ("N".equals(orderEntity.getIsCollectGps())) {// 如果没有采集过地址，就采集
			// getAddress starts the asynchronous lookup; its callback writes into addr, so addr
			// has to point at this dialog's TextView before the callback runs.
			getAddress();
			// 获取组件。
			addr = (TextView) addrView.findViewById(R.id.tv_currentAddress);

			final CustomPopupWindow addrPop = new CustomPopupWindow(this,
					addrView, "地址采集");
			addrPop.setClickHandler(new CustomPopupWindow.ClickHandler() {

				@Override
				public void doConfirm() {
					// Confirming without a fix keeps the popup open with an error toast.
					if (location == null) {
						Toast.makeText(OrderPendingActivity.this,
								"地址采集失败：没有获取到经纬度！", Toast.LENGTH_SHORT).show();
					} else {
						sendCollectResult();
						Toast.makeText(OrderPendingActivity.this, "地址采集成功！",
								Toast.LENGTH_SHORT).show();
						addrPop.dismiss();
					}
				}

				@Override
				public void doCancel() {
					addrPop.dismiss();
				}
			});
			addrPop.show(orderCode);
		} else {
			Toast.makeText(this, "已采集过地址！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 调用接口，回传经纬度，并更新数据库状态
	 */
	protected void sendCollectResult() {
		// Each upload gets a new UUID, used both as the record id and as the first argument of the
		// asynchronous post.
		GPSAddrSendEntity en = new GPSAddrSendEntity();
		en.setId(UUIDUtils.getUUID());
		en.setBillNo(orderEntity.getOrderCode());
		en.setCollectTime(DateUtils.convertDateToString(new Date()));
		en.setAddressType("KD_PK");
		en.setGpsLatitude(String.valueOf(location.getLatitude()));
		en.setGpsLongitude(String.valueOf(location.getLongitude()));
		try {
			// The local flag, the database field and the disabled button change only after the
			// post call returns without a PdaException; on failure a toast asks the user to retry.
			NetWorkUtils.postDataByaSync(en.getId(),
					"ACCT_23", en);
			// 修改数据库。
			orderManager.updateField(
					"iscollectgps",
					orderEntity.getOrderCode(), "Y");
			orderEntity.setIsCollectGps("Y");
			btnPick.setEnabled(false);
		} catch (PdaException e) {
			MyLog.e("接货地址采集", e.getMessage());
			Toast.makeText(this, "地址信息上传失败，请重新操作！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 高德获取地址
	 */
	protected void getAddress() {
		// The progress dialog stays up until the location callback calls cancelDialog.
		showDialog("地址采集", "获取地址中，请稍后");
		GDGpsLocationService gpsService = new GDGpsLocationService();
		gpsService
				.getLocation(
						new GDGpsLocationService.GDGpsLocationInterface() {

							@Override
							public void responseGpsLocation(
									locationEntity locationEntity) {
								cancelDialog();
								// The coordinate system is requested as "gcj02", and the reading
								// is converted by GpsUtils before use; a null result shows a toast
								// and leaves location null.
								location = GpsUtils.transGDAddr(locationEntity);
								if (location != null) {
									addr.setText(orderEntity.getAcctAddress()
											+ "，经度："
											+ location.getLatitude() + "，纬度："
											+ location.getLongitude() + "。");
								} else {
									Toast.makeText(OrderPendingActivity.this,
											"获取经纬度失败！", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}, "gcj02");

	}

	// ======================接货地址采集 end===============================

	/**
	 * 销毁时从页面管理中移除本页
	 */
	@Override
	protected void onDestroy() {
		// Removes this screen from AppManager before the normal teardown.
		AppManager.get().finishActivity(this);
		super.onDestroy();
	}

}
