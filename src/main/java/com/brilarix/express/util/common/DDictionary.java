/*
 * Serializable pair of a code and a name. Its toString returns only the name, so adapters and text
 * views that call toString show the name. It also carries a type string and a special-item flag.
 */
package com.brilarix.express.util.common;

import java.io.Serializable;

public class DDictionary implements Serializable {
	private static final long serialVersionUID = -1640248243591047909L;

	private String dictCode;
	private String dictName;
	private String Type;
	/**
	 * The boxed flag starts as false rather than null, so getIsSpecialItem returns false until it
	 * is set.
	 */
	private Boolean isSpecialItem=false;
	
	public DDictionary(){
		
	}
	
	public DDictionary(String dictCode,String dictName){
		this.dictCode=dictCode;
		this.dictName=dictName;
	}
	
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public Boolean getIsSpecialItem() {
		return isSpecialItem;
	}
	public void setIsSpecialItem(Boolean isSpecialItem) {
		this.isSpecialItem = isSpecialItem;
	}
	@Override
	public String toString() {
		return dictName;
	}

	public String getDictCode() {
		return dictCode;
	}

	public void setDictCode(String dictCode) {
		this.dictCode = dictCode;
	}
	public String getDictName() {
		return dictName;
	}
	public void setDictName(String dictName) {
		this.dictName = dictName;
	}
}
