/*
 * Periodically asks the server whether receiving is open for the logged-in user. It mirrors the
 * answer in Constants.RCV_STATUS and notifies the UI thread when the answer is OPEN or STOP.
 */
package com.brilarix.express.system.async.asynctask.task;

import com.brilarix.express.system.async.asynctask.BaseRunable;
import com.brilarix.express.system.async.entity.RcvStatusQueryBean;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

public class QueryRcvStatusTask extends BaseRunable {
	
	private static final String TAG = QueryRcvStatusTask.class.getSimpleName();

	public QueryRcvStatusTask(Long period) {
		super.setPeriod(period);
	}

	/**
	 * Sends the user code from loginInfo.userCode with request code ACCT_28. A reply of "OPEN" or
	 * "STOP" sets the status and posts the matching open or close message. Any other reply changes
	 * nothing, and a PdaException is only logged.
	 */
	private void queryRcvStatus() {
		RcvStatusQueryBean en = new RcvStatusQueryBean();
		en.setCreatorCode(PropertieUtils.getProperties("loginInfo.userCode"));
		
		try {
			String isOpenRcv = NetWorkUtils.postDataBySync("ACCT_28",en,String.class);
			if (isOpenRcv.equals("OPEN")) {
				Constants.RCV_STATUS = "OPEN";
				// UI message failures are caught on their own, so the status already set stays in
				// place.
				try {
					MessageUtils.sendUIThreadMessage(Constants.MessageHandlerEnum.
							THREAD_MSG_GET_RCV_STATUS_OPEN.ordinal());

				} catch (Exception e) {
					MyLog.d(TAG, e.getMessage());
				}
			}else if (isOpenRcv.equals("STOP")) {
				Constants.RCV_STATUS = "STOP";
				try {
					MessageUtils.sendUIThreadMessage(Constants.MessageHandlerEnum.
							THREAD_MSG_GET_RCV_STATUS_CLOSE.ordinal());

				} catch (Exception e) {
					MyLog.d(TAG, e.getMessage());
				}
			}
		} catch (PdaException e) {
			MyLog.d(TAG, e.getMessage());
		}
	}
	
	@Override
	public void run() {
		queryRcvStatus();
	}

}
