/*
 * Base screen for the app's activities. It feeds barcode input from several handheld scanner types
 * into ScanUtil.handerScanResult, picking the scanner path from AndroidIDUtils.getPdaModel().
 * Scanner hooks and receivers are set up in onResume and removed in onPause, so those two methods
 * must stay paired. The screen also installs its threadHander as the shared
 * Constants.THREAD_HANDLER, through which background threads send error toasts, GPS report
 * triggers and receiving-status updates. Once a layout is set, it wires the title bar and pop
 * menu, and it logs the device service in and out around each resume and pause.
 */
package com.brilarix.express.system.ui.framework.activity;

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
import android.os.SystemProperties;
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

import com.zenroro.FinalActivity;
import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomProgressDialog;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.common.headline.PopMenu;
import com.brilarix.express.system.async.entity.GPSInfoUploadEntity;
import com.brilarix.express.system.gaode.location.GDGpsLocationService;
import com.brilarix.express.system.gaode.location.locationEntity;
import com.brilarix.express.system.ui.framework.AppManager;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.domain.InnerScannerSample;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.card.SlotCardUtils;
import com.brilarix.express.util.common.AndroidIDUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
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

/**
 * 常用activity
 * 
 */
@SuppressWarnings("deprecation")
@SuppressLint({"NewApi", "HandlerLeak"})
public abstract class BasicActivity extends FinalActivity implements
		View.OnClickListener {

	/** 扫描广播事件值 */
	private static final String SCAN_ACTION = "urovo.rcv.message";

	// 设置PopuWindow对象
	protected PopMenu popMenu;

	// Title bar views. init fills them from the layout passed to setContentView; any view the
	// layout lacks stays null.
	protected TextView title;

	protected ImageView backButton;

	protected ImageView popMenuButton;

	protected Button scanBtn;

	// Key into map; init passes the matching label to popMenu.setRcvStatus, which gets null when
	// the value matches neither key.
	protected String status_2 = Constants.RCV_STATUS;

	protected Map<String, String> map;

	// 上下文
	private Context context;
	// Shared by showDialog, setDialogMessage and cancelDialog; it is created on first use and
	// reused after that.
	public CustomProgressDialog dialog;

	protected LayoutInflater mInflater;

	/** 应用对象 */
	protected static ExpressApplication application = ExpressApplication
			.getInstance();

	protected static String TASKCODE;
	// YBX scanner handle, created in initScan on each resume and stopped in
	// UnRegisterReserverByYBX on pause.
	private ScanManager mScanManager;
	private BroadcastReceiver mScanReceiver;

	// SBT receiver, built in onCreate, registered in onResume and unregistered in onPause.
	private BroadcastReceiver sbtReceiver;
	private ScannerManager mScannerManager;

	private GPSInfoUploadEntity gpsBean;
	
	private GDGpsLocationService gpsService; // 高德GPS服务类
	private locationEntity location;         // 上次上报的GPS点不能和这次相同
	
	// Replaced with a new instance on every onResume and stopped on every onPause.
	protected InnerScannerSample scannerSample;

	// 首次运行时记录上报时间
	static {
		// Seeds the last-report time the first time the class loads, so postData's five-minute gap
		// check counts from that moment instead of posting at once.
		String time = PropertieUtils.getProperties("locationDate");
		if (TextUtils.isEmpty(time)) {
			PropertieUtils.setProperties("locationDate",
					DateUtils.convertDateToString(new Date()));
		}
	}

	/**
	 * dialog显示方法
	 * 
	 * @return void
	 */
	public void showDialog(String title, String message) {
		// Reuses the existing dialog and only changes its text; the dialog is created only the
		// first time.
		if (dialog != null) {
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.show();
		} else {
			dialog = CustomProgressDialog.show(this, title, message, true, true);
		}
	}

	/**
	 * dialog显示方法
	 * 
	 * @return void
	 */
	public void setDialogMessage(String title, String message) {
		if (dialog != null) {
			dialog.setTitle(title);
			dialog.setMessage(message);
			if (!dialog.isShowing()) {
				dialog.show();
			}
			dialog.show();
		} else {
			dialog = CustomProgressDialog.show(this, title, message, true, true);
		}
	}

	/**
	 * dialog取消方法
	 * 
	 * @return void
	 */
	public void cancelDialog() {
		// Skips the dismiss while the activity is finishing.
		if (dialog != null && this != null && !this.isFinishing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 错误信息显示
	 * 
	 * @param msg
	 */
	private void showErrMessage(Message msg) {
		// Only THREAD_ERR_TITLE messages are handled; their "other" extra must be a String,
		// because it is cast before being shown as a toast.
		int what = Constants.MessageHandlerEnum.THREAD_ERR_TITLE.ordinal();
		if (what == msg.what) {
			String titleStr = (String) msg.getData().getSerializable("other");
			UIUtils.showToast(this, titleStr);
		}
	}

	/**
	 * 用于线程通知
	 * 
	 * @param msg
	 */
	protected void threadMessage(Message msg) {
		// Subclasses override this to handle their own thread messages. The base only reacts to
		// the address-auto message: it resets addressCount so postData may send again, then asks
		// for a fresh location.
		int what = Constants.MessageHandlerEnum.THREAD_MSG_ADDRESS_AUTO
				.ordinal();
		if (what == msg.what) {
			addressCount = 0;
			getCurrentLocInfo();
		}
	}
	
	// Number of reports posted since the last address-auto message; postData does nothing while it
	// is above zero, so each trigger sends at most one report.
	public int addressCount = 0; 
	public void postData(locationEntity loc){
		// A point is posted only when several checks pass: neither coordinate text equals the
		// listed strings, latitude and longitude text differ, the point differs from the last
		// posted one, and at least five whole minutes have passed since the stored report time.
		if(addressCount<=0){
			Date locaNowDate = new Date();
			String befroeDate = PropertieUtils
					.getProperties("locationDate");
			String laterDate = DateUtils
					.convertDateToString(locaNowDate);
			gpsBean = new GPSInfoUploadEntity();
			gpsBean.setLatitude(String.valueOf(loc.getLatitude()));
			gpsBean.setLongitude(String.valueOf(loc
					.getLongitude()));
			gpsBean.setPositionTime(DateUtils
					.convertDateToString(new Date()));
			gpsBean.setUuid(UUIDUtils.getUUID());
			gpsBean.setUserCode(PropertieUtils
					.getProperties("loginInfo.userCode"));
			try {
				String x = gpsBean.getLatitude();
				String y = gpsBean.getLongitude();
				// A failing check simply drops the point, and addressCount stays unchanged.
				if (!"4.9E-324".equals(x) && !"4.9E-324".equals(y)&&!"0.0".equals(x)&&!"0.0".equals(y)) {
					if (!x.equals(y)) {
						// location holds the last posted point; it is null until the first
						// successful post, so the first point always passes this test.
						if (location == null || 
								(!String.valueOf(location.getLatitude())
										.equals(String.valueOf(loc.getLatitude()))
								||
						!String.valueOf(location.getLongitude())
										.equals(String.valueOf(loc
												.getLongitude())))) {

							if (befroeDate != null) {
								// 要判断和上次上报时间 距离现在时间的时间间隔
								Date beforeDates = DateUtils
										.convertStringToDate(
												"yyyy-MM-dd HH:mm:ss",
												befroeDate);
								// Integer division truncates, so 299,999 ms gives 4 and the point
								// is skipped, while 300,000 ms gives 5 and the point is posted.
								long minute = (locaNowDate.getTime() - beforeDates
										.getTime()) / 60000;
								if (minute >= 5) {
									// After posting, the posted point, the counter and the stored
									// time are all updated together, so the next trigger compares
									// against this report.
									NetWorkUtils.postDataByaSync2Db(
											gpsBean.getUuid(), "GPS_02",
											gpsBean);
									if (location == null) {
										location = new locationEntity();
									}
									location.setLatitude(loc
											.getLatitude());
									location.setLongitude(loc
											.getLongitude());
									addressCount++;
									PropertieUtils
									.setProperties(
											"locationDate",
											laterDate);
								}
							} else {
								// With no stored time, the point is posted at once without the gap
								// check.
								NetWorkUtils.postDataByaSync2Db(
										gpsBean.getUuid(), "GPS_02", gpsBean);
								if (location == null) {
									location = new locationEntity();
								}
								location.setLatitude(loc
										.getLatitude());
								location.setLongitude(loc
										.getLongitude());
								addressCount++;
								PropertieUtils
								.setProperties("locationDate",
										laterDate);
							}
						}
					}
				}
			} catch (PdaException e) {
				e.printStackTrace();
			}
		}
}

	/**
	 * 获取当前位置GPS信息
	 */
	private synchronized void getCurrentLocInfo() {
		// A new service is created for every request. Null results are dropped, and every non-null
		// one goes through postData's checks.
		gpsService = new GDGpsLocationService();
		gpsService
		.getLocation(
				new GDGpsLocationService.GDGpsLocationInterface() {
					@Override
					public void responseGpsLocation(locationEntity loc) {						
						if(loc!=null){
							postData(loc);
						}
					}
				}, "bd09ll");
	}
	

	/**
	 * 判断接货是暂停还是可用
	 * 
	 * @param msg
	 */
	private void updateRcvStatus(Message msg) {
		// OPEN and CLOSE messages set the pop menu's receiving label; popMenu must already exist,
		// which it does once init has run.
		if (Constants.MessageHandlerEnum.THREAD_MSG_GET_RCV_STATUS_OPEN
				.ordinal() == msg.what) {
			popMenu.setRcvStatus("暂停接货");
		}
		if (Constants.MessageHandlerEnum.THREAD_MSG_GET_RCV_STATUS_CLOSE
				.ordinal() == msg.what) {
			popMenu.setRcvStatus("开启接货");
		}
	}

	// requestWindowFeature must come before any content is set, so subclasses should call
	// setContentView only after this super call. This method also builds the receiver that matches
	// the device model; YBX and SBT receivers are registered later, in onResume.
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 此设置可以防止软件盘挡住界面

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = this;
		// Makes this activity the target for background messages. onResume and onActivityResult
		// set it again, so the screen in front always receives them.
		Constants.THREAD_HANDLER = threadHander;
		
		map = new HashMap<String, String>();
		map.put("OPEN", "暂停接货");
		map.put("ClOSE", "开启接货");

		// 构造InflateService对象
		mInflater = LayoutInflater.from(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if(AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.YBX){
			this.mScanReceiver=new BroadcastReceiver(){
				@Override
				public void onReceive(Context context,Intent intent){
					// Only the first "length" bytes are turned into text, using the platform
					// default charset; a missing length gives an empty string.
					byte[] barcode = intent.getByteArrayExtra("barocode");
					int barocodelen = intent.getIntExtra("length", 0);
					String barcodeStr = new String(barcode,0,barocodelen);
					ScanUtil.handerScanResult(barcodeStr);
				}
			};
		}
		// ZLTD enables its scanner here once; its listener is added in onResume and removed in
		// onPause.
		if(AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.ZLTD){
			setScan();
		}
		if(AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.SBT){
			sbtReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					// SBT scan data arrives as the "se4500" string extra.
					if (action.equals(RECE_DATA_ACTION)) {
						String data = intent.getStringExtra("se4500");
						ScanUtil.handerScanResult(data);
					}
				}
			};
		}
	}
	
	// Created when the activity is constructed, so messages are handled on that thread's looper;
	// each message is offered to all three handlers in turn.
	protected Handler threadHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showErrMessage(msg);
			threadMessage(msg);
			updateRcvStatus(msg);
		}
	};

	private void setScan() {
		mScannerManager=ScannerManager.getInstance();
		scanSwitch(true);
	}

	private void scanSwitch(boolean scanSwitch) {
		mScannerManager.scannerEnable(scanSwitch);
	}

	/* 定义回调方法 */
	private ScannerManager.IScannerStatusListener mIScannerStatusListener = new ScannerManager.IScannerStatusListener() {
		/* 扫描状态的变化 */

		public void onScannerStatusChanage(int status) {

		}

		/* 实际解码数据回调方法 */ 
		public void onScannerResultChanage(final byte[] bytes) {
			
			// mHandler is created when the activity is constructed, so the decoded text is handled
			// on that thread instead of the scanner callback's thread.
			mHandler.post(new Runnable() { // 刷新UI 所以要放到PostRunanble对象中
						@Override
						public void run() {
							try {
								String printMsg = new String(bytes,"UTF-8");
								ScanUtil.handerScanResult(printMsg);
							} catch (UnsupportedEncodingException e) {

								e.printStackTrace();
							}
						}
					});

		}

	};

	// Read only when the scanner callback runs, so declaring it after the listener field causes no
	// problem.
	private Handler mHandler = new Handler();

	private String RECE_DATA_ACTION = "com.se4500.onDecodeComplete"; 


	// Registers every started screen with AppManager before the framework's onStart runs.
	@Override
	protected void onStart() {
		// 将当前activity加入到集合
		AppManager.get().addAllActivity(this);
		super.onStart();
	}

	// Undoes each step of onResume for the current model. Each unregister must match a
	// registration there, because unregisterReceiver throws for a receiver that is not registered.
	@Override
	/**
	 * 添加主见窗口状态检测
	 */
	protected void onPause() {
		super.onPause();
		// Pairs with bindDeviceService in onResume.
		unbindDeviceService();
		String className = getClassName();
		if(scannerSample != null){
			scannerSample.stopListen();
		}
		if (AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.YBX) {
			UnRegisterReserverByYBX();
		}

		if (AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.ZLTD) {
			mScannerManager.removeScannerStatusListener(mIScannerStatusListener);
			if(mScannerManager.getScanMode()==2){
				mScannerManager.stopContinuousScan();
			}	
		}	
		
		if(AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.SBT){
			unregisterReceiver(sbtReceiver);
		}
		
	}

	// Stops decoding when a manager exists, then always unregisters the receiver that initScan
	// registered.
	private void UnRegisterReserverByYBX() {
		if (mScanManager != null) {
			mScanManager.stopDecode();
		}
		unregisterReceiver(mScanReceiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Each startActivity variant adds FLAG_ACTIVITY_REORDER_TO_FRONT to the caller's intent, so an
	// activity already in the task is brought forward instead of started again.
	@Override
	public void startActivity(Intent intent) {

		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		super.startActivity(intent);

	}

	@Override
	public void startActivity(Intent intent, Bundle options) {

		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		super.startActivity(intent, options);

	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {

		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		super.startActivityForResult(intent, requestCode, options);

	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {

		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		super.startActivityForResult(intent, requestCode);

	}

	// Camera scan results and card-reader results both come back here; the framework's handler
	// always runs last.
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		Constants.THREAD_HANDLER = threadHander;
		// A result code of 5 with a non-empty barCode extra is wrapped as a THREAD_SCAN_BARCODE
		// message. It is passed straight to threadMessage, so only subclasses that override
		// threadMessage act on it.
		if (resultCode == 5) {
			String code = data.getExtras().getString("barCode");
			if (StringUtils.isNotEmpty(code)) {
				// 将条码返回给消息线程
				Message msg = new Message();
				msg.what = Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal();
				Bundle bundle = new Bundle();
				bundle.putSerializable("SCAN_RESULT", code);
				msg.setData(bundle);
				threadMessage(msg);
			}
		}
		/*************************** 刷卡器获取的广播事件 *****************************/
		if (requestCode == Constants.SIGN_REQUEST
				|| requestCode == Constants.CONSUME_REQUEST
				|| requestCode == Constants.CANCLE_REQUEST
				|| requestCode == Constants.SETTLEMENT_REQUEST
				|| requestCode == Constants.TRADE_QUERY_REQUEST
				|| requestCode == Constants.QUERY_REQUEST) {
			// Card results are routed by device: LANDI or YBX with a card reader get their own
			// handlers, any model without one goes to the mPOS handler, and errors are printed and
			// swallowed.
			try {
				// 对internal机型 进行处理
				if (AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.LANDI
						&& AndroidIDUtils.getPhoneModel().isCardPlay()) {
					SlotCardUtils.doActivityResult(requestCode, resultCode,
							data);
				}
				// 对 PdaModel.YBX 进行处理
				else if (AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.YBX
						&& AndroidIDUtils.getPhoneModel().isCardPlay()) {
					SlotCardUtils.doActivityResultYbx(requestCode, resultCode,
							data);
				} else if(!AndroidIDUtils.getPhoneModel().isCardPlay()){//外置设备
					SlotCardUtils.doActivityResultFromMpos(requestCode, resultCode,data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Runs setup in the order onPause tears it down: the message handler, the inner scanner,
	// model-specific scanners, the device service login, and then listeners and receivers.
	@Override
	protected void onResume() {
		super.onResume();
		Constants.THREAD_HANDLER = threadHander;
		initScanner();
		if (AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.YBX) {
			initScan();
		}
		bindDeviceService();
		if (AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.ZLTD) {
			mScannerManager.addScannerStatusListener( mIScannerStatusListener);
		}
		if(AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.SBT){
        	// Two system properties are set to "false" before the SBT receiver is registered.
        	SystemProperties.set("persist.sys.keyreportshow", "false");
			SystemProperties.set("persist.sys.playscanmusic", "false");
        	IntentFilter iFilter = new IntentFilter();
        	iFilter.addAction(RECE_DATA_ACTION); 
        	registerReceiver(sbtReceiver, iFilter);
		}
	}

	// Opens the YBX scanner and listens for SCAN_ACTION broadcasts; UnRegisterReserverByYBX undoes
	// both steps.
	private void initScan() {
		mScanManager = new ScanManager();
		mScanManager.openScanner();
		mScanManager.switchOutputMode(0);
		IntentFilter filter = new IntentFilter();
		filter.addAction(SCAN_ACTION);
		this.registerReceiver(mScanReceiver, filter);
	}
	
	// Successful scans go to ScanUtil; failures play a sound, and a crash also rebinds the device
	// service through onDeviceServiceCrash.
	private void initScanner() {
		InnerScanner.OnScanListener listener = new InnerScanner.OnScanListener() {
			
			@Override
			public void onCrash() {
				SoundUtils.playerScanGanOkWav(context, 1);
				BasicActivity.this.onDeviceServiceCrash();
			}
			
			@Override
			public void onScanFail(int code) {
				SoundUtils.playerScanGanOkWav(context, 1);
			}
			
			@Override
			public void onScanSuccess(String result) {
				MyLog.d("ScanVoice", ">>>>扫描结果位："+result);
				ScanUtil.handerScanResult(result);
			}
		};
		//初始化扫描
		scannerSample = new InnerScannerSample(this,listener) {
			@Override
			protected void onDeviceServiceCrash() {
				BasicActivity.this.onDeviceServiceCrash();
			}

			@Override
			protected void displayDeviceInfo(String text) {
				((BasicActivity)BasicActivity.this.context).displayInfo(text);
			}
		};
	}

	// Inflates with no parent and passes the view on, so both setContentView variants end in init.
	@Override
	public void setContentView(int layoutResID) {
		main = mInflater.inflate(layoutResID, null);
		setContentView(main);
	}

	// Every screen gets the bg_pdam background, and its title bar is wired after the framework has
	// installed the view.
	@Override
	public void setContentView(View view) {
		main = view;
		Drawable background = getResources().getDrawable(R.drawable.bg_pdam);
		main.setBackground(background);
		super.setContentView(main);
		init(main);
	}

	// Either of these two key codes starts a scan through scannerSample, which onResume has
	// already created.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 80 || keyCode == 119) {
			scannerSample.start();
		}
		
		return super.onKeyDown(keyCode, event);
	}

	protected View main;

	public void setTitleText(String titleTxt) {
		if (title != null) {
			title.setText(titleTxt);
		}
	}

	public void setTitleText(int titleTxt) {
		if (title != null) {
			title.setText(titleTxt);
		}
	}

	// Requires the layout to contain ib_title_popmenu, because popMenuButton is used without a
	// null check.
	public void setPopHidden(int visibility) {
		popMenuButton.setVisibility(visibility);
	}

	// A null view skips the lookups, so fields from an earlier layout stay in place. A new PopMenu
	// is built on every call and gets its receiving label from map and status_2.
	private void init(View v) {

		// 判断菜单实例是否被创建
		if (v != null) {

			popMenu = new PopMenu(this);

			title = (TextView) v.findViewById(R.id.tv_title_txt);

			backButton = (ImageView) v.findViewById(R.id.ib_title_back);

			popMenuButton = (ImageView) v.findViewById(R.id.ib_title_popmenu);

			scanBtn = (Button) v.findViewById(R.id.scan_button);
			
			// 标题菜单，根据接货状态进行对按钮的显示状态
			popMenu.setRcvStatus(map.get(status_2));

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

	// Handles the title bar buttons; the camera scan result comes back through onActivityResult
	// with request code 0.
	public class PopOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 扫描二维码
			case R.id.scan_button:
				Intent itent = new Intent(BasicActivity.this,
						ScanCameraActivity.class);
				startActivityForResult(itent, 0);
				break;
			// 点击让其销毁
			case R.id.ib_title_back:
				BasicActivity.this.finish();
				break;
			case R.id.ib_title_popmenu:
				// 展示弹出窗口
				popMenu.showAsDropDown(v);
				break;

			}
		}
	}

	/**
	 * 当有捕获被添加到某个元件上的事件的时候调用
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * 当Activity销毁的时候调用
	 */
	@Override
	protected void onDestroy() {
		// Clears the shared handler only if it still points to this screen, so a newer screen's
		// handler is left in place.
		if (Constants.THREAD_HANDLER == threadHander) {
			Constants.THREAD_HANDLER = null;
		}
		super.onDestroy();
	}

	/**
	 * 获取PDA信息
	 * 
	 * @return PdaInfo  
	 */
	public PdaInfo getPdaInfo() {
		return ExpressApplication.getInstance().getPdaInfo();
	}

	// A touch-down on the window hides the soft keyboard for the focused view before normal touch
	// handling.
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	// Opens SettingActityty each time the options menu is requested, and returns false so no menu
	// is shown.
	public boolean onCreateOptionsMenu(Menu menu) {
		Intent in = new Intent(this, SettingActityty.class);
		startActivity(in);
		return false;
	}
	  public void onDeviceServiceCrash() {
	    	bindDeviceService();
	    }
	  
	  public void displayInfo(String info){
		  UIUtils.showShortToast(context,info);
	  }
	  
	  public void runOnUiThreadDelayed(Runnable r, int delayMillis){
	    	handler.postDelayed(r, delayMillis);
	    }
	   // Set true only after DeviceService.login returns without throwing, and reset by
	   // unbindDeviceService.
	   private boolean isDeviceServiceLogined = false;
	    private Handler handler = new Handler();
	  // Only P950 devices log in. RequestException schedules another attempt after 300 ms and
	  // keeps retrying until login succeeds, while the other exceptions are only printed and the
	  // flag stays false.
	  public void bindDeviceService() {
	    	if (AndroidIDUtils.isP950()) {
	    		try {
	    			isDeviceServiceLogined = false;
	    			DeviceService.login(BasicActivity.this);
	    			String className = getClassName();
	    			MyLog.e("BasicActivity",className+"----login----");
	    			isDeviceServiceLogined = true;
	    		} catch (RequestException e) {
	    			runOnUiThreadDelayed(new Runnable() {
	    				@Override
	    				public void run() {
	    					bindDeviceService();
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
	  
	    // Runs on every pause whatever the device model.
	    public void unbindDeviceService(){

	        DeviceService.logout();
	        String className = getClassName();
			MyLog.e("BasicActivity",className+"----logout----");
	        isDeviceServiceLogined = false;
	    }
	    
	    public Handler getUIHandler(){
	    	return handler;
	    }
	    
	    public String getClassName(){
			return getClass().getSimpleName();
		}
}
