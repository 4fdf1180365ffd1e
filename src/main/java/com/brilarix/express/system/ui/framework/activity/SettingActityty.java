/*
 * Shows the settings screen: server addresses read from properties, the chosen common-menu titles,
 * and the Bluetooth printer and scale picked from the adapter's bonded devices. At startup,
 * properties are read first. Then the adapter is opened, bonded devices are loaded into the shared
 * list field, and the stored printer and scale are checked against it; stored entries no longer
 * bonded are deleted. Picking a device goes through showBluetooth, which records the kind in mType
 * so MySelectListener can tag and store the choice. The server and menu screens are started for a
 * result and handled by request code in onActivityResult, while the pay app install finishes in
 * threadMessage.
 */
package com.brilarix.express.system.ui.framework.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomSelectionDialog;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.system.bluetooths.dao.SystemDao;
import com.brilarix.express.system.configure.CommenConfigHelper;
import com.brilarix.express.system.configure.CommonUsedConfigActivity;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.service.PayAppManage;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.Constants.BluetoothType;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.db.DataBaseHelper;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class SettingActityty extends BasicActivity implements View.OnClickListener
{
	/**
	 * 设置点击次数
	 */
	private int iCount = 1;
	
	private CustomSelectionDialog selectDialog;
	private BluetoothAdapter mBluetoothAdapter;
	
	/**
	 * Shared by queryPair, which clears and refills it, and by showCurrentBlueAddress and the
	 * selection dialog, which receive this same instance.
	 */
	List<Dictionary> list = new ArrayList<Dictionary>();//蓝牙设备列表
	@InjectView(R.id.action_setting_server)
	View serverSet;
	@InjectView(R.id.setting_commonConfig)
	TextView customResult;
	@InjectView(R.id.setCommonMenu)
	View commonMenuSet;
	@InjectView(R.id.tv_foss_server_ip)
	TextView fossIpTv;// 服务器地址
	@InjectView(R.id.tv_pda_server_ip)
	TextView pdaIpTv;// 服务器地址
	@InjectView(R.id.flush_data)
	Button btnClear;
	@InjectView(R.id.two_dimension_code)
	TextView tvDownAddr;// 下载二维码
	@InjectView(R.id.about_our)
	TextView tvAboutUs;// 关于我们
	@InjectView(R.id.setting_online_study)
	TextView tvStudyOnline;// 在线培训
	@InjectView(R.id.btn_printer_select)
	Button btn_printer_select;
	@InjectView(R.id.tv_printer_type)
	TextView tv_printer_type;
	@InjectView(R.id.iv_connection_status_printer)
	ImageView iv_connection_status_printer;
	@InjectView(R.id.pay_appUpdate)
	TextView tvPayAppUpdate;
	@InjectView(R.id.tv_bluetooth_type)
	TextView tv_bluetooth_type;
	@InjectView(R.id.btn_bluetooth_select)
	Button btn_bluetooth_select;
	@InjectView(R.id.iv_connection_status_bluetooth)
	ImageView iv_connection_status_bluetooth;
	@InjectView(R.id.action_setting_bluetooth)
	LinearLayout action_setting_bluetooth;
	private SystemDao dao;
	/**
	 * Evaluated when the instance is built, before onCreate runs; onCreate treats a null result or
	 * a null department code as missing department information.
	 */
	private PdaInfo pdaInfo = getPdaInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitleText("系统设置");
		// 无部门信息时隐藏
		if (pdaInfo == null || pdaInfo.getDeptCode() == null) {
			setPopHidden(View.INVISIBLE);
		}
		// 给此界面中的TextView Button等控件设置监听器
		setListener();
		// 初始化主界面数据
		initData();
		// Order matters here: openBluetooth must set mBluetoothAdapter before queryPair fills
		// list. showCurrentBlueAddress then deletes any stored printer or scale that list does not
		// contain, while the adapter is enabled.
		init();
	}
	/**
	 * 初始化界面数据
	 */
	private void initData() {
		// 获取属性文件中的服务器地址和端口号
		String base_url = null;
		String base_url_port = null;
		String bdm_url = null;
		String bdm_url_port = null;
		// The property picks primary or backup addresses; if it is neither "true" nor "false"
		// (case ignored), all four values stay null and the views show "null:null".
		String url_facus = PropertieUtils.getProperties(NetWorkUtils.url.URL_FACUS
				.toString());
		if (url_facus.equalsIgnoreCase("true")) {// 主服务器地址
			base_url = PropertieUtils.getProperties(NetWorkUtils.url.BASE_URL
					.toString());
			base_url_port = PropertieUtils
					.getProperties(NetWorkUtils.url.BASE_URL_PORT.toString());
			bdm_url = PropertieUtils.getProperties(NetWorkUtils.url.BDM_URL
					.toString());
			bdm_url_port = PropertieUtils
					.getProperties(NetWorkUtils.url.BDM_URL_PORT.toString());
			PropertieUtils.getProperties(NetWorkUtils.url.OMS_URL
					.toString());
			PropertieUtils
					.getProperties(NetWorkUtils.url.OMS_URL_PORT.toString());
		} else if (url_facus.equalsIgnoreCase("false")) {// 备用服务器地址
			base_url = PropertieUtils
					.getProperties(NetWorkUtils.url.BASE_URL_BAK.toString());
			base_url_port = PropertieUtils
					.getProperties(NetWorkUtils.url.BASE_URL_PORT_BAK
							.toString());
			bdm_url = PropertieUtils.getProperties(NetWorkUtils.url.BDM_URL_BAK
					.toString());
			bdm_url_port = PropertieUtils
					.getProperties(NetWorkUtils.url.BDM_URL_PORT_BAK
							.toString());
			PropertieUtils.getProperties(NetWorkUtils.url.OMS_URL_BAK
					.toString());
			PropertieUtils
					.getProperties(NetWorkUtils.url.OMS_URL_PORT_BAK
							.toString());
		}
		// 显示FOSS服务器地址端口
		fossIpTv.setText(base_url + ":" + base_url_port);
		// 显示PDA服务器地址端口
		pdaIpTv.setText(bdm_url + ":" + bdm_url_port);
		// Fills the common-menu summary last, after both address views are set.
		setCommonEnum();

	}
	
	private void setCommonEnum(){
		// Row 1 of the returned table holds string resource ids of the chosen menu titles; each is
		// joined with "、" and the trailing separator is cut, e.g. titles A and B build "A、B、" and
		// show "A、B".
		int itemRes[][] = CommenConfigHelper
				.getCommonConfigItems(this);
		int[] titles = itemRes[1];
		StringBuffer str = new StringBuffer();
		for (int item : titles) {
			str.append(getResources().getString(item) + "、");
		}
		// With no titles the buffer is empty and substring(0, -1) would throw, so this branch sets
		// empty text instead.
		if (str.length() > 0) {
			customResult.setText(str.substring(0, str.length() - 1));
		} else {
			customResult.setText("");
		}
	}

	/**
	 * 给此界面中的TextView Button等控件设置监听器
	 */
	private void setListener() {
		serverSet.setOnClickListener(this);
		commonMenuSet.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		tvDownAddr.setOnClickListener(this);
		tvAboutUs.setOnClickListener(this);
		tvStudyOnline.setOnClickListener(this);
		btn_printer_select.setOnClickListener(this);
		tvPayAppUpdate.setOnClickListener(this);
        btn_bluetooth_select.setOnClickListener(this);
	}
	
	/**
	 * Listeners for the two status icons and the Bluetooth row are set here, not in setListener;
	 * dao is created before the Bluetooth steps that use it.
	 */
	private void init() {
		iv_connection_status_printer.setOnClickListener(this);
		iv_connection_status_bluetooth.setOnClickListener(this);
		action_setting_bluetooth.setOnClickListener(this);
		
		dao = new SystemDao();
		openBluetooth();
		queryPair();
		showCurrentBlueAddress();
	}
	
	
	/**
	 * 服务器设置或常用菜单设置返回后更新界面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no Intent returns here, before the switch and before the superclass call.
		if(data == null){
			return;
		}
		Bundle bundle = data.getExtras(); // 通过这个取得数据
		switch (requestCode) {
		// 设置服务器的requestCode = 1
		case 1:
			// Request code 1 comes from the server screen started in onClick; its extras carry
			// address strings that are shown as they arrive.
			if (bundle != null) {
				String str_foss_url = bundle.getString("foss_url");
				String str_pda_url = bundle.getString("pda_url");
				bundle.getString("oms_url");
				fossIpTv.setText(str_foss_url);
				pdaIpTv.setText(str_pda_url);
			}
			break;
		// Request code 2 comes from the common menu screen; the titles are read again from the
		// config helper rather than from the extras.
		case 2:
			setCommonEnum();
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);

	}
	
	/**
	 * 显示当前保存的蓝牙地址
	 * */
    private void showCurrentBlueAddress(){
    	// Creates the DAO if this runs before init has made one.
    	if(dao == null){
    	    dao = new SystemDao();
    	}
    	// An empty list wipes both stored devices only while the adapter is enabled. A disabled or
    	// absent adapter reports no bonded devices, so the stored ones are kept.
    	if(CollectionUtils.isEmpty(list)){
    	    UIUtils.showToast(this, "没有已连接的蓝牙设备");
    		if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()){
    			dao.deleteBluetooth(BluetoothType.printer);//没有已连接的蓝牙设备，更新数据库中的打印机设备
    			dao.deleteBluetooth(BluetoothType.scale);//没有已连接的蓝牙设备，更新数据库中的电子秤设备
    		}
    	}else{
    		// Each stored record is matched to a bonded device by dictCode, the device address set
    		// in queryPair. A match shows its name, swaps the select button for the status icon,
    		// and marks the list entry as special.
    		Dictionary printerEntity = dao.queryBluetooth(BluetoothType.printer);
    		Dictionary scaleEntity = dao.queryBluetooth(BluetoothType.scale);
    		boolean printerBonded = false;
    		boolean scaleBonded = false;
    		if(printerEntity != null){
    			for(Dictionary en : list){
    				if(printerEntity.getDictCode().equals(en.getDictCode())){
    					tv_printer_type.setText(en.getDictName());
    					if ("".equals(en.getDictName())) {
    						btn_printer_select.setVisibility(View.VISIBLE);
    						iv_connection_status_printer.setVisibility(View.GONE);
    					}else {
    						btn_printer_select.setVisibility(View.GONE);
    						iv_connection_status_printer.setVisibility(View.VISIBLE);
    					}
    					en.setIsSpecialItem(true);
    					printerBonded = true;
    					break;
    				}
    			}
    			// A stored printer whose address is no longer bonded is removed from the database.
    			if(!printerBonded){//未匹配的蓝牙设备，更新数据库中的设备
    				dao.deleteBluetooth(BluetoothType.printer);//没有已连接的蓝牙设备，更新数据库中的打印机设备
    			}
    		}
    		if(scaleEntity != null){
    			for(Dictionary en : list){
    				if(scaleEntity.getDictCode().equals(en.getDictCode())){
    					tv_bluetooth_type.setText(en.getDictName());
    					if ("".equals(en.getDictName())) {
    						btn_bluetooth_select.setVisibility(View.VISIBLE);
    						iv_connection_status_bluetooth.setVisibility(View.GONE);
    					}else {
    						btn_bluetooth_select.setVisibility(View.GONE);
    						iv_connection_status_bluetooth.setVisibility(View.VISIBLE);
    					}
    					en.setIsSpecialItem(true);
    					scaleBonded = true;
    					break;
    				}
    			}
    			// Same rule as for the printer, applied to the stored scale.
    			if(!scaleBonded){//未匹配的蓝牙设备，更新数据库中的设备
    				dao.deleteBluetooth(BluetoothType.scale);//没有已连接的蓝牙设备，更新数据库中的电子秤设备
    			}
    		}
    	}
    }
    
	/**
	 * Remembers which device kind the open dialog is choosing for; MySelectListener reads it on
	 * confirm.
	 */
	private BluetoothType mType;
	/**
	 * 显示蓝牙设备选择框
	 * @param dataList
	 */
	public void showBluetooth(List<Dictionary> dataList,BluetoothType  type){
		mType = type;
		String title;
		// Any type other than printer gets the scale title.
		if (type.equals(BluetoothType.printer)) {
			title="选择打印机";
		}else{
			title="选择电子秤";
		}
		// Each call builds a new dialog and replaces selectDialog, which MySelectListener reads
		// for the result and dismisses.
		selectDialog = new CustomSelectionDialog(this,
				dataList, title);
		selectDialog.setHandleListener(new MySelectListener());
		selectDialog.show();
	}
    
    public class MySelectListener implements CustomSelectionDialog.ClickListener {
		@Override
		public void handleConfirm() {
			Dictionary ret=selectDialog.getResult();
			
			if (mType.equals(BluetoothType.printer)) {
				// Tagging the pick with mType's string lets insertBluetooth store it as a printer
				// or a scale, which queryBluetooth later looks up by type.
				ret.setDictType(mType.toString());
				tv_printer_type.setText(ret.getDictName());
				if ("".equals(ret.getDictName())) {
					btn_printer_select.setVisibility(View.VISIBLE);
					iv_connection_status_printer.setVisibility(View.GONE);
				}else {
					btn_printer_select.setVisibility(View.GONE);
					iv_connection_status_printer.setVisibility(View.VISIBLE);
				}
			}else{
				ret.setDictType(mType.toString());
				tv_bluetooth_type.setText(ret.getDictName());
				if ("".equals(ret.getDictName())) {
					btn_bluetooth_select.setVisibility(View.VISIBLE);
					iv_connection_status_bluetooth.setVisibility(View.GONE);
				}else{
					btn_bluetooth_select.setVisibility(View.GONE);
					iv_connection_status_bluetooth.setVisibility(View.VISIBLE);
				}
			}
			
			// The view is updated before the pick is stored, and the dialog is closed only after
			// both steps.
			saveBluetoothAddr(ret);
			ret.setIsSpecialItem(true);
			selectDialog.dismiss();
		}
		@Override
		public void handleCancle() {
			selectDialog.dismiss();
			
		}
	}
    
	/**
	 * 保存数据库中的蓝牙地址
	 */
	public void saveBluetoothAddr(Dictionary ret) {
		// Stores the entry as given, so its dictType must already be set, as handleConfirm does.
		dao.insertBluetooth(ret);
	}
	
	
	/**
	 * 获取蓝牙设备的配对列表
	 */
	private List<Dictionary> queryPair() {
		// Clearing keeps the list in step with the adapter, since the same instance is returned
		// and kept in the field.
		if(CollectionUtils.isNotEmpty(list)){
			list.clear();
		}
		// With no adapter the list stays empty, which callers treat as no bonded devices.
		if (mBluetoothAdapter != null) {
			Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
			for (BluetoothDevice device : devices) {
				Dictionary entity = new Dictionary();
				// The name holds the device name and address together, e.g.
				// "P1_AA:BB:CC:DD:EE:FF", while the code keeps only the address used to match
				// stored records.
				entity.setDictName(device.getName()+"_"+device.getAddress());
				entity.setDictCode(device.getAddress());
				list.add(entity);
			}
		}
		
		return list;
	}
	
	/**
	 * 打开蓝牙
	 */
	private void openBluetooth() {
		// Returns null on hardware without Bluetooth; the field then stays null and queryPair
		// finds nothing.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "蓝牙未打开!", Toast.LENGTH_LONG).show();
			return;
		}
		
		// The enable request is started without waiting for its result, so init goes on to
		// queryPair while the adapter may still be off.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent intent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// 设置蓝牙可以被搜索的时间（300秒）
			intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(intent);
		}
		
		Toast.makeText(this, "蓝牙已打开!", Toast.LENGTH_LONG).show();
		
    }
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_setting_bluetooth:
			//打开蓝牙设备界面
			Intent bluetooth = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
			startActivity(bluetooth);
			break;
		case R.id.iv_connection_status_printer:
		case R.id.btn_printer_select:
			// Each tap reads the bonded devices again, so devices paired since startup appear; an
			// empty result shows a toast and opens no dialog.
			List<Dictionary> listDic_new = queryPair();
			if(CollectionUtils.isEmpty(listDic_new)){
				UIUtils.showShortToast(this, "系统没有连接任何蓝牙设备");
				return;
			}
			showBluetooth(listDic_new, BluetoothType.printer);
			break;
		case R.id.iv_connection_status_bluetooth:
		case R.id.btn_bluetooth_select:
			List<Dictionary> queryPair = queryPair();
			if(CollectionUtils.isEmpty(queryPair)){
				UIUtils.showShortToast(this, "系统没有连接任何蓝牙设备");
				return;
			}
			showBluetooth(queryPair, BluetoothType.scale);
			break;
		case R.id.action_setting_server:
			// 设置服务器页
			Intent in = new Intent(this, SystemActivity.class);
			// 采用有返回值的activity的启动方式
			startActivityForResult(in, 1);
			break;
		case R.id.setCommonMenu:
			Intent in1 = new Intent(this, CommonUsedConfigActivity.class);
			startActivityForResult(in1, 2);
			break;

		case R.id.pay_appUpdate:
			// A false result starts the install; processMes is reset first so threadMessage reads
			// only the outcome of this run.
			if (!PayAppManage.checkUpdate()) {
				showDialog("支付APP下载安装", "正在下载安装支付APP,请稍后...");
				PayAppManage.processMes = "";
				PayAppManage.install();
			}else {
				UIUtils.showShortToast(this, "没有版本需要更新");
			}

			break;
		case R.id.two_dimension_code:// 下载二维码界面
			Intent in2 = new Intent(this, CreateQRcodeActivity.class);
			startActivity(in2);
			break;
		case R.id.about_our:// 关于我们
			UIUtils.showShortToast(this, "如有问题, 请直接上报IT服务台");
			break;

		case R.id.flush_data:
			
			// Taps with iCount at 1, 2 and 3 show that count and raise it; the fourth tap and each
			// later one clears the stored versions, since iCount is never reset.
			if(iCount < 4){
				UIUtils.showShortToast(this, "已经点击" + iCount + "次,再点一下试试");
				iCount++;
			}else{
				// 刷新数据，即清除程序的数据版本
				DataBaseHelper.clearVersion();
				UIUtils.showShortToast(this, "已清除程序和数据的版本");
			}
			break;
		}
	}

	@Override
	protected void threadMessage(Message msg) {
		// Handles the message for the pay app install started in onClick; the waiting dialog is
		// closed whatever the outcome.
		if (msg.what == Constants.MessageHandlerEnum.THREAS_MSG_PAYAPP_UPDATE
				.ordinal()) {

			cancelDialog();// 取消正在等候框
			// Only the exact text "success" counts; on success the current pay app version from
			// system properties is saved as PAY_APP_OLDVER.
			if ("success".equals(PayAppManage.processMes)) {// 安装成功，记录支付程序版本
				PropertieUtils
						.setProperties(
								"PAY_APP_OLDVER",
								ExpressApplication.getInstance()
										.getSystemProperties(
												PropertieUtils.status.PAY_APP_VER));
			} else {
				Toast.makeText(this, "下载安装失败！", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
