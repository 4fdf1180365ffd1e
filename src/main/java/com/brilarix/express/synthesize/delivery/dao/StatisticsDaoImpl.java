/*
 * Builds a one-day statistics map for the dashboard by running a sequence of SQLite queries
 * through CModuleDA, with this class as the cursor callback. The shared field method tells
 * callBack how to read each cursor row, so it must be set before every execute or executeT call.
 * Order counts by status and the reminder count are limited to the logged-in user; the billing and
 * delivery queries are limited only by date. The freight sum and the delivery amounts are added
 * together at the end as totalMoney.
 */
package com.brilarix.express.synthesize.delivery.dao;

import android.database.Cursor;

import com.brilarix.express.util.common.CalculatorUtils;
import com.brilarix.express.util.common.Callable;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.db.CModuleDA;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StatisticsDaoImpl implements IStatisticsDao, Callable<Cursor, Object>{
	
	//指定方法
	private int method;
	
	CModuleDA cd = new CModuleDA();
	
	@Override
	public Map<String, Object> getStatisticsData(String date) {
		Map<String, Object> map = new HashMap<String, Object>();
		List dataList;
		double deliveryTotal =0;
		// Only the two order queries filter on this user code.
		String userCode = PropertieUtils.getProperties("loginInfo.userCode");
		
		
		
		//订单数
		StringBuffer sql = new StringBuffer();
		//where条件
		String conditions = 
			" from t_pdam_order_detail d where datetime(d.[rcvtime]) >= dateTime('"+date+" 00:00:00') "  + 
		    "and usercode='" +userCode +"' "+
			"and datetime(d.[rcvtime]) < dateTime('"+date+" 00:00:00','+1 day') ";
		sql.append("select d.[status],count(1) count ")
		.append(conditions )
		.append("group by d.[status]"); //0[未安排]、1(l):待派件;2(m):待拒收;3(m):已拒收;4(l):已签收
		// Makes callBack return {status, count} pairs, which the loop below casts to Object[].
		method =1;
		dataList = cd.execute(sql.toString(), this, 2);
		Iterator<Object[]> iterator = dataList.iterator();
		Object obj;
		while (iterator.hasNext()) {
			obj = iterator.next(); 
			obj = (Object[])obj;
			Object[] obj2 = (Object[])obj;	
			// Statuses 1 and 2 are added together: rows (1,3) and (2,5) give notOperation 8.
			// Status 0 and unknown statuses are skipped, and a key is absent when no row has its
			// status.
			if( (Integer)obj2[0] == 1 || (Integer)obj2[0] == 2 ){
				if(map.get("notOperation") == null){
					map.put("notOperation",obj2[1]);
				}else {
					int count = (Integer)map.get("notOperation");
					map.put("notOperation",(Integer)obj2[1]+count);
				}
			}else if( (Integer)obj2[0] == 4){
				map.put("received",obj2[1]);
			}else if( (Integer)obj2[0] == 3){
				map.put("giveback",obj2[1]);
			}
		}
		
		
		//订单提醒数量
		sql.setLength(0);
		sql.append("select count(1)")
		.append(conditions)
		.append(" and d.[remindercount] > 0 ");
		method =2;
		Integer mid = (Integer)cd.executeT(sql.toString(),this,2);
		// A null result is stored as 0, so the reminder key is always present.
		if(mid == null){
			mid = 0;
		}
		map.put("reminder",mid);
		
		//非运单结算数量
		sql.setLength(0);
		// Reassigned to the billing table's submittime window. The freight sum below reuses it as
		// well.
		conditions = 
			" from t_pdam_billing d  where datetime(d.[submittime]) >= dateTime('"+date+" 00:00:00') "  + 
		    " and datetime(d.[submittime]) < dateTime('"+date+" 00:00:00','+1 day') ";
		sql.append("select count(1)")
		.append(conditions)
		.append(" and d.[orderCode] = ''");
		method =3;
		mid = (Integer)cd.executeT(sql.toString(),this,2);
		if(mid == null){
			mid = 0;
		}
		map.put("noOrderBilling",mid);
		
		
		//结算金额
		sql.setLength(0);
		// Mode 5 reads the sum as a string, so an empty day comes back blank rather than as a
		// number.
		method = 5;
		sql.append("select sum(freight)").append(conditions);
		String str = (String)cd.executeT(sql.toString(),this,2);
		if(StringUtils.isBlank(str)){
			// The fallback keeps Double.valueOf at the totalMoney step from failing on an empty
			// day.
			str = "0.0";
		}
		map.put("receiveTotal",str);
		
		//配送点货派件数据
		sql.setLength(0);
		// This clause is a complete SELECT, so it is appended without a leading select.
		conditions = 
			"SELECT status,sum(pieces), sum(amount),count(1) FROM T_PDAM_DERYINFO where datetime(sendDate) >= dateTime('"+date+" 00:00:00') "  + 
		    " and datetime(sendDate) < dateTime('"+date+" 00:00:00','+1 day') ";
		sql.append(conditions)
		.append(" group by status");
		// Mode 4 returns {status, pieces sum, amount sum, row count}.
		method = 4;
		dataList.clear();
		dataList = cd.execute(sql.toString(), this, 2);
		int delCount = 0;
		int delLabel = 0;
		iterator = dataList.iterator();
		while (iterator.hasNext()) {
			obj = iterator.next(); 
			obj = (Object[])obj;
			Object[] obdDel = (Object[])obj;	
			// Status 0 becomes notDelivery, formatted as "rows/pieces". Every other status is
			// summed: (1: 2 rows, 5 pieces, 20.0) and (2: 1 row, 4 pieces, 15.5) give delivery
			// "3/9" and deliveryTotal 35.5.
			if( (Integer)obdDel[0] == 0){
				map.put("notDelivery",obdDel[3]+"/"+obdDel[1]);
			}else {
				delCount+=(Integer)obdDel[3];
				delLabel+=(Integer)obdDel[1];
				deliveryTotal = CalculatorUtils.add(deliveryTotal,(Double)obdDel[2]);
			}
		}
		// Written even when there are no rows, which gives "0/0".
		map.put("delivery",delCount+"/"+delLabel);
		map.put("deliveryTotal",deliveryTotal);
		
		// Adds the billing freight sum and the delivery amount total.
		map.put("totalMoney",CalculatorUtils.add(Double.valueOf(str),deliveryTotal));
		
		return map;
	}
	
	
	
	@Override
	public Object callBack(Cursor cur) {
		 Object o= null;  
		 switch (method) {
			 case 1://订单数
				Object[] obj = new Object[]{
					cur.getInt(0),
					cur.getInt(1)
				};
				o=obj;
				break;
			 case 2://订单提醒数量
			 // Both single-count queries read column 0 as an int.
			 case 3://非运单结算
				o = cur.getInt(0);
				break;
			 case 4://配送点货派件
				Object[] objdel = new Object[]{
					cur.getInt(0),
					cur.getInt(1),
					cur.getDouble(2),
					cur.getInt(3)
				};
				o = objdel;
				break;
			 case 5://结算金额
				o = cur.getString(0);
				break;
			default:
				break;
		 }
	    return o;
	}
	
}
