/*
 * Thin service over one DAO created in the constructor. showAddValue returns the DAO's list, or an
 * empty list when BusiException is thrown. With the shown DAO, it never returns null.
 */
package com.brilarix.express.synthesize.addvalueservice.service;

import com.brilarix.express.synthesize.addvalueservice.dao.AddValueServiceDao;
import com.brilarix.express.synthesize.addvalueservice.entity.AddValueServiceEntity;
import com.brilarix.express.system.ui.framework.exception.BusiException;

import java.util.ArrayList;
import java.util.List;

public class AddValueServiceManager {
	private AddValueServiceDao addValueServiceDao = null;
	
	public AddValueServiceManager() {
		super();
		addValueServiceDao = new AddValueServiceDao();
	}

	/**
	 * 取所有的增值服务
	 */
	public List<AddValueServiceEntity> showAddValue(){
		List<AddValueServiceEntity> res = new ArrayList<>();
		try {
			res = addValueServiceDao.selectAddValueList();
		} catch (BusiException e) {
			e.printStackTrace();
		}
		return res;
	}

}
