/*
 * Keeps pickup orders in the SQLite table t_pdam_order_detail and reads them back for the order
 * list, the home-page count and the detail view. List and count reads go through the superclass
 * helpers, with this object as the row callback. The shared field method must be set just before
 * each such call, because callBack uses it to decide whether a cursor row becomes a map, an
 * OrderEntity, a boolean or an int. Writes open a database through DBHelper, run one statement,
 * log and swallow any exception, and close the database. The status column carries the order's
 * lifecycle: 1 on insert, 2 once read, 4 once billed and 3 once revoked; every update except
 * changeServerState skips status 3 rows.
 */
package com.brilarix.express.accept.neworder.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity;
import com.brilarix.express.accept.neworder.entity.OrderEntity;
import com.brilarix.express.util.common.Callable;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.db.CTableOperation;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.express.util.io.MyLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新订单数据操作接口实现类
 */
public class OrderListDaoImpl extends CModuleDA implements OrderListDao,Callable{
	/**
	 * Plain integer constants, used here as callBack selectors, as fixed column values on insert
	 * and as the last argument to the superclass query helpers.
	 */
	public static final int NUMBER_0 = 0;
	public static final int NUMBER_1 = 1;
	public static final int NUMBER_2 = 2;
	public static final int NUMBER_3 = 3;
	public static final int NUMBER_4 = 4;
	public static final int NUMBER_5 = 5;
	public static final int NUMBER_6 = 6;
	public static final int NUMBER_7 = 7;
	public static final int NUMBER_8 = 8;
	public static final int NUMBER_9 = 9;
	public static final int NUMBER_10 = 10;
	public static final int NUMBER_11 = 11;
	public static final int NUMBER_12 = 12;
	public static final int NUMBER_13 = 13;
	public static final int NUMBER_14 = 14;
	public static final int NUMBER_15 = 15;
	public static final int NUMBER_16 = 16;
	public static final int NUMBER_17 = 17;
	public static final int NUMBER_18 = 18;
	/**
	 * Selects the callBack branch: 1 builds a list-row map, 2 an OrderEntity, 3 a boolean, 4 an
	 * int. It keeps its last value until the next query method overwrites it.
	 */
	private int method;
	/**
	 * Read once when the object is built, so a later change of the logged-in user is not seen by
	 * this instance. It scopes the list and count queries and is stored in usercode on every
	 * inserted row.
	 */
	private String userCode = PropertieUtils.getProperties("loginInfo.userCode");
	
	/**
	 * Yields today's date; queries append " 00:00:00" to it so that datetime(rcvtime) >= that
	 * value keeps only rows received since local midnight.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * 功能点：揽货
	 * <p>查询出当天的需要揽货的单
	 * @return
	 */
	public List<Map<String, Object>> getUntreatedOrderList(){
		// Selects the map branch of callBack, which reads columns by position 0 to 18. The select
		// list below must keep exactly this column order.
		method = NUMBER_1;
		// Status 1 (new) and 2 (read) count as untreated. Orders from earlier days and billed or
		// revoked ones are left out, and the rows are sorted by remindtime first, then by receive
		// time.
		String sql = "select d.[customername],d.[customerphone],d.[acctaddress],d.[orderCode]" +
				       ",d.[remindtime],d.[messagecount],d.[phonecount],d.[status],d.[serverType]" +
				       ",d.[rcvtime],d.[serverstate],d.[channelNumber],d.[inflowTime],d.[pickupMaId]" +
						",d.[ggOrderType],d.[gotInTime],d.[orderStatus],d.[isOffSiteTransfer]" +
				       ",d.[isThePriority] from t_pdam_order_detail d where datetime(rcvtime) >= dateTime('"+format.format(new Date())+" 00:00:00') and d.[status] in('1','2') and usercode = '"+userCode+"' order by remindtime,rcvtime";
		return (List<Map<String, Object>>) execute(sql,this,NUMBER_2);
	}
	/**
	 * 功能点：揽货
	 * <p>通过订单号查询当天某一单的详单信息
	 * @return
	 */
	public OrderEntity queryOrderByNum(String orderNum){
		// The cursor below is converted directly by getOrderDetail rather than through callBack.
		method = NUMBER_2;
		// select * is required because getOrderDetail looks up every column by name. Only today's
		// rows that are not revoked can match.
		String sql = " select *  from t_pdam_order_detail d where datetime(rcvtime) >= dateTime('"+format.format(new Date())+" 00:00:00') and d.[orderCode] = ?  and status != '3'";
		OrderEntity orderEn = null;
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[]{orderNum});
			// Only the first matching row is used. The method returns null when nothing matches or
			// the query throws.
			if (cursor.moveToFirst()) {
				orderEn = (OrderEntity) getOrderDetail(cursor);
			}
		} catch (Exception e) {
			MyLog.e("Exception", "sql异常 :" + sql);
			MyLog.e("Exception", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Each query opens and closes its own database, as do all helpers in this class.
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return orderEn;
	}

	/**
	 * Runs one write statement with bound arguments. A failing statement is only logged, so
	 * callers get no signal that nothing changed.
	 */
	private void executeWithArgs(String sql, Object[] args) {
		SQLiteDatabase db = null;
		try {
			db = DBHelper.openDatabase();
			db.execSQL(sql, args);
		} catch (Exception e) {
			MyLog.e("OrderListDaoImpl", String.valueOf(e.getMessage()));
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
	/**
	 * 查询结果回调，按method转换当前行
	 */
	@Override
	public Object callBack(Object result) {
		Cursor cur = (Cursor) result;
		// Branch 1 renames columns to the keys the list uses, for example customername becomes
		// "customer" and ordercode becomes "orderNum". Branches 3 and 4 read a single count in
		// column 0; any other selector yields null.
		switch (method) {
			case 1:{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("customer",cur.getString(0));
				map.put("telePhone",cur.getString(1));
				map.put("address",cur.getString(2));
				map.put("orderNum",cur.getString(3));
				map.put("remindTime",cur.getString(4));
				// The three counters are stored as Integer values; all other map entries are
				// strings.
				map.put("messagecount",cur.getInt(5));
				map.put("phonecount",cur.getInt(6));
				map.put("status",cur.getInt(7));
				map.put("serverType",cur.getString(8));
				map.put("rcvtime",cur.getString(9));
				map.put("serverstate",cur.getString(10));
				map.put("channelNumber",cur.getString(11));
				map.put("inflowTime",cur.getString(12));
				map.put("pickupMaId",cur.getString(13));
				map.put("ggOrderType",cur.getString(14));
				map.put("gotInTime",cur.getString(15));
				map.put("orderStatus",cur.getString(16));
				map.put("isOffSiteTransfer",cur.getString(17));
				map.put("isThePriority",cur.getString(18));
				return map;
			}case 2:{
				return getOrderDetail(cur);
			}case 3:{
				return cur.getInt(0) > 0;
			}case 4:{
				return cur.getInt(0);
			}default:{
				return null;
			}
		}
	}
	

	/**
	 * Every lookup is by column name, so the cursor must contain each column read here; a query
	 * selecting fewer columns cannot be passed in. Weight and volume are read as floats, status
	 * and the counters as ints, and everything else as strings.
	 */
	private Object getOrderDetail(Cursor cur) {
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
		en.setDeliverAddress((cur.getString(cur.getColumnIndex("deliveraddress"))));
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
		en.setRemindTime(cur.getString(cur.getColumnIndex("remindtime")));
		en.setConsigneeProvince(cur.getString(cur.getColumnIndex("consigneeProvince")));
		en.setConsigneeCity(cur.getString(cur.getColumnIndex("consigneeCity")));
		en.setConsigneeCounty(cur.getString(cur.getColumnIndex("consigneeCounty")));
		en.setChannelNumber(cur.getString(cur.getColumnIndex("channelNumber")));
		en.setServerType(cur.getString(cur.getColumnIndex("serverType")));
		en.setInflowTime(cur.getString(cur.getColumnIndex("inflowTime")));
		// The column is named pickupMaId and the entity property PickupManId; saveOrder writes the
		// same column.
		en.setPickupManId(cur.getString(cur.getColumnIndex("pickupMaId")));
		en.setGgOrderType(cur.getString(cur.getColumnIndex("ggOrderType")));
		en.setGotInTime(cur.getString(cur.getColumnIndex("gotInTime")));
		en.setIsOffSiteTransfer(cur.getString(cur.getColumnIndex("isOffSiteTransfer")));
		en.setIsThePriority(cur.getString(cur.getColumnIndex("isThePriority")));
		return en;
	}

	/**
	 * 功能点：揽货
	 * <p>保存从服务器接收过来的揽货信息，orderStatus为REVOCATION时将已派车的订单标记为撤销
	 * @param orderList
	 */
	@Override
	public synchronized void saveOrder(List<OrderEntity> orderList) {
		// The method is synchronized, so two calls on the same object cannot run through their
		// checks and inserts at the same time.
		SQLiteDatabase db = null;
		try {
			db = DBHelper.openDatabase();
			// The try/catch is outside the loop, so an exception on one entity stops processing of
			// all the entities after it. Rows already written stay written.
			for(OrderEntity en : orderList){
				// A revocation only touches an existing, non-revoked row whose orderStatus is
				// DISPATCH_VEHICLE, on any day. It sets status 3 and stamps returntime with the
				// current time. A revocation for an order not stored in that state changes nothing
				// and inserts nothing.
				if("REVOCATION".equals(en.getOrderStatus())){
					if(checkExist(en.getOrderCode())){
						String sql = "update T_PDAM_ORDER_DETAIL set orderStatus = 'REVOCATION',status = 3, returntime = ? where ordercode = ?";
						db.execSQL(sql, new Object[]{DateUtils.convertDateToString(new Date()), en.getOrderCode()});
					}
				}else{
					//判断返回的订单是否已经存在
					if(checkExistOrder(en.getOrderCode()) || isGGRevokeBill(en.getOrderCode())){
						// The order is skipped if it is already stored today and not revoked, or
						// if it was revoked on any day. A revoked order is therefore never
						// inserted again. The same code arriving on a later day, if never revoked,
						// is inserted as a new row.
						continue;
					}
					// Collects column/value pairs; the insert statement built from them by toSQL
					// is run at the end of this branch.
					CTableOperation in = new CTableInsert("t_pdam_order_detail");
					// The new UUID is also written back into the entity, so the caller's object
					// carries the stored id.
					String id = UUIDUtils.getUUID();
					en.setId(id);
					in.pushStr("id", id);
					in.pushStr("ordercode", en.getOrderCode());
					in.pushStr("deptcode", en.getDeptCode());
					in.pushStr("revenuecode", en.getRevenueCode());
					in.pushStr("revenuename", en.getRevenueName());
					in.pushStr("taketype", en.getTakeType());
					in.pushStr("transtype", en.getTransType());
					in.pushStr("destination", en.getDestination());
					in.pushStr("acctaddress", en.getAcctAddress());
					in.pushStr("wraptype", en.getWrapType());
					in.push("weight", en.getWeight());
					in.push("volume", en.getVolume());
					in.pushStr("crgtype", en.getCrgType());
					in.pushStr("customername", en.getCustomerName());
					in.pushStr("customercode", en.getCustomerCode());
					in.pushStr("customerphone", en.getCustomerPhone());
					in.pushStr("deptphone", en.getDeptPhone());
					in.pushStr("ordertime", en.getOrderTime());
					in.pushStr("firstaccttime", en.getFirstAcctTime());
					in.pushStr("lastaccttime", en.getLastAcctTime());
					in.pushStr("ordertype", en.getOrderType());
					in.pushStr("taskcode", en.getTaskCode());
					in.pushStr("deptcontact", en.getDeptContact());
					in.pushStr("makevehiclenum", en.getMakeVehicleNum());
					in.pushStr("remark", en.getRemark());
					in.pushStr("piece", en.getPiece());
					in.pushStr("pickupprovince", en.getPickupProvince());
					in.pushStr("pickupcity", en.getPickupCity());
					in.pushStr("pickupcounty", en.getPickupCounty());
					in.pushStr("consigneeProvince", en.getConsigneeProvince());
					in.pushStr("consigneeCity", en.getConsigneeCity());
					in.pushStr("consigneeCounty", en.getConsigneeCounty());
					in.pushStr("iscollectgps", en.getIsCollectGps());
					in.pushStr("deliveraddress", en.getDeliverAddress());
					// Local state is always reset on insert, whatever the server sent: status 1
					// (new), reminders enabled, all counters and the read flag 0.
					in.push("status", NUMBER_1);
					in.push("remindercount", NUMBER_0);
					in.push("enablereminder", NUMBER_1);
					in.push("hasrcv", NUMBER_0);
					in.push("hasread", NUMBER_0);
					in.push("goodsrcvcount", NUMBER_0);
					in.push("amount", NUMBER_0);
					in.push("finishrcv", NUMBER_0);
					// rcvtime is the local time of receipt, not a server value. Every "today"
					// filter in this class is based on it.
					in.pushStr("rcvtime", DateUtils.convertDateToString(new Date()));
					in.pushStr("readtime", en.getReadTime());
					in.pushStr("rcvorderaccepttime", en.getRcvOrderAcceptTime());
					in.pushStr("billingtime", en.getBillingTime());
					in.pushStr("returntime", en.getReturnTime());
					in.pushStr("returnreason", en.getReturnReason());
					// The owner is taken from the logged-in user, not from the entity.
					in.pushStr("usercode", userCode);
					in.pushStr("waybill", en.getWayBill());
					in.pushStr("channelcode", en.getChannelCode());
					in.pushStr("fromdrivername", en.getFromDriverName());
					in.pushStr("fromdrivercode", en.getFromDriverCode());
					in.pushStr("va_insuredamount", en.getInsuredAmount());
					in.pushStr("va_receiveloantype", en.getReceiveLoanType());
					in.pushStr("va_revicemoneyamount", en.getReceiveMoneyAmount());
					in.pushStr("couponcode", en.getCouponCode());
					in.pushStr("paytype", en.getPayType());
					in.push("tacustomupLimit", en.getTACustomUpLimit());
					in.pushStr("forwarddrivercode", en.getForwardDriverCode());
					in.pushStr("forwarddrivername", en.getForwardDriverName());
					in.push("messagecount", NUMBER_0);
					in.push("phonecount", NUMBER_0);
					// An empty remindtime means no reminder is set; getOntimeOrder explicitly
					// excludes such rows.
					in.pushStr("remindtime", "");
					//添加服务类型字段
					in.pushStr("serverType",en.getServerType());
					//添加渠道号
					in.pushStr("channelNumber", en.getChannelNumber());
					//添加进件时间
					in.pushStr("inflowTime", en.getInflowTime());
					//添加取件人
					in.pushStr("pickupMaId", en.getPickupManId());
					//添加订单类型
					in.pushStr("ggOrderType", en.getGgOrderType());
					//添加拿件时间
					in.pushStr("gotInTime", en.getGotInTime());
					//订单状态
					in.pushStr("orderStatus", en.getOrderStatus());
					//是否异地转单
					in.pushStr("isOffSiteTransfer", en.getIsOffSiteTransfer());
					//是否优先
					in.pushStr("isThePriority", en.getIsThePriority());
					//添加运单类型
					in.pushStr("waybillType", en.getWaybillType());
					//收货人
					in.pushStr("receiver", en.getReceiver());
					//收货人电话
					in.pushStr("receiverPhone", en.getReceiverPhone());
					//货物名称
					in.pushStr("goodsName", en.getGoodsName());
					in.pushStr("receivePhone", en.getReceivePhone());
					//电话
					in.pushStr("tel", en.getTel());
					// The built statement is run without bind arguments.
					db.execSQL(in.toSQL());
				}
			}
		} catch (Exception e) {
			MyLog.e("OrderListDaoImpl", String.valueOf(e.getMessage()));
		} finally{
			if(db != null){
				db.close();
			}
		}
	}
	
	/**
	 * 检查订单是否已被撤销，若是，不插入到数据库中
	 * @param orderCode
	 * @return
	 */
	private boolean isGGRevokeBill(String orderCode) {
		// Looks for a revoked row with this code on any day. The loop only records that at least
		// one row exists.
		String sql = "select * from T_PDAM_ORDER_DETAIL where ordercode = ?"
				+ " and status = '3' and orderStatus = 'REVOCATION'";
		SQLiteDatabase db = DBHelper.openDatabase();
		boolean isExist = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[]{orderCode});
			while (cursor.moveToNext()) {
				isExist = true;
			}
		} catch (Exception e) {
			MyLog.e("Exception", "sql异常 :" + sql);
			MyLog.e("Exception", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return isExist;
	}
	
	private boolean checkExist(String ordernumber)
	{
		// Returns true only for a row in DISPATCH_VEHICLE state that is not yet revoked, on any
		// day. Only such orders can be revoked by saveOrder.
		String sql = "select * from T_PDAM_ORDER_DETAIL where ordercode = ? and status != '3' and orderStatus = 'DISPATCH_VEHICLE'";
		SQLiteDatabase db = DBHelper.openDatabase();
		boolean isExist = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[]{ordernumber});
			while (cursor.moveToNext()) {
				isExist = true;
			}
		} catch (Exception e) {
			MyLog.e("Exception", "sql异常 :" + sql);
			MyLog.e("Exception", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return isExist;
	}
	
	private boolean checkExistOrder(String orderCode){
		// Counts today's non-revoked rows with this code; any count above 0 means the order is
		// already stored.
		String sql = "select count(1) from T_PDAM_ORDER_DETAIL " +
				"where datetime(rcvtime) >= dateTime('"+format.format(new Date())+" 00:00:00') and ordercode = ? and status != '3'";
		SQLiteDatabase db = DBHelper.openDatabase();
		boolean isExist = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[]{orderCode});
			if (cursor.moveToFirst()) {
				isExist = cursor.getInt(0) > 0;
			}
		} catch (Exception e) {
			MyLog.e("Exception", "sql异常 :" + sql);
			MyLog.e("Exception", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return isExist;
	}
	
	/**
	 * 功能点：揽货
	 * <p>修改订单数据
	 * @param optType 0记录驳回原因，其他记录转单司机
	 */
	public void updateOrderForTransfer(OrderEntity order,int optType){
		String mid = "";
		Object first;
		Object second;
		// optType 0 records a return reason and remark; any other value records the driver the
		// order is forwarded to. Both paths set returntime, the entity's status and iscollectgps
		// to 'back'.
		if(optType == NUMBER_0){
			mid = "returnreason=?,remark=?";
			first = order.getReturnReason();
			second = order.getRemark();
		}else{
			mid = "forwarddrivername=?,forwarddrivercode=?";
			first = order.getForwardDriverName();
			second = order.getForwardDriverCode();
		}
		String sql = " update t_pdam_order_detail set returntime = ?, " +
				"status = ?,iscollectgps='back',"+mid+" where ordercode = ?  and status != '3'";
		// The argument order must match the placeholders: returntime, status, the two fields
		// chosen above, then ordercode. Status is bound as its decimal string, for example 2
		// becomes "2".
		executeWithArgs(sql, new Object[]{order.getReturnTime(), String.valueOf(order.getStatus()), first, second, order.getOrderCode()});
	}
	/**
	 * 功能点：揽货
	 * <p>修改订单的指定字段
	 * @param fieldName
	 * @param orderNum
	 * @param value
	 */
	public void updateField(String fieldName,String orderNum,String value){
		// Column names cannot be bound as parameters, so fieldName is placed in the SQL text and
		// must name an existing column. Only value and orderNum are bound.
		String sql = "update t_pdam_order_detail set "+fieldName+"=? where ordercode=? and status != '3'";
		executeWithArgs(sql, new Object[]{value, orderNum});
	}
	/**
	 * 功能点：拨打电话，补充数据
	 * <p>下单成功后或拨打电话成功后将本地数据， 通过代码把状态由未打电话 改为 已处理，并不能保证下单成功后业务数据的正确性
	 */
	public void updateOrderhasRead(String orderCode){
		// Status 2 marks the order as read. It still appears in the untreated list and count,
		// which include both 1 and 2.
		String sql = "update t_pdam_order_detail set status='2',hasread='1',readtime=? where ordercode=?  and status != '3'";
		executeWithArgs(sql, new Object[]{DateUtils.convertDateToString(new Date()), orderCode});
	}
	/**
	 * 功能点：揽货
	 * <p>将待提交开单数据转到订单列表中 标记为已处理状态
	 * @param en
	 */
	public void updateToBilling(ToSubmitBillingEntity en){
		// Status 4 removes the order from the untreated list and count. The waybill code and the
		// current time are stored with it.
		String sql = "update t_pdam_order_detail set status='4',waybill = ?,billingtime=? where ordercode=? and status != '3'";
		executeWithArgs(sql, new Object[]{en.getWayBillCode(), DateUtils.convertDateToString(new Date()), en.getOrderCode()});
	}
	/**
	 * 功能点：待处理揽货
	 * <p>查询待处理揽货，显示在首页
	 * @return
	 */
	public int getUntreatedOrderCount(){
		// Uses the same filters as getUntreatedOrderList, so the home-page count equals that
		// list's size.
		String sql = "select count(1)  from t_pdam_order_detail d where datetime(rcvtime) >= dateTime('"+format.format(new Date())+" 00:00:00') and d.[status] in('1','2') and usercode = '"+userCode+"'";
		// Selects the int branch of callBack for the count in column 0.
		method = NUMBER_4;
		return (Integer) executeT(sql,this,NUMBER_2);
	}
	/**
	 * 根据查询的时间顺序查询揽货单量
	 */
	public int[] getOntimeOrder(String curDate,String lastDate){
		// remindtime is compared as text, so curDate must use the same format as the stored
		// remindtime values. Rows with an empty remindtime are excluded.
		String sql1 = "select count(1)  from t_pdam_order_detail d where datetime(rcvtime) >= dateTime('"+format.format(new Date())+" 00:00:00') and remindtime != '' and remindtime < '"+curDate+"' and d.[status] in('1','2') and usercode = '"+userCode+"'";
		method = NUMBER_4;
        int curCount = (Integer) executeT(sql1,this,NUMBER_2);
		String sql2 = "select count(1)  from t_pdam_order_detail d where datetime(rcvtime) >= dateTime('"+format.format(new Date())+" 00:00:00') and remindtime != '' and remindtime < '"+lastDate+"' and d.[status] in('1','2') and usercode = '"+userCode+"'";
		// This query relies on method still being 4 from the first query above. The result holds
		// the count for curDate first, then the count for lastDate.
		int lastCount = (Integer)executeT(sql2, this, 2);
		return new int[]{curCount,lastCount};
	}
	
	/*
	 * 改变服务的状态
	 * @see com.brilarix.express.accept.neworder.dao.OrderListDao#changeServerState(java.lang.String)
	 */
	@Override
	public void changeServerState(String ordernumber) {
		// This update has no status or date filter, so it sets serverstate to '1' on every stored
		// row with this code, revoked or not.
		String sql = "update T_PDAM_ORDER_DETAIL set serverstate='1' where ordercode=?";
		executeWithArgs(sql, new Object[]{ordernumber});

	}
	
	/*
	 * 获取服务状态
	 * @see com.brilarix.express.accept.neworder.dao.OrderListDao#getServerState(java.lang.String)
	 */
	@Override
	public String getServerState(String ordernumber) {
		// There is no date or status filter, so any stored row for this code can supply the value.
		String sql = "select serverstate from t_pdam_order_detail  where ordercode='"+ordernumber+"'";
		return executeDataSelectRtnStr(sql);
	}
	@Override
	public String getServerType(String ordernumber) {
		// SQLite column names are case-insensitive, so servertype reads the serverType column
		// written by saveOrder.
		String sql = "select servertype from t_pdam_order_detail  where ordercode='"+ordernumber+"'";
		return executeDataSelectRtnStr(sql);
	}
}
