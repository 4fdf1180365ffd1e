/*
 * Reads pickup-order rows and delivery rows from two local tables, filtered by a collection flag,
 * and maps each row to an AddressCollectEntity. Pickup rows are tagged "KD_PK" and delivery rows
 * "KD_DE", and updateOrderStatus uses that tag to choose which table to mark as collected. Each
 * value is escaped by quote before it is joined into SQL text. The flag value "N" gets a wider row
 * filter than any other value.
 */
package com.brilarix.express.synthesize.addresscollect.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.brilarix.express.synthesize.addresscollect.entity.AddressCollectEntity;
import com.brilarix.express.util.common.Callable;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.io.MyLog;

import java.util.List;

public class  AddressCollectDaoImpl extends CModuleDA implements AddressCollectDao{

	private static final String TAG = "AddressCollectDaoImpl";

	/**
	 * sqlEscapeString wraps the text in single quotes and doubles any quote inside it, so O'Brien
	 * becomes 'O''Brien'. String.valueOf turns null into the text "null", so a null value is
	 * compared as the literal 'null', not as SQL NULL.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public List<AddressCollectEntity> getAddressCollectByOrder(String isCollect) {
		
		String wblByOrderSql;
		// Only the exact value "N" selects dd<3 together with status!=4. Any other value, null
		// included, uses dd<1 with no status filter.
		if("N".equals(isCollect)){//根据isCollect的值，判断是采集成功还是等待采集
		   wblByOrderSql = "SELECT ORDERCODE,CUSTOMERNAME,ACCTADDRESS,iscollectGps ,"+currentDay("rcvtime")+" "//isCollect为是否采集
					+ "FROM T_PDAM_ORDER_DETAIL WHERE dd<3 and status!=4 and iscollectGps="+quote(isCollect);
		}else{//isCollect为是否采集
			wblByOrderSql = "SELECT ORDERCODE,CUSTOMERNAME,ACCTADDRESS,iscollectGps,"
					+ currentDay("rcvtime")
					+ "  FROM T_PDAM_ORDER_DETAIL WHERE dd<1 and  iscollectGps="
					+ quote(isCollect);
		}
		MyLog.i(TAG,wblByOrderSql);
		// The callback reads columns 0 to 3 in SELECT order. The currentDay column is selected but
		// never read.
		return execute(wblByOrderSql, new Callable<Cursor, AddressCollectEntity>() {
			@Override
			public AddressCollectEntity callBack(Cursor cursor) {
				AddressCollectEntity addressCollect = new AddressCollectEntity();
			    // A new UUID is made for each row on each query, so id is not stable for the same
			    // order. The order code is kept in wblNumCode.
			    addressCollect.setId(UUIDUtils.getUUID());//生成一个完整的ID
			    addressCollect.setWblNumCode(cursor.getString(0));//运单号
			    addressCollect.setCustomerNameCode(cursor.getString(1));//名字
			    addressCollect.setCustomerAddressCode(cursor.getString(2));//地址
			    addressCollect.setIsCollect(cursor.getString(3));//是否采集
			    // updateOrderStatus sends any type other than "KD_DE" to T_PDAM_ORDER_DETAIL.
			    addressCollect.setType("KD_PK");//运单类型接货
				return addressCollect;
			}
		}, 2);
	}

	@Override
	public List<AddressCollectEntity> getAddressCollectByDery(String isCollect) {
		String dery;
		// Splits rows on the flag the same way as getAddressCollectByOrder, using the ISCOLLECT
		// column.
		if("N".equals(isCollect)){
			dery="SELECT WBLCODE,CUSTOMNAME,CUSTOMADDERSS,ISCOLLECT,"+currentDay("SENDDATE")+" "
					+ " FROM T_PDAM_DERYINFO WHERE dd<3 and status!=4 and ISCOLLECT="+quote(isCollect);
		}else{
			dery="SELECT WBLCODE,CUSTOMNAME,CUSTOMADDERSS,ISCOLLECT,"+currentDay("SENDDATE")+" "
					+ "  FROM T_PDAM_DERYINFO WHERE dd<1 and ISCOLLECT="+quote(isCollect);
		}
		MyLog.i(TAG,dery);
		return execute(dery, new Callable<Cursor, AddressCollectEntity>() {
			@Override
			public AddressCollectEntity callBack(Cursor cursor) {
				AddressCollectEntity addressCollect = new AddressCollectEntity();
			    addressCollect.setId(UUIDUtils.getUUID());//设置ID
			    addressCollect.setWblNumCode(cursor.getString(0));//设置运单号
			    addressCollect.setCustomerNameCode(cursor.getString(1));//设置客户
			    addressCollect.setCustomerAddressCode(cursor.getString(2));//设置地址
			    addressCollect.setIsCollect(cursor.getString(3));//设置是否采集
			    // This tag makes updateOrderStatus update T_PDAM_DERYINFO instead of the order
			    // table.
			    addressCollect.setType("KD_DE");//送货
				return addressCollect;
			}
		}, 2);
	}

	@Override
	public void updateOrderStatus(AddressCollectEntity en) {
		String sql;
		// A null entity is logged and ignored, and no SQL runs.
		if(en==null){
			MyLog.e(TAG, "采集数据实体为空");
			return;
		}
		// Only "KD_DE" selects the delivery table. Every other type, null included, updates the
		// order table by ORDERCODE. Setting the flag to 'Y' makes the row drop out of later "N"
		// queries.
		if ("KD_DE".equals(en.getType())){
			sql = "update T_PDAM_DERYINFO set ISCOLLECT = 'Y' where WBLCODE = "+quote(en.getWblNumCode());
		}
		else{
			sql = "update T_PDAM_ORDER_DETAIL set iscollectGps = 'Y' where ORDERCODE = "+quote(en.getWblNumCode());
		}
		execute(sql);
	}
}
