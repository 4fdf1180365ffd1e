/*
 * Keeps a local SQLite table, T_PDA_TRANSPACKAGE_DETAIL, whose rows tie a task code to waybill
 * codes, along with goods details, a caller-chosen status string and a creation time. Rows come in
 * two ways: from a package response entity, which fills nearly every column, or from a load scan
 * entity, which fills only the keys, status and isStrongScan. Reads, status updates and deletes
 * select rows by taskCode alone or by taskCode plus wblCode. Each public method opens its own
 * database through DBHelper, runs one statement, turns an SQLException into a BusiException that
 * carries only the message, and closes the database in finally. Column and table names come from
 * the private enum's constant names.
 */
package com.brilarix.transit.load.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.transit.load.entity.LoadScanEntity;
import com.brilarix.transit.load.entity.RfshLoadPackageReqEntity;
import com.brilarix.transit.load.entity.RfshLoadPackageResEntity;
import com.brilarix.transit.load.entity.TransPackagedbEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * o--用于开启线车装车回单录入的类
 * 
 */
public class TranspacketageDao extends CModuleDA {
	
	
	/**
	 * 扫描开启回单录入包含的单号，并保存到本地库中
	 * 
	 * @param packageEntity
	 * @param db
	 * @param status
	 */
	public void insertTranspackageDetail(RfshLoadPackageResEntity packageEntity, SQLiteDatabase db,String status) {
		// Copies the response entity's fields into one insert row, column by column. Nothing
		// checks for an existing taskCode and wblCode pair, so adding the same package twice
		// leaves two rows with the same keys but different ids. This path never sets isStrongScan.
		CTableInsert table = new CTableInsert(
				TRANSPACKAGEDETAIL.T_PDA_TRANSPACKAGE_DETAIL.name());
		// A new UUID is made on every call, so the id never comes from the entity.
		table.pushStr(TRANSPACKAGEDETAIL.id.name(), UUIDUtils.getUUID());
		table.pushStr(TRANSPACKAGEDETAIL.taskCode.name(), packageEntity.getTaskCode());
		table.pushStr(TRANSPACKAGEDETAIL.transType.name(), packageEntity.getTransType());
		table.pushStr(TRANSPACKAGEDETAIL.remark.name(), packageEntity.getRemark());
		table.pushStr(TRANSPACKAGEDETAIL.serialNo.name(), packageEntity.getSerialNo());	
		table.pushStr(TRANSPACKAGEDETAIL.volume.name(), packageEntity.getVolume());	
		table.pushStr(TRANSPACKAGEDETAIL.weight.name(), packageEntity.getWeight());
		table.pushStr(TRANSPACKAGEDETAIL.wblCode.name(), packageEntity.getWblCode());
		table.pushStr(TRANSPACKAGEDETAIL.pieces.name(), packageEntity.getPieces());
		table.pushStr(TRANSPACKAGEDETAIL.cargoName.name(), packageEntity.getCargoName());
		table.pushStr(TRANSPACKAGEDETAIL.beJoinCar.name(), packageEntity.getBeJoinCar());
		table.pushStr(TRANSPACKAGEDETAIL.stockQty.name(), packageEntity.getStockQty());
		table.pushStr(TRANSPACKAGEDETAIL.acctDeptName.name(), packageEntity.getAcctDeptName());
		table.pushStr(TRANSPACKAGEDETAIL.arrDeptName.name(), packageEntity.getArrDeptName());
		table.pushStr(TRANSPACKAGEDETAIL.arrDeptCode.name(), packageEntity.getArrDeptCode());
		table.pushStr(TRANSPACKAGEDETAIL.packing.name(), packageEntity.getPacking());
		table.pushStr(TRANSPACKAGEDETAIL.beEWaybill.name(), packageEntity.getBeEWaybill());
		table.pushStr(TRANSPACKAGEDETAIL.inInvtTime.name(), packageEntity.getInInvtTime());
		table.pushStr(TRANSPACKAGEDETAIL.isVal.name(), packageEntity.getIsVal());
		table.pushStr(TRANSPACKAGEDETAIL.serialNoStr.name(), packageEntity.getSerialNoStr());
		table.pushStr(TRANSPACKAGEDETAIL.unPackingStr.name(), packageEntity.getUnPackingStr());	
		table.pushStr(TRANSPACKAGEDETAIL.isModifyStr.name(), packageEntity.getIsModifyStr());
		table.pushStr(TRANSPACKAGEDETAIL.custDistName.name(), packageEntity.getCustDistName());
		table.pushStr(TRANSPACKAGEDETAIL.acctDeptCode.name(), packageEntity.getAcctDeptCode());
		table.pushStr(TRANSPACKAGEDETAIL.isNessary.name(), packageEntity.getIsNessary());//是否需要外传
		table.pushStr(TRANSPACKAGEDETAIL.chgStatus.name(), packageEntity.getChgStatus());
		table.pushStr(TRANSPACKAGEDETAIL.loadPieces.name(), packageEntity.getLoadPieces());
		table.pushStr(TRANSPACKAGEDETAIL.valAreaSerNoStr.name(), packageEntity.getValAreaSerNoStr());	
		table.pushStr(TRANSPACKAGEDETAIL.packAreaSerNoStr.name(), packageEntity.getPackAreaSerNoStr());
		table.pushStr(TRANSPACKAGEDETAIL.freightPosition.name(), packageEntity.getFreightPosition());
		// Stored as Date.toString() text in the device's default time zone, not as a numeric
		// timestamp, so sorting on this text does not follow time order.
		table.pushStr(TRANSPACKAGEDETAIL.createTime.name(),
				new Date().toString());
		// The status comes from the caller, not from the entity, so the same response can be
		// stored under different states.
		table.pushStr(TRANSPACKAGEDETAIL.STATUS.name(),
				status);
		execute(table);
	}
	
	/**
	 * Wrapper for insertTranspackageDetail. The android SQLException caught here is unchecked, and
	 * it is rethrown as the checked BusiException. The finally block closes the database even when
	 * the insert fails.
	 */
	public void addPackageInfo(RfshLoadPackageResEntity packageEntity,String status) throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		try {
			insertTranspackageDetail(packageEntity,db,status);
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 
	 * o--根据任务编码判断本地是否存在包信息<br>
	 * o--根据任务编码判断本地是否存在包信息
	 * @param taskNostr
	 * @return
	 * @throws BusiException
	 * 
	 */
	public boolean HasTranspackage(String taskNostr)throws BusiException{
		SQLiteDatabase db = DBHelper.openDatabase();
		int count = 0;
		try {
			// count(1) always returns exactly one row, so the loop below runs once and count holds
			// the number of rows for this task.
			String sql="select count(1) from 'T_PDA_TRANSPACKAGE_DETAIL' where taskCode=?";
			Cursor c = db.rawQuery(sql, new String[] { taskNostr });
			while (c.moveToNext()) {
				count = c.getInt(0);
			}
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		// Any positive count gives true; zero matching rows gives false.
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 
	 * o--根据taskno查询出它包含的所有单号<br>
	 * o--根据taskno查询出它包含的所有单号
	 * @param entity
	 * @return
	 * @throws BusiException
	 * 
	 */
	public List<String> getPackagListbyTaskno(List<RfshLoadPackageResEntity> entity)throws BusiException{
		SQLiteDatabase db = DBHelper.openDatabase();
		// The list is set before the query runs, and any SQLException is rethrown, so the value
		// returned is never null.
		List<String> list=null;
		try{
			String sql="select * from 'T_PDA_TRANSPACKAGE_DETAIL' where taskCode=?";
			list=new ArrayList();
			// Only the first entity's task code is used and the other elements are ignored, so the
			// caller must pass a non-empty list.
			Cursor c = db.rawQuery(sql, new String[] { entity.get(0).getTaskCode() });
			while (c.moveToNext()) {
				// Collects the wblCode of every row for the task, in cursor order with no ORDER
				// BY. A waybill inserted twice appears twice.
				list.add(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.wblCode.name())));
			}
		}catch(SQLException e){
			throw new BusiException(e.getMessage());
		}finally{
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
	
	/**
	 * 
	 * o--根据taskno和wblcode查询详细信息<br>
	 * o--根据taskno和wblCode查询详细信息
	 * @param taskno
	 * @param packagenum
	 * @return
	 * @throws BusiException
	 * 
	 */
	public TransPackagedbEntity getPackageEntityTasknoAndPackage(String taskno,String packagenum)throws BusiException{
		SQLiteDatabase db = DBHelper.openDatabase();
		TransPackagedbEntity tranpackage_entity=null;
		try{
			
			// Matches on both the task code and the waybill code, the same key pair that
			// updateStatus and deletePackageinfo use.
			String sql="select * from 'T_PDA_TRANSPACKAGE_DETAIL' where taskCode=? AND wblCode=?";
			Cursor c = db.rawQuery(sql, new String[] { taskno,packagenum });
			// If several rows share the key pair, each pass replaces the entity, so the last row
			// read wins. With no match, the method returns null.
			while (c.moveToNext()) {
				tranpackage_entity=new TransPackagedbEntity();
				tranpackage_entity.setId(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.id.name())));
				tranpackage_entity.setWeight(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.weight.name())));
				tranpackage_entity.setVolume(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.volume.name())));
				tranpackage_entity.setCargoName(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.cargoName.name())));
				tranpackage_entity.setBeJoinCar(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.beJoinCar.name())));
				tranpackage_entity.setStockQty(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.stockQty.name())));
				tranpackage_entity.setTransType(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.transType.name())));
				tranpackage_entity.setAcctDeptName(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.acctDeptName.name())));
				tranpackage_entity.setArrDeptName(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.arrDeptName.name())));
				tranpackage_entity.setTaskCode(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.taskCode.name())));
				tranpackage_entity.setWblCode(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.wblCode.name())));
				tranpackage_entity.setPacking(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.packing.name())));
				tranpackage_entity.setSTATUS(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.STATUS.name())));
				// This is the only read that fills isStrongScan, the column written by the
				// load-scan insert path.
				tranpackage_entity.setIsStrongScan(c.getInt(c.getColumnIndex(TRANSPACKAGEDETAIL.isStrongScan.name())));	
			}
		}catch(SQLException e){
			throw new BusiException(e.getMessage());
		}finally{
			if (db != null) {
				db.close();
			}
		}
		return tranpackage_entity;
	}

	
	/**
	 * 
	 * o--根据taskcode和wblCode查询单号信息<br>
	 * o--根据taskcode和wblCode查询单号信息
	 * @param item
	 * @return
	 * @throws BusiException
	 * 
	 */
	public TransPackagedbEntity getPackagenum(RfshLoadPackageResEntity item)throws BusiException{
		SQLiteDatabase db = DBHelper.openDatabase();
		TransPackagedbEntity entity=null;
		try{
			// Same lookup and column mapping as getPackageEntityTasknoAndPackage, but the keys
			// come from a response entity and isStrongScan is not read.
			String sql="select * from 'T_PDA_TRANSPACKAGE_DETAIL' where taskCode=? AND wblCode=?";
			Cursor c = db.rawQuery(sql, new String[] { item.getTaskCode(),item.getWblCode() });
			// As above, the last matching row overwrites earlier ones, and the result is null when
			// nothing matches.
			while (c.moveToNext()) {
				entity=new TransPackagedbEntity();
				entity.setId(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.id.name())));
				entity.setWeight(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.weight.name())));
				entity.setVolume(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.volume.name())));
				entity.setCargoName(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.cargoName.name())));
				entity.setBeJoinCar(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.beJoinCar.name())));
				entity.setStockQty(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.stockQty.name())));
				entity.setTransType(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.transType.name())));
				entity.setAcctDeptName(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.acctDeptName.name())));
				entity.setArrDeptName(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.arrDeptName.name())));
				entity.setTaskCode(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.taskCode.name())));
				entity.setWblCode(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.wblCode.name())));
				entity.setPacking(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.packing.name())));
				entity.setSTATUS(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.STATUS.name())));
			}
		}catch(SQLException e){
			throw new BusiException(e.getMessage());
		}finally{
			if (db != null) {
				db.close();
			}
		}
		return entity;
		
	}
	
	/**
	 * 
	 * o--根据taskcode和wblcode更新status<br>
	 * o--根据taskcode和wblcode更新status
	 * @param taskno
	 * @param wblcode
	 * @param status
	 * @throws BusiException
	 * 
	 */
	public void updateStatus(String taskno,String wblcode,String status)throws BusiException{
		SQLiteDatabase db = DBHelper.openDatabase();
		try{
			// The column is named "status" here, which matches the STATUS column because SQLite
			// column names ignore case. Every row with this task and waybill pair is updated,
			// duplicates included. A pair with no rows changes nothing and raises no error.
			String sql="UPDATE T_PDA_TRANSPACKAGE_DETAIL set status=? where taskCode=? AND wblCode=?";
			db.execSQL(sql, new String[] { status,taskno,wblcode });
		}catch(SQLException e){
			throw new BusiException(e.getMessage());
		}finally{
			if (db != null) {
				db.close();
			}
		}
		
	}
	
	/**
	 * 
	 * o--获取所有的包含包信息的实体<br>
	 * o--获取所有的包含包信息的实体
	 * @param taskno
	 * @return
	 * @throws BusiException
	 * 
	 */
	public List<TransPackagedbEntity> getAllpackageinfolist(RfshLoadPackageReqEntity taskno)throws BusiException{
		SQLiteDatabase db = DBHelper.openDatabase();
		// Starts empty, so a task with no rows gives an empty list rather than null.
		List<TransPackagedbEntity> list=new ArrayList<TransPackagedbEntity>();
		try{
			String sql="select * from T_PDA_TRANSPACKAGE_DETAIL where taskCode=?";
			// Only the task code of the request entity is read.
			Cursor c = db.rawQuery(sql, new String[] { taskno.getTaskCode() });
			// Builds one entity per row with the same fields as getPackagenum, so isStrongScan is
			// left unset on these results.
			while (c.moveToNext()) {
				TransPackagedbEntity entity=new TransPackagedbEntity();
				entity.setId(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.id.name())));
				entity.setWeight(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.weight.name())));
				entity.setVolume(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.volume.name())));
				entity.setCargoName(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.cargoName.name())));
				entity.setBeJoinCar(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.beJoinCar.name())));
				entity.setStockQty(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.stockQty.name())));
				entity.setTransType(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.transType.name())));
				entity.setAcctDeptName(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.acctDeptName.name())));
				entity.setArrDeptName(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.arrDeptName.name())));
				entity.setTaskCode(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.taskCode.name())));
				entity.setWblCode(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.wblCode.name())));
				entity.setPacking(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.packing.name())));
				entity.setSTATUS(c.getString(c.getColumnIndex(TRANSPACKAGEDETAIL.STATUS.name())));
				list.add(entity);
			}
		}catch(SQLException e){
			throw new BusiException(e.getMessage());
		}finally{
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
	

	/**
	 * 插入装车记录
	 * 
	 * @param packageEntity
	 * @param db
	 * @param status
	 * @param isStrongScan
	 */
	private void insertTranspackageDetailbyLoadscanEntity(LoadScanEntity packageEntity, SQLiteDatabase db,String status,Integer isStrongScan) {
		// A minimal row that fills only the id, keys, creation time, status and isStrongScan
		// columns. The goods columns such as weight and volume are not written on this path.
		CTableInsert table = new CTableInsert(
				TRANSPACKAGEDETAIL.T_PDA_TRANSPACKAGE_DETAIL.name());
		// Unlike insertTranspackageDetail, the id is taken from the scan entity instead of a new
		// UUID, so the stored row carries the scan record's own id.
		table.pushStr(TRANSPACKAGEDETAIL.id.name(), packageEntity.getId());
		table.pushStr(TRANSPACKAGEDETAIL.taskCode.name(), packageEntity.getTaskCode());	
		table.pushStr(TRANSPACKAGEDETAIL.wblCode.name(), packageEntity.getWblCode());
		table.pushStr(TRANSPACKAGEDETAIL.createTime.name(),
				new Date().toString());
		table.pushStr(TRANSPACKAGEDETAIL.STATUS.name(),
				status);
		// Pushed with push rather than pushStr because the value is an Integer. It can be null if
		// the caller passes null.
		table.push(TRANSPACKAGEDETAIL.isStrongScan.name(),
				isStrongScan);
		execute(table);
	}
	
	/**
	 * Same open, wrap and close pattern as addPackageInfo, applied to a scan entity and a
	 * strong-scan flag.
	 */
	public void addPackageInfobyLoadScanEntity(LoadScanEntity packageEntity,String status,Integer isStrongScan) throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		try {
			insertTranspackageDetailbyLoadscanEntity(packageEntity,db,status,isStrongScan);
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 根据运单号和任务编码删除运单
	 */
	public void deletePackageinfo(LoadScanEntity entity)throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		try {
			// The mixed-case table name still finds T_PDA_TRANSPACKAGE_DETAIL because SQLite table
			// names ignore case. Every row matching both the waybill and the task is removed.
			String sql = "DELETE FROM T_PDa_tRANSPACKAGE_DETAIL WHERE wblCode = ? AND taskCode=?;";
			// The argument order here is waybill first, then task, which matches the placeholder
			// order in this statement. It is the reverse of the order in the other queries.
			db.execSQL(sql, new String[]{entity.getWblCode(),entity.getTaskCode()});
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}
	
	
	// T_PDA_TRANSPACKAGE_DETAIL执行车辆对应运单关联表
	private enum TRANSPACKAGEDETAIL {
		/**
		 * Each constant's name() is used directly as a column name in both inserts and cursor
		 * lookups, so renaming a constant changes the column that the SQL reads and writes.
		 */
		id, 				//自动生成 UUID
		taskCode,           //任务编码
		transType,        //运输类型
		remark,		      //备注
		serialNo,		      //区域ID
		volume,           //体积
		weight,           //重量
		wblCode,          //运单号
		pieces,          //件数
		cargoName,        //货名
		beJoinCar,       //是否装车
		stockQty,        //库存总数
		acctDeptName,   //部门名称
		arrDeptName,    //到达部门名称
		arrDeptCode,   //到达部门编码
		packing,       //包装
		beEWaybill, //是否电子运单标识
		inInvtTime ,  //入库时间
		isVal,     //是否确认标识
		serialNoStr, //装车区域流水号字符串
		unPackingStr, //解包流水号字符串
		isModifyStr,
		custDistName, //客户地址名称
		acctDeptCode, //部门编码
		isNessary, //是否需要外传
		chgStatus, // 状态值变更类型
		loadPieces, //装车件数
		valAreaSerNoStr, //确认区域流水号字符串
		packAreaSerNoStr, //打包区域流水号字符串
		freightPosition, //货物位置
		createTime, //创建时间
		STATUS, //状态
		/**
		 * Written only by insertTranspackageDetailbyLoadscanEntity and read only by
		 * getPackageEntityTasknoAndPackage.
		 */
		isStrongScan,//强制打板是否扫描标识
		/**
		 * This constant is the table name, not a column. Both inserts pass it to CTableInsert,
		 * while the hand-written SQL strings spell the table name out instead.
		 */
		T_PDA_TRANSPACKAGE_DETAIL 		// 线车装车执行单号与车工作单关系
	}

	
}
