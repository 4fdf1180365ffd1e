/*
 * Runs the network calls of the walk-in waybill screen on background threads and reports each
 * result to the caller's Handler. The constructor stores a map whose key selects the work. start
 * launches one Thread subclass, which reads its request object from the same map, posts it through
 * NetWorkUtils and sends a Message with a fixed what code: 1 for the market list, 2 for online
 * charging, 3 for waybill submission and 4 for coupon use. Submission first converts the map's
 * ScatterToSubmitBilling into a ScatterToFossBillEntity held in billEn, then posts it and marks
 * the local billing and order records as submitted. A PdaException from a network call ends up in
 * the message Bundle rather than being thrown to the caller.
 */
package com.brilarix.express.accept.scatterelecwaybill.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brilarix.express.accept.billing.entity.ChargingReqestEntity;
import com.brilarix.express.accept.billing.entity.ChargingResponseEntity;
import com.brilarix.express.accept.billing.entity.CouponReqestEntity;
import com.brilarix.express.accept.billing.entity.CouponResponseEntity;
import com.brilarix.express.accept.billing.entity.FreightEntity;
import com.brilarix.express.accept.billing.entity.FreightForSubmitRequstEntity;
import com.brilarix.express.accept.billing.entity.MarketRequestEntity;
import com.brilarix.express.accept.billing.entity.MarketResponseEntity;
import com.brilarix.express.accept.billing.entity.ToFossBillingEntity;
import com.brilarix.express.accept.billing.service.INoOrderBillingService;
import com.brilarix.express.accept.billing.service.NoOrderBillingServiceImpl;
import com.brilarix.express.accept.scatterelecwaybill.entity.ScatterToFossBillEntity;
import com.brilarix.express.accept.scatterelecwaybill.entity.ScatterToSubmitBilling;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
* @description: 散客下单处理网络请求
*          
*/
public class NetServiceForScatterBilling {
	private Context context;
	private Handler handler;
	/**
	 * Runs the raw SQL built by updateOrder against the local database.
	 */
	CModuleDA cmd = new CModuleDA();
	
	/**
	 * Untyped map supplied by the caller. Its keys select the task in start, and each thread casts
	 * the matching value to the request type it expects, so a value of another type fails with
	 * ClassCastException.
	 */
	private Map dataMap;
	private INoOrderBillingService service = new NoOrderBillingServiceImpl();
	
	/**
	 * Set by transData and read by SendBillMesThread right after; it is shared instance state, so
	 * each submission replaces the previous object.
	 */
	ScatterToFossBillEntity billEn;
		
	private ScatterElecWaybillcodeService scatterService = new ScatterElecWaybillcodeService();
	public NetServiceForScatterBilling(Context context, Handler handler,Map dataMap) {
		super();
		this.context = context;
		this.handler = handler;
		this.dataMap = dataMap;
	}
	
	/**
	 * Keys are tested in a fixed order and only the first match starts a thread, so a map holding
	 * both "sendBill" and "market" only submits the waybill. A map with none of these keys, or
	 * with only "orderDetail", starts nothing and sends no message.
	 */
	public void start(){
		if(dataMap.containsKey("sendBill")){
			new SendBillMesThread().start();
		}else if(dataMap.containsKey("market")){
			new GetMarketThread().start();
		}else if(dataMap.containsKey("chargingOnline")){
			new ChargingOnlineThread().start();
		}else if(dataMap.containsKey("orderDetail")){
			// 订单详情不在此处理
		}else if(dataMap.containsKey("couponUse")){
			new CouponUseThread().start();
		}		
	}
	
	/**
	 * Builds billEn from the ScatterToSubmitBilling stored under "sendBill", mostly by copying
	 * fields one by one. Blank numeric strings become zero before parsing: an empty piece count
	 * gives 0, and a weight of "12.5" gives 12.5. Non-numeric text makes Integer.valueOf or
	 * Double.valueOf throw NumberFormatException. Some nullable strings are replaced by empty
	 * strings, while others, such as the addresses, are copied as null.
	 */
	@SuppressLint("SimpleDateFormat")
	private void transData(){
		//获取当前时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The same timestamp is used for both the submit time and the scan time, so the two always
		// match.
		String curDate = sdf.format(new Date());
		ScatterToSubmitBilling en = (ScatterToSubmitBilling)dataMap.get("sendBill");
		billEn = new ScatterToFossBillEntity();
		billEn.setOrderCode(en.getOrderCode()==null?"":en.getOrderCode());
		billEn.setTakeType(en.getTakeType());
    	billEn.setDestinationCode(en.getDestDept());
    	billEn.setTransType(en.getTransType());
    	billEn.setPieces(Integer.valueOf(StringUtils.isBlank(en.getPiece())?"0":en.getPiece()));
    	billEn.setWeight(Double.valueOf(StringUtils.isBlank(en.getWeight())?"0.0":en.getWeight()));
    	billEn.setVolume(Double.valueOf(StringUtils.isBlank(en.getVolume())?"0.0":en.getVolume()));
    	billEn.setWrapType("NULL");
    	billEn.setCrgType(en.getCargoType());
    	billEn.setSubmitTime(curDate);
    	billEn.setTruckCode(en.getTruckCode());
    	billEn.setDepartDeptCode(en.getOriginDept());
    	billEn.setDriverName(en.getDriverName());
    	billEn.setExpressEmpCode(en.getCourierCode());
    	billEn.setExpressEmpName(en.getCourier());
    	billEn.setExpressOrgCode(en.getRevenueCode());
    	billEn.setExpressOrgName(en.getRevenueName());
    	billEn.setPdaSerial(en.getPDASerial());	// PDA号
		billEn.setBankTradeSerail(en.getBankTradeSerail()==null?"":en.getBankTradeSerail());					// 银行返回的流水号
		billEn.setNeedBrilarixCustomerCode(en.getIsInnerTake());			// 是否需要返回客户编码
		billEn.setSendEmployeeCode(en.getUserCodeOfInnerTake()==null?"":en.getUserCodeOfInnerTake());					// 发货员工号
		
		billEn.setIsSMS(en.getIsSMS());
		billEn.setMarketingCode(en.getMarketingCode()==null?"":en.getMarketingCode());	// 营销活动编号
		billEn.setMarketingName(en.getMarketingName()==null?"":en.getMarketingName());	// 营销活动名称
		
		billEn.setWblCode(en.getWayBillCode());
		// With no freight list, the appreciation-service list on billEn is left unset; an empty
		// source list still produces an empty converted list.
		if(en.getFreightList()!=null) {
			billEn.setAppreciationService(
				transToSubmitFreight(en.getFreightList(),en.getWayBillCode()));
		}
		
		billEn.setCouponCode(en.getCoupon()==null ? "" : en.getCoupon());	// 优惠券号
		billEn.setCouponMoney(
				Double.valueOf(StringUtils.isBlank(en.getActualDiscountCouponFee()) ? "0.0" : en.getActualDiscountCouponFee()));// 优惠券金额

		billEn.setCustomerCode(en.getCustomerCode()==null?"":en.getCustomerCode());
		
		billEn.setScanTime(curDate);
		billEn.setId(en.getSysID());
		
		billEn.setPaidType(en.getPaidType());	// 付款方式
		billEn.setIsGallows(en.getIfPackage()==null?"":en.getIfPackage());	// 是否上架
		billEn.setScanFlag("0");	// pda 开单 0
		billEn.setTimeNode(en.getTimeNode());	// 时效
		
		// Both the paid type and the pay type of the upload take the same source value.
		billEn.setPayType(en.getPaidType());
		billEn.setFreight(Double.valueOf(StringUtils.isBlank(en.getFreight())?"0.0":en.getFreight()));		// 费用
		billEn.setPaidFreight(Double.valueOf(StringUtils.isBlank(en.getPaidFreight())?"0.0":en.getPaidFreight()));	// 实付费用
		billEn.setOldWayBill(en.getOldWBL());	// 原运单号
		
		//如果是返货件的情况
		//是否返货件
		billEn.setIsReturnGoods(en.getIsReturnGoods());	
		//返货方式
		billEn.setReturnWay(en.getReturnWay());
		//父运单号
		billEn.setParentWaybillNo(en.getParentWaybillNo());
		//银行卡信息
		billEn.setPosCardInfo(en.getPosCardInfo());
		
		billEn.setConsigneeProvince(en.getConsigneeProvince());//收货人所在省份
		billEn.setConsigneeProvinceCode(en.getConsigneeProvinceCode());//收货人所在省份编码
		billEn.setConsigneeCity(en.getConsigneeCity());//收货人所在城市
		billEn.setConsigneeCityCode(en.getConsigneeCityCode());//收货人所在城市编码
		billEn.setConsigneeDistrict(en.getConsigneeDistrict());//收货人所在区县
		billEn.setConsigneeDistrictCode(en.getConsigneeDistrictCode());//收货人所在区县编码
		
		billEn.setShipperContactPerson(en.getShipperContactPerson());//发货人联系人信息
		billEn.setShipperContactAddress(en.getShipperContactAddress());//发货人地址信息
		billEn.setShipperCustomerPhone(en.getShipperCustomerPhone());//发货人固定电话
		billEn.setShipperCustomerMobilephone(en.getShipperCustomerMobilephone());//发货人联系电话
		
		billEn.setConsigneeContactPerson(en.getConsigneeContactPerson());//收货人联系人信息
		billEn.setConsigneeTel(en.getConsigneeTel());//收货人固定电话
		billEn.setConsigneeAddress(en.getConsigneeAddress());//收货人地址信息
		billEn.setPhoneNum(en.getConsigneeCustomerMobilephone());//收货人联系电话
		/**货物名称*/
		billEn.setGoodsName(en.getGoodsName());
		
		billEn.setOperationDevice("");/**制单设备*/
		billEn.setOperationDeviceCode("");/**制单设备编码*/
		billEn.setOrderType("2");/**工单状态(订单类型) "1"：预约订单，"2"：散客下单*/
		/**市场活动名称*/
		billEn.setMarketPromotionName(en.getMarketPromotionName());
		/**终点中转站编码*/
		billEn.setDestTransferstationCode(en.getDestFieldCode());
		/**终点中转站名称*/
		billEn.setDestTransferstationName(en.getDestFieldName());
	}
	
	/**
	 * Converts each additional-fee entry into a submit request tagged with the waybill code,
	 * keeping list order. A null subType becomes an empty string and a blank amount becomes 0.0,
	 * so an amount of "15" gives 15.0.
	 */
	private List<FreightForSubmitRequstEntity> transToSubmitFreight(List<FreightEntity> freightList,String waybillCode){
		List<FreightForSubmitRequstEntity> list = new ArrayList<FreightForSubmitRequstEntity>();
		for (FreightEntity en : freightList) {
			FreightForSubmitRequstEntity reqEn = new FreightForSubmitRequstEntity();
			reqEn.setBillingID(waybillCode);
			reqEn.setCode(en.getAdditionType());
			reqEn.setSubType(en.getSubType()==null?"":en.getSubType());
			reqEn.setAmount(
				Double.valueOf(StringUtils.isBlank(en.getAdditionValue()) ? "0.0" : en.getAdditionValue()));
			list.add(reqEn);
		}
		return list;
	}
	
	/**
	 * Marks a local order row as status '4' with piece '1' and the given billing time and waybill.
	 * Each value passes through escapeSql, so an order number O'1 is written as O''1 inside the
	 * quotes. A null value appears as the text null between the quotes, because Java string
	 * concatenation renders null that way.
	 */
	public void updateOrder(String orderNo,String time,String wayBill){
		String sql = "update T_PDAM_ORDER_DETAIL set status = '4',piece = '1',billingtime = '" + escapeSql(time) + "',waybill = '" + escapeSql(wayBill) + "' where ordercode = '" + escapeSql(orderNo) + "'";
		cmd.execute(sql);
	}
	
	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value){
		// Doubling each single quote stops a value from closing the SQL string literal it is
		// placed in; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	private class GetMarketThread extends Thread{

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			MarketRequestEntity req = (MarketRequestEntity)dataMap.get("market");
			try {
				List<MarketResponseEntity> res = NetWorkUtils.postDataBySyncForList("ACCT_25", req, MarketResponseEntity.class);
				Bundle bund = new Bundle();
				// A null response sends no message at all, so in that case the handler gets
				// nothing for what code 1.
				if(res != null){
					ArrayList<MarketResponseEntity> resCopy = new ArrayList<MarketResponseEntity>();
					resCopy.addAll(res);
					// Both put calls use the key "marketResponse", so the later putSerializable
					// replaces the parcelable entry and readers get the list as a Serializable.
					bund.putParcelableArrayList("marketResponse", resCopy);
					bund.putSerializable("marketResponse",resCopy); 

					Message mes = new Message();
					mes.what = 1;
					mes.setData(bund);
					handler.sendMessage(mes);
				}
			
			} catch (PdaException e) {
				//有异常时返回异常信息到Message
				Bundle bund = new Bundle();
				// Failures reuse what code 1 but carry the text under "errorMes" instead of
				// "marketResponse", so the receiver tells the two cases apart by key.
				bund.putString("errorMes", e.getMessage());
				
				Message mes = new Message();
				mes.what = 1;
				mes.setData(bund);
				handler.sendMessage(mes);
				MyLog.e("获取市场活动", e.getMessage());
				e.printStackTrace();
			}			
		}			
	}
	
	private class ChargingOnlineThread extends Thread{

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			ChargingReqestEntity req = (ChargingReqestEntity)dataMap.get("chargingOnline");
			try {
				List<ChargingResponseEntity> res = NetWorkUtils.postDataBySyncForList("ACCT_19", req, ChargingResponseEntity.class);
				Bundle bund = new Bundle();
				ArrayList<ChargingResponseEntity> resCopy = new ArrayList<ChargingResponseEntity>();
				resCopy.addAll(res);
				bund.putParcelableArrayList("chargingResponse", resCopy);

				Message mes = new Message();
				mes.what = 2;
				mes.setData(bund);
				handler.sendMessage(mes);
				
			} catch (PdaException e) {
				//有异常时返回异常信息到Message
				Bundle bund = new Bundle();
				bund.putString("errorMes", e.getMessage());
				
				Message mes = new Message();
				mes.what = 2;
				mes.setData(bund);
				handler.sendMessage(mes);
				MyLog.e("在线结算运费", e.getMessage());
			}			
		}	
	}


	private class SendBillMesThread extends Thread{

		@Override
		public void run() {
			// transData must run first, because billEn is read on the next line and posted below.
			transData();
			String wbl = billEn.getWblCode();
			String success = "";
			List<ToFossBillingEntity> sucList = new ArrayList<ToFossBillingEntity>();
			Bundle bund = new Bundle();
			try {
				// If this post throws PdaException, none of the local database updates below run,
				// and the bundle gets only the failure key.
				NetWorkUtils.postDataByaSync(billEn.getId(), "ACCT_17", billEn);
					
				// Success is signalled by the presence of the "success" key, whose value is null;
				// failure instead puts the waybill code under "failure".
				bund.putString("success", null); 
				success = success + "'" + wbl + "',";
				 					
				sucList.add(billEn);
				//修改本地数据库为提交状态
				service.updateBillingSucess(success.substring(0, success.length()-1), DateUtils.convertDateToString(new Date()));
				service.updateOrder(sucList);
				// The local order row is updated both through the service and through this class's
				// updateOrder, keyed by the order code, which transData sets to an empty string
				// when it is null.
				updateOrder(billEn.getOrderCode(), DateUtils.convertDateToString(new Date()), billEn.getWblCode());
				
			} catch (PdaException e) {					
				MyLog.e("散客电子运单提交数据:" + billEn.getWblCode(), e.getMessage());
				bund.putString("failure", wbl);
			} 				
		
			// The message with what code 3 is sent on both the success path and the failure path.
			Message mes = new Message();
			mes.what = 3;
			mes.setData(bund);
			handler.sendMessage(mes);				
		}			
	}
	
	private class CouponUseThread extends Thread{

		@Override
		public void run() {
			CouponReqestEntity req = (CouponReqestEntity)dataMap.get("couponUse");
			MyLog.e("使用优惠券", "券号：" + req.getCouponCode());
			try {
				CouponResponseEntity res = NetWorkUtils.postDataBySync("ACCT_21", req, CouponResponseEntity.class);
				Bundle bund = new Bundle();
				// The response is passed as a Parcelable under "couponUseResponse". Errors use
				// what code 4 with "errorMes", in the same way as the other request threads.
				bund.putParcelable("couponUseResponse", res);

				Message mes = new Message();
				mes.what = 4;
				mes.setData(bund);
				handler.sendMessage(mes);
				
			} catch (PdaException e) {
				//有异常时返回异常信息到Message
				Bundle bund = new Bundle();
				bund.putString("errorMes", e.getMessage());
				
				Message mes = new Message();
				mes.what = 4;
				mes.setData(bund);
				handler.sendMessage(mes);
				MyLog.e("使用优惠券", e.getMessage());
			}
		}	
	}	
}
