/*
 * A contract for controlling an MPOS card swiper: searching for and connecting to a Bluetooth
 * device, getting notice when the link is lost, and then sending device commands. These commands
 * cover card swipes, PIN entry, MAC calculation, work-key loading, setting and reading the clock,
 * AID and RID updates, buzzer and display control. Methods that talk to the device declare
 * SDKException, and those that encode text also declare UnsupportedEncodingException.
 */
package com.ixvazo.mpossdk;

import android.content.Context;

import com.ixvazo.mpossdk.bluetooth.ConnectListener;
import com.ixvazo.mpossdk.bluetooth.ConnectLostListener;
import com.ixvazo.mpossdk.bluetooth.MposDevice;
import com.ixvazo.mpossdk.bluetooth.SearchListener;
import com.ixvazo.mpossdk.exception.SDKException;
import com.ixvazo.mpossdk.model.CalMacResponse;
import com.ixvazo.mpossdk.model.DeviceInfo;
import com.ixvazo.mpossdk.model.InputPinResponse;
import com.ixvazo.mpossdk.model.SwipeCardResponse;
import com.ixvazo.mpossdk.model.TwiceAuthorResponse;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Module Name: MPOS刷卡器主控制器类
 */
public interface MposSwipe {
    /**
     * This is passed to loadWorkKey to pick which of the three work keys the key bytes and check
     * value apply to.
     */
    enum WorkType {PIN, MAC, TRACK}

    enum EcashTransType {SALE, BALANCE}

    /*-------------------------------------------外部方法------------------------------------------*/
    /**
     * 初始化设备地址
     *
     * @param device
     */
    void initM1Device(MposDevice device);

    /**
     * 连接蓝牙设备
     */
    void connectDevice(Context context, ConnectListener listener);

    /**
     * 搜索设备
     *
     * @param context
     * @param listener
     */
    void searchDevices(Context context, SearchListener listener);

    void stopSearch();

    void stopDevice();

    boolean isConnected();

    void setLostListener(ConnectLostListener listener);

    /*
    刷卡
     */
    SwipeCardResponse swipeCard(int mode, String timeout, String cardType) throws UnsupportedEncodingException, SDKException;

    boolean loadWorkKey(WorkType type, byte[] key, byte[] checkValue) throws SDKException;

    boolean setTime(String time) throws SDKException, UnsupportedEncodingException;

    /*
    MAC加密指令
     */
    CalMacResponse calMac(String data) throws SDKException;

    InputPinResponse inputPinWithPan(int mode, String pan, String amount) throws SDKException, UnsupportedEncodingException;

    boolean endPBOC() throws SDKException;

    /**
     * Both update methods return nothing and declare no checked exceptions, so progress and errors
     * are reported through the OnUpdateCallback instead.
     */
    void updateApp(InputStream stream, OnUpdateCallback callback);

    void updateAppFile(InputStream stream, byte type, OnUpdateCallback callback);

    boolean reset() throws SDKException;

    boolean updateAID(int index, String data) throws SDKException;

    boolean updateRID(int index, String data) throws SDKException;

    String getTime() throws SDKException;

    TwiceAuthorResponse twiceAuthorization(String data1, String data2) throws SDKException;

    boolean useBuzzer(short tone, short delay, short repeat, short interval) throws SDKException;

    boolean displayString(int region, int line, int delay, String content) throws SDKException;

    DeviceInfo getDeviceInfo() throws SDKException;
}
