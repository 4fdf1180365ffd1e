/*
 * Android screen that records a normal delivery sign-off for one waybill, either for the whole
 * waybill (by ticket) or piece by piece from scanned labels. onCreate loads the delivery detail
 * for the arrival sheet passed in the extras, fills the amount fields and decides whether the
 * payment button stays enabled. Scans from the camera screen or from a thread message go through
 * handleBarCode, which may reload the detail or hand off to the parent-waybill screen, and in
 * by-piece mode adds rows to the scan table. Confirming runs checkInputData, then getSignDetail,
 * which builds derySignEntity. Depending on the receipt type, it then opens a dialog or calls
 * activityFlag, which sets the payment types and sends the record. The shared fields
 * deryDetailEntity, derySignEntity, activityFlag, pay_flag and pay_ch tie these steps together, so
 * getSignDetail must run before activityFlag.
 */
package com.brilarix.express.delivery.sign;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.delivery.devilerytask.entity.DeryCrgEntity;
import com.brilarix.express.delivery.sign.dao.CollectionRecordDao;
import com.brilarix.express.delivery.sign.entity.CollectionRecordEntity;
import com.brilarix.express.delivery.sign.entity.DeryCrgDetailEntity;
import com.brilarix.express.delivery.sign.entity.DerySignEntity;
import com.brilarix.express.delivery.sign.entity.LabelSeri;
import com.brilarix.express.delivery.sign.service.DerySignService;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.system.gaode.location.GDGpsLocationService;
import com.brilarix.express.system.gaode.location.locationEntity;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.AbAppUtil;
import com.brilarix.express.util.common.BarcodeUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.GpsUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.common.ui.TableUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.zbar.ScanCameraActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressLint({"NewApi", "WorldReadableFiles" })

/**
 * 功能描述：正常签收界面
 */
public class NormalSignActivity extends BasicActivity implements View.OnClickListener {
	// Sign-person dictionary entries read from the application in initSignPerson; the same list
	// feeds the selection dialog in signPersonSelect.
	List<Dictionary> signTypeList;
	// Waybill codes read from the private SharedPreferences file "myset"; null until something has
	// been stored there. signConfirm checks the current waybill against it, and it is reloaded
	// whenever the original-receipt screen (request 7) returns.
	private Set<String> myset;
	/** 运单编号扫描 **/
	@InjectView(R.id.ll_order_list)
	LinearLayout orderListLinearLayout;

	/** 按票签收 **/
	@InjectView(R.id.btn_normalsignbyticket)
	Button signByTicketButton;
	/** 按票签收视图 **/
	@InjectView(R.id.ll_normalsignbyticket)
	View signByTicketView;

	/** 按件签收 **/
	@InjectView(R.id.btn_normalsignbypiece)
	Button signByPieceButton;
	/** 按件签收视图 **/
	@InjectView(R.id.ll_normalsignbypiece)
	View signByPieceView;

	/** 主单号输入 by ticket **/
	@InjectView(R.id.ticket_scan_barcode)
	EditText ticketSheetNoCode;
	/** 运单号扫描按钮by ticket **/
	@InjectView(R.id.ticket_scan_button)
	Button ticketSheetBtnScan;

	/** 主单号输入 by piece **/
	@InjectView(R.id.scan_barcode)
	EditText pieceSheetNoCode;

	/** 运单号扫描按钮by piece **/
	@InjectView(R.id.scan_button)
	Button pieceSheetBtnScan;

	/** 代签收人类型选择 **/
	@InjectView(R.id.btn_normalsign_persontype)
	Button personTypeButton;

	/** 签收人类型选择对话框 **/
	private CustomSelectionDialog signPersonTypeDialog = null;
	/** 签收方式标识 true代表按票签收，false代表按件签收 **/
	private Boolean activityFlag = true;
	/** 当前选中的运单号 **/
	private String currentSheelNo = null;

	/** 本次签收件数展示 **/
	@InjectView(R.id.tv_this_sign_sum)
	TextView thisSignSumTextView;

	/** 已开发票张数展示 **/
	@InjectView(R.id.tv_invoice_num)
	TextView invoiceNumTextView;

	/** 代签收人姓名输入 **/
	@InjectView(R.id.edtTxt_sign_person_name)
	EditText personNameEditText;

	/** 提供发票 **/
	@InjectView(R.id.ll_provide_invoice)
	LinearLayout provideInvoiceLL;
	/** 是否提供发票 **/
	private String isofferInvoice = "Y";

	/** 签收人类型 **/
	private String signPersonType = null;
	/** 所派送的信息详情 **/
	private DeryCrgDetailEntity deryDetailEntity = null;
	/** 保存签收信息 **/
	private DerySignEntity derySignEntity = null;
	/** 单件签收添加所有行 **/
	private List<Object[]> llAllList = null;
	/** 正常签收列表行处理工具 **/
	TableUtils tableUtils = new TableUtils();
	/** 签收确认按钮 **/
	@InjectView(R.id.btn_normalsign_signconfirm)
	Button signConfirmButton;

	/** 正常签收业务处理类 **/
	private DerySignService derySignService = new DerySignService();
	/** PDA信息 **/
	private PdaInfo pdaInfo = ExpressApplication.getInstance().getPdaInfo();

	/** 流水号 手动添加 **/
	@InjectView(R.id.edt_seri_num)
	EditText seriNumEditText;
	/** 流水号 手动添加按钮 **/
	@InjectView(R.id.btn_add_serinum)
	Button addSeriNumButton;

	/** 付款按钮 **/
	@InjectView(R.id.btn_normalsign_collectionrecord)
	Button collectionRecordButton;

	// Shown only for non-return-goods waybills and hidden for return goods; changeView switches
	// it.
	@InjectView(R.id.ll_wrap_content)
	LinearLayout wrapContentLinearLayout;
	// 不提供发票
	@InjectView(R.id.rdoBtn_not_offer_invoice)
	RadioButton deryOfferInvoiceN;
	// 提供发票
	@InjectView(R.id.rdoBtn_offer_invoice)
	RadioButton deryOfferInvoiceY;

	// 代收货款
	@InjectView(R.id.ll_receivable_amount)
	LinearLayout receivableAmountLinearLayout;
	// 代收货款--分隔栏
	@InjectView(R.id.view_receivable_amount)
	View receivableAmountView;
	// 返款金额
	@InjectView(R.id.ll_receivables_amount)
	LinearLayout amountLayout;
	// 返款金额--分隔栏
	@InjectView(R.id.view_receivables_amount)
	View amountView;
	// 关联单号金额
	@InjectView(R.id.ll_num_amount)
	LinearLayout numAmountLinearLayout;
	//关联运单号金额--分隔条
	@InjectView(R.id.view_relate_num_amount)
	View relateNumAmountView;
	/** 关联运单号金额 **/
	private String relBillFee;
	// "Y" selects the return-goods layout and amount logic. It is read with equals("Y") in
	// onCreate, changeView and initData, so it must be set from a loaded detail before those run.
	private String isReturnGoods;
	// 代收货款(关联运单号金额和待缴款金额的总和)
	@InjectView(R.id.tv_receivable_amount)
	TextView receivableAmount;
	// 关联单号金额
	@InjectView(R.id.tv_relate_num_amount)
	TextView relateNumAmount;
	// 待缴款金额
	@InjectView(R.id.tv_receivable_amounts)
	TextView tvThisPay;
	// Delivery entity from the extras. handleBarCode replaces it with a new entity holding only
	// the scanned label code when the label's serial is not 0001. When it is non-null, initData
	// shows its code in the by-piece field and disables manual serial entry.
	private DeryCrgEntity entity;
	// Card-payment state set by checkPayStatus. Later, getSignDetail and activityFlag use it to
	// choose the "CD" payment types and the bank serials.
	boolean pay_flag;
	// Cash-collection state from CollectionRecordDao.queryCHState. It is refreshed whenever a
	// detail is loaded or the payment screen returns; when true, the payment button is disabled
	// and checkPayStatus lets signing proceed.
	boolean pay_ch = false;
	// Last converted position from getAddress; written only by the location callback.
	locationEntity location;
	/** 当前运单是否已在记录的运单号集合中 **/
	private Boolean wblInSignSet = false;

	/** 创建时调用 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class is expected to bind the @InjectView fields once setContentView runs, so
		// the listener calls below must follow it.
		super.onCreate(savedInstanceState);
		// 设置显示Activity布局
		this.setContentView(R.layout.activity_normal_sign);
		// 绑定控件监听器
		signByTicketButton.setOnClickListener(this);
		signByPieceButton.setOnClickListener(this);
		personTypeButton.setOnClickListener(this);
		collectionRecordButton.setOnClickListener(this);
		signConfirmButton.setOnClickListener(this);
		addSeriNumButton.setOnClickListener(this);
		ticketSheetBtnScan.setOnClickListener(this);
		pieceSheetBtnScan.setOnClickListener(this);
		// 设置标题
		this.setTitleText("正常签收");
		// Applies the default by-ticket tab before any data is loaded.
		initView();
		initSignPerson();
		// Without extras, nothing is loaded and the screen waits for a scan to supply the waybill.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			entity = (DeryCrgEntity) bundle.getSerializable("SHEEL_CONO");
			// The arrival sheet number is the key for querying the detail and for later
			// parent-sheet lookups.
			currentSheelNo = entity.getArriveSheetNo();
			// 通过运单号，获得详细信息
			if (currentSheelNo != null) {
				// The detail is looked up for the logged-in user's code, so a sheet assigned to
				// another courier yields null.
				deryDetailEntity = derySignService
						.qureryDeryCrgDetailEntityService(currentSheelNo,
								PropertieUtils.getProperties("loginInfo.userCode"));// 获得正常签收与异步共有的详细信息
				// With no detail the screen has nothing to sign, so it closes, and the return
				// skips the amount checks below.
				if (deryDetailEntity == null) {
					UIUtils.showShortToast(this, "未获取到明细,请刷新派送列表!");
					this.finish();
					return;
				}
				relBillFee = deryDetailEntity.getRelBillFee();// 关联运单号金额
				isReturnGoods = deryDetailEntity.getIsRetrunGoods();// 是否退货
				// Whether cash was already collected for this waybill; it decides below whether
				// the payment button stays usable.
				pay_ch = CollectionRecordDao.queryCHState(deryDetailEntity
						.getWblCode());// 是否收款
				changeView();// 根据是否退货  显示不同的布局
				initData();
			}
			// Return goods read the combined receivable total that initData wrote; other waybills
			// read the amount initData placed in invoiceNumTextView. For example, amount 0 gives
			// "0", parseDouble gives 0, and the payment button is disabled.
			if (isReturnGoods.equals("Y")) {
				String allmount = receivableAmount.getText().toString();
				// An empty field is treated as "0.0", so parseDouble never sees an empty string.
				if (TextUtils.isEmpty(allmount)) {
					allmount = "0.0";
				}
				if (Double.parseDouble(allmount) == 0) {
					collectionRecordButton.setEnabled(false);
					UIUtils.showShortToast(this, "金额为0时，请直接进行签收");
				} else if (pay_ch) {// 收款了
					collectionRecordButton.setEnabled(false);
					UIUtils.showShortToast(this, "金额已收款，请直接进行签收");
				}
			} else {
				String inCount = invoiceNumTextView.getText().toString();
				if (TextUtils.isEmpty(inCount)) {
					inCount = "0.0";
				}
				// 根据金额，判断是否需要收款
				if (Double.parseDouble(inCount) == 0) {
					collectionRecordButton.setEnabled(false);
					UIUtils.showShortToast(this, "金额为0时，请直接进行签收");
				} else if (pay_ch) {// 收款了
					collectionRecordButton.setEnabled(false);
					UIUtils.showShortToast(this, "金额已收款，请直接进行签收");
				}
			}
		}
	}

	//根据是否退货  显示不同的布局
	private void changeView() {
		// Return goods show the related-amount, receivable and refund rows and hide the general
		// block; other waybills get the reverse, so each call fully resets the visibility of all
		// seven views.
		if(isReturnGoods.equals("Y")) {
			relateNumAmountView.setVisibility(View.VISIBLE);
			numAmountLinearLayout.setVisibility(View.VISIBLE);
			receivableAmountView.setVisibility(View.VISIBLE);
			receivableAmountLinearLayout.setVisibility(View.VISIBLE);
			wrapContentLinearLayout.setVisibility(View.GONE);
			//返款金额  分隔条  显示
			amountView.setVisibility(View.VISIBLE);
			amountLayout.setVisibility(View.VISIBLE);
		}else {
			//关联运单号金额  代收货款   分隔条  隐藏
			relateNumAmountView.setVisibility(View.GONE);
			numAmountLinearLayout.setVisibility(View.GONE);
			receivableAmountView.setVisibility(View.GONE);
			receivableAmountLinearLayout.setVisibility(View.GONE);
			wrapContentLinearLayout.setVisibility(View.VISIBLE);
			//返款金额  分隔条  隐藏
			amountView.setVisibility(View.GONE);
			amountLayout.setVisibility(View.GONE);
		}
		
	}

	/** 初始化视图 **/
	private void initView() {
		// 如果是true，展示第一个view
		if (activityFlag) {
			// activityFlag true means by ticket: the ticket view is shown and its tab turns
			// yellow, while the piece tab is grey.
			signByTicketView.setVisibility(View.VISIBLE);
			signByPieceView.setVisibility(View.GONE);

			signByTicketButton.setBackgroundResource(R.drawable.tab_button_yellow);
			signByPieceButton.setBackgroundResource(R.drawable.tab_button_gray);
		} else {
			signByTicketView.setVisibility(View.GONE);
			signByPieceView.setVisibility(View.VISIBLE);

			signByTicketButton
					.setBackgroundResource(R.drawable.tab_button_gray);
			signByPieceButton
					.setBackgroundResource(R.drawable.tab_button_yellow);
		}
	}

	/** 对签收人选择设置初始值 **/
	private void initSignPerson() {
		// Picks the dictionary entry with code SIGN_PERSON_ME as the default. If several match,
		// the last one wins; if none match, signPersonType stays null and checkInputData later
		// blocks signing.
		signTypeList = (List<Dictionary>) ExpressApplication.getInstance()
				.getAttribute(ExpressApplication.Status.PKP_SIGN_PERSON_TYPE);
		for (Dictionary dd : signTypeList) {
			if (dd.getDictCode().equals("SIGN_PERSON_ME")) {
				this.personTypeButton.setText(dd.getDictName());
				signPersonType = dd.getDictCode();
			}
		}
	}

	/** 初始化界面显示信息 **/
	@SuppressLint("UseValueOf")
	private void initData() {
		// 判断是否为空，为空输出提示重新扫描
		if (deryDetailEntity != null) {
			// 提示是否为贵重物品
			if (deryDetailEntity.getIsVal().equals("Y")) {
				// Only a warning toast; it does not block signing.
				UIUtils.showToast(this, "该货物为贵重物品,请核对收货人信息!");
			}
			// 运单号条码解析,只显示主单号
			String wblCode = BarcodeUtils.splitWblcode(deryDetailEntity
					.getArriveSheetNo());
			// splitWblcode reduces the arrival sheet number to the main waybill code for the
			// by-ticket field.
			ticketSheetNoCode.setText(wblCode);

			// 按件签收运单号码
			if (entity != null) {
				// A label scanned with a non-0001 serial stays in the by-piece field as the full
				// label code, and manual serial entry is disabled for it.
				pieceSheetNoCode.setText(entity.getWblCode());
				// 禁用手动添加标签的按钮
				addSeriNumButton.setEnabled(false);
			} else {
				pieceSheetNoCode.setText(wblCode);
			}

			// 签收人姓名，如果是本人签收，设置签收人名称
			personNameEditText.setText(deryDetailEntity.getCustomerName());
			// Locked because the default sign-person type is self; signPersonSelect unlocks the
			// field for other types.
			personNameEditText.setEnabled(false);
			// 本次签收件数
			thisSignSumTextView.setText(String.valueOf(deryDetailEntity
					.getPieces()));
			// An empty related fee becomes "0" so that Double.parseDouble below succeeds.
			if (isReturnGoods.equals("Y")) {
				if (relBillFee.equals("")) {
					relBillFee = "0";
					relateNumAmount.setText("0.0");
				} else {
					relateNumAmount.setText(String.valueOf(relBillFee));
				}
				tvThisPay.setText(String.valueOf(deryDetailEntity.getAmount()));
				// Both values go through decimal strings into BigDecimal, so the sum is done in
				// decimal. For example, amount 12.5 and related fee "7.3" give 19.8, shown as the
				// receivable total.
				BigDecimal b1 = new BigDecimal(String.valueOf(deryDetailEntity
						.getAmount()));
				BigDecimal b2 = new BigDecimal(
						String.valueOf(Double.parseDouble(relBillFee)));
				receivableAmount.setText(String.valueOf(new Double(b1.add(b2) // 待缴款金额+关联运单关联货款金额
						.doubleValue()))); // 代收货款
			} else {
				// 金额
				BigDecimal b3 = new BigDecimal(String.valueOf(deryDetailEntity
						.getAmount()));
				// For non-return goods, this field holds the amount to collect, and onCreate reads
				// it to decide whether payment is needed.
				invoiceNumTextView.setText(String.valueOf(b3));
			}

			// 如果金额为0，跳过运单的开票信息展示
			if (deryDetailEntity.getAmount() == 0) {
				isofferInvoice = "N";
				provideInvoiceLL.setVisibility(View.GONE);
			} else {
				isofferInvoice = "N";
				deryOfferInvoiceN.setChecked(true);
				provideInvoiceLL.setVisibility(View.VISIBLE);
			}
		}
		// 读取已记录的运单号集合
		myset = getSharedPreferences("myset", 0).getStringSet("myset", null);
	}

	/** 线程消息返回处理 **/
	@Override
	protected void threadMessage(Message msg) {
		// The base handler runs first; this override then handles only the scan and sign-success
		// message types.
		super.threadMessage(msg);
		// 扫描
		if (Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal() == msg.what) {
			// 解析
			String scanResult = msg.getData().getSerializable("SCAN_RESULT")
					.toString();
			// 是否是有效单号
			if (StringUtils.isWayBillCodeNum(scanResult)
					&& handleBarCode(scanResult)) {
				// Sound 0 marks success and 1 marks failure; a failure comes from either the
				// waybill-format check or handleBarCode.
				SoundUtils.playerScanGanOkWav(NormalSignActivity.this, 0);
			} else {
				SoundUtils.playerScanGanOkWav(NormalSignActivity.this, 1);
				UIUtils.showShortToast(this, "扫描识别失败,请重新扫描!");
			}
		}
		// 签收录入
		else if ((Constants.MessageHandlerEnum.THREAD_NORMAL_SIGN_PIECE_SUCCESS
				.ordinal() == msg.what)
				|| (Constants.MessageHandlerEnum.THREAD_NORMAL_SIGN_TICKET_SUCCESS
						.ordinal() == msg.what)) {
			// Either success message, piece or ticket, closes the progress dialog opened before
			// sending and ends the screen.
			cancelDialog();
			UIUtils.showToast(this, "签收成功 !");
			this.finish();
		}

	}

	/** 处理扫描二维码 **/
	private boolean handleBarCode(String barCode) {
		// The raw scan is kept in barCode because, for labels whose serial is not 0001, it is used
		// unchanged as the waybill code.
		String code = barCode;
		boolean result;
		// 扫描数据是否为空
		if (StringUtils.isEmpty(code)) {
			UIUtils.showToast(this, "扫描结果为空!");
			result = false;
		} else {
			// 10位单号补全流水号0001，按标签号处理
			if (code.length() == 10) {
				// A bare 10-digit waybill is padded into a label with serial 0001; for example,
				// "1234567890" becomes "12345678900001".
				code = code + "0001";
			}
			// 判断是否为标签号
			if (BarcodeUtils.isBarcode(code)) {
				// The four characters after the first ten are the serial. For serial 0001, the
				// waybill is split out of the code; for any other serial, the original scan string
				// is used as wblCode.
				String shhCode = code.substring(10, 14);
				// 扫运单号，依据主单号进行解析
				String wblCode = "0001".equals(shhCode) ? BarcodeUtils
						.splitWblcode(code) : barCode;
				// 流水号解析
				String seriCode = BarcodeUtils.splitSeriCode(code);
				// 查询运单号是否存在派送列表
				String arrSheetNo = derySignService
						.queryArrSheetNoByCode(wblCode);
				// 不存在，退出
				if (StringUtils.isEmpty(arrSheetNo)) {
					// The waybill has no arrival sheet in the local delivery list, so the scan is
					// rejected.
					UIUtils.showShortToast(this, "标签号不在本次派送任务中，请核对后再进行扫描！");
					result = false;
				} else {
					// 存在父运单，跳转到拆单签收界面
					String parentCode = derySignService
							.queryParentSheetNoByCode(wblCode);
					// A waybill with a parent is handed to ParentNormalSignActivity with its
					// arrival sheet number; finish() only schedules the close, so the rest of this
					// method still runs.
					if (!StringUtils.isEmpty(parentCode)
							&& !parentCode.equals("")) {
						// 跳转
						Intent intent = new Intent(this,
								ParentNormalSignActivity.class);
						Bundle bundle = new Bundle();
						// 放入到达联编号
						bundle.putString("SHEEL_CONO", arrSheetNo);
						intent.putExtras(bundle);
						startActivity(intent);
						this.finish();
					}
					// 存在继续，设置当前运单号
					currentSheelNo = arrSheetNo;
					// 不是主单号，记录扫描的标签号
					if (!"0001".equals(seriCode)) {
						// Keeps the full label code so that initData shows it in the by-piece
						// field.
						entity = new DeryCrgEntity();
						entity.setWblCode(code);
					}
					// 获得该条运单信息
					deryDetailEntity = derySignService
							.qureryDeryCrgDetailEntityService(currentSheelNo,
									PropertieUtils
											.getProperties("loginInfo.userCode"));
					// These fields are refreshed in the same order as in onCreate, so that
					// changeView and initData see this waybill's return-goods flag.
					if (deryDetailEntity != null) {
						relBillFee = deryDetailEntity.getRelBillFee(); // 关联运单号金额
						isReturnGoods = deryDetailEntity.getIsRetrunGoods(); // 是否退货
						pay_ch = CollectionRecordDao.queryCHState(deryDetailEntity
								.getWblCode());// 是否收款
						changeView();// 根据是否退货，在界面上展示
					} else {
						UIUtils.showShortToast(this, "未获取到明细,请刷新派送列表!");
						this.finish();
						return false;
					}
					
					// Rewrites all displayed fields for the new detail, including the myset
					// reload.
					initData();
					// 单件签收
					if (!activityFlag) {
						// 单件签收时判断是否根据运单号筛选的运单
						boolean flag = derySignService.checkWblCodeExist(
								currentSheelNo, wblCode);
						// In by-piece mode, the scanned waybill must belong to the current arrival
						// sheet.
						if (!flag) {
							UIUtils.showToast(this, "运单号与到达联不匹配，请检查后再操作！");
							return false;
						}
						// The serial must be one of the detail's label codes.
						if (!checkCurrentSeriCode(seriCode)) {
							UIUtils.showToast(this,
									"该标签不属于当前运单，若要切换运单，请重新进入本页面！");
							return false;
						}
						// 添加一行
						if (removeRow(seriCode)) {
							// 成功
							String[] values = new String[] { wblCode,
									seriCode,
									DateUtils.convertDateToString(new Date()) };
							// 添加保存数据
							tableUtils.addRow2(this, orderListLinearLayout,
									values);
						}
					}
					// In by-ticket mode, a scan only loads the waybill and adds no rows.
					result = true;
				}
			} else {
				UIUtils.showShortToast(this, "不是有效标签号！");
				result = false;
			}

		}
		return result;
	}

	// 选择签收人
	private void signPersonSelect() {
		String title = "签收人类型选择";
		// A new dialog is built on each call from the dictionary list loaded in initSignPerson.
		signPersonTypeDialog = new CustomSelectionDialog(this, signTypeList,
				title);
		// 添加事件监听器
		signPersonTypeDialog.setHandleListener(new CustomSelectionDialog.ClickListener() {
			@Override
			public void handleConfirm() {
				Dictionary ret = signPersonTypeDialog.getResult();
				// 设置签收类型
				personTypeButton.setText(ret.getDictName());
				signPersonType = ret.getDictCode();
				// Self-signing fills and locks the customer name from the detail. With no detail
				// loaded, or for any other type, the name is cleared and left editable.
				if (ret.getDictCode().equals("SIGN_PERSON_ME")) {
					if(deryDetailEntity!=null){
						//如果是本人签收，设置签收人名称
						personNameEditText.setText(deryDetailEntity.getCustomerName());
						personNameEditText.setEnabled(false);
					}else{
						//空运单
						personNameEditText.setText("");
						personNameEditText.setEnabled(true);
					}
				}else {
					//其他签收情况
					personNameEditText.setText("");
					personNameEditText.setEnabled(true);
				}
				// Marks the chosen dictionary entry before the dialog closes.
				ret.setIsSpecialItem(true);
				signPersonTypeDialog.dismiss();
			}

			// 取消签收类型点击事件
			@Override
			public void handleCancle() {
				signPersonTypeDialog.dismiss();
			}
		});
		signPersonTypeDialog.show();
	}

	/** 收款 **/
	public void startCollectionRecord() {
		if (deryDetailEntity != null) {
			// Tags the detail with this screen's name before it is passed to
			// CollectionRecordActivity. The result comes back as request 1 in onActivityResult.
			deryDetailEntity.setPayActivity("NormalSignActivity");
			Intent intent = new Intent(NormalSignActivity.this,
					CollectionRecordActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("SIGN_ENTITY", deryDetailEntity);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		} else {
			UIUtils.showToast(NormalSignActivity.this, "没有要收款的明细!");
		}

	}

	/** 签收确认 **/
	private void signConfirm() {
		// Looks for the current waybill code in the stored set. wblInSignSet is only ever set to
		// true here, so once it matches, it stays true for the life of this screen.
		if (myset != null) {
			Iterator<String> iterator = myset.iterator();
			while (iterator.hasNext()) {
				String str = iterator.next();
				if (deryDetailEntity.getWblCode().equals(str)) {
					wblInSignSet = true;
					break;
				}
			}
		}
		// checkInputData runs first because it sets pay_flag and the payment fields on the detail,
		// which getSignDetail then copies.
		if (checkInputData()) {
			boolean detailFlag = getSignDetail();
			// 存在当前签收流水号
			if (!detailFlag) {
				UIUtils.showToast(this, "没有对应的流水号, 不能签收!");
			} else if (deryDetailEntity.getReceiptType().equalsIgnoreCase("fax")) {
				confirmBack1();// 弹框确认
			} else if (deryDetailEntity.getReceiptType().equalsIgnoreCase(
					"original")
					&& !wblInSignSet) {
				confirmBack();// 弹框确认
			} else {
				showDialog("请稍等", "正在提交数据...");
				activityFlag();
			}

		}
	}

	/** 采集当前位置并更新到运单 **/
	public void getAddress() {
		// Requests one location in the gcj02 coordinate type and checks it in the callback before
		// saving.
		GDGpsLocationService gpsService = new GDGpsLocationService();
		gpsService.getLocation(new GDGpsLocationService.GDGpsLocationInterface() {
			@Override
			public void responseGpsLocation(locationEntity loc) {
				// Converts the location provider's result; the latitude and longitude are then
				// compared as strings.
				location = GpsUtils.transGDAddr(loc);// 转换高德采集到的地址
				String x = String.valueOf(location.getLatitude());
				String y = String.valueOf(location.getLongitude());
				// 判断经纬度为空
				if (location == null || "4.9E-324".equals(x) || "4.9E-324".equals(y)) {
					UIUtils.showToast(NormalSignActivity.this, "采集失败,网络连接失败!");

				}
				// 经纬度为0.0
				else if ("0.0".equals(x) || "0.0".equals(y)) {
					UIUtils.showToast(NormalSignActivity.this, "采集失败");
				} else {
					// 经度和纬度相等值
					if (x.equals(y)) {
						UIUtils.showToast(NormalSignActivity.this, "采集失败");
					} else {
						// Only a fix that passes every check is written to the detail through the
						// service.
						boolean flag = derySignService.updateNewGps(location,
								deryDetailEntity);// 采集数据更新到数据库
						if (flag) {
							UIUtils.showToast(NormalSignActivity.this, "采集成功!");
						} else {
							UIUtils.showToast(NormalSignActivity.this, "采集失败!");
						}
					}
				}
			}
		}, "gcj02");// 高德定位
	}

	// Runs three checks in order and stops at the first failure: a loaded detail, a chosen
	// sign-person type, and then the payment state from checkPayStatus.
	private boolean checkInputData() {
		// 如果运单为空，返回
		boolean flag = false;
		if (deryDetailEntity == null) {
			UIUtils.showToast(this, "没有要签收的明细!");
			return false;
		}

		// 如果签收人类型为空，返回
		if (StringUtils.isEmpty(signPersonType)) {
			UIUtils.showToast(this, "请选择签收人类型!");
			return false;
		}
		// 判断是否已收款
		if (checkPayStatus()) {
			flag = true;
		}

		return flag;
	}

	/** 单件签收删除要签收的单号 **/
	private boolean removeRow(String sericode) {
		// Returns true when the serial is not yet in the table, telling the caller to add it. If
		// it is found, the row is removed and the method returns false. An empty (null) table also
		// returns true.
		boolean flag = true;
		llAllList = tableUtils.getAllRow();
		if (llAllList == null) {
			return flag;
		}
		for (Object[] objects : llAllList) {
			// 判断是否相等
			if (objects[2].toString().equals(sericode)) {
				LinearLayout ll = (LinearLayout) objects[0];
				tableUtils.removeOne(orderListLinearLayout, ll);
				flag = false;
				break;
			}
		}
		return flag;
	}

	/** 检查标签号 **/
	private boolean checkCurrentSeriCode(String sericode) {
		boolean flag = false;
		// A linear match of the serial against the detail's label codes; a duplicate code still
		// matches only once.
		List<String> labelList = deryDetailEntity.getLabelCodes();
		for (String labelCode : labelList) {
			if (sericode.equals(labelCode)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/** 验证是否已支付 **/
	private boolean checkPayStatus() {
		boolean status = false;
		// Card payment recorded for this waybill. When both the freight (TRANS) and refund (REP)
		// records exist, their payment types and bank serials are copied onto the detail.
		pay_flag = CollectionRecordDao.queryCardPayState(
				"Y", deryDetailEntity.getWblCode());
		if (pay_flag) {
			CollectionRecordEntity creTrans = CollectionRecordDao
					.queryCardPayInfo(deryDetailEntity.getWblCode(),
							"TRANS");
			CollectionRecordEntity creRep = CollectionRecordDao
					.queryCardPayInfo(deryDetailEntity.getWblCode(),
							"REP");
			if (creTrans != null && creRep != null) {
				deryDetailEntity.setPayStatus(true);
				deryDetailEntity.setPayType(creRep.getPayTypeCode()); // --暂存运费支付类型
				deryDetailEntity.setArriveType(creTrans.getPayTypeCode()); // 到付
				// A bank trace number is kept only when that record's payment type is "CD";
				// otherwise an empty string is stored.
				deryDetailEntity.setBankTradeSerail(creTrans
						.getPayTypeCode().equals("CD") ? creTrans.getBankTraceNo() : "");
				deryDetailEntity.setCodBankTradeSerail(creRep
						.getPayTypeCode().equals("CD") ? creRep.getBankTraceNo() : "");
				deryDetailEntity.setTotalAmount(0.0);// 总额（运费+保价费）--暂存
				deryDetailEntity.setTotalType("NULL");// 全部支付行式
				// The arrive amount is the amount minus what was already paid; for example, 100.0
				// and 30.0 give 70.0.
				deryDetailEntity.setArriveAmount(deryDetailEntity
						.getAmount() - deryDetailEntity.getPaymentAmt());// 到付--暂存
				deryDetailEntity.setPayAmount(deryDetailEntity.getPaymentAmt());// 已返款
			}
		}
		// 判断金额
		double amount = deryDetailEntity.getAmount();
		// 判断是否支付
		boolean payStatus = deryDetailEntity.getPayStatus();
		// 判断是否已刷卡支付
		boolean but_flag = CollectionRecordDao.queryCardPayState("Y", deryDetailEntity.getWblCode());
		// Signing may proceed on a card payment, a zero amount, a positive amount already marked
		// paid, or cash already collected; otherwise the user is sent to the payment screen.
		if (but_flag) {
			status = true;
		} else if (amount == 0) {
			status = true;
		} else if (amount > 0 && payStatus) {
			status = true;
		} else if (pay_ch) {// 已收款了
			status = true;
		} else {
			UIUtils.showToast(this, "请先到收款界面收款!");
		}
		return status;
	}

	/** 获取本次签收详情 **/
	private Boolean getSignDetail() {
		// 获得已扫描的信息，是否扫完
		llAllList = tableUtils.getAllRow();
		Boolean flagp = false;
		// By ticket always proceeds. By piece requires at least one scanned row and a row count
		// equal to the detail's pieces; for example, 3 pieces with 2 rows is rejected.
		if (activityFlag) {
			flagp = true;
		} else {
			llAllList = tableUtils.getAllRow();
			// 获得扫描件数
			int scanPieces = llAllList.size();
			if (scanPieces == 0) {
				UIUtils.showToast(this, "你还没有扫描数据到列表 !");
			} else if (deryDetailEntity.getPieces() == 0) {
				UIUtils.showToast(this, "待签收件数为0,不能签收 !");
			} else if (scanPieces != deryDetailEntity.getPieces()) {
				UIUtils.showToast(this, "待签收件数和扫面件数不一致,不能签收 !");
			} else {
				flagp = true;
			}
		}
		// 封装信息
		if (flagp) {
			// A new sign record with a fresh UUID is built for each confirm attempt.
			derySignEntity = new DerySignEntity();
			// 获得签收id
			derySignEntity.setId(UUIDUtils.getUUID());
			// 运单号
			derySignEntity.setWblCode(deryDetailEntity.getWblCode());
			// 扫描标记
			derySignEntity.setScanFlag("Y");
			// 本次来扫描时间
			derySignEntity.setScanTime(new Date());
			// 本次签收件数
			derySignEntity.setPieces(deryDetailEntity.getPieces());
			// 签收人采用默认的设置
			derySignEntity.setSignPerson("");
			// 签收人类型
			derySignEntity.setSignPerType(signPersonType);
			// 签收时间
			derySignEntity.setSignTime(new Date());
			// 签收状态--正常签收
			derySignEntity.setSignStatus("NORMAL_SIGN");
			// 到达联编号
			derySignEntity.setArrInfoCode(deryDetailEntity.getArriveSheetNo());
			// 车牌号
			derySignEntity.setTruckCode((String) application
					.getAttribute(ExpressApplication.Status.truckCode));
			// 标签数据上传
			derySignEntity.setLabelCodes(getLabelSeriCode());
			// 是否提供发票
			derySignEntity.setIsofferInvoice(isofferInvoice);
			// 签收方式
			if (activityFlag) {
				derySignEntity.setSigntypee("按票正常签收");
			} else {
				derySignEntity.setSigntypee("按件正常签收");
			}
			// 增加签收开始时间
			derySignEntity.setSignstart(new Date());
			// 支付开始时间
			derySignEntity.setPaystart(new Date());
			// 支付结束时间
			derySignEntity.setPayend(new Date());
			// 发送接口时间
			derySignEntity.setSendend(new Date());
			// PDA编号
			derySignEntity.setPdaSerial(pdaInfo.getPdaCode());
			// There are three ways to fill the payment fields. After a card payment, every type is
			// "CD". With a zero amount, every type is "CH" and the bank serials are "NULL".
			// Otherwise the values are copied from the detail as the payment screen left them.
			if (pay_flag) {
				// 运费+保价费总额
				derySignEntity.setTotalAmount(deryDetailEntity
						.getTotalAmount());
				// 总和支付方式
				derySignEntity.setTotalType("CD");
				// 到付金额
				derySignEntity.setArriveAmount(deryDetailEntity
						.getArriveAmount());
				// 到付支付方式
				derySignEntity.setArriveType("CD");
				// 银行流水串（到付）
				derySignEntity.setBankTradeSerail(deryDetailEntity
						.getBankTradeSerail());
				// 返款金额
				derySignEntity.setPayAmount(deryDetailEntity.getPayAmount());
				// 返款付款方式
				derySignEntity.setPayType("CD");
				// 返款银行流水串
				derySignEntity.setCodBankTradeSerail(deryDetailEntity
						.getCodBankTradeSerail());
			} else if (deryDetailEntity.getAmount() == 0) {
				// 运费+保价费总额
				derySignEntity.setTotalAmount(deryDetailEntity
						.getTotalAmount());
				// 总和支付方式
				derySignEntity.setTotalType("CH");
				// 到付金额
				derySignEntity.setArriveAmount(deryDetailEntity
						.getArriveAmount());
				// 到付支付方式
				derySignEntity.setArriveType("CH");
				// 银行流水串（到付）
				derySignEntity.setBankTradeSerail("NULL");
				// 返款金额
				derySignEntity.setPayAmount(deryDetailEntity.getPayAmount());
				// 返款付款方式
				derySignEntity.setPayType("CH");
				// 返款银行流水串
				derySignEntity.setCodBankTradeSerail("NULL");
			} else {
				// 运费+保价费总额
				derySignEntity.setTotalAmount(deryDetailEntity
						.getTotalAmount());
				// 总和支付方式
				derySignEntity.setTotalType(deryDetailEntity.getTotalType());
				// 到付金额
				derySignEntity.setArriveAmount(deryDetailEntity
						.getArriveAmount());
				// 到付支付方式
				derySignEntity.setArriveType(deryDetailEntity.getArriveType());
				// 银行流水串（到付）
				derySignEntity.setBankTradeSerail(deryDetailEntity
						.getBankTradeSerail());
				// 返款金额
				derySignEntity.setPayAmount(deryDetailEntity.getPayAmount());
				// 返款付款方式
				derySignEntity.setPayType(deryDetailEntity.getPayType());
				// 返款银行流水串
				derySignEntity.setCodBankTradeSerail(deryDetailEntity
						.getCodBankTradeSerail());
			}
		}
		return flagp;
	}

	/** 获取标签流水号列表 **/
	public List<LabelSeri> getLabelSeriCode() {
		// Builds one LabelSeri per label code, each marked "SIGN"; an empty label list gives an
		// empty result.
		List<LabelSeri> lists = new ArrayList<LabelSeri>();
		List<String> labelList = deryDetailEntity.getLabelCodes();
		for (String labelCode : labelList) {
			LabelSeri seri = new LabelSeri();
			seri.setLabelCode(labelCode);
			seri.setSignStatus("SIGN");
			lists.add(seri);
		}
		return lists;
	}

	/** 手动添加流水号的事件响应方法 **/
	public void addSeriCode() {
		// 得到手动输入的流水号
		String seriCode = seriNumEditText.getText().toString();
		// 验证seriCode的正确性
		if (StringUtils.isEmpty(seriCode)) {
			// The manual serial must be exactly 4 characters, and a waybill must already be
			// loaded, because the main code is taken from currentSheelNo.
			UIUtils.showToast(this, "请输入流水号!");
		} else if (seriCode.length() != 4) {
			UIUtils.showToast(this, "流水号位数输入错误!");
		} else if (StringUtils.isEmpty(currentSheelNo)) {
			UIUtils.showToast(this, "请先扫描运单编号!");
		} else {
			// 获得主单号
			String wblCode = BarcodeUtils.splitWblcode(currentSheelNo);
			// 查询
			if (checkCurrentSeriCode(seriCode)) {
				// 添加一行
				if (removeRow(seriCode)) {
					// 成功
					String[] values = new String[] { wblCode, seriCode,
							DateUtils.convertDateToString(new Date()) }; // 添加保存数据
					tableUtils.addRow2(this, orderListLinearLayout, values);
				}
				// 清空数据
				seriNumEditText.setText("");
			} else {
				UIUtils.showToast(this, "该标签不属于当前运单，若要切换运单，请重新进入本页面！");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each button is dispatched by view id after the base class handles the click.
		super.onClick(v);
		MyLog.i("View", "资源id为: " + v.getId());
		// 选择签收人类型
		if (v.getId() == R.id.btn_normalsign_persontype) {
			signPersonSelect();
		}
		// 签收确认
		else if (v.getId() == R.id.btn_normalsign_signconfirm) {
			// The waybill field of the active tab must hold exactly 10 characters, and the signer
			// name must not be blank after trimming.
			if (activityFlag
					&& ticketSheetNoCode.getText().toString().length() != 10) {
				UIUtils.showToast(this, "请输入10位单号");
			} else if (!activityFlag
					&& pieceSheetNoCode.getText().toString().length() != 10) {
				UIUtils.showToast(this, "请输入10位单号");
			} else if (personNameEditText == null) {
				UIUtils.showToast(this, "必须填写代签收人姓名");
			} else if (personNameEditText.getText().toString().trim() == null
					|| personNameEditText.getText().toString().trim().length() == 0) {
				UIUtils.showToast(this, "必须填写代签收人姓名");
			} else {
				signConfirm();
			}
		}
		// 签收方式
		else if (v.getId() == R.id.btn_normalsignbyticket) {
			// Switching tabs changes only the mode and the visible view; rows that were already
			// scanned are kept.
			activityFlag = true;
			initView();
		} else if (v.getId() == R.id.btn_normalsignbypiece) {
			activityFlag = false;
			initView();
		}
		// 收款
		else if (v.getId() == R.id.btn_normalsign_collectionrecord) {
			if (personNameEditText == null) {
				UIUtils.showToast(this, "必须填写代签收人姓名");
			} else if (personNameEditText.getText().toString().trim() == null
					|| personNameEditText.getText().toString().trim().length() == 0) {
				UIUtils.showToast(this, "必须填写代签收人姓名");
			} else {
				startCollectionRecord();
			}
		}
		// 提供发票
		else if (v.getId() == R.id.rdoBtn_offer_invoice) {
			isofferInvoice = "Y";
		}
		// 不提供发票
		else if (v.getId() == R.id.rdoBtn_not_offer_invoice) {
			isofferInvoice = "N";
		}
		// 添加手动输入流水号
		else if (v.getId() == R.id.btn_add_serinum) {
			// Plays the success sound and closes the soft keyboard after every add attempt,
			// whatever addSeriCode decided.
			addSeriCode();
			// 扫描成功
			SoundUtils.playerScanGanOkWav(NormalSignActivity.this, 0);
			// 关闭软件盘，软件体验优化
			AbAppUtil.closeSoftInput(NormalSignActivity.this);
		} else if (v.getId() == R.id.scan_button
				|| v.getId() == R.id.ticket_scan_button) {
			// The camera screen answers with request code 4 and result code 5.
			Intent in = new Intent(this, ScanCameraActivity.class);
			startActivityForResult(in, 4);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful payment returns an updated detail, which replaces the current one. pay_ch
		// is then refreshed, and areYouSign prompts the user to sign.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				deryDetailEntity = (DeryCrgDetailEntity) data.getExtras()
						.getSerializable("SIGN_ENTITY");
				pay_ch = CollectionRecordDao.queryCHState(deryDetailEntity
						.getWblCode());
				areYouSign();
			}
		}
		if (requestCode == 4 && resultCode == 5) {
			// The decoded text goes through the same format check and handleBarCode path as
			// hardware scans.
			String barCode = data.getExtras().getString("barCode");
			if (StringUtils.isWayBillCodeNum(barCode)) {
				if (handleBarCode(barCode)) {
					// 扫描成功
					SoundUtils.playerScanGanOkWav(NormalSignActivity.this, 0);
				} else {
					// 扫描失败
					SoundUtils.playerScanGanOkWav(NormalSignActivity.this, 1);
				}
			} else {
				SoundUtils.playerScanGanOkWav(NormalSignActivity.this, 1);
				UIUtils.showShortToast(this, "扫描识别失败,请重新扫描!");
			}
		}
		// Back from SignBackActivity, whatever the result, the stored waybill set is reloaded so
		// that signConfirm sees any new entries.
		if (requestCode == 7) {
			myset = getSharedPreferences("myset", 0).getStringSet("myset", null);
		}
	}

	/** 是否收款成功签收 **/
	public void areYouSign() {
		// The confirm popup is anchored to the payment button; confirming runs the full
		// signConfirm flow again.
		final CustomPopupWindow win = UIUtils.showConfirmDialog(this,
				collectionRecordButton, "温馨提示", "请点击确定进行签收操作！");
		win.setClickHandler(new CustomPopupWindow.ClickHandler() {
			@Override
			public void doConfirm() {
				win.dismiss();
				signConfirm();
			}

			@Override
			public void doCancel() {
				win.dismiss();
			}
		});
	}

	// The original-receipt dialog has only a positive button. It passes the detail and the sign
	// record built by getSignDetail to SignBackActivity as request 7 and sends nothing itself.
	public void confirmBack() {
		final CustomDialogSign.Builder builder = new CustomDialogSign.Builder(
				this);
		builder.setTitle("签收提示");
		builder.setMessage("此单有签收单原件返回");
		builder.setPositiveButton("  原件开单  ",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(NormalSignActivity.this,
								SignBackActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("SIGN_ENTITY",
								deryDetailEntity);
						bundle.putSerializable("正常签收", derySignEntity);
						intent.putExtras(bundle);

						startActivityForResult(intent, 7);
					}
				});
		builder.create().show();
	}

	// The fax-receipt dialog submits on confirm, using the same progress dialog and activityFlag
	// call as a direct submit.
	public void confirmBack1() {
		final CustomDialogSign.Builder builder = new CustomDialogSign.Builder(
				this);
		builder.setTitle("签收提示");
		builder.setMessage("此单有传真件返回");
		builder.setPositiveButton("  确定  ",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDialog("请稍等", "正在提交数据...");
						activityFlag();

						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// Sets the card flag on the sign record. A card payment uses the detail's bank serial, an
	// empty trade serial means no card, and any other trade serial is copied.
	public void activityFlag() {
		if (pay_flag) {
			derySignEntity.setCD(true);
			derySignEntity.setTradeSerialNo(deryDetailEntity
					.getBankTradeSerail());
		} else if ("".equals(deryDetailEntity.getTradeSerialNo())) {
			derySignEntity.setCD(false);
		} else {
			derySignEntity.setCD(true);
			derySignEntity.setTradeSerialNo(deryDetailEntity.getTradeSerialNo());
		}
		// When both the arrive and refund amounts are zero, the types are "CD" after a card
		// payment and "CH" otherwise. When money is due, the types are card "CD", "CH" when the
		// detail has none, or copied from the detail.
		if (0.0 == deryDetailEntity.getArriveAmount()
				&& 0.0 == deryDetailEntity.getPayAmount()) {
			if (pay_flag) {
				derySignEntity.setArriveType("CD");
				derySignEntity.setPayType("CD");
			} else {
				derySignEntity.setArriveType("CH");
				derySignEntity.setPayType("CH");
			}
		} else {
			if (pay_flag) {
				derySignEntity.setPayType("CD");
				derySignEntity.setArriveType("CD");
			} else if ("".equals(deryDetailEntity.getPayType())
					&& "".equals(deryDetailEntity.getArriveType())) {
				derySignEntity.setArriveType("CH");
				derySignEntity.setPayType("CH");
			} else {
				derySignEntity.setPayType(deryDetailEntity.getPayType());
				derySignEntity.setArriveType(deryDetailEntity.getArriveType());
			}
		}

		// 按票签收
		if (activityFlag) {
			derySignService.sendAndSaveSignDetail(derySignEntity,
					"DERY_09");
		}
		// 按件签收
		else {
			derySignService.sendAndSaveSignDetail(derySignEntity,
					"DERY_09");
		}
	}
}
