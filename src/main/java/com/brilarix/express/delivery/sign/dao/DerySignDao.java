/*
 * Handles local delivery sign-off data. It reads pending waybills (STATUS '0') from
 * T_PDAM_DERYINFO together with their label barcodes from T_PDAM_DERY_LABELCODE, records a sign
 * event and carries its status into both tables, and stores GPS coordinates. Readers call
 * DBHelper.openDatabase per call and close in finally. The two detail queries call
 * getSeriCodeWithArriCode inside their cursor loop, which nests a second open/close pair while the
 * outer cursor is still open. Writers use CModuleDA's execute with CTableInsert, CTableUpdate or
 * escaped SQL text. saveSignDetail stores the sign id as UPLOADID, which saveSignDetailUpdate
 * later uses to find the row.
 */
package com.brilarix.express.delivery.sign.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.delivery.sign.entity.DeryCrgDetailEntity;
import com.brilarix.express.delivery.sign.entity.DerySignEntity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.db.CTableUpdate;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.express.util.io.MyLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 签收DAO层-交易逻辑
 */
public class DerySignDao extends CModuleDA {
	/**
	 * 日志标识
	 */
	private static final String TAG = DerySignDao.class.getSimpleName();

	/**
	 * Quotes and escapes a value for concatenated SQL. A null value becomes the literal 'null'.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * 注释内容 :查询待签收的单号的详细信息数据
	 * 
	 * @return DeryCrgDetailEntity
	 * @throws BusiException
	 */
	public DeryCrgDetailEntity qureryDeryCrgDetailEntityDao(String arrSheetNo,String userCode)
			throws BusiException {
		DeryCrgDetailEntity entity = null;
		// STATUS '0' rows are those that saveSignDetail has not yet set to a sign code from 1 to
		// 5, so a signed waybill no longer appears here.
		String sql = "select WBLCODE, SENDDATE, CUSTOMNAME, CUSTOMPHONE, CUSTOMADDERSS, AMOUNT,PAYMENTAMT, WRAPTYPE, PIECES,"
				+" WEIGHT ,VOLUME, REMARK, ISVAL, ARRINFOCODE, RELBILLFEE,"
				+" RECEIPTTYPE,SENDADDRESS,STARTDEPTCODE,ISRETRUNGOODS,GOODSQTYTOTAL,TWOINONEQTY,PARENTWAYBILLNO"
				+ " from T_PDAM_DERYINFO" + " where (STATUS = '" + "0"
				+ "' and " + "USERCODE = ? and " + "ARRINFOCODE = ?)";
		MyLog.i(TAG, sql);

		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor c = null;
		if (db != null) {
			// The arguments follow the placeholder order: userCode for USERCODE, then arrSheetNo
			// for ARRINFOCODE.
			c = db.rawQuery(sql, new String[] { String.valueOf(userCode),
					String.valueOf(arrSheetNo) });

			try {
				// Only the first match is mapped, and null is returned when nothing matches or no
				// database is opened. If mapping throws partway, the error is logged and the
				// partly filled entity is still returned.
				if (c.moveToNext()) {
					entity = new DeryCrgDetailEntity();
					entity.setWblCode(c.getString(0));
					Date deryDate = DateUtils.convertStringToDate(c
							.getString(1));
					entity.setDeryDate(deryDate);
					entity.setCustomerName(c.getString(2));
					entity.setCustomerPhone(c.getString(3));
					entity.setCustomerAddress(c.getString(4));
					// Indexes follow the select list; column 18 (ISRETRUNGOODS) is read before
					// 15–17. Adding a column to the select means shifting every later index.
					entity.setAmount(c.getDouble(5));
					entity.setPaymentAmt(c.getDouble(6));
					entity.setWrapType(c.getString(7));
					entity.setPieces(c.getInt(8));
					entity.setWeight(c.getDouble(9));
					entity.setVolume(c.getDouble(10));
					entity.setRemark(c.getString(11));
					entity.setIsVal(c.getString(12));
					entity.setArriveSheetNo(c.getString(13));
					// Label barcodes come from a separate query keyed by the same arrival sheet
					// number.
					entity.setLabelCodes(getSeriCodeWithArriCode(arrSheetNo));
					entity.setRelBillFee(c.getString(14));
					entity.setIsRetrunGoods(c.getString(18));
					entity.setReceiptType(c.getString(15));
					entity.setSendAddress(c.getString(16));
					entity.setStartDeptCode(c.getString(17));
					entity.setIsRetrunGoods(c.getString(18));
					entity.setGoodsQtyTotal(c.getInt(19));
					entity.setTwoInOneQty(c.getInt(20));
					entity.setParentWaybillNo(c.getString(21));
				}
				
			} catch (Exception e) {
				MyLog.e(TAG, e.getMessage());
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}	
			}
		}
		return entity;
	}

	
	/**
	 * 获取整票签收 List集合
	 */
	public List<DeryCrgDetailEntity> qureryDeryCrgDetailListEntityDao(String wblCode)
			throws BusiException {
		DeryCrgDetailEntity entity = null;
		String sql = "select WBLCODE, SENDDATE, CUSTOMNAME, CUSTOMPHONE, CUSTOMADDERSS, AMOUNT,PAYMENTAMT, WRAPTYPE, PIECES,"
				+" WEIGHT ,VOLUME, REMARK, ISVAL, ARRINFOCODE, RELBILLFEE,"
				+" RECEIPTTYPE,SENDADDRESS,STARTDEPTCODE,ISRETRUNGOODS,GOODSQTYTOTAL,TWOINONEQTY,PARENTWAYBILLNO"
				+ " from T_PDAM_DERYINFO" + " where PARENTWAYBILLNO = ?" + " and status='0' ";
		MyLog.i(TAG, sql);

		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor c = null;
		List<DeryCrgDetailEntity> list = null;
		if (db != null) {
			c = db.rawQuery(sql, new String[] { String.valueOf(wblCode) });
			// The list is null only when no database is available. Otherwise it is empty when no
			// pending waybill has this PARENTWAYBILLNO, and it keeps the rows already read if
			// mapping throws.
			list = new ArrayList<DeryCrgDetailEntity>(); 
			try {
				while (c.moveToNext()) {
					entity = new DeryCrgDetailEntity();
					entity.setWblCode(c.getString(0));
					Date deryDate = DateUtils.convertStringToDate(c
							.getString(1));
					entity.setDeryDate(deryDate);
					entity.setCustomerName(c.getString(2));
					entity.setCustomerPhone(c.getString(3));
					entity.setCustomerAddress(c.getString(4));
					entity.setAmount(c.getDouble(5));
					entity.setPaymentAmt(c.getDouble(6));
					entity.setWrapType(c.getString(7));
					entity.setPieces(c.getInt(8));
					entity.setWeight(c.getDouble(9));
					entity.setVolume(c.getDouble(10));
					entity.setRemark(c.getString(11));
					entity.setIsVal(c.getString(12));
					entity.setArriveSheetNo(c.getString(13));
					// Barcodes are looked up for each row by that row's own ARRINFOCODE, so each
					// child waybill gets its own labels.
					entity.setLabelCodes(getSeriCodeWithArriCode(c.getString(13)));
					entity.setRelBillFee(c.getString(14));
					entity.setIsRetrunGoods(c.getString(18));
					entity.setReceiptType(c.getString(15));
					entity.setSendAddress(c.getString(16));
					entity.setStartDeptCode(c.getString(17));
					entity.setGoodsQtyTotal(c.getInt(19));
					entity.setTwoInOneQty(c.getInt(20));
					entity.setParentWaybillNo(c.getString(21));
					list.add(entity);
				}
				
			} catch (Exception e) {
				MyLog.e(TAG, e.getMessage());
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}	
			}
		}
		return list;
	}
	
	
	/**
	 * 注释内容 :查询签收条码列表信息数据
	 * 
	 * @return List<String>
	 */
	public List<String> getSeriCodeWithArriCode(String arrSheetNo) {
		String sql = "SELECT SERIALCODE FROM T_PDAM_DERY_LABELCODE WHERE ARRCODE = ?";
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor c = null;
		List<String> labelCodes = null;
		if (db != null) {
			c = db.rawQuery(sql, new String[] { String.valueOf(arrSheetNo) });
			// The list is null only when DBHelper gives no database. Otherwise it holds each
			// SERIALCODE for the arrival code in cursor order, and may be empty.
			labelCodes = new ArrayList<String>();
			try {
				while (c.moveToNext()) {
					labelCodes.add(c.getString(0));
				}

			} catch (Exception e) {
				// 出错时返回已读取的条码
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return labelCodes;
	}

	/**
	 * 保存或更新签收信息
	 * @return Boolean
	 * @throws BusiException
	 */
	public Boolean saveSignDetail(DerySignEntity signDetail,String operType) throws BusiException {  
		Boolean bol = false;
		String signStatus = "";
		CTableInsert tInsert = new CTableInsert("T_PDAM_DERY_SIGN");
		tInsert.pushStr("ID", signDetail.getId());
		tInsert.pushStr("USERCODE", PropertieUtils.getProperties("loginInfo.userCode"));
		tInsert.pushStr("PDACODE", "2512554587");
		tInsert.pushStr("DEPTCODE", "");
		tInsert.pushStr("PGMVER", "");
		tInsert.pushStr("PDATYPE", "");
		tInsert.pushStr("TRUCKCODE", signDetail.getTruckCode());
		tInsert.pushStr("OPERTYPE", operType);
		tInsert.pushStr("TASKCODE", "");
		tInsert.pushStr("WBLCODE", signDetail.getWblCode());
		tInsert.pushStr("ARRICODE", signDetail.getArrInfoCode());
		tInsert.pushStr("EXCPCAUSE", signDetail.getExcpReason());
		tInsert.push("SIGNTIME", CURRE_DATATIME);
		tInsert.push("SCANTIME",CURRE_DATATIME);
		tInsert.pushStr("SIGNPERSON", signDetail.getSignPerson());
		tInsert.pushStr("SIGNPERTYPE", signDetail.getSignPerType());
		tInsert.pushStr("PAYTYPE", signDetail.getPayType());
		tInsert.push("PIECES", signDetail.getPieces());	
		tInsert.pushStr("SCANFLAG","Y");
		tInsert.pushStr("REMARK", signDetail.getRemark());
		tInsert.pushStr("ISOFFERINVOICE", signDetail.getIsofferInvoice());
		tInsert.push("SENDNUM", 1);
		tInsert.pushStr("SIGNSTATUS ", signDetail.getSignStatus());
		tInsert.push("CREATETIME", CURRE_DATATIME);
		tInsert.push("LASTUPDTIME", CURRE_DATATIME);
		// The steps run in a fixed order, each only if the previous one returned true: insert the
		// sign record, update T_PDAM_DERYINFO, mark the labels SIGN, and for DERY_05 delete the
		// waybill row. The first false is returned, and earlier steps are not undone here.
		bol = this.execute(tInsert);

		//更新签收状态
		// FollowConstant.DERY_09("正常签收","1"), 
		// FollowConstant.DERY_06("部分签收","2"),
		// FollowConstant.DERY_10("拒签","3");、
		// FollowConstant.DERY_05("超区转网点签收","4");
		// FollowConstant.EXP_DERY_02("标准仓储、批量提货","5")
		if(operType.equals("DERY_09")){
			signStatus = "1";
		}else if(operType.equals("DERY_06")){
			signStatus = "2";
		}else if(operType.equals("DERY_10")){
			signStatus = "3";
		}else if(operType.equals("DERY_05")){
			signStatus = "4";
		}else if(operType.equals("EXP_DERY_02")){
			signStatus = "5";
		}
		if(bol){
			CTableUpdate t = new CTableUpdate("T_PDAM_DERYINFO");
			//更新T_PDAM_DERYINFO
			//FollowConstant.DERY_05("超区转网点签收","4"); 不更新状态
			if(!signStatus.equals("4")){
				t.pushStr("deliverStatus", "SIGNED");
			}			
			t.pushStr("STATUS",signStatus);
			t.pushStr("SIGNLABELCODES", ""); //标签号集合,多个标签号逗号分隔
			t.push("PIECES",signDetail.getPieces());
			t.push("UPDATETIME",CURRE_DATATIME);
			t.push("SENDDATE",CURRE_DATATIME);
			// The sign record's ID is copied to UPLOADID, which is the key saveSignDetailUpdate
			// uses to find this row later.
			t.pushStr("UPLOADID", signDetail.getId());
			t.getWhere();
			// Every T_PDAM_DERYINFO row sharing this arrival code is updated, not only the single
			// waybill.
			t.append(" ARRINFOCODE = "
					+ sqlLiteral(signDetail.getArrInfoCode()));
			bol = this.execute(t);	
		}
		if(bol){
			CTableUpdate t = new CTableUpdate("T_PDAM_DERY_LABELCODE");
			t.pushStr("SIGNSTATUS","SIGN");//更新签收状态
			t.push("LASTUPDTIME",CURRE_DATATIME);
			t.getWhere();
			t.append(" ARRCODE  = "+ sqlLiteral(signDetail.getArrInfoCode()));
			bol = this.execute(t);
		}
		if (bol) {// T_PDAM_DERY_LABELCODE表中的签收状态修改之后，超区转网点签收的单号从T_PDAM_DERYINFO中删除
			// Only the T_PDAM_DERYINFO row is removed; its label rows stay, now marked SIGN.
			if(operType.equals("DERY_05")){
				String sql = "delete from T_PDAM_DERYINFO where ARRINFOCODE="+ sqlLiteral(signDetail.getArrInfoCode());
				bol = this.execute(sql);
			}
		}
		return bol;
	}

	/**
	 * 注释内容 : 比对WBLCODE
	 * 
	 * @return
	 */
	public boolean checkWblCodeExist(String arrsheetCode, String wblcode) {
		String sql = "select ARRINFOCODE, WBLCODE from T_PDAM_DERYINFO " + " where " + "ARRINFOCODE="
				+ sqlLiteral(arrsheetCode) + " and " + "WBLCODE=" + sqlLiteral(wblcode);
		// The answer comes from the inherited executeEx run on this select. Both codes are escaped
		// into the SQL text.
		return this.executeEx(sql);

	}

	/**
	 * 根据单号  查询 ArrSheetNo
	 * @param wblCode
	 * @return
	 */
	public String queryArrSheetNoByCode(String wblCode) {
		String sql = "select ARRINFOCODE from T_PDAM_DERYINFO where WBLCODE=? and STATUS='0'";
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor c = null;
		String result = null;
		c = db.rawQuery(sql, new String[] { String.valueOf(wblCode) });
		try {
			// The loop visits every pending match and keeps the last ARRINFOCODE. The result stays
			// null when none match or reading fails.
			while (c.moveToNext()) {
				result = c.getString(0);
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * 注释内容 : 根据单号查询母单号
	 * 
	 * @param wblCode
	 * @return
	 */	
	public String queryParentSheetNoByCode(String wblCode) {
		String sql = "select PARENTWAYBILLNO from T_PDAM_DERYINFO where WBLCODE=? and STATUS='0'";
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor c = null;
		String result = null;
		
			c = db.rawQuery(sql, new String[] { String.valueOf(wblCode) });
		try {
			// Same last-match rule as queryArrSheetNoByCode, applied to PARENTWAYBILLNO, whose
			// value may itself be null.
			while (c.moveToNext()) {
				result = c.getString(0);
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * 注释内容 : 更新信息--- 个票GPS采集
	 * 
	 * @return
	 */
	public boolean updateNewGp(
			DeryCrgDetailEntity deryCrgDetailEntity) {
		boolean result = false;
		if(deryCrgDetailEntity==null){
			return result;
		}
		// Coordinates are written as quoted text through String.valueOf, so 31.2 becomes '31.2';
		// only the waybill code is escaped. The update is limited to pending rows (STATUS '0').
		String sql = "update T_PDAM_DERYINFO set "
				+ "ISCOLLECT = 'Y' , "
				+ "LATITUDE ='"+String.valueOf(deryCrgDetailEntity.getLatitude())+"' ,"
				+ " LONGITUDE ='"+String.valueOf(deryCrgDetailEntity.getLongitude())+"'"
				+ " where " + "WBLCODE = "
				+ sqlLiteral(deryCrgDetailEntity.getWblCode())+" and STATUS='0'";
		result = this.execute(sql);
		return result;

	}
	
	public boolean updateNewGps(
			DeryCrgDetailEntity deryCrgDetailEntity) {
		
		boolean result = false;
		if(deryCrgDetailEntity==null){
			MyLog.e(TAG, "采集数据实体为空");
			return result;
		}
		// Same statement as updateNewGp but without the STATUS filter, so a waybill in any status
		// is updated.
		String sql = "update T_PDAM_DERYINFO set "
				+ "ISCOLLECT = 'Y' , "
				+ "LATITUDE ='"+String.valueOf(deryCrgDetailEntity.getLatitude())+"' ,"
				+ " LONGITUDE ='"+String.valueOf(deryCrgDetailEntity.getLongitude())+"'"
				+ " where " + "WBLCODE = "
				+ sqlLiteral(deryCrgDetailEntity.getWblCode());
		MyLog.i(TAG, sql);
		result = this.execute(sql);
		return result;

	}
	
	/**
	 * 保存或更新签收信息
	 * @return Boolean
	 * @throws BusiException
	 */
	public Boolean saveSignDetailUpdate(String id,String operType,String type) throws BusiException {
		Boolean bol = false;
		//更新签收状态
		// FollowConstant.DERY_09("正常签收","1"), 
		// FollowConstant.DERY_06("部分签收","2"),
		// FollowConstant.DERY_10("拒签","3");、
		// FollowConstant.DERY_05("超区转网点签收","4");
		// FollowConstant.EXP_DERY_02("标准仓储、批量提货","5")
		String signStatus = "";
		// Here the mapped code only drives the deliverStatus check; STATUS itself is not written
		// by this method.
		if(operType.equals("DERY_09")){
			signStatus = "1";
		}else if(operType.equals("DERY_06")){
			signStatus = "2";
		}else if(operType.equals("DERY_10")){
			signStatus = "3";
		}else if(operType.equals("DERY_05")){
			signStatus = "4";
		}else if(operType.equals("EXP_DERY_02")){
			signStatus = "5";
		}
			CTableUpdate t = new CTableUpdate("T_PDAM_DERYINFO");
			//更新T_PDAM_DERYINFO
			t.pushStr("deliverStatus", "SIGNED");
			if(!signStatus.equals("4")){
				t.pushStr("deliverStatus", "SIGNED");
			}			
			t.pushStr("SIGNLABELCODES", ""); //标签号集合,多个标签号逗号分隔
			t.push("UPDATETIME",CURRE_DATATIME);
			t.push("SENDDATE",CURRE_DATATIME);
			t.pushStr("ISUPLOAD", type);
			t.getWhere();
			// The row is found by UPLOADID, the sign-record id that saveSignDetail stored, and
			// type is written into ISUPLOAD.
			t.append(" UPLOADID = "+ sqlLiteral(id));
			bol = this.execute(t);
		return bol;
	}
}
