/*
 * Sends a 0620 notification built from the request FieldGroup, with a MAC computed by the
 * listener, then verifies the MAC of the reply and fills the response FieldGroup from it. It
 * catches nothing, so port parsing, packing, communication and SDK errors all reach the caller.
 */
package com.evretec.android.payservice.trans;

import com.ixvazo.mpossdk.exception.SDKException;
import com.ixvazo.posp.Iso8583Exception;
import com.ixvazo.posp.UnipayMsg;
import com.ixvazo.utils.BytesImpl;
import com.evretec.android.payservice.data.FieldGroup;
import com.evretec.android.payservice.trans.ui.TransPListener;

import java.io.UnsupportedEncodingException;

public class TransNoticeResult {
	public String tMessage = null;

	private TransCommInterface refTransComm = null;
	private TransPListener transPListener = null;

	public TransNoticeResult(TransCommInterface refTransComm, TransPListener transPListener){
		this.refTransComm = refTransComm;
		this.transPListener = transPListener;
	}

	/**
	 * Returns 0 when the MAC check passes, including replies whose field 39 is not 00, in which
	 * case tMessage is set. It returns -9 for a MAC mismatch, -21 for a 00 reply that is not 0630,
	 * and -22 to -24 for a trace, terminal or merchant number that differs from the request.
	 */
	public int TransCommit(String serverIP, String serverPort, FieldGroup requestFieldGroup,FieldGroup responseFieldGroup) throws 
	UnsupportedEncodingException, TransException, Iso8583Exception, SDKException{
		UnipayMsg refTrans = new UnipayMsg();
		UnipayMsg refTransRsp = new UnipayMsg();

		String portstr = serverPort.trim();
		int iPort = Integer.parseInt(portstr);

		refTransComm.PreConnect(serverIP, iPort);

		refTrans.setTPDU("6004500000603100310100");
		refTrans.InitBitmap();	//设置8583的位图
		refTrans.setMsgId("0620"); //消息类型
		
		// Card number, amount, card sequence number, authorisation code and IC data are added only
		// when non-null; all other fields are always set.
		if(requestFieldGroup.PrimaryAccountNumber != null){
			refTrans.SetFieldFromString(2, requestFieldGroup.PrimaryAccountNumber);	//卡号
		}
		refTrans.SetFieldFromString(3, requestFieldGroup.TransactionProcessingCode);	//交易类型
		if( requestFieldGroup.AmountOfTransactions != null ){
			refTrans.SetFieldFromString(4, requestFieldGroup.AmountOfTransactions);	//金额
		}
		refTrans.SetFieldFromString(11, requestFieldGroup.SystemTraceAuditNumber);	//系统跟踪号
		refTrans.SetFieldFromString(22, requestFieldGroup.PointOfServiceEntryMode);	//输入模式
		if( requestFieldGroup.CardSequenceNumber!= null ){
			refTrans.SetFieldFromString(23, requestFieldGroup.CardSequenceNumber);	//卡序列号
		}
		refTrans.SetFieldFromString(32, requestFieldGroup.AcquiringInstitutionIdentificationCode);	//POSP中心号
		refTrans.SetFieldFromString(37, requestFieldGroup.RetrievalReferenceNumber);	//系统参考号
		if( requestFieldGroup.AuthorizationIdentificationResponseCode!= null ){
			refTrans.SetFieldFromString(38, requestFieldGroup.AuthorizationIdentificationResponseCode);	//授权号
		}
		refTrans.SetFieldFromString(41, requestFieldGroup.CardAcceptorTerminalIdentification);	//终端号
		refTrans.SetFieldFromString(42, requestFieldGroup.CardAcceptorIdentificationCode);	//商户号

		refTrans.SetFieldFromString(49, "156");	//交易货币代码
		if( requestFieldGroup.IntergratedCircuitCardSystemRelatedData != null ){
			refTrans.SetFieldFromString(55, requestFieldGroup.IntergratedCircuitCardSystemRelatedData);	//IC卡数据
		}
		refTrans.SetFieldFromString(60, requestFieldGroup.ReservedPrivate60);
		refTrans.SetFieldFromString(61, requestFieldGroup.OriginalMessage);		
		// A placeholder reserves field 64; after packing, the last 8 bytes of the message are
		// overwritten with the real MAC.
		refTrans.SetFieldFromString(64, "00000000");	//占位MAC

		//组包
		byte[] isoInput = refTrans.Pack8583();
		//计算MAC: 跳过11字节报文头, 不含末尾8字节MAC
		byte mac[];
		
		// The MAC covers everything after the 11-byte header and before the trailing 8-byte MAC.
		// For a 120-byte packet that is bytes 11 to 111, or 101 bytes. Only the first 8 bytes of
		// the listener's result are written back.
		byte[] macInput = new byte[isoInput.length - 11 - 8];
		System.arraycopy(isoInput, 11, macInput, 0, macInput.length);
		mac = transPListener.onCalcMac(macInput, 0, macInput.length);
		System.arraycopy(mac, 0, isoInput, isoInput.length-8, 8);//只取MAC前8个字节
		//发送交易
		BytesImpl.DebugHex("Trans Data:", isoInput);
		byte[] isoOutput = refTransComm.CommitTrans(isoInput);
		
		//检查MAC
		macInput = new byte[isoOutput.length - 11 - 8];
		System.arraycopy(isoOutput, 11, macInput, 0, macInput.length);
		mac = transPListener.onCalcMac(macInput, 0, macInput.length);
		BytesImpl.DebugHex("应答MAC", mac);

		//解包
		refTransRsp.UnPack8583(isoOutput);
		String MACRsp = refTransRsp.getFieldByHexString(64);
		String MACCheck = BytesImpl.Byte2HexString(mac, 0, mac.length);
		// The reply passes when the hex of the full computed MAC is a prefix of field 64's hex. A
		// missing field 64 is accepted only when field 39 is not 00.
		if(MACRsp != null)
		{
			if (!MACRsp.startsWith(MACCheck)) {
				System.out.println("MAC错");
				return -9;
			}
		}
		else if("00".equals(refTransRsp.getFieldByString(39)))
		{
			System.out.println("MAC错");
			return -9;
		}
		//取响应
		responseFieldGroup.ResponseCode = refTransRsp.getFieldByString(39);
		int iStatus = 0;
		if(responseFieldGroup.ResponseCode.equals("00")){
			if( !refTransRsp.getMsgId().equals("0630") ){  //交易返回
				return -21;
			}else{
				//检查跟踪号、终端号与商户号是否与请求一致
				if(!refTransRsp.getFieldByString(11).equals(requestFieldGroup.SystemTraceAuditNumber)){
					return -22;
				}else if(!refTransRsp.getFieldByString(41).equals(requestFieldGroup.CardAcceptorTerminalIdentification)){
					return -23;
				}else if(!refTransRsp.getFieldByString(42).equals(requestFieldGroup.CardAcceptorIdentificationCode)){
					return -24;
				}

				responseFieldGroup.LocalDateOfTransaction = refTransRsp.getFieldByString(13);	//日期
				responseFieldGroup.LocalTimeOfTransaction = refTransRsp.getFieldByString(12);	//时间
				responseFieldGroup.AcquiringInstitutionIdentificationCode = refTransRsp.getFieldByString(32);	//POSP中心号
				responseFieldGroup.RetrievalReferenceNumber = refTransRsp.getFieldByString(37); //系统参考号
				responseFieldGroup.IntergratedCircuitCardSystemRelatedData = refTransRsp.getFieldByString(55);		
			}
		}else{
			tMessage = refTransRsp.getFieldByString(56);	
			if( tMessage == null ){
				tMessage = UnipayMsg.getErroInfoFromRetCode(responseFieldGroup.ResponseCode);
			}
		}

		return iStatus;
	}

}
