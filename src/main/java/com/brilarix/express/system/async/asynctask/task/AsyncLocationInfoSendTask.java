/*
 * Each run posts the THREAD_MSG_ADDRESS_AUTO message to the UI thread through MessageUtils,
 * logging any exception so it does not escape the scheduled run.
 */
package com.brilarix.express.system.async.asynctask.task;

import com.brilarix.express.system.async.asynctask.BaseRunable;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.io.MyLog;

public class AsyncLocationInfoSendTask extends BaseRunable{

	public static final String TAG=AsyncLocationInfoSendTask.class.getSimpleName();
	public AsyncLocationInfoSendTask(Long period){
		super.setPeriod(period);
	}
	
	@Override
	public void run() {
		try {
			MessageUtils.sendUIThreadMessage(Constants.MessageHandlerEnum.
					THREAD_MSG_ADDRESS_AUTO.ordinal());

		} catch (Exception e) {
			MyLog.e(TAG, e.getMessage());
		}
	}

}
