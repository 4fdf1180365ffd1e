/*
 * Keeps a push connection open and records each incoming message. onCreate builds the QuamevoPush
 * client with server settings from ExpressApplication and registers a receiver for the
 * ELITOR_CLOCK broadcast. It then tries initPush once and schedules that broadcast to repeat every
 * 30 seconds. Each broadcast retries initPush while isPush is false; a success sets alias and
 * tags, sets isPush and cancels the alarm. Each pushed message becomes a notification with a sound
 * and a row in T_PDAM_PUSHINFO whose id matches the one PushLookActivity receives.
 */
package com.brilarix.express.common.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.widget.Toast;

import com.brilarix.express.R;
import com.brilarix.express.login.entity.PdaLoginRetInfo;
import com.brilarix.express.system.async.service.task.manager.TaskHelper;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.io.MyLog;
import com.quamevo.push.client.PushListener;
import com.quamevo.push.client.QuamevoPushPostListener;
import com.quamevo.push.service.QuamevoPush;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

/**
 * 推送服务
 */

public class TPushService extends Service{

	/**
	 * Exclusive upper bound of the random id under which a notification is shown.
	 */
	public static final int NUMBER_1000000 = 1000000;

	/**
	 * Alarm repeat interval in milliseconds, 30 seconds, between reconnect attempts.
	 */
	public static final int MAX=30000;

	/**
	 * Static, so the client is reachable without the service instance; each onCreate replaces it.
	 */
	public static QuamevoPush tPush;
	/**
	 * Becomes true on the first successful initPush; it stops retries from alarm ticks and tells
	 * onDestroy whether the alarm still needs cancelling.
	 */
	boolean isPush;
	PendingIntent piClock;
	MediaPlayer mediaPlayer = null;
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		tPush = new QuamevoPush(this, new PushListener(){
			@Override
			public void push(String code, String message) {
				// Casting the millisecond clock to int keeps only its low 32 bits, so the id can
				// be negative; it serves as table id, the id extra and the PendingIntent request
				// code.
				int id =(int) System.currentTimeMillis();
				TPushService.this.sendNotification(id, message);
				// escapeSql doubles single quotes so code and message stay inside their string
				// literals; the date comes from the database's date('now').
				String sql=" INSERT INTO T_PDAM_PUSHINFO VALUES("+id+", '"+escapeSql(code)+"', '"+escapeSql(message)+"',date('now'));";
				TPushDao td = new TPushDao();
				boolean result = td.executeSQL(sql);
				// The toast appears only when the insert succeeds; the notification was already
				// sent either way.
				if(result){
					Toast.makeText(TPushService.this, "你有一条新的推送消息，可点击通知栏查看！", 0).show();
				}
			}});
		tPush.setNotificationShow(true);
		tPush.setIp(ExpressApplication.getInstance().getSystemProperties("SERVERIP"));
		tPush.setPort(ExpressApplication.getInstance().getSystemProperties("SERVERPORT"));
		tPush.setXmppPort(ExpressApplication.getInstance().getSystemProperties("PUSHPORT"));
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("ELITOR_CLOCK");
		filter1.setPriority(Integer.MAX_VALUE);
		registerReceiver(isPushReceiver, filter1);
		// The first attempt runs now; the alarm set next keeps repeating attempts until one
		// succeeds.
		initPush();
		initAlarmManager();

	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value){
		// Example: a value with one quote, such as O'Neil, becomes O''Neil; null is returned as
		// null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 *@title: isPushReceiver
	 *@description: 定时器 
	 */
	private BroadcastReceiver isPushReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Retries only while no connection attempt has succeeded.
			if(!isPush){
				initPush();
			}
		}
		
	};
	private void initAlarmManager(){
		Intent intent = new Intent("ELITOR_CLOCK");
		// Kept in piClock so cancelAlarmManager can cancel the same PendingIntent.
		piClock = PendingIntent.getBroadcast(this, 0, intent, 0);
	    AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
	    // The first trigger is now, then every MAX milliseconds; RTC_WAKEUP wakes the device for
	    // each tick.
	    am.setRepeating(AlarmManager.RTC_WAKEUP,
	              System.currentTimeMillis(), MAX, piClock);
	 }
	private void cancelAlarmManager(){
		if(piClock!=null){
			AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
			am.cancel(piClock);
		}
	 }
	/**
	 *@title: initPush
	 *@description: 执行推送操作 
	 */
	private void initPush(){
		tPush.init(new QuamevoPushPostListener(){

			@Override
			public void postListener(String info, boolean isError) {
				// On error nothing more happens here; the next alarm tick calls initPush again.
				if(isError){
					MyLog.e("initPush", "连接服务器失败,启动推送失败,正在尝试重连！");
				}else{
					// The alias is the logged-in truck code; tags are set only when login info is
					// cached in ExpressApplication.
					tPush.setAlias(TPushService.this, PropertieUtils.getProperties("loginInfo.truckCode"), null);
					PdaLoginRetInfo loginRetInfo =  (PdaLoginRetInfo)ExpressApplication.getInstance().getAttribute(ExpressApplication.Status.pdaLoginRetInfo);
					if(loginRetInfo!=null){
						tPush.setTags(TPushService.this, loginRetInfo.getCourierSourceOrgCode(), null);
					}
					TPushService.this.isPush = true;
					TPushService.this.cancelAlarmManager();
					MyLog.e("initPush", "tpush启动成功！");
				}
			}

			});
	}
	
	@Override
	public void onDestroy() {
		if(tPush!=null){
			tPush.stopPush();
		}
		// A success already cancelled the alarm, so it is cancelled here only when no attempt
		// succeeded.
		if(!isPush){
			cancelAlarmManager();
		}
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(isPushReceiver);
		super.onDestroy();
	}


	/***
	 *方法名  : sendNotification 
	 *描述    : 显示推送内容提示控件
	 *@param message
	 *返回值  : void
	 */
	private void sendNotification(int id,String message) {

		//创建管理
		
		NotificationManager noManager=(NotificationManager)TaskHelper.ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		//创建意图
		Intent intent=new Intent(this,PushLookActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("msg", message);
		// The message id is the request code, so each notification keeps its own
		// PendingIntent with its own id and message.
		PendingIntent preIntent=PendingIntent.getActivity(this,
		id,
		intent,
		PendingIntent.FLAG_UPDATE_CURRENT);
		//绑定数据(一个控件占两行)
		Notification notification = new Notification();
		//设置状态栏上的图标
		notification.icon=R.drawable.ic_launcher;
		//设置点击消息后，状态栏上的图标立即消失
		notification.flags |=Notification.FLAG_AUTO_CANCEL;
		//设置绑定信息
		notification.setLatestEventInfo(this, "系统通知", message, preIntent);
		//创建随机数
		int random = new Random().nextInt(NUMBER_1000000);
		//通知管理者显示消息
		noManager.notify(random, notification);
		
		AudioManager audioService =  (AudioManager) TaskHelper.ctx.getSystemService(Context.AUDIO_SERVICE);
		// The sound plays only in normal ringer mode; silent and vibrate modes skip it.
		if (audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			initBeepSound();
			if (mediaPlayer != null) {
				mediaPlayer.start();
			}
		} 
		
	
	}



	/**
	 *@description: 初始化提示音
	 *void
	 */
	private void initBeepSound() {
		// The player is built and prepared once and reused; if preparing throws IOException it
		// stays null, and the next notification tries again.
		if (mediaPlayer == null) {
			mediaPlayer =new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Rewinds after each play so the next start() begins at the start of the
					// sound.
					mp.seekTo(0);
				}
			});
			AssetFileDescriptor file = TaskHelper.ctx.getResources().openRawResourceFd(R.raw.order_get);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(1, 1);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	
	/**
	 *方法名  : getDate 
	 *描述    : 计算当前日期
	 *@return	yyyy-MM-dd
	 *返回值  : String
	 */
	private static String getDate(){
		// Formats the current time as year-month-day in the default time zone.
		Calendar ca=Calendar.getInstance();
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
		String date=sdf.format(ca.getTimeInMillis());
		return date;
	}
}
