/*
 * Serves an employee's frequently used and previously chosen income departments by passing every
 * call, unchanged, to an IncomDeptDao. Results therefore come straight from the DAO, including
 * empty lists and the booleans for adding, deleting and checking for a duplicate by employee code
 * and department number.
 */
package com.brilarix.express.accept.billing.service;

import com.brilarix.express.accept.billing.dao.IncomDeptDao;
import com.brilarix.express.accept.billing.dao.IncomDeptDaoimpl;
import com.brilarix.express.accept.billing.entity.DepartmentEntity;

import java.util.List;

public class IncomeDepartmentManagerInterfaceImpl implements IncomeDepartmentManagerInterface {

	/**
	 * Each manager creates its own DAO, and every method below forwards to it with no checks of
	 * its own.
	 */
	IncomDeptDao incomDeptDaoImpl = new IncomDeptDaoimpl();
	 
	
	/**
	 * 获取营业常用部门记录
	 */
	@Override
	public List<DepartmentEntity> getCommenDepartmentEntity(String empCode) {
		return incomDeptDaoImpl.getCommDepartment(empCode);
	}

	/**
	 * 获取历史记录
	 */
	@Override
	public List<DepartmentEntity> getChooseIncomeDepartmentEntity(
			String empCode) {
		return incomDeptDaoImpl.getIncomDepartments(empCode);
	}

	/**
	 * 添加常用部门
	 */
	@Override
	public boolean addInfo(DepartmentEntity entity) {
		
		return incomDeptDaoImpl.addInfo(entity);
	}
	/**
	 * 清除常用部门
	 */
	@Override
	public boolean deleteInfo(String empCode, String deptNo) {
		return incomDeptDaoImpl.deleteInfo(empCode,deptNo);
	}
	/**
	 * 判断是否存在相同的常用部门
	 */
	@Override
	public boolean isExistDepart(String empCode, String deptNo) {
		return incomDeptDaoImpl.isExistCommDepartment(empCode, deptNo);
	}


}
