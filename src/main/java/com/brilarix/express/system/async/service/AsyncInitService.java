/*
 * Runs one-off startup work and then stops itself. onStartCommand starts a background thread that
 * purges old business data according to rules in an asset file. It then calls the base-information
 * initialisation on the calling thread and starts the task service chosen by the logged-in user
 * type, followed by the push service. Finally it requests its own stop through the handler.
 * Binding is not supported, since onBind returns null.
 */
package com.brilarix.express.system.async.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.brilarix.express.common.push.TPushService;
import com.brilarix.express.login.basic.service.BaseInfoInitService;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.system.async.dao.BusinessDataDao;
import com.brilarix.express.system.async.entity.BusinessDataClearEntity;
import com.brilarix.express.system.async.service.task.manager.TaskHelper;
import com.brilarix.express.system.async.service.task.manager.TaskHelperForScan;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.io.MyLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class AsyncInitService extends Service {
	
	private static final String TAG = AsyncInitService.class.getSimpleName();
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message code 1 is the only one handled, and it stops this service.
			if (msg.what == 1) {
				stopSelf();
			}
		}

	};
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// 清除垃圾数据
		new Thread(new DataClearThread()).start();
		// 调用基础数据接口
		new BaseInfoInitService().baseInfoInit();

		// 按用户类型启动任务服务
		if(ExpressApplication.getInstance().getUserType()==PdaLoginInfo.UserType.COURIER){
			Intent taskIn = new Intent(this, TaskHelper.class);
			this.startService(taskIn);
		}else if (ExpressApplication.getInstance().getUserType()==PdaLoginInfo.UserType.TALLYPERSON){
			// Only tally persons get the scan task helper; couriers and every other user type get
			// TaskHelper.
			Intent taskIn = new Intent(this, TaskHelperForScan.class);
			this.startService(taskIn);
		}else{
			Intent taskIn = new Intent(this, TaskHelper.class);
			this.startService(taskIn);
		}

		// 启动推送服务
		Intent tPushIn = new Intent(this, TPushService.class);
		this.startService(tPushIn);

		// 关闭服务
		Message msg = new Message();
		msg.what = 1;
		// dispatchMessage calls handleMessage directly on this thread rather than queueing, so
		// stopSelf is requested before onStartCommand returns; the clearing thread is not bound to
		// the service and keeps running.
		handler.dispatchMessage(msg);
		return super.onStartCommand(intent, flags, startId);
	}
	
	//清除业务数据
	public void clearBusinessData(){
		BusinessDataDao dao=new BusinessDataDao();
		String line=null;
		boolean flag=true;
		List<BusinessDataClearEntity> clears=new ArrayList<BusinessDataClearEntity>();
		try {
			// Each line after the header must hold a table name, a time column and an integer day
			// count, such as t_a,create_time,7. Only IOException is caught, so a short line or a
			// non-numeric count ends the method with an exception.
			InputStream inputStream = getAssets().open("clear/clearBusinessDate.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			while ((line = br.readLine()) != null) {
				// 跳过首行表头
				if(flag){
					flag=false;
					continue;
				}
				BusinessDataClearEntity businessdataclear=new BusinessDataClearEntity();
				String[] ens =line.split(",");
				businessdataclear.setTableName(ens[0]);
				businessdataclear.setTimeColumn(ens[1]);
				businessdataclear.setClearDay(Integer.valueOf(ens[2]));
				clears.add(businessdataclear);
			}
		} catch (IOException e) {
			MyLog.e(TAG,e.getMessage());
		}
		// The DAO is called only when at least one rule line was read.
		if(clears!=null && clears.size()>0){
			try {
				dao.clearBusinessData(clears);
			} catch (BusiException e) {
				MyLog.e(TAG, e.getMessage());
			}
		}
	}
	
	/**
	 * Lets clearBusinessData run off the thread that delivers onStartCommand.
	 */
	public class DataClearThread implements Runnable{

		@Override
		public void run() {
			clearBusinessData();
		}
		
	}

	public static void closeThread() {
		return ;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
}
