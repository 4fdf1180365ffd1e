/*
 * Builds and submits an electronic waybill for a walk-in customer from an existing order: it loads
 * the order named by the "orderNo" extra, pre-fills the form, then lets the courier pick revenue
 * department, destination, product, payment, marketing activity and coupon, prices the bill
 * online, and submits it, optionally printing afterwards. Background work runs on threads or
 * NetServiceForScatterBilling, whose replies come back to the handler field keyed by msg.what 0–5,
 * while scan and payment-check results arrive in threadMessage. All collected values build up in
 * the shared detail bill. The costTotal text acts as the "priced" marker: every fee-relevant edit
 * clears it, and submit refuses an empty total unless monthly payment is chosen. onCreate must run
 * init before initData, because initData and iniView read the order entity that init loads.
 */
package com.brilarix.express.accept.scatterelecwaybill.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.android.bluetooth.print.util.BtSPP;
import com.brilarix.express.R;
import com.brilarix.express.accept.billing.DestinationSelectActivity;
import com.brilarix.express.accept.billing.dao.INoOrderBillingDao;
import com.brilarix.express.accept.billing.dao.NoOrderBillingDaoImpl;
import com.brilarix.express.accept.billing.entity.ChargingReqestEntity;
import com.brilarix.express.accept.billing.entity.ChargingResponseEntity;
import com.brilarix.express.accept.billing.entity.CodeEntity;
import com.brilarix.express.accept.billing.entity.CouponReqestEntity;
import com.brilarix.express.accept.billing.entity.CouponResponseEntity;
import com.brilarix.express.accept.billing.entity.DepartmentEntity;
import com.brilarix.express.accept.billing.entity.DestinationItem;
import com.brilarix.express.accept.billing.entity.FreightEntity;
import com.brilarix.express.accept.billing.entity.FreightForRequestEntity;
import com.brilarix.express.accept.billing.entity.IncomeDeptRequestEntity;
import com.brilarix.express.accept.billing.entity.MarketRequestEntity;
import com.brilarix.express.accept.billing.entity.MarketResponseEntity;
import com.brilarix.express.accept.billing.entity.WayBillCostDetailEntity;
import com.brilarix.express.accept.billing.util.BillingUtils;
import com.brilarix.express.accept.neworder.entity.CnGgPaidQueryInfo;
import com.brilarix.express.accept.neworder.entity.OrderEntity;
import com.brilarix.express.accept.neworder.entity.VerifyPaymentRequest;
import com.brilarix.express.accept.neworder.service.VerifyPaymentService;
import com.brilarix.express.accept.scatterelecwaybill.adapter.PopDepatureListAdapter;
import com.brilarix.express.accept.scatterelecwaybill.entity.ScatterToSubmitBilling;
import com.brilarix.express.accept.scatterelecwaybill.service.NetServiceForScatterBilling;
import com.brilarix.express.accept.scatterelecwaybill.service.ScatterElecWaybillcodeService;
import com.brilarix.express.accept.scatterreprint.entity.FITReprintRequestEntity;
import com.brilarix.express.accept.scatterreprint.service.FITOrdePrintService;
import com.brilarix.express.common.dialog.CustomAlertDialog;
import com.brilarix.express.common.dialog.CustomSelectionDialog;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.login.entity.PdaLoginRetInfo;
import com.brilarix.express.login.entity.UserEntity;
import com.brilarix.express.system.ui.framework.AppManager;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.CalculatorUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;
import com.brilarix.zbar.ScanCameraActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.collections.MapUtils;

/**
 * @Description: 散客电子运单
* @ClassName: ScatterElecWaybillActivity 
 */
public class ScatterElecWaybillActivity extends BasicActivity implements View.OnClickListener,View.OnFocusChangeListener,TextWatcher{

	/**
	 * Log tag, used when the revenue-department lookup throws.
	 */
	public static final String TAG = ScatterElecWaybillActivity.class.getSimpleName();
	
	/*目的站*/
	@InjectView(R.id.tv_scatter_destination)
	private Button destination;
	/*下部导航*/
	@InjectView(R.id.activity_scatter_order_detail) View scatter_order_detail;
	/**
	 * Three bottom panels and their tab buttons; iniView and onClick keep exactly one panel
	 * visible and colour its tab yellow and the other two gray.
	 */
	@InjectView(R.id.activity_scatter_addCost) View scatter_addCost;
	@InjectView(R.id.activity_scatter_receAndsend) View scatter_receAndsend;
	@InjectView(R.id.scatterOrder) Button scatterOrder;
	@InjectView(R.id.receAndsend) Button receAndsend;
	@InjectView(R.id.addCost) Button addCost;
	/*收入部门*/
	@InjectView(R.id.scatter_receiver_depature)
	private TextView reveiDepature;
	/*运单收入部门*/
	public List<String> mdepatureList;
	/**
	 * Kept as a field so the list's item-click listener in showPopupWindow can dismiss the
	 * drop-down after a department is picked.
	 */
	private PopupWindow mWindow;
	/**运单号*/
	@InjectView(R.id.scatter_waybillcode)
	private EditText waybillCode;
	/**扫描选择运单号*/
	@InjectView(R.id.scan_btn_scanWaybill)
	private Button scanWaybill;
	/**产品类型**/
	@InjectView(R.id.tv_scatter_produType)
	private Button productType;
	/**付款方式*/
	@InjectView(R.id.tv_scatter_payway)
	private TextView payWay;
	/**保价声明*/
	@InjectView(R.id.tv_scatter_protectPriceState)
	private EditText protectPriceState;
	/**包装费用*/
	@InjectView(R.id.et_scatter_coverMoney)
	private EditText coverMoney;
	/**优惠券号*/
	@InjectView(R.id.et_scatter_benifitCode)
	private EditText benifitCode;
	/**扫描使用优惠券号码*/
	@InjectView(R.id.scan_btn_coucode)
	private Button btn_coucode;
	
	/**发货人-电话**/
	@InjectView(R.id.et_scatter_senderTel)
	private EditText senderTel;
	/**发货人-手机**/
	@InjectView(R.id.et_scatter_senderPhonel)
	private EditText senderPhone;
	/**发货人姓名**/
	@InjectView(R.id.et_scatter_sender)
	private EditText sender;
	/**发货人地址**/
	@InjectView(R.id.tv_scatter_senderAddress)
	private TextView senderAddress;
	/**发货人详细地址**/
	@InjectView(R.id.et_scatter_senderdetailAdress)
	private EditText senderDetailAdress;
	
	/**收货人-电话**/
	@InjectView(R.id.et_scatter_receiverTel)
	private EditText receiveTel;
	/**收货人-手机**/
	@InjectView(R.id.et_scatter_receiverPhonel)
	private EditText receivePhone;
	/**收货人姓名**/
	@InjectView(R.id.et_scatter_receiver)
	private EditText receiver;
	/**收货人地址**/
	@InjectView(R.id.tv_scatter_receiverAddress)
	private TextView receiverAdress;
	/**收货人详细地址**/
	@InjectView(R.id.et_scatter_detailAdress)
	private EditText detailAdress;
	/**货物名称**/
	@InjectView(R.id.et_scatter_produName)
	private EditText produName;
	/**货物数量**/
	@InjectView(R.id.et_scatter_produNum)
	private EditText produNum;
	/**货物重量**/
	@InjectView(R.id.et_scatter_produweight)
	private EditText produWeight;

	/**费用总计**/
	@InjectView(R.id.et_costtotal)
	private EditText costTotal;
	/**市场活动*/
	@InjectView(R.id.tv_scatter_marketActivity)
	private Button marketActivity;
	/**计算费用*/
	@InjectView(R.id.btn_scatter_calculate)
	private Button calculateCost;
	/**提交*/
	@InjectView(R.id.accept_btn_submit)
	private Button btn_submit;
	/**提交的运单实体*/
	private ScatterToSubmitBilling detail;
	/**打印*/
	@InjectView(R.id.accept_btn_print)
	private Button btn_print;
	
	/**订单实体*/
	private OrderEntity orderEntity;
	/**订单号**/
	private String orderNo;
	/**订单服务类型**/
	String serverType;
	/**默认付款方式*/
	private String defaultPaymentCode = "";
	/**默认产品*/	
	private String defaultProductType = "";
	/**默认目的站满足代码*/
	private String defaultFinalAvailCode = "";
	/**默认市场营销活动*/
	private String defaultMarketCode = "";
	
	/**ScatterElecWaybillcodeService*/
	private ScatterElecWaybillcodeService scatterService = new ScatterElecWaybillcodeService();
	/**目的站实体*/
	private DestinationItem destinationItem;
	/**收入部门编码*/
	private String mRevenueCode = "";
	/**目的站编码*/
	private String mDestinationCode;
	String currentCoupon;
	/** 是否扫描运单号 true扫描的是运单号*/
	private boolean isScanWayBill = true;
	/**是否可到付*/
	boolean isCase = false;
	/**计费请求的费用项*/
	List<FreightForRequestEntity> list;
	/**运输性质**/
	Map<String,String> selectProductInfoMap = new HashMap<String, String>();
	/**打印类*/
	private FITOrdePrintService fitOrdePrintService = new FITOrdePrintService(); 
	/**打印所需参数实体*/
	private FITReprintRequestEntity fitReprintRequestEntity = new FITReprintRequestEntity(); 
	/**市场活动**/
	List<MarketResponseEntity> marketList = new ArrayList<MarketResponseEntity>();
	/**包装费用*/
	String packageCost;
	/**开单dao*/
	INoOrderBillingDao dao = new NoOrderBillingDaoImpl();
	/**
	 * 收发货地址及目的站省市区
	 */
	private String AdressText,SenderAdressText,receArea,receCity,receProvince,desPro,desCity,desDis;
	
	/**true仅提交,false提交成功后打印*/
	private boolean isSubmit = true;
	
	/**
	 * Runs on the main thread and receives background results by msg.what: 0 revenue departments,
	 * 1 marketing activities, 2 charging result, 3 submit result, 4 coupon result, 5
	 * waybill-in-use check. Its own fields hold the amounts of the latest charge between message 2
	 * and message 4, so a coupon reply adjusts the totals of the most recent calculation.
	 */
	@SuppressWarnings("unused")
	private Handler handler = new Handler(){
		/**收入部门列表*/
		private List<DepartmentEntity> deptEntityList;
		// Freight taken from the FRT entry of the last charge reply; message 4 lowers it by the
		// coupon discount.
		double transCost = 0.0;// 运费
		double addCost = 0.0;// 附加费
		double discount = 0.0;//优惠券优惠
		// Whole-yuan rounded copies; message 4 reuses midaddCost from message 2 to rebuild the
		// total after the discount.
		int midtransCost = 0,midtotalCost=0,midaddCost=0,middiscount =0;
		
		
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 0:	//处理收入部门
				cancelDialog();
				// Message 0 carries the department list in obj; selectDepature posts it only when
				// the list is non-empty.
				deptEntityList = (List<DepartmentEntity>) msg.obj;
				if (deptEntityList != null) {
					PopDepatureListAdapter listAdapter = new PopDepatureListAdapter(
							ScatterElecWaybillActivity.this, deptEntityList);
					// 显示下拉框
					showPopupWindow(reveiDepature, listAdapter);
				} else {
					UIUtils.showShortToast(ScatterElecWaybillActivity.this, "收入部门获取失败");
				}
				break;
			case 1://市场活动
				// An error is reported, but any list that did arrive is still read, and marketList
				// is appended to rather than replaced, so repeated replies accumulate entries.
				if(bundle.containsKey("errorMes")){
					Toast.makeText(ScatterElecWaybillActivity.this, "调用市场活动接口失败："+bundle.getString("errorMes"), Toast.LENGTH_LONG).show();
				}
				List<Parcelable> marketRes = msg.getData().getParcelableArrayList("marketResponse");
				if(marketRes != null){
					for(Parcelable item : marketRes){
						marketList.add((MarketResponseEntity) item);
					}
				}
				break;
			case 2://获取运费
				cancelDialog();
				// On error, the previous total and the amounts stored in detail are left as they
				// were.
				if(bundle.containsKey("errorMes")){
					Toast.makeText(ScatterElecWaybillActivity.this, "调用获取运费接口失败："+bundle.getString("errorMes"), Toast.LENGTH_LONG).show();
					return;
				}
				// Reset before summing, so a recalculation does not add onto the previous reply's
				// amounts.
				transCost = 0.0;// 运费
				addCost = 0.0;// 附加费
				List<Parcelable> chargingRes = msg.getData().getParcelableArrayList("chargingResponse");
				// An entry coded FRT sets the freight and is also written into detail's freight
				// list; every other entry with a fee adds to the surcharge. Entries with a null
				// fee are skipped.
				for(Parcelable item : chargingRes){
					ChargingResponseEntity en = (ChargingResponseEntity) item;
					if("FRT".equals(en.getPriceEntityCode()) && en.getCaculateFee()!=null){
						transCost = Double.valueOf(en.getCaculateFee());
						saveTransCost(en.getCaculateFee());
					}else if(en.getCaculateFee()!=null){
						double mid = Double.valueOf(en.getCaculateFee());
						addCost = CalculatorUtils.add(mid, addCost);
					}
				}
				// chargingOnline captures the BZ packaging value in packageCost and keeps it out
				// of the request, so it is added to the surcharge here.
				if(packageCost != null && !"".equals(packageCost)){
					addCost = CalculatorUtils.add(Double.valueOf(packageCost), addCost);
				}
				// Freight and surcharge are rounded half-up separately and then added: freight
				// 12.5 and surcharge 3.5 give 13 + 4 = 17, whereas rounding the 16.0 sum would
				// give 16.
				midaddCost = new BigDecimal(addCost).setScale(0,BigDecimal.ROUND_HALF_UP).intValue(); // 四舍五入保留整数
				midtransCost = new BigDecimal(transCost).setScale(0,BigDecimal.ROUND_HALF_UP).intValue(); // 四舍五入保留整数
				midtotalCost = midaddCost+midtransCost;
				costTotal.setText(String.valueOf(midtotalCost));
				// The paid freight holds the rounded freight alone, while setFreight below holds
				// the full rounded total.
				detail.setPaidFreight(String.valueOf(midtransCost));// 设置到付运费
				detail.setFreight(String.valueOf(midtotalCost));// 设置运费合计
				// Records the pricing time under node 10.
				detail.setTimeNode(BillingUtils.getTimeNode(detail.getTimeNode(), new Date(), 10));// 10 节点表示计价
				//去校验优惠券
				useCoupon();
				// A non-positive rounded freight only raises a warning; the total shown above
				// stays.
				if(midtransCost <= 0){
					Toast.makeText(ScatterElecWaybillActivity.this, "运费获取失败,请联系相关维护人员解决！", Toast.LENGTH_SHORT).show();	
				}
				break;
			case 3: //提交结果
				// A "failure" key only changes the toast; in both cases the broadcast below is
				// sent and the screen is closed.
				if(bundle.containsKey("failure")){
					Toast.makeText(ScatterElecWaybillActivity.this, "提交失败：正在后台异步重新提交", Toast.LENGTH_LONG).show();
				}else{
					// isSubmit is false only when the print button started the submit, so only
					// that path prints.
					if(!isSubmit){
						Toast.makeText(ScatterElecWaybillActivity.this, "提交成功,正在准备打印,请稍等", Toast.LENGTH_SHORT).show();
						//打印订单
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								/**设置打印参数并开始打印*/
								fitReprintRequestEntity.setIsECSSK("Y");
								fitReprintRequestEntity.setWaybillNo(waybillCode.getText().toString().trim());
								FITOrdePrintService.startPrint(fitReprintRequestEntity, threadHander);
							}
						}).start();
					}else{
						Toast.makeText(ScatterElecWaybillActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					}
				}
				// Sent after either outcome, then every activity tracked by AppManager is
				// finished, which also closes this screen.
				Intent in = new Intent("com.brilarix.express.notifyUpdate");
				getApplicationContext().sendBroadcast(in);
				AppManager.get().finishAllActivity();
				break;
			case 4://优惠券使用结果返回
				// Each rejection path clears the coupon on detail, so the submitted bill carries
				// no unverified coupon code.
				if(bundle.containsKey("errorMes")){
					Toast.makeText(ScatterElecWaybillActivity.this, "使用优惠券失败："+bundle.getString("errorMes"), Toast.LENGTH_LONG).show();
					detail.setCoupon(null);
					return;
				}
				CouponResponseEntity couponRes = msg.getData().getParcelable("couponUseResponse");
				if(couponRes == null){
					Toast.makeText(ScatterElecWaybillActivity.this, "优惠券不存在！", Toast.LENGTH_LONG).show();
					detail.setCoupon(null);
					return;
				}
				// An isUse of "0" means the coupon cannot be used; the server's reason is shown.
				if("0".equals(couponRes.getIsUse())){
					Toast.makeText(ScatterElecWaybillActivity.this, "优惠券不可用："+couponRes.getReason(), Toast.LENGTH_LONG).show();
					detail.setCoupon(null);
					return;
				}
				// The discount is capped at the freight: freight 10.0 and a coupon of 15 give a
				// discount of 10, freight 0, and a total equal to midaddCost alone.
				discount = couponRes.getCouponMoney();
				if(discount>transCost){
					discount = transCost;//优惠金额不超过运费
				}
				transCost = CalculatorUtils.subtract(transCost, discount);//使用优惠券之后的运费
				midtransCost = new BigDecimal(transCost).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(); // 四舍五入保留整数
				detail.setPaidFreight(String.valueOf(midtransCost));//保存为到付运费
				midtotalCost = midaddCost+midtransCost;//付运费+其余费用,四舍五入后计算
				costTotal.setText(String.valueOf(midtotalCost));
				detail.setFreight(String.valueOf(midtotalCost));
				middiscount = new BigDecimal(discount).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(); // 四舍五入保留整数
				detail.setActualDiscountCouponFee(String.valueOf(middiscount));
				break;
			case 5 : //判断运单号是否可用
				// "false" means the number is not yet used and it is accepted; the scan thread
				// also posts "false" when the remote check throws.
				String result  = msg.getData().getString("result"); 
				if("false".equals(result)){
					// waybill was set in threadMessage just before the check thread started.
					waybillCode.setText(waybill);
					break;
				}
				waybillCode.setText("");
				Toast.makeText(ScatterElecWaybillActivity.this, "运单号已经被使用,请重新扫描", Toast.LENGTH_LONG).show();
				break ;
			}
			
			
		}
	};
	
	
	/**
	 * Sends the coupon in the coupon field for verification against the current bill. With a blank
	 * field it returns at once, leaving detail's coupon as it was; otherwise the reply comes to
	 * the handler as message 4.
	 */
	private void useCoupon(){
		String couponCode = benifitCode.getText().toString().trim();
		if(StringUtils.isEmpty(couponCode)){
			return;
		}
		detail.setCoupon(couponCode);
		CouponReqestEntity couponReq = new CouponReqestEntity();
		couponReq.setCouponCode(couponCode);
		couponReq.setWaybillCode(waybillCode.getText().toString().trim());
		couponReq.setOrderCode(detail.getOrderCode());
		// This is the rounded total that message 2 has just stored.
		couponReq.setWblMoney(detail.getFreight());//运费合计
		couponReq.setProductType(defaultProductType);
		couponReq.setConsignorMobile("");
		couponReq.setConsignorTelephone("");
		couponReq.setCustomerCode(detail.getCustomerCode());
		couponReq.setDepartDeptCode(detail.getOriginDept());
		couponReq.setAssemblyDeptCode(detail.getDestDept());
		couponReq.setUseMark("1");
		couponReq.setLeaveOutDept(detail.getStartDeptCode());
		couponReq.setArrivedOutDept(detail.getDestFieldCode());
		List<WayBillCostDetailEntity> list = new ArrayList<WayBillCostDetailEntity>();
		// Every freight entry, including the FRT one written by saveTransCost, is sent as a cost
		// detail; blank values go as 0.
		for(FreightEntity en : detail.getFreightList()){
			WayBillCostDetailEntity de = new WayBillCostDetailEntity();
			de.setCode(en.getAdditionType());
			de.setValue(Double.valueOf(StringUtils.isBlank(en.getAdditionValue())?"0":en.getAdditionValue()));
			list.add(de);
		}
		couponReq.setWblMoneyDetail(list);
		Map<String,CouponReqestEntity> map = new HashMap<String,CouponReqestEntity>();
		map.put("couponUse", couponReq);
		// The request runs on the service's own thread; the handler gets the outcome.
		NetServiceForScatterBilling netSer = new NetServiceForScatterBilling(ScatterElecWaybillActivity.this, handler, map);
		netSer.start();
		
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init loads the order entity that initData passes to transData and iniView reads, so this
		// order must hold; initListener comes last so the watchers don't fire on the values set
		// during setup and clear the total.
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_scatter_order);
		AppManager.get().addActivity(this);
		init();
		initData();
		iniView();
		initListener();
	}
	
	/**
	 * 清除已经计算的运费费用
	 * @return
	 */
	private boolean clearCharging(){
		// Returns true when no freight was stored, and false when it had to clear one; clearing
		// also shows "0.0" as the total.
		boolean isClear = true;
		if(!StringUtils.isBlank(detail.getFreight())){
			detail.setFreight("");
			detail.setPaidFreight("");
			costTotal.setText("0.0");
			isClear = false;
		}
		return isClear;
	}
	
	/**
	 * 将运费保存
	 * @param caculateFee
	 * @void
	 */
	protected void saveTransCost(String caculateFee) {
		// Overwrites the value of every FRT entry, or appends a new FRT entry when there is none;
		// addCost relies on this to put a 0.0 freight back after emptying the list.
		boolean isexists = false;
		for(FreightEntity en : detail.getFreightList()){
			if("FRT".equals(en.getAdditionType())){
				en.setAdditionValue(caculateFee);
				isexists = true;
			}
		}
		if(!isexists){
			FreightEntity freightEn = new FreightEntity();
			freightEn.setAdditionType("FRT");
			freightEn.setAdditionName("运费");
			freightEn.setAdditionValue(caculateFee);
			detail.getFreightList().add(freightEn);
		}
	}
	
	//初始化
	private void init(){
		// If no order is found for this number, every pre-fill below is skipped and the form
		// starts empty.
		orderNo = getIntent().getStringExtra("orderNo");
		orderEntity = scatterService.getOrderEntity(orderNo);
		if(orderEntity!=null){
			// serverType "12" later switches chargingOnline to a fixed customer code.
			serverType = orderEntity.getServerType();
			initProductType();//设置产品类型
			initPayMode();//设置付款方式
			
			produWeight.setText(String.valueOf(orderEntity.getWeight()));//货物重量展示
			detailAdress.setText(orderEntity.getDeliverAddress());//收货人详细地址
			senderDetailAdress.setText(orderEntity.getAcctAddress());//发货人详细地址
			produName.setText(StringUtils.isEmpty(orderEntity.getGoodsName())?"":orderEntity.getGoodsName());//货物名称		
			//设置收货人电话/手机号码
			receiveTel.setText(StringUtils.isEmpty(orderEntity.getReceivePhone())?"":orderEntity.getReceivePhone());
			
			//设置发货人电话/手机号码
			senderTel.setText(StringUtils.isEmpty(orderEntity.getTel())?"":orderEntity.getTel());
			// The "/" split puts the first part in the mobile field and the second in the landline
			// field, overwriting the landline set just above; a string with no "/" goes entirely
			// to the mobile field.
			String customPhone = orderEntity.getCustomerPhone();
			//系统规则为/分割的为 手机号/电话
			if(customPhone.contains("/")){
				String [] telphone = customPhone.split("/");
				senderTel.setText(telphone[1]);
				senderPhone.setText(telphone[0]);
			}else{//只有一个当作手机号码
				senderPhone.setText(customPhone);
			}
			//得到收货人电话
			String recePhone = orderEntity.getReceiverPhone();
			//系统规则为/分割的为 手机号/电话
			if(recePhone.contains("/")){
				String [] telphone = recePhone.split("/");
				receiveTel.setText(telphone[1]);
				receivePhone.setText(telphone[0]);
			}else{//只有一个当作手机号码
				receivePhone.setText(recePhone);
			}
			sender.setText(orderEntity.getCustomerName());
			receiver.setText(orderEntity.getReceiver());
			coverMoney.setText("0");//包装费用默认为0
			// The waybill field is not editable (iniView), so this pre-fill or a scan are the only
			// ways it gets a value.
			waybillCode.setText(orderEntity.getWayBill());
			
			//发货人省市区
			String senProvince =  orderEntity.getPickupProvince() == null ? "" : orderEntity.getPickupProvince();
			String senCity =  orderEntity.getPickupCity() == null ? "" : orderEntity.getPickupCity();
			String senArea =  orderEntity.getPickupCounty() == null ? "" : orderEntity.getPickupCounty();
			
			//收货人省市区
			receProvince =  orderEntity.getConsigneeProvince() == null ? "" : orderEntity.getConsigneeProvince();
			receCity =  orderEntity.getConsigneeCity() == null ? "" : orderEntity.getConsigneeCity();
			receArea =  orderEntity.getConsigneeCounty() == null ? "" : orderEntity.getConsigneeCounty();//只显示到县/区级
			
			senderAddress.setText(senProvince+" "+senCity+" "+senArea);
			receiverAdress.setText(receProvince+" "+receCity+" "+receArea);
	
		}
	}

	/**
	 * 设置支付方式
	 * @void
	 */
	private void initPayMode() {
		// Maps the order's pay type to a payment code and label; an unknown type leaves both
		// empty, and checkCalculate then insists on a choice.
		String payType = orderEntity.getPayType();
		if(payType.equals("PAY_ONLINE")){
			defaultPaymentCode="OL";
			payWay.setText("网上支付");
		}else if(payType.equals("CASH")){
			defaultPaymentCode="CH";
			payWay.setText("现金");
		}else if(payType.equals("MONTH_PAY")){
			defaultPaymentCode="CT";
			payWay.setText("月结");
		}else if(payType.equals("PAY_ARIIVE")){
			defaultPaymentCode="FC";
			payWay.setText("到付");
		}else{
			defaultPaymentCode="";
			payWay.setText("");
		}
	}

	/**
	 * 设置产品类型
	 * @void
	 */
	private void initProductType() {
		// Maps the order's transport type to a product code and label; the labels match the keys
		// of selectProductInfoMap, so showDiscount can highlight the current product.
		String protype = orderEntity.getTransType();
		if(protype.equals("EPEP")){
			defaultProductType = "EPEP";
			productType.setText("电商尊享");
		}else if(protype.equals("RCP")){
			defaultProductType = "RCP";
			productType.setText("3.60特惠件");
		}else if(protype.equals("PACKAGE")){
			defaultProductType = "PACKAGE";
			productType.setText("标准快递");
		}else{
			defaultProductType = "";
			productType.setText("");
		}
		
	}
	
	
	/**
	 * Sets up the bill entity, fills courier and department data from the login, and starts the
	 * marketing-activity request.
	 */
	private void initData() {
		setTitleText("散客电子运单");
		// Display label to product code; showDiscount lists these, and the labels are also what
		// the 2.5 kg weight rules compare against.
		selectProductInfoMap.put("标准快递", "PACKAGE");
		selectProductInfoMap.put("电商尊享", "EPEP");
		selectProductInfoMap.put("3.60特惠件", "RCP");
		//初始化运单实体
		detail = new ScatterToSubmitBilling();
		// Each opening of the screen gets a new system ID for the bill.
		detail.setSysID(UUIDUtils.getUUID());
		//pda设备编号
		PdaInfo info = ExpressApplication.getInstance().getPdaInfo();
		detail.setPDASerial(info.getPdaCode());
		//登录信息
		detail.setCourier(PropertieUtils.getProperties("loginInfo.userCode"));
		detail.setTruckCode(PropertieUtils.getProperties("loginInfo.truckCode")); // 车次
		// Login data supplies the courier, the origin department and the departure field code used
		// later in pricing and coupon requests.
		PdaLoginRetInfo loginRetInfo = (PdaLoginRetInfo) ExpressApplication.getInstance().getAttribute(ExpressApplication.Status.pdaLoginRetInfo);
		UserEntity userEn = loginRetInfo.getUserEntity();
		detail.setCourier(userEn.getUserName());
		detail.setCourierCode(userEn.getEmpCode());
		detail.setDriverName(userEn.getUserName());
		detail.setOriginDept(loginRetInfo.getCourierSourceOrgCode());//出发部门,从登录信息中获取登录部门
		detail.setStartDeptCode(loginRetInfo.getDepartureFieldCode());//出发外场编码
		// transData does not touch the freight list, so it can run before the list is created
		// below.
		if(orderEntity != null){
			transData(detail,orderEntity);
		}
		//初始化list
		List<FreightEntity> freightList = new ArrayList<FreightEntity>();
		detail.setFreightList(freightList);
		//初次进来获取市场活动
		Map<String,MarketRequestEntity> markKetData = new HashMap<String, MarketRequestEntity>();
		MarketRequestEntity req = new MarketRequestEntity();
		req.setCurrentDate(DateUtils.convertDateToString(new Date()));
		req.setIsExpress("Y");
		req.setDepartmentCode(loginRetInfo.getCourierSourceOrgCode());
		markKetData.put("market", req);
		NetServiceForScatterBilling netService = new NetServiceForScatterBilling(this, handler, markKetData);
		netService.start();
	}
	
	/**
	 * 将选中的运单转成上传的数据格式
	 * @param en
	 * @param dataEntity
	 * @void
	 */
	private void transData(ScatterToSubmitBilling en,OrderEntity dataEntity){
		// Copies order fields into the bill and sets fixed defaults. Weight and piece start as
		// "1"; chargingOnline later replaces the weight with the larger of 1 and the entered
		// weight. Each getTimeNode call folds a time into the existing time-node value: node 2 for
		// now, and nodes 0 and 1 from the order's rcvTime and readTime.
		en.setOrderType("2");
		en.setOrderCode(dataEntity.getOrderCode());
		en.setTakeType(dataEntity.getTakeType());
		en.setWrapType(dataEntity.getWrapType()); // 包装类型
		en.setCargoType("A");
		en.setTimeNode(BillingUtils.getTimeNode(en.getTimeNode(), new Date(), 2)); // 2 节点表示开单
		en.setOldWBL(dataEntity.getWayBill()); // 原运单号
		en.setIsReturnGoods("N");
		en.setWeight("1");
		en.setPiece ("1");
		en.setCustomerCode(dataEntity.getCustomerCode());
		en.setChannelCode(dataEntity.getChannelCode());
		en.setTimeNode(BillingUtils.getTimeNode(en.getTimeNode(), DateUtils.convertStringToDate(dataEntity.getRcvTime()), 0));
		en.setTimeNode(BillingUtils.getTimeNode(en.getTimeNode(), DateUtils.convertStringToDate(dataEntity.getReadTime()), 1));
		en.setOperationDevice("");
		en.setOperationDeviceCode("");
		en.setIsInnerTake("N");
		en.setUserCodeOfInnerTake("");
		en.setIsSMS("Y");
	}
	
	 /**
	 * @Description: 初始化组件布局
	 * @return void
	 */
	private void iniView() {
		//初始化下部导航
		scatter_order_detail.setVisibility(View.VISIBLE);
		// Starts on the order-detail tab, the same state the scatterOrder tab click produces.
		scatter_receAndsend.setVisibility(View.GONE);
		scatter_addCost.setVisibility(View.GONE);
		scatterOrder.setBackgroundResource(R.drawable.tab_button_yellow);
		receAndsend.setBackgroundResource(R.drawable.tab_button_gray);
		addCost.setBackgroundResource(R.drawable.tab_button_gray);
		
		//手动设置输入框不可以进行编辑
		waybillCode.setFocusable(false);  
		// The waybill number can only be set by the order pre-fill or a scan.
		waybillCode.setFocusableInTouchMode(false);
		//保价声明显示
		if(orderEntity!=null){
		    // Insured value from the order, or "0" when it is absent; checkCalculate requires a
		    // value from 0 to 20000.
		    String protectFee = orderEntity.getInsuredAmount();
			if(StringUtils.isEmpty(protectFee)){
				protectPriceState.setText("0");
			}
			else {
				protectPriceState.setText(protectFee);
			}
		}
		else {
			protectPriceState.setText("0");
		}
		//货物数量设置默认值为1
		produNum.setText("1");
		//手动设置不能编辑
		produNum.setFocusable(false);  
		// The quantity is fixed at 1, matching the piece count sent on submit.
		produNum.setFocusableInTouchMode(false);
	}
	
	/**
	 * @Description: 初始化监听
	 * @return void
	 */
	private void initListener(){
		
		//下部导航
		scatterOrder.setOnClickListener(this);
		// One onClick handles every button below by view ID.
		addCost.setOnClickListener(this);
		receAndsend.setOnClickListener(this);
		
		//收入部门
		reveiDepature.setOnClickListener(this);
		//扫描录入运单号
		scanWaybill.setOnClickListener(this);
		//目的站
		destination.setOnClickListener(this);
		//产品类型
		productType.setOnClickListener(this);
		//付款方式
		payWay.setOnClickListener(this);
		//扫描优惠券
		btn_coucode.setOnClickListener(this);
		//收货人焦点监听
		receiver.setOnFocusChangeListener(this);
		//收货人地址
		receiverAdress.setOnClickListener(this);
		//市场活动
		marketActivity.setOnClickListener(this);
		// The activity itself is the weight watcher: afterTextChanged clears the total and limits
		// decimals.
		produWeight.addTextChangedListener(this);
		//运费计算
		calculateCost.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		
		// Print submits first; printing starts only after a successful submit reply.
		btn_print.setOnClickListener(this);
		senderAddress.setOnClickListener(this);
		
		//费用相关输入变化时清空费用总计
		protectPriceState.addTextChangedListener(new TextWatcher() {
			            
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
	 		    // A change to the insured value, packaging fee or coupon clears the total, so
	 		    // submit asks for a new calculation.
	 		    costTotal.setText("");
			}
		});
		coverMoney.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
                // Clearing the total forces the next submit to recalculate whenever isCheck is
                // set.
                costTotal.setText("");

			}
		});
         benifitCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				
			}

			@Override
			public void afterTextChanged(Editable charSequence) {
				// A scanned coupon also lands here, because threadMessage writes it into this
				// field.
				costTotal.setText("");
			}
		});
         
         produName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				 
				// Strips everything but ASCII letters, digits and CJK ideographs and moves the
				// cursor to the end. setText re-enters this callback, but the second pass finds
				// nothing to change and stops.
				String editable = produName.getText().toString() ;   
				String str = stringFilter(editable.toString());   
				       if(!editable.equals(str)){   
				    	   produName.setText(str);   
				           //设置新的光标所在位置   
				    	   produName.setSelection(str.length());   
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
         
		
		//收货人电话与手机均为空时提示
		receivePhone.setOnFocusChangeListener(this);
		// Focus loss on any of the four number fields warns when both numbers of that party are
		// empty; checkSubmit enforces the same rule.
		receiveTel.setOnFocusChangeListener(this);
		//发货人电话与手机均为空时提示
		senderPhone.setOnFocusChangeListener(this);
		senderTel.setOnFocusChangeListener(this);
	}
	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// Request codes: 4 waybill scan, 0 destination, 1 receiver area, 5 sender area, 3 coupon
		// scan. onActivityResult handles only 0, 1 and 5; scan results are read in threadMessage.
		if(v.getId() == R.id.scatter_receiver_depature){
			selectDepature();//选择收入部门
		}else if(v.getId() == R.id.scan_btn_scanWaybill){//扫描按钮
			// threadMessage overrides this flag from the length of the scanned code.
			isScanWayBill = true;
			Intent infoIntent = new Intent(this, ScanCameraActivity.class);
			startActivityForResult(infoIntent, 4);
		}else if(v.getId()==R.id.tv_scatter_destination){//目的站点击事件
			Intent intent = new Intent(this,DestinationSelectActivity.class);
			Bundle budle = new Bundle();
			budle.putSerializable("orderEn", orderEntity);
			intent.putExtras(budle);
			startActivityForResult(intent, 0);
		}else if(v.getId()==R.id.tv_scatter_produType){//产品类型
			showProductType();
		}else if(v.getId() == R.id.tv_scatter_payway){//付款方式
			showPayway();
		}else if(v.getId() == R.id.tv_scatter_receiverAddress){//收货人地址
			Intent intent = new Intent(this,DestinationSelectActivity.class);
			Bundle budle = new Bundle();
			budle.putSerializable("orderEn", orderEntity);
			intent.putExtras(budle);
			startActivityForResult(intent, 1);
		}else if(v.getId()==R.id.tv_scatter_senderAddress){
			// A temporary order carries the pickup area in its consignee fields, so the
			// destination picker opens on the sender's region; the result comes back as request 5.
			Intent intent = new Intent(this,DestinationSelectActivity.class);
			Bundle budle = new Bundle();
			OrderEntity entity=new OrderEntity();
			entity.setConsigneeProvince(orderEntity.getPickupProvince());
			entity.setConsigneeCity(orderEntity.getPickupCity());
			entity.setConsigneeCounty(orderEntity.getPickupCounty());
			budle.putSerializable("orderEn", entity);
			intent.putExtras(budle);
			startActivityForResult(intent, 5);
		}else if(v.getId() == R.id.tv_scatter_marketActivity){//市场营销活动
			showMarketActivity();
		}else if(v.getId() == R.id.accept_btn_print){//打印
 			// The printer connection is checked before anything is submitted; without it nothing
 			// is validated or sent.
 			boolean openPrinter = BtSPP.OpenPrinter(FITOrdePrintService.getBlueAddr());
 			if(!openPrinter){//检测打印机
 				Toast.makeText(ScatterElecWaybillActivity.this, "当前没有连接打印机,不能打印", Toast.LENGTH_SHORT).show();
			}else{
				// Tells handler message 3 to print after a successful submit.
				isSubmit = false;
				//先提前做校验
				if(checkCalculate() && checkSubmit()){
					submitBillData();// 提交
				}
			}
		}else if(v.getId() == R.id.btn_scatter_calculate){//计算费用
			//点击计算时进行必要的校验
			if(checkCalculate()){
				// checkCalculate also runs before submit, so pricing and submitting demand the
				// same inputs.
				chargingOnline();
			} 
		}else if(v.getId() == R.id.accept_btn_submit){//提交
			// Plain submit: message 3 shows success and closes without printing.
			isSubmit = true;
			//提交是也进行必要校验
			if(checkCalculate()&&checkSubmit()){
				submitBillData();// 提交
			}
		}else if(v.getId() == R.id.scan_btn_coucode){
			// threadMessage decides by code length whether a scan is a coupon, whatever this flag
			// says.
			isScanWayBill = false;
			//扫描优惠券
			Intent infoIntent = new Intent(this, ScanCameraActivity.class);
			startActivityForResult(infoIntent, 3);
		}else if(v.getId() == R.id.scatterOrder){
			//初始化下部导航
			scatter_order_detail.setVisibility(View.VISIBLE);
			scatter_receAndsend.setVisibility(View.GONE);
			scatter_addCost.setVisibility(View.GONE);
			scatterOrder.setBackgroundResource(R.drawable.tab_button_yellow);
			receAndsend.setBackgroundResource(R.drawable.tab_button_gray);
			addCost.setBackgroundResource(R.drawable.tab_button_gray);
		}else if(v.getId() == R.id.receAndsend){
			//初始化下部导航
			scatter_order_detail.setVisibility(View.GONE);
			scatter_receAndsend.setVisibility(View.VISIBLE);
			scatter_addCost.setVisibility(View.GONE);
			scatterOrder.setBackgroundResource(R.drawable.tab_button_gray);
			receAndsend.setBackgroundResource(R.drawable.tab_button_yellow);
			addCost.setBackgroundResource(R.drawable.tab_button_gray);
		}else if(v.getId() == R.id.addCost){
			//初始化下部导航
			scatter_order_detail.setVisibility(View.GONE);
			scatter_receAndsend.setVisibility(View.GONE);
			scatter_addCost.setVisibility(View.VISIBLE);
			scatterOrder.setBackgroundResource(R.drawable.tab_button_gray);
			receAndsend.setBackgroundResource(R.drawable.tab_button_gray);
			addCost.setBackgroundResource(R.drawable.tab_button_yellow);
		}
		
	}
	/**
	 * 是否校验计费
	 */
	private boolean isCheck = true;
	/*
	 * 提交运单
	 */
    private void submitBillData(){
    	// An empty total blocks submit while isCheck is true; showPayway sets isCheck false for
    	// monthly payment (CT), which also disables calculating.
    	String fee = costTotal.getText().toString().trim();
		if(isCheck && StringUtils.isEmpty(fee)){
			// A confirm-only alert: the message line and the cancel button are hidden, and confirm
			// just dismisses it.
			final CustomAlertDialog customAlertDialog = new CustomAlertDialog(ScatterElecWaybillActivity.this, "请计算运费!", "");
			TextView tvMessage = customAlertDialog.getTvMessage();
			tvMessage.setVisibility(View.GONE);
			Button button = customAlertDialog.getBtnCancle();
			button.setVisibility(View.GONE);
			customAlertDialog.setClickHandler(new CustomAlertDialog.ClickHandlers() {
				
				@Override
				public void doConfirm() {
					customAlertDialog.dismiss();
				}
				
				@Override
				public void doCancel() {
					
				}
			});
		}else{
			//提交时的校验
			if("12".equals(orderEntity.getServerType())){ // 裹裹订单
				
				showDialog("裹裹订单", "校验付款方式是否正确!");
				//校验付款方式
				VerifyPaymentRequest entity = new VerifyPaymentRequest();
				entity.setLpCode(orderEntity.getChannelNumber());
				VerifyPaymentService.getInstance().VerifyGGPayment(entity);
				}else{
					// Other orders are sent straight away.
					sendScatterBillingToServer();
				}
		}
    }
	
	/**
	 * 提交订单到服务器
	 * @void
	 */
	private void sendScatterBillingToServer(){
		// Copies the form into detail just before sending. The sender address joins the region
		// text with the detail address, while the consignee address takes only the detail field,
		// because the consignee region is set from the destination.
		detail.setWayBillCode(waybillCode.getText().toString().trim());
		detail.setTransType(defaultProductType);// 运输性质
		detail.setPaidType(defaultPaymentCode);
		detail.setPiece("1");// 件数
		detail.setActualWeight(produWeight.getText().toString());
		// 发货人信息
		detail.setShipperContactPerson(sender.getText().toString());
		detail.setShipperContactAddress(senderAddress.getText().toString()+senderDetailAdress.getText().toString());
		detail.setShipperCustomerPhone(senderTel.getText().toString());
		detail.setShipperCustomerMobilephone(senderPhone.getText().toString());
		// 收货人信息
		detail.setConsigneeContactPerson(receiver.getText().toString());
		detail.setConsigneeTel(receiveTel.getText().toString());
		detail.setConsigneeAddress(detailAdress.getText().toString());
		detail.setConsigneeCustomerMobilephone(receivePhone.getText().toString());
		detail.setGoodsName(produName.getText().toString());
		// 开单
		Map<String, Object> sendOrderMap = new HashMap<String, Object>();
		sendOrderMap.put("sendBill", detail);
		// 添加到数据库
		dao.saveOrder(detail);
		// 发起进度请求联网线程
		NetServiceForScatterBilling netService = new NetServiceForScatterBilling(
				ScatterElecWaybillActivity.this, handler, sendOrderMap);
		netService.start();
	}
	
	
	/**
	 * 显示市场活动
	 * @void
	 */
	private void showMarketActivity(){
		// Lists the fetched activities plus a final entry with an empty code; choosing it sets
		// defaultMarketCode to empty, so chargingOnline sends no activity.
		List<Dictionary> activityType = new ArrayList<Dictionary>();
		if(marketList!=null&&marketList.size()!=0){
			for(MarketResponseEntity en : marketList){
				Dictionary dic = new Dictionary();
				dic.setDictCode(en.getMarketingCode());
				dic.setDictName(en.getMarketingName());
				activityType.add(dic);
			}
			//添加一个空活动用于取消以选择的活动
			Dictionary dic = new Dictionary();
			dic.setDictCode("");
			dic.setDictName("取消活动选择");
			activityType.add(dic);
		}
		final CustomSelectionDialog activityDialog = new CustomSelectionDialog(this,activityType,"市场活动");
		// With no activities the dialog is still shown, but its buttons only dismiss it.
		if(marketList==null||marketList.size()==0){
			Toast.makeText(this, "最近没有活动！", Toast.LENGTH_SHORT).show();
			activityDialog.setHandleListener(new CustomSelectionDialog.ClickListener() {
				@Override
				public void handleConfirm() {
					activityDialog.dismiss();
				}
				@Override
				public void handleCancle() {
					activityDialog.dismiss();
				}
			});
		}else{
			activityDialog.setHandleListener(new CustomSelectionDialog.ClickListener() {
				@Override
				public void handleConfirm() {
					Dictionary dic = activityDialog.getResult();
					// The total is cleared only when the chosen activity differs from the current
					// one.
					if(!defaultMarketCode.equals(dic.getDictCode()))costTotal.setText("");
					defaultMarketCode = dic.getDictCode();
					marketActivity.setText(dic.getDictName());
					detail.setMarketingCode(dic.getDictCode());
					detail.setMarketingName(dic.getDictName());
					detail.setMarketPromotionName(dic.getDictName());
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
     * 选择付款方式 
     * @void
     */
    public void showPayway(){
    	// For 电商尊享 only CT and FC survive; entries are removed through the iterator so the map can
    	// change during the walk.
    	Map<String,String> paymentMap = scatterService.selectPayment("NoOrder");
    	if("电商尊享".equals(productType.getText())){ //如果是电商尊享，付款方式只有月结和到付
    		Iterator<Map.Entry<String, String>> it = paymentMap.entrySet().iterator();
    		while(it.hasNext()){
    			Map.Entry<String, String> entry = it.next();
    			if(!"CT".equals(entry.getValue()) && !"FC".equals(entry.getValue())){
    				it.remove();
    			}
    		}
    	}
		if(paymentMap!=null){
			String titleText = "付款方式";
			List<Dictionary> activityType = new ArrayList<Dictionary>();
			for (Map.Entry<String, String> entry : paymentMap.entrySet()) {
				Dictionary dic = new Dictionary();
				dic.setDictName(entry.getKey());
				dic.setDictCode(entry.getValue());
				// Marks the current payment code as the highlighted entry.
				if(entry.getValue().equals(defaultPaymentCode)){
					dic.setIsSpecialItem(true);
				}
				activityType.add(dic);
			}
			final CustomSelectionDialog activityDialog = new CustomSelectionDialog(this,activityType,titleText);
			activityDialog.setHandleListener(new CustomSelectionDialog.ClickListener() {
				@Override
				public void handleConfirm() {
					Dictionary result = activityDialog.getResult();
					payWay.setText(result.getDictName());
					defaultPaymentCode = result.getDictCode();
					activityDialog.dismiss();
					//判断是否是否允许计费
					if("CT".equals(result.getDictCode())){
						calculateCost.setEnabled(false);
						isCheck = false;
					}else{
						calculateCost.setEnabled(true);
						isCheck = true;
					}
					
					// Warns only once a destination has been chosen and it does not allow cash on
					// delivery; the choice is kept, and checkCalculate blocks it later.
					if(defaultPaymentCode.equals("FC") && !isCase && !StringUtils.isEmpty(defaultFinalAvailCode)){//如果当前选择的付款方式是到付，并且目的站不允许到付
						Toast.makeText(ScatterElecWaybillActivity.this, "当前目的站不支持到付业务,请重新选择", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void handleCancle() {
					activityDialog.dismiss();
				}
			});
			activityDialog.show();
		}
	
    }
    
    
    /**
	 * @Description: 显示运输性质下拉框
	 * @return void
	 */
	private void showProductType() {
		//先进行一次初始的校验
		if(StringUtils.isEmpty(mRevenueCode)){
			// Revenue department and destination must be chosen before the product list opens.
			MessageUtils.sendErrMessage("收入部门不能为空");
		}else if(StringUtils.isEmpty(mDestinationCode)){ 
			MessageUtils.sendErrMessage("目的站不能为空");
		}else	if(MapUtils.isNotEmpty(selectProductInfoMap)){
			showDiscount(selectProductInfoMap);//显示运输性质选择框
		}else{
			MessageUtils.sendErrMessage("未查到运输性质，请重查！");
		}
	}
	/**
	 * 展示运输性质
	 * @param selectProductInfoMap void
	 */
	private void showDiscount(Map<String, String> selectProductInfoMap) {
		// Lists products with the current one highlighted and applies the weight rules on confirm.
		if(selectProductInfoMap!=null){
			String titleText = "运输性质";
			List<Dictionary> activityType = new ArrayList<Dictionary>();
			for (Map.Entry<String, String> entry : selectProductInfoMap.entrySet()) {
				Dictionary dic = new Dictionary();
				dic.setDictName(entry.getKey());
				dic.setDictCode(entry.getValue());
				if(entry.getValue().equals(defaultProductType)){
					dic.setIsSpecialItem(true);
				}
				activityType.add(dic);
			}
			final CustomSelectionDialog activityDialog = new CustomSelectionDialog(this,activityType,titleText);
			activityDialog.setHandleListener(new CustomSelectionDialog.ClickListener() {
				@Override
				public void handleConfirm() {
					Dictionary dic = activityDialog.getResult();
					// A weight must be entered before any product is accepted.
					if (StringUtils.isEmpty(produWeight.getText().toString()))
					{
						UIUtils.showShortToast(ScatterElecWaybillActivity.this, "请先输入重量");
						activityDialog.dismiss();
					} else {
						Double bd = Double.valueOf(produWeight.getText().toString());
						// Below 2.5 kg 3.60特惠件 is refused, and from 2.5 kg 标准快递 is refused; for
						// example 2.5 leaves 电商尊享 or 3.60特惠件.
						if("3.60特惠件".equals(dic.getDictName()) && bd<2.5){
							UIUtils.showShortToast(ScatterElecWaybillActivity.this, "当前重量不能选择3.60特惠件");
							activityDialog.dismiss();
						}else if("标准快递".equals(dic.getDictName()) && bd>=2.5){
							UIUtils.showShortToast(ScatterElecWaybillActivity.this, "当前重量不能选择标准快递");
							activityDialog.dismiss();
						}else{
							// 电商尊享 allows only CT or FC in showPayway, so the current payment is
							// cleared to force a new choice.
							if("电商尊享".equals(dic.getDictName())){//选择了电商尊享清空付款方式
								defaultPaymentCode = "";
								payWay.setText("");
							}
							// The total is cleared only when the product actually changes.
							if(!defaultProductType.equals(dic.getDictCode()))costTotal.setText("");;
							defaultProductType = dic.getDictCode();//现在类型指针指向选中的项目
							productType.setText(dic.getDictName());
							activityDialog.dismiss();
						}
					}
				}

				@Override
				public void handleCancle() {
					activityDialog.dismiss();
				}
			});
			activityDialog.show();
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without a result returns null data, and the current state is kept.
		if(data == null){
			return ;
		}
		Bundle infoBundleStr = data.getExtras();
		switch (requestCode) {
		
		// Destination: an item without a department code is refused and changes nothing.
		case 0://选择目的站
			destinationItem = (DestinationItem) infoBundleStr.getSerializable("destination");
			if(StringUtils.isBlank(destinationItem.getDeptCode())){
				Toast.makeText(this, "没有获取到对应的营业部！", Toast.LENGTH_SHORT).show();
				break;
			}else{
				// Changing the destination invalidates the total.
				if(!defaultFinalAvailCode.equals(destinationItem.getDeptCode()))costTotal.setText("");
				defaultFinalAvailCode = destinationItem.getDeptCode();
				//选择的目的站中不带部门名需要从数据库中重新查询
				if(StringUtils.isBlank(destinationItem.getDeptName())){
					// Looks up the department name locally when the picker returned only a code.
					String name = dao.selectDeptNameByCode(destinationItem.getDeptCode());
					destinationItem.setDeptName(name);
				}
				mDestinationCode = destinationItem.getDeptCode();
				detail.setDestDept(mDestinationCode);
				detail.setDestDeptName(destinationItem.getDeptName());
				
				// findAddressMes returns "success" or a message to show; only on success are the
				// consignee region fields stored and desPro, desCity and desDis recorded for
				// checkCalculate.
				String str = scatterService.findAddressMes(detail);//校验
				if("success".equals(str)){
					destination.setText(detail.getDestFieldName());
					detail.setConsigneeProvince(destinationItem.getProvince());
					desPro=destinationItem.getProvince();
					detail.setConsigneeProvinceCode(destinationItem.getProvinceCode());
					detail.setConsigneeCity(destinationItem.getCity());
					desCity=destinationItem.getCity();
					detail.setConsigneeCityCode(destinationItem.getCityCode());
					detail.setConsigneeDistrict(destinationItem.getArea());
					desDis=destinationItem.getArea()==null?"":destinationItem.getArea();
					detail.setConsigneeDistrictCode(destinationItem.getAreaCode());
					detail.setConsigneeTownship(destinationItem.getTown());
					detail.setConsigneeTownshipCode(destinationItem.getTownCode());
					detail.setConsigneeStreet(destinationItem.getTown());
					detail.setConsigneeStreetCode(destinationItem.getTownCode());
					// Refreshes isCase for the new destination.
					checkBillInfo(destinationItem.getDeptCode());
				}else{//校验失败清空数据
					// On failure the destination is reset, so checkCalculate asks for one again.
					defaultFinalAvailCode = "";
					detail.setDestDept("");
					detail.setDestDeptName("");
					destination.setText("选择目的站");
					Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Receiver area: updates the province, city and district that checkCalculate compares with
		// the destination; the town appears in the label only.
		case 1://收货地址选择
			destinationItem = (DestinationItem) infoBundleStr.getSerializable("destination");
			//判空
			if(StringUtils.isBlank(destinationItem.getDeptCode())){
				UIUtils.showToast(this, "部门编码不能为空");
			}else{
				receProvince =  destinationItem.getProvince() == null ? "" : destinationItem.getProvince();
				receCity =  destinationItem.getCity() == null ? "" : destinationItem.getCity();
				receArea =  destinationItem.getArea() == null ? "" : destinationItem.getArea();
				String s =  destinationItem.getTown() == null ? "" : destinationItem.getTown();
				AdressText = receProvince+" "+receCity+" "+receArea+" "+s;
				receiverAdress.setText(AdressText);
			}
			break;
		// Sender area: changes only the label, which submit joins with the detail address.
		case 5://发件地址选择
			destinationItem = (DestinationItem) infoBundleStr.getSerializable("destination");
			//判空
			if(StringUtils.isBlank(destinationItem.getDeptCode())){
				UIUtils.showToast(this, "部门编码不能为空");
			}else{
				String province =  destinationItem.getProvince() == null ? "" : destinationItem.getProvince();
				String city =  destinationItem.getCity() == null ? "" : destinationItem.getCity();
				String area =  destinationItem.getArea() == null ? "" : destinationItem.getArea();
				String s =  destinationItem.getTown() == null ? "" : destinationItem.getTown();
				SenderAdressText = province+" "+city+" "+area+" "+s;
				senderAddress.setText(SenderAdressText);
				
			}
			break;
		}
	}
	
	

	
	/**
	 * Refreshes isCase for the department and warns if cash on delivery (FC) is already chosen and
	 * not allowed.
	 */
	private void checkBillInfo(String deptcode) {
		//是否可到付
		isCase = scatterService.isCase(deptcode);
		if(defaultPaymentCode.equals("FC") && !isCase){//如果当前选择的付款方式是到付，并且目的站不允许到付
			Toast.makeText(this, "当前目的站不支持到付业务,请重新选择", Toast.LENGTH_SHORT).show();
		}
	}
	
	

	/**
	 * 显示收入部门
	 * @void
	 */
	private void selectDepature() {
		// Fetches departments on a worker thread; a non-empty list is posted as handler message 0
		// to show the drop-down, an empty result closes the dialog with an error message.
		showDialog("选择收入部门", "收入部门选择获取中");
		new Thread() {
			@Override
			public void run() {
				IncomeDeptRequestEntity en = new IncomeDeptRequestEntity();
				en.setReceiveDate(DateUtils.convertDateToString(new Date()));
				try {
					List<DepartmentEntity> list = scatterService.getRevenueDeptMsg(en);
					if (list != null && list.size() != 0) {
						Message message = handler.obtainMessage();
						message.what = 0;
						message.obj = list;
						handler.sendMessage(message);
					} else {
						cancelDialog();
						MessageUtils.sendErrMessage("收入部门获取失败");
					}

				} catch (PdaException e) {
					cancelDialog();
					MyLog.e(TAG, e.getMessage());
					// Prepares and runs a Looper on this worker thread so the toast can be shown
					// from it.
					Looper.prepare();
					UIUtils.showToast(ScatterElecWaybillActivity.this, e.getMessage());
					Looper.loop();
				}
			}
			
		}.start();//开启
	}

	/**
	 * 输入框失去焦点
	 */
	@Override
	public void onFocusChange(View view, boolean isChoose) {
		// Fires only on focus loss (isChoose false), and only warns; checkSubmit is what blocks.
		if(view.getId() == R.id.et_scatter_receiverPhonel){
			if (!isChoose && TextUtils.isEmpty(receivePhone.getText().toString().trim()) && TextUtils.isEmpty(receiveTel.getText().toString().trim())) {
				MessageUtils.sendErrMessage("收货人手机和收货人电话不能全为空，请核实");
			}
		}else if(view.getId() == R.id.et_scatter_receiverTel){
			if (!isChoose && TextUtils.isEmpty(receivePhone.getText().toString().trim()) && TextUtils.isEmpty(receiveTel.getText().toString().trim())) {
				MessageUtils.sendErrMessage("收货人手机和收货人电话不能全为空，请核实");
			}
		}else if(view.getId() == R.id.et_scatter_senderPhonel){
			if (!isChoose && TextUtils.isEmpty(senderPhone.getText().toString().trim()) && TextUtils.isEmpty(senderTel.getText().toString().trim())) {
				MessageUtils.sendErrMessage("发货人手机和发货人电话不能全为空，请核实");
			}
		}else if(view.getId() == R.id.et_scatter_senderTel){
			if (!isChoose && TextUtils.isEmpty(senderPhone.getText().toString().trim()) && TextUtils.isEmpty(senderTel.getText().toString().trim())) {
				MessageUtils.sendErrMessage("发货人手机和发货人电话不能全为空，请核实");
			}
		}
	}
	/** 
	 * 处理扫描结果及裹裹付款方式校验结果
	 */
	@Override
	public void threadMessage(Message msg) {
		// Handles scan results and the payment check started in submitBillData.
		super.threadMessage(msg);
		//扫描结果
		if(Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal() == msg.what) {
			String code = msg.getData().getSerializable("SCAN_RESULT").toString();
			//现根据是优惠券还是运单进行判断
			if(code.length() == 15){
				isScanWayBill = false;
			}else{
				isScanWayBill = true;
			}
			if(isScanWayBill){//扫描运单
				// A waybill number must be 10 characters starting with '7', for example
				// "7123456789".
				if(code.length()!=10 || !code.startsWith("7")){
					showErrorDialog();
				}else{
					//校验数据库这个单子有没有开过
					if(dao.checkBillExsists(code)){
						Toast.makeText(this, "该运单号已开过单,请重新扫描", Toast.LENGTH_SHORT).show();
					}else{//调用接口
						// Stored for handler message 5, which writes it into the field once the
						// remote check reports it free.
						waybill = code;
						new Thread(){
							@Override
							public void run() {
								//校验运单号是否已被使用
								CodeEntity codeEntity = new CodeEntity();
								codeEntity.setWaybillCode(code);
								String result = "";
								try {
									// A PdaException is posted as "false", meaning not used, so
									// the number is accepted when the check fails.
									result = NetWorkUtils.postDataBySync("ACCT_ADAPTER_64", codeEntity, String.class);
									Bundle bund = new Bundle();
									bund.putString("result", result);
									Message mes = new Message();
									mes.what = 5;
									mes.setData(bund);
									handler.sendMessage(mes);
								} catch (PdaException e) {
									result = "false";
									Bundle bund = new Bundle();
									bund.putString("result", result);
									Message mes = new Message();
									mes.what = 5;
									mes.setData(bund);
									handler.sendMessage(mes);
								}
								super.run();
							};//end run
						}.start();//end Thread
					}
				}
			}else{//扫描优惠券
				// Filling the coupon field fires its watcher, which clears the total.
				benifitCode.setText(code);
				
			}
		}else if(Constants.MessageHandlerEnum.POD_01_SUCCESS.ordinal() == msg.what){
			cancelDialog();
			CnGgPaidQueryInfo paidEntity = (CnGgPaidQueryInfo) msg.getData().getSerializable(Constants.MessageHandlerEnum.POD_01_SUCCESS.name());
			// && binds tighter than ||: status "1" with any non-online payment, or status "2" with
			// online payment (OL), counts as a mismatch and nothing is sent.
			if ("1".equals(paidEntity.getPayStatus())&&!"OL".equals(defaultPaymentCode)|| "2".equals(paidEntity.getPayStatus())&&"OL".equals(defaultPaymentCode)) {//支付状态与开单付款方式不一致
				final CustomAlertDialog customAlertDialog = new CustomAlertDialog(
						ScatterElecWaybillActivity.this, "裹裹订单校验",
						"此订单客户已网上支付/现金支付，开单付款方式与客户支付方式不一致，请核实！");
				customAlertDialog.setClickHandler(new CustomAlertDialog.ClickHandlers() {
					@Override
					public void doConfirm() {
						customAlertDialog.dismiss();
					}
					@Override
					public void doCancel() {
						customAlertDialog.dismiss();
					}
				});
			} else {//符合校验条件的
				// Status "0" gets an extra note; every status that passes the check is submitted.
				if("0".equals(paidEntity.getPayStatus())){//未支付的当做正常开单处理
					UIUtils.showShortToast(ScatterElecWaybillActivity.this, "未支付的运单，PDA可以正常开单,不做限制!");
				}
				sendScatterBillingToServer();
			}
		}else if(Constants.MessageHandlerEnum.POD_01_FAIL.ordinal() == msg.what){
			//请求网络失败默认可以开单
			cancelDialog();
			// The failure message is read and dropped; the bill is sent anyway.
			msg.getData().getString(Constants.MessageHandlerEnum.POD_01_FAIL.name());
			sendScatterBillingToServer();
		}
	}
	/**
	 * Confirm-only alert for a bad waybill number; confirming also empties the waybill field.
	 */
	private void showErrorDialog() {
		final CustomAlertDialog customAlertDialog = new CustomAlertDialog(ScatterElecWaybillActivity.this, "运单号码不正确,请核实", "");
		TextView tvMessage = customAlertDialog.getTvMessage();
		tvMessage.setVisibility(View.GONE);
		Button button = customAlertDialog.getBtnCancle();
		button.setVisibility(View.GONE);
		customAlertDialog.setClickHandler(new CustomAlertDialog.ClickHandlers() {
			
			@Override
			public void doConfirm() {
				customAlertDialog.dismiss();
				waybillCode.setText("");
			}
			
			@Override
			public void doCancel() {
				
			}
		});
	}
	/**
	 * The last scanned waybill number waiting for the remote in-use check.
	 */
	String waybill;
	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}
	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}
	/**
	 * Registered only on the weight field: any weight edit clears the total and limits the
	 * decimals.
	 */
	@Override
	public void afterTextChanged(Editable edt) {
		costTotal.setText("");
		contrlDotnum(edt, 2);
	}
	
	/**
	 * @Description: 限制小数后两位
	 * @param edt 
	 * @param num
	 * @return void
	 */
	private void contrlDotnum(Editable edt, int num) {
		// Works on the text captured before any edit here; each delete re-enters afterTextChanged,
		// which checks the new text again.
		costTotal.setText("");
		String temp = edt.toString();
		
		// A leading dot empties the field.
		if (temp.startsWith("."))
		{
			edt.clear();
		}
		
		int posDot = temp.indexOf(".");

		if (posDot > 0) {
			if (temp.length() - posDot - 1 > num) {
				edt.delete(posDot + 2, posDot + 3);
			}
			// Two trailing dots drop the first of them: "1.." becomes "1.".
			if (temp.length() > 1 && temp.charAt(temp.length()-1) == '.' && temp.charAt(temp.length()-2) == '.')
			{
				edt.delete(temp.length()-2, temp.length()-1);
			}
		}
	}

	/**
	 * @Description: 显示部门下拉框
	 * @param v
	 * @param listAdapter
	 *            void
	 */
	private void showPopupWindow(View v, final PopDepatureListAdapter listAdapter) {
		// Builds a drop-down of departments under the anchor; choosing one sets mRevenueCode and
		// the revenue code and name on detail, then closes the window.
		ListView lv = new ListView(this);
		lv.setBackgroundColor(getResources().getColor(R.color.brilarix_bule));
		lv.setDivider(new ColorDrawable(0));
		lv.setDividerHeight(10);
		lv.setAdapter(listAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String revenueName = listAdapter.getItem(position).getDeptName();// 运单要用收入部门名
				String revenueCode = listAdapter.getItem(position).getDeptCode();
				reveiDepature.setText(revenueName);// 更改收入部门文本
				mRevenueCode = revenueCode;
				detail.setRevenueCode(revenueCode);
				detail.setRevenueName(revenueName);
				mWindow.dismiss();
			}

		});
		// As wide as the anchor view; focusable so a touch outside can dismiss it.
		mWindow = new PopupWindow(lv, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		// 需要设置一下此参数，点击外边可消失
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		mWindow.setFocusable(true);
		// 设置显示的位置
		mWindow.showAsDropDown(v, 0, 5);
	}
	
	/**
	 * 获取运费
	 * @void
	 */
	private void chargingOnline(){
		// Rebuilds the freight list from the form before the request reads it.
		addCost();// 存费用到实体
		ChargingReqestEntity req = new ChargingReqestEntity();
		req.setOriginalOrgCode(detail.getOriginDept());// 起始站所属部门编码
		req.setDestinationOrgCode(mDestinationCode);// 终到站所属部门编码
		req.setProductCode(defaultProductType);// 产品编码
		req.setReceiveDate(DateUtils.convertDateToString(new Date()));
		// detail's weight starts as "1" only when an order was loaded; without it, or without an
		// entered weight, pricing stops here after addCost has run.
		if(StringUtils.isEmpty(detail.getWeight()) || StringUtils.isEmpty(produWeight.getText().toString().trim())){
			Toast.makeText(this, "请输入重量信息！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The larger of the default weight "1" and the input is charged, so an input of 0.5 is
		// priced as 1.0.
		double aWeight = 1;
		double bWeight =  Double.parseDouble(produWeight.getText().toString().trim());
		
		if(aWeight < bWeight){//重量取大值
			detail.setWeight(String.valueOf(bWeight));
		}else{
			detail.setWeight(String.valueOf(aWeight));
		}
		req.setWeight(detail.getWeight()); //重量W 
		req.setVolume(detail.getVolume()); //体积V 
		req.setCurrencyCode("RMB");// 币种
		// Orders with serverType "12" are priced under a fixed customer code instead of the
		// order's own.
		if("12".equals(serverType)){
			req.setCustomerCode("470290159");//特殊处理
		}else{
			req.setCustomerCode(detail.getCustomerCode());// 客户编码
		}
		req.setGoodsCode(""); // 货物编码
		req.setIsRecieveGoods("Y");// 是否收货
		req.setFlightShift("");// 车次
		req.setIndustrulCode("");// 行业编码
		req.setChannelCode(detail.getChannelCode());// 渠道编码
		if("SELF_PICKUP".equals(detail.getTakeType())){
			req.setIsSelfPickUp("Y");// 是否自提
		}else{
			req.setIsSelfPickUp("N");// 是否自提
		}
		req.setMarketingCode(defaultMarketCode);// 市场活动编码
		req.setStartOutFieldCode(detail.getStartDeptCode());// 出发外场编码
		req.setArriveOutFieldCode(detail.getDestFieldCode());// 到达外场编码
		// The BZ packaging entry is kept out of the request and stored in packageCost, which
		// message 2 adds locally; other entries go with blank values sent as 0.0.
		list = new ArrayList<FreightForRequestEntity>();
		for(FreightEntity freEn : detail.getFreightList()){
			if("BZ".equals(freEn.getAdditionType())){
				packageCost = freEn.getAdditionValue();
			}else{
				FreightForRequestEntity en = new FreightForRequestEntity();
				en.setPricingEntryCode(freEn.getAdditionType());
				if(StringUtils.isBlank(freEn.getAdditionValue())){
					en.setOriginnalCost(0.0);
				}else{
					en.setOriginnalCost(Double.valueOf(freEn.getAdditionValue()));
				}
				en.setSubType(freEn.getSubType());
				en.setWoodenVolume(freEn.getWoodenVolume());// 木材体积
				list.add(en);
			}
		}
		req.setPriciings(list);
		Map<String,ChargingReqestEntity> map = new HashMap<String, ChargingReqestEntity>();
		map.put("chargingOnline", req);
		NetServiceForScatterBilling netSer = new NetServiceForScatterBilling(ScatterElecWaybillActivity.this, handler, map);
		netSer.start();
		// The progress dialog is closed by handler message 2.
		showDialog("计算运费", "运费计算中，请稍后");
	}	
	
	/**
	 * 保存下所有费用
	 * 运费除外
	 * @void
	 */
	private void addCost(){
		//清空再存储
		List<FreightEntity> freightList = detail.getFreightList();
		// Empties the list, puts a 0.0 FRT entry back through saveTransCost and resets
		// packageCost, so values from an earlier calculation do not carry over.
		freightList.clear();
		//运费先置为0
		saveTransCost("0.0");
		packageCost = null;
		
		String keepMid = protectPriceState.getText().toString().trim();
		// Insured value (BF) is added only when it is above zero.
		if(!StringUtils.isEmpty(keepMid) && Double.valueOf(keepMid)>0){//保价不为0或者为空才显示保价费用
			FreightEntity freEn = new FreightEntity();
			freEn.setAdditionName("保价");
			freEn.setAdditionType("BF");
			freEn.setAdditionValue(keepMid);
			freightList.add(freEn);
		}
		String packingMid = coverMoney.getText().toString().trim();
		// Packaging fee (BZ) is added only when above zero; chargingOnline pulls it back out of
		// the request.
		if(!StringUtils.isEmpty(packingMid) && Double.valueOf(packingMid)>0){
			FreightEntity freEn = new FreightEntity();
			freEn.setAdditionName("包装费");
			freEn.setAdditionType("BZ");
			freEn.setAdditionValue(packingMid);
			freEn.setSubType("BZF");// 包装费
			freightList.add(freEn);
		}
		// Records the packing time under node 8.
		detail.setTimeNode(BillingUtils.getTimeNode(detail.getTimeNode(), new Date(), 8));// 8 节点表示打包
}
	
	/**
	 * 计算费用时的校验
	 * @return
	 */
	public boolean checkCalculate(){
		// Checks in order and shows only the first failure; returns true only when every check
		// passes.
		boolean isOK = false;
		if(StringUtils.isEmpty(mRevenueCode)){
			UIUtils.showToast(this, "请选择收入部门");
		}else if(StringUtils.isEmpty(waybillCode.getText().toString().trim())){
			UIUtils.showToast(this, "请扫描运单号");
		}else if(StringUtils.isEmpty(defaultFinalAvailCode)){
			UIUtils.showToast(this, "请选择目的站");
		}else if(!desPro.equals(receProvince)||!desCity.equals(receCity)||!desDis.equals(receArea)){
			//目的站与收货地址省市县进行比较，必须一致
			destination.setText("");
			defaultFinalAvailCode = "";
			UIUtils.showToast(this, "目的站不符合收货人地址,请重新选择");
			
			
		}else if(StringUtils.isEmpty(defaultProductType)){
			UIUtils.showToast(this, "请选择产品类型");
		}else if(StringUtils.isEmpty(defaultPaymentCode)){
			UIUtils.showToast(this, "请选择付款方式");
		}
		else{
			String weight = produWeight.getText().toString().trim();
			if(!StringUtils.isDoubleStr(weight)){
				UIUtils.showToast(this, "请输入正确的重量值");
			} else {
				Double bd = Double.valueOf(weight);
				// Rejects exactly 0 and anything above 30; 30 itself passes.
				if(TextUtils.isEmpty(weight) || bd==0 || bd>30){
					UIUtils.showToast(this, "重量必须大于0且小于30");
				}else if(defaultPaymentCode.equals("FC") && !isCase){//如果当前选择的付款方式是到付，并且目的站不允许到付
					// Cash on delivery is blocked when the destination does not allow it (isCase
					// false).
					UIUtils.showToast(this, "当前目的站不支持到付业务,请重新选择");
				}else if("3.60特惠件".equals(productType.getText().toString().trim()) && bd < 2.5){
					//选择了3.6特惠件，但是重量小于2.5千克
					UIUtils.showToast(this, "输入重量为0~2.5kg,无法开3.60特惠件");
				}else	if("标准快递".equals(productType.getText().toString().trim()) && bd>= 2.5){
					//选择了标准快递，但是重量大于2.5千克
					UIUtils.showToast(this, "输入重量大于2.5kg,无法开标准快递");
				}else{
					String protectFee = protectPriceState.getText().toString().trim();
					if(StringUtils.isEmpty(protectFee)){
						UIUtils.showToast(this, "请输入保价声明!");
					}else if(Double.valueOf(protectFee)<0||Double.valueOf(protectFee)>20000){
						UIUtils.showToast(this, "请输入正确的保价声明,0 ~ 20000元整");
					}else{
						isOK = true;
					}
				}
			} 
		} 
		return isOK;
	}
	
	/**
	 * 提交时的校验
	 * @return
	 */
	private boolean checkSubmit(){
		// Checks the receiver, then the sender, then the goods name; only the first failure is
		// reported.
		boolean isOK = false;
		String receivPhone = receivePhone.getText().toString().trim();
		String receivTel = receiveTel.getText().toString().trim();
		String receive = receiver.getText().toString().trim();
		String receiveAdress = receiverAdress.getText().toString().trim();
		String receiveDetailAdress = detailAdress.getText().toString().trim();
		String sendePhone = senderPhone.getText().toString().trim();
		String sendeTel = senderTel.getText().toString().trim();
		String sende = sender.getText().toString().trim();
		String sendeAdress = senderAddress.getText().toString().trim();
		String sendeDetailAdress = senderDetailAdress.getText().toString().trim();
		
		if(StringUtils.isEmpty(receive)){
			
			UIUtils.showShortToast(this, "收货人不能为空");
		}else if(StringUtils.isEmpty(receivPhone) && StringUtils.isEmpty(receivTel)){
			UIUtils.showShortToast(this, "收货人手机和收货人电话不可全部为空");
		}else if(!StringUtils.isEmpty(receivPhone) && !isPhoneNum(receivPhone)){
			UIUtils.showShortToast(this, "请填写正确的收货人手机号码");
		}else if(!StringUtils.isEmpty(receivTel) && !isTelNum(receivTel)){
			UIUtils.showShortToast(this, "请填写正确的收货人电话号码");
		}else if(StringUtils.isEmpty(receiveAdress)){
			UIUtils.showShortToast(this, "收货地址不能为空");
		}else if(StringUtils.isEmpty(receiveDetailAdress)){
			UIUtils.showShortToast(this, "收货人详细地址不能为空");
		}else if(StringUtils.isEmpty(sende)){
			UIUtils.showShortToast(this, "发货人不能为空");
		}else if(StringUtils.isEmpty(sendePhone) && StringUtils.isEmpty(sendeTel)){
			UIUtils.showShortToast(this, "发货人手机和发货人电话不可全部为空");
		}else if(!StringUtils.isEmpty(sendePhone) && !isPhoneNum(sendePhone)){
			UIUtils.showShortToast(this, "请填写正确的发货人手机号码");
		}else if(!StringUtils.isEmpty(sendeTel) && !isTelNum(sendeTel)){
			UIUtils.showShortToast(this, "请填写正确的发货人电话号码");
		}else if(StringUtils.isEmpty(sendeAdress)){
			UIUtils.showShortToast(this, "发货地址不能为空");
		}else if(StringUtils.isEmpty(sendeDetailAdress)){
			UIUtils.showShortToast(this, "发货人详细地址不能为空");
		}else if(StringUtils.isEmpty(produName.getText().toString())){
			UIUtils.showToast(this, "请输入货物名称");
		}else{
			isOK = true;;
		}
		return isOK;
	}
	
	//判断手机号码是否合法
	private boolean isPhoneNum(String phoneNum){
		// Accepts 8-character numbers, or 11-character ones starting with '1': "12345678" passes,
		// a 10-character number fails.
		boolean isOK = true;
		//手机号码是11或8位,11位时须以1开头
		if(((phoneNum.length() != 11) && (phoneNum.length() != 8))||((phoneNum.length() == 11) && !phoneNum.startsWith("1"))){
			isOK = false;
		}
		return isOK;
	}
	
	//判断电话号码是否合法
	private boolean isTelNum(String telNum){
		boolean isOK = true;
		// The only rule is that a number containing '-' must start with '0'; anything without a
		// dash passes. It shows its own toast, so checkSubmit's message follows it.
		if(telNum.contains("-") && !telNum.startsWith("0")){
			UIUtils.showShortToast(this, "请填写正确的电话号码");
			isOK = false;
		}
		return isOK;
	}
	
	/**
	 * 过滤特殊字符,只保留字母、数字和汉字
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	public String stringFilter(String str)throws PatternSyntaxException{      
		// Keeps ASCII letters, digits and CJK ideographs in U+4E00–U+9FA5, then trims the result.
		String regEx="[^a-zA-Z0-9\u4E00-\u9FA5]";
		Pattern p=Pattern.compile(regEx);
		return p.matcher(str).replaceAll("").trim();     
	}
	
	 @Override
		protected void onDestroy() {
			// Removes this screen from AppManager, matching the addActivity call in onCreate.
			AppManager.get().finishActivity(ScatterElecWaybillActivity.this);
			super.onDestroy();
		}	
	
	
}
