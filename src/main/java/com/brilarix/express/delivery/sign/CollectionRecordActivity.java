/*
 * Shows the amounts due when a shipment is signed for, lets the courier choose cash or card
 * separately for the transfer charge and for the collection-on-delivery amount, and records the
 * payment. The signing screen passes a DeryCrgDetailEntity under "SIGN_ENTITY", and showData fills
 * the three amount fields from it. The collect button runs payDataHandle: when both parts are cash
 * it saves two CollectionRecordEntity rows and returns the entity, it refuses a mixed choice, and
 * when both parts are card it starts a swipe suited to the device. Swipe outcomes arrive in
 * threadMessage, where a consume message stores the reference number and uploads the card record,
 * and a later trade-success message saves and returns. A per-waybill card-paid flag, checked in
 * onCreate, blocks collecting twice.
 */
package com.brilarix.express.delivery.sign;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.billing.entity.DepartmentEntity;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.delivery.sign.dao.CollectionRecordDao;
import com.brilarix.express.delivery.sign.entity.CollectionRecordEntity;
import com.brilarix.express.delivery.sign.entity.DeryCrgDetailEntity;
import com.brilarix.express.accept.billing.entity.PosCardDetailEntity;
import com.brilarix.express.delivery.sign.entity.PostCardInfo;
import com.brilarix.express.delivery.sign.service.CollectionRecordService;
import com.brilarix.express.delivery.truckload.service.TruckLoadService;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.card.ConsumeEntity;
import com.brilarix.express.util.card.ConsumeResultBean;
import com.brilarix.express.util.card.SlotCardUtils;
import com.brilarix.express.util.common.AndroidIDUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.common.ui.UIUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 收款记录页面
 */
public class CollectionRecordActivity extends BasicActivity implements View.OnClickListener {

	/** 选择支付方式 */
	@InjectView(R.id.sw_trans_paytype)
	Button transPayTypeButton;
	/** 选择支付方式 */
	@InjectView(R.id.sw_rep_paytype)
	Button repPayTypeButton;
	/** 转单代收到付款项 */
	@InjectView(R.id.tv_transportation_expenses)
	TextView transExpensTextView;
	/** 代收货款 */
	@InjectView(R.id.tv_collection_replace)
	TextView collRepTextView;
	/** 支付总金额 */
	@InjectView(R.id.tv_sum)
	TextView sumTextView;
	/** 收款 */
	@InjectView(R.id.btn_collection)
	Button collectionButton;

	/** 整车交接服务 */
	private static TruckLoadService truckLoadService;
	/** 支付方式数组 */
	String[] payTypeArr = null;

	/** 签收service */
	CollectionRecordService collectionRecordService = new CollectionRecordService();
	/** 签收实体 */
	private DeryCrgDetailEntity entity = null;

	/** 现金支付方式 */
	private String CASH_PAY_TYPE = "CH";
	/** 刷卡支付方式 */
	private String CARD_PAY_TYPE = "CD";
	/** 转单代收到付款支付方式true为刷卡，fale为现金 */
	private boolean transPayType = false;
	/** 代收货款支付方式true为刷卡，fale为现金 */
	private boolean repPayType = false;
	/** 空值字符串 */
	private String NULL_STR = "NULL";
	/** 刷卡请求标识符 */
	public static final int CONSUME_REQUEST = 1;
	/** 刷卡返回的流水号 */
	public String tradeSerialNo;
	/** 刷卡按钮标志 */
	private boolean but_flag = false;

	/** 运单号 */
	private String orderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_normal_sign_collection_record);
		// 添加现金和刷卡事件
		transPayTypeButton.setOnClickListener(this);
		repPayTypeButton.setOnClickListener(this);
		collectionButton.setOnClickListener(this);

		setTitleText("收款记录");
		// showData must run before the check below, because it is what reads entity from the
		// intent; without it entity would still be null and the card-paid query would be skipped.
		showData();
		// 查询刷卡是否成功
		if (entity != null) {
			// Reads the same per-waybill flag that threadMessage sets through updateCardPayState
			// after a successful swipe, so reopening the screen for a waybill already paid by card
			// disables collection.
			but_flag = CollectionRecordDao.queryCardPayState("Y", entity.getWblCode());
		}

		if (but_flag) {
			UIUtils.showShortToast(CollectionRecordActivity.this, "刷卡成功，无需重复收款");
			// Only the collect button is disabled; the two pay-type switches still toggle but can
			// no longer lead to a save or swipe.
			this.collectionButton.setEnabled(false);
		}
	}

	/**
	 * 展示页面数据 
	 */
	@SuppressWarnings("deprecation")
	private void showData() {
		Bundle bundle = this.getIntent().getExtras();
		// 应收代收货款金额包含转单代收到付款
		if (bundle != null) {
			// With no extras or no entity, the amount fields keep their layout text and entity
			// stays null, so checkPayStatus later rejects the collect click.
			entity = (DeryCrgDetailEntity) bundle.getSerializable("SIGN_ENTITY");
			if (entity != null) {
				String relBillFee = entity.getRelBillFee();
				if ("".equals(relBillFee)) {
					relBillFee = "0";
				}
				String payMentAmt = String.valueOf(entity.getPaymentAmt());
				if ("".equals(payMentAmt)) {
					payMentAmt = "0";
				}
				String amount = String.valueOf(entity.getAmount());
				if ("".equals(amount)) {
					amount = "0";
				}
				// Each value goes through Double.parseDouble and back to text before building the
				// BigDecimal, so the decimal arithmetic works on short text such as "0.1" rather
				// than on a binary fraction.
				BigDecimal b1 = new BigDecimal(String.valueOf(Double.parseDouble(amount)));
				BigDecimal b2 = new BigDecimal(String.valueOf(Double.parseDouble(relBillFee)));
				BigDecimal b5 = new BigDecimal(String.valueOf(Double.parseDouble(payMentAmt)));
				// 是否是退货
				if ("Y".equals(entity.getIsRetrunGoods())) {
					// For returned goods the transfer field and the total both show amount plus
					// relBillFee, e.g. amount 100 and relBillFee 20 give 120.0, while the
					// collection field shows the payment amount.
					transExpensTextView.setText(String.valueOf(b1.add(b2).doubleValue()));
					collRepTextView.setText(String.valueOf(Double.parseDouble(payMentAmt)));
					sumTextView.setText(String.valueOf(b1.add(b2).doubleValue()));
				} else {
					// Otherwise the transfer field shows amount minus the collection amount and
					// the total shows the amount alone, e.g. amount 100 and payment 30 give 70.0,
					// 30.0 and 100.0.
					transExpensTextView.setText(String.valueOf(b1.subtract(b5).doubleValue()));
					collRepTextView.setText(String.valueOf(Double.parseDouble(payMentAmt)));
					sumTextView.setText(String.valueOf(Double.parseDouble(amount)));
				}
			}
		}
		
		// Both flags start false, so both switches are first drawn as cash.
		showPayType(R.id.sw_trans_paytype, transPayType);
		showPayType(R.id.sw_rep_paytype, repPayType);
	}

	/**
	 * 收款记录初始化数据
	 */
	@SuppressLint("UseValueOf")
	private void payDataHandle() {
		// 初始化设置金额等字段数据
		entity.setTotalAmount(0.0);
		// "NULL" is a literal marker string, not a null reference; the bank serial fields get the
		// same marker until a swipe replaces it.
		entity.setTotalType(this.NULL_STR);
		// 转单代收到付款
		String relBillFee = entity.getRelBillFee();
		if ("".equals(relBillFee)) {
			relBillFee = "0";
		}
		// 代收货款
		String payMentAmt = String.valueOf(entity.getPaymentAmt());
		if ("".equals(payMentAmt)) {
			payMentAmt = "0";
		}
		String amount = String.valueOf(entity.getAmount());
		if("".endsWith(amount)){
			
		}
		// 运费
		BigDecimal b1 = new BigDecimal(String.valueOf(entity.getAmount()));
		// Worked example: amount 100, relBillFee 20 and payment 30 give b3 = 120.0 and an arrive
		// amount of 120 - 30 = 90.0.
		BigDecimal b2 = new BigDecimal(String.valueOf(Double.parseDouble(relBillFee)));
		Double b3 = new Double(b1.add(b2).doubleValue());
		BigDecimal b4 = new BigDecimal(String.valueOf(b3));
		BigDecimal b5 = new BigDecimal(String.valueOf(payMentAmt));
		// 设置实际应收非代收货款
		entity.setArriveAmount(new Double(b4.subtract(b5).doubleValue()));
		// 流水号等数据先设置为Null
		entity.setBankTradeSerail(this.NULL_STR);
		entity.setPayAmount(entity.getPaymentAmt());
		// These values are parsed from the text showData wrote, not recomputed, so they follow the
		// returned-goods rule used for display.
		double transPay = Double.parseDouble(transExpensTextView.getText().toString());
		double repPay = Double.parseDouble(collRepTextView.getText().toString());
		// 实际鼠标点击代收运费是否为刷卡支付
		if ((transPay > 0 && transPayType) || (repPay > 0 && repPayType)) {
			// The card code is chosen if any part with a positive displayed amount is switched to
			// card, e.g. transfer 70 on card with collection 0 gives "CD"; these fields stay set
			// on the entity even when a mixed choice is refused below.
			entity.setPayType(getPayTypeCode(true));// 收款
			entity.setArriveType(getPayTypeCode(true));// 付款
		} else {
			entity.setPayType(getPayTypeCode(false));
			entity.setArriveType(getPayTypeCode(false));
		}
		// 代收货款支付方式
		entity.setCodBankTradeSerail(this.NULL_STR);
		// Only the both-cash case saves right away; its toast shows b3, i.e. amount plus
		// relBillFee. Both mixed cases save nothing and only ask for one method.
		if (!transPayType && !repPayType) {
			// 都现金
			UIUtils.showShortToast(CollectionRecordActivity.this, "支付成功!金额：$" + b3);
			saveDataAndBack();
		} else if (transPayType && !repPayType) {
			// 代收往付款项，刷卡；代收货款，现金
			Toast.makeText(CollectionRecordActivity.this, "代收货款、运费请选择统一的付款方式", Toast.LENGTH_SHORT).show();
		} else if (!transPayType && repPayType) {
			// 代收往付款项，现金；代收货款，刷卡
			Toast.makeText(CollectionRecordActivity.this, "代收货款、运费请选择统一的付款方式", Toast.LENGTH_SHORT).show();
		} else {
			// 刷卡
			double payByCardSum = entity.getAmount() + Double.parseDouble(relBillFee);
			// The swipe sum is amount plus relBillFee (120.0 in the example above); a sum of zero
			// or below starts no swipe and saves nothing.
			if (payByCardSum > 0) {
				payByCard(payByCardSum);
			} else {
				UIUtils.showToast(this, "刷卡金额为0,不能刷卡！");
			}

		}
	}

	/**
	 * 保存和刷卡支付数据，并返回
	 */
	private void saveDataAndBack() {
		// Two rows are written per collection: TRANS with amount minus payment (70 in the example)
		// and REP with the payment (30). Each row takes its pay name and code from its own flag
		// and its serial from the entity, which is "NULL" for cash and the swipe reference after a
		// card payment.
		List<CollectionRecordEntity> dataList = new ArrayList<CollectionRecordEntity>();
		// 将转单代收到付款数据放进list集合中,待保存到数据库中
		CollectionRecordEntity transDataEntity = new CollectionRecordEntity(UUIDUtils.getUUID(), entity.getWblCode(),
				entity.getAmount() - entity.getPaymentAmt(), "TRANS", getPayType(transPayType),
				getPayTypeCode(transPayType), entity.getBankTradeSerail());
		// 将代收货款数据放进list集合中,待保存到数据库中
		CollectionRecordEntity repDataEntity = new CollectionRecordEntity(UUIDUtils.getUUID(), entity.getWblCode(),
				entity.getPaymentAmt(), "REP", getPayType(repPayType),
				getPayTypeCode(repPayType), entity.getCodBankTradeSerail());
		dataList.add(transDataEntity);
		dataList.add(repDataEntity);
		collectionRecordService.savePayDataService(dataList);
		// 设置为已经点过支付按钮
		entity.setPayStatus(true);
		Bundle bundle = new Bundle();
		bundle.putSerializable("SIGN_ENTITY", entity);
		// A result is set only for these three caller names; for any other name no result is set,
		// but the screen still finishes after the save.
		if (entity.getPayActivity().equals("NormalSignActivity")) {
			Intent intent = new Intent(CollectionRecordActivity.this, NormalSignActivity.class);
			intent.putExtras(bundle);
			this.setResult(RESULT_OK, intent);
		} else if(entity.getPayActivity().equals("AbnormalSignActivity")){
			Intent intent = new Intent(CollectionRecordActivity.this, AbnormalSignActivity.class);
			intent.putExtras(bundle);
			this.setResult(RESULT_OK, intent);
		}else if(entity.getPayActivity().equals("ParentNormalSignActivity")){
			Intent intent = new Intent(CollectionRecordActivity.this, ParentNormalSignActivity.class);
			intent.putExtras(bundle);
			this.setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * 刷卡支付
	 * @param: @param double 需要支付的总金额
	 */
	private void payByCard(double amount) {
		ConsumeEntity consumeEntity = new ConsumeEntity();
		// The amount becomes a cents string left-padded to twelve digits, e.g. 120.0 becomes
		// "12000" and then "000000012000".
		String payAmount = StringUtils.leftPad(transDoubleToString(amount), 12, "0");
		// 保存运单号到全局变量中
		orderNo = entity.getWblCode();
		// 保存运单信息
		consumeEntity.setOrderNo(orderNo);
		consumeEntity.setAmount(payAmount);
		// 按设备类型调用刷卡
		if (AndroidIDUtils.getPhoneModel().isCardPlay() && AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.LANDI) {
			SlotCardUtils.slotCard(Constants.MessageHandlerEnum.CONSUME, this, consumeEntity);
		} else if (AndroidIDUtils.getPhoneModel().isCardPlay() && AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.YBX) {
			SlotCardUtils.slotCardYbx(Constants.MessageHandlerEnum.CONSUME, this, consumeEntity);
		} else if (!AndroidIDUtils.getPhoneModel().isCardPlay()) {
			SlotCardUtils.slotCardByMpos(Constants.MessageHandlerEnum.CONSUME, this, consumeEntity);
		}
	}

	/**
	 * double字符串转化给字符串，不带小数点
	 * @param: @param amount 支付的总金额
	 * @param: @return
	 */
	private String transDoubleToString(double amount) {
		// The amount is first rounded half up to two decimals. For example, 12.345 gives
		// "1235", 12.3 gives "1230" and 12.0 gives "1200".
		String s = new BigDecimal(String.valueOf(amount)).setScale(2, RoundingMode.HALF_UP).toPlainString();
		// Joining the integer and fraction digits drops the decimal point, leaving the amount in
		// cents that payByCard pads.
		if (s.contains(".")) {
			String arr[] = s.split("\\.");
			if (arr[1].length() == 1) {
				s = arr[0] + arr[1] + "0";
			} else {
				s = arr[0] + arr[1].substring(0, 2);
			}
		} else {
			s = s + "00";
		}
		return s;
	}

	/**
	 * 检查支付状态
	 * @param: @return
	 */
	private boolean checkPayStatus() {
		boolean result = true;
		// This guard keeps payDataHandle from dereferencing a null entity when the screen was
		// opened without "SIGN_ENTITY".
		if (entity == null) {
			UIUtils.showToast(this, "无费用信息,请从签收页面进入!");
			result = false;
		}
		return result;
	}

	/**
	 * 收款按钮和选择支付方式
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.sw_trans_paytype) {
			// 转单代收到付款选择支付方式
			changePayType(R.id.sw_trans_paytype);
		} else if (v.getId() == R.id.sw_rep_paytype) {
			// 代收货款选择支付方式
			changePayType(R.id.sw_rep_paytype);
		} else if (v.getId() == R.id.btn_collection) {
			// 点击收款按钮
			if (checkPayStatus()) {
				payDataHandle();
			}
		}
	}

	/**
	 * 刷卡处理处理方法
	 * @param: @param msg
	 * 
	 */
	@Override
	protected void threadMessage(Message msg) {
		super.threadMessage(msg);
		// 刷卡成功处理
		if (msg.what == Constants.MessageHandlerEnum.CONSUME.ordinal()) {
			ConsumeResultBean result = (ConsumeResultBean) msg.getData()
					.getSerializable(Constants.CONSUME);// 支付成功
			// The waybill is marked card-paid first, before the upload steps below.
			CollectionRecordDao.updateCardPayState(entity.getWblCode());
			
			// The returned amount is read as cents and divided by 100, e.g. "000000012000" gives
			// 120.0; an empty amount gives 0.0.
			String newMonry = String.valueOf(Double.valueOf(StringUtils.isEmpty(result.getAmount()) ? "0" : result.getAmount())/100.0);
			String amount = result.getAmount();
			tradeSerialNo = result.getReferenceNo();
			String cardNo = result.getCardNo();
			// 刷卡信息
			PostCardInfo posCardInfo = new PostCardInfo();
			posCardInfo.setId(UUIDUtils.getUUID());
			posCardInfo.setWblCode(entity.getWblCode());
			// 刷卡流水号
			posCardInfo.setTradeSerialNo(result.getReferenceNo());
			// 刷卡金额
			posCardInfo.setSerialAmount(new BigDecimal(newMonry));
			posCardInfo.setOperateTime(new Date());
			// 刷卡部门编码和部门名称
			PdaInfo pdaInfo = ExpressApplication.getInstance().getPdaInfo();
			// The department comes from the logged-in user's code through the lazily created
			// shared service, and its name and code are read with no null check.
			DepartmentEntity departentity = getTruckLoadServiceInstance().findDeptInfoFromCode(pdaInfo.getUserCode());

			posCardInfo.setCardDeptName(departentity.getDeptName());
			posCardInfo.setCardDeptCode(departentity.getDeptCode());
			// 业务推送属性字段
			posCardInfo.setBelongModule("");
			// 创建人姓名
			posCardInfo.setCreateUserName(PropertieUtils.getProperties("loginInfo.userName"));
			// 创建人工号
			posCardInfo.setCreateUserCode(PropertieUtils
					.getProperties("loginInfo.userCode"));
			// 刷卡详细信息实体集合
			List<PosCardDetailEntity> posCardDetailEntitys = new ArrayList<PosCardDetailEntity>();
			// 刷卡详细信息实体
			PosCardDetailEntity postCard = new PosCardDetailEntity();
			// 刷卡流水号
			postCard.setTradeSerialNo(result.getReferenceNo());
			// 刷卡清单所属单号(运单号)
			postCard.setInvoiceNo(entity.getWblCode());
			// 刷卡清单总金额
			postCard.setAmount(new BigDecimal(newMonry));
			posCardDetailEntitys.add(postCard);
			// 将刷卡明细页集合赋值给刷卡头部中刷卡明细集合中
			posCardInfo.setPosCardDetailEntitys(posCardDetailEntitys);
			// 给签收实体赋值
			if (transPayType && !repPayType) {
				// 代收往付款项，刷卡；代收货款，现金
				entity.setBankTradeSerail(tradeSerialNo);
				// 付款方式,刷卡
				entity.setArriveType("CD");
				// 代收往付刷卡
				entity.setCD(true);
			} else if (!transPayType && repPayType) {
				// 代收往付款项，现金；代收货款，刷卡
				entity.setCodBankTradeSerail(tradeSerialNo);
				// 付款方式刷卡
				entity.setPayType("CD");
				// 代收货款刷卡
				entity.setCD(true);
			} else {
				// 转单代收到付款和代收货款,刷卡流水号
				entity.setBankTradeSerail(tradeSerialNo);
				// When both parts were paid by card, both serial fields carry the one reference
				// number.
				entity.setCodBankTradeSerail(tradeSerialNo);
				// 付款方式,刷卡
				entity.setArriveType("CD");
				//  收款方式刷卡
				entity.setPayType("CD");
				// 转单代收到付款和代收货款刷卡状态,亦可通过支付方式的判断
				entity.setCD(true);
			}
			// The toast shows the amount exactly as returned by the swipe, not the converted
			// value.
			UIUtils.showToast(this, "刷卡成功!金额：$" + amount + " 流水号：" + tradeSerialNo + " 卡号：" + cardNo);
			// 信息上传
			CollectionRecordService.cardInfoUpload(posCardInfo);
		} else if (msg.what == Constants.MessageHandlerEnum.TRADE_FAILURE.ordinal()) {// 支付失败
			// On failure only the reason is shown; nothing is saved and the entity is left as it
			// was, so the collect button can be pressed again.
			ConsumeResultBean res = (ConsumeResultBean) msg.getData().getSerializable(Constants.TRADE_FAILURE);
			UIUtils.showShortToast(this, res.getFailureReason());
		} else if (msg.what == Constants.MessageHandlerEnum.TRADE_SUCCESS.ordinal()) {// 交易成功
			//将流水号放入实体类中
			entity.setTradeSerialNo(tradeSerialNo);
			// This path relies on tradeSerialNo having been stored by the earlier consume message.
			// It then saves the two rows and returns the entity, as the cash path does.
			saveDataAndBack();
		}
	}

	/**
	 * 根据当前刷卡按钮的选中状态显示该按钮上的文字和图片
	 * @param: @param id
	 * @param: @param payType
	 */
	@SuppressLint("RtlHardcoded")
	private void showPayType(int id, boolean payType) {
		// The button is looked up by id so that one method can draw either switch.
		Button button = (Button) findViewById(id);
		if (!payType) {
			// 现金
			button.setText("   现金");
			// The padding spaces and the gravity push the text to the left for cash and to the
			// right for card, and the background image changes to match.
			button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			button.setBackgroundResource(R.drawable.pay_by_cash);
		} else {
			// 刷卡
			button.setText("刷卡    ");
			button.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			button.setBackgroundResource(R.drawable.pay_by_card);
		}
	}

	/**
	 * 切换支付方式
	 * @param: @param id 具体的ID值
	 */
	private void changePayType(int id) {
		boolean changePayType = false;
		if (id == R.id.sw_trans_paytype) {
			// Flips the flag and passes its new value on, so the drawn switch always matches the
			// flag that payDataHandle reads.
			transPayType = !transPayType ? true : false;
			changePayType = transPayType;
		} else if (id == R.id.sw_rep_paytype) {
			repPayType = !repPayType ? true : false;
			changePayType = repPayType;
		}
		showPayType(id, changePayType);
	}

	/**
	 * 根据按钮是否进行刷卡选择现金刷卡
	 * @param: @param payType 是否刷卡点击
	 * @param: @return 支付方式名称
	 */
	private String getPayType(boolean payType) {
		// This display name is what the saved collection rows store as their pay type name.
		return !payType ? "现金" : "刷卡";
	}

	/**
	 * 根据按钮是否进行刷卡选择现金刷卡
	 * @param: @param payType 是否刷卡点击
	 * @param: @return 刷卡编码
	 */
	private String getPayTypeCode(boolean payType) {
		// "CH" for cash and "CD" for card; the same codes go to the entity's pay and arrive types
		// and to the saved rows.
		return !payType ? CASH_PAY_TYPE : CARD_PAY_TYPE;
	}

	/**
	 * 调用整车交接初始化数据
	 * @param: @return TruckLoadService truckLoadService
	 */
	private static TruckLoadService getTruckLoadServiceInstance() {
		// The service is created on the first call and, because the field is static, reused by
		// every instance of this activity after that.
		if (truckLoadService == null) {
			truckLoadService = new TruckLoadService();
		}
		return truckLoadService;
	}
}
