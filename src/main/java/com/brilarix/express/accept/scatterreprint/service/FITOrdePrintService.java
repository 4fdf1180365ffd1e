/*
 * Fetches reprint label data for one waybill from the server, checks it and turns it into a
 * printable label, then prints it on the configured Bluetooth printer. startPrint reads the
 * printer address, then a worker thread posts an ACCT_07 request, passes the response through
 * checkEntity, opens the printer and calls printNow, which calls print. All state is static and
 * shared across callers: the DAO, the printer, the print helper, the printOk flag and the two
 * code-to-name maps. The maps are filled only by the constructor, so an instance must exist before
 * a response is converted, or the payment and product names come out null.
 */
package com.brilarix.express.accept.scatterreprint.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brilarix.android.bluetooth.print.util.BtSPP;
import com.brilarix.android.bluetooth.print.util.DpPrinter;
import com.brilarix.express.accept.scatterreprint.entity.FITOrdePrintEntity;
import com.brilarix.express.accept.scatterreprint.entity.FITPrintResponeEntity;
import com.brilarix.express.accept.scatterreprint.entity.FITReprintRequestEntity;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.system.bluetooths.dao.SystemDao;
import com.brilarix.express.system.bluetooths.service.EwaybillPrintUtils;
import com.brilarix.express.system.bluetooths.service.PrinterCheckUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 补打标签打印服务
 */
public class FITOrdePrintService {
	private static final String TAG = FITOrdePrintService.class.getSimpleName();// 日志标签
	private static SystemDao dao = null;
	private static DpPrinter print = null;
	private static PrinterCheckUtils printUtils = null;
	private static EwaybillPrintUtils ewaybillutils = null;
	private static Message msg = new Message();// 创建消息
	/** 产品类型名 */
	private static final Map<String, String> productMap = new HashMap<String, String>();
	/** 支付方式名 */
	private static final Map<String, String> paytypeMap = new HashMap<String, String>();

	/** 控制是否打印 */
	private static boolean isOpenBT=false;

	/** 最近一次打印是否成功 */
	private static volatile boolean printOk = false;

	/**
	 * 创建实例时填充产品类型和支付方式的名称
	 */
	public FITOrdePrintService() {
		// The maps are static, so every new instance rewrites the same keys; repeated construction
		// is harmless.
		productMap.put("PACKAGE", "标准快递");
		productMap.put("EPEP", "电商尊享");
		productMap.put("RCP", "3.60特惠件");
		productMap.put("ICEC", "国际快递-快");
		productMap.put("GTEC", "快递报关通-快");
		productMap.put("GTSE", "快递报关通-标");
		productMap.put("ICES", "国际快递-标");
		productMap.put("DEAP", "标准快件");
		paytypeMap.put("CH", "现金");
		paytypeMap.put("FC", "到付");
		paytypeMap.put("CT", "月结");
		paytypeMap.put("CD", "银行卡");
		paytypeMap.put("OL", "网上支付");
	}

	/**
	 * 取得打印机的蓝牙地址
	 * 
	 * @return
	 */
	public static String getBlueAddr() {
		// The DAO is created lazily on first use and then reused by later calls.
		if (dao == null) {
			dao = new SystemDao();
		}
		Dictionary dic = dao.queryBluetooth();
		// Returns the code of the stored Bluetooth dictionary entry, or null when none is
		// configured; startPrint treats null or blank as "no printer chosen".
		return dic != null ? dic.getDictCode() : null;
	}

	/**
	 * 获取打印数据并在后台线程中打印
	 * 
	 * @param fitReprintRequestEntity
	 *            补打请求参数
	 * @param handler
	 *            界面消息处理
	 */
	public static void startPrint(final FITReprintRequestEntity fitReprintRequestEntity,Handler handler) {
		//获取蓝牙地址,并判断空处理
				final String addr=FITOrdePrintService.getBlueAddr();
				if (StringUtils.isBlank(addr)) {
					MessageUtils.sendErrMessage("请到设置界面选择你的打印机");
				} else {
					// Only the first handler passed in is kept; later calls with another handler
					// leave the global handler unchanged.
					if (Constants.THREAD_HANDLER == null) {
						Constants.THREAD_HANDLER = handler;
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The worker thread gets its own Looper so that code running on it can
							// create Handlers; it is shut down at the end of run.
							Looper.prepare();
							try {
								// 拿到数据
								FITPrintResponeEntity res = NetWorkUtils
										.postDataBySync("ACCT_07",
												fitReprintRequestEntity,
												FITPrintResponeEntity.class);//收到对象
							// Returns null on any validation failure; checkEntity has already sent
							// the specific error message in that case.
							final FITOrdePrintEntity entity2=checkEntity(res);//转换为打印的实体对象，并检查对象
							if (entity2!=null) {
								BtSPP.OpenPrinter(addr);
								MyLog.e(TAG, addr + "打印机已经打开!");
								//开始打印
								printNow(entity2,addr);
							//发送消息提示打印成功
							if (printOk) {
								int what = Constants.MessageHandlerEnum.THREAD_LABEL_PRINT_OK
													.ordinal();
								MessageUtils.sendUIThreadMessage(what);
							}
							}else {
								MessageUtils.sendErrMessage("没有获取到打印数据为");
							}
							} catch (Exception e) {
								MessageUtils.sendErrMessage(e.getMessage());
								MyLog.e(TAG, "打印异常");
							}finally{
								// Runs on every path, including a null entity or an exception, so
								// the SPP link is closed even when it was never opened in this
								// run.
								BtSPP.SPPClose();
								MyLog.e(TAG, addr + "打印机已经关闭");
								isOpenBT = false;
							}
							// The quit task is queued behind any messages already posted to this
							// thread's queue, so Looper.loop handles those and then returns, which
							// lets the thread end.
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									Looper.myLooper().quit();
								}
							});
							Looper.loop();
						}
					}).start();
			}
	}
	/**
	 * 打印
	 *
	 */
	private static synchronized void printNow(final FITOrdePrintEntity entity,
			String addr) {// 同步
		// Synchronized so that concurrent reprint threads cannot swap the shared printer and
		// helper while another label is printing.
		if (printUtils == null) {
			printUtils = new PrinterCheckUtils();
		}
		printOk = false;
		// A null printer means the address could not be turned into a printer object, and the user
		// is asked to pair again.
		print = printUtils.getPriter(addr);

		if (print == null) {
			MessageUtils.sendErrMessage("请重新配对打印机");
		} else {
			// The helper is built once and then pointed at the current printer on later calls.
			if (utils == null) {
				utils = new FITOrdePrintUtils(print);
			} else {
				utils.setPrinter(print);
			}

			try {
				print(utils, entity);
			} catch (Exception e) {
				MessageUtils.sendErrMessage("打印出现异常,请重新启动系统");
			}
		}
	}

	/** 打印工具类 */
	private static FITOrdePrintUtils utils;

	/**
	 * 获取单打码的流水号
	 * @param piece
	 * @return
	 */
	private static String getSeriCode(int piece) {
		String rtnSeriCode;
		// Pads the piece number to four digits, for example 7 becomes "0007".
		rtnSeriCode = String.format("%04d", piece);
		return rtnSeriCode;
	}

	/**
	 * 获取打印件数，格式为 序号/总件数
	 */
	private static String getPrintPieces(int i, int pieces) {
		// For example, i = 3 and pieces = 10 give "0003/10".
		String rtnStr = String.format("%04d/%d", i, pieces);
		return rtnStr;
	}

	/**
	 * 打印标签并根据打印机状态提示
	 *
	 */
	private static void print(FITOrdePrintUtils fitUtils,
			FITOrdePrintEntity entity) {
		if (fitUtils == null) {
			MessageUtils.sendErrMessage("打印出现异常,请重新启动系统");
		} else {
			/*
			 * 返回值 0：成功打印 -1：没有配对的蓝牙打印机 1：纸仓盖开 2：缺纸 3：打印头过热 4：打印机型号不匹配
			 */
			int status = utils.labelPrint(entity);

			// Only status 0 sets printOk. A code outside the listed cases reaches the default
			// branch, sends no message and leaves printOk false.
			if (status == 0) {
				printOk = true;
				// 构造提示消息
				if (msg == null) {
					msg = new Message();
				}
				try {
					MessageUtils.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_MSG_LABEL_PRINT_SUCCESS.ordinal());
				} catch (Exception e) {
					MyLog.e(TAG,
							"界面通知消息发送异常" + e.getMessage().toString());
					e.printStackTrace();
				}
			} else {
				switch (status) {
				case -1:
					MessageUtils.sendErrMessage("没有配对的蓝牙打印机");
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
				case 4:
					MessageUtils.sendErrMessage("请选择芝科三合一或斯普瑞特三合一打印机");
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * @Description: 检查实体信息
	 */
	private static FITOrdePrintEntity checkEntity(FITPrintResponeEntity entity) {
		// Two fixed decimals, for example a declared value of 55.3 becomes "55.30".
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		FITOrdePrintEntity fitOrdePrintEntity = new FITOrdePrintEntity();
		boolean flag = false;
		// The required-field checks form one else-if chain, so only the first missing field is
		// reported. The phone checks below run separately, so a single response can produce up to
		// three messages.
		if (entity == null) {
			flag = true;
			MessageUtils.sendErrMessage("打印数据为null");
			}else if (entity.getConsigneeArea()==null) {
				 flag = true;
				 MessageUtils.sendErrMessage("没有收货地址");
			}else if (entity.getConsigneeEmpName()==null) {
				 flag = true;
				 MessageUtils.sendErrMessage("没有收件员姓名");
			} else if (entity.getDeclaredValue() == null) {
				flag = true;
				MessageUtils.sendErrMessage("没有保价声明");
			} else if (entity.getConsignerArea() == null) {
				flag = true;
				MessageUtils.sendErrMessage("没有发货地址");
			} else if (entity.getShipperContactPerson() == null) {
				flag = true;
				MessageUtils.sendErrMessage("没有发货人");
			} else if (entity.getWaybillNo() == null) {
				flag = true;
				MessageUtils.sendErrMessage("没有运单号");
			}else if (entity.getGoodsQty() == null) {
				flag = true;
				MessageUtils.sendErrMessage("没有件数");
			}else if (entity.getProductType() == null) {
				flag = true;
				MessageUtils.sendErrMessage("没有产品类型");
			}else if (entity.getPaymentMode() == null) {
				flag = true;
				MessageUtils.sendErrMessage("没有支付方式");
			}else if (entity.getSummaryFee() == null) {
				flag = true;
				MessageUtils.sendErrMessage("没有费用合计");
			}
			else if (entity.getGoodsName()==null) {
				flag = true;
				MessageUtils.sendErrMessage("没有货物品名");
			}
			if (entity != null) {//判断手机号和座机号是否为空
				// The mobile number is preferred and the landline is used as a fallback; the label
				// fails only when both are blank.
				if (!StringUtils.isBlank(entity.getShipperCustomerMobilephone())) {
					fitOrdePrintEntity.setSenderTel(entity.getShipperCustomerMobilephone());
				}else if (!StringUtils.isBlank(entity.getShipperCustomerPhone())) {
					fitOrdePrintEntity.setSenderTel(entity.getShipperCustomerPhone());
				}else {
					flag=true;
					  MessageUtils.sendErrMessage("没有发货人电话");
				}
				if (!StringUtils.isBlank(entity.getConsigneeCustomerMobilephone())) {
					fitOrdePrintEntity.setReceiverPhone(entity.getConsigneeCustomerMobilephone());
				}else if (!StringUtils.isBlank(entity.getConsigneeCustomerPhone())) {
					fitOrdePrintEntity.setReceiverPhone(entity.getConsigneeCustomerPhone());
				}else {
					flag=true;
					  MessageUtils.sendErrMessage("没有收货人电话");
				}
			}
		if (flag) {
			fitOrdePrintEntity=null;
		} else {
			fitOrdePrintEntity.setWayBill(entity.getWaybillNo());
			
			//保价声明
			fitOrdePrintEntity.setBidAmount(decimalFormat.format(entity.getDeclaredValue()));
			fitOrdePrintEntity.setChargeSum(decimalFormat.format(entity.getSummaryFee()));
			
			// Codes not present in the maps give a null name on the label rather than an error.
			fitOrdePrintEntity.setPaymentMode(paytypeMap.get(entity.getPaymentMode()));
			fitOrdePrintEntity.setProductType(productMap.get(entity.getProductType()));
			fitOrdePrintEntity.setPiecess(entity.getGoodsQty().toString());
			fitOrdePrintEntity.setReceiver(entity.getConsigneeCustomerName());
			fitOrdePrintEntity.setReceiverAddress(entity.getConsigneeArea());
			fitOrdePrintEntity.setReceiverPerson(entity.getConsigneeEmpName());
			fitOrdePrintEntity.setSender(entity.getShipperContactPerson());
			fitOrdePrintEntity.setSenderAddress(entity.getConsignerArea());
			fitOrdePrintEntity.setGoodsName(entity.getGoodsName());
			
			// The route is a dash-separated list of stations. The first and last are endpoints;
			// only the stations between them are checked for being departments.
			String[] preconfigRouteNames = entity.getPreconfigRouteName().split("-");//路径
			PrintDaoService printDaoService = new PrintDaoService();
			int length = preconfigRouteNames.length;
			List<String> deptList = new ArrayList<String>();
				 //注意：第一个和最后一个站点不用筛选，只筛选中间的中转站点
				if (length > 2) {
				for (int i = 1; i < preconfigRouteNames.length-1; i++) {//路线中的每一个中转站点, 筛选出是部门的站点
					boolean dept = printDaoService.isDept(preconfigRouteNames[i]);
					if (dept) {
						deptList.add(preconfigRouteNames[i]);
					}
				}
				if (deptList.isEmpty()) {//中转站点中没有部门
					MessageUtils.sendErrMessage("走货路径有误");
					return null;
				}
				// size counts the department stations plus the two endpoints, so size-3 is the
				// last department and size-4 the one before it. Example: route A-B-C-D-E where B
				// and D are departments gives deptList [B, D] and size 4, so the destination uses
				// D's short name and the complement uses B's.
				int size = deptList.size()+2;
				String easyName = printDaoService.selectEasyName(deptList.get(size-3));//选择简称
				if (size > 3) {//大于3说明不止1个部门
					fitOrdePrintEntity.setComplement(printDaoService.selectEasyName(deptList.get(size-4)));//选择简称
				} else {
					fitOrdePrintEntity.setComplement(easyName);
				}

				// The destination is the last department's short name, with the response's simple
				// name appended after a dash when one is present.
				if (StringUtils.isEmpty(entity.getSimpleName())) {
					fitOrdePrintEntity.setReachOutfield(easyName);//目的地设置简称
				} else {
					fitOrdePrintEntity.setReachOutfield(easyName+"-"+entity.getSimpleName());
				}
			}
			else {//路线不足3个站点
				// A route with fewer than three stations has no transit stations, so no label is
				// produced.
				MessageUtils.sendErrMessage("走货路径有误");
				fitOrdePrintEntity = null;
			}
		}
		return fitOrdePrintEntity;
	}

	/**
	 * Builds a fully filled label entity from fixed sample values without calling the network or
	 * the database.
	 */
	private static FITOrdePrintEntity setEntity() {
		FITOrdePrintEntity fitOrdePrintEntity = new FITOrdePrintEntity();
		fitOrdePrintEntity.setReachOutfield("石家庄-ABC");
		fitOrdePrintEntity.setWayBill("9999999999");
		fitOrdePrintEntity.setBidAmount("55.30");
		fitOrdePrintEntity.setChargeSum("6666.66");
		fitOrdePrintEntity.setCollectionDelivery("66.66");
		fitOrdePrintEntity.setPaymentMode("网上支付");
		fitOrdePrintEntity.setProductType("360特惠件");
		fitOrdePrintEntity.setPiecess("10");
		fitOrdePrintEntity.setReceiver("张三");
		fitOrdePrintEntity.setReceiverAddress("示例省示例市示例区");
		fitOrdePrintEntity.setReceiverPerson("收件员是谁");
		fitOrdePrintEntity.setReceiverPhone("13100000000");
		fitOrdePrintEntity.setSender("你大爷");
		fitOrdePrintEntity.setSenderAddress("新疆乌鲁木齐市乌鲁");
		fitOrdePrintEntity.setSenderTel("01000000000");
		fitOrdePrintEntity.setSignBillBack("");
		fitOrdePrintEntity.setComplement("乌鲁木齐");
		fitOrdePrintEntity.setGoodsName("货物名称");

		return fitOrdePrintEntity;	
	}

}
