/*
 * Drives the waybill-opening screen for a courier pickup, in both plain and order-backed form: it
 * collects pieces, weight, volume, destination, income department, transport type, payment type
 * and value-added items into one ToSubmitBillingEntity (`detail`). Network work goes through
 * NetServiceForBilling threads whose results come back on `handle`: market activities, online
 * freight charging, coupon use and coupon cancel. The fields of `handle` keep the last charged
 * freight so that coupon replies can adjust it. Any change that affects price first calls
 * clearCharging, which refuses while a coupon is applied. payBilling validates the form, then
 * either opens the payment screen or shows the label-print popup, which saves locally, prints and
 * submits.
 */
package com.brilarix.express.accept.billing;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.billing.adapter.WeightVolumeAdapter;
import com.brilarix.express.accept.billing.dao.IncomDeptDaoimpl;
import com.brilarix.express.accept.billing.dao.NoOrderBillingDaoImpl;
import com.brilarix.express.accept.billing.entity.AddedValueEntity;
import com.brilarix.express.accept.billing.entity.ChargingReqestEntity;
import com.brilarix.express.accept.billing.entity.ChargingResponseEntity;
import com.brilarix.express.accept.billing.entity.CodeEntity;
import com.brilarix.express.accept.billing.entity.CouponCancellRequestEntity;
import com.brilarix.express.accept.billing.entity.CouponCancellResponseEntity;
import com.brilarix.express.accept.billing.entity.CouponReqestEntity;
import com.brilarix.express.accept.billing.entity.CouponResponseEntity;
import com.brilarix.express.accept.billing.entity.DepartmentEntity;
import com.brilarix.express.accept.billing.entity.DestinationItem;
import com.brilarix.express.accept.billing.entity.FreightEntity;
import com.brilarix.express.accept.billing.entity.FreightForRequestEntity;
import com.brilarix.express.accept.billing.entity.MarketRequestEntity;
import com.brilarix.express.accept.billing.entity.MarketResponseEntity;
import com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity;
import com.brilarix.express.accept.billing.entity.WayBillCostDetailEntity;
import com.brilarix.express.accept.billing.entity.WeightVolumeEntity;
import com.brilarix.express.accept.billing.service.INoOrderBillingService;
import com.brilarix.express.accept.billing.service.NetServiceForBilling;
import com.brilarix.express.accept.billing.service.NoOrderBillingServiceImpl;
import com.brilarix.express.accept.billing.util.BillingUtils;
import com.brilarix.express.accept.neworder.entity.CnGgPaidQueryInfo;
import com.brilarix.express.accept.neworder.entity.OrderEntity;
import com.brilarix.express.accept.neworder.entity.VerifyPaymentRequest;
import com.brilarix.express.accept.neworder.service.VerifyPaymentService;
import com.brilarix.express.common.dialog.CustomAlertDialog;
import com.brilarix.express.common.dialog.CustomDialogSign;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.common.dialog.CustomSelectionDialog;
import com.brilarix.express.common.dialog.LinearListView;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.login.basic.service.DictionaryService;
import com.brilarix.express.login.entity.PdaLoginRetInfo;
import com.brilarix.express.login.entity.UserEntity;
import com.brilarix.express.system.bluetooths.entity.LabelPrintEntity;
import com.brilarix.express.system.bluetooths.service.LabelPrintServices;
import com.brilarix.express.system.ui.framework.AppManager;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.entity.ExcpEntity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.CalculatorUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.zbar.ScanCameraActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 无订单接货的开单页面
 */
public class NoOrderAcceptActivity extends BasicActivity implements
		View.OnClickListener {

	/**
	 * Shown only while cbxInnerTake is checked and cleared when it is unchecked; saveDetail
	 * refuses to save an inner-take bill while this field is blank.
	 */
	@InjectView(R.id.tv_empcode)//勾选内部带货时，输入工号的EditText
	EditText edtEmpcode;
	/**
	 * Limited to 10 characters in onCreate, and every text change runs checkout, which asks the
	 * server whether a full 10-digit number is already used.
	 */
	@InjectView(R.id.scan_barcode)// 输入运单号
	EditText labelPrintWblCode;
	/**
	 * Its watcher keeps detail's piece count in step, storing "1" when the field is blank and
	 * forcing "1" where the destination or department forbids multi-piece bills.
	 */
	@InjectView(R.id.tx_pieces)
	EditText edtPiece;// 件数
	/**
	 * Its watcher trims input to two decimals and moves the value into detail only when it exceeds
	 * the chargeable weight from the weight-volume dialog.
	 */
	@InjectView(R.id.tv_weight)
	EditText edtWeight;// 重量
	@InjectView(R.id.btn_destination)
	/** 选择目的站 */
	Button destinationSelect;
	@InjectView(R.id.btn_income_department)
	Button btnIncomeDepartment;// 选择收入部门
	@InjectView(R.id.btn_transport_way)
	Button btnTransType;// 选择运输方式
	@InjectView(R.id.btn_pay_way)
	Button btnPaidType;// 选择支付方式
	@InjectView(R.id.rdoBtn_delivery)
	RadioButton rbDelivery;// 是否选择送货上门
	@InjectView(R.id.rdoBtn_invite)
	RadioButton rbSeltPickup;// 是否选择客户自提
	@InjectView(R.id.rdoBtn_inside_delivery)
	CheckBox cbxInnerTake;// 是否选择内部带货
	/**
	 * Its label switches between the pay and the print wording with the payment type and
	 * inner-take state; the click always runs payBilling, which picks the real path.
	 */
	@InjectView(R.id.btn_pay_price)
	Button btnPayOrder;// 支付按钮
	@InjectView(R.id.tx_collection_price)
	TextView tvCollectionPrice;// 代收货款
	@InjectView(R.id.tx_support_price)
	TextView tvInsurePrice;// 保价
	@InjectView(R.id.tx_pack_price)
	TextView tvPackingPrice;// 包装费
	@InjectView(R.id.tx_signsingle_price)
	TextView tvSignBackPrice;// 签收单返单费
	/**
	 * These three totals are written by `handle` after charging or coupon replies and reset to
	 * "0.0" by clearCharging.
	 */
	@InjectView(R.id.tx_transportation)
	TextView tv_transCost; // 运费
	@InjectView(R.id.tx_added_cost)
	TextView tv_addCost; // 增值服务费用
	@InjectView(R.id.tx_tr)
	TextView tv_totalCost;// 总费用
	@InjectView(R.id.btn_addvalue_item)
	Button addItem; // 添加保价代收签收单返单项目按钮
	@InjectView(R.id.btn_compute)
	Button compute;
	@InjectView(R.id.chk_accept_message)//是否给收件人发送信息
	CheckBox cbxIsSMS;
	@InjectView(R.id.scan_button)
	Button btnScan;
	@InjectView(R.id.btn_market_activity)
	Button btnMarketActivity;
	@InjectView(R.id.btn_online_charging)
	Button btnCaculateOnline;
	@InjectView(R.id.btn_coupon)
	Button btnChooseCoupon;
	@InjectView(R.id.btn_discount)
	Button btn_discount;
	@InjectView(R.id.edt_discount)
	EditText edt_discount;

	/**
	 * Supplies the destination's collection limit and outskirts flags in onActivityResult for
	 * request code 1.
	 */
	NoOrderBillingDaoImpl noOrderBillDao = new NoOrderBillingDaoImpl();
	/**
	 * Restored from the application attribute in initData and written back when a department is
	 * chosen, so the choice carries over to the next bill.
	 */
	DepartmentEntity departmententity;// 收入部门
	/**
	 * Created afresh by each showPrintDialog call and dismissed by printTags or by cancel.
	 */
	CustomPopupWindow printTagDialog;//确认打印标签窗口实例
	/**
	 * Built anew on each caculate call; its confirm handler copies the adapter's chargeable weight
	 * and volume into detail.
	 */
	CustomPopupWindow weightVolumeDialog;// 重量体积计算弹出Dialog
	Button weightVolumeAddButton;// 重量体积计费添加按钮
	// 重量体积计费listView
	LinearListView weightVolumeListView;
	// 重量体积计费适配器
	WeightVolumeAdapter listAdapter;
	// 计费重量
	private double resWeight;

	/**
	 * Pricing items sent in the last chargingOnline request; payBilling checks its HK entries
	 * against maxDai, so it stays null until charging has been run once.
	 */
	List<FreightForRequestEntity> list;

	/**
	 * Collection-amount ceiling as a string, derived in onActivityResult from the DAO result
	 * "flag-limit"; for example "1-5000" gives 5000, while a value without a dash, or no value,
	 * gives "1000000".
	 */
	private String maxDai;
	/**
	 * Taken from the order; the value "12" selects the wider special-item limits, the fixed
	 * customer code in chargingOnline and the payment check in payBilling.
	 */
	String serverType;
	/**
	 * Order passed in through the "detail" intent extra; null for a bill with no order, and
	 * forwarded to the destination and payment screens.
	 */
	private OrderEntity orderEn;

	/**
	 * Screen width in pixels, read once in onCreate from the default display metrics.
	 */
	int winWidth; // 窗口的宽度
	// Bundle用来传递消息
	Bundle infoBundle;
	/**
	 * Reused for every child activity this screen launches.
	 */
	Intent infoIntent;// 这个对象用来创建新的Activity

	// 运输方式
	public static List<Dictionary> transType = new ArrayList<Dictionary>();

	/**
	 * Coupon code carried by the order; each successful charging reply applies it automatically,
	 * and it is never cleared here, so a later recharge applies it again.
	 */
	String couponToUse;
	// 支付方式
	public static List<Dictionary> paidType = new ArrayList<Dictionary>();
	/** 现金 */
	static Dictionary dicCCH = new Dictionary();
	/** 到付 */
	static Dictionary dicFC = new Dictionary();
	/** 月结 */
	static Dictionary dicCT = new Dictionary();
	/** 网上支付 */
	static Dictionary dicOL = new Dictionary();
	static {
		// 运输方式
		Dictionary dic = new Dictionary();
		// The list order matters: initSpinner and initData address entries by index, with 0
		// PACKAGE, 1 RCP, 2 DEAP and 3 EPEP.
		dic.setDictCode("PACKAGE");
		dic.setDictName("标准快递");
		transType.add(dic);
		Dictionary dic1 = new Dictionary();
		dic1.setDictCode("RCP");
		dic1.setDictName("3.60特惠件");
		transType.add(dic1);
		Dictionary dic2 = new Dictionary();
		dic2.setDictCode("DEAP");
		dic2.setDictName("商务专递（空运）");
		transType.add(dic2);
		Dictionary dic3 = new Dictionary();
		dic3.setDictCode("EPEP");
		dic3.setDictName("电商尊享");
		transType.add(dic3);

		// 支付方式
		dicCCH.setDictCode("CH");
		dicCCH.setDictName("现金");
		// paidType holds CH, FC and CT at indices 0, 1 and 2; initData may append the online
		// entry, and onDestroy removes it. Both lists are static, so selection flags persist
		// across screen instances.
		paidType.add(dicCCH);
		dicFC.setDictCode("FC");
		dicFC.setDictName("到付");
		paidType.add(dicFC);
		dicCT.setDictCode("CT");
		dicCT.setDictName("月结");
		paidType.add(dicCT);

	}
	/** 收件方地址信息 */
	DestinationItem destinationItem;
	/**
	 * This flag and the six below are reset and then recomputed from the DAO each time a
	 * destination is chosen; they gate multi-piece and cash-on-delivery choices and are passed to
	 * ValueAddedActivity.
	 */
	private boolean isOutSkirts = false;
	private boolean isOutCaseDeliveryOne = false;
	private boolean isOutCanGetOne = false;
	private boolean isOneCase = false;
	private boolean isOutCaseDeliveryMore = false;
	private boolean isOutCanGetMore = false;
	/**
	 * Set when the second field of the DAO's dash-separated outskirts string is "1".
	 */
	private boolean isSignBack = false;

	DictionaryService dicService = new DictionaryService();
	// 开单信息
	ToSubmitBillingEntity detail;

	/**
	 * Packaging fee from the BZ freight entry; chargingOnline leaves it out of the request and
	 * `handle` adds it to the added-service cost afterwards.
	 */
	String packageCost; // 项目包装费用

	/**
	 * Local persistence and lookups: duplicate waybill checks, address routing, department names
	 * and saving the bill.
	 */
	INoOrderBillingService service = new NoOrderBillingServiceImpl();
	
	
	/**
	 * True only while EPEP is the chosen transport type; it blocks cash in the payment dialog.
	 */
	private Boolean isNet= false;
	
	//渠道越界金额限制
	private static int iTACustomUpLimit = 20000;
	
	/** 市场活动显示列表 */
	List<MarketResponseEntity> marketList = new ArrayList<MarketResponseEntity>();
	/** 市场活动对话框 */
	private CustomSelectionDialog activityDialog;
	
	/**
	 * Passed to ValueAddedActivity as "isSave" and set once a value-added result has been saved.
	 */
	boolean addedState = false; // 保存增值服务记录

	/**
	 * Set by `handle` case 1: true only when the rounded freight is positive. checkChargingOrPrint
	 * offers direct printing when it is false.
	 */
	boolean chargingSuccess = false; // 在线计费状态
	
	/**
	 * Rows of the weight-volume calculator; the list survives between dialog openings, so earlier
	 * rows reappear.
	 */
	List<WeightVolumeEntity> weightVolumeList = new ArrayList<WeightVolumeEntity>();
	
	private static final String TAG = NoOrderAcceptActivity.class.getSimpleName();
	//运单号输入框坐标y值的下限
	public static final int WAYBILLCODE_LOCATION_Y_DOWN=-430;
	//运单号输入框坐标y值的上限
	public static final int WAYBILLCODE_LOCATION_Y_ZERO=0;
	/**
	 * Message codes that checkout's background thread posts to mHandler: FAILONE when the number
	 * is already used, FAILTWO on a network error.
	 */
	private static final int FAILONE = 1;
	private static final int FAILTWO=2;
	/**
	 * Fallback insured-amount ceiling, used when the order's own limit is not positive.
	 */
	private static final int MAX_LIMIT = 20000; // 默认金额保价上限
	Dialog addDialog;
	/**
	 * Runs on the main thread, so checkout's worker thread can touch views through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Clearing the field fires the waybill watcher again with an empty string, which goes
			// down checkout's short-input branch.
			case FAILONE:
				createDialog();// 创建dialog
				labelPrintWblCode.setText("");
				break;
			case FAILTWO:
				showDialog("网络异常","正在尝试连接网络");
				break;
			default:
				break;
			}
		}
	};

	/** 优惠券集合 */
	public static Set<String> couponSet = new HashSet<String>();
	
	/**
	 * Receives every NetServiceForBilling reply: 0 market activities, 1 charging, 2 coupon use, 3
	 * coupon cancel. The fields below outlive a single message, so cases 2 and 3 work on the
	 * freight and discount stored by earlier replies.
	 */
	Handler handle = new Handler() {
		// Unrounded freight from the last charge, lowered by a coupon and raised back on cancel.
		double transCost = 0.0; // 运费
		double addCost = 0.0; // 增值服务费
		double discount = 0.0; // 优惠券节省的费用
		// Rounded whole-unit amounts shown on screen and written into detail.
		int midtransCost = 0;
		int midtotalCost = 0;
		int midaddCost = 0;
		int middiscount = 0;

		public void handleMessage(android.os.Message msg) {
			Bundle bund = msg.getData();
			switch (msg.what) {
			// An error toast does not stop parsing; any returned entries are appended to
			// marketList, which showMarket reads.
			case 0:// 市场活动返回结果
				if (bund.containsKey("errorMes")) {
					Toast.makeText(
							NoOrderAcceptActivity.this,
							"调用市场活动接口失败：" + bund.getString("errorMes"),
							Toast.LENGTH_SHORT).show();
				}
				List<Parcelable> marketRes = msg.getData()
						.getParcelableArrayList("marketResponse");
				if (marketRes != null) {
					for (Parcelable item : marketRes) {
						marketList.add((MarketResponseEntity) item);
					}
				}
				break;
			case 1:// 运费在线计算返回结果
				// Every early exit below re-enables the coupon, discount and charging buttons that
				// chargingOnline disabled.
				cancelDialog();
				if (bund.containsKey("errorMes")) {
					Toast.makeText(NoOrderAcceptActivity.this,
							"计算运费失败：" + bund.getString("errorMes"),
							Toast.LENGTH_SHORT).show();
					btnChooseCoupon.setEnabled(true);
					btn_discount.setEnabled(true);
					btnCaculateOnline.setEnabled(true);
					break;
				}
				// Both sums restart at zero so that a new charge never adds to the previous one.
				transCost = 0d;
				addCost = 0d;
				List<Parcelable> chargingRes = msg.getData()
						.getParcelableArrayList("chargingResponse");
				// The FRT entry becomes the freight and is stored in the FRT freight item, and
				// every other entry with a fee adds to the added cost; for example FRT 12.4, BF
				// 1.5 and HK 3 give freight 12.4 and added cost 4.5.
				for (Parcelable item : chargingRes) {
					ChargingResponseEntity en = (ChargingResponseEntity) item;
					if ("FRT".equals(en
							.getPriceEntityCode())
							&& en.getCaculateFee() != null) {
						transCost = Double.valueOf(en.getCaculateFee());
						saveTransCost(en.getCaculateFee());// 保存运费
					} else {
						if (en.getCaculateFee() != null) {
							double mid = Double.valueOf(en.getCaculateFee());
							addCost = CalculatorUtils.add(mid, addCost);
						}
					}
				}
				// 计算费用时,接货录入时填写的项目费用加上在线计算的加上
				if (packageCost != null && !"".equals(packageCost)) {
					// The packaging fee was left out of the request, so it is added here; 4.5 plus
					// a fee of 2 gives 6.5.
					addCost = CalculatorUtils.add(
							Double.valueOf(packageCost), addCost);
				}
				// 将计算的运费和增值服务费转化为整数
				midaddCost = new BigDecimal(addCost).setScale(0,
						BigDecimal.ROUND_HALF_UP).intValue();
				midtransCost = new BigDecimal(transCost).setScale(0,
						BigDecimal.ROUND_HALF_UP).intValue();
				midtotalCost = midaddCost + midtransCost;

				// 在界面上显示运费,增值服务费和总费用
				tv_addCost.setText(String.valueOf(midaddCost));
				tv_transCost.setText(String.valueOf(midtransCost));
				// paidFreight holds the freight alone and freight holds the total; a non-blank
				// freight is what clearCharging and handleCouponCode treat as "charged".
				detail.setPaidFreight(String.valueOf(midtransCost));
				detail.setFreight(String.valueOf(midtotalCost));
				tv_totalCost.setText(midtotalCost + "");
				btnChooseCoupon.setEnabled(true);
				btn_discount.setEnabled(true);
				btnCaculateOnline.setEnabled(true);

				// 记录在线计费结束时间节点
				detail.setTimeNode(BillingUtils.getTimeNode(
						detail.getTimeNode(), new Date(), 10));
				// The order's coupon is sent without asking, before the zero-freight check, and
				// reuses the freight total just stored.
				if (!StringUtils.isBlank(couponToUse)) {
					detail.setCoupon(couponToUse);
					currentCoupon = couponToUse;
					useCoupon();
				}
				// 运费为0是计算失败
				if (!(midtransCost > 0)) {
					// A rounded freight of zero, for example from 0.4, counts as a failed charge
					// even though the totals are already displayed.
					chargingSuccess = false;
					Toast.makeText(NoOrderAcceptActivity.this,
							"运费获取失败,请联系相关维护人员解决！", Toast.LENGTH_SHORT)
							.show();
					break;
				}

				chargingSuccess = true;
				Toast.makeText(NoOrderAcceptActivity.this, "运费计算成功！",
						Toast.LENGTH_SHORT).show();
				break;
			// Coupon-use reply; each rejection clears detail's coupon so that the next scan is
			// treated as a new use.
			case 2:// 优惠券使用返回结果
				cancelDialog();
				if (bund.containsKey("errorMes")) {
					Toast.makeText(NoOrderAcceptActivity.this,
							"使用优惠券失败：" + bund.getString("errorMes"),
							Toast.LENGTH_SHORT).show();
					detail.setCoupon(null);
					btnChooseCoupon.setEnabled(true);
					btn_discount.setEnabled(true);
					btnCaculateOnline.setEnabled(true);
					break;
				}
				CouponResponseEntity couponRes = msg.getData()
						.getParcelable("couponUseResponse");
				if (couponRes == null) {
					Toast.makeText(NoOrderAcceptActivity.this, "优惠券不存在！",
							Toast.LENGTH_SHORT).show();
					detail.setCoupon(null);
					btnChooseCoupon.setEnabled(true);
					btn_discount.setEnabled(true);
					btnCaculateOnline.setEnabled(true);
					break;
				}
				// An IsUse value of "0" means the server refused the coupon; its reason is shown
				// for longer.
				if ("0".equals(couponRes.getIsUse())) {
					Toast.makeText(
							NoOrderAcceptActivity.this,
							"优惠券不可用：" + couponRes.getReason(),
							Toast.LENGTH_LONG).show();
					detail.setCoupon(null);
					btnChooseCoupon.setEnabled(true);
					btnCaculateOnline.setEnabled(true);
					btn_discount.setEnabled(true);
					break;
				}
				// The discount is capped at the stored freight: freight 12.4 with a 20 coupon
				// gives discount 12.4 and freight 0; with a 5 coupon the freight becomes 7.4,
				// shown as 7, and with added cost 7 the total is 14.
				discount = couponRes.getCouponMoney();
				if (discount > transCost)
					discount = transCost;
				// currentCoupon was set by handleCouponCode or case 1 before the request; it is
				// recorded only now that the server accepted it.
				detail.setCoupon(currentCoupon);
				transCost = CalculatorUtils.subtract(transCost, discount);
				midtransCost = new BigDecimal(transCost).setScale(0,
						BigDecimal.ROUND_HALF_UP).intValue();// 在线计算运费
				tv_transCost.setText(String.valueOf(midtransCost));// 计算得到的运费
				detail.setPaidFreight(String.valueOf(midtransCost));

				midtotalCost = midaddCost + midtransCost;
				tv_totalCost.setText(String.valueOf(midtotalCost));
				detail.setFreight(String.valueOf(midtotalCost));
				middiscount = new BigDecimal(discount).setScale(0,
						BigDecimal.ROUND_HALF_UP).intValue();
				detail.setActualDiscountCouponFee(String.valueOf(middiscount));
				btnChooseCoupon.setEnabled(true);
				btnCaculateOnline.setEnabled(true);
				btn_discount.setEnabled(true);
				// The net effect leaves the manual discount button and its field disabled while a
				// coupon is applied; case 3 re-enables the button.
				btn_discount.setEnabled(false);
				edt_discount.setEnabled(false);
				btnChooseCoupon.setText("优惠" + discount + "元("
						+ detail.getCoupon() + ")");
				// Every accepted coupon is recorded in the static set so that onDestroy can
				// release those still held.
				couponSet.add(detail.getCoupon());
				break;
			// Coupon-cancel reply; the flag is cleared whatever the outcome.
			case 3:// 优惠券取消使用返回结果
				cancelDialog();
				isCancellCoupon = false;
				if (bund.containsKey("errorMes")) {
					Toast.makeText(NoOrderAcceptActivity.this,
							"取消使用优惠券失败：" + bund.getString("errorMes"),
							Toast.LENGTH_SHORT).show();
					btnChooseCoupon.setEnabled(true);
					btn_discount.setEnabled(true);
					btnCaculateOnline.setEnabled(true);
					break;
				}
				CouponCancellResponseEntity couponCanRes = (CouponCancellResponseEntity) msg
						.getData().getSerializable("couponUseCancellResponse");
				if (couponCanRes == null) {
					Toast.makeText(NoOrderAcceptActivity.this, "优惠券取消失败！",
							Toast.LENGTH_SHORT).show();
					btnChooseCoupon.setEnabled(true);
					btn_discount.setEnabled(true);
					btnCaculateOnline.setEnabled(true);
					break;
				}
				if ("0".equals(couponCanRes.getIsCanAntiUse())) {// 0，不可以取消，1，可以取消
					Toast.makeText(
							NoOrderAcceptActivity.this,
							"优惠券不可以取消：" + couponCanRes.getReason(),
							Toast.LENGTH_SHORT).show();
					btnChooseCoupon.setEnabled(true);
					btn_discount.setEnabled(true);
					btnCaculateOnline.setEnabled(true);
					break;
				}
				// Adds back the discount kept by case 2: 7.4 plus 5 restores 12.4, shown as 12,
				// and the total is rebuilt from the stored added cost.
				couponSet.remove(detail.getCoupon());
				detail.setCoupon(null);
				edt_discount.setText("");
				transCost = CalculatorUtils.add(transCost, discount);
				midtransCost = new BigDecimal(transCost).setScale(0,
						BigDecimal.ROUND_HALF_UP).intValue();
				tv_transCost.setText(String.valueOf(midtransCost));
				detail.setPaidFreight(String.valueOf(midtransCost));
				midtotalCost = midaddCost + midtransCost;
				detail.setFreight(String.valueOf(midtotalCost));
				tv_totalCost.setText(String.valueOf(midtotalCost));
				// Zeroing the stored discount stops a later cancel from adding it twice.
				discount = 0;
				detail.setActualDiscountCouponFee(null);
				btnChooseCoupon.setEnabled(true);
				btn_discount.setEnabled(true);
				btnCaculateOnline.setEnabled(true);
				btnChooseCoupon.setText("选择优惠券");
				btn_discount.setText("确定");
				break;
			default:
				break;

			}
		}
	};

	/**
	 * 初始化Spinner
	 */
	private void initSpinner() {
		// Needs detail to exist already, because it writes the default transport code PACKAGE into
		// it.
		btnTransType.setText(transType.get(0).getDictName());
		detail.setTransType("PACKAGE");
		btnTransType.setOnClickListener(new View.OnClickListener() {
			private CustomSelectionDialog transTypedialog;

			@Override
			public void onClick(View v) {
				// 根据当前运输方式标记选中项
				if ("RCP".equals(detail.getTransType())) {
					// Marks the entry matching detail's current transport code so that the
					// selection dialog highlights it.
					transType.get(1).setIsSpecialItem(true);
					transType.get(0).setIsSpecialItem(false);
					transType.get(2).setIsSpecialItem(false);
					transType.get(3).setIsSpecialItem(false);
				} else if ("PACKAGE".equals(detail.getTransType())) {
					transType.get(0).setIsSpecialItem(true);
					transType.get(1).setIsSpecialItem(false);
					transType.get(2).setIsSpecialItem(false);
					transType.get(3).setIsSpecialItem(false);
				} else if ("DEAP".equals(detail.getTransType())) {
					transType.get(2).setIsSpecialItem(true);
					transType.get(1).setIsSpecialItem(false);
					transType.get(0).setIsSpecialItem(false);
					transType.get(3).setIsSpecialItem(false);
				} else if ("EPEP".equals(detail.getTransType())) {
					transType.get(3).setIsSpecialItem(true);
					transType.get(1).setIsSpecialItem(false);
					transType.get(2).setIsSpecialItem(false);
					transType.get(0).setIsSpecialItem(false);
				}
				// Built once and reused; its confirm handler reads the current detail each time.
				if (transTypedialog == null) {
					transTypedialog = new CustomSelectionDialog(
							NoOrderAcceptActivity.this, transType, "运输方式");
					transTypedialog
							.setHandleListener(new CustomSelectionDialog.ClickListener() {
								@Override
								public void handleConfirm() {
									Dictionary dic = transTypedialog
											.getResult();
									// Only a real change counts; if clearCharging refuses because
									// a coupon is applied, the return skips dismiss and the dialog
									// stays open.
									if (!dic.getDictCode().equals(
											detail.getTransType())) {
										if (!clearCharging())
											return;
										detail.setTransType(dic.getDictCode());
										// DEAP shows a shorter label than its list name; the other
										// codes also set isNet, true only for EPEP.
										if (dic.getDictCode().equals("DEAP")) {
											btnTransType.setText("商务专递");
										} else {
											if (detail.getTransType().equals("EPEP")) {
												isNet = true;
											} else {
												isNet = false;
											}
											btnTransType
													.setText(dic.getDictName());
										}
									}
									transTypedialog.dismiss();
								}

								@Override
								public void handleCancle() {
									transTypedialog.dismiss();
								}
							});

				}
				transTypedialog.show();
			}
		});

		// Cash is the default payment type until the user or an order changes it.
		btnPaidType.setText(paidType.get(0).getDictName());
		detail.setPaidType(paidType.get(0).getDictCode());
		btnPaidType.setOnClickListener(new View.OnClickListener() {
			private CustomSelectionDialog dialog;

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Flags the FC or CT entry as selected before the dialog is shown.
				if ("FC".equals(detail.getPaidType()))
					paidType.get(1).setIsSpecialItem(true);
				else if ("CT".equals(detail
						.getPaidType()))
					paidType.get(2).setIsSpecialItem(true);

				if (dialog == null) {
					dialog = new CustomSelectionDialog(
							NoOrderAcceptActivity.this, paidType, "付款方式");
					dialog.setHandleListener(new CustomSelectionDialog.ClickListener() {
						@Override
						public void handleConfirm() {
							Dictionary dic = dialog.getResult();
							// Checks run in order: EPEP refuses cash, outskirts destinations
							// refuse single-piece FC unless single-piece delivery is allowed, and
							// multi-piece FC needs both the multi-piece and the
							// multi-piece-delivery flags. A refused choice leaves the dialog open.
							if(isNet&&dic.getDictCode().equals("CH")){
								Toast.makeText(NoOrderAcceptActivity.this, "电商尊享不能选择现金支付，请选择其他支付方式", Toast.LENGTH_SHORT).show();
							}else if (isOutSkirts && !isOutCaseDeliveryOne
									&& dic.getDictCode().equals("FC")
									&& (detail.getPiece().equals("1"))) {
								Toast.makeText(NoOrderAcceptActivity.this,
										"该远郊营业部不支持货到付款",
										Toast.LENGTH_SHORT).show();
							} else if (isOutSkirts && isOneCase
									&& dic.getDictCode().equals("FC")
									&& !isOutCaseDeliveryMore
									&& !detail.getPiece().equals("1")) {
								Toast.makeText(NoOrderAcceptActivity.this,
										"该远郊营业部不支持多件货到付款",
										Toast.LENGTH_SHORT).show();
							} else {
								detail.setPaidType(dic.getDictCode());
								btnPaidType.setText(dic.getDictName());
								// Cash, or add-waybill mode, leads to the payment screen; every
								// other type goes straight to label printing.
								if ("CH".equals(detail
										.getPaidType())||PayOrderActivity.isAddWaybill) {
									btnPayOrder.setText("支付费用");
								} else {
									btnPayOrder.setText("打印标签");
								}
								dialog.dismiss();
							}
						}

						@Override
						public void handleCancle() {
							dialog.dismiss();
						}
					});
				}
				dialog.show();
			}

		});

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Order matters: detail must exist before initSpinner writes into it, and its freight list
		// must exist before saveTransCost walks it.
		detail = new ToSubmitBillingEntity();
		initSpinner();

		// Each bill gets a fresh system ID when the screen opens.
		detail.setSysID(UUIDUtils.getUUID());
		PdaInfo info = ExpressApplication.getInstance().getPdaInfo();
		detail.setPDASerial(info.getPdaCode());
		// The courier value read from properties is overwritten a few lines below by the logged-in
		// user's name.
		detail.setCourier(PropertieUtils
				.getProperties("loginInfo.userCode"));
		detail.setTruckCode(PropertieUtils
				.getProperties("loginInfo.truckCode"));
		PdaLoginRetInfo loginRetInfo = (PdaLoginRetInfo) ExpressApplication.getInstance()
		.getAttribute(
				ExpressApplication.Status.pdaLoginRetInfo);
		UserEntity userEn = loginRetInfo.getUserEntity();
		detail.setCourier(userEn.getUserName());
		detail.setCourierCode(userEn.getEmpCode());
		detail.setDriverName(userEn.getUserName());// 司机名称
		// Origin and departure-field codes come from the login result; chargingOnline and
		// useCoupon send them as origin and leave-out departments.
		detail.setOriginDept(loginRetInfo.getCourierSourceOrgCode());
		detail.setStartDeptCode(loginRetInfo.getDepartureFieldCode());

		detail.setWrapType("");// 包装类型
		detail.setCargoType("A"); // 货物类型
		// 流程开始记录
		detail.setTimeNode(BillingUtils.getTimeNode(detail.getTimeNode(),
				new Date(), 2));
		detail.setOldWBL(""); // 原单号
		detail.setIsReturnGoods("N");
		// Starting from an empty list, saveTransCost adds a single FRT entry valued "0.0".
		List<FreightEntity> freightList = new ArrayList<FreightEntity>();
		detail.setFreightList(freightList);
		saveTransCost("0.0");// 默认运费为0
		// Defaults of weight "1" and piece "1" exist before any input, so the validations never
		// see null.
		detail.setWeight("1");// 设置默认单票重量
		detail.setPiece("1");// 设置默认件数
		cbxIsSMS.setChecked(true);// 默认发短信
		rbDelivery.setChecked(true);// 默认为送货上门

		// 获取上次输入的 收入部门值并显示
		departmententity = (DepartmentEntity) application
				.getAttribute(ExpressApplication.Status.incomeDepartment);
		// The department from a previous bill wins; otherwise a department is filled in only when
		// the employee has exactly one common department, and with none or several the button
		// stays unset.
		if (departmententity != null) {
			btnIncomeDepartment.setText(departmententity.getDeptName());
			detail.setRevenueCode(departmententity.getDeptCode());
			detail.setRevenueName(departmententity.getDeptName());
		} else {
			List<DepartmentEntity> depList = new IncomDeptDaoimpl()
					.getCommDepartment(userEn.getEmpCode());
			if (depList != null && depList.size() == 1) {
				DepartmentEntity depMid = depList.get(0);
				detail.setRevenueCode(depMid.getDeptCode());
				detail.setRevenueName(depMid.getDeptName());
				btnIncomeDepartment.setText(depMid.getDeptName());
			}
		}

		// 带入订单信息
		Intent in = this.getIntent();
		// An order passed as the "detail" extra pre-fills the form; onCreate chooses the order
		// title when the order code is non-blank.
		if (in != null && in.getSerializableExtra("detail") != null) {
			orderEn = (OrderEntity) in.getSerializableExtra("detail");
			serverType = orderEn.getServerType();
			detail.setOrderCode(orderEn.getOrderCode());
			if (!StringUtils.isBlank(orderEn.getRevenueCode())) {
				detail.setRevenueCode(orderEn.getRevenueCode());
				detail.setRevenueName(orderEn.getRevenueName());
				btnIncomeDepartment.setText(orderEn.getRevenueName());
			}
			// The raw order payment type is stored first and then remapped below into this
			// screen's codes.
			detail.setPaidType(orderEn.getPayType());// 是否是网上支付
			// Online payment exists only for orders paid online: the entry is appended to the
			// static list here and removed in onDestroy.
			if ("PAY_ONLINE".equals(detail.getPaidType())) {
				dicOL = new Dictionary();
				dicOL.setDictCode("OL");
				dicOL.setDictName("网上支付");
				paidType.add(dicOL);
			}
			// 客户自提
			String mid = orderEn.getTakeType();
			if (!StringUtils.isBlank(mid)
					&& "SELF_PICKUP".equals(mid)) {
				rbSeltPickup.setChecked(true);
			}

			mid = orderEn.getTransType();
			if (!StringUtils.isBlank(mid)) {
				// Only RCP is taken from the order's transport type; every other value keeps the
				// default PACKAGE.
				if (transType.get(1).getDictCode().equals(mid)) {
					detail.setTransType(orderEn.getTransType());
					btnTransType.setText(transType.get(1)
							.getDictName());
				}
			}
			// Even when routing succeeds, the department code is cleared and the button reset, so
			// the user must still pick a destination through DestinationSelectActivity before
			// charging.
			mid = orderEn.getDestination();
			if (!StringUtils.isBlank(mid)) {
				detail.setDestDept(mid);
				String str = service.findAddressMes(detail);
				if ("success".equals(str)) {
					String name = service.selectDeptNameByCode(mid);
					detail.setDestDeptName(name);
					detail.setDestDept("");
					destinationSelect.setText("选择目的站");
				} else {
					detail.setDestDept("");
					destinationSelect.setText("选择目的站");
					Toast.makeText(NoOrderAcceptActivity.this,
							"没有匹配上路由信息，请重新选择目的站", Toast.LENGTH_SHORT)
							.show();
				}
			}
			detail.setWrapType(orderEn
					.getWrapType());// 包装类型
			// initData runs before the weight and piece watchers are attached, so these setText
			// calls do not fire them; detail's piece count stays "1" until saveDetail or
			// showPrintDialog copies the field.
			if (orderEn.getWeight() > 0) {
				mid = String.valueOf(orderEn.getWeight());
				detail.setWeight(mid);
				edtWeight.setText(mid);
			}
			detail.setCustomerCode(orderEn
					.getCustomerCode());// 客户编码
			mid = orderEn.getPiece();
			if (!StringUtils.isBlank(mid)) {
				edtPiece.setText(mid);
			}
			detail.setChannelCode(orderEn
					.getChannelCode());// 销售渠道编码
			// Positive numeric insured and collection amounts become BF and HK freight entries;
			// blank or non-numeric values are skipped.
			mid = orderEn.getInsuredAmount();
			// 保价金额
			if (!StringUtils.isBlank(mid)
					&& StringUtils.isDoubleStr(mid)
					&& Double.valueOf(mid) > 0) {
				FreightEntity en = new FreightEntity();
				en.setAdditionName("保价");
				en.setAdditionType("BF");
				en.setAdditionValue(mid);
				freightList.add(en);
				tvInsurePrice.setText(mid + "元");
			}
			mid = orderEn.getReceiveMoneyAmount();
			// 代收货款金额
			if (!StringUtils.isBlank(mid)
					&& StringUtils.isDoubleStr(mid)
					&& Double.valueOf(mid) > 0) {
				FreightEntity en = new FreightEntity();
				en.setAdditionName("代收货款");
				en.setAdditionType("HK");
				en.setAdditionValue(mid);
				en.setSubType(orderEn.getReceiveLoanType());
				freightList.add(en);
				tvCollectionPrice.setText(mid
						+ "元");
			}

			mid = orderEn.getCouponCode();
			if (!StringUtils.isBlank(mid)) {
				couponToUse = mid;
			}

			// FC, CT, PAY_ONLINE and CASH map to FC, CT, OL and CH; anything else falls back to
			// cash and the pay-button label.
			mid = orderEn.getPayType();
			if ("FC".equals(mid)) {
				detail.setPaidType(mid);
				btnPaidType.setText("到付");
				btnPayOrder.setText("打印标签");
			} else if ("CT".equals(mid)) {
				detail.setPaidType(mid);
				btnPaidType.setText("月结");
				btnPayOrder.setText("打印标签");
			} else if ("PAY_ONLINE".equals(mid)) {// 网上支付
				detail.setPaidType("OL");
				btnPaidType.setText("网上支付");
				btnPayOrder.setText("打印标签");
			} else if ("CASH".equals(mid)) {
				detail.setPaidType("CH");
				btnPaidType.setText("现金");
				btnPayOrder.setText("支付费用");
			} else {
				detail.setPaidType("CH");
				btnPaidType.setText("现金");
				btnPayOrder.setText("支付费用");
			}
			// The order's insured-amount ceiling is used when positive, otherwise MAX_LIMIT; the
			// field is static, so the value carries to later screens.
			if (orderEn.getTACustomUpLimit() > 0)// 订单下发的金额保价上限
				iTACustomUpLimit = orderEn.getTACustomUpLimit();
			else
				iTACustomUpLimit = MAX_LIMIT;

			// 预约取件时间
			detail.setTimeNode(BillingUtils.getTimeNode(
					detail.getTimeNode(),
					DateUtils.convertStringToDate(orderEn.getRcvTime()),
					0));
			// 约定取件时间
			detail.setTimeNode(BillingUtils.getTimeNode(
					detail.getTimeNode(),
					DateUtils.convertStringToDate(orderEn.getReadTime()),
					1));
		}

		// A scanned number handed over by the caller is accepted only when it has exactly 10
		// characters.
		if (in != null && in.getExtras() != null) {
			String willCode = in.getStringExtra("willCode");// 获取扫描的单号
			if (!StringUtils.isBlank(willCode)) {
				if (willCode.length() == 10) {
					labelPrintWblCode.setText(willCode);
					detail.setWayBillCode(willCode);
				}
			}
		}
		// ---------------------开单中市场活动信息初始化-----------------------
		Map<String, MarketRequestEntity> markKetData = new HashMap<String, MarketRequestEntity>();
		// Market activities are requested in the background for today and the origin department;
		// the reply fills marketList through `handle` case 0.
		MarketRequestEntity req = new MarketRequestEntity();
		req.setCurrentDate(DateUtils.convertDateToString(new Date()));
		req.setIsExpress("Y");
		req.setDepartmentCode(detail.getOriginDept());
		markKetData.put("market", req);
		NetServiceForBilling netService = new NetServiceForBilling(this,
				handle, markKetData);
		netService.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noorder_accept);
		
		// Runs before any watcher is attached, so the values it sets do not trigger checkout or
		// clearCharging.
		initData();
		//输入框最长输入10位
		labelPrintWblCode.setHint("运单号");;
		// The hard 10-character limit means that checkout's length test covers complete numbers
		// only.
		labelPrintWblCode
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		// Every change, including programmatic clears, goes through checkout.
		labelPrintWblCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//检查输入结果
				checkout(s.toString());	
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 根据是否带出单号判断标题
		if (StringUtils.isBlank(detail.getOrderCode())) {
			setTitleText("无订单接货-开单");
		} else {
			setTitleText("订单接货-开单");
		}

		addItem.setOnClickListener(this);
		destinationSelect.setOnClickListener(this);
		btnPayOrder.setOnClickListener(this);
		btnIncomeDepartment.setOnClickListener(this);
		btnScan.setOnClickListener(this);
		compute.setOnClickListener(this);
		btnMarketActivity.setOnClickListener(this);
		btnCaculateOnline.setOnClickListener(this);// 在线计算
		btnChooseCoupon.setOnClickListener(this);// 扫描优惠券
		btn_discount.setOnClickListener(this);
		// 获取屏幕宽度
		DisplayMetrics met = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(met);
		winWidth = met.widthPixels;
		//传递参数实例
		infoBundle = new Bundle();
		//将当前activity添加到activity管理器
		AppManager.get().addActivity(this);

		// Trims to two decimals, for example "1.234" has one extra digit and becomes "1.23"; the
		// setText re-enters this watcher with the trimmed text.
		edtWeight.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//重量，此处限制最多两位小数
				String str = edtWeight.getText().toString();
				if (!StringUtils.isBlank(str)) {
					String[] splitArray = str.split("[.]");
					
					if (splitArray.length > 1) {
						String dotValue = splitArray[1];
						int diff = dotValue.length() - 2;
						
						if (diff > 0) {
							str = str.substring(0, str.length() - diff);
							edtWeight.setText(str);
						}
					} 
					//判断是不是数字
					if (StringUtils.isDoubleStr(str)) {
						// detail takes the new value only when it exceeds the chargeable weight
						// resWeight and differs from the stored one; with resWeight 5, typing 3
						// leaves detail at its old value. resWeight starts at 0, so before the
						// calculator is used any positive entry is taken.
						if (detail.getWeight() == null
								|| Double.valueOf(str) > resWeight
										&& !str.equals(detail.getWeight())) {
							if (!clearCharging()) {
								edtWeight.setText(detail.getWeight());
								return;
							}
							detail.setWeight(str);
						}
					} else {
						// Non-numeric text is replaced by "0", which re-enters the watcher and is
						// ignored because 0 never exceeds resWeight.
						Toast.makeText(NoOrderAcceptActivity.this,
								"输入格式不正确", Toast.LENGTH_SHORT).show();
						edtWeight.setText("0");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Blank input stores "1". Outskirts destinations without the multi-piece flag, and
		// departments whose isOneMany is not "Y", reset any count above 1. The clearCharging
		// result is ignored, so the count is stored even while a coupon blocks clearing.
		edtPiece.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = edtPiece.getText().toString();
				if (StringUtils.isBlank(str)) {
					detail.setPiece("1");
				} else {
					// 判断是否可以开多件
					if (isOutSkirts && Integer.valueOf(str) > 1
							&& !isOneCase) {
						Toast.makeText(NoOrderAcceptActivity.this,
								"该远郊营业部门不能开多件！", Toast.LENGTH_SHORT).show();
						edtPiece.setText("1");
						str = "1";
					} else if (Integer.valueOf(str) > 1
							&& !"Y"
									.equals(IncomeDepartmentChooseActivity.isOneMany)) {
						Toast.makeText(NoOrderAcceptActivity.this,
								"该部门不能开多件！", Toast.LENGTH_SHORT).show();
						edtPiece.setText("1");
						str = "1";
					}
					clearCharging();
					detail.setPiece(str);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Inner take forces cash, locks the payment and charging buttons and relabels the pay
		// button for printing; unchecking restores the buttons but leaves the payment type as it
		// is.
		cbxInnerTake
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							edtEmpcode.setVisibility(View.VISIBLE);
							Toast.makeText(NoOrderAcceptActivity.this,
											"请在后面输入框输入内部带货员工工号",
											Toast.LENGTH_SHORT).show();
							// 内带默认采取现金支付
							if (!"CH"
									.equals(detail.getPaidType())) {
								detail.setPaidType("CH");
								btnPaidType.setText("现金");
							}
							btnPaidType.setEnabled(false);
							btnCaculateOnline.setEnabled(false);
							btnPayOrder.setText("打印标签");
							clearCharging();
						} else {
							edtEmpcode.setVisibility(View.INVISIBLE);
							edtEmpcode.setText("");
							btnPaidType.setEnabled(true);
							btnCaculateOnline.setEnabled(true);
							btnPayOrder.setText("支付费用");
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_destination:// 选择目的站信息
			// 判断优惠券是否在使用中，如果在使用中就不让用户选择
			if (!StringUtils.isBlank(detail.getCoupon())) {
				Toast.makeText(NoOrderAcceptActivity.this,
						"优惠券" + detail.getCoupon() + "在使用中，请先取消使用！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			detail.setTimeNode(BillingUtils.getTimeNode(detail.getTimeNode(),
					new Date(), 5));
			infoIntent = new Intent(this, DestinationSelectActivity.class);
			Bundle budle = new Bundle();
			budle.putSerializable("orderEn", orderEn);
			infoIntent.putExtras(budle);
			// The request codes are 1 destination, 3 department, 4 waybill scan, 5 coupon scan and
			// 6 value-added items, all handled in onActivityResult.
			startActivityForResult(infoIntent, 1);
			break;
		case R.id.btn_income_department:// 选择收入部门
			infoIntent = new Intent(this, IncomeDepartmentChooseActivity.class);
			startActivityForResult(infoIntent, 3);
			break;
		case R.id.btn_compute:
			caculate(v);
			break;
		case R.id.btn_market_activity:// 市场活动按钮
			showMarket();
			break;
		case R.id.btn_addvalue_item:// 项目添加
			// The button keeps a placeholder label until a destination resolves to a field name,
			// so a placeholder label means no destination has been chosen.
			if(destinationSelect.getText().toString().contains("目的站")){
				Toast.makeText(NoOrderAcceptActivity.this, "请先选择目的站", Toast.LENGTH_SHORT).show();
				break;
			}
			addProject();
			break;
		case R.id.btn_online_charging:// 在线计费
			// A refusal to clear, while a coupon is applied, stops the recharge.
			if (!clearCharging()) {// 在线计费时清除上次数据信息
				return;
			}
			chargingOnline();
			break;
		case R.id.btn_coupon:
			infoIntent = new Intent(this, ScanCameraActivity.class);
			startActivityForResult(infoIntent, 5);
			break;
		case R.id.btn_discount:
			String discountNo=edt_discount.getText().toString();
			if(StringUtils.isBlank(discountNo)){
				UIUtils.showShortToast(NoOrderAcceptActivity.this, "输入优惠券后再点击确定按钮！");
				break;
			}
			handleCouponCode(discountNo);
			break;
		case R.id.btn_pay_price:// 支付按钮触发的事件
			payBilling();
			break;
		case R.id.scan_button:// 扫描运单号
			infoIntent = new Intent(this, ScanCameraActivity.class);
			startActivityForResult(infoIntent, 4);
			break;
		// The add button inside the weight-volume popup appends an empty row, and both the adapter
		// and the custom list view are refreshed.
		case R.id.btn_weightVolume_add:
			WeightVolumeEntity itemEntity = new WeightVolumeEntity();
			weightVolumeList.add(itemEntity);
			listAdapter.notifyDataSetChanged();
			weightVolumeListView.addNotifyChange();
			break;

		}
	}

	/**
	 * 校验数据输入的正确性
	 */
	private void payBilling() {

		// Each check shows a toast and stops at the first failure, so only one problem is reported
		// per tap.
		if (StringUtils.isBlank(detail.getRevenueCode())) {
			Toast.makeText(NoOrderAcceptActivity.this, "收入部门不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.isBlank(detail.getTransType())) {
			Toast.makeText(NoOrderAcceptActivity.this, "运输性质不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.isBlank(detail.getPaidType())) {
			Toast.makeText(NoOrderAcceptActivity.this, "付款方式不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.isBlank(detail.getDestDept())) {
			Toast.makeText(NoOrderAcceptActivity.this, "目的站不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Both detail's piece and the raw field are checked, because the field can differ from
		// detail when it was set before the watcher existed.
		if (StringUtils.isBlank(detail.getPiece())
				|| Integer.valueOf(detail.getPiece()) == 0) {
			Toast.makeText(NoOrderAcceptActivity.this, "件数必须大于0",
					Toast.LENGTH_SHORT).show();
			return;
		}
		int count = 0;// 件数
		if (TextUtils.isEmpty(edtPiece.getText().toString())) {
			count = 0;
		} else {
			count = Integer.parseInt(edtPiece.getText().toString());
		}
		if (count == 0) {
			Toast.makeText(NoOrderAcceptActivity.this, "件数必须大于0",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (count > 9999) {
			Toast.makeText(NoOrderAcceptActivity.this, "最大件数不可超过9999件",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (StringUtils.isBlank(detail.getWeight())) {
			Toast.makeText(NoOrderAcceptActivity.this, "重量不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			// Volume is scaled by 1000 before comparison. serverType "12" with RCP allows up to
			// 999 kg and 3000 per piece; otherwise each piece is limited to 50 kg and 300, and the
			// bill to 100 kg and 600 in total. For example 120 kg in 3 pieces passes the per-piece
			// check at 40 kg but fails the 100 kg total.
			double weightCurrent = 0;
			if (TextUtils.isEmpty(detail.getWeight()))
				weightCurrent = 0;
			else
				weightCurrent = Double.valueOf(detail.getWeight());
			double volumeCurrent = 0;
			
			if (TextUtils.isEmpty(detail.getVolume()))
				volumeCurrent = 0;
			else
				volumeCurrent = Double.valueOf(detail.getVolume()) * 1000;
			// 360特惠件单件重量上限999Kg，体积上限3m³
			if ((serverType != null && serverType.equals("12"))
					&& "RCP".equals(detail
							.getTransType())) {
				if ((weightCurrent / count) > 999
						|| (volumeCurrent / count) > 3000) {
					Toast.makeText(NoOrderAcceptActivity.this,
							"360特惠件单件重量上限为999Kg,体积上限为3m³", Toast.LENGTH_SHORT).show();
					return;
				}
			} else if ((weightCurrent / count) > 50
					|| (volumeCurrent / count) > 300) {
				Toast.makeText(NoOrderAcceptActivity.this, "重量或者体积超出单件快递限制",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (weightCurrent > 100) {
					Toast.makeText(NoOrderAcceptActivity.this, "总重量不能大于100kg",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (volumeCurrent > 600) {
					Toast.makeText(NoOrderAcceptActivity.this, "总体积不能超过0.6方",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}

		// Copies the raw field into detail, replacing any larger chargeable weight that the
		// calculator had stored.
		if (!detail.getWeight().equals(
				edtWeight.getText().toString().trim())) {
			detail.setWeight(edtWeight.getText().toString()
					.trim());
		}
		// A waybill number is taken from the field only if none was set by a scan or the caller,
		// and it must be 10 characters and not yet saved locally.
		if (StringUtils.isBlank(detail.getWayBillCode())) {
			String code = labelPrintWblCode.getText().toString();
			if (StringUtils.isBlank(code)) {
				Toast.makeText(NoOrderAcceptActivity.this, "请先输入单号",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (code.length() != 10) {
				Toast.makeText(NoOrderAcceptActivity.this, "单号必须为10位",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (checkBillExists(code)) {
				Toast.makeText(NoOrderAcceptActivity.this, "单号已经存在，请重新输入！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			detail.setWayBillCode(code);
		}
		// 代收不能超过限制
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Each collection entry from the last online charging request is compared with the
				// destination's collection limit. The list exists only after chargingOnline has
				// run, so before that this check is skipped.
				Double daiShou = list.get(i).getOriginnalCost();
				// maxDai代表代收的最大值
				if ("HK".equals(list.get(i).getPricingEntryCode())
						&& daiShou > Double.valueOf(maxDai)) {
					// 自定义对话框
					CustomDialogSign.Builder builder = new CustomDialogSign.Builder(NoOrderAcceptActivity.this);
					// Confirming only drops the selected destination item; detail keeps its
					// destination until the user picks a new one.
					builder.setTitle("温馨提示");
					builder.setMessage("超过该营业厅代收上限，请  \b        重新选择目的站");
					builder.setPositiveButton("  确定  ",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 清空数据，重新填写
									destinationItem = null;
									dialog.dismiss();
								}
							});
					builder.create().show();
					return;
				}
			}
		}
		// Orders with serverType "12" first verify payment asynchronously; the reply reaches
		// threadMessage as POD_01_SUCCESS or POD_01_FAIL, which then calls checkChargingOrPrint.
		if(null != orderEn && "12".equals(orderEn.getServerType())){
			// 校验裹裹订单付款方式
			showDialog("裹裹订单", "校验付款方式是否正确!");
			VerifyPaymentRequest entity=new VerifyPaymentRequest();
			entity.setLpCode(orderEn.getChannelNumber());
			VerifyPaymentService.getInstance().VerifyGGPayment(entity);
		}else {
			//	现金（非内带）或者补录，跳支付页面；其他弹出打印标签对话框
			checkChargingOrPrint();
		}
	}

	/**
	 * 支付方式如果是现金（非内带）或者是补录运单，跳转PayOrderActivity；其他弹出打印标签窗口
	 */
	private void checkChargingOrPrint(){
		// Payment-screen path: it requires a computed freight, offers direct printing when
		// charging failed, and otherwise saves and opens PayOrderActivity.
		if (("CH".equals(detail.getPaidType()) && !cbxInnerTake
				.isChecked())||PayOrderActivity.isAddWaybill) {
			if (StringUtils.isBlank(detail.getFreight())) {
				Toast.makeText(NoOrderAcceptActivity.this, "请先计算运费！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// A failed charge still leaves the bill printable after confirmation, skipping the
			// save-and-pay path.
			if (!chargingSuccess) {
				final CustomPopupWindow win = UIUtils.showConfirmDialog(
						NoOrderAcceptActivity.this, labelPrintWblCode,
						"在线计算失败", "是否直接打印标签？");
				win.setClickHandler(new CustomPopupWindow.ClickHandler() {
					@Override
					public void doConfirm() {
						showPrintDialog();
						win.dismiss();
					}

					@Override
					public void doCancel() {
						win.dismiss();
					}
				});
				return;
			}
			String result = saveDetail();
			if ("success".equals(result)) {
				// Order-backed bills broadcast an update so that any registered receiver can
				// refresh its order list.
				if (StringUtils.isBlank(detail.getOrderCode()) == false) {
					Intent in = new Intent("com.brilarix.express.notifyUpdate");
					NoOrderAcceptActivity.this
							.getApplicationContext().sendBroadcast(in);
				}
				infoIntent = new Intent(this,
						PayOrderActivity.class);
				Bundle bun = new Bundle();
				// The order travels under the key "orederDetail", spelled as PayOrderActivity must
				// read it.
				bun.putSerializable("orederDetail", orderEn);
				infoIntent.putExtras(bun);
				startActivity(infoIntent);
			} else {
				Toast.makeText(NoOrderAcceptActivity.this, "订单保存失败：" + result,
						Toast.LENGTH_SHORT).show();
			}
			return;
		} else {
			showPrintDialog();
			return;
		}
	}
	/**
	 * 发送无订单接货-开单的流量统计数据
	 */
	private void sendFlowInfo() {
		// The statistics record reuses ExcpEntity fields: the mobile-phone field carries the
		// waybill number and the truck-code field carries the order code.
		final ExcpEntity flow = new ExcpEntity();
		flow.setUsercode(PropertieUtils
				.getProperties("loginInfo.userCode"));
		flow.setUuid(UUIDUtils.getUUID());
		flow.setMobileTime(new Date());
		flow.setCreatTime(new Date());
		flow.setException("110");
		flow.setMobilephone(detail.getWayBillCode());
		flow.setTruckCode(detail.getOrderCode());

		// Sent on a plain thread and not awaited; a failure is only logged.
		new Thread() {
			@Override
			public void run() {
				try {
					MyLog.i("FlowInfo", "当前统计的快递员工号和运单号为："
							+ flow.getUsercode() + "~"
							+ flow.getMobilephone());
					String result = NetWorkUtils.postDataBySync(
							"OCB_04", flow, String.class);
					MyLog.i("FlowInfo", "返回值为: " + result);
				} catch (PdaException e) {
					e.printStackTrace();
					MyLog.e("FlowInfo", "发送流量统计数据失败： "
							+ e.getMessage());
				}
			}
		}.start();
	}

	/**
	 *显示打印标签
	 */
	@SuppressLint("InflateParams")
	private void showPrintDialog() {
		// Re-validates pieces and weight from current values, since the print path can be reached
		// without charging.
		String piece = edtPiece.getText().toString();
		if (StringUtils.isBlank(piece) || Integer.valueOf(piece) == 0) {
			Toast.makeText(NoOrderAcceptActivity.this, "件数必须大于0",
					Toast.LENGTH_SHORT).show();
			return;
		}
		detail.setPiece(piece);
		String weight = detail.getWeight().toString().trim();
		if (TextUtils.isEmpty(weight) || Double.valueOf(weight) == 0) {
			Toast.makeText(NoOrderAcceptActivity.this, "重量必须大于0",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 非现金支付时，票均重不能超过所选运输方式上限
		if (!"CH".equals(detail
				.getPaidType())) {
			double eachWeight = Double.valueOf(weight)
					/ Integer.valueOf(piece);
			if (eachWeight < 3
					&& "RCP".equals(detail
							.getTransType())) {
				detail.setTransType("PACKAGE");
				btnTransType.setText("标准快递");
				Toast.makeText(NoOrderAcceptActivity.this, "当前重量级别运输性质不能选择3.60特惠件",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (eachWeight >= 3
					&& "PACKAGE"
							.equals(detail.getTransType())) {
				detail.setTransType("RCP");
				btnTransType.setText("3.60特惠件");
				Toast.makeText(NoOrderAcceptActivity.this, "当前重量级别运输性质不能选择标准快递",
						Toast.LENGTH_SHORT).show();
				return;
			} else if ("EPEP".equals(detail
					.getTransType())) {
				detail.setTransType("EPEP");
				btnTransType.setText("电商尊享");
			}
		}
		// A single summary row fills the popup list: waybill, product label, destination name and
		// pieces.
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("waybillNo", "运单号：" + detail.getWayBillCode());
		if ("PACKAGE".equals(detail
				.getTransType()))
			map.put("type", "标准快递");
		else if ("RCP".equals(detail
				.getTransType()))
			map.put("type", "3.60特惠价");
		else if ("DEAP".equals(detail
				.getTransType()))
			map.put("type", "商务专递");
		else if ("EPEP".equals(detail
				.getTransType()))
			map.put("type", "电商尊享");

		map.put("department", detail.getDestDeptName());
		map.put("count", "件数" + detail.getPiece());
		dataList.add(map);
		//下面自定义的标签打印界面
		View popView = LayoutInflater.from(this).inflate(
				R.layout.dialog_caculatepay_printtag, null);
		ListView dialogList = (ListView) popView
				.findViewById(R.id.lv_caculate_dialog_list);
		SimpleAdapter sAdapter = new SimpleAdapter(this, dataList,
				R.layout.item_printtag, new String[] { "waybillNo", "type",
						"department", "count" }, new int[] { R.id.tv_waybill,
						R.id.tv_transtype, R.id.tv_dept, R.id.tv_pieces });
		dialogList.setAdapter(sAdapter);
		// A new popup is built on each call and anchored at the add-item button.
		printTagDialog = new CustomPopupWindow(this, popView, "打印标签");
		//打印标签界面里按钮的监听事件
		printTagDialog.setClickHandler(new CustomPopupWindow.ClickHandler() {
			@Override
			public void doConfirm() {
				// The bill is saved before printing, so a failed save prints nothing; on success
				// the order update broadcast and the statistics call come first.
				String result = saveDetail();
				if ("success".equals(result)) {
					if (!StringUtils.isBlank(detail.getOrderCode())) {
						// 更新无订单接货列表
						Intent in = new Intent("com.brilarix.express.notifyUpdate");
						NoOrderAcceptActivity.this
								.getApplicationContext().sendBroadcast(in);
					}
					sendFlowInfo();// 发送流量统计数据
					printTags();
				} else {
					Toast.makeText(NoOrderAcceptActivity.this,
							"订单保存失败：" + result, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void doCancel() {
				printTagDialog.dismiss();
			}
		});
		printTagDialog.show(addItem);
	}

	/**
	 * 打印标签
	 */
	private void printTags() {

		// Printing starts first with threadHander for progress; the bill is then reloaded from
		// local storage by waybill and submitted in the background.
		LabelPrintEntity printEn = BillingUtils.getReLabelEntity(detail);
		LabelPrintServices.startPrint(printEn, threadHander);
		showDialog("打印标签", "准备打印...");
		// 提交开单信息
		List<ToSubmitBillingEntity> billList = new ArrayList<ToSubmitBillingEntity>();
		ToSubmitBillingEntity bill = service.getBillingByWaybill(detail
				.getWayBillCode());
		billList.add(bill);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("sendBill", billList);
		NetServiceForBilling netService = new NetServiceForBilling(this,
				handle, data);
		netService.start();
		printTagDialog.dismiss();
	}

	/**
	 * 保存增值服务项目项
	 * 
	 * @param en
	 */
	private boolean saveFreightList(AddedValueEntity en) {
		// 先清除运费，增值服务费和总费用
		if (!clearCharging())
			return false;
		// Rebuilds the whole freight list from the dialog result, so earlier entries, including
		// order-supplied ones, are dropped and FRT is reseeded at "0.0".
		List<FreightEntity> freightList = detail.getFreightList();
		freightList.clear();
		saveTransCost("0.0");

		// 这个变量用来记录项目包装费
		packageCost = null;
		// 保价信息
		String keepMid;
		// Blank amounts count as "0", and only positive values create entries.
		if (StringUtils.isBlank(en.getEnSureNum())) {
			keepMid = "0";
		} else {
			keepMid = en.getEnSureNum();
		}
		if (Double.valueOf(keepMid) > 0) {
			FreightEntity freEn = new FreightEntity();
			freEn.setAdditionName("保价");
			freEn.setAdditionType("BF");
			freEn.setAdditionValue(keepMid);
			freightList.add(freEn);
		}
		// 代收货款
		String collectionMid;
		if (StringUtils.isBlank(en.getCollectionNum())) {
			collectionMid = "0";
		} else {
			collectionMid = en.getCollectionNum();
		}
		if (Double.valueOf(collectionMid) > 0) {
			FreightEntity freEn = new FreightEntity();
			freEn.setAdditionName("代收货款");
			freEn.setAdditionType("HK");
			freEn.setAdditionValue(collectionMid);
			freEn.setSubType(en.getCollectionType());
			freightList.add(freEn);
		}
		// 签收单返单
		String signMid = en.getSignBackType();
		// A sign-back entry is added whenever a type is chosen, with a subtype and no value.
		if (!StringUtils.isBlank(signMid)) {
			FreightEntity freEn = new FreightEntity();
			freEn.setAdditionName("签收单返单费");
			freEn.setAdditionType("QS");
			freEn.setSubType(en.getSignBackType());
			freightList.add(freEn);
		}
		// 包装费
		String packingMid;
		if (StringUtils.isBlank(en.getPackingNum())) {
			packingMid = "0";
		} else {
			packingMid = en.getPackingNum();
		}
		if (Double.valueOf(packingMid) > 0) {
			FreightEntity freEn = new FreightEntity();
			freEn.setAdditionName("包装费");
			freEn.setAdditionType("BZ");
			freEn.setAdditionValue(packingMid);
			freEn.setSubType("BZF");
			freightList.add(freEn);
		}
		// For insured "2000", no collection, sign-back "FAX" and packing "5", the list holds FRT,
		// BF, QS and BZ, and the labels read 2000, 0 and 5 with the fax label.
		tvInsurePrice.setText(keepMid + "元");
		tvCollectionPrice.setText(collectionMid + "元");
		tvPackingPrice.setText(packingMid + "元");
		if ("ORIGINAL".equals(signMid))
			tvSignBackPrice.setText("原件");
		else if ("FAX".equals(signMid))
			tvSignBackPrice.setText("传真件");
		// 无签收单返单则提示无
		else
			tvSignBackPrice.setText("无");

		// 项目添加结束
		detail.setTimeNode(BillingUtils.getTimeNode(detail.getTimeNode(),
				new Date(), 8));
		return true;
	}

	/**
	 * 设置运费
	 * 
	 * @param caculateFee
	 */
	protected void saveTransCost(String caculateFee) {
		// Every FRT entry is updated, and one is added only when none exists, so the freight list
		// keeps a single freight item.
		boolean isexists = false;
		for (FreightEntity en : detail.getFreightList()) {
			if ("FRT".equals(en.getAdditionType())) {
				en.setAdditionValue(caculateFee);
				isexists = true;
			}
		}
		if (!isexists) {
			FreightEntity freightEn = new FreightEntity();
			freightEn.setAdditionType("FRT");
			freightEn.setAdditionName("运费");
			freightEn.setAdditionValue(caculateFee);
			detail.getFreightList().add(freightEn);
		}
	}

	/**
	 * 在线计算运费
	 */
	private void chargingOnline() {
		// Validation order: destination, waybill number, income department, weight, pieces, weight
		// and volume limits, EPEP-versus-cash, then the average-weight product rule; any failure
		// returns before a request is sent.
		detail.setTimeNode(BillingUtils.getTimeNode(detail.getTimeNode(),
				new Date(), 9));
		ChargingReqestEntity req = new ChargingReqestEntity();
		// 发货营业部编码
		req.setOriginalOrgCode(detail.getOriginDept());

		String mid = detail.getDestDept();
		if (StringUtils.isBlank(mid)) {
			Toast.makeText(NoOrderAcceptActivity.this, "请先选择目的站",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 到达营业部编码
		req.setDestinationOrgCode(mid);
		// 运单号
		if (StringUtils.isBlank(detail.getWayBillCode())) {
			String code = labelPrintWblCode.getText().toString();
			if (StringUtils.isBlank(code)) {
				Toast.makeText(NoOrderAcceptActivity.this, "请先输入单号",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (code.length() != 10) {
				Toast.makeText(NoOrderAcceptActivity.this, "单号必须为10位",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (checkBillExists(code)) {
				Toast.makeText(NoOrderAcceptActivity.this, "单号已经存在，请重新输入！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// A valid typed number is written into detail here, so charging also claims the
			// waybill number.
			detail.setWayBillCode(code);
		}
		// 收入部门
		if (StringUtils.isBlank(detail.getRevenueCode())) {
			Toast.makeText(NoOrderAcceptActivity.this, "请先选择收入部门",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 运输性质
		req.setProductCode(detail.getTransType());
		// 收货时间
		req.setReceiveDate(DateUtils.convertDateToString(new Date()));
		// 重量：未输入重量时无法进行运费计算
		if (StringUtils.isEmpty(detail.getWeight())
				|| StringUtils.isEmpty(edtWeight.getText().toString().trim())) {
			Toast.makeText(NoOrderAcceptActivity.this, "请输入重量信息！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The larger of detail's weight and the typed weight is charged: detail 5.0 and field 3
		// give 5.0, while field 6 gives 6.0.
		double aWeight = Double.parseDouble(detail.getWeight());
		double bWeight = Double.parseDouble(edtWeight.getText().toString().trim());
		if (aWeight < bWeight) {
			detail.setWeight(String.valueOf(bWeight));
		} else {
			detail.setWeight(String.valueOf(aWeight));
		}
		mid = detail.getWeight();
		if (TextUtils.isEmpty(mid)) {
			Toast.makeText(NoOrderAcceptActivity.this, "重量必须大于0",
					Toast.LENGTH_SHORT).show();
		}
		if (!StringUtils.isDoubleStr(mid)
				|| Double.valueOf(mid) <= 0) {
			Toast.makeText(NoOrderAcceptActivity.this, "重量必须大于0",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 件数
		if (StringUtils.isBlank(detail.getPiece())
				|| Integer.valueOf(detail.getPiece()) == 0) {
			Toast.makeText(NoOrderAcceptActivity.this, "件数必须大于0",
					Toast.LENGTH_SHORT).show();
			return ;
		}
		int count = 0;// 件数
		if (TextUtils.isEmpty(edtPiece.getText().toString())) {
			count = 0;
		} else {
			count = Integer.parseInt(edtPiece.getText().toString());
		}
		if (count == 0) {
			Toast.makeText(NoOrderAcceptActivity.this, "件数必须大于0",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (count > 9999) {
			Toast.makeText(NoOrderAcceptActivity.this, "最大件数不可超过9999件",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// 体积
		double temVolume = 0;
		if (TextUtils.isEmpty(detail.getVolume()))
			temVolume = 0;
		else
			temVolume = Double.valueOf(detail.getVolume()) * 1000;
		double temWeight = Double.valueOf(mid);
		// 360特惠件单件重量上限999Kg，体积上限3m³
		if (serverType != null && serverType.equals("12")
				&& "RCP".equals(detail.getTransType())) {
			if ((temWeight / count) > 999 || (temVolume / count) > 3000) {
				Toast.makeText(NoOrderAcceptActivity.this, "360特惠件单件重量上限为999Kg,体积上限为3m³",
						Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			if ((temWeight / count) > 50 || (temVolume / count) > 300) {
				Toast.makeText(NoOrderAcceptActivity.this, "重量或者体积超出单件快递限制",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (temWeight > 100) {
					Toast.makeText(NoOrderAcceptActivity.this,
							"总重量不能大于100kg", Toast.LENGTH_SHORT).show();
					return;
				}
				if (temVolume > 600) {
					Toast.makeText(NoOrderAcceptActivity.this, "总体积不能超过0.6方",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		
		//电商尊享不能现金支付
		if("EPEP".equals(detail.getTransType())&&detail.getPaidType().equals("CH")){
			Toast.makeText(NoOrderAcceptActivity.this, "电商尊享不能选择现金，请重新选择后计算运费", Toast.LENGTH_SHORT).show();
			return ;
		}

		// 票均重不能超过所选运输方式上限
		double eachWeight = Double.valueOf(mid)
				/ Integer.valueOf(detail.getPiece());
		
		if (eachWeight < 3 && "RCP".equals(detail
				.getTransType())) {
			detail.setTransType("PACKAGE");
			btnTransType.setText("标准快递");
			Toast.makeText(NoOrderAcceptActivity.this, "当前重量级别运输性质不能选择3.60特惠件",
					Toast.LENGTH_SHORT).show();
			return;
		} else if (eachWeight >= 3
				&& "PACKAGE".equals(detail
						.getTransType())) {
			detail.setTransType("RCP");
			btnTransType.setText("3.60特惠件");
			Toast.makeText(NoOrderAcceptActivity.this, "当前重量级别运输性质不能选择标准快递",
					Toast.LENGTH_SHORT).show();
			return;
		} else if ("EPEP".equals(detail
				.getTransType())) {
			detail.setTransType("EPEP");
			btnTransType.setText("电商尊享");
		}
		req.setWeight(mid);
		req.setVolume(detail.getVolume());// 体积
		req.setCurrencyCode("RMB");
		// 客户编码，服务类型12使用固定客户编码
		if ("12".equals(serverType)) {
			req.setCustomerCode("470290159");
		} else {
			req.setCustomerCode(detail.getCustomerCode());
		}
		req.setGoodsCode("");// 货物编码
		req.setIsRecieveGoods("Y");
		req.setFlightShift(""); // 航班
		req.setIndustrulCode(""); // 行业子类编码
		req.setChannelCode(detail.getChannelCode());
		if ("SELF_PICKUP".equals(detail
				.getTakeType())) {
			req.setIsSelfPickUp("Y");
		} else {
			req.setIsSelfPickUp("N");
		}
		req.setMarketingCode(detail.getMarketingCode()); // 市场活动编码

		req.setStartOutFieldCode(detail.getStartDeptCode());
		req.setArriveOutFieldCode(detail.getDestFieldCode());
		// Rebuilds the request item list; the BZ entry is kept out and stored in packageCost, and
		// blank values are sent as 0.
		list = new ArrayList<FreightForRequestEntity>();
		for (FreightEntity freEn : detail.getFreightList()) {
			if ("BZ".equals(freEn.getAdditionType())) {
				packageCost = freEn.getAdditionValue();
				continue;
			}
			FreightForRequestEntity en = new FreightForRequestEntity();
			en.setPricingEntryCode(freEn.getAdditionType());
			if (StringUtils.isBlank(freEn.getAdditionValue())) {
				en.setOriginnalCost(0d);
			} else {
				en.setOriginnalCost(Double.valueOf(freEn.getAdditionValue()));
			}
			en.setSubType(freEn.getSubType());
			en.setWoodenVolume(freEn.getWoodenVolume());
			list.add(en);
		}
		req.setPriciings(list);
		Map<String, ChargingReqestEntity> map = new HashMap<String, ChargingReqestEntity>();
		map.put("chargingOnline", req);
		// The buttons stay disabled until `handle` case 1 replies, so a second charge cannot
		// overlap.
		btnChooseCoupon.setEnabled(false);
		btn_discount.setEnabled(false);
		btnCaculateOnline.setEnabled(false);
		NetServiceForBilling netService = new NetServiceForBilling(
				NoOrderAcceptActivity.this, handle, map);
		netService.start();
		showDialog("计算运费", "运费计算中，请稍后");

	}

	/**
	 * 显示市场活动
	 */
	private void showMarket() {
		// With no activities loaded yet, only a toast is shown.
		if (marketList == null || marketList.size() == 0) {
			Toast.makeText(NoOrderAcceptActivity.this, "最近没有活动！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 显示可选活动
		if (activityDialog == null) {
			List<Dictionary> activityType = new ArrayList<Dictionary>();
			for (MarketResponseEntity en : marketList) {
				Dictionary dic = new Dictionary();
				dic.setDictCode(en.getMarketingCode());
				dic.setDictName(en.getMarketingName());
				activityType.add(dic);
			}
			Dictionary dic = new Dictionary();
			// The literal code "null" marks the entry that clears the activity choice.
			dic.setDictCode("null");
			dic.setDictName("取消活动选择");
			activityType.add(dic);
			activityDialog = new CustomSelectionDialog(
					NoOrderAcceptActivity.this, activityType, "市场活动");
			activityDialog
					.setHandleListener(new CustomSelectionDialog.ClickListener() {
						@Override
						public void handleConfirm() {
							Dictionary dic = activityDialog.getResult();
							// Changing the activity affects price, so a coupon in use blocks it.
							if (!clearCharging()) {
								return;
							}
							if ("null".equals(dic.getDictCode())) {
								detail.setMarketingCode("");
								detail.setMarketingName("");
								btnMarketActivity
										.setText("市场活动选择");
							} else {
								if (!dic.getDictCode().equals(
										detail.getMarketingCode())) {
									detail.setMarketingCode(dic.getDictCode());
									detail.setMarketingName(dic.getDictName());
									btnMarketActivity.setText(dic
											.getDictName());
								}
							}
							activityDialog.dismiss();
						}

						@Override
						public void handleCancle() {
							activityDialog.dismiss();
						}
					});

		}
		activityDialog.show();
	}

	/**
	 * 保存订单到本地数据库
	 */
	private String saveDetail() {
		// Returns a message string on a local check failure, otherwise whatever saveOrder returns;
		// callers treat only "success" as saved.
		if (cbxIsSMS.isChecked()) {
			detail.setIsSMS("Y");
		} else {
			detail.setIsSMS("N");
		}
		String mid = edtPiece.getText().toString().trim();
		if (StringUtils.isBlank(mid)
				|| Integer.valueOf(mid) == 0) {
			return "件数必须大于0";
		}
		detail.setPiece(mid);

		//送货上门
		if (rbDelivery.isChecked()) {
			// Delivery is chosen by the delivery radio button; every other state saves as
			// self-pickup.
			detail.setTakeType("DELIVER_UP");
		} else {
			detail.setTakeType("SELF_PICKUP");
		}
		if (cbxInnerTake.isChecked()) {
			detail.setIsInnerTake("Y");
			String usercode = edtEmpcode.getText().toString();
			if(StringUtils.isBlank(usercode)){
				return "请输入内部带货员工工号";
			}
			detail.setUserCodeOfInnerTake(usercode);
		} else {
			detail.setIsInnerTake("N");
		}
		
		String result = service.saveOrder(detail);
		return result;
	}

	/**
	 * 增值项目添加，打开保价服务界面
	 */
	public void addProject() {
		// The child gets the insured ceiling, order amounts and all destination flags; its result
		// comes back as request code 6 and goes through saveFreightList.
		Intent intent = new Intent(this, ValueAddedActivity.class);
		Bundle bund = new Bundle();
		// 金额保价上限
		bund.putInt("iTACustomUpLimit", iTACustomUpLimit);

		bund.putBoolean("isSave", addedState);
		if (orderEn != null) {
			if (!StringUtils.isBlank(orderEn.getInsuredAmount())) {
				bund.putString("isureAmount", orderEn.getInsuredAmount());
			}
			if (!StringUtils.isBlank(orderEn.getReceiveMoneyAmount())) {
				bund.putString("receiveAmount",
						orderEn.getReceiveMoneyAmount());
				bund.putString("receiveType",
						orderEn.getReceiveLoanType());
			}
		}
		bund.putBoolean("isOutCaseDeliveryMore", isOutCaseDeliveryMore);
		bund.putBoolean("isOutCanGetOne", isOutCanGetOne);
		bund.putBoolean("isOutCanGetMore", isOutCanGetMore);
		bund.putBoolean("isOneCase", isOneCase);
		bund.putBoolean("isSignBack", isSignBack);
		bund.putBoolean("isOutSkirts", isOutSkirts);
		bund.putBoolean("isOutCaseDeliveryOne", isOutCaseDeliveryOne);
		bund.putString("piece", detail.getPiece());
		bund.putString("maxDai", maxDai);
		intent.putExtras(bund);
		startActivityForResult(intent, 6);
	}

	/**
	 * 重量体积计费
	 */
	public void caculate(View v) {
		// 创建计算对话框
		String str = edtWeight.getText().toString();
		// The typed weight is recorded as the actual weight before it is checked.
		detail.setActualWeight(str);
		if (StringUtils.isBlank(str)) {
			Toast.makeText(NoOrderAcceptActivity.this, "请先输入实际重量！",
					Toast.LENGTH_SHORT).show();
		} else {
			final double w = Double.valueOf(str);
			if (w <= 0) {
				Toast.makeText(NoOrderAcceptActivity.this, "实际重量要大于0！",
						Toast.LENGTH_SHORT).show();
			}
			//自定义的重量/体积计算界面
			View popView = LayoutInflater.from(this).inflate(
					R.layout.dialog_weight_volume_caculate, null);
			weightVolumeAddButton = (Button) popView
					.findViewById(R.id.btn_weightVolume_add);
			weightVolumeAddButton.setOnClickListener(this);

			final TextView tvTotalVolume = (TextView) popView
					.findViewById(R.id.tv_weightVolume_totalVolume);
			tvTotalVolume.setText("共  0.0 m3");

			final TextView tvTotalCount = (TextView) popView
					.findViewById(R.id.tv_weightVolume_totalCount);
			tvTotalCount.setText("0" + "件");

			final TextView tvVolumeWeight = (TextView) popView
					.findViewById(R.id.tv_weightVolume_volumeWeight);
			tvVolumeWeight.setText("0.00 kg");

			final TextView tvPriceWeight = (TextView) popView
					.findViewById(R.id.tv_weightVolume_priceWeight);
			tvPriceWeight.setText("0.00 kg");

			final TextView[] tvArr = new TextView[] { tvTotalVolume,
					tvTotalCount, tvVolumeWeight, tvPriceWeight };

			weightVolumeListView = (LinearListView) popView
					.findViewById(R.id.lv_weightVolume_caculateLayout);
			// 默认有一个多件货物
			if (weightVolumeList.size() == 0)
				weightVolumeList.add(new WeightVolumeEntity());
			// The adapter gets the four summary views and the actual weight, and its rows come
			// from the persistent weightVolumeList.
			listAdapter = new WeightVolumeAdapter(this, weightVolumeList,
					tvArr, w);
			weightVolumeListView.setAdapter(listAdapter);
			BaseAdapter refreshAdapter = listAdapter;

			listAdapter.setRefreshAdapter(refreshAdapter);
			listAdapter.setRefreshList(weightVolumeListView);

			weightVolumeDialog = new CustomPopupWindow(this, popView, "重量体积计算");
			weightVolumeDialog.setClickHandler(new CustomPopupWindow.ClickHandler() {
				@Override
				public void doConfirm() {
					// 界面点确定之后的计费重量
					resWeight = listAdapter.getPriceWeight();
					// Volume is read together with the chargeable weight; a chargeable weight of
					// zero or less is rejected before detail changes.
					final double resVolume = listAdapter.getVolume();
					listAdapter.getDimension();
					// 校验计费重量必须大于0
					if (resWeight <= 0) {
						Toast.makeText(NoOrderAcceptActivity.this, "计费重量不能为0",
								Toast.LENGTH_SHORT).show();
						return;
					}
					
					//重量或体积与之前不符时，需要清除运费后重新保存
					if (detail.getWeight() == null
							|| detail.getVolume() == null
							|| resWeight != Double.valueOf(detail.getWeight())
							|| resVolume != Double.valueOf(detail.getVolume())) {
						// Charges are cleared only when weight or volume differ from detail; the
						// null checks come first, so Double.valueOf never sees a null.
						if (!clearCharging())
							return;
						detail.setWeight(String.valueOf(resWeight));
						detail.setVolume(String.valueOf(resVolume));
					}
					weightVolumeDialog.dismiss();
				}

				@Override
				public void doCancel() {
					weightVolumeDialog.dismiss();
				}
			});
			weightVolumeDialog.show(v);
		}
	}

	/**
	 * 处理子Activity返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//处理返回结果,判断返回数据是否为空
		if (data != null) {
			// Children that return no data, for example after the back key, are ignored entirely.
			infoBundle = data.getExtras();
			switch (requestCode) {
			case 1:// 目的站信息选择返回处理
				if (resultCode == RESULT_OK) {
					destinationItem = (DestinationItem) infoBundle
							.getSerializable("destination");
					if (StringUtils.isBlank(destinationItem.getDeptCode())) {
						Toast.makeText(NoOrderAcceptActivity.this,
								"没有获取到对应的营业部！", Toast.LENGTH_SHORT).show();
						return;
					} else {
						if (StringUtils.isBlank(destinationItem.getDeptName())) {
							String name = service
									.selectDeptNameByCode(destinationItem
											.getDeptCode());
							destinationItem.setDeptName(name);
						}
						
						if(destinationItem.getDeptCode().equalsIgnoreCase("W0000005136")){
							Toast.makeText(NoOrderAcceptActivity.this, "目的站为台湾海运，需提供发货人身份证复印件和收货人身份证号码（空运不需要）；品名详细，收货人中文全名，地址精确到门牌号，电话号码准确。", Toast.LENGTH_SHORT).show();
						}
					}
					// Flags from the previous destination are reset before the new ones are
					// derived.
					isOutSkirts = false;
					isOutCaseDeliveryOne = false;
					isOutCanGetOne = false;
					isSignBack = false;
					isOneCase = false;
					isOutCaseDeliveryMore = false;
					isOutCanGetMore = false;
					if (destinationItem != null
							&& destinationItem.getDeptName() != null) {

						// 判断是否远郊快递营业部
						Pattern pattern = Pattern.compile(".*远郊快递营业部$");
						// The department is an outskirts one when its name ends with the
						// outskirts-office suffix.
						Matcher matcher = pattern.matcher(destinationItem
								.getDeptName());
						if (matcher.matches() == true) {
							isOutSkirts = true;
						}

					}
					if (destinationItem != null
							&& destinationItem.getDeptName() != null) {

						maxDai = noOrderBillDao
								.selectMax(destinationItem.getDeptCode());
					}
					// The collection string is split on "-": "1-5000" sets single-piece outskirts
					// delivery and a limit of 5000, "0" keeps the flag off and uses 1000000, and
					// null becomes "" with the same fallback.
					String[] s1 = maxDai == null ? new String[] { "" } : maxDai.split("-");
					if (s1[0].equals("1")) {
						isOutCaseDeliveryOne = true;
					}
					if (s1.length < 2) {
						maxDai = "1000000";
					} else {
						maxDai = s1[1];
					}
					String string = "";
					if (noOrderBillDao != null && destinationItem != null)
						string = noOrderBillDao
								.selectYuanJiao(destinationItem.getDeptCode());
					// The outskirts string holds five dash-separated fields; a "1" in positions 0
					// to 4 sets isOutCanGetOne, isSignBack, isOneCase, isOutCaseDeliveryMore and
					// isOutCanGetMore, so "1-0-1-0-0" sets the first and third.
					String[] s2 = string.split("-");
					if (s2[0].equals("1")) {
						isOutCanGetOne = true;
					}
					if (s2[1].equals("1")) {
						isSignBack = true;
					}
					if (s2[2].equals("1")) {
						isOneCase = true;
					}
					if (s2[3].equals("1")) {
						isOutCaseDeliveryMore = true;
					}
					if (s2[4].equals("1")) {
						isOutCanGetMore = true;
					}
					detail.setDestDept(destinationItem.getDeptCode());
					detail.setDestDeptName(destinationItem.getDeptName());
					// On successful routing the button shows the destination field name and any
					// charge is cleared; on failure the destination is blanked and the service's
					// message is shown.
					String str = service.findAddressMes(detail);
					if ("success".equals(str)) {
						destinationSelect.setText(detail.getDestFieldName());
						detail.setTimeNode(BillingUtils.getTimeNode(
								detail.getTimeNode(), new Date(), 6));
						clearCharging();
					} else {
						detail.setDestDept("");
						detail.setDestDeptName("");
						destinationSelect.setText("选择目的站(默认空)");
						Toast.makeText(NoOrderAcceptActivity.this, str,
								Toast.LENGTH_SHORT).show();
					}
					// 收货方地址信息内部选择
					detail.setConsigneeProvince(destinationItem.getProvince());
					// The consignee street fields reuse the town name and code.
					detail.setConsigneeProvinceCode(destinationItem
							.getProvinceCode());
					detail.setConsigneeCity(destinationItem.getCity());
					detail.setConsigneeCityCode(destinationItem.getCityCode());
					detail.setConsigneeDistrict(destinationItem.getArea());
					detail.setConsigneeDistrictCode(destinationItem
							.getAreaCode());
					detail.setConsigneeTownship(destinationItem.getTown());
					detail.setConsigneeTownshipCode(destinationItem
							.getTownCode());
					detail.setConsigneeStreet(destinationItem
							.getTown());
					detail.setConsigneeStreetCode(destinationItem
							.getTownCode());
				}
				break;
			case 3:// 部门选择信息返回处理
				// The chosen department is also stored application-wide, so initData restores it
				// for the next bill.
				DepartmentEntity en = (DepartmentEntity) infoBundle
						.getSerializable("department");
				if (en != null) {
					btnIncomeDepartment.setText(en.getDeptName());
					detail.setRevenueCode(en.getDeptCode());
					detail.setRevenueName(en.getDeptName());
					application.setAttribute(
							ExpressApplication.Status.incomeDepartment, en);
				}
				break;
			case 4:// 扫描返回的结果
				// A scanned waybill must be non-blank, pass the electronic-number check, have 10
				// characters and not be saved locally; each rejection plays the failure sound.
				String waybill = infoBundle.getString("barCode");
				if (StringUtils.isBlank(waybill)) {
					Toast.makeText(NoOrderAcceptActivity.this, "扫面失败，未获取到运单号！",
							Toast.LENGTH_SHORT).show();
					SoundUtils.playerScanGanOkWav(this, 1);
					return;
				}
				if (!StringUtils.isElectornWayBillNo(waybill)) {
					SoundUtils.playerScanGanOkWav(this, 1);
					Toast.makeText(NoOrderAcceptActivity.this,
							"请扫描以,5到9开头的运单号！", Toast.LENGTH_SHORT).show();
					return;
				} else if (waybill.length() != 10) {
					SoundUtils.playerScanGanOkWav(this, 1);
					Toast.makeText(NoOrderAcceptActivity.this, "扫描对象不是运单号！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (checkBillExists(waybill)) {
					SoundUtils.playerScanGanOkWav(this, 1);
					Toast.makeText(NoOrderAcceptActivity.this, "运单号已开过单！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				labelPrintWblCode.setText(waybill);
				detail.setWayBillCode(waybill);
				break;
			case 5:// 优惠券返回值
				// The success sound plays before the coupon code is validated by handleCouponCode.
				String couponCode = infoBundle.getString("barCode");
				SoundUtils.playerScanGanOkWav(this, 0);
				handleCouponCode(couponCode);
				break;
			case 6: // 增值项目保价返回的结果
				if (resultCode == RESULT_OK) {
					// Results are applied only on RESULT_OK, and addedState then tells the next
					// ValueAddedActivity that items exist.
					AddedValueEntity addEn = (AddedValueEntity) infoBundle
							.getSerializable("ValueAdded");
					saveFreightList(addEn);// 保存保价记录
					addedState = true;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 清除上一次计算的数据
	 * 
	 */
	private boolean clearCharging() {
		// Returns false only when a charge exists and a coupon is applied; with no charge it
		// changes nothing and returns true.
		if (!StringUtils.isBlank(detail.getFreight())) {
			if (!StringUtils.isBlank(detail.getCoupon())) {
				Toast.makeText(NoOrderAcceptActivity.this,
						"优惠券" + detail.getCoupon() + "在使用中，请先取消使用！",
						Toast.LENGTH_SHORT).show();
				return false;
			}
			tv_addCost.setText("0.0"); // 增值服务费
			tv_transCost.setText("0.0");
			detail.setFreight("");
			detail.setPaidFreight("");
			tv_totalCost.setText("0.0");
		}
		return true;
	}

	/**
	 * 处理优惠券
	 */
	private void handleCouponCode(final String couponCode) {
		// A blank code is refused and a charge must exist. With no coupon applied the user
		// confirms use; scanning the same coupon again offers to cancel it; a different code is
		// refused while one is applied.
		if (StringUtils.isBlank(couponCode)) {
			Toast.makeText(NoOrderAcceptActivity.this, "扫面失败，未获取优惠券号！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.isBlank(detail.getFreight())) {
			Toast.makeText(NoOrderAcceptActivity.this, "请先计算运费！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.isBlank(detail.getCoupon())) {
			final CustomPopupWindow coupon = UIUtils.showConfirmDialog(
					NoOrderAcceptActivity.this, btnChooseCoupon, "优惠券",
					"是否使用优惠券？");
			coupon.setClickHandler(new CustomPopupWindow.ClickHandler() {
				@Override
				public void doConfirm() {
					// Buttons stay disabled until `handle` case 2 replies.
					btnChooseCoupon.setEnabled(false);
					btn_discount.setEnabled(false);
					btnCaculateOnline.setEnabled(false);
					showDialog("优惠券", "优惠券使用中，请稍后...");
					currentCoupon = couponCode;
					useCoupon();
					coupon.dismiss();
				}

				@Override
				public void doCancel() {
					coupon.dismiss();
					edt_discount.setText("");
				}
			});
		} else {
			if (detail.getCoupon().equals(couponCode)) {
				final CustomPopupWindow couponCancel = UIUtils
						.showConfirmDialog(NoOrderAcceptActivity.this,
								btnChooseCoupon, "优惠券", "是否取消优惠券？");
				couponCancel.setClickHandler(new CustomPopupWindow.ClickHandler() {
					@Override
					public void doConfirm() {
						// Buttons stay disabled until `handle` case 3 replies.
						btnChooseCoupon.setEnabled(false);
						btn_discount.setEnabled(false);
						btnCaculateOnline.setEnabled(false);
						showDialog("优惠券", "取消优惠券使用中，请稍后...");
						cancellCoupon();
						couponCancel.dismiss();
					}

					@Override
					public void doCancel() {
						couponCancel.dismiss();
					}
				});
			} else {
				Toast.makeText(
						NoOrderAcceptActivity.this,
						"您已经使用了优惠券：" + detail.getCoupon()
								+ "，如需更改，请先扫面原有券号取消使用！", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 检查运单号是否已经开过单
	 * 
	 * @param waybill
	 * @return
	 */
	private boolean checkBillExists(String waybill) {
		// Looks up the local store only; checkout asks the server separately.
		return service.checkBillExsists(waybill);
	}

	private boolean isCancellCoupon = false;// 是否正在取消使用优惠券

	/**
	 * 取消使用优惠券
	 */

	private void cancellCoupon() {
		// Releases the coupon currently held by detail; the reply arrives in `handle` case 3.
		CouponCancellRequestEntity couponCancellReq = new CouponCancellRequestEntity();
		couponCancellReq.setCouponCode(detail.getCoupon());
		Map<String, CouponCancellRequestEntity> map = new HashMap<String, CouponCancellRequestEntity>();
		map.put("couponUseCancell", couponCancellReq);
		NetServiceForBilling netSer = new NetServiceForBilling(this, handle,
				map);
		netSer.start();
		isCancellCoupon = true;

	}

	String currentCoupon;// 当前使用的优惠券

	/** 处理使用优惠券 */
	private void useCoupon() {
		// The product type is set twice and ends as detail's transport code; the bill amount is
		// the charged total.
		CouponReqestEntity couponReq = new CouponReqestEntity();
		couponReq.setCouponCode(currentCoupon);
		couponReq.setWaybillCode(detail.getWayBillCode());
		couponReq.setOrderCode(detail.getOrderCode());
		couponReq.setProductType("");
		couponReq.setWblMoney(detail.getFreight());
		couponReq.setProductType(detail.getTransType());
		couponReq.setConsignorMobile("");// 发货人手机号
		couponReq.setConsignorTelephone("");// 发货人座机
		couponReq.setCustomerCode(detail.getCustomerCode());
		couponReq.setDepartDeptCode(detail.getOriginDept());
		couponReq.setAssemblyDeptCode(detail.getDestDept());
		couponReq.setUseMark("1");
		couponReq.setLeaveOutDept(detail.getStartDeptCode());
		couponReq.setArrivedOutDept(detail.getDestFieldCode());
		List<WayBillCostDetailEntity> list = new ArrayList<WayBillCostDetailEntity>();
		// Every freight entry, FRT included, is sent as a code and value pair, with blank values
		// as 0.
		for (FreightEntity en : detail.getFreightList()) {
			WayBillCostDetailEntity de = new WayBillCostDetailEntity();
			de.setCode(en.getAdditionType());
			de.setValue(Double.valueOf(StringUtils.isBlank(en
					.getAdditionValue()) ? "0" : en.getAdditionValue()));
			list.add(de);
		}
		couponReq.setWblMoneyDetail(list);
		Map<String, CouponReqestEntity> map = new HashMap<String, CouponReqestEntity>();
		map.put("couponUse", couponReq);
		NetServiceForBilling netSer = new NetServiceForBilling(this, handle,
				map);
		netSer.start();

	}

	@Override
	protected void threadMessage(Message msg) {
		super.threadMessage(msg);
		if (msg.what == Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE
				.ordinal()) {
			String result = msg.getData().getString("SCAN_RESULT");
			if (StringUtils.isBlank(result)) {
				Toast.makeText(NoOrderAcceptActivity.this, "获取扫面结果为空！",
						Toast.LENGTH_SHORT).show();
				SoundUtils.playerScanGanOkWav(this, 1);
				return;
			} else if (!StringUtils.isWayBillCodeNum(result)) {
				SoundUtils.playerScanGanOkWav(this, 1);
				UIUtils.showShortToast(
						NoOrderAcceptActivity.this,
						"扫描识别失败,请重新扫描!");
				return;
			} else if (!StringUtils.isElectornWayBillNo(result)) {
				SoundUtils.playerScanGanOkWav(this, 1);
				Toast.makeText(NoOrderAcceptActivity.this,
						"请扫描以,5到9开头的运单号！", Toast.LENGTH_SHORT).show();
				return;
			}
			SoundUtils.playerScanGanOkWav(this, 0);
			// A 10-character result is a waybill; any other valid result is routed by the waybill
			// field's vertical window position.
			if (result.length() == 10) {
				if (checkBillExists(result)) {
					Toast.makeText(NoOrderAcceptActivity.this, "运单号已开过单！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				labelPrintWblCode.setText(result);
				detail.setWayBillCode(result);
			} else {
				// 根据运单号输入框的位置坐标判断扫描对象
				int y = getLocation(labelPrintWblCode);
				if (y >= WAYBILLCODE_LOCATION_Y_ZERO) {// 如果是运单号
					Toast.makeText(NoOrderAcceptActivity.this,
							"您扫描的对象不是快递单号", Toast.LENGTH_SHORT).show();
				}
				else if (y <= WAYBILLCODE_LOCATION_Y_DOWN || y >= WAYBILLCODE_LOCATION_Y_ZERO) {
					if (StringUtils.isBlank(labelPrintWblCode.getText()
							.toString())) {
						Toast.makeText(NoOrderAcceptActivity.this, "请先扫描运单",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// 处理优惠券
					handleCouponCode(result);
				}
			}
		} else if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_BILL
				.ordinal()) { // 提交开单
			Bundle bund = msg.getData();
			if (bund.containsKey("failure")) {
				Toast.makeText(NoOrderAcceptActivity.this,
						"部分提交失败，失败单号:" + bund.getString("failure"),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(NoOrderAcceptActivity.this, "开单信息提交成功",
						Toast.LENGTH_SHORT).show();
			}
			// After submission every managed activity is finished, whatever the outcome.
			AppManager.get().finishAllActivity();
		} else if (Constants.MessageHandlerEnum.POD_01_SUCCESS.ordinal() == msg.what) {
			cancelDialog();
			// 裹裹订单付款方式校验结果
			CnGgPaidQueryInfo paidEntity = (CnGgPaidQueryInfo)msg.getData().getSerializable("POD_01_SUCCESS");
			// A mismatch between the customer's payment status and the bill's OL choice ("1"
			// without OL, "2" with OL) shows a warning and stops; any other status continues to
			// checkChargingOrPrint.
			if (("1".equals(paidEntity.getPayStatus()) && !"OL".equals(detail.getPaidType()))
					|| ("2".equals(paidEntity.getPayStatus()) && "OL".equals(detail.getPaidType()))) {
				String message = "";
				if ("1".equals(paidEntity.getPayStatus())) {
					message = "此订单客户已网上支付，开单付款方式与客户支付方式不一致，请核实！";
				} else if ("2".equals(paidEntity.getPayStatus())) {
					message = "此订单客户已现金支付，开单付款方式与客户支付方式不一致，请核实！";
				}
				// 创建自定义样式dialog
				final CustomAlertDialog customAlertDialog = new CustomAlertDialog(NoOrderAcceptActivity.this, "裹裹订单校验", message);
				customAlertDialog.setClickHandler(new CustomAlertDialog.ClickHandlers() {
					public void doConfirm() {
						customAlertDialog.dismiss();
					}

					public void doCancel() {
						// 对话框取消按钮提示内容
						customAlertDialog.dismiss();
					}
				});
			}else { 
				if("0".equals(paidEntity.getPayStatus())){
					UIUtils.showShortToast(NoOrderAcceptActivity.this, "未支付的运单，PDA可以正常开单,不做限制!");
				}
				checkChargingOrPrint();
			}
		} else if (Constants.MessageHandlerEnum.POD_01_FAIL.ordinal() == msg.what) {
			cancelDialog();
			// A failed verification does not block the bill; the flow continues as if it had
			// passed.
			msg.getData().getString("POD_01_FAIL");
			checkChargingOrPrint();
		}
	}

	/**
	 * 获取控件的坐标值
	 * @param v
	 * @return
	 */
	private int getLocation(View v) {
		// Only the vertical window coordinate is returned; threadMessage uses it to tell which
		// input the scan was meant for.
		int[] location = new int[2];
		v.getLocationInWindow(location); //获取在当前窗口内的绝对坐标  
		int height = v.getHeight();
		int x = location[0];
		int y = location[1];
		return y;
	}

	@Override
	protected void onDestroy() {
		// Coupons still held are released one by one unless add-waybill mode is on, with no reply
		// handler, and the shared set is cleared; the online payment entry is then taken out of
		// the static list.
		AppManager.get().finishActivity(this);//关闭当前activity
		if(couponSet.size()>0 && !PayOrderActivity.isAddWaybill){
			for (String coup : couponSet) {
				CouponCancellRequestEntity couponCancellReq = new CouponCancellRequestEntity();
				couponCancellReq.setCouponCode(coup);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("couponUseCancell", couponCancellReq);
				NetServiceForBilling netSer = new NetServiceForBilling(this, null,
						map);
				netSer.start();
			}
			couponSet.clear();
		}
		paidType.remove(dicOL);
		super.onDestroy();
	}

	/**
	 * Ten characters passing the electronic-number check start a background lookup; other input
	 * goes to the short-input branch.
	 */
	public void checkout(String s) {
		final String code=s;
		if (!TextUtils.isEmpty(code)&&code.length()==10) {
			if (!StringUtils.isElectornWayBillNo(code)) {
				Toast.makeText(NoOrderAcceptActivity.this, "请输入以5到9开头的运单号！",
						Toast.LENGTH_SHORT).show();
				labelPrintWblCode.setText("");
				return;
			} else {
					new Thread() {
						public void run() {
							// After a 300 ms pause the server is asked about the number; "false"
							// means it is free, and any other reply posts FAILONE.
							SystemClock.sleep(300);
							CodeEntity codeEntity = new CodeEntity();
							codeEntity.setWaybillCode(code);
							String result = "";
							try {
								result = NetWorkUtils
										.postDataBySync("ACCT_ADAPTER_64",codeEntity,String.class);
								Log.i(TAG,"---------------" +result);
							} catch (PdaException e) {
								// On a network error FAILTWO shows a waiting dialog, the thread
								// waits 5 seconds, closes it and treats the number as free.
								Log.e(TAG,"网络请求失败----------" + e.getMessage());
								Message msMessage = new Message();
								msMessage.what = FAILTWO;
								mHandler.sendMessage(msMessage);
								SystemClock.sleep(5000);
								cancelDialog();
								result = "false";
							}
							if ("false".equals(result)) {
								Log.i(TAG, "单号可以正常使用");
								
							} else {
								Message msMessage = new Message();
								msMessage.what = FAILONE;
								mHandler.sendMessage(msMessage);
							}
							super.run();
						};
					}.start();
			}
		} else {
			// Short or empty input clears detail's waybill number; if a coupon blocks clearing,
			// the field text is restored to the stored number instead.
			Log.i(TAG,"录入字符串不能为空/长度必须是10位------"+s);
			//若输入字符串为空或长度不是10位，则将提交给后台的数据恢复默认
			if(clearCharging()){
				detail.setWayBillCode("");
			} else {
				labelPrintWblCode.setText(detail.getWayBillCode());
			}
		}
	}

	/**
	 * Non-cancelable warning that the number is already used; its only button clears the field,
	 * which re-runs checkout with empty text.
	 */
	private void createDialog() {
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
			mBuilder.setTitle("警告");
			mBuilder.setMessage("该单号已被使用,请更换");
			mBuilder.setCancelable(false);
			mBuilder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					labelPrintWblCode.setText("");
					dialog.dismiss();
				}
			});
			mBuilder.show();
	}
	
}
