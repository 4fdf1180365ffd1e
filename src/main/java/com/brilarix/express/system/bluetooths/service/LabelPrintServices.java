/*
 * Sends label jobs and electronic waybill jobs to a Bluetooth printer whose address is read from
 * the database. Each public entry point checks its input and the paired address on the caller's
 * thread. It then starts a worker thread that opens the SPP connection, prints, reports the
 * outcome through MessageUtils and closes the connection in a finally block. Label jobs pass
 * through setEntity, which may ask a rule service over HTTP for the shunt system before printNow
 * or the reprint loop prints one label per piece. The printer object and its helpers are static,
 * created lazily on first use and shared by later jobs and threads.
 */
package com.brilarix.express.system.bluetooths.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brilarix.android.bluetooth.print.util.BtSPP;
import com.brilarix.android.bluetooth.print.util.DpPrinter;
import com.brilarix.express.accept.billing.entity.INObillPrintRequest;
import com.brilarix.express.accept.billing.entity.INObillResponse;
import com.brilarix.express.accept.billing.entity.INobillMap;
import com.brilarix.express.accept.billing.service.INoOrderPringService;
import com.brilarix.express.accept.ewaybill.entity.ScanDBEntity;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.system.bluetooths.dao.SystemDao;
import com.brilarix.express.system.bluetooths.entity.LabelPrintEntity;
import com.brilarix.express.system.ui.framework.exception.json.JsonParseException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.json.JsonUtil;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 蓝牙打印机打印使用的工具类 
 */
public class LabelPrintServices {
	/** Log 标识 */
	private static final String TAG = "LabelPrintServices";

	/** 数据库操作类  */
	private static SystemDao dao = null;
	/** 打印机对象 */
	private static DpPrinter print = null;
	/** 打印工具类对象 */
	private static PrinterCheckUtils printUtils = null;
	/**
	 * 打印机打印辅助工具对象
	 */
	private static LabelPrintUtils utils;

	/** 电子运单打印工具类对象 */
	private static EwaybillPrintUtils ewaybillutils = null;

	/** handler 消息发送对象 */
	private static Message msg =new Message();

	/**
	 * 
	 * <p>功能描述: 获取配对打印机地址 </p>	
	 */
	private static String getBlueAddr(){
		//**  获取数据库连接 */
		if(dao==null){
			// The DAO is created once and kept in the static field for later lookups.
			dao = new SystemDao();
		}
		//** 查询连接过的设备 */
		Dictionary dic = dao.queryBluetooth();
		// The saved dictionary code serves as the printer address; null means no device was saved,
		// and callers treat null or blank as not paired.
		return dic!=null?dic.getDictCode():null;
	}

	/**
	 * 
	 * <p>功能描述: 打印开始  </p>
	 * @param entity  加载到对象参数
	 * @param handler 消息通信对象
	 */
	public static void startPrint(final LabelPrintEntity entity, final Handler handler) {
		// Prints every piece of one entity on a background thread, and errors are reported through
		// MessageUtils rather than thrown. The handler is stored in Constants.THREAD_HANDLER only
		// when none is set yet, so the first handler registered keeps that slot.
		if (entity == null) {
			MyLog.e(TAG, "传入的打印对象为空");
			//** 打印数据错误 */
			MessageUtils.sendErrMessage("打印数据为空");
			return;
		}
		//** 获取打印机地址 */
		final String addr = getBlueAddr();
		// ** 判断是否配对打印机 */
		if ( StringUtils.isBlank(addr) ){
			//** 未配对打印机 */
			MessageUtils.sendErrMessage("请到设置界面选择你的打印机");
			return;
		}

		//** 判断是否已设置消息处理器 */
		if (Constants.THREAD_HANDLER == null) {
			//** 对象为空，把现在的加入 */
			Constants.THREAD_HANDLER = handler;
		}  
		/** 初始化打印线程 */
		Thread printThread = new Thread(new Runnable() {
			@Override
			public void run() {
				/**初始化Looper对象 */
				Looper.prepare();
				// The connection is opened before the try so that the finally block closes it on
				// both success and failure.
				BtSPP.OpenPrinter(addr);
				try{
					// setEntity may make a network call, so it runs here on the worker thread and
					// not on the caller's thread.
					printNow(setEntity(entity), addr);
					//** 通知界面打印完成 */
					int what = Constants.MessageHandlerEnum.THREAD_LABEL_PRINT_OK.ordinal();
					MessageUtils.sendUIThreadMessage(what);
				}catch(Exception ex){
					//** 打印异常 */
					MessageUtils.sendErrMessage("打印异常");
				}finally{
					//** 关闭SPP连接 */
					BtSPP.SPPClose();
				}
				// quit() is called before loop(), so loop() returns at once and the thread ends.
				Looper.myLooper().quit();
				//** 启动事件响应的循环 */
				Looper.loop();
			}
		});
		//** 启动线程 */
		printThread.start();
	}

	/**
	 * 
	 * <p>功能描述: 补打印  </p>
	 * @param entity 基本对象
	 * @param start  流水号开始
	 * @param end    流水号结束
	 */
	public static void rePrintStart(final LabelPrintEntity entity, final int start , final int end) {
		// Reprints only serials start through end inclusive. For example, start 2 and end 3 with
		// pieces "5" print serials 0002 and 0003, labelled "0002/5" and "0003/5". Pieces must
		// still be a plain integer string here.
		if (entity == null) {
			MyLog.e(TAG, "传入的打印对象为空");
			//** 打印数据错误 */
			MessageUtils.sendErrMessage("打印数据为空");
			return;
		}
		//** 获取打印机地址 */
		final String addr = getBlueAddr();
		// ** 判断是否配对打印机 */
		if ( StringUtils.isBlank(addr) ){
			//** 未配对打印机 */
			MessageUtils.sendErrMessage("请到设置界面选择你的打印机");
			return;
		}
		/** 初始化打印线程 */
		Thread printThread = new Thread(new Runnable() {
			@Override
			public void run() {
				/**初始化Looper对象 */
				Looper.prepare();
				BtSPP.OpenPrinter(addr);
				try{
					//** 初始化打印检查工具 */ 
					if(printUtils==null){
						printUtils = new PrinterCheckUtils();
					}
					//** 获取打印机对象 */
					if(print==null){
						// The printer object is fetched once, for the first address seen, and
						// later jobs reuse it.
						print = printUtils.getPriter(addr);
					}
					//*** 获取失败退出 */
					if (print == null) {
						// Returning here still runs the finally block, so the connection is
						// closed.
						MessageUtils.sendErrMessage("请重新配对打印机");
						return;
					}
					if(utils==null){
						utils = new LabelPrintUtils(print);
					}

					int pieces = 0;
					//**  获取件数 */
					try{
						// This is the total count shown after the slash, not the length of the
						// range.
						pieces = Integer.parseInt(entity.getPieces());
					}catch(Exception ex){
						MessageUtils.sendErrMessage("件数错误");
						return ;
					}
					// If start is greater than end, nothing is printed.
					for (int i=start;i<=end;i++) {
						// ** 设置条形码 */
						entity.setBarcode(entity.getWblCode()+ getSeriCode(i) +entity.getDestStationNumber());
						//** 设置件数 */
						entity.setPieces(getPrintPieces(i,pieces));	
						try{
							// setEntity runs again for each label. Because pieces now reads like
							// "0002/5", the shunt lookup repeats only when the total is 1.
							print(utils, setEntity(entity),i);
						}catch(Exception ex){
							MessageUtils.sendErrMessage("打印出现异常,请重新启动系统");
							// A failed label stops the rest of the range, and labels already sent
							// stay printed.
							return ;
						}
					}

					//** 通知界面打印完成 */
					int what = Constants.MessageHandlerEnum.THREAD_LABEL_PRINT_OK.ordinal();
					MessageUtils.sendUIThreadMessage(what);
				}catch(Exception ex){
					//** 打印异常 */
					MessageUtils.sendErrMessage("打印异常");
				}finally{
					//** 关闭SPP连接 */
					BtSPP.SPPClose();
				}
				Looper.myLooper().quit();
				//** 启动事件响应的循环 */
				Looper.loop();
			}
		});
		//** 启动线程 */
		printThread.start();
	}

	/**
	 * 
	 * <p>功能描述: 这时和打印机对话打印  </p>
	 * @param entity
	 * @param addr
	 */
	private static void printNow(LabelPrintEntity entity,String addr) {
		//** 初始化打印检查工具 */ 
		if(printUtils==null){
			// Works on a connection its caller has already opened, and shares the lazily created
			// helpers with rePrintStart and printEwaybill.
			printUtils = new PrinterCheckUtils();
		}
		//** 获取打印机对象 */
		if(print==null){
			print = printUtils.getPriter(addr);
		}
		//*** 获取失败退出 */
		if (print == null) {
			MessageUtils.sendErrMessage("请重新配对打印机");
			return;
		}
		if(utils==null){
			utils = new LabelPrintUtils(print);
		}
		
		int pieces = 0;
		//**  获取件数 */
		try{
			// The total is parsed before the loop because the loop overwrites the entity's pieces
			// with the "i/total" text. A total of zero or less prints nothing.
			pieces = Integer.parseInt(entity.getPieces());
		}catch(Exception ex){
			MessageUtils.sendErrMessage("件数错误");
			return ;
		}
		// With wblCode "W1", dest "D9" and pieces 3, the barcodes are "W10001D9", "W10002D9" and
		// "W10003D9", with piece texts "0001/3" to "0003/3". The entity is changed in place, so
		// afterwards it holds the last label's values.
		for (int i=1;i<=pieces;i++) {
			// ** 设置条形码 */
			entity.setBarcode(entity.getWblCode()+ getSeriCode(i) +entity.getDestStationNumber());
			//** 设置件数 */
			entity.setPieces(getPrintPieces(i,pieces));	
			try{
				print(utils, entity,i);
			}catch(Exception ex){
				MessageUtils.sendErrMessage("打印出现异常,请重新启动系统");
				return ;
			}
		}
		
	}
	
	/**
	 * 
	 * <p>功能描述: 获取序列  </p>
	 * @param piece 件数
	 * @return
	 */
	private static String getSeriCode(int piece){
		String rtnSeriCode="";
		// Pads to at least four digits, so 7 gives "0007", while 12345 stays "12345".
		rtnSeriCode = String.format("%04d", piece);
		return rtnSeriCode;
	}
	
	/**
	 * 
	 * <p>功能描述: 获取件数显示  </p>
	 * @param i
	 * @param pieces
	 * @return
	 */
	private static String getPrintPieces(int i,int pieces){
		String rtnStr="";
		// Only the current number is padded: (3, 12) gives "0003/12".
		rtnStr = String.format("%04d/%d",i,pieces);
		return rtnStr;
	}

	/**
	 * 
	 * <p>功能描述: 开始打印  </p>
	 * @param tuils 打印配置对象
	 * @param entity
	 */
	private static void print(LabelPrintUtils tuils,LabelPrintEntity entity ,int currentPiese){
		// The check is on the parameter, but the call below uses the static utils field. Every
		// caller in this class passes that same field.
		if(tuils==null){
			MessageUtils.sendErrMessage("打印出现异常,请重新启动系统");
		    return;
		}
		//** 调用接口传递数据 */
		int status = utils.labelPrint(entity);
		//*** 打印异常处理  */
		switch (status) {
		// The status comes from labelPrint: -1 means no paired printer, 0 printed, 1 cover open, 2
		// out of paper and 3 head overheated. Any other value falls to default and is not
		// reported.
		case -1:
			MessageUtils.sendErrMessage("没有配对的蓝牙打印机");
			break;
		// Success posts THREAD_MSG_LABEL_PRINT_SUCCESS once per label, so a three-piece waybill
		// sends it three times.
		case 0:
			if (msg == null) {
				msg = new Message();
			}
			try{
				Bundle bundle = new Bundle();
				bundle.putSerializable("WBLCODE", entity.getWblCode());
				bundle.putSerializable("SERICOEDE", getSeriCode(currentPiese));
				//**   通知业务界面 该订单已经打印 */ 
				int what = Constants.MessageHandlerEnum.THREAD_MSG_LABEL_PRINT_SUCCESS.ordinal();
				MessageUtils.sendUIThreadMessage(what);
			}catch(Exception ex){
				MyLog.e(TAG, "界面通知消息发送异常"+ex.getMessage().toString());
				ex.printStackTrace();
			}
			break;
		case 1:
			MessageUtils.sendErrMessage("打印机纸仓盖开");
			break;
		case 2:
			MessageUtils.sendErrMessage("打印机缺纸");
			break;
		case 3:
			MessageUtils.sendErrMessage("打印头过热");
			break;
		default:
			break;
		}
	}

	/**
	 * 批量打印标签
	 * 
	 * @param list
	 */
	public static void startPrint(final List<LabelPrintEntity> list) {

		// Prints several entities over one SPP connection that is opened once for the whole list.
		if (CollectionUtils.isEmpty(list)) {

			MyLog.e(TAG, "传入的打印对象为空");
			//** 打印数据错误 */
			MessageUtils.sendErrMessage("打印数据为空");
			return;
		}
		//** 获取要连接的打印机MAC 地址 */
		final String addr = getBlueAddr();
		// ** 判断是否配对打印机 */
		if ( StringUtils.isBlank(addr) ){
			//** 未配对打印机 */
			MessageUtils.sendErrMessage("请到设置界面选择你的打印机");
			return;
		}
		Thread printThread = new Thread(new Runnable() {
			@Override
			public void run() {
				//** 初始化Looper对象 */
				Looper.prepare();
				BtSPP.OpenPrinter(addr);
				try {
					for (LabelPrintEntity en : list) {
						//*** 加工对象 */
						LabelPrintEntity entity = LabelPrintServices.setEntity(en);
						// printNow reports its own failures and returns, so the loop moves on to
						// the next entity. An exception from setEntity ends the whole list.
						printNow(entity,addr);
					}
					if (msg == null) {
						msg = new Message();
					}
					//** 通知界面打印完成 */
					int what = Constants.MessageHandlerEnum.THREAD_LABEL_PRINT_OK.ordinal();
					// One completion message is sent for the whole list.
					MessageUtils.sendUIThreadMessage(what);
					//** 打印成功后直接结束线程，不进入事件循环 */
					return;
				} catch (Exception e) {
					//** 打印异常 */
					MessageUtils.sendErrMessage("打印异常");
				}finally {
					//** 关闭SPP连接 */
					BtSPP.SPPClose();
				}
				// Reached only after an exception, since the success path returns inside the try.
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		//** 启动线程 */
		printThread.start();

	}

	/**
	 * 
	 * <p>电子运单打印业务入口  </p>
	 * @param ewaybills
	 */
	public static void printEwaybill(final List<ScanDBEntity> ewaybills) {
		//** 获取打印机地址 */
		final String addr = getBlueAddr();
		// ** 判断是否配对打印机 */
		if ( StringUtils.isBlank(addr) ){
			//** 未配对打印机 */
			MessageUtils.sendErrMessage("请到设置界面选择你的打印机");
			return;
		}
		/** 初始化打印线程 */
		Thread printThread = new Thread(new Runnable() {
			@Override
			public void run() {
				/**初始化Looper对象 */
				Looper.prepare();
				BtSPP.OpenPrinter(addr);
				try{
					//** 初始化打印检查工具 */ 
					if(printUtils==null){
						printUtils = new PrinterCheckUtils();
					}
					//** 获取打印机对象 */
					if(print==null){
						print = printUtils.getPriter(addr);
					}
					//*** 获取失败退出 */
					if (print == null) {
						MessageUtils.sendErrMessage("请重新配对打印机");
						return;
					}
					// The whole list goes to EwaybillPrintUtils in one call, with no shunt lookup.
					// One status, and at most one success message, covers the batch.
					if(ewaybillutils==null){
						ewaybillutils = new EwaybillPrintUtils(print);
					}
					//** 调用接口传递数据 */
					int status = ewaybillutils.labelPrint(ewaybills);
					//*** 打印异常处理  */
					switch (status) {
					// The status codes map to the same messages as in print.
					case -1:
						MessageUtils.sendErrMessage("没有配对的蓝牙打印机");
						break;
					case 0:
						//**   通知业务界面 */ 
						int what = Constants.MessageHandlerEnum.THREAD_MSG_LABEL_PRINT_SUCCESS.ordinal();
						MessageUtils.sendUIThreadMessage(what);
						break;
					case 1:
						MessageUtils.sendErrMessage("打印机纸仓盖开");
						break;
					case 2:
						MessageUtils.sendErrMessage("打印机缺纸");
						break;
					case 3:
						MessageUtils.sendErrMessage("打印头过热");
						break;
					default:
						break;
					}
				}catch(Exception ex){
					//** 打印异常 */
					MessageUtils.sendErrMessage("打印异常");
				}finally{
					//** 关闭SPP连接 */
					BtSPP.SPPClose();
				}
				Looper.myLooper().quit();
				//** 启动事件响应的循环 */
				Looper.loop();
			}
		});
		//** 启动线程 */
		printThread.start();
	}

	/**
	 * 分流规则查询地址：规则服务与业务服务器同一主机，取设置界面保存的服务器地址和端口（主用或备用，同 NetWorkUtils）
	 */
	private static String getRuleMatchUrl() {
		// URL_FACUS equal to "true" selects BASE_URL and BASE_URL_PORT. Any other value, including
		// a missing one, selects BASE_URL_BAK and BASE_URL_PORT_BAK.
		String bak = "true".equals(PropertieUtils.getProperties("URL_FACUS")) ? "" : "_BAK";
		return String.format("http://%s:%s/grayrule-web/gray/grayRuleService/ruleMatch.dp",
				PropertieUtils.getProperties("BASE_URL" + bak), PropertieUtils.getProperties("BASE_URL_PORT" + bak));
	}

	/**
	 * 根据件数设置分流系统标识
	 * 
	 * @param entity
	 * @return
	 */
	private static LabelPrintEntity setEntity(LabelPrintEntity entity) {
		// The shunt lookup runs only for single-piece waybills: a plain "1", or a value whose part
		// after the slash is "1". Pieces must not be null.
		String pieces = entity.getPieces();
		// For example, "0001/1" triggers the lookup, while "0002/5" or "5" gets FOSS without a
		// network call.
		if (pieces.contains("/")) {
			// 设置字符串拆分符
			String[] str=pieces.split("/");
			// 判断件数是否为空和1
			if (!TextUtils.isEmpty(pieces) && "1".equals(str[1])) {
				// 运单插单接口请求参数实例化
				INObillPrintRequest request = new INObillPrintRequest();
				// 根据运单号和员工工号查询接口进行，传递参数
				INobillMap map = new INobillMap();
				// The request carries the logged-in user code and the waybill number; the network
				// number and system name are left blank.
				map.setEmpCode(PropertieUtils
						.getProperties("loginInfo.userCode"));
				map.setNetworkNo("");
				map.setWayBillno(entity.getWblCode());
				request.setSystemName("");
				request.setMap(map);
				// 调用插单接口
				INoOrderPringService services = INoOrderPringService.getInstance();
				// 获取请求地址并传参
				String result = services.baseNet(getRuleMatchUrl(), request);
				// 对字符串进行转换
				try {
					INObillResponse response = JsonUtil.parseJsonToObject(
							INObillResponse.class, result);
					// The response's shunt system becomes the flag. If parsing fails, the flag
					// keeps its previous value and printing goes on.
					entity.setIsFossFlag(response.getShuntSystem());
				} catch (JsonParseException e) {
					MyLog.w(TAG, "json解析异常");
					e.printStackTrace();
				}
			} else {
				// 运单件数不是一件不进行插单
				entity.setIsFossFlag("FOSS");
			}
		} else {
			if (!"1".equals(pieces)) {
				entity.setIsFossFlag("FOSS");
			} else {
				// 运单插单接口请求参数实例化
				INObillPrintRequest request = new INObillPrintRequest();
				// 根据运单号和员工工号查询接口进行，传递参数
				INobillMap map = new INobillMap();
				map.setEmpCode(PropertieUtils
						.getProperties("loginInfo.userCode"));
				map.setNetworkNo("");
				map.setWayBillno(entity.getWblCode());
				request.setSystemName("");
				request.setMap(map);
				// 调用插单接口
				INoOrderPringService services = INoOrderPringService.getInstance();
				// 获取请求地址并传参
				String result = services.baseNet(getRuleMatchUrl(), request);
				// 对字符串进行转换
				try {
					INObillResponse response = JsonUtil.parseJsonToObject(
							INObillResponse.class, result);
					entity.setIsFossFlag(response.getShuntSystem());
				} catch (JsonParseException e) {
					MyLog.w(TAG, "json解析异常");
					e.printStackTrace();
				}
			}
		}
		// The same object is returned, changed in place.
		return entity;
	}
}
