/*
 * Performs a parameter query: it sends a 0820 message with the terminal and merchant numbers,
 * field 60 and an optional field 62, then stores the reply's response code and field 62 in the
 * result FieldGroup. PreConnect opens the link, and the listener is notified before the send so it
 * can start its receive timeout. FinishTrans runs in a finally block on every path.
 */
package com.evretec.android.payservice.trans;

import com.ixvazo.posp.UnipayMsg;
import com.evretec.android.payservice.data.FieldGroup;
import com.evretec.android.payservice.trans.ui.TransPListener;

public class TransQueryParams {
	public String tRetMessage;

	private TransCommInterface refTransComm = null;
	private TransPListener transPListener = null;

	public TransQueryParams(TransCommInterface refTransComm, TransPListener transPListener){
		this.refTransComm = refTransComm;
		this.transPListener = transPListener;
	}


	/**
	 * Returns 0 for a 0830 reply whose terminal and merchant numbers match the request, whatever
	 * its response code. It returns -2 for another message type, -4 or -5 for a mismatch, and -1
	 * for any exception.
	 */
	public int TransCommit(String serverIP, String serverPort, FieldGroup requestFieldGroup, FieldGroup resultGroup){
		int retValue = -1;
		UnipayMsg refTrans = new UnipayMsg();
		UnipayMsg refTransRsp = new UnipayMsg();
		
		int faildType = 0;

		try {
			String portstr = serverPort.trim();
			int iPort = Integer.parseInt(portstr);
			
			refTransComm.PreConnect(serverIP, iPort);
			
			refTrans.setTPDU("6004500000603100310100");
			refTrans.InitBitmap();	//设置8583的位图
			refTrans.setMsgId("0820"); //消息类型

			refTrans.SetFieldFromString(41, requestFieldGroup.CardAcceptorTerminalIdentification);	//终端号
			refTrans.SetFieldFromString(42, requestFieldGroup.CardAcceptorIdentificationCode);	//商户号
			refTrans.SetFieldFromString(60, requestFieldGroup.ReservedPrivate60);
			if (requestFieldGroup.ReservedPrivate62 != null) {
				refTrans.SetFieldFromString(62, requestFieldGroup.ReservedPrivate62);
			}

			//组包
			byte[] isoInput = refTrans.Pack8583();
			//发送交易
			transPListener.onBeginRecvTimeout();
			
			byte[] isoOutput = refTransComm.CommitTrans(isoInput);
			//解包
			refTransRsp.UnPack8583(isoOutput);

			//取响应
			if( refTransRsp.getMsgId().equals("0830") ){  //交易返回
				//检查终端号与商户号是否与请求一致
				if(!refTransRsp.getFieldByString(41).equals(requestFieldGroup.CardAcceptorTerminalIdentification)){
					retValue = -4;
				}else if(!refTransRsp.getFieldByString(42).equals(requestFieldGroup.CardAcceptorIdentificationCode)){
					retValue = -5;
				}else{
					// When the code is not 00, tRetMessage takes field 56 or, if that is absent,
					// text derived from the code. Field 62 is stored as hex in either case.
					resultGroup.ResponseCode = refTransRsp.getFieldByString(39);
					if(!resultGroup.ResponseCode.equals("00")){
						tRetMessage = refTransRsp.getFieldByString(56);	//错误信息
						if( tRetMessage == null ){
							tRetMessage = UnipayMsg.getErroInfoFromRetCode(resultGroup.ResponseCode);
						}
					}
					resultGroup.ReservedPrivate62 = refTransRsp.getFieldByHexString(62);
					retValue = 0;
				}
			}else{
				retValue = -2;
			}
		} catch (TransException e) {
			faildType =e.faildType;
			retValue = -1;
		} catch(Exception e){
			e.printStackTrace();
			retValue = -1;
		}finally{
			refTransComm.FinishTrans();
		}

		return retValue;
	}
}
