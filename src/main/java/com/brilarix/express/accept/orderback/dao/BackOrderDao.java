/*
 * Reads today's returned orders for the logged-in user from the local SQLite order table and maps
 * each row to an OrderEntity. The user code is read from properties once, when the DAO object is
 * created, and is bound into the query on every call. Each call opens the database and closes both
 * the cursor and the database before it returns.
 */
package com.brilarix.express.accept.orderback.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.accept.orderback.entity.OrderEntity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.express.util.io.MyLog;

import java.util.ArrayList;
import java.util.List;

public class BackOrderDao extends CModuleDA {
	
	private static final String TAG = BackOrderDao.class.getSimpleName(); 
	
	private String userCode = PropertieUtils.getProperties("loginInfo.userCode");
	
	public List<OrderEntity> selectOrderBackList()throws BusiException{
		SQLiteDatabase db = DBHelper.openDatabase();
		
		// A row qualifies when status is '3', the user code matches and returntime is after the
		// start of the current day as SQLite's datetime works it out from 'now'. Results are
		// ordered by receive time. The order of the SELECT columns fixes the cursor indexes read
		// below.
		String sql ="SELECT " +
				"returntime, ordercode, waybill, revenuename, destination,transtype,taketype," +
				" paytype, remindercount, weight, volume, piece, remark, customername, customerphone, returnreason,orderStatus," +
				"(julianday(date('now','localtime'))-julianday(date(rcvtime))) as dd FROM T_PDAM_ORDER_DETAIL" +
				" WHERE returntime >  datetime('now','start of day')  AND  status='3' and usercode = ? order by rcvtime";
		MyLog.i(TAG, sql);
		Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(userCode)});
		List<OrderEntity> list = new ArrayList<OrderEntity>();
		try{
			// Indexes 0 to 16 follow the SELECT list, so adding or reordering columns there means
			// renumbering these reads.
			while(cursor.moveToNext()){
				OrderEntity orderEntity = new OrderEntity();
				orderEntity.setReturnTime(cursor.getString(0));
				orderEntity.setOrderCode(cursor.getString(1));
				orderEntity.setWaybillCode(cursor.getString(2));
				orderEntity.setDeptReceiving(cursor.getString(3));
				orderEntity.setDeptArrive(cursor.getString(4));
				orderEntity.setTransportNature(cursor.getString(5));
				orderEntity.setTakeType(cursor.getString(6));
				orderEntity.setPayType(cursor.getString(7));
				orderEntity.setReminderCount(cursor.getString(8));
				orderEntity.setWeight(cursor.getString(9));
				orderEntity.setVolume(cursor.getString(10));
				orderEntity.setPieceNumber(cursor.getString(11));
				orderEntity.setRemark(cursor.getString(12));
				
				orderEntity.setCustName(cursor.getString(13));
				orderEntity.setCustTel(cursor.getString(14));
				orderEntity.setReturnReason(cursor.getString(15));
				orderEntity.setOrderStatus(cursor.getString(16));
				list.add(orderEntity);
			}
		}catch(Exception e){
			// A failure while reading is only logged, and the rows mapped before it are still
			// returned.
			MyLog.e(TAG, e.getMessage());
		}
		
		finally{
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}

		}
		return list;
	}


}
