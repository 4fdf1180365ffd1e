/*
 * Draws a fixed-layout label onto a DpPrinter page and prints it over Bluetooth. The constructor
 * stores a Bluetooth address in ClsUtils if none is held, taking it from SystemDao. labelPrint
 * checks for an adapter and an address of at least Constants.BLUETOOTH_LENGTH characters,
 * reloading the address from SystemDao once if it is too short, then calls print. print
 * initializes the printer and reads its status. On status 0 it draws frame lines, barcode and
 * texts, prints one page and de-initializes; otherwise it logs the cause and closes the SPP link.
 */
package com.brilarix.express.system.bluetooths.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.brilarix.android.bluetooth.print.util.BtSPP;
import com.brilarix.android.bluetooth.print.util.ClsUtils;
import com.brilarix.android.bluetooth.print.util.DpPrinter;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.system.bluetooths.dao.PrintDao;
import com.brilarix.express.system.bluetooths.dao.SystemDao;
import com.brilarix.express.system.bluetooths.entity.LabelPrintEntity;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.sp.bluetooth.sdk.Printer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 标签打印工具类
 * 
 */
@SuppressLint("SimpleDateFormat")
public class LabelPrintUtils {
	public String SelectedBDAddress;
	public static String ErrorMessage;

	private static BluetoothAdapter myBluetoothAdapter;
	
	private static final String TAG = LabelPrintUtils.class.getSimpleName();
	
	// 获取上下文
	private Context context = ExpressApplication.getInstance();
	
	private DpPrinter printer;
	
	private SystemDao systemDao;
	
	private PrintDao printdao;

	public LabelPrintUtils(DpPrinter printer) {
		if (this.printer == null) {
			this.printer = printer;
		}
		// 未保存蓝牙地址时从字典中读取
		if (StringUtils.isBlank(ClsUtils.getStrAddr())) {
			if (systemDao == null) {
				systemDao = new SystemDao();
			}
			// The dictionary code is used as the address; it is also shown in a toast before being
			// stored.
			Dictionary entity = systemDao.queryBluetooth();
			if (entity != null) {
				UIUtils.showThreadToast(context, entity.getDictCode());
				ClsUtils.setStrAddr(entity.getDictCode());
			}
		}

	}

	/**
	 * 打印标签
	 * 
	 * @param lablePrint
	 *            标签内容
	 * @return 0 表示成功，其它值表示失败
	 */
	public int labelPrint(LabelPrintEntity lablePrint) {

		// -1 covers every early failure: no adapter, a blank address, or an address still shorter
		// than Constants.BLUETOOTH_LENGTH after one reload; otherwise print's status is returned.
		if (!listBluetoothDevice()) {
			return -1;
		}
		if (StringUtils.isBlank(ClsUtils.getStrAddr())) {
			return -1;

		}
		// 蓝牙地址不完整时重新从字典中读取
		if (ClsUtils.getStrAddr().length() < Constants.BLUETOOTH_LENGTH) {
			if (systemDao == null) {
				systemDao = new SystemDao();
			}
			// The address is reloaded only once; if it is still short, labelPrint gives up instead
			// of retrying.
			Dictionary entity = systemDao.queryBluetooth();
			ClsUtils.setStrAddr(entity.getDictCode());
			if (ClsUtils.getStrAddr().length() < Constants.BLUETOOTH_LENGTH) {
				return -1;
			}
		}


		return print(ClsUtils.getStrAddr(), lablePrint);

	}

	private boolean listBluetoothDevice() {
		// Refreshes the shared static adapter on each call; only the presence of an adapter is
		// checked.
		myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (myBluetoothAdapter == null) {
			UIUtils.showThreadToast(context, "没有找到蓝牙适配器");
			return false;
		} else {
		}
		return true;
	}

	/**
	 * 
	 * 绘制并打印标签
	 * 
	 */
	private int print(String BDAddress, LabelPrintEntity lablePrint) {
		// Starts at -1 so a status read that throws returns failure without drawing anything.
		int iRet = -1;
		// 初始化打印机
		printer.prn_Init();
		// 获取设备工作状态
		try {
			iRet = printer.prn_PrinterStatus();
		} catch (Exception e1) {
			iRet = -1;
			e1.printStackTrace();
			return iRet;
		}
		// JQ 打印机跳过状态检查
	    if(Constants.CURRENT_PRINT_TYPE.equals("JQ")){
	    	// For JQ the status read still runs, but its value is replaced by 0, so only an
	    	// exception stops a JQ print.
	    	iRet=0;
	    }
		if (iRet != 0) {
			if (iRet == 1) {
				// Codes 1 to 3 get a specific log line; any other nonzero status only logs
				// BtSPP.ErrorMessage.
				MyLog.e(TAG, "打印机纸仓盖开" );
			} else if (iRet == 2) {
				MyLog.e(TAG, "打印机缺纸" );
			} else if (iRet == 3) {
				MyLog.e(TAG, "打印头过热" );
			}
			MyLog.e(TAG, BtSPP.ErrorMessage);
			printer.prn_DeInit();
			
			// The SPP link is closed on this failure path only; the success path leaves it open.
			BtSPP.SPPClose();

		} else {
			// 初始化页面
			printer.prn_PageSetup(700, 576);
			//清屏 
			printer.prn_PageClear();
			// Width 3 for every frame line; the short rule under the bottom-left text uses width
			// 1.
			int beffelLine = 3;
			// isFoss stays true unless the flag is exactly "ECS". When false, the barcode and its
			// text use wblCode instead of barcode, and the piece count is replaced by a fixed
			// character.
			boolean isFoss = true;
			String isFossFlag = lablePrint.getIsFossFlag();
			if(StringUtils.isNotBlank(isFossFlag)){
				if(isFossFlag.equals("ECS")){
					isFoss = false;
				}
			}
			// 上边框
			printer.prn_DrawLine(beffelLine, 0, 1, 660, 1);
			// 右上横线
			printer.prn_DrawLine(beffelLine, 471, 81, 660, 81);
			// 中横线
			printer.prn_DrawLine(beffelLine, 71, 155, 471, 155);
			// 下横线
			printer.prn_DrawLine(beffelLine, 5, 300, 660, 300);
			// 下边框
			printer.prn_DrawLine(beffelLine, 5, 415, 660, 415);
			// 左边框
			printer.prn_DrawLine(beffelLine, 0, 416, 0, 1);
			// 右边框
			printer.prn_DrawLine(beffelLine, 660, 416, 660, 1);

			// 左侧竖线
			printer.prn_DrawLine(beffelLine, 71, 1, 71, 300);
			// 右侧竖线
			printer.prn_DrawLine(beffelLine, 471, 1, 471, 300);

			printer.prn_DrawText(20, 310, "示例物流", "宋体", 25, 0, 0, 0, 0);
			// 下横
			printer.prn_DrawLine(1, 0, 345, 155, 345);
			int iReverse = 12;
			// 条形码、运单号
			final String barcode = lablePrint.getBarcode();
			int Sizewidth = 2;
			if (printer instanceof Printer) {
				// The SP SDK Printer gets 1 instead of 2 for this barcode argument.
				Sizewidth = 1;
			}
			if (isFoss) {
				printer.prn_DrawBarcode(210, 305, barcode, iReverse, 0, Sizewidth,
						85);
				// 条形码下运单号
				printer.prn_DrawText(235, 390, barcode, "", 25, 0, 0, 0, 0);
			} else {
				printer.prn_DrawBarcode(210, 305, lablePrint.getWblCode(), iReverse, 0, Sizewidth, 85);
				printer.prn_DrawText(235, 390, lablePrint.getWblCode(), "", 25, 0, 0, 0, 0);
			}
			
			 // 工号
			printer.prn_DrawText(30, 350, lablePrint.getUserCode(), "宋体", 23, 0, 1, 0, 0);
			// 日期
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Prints the device's current date at print time, not a date taken from the entity.
			printer.prn_DrawText(15, 375, sdf.format(new Date()), "宋体", 22, 0, 1, 0, 0);

			//出发站
			final String departmentCityName = lablePrint.getDepartmentCityName();
			// Stacks city characters one per call down the left column at x=10. Lengths 1 and 2
			// use y=50 and y=187 (length 1 draws an empty second string); length 3 uses 50, 118
			// and 187; four or more use 20, 88, 156 and 224 and drop any characters past the
			// fourth. An empty name makes substring(0, 1) throw.
			int iLenght = departmentCityName.length();
			if ( iLenght < 3 ){
				String str1 = departmentCityName.substring(0 , 1);
				String str2 = departmentCityName.substring(1);
				printer.prn_DrawText(10, 50, str1, "宋体", 40, 0, 0, 0, 0);
				printer.prn_DrawText(10, 187, str2, "宋体", 40, 0, 0, 0, 0);
			}else if(iLenght == 3){
				String str1 = departmentCityName.substring(0 , 1);
				String str2 = departmentCityName.substring(1, 2);
				String str3 = departmentCityName.substring(2);
				printer.prn_DrawText(10, 50, str1, "宋体", 40, 0, 0, 0, 0);
				printer.prn_DrawText(10, 118, str2, "宋体", 40, 0, 0, 0, 0);
				printer.prn_DrawText(10, 187, str3, "宋体", 40, 0, 0, 0, 0);
			}else{
				String str1 = departmentCityName.substring(0 , 1);
				String str2 = departmentCityName.substring(1, 2);
				String str3 = departmentCityName.substring(2, 3);
				String str4 = departmentCityName.substring(3, 4);
				printer.prn_DrawText(10, 20, str1, "宋体", 40, 0, 0, 0, 0);
				printer.prn_DrawText(10, 88, str2, "宋体", 40, 0, 0, 0, 0);
				printer.prn_DrawText(10, 156, str3, "宋体", 40, 0, 0, 0, 0);
				printer.prn_DrawText(10, 224, str4, "宋体", 40, 0, 0, 0, 0);
			}
			

			//【送】字眼
			String send = lablePrint.getSend();
			// Any non-blank value prints the fixed marker; the value itself is never drawn.
			if(StringUtils.isNotBlank(send)){
				printer.prn_DrawText(85, 20, "【送】", "宋体", 25, 0, 0, 0, 0);
			}
			

			// 中转库简写

			String destTransCenterName = lablePrint.getDestTransCenterName();
			if(printdao == null){
				printdao = new PrintDao();
			}
			// The short name moves left as it grows so it stays inside the middle column: lengths
			// 0 to 2 at x=235, 3 at 195, 4 at 175, 5 at 155. Longer names are cut to five
			// characters at 155, e.g. "ABCDEFG" becomes "ABCDE".
			String des = printdao.selectEasyName(destTransCenterName);
			if (des.length()==0){
				printer.prn_DrawText(235, 80, des, "宋体", 45, 0, 1, 0, 1);
			}else if(des.length() ==1  ){
				printer.prn_DrawText(235, 80, des, "宋体", 45, 0, 1, 0, 1);
			}else if(des.length() == 2 ){
				printer.prn_DrawText(235, 80, des, "宋体", 45, 0, 1, 0, 1);
			}else if (des.length() == 3){
				printer.prn_DrawText(195, 80, des, "宋体", 45, 0, 1, 0, 1);
			}else if (des.length() == 4){
				printer.prn_DrawText(175, 80, des, "宋体", 45, 0, 1, 0, 1);
			}else if (des.length() == 5){
				printer.prn_DrawText(155, 80, des, "宋体", 45, 0, 1, 0, 1);
			}else{
				des =des.substring(0, 5);
				printer.prn_DrawText(155, 80, des, "宋体", 45, 0, 1, 0, 1);
			}	

			//到达站
			String destinationName = lablePrint.getDestinationName();
			
	        // Uses the same x positions as the short name and adds length 6 at x=95. Longer names
	        // are not cut; they are drawn at x=95 with size 40 instead of 45.
	        if(destinationName.length() ==0  ){
	       	 printer.prn_DrawText(235, 190, destinationName, "宋体", 45, 0, 0, 0, 0);
	        }else if(destinationName.length() ==1  ){
	       	 printer.prn_DrawText(235, 190, destinationName, "宋体", 45, 0, 0, 0, 0);
	        }else if(destinationName.length() == 2 ){
	       	 printer.prn_DrawText(235, 190, destinationName, "宋体", 45, 0, 0, 0, 0);
	        }else if (destinationName.length() == 3){
	       	 printer.prn_DrawText(195, 190, destinationName, "宋体", 45, 0, 0, 0, 0);
	        }else if (destinationName.length() == 4){
	       	 printer.prn_DrawText(175, 190, destinationName, "宋体", 45, 0, 0, 0, 0);
	        }else if (destinationName.length() == 5){
	       	 printer.prn_DrawText(155, 190, destinationName, "宋体", 45, 0, 0, 0, 0);
	        }else if (destinationName.length() == 6){
	       	 printer.prn_DrawText(95, 190, destinationName, "宋体", 45, 0, 0, 0, 0);
	        }else{
	        	 printer.prn_DrawText(95, 190, destinationName, "宋体", 40, 0, 0, 0, 0);
	        }
			

			// 物品名称
	         String goodsType = lablePrint.getGoodsType();
	         if(StringUtils.isNotBlank(goodsType)){
	        	 printer.prn_DrawText(570, 315, lablePrint.getGoodsType(), "宋体", 60, 0, 0,
	 					0, 0);
	         }
			
			// 运单号分两行显示
			printer.prn_DrawText(484, 130, "K", "", 55, 0, 1, 0, 0);
			String wblCode = lablePrint.getWblCode();
			// Splits the waybill after its fifth character onto rows y=130 and y=190, e.g.
			// "1234567890" gives "12345" and "67890". A waybill shorter than five characters makes
			// substring throw.
			final String b1 = wblCode.substring(0, 5);
			final String b2 = wblCode.substring(5);
			printer.prn_DrawText(512, 130, b1, "宋体", 50, 0, 1, 0, 0);
			printer.prn_DrawText(512, 190, b2, "宋体", 50, 0, 1, 0, 0);
				
			// 件数
			if (isFoss) {
				printer.prn_DrawText(506, 20, lablePrint.getPieces(), "宋体", 45, 0, 1, 0, 0);
			} else {
				printer.prn_DrawText(516, 20, "悟", "宋体", 50, 0, 1, 0, 1);
			}
			String transType = lablePrint.getTransType();
			// Exact, case-sensitive match; only "DEAP" adds the large character in the
			// bottom-right box.
			if (transType.equals("DEAP")) {
				printer.prn_DrawText(522, 310, "空", "宋体", 90, 0, 1, 0, 1);
			}

			// 打印页面
			printer.prn_PagePrint(1);
			printer.prn_DeInit();
			// Reached only after the page has been sent; this is the success code returned to
			// labelPrint.
			iRet = 0;
		}
		return iRet;

	}

}
