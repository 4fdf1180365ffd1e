/*
 * Keeps variance report headers and their detail rows in two SQLite tables whose table and column
 * names come from the two private enums. The two addOrUpdate methods open one database, ask
 * checkIsExist or checkIsExistByWaybillNo per entity whether to update or insert, and close it
 * afterwards. The two getters read rows back, turning stored millisecond times into strings
 * through DateUtils. Headers are keyed by diffReportNo but detail rows only by waybillNo, so a
 * waybill already stored under one report is updated in place and keeps that report number.
 * updateStatus and updateVarReportData write through the inherited execute.
 */
package com.brilarix.transit.unload.variancereports.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.db.CTableUpdate;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.transit.unload.variancereports.entity.PDAUnloadDiffReportDetailEntity;
import com.brilarix.transit.unload.variancereports.entity.PDAUnloadDiffReportEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description 差异处理模块的数据库操作
 */
public class VarianceReportDao extends CModuleDA {
	
	/**
	 * Each constant's name() is used verbatim as a column name in inserts, updates, queries and
	 * getColumnIndex, and the last constant is the table name, so renaming a constant changes the
	 * schema the code expects.
	 */
	private enum VARIANCEREPORTTABLE {
		id, // 主键
		diffReportNo, // 差异报告编码
		vehicleNo,//车牌号
		lackGoodsPieces,//差异件数
		reportCreateTime, // 创建时间
		exceedGoodsQty, // 超货件数
		opreateCode, // 操作人
		createTime, // 数据创建时间
		isActive, // 是否有效
		userCode, // 操作人
		T_PDA_UNLOAD_DIFF_REPORT;
	}

	/**
	 * Same scheme for the detail table, whose last constant T_PDA_UNLOAD_REPORT_DETAIL names the
	 * table.
	 */
	private enum VARIANCEREPORTDETAILTABLE {
		id,// 主键
		waybillNo, // 运单号
		diffReportNo, // 差异报告编码
		serialNo, // 仓位号
		targetOrg, // 目的站
		status, // 处理结果
		packageNo, // 大包号
		differenceType, // 差异类型
		vehicleNo,//卸货车牌号
		opreator, // 创建人
		oaErrorNo, // 记录ID
		createTime, // 创建时间
		T_PDA_UNLOAD_REPORT_DETAIL;
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles every single quote so a value can sit inside the quoted SQL literals of the
		// WHERE clauses built by hand below, e.g. AB'12 becomes AB''12; null passes through as
		// null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * @description 将差异报告表表头数据添加或修改到数据库
	 * @param list（数据库对应表单）
	 * @throws BusiException
	 */
	public void addOrUpdateVarianceReportToDB(
			List<PDAUnloadDiffReportEntity> list) throws BusiException {

		// One connection serves every existence check and write in the loop and is closed only
		// after the whole list is processed.
		SQLiteDatabase db = DBHelper.openDatabase();
		for (PDAUnloadDiffReportEntity reportEntity : list) {
			// The check reads the same database the writes go to, so a report number repeated
			// within the list is inserted once and then updated.
			if (checkIsExist(reportEntity.getDiffReportNo(), db)) {
				updateDiffReports(reportEntity, db);
			} else {
				insertDiffReports(reportEntity,db);
			}
		}
		if (db != null) {
			db.close();
		}
	}

	/**
	 * @Description : 插入数据
	 * @param rpt
	 *            入参
	 * @param db
	 */
	private void insertDiffReports(PDAUnloadDiffReportEntity rpt,
			SQLiteDatabase db) {
		// A new row gets a fresh UUID id, the current time as createTime, isActive Y and the
		// logged-in user's code besides the report's own fields.
		CTableInsert tableInsert = new CTableInsert(
				VARIANCEREPORTTABLE.T_PDA_UNLOAD_DIFF_REPORT.name());
		tableInsert.pushStr(VARIANCEREPORTTABLE.id.name(), UUIDUtils.getUUID());
		tableInsert.pushStr(VARIANCEREPORTTABLE.diffReportNo.name(),
				rpt.getDiffReportNo());
		tableInsert.pushStr(VARIANCEREPORTTABLE.exceedGoodsQty.name(),
				rpt.getExceedGoodsQty());
		tableInsert.pushStr(VARIANCEREPORTTABLE.opreateCode.name(),
				rpt.getOpreateCode());
		tableInsert.push(VARIANCEREPORTTABLE.lackGoodsPieces.name(),
				rpt.getLackGoodsPieces());
		// The report time text is parsed by DateUtils and stored as epoch milliseconds, which
		// getDiffReportList formats back with convertDateToString.
		tableInsert.push(VARIANCEREPORTTABLE.reportCreateTime.name(),
				DateUtils.convertStringToDate(rpt.getReportCreateTime())
						.getTime());
		tableInsert.pushStr(VARIANCEREPORTTABLE.vehicleNo.name(), rpt.getVehicleNo());
		tableInsert.push(VARIANCEREPORTTABLE.createTime.name(), new Date()
				.getTime());
		tableInsert.pushStr(VARIANCEREPORTTABLE.isActive.name(), "Y");
		// userCode is what getDiffReportList filters on, so reports are listed only for the user
		// who stored them.
		tableInsert
				.pushStr(VARIANCEREPORTTABLE.userCode.name(), ExpressApplication
						.getInstance().getPdaInfo().getUserCode());
		executeTrans(tableInsert, db);
	}

	/**
	 * @Description : 修改数据
	 * @param rpt
	 *            入参
	 * @param db
	 */
	private void updateDiffReports(PDAUnloadDiffReportEntity rpt,
			SQLiteDatabase db) {
		// An update leaves id, reportCreateTime and createTime untouched, sets isActive back to Y
		// so a report hidden by updateVarReportData shows again, and reassigns userCode to the
		// current user.
		CTableUpdate tableUpdate = new CTableUpdate(
				VARIANCEREPORTTABLE.T_PDA_UNLOAD_DIFF_REPORT.name());
		tableUpdate.pushStr(VARIANCEREPORTTABLE.opreateCode.name(), rpt.getOpreateCode());
		tableUpdate.push(VARIANCEREPORTTABLE.lackGoodsPieces.name(), rpt.getLackGoodsPieces());
		tableUpdate.pushStr(VARIANCEREPORTTABLE.exceedGoodsQty.name(), rpt.getExceedGoodsQty());
		tableUpdate.pushStr(VARIANCEREPORTTABLE.vehicleNo.name(), rpt.getVehicleNo());
		tableUpdate.pushStr(VARIANCEREPORTTABLE.isActive.name(), "Y");
		tableUpdate
				.pushStr(VARIANCEREPORTTABLE.userCode.name(), ExpressApplication
						.getInstance().getPdaInfo().getUserCode());
		tableUpdate.getWhere();
		// Matches every row with this report number; the value is quoted by hand and escaped
		// through escapeSql.
		tableUpdate.append(
				VARIANCEREPORTTABLE.diffReportNo.name() + "='"
						+ escapeSql(rpt.getDiffReportNo()) + "'");
		executeTrans(tableUpdate, db);
	}

	/**
	 * @description 数据库获取差异报告列表
	 * @return 差异报告对应表单
	 * @throws BusiException
	 */
	public List<PDAUnloadDiffReportEntity> getDiffReportList()
			throws BusiException {

		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cursor = null;
		List<PDAUnloadDiffReportEntity> list = new ArrayList<PDAUnloadDiffReportEntity>();
		PDAUnloadDiffReportEntity rpt;
		// Only active reports of the current user are returned; the user code is bound as a
		// parameter, and String.valueOf turns a null code into the text null.
		String sqlStr = "SELECT * FROM  "
				+ VARIANCEREPORTTABLE.T_PDA_UNLOAD_DIFF_REPORT.name()
				+ " WHERE isActive = 'Y'  and userCode = ?";
		String[] args = new String[] { String.valueOf(ExpressApplication
				.getInstance().getPdaInfo().getUserCode()) };
		try {
			cursor = db.rawQuery(sqlStr, args);
			while (cursor.moveToNext()) {
				rpt = new PDAUnloadDiffReportEntity();
				rpt.setDiffReportNo(cursor.getString(cursor
						.getColumnIndex(VARIANCEREPORTTABLE.diffReportNo
								.name())));
				rpt.setLackGoodsPieces(cursor.getInt(cursor
						.getColumnIndex(VARIANCEREPORTTABLE.lackGoodsPieces
								.name())));
				rpt.setOpreateCode(cursor.getString(cursor
						.getColumnIndex(VARIANCEREPORTTABLE.opreateCode.name())));
				rpt.setVehicleNo(cursor.getString(cursor
						.getColumnIndex(VARIANCEREPORTTABLE.vehicleNo.name())));
				// Stored milliseconds become a Date and then a string, so the text shown is
				// DateUtils' format, not necessarily the text originally saved.
				rpt.setReportCreateTime(DateUtils.convertDateToString(new Date(
						cursor.getLong(cursor
								.getColumnIndex(VARIANCEREPORTTABLE.reportCreateTime
										.name())))));
				list.add(rpt);
			}

		} catch (Exception e) {
			// Any failure, including a query error, surfaces as BusiException carrying only the
			// original message.
			throw new BusiException(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * @description 数据库插入差异报告详细列表
	 * @param list
	 *            ,reportNo，所属的差异报告
	 */
	public void addOrUpdateVarianceReportDetailToDB(
			List<PDAUnloadDiffReportDetailEntity> list, String reportNo)
			throws BusiException {

		// reportNo is written only for newly inserted rows; existing waybills keep the report
		// number they were first stored with.
		SQLiteDatabase db = DBHelper.openDatabase();
		for (PDAUnloadDiffReportDetailEntity en : list) {
			if (checkIsExistByWaybillNo(en.getWaybillNo(), db)) {
				updateDiffReportsDetail(en, en.getWaybillNo(), db);
			} else {
				insertDiffReportsDetail(en, reportNo, db);
			}
		}
		if (db != null) {
			db.close();
		}
	}

	/**
	 * @Description : 插入详细值
	 * @param en
	 *            PDAUnloadDiffReportDetailEntity
	 * @param reportNo
	 *            报告编号
	 * @param db
	 */
	private void insertDiffReportsDetail(PDAUnloadDiffReportDetailEntity en,
			String reportNo, SQLiteDatabase db) {

		CTableInsert tableInsert = new CTableInsert(
				VARIANCEREPORTDETAILTABLE.T_PDA_UNLOAD_REPORT_DETAIL.name());
		tableInsert.pushStr(VARIANCEREPORTDETAILTABLE.id.name(), UUIDUtils
				.getUUID());
		tableInsert.pushStr(VARIANCEREPORTDETAILTABLE.waybillNo.name(),
				en.getWaybillNo());
		tableInsert.pushStr(VARIANCEREPORTDETAILTABLE.diffReportNo.name(),
				reportNo);
		// With no createTime the current time is used; both branches of the conditional are
		// promoted to double, so a parsed long time is pushed as a double too.
		tableInsert
				.push(VARIANCEREPORTDETAILTABLE.createTime.name(), (en
						.getCreateTime() == null) ? (double) (new Date()
						.getTime()) : DateUtils.convertStringToDate(
						en.getCreateTime()).getTime());
		tableInsert.pushStr( VARIANCEREPORTDETAILTABLE.differenceType.name(),
				en.getDifferenceType());
		tableInsert.pushStr(VARIANCEREPORTDETAILTABLE.serialNo.name(),
				en.getSerialNo());
		tableInsert.pushStr(VARIANCEREPORTDETAILTABLE.status.name(),
				en.getStatus());
		tableInsert.pushStr(VARIANCEREPORTDETAILTABLE.targetOrg.name(),
				en.getTargetOrg());
		executeTrans(tableInsert, db);

	}

	/**
	 * @Description : 修改差异报告详细
	 * @param en
	 *            入参
	 * @param waybillNo
	 *            入参
	 * @param db
	 */
	private void updateDiffReportsDetail(PDAUnloadDiffReportDetailEntity en,
			String waybillNo, SQLiteDatabase db) {
		// Only createTime, serialNo and targetOrg are rewritten, so a status set by updateStatus
		// and the stored differenceType and diffReportNo survive a refresh from new data.
		CTableUpdate tableUpdate = new CTableUpdate(
				VARIANCEREPORTDETAILTABLE.T_PDA_UNLOAD_REPORT_DETAIL.name());
		tableUpdate
				.push(VARIANCEREPORTDETAILTABLE.createTime.name(), (en
						.getCreateTime() == null) ? (double) (new Date()
						.getTime()) : DateUtils.convertStringToDate(
						en.getCreateTime()).getTime());
		tableUpdate.pushStr(VARIANCEREPORTDETAILTABLE.serialNo.name(), en.getSerialNo());
		tableUpdate.pushStr(VARIANCEREPORTDETAILTABLE.targetOrg.name(), en.getTargetOrg());
		tableUpdate.getWhere();
		tableUpdate.append(
				VARIANCEREPORTDETAILTABLE.waybillNo.name() + "='"
						+ escapeSql(waybillNo) + "'");
		executeTrans(tableUpdate, db);
	}

	/**
	 * 通过差异报告号，获取详细
	 * 
	 * @param reportNo
	 * @return List<PDAUnloadDiffReportDetailEntity>
	 * @throws BusiException
	 */
	public List<PDAUnloadDiffReportDetailEntity> getDiffReportDetailList(
			String reportNo) throws BusiException {

		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cursor = null;
		// Returns every detail row of the report whatever its status; unlike getDiffReportList,
		// this method also closes the database in finally.
		String sqlStr = "SELECT * FROM  "
				+ VARIANCEREPORTDETAILTABLE.T_PDA_UNLOAD_REPORT_DETAIL.name()
				+ " where diffReportNo = ?";
		List<PDAUnloadDiffReportDetailEntity> list = new ArrayList<PDAUnloadDiffReportDetailEntity>();
		String[] args = new String[] { reportNo };
		try {
			cursor = db.rawQuery(sqlStr, args);
			PDAUnloadDiffReportDetailEntity entity = null;
			while (cursor.moveToNext()) {
				entity = new PDAUnloadDiffReportDetailEntity();
				entity.setDiffReportNo(cursor
						.getString(cursor
								.getColumnIndex(VARIANCEREPORTDETAILTABLE.diffReportNo
										.name())));
				entity.setWaybillNo(cursor
						.getString(cursor
								.getColumnIndex(VARIANCEREPORTDETAILTABLE.waybillNo
										.name())));
				entity.setCreateTime(DateUtils.convertDateToString(new Date(
						cursor.getLong(cursor
								.getColumnIndex(VARIANCEREPORTDETAILTABLE.createTime
										.name())))));
				entity.setDifferenceType(cursor
						.getString(cursor
								.getColumnIndex(VARIANCEREPORTDETAILTABLE.differenceType
										.name())));
				entity.setSerialNo(cursor
						.getString(cursor
								.getColumnIndex(VARIANCEREPORTDETAILTABLE.serialNo
										.name())));
				entity.setStatus(cursor.getString(cursor
						.getColumnIndex(VARIANCEREPORTDETAILTABLE.status.name())));
				entity.setTargetOrg(cursor.getString(cursor
						.getColumnIndex(VARIANCEREPORTDETAILTABLE.targetOrg.name())));
				list.add(entity);
			}
		} catch (Exception e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * @Description : 通过运单号更新处理状态
	 * @param wblCode
	 *            : 运单号
	 * @param status
	 *            : 更新状态
	 */
	public void updateStatus(String wblCode, String status) {
		// Changes the status of every detail row with this waybill number, across all reports,
		// running through the inherited execute instead of executeTrans on a passed-in database.
		CTableUpdate cTableUpdate = new CTableUpdate(
				VARIANCEREPORTDETAILTABLE.T_PDA_UNLOAD_REPORT_DETAIL.name());
		cTableUpdate.pushStr(VARIANCEREPORTDETAILTABLE.status.name(), status);
		cTableUpdate.getWhere();
		cTableUpdate.append(
				VARIANCEREPORTDETAILTABLE.waybillNo.name() + "='" + escapeSql(wblCode)
						+ "'");
		execute(cTableUpdate);
	}

	/**
	 * 判断传入的diffreportNo是否存在于本地数据库
	 * 
	 * @param diffReportNo
	 * @param db
	 * @return
	 */
	public boolean checkIsExist(String diffReportNo, SQLiteDatabase db) {

		String sqlStr = "SELECT diffReportNo FROM  "
				+ VARIANCEREPORTTABLE.T_PDA_UNLOAD_DIFF_REPORT.name()
				+ " where diffReportNo = ?";
		String[] args = new String[] { diffReportNo };
		// The caller owns db; only the cursor is closed here.
		Cursor cursor = db.rawQuery(sqlStr, args);
		String tempReportNo = null;
		if (cursor.moveToNext()) {
			tempReportNo = cursor.getString(cursor
					.getColumnIndex(VARIANCEREPORTTABLE.diffReportNo.name()));
		}
		if (cursor != null) {
			cursor.close();
		}
		// True only when a row came back with an equal value; diffReportNo must be non-null
		// because equals is called on it.
		if (!diffReportNo.equals(tempReportNo)) {
			return false;
		}
		return true;
	}

	/**
	 * 判断传入的waybillNo是否存在于本地数据库
	 * 
	 * @param waybillNo
	 * @param db
	 * @return
	 */
	private boolean checkIsExistByWaybillNo(String waybillNo, SQLiteDatabase db) {
		String sqlStr = "SELECT waybillNo FROM  "
				+ VARIANCEREPORTDETAILTABLE.T_PDA_UNLOAD_REPORT_DETAIL.name()
				+ " where waybillNo = ?";
		String[] args = new String[] { waybillNo };
		// Same pattern as checkIsExist, keyed on the waybill number alone.
		Cursor cursor = db.rawQuery(sqlStr, args);
		String tempWblNo = null;
		if (cursor.moveToNext()) {
			tempWblNo = cursor.getString(cursor
					.getColumnIndex(VARIANCEREPORTDETAILTABLE.waybillNo.name()));
		}
		if (cursor != null) {
			cursor.close();
		}
		if (!waybillNo.equals(tempWblNo)) {
			return false;
		}
		return true;
	}

	/**
	 * Soft-deletes a report by setting isActive to N, which removes it from getDiffReportList. Its
	 * detail rows are left as they are, and a later addOrUpdateVarianceReportToDB for the same
	 * number sets it active again.
	 */
	public void updateVarReportData(String diffRepCode){
		CTableUpdate cTableUpdate = new CTableUpdate(
				VARIANCEREPORTTABLE.T_PDA_UNLOAD_DIFF_REPORT.name());
		
		cTableUpdate.pushStr(VARIANCEREPORTTABLE.isActive.name(), "N");
		cTableUpdate.getWhere();
		cTableUpdate.append(
				VARIANCEREPORTTABLE.diffReportNo.name() + "='" + escapeSql(diffRepCode)
						+ "'");
		execute(cTableUpdate);
	
	}
}
