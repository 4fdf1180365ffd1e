/*
 * Runs the network calls of bill submission on background threads and reports their results as
 * Android Messages. The constructor keeps a Handler and a request map. start() picks one worker
 * thread by which key the map holds, and that thread reads its request object from the map under
 * the same key. Submission converts the pending bills, posts each one, records the successes
 * through INoOrderBillingService and posts a summary to the UI thread. The other threads make one
 * call each and send either the response or the error text to the Handler, under a fixed what
 * code.
 */
package com.brilarix.express.accept.billing.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brilarix.express.accept.billing.NoOrderAcceptActivity;
import com.brilarix.express.accept.billing.entity.ChargingReqestEntity;
import com.brilarix.express.accept.billing.entity.ChargingResponseEntity;
import com.brilarix.express.accept.billing.entity.CouponCancellRequestEntity;
import com.brilarix.express.accept.billing.entity.CouponCancellResponseEntity;
import com.brilarix.express.accept.billing.entity.CouponReqestEntity;
import com.brilarix.express.accept.billing.entity.CouponResponseEntity;
import com.brilarix.express.accept.billing.entity.FreightEntity;
import com.brilarix.express.accept.billing.entity.FreightForSubmitRequstEntity;
import com.brilarix.express.accept.billing.entity.IncomeDeptRequestEntity;
import com.brilarix.express.accept.billing.entity.IncomeDeptResponseEntity;
import com.brilarix.express.accept.billing.entity.MarketRequestEntity;
import com.brilarix.express.accept.billing.entity.MarketResponseEntity;
import com.brilarix.express.accept.billing.entity.ToFossBillingEntity;
import com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 计费提交-网络请求用线程类
 */
public class NetServiceForBilling {

	private Context ctx;

	/**
	 * Receives the results of every thread except bill submission, which reports through
	 * MessageUtils instead; only the coupon-cancel thread allows this to be null.
	 */
	private Handler handle;

	/**
	 * The key held in this map selects the thread in start(), and the value under that key is the
	 * request payload, so the value type must match the key, e.g. a List of ToSubmitBillingEntity
	 * under sendBill.
	 */
	private Map dataMap;

	/**
	 * Local store used after submission to mark the sent bills and update the order records.
	 */
	private INoOrderBillingService service = new NoOrderBillingServiceImpl();

	public NetServiceForBilling(Context ctx, Handler handle, Map data) {
		this.ctx = ctx;
		this.handle = handle;
		this.dataMap = data;
	}

	/**
	 * Checks the keys in this order and starts only the first match, so a map holding both
	 * sendBill and market only submits bills, and a map with none of the keys starts nothing.
	 * Returns at once; results arrive later as messages.
	 */
	public void start() {
		if (dataMap.containsKey("sendBill")) {
			new SendBillMesThread().start();
		} else if (dataMap.containsKey("market")) {
			new GetMarketThread().start();
		} else if (dataMap.containsKey("chargingOnline")) {
			new ChargingOnlineThread().start();
		} else if (dataMap.containsKey("couponUse")) {
			new CouponUseThread().start();
		} else if (dataMap.containsKey("couponUseCancell")) {
			new CouponUseCancellThread().start();
		}else if(dataMap.containsKey("incomeDept")){
			new IncomeDeptObtainThread().start();
		}
	}

	/**
	 * @ClassName: SendBillMesThread 
	 * @Description: 票据提交
	 * 
	 */
	private class SendBillMesThread extends Thread {

		/**
		 * Filled by transData, which clears it first, so converting twice does not duplicate
		 * bills.
		 */
		List<ToFossBillingEntity> toSendList = new ArrayList<ToFossBillingEntity>();

		@Override
		public void run() {
			// 待提交数据转换
			transData();
			// 数据发送
			MessageUtils.sendErrMessage("开始发送数据");

			String error = "";
			String success = "";
			List<ToFossBillingEntity> sucList = new ArrayList<ToFossBillingEntity>();
			// Each bill is posted separately, so one failure does not stop the others. Only
			// PdaException is caught; any other exception ends the thread without a reply message.
			for (ToFossBillingEntity en : toSendList) {
				try {
					// 成功
					NetWorkUtils.postDataByaSync(en.getId(), "ACCT_17", en);
					// Builds a quoted, comma-separated list: bills A and B give 'A','B' once the
					// trailing comma is cut below.
					success += "'" + en.getWblCode() + "',";
					sucList.add(en);
				} catch (PdaException e) {
					// 失败
					MyLog.e("sendBillMesThread:" + en.getWblCode(),
							e.getMessage());
					// Failed codes are left unquoted: C and D give C,D once the last comma is
					// trimmed.
					error += en.getWblCode() + ",";
				}
			}
			Bundle bund = new Bundle();
			if (success.length() > 0) {
				// Runs only when at least one bill went through, and stamps those local records
				// with the current time.
				service.updateBillingSucess(
						success.substring(0, success.length() - 1),
						DateUtils.convertDateToString(new Date()));
				// Success is signalled by the key alone; its value is null.
				bund.putString("success", null);
				// 修改订单记录表
				service.updateOrder(sucList);

				//传递优惠券列表
				for (ToFossBillingEntity suEn : sucList) {
					//优惠券列表删除
					NoOrderAcceptActivity.couponSet.remove(suEn.getCouponCode());
				}

			}
			// A batch that partly succeeds sets both keys in one bundle. If every bill failed,
			// success is absent.
			if (error.length() > 0) {
				bund.putString("failure", error.substring(0, error.length() - 1));
			}

			// Sent to the UI thread through MessageUtils rather than through handle, with what
			// taken from the enum ordinal.
			Message msg = new Message();
			msg.what = Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_BILL.ordinal();
			msg.setData(bund);

			// A failed delivery is only logged, and the bills stay marked as sent.
			try {
				MessageUtils.sendUIThreadMessage(msg);
			} catch (Exception e) {
				MyLog.e("提交订单", "发送返回信息失败");
			}
		}

		/**
		 * @Title: transData 
		 * @Description: 计费提交到变换
		 * @param   
		 * @return void  
		 * @throws
		 */
		@SuppressLint("SimpleDateFormat")
		private void transData() {

			// One timestamp per batch, so every bill gets the same submit time and scan time.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String curDate = sdf.format(new Date());

			// Unchecked cast: the sendBill value must be a List of ToSubmitBillingEntity, or a
			// ClassCastException ends the thread before anything is sent.
			@SuppressWarnings("unchecked")
			List<ToSubmitBillingEntity> list = (List<ToSubmitBillingEntity>) dataMap.get("sendBill");
			toSendList.clear();
			// A blank count becomes 0, and a blank weight, volume, freight, paid freight or coupon
			// amount becomes 0.0. A non-blank value that is not a number throws
			// NumberFormatException here, which run does not catch, so nothing in the batch is
			// sent.
			for (ToSubmitBillingEntity en : list) {
				ToFossBillingEntity billEn = new ToFossBillingEntity();
				// 当天订单号
				billEn.setOrderCode(en.getOrderCode() == null ? "" : en
						.getOrderCode());
				// 揽货类型
				billEn.setTakeType(en.getTakeType());
				// 目的部门编码
				billEn.setDestinationCode(en.getDestDept());
				// 运输类型
				billEn.setTransType(en.getTransType());
				// 包装件数
				billEn.setPieces(Integer.valueOf(StringUtils.isBlank(en.getPiece()) ? "0" : en.getPiece()));
				// 重量
				billEn.setWeight(Double.valueOf(StringUtils.isBlank(en.getWeight()) ? "0.0" : en.getWeight()));
				// 体积
				billEn.setVolume(Double.valueOf(StringUtils.isBlank(en.getVolume()) ? "0.0" : en.getVolume()));
				// 包装方式
				billEn.setWrapType("NULL");
				// 货物类型
				billEn.setCrgType(en.getCargoType());
				//提交时间
				billEn.setSubmitTime(curDate);
				// 车牌号
				billEn.setTruckCode(en.getTruckCode());
				// 出发部门编码
				billEn.setDepartDeptCode(en.getOriginDept());
				// 司机姓名
				billEn.setDriverName(en.getDriverName());
				// 揽件员工号
				billEn.setExpressEmpCode(en.getCourierCode());
				// 揽件员姓名
				billEn.setExpressEmpName(en.getCourier());
				// 开单部门
				billEn.setExpressOrgCode(en.getRevenueCode());
				// 开单部门
				billEn.setExpressOrgName(en.getRevenueName());
				// 客户端生成的流水号信息
				billEn.setPdaSerial(en.getPDASerial());
				// 银联单号
				billEn.setBankTradeSerail(en.getBankTradeSerail() == null ? ""
						: en.getBankTradeSerail());
				// 是否需要客户代码
				billEn.setNeedBrilarixCustomerCode(en.getIsInnerTake());
				// 发货员工编号
				billEn.setSendEmployeeCode(en.getUserCodeOfInnerTake() == null ?
						"" : en.getUserCodeOfInnerTake());
				// 是否需要短信
				billEn.setIsSMS(en.getIsSMS());
				// 市场活动的编码
				billEn.setMarketingCode(en.getMarketingCode() == null ? ""
						: en.getMarketingCode());
				// 市场活动的名称
				billEn.setMarketingName(en.getMarketingName() == null ? ""
						: en.getMarketingName());
				// 系统运单号码
				billEn.setWblCode(en.getWayBillCode());
				// 增值服务
				if (en.getFreightList() != null) {
					// Added services are set only when the list exists: a null list leaves the
					// field unset, and an empty list yields an empty one.
					billEn.setAppreciationService(transToSubmitFreight(
							en.getFreightList(), en.getWayBillCode()));
				}
				// 优惠券号
				billEn.setCouponCode(en.getCoupon() == null ? "" : en
						.getCoupon());
				// 用券的金额
				billEn.setCouponMoney(Double.valueOf(StringUtils.isBlank(en.getActualDiscountCouponFee())?"0.0":en.getActualDiscountCouponFee()));
				// 客户代码
				billEn.setCustomerCode(en.getCustomerCode() == null ? "" : en.getCustomerCode());
				// 扫描时间
				billEn.setScanTime(curDate);
				// 单据编号
				billEn.setId(en.getSysID());
				// 支付类型
				billEn.setPaidType(en.getPaidType());
				// 是否龙门架
				billEn.setIsGallows(en.getIfPackage() == null ? "" : en.getIfPackage());
				// 扫描设备标志
				billEn.setScanFlag("0");
				//提交数据时间节点
				billEn.setTimeNode(en.getTimeNode());
				//支付类型
				billEn.setPayType(en.getPaidType());
				//运费
				billEn.setFreight(Double.valueOf(StringUtils.isBlank(en.getFreight()) ? "0.0" : en.getFreight()));
				//已付金额
				billEn.setPaidFreight(Double.valueOf(StringUtils.isBlank(en.getPaidFreight()) ? "0.0" : en.getPaidFreight()));
				//原运单号
				billEn.setOldWayBill(en.getOldWBL());
				//是否退货
				billEn.setIsReturnGoods(en.getIsReturnGoods());
				//退货方式
				billEn.setReturnWay(en.getReturnWay());
				//当前业务类型中父业务类型的流水号
				billEn.setParentWaybillNo(en.getParentWaybillNo());
				//pos机刷卡信息
				billEn.setPosCardInfo(en.getPosCardInfo());;
				//收货人省
				billEn.setConsigneeProvince(en.getConsigneeProvince());
				//收货人省编码
				billEn.setConsigneeProvinceCode(en.getConsigneeProvinceCode());
				//收货人市
				billEn.setConsigneeCity(en.getConsigneeCity());
				//收货人市编码
				billEn.setConsigneeCityCode(en.getConsigneeCityCode());
				//收货人区县
				billEn.setConsigneeDistrict(en.getConsigneeDistrict());
				//收货人区县编码
				billEn.setConsigneeDistrictCode(en.getConsigneeDistrictCode());
				//收货人乡镇
				billEn.setConsigneeTownship(en.getConsigneeTownship());
				//收货人乡镇编码
				billEn.setConsigneeTownshipCode(en.getConsigneeTownshipCode());
				//收货人街道
				billEn.setConsigneeStreet(en.getConsigneeTownship());
				//收货人街道编码
				billEn.setConsigneeStreetCode(en.getConsigneeTownshipCode());
				//目的地中转部
				billEn.setDestTransferstationCode(en.getDestFieldCode());
				billEn.setDestTransferstationName(en.getDestFieldName());

				// Output order follows the input list, which is also the send order.
				toSendList.add(billEn);

			}

		}

		/**
		 * @Title: transToSubmitFreight 
		 * @Description: 增值服务转换
		 * @param @param freightList
		 * @param @param waybillCode
		 * @param @return    
		 * @return List<FreightForSubmitRequstEntity>  
		 * @throws
		 */
		private List<FreightForSubmitRequstEntity> transToSubmitFreight(
				List<FreightEntity> freightList, String waybillCode) {

			// Each entry carries the waybill code as its billing ID. A null subtype becomes an
			// empty string and a blank value becomes 0.0.
			List<FreightForSubmitRequstEntity> list = new ArrayList<FreightForSubmitRequstEntity>();

			for (FreightEntity en : freightList) {
				FreightForSubmitRequstEntity reqEn = new FreightForSubmitRequstEntity();
				// 运单号
				reqEn.setBillingID(waybillCode);
				// 增值服务类型
				reqEn.setCode(en.getAdditionType());
				// 子类型（例如代收货款方式有 1：支票，2、现金、3、转账）
				reqEn.setSubType(en.getSubType() == null ? "" : en.getSubType());
				// 增值服务的值
				reqEn.setAmount(Double.valueOf(StringUtils.isBlank(en.getAdditionValue()) ? "0.0" : en.getAdditionValue()));
				list.add(reqEn);
			}

			return list;
		}
	}

	/**
	 * 获取市场活动的线程类
	 */
	private class GetMarketThread extends Thread {
		/**
		 * A null response sends no message at all, so the waiting screen gets neither data nor an
		 * error. Replies and errors both use what 0 and differ by the errorMes key.
		 */
		@Override
		public void run() {

			// 发送用数据获取
			MarketRequestEntity req = (MarketRequestEntity) dataMap
					.get("market");
			// 网络请求
			try {
				List<MarketResponseEntity> res = NetWorkUtils
						.postDataBySyncForList("ACCT_25", req,
								MarketResponseEntity.class);
				// 数据转换
				Bundle bund = new Bundle();
				if (res != null) {
					// Copied into an ArrayList because the Bundle list methods take that type.
					ArrayList<MarketResponseEntity> resCopy = new ArrayList<MarketResponseEntity>();
					resCopy.addAll(res);
					bund.putParcelableArrayList("marketResponse", resCopy);
					bund.putSerializable("marketResponse", resCopy);
					Message mes = new Message();
					mes.what = 0;
					mes.setData(bund);
					// 消息传递至等待界面
					handle.sendMessage(mes);
				}
			} catch (PdaException e) {
				// 处理错误发生的时候的提示
				Bundle bund = new Bundle();
				bund.putString("errorMes", e.getMessage());
				Message mes = new Message();
				mes.what = 0;
				mes.setData(bund);
				handle.sendMessage(mes);
				MyLog.e("获取市场活动", e.getMessage());
				e.printStackTrace();

			}
		}
	}

	/**
	 * 在线结算运费功能用线程类
	 */
	private class ChargingOnlineThread extends Thread {
		@Override
		public void run() {

			// 发送用数据获取
			ChargingReqestEntity req = (ChargingReqestEntity) dataMap
					.get("chargingOnline");
			// 网络请求
			try {
				// The result must not be null: addAll on a null list throws NullPointerException,
				// which the PdaException catch does not handle.
				List<ChargingResponseEntity> res = NetWorkUtils
						.postDataBySyncForList("ACCT_19", req,
								ChargingResponseEntity.class);
				// 数据转换
				Bundle bund = new Bundle();
				ArrayList<ChargingResponseEntity> resCopy = new ArrayList<ChargingResponseEntity>();
				resCopy.addAll(res);
				bund.putParcelableArrayList("chargingResponse", resCopy);
				Message mes = new Message();
				// what 1 marks charging results, and the error path reuses it together with an
				// errorMes string.
				mes.what = 1;
				mes.setData(bund);
				// 消息传递至等待界面
				handle.sendMessage(mes);
			} catch (PdaException e) {
				// 处理错误发生的时候的提示
				Bundle bund = new Bundle();
				bund.putString("errorMes", e.getMessage());
				Message mes = new Message();
				mes.what = 1;
				mes.setData(bund);
				// 消息传递至等待界面
				handle.sendMessage(mes);
				MyLog.e("在线结算运费", e.getMessage());
			}
		}
	}

	/**
	 * 优惠券使用用线程类
	 */
	private class CouponUseThread extends Thread {
		@Override
		public void run() {
			// 发送用数据获取
			CouponReqestEntity req = (CouponReqestEntity) dataMap
					.get("couponUse");
			// The request must be present: a missing couponUse value makes getCouponCode throw
			// before any network call.
			MyLog.e("使用优惠券", "券号：" + req.getCouponCode());
			// 网络请求
			try {
				CouponResponseEntity res = NetWorkUtils.postDataBySync(
						"ACCT_21", req, CouponResponseEntity.class);
				// 数据转换
				Bundle bund = new Bundle();
				// The response is stored whole as a Parcelable and sent with what 2, the same code
				// the error path uses.
				bund.putParcelable("couponUseResponse", res);
				Message mes = new Message();
				mes.what = 2;
				mes.setData(bund);
				// 消息传递至等待界面
				handle.sendMessage(mes);
			} catch (PdaException e) {
				// 处理错误发生的时候的提示
				Bundle bund = new Bundle();
				bund.putString("errorMes", e.getMessage());
				Message mes = new Message();
				mes.what = 2;
				mes.setData(bund);
				// 消息传递至等待界面
				handle.sendMessage(mes);
				MyLog.e("使用优惠券", e.getMessage());
			}
		}
	}

	/**
	 * 优惠券取消使用用线程类
	 */
	private class CouponUseCancellThread extends Thread {
		@Override
		public void run() {
			// 发送用数据获取
			CouponCancellRequestEntity req = (CouponCancellRequestEntity) dataMap
					.get("couponUseCancell");
			MyLog.e("取消使用优惠券", "券号：" + req.getCouponCode());
			// 网络请求
			try {
				CouponCancellResponseEntity res = 
						NetWorkUtils.postDataBySync("ACCT_11", req, CouponCancellResponseEntity.class);
				// 数据转换
				if (handle != null) {
					Bundle bund = new Bundle();
					// Sent as a Serializable with what 3, the same code the error path uses.
					bund.putSerializable("couponUseCancellResponse", res);
					Message mes = new Message();
					mes.what = 3;
					mes.setData(bund);
					// 消息传递至等待界面
					handle.sendMessage(mes);
				}
			} catch (PdaException e) {
				// 处理错误发生的时候的提示
				if (handle != null) {
					Bundle bund = new Bundle();
					bund.putString("errorMes", e.getMessage());
					Message mes = new Message();
					mes.what = 3;
					mes.setData(bund);
					// 消息传递至等待界面
					handle.sendMessage(mes);
				}
				MyLog.e("取消使用优惠券", e.getMessage());
			}
		}
	}
	
	/**
	 * 获取收入部门
	 */
	private class IncomeDeptObtainThread extends Thread{

		@Override
		public void run() {
			// Neither message sets what, so both carry the default 0. Which key the bundle holds,
			// incomeDeptResponse or errorMes, shows the outcome.
			IncomeDeptRequestEntity req = 
					(IncomeDeptRequestEntity) dataMap.get("incomeDept");
			try {
				IncomeDeptResponseEntity res = NetWorkUtils.postDataBySync(
						"ACCT_37", req, IncomeDeptResponseEntity.class);
				Bundle bund = new Bundle();
				bund.putSerializable("incomeDeptResponse", res);
				Message mes = new Message();
				mes.setData(bund);
				handle.sendMessage(mes);
			} catch (PdaException e) {
				Bundle bund = new Bundle();
				bund.putString("errorMes", e.getMessage());
				Message mes = new Message();
				mes.setData(bund);
				// 消息传递至等待界面
				handle.sendMessage(mes);
				MyLog.e("获取收入部门", e.getMessage());
			}
			
		}
		
		
	}
	
}
