/*
 * Drives a card-payment session on Android. It picks or reconnects a Bluetooth card reader, signs
 * the terminal in to the host, reads a card and PIN, sends a sale, and reverses a sale whose
 * outcome is unknown. startTrans is the entry point: it either opens a device-picker dialog or
 * reaches getDeviceInfo, which starts a worker thread that runs sign-in, or swipeCardAndInputPin
 * followed by enterTrans and transSale. The shared requestFieldGroup and responseFieldGroup carry
 * message fields between these steps. transData holds a pipe-separated reversal record that is
 * written before a sale is sent and cleared once its outcome is settled. transPListener must be
 * set before startTrans, because the connection check dereferences it.
 */
package com.evretec.android.payservice.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.brilarix.express.R;
import com.ixvazo.common.SharedPreferencesHelper;
import com.ixvazo.mpossdk.MposSwipe;
import com.ixvazo.mpossdk.bluetooth.ConnectListener;
import com.ixvazo.mpossdk.bluetooth.MposDevice;
import com.ixvazo.mpossdk.bluetooth.SearchListener;
import com.ixvazo.mpossdk.exception.SDKException;
import com.ixvazo.mpossdk.impl.MposSwipeRouChangImp;
import com.ixvazo.mpossdk.model.DeviceInfo;
import com.ixvazo.mpossdk.model.InputPinResponse;
import com.ixvazo.mpossdk.model.SwipeCardResponse;
import com.ixvazo.mpossdk.model.TwiceAuthorResponse;
import com.ixvazo.mpossdk.util.TlvUtil;
import com.ixvazo.utils.DateUitl;
import com.ixvazo.utils.StringUtil;
import com.ixvazo.utils.SystemUtil;
import com.evretec.android.payservice.activity.BaseActivity;
import com.evretec.android.payservice.app.PosApplication;
import com.evretec.android.payservice.data.FieldGroup;
import com.evretec.android.payservice.db.DataHelper;
import com.evretec.android.payservice.db.LogInfo;
import com.evretec.android.payservice.trans.TransComm;
import com.evretec.android.payservice.trans.TransCommUI;
import com.evretec.android.payservice.trans.TransData;
import com.evretec.android.payservice.trans.TransFinance;
import com.evretec.android.payservice.trans.TransLogin;
import com.evretec.android.payservice.trans.TransNoticeResult;
import com.evretec.android.payservice.trans.ui.TransPListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PayService {

    private static final String TAG = "PayActivity";

    /**
     * Filled by getReverse with the stored log row that matches the pending reversal;
     * transSaleReverse marks that row as reversed once the host accepts, then resets this field to
     * null.
     */
    protected LogInfo logReverse = null;
    /**
     * Persistent reversal store: setReverse writes the record and raises its flag, getReverse and
     * NeedReverse read it, and clrReverseTransData clears it after a settled outcome.
     */
    protected TransData transData = new TransData();//冲正数据
    MposSwipeRouChangImp ixvazoSwipe = (MposSwipeRouChangImp) MposSwipeRouChangImp.getInstance();

    /**
     * Selects which business flow the worker thread runs. curTransType below only chooses the
     * progress title, so the two can differ while a sale first signs in.
     */
    private TransType transType;
    /**
     * Raw amount as passed to startTrans; swipeCardAndInputPin pads its own copy to 12 digits
     * before showing it on the reader.
     */
    private String amount = null;
    public FieldGroup requestFieldGroup = null;
    public FieldGroup responseFieldGroup = null;

    private boolean btaysnret = false;
    private boolean bOverAutoReverse = false;
    public TransPListener transPListener = null;
    /**
     * Set only when a sale succeeds and handed out by getLogItem; it stays null or keeps the
     * previous value otherwise.
     */
    private LogInfo logInfo;

    protected PosApplication appinfo;
    public TransCommUI tCommUI;
    private MposDevice curDevice;
    protected Activity mContext;
    SharedPreferencesHelper SPUtils;
    /**
     * Reader address, taken either from preferences or from the dialog row the user taps;
     * getDeviceInfo saves it back to preferences only after device info is read.
     */
    private String rightAddress = null;
    private TransType curTransType;
    /**
     * Recorded after each swipe; it picks the field 60 suffix in transSale and gates the IC-only
     * path in doSecondAutu.
     */
    private SwipeCardResponse.CardType cardType;

    /**
     * getDeviceInfo dispatches only SIGNIN and SALE; SALE_REVERSE is set internally by
     * btReverseThreadProcess and only changes the title and the result callback.
     */
    public enum TransType {
        SIGNIN, SALE, SALE_REVERSE
    }


    /**
     * Keeps the activity for dialogs, UI-thread posts and the database; the preferences helper is
     * initialised here so that startTrans can read the saved reader address.
     */
    public PayService(Activity context, TransCommUI tCommUI) {
        appinfo = PosApplication.getPosData(context);
        this.tCommUI = tCommUI;
        mContext = context;
        SPUtils = SharedPreferencesHelper.getInstance();
        SPUtils.init(mContext);
    }


    /**
     * Entry point for one transaction. It resets both field groups, so values left from a previous
     * transaction are never sent. Stored type and amount are then read later on the worker thread.
     * The method is synchronized so that two calls cannot interleave these field writes.
     */
    public synchronized void startTrans(TransType type, String amt) {
        this.transType = type;
        this.curTransType = type;
        setProgressTitle();
        requestFieldGroup = new FieldGroup();
        responseFieldGroup = new FieldGroup();
        amount = amt;
        if (amt != null) {
            // Left-pads to 12 digits with a fixed run of 11 zeros, so amt must be 1 to 12
            // characters long, for example "100" gives "000000000100"; an empty or longer value
            // makes substring throw StringIndexOutOfBoundsException.
            requestFieldGroup.AmountOfTransactions = "00000000000".substring(0, 12 - amt.length()) + amt;
        }
        String address = SPUtils.getStringValue("deviceAddress");
        Log.d("", "address = " + address);
        // With no saved reader the user must pick one; the dialog's connect button then calls
        // transForGetDevInfo itself.
        if (address == null) {
            showDialog();
        } else {
            rightAddress = address;
            // An already connected reader skips reconnection and goes straight to reading device
            // info on the calling thread.
            if (transPListener.isConnected()) {
                transForGetDevInfo();
            } else {
                transPListener.onDevConnect(new ConnectListener() {
                    @Override
                    public void connectStatus(boolean isSuc) {
                        if (isSuc) {
                            try {
                                getDeviceInfo();
                            } catch (SDKException e) {
                                // A communication failure reported by the reader reopens the
                                // picker so that a different device can be chosen; any other SDK
                                // error is shown as a failed transaction.
                                if (StringUtils.isNotBlank(e.getMessage()) && e.getMessage().contains("通讯异常")) {
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog();
                                        }
                                    });
                                    return;
                                }
                                notifyShowText("交易失败", "失败原因\n" + e.getMessage());
                            }
                        } else {
                            // The connect callback may arrive off the UI thread, so the dialog is
                            // built through runOnUiThread.
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDialog();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Wraps getDeviceInfo for callers that cannot propagate SDKException, and turns that exception
     * into a failure message.
     */
    private void transForGetDevInfo() {
        try {
            getDeviceInfo();
        } catch (SDKException e1) {
            notifyShowText("交易失败", "失败原因\n" + e1.getMessage());
        }
    }

    /**
     * Maps curTransType to a Chinese title for the progress display; the call is skipped when no
     * listener is set yet.
     */
    private void setProgressTitle() {
        String title = "";
        switch (curTransType) {
            case SIGNIN:
                title = "签到";
                break;
            case SALE:
                title = "消费";
                break;
            case SALE_REVERSE:
                title = "冲正";
                break;
        }
        if (transPListener != null) {
            transPListener.onSetProgressTitle(title);
        }
    }

    /**
     * Reads terminal and merchant identifiers from the reader into the request. Network work is
     * then moved to a new thread, so callers on the UI thread return at once. When no device info
     * comes back, nothing further runs and the saved address is left unchanged.
     */
    private void getDeviceInfo() throws SDKException {
        DeviceInfo deviceInfo = transPListener.onGetDeviceInfo();
        if (deviceInfo == null) {
            notifyShowText("提示", "获取Mpos设备信息失败！");
        } else {
            SPUtils.putStringValue("deviceAddress", rightAddress);
            // The terminal ID comes from the reader's KSN as returned, while the merchant ID is
            // the CSN hex-decoded into text.
            requestFieldGroup.CardAcceptorTerminalIdentification = deviceInfo.getKSN(); // 终端号
            requestFieldGroup.CardAcceptorIdentificationCode = StringUtil.hexStr2Str(deviceInfo.getCSN());  // 商户号
            new Thread() {
                @Override
                public void run() {
                    // Only SIGNIN and SALE do work here; any other type starts a thread that ends
                    // without action.
                    switch (transType) {
                        case SIGNIN:
                            if (transLoginYL()) {
                                notifyShowText("签到", "签到成功");
                            } else {
                                notifyShowText("签到", "签到失败");
                            }
                            break;
                        case SALE:
                            try {
                                swipeCardAndInputPin("消费", amount);
                            } catch (SDKException e) {
                                e.printStackTrace();
                                notifyShowText("交易失败", "失败原因\n" + e.getMessage());
                            }
                            break;
                    }
                }
            }.start();
        }
    }

    private void swipeCardAndInputPin(String msg, String amt) throws SDKException {
        // Parameters are reloaded first so that the logon flag reflects what an earlier sign-in
        // wrote.
        appinfo.ReadPars();
        //先签到
        if (!appinfo.isNeedLogon() || transLoginYL()) {
            // transLoginYL switches the title to sign-in, so the sale title is restored here.
            curTransType = transType;
            setProgressTitle();
            if (amt != null) {
                amt = "00000000000".substring(0, 12 - amt.length()) + amt;
            }
            SwipeCardResponse swipeCardResponse = transPListener.onSwipeCard(msg, amt);
            if (swipeCardResponse == null) {
                notifyShowText("提示", "刷卡或读卡失败!");
            } else {
                // Padding F characters are stripped from the PAN before it goes into the request.
                requestFieldGroup.PrimaryAccountNumber = swipeCardResponse.getPan().replace("F", ""); //主账号
                cardType = swipeCardResponse.getCardType();// 卡类型
                requestFieldGroup.DateOfExpired = swipeCardResponse.getExpiryDate(); //卡有效期
                // The null check is on the two-track value, but the stored data is the unencrypted
                // track 2 with '=' replaced by 'D'.
                if (swipeCardResponse.getTwoTrack() != null) {
                    requestFieldGroup.Track2Data = swipeCardResponse.getUnencryptedTrack2Data().replace("=", "D"); // 二磁道信息
                }
                if (swipeCardResponse.getThreeTrack() != null) {
                    requestFieldGroup.Track3Data = swipeCardResponse.getThreeTrack().replace("=", "D"); // 三磁道信息
                }
                if (swipeCardResponse.getIcParams() != null) {
                    requestFieldGroup.IntergratedCircuitCardSystemRelatedData = swipeCardResponse.getIcParams(); // IC卡数据
                }
                if (swipeCardResponse.getCarSeq() != null)
                    requestFieldGroup.CardSequenceNumber = swipeCardResponse.getCarSeq(); //卡序列号

                InputPinResponse pinResponse = null;
                if (transPListener != null) {
                    pinResponse = transPListener.onPinInput(swipeCardResponse.getCardType(), swipeCardResponse.getPan());
                }
                // Encrypted PIN data is required to continue. PINData is filled only when the PIN
                // length is positive, so a zero-length PIN leaves it null, and transSale then
                // picks a no-PIN entry mode.
                if (pinResponse != null && pinResponse.getEncryptedData() != null) {
                    if (pinResponse.getPinLen() > 0) {
                        requestFieldGroup.PINData = pinResponse.getEncryptedData();
                    }
                } else {
                    notifyShowText("提示", "输入密码失败!");
                    return;
                }
                enterTrans();
            }
        }
    }


    /**
     * Runs on the worker thread after card and PIN are captured. A failed sale that left a
     * reversal pending is retried through btReverseThreadProcess; otherwise the reader is reset
     * and a failure is shown.
     */
    private void enterTrans() {
        switch (transType) {
            case SALE:
                if (transSale()) {//消费成功
                    if (transPListener != null) {
                        transPListener.onShowResult(TransType.SALE, "", "");
                    }
                } else {
                    // transSale clears the reversal flag when the host declined or the send
                    // failed, so this path is taken for MAC errors, timeouts, other errors and
                    // exceptions.
                    if (transData.NeedReverse()) {
                        boolean isSuc = btReverseThreadProcess();
                        if (isSuc) {
                            notifyShowText("交易失败", "冲正成功");
                        } else {
                            notifyShowText("交易失败", "冲正失败");
                        }
                    } else {
                        if (transPListener != null) {
                            try {
                                transPListener.onResetMpos();
                                notifyShowText("消费", "交易失败");
                            } catch (SDKException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Masks a PAN, keeping the first six and the last four digits before any padding F. For
     * example, "1234567890123456" gives nxx 16 and 6 stars, so the result is "123456******3456".
     * The digit count must be between 10 and 30, or substring throws.
     */
    public static String getSafeCardNo(String panStr) {
        int nxx;
        int index = panStr.indexOf("F");
        // An F at index 0 is not treated as padding, because the check requires index > 0.
        if (index > 0) {
            nxx = index;
        } else {
            nxx = panStr.length();
        }
        String CardNoPin = panStr;
        String star = "********************";
        String prefix = CardNoPin.substring(0, 6);
        String midStar = star.substring(0, nxx - 10);
        String surfix = CardNoPin.substring(nxx - 4, nxx);
        String CardNoRet = prefix + midStar + surfix;
        return CardNoRet;
    }

    /**
     * For an IC card answered with chip data, it sends the host's response code and chip data to
     * the reader for a second authorisation. It then merges chosen tags from the reader's reply
     * with tags from the original chip data and posts them through noticeResult. The result
     * returned is false on every path.
     */
    private boolean doSecondAutu() throws SDKException {
        if (cardType == SwipeCardResponse.CardType.IC && responseFieldGroup.IntergratedCircuitCardSystemRelatedData != null) {
            // The response code is hex-encoded and placed after a fixed header, ahead of the chip
            // data the host returned.
            String icData = "8A02"
                    + StringUtil.str2HexStr(responseFieldGroup.ResponseCode)
                    + responseFieldGroup.IntergratedCircuitCardSystemRelatedData;
            TwiceAuthorResponse automatic = transPListener
                    .onTwiceAuthorization(icData);
            if (automatic != null) {
                HashMap<String, String> elements = new HashMap<String, String>();
                Map<String, String> secondMap = TlvUtil.tlvToMap(automatic.getTlv());
                if (secondMap != null) {
                    elements.put("9B", secondMap.get("9B"));
                    elements.put("DF31", secondMap.get("DF31"));
                    elements.put("50", secondMap.get("50"));
                    elements.put("9F26", secondMap.get("9F26"));
                    elements.put("9F36", secondMap.get("9F36"));
                    elements.put("9F37", secondMap.get("9F37"));
                    elements.put("95", secondMap.get("95"));
                }
                // These entries are added after the reader's, so for 9F36 and 9F37, which both
                // maps carry, the value from the original chip data wins.
                Map<String, String> pbocMap = TlvUtil.tlvToMap(requestFieldGroup.IntergratedCircuitCardSystemRelatedData);
                if (pbocMap != null) {
                    elements.put("9F06", pbocMap.get("9F06"));
                    elements.put("9F36", pbocMap.get("9F36"));
                    elements.put("9F10", pbocMap.get("9F10"));
                    elements.put("9F33", pbocMap.get("9F33"));
                    elements.put("9F37", pbocMap.get("9F37"));
                    elements.put("9F1E", pbocMap.get("9F1E"));
                    elements.put("82", pbocMap.get("82"));
                    elements.put("9F1A", pbocMap.get("9F1A"));
                    elements.put("9A", pbocMap.get("9A"));
                }

                Iterator<String> it = elements.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = elements.get(key);
                    System.out.println(key + ":" + value);
                }
                noticeResult(TlvUtil.mapToTlvStr(elements));
                if ("1".equals(automatic.getStatus())) {
                }
            }
        }
        return false;
    }

    /**
     * All user-facing text goes through the UI bridge as INFO; a null title is passed through as
     * it is.
     */
    private void notifyShowText(String title, String string) {
        tCommUI.changeTransDisp(TransCommUI.InfoType.INFO, title, string, null);
    }

    /**
     * Serialises a request into the 15-slot reversal record, with each slot followed by "|", and
     * stores it with the reversal flag raised. A null field that is appended directly is written
     * as the text "null". The return is false only when the store fails.
     */
    public boolean setReverse(FieldGroup fieldGroup, String Reason) {
        boolean rc = true;

        StringBuilder reverseText = new StringBuilder();
        // 0-交易处理码
        reverseText.append(fieldGroup.TransactionProcessingCode + "|");

        // 1-主账号
        reverseText.append(fieldGroup.PrimaryAccountNumber + "|");

        // 2-二磁道
        if (fieldGroup.Track2Data != null && fieldGroup.Track2Data.length() > 0) // 有值，但冲正时仅保存标记
        {
            // Track 2 and the PIN are never stored; a fixed marker only records that a value was
            // present.
            reverseText.append("FFFFFFFF|");
        } else {
            reverseText.append("|");
        }

        // 3-PIN
        if (fieldGroup.PINData != null) // 有值，但冲正时仅保存标记
        {
            reverseText.append("FFFFFFFF|");
        } else {
            reverseText.append("|");
        }

        // 4-卡序列
        if (fieldGroup.CardSequenceNumber != null) {
            reverseText.append(fieldGroup.CardSequenceNumber + "|");
        } else {
            reverseText.append("|");
        }

        // 5-卡有效期
        if (fieldGroup.DateOfExpired != null) {
            reverseText.append(fieldGroup.DateOfExpired + "|");
        } else {
            reverseText.append("|");
        }

        // 6-IC卡[55]域
        if (fieldGroup.IntergratedCircuitCardSystemRelatedData != null) {
            // Only the listed chip tags are kept for the reversal; tlvToMap is called without a
            // null check on its result.
            Map<String, String> map = TlvUtil.tlvToMap(fieldGroup.IntergratedCircuitCardSystemRelatedData);
            Map<String, String> selectMap = new HashMap<String, String>();
            selectMap.put("95", map.get("95"));
            selectMap.put("9F1E", map.get("9F1E"));
            selectMap.put("9F10", map.get("9F10"));
            selectMap.put("9F36", map.get("9F36"));
            selectMap.put("DF31", map.get("DF31"));
            selectMap.put("DF32", map.get("DF32"));
            selectMap.put("DF33", map.get("DF33"));
            selectMap.put("DF34", map.get("DF34"));
            String tlv = TlvUtil.mapToTlvStr(selectMap);
            reverseText.append(tlv + "|");
        } else {
            reverseText.append("|");
        }

        // 7-交易金额
        reverseText.append(fieldGroup.AmountOfTransactions + "|");

        // 8-流水号
        reverseText.append(fieldGroup.SystemTraceAuditNumber + "|");

        // 9-服务点输入方式码
        reverseText.append(fieldGroup.PointOfServiceEntryMode + "|");

        // 10-商户编码
        reverseText.append(fieldGroup.CardAcceptorIdentificationCode + "|");

        // 11-终端编码
        reverseText.append(fieldGroup.CardAcceptorTerminalIdentification + "|");

        // 12-保留字段
        reverseText.append(fieldGroup.ReservedPrivate60 + "|");

        // 13-原始数据
        if (fieldGroup.OriginalMessage != null) {
            reverseText.append(fieldGroup.OriginalMessage + "|");
        } else {
            reverseText.append("|");
        }

        // 14-冲正原因
        reverseText.append(Reason + "|");

        // 写冲正数据并设置标记
        if (!transData.setReverseTransData(reverseText.toString(), true)) {
            Log.v("POSP", "写冲正数据错");
            rc = false;
        }

        return rc;
    }

    // 读取处理最后的冲正数据
    // 读取处理成功返回true, 否则返回false
    private boolean getReverse(FieldGroup group) {
        boolean rc = false;

        if (transData.NeedReverse()) { // 存在冲正标记
            String reverseString = transData.GetReverseData();
            int offset = 0;
            String[] parts = reverseString.split("\\|");
            if (parts.length == 15) {
                group.TransactionProcessingCode = parts[offset++];
                group.PrimaryAccountNumber = parts[offset++];
                // Slot 2 holds the track 2 marker or an empty string, and that value is what the
                // reversal request carries.
                group.Track2Data = parts[offset++];
                // Slot 3 is the PIN marker written by setReverse; when it is non-empty, PINData is
                // set to a sixteen-zero placeholder so the reversal is built as one that had a
                // PIN.
                group.Track3Data = parts[offset++];
                if (group.Track3Data.length() > 0) {
                    group.PINData = "0000000000000000";// 为有密码做标记
                }
                group.CardSequenceNumber = parts[offset++];
                group.DateOfExpired = parts[offset++];
                group.IntergratedCircuitCardSystemRelatedData = parts[offset++];
                group.AmountOfTransactions = parts[offset++];
                group.SystemTraceAuditNumber = parts[offset++];
                group.PointOfServiceEntryMode = parts[offset++];
                group.CardAcceptorIdentificationCode = parts[offset++];
                group.CardAcceptorTerminalIdentification = parts[offset++];
                group.ReservedPrivate60 = parts[offset++];
                group.OriginalMessage = parts[offset++];
                group.ResponseCode = parts[offset++];

                DataHelper helperData = new DataHelper(mContext);
                // Skips the two-character prefix that transSale writes into field 60 and takes the
                // next six characters as the batch number; a shorter field 60 throws.
                String batchNo = group.ReservedPrivate60.substring(2, 8);
                logReverse = helperData.GetReverseLog(group.SystemTraceAuditNumber, batchNo, group.CardAcceptorIdentificationCode, group.CardAcceptorTerminalIdentification);
                // A missing log row is only logged: the record still counts as read, and
                // transSaleReverse just skips updating the log status.
                if (logReverse == null) {
                    Log.v("冲正", "读取交易流水错");
                }
                helperData.Close();
                rc = true;
            }
        }
        return rc;
    }

    /**
     * Sends one sale and records it. The order is: create the log row, write the reversal record,
     * commit, then settle both according to the result. Writing the reversal before the commit
     * means an interrupted send still leaves a pending reversal. The return is true only for host
     * response "00".
     */
    private boolean transSale() {
        String logName = "";

        Log.v("POSP", logName + "消费交易");
        curTransType = TransType.SALE;
        setProgressTitle();
        boolean bSuccess = false;
        appinfo.ReadPars();
        TransFinance tTrans = new TransFinance(TransComm.getCommSession(tCommUI), transPListener);
        LogInfo logitem = new LogInfo();
        DataHelper dbhelper = new DataHelper(mContext);
        try {
            requestFieldGroup.SystemTraceAuditNumber = appinfo.getTraceNo(); // 6-POS流水号
            // The field 60 suffix differs only by card type: IC cards end in 601, other cards in
            // 600.
            if (cardType == SwipeCardResponse.CardType.IC)
                requestFieldGroup.ReservedPrivate60 = "22" + appinfo.getBatchNo()
                        + "000601";
            else {
                requestFieldGroup.ReservedPrivate60 = "22" + appinfo.getBatchNo()
                        + "000600";
            }
            // Entry mode depends on two facts, whether a PIN is present and whether chip data is
            // present. The no-PIN branch tests chip data for null, while the PIN branch also
            // treats an empty string as no chip data.
            if (requestFieldGroup.PINData == null) {
                if (requestFieldGroup.IntergratedCircuitCardSystemRelatedData == null) {
                    requestFieldGroup.PointOfServiceEntryMode = "022";
                } else {
                    requestFieldGroup.PointOfServiceEntryMode = "052";
                }
            } else {
                if (StringUtil.isEmpty(requestFieldGroup.IntergratedCircuitCardSystemRelatedData)) {
                    requestFieldGroup.PointOfServiceEntryMode = "021";
                } else {
                    requestFieldGroup.PointOfServiceEntryMode = "051";
                }
            }
            requestFieldGroup.TransactionProcessingCode = "000000";

            logitem.transtype = "01";
            logitem.transdate = appinfo.getTransDate();
            logitem.transtime = appinfo.getTransTime();
            logitem.traceno = requestFieldGroup.SystemTraceAuditNumber;
            logitem.batchno = appinfo.getBatchNo();
            logitem.merchid = requestFieldGroup.CardAcceptorIdentificationCode;
            logitem.termid = requestFieldGroup.CardAcceptorTerminalIdentification;
            // Parses the 12-digit padded amount; the padding done in startTrans is what makes this
            // a plain integer.
            logitem.amount = Integer.parseInt(requestFieldGroup.AmountOfTransactions);
            logitem.account1 = requestFieldGroup.PrimaryAccountNumber;
            logitem.account2 = "";

            logitem.oldtraceno = "";
            logitem.oldbatchno = "";
            logitem.oldrefno = "";

            logitem.status = "0"; // 0-未交易
            logitem.hostdate = "";
            logitem.hosttime = "";
            logitem.refno = "";
            logitem.authno = "";
            logitem.retcode = "";
            logitem.reflag = "06"; // 冲正标记

            logitem.sign_token = "";
            logitem.remark = "";

            Log.v("POSP", logName + "开始通讯");

            // If the log row cannot be created, the trace number is still advanced and saved
            // before returning, so the failed attempt does not reuse it.
            if (dbhelper.NewLogInfo(logitem) <= 0) {
                appinfo.UpdateTraceNo();
                appinfo.WritePars();
                Log.v("POSP", logName + "记录交易流水错！");
                transPListener.onShowResult(null, null, "记录交易流水错！");
                notifyShowText("消费失败", "记录交易流水失败!");
                return bSuccess;
            }
            // Failing to record the reversal stops the sale before anything reaches the host.
            if (!setReverse(requestFieldGroup, "06")) {
                notifyShowText("消费失败", "记录冲正失败!");
                return bSuccess;
            }

            int ret = tTrans.TransCommit(appinfo.getServerIP(), appinfo.getServerPort(), requestFieldGroup, responseFieldGroup);
            if (ret == 0) // 接收成功
            {
                appinfo.UpdateTraceNo();
                // nprocess "3" in the response header tells the terminal to sign in again before
                // its next sale.
                if (tTrans.thead.nprocess.equals("3")) // 需要重新登录
                {
                    appinfo.setNeedLogon();
                }
                logitem.retcode = responseFieldGroup.ResponseCode;
                if (responseFieldGroup.ResponseCode.equals("00")) {
                    Log.v("POSP", logName + "交易成功");
                    appinfo.WritePars();
                    logitem.status = "7"; // 7-交易成功
                    logitem.hostdate = DateUitl.formatDateYYYYMMDD(responseFieldGroup.LocalDateOfTransaction);
                    logitem.hosttime = responseFieldGroup.LocalTimeOfTransaction;
                    logitem.refno = responseFieldGroup.RetrievalReferenceNumber;
                    logitem.authno = responseFieldGroup.AuthorizationIdentificationResponseCode;
                    logitem.reflag = "00"; // 交易成功
                    logitem.sign_token = "";
                    logitem.remark = "";
                    logitem.expiryDate = requestFieldGroup.DateOfExpired;
                    logitem.tInOrg = tTrans.tInOrg;
                    logitem.tIssNo = tTrans.tIssNo;
                    if (dbhelper.UpdateLogInfo(logitem) < 1) {
                        Log.v(TAG, "流水跟新错误@1");
                    }
                    // A confirmed success settles the sale, so the pending reversal is dropped.
                    transData.clrReverseTransData(); // 清冲正数据
                    bSuccess = true;
                    logInfo = logitem;
                } else {
                    // A host decline is also a settled outcome, so no reversal is kept.
                    appinfo.UpdateTraceNo();
                    appinfo.WritePars();
                    transData.clrReverseTransData(); // 清冲正数据

                    logitem.status = "2"; // 2-交易失败
                    if (responseFieldGroup.LocalDateOfTransaction != null && responseFieldGroup.LocalDateOfTransaction.length() > 0) {
                        logitem.hostdate = DateUitl.formatDateYYYYMMDD(responseFieldGroup.LocalDateOfTransaction);
                    }
                    logitem.hosttime = responseFieldGroup.LocalTimeOfTransaction;
                    logitem.refno = responseFieldGroup.RetrievalReferenceNumber;
                    logitem.authno = responseFieldGroup.AuthorizationIdentificationResponseCode;
                    logitem.reflag = "00"; // 冲正标记
                    logitem.sign_token = "";
                    logitem.remark = "";
                    if (dbhelper.UpdateLogInfo(logitem) < 1) {
                        Log.v(TAG, "流水跟新错误@2");
                    }
                    String errorText = "应答码:" + responseFieldGroup.ResponseCode + "\r\n" + tTrans.tRetMessage;
                    Log.v("POSP", logName + errorText);
                    notifyShowText("消费失败", errorText);
                    appinfo.WritePars();
                    bSuccess = false;
                }
            } else if (ret == -9) // 发送交易失败
            {
                appinfo.UpdateTraceNo();
                appinfo.WritePars();
                Log.v(TAG, logName + "通讯错误:" + ret);
                transData.clrReverseTransData(); // 清冲正数据

                // 记录失败状态
                logitem.status = "2"; // 2-交易失败
                logitem.hostdate = SystemUtil.getTransDate();
                logitem.hosttime = SystemUtil.getTransTime();
                logitem.refno = "";
                logitem.authno = "";
                logitem.reflag = "00"; // 冲正标记
                logitem.sign_token = "";
                logitem.remark = "";
                if (dbhelper.UpdateLogInfo(logitem) < 1) {
                    Log.v(TAG, "流水跟新错误@2");
                }
                String errorText = "应答码:-9\r\n" + "通讯错误:" + ret;
                notifyShowText("消费失败", errorText);
                Log.v("POSP", logName + errorText);
                transPListener.onShowResult(null, "", errorText);
            } else if (ret == -1) // MAC校验错误
            {
                appinfo.UpdateTraceNo();
                setReverse(requestFieldGroup, "A0"); // 记录冲正流水
                appinfo.setNeedLogon();
                appinfo.WritePars();

                logitem.status = "5";
                logitem.hostdate = SystemUtil.getTransDate();
                logitem.hosttime = SystemUtil.getTransTime();
                logitem.reflag = "A0"; // 冲正标记
                logitem.remark = "验证MAC错";
                if (dbhelper.UpdateLogInfo(logitem) < 1) {
                    Log.v(TAG, "流水跟新错误@3");
                }
            } else if (ret == -4) // 接收超时
            {
                appinfo.UpdateTraceNo();
                appinfo.WritePars();
                setReverse(requestFieldGroup, "98"); // 记录冲正流水

                logitem.status = "5";
                logitem.hostdate = SystemUtil.getTransDate();
                logitem.hosttime = SystemUtil.getTransTime();
                logitem.reflag = "98"; // 冲正标记
                logitem.remark = "接收超时";
                if (dbhelper.UpdateLogInfo(logitem) != 1) {
                    Log.v(TAG, "流水跟新错误@3");
                }
            } else // 其它错误
            {
                appinfo.UpdateTraceNo();
                appinfo.WritePars();
                setReverse(requestFieldGroup, "96"); // 记录冲正流水

                logitem.status = "5";
                logitem.hostdate = SystemUtil.getTransDate();
                logitem.hosttime = SystemUtil.getTransTime();
                logitem.reflag = "96"; // 冲正标记
                logitem.remark = "POS故障冲正";
                if (dbhelper.UpdateLogInfo(logitem) < 1) {
                    Log.v(TAG, "流水跟新错误@3");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            appinfo.UpdateTraceNo();
            appinfo.WritePars();

            logitem.status = "5";
            logitem.hostdate = SystemUtil.getTransDate();
            logitem.hosttime = SystemUtil.getTransTime();
            logitem.reflag = "96"; // 冲正标记
            logitem.remark = "交易异常";
            if (dbhelper.UpdateLogInfo(logitem) < 1) {
                Log.v(TAG, "流水跟新错误@4");
            }
        } finally {
            // The database helper is closed on every exit, early returns included.
            if (dbhelper != null) dbhelper.Close();
        }
        return bSuccess;
    }

    public LogInfo getLogItem() {
        return logInfo;
    }

    // 无冲正数据时视为成功
    private boolean transSaleReverse() {
        boolean bSuccess = true;
        curTransType = TransType.SALE_REVERSE;
        setProgressTitle();

        String logName = "";
        Log.v("POSP", logName + "交易冲正");
        appinfo.ReadPars();
        // Signs in first when flagged, but continues even if that sign-in fails.
        if (appinfo.isNeedLogon()) {
            transLoginYL();
        }
        // The extra true argument gives TransFinance a different construction than the sale uses.
        TransFinance tTrans = new TransFinance(TransComm.getCommSession(tCommUI), transPListener, true);
        try {
            FieldGroup requestFieldGroup = new FieldGroup();
            if (getReverse(requestFieldGroup)) {
                DeviceInfo deviceInfo = transPListener.onGetDeviceInfo();
                // A reversal is sent only when the stored merchant and terminal IDs match the
                // reader now connected; otherwise the user is told to log in with the old user.
                if (requestFieldGroup.CardAcceptorIdentificationCode.equals(StringUtil.hexStr2Str(deviceInfo.getCSN())) //  商户号
                        && requestFieldGroup.CardAcceptorTerminalIdentification.equals(deviceInfo.getKSN())) { // 终端号
                    Log.v("POSP", logName + "开始通讯");

                    int ret = tTrans.TransCommit(appinfo.getServerIP(),
                            appinfo.getServerPort(), requestFieldGroup,
                            responseFieldGroup);
                    Log.v("POSP", logName + "交易冲正返回:" + ret);
                    if (ret == 0) { // 接收成功
                        appinfo.UpdateTraceNo();
                        // Besides "00", the codes "12" and "25" also end the reversal as settled
                        // and clear the record.
                        if (responseFieldGroup.ResponseCode.equals("00") || responseFieldGroup.ResponseCode.equals("12") || responseFieldGroup.ResponseCode.equals("25")) {
                            Log.v("POSP", logName + "冲正成功");
                            transData.clrReverseTransData(); // 清冲正数据
                            bSuccess = true;
                            appinfo.WritePars();

                            // 更改冲正流水状态
                            if (logReverse != null) {
                                logReverse.status = "3"; // 3-冲正-成功
                                DataHelper helperData = new DataHelper(mContext);
                                if (helperData.UpdateLogInfo(logReverse) < 1) {
                                    Log.v(TAG, "更新冲正标记错误!");
                                }
                                helperData.Close();
                                logReverse = null;
                            }
                        } else {
                            String errorText = "应答码:" + responseFieldGroup.ResponseCode + "\r\n" + tTrans.tRetMessage;
                            Log.v("POSP", logName + errorText);
                            transPListener.onShowResult(transType, "", errorText);
                            appinfo.WritePars();
                            bSuccess = false;
                        }
                    } else {
                        bSuccess = false;
                    }
                } else {
                    Log.v("POSP", "冲正错误, 请使用旧用户登录");
                    notifyShowText(null, "冲正错误, 请使用旧用户登录");
                    bSuccess = false;
                }

            }
        } catch (Exception e) {
            notifyShowText(null, "冲正错误,交易异常!");
            bSuccess = false;
        }
        return bSuccess;
    }

    /**
     * Signs in to the host. On response "00" it adopts the host's batch and trace numbers, then
     * splits the returned key block and loads the PIN key and then the MAC key into the reader.
     * The logon flag is set only when both key loads succeed.
     */
    private boolean transLoginYL() {
        boolean bSuccess = false;
        curTransType = TransType.SIGNIN;
        setProgressTitle();

        appinfo.ReadPars();
        TransLogin tTrans = new TransLogin(TransComm.getCommSession(tCommUI), transPListener);
        try {
            // Writes into the shared request group, so a sale that signs in first reuses this
            // group, and its trace number and field 60 are overwritten later by transSale.
            requestFieldGroup.SystemTraceAuditNumber = appinfo.getTraceNo(); // 6-POS流水号

            requestFieldGroup.ReservedPrivate60 = "00" + appinfo.getBatchNo() + "003"; // 60-批次号
            requestFieldGroup.ReservedPrivate63 = "01 ";

            int ret = tTrans.TransCommit(appinfo.getServerIP(), appinfo.getServerPort(), requestFieldGroup);
            System.out.println("tTrans.TransCommit:" + ret);
            if (ret == 0) {
                if (tTrans.tRetCode.equals("00")) {
                    appinfo.setBatchNo(tTrans.tBatchNo);
                    appinfo.setTraceNo(tTrans.tTraceNo);
                    appinfo.UpdateTraceNo();
                    appinfo.WritePars();
                    byte[] keyTmp = new byte[tTrans.tKeyInfo.length];
                    System.arraycopy(tTrans.tKeyInfo, 0, keyTmp, 0,
                            tTrans.tKeyInfo.length);
                    byte[] pinKey = new byte[16];
                    byte[] macKey = new byte[16];
                    byte[] pinCheck = new byte[4];
                    byte[] macCheck = new byte[4];
                    // The key block layout read here is: bytes 0 to 15 hold the PIN key and 16 to
                    // 19 its check value; 8 bytes from 20 hold the MAC key and 36 to 39 its check
                    // value. The block must be at least 40 bytes long.
                    System.arraycopy(keyTmp, 0, pinKey, 0, 16);
                    System.arraycopy(keyTmp, 16, pinCheck, 0, 4);
                    System.arraycopy(keyTmp, 20, macKey, 0, 8);
                    // The 8-byte MAC key is copied onto its own second half to fill the 16-byte
                    // buffer the reader expects.
                    System.arraycopy(macKey, 0, macKey, 8, 8);
                    System.arraycopy(keyTmp, 36, macCheck, 0, 4);
                    if (!transPListener.onUpdateWKey(MposSwipe.WorkType.PIN,
                            pinKey, pinCheck)) {
                        notifyShowText("签到失败", "工作PIN密钥设置错误");
                    } else if (!transPListener.onUpdateWKey(MposSwipe.WorkType.MAC,
                            macKey, macCheck)) {
                        notifyShowText("签到失败", "工作MAC密钥设置错误");
                    } else {
                        appinfo.setLogon();
                        appinfo.WritePars();
                        bSuccess = true;
                    }
                } else {
                    String errorText = "应答码:" + tTrans.tRetCode + "\r\n" + tTrans.tRetMessage;
                    Log.v("POSP", errorText);
                    transPListener.onShowResult(null, "", errorText);
                    notifyShowText("签到失败", errorText);
                    appinfo.WritePars();
                    bSuccess = false;
                }
            } else // 发送交易失败
            {
                notifyShowText("签到失败", "通讯错误:" + ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyShowText("签到失败", "通讯错误, 交易异常！");
        }
        return bSuccess;
    }

    /**
     * Sends a result notice built from the current sale request, the host reply, and the given
     * chip TLV; it returns true only on response "00". Its reply goes into a local group, so the
     * shared response is left unchanged.
     */
    private boolean noticeResult(String icParams) {
        boolean bSuccess = false;
        String logName = "";

        appinfo.ReadPars();
        TransNoticeResult tTrans = new TransNoticeResult(TransComm.getCommSession(tCommUI), transPListener);
        try {
            FieldGroup request = new FieldGroup();
            FieldGroup response = new FieldGroup();
            request.TransactionProcessingCode = requestFieldGroup.TransactionProcessingCode; // 消费交易
            request.PrimaryAccountNumber = requestFieldGroup.PrimaryAccountNumber; // 主账号
            request.AmountOfTransactions = requestFieldGroup.AmountOfTransactions; // 交易金额必填
            request.SystemTraceAuditNumber = appinfo.getTraceNo(); // 6-POS流水号
            request.PointOfServiceEntryMode = requestFieldGroup.PointOfServiceEntryMode;
            request.CardSequenceNumber = requestFieldGroup.CardSequenceNumber;
            request.AcquiringInstitutionIdentificationCode = responseFieldGroup.AcquiringInstitutionIdentificationCode;
            request.RetrievalReferenceNumber = responseFieldGroup.RetrievalReferenceNumber;//系统参考号
            request.AuthorizationIdentificationResponseCode = responseFieldGroup.AuthorizationIdentificationResponseCode;
            request.CardAcceptorTerminalIdentification = requestFieldGroup.CardAcceptorTerminalIdentification;
            request.CardAcceptorIdentificationCode = requestFieldGroup.CardAcceptorIdentificationCode;
            request.IntergratedCircuitCardSystemRelatedData = icParams;

            request.ReservedPrivate60 = "00" + appinfo.getBatchNo() + "95161";//60域
            // Field 61 concatenates the batch number, the original sale's trace number and the
            // host's transaction date.
            request.OriginalMessage = appinfo.getBatchNo() + requestFieldGroup.SystemTraceAuditNumber + responseFieldGroup.LocalDateOfTransaction;//61域
            int ret = tTrans.TransCommit(appinfo.getServerIP(), appinfo.getServerPort(), request, response);
            System.out.println("tTrans.TransCommit:" + ret);
            if (ret == 0) {
                if (response.ResponseCode.equals("00")) {
                    bSuccess = true;
                } else {
                    String errorText = "应答码:" + response.ResponseCode + "\r\n" +
                            tTrans.tMessage;
                    Log.v("POSP", logName + errorText);
                    appinfo.WritePars();
                    bSuccess = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bSuccess;
    }

    /**
     * Tries the reversal up to four times and stops at the first success. Because transSaleReverse
     * returns true when no record is pending, an already cleared record ends the loop on the first
     * pass. transType is switched so that result callbacks report a reversal.
     */
    private boolean btReverseThreadProcess() {
        transType = TransType.SALE_REVERSE;
        int trytime = 4;
        boolean isSuc = false;
        while (trytime > 0) {
            isSuc = transSaleReverse();
            trytime--;
            if (isSuc)
                break;
        }
        // Reversal data is cleared after the loop only on success, so NeedReverse stays true
        // when all four attempts failed.
        if (isSuc)
            transData.clrReverseTransData();
        return isSuc;
    }

    /**
     * Dialog state shared by the click and search listeners: the row list backs the adapter, and
     * positionTemp with viewTemp remember the one checked row so that it can be unchecked when
     * another is tapped.
     */
    private ListView lv = null;
    private SimpleAdapter adapter = null;
    private List<HashMap<String, Object>> mapLists = null;
    private int positionTemp = -1;
    private View viewTemp = null;

    /**
     * Opens a device picker that the user cannot cancel. Search starts immediately, found readers
     * fill the list, and a tap selects exactly one row, setting curDevice and rightAddress.
     * Connect then links to that reader and continues into transForGetDevInfo. Back is the only
     * way out: it stops search and the device and dismisses the dialog.
     */
    public void showDialog() {
        final Dialog builder = new Dialog(mContext);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    MposSwipeRouChangImp.getInstance().stopSearch();
                    MposSwipeRouChangImp.getInstance().stopDevice();
                    builder.dismiss();
                    if (mContext instanceof BaseActivity) {
                        ((BaseActivity) mContext).dismissDialog();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        builder.setTitle("请选择交易设备");
        builder.show();
        View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.device_list_dialog, null);
        Display display = mContext.getWindowManager().getDefaultDisplay();
        // The content width is fixed at 90% of the display width; for example, a 1080-pixel
        // display gives 972.
        int width = display.getWidth();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                width * 90 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, layoutParams);
        lv = (ListView) viewDialog.findViewById(R.id.lv_remain_item);
        mapLists = new ArrayList<HashMap<String, Object>>();
        adapter = new SimpleAdapter(mContext, mapLists,
                R.layout.device_dialog_item, new String[]{"name", "checked"},
                new int[]{R.id.tv_shortcut_text, R.id.cb_shortcut_check});
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                CheckBox cb = (CheckBox) view
                        .findViewById(R.id.cb_shortcut_check);
                // The previous row's map and its checkbox are both reset, so the list data and the
                // visible view stay in agreement.
                if (positionTemp != -1 && viewTemp != null) {
                    HashMap<String, Object> selectMapTemp = mapLists.get(positionTemp);
                    selectMapTemp.put("checked", false);
                    mapLists.remove(positionTemp);
                    mapLists.add(positionTemp, selectMapTemp);
                    CheckBox cbTemp = (CheckBox) viewTemp.findViewById(R.id.cb_shortcut_check);
                    cbTemp.setChecked(false);
                }
                positionTemp = position;
                viewTemp = view;
                HashMap<String, Object> selectMapTemp = mapLists.get(position);
                cb.setChecked(true);
                selectMapTemp.put("checked", true);
                curDevice = new MposDevice();
                curDevice.setAddress((String) selectMapTemp.get("address"));
                rightAddress = (String) selectMapTemp.get("address");
                // Remove and reinsert at the same index, so the row keeps its position.
                mapLists.remove(position);
                mapLists.add(position, selectMapTemp);
                adapter.notifyDataSetChanged();

            }
        });
        Button btn_connect = (Button) viewDialog.findViewById(R.id.btn_connect);
        final Button btn_search = (Button) viewDialog.findViewById(R.id.btn_search);
        btn_connect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Connect requires a tapped row; an address loaded from preferences alone is not
                // enough, because curDevice is set only by a tap.
                if (StringUtils.isBlank(rightAddress) || curDevice == null) {
                    Toast.makeText(mContext, "请先选择设备", Toast.LENGTH_SHORT).show();
                    return;
                }
                tCommUI.changeTransDisp(TransCommUI.InfoType.PROGRESS, "", "正在连接设备...", null);
                MposSwipeRouChangImp.getInstance().initM1Device(curDevice);
                MposSwipeRouChangImp.getInstance().connectDevice(mContext,
                        new ConnectListener() {
                            @Override
                            public void connectStatus(boolean isSuc) {
                                // On success the dialog is closed on the UI thread, and device
                                // info is read on the callback's thread.
                                if (isSuc) {
                                    mContext.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            builder.dismiss();
                                        }
                                    });
                                    transForGetDevInfo();
                                } else {
                                    Toast.makeText(mContext, "连接失败",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The button text is the search state: "搜索" starts a fresh search and clears the
                // list and the selection, while "停止搜索" stops it.
                if ("搜索".equals(btn_search.getText().toString())) {
                    btn_search.setText("停止搜索");
                    mapLists.clear();
                    positionTemp = -1;
                    viewTemp = null;
                    adapter.notifyDataSetChanged();
                    searchDevice(btn_search);
                } else if ("停止搜索".equals(btn_search.getText().toString())) {
                    btn_search.setText("搜索");
                    MposSwipeRouChangImp.getInstance().stopSearch();
                }
            }
        });
        // Search starts as soon as the dialog opens, so the button begins in its stop state.
        btn_search.setText("停止搜索");
        searchDevice(btn_search);
    }

    /**
     * 搜索设备
     *
     * @param btn_search
     */
    private void searchDevice(final Button btn_search) {
        // Each found reader is posted to the UI thread. Rows are keyed by address, so a reader
        // reported again is moved to the end unchecked instead of being duplicated. A blank name
        // falls back to the address.
        MposSwipeRouChangImp.getInstance().searchDevices(mContext,
                new SearchListener() {
                    @Override
                    public void onStopSearch() {
                        // The SDK ends searches on its own as well, so the button text is reset
                        // here to keep it matching the real state.
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btn_search.setText("搜索");
                            }
                        });
                    }

                    @Override
                    public void onSearchDevice(final MposDevice device) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, Object> addMap = null;
                                for (HashMap<String, Object> map : mapLists) {
                                    if (StringUtils.equals((String) map.get("address"),
                                            device.getAddress())) {
                                        addMap = map;
                                        break;
                                    }
                                }
                                if (addMap == null)
                                    addMap = new HashMap<String, Object>();
                                else
                                    mapLists.remove(addMap);
                                addMap.put("name", StringUtils.isBlank(device.getName()) ? device
                                        .getAddress() : device.getName());
                                addMap.put("address", device.getAddress());
                                addMap.put("checked", false);
                                mapLists.add(addMap);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
    }
}
