/*
 * Runs the return-order request on a worker thread and reports back through a Handler. start
 * launches the thread only when the data map holds a "wayBill" entry. The thread passes that
 * BackWayBill to NetWorkUtils.postDataBySync with "ACCT_45" and BackOrder as the expected type. It
 * then posts a Message: what 0 carries the BackOrder under "orderBackResponse", and what 1 carries
 * the exception text under "errorMes".
 */
package com.brilarix.express.accept.backneworder.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brilarix.express.accept.backneworder.entity.BackOrder;
import com.brilarix.express.accept.backneworder.entity.BackWayBill;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.Map;

/**
 * 接返单时的业务处理类
 * 
 */
public class BackNewOrderService {
    /**
     * 打印日志用来区分
     */
    private static final String TAG = BackNewOrderService.class.getSimpleName();

    /**
     * 使用的Activity
     */
    private Context ctx;
    /**
     * 传递的数据
     */
    private Map dataMap;
    /**
     * 接收处理结果的Handler
     */
    private Handler handle;

    /**
     * 
     * 构造方法
     */
    public BackNewOrderService(Context ctx, Handler handle, Map dataMap) {
        this.ctx = ctx;
        // 赋值
        this.handle = handle;
        this.dataMap = dataMap;
    }

    /**
     * 
     * 功能：开始接返单业务
     */
    public void start() {
        // 来获取运单
        if (dataMap.containsKey("wayBill")) {
            // Without a "wayBill" key nothing runs and the handler gets no message. Each call to
            // start launches a separate thread.
            new OrderThread().start();
        }
    }

    // 内部类
    private class OrderThread extends Thread {

        @Override
        public void run() {
        	// The value under "wayBill" must be a BackWayBill. The cast happens before the try,
        	// and only a PdaException becomes a what-1 message.
        	BackOrder response = null;
            // 获取运单对象
            BackWayBill wayBill = (BackWayBill) dataMap.get("wayBill");
            try {
                // 获取返回的数据
                response = NetWorkUtils.postDataBySync("ACCT_45",
                        wayBill, BackOrder.class);
                Bundle bund = new Bundle();
                // 无异常则处理返回的信息流
                bund.putSerializable("orderBackResponse", response);
                Message mes = new Message();
                mes.what = 0;
                mes.setData(bund);
                // The handler handles the message on its own looper's thread, so a handler built
                // on the main thread can update views there.
                handle.sendMessage(mes);
            } catch (PdaException e) {
                Bundle bund = new Bundle();
                bund.putString("errorMes", e.getMessage());
                Message mes = new Message();
                mes.what = 1;
                mes.setData(bund);
                handle.sendMessage(mes);
                MyLog.e("错误返单信息", e.getMessage());
            }
        }
    }
}
