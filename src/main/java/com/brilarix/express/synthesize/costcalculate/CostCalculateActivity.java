/*
 * Estimates the price and transit time of a shipment. Clicks gather the shipment details into the
 * shared request entity reqEn. The origin comes from login and device info, and the destination
 * comes from DestinationSelectActivity under request code 2. Transport type and pickup method come
 * from selection dialogs, and value-added services come from ValueAddedActivity under request code
 * 3. The calculate button validates these, looks up transit time through DCservice, then hands
 * reqEn to NetServiceForBilling on a worker thread. Its reply reaches handle, which sums the
 * returned fees and the separately kept package fee. The pricing list in reqEn keeps a freight
 * entry coded FRT, which saveTransCost creates or updates.
 */
package com.brilarix.express.synthesize.costcalculate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.billing.DestinationSelectActivity;
import com.brilarix.express.accept.billing.NoOrderAcceptActivity;
import com.brilarix.express.accept.billing.ValueAddedActivity;
import com.brilarix.express.accept.billing.dao.INoOrderBillingDao;
import com.brilarix.express.accept.billing.dao.NoOrderBillingDaoImpl;
import com.brilarix.express.accept.billing.entity.AddedValueEntity;
import com.brilarix.express.accept.billing.entity.ChargingReqestEntity;
import com.brilarix.express.accept.billing.entity.ChargingResponseEntity;
import com.brilarix.express.accept.billing.entity.DestinationItem;
import com.brilarix.express.accept.billing.entity.FreightForRequestEntity;
import com.brilarix.express.accept.billing.service.INoOrderBillingService;
import com.brilarix.express.accept.billing.service.NetServiceForBilling;
import com.brilarix.express.accept.billing.service.NoOrderBillingServiceImpl;
import com.brilarix.express.common.dialog.CustomSelectionDialog;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.login.entity.PdaLoginRetInfo;
import com.brilarix.express.synthesize.costcalculate.service.DayCostServiceImpl;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.CalculatorUtils;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @功能概要：费用查询
 */
public class CostCalculateActivity extends BasicActivity implements View.OnClickListener {

	@InjectView(R.id.btn_caculate)
	Button btnCaculate;// 计算按钮
	@InjectView(R.id.btn_select_start)
	Button btnStart;// 选择始发地
	@InjectView(R.id.edt_caculate_weight)
	EditText edtWeight;// 重量输入框
	@InjectView(R.id.edt_caculate_volume)
	EditText edtVolume;// 体积输入框
	@InjectView(R.id.btn_select_end)
	Button btnEnd;// 选择目的地
	@InjectView(R.id.btn_select_type)
	Button btnTransfer;// 选择运输类型
	@InjectView(R.id.btn_select_receive_method)
	Button btnPickUp;// 选择提货方式
	@InjectView(R.id.btn_select_value_added)
	Button valueAddButton;// 增值服务按钮
	@InjectView(R.id.ll_value_added)
	View valueAddView;// 增值服务 布局

	@InjectView(R.id.tv_collection_instead)
	TextView collectionnsteadTextView;
	// 代收货款
	@InjectView(R.id.tv_sign_order_return)
	TextView signOrderReturnTextView;
	// 签单返还
	@InjectView(R.id.tv_package_price)
	TextView packagePriceTextView;
	// 包装费
	@InjectView(R.id.tv_declare_price)
	TextView declarePriceTextView;
	// 声明价值
	@InjectView(R.id.tv_total_cost)
	TextView totalCostTextView;
	// 总费用
	@InjectView(R.id.tv_daytime_cost)
	TextView totalTimeCostTextView;
	// 总时效
	
	
	private String packageCost;// 保存包装费

	private Window win;
	private int winWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cost_calculate);
		btnStart.setOnClickListener(this);
		btnEnd.setOnClickListener(this);
		btnTransfer.setOnClickListener(this);
		btnPickUp.setOnClickListener(this);
		valueAddButton.setOnClickListener(this);
		btnCaculate.setOnClickListener(this);
		this.setTitleText("价格时效");
		// The list must exist before saveTransCost below, which iterates it and appends to it.
		// reqEn itself is already built here because field initializers run before onCreate.
		reqEn.setPriciings(new ArrayList<FreightForRequestEntity>());
		// Adds one FRT entry with cost 0, so the request carries a freight entry even when no
		// value-added service is ever chosen.
		this.saveTransCost(0);// 事先给运费编码留个空位
		// Both fields share one watcher, which decides by focus which field to clean.
		edtWeight.addTextChangedListener(watcher);// 给重量输入框设置监听
		edtVolume.addTextChangedListener(watcher);// 给体积输入框设置监听

	}

	/**
	 * One request object accumulates every selection and is reused across calculations, so earlier
	 * choices persist until they are overwritten.
	 */
	ChargingReqestEntity reqEn = new ChargingReqestEntity();// 存放对象
	INoOrderBillingDao dao = new NoOrderBillingDaoImpl();// 接口
	INoOrderBillingService service = new NoOrderBillingServiceImpl();
	DayCostServiceImpl DCservice = new DayCostServiceImpl();// 费用Service层
	/**
	 * Options for the pickup dialog. Only the code SELF_PICKUP maps to isSelfPickUp "Y"; any other
	 * choice maps to "N".
	 */
	List<Dictionary> pickList = new ArrayList<Dictionary>();

	{/******************** 为“提货方式”的下拉框设置数据 *********************/
		// - 送货
		Dictionary dic = new Dictionary();
		dic.setDictCode("DELIVER");
		dic.setDictName("送货");
		pickList.add(dic);
		// - 自取
		Dictionary dic1 = new Dictionary();
		dic1.setDictCode("SELF_PICKUP");
		dic1.setDictName("自取");
		pickList.add(dic1);
	}

	/**
	 * Reset to zero and rebuilt in handle on each successful reply.
	 */
	double totalCost = 0.0;// 保存费用计算的总价
	/**
	 * Becomes true after the first value-added result returns, and is passed to ValueAddedActivity
	 * as isSave.
	 */
	boolean addedState = false;// 保存选择增值服务的状态，
	String deptRegionCode = "";
	String arrvRegionCode = "";
	private String de_provinceCode = "";
	private String de_cityCode = "";
	private String de_areaCode = "";
	// 增值服务的最多待支付的返回值存储变量
	String maxDai;

	/**
	 * The application and the next two fields are filled at construction by the instance
	 * initializer below. onClick and chargingOnline call methods on the login and device info, so
	 * both attributes must be present before this screen is used.
	 */
	private ExpressApplication application = null;

	private PdaLoginRetInfo pdaLoginRetInfo = null;

	private PdaInfo pdaInfo = null;

	{
		// 第一步为application 赋值，
		application = ExpressApplication.getInstance();

		// 第二步为登录的信息。
		pdaLoginRetInfo = (PdaLoginRetInfo) application
				.getAttribute(ExpressApplication.Status.pdaLoginRetInfo);

		// 第三步 为本机到的物理信息。
		pdaInfo = (PdaInfo) application.getAttribute(ExpressApplication.Status.pdaInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_start:// 选择始发地
			// The user does not choose the origin: the department code comes from device info and
			// the outfield code comes from login info.
			reqEn.setOriginalOrgCode(pdaInfo.getDeptCode());// set始发地部门编码
			reqEn.setStartOutFieldCode(pdaLoginRetInfo.getDepartureFieldCode());// set
																				// 外场编码
			String name = service.selectDeptNameByCode(pdaInfo.getDeptCode());
			btnStart.setText(name);// set始发地部门名称
			btnStart.setEnabled(false);// 防止点击始发地
									// 打开选择地址页面，导致在responseCode!=-1的情况下被修改
			break;
		case R.id.btn_select_end:// 选择目的地
			// Request code 2 routes the chosen destination back through onActivityResult.
			Intent intent = new Intent(this, DestinationSelectActivity.class);
			startActivityForResult(intent, 2);
			break;
		/******************** 选择运输类型 *********************/
		case R.id.btn_select_type:
			final CustomSelectionDialog dialog = new CustomSelectionDialog(
					this, NoOrderAcceptActivity.transType, "运输方式");
			// Only confirm writes to reqEn; cancel leaves any earlier product code in place.
			dialog.setHandleListener(new CustomSelectionDialog.ClickListener() {
				@Override
				public void handleConfirm() {
					Dictionary dic = dialog.getResult();
					reqEn.setProductCode(dic.getDictCode());
					btnTransfer.setText(dic.getDictName());
					dialog.dismiss();
				}

				@Override
				public void handleCancle() {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		/******************** 提货方式 *********************/
		case R.id.btn_select_receive_method:
			final CustomSelectionDialog pickDialog = new CustomSelectionDialog(
					this, pickList, "提货方式");
			pickDialog.setHandleListener(new CustomSelectionDialog.ClickListener() {
				@Override
				public void handleConfirm() {
					Dictionary dic = pickDialog.getResult();
					if ("SELF_PICKUP".equals(dic.getDictCode())) {
						reqEn.setIsSelfPickUp("Y");
					} else {
						reqEn.setIsSelfPickUp("N");
					}
					btnPickUp.setText(dic.getDictName());
					pickDialog.dismiss();
				}
				@Override
				public void handleCancle() {
					pickDialog.dismiss();
				}
			});
			pickDialog.show();
			break;
		case R.id.btn_select_value_added:// 增值服务
			Intent in = new Intent(this, ValueAddedActivity.class);
			Bundle bund = new Bundle();
			// The collection limit is fixed at 20000 here. maxDai stays null until a destination
			// has been accepted.
			bund.putInt("iTACustomUpLimit", 20000);
			bund.putBoolean("isSave", addedState);
			bund.putString("maxDai", maxDai);
			in.putExtras(bund);
			startActivityForResult(in, 3);
			break;
		case R.id.btn_caculate:
			this.chargingOnline();
			break;
		default:
			break;
		}
	}

	/*******************************************************************************
	 * @功能概要：处理返回来的数据
	 *******************************************************************************
	 * 
	 */
	@SuppressWarnings("incomplete-switch")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without returned data nothing is handled, whatever the result code.
		if (data != null) {
			Bundle infoBundle = data.getExtras();
			switch (requestCode) {
			case 1:
			case 2:
				if (resultCode == Activity.RESULT_OK) {
					// 获取返回的目的地对象
					DestinationItem destinationItem = (DestinationItem) infoBundle
							.getSerializable("destination");
					// Each rejection returns early and leaves the previously accepted destination
					// in reqEn unchanged.
					if (StringUtils.isBlank(destinationItem.getDeptCode())) {
						Toast.makeText(this, "没有获取到对应的营业部！",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// 如果名称为空则根据编码查询
					if (StringUtils.isBlank(destinationItem.getDeptName())) {
						String name = service
								.selectDeptNameByCode(destinationItem
										.getDeptCode());
						destinationItem.setDeptName(name);
					}
					// A destination is accepted only if its department maps to a non-blank
					// destFieldCode.
					Map<String, String> deptMap = dao
							.selectDestFieldByCode(destinationItem.getDeptCode());
					if (deptMap == null
							|| StringUtils.isBlank(deptMap.get("destFieldCode"))) {
						Toast.makeText(
								this,
								"查找不到对应外场信息,请联系相关人员解决",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// Request code 1 passes the checks above but has no branch here, so it stores
					// nothing.
					switch (requestCode) {
					case 2:// 目的地
						reqEn.setDestinationOrgCode(destinationItem
								.getDeptCode());
						de_provinceCode = destinationItem.getProvinceCode();
						de_cityCode = destinationItem.getCityCode();
						de_areaCode = destinationItem.getAreaCode();
						NoOrderBillingDaoImpl noOrderBillDao = new NoOrderBillingDaoImpl();
						if (null != destinationItem
								&& null != destinationItem.getDeptName()) {
							maxDai = noOrderBillDao.selectMax(destinationItem
									.getDeptCode());
						}
						// Only the second hyphen-separated part is kept, so "a-5000" becomes
						// "5000". A null value or one without a hyphen falls back to "1000000".
						String s1[] = maxDai == null ? new String[0] : maxDai.split("-");
						if (s1.length < 2) {
							maxDai = "1000000";
						} else {
							maxDai = s1[1];
						}

						Log.e("DestinationOrgCode",
								destinationItem.getDeptCode());
						reqEn.setArriveOutFieldCode(deptMap
								.get("destFieldCode"));
						// 输入的目的地值设置到界面上
						btnEnd.setText(destinationItem.getDeptName());
						// Resets the shown transit time so a value computed for the previous
						// destination is not left on screen.
						this.totalTimeCostTextView.setText("0");
						break;
					}
				}
				break;
			case 3:
				// 接收保存好的AddedValueEntity
				if (resultCode == Activity.RESULT_OK) {
					AddedValueEntity addEn = (AddedValueEntity) infoBundle
							.getSerializable("ValueAdded");
					this.saveFreightList(addEn);
					addedState = true;
				}
				break;
			}
		}
	}

	/*******************************************************************************
	 * @功能概要：保存增值服务费用项并更新界面
	 ******************************************************************************* 
	 */
	private boolean saveFreightList(AddedValueEntity en) {
		// The list is rebuilt from scratch on each return. Clearing also drops the FRT entry, so
		// saveTransCost(0) re-adds it before the service entries.
		List<FreightForRequestEntity> freightList = reqEn.getPriciings();
		freightList.clear();
		this.saveTransCost(0);
		String keepMid = null;
		// Reset here so that a packing fee removed in the value-added screen is not added to the
		// next total.
		packageCost = null;
		// 1、 -- 保价 --
		keepMid = StringUtils.isBlank(en.getEnSureNum()) ? "0" : en
				.getEnSureNum();
		if (Double.valueOf(keepMid) > 0) {
			FreightForRequestEntity freEn = new FreightForRequestEntity();
			freEn.setPricingEntryCode("BF");
			freEn.setOriginnalCost(Double.valueOf(keepMid));
			freightList.add(freEn);
		}
		// 2、 -- 代收货款 --
		String collectionMid = StringUtils.isBlank(en.getCollectionNum()) ? "0"
				: en.getCollectionNum();
		if (Double.valueOf(collectionMid) > 0) {
			FreightForRequestEntity freEn = new FreightForRequestEntity();
			freEn.setPricingEntryCode("HK");
			freEn.setOriginnalCost(Double.valueOf(collectionMid));
			freEn.setSubType(en.getCollectionType());
			freightList.add(freEn);
		}
		// 3、 -- 签单返还 --
		String signMid = en.getSignBackType();
		// The sign-back entry is added for any non-blank type and carries no amount, only the
		// subtype.
		if (!StringUtils.isBlank(signMid)) {
			FreightForRequestEntity freEn = new FreightForRequestEntity();
			freEn.setPricingEntryCode("QS");
			freEn.setSubType(en.getSignBackType());
			freightList.add(freEn);
		}
		// 4、 -- 包装费用 --
		String packingMid = StringUtils.isBlank(en.getPackingNum()) ? "0" : en
				.getPackingNum();
		// The packing fee is kept in packageCost rather than in the pricing list; handle adds it
		// after summing the server's fees.
		if (Double.valueOf(packingMid) > 0) {
			packageCost = packingMid;
		}
		declarePriceTextView.setText(keepMid);// 声明价值
		collectionnsteadTextView.setText(collectionMid);// 代收货款
		packagePriceTextView.setText(packingMid);// 包装费
		// 签单返还
		if ("ORIGINAL".equals(signMid)) {
			signOrderReturnTextView.setText("原件");
		} else if ("FAX".equals(signMid)) {
			signOrderReturnTextView.setText("传真件");
		} else {
			signOrderReturnTextView.setText("无");
		}
		return true;
	}

	/*******************************************************************************
	 * @功能概要：设置计算后的费用
	 ******************************************************************************* 
	 */
	protected void saveTransCost(double caculateFee) {
		// Updates every entry coded FRT and appends one only when none exists, so repeated calls
		// keep a single freight entry.
		boolean isexists = false;
		for (FreightForRequestEntity en : reqEn.getPriciings()) {
			if ("FRT".equals(en.getPricingEntryCode())) {
				en.setOriginnalCost(caculateFee);
				isexists = true;
			}
		}
		if (!isexists) {
			FreightForRequestEntity freightEn = new FreightForRequestEntity();
			freightEn.setPricingEntryCode("FRT");
			freightEn.setOriginnalCost(caculateFee);
			reqEn.getPriciings().add(freightEn);
		}
	}

	private void chargingOnline() {
		// 校验始发地
		if (StringUtils.isBlank(reqEn.getOriginalOrgCode())) {
			Toast.makeText(this, "请选择始发地", Toast.LENGTH_SHORT).show();
			return;
		}
		// 取出登陆的口岸部所属部门的effRegion编码
		deptRegionCode = pdaLoginRetInfo.getStationSaleDeptEffRegion();
		// 校验目的地
		if (StringUtils.isBlank(reqEn.getDestinationOrgCode())) {
			Toast.makeText(this, "请选择目的地", Toast.LENGTH_SHORT).show();
			return;
		}
		// 取出目的地的effRegion编码
		arrvRegionCode = getDeptRegionCode(de_provinceCode, de_cityCode,
				de_areaCode);
		// 查询时效
		if (!StringUtils.isBlank(reqEn.getDestinationOrgCode())
				&& !StringUtils.isBlank(reqEn.getOriginalOrgCode())) {
			// 时效
			String Result = DCservice.getTimeCost(deptRegionCode,
					arrvRegionCode);

			if (StringUtils.isEmpty(Result)) {
				Toast.makeText(this, "不存在到该地的时效信息！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Only the part before the first hyphen is displayed.
			String timeCostResult = Result.split("-")[0];
			totalTimeCostTextView.setText(timeCostResult);
		}
		// 校验货品类型
		if (StringUtils.isBlank(reqEn.getProductCode())) {
			Toast.makeText(this, "计算费用请选择运输类型", Toast.LENGTH_SHORT).show();
			return;
		}
		// 校验提货方式
		if (StringUtils.isBlank(reqEn.getIsSelfPickUp())) {
			Toast.makeText(this, "计算费用请选择提货方式", Toast.LENGTH_SHORT).show();
			return;
		}
		// 设置受理时间
		reqEn.setReceiveDate(DateUtils.convertDateToString(new Date()));
		// 校验体积
		String volume = edtVolume.getText().toString();
		// A blank volume is treated as 0.0 both in reqEn and in the local value used for the
		// volume weight.
		if (StringUtils.isBlank(volume)) {
			reqEn.setVolume("0.0");
			volume = "0.0";
		} else {
			reqEn.setVolume(volume);
		}

		// 校验重量
		String mid = edtWeight.getText().toString();
		double realWeight = 0.0;// 最小计费重量
		double volumeWeight = 0.0;// 体积重量
		double realVolume = 0.0;// 实际体积
		if (StringUtils.isBlank(mid)) {
			UIUtils.showToast(this, "计算费用请输入重量");
			return;
		} else {
			// Double.valueOf throws on text that is not a number. The watcher normally resets such
			// input to "0".
			realWeight = Double.valueOf(mid);
		}
		realVolume = Double.valueOf(volume);// 实际体积
		// For example, a volume of 0.6 gives 0.6 * 500 / 3 = 100, so an entered weight of 20 is
		// checked as 100.
		volumeWeight = realVolume * 500 / 3;// 体积重量
		if (realWeight < volumeWeight) {// 取较大的重量值
			realWeight = volumeWeight;
		}
		// 检验重量限制
		if (realWeight < 3 && !"PACKAGE".equals(reqEn.getProductCode())// 小于3KG
																		// 运输属性不为包裹
				|| (realWeight >= 3 && "PACKAGE".equals(reqEn.getProductCode()))) {// 不小于3KG
																					// 运输属性为包裹
			Toast.makeText(this, "重量或者体积与运输性质不匹配", Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			// The request carries the entered weight text, not the larger chargeable weight used
			// for the check above.
			reqEn.setWeight(mid);
		}
		reqEn.setCurrencyCode("RMB");// 币种
		reqEn.setGoodsCode("");// 商品类别
		reqEn.setIsRecieveGoods("Y");
		reqEn.setFlightShift("");// 航班班次
		reqEn.setIndustrulCode("");// 工业类型
		/****************************************** 计算运费 *******************************************/
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("chargingOnline", reqEn);
		showDialog("提示", "正在计算运费...");
		// The reply arrives as a message to handle. The button stays disabled until handle
		// re-enables it.
		NetServiceForBilling netSer = new NetServiceForBilling(this, handle, map);
		netSer.start();
		btnCaculate.setEnabled(false);// 防止重复点击
	}

	/*******************************************************************************
	 * @功能概要：处理运费计算子线程返回的结果
	 ******************************************************************************* 
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed for every message, even when what is not 1.
			cancelDialog();
			Bundle bund = msg.getData();
			switch (msg.what) {
			case 1:
				// /**-----判断是否有返回的异常信息-----**/
				if (bund.containsKey("errorMes")) {
					btnCaculate.setEnabled(true);
					Toast.makeText(CostCalculateActivity.this,
							"调用计算运费接口失败：" + bund.getString("errorMes"),
							Toast.LENGTH_SHORT).show();
				} else {
					List<Parcelable> chargingRes = msg.getData()
							.getParcelableArrayList("chargingResponse");
					// Example: fees FRT 50 and BF 2 give 52, and a packageCost of "10" brings the
					// total to 62. Each addition goes through CalculatorUtils.add.
					totalCost = 0.0;// 费用总和
					double waybillCost = 0.0;// 运费
					// 迭代费用计算返回的实体对象
					for (Parcelable item : chargingRes) {
						ChargingResponseEntity en = (ChargingResponseEntity) item;
						// Entries whose fee is null are skipped and count toward neither the
						// freight fee nor the total.
						if (en.getCaculateFee() != null) {
							// 获取运费金额
							if ("FRT".equals(en.getPriceEntityCode())) {
								waybillCost = Double.valueOf(en
										.getCaculateFee());
							}
							double mid = Double.valueOf(en.getCaculateFee());
							totalCost = CalculatorUtils.add(mid, totalCost);
						}
					}
					// 如果包装费不为空 则将包装费累加
					if (packageCost != null && !"".equals(packageCost)) {
						totalCost = CalculatorUtils.add(
								Double.valueOf(packageCost), totalCost);
					}
					totalCostTextView.setText(String.valueOf(totalCost));// 费用合计
					btnCaculate.setEnabled(true);// 设置点击事件为true
					// Success is judged only by the FRT fee being above zero, but the total is
					// shown either way.
					if (waybillCost > 0) {
						Toast.makeText(CostCalculateActivity.this, "运费计算成功！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CostCalculateActivity.this,
								"运费获取失败,请联系相关维护人员解决！", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The watcher does not know which field fired, so it uses the weight field when that
			// field has focus and the volume field otherwise.
			EditText edtMid = edtWeight.isFocused() ? edtWeight : edtVolume;
			String str = edtMid.getText().toString();
			if (!StringUtils.isBlank(str)) {

				// Trims extra decimals. For example, "12.345" splits into "12" and "345", the
				// excess is 1, and the text becomes "12.34".
				String[] splitArray = str.split("[.]");
				// 小数位最多保留两位
				if (splitArray.length > 1) {
					String dotValue = splitArray[1];
					int diff =dotValue.length() - 2;
					if (diff > 0) {
						str = str.substring(0, (str.length() - diff));
						// setText re-enters this method with the trimmed text, which then has at
						// most two decimals and is not trimmed again.
						edtMid.setText(str);
					}
				}
				if (!StringUtils.isDoubleStr(str)) {
					Toast.makeText(CostCalculateActivity.this, "输入格式不正确",
							Toast.LENGTH_SHORT).show();
					// Replacing the text with "0" also re-enters the method, and "0" passes the
					// check, so the recursion stops there.
					edtMid.setText("0");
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
	};

	/**
	 * Maps the destination's province, city and area codes to the region code that chargingOnline
	 * passes to getTimeCost with the origin region.
	 */
	private String getDeptRegionCode(String provinceCode, String cityCode,
			String areaCode) {
		String regioncode = DCservice.getDeptRegionId(provinceCode, cityCode, areaCode);
		return regioncode;
	}
}
