/*
 * Wraps a ProgressDialog that is shown at construction and cannot be cancelled by the user. Later
 * updates go through a Handler bound to the constructing thread's looper, so hide and
 * changeTransDisp can be called from worker threads. Message 1 dismisses the dialog and clears
 * pdd, after which every message is ignored; message 2 replaces the title and message.
 */
package com.evretec.android.payservice.trans.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class WaitProcess {

	private Handler handler = null;
	private ProgressDialog pdd = null;
	private String strTitle ="";
	@SuppressLint("HandlerLeak")
	public WaitProcess(Activity act,String title,String msg,int flag) {
		pdd = new ProgressDialog(act);
		strTitle = title;
		pdd.setShowMessage(title,msg, flag);
		pdd.setCancelable(false);
		pdd.setCanceledOnTouchOutside(false);
		pdd.show();
		handler =  new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					if (pdd != null) {
						switch (msg.what) {
						case 0:
							pdd.show();
							break;
						case 1:
							pdd.dismiss();
							pdd = null;
							break;
						case 2:
							pdd.changeTransDisp(strTitle,(String) msg.obj);
						}
					}
				}
			}
		};
	}
	
	public void hide() {
		Message msg = new Message();
		msg.what = 1;
		msg.obj  = null;
		handler.sendMessage(msg);
	}
	
	public void changeTransDisp(String title,String disp) {
		strTitle = title;
		Message msg = new Message();
		msg.what = 2;
		msg.obj  = disp;
		handler.sendMessage(msg);
	}
}
