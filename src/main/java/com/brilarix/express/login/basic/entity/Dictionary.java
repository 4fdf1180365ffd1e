/*
 * Renames the inherited type property to dictType by sending both accessors to getType and
 * setType, so no field of its own is added.
 */
package com.brilarix.express.login.basic.entity;

import com.brilarix.express.util.common.DDictionary;

/**
 * 数据字典项(T_PDA_CODE等)。字段与util.common.DDictionary相同，类型叫dictType。
 */
public class Dictionary extends DDictionary {
	private static final long serialVersionUID = 1L;

	public String getDictType() {
		return getType();
	}

	public void setDictType(String dictType) {
		setType(dictType);
	}
}
