/*
 * Loads every value-added service whose OPERFLAG is '1' from T_PDA_ADDSERVICE into entities. Each
 * call opens its own database handle and closes both the cursor and the database in finally.
 */
package com.brilarix.express.synthesize.addvalueservice.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.synthesize.addvalueservice.entity.AddValueServiceEntity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.DataBaseHelper;
import com.brilarix.express.util.io.MyLog;

import java.util.ArrayList;
import java.util.List;

public class AddValueServiceDao extends CModuleDA{
	
	private static final String TAG = "AddValueServiceDao";
	
	/**
	 * @describe 取所有的增值服务
	 */
	public List<AddValueServiceEntity> selectAddValueList() throws BusiException {
		SQLiteDatabase database = DataBaseHelper.openDatabase();
		String sql = "SELECT NAME, PRICE, REMARK FROM T_PDA_ADDSERVICE WHERE (OPERFLAG = '1')";
		MyLog.i(TAG, sql);
		Cursor cursor = database.rawQuery(sql, null);
		List<AddValueServiceEntity> addValueList = new ArrayList<AddValueServiceEntity>();
		try {
			while(cursor.moveToNext()){
				AddValueServiceEntity addValueEntity = new AddValueServiceEntity();
				// Cursor indexes follow the SELECT order (0 NAME, 1 PRICE, 2 REMARK), so changing
				// the column list means changing these indexes too.
				addValueEntity.setName(cursor.getString(0));
				addValueEntity.setPrice(cursor.getString(1));
				addValueEntity.setRemark(cursor.getString(2));
				addValueList.add(addValueEntity);
			}
	
		} catch (Exception e) {
			// A read error is only logged, so the caller gets the rows read before the failure,
			// possibly an empty list, instead of an exception.
			MyLog.e(TAG, e.getMessage());
		}finally {
			if (cursor != null){
				cursor.close();		
			}
			
			if (database != null)
				database.close();
		}
		return addValueList;
	}

}
