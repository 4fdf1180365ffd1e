/*
 * Builder preset to assemble UPDATE statements for the given table.
 */
package com.brilarix.express.util.db;

/**
 * 更新操作类
 */
public class CTableUpdate extends CTableOperation {
	/**
	 * 以表名 初始化 CTableUpdate
	 * @param table
	 */
	public CTableUpdate(String table) {
		super(table,Operations.operUpdate);
	}
}
