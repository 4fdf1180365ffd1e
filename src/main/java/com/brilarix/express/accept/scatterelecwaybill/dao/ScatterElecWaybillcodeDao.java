/*
 * Local SQLite lookups used when filling in an electronic waybill: the effective-region code for a
 * department, the product kinds planned between two regions, a department's ISCASEDELIVERY flag, a
 * courier's department, an order by code, and a fixed list of payment options. Each query method
 * opens the database through DataBaseHelper.openDatabase and closes it before returning, so the
 * methods hold no shared state and can be called in any order. They differ on failure: some return
 * null or false when no database is available, selectDeptByUserCode throws BusiException on
 * SQLException, and getOrderEntity hands its work to executeT from CModuleDA.
 */
package com.brilarix.express.accept.scatterelecwaybill.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.accept.billing.entity.DepartmentEntity;
import com.brilarix.express.accept.neworder.entity.OrderEntity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.Callable;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.DataBaseHelper;
import com.brilarix.express.util.io.MyLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScatterElecWaybillcodeDao extends CModuleDA implements Serializable {
   
	/**
	 * Log tag for the messages written by this class.
	 */
	private String TAG=ScatterElecWaybillcodeDao.class.getSimpleName();
	
    /**
     * Returns the effective-region code for the city of the given department. The result is null
     * when no database could be opened, an empty string when no row matches, and otherwise the
     * code from the last row read, because each loop pass overwrites the one before.
     */
    public String seletCityCodeBydept(String startdept) {
        String status = null;
        String sql = "SELECT c.code"+ "  FROM T_PDA_EFFECTIVE_REGION c"
				+ " INNER JOIN T_PDA_DEPT d ON c.cityCode = d.deptCity"
				+ "  WHERE " + " d.deptCode =?";

        SQLiteDatabase db = DataBaseHelper.openDatabase();
        Cursor cursor;
        if (db != null) {
            // String.valueOf turns a null department into the text "null", which is then bound as
            // an ordinary value.
            cursor = db.rawQuery(sql, new String[] { String.valueOf(startdept) });
            status = "";
            try {
                while (cursor.moveToNext()) {
                    status = cursor.getString(cursor.getColumnIndex("code"));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                    db.close();
                }
            }
        }
        return status;
    }

    /**
     * Maps display names to product codes for the products planned between a departure and an
     * arrival region. Returns null when the database cannot be opened or no plan row exists. Each
     * code is tested by substring in the order PACKAGE, EPEP, RCP, and only the first match
     * counts, so a code containing both PACKAGE and RCP yields only the PACKAGE entry. Codes
     * matching none are dropped, so the map can be empty even though rows existed, and repeated
     * products collapse into one key.
     */
    public Map<String,String> selectProductInfo(String deptCityCode,String arrivalCityCode) {
    	Map<String,String> kindMap=new HashMap<String, String>();
    	 List<String> productCode=new ArrayList<String>();
        String sql = "select productCode  from T_PDA_EFFECTIVE_PLAN_DETAIL "
				+ "where deptRegionCode=? and arrvRegionCode=?";
        SQLiteDatabase db = DataBaseHelper.openDatabase();
        Cursor cursor;
        if (db != null) {
            cursor = db.rawQuery(sql, new String[] { String.valueOf(deptCityCode), String.valueOf(arrivalCityCode) });
            try {
                while (cursor.moveToNext()) {
                	productCode.add(cursor.getString(cursor.getColumnIndex("productCode")));
                }
               // Returning inside the try still runs the finally block, so the cursor and database
               // are closed before null is returned.
               if(productCode.size()==0){
            	   kindMap=null;
            	   return kindMap;
               }
                for(String string:productCode){
            	    if(string.contains("PACKAGE")){
            		    kindMap.put("标准快递","PACKAGE");
            	    }else if(string.contains("EPEP")){
            		    kindMap.put("电商尊享","EPEP");
            	    }else if(string.contains("RCP")){
            		    kindMap.put("3.60特惠件","RCP");
            	    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                    db.close();
                }
            }
        } else {
            kindMap = null;
        }

        return kindMap;
    }
    
    /**高厅标识
     * 
     * @param deptCode
     * @return
     */
    public boolean isCase(String deptCode) {
        String sql = "select ISCASEDELIVERY from T_PDA_DEPT where deptCode=?"; //根据收派部门编码作为条件
        String retStr = "";
        SQLiteDatabase db=DataBaseHelper.openDatabase();
        Cursor cursor=null;
        if(db!=null){
            cursor = db.rawQuery(sql, new String[] { String.valueOf(deptCode) });
            try {
                if (cursor.moveToNext()) {
                    retStr = String.valueOf(cursor.getString(0));
                }
            } catch (Exception e) {
                MyLog.i(TAG, e.getMessage());
            }finally{
                if(cursor!=null){
                    cursor.close();
                }
                if(db!=null){
                    db.close();
                }
            }
            if (retStr.contains("1")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
    
    /**
     * Builds the payment choices as display name to code; LinkedHashMap keeps insertion order, so
     * the options come out in the order listed. A mark equal to "NoOrder", ignoring case, ends the
     * list with online payment (OL); any other mark ends it with bank card (CD). The mark must not
     * be null, since equalsIgnoreCase is called on it.
     */
    public Map<String,String> selectPayment(String mark){
    	Map<String,String> paymentMap=new LinkedHashMap<String,String>();
    	if(mark.equalsIgnoreCase("NoOrder")){
    		paymentMap.put("现金","CH");
    		paymentMap.put("到付","FC");
    		paymentMap.put("月结","CT");
    		paymentMap.put("网上支付","OL");
    	}else{
    		paymentMap.put("现金","CH");
    		paymentMap.put("到付","FC");
    		paymentMap.put("月结","CT");
    		paymentMap.put("银行卡","CD");
    	}
    	return paymentMap;
    }
    
	/**
	 * 查询快递员所属部门
	 * @param courierCode 工号
	 * @return
	 * @throws BusiException 
	 */
	public DepartmentEntity selectDeptByUserCode(String courierCode) throws BusiException {
		SQLiteDatabase db = null;
		DepartmentEntity departmentEntity = null;
		Cursor cursor = null;
		String sql = "select v.ORGCODE deptCode,d.deptName deptName "
				+" from T_PDA_EXPRESS_VEHICLE  v left join T_PDA_DEPT d on d.deptCode = v.ORGCODE where v.[EMPCODE] = ?";
		try {
			db = DataBaseHelper.openDatabase();			
			cursor = db.rawQuery(sql, new String[] { String.valueOf(courierCode) });
			while (cursor.moveToNext()) {
				departmentEntity = new DepartmentEntity();
				departmentEntity.setUsercode(courierCode);
				departmentEntity.setDeptCode(cursor.getString(cursor.getColumnIndex("deptCode")));
				departmentEntity.setDeptName(cursor.getString(cursor.getColumnIndex("deptName")));
			}
			if (departmentEntity == null) {				
				departmentEntity = new DepartmentEntity();
			}
		} catch (SQLException e) {
			MyLog.e(TAG, e.getMessage());
			// The SQLException is logged and rethrown as BusiException; the finally block still
			// closes the cursor and the database.
			throw new BusiException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return departmentEntity;
	}    
	
	/**
	 * Loads an order by its code, leaving out rows whose status is '3'. The SQL is built as text
	 * rather than with bound arguments, so DatabaseUtils.sqlEscapeString wraps the code in single
	 * quotes and doubles any quotes inside it. The SQL, the row-mapping callback and the number 2
	 * are passed to executeT, inherited from CModuleDA.
	 */
	public OrderEntity getOrderEntity(String orderNo) {
		String sql = " select  *  from t_pdam_order_detail " + " where ordercode = "
		        + DatabaseUtils.sqlEscapeString(String.valueOf(orderNo))
		        + " and status != '3'";
		
		return executeT(sql, new Callable<Cursor, OrderEntity>() {
			@Override
			public OrderEntity callBack(Cursor cur) {
				// Maps the cursor's current row to an OrderEntity by reading each column by name.
				// getColumnIndex returns -1 for a name the result does not contain, so each name
				// here must match a column of t_pdam_order_detail.
				OrderEntity en = new OrderEntity();
				en.setId(cur.getString(cur.getColumnIndex("id")));
				en.setOrderCode(cur.getString(cur.getColumnIndex("ordercode")));
				en.setDeptCode(cur.getString(cur.getColumnIndex("deptcode")));
				en.setRevenueCode(cur.getString(cur.getColumnIndex("revenuecode")));
				en.setRevenueName(cur.getString(cur.getColumnIndex("revenuename")));
				en.setTakeType(cur.getString(cur.getColumnIndex("taketype")));
				en.setTransType(cur.getString(cur.getColumnIndex("transtype")));
				en.setDestination(cur.getString(cur.getColumnIndex("destination")));
				en.setAcctAddress(cur.getString(cur.getColumnIndex("acctaddress")));
				en.setWrapType(cur.getString(cur.getColumnIndex("wraptype")));
				// Weight and volume are read as float, and status and the counters as int; the
				// remaining columns are read as strings.
				en.setWeight(cur.getFloat(cur.getColumnIndex("weight")));
				en.setVolume(cur.getFloat(cur.getColumnIndex("volume")));
				en.setCrgType(cur.getString(cur.getColumnIndex("crgtype")));
				en.setCustomerName(cur.getString(cur.getColumnIndex("customername")));
				en.setCustomerCode(cur.getString(cur.getColumnIndex("customercode")));
				en.setCustomerPhone(cur.getString(cur.getColumnIndex("customerphone")));
				en.setDeptPhone(cur.getString(cur.getColumnIndex("deptphone")));
				en.setOrderTime(cur.getString(cur.getColumnIndex("ordertime")));
				en.setFirstAcctTime(cur.getString(cur.getColumnIndex("firstaccttime")));
				en.setLastAcctTime(cur.getString(cur.getColumnIndex("lastaccttime")));
				en.setOrderType(cur.getString(cur.getColumnIndex("ordertype")));
				en.setTaskCode(cur.getString(cur.getColumnIndex("taskcode")));
				en.setDeptContact(cur.getString(cur.getColumnIndex("deptcontact")));
				en.setMakeVehicleNum(cur.getString(cur.getColumnIndex("makevehiclenum")));
				en.setRemark(cur.getString(cur.getColumnIndex("remark")));
				en.setPiece(cur.getString(cur.getColumnIndex("piece")));
				en.setPickupProvince(cur.getString(cur.getColumnIndex("pickupprovince")));
				en.setPickupCity(cur.getString(cur.getColumnIndex("pickupcity")));
				en.setPickupCounty(cur.getString(cur.getColumnIndex("pickupcounty")));
				en.setIsCollectGps(cur.getString(cur.getColumnIndex("iscollectgps")));
				en.setDeliverAddress(cur.getString(cur.getColumnIndex("deliveraddress")));
				en.setStatus(cur.getInt(cur.getColumnIndex("status")));
				en.setReminderCount(cur.getInt(cur.getColumnIndex("remindercount")));
				en.setEnableReminder(cur.getInt(cur.getColumnIndex("enablereminder")));
				en.setHasRcv(cur.getInt(cur.getColumnIndex("hasrcv")));
				en.setHasRead(cur.getInt(cur.getColumnIndex("hasread")));
				en.setGoodsRcvCount(cur.getInt(cur.getColumnIndex("goodsrcvcount")));
				en.setAmount(cur.getInt(cur.getColumnIndex("amount")));
				en.setFinishRcv(cur.getInt(cur.getColumnIndex("finishrcv")));
				en.setRcvTime(cur.getString(cur.getColumnIndex("rcvtime")));
				en.setReadTime(cur.getString(cur.getColumnIndex("readtime")));
				en.setRcvOrderAcceptTime(cur.getString(cur.getColumnIndex("rcvorderaccepttime")));
				en.setBillingTime(cur.getString(cur.getColumnIndex("billingtime")));
				en.setReturnTime(cur.getString(cur.getColumnIndex("returntime")));
				en.setReturnReason(cur.getString(cur.getColumnIndex("returnreason")));
				en.setUserCode(cur.getString(cur.getColumnIndex("usercode")));
				en.setWayBill(cur.getString(cur.getColumnIndex("waybill")));
				en.setChannelCode(cur.getString(cur.getColumnIndex("channelcode")));
				en.setFromDriverName(cur.getString(cur.getColumnIndex("fromdrivername")));
				en.setFromDriverCode(cur.getString(cur.getColumnIndex("fromdrivercode")));
				en.setInsuredAmount(cur.getString(cur.getColumnIndex("va_insuredamount")));
				en.setReceiveLoanType(cur.getString(cur.getColumnIndex("va_receiveloantype")));
				en.setReceiveMoneyAmount(cur.getString(cur.getColumnIndex("va_revicemoneyamount")));
				en.setCouponCode(cur.getString(cur.getColumnIndex("couponcode")));
				en.setPayType(cur.getString(cur.getColumnIndex("paytype")));
				en.setTACustomUpLimit(cur.getInt(cur.getColumnIndex("tacustomupLimit")));
				en.setForwardDriverCode(cur.getString(cur.getColumnIndex("forwarddrivercode")));
				en.setForwardDriverName(cur.getString(cur.getColumnIndex("forwarddrivername")));
				en.setMessageCount(cur.getInt(cur.getColumnIndex("messagecount")));
				en.setPhoneCount(cur.getInt(cur.getColumnIndex("phonecount")));
				en.setReadTime(cur.getString(cur.getColumnIndex("readtime")));
				en.setConsigneeProvince(cur.getString(cur.getColumnIndex("consigneeProvince")));
				en.setConsigneeCity(cur.getString(cur.getColumnIndex("consigneeCity")));
				en.setConsigneeCounty(cur.getString(cur.getColumnIndex("consigneeCounty")));
				en.setChannelNumber(cur.getString(cur.getColumnIndex("channelNumber")));//渠道号
				en.setServerType(cur.getString(cur.getColumnIndex("serverType")));//服务方式
				en.setInflowTime(cur.getString(cur.getColumnIndex("inflowTime")));//订单流入时间
				en.setPickupManId(cur.getString(cur.getColumnIndex("pickupMaId")));//业务员id
				en.setGgOrderType(cur.getString(cur.getColumnIndex("ggOrderType")));//公共订单类型
				en.setGotInTime(cur.getString(cur.getColumnIndex("gotInTime")));//揽件录入时间
				en.setWaybillType(cur.getString(cur.getColumnIndex("waybillType")));//运单类型
				en.setReceiver(cur.getString(cur.getColumnIndex("receiver")));//收件人
				en.setReceiverPhone(cur.getString(cur.getColumnIndex("receiverPhone")));
				en.setGoodsName(cur.getString(cur.getColumnIndex("goodsName")));//物品名称
				en.setReceivePhone(cur.getString(cur.getColumnIndex("receivePhone")));
				en.setTel(cur.getString(cur.getColumnIndex("tel")));
				return en;
			}			
		},2);		
	}
}
