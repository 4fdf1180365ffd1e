/*
 * Base screen for the handheld scanner devices: a screen that extends it gets a title bar wired
 * from its layout, a reusable progress dialog, a shared message handler, hardware barcode scanning
 * for the detected device model, and throttled GPS uploads. Scan results from the YBX broadcast
 * receiver, the ZLTD result listener and the P950 inner scanner go to ScanUtil.handerScanResult,
 * while camera-screen results go to threadMessage. threadHander is published in
 * Constants.THREAD_HANDLER on create, resume and activity result, and its messages drive error
 * toasts, location uploads and the receive-status menu label. Scanner resources are taken in
 * onResume and released in onPause, so the two must stay paired.
 */
package com.brilarix.transit.load.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.device.ScanManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomProgressDialog;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.common.headline.PopMenu;
import com.brilarix.express.system.async.entity.GPSInfoUploadEntity;
import com.brilarix.express.system.gaode.location.GDGpsLocationService;
import com.brilarix.express.system.gaode.location.locationEntity;
import com.brilarix.express.system.ui.framework.AppManager;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.SettingActityty;
import com.brilarix.express.system.ui.framework.domain.InnerScannerSample;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.card.SlotCardUtils;
import com.brilarix.express.util.common.AndroidIDUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;
import com.brilarix.express.util.scan.ScanUtil;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.zbar.ScanCameraActivity;
import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.device.InnerScanner;
import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;
import com.zltd.industry.ScannerManager;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity  {

	// 抽象对象
	protected static ExpressApplication application = ExpressApplication.getInstance();
	// 加载进度条
	public CustomProgressDialog dialog;
	// popMenu
	protected PopMenu popMenu;
	// new inflater
	protected LayoutInflater mInflater;
	// 标题栏信息
	protected TextView title;
	// 后退按钮
	protected ImageView backButton;
	// 功能菜单Button
	protected ImageView popMenuButton;
	// 扫描按钮
	protected Button scanBtn;
	// xml倒入
	protected View main;
	// 记录接数状态
	protected String status = Constants.RCV_STATUS;
	// 全局变量
	protected Map<String, String> map;
	// P950扫描对象
	protected InnerScannerSample scannerSample;
	// 上下文环境
	private Context context;
	// gps工具类
	private GDGpsLocationService gpsService;
	// 玉博欣扫描管理
	private ScanManager mScanManager;
	// 玉博欣扫描接收器
	private BroadcastReceiver mScanReceiver;
	// gps地址信息
	private locationEntity location;
	// 上传gps地址请求
	private GPSInfoUploadEntity gpsBean;
	// 扫描对象
	private ScannerManager mScannerManager;
	// 注册扫描
	private static final String SCAN_ACTION = "urovo.rcv.message";
	// 已上传地址次数
	public int addressCount = 0;
	// 设置handler
	private Handler mHandler = new Handler();
	// 初始化定位时间
	static {
		// Runs once per class load: if no upload time is stored yet, the current time is saved, so
		// postData measures its five-minute gap from first load rather than posting at once.
		String time = PropertieUtils.getProperties("locationDate");
		if (TextUtils.isEmpty(time)) {
			time = DateUtils.convertDateToString(new Date());
			PropertieUtils.setProperties("locationDate", time);
		}
	}

	/**
	 * 
	 * @description 提示框对象(此方法为显示进度对话框)
	 * @param title
	 * @param message
	 *
	 */
	public void showDialog(String title, String message) {
		// One dialog per activity: only the first call creates it, and later calls change its
		// title and message and show it again.
		if (dialog != null) {
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.show();
		}else {
			dialog = CustomProgressDialog.show(this, title, message, true, true);
		}
	}
	/**
	 * 
	 * @description 提示框对象(此方法为显示进度对话框)
	 * @param title
	 * @param message
	 */
	public void setDialogMessage(String title, String message) {
		if (dialog != null) {
			dialog.setTitle(title);
			dialog.setMessage(message);
			if (!dialog.isShowing()) {
				dialog.show();
			}
			dialog.show();
		}else {
			dialog = CustomProgressDialog.show(this, title, message, true, true);
		}
	}
	/**
	 * 
	 * @description 隐藏dialog
	 */
	public void cancelDialog() {
		// Dismisses only while the activity is not finishing; the dialog field is kept, so the
		// next showDialog reuses it.
		if (dialog != null && this != null && !isFinishing()) {
			dialog.dismiss();		
		}
	}
	/**
	 * 
	 * @description 获取加载异常信息
	 * @param msg
	 */
	private void showErrMessage(Message msg){
		// Compares msg.what with enum ordinals, so senders must build what from the same
		// MessageHandlerEnum; the toast text is read from the "other" key of the message bundle.
		int what = Constants.MessageHandlerEnum.THREAD_ERR_TITLE.ordinal();
		if ( what == msg.what ) {
			String titleStr = (String) msg.getData().getSerializable("other");
			UIUtils.showToast(BaseActivity.this, titleStr);
		}
	}
	/**
	 * 
	 * @description 处理handler操作事件
	 * @param msg
	 *
	 */
	protected void threadMessage(Message msg){
		// The base handling covers only the auto-address message: it resets addressCount so
		// postData may upload again, then requests a new location. Scan results sent by
		// onActivityResult also pass through here, but this code ignores them.
		if(Constants.MessageHandlerEnum.THREAD_MSG_ADDRESS_AUTO.ordinal()== msg.what){
			addressCount = 0;
			getCurrentLocInfo();
		}
	}
	/**
	 * 
	 * @description 声明上传地址信息
	 * @param loc
	 *
	 */
	public void postData(locationEntity loc) {
		// At most one upload per reset: addressCount becomes 1 after a post, and only
		// threadMessage sets it back to 0.
		if (addressCount <= 0) {
			// 获取周期时间
			Date  locaNowDate = new Date();
			// Time of the last upload, stored as text and parsed below with the yyyy-MM-dd
			// HH:mm:ss pattern.
			String befroeDate =PropertieUtils.getProperties("locationDate");
			String laterDate = DateUtils.convertDateToString(locaNowDate);
			gpsBean = new GPSInfoUploadEntity();
			gpsBean.setLatitude(String.valueOf(loc.getLatitude()));
			gpsBean.setLongitude(String.valueOf(loc.getLongitude()));
			gpsBean.setPositionTime(DateUtils.convertDateToString(new Date()));
			gpsBean.setUuid(UUIDUtils.getUUID());
			gpsBean.setUserCode(PropertieUtils
					.getProperties("loginInfo.userCode"));
			try {
				String x = gpsBean.getLatitude();
				String y = gpsBean.getLongitude();
				// Skips a location whose coordinate text is 4.9E-324 (the string of
				// Double.MIN_VALUE) or 0.0, or whose latitude equals its longitude.
				if (!"4.9E-324".equals(x) && !"4.9E-324".equals(y) &&
						!"0.0".equals(x) && !"0.0".equals(y)
						&& !x.equals(y)) {
					// Uploads only when nothing was uploaded yet, or when the new latitude or
					// longitude text differs from the values last stored in location.
					if(location == null || !(String.valueOf(location.getLatitude())).equals(
							String.valueOf(loc.getLatitude())) || 
							!(String.valueOf(location.getLongitude())).equals(String.valueOf(
									loc.getLongitude()))){
						if(befroeDate != null){
							Date beforeDates = DateUtils.convertStringToDate("yyyy-MM-dd HH:mm:ss", befroeDate);
							// 5分钟才传一次地址
							if((locaNowDate.getTime() - beforeDates.getTime()) / (60 * 1000) >= 5){
								// After posting, the coordinates are kept in location for the
								// duplicate check, addressCount blocks further posts, and the
								// stored time becomes laterDate, which was taken on entry.
								NetWorkUtils.postDataByaSync2Db(gpsBean.getUuid(), "GPS_02",
										gpsBean);
								if(location == null){
									location = new locationEntity();
								}
								location.setLatitude(loc.getLatitude());
								location.setLongitude(loc.getLongitude());
								addressCount += 1;
								PropertieUtils.setProperties("locationDate", laterDate);
							}
						}else{
							// With no stored time, the post happens at once, with the same
							// bookkeeping as the timed branch.
							NetWorkUtils.postDataByaSync2Db(gpsBean.getUuid(), "GPS_02",
									gpsBean);
							if(location == null){
								location = new locationEntity();
							}
							location.setLatitude(loc.getLatitude());
							location.setLongitude(loc.getLongitude());
							addressCount += 1;
							PropertieUtils.setProperties("locationDate", laterDate);
						}
						
					}
				}
			} catch (PdaException e) {
				// If the post throws, the following lines do not run, so location, addressCount
				// and the stored time stay unchanged and the next permitted call tries again.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @description 获取当前地址信息
	 *
	 */
	private synchronized void getCurrentLocInfo() {
		// 创建定位service
		gpsService = new GDGpsLocationService();
		// 发送请求获取经纬度信息
		gpsService.getLocation(
				new GDGpsLocationService.GDGpsLocationInterface() {
					// 异步获取gps地址信息
					@Override
					public void responseGpsLocation(final locationEntity loc) {
						// Each request builds a new GDGpsLocationService; its callback may deliver
						// null, which is dropped, and any location goes to postData, which applies
						// the throttling.
						if (loc != null) {
							postData(loc);
						}
					}
				}, "bd09ll");
	}
	/**
	 * 
	 * @description 更新接货按钮状态
	 * @param msg 
	 *
	 */
	private void updateRcvStatus(Message msg){
		// The two checks are independent, and a message matching neither leaves the label
		// unchanged; popMenu exists only after setContentView has passed a layout to init.
		if(Constants.MessageHandlerEnum.THREAD_MSG_GET_RCV_STATUS_OPEN.ordinal() == msg.what){
			popMenu.setRcvStatus("暂停接货");
		}
		if(Constants.MessageHandlerEnum.THREAD_MSG_GET_RCV_STATUS_CLOSE.ordinal() == msg.what){
			popMenu.setRcvStatus("开启接货");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// requestWindowFeature must run before any content is set, so it stays here, ahead of the
		// subclass's setContentView call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 上下文
		context = this;
		// 创建线程方式调用
		Constants.THREAD_HANDLER = threadHander;
		// 初始化Map
		map = new HashMap<String, String>();
		// Maps status values to menu labels; init reads the label for the current status, and a
		// status that is not one of these keys gives null.
		map.put("OPEN", "暂停接货");
		map.put("ClOSE", "开启接货");
		// 容器view创建
		mInflater = LayoutInflater.from(this);
		// 强制竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		// Only the YBX model gets this receiver; initScan registers it in onResume and
		// UnRegisterReserverByYBX removes it in onPause.
		if (AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.YBX) {
		    // 玉博欣扫描广播接收
			 mScanReceiver = new BroadcastReceiver() {
			 @Override
			 public void onReceive(Context context, Intent intent) { 
			 	// 获取
			 	byte[] barcode = intent.getByteArrayExtra("barocode");
			 	// 获得长度
			 	int barocodelen = intent.getIntExtra("length", 0);
			 	// Rejects a missing array or a length outside it: a length of 12 with a 10-byte
			 	// array returns here instead of failing in the String constructor, which decodes
			 	// with the platform default charset.
			 	if (barcode == null || barocodelen < 0 || barocodelen > barcode.length) {
			 		return;
			 	}
			 	// 转化为字符串
			 	String barcodeStr = new String(barcode, 0, barocodelen);
			 	// 处理扫描事件
			 	ScanUtil.handerScanResult(barcodeStr);
				}
		 	};
		}
		// 海鹚扫描初始化
		if(AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.ZLTD){
			// ZLTD scanning is enabled once per activity creation; its result listener is attached
			// and removed on each resume and pause.
			setScan();
		}
		
	
	}
	/**
	 * 设置海鹚扫描监听
	 */
	private void setScan() {
		mScannerManager = ScannerManager.getInstance();
		scanSwitch(true);
	}
	/**
	 * 设置海鹚扫描开关
	 */
	private void scanSwitch(boolean scanSwitch){
		mScannerManager.scannerEnable(scanSwitch);
	}
	/**
	 * Registers the activity with AppManager before the framework start.
	 */
	@Override
	protected void onStart() {
		//添加到acivity栈中
		AppManager.get().addAllActivity(this);
		super.onStart();
	}

	/**
	 * 
	 * @description 定义扫描回调
	 */
	private void initScanner() {
		// Built on every resume, so each resume replaces scannerSample; successes go to ScanUtil,
		// while failures and crashes play the sound with argument 1, and a crash also rebinds the
		// device service.
		InnerScanner.OnScanListener onScanListener = new InnerScanner.OnScanListener() {
			@Override
			public void onScanSuccess(String result) {
				MyLog.d("ScanVoice", ">>>>扫描结果位："+result);
				ScanUtil.handerScanResult(result);
			}

			@Override
			public void onScanFail(int result) {
				// 扫描失败提示音
				SoundUtils.playerScanGanOkWav(context,1);
			}

			@Override
			public void onCrash() {
				SoundUtils.playerScanGanOkWav(context,1);
				onDeviceServiceCrash();
			}
		};
		// 通过继承父类实现设置接口

		scannerSample = new InnerScannerSample(this, onScanListener) {
			// Routes the sample's crash hook to the activity's rebinding, and its device text to
			// displayInfo as a short toast.
			@Override
			protected void onDeviceServiceCrash() {
				BaseActivity.this.onDeviceServiceCrash();
			}
			@Override
			protected void displayDeviceInfo(String s) {
				((BaseActivity) context).displayInfo(s);
			}
		};
	}

	/**
	 * 给不同的页面设置同一种背景
	 * 
	 * @see android.app.Activity#setContentView(int)
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Every layout is inflated here without a parent, given the shared background, set as
		// content, and then passed to init, which wires the title bar, back, menu and scan
		// buttons.
		main = mInflater.inflate(layoutResID, null);
		// 设置界面的背景
		Drawable background = getResources().getDrawable(R.drawable.bg_pdam);
		main.setBackground(background);
		super.setContentView(main);
		init(main);
	}

	// 实现扫描按键功能
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 调用扫描代码
		if (keyCode == 80 || keyCode == 119) {
			//启动扫描---P950
			scannerSample.start();
		}
		// Key codes 80 and 119 start the P950 scan before normal key handling; scannerSample is
		// created in onResume, and the key event is still passed on.
		return super.onKeyDown(keyCode, event);
	}

	public void setTitleText(String titleTxt) {
		// Does nothing when the layout has no title view.
		if (title != null) {
			title.setText(titleTxt);
		}
	}

	public void setTitleText(int titleTxt) {
		if (title != null) {
			title.setText(titleTxt);
		}
	}

	public void setPopHidden(int visibility) {
		popMenuButton.setVisibility(visibility);
	}

	/**
	 * 
	 * @Title: init
	 * @Description: 初始化view
	 * @param v
	 * @return void
	 */

	private void init(View v) {
		// A null view leaves the fields as they were; each listener is set only when its view
		// exists in the layout, and all three share PopOnClickListener, which switches on the view
		// id.
		if (v != null) {
			popMenu = new PopMenu(this);
			title = (TextView) v.findViewById(R.id.tv_title_txt);
			backButton = (ImageView) v.findViewById(R.id.ib_title_back);
			popMenuButton = (ImageView) v.findViewById(R.id.ib_title_popmenu);
			scanBtn = (Button) v.findViewById(R.id.scan_button);
			popMenu.setRcvStatus(map.get(status));
	
		}
		if (backButton != null) {
			backButton.setOnClickListener(new PopOnClickListener());
		}
		if (popMenuButton != null) {
			popMenuButton.setOnClickListener(new PopOnClickListener());
		}
		if (scanBtn != null) {
			scanBtn.setOnClickListener(new PopOnClickListener());
		}
	}

	/**
	 * 
	 * <p>
	 * 获取popMneu点击事件
	 * </p>
	 */
	public class PopOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// scan_button opens the camera scanner with request code 0; its result arrives in
			// onActivityResult, where result code 5 carries the barcode.
			switch (v.getId()) {
			case R.id.scan_button:
				final Intent itent = new Intent(BaseActivity.this,
						ScanCameraActivity.class);
				BaseActivity.this.startActivityForResult(itent, 0);
				break;
			case R.id.ib_title_back:
				BaseActivity.this.finish();
				break;
			// 处理菜单点击事件
			case R.id.ib_title_popmenu:
				// The menu drops down below the pressed title button.
				popMenu.showAsDropDown(v);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 
	 * @Title: onDestroy
	 * @Description: 页面注销处理
	 */
	@Override
	protected void onDestroy() {
		// Clears the global handler only while it is still this activity's, so a screen that
		// registered since then keeps receiving messages.
		if (Constants.THREAD_HANDLER == threadHander) {
			Constants.THREAD_HANDLER = null;
		}
		super.onDestroy();
	}

	/**
	 * 
	 * @Title: getPdaInfo
	 * @Description: 获取pda信息
	 * @return PdaInfo
	 */
	public PdaInfo getPdaInfo() {
		return ExpressApplication.getInstance().getPdaInfo();
	}

	/**
	 * 
	 * 功能: 点击当前界面输入法隐藏
	 * 
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch on the screen background hides the soft keyboard when a focused view has a
		// window token; the event is still passed on.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 
	 * 功能: 跳转到设置页面
	 * 
	 * @param menu
	 * @return
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 跳转到设置页面
		final Intent in = new Intent(this, SettingActityty.class);
		// The menu key opens settings every time; returning false keeps an options menu from
		// showing.
		startActivity(in);
		return false;
	}

	/**
	 * 
	 * <p>
	 * 暂停时释放扫描资源。
	 * </p>
	 */
	@Override
	protected void onPause() {
		// Undoes what onResume set up: it logs out of the device service, stops the inner scanner
		// listening, and releases the scanner of the current model.
		super.onPause();
		unbindDeviceService();
		if (scannerSample != null) {
			scannerSample.stopListen();
		}
		if (AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.YBX) {
			UnRegisterReserverByYBX();
		}
		// For ZLTD, the listener added in onResume is removed, and continuous scanning is stopped
		// when getScanMode returns 2.
		if(AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.ZLTD){
			//注销扫描对象
			mScannerManager.removeScannerStatusListener(mIScannerStatusListener);
			// 连续扫描模式下停止扫描
			if(mScannerManager.getScanMode() == 2){
				mScannerManager.stopContinuousScan();
			}
		}
	}
	
	/**
	 * @return void    返回类型 
	 * @Title: UnRegisterReserverByYBX 
	 * @Description: phone unregistReserver 
	 */
	private void UnRegisterReserverByYBX(){
		// 停止扫描头并注销接收事件
		if (mScanManager != null) {
			mScanManager.stopDecode();
		}
		// Pairs with registerReceiver in initScan, which runs in onResume for the same model.
		unregisterReceiver(mScanReceiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 
	 * <p>activity调用设置</p>
	 */
	@Override
	public void startActivity(Intent intent) {
		// All four start overloads add FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance of
		// the target activity in the task is brought forward instead of a new one being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		super.startActivity(intent);
	}

	/**
	 * 
	 * <p>activity调用设置</p>
	 */
	@Override
	public void startActivity(Intent intent, Bundle options) {
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		super.startActivity(intent, options);
	}

	/**
	 * 
	 * <p>activity调用设置</p>
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		super.startActivityForResult(intent, requestCode, options);
	}

	/**
	 * 
	 * <p>activity调用设置</p>
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * 
	 * <p>扫描信息返回</p>
	 */
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {

		
		// Re-registers this activity's handler, because the launched screen may have replaced the
		// global one while it was in front.
		Constants.THREAD_HANDLER = threadHander;
		
		// Result code 5 means the camera screen returned a barcode under "barCode"; it is wrapped
		// as a THREAD_SCAN_BARCODE message with key SCAN_RESULT and passed to threadMessage
		// directly on this thread, not through the handler queue.
		if(resultCode==5){
			
			String code = data.getExtras().getString("barCode");
			
			Message msg = new Message();
			msg.what = Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal();
			Bundle bundle = new Bundle();
			bundle.putSerializable("SCAN_RESULT", code);
			msg.setData(bundle);
			threadMessage(msg);
		}
		// Card-payment request codes go to SlotCardUtils: LANDI or YBX get their own handler when
		// the phone model supports card play, and any model that does not goes to
		// doActivityResultFromMpos. A card-capable phone of another model matches no branch, and
		// exceptions are only printed.
		if(requestCode == Constants.SIGN_REQUEST || requestCode == Constants.CONSUME_REQUEST || requestCode == Constants.CANCLE_REQUEST
				|| requestCode == Constants.SETTLEMENT_REQUEST || requestCode == Constants.TRADE_QUERY_REQUEST || requestCode == Constants.QUERY_REQUEST){
			try {
				if(AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.LANDI && AndroidIDUtils.getPhoneModel().isCardPlay()){
					SlotCardUtils.doActivityResult(requestCode, resultCode, data);
				}else if(AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.YBX  && AndroidIDUtils.getPhoneModel().isCardPlay() ){
					SlotCardUtils.doActivityResultYbx(requestCode, resultCode, data);
				}else if(!AndroidIDUtils.getPhoneModel().isCardPlay()){
					SlotCardUtils.doActivityResultFromMpos(requestCode, resultCode, data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// Registers the global handler and sets up scanning in this order each time the screen
		// comes to the front; onPause undoes each step.
		super.onResume();
		// 将handler注册给全局变量
		Constants.THREAD_HANDLER = threadHander;
		// 初始化p950扫描
		initScanner();
		if (AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.YBX) {
			// 玉博欣扫描设置
			initScan();
		}
		// 请求绑定扫码服务
		bindDeviceService();
		// mScannerManager was set in onCreate by setScan, which runs only for this same model.
		if(AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.ZLTD){
			//添加看监听
			mScannerManager.addScannerStatusListener(mIScannerStatusListener);
		}
	}

	
	
	/**
	 * 
	 * <p>
	 * 初始化扫描参数
	 * </p>
	 */
	private void initScan() {
		// Opens the scanner, sets output mode 0 as given, then registers mScanReceiver for
		// SCAN_ACTION broadcasts.
		mScanManager = new ScanManager();
		// 打开扫描
		mScanManager.openScanner();
		mScanManager.switchOutputMode(0);
		IntentFilter filter = new IntentFilter();
		filter.addAction(SCAN_ACTION);
		registerReceiver(mScanReceiver, filter);
	}

	/**
	 * 
	 * <p>
	 * 监听扫码服务
	 * </p>
	 */
	public void onDeviceServiceCrash() {
		// Crash recovery is a fresh login through bindDeviceService.
		bindDeviceService();
	}

	/**
	 * 
	 * <p>
	 * 显示消息
	 * </p>
	 */
	public void displayInfo(String info) {
		UIUtils.showShortToast(context, info);
	}
	
	/**
	 * 
	 * @description 调用handler延迟执行
	 * @param r
	 * @param delayMillis
	 *
	 */
	public void runOnUiThreadDelayed(Runnable r, int delayMillis) {
		// Posts on handler, which is created with the activity on the main thread, so r runs there
		// after delayMillis.
		handler.postDelayed(r, delayMillis);
	}

	/**
	 * 
	 * 功能: 连接扫码服务
	 * 
	 */
	public void bindDeviceService() {
		// Only P950 devices log in. A RequestException schedules another attempt in 300 ms and
		// keeps retrying until login succeeds, while the other failures are only printed and not
		// retried.
		if (AndroidIDUtils.isP950()) {
			try {
				DeviceService.login(this);
				MyLog.e("BaseActivity", getClassName() + "----login----");
			} catch (RequestException e) {
				// 300毫秒后重新绑定
				runOnUiThreadDelayed(new Runnable() {
					@Override
					public void run() {
						BaseActivity.this.bindDeviceService();
					}
				}, 300);
				e.printStackTrace();
			} catch (ServiceOccupiedException e) {
				e.printStackTrace();
			} catch (ReloginException e) {
				e.printStackTrace();
			} catch (UnsupportMultiProcess e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * 功能: 解绑扫码服务
	 * 
	 */
	public void unbindDeviceService() {
		// Logs out on every pause, whatever the device model.
		DeviceService.logout();
		MyLog.e("BaseActivity", getClassName() + "----logout----");
	}

	private Handler handler = new Handler();

	/**
	 * 
	 * <p>
	 * 获取uihandler
	 * </p>
	 */
	public Handler getUIHandler() {
		return handler;
	}

	public String getClassName() {
		return this.getClass().getSimpleName();
	}

	/**
	 * Every message runs through all three methods in turn, and each one acts only on its own what
	 * values.
	 */
	protected Handler threadHander = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			showErrMessage(msg);
			threadMessage(msg);
			updateRcvStatus(msg);
		};
	};
	
	public void onClick(View v) {
	}
	/**
	 * 
	 * @description 海鹚扫描监听
	 *
	 */
	private ScannerManager.IScannerStatusListener mIScannerStatusListener = new ScannerManager.IScannerStatusListener() {
		@Override
		public void onScannerStatusChanage(int status) {
		}
		@Override
		public void onScannerResultChanage(final byte[] arg) {
			// The result bytes are decoded as UTF-8 and handed to ScanUtil on mHandler's thread,
			// the main thread the activity was built on; status changes are ignored.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String log = "";
					try {
						log = new String(arg, "UTF-8");
						// 如果是返回扫描结果，则直接处理
						ScanUtil.handerScanResult(log);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			});
		}
	};
}
