/*
 * Records an abnormal delivery sign-off for one waybill, piece by piece. The waybill detail is
 * loaded from the arrival-sheet number in the launching intent. Each scanned or typed label serial
 * is then checked against that waybill and added to a list, together with the currently chosen
 * abnormal reason and reject flag. Payment is taken in a collection screen started for a result.
 * Submission builds a DerySignEntity from the detail and the piece list, derives an overall sign
 * status from the mix of reasons, and hands it to a shared DerySignService to save and upload.
 * Scanning a different waybill replaces the detail and clears the list, and the screen closes when
 * the service posts its success message to threadMessage.
 */
package com.brilarix.express.delivery.sign;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomDialogSign;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.common.dialog.CustomSelectionDialog;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.delivery.sign.adatper.AbnormalSignAdatper;
import com.brilarix.express.delivery.sign.dao.CollectionRecordDao;
import com.brilarix.express.delivery.sign.entity.AbnormalPiecesEntity;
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
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.zbar.ScanCameraActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;

/**
 * 异常签收
 */
@SuppressLint({ "InflateParams", "NewApi" })
public class AbnormalSignActivity extends BasicActivity implements
		View.OnClickListener {
	// 设定界面控件属性
	// 到达联号
	@InjectView(R.id.scan_barcode)
	EditText arrsheetCodeEdit;
	// 扫描按钮
	@InjectView(R.id.scan_button)
	Button btnScan;
	// Opens the collection screen; onCreate and initDataToUI disable it when the amount is zero or
	// a cash collection is already recorded for the waybill.
	@InjectView(R.id.btn_abnormal_sign_gathering)
	protected Button abnormal_sign_gathering;
	// 发票是/否提供
	@InjectView(R.id.driver_dery_isofferInvoiceY)
	protected RadioButton isofferInvoiceY;
	// initDataToUI checks this "No" button whenever the waybill amount is non-zero.
	@InjectView(R.id.driver_dery_isofferInvoiceN)
	protected RadioButton isofferInvoiceN;
	// 发票布局
	@InjectView(R.id.ll_provide_invoice)
	protected LinearLayout provideInvoiceLL;
	// Set in onCreate to the most recently created instance, so it stays reachable statically.
	protected static AbnormalSignActivity abnormalSignActivity;
	// 提交
	@InjectView(R.id.btn_abnormal_sign_submit)
	protected Button abnormal_sign_submit;
	// Amount to collect; when goods are returned, initDataToUI writes amount plus return fee here,
	// e.g. 50 and 8 give "58.0".
	@InjectView(R.id.tv_abnormal_sign_amount)
	protected TextView abnormal_sign_amount;
	// Plain waybill amount, written only when goods are returned, so it can be shown beside the
	// combined figure.
	@InjectView(R.id.tv_abnormals_sign_amount)
	protected TextView abnormals_sign_amount;
	// 代收款所在父布局
	@InjectView(R.id.return_goods_linearLayout)
	protected LinearLayout returnGoodsLinearLayout;
	// The return-goods rows and separators are always shown or hidden together in initDataToUI.
	@InjectView(R.id.return_goods_linearLayouts)
	protected LinearLayout returnGoodsLinearLayouts;
	// 代收款
	@InjectView(R.id.tv_relate_num_amount)
	protected TextView relateNumAmount;
	// Separator belonging to the first return-goods row.
	@InjectView(R.id.return_goods_view)
	protected View returnGoodsView;
	// Separator belonging to the second return-goods row.
	@InjectView(R.id.return_goods_views)
	protected View returnGoodsViews;
	// Name of the person signing on the recipient's behalf; collection and submission both refuse
	// to go on while it is blank.
	@InjectView(R.id.et_abnormal_sign_persign)
	protected EditText abnormal_sign_persign;
	
	// 总件数
	@InjectView(R.id.tv_total_number)
	protected TextView total_number;
	// Number of pieces scanned so far, kept equal to the size of mDataList.
	@InjectView(R.id.tv_now_pieces)
	protected TextView now_pieces;
	// 异常签收页签
	@InjectView(R.id.btn_abnormal_sign)
	protected Button abnormalSign;
	// Opens the reason picker and afterwards shows the chosen reason's name.
	@InjectView(R.id.btn_abnormalsign_reason)
	protected Button abnormalReason;
	// 派送拉回
	@InjectView(R.id.btn_abnormal_sendback)
	protected Button sendBack;

	// Adds a piece from the manually typed serial instead of a scan.
	@InjectView(R.id.btn_add_serinum)
	protected Button addSeriNum;
	
	// Four-digit label serial; barcodeManager takes the serial from this field for camera and
	// hardware scans as well, not from the barcode.
	@InjectView(R.id.edt_seri_num)
	protected EditText seriNum;
	
	@InjectView(R.id.lv_order_list)
	protected ListView listView;
	
	// When checked, pieces added afterwards are marked "拒收" (rejected) and later count as refused
	// rather than signed.
	@InjectView(R.id.cb_isReject)
	protected CheckBox isReject;
	
	// Created lazily by getDerySignServiceInstance and shared by every instance of this screen.
	private static DerySignService derySignService;
	
	// 托运单
	private DeryCrgDetailEntity deryDetailEntity = null;
	// 支付类型
	private String payType = "";
	// 是否提供发票
	private String isofferInvoice = "Y";
	// 异常签收时的发送对象
	private DerySignEntity abnormalSignEntity;

	// 返货费用
	private String relBillFee;

	// 获取传递过来的 到达联
	protected String arrSheetNo;// 初始化时的电子面单编号
	// 签收（非拒收）的标签列表
	private List<LabelSeri> signLabelList = new ArrayList<LabelSeri>();
	// Mirrors mDataList.size() after each add or remove.
	private int piece_count = 0;
	// One entry per label serial; adding a serial that is already present removes it instead.
	private List<AbnormalPiecesEntity> mDataList;
	protected AbnormalSignAdatper mAdapter;
	// Null until a reason is picked, and addDataToList refuses every scan while it is null.
	private Dictionary selectReason;
	
	// Reason dictionary read from the application in onCreate; it feeds the picker and maps reason
	// names to status codes.
	private List<Dictionary> dictList;
	// 是否返货
	private String isReturnGoods;
	// Either "拒收" or empty; copied onto each new piece.
	String regValue = "";
	// Once set true it stays true for the rest of this screen's life.
	private Boolean wblInMyset = false;
	// Waybill codes kept in the "myset" shared preferences; a waybill listed here skips the
	// original-receipt prompt on submit.
	private Set<String> myset;

	// Read once when the activity object is constructed; its device code goes into every signed
	// entity.
	private PdaInfo pdaInfo = ExpressApplication.getInstance().getPdaInfo();
	// 后四位尾单号
	String shhCode = "";
	// 扫描结果
	private String barCode;
	// True when a card payment is recorded for the waybill; recomputed at each submit attempt.
	boolean pay_flag;
	// Cash-collection state from CollectionRecordDao; refreshed whenever the waybill changes or
	// the collection screen returns.
	boolean pay_ch = false;

	// Last converted location from getAddress, used for the GPS update.
	locationEntity location;
	
	/**
	 * onCreate(初始化方法)
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Publishes this instance through the static field before anything else can look for it.
		abnormalSignActivity = this;
		setContentView(R.layout.activity_abnormal_sign);
		// 从派送列表中获取到达联等
		getArrSheetFromUndelievery();

		String titleTxt="异常签收";
		setTitleText(titleTxt);
		// Must be loaded before a reason can be picked; if it is missing, selectAbnormalReason
		// only shows an error.
		dictList=(List<Dictionary>)application.getAttribute(ExpressApplication.Status.PKP_SIGN_SITUATION);
		// 初始化控件
		initView();
		// The amount text was already written by initDataToUI during getArrSheetFromUndelievery;
		// an empty text is treated as "0.0" so parseDouble does not throw.
		String amount = abnormal_sign_amount.getText().toString();
		if(TextUtils.isEmpty(amount)){
			amount="0.0";
		}
		if(deryDetailEntity!=null&&deryDetailEntity.getWblCode()!=null){
			// initDataToUI ran while pay_ch was still false, so the cash state is checked here and
			// the gathering button is disabled again if cash was already taken.
			pay_ch = CollectionRecordDao.queryCHState(deryDetailEntity.getWblCode());
		}
		// Zero amount wins first; otherwise a recorded cash payment also disables collection.
		if (Double.parseDouble(amount) == 0) {
			abnormal_sign_gathering.setEnabled(false);
		}

		else if(pay_ch){
			abnormal_sign_gathering.setEnabled(false);
		}
	}

	// Created on the first call and reused by every later caller.
	public static DerySignService getDerySignServiceInstance(){
		if(derySignService==null){
			derySignService=new DerySignService();
		}
		
		return derySignService;
	}
	@SuppressWarnings("unchecked")
	private void getArrSheetFromUndelievery() {
		// Without extras, or without the "SHEEL_CONO" key, the detail stays null and the screen
		// opens empty until a scan loads a waybill.
		Bundle bundle = getIntent().getExtras();
		// 判空
		if (null != bundle) {
			// 获取传递过来的到达联
			arrSheetNo = bundle.getString("SHEEL_CONO");
			if (null != arrSheetNo) {
				// 登录员工工号
				String userCode=PropertieUtils.getProperties("loginInfo.userCode");
				// The detail is looked up by arrival sheet and logged-in user code; a null result
				// ends the screen at once.
				deryDetailEntity = getDerySignServiceInstance()
						.qureryDeryCrgDetailEntityService(arrSheetNo,userCode);
				if (deryDetailEntity == null) {
					UIUtils.showShortToast(this, "未获取到明细,请刷新派送列表!");
					finish();
					return;
				}
				// 设置返货信息
				relBillFee = deryDetailEntity.getRelBillFee();
				// 是否返货
				isReturnGoods = deryDetailEntity.getIsRetrunGoods();
				// 更新到界面
				initDataToUI();
			}
		}
	}

	/**
	 * 更新到界面
	 */
	private void initDataToUI() {
		if (null != deryDetailEntity) {
			// getIsVal "Y" only triggers a reminder toast; nothing else depends on it.
			if (deryDetailEntity.getIsVal().equals("Y")) {
				UIUtils.showToast(this, "该货物为贵重物品,请核对收货人信息!");
			}
			arrsheetCodeEdit.setText(deryDetailEntity.getArriveSheetNo());
			// 设置尾单号
			if(deryDetailEntity.getWblCode().length()==14){
			// Tail number is the last four characters of a 14-character waybill, e.g.
			// "12345678900007" gives "0007"; any other length uses "0001".
			shhCode = deryDetailEntity.getWblCode().substring(10, 14);
			}else{
				 shhCode = "0001";
			}
			// Pre-fills the first serial only when the field is empty, so a serial the user has
			// already typed survives a reload.
			if(StringUtils.isEmpty(seriNum.getText().toString())){
				seriNum.setText("0001");
			}

			// The raw amount is written first; the return-goods branch below may overwrite it with
			// amount plus fee.
			abnormal_sign_amount.setText(String.valueOf(deryDetailEntity
					.getAmount()));
			abnormal_sign_persign.setText(deryDetailEntity.getCustomerName());
			total_number.setText(String.valueOf(deryDetailEntity.getPieces()));
			now_pieces.setText(String.valueOf(piece_count));
			// 判断金额是否为0
			if (deryDetailEntity.getAmount() == 0) {
				// Both branches leave isofferInvoice as "N"; they differ only in whether the
				// invoice row is shown with "No" checked.
				isofferInvoice = "N";
				provideInvoiceLL.setVisibility(View.GONE);
			} 
			else {
				isofferInvoice = "N";
				isofferInvoiceN.setChecked(true);
				provideInvoiceLL.setVisibility(View.VISIBLE);
			}

			// Reads back the amount just written, so collection is enabled only for a parseable
			// non-zero amount with no cash payment yet.
			String newAmount = abnormal_sign_amount.getText().toString();
			if (TextUtils.isEmpty(newAmount)|| (Double.parseDouble(newAmount) == 0)||pay_ch) {
				abnormal_sign_gathering.setEnabled(false);
			}

			else {
				abnormal_sign_gathering.setEnabled(true);
			}

			// isReturnGoods comes from the detail and must be non-null here; "Y" shows the
			// return-goods rows.
			if (isReturnGoods.equals("Y")) {
				returnGoodsView.setVisibility(View.VISIBLE);
				returnGoodsLinearLayout.setVisibility(View.VISIBLE);
				returnGoodsViews.setVisibility(View.VISIBLE);
				returnGoodsLinearLayouts.setVisibility(View.VISIBLE);
				// 当返货信息为空的时候,设置一个初始值
				if (relBillFee.equals("")) {
					// An empty return fee becomes "0" so the BigDecimal sum below can parse it.
					relBillFee = "0";
					relateNumAmount.setText("0.0");
				} else {
					relateNumAmount.setText(relBillFee);
				}

				// Adding through BigDecimal built from decimal strings avoids binary rounding,
				// e.g. 0.1 and 0.2 sum to 0.3 rather than 0.30000000000000004.
				BigDecimal b1 = new BigDecimal(String.valueOf(deryDetailEntity
						.getAmount()));
				BigDecimal b2 = new BigDecimal(
						String.valueOf(Double.parseDouble(relBillFee)));

				// The displayed collectable amount now includes the return fee, and onCreate later
				// reads this text to decide the gathering button state.
				abnormal_sign_amount.setText(String.valueOf(b1.add(b2)
						.doubleValue()));
				// Keeps the amount without the fee visible in the second field.
				abnormals_sign_amount.setText(String
						.valueOf(""+deryDetailEntity.getAmount()));

			} else {
				returnGoodsView.setVisibility(View.GONE);
				returnGoodsLinearLayout.setVisibility(View.GONE);
				returnGoodsViews.setVisibility(View.GONE);
				returnGoodsLinearLayouts.setVisibility(View.GONE);
			}
		}
		// Reloaded on every waybill load so the original-receipt check in onClickedConfirm sees
		// the latest stored codes.
		SharedPreferences mySp = getSharedPreferences("myset",
				Context.MODE_PRIVATE);
		myset = mySp.getStringSet("myset", null);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Marks this tab as active and the send-back tab as inactive.
		abnormalSign.setBackgroundResource(R.drawable.tab_button_yellow);
		sendBack.setBackgroundResource(R.drawable.tab_button_gray);
		// The adapter holds the same list object that addDataToList and validateScanCode change,
		// so notifyDataSetChanged shows their edits.
		mDataList = new ArrayList<AbnormalPiecesEntity>();
		mAdapter = new AbnormalSignAdatper(AbnormalSignActivity.this,mDataList);
		listView.setAdapter(mAdapter);
		
		sendBack.setOnClickListener(this);
		abnormalReason.setOnClickListener(this);
		
		abnormal_sign_gathering.setOnClickListener(this);
		abnormal_sign_submit.setOnClickListener(this);
		// onCreate calls this after the first initDataToUI, so the invoice row starts hidden on
		// the first load; a later scan that reruns initDataToUI can show it again.
		provideInvoiceLL.setVisibility(View.GONE);
		
		btnScan.setOnClickListener(this);
		addSeriNum.setOnClickListener(this);
		isReject.setOnClickListener(this);
	}
	
	/**
	 * 重新动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeight(ListView listView) {
		// Sizes the list to its full content so that it shows every row at once.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) { 
			return; 
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView); // 获取子项View
			// A spec of 0 is MeasureSpec.UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = listView.getDividerHeight() * (listAdapter.getCount() - 1) + totalHeight;
		listView.setLayoutParams(params);
	}

	/**
	 * 定义消息机制
	 **/
	@Override
	protected void threadMessage(Message msg) {
		
		// Hardware scan results arrive through the handler; only codes that pass isWayBillCodeNum
		// reach barcodeManager.
		if (msg != null && msg.what==Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal()) {
			barCode = msg.getData().getSerializable("SCAN_RESULT").toString();
			if (StringUtils.isWayBillCodeNum(barCode)) {
				barcodeManager(barCode);
			}else{
				// Sound index 1 is played on every failure path in this class, index 0 only when a
				// piece is accepted.
				SoundUtils.playerScanGanOkWav(AbnormalSignActivity.this, 1);
				UIUtils.showShortToast(AbnormalSignActivity.this, "扫描识别失败,请重新扫描!");
			}
		}
		// Posted after sendAndSaveSignDetail completes; it closes the progress dialog and leaves
		// the screen.
		if (msg != null && msg.what==Constants.MessageHandlerEnum.THREAD_MSG_ABNORMAL_SIGN_SUCCESS.ordinal()) {
			cancelDialog();
			finish();
		}
	}
	
	// Turns a scanned or built barcode into a piece of the current waybill, taking the serial from
	// the seriNum field.
	private void barcodeManager(String scanCode){
		String barcode = scanCode;
		// 拼接尾单号
		if (!TextUtils.isEmpty(barcode)) {
			// A bare 10-character waybill is padded with "0001", e.g. "1234567890" becomes
			// "12345678900001".
			if (barcode.length() == 10) {
				barcode = barcode + "0001";
			}
		}
		// validateScanCode may replace deryDetailEntity with the scanned waybill's detail, so the
		// comparisons below must run after it.
		boolean validateScanCode = validateScanCode(barcode);
		if(validateScanCode){
			// 运单号
			String code=null;
			// For 14-character waybills the whole barcode is compared; for other lengths
			// splitWblcode extracts the waybill part first.
			if(deryDetailEntity.getWblCode().length()==14){
				 code=barcode;
			}else{
			code = BarcodeUtils.splitWblcode(barcode);
			}
			// 流水号 
			String serCode = seriNum.getText().toString();

			// A mismatch here means the barcode names another waybill than the loaded detail; the
			// serial itself comes from the seriNum field read just above.
			if (code.equals(deryDetailEntity.getWblCode())) {
				// 对比流水号是否在运单明细中
				List<String> serCodeList = deryDetailEntity.getLabelCodes();
				// Stays false when the detail has no label list, so such a waybill accepts no
				// pieces.
				boolean flag = false;
				if (null != serCodeList) {
					for (String str : serCodeList) {
						if (serCode.equals(str)) {
							flag = true;
						}
					}
				}
				if (flag) {
					SoundUtils.playerScanGanOkWav(AbnormalSignActivity.this, 0);
					// addDataToList toggles the serial, so an accepted serial scanned twice is
					// removed again.
					addDataToList(code, serCode);
				} else {
					SoundUtils.playerScanGanOkWav(AbnormalSignActivity.this, 1);
					UIUtils.showShortToast(AbnormalSignActivity.this, "流水号不在本票任务中，请核对！");
				}
			} else {
				SoundUtils.playerScanGanOkWav(AbnormalSignActivity.this, 1);
				UIUtils.showShortToast(AbnormalSignActivity.this, "请重新扫描！");
			}
		}
	}
	/**
	 * onClick
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 派送拉回
		case R.id.btn_abnormal_sendback:
			// The send-back screen receives the same arrival-sheet key that this screen was
			// started with.
			Intent intent = new Intent(this, AbnormalSendBackActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("SHEEL_CONO", arrSheetNo);
			intent.putExtras(bundle);
			startActivity(intent);
			break;		
		//新增流水号
		case R.id.btn_add_serinum:
			addSeriNumCode();
			//关闭软键盘
			AbAppUtil.closeSoftInput(this);
			break;
		//原因->异常类型
		case R.id.btn_abnormalsign_reason:
			selectAbnormalReason();
			break;
		// Checking shows a one-time notice; addDataToList re-reads the checkbox anyway, so
		// regValue is synced in both places.
		case R.id.cb_isReject:
			if(isReject.isChecked()){
				final CustomPopupWindow coupon = UIUtils.showConfirmDialog(AbnormalSignActivity.this, isReject, "温馨提示", "以下扫描的货物为拒绝签收的货物");
				coupon.setClickHandler(new CustomPopupWindow.ClickHandler(){
					@Override
					public void doConfirm() {
						coupon.dismiss();
					}
					@Override
					public void doCancel() {
						coupon.dismiss();
					}
				});
				regValue="拒收";
			}else {
				regValue="";
			}
			break;
		case R.id.driver_dery_isofferInvoiceY:
			isofferInvoice = "Y";
			break;
		case R.id.driver_dery_isofferInvoiceN:
			isofferInvoice = "N";
			break;
			// 收款
		case R.id.btn_abnormal_sign_gathering:
			// Collection needs a 13- or 17-character arrival sheet number before any other check
			// runs.
			if (arrsheetCodeEdit.getText().toString().length() != 13 && arrsheetCodeEdit.getText().toString().length() != 17){
				UIUtils.showToast(this,"请输入13或者17位的到达联");
			}else{
			// 是否选择所要收款的运单
			if (deryDetailEntity == null) {
				UIUtils.showToast(this, "没有要收款的明细!");
				// 签收件数是否为0
			} else if (mDataList.size() == 0) {
				UIUtils.showToast(this, "签收件数为0，不能进行收款！");
				// 判断扫描件数和签收件数是否相等
			} else if (mDataList.size() != deryDetailEntity.getPieces()) {
				UIUtils.showToast(this, "请扫描完所有件数后再进行收款!");

				// 是否填写代签收人姓名
			} else if (abnormal_sign_persign == null) {
				UIUtils.showToast(this, "必须填写代签收人姓名");
			} else if (abnormal_sign_persign.getText().toString().trim() == null
					|| abnormal_sign_persign.getText().toString().trim()
							.length() == 0) {
				UIUtils.showToast(this, "必须填写代签收人姓名");
			}
			// 进入收款界面
			else {
				// Only reached when all checks pass; the detail is then sent to the collection
				// screen.
				onClickPayType();
			}
			}
			break;
		// 提交
		case R.id.btn_abnormal_sign_submit:
			onClickedConfirm();
			break;
		case R.id.scan_button:
			// Request code 4 is answered in onActivityResult, where result code 5 carries the
			// scanned barcode.
			Intent in =new Intent(AbnormalSignActivity.this, ScanCameraActivity.class);
			startActivityForResult(in, 4);
			break;

		default:
			break;
		}
	}
	
	private void addSeriNumCode(){
		// Builds a barcode from the loaded arrival sheet and the typed serial, then runs it
		// through the same path as a scan.
		String seriCode = seriNum.getText().toString();
		
		if(StringUtils.isEmpty(arrsheetCodeEdit.getText().toString())){
			UIUtils.showToast(this, "请先扫描标签号!");
			return;
		}
		if(StringUtils.isEmpty(seriCode)){
			UIUtils.showToast(this, "请手动输入流水号!");
			return;
		}
		// The serial must be exactly four digits, e.g. "0003".
		if(seriCode.length()!=4){
			UIUtils.showToast(this, "流水号位数输入错误!");
			return;
		}
		// The pattern also matches an empty string, which the earlier blank check already rejects.
		Pattern p = Pattern.compile("^[0-9]*$");
		if (!p.matcher(seriCode).find()) {
			UIUtils.showToast(this, "流水号只能为数字!");
			return;
		}
		// At least ten characters are needed for the waybill prefix taken next.
		if (arrsheetCodeEdit.getText().toString().length() < 10) {
			UIUtils.showToast(this, "到达联号不正确！");
			return;
		}
		// Example: sheet "1234567890123" with shhCode "0007" gives "12345678900007"; the piece's
		// serial is still the typed text, not "0007".
		String wblCode = arrsheetCodeEdit.getText().toString().substring(0,10);
		String barCodeSub = wblCode+shhCode;
		barcodeManager(barCodeSub);
		// Cleared only after barcodeManager has read it, so the next serial starts from an empty
		// field.
		seriNum.setText("");
	}

	/**
	 * 确认签收
	 */
	private void onClickedConfirm() {
		// Guards run in order and the first failing one shows its toast; the sign entity is built
		// only when they all pass.
		String arriveSheetNo = arrsheetCodeEdit.getText().toString();
		
		if (StringUtils.isBlank(arriveSheetNo)) {
			UIUtils.showToast(this, "还没有获取到达联哦！");
		}else if(!BarcodeUtils.isArriveSheet(arriveSheetNo)){
			UIUtils.showToast(this, "到达联号不正确！");
		} else if (abnormal_sign_persign == null) {
			UIUtils.showToast(this, "必须填写代签收人姓名");
		} else if (abnormal_sign_persign.getText().toString().trim() == null
				|| abnormal_sign_persign.getText().toString().trim().length() == 0) {
			UIUtils.showToast(this, "必须填写代签收人姓名");
		} else if (mDataList.size() == 0) {
			UIUtils.showToast(this, "还没有签收数据哦！");
		} else if(deryDetailEntity.getPieces() == 0){
			// 判断签收件数
			UIUtils.showToast(this, "待签收件数为0,不能签收 !");
		}
		// 判断件数和明细的件数是否相等
		else if (mDataList.size() != deryDetailEntity.getPieces()) {
			UIUtils.showToast(this, "请扫描完后再提交 !");
		} else {
			//判断是否pos支付
			pay_flag = CollectionRecordDao.queryCardPayState("Y",deryDetailEntity.getWblCode());
			// A card payment needs both a TRANS and a REP record before the detail is rewritten
			// from them.
			if(pay_flag){
				CollectionRecordEntity creTrans =CollectionRecordDao.queryCardPayInfo(deryDetailEntity.getWblCode(), "TRANS");
				CollectionRecordEntity creRep = CollectionRecordDao.queryCardPayInfo(deryDetailEntity.getWblCode(), "REP");
				if(creTrans!=null&&creRep!=null){
					//设置一次领货实付为0总付
					deryDetailEntity.setPayStatus(true);
					// Example: amount 100 and paymentAmt 30 give arriveAmount 70 and payAmount 30,
					// with total 0; bank traces are kept only for "CD" records.
					deryDetailEntity.setPayType(creRep.getPayTypeCode());
					deryDetailEntity.setArriveType(creTrans.getPayTypeCode());
					deryDetailEntity.setBankTradeSerail(creTrans.getPayTypeCode().equals("CD")?creTrans.getBankTraceNo():"");
					deryDetailEntity.setCodBankTradeSerail(creRep.getPayTypeCode().equals("CD")?creRep.getBankTraceNo():"");
					deryDetailEntity.setTotalAmount(0.0);
					deryDetailEntity.setTotalType("NULL");
					deryDetailEntity.setArriveAmount(deryDetailEntity.getAmount()-deryDetailEntity.getPaymentAmt());
					deryDetailEntity.setPayAmount(deryDetailEntity.getPaymentAmt());
				}
			}
			
			// 保存签收明细的内容
			abnormalSignEntity = new DerySignEntity();
			// 设置异常签收内容
			setAbnormalSignDetail();
			// setAbnormalSignDetail refills signLabelList with non-rejected pieces only, so an
			// empty list means every piece was refused and send-back is offered instead.
			if (signLabelList.size() == 0) {
				String msgTitle = "全部拒收状态不能进行异常签收，请进行派送拉回操作！";
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(msgTitle);
				builder.setTitle("签收提示：");
				// 确定
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// 派送拉回
								Intent intent = new Intent(
										AbnormalSignActivity.this,
										AbnormalSendBackActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("SHEEL_CONO",
										arrSheetNo);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
				builder.create().show();
			}else if(!pay_flag&&"CD".equals(abnormalSignEntity.getPayType())){
				UIUtils.showToast(AbnormalSignActivity.this, "请先到收款界面收款");
			}
			else if(!pay_ch&&checkNeedSignAmount()){
				UIUtils.showToast(AbnormalSignActivity.this, "请先到收款界面收款");
			} 		
			else {
				// Pay type priority: a recorded card payment gives "CD", a blank detail type gives
				// "CH", otherwise the detail's type is used.
				if(pay_flag){
					payType = "CD";
				}else if (StringUtils.isBlank(deryDetailEntity.getPayType()))
					payType = "CH";
				else 
					payType = deryDetailEntity.getPayType();
				abnormalSignEntity.setPayType(payType);

				if (StringUtils.isBlank(isofferInvoice)) {
					UIUtils.showToast(AbnormalSignActivity.this, "请选择是或否提供定额发票 !");
				} else {

					// 运单是否已有签收单原件记录
					if (null != myset) {
						// Marks the waybill as already having its original receipt recorded.
						for (String str : myset) {
							if (deryDetailEntity.getWblCode().equals(str)) {
								wblInMyset = true;
								break;
							}
						}
					}
					// An original receipt not yet recorded diverts to SignBackActivity; its result
					// (request 7) reloads myset, and the user then submits again.
					if (deryDetailEntity.getReceiptType()
							.equalsIgnoreCase("original")
							&& wblInMyset == false) {
						confirmBack();
					} else {
						try {
							// With a card payment the bank serial from the rewritten detail is
							// sent; otherwise the CD flag follows whether the detail has a trade
							// serial.
							if(pay_flag){
								abnormalSignEntity.setCD(true);
								abnormalSignEntity.setTradeSerialNo(deryDetailEntity.getBankTradeSerail());
							}else{
								if("".equals(deryDetailEntity.getTradeSerialNo()))
								{
									abnormalSignEntity.setCD(false);
								}
								else{
									abnormalSignEntity.setCD(true);
									abnormalSignEntity.setTradeSerialNo(deryDetailEntity.getTradeSerialNo());
								}
							}
							// When nothing is due, both types become "CD" after a card payment or
							// "CH" otherwise.
							if (0.0 == abnormalSignEntity.getArriveAmount()&&0.0 == abnormalSignEntity.getPayAmount()) {
								if(pay_flag){
									abnormalSignEntity.setArriveType("CD");
									abnormalSignEntity.setPayType("CD");
								}
								else{
									abnormalSignEntity.setArriveType("CH");
									abnormalSignEntity.setPayType("CH");
								}
							}else{
								if (pay_flag) {
									abnormalSignEntity.setPayType("CD");
									abnormalSignEntity.setArriveType("CD");
								}else if ("".equals(deryDetailEntity.getPayType())&&"".equals(deryDetailEntity.getArriveType())) {
									abnormalSignEntity.setArriveType("CH");
									abnormalSignEntity.setPayType("CH");
								}else {
									abnormalSignEntity.setPayType(deryDetailEntity.getPayType());
									abnormalSignEntity.setArriveType(deryDetailEntity.getArriveType());
								}
							}
							// Fax receipts first need confirmation in confirmBack1; other types
							// upload at once behind a progress dialog, and success comes back
							// through threadMessage.
							if (deryDetailEntity.getReceiptType().equalsIgnoreCase(
									"fax")) {
								confirmBack1();
							} else {
							// 同时进行本地化和上传动作
							setDialogMessage("异常签收", "正在异常签收...");
							getDerySignServiceInstance().sendAndSaveSignDetail(
									abnormalSignEntity, "DERY_10");
							}
						} catch (Exception e) {
							UIUtils.showToast(AbnormalSignActivity.this,
									e.getMessage());
						}
					}
				}
			}
		}
	}
	protected void getAddress(){
		// Asks for one location fix in gcj02 coordinates and handles it in the callback.
		GDGpsLocationService gpsService =new GDGpsLocationService();
		gpsService.getLocation(new GDGpsLocationService.GDGpsLocationInterface() {
			@Override
			public void responseGpsLocation(locationEntity loc) {
				// The callback converts the raw fix before any checks are made on it.
				location=GpsUtils.transGDAddr(loc);
				String x = String.valueOf(location.getLatitude());
				String y = String.valueOf(location.getLongitude());
				// "4.9E-324" is the text of Double.MIN_VALUE; that, zero, or equal latitude and
				// longitude are treated as a failed fix.
				if (null == location || "4.9E-324".equals(x)|| "4.9E-324".equals(y)) {
					UIUtils.showToast(AbnormalSignActivity.this,"采集失败,网络连接失败!");
				}else if("0.0".equals(x)||"0.0".equals(y)){
					UIUtils.showToast(AbnormalSignActivity.this, "采集失败");
				}else if(x.equals(y)){
					UIUtils.showToast(AbnormalSignActivity.this, "采集失败");
				} else {
					// Only a fix that passes every check is stored against the current detail.
					boolean flag=getDerySignServiceInstance().updateNewGps(location, deryDetailEntity);
					if(flag){
						UIUtils.showToast(AbnormalSignActivity.this,"采集成功!");
					}else{
						UIUtils.showToast(AbnormalSignActivity.this,"采集失败!");
					}
				}
			}
		} , "gcj02");
	}
	
	private boolean checkNeedSignAmount(){
		// True when the entity has no pay type yet, meaning payment still has to be collected.
		String pay = abnormalSignEntity.getPayType();
		if(pay==null||pay.equals("")){
			return true;
		}
		return false;
	}

	/**
	 * 设置异常签收内容
	 */
	private void setAbnormalSignDetail() {
		// 设置关键字
		abnormalSignEntity.setId(UUIDUtils.getUUID());
		// Copies the waybill's identity, device, truck and timing fields onto the new entity.
		abnormalSignEntity.setWblCode(deryDetailEntity.getWblCode());
		abnormalSignEntity.setMotherSonWblCode(deryDetailEntity
				.getParentWaybillNo());
		// 该字段表示扫描进来的
		abnormalSignEntity.setScanFlag("Y");
		// 设置扫描时间
		abnormalSignEntity.setScanTime(new Date());
		// 设置签收时间
		abnormalSignEntity.setSignTime(new Date());
		// 设置是否提供发票
		abnormalSignEntity.setIsofferInvoice(isofferInvoice);
		// Always sent as empty from this screen.
		abnormalSignEntity.setSignPerson("");
		// 设置到达联号
		abnormalSignEntity.setArrInfoCode(deryDetailEntity.getArriveSheetNo());

		// The truck code comes from application state, not from the waybill detail.
		abnormalSignEntity.setTruckCode((String) application
				.getAttribute(ExpressApplication.Status.truckCode));
		// Overwritten by whichever payment branch below applies.
		abnormalSignEntity.setPayType(deryDetailEntity.getPayType());
		// 获取扫描时间
		abnormalSignEntity.setScanTime(new Date());
		abnormalSignEntity.setSigntypee("异常签收");
		// 设置签收件数
		abnormalSignEntity.setPieces(deryDetailEntity.getPieces());
		// 设置客户签名开始时间
		abnormalSignEntity.setSignstart(new Date());
		abnormalSignEntity.setPaystart(new Date());
		abnormalSignEntity.setPayend(new Date());
		abnormalSignEntity.setSendend(new Date());
		// pdaInfo was read when the activity was constructed.
		abnormalSignEntity.setPdaSerial(pdaInfo.getPdaCode());
		// 设置 支付、到付金额 支付方式
		if(pay_flag){
			abnormalSignEntity.setTotalAmount(deryDetailEntity.getTotalAmount());
			abnormalSignEntity.setTotalType("CD");
			abnormalSignEntity.setArriveAmount(deryDetailEntity
					.getArriveAmount());
			abnormalSignEntity.setArriveType("CD");
			abnormalSignEntity.setBankTradeSerail(deryDetailEntity.getBankTradeSerail());
			abnormalSignEntity.setPayAmount(deryDetailEntity.getPayAmount());
			abnormalSignEntity.setPayType("CD");
			abnormalSignEntity.setCodBankTradeSerail(deryDetailEntity.getCodBankTradeSerail());
		}else {
		if(deryDetailEntity.getAmount()==0){
			abnormalSignEntity.setTotalAmount(deryDetailEntity.getTotalAmount());
			abnormalSignEntity.setTotalType("CH");
			abnormalSignEntity.setArriveAmount(deryDetailEntity
					.getArriveAmount());
			abnormalSignEntity.setArriveType("CH");
			abnormalSignEntity.setBankTradeSerail("NULL");
			abnormalSignEntity.setPayAmount(deryDetailEntity.getPayAmount());
			abnormalSignEntity.setPayType("CH");
			abnormalSignEntity.setCodBankTradeSerail("NULL");
		}else{
		abnormalSignEntity.setTotalAmount(deryDetailEntity.getTotalAmount());
		abnormalSignEntity.setTotalType(deryDetailEntity.getTotalType());
		abnormalSignEntity.setArriveAmount(deryDetailEntity
				.getArriveAmount());
		abnormalSignEntity.setArriveType(deryDetailEntity.getArriveType());
		abnormalSignEntity.setBankTradeSerail(deryDetailEntity.getBankTradeSerail());
		abnormalSignEntity.setPayAmount(deryDetailEntity.getPayAmount());
		abnormalSignEntity.setPayType(deryDetailEntity.getPayType());
		abnormalSignEntity.setCodBankTradeSerail(deryDetailEntity.getCodBankTradeSerail());
		}
		}
		
		// Counts ordered pairs of pieces that are both abnormal but have different reasons, e.g.
		// reasons [A, A, normal] give 0 and [A, B, normal] give 2.
		int count = 0;
		for(int i = 0; i < mDataList.size(); i++) {
			if(!mDataList.get(i).getAbnormalReason().equals("正常签收")) {
				for(int j = 0; j < mDataList.size(); j++) {
					
					if(i != j ) {
						if(mDataList.get(i).getAbnormalReason().equals(mDataList.get(j).getAbnormalReason())||
								mDataList.get(j).getAbnormalReason().equals("正常签收")){
							continue;
						}else {
							count++;
						}
						
					}
				}
			}
		}
		// Any mixed pair marks the whole waybill as having several kinds of abnormality.
		if(count > 0) {
			//如果count >0证明有同票件数异常
			abnormalSignEntity.setSignStatus("UNNORMAL_SAMEVOTEODD");
			abnormalSignEntity.setExcpReason("同票多类异常");
		}else  {
			
			// Here at most one abnormal reason exists; if the first piece is normal, any abnormal
			// reason found replaces it, and an all-normal list stays normal. The list is non-empty
			// because onClickedConfirm checks it first.
			String eReason = mDataList.get(0).getAbnormalReason().toString();
			if(eReason.equals("正常签收")) {
				for(AbnormalPiecesEntity ape:mDataList) {
					if(!ape.getAbnormalReason().equals("正常签收")){
						eReason = ape.getAbnormalReason();
					}
				}
			}
			
			// The status code is looked up from the reason name; an unknown name gives "".
			abnormalSignEntity.setSignStatus(queryStatusByReason(eReason));
			abnormalSignEntity.setExcpReason(eReason);
		}
		
		//设置件数为实际件数
		abnormalSignEntity.setLabelCodes(getLabelSeriCode());
		abnormalSignEntity.setPieces(signLabelList.size());
	}	
	
	private List<LabelSeri> getLabelSeriCode(){
		// Returns every piece, while signLabelList receives only those that are not rejected.
		List<LabelSeri> li = new ArrayList<LabelSeri>();
		// Cleared first so that repeated submit attempts do not pile up entries.
		signLabelList.clear();
		if(CollectionUtils.isNotEmpty(mDataList)){
			for(AbnormalPiecesEntity ape:mDataList){
				LabelSeri seri = new LabelSeri();
				String labelStatus = ape.getReject();
				seri.setLabelCode(ape.getSerialNumber());
				//内物短少标记
				String isGoodShort = ape.getAbnormalReason();
				// Each label carries the dictionary code of its own reason.
				String signSituation = queryStatusByReason(ape.getAbnormalReason());
				//签收情况
				seri.setSignSituation(signSituation);
				// Only the "内物短少" (contents short) reason sets the shortage flag.
				if(isGoodShort.equals("异常-内物短少")){
					seri.setGoodShorts("Y");
				}else{
					seri.setGoodShorts("N");
				}
				// "拒收" pieces are sent as REFUSE and kept out of the signed count.
				if("拒收".equals(labelStatus)){
					seri.setSignStatus("REFUSE");
				}else{
					seri.setSignStatus("SIGN");
					//签收件数
					signLabelList.add(seri);
				}
				li.add(seri);
			}
		}
		return li;
	}
	
	private String queryStatusByReason(String eReason){
		// The last dictionary entry with a matching name wins; no match returns an empty string.
		String dictCode="";
		for(Dictionary dictionary:dictList){
			if(dictionary.getDictName().equals(eReason)){
				dictCode=dictionary.getDictCode();
			}
		}
		return dictCode;
	}

	/**
	 * 跳转到收款界面
	 */
	private void onClickPayType() {
		// Tells the collection screen which screen opened it; the result returns under request
		// code 2.
		deryDetailEntity.setPayActivity("AbnormalSignActivity");
		Intent intent = new Intent(this, CollectionRecordActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("SIGN_ENTITY", deryDetailEntity);
		intent.putExtras(bundle);
		// 跳转到收款界面
		startActivityForResult(intent, 2);
	}	
	/**
	 * 扫描成功后，做逻辑判断
	 * 
	 * @param wblCode
	 */
	private void addDataToList(String wblCode,String serialNumber) {
		// Adds or removes one piece after the barcode has been matched to the waybill.
		String arriveSheetNo = arrsheetCodeEdit.getText().toString();

		// The arrival sheet, its format and a chosen reason are checked before the list is
		// touched.
		if (StringUtils.isBlank(arriveSheetNo)) {
			UIUtils.showShortToast(this, "没有扫描得到达联！");
		}else if(!BarcodeUtils.isArriveSheet(arriveSheetNo)){
			UIUtils.showToast(this, "到达联号不正确哦！");
		} else if(selectReason ==null){
			UIUtils.showToast(this, "请先选择异常原因后再进行扫描");
		} else{
			// Re-reads the checkbox so the value stays correct even if the click handler did not
			// run.
			if(isReject.isChecked()){
				regValue = "拒收";
			}else{
				regValue = "";
			}
			String exceptionReason = selectReason.getDictName();
			// The placeholder entry of the picker does not count as a reason.
			if(exceptionReason!=null&&exceptionReason.equals("异常原因选择")){
				UIUtils.showToast(this, "请选择异常原因！");
			}else if(exceptionReason!=null&&exceptionReason.equals("正常签收")&&isReject.isChecked()){
				UIUtils.showToast(this, "正常签收不能勾选拒收！");
			}else{
				
				boolean flag = false;// 这里用来判断当前的流水号是否已经存在
				// Walks backwards so removals do not skip entries; scanning a serial already
				// listed removes it, e.g. scanning 0003 twice leaves it absent.
				for (int i = mDataList.size() - 1; i >= 0; i--) {
					if (mDataList.get(i).getSerialNumber().equals(serialNumber)) {
						mDataList.remove(i);
						flag = true;
					}
				}
				
				// Only a serial not found above is added, stamped with the current reason, reject
				// flag and time.
				if (flag == false) {
					AbnormalPiecesEntity apEntity = new AbnormalPiecesEntity();
					apEntity.setWblCode(wblCode);
					apEntity.setSerialNumber(serialNumber);
					apEntity.setAbnormalReason(exceptionReason);
					apEntity.setReject(regValue);
					apEntity.setDatetime(DateUtils.convertDateToString(new Date()));
					mDataList.add(apEntity);
				}
				// Counter, list and height are refreshed on both adding and removing.
				piece_count = mDataList.size();
				now_pieces.setText(String.valueOf(piece_count));
				// Reassigns the same list object the adapter already holds.
				mAdapter.mData=mDataList;
				mAdapter.notifyDataSetChanged();
				setListViewHeight(listView);
			}
		
		}
	}
	
	private void selectAbnormalReason() {
		// No dictionary means nothing to pick from, so only an error is shown.
		if(CollectionUtils.isEmpty(dictList)){
			UIUtils.showToast(this, "异常原因初始化错误！");
		}else{
			final String title="异常原因";
			final CustomSelectionDialog dialog=new CustomSelectionDialog
					(AbnormalSignActivity.this, dictList, title);
			dialog.setHandleListener(new CustomSelectionDialog.ClickListener() {
				public void handleConfirm() {
					// 确认事件处理
					selectReason = dialog.getResult();
					abnormalReason.setText(selectReason.getDictName());
					dialog.dismiss();
				}

				public void handleCancle() {
					// 取消事件处理
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 收款界面返回后，提示确认进行签收
		case 2:
			// The collection screen returns the updated detail; cash state is refreshed and the
			// user is asked to confirm signing.
			if (resultCode == RESULT_OK) {
				deryDetailEntity = (DeryCrgDetailEntity) data.getExtras()
						.getSerializable("SIGN_ENTITY");
				pay_ch = CollectionRecordDao.queryCHState(deryDetailEntity.getWblCode());
				areYouSign();
			}
			break;
		case 4:
			// The camera scanner answers with result code 5; other codes are ignored.
			if (resultCode == 5) {
				String barCodeSub = data.getExtras().getString("barCode");
				if(StringUtils.isWayBillCodeNum(barCodeSub)){
					barcodeManager(barCodeSub);
				}else{
					SoundUtils.playerScanGanOkWav(AbnormalSignActivity.this, 1);
					UIUtils.showShortToast(AbnormalSignActivity.this, "扫描识别失败,请重新扫描!");
				}
			}
			break;
		// Returning from SignBackActivity reloads the stored codes whatever the result code.
		case 7:
			
			SharedPreferences mySp = getSharedPreferences("myset",
					Context.MODE_PRIVATE);
			myset = mySp.getStringSet("myset", null);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 校验条形码
	 * 
	 * @param scanBarcode
	 * @return boolean
	 */
	public boolean validateScanCode(String scanBarcode) {
		// Loads the scanned waybill's detail if it differs from the current one, and returns false
		// after a toast when the scan cannot be used.
		if (StringUtils.isBlank(scanBarcode)) {
			UIUtils.showShortToast(this, "未获取扫描的数据！");
			return false;
		} else {
			String wblCode;
			// 14-character waybills need the tail appended before lookup, e.g. split "1234567890"
			// plus "0007".
			if(deryDetailEntity != null && deryDetailEntity.getWblCode().length()==14){
			wblCode = BarcodeUtils.splitWblcode(scanBarcode)+shhCode;
			}else{
				wblCode = BarcodeUtils.splitWblcode(scanBarcode);
			}
			// 根据运单号，查询到达联，判断是否在本次派送任务
			String arrSheetNoSub = getDerySignServiceInstance().queryArrSheetNoByCode(wblCode);

			// 运单号不在本次派送任务中
			if (StringUtils.isBlank(arrSheetNoSub)) {
				// No arrival sheet means the waybill is not in the current delivery task.
				SoundUtils.playerScanGanOkWav(AbnormalSignActivity.this, 1);
				UIUtils.showShortToast(this, "该运单编号不在本次派送任务中，请核对后再进行扫描！");
				return false;
			} else {
				// 查询明细数据
				String userCode=PropertieUtils.getProperties("loginInfo.userCode");
				// Uses the static field directly; it already exists because
				// getDerySignServiceInstance was called just above.
				DeryCrgDetailEntity newDetail = derySignService
						.qureryDeryCrgDetailEntityService(arrSheetNoSub,userCode);
				if (newDetail == null) {
					SoundUtils.playerScanGanOkWav(AbnormalSignActivity.this, 1);
					UIUtils.showShortToast(this, "未获取到明细,请刷新派送列表!");
					return false;
				} else {
					// A different waybill discards all pieces scanned so far, so pieces never mix
					// across waybills.
					if (deryDetailEntity != null && !newDetail.getWblCode().equals(deryDetailEntity.getWblCode())) {
						mDataList.clear();
						piece_count = 0;
						mAdapter.notifyDataSetChanged();
						setListViewHeight(listView);
					}
					// From here on the scanned waybill is the current one for all checks and
					// submission.
					deryDetailEntity = newDetail;
					pay_ch = CollectionRecordDao.queryCHState(deryDetailEntity.getWblCode());
					arrsheetCodeEdit.setText(arrSheetNoSub);
					// 设置返货信息
					relBillFee = deryDetailEntity.getRelBillFee();
					// 是否返货
					isReturnGoods = deryDetailEntity.getIsRetrunGoods();

					// For a full barcode, confirms the waybill belongs to the arrival sheet;
					// 13-character sheets use the split code without the tail.
					if (BarcodeUtils.isBarcode(scanBarcode)) {
						String wblcode;
						if(arrsheetCodeEdit.getText().toString().length()==13){
							wblcode = BarcodeUtils.splitWblcode(scanBarcode);
						}else{
							wblcode = BarcodeUtils.splitWblcode(scanBarcode)+shhCode;
						}
						String arrsheetCode = arrsheetCodeEdit.getText().toString();
						boolean flag = getDerySignServiceInstance().checkWblCodeExist(arrsheetCode, wblcode);
						if (!flag) {
							// A mismatch stops the scan before initDataToUI refreshes the screen.
							UIUtils.showToast(this, "运单号和到达联不匹配，请检查后再试！");
							return false;
						}
					}

					// 更新到界面
					initDataToUI();
				}

			}
		}
		// Reached after the detail has been loaded and shown.
		return true;
	}
	@Override
	protected void onDestroy() {
		// Also finishes the send-back screen if one is still open.
		if(AbnormalSendBackActivity.abnormalSendBackActivity!=null){
			AbnormalSendBackActivity.abnormalSendBackActivity.finish();
		}
		super.onDestroy();
	}
	
	public void areYouSign() {
		// The confirm popup is anchored to the gathering button; confirming runs the full submit
		// checks again.
		final  CustomPopupWindow	win = UIUtils
						.showConfirmDialog(AbnormalSignActivity.this,abnormal_sign_gathering,  "温馨提示", "请点击确定进行签收操作！");
		win.setClickHandler(new CustomPopupWindow.ClickHandler() {
			
			@Override
			public void doConfirm() {
				win.dismiss();
				onClickedConfirm();
				}
			@Override
			public void doCancel() {
				win.dismiss();
		}
	});
	}
	
	public void confirmBack() {
		// Offers only a positive button, which opens SignBackActivity with request code 7.
		CustomDialogSign.Builder builder = new CustomDialogSign.Builder(
				AbnormalSignActivity.this);
		builder.setTitle("签收提示");
		builder.setMessage("此单有签收单原件返回");
		builder.setPositiveButton("  原件开单  ",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(AbnormalSignActivity.this,
								SignBackActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("SIGN_ENTITY",
								deryDetailEntity);
						intent.putExtras(bundle);
						startActivityForResult(intent, 7);
					}
				});
		builder.create().show();
	}

	public void confirmBack1() {
		CustomDialogSign.Builder builder = new CustomDialogSign.Builder(
				AbnormalSignActivity.this);
		builder.setTitle("签收提示");
		builder.setMessage("此单有传真件返回");
		builder.setPositiveButton("  确定  ",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uploads only after the fax prompt is confirmed; success is reported
						// through threadMessage.
						showDialog("请稍等", "正在提交数据...");
						// 同时进行本地化和上传动作
						getDerySignServiceInstance().sendAndSaveSignDetail(
								abnormalSignEntity, "DERY_10");
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
}
