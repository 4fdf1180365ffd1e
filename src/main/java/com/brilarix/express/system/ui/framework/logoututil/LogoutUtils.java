/*
 * Runs the PDA logout flow: logout shows a confirmation dialog, and on confirm opens a progress
 * dialog and starts PdaLoginOutThread on a new thread. The thread builds the logout request, posts
 * it synchronously, stops the background services and clears department data. It then reports to
 * the handler with code 0 on failure, 1 on success or 2 to update the progress text. On success
 * the handler opens the login screen and finishes the current activity, so the context must be an
 * Activity.
 */
package com.brilarix.express.system.ui.framework.logoututil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brilarix.express.common.dialog.CustomDialog;
import com.brilarix.express.common.dialog.CustomProgressDialog;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.common.entity.RetValue;
import com.brilarix.express.common.push.TPushService;
import com.brilarix.express.login.LoginActivity;
import com.brilarix.express.login.entity.PdaLoginOutEntity;
import com.brilarix.express.system.async.dao.AsyncExDataDao;
import com.brilarix.express.system.async.service.AsyncInitService;
import com.brilarix.express.system.async.service.task.manager.TaskHelper;
import com.brilarix.express.system.async.service.task.manager.TaskHelperForScan;
import com.brilarix.express.system.ui.framework.AppManager;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.net.NetWorkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 点击pda注销时的通用处理类
 */
public class LogoutUtils {
	
	/**
	 * Created only after the user confirms, so every handler branch null-checks it before use.
	 */
	private CustomProgressDialog dialogOut;
	Context context;

	/**
	 *构造方法
	 * @param context
	 */
	public LogoutUtils(Context context){
		this.context=context;
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (null != dialogOut)
					dialogOut.dismiss();
				break;
			case 1:
				if (null != dialogOut)
					dialogOut.dismiss();
				Intent in = new Intent(context, LoginActivity.class);
				// Clears the stored server time before returning to the login screen.
				PropertieUtils.setProperties(NetWorkUtils.SERVER_TIME, "");
				context.startActivity(in);

				((Activity) context).finish();
				AppManager.get().loginOutFinishActivity();
				break;
			case 2:
				if (null != dialogOut)
					dialogOut.setMessage("正在注销....");
				break;
			}
		}
	};

	public class PdaLoginOutThread implements Runnable{

		@Override
		public void run() {
			// Prepares a looper on this worker so the toast in the catch block can be shown from
			// it; Looper.loop at the end keeps the thread running that queue.
			Looper.prepare();
			PdaLoginOutEntity entity = getLoginOutEntity();
			try {
				handler.sendEmptyMessage(2);
				// Blocks until the server answers; a PdaException skips every cleanup step below
				// and sends code 0 instead of 1.
				RetValue value = NetWorkUtils.postDataBySync(
						"SYS_02", entity, RetValue.class);
				// 注销成功后的处理
				// 注销后停止后台任务服务
				Intent taskIn = new Intent(context, TaskHelper.class);
				context.stopService(taskIn);
				Intent taskIn2 = new Intent(context, TaskHelperForScan.class);
				context.stopService(taskIn2);
				// 将收货部门从整个application中清除掉
				ExpressApplication.getInstance().setAttribute(
						ExpressApplication.Status.incomeDepartment, null);

				// 注销后停止掉推送服务
				Intent tPushIn = new Intent(context, TPushService.class);
				context.stopService(tPushIn);

				// 停止后台异步任务
				Intent intent = new Intent(context, AsyncInitService.class);
				context.stopService(intent);

				// 注销后清除对应的部门编码
				ExpressApplication application = ExpressApplication.getInstance();
				PdaInfo pdaInfo = application.getPdaInfo();
				// pdaInfo is used without a null check, so it must already be set in the
				// application before logout.
				pdaInfo.setDeptCode(null);
				application.setAttribute(ExpressApplication.Status.pdaInfo, pdaInfo);
				
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			} catch (PdaException e) {
				UIUtils.showToast(context, e.getMessage());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
			Looper.loop();
		}
	}
	
	
	/**
	 * 仅用于点击pda注销时，构造注销请求实体
	 *@return PdaLoginOutEntity
	 */
	@SuppressLint("SimpleDateFormat")
	private PdaLoginOutEntity getLoginOutEntity() {
		PdaLoginOutEntity entity = new PdaLoginOutEntity();
		// Scan time is the device's current local time at the moment the request is built, in
		// 24-hour format.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date date1 =new Date();
		entity.setScanTime(sdf1.format(date1));
		entity.setTruckCode((String) ExpressApplication.getInstance()
				.getAttribute(ExpressApplication.Status.truckCode));
		// getUserType is dereferenced directly, so a user type must be set before logout.
		entity.setUserType(ExpressApplication.getInstance()
				.getUserType().getRoleCode());
		return entity;
	}

	/**
	 * 检测异步数据 
	 * @return int
	 */
	public int checkAsyncData() {
		return AsyncExDataDao.checkAsyncData();
	}
	
	public void showFlowCount(){
		
	}

	/**
	 * 弹出注销确认框，确认后在后台线程执行注销
	 */
	public void logout() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		String msgTitle = "确定要注销吗?";
		builder.setMessage(msgTitle);
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
						
						// The progress dialog exists before the worker starts, so the handler's
						// code 2 and dismiss messages find it.
						dialogOut = new CustomProgressDialog(context);
						dialogOut.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialogOut.setTitle("请稍等");
						dialogOut.setMessage("正在注销......");
						dialogOut.show();						 
						// Each confirmation starts a separate worker thread.
						new Thread(new PdaLoginOutThread()).start();
							
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

}
