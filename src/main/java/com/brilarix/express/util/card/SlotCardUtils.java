/*
 * Launches card-payment activities for consume, cancel, balance query, trade query, settlement and
 * sign-in, then turns their activity results into ConsumeResultBean messages posted to the UI
 * thread. There are three launcher and result-handler pairs: slotCard with doActivityResult,
 * slotCardYbx with doActivityResultYbx, and slotCardByMpos with doActivityResultFromMpos.
 * Launchers store the waybill number and order list in static fields. The result handlers read
 * these fields to build a pipe-joined waybill list, save transaction details, and on some paths
 * clear them. The host Activity must forward onActivityResult to the handler matching the launcher
 * it used, and only one transaction can be pending because this state is shared statically.
 */
package com.brilarix.express.util.card;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.brilarix.express.common.entity.OrderNoEntity;
import com.brilarix.express.system.async.dao.AsyncUploadFileDao;
import com.brilarix.express.system.ui.framework.exception.json.JsonParseException;
import com.brilarix.express.util.common.AndroidIDUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.io.TransDetail;
import com.brilarix.express.util.json.JsonUtil;
import com.landicorp.android.eptapi.DeviceService;
import com.evretec.android.payservice.activity.ShowMoneyActivity;
import com.evretec.android.payservice.data.MposResultBean;

import java.util.ArrayList;
import java.util.List;

/**  
* 刷卡工具类
*/
public class SlotCardUtils {

	private static String TAG = SlotCardUtils.class.getSimpleName();
	/**
	 * Set by the consume and cancel launchers and read by the result handlers to stamp the result;
	 * cleared after a successful consume in the first two pairs.
	 */
	private static String wayBillNo;
	/**
	 * Built only at result time as each waybill followed by "|", for example "A|B|".
	 */
	private static String wayBillNos;
	// 集中支付现结标识,默认false
	static boolean isCollect = false;
	/**
	 * Holds the caller's own list from ConsumeEntity, not a copy.
	 */
	private static List<OrderNoEntity> orderList;

	/**
	 * 调用联迪刷卡程序
	 */
	public static void slotCard(Constants.MessageHandlerEnum card, Activity context, ConsumeEntity operEntity) {
		try 
		{
			// Releases the device service before handing control to the external app; a failure
			// here is only logged and the launch still goes ahead.
			DeviceService.logout();
		} 
		catch (Exception e) 
		{
			MyLog.e(TAG, e.getMessage().toString());
		}
		// Each branch uses its own request code, which doActivityResult switches on; a card type
		// matching no branch starts nothing.
		Intent intent = new Intent();
		// Targets the external app by explicit component, so startActivityForResult throws
		// ActivityNotFoundException when that app is absent.
		intent.setComponent(new ComponentName("com.landicorp.android.unionpay", "com.landicorp.android.unionpay.MainActivity"));
		// 消费
		if (card.ordinal() == Constants.MessageHandlerEnum.CONSUME.ordinal()) 
		{
			// Consume records orderList and wayBillNo for doActivityResult and passes the amount
			// string through unchanged.
			intent.putExtra("transName", "消费");

			// 运单号处理
			orderList = operEntity.getOrderNosList();
			wayBillNo = operEntity.getOrderNo();

			// 消费金额
			intent.putExtra("amount", operEntity.getAmount());

			intent.putExtra("orderNo", operEntity.getOrderNo());
			context.startActivityForResult(intent, Constants.CONSUME_REQUEST);
		} 
		// 消费撤销
		else if (card.ordinal() == Constants.MessageHandlerEnum.CONSUME_CANCLE.ordinal()) 
		{
			intent.putExtra("transName", "消费撤销");
			intent.putExtra("oldTrace", operEntity.getOldTrace());
			intent.putExtra("orderNo", operEntity.getOrderNo());
			// Cancel records only wayBillNo, leaving any orderList from an earlier consume in
			// place.
			wayBillNo = operEntity.getOrderNo();
			context.startActivityForResult(intent, Constants.CANCLE_REQUEST);
		} 
		// 余额查询
		else if (card.ordinal() == Constants.MessageHandlerEnum.QUERY_BALANCE.ordinal()) 
		{
			intent.putExtra("transName", "余额查询");
			context.startActivityForResult(intent, Constants.QUERY_REQUEST);
		} 
		// 交易流水查询
		else if (card.ordinal() == Constants.MessageHandlerEnum.TRADE_QUERY.ordinal()) 
		{
			intent.putExtra("transName", "查询交易记录");
			context.startActivityForResult(intent, Constants.TRADE_QUERY_REQUEST);
		}
		// 结算
		else if (card.ordinal() == Constants.MessageHandlerEnum.SETTLEMENT.ordinal()) 
		{
			intent.putExtra("transName", "结算");
			context.startActivityForResult(intent, Constants.SETTLEMENT_REQUEST);
		}
		// 签到
		else if (card.ordinal() == Constants.MessageHandlerEnum.SIGN_IN.ordinal()) 
		{
			intent.putExtra("transName", "签到");
			context.startActivityForResult(intent, Constants.SIGN_REQUEST);
		}
	}
	
	/**
	 * Ybx 刷卡入口（com.urovo.tlpay.sale）
	 * @param card
	 * @param context
	 * @param operEntity
	 */
	public static void slotCardYbx(Constants.MessageHandlerEnum card, Activity context, ConsumeEntity operEntity) {
		// The intent has no component, only the action set below, so the system resolves the
		// target app by that action; only CONSUME does anything.
		Intent intentYbx = new Intent();
		// 消费
		if (card.ordinal() == Constants.MessageHandlerEnum.CONSUME.ordinal()) 
		{
			intentYbx.putExtra("transName", "消费");

			// 运单号及金额处理
			orderList = operEntity.getOrderNosList();
			wayBillNo = operEntity.getOrderNo();
			String tmpCostStr = operEntity.getAmount();
			if (TextUtils.isEmpty(tmpCostStr)) 
			{// 运费为空时，计为0
				tmpCostStr = "0";
			}
			intentYbx.putExtra("ExternalFlag", true);
			intentYbx.putExtra("CashCollFlag", isCollect);
			// The amount string is parsed as a float and divided by 100, so "1250" is sent as
			// 12.5f; a non-numeric string throws NumberFormatException.
			intentYbx.putExtra("Amount", (Float.valueOf(tmpCostStr) / 100));
			intentYbx.putExtra("OrderNo", wayBillNo);
			intentYbx.setAction("com.urovo.tlpay.sale");
			context.startActivityForResult(intentYbx, Constants.CONSUME_REQUEST);
		} 
	}

	/**
	 * 获取刷卡返回结果数据 resultCode=-1: 操作成功 resultCode=0: 操作不成功
	 */
	public static void doActivityResult(int requestCode, int resultCode,
			Intent data) throws Exception {
		// Starts empty, so sign-in, balance, settlement and trade-query successes post a bean with
		// no fields set.
		ConsumeResultBean result = new ConsumeResultBean();
		// 若操作成功
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Constants.SIGN_REQUEST: {
				// 签到成功 提交到handler执行
				MessageUtils.sendUIThreadMessage(result,
						Constants.SIGN_IN,
						Constants.MessageHandlerEnum.SIGN_IN.ordinal());
				break;
			}
			case Constants.CONSUME_REQUEST: {
				// 存放运单号
				if (orderList != null && orderList.size() > 0) 
				{
					// 去除重复的运单号
					List<OrderNoEntity> orderListTemp = new ArrayList<OrderNoEntity>();
					for (OrderNoEntity orderNoEntity : orderList) 
					{
						// Duplicates are judged by OrderNoEntity.equals, so which entries merge
						// depends on that class.
						if (!orderListTemp.contains(orderNoEntity)) 
						{
							orderListTemp.add(orderNoEntity);
						}
					}
					StringBuffer strBuffer = new StringBuffer();
					for (OrderNoEntity order : orderListTemp) {
						strBuffer = strBuffer.append(order.getWayBillNo()).append("|");
					}
					wayBillNos = strBuffer.toString();
					orderListTemp.clear();
				} 
				else 
				{
					wayBillNos = new StringBuffer().append(wayBillNo).append("|").toString();
				}
				// 消费成功 获取刷卡返回的参数 封装到result实体类 并抛出handler
				result.setId(UUIDUtils.getUUID());
				// amount, cardNo, traceNo, referenceNo, type, date, time, terminalId and
				// merchantId must be present, because each is trimmed. issue, merchantName and
				// invoice fall back to "".
				result.setAmount(data.getStringExtra("amount").trim());
				result.setCardNo(data.getStringExtra("cardNo").trim());
				result.setWayBillNo(wayBillNo.trim());
				result.setWaybillNos(wayBillNos.trim());
				result.setTraceNo(data.getStringExtra("traceNo").trim());
				result.setReferenceNo(data.getStringExtra("referenceNo").trim());
				// 消费
				result.setType(data.getStringExtra("type").trim());
				result.setIssue(data.getStringExtra("issue")==null?"":data.getStringExtra("issue"));
				result.setDate(data.getStringExtra("date").trim());
				result.setTime(data.getStringExtra("time").trim());
				result.setTerminalId(data.getStringExtra("terminalId").trim());
				result.setMerchantId(data.getStringExtra("merchantId").trim());

				result.setMerchantName(data.getStringExtra("merchantName")==null?"":data.getStringExtra("merchantName"));
				result.setInvoice(data.getStringExtra("invoice")==null?"":data.getStringExtra("invoice"));

				// The UI message is sent before the detail record is saved and queued for upload.
				MessageUtils.sendUIThreadMessage(result,
						Constants.CONSUME,
						Constants.MessageHandlerEnum.CONSUME.ordinal());
				// 记录交易明细(新模式)
				AndroidIDUtils.getPdaModel();
				// Tagged with the PdaModel.LANDI model; the return value of getPdaModel above is
				// not used.
				TransDetail.saveTransDetail(result, "1", AndroidIDUtils.PdaModel.LANDI.getModel());
				//消费类型上传(1)
				AsyncUploadFileDao.saveTransDetailToDb(result,"1");
				//清空运单号
				wayBillNo=null;
				// Resetting the static state makes the next transaction start fresh; clearing
				// orderList also empties the caller's list.
				wayBillNos=null;
				if (orderList != null) {
					orderList.clear();
				}
				break;
			}
			case Constants.CANCLE_REQUEST: {
				// 消费撤销成功 获取刷卡返回参数 封装到result实体类 并抛出hadnler
				result.setId(UUIDUtils.getUUID());
				// Cancel copies the extras untrimmed and possibly null, saves with type "0", does
				// not queue an upload, and leaves wayBillNo set.
				result.setAmount(data.getStringExtra("amount"));
				result.setCardNo(data.getStringExtra("cardNo"));
				result.setWayBillNo(wayBillNo);
				result.setTraceNo(data.getStringExtra("traceNo"));
				result.setReferenceNo(data.getStringExtra("referenceNo"));
				// 撤销
				result.setType(data.getStringExtra("type"));
				result.setIssue(data.getStringExtra("issue"));
				result.setDate(data.getStringExtra("date"));
				result.setTime(data.getStringExtra("time"));
				result.setTerminalId(data.getStringExtra("terminalId"));
				result.setMerchantId(data.getStringExtra("merchantId"));

				result.setMerchantName(data.getStringExtra("merchantName"));
				result.setInvoice(data.getStringExtra("invoice"));

				MessageUtils.sendUIThreadMessage(result,
						Constants.CONSUME_CANCLE,
						Constants.MessageHandlerEnum.CONSUME_CANCLE.ordinal());
				// 记录交易明细(新模式)
				AndroidIDUtils.getPdaModel();
				TransDetail.saveTransDetail(result, "0",AndroidIDUtils.PdaModel.LANDI.getModel());
				break;
			}
			case Constants.QUERY_REQUEST: {
				// 余额查询结果提交到handler执行
				MessageUtils.sendUIThreadMessage(result,
						Constants.QUERY_BALANCE,
						Constants.MessageHandlerEnum.QUERY_BALANCE.ordinal());
				break;
			}
			case Constants.SETTLEMENT_REQUEST: {
				// 结算结果提交到handler执行
				MessageUtils.sendUIThreadMessage(result,
						Constants.SETTLEMENT,
						Constants.MessageHandlerEnum.SETTLEMENT
								.ordinal());
				break;
			}
			case Constants.TRADE_QUERY_REQUEST: {
				// 交易记录查询
				MessageUtils.sendUIThreadMessage(result,
						Constants.TRADE_QUERY,
						Constants.MessageHandlerEnum.TRADE_QUERY.ordinal());
				break;
			}
			default: {
				break;
			}
			}
			// 若操作不成功
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// 返回不成功原因 并抛出hander
			String reason = data != null ? data.getStringExtra("reason") : null;
			// A null data intent gives a null reason; result codes other than OK or CANCELED post
			// nothing.
			result.setFailureReason(reason);
			MessageUtils.sendUIThreadMessage(result,
					Constants.TRADE_FAILURE,
					Constants.MessageHandlerEnum.TRADE_FAILURE.ordinal());
		}
	}
	
	
	
	/**
	 * 获取 Ybx 刷卡返回结果数据
	 */
	public static void doActivityResultYbx(int requestCode, int resultCode, Intent data) throws Exception {
		// Ignores resultCode: the receipt is parsed from the "TradeResult" JSON extra, and missing
		// data or a parse failure leaves crBean null so nothing is posted.
		ConsumeResultBean2 crBean = null;// 交易回执
		if (data != null) 
		{
			String refStr = data.getStringExtra("TradeResult");
			MyLog.i(TAG, "刷卡返回的Json：" + refStr);
			try {
				crBean = JsonUtil.parseJsonToObject(ConsumeResultBean2.class, refStr);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
		switch (requestCode) {
		case Constants.CONSUME_REQUEST: {
			// 获取刷卡返回的参数 封装到result实体类 并抛出handler
			if (crBean != null) {
				ConsumeResultBean newReturnBean = new ConsumeResultBean();
				// Only these five fields are copied to the UI bean, and each must be present in
				// the receipt because it is trimmed.
				newReturnBean.setAmount(crBean.getTradeAmount().trim());
				newReturnBean.setCardNo(crBean.getTradeCardNo().trim());
				newReturnBean.setTerminalId(crBean.getTerminalId().trim());
				newReturnBean.setReferenceNo(crBean.getReferenceNo().trim());// 参考号
				newReturnBean.setTraceNo(crBean.getTraceNo().trim());
				
				crBean.setId(UUIDUtils.getUUID());//唯一标识
				crBean.setWayBillNo(wayBillNo);//运单号
				
				// Status "00" is success; any other status builds the failure reason as status
				// followed by message, for example "X1" and "fail" give "X1fail".
				if ("00".equals(crBean.getStatus())) {
					if (orderList != null && orderList.size() > 0) 
					{
						// 去除重复的运单号
						List<OrderNoEntity> orderListTemp = new ArrayList<OrderNoEntity>();
						for (OrderNoEntity orderNoEntity : orderList) 
						{
							if (!orderListTemp.contains(orderNoEntity)) 
							{
								orderListTemp.add(orderNoEntity);
							}
						}
						StringBuffer ybxWaybillNos = new StringBuffer();
						for (OrderNoEntity order : orderListTemp) {
							ybxWaybillNos = ybxWaybillNos.append(order.getWayBillNo()).append("|");
						}
						wayBillNos = ybxWaybillNos.toString();
						orderListTemp.clear();
					}
					else 
					{
						wayBillNos = new StringBuffer().append(wayBillNo).append("|").toString();
					}
					crBean.setWaybillNos(wayBillNos);//运单号列表
					// 记录交易明细
					TransDetail.saveTransDetailYbx(crBean, "1");
					AsyncUploadFileDao.saveTransDetailToDbYbx(crBean,"1");//消费类型上传(1)
					// 操作成功
					MessageUtils.sendUIThreadMessage(newReturnBean, Constants.CONSUME, Constants.MessageHandlerEnum.CONSUME.ordinal());
					// 清空运单号
					if (orderList != null) {
						orderList.clear();
					}
					wayBillNos = null;
					wayBillNo = null;
				} else 
				{
					// 返回不成功原因 并抛出hander
					String reason = crBean.getStatus() + crBean.getMessage();
					newReturnBean.setFailureReason(reason);
					// 操作不成功
					MessageUtils.sendUIThreadMessage(newReturnBean, Constants.TRADE_FAILURE, Constants.MessageHandlerEnum.TRADE_FAILURE.ordinal());
				}
			}
			break;
			
		}
		default: {
			break;
		}
		}
	}

	
	/******************************************************************************************
	 * 支持MPOS 的设备
	 ******************************************************************************************/
	/**
	 * 刷卡处理入口
	 */
	public static void slotCardByMpos(Constants.MessageHandlerEnum cardType, Activity context, ConsumeEntity operEntity) {
		// Starts the in-app ShowMoneyActivity directly; only CONSUME is handled.
		Intent intent = new Intent();
		if (cardType.ordinal() == Constants.MessageHandlerEnum.CONSUME.ordinal()) 
		{
			orderList = operEntity.getOrderNosList();
			wayBillNo = operEntity.getOrderNo();

			intent.putExtra("transName", "消费");// 交易名称
			// An empty or null amount becomes "0"; otherwise the amount is divided by 100, so
			// "300" is sent as 3.0f.
			intent.putExtra("Amount", Float.valueOf(TextUtils.isEmpty(operEntity.getAmount()) ? "0" : operEntity.getAmount()) / 100);// 金额
			intent.putExtra("OrderNo", operEntity.getOrderNo());// 单号

			if (context instanceof Activity) {
				intent.setClass(context, ShowMoneyActivity.class);
				context.startActivityForResult(intent, Constants.CONSUME_REQUEST);
			}
		}
	}

	/**
	 * 获取Mpos刷卡返回结果数据 resultCode=-1: 操作成功 resultCode=0: 操作不成功
	 */
	public static void doActivityResultFromMpos(int requestCode, int resultCode, Intent data) throws Exception {

		// The whole receipt arrives as a Serializable under the "reason" extra; the waybill number
		// is taken from it, not from the static field.
		MposResultBean mrb = data != null ? (MposResultBean) data.getSerializableExtra("reason") : null;

		ConsumeResultBean resultBean = new ConsumeResultBean();
		if (mrb != null) {
		resultBean.setId(mrb.getId());// id
		resultBean.setAmount(mrb.getAmount());// 金额
		resultBean.setTraceNo(mrb.getTraceNo());// 交易流水号（单据凭证号）
		resultBean.setWayBillNo(mrb.getWayBillNo());// 运单号
		resultBean.setCardNo(mrb.getCardNo());// 卡号
		resultBean.setReferenceNo(mrb.getReferenceNo());// 参考号
		resultBean.setIssue(mrb.getIssue());// 发卡行
		resultBean.setType(mrb.getType());// 交易类型（消费）
		resultBean.setDate(mrb.getDate());// 日期
		resultBean.setTime(mrb.getTime());// 时间
		resultBean.setTerminalId(mrb.getTerminalId());// 终端号
		resultBean.setMerchantId(mrb.getMerchantId());// 商户号
		resultBean.setMerchantName(mrb.getMerchantName());// 商户名称
		resultBean.setFailureReason(mrb.getFailureReason());// 失败原因
		resultBean.setInvoice(mrb.getInvoice());// 批次号
		}

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Constants.CONSUME_REQUEST: {
				// 存放运单号
				if (orderList != null && orderList.size() > 0) {
					StringBuffer strBuffer = new StringBuffer();
					for (OrderNoEntity order : orderList) {
						strBuffer = strBuffer.append(order.getWayBillNo()).append("|");
					}
					wayBillNos = strBuffer.toString();
				} else 
				{
					wayBillNos = new StringBuffer().append(wayBillNo).append("|").toString();
				}

				resultBean.setWaybillNos(wayBillNos);// 运单编号

				// 操作成功
				MessageUtils.sendUIThreadMessage(resultBean, Constants.CONSUME,
						Constants.MessageHandlerEnum.CONSUME.ordinal());
				// The record is tagged "Mpos" and queued for upload with type "1" after the UI
				// message.
				TransDetail.saveTransDetail(resultBean, "1", "Mpos");
				AsyncUploadFileDao.saveTransDetailToDb(resultBean,"1");//消费类型上传(1)
				break;
			}
			default: {
				break;
			}
			}
			// 若操作不成功
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// 返回不成功原因 并抛出hander
			MessageUtils.sendUIThreadMessage(resultBean, Constants.TRADE_FAILURE,
					Constants.MessageHandlerEnum.TRADE_FAILURE.ordinal());
		}
	}

}
