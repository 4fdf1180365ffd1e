/*
 * Stores and reads the departments a user may bill for, using the local SQLite database. addInfo
 * and deleteInfo open a connection through DBHelper, run one literal SQL statement and close the
 * connection in finally. Any exception in them becomes a false return. The read methods build a
 * query string and pass it, with a row-mapping Callable, to the inherited execute or executeT.
 * Those produce the list or the single value. Every embedded value goes through escape first.
 */
package com.brilarix.express.accept.billing.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.accept.billing.entity.DepartmentEntity;
import com.brilarix.express.util.common.Callable;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.DBHelper;

import java.util.List;

/**
 * 可开单部门 dao 实现类
 * 
 *
 */
public class IncomDeptDaoimpl extends CModuleDA implements IncomDeptDao {

	/**
	 * 转义sql字符串中的单引号
	 */
	private static String escape(String value) {
		// Doubling each quote turns O'Brien into O''Brien, so the value stays inside its quoted
		// SQL literal. A null stays null and is then concatenated as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public boolean addInfo(DepartmentEntity info) {
		SQLiteDatabase db = DBHelper.openDatabase();
		try {
			// 构造添加部门语句
			String sql = "INSERT INTO "
					+ "T_PDAM_COMMON_REVENUE (USERCODE,REVENUECODE,REVENUENAME,UPDATETIME) "
					+ "VALUES ('" + escape(info.usercode) + "','" + escape(info.deptCode)
					+ "','" + escape(info.deptName) + "','" + escape(info.updatetime) + "')";
			db.execSQL(sql);
			// Reached only when execSQL did not throw. The finally block still closes the database
			// before the value returns.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) { // 最后如果有数据库连接没有关闭，则关闭
				db.close();
			}
		}
		return false;
	}

	@Override
	public boolean deleteInfo(String usercode, String depeCode) {
		SQLiteDatabase db = DBHelper.openDatabase();
		try {
			// 执行sql语句删除当前部门
			String sql = "DELETE FROM T_PDAM_COMMON_REVENUE WHERE USERCODE='"
					+ escape(usercode) + "' and REVENUECODE='" + escape(depeCode) + "'";
			db.execSQL(sql);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return false;
	}

	@Override
	public List<DepartmentEntity> getIncomDepartments(String userCode) {
		String sql = "SELECT b.SALESDEPTCODE,c.DEPTNAME,a.EMPCODE "
				+ "FROM T_PDA_USER a join T_PDA_EXPRESS_PART_SALES_DEPT b on a.DEPTSTANDCODE=b.PARTCODE join T_PDA_DEPT c on c.DEPTCODE=b.SALESDEPTCODE WHERE a.EMPCODE='"
				+ escape(userCode) + "'";
		Callable<Cursor, DepartmentEntity> callable = new Callable<Cursor, DepartmentEntity>() {
			@Override
			public DepartmentEntity callBack(Cursor t) {
				DepartmentEntity ent = new DepartmentEntity();
				// Reads by column index, so the SELECT list order must stay: sales department
				// code, department name, employee code.
				ent.deptCode = t.getString(0);
				ent.deptName = t.getString(1);
				ent.usercode = t.getString(2);
				return ent;
			}
		};
		return execute(sql, callable, 1);
	}

	@Override
	public List<DepartmentEntity> getCommDepartment(String userCode) {
		String sql = "SELECT USERCODE,REVENUECODE,REVENUENAME,UPDATETIME "
				+ "FROM T_PDAM_COMMON_REVENUE WHERE USERCODE='" + escape(userCode)
				+ "'";
		return execute(sql, new Callable<Cursor, DepartmentEntity>() {
			@Override
			public DepartmentEntity callBack(Cursor t) {
				DepartmentEntity ent = new DepartmentEntity();
				// Index order follows the SELECT: user, department code, name, update time. These
				// are the same four columns addInfo writes.
				ent.usercode = t.getString(0);
				ent.deptCode = t.getString(1);
				ent.deptName = t.getString(2);
				ent.updatetime = t.getString(3);
				return ent;
			}
		}, 2);
	}

	@Override
	public boolean isExistCommDepartment(String userCode, String depCode) {
		String sql = "SELECT count(1) FROM T_PDAM_COMMON_REVENUE WHERE USERCODE='"
				+ escape(userCode) + "'and REVENUECODE='" + escape(depCode) + "' ";
		int result = executeT(sql, new Callable<Cursor, Integer>() {
			@Override
			public Integer callBack(Cursor t) {
				return t.getInt(0);
			}
		}, 2);
		// count(1) yields one row, so any stored match for this user and department gives at least
		// 1 and therefore true.
		return result > 0;
	}

}
