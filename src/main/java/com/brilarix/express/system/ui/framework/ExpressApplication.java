/*
 * Holds process-wide state: the instance set in onCreate, properties from the app.properties
 * asset, cached device info, the user role, and values keyed by Status through ApplicationEntiy.
 * onCreate fills Constants.ANDROID_ID once. It opens a DeviceService session around the ID read,
 * and if login fails it reads the ID without one. init must run before getSystemProperties can
 * return file values. getPdaInfo combines the cached device info with the current role.
 */
package com.brilarix.express.system.ui.framework;

import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brilarix.express.common.entity.ApplicationEntiy;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.system.async.asynctask.RunManager;
import com.brilarix.express.system.async.asynctask.task.AsyncDataScanSendTask;
import com.brilarix.express.system.async.asynctask.task.AsyncDataSendTask;
import com.brilarix.express.system.async.asynctask.task.AsyncLocationInfoSendTask;
import com.brilarix.express.system.async.asynctask.task.AsyncUploadFileTask;
import com.brilarix.express.system.async.asynctask.task.BackUpDataBaseTask;
import com.brilarix.express.system.async.asynctask.task.QueryRcvStatusTask;
import com.brilarix.express.system.async.asynctask.task.SyncDataSendTask;
import com.brilarix.express.system.ui.framework.service.CrashHandler;
import com.brilarix.express.util.common.AndroidIDUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.io.MyLog;
import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 
 功能描述:应用程序全局环境
 * 
 */
public class ExpressApplication extends Application {
	/**
	 * Assigned in onCreate; getInstance returns null before that.
	 */
	private static ExpressApplication application;
	/**
	 * Keys for values stored and read through setAttribute and getAttribute.
	 */
	public enum Status {
		dnldBaseDataVer,//基础数据版本号
		pdaInfo,//pda信息
		truckCode,
		loginInfo,//离线包Byte
		PICKUPGOODSHIGHWAYS,//到派接货方式
		PDA_TRANS_TYPE,//运输方式
		BSE_GOODS_TYPE,//货物类型
		PACKAGE_TYPE,//包装类型
		WRAP_TYPE,//包装方式
		PKP_CUSTOMER_REJECT_REASON,//客户拒收原因
		PKP_COMPANY_REJECT_REASON,//公司拒收原因
		SETTLEMENT_PAYMENT_TYPE,//付款方式
		RETURNBILLTYPE,//产生回单方式
		REFUNDTYPE,//退货方式
		PKP_SIGN_SITUATION,//签收方式
		PKP_PULLBACK_REASON,//疑难件原因
		pdaLoginRetInfo,//工牌号登陆回复的信息
		incomeDepartment,//来单部门
		dnldDestinationDataVer,//终点数据版本号
		PKP_SIGN_PERSON_TYPE//执收签收类型
	}

	// 程序配置文件
	private static  Properties propertie;
	/**
	 * 当前机器信息
	 */
	private static PdaInfo pdaInfo;
	@Override
	public void onCreate() {
		application = this;
		// The ID is looked up only while none is stored, so a value set earlier in the process is
		// kept.
		if(TextUtils.isEmpty(Constants.ANDROID_ID)){
			try {
				// Each of the four caught exceptions falls back to reading the ID without a device
				// session.
				DeviceService.login(this);
				MyLog.e("ExpressApplication", this.getClass().getSimpleName()+"---login---");
				Constants.ANDROID_ID = AndroidIDUtils.getAndroidID(application);
				DeviceService.logout();
				MyLog.e("ExpressApplication", this.getClass().getSimpleName()+"---logout---");
			} catch (RequestException e) {
				e.printStackTrace();
				Constants.ANDROID_ID = AndroidIDUtils.getAndroidID(application);
			} catch (ServiceOccupiedException e) {
				e.printStackTrace();
				Constants.ANDROID_ID = AndroidIDUtils.getAndroidID(application);
			} catch (ReloginException e) {
				e.printStackTrace();
				Constants.ANDROID_ID = AndroidIDUtils.getAndroidID(application);
			} catch (UnsupportMultiProcess e) {
				e.printStackTrace();
				Constants.ANDROID_ID = AndroidIDUtils.getAndroidID(application);
			}
		}
		// The parent onCreate runs only after the ID lookup has finished.
		super.onCreate();
	}
	/**
	 * 应用程序初始化
	 */
	public void init() {
		// 异常日志保存到本地
 		CrashHandler.getInstance().init(this.getApplicationContext());
		// Loading happens only when the properties are null or empty, so an IOException leaves an
		// empty object and a later init call tries again.
		if(propertie==null||propertie.isEmpty()){
			propertie = new Properties();
			InputStream in;
			try {
				in = application.getAssets().open("app.properties");
				propertie.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			};
		}
		

	}

	/**
	 * 获得应用程序环境
	 */
	public static ExpressApplication getInstance() {
		return application;
	}

	/**
	 * 应用程序退出
	 */
	public void exit() {
		// Ends the process with status 0 at once, so no further lifecycle callbacks run.
		System.exit(0);
	}

	/**
	 * 获取当前机器信息
	 */
	public PdaInfo getPdaInfo() {
		// When the static cache is empty, the attribute store is read. Every call then overwrites
		// the user type on the returned object with the current role, which is COURIER if none was
		// set.
		if (pdaInfo == null) {
			pdaInfo = (PdaInfo) getAttribute(Status.pdaInfo);
		}
		if (pdaInfo != null) {
			pdaInfo.setUserType(getUserType().getRoleCode());
		}
		return pdaInfo;
	}

	/**
	 * 设置当前Configuration 
	 * */
	public void setAttribute(Status status, Object value) {
		// Keeps the static cache in step with the attribute store, so getPdaInfo does not return
		// an older object after a new one is set.
		if (Status.pdaInfo.equals(status)) {
			pdaInfo = (PdaInfo) value;
		}
		ApplicationEntiy.put(status, value);
	}

	/**
	 * 获取当前Configuration
	 * */
	public Object getAttribute(Status status) {
		return ApplicationEntiy.get(status);
	}

	/**
	 * 获取当前版本号
	 */
	public String getVersionName() {
		PackageManager packageManager = getPackageManager();
		String version ;
		try {
			version = packageManager.getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Fallback returned when the package lookup fails.
			version = "0.0.0.0";
		}
		return version;
	}
	
	public boolean isDebug(){
		// Debug counts as on unless the property is exactly "false". A missing property (null) or
		// "FALSE" both give true.
		return !"false".equals(this.getSystemProperties(PropertieUtils.status.DEBUG));
	}
	
	public String getSystemProperties(PropertieUtils.status name){
		
		return getSystemProperties(name.toString());
		
	}
	public String getSystemProperties(String name){
		
		// An empty Properties created here still passes init's null-or-empty check, so the file is
		// loaded later.
		if(propertie==null){
			propertie = new Properties();
		}
		return propertie.getProperty(name);
		
	}
	private PdaLoginInfo.UserType userType;

	public void setUserType(PdaLoginInfo.UserType userType) {
		this.userType = userType;
	}

	public PdaLoginInfo.UserType getUserType() {
		// Defaults to COURIER on first read, so this getter never returns null.
		if (userType == null) {
			userType = PdaLoginInfo.UserType.COURIER;
		}
		return userType;
	}


	/**
	 * 监控运行中的异步任务
	 * 
	 */
	private void asyncTask() {
		// 快速异步调用任务(每隔10秒执行一次)
		RunManager.get().setRun(new AsyncDataSendTask(10000L));
		// 运单查询派送状态的任务(每隔5分钟执行一次 查询运单状态)
		RunManager.get().setRun(new QueryRcvStatusTask(5 * 60 * 1000L));
		// 批量上传数据的任务
		RunManager.get().setRun(new SyncDataSendTask(10 * 1000L));
		// MQ任务（每2秒执行一次）：多运单扫描
		RunManager.get().setRun(new AsyncDataScanSendTask(2 * 1000L));
		// 上传图片文件（每10分钟执行一次）
		RunManager.get().setRun(new AsyncUploadFileTask(10 * 60 * 1000L));
		// 上传定位信息Task（每10分钟执行一次）
		RunManager.get().setRun(new AsyncLocationInfoSendTask(10 * 60 * 1000L));
		// 每隔10分钟备份一次数据库
		RunManager.get().setRun(new BackUpDataBaseTask(10 * 60 * 1000L));
	}

	/**
	 * 程序终止的时候执行
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
