/*
 * Asks the server for the account's collection status, using request code ACCT_28 and the
 * logged-in user code. A reply of OPEN or STOP is stored in the shared Constants.RCV_STATUS, and
 * the matching message is posted to the UI thread.
 */
package com.brilarix.express.system.async.service;

import com.brilarix.express.system.async.entity.RcvStatusQueryBean;
import com.brilarix.express.system.async.service.task.manager.BaseTask;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.net.NetWorkUtils;

/**
 * 说明：查询当前账号代收货款状态
 */
public class QueryRcvStatusTask extends BaseTask {
	@Override
	public void execute() {
		queryRcvStatus();
	}

	public void queryRcvStatus() { // 查询代收货款状态
		RcvStatusQueryBean queryBean = new RcvStatusQueryBean();
		String currentStatus = Constants.RCV_STATUS;
		queryBean.setCreatorCode(PropertieUtils.getProperties("loginInfo.userCode"));
		
		try {
			// Any reply other than OPEN or STOP leaves RCV_STATUS unchanged and sends no message.
			// A PdaException from the request is printed and likewise changes nothing.
			String status = NetWorkUtils.postDataBySync("ACCT_28",queryBean, String.class);
			// 若查询到的状态是：OPEN时,表示开启
			if(status.equals("OPEN")){
				Constants.RCV_STATUS = "OPEN";//代收状态变成开
				try {
				// If posting the UI message fails, the status already stored above is kept.
				MessageUtils.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_MSG_GET_RCV_STATUS_OPEN.ordinal());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(status.equals("STOP")){
				Constants.RCV_STATUS = "STOP";
				try {
				MessageUtils.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_MSG_GET_RCV_STATUS_CLOSE.ordinal());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			
		} catch (PdaException e1) {
			e1.printStackTrace();
		}
	
	}

}
