/*
 * Shows the courier's accepted waybills with today's statistics and sends the finish-accept
 * request. onCreate calls loadData, which reads accepted orders from AcceptedOrderService into a
 * SimpleAdapter and then fills the counters through getData for the current date. The finish
 * button starts FinishRcvThread, which posts the truck code and a timestamp off the UI thread and
 * reports the outcome to handler as message code 1, 2 or 3. On code 1 the handler marks the listed
 * waybills through changeBillState and empties the list. dataList, listItem and dapter are shared
 * between loadData and the handler.
 */
package com.brilarix.express.accept.finishaccept;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.acceptedorder.service.AcceptedOrderService;
import com.brilarix.express.accept.finishaccept.entity.AcceptionBean;
import com.brilarix.express.accept.finishaccept.entity.ReqFinshedAccEntity;
import com.brilarix.express.accept.neworder.ToManageOrderListActivity;
import com.brilarix.express.synthesize.delivery.service.IStatisticsService;
import com.brilarix.express.synthesize.delivery.service.StatisticsServiceImpl;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.net.NetWorkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
* @title: 完成接货界面
* @description: 完成接货界面
 */
@SuppressLint("SimpleDateFormat")
public class FinishAcceptActivity extends BasicActivity implements View.OnClickListener {
	
	/**
	 * 已接货单
	 */
	@InjectView(R.id.billed_bill)
	ListView listView;
	/**
	 * 待处理单数
	 */
	@InjectView(R.id.tv_nohander_num)
	TextView unHandledNum;
	/**
	 * 待分派单数
	 */
	@InjectView(R.id.tv_nosend_num)
	TextView unDeryNum;
	/**
	 * 已分派单数
	 */
	@InjectView(R.id.tv_sended_num)
	TextView DeliveriedNum;
	/**
	 * 已接货单数
	 */
	@InjectView(R.id.tv_accepted_num)
	TextView acceptedNum;
	/**
	 * 已退回单数
	 */
	@InjectView(R.id.tv_returned_num)
	TextView backNum;
	/**
	 * 未开单单数
	 */
	@InjectView(R.id.tv_noorder_num)
	TextView noOrderBillingNum;
	/**
	 * 回单提醒数
	 */
	@InjectView(R.id.tv_reminder_num)
	TextView reminderNum;
	
	/** 待处理单数 */
	private String unHandledNumStr;
	/** 待分派单数 */
	private String unDeryNumStr;
	/** 已分派单数 */
	private String DeliveriedNumStr;
	/** 已接货单数 */
	private String acceptedNumStr;
	/** 已退回单数 */
	private String backNumStr;
	/** 未开单单数 */
	private String noOrderBillingNumStr;
	
	/** 回单提醒数 */
	private String reminderNumStr;
	/** 应收款统计 */
	@InjectView(R.id.tv_payee_statistics)
	TextView payeeStaText;
	/**
	 * 查看待处理详情按钮
	 */
	@InjectView(R.id.btn_finishaccept_nothandledetail)
	Button queryBtn;
	/**
	 * 完成接货按钮
	 */
	@InjectView(R.id.btn_finish_accept)
	Button accButton;
	/**
	 * 已接货单list
	 */
	private List<Map<String, String>> listItem;
	/**
	 * 数据适配器
	 */
	BaseAdapter dapter;
	/**
	 * 实体类
	 */
	ReqFinshedAccEntity entity;
	/**
	 * 完成接货需要上传数据对象
	 */
	List<AcceptionBean> dataList = null;
	/**
	 * 完成接货对象
	 */
	AcceptedOrderService acceptOrderService;
	/**
	 * Source of the statistics map that getData reads; it is created along with the activity
	 * instance.
	 */
	IStatisticsService service = new StatisticsServiceImpl();
	/**
	 * 上下文
	 */
	public Context context;
	/**
	 * 初始化界面
	 * 
	 * @param savedInstanceState
	 *            保存状态
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is set before loadData runs, because loadData builds the SimpleAdapter with it
		// and the handler later shows toasts with it.
		context = this;
		setContentView(R.layout.activity_finish_accept);
		acceptOrderService = new AcceptedOrderService();
		setTitleText("完成接货");
		// The list and the counters are filled once per creation; no other method here reloads
		// them.
		loadData();
		accButton.setOnClickListener(this);
		queryBtn.setOnClickListener(this);
	}

	/**
	 * 加载Billed_bill数据
	 */
	private void loadData() {
		dataList = acceptOrderService.gainAcceptedOrder();
		// When there are no accepted orders, listItem and dapter stay null and the list gets no
		// adapter. The handler repeats the same size check before it touches them.
		if (dataList.size() != 0) {
			listItem = new ArrayList<Map<String, String>>();
			for (AcceptionBean bean : dataList) {
				Map<String, String> map = new HashMap<String, String>();
				// The keys wblCode and peice must match the from-array given to SimpleAdapter
				// below, which maps them to tv_waybillcode and tv_amount in item_acception.
				map.put("wblCode", bean.getWaybillCode());
				map.put("peice", bean.getPieceNumber());
				listItem.add(map);
			}
			dapter = new SimpleAdapter(context, listItem,
					R.layout.item_acception, new String[] { "wblCode", "peice" },
					new int[] { R.id.tv_waybillcode, R.id.tv_amount });
			listView.setAdapter(dapter);
		}
		/** 更新统计信息 */
		String currentDate = DateUtils.convertDateToString(new Date(),
				"yyyy-MM-dd");
		
		// The statistics are requested for the current device date, formatted as yyyy-MM-dd.
		getData(currentDate);
	}

	/**
	 * 
	 * <p>
	 * 完成接货监听事件
	 * </p>
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_finish_accept) {//完成接货
			// The post is synchronous, so it runs on its own thread to keep the UI thread free;
			// each click starts a new thread.
			new FinishRcvThread().start();
		} else if (v.getId() == R.id.btn_finishaccept_nothandledetail) {
			Intent intent = new Intent(FinishAcceptActivity.this,
					ToManageOrderListActivity.class);
			startActivity(intent);
			// This activity closes after opening the pending-order list, so it is not kept on the
			// back stack.
			finish();
		}

	}

	/**
	 * 完成接货独立线程
	 */
	private class FinishRcvThread extends Thread {
		@Override
		public void run() {
			// prepare gives this worker thread its own Looper. The handler is bound to the thread
			// that created the activity, so the messages sent below are handled there.
			Looper.prepare();
			entity = new ReqFinshedAccEntity();
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// The truck code comes from the stored login properties; the finish time is the device
			// clock in yyyy-MM-dd HH:mm:ss.
			entity.setTruckCode(PropertieUtils
					.getProperties("loginInfo.truckCode"));// 签入车牌号
			entity.setAcctFinishTime(sdf.format(new Date()));// 完成接货时间
			try {
				// Code 1 is sent only when postDataBySync returns without throwing. A PdaException
				// passes its message to the UI as code 2 under the key msg, and any other
				// exception becomes code 3 with no text.
				NetWorkUtils.postDataBySync("ACCT_09", entity,
						Object.class);// 同步发送数据
				handler.sendEmptyMessage(1);// 完成接货成功
			} catch (PdaException e) {
				Message msg = handler.obtainMessage();
				msg.what=2;
				Bundle bundle=new Bundle();
				bundle.putString("msg", e.getMessage());
				msg.setData(bundle);
				handler.sendMessage(msg);
			} catch (Exception e) {
				handler.sendEmptyMessage(3);// 完成接货失败
			}
			// The looper is quit before loop() is entered, so loop() returns at once and the
			// thread ends.
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * 
	 * <p>
	 * 处理完成接货结果
	 * </p>
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The finish button is re-enabled for every result code.
			accButton.setEnabled(true);
			switch (msg.what) {
			case 1:	//完成接货成功
				UIUtils.showShortToast(context, "完成接货成功");
				// For waybills W1 and W2 the buffer becomes 'W1','W2', and substring drops the
				// trailing comma, so changeBillState receives 'W1','W2'.
				StringBuffer sb = new StringBuffer();// 改变接货单据状态
				if (dataList.size() > 0) {
					for (AcceptionBean bean : dataList) {
						sb.append("'" + bean.getWaybillCode() + "',");
					}
					acceptOrderService.changeBillState(sb.substring(0,
							sb.length() - 1));
					// Only the displayed rows are cleared; dataList keeps its beans.
					listItem.clear();
					dapter.notifyDataSetChanged();
				}
				return;
			case 2:
				UIUtils.showShortToast(context, "完成接货失败:" + msg.getData().getString("msg"));
				break;
			case 3:
				UIUtils.showShortToast(context, "完成接货失败");
			default:
				return;
			}
		}
	};
	
	private void getData(String arriveTime){
		 Map<String, Object> map =service.getStatisticsData(arriveTime);
		// A missing counter key is shown as 0.
		unHandledNumStr=(map.get("notOperation") == null?0:map.get("notOperation"))+"";
		unHandledNum.setText(unHandledNumStr);
		noOrderBillingNum.setText(map.get("noOrderBilling")+"");
	reminderNum.setText((map.get("reminder")==null?0:map.get("reminder"))+"");
		acceptedNum.setText((map.get("received")==null?0:map.get("received"))+"");
		backNum.setText((map.get("giveback")==null?0:map.get("giveback"))+"");
		// notDelivery and delivery arrive as text containing a slash, and only the part before the
		// first slash is shown, so 3/10 displays as 3.
		unDeryNumStr=(map.get("notDelivery")==null?"0":((String)map.get("notDelivery")).split("[/]")[0]);
		unDeryNum.setText(unDeryNumStr);
		DeliveriedNumStr=(map.get("delivery")==null?"0":((String)map.get("delivery")).split("[/]")[0]);
		DeliveriedNum.setText(DeliveriedNumStr);
		payeeStaText.setText((map.get("totalMoney")==null?0:map.get("totalMoney"))+"");
	}

}
