/*
 * Card-payment screen whose three buttons hand terminal operations to SlotCardUtils: settlement,
 * balance query and cancelling an earlier card payment. Settlement picks its path from the PDA
 * model and the phone model's card support, and balance query runs only on a P950. Cancellation
 * first checks the arrive-sheet and reference-number fields and packs them into a ConsumeEntity.
 * When the base activity later delivers a CONSUME_CANCLE message to threadMessage, the
 * arrive-sheet field is read again and the matching collection record's card-pay state is updated.
 */
package com.brilarix.express.synthesize.paybycard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.delivery.sign.dao.CollectionRecordDao;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.card.ConsumeEntity;
import com.brilarix.express.util.card.SlotCardUtils;
import com.brilarix.express.util.common.AndroidIDUtils;
import com.brilarix.express.util.common.BarcodeUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;

public class SettlementActivity extends BasicActivity implements View.OnClickListener {
	
	/**
	 * Holds this activity so the click handler can pass it to SlotCardUtils and UIUtils; it is set
	 * in onCreate.
	 */
	Activity context;
	@InjectView(R.id.et_paybycard_referenceNo)
	EditText etReferenceNo;
	@InjectView(R.id.et_paybycard_arrive)
	EditText etArrive;
	@InjectView(R.id.btn_paybycard_cacellPay)
	Button btnCancellPay;
	@InjectView(R.id.btn_paybycard_settlement)
	Button btnSettlement;
	@InjectView(R.id.btn_paybycard_balanceSelect)
	Button btnBalanceSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paybycard_settlement);
		context = this;
		btnSettlement.setOnClickListener(this);
		btnBalanceSelect.setOnClickListener(this);
		btnCancellPay.setOnClickListener(this);
		setTitleText("刷卡结算");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//结算
		case R.id.btn_paybycard_settlement:
			// A card-capable LANDI uses slotCard and a card-capable YBX uses slotCardYbx. Any
			// model without card support goes to the mPOS path, and a card-capable device of
			// another model does nothing.
			if (AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.LANDI && AndroidIDUtils.getPhoneModel().isCardPlay()) {
				SlotCardUtils.slotCard(Constants.MessageHandlerEnum.SETTLEMENT, context,null);
			}else if(AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.YBX && AndroidIDUtils.getPhoneModel().isCardPlay()){
				SlotCardUtils.slotCardYbx(Constants.MessageHandlerEnum.SETTLEMENT, context,null);
			}else if(!AndroidIDUtils.getPhoneModel().isCardPlay()){
				SlotCardUtils.slotCardByMpos(Constants.MessageHandlerEnum.SETTLEMENT, context,null);
			}
			break;
		case R.id.btn_paybycard_balanceSelect:
			if(AndroidIDUtils.isP950()){
				SlotCardUtils.slotCard(Constants.MessageHandlerEnum.QUERY_BALANCE, context,null);
			}else{
				UIUtils.showShortToast(context, "该设备暂时不支持查询功能!");
			}
			break;
		//撤销
		case R.id.btn_paybycard_cacellPay:
			String arriveNoStr=etArrive.getText().toString(); 
			String referenceNo=etReferenceNo.getText().toString();
			
			if (StringUtils.isEmpty(arriveNoStr)) {
				Toast.makeText(SettlementActivity.this, "请输入撤销到达联和交易流水号！",Toast.LENGTH_SHORT).show();
				return;
			}else{
				// Exactly 13 characters are required, which also keeps the substring below in
				// range; for example, a 13-character number gives its first 10 characters as the
				// order number.
				if(arriveNoStr.length()!=13){
					Toast.makeText(SettlementActivity.this, "请核对到达联是否正确！",Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (StringUtils.isEmpty(referenceNo)) {
				Toast.makeText(SettlementActivity.this, "银联小票交易参考号不能为空",Toast.LENGTH_SHORT).show();
				return;
			}
			ConsumeEntity operEntity = new ConsumeEntity();
			operEntity.setOldTrace(referenceNo);
			String orderNo=arriveNoStr.substring(0, 10);
			operEntity.setOrderNo(orderNo);
			SlotCardUtils.slotCard(Constants.MessageHandlerEnum.CONSUME_CANCLE, context, operEntity);
			break;
		}

	}

	@Override
	protected void threadMessage(Message msg) {
		super.threadMessage(msg);
		// Reads the field's current text when the message arrives, not a value saved with the
		// cancel request, and updates only when BarcodeUtils recognises that text as an arrive
		// sheet.
		if (msg.what == Constants.MessageHandlerEnum.CONSUME_CANCLE.ordinal()) {
			if(BarcodeUtils.isArriveSheet(etArrive.getText().toString())){
			  String wblCode = BarcodeUtils.splitWblcode(etArrive.getText().toString());
			  CollectionRecordDao.updateCardPayStateN(wblCode);
			}
		}
	}
}
