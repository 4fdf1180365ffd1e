/*
 * Wraps one shared card-reader SDK object behind a swiper-controller style API and reports every
 * result to the CSwiperStateChangedListener given to the constructor. Reading the KSN and swiping
 * a card each start a new worker thread, so onGetKsnCompleted, onDecodeCompleted and onError are
 * called off the caller's thread. setAmount only stores the amount and description, and
 * startCSwiper later passes them to the device, so setAmount has to come first.
 * connectBluetoothDevice sets the device address before connecting and reports the outcome through
 * onBluetoothBounded or onBluetoothConnectFail.
 */
package com.evretec.se10.jifupay;

import android.content.Context;

import com.jf.template.impl.CSwiperStateChangedListener;
import com.ixvazo.mpossdk.bluetooth.ConnectListener;
import com.ixvazo.mpossdk.bluetooth.MposDevice;
import com.ixvazo.mpossdk.exception.SDKException;
import com.ixvazo.mpossdk.impl.SE10JiFuImp;
import com.ixvazo.mpossdk.model.DeviceInfo;
import com.ixvazo.mpossdk.model.SwipeCardResponse;
import com.ixvazo.mpossdk.util.StringUtil;

public class CHXSwiperController {

    /**
     * Written by setAmount and read later by the swipe thread; it stays null if setAmount was
     * never called.
     */
    String amount = null;
    CSwiperStateChangedListener cSwiperListener;
    SE10JiFuImp swipeSE10Imp;

    Context mContext;
    String display = "";

    public CHXSwiperController(Context context, CSwiperStateChangedListener listener) {
        this.mContext = context;
        cSwiperListener = listener;
        // getInstance returns a shared SDK object, and the same listener is also registered on it
        // here.
        swipeSE10Imp = SE10JiFuImp.getInstance();
        swipeSE10Imp.setSwiperListener(listener);
    }

    public void restartCSwiper() {

    }

    public void stopCSwiper() {
        swipeSE10Imp.stopDevice();
    }

    /**
     * Returns at once; the KSN, or the SDK error code and message, arrive later from the worker
     * thread.
     */
    public void getCSwiperKsn() {
        new Thread() {
            @Override
            public void run() {
                try {
                    DeviceInfo deviceInfo = swipeSE10Imp.getDeviceInfo();
                    String ksn = deviceInfo.getKSN();
                    System.out.println(deviceInfo.toString());

                    cSwiperListener.onGetKsnCompleted(ksn);
                } catch (SDKException e) {
                    e.printStackTrace();
                    cSwiperListener.onError(e.getErrCode(), e.getMessage());
                }
            }
        }.start();
    }

    /**
     * currencyCharacter is ignored; only the amount and its description are kept for the next
     * startCSwiper.
     */
    public void setAmount(String inAmount, String inAmountDescription, String currencyCharacter) {

        amount = inAmount;
        display = inAmountDescription;

    }

    /**
     * ctrlmode is not read; the worker thread blocks in swipeCard for up to timeout, then decodes
     * the response into the listener's fields.
     */
    public void startCSwiper(int ctrlmode, final byte[] random, final byte[] appendData, final int timeout) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    SwipeCardResponse swipeCardResponse = swipeSE10Imp.swipeCard(timeout, random, appendData, CHXSwiperController.this.amount, CHXSwiperController.this.display);
                    System.out.println("" + swipeCardResponse.toString());

                    // 传递参数
                    String formatID = "";
                    String ksn = "";
                    String encTracks = "";
                    int track1Length = 0;
                    int track2Length = 0;
                    int track3Length = 0;
                    String randomNumber = "";
                    String maskedPAN = "";
                    String expiryDate = "";
                    String cardHolderName = "";
                    String cardType = "";
                    String cardMAC = "";
                    String icCardData = "";
                    boolean isICC = false;
                    String PINBlock = "";
                    String PARSTAT = "";

                    // For a magnetic-stripe card the extras string holds an 8-character random
                    // number followed by the MAC; with 24 characters of extras, randomNumber is
                    // characters 0–7 and cardMAC is characters 8–23.
                    if (swipeCardResponse.getCardType() == SwipeCardResponse.CardType.TRACK) {
                        isICC = false;
                        // 传递参数

                        ksn = swipeCardResponse.getKSN();
                        encTracks = swipeCardResponse.getOneTrack() + swipeCardResponse.getTwoTrack() + swipeCardResponse.getThreeTrack();
                        track1Length = swipeCardResponse.getTrack1Length();
                        track2Length = swipeCardResponse.getTrack2Length();
                        track3Length = swipeCardResponse.getTrack3Length();
                        randomNumber = swipeCardResponse.getExtras().substring(0, 8);
                        maskedPAN = swipeCardResponse.getPan();
                        expiryDate = swipeCardResponse.getExpiryDate();

                        cardType = "0";
                        cardMAC = swipeCardResponse.getExtras().substring(8, swipeCardResponse.getExtras().length());
                    }

                    // For an IC card the encrypted string has fixed-width fields: PAN 0–19, tracks
                    // 20–67, random 68–75, MAC 76–91, expiry 92–105, KSN 106–125, and IC data from
                    // 126 to the end; a shorter string makes substring throw an exception that the
                    // SDKException handler does not catch.
                    if (swipeCardResponse.getCardType() == SwipeCardResponse.CardType.IC) {
                        isICC = true;
                        // 传递参数

                        String res = swipeCardResponse.getEncryptedIcParams();
                        int index = 0;
                        // Java evaluates the arguments left to right, so the start is the old
                        // index and "index += 20" supplies the end and advances the index in one
                        // step.
                        maskedPAN = res.substring(index, index += 20);
                        encTracks = res.substring(index, index += 44 + 4);
                        track2Length = 24;
                        randomNumber = res.substring(index, index += 8);
                        cardMAC = res.substring(index, index += 16);
                        // expiry date field is 14 characters long, only the first 8 are decoded
                        expiryDate = StringUtil.hexStr2Str(res.substring(index, index + 8));
                        // The substring call above does not move the index, so the whole
                        // 14-character expiry field is skipped here.
                        index += 14;
                        ksn = res.substring(index, index += 20);

                        icCardData = res.substring(index, res.length());
                    }
                    // Fields not set by the matching card-type branch keep their defaults ("" or
                    // 0); formatID, cardHolderName, PINBlock and PARSTAT are empty in every case.
                    cSwiperListener.onDecodeCompleted(formatID, ksn, encTracks, track1Length, track2Length, track3Length, randomNumber, maskedPAN, expiryDate, cardHolderName, cardType, cardMAC, icCardData, isICC, PINBlock, PARSTAT);

                } catch (SDKException e) {
                    e.printStackTrace();
                    cSwiperListener.onError(e.getErrCode(), e.getMessage());
                }
            }
        }.start();
    }

    public boolean isDevicePresent() {
        return swipeSE10Imp.isConnected();
    }

    /**
     * A failing SDK call is only printed, so the caller gets no error signal.
     */
    public void sendOnlineProcessResult(String result) {
        // 发送联机处理结果
        try {
            swipeSE10Imp.twiceAuthorization(null, result);
        } catch (SDKException e) {
            e.printStackTrace();
        }
    }

    public void connectBluetoothDevice(int bondTime, String bluetoothAddress) {
        // 绑定蓝牙
        swipeSE10Imp.initM1Device(new MposDevice().setAddress(bluetoothAddress));
        swipeSE10Imp.connectDevice(mContext, new ConnectListener() {
            @Override
            public void connectStatus(boolean connected) {
                // 绑定蓝牙结果回调模块， true为绑定蓝牙成功， false为绑定蓝牙失败
                if (connected) {
                    cSwiperListener.onBluetoothBounded();
                } else {
                    cSwiperListener.onBluetoothConnectFail();
                }
            }
        });
    }

    /**
     * Makes the same call as stopCSwiper.
     */
    public void disconnectBT() {
        // 解绑
        swipeSE10Imp.stopDevice();
    }

    public void printData(String text) {
    }
}
