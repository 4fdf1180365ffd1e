/*
 * Periodic task that counts orders whose reminder time is near or already past, and alerts the
 * user. Each run gets the current time and the time 15 minutes later, asks the DAO for counts in
 * that window, and posts one notification that opens ToManageOrderListActivity. It plays a sound
 * only in normal ringer mode. The sound player is built lazily, kept in a field and reused on
 * later runs.
 */
package com.brilarix.express.accept.neworder.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.brilarix.express.R;
import com.brilarix.express.accept.neworder.ToManageOrderListActivity;
import com.brilarix.express.accept.neworder.dao.OrderListDao;
import com.brilarix.express.accept.neworder.dao.OrderListDaoImpl;
import com.brilarix.express.system.async.service.task.manager.BaseTask;
import com.brilarix.express.system.async.service.task.manager.TaskHelper;
import com.brilarix.express.util.common.DateUtils;

import java.io.IOException;
import java.util.Calendar;

/**
 * 
 * 异步定时任务，检查接货提醒
 * 
 */
public class RemindListener extends BaseTask {

	/**
	 * Created once per task instance; every run of checkReceiveRemind queries through this same
	 * DAO.
	 */
	OrderListDao dao = new OrderListDaoImpl();
	
	/**
	 * Stays null until the first sound is needed, and is set back to null if loading the sound
	 * fails, so the next alert tries again.
	 */
	MediaPlayer remindMediaPlayer = null;
	
	@Override
	public void execute() {
		checkReceiveRemind();
	}

	private void checkReceiveRemind() {
		// Only hour and minute are kept, so the window wraps past midnight: at 23:50 the values
		// passed are "00:05" and "23:50".
		Calendar ca = Calendar.getInstance();
		String curTime = DateUtils.convertDateToString(ca.getTime(), "HH:mm");
		
		ca.add(Calendar.MINUTE, 15);
		String nextTime = DateUtils.convertDateToString(ca.getTime(), "HH:mm");
		
		int[] bills = dao.getOntimeOrder(nextTime,curTime);
		
		// The message treats bills[0] as the total and bills[1] as the overdue part. With [5, 2]
		// it reports 2 overdue and 3 upcoming. Nothing is posted when the total is zero.
		if(bills[0] > 0){
			String remindmsg;
			if(bills[1]>0){
				remindmsg = "您有"+bills[1]+"条订单超出提醒时间，"+(bills[0]-bills[1])+"条订单即将到达提醒时间，请及时处理";
			}else{
				remindmsg = "您有"+(bills[0]-bills[1])+"条订单即将到达提醒时间，请及时处理";
			}
			NotificationManager noManager = (NotificationManager)TaskHelper.ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes the earlier reminder under id 1, so only the newest counts are shown when it
			// is posted again under the same id.
			noManager.cancel(1);
			Intent intent = new Intent(TaskHelper.ctx, ToManageOrderListActivity.class);
			PendingIntent preIntent = PendingIntent.getActivity(TaskHelper.ctx, 0, intent,0);
			Notification notification = new Notification(); 
			notification.icon = R.drawable.ic_launcher; 
			notification.setLatestEventInfo(TaskHelper.ctx, "接货提醒", remindmsg, preIntent);
			
			noManager.notify(1, notification);

			//play notice message
			AudioManager audioService= (AudioManager)TaskHelper.ctx.getSystemService(Context.AUDIO_SERVICE);
			if(audioService.getRingerMode()==AudioManager.RINGER_MODE_NORMAL){
				initBeepSound();
				// initBeepSound leaves the field null after an IOException, so this check skips
				// playback instead of failing.
				if (remindMediaPlayer != null) {
					remindMediaPlayer.start();
				}
			}
			
		}
		
	}

	private void initBeepSound() {

		// The player is built and prepared only once and then reused across runs.
		if (remindMediaPlayer == null) {
			remindMediaPlayer = new MediaPlayer();
			remindMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			remindMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Rewinds after each playback so the next start() plays the sound from
							// the beginning.
							mp.seekTo(0);
						}
					});

			AssetFileDescriptor file = TaskHelper.ctx.getResources()
					.openRawResourceFd(R.raw.order_time_out);
			try {
				remindMediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				remindMediaPlayer.setVolume(1.0f, 1.0f);
				remindMediaPlayer.prepare();
			} catch (IOException e) {
				// Drops the half-set-up player so a later alert builds a new one.
				remindMediaPlayer = null;
			}
		}
	}

}
