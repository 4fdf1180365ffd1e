/*
 * Holds the title and description text of an update notice as a plain bean, with getters and
 * setters that store any value unchecked; both fields start as null.
 */
package com.brilarix.express.system.ui.framework.entity;

/**
 * 更新信息实体
 * */

public class UpdateInfoEntity {
	
	private String updateInfoTitle;/**更新标题**/
	
	private String updateInfoDescription;/**更新内容描述**/

	public String getUpdateInfoTitle() {
		return updateInfoTitle;
	}

	public void setUpdateInfoTitle(String updateInfoTitle) {
		this.updateInfoTitle = updateInfoTitle;
	}

	public String getUpdateInfoDescription() {
		return updateInfoDescription;
	}

	public void setUpdateInfoDescription(String updateInfoDescription) {
		this.updateInfoDescription = updateInfoDescription;
	}

}
