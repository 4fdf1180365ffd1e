/*
 * Lets the user scan for nearby Bluetooth devices, list them with no duplicate addresses and
 * connect the card reader to the one chosen. A broadcast receiver fills discoveredDevices and
 * refreshes the adapter. A tap starts a background thread that connects through the reader
 * controller. MyConnectListener then saves the device name and address under "deviceName" and
 * "deviceAddress", the address key that BaseActivity.onDevConnect reads to reconnect. A timer
 * thread stops each scan after 10 seconds.
 */
package com.evretec.android.payservice.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.ixvazo.common.SharedPreferencesHelper;
import com.ixvazo.mpossdk.bluetooth.ConnectListener;
import com.ixvazo.mpossdk.bluetooth.MposDevice;
import com.ixvazo.mpossdk.impl.MposSwipeRouChangImp;
import com.evretec.android.payservice.activity.ui.DeviceListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerActivity extends BaseActivity implements View.OnClickListener{
	private ListView deviceListView = null;
	private TextView defaultDevice = null;
	
	/**
	 * Set when a row is tapped and read by MyConnectListener to save and display the device.
	 */
	private BluetoothDeviceContext deviceToConnect;
	
	/**
	 * Backs the list adapter; the receiver appends to it and each scan clears it.
	 */
	private List<BluetoothDeviceContext> discoveredDevices = new ArrayList<BluetoothDeviceContext>();
	/**
	 * Null on hardware without Bluetooth, which startDiscovery checks.
	 */
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	
	private MposSwipeRouChangImp controller = (MposSwipeRouChangImp) MposSwipeRouChangImp.getInstance();
	DeviceListViewAdapter adapter;
	
	/**
	 * The receiver is registered after initView because it updates the adapter that initView
	 * creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_device);
		
		initView();
		
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		registerReceiver(discoveryReciever, filter);
	}
	
	/**
	 * The footer is added before setAdapter, which older ListView versions require.
	 */
	private void initView(){
		defaultDevice = (TextView) findViewById(R.id.tv_default_device);
		deviceListView = (ListView) findViewById(R.id.lv_devices);
		
		adapter = new DeviceListViewAdapter(this , discoveredDevices);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_device_bottom, null);
		deviceListView.addFooterView(view);
		
		deviceListView.setAdapter(adapter);
		
		findViewById(R.id.btn_scan).setOnClickListener(this);
		
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				new Thread(){
					@Override
					public void run() {
						// Runs off the main thread; showProgressDialog and showInfoDialog post to
						// the handler, so they are safe to call here. Any exception, including a
						// position with no matching entry, shows a connection-failure dialog.
						try {
							deviceToConnect = discoveredDevices.get(position);
							showProgressDialog("设备连接", "正在连接" + discoveredDevices.get(position).name);
							controller.initM1Device(new MposDevice().setAddress(deviceToConnect.address));
							controller.connectDevice(DeviceManagerActivity.this , new MyConnectListener());	
						} catch (Exception e) {
							e.printStackTrace();
							
							showInfoDialog("连接失败");
						}
					}
				}.start();
				
			}
			
		});
		
		// Shows the saved device name when one is stored.
		String address = SharedPreferencesHelper.getInstance().getStringValue("deviceName");
		if (address != null) {
			defaultDevice.setText(address);
		}
	}
	
	/**
	 * The name falls back to the address when the device reports no name, as set in the receiver.
	 */
	public class BluetoothDeviceContext {
		public String name = "";
		public String address = "";

		BluetoothDeviceContext(String name, String address) {
			this.name = name;
			this.address = address;
		}
	}
	
	private final BroadcastReceiver discoveryReciever = new BroadcastReceiver() {
		public void onReceive(Context context , Intent intent){
			String action = intent.getAction();
			if(BluetoothDevice.ACTION_FOUND.equals(action)){
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			  
				// Removes duplicates by address, so a device reported twice in one scan is listed
				// once.
				if(!ifAddressExist(device.getAddress())){
					BluetoothDeviceContext btContext = new BluetoothDeviceContext(device.getName() == null ? device.getAddress() : device.getName() , device.getAddress());
					discoveredDevices.add(btContext);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	private boolean ifAddressExist(String addr){
		for(BluetoothDeviceContext devcie : discoveredDevices){
			if(addr.equals(devcie.address)){
				return true;
			}
		}
		return false;
	}


	@Override
	public void onClick(View v) {
		if(R.id.btn_scan == v.getId()){
			startDiscovery();
		}
	}
	
	/**
	 * Runs only with Bluetooth enabled; it clears the earlier results and cancels any discovery
	 * already running before starting a new one.
	 */
	private void startDiscovery(){
		if(bluetoothAdapter !=null && bluetoothAdapter.isEnabled()){
			if(discoveredDevices != null){
				discoveredDevices.clear();
				adapter.notifyDataSetChanged();
			}
			if(bluetoothAdapter.isDiscovering()){
				bluetoothAdapter.cancelDiscovery();
			}
			bluetoothAdapter.startDiscovery();
			
			// stop the scan after 10 seconds
			new Thread(){
				@Override
				public void run() {
					// The finally block cancels discovery even when the sleep is interrupted.
					try {
						sleep(10000);
					} catch (InterruptedException e) {
						return;
					}finally{
						bluetoothAdapter.cancelDiscovery();
					}
				}
			}.start();
		}
	}
	
	/**
	 * Unregisters the receiver registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(discoveryReciever !=null){
			this.unregisterReceiver(discoveryReciever);
		}
	}
	
	/**
	 * On success, saves deviceToConnect under the keys BaseActivity reads, and updates the label
	 * through the main-thread handler.
	 */
	class MyConnectListener implements ConnectListener{

		@Override
		public void connectStatus(boolean isSuc) {
			if(isSuc){
				showInfoDialog("连接成功");
				
				SharedPreferencesHelper.getInstance().putStringValue("deviceName", deviceToConnect.name);
				SharedPreferencesHelper.getInstance().putStringValue("deviceAddress", deviceToConnect.address);
				
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						defaultDevice.setText(deviceToConnect.name);
					}
				});
			} else {
				showInfoDialog("连接失败");
			}
		}
		
	}
}
