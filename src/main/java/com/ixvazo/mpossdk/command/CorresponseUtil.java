/*
 * Sends one command frame to the POS over the Bluetooth controller and blocks until a reply shows
 * up in the shared static dataList, the timer runs out or the link drops. translate bumps the
 * shared package id, packs the frame through the shared HandleProtocol, writes it, then calls
 * read. read polls dataList every 50 ms until the volatile timeout flag is raised by the timer
 * task or by reset(). When nothing arrives, translate throws SDKException "09" if reset() ended
 * the wait and "99" otherwise. translate and read lock only the instance, while packageId,
 * dataList, timer and timeout are static.
 */
package com.ixvazo.mpossdk.command;

import com.ixvazo.mpossdk.bluetooth.BluetoothController;
import com.ixvazo.mpossdk.exception.SDKException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CorresponseUtil {

    /**
     * 序号
     */
    public static int packageId = 0x00;

    /**
     * 协议组装与解析
     */
    public static HandleProtocol handleProtocol = new HandleProtocol();

    public static List<byte[]> dataList = new ArrayList<byte[]>();

    private static volatile boolean timeout = false;

    private boolean isReset = false;

    private static Timer timer;

    public enum TIMEOUT_TYPE {
        //1s超时
        ONE,
        //3s超时
        SHORT,
        //5s超时
        MIDDLE,
        //10s超时
        LONG,
        //自定义超时，在传入的秒数上再加10s
        CUSTOM;

    }

    /**
     * 指令 响应结果匹配
     *
     * @param cmd  二级命令
     * @param data 发送给pos的数据（可以为空，比如查找pos，重置pos）
     * @return RespResult 返回java结构化对象
     */
    public synchronized RespResult translate(byte[] cmd, byte[] data, int dataLength, TIMEOUT_TYPE tmo_type, int timeout) throws SDKException {

        // Ids run 1..255 and skip 0 after wrapping: 255 becomes 256, which is reset to 1.
        packageId++;
        if (packageId > 0xff) {
            packageId = 1;
        }

        byte[] snd_data = handleProtocol.packProtocol((byte) packageId, cmd, data);
        //write Data
        BluetoothController.getInstance().write(snd_data);

        // For CUSTOM the caller's seconds get 10 more, so timeout 20 waits 30000 ms; other types
        // ignore the timeout argument.
        int outTime = setTimeout(tmo_type, timeout);
        //读取数据
        byte[] re_data = read(outTime);

        if (re_data != null) {
            //处理完响应
            RespResult resp = handleProtocol.unpackageProtocol(re_data, cmd);
            return resp;
        } else {
            // read clears isReset when it starts, so only a reset() during this wait gives "09".
            if (isReset) {
                throw new SDKException("09");
            } else {
                throw new SDKException("99");
            }
        }
    }

    private int setTimeout(TIMEOUT_TYPE tmo_type, int timeout) {
        int outTime;
        if (tmo_type.equals(TIMEOUT_TYPE.SHORT)) {
            outTime = 3 * 1000;
        } else if (tmo_type.equals(TIMEOUT_TYPE.ONE)) {
            outTime = 1 * 1000;
        } else if (tmo_type.equals(TIMEOUT_TYPE.LONG)) {
            outTime = 10 * 1000;
        } else if (tmo_type.equals(TIMEOUT_TYPE.CUSTOM)) {
            outTime = (timeout + 10)* 1000;
        } else {
            // MIDDLE lands here and waits 5000 ms.
            outTime = 5 * 1000;
        }
        return outTime;
    }

    public void cleanList() {
        dataList.clear();
    }


    /**
     * Returns and removes the oldest queued frame, or null if the timer fires, reset() is called
     * or the link is down before any data arrives.
     */
    public synchronized byte[] read(long waitingTime) {
        isReset = false;
        startTimer(waitingTime);

        timeout = false;
        byte[] buffer = null;

        // The 50 ms sleep below keeps this loop from spinning while it waits.
        while (!timeout && BluetoothController.getInstance().isConnected()) {
            if (dataList.size() > 0) {
                //move data to buffer
                buffer = dataList.get(0);
                dataList.remove(0);
                break;
            }

            try {
                Thread.sleep(50);
                continue;
            } catch (InterruptedException e) {
                // An interrupt is only printed and polling goes on, so interrupting the thread
                // does not end the wait.
                e.printStackTrace();
            }
        }

        // Cancels this wait's timer so its task cannot raise timeout during a later read.
        timer.cancel();
        return buffer;

    }

    /**
     * Cancels its own Timer, ending that timer's thread, then raises the timeout flag that read
     * polls.
     */
    static class TimerTestTask extends TimerTask {

        public TimerTestTask() {
            super();
        }

        @Override
        public void run() {
            timer.cancel();
            timeout = true;
        }
    }

    /**
     * Each call replaces the static timer, so only the newest timer can still be cancelled through
     * it.
     */
    public static void startTimer(long ms) {
        timer = new Timer();
        timer.schedule(new TimerTestTask(), ms);
    }

    /**
     * Does nothing before the first read; afterwards it ends the current wait and marks it as a
     * reset.
     */
    public void reset() {
        if (timer != null) {
            isReset = true;
            timer.cancel();
            timeout = true;
        }
    }

}
