/*
 * Prints a reprint shipping label on a Bluetooth printer. The constructor stores the DpPrinter
 * and, if ClsUtils holds no address yet, loads one from SystemDao. labelPrint checks the address
 * again and sends only Z2Printer or Printer on to print. print checks the printer status, chooses
 * a page size and line width for the model, then calls printSP to draw the lines, text, barcodes
 * and QR code before printing the page. The Bluetooth address is static state kept in ClsUtils,
 * and linW is written by print just before printSP reads it.
 */
package com.brilarix.express.accept.scatterreprint.service;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.brilarix.android.bluetooth.print.util.BtSPP;
import com.brilarix.android.bluetooth.print.util.ClsUtils;
import com.brilarix.android.bluetooth.print.util.DpPrinter;
import com.brilarix.express.accept.scatterreprint.entity.FITOrdePrintEntity;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.system.bluetooths.dao.SystemDao;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.sdk.Z2Printer;
import com.sp.bluetooth.sdk.Printer;

/**
 * 重打界面打印维护项目参数类
 */
public class FITOrdePrintUtils {
	public static String ErrorMessage;// 异常信息
	public String SelectedBDAddress;	
	
	
	/**
	 * Static, so it is shared by every instance; each listBluetoothDevice call overwrites it with
	 * the default adapter.
	 */
	private static BluetoothAdapter myBluetoothAdapter;
	private static final String TAG = FITOrdePrintUtils.class.getSimpleName();
	private Context context = ExpressApplication.getInstance();
	private DpPrinter printer;
	private SystemDao systemDao;
	
	final private String brilarixPublic = "http://weixin.example/r/PlaceholderQrCode";// 公众号二维码，恒定的
	/**
	 * 给printer赋值（目的：方便下次操作）
	 * @param printer
	 */
	public FITOrdePrintUtils(DpPrinter printer){
		
		// 给printer赋值（目的：方便下次操作）
		if (this.printer == null)
		{
			//进行 DpPrinter printer 的赋值操作
			this.printer = printer;
		}
		//未设置蓝牙地址时，从数据库获取
		if (StringUtils.isBlank(ClsUtils.getStrAddr()))
		{
			// The DAO is created lazily and kept, so a later labelPrint call reuses the same
			// instance.
			if(systemDao==null){
				systemDao=new SystemDao();
			}
			Dictionary entity= systemDao.queryBluetooth();
			if(entity !=null) {
				// The address loaded from the database is shown as a toast and then stored in
				// ClsUtils, where labelPrint and print read it.
				UIUtils.showThreadToast(context, entity.getDictCode());
				ClsUtils.setStrAddr(entity.getDictCode());
			}
		}
				
	}
	
	/**
	 * 设置使用打印机
	 * @param printer
	 */
	public void  setPrinter(DpPrinter printer){
		// Replaces the printer unconditionally; the model check in labelPrint and the layout
		// choice in print both use whichever printer is current.
		this.printer =printer;
	}
	/**
	 * 开始打印。
	 * 
	 * @param lablePrint
	 *            打印内容
	 * @return 0 成功；-1 失败；4 不支持的打印机；其他为打印机状态
	 */
	public int labelPrint(FITOrdePrintEntity lablePrint) {
		int PrintResu = -1;
		// 蓝牙地址无效时重新获取
		if (ClsUtils.getStrAddr().length() < Constants.BLUETOOTH_LENGTH) {
			//如果获取不到蓝牙地址，确保有地址用于打印
			if(systemDao==null){
				systemDao=new SystemDao();
			}
			//获取蓝牙地址
			Dictionary entity= systemDao.queryBluetooth();
			//给打印地址赋值
			if (entity != null) {
				ClsUtils.setStrAddr(entity.getDictCode());
			}
			
			// An address shorter than Constants.BLUETOOTH_LENGTH counts as invalid. If the
			// database returns nothing, or another short address, printing stops with -1 before
			// the printer is touched.
			if (ClsUtils.getStrAddr().length() < Constants.BLUETOOTH_LENGTH) {
				return -1;
			}
		}
		// Only these two models have a layout in print. Any other DpPrinter is de-initialised, the
		// SPP link is closed, and the caller gets 4.
		if (printer instanceof Z2Printer || printer instanceof Printer) {
			// 开始打印
			PrintResu = print(ClsUtils.getStrAddr(), lablePrint);
		} else {
			printer.prn_DeInit();
			BtSPP.SPPClose();
			PrintResu = 4;
		}
		return PrintResu;
	}

	
	/**
	 * 检查是否存在蓝牙适配器
	 * 
	 * @return boolean
	 */
	private boolean listBluetoothDevice() {
		boolean mBluetooth = true;
		// Returns false and shows a toast when the device has no Bluetooth adapter; otherwise it
		// returns true.
		myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (myBluetoothAdapter == null) {
			UIUtils.showThreadToast(context, "没有找到蓝牙适配器");
			mBluetooth = false;

		}
		return mBluetooth;
	}

	/**
	 * Line width used by every prn_DrawLine in printSP. print sets it for each model (5 for
	 * Z2Printer, 3 for Printer) right before calling printSP, so printSP depends on print having
	 * run first.
	 */
	private int linW;// 线宽
	/**
	 * 打印操作
	 * 
	 * @param BDAddress
	 * @param lablePrint
	 * @return 0 正常打印 1 纸仓盖开 2 缺纸 3 打印头过热 -1 状态检测失败
	 */
	private int print(String BDAddress, FITOrdePrintEntity lablePrint) {
		// 返回值默认0
		int PrintResu = 0;
		// The printer is initialised before the status query, which needs an open printer.
		printer.prn_Init();
		// 检测打印机状态
		try {
			PrintResu = printer.prn_PrinterStatus();
		} catch (Exception e1) {
			e1.printStackTrace();
			// If the status query throws, the method returns -1 at once, without drawing anything.
			return -1;
		}
		//JQ型号无法检测纸张状态
		if(Constants.CURRENT_PRINT_TYPE.equals("JQ")){
			// For the JQ print type the status is forced to 0, so whatever the printer reports
			// never blocks printing.
			PrintResu = 0;
		}
		
		if (PrintResu == 0) {
		} else {
			if (PrintResu == 1) {
				MyLog.e(TAG, "打印机纸仓盖开");
			} else if (PrintResu == 2) {
				MyLog.e(TAG, "打印机缺纸");
			} else if (PrintResu == 3) {
				MyLog.e(TAG, "打印头过热");
			}
			// Any nonzero status, including codes other than 1 to 3, is handled the same way:
			// BtSPP's error text is logged, the printer is released, SPP is closed, and the code
			// is returned unchanged so labelPrint passes it on.
			MyLog.e(TAG, BtSPP.ErrorMessage);
			printer.prn_DeInit();
			BtSPP.SPPClose();
			return PrintResu;
		}

		
		if (printer instanceof Z2Printer) {
			linW = 5;
			// Z2Printer layout: a 990 by 1350 page, a frame starting 40 down and 1350 high, and
			// barcode size 4.
			printer.prn_PageSetup(990, 1350); // 纸张宽高
			printer.prn_PageClear();
			printSP(lablePrint, 0, 40, 770, 1350,4,20,15,120,20);
		} else if (printer instanceof Printer) {
			linW = 3;
			// Printer layout: a 990 by 1400 page, a frame starting 75 down and 1320 high, and
			// barcode size 5.
			printer.prn_PageSetup(990, 1400);
			printer.prn_PageClear();
			printSP(lablePrint, 0, 75, 770, 1320,5,20,120,15,20);
		}

		long time = System.currentTimeMillis();
		// Prints the composed page and then releases the printer; a run that reaches this point
		// always returns 0.
		printer.prn_PagePrint(0);
		printer.prn_DeInit();
		// Logs how many milliseconds the page print and release took.
		MyLog.e("TTTTTTTTTT", System.currentTimeMillis()-time);
		PrintResu = 0;
		
		return PrintResu;

	}

	/**
	 * Draws the whole label relative to (x, y) inside a frame width wide and height high. Fixed
	 * horizontal rules split it into an upper section (receiver, sender, payment, fees), a
	 * signature band with the waybill barcode, and a lower section that repeats most of the upper
	 * fields. Every position is a fixed offset, so changing width only moves the right border and
	 * the right-hand column.
	 */
	private void printSP(FITOrdePrintEntity lablePrint, int x, int y, int width,
			int height ,int barcodeSize,int adressFontSize,int QRWidth,int QRHeight,int fontSize) {

		printer.prn_DrawLine(linW, x, y + 35, x, y + height); //左边框
		printer.prn_DrawLine(linW, x + width, y + 35, x + width, y + height); //右边框

		printer.prn_DrawLine(linW, x, y + 35, x + width, y + 35);//上边框

		printer.prn_DrawLine(linW, x, y + height + 5, x + width, y + height + 5);//下边框

		printer.prn_DrawLine(linW, x, y + 120, x + width, y + 120);//第一段横线
		printer.prn_DrawLine(linW, x, y + 200, x + width, y + 200);//第二段横线
		// Rules three and eight stop at width - 300, which is 470 for width 770. That is the edge
		// of the right-hand column, whose labels start at width - 290 (480).
		printer.prn_DrawLine(linW, x, y + 350, x + width - 300, y + 350);//第三段横线
		printer.prn_DrawLine(linW, x, y + 460, x + width, y + 460);//第四段横线
		printer.prn_DrawLine(linW, x, y + 630, x + width, y + 630);//第五段横线
		printer.prn_DrawLine(linW, x, y + 780, x + width, y + 780);//第六段横线
		printer.prn_DrawLine(linW, x, y + 920, x + width, y + 920);//第七段横线
		printer.prn_DrawLine(linW, x, y + 1040, x + width - 300, y + 1040);//第八段横线
		printer.prn_DrawLine(linW, x, y + 1150, x + width, y + 1150);//第九段横线

		// 竖线
		printer.prn_DrawLine(linW, x + 400, y + 120, x + 400, y + 200);
		printer.prn_DrawLine(linW, x + 50, y + 200, x + 50, y + 460);
		printer.prn_DrawLine(linW, x + width - 300, y + 200, x + width - 300, y + 460);
		printer.prn_DrawLine(linW, x + 255, y + 630, x + 255, y + 780);
		printer.prn_DrawLine(linW, x + 490, y + 630, x + 490, y + 780);
		printer.prn_DrawLine(linW, x + 250 + 100, y + 780, x + 250 + 100, y + 920);
		printer.prn_DrawLine(linW, x + 50, y + 920, x + 50, y + 1150);
		printer.prn_DrawLine(linW, x + width - 300, y + 920, x + width - 300, y + 1150);

		// 左上
		printer.prn_DrawText(x + 50, y + 40, lablePrint.getReachOutfield(),
				"微软雅黑", 70, 0,1, 0, 0);
		// 补完整的件号
		printer.prn_DrawText(x + 50, y + 135, lablePrint.getComplement(),
				"微软雅黑", 50, 0,1, 0, 0);

		// 中间加产品与类型
		// 第一排
		printer.prn_DrawText(x + 400 + 10, y + 130, "产品", "微软雅黑", 20, 0,
				0, 0, 0);
		// 第二排
		printer.prn_DrawText(x + 400 + 10, y + 170, "类型", "微软雅黑", 20, 0,
				0, 0, 0);
		printer.prn_DrawText(x + 480, y + 135, lablePrint.getProductType(),
				"微软雅黑", 40, 0,1, 0, 0);

		// 上
		// 收
		printer.prn_DrawText(x + 10, y + 230, "收", "微软雅黑", 30, 0, 1, 0, 0);
		printer.prn_DrawText(x + 10, y + 280, "件", "微软雅黑", 30, 0, 1, 0, 0);
		printer.prn_DrawText(x + 50 + 10 + 5, y + 210, lablePrint.getReceiverPhone(),
				"微软雅黑", 30, 0,1, 0, 0);
		printer.prn_DrawText(x + 480 - 200 + 10, y + 210, lablePrint.getReceiver(),
				"微软雅黑", 30, 0,1, 0, 0);
		// The receiver address is split into 17-character lines and drawn twice, at y+255 and at
		// y+965 (1040 - 75). Up to 17 characters give one line, 18 to 39 give two, and 40 or more
		// give three; a 45-character address prints as 17, 17 and 11 characters.
		String str = lablePrint.getReceiverAddress();
		// 收件地址按每行17字分行，上下两联各打印一次
		if (str.length() < 18) {
			printer.prn_DrawText(x + 50 + 10 + 5, y + 255,// 上
					str.substring(0, str.length()),
					"微软雅黑", 20, 0, 0, 0, 0);
			printer.prn_DrawText(x + 50 + 10 + 5, y + 1040 - 75, // 第八段横线下
					str.substring(0, str.length()),
					"微软雅黑", 20, 0, 0, 0, 0);
		} else if (str.length() < 40) {
			printer.prn_DrawText(x + 50 + 10 + 5, y + 255,
					 str.substring(0, 17),
					"微软雅黑", 20, 0,0, 0, 0);
			printer.prn_DrawText(x + 50 + 10 + 5, y + 255 + 31,
					str.substring(17, str.length()),
					"微软雅黑", 20, 0, 0, 0, 0);
			
			printer.prn_DrawText(x + 50 + 10 + 5, y + 1040 - 75,// 第八段横线下
					str.substring(0, 17),
					"微软雅黑", 20, 0, 0, 0, 0);
			printer.prn_DrawText(x + 50 + 10 + 5, y + 1040 - 75 + 30,// 第八段横线下
					str.substring(17, str.length()),
					"微软雅黑", 20, 0, 0, 0, 0);
		} 
		else if (40 <= str.length()) {
			// An address longer than 54 characters is cut to 53, which leaves at most 19
			// characters for the third line.
			if(str.length() > 54){
				str = str.substring(0, 53);
			}
			printer.prn_DrawText(x + 50 + 10 + 5, y + 255,
					str.substring(0, 17),
					"微软雅黑", 20, 0,0, 0, 0);
			printer.prn_DrawText(x + 50 + 10 + 5, y + 255 + 31,
					str.substring(17, 34),
					"微软雅黑", 20, 0, 0, 0, 0);
			printer.prn_DrawText(x + 50 + 10 + 5, y + 255 + 61,
					str.substring(34, str.length()),
					"微软雅黑", 20, 0, 0, 0, 0);
			
			printer.prn_DrawText(x + 50 + 10 + 5, y + 1040 - 75,// 第八段横线下 
					str.substring(0, 17),
					"微软雅黑", 20, 0, 0, 0, 0);
			printer.prn_DrawText(x + 50 + 10 + 5, y + 1040 - 75 + 30,// 第八段横线下
					str.substring(17, 34),
					"微软雅黑", 20, 0, 0, 0, 0);
			printer.prn_DrawText(x + 50 + 10 + 5, y + 1040 - 75 + 30 + 30,// 第八段横线下
					str.substring(34, str.length()),
					"微软雅黑", 20, 0, 0, 0, 0);
		} 

		// 寄
		printer.prn_DrawText(x + 10, y + 360, "寄", "微软雅黑", 30, 0, 1, 0, 0);
		printer.prn_DrawText(x + 10, y + 400, "件", "微软雅黑", 30, 0, 1, 0, 0);
		printer.prn_DrawText(x + 50 + 10 + 5, y + 355, lablePrint.getSenderTel(),
				"微软雅黑", 30, 0, 1, 0, 0);
		printer.prn_DrawText(x + 480 - 200 + 10, y + 355, lablePrint.getSender(),
				"微软雅黑", 30, 0, 1, 0, 0);
		// The sender address uses the same 17-character split and is drawn at y+395 and y+1085
		// (1153 - 68). Under 18 characters gives one line and 18 to 33 gives two; 34 or more is
		// cut to 33 characters, so the second line holds 16.
		String senderstr = lablePrint.getSenderAddress();
		if (senderstr.length() < 18) {
			printer.prn_DrawText(x + 50 + 10 + 5, y + 395, senderstr.substring(0,
					senderstr.length()), "微软雅黑", 20, 0, 0, 0, 0);
			printer.prn_DrawText(x + 50 + 10 + 5, y + 1153 - 68, senderstr.substring(0,
					senderstr.length()), "微软雅黑", 20, 0, 0, 0, 0);
		} else if (senderstr.length() < 34) {
			printer.prn_DrawText(x + 50 + 10 + 5, y + 395,
					senderstr.substring(0,17), "微软雅黑", 20, 0, 0, 0, 0);
			printer.prn_DrawText(x + 50 + 10 + 5, y + 425,
					senderstr.substring(17, senderstr.length()), "微软雅黑", 20, 0, 0, 0, 0);
			
			printer.prn_DrawText(x + 50 + 10 + 5, y + 1153 - 68,
					senderstr.substring(0, 17), "微软雅黑", 20, 0, 0, 0, 0);
			printer.prn_DrawText(x + 50 + 10 + 5, y + 1153 - 68 + 30,
					senderstr.substring(17, senderstr.length()), "微软雅黑", 20, 0, 0, 0, 0);
		}else {
			// 寄件地址最多保留33字
			senderstr = senderstr.substring(0, 33);
			printer.prn_DrawText(x + 50 + 10 + 5, y + 395,
					senderstr.substring(0,17), "微软雅黑", 20, 0, 0, 0, 0);
			printer.prn_DrawText(x + 50 + 10 + 5, y + 425,
					senderstr.substring(17, senderstr.length()), "微软雅黑", 20, 0, 0, 0, 0);
			
			// Only this line takes adressFontSize; both callers pass 20, the same size as the
			// neighbouring lines.
			printer.prn_DrawText(x + 50 + 10 + 5, y + 1153 - 68,
					senderstr.substring(0, 17), "微软雅黑", adressFontSize, 0, 0, 0, 0);
			printer.prn_DrawText(x + 50 + 10 + 5, y + 1153 - 68 + 30,
					senderstr.substring(17, senderstr.length()), "微软雅黑", 20, 0, 0, 0, 0);
		}
		
		printer.prn_DrawText(x + width-290, y + 310, "付款方式:",
				"微软雅黑", 30, 0, 1, 0, 0);
		String paystr = lablePrint.getPaymentMode();
		// A payment mode under 4 characters sits on one line beside its label. A longer one puts
		// its first 3 characters there and the rest on the next line under the label, so "ABCDE"
		// becomes "ABC" and "DE", in both the upper and lower sections.
		if(paystr.length() < 4){
			printer.prn_DrawText(x + width-140, y + 310, paystr, "微软雅黑", 30, 0,1, 0, 0);//第四段横线上一行
			printer.prn_DrawText(x + width-140, y + 1040 - 35, paystr, "微软雅黑", 30, 0,1, 0, 0);//第八段横线上
		}else{
			printer.prn_DrawText(x + width-140, y + 310, paystr.substring(0, 3), "微软雅黑", 30, 0,1, 0, 0);//第四段横线上一行
			printer.prn_DrawText(x + width-290, y + 360 , paystr.substring(3, paystr.length()), "微软雅黑", 30, 0, 1, 0, 0);//第四段横线上二行
			printer.prn_DrawText(x + width-140, y + 1040 - 35, paystr.substring(0, 3), "微软雅黑", 30, 0,1, 0, 0);//第八段横线上
			printer.prn_DrawText(x + width-290, y + 1040 + 15 , paystr.substring(3, paystr.length()), "微软雅黑", 30, 0, 1, 0, 0);//第八段横线下
		}
		
		printer.prn_DrawText(x + width-290, y + 215 , "保价:", "微软雅黑", 20, 0, 0, 0, 0);
		printer.prn_DrawText(x + width-200, y + 215 ,
				lablePrint.getBidAmount(),"微软雅黑", 20, 0, 0, 0, 0);
		printer.prn_DrawText(x + width-290, y + 260, "件数:", "微软雅黑", 20, 0, 0, 0, 0);
		printer.prn_DrawText(x + width-200, y + 260 ,
				lablePrint.getPiecess(), "微软雅黑", 20, 0, 0, 0, 0);
		printer.prn_DrawText(x + width-290, y + 410 , //第四段横线上面
				"费用合计:", "微软雅黑", 30, 0, 1, 0, 0);
		printer.prn_DrawText(x + width-140, y + 410 , //第四段横线上面
				lablePrint.getChargeSum(), "微软雅黑", 30, 0,1, 0, 0);
		
		
		int type = 12;
		printer.prn_DrawBarcode(x + 230-60, y + 500 , lablePrint.getWayBill(), type, 0,
				barcodeSize, 85);// 条形码
		printer.prn_DrawText(x + 250, y + 590 , lablePrint.getWayBill(), "微软雅黑",	30, 0,1, 0, 0);
		
		// The second waybill barcode is smaller: size barcodeSize - 3 (1 for Z2Printer, 2 for
		// Printer) and height 65 instead of 85. It fits between rule six (780) and rule seven
		// (920), with its text at 890.
		printer.prn_DrawBarcode(x + width-370, y + 820 , lablePrint.getWayBill(), type, 0,
				barcodeSize-3, 65);// 条形码
		printer.prn_DrawText(x + width-350, y + 890 , lablePrint.getWayBill(), "微软雅黑",	30, 0,1, 0, 0);

		// 第五段下（中第三行）
		printer.prn_DrawText(x + 20, y + 640 , "寄件人:", "微软雅黑", 30, 0, 1,
				0, 0);
		printer.prn_DrawText(x + 20, y + 730 , "时间:", "微软雅黑", 30, 0, 1, 0,
				0);

		printer.prn_DrawText(x + 275, y + 640 , "签收人:", "微软雅黑", 30, 0, 1,
				0, 0);
		printer.prn_DrawText(x + 275, y + 730 , "时间:", "微软雅黑", 30, 0, 1, 0,
				0);
		printer.prn_DrawText(x + 510, y + 640 , "收件员:", "微软雅黑", 30, 0, 1,
				0, 0);
		printer.prn_DrawText(x + width-140, y + 640 , lablePrint.getReceiverPerson(),//第六段横线上面
				"微软雅黑", 30, 0, 1, 0, 0);
		printer.prn_DrawText(x + 510, y + 730 , "派件员:", "微软雅黑", 30, 0, 1,
				0, 0);

		// 左下
		printer.prn_DrawText(x + 10, y + 940 , "收", "微软雅黑", 30, 0, 1, 0, 0);
		printer.prn_DrawText(x + 10, y + 980 , "件", "微软雅黑", 30, 0, 1, 0, 0);
		printer.prn_DrawText(x + 50 + 10 + 5, y + 925 , lablePrint.getReceiverPhone(),
				"微软雅黑", 30, 0,1, 0, 0);
		printer.prn_DrawText(x + 480 - 200 + 10, y + 925, lablePrint.getReceiver(),
				"微软雅黑", 30, 0, 1, 0, 0);

		printer.prn_DrawText(x + 10, y + 1060 , "寄", "微软雅黑", 30, 0, 1, 0, 0);
		printer.prn_DrawText(x + 10, y + 1110 , "件", "微软雅黑", 30, 0, 1, 0, 0);
		printer.prn_DrawText(x + 50 + 10 + 5, y + 1050 , lablePrint.getSenderTel(),
				"微软雅黑", 30, 0,1, 0, 0);
		printer.prn_DrawText(x + 480 - 200 + 10, y + 1050, lablePrint.getSender(),
				"微软雅黑", 30, 0, 1, 0, 0);
		
		printer.prn_DrawText(x + width-290, y + 1005 , "付款方式:", "微软雅黑", 30, 0,1, 0, 0);
		printer.prn_DrawText(x + width-290, y + 935 , "保价:", "微软雅黑", 20, 0, 0, 0, 0);
		printer.prn_DrawText(x + width-200, y + 935 , lablePrint.getBidAmount(),"微软雅黑", 20, 0, 0, 0, 0);
		printer.prn_DrawText(x + width-290, y + 965, "件数:", "微软雅黑", 20, 0, 0, 0, 0);
		printer.prn_DrawText(x + width-200, y + 965 , lablePrint.getPiecess(), "微软雅黑", 20, 0, 0, 0, 0);
		printer.prn_DrawText(x + width-290, y + 1100 , "费用合计:", "微软雅黑", 30, 0, 1, 0, 0);
		printer.prn_DrawText(x + width-140, y + 1100 , lablePrint.getChargeSum(), "微软雅黑", 30, 0,1, 0, 0);
		
		// The goods name and the fixed check text go below rule nine (1150), to the left of the QR
		// code.
		printer.prn_DrawText(x + 30, y + 1170, lablePrint.getGoodsName(), "微软雅黑",
				30, 0,1, 0, 0);
		printer.prn_DrawText(x + 30, y + 1280, "已视检", "微软雅黑", 30, 0,1, 0, 0);

		// 公众号二维码
		printer.prn_DrawQR(x + 500, y + 1170, brilarixPublic, 5, "M", 0);
	}

}
