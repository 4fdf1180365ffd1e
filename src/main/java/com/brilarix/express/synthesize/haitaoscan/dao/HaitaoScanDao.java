/*
 * Keeps a local record of uploaded customs codes per user in table T_PDAM_HAITAOSCAN.
 * checkCustomCode builds a query with single quotes doubled and reports a match only when the
 * returned string equals the barcode. addCustomCodeInfoToDB calls it first and skips the insert
 * when the user/code pair already exists.
 */
package com.brilarix.express.synthesize.haitaoscan.dao;

import com.brilarix.express.synthesize.haitaoscan.entity.HaitaoEntity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;

/**
 * 海淘扫描数据访问类
 */
public class HaitaoScanDao extends CModuleDA {
	/**
	 * 校验条码是否已经保存到本地数据库
	 * 
	 * @param userCode
	 * @param barCode
	 * @return
	 */
	public boolean checkCustomCode(String userCode, String barCode) {
		boolean isSuccess = false;
		String sql = "select CUSTOMSCODE from T_PDAM_HAITAOSCAN where USERCODE='"
				+ escapeSql(userCode) + "' and CUSTOMSCODE='" + escapeSql(barCode) + "'";
		String result = executeDataSelectRtnStr(sql);
		// Any result other than the exact barcode, including null or an empty string, leaves
		// isSuccess false.
		if (barCode.equals(result)) {
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubling quotes, e.g. O'Neil becomes O''Neil, keeps the value inside its SQL string
		// literal.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 把上传的数据插入数据库
	 * 
	 * @param entity
	 * @return
	 * @throws PdaException
	 */
	public boolean addCustomCodeInfoToDB(HaitaoEntity entity)
			throws PdaException {
		boolean isSuccess;
		if (!checkCustomCode(entity.getUserCode(), entity.getCustomsCode())) {
			CTableInsert t = new CTableInsert("T_PDAM_HAITAOSCAN");
			t.pushStr("ID", entity.getId());
			t.pushStr("USERCODE", entity.getUserCode());
			t.pushStr("CUSTOMSCODE", entity.getCustomsCode());
			t.push("CREATETIME", CURRE_DATATIME);
			isSuccess = execute(t);
		} else {
			// An existing row counts as success, so uploading the same code again still reports
			// success to the service.
			isSuccess = true;
		}
		return isSuccess;
	}
}
