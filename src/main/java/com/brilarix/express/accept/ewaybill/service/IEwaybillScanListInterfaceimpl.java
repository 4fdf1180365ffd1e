package com.brilarix.express.accept.ewaybill.service;

import com.brilarix.express.accept.ewaybill.dao.EwaybillScanDao;

import java.util.List;

public class IEwaybillScanListInterfaceimpl implements IEwaybillScanListInterface<com.tencent.bugly.proguard.T> {
	EwaybillScanDao scanDao = new EwaybillScanDao();

	/**
	 * Returns null, not an empty list, so callers must check before iterating.
	 */
	@Override
	public List<com.tencent.bugly.proguard.T> getData() {
		return null;
	}
}
