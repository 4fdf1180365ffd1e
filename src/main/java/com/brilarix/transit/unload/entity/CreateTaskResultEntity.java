/*
 * Returned after an unload task is created: the new task code, its creator, the unload type and
 * the assigned unloaders. The class has getters only, so its values must be filled by
 * deserialization or reflection.
 */
package com.brilarix.transit.unload.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 创建卸车任务返回实体(UNLD_03)
 */
public class CreateTaskResultEntity implements Serializable {

	private static final long serialVersionUID = 4427340362085229835L;

	private String taskCode;	// 任务编号
	private String createUser;	// 创建人
	private String unloadType;	// 卸车类型
	/**
	 * Returns the stored list itself, which may be null. Changing the returned list changes this
	 * object's state.
	 */
	private List<UnloaderModel> userCodes;	// 卸车人员

	public String getTaskCode() {
		return taskCode;
	}

	public String getCreateUser() {
		return createUser;
	}

	public String getUnloadType() {
		return unloadType;
	}

	public List<UnloaderModel> getUserCodes() {
		return userCodes;
	}

}
