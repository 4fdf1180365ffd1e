/*
 * Callback contract between an income-department list adapter and its host. The host supplies the
 * context and the lists of common and chosen departments, and receives click and long-click events
 * carrying the department and a flag.
 */
package com.brilarix.express.accept.billing.service;

import android.content.Context;
import android.view.View;

import com.brilarix.express.accept.billing.entity.DepartmentEntity;

import java.util.List;

public interface IncomeDepartmentAdapterInterface {
	public  Context getcontext();
	public void onClick(DepartmentEntity obtainEntity,boolean istrue);
	public void onLongClick(View view,DepartmentEntity obtainEntity,boolean istrue);
	public List<DepartmentEntity> getCommenDepartmentEntity();
	public List<DepartmentEntity> getChooseIncomeDepartmentEntity() ;
}
