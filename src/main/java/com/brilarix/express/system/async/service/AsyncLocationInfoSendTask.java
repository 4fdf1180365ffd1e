/*
 * Each run posts the address-auto message to the UI thread; any exception from the send is logged
 * under the class's simple name and swallowed.
 */
package com.brilarix.express.system.async.service;

import com.brilarix.express.system.async.service.task.manager.BaseTask;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.io.MyLog;

public class AsyncLocationInfoSendTask extends BaseTask {
	public static final String TAG = AsyncLocationInfoSendTask.class.getSimpleName();
	@Override
	public void execute() {
		try {
			MessageUtils.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_MSG_ADDRESS_AUTO
					.ordinal());
		} catch (Exception e) {
			MyLog.e(TAG, e.getMessage());
		}
	}

}
