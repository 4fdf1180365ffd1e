/*
 * Passes a scanned barcode string to the UI thread as a "SCAN_RESULT" message tagged
 * THREAD_SCAN_BARCODE; any exception is only printed.
 */
package com.brilarix.express.util.scan;

import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;

/**
 * Desc：扫描处理util
 */
public class ScanUtil {
	
	/**
	 * 功能：扫描结果处理
	 * @param ret
	 */
	public static void handerScanResult(String ret){
		try{
			MessageUtils.sendUIThreadMessage(ret, "SCAN_RESULT",
					Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
