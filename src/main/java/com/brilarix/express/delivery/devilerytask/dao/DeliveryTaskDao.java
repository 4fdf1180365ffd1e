/*
 * Stores and reads the courier's delivery tasks in the device's SQLite database: T_PDAM_DERYCODE
 * holds task numbers, T_PDAM_DERYINFO holds one row per arrival sheet, and T_PDAM_DERY_LABELCODE
 * holds the label serials of each arrival sheet. saveDeryCode writes a server response; it asks
 * queryDeryCode and checkArrInfoCode whether to insert or update, and calls deleteLabelCode before
 * rewriting an arrival sheet's labels. queryDeryCodeInfos returns task numbers whose SUBMITNUM is
 * still 0, and updateDeryCodeByTaskCodes sets it to -1 so they are not returned again. The other
 * queries filter rows by user, STATUS and the whole-day gap between today and SENDDATE. Methods
 * that open a connection themselves release it in a finally block.
 */
package com.brilarix.express.delivery.devilerytask.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.delivery.devilerytask.entity.DeryCrgEntity;
import com.brilarix.express.delivery.devilerytask.entity.FeedBackDeryStatusEntity;
import com.brilarix.express.delivery.devilerytask.entity.GetDeryTaskResEntity;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.Callable;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.db.CTableUpdate;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.express.util.db.DBManager;
import com.brilarix.express.util.db.DataBaseHelper;
import com.brilarix.express.util.io.MyLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * 派件任务dao
 * */
public class DeliveryTaskDao extends CModuleDA {

	/**日志标签**/
	private static final String TAG = DeliveryTaskDao.class.getSimpleName();

	/**
	 * 生成SQL字符串字面量（单引号转义）
	 * @param value 值
	 * @return 带引号的字面量
	 */
	private static String quote(String value) {
		// Doubles each single quote and wraps the result in quotes, e.g. O'Hara becomes 'O''Hara'.
		// A null value becomes the literal text 'null' through String.valueOf, not SQL NULL.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * 保存任务
	 * @param body 响应实体
	 * @param currentUser 创建人
	 * @return 是否保存成功
	 */
	public boolean saveDeryCode(List<GetDeryTaskResEntity> body,
			PdaInfo currentUser) {
		// 获得时间
		String dateStrig = DateUtils.convertDateToString(new Date());

		// One timestamp string is taken before the loop, so every row written in this call shares
		// the same UPDATETIME and CREATETIME. The method returns false as soon as any label write
		// fails. Rows already written for earlier entries are kept, because nothing here rolls
		// them back.
		for (GetDeryTaskResEntity getDeryTaskResEntity : body) {

			// The task number row is written only once, so a task received again keeps its first
			// FINISHTIME and SUBMITNUM.
			Boolean flag = queryDeryCode(getDeryTaskResEntity.getDeryCode());
			// 如果任务号没有保存，执行下面的
			if (!flag) {

				// 保存派件任务号
				CTableInsert insertDeryCode = new CTableInsert(
						"T_PDAM_DERYCODE");
				insertDeryCode.pushStr("ID", UUIDUtils.getUUID());
				insertDeryCode.pushStr("DERYCODE",
						getDeryTaskResEntity.getDeryCode());
				insertDeryCode.push("FINISHTIME", CURRE_DATATIME);
				insertDeryCode.pushStr("OPERTYPE", "TASKCODE");
				// SUBMITNUM 0 marks the task as not yet reported. queryDeryCodeInfos selects
				// exactly these rows, and updateDeryCodeByTaskCodes sets them to -1.
				insertDeryCode.push("SUBMITNUM", 0);
				execute(insertDeryCode);
			}

			for (DeryCrgEntity deryCrgEntity : getDeryTaskResEntity
					.getDeryCrgDetails()) {
				// Taken as a whole, this skips an entry only when its source is WK and its status
				// is not DELIVERING. Entries from any other source are always stored, whatever
				// their status.
				if ("WK".equals(deryCrgEntity.getSource()) && 
				(!"DELIVERING".equals(deryCrgEntity.getDeliverStatus())
					|| !"WK".equals(deryCrgEntity.getSource()))){
					continue;
				}
				// 判断当前派件信息,没有就插入，有的就更新
				if (!checkArrInfoCode(deryCrgEntity.getArriveSheetNo())) {
					// A new arrival sheet starts with STATUS 0 and ISUPLOAD N. The later queries
					// treat STATUS 0 as still to be delivered.
					CTableInsert insertDeryTask = new CTableInsert(
							"T_PDAM_DERYINFO");
					insertDeryTask.pushStr("ID", UUIDUtils.getUUID());
					insertDeryTask.pushStr("WBLCODE",
							deryCrgEntity.getWblCode());
					insertDeryTask.pushStr("USERCODE",
							currentUser.getUserCode());
					insertDeryTask.pushStr("ARRINFOCODE",
							deryCrgEntity.getArriveSheetNo());
					insertDeryTask.pushStr("TASKCODE",
							getDeryTaskResEntity.getDeryCode());
					insertDeryTask.push("WEIGHT", deryCrgEntity.getWeight());
					insertDeryTask.push("VOLUME", deryCrgEntity.getVolume());
					insertDeryTask.push("PIECES", deryCrgEntity.getPieces());
					insertDeryTask.pushStr("WRAPTYPE",
							deryCrgEntity.getWrapType());
					// The amounts arrive as whole hundredths and are stored divided by 100, e.g.
					// 1250 is stored as 12.5. The update branch applies the same scaling.
					insertDeryTask.push("AMOUNT",
							deryCrgEntity.getAmount() / 100.0);
					insertDeryTask.pushStr("CUSTOMNAME",
							deryCrgEntity.getCustomerName());
					insertDeryTask.pushStr("CUSTOMPHONE",
							deryCrgEntity.getCustomerPhone());
					insertDeryTask.pushStr("CUSTOMADDERSS",
							deryCrgEntity.getCustomerAddress());
					insertDeryTask.pushStr("SENDDATE",
							deryCrgEntity.getDeryDate());
					insertDeryTask.pushStr("ISVAL", deryCrgEntity.getIsVal());
					insertDeryTask.pushStr("STATUS", "0");
					insertDeryTask.push("PAYMENTAMT",
							deryCrgEntity.getPaymentAmt() / 100.0);

					// 存入创建时间
					insertDeryTask.pushStr("UPDATETIME", dateStrig);

					insertDeryTask.pushStr("ISCOLLECT",
							deryCrgEntity.getIsCollectGps());

					insertDeryTask.push("LONGITUDE",
							deryCrgEntity.getLongitude());
					insertDeryTask.push("LATITUDE", deryCrgEntity.getLatitude());
					// trim is called on RELBILLFEE directly, so an entry with no fee value throws
					// here and the method does not return false.
					insertDeryTask.pushStr("RELBILLFEE",
							deryCrgEntity.getRelBillFee().trim());

					insertDeryTask.pushStr("ISRETRUNGOODS",
							deryCrgEntity.getIsRetrunGoods());
					insertDeryTask.pushStr("RECEIPTTYPE",
							deryCrgEntity.getReceiptType());
					insertDeryTask.pushStr("SENDADDRESS",
							deryCrgEntity.getSendAddress());
					insertDeryTask.pushStr("STARTDEPTCODE",
							deryCrgEntity.getStartDeptCode());
					insertDeryTask.pushStr("GOODSQTYTOTAL",
							String.valueOf(deryCrgEntity.getGoodsQtyTotal()));
					insertDeryTask.pushStr("TWOINONEQTY",
							String.valueOf(deryCrgEntity.getTwoInOneQty()));
					insertDeryTask.pushStr("PARENTWAYBILLNO",
							deryCrgEntity.getParentWaybillNo());
					insertDeryTask.pushStr("ISUPLOAD", "N");//插入默认是未上传
					insertDeryTask.pushStr("source", deryCrgEntity.getSource());
					insertDeryTask.pushStr("deliverStatus", deryCrgEntity.getDeliverStatus());
					execute(insertDeryTask);

				} else {
					// 如果重复更新T_PDAM_DERYINFO
					CTableUpdate updateDeryTask = new CTableUpdate(
							"T_PDAM_DERYINFO");
					// Unlike the insert, the update leaves ISCOLLECT, LONGITUDE and LATITUDE
					// alone, so GPS data already collected for the sheet is kept.
					updateDeryTask.pushStr("WBLCODE",
							deryCrgEntity.getWblCode());
					updateDeryTask.pushStr("USERCODE",
							currentUser.getUserCode());
					updateDeryTask.pushStr("TASKCODE",
							getDeryTaskResEntity.getDeryCode());
					updateDeryTask.push("WEIGHT", deryCrgEntity.getWeight());
					updateDeryTask.push("VOLUME", deryCrgEntity.getVolume());
					updateDeryTask.push("PIECES", deryCrgEntity.getPieces());
					updateDeryTask.pushStr("WRAPTYPE",
							deryCrgEntity.getWrapType());
					updateDeryTask.push("AMOUNT",
							deryCrgEntity.getAmount() / 100.0);
					updateDeryTask.pushStr("CUSTOMNAME",
							deryCrgEntity.getCustomerName());
					updateDeryTask.pushStr("CUSTOMPHONE",
							deryCrgEntity.getCustomerPhone());
					updateDeryTask.pushStr("CUSTOMADDERSS",
							deryCrgEntity.getCustomerAddress());
					updateDeryTask.pushStr("SENDDATE",
							deryCrgEntity.getDeryDate());
					updateDeryTask.pushStr("ISVAL", deryCrgEntity.getIsVal());
					updateDeryTask.push("PAYMENTAMT",
							deryCrgEntity.getPaymentAmt() / 100.0);
					updateDeryTask.pushStr("UPDATETIME", dateStrig);

					updateDeryTask.pushStr("RELBILLFEE",
							deryCrgEntity.getRelBillFee().trim());
					updateDeryTask.pushStr("ISRETRUNGOODS",
							deryCrgEntity.getIsRetrunGoods());
					updateDeryTask.pushStr("RECEIPTTYPE",
							deryCrgEntity.getReceiptType());
					updateDeryTask.pushStr("SENDADDRESS",
							deryCrgEntity.getSendAddress());
					updateDeryTask.pushStr("STARTDEPTCODE",
							deryCrgEntity.getStartDeptCode());
					updateDeryTask.pushStr("GOODSQTYTOTAL",
							String.valueOf(deryCrgEntity.getGoodsQtyTotal()));
					updateDeryTask.pushStr("TWOINONEQTY",
							String.valueOf(deryCrgEntity.getTwoInOneQty()));
					updateDeryTask.pushStr("PARENTWAYBILLNO",
							deryCrgEntity.getParentWaybillNo());

					// On update ISUPLOAD comes from the server entity, whereas an insert always
					// writes N.
					updateDeryTask.pushStr("ISUPLOAD", deryCrgEntity.getIsUpload()); 
					updateDeryTask.pushStr("deliverStatus", deryCrgEntity.getDeliverStatus()); 
					// The update is limited to the matching arrival sheet while its STATUS is
					// still 0. A sheet that has moved to another status keeps its local values
					// even though checkArrInfoCode found it.
					updateDeryTask.getWhere();
					updateDeryTask.append(" ARRINFOCODE = "
							+ quote(deryCrgEntity.getArriveSheetNo()));
					updateDeryTask.append(" and STATUS = '0'");
					execute(updateDeryTask);
				}

				// 保存电子面单号
				SQLiteDatabase deryCodeDatabase = DBHelper.openDatabase();
				try {
					// A separate connection is opened for every entry, even one that has no label
					// codes, and it is closed in finally before the next entry.
					List<String> labelCodes = deryCrgEntity.getLabelCodes();

					if (CollectionUtils.isNotEmpty(labelCodes)) {

						// 先删除该到达联已有的电子面单号
						deleteLabelCode(deryCrgEntity.getArriveSheetNo());

						// The old serials were deleted first, so the table ends up holding exactly
						// this list. Each new row starts as not rejected with sign status SIGN.
						// When the list is empty, the existing serials are left untouched.
						for (String CRGSN : labelCodes) {
							String insertDeryCodeSQl = "INSERT INTO T_PDAM_DERY_LABELCODE (ID,ARRCODE,SERIALCODE,ISREJECT,EXCPCAUSE,SIGNSTATUS,CREATETIME,LASTUPDTIME) VALUES (?,?,?,?,?,?,?,?)";
							Object[] params = new Object[] {
									UUIDUtils.getUUID(),
									deryCrgEntity.getArriveSheetNo(), CRGSN,
									"0", "", "SIGN", dateStrig, dateStrig };
							deryCodeDatabase.execSQL(insertDeryCodeSQl, params);
						}
					}

				} catch (Exception e) {
					MyLog.i(TAG, e.getMessage());
					// Any failure while deleting or inserting labels stops the whole save,
					// including the task entries that come after this one.
					return false;
				} finally {
					if (deryCodeDatabase != null) {
						deryCodeDatabase.close();
					}
				}
			}// End for

		}
		// Reached only when every label write succeeded. The inserts and updates done through
		// execute are not checked here.
		return true;
	}

	/**
	 * 查询派件任务code
	 * @param deryCode 任务号
	 * @return 是否存在
	 */
	public boolean queryDeryCode(String deryCode) {
		// The task counts as present only when the returned value equals the task number. A null
		// result, or any other value, gives false.
		String sql = "select DERYCODE from T_PDAM_DERYCODE where DERYCODE = "
				+ quote(deryCode);
		String temp = executeDataSelectRtnStr(sql);
		if (temp != null && temp.equals(deryCode)) {

			return true;
		}
		return false;

	}

	/**
	 * 获取单号
	 * @return 单号
	 */
	public List<String> getWblCodeList() {

		// dd is the whole-day gap between today's local date and the date of SENDDATE. dd<1 keeps
		// waybills sent today, and also any with a later date, since those give a negative gap.
		String sql = "select WBLCODE ,(julianday(date('now','localtime'))-julianday(date(SENDDATE))) as dd from T_PDAM_DERYINFO where dd<1";

		List<String> list = execute(sql, new Callable<Cursor, String>() {
			@Override
			public String callBack(Cursor cursor) {
				// Each row contributes only its first column, WBLCODE. The computed dd column is
				// used only for filtering.
				return cursor.getString(0);
			}
		}, 2);

		return list;

	}

	/**
	 * 判断到达联号是否存在数据库中
	 * @param arrInfoCode 到达联号
	 * @return 是否存在
	 */
	public boolean checkArrInfoCode(String arrInfoCode) {
		// Works like queryDeryCode. saveDeryCode relies on it to choose between inserting and
		// updating a T_PDAM_DERYINFO row.
		String sql = "select ARRINFOCODE from T_PDAM_DERYINFO where ARRINFOCODE = "
				+ quote(arrInfoCode);
		String temp = executeDataSelectRtnStr(sql);
		if (temp != null && temp.equals(arrInfoCode)) {

			return true;
		}
		return false;
	}

	/**
	 * 删除中间表当前数据
	 * @param arrCode
	 * @return flag
	 * @throws BusiException
	 */
	public boolean deleteLabelCode(String arrCode) throws BusiException {
		boolean flag = false;

		// A blank arrival code returns false without touching the database. Otherwise the result
		// is whatever DBManager reports for the delete.
		if (!StringUtils.isBlank(arrCode)) {
			String sql = "DELETE FROM T_PDAM_DERY_LABELCODE WHERE ARRCODE = ?";

			Object[] params = new Object[] { arrCode };

			DBManager manager = new DBManager();

			flag = manager.updateBySQL(sql, params);
		}
		return flag;
	}

	/**
	 * 查询未提交的派件任务号
	 * @return 任务集合
	 */
	public List<FeedBackDeryStatusEntity> queryDeryCodeInfos() {

		SQLiteDatabase database = DBHelper.openDatabase();

		// Only rows written as TASKCODE entries that have not been reported yet (SUBMITNUM 0) and
		// have a non-empty task number are returned.
		String sql = "SELECT ID,DERYCODE,FINISHTIME FROM T_PDAM_DERYCODE WHERE OPERTYPE = ? and SUBMITNUM = 0  and DERYCODE != ''";

		String[] params = new String[] {"TASKCODE"};

		Cursor cursor = database.rawQuery(sql, params);

		List<FeedBackDeryStatusEntity> list = new ArrayList<FeedBackDeryStatusEntity>();
		try {
			while (cursor.moveToNext()) {
				FeedBackDeryStatusEntity entity = new FeedBackDeryStatusEntity();
				entity.setId(cursor.getString(0));
				entity.setTaskCode(cursor.getString(1));
				entity.setScanTime(DateUtils.convertStringToDate(cursor
						.getString(2)));

				// Every returned entry is flagged Y. The scan time is the stored FINISHTIME parsed
				// back into a Date.
				entity.setScanFlag("Y");

				list.add(entity);
			}
		} catch (Exception e) {
			// If a row fails while being read, callers get null instead of a partial list.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return list;
	}

	/**
	 * 更新已提交的任务状态
	 * @param taskCodes 任务code集合
	 * @return 是否更新成功
	 */
	public boolean updateDeryCodeByTaskCodes(List<String> taskCodes) {
		boolean flag = false;

		// A null or empty list returns false without opening the database.
		if (!CollectionUtils.isEmpty(taskCodes)) {

			SQLiteDatabase database = DBHelper.openDatabase();

			try {
				for (String taskCode : taskCodes) {

					String dateString = DateUtils
							.convertDateToString(new Date());

					// -1 takes the task out of queryDeryCodeInfos' SUBMITNUM = 0 filter and stamps
					// the time it was reported. Each task gets its own timestamp taken inside the
					// loop.
					String sql = "UPDATE T_PDAM_DERYCODE SET SUBMITNUM = -1,FINISHTIME = ? WHERE DERYCODE = ?";
					Object[] params = new Object[] { dateString, taskCode };

					database.execSQL(sql, params);

				}
			} catch (Exception e) {
				// On failure, the updates already run for earlier task codes stay in place, yet
				// the method reports false.
				return flag;
			} finally {
				if (database != null) {
					database.close();
				}
			}
			flag = true;
		}

		return flag;
	}

	/**
	 * 查询待派件任务（3天内的）
	 * @param userCode 用户code
	 * @param status 状态
	 * @return 任务实体集合
	 */
	public List<DeryCrgEntity> queryDeryTaskListFromDB(String userCode,
			String status) {
		SQLiteDatabase database = DBHelper.openDatabase();

		// dd< 3 keeps sheets sent today (0), yesterday (1) and two days ago (2). A sheet sent
		// three days ago has dd 3 and drops out.
		String sql = "SELECT WBLCODE,ARRINFOCODE,WEIGHT,VOLUME,PIECES,WRAPTYPE,AMOUNT,CUSTOMNAME,CUSTOMPHONE,CUSTOMADDERSS,SENDDATE,"
				+ "ISVAL,PAYMENTAMT,ISCOLLECT , TELCOUNT,MESCOUNT,(julianday(date('now','localtime'))-julianday(date(SENDDATE))) as dd,"+
				" RELBILLFEE,RECEIPTTYPE,ISRETRUNGOODS,GOODSQTYTOTAL,TWOINONEQTY,PARENTWAYBILLNO"+
				" FROM T_PDAM_DERYINFO WHERE USERCODE = ? and STATUS = ? and dd< 3 ";
		MyLog.i(TAG, sql);
		String[] params = { userCode, status };


		Cursor cursor = null;
		List<DeryCrgEntity> list;
		try {
			cursor = database.rawQuery(sql, params);

			list = new ArrayList<DeryCrgEntity>();


			while (cursor.moveToNext()) {

				DeryCrgEntity deryCrgEntity = new DeryCrgEntity();

				deryCrgEntity.setWblCode(cursor.getString(0));

				deryCrgEntity.setArriveSheetNo(cursor.getString(1));

				deryCrgEntity.setWeight(cursor.getDouble(2));

				deryCrgEntity.setVolume(cursor.getDouble(3));

				deryCrgEntity.setPieces(cursor.getInt(4));

				deryCrgEntity.setWrapType(cursor.getString(5));

				// AMOUNT and PAYMENTAMT come back in the scaled units saveDeryCode stored, e.g.
				// 12.5 rather than 1250.
				deryCrgEntity.setAmount(cursor.getDouble(6));

				deryCrgEntity.setCustomerName(cursor.getString(7));

				deryCrgEntity.setCustomerPhone(cursor.getString(8));

				deryCrgEntity.setCustomerAddress(cursor.getString(9));

				deryCrgEntity.setSendDate(DateUtils.convertStringToDate(cursor
						.getString(10)));

				deryCrgEntity.setIsVal(cursor.getString(11));

				deryCrgEntity.setPaymentAmt(cursor.getDouble(12));

				deryCrgEntity.setIsCollectGps(cursor.getString(13));

				deryCrgEntity.setTelCount(cursor.getString(14));

				deryCrgEntity.setMesCount(cursor.getString(15));
				
				// Column 16 is the computed dd and is skipped on purpose. RELBILLFEE is read as an
				// integer and turned back into a string.
				deryCrgEntity.setRelBillFee(String.valueOf(cursor.getInt(17)));
				
				deryCrgEntity.setReceiptType(cursor.getString(18));
				
				deryCrgEntity.setIsRetrunGoods(cursor.getString(19));
				
				deryCrgEntity.setGoodsQtyTotal(cursor.getInt(20));

				deryCrgEntity.setTwoInOneQty(cursor.getInt(21));
				
				deryCrgEntity.setParentWaybillNo(cursor.getString(22));

				list.add(deryCrgEntity);
			}


		} catch (Exception e) {
			MyLog.i(TAG, e.getMessage());
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return list;

	}

	/**
	 * 获取已经扫描电子标签号
	 * @param ArriveSheetNo 运单号
	 * @return 电子标签号集合
	 * @throws BusiException
	 */
	public List<String> getCompleteWibllNo(String ArriveSheetNo)
			throws BusiException {
		SQLiteDatabase database = DBHelper.openDatabase();

		// Returns the label serials stored for one arrival sheet: an empty list if there are none,
		// or null if the query fails.
		String sql = "select SERIALCODE from T_PDAM_DERY_LABELCODE where ARRCODE=?";

		Cursor cursor = null;

		List<String> ArriveSheetNolist = new ArrayList<String>();

		try {

			cursor = database.rawQuery(sql, new String[] { ArriveSheetNo });
			while (cursor.moveToNext()) {
				ArriveSheetNolist.add(cursor.getString(0));
			}

		} catch (Exception e) {
			MyLog.i(TAG, e.getMessage());
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.close();
			}
		}

		return ArriveSheetNolist;
	}

	/**
	 * 首页展示任务情况
	 * @return 任务map
	 * @throws BusiException
	 */
	public Map<String, Object> queryUndeliveryTaskNum() throws BusiException {
		Map<String, Object> taskBean = new HashMap<String, Object>();
		SQLiteDatabase database = DBHelper.openDatabase();

		// 获得手机登录人员
		String userCode = ExpressApplication.getInstance().getPdaInfo().getUserCode();

		try {
			// 获得待派件任务数量
			String sql = "select count(1),"+currentDay("SENDDATE")
					+ "from T_PDAM_DERYINFO pd where dd<3 and STATUS='0' and USERCODE=?";

			String[] params = { userCode };
			Cursor cursor = database.rawQuery(sql, params);

			// count(1) always yields one row, so "count" is set even when no rows match. It covers
			// STATUS 0 sheets whose dd, from the expression currentDay adds, is below 3.
			if (cursor.moveToNext()) {
				taskBean.put("count", cursor.getInt(0));
			}
			// 获得未采集数量
			String sql2 = "select count(1)," + currentDay("SENDDATE")
			+ "from T_PDAM_DERYINFO pd where dd<3 and status!=4 and ISCOLLECT !='Y' and USERCODE=?";

			String[] params2 = { userCode };
			Cursor cursor2 = database.rawQuery(sql2, params2);

			// In SQL, ISCOLLECT != 'Y' is not true for a NULL ISCOLLECT, so only rows with some
			// other stored value are counted as not collected.
			if (cursor2.moveToNext()) {
				taskBean.put("noClollectNum", cursor2.getInt(0));

			}

		} catch (Exception e) {
			// Any database failure is rethrown as BusiException, and the partly filled map is
			// discarded.
			throw new BusiException(e);
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return taskBean;
	}
	/**
	 * 更新实体状态
	 * @param deryCrgDetailEntity 运单实体
	 * @return 是否更新成功
	 */
	public boolean updateNewGps(DeryCrgEntity deryCrgDetailEntity) {
		boolean flag;
		// A null entity is logged and reported as a failed update without touching the database.
		if (deryCrgDetailEntity == null) {
			MyLog.e(TAG, "采集数据实体为空");
			flag = false;
		} else {

			String sql = "update T_PDAM_DERYINFO set ISCOLLECT = 'Y' , "
					+ "LATITUDE ='"
					+ String.valueOf(deryCrgDetailEntity.getLatitude())
					+ "' , "
					+ "LONGITUDE ='"
					+ String.valueOf(deryCrgDetailEntity.getLongitude())
					+ "' where WBLCODE = "
					+ quote(deryCrgDetailEntity.getWblCode()) + " and STATUS='0'";
			MyLog.i(TAG, sql);

			// Marks GPS as collected for every STATUS 0 row with this waybill code, whichever
			// arrival sheet it belongs to. The coordinates are written as quoted text.
			flag = execute(sql);

		}
		return flag;
	}
	/**
	 * 校验GPS
	 * @param arrSheet 到达联号
	 * @param wblCode 运单号
	 * @return 是否存在
	 */
	public boolean checkGps(String arrSheet,String wblCode){
		
		// True only for a collected row matching both the arrival sheet and the waybill, sent
		// today (dd<1) and still in STATUS 0. The result depends on what executeEx reports for the
		// query.
		String sql = "select WBLCODE,"+currentDay("SENDDATE")+" from T_PDAM_DERYINFO where dd<1 and STATUS='0' and ARRINFOCODE ="+quote(arrSheet)+" and WBLCODE="+ quote(wblCode) + " and ISCOLLECT='Y'";
		
		return executeEx(sql);
		
	}
	
	/**
	 * 更新运单字段信息（字段可变）
	 * @param field 哪个字段
	 * @param arrinfocode 到达联号
	 * @param status 更新的值
	 * @return 是否更新成功
	 */
	public boolean updateField(String field,String arrinfocode,String status){
		// field is inserted into the SQL unquoted, so it must be a column name. The status
		// argument is the new value. For example, ("TELCOUNT","A1","2") sets TELCOUNT='2' on sheet
		// A1 unless its status is 4.
		String sql = "update t_pdam_deryinfo set "+field+"="+quote(status)+" where arrinfocode="+quote(arrinfocode)+" " +
				"and status != '4'";
		return execute(sql);
	}
	/**
	 * 获取OrgCode
	 * @param userCode 快递员code
	 * @return orgCode 快递员所在网点编号
	 */
	public String queryOrgCode(String userCode) {
		  // This query goes through DataBaseHelper rather than the DBHelper used elsewhere in this
		  // class.
		  String querySql="select ORGCODE from T_PDA_EXPRESS_VEHICLE where EMPCODE=?";
			String orgCode = null;
          SQLiteDatabase database = DataBaseHelper.openDatabase();
          String[] params = { userCode };
          Cursor cursor = database.rawQuery(querySql, params);								
			try{
              // When several rows match the employee, the last one read wins. With none, the
              // result is null.
              while(cursor.moveToNext()){
            	  orgCode = cursor.getString(0);
              }
			} catch (Exception e) {
				// Errors while reading are dropped, and whatever value was read before the failure
				// is returned.
				e.getMessage();
			} finally {
	            if (cursor != null) {
	                cursor.close();
	            }
	            if (database != null) {
	                database.close();
	            }
	        }
			return orgCode;
	}
}
