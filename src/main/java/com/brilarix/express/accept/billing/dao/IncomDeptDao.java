package com.brilarix.express.accept.billing.dao;

import com.brilarix.express.accept.billing.entity.DepartmentEntity;

import java.util.List;

/**
 * 可开单部门 dao
 *
 */
public interface IncomDeptDao {
	/**
	 * 
	 * 添加部门
	 * 
	 * @param info
	 * @return
	 */
	public abstract boolean addInfo(DepartmentEntity info);

	/**
	 * 
	 * 删除部门
	 * 
	 * @param usercode
	 *            用户编码
	 * @param depeCode
	 *            部门编码
	 * @return 是否成功
	 */
	public abstract boolean deleteInfo(String usercode, String depeCode);

	/**
	 * 
	 * 判断某个用户下是否已有此收货部门
	 * 
	 * @param userCode
	 * @param depCode
	 * @return
	 */
	public abstract boolean isExistCommDepartment(String userCode, String depCode);

	/**
	 * 
	 * 查询当前登录工号所配置的所有部门
	 * 
	 * @param userCode
	 * @return
	 */
	public abstract List<DepartmentEntity> getIncomDepartments(String userCode);
	
	/**
	 * 
	 * 查询当前登录工号所保存的常录收货部门
	 * 
	 * @param userCode
	 * @return
	 */
	public abstract List<DepartmentEntity> getCommDepartment(String userCode);

}
