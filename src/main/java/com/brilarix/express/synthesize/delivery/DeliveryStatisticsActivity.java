/*
 * Shows one day's delivery and receiving figures. On create, the date button is set to today and
 * today's figures are loaded. onClickSelectTime opens a DateSelectDialog at the bottom of the
 * screen, and its callback writes the picked date to the button and reloads. getData takes a map
 * from the statistics service for that date and writes each value into its TextView, appending 元
 * to the three money totals.
 */
package com.brilarix.express.synthesize.delivery;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.synthesize.delivery.service.IStatisticsService;
import com.brilarix.express.synthesize.delivery.service.StatisticsServiceImpl;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.Callable;
import com.brilarix.express.util.common.DateUtils;

import java.util.Date;
import java.util.Map;

public class DeliveryStatisticsActivity extends BasicActivity {
	@InjectView(R.id.tv_statistics_notOperation)
	private TextView notOperation;
	@InjectView(R.id.tv_statistics_noOrderBilling)
	private TextView noOrderBilling;
	@InjectView(R.id.tv_statistics_reminder)
	private TextView reminder;
	@InjectView(R.id.tv_statistics_reveived)
	private TextView reveived;
	@InjectView(R.id.tv_statistics_giveback)
	private TextView giveback;
	@InjectView(R.id.tv_statistics_receiveTotal)
	private TextView receiveTotal;
	@InjectView(R.id.tv_statistics_notDelivery)
	private TextView notDelivery;
	@InjectView(R.id.tv_statistics_delivery)
	private TextView delivery;
	@InjectView(R.id.tv_statistics_deliveryTotal)
	private TextView deliveryTotal;
	@InjectView(R.id.tv_statistics_totalMoney)
	private TextView totalMoney;
	@InjectView(R.id.tv_id_timeSelect)
	protected Button timeSelect;
	IStatisticsService service = new StatisticsServiceImpl();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_statistics);
		String currentDate = DateUtils.convertDateToString(new Date(),"yyyy-MM-dd");
		timeSelect.setText(currentDate);
		this.setTitleText(getResources().getString(R.string.delivery_statistics));
		getData(currentDate);
	}
	/**
	 * The method is public and takes a single View, the shape a layout onClick handler needs. The
	 * dialog opens on the date currently shown on the button, so that text must stay in yyyy-MM-dd
	 * form.
	 */
	public void onClickSelectTime(View view){
		Dialog dateSelectDialog = new DateSelectDialog(this , timeSelect.getText().toString(), R.style.selection_dialog).setCallable(new Callable<String, String>() {
			
			@Override
			public String callBack(String t) {
				// The figures are reloaded only when the dialog returns a date. The return value
				// is not used.
				if(t != null){
					timeSelect.setText(t);	
				   getData(t);	
				}
				return null;
			}
		});
		Window wind = dateSelectDialog.getWindow();
		wind.setGravity(Gravity.BOTTOM);
		wind.setWindowAnimations(R.style.popupAnimation);
		
		dateSelectDialog.show();
	}
	
	private void getData(String t){
		Map<String,Object> data = service.getStatisticsData(t);
		// Missing notOperation, received and giveback counts show 0, and a missing notDelivery
		// shows "0/0". The other keys get no default, so String.valueOf shows "null" and the money
		// totals show "null元". The value under key received goes into the reveived view.
		notOperation.setText(String.valueOf(data.get("notOperation") == null ? 0 : data.get("notOperation")));
		noOrderBilling.setText(String.valueOf(data.get("noOrderBilling")));
		reminder.setText(String.valueOf(data.get("reminder")));
		reveived.setText(String.valueOf(data.get("received") == null ? 0 : data.get("received")));
		giveback.setText(String.valueOf(data.get("giveback") == null ? 0 : data.get("giveback")));
		receiveTotal.setText(data.get("receiveTotal")+"元");
		// notDelivery and delivery are cast to String, so the service must store them as strings,
		// not numbers.
		notDelivery.setText((String) (data.get("notDelivery") == null ? "0/0" : data.get("notDelivery")));
		delivery.setText((String) data.get("delivery"));
		deliveryTotal.setText(data.get("deliveryTotal")+"元");
		totalMoney.setText(data.get("totalMoney")+"元");
	}
}
