/*
 * Test screen that drives bank-card payment, a selection dialog, a popup window and the phone and
 * SMS helpers from a row of buttons. onCreate inflates the layout, then init looks up the views
 * and setListener routes each listed button to the single onClick switch, so init must run first
 * or setListener hits null fields. A card payment runs asynchronously: onClick hands a
 * ConsumeEntity to SlotCardUtils with the CONSUME message type, and the outcome returns through
 * threadMessage, which writes the amount into the consume result view. Barcode scan results arrive
 * by the same message path.
 */
package com.brilarix.express.synthesize;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.common.dialog.CustomSelectionDialog;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.card.ConsumeEntity;
import com.brilarix.express.util.card.ConsumeResultBean;
import com.brilarix.express.util.card.SlotCardUtils;
import com.brilarix.express.util.common.AndroidIDUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.communication.CommunicationUtils;

import java.util.ArrayList;
import java.util.List;

public class TestBankLinkActivity extends BasicActivity implements
		View.OnClickListener {
	/**
	 * 签到
	 */
	public static final int SIGN_REQUEST = 0;

	/**
	 * 消费
	 */
	public static final int CONSUME_REQUEST = 1;

	/**
	 * 撤销
	 */
	public static final int CANCLE_REQUEST = 2;

	/**
	 * 查询
	 */
	public static final int QUERY_REQUEST = 3;

	/**
	 * 结算
	 */
	public static final int SETTLEMENT_REQUEST = 4;

	/**
	 * 交易查询
	 */
	public static final int TRADE_QUERY = 5;

	private Button btn_sign;

	private Button btn_consume;

	private Button btn_query;

	private Button btn_cancle;

	private Button btn_settlement;

	private Button btn_trade;

	private TextView tv_sign;

	
	private TextView tv_consume;

	private TextView tv_query;

	private TextView tv_cancle;

	private TextView tv_trade;

	private TextView tv_settlement;

	private TextView tv_scan_result;
	
	private TextView tv_selected;
	
	private Button btn_dialog;

	private Button btn_popup_test;

	private EditText et_text;

	private String oldTraceNo;

	private String scan_result;

	Context context;
	
	@InjectView(R.id.btn_callphone)
	private Button callphonebtn;
	
	@InjectView(R.id.btn_sms)
	private Button sendSms;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banklink);
		
		context=this;
		init();
		setListener();
	}

	@Override
	public void threadMessage(Message msg) {
		// The base class handles the message first, then this screen reacts only to the scan and
		// consume message types.
		super.threadMessage(msg);
		
		
		//收到扫描反馈
		if (Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal() == msg.what) {
			// The bundle must carry a SCAN_RESULT entry; if it is absent, toString is called on
			// null and throws.
			String scanRet = msg.getData().getSerializable("SCAN_RESULT").toString();
			tv_scan_result.setText(scanRet);
		}
		
		//收到消费反馈
		if (Constants.MessageHandlerEnum.CONSUME.ordinal() == msg.what) {
			// The consume result is keyed by Constants.CONSUME, and the amount string from that
			// bean replaces the consume view's text.
			ConsumeResultBean result = (ConsumeResultBean) msg.getData().getSerializable(Constants.CONSUME);
			tv_consume.setText(result.getAmount());
		}
	}

	private void setListener() {
		btn_sign.setOnClickListener(this);
		btn_query.setOnClickListener(this);
		btn_consume.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		btn_settlement.setOnClickListener(this);
		btn_trade.setOnClickListener(this);
		btn_dialog.setOnClickListener(this);
		btn_popup_test.setOnClickListener(this);
		callphonebtn.setOnClickListener(this);
		sendSms.setOnClickListener(this);
	}

	private void init() {
		btn_sign = (Button) findViewById(R.id.btn_sign);
		btn_query = (Button) findViewById(R.id.btn_query);
		btn_consume = (Button) findViewById(R.id.btn_consume);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_settlement = (Button) findViewById(R.id.btn_settlement);
		btn_trade = (Button) findViewById(R.id.btn_trade_query);
		btn_dialog = (Button) findViewById(R.id.btn_dialog);
		tv_sign = (TextView) findViewById(R.id.tv_signret);
		tv_query = (TextView) findViewById(R.id.tv_queryret);
		tv_consume = (TextView) findViewById(R.id.tv_consumeret);
		tv_cancle = (TextView) findViewById(R.id.tv_cancleret);
		tv_settlement = (TextView) findViewById(R.id.tv_settlement);
		et_text = (EditText) findViewById(R.id.et_text);
		tv_trade = (TextView) findViewById(R.id.tv_trade_query);
		tv_scan_result = (TextView) findViewById(R.id.tv_scanresult);
		tv_selected = (TextView) findViewById(R.id.tv_selected_result);
		btn_popup_test =(Button) findViewById(R.id.btn_popup_test);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_consume:
		    ConsumeEntity entity = new ConsumeEntity();
		    // The amount is passed as a fixed twelve-character digit string.
		    entity.setAmount("000000000001");
		    // The card-reading path follows the device: a card-capable LANDI terminal, a
		    // card-capable YBX terminal, or an mPOS reader when the device cannot read cards
		    // itself; a card-capable device of any other model matches no branch and the click
		    // does nothing.
		    if (AndroidIDUtils.getPhoneModel().isCardPlay()
						&& AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.LANDI) {
				SlotCardUtils.slotCard(
						Constants.MessageHandlerEnum.CONSUME,
						TestBankLinkActivity.this,entity);
		    }
		    else if (AndroidIDUtils.getPhoneModel().isCardPlay()
						&& AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.YBX) {
		    	SlotCardUtils
						.slotCardYbx(
								Constants.MessageHandlerEnum.CONSUME,
								TestBankLinkActivity.this,entity);

		    }else if (!AndroidIDUtils.getPhoneModel().isCardPlay()) {
		    	SlotCardUtils.slotCardByMpos(Constants.MessageHandlerEnum.CONSUME, TestBankLinkActivity.this,entity);

			} 
		    
		    
			break;
		case R.id.btn_dialog:
			List<Dictionary> dataList = new ArrayList<Dictionary>();
			Dictionary dictionary;
			// Builds six sample entries with codes 00001 to 00006 and names 选项1 to 选项6; only the
			// first is flagged as the special item.
			for (int i1 = 0; i1 < 6; i1++) {
				dictionary = new Dictionary();
				dictionary.setDictCode("0000" + (i1 + 1));
				dictionary.setDictName("选项" + (i1 + 1));
				if (i1 == 0) {
					dictionary.setIsSpecialItem(true);
				} else {
					dictionary.setIsSpecialItem(false);
				}
				dataList.add(dictionary);
			}
			final String title = "选择";
			final CustomSelectionDialog dialog = new CustomSelectionDialog(this,
					dataList, title);
			// Both handlers dismiss the dialog themselves, and confirm reads the chosen Dictionary
			// before dismissing, so the result is taken while the dialog is still open.
			dialog.setHandleListener(new CustomSelectionDialog.ClickListener() {
				@Override
				public void handleConfirm() {
					Dictionary ret = dialog.getResult();
					UIUtils.showShortToast(TestBankLinkActivity.this, "确定=="
							+ ret.getDictName());
					dialog.dismiss();
				}

				@Override
				public void handleCancle() {
					UIUtils.showShortToast(TestBankLinkActivity.this, "取消");
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		case R.id.btn_popup_test:
			// Inflated with a null parent because the popup window, not an existing view
			// hierarchy, becomes its container.
			final View mView = LayoutInflater.from(this).inflate(
					R.layout.activity_normal_sign_collection_record, null);
			final CustomPopupWindow testPop = new CustomPopupWindow(this, mView,"示例");	
			testPop.setClickHandler(new CustomPopupWindow.ClickHandler() {
				@Override
				public void doConfirm() {
					testPop.dismiss();
				}

				@Override
				public void doCancel() {
					testPop.dismiss();
				}
			});
			// The popup is positioned against the clicked button v.
			testPop.show(v);
			break;
			
		case R.id.btn_callphone:
			CommunicationUtils.callPhone(context, "13800000000");
			break;
			
		case R.id.btn_sms:
			CommunicationUtils.sendShortMessage(context, "13800000000");
			break;
		default:
			break;
		}
	}

}
