/*
 * Holds terminal parameters in one lazily created instance: trace and batch numbers, server host
 * and port, last logon date and flag, and version and update-URL strings. On the first getPosData
 * call, ReadPars loads the record named by keysFilePath from the SDK record store; if that fails,
 * defaults are written back. The number and logon setters persist at once through WritePars.
 * UpdateTraceNo and UpdateBatchNo change memory only, so a later write is needed for the new value
 * to survive a reload. The version and URL fields are never written.
 */
package com.evretec.android.payservice.app;

import android.content.Context;
import android.util.Log;

import com.ixvazo.mpossdk.impl.MposSwipeRouChangImp;
import com.ixvazo.mpossdk.util.StringUtil;
import com.ixvazo.utils.BytesImpl;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 程序的全局类
 * 
 */
public class PosApplication {

	/**
	 * Stays null until the first getPosData call; the Context passed there is not used to build
	 * the instance.
	 */
	private static PosApplication posData = null;
	
	/**
	 * If a stored record's first three characters differ from keysFileVer, ReadPars returns false
	 * and the record is rewritten with defaults.
	 */
	private static String keysFilePath = "pars";
	private static String keysFileVer = "001";
	
	private String traceNo = "000001";
	private String batchNo = "000001";
	
	private String serverAddress = "203.0.113.10";
	private String serverPort = "10021";

	private String logonDate = "19700101";
	private String logonFlag = "0";

	private String localVersion = "";
	private String serverVersion = "";
	private String apkUrl = "";
	
	/**
	 * 获取单例对象， 在这里也进行一次初始化
	 */	
	public static PosApplication getPosData(Context activity) {
		if (posData == null) {
			posData = new PosApplication();
			// Runs once per process; later calls return the same object without rereading the
			// record.
			posData.initTermPars();
		}
		return posData;
	}
	
	/**
	 * 获取交易时间
	 */
	public String getTransTime() {
		SimpleDateFormat formatDate = new SimpleDateFormat("HHmmss");
		Date now = new Date();
		return formatDate.format(now);
	}
	
	/**
	 * 初始化并记录参数
	 */
	public void initAndWrite() {
		// Only the trace and batch numbers are reset; server, port and logon fields keep their
		// current values and are written along with them.
		traceNo = "000001";
		batchNo = "000001";
		
		WritePars();
	}
	
	/**
	 * 初始化系统参数
	 */
	public void initTermPars() {
		//读取系统参数失败时，初始化系统参数
		if (!ReadPars()){
			// Any read failure ends here and overwrites the stored record, whether it comes from
			// an SDK exception, a decoding error or a version mismatch.
			initAndWrite();
		}
	}
	
	/**
	 * 设置批次号
	 */
	public void setBatchNo(String no) {
		batchNo = no;
		WritePars();
	}

	/**
	 * 设置流水号
	 */
	public void setTraceNo(String no) {
		traceNo = no;
		WritePars();
	}

	/**
	 * 打开文件设置签到标志
	 */
	public void setLogon() {
		// Stores today's yyyyMMdd date, so isNeedLogon returns false until the calendar day
		// changes or setNeedLogon is called.
		logonDate = getTransDate();
		logonFlag = "1";
		WritePars();
	}

	/**
	 * 设置需要重新签到的标志
	 */
	public void setNeedLogon() {
		logonFlag = "0";
		WritePars();
	}

	/**
	 * 生成交易日期字符串
	 */
	public String getTransDate() {
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd");
		Date now = new Date();
		return formatDate.format(now);
	}

	/**
	 * 读取系统日期与文件中保存的最后签到日期比较，判断是否需要重新签到<br>
	 */
	public boolean isNeedLogon() {
		// True when the saved date differs from today or the flag is "0"; with flag "1" and a
		// matching date it is false.
		String datestr = getTransDate();

		//读取系统日期与文件中保存的日期比较，判断是否需要重新签到
		return (!datestr.equals(logonDate)) || logonFlag.equals("0");
	}

	/**
	 * 获取流水号
	 */
	public String getTraceNo() {
		return traceNo;
	}
	
	/**
	 * 获取批次号
	 */
	public String getBatchNo() {
		return batchNo;
	}
	
	/**
	 * 获取服务器IP地址
	 */
	public String getServerIP() {
		return serverAddress;
	}
	
	/**
	 * 获取服务器端口号
	 */
	public String getServerPort() {
		return serverPort;
	}

	/**
	 * 流水号加1
	 */
	public void UpdateTraceNo() {
		// Integer.parseInt throws NumberFormatException if traceNo is not numeric. The value
		// 999999 wraps to 1, so the stored value becomes 000001.
		int number = Integer.parseInt(traceNo);
		if (number == 999999) {
			number = 1 ;
		} else {
			number += 1;
		}
		
		String zeros = "000000";
		String numStr = "" + number;
		// Left-pads to six digits; for 42 the length is 2, so four zeros are prefixed, giving
		// 000042.
		if (numStr.length()<6) {
			traceNo = zeros.substring(0, 6-numStr.length()) + numStr;
		} else {
			traceNo = numStr;
		}
	}

	/**
	 * 批次号加1
	 */
	public void UpdateBatchNo()  {
		// Like UpdateTraceNo, this method does not call WritePars.
		int number = Integer.parseInt(batchNo);
		// Wraps 999999 to 1 and left-pads to six digits, so 000001 becomes 000002.
		if (number == 999999) {
			number = 1 ;
		} else {
			number += 1;
		}
		
		String zeros = "000000";
		String numStr = "" + number;
		if (numStr.length()<6) {
			batchNo = zeros.substring(0, 6-numStr.length()) + numStr;
		} else {
			batchNo = numStr;
		}
	}

	/**
	 * 读取系统数据，注意修改参数后在初始化函数中添加相应的初始化
	 */
	public boolean ReadPars() {
		try {
			// Any exception is caught below and yields false, whether it comes from this cast or
			// from decoding the hex text.
			MposSwipeRouChangImp mpos = (MposSwipeRouChangImp) MposSwipeRouChangImp.getInstance();
			String txt = mpos.getRecord(keysFilePath);
			Log.d("" ,"read record = "+txt);
			BytesImpl bytes = new BytesImpl(StringUtil.hexStr2Bytes(txt));
			// Fields are read in sequence from the buffer's cursor with fixed widths: version 3,
			// trace 6, batch 6, address 32, port 16, date 8, flag 1. This order must match what
			// WritePars lays down.
			String ver = bytes.getString(3);
			
			//检查系统参数版本号
			if (ver.equals(keysFileVer)) {
				traceNo = bytes.getString(6);
				batchNo = bytes.getString(6);
				// Address, port, date and flag are trimmed of surrounding whitespace; trace and
				// batch keep exactly what was read.
				serverAddress = bytes.getString(32).trim();
				serverPort = bytes.getString(16).trim();
				logonDate = bytes.getString(8).trim();
				logonFlag = bytes.getString(1).trim();
				return true;
			} else {
				return false;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * 保存系统参数，注意修改参数后在初始化函数中添加相应的初始化
	 */
	public boolean WritePars() {
		boolean result = false;
		try {
			// Fields are written into a 512-byte scratch buffer, and only the bytes up to
			// getCurIndex are copied out and stored.
			byte[] datas = new byte[512];
			BytesImpl bytes = new BytesImpl(datas);
			
			bytes.addString(keysFileVer, 3);
			bytes.addString(traceNo, 0);
			bytes.addString(batchNo, 0);
			bytes.addString(serverAddress, 32);
			bytes.addString(serverPort, 16);
			bytes.addString(logonDate, 8);
			bytes.addString(logonFlag, 1);
			
			MposSwipeRouChangImp mpos = (MposSwipeRouChangImp) MposSwipeRouChangImp.getInstance();
			
			byte[] recordByte = new byte[bytes.getCurIndex()];
			System.arraycopy(datas, 0, recordByte, 0, recordByte.length);
			Log.d("" ,"write record = "+StringUtil.byte2HexStr(recordByte));
			// The record is saved as a hex string. The method returns the SDK's boolean, or false
			// if anything above threw.
			result = mpos.saveRecord(keysFilePath, StringUtil.byte2HexStr(recordByte));
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return  result;
	}

	
	/**
	 * 设置当前版本号
	 */
	public void setLocalVersion(String version) {
		localVersion = version;
	}
	
	/**
	 * 获取当前版本号
	 */
	public String getLocalVersion() {
		return localVersion;
	}

	/**
	 * 设置服务器版本号
	 */
	public void setServerVersion(String version) {
		serverVersion = version;
	}

	/**
	 * 获取服务版本号
	 */
	public String getServerVersion() {
		return serverVersion;
	}
	
	/**
	 * 设置更新地址
	 */
	public void setApkUrl(String url) {
		apkUrl = url;
	}

	/**
	 * 获取更新地址
	 */
	public String getApkUrl() {
		return apkUrl;
	}
}
