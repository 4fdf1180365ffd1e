/*
 * Runs the payment screen for pending bills: loads them from the no-order billing service into
 * rows, lets the courier mark unpaid rows as cash or card, and keeps running cash, card and
 * already-paid totals. The card button launches a swipe flow for the unpaid card amount. A
 * successful swipe result arriving in threadMessage stamps the trace number on the card rows and
 * reloads the screen through init. It then builds card payment details, prints labels and uploads
 * all bills, after which every managed activity is closed. The isCard flag makes init keep the
 * user's selections while the swipe flow is away.
 */
package com.brilarix.express.accept.billing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.billing.adapter.PaylistItemAdapter;
import com.brilarix.express.accept.billing.entity.PayListItem;
import com.brilarix.express.accept.billing.entity.PosCardDetailEntity;
import com.brilarix.express.accept.billing.entity.PostCardInfo;
import com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity;
import com.brilarix.express.accept.billing.service.INoOrderBillingService;
import com.brilarix.express.accept.billing.service.NetServiceForBilling;
import com.brilarix.express.accept.billing.service.NoOrderBillingServiceImpl;
import com.brilarix.express.accept.billing.util.BillingUtils;
import com.brilarix.express.accept.neworder.ToManageOrderListActivity;
import com.brilarix.express.accept.neworder.entity.GPSAddrSendEntity;
import com.brilarix.express.accept.neworder.entity.OrderEntity;
import com.brilarix.express.accept.neworder.service.IOrderManager;
import com.brilarix.express.accept.neworder.service.OrderManagerImpl;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.common.dialog.CustomPopupWindowDialog;
import com.brilarix.express.common.entity.OrderNoEntity;
import com.brilarix.express.system.bluetooths.entity.LabelPrintEntity;
import com.brilarix.express.system.bluetooths.service.LabelPrintServices;
import com.brilarix.express.system.gaode.location.GDGpsLocationService;
import com.brilarix.express.system.gaode.location.locationEntity;
import com.brilarix.express.system.ui.framework.AppManager;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.entity.ExcpEntity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.card.ConsumeEntity;
import com.brilarix.express.util.card.ConsumeResultBean;
import com.brilarix.express.util.card.SlotCardUtils;
import com.brilarix.express.util.common.AndroidIDUtils;
import com.brilarix.express.util.common.CalculatorUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.GpsUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@描述:收到界面
 */
public class PayOrderActivity extends BasicActivity implements View.OnClickListener {

	/**
	 * Views bound by the InjectView annotation from the activity_noorder_pay_caculate layout set
	 * in onCreate.
	 */
	@InjectView(R.id.btn_payCaculate_add)
	Button btnAdd;
	@InjectView(R.id.btn_payCaculate_payByCard)
	Button btnPayByCard;
	@InjectView(R.id.btn_payCaculate_printTag)
	Button btnPrintTag;
	@InjectView(R.id.lv_payCaculate_listView)
	ListView listView;
	@InjectView(R.id.ll_payCaculate_listView)
	LinearLayout listViewParent;

	@InjectView(R.id.tv_payCaculate_cash)
	TextView tvPayByCash;
	@InjectView(R.id.tv_payCaculate_card)
	TextView tvPayByCard;

	/**
	 * Adapter for the print-tag dialog list, rebuilt on each showPrintDialog call.
	 */
	SimpleAdapter sAdapter;
	/**
	 * Row adapter over list; created once in init and reused on later refreshes.
	 */
	PaylistItemAdapter adapter;

	/**
	 * Static so it outlives this instance; set true when leaving to add or edit a waybill and
	 * reset in onDestroy.
	 */
	static  public boolean isAddWaybill = false;
	/**
	 * Whole-unit sums over list by payment mode, kept in step with row toggles and deletions and
	 * fully recomputed in init.
	 */
	int cashTotal = 0;
	int cardTotal = 0;
	/**
	 * Sum of rows that already carry a bank flow number, i.e. money already taken by card; the
	 * swipe amount is cardTotal minus this.
	 */
	int paidTotal = 0;
	CustomPopupWindow printTagDialog;
	CustomPopupWindow toAddDialog;
	/**
	 * Last bill snapshot read from the service by getData or showPrintDialog; printTags and the
	 * swipe-success branch work from it.
	 */
	List<ToSubmitBillingEntity> billList;
	List<PayListItem> list = new ArrayList<PayListItem>();
	// 保存对单号
	private List<OrderNoEntity> listOrderNo = new ArrayList<OrderNoEntity>();
	/**
	 * Waybill whose number is passed as the order number of the swipe request; the last entry of
	 * listOrderNo.
	 */
	OrderNoEntity orderNo;

	/**
	 * Local store of pending bills; rows are read from it and payment changes are written back
	 * through it.
	 */
	INoOrderBillingService service = new NoOrderBillingServiceImpl();
	/**
	 * True from launching a swipe until its result arrives, so that the onResume refresh does not
	 * wipe the card selections.
	 */
	private boolean isCard = false; // 是否进行刷卡操作
	private IOrderManager orderManager = new OrderManagerImpl();
	locationEntity location;
	/**
	 * Non-empty order codes gathered by showPrintDialog; it is never cleared, so repeated dialogs
	 * add the same codes again.
	 */
	List<String> listorder = new ArrayList<String>();
	// 带排派单对象
	private OrderEntity orederDetail;
	/**
	 * Only calls super; it is the handler passed to NetServiceForBilling in printTags.
	 */
	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v("PayOrderActivity", "进入支付费用界面！");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noorder_pay_caculate);
		setTitleText("支付费用");
		orederDetail = (OrderEntity) getIntent().getSerializableExtra(
				"orederDetail");
		// 添加android Activity管理器
		AppManager.get().addActivity(this);
		MyLog.v("PayOrderActivity", "数据初始化结束！");

		// The title-bar back button goes through the same confirmation as the hardware back key.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmExsits();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean superReslt;
		// Only the first back press of a key-repeat sequence opens the dialog; held-key repeats
		// fall through.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			confirmExsits();
			superReslt = true;
		} else {
			// Every other key returns false without calling super, so this activity consumes none
			// of them.
			superReslt = false;
		}
		return superReslt;
	}

	/**
	 * 功能： 返回前，再次确认是否退出，防止误操作（如扫描时，手抖按到返回）
	 */
	private void confirmExsits() {
		// Anchored to tvPayByCard; confirming finishes the activity, which runs onDestroy and its
		// cleanup of saved billing.
		final CustomPopupWindow win = UIUtils.showConfirmDialog(this,
				tvPayByCard, "返回确定", "退回后，未提交订单将丢失，是否确定返回？");
		win.setClickHandler(new CustomPopupWindow.ClickHandler() {

			@Override
			public void doConfirm() {
				win.dismiss();
				finish();
			}

			@Override
			public void doCancel() {
				win.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		// Re-read so an intent delivered through onNewIntent is picked up before init runs.
		orederDetail = (OrderEntity) getIntent().getSerializableExtra(
				"orederDetail");
		init();
		super.onResume();
	}

	/**
	 * 功能：数据初始化
	 */
	private void init() {
		// While a swipe is pending the current rows and card selections are kept; otherwise both
		// are rebuilt from the service.
		if (!isCard) {
			list.clear();
			listOrderNo.clear();
			list.addAll(getData());
		}
		// Listeners are attached only on the first pass, so later refreshes reuse them over the
		// same list instance.
		if (adapter == null) {
			adapter = new PaylistItemAdapter(this, list);
			//单对号点击监听事件
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					PayListItem item = list.get(position);
					//当为现金支付时，d点击选中刷卡
					if (StringUtils.isBlank(item.getFlowNum())) {
						// Only rows with no flow number can toggle; a row already paid by card
						// ignores clicks. Cash to card moves its money, e.g. 30 from cash 50 /
						// card 0 to cash 20 / card 30, and records the waybill for the swipe.
						if (item.isCash()) {
							item.setCash(false);
							cashTotal = cashTotal - item.getMoney();
							cardTotal = cardTotal + item.getMoney();
							OrderNoEntity noEntity = new OrderNoEntity();
							noEntity.setWayBillNo(item.getWayBillNo());
							noEntity.setMoney(item.getMoney());
							listOrderNo.add(noEntity);
						} else {//取消刷卡支付进行选中现金支付
							item.setCash(true);
							cashTotal = cashTotal + item.getMoney();
							cardTotal = cardTotal - item.getMoney();
							// Scans backward so that removing index k does not shift entries still
							// to be checked; every matching entry is removed.
							for (int k = listOrderNo.size() - 1; k >= 0; k--)
								if (item.getWayBillNo().equals(listOrderNo.get(k).getWayBillNo()))
									listOrderNo.remove(k);

						}
						adapter.notifyDataSetChanged();
						// The card button is enabled only while some money is selected for card.
						if (cardTotal > 0) {
							btnPayByCard.setEnabled(true);
						} else {
							btnPayByCard.setEnabled(false);
						}

						tvPayByCash.setText(String.valueOf(Math.round(cashTotal)));
						tvPayByCard.setText(String.valueOf(Math.round(cardTotal)));
					}
				}
			});
			//单对号长按监听事件，将改运单进入补录或者编辑状态
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
											   int position, long id) {
					// Position captured for the delete dialog, which removes the row by this
					// index.
					final int number = position;
					final PayListItem item = list.get(position);
					if (item.isCash()) {
						item.setCash(true);
					} else {
						item.setCash(false);
					}

					final CustomPopupWindowDialog win = UIUtils
							.showConfirmDialogs(PayOrderActivity.this,
									tvPayByCard, "操作", "确定对单号为"
											+ item.getWayBillNo().toString() + "进行修改或操作");
					win.setClickHandler(new CustomPopupWindowDialog.ClickHandlers() {
						@Override
						public void update() {
							final CustomPopupWindow updateDialog = UIUtils
									.showConfirmDialog(PayOrderActivity.this,
											tvPayByCard, "操作", "是否要修改");
							updateDialog.setClickHandler(new CustomPopupWindow.ClickHandler() {

								@Override
								public void doConfirm() {
									// Any open NoOrderAcceptActivity is closed before a new one is
									// started, with the raw waybill code under "willCode" and the
									// order detail under "detail".
									isAddWaybill = true;
									AppManager.get().finishActivity(
											NoOrderAcceptActivity.class);
									Intent in = new Intent(
											PayOrderActivity.this,
											NoOrderAcceptActivity.class);
									in.putExtra("willCode", item.getWayBill()
											.toString());
									if (orederDetail != null) {
										Bundle bund = new Bundle();

										bund.putSerializable("detail",
												orederDetail);
										in.putExtras(bund);

									}
									startActivity(in);

									// The row and totals stay as they are here; the next init, run
									// on return unless a swipe is pending, rebuilds them from the
									// service without this bill.
									service.deleteToPayBill(item.getWayBill());
									tvPayByCash.setText(String
											.valueOf(Math.round(cashTotal)));
									tvPayByCard.setText(String
											.valueOf(Math.round(cardTotal)));

									adapter.notifyDataSetChanged();
									updateDialog.dismiss();
									win.dismiss();
								}

								@Override
								public void doCancel() {
									updateDialog.dismiss();
									win.dismiss();
								}

							});
						}

						@Override
						public void delete() {
							final CustomPopupWindow delteDialog = UIUtils
									.showConfirmDialog(PayOrderActivity.this,
											tvPayByCard, "操作", "是否要删除");
							delteDialog.setClickHandler(new CustomPopupWindow.ClickHandler() {

								@Override
								public void doConfirm() {
									delteDialog.dismiss();
									win.dismiss();
									// The row's money leaves whichever total it was counted in,
									// and also paidTotal if it was already swiped.
									if (item.isCash()) {
										cashTotal = cashTotal - item.getMoney();
									} else {
										cardTotal = cardTotal - item.getMoney();
									}
									if (!StringUtils.isBlank(item.getFlowNum())) {
										paidTotal = paidTotal - item.getMoney();
									}
									if (cardTotal > 0) {
										btnPayByCard.setEnabled(true);
									} else {
										btnPayByCard.setEnabled(false);
									}
									// Removed from the in-memory list, the selection list and the
									// service store, so a later init does not bring it back.
									list.remove(number);
									for (int k = listOrderNo.size() - 1; k >= 0; k--)
										if (item.getWayBillNo().equals(listOrderNo.get(k).getWayBillNo()))
											listOrderNo.remove(k);
									service.deleteToPayBill(item
											.getWayBill());
									service.updateBillDetail(item
											.getWayBill());
									tvPayByCash.setText(String
											.valueOf(Math.round(cashTotal)));
									tvPayByCard.setText(String
											.valueOf(Math.round(cardTotal)));
									adapter.notifyDataSetChanged();
								}

								@Override
								public void doCancel() {
									delteDialog.dismiss();
									win.dismiss();
								}

							});
						}
					});

					return true;
				}
			});

		}
		adapter.notifyDataSetChanged();

		// Totals are always rebuilt from the rows rather than trusted from earlier toggles, e.g.
		// rows cash 20, card 30 and card 30 with a flow number give cash 20, card 60, paid 30.
		cashTotal = 0;
		cardTotal = 0;
		paidTotal = 0;
		for (PayListItem item : list) {

			if (item.isCash()) {
				cashTotal = cashTotal + item.getMoney();
			} else {
				cardTotal = cardTotal + item.getMoney();
			}
			if (!StringUtils.isBlank(item.getFlowNum())) {
				paidTotal = paidTotal + item.getMoney();
			}
		}
		tvPayByCash.setText(String.valueOf(Math.round(cashTotal)));
		tvPayByCard.setText(String.valueOf(Math.round(cardTotal)));


		btnAdd.setOnClickListener(this);
		btnPayByCard.setOnClickListener(this);
		btnPrintTag.setOnClickListener(this);

		// After each refresh the card button starts disabled; a row click that leaves card money
		// above zero enables it again.
		btnPayByCard.setEnabled(false);

	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		orederDetail = (OrderEntity) intent
				.getSerializableExtra("orederDetail");
	}

	private List<PayListItem> getData() {

		// The fresh snapshot is also kept in billList for printTags and the swipe-success branch.
		billList = service.getToPayBill();

		List<PayListItem> result = new ArrayList<PayListItem>();

		for (ToSubmitBillingEntity en : billList) {
			PayListItem item = new PayListItem();
			// CH and CD rows carry the freight truncated to whole units, e.g. "12.8" gives 12, and
			// blank freight gives 0; FC and CT rows get a suffix and 0. Any other paid type leaves
			// the waybill fields and money unset.
			if (("CH".equals(en.getPaidType()) || "CD"
					.equals(en.getPaidType()))) {
				item.setWayBillNo(en.getWayBillCode());
				item.setWayBill(en.getWayBillCode());
				item.setMoney(TextUtils.isEmpty(en.getFreight().trim())?0:Double.valueOf(en.getFreight().trim()).intValue());

			} else if (("FC".equals(en.getPaidType()))) {
				item.setWayBillNo(en.getWayBillCode() + "(到付)");
				item.setWayBill(en.getWayBillCode());
				item.setMoney(0);
			} else if (("CT".equals(en.getPaidType()))) {
				item.setWayBillNo(en.getWayBillCode() + "(月结)");
				item.setWayBill(en.getWayBillCode());
				item.setMoney(0);
			}
			// A stored bank trade serial marks the row as already paid by card; a blank one makes
			// it a cash row.
			item.setFlowNum(en.getBankTradeSerail());
			if (StringUtils.isBlank(en.getBankTradeSerail())) {
				item.setCash(true);
			} else {
				item.setCash(false);
			}

			result.add(item);
		}

		return result;
	}

	/**
	 * 功能：增加一个结算
	 * 
	 * @param item
	 */
	private void addItem(PayListItem item) {
		if (item != null) {
			adapter.addItem(item);
			// Past 8 rows the list container is fixed at half the screen height.
			if (adapter.getCount() > 8) {

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listViewParent
						.getLayoutParams();
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				params.height = metrics.heightPixels * 1 / 2;
				listViewParent.setLayoutParams(params);
			}
			adapter.notifyDataSetChanged();
			if (item.isCash()) {
				cashTotal += item.getMoney();
				tvPayByCash.setText(String.valueOf(cashTotal));
			} else {
				cardTotal += item.getMoney();
				tvPayByCard.setText(String.valueOf(cardTotal));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_payCaculate_add:
			showAddWaybillView(v);
			break;
		case R.id.btn_payCaculate_payByCard:
			// Swiping is offered only while card money exceeds what has already been paid, e.g.
			// card 60 with paid 30 leaves 30 to swipe.
			if (cardTotal>0&& cardTotal>paidTotal) {

				final CustomPopupWindow confirmDialog = UIUtils
						.showConfirmDialog(this, v, "刷卡确定",
								"支付完成后将直接打印标签，请确定是否选中所有需要刷卡的项！");
				confirmDialog.setClickHandler(new CustomPopupWindow.ClickHandler() {

					@Override
					public void doConfirm() {
						ConsumeEntity en = new ConsumeEntity();
						// The amount string is for cardTotal minus paidTotal, zero-padded by
						// getAmount.
						String baht = getAmount();
						en.setAmount(baht);

						if (listOrderNo != null) {
							// The last waybill selected for card becomes the request's order
							// number, and the whole selection list goes with it.
							orderNo = listOrderNo.get((listOrderNo.size() - 1));
							en.setOrderNosList(listOrderNo);
						}

						en.setOrderNo(orderNo.getWayBillNo());
						try {
							// The swipe path depends on the device: LANDI and YBX models with card
							// support use their own calls, and a device without card support goes
							// through mPOS. A card-capable device of any other model starts
							// nothing and leaves isCard false.
							if (AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.LANDI
									&& AndroidIDUtils.getPhoneModel()
											.isCardPlay()) {
								SlotCardUtils
										.slotCard(
												Constants.MessageHandlerEnum.CONSUME,
												PayOrderActivity.this, en);// 调用SlotCardUtils的slotCard方法进行刷卡
								// Set only after a launch returns normally; if a launch throws,
								// the toast below is shown and isCard stays false.
								isCard = true;
							} else if (AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.YBX
									&& AndroidIDUtils.getPhoneModel()
											.isCardPlay()) {
								SlotCardUtils.slotCardYbx(
										Constants.MessageHandlerEnum.CONSUME,
										PayOrderActivity.this, en);
								isCard = true;
							} else if (!(AndroidIDUtils.getPhoneModel()
									.isCardPlay())) {
								SlotCardUtils.slotCardByMpos(
										Constants.MessageHandlerEnum.CONSUME,
										PayOrderActivity.this, en);
								isCard = true;
							}
						} catch (Exception e) {
							Toast.makeText(
									PayOrderActivity.this,
									"启动刷卡程序异常，请检查是否配置刷卡环境。",
									Toast.LENGTH_SHORT).show();
							MyLog.e("SlotCardUtils",
									"启动刷卡程序异常:" + e.getMessage());
						}
						confirmDialog.dismiss();
					}

					@Override
					public void doCancel() {
						confirmDialog.dismiss();
					}
				});

			} else {
				Toast.makeText(this, "需要刷卡金额为0", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_payCaculate_printTag:
			// Labels cannot be printed while card money is still unpaid; with no card money,
			// printing is allowed at once.
			if (cardTotal>0&&cardTotal > paidTotal) {
				Toast.makeText(this, "需要刷卡金额不为0，请先刷卡！", Toast.LENGTH_SHORT)
						.show();
			} else 
			{
				showPrintDialog();
			}
			break;
		case R.id.btn_addWaybill_toManageBill:

			// Both add-waybill choices close any open NoOrderAcceptActivity first and mark
			// isAddWaybill before leaving.
			isAddWaybill = true;
			AppManager.get().finishActivity(NoOrderAcceptActivity.class);

			Intent inte = new Intent(PayOrderActivity.this,
					ToManageOrderListActivity.class);
			startActivity(inte);
			toAddDialog.dismiss();
			break;
		case R.id.btn_addWaybill_noorderBill:
			isAddWaybill = true;
			AppManager.get().finishActivity(NoOrderAcceptActivity.class);
			Intent in = new Intent(PayOrderActivity.this,
					NoOrderAcceptActivity.class);
			startActivity(in);
			toAddDialog.dismiss();
			break;
		case R.id.btn_addWaybill_cancell:
			toAddDialog.dismiss();
			break;
		}
	}

	/**
	 * 功能：计算刷卡金额
	 * 
	 * @return
	 */
	private String getAmount() {
		// Converted to hundredths and left-padded to 12 digits, e.g. card 150 and paid 50 give
		// 100, then "10000", then "000000010000".
		double mid = CalculatorUtils.subtract(cardTotal, paidTotal);
		String amount = String.valueOf((int) (100 * mid));
		int toAdd = 12 - amount.length();
		for (int i = 0; i < toAdd; i++) {
			amount = "0" + amount;
		}
		return amount;
	}

	/**
	 * 功能：打印标签并提交到后台
	 */
	private void printTags() {
		List<LabelPrintEntity> printList = new ArrayList<LabelPrintEntity>();
		// Each bill first fires a background flow report and then gets a label entity, so print
		// order follows billList.
		for (ToSubmitBillingEntity en : billList) {
			sendFlowInfo(en);
			LabelPrintEntity printEn = BillingUtils.getReLabelEntity(en);
			printList.add(printEn);
		}
		// The whole bill snapshot is uploaded under the key "sendBill" right after printing
		// starts.
		LabelPrintServices.startPrint(printList);
		// 上传所有信息
		Map<String, List<ToSubmitBillingEntity>> data = new HashMap<String, List<ToSubmitBillingEntity>>();
		data.put("sendBill", billList);
		NetServiceForBilling netService = new NetServiceForBilling(this, handle,
				data);
		netService.start();

	}

	@SuppressLint("InflateParams")
	private void showAddWaybillView(View v) {
		View toAddDialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_payorder_addwaybill, null);
		Button btn = (Button) toAddDialogView
				.findViewById(R.id.btn_addWaybill_noorderBill);
		btn.setOnClickListener(this);
		Button btn1 = (Button) toAddDialogView
				.findViewById(R.id.btn_addWaybill_toManageBill);
		btn1.setOnClickListener(this);
		Button btn2 = (Button) toAddDialogView
				.findViewById(R.id.btn_addWaybill_cancell);
		btn2.setOnClickListener(this);

		toAddDialog = new CustomPopupWindow(this, toAddDialogView);
		toAddDialog.show(v);
	}

	private void showPrintDialog() {
		// Reloaded from the service, so the dialog and the later printTags call use current data.
		billList = service.getToPayBill();

		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		for (ToSubmitBillingEntity en : billList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("waybillNo", "运单号：" + en.getWayBillCode());
			// Unknown transport types put no "type" entry in the map, and SimpleAdapter shows
			// empty text for a missing key.
			if ("PACKAGE".equals(en.getTransType())) {
				map.put("type", "标准快递");
			} else if ("EPEP".equals(en.getTransType())) {
				map.put("type", "电商尊享");
			} else if ("RCP".equals(en.getTransType())) {
				map.put("type", "3.60特惠价");
			} else if ("DEAP".equals(en.getTransType())) {
				map.put("type", "商务专递");
			}

			// Only bills with a non-empty order code are collected into listorder.
			if(!en.getOrderCode().equals(""))
			listorder.add(en.getOrderCode());


			map.put("department", en.getDestDeptName());
			map.put("count", "件数" + en.getPiece());
			dataList.add(map);
		}

		View popView = LayoutInflater.from(this).inflate(
				R.layout.dialog_caculatepay_printtag, null);
		ListView dialogList = (ListView) popView
				.findViewById(R.id.lv_caculate_dialog_list);
		sAdapter = new SimpleAdapter(this, dataList, R.layout.item_printtag,
				new String[] { "waybillNo", "type", "department", "count" },
				new int[] { R.id.tv_waybill, R.id.tv_transtype,
						R.id.tv_dept, R.id.tv_pieces });
		dialogList.setAdapter(sAdapter);
		printTagDialog = new CustomPopupWindow(this, popView, "打印标签");
		// Past 4 rows the dialog content is fixed at two thirds of the screen height.
		if (dataList.size() > 4) {
			LinearLayout ll = (LinearLayout) printTagDialog.getBaseView()
					.findViewById(R.id.ll_content);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll.getLayoutParams();
			params.height = getWindowManager().getDefaultDisplay().getHeight()
					* 2 / 3;
			ll.setLayoutParams(params);
		}
		printTagDialog.setClickHandler(new CustomPopupWindow.ClickHandler() {

			@Override
			public void doConfirm() {
				printTags();
				printTagDialog.dismiss();
			}

			@Override
			public void doCancel() {
				printTagDialog.dismiss();
			}
		});
		printTagDialog.show(btnAdd);
	}

	/**
	 * 采集GPS获取地址信息，上报服务中心
	 */
	protected void getAddress(final List<String> listorder) {
		GDGpsLocationService gpsService = new GDGpsLocationService();

		gpsService
				.getLocation(
						new GDGpsLocationService.GDGpsLocationInterface() {

							@Override
							public void responseGpsLocation(locationEntity loc) {

								// The location is converted by GpsUtils before its coordinates are
								// read.
								location = GpsUtils.transGDAddr(loc);

								final String latitude = String
										.valueOf(location.getLatitude());
								final String longitude = String
										.valueOf(location.getLongitude());

								final GPSAddrSendEntity en = new GPSAddrSendEntity();
								en.setId(UUIDUtils.getUUID());
								// Expects listorder to be non-empty; the report is filed under its
								// first order code only.
								en.setBillNo(listorder.get(0));
								en.setCollectTime(DateUtils
										.convertDateToString(new Date()));
								en.setAddressType("KD_PK");
								en.setGpsLatitude(String
										.valueOf(location.getLatitude()));
								en.setGpsLongitude(String
										.valueOf(location.getLongitude()));
								try {
									// Each order is flagged "iscollectgps" = "Y" only if this post
									// does not throw; on a PdaException nothing is flagged and a
									// toast is shown.
									NetWorkUtils.postDataByaSync(en.getId(),
											"ACCT_23", en);
									for (int i = 0; i < listorder.size(); i++) {
										orderManager
												.updateField(
														"iscollectgps",
														listorder.get(i),
														"Y");
									}
								} catch (PdaException e) {
									MyLog.e("接货地址采集", e.getMessage());
									Toast.makeText(PayOrderActivity.this,
											"地址信息上传失败，请重新操作！",
											Toast.LENGTH_SHORT).show();
								}

							}
						}, "gcj02");

	}

	@Override
	protected void threadMessage(Message msg) {
		super.threadMessage(msg);
		if (msg.what == Constants.MessageHandlerEnum.CONSUME.ordinal()) {
			ConsumeResultBean res = (ConsumeResultBean) msg.getData()
					.getSerializable(Constants.CONSUME);
			// A result with a non-blank trace number counts as a successful swipe; the reference
			// id joins terminal id, reference number and trace number.
			if (res != null && !StringUtils.isBlank(res.getTraceNo())) {
				// 获取交易流水号，如果为空，则刷卡没有成功
				String traceNo = res.getTerminalId() + res.getReferenceNo()
						+ res.getTraceNo();
				// 获取刷卡的金额
				String amount = res.getAmount();
				// 获取卡号
				String cardNo = res.getCardNo();

				UIUtils.showToast(this, "刷卡成功!金额：$" + amount + " 流水号：" + traceNo
						+ " 卡号：" + cardNo);
				// 如果成功，则需要将部分单据进行修改
				for (PayListItem en : list) {
					// Each row switched to card and not yet paid receives the trace id, and the
					// service records paid type CD and the bank serial for it.
					if (!en.isCash() && StringUtils.isBlank(en.getFlowNum())) {
						en.setFlowNum(traceNo);
						service.updateOneField("paidtype", "CD",
								en.getWayBillNo());
						service.updateOneField("banktradeserail", traceNo,
								en.getWayBillNo());
					}
				}
			}
			// init now reloads rows from the service, so the stamped bills come back as card-paid
			// and the totals, paidTotal included, are recomputed.
			isCard = false;
			// 去刷新界面
			init();
			// A failed or empty swipe stops here after the refresh, without printing or uploading.
			if (res == null || StringUtils.isBlank(res.getTraceNo())) {
				return;
			}
			// The returned amount is in hundredths, e.g. "000000010000" becomes "100.0".
			String newMonry = String.valueOf(Double
					.valueOf(StringUtils.isEmpty(res.getAmount()) ? "0" : res
							.getAmount()) / 100);

			// The loop runs once, so card details are built only when the first bill is CD, and
			// they are attached to that bill.
			for (int i = 0; i < 1; i++) {
				if ("CD".equals(billList.get(i).getPaidType())) {

					PostCardInfo posCardInfo = new PostCardInfo();

					posCardInfo.setWblCode(billList.get(i).getWayBillCode());
					posCardInfo.setTradeSerialNo(res.getReferenceNo());
					posCardInfo.setSerialAmount(new BigDecimal(newMonry));
					posCardInfo.setOperateTime(new Date());
					posCardInfo.setCardDeptName("");
					posCardInfo.setCardDeptCode("");
					posCardInfo.setBelongModule("");
					posCardInfo.setCreateUserName(PropertieUtils
							.getProperties("loginInfo.userName"));
					posCardInfo.setCreateUserCode(PropertieUtils
							.getProperties("loginInfo.userCode"));

					List<PosCardDetailEntity> posCardDetailEntitys = new ArrayList<PosCardDetailEntity>();

					// One detail entry per CD bill with its freight (blank counts as 0); the card
					// dept name and code end up as those of the last CD bill.
					for (ToSubmitBillingEntity entits : billList) {
						if ("CD".equals(entits.getPaidType())) {
							PosCardDetailEntity postCard = new PosCardDetailEntity();
							postCard.setTradeSerialNo(res.getReferenceNo());
							postCard.setInvoiceNo(entits.getWayBillCode());
							postCard.setAmount(new BigDecimal(
									TextUtils.isEmpty(entits.getFreight().trim()) ? "0" : entits.getFreight().trim()));
							posCardDetailEntitys.add(postCard);

							posCardInfo.setCardDeptName(entits
									.getRevenueName());
							posCardInfo.setCardDeptCode(entits.getRevenueCode());
						}
					}
					posCardInfo.setPosCardDetailEntitys(posCardDetailEntitys);
					billList.get(i).setPosCardInfo(posCardInfo);
				}
			}

			// Printing and upload use the billList that init just reloaded, now carrying the card
			// info.
			printTags();

		} else if (msg.what == Constants.MessageHandlerEnum.TRADE_FAILURE.ordinal()) {
			ConsumeResultBean res = (ConsumeResultBean) msg.getData()
					.getSerializable(Constants.TRADE_FAILURE);
			// Only the failure reason is shown and the swipe flag cleared; rows keep their card
			// selections.
			UIUtils.showShortToast(this, res.getFailureReason());
			isCard = false;
		} else if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_BILL
				.ordinal()) {
			Bundle bund = msg.getData();
			if (bund.containsKey("failure")) {
				Toast.makeText(this,
						"部分提交失败，失败单号:" + bund.getString("failure"),
						Toast.LENGTH_SHORT).show();
			} else {

				Toast.makeText(this, "开单信息提交成功", Toast.LENGTH_SHORT).show();

			}
			// Runs after success or partial failure alike, closing every activity registered with
			// AppManager.
			AppManager.get().finishAllActivity();
		} else if (msg.what == Constants.MessageHandlerEnum.THREAD_LABEL_PRINT_OK
				.ordinal()) {
			msg.getData();
		}
	}

	@Override
	protected void onDestroy() {
		// Cleanup here also clears the saved billing through the service and sends the
		// "com.brilarix.express.notifyUpdate" broadcast.
		AppManager.get().finishActivity(this);
		isAddWaybill=false;
		service.deleteSaveBilling();
		Intent in = new Intent("com.brilarix.express.notifyUpdate");
		getApplicationContext().sendBroadcast(in);
		super.onDestroy();
	}


	private void sendFlowInfo(ToSubmitBillingEntity toSubmitBilling) {

		final ExcpEntity flow = new ExcpEntity();
		flow.setUsercode(PropertieUtils.getProperties("loginInfo.userCode"));
		flow.setUuid(UUIDUtils.getUUID());
		flow.setMobileTime(new Date());
		flow.setCreatTime(new Date());
		// The flow record sets exception code "110" and puts the waybill code into the mobilephone
		// field and the order code into the truck code field.
		flow.setException("110");
		flow.setMobilephone(toSubmitBilling.getWayBillCode());
		flow.setTruckCode(toSubmitBilling.getOrderCode());

		// The post is synchronous, so it runs on its own thread; a failure is only logged and does
		// not affect printing or upload.
		new Thread() {
			@Override
			public void run() {
				try {
					MyLog.i("FlowInfo", "当前统计的快递员工号和运单号为：" + flow.getUsercode()
							+ "~" + flow.getMobilephone());
					String result = NetWorkUtils.postDataBySync("OCB_04",
							flow, String.class);

					MyLog.i("FlowInfo", "返回值为: " + result);

				} catch (PdaException e) {
					e.printStackTrace();
					MyLog.e("FlowInfo", "发送流量统计数据失败： " + e.getMessage());
				}
			}
		}.start();

	}

}
