/*
 * Reads active embargoed-goods rows (OPERFLAG '1') from T_PDA_DANPROJECT, optionally narrowed by a
 * name substring, and turns each row into an EmbargoGoodsEntity holding its type and name. Each
 * call opens its own database and closes both the cursor and the database in the finally block. A
 * failure while reading rows is logged, and the rows gathered so far are still returned.
 */
package com.brilarix.express.synthesize.embargo.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.synthesize.embargo.entity.EmbargoGoodsEntity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.DataBaseHelper;
import com.brilarix.express.util.io.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 禁运信息界面-持久层
 * @ClassName: EmbargoGoodsDaoImpl 
 */
public class EmbargoGoodsDaoImpl extends CModuleDA implements EmbargoGoodsDao {

	private static final String TAG = "EmbargoGoodsDao";

	/*
	 * 重写接口方法-查询禁运信息
	 */
	@Override
	public List<EmbargoGoodsEntity> selectEmbargoGoodsList(String strKeyWord)
			throws BusiException {
		SQLiteDatabase sqLiteDatabase = DataBaseHelper.openDatabase();
		String strSql = "";
		// 查询参数
		String[] selectionArgs = null;
		// 动态拼接查询语句
		if (StringUtils.isEmpty(strKeyWord)) {
			// 从表中查询禁运信息
			strSql = "SELECT "
					+ "DANTYPE, "// 禁运货物类型
					+ "DANNAME " // 禁运货物名称
					+ "FROM T_PDA_DANPROJECT "
					+ "WHERE "
					+ "(OPERFLAG = '1')";
		} else {
			// The keyword is bound as a query argument rather than joined into the SQL text.
			strSql = "SELECT "
					+ "DANTYPE, "// 禁运货物类型
					+ "DANNAME " // 禁运货物名称
					+ "FROM T_PDA_DANPROJECT "
					+ "WHERE "
					+ "DANNAME LIKE ?"
					+ 
					" and (OPERFLAG = '1')";
			// The wildcards on both sides make this a substring match: "oil" matches any name
			// containing "oil".
			selectionArgs = new String[] { "%" + strKeyWord + "%" };
		}
		MyLog.i(TAG, strSql);
		Cursor cursor = sqLiteDatabase.rawQuery(strSql, selectionArgs);
		// 声明禁运信息集合
		List<EmbargoGoodsEntity> embargoGoodsList = new ArrayList<EmbargoGoodsEntity>();
		EmbargoGoodsEntity embargoGoodsEntity;
		try {
			while (cursor.moveToNext()) {
				embargoGoodsEntity = new EmbargoGoodsEntity();
				// 设置禁运货物类型
				embargoGoodsEntity.setEmbargoType(cursor.getString(0));
				// 设置禁运货物名称
				embargoGoodsEntity.setEmbargoName(cursor.getString(1));
				// 添加到禁运信息集合中
				embargoGoodsList.add(embargoGoodsEntity);
			}
		} catch (Exception e) {
			// The exception is swallowed, so callers get a partial or empty list instead of an
			// error.
			MyLog.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The database is closed after the cursor, because each call opened its own database.
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return embargoGoodsList;
	}
}
