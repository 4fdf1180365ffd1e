/*
 * Builds and submits a return-goods bill on a handheld device. The original waybill number comes
 * from the launching intent, a camera scan or a scanner message, and is looked up on a background
 * BackNewOrderService. Its reply reaches the handle Handler, which copies transport type, pieces,
 * remark and return mode into the shared ToSubmitBillingEntity detail. The user then picks a
 * destination and a new waybill number; printLabel validates the form and showPrintDialog shows a
 * label preview. Confirming the preview saves the bill, posts a flow record, prints and submits
 * the bill; initData must run first because every later path writes into the detail and service it
 * creates.
 */
package com.brilarix.express.accept.backneworder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.backneworder.entity.BackOrder;
import com.brilarix.express.accept.backneworder.entity.BackWayBill;
import com.brilarix.express.accept.backneworder.service.BackNewOrderService;
import com.brilarix.express.accept.billing.DestinationSelectActivity;
import com.brilarix.express.accept.billing.entity.DepartmentEntity;
import com.brilarix.express.accept.billing.entity.DestinationItem;
import com.brilarix.express.accept.billing.entity.FreightEntity;
import com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity;
import com.brilarix.express.accept.billing.service.INoOrderBillingService;
import com.brilarix.express.accept.billing.service.NetServiceForBilling;
import com.brilarix.express.accept.billing.service.NoOrderBillingServiceImpl;
import com.brilarix.express.accept.billing.util.BillingUtils;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.delivery.truckload.service.TruckLoadService;
import com.brilarix.express.login.basic.service.DictionaryService;
import com.brilarix.express.login.entity.PdaLoginRetInfo;
import com.brilarix.express.login.entity.UserEntity;
import com.brilarix.express.system.bluetooths.entity.LabelPrintEntity;
import com.brilarix.express.system.bluetooths.service.LabelPrintServices;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.entity.ExcpEntity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.zbar.ScanCameraActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Description: 返货开单页面
 */
public class BackNewOrderActivity extends BasicActivity implements View.OnClickListener {

	/**
	 * 送货开单条码距离页面的顶部Y的坐标
	 * */
	public static final int WAYBILLCODE_LOCATION_Y_ZERO = 0;
	/**
	 * Bounds for the window Y of the original-number box, read through getLocation in
	 * threadMessage: a Y at or above the zero constant gives the not-a-waybill toast, a Y at or
	 * below this one may give the scan-first toast.
	 */
	public static final int WAYBILLCODE_LOCATION_Y_DOWN = -430;
	/**
	 * Shared by all instances and created lazily by getTruckLoadServiceInstance; initData calls it
	 * on the UI thread.
	 */
	private static TruckLoadService truckLoadService;

	// 流向
	@InjectView(R.id.btn_destination)
	Button destination;
	// 运输途径
	@InjectView(R.id.btn_transport_way)
	Button btnTransfer;
	// 扫描按钮
	@InjectView(R.id.scan_button)
	Button btnscan;
	// 条形码输入框
	@InjectView(R.id.scan_barcode)
	EditText originalWblCode;
	// 提交按钮
	@InjectView(R.id.btn_sub_print)
	Button btnSubPrint;

	// 页面部分数据
	DepartmentEntity departmententity;
	/**
	 * Filled from the lookup reply; a non-null value locks the pieces box, and no shown code
	 * unlocks it again.
	 */
	String parentWaybillNo;
	INoOrderBillingService service;
	/**
	 * The bill being built; the handler, result callbacks and printLabel all write into it, and
	 * saveDetail, showPrintDialog and printTags read it.
	 */
	ToSubmitBillingEntity detail;
	/**
	 * Replaced by each lookup reply, so it only holds the most recent original number's data.
	 */
	BackOrder backOrder;
	/**
	 * Single request object reused for every lookup; handleBarCode overwrites its code before each
	 * background start.
	 */
	BackWayBill wayBill;
	/**
	 * Last number read from the intent or a camera scan; scanned values are cut to their first 10
	 * characters.
	 */
	String waybill;
	/**
	 * Reused for the scanner and destination launches, so after onClick it no longer holds the
	 * launching intent.
	 */
	Intent intent;
	Bundle infoBundle;
	/**
	 * Kept as a field so that doCancel and printTags can dismiss the same popup.
	 */
	CustomPopupWindow printTagDialog;
	DestinationItem destinationItem;
	// 输入的件数
	@InjectView(R.id.tx_pieces)
	EditText prices;
	// 输入的备注信息
	@InjectView(R.id.et_sendback_remark)
	EditText remark;
	// 输入的运单号
	@InjectView(R.id.wayBillcode)
	EditText wayBilCode;
	// 选择返货方式 按件 按票
	@InjectView(R.id.btn_return_model)
	Button btn_return_model;
	// 返货方式
	String returnMode;
	// 返货开单场景下的扫描按钮
	@InjectView(R.id.scans_button)
	Button btnscans;

	// 辅助类
	DictionaryService dicService = new DictionaryService();

	// 程序中 handler类 声明
	Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Receives background replies: what 0 carries a BackOrder under "orderBackResponse",
			// what 1 an error under "errorMes"; a message without the expected key changes
			// nothing.
			Bundle bund = msg.getData();
			@SuppressWarnings("unused")
			int testsum = Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_BILL.ordinal();
			switch (msg.what) {

			case 0:
				if(bund.containsKey("orderBackResponse"))
				{
					// A null reply and a status other than "HANDLED" are treated alike: a
					// rejection toast, then the transport, pieces, remark and original-number
					// fields are cleared.
					backOrder = (BackOrder) msg.getData().get("orderBackResponse");//获得 返回值
					if (backOrder == null) {
						UIUtils.showToast(BackNewOrderActivity.this, "该单号不能返货开单：");
						btnTransfer.setText("");
						prices.setText("");
						remark.setText("");
						originalWblCode.setText("");
					} else {
						String isReturn = backOrder.getReturnStatus();
						if ("HANDLED".equals(isReturn)) {
							btnTransfer.setText(backOrder.getTransportType());
							// The display text is stored first and replaced below by a code mapped
							// from the same text, so detail always ends with a code here.
							detail.setTransType(backOrder.getTransportType());
						
							prices.setText(backOrder.getPieces());

							remark.setText(backOrder.getReturnGoodsInfo());
							String transType = backOrder.getTransportType();
							returnMode = backOrder.getReturnMode();

							// Only a non-empty mode changes the button label; the raw mode value
							// is stored in detail even when it is null or empty.
							if (returnMode != null && !"".equals(returnMode)) {

								if ("RETURN_PIECE".equals(returnMode)) {

									btn_return_model.setText("按件返");

								} else if ("RETURN_CARGO".endsWith(returnMode)) {

									btn_return_model.setText("按票返");

								}
							}
							detail.setReturnWay(returnMode);

							parentWaybillNo = backOrder.getParentWaybillNo();// 获得父运单号
							detail.setParentWaybillNo(parentWaybillNo);// 设置父运单号
							if (parentWaybillNo != null) {// 如果父运单号不为空 件数不可修改
								prices.setEnabled(false);

							}

							// Maps the display name to the code that showPrintDialog maps back;
							// for example "电商尊享" becomes "EPEP", and any other name, null
							// included, becomes "RCP".
							if ("标准快递".equals(transType)) {
								detail.setTransType("PACKAGE");
							} else if ("电商尊享".equals(transType)) {
								detail.setTransType("EPEP");
							} else if ("商务专递".equals(transType)) {
								detail.setTransType("DEAP");
							} else {
								detail.setTransType("RCP");
							}

						} else {
							UIUtils.showToast(BackNewOrderActivity.this, "该单号不能返货开单：");

							btnTransfer.setText("");
							prices.setText("");
							remark.setText("");
							originalWblCode.setText("");

						}
					}
				}

				break;

			case 1: // 失败的情况：提示不能返货开单

				if(bund.containsKey("errorMes"))                                                                                          
				{

					String s = (String) msg.getData().get("errorMes");
					// The server text in s is not shown; the user sees a fixed rejection message
					// and the same four fields are cleared as for a rejected reply.
					Toast.makeText(BackNewOrderActivity.this, "该单号不能返货开单", 0).show();//该单号不能返货开单

					btnTransfer.setText("");
					prices.setText("");
					remark.setText("");
					originalWblCode.setText("");
				}
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_back_neworder);

		setTitleText("返货开单");

		destination.setOnClickListener(this);

		btnTransfer.setOnClickListener(this);

		btnscan.setOnClickListener(this);
		btnSubPrint.setOnClickListener(this);
		btnscans.setOnClickListener(this);
		// Runs after the listeners are attached and may already start a lookup for a number passed
		// by the launching screen.
		initData();
		// 原单号输入框设置为不可编辑
		originalWblCode.setEnabled(false);
		
		wayBilCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 输入满10位时清空已记录的运单号
				String code = s.toString();
				// At exactly 10 characters the stored code is blanked, forcing printLabel to
				// re-check length and existence instead of trusting an earlier scan; 9 or 11
				// characters leave it unchanged.
				if(!StringUtils.isBlank(code) && code.length()==10)
				{
					detail.setWayBillCode("");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

	}

	/**
	 * 方法的作用或目的：Description: 初始化产生默认的对象
	 */
	public void initData() {
		// Service, detail and the request objects must exist before any callback, because the
		// handler, click paths and result paths dereference them without null checks.
		service = new NoOrderBillingServiceImpl();
		detail = new ToSubmitBillingEntity();
		wayBill = new BackWayBill();
		backOrder = new BackOrder();
		detail.setSysID(UUIDUtils.getUUID());//设置uuid
		PdaInfo info = ExpressApplication.getInstance().getPdaInfo();//获取pda的配置信息
		detail.setPDASerial(info.getPdaCode());//pda机器码
		// The courier value set here is overwritten below by the login user name, so only the
		// later value reaches the bill.
		detail.setCourier(PropertieUtils.getProperties("loginInfo.userCode"));//设置快递员工号
		detail.setTruckCode(PropertieUtils.getProperties("loginInfo.truckCode"));// 车牌号

		PdaLoginRetInfo loginRetInfo = (PdaLoginRetInfo) ExpressApplication.getInstance()//获取登录后的具体实体
				.getAttribute(ExpressApplication.Status.pdaLoginRetInfo);
		UserEntity userEn = loginRetInfo.getUserEntity();//获取登录中的 用户实体
		detail.setCourier(userEn.getUserName());//获得 登录用户实体中的用户名
		detail.setCourierCode(userEn.getEmpCode());//获得用户实体中的Empcode
		detail.setDriverName(userEn.getUserName());//获得用户实体中的用户名
		detail.setOriginDept(loginRetInfo.getCourierSourceOrgCode());//获取登录实体中出发部门
		detail.setStartDeptCode(loginRetInfo.getDepartureFieldCode());//获得 出发部门
		detail.setWrapType("");
		detail.setCargoType("A");//设置货物类型
		// The time node is advanced through BillingUtils with step 2; a successful destination
		// selection advances it again with step 6.
		detail.setTimeNode(BillingUtils.getTimeNode(detail.getTimeNode(), new Date(), 2));//设置TimeNode
		detail.setOldWBL("");//原单
		detail.setIsReturnGoods("N");//是否需要返货

		List<FreightEntity> freightList = new ArrayList<FreightEntity>();
		detail.setFreightList(freightList);
		// Must follow setFreightList because saveTransCost iterates and appends to that list; on
		// the empty list it adds one "FRT" entry worth "9.0".
		this.saveTransCost("9.0");//保存运费
		detail.setWeight("1");
		detail.setPiece("1");
		detail.setVolume("0.0");

		detail.setTakeType("DELIVER_UP");
		detail.setIsSMS("Y");
		detail.setIsInnerTake("N");
		detail.setPaidType("CH");
		detail.setPayType("CH");
		detail.setFreight("9.0");

		// The revenue department is resolved from the PDA user code and copied into detail as code
		// and name.
		DepartmentEntity entity = getTruckLoadServiceInstance().findDeptInfoFromCode(info.getUserCode());//获得Service的实例
		detail.setRevenueCode(entity.getDeptCode());//设置收入号码
		detail.setRevenueName(entity.getDeptName());//设置收入名字

		// 获取从首页传过来的单号(waybillno)
		intent = this.getIntent();//设置接受数据的Bill 获得 开单数据
		infoBundle = intent.getExtras();//获取额外的数据 获得详细数据
		// The launching screen may pass the original number under "wblCode"; when present it is
		// shown, looked up, and the scan button stops taking clicks.
		if (infoBundle != null) {
			waybill = infoBundle.getString("wblCode");//获得 运单号
			if (waybill != null) {
				originalWblCode.setText(waybill);

				// Returns true for any non-empty code because the lookup only starts here;
				// acceptance or rejection arrives later through handle.
				if (handleBarCode(waybill)) {
					btnscan.setClickable(false);

					detail.setOldWBL(waybill);

				} else {
					
					UIUtils.showToast(BackNewOrderActivity.this, "不能返货开单");

				}
			}
		}

	}

	/**
	 * @Description 方法的作用或目的：处理页面按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		// Request codes tie launches to onActivityResult: 5 scans the new waybill number, 1
		// selects the destination, 4 scans the original number.
		switch (v.getId()) {

		case R.id.scans_button: //返货开单场景下的 扫描
			intent = new Intent(this, ScanCameraActivity.class);
			startActivityForResult(intent, 5);

			break;

		case R.id.btn_destination: // 流向

			intent = new Intent(this, DestinationSelectActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_sub_print:
			printLabel();

			break;

		case R.id.scan_button: // 页面的扫描

			// 调用扫描组件进行扫描
			intent = new Intent(this, ScanCameraActivity.class);
			startActivityForResult(intent, 4);

			break;
		}
	}

	/**
	 * 获取操作TruckLoadService的实例对象
	 * 
	 * @return truckLoadService
	 */
	private static TruckLoadService getTruckLoadServiceInstance() {
		// 如果service 等于空的话 直接新建一个
		if (truckLoadService == null) {
			// No synchronisation; creation relies on calls coming from the UI thread.
			truckLoadService = new TruckLoadService();
		}//if

		return truckLoadService;
	}

	/*
	 * (non-Javadoc)
	 * 活动调用方法
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data, such as a cancelled scan, is ignored for every request code.
		if (data != null) {
			Bundle infoBundleStr = data.getExtras();
			switch (requestCode) {
			case 1:
				// Only the destination result checks RESULT_OK; a blank department code aborts,
				// and a blank name is filled from the service by code.
				if (resultCode == RESULT_OK) {

					destinationItem = (DestinationItem) infoBundleStr.getSerializable("destination");
					if (StringUtils.isBlank(destinationItem.getDeptCode())) {
						UIUtils.showToast(this, "没有获取到对应的营业部！");
						return;
					}
					if (StringUtils.isBlank(destinationItem.getDeptName())) {
						String name = service.selectDeptNameByCode(destinationItem.getDeptCode());
						destinationItem.setDeptName(name);
					}
					detail.setDestDept(destinationItem.getDeptCode());
					detail.setDestDeptName(destinationItem.getDeptName());

					// The destination is accepted only when findAddressMes returns "success";
					// otherwise code and name are cleared, so printLabel later refuses the blank
					// destination name.
					String str = service.findAddressMes(detail);

					if ("success".equals(str)) {
						destination.setText(destinationItem.getDeptName());
						detail.setTimeNode(BillingUtils.getTimeNode(detail.getTimeNode(), new Date(), 6));
					} else {
						detail.setDestDept("");
						detail.setDestDeptName("");
						destination.setText("选择目的站(默认空)");
						UIUtils.showToast(this, str);
					}

				}
				break;

			// Original-number scan: a value such as "1234567890AB" becomes "1234567890", a lookup
			// starts, and the box and detail take the value whether or not the lookup started.
			case 4:
				waybill = infoBundleStr.getString("barCode");
				if (StringUtils.isBlank(waybill)) {

					UIUtils.showToast(this, "扫面失败，未获取到运单号！");
					SoundUtils.playerScanGanOkWav(this, 1);
					return;
				}
				if (waybill.length() > 10) {
					waybill = waybill.substring(0, 10);
				}
				if (handleBarCode(waybill)) {

					detail.setOldWBL(waybill);

				} else {
					UIUtils.showToast(BackNewOrderActivity.this, "不能返货开单");

				}
				originalWblCode.setText(waybill);
				detail.setOldWBL(waybill);
				break;

			// New-number scan: after the same cut to 10 characters, an already billed number is
			// refused with a sound and toast; otherwise it fills the box and detail.
			case 5:
				waybill = infoBundleStr.getString("barCode");
				if (StringUtils.isBlank(waybill)) {
					UIUtils.showToast(this, "扫面失败，未获取到运单号！");
					SoundUtils.playerScanGanOkWav(this, 1);
					return;
				}
				if (waybill.length() > 10) {
					waybill = waybill.substring(0, 10);
				}
				if (checkBillExists(waybill)) {// 检查开单是否存在
					SoundUtils.playerScanGanOkWav(this, 1);
					UIUtils.showToast(this, "运单号已开过单！");
				} else {
					// Order matters: setting the box text fires the watcher, which blanks the
					// stored code at 10 characters, so the code must be stored after this call to
					// survive.
					wayBilCode.setText(waybill);
					detail.setWayBillCode(waybill);
				}
				break;

			default:
				break;
			}
		}
	}

	// 先检查需要返货
	public String isReturnGoods(String wayBilling) {
		// The service answer is passed through unchanged; printLabel treats "Y" as already
		// accepted for return and stops.
		return service.isNeedReturnGoods(wayBilling);
	}

	// 处理扫描得到的运单号
	private boolean handleBarCode(String barCode) {
		if (StringUtils.isEmpty(barCode)) {
			UIUtils.showToast(this, "扫描结果为空!");
			return false;
		} //if
		else {
			// The shared request object carries the code to BackNewOrderService, which posts its
			// reply to handle on the UI thread.
			wayBill.setWayBillCode(barCode);
			Map data = new HashMap();
			data.put("wayBill", wayBill);
			BackNewOrderService backService = new BackNewOrderService(this, handle, data);
			backService.start();
			return true;
		}//else

	}

	public void printLabel() {
		// Checks run in order and the first failing one shows a toast: destination name, original
		// box, new box, pieces, already returned, new-number validity, then distinct numbers.
		if (StringUtils.isBlank(detail.getDestDeptName())) {
			UIUtils.showToast(this, "目的站不能为空");
			return;
		}
		if (StringUtils.isBlank(originalWblCode.getText().toString())) {

			UIUtils.showToast(this, "原单号不能为空呀");
			return;
		}

		if (StringUtils.isBlank(wayBilCode.getText().toString())) {

			UIUtils.showToast(this, "运单号不能为空");
			return;
		}

		// This pieces check only shows a toast and lets the flow continue; showPrintDialog repeats
		// it and stops there on a blank or zero count.
		if (StringUtils.isBlank(prices.getText().toString()) || Integer.valueOf(prices.getText().toString()) == 0) {
			UIUtils.showToast(this, "件数必须大于1");
		}
		String isReturn = isReturnGoods(detail.getOldWBL());
		if (isReturn != null && "Y".equals(isReturn)) {
			SoundUtils.playerScanGanOkWav(this, 1);
			UIUtils.showToast(this, "该原运单号已返货受理");
			return;
		}
		// The bill is marked as a return before the preview, so a bill saved on confirm always
		// carries "Y".
		detail.setIsReturnGoods("Y");

		detail.setOldWBL(originalWblCode.getText().toString());

		// A code set by the scan in case 5 has already been checked for an existing bill. A blank
		// stored code, or one that differs from the box text, is validated here, as exactly 10
		// characters and not yet billed.
		if (StringUtils.isBlank(detail.getWayBillCode())
				|| !detail.getWayBillCode().equals(wayBilCode.getText().toString())) {
			String code = wayBilCode.getText().toString();
			if (StringUtils.isBlank(code)) {
				UIUtils.showToast(this, "请先输入单号");
				return;
			}

			if (code.length() != 10) {
				UIUtils.showToast(this, "单号必须为10位");
				return;
			}
			if (checkBillExists(code)) {
				UIUtils.showToast(this, "单号已经存在，请重新输入！");
				return;
			}
			detail.setWayBillCode(code);
		}

		// Compared on the box texts, so typing the original number as the new one is refused even
		// when both passed earlier checks.
		if (originalWblCode.getText().toString().equals(wayBilCode.getText().toString())) {
			UIUtils.showToast(this, "运单号不可以和原单号相同");
			return;
		}

		// Saving happens only when the preview is confirmed, not here.
		showPrintDialog();
		return;
	}

	private String saveDetail() {
		String num = prices.getText().toString();

		// A blank or zero piece count returns an error text without calling the service; doConfirm
		// shows any result other than "success" as the failure reason.
		if (!StringUtils.isBlank(num) && Integer.valueOf(num) != 0) {
			detail.setPiece(num);

		} else {
			return "件数必须大于0";
		}

		return service.saveOrder(detail);
	}

	// 打印标签
	private void showPrintDialog() {

		String num = prices.getText().toString();
		// Repeats the piece-count check because printLabel does not stop on a bad count; a valid
		// count is copied into detail before the preview reads it.
		if (!StringUtils.isBlank(num) && Integer.valueOf(num) != 0) {
			detail.setPiece(num);

		} else {
			UIUtils.showToast(this, "件数必须大于0");
			return;
		}

		// One-row list for SimpleAdapter, whose keys map in order onto the four text views of the
		// row layout.
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("waybillNo", "运单号：" + detail.getWayBillCode());
		String type = detail.getTransType();
		// Reverses the transport mapping from the handler; an unknown code leaves the "type" key
		// absent, so that row field stays empty.
		if ("PACKAGE".equals(type)) {
			map.put("type", "标准快递");
		} else if ("RCP".equals(type)) {
			map.put("type", "3.60特惠件");
		} else if ("EPEP".equals(type)) {
			map.put("type", "电商尊享");
		} else if ("DEAP".equals(type)) {
			map.put("type", "商务专递");
		}

		map.put("department", detail.getDestDeptName());
		map.put("count", "件数" + detail.getPiece());
		dataList.add(map);
		// 自定义布局文件
		View root = LayoutInflater.from(this).inflate(R.layout.dialog_caculatepay_printtag, null);
		ListView listView = (ListView) root.findViewById(R.id.lv_caculate_dialog_list);
		BaseAdapter adapter = new SimpleAdapter(this, dataList, R.layout.item_printtag, new String[] {
				"waybillNo", "type", "department", "count" }, new int[] { R.id.tv_waybill, R.id.tv_transtype,
				R.id.tv_dept, R.id.tv_pieces });
		listView.setAdapter(adapter);

		// Popup anchored on the submit button; confirm saves, cancel only dismisses.
		printTagDialog = new CustomPopupWindow(this, root, "打印标签");
		printTagDialog.setClickHandler(new CustomPopupWindow.ClickHandler() {

			@Override
			public void doConfirm() {
				// Only a successful save leads to the update broadcast, the flow record and
				// printing; the broadcast is further limited to bills with a non-blank order code.
				String result = saveDetail();
				if ("success".equals(result)) {

					// 下单页面后置触发刷新通知
					if (!StringUtils.isBlank(detail.getOrderCode())) {
						// 操作成功后，发送广播，通知更新主界面信息
						Intent in = new Intent("com.brilarix.express.notifyUpdate");
						getApplicationContext().sendBroadcast(in);
					}// if end
					// 发送流向统计值
					sendFlowInfo();

					// 打印标签
					printTags();

				}
				else {
					UIUtils.showToast(BackNewOrderActivity.this, "订单保存失败：" + result);

				}

			}

			@Override
			public void doCancel() {
				printTagDialog.dismiss();

			}
		});
		printTagDialog.show(btnSubPrint);

	}

	private void sendFlowInfo() {
		// Reuses an exception record to carry flow data: the new waybill number goes into the
		// phone field, the order code into the truck field, and "110" into the exception field.
		final ExcpEntity flow = new ExcpEntity();
		// 获取快递工号
		flow.setUsercode(PropertieUtils.getProperties("loginInfo.userCode"));
		flow.setUuid(UUIDUtils.getUUID());
		// 获取系统时间
		flow.setMobileTime(new Date());
		flow.setCreatTime(new Date());
		flow.setException("110");
		flow.setMobilephone(detail.getWayBillCode());// 单号
		flow.setTruckCode(detail.getOrderCode());
		// The synchronous post runs on a separate thread so the UI is not blocked; a PdaException
		// is only logged and never reaches the user.
		new Thread() {
			@Override
			public void run() {
				try {
					MyLog.i("FlowInfo",
							"当前统计的快递员工号和运单号为：" + flow.getUsercode() + "~" + flow.getMobilephone());

					String result = NetWorkUtils.postDataBySync("OCB_04", flow, String.class);
					MyLog.i("FlowInfo", "返回值为: " + result);
				} catch (PdaException e) {
					e.printStackTrace();
					MyLog.e("FlowInfo", "发送流量统计数据失败： " + e.getMessage());
				}
			}

		}.start();

	}

	private void printTags() {
		// Label printing reports to the inherited threadHander, while the bill is re-read by its
		// waybill number and submitted through NetServiceForBilling with handle.
		LabelPrintEntity printEn = BillingUtils.getReLabelEntity(detail);
		LabelPrintServices.startPrint(printEn, threadHander);
		List<ToSubmitBillingEntity> billList = new ArrayList<ToSubmitBillingEntity>();
		ToSubmitBillingEntity bill = service.getBillingByWaybill(detail.getWayBillCode());
		billList.add(bill);
		Map data = new HashMap();
		data.put("sendBill", billList);
		NetServiceForBilling netService = new NetServiceForBilling(this, handle, data);
		netService.start();
		printTagDialog.dismiss();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.brilarix.express.system.ui.framework.activity.BasicActivity#threadMessage
	 * (android.os.Message)
	 */
	@Override
	protected void threadMessage(Message msg) {
		// 扫描事件
		if (msg.what == Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal()) {
			// Scanner messages pass through three outcomes: blank gives a warning sound, a value
			// failing isWayBillCodeNum gives a retry toast, and anything else is cut to 10
			// characters and looked up.
			String result = msg.getData().getString("SCAN_RESULT");
			if (StringUtils.isBlank(result)) {
				Toast.makeText(this, "获取扫面结果为空！", Toast.LENGTH_SHORT).show();
				SoundUtils.playerScanGanOkWav(this, 1);
				return;
			} //if
			else if(!StringUtils.isWayBillCodeNum(result))
			{
				SoundUtils.playerScanGanOkWav(this, 1);
				UIUtils.showShortToast(this, "扫描识别失败,请重新扫描!");
			}
			else
			{
				if (result.length() > 10) {
					result = result.substring(0, 10);

				}
				
				if (handleBarCode(result)) {
					SoundUtils.playerScanGanOkWav(this, 0);
					detail.setOldWBL(result);
					SoundUtils.playerScanGanOkWav(this, 0);
					originalWblCode.setText(result);
					// Only a number that is exactly 10 characters long after the cut is checked
					// for an existing bill; shorter values go to the box position test instead.
					if (result.length() == 10) {
						if (checkBillExists(result)) {
							Toast.makeText(this, "运单号已开过单！", Toast.LENGTH_SHORT).show();
						} else {
							originalWblCode.setText(result);
							detail.setOldWBL(result);
							
						}

					} else {
						// 判断扫描输入框 是否存在于当前的页面上
						int y = getLocation(originalWblCode);
						// A box at or above window Y zero gives the not-a-waybill toast; since
						// that case is handled first, the next branch acts only at or below the
						// down constant, and only when the original box is empty.
						if (y >= WAYBILLCODE_LOCATION_Y_ZERO) {
							
							Toast.makeText(this, "您扫描的对象不是快递单号", Toast.LENGTH_SHORT).show();
						} else if (y <= WAYBILLCODE_LOCATION_Y_DOWN || y >= WAYBILLCODE_LOCATION_Y_ZERO) {
							if (StringUtils.isBlank(originalWblCode.getText().toString())) {
								Toast.makeText(this, "请先扫描运单", Toast.LENGTH_SHORT).show();
							}

						}
					}
				} 
					else
					{
						UIUtils.showToast(BackNewOrderActivity.this, "不能返货开单");

					}
				
			}

		} // if
		else if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_BILL.ordinal()) {
			
			// Either submit outcome finishes the activity; a "failure" key lists the failed
			// numbers, and success disables the submit button first.
			Bundle bund = msg.getData();
			if (bund.containsKey("failure")) {
				
				UIUtils.showToast(this, "部分提交失败，失败单号:" + bund.getString("failure"));
			}//if
			else {
				
				UIUtils.showShortToast(this,"开单信息提交成功");
				btnSubPrint.setEnabled(false);
			}//else
			finish();
		}//else if 
		else if (msg.what == Constants.MessageHandlerEnum.THREAD_LABEL_PRINT_OK.ordinal()) {// 打印标签。。。
			msg.getData();

		}
	}

	/** 
	 * @Description 方法的作用或目的：获取当前view的y坐标
	 */
	private int getLocation(View v) {
		// Reads window coordinates from getLocationInWindow and returns only the Y value, which
		// threadMessage compares with the two Y constants.
		int[] location = new int[2];
		// 获取当前控件在窗口中的x，y坐标
		v.getLocationInWindow(location);
		// 获取高度
		int height = v.getHeight();
		@SuppressWarnings("unused")
		int x = location[0];
		int y = location[1];
	
		return y;
	}


	private boolean checkBillExists(String waybill) {
		// True means a bill with this number is already stored through the service; both scan
		// paths and printLabel refuse such numbers.
		return service.checkBillExsists(waybill);
	}

	/**
	 * 设置运费设置
	 * 
	 * @param caculateFee
	 */
	protected void saveTransCost(String caculateFee) {
		// Every "FRT" entry in the list is updated in place, and a new one is appended only when
		// none exists; for example, an empty list gains one freight entry holding the given fee.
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

}
