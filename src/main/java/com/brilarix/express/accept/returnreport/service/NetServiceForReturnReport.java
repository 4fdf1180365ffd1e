/*
 * Sends one return report to the server on a background thread and reports the outcome to the UI
 * thread as a Message. The caller passes a map whose "sendReturnReport" entry holds the entity,
 * then calls start; without that key no thread runs and no message is posted. The thread makes a
 * synchronous request, records success or failure in strings, packs them into a Bundle and hands a
 * message tagged THREAD_MSG_SUBMIT_RETURN_REPORT to MessageUtils.
 */
package com.brilarix.express.accept.returnreport.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.brilarix.express.accept.returnreport.entity.ReturnReportEntity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 退货上报网络请求
 *
 */
public class NetServiceForReturnReport {
	/**
	 * 上下文对象
	 */
    private Context ctx;
    /**
     * 上报信息
     */
    private Map<String, ReturnReportEntity> dataMap;
    
    /**
     * 退货上报网络请求
     * @param ctx
     *            上下文对象
     * @param dataMap
     *            集合
     */
    public NetServiceForReturnReport(Context ctx,
            Map<String, ReturnReportEntity> dataMap) {
        this.ctx = ctx;
        this.dataMap = dataMap;
    }
    
    /**
     * 开始发送退货上报请求
     */
    public void start() {
        if (dataMap.containsKey("sendReturnReport")) {
            // 发送单号到服务器
            new SendReturnReportThread().start();
        }     
    }
    
    /**
     * 发送单号到服务器线程
     */
    private class SendReturnReportThread extends Thread {

        @Override
        public void run() {
        	 ReturnReportEntity rrEntity = dataMap.get("sendReturnReport");
             String error = "";
             String success = "";
             String errorMsg = "";
             List<ReturnReportEntity> sucList = new ArrayList<ReturnReportEntity>();
        
            try {
               // Blocks this worker thread until the ACCT_48 request completes; a PdaException
               // jumps to the catch, so the success string stays empty.
               NetWorkUtils.postDataBySync("ACCT_48", rrEntity,ReturnReportEntity.class);
                // The success value is the waybill code in single quotes with a trailing comma,
                // for example 'A123',.
                success += ("'" + rrEntity.getWblCode() + "',");
				sucList.add(rrEntity);
            } catch (PdaException e) {
                MyLog.e("SendReturnReportThread:" + rrEntity.getWblCode(),
                        e.getMessage());
                errorMsg = e.getMessage();
                error += (rrEntity.getWblCode() + ",");
            }
            Bundle bund= new Bundle();
            if (success.length() > 0) {
              bund.putString("success", success);
            }
            if (error.length() > 0) {
              // The failure key carries the exception message, not the waybill codes; the error
              // string only decides whether the key is set.
              bund.putString("failure",errorMsg );
            }
            Message msg = new Message();
            msg.what = Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_RETURN_REPORT.ordinal();
            msg.setData(bund);
            // Any failure to deliver the message is logged and swallowed, so the thread still ends
            // normally.
            try {
                MessageUtils.sendUIThreadMessage(msg);
            } catch (Exception e) {
                MyLog.e("提交订单", "发送返回信息失败");
            }
        }
        
    }
}
