/*
 * Runs a listener's onTask on a new background thread and delivers its boolean result to onResult
 * on the thread that built the TransAsyn. Work starts inside the constructor, and the result
 * travels through the btaysnret field and a what=0 message to the Handler.
 */
package com.evretec.android.payservice.trans;

import android.os.Handler;
import android.os.Message;

public class TransAsyn {
	Handler callbackHandler = null;
	TransAsynListener listenCallBack = null;
	boolean btaysnret = false;
	
	public TransAsyn(TransAsynListener listen)
	{
		listenCallBack = listen;
    	// The no-argument Handler binds to the constructing thread's Looper, so construction must
    	// happen on a thread that has one, such as the main thread.
    	callbackHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
    			if ( Thread.currentThread().isInterrupted() )
    			{
    				return;
    			}    			
    			switch (msg.what)
    			{
	    			case 0:
	    				funcThreadCallBack();
	    				break;
	    			default:
	    				break;
                }
    			return;
            }
        };

        Thread handleThread = new Thread(new Runnable(){
        	@Override
        	public void run() {
        		funcThreadProcess();
        	}
        });
        handleThread.start();
	}
	
	private void funcThreadCallBack()
	{
		listenCallBack.onResult( btaysnret );
	}
	private void funcThreadProcess()
	{
		btaysnret = listenCallBack.onTask();
		callBack();
	}
	public void callBack()
	{
		Message msg = new Message();
        msg.what = 0;
        msg.obj = null;
		callbackHandler.sendMessage(msg);
	}
	
}
