/*
 * Sends a 0900 ISO 8583 signature message, with a MAC from the listener, over the injected
 * communication object and checks the reply. TransCommit connects and sets the header and message
 * id, then SendSignature packs, MACs, sends, unpacks and checks the reply. The outcome comes back
 * as an int status plus the t-prefixed public fields, which are filled from the reply.
 */
package com.evretec.android.payservice.trans;

import com.ixvazo.mpossdk.exception.SDKException;
import com.ixvazo.posp.Iso8583Exception;
import com.ixvazo.posp.UnipayMsg;
import com.ixvazo.utils.BytesImpl;
import com.ixvazo.utils.HexCode;
import com.evretec.android.payservice.trans.ui.TransPListener;

import java.io.UnsupportedEncodingException;

public class TransSendSignature {

	private final String TAG = "TransSendSignature";
	public String pan = "";
	
	public String TraceNo = "";
	public String PreCode = "000000";
	public String TermId = "";
	public String MerchId = "";
	public String Field60 = "";
	/**
	 * Hex text: unHex turns it into the raw bytes of field 62.
	 */
	public String Field62 = "";
	public String RefNo = "";
	public String tRetMessage = "";
	public String tRefNo = "";
	public String tRetCode = "";
	public String tData = "";
	public String tTime = "";
	public String tPOSPCenter = "";
	
	public TransCommInterface refTransComm = null;
	
	private TransPListener transPListener = null;
	
	public TransSendSignature(TransCommInterface refTransCommt,TransPListener mTransPListener){
		refTransComm = refTransCommt;
		transPListener = mTransPListener;
	}


	private int SendSignature(UnipayMsg refTrans, UnipayMsg refTransRsp) 
			throws UnsupportedEncodingException, TransException, Iso8583Exception, SDKException{
		byte[] tPack = null;
		byte[] tMacData = null;
		byte[] tMacval = null;
		byte[] tRsPack = null;
		String tMac = "";
		String tRcMac = "";
		int ret = 0;
		

		refTrans.SetFieldFromString(2, pan);
		refTrans.SetFieldFromString(3, PreCode);
		refTrans.SetFieldFromString(11, TraceNo);		
		refTrans.SetFieldFromString(37, RefNo);
		refTrans.SetFieldFromString(41, TermId);
		refTrans.SetFieldFromString(42, MerchId);		
		refTrans.SetFieldFromString(49, "156");
		refTrans.SetFieldFromString(60, Field60);
		refTrans.SetFieldFromBytes(62, HexCode.unHex(Field62));
		// Reserves the 8 trailing bytes of the packed message, which the computed MAC overwrites
		// after packing.
		refTrans.SetFieldFromString(64, "00000000");
		

		tPack = refTrans.Pack8583();
		
		// MAC covers the packet after the 11-byte header, excluding the trailing 8-byte MAC
		tMacData = new byte[tPack.length-11-8];
		System.arraycopy(tPack, 11, tMacData, 0, tMacData.length);
		tMacval = transPListener.onCalcMac(tMacData,0,tMacData.length);
		
		// Only the first 8 bytes of the listener's result go into the field-64 slot.
		System.arraycopy(tMacval, 0, tPack, tPack.length-8, 8);
		BytesImpl.DebugHex("Trans Data:",tPack);

		tRsPack = refTransComm.CommitTrans(tPack);
		// The reply's MAC is worked out over the same region, before unpacking.
		tMacData = new byte[tRsPack.length-11-8];
		System.arraycopy(tRsPack, 11, tMacData, 0, tMacData.length);
		tMacval = transPListener.onCalcMac(tMacData, 0, tMacData.length);
				
		BytesImpl.DebugHex("应答MAC", tMacval);
		refTransRsp.UnPack8583(tRsPack);
		
		tMac = refTransRsp.getFieldByHexString(64);
		tRcMac = BytesImpl.Byte2HexString(tMacval, 0, tMacval.length);
		
		// A reply without field 64 is rejected only when it reports 00. A declined reply without a
		// MAC carries on.
		if (tMac != null) {
			if (!tMac.startsWith(tRcMac)) {
				System.out.println("MAC错");
				return -1;
			}
		} else if ("00".equals(refTransRsp.getFieldByString(39))) {
			System.out.println("MAC错");
			return -1;
		}

		tRetCode = refTransRsp.getFieldByString(39);
		// A 00 reply must echo message id 0910, the trace number, the terminal and the merchant,
		// and each mismatch has its own negative code.
		if(tRetCode.equals("00")){
			if(!refTransRsp.getMsgId().equals("0910"))
				return -2;
			if(!refTransRsp.getFieldByString(11).equals(TraceNo))
				return -3;
			if(!refTransRsp.getFieldByString(41).equals(TermId))
				return -4;
			if(!refTransRsp.getFieldByString(42).equals(MerchId))
				return -5;
			
			tData = refTransRsp.getFieldByString(13);
			tTime = refTransRsp.getFieldByString(12);
			tPOSPCenter = refTransRsp.getFieldByString(32);
			tRefNo = refTransRsp.getFieldByString(37);
		} 
		else { 
			tRetMessage = refTransRsp.getFieldByString(56);
			if (tRetMessage == null) {
				tRetMessage = UnipayMsg.getErroInfoFromRetCode(tRetCode);
			}
		}
		
		// ret never changes, so a declined reply also returns 0, and callers must read tRetCode.
		return ret;
		
	}

	

	public int TransCommit(String serverIP,String serverPort) {
		UnipayMsg refTrans = new UnipayMsg();
		UnipayMsg refTransRsp = new UnipayMsg();
		try {
			// A port that is not numeric throws NumberFormatException, which the generic catch
			// turns into -3.
			String portstr = serverPort.trim();
			int port = Integer.parseInt(portstr);
			refTransComm.PreConnect(serverIP, port);
			refTrans.setTPDU("6055560001602200000000");
			refTrans.InitBitmap();
			refTrans.setMsgId("0900");
			return SendSignature(refTrans, refTransRsp);
		} catch (TransException te) {
			if(te.faildType == 4){
				return -4;
			}
			else
				return -9;
		}catch (Exception e) {
			e.printStackTrace();
			return -3;
		} 
		finally {
			 // Runs on every path, even when PreConnect failed.
			 refTransComm.FinishTrans();
		}
	}
	


}
