/*
 * Operations on an employee's income departments: fetch the common list and the chosen list by
 * employee code, add an entry, and delete an entry or test whether one exists by employee code and
 * department number.
 */
package com.brilarix.express.accept.billing.service;

import com.brilarix.express.accept.billing.entity.DepartmentEntity;

import java.util.List;

public interface IncomeDepartmentManagerInterface {
	public List<DepartmentEntity> getCommenDepartmentEntity( String empCode);
	public List<DepartmentEntity> getChooseIncomeDepartmentEntity(String empCode);
	public boolean addInfo(DepartmentEntity entity);
	public boolean deleteInfo(String empCode,String deptNo);
	public boolean isExistDepart(String empCode, String deptNo);
}
