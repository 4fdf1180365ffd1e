/*
 * Checks on a background thread whether a NotificationService from any app is running, and reports
 * the outcome through a callback. For each match, it posts to a Handler that broadcasts to that
 * package's "lockReceiver" action. It then waits up to three seconds for objNotify(). The reported
 * answer is whatever setServiceRunning stored in the meantime, so the reply path must call
 * setServiceRunning before objNotify.
 */
package com.quamevo.push.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 服务的帮助类
 */
public class ServiceUtil {
    private Context context;
    /**
     * Monitor guarding notified; the worker waits on it and objNotify wakes it.
     */
    private Object obj = new Object();
    private boolean isServiceRunning = false;
    /**
     * Set by objNotify so that a notify arriving before the worker starts waiting is not lost.
     */
    private boolean notified = false;
    private static final long REPLY_TIMEOUT_MS = 3000;

    public ServiceUtil(Context con) {
        context = con;
    }

    /**
     * Built with no Looper argument, so the Handler binds to the thread that constructs
     * ServiceUtil, and that thread must have a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bd = msg.getData();


            // Example: package com.example gives action com.example.lockReceiver, sent with type
            // "1" and this app's own package name.
            Intent intent = new Intent(bd.getString("packageName") + ".lockReceiver");
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("type", "1");
            context.sendBroadcast(intent);
            System.out.println(bd.getString("packageName"));
        }

    };

    public void objNotify() {
        synchronized (obj) {
            notified = true;
            obj.notify();
        }
    }

    public void setServiceRunning(boolean isRun) {
        isServiceRunning = isRun;
    }

    /**
     * 判断service是否运行 通过类名区别
     *
     * @param callBack 回调函数
     */
    public void isRun(final ServiceRunningCallBack callBack) {
        // Reset before scanning so that a true left over from an earlier check is not reported.
        isServiceRunning = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ActivityManager manager = (ActivityManager) context
                            .getSystemService(Context.ACTIVITY_SERVICE);

                    for (ActivityManager.RunningServiceInfo service : manager
                            .getRunningServices(Integer.MAX_VALUE)) {

                        if ("com.quamevo.push.client.NotificationService"
                                .equals(service.service.getClassName())) {

                            Message msg = new Message();
                            Bundle bd = new Bundle();
                            bd.putString("packageName", service.service.getPackageName());
                            msg.setData(bd);
                            synchronized (obj) {
                                // Cleared before sending, so the wait for this service needs a
                                // fresh objNotify.
                                notified = false;
                            }
                            handler.sendMessage(msg);
                            try {
                                synchronized (obj) {
                                    // The deadline loop keeps the total wait at 3000 ms despite
                                    // spurious wakeups; on timeout it breaks and the scan moves to
                                    // the next service.
                                    long deadline = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
                                    while (!notified) {
                                        long remain = deadline - System.currentTimeMillis();
                                        if (remain <= 0) {
                                            break;
                                        }
                                        obj.wait(remain);
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs on the worker thread, even when an exception cut the scan short.
                callBack.isServiceRunning(isServiceRunning);
            }
        }).start();
    }

    interface ServiceRunningCallBack {
        public abstract void isServiceRunning(boolean isrun);
    }
}
