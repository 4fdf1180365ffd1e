/*
 * Prints a one-page summary of scanned waybills on a Bluetooth label printer, with a signature
 * column, a ticket/piece list, totals and the current date. The constructor stores the printer
 * and, when the address shared through ClsUtils is blank, loads it from the system database.
 * labelPrint checks for an adapter, makes sure the address is at least Constants.BLUETOOTH_LENGTH
 * characters long, reloading it from the database if it is not, and then calls print. print checks
 * the printer status, draws the page and prints it. labelPrint returns -1 when it stops before
 * printing, otherwise print's printer status code, which is 0 after a page is sent.
 */
package com.brilarix.express.system.bluetooths.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.brilarix.android.bluetooth.print.util.BtSPP;
import com.brilarix.android.bluetooth.print.util.ClsUtils;
import com.brilarix.android.bluetooth.print.util.DpPrinter;
import com.brilarix.express.accept.ewaybill.entity.ScanDBEntity;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.system.bluetooths.dao.SystemDao;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 蓝牙打印工具
 *
 */
@SuppressLint("SimpleDateFormat") 
public class EwaybillPrintUtils {

	/**错误信息**/
	public static String ErrorMessage;
	/** 处理日志 */
	private static final String TAG = EwaybillPrintUtils.class.getSimpleName();
	/** 上下文 */
	private Context context = ExpressApplication.getInstance();
	/**定义一个蓝牙适配器  */
	private static BluetoothAdapter myBluetoothAdapter;
	/**定义一个电子运单打印对象  */
	private DpPrinter printer;
	/** 选择的蓝牙设备的地址 */
	public String SelectedBDAddress;// 选择的蓝牙设备的地址
	/**获取系统Dao  */
	private SystemDao systemDao;
	
	/**
	 * 构造方法
	 * 
	 * @param btPrinter
	 *            打印机对象
	 */
	public EwaybillPrintUtils(DpPrinter btPrinter) {
		// The field has no initializer, so it is always null here and the given printer is always
		// stored.
		if (printer == null ) {
			this.printer = btPrinter;
		}
		//如果当前地址是空的
		if (StringUtils.isBlank(ClsUtils.getStrAddr())) {
			//获取系统数据库操作对象，
			if (systemDao == null ) {
				systemDao = new SystemDao();
			}
			//获取蓝牙地址
			Dictionary entity = systemDao.queryBluetooth();
			// With no stored record, the shared address stays blank, and a later labelPrint
			// returns -1 without printing.
			if (entity != null ) {
				//显示蓝牙地址
				UIUtils.showThreadToast(context, entity.getDictCode());
				//设置蓝牙地址
				ClsUtils.setStrAddr(entity.getDictCode());
			}
		}
	}

	/**
	 * 功能描述: 打印<br>
	 * 方法名 : labelPrint<br>
	 * 
	 * @param ewaybills
	 *            待打印的任务列表
	 * @return int 打印状态
	 */
	public int labelPrint(List<ScanDBEntity> ewaybills) {
		// -1 is returned for every early exit: no adapter, a blank address, or a short address
		// that the database cannot lengthen.
		int status = -1;
		//检测蓝牙适配器
		boolean bAble = listBluetoothDevice();
		// The address is static state in ClsUtils, so a value set by one instance is seen by every
		// other instance.
		if(bAble && !StringUtils.isBlank(ClsUtils.getStrAddr())){
			//如果当前地址 少于12
			if (ClsUtils.getStrAddr().length()<Constants.BLUETOOTH_LENGTH) {
				//从数据库中查找出长的全地址
				if (systemDao == null ) {
					systemDao = new SystemDao();
				}
				Dictionary entity = systemDao.queryBluetooth();
				// A missing record or code ends the call with -1, before the address is
				// overwritten.
				if (entity == null || entity.getDictCode() == null) {
					return status;
				}
				// The database value replaces the short address even when it is also short, so the
				// next call starts from that value.
				ClsUtils.setStrAddr(entity.getDictCode());
				//少于12不再打印
				if (ClsUtils.getStrAddr().length()<Constants.BLUETOOTH_LENGTH) {
					// A stored address still under the required length is kept but never used for
					// printing.
					return status;
				}
			}
			//开始打印
			status = print(ClsUtils.getStrAddr(), ewaybills);
		}
		// Otherwise this is print's result: 0 after a page is sent, or the nonzero printer status
		// code.
		return status;
	}

	/**
	 * 功能描述: 检测蓝牙适配器<br>
	 * 方法名 : listBluetoothDevice<br>
	 * 
	 * @return boolean
	 */
	private boolean listBluetoothDevice() {
		// Only the presence of an adapter is checked; whether it is switched on is not. The
		// adapter is also kept in the static field.
		boolean status = true;
		//获取到当前电子设备的蓝牙适配器 
		myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		//如果蓝牙适配器是空的
		if (myBluetoothAdapter == null) {
			// 未发现蓝牙适配器
			UIUtils.showThreadToast(context, "没有找到蓝牙适配器");
			status = false;
		} 
		return status;
	}

	/**
	 * 功能描述: 打印<br>
	 * 方法名 : print<br>
	 * 
	 * @param BDAddress
	 *            蓝牙设备地址
	 * @param ewaybills
	 *            待打印的任务列表
	 * @return int
	 */
	private int print(String BDAddress, List<ScanDBEntity> ewaybills) {
		// The BDAddress argument is not read in this method; the printer object is assumed to
		// already hold its connection.
		int iRet = 0;
		//打印初始化
		printer.prn_Init();

		// 检查打印机状态
		try {
			iRet = printer.prn_PrinterStatus();
		} catch (Exception e) {
			e.printStackTrace();
			// -1 matches labelPrint's failure value, so callers cannot tell a status exception
			// apart from the earlier checks.
			return -1;
		}
		// JQ打印机不检查状态
		if(Constants.CURRENT_PRINT_TYPE.equals("JQ")){
			// Forcing 0 sends JQ printers straight to drawing, whatever the status read above.
			iRet = 0;
		}
		
		// 检查打印机状态
		if (iRet != 0) {
			// Codes 1 to 3 get a specific log line; any other nonzero code is logged only through
			// BtSPP.ErrorMessage.
			if (iRet == 1) {
				// 打印机纸仓盖开
				MyLog.e(TAG, "打印机纸仓盖开");
			} else if (iRet == 2) {
				// 打印机缺纸
				MyLog.e(TAG, "打印机缺纸");
			} else if (iRet == 3) {
				// 打印头过热
				MyLog.e(TAG, "打印头过热");
			}
			//打印蓝牙错误信息
			MyLog.e(TAG, BtSPP.ErrorMessage);
			//打印关闭
			printer.prn_DeInit();
			//蓝牙关闭
			BtSPP.SPPClose();
			// The status code is handed back, so callers see 1, 2 or 3 for cover open, paper out
			// or overheating.
			return iRet;
		}
		
			// 设置纸张大小，700x576点
			printer.prn_PageSetup(700, 576);
			// 页面内容清除，打印位图之前进行页面的初始化，注意顺序
			printer.prn_PageClear();
			// The outer frame spans x 20 to 641 and y 5 to 405, inside the 700x576 page.
			int draw_x1 = 20;
			int draw_y1 = 5;
			int draw_x2 = draw_x1 + 621;
			int draw_y2 = draw_y1 + 400;
			// 绘制
			printer.prn_DrawLine(2, draw_x1, draw_y1, draw_x2, draw_y1);
			printer.prn_DrawLine(2, draw_x1, draw_y2, draw_x2, draw_y2);
			printer.prn_DrawLine(2, draw_x1, draw_y1, draw_x1, draw_y2);
			printer.prn_DrawLine(2, draw_x2, draw_y1, draw_x2, draw_y2);

			// The vertical line at x 460 separates the signature column on the right from the
			// list, and the line at y 320 marks off the totals row.
			printer.prn_DrawLine(2, 460, draw_y1, 460, draw_y2);
			printer.prn_DrawLine(2, draw_x1, 320, 460, 320);

			// The inner grid spans x 30 to 450 and y 15 to 300. Rows at 86, 157 and 228 are 71
			// apart, matching line_space, and x 300 splits code from tickets/pieces.
			printer.prn_DrawLine(2, 30, 15, 450, 15);
			printer.prn_DrawLine(2, 30, 300, 450, 300);
			printer.prn_DrawLine(2, 30, 15, 30, 300);
			printer.prn_DrawLine(2, 450, 15, 450, 300);

			printer.prn_DrawLine(2, 30, 86, 450, 86);
			printer.prn_DrawLine(2, 30, 157, 450, 157);
			printer.prn_DrawLine(2, 30, 228, 450, 228);
			printer.prn_DrawLine(2, 300, 15, 300, 300);
			// 绘制文字
		    //行距
		    int line_space = 71;
		    //首行
		    int first_row = 35;
		    //第几列
		    int first_column = 60;
			// SP and RT printers use 20-point text; every other type uses 25-point text. Otherwise
			// the two branches are identical.
			if (Constants.CURRENT_PRINT_TYPE.equals("SP") || Constants.CURRENT_PRINT_TYPE.equals("RT") ) {
				//字体大小
				int font_Size = 20;
				// Entry i is drawn at y = 35 + (i+1)*71, so entries 0 to 2 land at 106, 177 and
				// 248, in the grid's three data rows. Entry 3 would land at 319, below the grid
				// bottom at 300.
				printer.prn_DrawText(472, 25, "客户签字", "宋体", font_Size, 0, 1, 0, 0);
				printer.prn_DrawText(472, 185, "快递员签字", "宋体", font_Size, 0, 1, 0, 0);

				printer.prn_DrawText(100, 30, "打印列表", "宋体",font_Size, 0, 1, 0, 0);
				printer.prn_DrawText(350, 30, "票/件", "宋体", font_Size, 0, 1, 0, 0);
				//总票数
				long tasksNums = 0;
				///总件数
				long numbers = 0;
				// 绘制运单号一条一条
				for (int i = 0; i < ewaybills.size(); i++) {
					//运单号
					printer.prn_DrawText(first_column, first_row + ((i + 1) * line_space), ewaybills.get(i).getTaskCode(), "宋体", font_Size, 0, 0, 0, 0);
					//打印件数
					printer.prn_DrawText(first_column + 300, first_row + ((i + 1) * line_space), ewaybills.get(i).getTickets() + "/" + ewaybills.get(i).getPieces(), "宋体", font_Size, 0, 0, 0, 0);
					//累计票数
					tasksNums = tasksNums + ewaybills.get(i).getTickets();
					//累计件数
					numbers = numbers + ewaybills.get(i).getPieces();
				}
				//总票数
				printer.prn_DrawText(40, 345, "总票数：" + tasksNums, "宋体", font_Size, 0, 0, 0, 0);
				printer.prn_DrawText(300, 345, "总件数：" + numbers, "宋体", font_Size, 0, 0, 0, 0);

				// A new formatter is created on each call and uses the device's default time zone.
				SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
				String d1 = dateformat1.format(new Date());
				printer.prn_DrawText(472, 345, d1, "宋体", 12, 0, 1, 0, 0);
				// 设置打印页数，开始真正打印
				printer.prn_PagePrint(1);
				// 打印关闭
				printer.prn_DeInit();
			}else{
				//字体大小
				int font_Size = 25;
				// Positions and strings mirror the SP/RT branch, so a layout change has to be made
				// in both branches.
				printer.prn_DrawText(472, 25, "客户签字", "宋体", font_Size, 0, 1, 0, 0);
				printer.prn_DrawText(472, 185, "快递员签字", "宋体", font_Size, 0, 1, 0, 0);

				printer.prn_DrawText(100, 30, "打印列表", "宋体",font_Size, 0, 1, 0, 0);
				printer.prn_DrawText(350, 30, "票/件", "宋体", font_Size, 0, 1, 0, 0);
				//总票数
				long tasksNums = 0;
				///总件数
				long numbers = 0;
				// 绘制运单号一条一条
				for (int i = 0; i < ewaybills.size(); i++) {
					//运单号
					printer.prn_DrawText(first_column, first_row + ((i + 1) * line_space), ewaybills.get(i).getTaskCode(), "宋体", font_Size, 0, 0, 0, 0);
					//打印件数
					printer.prn_DrawText(first_column + 300, first_row + ((i + 1) * line_space), ewaybills.get(i).getTickets() + "/" + ewaybills.get(i).getPieces(), "宋体", font_Size, 0, 0, 0, 0);
					//累计票数
					tasksNums = tasksNums + ewaybills.get(i).getTickets();
					//累计件数
					numbers = numbers + ewaybills.get(i).getPieces();
				}
				//总票数
				printer.prn_DrawText(40, 345, "总票数：" + tasksNums, "宋体", font_Size, 0, 0, 0, 0);
				printer.prn_DrawText(300, 345, "总件数：" + numbers, "宋体", font_Size, 0, 0, 0, 0);

				SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
				String d1 = dateformat1.format(new Date());
				printer.prn_DrawText(472, 345, d1, "宋体", 12, 0, 1, 0, 0);
				// 设置打印页数，开始真正打印
				printer.prn_PagePrint(1);
				// 打印关闭
				printer.prn_DeInit();
			}
		// Only 0 can reach this point, because every nonzero status returned earlier. This path
		// does not call SPPClose.
		return iRet;
	}
}
