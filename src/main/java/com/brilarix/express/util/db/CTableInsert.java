/*
 * Builder preset to assemble INSERT statements for the given table.
 */
package com.brilarix.express.util.db;

/**
 * 插入操作类
 */
public class CTableInsert extends CTableOperation {
	public CTableInsert(String table) {
		super(table,Operations.operInsert);
	}
}
