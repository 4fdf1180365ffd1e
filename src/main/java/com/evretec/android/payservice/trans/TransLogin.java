/*
 * Performs a sign-in exchange: it builds an ISO 8583 message of type 0800 from the request
 * FieldGroup, sends it through the shared TransCommInterface, and copies fields of the 0810 reply
 * into the public t-prefixed fields. PreConnect opens the link, and the listener is notified
 * before the send so it can start its receive timeout. FinishTrans runs in a finally block on
 * every path.
 */
package com.evretec.android.payservice.trans;

import com.ixvazo.posp.UnipayMsg;
import com.evretec.android.payservice.data.FieldGroup;
import com.evretec.android.payservice.trans.ui.TransPListener;

public class TransLogin {
	public String TraceNo = "";
	public String TermId = "";
	public String MerchId = "";
	public String Field60 = "";
	public String Field63 = "";
	public String tBatchNo = "";
	public String tData = "";
	public String tTime = "";
	public String tPOSPCenter = "";
	public String tRefNo = "";
	public String tRetCode = "";
	public String tRetMessage = "";

	public String tTraceNo = "";
	public byte[] tKeyInfo = null;
	
	private TransCommInterface refTransComm = null;
	private TransPListener transPListener = null;
	
	public TransLogin(TransCommInterface refTransComm, TransPListener transPListener){
		this.refTransComm = refTransComm;
		this.transPListener = transPListener;
	}


	/**
	 * Returns 0 when a 0810 reply carries the same terminal and merchant numbers as the request,
	 * even if field 39 is not 00. It returns -2 for another message type, -4 or -5 for a terminal
	 * or merchant mismatch, and -1 for any exception, including a non-numeric port.
	 */
	public int TransCommit(String serverIP, String serverPort, FieldGroup requestFieldGroup){
		int retValue = -1;
		UnipayMsg refTrans = new UnipayMsg();
		UnipayMsg refTransRsp = new UnipayMsg();
		
		int faildType = 0;

		try {
			String portstr = serverPort.trim();
			int iPort = Integer.parseInt(portstr);
			
			refTransComm.PreConnect(serverIP, iPort);

			refTrans.setTPDU("6014010000603100310040");
			refTrans.InitBitmap();	//设置8583的位图
			refTrans.setMsgId("0800"); //消息类型

			//设置8583域数据
			refTrans.SetFieldFromString(11, requestFieldGroup.SystemTraceAuditNumber);	//系统跟踪号
			refTrans.SetFieldFromString(41, requestFieldGroup.CardAcceptorTerminalIdentification);	//终端号
			refTrans.SetFieldFromString(42, requestFieldGroup.CardAcceptorIdentificationCode);	//商户号
			refTrans.SetFieldFromString(60, requestFieldGroup.ReservedPrivate60);
			refTrans.SetFieldFromString(63, requestFieldGroup.ReservedPrivate63);

			//组包
			byte[] isoInput = refTrans.Pack8583();
			
			transPListener.onBeginRecvTimeout();
			//发送交易
			byte[] isoOutput = refTransComm.CommitTrans(isoInput);
			//解包
			refTransRsp.UnPack8583(isoOutput);

			//取响应
			if( refTransRsp.getMsgId().equals("0810") ){  //交易返回
				//检查终端号与商户号是否与请求一致
				if(!refTransRsp.getFieldByString(41).equals(requestFieldGroup.CardAcceptorTerminalIdentification)){
					retValue = -4;
				}else if(!refTransRsp.getFieldByString(42).equals(requestFieldGroup.CardAcceptorIdentificationCode)){
					retValue = -5;
				}else{
					tTraceNo = refTransRsp.getFieldByString(11);	//系统跟踪号
					// Characters 2 to 7 of field 60 form the batch number, so 22000123 gives
					// 000123. A field shorter than eight characters throws, and the method then
					// returns -1.
					tBatchNo = refTransRsp.getFieldByString(60).substring(2, 8);		//批次号
					System.out.println("tBatchNo:" + tBatchNo);
					tRetCode = refTransRsp.getFieldByString(39);
					// Key data is kept only on 00. Otherwise the message comes from field 56 or,
					// when that field is absent, from the response code.
					if( tRetCode.equals("00") ){  //登陆成功 62域取密钥信息
						tKeyInfo = refTransRsp.getFieldByBytes(62);
					}else{
						tRetMessage = refTransRsp.getFieldByString(56);	
						if( tRetMessage == null ){
							tRetMessage = UnipayMsg.getErroInfoFromRetCode(tRetCode);
						}
					}

					tData = refTransRsp.getFieldByString(13);
					tTime = refTransRsp.getFieldByString(12);
					tPOSPCenter = refTransRsp.getFieldByString(32);
					tRefNo = refTransRsp.getFieldByString(37);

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
