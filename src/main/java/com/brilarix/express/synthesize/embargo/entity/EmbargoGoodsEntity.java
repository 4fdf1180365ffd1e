package com.brilarix.express.synthesize.embargo.entity;

import java.io.Serializable;

/**
 * 禁运信息界面-实体对象
 * @ClassName: EmbargoGoodsEntity 
 */
public class EmbargoGoodsEntity implements Serializable{
	/**
	 * Changing this id makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 禁运货物Id
	 */
	private String id;
	/**	禁运货物类型 */
	private String embargoType;
	/**	禁运货物名称 */
	private String embargoName;
	// 图标Id
	private int imageId;
	
	/**
	 * 获取禁运货物Id
	 * @return id
	 */
	public String getId() {
		return id;
	}
	/**
	 * 设置禁运货物Id
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * 获取禁运货物类型
	 * @return embargoType
	 */
	public String getEmbargoType() {
		return embargoType;
	}
	/**
	 * 设置禁运货物类型
	 * @param embargoType
	 */
	public void setEmbargoType(String embargoType) {
		this.embargoType = embargoType;
	}
	/**
	 * 获取禁运货物名称
	 * @return embargoName
	 */
	public String getEmbargoName() {
		return embargoName;
	}
	/**
	 * 设置禁运货物名称
	 * @param embargoName
	 */
	public void setEmbargoName(String embargoName) {
		this.embargoName = embargoName;
	}
	
	/**
	 * @Description: 获取图标ID
	 *
	 * @return int 
	 */
	public int getImageId() {
		// Defaults to 0 when never set; the query shown fills only type and name.
		return imageId;
	}
	/**
	 * @Description: 设置图标ID
	 *
	 * @param imageId
	 */
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
}
