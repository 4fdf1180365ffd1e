/*
 * Picks and caches a DpPrinter implementation for a Bluetooth address. It opens an SPP link,
 * writes a fixed three-byte command and reads two bytes back as a type code. getPriter reuses the
 * cached printer when the address is unchanged and a printer exists. Otherwise it probes again,
 * publishes the code in Constants.CURRENT_PRINT_TYPE (which LabelPrintUtils checks for "JQ") and
 * maps the code to a class.
 */
package com.brilarix.express.system.bluetooths.service;

import com.brilarix.android.bluetooth.print.util.BtSPP;
import com.brilarix.android.bluetooth.print.util.DpPrinter;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.StringUtils;
import com.jq.printer.JQPrinter;
import com.sdk.FUPrinter.Printer;
import com.sdk.Z2Printer;
import com.sdk.ZKPrinter;

/**
 * 打印机自动识别类
 * 
 */
public class PrinterCheckUtils
{
	DpPrinter printer;
	
	String printerAddr;
	
	public DpPrinter getPriter(final String addr){
		// The cache hit needs both the same address and a non-null printer, so a failed probe is
		// retried on the next call.
		if(StringUtils.equals(printerAddr, addr)  && printer != null){
			return printer;
		}
		printerAddr = addr;
		String print = getPrintType(addr);
		// Set before validation, so a failed probe stores null here as well.
		Constants.CURRENT_PRINT_TYPE  = print;
		if (StringUtils.isBlank(print))
		{
			// 识别失败时断开连接
			BtSPP.SPPClose();
			printer = null;
			return printer;
		}
		if (print.equals("ZK"))
		{
			printer = new ZKPrinter();
		}
		else if (print.equals("FU"))
		{
			printer = new Printer();
		}
		else if (print.equals("SP")||print.equals("RT"))
		{
			// "SP" and "RT" codes map to the same SDK class.
			printer = new com.sp.bluetooth.sdk.Printer();
		}
		else if (print.equals("JQ"))
		{
			printer = new JQPrinter();
		}
		else if (print.equals("BX"))
		{
			printer = new com.bixolon.printer.Printer();
		}
		else if(print.equals("Z2")){
			printer = new Z2Printer();
		}
		return printer;
	}

	private static String getPrintType(final String addr) {
		String printer;
		// After a successful probe the link stays open for later printing; it is not closed here.
		boolean opened = BtSPP.OpenPrinter(addr);
		if (!opened) {
			printer = null;
		} else {
			// 查询打印机型号标识（两个字节）
			byte[] writedata1 = new byte[3];
			writedata1[0] = (byte) 0x1D;
			writedata1[1] = (byte) 0x4A;
			writedata1[2] = 0x01;
			BtSPP.SPPWrite(writedata1, writedata1.length);
			byte readata[] = new byte[2];
			BtSPP.SPPReadData(readata, 2);
			// The two reply bytes become the code compared in getPriter, e.g. "ZK" or "JQ".
			printer = new String(readata);

		}
		return printer;
	}

}
