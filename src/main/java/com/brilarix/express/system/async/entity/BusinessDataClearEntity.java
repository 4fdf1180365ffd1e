/*
 * Holds one cleanup rule that BusinessDataDao applies: the table to delete from, the column
 * holding each row's date, and the number of days to keep. clearDay is an Integer, so it is null
 * until set.
 */
package com.brilarix.express.system.async.entity;

/**
 * 业务数据清理配置:表名、时间列、保留天数(来自assets clear/clearBusinessDate.txt)
 */
public class BusinessDataClearEntity {

	// 表名
	private String tableName;
	// 判断数据时间的列
	private String timeColumn;
	// 超过此天数的数据被清除
	private Integer clearDay;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTimeColumn() {
		return timeColumn;
	}

	public void setTimeColumn(String timeColumn) {
		this.timeColumn = timeColumn;
	}

	public Integer getClearDay() {
		return clearDay;
	}

	public void setClearDay(Integer clearDay) {
		this.clearDay = clearDay;
	}
}
