/*
 * Collects the GPS position for a customer address picked from a list and stores it. init attaches
 * the adapter and shows two counts: the adapter's item count and the number of entries fetched
 * with flag "Y". Tapping an item calls itemOnClick, which keeps the entity in a field and opens a
 * confirm dialog. Confirming starts a gcj02 location request whose callback validates the
 * coordinates, saves them against the kept entity and, on success, reloads the list through
 * getData. The adapter reaches back into this activity through getData and getContext.
 */
package com.brilarix.express.synthesize.addresscollect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.synthesize.addresscollect.dapter.AddressCollectAdapter;
import com.brilarix.express.synthesize.addresscollect.entity.AddressCollectEntity;
import com.brilarix.express.synthesize.addresscollect.service.AddressCollectManagerInterface;
import com.brilarix.express.synthesize.addresscollect.service.AddressCollectManagerInterfaceImpl;
import com.brilarix.express.system.gaode.location.GDGpsLocationService;
import com.brilarix.express.system.gaode.location.locationEntity;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.GpsUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;

import java.util.List;

/**
 * 地址采集activity
 */
public class AddressCollectActivity extends BasicActivity implements AddressCollectAdapter.AddRcollectInterface {
	
	/**
	 * Used as the log tag when the location callback catches an exception.
	 */
	protected static final String TAG = "AddressCollectActivity";
	
	/** 地址采集主页面list */
	@InjectView(R.id.lsv_address_collect)
	private ListView lsv_address_collect;
	
	@InjectView(R.id.tv_collected_address_code)
	TextView tx_addressNumber;
	
	@InjectView(R.id.tv_no_collection_address_code)
	TextView tx_no_addressNumber;
	AddressCollectAdapter addresscollectadapter;
	AddressCollectManagerInterface addresscollectmanagerinterface;
	List<AddressCollectEntity> noAddressCollects;
	
	/**
	 * @see BasicActivity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_collect_list);
		setTitleText("地址采集");
		init();
	}
	/**
	 * 初始化方法
	 */
	public void init() {
		addresscollectmanagerinterface=new AddressCollectManagerInterfaceImpl();
		addresscollectadapter = new AddressCollectAdapter(this);
		lsv_address_collect.setAdapter(addresscollectadapter);
		tx_no_addressNumber.setText(String.valueOf(addresscollectadapter.getCount()));
		tx_addressNumber.setText(String.valueOf(addresscollectmanagerinterface.getAddressCollectEntity("Y").size()));
	}

	/**
	 * Address chosen by the last item tap; it is held here until the location callback saves the
	 * position against it.
	 */
	private AddressCollectEntity entity;
	
	/**
	 * Item点击事件
	 */
	@Override
	public void itemOnClick(AddressCollectEntity en) {
		entity=en;
		showAddress();
	}
	
	/**
	 * 弹出对话框
	 */
	private void showAddress(){
		// With no chosen entity, no dialog is shown and nothing is collected.
		if (entity != null) {
			String msgTitle ="您要采集的地址为:"+entity.customerAddressCode+"。是否采集?";
			// 采集提示
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(msgTitle);
			builder.setTitle("系统提示：");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							getAddress();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();// 显示界面
		}
	}
	/**
	 * 具体采集动作实现方法
	 */
	protected void getAddress(){
		// The progress dialog opened here is closed by cancelDialog on every exit path of the
		// callback below, including the catch.
		showDialog("地址采集", "采集中，请稍后...");
		GDGpsLocationService  gpsService = new GDGpsLocationService();
		gpsService.getLocation(new GDGpsLocationService.GDGpsLocationInterface() {

			@Override
			public void responseGpsLocation(locationEntity locEntity) {
					try {
						// This local entity hides the field; the field is reached as
						// AddressCollectActivity.this.entity on the save line.
						locationEntity entity=GpsUtils.transGDAddr(locEntity);
						String x=entity == null ? null : String.valueOf(entity.getLatitude());
						String y=entity == null ? null : String.valueOf(entity.getLongitude());
						// A null converted location is reported as a network failure, and so is a
						// coordinate whose text equals "4.9E-324", the string form of
						// Double.MIN_VALUE.
						if ((entity != null)&& (!"4.9E-324".equals(x)) && !"4.9E-324".equals(y)) {
							// Rejects zero coordinates and the case where latitude and longitude
							// print identically, e.g. both "0.0" or both "30.5", with a plain
							// failure message.
							if ((!"0.0".equals(x)) && (!"0.0".equals(y))&& (!(x.equals(y)))) {
								boolean flag = addresscollectmanagerinterface.saveData(entity,AddressCollectActivity.this.entity);
								cancelDialog();
								if (flag) {
									if (addresscollectadapter != null) {		
										UIUtils.showToast(AddressCollectActivity.this,"采集成功!");
										// Replaces the adapter's list with a fresh query of
										// entries flagged "N" before notifying it, so the rows
										// reflect the stored state after the save.
										addresscollectadapter.addresscollectentitylist=getData();
										addresscollectadapter.notifyDataSetChanged();
									}
								} else {
									UIUtils.showToast(AddressCollectActivity.this,"采集失败!");
								}
							}else{
								cancelDialog();
								UIUtils.showToast(AddressCollectActivity.this,"采集失败");
							}
						} else {
							cancelDialog();
							UIUtils.showToast(AddressCollectActivity.this,"采集失败,网络异常!");
						}
					} catch (Exception e) {
						// Any exception raised here is logged and reported as a failed collection.
						MyLog.e(TAG, String.valueOf(e.getMessage()));
						cancelDialog();
						UIUtils.showToast(AddressCollectActivity.this,"采集失败!");
					}
				}
			
		}, "gcj02");
		
	}
	
	
	@Override
	public List<AddressCollectEntity> getData(){
		// Entries fetched with flag "N"; this is also the list handed to the adapter after each
		// successful save.
		List<AddressCollectEntity> list=addresscollectmanagerinterface.getAddressCollectEntity("N");
		return list;
		
	}
	
	@Override
	public Context getContext() {
		// 返回上下文
		return this;
	}
	
}
