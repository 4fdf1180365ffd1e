/*
 * Builds, MACs, sends and checks ISO 8583 card messages for one transaction per call. TransCommit
 * stores the caller's request and response FieldGroups in fields, sets the TPDU and message id,
 * and then picks one of four private builders from the request's processing code and the reversal
 * flag. Each builder fills the request fields, packs the message, gets a MAC over the body from
 * the TransPListener and sends the message through TransCommInterface. It then recomputes the MAC
 * over the raw reply, unpacks the reply and, when field 39 is "00", copies reply fields into the
 * response group and the public t* fields. The builders rely on the groups that TransCommit sets,
 * and the connection is closed in TransCommit's finally block.
 */
package com.evretec.android.payservice.trans;

import android.util.Log;

import com.ixvazo.mpossdk.exception.SDKException;
import com.ixvazo.posp.Iso8583;
import com.ixvazo.posp.Iso8583Exception;
import com.ixvazo.posp.UnipayMsg;
import com.ixvazo.utils.BytesImpl;
import com.ixvazo.utils.StringUtil;
import com.ixvazo.utils.TriDes;
import com.evretec.android.payservice.data.FieldGroup;
import com.evretec.android.payservice.trans.ui.TransPListener;

import java.io.UnsupportedEncodingException;

public class TransFinance {
    private final String	TAG	= "TransFinance";
	public  String     		OtherAccount="";
	public  String     		Filed46="";
	/**
	 * Packet head of the last unpacked reply, set by the balance, sale and sale-revocation paths.
	 * The reversal path leaves it unchanged.
	 */
	public  Iso8583.PacketHead 		thead=null;
	/**
	 * Text for the caller when field 39 is not "00" or when an exception is caught. It holds reply
	 * field 56 if present, otherwise the text UnipayMsg gives for the response code, otherwise the
	 * exception message or a fixed text.
	 */
	public  String			tRetMessage="";
	
	/** 应答54域数据.*/
	public byte[]			tField54=null;
	/** 转入账户.*/
	public String			tQSData="";
	/** 转入机构号.*/
	public String			tInOrg="";
	/** 转出机构号.*/
	public String			tIssNo="";
	/** 是否冲正.*/
	private boolean			bReversal=false;
	/** 卡号.*/
	public String			tPan="";

	/**
	 * Assigned at the start of TransCommit before any builder runs. Every builder reads it, so the
	 * builders are only meant to be reached through TransCommit.
	 */
	private FieldGroup		requestfieldGroup;	
	/**
	 * The caller's response group, filled in place. ResponseCode is written once a reply passes
	 * the MAC check, and the other fields only when that code is "00".
	 */
	private FieldGroup		responsefieldGroup;	
	/** 通讯接口.*/
	public TransCommInterface			refTransComm=null;
	
	/**
	 * Supplies onCalcMac for both the outgoing and the incoming MAC, and onBeginRecvTimeout for
	 * the reversal path.
	 */
	private TransPListener	transPListener=null;
	
	/**
	 * Formatted amount parsed from field 54 after an approved balance query. Every other path
	 * leaves it at its last value.
	 */
	public  String     		tAmount="0.00";
	/**
	 * Leaves refTransComm and the listener null. Only refTransComm is public and can be assigned
	 * afterwards.
	 */
	public TransFinance()
	{
		bReversal=false;
	}
	public TransFinance(TransCommInterface refTransComm,TransPListener	transPListener){
		this.refTransComm=refTransComm;
		this.transPListener=transPListener;
		bReversal=false;
	};
	/**
	 * When bReversal is true, processing codes "000000" and "200000" are sent as a 0400 reversal
	 * instead of a sale or sale revocation.
	 */
	public TransFinance(TransCommInterface refTransComm,TransPListener transPListener,boolean bReversal){
		this.refTransComm=refTransComm;
		this.transPListener=transPListener;
		this.bReversal=bReversal;
	};
	private byte[] getDataECBMacHW( byte[] macdata)
	{		
		System.out.println("-------------<start>----------------");
		BytesImpl.DebugHex( "macdata",macdata);
		byte[]	macval_hw	=new byte[8];
		BytesImpl.DebugHex( "macval_hw",macval_hw);	
		System.out.println("--------------<end>---------------");
		return	macval_hw;
	}
	public byte[] getDataECBMacHW2( byte[] data)
	{
		new	TriDes();
		byte[] ret=new byte[8];
		TriDes.zero(ret, (byte) 0);
		byte[] tmpdata=TriDes.fillbase(data, (byte)0, 8, false);
		BytesImpl.DebugHex( "初始值", ret);
		BytesImpl.DebugHex( "getDataECBMac fillbase", tmpdata);
		byte[] block = new byte[8];
		// 按8字节分组依次异或
		for(int i = 0; i < tmpdata.length; i += 8)
		{
		System.arraycopy(tmpdata, i, block, 0, 8);        		
		System.arraycopy(TriDes.xor(ret, block, 8), 0, ret, 0, 8);
		}
		BytesImpl.DebugHex( "Xor结果", ret);
		byte[] tmp = new byte[16];
		BytesImpl.BcdToAscii(tmp, 0, ret, 0, ret.length*2, 0);
		BytesImpl.DebugHex( "Xor结果Hex", tmp);
		System.arraycopy(tmp, 0, block, 0, 8);
		BytesImpl.DebugHex( "加密结果", ret);
		System.arraycopy(tmp, 8, block, 0, 8);
		byte[] mac=TriDes.xor(ret, block, 8);
		BytesImpl.DebugHex( "加密后Xor结果", mac);
		BytesImpl.BcdToAscii(tmp, 0, ret, 0, ret.length*2, 0);
		BytesImpl.DebugHex( "加密后Xor结果Hex", tmp);
		System.arraycopy(tmp, 0, mac, 0, 8);
		BytesImpl.DebugHex( "MAC结果", mac);	
		return mac;
			
	}
	
	/**
	 * 余额查询.
	 * @param refTrans  发送报文
	 * @param refTransRsp  收到报文
	 * @return 成功失败
	 * @throws TransException 交易异常
	 * @throws Iso8583Exception 8583异常
	 * @throws SDKException SDK异常
	 */
	private int BelanceYL(UnipayMsg refTrans,UnipayMsg refTransRsp) throws UnsupportedEncodingException, TransException, Iso8583Exception, SDKException{
		// Stays 0 for a declined reply as well as an approved one, so the caller must read
		// ResponseCode to tell them apart.
		int ret=0;

		// Only a null check here. Sale also leaves field 2 out when the string is empty.
		if (requestfieldGroup.PrimaryAccountNumber!=null) {
			refTrans.SetFieldFromString(2, requestfieldGroup.PrimaryAccountNumber);
		}
		// 输入处理码
		refTrans.SetFieldFromString(3,requestfieldGroup.TransactionProcessingCode);
		
		// 输入trace no
		refTrans.SetFieldFromString(11,requestfieldGroup.SystemTraceAuditNumber);
		
		// 输入有效日期
		if (requestfieldGroup.DateOfExpired!=null) {
			refTrans.SetFieldFromString(14,requestfieldGroup.DateOfExpired);
		}
		// 输入服务点输入方式码
		refTrans.SetFieldFromString(22,requestfieldGroup.PointOfServiceEntryMode);
		// 卡片序列号
		if (requestfieldGroup.CardSequenceNumber!=null) {
			refTrans.SetFieldFromString(23,requestfieldGroup.CardSequenceNumber);
		}
		
		// 输入服务点条件代码
		refTrans.SetFieldFromString(25,"00");
		
		// 服务点PIN获取码 
		if (requestfieldGroup.PINData!=null) {
			// Fields 26, 52 and 53 are all keyed on PINData, so a PIN-less query carries none of
			// the three.
			refTrans.SetFieldFromString(26,"06");
		}
		
		// 输入磁道2
		if (requestfieldGroup.Track2Data!=null) {
			refTrans.SetFieldFromString(35,requestfieldGroup.Track2Data);
		}
		// 输入磁道3
		if (requestfieldGroup.Track3Data!=null) {
			refTrans.SetFieldFromString(36,requestfieldGroup.Track3Data);
		}
		
		// 密码
		if (requestfieldGroup.PINData!=null) {
			refTrans.SetFieldFromBytes(52, StringUtil.hexStr2Bytes(requestfieldGroup.PINData));
			// 输入pin密码
		}else{
			System.out.println("无PIN交易");
		}
		//根据前面域中是否有PIN，来判断是否加入53域，如果有，则输入53域
		// 输入卡终端标识码
		refTrans.SetFieldFromString(41,requestfieldGroup.CardAcceptorTerminalIdentification);
		
		//输入受理方标识码
		refTrans.SetFieldFromString(42,requestfieldGroup.CardAcceptorIdentificationCode);
		
		//货币代码
		refTrans.SetFieldFromString(49,"156");
		
		// 安全控制，仅在有PIN时存在
		if (requestfieldGroup.PINData!=null) {
			refTrans.SetFieldFromString(53,"2610000000000000");
		}
		
		// IC卡数据
		if (requestfieldGroup.IntergratedCircuitCardSystemRelatedData!=null) {
			refTrans.SetFieldFromString(55,requestfieldGroup.IntergratedCircuitCardSystemRelatedData);
		}
		
		// 自定义域
		refTrans.SetFieldFromString(60,requestfieldGroup.ReservedPrivate60);
		//MAC 
		refTrans.SetFieldFromString(64,"00000000");			

		// Field 64 was set to an 8-byte placeholder above, so Pack8583 reserves the last 8 bytes
		// of the packet. The MAC covers everything after the 11-byte header and before those 8
		// bytes. For a 100-byte packet, Macdat is 81 bytes taken from bytes 11 to 91, and the MAC
		// then overwrites bytes 92 to 99.
		byte[] isoInput=refTrans.Pack8583();	
		byte[] Macdat=new byte[isoInput.length-11-8];
		System.arraycopy(isoInput, 11, Macdat, 0, Macdat.length);//拷贝main body部分，前11位是报文头
		byte[] macval=transPListener.onCalcMac(Macdat,0,Macdat.length);
		System.arraycopy(macval, 0, isoInput, isoInput.length-8, 8);
		BytesImpl.DebugHex("Trans MAC:", macval);
		// 交易通讯过程（发请求等待结果）
		byte[] isoOutput = refTransComm.CommitTrans(isoInput);//发送报文等待响应部分 
		// Recomputes the reply MAC the same way over the raw bytes, before unpacking. A reply
		// shorter than 19 bytes gives a negative array size, and TransCommit's generic catch turns
		// that into -3.
		Macdat=new byte[isoOutput.length-11-8];
		System.arraycopy(isoOutput, 11, Macdat, 0, Macdat.length);
		macval=transPListener.onCalcMac(Macdat,0,Macdat.length);
		BytesImpl.DebugHex("应答MAC", macval);
		// 解包处理
		refTransRsp.UnPack8583( isoOutput );
		thead=refTransRsp.getPacketHead();	
		//判断MAC
		String macRsp=refTransRsp.getFieldByHexString(64);
		String macCheck=BytesImpl.Byte2HexString(macval, 0, macval.length);
		// A field 64 that is present must begin with the hex text of the computed MAC, otherwise
		// -9 is returned before field 39 is read. A missing field 64 is only rejected when the
		// reply is approved.
		if (macRsp!=null)
			if (!macRsp.startsWith(macCheck))
			{
				System.out.println("MAC错");
				return -9;//MAC错
			}		
		responsefieldGroup.ResponseCode=refTransRsp.getFieldByString(39);
		// If field 39 is absent, ResponseCode is null and this call throws, which TransCommit maps
		// to -3.
		if(responsefieldGroup.ResponseCode.equals("00")){
			if (macRsp==null)
			{
				System.out.println("MAC错");
				return -9;//MAC错
			}
			// An approved reply must echo message type 0210 and the request's trace, terminal and
			// merchant numbers. Each mismatch has its own code here, from -21 to -24, while Sale
			// and SaleRevocation return -2 for all four.
			if (!refTransRsp.getMsgId().equals("0210"))
				return -21;//消息错
			if ( !refTransRsp.getFieldByString(11).equals(requestfieldGroup.SystemTraceAuditNumber))
				return -22;//TRACENO错
			if ( !refTransRsp.getFieldByString(41).equals(requestfieldGroup.CardAcceptorTerminalIdentification)) 
				return -23;//TERMID错
			if ( !refTransRsp.getFieldByString(42).equals(requestfieldGroup.CardAcceptorIdentificationCode))
				return -24;//MERCHID错
			
			responsefieldGroup.LocalDateOfTransaction=refTransRsp.getFieldByString(13);
			responsefieldGroup.LocalTimeOfTransaction=refTransRsp.getFieldByString(12); 
			responsefieldGroup.AcquiringInstitutionIdentificationCode=refTransRsp.getFieldByString(32);
			responsefieldGroup.RetrievalReferenceNumber=refTransRsp.getFieldByString(37);
			responsefieldGroup.AuthorizationIdentificationResponseCode =refTransRsp.getFieldByString(38);
			// The raw field 54 is kept for UnPackAmount, which parses the amount out of it just
			// below.
			tField54=refTransRsp.getFieldByBytes(54);
			responsefieldGroup.IntergratedCircuitCardSystemRelatedData=refTransRsp.getFieldByString(55); 
			BytesImpl.DebugHex("Field54", tField54);
			UnPackAmount();
		}else{
			// On a decline the builder still returns 0. Only tRetMessage and ResponseCode show the
			// failure.
			tRetMessage=refTransRsp.getFieldByString(56);
			if (tRetMessage==null)
			{
				tRetMessage=UnipayMsg.getErroInfoFromRetCode(responsefieldGroup.ResponseCode);
			}
		} 		
		return ret;
	}
	/**
	 * 消费.
	 * @param refTrans  发送报文
	 * @param refTransRsp  收到报文
	 * @return 成功失败
	 * @throws TransException 交易异常 
	 * @throws Iso8583Exception 8583异常
	 * @throws SDKException SDK异常
	 */
	private int Sale(UnipayMsg refTrans,UnipayMsg refTransRsp) throws UnsupportedEncodingException, TransException, Iso8583Exception, SDKException{
		// Field 2 is sent only for a non-empty account number. This path also sends the amount in
		// field 4 and the optional field 63.
		if ((requestfieldGroup.PrimaryAccountNumber!=null) && (requestfieldGroup.PrimaryAccountNumber.length()>0))
		{
			refTrans.SetFieldFromString(2, requestfieldGroup.PrimaryAccountNumber);
		}
		// 输入处理码
		refTrans.SetFieldFromString(3,requestfieldGroup.TransactionProcessingCode);
		// 输入交易金额
		refTrans.SetFieldFromString(4,requestfieldGroup.AmountOfTransactions);
		// 输入trace no
		refTrans.SetFieldFromString(11,requestfieldGroup.SystemTraceAuditNumber);
		
		// 输入有效日期
		if (requestfieldGroup.DateOfExpired!=null) {
			refTrans.SetFieldFromString(14,requestfieldGroup.DateOfExpired);
		}
		// 输入服务点输入方式码
		refTrans.SetFieldFromString(22,requestfieldGroup.PointOfServiceEntryMode);
		// 卡片序列号
		if (requestfieldGroup.CardSequenceNumber!=null) {
			refTrans.SetFieldFromString(23,requestfieldGroup.CardSequenceNumber);
		}
		
		// 输入服务点条件代码
		refTrans.SetFieldFromString(25,"00");
		
		// 服务点PIN获取码
		if (requestfieldGroup.PINData!=null) {
			refTrans.SetFieldFromString(26,"06");
		}
		// 输入磁道2
		if (requestfieldGroup.Track2Data!=null) {
			refTrans.SetFieldFromString(35,requestfieldGroup.Track2Data);
		}
		// 输入磁道3
		if (requestfieldGroup.Track3Data!=null) {
			refTrans.SetFieldFromString(36,requestfieldGroup.Track3Data);
		}
		
		// 密码
		if (requestfieldGroup.PINData!=null) {
			refTrans.SetFieldFromBytes(52, StringUtil.hexStr2Bytes(requestfieldGroup.PINData));
		}
		// 输入卡终端标识码
		refTrans.SetFieldFromString(41,requestfieldGroup.CardAcceptorTerminalIdentification);
		//输入受理方标识码
		refTrans.SetFieldFromString(42,requestfieldGroup.CardAcceptorIdentificationCode);
		
		//货币代码
		refTrans.SetFieldFromString(49,"156");
		
		// 安全控制代码
		if (requestfieldGroup.PINData!=null) {
			// Field 53 goes out only together with the PIN block in field 52.
			refTrans.SetFieldFromString(53,"2600000000000000");
		}
		
		// IC卡数据
		if (requestfieldGroup.IntergratedCircuitCardSystemRelatedData!=null) {
			refTrans.SetFieldFromString(55,requestfieldGroup.IntergratedCircuitCardSystemRelatedData);
		}
		
		// 自定义域
		refTrans.SetFieldFromString(60,requestfieldGroup.ReservedPrivate60);
		//RFU
		if (requestfieldGroup.ReservedPrivate63!=null) {
			// Field 63 is only sent on the sale path, and only when the request group has a value
			// for it.
			refTrans.SetFieldFromString(63,requestfieldGroup.ReservedPrivate63);
		}
		
		//MAC 
		refTrans.SetFieldFromString(64,"00000000");
		
		// 取报文数据并计算mac，把mac写入报文
		byte[] isoInput=refTrans.Pack8583();
		// Same MAC framing as the balance query: skip the 11-byte header, leave out the trailing
		// 8-byte placeholder, then write the MAC over that placeholder.
		byte[] Macdat=new byte[isoInput.length-11-8];
		System.arraycopy(isoInput, 11, Macdat, 0, Macdat.length);//拷贝main body部分，前11位是报文头
		byte[] macval=transPListener.onCalcMac(Macdat,0,Macdat.length);
		System.arraycopy(macval, 0, isoInput, isoInput.length-8, 8);
		// 交易通讯过程（发请求等待结果）
		byte[] isoOutput = refTransComm.CommitTrans(isoInput);//发送报文等待响应部分 
		// 消息验证校验
		Macdat=new byte[isoOutput.length-11-8];
		System.arraycopy(isoOutput, 11, Macdat, 0, Macdat.length);
		macval=transPListener.onCalcMac(Macdat,0,Macdat.length);
		BytesImpl.DebugHex("应答MAC", macval);
		
		// 解包处理
		refTransRsp.UnPack8583( isoOutput );
		thead=refTransRsp.getPacketHead();	
		//判断MAC
		String macRsp=refTransRsp.getFieldByHexString(64);
		String macCheck=BytesImpl.Byte2HexString(macval, 0, macval.length);
		if (macRsp!=null)
			if (!macRsp.startsWith(macCheck))
			{
				System.out.println("MAC错");
				return -9;//MAC错
			}
		responsefieldGroup.ResponseCode=refTransRsp.getFieldByString(39);
		// Same MAC rule as the balance query: a wrong MAC fails whatever the response code, and a
		// missing MAC fails only an approval.
		if(responsefieldGroup.ResponseCode.equals("00")){
			if (macRsp==null)
			{
				System.out.println("MAC错");
				return -9;//MAC错
			}
			if (!refTransRsp.getMsgId().equals("0210"))
				return -2;//消息错
			if ( !refTransRsp.getFieldByString(11).equals(requestfieldGroup.SystemTraceAuditNumber))
				return -2;//TRACENO错
			if ( !refTransRsp.getFieldByString(41).equals(requestfieldGroup.CardAcceptorTerminalIdentification)) 
				return -2;//TERMID错
			if ( !refTransRsp.getFieldByString(42).equals(requestfieldGroup.CardAcceptorIdentificationCode))
				return -2;//MERCHID错
			// On approval, the card number, settlement date, time, date, acquirer, reference
			// number and authorisation code are copied from the reply into the response group.
			responsefieldGroup.PrimaryAccountNumber=refTransRsp.getFieldByString(2);
			responsefieldGroup.DateOfSettlement=refTransRsp.getFieldByString(15);
			responsefieldGroup.LocalTimeOfTransaction=refTransRsp.getFieldByString(12); 
			responsefieldGroup.LocalDateOfTransaction=refTransRsp.getFieldByString(13); 
			responsefieldGroup.AcquiringInstitutionIdentificationCode=refTransRsp.getFieldByString(32);
			responsefieldGroup.RetrievalReferenceNumber=refTransRsp.getFieldByString(37);
			responsefieldGroup.AuthorizationIdentificationResponseCode =refTransRsp.getFieldByString(38);
			String field44=refTransRsp.getFieldByString(44);
			
			// 44域：前11位发卡机构，其后为收单机构
			if(field44!=null && field44.length()>11){
				tIssNo=field44.substring(0,11).trim();
				tInOrg=field44.substring(11,Math.min(22,field44.length())).trim();
			}
		}else{
			tRetMessage=refTransRsp.getFieldByString(56);
			if (tRetMessage==null)
			{
				tRetMessage=UnipayMsg.getErroInfoFromRetCode(responsefieldGroup.ResponseCode);
			}
		} 
		// Returns 0 for approved and declined replies alike. The negative codes only mark MAC or
		// echo mismatches.
		return 0;
	}
	
	/**
	 * 消费撤销.
	 * @param refTrans  发送报文
	 * @param refTransRsp  收到报文
	 * @return 成功失败
	 * @throws TransException 交易异常
	 * @throws Iso8583Exception 8583异常
	 * @throws SDKException SDK异常
	 */
	private int SaleRevocation(UnipayMsg refTrans,UnipayMsg refTransRsp) throws UnsupportedEncodingException, TransException, Iso8583Exception, SDKException{
		// 输入主帐号
		refTrans.SetFieldFromString(2,requestfieldGroup.PrimaryAccountNumber);
		// 输入处理码
		refTrans.SetFieldFromString(3,requestfieldGroup.TransactionProcessingCode);
		// 输入交易金额
		refTrans.SetFieldFromString(4,requestfieldGroup.AmountOfTransactions);
		// 输入trace no
		refTrans.SetFieldFromString(11,requestfieldGroup.SystemTraceAuditNumber);
		
		// 输入有效日期
		if (requestfieldGroup.DateOfExpired!=null) {
			refTrans.SetFieldFromString(14,requestfieldGroup.DateOfExpired);
		}
		// 输入服务点输入方式码
		refTrans.SetFieldFromString(22,requestfieldGroup.PointOfServiceEntryMode);
		// 卡片序列号
		if (requestfieldGroup.CardSequenceNumber!=null) {
			refTrans.SetFieldFromString(23,requestfieldGroup.CardSequenceNumber);
		}
		// 输入服务点条件代码
		refTrans.SetFieldFromString(25,"00");
		// 服务点PIN获取码
		refTrans.SetFieldFromString(26,"06");
		// 输入磁道2
		if (requestfieldGroup.Track2Data!=null) {
			refTrans.SetFieldFromString(35,requestfieldGroup.Track2Data);
		}
		// 输入磁道3
		if (requestfieldGroup.Track3Data!=null) {
			refTrans.SetFieldFromString(36,requestfieldGroup.Track3Data);
		}
		
		// 密码
		if (requestfieldGroup.PINData!=null) {
			refTrans.SetFieldFromBytes(52, StringUtil.hexStr2Bytes(requestfieldGroup.PINData));
		}
		
		// 安全控制代码
		if (requestfieldGroup.PINData!=null) {
			// Unlike the balance query and sale, this path sends field 26 even without a PIN,
			// while field 53 still depends on PINData.
			refTrans.SetFieldFromString(53,"2610000000000000");
		}
		//检索参考号
		if (requestfieldGroup.RetrievalReferenceNumber!=null) {
			// Fields 37 and 38 carry the earlier transaction's reference number and authorisation
			// code when the request group has them. Field 61 below is sent unconditionally.
			refTrans.SetFieldFromString(37,requestfieldGroup.RetrievalReferenceNumber);
		}
		//授权代码
		if (requestfieldGroup.AuthorizationIdentificationResponseCode!=null) {
			refTrans.SetFieldFromString(38,requestfieldGroup.AuthorizationIdentificationResponseCode);
		}
		// 输入卡终端标识码
		refTrans.SetFieldFromString(41,requestfieldGroup.CardAcceptorTerminalIdentification);
		//	输入受理方标识码
		refTrans.SetFieldFromString(42,requestfieldGroup.CardAcceptorIdentificationCode);
		//货币代码
		refTrans.SetFieldFromString(49,"156");
		
		// IC卡数据
		if (requestfieldGroup.IntergratedCircuitCardSystemRelatedData!=null) {
			refTrans.SetFieldFromString(55,requestfieldGroup.IntergratedCircuitCardSystemRelatedData);
		}
		
		// 自定义域
		refTrans.SetFieldFromString(60,requestfieldGroup.ReservedPrivate60);
		//原始信息
		refTrans.SetFieldFromString(61,requestfieldGroup.OriginalMessage);
		//MAC 
		refTrans.SetFieldFromString(64,"00000000");
		
		// 取报文数据并计算mac，把mac写入报文
		byte[] isoInput=refTrans.Pack8583();
		// Same MAC framing as the other builders, so field 64 must stay the last field packed.
		byte[] Macdat=new byte[isoInput.length-11-8];
		System.arraycopy(isoInput, 11, Macdat, 0, Macdat.length);//拷贝main body部分，前11位是报文头
		byte[] macval=transPListener.onCalcMac(Macdat,0,Macdat.length);
		System.arraycopy(macval, 0, isoInput, isoInput.length-8, 8);
		// 交易通讯过程（发请求等待结果）
		byte[] isoOutput = refTransComm.CommitTrans(isoInput);
		// 消息验证校验
		Macdat=new byte[isoOutput.length-11-8];
		System.arraycopy(isoOutput, 11, Macdat, 0, Macdat.length);
		macval=transPListener.onCalcMac(Macdat,0,Macdat.length);
		BytesImpl.DebugHex("应答MAC", macval);
		
		// 解包处理
		refTransRsp.UnPack8583( isoOutput );
		thead=refTransRsp.getPacketHead();	
		//判断MAC
		String macRsp=refTransRsp.getFieldByHexString(64);
		String macCheck=BytesImpl.Byte2HexString(macval, 0, macval.length);
		if (macRsp!=null)
			if (!macRsp.startsWith(macCheck))
			{
				System.out.println("MAC错");
				return -9;//MAC错
			}
		responsefieldGroup.ResponseCode=refTransRsp.getFieldByString(39);
		if(responsefieldGroup.ResponseCode.equals("00")){
			if (macRsp==null)
			{
				System.out.println("MAC错");
				return -9;//MAC错
			}
			if (!refTransRsp.getMsgId().equals("0210"))
				return -2;//消息错
			if ( !refTransRsp.getFieldByString(11).equals(requestfieldGroup.SystemTraceAuditNumber))
				return -2;//TRACENO错
			if ( !refTransRsp.getFieldByString(41).equals(requestfieldGroup.CardAcceptorTerminalIdentification)) 
				return -2;//TERMID错
			if ( !refTransRsp.getFieldByString(42).equals(requestfieldGroup.CardAcceptorIdentificationCode))
				return -2;//MERCHID错
			responsefieldGroup.PrimaryAccountNumber=refTransRsp.getFieldByString(2);
			responsefieldGroup.DateOfSettlement=refTransRsp.getFieldByString(15);
			responsefieldGroup.LocalTimeOfTransaction=refTransRsp.getFieldByString(12); 
			responsefieldGroup.LocalDateOfTransaction=refTransRsp.getFieldByString(13); 

			responsefieldGroup.AcquiringInstitutionIdentificationCode=refTransRsp.getFieldByString(32);
			responsefieldGroup.RetrievalReferenceNumber=refTransRsp.getFieldByString(37);
			responsefieldGroup.AuthorizationIdentificationResponseCode =refTransRsp.getFieldByString(38);
			String field44=refTransRsp.getFieldByString(44);
			// 44域：前11位发卡机构，其后为收单机构
			if(field44!=null && field44.length()>11){
				tIssNo=field44.substring(0,11).trim();
				tInOrg=field44.substring(11,Math.min(22,field44.length())).trim();
			}
			
		}else{
			tRetMessage=refTransRsp.getFieldByString(56);
			if (tRetMessage==null)
			{
				tRetMessage=UnipayMsg.getErroInfoFromRetCode(responsefieldGroup.ResponseCode);
			}
		} 
		return 0;
	}
	
	/**
	 * 冲正.
	 * @param refTrans  发送报文
	 * @param refTransRsp  收到报文
	 * @return 成功失败
	 * @throws TransException 交易异常
	 * @throws Iso8583Exception 8583异常
	 * @throws SDKException SDK异常
	 */
	private int SaleReversal(UnipayMsg refTrans,UnipayMsg refTransRsp) throws UnsupportedEncodingException, TransException, Iso8583Exception, SDKException{
		// Overrides the 0200 that TransCommit set, so an approved reply must be 0410. This message
		// also sends the request's ResponseCode in field 39.
		refTrans.setMsgId("0400");
		// 输入主帐号
		refTrans.SetFieldFromString(2,requestfieldGroup.PrimaryAccountNumber);
		// 输入处理码
		refTrans.SetFieldFromString(3,requestfieldGroup.TransactionProcessingCode);
		// 输入交易金额
		refTrans.SetFieldFromString(4,requestfieldGroup.AmountOfTransactions);
		// 输入trace no
		refTrans.SetFieldFromString(11,requestfieldGroup.SystemTraceAuditNumber);
		
		// 输入有效日期
		if (requestfieldGroup.DateOfExpired!=null) {
			refTrans.SetFieldFromString(14,requestfieldGroup.DateOfExpired);
		}
		// 输入服务点输入方式码
		refTrans.SetFieldFromString(22,requestfieldGroup.PointOfServiceEntryMode);
		// 卡片序列号
		if (requestfieldGroup.CardSequenceNumber!=null) {
			refTrans.SetFieldFromString(23,requestfieldGroup.CardSequenceNumber);
		}
		// 输入服务点条件代码
		refTrans.SetFieldFromString(25,"00");
		// 应答码
		refTrans.SetFieldFromString(39,requestfieldGroup.ResponseCode);
		//	输入卡终端标识码
		refTrans.SetFieldFromString(41,requestfieldGroup.CardAcceptorTerminalIdentification);
		//	输入受理方标识码
		refTrans.SetFieldFromString(42,requestfieldGroup.CardAcceptorIdentificationCode);
		//货币代码
		refTrans.SetFieldFromString(49,"156");
		
		// IC卡数据
		if (requestfieldGroup.IntergratedCircuitCardSystemRelatedData!=null) {
			refTrans.SetFieldFromString(55,requestfieldGroup.IntergratedCircuitCardSystemRelatedData);
		}
		
		// 自定义域
		refTrans.SetFieldFromString(60,requestfieldGroup.ReservedPrivate60);
		// 安全控制代码
		if ("200000".equals(requestfieldGroup.TransactionProcessingCode)) {
			// Field 53 depends on the processing code here, not on PIN data, and neither field 26
			// nor field 52 is sent.
			refTrans.SetFieldFromString(53,"2610000000000000");
		}
		// Field 61 is left out when OriginalMessage is empty.
		if(!StringUtil.isEmpty(requestfieldGroup.OriginalMessage)){
			refTrans.SetFieldFromString(61, requestfieldGroup.OriginalMessage);
		}
		
		//MAC 
		refTrans.SetFieldFromString(64,"00000000");		
		byte[] isoInput=refTrans.Pack8583();
		byte[] Macdat=new byte[isoInput.length-11-8];
		System.arraycopy(isoInput, 11, Macdat, 0, Macdat.length);//拷贝main body部分，前11位是报文头
		byte[] macval=transPListener.onCalcMac(Macdat,0,Macdat.length);
		System.arraycopy(macval, 0, isoInput, isoInput.length-8, 8);
		// 交易通讯过程（发请求等待结果）
		transPListener.onBeginRecvTimeout();
		byte[] isoOutput = refTransComm.CommitTrans(isoInput);
		// 消息验证校验
		Macdat=new byte[isoOutput.length-11-8];
		System.arraycopy(isoOutput, 11, Macdat, 0, Macdat.length);
		macval=transPListener.onCalcMac(Macdat,0,Macdat.length);
		BytesImpl.DebugHex("应答MAC", macval);
		// 解包处理
		refTransRsp.UnPack8583( isoOutput );
		// thead is not updated on this path. A MAC failure returns -1 instead of -9, and every
		// echo mismatch returns -2.
		String macRsp=refTransRsp.getFieldByHexString(64);
		String macCheck=BytesImpl.Byte2HexString(macval, 0, macval.length);
		if (macRsp!=null)
			if (!macRsp.startsWith(macCheck))
			{
				Log.v(TAG, "MAC错");
				return -1;//MAC错
			}
		responsefieldGroup.ResponseCode=refTransRsp.getFieldByString(39);
		if(responsefieldGroup.ResponseCode.equals("00")){
			if (macRsp==null)
			{
				Log.v(TAG, "MAC错");
				return -1;//MAC错
			}
			if (!refTransRsp.getMsgId().equals("0410"))
			{
				Log.v(TAG, "MSGID错");
				return -2;//消息错
			}
			if ( !refTransRsp.getFieldByString(11).equals(requestfieldGroup.SystemTraceAuditNumber))
			{
				Log.v(TAG, "TRACENO错");
				return -2;//TRACENO错
			}
			if ( !refTransRsp.getFieldByString(41).equals(requestfieldGroup.CardAcceptorTerminalIdentification)) 
			{
				Log.v(TAG, "TERMID错");
				return -2;//TERMID错
			}
			if ( !refTransRsp.getFieldByString(42).equals(requestfieldGroup.CardAcceptorIdentificationCode))
			{
				Log.v(TAG, "MERCHID错");
				return -2;//MERCHID错
			}
			responsefieldGroup.DateOfSettlement=refTransRsp.getFieldByString(15);
			responsefieldGroup.LocalTimeOfTransaction=refTransRsp.getFieldByString(12); 
			responsefieldGroup.LocalDateOfTransaction=refTransRsp.getFieldByString(13); 
			responsefieldGroup.AcquiringInstitutionIdentificationCode=refTransRsp.getFieldByString(32);
			responsefieldGroup.RetrievalReferenceNumber=refTransRsp.getFieldByString(37);
			// Unlike Sale, the whole of field 44 goes into tInOrg, and tIssNo is left unchanged.
			tInOrg=refTransRsp.getFieldByString(44);                             
			responsefieldGroup.AuthorizationIdentificationResponseCode =refTransRsp.getFieldByString(38);
			responsefieldGroup.DateOfExpired=refTransRsp.getFieldByString(14);
						
		}else{
			tRetMessage=refTransRsp.getFieldByString(56);
			if (tRetMessage==null)
			{
				tRetMessage=UnipayMsg.getErroInfoFromRetCode(responsefieldGroup.ResponseCode);
			}
		} 
		return 0;
	}
	
	/**
	 * 提交交易.
	 * @param serverIP  服务器IP
	 * @param serverPort  服务器端口
	 * @param filedGroup  请求数据
	 * @param responseGroup  应答数据
	 * @return 交易结果码
	 */
	public int TransCommit(String serverIP, String serverPort,
			FieldGroup filedGroup, FieldGroup responseGroup) 
	{
		// Keeps 0 when the processing code matches no builder, so nothing is sent and success is
		// reported.
		int ret=0;
		UnipayMsg refTrans = new UnipayMsg();
		UnipayMsg refTransRsp = new UnipayMsg();
		requestfieldGroup=filedGroup;
		responsefieldGroup=responseGroup;
		try {
			int port;
			// 解析端口
			String portstr = serverPort.trim();
			// A non-numeric or null port throws before PreConnect, and the generic catch maps that
			// to -3.
			port=Integer.parseInt(portstr);
			// 设定IP配置信息
			refTransComm.PreConnect(serverIP, port);
		    // 系统初始化 - 设定当前报文TPDU值
			refTrans.setTPDU("6014010000613100310040");
			
			// 清除BIT map信息
			refTrans.InitBitmap();
			
			// set message id
			refTrans.setMsgId("0200");
			// A null processing code throws here and ends in -3. A reversal is chosen only for
			// "200000" and "000000" with bReversal set. "310000" always goes to the balance query.
			String PreCode=requestfieldGroup.TransactionProcessingCode;
			if (PreCode.equals("310000")){	
				ret=BelanceYL(refTrans, refTransRsp);
			}else if(PreCode.equals("200000")&&bReversal){
				ret=SaleReversal(refTrans, refTransRsp);
			}else if(PreCode.equals("000000")&&bReversal){
				ret=SaleReversal(refTrans, refTransRsp);
			}else if (PreCode.equals("000000")){//消费
				ret=Sale(refTrans, refTransRsp);
			}else if(PreCode.equals("009000")||PreCode.equals("530000")||PreCode.equals("510000")||PreCode.equals("400000")){
				;//暂不处理
			}else if("200000".equals(PreCode)){
				ret=SaleRevocation(refTrans, refTransRsp);
			}
		} catch (TransException e){
			// A TransException with faildType 4 gives -4. Any other TransException gives -9, the
			// same value the builders use for a MAC mismatch.
			if (e.faildType==4)	//发送不成功
				return -4;
			return -9; //消息错
		}catch (Exception e){
			e.printStackTrace();
			// Only an exception of exactly class SDKException passes its message into tRetMessage;
			// subclasses and all other exceptions get the fixed text. Both cases return -3.
			if (e.getClass().equals(SDKException.class))
			{
				tRetMessage=e.getMessage();
				return -3;
			}
			tRetMessage="系统异常";
			return -3;
		} finally {
			// Runs on every exit, including the early returns and exceptions above, so each
			// PreConnect is followed by FinishTrans.
			refTransComm.FinishTrans();
		}	
		return ret;	
	}


	/**
	 * Reads field 54 as fixed-width text: it skips pieces of 3, 1 and 3 characters, then takes the
	 * next 13 as the amount and formats it into tAmount. If the encoding is unsupported, tAmount
	 * keeps its last value.
	 */
	private void UnPackAmount(){
		BytesImpl refF54 =new BytesImpl(tField54);
		// 跳过前三段（3、1、3位），读取13位金额
    	try {
			refF54.getString(3);
			refF54.getString(1);
			refF54.getString(3);
			String typeAmtount=refF54.getString(13);
			tAmount=TransUtils.fomartAmount(typeAmtount);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}    	
	}
}
