/*
 * Builds one INSERT, UPDATE or DELETE statement for a single table by joining strings. Callers
 * push field/value pairs, which are appended as comma-terminated fragments: to the field and value
 * lists for inserts, or to the SET list for updates; other operations ignore pushes. A WHERE
 * clause is started with getWhere and extended with append. toSQL strips the trailing commas and
 * joins the fragments, and CModuleDA clears the builder after running it.
 */
package com.brilarix.express.util.db;

/**
 * 数据库操作封装类
 */
public class CTableOperation {
	private final static String TAG = "CTableOperation";

	/**
	 * Package-private, so code outside this package cannot name an operation; the same-package
	 * subclasses CTableInsert and CTableUpdate pick one.
	 */
	enum Operations {
		operInsert, operUpdate, operDelete, operSelect, operInsOrUpd, operChkChange
	}

	Operations m_operation = null; // 初始化为空 不赋默认值...

	private String m_ssFields = (""); // 拼接的数据库字段
	private String m_ssValues = (""); // 拼接的数据库值

	private String m_ssUpdate = "";
	private String m_ssWhere = ""; // 关键字的拼接

	private String m_strTable = ""; // 可以拼接表名
	private String m_strWhere = ""; // 执行时初始化

	/**
	 * CTableOperation构造函数
	 * 
	 * @param table
	 * @param operation
	 */
	public CTableOperation(String table, Operations operation) {
		m_operation = operation;
		m_strTable = table;
	}

	/**
	 * 清空sql拼接
	 */
	public void clear() {
		m_ssFields = "";
		m_ssValues = "";
		m_ssUpdate = "";
		m_ssWhere = "";
		// The table name is wiped too, so a cleared builder needs setM_strTable before it can
		// build another statement.
		m_strTable = "";
		m_strWhere = "";
	}

	/**
	 * 拼接字符串
	 * 
	 * @param pszFieldName
	 *            字段名
	 * @param value
	 *            字段值
	 */
	public void pushStr(String pszFieldName, String value) {
		// The value is quote-escaped and wrapped in quotes: pushStr("NAME", "O'Neil") adds NAME,
		// to the fields and 'O''Neil', to the values; null, empty or "null" become ''.
		String rawValue=sqlQuoEsc(value);
		if (isEmpty(rawValue))
			rawValue = "";
		switch (m_operation) {
		case operInsert:
			m_ssFields = m_ssFields + pszFieldName + ",";
			m_ssValues = m_ssValues + "'" + rawValue + "',";
			break;
		case operUpdate:
			m_ssUpdate = m_ssUpdate + pszFieldName + "='" + rawValue + "',";
			break;
		default:
			break;
		}
	}

	/**
	 * 拼接字段、操作符等数据,.是字符串类型的
	 * 
	 * @param pszFieldName
	 *            字段名
	 * @param value
	 *            字段值
	 */
	public void push(String pszFieldName, String value) {
		// The value goes in unquoted, so it must already be a SQL literal or an expression such as
		// CModuleDA.CURRE_DATATIME.
		String rawValue=sqlQuoEsc(value);
		if (isEmpty(rawValue))
			rawValue = "";
		switch (m_operation) {
		case operInsert:
			m_ssFields = m_ssFields + pszFieldName + ",";
			m_ssValues = m_ssValues + rawValue + ",";
			break;
		case operUpdate:
			m_ssUpdate = m_ssUpdate + pszFieldName + "=" + rawValue + ",";
			break;
		default:
			break;
		}
	}

	/**
	 * 拼接字段、操作符等数据,int 类型的
	 * 
	 * @param pszFieldName
	 *            字段名
	 * @param rawValue
	 *            字段值
	 */
	public void push(String pszFieldName, int rawValue) {
		switch (m_operation) {
		case operInsert:
			m_ssFields = m_ssFields + pszFieldName + ",";
			m_ssValues = m_ssValues + String.valueOf(rawValue) + ",";
			break;
		case operUpdate:
			m_ssUpdate = m_ssUpdate + pszFieldName + "=" + String.valueOf(rawValue) + ",";
			break;
		default:
			break;
		}
	}

	/**
	 * push double 拼接字段、操作符等数据
	 * 
	 * @param pszFieldName
	 *            字段名
	 * @param rawValue
	 *            字段值
	 */
	public void push(String pszFieldName, double rawValue) {
		switch (m_operation) {
		case operInsert:
			m_ssFields = m_ssFields + pszFieldName + ",";
			m_ssValues = m_ssValues + String.valueOf(rawValue) + ",";
			break;
		case operUpdate:
			m_ssUpdate = m_ssUpdate + pszFieldName + "=" + String.valueOf(rawValue) + ",";
			break;
		default:
			break;
		}
	}

	/**
	 * 拼接SQL
	 * 
	 * @return
	 */
	public String toSQL() {
		String wstr, wstr2, ss;

		ss = "";

		switch (m_operation) {
		case operInsert:
			wstr = m_ssFields;
			wstr2 = m_ssValues;
			if (!isEmpty(wstr) && !isEmpty(wstr2)) {
				// Drops the trailing comma from each list; with no pushes the result stays "".
				wstr = wstr.substring(0, wstr.length() - 1);
				wstr2 = wstr2.substring(0, wstr2.length() - 1);
				ss = "INSERT INTO " + m_strTable + " (" + wstr + ") VALUES (" + wstr2 + ")";

			}
			break;
		case operUpdate:
			wstr = m_ssUpdate;
			// An update needs at least one push first, because substring(0, -1) on an empty string
			// throws.
			wstr = wstr.substring(0, wstr.length() - 1);
			ss = "UPDATE " + m_strTable + " SET " + wstr;
			if (!isEmpty(m_strWhere)) {
				// After getWhere(); append("ID=5") this holds " WHERE ID=5", so the statement ends
				// SET ... WHERE ID=5.
				ss = ss + m_strWhere;
			}
			break;
		case operDelete:
			ss = "DELETE FROM " + m_strTable;
			if (isEmpty(m_strWhere)) {
				// A delete falls back to m_ssWhere when no WHERE clause was built with getWhere
				// and append.
				m_strWhere = m_ssWhere;
			}
			if (!isEmpty(m_strWhere)) {
				ss = ss + m_strWhere;
			}
			break;
		case operSelect:
			break;
		case operChkChange:
			break;
		default:
			break;
		}
		return ss;
	}

	public void append(String str) {
		// Text is only added after getWhere has started the clause; if called before that, append
		// does nothing.
		if (!isEmpty(m_strWhere)) {
			m_strWhere += str;
		}
	}

	public void getWhere() {
		m_strWhere = " WHERE ";
	}

	public String sqlQuoEsc(String str){
		if(isEmpty(str)){
			str="";
		}else{
			// The current-time expression is left as it is, because its own quotes must stay
			// single for SQLite to evaluate it.
			if(!str.equals(CModuleDA.CURRE_DATATIME)){
				str=str.replaceAll("'", "''");
			}
		}
		return str;
	}

	/***
	 * 判断不能为空
	 * 
	 * @param str
	 *            :判断的字符串
	 * @return
	 */
	public Boolean isEmpty(String str) {

		// The four-letter text "null" also counts as empty.
		if (str == null || str.length() == 0 || str.equals("null")) {
			return true;
		} else {
			return false;
		}
	}

	public String getM_ssFields() {
		return m_ssFields;
	}

	public void setM_ssFields(String m_ssFields) {
		this.m_ssFields = m_ssFields;
	}

	public String getM_ssValues() {
		return m_ssValues;
	}

	public void setM_ssValues(String m_ssValues) {
		this.m_ssValues = m_ssValues;
	}

	public String getM_ssUpdate() {
		return m_ssUpdate;
	}

	public void setM_ssUpdate(String m_ssUpdate) {
		this.m_ssUpdate = m_ssUpdate;
	}

	public String getM_ssWhere() {
		return m_ssWhere;
	}

	public void setM_ssWhere(String m_ssWhere) {
		this.m_ssWhere = m_ssWhere;
	}

	public String getM_strTable() {
		return m_strTable;
	}

	public void setM_strTable(String m_strTable) {
		this.m_strTable = m_strTable;
	}

	public String getM_strWhere() {
		return m_strWhere;
	}

	public void setM_strWhere(String m_strWhere) {
		this.m_strWhere = m_strWhere;
	}

}
