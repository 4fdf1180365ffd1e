/*
 * Drives the parent/child (mother/son) waybill signing screen, from loading one delivery detail to
 * submitting the sign request. onCreate loads the detail named by the intent's sheet number, and
 * initData fills the form and the piece table. Each scan goes through handleBarCode, which checks
 * the code belongs to the same parent waybill, reloads the detail and updates the table. Signing
 * first builds the request in getSignDetail, then signConfirm runs the checks and the receipt-type
 * dialogs. activityFlag then posts the request on a worker thread and saves local rows. Results
 * from the payment, scanner and sign-back screens come back through onActivityResult, keyed by
 * request codes 1, 4 and 7.
 */
package com.brilarix.express.delivery.sign;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomDialogSign;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.common.dialog.CustomSelectionDialog;
import com.brilarix.express.delivery.sign.dao.CollectionRecordDao;
import com.brilarix.express.delivery.sign.dao.DerySignDao;
import com.brilarix.express.delivery.sign.entity.CollectionRecordEntity;
import com.brilarix.express.delivery.sign.entity.DeryCrgDetailEntity;
import com.brilarix.express.delivery.sign.entity.DerySignEntity;
import com.brilarix.express.delivery.sign.entity.LabelSeri;
import com.brilarix.express.delivery.sign.entity.LabelCodes;
import com.brilarix.express.delivery.sign.entity.MotherSonSignList;
import com.brilarix.express.delivery.sign.entity.ParentRequestEntity;
import com.brilarix.express.delivery.sign.service.DerySignService;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.system.gaode.location.GDGpsLocationService;
import com.brilarix.express.system.gaode.location.locationEntity;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.BarcodeUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.GpsUtils;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.common.ui.TableUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.zbar.ScanCameraActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressLint({ "NewApi", "WorldReadableFiles" })
public class ParentNormalSignActivity extends BasicActivity implements
		View.OnClickListener {

	/**
	 * 条形码输入框
	 */
	@InjectView(R.id.scan_barcode)
	EditText etwaybill;

	/**
	 * 签收人类型按钮
	 */
	@InjectView(R.id.btn_normalsign_parent_persontype)
	Button personTypeButton;

	/**
	 * 签收类型列表
	 */
	List<Dictionary> signTypeList;

	/**
	 * 签收人类型选择弹窗
	 */
	private CustomSelectionDialog signPersonTypeDialog = null;

	/**
	 * 电子签收单号
	 */
	private String currentSheelNo = null;

	/**
	 * 签收人姓名输入框
	 */
	@InjectView(R.id.edtTxt_sign_person_name)
	EditText etname;

	/**
	 * 单号列表
	 */
	@InjectView(R.id.ll_order_parent_list)
	LinearLayout orderListLinearLayout;

	/**
	 * 是否提供发票，默认为Y
	 * 
	 */
	private String isofferInvoice = "Y";
	// Radio button that sets isofferInvoice to "Y" when clicked.
	@InjectView(R.id.rdoBtn_offer_parent_invoice)
	RadioButton deryOfferInvoiceY;
	// Radio button that sets isofferInvoice to "N" when clicked; initData and handleBarCode check
	// it whenever the amount is non-zero.
	@InjectView(R.id.rdoBtn_not_offer_parent_invoice)
	RadioButton deryOfferInvoiceN;

	/**
	 * 税票提供按钮容器视图
	 */
	@InjectView(R.id.ll_provide_parent_invoice)
	LinearLayout provideInvoiceLL;



	/**
	 * 签收人类型选择值
	 */
	private String signPersonType = null;

	/**
	 * 签收按钮
	 */
	@InjectView(R.id.btn_normalsign_parent_signconfirm)
	Button signConfirmButton;

	/**
	 * 收款按钮
	 */
	@InjectView(R.id.btn_normalsign_parent_collectionrecord)
	Button collectionRecordButton;

	/**
	 * 金额
	 */
	@InjectView(R.id.tv_invoice_parnt_num)
	TextView invoiceNumTextView;

	/**
	 * 发票份数
	 */
	@InjectView(R.id.tv_invoice_count)
	TextView tvinvoiceCount;

	/**
	 * 扫描单号
	 */
	@InjectView(R.id.scan_button)
	Button btnScan;

	/**
	 * 列表中显示的单个电子签收明细对象
	 */
	private DeryCrgDetailEntity deryDetailEntity = null;

	/**
	 * 扫描列表对象
	 */
	private List<DeryCrgDetailEntity> listDerys = new ArrayList<DeryCrgDetailEntity>();

	/**
	 * 封装后的签收明细
	 * 
	 */
	private DerySignEntity derySignEntity = null;

	/**
	 * 明细列表
	 */
	private List<Object[]> llAllList = null;

	// Service used for all detail, sheet-number and parent-code lookups, and for GPS updates.
	private DerySignService derySignService = new DerySignService();

	// Request object that is posted in activityFlag; getSignDetail and onActivityResult fill its
	// payment fields, and getSignDetail sets its id and entry list.
	private ParentRequestEntity parentRequestEntity = new ParentRequestEntity();

	// Entries built from listDerys by getMotherSonList; onClick reads its size for the confirm
	// text, and activityFlag walks it to save local rows.
	private List<MotherSonSignList> motherSonSignList;

	// Scratch entry that getMotherSonList reuses as its loop variable.
	private MotherSonSignList motherSonSing;

	// Waybill codes read from the "myset" shared preferences; signConfirm uses them to decide
	// whether an original receipt still has to be returned.
	private Set<String> myset;

	/**
	 * 母件单号
	 */
	private String parentCodes;

	// Set to true by signConfirm when the current waybill is in myset, and never set back to false
	// in this class.
	private Boolean t = false;

	// Invoice count shown in tvinvoiceCount; initData sets it to 1 and each handled scan adds one,
	// and areYouSign shows it as the number of pieces being signed.
	private int pieces;// 份数

	// Confirm dialog built in onClick; its yes and no buttons dismiss it.
	private AlertDialog mydialog;

	// Latest location, converted by GpsUtils.transGDAddr in getAddress.
	locationEntity location; // 定位信息

	// Holds the rows of the piece table; getAllRow returns each row as an array with the row
	// layout at index 0 and the waybill code at index 1.
	TableUtils tableUtils = new TableUtils();// 表格布置工具类.

	// True when CollectionRecordDao reports a "CH" state for the waybill; it disables the payment
	// button and lets checkPayStatus pass without card payment.
	boolean pay_ch = false;// 是否收款

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views marked @InjectView are used right after setContentView, so the base activity must
		// inject them during that step.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_normal_parent_sign);

		// 签收人类型按钮的监听事件
		personTypeButton.setOnClickListener(this);
		// 扫描按钮的监听事件
		btnScan.setOnClickListener(this);
		// 提供发票
		deryOfferInvoiceY.setOnClickListener(this);
		deryOfferInvoiceN.setOnClickListener(this);
		// 签收
		signConfirmButton.setOnClickListener(this);

		// 收款
		collectionRecordButton.setOnClickListener(this);
		setTitleText("子母件签收");

		initSignPerson();

		// The screen only has data when started with a "SHEEL_CONO" extra; without it the form
		// stays empty and checkInputData rejects signing.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// 电子签收单号
			currentSheelNo = (String) bundle.getSerializable("SHEEL_CONO");
			if (currentSheelNo != null) {
				// 获取电子签收单
				this.deryDetailEntity = derySignService
						.qureryDeryCrgDetailEntityService(currentSheelNo,
								PropertieUtils.getProperties("loginInfo.userCode"));
				// 电子签收单明细
				if (this.deryDetailEntity == null) {
					UIUtils.showShortToast(this, "未获取到明细,请刷新派送列表!");
					this.finish();
					return;
				}
				// The payment state is read before initData, because initData uses pay_ch to
				// decide whether to disable the payment button.
				pay_ch = CollectionRecordDao.queryCHState(deryDetailEntity.getWblCode());
				// 电子签收单号明细
				listDerys.clear();
				this.listDerys.add(deryDetailEntity);
				// 父运单号
				parentCodes = deryDetailEntity.getParentWaybillNo();
				this.initData();
			}
		}
	}

	// Reads the sign-person type list from the application attributes and preselects the
	// "SIGN_PERSON_ME" entry, which sets both the button text and signPersonType. If no entry
	// matches, signPersonType stays null and checkInputData later blocks signing.
	private void initSignPerson() {
		signTypeList = (List<Dictionary>) ExpressApplication.getInstance()
				.getAttribute(ExpressApplication.Status.PKP_SIGN_PERSON_TYPE);
		for (Dictionary dd : signTypeList) {
			if (dd.getDictCode().equals("SIGN_PERSON_ME")) {
				personTypeButton.setText(dd.getDictName());
				signPersonType = dd.getDictCode();
			}
		}

	}

	// Fills the form from deryDetailEntity: the normalised waybill code, the customer name as a
	// locked signer name, one invoice, the amount, and the invoice option. It then adds one table
	// row tagged parent or child, and loads myset from shared preferences.
	private void initData() {
		if (deryDetailEntity != null) {
			if (StringUtils.isEmpty(deryDetailEntity.getWblCode())) {
				UIUtils.showShortToast(this, "未获取到单号,请刷新列表!");
				this.finish();
			} else {
				String wblCode;// 单号.
				// A 14-character code ending in "0001" is cut to its first 10 characters, for
				// example "12345678900001" becomes "1234567890"; any other code is kept as is.
				if (deryDetailEntity.getWblCode().length() == 14) {
					String one = deryDetailEntity.getWblCode().substring(10, 14);
					if ("0001".equals(one)) {
						wblCode = deryDetailEntity.getWblCode().substring(0, 10);
					} else {
						wblCode = deryDetailEntity.getWblCode();
					}
				} else {
					wblCode = deryDetailEntity.getWblCode();
				}

				// 单号.
				etwaybill.setText(wblCode);

				// 签收人
				etname.setText(deryDetailEntity.getCustomerName());
				etname.setEnabled(false);

				// 发票份数
				tvinvoiceCount.setText("1");
				pieces = 1;

				// 金额
				BigDecimal b3 = new BigDecimal(String.valueOf(deryDetailEntity
						.getAmount()));
				invoiceNumTextView.setText(String.valueOf(b3));

				// The amount goes through BigDecimal text and back to a double, so a zero amount
				// shows as "0.0" and matches the zero test below.
				String inCount = invoiceNumTextView.getText().toString();
				if (TextUtils.isEmpty(inCount)) {
					inCount = "0.0";
				}

				// A zero amount, or a payment already recorded (pay_ch), disables the payment
				// button, because checkPayStatus already accepts both cases.
				if (Double.parseDouble(inCount) == 0.0) {
					collectionRecordButton.setEnabled(false);
					UIUtils.showShortToast(this, "金额为0时，请直接进行签收");
				} else if (pay_ch) {
					collectionRecordButton.setEnabled(false);
					UIUtils.showShortToast(this, "金额已收款，请直接进行签收");
				}

				// 是否提供发票
				if (deryDetailEntity.getAmount() == 0) {
					// Both branches start with no invoice; the difference is that a zero amount
					// hides the invoice choice and leaves the "no" radio unchecked.
					isofferInvoice = "N";
					deryOfferInvoiceN.setChecked(false);
					provideInvoiceLL.setVisibility(View.GONE);
				} else {
					isofferInvoice = "N";
					deryOfferInvoiceN.setChecked(true);
					provideInvoiceLL.setVisibility(View.VISIBLE);
				}

				// 子母件.
				String pieceType;
				// A waybill is labelled parent only when the parent code stored for it equals the
				// code itself; otherwise it is labelled child.
				String parentCode = derySignService
						.queryParentSheetNoByCode(wblCode);
				if (wblCode.equals(parentCode)) {
					pieceType = "母件";
				} else {
					pieceType = "子件";
				}

				// removeRow returns true when the code is not yet in the table, so the row is
				// added only once.
				if (removeRow(wblCode)) {
					String[] values = { wblCode, pieceType };
					tableUtils.addRow2(this, orderListLinearLayout, values);
				}
				
				// Passing null as the default means myset is null when nothing was stored, and
				// signConfirm checks for that.
				myset = getSharedPreferences("myset", MODE_PRIVATE).getStringSet("myset", null);
			}
		}
	}

	// Handles two worker-thread messages: scan results, which go through the same checks as camera
	// scans, and sign success, which closes the progress dialog and the screen.
	@Override
	protected void threadMessage(Message msg) {
		super.threadMessage(msg);
		// The sound argument 0 plays the success tone and 1 the failure tone, based on whether the
		// code passes isWayBillCodeNum and handleBarCode.
		if (Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal() == msg.what) {
			// 解析扫描结果
			String scanResult = msg.getData().getSerializable(
					"SCAN_RESULT").toString();// 接收扫描结果
			if (StringUtils.isWayBillCodeNum(scanResult)) {
				// 处理扫描结果
				if (handleBarCode(scanResult)) {
					SoundUtils.playerScanGanOkWav(this, 0);// 播放扫描成功音频
				} else {
					SoundUtils.playerScanGanOkWav(this, 1); // 播放扫描失败音频
				}
			} else {
				SoundUtils.playerScanGanOkWav(this, 1); // 播放扫描失败音频
				UIUtils.showShortToast(this, "扫描识别失败,请重新扫描!");
			}
		} else if (Constants.MessageHandlerEnum.THREAD_NORMAL_SIGN_PARENT_SUCCESS
				.ordinal() == msg.what) {
			// Posted by activityFlag after the network post, so the screen may finish while local
			// rows are still being saved on that thread.
			cancelDialog();
			UIUtils.showToast(this, "签收成功 !");
			finish();
		}
	}

	/**
	 * 处理扫描结果
	 * 
	 * @param barCode
	 */
	@SuppressWarnings("unused")
	private boolean handleBarCode(String barCode) {
		// 空值验证
		if (StringUtils.isEmpty(barCode)) {
			// Returns false on every rejection, so the caller plays the failure tone; true is
			// returned only after the table and form are updated.
			UIUtils.showToast(this, "扫描结果为空!");
			return false;
		}
		// A bare 10-character code gets "0001" appended, so "1234567890" becomes "12345678900001"
		// before validation.
		if (barCode.length() == 10) {
			barCode = barCode + "0001"; // 默认扫描结果，加0001后缀
		}
		// 解析成功
		if (BarcodeUtils.isBarcode(barCode)) {
			// 先把单号中是子母件的去掉
			String wblCode;// 单号
			// For 14-character codes ending in "0001", and for every other length, the code goes
			// through BarcodeUtils.splitWblcode; 14-character codes with any other suffix are kept
			// whole.
			if (barCode.length() == 14) {
				String shhCode = barCode.substring(10, 14);
				if ("0001".equals(shhCode)) {
					wblCode = BarcodeUtils.splitWblcode(barCode);
				} else {
					wblCode = barCode;
				}

			} else {
				wblCode = BarcodeUtils.splitWblcode(barCode);
			}
			// A code with no arrival sheet number is not part of the current delivery task and is
			// rejected.
			String arrSheetNo = derySignService.queryArrSheetNoByCode(wblCode);
			if (StringUtils.isEmpty(arrSheetNo)) {
				UIUtils.showShortToast(this, "标签号不在本次派送任务中，请核对后再进行扫描！");
				return false;
			}

			// 母件单号
			String parentCode = derySignService
					.queryParentSheetNoByCode(wblCode);
			// Codes with no parent code are not parent/child waybills; once parentCodes is set, by
			// onCreate or an earlier scan, any code under a different parent is rejected.
			if (StringUtils.isEmpty(parentCode)) {
				UIUtils.showShortToast(this, "不是子母件,请核对后扫描");
				return false;
			} else {
				if (StringUtils.isNotEmpty(parentCodes)) {
					if (!parentCodes.equals(parentCode)) {
						UIUtils.showShortToast(this, "该单号不是该子母件的单号");
						return false;
					}
				}
				// The first accepted scan fixes the parent that all later scans must match.
				parentCodes = parentCode;
			}
			// 子母件.
			String pieceType;
			if (wblCode.equals(parentCode)) {
				pieceType = "母件";
			} else {
				pieceType = "子件";
			}
			// 电子签收单号
			currentSheelNo = arrSheetNo;

			// 获取电子签收单
			this.deryDetailEntity = derySignService
					.qureryDeryCrgDetailEntityService(currentSheelNo,
							PropertieUtils.getProperties("loginInfo.userCode"));
			if (this.deryDetailEntity == null) {
				UIUtils.showShortToast(this, "未获取到明细,请刷新派送列表!");
				this.finish();
				return false;
			}
			// Each scan replaces the loaded detail: listDerys is emptied and the table cleared, so
			// the submitted list holds only the detail loaded by this scan.
			listDerys.clear();
			tableUtils.removeAll(orderListLinearLayout);
			this.listDerys.add(deryDetailEntity);

			// 金额
			BigDecimal b3 = new BigDecimal(String.valueOf(deryDetailEntity
					.getAmount()));
			// Runs the same amount and payment-button logic as initData, this time for the newly
			// loaded detail.
			invoiceNumTextView.setText(String.valueOf(b3));

			String inCount = invoiceNumTextView.getText().toString();
			if (TextUtils.isEmpty(inCount)) {
				inCount = "0.0";
			}

			if (Double.parseDouble(inCount) == 0.0) {
				collectionRecordButton.setEnabled(false);
				UIUtils.showShortToast(this, "金额为0时，请直接进行签收");
			} else if (pay_ch) {
				collectionRecordButton.setEnabled(false);
				UIUtils.showShortToast(this, "金额已收款，请直接进行签收");
			}

			// 是否提供发票
			if (deryDetailEntity.getAmount() == 0) {
				// Resets the invoice choice to "no" for the new detail, undoing any earlier radio
				// selection.
				isofferInvoice = "N";
				deryOfferInvoiceN.setChecked(false);
				provideInvoiceLL.setVisibility(View.GONE);
			} else {
				isofferInvoice = "N";
				deryOfferInvoiceN.setChecked(true);
				provideInvoiceLL.setVisibility(View.VISIBLE);
			}

			// When removeRow finds the code already in the table, it removes that row, and the
			// code is reported as already scanned instead of being added again.
			if (removeRow(wblCode)) {
				String[] values = { wblCode, pieceType };
				tableUtils.addRow2(this, orderListLinearLayout, values);
			} else {
				UIUtils.showToast(this, "该单号已扫描！");
			}
			etwaybill.setText(wblCode);
			// 签收人
			etname.setText(deryDetailEntity.getCustomerName());
			etname.setEnabled(false);

			// 发票份数
			pieces = pieces + 1;
			// pieces has already been increased by one, so after the first scan on a freshly
			// loaded screen the count reads 2.
			tvinvoiceCount.setText(String.valueOf(pieces));			
		} else {
			UIUtils.showShortToast(this, "不是有效标签号！");
			return false;
		}
		return true;
	}

	/**
	 * 移除列表中单号相同的行
	 * 
	 * @param wblcode
	 * @return 列表中没有该单号时返回true
	 */
	private boolean removeRow(String wblcode) {
		// Scans the table for a row whose code column (index 1) matches; on a match it removes
		// that row view and drops the last element of listDerys, then stops. Returns false when a
		// match was removed.
		boolean t = true;
		llAllList = tableUtils.getAllRow();
		if (llAllList != null) {
			for (Object[] row : llAllList) {
				if (row[1].toString().equals(wblcode)) {
					t = false;
					LinearLayout ll = (LinearLayout) row[0];
					tableUtils.removeOne(orderListLinearLayout, ll);
					listDerys.remove(listDerys.size() - 1);
					break;
				}
			}
		}
		return t;
	}

	/**
	 * 签收人类型选择
	 */
	private void signPersonSelect() {
		// Opens a selection dialog over signTypeList. On confirm it stores the chosen code;
		// choosing "SIGN_PERSON_ME" locks the name field to the customer name when a detail is
		// loaded, and any other choice clears the field and unlocks it.
		String title = "签收人类型选择";
		signPersonTypeDialog = new CustomSelectionDialog(this, signTypeList,
				title);
		signPersonTypeDialog
				.setHandleListener(new CustomSelectionDialog.ClickListener() {
					@Override
					public void handleConfirm() {
						Dictionary ret = signPersonTypeDialog.getResult();
						personTypeButton.setText(ret.getDictName());
						signPersonType = ret.getDictCode();
						// 如果选择"本人"默认签收人姓名为下单人姓名
						if (ret.getDictCode().equals("SIGN_PERSON_ME")) {
							if (deryDetailEntity != null) {
								etname.setText(deryDetailEntity
										.getCustomerName());
								etname.setEnabled(false);
							} else {
								etname.setText("");
								etname.setEnabled(true);
							}
						} else {
							etname.setText("");
							etname.setEnabled(true);
						}

						// Marks the chosen Dictionary as special before closing; the entry belongs
						// to the shared list from application attributes.
						ret.setIsSpecialItem(true);
						signPersonTypeDialog.dismiss();
					}

					@Override
					public void handleCancle() {
						signPersonTypeDialog.dismiss();
					}
				});
		signPersonTypeDialog.show();
	}

	/**
	 * 启动收款
	 */
	public void startCollectionRecord() {
		if (deryDetailEntity != null) {
			// Tags the detail with this activity's name before passing it to
			// CollectionRecordActivity; the result comes back with request code 1 and is handled
			// in onActivityResult.
			deryDetailEntity.setPayActivity("ParentNormalSignActivity");
			Intent intent = new Intent(this, CollectionRecordActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("SIGN_ENTITY", deryDetailEntity);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		} else {
			UIUtils.showToast(this, "没有要收款的明细!");
		}
	}

	/**
	 * 签收方法
	 * 
	 * @return void
	 */
	private void signConfirm() {
		// Checks whether the current waybill appears in the stored set, to decide if the original
		// receipt is already handled.
		if(myset != null){
			for (String code : myset) {
				if(deryDetailEntity.getWblCode().equals(code)){
					t = true;
					break;
				}
			}
		}
		// The receipt type decides the path: "fax" shows a notice and then submits; "original"
		// submits only if the waybill was found in myset and otherwise opens the sign-back screen;
		// any other type submits at once.
		if (checkInputData()) {			
			// getReceiptType is used without a null check, so the detail must carry a receipt
			// type.
			if(deryDetailEntity.getReceiptType().equalsIgnoreCase("fax")){
				confirmBack1();
			}
			else if(deryDetailEntity.getReceiptType().equalsIgnoreCase("original")){
				if(t){
					showDialog("请稍等", "正在提交数据...");
					this.activityFlag();
				}
				else{
					confirmBack();
				}
			}
			else{
				showDialog("请稍等", "正在提交数据...");
				this.activityFlag();
			}
		}
	}

	// Requests a location with the "gcj02" coordinate setting. A result is rejected when it is
	// empty, when it holds the sentinel text, when it is zero, or when latitude equals longitude;
	// otherwise it is stored through updateNewGps for the current detail.
	public void getAddress() {
		// 获取最新的签收地址信息
		GDGpsLocationService gpsService = new GDGpsLocationService();
		gpsService.getLocation(new GDGpsLocationService.GDGpsLocationInterface() {
			@Override
			public void responseGpsLocation(locationEntity loc) {
				// Converts the returned location before its coordinates are compared as strings.
				location = GpsUtils.transGDAddr(loc);
				String x = String.valueOf(location.getLatitude());
				String y = String.valueOf(location.getLongitude());
				if (location == null || "4.9E-324".equals(x)
						|| "4.9E-324".equals(y)) {
					UIUtils.showToast(ParentNormalSignActivity.this, "采集失败,网络连接失败!");
				} else if ("0.0".equals(x) || "0.0".equals(y)) {
					UIUtils.showToast(ParentNormalSignActivity.this, "采集失败");
				} else {
					// Equal latitude and longitude text is treated as a failed fix.
					if (x.equals(y)) {
						UIUtils.showToast(ParentNormalSignActivity.this, "采集失败");
					} else {
						// The toast reports whether the service saved the new coordinates.
						boolean flag = derySignService.updateNewGps(
								location, deryDetailEntity);
						if (flag) {
							UIUtils.showToast(ParentNormalSignActivity.this,
									"采集成功!");
						} else {
							UIUtils.showToast(ParentNormalSignActivity.this,
									"采集失败!");
						}
					}
				}

			}
		}, "gcj02");
	}

	/**
	 * 校验输入格式
	 * 
	 * @return 校验是否通过
	 */
	private boolean checkInputData() {
		// Checks run in order: a loaded detail, then a chosen sign-person type, then the payment
		// state; the first failure shows a toast and stops.
		if (deryDetailEntity == null) {
			UIUtils.showToast(this, "没有要签收的明细!");
			return false;
		}

		if (StringUtils.isEmpty(signPersonType)) {
			UIUtils.showToast(this, "请选择签收人类型!");
			return false;
		}

		// checkPayStatus also refreshes pay_flag and may write the card payment fields into
		// deryDetailEntity.
		return checkPayStatus();// 校验收款状态
	}

	// True when a "Y" card-payment state exists for the waybill; getSignDetail reads the value
	// left by the last checkPayStatus call to decide which payment fields to copy.
	boolean pay_flag;

	// Passes when the amount is zero, when it is positive and the detail is marked paid, or when
	// pay_ch is set; otherwise it asks the user to collect payment first.
	private boolean checkPayStatus() {
		boolean rtn = false;
		// When a card payment exists, both the "TRANS" and "REP" records are needed before the
		// detail is filled in from them.
		pay_flag = CollectionRecordDao.queryCardPayState("Y",
				deryDetailEntity.getWblCode());
		if (pay_flag) {
			CollectionRecordEntity creTrans = CollectionRecordDao
					.queryCardPayInfo(deryDetailEntity.getWblCode(), "TRANS");
			CollectionRecordEntity creRep = CollectionRecordDao
					.queryCardPayInfo(deryDetailEntity.getWblCode(), "REP");
			// Bank trace numbers are copied only for records whose pay type is "CD"; other types
			// get an empty string.
			if (creTrans != null && creRep != null) {
				deryDetailEntity.setPayStatus(true);
				deryDetailEntity.setPayType(creRep.getPayTypeCode());
				deryDetailEntity.setArriveType(creTrans.getPayTypeCode());
				deryDetailEntity
						.setBankTradeSerail(creTrans.getPayTypeCode().equals(
								"CD") ? creTrans.getBankTraceNo() : "");
				deryDetailEntity.setCodBankTradeSerail(
						creRep.getPayTypeCode().equals("CD") ? creRep
								.getBankTraceNo() : "");
				// Example: amount 100 and payment amount 30 give an arrive amount of 70 and a pay
				// amount of 30, with the total amount set to 0.
				deryDetailEntity.setTotalAmount(0d);
				deryDetailEntity.setTotalType("NULL");
				deryDetailEntity.setArriveAmount(deryDetailEntity.getAmount()
						- deryDetailEntity.getPaymentAmt());
				deryDetailEntity.setPayAmount(deryDetailEntity.getPaymentAmt());
			}
		}

		// The paid flag may have been set just above from card records, or earlier by the detail
		// returned from the payment screen.
		double amount = deryDetailEntity.getAmount();
		boolean payStatus = deryDetailEntity.getPayStatus();
		// An amount below zero with no pay_ch matches no passing branch, so it is treated as
		// unpaid.
		if (amount == 0) {
			rtn = true;
		} else if (amount > 0 && payStatus) {
			rtn = true;
		} else if (pay_ch) {
			rtn = true;
		}else {
			rtn = false;
			UIUtils.showToast(this, "请先到收款界面收款!");
		}
		return rtn;
	}

	// Builds the request body. It needs at least one table row and a detail with non-zero pieces,
	// then copies the payment fields, stamps a new UUID and attaches the entry list. The returned
	// flag is what onClick uses to decide whether to show the confirm dialog.
	private Boolean getSignDetail() {
		llAllList = tableUtils.getAllRow();
		Boolean goodFlag = false;
		llAllList = tableUtils.getAllRow();
		// getAllRow must return a list here, because size is called on it without a null check.
		int scanPieces = llAllList.size();
		if (scanPieces == 0) {
			goodFlag = false;
			UIUtils.showToast(this, "你还没有扫描数据到列表 !");
		} else {
			// A detail with zero pieces blocks signing, even when the table holds rows.
			if (deryDetailEntity.getPieces() == 0) {
				goodFlag = false;
				UIUtils.showToast(this, "待签收件数为0,不能签收 !");
			} else {
				goodFlag = true;
			}
			if (goodFlag) {
				// There are three payment sources: card payment forces every type to "CD"; a zero
				// amount forces "CH" with "NULL" trace numbers; otherwise the types and trace
				// numbers come from the detail, as set by the payment screen.
				if (pay_flag) {
					parentRequestEntity.setTotalAmount(deryDetailEntity
							.getTotalAmount());
					parentRequestEntity.setTotalType("CD");
					parentRequestEntity.setArriveAmount(deryDetailEntity
							.getArriveAmount());
					parentRequestEntity.setArriveType("CD");
					parentRequestEntity.setBankTradeSerail(deryDetailEntity
							.getBankTradeSerail());
					parentRequestEntity.setPayAmount(deryDetailEntity
							.getPayAmount());
					parentRequestEntity.setPayType("CD");
					parentRequestEntity.setCodBankTradeSerail(deryDetailEntity
							.getCodBankTradeSerail());
				} else {
					if (deryDetailEntity.getAmount() == 0) {
						parentRequestEntity.setTotalAmount(deryDetailEntity
								.getTotalAmount());
						parentRequestEntity.setTotalType("CH");
						parentRequestEntity.setArriveAmount(deryDetailEntity
								.getArriveAmount());
						parentRequestEntity.setArriveType("CH");
						parentRequestEntity.setBankTradeSerail("NULL");
						parentRequestEntity.setPayAmount(deryDetailEntity
								.getPayAmount());
						parentRequestEntity.setPayType("CH");
						parentRequestEntity.setCodBankTradeSerail("NULL");
					} else {
						parentRequestEntity.setTotalAmount(deryDetailEntity
								.getTotalAmount());
						parentRequestEntity.setTotalType(deryDetailEntity
								.getTotalType());
						parentRequestEntity.setArriveAmount(deryDetailEntity
								.getArriveAmount());
						parentRequestEntity.setArriveType(deryDetailEntity
								.getArriveType());
						parentRequestEntity.setBankTradeSerail(deryDetailEntity
								.getBankTradeSerail());
						parentRequestEntity.setPayAmount(deryDetailEntity
								.getPayAmount());
						parentRequestEntity.setPayType(deryDetailEntity
								.getPayType());
						parentRequestEntity.setCodBankTradeSerail(deryDetailEntity
								.getCodBankTradeSerail());
					}
				}
				// The entry list is rebuilt from listDerys on every call, so the current scan
				// state and the name field are captured each time.
				motherSonSignList =  getMotherSonList(listDerys);			
				parentRequestEntity.setId(UUIDUtils.getUUID());
				parentRequestEntity.setMotherSonSignList(motherSonSignList);
			}
		}
		return goodFlag;
	}

	// Turns each loaded detail into one sign entry. Each entry gets a single label "0001" marked
	// "SIGN", the "CH" pay type, and the detail's piece count as text. The sign person comes from
	// the name field, and the scan and sign times are the current time.
	public List<MotherSonSignList> getMotherSonList(
			List<DeryCrgDetailEntity> listDerys) {
		motherSonSignList = new ArrayList<MotherSonSignList>();
		for (DeryCrgDetailEntity list : listDerys) {
			motherSonSing = new MotherSonSignList();
			motherSonSing.setWblCode(list.getWblCode());
			motherSonSing.setArrInfoCode(list.getArriveSheetNo());
			motherSonSing.setIsofferInvoice(isofferInvoice);
			LabelCodes labelCodes = new LabelCodes();
			// Every entry carries the same fixed label code, whatever the detail's own labels are.
			labelCodes.setLabelCode("0001");
			labelCodes.setSignSituation("SIGN");
			List<LabelCodes> listLabels = new ArrayList<LabelCodes>();
			listLabels.add(labelCodes);
			motherSonSing.setLabelCodes(listLabels);
			motherSonSing.setPayType("CH");
			motherSonSing.setPieces(String.valueOf(list.getPieces()));			
			motherSonSing.setScanFlag("Y");
			motherSonSing.setScanTime(DateUtils.convertDateToString(new Date()));
			motherSonSing.setSignPerType(signPersonType);
			// The signer name is read from the field at build time, so edits made after
			// getSignDetail do not reach the request until it runs again.
			String signPerson = etname
					.getText().toString();
			motherSonSing.setSignPerson(signPerson);
			motherSonSing.setSignStatus("NORMAL_SIGN");
			motherSonSing.setSignTime(DateUtils.convertDateToString(new Date()));
			motherSonSing.setSigntypee("子母件正常签收");
			// The truck code comes from the application attribute, so it is null if that attribute
			// was never set.
			motherSonSing
					.setTruckCode((String) application
							.getAttribute(ExpressApplication.Status.truckCode));
			motherSonSignList.add(motherSonSing);
		}
		return motherSonSignList;
	}

	// Wraps each of the detail's label codes as a "SIGN" label; it relies on getLabelCodes
	// returning a list.
	public List<LabelSeri> getLabelSeriCode() {
		List<LabelSeri> lists = new ArrayList<LabelSeri>();
		List<String> labelList = deryDetailEntity.getLabelCodes();
		for (String o : labelList) {
			LabelSeri seri = new LabelSeri();
			seri.setLabelCode(o);
			seri.setSignStatus("SIGN");
			lists.add(seri);
		}
		return lists;
	}

	/**
	 * 点击事件监听实现
	 * 
	 * @param v
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		// Routes clicks by view id, including the yes and no buttons of the confirm dialog, which
		// are wired to this same listener.
		super.onClick(v);
		MyLog.i("View", "资源id为: " + v.getId());
		if (v.getId() == R.id.btn_normalsign_parent_persontype) {
			// 选择人员类型
			signPersonSelect();
		} else if (v.getId() == R.id.btn_normalsign_parent_signconfirm) {
			// Signing and payment both require a non-blank signer name; trimmed text of length 0
			// is rejected.
			if (etname == null) {
				UIUtils.showToast(this, "必须填写代签收人姓名");
			} else if (etname.getText().toString().trim() == null
					|| etname.getText().toString().trim().length() == 0) {
				UIUtils.showToast(this, "必须填写代签收人姓名");
			} else {
				boolean detailFlag = getSignDetail();
				if (detailFlag) {
					// The dialog compares the detail's total count for the parent waybill with the
					// number of entries built, for example 3 in total and 1 signed this time.
					int sum = deryDetailEntity.getTwoInOneQty();
					int sign = motherSonSignList.size();
					View view = LayoutInflater.from(this).inflate(
							R.layout.sonandparent_confirm_dialog, null);
					TextView tv = (TextView) view
							.findViewById(R.id.tv_dialog_confirm);
					tv.setText("该子母件共" + sum + "件,本次签收" + sign
							+ "件,是否确认签收？");
					Button but_yes = (Button) view.findViewById(R.id.but_yes);
					Button but_no = (Button) view.findViewById(R.id.but_no);
					// The dialog's content view is set after show, so the custom layout replaces
					// the default dialog body.
					mydialog = new AlertDialog.Builder(this).create();
					mydialog.show();
					mydialog.getWindow().setContentView(view);
					// Pressing yes starts signConfirm, and both buttons close mydialog.
					but_yes.setOnClickListener(this);
					but_no.setOnClickListener(this);
				} else {
					UIUtils.showToast(this, "没有对应的流水号, 不能签收!");
				}
			}
		} else if (v.getId() == R.id.btn_normalsign_parent_collectionrecord) {
			// 收款
			if (etname == null) {
				UIUtils.showToast(this, "必须填写代签收人姓名");
			} else if (etname.getText().toString().trim() == null
					|| etname.getText().toString().trim().length() == 0) {
				UIUtils.showToast(this, "必须填写代签收人姓名");
			} else {
				this.startCollectionRecord();
			}
		} else if (v.getId() == R.id.rdoBtn_offer_parent_invoice) {
			// 提供发票 单选
			isofferInvoice = "Y";
		} else if (v.getId() == R.id.rdoBtn_not_offer_parent_invoice) {
			// 不提供发票
			isofferInvoice = "N";
		} else if (v.getId() == R.id.scan_button) {
			// Opens the camera scanner; it reports a code with result code 5, which
			// onActivityResult handles under request 4.
			Intent in = new Intent(this, ScanCameraActivity.class);
			this.startActivityForResult(in, 4);
		} else if (v.getId() == R.id.but_yes) {
			// signConfirm may open more dialogs or start the submit thread before this dialog
			// closes.
			signConfirm();
			mydialog.dismiss();
		} else if (v.getId() == R.id.but_no) {
			mydialog.dismiss();
		}
	}

	// Request 1 returns from the payment screen, request 4 from the scanner and request 7 from the
	// sign-back screen. For request 7 the stored set is read again whatever the result code.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// On payment success the returned detail replaces the current one, so later steps use the
		// payment fields it carries.
		if (requestCode == 1) {// 收款返回值.
			if (resultCode == Activity.RESULT_OK) {
				// Copies only the type and trace fields into the request; getSignDetail later
				// overwrites them along with the amounts.
				deryDetailEntity = (DeryCrgDetailEntity) data.getExtras()
						.getSerializable("SIGN_ENTITY");
				parentRequestEntity.setTotalType(deryDetailEntity.getTotalType());
				parentRequestEntity.setArriveType(deryDetailEntity.getArriveType());
				parentRequestEntity.setBankTradeSerail(deryDetailEntity.getBankTradeSerail());
				parentRequestEntity.setPayType(deryDetailEntity.getPayType());
				parentRequestEntity.setCodBankTradeSerail(deryDetailEntity.getCodBankTradeSerail());
				// pay_ch is refreshed so checkPayStatus can pass once the payment has been
				// recorded.
				pay_ch = CollectionRecordDao.queryCHState(deryDetailEntity.getWblCode());
				areYouSign();
			}
		} else if (requestCode == 4) {
			// Only result code 5 carries a "barCode" extra; it is then checked the same way as a
			// scan message in threadMessage.
			if (resultCode == 5) {
				String barCode = data.getExtras().getString("barCode");
				if (StringUtils.isWayBillCodeNum(barCode)) {
					// 处理扫描结果
					if (handleBarCode(barCode)) {
						SoundUtils.playerScanGanOkWav(this, 0);// 播放扫描成功音频
					} else {
						SoundUtils.playerScanGanOkWav(this, 1); // 播放扫描失败音频
					}
				} else {
					SoundUtils.playerScanGanOkWav(this, 1); // 播放扫描失败音频
					UIUtils.showShortToast(this, "扫描识别失败,请重新扫描!");
				}
			}
		}
		// After the sign-back screen, myset is read again, so signConfirm can find the waybill and
		// submit on the next try.
		if (requestCode == 7) {
			myset = getSharedPreferences("myset", MODE_PRIVATE).getStringSet("myset", null);
		}

	}

	// Shows two confirm popups in a row after a payment: the piece summary using pieces, then a
	// final prompt. Confirming the second rebuilds the request and runs signConfirm.
	public void areYouSign() {
		final CustomPopupWindow wins = UIUtils
				.showConfirmDialog(
						this,
						collectionRecordButton,
						"温馨提示",
						"该子母件共有" + deryDetailEntity.getTwoInOneQty()
								+ "件,本次签收" + pieces + "件,请确认签收");

		wins.setClickHandler(new CustomPopupWindow.ClickHandler() {
			@Override
			public void doConfirm() {
				wins.dismiss();
				// The second popup is created only inside the first popup's confirm handler, so
				// cancelling the first skips signing.
				final CustomPopupWindow win = UIUtils.showConfirmDialog(
						ParentNormalSignActivity.this, collectionRecordButton,
						"温馨提示", "请点击确定进行签收操作！");
				win.setClickHandler(new CustomPopupWindow.ClickHandler() {
					@Override
					public void doConfirm() {
						win.dismiss();
						// The request is rebuilt here because this path skips the onClick step
						// that normally calls getSignDetail; its result is ignored.
						getSignDetail();
						signConfirm();
					}

					@Override
					public void doCancel() {
						win.dismiss();
					}
				});
			}

			@Override
			public void doCancel() {
				wins.dismiss();
			}
		});
		
	}

	// Offers only a positive button, which opens SignBackActivity with the detail and
	// derySignEntity under request code 7; signing resumes from onActivityResult and signConfirm.
	public void confirmBack() {
		CustomDialogSign.Builder builder = new CustomDialogSign.Builder(this);
		builder.setTitle("签收提示");
		builder.setMessage("此单有签收单原件返回");
		// The dialog is closed before the next screen starts.
		builder.setPositiveButton("  原件开单  ",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(
								ParentNormalSignActivity.this,
								SignBackActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("SIGN_ENTITY", deryDetailEntity);
						bundle.putSerializable("正常签收", derySignEntity);
						intent.putExtras(bundle);
						// derySignEntity is never assigned in this class, so the "正常签收" extra is
						// passed as null.
						startActivityForResult(intent, 7);
					}
				});
		builder.create().show();
	}


	// Notice for fax receipts; confirming shows the progress dialog and starts the submit thread.
	public void confirmBack1() {
		CustomDialogSign.Builder builder = new CustomDialogSign.Builder(this);
		builder.setTitle("签收提示");
		builder.setMessage("此单有传真件返回");
		builder.setPositiveButton("  确定  ",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The progress dialog is closed by threadMessage when the success message
						// arrives.
						showDialog("请稍等", "正在提交数据...");
						activityFlag();
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// Posts parentRequestEntity on a new thread, keyed by its id under "EXP_DERY_02". If the post
	// throws, nothing is saved and no message is sent, so the progress dialog stays open. On
	// success it notifies the UI thread and then saves one local row per entry in
	// motherSonSignList.
	public void activityFlag() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Boolean flag = false;
				try {
					// flag becomes true only if the post returns without throwing.
					NetWorkUtils.postDataByaSync(parentRequestEntity.getId(),
							"EXP_DERY_02", parentRequestEntity);
					flag = true;
					// The UI message goes out before the local save, so the activity may finish
					// while the loop below is still running.
					MessageUtils
							.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_NORMAL_SIGN_PARENT_SUCCESS
									.ordinal());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (flag) {
					try {
						DerySignDao derySignDao = new DerySignDao();
						DerySignEntity entity = null;
						// Every saved row reuses the request id, so all rows from one submit share
						// it; the signer and remark are saved as empty strings.
						for (MotherSonSignList sonSign : motherSonSignList) {
							entity = new DerySignEntity();
							entity.setId(parentRequestEntity.getId());
							entity.setTruckCode(sonSign.getTruckCode());
							entity.setWblCode(sonSign.getWblCode());
							entity.setArrInfoCode(sonSign.getArrInfoCode());
							entity.setExcpReason("");
							entity.setSignPerson("");
							entity.setPayType(sonSign.getPayType());
							// The piece count goes back from text to int; getMotherSonList wrote
							// it from an int, so it parses.
							entity.setPieces(Integer.parseInt(sonSign.getPieces()));
							entity.setRemark("");
							entity.setIsofferInvoice(sonSign.getIsofferInvoice());
							entity.setSignStatus(sonSign.getSignStatus());
							derySignDao.saveSignDetail(entity,
									"EXP_DERY_02");
						}
					} catch (BusiException e) {
						// A BusiException from any save is only logged and ends the loop, so the
						// rows after it are not saved.
						MyLog.i("ParentNormalSignActivity", e.getMessage());
					}
				
				}

			}
		}).start();
	}

}
