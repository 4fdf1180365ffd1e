/*
 * Declares the callbacks a transaction flow calls on its host: progress and communication
 * messages, results tagged with a PayService.TransType, and card-reader work through the mpossdk
 * types, such as card swipe, PIN entry, second authorization, working-key update and MAC
 * calculation. Methods that reach the reader declare SDKException, so device failures reach the
 * caller as that checked exception.
 */
package com.evretec.android.payservice.trans.ui;

import com.ixvazo.mpossdk.MposSwipe;
import com.ixvazo.mpossdk.bluetooth.ConnectListener;
import com.ixvazo.mpossdk.exception.SDKException;
import com.ixvazo.mpossdk.model.DeviceInfo;
import com.ixvazo.mpossdk.model.InputPinResponse;
import com.ixvazo.mpossdk.model.SwipeCardResponse;
import com.ixvazo.mpossdk.model.TwiceAuthorResponse;
import com.evretec.android.payservice.service.PayService;

public interface TransPListener {
	/**
	 * Names kinds of working key; onUpdateWKey itself takes MposSwipe.WorkType instead.
	 */
	public enum WorkingKeyType  {
		 pin,
		 mac,
		 track;
	} 
	
	public int     onSetProgressTitle(String disp);
	
	public void    onDevConnect(ConnectListener listener);

	public int     onBeginComm(String title,String disp);
	
	public int     onShowComm(String title,String disp);
	
	public int     onBeginRecvTimeout();

	public int     onEndComm();
	
	public int     onShowResult(PayService.TransType type,String title,String disp);
		
	public void    onResetMpos() throws SDKException;
	
	public int     onTransResult(PayService.TransType type,Object jd);

	public boolean onUpdateWKey(MposSwipe.WorkType worktype, byte[] Key,byte[] CheckValue) throws SDKException;

	public DeviceInfo onGetDeviceInfo() throws SDKException;
	
	public SwipeCardResponse onSwipeCard(String title,String disp) throws SDKException;
		
	public InputPinResponse onPinInput(SwipeCardResponse.CardType cardtype,String amount) throws SDKException;
		
	public TwiceAuthorResponse onTwiceAuthorization(String showtext) throws SDKException;
		
	public byte[] onCalcMac(byte[] mac, int type, int opttype) throws SDKException;

	public boolean isConnected();
}
