/*
 * Declares a broadcast receiver whose onReceive does nothing, plus an inner Runnable that sleeps
 * three seconds, logging any interruption, and then creates an SMSServer instance.
 */
package com.brilarix.express.system.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilarix.express.system.messages.service.SMSServer;
import com.brilarix.express.util.io.MyLog;

public class SMSListener extends BroadcastReceiver{

	private final String TAG = "SMSListener";
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}
	
	public class ImplMessageTask implements Runnable {
		public void run() {
			try {
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
				MyLog.d(TAG,e.getMessage());
				e.printStackTrace();
			}
			SMSServer serv = new SMSServer();
		}
	}
}
