/*
 * Thin adapter over the shared MposSwipe instance that adds swipe-state callbacks and the SE10
 * card flow. Connection calls pass straight through; device info and second authorization first
 * run checkConnected, which throws code 99 when no link is up. swipeCard opens the reader, then
 * reads magnetic data, runs the chip flow, or does both when the magnetic read reports a chip
 * card.
 */
package com.ixvazo.mpossdk.impl;

import android.content.Context;

import com.ixvazo.mpossdk.MposSwipe;
import com.ixvazo.mpossdk.bluetooth.ConnectListener;
import com.ixvazo.mpossdk.bluetooth.MposDevice;
import com.ixvazo.mpossdk.command.Command;
import com.ixvazo.mpossdk.command.RespResult;
import com.ixvazo.mpossdk.exception.SDKException;
import com.ixvazo.mpossdk.model.DeviceInfo;
import com.ixvazo.mpossdk.model.SwipeCardResponse;
import com.ixvazo.mpossdk.model.TwiceAuthorResponse;
import com.ixvazo.mpossdk.util.StringUtil;
import com.ixvazo.mpossdk.util.TlvUtil;
import com.jf.template.impl.CSwiperStateChangedListener;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * SE10 刷卡器实现（供 CHXSwiperController 使用）。
 * 连接、设备信息、二次授权与 MposSwipeRouChangImp 共用同一蓝牙通道和指令；刷卡按 SE10 流程：
 * 磁条卡返回加密磁道（扩展数据为随机数+MAC），IC卡返回 DF78 加密IC参数。
 */
public class SE10JiFuImp {

	private static final SE10JiFuImp instance = new SE10JiFuImp();

	private final MposSwipe swipe = MposSwipeRouChangImp.getInstance();

	private CSwiperStateChangedListener swiperListener;

	private SE10JiFuImp() {
	}

	public static SE10JiFuImp getInstance() {
		return instance;
	}

	public void setSwiperListener(CSwiperStateChangedListener listener) {
		this.swiperListener = listener;
	}

	public void initM1Device(MposDevice device) {
		swipe.initM1Device(device);
	}

	public void connectDevice(Context context, ConnectListener listener) {
		if (swiperListener != null) {
			// The bonding callback fires before the connect starts, whatever its outcome.
			swiperListener.onBluetoothBounding();
		}
		swipe.connectDevice(context, listener);
	}

	public void stopDevice() {
		swipe.stopDevice();
	}

	public boolean isConnected() {
		return swipe.isConnected();
	}

	public DeviceInfo getDeviceInfo() throws SDKException {
		checkConnected();
		return swipe.getDeviceInfo();
	}

	public TwiceAuthorResponse twiceAuthorization(String responseCode, String tlv) throws SDKException {
		checkConnected();
		return swipe.twiceAuthorization(responseCode, tlv);
	}

	/**
	 * 刷卡/插卡
	 *
	 * @param timeout 超时(秒)
	 * @param random  随机数(8字节，不足补0)
	 * @param append  附加数据，作批次号(12字节，不足补0)
	 * @param amount  金额(分)，为空时为查询
	 * @param display 刷卡时显示的信息
	 */
	public SwipeCardResponse swipeCard(int timeout, byte[] random, byte[] append, String amount,
			String display) throws SDKException {
		checkConnected();
		Command command = Command.instance();
		if (swiperListener != null) {
			swiperListener.onWaitingForCardSwipe();
		}
		// The timeout is sent as one signed byte, so only 0 to 127 seconds pass unchanged; the
		// display text is GBK-encoded, and empty when null.
		RespResult respResult = command.openCardReader((byte) 0x03, (byte) timeout,
				StringUtil.str2bytesGBK(display == null ? "" : display), (byte) 1);
		byte[] params = respResult.getParams();
		// The first reply byte picks the path: 0x01 reads magnetic data and 0x02 runs the chip
		// flow; a missing or empty reply counts as type 0.
		int cardType = params == null || params.length == 0 ? 0 : params[0];
		SwipeCardResponse data = null;
		if (cardType == 0x01) {
			if (swiperListener != null) {
				swiperListener.onDetectTrack();
			}
			data = command.readTrackDataWithEncrypted(timeout, (byte) -1, (byte) 0x06, new byte[10],
					(byte) 0x01, (byte) 0x04, null, fixed(random, 8), fixed(append, 12), (byte) 0x00,
					null);
		}
		// A magnetic read that reports an IC card falls through to the chip flow, which replaces
		// its result.
		if (cardType == 0x02 || (data != null && data.getCardType() == SwipeCardResponse.CardType.IC)) {
			if (swiperListener != null) {
				swiperListener.onDetectIC();
			}
			data = icProcess(command, timeout, amount);
		}
		if (data == null) {
			// Any other card type leaves data null, and the reader's reply bytes in hex become the
			// error code.
			throw new SDKException(StringUtil.byte2HexStr(params));
		}
		return data;
	}

	/**
	 * IC卡标准流程（带当前时间），DF75 为 03 时成功
	 */
	private SwipeCardResponse icProcess(Command command, int timeout, String amount) throws SDKException {
		Map<String, String> req = new HashMap<String, String>();
		// An empty amount, the query case, sends twelve zeros; otherwise the amount is left-padded
		// with zeros to 12 digits, e.g. "1500" becomes "000000001500". Longer amounts are not cut.
		if (StringUtil.isEmpty(amount)) {
			req.put("9F02", "000000000000");
			req.put("9C", "31");
		} else {
			req.put("9F02", String.format("%12s", amount).replace(' ', '0'));
			req.put("9C", "00");
		}
		String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		// now is yyyyMMddHHmmss, so substring(8) is the HHmmss part; the full 14 digits also go to
		// the command.
		req.put("9F21", now.substring(8));
		byte[] emv = command.executeStandardProcessForSE10(timeout, StringUtil.hexStr2Bytes(now),
				TlvUtil.mapToTlv(req));
		Map<String, String> emvMap = TlvUtil.tlvToMap(emv);
		// Only DF75 equal to 03 counts as success; anything else, a missing tag included, throws
		// code 13.
		if (!"03".equalsIgnoreCase(emvMap.get("DF75"))) {
			throw new SDKException("13");
		}
		SwipeCardResponse data = new SwipeCardResponse();
		data.setCardType(SwipeCardResponse.CardType.IC);
		data.setEncryptedIcParams(emvMap.get("DF78"));
		String pan = emvMap.get("5A");
		// Every F is removed from the PAN, e.g. "6222021234567890123F" becomes
		// "6222021234567890123".
		data.setPan(pan == null ? null : pan.replace("F", ""));
		return data;
	}

	private void checkConnected() throws SDKException {
		if (!swipe.isConnected()) {
			throw new SDKException("99");
		}
	}

	private static byte[] fixed(byte[] src, int len) {
		// Pads with zeros or truncates to exactly len bytes; e.g. 5 random bytes become 8 with
		// three trailing zeros, and null gives all zeros.
		return Arrays.copyOf(src == null ? new byte[0] : src, len);
	}
}
