/*
 * Shows one delivery task's details and lets the courier sign for it or collect its GPS address.
 * initView reads the DeryCrgEntity passed in the intent and looks up the open detail through
 * DerySignService. It fills the views, and the INTENT_SOURCE extra decides whether signing and
 * address collection are offered. Each sign button starts a sign activity keyed by "SHEEL_CONO"
 * and closes this screen. Address collection asks for confirmation in a popup, then requests a
 * location from GDGpsLocationService. It converts the result with GpsUtils, rejects unusable
 * coordinates, and saves through DeliveryTaskService.
 */
package com.brilarix.express.delivery.devilerytask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.delivery.devilerytask.entity.DeryCrgEntity;
import com.brilarix.express.delivery.devilerytask.service.DeliveryTaskService;
import com.brilarix.express.delivery.sign.AbnormalSignActivity;
import com.brilarix.express.delivery.sign.NormalSignActivity;
import com.brilarix.express.delivery.sign.ParentNormalSignActivity;
import com.brilarix.express.delivery.sign.entity.DeryCrgDetailEntity;
import com.brilarix.express.delivery.sign.service.DerySignService;
import com.brilarix.express.system.gaode.location.GDGpsLocationService;
import com.brilarix.express.system.gaode.location.locationEntity;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.GpsUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;

import java.math.BigDecimal;

/**
 * 
 * <p>
 * 
 * 详情
 * 
 * </p>
 * 
 */
public class DeliveryDetailActivity extends BasicActivity implements
		View.OnClickListener {
	
	private static final String TAG = DeliveryDetailActivity.class
			.getSimpleName();
	
	@InjectView(R.id.tv_arriveSheetNo)
	protected TextView arriveSheetNo;
	@InjectView(R.id.tv_waybillNo)
	protected TextView waybillNo;
	@InjectView(R.id.tv_customer_Name)
	protected TextView customer_Name;
	@InjectView(R.id.tv_delivery_status_value)
	protected TextView deliverystatus;
	@InjectView(R.id.customerPhone)
	protected TextView customerPhone;
	@InjectView(R.id.tv_customer_address)
	protected TextView customer_address;
	@InjectView(R.id.tv_relate_num_amount)
	protected TextView relateNumAmount;
	@InjectView(R.id.tv_receivable_amount)
	protected TextView receivableAmount;
	@InjectView(R.id.tv_to_pay_amount)
	protected TextView pay_amount;
	@InjectView(R.id.tv_reamrk)
	protected TextView reamrk;
	@InjectView(R.id.tv_collection_trade_charges)
	protected TextView collection_trade_charges;
	@InjectView(R.id.tv_packaging)
	protected TextView packaging;
	@InjectView(R.id.tv_weight)
	protected TextView weight;
	@InjectView(R.id.tv_volume)
	protected TextView volume;
	@InjectView(R.id.tv_pieces)
	protected TextView pieces;
	@InjectView(R.id.return_goods_view)
	protected View returnGoodsView;
	@InjectView(R.id.return_goods_linearLayout)
	protected LinearLayout returnGoodsLinearLayout;
	@InjectView(R.id.tv_collection_address)
	protected Button collection_address;
	@InjectView(R.id.btn_normal_sign)
	protected Button normal_sign;
	@InjectView(R.id.btn_exception_sign)
	protected Button abnormal_sign;
	@InjectView(R.id.tv_delivery_time)
	protected TextView delivery_time;
	// 判断是否显示底部签收按钮是否显示:派送已采集按钮进入不显示
	@InjectView(R.id.ll_id_signBtn_container)
	protected LinearLayout signBtnContainer;
	public Context context;

	private DeliveryTaskService deliveryTaskService;
	
	/**
	 * Task received from the intent; the view filling and every button handler read from it.
	 */
	protected DeryCrgEntity deryCrgDetailEntity;
	
	// 派送结果实体类的校验
	DerySignService derySignService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_undelivery_detail);
		// Both services are created before initView, which calls them.
		deliveryTaskService = new DeliveryTaskService();
		derySignService = new DerySignService();
		String titleTxt = "任务明细";
		setTitleText(titleTxt);
		initView();

	}

	@SuppressLint("UseValueOf")
	private void initView() {
		deryCrgDetailEntity = (DeryCrgEntity) getIntent()
				.getSerializableExtra(Constants.DERYDETAIL);
		// The user code comes from the stored property "loginInfo.userCode", not from the
		// application object.
		String userCode = PropertieUtils.getProperties("loginInfo.userCode");
		// 校验派送返回结果数据
		DeryCrgDetailEntity deryDetailEntity = derySignService
				.qureryDeryCrgDetailEntityService(
						deryCrgDetailEntity.getArriveSheetNo(), userCode);
		// The source value is set by DeliveriedTaskActivity. A delivered row is no longer open,
		// so the open-row lookup above finds nothing for it.
		String intentSource = getIntent().getStringExtra("INTENT_SOURCE");
		// When no open detail is found and the screen was not opened from the delivered list, it
		// shows a toast and finishes. finish does not return, so the rest of initView still runs
		// for this instance.
		if (null == deryDetailEntity && !"SOURCE_ORDER_DETAIL_DELIVERY".equals(intentSource)) {
			UIUtils.showShortToast(this, "未获取到明细,请刷新派送列表!");
			finish();
		}
		// Opened from the delivered list, the screen is view-only: the address button is disabled
		// as collected and the sign buttons are hidden.
		if (intentSource != null
				&& intentSource.equals("SOURCE_ORDER_DETAIL_DELIVERY")) {
			collection_address.setText("已采集");
			collection_address.setEnabled(false);
			signBtnContainer.setVisibility(View.GONE);
		} else {
			// Otherwise the address counts as collected if the entity's flag is "Y" or if checkGps
			// reports a stored position.
			if (null != deryCrgDetailEntity
					&& (deryCrgDetailEntity.getIsCollectGps().equals("Y") || deliveryTaskService
							.checkGps(deryCrgDetailEntity))) {
				collection_address.setText("已采集");
				collection_address.setEnabled(false);
			}
		}
		// 填充内容
		if (deryCrgDetailEntity != null) {
			arriveSheetNo.setText(deryCrgDetailEntity.getArriveSheetNo());
			waybillNo.setText(deryCrgDetailEntity.getWblCode());
			customer_Name.setText(deryCrgDetailEntity.getCustomerName());
			// Status codes 1 to 4 map to the four sign or pull-back labels; any other value leaves
			// the field blank.
			if (deryCrgDetailEntity.getStatus() == 1) {
				deliverystatus.setText("按票正常签收");
			} else if (deryCrgDetailEntity.getStatus() == 2) {
				deliverystatus.setText("按件正常签收");
			} else if (deryCrgDetailEntity.getStatus() == 3) {
				deliverystatus.setText("异常签收");
			} else if (deryCrgDetailEntity.getStatus() == 4) {
				deliverystatus.setText("派送拉回");
			} else {
				deliverystatus.setText("");
			}

			customerPhone.setText(deryCrgDetailEntity.getCustomerPhone());
			delivery_time.setText(DateUtils
					.convertDateToString(deryCrgDetailEntity.getSendDate()));
			customer_address.setText(deryCrgDetailEntity.getCustomerAddress());
			String payMentAmt = String
					.valueOf(deryCrgDetailEntity.getPaymentAmt());
			if ("".equals(payMentAmt)) {
			}
			// "To pay" shows getAmount, while the collection charge field below shows
			// getPaymentAmt.
			pay_amount.setText(String.valueOf(deryCrgDetailEntity.getAmount()));
			collection_trade_charges.setText(String.valueOf(deryCrgDetailEntity
					.getPaymentAmt()));
			packaging.setText(deryCrgDetailEntity.getWrapType());
			weight.setText(String.valueOf(deryCrgDetailEntity.getWeight()));
			volume.setText(String.valueOf(deryCrgDetailEntity.getVolume()));
			pieces.setText(String.valueOf(deryCrgDetailEntity.getPieces()));
			// For return-goods tasks, the related bill fee is shown, and the receivable is the
			// amount plus that fee.
			if (deryCrgDetailEntity.getIsRetrunGoods().equals("Y")) {
				returnGoodsLinearLayout.setVisibility(View.VISIBLE);
				returnGoodsView.setVisibility(View.VISIBLE);
				relateNumAmount.setText(deryCrgDetailEntity.getRelBillFee()
						.trim());
				// Both values become BigDecimal from their decimal strings before adding. For
				// example, amount 0.1 and fee "0.2" give "0.3", where plain double addition would
				// print 0.30000000000000004.
				BigDecimal b1 = new BigDecimal(String.valueOf(deryCrgDetailEntity
						.getAmount()));
				String relBillFee = deryCrgDetailEntity.getRelBillFee();
				// A blank fee counts as 0. A non-numeric fee makes Double.parseDouble throw
				// NumberFormatException.
				if ("".equals(relBillFee.trim())) {
					relBillFee = "0";
				}
				BigDecimal b2 = new BigDecimal(String.valueOf(Double
						.parseDouble(relBillFee)));// 关联单号金额
				receivableAmount
						.setText(String.valueOf(new Double(b1.add(b2)
								.doubleValue())));
			} else {
				returnGoodsLinearLayout.setVisibility(View.GONE);
				returnGoodsView.setVisibility(View.GONE);
			}

			reamrk.setText(deryCrgDetailEntity.getRemark());
			// 绑定事件
			normal_sign.setOnClickListener(this);
			abnormal_sign.setOnClickListener(this);
			collection_address.setOnClickListener(this);
		}

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_normal_sign:// 正常签收
			// A non-empty parent waybill number sends the courier to the parent-order sign screen
			// instead.
			if (StringUtils.isNotEmpty(deryCrgDetailEntity
					.getParentWaybillNo())) {
				toParentNormalSign();
			} else {
				toNormalSign();
			}
			break;
		case R.id.btn_exception_sign:// 异常签收
			toAbnormalSign();
			break;
		case R.id.tv_collection_address:// 地址采集
			alertCollectAddress();
			break;
		default:
			break;
		}
	}
	/**
	 * 异常签收处理方法
	 */
	private void toAbnormalSign() {
		Intent intent = new Intent(this, AbnormalSignActivity.class);
		Bundle bundle = new Bundle();
		// The abnormal and parent sign screens get only the arrive sheet number under
		// "SHEEL_CONO". The normal sign screen gets the whole entity under the same key. Each path
		// finishes this screen, so back leads past it.
		bundle.putString("SHEEL_CONO", deryCrgDetailEntity.getArriveSheetNo());
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * 父单的正常签收处理方法
	 */
	private void toParentNormalSign() {
		Intent intent = new Intent(this, ParentNormalSignActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("SHEEL_CONO", deryCrgDetailEntity.getArriveSheetNo());
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 正常签收处理方法
	 */
	private void toNormalSign() {
		Intent intent = new Intent(this, NormalSignActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("SHEEL_CONO", deryCrgDetailEntity);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();

	}

	/**
	 * 地址采集确认
	 */
	private void alertCollectAddress() {
		// Without a task there is no address to confirm, so nothing is shown.
		if (deryCrgDetailEntity != null) {
			final CustomPopupWindow coupon = UIUtils.showConfirmDialog(this,
					collection_address, "温馨提示", "您要采集的地址为:"
							+ deryCrgDetailEntity.getCustomerAddress() + "。"
							+ "是否采集?");
			// Confirm starts collection and then closes the popup; cancel only closes it.
			coupon.setClickHandler(new CustomPopupWindow.ClickHandler() {
				@Override
				public void doConfirm() {
					getAddress();
					coupon.dismiss();

				}

				@Override
				public void doCancel() {
					coupon.dismiss();
				}
			});
		}
	}

	/**
	 * 
	 * 获取地址信息 
	 */
	protected void getAddress() {
		// Each exit of the location callback, including the exception path, calls cancelDialog to
		// close this progress dialog.
		showDialog("地址采集", "采集中，请稍后...");
		GDGpsLocationService gpsService = new GDGpsLocationService();

		if (deliveryTaskService == null) {
			deliveryTaskService = new DeliveryTaskService();
		}
		// The location is requested in the "gcj02" coordinate system and then passed through
		// GpsUtils.transGDAddr.
		gpsService.getLocation(new GDGpsLocationService.GDGpsLocationInterface() {

			@Override
			public void responseGpsLocation(locationEntity locEntity) {
				try {
					locationEntity entity = GpsUtils.transGDAddr(locEntity);
					String x = null == entity ? null : String.valueOf(entity.getLatitude());
					String y = null == entity ? null : String.valueOf(entity.getLongitude());
					// "4.9E-324" is how String.valueOf prints Double.MIN_VALUE. A null entity or
					// that value in either coordinate is reported as a network failure.
					if (null == entity || "4.9E-324".equals(x)
							|| "4.9E-324".equals(y)) {
						cancelDialog();
						UIUtils.showToast(DeliveryDetailActivity.this,
								"采集失败,网络连接失败!");
						return;
					} else if ("0.0".equals(x) || "0.0".equals(y)) {
						cancelDialog();
						UIUtils.showToast(DeliveryDetailActivity.this, "采集失败");
						return;
					} else if (x.equals(y)) {
						cancelDialog();
						UIUtils.showToast(DeliveryDetailActivity.this, "采集失败");
						return;
					}
					// The position is saved only after all checks pass. On success the button
					// switches to collected and is disabled so it cannot be collected twice.
					boolean flag = deliveryTaskService.updateNewGps(entity,
							deryCrgDetailEntity);
					cancelDialog();
					if (flag) {
						UIUtils.showToast(DeliveryDetailActivity.this, "采集成功!");
						collection_address.setText("已采集");
						collection_address.setEnabled(false);
					} else {
						UIUtils.showToast(DeliveryDetailActivity.this, "采集失败!");
					}
				} catch (Exception e) {
					// Any exception from the conversion or the save is logged with its message,
					// and the courier sees a failure toast.
					MyLog.e(TAG, String.valueOf(e.getMessage()));
					cancelDialog();
					UIUtils.showToast(DeliveryDetailActivity.this, "采集失败!");
				}
			}
		}, "gcj02");
	}
}
