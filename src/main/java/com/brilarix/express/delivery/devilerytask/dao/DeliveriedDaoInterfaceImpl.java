/*
 * Reads one user's rows from the local T_PDAM_DERYINFO delivery table, and every query keeps only
 * rows whose send date is today, using the DD day-difference column. getDeliveriedTaskListEntity
 * maps each delivered row (STATUS not 0) to a DeryCrgEntity. queryCountMap calls five single-value
 * query methods and stores their string results in a DeloveryCountEntity. STATUS 0 counts as
 * undelivered and any other status as delivered. All SQL is built by string concatenation with the
 * user code passed through escapeSql, then run by the inherited execute and executeT helpers.
 */
package com.brilarix.express.delivery.devilerytask.dao;

import android.database.Cursor;

import com.brilarix.express.delivery.devilerytask.entity.DeloveryCountEntity;
import com.brilarix.express.delivery.devilerytask.entity.DeryCrgEntity;
import com.brilarix.express.util.common.Callable;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.io.MyLog;

import java.util.List;

public class DeliveriedDaoInterfaceImpl extends CModuleDA implements
		DeliveriedDaoInterface {
	/**
	 * Whole days between today's local date and the row's send date, with date() dropping the time
	 * part first. A parcel sent today gives 0 and passes DD < 1, one sent yesterday gives 1 and is
	 * excluded, and a null sendDate gives null, which fails the comparison.
	 */
	private final String DD = " (julianday(date('now','localtime'))-julianday(date(sendDate))) as DD";
	private static final String TAG = DeliveriedDaoInterfaceImpl.class.getSimpleName();

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside its quoted literal, e.g. O'Neil
		// becomes O''Neil. A null input returns null, which StringBuffer.append writes as the text
		// null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 查询已配送任务列表
	 */
	@Override
	public List<DeryCrgEntity> getDeliveriedTaskListEntity(String userCode) {
		StringBuffer sb = new StringBuffer();
		sb.append(" select");
		sb.append(" WBLCODE, ARRINFOCODE, WEIGHT, VOLUME, PIECES, ");
		sb.append(" WRAPTYPE, AMOUNT, CUSTOMNAME, CUSTOMPHONE,");
		sb.append(" CUSTOMADDERSS, SENDDATE,PAYMENTAMT,STATUS,REMARK,ISVAL,");
		sb.append(" RELBILLFEE,");//应扣营收
		sb.append("ISRETRUNGOODS,");// 是否回单已经上交
		sb.append("ISUPLOAD,");// 回单是否上传
		sb.append(DD);
		// STATUS other than 0 marks a delivered row; DD here is the result-column alias from the
		// select list, which SQLite resolves in WHERE.
		sb.append(" from T_PDAM_DERYINFO  where  STATUS != 0 and DD < 1");  
		sb.append(" and USERCODE = '").append(escapeSql(userCode)).append("'");

		
		MyLog.i(TAG, sb.toString());
		// The callback turns each cursor row into an entity, looking columns up by name, so its
		// names must match the select list built above.
		return execute(sb.toString(), new Callable<Cursor, DeryCrgEntity>() {
			@Override
			public DeryCrgEntity callBack(Cursor c) {
				// A new entity per row; SENDDATE is parsed through DateUtils, and RELBILLFEE is
				// read as a double and then turned into text, e.g. 12.5 becomes "12.5".
				DeryCrgEntity wblEntity = new DeryCrgEntity();
				// 运单号
				wblEntity.setWblCode(c.getString(c.getColumnIndex("WBLCODE")));
				// 到达联号
				wblEntity.setArriveSheetNo(c.getString(c.getColumnIndex("ARRINFOCODE")));
				// 重量
				wblEntity.setWeight(c.getDouble(c.getColumnIndex("WEIGHT")));
				// 体积
				wblEntity.setVolume(c.getDouble(c.getColumnIndex("VOLUME")));
				// 件数
				wblEntity.setPieces(c.getInt(c.getColumnIndex("PIECES")));
				// 包装
				wblEntity.setWrapType(c.getString(c.getColumnIndex("WRAPTYPE")));
				// 到付金额
				wblEntity.setAmount(c.getDouble(c.getColumnIndex("AMOUNT")));
				// 客户名
				wblEntity.setCustomerName(c.getString(c.getColumnIndex("CUSTOMNAME")));
				// 客户电话
				wblEntity.setCustomerPhone(c.getString(c.getColumnIndex("CUSTOMPHONE")));
				// 客户地址
				wblEntity.setCustomerAddress(c.getString(c.getColumnIndex("CUSTOMADDERSS")));
				//发货日期
				wblEntity.setSendDate(DateUtils.convertStringToDate(c.getString(c.getColumnIndex("SENDDATE"))));
				// 代收货款
				wblEntity.setPaymentAmt(c.getDouble(c.getColumnIndex("PAYMENTAMT")));
				//运单状态
				wblEntity.setStatus(c.getInt(c.getColumnIndex("STATUS")));
				//是否有效
				wblEntity.setIsVal(c.getString(c.getColumnIndex("ISVAL")));
				//备注
				wblEntity.setRemark(c.getString(c.getColumnIndex("REMARK")));
				//应扣营收
				wblEntity.setRelBillFee(c.getDouble(c.getColumnIndex("RELBILLFEE")) + "");

				// 是否回单已经上交
				wblEntity.setIsRetrunGoods(c.getString(c.getColumnIndex("ISRETRUNGOODS")));
				// 回单是否上传 （0--未上传，1--已上传）
				wblEntity.setIsUpload(c.getString(c.getColumnIndex("ISUPLOAD")));
				return wblEntity;
			}
		}, 2);
	}
	
	/**
	 * 查询配送的数量信息
	 * 
	 * @param userCode 用户Code
	 */
	@Override
	public DeloveryCountEntity queryCountMap(String userCode) {
		// Each figure comes from its own query, five in all, and the setters receive the strings
		// unchanged, so a figure with no matching rows shows as "0" rather than null.
		DeloveryCountEntity countEntity = new DeloveryCountEntity();
		//查询未配送的量
		String nodelived = countNotDeliver(userCode);
		countEntity.setNoDeryCount(nodelived);
		//查询未配送的件数
		String nolable = countNoDeryLable(userCode);
		countEntity.setNoDeryLableCount(nolable);
		
		//查询已配送的量
		String delived = countDeliver(userCode);
		countEntity.setDeryCount(delived);
		//查询已配送的件数
		String lable =countDeryLable(userCode);
		countEntity.setDeryLableCount(lable);
		
		
		//查询应收代收货款
		String payment = countMoney(userCode);
		countEntity.setDeryMoneyCount(payment);
		return countEntity;
	}
	
	/**
	 * 查询未配送的量
	 * @param userCode 用户Code
	 */
 	public String countNotDeliver(String userCode) {
 		StringBuffer sb = new StringBuffer();
 		// count(*) over the inner rows always yields one row; STATUS = 0 selects today's
 		// undelivered rows for the user.
 		sb.append(" select count(*) noderyCount from (");
		sb.append(" select");
		sb.append(" ").append(DD);
		sb.append(" from T_PDAM_DERYINFO where STATUS = 0 and DD < 1");
		sb.append(" and USERCODE = '").append(escapeSql(userCode)).append("'");
		sb.append(" )");
		MyLog.i(TAG, sb.toString());
		return executeT(sb.toString(), new Callable<Cursor, String>() {
			@Override
			public String callBack(Cursor cursor) {
				// Reads the single aggregate column; count(*) is never null, so this gives e.g.
				// "3", or "0" when nothing matches.
				return cursor.getString(0) == null ? "0" : String.valueOf(cursor.getString(0));
			}
		}, 2);
	}
 	
 	/**
	 * 查询已配送的量
	 * @param userCode 用户Code
	 */
 	private String countDeliver(String userCode) {
 		StringBuffer sb = new StringBuffer();
		// Same shape as countNotDeliver but with STATUS != 0, so the two counts split today's rows
		// for the user by status.
		sb.append(" select count(*) deryCount from (");
		sb.append(" select");
		sb.append(" ").append(DD);
		sb.append(" from T_PDAM_DERYINFO where STATUS != 0 and DD < 1");
		sb.append(" and USERCODE = '").append(escapeSql(userCode)).append("'");
		sb.append(" )");
 		MyLog.i(TAG, sb.toString());
 		return executeT(sb.toString(), new Callable<Cursor, String>() {
 			@Override
 			public String callBack(Cursor cursor) {
 				return cursor.getString(0) == null ? "0" : String.valueOf(cursor.getString(0));
 			}
 		}, 2);
 	}
	
	/**
	 * 查询应收代收货款
	 * @param userCode 用户Code
	 */
	private String countMoney(String userCode){
	    	StringBuffer sb = new StringBuffer();
	    	// Sums AMOUNT over today's delivered rows; SQLite returns NULL for a sum over no rows.
	    	sb.append(" select sum(AMOUNT) from (");
			sb.append(" select AMOUNT,").append(DD);
			sb.append(" from T_PDAM_DERYINFO where STATUS != 0 and DD < 1");
			sb.append(" and USERCODE = '").append(escapeSql(userCode)).append("'");
			sb.append(" )");
			MyLog.i(TAG, sb.toString());
			return executeT(sb.toString(), new Callable<Cursor, String>() {
				@Override
				public String callBack(Cursor cursor) {
					// A NULL sum, when no rows match, becomes "0"; otherwise the sum's text form
					// is returned, which may carry a decimal part such as 150.0.
					return cursor.getString(0) == null ? "0" : String.valueOf(cursor.getString(0));
				}
			}, 2);
		}
	
	/**
	 * 查询未配送的件数
	 * @param userCode 用户Code
	 */
	private String countNoDeryLable(String userCode) {
    	StringBuffer sb = new StringBuffer();
    	// Sums PIECES, so it counts pieces rather than waybills: two undelivered waybills with 3
    	// and 2 pieces give 5 here, while countNotDeliver gives 2.
    	sb.append(" select sum(PIECES) from (");
		sb.append(" select PIECES ,").append(DD);
		sb.append(" from T_PDAM_DERYINFO where STATUS = 0 and DD < 1");
		sb.append(" and USERCODE = '").append(escapeSql(userCode)).append("'");
		sb.append(" )");
		
		MyLog.i(TAG, sb.toString());
		return executeT(sb.toString(), new Callable<Cursor, String>() {
			@Override
			public String callBack(Cursor cursor) {
				// No matching rows give a NULL sum, reported as "0".
				return cursor.getString(0) == null ? "0" : String.valueOf(cursor.getString(0));
			}
		}, 2);
 	}
	
	/**
	 * 查询已配送的件数
	 * @param userCode 用户Code
	 */
	private String countDeryLable(String userCode) {
		 	StringBuffer sb = new StringBuffer();
		 	// Delivered-side counterpart of countNoDeryLable, filtered by STATUS != 0 instead of
		 	// STATUS = 0.
		 	sb.append(" select sum(PIECES) from (");
			sb.append(" select PIECES ,").append(DD);
			sb.append(" from T_PDAM_DERYINFO where STATUS != 0 and DD < 1");
			sb.append(" and USERCODE = '").append(escapeSql(userCode)).append("'");
			sb.append(" )");
			MyLog.i(TAG, sb.toString());
			return executeT(sb.toString(), new Callable<Cursor, String>() {
				@Override
				public String callBack(Cursor cursor) {
					// As in the other sum queries, a NULL sum over no rows is reported as "0".
					return cursor.getString(0) == null ? "0" : String.valueOf(cursor.getString(0));
				}
			}, 2);
	}
}
